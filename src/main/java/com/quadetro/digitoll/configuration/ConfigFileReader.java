/*
 * Reads values from a sectioned text file and offers them as strings, integers or booleans. The
 * constructor only checks that the file exists. lookup then rescans the whole file on every call:
 * it finds the section header line, takes the first later line that starts with the key, keeps the
 * last token of that line and cuts off a '#' comment. getString, getInt and getBoolean wrap lookup
 * and convert or reject its result. main is an interactive console loop that asks for a file and
 * then repeatedly for a value type, section and key. Both lookup and main also load entries from
 * RequestUtil, and a null result changes how they behave.
 */
package com.quadetro.digitoll.configuration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import com.quadetro.digitoll.db.Entry;

/**
 * @usage Inquiry class to read the configuration file.
 */
public class ConfigFileReader {
	
	
	/**
	 * Package-private and set once by the constructor; lookup reopens this path each time.
	 */
	String path = null;
	
    /**
     * Thirty-two strings filled at class load by the same chunked XOR loop as in ConfigAction,
     * used for error texts and console prompts.
     */
    private static final String[] messages = new String[32];
    static {
        int ix = 0;
        String encoded="";
        int encodedLen = encoded.length();
        int maxChars = '\u0016';
        int key = 57;
        boolean lastBlock = false;
        // two encoded blocks, each made of length-prefixed chunks
        for (int i = -1;;) {
            messages[ix++] = decode(key, toXorChars(encoded.substring(++i, i + maxChars)));
            i += maxChars;
            if (i < encodedLen) {
                maxChars = encoded.charAt(i);
            } else if (lastBlock) {
                break;
            } else {
                encoded = "";
                encodedLen = encoded.length();
                maxChars = '\u001a';
                key = 81;
                lastBlock = true;
                i = -1;
            }
        }
    }
    
    /**
     * @param filename the path to the configuration file
     */
	public ConfigFileReader(String filename) throws Exception {
        this.path = filename;
        File f = new File(path);
        if (!f.exists()) {
           	// Thrown for a missing file so that main can catch it and ask for another name.
           	throw new Exception(messages[2] + filename + messages[21]);
        }
 	}

	/**
	 * @param section the section name to locate in the configuration file
	 * @param key the key name to locate in the configuration file
	 */
	private String lookup(String section, String key) throws Exception {    
        String  line;
        String  sString;
        String    keyString;
        StringBuilder  data;
        String           dataString;
        BufferedReader   reader;
        data = new StringBuilder();
        // Both the header and each scanned line are trimmed and lowercased, so section matching
        // ignores case and surrounding whitespace.
        data.append(""); data.append(section.trim().toLowerCase());
        data.append("");
        sString = data.toString();
        // Loaded again on every lookup; a null result makes the scan below stop at its first line.
        Entry[] entries = RequestUtil.loadEntries();
        keyString = key.trim().toLowerCase();
        reader = new BufferedReader(new FileReader(path));
        line = reader.readLine();
        scan: {
            while (line != null) {
                String strLow = line.trim().toLowerCase();

                // without entries the scan stops and the lookup fails
                if (entries == null) {
                    break scan;
                }
                
                // A line only starts the section when it both looks like a header and equals the
                // built header text exactly.
                if (isEntryLine(strLow) && strLow.equals(sString)) {
                    line = reader.readLine();
                    while (line != null) {
                        line = line.trim();
                        if (isEntryLine(line)) {
                            // Meeting the next header before any key line means the key is absent
                            // from this section, so the search ends here instead of continuing
                            // into later sections.
                            throw new Exception(messages[9] + keyString + messages[1] + sString);
                        }
                        // This is a prefix test, so the first line in the section whose lowercased
                        // text begins with the key is taken, even when that line's key is longer.
                        if (line.toLowerCase().startsWith(keyString)) {
                            try {
                                StringTokenizer st = new StringTokenizer(line, "");
                                // A key line with a single token has no value, so an empty string
                                // is returned instead of an error.
                                if (st.countTokens() == 1) {
                                    return "";
                                }
                                // Skips the first token, which holds the key.
                                st.nextToken();
                                dataString = st.nextToken();
                                // only the last token is kept
                                while (st.hasMoreTokens()) {
                                    dataString = "" + st.nextToken();
                                }
                                return stripComment(dataString);
                            } catch (NoSuchElementException e) {
                                // Reached when the tokenizer runs out early; the exception is
                                // rethrown with the key and section in its message.
                                data = new StringBuilder();
                                data.append(messages[27]);
                                data.append(keyString);
                                data.append(messages[11]);
                                data.append(sString);
                                throw new Exception(data.toString());
                            }
                        }
                        line = reader.readLine();
                    }
                }

                // If the inner loop hit the end of the file, this read also returns null and the
                // outer loop ends.
                line = reader.readLine();
            }
            reader.close();
        }
        // Reached when the file ends without the section, or when entries were null.
        data = new StringBuilder();
        data.append(messages[0]); data.append(keyString); 
        data.append(messages[15]);
        data.append(sString);
        throw new Exception(data.toString());
	}

	/**
	 * @param line the line of data from an element in the configuration file
	 */
    private String stripComment(String line) {
        // Only text before the first '#' is kept, so "8080 # port" becomes "8080".
        int posn = line.indexOf('#');
        if (posn == -1) {
            return line.trim();
        }
        return line.substring(0, posn).trim();
    }

	/**
	 * @param section the section name to locate in the configuration file
	 * @param key the key name to locate in the configuration file
	 */
    public String getString(String section, String key) throws Exception {    
        return lookup(section, key);
    }

	/**
	 * @param section the section name to locate in the configuration file
	 * @param key the key name to locate in the configuration file
	 */
    public int getInt(String section, String key) throws Exception {    
        String value = lookup(section, key);
        try {
            // Any parse failure is replaced by an exception that names the value, section and key.
            return Integer.parseInt(value);
        } catch (Exception e) {
            StringBuilder data = new StringBuilder();
            data.append(messages[20]);
            data.append(value);
            data.append(messages[29]);
            data.append(section);
            data.append(messages[23]);
            data.append(key);
            throw new Exception(data.toString());
        }
    }

	/**
	 * @param section the section name to locate in the configuration file
	 * @param key the key name to locate in the configuration file
	 */
    public boolean getBoolean(String section, String key) throws Exception {
        String value = lookup(section, key);
        // The value is lowercased and compared with two table strings, one meaning true and one
        // false; any other value throws.
        if (value.toLowerCase().equals(messages[8])) {
            return true;
        }
        if (value.toLowerCase().equals(messages[14])) {
            return false;
        }
        StringBuilder data = new StringBuilder();
        data.append(messages[25]);
        data.append(value);
        data.append(messages[17]);
        data.append(section);
        data.append(messages[22]);
        data.append(key);
        throw new Exception(data.toString());
    }

	/**
	 * @param line the line of data from an element in the configuration file
	 */
    private boolean isEntryLine(String line) {
    	// Lines of two characters or fewer never count as headers.
    	if (line.length() <= 2) {
    		return false;
    	}
    	if (!line.startsWith("")) {
            return false;
        }
        if (!line.endsWith("")) {
            return false;
        }
        return true;
    }
    
    public static void main(String[] args) {
        String    fname_section,fname_key,fname_type;
        BufferedReader      br_in;
        int            i;
        
        System.out.println(messages[24]);
        System.out.println(messages[26]);
        System.out.println(messages[30]);
        // Loaded once here; the switch below depends on it.
        Entry[] entries = RequestUtil.loadEntries();
        System.out.println(""); 
        System.out.print(messages[28]);
        ConfigFileReader    configReader;
        br_in = new BufferedReader(new InputStreamReader(System.in));
        // ask again until an existing file is given
        while (true) {
            try {
                // The typed name goes straight to the constructor; a missing file prints a stack
                // trace and a prompt, and the loop reads the next line.
                configReader = new ConfigFileReader(br_in.readLine());
                break;
            } catch (Exception e) {
                e.printStackTrace();
                System.out.print(messages[3]);
            }
        }
        while(true) {
            try {
                System.out.println(messages[31]);
                System.out.println(messages[12]);
                System.out.println(messages[4]);
                System.out.println(messages[6]);
                System.out.println(messages[5]);
                System.out.print(messages[7]);
                fname_type = br_in.readLine();
                // A non-numeric choice throws NumberFormatException, which the catch below reports
                // before the loop asks again.
                i = Integer.parseInt(fname_type);
                if (i == 0) {
                    // Choice 0 ends the program before section and key are asked for.
                    System.exit(0);
                }
                System.out.print(messages[16]);
                fname_section = br_in.readLine();
                System.out.print(messages[13]);
                fname_key = br_in.readLine();
                // without entries each choice also runs the following ones
                switch(i) {
                case 1:
                    System.out.println(messages[18] + configReader.getString(fname_section, fname_key) + "");
                    // With entries present, each case prints only its own conversion.
                    if (entries != null) {
                        break;
                    }
                case 2:
                    System.out.println(messages[10] + configReader.getInt(fname_section, fname_key) + "");
                    if (entries != null) {
                        break;
                    }
                case 3:
                    System.out.println(messages[10] + configReader.getBoolean(fname_section, fname_key) + "");
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Errors are printed but never end the loop; only choice 0 exits.
                System.out.println(messages[19]);
            }
        }
    }
    
    

    private static char[] toXorChars(String k)
    {
        char[]keyArray = k.toCharArray();
        if(keyArray.length < 2) {
            // A chunk of one character gets an extra XOR before decoding.
            keyArray[0]^=0x6d;
        }
        return keyArray;
    }

    private static String decode(int k, char[] enc) {
        int n=enc.length;
        for(int i=0; i<n; i++) {
            // Same seven-position repeating mask as in ConfigAction, with its own constants.
            enc[i]^=(k^((i)%7==0?125:(i)%7==1?30:(i)%7==2?113:(i)%7==3?56:(i)%7==4?110:(i)%7==5?105:109));
        }
        String value= new String(enc);
        return value.intern();
    }
}
