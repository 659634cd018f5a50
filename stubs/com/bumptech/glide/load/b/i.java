// Stand-in for Glide's DiskCacheStrategy (obfuscated as load.b.i in the app).
package com.bumptech.glide.load.b;

public class i extends com.bumptech.glide.load.engine.DiskCacheStrategy {
    /** ALL */
    public static final i a = new i();
    /** DATA */
    public static final i c = new i();
}
