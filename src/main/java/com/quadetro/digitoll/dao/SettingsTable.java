package com.quadetro.digitoll.dao;

import java.util.Hashtable;

final class SettingsTable extends Hashtable<String, TableEntry>
{
  private static final String[] strings;

  static
  {
    // Two packed sources are split into chunks; each chunk's length is stored
    // in the character that follows it. The first source uses key 84, the second key 48.
    String[] decoded = new String[106];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0006';
    int offset = -1;
    outer:
    while (true)
    {
      int key = 84;
      offset++;
      String chunk = packed.substring(offset, offset + chunkLength);
      int stage = -1;
      while (true)
      {
        String value = decode(key, toChars(chunk));
        switch (stage)
        {
          case 0:
            decoded[count++] = value;
            if ((offset += chunkLength) < packedLength)
            {
              chunkLength = packed.charAt(offset);
              break;
            }
            break outer;
          default:
            decoded[count++] = value;
            if ((offset += chunkLength) < packedLength)
            {
              chunkLength = packed.charAt(offset);
              continue outer;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0015';
            offset = -1;
            break;
        }
        key = 48;
        offset++;
        chunk = packed.substring(offset, offset + chunkLength);
        stage = 0;
      }
    }
    strings = decoded;
  }

  SettingsTable()
  {
      TableEntry conntable = new TableEntry();
    conntable.key = strings[48];
    conntable.category = strings[29];
    conntable.reference = strings[6];
    conntable.linked = strings[93];
    conntable.format = strings[79];
    conntable.group = strings[62];
    conntable.option = strings[76];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[81];
    conntable.category = strings[61];
    conntable.reference = strings[57];
    conntable.linked = strings[62];
    conntable.format = strings[72];
    conntable.group = strings[62];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[80];
    conntable.category = strings[61];
    conntable.reference = strings[57];
    conntable.linked = strings[62];
    conntable.format = strings[72];
    conntable.group = strings[62];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[12];
    conntable.category = strings[95];
    conntable.reference = strings[37];
    conntable.linked = strings[19];
    conntable.format = strings[72];
    conntable.group = strings[43];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[55];
    conntable.category = strings[58];
    conntable.reference = strings[10];
    conntable.linked = strings[43];
    conntable.format = strings[72];
    conntable.group = strings[43];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[99];
    conntable.category = strings[58];
    conntable.reference = strings[10];
    conntable.linked = strings[43];
    conntable.format = strings[72];
    conntable.group = strings[43];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[100];
    conntable.category = strings[105];
    conntable.firstReference = strings[57];
    conntable.secondReference = strings[10];
    conntable.linked = strings[56];
    conntable.format = strings[72];
    conntable.group = strings[21];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[103];
    conntable.category = strings[44];
    conntable.firstReference = strings[57];
    conntable.secondReference = strings[10];
    conntable.linked = strings[21];
    conntable.format = strings[72];
    conntable.group = strings[21];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[66];
    conntable.category = strings[44];
    conntable.firstReference = strings[57];
    conntable.secondReference = strings[10];
    conntable.linked = strings[21];
    conntable.format = strings[72];
    conntable.group = strings[21];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[46];
    conntable.category = strings[61];
    conntable.reference = strings[57];
    conntable.linked = strings[73];
    conntable.format = strings[72];
    conntable.group = strings[49];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[31];
    conntable.category = strings[61];
    conntable.reference = strings[57];
    conntable.linked = strings[3];
    conntable.format = strings[72];
    conntable.group = strings[20];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[64];
    conntable.category = strings[61];
    conntable.reference = strings[57];
    conntable.linked = strings[26];
    conntable.format = strings[72];
    conntable.group = strings[40];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[24];
    conntable.category = strings[58];
    conntable.reference = strings[10];
    conntable.linked = strings[33];
    conntable.format = strings[72];
    conntable.group = strings[14];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[60];
    conntable.category = strings[58];
    conntable.reference = strings[10];
    conntable.linked = strings[16];
    conntable.format = strings[72];
    conntable.group = strings[78];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[98];
    conntable.category = strings[58];
    conntable.reference = strings[10];
    conntable.linked = strings[4];
    conntable.format = strings[72];
    conntable.group = strings[30];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[51];
    conntable.category = strings[44];
    conntable.firstReference = strings[57];
    conntable.secondReference = strings[10];
    conntable.linked = strings[50];
    conntable.format = strings[72];
    conntable.group = strings[77];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[25];
    conntable.category = strings[44];
    conntable.firstReference = strings[57];
    conntable.secondReference = strings[10];
    conntable.linked = strings[41];
    conntable.format = strings[72];
    conntable.group = strings[38];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[70];
    conntable.category = strings[44];
    conntable.firstReference = strings[57];
    conntable.secondReference = strings[10];
    conntable.linked = strings[32];
    conntable.format = strings[72];
    conntable.group = strings[23];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[42];
    conntable.category = strings[61];
    conntable.reference = strings[57];
    conntable.linked = strings[53];
    conntable.format = strings[72];
    conntable.group = strings[87];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[102];
    conntable.category = strings[61];
    conntable.reference = strings[57];
    conntable.linked = strings[87];
    conntable.format = strings[72];
    conntable.group = strings[87];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[65];
    conntable.category = strings[61];
    conntable.reference = strings[57];
    conntable.linked = strings[87];
    conntable.format = strings[72];
    conntable.group = strings[87];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[13];
    conntable.category = strings[58];
    conntable.reference = strings[10];
    conntable.linked = strings[89];
    conntable.format = strings[72];
    conntable.group = strings[94];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[47];
    conntable.category = strings[58];
    conntable.reference = strings[10];
    conntable.linked = strings[94];
    conntable.format = strings[72];
    conntable.group = strings[94];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[96];
    conntable.category = strings[58];
    conntable.reference = strings[10];
    conntable.linked = strings[94];
    conntable.format = strings[72];
    conntable.group = strings[94];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[67];
    conntable.category = strings[44];
    conntable.reference = strings[82];
    conntable.firstReference = strings[57];
    conntable.secondReference = strings[10];
    conntable.linked = strings[84];
    conntable.format = strings[72];
    conntable.group = strings[85];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[9];
    conntable.category = strings[44];
    conntable.reference = strings[7];
    conntable.firstReference = strings[57];
    conntable.secondReference = strings[10];
    conntable.linked = strings[85];
    conntable.format = strings[72];
    conntable.group = strings[85];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[1];
    conntable.category = strings[44];
    conntable.reference = strings[7];
    conntable.firstReference = strings[57];
    conntable.secondReference = strings[10];
    conntable.linked = strings[85];
    conntable.format = strings[72];
    conntable.group = strings[85];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[27];
    conntable.category = strings[61];
    conntable.reference = strings[57];
    conntable.linked = strings[22];
    conntable.format = strings[72];
    conntable.group = strings[52];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[34];
    conntable.category = strings[61];
    conntable.reference = strings[57];
    conntable.linked = strings[52];
    conntable.format = strings[72];
    conntable.group = strings[52];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[15];
    conntable.category = strings[61];
    conntable.reference = strings[57];
    conntable.linked = strings[52];
    conntable.format = strings[72];
    conntable.group = strings[52];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[35];
    conntable.category = strings[58];
    conntable.reference = strings[10];
    conntable.linked = strings[88];
    conntable.format = strings[72];
    conntable.group = strings[97];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[74];
    conntable.category = strings[58];
    conntable.reference = strings[10];
    conntable.linked = strings[97];
    conntable.format = strings[72];
    conntable.group = strings[97];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[5];
    conntable.category = strings[58];
    conntable.reference = strings[10];
    conntable.linked = strings[97];
    conntable.format = strings[72];
    conntable.group = strings[97];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[18];
    conntable.category = strings[44];
    conntable.reference = strings[7];
    conntable.firstReference = strings[57];
    conntable.secondReference = strings[10];
    conntable.linked = strings[104];
    conntable.format = strings[72];
    conntable.group = strings[75];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[90];
    conntable.category = strings[44];
    conntable.reference = strings[7];
    conntable.firstReference = strings[57];
    conntable.secondReference = strings[10];
    conntable.linked = strings[75];
    conntable.format = strings[72];
    conntable.group = strings[75];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[54];
    conntable.category = strings[44];
    conntable.reference = strings[7];
    conntable.firstReference = strings[57];
    conntable.secondReference = strings[10];
    conntable.linked = strings[75];
    conntable.format = strings[72];
    conntable.group = strings[75];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[8];
    conntable.category = strings[45];
    conntable.reference = strings[83];
    conntable.linked = strings[68];
    conntable.format = strings[72];
    conntable.group = strings[2];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[92];
    conntable.category = strings[69];
    conntable.reference = strings[91];
    conntable.linked = strings[2];
    conntable.format = strings[72];
    conntable.group = strings[2];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[39];
    conntable.category = strings[69];
    conntable.reference = strings[91];
    conntable.linked = strings[2];
    conntable.format = strings[72];
    conntable.group = strings[2];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[17];
    conntable.category = strings[28];
    conntable.reference = strings[101];
    conntable.linked = strings[59];
    conntable.format = strings[72];
    conntable.group = strings[63];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[36];
    conntable.category = strings[71];
    conntable.reference = strings[11];
    conntable.linked = strings[63];
    conntable.format = strings[72];
    conntable.group = strings[63];
    conntable.option = strings[0];
    put(conntable.key, conntable);

    conntable = new TableEntry();
    conntable.key = strings[86];
    conntable.category = strings[71];
    conntable.reference = strings[11];
    conntable.linked = strings[63];
    conntable.format = strings[72];
    conntable.group = strings[63];
    conntable.option = strings[0];
    put(conntable.key, conntable);
  }

  // Single-character chunks get an extra XOR on their only character.
  private static char[] toChars(String chunk)
  {
    char[] chars = chunk.toCharArray();
    if (chars.length < 2)
    {
      chars[0] ^= 0x7b;
    }
    return chars;
  }

  // XORs each character with the key and a mask that repeats every seven positions.
  private static String decode(int key, char[] chars)
  {
    int length = chars.length;
    for (int index = 0; index < length; index++)
    {
      int mask;
      switch (index % 7)
      {
        case 0:
          mask = 31;
          break;
        case 1:
          mask = 19;
          break;
        case 2:
          mask = 36;
          break;
        case 3:
          mask = 82;
          break;
        case 4:
          mask = 68;
          break;
        case 5:
          mask = 123;
          break;
        default:
          mask = 123;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
