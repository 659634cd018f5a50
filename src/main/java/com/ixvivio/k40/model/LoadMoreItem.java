package com.ixvivio.k40.model;

/**
 * The trailing "loading more" row of a list; it carries no data.
 */
public final class LoadMoreItem implements Model {

    public LoadMoreItem() {
    }

    public LoadMoreItem(byte unused) {
    }
}
