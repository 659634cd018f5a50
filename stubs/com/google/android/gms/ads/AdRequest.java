// Stand-in for AdMob's AdRequest: carries the request data (the test devices) built by its Builder.
package com.google.android.gms.ads;

import com.google.android.gms.internal.ads.AdRequestData;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdRequest {
    /** Internal request data. */
    public AdRequestData data;

    AdRequest(AdRequestData data) {
        this.data = data;
    }

    public static class Builder {
        private final Set<String> testDevices = new LinkedHashSet<>();

        public Builder() {
        }

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new AdRequestData(testDevices));
        }
    }
}
