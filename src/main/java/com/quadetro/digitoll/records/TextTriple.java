/*
 * Serializable holder of three strings that are public fields and also have getters and setters,
 * so both routes read and write the same values.
 */
package com.quadetro.digitoll.records;

import java.io.Serializable;

public class TextTriple implements Serializable
{
  private static final long serialVersionUID = 9046366297214272001L;

  public String primary;
  public String secondary;
  public String tertiary;

  public TextTriple()
  {
    super();
  }

  /**
   * Uses the setters, so any later setter logic applies here but not to direct field writes.
   */
  public TextTriple(String primary, String secondary, String tertiary)
  {
    super();
    setPrimary(primary);
    setSecondary(secondary);
    setTertiary(tertiary);
  }

  public String getPrimary()
  {
    return primary;
  }

  public void setPrimary(String primary)
  {
    this.primary = primary;
  }

  public String getSecondary()
  {
    return secondary;
  }

  public void setSecondary(String secondary)
  {
    this.secondary = secondary;
  }

  public String getTertiary()
  {
    return tertiary;
  }

  public void setTertiary(String tertiary)
  {
    this.tertiary = tertiary;
  }

}
