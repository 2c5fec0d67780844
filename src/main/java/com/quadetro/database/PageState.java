/*
 * Holds per-page state fields on top of FlowMetrics; two default strings come from a static table
 * that the class initializer unpacks before any instance is built.
 */
package com.quadetro.database;

public class PageState extends FlowMetrics {
	public String title = null;
	public String name = null;
	public Session2 session = null;

	public String url = null;
	public String code = null;
	public Profile account = null;
	public String label = "";
	public String note = "";
	public long timestamp = 0L;
    /**
     * These initializers can read literals because class initialization finishes before any
     * constructor runs.
     */
    public String defaultPage = literals[1];
    public String defaultName = literals[0];

    private static final String[] literals;

    // unpacks the string table: each chunk is prefixed with its length
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0013';
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decodeString3(4, decodeChars(packed.substring(offset, offset + chunkLength)));
            // The char right after each chunk gives the next chunk's length; the loop stops once
            // offset reaches the packed length.
            if ((offset += chunkLength) >= length) break;
            chunkLength = packed.charAt(offset);
        }
        literals = decoded;
    }

	private static char[] decodeChars(String n) {
	   char[] n3 = n.toCharArray();
	   // A one-char chunk gets an extra XOR with 4 before the cyclic pass.
	   if (n3.length < 2)
           n3[0] = ((char) (n3[0] ^ 4));
	   return n3;
	}

	private static String decodeString3(int c, char[] numberOfDecoders) {
	   int i = numberOfDecoders.length;
	   int index = 0;
	   while(true) {
	      if (i <= index) break;
	      char temp = numberOfDecoders[index];
	      int temp2;
	      switch (index % 7) {
		   case 0: temp2 = 97; break;
		   case 1: temp2 = 112; break;
		   case 2: temp2 = 59; break;
		   case 3: temp2 = 46; break;
		   case 4: temp2 = 98; break;
		   case 5: temp2 = 65; break;
		   default: temp2 = 4; break;
		}	  
	      // Each char is XORed with key c and a mask chosen by index mod 7; index 8 uses 112, so
	      // with c = 4 it flips by 116.
	      numberOfDecoders[index] = (char) (temp ^ c ^ temp2);
	      index = index + 1;
	   }
	   return new String(numberOfDecoders).intern();

	}

}
