package com.quadetro.netflow.device;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.netflow.dao2.FlowDbHelper;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.InputValidator;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.dao2.CodeEntry;

/**
 * Request handling for device queries: validates the request parameters,
 * runs the requested add/rename/link/detail operation and loads the result lists.
 */
public class DeviceQueryAction {
  private static Logger logger;

  private static final String[] strings;

  /* decodes the packed string table */
  static {
    String[] decoded = new String[107];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\n';
    int pos = -1;
    outer:
    while (true) {
      int key = 38;
      pos++;
      String chunk = packed.substring(pos, pos + chunkLength);
      int phase = -1;
      while (true) {
        String text = decode(key, toChars(chunk));
        switch (phase) {
          case 0:
            decoded[count++] = text;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              break;
            }
            break outer;
          default:
            decoded[count++] = text;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              continue outer;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0003';
            pos = -1;
            break;
        }
        key = 118;
        pos++;
        chunk = packed.substring(pos, pos + chunkLength);
        phase = 0;
      }
    }
    strings = decoded;
    logger = LogManager.getLogger(DeviceQueryAction.class.getName());
  }

  /**
   * Invokes business logic and loads data.
   *
   * @param request Standard servlet parameter object
   * @return true if all data loaded successfully
   */
  public static boolean validateRequest(ServletRequest request) {
    ActionMessages messages = new ActionMessages();
    String idField1 = "";
    String idField2 = "";
    String idField3 = "";
    String idField4 = "";
    String idList = "";
    String nameField1 = "";
    String nameField2 = "";
    String nameField3 = "";
    String sortColumn = "";
    String sortOrder = "";
    String pageNumber = "";
    String pageSize = "";
    String actionLabel = "";
    String queryMode = "";

    String idValue = request.getParameter(strings[20]);
    if ((idValue != null) && (!idValue.equals(""))) {
      String[] parts = idValue.split("", 4);
      if (parts.length >= 4) {
        idField1 = parts[0].trim();
        idField2 = parts[1].trim();
        idField3 = parts[2].trim();
        idField4 = parts[3].trim();
      }
    }

    nameField1 = request.getParameter(strings[30]);
    if (nameField1 == null) {
      nameField1 = "";
    }
    nameField2 = request.getParameter(strings[106]);
    if (nameField2 == null) {
      nameField2 = "";
    }
    nameField3 = request.getParameter(strings[38]);
    if (nameField3 == null) {
      nameField3 = "";
    }
    idList = request.getParameter(strings[99]);
    if (idList == null) {
      idList = "";
    }
    sortColumn = request.getParameter(strings[24]);
    if ((sortColumn == null) || (sortColumn.equals(""))) {
      sortColumn = strings[20];
    }
    sortOrder = request.getParameter(strings[56]);
    if ((sortOrder == null) || (sortOrder.equals(""))) {
      sortOrder = strings[84];
    }
    pageNumber = request.getParameter(strings[15]);
    if ((pageNumber == null) || (pageNumber.equals(""))) {
      pageNumber = "";
    }
    pageSize = request.getParameter(strings[8]);
    if ((pageSize == null) || (pageSize.equals(""))) {
      pageSize = strings[2];
    }
    actionLabel = request.getParameter(strings[10]);
    if ((actionLabel == null) || (actionLabel.equals(""))) {
      actionLabel = strings[85];
    }
    request.setAttribute(strings[47], actionLabel);

    queryMode = request.getParameter(strings[100]);
    if (queryMode == null) {
      queryMode = strings[72];
    }
    if (queryMode.equals(strings[66])) {
      if (!RangeValidator.checkMaxValue(pageNumber, 0, 65535).equals("")) {
        messages.add(strings[37], new ActionMessage(strings[51]));
        request.setAttribute(strings[98], messages);
        return false;
      }
      if (!RangeValidator.checkMaxValue(pageSize, 0, 9999).equals("")) {
        messages.add(strings[41], new ActionMessage(strings[54]));
        request.setAttribute(strings[98], messages);
        return false;
      }
      if ((!RangeValidator.checkMaxValue(idField2, 0, 65535).equals("")) ||
        (!RangeValidator.checkMaxValue(idField3, 0, 65535).equals("")) ||
        (!RangeValidator.checkMaxValue(idField4, 0, 65535).equals(""))) {
        messages.add(strings[20], new ActionMessage(strings[12]));
        request.setAttribute(strings[98], messages);
        return false;
      }
      int entryId = Integer.parseInt(idField4);

      if ((actionLabel.equals(strings[105])) || (actionLabel.equals(strings[57]))) {
        if (nameField3.equals("")) {
          messages.add(strings[7], new ActionMessage(strings[74]));
          request.setAttribute(strings[98], messages);
          return false;
        }
        if (InputValidator.containsSpecialChar(nameField3)) {
          messages.add(strings[91], new ActionMessage(strings[79]));
          request.setAttribute(strings[98], messages);
          return false;
        }
      }

      if ((actionLabel.equals(strings[5])) && (entryId == 1)) {
        messages.add(strings[20], new ActionMessage(strings[82]));
        request.setAttribute(strings[98], messages);
        return false;
      }

      boolean prev = false;
      if ((actionLabel.equals(strings[76])) || (actionLabel.equals(strings[48]))) {
        prev = true;
      }
      if (actionLabel.equals(strings[44])) {
        if (!insertEntry(request, entryId, nameField3)) {
          return false;
        }
        Choice record = loadRecord(request, nameField3);
        int id = 0;
        if (record != null) {
          id = record.getId();
        }
        if (id > 0) {
          if (idList.equals("")) {
            idList = "" + id;
          } else {
            idList = idList + "" + id;
          }
        } else {
          return false;
        }
        idField4 = "";
        nameField3 = "";
      } else if (actionLabel.equals(strings[48])) {
        if (!updateEntry(request, entryId, nameField3)) {
          return false;
        }
      } else if (actionLabel.equals(strings[27])) {
        if (!saveLink(request, entryId)) {
          return false;
        }
        idField4 = "";
        nameField3 = "";
      } else if (actionLabel.equals(strings[94])) {
        if (prepareForm(request, entryId, nameField3)) {
          return true;
        }
        return false;
      }
    }

    String condition = buildCondition(idList, idField1, idField2, idField3, nameField1, nameField2, nameField3);
    ArrayList records = null;

    records = queryPage(request, new Hashtable(), condition, sortColumn, sortOrder, pageNumber, pageSize);
    if (records == null) {
      return false;
    }
    request.setAttribute(strings[93], records);

    int count = countRecords(request, condition);
    request.setAttribute(strings[58], count + "");

    records = null;
    records = FlowDbHelper.findRecords(request, strings[14], strings[32], strings[101], "", strings[52]);
    if (records == null) {
      return false;
    }
    request.setAttribute(strings[75], records);

    request.setAttribute(strings[60], idField1);
    request.setAttribute(strings[80], idField2);
    request.setAttribute(strings[26], idField3);
    request.setAttribute(strings[95], idField4);
    request.setAttribute(strings[96], nameField1);
    request.setAttribute(strings[42], nameField2);
    request.setAttribute(strings[78], nameField3);
    request.setAttribute(strings[37], pageNumber);
    request.setAttribute(strings[33], pageSize);
    request.setAttribute(strings[73], idList);
    request.setAttribute(strings[46], sortColumn);
    request.setAttribute(strings[53], sortOrder);
    request.setAttribute(strings[92], queryMode);

    return true;
  }

  /**
   * Finds a record using its name.
   *
   * @param request Standard servlet parameter object
   * @param name The name to look up
   * @return the record, or null if it could not be loaded
   */
  public static Choice loadRecord(ServletRequest request, String name) {
    ActionMessages messages = new ActionMessages();
    Choice rec = null;
    try {
      DeviceDao5 dao = new DeviceDao5();

      String message = strings[35];
      Connection conn = (Connection) request.getAttribute(message);
      if (conn == null) {
        logger.fatal(strings[70]);
        String arg2 = strings[43];
        String key = strings[16];
        messages.add(arg2, new ActionMessage(key));
        String arg0 = strings[77];
        request.setAttribute(arg0, messages);
        return null;
      }
      dao.setConnection(conn);

      rec = dao.findByName(name);
    }
    catch (DbException e1) {
      String message = strings[21];
      logger.fatal(message, e1);
      String key = strings[0];
      String arg0 = strings[71];
      messages.add(key, new ActionMessage(arg0));
      arg0 = strings[98];
      request.setAttribute(arg0, messages);
      return null;
    }

    if (rec == null) {
      messages.add(strings[83], new ActionMessage(strings[59]));
      request.setAttribute(strings[98], messages);
    }
    return rec;
  }

  /**
   * Gets a record by ID.
   *
   * @param request Standard servlet parameter object
   * @param idStr The record ID to look up
   * @return the record, or null if it could not be loaded
   */
  public static Choice loadRecordById(ServletRequest request, String idStr) {
    ActionMessages messages = new ActionMessages();
    int id = -1;
    Choice rec = null;
    try {
      id = Integer.parseInt(idStr);
      DeviceDao5 dao = new DeviceDao5();

      String message = strings[45];
      Connection conn = (Connection) request.getAttribute(message);
      if (conn == null) {
        logger.fatal(strings[103]);
        String arg2 = strings[13];
        String key = strings[67];
        messages.add(arg2, new ActionMessage(key));
        String arg0 = strings[98];
        request.setAttribute(arg0, messages);
        return null;
      }
      dao.setConnection(conn);

      rec = dao.findById(id);
    } catch (NumberFormatException e1) {
      String message = strings[34] + idStr;
      logger.fatal(message, e1);
      String key = strings[22];
      String arg0 = strings[50];
      messages.add(key, new ActionMessage(arg0));
      arg0 = strings[98];
      request.setAttribute(arg0, messages);
      return null;
    } catch (DbException e2) {
      String message = strings[3];
      logger.fatal(message, e2);
      String key = strings[22];
      String arg0 = strings[87];
      messages.add(key, new ActionMessage(arg0));
      arg0 = strings[98];
      request.setAttribute(arg0, messages);
      return null;
    }

    if (rec == null) {
      messages.add(strings[20], new ActionMessage(strings[1]));
      request.setAttribute(strings[98], messages);
    }
    return rec;
  }

  /**
   * Inserts a new entry in db.
   *
   * @param request Standard servlet parameter object
   * @param id numeric value of the entry
   * @param name the entry name
   * @return true if successfully done
   */
  public static boolean insertEntry(ServletRequest request, int id, String name) {
    ActionMessages messages = new ActionMessages();

    String message = strings[64];
    String str = (String) request.getAttribute(message);
    if ((str == null) || (str.equals(""))) {
      str = "";
    }

    try
    {
      int syncMode = Integer.parseInt(str);
      DeviceDao5 dao = new DeviceDao5();

      message = strings[45];
      Connection conn = (Connection) request.getAttribute(message);
      if (conn == null) {
        logger.fatal(strings[103]);
        String arg2 = strings[13];
        String key = strings[67];
        messages.add(arg2, new ActionMessage(key));
        String arg0 = strings[98];
        request.setAttribute(arg0, messages);
        return false;
      }
      dao.setConnection(conn);

      dao.setSyncMode(syncMode);
      dao.insert(id, name);
      return true;
    }
    catch (DbException e1) {
      message = strings[11];
      logger.fatal(message, e1);
      String key = strings[22];
      String arg0 = strings[65];
      messages.add(key, new ActionMessage(arg0));
      arg0 = strings[98];
      request.setAttribute(arg0, messages);
      return false;
    } catch (NumberFormatException e2) {
      message = strings[17];
      logger.fatal(message, e2);
      String key = strings[18];
      String arg0 = strings[61];
      messages.add(key, new ActionMessage(arg0));
      arg0 = strings[98];
      request.setAttribute(arg0, messages);
    }
    return false;
  }

  /**
   * Updates the entry with the given value and name.
   *
   * @param request Standard servlet parameter object
   * @param id numeric value of the entry
   * @param name the entry name
   * @return true if successfully done
   */
  public static boolean updateEntry(ServletRequest request, int id, String name) {
    ActionMessages messages = new ActionMessages();

    String message = strings[18];
    String str = (String) request.getAttribute(message);
    if ((str == null) || (str.equals(""))) {
      str = "";
    }

    try
    {
      int syncMode = Integer.parseInt(str);
      DeviceDao5 dao = new DeviceDao5();

      message = strings[45];
      Connection conn = (Connection) request.getAttribute(message);
      if (conn == null) {
        logger.fatal(strings[103]);
        String arg2 = strings[13];
        String key = strings[67];
        messages.add(arg2, new ActionMessage(key));
        String arg0 = strings[98];
        request.setAttribute(arg0, messages);
        return false;
      }
      dao.setConnection(conn);

      dao.setSyncMode(syncMode);
      dao.rename(id, name);
      return true;
    }
    catch (DbException e1) {
      message = strings[28];
      logger.fatal(message, e1);
      String key = strings[22];
      String arg0 = strings[87];
      messages.add(key, new ActionMessage(arg0));
      arg0 = strings[98];
      request.setAttribute(arg0, messages);
      return false;
    } catch (NumberFormatException e2) {
      message = strings[9];
      logger.fatal(message, e2);
      String key = strings[18];
      String arg0 = strings[55];
      messages.add(key, new ActionMessage(arg0));
      arg0 = strings[98];
      request.setAttribute(arg0, messages);
    }
    return false;
  }

  /**
   * Saves link record in db.
   *
   * @param request Standard servlet parameter object
   * @param deviceId id to link
   * @return true if successfully done
   */
  public static boolean saveLink(ServletRequest request, int deviceId) {
    ActionMessages messages = new ActionMessages();

    String message = strings[18];
    String str = (String) request.getAttribute(message);
    if ((str == null) || (str.equals(""))) {
      str = "";
    }

    if (FlowDbHelper.updateName(request, strings[19] + deviceId + "") == false) {
      return false;
    }
    try
    {
      int syncMode = Integer.parseInt(str);
      DeviceDao5 dao = new DeviceDao5();

      message = strings[45];
      Connection conn = (Connection) request.getAttribute(message);
      if (conn == null) {
        logger.fatal(strings[103]);
        String arg2 = strings[13];
        String key = strings[67];
        messages.add(arg2, new ActionMessage(key));
        String arg0 = strings[98];
        request.setAttribute(arg0, messages);
        return false;
      }
      dao.setConnection(conn);

      dao.setSyncMode(syncMode);
      dao.create(deviceId, syncMode);
      return true;
    }
    catch (DbException e1) {
      message = strings[6];
      logger.fatal(message, e1);
      String key = strings[22];
      String arg0 = strings[68];
      messages.add(key, new ActionMessage(arg0));
      arg0 = strings[98];
      request.setAttribute(arg0, messages);
      return false;
    } catch (NumberFormatException e2) {
      message = strings[97];
      logger.fatal(message, e2);
      String key = strings[18];
      String arg0 = strings[55];
      messages.add(key, new ActionMessage(arg0));
      arg0 = strings[98];
      request.setAttribute(arg0, messages);
    }
    return false;
  }

  /**
   * Builds request condition.
   *
   * @param idList list of elements to match
   * @param idField1 first formatted value
   * @param idField2 second formatted value
   * @param idField3 third formatted value
   * @param nameField1 first name value
   * @param nameField2 second name value
   * @param nameField3 third name value
   */
  public static String buildCondition(String idList, String idField1, String idField2, String idField3, String nameField1, String nameField2, String nameField3) {
    String defaultCondition = strings[62];

    if ((idList.equals("")) && (idField1.equals("")) && (nameField1.equals(""))) {
      return defaultCondition;
    }
    String idCondition = "";
    String condition = "";

    if (!idList.equals("")) {
      for (String id : idList.split("")) {
        if (idCondition.equals("")) {
          idCondition = strings[23] + id;
        } else {
          idCondition = idCondition + strings[49] + id;
        }
      }

      idCondition = "" + idCondition + "";
    }

    if (!idField1.equals("")) {
      String range = RoutineFormatter.format(strings[31], idField1, idField2, idField3);
      String rangeCondition = "" + range + "";
      if (condition.equals("")) {
        condition = rangeCondition;
      } else {
        condition = condition + strings[86] + rangeCondition;
      }
    }

    if (!nameField1.equals("")) {
      String range = RoutineFormatter.format(strings[88], nameField1, nameField2, nameField3);
      String rangeCondition = "" + range + "";
      if (condition.equals("")) {
        condition = rangeCondition;
      } else {
        condition = condition + strings[104] + rangeCondition;
      }
    }

    if (!idCondition.equals("")) {
      if (!condition.equals("")) {
        condition = idCondition + strings[36] + condition + "";
      } else {
        condition = idCondition;
      }
    }
    return condition;
  }

  /**
   * Retrieves the list of allowed records.
   *
   * @param request
   * @param table
   * @param cond
   * @param sort
   * @param order
   */
  public static ArrayList queryList(ServletRequest request, Hashtable table, String cond, String sort, String order) {
    ActionMessages messages = new ActionMessages();
    try {
      DeviceDao5 dao = new DeviceDao5();

      String message = strings[45];
      Connection conn = (Connection) request.getAttribute(message);
      if (conn == null) {
        logger.fatal(strings[103]);
        String arg2 = strings[13];
        String key = strings[67];
        messages.add(arg2, new ActionMessage(key));
        String arg0 = strings[98];
        request.setAttribute(arg0, messages);
        return null;
      }
      dao.setConnection(conn);

      return dao.findAll(table, cond, sort, order);
    }
    catch (DbException e1) {
      String message = strings[81];
      logger.fatal(message, e1);
      String key = strings[22];
      String arg0 = strings[87];
      messages.add(key, new ActionMessage(arg0));
      arg0 = strings[98];
      request.setAttribute(arg0, messages);
      return null;
    }
  }

  /**
   * Retrieves a page of allowed records.
   *
   * @param request
   * @param table
   * @param cond
   * @param sort
   * @param order
   * @param pageNumber
   * @param pageSize
   */
  public static ArrayList queryPage(ServletRequest request, Hashtable table, String cond, String sort, String order, String pageNumber, String pageSize) {
    ActionMessages messages = new ActionMessages();
    try {
      DeviceDao5 dao = new DeviceDao5();

      String message = strings[45];
      Connection conn = (Connection) request.getAttribute(message);
      if (conn == null) {
        logger.fatal(strings[103]);
        String arg2 = strings[13];
        String key = strings[67];
        messages.add(arg2, new ActionMessage(key));
        String arg0 = strings[98];
        request.setAttribute(arg0, messages);
        return null;
      }
      dao.setConnection(conn);

      return dao.findPage(table, cond, sort, order, Integer.parseInt(pageNumber), Integer.parseInt(pageSize));
    }
    catch (DbException e1) {
      String message = strings[4];
      logger.fatal(message, e1);
      String key = strings[22];
      String arg0 = strings[87];
      messages.add(key, new ActionMessage(arg0));
      arg0 = strings[98];
      request.setAttribute(arg0, messages);
      return null;
    }
  }

  /**
   * Returns record count by condition.
   */
  public static int countRecords(ServletRequest request, String cond) {
    ActionMessages messages = new ActionMessages();
    try {
      DeviceDao5 dao = new DeviceDao5();

      String message = strings[45];
      Connection conn = (Connection) request.getAttribute(message);
      if (conn == null) {
        logger.fatal(strings[103]);
        String arg2 = strings[13];
        String key = strings[67];
        messages.add(arg2, new ActionMessage(key));
        String arg0 = strings[98];
        request.setAttribute(arg0, messages);
        return 0;
      }
      dao.setConnection(conn);

      return dao.lookupId(cond);
    }
    catch (DbException e1) {
      String message = strings[25];
      logger.fatal(message, e1);
      String key = strings[22];
      String arg0 = strings[87];
      messages.add(key, new ActionMessage(arg0));
      arg0 = strings[98];
      request.setAttribute(arg0, messages);
      return 0;
    }
  }

  /**
   * Prepares detailed form data.
   *
   * @param request
   * @param sensorId
   * @param sensorName
   */
  public static boolean prepareForm(ServletRequest request, int sensorId, String sensorName) {
    new ActionMessages();
    ArrayList vList = new ArrayList<>();

    String arg1 = strings[69];
    String arg2 = strings[90] + sensorName + strings[39];
    vList.add(new CodeEntry(0, arg1, arg2));
    arg1 = strings[29];
    arg2 = strings[102] + sensorId + strings[40];
    vList.add(new CodeEntry(0, arg1, arg2));

    DeviceQueryHelper.fillDetailItems(request, vList);

    String message = strings[89];
    request.setAttribute(message, vList);

    return true;
  }

  private static char[] toChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x62;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 73;
          break;
        case 1:
          mask = 113;
          break;
        case 2:
          mask = 66;
          break;
        case 3:
          mask = 64;
          break;
        case 4:
          mask = 72;
          break;
        case 5:
          mask = 48;
          break;
        default:
          mask = 98;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
