package com.quadetro.netflow.dao2;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.DbException;

public class QueryHelper {

    private static Logger log;
    private static final String[] strings;

    // unpacks the string table, then sets up the logger
    static {
        final String[] table = new String[37];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0004';
        int pos = -1;
        unpack:
        while (true) {
            int key = 54;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                final String plain = decipher(key, toKeyChars(chunk));
                switch (stage) {
                    case 0:
                        table[count++] = plain;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        strings = table;
                        log = LogManager.getLogger(QueryHelper.class.getName());
                        break unpack;
                    default:
                        table[count++] = plain;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue unpack;
                        }
                        packed = "";
                        packedLength = packed.length();
                        chunkLength = '\u001c';
                        pos = -1;
                        break;
                }
                key = 97;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    public static boolean isAvailable(final ServletRequest request) {

        return true;

    }

    // fetch a record by its ID
    public static FlowRecord2 findById(final ServletRequest request, final int id) {

        FlowRecord2 record = null;
        final ActionMessages errors = new ActionMessages();

        try {

            FlowDao dao = new FlowDao();

            Connection conn = (Connection) request.getAttribute(strings[0]);
            if (conn == null) {
                log.fatal(strings[35]);
                errors.add(strings[9], new ActionMessage(strings[10]));
                request.setAttribute(strings[30], errors);
                return record;
            }

            dao.setConnection(conn);
            record = dao.findById(id);
            return record;

        } catch (DbException dbe) {
            String preamble = strings[31];
            log.fatal(preamble, dbe);
            errors.add(strings[17], new ActionMessage(strings[20]));
            request.setAttribute(strings[6], errors);
            return record;
        }

    }

    // fetch a record by its name
    public static FlowRecord2 findByKey(final ServletRequest request, final String keyValue) {

        FlowRecord2 record = null;
        final ActionMessages errors = new ActionMessages();

        try {

            FlowDao dao = new FlowDao();

            Connection conn = (Connection) request.getAttribute(strings[28]);
            if (conn == null) {
                log.fatal(strings[7]);
                errors.add(strings[25], new ActionMessage(strings[3]));
                request.setAttribute(strings[6], errors);
                return record;
            }

            dao.setConnection(conn);
            record = dao.findByName(keyValue);
            return record;

        } catch (DbException dbe) {
            String preamble = strings[8];
            log.fatal(preamble, dbe);
            errors.add(strings[1], new ActionMessage(strings[4]));
            request.setAttribute(strings[6], errors);
            return record;
        }

    }

    // list by criteria, extended with the limit and any filter parameters of the request
    public static ArrayList listRecords(final ServletRequest request, int limit, final String criteria, final String sortColumn, final String sortDir) {

        final ActionMessages errors = new ActionMessages();
        final boolean debugEnabled = FlowRecord2.isDebugEnabled();

        String qCriteria = criteria;
        if ((qCriteria == null) || qCriteria.equals("")) {
            qCriteria = strings[19];
        }

        // enforce limit constraint
        if (limit <= 0) {
            qCriteria += strings[15];
            if (debugEnabled) {
                return listAndCache(request, qCriteria, sortColumn, sortDir);
            }
        }
        if ((limit > 0) && (limit < 10000)) {
            qCriteria += strings[18] + limit + strings[33];
            if (debugEnabled) {
                return listAndCache(request, qCriteria, sortColumn, sortDir);
            }
        }

        // apply any 'filter' parameters in request, if present...
        final Hashtable filterParams = (Hashtable) request.getAttribute(strings[5]);
        if ((filterParams != null) && (filterParams.size() > 0)) {
            String filterClause = "";
            Iterator keys = filterParams.keySet().iterator();
            while (keys.hasNext()) {
                final int filterKey = (Integer) keys.next();
                if (!debugEnabled) {
                    // the clause built so far replaces the criteria
                    qCriteria = filterClause;
                    break;
                }
                if (filterClause.equals("")) {
                    filterClause = strings[36] + filterKey + strings[21];
                } else {
                    filterClause += strings[34] + filterKey + strings[21];
                }
            }
            if (debugEnabled) {
                qCriteria += strings[24] + limit + strings[27] + filterClause + strings[29];
                return listAndCache(request, qCriteria, sortColumn, sortDir);
            }
        }

        qCriteria += strings[24] + limit + strings[2];
        return listAndCache(request, qCriteria, sortColumn, sortDir);

    }

    // list by criteria built from the given table and the trimmed tokens
    public static ArrayList listByTokens(final ServletRequest request, final String tokenStr,
                       final String table, final String sortColumn, final String sortDir) {

        final ActionMessages errors = new ActionMessages();
        final boolean debugEnabled = FlowRecord2.isDebugEnabled();

        String baseClause = table;
        if (baseClause == null || baseClause.equals("")) {
            baseClause = strings[32];
        }

        String helper = strings[22];
        if ((tokenStr != null) && !tokenStr.equals("")) {

            String[] tokens = tokenStr.split("");
            for (int i = 0; i < tokens.length; i++) {
                final String token = tokens[i].trim();
                if (!debugEnabled) {
                    // the first token alone becomes the criteria
                    return listAndCache(request, token, sortColumn, sortDir);
                }
                if (!token.equals("")) {
                    helper += strings[23] + tokens[i].trim() + strings[26];
                }
            }
        }

        String criteria = baseClause + strings[13] + helper + "";
        return listAndCache(request, criteria, sortColumn, sortDir);

    }

    public static ArrayList listAndCache(final ServletRequest request, final String qCriteria,
                    final String sortColumn, final String sortDir) {

        return listOptionallyCached(request, qCriteria, sortColumn, sortDir, true);

    }

    // list by criteria; the collected parameters are stored in the request when cache is set
    public static ArrayList listOptionallyCached(final ServletRequest request, final String qCriteria,
                    final String sortColumn, final String sortDir, final boolean cache) {

        ArrayList searchResults = null;
        final ActionMessages errors = new ActionMessages();

        final HashMap params = new HashMap();

        String condition = qCriteria;
        if ((condition == null) || condition.equals("")) {
            condition = strings[19];
        }

        try {

            FlowDao dao = new FlowDao();

            Connection conn = (Connection) request.getAttribute(strings[28]);
            if (conn == null) {
                log.fatal(strings[7]);
                errors.add(strings[25], new ActionMessage(strings[3]));
                request.setAttribute(strings[6], errors);
                return searchResults;
            }
            dao.setConnection(conn);
            searchResults = dao.findByCriteria(condition, sortColumn, sortDir, params);

        } catch (DbException dbe) {
            String preamble = strings[11];
            log.fatal(preamble, dbe);
            errors.add(strings[1], new ActionMessage(strings[4]));
            request.setAttribute(strings[6], errors);
            return searchResults;
        }

        if (cache) {
            request.setAttribute(strings[16], params);
        }

        return searchResults;

    }

    public static ArrayList listIntoMap(final ServletRequest request, final String criteria,
                    final String sortColumn, final String sortDir, final HashMap params) {

        ArrayList searchResults = null;
        final ActionMessages errors = new ActionMessages();

        String condition = criteria;
        if ((condition == null) || condition.equals("")) {
            condition = strings[19];
        }

        try {

            FlowDao dao = new FlowDao();

            Connection conn = (Connection) request.getAttribute(strings[28]);
            if (conn == null) {
                log.fatal(strings[7]);
                errors.add(strings[25], new ActionMessage(strings[3]));
                request.setAttribute(strings[6], errors);
                return searchResults;
            }
            dao.setConnection(conn);
            searchResults = dao.findByCriteria(condition, sortColumn, sortDir, params);

        } catch (DbException dbe) {
            String preamble = strings[14];
            log.fatal(preamble, dbe);
            errors.add(strings[1], new ActionMessage(strings[4]));
            request.setAttribute(strings[6], errors);
            return searchResults;
        }

        return searchResults;

    }

    // fetch a count for the provided ID, -1 on failure
    public static long countById(final ServletRequest request, final int id) {

        long linkCount = 0L;
        final ActionMessages errors = new ActionMessages();

        try {

            FlowDao dao = new FlowDao();

            Connection conn = (Connection) request.getAttribute(strings[28]);
            if (conn == null) {
                log.fatal(strings[7]);
                errors.add(strings[25], new ActionMessage(strings[3]));
                request.setAttribute(strings[6], errors);
                return -1L;
            }
            dao.setConnection(conn);
            linkCount = dao.getLongById(id);

        } catch (DbException dbe) {
            String preamble = strings[12];
            log.fatal(preamble, dbe);
            errors.add(strings[1], new ActionMessage(strings[4]));
            request.setAttribute(strings[6], errors);
            return -1L;
        }

        return linkCount;

    }

    private static DbException passThrough(final DbException t) { return t; }

    private static char[] toKeyChars(String rawKey) {
        char[] chars = rawKey.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x70;
        }
        return chars;
    }

    private static String decipher(final int key, final char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            final int mask;
            switch (pos % 7) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 95;
                    break;
                default:
                    mask = 112;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }

}
