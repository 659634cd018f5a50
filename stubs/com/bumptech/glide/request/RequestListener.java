// Stand-in for Glide's request.RequestListener: marker type of request listeners; the callbacks live on its obfuscated copy com.bumptech.glide.g.d.
package com.bumptech.glide.request;

public interface RequestListener<R> {
}
