/*
 * Handles an upload request. When a request parameter selects upload mode, it reads the submitted
 * file's bytes after checking the content type or file name. It then passes those bytes, or null
 * when upload mode was not selected, to RecordRequestHandler.importFile and picks a forward name
 * from a request attribute read after the import. All forward names, message keys and the logger
 * come from the static block, which decodes its table through toXorChars and decode. Each return
 * path calls finishRequest first, and the file-handling error paths also save ActionMessages on
 * the request.
 */
package com.quadetro.digitoll.application;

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
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.db.UploadForm;

public final class FileUploadAction extends BaseAction {
    /**
     * Assigned in the static block right after the table, so it is set before any instance exists.
     */
    private static Logger log;

    private static final String[] deobf;
    // decodes the two encoded string tables into deobf, then sets up the logger
    static {
        // Room for 25 entries over both tables; performAction reads slots up to 0x18.
        String[] dst = new String[25];
        int idx = 0;
        String data = "";
        int length = "".length();
        char c = (char) 9;
        int delta = -1;
        outer:
        while (true) {
            int key = 66;
            delta++;
            String part = data.substring(delta, delta + c);
            int op = -1;
            // First pass uses key 66 and op -1; when its chunks run out, the second table starts
            // with chunk length 7 under key 71 and op 0.
            while (true) {
                String v = decode(key, toXorChars(part));
                switch (op) {
                case 0:
                    dst[idx++] = v;
                    if ((delta += c) < length) {
                        c = data.charAt(delta);
                        break;
                    }
                    deobf = dst;
                    log = LogManager.getLogger(FileUploadAction.class.getName());
                    break outer;
                default:
                    dst[idx++] = v;
                    if ((delta += c) < length) {
                        c = data.charAt(delta);
                        continue outer;
                    }
                    data   = "";
                    length = "".length();
                    c      = (char) 7;
                    delta  = -1;
                    break;
                }
                key = 71;
                delta++;
                part = data.substring(delta, delta + c);
                op = 0;
            }
        }
    }

    /**
     * actionName is inherited from BaseAction; the static block has filled deobf before any
     * constructor runs.
     */
    public FileUploadAction() { actionName = deobf[0x0E]; }

    @Override
    public ActionForward performAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) {
        ActionMessages  messages   = new ActionMessages();
        DbException[]   errors     = ReportActionHelper.getErrorHolder();
        String          SUCCESS    = deobf[0x12];
        String sbid = request.getParameter(deobf[0x04]);
        // A missing parameter becomes empty, so equals below cannot throw and the request skips
        // the upload branch.
        if (sbid == null) {
            sbid = "";
        }
        byte[] bitstream = null;
        // Outside this branch bitstream stays null, and importFile still runs with it.
        if (sbid.equals(deobf[0x09])) {
            FormFile myFile = ((UploadForm) form).getFile();
            // With no file on the form, it logs, records an error message and forwards to slot
            // 0x14, the same forward used for read failures and failed imports.
            if (myFile == null) {
                log.fatal(deobf[0x08]);
                messages.add(deobf[0x13], new ActionMessage(deobf[0x10]));
                saveErrors(request, messages);
                finishRequest(request);
                return mapping.findForward(deobf[0x14]);
            }
            String contentType = myFile.getContentType();
            try {
                // The file is accepted if the lowercased content type matches exactly or the
                // lowercased file name ends with the expected suffix; either check alone is
                // enough.
                if (contentType.toLowerCase().equals(deobf[0x0F])
                    || myFile.getFileName().toLowerCase().endsWith(deobf[0x0D])) {
                    bitstream = myFile.getFileData();
                } else {
                    log.fatal(deobf[0x0A]);
                    // A rejected type gets its own message key and forward slot 2 rather than
                    // 0x14.
                    messages.add(deobf[0x06], new ActionMessage(deobf[0x01]));
                    saveErrors(request, messages);
                    finishRequest(request);
                    return mapping.findForward(deobf[0x02]);
                }
            } catch (IOException e) {
                // getFileData can throw IOException; it is logged with the exception and routed
                // like a missing file.
                log.fatal(deobf[0x0C], e);
                messages.add(deobf[0x13], new ActionMessage(deobf[0x16]));
                saveErrors(request, messages);
                finishRequest(request);
                return mapping.findForward(deobf[0x14]);
            }
        }
        if (RecordRequestHandler.importFile(request, bitstream)) {
            // A null attribute counts as empty, which matches neither sub-action, so SUCCESS keeps
            // slot 0x12.
            String input     = (String) request.getAttribute(deobf[0x18]);
            String subActId  = (input != null ? input : "");
            // Slot 0x17 selects forward slot 7; the nested test moves to slot 0 only when errors
            // is null and the id also equals slot 0x11.
            if (subActId.equals(deobf[0x17])) {
                SUCCESS = deobf[0x07];
                if (errors == null && subActId.equals(deobf[0x11])) {
                    SUCCESS = deobf[0x00];
                    request.setAttribute(deobf[0x05], deobf[0x0B]);
                }
            }
            else if (subActId.equals(deobf[0x11])) {
                SUCCESS = deobf[0x00];
                request.setAttribute(deobf[0x05], deobf[0x0B]);
            }
            // The chosen forward name is also put on the request before forwarding.
            request.setAttribute(deobf[0x15], SUCCESS);
            finishRequest(request);
            return mapping.findForward(SUCCESS);
        }
        // When the import fails, it logs and forwards to slot 0x14 without adding a message.
        log.fatal(deobf[0x03]);
        finishRequest(request);
        return mapping.findForward(deobf[0x14]);
    }

    private static char[] toXorChars(String data) {
        char[] s = data.toCharArray();
        if (s.length < 2) {
            // One-char chunks are XORed with 59 first.
            s[0] ^= (char) 59;
        }
        return s;
    }

    private static String decode(int key, char[] ca) {
        for (int i = 0; i < ca.length;) {
            // The position mask cycles with period 7 and is XORed with the pass key; key 66 at i =
            // 0 gives 66 ^ 15 = 77.
            ca[i] ^= (char) (key ^ ((i % 7 == 0) ?  (char) 15 :
                                    ((i % 7 == 1) ?  (char) 95 :
                                     ((i % 7 == 2) ?  (char) 102 :
                                      ((i % 7 == 3) ?  (char) 49 :
                                       ((i % 7 == 4) ?  (char) 99 :
                                        ((i % 7 == 5) ?  (char) 116 :
                                         (char) 59)))))));
            i++;
        }
        return new String(ca).intern();
    }
}
