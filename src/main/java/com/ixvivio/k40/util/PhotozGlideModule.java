/*
 * A Glide app module that turns off reading Glide modules from the manifest.
 */
package com.ixvivio.k40.util;

import com.bumptech.glide.module.AppGlideModule;

public class PhotozGlideModule extends AppGlideModule {

    @Override
    public final boolean isManifestParsingEnabled() {
        return false;
    }
}
