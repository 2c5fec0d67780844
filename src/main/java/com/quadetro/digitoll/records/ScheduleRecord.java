/*
 * Serializable schedule bean holding an id, title, code, owner, an int count, and a start and end
 * time. The constructor routes each value through its setter, and the getters return the values
 * unchanged.
 */
package com.quadetro.digitoll.records;

import java.io.Serializable;

public class ScheduleRecord implements Serializable
{
  /**
   * Differs from ArchiveRecord's value only in the last digit. Changing it invalidates schedules
   * serialized earlier.
   */
  private static final long serialVersionUID = 9046366297214272002L;

  private long recordId;
  private String title;
  private String code;
  private String owner;
  /**
   * A plain int with no bounds, so negative values are accepted as given.
   */
  private int count;
  private long startTime;
  /**
   * Start and end are independent longs, and the class keeps no ordering between them.
   */
  private long endTime;

  public ScheduleRecord()
  {
    super();
  }

  public ScheduleRecord(long recordId, String title, String code, String owner,
          int count, long startTime, long endTime)
  {
    super();
    setRecordId(recordId);
    setTitle(title);
    setCode(code);
    setOwner(owner);
    setCount(count);
    setStartTime(startTime);
    setEndTime(endTime);
  }

  public long getRecordId()
  {
    return recordId;
  }

  public void setRecordId(long recordId)
  {
    this.recordId = recordId;
  }

  public String getTitle()
  {
    return title;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public String getCode()
  {
    return code;
  }

  public void setCode(String code)
  {
    this.code = code;
  }

  public String getOwner()
  {
    return owner;
  }

  public void setOwner(String owner)
  {
    this.owner = owner;
  }

  public int getCount()
  {
    return count;
  }

  public void setCount(int count)
  {
    this.count = count;
  }

  public long getStartTime()
  {
    return startTime;
  }

  public void setStartTime(long startTime)
  {
    this.startTime = startTime;
  }

  public long getEndTime()
  {
    return endTime;
  }

  public void setEndTime(long endTime)
  {
    this.endTime = endTime;
  }

}
