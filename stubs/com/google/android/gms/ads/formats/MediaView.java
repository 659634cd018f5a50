// Stand-in for AdMob's MediaView: an empty FrameLayout (the served ads have no media).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context c) {
        super(c);
    }

    public MediaView(Context c, AttributeSet attrs) {
        super(c, attrs);
    }
}
