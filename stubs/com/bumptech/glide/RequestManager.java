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
    protected final Glide glide;
    protected final Context context;
    /** Default options of every builder made here; builders copy them before changing them. */
    RequestOptions defaultOptions;

    public RequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        this.glide = glide;
        this.context = context;
        setRequestOptions(new RequestOptions());
    }

    public void setRequestOptions(RequestOptions o) {
        defaultOptions = o.clone();
    }

    public <R> RequestBuilder<R> as(Class<R> c) {
        return new RequestBuilder<>(glide, this, c, context);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return as(Bitmap.class);
    }

    public RequestBuilder<Drawable> asDrawable() {
        return as(Drawable.class);
    }

    public RequestBuilder<Drawable> load(Uri uri) {
        return asDrawable().load(uri);
    }

    public RequestBuilder<Drawable> load(String s) {
        return asDrawable().load(s);
    }

    /** Cancels the view's load and puts its placeholder back. */
    public void clear(View v) {
        SingleRequest.clear(v);
    }
}
