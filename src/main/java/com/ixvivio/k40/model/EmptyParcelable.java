package com.ixvivio.k40.model;

/**
 * The trailing "loading more" row of a list; it carries no data.
 */
public final class EmptyParcelable implements Model {

    public EmptyParcelable() {
    }

    public EmptyParcelable(byte unused) {
    }
}
