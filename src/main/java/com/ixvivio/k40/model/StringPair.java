package com.ixvivio.k40.model;

/**
 * Plain mutable pair. Neither key nor value is checked for null.
 */
public final class StringPair implements Model {
    public String key;
    public String value;

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
