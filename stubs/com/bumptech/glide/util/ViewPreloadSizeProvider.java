// Stand-in for Glide's util.ViewPreloadSizeProvider: takes the preload size from the first item view once it is laid out.
package com.bumptech.glide.util;

import android.view.View;

public class ViewPreloadSizeProvider<T> {
    private int[] size;
    private boolean watching;

    public ViewPreloadSizeProvider() {
    }

    /** Records the view's size now, or after its next layout. */
    public void setView(View v) {
        if (size != null || watching) {
            return;
        }
        if (v.getWidth() > 0 && v.getHeight() > 0) {
            size = new int[] {v.getWidth(), v.getHeight()};
            return;
        }
        watching = true;
        v.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (right - left > 0 && bottom - top > 0) {
                    size = new int[] {right - left, bottom - top};
                    view.removeOnLayoutChangeListener(this);
                }
            }
        });
    }

    /** The size to preload an item at, or null while no view has been laid out. */
    public int[] getPreloadSize(T item, int adapterPosition, int perItemPosition) {
        return size == null ? null : size.clone();
    }
}
