/*
 * Validates a servlet request for the flow views by running a fixed chain of lookups and checks,
 * and stops at the first failure. Every parameter and attribute name, and every log and message
 * text, is an indexed entry of the static string table that the class initializer fills. Most
 * steps read attributes that earlier steps put on the request, so the order of calls matters. On
 * failure the method logs with the request key and returns false, sometimes leaving an
 * ActionMessages object on the request for the view. On success it returns true with the lists,
 * counts and ranges stored as request attributes.
 */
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
  /**
   * Assigned only at the end of the static initializer, after the string table is complete.
   */
  private static Logger logger;
  /**
   * Holds 65 entries, filled in order by the static initializer and read only by index.
   */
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
    
    // Each entry is a length character followed by that many characters. The first source is
    // decoded with one key and the second with another. The table and logger are assigned only
    // after the second source is used up.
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
  
  /**
   * fromForm selects where inputs come from: request parameters when true, request attributes when
   * false.
   */
  public static boolean validateRequest(ServletRequest _request, boolean fromForm)
  {
    ActionMessages messages = new ActionMessages();
    
    String service = null;
    String key = null;
    
    if (fromForm)
    {
      service = _request.getParameter(strings[31]);
      key = _request.getParameter(strings[21]);
    }
    else
    {
      _request.getAttribute(strings[36]);
      key = (String)_request.getAttribute(strings[1]);
    }
    
    // Making a missing service the empty string lets the equals and startsWith tests below run
    // without a null check.
    if (service == null) {
      service = "";
    }
    // A rejected service stores its message on the request so the view can show why nothing was
    // run.
    if (service.equals(strings[14]))
    {
      logger.fatal(strings[20] + key);
      messages.add(strings[0], new ActionMessage(strings[5]));
      _request.setAttribute(strings[11], messages);
      
      return false;
    }
    
    String str6;
    if (fromForm) {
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
    // The package-qualified name is needed because that class has the same simple name as this
    // one.
    if (!com.quadetro.netflow.query.RequestValidator.prepareSession(_request, fromForm, service, key))
    {
      logger.fatal(strings[38] + key);
      return false;
    }
    
    String source = (String)_request.getAttribute(strings[61]);
    String table = (String)_request.getAttribute(strings[35]);
    String direction = (String)_request.getAttribute(strings[57]);
    
    // Three is used unless an earlier step stored a Long under this attribute; a value of another
    // type would throw ClassCastException.
    long days = 3L;
    
    Long storedDays = (Long)_request.getAttribute(strings[32]);
    
    if (storedDays != null) {
      days = storedDays.longValue();
    }
    ArrayList records = null;
    
    // source must be a decimal integer string; null or non-numeric text throws
    // NumberFormatException, which is not caught here.
    int i = Integer.parseInt(source);
    records = QueryHelper.listRecords(_request, i, 
      strings[50] + days + strings[33], 
      strings[15], 
      strings[63]);
    
    if (records == null) {
      return false;
    }
    _request.setAttribute(strings[53], records);
    
    HashMap counts = DataLookup.loadCounts(_request, source);
    if (counts == null) {
      return false;
    }
    _request.setAttribute(strings[55], counts);
    
    Hashtable keywords = new Hashtable();
    if (!RecordQuery.collectSources(_request, fromForm, keywords, service, source))
    {
      logger.fatal(strings[34] + key); return false;
    }
    
    if (!ContextLoader.checkContext(_request, fromForm, keywords))
    {
      logger.fatal(strings[16] + key); return false;
    }
    
    if (!com.quadetro.netflow.query.RequestValidator.resolveTarget(_request, source, table, direction, keywords, service))
    {
      logger.fatal(strings[10] + key); return false;
    }
    
    if (!TimeRangeUtil.loadTimeRange(_request, fromForm, source, table))
    {
      logger.fatal(strings[29] + key); return false;
    }
    
    // This denial is logged at debug level, while the other failures are logged as fatal.
    if (!AccessChecker.checkAccess(_request, fromForm, source, table))
    {
      logger.debug(strings[27] + key); return false;
    }
    
    if (!ContextLoader.checkContextAccess(_request, fromForm, source, table, key))
    {
      logger.fatal(strings[13] + key); return false;
    }
    
    _request.setAttribute(strings[25], "");
    
    if (!TimeRangeUtil.validateTimeWindow(_request))
    {
      logger.fatal(strings[60] + key); return false;
    }
    
    logger.debug(strings[51]);
    if (!AccessChecker.checkUser(_request))
    {
      logger.fatal(strings[28] + key); return false;
    }
    
    if (!AccessChecker.checkRole(_request))
    {
      logger.fatal(strings[37] + key); return false;
    }
    
    if (!TimeRangeUtil.normalizeRequestRange(_request))
    {
      logger.fatal(strings[59] + key); return false;
    }
    
    logger.debug(strings[52]);
    if (!AccessChecker.checkAccessFor(_request, service))
    {
      logger.fatal(strings[56] + key); return false;
    }
    
    // group is read here because the record loading and form handling below both need it.
    String group = (String)_request.getAttribute(strings[46]);
    if (group == null)
    {
      logger.fatal(strings[12]);
      messages.add(strings[43], new ActionMessage(strings[39]));
      _request.setAttribute(strings[44], messages);
      
      return false;
    }
    
    if (!RecordQuery.loadRecords(_request, fromForm, source, group, days))
    {
      logger.fatal(strings[2] + key); return false;
    }
    
    if (!FlowFormHandler.applyRequestParams(_request, fromForm, source, group, service))
    {
      logger.fatal(strings[9] + key); return false;
    }
    
    String str9 = (String)_request.getAttribute(strings[42]);
    if ((str9 == null) || (str9.equals(""))) {
      str9 = "";
    }
    
    String str10 = (String)_request.getAttribute(strings[49]);
    
    // j is 0 for the services matched below, or when str10 is present. It is 1 otherwise, and only
    // then are the numeric parameters parsed and the query prepared.
    int j = 0;
    if ((service.equals(strings[64])) || 
      (service.startsWith(strings[22])) || 
      (service.equals(strings[24])) || ((
      (service.equals(strings[19])) && (!str9.equals(""))) || (str10 != null)))
    {
      j = 0;
    }
    else
    {
      j = 1;
    }
    
    if (j != 0)
    {
      // Each value defaults when its parameter is absent or empty and is stored back as text. For
      // example, "2.5" is stored as "2.5", and a missing first parameter is stored as "1.0". A
      // value that does not parse throws NumberFormatException.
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
      
      if (!FlowQueryHandler.prepareQuery(_request, service, fromForm, source, days, strings[17]))
      {
        logger.fatal(strings[54] + key);
        return false;
      }
      
      if (!ContextLoader.checkContextState(_request))
      {
        logger.fatal(strings[62] + key);
        return false;
      }
      
      TimeRangeUtil.shiftTimeRange(_request, strings[48]);
    }
    // The zone list and the records list are built only when str10 is absent. A null records list
    // fails the whole validation even though all earlier checks passed.
    if (str10 == null)
    {
      // Sorting gives the zone IDs in alphabetical order; the copy into an ArrayList is needed
      // because Arrays.asList cannot be stored and later grown as a normal list.
      ArrayList list = new ArrayList(Arrays.asList(TimeZone.getAvailableIDs()));
      Collections.sort(list);
      _request.setAttribute(strings[45], list);
      
      list = RecordRequestHandler.listRecords(_request, strings[8]);
      if (list == null) {
        return false;
      }
      _request.setAttribute(strings[4], list);
    }
    logger.debug(strings[3]);
    
    return true;
  }
  
  /**
   * Only a one-character segment is changed, by XOR with a fixed mask; longer segments are
   * returned unchanged for decodeString.
   */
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
    // Each character is XORed with the key combined with one of seven constants chosen by position
    // modulo 7. For example, positions 1 and 8 use the same constant.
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
    // Interning makes each table entry the canonical instance of its text.
    String str = new String(_s).intern();
    return str;
  }
}
