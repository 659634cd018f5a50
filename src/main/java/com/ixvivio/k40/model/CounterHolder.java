package com.ixvivio.k40.model;

/**
 * Mutable counter whose value starts at 1, not 0.
 */
public final class CounterHolder implements Model {
    public int value = 1;
}
