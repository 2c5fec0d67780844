/*
 * Struts action that forwards each request to one of three targets whose names come from a string
 * table decoded when the class loads. execute first asks RecordSearchHandler.validateRequest. On
 * failure it logs a fatal entry, calls finishRequest and forwards to the failure target. Otherwise
 * it picks the alternative target only when a string request attribute equals a fixed value,
 * records the chosen name back on the request, calls finishRequest and forwards.
 */
package com.quadetro.digitoll.application;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;

/**
 * Validates the request and forwards to a target chosen from a request attribute.
 */
public final class SessionCheckAction2 extends BaseAction {

	// Decoded string constants.
	private static final String[] strings = decodeStrings();
	private static Logger logger = LogManager.getLogger(SessionCheckAction2.class.getName());

	// String constant decoder.
	private static String[] decodeStrings() {
		// Decoding fills the eight slots in order, so an encoded source with more segments than
		// that would raise ArrayIndexOutOfBoundsException.
		String[] decodedStrings = new String[8];
		int currentOffset = 0;
		String source = "";
		int length = source.length();
		// The first segment is 13 characters long; the length of each later segment is read from
		// the single character just before its data.
		int segmentLength = 13;
		int offset = -1;
		outer: while (true) {
			int registerA = 64;
			++offset;
			String segment = source.substring(offset, offset + segmentLength);
			int mode = -1;
			while (true) {
				String decoded = decodeString(registerA, decodeChars(segment));
				// Mode -1 marks the first block, decoded with 64. After that block ends, the
				// second block is decoded with 68 in mode 0, whose branch returns once that block
				// is used up.
				switch (mode) {
					case 0:
						decodedStrings[currentOffset++] = decoded;
						if ((offset += segmentLength) >= length) {
							return decodedStrings;
						}
						segmentLength = source.charAt(offset);
						break;
					default:
						decodedStrings[currentOffset++] = decoded;
						if ((offset += segmentLength) < length) {
							segmentLength = source.charAt(offset);
							continue outer;
						}
						// switch to the second encoded block
						source = "";
						length = source.length();
						segmentLength = 'S';
						offset = -1;
						break;
				}
				registerA = 68;
				++offset;
				segment = source.substring(offset, offset + segmentLength);
				mode = 0;
			}
		}
	}

	public SessionCheckAction2() {
		actionName = strings[5];

	}

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest request, HttpServletResponse response) {
		String S = strings[0];
		ActionMessages localErrors = new ActionMessages();
		if (!RecordSearchHandler.validateRequest(request)) {
			logger.fatal(strings[6]);
			finishRequest(request);
			S = strings[7];
			return (mapping.findForward(S));
		}

		// Maps a missing attribute to an empty string so the equals call below cannot throw.
		String lang = (String) request.getAttribute(strings[2]);
		if (lang == null)
			lang = "";

		if (lang.equals(strings[4]))
			S = strings[3];
		// Exposes the chosen forward name as a request attribute before forwarding.
		request.setAttribute(strings[1], S);

		finishRequest(request);
		return (mapping.findForward(S));
	}

	private static char[] decodeChars(String s) {
		char[] xor = s.toCharArray();
		// A one-character segment gets an extra XOR with 0x16 before the shared mask is applied.
		if (xor.length < 2)
			xor[0] = (char)(xor[0] ^ 0x16);
		return xor;
	}

	private static String decodeString(int n, char[] xor) {
		for (int i = 0, length = xor.length; i < length; i++) {
			char ch = xor[i];
			int key = 0;
			switch (i % 7) {
				case 0:
					key = 70;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 17;
					break;
				case 3:
					key = 121;
					break;
				case 4:
					key = 63;
					break;
				case 5:
					key = 32;
					break;
				default:
					key = 22;
			}
			// Each char is XORed with n ^ key, and key cycles through seven values by position;
			// with n = 64 at i = 0 the mask is 64 ^ 70 = 6, and at i = 7 it is 6 again.
			xor[i] = (char) (ch ^ (n ^ key));
		}
		// Interning makes each decoded constant share the pooled instance of any equal string.
		return new String(xor).intern();
	}

}
