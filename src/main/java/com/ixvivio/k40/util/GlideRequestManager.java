/*
 * Extends Glide's RequestManager so that the builders it makes are GlideRequestBuilder instances
 * and its default options are ImageRequestOptions. The override of as() is where builders are
 * created; loadUri, loadString, bitmapRequest and drawableRequest call the base versions and cast
 * their results, which holds because those base versions obtain their builders through as().
 */
package com.ixvivio.k40.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestManager extends RequestManager {


    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }


    @Override
    public final RequestBuilder load(Uri uri) {
        return loadUri(uri);
    }

    @Override
    public final RequestBuilder as(Class cls) {
        // Changing the class built here would break every GlideRequestBuilder cast in this class.
        return new GlideRequestBuilder<>(this.glide, this, cls, this.context);
    }

    @Override
    public final RequestBuilder load(String string) {
        return loadString(string);
    }

    @Override
    public final void setRequestOptions(RequestOptions requestOptions) {
        // Options already of the subclass are stored as they are; any other options are copied
        // into a fresh ImageRequestOptions via applyOptions, so the stored default is always an
        // ImageRequestOptions.
        if(requestOptions instanceof ImageRequestOptions){
            super.setRequestOptions(requestOptions);
            return;
        }
        super.setRequestOptions(new ImageRequestOptions().applyOptions(requestOptions));
    }

    public final GlideRequestBuilder<Drawable> loadUri(Uri uri) {
        return (GlideRequestBuilder)super.load(uri);
    }

    public final GlideRequestBuilder<Drawable> loadString(String string) {
        return (GlideRequestBuilder)super.load(string);
    }

    public final GlideRequestBuilder<Bitmap> bitmapRequest() {
        return (GlideRequestBuilder) super.asBitmap();
    }

    public final GlideRequestBuilder<Drawable> drawableRequest() {
        return (GlideRequestBuilder) super.asDrawable();
    }

}
