// Stand-in for the support library's Fragment: a framework android.app.Fragment; one added as an overlay (r.b(Fragment, String)) gets an opaque, touch-absorbing view.
package android.support.v4.app;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

public class Fragment extends android.app.Fragment {
    /** Set when a transaction adds this fragment over the activity's content. */
    boolean overlay;

    /** Makes an overlay's view cover what lies under it: the theme's background if it has none, and it takes the touches. */
    void coverContent(View view) {
        if (!overlay || view == null) {
            return;
        }
        if (view.getBackground() == null) {
            int color = Color.WHITE;
            TypedValue value = new TypedValue();
            if (view.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, value, true)
                    && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT
                    && Color.alpha(value.data) == 255) {
                color = value.data;
            }
            view.setBackgroundColor(color);
        }
        view.setClickable(true);
    }
}
