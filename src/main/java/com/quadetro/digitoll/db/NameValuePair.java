/*
 * Mutable, serializable JavaBean holding a key string and a value string, either of which may be
 * null. The two-argument constructor assigns both through the setters, so any logic added to the
 * setters also applies at construction.
 */
package com.quadetro.digitoll.db;

import java.io.Serializable;

/**
 * A simple JavaBean class for passing name/value pairs.
 * 
 */
public class NameValuePair implements Serializable {

  private static final long serialVersionUID = 9046366297214270002L;

  // ~ Private Fields --------------------------------------------------------

  private String key;
  private String value;

  // ~ Konstruktoren ---------------------------------------------------------

  public NameValuePair() {}

  public NameValuePair(String key, String value) {
    setKey(key);
    setValue(value);
  }

  // ~ Methoden --------------------------------------------------------------

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

}
