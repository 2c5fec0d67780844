package com.quadetro.digitoll.action;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.DigiPacketSender;

public class SearchRequestHandler {
    private static Logger logger;

    static {
        // Unpacks the string table: two packed blocks, each entry preceded by its length
        // (the first entry of each block has a fixed length), each block with its own key.
        String[] decoded = new String[108];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000b';
        int pos = -1;
        do {
            pos++;
            decoded[count++] = unscrambleString(121, stringToChars(packed.substring(pos, pos + chunkLength)));
            pos += chunkLength;
            if (pos < packedLength)
                chunkLength = packed.charAt(pos);
        } while (pos < packedLength);
        packed = "";
        packedLength = "".length();
        chunkLength = '6';
        pos = -1;
        do {
            pos++;
            decoded[count++] = unscrambleString(69, stringToChars(packed.substring(pos, pos + chunkLength)));
            pos += chunkLength;
            if (pos < packedLength)
                chunkLength = packed.charAt(pos);
        } while (pos < packedLength);
        strings = decoded;
        logger = LogManager.getLogger(SearchRequestHandler.class.getName());
    }
    private static final String[] strings;
    public static boolean validateRequest(ServletRequest request) {
        int[] keys = ConnectionSettings.getSharedKeys();
        ActionMessages errors = new ActionMessages();
        ArrayList<MessageTemplate> templates = null;
        boolean result = false;

        /***********************************************************
         *  Get the necessary request parameters.
         ***********************************************************/
        String newTrackCode_reqEp = request.getParameter(strings[17]);
        if (newTrackCode_reqEp == null)
            newTrackCode_reqEp = "";
        String newPart_reqEp = request.getParameter(strings[4]);
        if (newPart_reqEp == null)
            newPart_reqEp = strings[77];
        String trackCode_reqEp = request.getParameter(strings[31]);
        if (trackCode_reqEp == null)
            trackCode_reqEp = strings[57];
        String newInstID_reqEp = request.getParameter(strings[2]);
        if (newInstID_reqEp == null)
            newInstID_reqEp = "";
        String newModifiedFlag_reqEp = request.getParameter(strings[16]);
        if (newModifiedFlag_reqEp == null)
            newModifiedFlag_reqEp = strings[55];
        String categoryID_reqEp = request.getParameter(strings[95]);
        if (categoryID_reqEp == null)
            categoryID_reqEp = strings[92];
        newModifiedFlag_reqEp = newModifiedFlag_reqEp.trim();
        categoryID_reqEp = categoryID_reqEp.trim();
        String updateTrackCode_reqEp = request.getParameter(strings[7]);
        if (updateTrackCode_reqEp == null)
            updateTrackCode_reqEp = "";
        String updatePart_reqEp = request.getParameter(strings[33]);
        if (updatePart_reqEp == null)
            updatePart_reqEp = strings[105];
        String description_reqEp = request.getParameter(strings[84]);
        if (description_reqEp == null)
            description_reqEp = strings[100];
        updatePart_reqEp = updatePart_reqEp.trim();
        description_reqEp = description_reqEp.trim();
        String searchTrackCode_reqEp = request.getParameter(strings[107]);
        if (searchTrackCode_reqEp == null)
            searchTrackCode_reqEp = "";
        String searchPart_reqEp = request.getParameter(strings[101]);
        if (searchPart_reqEp == null)
            searchPart_reqEp = "";
        String categoryLevel_reqEp = request.getParameter(strings[24]);
        if (categoryLevel_reqEp == null)
            categoryLevel_reqEp = "";
        searchPart_reqEp = searchPart_reqEp.trim();
        categoryLevel_reqEp = categoryLevel_reqEp.trim();

        String locList_reqEp = request.getParameter(strings[44]);
        if (locList_reqEp == null)
            locList_reqEp = "";
        String filter_reqEp = request.getParameter(strings[45]);
        if (filter_reqEp == null || filter_reqEp.equals(""))
            filter_reqEp = strings[82];
        String locCode_reqEp = request.getParameter(strings[81]);
        if (locCode_reqEp == null || locCode_reqEp.equals(""))
            locCode_reqEp = strings[30];
        String chartsFlag_reqEp = request.getParameter(strings[58]);
        if (chartsFlag_reqEp == null)
            chartsFlag_reqEp = "";
        String date_reqEp = request.getParameter(strings[96]);
        if (date_reqEp == null)
            date_reqEp = "";
        String duration_reqEp = request.getParameter(strings[10]);
        if (duration_reqEp == null)
            duration_reqEp = "";
        date_reqEp = date_reqEp.trim();
        duration_reqEp = duration_reqEp.trim();
        String topValue_reqEp = request.getParameter(strings[3]);
        if (topValue_reqEp == null || topValue_reqEp.equals(""))
            topValue_reqEp = strings[5];
        String bottomValue_reqEp = request.getParameter(strings[13]);
        if (bottomValue_reqEp == null || bottomValue_reqEp.equals(""))
            bottomValue_reqEp = strings[78];
        String operation_reqEp = request.getParameter(strings[86]);
        if (operation_reqEp == null || operation_reqEp.equals(""))
            operation_reqEp = strings[102];
        request.setAttribute(strings[46], operation_reqEp);
        String editMode_reqEp = request.getParameter(strings[79]);
        if (editMode_reqEp == null)
            editMode_reqEp = "";
        try {
            if (editMode_reqEp.equals(strings[83])) {
                if (operation_reqEp.equals(strings[103]) ||
                        operation_reqEp.equals(strings[104])) {
                    if (operation_reqEp.equals(strings[19]) ||
                            operation_reqEp.equals(strings[38])) {
                        if (trackCode_reqEp.equals("")) {
                            errors.add(strings[25], new ActionMessage(strings[47]));
                            request.setAttribute(strings[94], errors);
                            return false;
                        } else if (locCode_reqEp.equals("")) {
                            errors.add(strings[12], new ActionMessage(strings[87]));
                            request.setAttribute(strings[94], errors);
                            return false;
                        } else if (categoryID_reqEp.equals("")) {
                            errors.add(strings[39], new ActionMessage(strings[60]));
                            request.setAttribute(strings[94], errors);
                            return false;
                        } else if (locCode_reqEp.equals(strings[30])){
                            if(categoryLevel_reqEp.equals("")){
                                errors.add(strings[23], new ActionMessage(strings[66]));
                                request.setAttribute(strings[94], errors);
                                return false;
                            }else if (duration_reqEp.equals("")){
                                errors.add(strings[65], new ActionMessage(strings[20]));
                                request.setAttribute(strings[94], errors);
                                return false;
                            }
                        }
                    }
                }
                if (operation_reqEp.equals(strings[19])) {
                    if (!addRecord(request, trackCode_reqEp, categoryID_reqEp,
                            description_reqEp, categoryLevel_reqEp, locCode_reqEp, duration_reqEp)) {
                        return false;
                    }
                } else if (operation_reqEp.equals(strings[38])) {
                    if (!updateRecord(request, trackCode_reqEp, categoryID_reqEp,
                            description_reqEp, categoryLevel_reqEp, locCode_reqEp, duration_reqEp)) {
                        return false;
                    }
                } else {
                    // After a delete the send check is only reached when the shared keys are present.
                    boolean sendAllowed = true;
                    if (operation_reqEp.equals(strings[89])) {
                        if (!deleteRecord(request, trackCode_reqEp, categoryID_reqEp)) {
                            return false;
                        }
                        trackCode_reqEp = strings[57];
                        categoryID_reqEp = strings[92];
                        locCode_reqEp = strings[30];
                        sendAllowed = keys != null;
                    }
                    if (sendAllowed && operation_reqEp.equals(strings[29])) {
                        if (!DigiPacketSender.sendToAll(request, (byte) 32, (byte) 0,
                                (byte) (1 << DigiPacketSender.shiftBits - 8), (byte) 0, 5, 300L)) {
                            return false;
                        }
                    }
                }
            }
            Hashtable<String, MessageTemplate> history = new Hashtable<>();
            templates = listRecords (request, strings[8] , topValue_reqEp, bottomValue_reqEp, history);
             if (templates == null)
                return false;
            request.setAttribute(strings[9], templates);
            request.setAttribute(strings[74], newTrackCode_reqEp);
            request.setAttribute(strings[36], newPart_reqEp);
            request.setAttribute(strings[37], trackCode_reqEp);
            request.setAttribute(strings[41], newInstID_reqEp);
            request.setAttribute(strings[0], newModifiedFlag_reqEp);
            request.setAttribute(strings[49], categoryID_reqEp);
            request.setAttribute(strings[54], updateTrackCode_reqEp);
            request.setAttribute(strings[71], updatePart_reqEp);
            request.setAttribute(strings[40], description_reqEp);
            request.setAttribute(strings[69], searchTrackCode_reqEp);
            request.setAttribute(strings[93], searchPart_reqEp);
            request.setAttribute(strings[35], categoryLevel_reqEp);
            request.setAttribute(strings[48], locList_reqEp);
            request.setAttribute(strings[73], filter_reqEp);
            request.setAttribute(strings[15], locCode_reqEp);
            request.setAttribute(strings[43],chartsFlag_reqEp);
            request.setAttribute(strings[70], date_reqEp);
            request.setAttribute(strings[6], duration_reqEp);
            request.setAttribute(strings[22], topValue_reqEp);
            request.setAttribute(strings[11], bottomValue_reqEp);
            request.setAttribute(strings[46], strings[68]);
            request.setAttribute(strings[1], editMode_reqEp);
            result = true;
        } catch (NumberFormatException ex) {
            throw (NumberFormatException) wrapException(ex);
        }
        return result;
    }
    public static MessageTemplate lookupRecord(ServletRequest request,
                                           String idType, String id) {
        ActionMessages errors = new ActionMessages();
        MessageTemplate template = null;
        String errorHeader = null;
        try {
            RecordStore store = new RecordStore();
            Connection con = (Connection)request.getAttribute(strings[88]);
            if (con == null) {
                logger.fatal(strings[42]);
                errors.add(strings[97], new ActionMessage(strings[90]));
                request.setAttribute(strings[94], errors);
                return null;
            }
            store.setConnection(con);
            template = store.find(idType, id);
        } catch (DbException dbe) {
            errorHeader = strings[21];
            logger.fatal(errorHeader, dbe);
            errors.add(strings[72], new ActionMessage(strings[80]));
            request.setAttribute(strings[94], errors);
            return null;
        }
        return template;
    }
    public static boolean addRecord(ServletRequest request, String trackCode,
                            String categoryID, String description, String categoryLevel,
                            String locCode, String duration) {
        int[] keys = ConnectionSettings.getSharedKeys();
        ActionMessages errors = new ActionMessages();
        String modeText = null;
        String errorHeader = null;
        modeText = (String) request.getAttribute(strings[98]);
        if (modeText == null || modeText.equals(""))
            modeText = "";
        try {
            int mode = Integer.parseInt(modeText);
            RecordStore store = new RecordStore();
            Connection con = (Connection)request.getAttribute(strings[88]);
            if (con == null) {
                logger.fatal(strings[42]);
                errors.add(strings[97], new ActionMessage(strings[90]));
                request.setAttribute(strings[94], errors);
                return false;
            }
            store.setConnection(con);
            store.setMode(mode);
            store.insert(trackCode, categoryID, description, categoryLevel,
                    locCode,duration);
            return true;
        } catch (DbException dbe) {
            errorHeader = strings[51];
            logger.fatal(errorHeader, dbe);
            if(dbe.getMessage().indexOf(strings[99]) >= 0 ||
                    dbe.getMessage().indexOf(strings[75]) >= 0){
                errors.add(strings[72], new ActionMessage(strings[61]));
                request.setAttribute(strings[94], errors);
                if(keys == null) return false;
            }
            errors.add(strings[72], new ActionMessage(strings[80]));
            request.setAttribute(strings[94], errors);
            return false;
        } catch (NumberFormatException ne) {
            errorHeader = strings[62];
            logger.fatal(errorHeader, ne);
            errors.add(strings[72], new ActionMessage(strings[59]));
            request.setAttribute(strings[94], errors);
            return false;
        }
    }
    public static boolean updateRecord(ServletRequest request, String trackCode,
                             String categoryID, String description, String categoryLevel,
                             String locCode, String duration) {
        ActionMessages errors = new ActionMessages();
        int[] keys = ConnectionSettings.getSharedKeys();
        String modeText = null;
        String errorHeader = null;
        modeText = (String) request.getAttribute(strings[76]);
        if (modeText == null || modeText.equals(""))
            modeText = "";
        try {
            int mode = Integer.parseInt(modeText);
            RecordStore store = new RecordStore();
            Connection con = (Connection)request.getAttribute(strings[34]);
            if (con == null) {
                logger.fatal(strings[56]);
                errors.add(strings[91], new ActionMessage(strings[18]));
                request.setAttribute(strings[64], errors);
                return false;
            }
            store.setConnection(con);
            store.setMode(mode);
            store.update(trackCode, categoryID, description, categoryLevel,
                    locCode, duration);
            return true;
        } catch (DbException dbe) {
            logger.fatal (strings[14] +dbe.getMessage ());
            if (dbe.getMessage().indexOf(strings[26]) >= 0){
                errors.add(strings[50], new ActionMessage(strings[85]));
                request.setAttribute(strings[94], errors);
                 if(keys == null) return false;
            }
            errorHeader = strings[32];
            logger.fatal(errorHeader, dbe);
            errors.add(strings[72], new ActionMessage(strings[27]));
            request.setAttribute(strings[94], errors);
            return false;
        } catch (NumberFormatException ne) {
            errorHeader = strings[67];
            logger.fatal(errorHeader, ne);
            errors.add(strings[72], new ActionMessage(strings[28]));
            request.setAttribute(strings[94], errors);
            return false;
        }
    }
    public static boolean deleteRecord(ServletRequest request, String trackCode,
                             String categoryID) {
        ActionMessages errors = new ActionMessages();
        String modeText = null;
        String errorHeader = null;
        modeText = (String) request.getAttribute(strings[98]);
        if (modeText == null || modeText.equals(""))
            modeText = "";
        try {
            int mode = Integer.parseInt(modeText);
            RecordStore store = new RecordStore();
            Connection con = (Connection)request.getAttribute(strings[88]);
            if (con == null) {
                logger.fatal(strings[42]);
                errors.add(strings[97], new ActionMessage(strings[90]));
                request.setAttribute(strings[94], errors);
                return false;
            }
            store.setConnection(con);
            store.setMode(mode);
            store.delete(trackCode, categoryID);
            return true;
        } catch (DbException dbe) {
            errorHeader = strings[106];
            logger.fatal(errorHeader, dbe);
            errors.add(strings[72], new ActionMessage(strings[80]));
            request.setAttribute(strings[94], errors);
            return false;
        } catch (NumberFormatException ne) {
            errorHeader = strings[63];
            logger.fatal(errorHeader, ne);
            errors.add(strings[98], new ActionMessage(strings[52]));
            request.setAttribute(strings[94], errors);
            return false;
        }
    }

    @SuppressWarnings ("unchecked")
    public static ArrayList<MessageTemplate> listRecords (ServletRequest request,
                                          String key, String trackCode,
                                          String categoryID,
                                          Hashtable<String, MessageTemplate> records) {
        ActionMessages errors = new ActionMessages();
        ArrayList<MessageTemplate> templates = null;
        String errorHeader = null;
        try {
            RecordStore store = new RecordStore();
            Connection con = (Connection)request.getAttribute(strings[88]);
            if (con == null) {
                logger.fatal(strings[42]);
                errors.add(strings[97], new ActionMessage(strings[90]));
                request.setAttribute(strings[94], errors);
                return null;
            }
            store.setConnection(con);
            templates = store.findAll(key, trackCode, categoryID, records);
        } catch (DbException dbe) {
            errorHeader = strings[53];
            logger.fatal(errorHeader, dbe);
            errors.add(strings[72], new ActionMessage(strings[80]));
            request.setAttribute(strings[94], errors);
            return null;
        }
        return templates;
    }

    private static Exception wrapException(Exception ex){
        return ex;
    }

    private static char[] stringToChars(String in){
        char[] l_array = in.toCharArray();
        if(l_array.length < 2){
            l_array[0] = (char) (l_array[0] ^ 20);
        }
        return l_array;
    }

    private static String unscrambleString(int key, char[] string){
        int l_length = string.length;
        for(int l_i = 0; l_i < l_length; l_i++){
            int l_key = 0;
            switch(l_i % 7){
                case 1:
                    l_key = 4;
                    break;
                case 2:
                    l_key = 101;
                    break;
                case 3:
                    l_key = 95;
                    break;
                case 4:
                    l_key = 74;
                    break;
                case 5:
                    l_key = 104;
                    break;
                case 0:
                    l_key = 38;
                    break;
                default:
                    l_key = 20;
            }
            string[l_i] = (char)(string[l_i] ^ (l_key ^ key));
        }
        return new String(string).intern();
    }

}
