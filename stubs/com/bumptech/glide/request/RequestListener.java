// Stand-in for Glide's request.RequestListener: told when a load fails or succeeds (the callbacks take only the exception or the resource); returning true keeps the result out of the target.
package com.bumptech.glide.request;

import com.bumptech.glide.load.engine.GlideException;

public interface RequestListener<R> {
    boolean onLoadFailed(GlideException e);

    /** resource is the Bitmap or Drawable about to be set. */
    boolean onResourceReady(R resource);
}
