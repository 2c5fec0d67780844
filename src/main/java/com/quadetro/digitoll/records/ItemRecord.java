/*
 * Serializable value holder whose nine values are set once in the constructor and then only read
 * through getters; it has no setters and no logic.
 */
package com.quadetro.digitoll.records;

import java.io.Serializable;

/** One stored item of a record type: its title and location, count and the text describing it. */
public class ItemRecord implements Serializable
{
  /**
   * A fixed serial version keeps stored instances readable while the fields stay compatible.
   */
  private static final long serialVersionUID = 9046366297214272006L;

  private String title;
  private String location;
  private int count;
  private String category;
  private String subcategory;
  private int index;
  private String brand;
  private String model;
  private int mode;

  /**
   * Each argument is stored as given, with no check, so null strings stay null and the getters
   * return them unchanged.
   */
  public ItemRecord(String title, String location, int count, String category,
      String subcategory, int index, String brand, String model, int mode)
  {
    this.title = title;
    this.location = location;
    this.count = count;
    this.category = category;
    this.subcategory = subcategory;
    this.index = index;
    this.brand = brand;
    this.model = model;
    this.mode = mode;
  }

  public String getTitle()
  {
    return title;
  }

  public String getLocation()
  {
    return location;
  }

  public int getCount()
  {
    return count;
  }

  public String getCategory()
  {
    return category;
  }

  public String getSubcategory()
  {
    return subcategory;
  }

  public int getIndex()
  {
    return index;
  }

  public String getBrand()
  {
    return brand;
  }

  public String getModel()
  {
    return model;
  }

  public int getMode()
  {
    return mode;
  }
}
