// Stand-in for the support library's GravityCompat: the relative START gravity (Gravity.START).
package android.support.v4.view;

public final class GravityCompat {
    public static final int START = android.view.Gravity.START;

    private GravityCompat() {
    }
}
