// Stand-in for the support library's LinearOutSlowInInterpolator: the cubic Bezier curve (0,0)-(0.2,1).
package android.support.v4.view.animation;

public class LinearOutSlowInInterpolator extends CubicBezierInterpolator {
    public LinearOutSlowInInterpolator() {
        super(0f, 0f, 0.2f, 1f);
    }
}
