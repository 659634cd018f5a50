package com.ixvivio.k40;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Shows the eleven item colors in a row. A tap finishes with RESULT_OK and the color as an ARGB
 * int.
 */
public class AppColorPickerActivity extends Activity {

    public static final int REQUEST_CODE = 20012;
    static final String EXTRA_COLOR = "color";
    static final int[] colorIds = new int[]{R.color.item_color1, R.color.item_color2, R.color.item_color3, R.color.item_color4,
            R.color.item_color5, R.color.item_color6, R.color.item_color7, R.color.item_color8, R.color.item_color9,
            R.color.item_color10, R.color.item_color11};

    /**
     * The palette is fixed, so there is nothing to set up.
     */
    public static void prepare() {
    }

    public static void startForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, AppColorPickerActivity.class), REQUEST_CODE);
    }

    /**
     * The picked color, or black when the result carries none.
     */
    public static Integer getSelectedColor(Intent data) {
        return data == null ? Color.BLACK : data.getIntExtra(EXTRA_COLOR, Color.BLACK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout row = new LinearLayout(this);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (int colorId : colorIds) {
            final int color = getColor(colorId);
            View swatch = new View(this);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_COLOR, color));
                    finish();
                }
            });
            row.addView(swatch, new LinearLayout.LayoutParams(0, size, 1f));
        }
        setContentView(row);
    }
}
