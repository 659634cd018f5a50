/*
 * Shows long, centered toasts with a custom layout and the font2.otf asset font, using a static
 * Context that setContext must supply before any toast is shown. showToast, showDefaultToast and
 * showStyledToast all pass a style number to displayToast. Style 1 gives the red card background
 * on API 16 and up; any other number keeps the layout's own background. showCustomToast repeats
 * the same steps on its own.
 */
package com.ixvivio.k40.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivio.k40.R;

public final class ToastHelper
{
    private static Context appContext;

    public static void setContext(Context appContext)
    {
        ToastHelper.appContext = appContext;
    }

    public static void showToast(String message) {
        displayToast(message, 1);
    }

    public static void showCustomToast(String message, int bg) {
        try {
            // Loaded inside the try here, so a missing font or null context is only printed;
            // displayToast loads the font outside its try and lets the same failure reach the
            // caller.
            Typeface myFont = Typeface.createFromAsset(appContext.getAssets(), "fonts/font2.otf");
            Toast customToast = Toast.makeText(appContext, message, Toast.LENGTH_LONG);
            LayoutInflater inflater = (LayoutInflater)appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout;


            // Inflating with a null parent means the layout parameters on the XML root are not
            // applied.
            layout = inflater.inflate(R.layout.toast_item, null);
            TextView tv = (TextView) layout.findViewById(R.id.item_title);
            tv.setLineSpacing(0, 1.5f);
            tv.setTypeface(myFont);
            tv.setText(message);

            customToast.setGravity(Gravity.CENTER, 0, 0);

            // style 1 uses the red card background
            if (bg == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                android.graphics.drawable.Drawable drawable = ContextCompat.getDrawable(appContext, R.drawable.card_red);
                layout.setBackground(drawable);
            }

            customToast.setView(layout);
            customToast.show();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void showDefaultToast(String message) {
        displayToast(message, ToastStyle.defaultStyle);

    }

    public static void showStyledToast(String message, int bg) {
        displayToast(message, bg);
    }

    public static void displayToast(String message, int bg) {
        // Create a Typeface from the font asset
        Typeface mFont = Typeface.createFromAsset(appContext.getAssets(), "fonts/font2.otf");
        try {
            Toast toast = Toast.makeText(appContext, message, Toast.LENGTH_LONG);
            LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.toast_item, null);
            TextView tv = (TextView) layout.findViewById(R.id.item_title);
            tv.setTypeface(mFont);
            tv.setLineSpacing(0, 1.5f);
            tv.setText(message);

            toast.setGravity(Gravity.CENTER, 0, 0);
            // The API check matters because View.setBackground exists only from API 16.
            if (bg == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                android.graphics.drawable.Drawable toastBg = ContextCompat.getDrawable(appContext, R.drawable.card_red);
                layout.setBackground(toastBg);
            }
            toast.setView(layout);
            toast.show();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * An enum with no constants, used only as a holder for a static, non-final int; defaultStyle
     * is 2, which displayToast treats like any style other than 1.
     */
    public enum ToastStyle{
        ;
        public static int defaultStyle = 2;
    }
}
