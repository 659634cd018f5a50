// Stand-in for Glide's module.AppGlideModule (obfuscated as e.a_2 in the app): the app's Glide configuration hook.
package com.bumptech.glide.e;

public abstract class a_2 {
    /** isManifestParsingEnabled */
    public boolean c() {
        return true;
    }
}
