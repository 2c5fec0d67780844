/*
 * Looks up the latest code for a client during a request. resolveToken takes a JDBC connection and
 * the remote address from request attributes, asks EntryDao for the latest code, and returns it
 * only when it is present and at least 12 characters long. On each failure path it returns null
 * and stores an ActionMessages object under a request attribute. Attribute names, message keys and
 * log text all come from the texts array, which the static block fills, together with the logger,
 * when the class is first loaded.
 */
package com.quadetro.netflow.device;

import java.sql.Connection;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.dao6.EntryDao;
import com.quadetro.digitoll.db.DbException;

public class DeviceLookup {
	private static Logger logger;
	private static final String[] texts;
	
	/**
	 * tokenLength is passed unchanged to findLatestCode; the 12-character minimum checked below is
	 * fixed and does not depend on it.
	 */
	public static String resolveToken(ServletRequest request, String tokenLength) {
		ActionMessages messages = new ActionMessages();
		String remoteAddr = (String) request.getAttribute(texts[12]);
		String token = null;
		
		try {
			EntryDao db = new EntryDao();
			Connection conn = (Connection) request.getAttribute(texts[5]);
			
			// Without a connection no query runs: the failure is logged as fatal and null is
			// returned before the DAO is used.
			if (conn == null) {
				logger.fatal(texts[3]);
				messages.add(texts[2], new ActionMessage(texts[8]));
				request.setAttribute(texts[0], messages);
				return null;
			}
			
			db.setConnection(conn);
			token = db.findLatestCode(tokenLength, remoteAddr);
		} catch (DbException dbException) {
			String error = texts[10];
			logger.fatal(error, dbException);
			messages.add(texts[7], new ActionMessage(texts[4]));
			request.setAttribute(texts[11], messages);
			return null;
		}
		
		// Both rejections store their messages under the same request attribute. A 12-character
		// token passes, and an 11-character one yields null.
		if (token == null) {
			messages.add(texts[9], new ActionMessage(texts[6]));
			request.setAttribute(texts[11], messages);
			return null;
		}
		else if (token.length() < 12) {
			messages.add(texts[1], new ActionMessage(texts[13]));
			request.setAttribute(texts[11], messages);
			return null;
		}
		return token;
	}
	
	static {
		
		// Slots are filled in order. The first loop starts with a chunk length of 30 and key
		// '\054'. Each later chunk length is read from the character right after the previous
		// chunk, which the pos + 1 step then skips. The second loop does the same with a first
		// length of 10 and key '\126'.
		String[] decodedValues = new String[14];
		int valueCount = 0;
		String encodedText = "";
		int textLength = encodedText.length();
		
		int pos = -1;		
		char chunkLength = 30;
		
		// Decode the string fragments
		while (true) {
			
			pos = pos + 1;
			String chunk = encodedText.substring(pos, pos + chunkLength);
			
			char[] chars = chunk.toCharArray();
			// A one-character chunk gets an extra XOR with '\076' before the shared decode step.
			if (chars.length < 2) {
				chars[0] = (char) (chars[0] ^ '\076');
			}
			
			String decodedText = decryptText('\054', chars);
			decodedValues[valueCount++] = decodedText; 	
			if ((pos += chunkLength) >= textLength) {
				encodedText = "";		
				textLength = encodedText.length();
				pos = -1;		
				chunkLength = 10;
				while (true) {
					pos = pos + 1;
					chunk = encodedText.substring(pos, pos + chunkLength);			
					chars = chunk.toCharArray();
					if (chars.length < 2) {
						chars[0] = (char) (chars[0] ^ '\076');
					}					
					decodedText = decryptText('\126', chars);				
					decodedValues[valueCount++] = decodedText; 	
					if ((pos += chunkLength) >= textLength) {
						break;
					}
					chunkLength = encodedText.charAt(pos);		
				}
				break;
			}
			chunkLength = encodedText.charAt(pos);		
		}
		
		// texts and logger are assigned only after decoding finishes, so both are set before any
		// call to resolveToken can run.
		texts = decodedValues;
		logger = LogManager.getLogger(DeviceLookup.class.getName());
	}
	
	// String decryptor
	private static String decryptText(int lastChar, char[] cyphertext) {

		// The input array is overwritten in place and reused as the result buffer. Each char is
		// XORed with lastChar and with one of seven fixed codes chosen by index modulo 7, so index
		// 9 uses the third code (9 % 7 = 2). Applying the same XOR again restores the input, and
		// the result is interned.
		char[] plaintext = cyphertext;
		int modChar = 0, code = 0, val = lastChar, c = plaintext.length;
		while (c > modChar) {
			if ((modChar % 7) == 0) {
			  code = 16;
			} else if ((modChar % 7) == 1) {
			  code = 113;
			} else if ((modChar % 7) == 2) {
			  code = 44;
			} else if ((modChar % 7) == 3) {
			  code = 112;
			} else if ((modChar % 7) == 4) {
			  code = 82;
			} else if ((modChar % 7) == 5) {
			  code = 127;
			} else {
			  code = 62;
			}
			 plaintext[modChar] = (char) (val ^ code ^ plaintext[modChar]);
			 ++modChar;
		  }
		String plainText = new String(plaintext);	
		return plainText.intern();	
	}
}
