// Stand-in for Firebase Remote Config's internal record of an applied defaults resource (obfuscated in the app): resource id and version.
package com.google.android.gms.internal.d;

public class m {
    /** resource id */
    public int a;
    /** config version it was applied at */
    public long b;

    public m(int resourceId, long version) {
        this.a = resourceId;
        this.b = version;
    }
}
