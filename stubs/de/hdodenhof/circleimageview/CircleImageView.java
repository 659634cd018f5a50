// Stand-in for hdodenhof's CircleImageView: an ImageView drawn inside a circle with a coloured ring around it.
package de.hdodenhof.circleimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private int borderColor = Color.BLACK;

    public CircleImageView(Context c) {
        this(c, null);
    }

    public CircleImageView(Context c, AttributeSet attrs) {
        super(c, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(2 * c.getResources().getDisplayMetrics().density);
    }

    public void setBorderColor(int color) {
        if (color == borderColor) {
            return;
        }
        borderColor = color;
        borderPaint.setColor(color);
        invalidate();
    }

    public int getBorderColor() {
        return borderColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float radius = Math.min(w, h) / 2f;
        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        float ring = borderPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius - ring / 2f, borderPaint);
    }
}
