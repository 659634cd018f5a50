// Stand-in for a support-library animation interpolator (obfuscated; used for fade-outs): fast-out-linear-in, the cubic Bezier curve (0.4,0)-(1,1), computed by b_2.
package android.support.v4.view.b;

public class c_2 extends b_2 {
    public c_2() {
        super(0.4f, 0f, 1f, 1f);
    }
}
