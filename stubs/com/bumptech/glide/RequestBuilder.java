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
    protected RequestOptions requestOptions;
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
        this.requestOptions = rm.defaultOptions;
    }

    /** The options of this builder, copied first if still shared with the manager. */
    protected RequestOptions getMutableOptions() {
        if (requestOptions == requestManager.defaultOptions) {
            requestOptions = requestOptions.clone();
        }
        return requestOptions;
    }

    public RequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> l) {
        listener = l;
        return this;
    }

    public RequestBuilder<TranscodeType> apply(RequestOptions o) {
        requestOptions = getMutableOptions().apply(o);
        return this;
    }

    public RequestBuilder<TranscodeType> thumbnail(RequestBuilder<TranscodeType> thumb) {
        thumbnail = thumb;
        return this;
    }

    public RequestBuilder<TranscodeType> load(String s) {
        model = s;
        return this;
    }

    public RequestBuilder<TranscodeType> load(Uri model) {
        this.model = model;
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public RequestBuilder<TranscodeType> clone() {
        try {
            RequestBuilder<TranscodeType> copy = (RequestBuilder<TranscodeType>) super.clone();
            copy.requestOptions = requestOptions.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Glide's into(ImageView) throws off the main thread and picks a default fit or crop from the
     * view's scale type. Here the load is posted to the main thread and no crop is added. Calling
     * into before load throws in Glide, but here the load fails with a null model.
     */
    public ViewTarget into(ImageView v) {
        build().begin(v);
        return new ViewTarget(v);
    }

    public <Y extends SimpleTarget<TranscodeType>> Y into(Y target) {
        build().begin(target);
        return target;
    }

    /** A request from the builder's state now, so later changes to the builder do not reach it. */
    private SingleRequest build() {
        SingleRequest thumb = thumbnail == null ? null : thumbnail.build();
        return new SingleRequest(context, model, transcodeClass, requestOptions.clone(), listener, thumb);
    }
}
