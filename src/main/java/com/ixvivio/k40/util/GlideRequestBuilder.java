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

/**
 * Typed builder whose option setters keep the stored options an ImageRequestOptions.
 */
public final class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    @Override
    public final RequestBuilder a(RequestListener listener) {
        return addListener(listener);
    }

    @Override
    public final RequestBuilder apply(RequestOptions requestOptions) {
        return applyOptions(requestOptions);
    }

    @Override
    public final RequestBuilder a(RequestBuilder builder) {
        return thumbnail(builder);
    }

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
     * If a() is not already an ImageRequestOptions, a new one is built with b applied first and
     * the size set on top. The result goes back into b so later calls build on it.
     */
    public final GlideRequestBuilder<TranscodeType> setOverrideSize(int width, int height) {
        this.b = (a() instanceof ImageRequestOptions ? (ImageRequestOptions) a() : new ImageRequestOptions().applyOptions(this.b)).setOverrideSize(width, height);
        return this;
    }


    public final GlideRequestBuilder<TranscodeType> setPlaceholder(Drawable drawable) {
        this.b = (a() instanceof ImageRequestOptions ? (ImageRequestOptions) a() : new ImageRequestOptions().applyOptions(this.b)).setPlaceholder(drawable);
        return this;
    }


    public final GlideRequestBuilder<TranscodeType> setDiskCacheStrategy(DiskCacheStrategy strategy) {
        this.b = (a() instanceof ImageRequestOptions ? (ImageRequestOptions) a() : new ImageRequestOptions().applyOptions(this.b)).setDiskCacheStrategy(strategy);
        return this;
    }

    public final GlideRequestBuilder<TranscodeType> setPriority(Priority priority) {
        this.b = (a() instanceof ImageRequestOptions ? (ImageRequestOptions) a() : new ImageRequestOptions().applyOptions(this.b)).setPriority(priority);
        return this;
    }


    /**
     * thumbnail, addListener and clone only narrow the return type of the base call.
     */
    public final GlideRequestBuilder<TranscodeType> thumbnail(RequestBuilder<TranscodeType> thumbnailRequest) {
        return (GlideRequestBuilder<TranscodeType>)super.a(thumbnailRequest);
    }

    public final GlideRequestBuilder<TranscodeType> noAnimation() {
        this.b = (a() instanceof ImageRequestOptions ? (ImageRequestOptions) a() : new ImageRequestOptions().applyOptions(this.b)).noAnimation();
        return this;
    }


    public final GlideRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>)super.a(listener);
    }

    @Override
    public final Object clone() {
        return (GlideRequestBuilder<TranscodeType>)super.b();
    }


    /**
     * Package-private, so instances come from GlideRequestManager.as.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

}
