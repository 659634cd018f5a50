// Stand-in for the support library's GridLayoutManager: the span count and span-size lookup the RecyclerView stand-in uses to group items into rows.
package android.support.v7.widget;

public class GridLayoutManager extends RecyclerView.LayoutManager {
    private final int spanCount;

    /** Written directly by the app (setSpanSizeLookup). */
    public SpanSizeLookup mSpanSizeLookup;

    public GridLayoutManager(android.content.Context context, int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    int spanCount() {
        return spanCount;
    }

    @Override
    int spanSize(int position) {
        return mSpanSizeLookup != null ? mSpanSizeLookup.getSpanSize(position) : 1;
    }

    public int findFirstVisibleItemPosition() {
        return owner != null ? owner.visiblePosition(false) : RecyclerView.NO_POSITION;
    }

    public int findLastVisibleItemPosition() {
        return owner != null ? owner.visiblePosition(true) : RecyclerView.NO_POSITION;
    }

    public static abstract class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }
}
