package com.ixvivio.k40.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.ixvivio.k40.R;

public final class ColorStateListFactory {

    /**
     * The counter picks one of the 11 colors. colorIds[current - 1] needs it in 1..11, or the
     * indexing throws.
     */
    public static ColorStateList buildColorStateList(Context appContext)
    {
        int current = AppSettings.incrementCounter("current_color", 11);

        final int[] colorIds = new int[]{R.color.item_color1, R.color.item_color2, R.color.item_color3, R.color.item_color4,
                R.color.item_color5, R.color.item_color6, R.color.item_color7, R.color.item_color8, R.color.item_color9,
                R.color.item_color10, R.color.item_color11};

        final int[][] states = new int[][] {
                new int[] { android.R.attr.state_selected },
                new int[] { android.R.attr.state_pressed },
                new int[0]
        };

        // Each color pairs with the state set at the same index in states. The first set that
        // matches wins, so the empty set, which matches every state, comes last.
        final int[] colors = new int[] {
                Color.RED,
                Color.MAGENTA,
                ContextCompat.getColor(appContext, colorIds[current - 1])
        };
        return  new ColorStateList(states, colors);
    }
}
