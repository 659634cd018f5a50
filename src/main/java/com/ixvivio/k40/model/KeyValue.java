package com.ixvivio.k40.model;

/**
 * The GIF list's header row: a title and a text. Neither is checked for null.
 */
@SuppressWarnings("unused")
public final class KeyValue implements Model {

  public KeyValue(String title, String text) {
    this.title = title;
    this.text = text;
  }

  public String title;
  public String text;
}
