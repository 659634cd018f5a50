// Stand-in for Glide's RequestManager: starts request builders for one context and clears loads from views.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.SingleRequest;

public class RequestManager {
    public final Glide a;
    public final Context b;
    /** Default options of every builder made here; builders copy them before changing them. */
    RequestOptions defaultOptions;

    public RequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        this.a = glide;
        this.b = context;
        setRequestOptions(new RequestOptions());
    }

    public void setRequestOptions(RequestOptions o) {
        defaultOptions = o.clone();
    }

    public <R> RequestBuilder<R> as(Class<R> c) {
        return new RequestBuilder<>(a, this, c, b);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return as(Bitmap.class);
    }

    public RequestBuilder<Drawable> asDrawable() {
        return as(Drawable.class);
    }

    /** asDrawable() */
    public RequestBuilder<Drawable> d() {
        return asDrawable();
    }

    public RequestBuilder<Drawable> load(Uri uri) {
        return asDrawable().a(uri);
    }

    public RequestBuilder<Drawable> load(String s) {
        return asDrawable().load(s);
    }

    /** load(String) */
    public RequestBuilder<Drawable> a(String url) {
        return load(url);
    }

    /** Cancels the view's load and puts its placeholder back. */
    public void clear(View v) {
        SingleRequest.clear(v);
    }
}
