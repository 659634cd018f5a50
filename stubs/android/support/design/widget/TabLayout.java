// Stand-in for the design library's TabLayout: a row of equal-width tabs, each a custom view or its page title, with selection callbacks and two-way linking to a ViewPager.
package android.support.design.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends HorizontalScrollView {
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private LinearLayout strip;
    private Tab selected;
    private ViewPager pager;
    private OnTabSelectedListener pagerLink;

    public TabLayout(Context c) {
        super(c);
        init(c);
    }

    public TabLayout(Context c, AttributeSet a) {
        super(c, a);
        init(c);
    }

    public TabLayout(Context c, AttributeSet a, int s) {
        super(c, a, s);
        init(c);
    }

    private void init(Context c) {
        strip = new LinearLayout(c);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
    }

    /** Makes one tab per page (titled by getPageTitle), and keeps the selected tab and the current page in step. */
    public void setupWithViewPager(final ViewPager viewPager) {
        removeAllTabs();
        if (viewPager != null && viewPager != pager) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (pager == viewPager && position < tabs.size() && tabs.get(position) != selected) {
                        select(tabs.get(position));
                    }
                }
            });
        }
        pager = viewPager;
        if (viewPager == null) {
            return;
        }
        if (pagerLink == null) {
            pagerLink = new OnTabSelectedListener() {
                @Override
                public void onTabSelected(Tab tab) {
                    if (pager != null) {
                        pager.setCurrentItem(tab.mPosition);
                    }
                }

                @Override
                public void onTabUnselected(Tab tab) {
                }

                @Override
                public void onTabReselected(Tab tab) {
                }
            };
            listeners.add(pagerLink);
        }
        // Tabs are built once from the adapter's current pages. The design library's TabLayout
        // watches the adapter and rebuilds its tabs when the data set changes, but here later
        // notifyDataSetChanged calls leave the tabs as they are.
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                Tab tab = newTab();
                tab.text = adapter.getPageTitle(i);
                addTab(tab);
            }
            int current = viewPager.getCurrentItem();
            if (current < tabs.size()) {
                select(tabs.get(current));
            }
        }
    }

    public void removeAllTabs() {
        for (Tab tab : tabs) {
            strip.removeView(tab.view);
            tab.mPosition = -1;
        }
        tabs.clear();
        selected = null;
    }

    public Tab newTab() {
        Tab tab = new Tab();
        tab.parent = this;
        return tab;
    }

    /** The first tab added is selected. */
    public void addTab(final Tab tab) {
        tab.parent = this;
        tab.mPosition = tabs.size();
        tabs.add(tab);
        if (tab.view == null) {
            tab.view = new FrameLayout(getContext());
            tab.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(tab);
                }
            });
        }
        fillTabView(tab);
        strip.addView(tab.view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        if (tabs.size() == 1) {
            select(tab);
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return selected != null ? selected.mPosition : -1;
    }

    private void fillTabView(Tab tab) {
        tab.view.removeAllViews();
        View content = tab.mCustomView;
        if (content == null) {
            TextView title = new TextView(getContext());
            title.setText(tab.text);
            title.setGravity(Gravity.CENTER);
            content = title;
        }
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        tab.view.addView(content, lp != null ? lp
                : new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        tab.view.setSelected(tab == selected);
    }

    /**
     * No selection indicator is drawn and the strip does not scroll to the chosen tab, as the
     * design library's TabLayout does. The choice shows only through the tab view's selected
     * state.
     */
    private void select(Tab tab) {
        List<OnTabSelectedListener> ls = new ArrayList<>(listeners);
        Tab old = selected;
        if (old == tab) {
            for (OnTabSelectedListener l : ls) {
                l.onTabReselected(tab);
            }
            return;
        }
        selected = tab;
        if (old != null && old.view != null) {
            old.view.setSelected(false);
        }
        if (tab.view != null) {
            tab.view.setSelected(true);
        }
        if (old != null) {
            for (OnTabSelectedListener l : ls) {
                l.onTabUnselected(old);
            }
        }
        for (OnTabSelectedListener l : ls) {
            l.onTabSelected(tab);
        }
    }

    public static final class Tab {
        public View mCustomView;
        public int mPosition = -1;
        private CharSequence text;
        private TabLayout parent;
        private FrameLayout view;

        Tab() {
        }

        public Tab setCustomView(View v) {
            mCustomView = v;
            if (view != null) {
                parent.fillTabView(this);
            }
            return this;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
