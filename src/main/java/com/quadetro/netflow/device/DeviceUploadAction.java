package com.quadetro.netflow.device;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.quadetro.digitoll.db.BaseAction;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.upload.FormFile;

public final class DeviceUploadAction extends BaseAction {

	private static Logger logger = LogManager.getLogger(DeviceUploadAction.class.getName());

	public DeviceUploadAction() {
		restricted = true;
		actionName = strings[11];
	}

	@Override
	public ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {

		ActionMessages messages = new ActionMessages();

		String forward = strings[9];
		byte[] uploadData = null;
		String fileName = "";

		String paramOperation = request.getParameter(strings[2]);
		if (paramOperation == null) {
			paramOperation = "";
		}

		if (paramOperation.equals(strings[5])) {

			UploadForm uploadForm = (UploadForm) form;
			FormFile file = uploadForm.getFile();
			if (file == null) {
				logger.fatal(strings[6]);
				messages.add(strings[11], new ActionMessage(strings[14]));
				saveErrors(request, messages);
				finishRequest(request);
				return (mapping.findForward(strings[4]));
			}

			fileName = file.getFileName();
			file.getContentType();
			if (!fileName.endsWith(strings[0])) {
				logger.fatal(strings[1]);

				messages.add(strings[11], new ActionMessage(strings[8]));
				saveErrors(request, messages);
				finishRequest(request);
				return (mapping.findForward(strings[7]));
			}

			try {
				uploadData = file.getFileData();
			} catch (IOException e) {
				logger.fatal(strings[12], e);

				messages.add(strings[11], new ActionMessage(strings[13]));
				saveErrors(request, messages);
				finishRequest(request);
				return (mapping.findForward(strings[4]));
			}
		}

		if (DeviceRequestHandler.saveUploadedDevice(request, uploadData, fileName) == true) {
			// set the return value in the request.
			request.setAttribute(strings[10], forward);
			finishRequest(request);
			return (mapping.findForward(forward));
		}
		logger.fatal(strings[3]);
		finishRequest(request);
		return (mapping.findForward(strings[4]));
	}

	private static final String[] strings;

	// decodes the string table
	static {
		String[] array = new String[15];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u0004';
		int offset = -1;
		outer: while (true) {
			int key = 18;
			offset++;
			String chunk = encoded.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				String decoded = decode(key, toChars(chunk));
				switch (stage) {
				case 0:
					array[count++] = decoded;
					if ((offset += chunkLength) < length) {
						chunkLength = encoded.charAt(offset);
						break;
					}
					break outer;
				default:
					array[count++] = decoded;
					if ((offset += chunkLength) < length) {
						chunkLength = encoded.charAt(offset);
						continue outer;
					}
					encoded = "";
					length = "".length();
					chunkLength = '\u0017';
					offset = -1;
					break;
				}
				key = 118;
				offset++;
				chunk = encoded.substring(offset, offset + chunkLength);
				stage = 0;
			}
		}
		strings = array;
	}

	private static char[] toChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x4c;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 38;
				break;
			case 1:
				mask = 9;
				break;
			case 2:
				mask = 8;
				break;
			case 3:
				mask = 27;
				break;
			case 4:
				mask = 38;
				break;
			case 5:
				mask = 6;
				break;
			default:
				mask = 76;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
