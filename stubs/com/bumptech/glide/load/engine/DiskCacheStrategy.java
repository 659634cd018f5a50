// Stand-in for Glide's load.engine.DiskCacheStrategy: every strategy the app uses keeps fetched remote data in the disk cache.
package com.bumptech.glide.load.engine;

public class DiskCacheStrategy {
    /** ALL */
    public static final DiskCacheStrategy a = new DiskCacheStrategy();

    protected DiskCacheStrategy() {
    }
}
