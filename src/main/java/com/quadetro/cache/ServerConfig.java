/*
 * Mutable record of server, connection and locale settings whose no-arg constructor fills
 * defaults, several taken from a four-entry STRINGS array built by the static initializer. That
 * initializer reads length-prefixed chunks from one data string with key 26, then from a second
 * with key 87, decoding each through toChars and decode. Construction also reads Slot's static
 * table and, only when it is null, passes a STRINGS entry to DbException.setSharedKey, so whether
 * that runs depends on Slot.setTable calls made earlier.
 */
package com.quadetro.cache;

import com.quadetro.digitoll.db.DbException;

public class ServerConfig {

    private static final String[] STRINGS;

    // Decodes the class's string table
    static {
        String[] decoded = new String[4];
        int index = 0;
        String data = "";
        int length = "".length();
        // The char code of this value is the first chunk's length; later lengths are read from the
        // data itself.
        char chunkLength = '\u0015';
        int pos = -1;
        outer: while (true) {
            int key = 26;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        // STRINGS is assigned once, here, after the second data string is used up.
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunkLength = '\u0015';
                        pos = -1;
                        break;
                }
                key = 87;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

public static final int CODE_101 = 101, CODE_102 = 102, CODE_103 = 103, CODE_104 = 104;
/**
 * All three names share the value 191, so code comparing values cannot tell them apart, and they
 * cannot appear together as switch case labels.
 */
public static final int CODE_191_E = 191, CODE_191_F = 191, CODE_191_G = 191;
public static final int CODE_201 = 201, CODE_202 = 202;
public static final int CODE_301 = 301, CODE_302 = 302, CODE_303 = 303, CODE_304 = 304;

  /**
   * mode, prefix and timestamp get their values only from these initializers; the constructor
   * leaves them alone.
   */
  public int mode = 0;
  public String prefix = "";
  public long timestamp = 0;
  public String root;
  public int retries;
  public int timeoutSeconds;
  public int maxThreads;
  public String host;
  public int port;
  public String protocol;
  public int httpPort;
  public int httpsPort;
  public String user;
  public String password;
  public String database;
  public String schema;
  public String charset;
  public String encoding;
  public int level;
  public String locale;
  public String region;
  public String zone;
  public long expiry;
  public String label;
  public int count;
  public String comment;

  public ServerConfig() {
    // Entries 0, 1 and 2 supply defaults; entry 0 is used for encoding, locale, region, zone and
    // label, so all five start as the same interned String.
    root = STRINGS[1];
    retries = 0;
    timeoutSeconds = 60;
    maxThreads = 5;
    host = "";
    port = 0;
    protocol = "";
    httpPort = 8080;
    // Slot's table starts as a two-element array, so the null test at the end passes only after
    // Slot.setTable(null) has been called.
    int[] table = Slot.getTable();
    httpsPort = 8443;
    user = "";
    password = "";
    database = "";
    schema = "";
    charset = STRINGS[2];
    encoding = STRINGS[0];
    level = 0;
    locale = STRINGS[0];
    region = STRINGS[0];
    zone = STRINGS[0];
    expiry = 0;
    label = STRINGS[0];
    count = 0;
    comment = "";
    if (table == null) {
      DbException.setSharedKey(STRINGS[3]);
    }
  }

  /**
   * A single-char chunk is XORed with 1 before decode applies the positional masks.
   */
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 1;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 67;
          break;
        case 1:
          mask = 9;
          break;
        case 2:
          mask = 125;
          break;
        case 3:
          mask = 104;
          break;
        case 4:
          mask = 8;
          break;
        case 5:
          mask = 74;
          break;
        default:
          mask = 1;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
