package com.ixvivio.k40.model;

/**
 * Mutable pair with public fields; neither key nor value is checked for null.
 */
@SuppressWarnings("unused")
public final class KeyValue implements Model {

  public KeyValue(String key, String value) {
    this.key = key;
    this.value = value;
  }

  public String key;
  public String value;
}
