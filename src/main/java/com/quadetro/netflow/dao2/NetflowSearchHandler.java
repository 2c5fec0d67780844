package com.quadetro.netflow.dao2;

import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.validation.RangeValidator;

public class NetflowSearchHandler {
    public static boolean processRequest(ServletRequest request) {
        ActionMessages errors = new ActionMessages();
        boolean debug = FlowRecord2.isDebugEnabled();
        
        String rangeOp = "";
        String rangeLow = "";
        String rangeHigh = "";
        String nodeId = "";
        
        // Split the combined parameter into its four parts.
        String rangeParam = request.getParameter(strings[27]);
        if (rangeParam != null && ! rangeParam.equals("")) {
            String[] parts = null;
            int partCount = (parts = rangeParam.split("", 4)).length;
            if (partCount >= 4) {
                rangeOp = parts[0].trim();
                rangeLow = parts[1].trim();
                rangeHigh = parts[2].trim();
                nodeId = parts[3].trim();
            }
        }
        
        String type = request.getParameter(strings[56]);
        if (type == null) {
            type = "";
        }
        String subver = request.getParameter(strings[19]);
        if (subver == null) {
            subver = "";
        }
        String name = request.getParameter(strings[5]);
        if (name == null) {
            name = "";
        }
        String pageIds = request.getParameter(strings[18]);
        if (pageIds == null) {
            pageIds = "";
        }
                
        String order = request.getParameter(strings[11]);
        if (order == null) {
            order = strings[16];
        } else if (order.equals("")) {
            order = strings[16];
        }
                
        String sort = request.getParameter(strings[28]);
        if (sort == null) {
            sort = strings[10];
        }
        if (sort.equals("")) {
            sort = strings[31];
        }
        
        String offset = request.getParameter(strings[22]);
        if (offset == null) {
            offset = "";
        }
        String pageSize = request.getParameter(strings[4]);
        if (pageSize == null) {
            pageSize = strings[50];
        }
        
        String action = request.getParameter(strings[20]);
        if (action == null) {
            action = strings[6];
        }
        
        String ntype = request.getParameter(strings[7]);
        if (ntype == null) {
            ntype = strings[40];
        }
        if (ntype.equals(strings[57])) {
            int maxValue = Integer.MAX_VALUE;
            String error = RangeValidator.validate(offset, 0L, maxValue);
            if (! error.equals("")) {
                errors.add(strings[35], new ActionMessage(strings[81]));
                request.setAttribute(strings[58], errors);
                return false;
            }
            String error2 = RangeValidator.validate(pageSize, 0L, 9999L);
            if (! error2.equals("")) {
                errors.add(strings[44], new ActionMessage(strings[36]));
                request.setAttribute(strings[67], errors);
                return false;
            }
            
            if ((! (error = RangeValidator.validate(rangeLow, 0, maxValue)).equals(""))
                    || (! (error = RangeValidator.validate(rangeHigh, 0, maxValue)).equals(""))
                    || (! (error = RangeValidator.validate(nodeId, 0, maxValue)).equals(""))) {
                errors.add(strings[16], new ActionMessage(strings[34]));
                request.setAttribute(strings[67], errors);
                return false;
            }

            if ((action.equals(strings[39]) || action.equals(strings[79]))
                    && name.equals("")) {
                errors.add(strings[25], new ActionMessage(strings[26]));
                request.setAttribute(strings[67], errors);
                return false;
            }

            actions: {
                if (action.equals(strings[64])) {
                    if (! addRecord(request, nodeId, name)) {
                        return false;
                    }
                    int pageId = countMatches(request, name);
                    if (pageId <= 0) {
                        return false;
                    }
                    if (pageIds.equals("")) {
                        pageIds = "" + pageId;
                        if (! debug) {
                            pageIds = pageIds + "" + pageId;
                        }
                    } else {
                        pageIds = pageIds + "" + pageId;
                    }
                    nodeId = "";
                    name = "";
                    if (debug) {
                        break actions;
                    }
                }
                if (action.equals(strings[24])) {
                    if (! updateRecord(request, nodeId, name)) {
                        return false;
                    }
                } else if (action.equals(strings[70])) {
                    if (deleteRecord(request, nodeId)) {
                        nodeId = "";
                        name = "";
                    } else {
                        return false;
                    }
                }
            }

            // Fall through to list.
        }

        // List or fall through from add, delete, and rename.
        String filter = buildFilter(request, pageIds, rangeOp, rangeLow, rangeHigh, type, subver, name);
        ArrayList<LabelRecord> page = searchRecords(
                request, filter, order, sort, offset, pageSize);        
        
        if (page == null) {
            return false;
        } else {
            request.setAttribute(strings[37], page);
        }
        
        long total = getTotal(request, filter);
        request.setAttribute(strings[29], total + "");
        request.setAttribute(strings[74], rangeOp);
        request.setAttribute(strings[32], rangeLow);
        request.setAttribute(strings[0], rangeHigh);
        request.setAttribute(strings[15], nodeId);
        request.setAttribute(strings[3], type);
        request.setAttribute(strings[52], subver);
        request.setAttribute(strings[30], name);
        request.setAttribute(strings[35], offset);
        request.setAttribute(strings[17], pageSize);
        request.setAttribute(strings[45], pageIds);
        request.setAttribute(strings[68], order);
        request.setAttribute(strings[54], sort);
        request.setAttribute(strings[48], action);
        request.setAttribute(strings[72], ntype);
        
        return true;
    }
    
    public static int countMatches(ServletRequest request, String search) {
        ActionMessages errors = new ActionMessages();
        PageDao3 dao;
        
        int total = 0;
        try {
        	dao = new PageDao3();
            Connection dbconn =
                    (Connection)request.getAttribute(strings[14]);
            if (dbconn == null) {
                logger.fatal(strings[59]);
                errors.add(strings[47], new ActionMessage(strings[69]));
                request.setAttribute(strings[67], errors);
                return -1;
            } else {
            	dao.setConnection(dbconn);
            }
            total = dao.getPageId(search);
        } catch (DbException dse) {
            String msgid = strings[65];
            logger.fatal(msgid, dse);
            errors.add(strings[38], new ActionMessage(strings[42]));
            request.setAttribute(strings[67], errors);
            return -1;
        }
        if (total <= 0) {
            errors.add(strings[16], new ActionMessage(strings[51]));
            request.setAttribute(strings[67], errors);
            return -1;
        }
        return total;
    }
    
    public static String lookupName(ServletRequest request, int pid) {
        ActionMessages errors = new ActionMessages();
        PageDao3 dao;
        
        String name = "";
        try {
        	dao = new PageDao3();
            Connection dbconn =
                    (Connection)request.getAttribute(strings[14]);
            if (dbconn == null) {
                logger.fatal(strings[59]);
                errors.add(strings[47], new ActionMessage(strings[69]));
                request.setAttribute(strings[67], errors);
                return null;
            } else {
            	dao.setConnection(dbconn);
            }
            name = dao.getPageName(pid);
        } catch (DbException dse) {
            String msgid = strings[21];
            logger.fatal(msgid, dse);
            errors.add(strings[38], new ActionMessage(strings[42]));
            request.setAttribute(strings[67], errors);
            return "";
        }
        if (name.equals("")) {
            errors.add(strings[75], new ActionMessage(strings[53]));
            request.setAttribute(strings[67], errors);
            return "";
        }
        return name;
    }
    
    public static boolean addRecord(ServletRequest request, String nodeIdText,
            String name) {
        PageDao3 dao;
        ActionMessages errors = new ActionMessages();
        String exp = (String)
                request.getAttribute(strings[80]);
        if (exp == null || exp.equals("")) {
            exp = "";
        }
        try {
            int expected = 0;
            expected = Integer.parseInt(exp);
            int nodeId = Integer.parseInt(nodeIdText);
            dao = new PageDao3();
            Connection conn =
                    (Connection)request.getAttribute(strings[14]);
            if (conn == null) {
                logger.fatal(strings[59]);
                errors.add(strings[47], new ActionMessage(strings[69]));
                request.setAttribute(strings[67], errors);
                return false;
            } else {
            	dao.setConnection(conn);
            }
            dao.setExpectedRows(expected);
            dao.addPage(nodeId, name);
        } catch (DbException dse) {
            String msgid = strings[60];
            logger.fatal(msgid, dse);
            errors.add(strings[38], new ActionMessage(strings[63]));
            request.setAttribute(strings[67], errors);
            return false;
        } catch (NumberFormatException nfe) {
            String msgid = strings[23];
            logger.fatal(msgid, nfe);
            errors.add(strings[16], new ActionMessage(strings[76]));
            request.setAttribute(strings[67], errors);
            return false;
        }        
        
        return true;
    }
    
    public static boolean updateRecord(ServletRequest request, String id,
            String name) {
        PageDao3 dao;
        ActionMessages errors = new ActionMessages();
        String exp = (String)
                request.getAttribute(strings[80]);
        if (exp == null || exp.equals("")) {
            exp = "";
        }
        try {
            int expected = 0;
            expected = Integer.parseInt(exp);
            int nodeId = Integer.parseInt(id);            
            dao = new PageDao3();
            Connection conn =
                    (Connection)request.getAttribute(strings[14]);
            if (conn == null) {
                logger.fatal(strings[59]);
                errors.add(strings[47], new ActionMessage(strings[69]));
                request.setAttribute(strings[67], errors);
                return false;
            } else {
            	dao.setConnection(conn);
            }
            dao.setExpectedRows(expected);
            dao.renamePage(nodeId, name);
        } catch (DbException dse) {
            String msgid = strings[62];
            logger.fatal(msgid, dse);
            errors.add(strings[38], new ActionMessage(strings[42]));
            request.setAttribute(strings[67], errors);
            return false;
        } catch (NumberFormatException nfe) {
            String msgid = strings[66];
            logger.fatal(msgid, nfe);
            errors.add(strings[16], new ActionMessage(strings[76]));
            request.setAttribute(strings[67], errors);
            return false;
        }        
        
        return true;
    }
    
    public static boolean deleteRecord(ServletRequest request, String id) {
        PageDao3 dao;
        ActionMessages errors = new ActionMessages();
        String exp = (String)
                request.getAttribute(strings[84]);
        if (exp == null || exp.equals("")) {
            exp = "";
        }
        try {
            int expected = 0;
            expected = Integer.parseInt(exp);
            int nodeId = Integer.parseInt(id.trim());            
            dao = new PageDao3();
            Connection conn =
                    (Connection)request.getAttribute(strings[1]);
            if (conn == null) {
                logger.fatal(strings[12]);
                errors.add(strings[46], new ActionMessage(strings[41]));
                request.setAttribute(strings[67], errors);
                return false;
            } else {
            	dao.setConnection(conn);
            }
            dao.setExpectedRows(expected);
            dao.deletePage(nodeId);
        } catch (DbException dse) {
            String msgid = strings[77];
            logger.fatal(msgid, dse);
            errors.add(strings[2], new ActionMessage(strings[85]));
            request.setAttribute(strings[67], errors);
            return false;
        } catch (NumberFormatException nfe) {
            String msgid = strings[33];
            logger.fatal(msgid, nfe);
            errors.add(strings[16], new ActionMessage(strings[76]));
            request.setAttribute(strings[67], errors);
            return false;
        }       
        
        return true;
    }
    
    public static String buildFilter(ServletRequest request, String pageIds,
            String rangeOp, String rangeLow, String rangeHigh, String devtype,
            String subtype, String name) {
        boolean debug = FlowRecord2.isDebugEnabled();
        String filter = strings[73];
        int i = 0;
        String[] parts;
        // Any of these three will alter the filter.
        if (pageIds.equals("") && rangeOp.equals("") && devtype.equals("")) {
            return filter;
        } else {
            filter = "";            
        }
        
        String pageIdClause = "";
        String rangeClause = "";
        String clst_result = "";
        
        // Prepare the page number values
        boolean blank;
        prepare: {
            if (! pageIds.equals("")) {
                parts = pageIds.split("");
                for (i = 0; i < parts.length; ++i) {
                    blank = pageIdClause.equals("");
                    if (! debug) {
                        break prepare;
                    }
                    if (blank) {
                        pageIdClause = strings[61] + parts[i];
                    } else {
                        pageIdClause = pageIdClause + strings[55] + parts[i];
                    }
                }
                
                pageIdClause = "" + pageIdClause + "";
            }
            blank = rangeOp.equals("");
        }
        
        if (! blank) {
            String formatted = com.quadetro.digitoll.routines.RoutineFormatter.buildClause(strings[78], rangeOp, rangeLow, rangeHigh);
            rangeClause = "" + formatted + "";
        }
        
        if (! rangeClause.equals("")) {
            filter = rangeClause;
        }
        
        if (! devtype.equals("")) {
            String formatted = com.quadetro.digitoll.routines.RoutineFormatter.buildClause(strings[82], devtype, subtype, name);
            clst_result = "" + formatted + "";
        }
        
        if (! clst_result.equals("")) {
            if (filter.equals("")) {
                filter = clst_result;
                if (! debug) {
                    filter = filter + strings[13] + clst_result;
                }
            } else {
                filter = filter + strings[13] + clst_result;
            }
        }
        
        if (pageIdClause.equals("")) {
            return filter;
        }
        if (filter.equals("")) {
            filter = pageIdClause;
            if (debug) {
                return filter;
            }
        }
        filter = pageIdClause + strings[49] + filter + "";
        
        return filter;
    }
    
    public static ArrayList<LabelRecord> searchRecords(ServletRequest request,
            String filter, String order, String sort,
            String offset, String pageSize) {
        ActionMessages errors = new ActionMessages();
        ArrayList<LabelRecord> page = null;
        
        try {
        	PageDao3 dao = new PageDao3();
            Connection dbconn =
                    (Connection)request.getAttribute(strings[14]);
            if (dbconn == null) {
                logger.fatal(strings[59]);
                errors.add(strings[47], new ActionMessage(strings[69]));
                request.setAttribute(strings[67], errors);
                return null;
            } else {
            	dao.setConnection(dbconn);
            }
            page = dao.searchPages(filter, order, sort, Long.parseLong(offset),
                    Long.parseLong(pageSize));
        } catch (DbException dse) {
            String msgid = strings[71];
            logger.fatal(msgid, dse);
            errors.add(strings[38], new ActionMessage(strings[42]));
            request.setAttribute(strings[67], errors);
            return null;
        }
        
        return page;
    }
    
    public static ArrayList<LabelRecord> listRecords(ServletRequest request) {
        ActionMessages errors = new ActionMessages();
        PageDao3 dao;
        ArrayList<LabelRecord> page = null;
        
        try {
        	dao = new PageDao3();
            Connection dbconn =
                    (Connection)request.getAttribute(strings[14]);
            if (dbconn == null) {
                logger.fatal(strings[59]);
                errors.add(strings[47], new ActionMessage(strings[69]));
                request.setAttribute(strings[67], errors);
                return null;
            } else {
            	dao.setConnection(dbconn);
            }
            page = dao.listPages();
        } catch (DbException dse) {
            String msgid = strings[83];
            logger.fatal(msgid, dse);
            errors.add(strings[38], new ActionMessage(strings[42]));
            request.setAttribute(strings[67], errors);
            return null;
        }
        
        return page;
    }
    
    public static long getTotal(ServletRequest request, String base) {
        ActionMessages errors = new ActionMessages();
        PageDao3 dao;
        
        long total = 0;
        try {
        	dao = new PageDao3();
            Connection dbconn =
                    (Connection)request.getAttribute(strings[14]);
            if (dbconn == null) {
                logger.fatal(strings[59]);
                errors.add(strings[47], new ActionMessage(strings[69]));
                request.setAttribute(strings[67], errors);
                return 0L;
            } else {
            	dao.setConnection(dbconn);
            }
            total = dao.getPageSize(base);
        } catch (DbException dse) {
            String msgid = strings[9];
            logger.fatal(msgid, dse);
            errors.add(strings[38], new ActionMessage(strings[8]));
            request.setAttribute(strings[67], errors);
            return 0L;
        }
        
        return total;
    }
    
    private static Logger logger;
    
    private static final String[] strings;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[86];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunk = '\u000e';
        int pos = -1;
        outer: while (true) {
            int key = 43;
            pos++;
            String part = packed.substring(pos, pos + chunk);
            int stage = -1;
            while (true) {
                String value = decode(key, prepare(part));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        length = ""
                                .length();
                        chunk = '\u000e';
                        pos = -1;
                        break;
                }
                key = 63;
                pos++;
                part = packed.substring(pos, pos + chunk);
                stage = 0;
            }
        }
        strings = decoded;
        logger = LogManager.getLogger(NetflowSearchHandler.class.getName());
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x42;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 75;
                    break;
                case 4:
                    mask = 65;
                    break;
                case 5:
                    mask = 98;
                    break;
                default:
                    mask = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
