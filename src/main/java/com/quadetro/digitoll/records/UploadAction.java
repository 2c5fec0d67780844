/*
 * Handles an upload request: when the action parameter names the upload command, it takes the file
 * from the UploadForm, accepts it by content type or by file name ending, reads its bytes and
 * passes them to RecordActions.processUpload; for any other action the buffer passed stays null.
 * The static block must fill texts before any constructor or executeAction call, since every
 * parameter name, attribute key, message key and forward name comes from that table. Each failure
 * path logs, saves its errors when there are any, calls finishRequest and returns a named forward.
 */
package com.quadetro.digitoll.records;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.upload.FormFile;

import com.quadetro.digitoll.db.BaseAction;
import com.quadetro.digitoll.db.Record;
import com.quadetro.digitoll.db.UploadForm;

public final class UploadAction extends BaseAction
{
	/**
	 * Holds 26 strings, filled in order by the first pass and then the second, and read only by
	 * fixed index.
	 */
	private static final String[] texts;
	private static Logger log;
	static {
		// decodes the string table in two passes with different keys
		String[] strings = new String[26];
		int index = 0;
		String source = "";
		int sourceLength = source.length();
		// Length of the first chunk only; every later chunk is preceded in source by one char
		// holding its length.
		char chunkLen = 38;
		int pos = -1;
		main_loop: for(;;) {
			int key = 63;
			pos++;
			String chunk = source.substring(pos, pos + chunkLen);
			// Mode -1 is the first pass with key 63; mode 0 is the second pass, which loops inside
			// mode_switches so that key keeps 72 instead of being reset to 63 by main_loop.
			int mode = -1;
			mode_switches: for(;;) {
				String decoded = decodeString(key, toXorChars(chunk));
				switch(mode) {
				case 0:
					strings[index++] = decoded;
					// Worked case: a chunk at 0 of length 38 ends at 38; if 38 is below
					// sourceLength, the char at 38 gives the next length and that chunk starts at
					// 39.
					if ((pos += chunkLen) < sourceLength) {
						chunkLen = source.charAt(pos);
						key = 72;
						pos++;
						chunk = source.substring(pos, pos + chunkLen);
						mode = 0;
						continue mode_switches;
					}
				   
					// create and store a string array:
					texts = strings;
					log = LogManager.getLogger(
						UploadAction.class.getName());
					break main_loop;
				default:
					strings[index++] = decoded;
					if ((pos += chunkLen) < sourceLength) {
						chunkLen = source.charAt(pos);
						continue main_loop;
					}
				   
					// decode the second table with other parameters:
					source = "";
					sourceLength = source.length();
					chunkLen = 12;
					pos = -1;
					key = 72;
					pos++;
					chunk = source.substring(pos, pos + chunkLen);
					mode = 0;
					continue mode_switches;
				}
			}
		}
	}
	

	public UploadAction()
	{
		forward = texts[13];
	}
	
	@Override
	public ActionForward executeAction(
		ActionMapping mapping, ActionForm form, 
		HttpServletRequest request, 
		HttpServletResponse response)
	{
		// Loaded before processing and used only to choose the forward after a successful upload.
		Record[] records = RecordDao.getRecords();
		ActionMessages errors = new ActionMessages();
	
		FormFile file = null;
		String forward = texts[8];
		// Starts empty so that the attribute is present on every path, including the early error
		// returns.
		request.setAttribute( texts[19], "" );

		String action = request.getParameter( texts[9] );
		if ( action == null ) {
			action = "";
		}
		byte[] buffer = null;
		// Only this command reads the form file; anything else reaches processUpload with a null
		// buffer.
		if ( action.equals(texts[11]) ) {
			file = ((UploadForm)form).getFile();

			if (file == null) {
				log.fatal(texts[0]);
				errors.add(texts[10], 
					new ActionMessage(texts[14]));
				saveErrors(request, errors);
				finishRequest(request);
				return(mapping.findForward(texts[24]));
			}
			
			String contentType = file.getContentType();
			if (contentType.toLowerCase().equals(texts[16]) == false) {
				// other content types are accepted by file name only
				String fileName = file.getFileName();
				// A file whose type does not match must still have this name ending, or it is
				// rejected before its data is read.
				if ((!fileName.toLowerCase().endsWith(texts[25]))) {
					log.fatal(texts[18]);
					errors.add( texts[21], 
						new ActionMessage(texts[4]));
					saveErrors(request, errors);
					finishRequest(request);
					return(mapping.findForward(texts[3]));
				}
			}
			try {
				buffer = file.getFileData();
			}
			catch (IOException e) {
				log.fatal(texts[23], e);
				errors.add(
					texts[10], new ActionMessage(texts[15]));
				saveErrors(request, errors);
				finishRequest(request);
				return(mapping.findForward(texts[24]));
			}
		}
		if (RecordActions.processUpload(request, buffer) == true) {
			String atr = (String) request.getAttribute(texts[12]);
			if (atr == null) atr = "";
			if (atr.equals(texts[22])) {
				forward = texts[5];
			}
			// without loaded records the second attribute value is checked as well
			if ((records == null || !atr.equals(texts[22])) && atr.equals(texts[20])) {
				forward = texts[7];
				request.setAttribute(texts[2], texts[6]);
			}
			// Records the chosen forward name in the request as well as returning it.
			request.setAttribute(texts[17], forward);
			finishRequest(request);
			return(mapping.findForward(forward));
		} else {
			log.fatal(texts[1]);
			finishRequest(request);
			return(mapping.findForward(texts[24]));
		}
	}



	/**
	 * Copies the chunk into a new array; a one-char chunk is first xored with 77.
	 */
	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char)((int)chars[0] ^ 77);
		}
		return chars;
	}
	/**
	 * Xors each char in place with key ^ keymod, where keymod cycles through seven values by
	 * index; for example index 9 gives 9 % 7 = 2, keymod 125, and with key 63 a mask of 66. The
	 * result is interned.
	 */
	private static String decodeString(int key, char[] chars) {
		for(int i = 0, len = chars.length; i < len; ++i) {
			// xor-based decoding
			int keymod;
			switch(i % 7) {
			case 0:
				keymod = 122;
				break;
			case 1:
				keymod = 106;
				break;
			case 2:
				keymod = 125;
				break;
			case 3:
				keymod = 78;
				break;
			case 4:
				keymod = 39;
				break;
			case 5:
				keymod = 103;
				break;
			default:
				keymod = 77;
				break;
			}
			chars[i] ^= key ^ keymod;
		}
		return new String(chars).intern();
	}
}
