// Stand-in for the support library's FastOutLinearInInterpolator: the cubic Bezier curve (0.4,0)-(1,1).
package android.support.v4.view.animation;

public class FastOutLinearInInterpolator extends CubicBezierInterpolator {
    public FastOutLinearInInterpolator() {
        super(0.4f, 0f, 1f, 1f);
    }
}
