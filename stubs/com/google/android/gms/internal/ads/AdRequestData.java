// Stand-in for AdMob's internal AdRequest data: the test devices of the request.
package com.google.android.gms.internal.ads;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class AdRequestData {
    private final Set<String> testDevices;

    public AdRequestData(Set<String> testDevices) {
        this.testDevices = Collections.unmodifiableSet(new LinkedHashSet<>(testDevices));
    }

    @Override
    public String toString() {
        return "AdRequest[" + testDevices.size() + " test devices]";
    }
}
