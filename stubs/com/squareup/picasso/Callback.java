// Stand-in for Picasso's Callback: onSuccess() when the image is set; onError() has a no-op default.
package com.squareup.picasso;

public interface Callback {
    void onSuccess();

    default void onError() {
    }
}
