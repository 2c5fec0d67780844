package com.quadetro.digitoll.dao;

import java.util.Hashtable;

final class EndpointTable extends Hashtable<String, Placeholder> {
   private static final String[] strings;

   // Decodes the packed string table: each chunk is prefixed by its length and XOR-masked with a per-block key.
   static {
      String[] decoded = new String[76];
      int index = 0;
      String packed = "";
      int length = "".length();
      char chunkLength = '<';
      int position = -1;
      outer:
      while (true) {
         int key = 67;
         position++;
         String chunk = packed.substring(position, position + chunkLength);
         int stage = -1;
         while (true) {
            String value = decrypt(key, prepare(chunk));
            switch (stage) {
               case 0:
                  decoded[index++] = value;
                  if ((position += chunkLength) < length) {
                     chunkLength = packed.charAt(position);
                     break;
                  }
                  strings = decoded;
                  break outer;
               default:
                  decoded[index++] = value;
                  if ((position += chunkLength) < length) {
                     chunkLength = packed.charAt(position);
                     continue outer;
                  }
                  packed = "";
                  length = "".length();
                  chunkLength = '\u0005';
                  position = -1;
                  break;
            }
            key = 23;
            position++;
            chunk = packed.substring(position, position + chunkLength);
            stage = 0;
         }
      }
   }

   EndpointTable() {
      Placeholder entry1 = new Placeholder();
      entry1.token = strings[29];
      entry1.shortValue = strings[3];
      entry1.firstValue = strings[36].replace(strings[19], strings[53]);
      entry1.defaultValue = strings[65].replace(strings[24], strings[72]);
      this.put(strings[15], entry1);
      Placeholder entry2 = new Placeholder();
      entry2.token = strings[8];
      entry2.shortValue = strings[9];
      entry2.firstValue = strings[13].replace(strings[24], strings[42]);
      entry2.defaultValue = strings[58].replace(strings[24], strings[26]);
      this.put(strings[31], entry2);
      Placeholder entry3 = new Placeholder();
      entry3.token = strings[27];
      entry3.shortValue = strings[57];
      entry3.firstValue = strings[13].replace(strings[24], strings[12]);
      entry3.defaultValue = strings[58].replace(strings[24], strings[6]);
      this.put(strings[17], entry3);
      Placeholder entry4 = new Placeholder();
      entry4.token = strings[38];
      entry4.shortValue = strings[51];
      entry4.firstValue = strings[13].replace(strings[24], strings[20]);
      entry4.defaultValue = strings[58].replace(strings[24], strings[54]);
      this.put(strings[69], entry4);
      Placeholder entry5 = new Placeholder();
      entry5.token = strings[44];
      entry5.shortValue = strings[45];
      entry5.firstValue = strings[13].replace(strings[24], strings[47]);
      entry5.defaultValue = strings[58].replace(strings[24], strings[74]);
      this.put(strings[50], entry5);
      Placeholder entry6 = new Placeholder();
      entry6.token = strings[32];
      entry6.shortValue = strings[52];
      entry6.firstValue = strings[13].replace(strings[24], strings[73]);
      entry6.defaultValue = strings[58].replace(strings[24], strings[71]);
      this.put(strings[40], entry6);
      Placeholder entry7 = new Placeholder();
      entry7.token = "";
      entry7.shortValue = "";
      entry7.firstValue = "";
      entry7.defaultValue = "";
      this.put(strings[56], entry7);
      Placeholder entry8 = new Placeholder();
      entry8.token = strings[37];
      entry8.shortValue = strings[62];
      entry8.defaultValue = strings[67];
      this.put(strings[16], entry8);
      Placeholder entry9 = new Placeholder();
      entry9.token = strings[25];
      entry9.shortValue = strings[10];
      entry9.defaultValue = strings[18];
      this.put(strings[63], entry9);
      Placeholder entry10 = new Placeholder();
      entry10.token = strings[64];
      entry10.shortValue = strings[7];
      entry10.defaultValue = strings[1];
      this.put(strings[21], entry10);
      Placeholder entry11 = new Placeholder();
      entry11.token = "";
      entry11.shortValue = "";
      entry11.firstValue = "";
      entry11.defaultValue = "";
      this.put(strings[2], entry11);
      Placeholder entry12 = new Placeholder();
      entry12.token = strings[11];
      entry12.shortValue = strings[61];
      entry12.defaultValue = strings[48];
      this.put(strings[39], entry12);
      Placeholder entry13 = new Placeholder();
      entry13.token = strings[22];
      entry13.shortValue = strings[4];
      entry13.firstValue = strings[13].replace(strings[24], strings[74]);
      entry13.defaultValue = strings[58].replace(strings[24], strings[74]);
      this.put(strings[23], entry13);
      Placeholder entry14 = new Placeholder();
      entry14.token = strings[59];
      entry14.shortValue = strings[34];
      entry14.firstValue = strings[13].replace(strings[24], strings[71]);
      entry14.defaultValue = strings[58].replace(strings[24], strings[71]);
      this.put(strings[28], entry14);
      Placeholder entry15 = new Placeholder();
      entry15.token = "";
      entry15.shortValue = "";
      entry15.firstValue = "";
      entry15.defaultValue = "";
      this.put(strings[75], entry15);
      Placeholder entry16 = new Placeholder();
      entry16.token = strings[60];
      entry16.shortValue = strings[4];
      entry16.firstValue = strings[13].replace(strings[24], strings[74]);
      entry16.defaultValue = strings[58].replace(strings[24], strings[74]);
      this.put(strings[49], entry16);
      Placeholder entry17 = new Placeholder();
      entry17.token = strings[33];
      entry17.shortValue = strings[34];
      entry17.firstValue = strings[13].replace(strings[24], strings[71]);
      entry17.defaultValue = strings[58].replace(strings[24], strings[71]);
      this.put(strings[35], entry17);
      Placeholder entry18 = new Placeholder();
      entry18.token = "";
      entry18.shortValue = "";
      entry18.firstValue = "";
      entry18.defaultValue = "";
      this.put(strings[30], entry18);
      Placeholder entry19 = new Placeholder();
      entry19.token = strings[41];
      entry19.shortValue = strings[0];
      entry19.firstValue = strings[66] + strings[13].replace(strings[24], strings[74]) + strings[68] + strings[13].replace(strings[24], strings[71]) + "";
      entry19.defaultValue = strings[43] + strings[58].replace(strings[24], strings[74]) + strings[55] + strings[58].replace(strings[24], strings[71]) + "";
      this.put(strings[14], entry19);
      Placeholder entry20 = new Placeholder();
      entry20.token = strings[46];
      entry20.shortValue = strings[70];
      entry20.firstValue = strings[43] + strings[13].replace(strings[24], strings[71]) + strings[55] + strings[13].replace(strings[24], strings[74]) + "";
      entry20.defaultValue = strings[43] + strings[58].replace(strings[24], strings[71]) + strings[55] + strings[58].replace(strings[24], strings[74]) + "";
      this.put(strings[5], entry20);
   }

   private static char[] prepare(String chunk) {
      char[] chars = chunk.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0xa;
      }

      return chars;
   }

   private static String decrypt(int key, char[] chars) {
      int length = chars.length;
      int position = 0;

      while (length > position) {
         int mask;
         switch (position % 7) {
            case 0:
               mask = 86;
               break;
            case 1:
               mask = 91;
               break;
            case 2:
               mask = 50;
               break;
            case 3:
               mask = 59;
               break;
            case 4:
               mask = 101;
               break;
            case 5:
               mask = 21;
               break;
            default:
               mask = 10;
               break;
         }
         chars[position] = (char) (chars[position] ^ (key ^ mask));
         ++position;
      }

      return new String(chars).intern();
   }
}
