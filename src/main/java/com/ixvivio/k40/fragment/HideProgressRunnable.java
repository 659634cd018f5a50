/*
 * Hides the fragment's loading bar when it is visible; running it when the bar is already hidden
 * changes nothing.
 */
package com.ixvivio.k40.fragment;

import android.view.View;

public final class HideProgressRunnable implements Runnable {
    final ItemsFragment fragment;

    public HideProgressRunnable(ItemsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.loadingBar.getVisibility() == View.VISIBLE) {
            fragment.loadingBar.setVisibility(View.GONE);
        }
    }
}
