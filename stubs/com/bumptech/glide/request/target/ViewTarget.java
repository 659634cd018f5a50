// Stand-in for Glide's request.target.ViewTarget: the ImageView a load was started into.
package com.bumptech.glide.request.target;

import android.widget.ImageView;

import com.bumptech.glide.request.SingleRequest;

public class ViewTarget {
    private final ImageView view;

    public ViewTarget(ImageView view) {
        this.view = view;
    }

    /** A load still running is stopped while the view is detached and restarted when it comes back. */
    public ViewTarget clearOnDetach() {
        SingleRequest.clearOnDetach(view);
        return this;
    }
}
