/*
 * Mutable holder of a slot's id, name, size and note, plus one class-wide int array reached
 * through setTable and getTable, which ServerConfig's constructor tests for null.
 */
package com.quadetro.cache;

public class Slot {

public static byte FLOOR = (byte)(0);
public static byte CEILING = (byte)0x23;
  public int slotId;
  public String slotName;
  public int slotSize;
  public String slotNote;

  public Slot() {
    slotId = 0;
    slotName = "";
    slotSize = 0;
  }

  public Slot(int id, String groupName, int weight, String description) {
    this.slotId = id;
    this.slotName = groupName;
    this.slotSize = weight;
    this.slotNote = description;
  }

  public static void setTable(int[] table) {
    // Keeps the caller's reference as is, so later changes to that array are visible through
    // getTable.
    Slot.table = table;
  }

  public static int[] getTable() {
    return table;
  }

  /**
   * Starts non-null, so getTable returns null only after setTable(null).
   */
  private static int[] table = new int[2];

  public static byte START = (byte)0x37;
  public static byte END = (byte)0x5a;

}
