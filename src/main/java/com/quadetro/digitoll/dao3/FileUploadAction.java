/*
 * Handles a Struts upload request: when the parameter named by strings[5] equals strings[9], it
 * takes the file from the UploadForm, accepts it by content type or file-name suffix, logs its
 * name and size and reads its bytes. Those bytes, or null when that branch did not run, go to
 * RecordUploadAction.handleUpload. On success a forward name is picked from a request attribute,
 * stored back on the request and followed. On failure, or when the file is missing, rejected or
 * unreadable, a fixed forward is used. Each return calls finishRequest first.
 */
package com.quadetro.digitoll.dao3;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.quadetro.digitoll.db.BaseAction;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.db.UploadForm;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.upload.FormFile;

public class FileUploadAction extends BaseAction {
	private static Logger logger;
	private static final String[] strings;
	static {
		// The second unpack starts at the index the first one returns, so together they fill the
		// 27 slots in order; the logger is assigned after the strings.
		String[] values = new String[27];
		int index = unpack(values, 0, "", '(', 11);
		unpack(values, index, "", '\u0017', 26);
		strings = values;
		logger = LogManager.getLogger(FileUploadAction.class.getName());
	}

    public FileUploadAction() {
		actionName = strings[24];
	}

	@Override
	public ActionForward handleRequest(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		DbException[] exceptions = RecordCache.getCache();
		ActionMessages errors = new ActionMessages();
		String forward = strings[19];
			byte[] fileData = null;
			String action = request.getParameter(strings[5]);
			if (action == null) action = "";
			if (action.equals(strings[9])) {
				UploadForm uploadForm = (UploadForm) form;
				FormFile file = uploadForm.getFile();
				if (file == null) {
					logger.fatal(strings[13]);
					errors.add(strings[18], new ActionMessage(strings[11]));
					saveErrors(request, errors);
					finishRequest(request);
					return (mapping.findForward(strings[8]));
				}
				// A file is turned away only when both the lowercased content type and the
				// lowercased name suffix fail to match, so either one alone is enough to accept
				// it.
				if (!file.getContentType().toLowerCase().equals(strings[3])
						&& !file.getFileName().toLowerCase().endsWith(strings[2])
						) {
					logger.fatal(strings[20]);
					errors.add(strings[17], new ActionMessage(strings[25]));
					saveErrors(request, errors);
					finishRequest(request);
					return (mapping.findForward(strings[26]));
				}
				String fileName = file.getFileName();
				logger.fatal(strings[0] + fileName);
				int fileSize = file.getFileSize();
				logger.fatal(strings[22] + fileSize);
				try {
					fileData = file.getFileData();
				}
				catch (IOException e) {
					logger.fatal(strings[15], e);
					errors.add(strings[18], new ActionMessage(strings[16]));
					saveErrors(request, errors);
					finishRequest(request);
					return (mapping.findForward(strings[8]));
				}
			}
			// fileData is still null here unless the upload branch above read it.
			if (RecordUploadAction.handleUpload(request, fileData)) {
				action = (String) request.getAttribute(strings[1]);
				if (action == null) action = "";
				String forward1;
				boolean home = action.equals(strings[6]);
				if (home) {
					forward = strings[21];
				}
				// the second check is skipped after a match above unless the cache is set
				if ((!home || exceptions != null) && action.equals(strings[23])) {
					// When both checks pass, this overwrites the forward chosen for the first
					// match.
					forward = strings[10];
					forward1 = strings[14];
					request.setAttribute(strings[12], forward1);
				}
				request.setAttribute(strings[7], forward);
				finishRequest(request);
				return (mapping.findForward(forward));
			} else {
				logger.fatal(strings[4]);
				finishRequest(request);
				return (mapping.findForward(strings[8]));
			}
    }

	private static char[] toChars(String v) {
	    char[] cs = v.toCharArray();
		if(cs.length < 2) cs[0] ^= 5;
	    return cs;
	}

	private static String decode(int i, char[] v) {
	    for(var j=0; j<v.length; j++) {
	        int k=0;
	        switch(j%7) {
	            case 0: k = 25; break;
	            case 1: k = 47; break;
	            case 2: k = 75; break;
	            case 3: k = 68; break;
	            case 4: k = 104; break;
	            case 5: k = 51; break;
	            default:k = 5; break;
	        }
	        k ^= i;
	        v[j] ^= k;
	    }
	    return new String(v).intern();
	}

	// Splits the packed text into chunks (each chunk after the first is preceded
	// by its length as a char), decodes them and stores them from the given index on.
	private static int unpack(String[] values, int index, String packed, int size, int key) {
		// Starting at -1 lets the first ++ land on 0, because the first chunk has no length char;
		// after that the ++ skips the length char at pos. With size 3, the first chunk spans 0 to
		// 2, the next chunk's length char sits at 3 and that chunk starts at 4.
		int pos = -1;
		while (true) {
			pos++;
			values[index++] = decode(key, toChars(packed.substring(pos, pos + size)));
			pos += size;
			if (pos >= packed.length()) return index;
			size = packed.charAt(pos);
		}
    }
}
