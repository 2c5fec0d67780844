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

public final class DeviceRedirectAction extends BaseAction {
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
         decoded[count++] = decode(70, unmask(table.substring(pos, pos + chunkLength)));
         if((pos += chunkLength) >= tableLength) {
            break;
         }
         chunkLength = table.charAt(pos);
      }

      table = "";
      tableLength = table.length();
      chunkLength = '\f';
      pos = -1;
      while(true) {
         pos++;
         decoded[count++] = decode(20, unmask(table.substring(pos, pos + chunkLength)));
         if((pos += chunkLength) >= tableLength) {
            break;
         }
         chunkLength = table.charAt(pos);
      }

      strings = decoded;
      logger = LogManager.getLogger(DeviceRedirectAction.class.getName());
   }

   public DeviceRedirectAction() {
      super();
      super.actionName = strings[4];
   }

   @Override
   public ActionForward doExecute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
      new ActionMessages();
      String forward = strings[3];
      if(DeviceQueryAction.validateRequest(request)) {
         String attribute = (String)request.getAttribute(strings[0]);
         if(attribute == null) {
            attribute = "";
         }

         if(attribute.equals(strings[7])) {
            forward = strings[1];
         }

         request.setAttribute(strings[2], forward);
         this.finishRequest(request);
         return mapping.findForward(forward);
      } else {
         logger.fatal(strings[5]);
         this.finishRequest(request);
         return mapping.findForward(strings[6]);
      }
   }

   private static char[] unmask(String chunk) {
      char[] chars = chunk.toCharArray();
      if(chars.length < 2) {
         chars[0] ^= 0x1c;
      }
      return chars;
   }

   private static String decode(int key, char[] chars) {
      for(int index = 0; index < chars.length; index++) {
         int mask;
         switch(index % 7) {
         case 0:
            mask = 92;
            break;
         case 1:
            mask = 15;
            break;
         case 2:
            mask = 81;
            break;
         case 3:
            mask = 57;
            break;
         case 4:
            mask = 41;
            break;
         case 5:
            mask = 52;
            break;
         default:
            mask = 28;
            break;
         }
         chars[index] = (char)(chars[index] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
