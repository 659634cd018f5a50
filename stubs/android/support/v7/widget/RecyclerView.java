// Stand-in for the support library's RecyclerView: a scrolling list/grid that creates and binds a holder for each adapter item as its row comes near the screen, binds a row again when it comes back into view, and follows the notify calls.
package android.support.v7.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecyclerView extends FrameLayout {
    public static final int NO_POSITION = -1;

    private static final int CHANGED = 0;
    private static final int INSERTED = 1;
    private static final int REMOVED = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ScrollView scroller;
    private final LinearLayout column;
    // holders.get(i) shows adapter position i; only a prefix of the adapter's items has holders yet
    private final List<ViewHolder> holders = new ArrayList<>();
    // each row is a horizontal strip of spanCount spans; rowStart is the first holder index in it
    private final List<LinearLayout> rows = new ArrayList<>();
    private final List<Integer> rowStart = new ArrayList<>();
    private final List<Integer> rowUsed = new ArrayList<>();
    private final List<Op> ops = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private Adapter adapter;
    private LayoutManager layoutManager;
    private int pendingScroll = NO_POSITION;
    private int scrollState;
    private boolean updatePosted;
    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            updatePosted = false;
            runUpdate();
        }
    };

    public RecyclerView(Context c) {
        this(c, null);
    }

    public RecyclerView(Context c, AttributeSet a) {
        super(c, a);
        column = new LinearLayout(c);
        column.setOrientation(LinearLayout.VERTICAL);
        scroller = new ScrollView(c) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                dispatchScrolled(l - oldl, t - oldt);
                scheduleUpdate();
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                boolean handled = super.onTouchEvent(ev);
                int action = ev.getActionMasked();
                // Only idle (0) and dragging (1) are reported, and lifting the finger gives idle
                // at once even while a fling continues; the support RecyclerView reports settling
                // (2) during a fling.
                if (action == MotionEvent.ACTION_MOVE) {
                    setScrollState(1);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    setScrollState(0);
                }
                return handled;
            }
        };
        scroller.addView(column, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Item views end up nested in row layouts inside this ScrollView, so getChildCount and
        // getChildAt on this view see only the ScrollView; in the support RecyclerView the item
        // views are its direct children.
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(Adapter a) {
        clearHolders();
        if (adapter != null) {
            adapter.mObservable.views.remove(this);
        }
        ops.clear();
        adapter = a;
        if (a != null) {
            a.mObservable.views.add(this);
        }
        scheduleUpdate();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager m) {
        layoutManager = m;
        if (m != null) {
            m.owner = this;
        }
        regroupFrom(0);
        scheduleUpdate();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setItemViewCacheSize(int n) {
        // Rows stay attached once created, so there is no separate off-screen cache to size.
    }

    /** Notify calls not yet applied to the rows. */
    public boolean hasPendingAdapterUpdates() {
        return !ops.isEmpty();
    }

    public void addOnScrollListener(OnScrollListener l) {
        if (l != null && !scrollListeners.contains(l)) {
            scrollListeners.add(l);
        }
    }

    /** The row holding the item is brought to the top at the next layout. */
    public void scrollToPosition(int position) {
        pendingScroll = position;
        scheduleUpdate();
        requestLayout();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return scroller.canScrollVertically(direction);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleUpdate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingScroll >= 0 && pendingScroll < holders.size() && ops.isEmpty()) {
            View row = (View) holders.get(pendingScroll).itemView.getParent();
            pendingScroll = NO_POSITION;
            if (row != null) {
                scroller.scrollTo(0, row.getTop());
            }
        }
        scheduleUpdate();
    }

    private void scheduleUpdate() {
        if (!updatePosted) {
            updatePosted = true;
            handler.post(update);
        }
    }

    private void onAdapterChange(int kind, int start, int count, Object payload) {
        ops.add(new Op(kind, start, count, payload));
        scheduleUpdate();
    }

    private void runUpdate() {
        if (adapter == null) {
            return;
        }
        int first = applyOps();
        if (first != Integer.MAX_VALUE) {
            regroupFrom(first);
        }
        if (!isAttachedToWindow()) {
            return;
        }
        int n = adapter.getItemCount();
        if (pendingScroll >= n) {
            pendingScroll = n - 1;
        }
        int added = fill(pendingScroll);
        if (added > 0 || first != Integer.MAX_VALUE) {
            dispatchScrolled(0, 0);
        }
        bindComingIntoView();
    }

    /** Binds each laid-out row again when it comes into view from out of it, as a row scrolled back to is. */
    private void bindComingIntoView() {
        int top = scroller.getScrollY();
        int bottom = top + scroller.getHeight();
        for (int i = 0; i < holders.size() && bottom > top; i++) {
            ViewHolder h = holders.get(i);
            View row = (View) h.itemView.getParent();
            if (row != null && row.isLaidOut()) {
                boolean inView = row.getBottom() > top && row.getTop() < bottom;
                if (inView && h.outOfView) {
                    bind(h, i);
                }
                h.outOfView = !inView;
            }
        }
    }

    /** Applies queued notify calls to the holders; returns the first index whose row must be rebuilt. */
    private int applyOps() {
        int first = Integer.MAX_VALUE;
        int n = adapter.getItemCount();
        for (Op op : ops) {
            int end = Math.min(op.start + op.count, holders.size());
            if (op.kind == CHANGED) {
                for (int i = op.start; i < end; i++) {
                    ViewHolder h = holders.get(i);
                    if (h != null) {
                        h.markChanged(op.payload);
                    }
                }
            } else if (op.kind == INSERTED) {
                int count = Math.min(op.count, n - op.start);
                if (op.start < holders.size() && count > 0) {
                    // Inserts and removals take effect without animation; the support RecyclerView
                    // animates them with its DefaultItemAnimator by default.
                    holders.addAll(op.start, Collections.<ViewHolder>nCopies(count, null));
                    first = Math.min(first, op.start);
                }
            } else if (op.start < end) {
                for (int i = end - 1; i >= op.start; i--) {
                    recycle(holders.remove(i));
                }
                first = Math.min(first, op.start);
            }
        }
        ops.clear();
        while (holders.size() > n) {
            recycle(holders.remove(holders.size() - 1));
            first = Math.min(first, holders.size());
        }
        for (int i = 0; i < holders.size(); i++) {
            ViewHolder h = holders.get(i);
            if (h != null && h.type != adapter.getItemViewType(i)) {
                recycle(h);
                h = null;
            }
            if (h == null) {
                holders.set(i, create(i));
                first = Math.min(first, i);
            } else {
                h.position = i;
                if (h.payloads != null) {
                    bind(h, i);
                }
            }
        }
        return first;
    }

    /**
     * Holders are never reused for another position: one is made for each position as rows are
     * filled, and onViewRecycled runs only when an item is removed, changes view type or the
     * adapter is replaced; the support RecyclerView recycles holders scrolled off screen and
     * reuses them.
     */
    private ViewHolder create(int position) {
        int type = adapter.getItemViewType(position);
        ViewHolder h = adapter.onCreateViewHolder(this, type);
        h.type = type;
        h.params = h.itemView.getLayoutParams();
        bind(h, position);
        return h;
    }

    private void bind(ViewHolder h, int position) {
        List<Object> payloads = h.payloads == null || h.fullBind ? Collections.emptyList() : h.payloads;
        h.position = position;
        h.payloads = null;
        h.fullBind = false;
        adapter.onBindViewHolder(h, position, payloads);
    }

    private void recycle(ViewHolder h) {
        if (h != null) {
            h.position = NO_POSITION;
            adapter.onViewRecycled(h);
        }
    }

    private void clearHolders() {
        for (ViewHolder h : holders) {
            recycle(h);
        }
        holders.clear();
        regroupFrom(0);
    }

    /** Rebuilds the rows from the one holding index m to the end; rows before it are kept as they are. */
    private void regroupFrom(int m) {
        int r = 0;
        while (r + 1 < rows.size() && rowStart.get(r + 1) <= m) {
            r++;
        }
        int start = rows.isEmpty() ? 0 : rowStart.get(r);
        while (rows.size() > r) {
            int last = rows.size() - 1;
            LinearLayout row = rows.remove(last);
            row.removeAllViews();
            column.removeView(row);
            rowStart.remove(last);
            rowUsed.remove(last);
        }
        for (int i = start; i < holders.size(); i++) {
            place(i);
        }
    }

    private void place(int i) {
        ViewHolder h = holders.get(i);
        int spans = layoutManager != null ? layoutManager.spanCount() : 1;
        // A span size larger than the span count is cut to fit here, and one below 1 is raised to
        // 1; the support GridLayoutManager throws an IllegalArgumentException for a span size
        // above the span count.
        int span = Math.max(1, Math.min(spans, layoutManager != null ? layoutManager.spanSize(i) : 1));
        int last = rows.size() - 1;
        if (last < 0 || rowUsed.get(last) + span > spans) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setWeightSum(spans);
            column.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            rows.add(row);
            rowStart.add(i);
            rowUsed.add(0);
            last++;
        }
        ViewGroup.LayoutParams p = h.params;
        LinearLayout.LayoutParams lp = p instanceof MarginLayoutParams
                ? new LinearLayout.LayoutParams((MarginLayoutParams) p)
                : p != null ? new LinearLayout.LayoutParams(p)
                : new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.width = 0;
        lp.weight = span;
        if (h.itemView.getParent() instanceof ViewGroup) {
            ((ViewGroup) h.itemView.getParent()).removeView(h.itemView);
        }
        rows.get(last).addView(h.itemView, lp);
        rowUsed.set(last, rowUsed.get(last) + span);
    }

    /** Creates rows until the content reaches one screen below the visible part (or the given position). */
    private int fill(int target) {
        int n = adapter.getItemCount();
        if (holders.size() >= n) {
            return 0;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = scroller.getWidth() > 0 ? scroller.getWidth() : dm.widthPixels;
        int viewport = scroller.getHeight() > 0 ? scroller.getHeight() : dm.heightPixels;
        int limit = scroller.getScrollY() + 2 * viewport;
        int wSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int hSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        column.measure(wSpec, hSpec);
        int lastH = rows.isEmpty() ? 0 : rows.get(rows.size() - 1).getMeasuredHeight();
        int above = column.getMeasuredHeight() - lastH;
        int added = 0;
        while (holders.size() < n && (above + lastH < limit || holders.size() <= target)) {
            int i = holders.size();
            holders.add(create(i));
            int before = rows.size();
            place(i);
            if (rows.size() > before) {
                above += lastH;
            }
            LinearLayout row = rows.get(rows.size() - 1);
            row.measure(wSpec, hSpec);
            lastH = row.getMeasuredHeight();
            added++;
        }
        return added;
    }

    /** First or last adapter position whose row is (partly) on screen, for the layout manager. */
    int visiblePosition(boolean last) {
        int top = scroller.getScrollY();
        int bottom = top + scroller.getHeight();
        int found = NO_POSITION;
        for (int i = 0; i < holders.size(); i++) {
            View row = (View) holders.get(i).itemView.getParent();
            if (row == null) {
                continue;
            }
            if (row.getTop() >= bottom) {
                break;
            }
            if (row.getBottom() > top) {
                if (!last) {
                    return i;
                }
                found = i;
            }
        }
        return found;
    }

    private void dispatchScrolled(int dx, int dy) {
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) {
            l.onScrolled(this, dx, dy);
        }
    }

    private void setScrollState(int state) {
        if (state != scrollState) {
            scrollState = state;
            for (OnScrollListener l : new ArrayList<>(scrollListeners)) {
                l.onScrollStateChanged(this, state);
            }
        }
    }

    private static final class Op {
        final int kind;
        final int start;
        final int count;
        final Object payload;

        Op(int kind, int start, int count, Object payload) {
            this.kind = kind;
            this.start = start;
            this.count = count;
            this.payload = payload;
        }
    }

    public static abstract class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public static abstract class LayoutManager {
        RecyclerView owner;

        int spanCount() {
            return 1;
        }

        int spanSize(int position) {
            return 1;
        }
    }

    public static class AdapterDataObservable {
        private final List<RecyclerView> views = new ArrayList<>();

        public void notifyItemRangeInserted(int positionStart, int itemCount) {
            send(INSERTED, positionStart, itemCount, null);
        }

        public void notifyItemRangeRemoved(int positionStart, int itemCount) {
            send(REMOVED, positionStart, itemCount, null);
        }

        private void send(int kind, int start, int count, Object payload) {
            for (RecyclerView v : new ArrayList<>(views)) {
                v.onAdapterChange(kind, start, count, payload);
            }
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        public final AdapterDataObservable mObservable = new AdapterDataObservable();

        public abstract int getItemCount();

        public long getItemId(int position) {
            return -1L;
        }

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public void onViewRecycled(VH holder) {
        }

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyItemChanged(int position, Object payload) {
            mObservable.send(CHANGED, position, 1, payload);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            mObservable.notifyItemRangeInserted(positionStart, itemCount);
        }

        public final void notifyItemRemoved(int position) {
            mObservable.notifyItemRangeRemoved(position, 1);
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int type;
        ViewGroup.LayoutParams params;
        List<Object> payloads;
        boolean fullBind;
        boolean outOfView;

        public ViewHolder(View v) {
            if (v == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = v;
        }

        /**
         * The position changes only when queued notify calls are applied on a later main-thread
         * message, so right after a notify call this can still give the old position; the support
         * RecyclerView takes pending updates into account here.
         */
        public final int getAdapterPosition() {
            return position;
        }

        void markChanged(Object payload) {
            if (payloads == null) {
                payloads = new ArrayList<>();
            }
            if (payload == null) {
                fullBind = true;
            } else {
                payloads.add(payload);
            }
        }
    }
}
