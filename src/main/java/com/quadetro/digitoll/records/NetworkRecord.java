package com.quadetro.digitoll.records;

import java.io.Serializable;

public class NetworkRecord implements Serializable
{
  private static final long serialVersionUID = 9046366297214272005L;

  private String name;
  private long addressHigh;
  private long addressLow;
  private long rangeStart;
  private long rangeEnd;
  private String network;
  private long maskHigh;
  private long maskLow;
  private long firstSeen;
  private long lastSeen;
  private short protocol;
  private String owner;
  private String vendor;
  private String region;
  private String comment;
  private static final String[] formats = buildConstants();

  // Decodes the chain of length-prefixed chunks
  private static String[] buildConstants()
  {
    String[] strings = new String[2];
    int count = 0;
    String arrayCode = "";
    int arrayLength = arrayCode.length();
    int pos = -1;
    int subScale = '\u0004';
    while( true )
    {
      pos++;
      strings[count++] = translate(66,
              toChars(arrayCode.substring(pos, pos + subScale)));
      pos += subScale;
      if( pos >= arrayLength )
        break;
      subScale = arrayCode.charAt(pos);
    }
    return strings;
  }

  // A single-character chunk gets an extra flip
  private static char[] toChars(String codes)
  {
    char[] rc = codes.toCharArray();
    if( rc.length < 2 )
    {
      rc[0] ^= 0x60;
    }
    return rc;
  }

  // Decode string
  private static String translate(int inPos, char[] rc)
  {
    for( int i = 0; i < rc.length; i++ )
    {
      int mask;
      switch( i % 7 )
      {
        case 0:
          mask = 65;
          break;
        case 1:
          mask = 66;
          break;
        case 2:
          mask = 15;
          break;
        case 3:
          mask = 66;
          break;
        case 4:
          mask = 82;
          break;
        case 5:
          mask = 62;
          break;
        default:
          mask = 96;
          break;
      }
      rc[i] ^= (char) (inPos ^ mask);
    }
    return new String(rc).intern();
  }

  public NetworkRecord()
  {
    super();
  }

  public NetworkRecord(String name, long addressHigh, long addressLow,
          long rangeStart, long rangeEnd, String network, long maskHigh,
          long maskLow, long firstSeen, long lastSeen, short protocol,
          String owner, String vendor, String region, String comment)
  {
    super();
    setName(name);
    setAddressHigh(addressHigh);
    setAddressLow(addressLow);
    setRangeStart(rangeStart);
    setRangeEnd(rangeEnd);
    setNetwork(network);
    setMaskHigh(maskHigh);
    setMaskLow(maskLow);
    setFirstSeen(firstSeen);
    setLastSeen(lastSeen);
    setProtocol(protocol);
    setOwner(owner);
    setVendor(vendor);
    setRegion(region);
    setComment(comment);
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public long getAddressHigh()
  {
    return addressHigh;
  }

  public void setAddressHigh(long addressHigh)
  {
    this.addressHigh = addressHigh;
  }

  public long getAddressLow()
  {
    return addressLow;
  }

  public void setAddressLow(long addressLow)
  {
    this.addressLow = addressLow;
  }

  public long getRangeStart()
  {
    return rangeStart;
  }

  public void setRangeStart(long rangeStart)
  {
    this.rangeStart = rangeStart;
  }

  public long getRangeEnd()
  {
    return rangeEnd;
  }

  public void setRangeEnd(long rangeEnd)
  {
    this.rangeEnd = rangeEnd;
  }

  public String getNetwork()
  {
    return network;
  }

  public void setNetwork(String network)
  {
    this.network = network;
  }

  public long getMaskHigh()
  {
    return maskHigh;
  }

  public void setMaskHigh(long maskHigh)
  {
    this.maskHigh = maskHigh;
  }

  public long getMaskLow()
  {
    return maskLow;
  }

  public void setMaskLow(long maskLow)
  {
    this.maskLow = maskLow;
  }

  public long getFirstSeen()
  {
    return firstSeen;
  }

  public void setFirstSeen(long firstSeen)
  {
    this.firstSeen = firstSeen;
  }

  public long getLastSeen()
  {
    return lastSeen;
  }

  public void setLastSeen(long lastSeen)
  {
    this.lastSeen = lastSeen;
  }

  public short getProtocol()
  {
    return protocol;
  }

  public void setProtocol(short protocol)
  {
    this.protocol = protocol;
  }

  public String getOwner()
  {
    return owner;
  }

  public void setOwner(String owner)
  {
    this.owner = owner;
  }

  public String getVendor()
  {
    return vendor;
  }

  public void setVendor(String vendor)
  {
    this.vendor = vendor;
  }

  public String getRegion()
  {
    return region;
  }

  public void setRegion(String region)
  {
    this.region = region;
  }

  public String getComment()
  {
    return comment;
  }

  public void setComment(String comment)
  {
    this.comment = comment;
  }

  public String formatAddress()
  {
    StringBuilder sb = new StringBuilder();

    sb.append(String.format(formats[0], addressHigh >> 16))
            .append("").append(String.format(formats[0], addressHigh
            & (long) 0xFFFF))
            .append("").append(String.format(formats[0], addressLow >> 16))
            .append("").append(String.format(formats[0], addressLow
                    & (long) 0xFFFF));
    return sb.toString();
  }

  public String formatMask()
  {
    StringBuilder sb = new StringBuilder();

    sb.append(String.format(formats[1], maskHigh >> 16))
            .append("").append(String.format(formats[0], maskHigh
            & (long) 0xFFFF))
            .append("").append(String.format(formats[0], maskLow >> 16))
            .append("").append(String.format(formats[0], maskLow & (long) 0xFFFF));

    return sb.toString();
  }

}
