package com.quadetro.netflow.model;

import com.quadetro.digitoll.configuration.RecordRequestHandler;
import com.quadetro.digitoll.dao.DataLookup;
import com.quadetro.netflow.dao2.QueryHelper;
import com.quadetro.netflow.query.AccessChecker;
import com.quadetro.netflow.query.ContextLoader;
import com.quadetro.netflow.query.FlowQueryHandler;
import com.quadetro.netflow.query.TimeRangeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.TimeZone;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class RequestValidator
{
  private static Logger logger;
  private static final String[] strings;
  
  // Decodes the obfuscated string table, then creates the logger.
  static
  {
    String[] arrayOfString = new String[65];
    int i = 0;
    String str = "";
    int k = "".length();
    char c = '\003';
    int i1 = -1;
    
    outer:
    for (;;)
    {
      int i2 = 52;
      i1++;
      String str2 = str.substring(i1, i1 + c);
      int m = -1;
      
      for (;;)
      {
        char[] arrayOfChar = toXorChars(str2);
        String str1 = decodeString(i2, arrayOfChar);
        
        switch (m)
        {
        case 0: 
          arrayOfString[(i++)] = str1;
          if ((i1 += c) < k) {
            c = str.charAt(i1);
            break;
          }
          strings = arrayOfString;
          logger = LogManager.getLogger(RequestValidator.class.getName());
          
          break outer;
        default: 
          arrayOfString[(i++)] = str1;
          if ((i1 += c) < k) {
            c = str.charAt(i1);
            continue outer;
          }
          str = "";
          k = "".length();
          c = '\003';
          i1 = -1;
          
          break;
        }
        i2 = 2;
        i1++;
        str2 = str.substring(i1, i1 + c);
        m = 0;
      }
    }
  }
  
  public static boolean validateRequest(ServletRequest _request, boolean _xml)
  {
    ActionMessages localActionMessages = new ActionMessages();
    
    String str2 = null;
    String str3 = null;
    
    if (_xml)
    {
      str2 = _request.getParameter(strings[31]);
      str3 = _request.getParameter(strings[21]);
    }
    else
    {
      _request.getAttribute(strings[36]);
      str3 = (String)_request.getAttribute(strings[1]);
    }
    
    if (str2 == null) {
      str2 = "";
    }
    if (str2.equals(strings[14]))
    {
      logger.fatal(strings[20] + str3);
      localActionMessages.add(strings[0], new ActionMessage(strings[5]));
      _request.setAttribute(strings[11], localActionMessages);
      
      return false;
    }
    
    String str6;
    if (_xml) {
      str6 = _request.getParameter(strings[18]);
    } else {
      str6 = (String)_request.getAttribute(strings[58]);
    }
    if ((str6 == null) || (str6.equals("")) || (!str6.equals(""))) {
      str6 = "";
    }
    _request.setAttribute(strings[23], str6);
    if (str6.equals("")) {
      _request.setAttribute(strings[6], "");
    }
    if (!com.quadetro.netflow.query.RequestValidator.prepareSession(_request, _xml, str2, str3))
    {
      logger.fatal(strings[38] + str3);
      return false;
    }
    
    String str4 = (String)_request.getAttribute(strings[61]);
    String str5 = (String)_request.getAttribute(strings[35]);
    String str7 = (String)_request.getAttribute(strings[57]);
    
    long l = 3L;
    
    Long localLong = (Long)_request.getAttribute(strings[32]);
    
    if (localLong != null) {
      l = localLong.longValue();
    }
    ArrayList localArrayList = null;
    
    int i = Integer.parseInt(str4);
    localArrayList = QueryHelper.listRecords(_request, i, 
      strings[50] + l + strings[33], 
      strings[15], 
      strings[63]);
    
    if (localArrayList == null) {
      return false;
    }
    _request.setAttribute(strings[53], localArrayList);
    
    HashMap localHashMap = DataLookup.loadCounts(_request, str4);
    if (localHashMap == null) {
      return false;
    }
    _request.setAttribute(strings[55], localHashMap);
    
    Hashtable localHashtable = new Hashtable();
    if (!RecordQuery.collectSources(_request, _xml, localHashtable, str2, str4))
    {
      logger.fatal(strings[34] + str3); return false;
    }
    
    if (!ContextLoader.checkContext(_request, _xml, localHashtable))
    {
      logger.fatal(strings[16] + str3); return false;
    }
    
    if (!com.quadetro.netflow.query.RequestValidator.resolveTarget(_request, str4, str5, str7, localHashtable, str2))
    {
      logger.fatal(strings[10] + str3); return false;
    }
    
    if (!TimeRangeUtil.loadTimeRange(_request, _xml, str4, str5))
    {
      logger.fatal(strings[29] + str3); return false;
    }
    
    if (!AccessChecker.checkAccess(_request, _xml, str4, str5))
    {
      logger.debug(strings[27] + str3); return false;
    }
    
    if (!ContextLoader.checkContextAccess(_request, _xml, str4, str5, str3))
    {
      logger.fatal(strings[13] + str3); return false;
    }
    
    _request.setAttribute(strings[25], "");
    
    if (!TimeRangeUtil.validateTimeWindow(_request))
    {
      logger.fatal(strings[60] + str3); return false;
    }
    
    logger.debug(strings[51]);
    if (!AccessChecker.checkUser(_request))
    {
      logger.fatal(strings[28] + str3); return false;
    }
    
    if (!AccessChecker.checkRole(_request))
    {
      logger.fatal(strings[37] + str3); return false;
    }
    
    if (!TimeRangeUtil.normalizeRequestRange(_request))
    {
      logger.fatal(strings[59] + str3); return false;
    }
    
    logger.debug(strings[52]);
    if (!AccessChecker.checkAccessFor(_request, str2))
    {
      logger.fatal(strings[56] + str3); return false;
    }
    
    String str8 = (String)_request.getAttribute(strings[46]);
    if (str8 == null)
    {
      logger.fatal(strings[12]);
      localActionMessages.add(strings[43], new ActionMessage(strings[39]));
      _request.setAttribute(strings[44], localActionMessages);
      
      return false;
    }
    
    if (!RecordQuery.loadRecords(_request, _xml, str4, str8, l))
    {
      logger.fatal(strings[2] + str3); return false;
    }
    
    if (!FlowFormHandler.applyRequestParams(_request, _xml, str4, str8, str2))
    {
      logger.fatal(strings[9] + str3); return false;
    }
    
    String str9 = (String)_request.getAttribute(strings[42]);
    if ((str9 == null) || (str9.equals(""))) {
      str9 = "";
    }
    
    String str10 = (String)_request.getAttribute(strings[49]);
    
    int j = 0;
    if ((str2.equals(strings[64])) || 
      (str2.startsWith(strings[22])) || 
      (str2.equals(strings[24])) || ((
      (str2.equals(strings[19])) && (!str9.equals(""))) || (str10 != null)))
    {
      j = 0;
    }
    else
    {
      j = 1;
    }
    
    if (j != 0)
    {
      double d1 = 1.0;
      String str11 = _request.getParameter(strings[41]);
      if ((str11 != null) 
        && (!str11.equals(""))) {
        d1 = Double.parseDouble(str11);
      }
      _request.setAttribute(strings[47], d1 + "");
      
      double d2 = 0.0;
      String str14 = _request.getParameter(strings[30]);
      if ((str14 != null) 
        && (!str14.equals(""))) {
        d2 = Double.parseDouble(str14);
      }
      _request.setAttribute(strings[26], d2 + "");
      
      double d3 = 0.0;
      String str15 = _request.getParameter(strings[40]);
      if ((str15 != null) 
        && (!str15.equals(""))) {
        d3 = Double.parseDouble(str15);
      }
      _request.setAttribute(strings[7], d3 + "");
      
      if (!FlowQueryHandler.prepareQuery(_request, str2, _xml, str4, l, strings[17]))
      {
        logger.fatal(strings[54] + str3);
        return false;
      }
      
      if (!ContextLoader.checkContextState(_request))
      {
        logger.fatal(strings[62] + str3);
        return false;
      }
      
      TimeRangeUtil.shiftTimeRange(_request, strings[48]);
    }
    if (str10 == null)
    {
      ArrayList localArrayList1 = new ArrayList(Arrays.asList(TimeZone.getAvailableIDs()));
      Collections.sort(localArrayList1);
      _request.setAttribute(strings[45], localArrayList1);
      
      localArrayList1 = RecordRequestHandler.listRecords(_request, strings[8]);
      if (localArrayList1 == null) {
        return false;
      }
      _request.setAttribute(strings[4], localArrayList1);
    }
    logger.debug(strings[3]);
    
    return true;
  }
  
  private static char[] toXorChars(String _s)
  {
    char[] arrayOfChar = _s.toCharArray();
    if (arrayOfChar.length < 2) {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x67));
    }
    return arrayOfChar;
  }
  
  private static String decodeString(int _key, char[] _s)
  {
    int j = _s.length;int i = _key; for (int k = 0; j > k; k++)
    {
      int m = _s[k];
      int n;
      switch (k % 7)
      {
      case 0: 
        n = 22;
        break;
      case 1: 
        n = 82;
        break;
      case 2: 
        n = 27;
        break;
      case 3: 
        n = 8;
        break;
      case 4: 
        n = 69;
        break;
      case 5: 
        n = 102;
        break;
      default: 
        n = 103;
      }
      
      
      _s[k] = ((char)(m ^ (i ^ n)));
    }
    String str = new String(_s).intern();
    return str;
  }
}
