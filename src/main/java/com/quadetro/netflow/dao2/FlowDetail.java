/*
 * Serializable bean for one detail row: an integer record id and count plus name, type, source,
 * target, status and message strings. Each field is read and written through a plain getter and
 * setter pair with no checks, so null or empty strings are kept as given.
 */
package com.quadetro.netflow.dao2;

import java.io.Serializable;

public class FlowDetail implements Serializable {

  /**
   * Default constructor.
   */
  public FlowDetail() {
    super();
  }

  /**
   * Fills every field by calling the public setters, so a subclass that overrides a setter also
   * sees the constructor's values.
   */
  public FlowDetail(int recordId,String name,String type,String source,
                      String target,int count,String status,
                      String message) {
    super();
    setRecordId(recordId);
    setName(name);
    setType(type);
    setSource(source);
    setTarget(target);
    setCount(count);
    setStatus(status);
    setMessage(message);
  }

  public int getRecordId() {
    return recordId;
  }

  public void setRecordId(int recordId) {
    this.recordId = recordId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getSource() {
    return source;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public String getTarget() {
    return target;
  }

  public void setTarget(String target) {
    this.target = target;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  /**
   * Fixed serialization id; changing it stops previously serialized instances from being read back
   * into this class.
   */
  private static final long serialVersionUID = 9046366297214278010L;
  private int recordId;
  private String name;
  private String type;
  private String source;
  private String target;
  private int count;
  private String status;
  private String message;
}
