// Stand-in for Glide's RequestListener (obfuscated as g.d in the app): told when a load succeeds or fails; returning true keeps the result out of the target.
package com.bumptech.glide.g;

public interface d extends com.bumptech.glide.request.RequestListener {
    /** onResourceReady: resource is the Bitmap or Drawable about to be set. */
    boolean a(Object resource);

    /** onLoadFailed. */
    boolean a(com.bumptech.glide.load.b.p e);
}
