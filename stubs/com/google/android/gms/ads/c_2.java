// Stand-in for AdMob's AdRequest (obfuscated): carries the request data (the test devices) built by its Builder.
package com.google.android.gms.ads;

import com.google.android.gms.internal.ads.btc;

import java.util.LinkedHashSet;
import java.util.Set;

public class c_2 {
    /** Internal request data. */
    public btc a;

    c_2(btc data) {
        this.a = data;
    }

    /** AdRequest.Builder. */
    public static class a_2 {
        private final Set<String> testDevices = new LinkedHashSet<>();

        public a_2() {
        }

        /** addTestDevice(String). */
        public a_2 a(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        /** build(). */
        public c_2 a() {
            return new c_2(new btc(testDevices));
        }
    }
}
