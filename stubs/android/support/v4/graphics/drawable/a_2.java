// Stand-in for the support library's DrawableCompat (obfuscated in the app): hands on to the framework Drawable methods.
package android.support.v4.graphics.drawable;

import android.graphics.drawable.Drawable;

public class a_2 {

    /** wrap(Drawable): a mutable copy, so tinting it leaves other users of the resource alone. */
    public static Drawable e(Drawable drawable) {
        return drawable == null ? null : drawable.mutate();
    }

    /** setTint(Drawable, int). */
    public static void a(Drawable drawable, int tint) {
        drawable.setTint(tint);
    }
}
