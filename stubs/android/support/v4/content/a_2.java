// Stand-in for the support library's ContextCompat (obfuscated in the app): hands on to the Context methods.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class a_2 {

    /** getColor(Context, int). */
    public static int c(Context context, int id) {
        return context.getColor(id);
    }

    /** getDrawable(Context, int). */
    public static Drawable a(Context context, int id) {
        return context.getDrawable(id);
    }

    /** checkSelfPermission(Context, String). */
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
