package com.quadetro.netflow.dao2;

import java.util.Hashtable;

/**
 * Table of weights by label.
 */
final class WeightTable extends Hashtable<String, Float>
{
	private static final String[] labels;
	
	/**
	 * Fills the table with the weight of each label.
	 */
	WeightTable()
	{
		{
			put(labels[53], new Float(.4f));
			put(labels[4], new Float(.4f));
			put(labels[55], new Float(.6f));
			put(labels[2], new Float(.6f));
			put(labels[39], new Float(2));
			put(labels[21], new Float(1));
			put(labels[37], new Float(2));
			put(labels[25], new Float(2));
			put(labels[15], new Float(2));
			put(labels[43], new Float(2));
			put(labels[44], new Float(2));
			put(labels[36], new Float(2));
			put(labels[57], new Float(2));
			put(labels[50], new Float(2));
			put(labels[49], new Float(2));
			put(labels[32], new Float(2));
			put(labels[38], new Float(2));
			put(labels[0], new Float(2));
			put(labels[47], new Float(2));
			put(labels[3], new Float(2));
			put(labels[30], new Float(2));
			put(labels[20], new Float(2));
			put(labels[23], new Float(2));
			put(labels[5], new Float(2));
			put(labels[35], new Float(2));
			put(labels[7], new Float(2));
			put(labels[40], new Float(2));
			put(labels[22], new Float(2));
			put(labels[18], new Float(2));
			put(labels[28], new Float(2));
			put(labels[9], new Float(.4f));
			put(labels[27], new Float(.6f));
			put(labels[17], new Float(1));
			put(labels[33], new Float(2));
			put(labels[8], new Float(1));
			put(labels[24], new Float(1));
			put(labels[16], new Float(1));
			put(labels[19], new Float(1));
			put(labels[54], new Float(1));
			put(labels[14], new Float(1));
			put(labels[13], new Float(1));
			put(labels[11], new Float(1));
			put(labels[48], new Float(1));
			put(labels[34], new Float(1));
			put(labels[52], new Float(1));
			put(labels[56], new Float(1));
			put(labels[45], new Float(1));
			put(labels[12], new Float(1));
			put(labels[51], new Float(1));
			put(labels[26], new Float(1));
			put(labels[10], new Float(1));
			put(labels[6], new Float(1));
			put(labels[31], new Float(1));
			put(labels[42], new Float(1));
			put(labels[29], new Float(1));
			put(labels[41], new Float(2));
			put(labels[1], new Float(2));
			put(labels[46], new Float(2));
		}
	}

	/**
	 * Returns char array after applying XOR to first
	 * character if length of s is less than 2.
	 * 
	 * @param s	the encoded chunk
	 * @return	the chars of the chunk
	 */
	private static char[] toDecodeChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 'o';
		
		return chars;
	}

	/**
	 * Returns an interned String after performing an
	 * Exclusive-OR (XOR) on the char array.
	 * 
	 * @param l		the key
	 * @param aChar	the chars to decode, changed in place
	 * @return		the decoded string
	 */
	private static String decodeString(int l, char[] aChar)
	{
		int len = aChar.length;
		for (int i = 0; i < len; i++)
		{
		      switch (i % 7)
		      {
		        case 0: aChar[i] ^= ('q' ^ l); break;
		        case 1: aChar[i] ^= ('C' ^ l); break;
		        case 2: aChar[i] ^= ('\u000B' ^ l); break;
		        case 3: aChar[i] ^= ('\006' ^ l); break;
		        case 4: aChar[i] ^= ('^' ^ l); break;
		        case 5: aChar[i] ^= ('+' ^ l); break;
		        default: aChar[i] ^= ('o' ^ l);
		      }
		}
		
		return new String(aChar).intern();
	}
	
	static
	{
		String[] decoded = new String[58];
		int current = 0;
		String encoded = "";
		int length = encoded.length();
		int chunkSize = 4;
		int key = 47;
		boolean lastPart = false;
		int index = -1;

		// each chunk is preceded by its length, except the first one
		while (true)
		{
			index++;
			decoded[current++] = decodeString(key, toDecodeChars(encoded.substring(index, index + chunkSize)));
			index += chunkSize;
			if (index < length)
			{
				chunkSize = encoded.charAt(index);
				continue;
			}
			if (lastPart)
				break;

			// continue with the second encoded block
			encoded = "";
			length = encoded.length();
			chunkSize = 6;
			index = -1;
			key = 93;
			lastPart = true;
		}
		labels = decoded;
	} // end static init
}
