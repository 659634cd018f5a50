// Stand-in for Glide's module.AppGlideModule: the app's Glide configuration hook.
package com.bumptech.glide.module;

public abstract class AppGlideModule {
    public boolean isManifestParsingEnabled() {
        return true;
    }
}
