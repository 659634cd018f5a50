// Stand-in for the support library's GridLayoutManager: the span count and span-size lookup the RecyclerView stand-in uses to group items into rows.
package android.support.v7.widget;

public class GridLayoutManager extends RecyclerView.LayoutManager {
    private final int spanCount;

    /** mSpanSizeLookup, written directly by the app (setSpanSizeLookup). */
    public c_2 g;

    public GridLayoutManager(android.content.Context context, int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    int spanCount() {
        return spanCount;
    }

    @Override
    int spanSize(int position) {
        return g != null ? g.a(position) : 1;
    }

    public int findFirstVisibleItemPosition() {
        return owner != null ? owner.visiblePosition(false) : RecyclerView.NO_POSITION;
    }

    public int findLastVisibleItemPosition() {
        return owner != null ? owner.visiblePosition(true) : RecyclerView.NO_POSITION;
    }

    /** SpanSizeLookup. */
    public static abstract class c_2 {
        /** getSpanSize(position). */
        public abstract int a(int position);
    }
}
