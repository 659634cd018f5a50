// Stand-in for the support library's VectorDrawableCompat: wraps the drawable the framework loads (it reads vector drawables itself).
package android.support.graphics.drawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

public class VectorDrawableCompat extends DrawableWrapper {

    private VectorDrawableCompat(Drawable drawable) {
        super(drawable);
    }

    public static VectorDrawableCompat create(Resources resources, int id, Resources.Theme theme) {
        return new VectorDrawableCompat(resources.getDrawable(id, theme));
    }
}
