/*
 * Serializable profile bean with six text fields, a short level and two long timestamps. Each
 * value is stored and returned as given, with no validation, formatting or derived fields.
 */
package com.quadetro.digitoll.records;

import java.io.Serializable;

public class ProfileRecord2 implements Serializable
{
  /**
   * Fixes the serialized form of this class, so changing it stops profiles serialized earlier from
   * being read back.
   */
  private static final long serialVersionUID = 9046366297214272005L;

  private String name;
  private String title;
  /**
   * A short holds -32768 to 32767, so larger int values must be narrowed by the caller before
   * calling setLevel.
   */
  private short level;
  private String phone;
  private String email;
  private String address;
  private String postalCode;
  private long createdAt;
  private long updatedAt;

  /**
   * Leaves strings null and numbers zero until the setters are called.
   */
  public ProfileRecord2()
  {
    super();
  }

  /**
   * Two strings come before level and four come after it (phone, email, address, postalCode), so
   * swapped string arguments compile without any warning.
   */
  public ProfileRecord2(String name, String title, short level, String phone,
          String email, String address, String postalCode, long createdAt,
          long updatedAt)
  {
    super();
    setName(name);
    setTitle(title);
    setLevel(level);
    setPhone(phone);
    setEmail(email);
    setAddress(address);
    setPostalCode(postalCode);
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

  public String getTitle()
  {
    return title;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public short getLevel()
  {
    return level;
  }

  public void setLevel(short level)
  {
    this.level = level;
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

  public String getAddress()
  {
    return address;
  }

  public void setAddress(String address)
  {
    this.address = address;
  }

  public String getPostalCode()
  {
    return postalCode;
  }

  public void setPostalCode(String postalCode)
  {
    this.postalCode = postalCode;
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
