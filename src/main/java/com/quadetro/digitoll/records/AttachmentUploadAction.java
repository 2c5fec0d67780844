/*
 * Handles an attachment upload for a Struts mapping. When the event parameter equals a configured
 * value, it reads the form's file and rejects three cases: the file is missing, neither the
 * content type nor the file-name suffix matches, or reading fails. Each rejection saves an error
 * message and returns a forward. The bytes, which stay null for other events, go to
 * ReportRequestValidator.validateAndStore. After that, a result-code request attribute selects the
 * forward, which is also stored on the request. Every return is preceded by finishRequest, and all
 * names and keys are read from the static string table.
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

/**
 * Action that accepts an uploaded attachment file and passes it on for processing.
 */
public final class AttachmentUploadAction extends BaseAction {
    
    /**
     * Class initialization runs the static block before any constructor, so strings is already
     * filled here.
     */
    public AttachmentUploadAction() {
        super();
        actionName = strings[17];
    }

    @Override
    public ActionForward executeAction(ActionMapping mapping,
                                       ActionForm form,
                                       HttpServletRequest request,
                                       HttpServletResponse response)
    {
        ActionMessages errors = new ActionMessages();
        
        // Stays null for non-upload events, so the validator is still called, but with no file
        // data.
        byte[] bytes = null;
        String event = request.getParameter(strings[23]);
        // Mapping a missing parameter to an empty string keeps equals from throwing and sends the
        // request down the non-upload path.
        if (event == null) event = "";
        if (event.equals(strings[1])) {
            // The cast only succeeds if the mapping binds an UploadForm.
            UploadForm uploadForm = (UploadForm) form;
            FormFile file = uploadForm.getFile();
            if (file == null) {
                log.fatal(strings[22]);
                errors.add(strings[9], new ActionMessage(strings[0]));
                saveErrors(request, errors);
                finishRequest(request);
                return mapping.findForward(strings[3]);
            }
            
            // accepted when either the content type or the file name extension matches
            String type = file.getContentType();
            if (!type.toLowerCase().equals(strings[25])) {
                if (!file.getFileName().toLowerCase().endsWith(strings[12])) {
                    log.fatal(strings[10]);
                    errors.add(strings[21],
                    new ActionMessage(strings[8]));
                    saveErrors(request, errors);
                    finishRequest(request);
                    // This rejection forwards to strings[16], while the missing-file and
                    // read-error cases forward to strings[3].
                    return mapping.findForward(strings[16]);
                }
            }
            
            try {
                // getFileData returns the whole upload as one array, so the full file is held in
                // memory.
                bytes = file.getFileData();
            } catch(java.io.IOException e) {
                log.fatal(strings[15], e);
                errors.add(strings[9], new ActionMessage(strings[27]));
                saveErrors(request, errors);
                finishRequest(request);
                return mapping.findForward(strings[3]);
            }
        }
        
        // A failure here is only logged; no ActionMessages are saved for the view.
        if (!ReportRequestValidator.validateAndStore(request, bytes)) {
            log.fatal(strings[2]);
            finishRequest(request);
            return mapping.findForward(strings[3]);
        }
        
        // This is read after validation, so it sees any value stored under this key during
        // validateAndStore.
        String rc = (String) request.getAttribute(strings[4]);
        if (rc == null) rc = "";
        // This is the fallback forward when the result code matches neither expected value.
        String forward = strings[7];
        if (rc.equals(strings[6])) {
            forward = strings[20];
        } else
        if (rc.equals(strings[26])) {
            forward = strings[5];
            String urc = (String) request.getAttribute(strings[14]);
            // Null and empty are treated alike. For example, a missing attribute sets the
            // strings[24] attribute, and any non-empty value sets strings[11] instead.
            if (urc == null || urc.equals("")) urc = "";
            if (urc.equals("")) {
                request.setAttribute(strings[24], strings[18]);
            } else {
                request.setAttribute(strings[11], strings[19]);
            }
        }
        // The chosen forward name is exposed on the request as well as returned.
        request.setAttribute(strings[13], forward);
        finishRequest(request);
        return mapping.findForward(forward);
    }
    
    private static final Logger log;
    /**
     * The table has 28 entries, and the code refers to each by a fixed index.
     */
    private static final String[] strings;
    // Decodes the string table.
    static {
        String[] decoded = new String[28];
        int ix = 0;
        String prefix = "";
        int u = prefix.length();
        char k = 25;
        int j = -1;
        // The first segment is read from prefix: j starts at -1, so the first entry covers indices
        // 0 to k-1, with k starting at 25. Each later length is the char found at the advanced j.
        // Entries in this segment are keyed with i = 50.
        outer:
        while (true) {
            int i = 50;
            j = j + 1;
            String s = prefix.substring(j, j + k);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] z = s.toCharArray();
                if (z.length < 2) {
                    z[0] ^= 'j';
                }
                int c = z.length;
                int b = 0;
                while (c > b) {
                    // The key cycles with b % 7, so index 8 uses the same constant as index 1,
                    // combined with the segment key i.
                    z[b] ^= i ^ (b % 7 != 0 ? (b % 7 != 1 ? (b % 7 != 2 ? (b % 7 != 3 ? (b % 7 != 4 ? (b % 7 != 5 ? 'j' : '1') : '\\') : 'b') : '\037') : 'a') : '\003');
                    ++b;
                }
                String w = (new String(z)).intern();
                switch (currentMode) {
                    default:
                        decoded[ix++] = w;
                        j += k;
                        if (j >= u) {
                            // Switching to the second segment resets j, sets the first length to
                            // 6, and falls through to i = 44 for all of its entries.
                            prefix = "";
                            u = prefix.length();
                            k = 6;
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
                i = 44;
                j = j + 1;
                s = prefix.substring(j, j + k);
                mode = 0;
            }
        }
        strings = decoded;
        log = LogManager.getLogger(AttachmentUploadAction.class.getName());
    }
}
