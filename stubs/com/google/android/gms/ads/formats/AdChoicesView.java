// Stand-in for AdMob's AdChoicesView: an empty FrameLayout placeholder for the AdChoices badge.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context c) {
        super(c);
    }

    public AdChoicesView(Context c, AttributeSet attrs) {
        super(c, attrs);
    }
}
