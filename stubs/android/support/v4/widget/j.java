// Stand-in for the support library's ImageViewCompat (obfuscated copy): hands on to ImageView.setImageTintList.
package android.support.v4.widget;

import android.content.res.ColorStateList;
import android.widget.ImageView;

public class j {
    /** setImageTintList. */
    public static void a(ImageView v, ColorStateList tint) {
        v.setImageTintList(tint);
    }
}
