package com.ixvivio.k40.model;

/**
 * A list slot that shows a native ad. Its value starts at 1 and is not read.
 */
public final class CounterHolder implements Model {
    public int value = 1;
}
