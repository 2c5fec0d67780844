/*
 * Struts action that reports device information to the page it forwards to. It builds a hex digest
 * from the request through DeviceLicenseUtil and counts matching requests through
 * DeviceRequestHandler. Both results go into request attributes, using names from the class's
 * string table, and the action then forwards to a fixed forward name. The static initializer fills
 * that string table and then creates the logger. Java runs it before any instance exists, so the
 * constructor and executeAction can index strings safely.
 */
package com.quadetro.digitoll.db;

import com.quadetro.netflow.device.DeviceRequestHandler;
import com.quadetro.netflow.device.DeviceLicenseUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

public final class DeviceInfoAction extends BaseAction {

  private static Logger log;


  public DeviceInfoAction() {
    super();

    // actionName is an inherited field, not declared here. It is filled from table entry 0, which
    // the static initializer has already set when the constructor runs.
    actionName = DeviceInfoAction.strings[0];
  }

  @Override
  public ActionForward executeAction(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) {

    new ActionMessages();

    String fwd = DeviceInfoAction.strings[1];

    String deviceid = DeviceLicenseUtil.buildHexDigest(request);
    // A null digest is replaced with an empty string, so the attribute set below always holds a
    // String and never null.
    if (deviceid == null)
      deviceid = "";
    request.setAttribute(DeviceInfoAction.strings[2], deviceid);
    int cnt = DeviceRequestHandler.countMatching(request,
        DeviceInfoAction.strings[3]);
    // The count is stored as text through concatenation with an empty string, so a count of 3
    // becomes the attribute value "3".
    request.setAttribute(DeviceInfoAction.strings[4], cnt + "");

    return (mapping.findForward(fwd));
  }



  private static final String strings[];
  // Decodes the string table used by this class
  static {
      String as[] = new String[5];
      int j = 0;
      String s = "";
      int i = s.length();
      char c2 = 6;
      int i1 = -1;
      // Each pass first advances i1 past the length character, then takes a chunk of c2
      // characters, decodes it and stores it in the next slot. The character just after the chunk
      // becomes the next chunk length, and the loop ends once that position reaches the source
      // length.
      while (true) {
          i1++;
          char ac[] = s.substring(i1, i1 + c2).toCharArray();
          // A chunk of a single character gets an extra XOR with 57 before the position-keyed XOR
          // below.
          if (ac.length < 2)
              ac[0] ^= 57;
          int k = ac.length;
          int l = 0;
          for (int i3 = 0; k > i3; i3++) {
              char c1 = ac[i3];
              switch (i3 % 7) {
              case 0:
                  l = 68;
                  break;

              case 1:
                  l = 98;
                  break;

              case 2:
                  l = 61;
                  break;

              case 3:
                  l = 76;
                  break;

              case 4:
                  l = 86;
                  break;

              case 5:
                  l = 28;
                  break;

              case 6:
                  l = 57;
                  break;
              }
              // The key depends on the position modulo 7 and is combined with 39. For example,
              // position 8 gives 8 % 7 = 1, so l is 98 and the character is XORed with 98 ^ 39 =
              // 69.
              ac[i3] = (char) (c1 ^ (39 ^ l));
          }

          as[j++] = (new String(ac)).intern();
          i1 += c2;
          if (i1 >= i)
              break;
          c2 = s.charAt(i1);
      }

      // The second loop uses the same chunking and keys but combines them with 24 instead of 39.
      // It keeps counting with j, so its entries follow those of the first loop in the same array.
      String s1 = "";
      i = s1.length();
      c2 = 13;
      i1 = -1;
      while (true) {
          i1++;
          char ac1[] = s1.substring(i1, i1 + c2).toCharArray();
          if (ac1.length < 2)
              ac1[0] ^= 57;
          int j1 = ac1.length;
          int j2 = 0;
          for (int i4 = 0; j1 > i4; i4++) {
              char c = ac1[i4];
              switch (i4 % 7) {
              case 0:
                  j2 = 68;
                  break;

              case 1:
                  j2 = 98;
                  break;

              case 2:
                  j2 = 61;
                  break;

              case 3:
                  j2 = 76;
                  break;

              case 4:
                  j2 = 86;
                  break;

              case 5:
                  j2 = 28;
                  break;

              case 6:
                  j2 = 57;
                  break;
              }
              ac1[i4] = (char) (c ^ (24 ^ j2));
          }

          as[j++] = (new String(ac1)).intern();
          i1 += c2;
          if (i1 >= i)
              break;
          c2 = s1.charAt(i1);
      }
      strings = as;

      // The logger is assigned only after the table is complete, at the end of the same static
      // block.
      log = LogManager.getLogger(DeviceInfoAction.class.getName());
  }
}
