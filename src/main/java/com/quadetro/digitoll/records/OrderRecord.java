package com.quadetro.digitoll.records;

import java.io.Serializable;

/** One stored range of a report: its first and last address and its width. */
public class OrderRecord implements Serializable
{
  private static final long serialVersionUID = 9046366297214272007L;

  private String name;
  private String region;
  private int rank;

  public OrderRecord(String name, String region, int rank)
  {
    this.name = name;
    this.region = region;
    this.rank = rank;
  }

  public String getName()
  {
    return name;
  }

  public String getRegion()
  {
    return region;
  }

  public int getRank()
  {
    return rank;
  }
}
