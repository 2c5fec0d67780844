/*
 * Serializable bean for an extended entry with twelve values: an id, text fields, byte codes and
 * three long timestamps. Ten are private behind getters and setters, while mode and reference are
 * public fields with no accessors that the constructor sets directly.
 */
package com.quadetro.digitoll.records;

import java.io.Serializable;

public class ExtendedRecord implements Serializable
{
  private static final long serialVersionUID = 9046366297214272003L;

  private long recordId;
  private String title;
  private byte kind;
  private String owner;
  private long createdAt;
  private String region;
  private String note;
  private long updatedAt;
  /**
   * Declared between updatedAt and priority, but passed to the constructor after expiresAt.
   */
  public byte mode;
  private byte priority;
  private long expiresAt;
  public String reference;

  public ExtendedRecord()
  {
    super();
  }

  /**
   * Argument order differs from field order: priority and expiresAt come before mode, then
   * reference. Because kind, priority and mode are all byte parameters in different slots, a
   * swapped pair still compiles, so match arguments by position with care.
   */
  public ExtendedRecord(long recordId, String title, byte kind, String owner,
          long createdAt, String region, String note, long updatedAt,
          byte priority, long expiresAt, byte mode, String reference)
  {
    super();
    setRecordId(recordId);
    setTitle(title);
    setKind(kind);
    setOwner(owner);
    setCreatedAt(createdAt);
    setRegion(region);
    setNote(note);
    setUpdatedAt(updatedAt);
    setPriority(priority);
    setExpiresAt(expiresAt);
    // Mode and reference have no setters, so direct assignment is the only way they are set here.
    this.mode = mode;
    this.reference = reference;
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

  public byte getKind()
  {
    return kind;
  }

  public void setKind(byte kind)
  {
    this.kind = kind;
  }

  public String getOwner()
  {
    return owner;
  }

  public void setOwner(String owner)
  {
    this.owner = owner;
  }

  public long getCreatedAt()
  {
    return createdAt;
  }

  public void setCreatedAt(long createdAt)
  {
    this.createdAt = createdAt;
  }

  public String getRegion()
  {
    return region;
  }

  public void setRegion(String region)
  {
    this.region = region;
  }

  public String getNote()
  {
    return note;
  }

  public void setNote(String note)
  {
    this.note = note;
  }

  public long getUpdatedAt()
  {
    return updatedAt;
  }

  public void setUpdatedAt(long updatedAt)
  {
    this.updatedAt = updatedAt;
  }

  public byte getPriority()
  {
    return priority;
  }

  public void setPriority(byte priority)
  {
    this.priority = priority;
  }

  public long getExpiresAt()
  {
    return expiresAt;
  }

  public void setExpiresAt(long expiresAt)
  {
    this.expiresAt = expiresAt;
  }

}
