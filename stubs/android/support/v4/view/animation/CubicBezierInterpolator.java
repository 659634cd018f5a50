// Part of the stand-ins for the support library's interpolators: a cubic Bezier curve from (0,0) to (1,1) through two control points.
package android.support.v4.view.animation;

import android.view.animation.Interpolator;

abstract class CubicBezierInterpolator implements Interpolator {
    private final float x1;
    private final float y1;
    private final float x2;
    private final float y2;

    CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= 0f) {
            return 0f;
        }
        if (input >= 1f) {
            return 1f;
        }
        float lo = 0f;
        float hi = 1f;
        float t = input;
        // Bisects for t each call; the support library interpolates a precomputed table instead,
        // so values may differ slightly.
        for (int i = 0; i < 24; i++) {
            t = (lo + hi) / 2f;
            if (curve(t, x1, x2) < input) {
                lo = t;
            } else {
                hi = t;
            }
        }
        return curve(t, y1, y2);
    }

    private static float curve(float t, float p1, float p2) {
        float u = 1f - t;
        return 3f * u * u * t * p1 + 3f * u * t * t * p2 + t * t * t;
    }
}
