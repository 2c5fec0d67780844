/*
 * Serializable document bean whose id and four text fields sit behind getters and setters. Status
 * and label are public fields that are read and written directly.
 */
package com.quadetro.digitoll.records;

import java.io.Serializable;

public class DocumentRecord implements Serializable
{
  private static final long serialVersionUID = 9046366297214272001L;

  public static final int TYPE_PRIMARY = 0;
  public static final int TYPE_SECONDARY = 1;

  private long recordId;
  private String title;
  private String subject;
  private String location;
  private String notes;
  /**
   * This field and label are public and have no accessors, so bean tools that look only for getter
   * and setter pairs do not see them as properties.
   */
  public byte status;
  public String label;

  public DocumentRecord()
  {
    super();
  }

  /**
   * Arguments follow field declaration order, with status and label last.
   */
  public DocumentRecord(long recordId, String title, String subject,
          String location, String notes, byte status, String label)
  {
    super();
    setRecordId(recordId);
    setTitle(title);
    setSubject(subject);
    setLocation(location);
    setNotes(notes);
    // The two public fields have no setters, so they are assigned straight to the fields.
    this.status = status;
    this.label = label;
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

  public String getSubject()
  {
    return subject;
  }

  public void setSubject(String subject)
  {
    this.subject = subject;
  }

  public String getLocation()
  {
    return location;
  }

  public void setLocation(String location)
  {
    this.location = location;
  }

  public String getNotes()
  {
    return notes;
  }

  public void setNotes(String notes)
  {
    this.notes = notes;
  }

}
