package com.quadetro.digitoll.dao5;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.InputValidator;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.dao2.DeviceRecord;
import com.quadetro.netflow.device.DeviceLogic;

import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * ConnectionHandler
 *
 * Handles list, insert, update, delete and report requests for name records.
 *
 */
public class ConnectionHandler
{
  private static Logger logger;
  private static final String[] strings;

  // Decode the string table, then create the logger
  static
  {
    String[] decoded = new String[118];
    int count = 0;
    String data = "";
    int length = "".length();
    char chunk = '\u0005';
    int pos = -1;
    outer:
    while (true)
    {
      int key = 32;
      pos++;
      String part = data.substring(pos, pos + chunk);
      int stage = -1;
      while (true)
      {
        String value = decodeString(key, stringToChars(part));
        switch (stage)
        {
          case 0:
            decoded[count++] = value;
            if ((pos += chunk) < length)
            {
              chunk = data.charAt(pos);
              break;
            }
            strings = decoded;
            logger = LogManager.getLogger(ConnectionHandler.class.getName());
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += chunk) < length)
            {
              chunk = data.charAt(pos);
              continue outer;
            }
            data = "";
            length = "".length();
            chunk = '\n';
            pos = -1;
            break;
        }
        key = 120;
        pos++;
        part = data.substring(pos, pos + chunk);
        stage = 0;
      }
    }
  }

  /**
   * Main request handler
  */
  public static boolean handleRequest(ServletRequest request)
  {
    ActionMessages errors = new ActionMessages();
    int first = 0;
    String page = "";
    String mask = "";
    String method = "";
    int[] shared = ServerConfig . getSharedInts();
    String command = "";
    String uuid = "";
    String token = "";
    String secret = "";
    // Fetch request parameters
    String octets = request.getParameter(strings[53]);
    if (octets != null && !octets.equals(""))
    {
      String[] tokens = octets.split("",4);
      if (tokens.length >= 4)
      {
        page = tokens[0].trim();
        mask = tokens[1].trim();
        method = tokens[2].trim();
        command = tokens[3].trim();
      }
    }
    String inum = request.getParameter(strings[54]);
    if (inum == null) inum = "";
    String description = request.getParameter(strings[56]);
    if (description == null) description = "";
    String name = request.getParameter(strings[46]);
    if (name == null) name = "";
    String pageStart = request.getParameter(strings[69]);
    if (pageStart == null || pageStart.equals(""))
        pageStart = "";
    String maxResults = request.getParameter(strings[29]);
    if (maxResults == null || maxResults.equals(""))
      maxResults = strings[52];
    String currentID = request.getParameter(strings[30]);
    if (currentID == null) currentID = "";
    String sortColumn = request.getParameter(strings[64]);
    if (sortColumn == null || sortColumn.equals(""))
      sortColumn = strings[53];
    String order = request.getParameter(strings[47]);
    if (order == null || order.equals(""))
      order = strings[61];
    String oper = request.getParameter(strings[45]);
    
    // Default operation
    if (oper == null || oper.equals(""))
    {
      oper = strings[101];
    }
    request.setAttribute(strings[32], oper);
    String select = request.getParameter(strings[93]);
    if (select == null) select = "";
    if (select.equals(strings[112]))
    {
      if (!RangeValidator.checkRange(pageStart, 0, 65535).equals(""))
      {
        errors.add(strings[109], new ActionMessage(strings[44]));
        request.setAttribute(strings[114], errors);
        return false;
      }
      if (!RangeValidator.checkRange(maxResults, 0, 9999).equals(""))
      {
        errors.add(strings[72], new ActionMessage(strings[77]));
        request.setAttribute(strings[114], errors);
        return false;
      }
      // Verify IP address entered
      if (!RangeValidator.checkRange(mask, 0, 65535).equals("") ||
        !RangeValidator.checkRange(method, 0, 65535).equals("") ||
        !RangeValidator.checkRange(command, 0, 65535).equals(""))
      {
        errors.add(strings[53], new ActionMessage(strings[89]));
        request.setAttribute(strings[114], errors);
        return false;
      }
      int currentID_INT = Integer.parseInt(command);
      if (oper.equals(strings[9]) ||
          oper.equals(strings[63]))
      {
        // Are name and description valid?
        // The following checks for empty name, description is optional
        if (name.equals(""))
        {
          errors.add(strings[37], new ActionMessage(strings[65]));
          request.setAttribute(strings[114], errors);
          return false;
        }            
        // Check for special chars in input
        if (InputValidator.containsSpecialChar(description) ||
            InputValidator.containsSpecialChar(name))
        {
          errors.add(strings[84], new ActionMessage(strings[5]));
          request.setAttribute(strings[114], errors);
          return false;
        }            
      }
      if (oper.equals(strings[14]))
      {
        if (!insertRecord(request, currentID_INT, name)) return false;
        // Get auto generated id
        int uid = findIdByName(request, name);
        if (uid <= 0) return false;
        if (currentID.equals(""))
        {
          currentID = "" + uid;
          if (shared == null)
          {
            DbException.report(strings[87]);
            currentID += "" + uid;
          }
 		}
		else
        {
          currentID += "" + uid;      
		}
        // Reset the entered values
        command = "";
        name = "";
      }
      else
      // Update Case?
      if (oper.equals(strings[7]))
      {
        if (!updateRecord(request, currentID_INT, name)) return false;
      }
      else
      // Delete Case?
      if (oper.equals(strings[82]))
      {
        // Record 1 may not be deleted
        if (currentID_INT == 1)
        {
          errors.add(strings[53], new ActionMessage(strings[43]));
          request.setAttribute(strings[114], errors);
          return false;
        }
        // Perform delete
        if (!deleteRecord(request, currentID_INT)) return false;
        // Reset the entered values
        command = "";
        name = "";
      }
      if (oper.equals(strings[113]))
      {
        return buildReport(request, currentID_INT, name);
      }
    }
    // Check for special chars in the searched texts
    if (!inum.equals("") && (InputValidator.containsSpecialChar(description) ||
        InputValidator.containsSpecialChar(name)))
    {
      errors.add(strings[84], new ActionMessage(strings[5]));
      request.setAttribute(strings[114], errors);
      return false;
    }
    // Build filter for current search
    String filter = buildFilter(currentID, page,
      mask, method, 
      inum, 
      description, name);

	// Fetch rows
	ArrayList rows = queryRecords(request, filter, 
      sortColumn, order, pageStart, maxResults);
	if (rows == null)
		return false;
	request.setAttribute(strings[33], rows);

    // Fetch count for current search
    int count = countRows(request, filter);
    request.setAttribute(strings[107], count + "");

    // Internal to hidden field
    request.setAttribute(strings[11], page);
    request.setAttribute(strings[17], mask);
    request.setAttribute(strings[81], method);
    request.setAttribute(strings[116], command);

    // Send back user filters and search
    request.setAttribute(strings[90], inum);
    request.setAttribute(strings[31], description);
    request.setAttribute(strings[35], name);
    request.setAttribute(strings[109], pageStart);
    request.setAttribute(strings[70], maxResults);
    request.setAttribute(strings[68], currentID);
    request.setAttribute(strings[100], sortColumn);
    request.setAttribute(strings[16], order);

    request.setAttribute(strings[32], oper);
    request.setAttribute(strings[93], select);
    // Display 
    return true;
  }
  /**
   * Query function to fetch the id for the given name.
   */
  public static int findIdByName(ServletRequest request, String name)
  {
    ActionMessages errors = new ActionMessages();
    int uid = 0;
    try
    {
      NameLookup lookup = new NameLookup();
      Connection connection = (Connection)request.getAttribute(strings[23]);
      if (connection == null)
      {
        logger.fatal(strings[12]);
        errors.add(strings[49], new ActionMessage(strings[83]));
        request.setAttribute(strings[114], errors);
        return -1;
      }
      lookup.setConnection(connection);
      uid = lookup.getIdByName(name);
    }
    catch (DbException e)
    {
      logger.fatal(strings[28], e);
      errors.add(strings[80], new ActionMessage(strings[67]));
      request.setAttribute(strings[114], errors);
      return -1;
    }
    // Test for non-positive return value, could indicate problem.
    if (uid <= 0)
    {
      errors.add(strings[40], new ActionMessage(strings[50]));
      request.setAttribute(strings[114], errors);
      return -1;
    }
    return uid;
  }
  public static boolean insertRecord(ServletRequest request, 
    int id, String name)
  {
    int[] shared = ServerConfig . getSharedInts();
    ActionMessages errors = new ActionMessages();
    // Insert a new record
    try
    {
      NameLookup lookup = new NameLookup();
      Connection connection = (Connection)request.getAttribute(strings[23]);
      if (connection == null)
      {
        logger.fatal(strings[12]);
        errors.add(strings[49], new ActionMessage(strings[83]));
        request.setAttribute(strings[114], errors);
        return false;
      }
      lookup.setConnection(connection);
      lookup.insertName(id, name);
      // Insertion successful
      return true;
    }
    catch (DbException e)
    {
      logger.fatal(strings[95], e);
      if (e.getMessage().indexOf(strings[21]) >= 0)
      {
        errors.add(strings[80], new ActionMessage(strings[55]));
        if (shared == null)
        {
          errors.add(strings[80], new ActionMessage(strings[67]));
        }
      }
      else
      {
        errors.add(strings[80], new ActionMessage(strings[67]));
      }
      request.setAttribute(strings[114], errors);
      return false;
    }
  }
  public static boolean updateRecord(ServletRequest request, 
    int id, String name)
  {
    ActionMessages errors = new ActionMessages();
    // rename
    try
    {
      NameLookup lookup = new NameLookup();
      Connection connection = (Connection)request.getAttribute(strings[23]);
      if (connection == null)
      {
        logger.fatal(strings[12]);
        errors.add(strings[49], new ActionMessage(strings[83]));
        request.setAttribute(strings[114], errors);
        return false;
      }
      lookup.setConnection(connection);
      lookup.renameById(id, name);
    }
    catch (DbException e)
    {
      logger.fatal(strings[79], e);
      errors.add(strings[80], new ActionMessage(strings[67]));
      request.setAttribute(strings[114], errors);
      return false;
    }
    return true;
  }
  public static boolean deleteRecord(ServletRequest request, int currentID)
  {
    int[] shared = ServerConfig . getSharedInts();
    ActionMessages errors = new ActionMessages();
    // Perform delete
    try
    {
      NameLookup lookup = new NameLookup();
      Connection connection = (Connection)request.getAttribute(strings[23]);
      if (connection == null)
      {
        logger.fatal(strings[12]);
        errors.add(strings[49], new ActionMessage(strings[83]));
        request.setAttribute(strings[114], errors);
        return false;
      }
      lookup.setConnection(connection);
      lookup.deleteById(currentID);
    }
    catch (DbException e)
    {
      logger.fatal(strings[39], e);
      if (e.getMessage().indexOf(strings[58]) >= 0)
      {
        errors.add(strings[20], new ActionMessage(strings[103]));
        if (shared == null)
        {
          errors.add(strings[80], new ActionMessage(strings[85]));
        }
      }
      else
      {
        errors.add(strings[80],  new ActionMessage(strings[85]));
      }
      request.setAttribute(strings[114], errors);
      return false;
    }
    // Subsequent query results will not contain this record.
    return true;
  }
  public static String buildFilter(String currentID, String page, 
      String mask, String method, 
      String description, String previous, 
      String name)
  {
    int[] shared = ServerConfig . getSharedInts();
    ActionMessages errors = new ActionMessages();
    String where = strings[3];
    if (!currentID.equals("") ||
      !page.equals("") ||
        !description.equals(""))
    {
      where = "";
      String _name = "";
      String _ip = "";
      String _descr = "";
      boolean skipPage = false;
      // Convert id filter from input
      if (!currentID.equals(""))
      {
        String[] arr = currentID.split("");
        for (int i = 0; i < arr.length; i++)
        {
          if (shared == null)
          {
            skipPage = true;
            break;
          }
          // only whole numbers go into the filter
          if (!RangeValidator.checkRange(arr[i].trim(), 0, Integer.MAX_VALUE).equals(""))
            continue;
          if (_name.equals(""))
          {
              _name = strings[104] + arr[i];
          }
		  else
          {
              _name += strings[60] + arr[i];
          }
        }
        if (!skipPage)
        {
          _name = "" + _name + "";
        }
      }
      // Construct IP address filter from input
      if (!skipPage && !page.equals(""))
      {
        String __ip = RoutineFormatter.buildClause(strings[78], page, mask, method);
        _ip = "" + __ip + "";
      }
      where = !_ip.equals("") ? _ip : where;
      if (!description.equals(""))
      {
        String __descr = RoutineFormatter.buildClause(strings[19], description, previous, name);
        _descr = "" + __descr + "";
      }
      if (!_descr.equals(""))
      {
        if (where.equals(""))
        {
          where = _descr;
          if (shared == null)
          {
            where = where + strings[18] + _descr;
          }
        }
        else
        {
          where = where + strings[18] + _descr;
        }
      }
      if (!_name.equals(""))
      {
        where = ( where.equals("") ? _name : _name + 
          strings[34] + where + "");
      }
    }
    return where;
  }
  public static int countRows(ServletRequest request, String where)
  {
    ActionMessages errors = new ActionMessages();
    try
    {
      // Local connection handle
      NameLookup lookup = new NameLookup();
      Connection connection = (Connection)request.getAttribute(strings[105]);
      if (connection == null)
      {
        logger.fatal(strings[10]);
        errors.add(strings[110], new ActionMessage(strings[91]));
        request.setAttribute(strings[51], errors);
        return 0;
      }
      lookup.setConnection(connection);
   	  // Count
      return lookup.countByName(where);
    }
    catch (DbException e)
    {
      logger.fatal(strings[88], e);
      errors.add(strings[38], new ActionMessage(strings[4]));
      request.setAttribute(strings[114], errors);
      return 0;
    }
    finally
    {
    }
  }
  public static ArrayList queryRecords(ServletRequest request, String where, 
    String sortColumn, String order, String pageStart, String maxResults)
  {
    ActionMessages errors = new ActionMessages();
    ArrayList records = null;
    try
    {
      NameLookup lookup = new NameLookup();
      Connection connection = (Connection)request.getAttribute(strings[23]);
      if (connection == null)
      {
        logger.fatal(strings[12]);
        errors.add(strings[49], new ActionMessage(strings[83]));
        request.setAttribute(strings[114], errors);
        return null;
      }
      lookup.setConnection(connection);
      records = lookup.searchNamesPage(where, sortColumn, order,
        Integer.parseInt(pageStart),
        Integer.parseInt(maxResults));
    }
    catch (DbException e)
    {
      logger.fatal(strings[62], e);
      errors.add(strings[80], new ActionMessage(strings[67]));
      request.setAttribute(strings[114], errors);
      return null;
    }
    // Display results
    return records;
  }
  public static ArrayList queryRecordsByKey(ServletRequest request, String where, 
    String field, String order)
  {
    ActionMessages errors = new ActionMessages();
    ArrayList records = null;
    try
    {
      NameLookup as = new NameLookup();
      Connection connection = (Connection)request.getAttribute(strings[23]);
      if (connection == null)
      {
        logger.fatal(strings[12]);
        errors.add(strings[49], new ActionMessage(strings[83]));
        request.setAttribute(strings[114], errors);
        return null;
      }
      as.setConnection(connection);
      records = as.searchNames(where, field, order);
    }
    catch (DbException e)
    {
      logger.fatal(strings[102], e);
      errors.add(strings[80], new ActionMessage(strings[67]));
      request.setAttribute(strings[114], errors);
      return null;
    }
    // Display results
    return records;
  }
  public static boolean buildReport(ServletRequest request, 
    int currentID, String name)
  {
    ActionMessages errors = new ActionMessages();
    String keyStr = (String)request.getAttribute(strings[96]);
    if (keyStr == null || keyStr.equals(""))
      keyStr = "";
    // Create array of DeviceRecord records
    ArrayList<DeviceRecord> report = new ArrayList<DeviceRecord>();
    String publicKey = null;

    publicKey = DeviceLogic . asString(DeviceLogic . getDevice(request,currentID));
    
    if (publicKey.equals(""))
    {
      errors.add(strings[80], new ActionMessage(strings[86]));
      request.setAttribute(strings[114], errors);
      return false;
    }
    report.add(new DeviceRecord(0, strings[98], publicKey));
	report.add(new DeviceRecord(0, strings[6], keyStr));    
    report.add(new DeviceRecord(0, strings[42], strings[94] + name + strings[25]));
    report.add(new DeviceRecord(0, strings[73], strings[41]));
    report.add(new DeviceRecord(0, strings[8], 
      keyStr.equals("")
      ? strings[24]
      : strings[1] + keyStr));
    report.add(new DeviceRecord(0, strings[71],
      ""
    ));
    report.add(new DeviceRecord(0, strings[26],
      strings[106]
    ));
    report.add(new DeviceRecord(0, strings[111],
      strings[76]
    ));
    report.add(new DeviceRecord(0, strings[15],
      strings[75]
    ));
    report.add(new DeviceRecord(0, strings[115],
      strings[74]
    ));
	report.add(new DeviceRecord(0, strings[22],
        strings[2]
      ));
    report.add(new DeviceRecord(0, strings[108],
      strings[27]
    ));
    report.add(new DeviceRecord(0, strings[117],
      strings[92]
    ));
    report.add(new DeviceRecord(0, strings[97],
      strings[59]
    ));
    report.add(new DeviceRecord(0, strings[66],
      strings[13]
    ));
    report.add(new DeviceRecord(0, strings[36], strings[0]));
    report.add(new DeviceRecord(0, strings[48], ""));
    report.add(new DeviceRecord(0, strings[99], ""));

    // Place report on request object
    request.setAttribute(strings[57], report);
    return true;
  }

  private static char[] stringToChars(String s) {
  	char[] chars = s.toCharArray();
  	if (chars.length < 2) {
  		chars[0] ^= 40;
  	}
  	return chars;
  }
  
  private static String decodeString(int step, char[] data) {
    for (int index = 0, len = data.length; index < len; index++) {
    switch (index % 7) {
  	case 0:
      data[index] ^= step ^ 115;
      break;
  	case 1:
	  data[index] ^= step ^ 36;
	  break;
  	case 2:
	  data[index] ^= step ^ 124;
	  break;
  	case 3:
	  data[index] ^= step ^ 100;
	  break;
  	case 4:
	  data[index] ^= step ^ 82;
	  break;
  	case 5:
	  data[index] ^= step ^ 116;
	  break;
  	default:
	  data[index] ^= step ^ 40;
		break;
  	}
    }
    return new String(data).intern();
  }
}
