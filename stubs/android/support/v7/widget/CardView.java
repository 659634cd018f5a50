// Stand-in for the support library's CardView: a FrameLayout with the card's default rounded background and elevation.
package android.support.v7.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    public CardView(Context c) {
        this(c, null);
    }

    public CardView(Context c, AttributeSet a) {
        super(c, a);
        // cardCornerRadius, cardElevation and cardBackgroundColor are ignored here; the support
        // CardView applies them.
        float dp = getResources().getDisplayMetrics().density;
        if (getBackground() == null) {
            TypedArray ta = c.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
            int themeBackground = ta.getColor(0, Color.WHITE);
            ta.recycle();
            float[] hsv = new float[3];
            Color.colorToHSV(themeBackground, hsv);
            GradientDrawable card = new GradientDrawable();
            card.setCornerRadius(2 * dp);
            card.setColor(hsv[2] > 0.5f ? Color.WHITE : 0xFF424242);
            setBackground(card);
        }
        if (getElevation() == 0f) {
            setElevation(2 * dp);
        }
    }
}
