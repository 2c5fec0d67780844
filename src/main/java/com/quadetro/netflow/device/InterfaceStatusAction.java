package com.quadetro.netflow.device;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;

public final class InterfaceStatusAction extends BaseAction {
   private static Logger logger;
   private static final String[] strings;

   // Decodes the string table: each chunk of an encoded table is followed by the length of the next one
   static {
      String[] decoded = new String[8];
      int count = 0;
      String table = "";
      int tableLength = table.length();
      char chunkLength = '\u0003';
      int pos = -1;
      while(true) {
         pos++;
         decoded[count++] = decode(52, unmask(table.substring(pos, pos + chunkLength)));
         if((pos += chunkLength) >= tableLength) {
            break;
         }
         chunkLength = table.charAt(pos);
      }

      table = "";
      tableLength = table.length();
      chunkLength = '\u0007';
      pos = -1;
      while(true) {
         pos++;
         decoded[count++] = decode(89, unmask(table.substring(pos, pos + chunkLength)));
         if((pos += chunkLength) >= tableLength) {
            break;
         }
         chunkLength = table.charAt(pos);
      }

      strings = decoded;
      logger = LogManager.getLogger(InterfaceStatusAction.class.getName());
   }

   public InterfaceStatusAction() {
      super();
      super.actionName = strings[1];
   }

   @Override
   public ActionForward doExecute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
      new ActionMessages();
      String forward = strings[4];
      if(InterfaceLogic.process(request)) {
         String attribute = (String)request.getAttribute(strings[0]);
         if(attribute == null) {
            attribute = "";
         }

         if(attribute.equals(strings[6])) {
            forward = strings[5];
         }

         request.setAttribute(strings[7], forward);
         if(!forward.equals(strings[4])) {
            this.finishRequest(request);
         }

         return mapping.findForward(forward);
      } else {
         logger.fatal(strings[3]);
         this.finishRequest(request);
         return mapping.findForward(strings[2]);
      }
   }

   private static char[] unmask(String chunk) {
      char[] chars = chunk.toCharArray();
      if(chars.length < 2) {
         chars[0] ^= 7;
      }
      return chars;
   }

   private static String decode(int key, char[] chars) {
      for(int index = 0; index < chars.length; index++) {
         int mask;
         switch(index % 7) {
         case 0:
            mask = 40;
            break;
         case 1:
            mask = 115;
            break;
         case 2:
            mask = 32;
            break;
         case 3:
            mask = 76;
            break;
         case 4:
            mask = 81;
            break;
         case 5:
            mask = 63;
            break;
         default:
            mask = 7;
            break;
         }
         chars[index] = (char)(chars[index] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
