// Stand-in for Glide's RequestBuilder: collects model, options, thumbnail and listener, then starts the load into a target.
package com.bumptech.glide;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.SingleRequest;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;

public class RequestBuilder<TranscodeType> implements Cloneable {
    public RequestOptions b;
    private final RequestManager requestManager;
    private final Class<TranscodeType> transcodeClass;
    private final Context context;
    private Object model;
    private RequestBuilder<TranscodeType> thumbnail;
    private RequestListener<TranscodeType> listener;

    protected RequestBuilder(Glide glide, RequestManager rm, Class<TranscodeType> transcodeClass, Context context) {
        this.requestManager = rm;
        this.transcodeClass = transcodeClass;
        this.context = context;
        this.b = rm.defaultOptions;
    }

    /** getMutableOptions(): the options of this builder, copied first if still shared with the manager. */
    public RequestOptions a() {
        if (b == requestManager.defaultOptions) {
            b = b.clone();
        }
        return b;
    }

    /** listener(RequestListener) */
    public RequestBuilder<TranscodeType> a(RequestListener<TranscodeType> l) {
        listener = l;
        return this;
    }

    public RequestBuilder<TranscodeType> apply(RequestOptions o) {
        b = a().apply(o);
        return this;
    }

    /** thumbnail(RequestBuilder) */
    public RequestBuilder<TranscodeType> a(RequestBuilder<TranscodeType> thumb) {
        thumbnail = thumb;
        return this;
    }

    public RequestBuilder<TranscodeType> load(String s) {
        model = s;
        return this;
    }

    /** load(String) */
    public RequestBuilder<TranscodeType> a(String model) {
        return load(model);
    }

    /** load(Uri) */
    public RequestBuilder<TranscodeType> a(Uri model) {
        this.model = model;
        return this;
    }

    /** clone() */
    @SuppressWarnings("unchecked")
    public RequestBuilder<TranscodeType> b() {
        try {
            RequestBuilder<TranscodeType> copy = (RequestBuilder<TranscodeType>) super.clone();
            copy.b = b.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public ViewTarget into(ImageView v) {
        build().begin(v);
        return new ViewTarget(v);
    }

    public <Y extends SimpleTarget<TranscodeType>> Y into(Y target) {
        build().begin(target);
        return target;
    }

    /** into(ImageView) */
    public ViewTarget a(ImageView v) {
        return into(v);
    }

    /** A request from the builder's state now, so later changes to the builder do not reach it. */
    private SingleRequest build() {
        SingleRequest thumb = thumbnail == null ? null : thumbnail.build();
        return new SingleRequest(context, model, transcodeClass, b.clone(), listener, thumb);
    }
}
