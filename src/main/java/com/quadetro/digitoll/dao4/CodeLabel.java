/*
 * Serializable code, label and detail holder that also turns a numeric code into display text
 * through labelFor. The static initializer fills the private names table once, at class load. It
 * slices length-prefixed chunks out of encoded text and passes each chunk through toChars and then
 * decode. labelFor then reads that table by fixed index.
 */
package com.quadetro.digitoll.dao4;

import java.io.Serializable;

public class CodeLabel implements Serializable
{

	public CodeLabel()
	{
	}

	public CodeLabel(int i, String s, String s1)
	{
		setCode(i);
		setLabel(s);
		setDetail(s1);
	}

	public int getCode()
	{
		return code;
	}

	public void setCode(int i)
	{
		code = i;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String s)
	{
		label = s;
	}

	public String getDetail()
	{
		return detail;
	}

	public void setDetail(String s)
	{
		detail = s;
	}

	/**
	 * Only codes 0–4, 6, 12, 13 and 18–20 are looked up in names. Any other value comes back as
	 * its decimal text, so 5 gives "5" and -1 gives "-1".
	 */
	public static String labelFor(int i)
	{
		if (i == 0)
			return names[5];
		if (i == 1)
			return names[10];
		if (i == 2)
			return names[0];
		if (i == 3)
			return names[7];
		if (i == 4)
			return names[4];
		if (i == 6)
			return names[1];
		if (i == 12)
			return names[8];
		if (i == 13)
			return names[9];
		if (i == 18)
			return names[6];
		if (i == 19)
			return names[3];
		if (i == 20)
			return names[2];
		else
			return i + "";
	}


// Builds the string table from two encoded blobs of length-prefixed chunks.
static 
{
	// Eleven slots, matching the indices 0 through 10 that labelFor reads.
	String as[] = new String[11];
	int i = 0;
	String s = "";
	int l = s.length();
	// c is the length of the next chunk. After each chunk, the char at the new offset is read as
	// the following length.
	char c = '\004';
	int k = -1;
	outer: while(true) 
	{
		// The first blob is decoded with key 44 and the second with key 4. j is -1 while reading
		// the first blob and 0 while reading the second.
		int key = 44;
		k++;
		String s1 = s.substring(k, k + c);
		int j = -1;				
		while(true) 
		{	
			String s2 = decode(key, toChars(s1));
			switch(j)
			{
			case 0: // '\0'
				as[i++] = s2;
				if((k += c) < l) 
				{
					c = s.charAt(k);
					break;
				}
				// names is published only after the second blob is used up.
				names = as;
				break outer;
			default:
				// First-blob chunk: if more text remains, the outer loop restarts for the next
				// chunk. Otherwise s switches to the second blob with a starting chunk length of
				// 2.
				as[i++] = s2;
				if((k += c) < l) 
				{
					c = s.charAt(k);
					continue outer;
				}
				s = "";
				l = s.length();
				c = '\002';
				k = -1;
				break;
			}
			key = 4;
			k++;
			s1 = s.substring(k, k + c);
			j = 0;
		}
	}
}
	/**
	 * A one-char chunk gets an extra XOR with 0x26 before decode runs.
	 */
	private static char[] toChars(String s)
{
    char ac[] = s.toCharArray();
    if(ac.length < 2)
        ac[0] ^= 0x26;
    return ac;
}

// XORs each char with the key and a mask that rotates every seven chars.
private static String decode(int i, char ac[])
{
    // Each char is XORed with key ^ mask, where the mask cycles through 30, 50, 59, 41, 114, 117,
    // 38 by position mod 7. For example, position 8 uses 50. The result is interned.
    int l = ac.length;
    int k = 0;
    do
    {
        if(l <= k)
            break;
        int j;
        switch(k % 7)
        {
		case 0: // '\0'
		    j = 30;
		    break;

		case 1: // '\001'
		    j = 50;
		    break;

		case 2: // '\002'
		    j = 59;
		    break;

		case 3: // '\003'
		    j = 41;
		    break;

		case 4: // '\004'
		    j = 114;
		    break;

		case 5: // '\005'
		    j = 117;
		    break;

		default:
		    j = 38;
		    break;
		}
        ac[k] ^= i ^ j;
        k++;
	} while(true);

	return new String(ac).intern();
}
	private static final long serialVersionUID = 9046366297214276002L;
	private int code;
	private String label;
	private String detail;
	private static final String names[];
    

}
