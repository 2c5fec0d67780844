/*
 * Routes a Struts request by login state: users not logged in are logged and sent to a fixed
 * forward, while logged-in users get either an HTTP redirect or the default forward. The redirect
 * happens only when a request attribute holds one of two accepted values and a request parameter
 * equals a third. All names and values come from the decodedStrings table filled at class load.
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
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;

public final class RedirectAction2 extends BaseAction {
   
	
   private static Logger log;

   public RedirectAction2(){
      this.forward = decodedStrings[0];
   }

   static{ log = LogManager.getLogger(RedirectAction2.class.getName()); }

   private static final String[] decodedStrings;

   static {
      // Each packed string holds chunks prefixed by their length char; every chunk is decoded with its pack's key
      String[] values = new String[14];
      int count = 0;
      String packed = "";
      char chunkLength = '\r';
      int pos = 0;
      while (true) {
         values[count++] = decode(95, toXorChars(packed.substring(pos, pos + chunkLength)));
         pos += chunkLength;
         if (pos >= packed.length()) break;
         chunkLength = packed.charAt(pos++);
      }
      packed = "";
      chunkLength = 'S';
      pos = 0;
      while (true) {
         values[count++] = decode(54, toXorChars(packed.substring(pos, pos + chunkLength)));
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

      String targetForward = decodedStrings[11];

      // For logged-in users finishRequest runs at once, before the parameters are read and before
      // any redirect or forward.
      if (isLoggedIn(request)) {
         finishRequest(request);

         String key = request.getParameter(decodedStrings[2]);
         if(key==null)key = "";

         // Read from request attributes rather than parameters; null becomes empty so the equals
         // checks below fail instead of throwing.
         String prevKey = (String) request.getAttribute (decodedStrings[3]);

         if(prevKey==null)prevKey = "";
         
         if (prevKey.equals(decodedStrings[7]) ||
        	 prevKey.equals(decodedStrings[13])) {
            if (key.equals(decodedStrings[5])) {
               String page = (String) request.getAttribute(decodedStrings[4]);
               try {
                  // The URL is a fixed prefix, the page attribute and a fixed suffix; an
                  // IOException is swallowed and the same forward is still returned.
                  response.sendRedirect(decodedStrings[10] + page + decodedStrings[8]);
               } catch (IOException ex) {
              	   // a failed redirect is ignored
               }

               return (mapping.findForward(decodedStrings[1]));

            } 
         }

	     // Reached when either check fails; the forward name is stored on the request before
	     // forwarding.
	     request.setAttribute(decodedStrings[6], targetForward);
	     return (mapping.findForward(targetForward));
      
      }
      
      log.fatal(decodedStrings[12]);
      finishRequest(request);
      
      return (mapping.findForward(decodedStrings[9]));

   }

 private static char[] toXorChars(String s){
   char[] inputData = s.toCharArray();
   
   // Only a one-character array has its character XORed with 106; others pass through unchanged.
   if(inputData.length  < 2)
	   inputData[0] ^= 106;

   return inputData;
 }

 private static String decode(int key, char[] inputValues){

   // Position mod 7 picks the constant combined with key; with key 54, index 3 uses 54 ^ 37 = 19.
   for(int i=0; i < inputValues.length; i++)
       switch(i % 7){
         case 0: inputValues[i] ^= key ^ 39; break;
         case 1: inputValues[i] ^= key ^ 81; break;
         case 2: inputValues[i] ^= key ^ 45; break;
         case 3: inputValues[i] ^= key ^ 37; break;
         case 4: inputValues[i] ^= key ^ 56; break;
         case 5: inputValues[i] ^= key ^ 92; break;
         default: inputValues[i] ^= key ^ 106;
       } // case
   
   return (new String(inputValues)).intern();  
 } /* decode */    
}
