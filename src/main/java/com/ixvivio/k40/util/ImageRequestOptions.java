/*
 * Subclasses Glide's RequestOptions so option calls return ImageRequestOptions. Each base method
 * it overrides (override, placeholder, apply, priority, diskCacheStrategy) forwards to a typed
 * setter that calls the base method and casts the result. The cast holds as long as the base
 * returns this object or a clone, since clone keeps the subclass. dontAnimate has no override
 * here, only the typed noAnimation wrapper.
 */
package com.ixvivio.k40.util;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class ImageRequestOptions extends RequestOptions implements Cloneable{
    public final ImageRequestOptions setOverrideSize(int width, int height) {
        return (ImageRequestOptions) super.override(width, height);
    }

    public final ImageRequestOptions setPlaceholder(Drawable drawable) {
        return (ImageRequestOptions) super.placeholder(drawable);
    }

    /**
     * Copies the given options onto this one; GlideRequestBuilder and GlideRequestManager call it
     * on a fresh instance to convert plain RequestOptions.
     */
    public final ImageRequestOptions applyOptions(RequestOptions options) {
        return (ImageRequestOptions) super.apply(options);
    }

    public final ImageRequestOptions setPriority(Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    public final ImageRequestOptions setDiskCacheStrategy(DiskCacheStrategy strategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public final ImageRequestOptions clone() {
        return (ImageRequestOptions) super.clone();
    }


    @Override
    public final RequestOptions override(int width, int height) {
        return this.setOverrideSize(width, height);
    }



    public final ImageRequestOptions noAnimation() {
        return (ImageRequestOptions) super.dontAnimate();
    }

    @Override
    public final RequestOptions placeholder(Drawable drawable) {
        return setPlaceholder(drawable);
    }

    @Override
    public final RequestOptions apply(RequestOptions options) {
        return applyOptions(options);
    }

    @Override
    public final RequestOptions priority(Priority priority) {
        return setPriority(priority);
    }

    @Override
    public final RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return setDiskCacheStrategy(strategy);
    }
}
