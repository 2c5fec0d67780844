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

public final class DeviceImportAction extends BaseAction {

	private static Logger logger = LogManager.getLogger(DeviceImportAction.class.getName());

	public DeviceImportAction() {
		actionName = strings[10];
	}

	@Override
	public ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {

		ActionMessages messages = new ActionMessages();

		String forward = strings[16];
		byte[] uploadData = null;
		String fileName = "";

		String paramOperation = request.getParameter(strings[18]);
		if (paramOperation == null) {
			paramOperation = "";
		}

		String paramNfaddress = request.getParameter(strings[0]);

		if (paramNfaddress == null || paramNfaddress.equals("")) {
			paramNfaddress = strings[19];
		}

		String paramOid = request.getParameter(strings[11]);
		if (paramOid == null || paramOid.equals("")) {
			paramOid = strings[16];
		}

		if (paramOperation.equals(strings[13])) {

			AttachmentForm uploadForm = (AttachmentForm) form;
			FormFile file = uploadForm.getFile();
			if (file == null) {
				logger.fatal(strings[2]);
				messages.add(strings[7], new ActionMessage(strings[5]));
				saveErrors(request, messages);
				finishRequest(request);
				return (mapping.findForward(strings[15]));
			}

			fileName = file.getFileName();
			file.getContentType();
			if (!fileName.toLowerCase().endsWith(strings[3])) {
				logger.fatal(strings[12]);

				messages.add(strings[16], new ActionMessage(strings[9]));
				saveErrors(request, messages);
				finishRequest(request);
				return (mapping.findForward(strings[14]));
			}

			try {
				uploadData = file.getFileData();
			} catch (IOException e) {
				logger.fatal(strings[4], e);

				messages.add(strings[17], new ActionMessage(strings[6]));
				saveErrors(request, messages);
				finishRequest(request);
				return (mapping.findForward(strings[15]));
			}
		}

		if (NetflowDeviceActions.processUpload(request, paramNfaddress, paramOid, uploadData, fileName) == true) {
			// set the return value in the request.
			request.setAttribute(strings[8], forward);
			finishRequest(request);
			return (mapping.findForward(forward));
		}
		logger.fatal(strings[1]);
		finishRequest(request);
		return (mapping.findForward(strings[15]));
	}

	private static final String[] strings;

	// decodes the string table
	static {
		String[] array = new String[20];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\n';
		int offset = -1;
		outer: while (true) {
			int key = 109;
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
					chunkLength = '\u0003';
					offset = -1;
					break;
				}
				key = 18;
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
			chars[0] ^= 0x2e;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 3;
				break;
			case 1:
				mask = 113;
				break;
			case 2:
				mask = 35;
				break;
			case 3:
				mask = 59;
				break;
			case 4:
				mask = 96;
				break;
			case 5:
				mask = 70;
				break;
			default:
				mask = 46;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
