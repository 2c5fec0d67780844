/*
 * Static helpers that servlet code calls to read and write records through a RecordDao. Most of
 * them parse a record id, take a JDBC Connection from a request attribute (trying a second
 * attribute name when the first is absent) and run one DAO call. On any failure they log a fatal
 * entry, store an ActionMessages under a request attribute and return "", null or false. Loaded
 * lists are published as request attributes, and CodeEntry lists become one attribute per entry
 * name. Every attribute name, log text and message key comes from the strings array, which the
 * static initializer builds together with the logger.
 */
package com.quadetro.netflow.dao2;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.TimeZone;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.DbException;

public class NetflowRequests {

  /****************************************************************************/
  /* CLASS VARIABLES */
  /****************************************************************************/

  private static Logger log;

  /****************************************************************************/
  /* PUBLIC FUNCTIONS */
  /****************************************************************************/

  public static String fetchText(
      ServletRequest request,
      String recordId,
      String propertyName)
  {
    // The message container is only stored on the request on failure paths; on success the DAO
    // value is returned and no messages are stored.
    ActionMessages messages = new ActionMessages();
    String propertyValue = "";
    try
    {
      // A null or non-numeric recordId throws NumberFormatException here, before any database
      // access; for example "12a" ends in the catch below and returns "".
      int recId=Integer.parseInt(recordId);

      // Get a RecordDao to access the database
      RecordDao recordDao = new RecordDao();

      // Get the Connection for the RecordDao from the request
      Connection connection = (Connection)request.getAttribute(strings[24]);
      // The connection may be stored under either of two attribute names; the second one is only
      // consulted when the first yields null.
      if(connection==null)
        connection = (Connection)request.getAttribute(strings[41]);

      // Without a connection the method returns "", the same value as an empty property, so
      // callers tell the cases apart through the stored messages.
      if(connection==null) {
        log.fatal(strings[36]);
        messages.add(strings[32],
            new ActionMessage(strings[25]));
        request.setAttribute(strings[37], messages);
        return "";
      }

      recordDao.setConnection(connection);

      propertyValue = recordDao.findValue(recId, propertyName);

    } catch (DbException dbe) {
      log.fatal(strings[11],dbe);
      messages.add(strings[34],
          new ActionMessage(strings[6]));
      request.setAttribute(strings[37], messages);
      return "";

    } catch (NumberFormatException nfe) {
      log.fatal(strings[20],nfe);
      messages.add(strings[7],
          new ActionMessage(strings[0]));
      request.setAttribute(strings[37], messages);
      return "";
    }
    return propertyValue;
  }

  public static ArrayList fetchList(
      ServletRequest request,
      String recordId,
      String tableName)
  {
    // access database to get list
    ArrayList recordList = null;
    // Returns null on every failure path; on success it returns whatever findRecordsByName gives
    // for the parsed id and the caller's table name.
    ActionMessages messages = new ActionMessages();
    try
    {
      int recId=Integer.parseInt(recordId);

      // Get a RecordDao to access the database
      RecordDao recordDao = new RecordDao();

      // Get the Connection for the RecordDao from the request
      Connection connection = (Connection)request.getAttribute(strings[24]);
      if(connection==null)
        connection = (Connection)request.getAttribute(strings[41]);

      if(connection==null) {
        log.fatal(strings[36]);
        messages.add(strings[32],
            new ActionMessage(strings[25]));
        request.setAttribute(strings[37], messages);
        return null;
      }
      recordDao.setConnection(connection);

      recordList = recordDao.findRecordsByName(recId, tableName);

    } catch (DbException dbe) {
      log.fatal(strings[14],dbe);
      messages.add(strings[34],
          new ActionMessage(strings[6]));
      request.setAttribute(strings[37], messages);
      return null;

    } catch (NumberFormatException nfe) {
      log.fatal(strings[18],nfe);
      messages.add(strings[7],
          new ActionMessage(strings[0]));
      request.setAttribute(strings[37], messages);
      return null;
    }

    return recordList;
  }

  public static boolean loadList(
      ServletRequest request,
      String recordId)
  {
    // access database to get list
    ArrayList recordList = null;
    // On success the list is published under a fixed request attribute and true is returned; every
    // failure returns false and leaves that attribute unset.
    ActionMessages messages = new ActionMessages();
    try
    {
      int recId=Integer.parseInt(recordId);

      // Get a RecordDao to access the database
      RecordDao recordDao = new RecordDao();

      // Get the Connection for the RecordDao from the request
      Connection connection = (Connection)request.getAttribute(strings[24]);
      if(connection==null)
        connection = (Connection)request.getAttribute(strings[41]);

      if(connection==null) {
        log.fatal(strings[36]);
        messages.add(strings[32],
            new ActionMessage(strings[25]));
        request.setAttribute(strings[37], messages);
        return false;
      }
      recordDao.setConnection(connection);

      recordList = recordDao.findRecords(recId);

    } catch (DbException dbe) {
      log.fatal(strings[38],dbe);
      messages.add(strings[34],
          new ActionMessage(strings[6]));
      request.setAttribute(strings[37], messages);
      return false;

    } catch (NumberFormatException nfe) {
      log.fatal(strings[23],nfe);
      messages.add(strings[7],
          new ActionMessage(strings[0]));
      request.setAttribute(strings[37], messages);
      return false;
    }
    request.setAttribute(strings[26], recordList);
    return true;
  }

  public static boolean loadFiltered(
      ServletRequest request,
      String recordId,
      String defaultDesc)
  {
    // access database to get list
    ArrayList recordList = null;
    // Publishes under the same attribute key as loadList, so a later call in the same request
    // replaces the earlier list.
    ActionMessages messages = new ActionMessages();
    try
    {
      int recId=Integer.parseInt(recordId);

      // Get a RecordDao to access the database
      RecordDao recordDao = new RecordDao();

      // Get the Connection for the RecordDao from the request
      Connection connection = (Connection)request.getAttribute(strings[24]);
      if(connection==null)
        connection = (Connection)request.getAttribute(strings[41]);

      if(connection==null) {
        log.fatal(strings[36]);
        messages.add(strings[32],
            new ActionMessage(strings[25]));
        request.setAttribute(strings[37], messages);
        return false;
      }
      recordDao.setConnection(connection);

      recordList = recordDao.findRecordsWithDefault(recId, defaultDesc);

    } catch (DbException dbe) {
      log.fatal(strings[22],dbe);
      messages.add(strings[34],
          new ActionMessage(strings[6]));
      request.setAttribute(strings[37], messages);
      return false;

    } catch (NumberFormatException nfe) {
      log.fatal(strings[9],nfe);
      messages.add(strings[7],
          new ActionMessage(strings[0]));
      request.setAttribute(strings[37], messages);
      return false;
    }
    request.setAttribute(strings[26], recordList);
    return true;
  }

  public static boolean publishAttributes(
      ServletRequest request,
      String recordId)
  {
    // access database to get list
    boolean debugOff = FlowRecord2.isDebugOff();
    ArrayList recordList = null;
    ActionMessages messages = new ActionMessages();
    try
    {
      int recId=Integer.parseInt(recordId);

      // Get a RecordDao to access the database
      RecordDao recordDao = new RecordDao();

      // Uses a different pair of connection attribute names and message keys from the other
      // loaders, so the two groups of methods expect separate request setups.
      Connection connection = (Connection)request.getAttribute(strings[39]);
      if(connection==null)
        connection = (Connection)request.getAttribute(strings[31]);

      if(connection==null) {
        log.fatal(strings[17]);
        messages.add(strings[3],
            new ActionMessage(strings[21]));
        request.setAttribute(strings[4], messages);
        return false;
      }
      recordDao.setConnection(connection);

      recordList = recordDao.findRecords(recId);

    } catch (DbException dbe) {
      log.fatal(strings[28],dbe);
      messages.add(strings[2],
          new ActionMessage(strings[33]));
      // The database and bad-id failures store their messages under a different attribute from the
      // missing-connection failure above.
      request.setAttribute(strings[37], messages);
      return false;

    } catch (NumberFormatException nfe) {
      log.fatal(strings[12],nfe);
      messages.add(strings[40],
          new ActionMessage(strings[10]));
      request.setAttribute(strings[37], messages);
      return false;
    }

    // Null and empty lists are rejected separately before the do-while, whose body always runs
    // once and would otherwise call get(0) on an empty list.
    if(recordList==null) {
      log.fatal(strings[16]);
      messages.add(strings[34],
          new ActionMessage(strings[5]));
      request.setAttribute(strings[37], messages);
      return false;
    }

    if(recordList.size()<=0) {
      log.fatal(strings[35]);
      messages.add(strings[34],
          new ActionMessage(strings[30]));
      request.setAttribute(strings[37], messages);
      return false;
    }

    // Each CodeEntry becomes an attribute named by a fixed prefix plus the entry's name, with its
    // description as the value; an entry named "x" with description "y" sets prefix+"x" to "y".
    int i=0;
    do
    {
      CodeEntry codeEntry = (CodeEntry)recordList.get(i);
      String codeName=codeEntry.getName();
      String codeDescription = codeEntry.getDescription();
      request.setAttribute(strings[15] + codeName, codeDescription);
      i++;
      // With debug off the method returns after the first entry, so only that entry is published
      // and the whole-list attribute below is never set.
      if(debugOff)
        return true;
    } while(i < recordList.size());

    request.setAttribute(strings[13], recordList);
    return true;
  }

  public static boolean setAttributes(
      ServletRequest request,
      ArrayList<CodeEntry> codeEntries)
  {
    // A null list returns false; an empty list returns true without setting anything; with debug
    // off only the first entry becomes an attribute.
    boolean debugOff = FlowRecord2.isDebugOff();
    if(codeEntries!=null) {
      int i=0;
      while(i<codeEntries.size())
      {
        CodeEntry codeEntry = codeEntries.get(i);
        String codeName=codeEntry.getName();
        String codeDescription = codeEntry.getDescription();
        request.setAttribute(strings[19] + codeName, codeDescription);
        i++;
        if(debugOff)
          break;
      }
    } else
      return false;
    return true;
  }

  public static void addTimeZoneEntry(
      ServletRequest request,
      int index,
      ArrayList recordList) {

    // A missing or empty request attribute falls back to the JVM default zone's ID, so timeZone is
    // never empty when it is used below.
    String timeZone = (String)request.getAttribute(strings[29]);
    boolean debugOff = FlowRecord2.isDebugOff();

    if(timeZone==null||timeZone.equals("")) {
      TimeZone tz = TimeZone.getDefault();
      timeZone=tz.getID();
    }

    int i=0;
    // Searches for the entry whose name equals a fixed name; a null list or a null entry name
    // throws NullPointerException.
    while(i<recordList.size()) {

      CodeEntry codeEntry = (CodeEntry)recordList.get(i);
      String codeName=codeEntry.getName();
      String codeDescription = codeEntry.getDescription();

      boolean matches = codeName.equals(strings[1]);
      // With debug off the method returns in the first iteration, before testing the match, so a
      // non-empty list is left untouched.
      if(debugOff)
        return;

      // a matching entry only gets the time zone when it has no description;
      // either way no new entry is added
      if(matches) {
        if ((codeDescription==null)||(codeDescription.equals("")))
          codeEntry.setDescription(timeZone);
        return;
      }

      i++;

    }

    // Reached only when the list is empty or no entry matched with debug on; the new entry takes
    // the caller's index and a fixed name.
    recordList.add(new CodeEntry(index, strings[27], timeZone));
  }

  public static boolean saveRecord(
      ServletRequest request,
      String tableName,
      String fieldName,
      String newValue
      )
  {
    // Get a RecordDao to access the database
    ActionMessages messages = new ActionMessages();
    // Unlike the loaders there is no id to parse, so only a DbException is caught; true means
    // updateField completed without throwing.
    RecordDao recordDao;

    try {
      recordDao = new RecordDao();

      // Get the Connection for the RecordDao from the request
      Connection connection = (Connection)request.getAttribute(strings[24]);
      if(connection==null)
        connection = (Connection)request.getAttribute(strings[41]);

      if(connection==null) {
        log.fatal(strings[36]);
        messages.add(strings[32],
            new ActionMessage(strings[25]));
        request.setAttribute(strings[37], messages);
        return false;
      }
      recordDao.setConnection(connection);

      recordDao.updateField(tableName, fieldName, newValue);

    } catch (DbException dbe) {
      log.fatal(strings[8],dbe);
      messages.add(strings[34],
          new ActionMessage(strings[6]));
      request.setAttribute(strings[37], messages);
      return false;
    }

    return true;
  }

  /****************************************************************************/
  /* ENCODED STRINGS */
  /****************************************************************************/

  private static final String strings[];
  static {

    // Fills a 42-slot array from two packed blocks of length-prefixed chunks, decoding each chunk
    // with decode. The first block uses key 64 (pass -1) and the second uses key 95 (pass 0).
    // After the last chunk of the second block the array becomes strings and the logger is
    // created, so log stays null until this initializer has finished.
    String [] decoded = new String [42];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0016';
    int pos = -1;

    // two packed blocks of length-prefixed chunks, each with its own key
    outer: while (true) {
      int key = 64;
      pos++;
      // pos has just been advanced past the length char, so the chunk starts right after it; the
      // very first chunk takes its length from the initial chunkLength.
      String chunk = packed.substring(pos, pos + chunkLength);
      int pass = -1;
      while (true) {
        String value = decode(key, toChars(chunk));
        switch (pass) {
        case 0:
          decoded[count++] = value;
          if ((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
            break;
          }
          strings = decoded;
          log = LogManager.getLogger(NetflowRequests.class.getName());
          break outer;
        default:
          decoded[count++] = value;
          // First block: while data remains, continue outer restarts with key 64; at its end the
          // cursor state is reset for the second block.
          if ((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
            continue outer;
          }
          packed = "";
          packedLength = "".length();
          chunkLength = '\b';
          pos = -1;
          break;
        }
        // Reached after the first block ends or after a second-block chunk; the key switches to 95
        // and the next chunk is read after its length char.
        key = 95;
        pos++;
        chunk = packed.substring(pos, pos + chunkLength);
        pass = 0;
      }
    }
  }

  /**
   * Returns a char array copy of value; a one-char value first has its only char XOR'd with a
   * fixed constant.
   */
  private static char [] toChars(String value) {
    char [] chars = value.toCharArray();
    if (chars.length<2)
      chars[0]^= (19 + 77 );
    return chars;
  }

  /**
   * XORs each char in place with the key combined with one of seven fixed constants, chosen by
   * position mod 7, so positions 0, 7 and 14 share a constant. The result is interned, so equal
   * decoded strings share one instance.
   */
  private static   String  decode ( int key, char [] chars ) {

    for (int ix=0, ct=chars.length; ix<ct; ix++) {

      char ch = chars [ ix ];

      switch ( ix % 7 ) {
      case 0: ch ^= key ^ (52 + 52 );
      break;
      case 1: ch ^= key ^ (9 + 13 );
      break;
      case 2: ch ^= key ^ (36 + 83 );
      break;
      case 3: ch ^= key ^ (16 + 59 );
      break;
      case 4: ch ^= key ^ (21 + 1 );
      break;
      case 5: ch ^= key ^ (46 + 76 );
      break;
      default : ch ^= key ^ (32 + 64 );
      }

      chars [ix] = ch;
    }
    return new String(chars).intern();
  }

}
