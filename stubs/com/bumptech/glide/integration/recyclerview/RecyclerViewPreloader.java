// Stand-in for Glide's integration.recyclerview.RecyclerViewPreloader: while the list scrolls, starts the loads of the next items off screen.
package com.bumptech.glide.integration.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.ViewPreloadSizeProvider;

import java.util.List;

public class RecyclerViewPreloader<T> extends RecyclerView.OnScrollListener {
    /**
     * Fixed here; Glide takes the preload count as a constructor argument.
     */
    private static final int MAX_PRELOAD = 6;
    private final ListPreloader.PreloadModelProvider<T> models;
    private final ViewPreloadSizeProvider<T> sizes;
    private int lastFirst = RecyclerView.NO_POSITION;
    private boolean increasing = true;
    /** Positions already preloaded in the current direction: [lastStart, lastEnd). */
    private int lastStart = Integer.MAX_VALUE;
    private int lastEnd;

    /**
     * The RequestManager argument is ignored here.
     */
    public RecyclerViewPreloader(RequestManager rm, ListPreloader.PreloadModelProvider<T> models, ViewPreloadSizeProvider<T> sizes) {
        this.models = models;
        this.sizes = sizes;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        // Glide's preloader works with any LinearLayoutManager; here only its GridLayoutManager
        // subclass is handled.
        if (!(recyclerView.getLayoutManager() instanceof GridLayoutManager) || adapter == null) {
            return;
        }
        GridLayoutManager layout = (GridLayoutManager) recyclerView.getLayoutManager();
        int first = layout.findFirstVisibleItemPosition();
        int last = layout.findLastVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
            return;
        }
        boolean down = first != lastFirst ? first > lastFirst : dy >= 0;
        lastFirst = first;
        if (down != increasing) {
            increasing = down;
            lastStart = Integer.MAX_VALUE;
            lastEnd = 0;
        }
        int total = adapter.getItemCount();
        if (down) {
            int start = Math.max(last + 1, lastEnd);
            int end = Math.min(total, last + 1 + MAX_PRELOAD);
            for (int position = start; position < end; position++) {
                preload(position);
            }
            lastEnd = Math.max(lastEnd, end);
        } else {
            int start = Math.max(0, first - MAX_PRELOAD);
            int end = Math.min(first, lastStart);
            for (int position = end - 1; position >= start; position--) {
                preload(position);
            }
            lastStart = Math.min(lastStart, start);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void preload(int position) {
        List<T> items = models.getPreloadItems(position);
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            RequestBuilder<?> builder = models.getPreloadRequestBuilder(item);
            int[] size = sizes.getPreloadSize(item, position, i);
            if (builder == null || size == null) {
                continue;
            }
            RequestBuilder copy = builder.clone();
            copy.apply(new RequestOptions().override(size[0], size[1]));
            // These targets are never cleared here. Glide reuses a fixed ring of preload targets,
            // so each new preload cancels the oldest.
            copy.into(new SimpleTarget<Object>() {
                @Override
                public void onResourceReady(Object resource, Transition<? super Object> transition) {
                    // Preloads only fill the caches.
                }
            });
        }
    }
}
