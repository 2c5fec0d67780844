/*
 * Serializable id, name and value item that can also render a list of items into one text.
 * toHtmlOptions writes an opening part built from the element name and the selected id, one entry
 * per item carrying that item's id and name, and then a closing fragment. Every literal piece
 * comes from labels, which the static block fills when the class loads.
 */
package com.quadetro.netflow.device;

import java.io.Serializable;
import java.util.ArrayList;

public class OptionItem implements Serializable {
	
	private static final long serialVersionUID = 9046366297214273001L;
	private int id;
	private String name;
	public String value;
	
	public OptionItem() {
		
	}
	
	public OptionItem(int id, String name, String value) {
		this.setId(id);
		this.setName(name);
		this.value = value;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

    
    /**
     * dummy chooses between two sets of opening fragments, and in either set an id of 0 adds one
     * extra fragment to the leading part. An item receives labels[8] only when its id equals id.
     * For example, id 3 with items of ids 1 and 3 marks only the second item and adds nothing
     * extra to the opening. An empty list yields only the opening and closing parts, and
     * optionItems must not be null because size() is called on it.
     */
    public static String toHtmlOptions(ArrayList<OptionItem> optionItems,
    		int id, String element, boolean dummy) {
    	StringBuffer s = new StringBuffer();

        if (dummy) {
            s.append(labels[0] + element + labels[15] + id + labels[7]);
            s.append(labels[4] + (id == 0 ? labels[11] : "") + labels[1]);
        } else {
            s.append(labels[5] + element + labels[13] + id + labels[16]);
            s.append(labels[12] + (id == 0 ? labels[8] : "") + labels[3]);
        }
        for (int i = 0; i < optionItems.size(); i++) {
        	OptionItem optionItem = optionItems.get(i);
        	s.append(labels[10] + optionItem.getId() + labels[6] + (optionItem.getId() == id ? labels[8] : "") + labels[9] + optionItem.getName() + labels[2]);
        }
        
        s.append(labels[14]);
        
        return s.toString();
    }
    
    private static final String[] labels;
    
    static {
    	// The decoding follows the same scheme as DeviceLookup. The first chunk has length 37 and
    	// key '\165', and the second segment starts with length 9 and key '\063'. Each later
    	// length is read from the char after the previous chunk, and results fill the 17 slots in
    	// order.
    	String[] decodedStrings2 = new String[17];
		int i = 0;
		String string = "";
		int textLength = string.length();
		int pos = -1;
		char chunkLength = 37;
		
		// Decode the string fragments
		while (true) {
			pos = pos + 1;
			String chunk = string.substring(pos, pos + chunkLength);
			char[] seedChars2 = chunk.toCharArray();
			// A one-character chunk is XORed with 'G' before the shared decode step.
			if (seedChars2.length < 2) {
				seedChars2[0] = (char) (seedChars2[0] ^ 'G');
			}
			String decodedString2 = decrypt2('\165', seedChars2);
			decodedStrings2[i++] = decodedString2; 	
			if ((pos += chunkLength) >= textLength) {
				string = "";
				textLength = string.length();
				pos = -1;
				chunkLength = 9;
				while (true) {
					pos = pos + 1;
					chunk = string.substring(pos, pos + chunkLength);
					seedChars2 = chunk.toCharArray();
					if (seedChars2.length < 2) {
						seedChars2[0] = (char) (seedChars2[0] ^ 'G');
					}
					decodedString2 = decrypt2('\063', seedChars2);
					decodedStrings2[i++] = decodedString2;
					if ((pos += chunkLength) >= textLength) {
						break;
					}
					chunkLength = string.charAt(pos);
				}
				break;
			}
			chunkLength = string.charAt(pos);
		}
		
		labels = decodedStrings2;   
	}
    
    /* Decryptor2 */
    private static String decrypt2(int lastChar, char[] cyphertext) {
    	// Works like DeviceLookup.decryptText but with a different seven-code cycle. Each char is
    	// XORed in place with lastChar and the code for its index modulo 7, and the interned
    	// result is returned.
    	char[] plaintext = cyphertext;
		int i = 0, code = 0, val = lastChar, c = plaintext.length;
		while (c > i) {
			if ((i % 7) == 0) {
			  code = 76;
			} else if ((i % 7) == 1) {
			  code = 113;
			} else if ((i % 7) == 2) {
			  code = 6;
			} else if ((i % 7) == 3) {
			  code = 91;
			} else if ((i % 7) == 4) {
			  code = 4;
			} else if ((i % 7) == 5) {
			  code = 7;
			} else {
			  code = 71;
			}
			 plaintext[i] = (char) (val ^ code ^ plaintext[i]);
			 ++i;
		  }
		String plainText = new String(plaintext);	
		return plainText.intern();		
    }
}
