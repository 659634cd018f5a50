// Stand-in for Crashlytics' Crashlytics kit: only started through Fabric.with, which logs it.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public Crashlytics() {
    }
}
