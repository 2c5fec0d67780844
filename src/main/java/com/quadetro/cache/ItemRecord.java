/*
 * Plain mutable holder of one row's id, title, count, path and note, set field by field or all at
 * once through the five-argument constructor.
 */
package com.quadetro.cache;

public class ItemRecord {

  /**
   * Public, static and not final, so any code can reassign these values.
   */
  public static int TYPE_A = 98;
  public static int TYPE_B = 99;

  public int rowId;
  public String title;
  public int count;
  public String path;
  public String note;

  public ItemRecord() {
    rowId = -1;
    title = null;
    count = -1;
    path = null;
  }

  public ItemRecord(int id, String name, int size, String pattern, String description) {
    this.rowId = id;
    this.title = name;
    this.count = size;
    this.path = pattern;
    this.note = description;
  }
}
