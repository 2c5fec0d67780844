/*
 * Handles a general file upload for a Struts mapping, in the same way as the attachment action,
 * with its own string-table indices. It first clears one request attribute. When the event
 * parameter matches, it reads the form file and rejects three cases: the file is missing, neither
 * the content type nor the suffix matches, or reading fails. It then passes the bytes (null
 * otherwise) to ReportRequestValidator.validateAndStore and maps the resulting result-code
 * attribute to a forward name. That name is stored on the request and returned. Every return is
 * preceded by finishRequest.
 */
package com.quadetro.digitoll.records;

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
import com.quadetro.digitoll.db.UploadForm;

/**
 * Action that accepts an uploaded file and passes it on for processing.
 */
public final class FileUploadAction extends BaseAction {
    
    public FileUploadAction() {
        super();
        // The static initializer has already built strings before this constructor runs.
        actionName = strings[21];
    }

    @Override
    public ActionForward executeAction(ActionMapping mapping,
                                       ActionForm form,
                                       HttpServletRequest request,
                                       HttpServletResponse response)
    {
        ActionMessages errors = new ActionMessages();
        
        // Stays null unless the event parameter matches the upload value.
        byte[] bytes = null;
        // The strings[16] attribute is reset to empty on every request, before any branch runs.
        request.setAttribute(strings[16], "");
        String event = request.getParameter(strings[0]);
        // Treating a missing parameter as empty prevents an exception in equals and selects the
        // non-upload path.
        if (event == null) event = "";
        if (event.equals(strings[24])) {
            // The cast assumes the mapping's form bean is an UploadForm.
            UploadForm uploadForm = (UploadForm) form;
            FormFile file = uploadForm.getFile();
            if (file == null) {
                log.fatal(strings[25]);
                errors.add(strings[11], new ActionMessage(strings[5]));
                saveErrors(request, errors);
                finishRequest(request);
                return mapping.findForward(strings[19]);
            }
            
            // accepted when either the content type or the file name extension matches
            String type = file.getContentType();
            if (!type.toLowerCase().equals(strings[13])) {
                if (!file.getFileName().toLowerCase().endsWith(strings[4])) {
                    log.fatal(strings[7]);
                    errors.add(strings[20],
                    new ActionMessage(strings[8]));
                    saveErrors(request, errors);
                    finishRequest(request);
                    // A type mismatch forwards to strings[6], while the other upload failures use
                    // strings[19].
                    return mapping.findForward(strings[6]);
                }
            }
            
            try {
                // The entire file is read into one in-memory array.
                bytes = file.getFileData();
            } catch(java.io.IOException e) {
                log.fatal(strings[14], e);
                errors.add(strings[11], new ActionMessage(strings[10]));
                saveErrors(request, errors);
                finishRequest(request);
                return mapping.findForward(strings[19]);
            }
        }
        
        // A validation failure is logged but saves no message for the view.
        if (!ReportRequestValidator.validateAndStore(request, bytes)) {
            log.fatal(strings[1]);
            finishRequest(request);
            return mapping.findForward(strings[19]);
        }
        
        // This is read only after validateAndStore has run, so it reflects anything that call
        // stored on the request.
        String rc = (String) request.getAttribute(strings[18]);
        if (rc == null) rc = "";
        // This is the default forward when the result code matches neither strings[17] nor
        // strings[23].
        String forward = strings[15];
        if (rc.equals(strings[17])) {
            forward = strings[12];
        } else
        if (rc.equals(strings[23])) {
            forward = strings[9];
            // Only the strings[23] result adds this extra attribute, and it has no further
            // condition.
            request.setAttribute(strings[2], strings[22]);
        }
        // The selected forward name is both recorded on the request and used for findForward.
        request.setAttribute(strings[3], forward);
        finishRequest(request);
        return mapping.findForward(forward);
    }
    
    private static final Logger log;
    private static final String[] strings;
    // Decodes the string table.
    static {
        // This table holds 26 entries, each used by a fixed index elsewhere in the class.
        String[] decoded = new String[26];
        int ix = 0;
        String prefix = "";
        int u = prefix.length();
        char k = 3;
        int j = -1;
        // The first segment reads entries from prefix with an initial length of 3 and key i = 30.
        // Each next length is the char at the advanced j, for example position k after the first
        // entry.
        outer:
        while (true) {
            int i = 30;
            j = j + 1;
            String s = prefix.substring(j, j + k);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] z = s.toCharArray();
                if (z.length < 2) {
                    z[0] ^= '\'';
                }
                int c = z.length;
                int b = 0;
                while (c > b) {
                    // The per-character constant repeats every seven characters and is combined
                    // with the segment key i.
                    z[b] ^= i ^ (b % 7 != 0 ? (b % 7 != 1 ? (b % 7 != 2 ? (b % 7 != 3 ? (b % 7 != 4 ? (b % 7 != 5 ? '\'' : '(') : '\022') : ',') : '}') : '\021') : '%');
                    ++b;
                }
                String w = (new String(z)).intern();
                switch (currentMode) {
                    default:
                        decoded[ix++] = w;
                        j += k;
                        if (j >= u) {
                            // Moving to the second segment sets the first length to 4 and j to -1.
                            // The following entries then use i = 47 until the segment's end breaks
                            // the outer loop.
                            prefix = "";
                            u = prefix.length();
                            k = 4;
                            j = -1;
                            break;
                        }
                        k = prefix.charAt(j);
                        continue outer;
                    case 0:
                        decoded[ix++] = w;
                        j += k;
                        if (j >= u) {
                            break outer;
                        }
                        k = prefix.charAt(j);
                        break;
                }
                i = 47;
                j = j + 1;
                s = prefix.substring(j, j + k);
                mode = 0;
            }
        }
        strings = decoded;
        log = LogManager.getLogger(FileUploadAction.class.getName());
    }
}
