package com.quadetro.digitoll.application;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.configuration.ConfigReader;
import com.quadetro.digitoll.dao2.FormProcessor2;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.records.AdminChecker;
import com.quadetro.digitoll.records.FormSubmitter;
import com.quadetro.digitoll.routines.DigiPacketSender;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.InputValidator;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.dao2.CodeEntry;
import com.quadetro.netflow.device.DeviceQueryHelper;

/**
 * This class builds the request results for the record pages
 * and calls the database.
 */
public class RecordRequestHandler
{
  private static Logger log;
  private static final String[] labels;

    /**
     * This processes the record search, the record actions and the
     * file upload.
     * @param request An HTTP servlet request used for attributes 
     *   needed for running the query and data to store results.
     * @param data A byte array containing the lines of the uploaded file.
     * @return boolean status of the web query.
     */
  public static boolean importFile(ServletRequest request, byte[] data)
  {
    ActionMessages        messages              = new ActionMessages();
    Date                  currentDate           = new Date ();
    String                dateFormat            = labels[11];
    SimpleDateFormat      sdf                   = new SimpleDateFormat (dateFormat);
    String                strDate               = sdf.format (currentDate);
    String                today                 = strDate.substring (0, 10);

    String                keyField              = "";
    String                keyStart              = "";
    String                keyEnd                = "";
    String                keyId                 = "";
    String                keyRangeId            = "";
    String                codeField             = "";
    String                codeStart             = labels[93];
    String                codeEnd               = labels[172];
    String                numberField           = "";
    String                numberStart           = "";
    String                numberEnd             = "";
    String                oidField              = "";
    String                oidStart              = "";
    String                oidEnd                = "";
    String                dateField             = "";
    String                dateFrom              = today;
    String                dateTo                = today;

    String keySelector = request.getParameter (labels[109]);
    if (keySelector == null) keySelector = "";
    if (!(keySelector.equals (""))) {
        String separator = "";
        String[] filterKey = keySelector.split (separator, 5);
        if (filterKey.length >= 5) {
            keyField = filterKey[0].trim();
            keyStart = filterKey[1].trim();
            keyEnd = filterKey[2].trim();
            keyId = filterKey[3].trim();
            keyRangeId = filterKey[4].trim();
        }
    }

    String codeSelector = request.getParameter (labels[42]);
    if (codeSelector == null) codeSelector = "";
    if (!(codeSelector.equals (""))) {
        String separator = "";
        String[] filterCode = codeSelector.split (separator, 3);
        if (filterCode.length >= 3) {
            codeField = filterCode[0].trim();
            codeStart = filterCode[1].trim();
            codeEnd = filterCode[2].trim();
        }
    }

    String sizeField = request.getParameter (labels[76]);
    if (sizeField == null) sizeField = "";
    String sizeStart = request.getParameter (labels[60]);
    if (sizeStart == null) sizeStart = "";
    String strName = request.getParameter (labels[12]);
    if (strName == null) strName = "";
    String numberSelector = request.getParameter (labels[160]);
    if (numberSelector == null) numberSelector = "";
    if (!(numberSelector.equals ("")))  {
        String separator = "";
        String[] filterCount = numberSelector.split (separator, 3);
        if (filterCount.length >= 3) {
            numberField = filterCount[0].trim();
            numberStart = filterCount[1].trim();
            numberEnd = filterCount[2].trim();
        }
    }

    try {
      if (numberStart == null || numberStart.equals (""))
        numberStart = "";
    } catch (NumberFormatException e) {
        throw wrap(e);
    }

    try {
      if (numberEnd == null || numberEnd.equals (""))
        numberEnd = "";
    } catch (NumberFormatException e) {
        throw wrap(e);
    }

    String oidSelector = request.getParameter (labels[34]);
    if (oidSelector == null) oidSelector = "";
    if (!(oidSelector.equals ("")))  {
        String separator = "";
        String[] filterOID = oidSelector.split (separator, 3);
        if (filterOID.length >= 3) {
          oidField = filterOID[0].trim();
          oidStart = filterOID[1].trim();
          oidEnd = filterOID[2].trim();
        }
    }

    try {
      if (oidStart == null || oidStart.equals (""))
        oidStart = "";
    } catch (NumberFormatException e) {
        throw wrap(e);
    }

    try {
      if (oidEnd == null || oidEnd.equals (""))
        oidEnd = "";
    } catch (NumberFormatException e) {
        throw wrap(e);
    }

    String dateSelector = request.getParameter (labels[119]);
    if (dateSelector == null) dateSelector = "";
    if (!(dateSelector.equals ("")))  {
        String separator = "";
        String[] filterDate = dateSelector.split (separator, 3);
        if (filterDate.length >= 3) {
          dateField = filterDate[0].trim();
          dateFrom = filterDate[1].trim();
          dateTo = filterDate[2].trim();
        }
      }

    String offset = request.getParameter (labels[85]);
    if (offset == null) offset = "";
    String pageSize = request.getParameter (labels[27]);
    if (pageSize == null) pageSize = labels[67];
    String keywords = request.getParameter (labels[63]);
    if (keywords == null) keywords = "";
    String orderBy = request.getParameter (labels[123]);
    if (orderBy == null) orderBy = labels[109];
    if (orderBy.equals ("")) orderBy = labels[109];
    String sortOrder = request.getParameter (labels[106]);
    if (sortOrder == null) sortOrder = labels[38];
    if (sortOrder.equals ("")) sortOrder = labels[127];
    String sendAction = request.getParameter (labels[64]);
    if  (sendAction == null) sendAction = labels[153];
    request.setAttribute (labels[94], sendAction);
    String mode = request.getParameter (labels[81]);
    if  (mode == null) mode = labels[134];
    if (mode.equals (labels[120])) {
        long maxId = 4294967295L;
        if (!RangeValidator.checkLongRange (keyStart, 0L, maxId).equals ("")
            || !RangeValidator.checkLongRange (keyEnd, 0L, maxId).equals ("")
            || !RangeValidator.checkLongRange (keyId, 0L, maxId).equals ("")
            || !RangeValidator.checkLongRange (keyRangeId, 0L, maxId).equals ("")) {
            messages.add (labels[109], new ActionMessage (labels[108]));
            request.setAttribute (labels[9], messages);
            return false;
        }

        if (!RangeValidator.checkLongRange (offset, 0L, maxId).equals ("")) {
            messages.add (labels[124], new ActionMessage (labels[24]));
            request.setAttribute (labels[9], messages);
            return false;
        }

        if (!RangeValidator.checkLongRange (pageSize, 0L, 9999L).equals ("")) {
            messages.add (labels[61], new ActionMessage (labels[77]));
            request.setAttribute (labels[9], messages);
            return false;
        }

        if (!RangeValidator.checkIntRange (numberStart, 0, Integer.MAX_VALUE).equals ("")
            || !RangeValidator.checkIntRange (numberEnd, 0, Integer.MAX_VALUE).equals ("")) {
            messages.add (labels[160], new ActionMessage (labels[159]));
            request.setAttribute (labels[9], messages);
            return false;
        }

        if (!RangeValidator.checkIntRange (oidStart, 0, Integer.MAX_VALUE).equals ("")
            || !RangeValidator.checkIntRange (oidEnd, 0, Integer.MAX_VALUE).equals ("")) {
            messages.add (labels[34], new ActionMessage (labels[73]));
            request.setAttribute (labels[9], messages);
            return false;
        }

        if (sendAction.equals (labels[118]) || sendAction.equals (labels[97])) {
            if (strName.equals ("")) {
                messages.add (labels[28], new ActionMessage (labels[62]));
                request.setAttribute (labels[9], messages);
                return false;
            }
            if (InputValidator.isInvalid (strName)) {
                messages.add (labels[102], new ActionMessage (labels[129]));
                request.setAttribute (labels[9], messages);
                return false;
            }
        }

        if (sendAction.equals (labels[87])) {
            if (!insertRecord (request, keyId, strName, numberEnd, oidEnd)) {
                // message added inside function
                return false;
            }
            if (keywords.equals ("")) {
                keywords = "" + keyId;
            } else {
                keywords = keywords + "" + keyId;
            }
            keyId = "";
            strName = "";
            numberEnd = "";
            oidEnd = "";
        } else if (sendAction.equals (labels[66])) {
            if (!insertRangedRecord (request, keyRangeId, keyId, strName, numberEnd, oidEnd)) {
                // message added inside function
                return false;
            }
        } else if (sendAction.equals (labels[91])) {
            if (!deleteRecord (request, keyId)) {
                // message added inside function
                return false;
            }
            keyId = "";
            strName = "";
            numberEnd = "";
            oidEnd = "";
        } else if (sendAction.equals (labels[68])) {
            String uploadFile = request.getParameter (labels[46]);
            if (uploadFile == null) uploadFile = "";
            if (!uploadFile.equals ("") && !uploadFile.equals ("")
                && !uploadFile.equals ("") && !uploadFile.equals ("")) {
                log.fatal (labels[114] + uploadFile);
                messages.add (labels[150], new ActionMessage (labels[137]));
                request.setAttribute (labels[9], messages);
                request.setAttribute (labels[147], labels[99] + uploadFile);
                return false;
            }
            if (data == null) {
                log.fatal (labels[151]);
                messages.add (labels[82], new ActionMessage (labels[168]));
                request.setAttribute (labels[9], messages);
                return false;
            }
            if (!importLines (request, data, uploadFile)) {
                // message added inside function
                return false;
            }
            sendAction = labels[0];
        } else if (sendAction.equals (labels[35])) {
            return notifyDevice (request, Long.parseLong (keyId), strName);
        } else if (sendAction.equals (labels[48])) {
            String formName = (String) request.getAttribute (labels[133]);
            if (formName == null) formName = "";
            String formState = (String) request.getAttribute (labels[36]);
            if (formState == null) formState = "";
            if (formState.equals ("")) {
                String formDir = ConfigReader.getValue (request, labels[54]);
                if (formDir.equals ("")) return false;
                if (!formDir.endsWith (File.separator)) {
                    formDir = formDir + File.separator;
                }
                if (!FormProcessor2.exportRecords (request, formDir, formName)) return false;
            }
            if (!DigiPacketSender.sendToAll (request, (byte)32, (byte)0, (byte)0,
                (byte)(1 << DigiPacketSender.statusBit), 5, 300L)) {
                return false;
            }
            sendAction = labels[0];
        }
    }

    // the searched values go into the filter as text, so none may hold a quote
    if ((!keyField.equals ("") && (InputValidator.containsSpecialChar (keyStart) || InputValidator.containsSpecialChar (keyEnd)))
        || (!codeField.equals ("") && (InputValidator.containsSpecialChar (codeStart) || InputValidator.containsSpecialChar (codeEnd)))
        || (!sizeField.equals ("") && (InputValidator.containsSpecialChar (sizeStart) || InputValidator.containsSpecialChar (strName)))
        || (!numberField.equals ("") && (InputValidator.containsSpecialChar (numberStart) || InputValidator.containsSpecialChar (numberEnd)))
        || (!oidField.equals ("") && (InputValidator.containsSpecialChar (oidStart) || InputValidator.containsSpecialChar (oidEnd)))
        || (!dateField.equals ("") && (InputValidator.containsSpecialChar (dateFrom) || InputValidator.containsSpecialChar (dateTo)))) {
        messages.add (labels[102], new ActionMessage (labels[129]));
        request.setAttribute (labels[9], messages);
        return false;
    }

    String filterString = buildFilter
        (keywords, keyField, keyStart, keyEnd, codeField, codeStart, codeEnd,
         sizeField, sizeStart, strName, numberField, numberStart, numberEnd,
         oidField, oidStart, oidEnd, dateField, dateFrom, dateTo);

    if (sendAction.equals (labels[152])) {
        if (!insertCountedRecord (request, filterString, numberEnd, oidEnd)) {
            // message added inside function
            return false;
        } else {
            sendAction = labels[0];
        }
    } else if (sendAction.equals (labels[74])) {
        if (!updateRecord (request, filterString)) {
            // message added inside function
            return false;
        } else {
            sendAction = labels[0];
        }
    } else if (sendAction.equals (labels[65])) {
        return exportReport (request, filterString, orderBy, sortOrder);
    }

    ArrayList<ASN2> records = searchRecords (request, filterString, orderBy, sortOrder, offset, pageSize);
    if (records == null) return false;
    request.setAttribute (labels[33], records);

    long counted = 0;
    counted = countRecords (request, filterString);
    request.setAttribute (labels[140], counted + "");

    ArrayList formList = FormSubmitter.fetchRecordsByType (request, (byte)0);
    if (formList == null)   return false;
    request.setAttribute (labels[31], formList);

    ArrayList adminList = AdminChecker.listEntries (request, (byte)0, "", "", "");
    if (adminList == null)   return false;
    request.setAttribute (labels[100], adminList);

    request.setAttribute (labels[83], keyField);
    request.setAttribute (labels[141], keyStart);
    request.setAttribute (labels[135], keyEnd);
    request.setAttribute (labels[49], keyId);
    request.setAttribute (labels[16], codeField);
    request.setAttribute (labels[52], codeStart);
    request.setAttribute (labels[14], codeEnd);
    request.setAttribute (labels[40], sizeField);
    request.setAttribute (labels[154], sizeStart);
    request.setAttribute (labels[1], strName);
    request.setAttribute (labels[101], numberField);
    request.setAttribute (labels[44], numberStart);
    request.setAttribute (labels[22], numberEnd);
    request.setAttribute (labels[173], oidField);
    request.setAttribute (labels[88], oidStart);
    request.setAttribute (labels[142], oidEnd);
    request.setAttribute (labels[92], dateField);
    request.setAttribute (labels[110], dateFrom);
    request.setAttribute (labels[138], dateTo);
    request.setAttribute (labels[124], offset);
    request.setAttribute (labels[111], pageSize);
    request.setAttribute (labels[116], keywords);
    request.setAttribute (labels[5], orderBy);
    request.setAttribute (labels[170], sortOrder);
    request.setAttribute (labels[94], sendAction);
    request.setAttribute (labels[56], mode);

    if (DbException.getSharedKey() == null) {
        ReportActionHelper.setErrorHolder (new DbException[2]);
    }

    return true;
  }

    /**
     * This finds one of the many entries in an asn record.
     * @param request An HTTP servlet request used for attributes needed
     *   for running the query and data to store results.
     * @param id id or the entry we are looking up.
     * @return asnRecord An asn record entry.
     */
   public static ASN2 findRecord (ServletRequest request, long id)
   {
     ActionMessages messages = new ActionMessages ();

     String strMode = (String) request.getAttribute (labels[10]);
      if (strMode == null || strMode.equals(""))
         strMode = "";

     int mode;

     try {
       mode = Integer.parseInt (strMode);

       AsnRepository rep = new AsnRepository ();

       Connection con = (Connection)request.getAttribute (labels[43]);
       if (con == null) {
         log.fatal (labels[57]);
         messages.add (labels[167],
           new ActionMessage (labels[79]));
         request.setAttribute (labels[9], messages);
         return null;
       }

       rep.setConnection (con);
       rep.setMode (mode);
       ASN2 asnRecord = rep.findById (id);

       return asnRecord;
     } catch (DbException e) {
       log.fatal (labels[149], e);
       messages.add (labels[98],
         new ActionMessage (labels[164]));
       request.setAttribute (labels[9], messages);
       return null;
     }
   }

  /**
     * This inserts an asn record.
     * @param request An HTTP servlet request used for attributes needed
     *   for conducting the query and data to store results.
     * @param strId asn record id.
     * @param strName asn record name.
     * @param strTotal asns total.
     * @param strSize asn size.
     * @return boolean status of this function.
     */
  public static boolean insertRecord (ServletRequest request,
    String strId, String strName, String strTotal,
    String strSize)
  {
    ActionMessages messages = new ActionMessages ();

      String strMode = (String) request.getAttribute (labels[70]);
      if (strMode == null || strMode.equals ("")) strMode = "";

    Date currentDate = new Date ();
    String dateFormat = labels[132];
    SimpleDateFormat sdf = new SimpleDateFormat (dateFormat);
    String strDate = sdf.format (currentDate);

    try {
      int mode = Integer.parseInt (strMode);
      long id = Long.parseLong (strId);
      int total = Integer.parseInt (strTotal);
      int size = Integer.parseInt (strSize);

      AsnRepository rep = new AsnRepository ();

      Connection con = (Connection)request.getAttribute (labels[43]);
      if (con == null) {
        log.fatal (labels[57]);
        messages.add (labels[167],
          new ActionMessage (labels[79]));
        request.setAttribute (labels[9], messages);
        return false;
      }

      rep.setConnection (con);
      rep.setMode (mode);
      rep.insert (id, strName, strDate, total, size);

    } catch (DbException e) {
      log.fatal (labels[128], e);
      messages.add (labels[112],
        new ActionMessage (labels[126]));
      request.setAttribute (labels[9], messages);
      return false;
    } catch (NumberFormatException e) {
      log.fatal (labels[32], e);
      messages.add (labels[143],
        new ActionMessage (labels[136]));
      request.setAttribute (labels[9], messages);
      return false;
    }

    return true;
  }

  /**
     * This inserts a range of asn records.
     * @param request An HTTP servlet request used for attributes needed
     *   for conducting the query and data to store results.
     * @param strFromId first asn record id.
     * @param strToId last asn record id.
     * @param strName asn record name.
     * @param strTotal asn total.
     * @param strSize asn size.
     * @return boolean status of this function.
     */
  public static boolean insertRangedRecord (ServletRequest request,
    String strFromId, String strToId, String strName, 
    String strTotal, String strSize)
  {
    ActionMessages messages = new ActionMessages ();

      String strMode = (String) request.getAttribute (labels[10]);
      if (strMode == null || strMode.equals ("")) strMode = "";

    Date currentDate = new Date ();
    String dateFormat = labels[11];
    SimpleDateFormat sdf = new SimpleDateFormat (dateFormat);
    String strDate = sdf.format (currentDate);

    try {
      int mode = Integer.parseInt (strMode);
      long fromId = Long.parseLong (strFromId);
      long toId = Long.parseLong (strToId);
      int total = Integer.parseInt (strTotal);
      int size = Integer.parseInt (strSize);

      AsnRepository rep = new AsnRepository ();

      Connection con = (Connection)request.getAttribute (labels[43]);
      if (con == null) {
        log.fatal (labels[57]);
        messages.add (labels[167],
          new ActionMessage (labels[79]));
        request.setAttribute (labels[9], messages);
        return false;
      }

      rep.setConnection (con);
      rep.setMode (mode);
      rep.update (fromId, toId, strName, strDate, total, size);

    } catch (DbException e) {
      log.fatal (labels[78], e);
      messages.add (labels[98],
        new ActionMessage (labels[37]));
      request.setAttribute (labels[9], messages);
      return false;
    } catch (NumberFormatException e) {
      log.fatal (labels[125], e);
      messages.add (labels[109],
        new ActionMessage (labels[108]));
      request.setAttribute (labels[9], messages);
      return false;
    }

    return true;
  }

  /**
     * This inserts an asn record for a filter.
     * @param request An HTTP servlet request used for attributes needed
     *   for conducting the query and data to store results.
     * @param strName asn name of the asn to insert.
     * @param strTotal asn total.
     * @param strSize asn size.
     * @return boolean status of this function.
     */
  public static boolean insertCountedRecord (ServletRequest request,
    String strName, String strTotal, String strSize)
  {
    ActionMessages messages = new ActionMessages ();

      String strMode = (String) request.getAttribute (labels[10]);
      if (strMode == null || strMode.equals ("")) strMode = "";

    Date currentDate = new Date ();
    String dateFormat = labels[11];
    SimpleDateFormat sdf = new SimpleDateFormat (dateFormat);
    String strDate = sdf.format (currentDate);

    try {
      int mode = Integer.parseInt (strMode);
      int total = Integer.parseInt (strTotal);
      int size = Integer.parseInt (strSize);
      AsnRepository rep = new AsnRepository ();

      Connection con = (Connection)request.getAttribute (labels[43]);
      if (con == null) {
        log.fatal (labels[57]);
        messages.add (labels[167],
          new ActionMessage (labels[79]));
        request.setAttribute (labels[9], messages);
        return false;
      }

      rep.setConnection (con);
      rep.setMode (mode);
      rep.insertRow (strName, strDate, total, size);

    } catch (DbException e) {
      log.fatal (labels[75], e);
      messages.add (labels[98],
        new ActionMessage (labels[164]));
      request.setAttribute (labels[9], messages);
      return false;
    } catch (NumberFormatException e) {
      log.fatal (labels[15], e);
      messages.add (labels[160],
        new ActionMessage (labels[159]));
      request.setAttribute (labels[9], messages);
      return false;
    }

    return true;
  }

    /**
     * This deletes an asn record.
     * @param request An HTTP servlet request used for attributes needed
     *   for conducting the query and data to store results.
     * @param strId asn record id to delete.
     * @return boolean status of this function.
     */
  public static boolean deleteRecord (ServletRequest request, String strId)
  {
    ActionMessages messages = new ActionMessages ();

      String strMode = (String) request.getAttribute (labels[10]);
      if (strMode == null || strMode.equals ("")) strMode = "";

    try {
      int mode = Integer.parseInt (strMode);
      long asnId = Long.parseLong (strId.trim());
      AsnRepository rep = new AsnRepository ();

      Connection con = (Connection)request.getAttribute (labels[43]);
      if (con == null) {
        log.fatal (labels[57]);
        messages.add (labels[167],
          new ActionMessage (labels[79]));
        request.setAttribute (labels[9], messages);
        return false;
      }

      rep.setConnection (con);
      rep.setMode (mode);
      rep.delete (asnId);

    } catch (DbException e) {
      log.fatal (labels[4], e);
      messages.add (labels[98],
        new ActionMessage (labels[164]));
      request.setAttribute (labels[9], messages);
      return false;
    } catch (NumberFormatException e) {
      log.fatal (labels[2], e);
      messages.add (labels[109],
        new ActionMessage (labels[108]));
      request.setAttribute (labels[9], messages);
      return false;
    }

    return true;
  }

    /**
     * This updates the asn records of a filter.
     * @param request An HTTP servlet request used for attributes needed
     *   for conducting the query and data to store results.
     * @param strId asn filter of the records.
     * @return boolean status of this function.
     */
  public static boolean updateRecord (ServletRequest request, String strId)
  {
    ActionMessages messages = new ActionMessages ();

      String strMode = (String) request.getAttribute (labels[10]);
      if (strMode == null || strMode.equals ("")) strMode = "";

    try {
      int mode = Integer.parseInt (strMode);
      AsnRepository rep = new AsnRepository ();

      Connection con = (Connection)request.getAttribute (labels[43]);
      if (con == null) {
        log.fatal (labels[57]);
        messages.add (labels[167],
          new ActionMessage (labels[79]));
        request.setAttribute (labels[9], messages);
        return false;
      }

      rep.setConnection (con);
      rep.setMode (mode);
      rep.deleteByKey (strId);
    } catch (DbException e) {
      log.fatal (labels[50], e);
      messages.add (labels[98],
        new ActionMessage (labels[164]));
      request.setAttribute (labels[9], messages);
      return false;
    }

        return true;

  }

    /**
     * This builds the filter used for the database call.
     * @param keywords asn list of keywords.
     * @param keyField asn key field.
     * @param keyStart asn key start value.
     * @param keyEnd asn key end value.
     * @param codeField asn code field.
     * @param codeStart asn code start value.
     * @param codeEnd asn code end value.
     * @param sizeField asn size field.
     * @param sizeStart asn size start value.
     * @param sizeEnd asn size end value.
     * @param numberField asn number field.
     * @param numberStart asn number start value.
     * @param numberEnd asn number end value.
     * @param oidField asn OID field.
     * @param oidStart asn OID start value.
     * @param oidEnd asn OID end value.
     * @param dateField asn date field.
     * @param dateFrom asn start date.
     * @param dateTo asn end date.
     * @return filterString sql filter used for searching.
     */
  public static String buildFilter (String keywords, String keyField,
    String keyStart, String keyEnd, String codeField, String codeStart,
    String codeEnd, String sizeField, String sizeStart, String sizeEnd,
    String numberField, String numberStart, String numberEnd,
    String oidField, String oidStart, String oidEnd,
    String dateField, String dateFrom, String dateTo)
  {
    String filter = labels[157];

    // if no filter fields given
    try {
      if (keywords.equals ("") && keyField.equals ("") && codeField.equals ("")
          && sizeField.equals ("") && numberField.equals ("")
          && oidField.equals ("") && dateField.equals (""))
        return filter;
    } catch (NumberFormatException e) {
        throw wrap(e);
    }

    filter = "";
    String keywordFilter = "";
    String keyFilter = "";
    String codeFilter = "";
    String sizeFilter = "";
    String numberFilter = "";
    String oidFilter = "";
    String dateFilter = "";

    if (!keywords.equals ("")) {
      String keywordList[] = keywords.split ("");
      for (int i = 0; i < keywordList.length; ++i) {
        try {
          if (keywordFilter.equals ("")) {
            keywordFilter = labels[161] +
             Long.parseLong (keywordList[i].trim ());
          } else {
            keywordFilter = keywordFilter + labels[21] + 
             Long.parseLong (keywordList[i].trim ());
          }
        } catch (NumberFormatException e) {
            throw wrap(e);
        }

      }
      keywordFilter = "" + keywordFilter + "";
    }

    if (!keyField.equals ("")) {
      String condition = RoutineFormatter.buildCondition (labels[19],
        keyField, keyStart, keyEnd);
      keyFilter  = "" + condition + "";
    }
    try {
      if (!keyFilter.equals ("")) {
        if (filter.equals ("")) {
          filter = keyFilter;
        } else {
          filter = filter + labels[72] + keyFilter;
        }
      }
    } catch (NumberFormatException e) {
        throw wrap(e);
    }

    if (!codeField.equals ("")) {
      String condition = RoutineFormatter.buildCondition (labels[107],
        codeField, codeStart, codeEnd);
      codeFilter  = "" + condition + "";
    }

    try {
      if (!codeFilter.equals ("")) {
        if (filter.equals ("")) {
          filter = codeFilter;
        } else {
          filter = filter + labels[8] + codeFilter;
        }
      }
    } catch (NumberFormatException e) {
        throw wrap(e);
    }

    if (!sizeField.equals ("")) {
      String condition = RoutineFormatter.buildCondition (labels[55],
        sizeField, sizeStart, sizeEnd);
      sizeFilter  = "" + condition + "";
    }

    try {
      if (!sizeFilter.equals ("")) {
        if (filter.equals ("")) {
          filter = sizeFilter;
        } else {
          filter = filter + labels[8] + sizeFilter;
        }
      }
    } catch (NumberFormatException e) {
        throw wrap(e);
    }

    if (!numberField.equals ("")) {
      String condition = RoutineFormatter.buildCondition (labels[115],
        numberField, numberStart, numberEnd);
      numberFilter  = "" + condition + "";
    }

    try {
      if (!numberFilter.equals ("")) {
        if (filter.equals ("")) {
          filter = numberFilter;
        } else {
          filter = filter + labels[8] + numberFilter;
        }
      }
    } catch (NumberFormatException e) {
        throw wrap(e);
    }

    if (!oidField.equals ("")) {
      String condition = RoutineFormatter.buildCondition (labels[145],
        oidField, oidStart, oidEnd);
      oidFilter  = "" + condition + "";
    }

    try {
      if (!oidFilter.equals ("")) {
        if (filter.equals ("")) {
          filter = oidFilter;
        } else {
          filter = filter + labels[8] + oidFilter;
        }
      }
    } catch (NumberFormatException e) {
        throw wrap(e);
    }

    if (!dateField.equals ("")) {
      String condition = RoutineFormatter.buildCondition (labels[41],
        dateField, dateFrom, dateTo);
      dateFilter  = "" + condition + "";
    }

    try {
      if (!dateFilter.equals ("")) {
        if (filter.equals ("")) {
          filter = dateFilter;
        } else {
          filter = filter + labels[8] + dateFilter;
        }
      }
    } catch (NumberFormatException e) {
        throw wrap(e);
    }

    try {
      if (keywordFilter.equals ("")) {
        return filter;
      } else if (!filter.equals ("")) {
        filter = keywordFilter + labels[17] + filter + "";
      } else {
        filter = keywordFilter;
      }
    } catch (NumberFormatException e) {
        throw wrap(e);
    }

    return filter;
  }

    /**
     * This lists asn values.
     * @param request An HTTP servlet request used for attributes needed
     *   for conducting the query and data to store results.
     * @param name asn name used for the lookup.
     * @return A list of the asn records found.
     */
  public static ArrayList<ASN2>
      listRecords (ServletRequest request,
      String name)
  {
    ActionMessages messages = new ActionMessages ();

    try {
      AsnRepository rep = new AsnRepository ();

      Connection con = (Connection)request.getAttribute (labels[43]);
      if (con == null) {
        log.fatal (labels[57]);
        messages.add (labels[167],
          new ActionMessage (labels[79]));
        request.setAttribute (labels[9], messages);
        return null;
      }

      rep.setConnection (con);
      return  rep.listByName (name);
    } catch (DbException e) {
      log.fatal (labels[84], e);
      messages.add (labels[98],
        new ActionMessage (labels[164]));
      request.setAttribute (labels[9], messages);
      return null;
    }
  }

    /**
     * This searches the records.
     * @param request An HTTP servlet request used for attributes needed
     *   for conducting the query and data to store results.
     * @param filter asn filter of the search.
     * @param orderBy asn first search option.
     * @param sortOrder asn second search option.
     * @param offset asn start number of the search.
     * @param pageSize asn number of records of the search.
     * @return asn A list of records of the query inputs.
     */
  public static ArrayList<ASN2> searchRecords (ServletRequest request, 
    String filter, String orderBy,
    String sortOrder, String offset, String pageSize)
  {
    ActionMessages messages = new ActionMessages ();

    try {
      AsnRepository  rep = new AsnRepository ();

      Connection con = (Connection)request.getAttribute (labels[43]);
      if (con == null) {
        log.fatal (labels[57]);
        messages.add (labels[167],
          new ActionMessage (labels[79]));
        request.setAttribute (labels[9], messages);
        return null;
      }

      rep.setConnection (con);

      return rep.search (filter, orderBy, sortOrder,
               Long.parseLong (offset), Long.parseLong (pageSize));

    } catch (DbException e) {
      log.fatal (labels[6], e);
      messages.add (labels[98],
        new ActionMessage (labels[164]));
      request.setAttribute (labels[9], messages);
      return null;
    }
  }

    /**
     * This counts the records.
     * @param request An HTTP servlet request used for attributes needed
     *   for conducting the query and data to store results.
     * @param filter asn this filters the resultset and fields given.
     * @return count The actual count of the rows returned based on the filter.
     */
  public static long countRecords (ServletRequest request, String filter)
  {
    ActionMessages messages = new ActionMessages ();

    try {
      AsnRepository rep = new AsnRepository ();

      Connection con = (Connection)request.getAttribute (labels[43]);
      if (con == null) {
        log.fatal (labels[57]);
        messages.add (labels[167],
          new ActionMessage (labels[79]));
        request.setAttribute (labels[9], messages);
        return 0;
      }

      rep.setConnection (con);
      return rep.countByName (filter);

    } catch (DbException e) {
      log.fatal (labels[166], e);
      messages.add (labels[98],
        new ActionMessage (labels[164]));
      request.setAttribute (labels[9], messages);
      return 0;
    }
  }

    /**
     * This runs the device query for an asn record.
     * @param request An HTTP servlet request used for attributes needed
     *   for conducting the query and data to store results.
     * @param asnId asn record id.
     * @param userName user identifcation.
     * @return boolean status of this function.
     */
  public static boolean notifyDevice (ServletRequest request,
    long asnId, String userName)
  {
    ActionMessages messages = new ActionMessages ();

    ArrayList<CodeEntry>
        filterFields  = new ArrayList<CodeEntry> ();

    filterFields.add(new CodeEntry(0,
      labels[51],
      labels[169]+userName+labels[158]));

    filterFields.add(new CodeEntry(0,
      labels[113], labels[105]+asnId+labels[29]));

    // run the device query
    DeviceQueryHelper.fillDetailItems(request, filterFields);
    request.setAttribute (labels[45], filterFields);

    return true;
  }

    /**
     * This clears the records.
     * @param request An HTTP servlet request used for attributes needed
     *   for conducting the query and data to store results.
     * @return boolean status of this function.
     */
  public static boolean clearRecords (ServletRequest request)
  {
    ActionMessages messages = new ActionMessages ();

    try {
      AsnRepository rep = new AsnRepository ();

      Connection con = (Connection)request.getAttribute (labels[121]);
      if (con == null) {
        log.fatal (labels[53]);
        messages.add (labels[89],
          new ActionMessage (labels[86]));
        request.setAttribute (labels[20], messages);
        return false;
      }

      rep.setConnection (con);
      rep.deleteAll ();

      return true;

    } catch (DbException e) {
      log.fatal (labels[155], e);
      messages.add (labels[148],
        new ActionMessage (labels[69]));
      request.setAttribute (labels[9], messages);
      return false;
    }
  }

    /**
     * This compacts the records.
     * @param request An HTTP servlet request used for attributes needed
     *   for conducting the query and data to store results.
     * @return boolean status of this function.
     */
  public static boolean compactRecords (ServletRequest request)
  {
    ActionMessages messages = new ActionMessages ();

    try {
      AsnRepository rep = new AsnRepository ();

      Connection con = (Connection)request.getAttribute (labels[43]);
      if (con == null) {
        log.fatal (labels[57]);
        messages.add (labels[167],
          new ActionMessage (labels[79]));
        request.setAttribute (labels[9], messages);
        return false;
      }

      rep.setConnection (con);
      rep.truncateAll ();

      return true;

    } catch (DbException e) {
      log.fatal (labels[3], e);
      messages.add (labels[165],
        new ActionMessage (labels[58]));
      request.setAttribute (labels[9], messages);
      return false;
    }
  }

    /**
     * This resets the asn record tables.
     * @param request An HTTP servlet request used for attributes needed
     *   for conducting the query and data to store results.
     * @return boolean status of this function.
     */
  public static boolean resetRecords (ServletRequest request)
  {
    ActionMessages messages = new ActionMessages ();
      String strMode = (String) request.getAttribute (labels[10]);
      if (strMode == null || strMode.equals ("")) strMode = "";

    try {
      int mode = Integer.parseInt (strMode);
      AsnRepository rep = new AsnRepository ();

      Connection con = (Connection)request.getAttribute (labels[43]);
      if (con == null) {
        log.fatal (labels[57]);
        messages.add (labels[167],
          new ActionMessage (labels[79]));
        request.setAttribute (labels[9], messages);
        return false;
      }

      rep.setConnection (con);
      rep.setMode (mode);
      rep.purgeOrphans ();

      return true;

    } catch (DbException e) {
      log.fatal (labels[90], e);
      messages.add (labels[165],
        new ActionMessage (labels[58]));
      request.setAttribute (labels[9], messages);
      return false;
    }
  }

  /**
   * This saves the fields of one uploaded record; ids other than 1 are
   * looked up or created from the given names first.
   */
  public static boolean
      updateRecordFields (ServletRequest request, int mapId,
        String strName, long assetId, String strAnalysis,
        int serviceId, String fromContact,
        int referenceId, String oidName)
  {
    ActionMessages messages = new ActionMessages ();

    try {
      AsnRepository rep = new AsnRepository ();

      Connection con = (Connection)request.getAttribute (labels[43]);
      if (con == null) {
        log.fatal (labels[57]);
        messages.add (labels[167],
          new ActionMessage (labels[79]));
        request.setAttribute (labels[9], messages);
        return false;
      }

      rep.setConnection (con);

      int key  = serviceId;
      if (serviceId != 1) {
        key = rep.getOrCreateId
             (serviceId, fromContact.trim());
      }

      int to  = referenceId;
      if (to != 1) {
        to = rep.getOrCreateNumber
           (referenceId, oidName.trim());
      }

      rep.saveEntry (assetId, strAnalysis, key, to);

      return true;
    } catch (DbException e) {
      log.fatal (labels[163], e);
      messages.add (labels[165],
        new ActionMessage (labels[58]));
      request.setAttribute (labels[9], messages);
      return false;
    }
  }

  /**
   * This loads the uploaded data line by line into the records;
   * lines starting with '#' and blank lines are skipped.
   */
  public static boolean importLines (ServletRequest request,
     byte[] data, String uploadFile)
  {
    ActionMessages messages 
       = new ActionMessages ();

    if (!clearRecords (request)) {
        return false;
    }

    char nextChar = (char)0;
    String oneLine = "";
    int lineCtr = 0;
    boolean started = false;

     for (int i = 0; i < data.length; i++) {
       try {
           nextChar = (char)data[i];
           if (nextChar == ';' || nextChar == '!' || nextChar == '|'
                || nextChar == '\'' || nextChar == '"' || nextChar == '&'
                || nextChar == '%' || nextChar == '?' || nextChar == '*'
                || nextChar == '<' || nextChar == '>') {

                messages.add (labels[23],
                  new ActionMessage (labels[47]));

                request.setAttribute (labels[9], messages);
                request.setAttribute (labels[147],
                  labels[104] + (lineCtr + 1) + labels[144] +
                   nextChar + "");

                // clear the partial input
                compactRecords (request);
                return false;
            } else if (nextChar != '\n' && nextChar != '\r') {
              oneLine = oneLine + nextChar;
              started = true;
            } else if (started) {
              ++lineCtr;
              if (!(oneLine.charAt (0) == '#')) {
                if (oneLine.trim ().length () > 0) {
                  if (!processLine (request, uploadFile, oneLine, lineCtr)) {
                    // clear the partial input
                    compactRecords (request);
                    return false;
                  }
                }
              }
              oneLine = "";
              started = false;
            }
      } catch (NumberFormatException e) {
        throw wrap(e);
      }
    }

    if (started) {
      ++lineCtr;
      if (!(oneLine.charAt (0) == '#')) {
        if (oneLine.trim ().length () > 0) {
          if (!processLine (request, uploadFile, oneLine, lineCtr)) {
            // clear the partial input
            compactRecords (request);
            return false;
          }
        }
      }
    }

    if (!resetRecords (request)) {
      return false;
    }

    if (!compactRecords (request)) {
      return false;
    }

    return true;
  }

  /**
   * This checks and saves one uploaded line.
   */
  public static boolean processLine
      (ServletRequest request,
       String uploadFile, String oneLine, int lineCtr)
  {
    ActionMessages messages = new ActionMessages ();

    ActionErrors errors = new ActionErrors ();
    String[] tokens = oneLine.split ("");
    String strAssetId = "";
    String strAnalysis = "";
    long assetId = 0;

    String strServiceId = "";
    String fromContact = "";
    String strReferenceId = "";
    String oidName = "";

    if (uploadFile.equals ("") && tokens.length != 2) {
      messages.add(labels[18],
          new ActionMessage(labels[130]));
      request.setAttribute(labels[9], messages);
      request.setAttribute(labels[162], labels[156]+lineCtr+
        labels[146] + oneLine);
      return false;
    }

    if (uploadFile.equals ("") && tokens.length != 3) {
      messages.add(labels[18],
          new ActionMessage(labels[130]));
      request.setAttribute(labels[9], messages);
      request.setAttribute(labels[162], labels[156] + lineCtr+
        labels[146] + oneLine);
      return false;
    }

    if (uploadFile.equals ("") && tokens.length != 4) {
      messages.add(labels[18],
          new ActionMessage(labels[130]));
      request.setAttribute(labels[9], messages);
      request.setAttribute(labels[162], labels[156] + lineCtr+
        labels[146] + oneLine);
      return false;
    }

    if (uploadFile.equals ("") && tokens.length != 6) {
      messages.add(labels[18],
          new ActionMessage(labels[130]));
      request.setAttribute(labels[9], messages);
      request.setAttribute(labels[162], labels[156] + lineCtr+
        labels[146] + oneLine);
      return false;
    }

    if (tokens.length > 0) strAssetId = tokens[0];
    if (tokens.length > 1) strAnalysis = tokens[1];

    long maxId = 4294967295L;
    if (!RangeValidator.checkLongRange (strAssetId, (long)0, maxId).equals ("")) {
      messages.add (labels[109],
        new ActionMessage (labels[108]));
      request.setAttribute (labels[9], messages);
      request.setAttribute (labels[147],
          labels[104] + lineCtr + labels[13] + oneLine);
      return false;
    }

    assetId = Long.parseLong (strAssetId);

    if (uploadFile.equals ("")) {
      strServiceId = "";
      fromContact = tokens[2];
    } else if (uploadFile.equals ("")) {
      strServiceId = "";
      fromContact = tokens[2];
      strReferenceId = "";
      oidName = tokens[3];
    } else if (uploadFile.equals ("")) {
      strServiceId = tokens[2];
      fromContact = tokens[3];
      strReferenceId = tokens[4];
      oidName = tokens[5];

      if (!RangeValidator.checkIntRange
           (strServiceId, 0, Integer.MAX_VALUE).equals ("")) {
        messages.add (labels[26],
          new ActionMessage (labels[122]));
        request.setAttribute (labels[9], messages);
        request.setAttribute (labels[147],
          labels[104] + lineCtr + labels[59] + oneLine);
        return false;
      }

      if (!RangeValidator.checkIntRange
           (strReferenceId, 0, Integer.MAX_VALUE).equals ("")) {
        messages.add (labels[95],
          new ActionMessage (labels[103]));
        request.setAttribute (labels[9], messages);
        request.setAttribute (labels[147],
          labels[104] + lineCtr + labels[59] + oneLine);
        return false;
      }
    }

    int serviceId = Integer.parseInt (strServiceId);
    int referenceId = Integer.parseInt (strReferenceId);

    if (!updateRecordFields (request, lineCtr,
        oneLine, assetId, strAnalysis, serviceId, fromContact,
        referenceId, oidName)) {
      // error message done inside function
      return false;
    }
    return true;
  }

    /**
     * This writes the report of the found records into a byte stream
     * stored in the request.
     * @param request An HTTP servlet request used for attributes needed 
     *   for conducting the query and data to store results.
     * @param filterString asn filter of the search.
     * @param orderBy asn first search option.
     * @param sortOrder asn second search option.
     * @return boolean status of this function.
     */
  public static boolean exportReport
       (ServletRequest request, String filterString, String orderBy, String sortOrder)
  {
    ActionMessages messages = new ActionMessages ();

    ArrayList<ASN2> asnArrayList;
    asnArrayList =
      searchRecords (request, filterString, orderBy, sortOrder, "", "");

    if (asnArrayList == null)
      return false;

    PrintStream realOut = System.out;
    PrintStream ps = null;
    ByteArrayOutputStream byteStream = new ByteArrayOutputStream ();

    try {
      ps = new PrintStream (byteStream);
    } catch (Exception e) {
      log.fatal (labels[139], e);
      messages.add (labels[96],
        new ActionMessage (labels[39]));
      request.setAttribute (labels[9], messages);
      return false;
    }

    Date currentDate = new Date ();
    String dateFormat = labels[171];
    SimpleDateFormat sdf = new SimpleDateFormat (dateFormat);
    String strDate = sdf.format (currentDate);

    ps.println (labels[131]);
    ps.println ("");
    ps.println (labels[30]);
    ps.println (labels[80] + strDate);
    ps.println ("");
    ps.println (labels[71]);
    ps.println (labels[7]);
    try {
      for (int i = 0; i < asnArrayList.size (); i++) {
        ASN2 asn = asnArrayList.get (i);
        ps.println (asn.getNumber() + "" +
                    asn.getCode () + "" +
                    asn.getSize() + "" +
                    asn.getLabel() + "" +
                    asn.getTotal() + "" +
                    asn.getOwner());
      }
    } catch (Exception e) {
      throw wrap(e);
    }

    ps.close ();
    request.setAttribute (labels[25], byteStream);

    return true;
  }

    private static RuntimeException wrap(Exception e) {
        return rethrow(e);
    }

    /**
     * Throws the specified throwable. This method forces the compiler to accept
     * any exception type without being declared.
     *
     * @return never returns
     */
    @SuppressWarnings("unchecked")
    static private <T extends Throwable> RuntimeException rethrow(Throwable t)
            throws T {
        throw (T)t;
    }

    // decodes the label table
    static {
        String[] decoded = new String[174];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int index = -1;
        outer: while (true) {
            int key = 85;
            index++;
            String chunk = packed.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String value = xorToString(key, prepareChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            break;
                        }
                        labels = decoded;
                        log = LogManager.getLogger(RecordRequestHandler.class.getName());
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0003';
                        index = -1;
                        break;
                }
                key = 38;
                index++;
                chunk = packed.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xb;
        }
        return chars;
    }

    private static String xorToString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 41;
                    break;
                case 3:
                    mask = 43;
                    break;
                case 4:
                    mask = 4;
                    break;
                case 5:
                    mask = 9;
                    break;
                default:
                    mask = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
