/*
 * Handles a Struts request that may carry an uploaded file. When one request parameter equals a
 * fixed value, the form's file is checked for presence, type and readability, and any failure
 * logs, saves an error message and forwards to an error mapping. Passing uploads, and every
 * request without that value, then go through ReportParamHandler.readReportParams, whose result
 * picks the success or error forward. Every return path calls finishRequest first, and all names
 * and keys come from the decodedStrings table filled at class load.
 */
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

public final class FileUploadAction extends BaseAction {
   
   private static Logger log;

   public FileUploadAction(){
      // The static table is filled before any instance exists, so the inherited forward field can
      // take an entry here.
      this.forward = decodedStrings[4];
   }
   
   static{ log = LogManager.getLogger(FileUploadAction.class.getName()); }

   private static final String[] decodedStrings;

   static {
      // Each packed string holds chunks prefixed by their length char; every chunk is decoded with its pack's key
      String[] values = new String[18];
      int count = 0;
      String packed = "";
      char chunkLength = '7';
      int pos = 0;
      // The first chunk's length is preset, each later length is read from the character just
      // before its chunk, and each decoded chunk fills the next slot of values.
      while (true) {
         values[count++] = decode(31, toXorChars(packed.substring(pos, pos + chunkLength)));
         pos += chunkLength;
         if (pos >= packed.length()) break;
         chunkLength = packed.charAt(pos++);
      }
      packed = "";
      chunkLength = '5';
      pos = 0;
      while (true) {
         values[count++] = decode(86, toXorChars(packed.substring(pos, pos + chunkLength)));
         pos += chunkLength;
         if (pos >= packed.length()) break;
         chunkLength = packed.charAt(pos++);
      }
      decodedStrings = values;
   }

   @Override
   public ActionForward executeAction(ActionMapping mapping, ActionForm form,
   
      HttpServletRequest request, HttpServletResponse response)

      {                          
      ActionMessages messages = new ActionMessages();
      String targetForward = decodedStrings[7];

      String key = request.getParameter(decodedStrings[17]);
      // A missing parameter becomes empty, so the equals test below skips the upload checks
      // instead of throwing.
      if(key==null)key = "";
      if (key.equals(decodedStrings[13]))
	  {
         // We are uploading a file
         //get the form
         UploadForm uploadForm = (UploadForm) form;
         //get the file from the form
         FormFile file = uploadForm.getFile();
         
         if (file == null){
            log.fatal(decodedStrings[8]);
            messages.add(decodedStrings[2], new ActionMessage(decodedStrings[12]));
            saveErrors(request, messages);
            finishRequest(request);

            return (mapping.findForward(decodedStrings[1]));
         }

    	 // check FileType for validity
	     String cType = file.getContentType();
	     // The nested ifs reject the file only when the lowercased content type differs from one
	     // value and the lowercased file name also lacks the expected ending; matching either lets
	     // it through.
	     if (!cType.toLowerCase().equals(decodedStrings[10]))
	     if (!file.getFileName().toLowerCase().endsWith(decodedStrings[9]))
	     {
	        log.fatal(decodedStrings[16]);
	        messages.add(decodedStrings[6], new ActionMessage(decodedStrings[15]));
	        saveErrors(request, messages);
	        finishRequest(request);

	        return (mapping.findForward(decodedStrings[3]));
	     }

    	 Object fileData = null;
         try{
               file.getFileData();
         }
         catch (IOException e){
            // A read failure uses the same error forward as a missing file, but with its own
            // message key.
            log.fatal(decodedStrings[0], e);
            messages.add(decodedStrings[2], new ActionMessage(decodedStrings[5]));
            saveErrors(request, messages);
            finishRequest(request);

             return (mapping.findForward(decodedStrings[1]));
         }
      }
      
      // Runs for uploads and non-uploads alike; its boolean alone decides between the two
      // forwards.
      boolean readparamsSuccess = ReportParamHandler.readReportParams(request);
      
      if (readparamsSuccess){
            request.setAttribute(decodedStrings[14], targetForward);
            finishRequest(request);
            return (mapping.findForward(targetForward));
      }

      log.fatal(decodedStrings[11]);
      
      finishRequest(request);

      return (mapping.findForward(decodedStrings[1]));

   }

 private static char[] toXorChars(String s){
  
    char[] inputData = s.toCharArray();
    
    // Only a one-character array has its character XORed with 27; longer arrays pass to decode
    // unchanged.
    if(inputData.length  < 2)
    	inputData[0] ^= 27;
    
	return inputData;
  }

  private static String decode(int key, char[] inputValues){

   // Position mod 7 picks the constant combined with key; for key 31, index 8 uses 31 ^ 13 = 18,
   // and interning makes equal results share one String.
   for(int i=0; i < inputValues.length; i++)
       switch(i % 7){
        case 0: inputValues[i] ^= key ^ 12; break;
        case 1: inputValues[i] ^= key ^ 13; break;
        case 2: inputValues[i] ^= key ^ 126; break;
        case 3: inputValues[i] ^= key ^ 44; break;
        case 4: inputValues[i] ^= key ^ 49; break;
        case 5: inputValues[i] ^= key ^ 111; break;
        default: inputValues[i] ^= key ^ 27;
       } // case
       
   return (new String(inputValues)).intern();
       
  } /* decode */    
    
    
}
