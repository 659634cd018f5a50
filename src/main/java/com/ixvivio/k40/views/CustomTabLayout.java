/*
 * A TabLayout that rebuilds its tabs with custom icon views when it is attached to a ViewPager.
 * The superclass first creates default tabs from the pager. setupWithViewPager then clears them
 * and adds one tab per adapter page, inflated from new_tab, with a fixed icon for each position.
 * Each icon's tint and underline color depend on AdDefaults.coloredTabs, and only the last tab
 * shows its tab_line view.
 */
package com.ixvivio.k40.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ImageViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ixvivio.k40.AdDefaults;
import com.ixvivio.k40.R;

public class CustomTabLayout extends TabLayout {
    /**
     * Kept from the constructor for loading assets and colors; getContext() returns the same
     * object.
     */
    private final Context context;

    public CustomTabLayout(Context context) {
        super(context);
        this.context = context;
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        // The superclass call comes first so the pager and the tabs stay linked; the default tabs
        // it creates are then replaced below.
        super.setupWithViewPager(viewPager);

        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/font2.otf");

        if (tf != null) {

            // Without this, every page would get two tabs: the superclass's default one and the
            // custom one added below.
            removeAllTabs();
            // The pager must already have an adapter, or getCount below throws, the exception
            // reaches the caller and no tabs are added.
            PagerAdapter adapter = viewPager.getAdapter();
            // There is one color per tab index, 0 to 4. With AdDefaults.coloredTabs set, a
            // sixth page would index past this array and throw.
            int[] tabColors = {ContextCompat.getColor(context, R.color.tab_color1), ContextCompat.getColor(context, R.color.tab_color2), ContextCompat.getColor(context, R.color.tab_color3),
                    ContextCompat.getColor(context, R.color.tab_color4), ContextCompat.getColor(context, R.color.tab_color5)};
            int tabsCount = adapter.getCount();
            for (int i = 0; i < tabsCount; i++) {

                TabLayout.Tab tab = newTab();

                ConstraintLayout view = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.new_tab, this, false);

                ImageView iconView = (ImageView) view.findViewById(R.id.tab_icon);

                // Positions past 4 keep whatever image new_tab declares for tab_icon.
                switch (i) {
                    case 0:
                        iconView.setImageResource(R.drawable.ic_star);
                        break;
                    case 1:
                        iconView.setImageResource(R.drawable.ic_gif_black_24dp);
                        break;
                    case 2:
                        iconView.setImageResource(R.drawable.ic_new);
                        break;
                    case 3:
                        iconView.setImageResource(R.drawable.ic_art_track_black_24dp);
                        break;
                    case 4:
                        iconView.setImageResource(R.drawable.ic_home_black_24dp);
                        break;
                }

                // Only the last tab turns its tab_line visible; the others keep the visibility set
                // in the layout.
                if (i == adapter.getCount() - 1) {
                    view.findViewById(R.id.tab_line).setVisibility(View.VISIBLE);
                }


                ColorStateList colorStateList;
                // ColorStateList picks the first row whose states all match. A selected,
                // unfocused, unpressed tab fails row 1 because it is selected and row 2 because it
                // is not pressed, so it matches row 3 and gets tabColors[i]. A focused but
                // unselected tab fails rows 1 to 3 and matches row 4, so it gets app_color21.
                if (AdDefaults.coloredTabs) {
                    // the tab's own color while selected or pressed, the default color otherwise
                    colorStateList = new ColorStateList(
                            new int[][]{
                                    new int[]{-android.R.attr.state_focused, -android.R.attr.state_selected, -android.R.attr.state_pressed},
                                    new int[]{android.R.attr.state_pressed},
                                    new int[]{-android.R.attr.state_focused, android.R.attr.state_selected, -android.R.attr.state_pressed},
                                    new int[]{android.R.attr.state_focused, -android.R.attr.state_selected, -android.R.attr.state_pressed},
                                    new int[]{android.R.attr.state_focused, android.R.attr.state_selected, -android.R.attr.state_pressed},
                            },
                            new int[]{ContextCompat.getColor(context, R.color.app_color21),
                                    tabColors[i],
                                    tabColors[i],
                                    ContextCompat.getColor(context, R.color.app_color21),
                                    ContextCompat.getColor(context, R.color.app_color21)
                            }
                    );
                    // The underline uses the same per-tab color as the selected icon.
                    view.findViewById(R.id.tab_line).setBackgroundColor(tabColors[i]);
                } else {
                    // Without colored tabs, every tab shares the accent-colored underline and a
                    // plain white icon in all states.
                    view.findViewById(R.id.tab_line).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    colorStateList = ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.white));
                }


                ImageViewCompat.setImageTintList(iconView, colorStateList);
                tab.setCustomView(view);
                // addTab appends in loop order, so tab i lines up with pager page i.
                addTab(tab);
            }
        }
    }
}
