package com.ixvivio.k40.model;

/**
 * A list's header row: a title and a text. Neither is checked for null.
 */
public final class StringPair implements Model {
    public String title;
    public String text;

    public StringPair(String title, String text) {
        this.title = title;
        this.text = text;
    }
}
