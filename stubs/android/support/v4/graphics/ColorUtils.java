// Stand-in for the support library's ColorUtils: ARGB blending.
package android.support.v4.graphics;

import android.graphics.Color;

public class ColorUtils {

    /** Each channel moves from color1 (ratio 0) to color2 (ratio 1). */
    public static int blendARGB(int color1, int color2, float ratio) {
        float inverse = 1f - ratio;
        float alpha = Color.alpha(color1) * inverse + Color.alpha(color2) * ratio;
        float red = Color.red(color1) * inverse + Color.red(color2) * ratio;
        float green = Color.green(color1) * inverse + Color.green(color2) * ratio;
        float blue = Color.blue(color1) * inverse + Color.blue(color2) * ratio;
        return Color.argb((int) alpha, (int) red, (int) green, (int) blue);
    }
}
