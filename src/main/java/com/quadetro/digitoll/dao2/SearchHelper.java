package com.quadetro.digitoll.dao2;

import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.InputValidator;
import com.quadetro.digitoll.validation.RangeValidator;

public class SearchHelper
{

    /**
     * <p>
     * Processes search forms.
     * </p>
     */

    public static boolean processRequest (ServletRequest request)
    {

        /* error handling */

        ActionMessages messages = new ActionMessages ();

        /* search strings */

        String name_1 = "";
        String name_2 = "";
        String name_3 = "";
        boolean production = ReportRequests2.isProduction ();
        String name_4 = "";

        /* key fields */

        String key_1 = "";
        String key_2 = "";
        String key_3 = "";
        String key_4 = "";

        String code_1 = "";
        String code_2 = "";
        String code_3 = "";
        String code_4 = "";

        /* other variables and objects */

        String parameter;
        String[] parts;
        String matches;
        String sort_field;
        String sort_order;
        String match;
        String mode;
        int field_width;

        /**********************/
        /* parameter handling */
        /**********************/

        parameter = request.getParameter (strings[15]);
        if (parameter == null)
            parameter = "";
        if (!parameter.equals ("")) {
            parts = parameter.split ("",4);
            if (parts.length >= 4) {
	            name_1 = parts[0].trim ();
	            name_2 = parts[1].trim ();
	            name_3 = parts[2].trim ();
	            name_4 = parts[3].trim ();
            }
        }

        parameter = request.getParameter (strings[19]);
        if (parameter == null)
            parameter = "";
        if (!parameter.equals ("")) {
            parts = parameter.split ("",4);
            if (parts.length >= 4) {
	            key_1 = parts[0].trim ();
	            key_2 = parts[1].trim ();
	            key_3 = parts[2].trim ();
	            key_4 = parts[3].trim ();
            }
        }

        parameter = request.getParameter (strings[20]);
        if (parameter == null)
            parameter = "";
        if (!parameter.equals ("")) {
            parts = parameter.split ("",4);
            if (parts.length >= 4) {
	            code_1 = parts[0].trim ();
	            code_2 = parts[1].trim ();
	            code_3 = parts[2].trim ();
	            code_4 = parts[3].trim ();
            }
        }

        matches = request.getParameter (strings[70]);
        if (matches == null)
            matches = "";
        sort_field = request.getParameter (strings[10]);
        if (sort_field == null)
            sort_field = strings[63];
        if (sort_field.equals (""))
            sort_field = strings[63];

        sort_order = request.getParameter (strings[1]);
        if (sort_order == null)
            sort_order = strings[54];
        if (sort_order.equals (""))
            sort_order = strings[35];

        match = request.getParameter (strings[36]);
        if (match == null)
            match = "";
        mode = request.getParameter (strings[27]);
        if (mode == null)
            mode = "";

        /**********************/
        /* database processes */
        /**********************/

        /* process update and delete requests */

update:
    if (mode.equals (strings[4])) {
      field_width = Integer.MAX_VALUE;
      int field_matches = 0;
      if (match.equals (strings[33]) || match.equals (strings[38]))
        field_matches = 1;
      if (!RangeValidator.validate(name_2,0,field_width).equals("") ||          /* numeric text */
          !RangeValidator.validate(name_3,0,field_width).equals("") ||          /* numeric text */
          !RangeValidator.validate(name_4,field_matches,field_width).equals("")) { /* numeric text */
        messages.add (strings[63],new ActionMessage (strings[29]));
        request.setAttribute (strings[32],messages);
        return false;
      }

      int id_num = Integer.parseInt (name_4);


      if (match.equals (strings[8]) && id_num <= 3) {
        messages.add (strings[63],new ActionMessage (strings[21]));
        request.setAttribute (strings[32],messages);
        return false;
      }

      
      if (match.equals (strings[16])) {
        if (!updateEntry (request,name_4,key_4,code_4)) {
          return false;
        }

        int found_id = countMatches (request,key_4);
        if (found_id <= 0) {
          return false;
        }

        /* append the found id to the list of matches */

        if (matches.equals ("")) {
          matches = "" + found_id;
          if (production) {
            matches = matches + "" + found_id;
          }
        } else {
          matches = matches + "" + found_id;
        }

        /* prepare the new empty record */

        name_4 = "";
        key_4 = "";
        code_4 = "";

        if (!production) {
          break update;
        }
      }
      if (match.equals (strings[43])) {
        if (!insertEntry (request,name_4,key_4,code_4)) {
          return false;
        }
      } else if (match.equals (strings[8])) {
        if (!deleteEntry (request,name_4)) {
          return false;
        }

        /* prepare the new empty record */

        name_4 = "";
        key_4 = "";
        code_4 = "";
      }
    }


        /*****************************************/
        /* get data for the search result screen */
        /*****************************************/

        if (InputValidator.containsSpecialChar (name_2 + name_3 + key_2 + key_3 + code_2 + code_3)) {
            messages.add (strings[63],new ActionMessage (strings[29]));
            request.setAttribute (strings[32],messages);
            return false;
        }
        ArrayList results = findRecords (request,matches,
         name_1,name_2,name_3,key_1,key_2,key_3,
         code_1,code_2,code_3,sort_field,sort_order);
        if (results == null)
            return false;

        /* save parameters for the result screen */

        request.setAttribute (strings[26],results);
        request.setAttribute (strings[59],name_1);
        request.setAttribute (strings[61],name_2);
        request.setAttribute (strings[13],name_3);
        request.setAttribute (strings[3],name_4);
        request.setAttribute (strings[6],key_1);
        request.setAttribute (strings[9],key_2);
        request.setAttribute (strings[34],key_3);
        request.setAttribute (strings[69],key_4);
        request.setAttribute (strings[44],code_1);
        request.setAttribute (strings[48],code_2);
        request.setAttribute (strings[52],code_3);
        request.setAttribute (strings[65],code_4);
        request.setAttribute (strings[58],matches);
        request.setAttribute (strings[40],sort_field);
        request.setAttribute (strings[12],sort_order);
        request.setAttribute (strings[42],match);
        request.setAttribute (strings[46],mode);

        return true;
    }   // processRequest


    public static int countMatches (
        ServletRequest request,
        String key_4
        )
    {

        /* error handling */

        ActionMessages messages = new ActionMessages ();

        int n;                           /* id of the record, or else error status (-1) */

        /**************************************************/
        /* locate the record in the table [or else: error] */
        /**************************************************/

        try {
            PageDao2  dao = new PageDao2 ();


            Connection conn1 = (Connection) request.getAttribute (strings[45]);
            if (conn1 == null) {
                log.fatal (strings[49]);
                messages.add (strings[7],
                 new ActionMessage (strings[57]));
                request.setAttribute (strings[32],messages);
                return -1;
			}

            dao.setConnection (conn1);

            n = dao.getPageId (key_4);
        } catch (DbException e) {
            log.fatal (strings[56],e);
            messages.add (strings[67],
             new ActionMessage (strings[31]));
            request.setAttribute (strings[32],messages);

            return -1;
        }

        if (n <= 0) {              /* can't find the record in the table? */
            messages.add (strings[63],
             new ActionMessage (strings[64]));
            request.setAttribute (strings[32],messages);

            return -1;
        }

        return n;
    }   // countMatches


    public static boolean updateEntry (
        ServletRequest request,
        String name_4,
        String key_4,
        String code_4
        )
    {

        /* error handling */

        ActionMessages messages = new ActionMessages ();

        int id_num = Integer.parseInt (name_4);

        /***********************************************************/
        /* add the record to the database. [or else: report error] */
        /***********************************************************/

        try {
            PageDao2  dao = new PageDao2 ();

            Connection conn1 = (Connection) request.getAttribute (strings[45]);
            if (conn1 == null) {
                log.fatal (strings[49]);
                messages.add (strings[7],
                 new ActionMessage (strings[57]));
                request.setAttribute (strings[32],messages);
                return false;
            }

            dao.setConnection (conn1);

            dao.addPage (id_num,key_4,code_4);
            return true;
        } catch (DbException e) {
            log.fatal (strings[11],e);
            messages.add (strings[67],
             new ActionMessage (strings[24]));
            request.setAttribute (strings[32],messages);

            return false;
        }
    }   // updateEntry


    public static boolean insertEntry (
        ServletRequest request,
        String name_4,
        String key_4,
        String code_4
        )
    {

        /* error handling */

        ActionMessages messages = new ActionMessages ();

        int id_num = Integer.parseInt (name_4);

        /*************************************************************/
        /* put the record into the database [or else: report error] */
        /*************************************************************/

        try {
            PageDao2  dao = new PageDao2 ();

            Connection conn1 = (Connection) request.getAttribute (strings[45]);
            if (conn1 == null) {
                log.fatal (strings[49]);
                messages.add (strings[7],
                 new ActionMessage (strings[57]));
                request.setAttribute (strings[32],messages);
                return false;
            }

            dao.setConnection (conn1);

            dao.updatePage (id_num,key_4,code_4);
            return true;
        } catch (DbException e) {
            log.fatal (strings[17],e);
            messages.add (strings[67],
             new ActionMessage (strings[31]));
            request.setAttribute (strings[32],messages);

            return false;
        }
    }   // insertEntry


    public static boolean deleteEntry (
        ServletRequest request,
        String id_number
        )
    {

        /* error handling */

        ActionMessages messages = new ActionMessages ();

        int id_num = Integer.parseInt (id_number.trim ());

        /*******************************************************/
        /* remove the record from the database [or else: error] */
        /*******************************************************/

        try {
            PageDao2  dao = new PageDao2 ();

            Connection conn2 = (Connection) request.getAttribute (strings[66]);
            if (conn2 == null) {
                log.fatal (strings[39]);
                messages.add (strings[41],
                 new ActionMessage (strings[22]));
                request.setAttribute (strings[28],messages);
                return false;
            }

            dao.setConnection (conn2);

            dao.deletePage (id_num);
            return true;
        } catch (DbException e) {
            log.fatal (strings[23],e);
            messages.add (strings[30],
             new ActionMessage (strings[5]));
            request.setAttribute (strings[32],messages);

            return false;
        }
    }   // deleteEntry


    public static ArrayList listRecords (
        ServletRequest request,
        String key1,
        String key2,
        String key3
        )
    {

        /* error handling */

        ActionMessages messages = new ActionMessages ();

        /*******************************************************/
        /* access the table of records [or else: report error] */
        /*******************************************************/

        try {
            PageDao2  dao = new PageDao2 ();

            Connection conn1 = (Connection) request.getAttribute (strings[45]);
            if (conn1 == null) {
                log.fatal (strings[49]);
                messages.add (strings[7],
                 new ActionMessage (strings[57]));
                request.setAttribute (strings[32],messages);
                return null;
            }

            dao.setConnection (conn1);

            return dao.searchPages (key1,key2,key3);
        } catch (DbException e) {
            log.fatal (strings[71],e);
            messages.add (strings[67],
             new ActionMessage (strings[31]));
            request.setAttribute (strings[32],messages);
            return null;
        }
    }   // listRecords


    public static String getName (
        ServletRequest request,
        String number
        )
    {

        /* error handling */

        ActionMessages messages = new ActionMessages ();

        int id_num = Integer.parseInt (number);
        String name;

        /****************************************************/
        /* read the name from the table [or else: report error] */
        /****************************************************/

        try {
            PageDao2  dao = new PageDao2 ();

            Connection conn1 = (Connection) request.getAttribute (strings[45]);
            if (conn1 == null) {
                log.fatal (strings[49]);
                messages.add (strings[7],
                 new ActionMessage (strings[57]));
                request.setAttribute (strings[32],messages);
                return "";
            }

            dao.setConnection (conn1);

            name = dao.getPageName (id_num);
        } catch (DbException e) {
            log.fatal (strings[14],e);
            messages.add (strings[67],
             new ActionMessage (strings[50]));
            request.setAttribute (strings[32],messages);
            return "";
        }

        if (name.equals ("")) {
            messages.add (strings[55],
             new ActionMessage (strings[25]));
            request.setAttribute (strings[32],messages);
            return "";
        }
        return name;
    }   // getName


    public static ArrayList findRecords (
        ServletRequest request,
        String matches,
        String name_1,
        String name_2,
        String name_3,
        String key_1,
        String key_2,
        String key_3,
        String code_1,
        String code_2,
        String code_3,
        String sort_field,
        String sort_order
        )
    {

        boolean debug_enabled = ReportRequests2.isDebugEnabled ();

        /* error handling */

        ActionMessages messages = new ActionMessages ();

        String search_string = strings[53];

build:
        {
            /* without any criteria the default search string is kept */

            if (matches.equals ("") &&
             name_1.equals ("") &&
             key_1.equals ("") &&
             code_1.equals ("")) {
                break build;
            }

            search_string = "";
            String number_search = "";
            String name_search = "";
            String key_search = "";
            String code_search = "";
            String substring;
            String[] numbers;
            boolean empty;

            /* join the listed ids into one term */

id_list:
            {
                if (!matches.equals ("")) {
                    numbers = matches.split ("");
                    for (int j = 0; j < numbers.length; j++) {
                        empty = number_search.equals ("");
                        if (!debug_enabled) {
                            break id_list;
                        }
                        if (!RangeValidator.checkRange (numbers[j].trim (),0,Integer.MAX_VALUE).equals ("")) {
                            continue;
                        }
                        if (empty) {
                            number_search = strings[37] + numbers[j];
                        } else {
                            number_search = number_search + strings[62] + numbers[j];
                        }
                    }
                    number_search = "" + number_search + "";
                }
                empty = name_1.equals ("");
            }

            if (!empty) {
                substring = RoutineFormatter.buildCriteria (strings[60],name_1,name_2,name_3);
                name_search = "" + substring + "";
            }

            if (!name_search.equals ("")) {
                search_string = name_search;
            }

            if (!key_1.equals ("")) {
                substring = RoutineFormatter.buildCriteria (strings[0],key_1,key_2,key_3);
                key_search = "" + substring + "";
            }

join_key:
            if (!key_search.equals ("")) {
                if (search_string.equals ("")) {
                    search_string = key_search;
                    if (debug_enabled) {
                        break join_key;
                    }
                }
                search_string = search_string + strings[2] + key_search;
            }

            if (!code_1.equals ("")) {
                substring = RoutineFormatter.buildCriteria (strings[68],code_1,code_2,code_3);
                code_search = "" + substring + "";
            }

join_code:
            if (!code_search.equals ("")) {
                if (search_string.equals ("")) {
                    search_string = code_search;
                    if (debug_enabled) {
                        break join_code;
                    }
                }
                search_string = search_string + strings[18] + code_search;
            }

            /* put the id term in front of the other criteria */

            if (number_search.equals ("")) {
                break build;
            }
            if (search_string.equals ("")) {
                search_string = number_search;
                if (debug_enabled) {
                    break build;
                }
            }
            search_string = number_search + strings[51] + search_string + "";
        }

        /*************************************************************/
        /* build a result table of records matching the criteria
         * [or else: report error] */
        /*************************************************************/

        try {
            PageDao2  dao = new PageDao2 ();

            Connection conn1 = (Connection) request.getAttribute (strings[45]);
            if (conn1 == null) {
                log.fatal (strings[49]);
                messages.add (strings[7],
                 new ActionMessage (strings[57]));
                request.setAttribute (strings[32],messages);
                return null;
            }

            dao.setConnection (conn1);

            return dao.searchPages (search_string,sort_field,sort_order);
        } catch (DbException e) {
            log.fatal (strings[47],e);
            messages.add (strings[67],
             new ActionMessage (strings[31]));
            request.setAttribute (strings[32],messages);
            return null;
        }
    }   // findRecords

    private static final String strings[];

    private static Logger log;

    /* decode the string table */

    static
    {
        String[] decoded = new String [72];
        int count = 0;
        String data = "";
        int length = "".length ();
        char chunk_length = '\u0013';
        int pos = -1;
outer:
        while (true) {
            int key = 69;
            pos++;
            String chunk = data.substring (pos,pos + chunk_length);
            int stage = -1;
            while (true) {
                String value = decodeString (key,prepareChars (chunk));
                switch (stage) {
                case 0 :
                    decoded[count++] = value;
                    if ((pos += chunk_length) < length) {
                        chunk_length = data.charAt (pos);
                        break;
                    }
                    break outer;
                default:
                    decoded[count++] = value;
                    if ((pos += chunk_length) < length) {
                        chunk_length = data.charAt (pos);
                        continue outer;
                    }
                    data = "";
                    length = "".length ();
                    chunk_length = '\u0005';
                    pos = -1;
                    break;
                }   // switch (stage)
                key = 3;
                pos++;
                chunk = data.substring (pos,pos + chunk_length);
                stage = 0;
            }
        }
        strings = decoded;
        log = LogManager.getLogger (SearchHelper.class.getName ());
    }

    private static char[] prepareChars (
        String s
        )
    {
        char[] characters = s.toCharArray ();

        if (characters.length < 2)
            characters[0] ^= 0xb;
        return characters;
    }   // prepareChars

    private static String decodeString (
        int n,
        char[] characters
        )
    {
        int i, mask;

        for (i = 0; i < characters.length; ++i) {
            switch (i % 7) {
            case 0 : mask = 0x4b; break;
            case 1 : mask = 0x0f; break;
            case 2 : mask = 0x31; break;
            case 3 : mask = 0x20; break;
            case 4 : mask = 0x37; break;
            case 5 : mask = 0x48; break;
            default: mask = 0x0b; break;
            }
            characters[i] ^= (char) (n ^ mask);
        }
        return new String (characters).intern ();
    }   // decodeString
}   // SearchHelper
