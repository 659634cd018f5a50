// Stand-in for the support library's VectorDrawableCompat (obfuscated in the app): the framework loads vector drawables itself.
package android.support.d.a;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class i {

    /** create(Resources, int, Theme). */
    public static Drawable a(Resources resources, int id, Resources.Theme theme) {
        return resources.getDrawable(id, theme);
    }
}
