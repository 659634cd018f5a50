// Stand-in for the support library's FragmentPagerAdapter: each page is the adapter's Fragment, added through the framework FragmentManager into the ViewPager's own view; a page the manager already holds (restored with a recreated activity) is used again, without getItem.
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends android.support.v4.view.PagerAdapter {
    private final FragmentManager manager;
    private android.app.FragmentTransaction pending;
    private Fragment primary;

    public FragmentPagerAdapter(FragmentManager fm) {
        this.manager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = (Fragment) manager.fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = getItem(position);
        }
        if (fragment != primary) {
            fragment.setMenuVisibility(false);
        }
        if (!fragment.isAdded()) {
            if (pending == null) {
                pending = manager.fm.beginTransaction();
            }
            pending.add(container.getId(), fragment, tag);
        }
        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object instanceof Fragment && ((Fragment) object).getView() == view;
    }

    /** Only the shown page's fragment contributes to the options menu. */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primary) {
            if (primary != null) {
                primary.setMenuVisibility(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
            }
            primary = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (pending != null) {
            android.app.FragmentTransaction t = pending;
            pending = null;
            if (!manager.fm.isDestroyed()) {
                t.commitNowAllowingStateLoss();
            }
        }
    }
}
