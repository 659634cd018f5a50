// Stand-in for the design library's NavigationView: a scrolling drawer panel with a header layout and one clickable row per item of a menu resource, reporting the chosen MenuItem to its listener.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

public class NavigationView extends FrameLayout {
    /** Read as app:headerLayout and app:menu; the app declares both attributes. */
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private final LinearLayout list;
    private View header;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context c) {
        this(c, null);
    }

    public NavigationView(Context c, AttributeSet a) {
        super(c, a);
        if (getBackground() == null) {
            TypedArray ta = c.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
            setBackgroundColor(ta.getColor(0, 0xFFFFFFFF));
            ta.recycle();
        }
        ScrollView scroll = new ScrollView(c);
        list = new LinearLayout(c);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (a != null) {
            // Only attributes written on the element itself are read here. A headerLayout or menu
            // given through a style is not read, unlike the design library's NavigationView, which
            // reads both as styled attributes.
            int headerRes = a.getAttributeResourceValue(APP_NS, "headerLayout", 0);
            if (headerRes != 0) {
                header = LayoutInflater.from(c).inflate(headerRes, list, false);
                list.addView(header);
            }
            int menuRes = a.getAttributeResourceValue(APP_NS, "menu", 0);
            if (menuRes != 0) {
                PopupMenu holder = new PopupMenu(c, this);
                holder.inflate(menuRes);
                addItems(holder.getMenu());
            }
        }
    }

    /** getHeaderView(0): the header, the only one. */
    public View getHeaderView() {
        return header;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener l) {
        listener = l;
    }

    private void addItems(Menu menu) {
        float dp = getResources().getDisplayMetrics().density;
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            row.setMinHeight((int) (48 * dp));
            row.setPaddingRelative((int) (16 * dp), 0, (int) (16 * dp), 0);
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setCompoundDrawablePadding((int) (32 * dp));
            list.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (item.hasSubMenu()) {
                addItems(item.getSubMenu());
                continue;
            }
            row.setEnabled(item.isEnabled());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener's return value is ignored and no row is ever shown as
                        // checked, whereas the design library's NavigationView checks a checkable
                        // item when the listener returns true.
                        listener.onNavigationItemSelected(item);
                    }
                }
            });
        }
    }

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }
}
