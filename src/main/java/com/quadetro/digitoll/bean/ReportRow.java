/*
 * Holds one report row unchanged: the constructor sets ten values and each getter returns one of
 * them, with nothing checked or derived.
 */
package com.quadetro.digitoll.bean;

import java.io.Serializable;

/**
 * One row of a report definition: its title, drill-down settings and counts.
 */
public class ReportRow implements Serializable
{
  /**
   * The fixed number lets serialized rows keep matching this class; changing it makes rows
   * serialized earlier fail to deserialize.
   */
  private static final long serialVersionUID = 9046366297214279001L;

  private String title;

  private String description;

  private String drillRoot;

  private String altRoot;

  private String orderBy;

  private int sort;

  private String viewType;

  private int depth;

  private int groupCount;

  private int itemCount;

  /**
   * Takes the values in field order with no null or range checks, so sort, depth and both counts
   * may be zero or negative as passed.
   */
  public ReportRow(String title, String description, String drillRoot, String altRoot,
      String orderBy, int sort, String viewType, int depth, int groupCount, int itemCount)
  {
    this.title = title;
    this.description = description;
    this.drillRoot = drillRoot;
    this.altRoot = altRoot;
    this.orderBy = orderBy;
    this.sort = sort;
    this.viewType = viewType;
    this.depth = depth;
    this.groupCount = groupCount;
    this.itemCount = itemCount;
  }

  public String getTitle()
  {
    return title;
  }

  public String getDescription()
  {
    return description;
  }

  public String getDrillRoot()
  {
    return drillRoot;
  }

  public String getAltRoot()
  {
    return altRoot;
  }

  public String getOrderBy()
  {
    return orderBy;
  }

  public int getSort()
  {
    return sort;
  }

  public String getViewType()
  {
    return viewType;
  }

  public int getDepth()
  {
    return depth;
  }

  public int getGroupCount()
  {
    return groupCount;
  }

  public int getItemCount()
  {
    return itemCount;
  }
}
