package com.quadetro.netflow.dao2;

import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.RangeValidator;

public class FlowSearchHandler {
// START -------------------------------------------------------------------------------------------------------------
  private static Logger log = LogManager.getLogger(FlowSearchHandler.class.getName());
  private static final String[] STRINGS;

// START -------------------------------------------------------------------------------------------------------------
  public static boolean validateRequest(ServletRequest request) {

// START -------------------------------------------------------------------------------------------------------------
    boolean debug         = FlowRecord2.isDebugEnabled();

// START -------------------------------------------------------------------------------------------------------------
    ActionMessages errors            = new ActionMessages();
    boolean        vr                = true;

// START -------------------------------------------------------------------------------------------------------------
    String         s_ip_address      = "";
    String         s_ip_subnet_mask  = "";
    String         s_lower_temp      = "";
    String         s_upper_temp      = "";
    String         iprange           = request.getParameter(STRINGS[5]);
    if(iprange != null && !iprange.equals("")) {
      String[]     ip_split          = iprange.split("", 4);
      if(ip_split.length >= 4) {
        s_ip_address                 = ip_split[0].trim();
        s_ip_subnet_mask             = ip_split[1].trim();
        s_lower_temp                 = ip_split[2].trim();
        s_upper_temp                 = ip_split[3].trim();
      }
      if(s_ip_subnet_mask.equals(""))     { s_ip_subnet_mask        = ""; }
      if(s_lower_temp.equals(""))         { s_lower_temp            = ""; }
      if(s_upper_temp.equals(""))         { s_upper_temp            = ""; }
    }

// START -------------------------------------------------------------------------------------------------------------
    String         before_date       = request.getParameter(STRINGS[66]);
           if(before_date == null)         { before_date             = ""; }
    String         after_date        = request.getParameter(STRINGS[20]);
           if(after_date == null)          { after_date              = ""; }
    String         host_ip_before    = request.getParameter(STRINGS[77]);
           if(host_ip_before == null)      { host_ip_before          = ""; }
    String         host_ip_after     = request.getParameter(STRINGS[11]);
           if(host_ip_after == null)       { host_ip_after           = ""; }

// START -------------------------------------------------------------------------------------------------------------
    String         order_by          = request.getParameter(STRINGS[71]);
           if(order_by == null || order_by.equals(""))  { order_by              = STRINGS[5]; }
    String         direction         = request.getParameter(STRINGS[27]);
           if(direction == null || direction.equals("")){ direction             = STRINGS[12]; }
    String         page              = request.getParameter(STRINGS[28]);
           if(page == null || page.equals(""))          { page                  = ""; }
    String         max_rows          = request.getParameter(STRINGS[81]);
           if(max_rows == null || max_rows.equals("")){ max_rows              = STRINGS[30]; }

// START -------------------------------------------------------------------------------------------------------------
    String         o                 = request.getParameter(STRINGS[54]);
           if(o == null || o.equals(""))                { o                     = STRINGS[24]; }
    String         d                 = request.getParameter(STRINGS[17]);
           if(d == null || d.equals(""))                { d                     = STRINGS[74]; }

    if(d.equals(STRINGS[1])) {
      if(!RangeValidator.validate(page, 0, Integer.MAX_VALUE).equals("")) {
        errors.add(STRINGS[83], new ActionMessage(STRINGS[21]));
        request.setAttribute(STRINGS[43], errors);
        return false;
      } // END if

      if(!RangeValidator.validate(max_rows, 0, 9999).equals("")) {
        errors.add(STRINGS[78], new ActionMessage(STRINGS[64]));
        request.setAttribute(STRINGS[43], errors);
        return false;
      } // END if

// START -------------------------------------------------------------------------------------------------------------
      if(!RangeValidator.validate(s_ip_subnet_mask, 0, Integer.MAX_VALUE).equals("")
          || !RangeValidator.validate(s_lower_temp, 0, Integer.MAX_VALUE).equals("")
          || !RangeValidator.validate(s_upper_temp, 0, Integer.MAX_VALUE).equals("")) {
        errors.add(STRINGS[5], new ActionMessage(STRINGS[4]));
        request.setAttribute(STRINGS[43], errors);
        return false;
      } // END if

      if(o.equals(STRINGS[8]) || o.equals(STRINGS[6])) {
        if(host_ip_before.equals("")) {
          errors.add(STRINGS[39], new ActionMessage(STRINGS[65]));
          request.setAttribute(STRINGS[43], errors);
          return false;
        }
      } // END if

      // Unless the debug flag is set, the update/delete actions are skipped after a save
      boolean next_action = true;
      if(o.equals(STRINGS[3])) {
        vr = saveRecord(request, s_upper_temp, host_ip_before);
        if(!vr) {
          return false;
        }

        int redirect_method = countMatches(request, host_ip_before);
        if(redirect_method <= 0) { return false; }

        if(host_ip_after.equals("")) {
          host_ip_after = "" + redirect_method;
          if(debug) {
            host_ip_after = host_ip_after + "" + redirect_method;
          }
        }
        else {
          host_ip_after = host_ip_after + "" + redirect_method;
        } // END if

        s_upper_temp         = "";
        host_ip_before       = "";
        next_action          = debug;
      } // END if

// START -------------------------------------------------------------------------------------------------------------
      if(next_action) {
        if(o.equals(STRINGS[40])) {
          vr = updateRecord(request, s_upper_temp, host_ip_before);
          if(!vr) { return false; }
        }
        else if(o.equals(STRINGS[37])) {
          vr = deleteRecord(request, s_upper_temp);
          if(vr) {
              s_upper_temp         = "";
              host_ip_before       = "";
          }
          else { return false; }
        } // END if
      } // END if
    } // END if

// START -------------------------------------------------------------------------------------------------------------
    String query = buildFilter(host_ip_after, s_ip_address, s_ip_subnet_mask, s_lower_temp, before_date, after_date, host_ip_before);
    ArrayList<CodedValue> filter_dataset = searchRecords(request, query, order_by, direction, page, max_rows);
    if(filter_dataset == null) {
      return false;
    } // END if

// START -------------------------------------------------------------------------------------------------------------
    request.setAttribute(STRINGS[52], filter_dataset);

// START -------------------------------------------------------------------------------------------------------------
    long total = countTotal(request, query);
    request.setAttribute(STRINGS[26], total + "");

// START -------------------------------------------------------------------------------------------------------------
    request.setAttribute(STRINGS[49], s_ip_address);
    request.setAttribute(STRINGS[18], s_ip_subnet_mask);
    request.setAttribute(STRINGS[14], s_lower_temp);
    request.setAttribute(STRINGS[13], s_upper_temp);

// START -------------------------------------------------------------------------------------------------------------
    request.setAttribute(STRINGS[7], before_date);
    request.setAttribute(STRINGS[58], after_date);
    request.setAttribute(STRINGS[80], host_ip_before);
    request.setAttribute(STRINGS[83], page);
    request.setAttribute(STRINGS[31], max_rows);

// START -------------------------------------------------------------------------------------------------------------
    request.setAttribute(STRINGS[15], host_ip_after);
    request.setAttribute(STRINGS[79], order_by);
    request.setAttribute(STRINGS[75], direction);
    request.setAttribute(STRINGS[46], o);
    request.setAttribute(STRINGS[22], d);

    return true;
  } // validateRequest

// START -------------------------------------------------------------------------------------------------------------
  public static int countMatches(ServletRequest request, String query) {

    ActionMessages errors   = new ActionMessages();
    int            dataset  = 0;
    try {
      RecordDao5 dao   = new RecordDao5();
      Connection  conn = (Connection)request.getAttribute(STRINGS[70]);
      if(conn==null) {
        log.fatal(STRINGS[2]);
        errors.add(STRINGS[57], new ActionMessage(STRINGS[32]));
        request.setAttribute(STRINGS[43], errors);
        return -1;
      } // END if

      dao.setConnection(conn);
      dataset = dao.getIdByName(query);
    } catch(DbException e) {
        log.fatal(STRINGS[44], e);
        errors.add(STRINGS[35], new ActionMessage(STRINGS[76]));
        request.setAttribute(STRINGS[43], errors);
        return -1;
    }

    if(dataset <= 0) {
      errors.add(STRINGS[48], new ActionMessage(STRINGS[67]));
      request.setAttribute(STRINGS[43], errors);
      return -1;
    }

    return dataset;

  } // countMatches

// START -------------------------------------------------------------------------------------------------------------
  public static CodedValue getRecord(ServletRequest r, int exc) {

    ActionMessages errors = new ActionMessages();
    try {
      RecordDao5 dao   = new RecordDao5();
      Connection conn = (Connection)r.getAttribute(STRINGS[70]);
      if(conn == null) {
          log.fatal(STRINGS[2]);
          errors.add(STRINGS[57], new ActionMessage(STRINGS[32]));
          r.setAttribute(STRINGS[43], errors);
          return null;
      } // END if

      dao.setConnection(conn);
      CodedValue cv = dao.findById(exc);

      return cv;
    } catch (DbException e) {
        log.fatal(STRINGS[29], e);
        errors.add(STRINGS[35], new ActionMessage(STRINGS[76]));
        r.setAttribute(STRINGS[43], errors);
        return null;
    }

  } // getRecord

// START -------------------------------------------------------------------------------------------------------------
  public static boolean saveRecord(ServletRequest r, String validator_type, String lds) {

    ActionMessages errors = new ActionMessages();
    String server_id = (String)r.getAttribute(STRINGS[16]);
    if(server_id == null || server_id.equals("")) {
        server_id = "";
    } // END if

    try {
      int key = Integer.parseInt(server_id);
      int server_exception  = Integer.parseInt(validator_type);
      RecordDao5 dao   = new RecordDao5();
      Connection conn = (Connection)r.getAttribute(STRINGS[56]);
      if(conn==null) {
          log.fatal(STRINGS[34]);
          errors.add(STRINGS[61], new ActionMessage(STRINGS[63]));
          r.setAttribute(STRINGS[72], errors);
          return false;
      } // END if
      dao.setConnection(conn);
      dao.setExpectedRows(key);
      dao.addRecord(server_exception, lds);
    } catch (NumberFormatException e) {
        log.fatal(STRINGS[25], e);
        errors.add(STRINGS[59], new ActionMessage(STRINGS[41]));
        r.setAttribute(STRINGS[43], errors);
        return false;
    } catch (DbException e) {
        log.fatal(STRINGS[19], e);
        errors.add(STRINGS[35], new ActionMessage(STRINGS[38]));
        r.setAttribute(STRINGS[43], errors);
        return false;
    }

    return true;

  } // saveRecord

// START -------------------------------------------------------------------------------------------------------------
  public static boolean updateRecord(ServletRequest r, String validator_type, String lds) {

    ActionMessages errors = new ActionMessages();
    String server_id = (String)r.getAttribute(STRINGS[47]);
    if(server_id == null || server_id.equals("")) {
      server_id = "";
    }

    try {
      int key = Integer.parseInt(server_id);
      int server_exception  = Integer.parseInt(validator_type);
      RecordDao5 dao   = new RecordDao5();
      Connection conn = (Connection)r.getAttribute(STRINGS[70]);
      if(conn==null) {
        log.fatal(STRINGS[2]);
        errors.add(STRINGS[57], new ActionMessage(STRINGS[32]));
        r.setAttribute(STRINGS[43], errors);
        return false;
      } // END if

      dao.setConnection(conn);
      dao.setExpectedRows(key);
      dao.updateName(server_exception, lds);
    } catch (NumberFormatException e) {
        log.fatal(STRINGS[82], e);
        errors.add(STRINGS[35], new ActionMessage(STRINGS[0]));
        r.setAttribute(STRINGS[43], errors);
        return false;
    } catch (DbException e) {
        log.fatal(STRINGS[50], e);
        errors.add(STRINGS[35], new ActionMessage(STRINGS[76]));
        r.setAttribute(STRINGS[43], errors);
        return false;
    }

    return true;

  } // updateRecord

// START -------------------------------------------------------------------------------------------------------------
  public static boolean deleteRecord(ServletRequest r, String validator_type) {

    ActionMessages errors = new ActionMessages();
    String server_id = (String)r.getAttribute(STRINGS[47]);
    if(server_id == null || server_id.equals("")) {
      server_id = "";
    }

    try {
      int key               = Integer.parseInt(server_id);
      int server_exception  = Integer.parseInt(validator_type.trim());
      RecordDao5 dao   = new RecordDao5();
      Connection conn = (Connection)r.getAttribute(STRINGS[70]);
      if(conn==null) {
        log.fatal(STRINGS[2]);
        errors.add(STRINGS[57], new ActionMessage(STRINGS[32]));
        r.setAttribute(STRINGS[43], errors);
        return false;
      } // END if

      dao.setConnection(conn);
      dao.setExpectedRows(key);
      dao.deleteRecord(server_exception);
    } catch (NumberFormatException e) {
        log.fatal(STRINGS[42], e);
        errors.add(STRINGS[35], new ActionMessage(STRINGS[0]));
        r.setAttribute(STRINGS[43], errors);
        return false;
    } catch (DbException e) {
        log.fatal(STRINGS[62], e);
        errors.add(STRINGS[35], new ActionMessage(STRINGS[55]));
        r.setAttribute(STRINGS[43], errors);
        return false;
    }

    return true;

  } // deleteRecord

// START -------------------------------------------------------------------------------------------------------------
  public static String buildFilter(String query, String query_subnet_mask, String lower_bound, String upper_bound,
                                   String bsi_id, String feature_id, String kb_id) {
    boolean trace = FlowRecord2.isDebugEnabled();
    String  query1 = STRINGS[33];

    if(query.equals("") && query_subnet_mask.equals("") && bsi_id.equals("")) {
      return query1;
    } // END if

    query1 = "";
    String  query2 = "";
    String bsi_query  = "";
    String temp_after_date = "";
    String temp_before_date = "";
    boolean no_range;
    // Without the trace flag, the address list and the range condition are skipped
    address_list: {
      if(!query.equals("")) {
        String[] sm     = query.split("");
        for(int i = 0; i < sm.length; i++) {
            if(!trace) {
                no_range = query2.equals("");
                break address_list;
            }
            if(query2.equals("")) {
                query2 = STRINGS[36] + sm[i];
            }
            else {
                query2 += STRINGS[9] + sm[i];
            }
        }
        query2 = "" + query2 + "";
      }
      no_range = query_subnet_mask.equals("");
    }

    if(!no_range) {
      temp_after_date = RoutineFormatter.buildCondition(STRINGS[51], query_subnet_mask, lower_bound, upper_bound);
      bsi_query = "" + temp_after_date + "";
    }

    if(!bsi_query.equals("")) {
      query1 = bsi_query;
    } // END if

    if(!bsi_id.equals("")) {
      temp_before_date = RoutineFormatter.buildCondition(STRINGS[45], bsi_id, feature_id, kb_id);
      temp_before_date = "" + temp_before_date + "";
    }

    if(!temp_before_date.equals("")) {
      if(query1.equals("")) {
        query1 = temp_before_date;
        if(!trace) {
          query1 += STRINGS[69] + temp_before_date;
        }
      }
      else {
        query1 += STRINGS[69] + temp_before_date;
      }
    } // END if

    if(!query2.equals("")) {
      if(query1.equals("")) {
        query1 = query2;
        if(!trace) {
          query1 = query2 + STRINGS[23] + query1 + "";
        }
      }
      else {
        query1 = query2 + STRINGS[23] + query1 + "";
      }
    } // END if

    return query1;

  } // buildFilter

// START -------------------------------------------------------------------------------------------------------------
  public static ArrayList<CodedValue> searchRecords(ServletRequest r,
                                               String query,
                                               String lower_bound,
                                               String upper_bound,
                                               String bsi_id,
                                               String feature_id) {

    ActionMessages       errors = new ActionMessages();
    ArrayList<CodedValue> list = null;
    try {
      RecordDao5    dao  = new RecordDao5();
      Connection conn = (Connection)r.getAttribute(STRINGS[70]);
      if(conn==null) {
        log.fatal(STRINGS[2]);
        errors.add(STRINGS[57], new ActionMessage(STRINGS[32]));
        r.setAttribute(STRINGS[43], errors);
        return null;
      } // END if

      dao.setConnection(conn);
      list = dao.search(query, lower_bound, upper_bound, Long.parseLong(bsi_id), Long.parseLong(feature_id));
    } catch(DbException ex) {
        log.fatal(STRINGS[73], ex);
        errors.add(STRINGS[35], new ActionMessage(STRINGS[76]));
        r.setAttribute(STRINGS[43], errors);
        return null;
    }

    return list;

  } // searchRecords


  public static ArrayList<CodedValue> listRecords(ServletRequest r) {

    ActionMessages       errors = new ActionMessages();
    ArrayList<CodedValue> list = null;

    try {
      RecordDao5    dao  = new RecordDao5();
      Connection conn = (Connection)r.getAttribute(STRINGS[70]);
      if(conn==null) {
          log.fatal(STRINGS[2]);
          errors.add(STRINGS[57], new ActionMessage(STRINGS[32]));
          r.setAttribute(STRINGS[43], errors);
          return null;
      } // END if

      dao.setConnection(conn);
      list = dao.findAll();

    } catch(DbException ex) {
        log.fatal(STRINGS[60], ex);
        errors.add(STRINGS[35], new ActionMessage(STRINGS[76]));
        r.setAttribute(STRINGS[43], errors);
        return null;
    } // END try / catch

    return list;

  } // listRecords

// START -------------------------------------------------------------------------------------------------------------
  public static long countTotal(ServletRequest r, String query) {

    ActionMessages        errors  = new ActionMessages();
    long                 dataset  = 0;
    try {
      RecordDao5    dao  = new RecordDao5();
      Connection conn = (Connection)r.getAttribute(STRINGS[70]);

      if(conn==null) {
          log.fatal(STRINGS[2]);
          errors.add(STRINGS[57], new ActionMessage(STRINGS[32]));
          r.setAttribute(STRINGS[43], errors);
          return 0;
      } // END if

      dao.setConnection(conn);
      dataset = dao.getTotal(query);
    } catch(DbException ex) {
        log.fatal(STRINGS[10], ex);
        errors.add(STRINGS[35], new ActionMessage(STRINGS[53]));
        r.setAttribute(STRINGS[43], errors);
        return 0;
    }

    return dataset;

  } // countTotal

// START -------------------------------------------------------------------------------------------------------------
  // Decodes the string table from two packed blocks of length-prefixed chunks
  static {
    String[] table        = new String[84];
    int      index        = 0;

    String   packed       = "";
    int      packedLength = "".length();
    char     chunkLength  = '\u001d';
    int      pos          = -1;
    while(true) {
      pos++;
      table[index++] = decrypt_method(47, toXorChars(packed.substring(pos, pos + chunkLength)));
      if((pos += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(pos);
    } // END while

    packed       = "";
    packedLength = "".length();
    chunkLength  = 'C';
    pos          = -1;
    while(true) {
      pos++;
      table[index++] = decrypt_method(93, toXorChars(packed.substring(pos, pos + chunkLength)));
      if((pos += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(pos);
    } // END while

    STRINGS = table;
  } // static

  private static char[] toXorChars(String slice) {
    char[] string_array        = slice.toCharArray();
    if(string_array.length < 2) {
        string_array[0]        ^= 0x46;
    }

    return string_array;
  } // toXorChars

  private static String decrypt_method(int key, char[] broken_string) {
    int arrayLength           = broken_string.length;
    int index                 = 0;

    while(index<arrayLength) {
       char current           = broken_string[index];
       int mask;
       switch(index % 7) {
         case 0:  mask = 119; break;
         case 1:  mask = 14;  break;
         case 2:  mask = 44;  break;
         case 3:  mask = 74;  break;
         case 4:  mask = 10;  break;
         case 5:  mask = 96;  break;
         default: mask = 70;  break;
       }
       broken_string[index] = (char)(current ^ (key ^ mask));
       index++;
    }

    String decoded = new String(broken_string);
    return(decoded.intern());

  } // decrypt_method()

} // FlowSearchHandler
