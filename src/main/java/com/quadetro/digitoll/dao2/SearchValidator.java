package com.quadetro.digitoll.dao2;

import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.dao6.Message2;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.RangeValidator;

/**
 * Input validator and helper for the search screen.
 */
public class SearchValidator {

    private static Logger logger;
    private static final String[] strings = new String[98];
    static {
        int sindex = 0;
        String obf = "";
        int blen = "".length();
        char bkey = '\u000f';
        int bi = -1;
        int skey = 113;
        boolean second = false;
        // Each chunk is prefixed by its length; the second block uses another key.
        while (true) {
            bi++;
            String b = obf.substring(bi, bi + bkey);
            strings[sindex++] = decodeString(skey, toXorChars(b));
            bi += bkey;
            if (bi < blen) {
                bkey = obf.charAt(bi);
            } else if (!second) {
                obf = "";
                blen = "".length();
                bkey = '\u0006';
                bi = -1;
                skey = 35;
                second = true;
            } else {
                break;
            }
        }
        logger = LogManager.getLogger(com.quadetro.digitoll.dao2.SearchValidator.class.getName());
    }

    /**
     * This is the main routine for validating the input for the search
     * screen.
     */
    public static boolean validateRequest(ServletRequest request) {

        ActionMessages messages = new ActionMessages();
        boolean logenabled = ReportRequests2.isDebugEnabled();

        // Get the request attributes and parameters.
        String week = "";
        String date = "";
        String dateGrp = "";
        String dateCnt = "";
        byte ngTdm  = 4;
        Message2 confObj = (Message2)request.getAttribute(strings[54]);
        if (confObj != null && confObj.getFlags() > 1) {
            ngTdm = confObj.getFlags();
        }
        request.setAttribute(strings[82], ngTdm + "");

        String oveDat = request.getParameter(strings[10]);
        if (oveDat != null && !oveDat.equals("")) {
            String[] pieces = oveDat.split("", 4);
            if (pieces.length >= 4) {
                week = pieces[0].trim();
                date = pieces[1].trim();
                dateGrp = pieces[2].trim();
                dateCnt = pieces[3].trim();
            }
        }

        String strName = request.getParameter(strings[51]);
        if (strName == null) {
            strName = "";
        }
        String apostNm = request.getParameter(strings[19]);
        if (apostNm == null) {
            apostNm = "";
        }
        String ovcVal = request.getParameter(strings[55]);
        if (ovcVal == null) {
            ovcVal = "";
        }
        String ovcAlias = request.getParameter(strings[18]);
        if (ovcAlias == null) {
            ovcAlias = "";
        }
        String oveTag = request.getParameter(strings[0]);
        if (oveTag == null) {
            oveTag = "";
        }
        String ovcDesc = request.getParameter(strings[29]);
        if (ovcDesc == null) {
            ovcDesc = "";
        }
        String crit = request.getParameter(strings[63]);
        if (crit == null) {
            crit = "";
        }
        String sCol = request.getParameter(strings[80]);
        if (sCol == null) {
            sCol = strings[10];
        }
        if (sCol.equals("")) {
            sCol = strings[10];
        }
        String sOrder = request.getParameter(strings[52]);
        if (sOrder == null) {
            sOrder = strings[66];
        }
        if (sOrder.equals("")) {
            sOrder = strings[37];
        }
        String ovoRec = request.getParameter(strings[17]);
        if (ovoRec == null) {
            ovoRec = "";
        }
        String mIndex = request.getParameter(strings[95]);
        if (mIndex == null) {
            mIndex = strings[68];
        }
        String ff = request.getParameter(strings[36]);
        if (ff == null) {
            ff = strings[86];
        }
        String oF = request.getParameter(strings[24]);
        if (oF == null) {
            oF = strings[81];
        }

        if (oF.equals(strings[42])) {

            // Validate the fields.
            if (!RangeValidator.checkRange(ovoRec, 0, Integer.MAX_VALUE).equals("")) {
                messages.add(strings[30], new ActionMessage(strings[60]));
                request.setAttribute(strings[85], messages);
                return false;
            }
            if (!RangeValidator.checkRange(mIndex, 0, 9999).equals("")) {
                messages.add(strings[33], new ActionMessage(strings[83]));
                request.setAttribute(strings[85], messages);
                return false;
            }
            if (!RangeValidator.checkRange(date, 0, Integer.MAX_VALUE).equals("")
                    || !RangeValidator.checkRange(dateGrp, 0, Integer.MAX_VALUE).equals("")
                    || !RangeValidator.checkRange(dateCnt, 0, Integer.MAX_VALUE).equals("")) {
                messages.add(strings[10], new ActionMessage(strings[77]));
                request.setAttribute(strings[85], messages);
                return false;
            }
            int aDate = Integer.parseInt(dateCnt);
            if (ff.equals(strings[38]) && aDate <= 3) {
                messages.add(strings[10], new ActionMessage(strings[13]));
                request.setAttribute(strings[85], messages);
                return false;
            }
            if (ff.equals(strings[44]) || ff.equals(strings[58])) {
                if (ovcVal.equals("")) {
                    messages.add(strings[11], new ActionMessage(strings[53]));
                    request.setAttribute(strings[85], messages);
                    return false;
                }
                if (ovcVal.indexOf('\"') >= 0 || ovcVal.indexOf('\'') >= 0) {
                    messages.add(strings[11], new ActionMessage(strings[34]));
                    request.setAttribute(strings[85], messages);
                    return false;
                } else if (ovcDesc.indexOf('\"') >= 0 || ovcDesc.indexOf('\'') >= 0) {
                    messages.add(strings[26], new ActionMessage(strings[35]));
                    request.setAttribute(strings[85], messages);
                    return false;
                }
            }

            // If this is an add record, just add the record.
            boolean handled = false;
            if (ff.equals(strings[15])) {
                if (!addRecord(request, dateCnt, ovcVal, ovcDesc, ngTdm)) {
                    return false;
                }
                int k = countMatches(request, ovcVal, ngTdm);
                if (k <= 0) {
                    return false;
                }
                if (crit.equals("")) {
                    crit = k + "";
                    if (!logenabled) {
                        crit += "" + k;
                    }
                } else {
                    crit += "" + k;
                }
                dateCnt = "";
                ovcVal = "";
                ovcDesc = "";

                // Save our context and proceed.
                handled = logenabled;
            }

            if (!handled) {
                // If this is a modify record, just modify the record.
                if (ff.equals(strings[96])) {
                    if (!updateRecord(request, dateCnt, ovcVal, ovcDesc, ngTdm)) {
                        return false;
                    }

                // If this is a delete record, just delete the record.
                } else if (ff.equals(strings[64])) {
                    if (!deleteRecord(request, dateCnt, ngTdm)) {
                        return false;
                    }

                    // Save our context and proceed.
                    dateCnt = "";
                    ovcVal = "";
                    ovcDesc = "";
                }
            }
        }

        // Build the search criteria.
        String m = buildCriteria(crit, week, date, dateGrp, strName, apostNm, ovcVal, ovcAlias,
                oveTag, ovcDesc);

        // Fetch a list of records that meet our criteria.
        ArrayList<DictionaryItem> aClaims = fetchList(request, m, sCol, sOrder, ovoRec,
                mIndex, ngTdm);
        if (aClaims == null) {
            return false;
        }
        request.setAttribute(strings[78], aClaims);

        // Count the rows meeting the same criteria.
        int records = countRows(request, m, ngTdm);
        request.setAttribute(strings[43], records + "");

        // Place the criteria in their places.
        request.setAttribute(strings[97], week);
        request.setAttribute(strings[12], date);
        request.setAttribute(strings[50], dateGrp);
        request.setAttribute(strings[94], dateCnt);
        request.setAttribute(strings[61], strName);
        request.setAttribute(strings[2], apostNm);
        request.setAttribute(strings[76], ovcVal);
        request.setAttribute(strings[74], ovcAlias);
        request.setAttribute(strings[79], oveTag);
        request.setAttribute(strings[47], ovcDesc);
        request.setAttribute(strings[30], ovoRec);
        request.setAttribute(strings[71], mIndex);
        request.setAttribute(strings[92], crit);
        request.setAttribute(strings[73], sCol);
        request.setAttribute(strings[23], sOrder);
        request.setAttribute(strings[25], ff);
        request.setAttribute(strings[28], oF);

        return true;
    }

    /**
     * Looks up the supplied name and returns its id, or -1 on error.
     */
    public static int countMatches(ServletRequest request, String oveTag, byte ngTdm) {
        ActionMessages messages = new ActionMessages();

        // Look up the supplied name.
        int k = 1;
        try {
            RecordDao2 dao = new RecordDao2();
            Connection con = (Connection) request.getAttribute(strings[27]);
            if (con == null) {
                logger.fatal(strings[41]);
                messages.add(strings[62], new ActionMessage(strings[59]));
                request.setAttribute(strings[85], messages);
                return -1;
            }
            dao.setConnection(con);
            k = dao.getIdByName(oveTag, ngTdm);
        } catch (DbException e) {
            String oveDat = strings[20];
            logger.fatal(oveDat, e);
            messages.add(strings[65], new ActionMessage(strings[3]));
            request.setAttribute(strings[85], messages);
            return -1;
        }
        if (k <= 0) {
            messages.add(strings[10], new ActionMessage(strings[31]));
            request.setAttribute(strings[85], messages);
            return -1;
        }

        return k;
    }

    /**
     * Adds the supplied record.
     */
    public static boolean addRecord(ServletRequest request, String dateCnt, String week,
            String date, byte ngTdm) {
        ActionMessages messages = new ActionMessages();

        // Add a record.
        String myId = (String) request.getAttribute(strings[40]);
        if (myId == null || myId.equals("")) {
            myId = "";
        }
        try {
            int myTypeId = Integer.parseInt(myId);
            int myTypeId1 = Integer.parseInt(dateCnt);
            RecordDao2 dao = new RecordDao2();
            Connection con = (Connection) request.getAttribute(strings[27]);
            if (con == null) {
                logger.fatal(strings[41]);
                messages.add(strings[62], new ActionMessage(strings[59]));
                request.setAttribute(strings[85], messages);
                return false;
            }
            dao.setConnection(con);
            dao.setMode(myTypeId);
            dao.addRecord(myTypeId1, week, date, ngTdm);
            return true;
        } catch (DbException e) {
            String oveDat = strings[4];
            logger.fatal(oveDat, e);
            messages.add(strings[65], new ActionMessage(strings[87]));
            request.setAttribute(strings[85], messages);
            return false;
        } catch (NumberFormatException e) {
            String oveDat = strings[84];
            logger.fatal(oveDat, e);
            messages.add(strings[10], new ActionMessage(strings[77]));
            request.setAttribute(strings[85], messages);
            return false;
        }
    }

    /**
     * Updates the supplied record.
     */
    public static boolean updateRecord(ServletRequest request, String dateCnt, String week,
            String date, byte ngTdm) {
        ActionMessages messages = new ActionMessages();

        // Update a record.
        String myId = (String) request.getAttribute(strings[67]);
        if (myId == null || myId.equals("")) {
            myId = "";
        }
        try {
            int myTypeId = Integer.parseInt(myId);
            int myTypeId1 = Integer.parseInt(dateCnt);
            RecordDao2 dao = new RecordDao2();
            Connection con = (Connection) request.getAttribute(strings[6]);
            if (con == null) {
                logger.fatal(strings[32]);
                messages.add(strings[56], new ActionMessage(strings[49]));
                request.setAttribute(strings[8], messages);
                return false;
            }
            dao.setConnection(con);
            dao.setMode(myTypeId);
            dao.updateRecord(myTypeId1, week, date, ngTdm);
            return true;
        } catch (DbException e) {
            String oveDat = strings[7];
            logger.fatal(oveDat, e);
            messages.add(strings[72], new ActionMessage(strings[93]));
            request.setAttribute(strings[85], messages);
            return false;
        } catch (NumberFormatException e) {
            String oveDat = strings[5];
            logger.fatal(oveDat, e);
            messages.add(strings[48], new ActionMessage(strings[1]));
            request.setAttribute(strings[85], messages);
            return false;
        }
    }

    /**
     * Deletes the supplied record.
     */
    public static boolean deleteRecord(ServletRequest request, String dateCnt, byte ngTdm) {
        ActionMessages messages = new ActionMessages();

        // Delete a record.
        String myId = (String) request.getAttribute(strings[40]);
        if (myId == null || myId.equals("")) {
            myId = "";
        }
        try {
            int myTypeId = Integer.parseInt(myId);
            int myTypeId1 = Integer.parseInt(dateCnt.trim());
            RecordDao2 dao = new RecordDao2();
            Connection con = (Connection) request.getAttribute(strings[27]);
            if (con == null) {
                logger.fatal(strings[41]);
                messages.add(strings[62], new ActionMessage(strings[59]));
                request.setAttribute(strings[85], messages);
                return false;
            }
            dao.setConnection(con);
            dao.setMode(myTypeId);
            dao.deleteRecord(myTypeId1, ngTdm);
            return true;
        } catch (DbException e) {
            String oveDat = strings[57];
            logger.fatal(oveDat, e);
            messages.add(strings[65], new ActionMessage(strings[46]));
            request.setAttribute(strings[85], messages);
            return false;
        } catch (NumberFormatException e) {
            String oveDat = strings[16];
            logger.fatal(oveDat, e);
            messages.add(strings[10], new ActionMessage(strings[77]));
            request.setAttribute(strings[85], messages);
            return false;
        }
    }

    /**
     * Builds the criteria string from the supplied information.
     */
    public static String buildCriteria(String crit, String week, String date, String dateGrp,
            String strName, String apostNm, String ovcVal, String ovcAlias, String oveTag,
            String ovcDesc) {

        boolean logenabled = ReportRequests2.isDebugEnabled();
        ActionMessages messages = new ActionMessages();

        // Build the resultant criteria.
        String m = strings[39];
        if (crit.equals("") && week.equals("") && strName.equals("") && ovcAlias.equals("")) {
            return m;
        }
        m = "";
        String matches = "";
        String crt1 = "";
        String crt2 = "";
        String crt3 = "";
        boolean skipWeek = false;
        if (!crit.equals("")) {
            String m2[] = crit.split("");
            if (!logenabled) {
                // Without the flag neither the list nor the week is used.
                skipWeek = true;
            } else {
                for (int i = 0; i < m2.length; ++i) {
                    if (matches.equals("")) {
                        matches = strings[89] + m2[i];
                    } else {
                        matches += strings[21] + m2[i];
                    }
                }
                matches = "" + matches + "";
            }
        }
        if (!skipWeek && !week.equals("")) {
            crt1 = "" + RoutineFormatter.formatCriterion(strings[10], week, date, dateGrp) + "";
        }
        if (!crt1.equals("")) {
            m = crt1;
        }
        if (!strName.equals("")) {
            crt2 = "" + RoutineFormatter.formatCriterion(strings[11], strName, apostNm, ovcVal) + "";
        }
        if (!crt2.equals("")) {
            if (m.equals("")) {
                m = crt2;
                if (!logenabled) {
                    m += strings[75] + crt2;
                }
            } else {
                m += strings[75] + crt2;
            }
        }
        if (!ovcAlias.equals("")) {
            crt3 = "" + RoutineFormatter.formatCriterion(strings[91], ovcAlias, oveTag, ovcDesc) + "";
        }
        if (!crt3.equals("")) {
            if (m.equals("")) {
                m = crt3;
                if (!logenabled) {
                    m += strings[69] + crt3;
                }
            } else {
                m += strings[69] + crt3;
            }
        }
        if (matches.equals("")) {
            return m;
        }
        if (m.equals("")) {
            m = matches;
            if (logenabled) {
                return m;
            }
        }
        m = matches + strings[70] + m + "";
        return m;
    }

    /**
     * Fetches the records that meet the criteria.
     */
    public static ArrayList<DictionaryItem> fetchList(ServletRequest request, String crit, String sCol,
            String sOrder, String ovoRec, String mIndex, byte ngTdm) {
        ActionMessages messages = new ActionMessages();

        ArrayList<DictionaryItem> aClaims = null;
        RecordDao2 dao;
        try {
            dao = new RecordDao2();
            Connection con = (Connection) request.getAttribute(strings[27]);
            if (con == null) {
                logger.fatal(strings[41]);
                messages.add(strings[62], new ActionMessage(strings[59]));
                request.setAttribute(strings[85], messages);
                return null;
            }
            dao.setConnection(con);
            aClaims = dao.search(crit, sCol, sOrder, Integer.parseInt(ovoRec),
                    Integer.parseInt(mIndex), ngTdm);
        } catch (DbException | NumberFormatException e) {
            String oveDat = strings[45];
            logger.fatal(oveDat, e);
            messages.add(strings[65], new ActionMessage(strings[3]));
            request.setAttribute(strings[85], messages);
            return null;
        }

        return aClaims;
    }

    /**
     * Counts the rows meeting the criteria.
     */
    public static int countRows(ServletRequest request, String crit, byte ngTdm) {
        ActionMessages messages = new ActionMessages();

        RecordDao2 dao;
        int pCount = 0;
        try {
            dao = new RecordDao2();
            Connection con = (Connection) request.getAttribute(strings[27]);
            if (con == null) {
                logger.fatal(strings[41]);
                messages.add(strings[62], new ActionMessage(strings[59]));
                request.setAttribute(strings[85], messages);
                return 0;
            }
            dao.setConnection(con);
            pCount = dao.countByName(crit, ngTdm);
        } catch (DbException e) {
            String oveDat = strings[90];
            logger.fatal(oveDat, e);
            messages.add(strings[65], new ActionMessage(strings[3]));
            request.setAttribute(strings[85], messages);
            return 0;
        }

        return pCount;
    }

    /**
     * Looks up the name of the supplied record and returns it.
     */
    public static String lookupName(ServletRequest request, String dateCnt, byte ngTdm) {
        ActionMessages messages = new ActionMessages();

        // Find the supplied record's name.
        int id = Integer.parseInt(dateCnt);
        String name = "";
        try {
            RecordDao2 dao = new RecordDao2();
            Connection con = (Connection) request.getAttribute(strings[27]);
            if (con == null) {
                logger.fatal(strings[41]);
                messages.add(strings[62], new ActionMessage(strings[59]));
                request.setAttribute(strings[85], messages);
                return "";
            }
            dao.setConnection(con);
            name = dao.getNameById(id, ngTdm);
        } catch (DbException e) {
            String oveDat = strings[9];
            logger.fatal(oveDat, e);
            messages.add(strings[65], new ActionMessage(strings[3]));
            request.setAttribute(strings[85], messages);
            return "";
        }
        if (name.equals("")) {
            messages.add(strings[14], new ActionMessage(strings[88]));
            request.setAttribute(strings[85], messages);
            return "";
        }
        return name;
    }

    private static int r(int idx) {
        return idx % 7;
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] = (char)(cs[0]^0x71);
        }
        return cs;
    }

    private static String decodeString(int key, char[] cs) {
        int cslen = cs.length;
        int ckey = key;
        for (int ci = 0; ci < cslen; ++ci) {
            int type = r(ci);
            int t;
            switch (type) {
                default:
                    t = 113;
                    break;
                case 5:
                    t = 2680/40;
                    break;
                case 1:
                    t = 110/10;
                    break;
                case 3:
                    t = 112;
                    break;
                case 0:
                    t = 104+2*9;
                    break;
                case 2:
                    t = 114;
                    break;
                case 4:
                    t = 104/2;
            }
            cs[ci] = (char)(cs[ci] ^ (ckey^t));
        }
        return new String(cs).intern();
    }
}
