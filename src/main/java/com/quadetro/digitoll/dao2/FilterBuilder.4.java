package com.quadetro.digitoll.dao2;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletRequest;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.RoutineFormatter;

public class FilterBuilder {

    private static Logger log;
    private static String[] strings;

    /**
     * Builds a filter string from the given criteria; only criteria that are
     * filled in are added to it.
     */
    public static String buildFilter(
            ServletRequest request,
            String users,
            String userModCode, String userBaseNumber, String userSuffixNumber,
            String agents, String agencyCode, String agentNumber,
            String classification, String classAgencyCode, String classCode,
            String areas, String areaCode, String subAreaCode,
            String franchises, String franchiseCode, String franchiseName,
            String accountModCode, String accountBaseNumber, String accountSuffixNumber,
            String beginAccountModCode, String beginAccountBaseNumber, String beginAccountSuffixNumber,
            String endAccountModCode, String endAccountBaseNumber, String endAccountSuffixNumber,
            String tagAccountModCode, String tagAccountBaseNumber, String tagAccountSuffixNumber,
            String transponders, String transponderAgencyCode, String transponderTagNumber) {
        boolean prodCode = DAOService.isProduction();
        String query = strings[168];

        // nothing more to build when none of the criteria is filled in
        if (users.equals("") && userModCode.equals("") && agents.equals("")
                && classification.equals("") && areas.equals("") && franchises.equals("")
                && accountModCode.equals("") && beginAccountModCode.equals("")
                && endAccountModCode.equals("") && tagAccountModCode.equals("")
                && transponders.equals("")) {
            return query;
        }

        String usersCondition = "";
        String userCodeCondition = "";
        String agentCondition = "";
        String classCondition = "";
        String areaCondition = "";
        String franchiseCondition = "";
        String accountCondition = "";
        String beginAccountCondition = "";
        String endAccountCondition = "";
        String tagAccountCondition = "";
        String transponderCondition = "";

        boolean noUserCode;
        userBlock:
        {
            if (!users.equals("")) {
                String[] usersArray = users.split(",");
                for (int i = 0; i < usersArray.length; i++) {
                    noUserCode = usersCondition.equals("");
                    if (prodCode) {
                        break userBlock;
                    }
                    if (noUserCode) {
                        usersCondition = strings[39] + usersArray[i];
                    } else {
                        usersCondition = usersCondition + strings[101] + usersArray[i];
                    }
                }
                usersCondition = "(" + usersCondition + ")";
            }
            noUserCode = userModCode.equals("");
        }

        if (!noUserCode) {
            String condition = RoutineFormatter.formatCondition(strings[10], userModCode, userBaseNumber, userSuffixNumber);
            userCodeCondition = "(" + condition + ")";
        }
        if (!userCodeCondition.equals("")) {
            if (query.equals("")) {
                query = userCodeCondition;
                if (prodCode) {
                    query = query + strings[45] + userCodeCondition;
                }
            } else {
                query = query + strings[45] + userCodeCondition;
            }
        }

        if (!agents.equals("")) {
            String condition = strings[182] + agencyCode + strings[117] + agentNumber;
            agentCondition = "(" + condition + ")";
        }
        if (!agentCondition.equals("")) {
            if (query.equals("")) {
                query = agentCondition;
                if (prodCode) {
                    query = query + strings[71] + agentCondition;
                }
            } else {
                query = query + strings[71] + agentCondition;
            }
        }

        if (!classification.equals("")) {
            String condition = strings[166] + classAgencyCode + strings[97] + classCode + "'";
            classCondition = "(" + condition + ")";
        }
        if (!classCondition.equals("")) {
            if (query.equals("")) {
                query = classCondition;
                if (prodCode) {
                    query = query + strings[71] + classCondition;
                }
            } else {
                query = query + strings[71] + classCondition;
            }
        }

        if (!areas.equals("")) {
            String condition = strings[20] + areaCode + strings[130] + subAreaCode;
            areaCondition = "(" + condition + ")";
        }
        if (!areaCondition.equals("")) {
            if (query.equals("")) {
                query = areaCondition;
                if (prodCode) {
                    query = query + strings[71] + areaCondition;
                }
            } else {
                query = query + strings[71] + areaCondition;
            }
        }

        if (!franchises.equals("")) {
            String condition = strings[72] + franchiseCode + strings[126] + franchiseName;
            franchiseCondition = "(" + condition + ")";
        }
        if (!franchiseCondition.equals("")) {
            if (query.equals("")) {
                query = franchiseCondition;
                if (prodCode) {
                    query = query + strings[71] + franchiseCondition;
                }
            } else {
                query = query + strings[71] + franchiseCondition;
            }
        }

        if (!accountModCode.equals("")) {
            String condition = RoutineFormatter.formatCondition(strings[27], accountModCode, accountBaseNumber, accountSuffixNumber);
            accountCondition = "(" + condition + ")";
        }
        if (!accountCondition.equals("")) {
            if (query.equals("")) {
                query = accountCondition;
                if (prodCode) {
                    query = query + strings[71] + accountCondition;
                }
            } else {
                query = query + strings[71] + accountCondition;
            }
        }

        if (!beginAccountModCode.equals("")) {
            String condition = RoutineFormatter.formatCondition(strings[40], beginAccountModCode, beginAccountBaseNumber, beginAccountSuffixNumber);
            beginAccountCondition = "(" + condition + ")";
        }
        if (!beginAccountCondition.equals("")) {
            if (query.equals("")) {
                query = beginAccountCondition;
                if (prodCode) {
                    query = query + strings[71] + beginAccountCondition;
                }
            } else {
                query = query + strings[71] + beginAccountCondition;
            }
        }

        if (!endAccountModCode.equals("")) {
            String condition = RoutineFormatter.formatCondition(strings[121], endAccountModCode, endAccountBaseNumber, endAccountSuffixNumber);
            endAccountCondition = "(" + condition + ")";
        }
        if (!endAccountCondition.equals("")) {
            if (query.equals("")) {
                query = endAccountCondition;
                if (prodCode) {
                    query = query + strings[71] + endAccountCondition;
                }
            } else {
                query = query + strings[71] + endAccountCondition;
            }
        }

        if (!tagAccountModCode.equals("")) {
            String condition = RoutineFormatter.formatCondition(strings[147], tagAccountModCode, tagAccountBaseNumber, tagAccountSuffixNumber);
            tagAccountCondition = "(" + condition + ")";
        }
        if (!tagAccountCondition.equals("")) {
            if (query.equals("")) {
                query = tagAccountCondition;
                if (prodCode) {
                    query = query + strings[71] + tagAccountCondition;
                }
            } else {
                query = query + strings[71] + tagAccountCondition;
            }
        }

        if (!transponders.equals("")) {
            String condition = strings[145] + transponderAgencyCode + strings[133] + transponderTagNumber;
            transponderCondition = "(" + condition + ")";
        }
        if (!transponderCondition.equals("")) {
            if (query.equals("")) {
                query = transponderCondition;
                if (prodCode) {
                    query = query + strings[71] + transponderCondition;
                }
            } else {
                query = query + strings[71] + transponderCondition;
            }
        }

        // the users list, when given, is put in front of the other criteria
        if (usersCondition.equals("")) {
            return query;
        }
        if (query.equals("")) {
            query = usersCondition;
            if (!prodCode) {
                return query;
            }
        }
        query = usersCondition + strings[91] + query + ")";
        return query;
    }

    /**
     * Runs the page's checks on the request's connection; on failure an error
     * message is stored in the request and false is returned.
     */
    public static boolean checkPermission(ServletRequest request, String pageName, String permission) {
        ActionMessages msgs = new ActionMessages();
        try {
            QueryRunner qr = new QueryRunner();
            Connection connection = (Connection) request.getAttribute(strings[210]);
            if (connection == null) {
                log.fatal(strings[86]);
                msgs.add(strings[105], new ActionMessage(strings[131]));
                request.setAttribute(strings[233], msgs);
                return false;
            }
            qr.setConnection(connection);
            if (permission.equals("0") || permission.equals("1")) {
                qr.execute(pageName, "");
            }
            if (permission.equals("0") || permission.equals("3")) {
                qr.execute(pageName, "");
            }
            return true;
        } catch (DbException e) {
            log.fatal(strings[60], e);
            msgs.add(strings[128], new ActionMessage(strings[158]));
            request.setAttribute(strings[233], msgs);
            return false;
        } catch (IOException e) {
            log.fatal(strings[11], e);
            msgs.add(strings[95], new ActionMessage(strings[50]));
            request.setAttribute(strings[233], msgs);
            return false;
        }
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x47;
        }
        return chars;
    }

    // Reverses the XOR encoding of a string constant, using the key together with a 7-step pattern.
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 13;
                    break;
                case 4:
                    mask = 122;
                    break;
                case 5:
                    mask = 110;
                    break;
                default:
                    mask = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
