package com.quadetro.netflow.parse;

import com.quadetro.digitoll.configuration.ConfigReader;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RequestParamLoader{
	private static Logger logger = null;
	
  private static final String[] decodedStrings;

	public static boolean loadParams(ServletRequest request, boolean isKeepalive, String calledFrom)
	{
		String token = SessionTokens.getToken();
		String colsToHide = (String) request.getAttribute(decodedStrings[10]);
        if (colsToHide == null) colsToHide = "";
        String sessionId = "";
        String portal = (String) request.getAttribute(decodedStrings[5]);
        if (portal == null) portal = "";
        String employee = (String) request.getAttribute(decodedStrings[16]);
        if (employee == null || employee.equals("")) employee = "";
        String department = (String) request.getAttribute(decodedStrings[3]);
        if (department == null || department.equals("")) department = "";
        String imd = "";
        String queryFlag = "";
        String reqdByPortal = (String) request.getAttribute(decodedStrings[8]);
        if (reqdByPortal == null || reqdByPortal.equals("")) reqdByPortal = "";
        String reqdByEmployee = (String) request.getAttribute(decodedStrings[17]);
        if (reqdByEmployee == null || reqdByEmployee.equals("")) reqdByEmployee = "";
        if ( colsToHide.equals("")) {
            String catDir = ConfigReader.getSetting(request, decodedStrings[14]);
            if (catDir == null) catDir = "";
            if (catDir.equals("")) {
                portal = "";
            }
        }
        String connKey = null;
        if ( isKeepalive) {
        	connKey = request.getParameter(decodedStrings[1]);
        } else {
          connKey = (String) request.getAttribute(decodedStrings[9]);
        }
        if ( connKey != null) {
            String[] connKeyParts = connKey.split("");
            if ( connKeyParts.length > 0) sessionId = connKeyParts[0];
            if ( connKeyParts.length > 1) portal = connKeyParts[1];
            if ( connKeyParts.length > 2) employee = connKeyParts[2];
            if ( connKeyParts.length > 3) department = connKeyParts[3];
            if ( connKeyParts.length > 4) imd = connKeyParts[4];
            if ( connKeyParts.length > 5) queryFlag = connKeyParts[5];
            if ( connKeyParts.length > 6 && connKeyParts[6] != null && ( connKeyParts[6].equals("") || connKeyParts[6].equals( "") ) ) reqdByPortal = connKeyParts[6];
            if ( connKeyParts.length > 7 && connKeyParts[7] != null && ( connKeyParts[7].equals("") || connKeyParts[7].equals(  "") || connKeyParts[7].equals(  "") ) ) reqdByEmployee = connKeyParts[7];
        }
        request.setAttribute(decodedStrings[13], sessionId);
        request.setAttribute(decodedStrings[2], portal);
        request.setAttribute(decodedStrings[11], employee);
        request.setAttribute(decodedStrings[4], department);
        String imdReason = (String) request.getAttribute(decodedStrings[7]);
        if (imdReason != null && imdReason.equals("")) imd = "";
          request.setAttribute(decodedStrings[0], imd);
          if (queryFlag.equals("")) {
            queryFlag = "";
            String dbFlag = (String) request.getAttribute(decodedStrings[15]);
            flagCheck:
            if (dbFlag != null) {
              if (dbFlag.equals("")) {
                queryFlag = "";
                if (token != null) break flagCheck;
              }
              if (dbFlag.equals("")) {
                queryFlag = "";
                if (token != null) break flagCheck;
              }
              if (dbFlag.equals("")) {
                queryFlag = "";
                if (token != null) break flagCheck;
              }
              if (dbFlag.equals("")) {
                queryFlag = "";
                if (token != null) break flagCheck;
              }
              if (dbFlag.equals("")) queryFlag = "";
            }
          }
        request.setAttribute(decodedStrings[12], queryFlag);
        request.setAttribute(decodedStrings[18], reqdByPortal);
        request.setAttribute(decodedStrings[6], reqdByEmployee);
        return true;
    }
  private static char[] prepareChars(String encoded)
  {
    char[] chars = encoded.toCharArray();
    if (chars.length < 2)
      chars[0] = (char)(chars[0] ^ 0x35);
    return chars;
  }
  private static String xorDecode(int key, char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      chars[i] = (char)(chars[i] ^ key ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 != 2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? 53 : 81 : 109 : 25 : 113 : 58 : 75));
    }
    return new String(chars).intern();
  }

	static {
		// Decodes the string table chunk by chunk; each chunk is prefixed by its length
		String[] table = new String[19];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u000b';
		int offset = -1;
		outer: while (true) {
			int key = 90;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int state = -1;
			while (true) {
				String decoded = xorDecode(key, prepareChars(chunk));
				switch (state) {
					case 0:
						table[count++] = decoded;
						if ((offset += chunkLength) < packedLength) {
							chunkLength = packed.charAt(offset);
							break;
						}
						decodedStrings = table;
						logger = LogManager.getLogger(RequestParamLoader.class.getName());
						break outer;
					default:
						table[count++] = decoded;
						if ((offset += chunkLength) < packedLength) {
							chunkLength = packed.charAt(offset);
							continue outer;
						}
						packed = "";
						packedLength = "".length();
						chunkLength = '\u000b';
						offset = -1;
						break;
				}
				key = 32;
				offset++;
				chunk = packed.substring(offset, offset + chunkLength);
				state = 0;
			}
		}
	}
}
