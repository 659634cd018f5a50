// Stand-in for the support library's ImageViewCompat: hands on to ImageView.setImageTintList.
package android.support.v4.widget;

import android.content.res.ColorStateList;
import android.widget.ImageView;

public class ImageViewCompat {
    public static void setImageTintList(ImageView v, ColorStateList l) {
        v.setImageTintList(l);
    }
}
