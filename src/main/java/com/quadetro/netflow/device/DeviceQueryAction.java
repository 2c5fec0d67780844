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
    String targetPort = "";
    String serverIp = "";
    String serverPort = "";
    String entryCount = "";
    String targetIp = "";
    String reportTitle = "";
    String reportDescription = "";
    String reportType = "";
    String sortColumn = "";
    String sortOrder = "";
    String recordLimit = "";
    String startOffset = "";
    String actionLabel = "";
    String queryMode = "";

    String address = request.getParameter(strings[20]);
    if ((address != null) && (!address.equals(""))) {
      String[] parts = address.split("", 4);
      if (parts.length >= 4) {
        targetPort = parts[0].trim();
        serverIp = parts[1].trim();
        serverPort = parts[2].trim();
        entryCount = parts[3].trim();
      }
    }

    reportTitle = request.getParameter(strings[30]);
    if (reportTitle == null) {
      reportTitle = "";
    }
    reportDescription = request.getParameter(strings[106]);
    if (reportDescription == null) {
      reportDescription = "";
    }
    reportType = request.getParameter(strings[38]);
    if (reportType == null) {
      reportType = "";
    }
    targetIp = request.getParameter(strings[99]);
    if (targetIp == null) {
      targetIp = "";
    }
    sortColumn = request.getParameter(strings[24]);
    if ((sortColumn == null) || (sortColumn.equals(""))) {
      sortColumn = strings[20];
    }
    sortOrder = request.getParameter(strings[56]);
    if ((sortOrder == null) || (sortOrder.equals(""))) {
      sortOrder = strings[84];
    }
    recordLimit = request.getParameter(strings[15]);
    if ((recordLimit == null) || (recordLimit.equals(""))) {
      recordLimit = "";
    }
    startOffset = request.getParameter(strings[8]);
    if ((startOffset == null) || (startOffset.equals(""))) {
      startOffset = strings[2];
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
      if (!RangeValidator.checkMaxValue(recordLimit, 0, 65535).equals("")) {
        messages.add(strings[37], new ActionMessage(strings[51]));
        request.setAttribute(strings[98], messages);
        return false;
      }
      if (!RangeValidator.checkMaxValue(startOffset, 0, 9999).equals("")) {
        messages.add(strings[41], new ActionMessage(strings[54]));
        request.setAttribute(strings[98], messages);
        return false;
      }
      if ((!RangeValidator.checkMaxValue(serverIp, 0, 65535).equals("")) ||
        (!RangeValidator.checkMaxValue(serverPort, 0, 65535).equals("")) ||
        (!RangeValidator.checkMaxValue(entryCount, 0, 65535).equals(""))) {
        messages.add(strings[20], new ActionMessage(strings[12]));
        request.setAttribute(strings[98], messages);
        return false;
      }
      int ne = Integer.parseInt(entryCount);

      if ((actionLabel.equals(strings[105])) || (actionLabel.equals(strings[57]))) {
        if (reportType.equals("")) {
          messages.add(strings[7], new ActionMessage(strings[74]));
          request.setAttribute(strings[98], messages);
          return false;
        }
        if (InputValidator.containsSpecialChar(reportType)) {
          messages.add(strings[91], new ActionMessage(strings[79]));
          request.setAttribute(strings[98], messages);
          return false;
        }
      }

      if ((actionLabel.equals(strings[5])) && (ne == 1)) {
        messages.add(strings[20], new ActionMessage(strings[82]));
        request.setAttribute(strings[98], messages);
        return false;
      }

      boolean prev = false;
      if ((actionLabel.equals(strings[76])) || (actionLabel.equals(strings[48]))) {
        prev = true;
      }
      if (actionLabel.equals(strings[44])) {
        if (!insertEntry(request, ne, reportType)) {
          return false;
        }
        Choice rec = loadRecord(request, reportType);
        int id = 0;
        if (rec != null) {
          id = rec.getId();
        }
        if (id > 0) {
          if (targetIp.equals("")) {
            targetIp = "" + id;
          } else {
            targetIp = targetIp + "" + id;
          }
        } else {
          return false;
        }
        entryCount = "";
        reportType = "";
      } else if (actionLabel.equals(strings[48])) {
        if (!updateEntry(request, ne, reportType)) {
          return false;
        }
      } else if (actionLabel.equals(strings[27])) {
        if (!saveLink(request, ne)) {
          return false;
        }
        entryCount = "";
        reportType = "";
      } else if (actionLabel.equals(strings[94])) {
        if (prepareForm(request, ne, reportType)) {
          return true;
        }
        return false;
      }
    }

    String screen = buildCondition(targetIp, targetPort, serverIp, serverPort, reportTitle, reportDescription, reportType);
    ArrayList cases = null;

    cases = queryPage(request, new Hashtable(), screen, sortColumn, sortOrder, recordLimit, startOffset);
    if (cases == null) {
      return false;
    }
    request.setAttribute(strings[93], cases);

    int cnt = countRecords(request, screen);
    request.setAttribute(strings[58], cnt + "");

    cases = null;
    cases = FlowDbHelper.findRecords(request, strings[14], strings[32], strings[101], "", strings[52]);
    if (cases == null) {
      return false;
    }
    request.setAttribute(strings[75], cases);

    request.setAttribute(strings[60], targetPort);
    request.setAttribute(strings[80], serverIp);
    request.setAttribute(strings[26], serverPort);
    request.setAttribute(strings[95], entryCount);
    request.setAttribute(strings[96], reportTitle);
    request.setAttribute(strings[42], reportDescription);
    request.setAttribute(strings[78], reportType);
    request.setAttribute(strings[37], recordLimit);
    request.setAttribute(strings[33], startOffset);
    request.setAttribute(strings[73], targetIp);
    request.setAttribute(strings[46], sortColumn);
    request.setAttribute(strings[53], sortOrder);
    request.setAttribute(strings[92], queryMode);

    return true;
  }

  /**
   * Finds a record using its name.
   *
   * @param request Standard servlet parameter object
   * @param reportType The name to look up
   * @return the record, or null if it could not be loaded
   */
  public static Choice loadRecord(ServletRequest request, String reportType) {
    ActionMessages messages = new ActionMessages();
    Choice rec = null;
    try {
      DeviceDao5 dao = new DeviceDao5();

      String message = strings[35];
      Connection fw = (Connection) request.getAttribute(message);
      if (fw == null) {
        logger.fatal(strings[70]);
        String arg2 = strings[43];
        String key = strings[16];
        messages.add(arg2, new ActionMessage(key));
        String arg0 = strings[77];
        request.setAttribute(arg0, messages);
        return null;
      }
      dao.setConnection(fw);

      rec = dao.findByName(reportType);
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
      Connection fw = (Connection) request.getAttribute(message);
      if (fw == null) {
        logger.fatal(strings[103]);
        String arg2 = strings[13];
        String key = strings[67];
        messages.add(arg2, new ActionMessage(key));
        String arg0 = strings[98];
        request.setAttribute(arg0, messages);
        return null;
      }
      dao.setConnection(fw);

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
   * @param size numeric value of the entry
   * @param area the entry name
   * @return true if successfully done
   */
  public static boolean insertEntry(ServletRequest request, int size, String area) {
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
      Connection fw = (Connection) request.getAttribute(message);
      if (fw == null) {
        logger.fatal(strings[103]);
        String arg2 = strings[13];
        String key = strings[67];
        messages.add(arg2, new ActionMessage(key));
        String arg0 = strings[98];
        request.setAttribute(arg0, messages);
        return false;
      }
      dao.setConnection(fw);

      dao.setSyncMode(syncMode);
      dao.insert(size, area);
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
   * @param size numeric value of the entry
   * @param area the entry name
   * @return true if successfully done
   */
  public static boolean updateEntry(ServletRequest request, int size, String area) {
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
      Connection fw = (Connection) request.getAttribute(message);
      if (fw == null) {
        logger.fatal(strings[103]);
        String arg2 = strings[13];
        String key = strings[67];
        messages.add(arg2, new ActionMessage(key));
        String arg0 = strings[98];
        request.setAttribute(arg0, messages);
        return false;
      }
      dao.setConnection(fw);

      dao.setSyncMode(syncMode);
      dao.rename(size, area);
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
      Connection fw = (Connection) request.getAttribute(message);
      if (fw == null) {
        logger.fatal(strings[103]);
        String arg2 = strings[13];
        String key = strings[67];
        messages.add(arg2, new ActionMessage(key));
        String arg0 = strings[98];
        request.setAttribute(arg0, messages);
        return false;
      }
      dao.setConnection(fw);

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
   * @param targetIp list of elements to match
   * @param targetPort first formatted value
   * @param serverIp second formatted value
   * @param serverPort third formatted value
   * @param reportTitle title string
   * @param reportDescription description string
   * @param reportType name string
   */
  public static String buildCondition(String targetIp, String targetPort, String serverIp, String serverPort, String reportTitle, String reportDescription, String reportType) {
    String screen = strings[62];

    if ((targetIp.equals("")) && (targetPort.equals("")) && (reportTitle.equals(""))) {
      return screen;
    }
    String out = "";
    String out1 = "";

    if (!targetIp.equals("")) {
      for (String cv : targetIp.split("")) {
        if (out.equals("")) {
          out = strings[23] + cv;
        } else {
          out = out + strings[49] + cv;
        }
      }

      out = "" + out + "";
    }

    if (!targetPort.equals("")) {
      String vals = RoutineFormatter.format(strings[31], targetPort, serverIp, serverPort);
      String val2 = "" + vals + "";
      if (out1.equals("")) {
        out1 = val2;
      } else {
        out1 = out1 + strings[86] + val2;
      }
    }

    if (!reportTitle.equals("")) {
      String vals = RoutineFormatter.format(strings[88], reportTitle, reportDescription, reportType);
      String val2 = "" + vals + "";
      if (out1.equals("")) {
        out1 = val2;
      } else {
        out1 = out1 + strings[104] + val2;
      }
    }

    if (!out.equals("")) {
      if (!out1.equals("")) {
        out1 = out + strings[36] + out1 + "";
      } else {
        out1 = out;
      }
    }
    return out1;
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
      Connection fw = (Connection) request.getAttribute(message);
      if (fw == null) {
        logger.fatal(strings[103]);
        String arg2 = strings[13];
        String key = strings[67];
        messages.add(arg2, new ActionMessage(key));
        String arg0 = strings[98];
        request.setAttribute(arg0, messages);
        return null;
      }
      dao.setConnection(fw);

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
   * @param recordLimit
   * @param startOffset
   */
  public static ArrayList queryPage(ServletRequest request, Hashtable table, String cond, String sort, String order, String recordLimit, String startOffset) {
    ActionMessages messages = new ActionMessages();
    try {
      DeviceDao5 dao = new DeviceDao5();

      String message = strings[45];
      Connection fw = (Connection) request.getAttribute(message);
      if (fw == null) {
        logger.fatal(strings[103]);
        String arg2 = strings[13];
        String key = strings[67];
        messages.add(arg2, new ActionMessage(key));
        String arg0 = strings[98];
        request.setAttribute(arg0, messages);
        return null;
      }
      dao.setConnection(fw);

      return dao.findPage(table, cond, sort, order, Integer.parseInt(recordLimit), Integer.parseInt(startOffset));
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
      Connection fw = (Connection) request.getAttribute(message);
      if (fw == null) {
        logger.fatal(strings[103]);
        String arg2 = strings[13];
        String key = strings[67];
        messages.add(arg2, new ActionMessage(key));
        String arg0 = strings[98];
        request.setAttribute(arg0, messages);
        return 0;
      }
      dao.setConnection(fw);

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
