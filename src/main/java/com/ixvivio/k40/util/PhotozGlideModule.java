package com.ixvivio.k40.util;

public class PhotozGlideModule extends com.bumptech.glide.e.a_2 {

    /**
     * Always answers false; no field or argument is consulted.
     */
    @Override
    public final boolean c() {
        return false;
    }
}
