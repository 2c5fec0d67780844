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

public final class DeviceCheckAction extends BaseAction {
   private static Logger logger;
   private static final String[] strings;

   // Decodes the string table: each chunk of an encoded table is followed by the length of the next one
   static {
      String[] decoded = new String[8];
      int count = 0;
      String table = "";
      int tableLength = table.length();
      char chunkLength = '\u000e';
      int pos = -1;
      while(true) {
         pos++;
         decoded[count++] = decode(76, unmask(table.substring(pos, pos + chunkLength)));
         if((pos += chunkLength) >= tableLength) {
            break;
         }
         chunkLength = table.charAt(pos);
      }

      table = "";
      tableLength = table.length();
      chunkLength = '\u000b';
      pos = -1;
      while(true) {
         pos++;
         decoded[count++] = decode(125, unmask(table.substring(pos, pos + chunkLength)));
         if((pos += chunkLength) >= tableLength) {
            break;
         }
         chunkLength = table.charAt(pos);
      }

      strings = decoded;
      logger = LogManager.getLogger(DeviceCheckAction.class.getName());
   }

   public DeviceCheckAction() {
      super();
      super.actionName = strings[3];
   }

   @Override
   public ActionForward doExecute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
      new ActionMessages();
      String forward = strings[6];
      if(DeviceQueryHelper.checkDeviceRequest(request)) {
         String attribute = (String)request.getAttribute(strings[4]);
         if(attribute == null) {
            attribute = "";
         }

         if(attribute.equals(strings[1])) {
            forward = strings[0];
         }

         request.setAttribute(strings[5], forward);
         this.finishRequest(request);
         return mapping.findForward(forward);
      } else {
         logger.fatal(strings[7]);
         this.finishRequest(request);
         return mapping.findForward(strings[2]);
      }
   }

   private static char[] unmask(String chunk) {
      char[] chars = chunk.toCharArray();
      if(chars.length < 2) {
         chars[0] ^= 0x40;
      }
      return chars;
   }

   private static String decode(int key, char[] chars) {
      for(int index = 0; index < chars.length; index++) {
         int mask;
         switch(index % 7) {
         case 0:
            mask = 111;
            break;
         case 1:
            mask = 57;
            break;
         case 2:
            mask = 29;
            break;
         case 3:
            mask = 37;
            break;
         case 4:
            mask = 19;
            break;
         case 5:
            mask = 112;
            break;
         default:
            mask = 64;
            break;
         }
         chars[index] = (char)(chars[index] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
