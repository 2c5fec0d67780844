/*
 * Public fields hold an option's id, name, value and description. The default description is
 * decoded once at class load from a literal, using an XOR mask that repeats every seven positions.
 */
package com.quadetro.digitoll.configuration;

/**
 * @usage Data object that holds configuration option values.
 */
public class ConfigOptions {
	
	
	private static final String defaultKey = decode(106, toXorChars(""));
	
	public int id = 0;
	public String name = "", value = "";
	public String description = defaultKey;

    private static char[] toXorChars(String k)
    {
        char[]keyArray = k.toCharArray();
        // A one-character literal gets an extra XOR before the mask is applied.
        if(keyArray.length < 2) {
            keyArray[0]^=0x54;
        }
        return keyArray;
    }

    private static String decode(int k, char[] enc) {
        int keyLen = enc.length;
        for(int i=0; i<keyLen; i++) {
            enc[i]^=(k^((i)%7==0?9:(i)%7==1?85:(i)%7==2?34:(i)%7==3?92:(i)%7==4?106:(i)%7==5?120:84));
        }
        String value= new String(enc);
        return value.intern();
    }
}
