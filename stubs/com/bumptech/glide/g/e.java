// Stand-in for Glide's RequestOptions (obfuscated as g.e in the app); shares the state of request.RequestOptions.
package com.bumptech.glide.g;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

public class e extends RequestOptions {
    public e() {
    }

    /** diskCacheStrategy(DiskCacheStrategy) */
    public e b(com.bumptech.glide.load.b.i strategy) {
        diskCacheStrategy = strategy;
        fields |= DISK_CACHE;
        return this;
    }

    /** dontAnimate() */
    @Override
    public e e() {
        dontAnimate = true;
        fields |= DONT_ANIMATE;
        return this;
    }

    /** priority(Priority) */
    public e a(com.bumptech.glide.j p) {
        priority = Priority.valueOf(p.name());
        fields |= PRIORITY;
        return this;
    }

    /** centerCrop() */
    public e c() {
        centerCrop = true;
        fields |= CENTER_CROP;
        return this;
    }

    /** placeholder(int resId) */
    public e a(int resId) {
        placeholderId = resId;
        placeholder = null;
        fields |= PLACEHOLDER;
        return this;
    }

    /** skipMemoryCache(boolean) */
    public e b(boolean skip) {
        skipMemoryCache = skip;
        fields |= SKIP_MEMORY;
        return this;
    }

    /** override(int): the same width and height; Integer.MIN_VALUE keeps the original size. */
    public e b(int size) {
        overrideWidth = size;
        overrideHeight = size;
        fields |= OVERRIDE;
        return this;
    }
}
