package com.quadetro.database;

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
import com.quadetro.digitoll.db.UploadForm;

public final class UploadAttachmentAction extends BaseAction {
    private static Logger logger;
    // Encoded string table, decoded once by the static initializer
    private static final String[] strings;

    static {
        String[] table = new String[18];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        char chunk = '\u0004';
        int pos = -1;
        outer: while (true) {
            int key = 80;
            pos++;
            String part = data.substring(pos, pos + chunk);
            int stage = -1;
            while (true) {
                String decoded = decode(key, toChars(part));
                switch (stage) {
                    case 0:
                        table[count++] = decoded;
                        if ((pos += chunk) < length) {
                            chunk = data.charAt(pos);
                            break;
                        }
                        strings = table;
                        logger = LogManager.getLogger(UploadAttachmentAction.class.getName());
                        break outer;
                    default:
                        table[count++] = decoded;
                        if ((pos += chunk) < length) {
                            chunk = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunk = '\t';
                        pos = -1;
                        break;
                }
                key = 82;
                pos++;
                part = data.substring(pos, pos + chunk);
                stage = 0;
            }
        }
    }

    public UploadAttachmentAction() {
        super();
        actionName = strings[5];
    }

    /**
     * Checks an uploaded file if the request carries one, then forwards to
     * the result when the request is authorized.
     */
    @Override
    public ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {

        ActionMessages errors = new ActionMessages();

        String forward = strings[16];
        FormFile theFile = null;

        String requestType = request.getParameter(strings[1]);
        if (requestType == null) requestType = "";

        if (requestType.equals(strings[6])) {
            //
            // Make sure the file is not null
            //
            UploadForm uploadForm = (UploadForm) form;
            theFile = uploadForm.getFile();

            if (theFile == null) {
                logger.fatal(strings[9]);
                errors.add(strings[12], new ActionMessage(strings[14]));
                saveErrors(request, errors);

                finishRequest(request);
                return (mapping.findForward(strings[17]));
            }

            //
            // Accept the file if either its content type or its file name
            // extension matches
            //
            String contentType = theFile.getContentType();
            if (!contentType.toLowerCase().equals(strings[7])) {
                if (!theFile.getFileName().toLowerCase().endsWith(strings[0])) {
                    logger.fatal(strings[13]);
                    errors.add(strings[15], new ActionMessage(strings[11]));
                    saveErrors(request, errors);

                    finishRequest(request);
                    return (mapping.findForward(strings[10]));
                }
            }

           //
           // Attempt to access the data for the file
           //
           try {
               	theFile.getFileData();
           } catch (IOException ioe) {
               logger.fatal(strings[3], ioe);
               errors.add(strings[12], new ActionMessage(strings[8]));
               saveErrors(request, errors);

               finishRequest(request);
               return (mapping.findForward(strings[17]));
           }
        }


        //
        // Forward to the result only for an authorized request
        //
            if (!ReportRequestHandler.processRequest(request)) {
                logger.fatal(strings[4]);

                finishRequest(request);
                return (mapping.findForward(strings[17]));
            }



        request.setAttribute(strings[2], forward);

        finishRequest(request);
        return (mapping.findForward(forward));

    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5b;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 88;
                    break;
                case 4:
                    mask = 125;
                    break;
                case 5:
                    mask = 108;
                    break;
                default:
                    mask = 91;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
