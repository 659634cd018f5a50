// Stand-in for ShineButton: a checkable heart ImageView, tinted with the button colour when unchecked and the fill colour when checked; a click toggles it.
package com.sackcentury.shinebuttonlib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ShineButton extends ImageView {
    private static final int DEFAULT_FILL_COLOR = Color.rgb(0xFF, 0x45, 0x5A);

    private boolean checked;
    private int btnColor = Color.GRAY;
    private final int fillColor = DEFAULT_FILL_COLOR;

    public ShineButton(Context c) {
        this(c, null);
    }

    public ShineButton(Context c, AttributeSet attrs) {
        super(c, attrs);
        if (getDrawable() == null) {
            setImageDrawable(heart(c));
        }
        applyColor();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        applyColor();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setBtnColor(int color) {
        this.btnColor = color;
        applyColor();
    }

    /** A click toggles the checked state, then the click listener runs. */
    @Override
    public boolean performClick() {
        setChecked(!checked);
        return super.performClick();
    }

    private void applyColor() {
        setColorFilter(checked ? fillColor : btnColor, PorterDuff.Mode.SRC_IN);
    }

    private static ShapeDrawable heart(Context c) {
        Path p = new Path();
        p.moveTo(12f, 21f);
        p.cubicTo(5f, 15.5f, 2f, 12f, 2f, 8f);
        p.cubicTo(2f, 5f, 4.5f, 3f, 7f, 3f);
        p.cubicTo(9f, 3f, 11f, 4.5f, 12f, 6f);
        p.cubicTo(13f, 4.5f, 15f, 3f, 17f, 3f);
        p.cubicTo(19.5f, 3f, 22f, 5f, 22f, 8f);
        p.cubicTo(22f, 12f, 19f, 15.5f, 12f, 21f);
        p.close();
        ShapeDrawable d = new ShapeDrawable(new PathShape(p, 24f, 24f));
        int size = Math.round(24 * c.getResources().getDisplayMetrics().density);
        d.setIntrinsicWidth(size);
        d.setIntrinsicHeight(size);
        return d;
    }
}
