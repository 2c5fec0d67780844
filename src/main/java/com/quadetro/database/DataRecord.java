package com.quadetro.database;

import java.io.Serializable;

/**
 * Data transfer object.
 */
public class DataRecord implements Serializable {

   private static final long serialVersionUID = 9146366297214278002L;
   
   private final static String[]  decodedStrings;

   static {
      // Each packed string holds chunks prefixed by their length char; every chunk is decoded with its pack's key
      String[] values = new String[5];
      int count = 0;
      String packed = "";
      char chunkLength = '\u0019';
      int pos = 0;
      while (true) {
         values[count++] = decode(47, toXorChars(packed.substring(pos, pos + chunkLength)));
         pos += chunkLength;
         if (pos >= packed.length()) break;
         chunkLength = packed.charAt(pos++);
      }
      packed = "";
      chunkLength = '\u0007';
      pos = 0;
      while (true) {
         values[count++] = decode(107, toXorChars(packed.substring(pos, pos + chunkLength)));
         pos += chunkLength;
         if (pos >= packed.length()) break;
         chunkLength = packed.charAt(pos++);
      }
      decodedStrings = values;
   }

   private static char[] toXorChars(String s){
       char[] inputData = s.toCharArray();
       
       if(inputData.length  < 2)
          inputData[0] ^= 74;
       
	   	return inputData;
   }

   private static String decode(int key, char[] inputValues){
      
         for(int i=0; i < inputValues.length; i++)
           switch(i % 7){
            case 0: inputValues[i] ^= key ^ 84; break;
            case 1: inputValues[i] ^= key ^ 44; break;
            case 2: inputValues[i] ^= key ^ 40; break;
            case 3: inputValues[i] ^= key ^ 63; break;
            case 4: inputValues[i] ^= key ^ 85; break;
            case 5: inputValues[i] ^= key ^ 42; break;
           default: inputValues[i] ^= key ^ 74;} // case
             
      return (new String(inputValues)).intern();
         
    } /* decode */    
   
    public String code = "";
 	public String label = decodedStrings[4];

    public String title = "";
    public String subject = "";
    public String description = decodedStrings[1];
    
    public String tag = "";
    public byte mode= 0;
    public byte level = 0;
    public byte tier = 0;      
    public int rank = 0;

    public int width = 0;
    public int height = 0;
    public int order =0;
    public int size = 0;
 
    public int count = 0;
    public int limit = 0;
    public int offset = 0;
    public int minimum =0;
    public int maximum =0;
    public int slot =0;
    public int status = 0;
    public int flags = 0;
    public long total = 0;
    public long baseValue = 0;
    public long expiry = -1;
    public long timestamp = -1;
    public String footer = "";                
    public String remark = "";
    public String detail = "";
    public String summary = decodedStrings[0];    
    

    public String kind = "";
    public String category = "";
    public String owner;
    public String marker;
    public String target = decodedStrings[2];
    public String prefix = "";
    public String suffix = "";
    public String primary = decodedStrings[1];
    public String secondary = decodedStrings[1];
    public String region = decodedStrings[1];
    public String zone = decodedStrings[1];    
    public String source = "";
    public String origin = "";
    public String group = "";
    public String note = "";
    public String alias = "";                
    public String reference = "";                
    
    
    public DataRecord(){ label = decodedStrings[3]; }
    
}
