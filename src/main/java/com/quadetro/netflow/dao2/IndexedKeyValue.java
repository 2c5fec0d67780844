/*
 * Serializable holder pairing a key string and a value string with an integer index. Values are
 * set through the constructor or setters without any validation.
 */
package com.quadetro.netflow.dao2;

import java.io.Serializable;

public class IndexedKeyValue implements Serializable {

  /**
   * Default constructor.
   */
  public IndexedKeyValue() {
    super();
  }

  /**
   * Routes through the setters, so a null key or value is stored unchanged.
   */
  public IndexedKeyValue(int index,String key,String value) {
    super();
    setIndex(index);
    setKey(key);
    setValue(value);
  }

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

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

  private static final long serialVersionUID = 9046366297214278011L;
  private int index;
  private String key;
  private String value;
}
