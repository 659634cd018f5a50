// Stand-in for Firebase Remote Config's internal record of an applied defaults resource: resource id and version.
package com.google.android.gms.internal.config;

public class AppliedResource {
    public int resourceId;
    /** config version it was applied at */
    public long version;

    public AppliedResource(int resourceId, long version) {
        this.resourceId = resourceId;
        this.version = version;
    }
}
