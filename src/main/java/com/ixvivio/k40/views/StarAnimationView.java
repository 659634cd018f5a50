/*
 * Draws 32 star sprites that drift upward and spin, sending each one back below the bottom edge
 * once it leaves the top. onSizeChanged places every star through resetStar. A TimeAnimator
 * created on attach moves the stars by elapsed time and invalidates the view, and onDraw paints
 * each visible star with one shared, tinted drawable. The animator exists only while the view is
 * attached; pauseAnimation and resumeAnimation carry its play time across a pause.
 */
package com.ixvivio.k40.views;

import android.animation.TimeAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.ixvivio.k40.R;

import java.util.Random;

public class StarAnimationView extends View {


    private final Star[] stars = new Star[32];
    /**
     * The fixed seed makes every instance produce the same star sequence on each run.
     */
    private final Random random = new Random(1337);
    public TimeAnimator animator;
    private Drawable starDrawable;
    private float starSize;
    private float speed;
    private long pausedPlayTime;

    public StarAnimationView(Context context) {
        super(context);
        initialize();
    }

    public StarAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public StarAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * scale falls in [0.45, 1), and y starts just below the bottom edge, up to a quarter of the
     * height further down, so each star drifts into view. alpha is 0.5 × scale plus up to 0.5, and
     * speed grows with both, so small, faint stars rise more slowly. For example, scale 0.5 and
     * alpha 0.5 give a speed of 0.25 × the base speed.
     */
    private void resetStar(Star star, int width, int height) {
        star.scale = 0.45f + random.nextFloat() * 0.55f;
        star.x = width * random.nextFloat();
        star.y = height + starSize * star.scale + height * random.nextFloat() / 4f;
        star.alpha = 0.5f * star.scale + random.nextFloat() * 0.5f;
        star.speed = speed * star.alpha * star.scale;
    }

    private void initialize() {
        starDrawable = getResources().getDrawable(R.drawable.ic_star_png);
        starDrawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.stars), PorterDuff.Mode.MULTIPLY);
        // starSize is the larger intrinsic side of the drawable and acts as the half-size of a
        // star at scale 1.
        starSize = Math.max(starDrawable.getIntrinsicWidth(), starDrawable.getIntrinsicHeight());
        final float density = getResources().getDisplayMetrics().density;
        speed = density * 200; // density-independent pixels per second.
    }

    public final void pauseAnimation() {
        if (animator != null && animator.isRunning()) {
            // Play time is saved before pausing. Below API 19 the animator has no pause, so it
            // keeps running and only the time is recorded.
            pausedPlayTime = animator.getCurrentPlayTime();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                animator.pause();
            }
        }
    }


    public final void resumeAnimation() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (animator != null && animator.isPaused()) {
                // Only a paused animator is resumed. start() is called first, and
                // setCurrentPlayTime then applies the value saved in pauseAnimation.
                animator.start();
                animator.setCurrentPlayTime(pausedPlayTime);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A fresh animator is made on each attach, because onDetachedFromWindow cancels and
        // discards the old one.
        animator = new TimeAnimator();
        animator.setTimeListener(new TimeAnimator.TimeListener() {
            @Override public void onTimeUpdate(final TimeAnimator animation, final long totalTime, final long deltaTime) {
                // stars stays all null until onSizeChanged, which may come after the layout or,
                // below API 19 where there is no laid-out check, after the first ticks. Ticks wait
                // for both.
                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || isLaidOut()) && stars[0] != null) {
                    // deltaTime is in milliseconds, so each star moves by its speed in seconds.
                    // For example, at density 2 the base speed is 400 px/s, so a star with scale 1
                    // and alpha 1 rises 6.4 px in a 16 ms frame.
                    final float dt = deltaTime / 1000f;
                    final int w = getWidth();
                    final int h = getHeight();
                    for (final Star star : stars) {
                        star.y -= star.speed * dt;
                        final float scaledSize = star.scale * starSize;
                        // A star is recycled only after its lower edge, y plus its scaled size,
                        // has passed above the top.
                        if (star.y + scaledSize < 0) {
                            resetStar(star, w, h);
                        }
                    }
                    invalidate();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animator.cancel();
        animator.setTimeListener(null);
        animator.removeAllListeners();
        animator = null;
    }

    @Override
    protected void onDraw(final Canvas c) {
        // onDraw reads every star without a null check, so onSizeChanged must have filled the
        // array before the first draw.
        final int h = getHeight();
        for (final Star star : stars) {
            final float scaledSize = star.scale * starSize;
            // Stars entirely above or below the view are skipped; x is not checked.
            if (!(star.y + scaledSize < 0 || star.y - scaledSize > h)) {
                final int saveCount = c.save();
                c.translate(star.x, star.y);
                // Rotation follows vertical position, one full turn over the view height. For
                // example, with h 1000 and a scaled size of 20, a star at y 480 turns 360 × 500 /
                // 1000 = 180 degrees.
                c.rotate(360f * ((star.y + scaledSize) / (float) h));
                final int s = Math.round(scaledSize);
                // After translate, bounds centred on the origin draw the star centred on (x, y),
                // 2s wide.
                starDrawable.setBounds(-s, -s, s, s);
                // alpha in 0 to 1 is mapped to the drawable's 0 to 255 range.
                starDrawable.setAlpha(Math.round(star.alpha * 255));
                starDrawable.draw(c);
                c.restoreToCount(saveCount);
            }
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every size change replaces all stars with fresh positions spread over the new width and
        // height.
        for (int i = 0; i < stars.length; i++) {
            final Star s = new Star();
            resetStar(s, w, h);
            stars[i] = s;
        }
    }


    /**
     * Swaps the star image and applies the same star tint to the new drawable.
     */
    public void setImage(int id) {
        starDrawable = getResources().getDrawable(id);
        starDrawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.stars), PorterDuff.Mode.MULTIPLY);
    }

    static final class Star {
        float x;
        float y;
        float scale;
        float alpha;
        float speed;
    }
}
