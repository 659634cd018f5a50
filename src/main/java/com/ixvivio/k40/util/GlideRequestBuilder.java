/*
 * Extends Glide's RequestBuilder so that chained calls keep returning this subclass: each base
 * method it overrides forwards to a typed twin that calls the base version and casts the result
 * back. Option setters such as setPlaceholder swap the builder's options for an
 * ImageRequestOptions before changing them, so later option calls stay typed too. Within the shown
 * code, instances are created only by GlideRequestManager.as, and every cast depends on the base
 * call returning this builder.
 */
package com.ixvivio.k40.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Forwards to addListener; see there for which base method ends up running.
     */
    @Override
    public final RequestBuilder listener(RequestListener listener) {
        return addListener(listener);
    }

    @Override
    public final RequestBuilder apply(RequestOptions requestOptions) {
        return applyOptions(requestOptions);
    }

    /**
     * No loop arises between this override and loadString, because loadString calls super.load
     * directly.
     */
    @Override
    public final GlideRequestBuilder<TranscodeType> load(String string) {
        return loadString(string);
    }

    public final GlideRequestBuilder<TranscodeType> applyOptions(RequestOptions requestOptions) {
        return (GlideRequestBuilder<TranscodeType>)super.apply(requestOptions);
    }

    public final GlideRequestBuilder<TranscodeType> loadString(String string) {
        return (GlideRequestBuilder<TranscodeType>)super.load(string);
    }


    /**
     * If getMutableOptions() is not already an ImageRequestOptions, a new one is built with
     * requestOptions applied first and the size set on top. The result goes back into
     * requestOptions so later calls build on it.
     */
    public final GlideRequestBuilder<TranscodeType> setOverrideSize(int width, int height) {
        this.requestOptions = (getMutableOptions() instanceof ImageRequestOptions ? (ImageRequestOptions) getMutableOptions() : new ImageRequestOptions().applyOptions(this.requestOptions)).setOverrideSize(width, height);
        return this;
    }


    /**
     * Same steps as setOverrideSize: the options become an ImageRequestOptions carrying all
     * earlier settings, then the placeholder is set on top.
     */
    public final GlideRequestBuilder<TranscodeType> setPlaceholder(Drawable drawable) {
        this.requestOptions = (getMutableOptions() instanceof ImageRequestOptions ? (ImageRequestOptions) getMutableOptions() : new ImageRequestOptions().applyOptions(this.requestOptions)).setPlaceholder(drawable);
        return this;
    }


    public final GlideRequestBuilder<TranscodeType> setDiskCacheStrategy(DiskCacheStrategy strategy) {
        this.requestOptions = (getMutableOptions() instanceof ImageRequestOptions ? (ImageRequestOptions) getMutableOptions() : new ImageRequestOptions().applyOptions(this.requestOptions)).setDiskCacheStrategy(strategy);
        return this;
    }

    public final GlideRequestBuilder<TranscodeType> setPriority(Priority priority) {
        this.requestOptions = (getMutableOptions() instanceof ImageRequestOptions ? (ImageRequestOptions) getMutableOptions() : new ImageRequestOptions().applyOptions(this.requestOptions)).setPriority(priority);
        return this;
    }


    @Override
    public final GlideRequestBuilder<TranscodeType> thumbnail(RequestBuilder<TranscodeType> thumbnailRequest) {
        return (GlideRequestBuilder<TranscodeType>)super.thumbnail(thumbnailRequest);
    }

    /**
     * Maps to the base dontAnimate through ImageRequestOptions.noAnimation, using the same options
     * swap as setOverrideSize.
     */
    public final GlideRequestBuilder<TranscodeType> noAnimation() {
        this.requestOptions = (getMutableOptions() instanceof ImageRequestOptions ? (ImageRequestOptions) getMutableOptions() : new ImageRequestOptions().applyOptions(this.requestOptions)).noAnimation();
        return this;
    }


    /**
     * Despite the name, this calls the base listener method rather than the base addListener, so
     * it has whatever effect listener has in the base class.
     */
    public final GlideRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>)super.listener(listener);
    }

    /**
     * The base clone copies the object with its runtime class, so the copy is a
     * GlideRequestBuilder and the cast holds.
     */
    @Override
    public final GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>)super.clone();
    }


    /**
     * Package-private: code outside this package cannot create one directly and obtains it through
     * GlideRequestManager instead.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

}
