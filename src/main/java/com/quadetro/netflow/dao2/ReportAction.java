/*
 * Handles one report request: it checks a numeric id and an optional mode taken from request
 * parameters, reads further optional text and numeric parameters with defaults, loads two
 * TrafficProfile objects through AccessValidator, and asks ReportWriter to render into an
 * in-memory buffer. Parameter names, message keys and forward names all come from a string table
 * built once in the static initializer, so every lookup in executeAction depends on that table
 * being filled first. Each exit path calls finishRequest before returning a forward from the
 * mapping.
 */
package com.quadetro.netflow.dao2;

import java.io.ByteArrayOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;
import com.quadetro.digitoll.validation.RangeValidator;

public final class ReportAction extends BaseAction {

    /**
     * Filled once by the static block below; the indices used throughout are fixed, so reordering
     * its entries would change every parameter name and forward this class uses.
     */
    private static final String[] strings;
    
    // Decodes the string table used by this action.
    static {
        // Capacity 27 matches the highest index used, 26; more decoded entries than that would
        // overflow the array.
        String[] decoded = new String[27];
        int count = 0;
        String encoded = "";
        int length = "".length();
        // Entries are read as length-prefixed chunks: the first chunk's length is fixed at 16, and
        // after each chunk one char gives the next chunk's length, which the index increment then
        // steps past.
        char chunkLength = 16;
        int index = -1;
        outer:
        for (;;) {
            int key = 4;
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            int stage = -1;
            for (;;) {
                String str = decodeString(key, toCharArray(chunk));
                // Stage -1 marks the first segment, decoded with key 4; when it runs out, the
                // default branch switches to a second segment with a fixed first length of 10 and
                // stage 0, whose chunks are decoded with key 31 until it too is exhausted and the
                // loop exits.
                switch (stage) {
                    case 0: 
                        decoded[(count++)] = str;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            break;
                        }
                        break outer;
                    default: 
                        decoded[(count++)] = str;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\n';
                        // Set to -1 so the increment below starts the second segment at position
                        // 0.
                        index = -1;
                        break;
                }
                key = 31;
                index++;
                chunk = encoded.substring(index, index + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }
    

  private static Logger logger  = LogManager.getLogger(ReportAction.class.getName());






  public ReportAction()
  {
    // actionName is inherited from BaseAction; the table is ready here because class
    // initialization finishes before any constructor runs.
    actionName = strings[20];
  }

  @Override
  public ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
  {
    ActionMessages errors = new ActionMessages();
    String reportPage       = strings[17];

    String idParam = request.getParameter(strings[1]);
    // Bounds the id to 1 through Integer.MAX_VALUE; the code treats any non-empty result as a
    // failure.
    String rangeError = RangeValidator.checkRange(idParam, 1, 2147483647);
    
    // error is still empty when text falls back to it, so text defaults to an empty string;
    // reading the error parameter earlier would change that default.
    String error = "";

    if (!rangeError.equals("")) {
      errors.add(strings[4], new ActionMessage(strings[24]));
      request.setAttribute(strings[3], errors);
      finishRequest(request);
      return mapping.findForward(strings[21]);
    }
    
    int reportId = Integer.parseInt(idParam);

    String modeParam = request.getParameter(strings[11]);
    if (modeParam == null)
      modeParam = "";
    // The range check 0..6 applies only when a mode value was supplied.
    if ( (!modeParam.equals("")) && (!RangeValidator.checkRange(modeParam, 0, 6).equals("")) ) {
        errors.add(strings[16], new ActionMessage(strings[10]));
        request.setAttribute(strings[9], errors);
        finishRequest(request);
        return mapping.findForward(strings[15]);
    }
    int mode = Integer.parseInt(modeParam);
    
    String text = request.getParameter(strings[18]);

    if (text == null)
      text = error;
    error  = request.getParameter(strings[2]);

    if ((error == null) || (error.equals("")))
      error = strings[5];
    
    // When the value starts with the table prefix, its first three characters are dropped.
    if (error.startsWith(strings[8]))
      error = error.substring(3);

    String layout = request.getParameter(strings[12]);
    
    if ((layout == null) || (layout.equals("")))
      layout = strings[13];
    
    String limitParam = request.getParameter(strings[14]);
    int limit = 0;
    // The numeric parameters below are parsed only when present and non-empty and otherwise keep
    // 0, or -1 for the source id; malformed digits make parseInt or parseLong throw
    // NumberFormatException, which this method does not catch.
    if ((limitParam != null) && (!limitParam.equals(""))) {
        limit = Integer.parseInt(limitParam);    
    }
        
    String timeParam = request.getParameter(strings[23]);
    long time = 0;
    if ((timeParam != null) && (!timeParam.equals(""))) {
        time = Long.parseLong(timeParam);
    }
        
    String paramName = strings[25];
    String extraParam = request.getParameter(paramName);
    int extra = 0;
    if ((extraParam != null) ) {
        if (extraParam.equals("")) {
        } else {
            extra = Integer.parseInt(extraParam);
        }
    }

    paramName = strings[19];
    String destination = request.getParameter(paramName);
    if (destination == null) {
        destination = "";
    }
    
    int groupId = 0;
    String groupParam  = request.getParameter(strings[0]);
    if ((groupParam != null) && (!groupParam.equals(""))) {
        groupId = Integer.parseInt(groupParam);
    }
        
    long sourceId = -1;
    String sourceParam  = request.getParameter(strings[26]);
    if ((sourceParam != null) && (!sourceParam.equals(""))) {
        sourceId = Long.parseLong(sourceParam);
    }
    
    // Both profiles are looked up with the same request, report, destination, group and source
    // values; the writer receives the filter before the sources.
    TrafficProfile sources = AccessValidator.loadSources(request, reportId, destination, 
                                    groupId, sourceId) ;
    TrafficProfile filter = AccessValidator.loadFilter(request, reportId, destination, 
                                    groupId, sourceId) ;

    ByteArrayOutputStream output = 
            new ByteArrayOutputStream();
    
    boolean written = ReportWriter.writeReport(request, output, 
                                        reportId, destination, groupId, sourceId, 
                                        mode, strings[22], 
                                        mode, text, 
                                        error, layout, filter, sources);
    // Only a true result from the writer leads to the report page.
    if (written) {
      // The page name is stored as a request attribute and also used as the forward name.
      request.setAttribute(strings[6], reportPage);
      finishRequest(request);
      return mapping.findForward(reportPage);
    }

    // A false result is logged at fatal level and sent to the same forward used for an invalid
    // mode.
    logger.fatal(strings[7]);
    finishRequest(request);
    return mapping.findForward(strings[15]);
  }
  
    /**
     * XORs each char in place with the key combined with a value chosen by position modulo 7, so
     * the mask repeats every seven chars; with key 4 at position 0 the mask is 4 ^ 7 = 3. The
     * result is interned, so equal entries share one instance.
     */
    private static String decodeString(int i, char[] chars) {
        int i1 = chars.length;

        for(int i2 = 0; i1 > i2; i2++) {
            char cha = chars[i2];
            int j = 0;

            switch(i2 % 7) {
                case 0: j = 7; break;
                case 1: j = 109; break;
                case 2: j = 123; break;
                case 3: j = 44; break;
                case 4: j = 29; break;
                case 5: j = 22; break;
                case 6: j = 42; break;
            }

            chars[i2] = (char)(cha ^ (i ^ j));
        }

        return (new String(chars)).intern();
    }

    /**
     * Returns a fresh array that decodeString can overwrite; a one-char entry first has that char
     * XORed with '*' (42), so it is masked twice.
     */
    private static char[] toCharArray(String s) {
        char[] chars = s.toCharArray();

        if(2 > chars.length) {
            chars[0] ^= '*';
        }

        return chars;
    }
}
