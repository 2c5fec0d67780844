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

public final class DeviceStatusAction extends BaseAction {
   private static Logger logger;
   private static final String[] strings;

   // Decodes the string table: each chunk of an encoded table is followed by the length of the next one
   static {
      String[] decoded = new String[8];
      int count = 0;
      String table = "";
      int tableLength = table.length();
      char chunkLength = '\f';
      int pos = -1;
      while(true) {
         pos++;
         decoded[count++] = decode(21, unmask(table.substring(pos, pos + chunkLength)));
         if((pos += chunkLength) >= tableLength) {
            break;
         }
         chunkLength = table.charAt(pos);
      }

      table = "";
      tableLength = table.length();
      chunkLength = '\u0003';
      pos = -1;
      while(true) {
         pos++;
         decoded[count++] = decode(2, unmask(table.substring(pos, pos + chunkLength)));
         if((pos += chunkLength) >= tableLength) {
            break;
         }
         chunkLength = table.charAt(pos);
      }

      strings = decoded;
      logger = LogManager.getLogger(DeviceStatusAction.class.getName());
   }

   public DeviceStatusAction() {
      super();
      super.actionName = strings[2];
   }

   @Override
   public ActionForward doExecute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
      new ActionMessages();
      String forward = strings[1];
      if(DeviceLogic.process(request)) {
         String attribute = (String)request.getAttribute(strings[6]);
         if(attribute != null && attribute.equals(strings[7])) {
            forward = strings[3];
         }

         request.setAttribute(strings[5], forward);
         if(!forward.equals(strings[2])) {
            this.finishRequest(request);
         }

         return mapping.findForward(forward);
      } else {
         logger.fatal(strings[4]);
         this.finishRequest(request);
         return mapping.findForward(strings[0]);
      }
   }

   private static char[] unmask(String chunk) {
      char[] chars = chunk.toCharArray();
      if(chars.length < 2) {
         chars[0] ^= 0x32;
      }
      return chars;
   }

   private static String decode(int key, char[] chars) {
      for(int index = 0; index < chars.length; index++) {
         int mask;
         switch(index % 7) {
         case 0:
            mask = 53;
            break;
         case 1:
            mask = 76;
            break;
         case 2:
            mask = 103;
            break;
         case 3:
            mask = 34;
            break;
         case 4:
            mask = 64;
            break;
         case 5:
            mask = 32;
            break;
         default:
            mask = 50;
            break;
         }
         chars[index] = (char)(chars[index] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
