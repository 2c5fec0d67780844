/*
 * Serializable contact bean with four text fields, a byte status and two long timestamps. Each
 * value is stored exactly as passed to the constructor or setters and returned unchanged by the
 * getters.
 */
package com.quadetro.digitoll.records;

import java.io.Serializable;

public class ContactRecord implements Serializable
{
  private static final long serialVersionUID = 9046366297214272005L;

  private String name;
  private String address;
  private String phone;
  private String email;
  /**
   * A byte holds -128 to 127, so a caller passing an int literal or variable must cast it
   * explicitly.
   */
  private byte status;
  private long createdAt;
  private long updatedAt;

  /**
   * Leaves every string null and every number zero until the setters run, so readers must allow
   * for null.
   */
  public ContactRecord()
  {
    super();
  }

  /**
   * Delegates to the setters in declaration order and validates or derives no field.
   */
  public ContactRecord(String name, String address, String phone,
          String email, byte status, long createdAt, long updatedAt)
  {
    super();
    setName(name);
    setAddress(address);
    setPhone(phone);
    setEmail(email);
    setStatus(status);
    setCreatedAt(createdAt);
    setUpdatedAt(updatedAt);
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getAddress()
  {
    return address;
  }

  public void setAddress(String address)
  {
    this.address = address;
  }

  public String getPhone()
  {
    return phone;
  }

  public void setPhone(String phone)
  {
    this.phone = phone;
  }

  public String getEmail()
  {
    return email;
  }

  public void setEmail(String email)
  {
    this.email = email;
  }

  public byte getStatus()
  {
    return status;
  }

  public void setStatus(byte status)
  {
    this.status = status;
  }

  public long getCreatedAt()
  {
    return createdAt;
  }

  public void setCreatedAt(long createdAt)
  {
    this.createdAt = createdAt;
  }

  public long getUpdatedAt()
  {
    return updatedAt;
  }

  public void setUpdatedAt(long updatedAt)
  {
    this.updatedAt = updatedAt;
  }

}
