// Stand-in for Glide's request.RequestOptions: the options of a load (placeholder, size, priority, caching, crop), set in place and chained.
package com.bumptech.glide.request;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class RequestOptions implements Cloneable {
    protected static final int PLACEHOLDER = 1;
    protected static final int OVERRIDE = 2;
    protected static final int PRIORITY = 4;
    protected static final int DISK_CACHE = 8;
    protected static final int SKIP_MEMORY = 16;
    protected static final int DONT_ANIMATE = 32;
    protected static final int CENTER_CROP = 64;

    /** Which options were set, so apply() copies only those. */
    protected int fields;
    protected Drawable placeholder;
    protected int placeholderId;
    protected int overrideWidth = -1;
    protected int overrideHeight = -1;
    protected Priority priority = Priority.NORMAL;
    /**
     * Stored and merged but never read when loading here, where remote bytes are always kept on
     * disk. Glide's default is AUTOMATIC, not null, and it honours the chosen strategy.
     */
    protected DiskCacheStrategy diskCacheStrategy;
    protected boolean skipMemoryCache;
    protected boolean dontAnimate;
    protected boolean centerCrop;

    public RequestOptions() {
    }

    public RequestOptions override(int w, int h) {
        overrideWidth = w;
        overrideHeight = h;
        fields |= OVERRIDE;
        return this;
    }

    public RequestOptions override(int size) {
        return override(size, size);
    }

    public RequestOptions placeholder(Drawable d) {
        placeholder = d;
        placeholderId = 0;
        fields |= PLACEHOLDER;
        return this;
    }

    public RequestOptions placeholder(int resId) {
        placeholderId = resId;
        placeholder = null;
        fields |= PLACEHOLDER;
        return this;
    }

    public RequestOptions apply(RequestOptions o) {
        if ((o.fields & PLACEHOLDER) != 0) {
            placeholder = o.placeholder;
            placeholderId = o.placeholderId;
        }
        if ((o.fields & OVERRIDE) != 0) {
            overrideWidth = o.overrideWidth;
            overrideHeight = o.overrideHeight;
        }
        if ((o.fields & PRIORITY) != 0) {
            priority = o.priority;
        }
        if ((o.fields & DISK_CACHE) != 0) {
            diskCacheStrategy = o.diskCacheStrategy;
        }
        if ((o.fields & SKIP_MEMORY) != 0) {
            skipMemoryCache = o.skipMemoryCache;
        }
        if ((o.fields & DONT_ANIMATE) != 0) {
            dontAnimate = o.dontAnimate;
        }
        if ((o.fields & CENTER_CROP) != 0) {
            centerCrop = o.centerCrop;
        }
        fields |= o.fields;
        return this;
    }

    public RequestOptions priority(Priority p) {
        priority = p;
        fields |= PRIORITY;
        return this;
    }

    public RequestOptions diskCacheStrategy(DiskCacheStrategy s) {
        diskCacheStrategy = s;
        fields |= DISK_CACHE;
        return this;
    }

    public RequestOptions skipMemoryCache(boolean skip) {
        skipMemoryCache = skip;
        fields |= SKIP_MEMORY;
        return this;
    }

    /**
     * Only a flag here, turned into the ImageView's scale type when the load starts. Glide crops
     * the bitmap itself with a transformation, so its crop also reaches targets that are not
     * views.
     */
    public RequestOptions centerCrop() {
        centerCrop = true;
        fields |= CENTER_CROP;
        return this;
    }

    /** A copy of the same class. */
    @Override
    public RequestOptions clone() {
        try {
            return (RequestOptions) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public RequestOptions dontAnimate() {
        dontAnimate = true;
        fields |= DONT_ANIMATE;
        return this;
    }
}
