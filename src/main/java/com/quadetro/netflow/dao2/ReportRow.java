/*
 * Holds one row of flow statistics for a report and defines how rows sort. compareTo first groups
 * rows by their active flag, then compares packets, bytes, protocol or label, depending on which
 * entry of sortStrings the row's sortKey matches, in a direction set by its sortOrder. The static
 * initializer fills sortStrings once, by cutting encoded blocks into chunks and passing each
 * through toDecodeChars and decodeString. sortKey and sortOrder must be non-null before rows are
 * compared or sorted.
 */
package com.quadetro.netflow.dao2;

import java.io.Serializable;

public class ReportRow implements Serializable, Comparable<ReportRow>
{
  private static final long serialVersionUID = 9046366297214278007L;

  private String name;

  private String label;

  private String type;

  private boolean active;

  private boolean visible;

  private String protocol;

  private long packets;

  private long bytes;

  private String timestamp;

  private long duration;

  private long flows;

  /**
   * Selects the compared value: sortStrings[2] picks packets, sortStrings[3] bytes, sortStrings[4]
   * protocol, and any other value falls back to label.
   */
  private String sortKey;

  /**
   * Equal to sortStrings[1] puts active rows first; equal to sortStrings[0] keeps the key
   * comparison ascending; any other value reverses it.
   */
  private String sortOrder;

  /**
   * Constructor.
   */
  public ReportRow()
  {
  }

  /**
   * Assigns every field through its setter in parameter order, with no checks on the values.
   */
  public ReportRow(String name, String label, String type, boolean active, boolean visible,
      String protocol, long packets, long bytes, String timestamp, long duration, long flows,
      String sortKey, String sortOrder)
  {
    setName(name);
    setLabel(label);
    setType(type);
    setActive(active);
    setVisible(visible);
    setProtocol(protocol);
    setPackets(packets);
    setBytes(bytes);
    setTimestamp(timestamp);
    setDuration(duration);
    setFlows(flows);
    setSortKey(sortKey);
    setSortOrder(sortOrder);
  }

  /**
   * Returns the name.
   * @return	the name
   */
  public String getName()
  {
    return this.name;
  }

  /**
   * Sets the name.
   * @param name	the name
   */
  public void setName(String name)
  {
    this.name = name;
  }

  public String getLabel()
  {
    return this.label;
  }

  public void setLabel(String label)
  {
    this.label = label;
  }

  public String getType()
  {
    return this.type;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public boolean isActive()
  {
    return this.active;
  }

  public void setActive(boolean active)
  {
    this.active = active;
  }

  public boolean isVisible()
  {
    return this.visible;
  }

  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  public String getProtocol()
  {
    return this.protocol;
  }

  public void setProtocol(String protocol)
  {
    this.protocol = protocol;
  }

  public long getPackets()
  {
    return this.packets;
  }

  public void setPackets(long packets)
  {
    this.packets = packets;
  }

  public long getBytes()
  {
    return this.bytes;
  }

  public void setBytes(long bytes)
  {
    this.bytes = bytes;
  }

  public String getTimestamp()
  {
    return this.timestamp;
  }

  public void setTimestamp(String timestamp)
  {
    this.timestamp = timestamp;
  }

  public long getDuration()
  {
    return this.duration;
  }

  public void setDuration(long duration)
  {
    this.duration = duration;
  }

  public long getFlows()
  {
    return this.flows;
  }

  public void setFlows(long flows)
  {
    this.flows = flows;
  }

  public String getSortKey()
  {
    return this.sortKey;
  }

  public void setSortKey(String sortKey)
  {
    this.sortKey = sortKey;
  }

  public String getSortOrder()
  {
    return this.sortOrder;
  }

  public void setSortOrder(String sortOrder)
  {
    this.sortOrder = sortOrder;
  }

  /**
   * Only the receiver's sortKey and sortOrder are read, so rows sorted together should share both,
   * or the order depends on which row is the receiver.
   */
  @Override
  public int compareTo(ReportRow ex)
  {
    int temp = 0;

    // Active rows are placed before inactive ones here, and after them in the else branch; rows
    // with equal flags fall through to the key comparison.
    if (this.sortOrder.equals(sortStrings[1]))
    {
      if (this.active == true && ex.active == false)
        return -1;
      else if (this.active == false && ex.active == true)
        return 1;
    }
    else
    {
      if (this.active == true && ex.active == false)
        return 1;
      else if (this.active == false && ex.active == true)
        return -1;
    }

    // Example: sortKey matches sortStrings[2], sortOrder matches sortStrings[0], both rows active,
    // packets 10 against 20, so the result is -1 and the first row sorts earlier.
    if (this.sortKey.equals(sortStrings[2]))
    {
      if (this.sortOrder.equals(sortStrings[0]))
      {
        if (this.packets > ex.packets)
          return 1;
        else if (this.packets < ex.packets)
          return -1;
        else
          return 0;
      }
      else
      {
        if (this.packets > ex.packets)
          return -1;
        else if (this.packets < ex.packets)
          return 1;
        else
          return 0;
      }
    }
    else if (this.sortKey.equals(sortStrings[4]))
    {
      // String.compareTo throws on a null protocol in the other row.
      temp = this.protocol.compareTo(ex.protocol);
      if (this.sortOrder.equals(sortStrings[0]))
        return temp;
      else
        return -temp;
    }
    else if (this.sortKey.equals(sortStrings[3]))
    {
      if (this.sortOrder.equals(sortStrings[0]))
      {
        if (this.bytes > ex.bytes)
          return 1;
        else if (this.bytes < ex.bytes)
          return -1;
        else
          return 0;
      }
      else
      {
        if (this.bytes > ex.bytes)
          return -1;
        else if (this.bytes < ex.bytes)
          return 1;
        else
          return 0;
      }
    }
    else
    {
      // Also reached for a sortKey that matches none of the three keys.
      temp = this.label.compareTo(ex.label);
      if (this.sortOrder.equals(sortStrings[0]))
        return temp;
      else
        return -temp;
    }
  }

  // obfuscated string variables

  private static char[] toDecodeChars(String s)
  {
    char[] chars = s.toCharArray();
    // A one-character chunk has its single character XORed with 54 before the per-position XOR in
    // decodeString.
    if (chars.length < 2)
      chars[0] ^= 54;
    return chars;
  }

  private static String decodeString(int l, char[] aChar)
  {
    int len = aChar.length;
    for (int i = 0; i < len; i++)
    {
      // The XOR value cycles every seven characters, and each value is combined with the key l.
      switch (i % 7)
      {
        case 0 :
          aChar[i] ^= (58 ^ l);
          break;
        case 1 :
          aChar[i] ^= (66 ^ l);
          break;
        case 2 :
          aChar[i] ^= (102 ^ l);
          break;
        case 3 :
          aChar[i] ^= (85 ^ l);
          break;
        case 4 :
          aChar[i] ^= (38 ^ l);
          break;
        case 5 :
          aChar[i] ^= (31 ^ l);
          break;
        default :
          aChar[i] ^= (54 ^ l);
      }
    }
    // Interning returns the shared instance for equal text.
    return new String(aChar).intern();
  }

  private static final String[] sortStrings; // obfuscated

  /**
   * Fills the five entries of sortStrings by decoding each chunk of two encoded blocks in turn,
   * each block with its own key and first chunk size.
   */
  static
  {
    String[] decoded = new String[5];
    int current = 0;
    String encoded = "";
    int length = encoded.length();
    int chunkSize = 3;
    int key = 71;
    boolean lastPart = false;
    int index = -1;

    // each chunk is preceded by its length, except the first one
    while (true)
    {
      index++;
      // The chunk starts one past index, so the length character in front of it is skipped.
      decoded[current++] = decodeString(key, toDecodeChars(encoded.substring(index, index + chunkSize)));
      index += chunkSize;
      if (index < length)
      {
        // The character right after a chunk gives, as its numeric code, the length of the next
        // chunk.
        chunkSize = encoded.charAt(index);
        continue;
      }
      // Once the second block is used up, the loop stops; the total number of chunks must fit the
      // five slots of decoded.
      if (lastPart)
        break;

      // continue with the second encoded block
      encoded = "";
      // Switches to the second block with a first chunk size of 12 and key 123.
      length = encoded.length();
      chunkSize = 12;
      index = -1;
      key = 123;
      lastPart = true;
    }
    sortStrings = decoded;
  } // end static init
}
