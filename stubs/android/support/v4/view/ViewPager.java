// Stand-in for the support library's ViewPager: pages from a PagerAdapter stacked in a FrameLayout, only the current one shown; the pages next to it are made ahead of time, and a horizontal swipe turns the page.
package android.support.v4.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<Object> pages = new SparseArray<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private PagerAdapter adapter;
    private int current;
    private boolean populatePosted;
    private float downX;
    private float downY;
    private boolean swiping;
    private final Runnable populate = new Runnable() {
        @Override
        public void run() {
            populatePosted = false;
            populate();
        }
    };

    public ViewPager(Context c) {
        this(c, null);
    }

    public ViewPager(Context c, AttributeSet a) {
        super(c, a);
        touchSlop = ViewConfiguration.get(c).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter a) {
        adapter = a;
        // The old pages are only forgotten here. The support library has the old adapter destroy
        // its items and removes their views, but this stub leaves the old child views in the
        // layout.
        pages.clear();
        current = 0;
        schedulePopulate();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == current) {
            return;
        }
        current = item;
        showCurrent();
        // As the real pager: before the first population the pages come with it, after it at once.
        if (!populatePosted) {
            populate();
        }
        for (OnPageChangeListener l : new ArrayList<>(listeners)) {
            l.onPageSelected(item);
        }
    }

    public int getCurrentItem() {
        return current;
    }

    public void addOnPageChangeListener(OnPageChangeListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    private void schedulePopulate() {
        if (!populatePosted) {
            populatePosted = true;
            handler.post(populate);
        }
    }

    /** Makes the current page and its neighbours (offscreen page limit 1). */
    private void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        adapter.startUpdate(this);
        // Pages are only ever added. The support library calls destroyItem on pages beyond the
        // offscreen limit, while this stub keeps every page it has made.
        for (int p = Math.max(0, current - 1); p <= Math.min(count - 1, current + 1); p++) {
            if (pages.get(p) == null) {
                pages.put(p, adapter.instantiateItem(this, p));
            }
        }
        if (current < count) {
            adapter.setPrimaryItem(this, current, pages.get(current));
        }
        adapter.finishUpdate(this);
        showCurrent();
    }

    private void showCurrent() {
        for (int i = 0; i < getChildCount(); i++) {
            show(getChildAt(i));
        }
    }

    private void show(View child) {
        for (int i = 0; i < pages.size(); i++) {
            if (adapter.isViewFromObject(child, pages.valueAt(i))) {
                child.setVisibility(pages.keyAt(i) == current ? VISIBLE : INVISIBLE);
                return;
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (adapter != null) {
            show(child);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackSwipe(ev);
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackSwipe(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP && swiping) {
            float dx = ev.getX() - downX;
            // The page does not follow the finger. It turns on release only after more than a
            // quarter of the width, whereas the support library scrolls with the drag and also
            // uses fling velocity.
            if (Math.abs(dx) > getWidth() / 4f) {
                setCurrentItem(dx < 0 ? current + 1 : current - 1);
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            swiping = false;
        }
        return true;
    }

    private void trackSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                if (!swiping && dx > touchSlop && dx > 2 * Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
    }
}
