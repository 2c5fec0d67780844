/*
 * Copies form fields between the HTTP request and the session for a Struts action, then picks a
 * forward by session validity and exit status. When the tab parameter matches one table entry, a
 * fixed set of request parameters is saved into prefixed session attributes. When the next-action
 * parameter matches another entry, prefixed session values are copied back into request
 * attributes, with "" standing in for missing ones. Every parameter name, attribute key and
 * forward name is an index into the static string table, which the static initializer builds once
 * along with the logger before any instance runs.
 */
package com.quadetro.netflow.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;

/**
 * Depends on BaseAction for sessionPrefix, isSessionValid and finishRequest.
 */
public final class SessionFormAction extends BaseAction {
   /**
    * Assigned only at the end of the static initializer, after the string table is complete.
    */
   private static Logger logger;

   public SessionFormAction() {
      // Every session key this action reads or writes is prefixed with this value, so its saved
      // fields are kept apart from keys stored under other prefixes.
      this.sessionPrefix = strings[81];
   }

   @Override
   public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
         HttpServletResponse response) {
      ActionMessages messages = new ActionMessages();
      String SUCCESS = strings[10];
      String tab = request.getParameter(strings[25]);
      // A missing or empty tab parameter falls back to a fixed table entry.
      if (tab == null || tab.equals("")) {
         tab = strings[36];
      }

      String nextAction = request.getParameter(strings[2]);
      // Normalising null to "" lets the equals calls below run without a null check.
      if (nextAction == null || nextAction.equals("")) {
         nextAction = "";
      }

      if (tab.equals(strings[92]) && !nextAction.equals(strings[37])) {
         // getSession() creates a session when none exists, so this block never works on null.
         HttpSession session = request.getSession();
         // These first three parameters are stored as given; under the Servlet API a null value
         // removes the attribute instead of storing null.
         String temp = request.getParameter(strings[19]);
         session.setAttribute(this.sessionPrefix + strings[89], temp);
         temp = request.getParameter(strings[54]);
         session.setAttribute(this.sessionPrefix + strings[70], temp);
         temp = request.getParameter(strings[51]);
         session.setAttribute(this.sessionPrefix + strings[26], temp);
         // The next nine parameters have null replaced by "", so their session keys always exist
         // after this block.
         temp = request.getParameter(strings[41]);
         if (temp == null) {
            temp = "";
         }

         session.setAttribute(this.sessionPrefix + strings[78], temp);
         temp = request.getParameter(strings[55]);
         if (temp == null) {
            temp = "";
         }

         session.setAttribute(this.sessionPrefix + strings[45], temp);
         temp = request.getParameter(strings[85]);
         if (temp == null) {
            temp = "";
         }

         session.setAttribute(this.sessionPrefix + strings[48], temp);
         temp = request.getParameter(strings[49]);
         if (temp == null) {
            temp = "";
         }

         session.setAttribute(this.sessionPrefix + strings[16], temp);
         temp = request.getParameter(strings[14]);
         if (temp == null) {
            temp = "";
         }

         session.setAttribute(this.sessionPrefix + strings[79], temp);
         temp = request.getParameter(strings[62]);
         if (temp == null) {
            temp = "";
         }

         session.setAttribute(this.sessionPrefix + strings[12], temp);
         temp = request.getParameter(strings[13]);
         if (temp == null) {
            temp = "";
         }

         session.setAttribute(this.sessionPrefix + strings[42], temp);
         temp = request.getParameter(strings[65]);
         if (temp == null) {
            temp = "";
         }

         session.setAttribute(this.sessionPrefix + strings[66], temp);
         temp = request.getParameter(strings[56]);
         if (temp == null) {
            temp = "";
         }

         session.setAttribute(this.sessionPrefix + strings[63], temp);
         // The last seven parameters are again stored unchanged, so an absent one clears its
         // session key.
         temp = request.getParameter(strings[33]);
         session.setAttribute(this.sessionPrefix + strings[4], temp);
         temp = request.getParameter(strings[7]);
         session.setAttribute(this.sessionPrefix + strings[9], temp);
         temp = request.getParameter(strings[39]);
         session.setAttribute(this.sessionPrefix + strings[75], temp);
         temp = request.getParameter(strings[46]);
         session.setAttribute(this.sessionPrefix + strings[86], temp);
         temp = request.getParameter(strings[72]);
         session.setAttribute(this.sessionPrefix + strings[43], temp);
         temp = request.getParameter(strings[88]);
         session.setAttribute(this.sessionPrefix + strings[50], temp);
         temp = request.getParameter(strings[68]);
         session.setAttribute(this.sessionPrefix + strings[29], temp);
         // Stored under a key without sessionPrefix, unlike every value above.
         session.setAttribute(strings[40], strings[35]);
      }

      // Copies nineteen prefixed session values into request attributes, substituting "" for each
      // absent one; the cast throws ClassCastException if a non-String was stored under the key.
      if (nextAction.equals(strings[87])) {
         HttpSession session = request.getSession();
         String temp = (String) session.getAttribute(this.sessionPrefix + strings[30]);
         if (temp == null) {
            temp = "";
         }

         request.setAttribute(strings[27], temp);
         temp = (String) session.getAttribute(this.sessionPrefix + strings[60]);
         if (temp == null) {
            temp = "";
         }

         request.setAttribute(strings[23], temp);
         temp = (String) session.getAttribute(this.sessionPrefix + strings[82]);
         if (temp == null) {
            temp = "";
         }

         request.setAttribute(strings[5], temp);
         temp = (String) session.getAttribute(this.sessionPrefix + strings[0]);
         if (temp == null) {
            temp = "";
         }

         request.setAttribute(strings[47], temp);
         temp = (String) session.getAttribute(this.sessionPrefix + strings[83]);
         if (temp == null) {
            temp = "";
         }

         request.setAttribute(strings[11], temp);
         temp = (String) session.getAttribute(this.sessionPrefix + strings[22]);
         if (temp == null) {
            temp = "";
         }

         request.setAttribute(strings[90], temp);
         temp = (String) session.getAttribute(this.sessionPrefix + strings[20]);
         if (temp == null) {
            temp = "";
         }

         request.setAttribute(strings[71], temp);
         temp = (String) session.getAttribute(this.sessionPrefix + strings[8]);
         if (temp == null) {
            temp = "";
         }

         request.setAttribute(strings[74], temp);
         temp = (String) session.getAttribute(this.sessionPrefix + strings[84]);
         if (temp == null) {
            temp = "";
         }

         request.setAttribute(strings[38], temp);
         temp = (String) session.getAttribute(this.sessionPrefix + strings[57]);
         if (temp == null) {
            temp = "";
         }

         request.setAttribute(strings[77], temp);
         temp = (String) session.getAttribute(this.sessionPrefix + strings[31]);
         if (temp == null) {
            temp = "";
         }

         request.setAttribute(strings[6], temp);
         temp = (String) session.getAttribute(this.sessionPrefix + strings[91]);
         if (temp == null) {
            temp = "";
         }

         request.setAttribute(strings[64], temp);
         temp = (String) session.getAttribute(this.sessionPrefix + strings[52]);
         if (temp == null) {
            temp = "";
         }

         request.setAttribute(strings[18], temp);
         temp = (String) session.getAttribute(this.sessionPrefix + strings[3]);
         if (temp == null) {
            temp = "";
         }

         request.setAttribute(strings[67], temp);
         temp = (String) session.getAttribute(this.sessionPrefix + strings[80]);
         if (temp == null) {
            temp = "";
         }

         request.setAttribute(strings[24], temp);
         temp = (String) session.getAttribute(this.sessionPrefix + strings[73]);
         if (temp == null) {
            temp = "";
         }

         request.setAttribute(strings[28], temp);
         temp = (String) session.getAttribute(this.sessionPrefix + strings[76]);
         if (temp == null) {
            temp = "";
         }

         request.setAttribute(strings[32], temp);
         temp = (String) session.getAttribute(this.sessionPrefix + strings[1]);
         if (temp == null) {
            temp = "";
         }

         request.setAttribute(strings[21], temp);
         temp = (String) session.getAttribute(this.sessionPrefix + strings[69]);
         if (temp == null) {
            temp = "";
         }

         request.setAttribute(strings[34], temp);
      }

      if (isSessionValid(request)) {
         // Read from request attributes, not parameters, and treated as "" when unset.
         String exitStatus = (String) request.getAttribute(strings[53]);
         if (exitStatus == null) {
            exitStatus = "";
         }

         // Either of two exit statuses switches the forward to the alternative name.
         if (exitStatus.equals(strings[58]) || exitStatus.equals(strings[17])) {
            SUCCESS = strings[59];
         }

         // The chosen forward name is also published as a request attribute.
         request.setAttribute(strings[44], SUCCESS);
         // finishRequest runs only when the forward was switched away from the default.
         if (!SUCCESS.equals(strings[10])) {
            this.finishRequest(request);
         }

         return mapping.findForward(SUCCESS);
      } else {
         // With an invalid session the request is logged, finished and sent to a fixed forward,
         // whatever tab and nextAction were.
         logger.fatal(strings[15]);
         this.finishRequest(request);
         return mapping.findForward(strings[61]);
      }
   }

   /**
    * Holds 93 entries, filled once by the static initializer and indexed throughout execute.
    */
   private static final String[] strings;
   // Builds the string table from the encoded chunks in two passes with different keys.
   static {
      // t is the next slot to fill; records are written in the order they are decoded.
      String[] s = new String[93];
      int t = 0;
      String d = "";
      int u = "".length();
      char length = '\u0012';
      int v = -1;
      // Each record is a length character followed by that many payload characters, except the
      // first record of a pass, whose length is preset. For example, v starts at -1, so the first
      // read is substring(0, 18); v then becomes 18, the character there gives the next length,
      // and ++v makes the next read start at 19.
      outer:
      while(true) {
         // The outer loop restarts with key 43 and p = -1, so every first-pass record lands in the
         // default case.
         int k = 43;
         ++v;
         String e = d.substring(v, v + length);
         int p = -1;
         while(true) {
            String s1 = decodeString(k, prepareChars(e));
            switch(p) {
               case 0:
                  s[t++] = s1;
                  if((v += length) < u) {
                     length = d.charAt(v);
                     break;
                  }
                  // The table and logger are published only after the second pass is exhausted.
                  strings = s;
                  logger = LogManager.getLogger(SessionFormAction.class.getName());
                  break outer;
               default:
                  s[t++] = s1;
                  if((v += length) < u) {
                     length = d.charAt(v);
                     continue outer;
                  }
                  // When the first pass runs out, d and u switch to the second pass's data, length
                  // is preset to 12 and v to -1. Breaking out of the switch then sets key 66 and p
                  // = 0, so the rest of the table is decoded in case 0.
                  d = "";
                  u = "".length();
                  length = '\f';
                  v = -1;
                  break;
            }
            k = 66;
            ++v;
            e = d.substring(v, v + length);
            p = 0;
         }
      }
   }

   /**
    * Only single-character values are altered, by flipping bit 0x40 of their one character; an
    * empty value throws ArrayIndexOutOfBoundsException at chars[0].
    */
   private static char[] prepareChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x40;
      }
      return chars;
   }

   // XORs each character with the key and a mask that repeats every seven positions.
   private static String decodeString(int key, char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 37;
               break;
            case 1:
               mask = 36;
               break;
            case 2:
               mask = 21;
               break;
            case 3:
               mask = 39;
               break;
            case 4:
               mask = 61;
               break;
            case 5:
               mask = 22;
               break;
            default:
               mask = 64;
               break;
         }
         // The combined key is key ^ mask; with key 43 at index 0 that is 43 ^ 37 = 14, with key
         // 66 it is 66 ^ 37 = 103, and index 7 reuses mask 37.
         chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      // intern() makes equal entries share one String instance; execute still compares with
      // equals.
      return new String(chars).intern();
   }
}
