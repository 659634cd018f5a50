// Stand-in for AdMob's internal AdRequest data: the test devices of the request.
package com.google.android.gms.internal.ads;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class btc {
    private final Set<String> testDevices;

    public btc(Set<String> testDevices) {
        this.testDevices = Collections.unmodifiableSet(new LinkedHashSet<>(testDevices));
    }

    @Override
    public String toString() {
        return "AdRequest[" + testDevices.size() + " test devices]";
    }
}
