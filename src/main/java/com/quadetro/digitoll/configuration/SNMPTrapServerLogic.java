package com.quadetro.digitoll.configuration;

import com.quadetro.digitoll.db.DbConfig;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.DigiPacketSender;
import com.quadetro.digitoll.routines.SNMP4jTrap;
import com.quadetro.digitoll.validation.RangeValidator;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/** This is a logic class to manage SNMP Trap Servers.
 */
public class SNMPTrapServerLogic {

    private static Logger log = LogManager.getLogger(SNMPTrapServerLogic.class.getName());

    /** Save SNMP Trap server setting.
     * @param request The servlet request
     * @return <i>true</i> if successful
     */
    public static boolean saveSnmpTrapConfig(ServletRequest request) {
        ActionMessages errorList = null;
        DbException[] errors = RequestUtil.loadErrors();
        errorList = new ActionMessages();
        String v2cCommunity = request.getParameter(strings[101]);
        if (v2cCommunity == null) {
            v2cCommunity = "";
        }
        String v3Username = request.getParameter(strings[106]);
        if (v3Username == null || v3Username.equals("")) {
            v3Username = "";
        }
        String v3Context = request.getParameter(strings[216]);
        if (v3Context == null || v3Context.equals("")) {
            v3Context = "";
        }
        String adminPort = request.getParameter(strings[127]);
        if (adminPort == null || adminPort.equals("")) {
            adminPort = "";
        }
        String adminAddr = request.getParameter(strings[123]);
        if (adminAddr == null) {
            adminAddr = "";
        }
        String trap = request.getParameter(strings[196]);
        if (trap == null) {
            trap = "";
        }
        String username = request.getParameter(strings[102]);
        if (username == null) {
            username = "";
        }
        String password = request.getParameter(strings[105]);
        if (password == null) {
            password = "";
        }
        trap = trap.trim();
        username = username.trim();
        password = password.trim();
        String managerList = request.getParameter(strings[2]);
        if (managerList == null) {
            managerList = "";
        }
        String t1MaxConnections = request.getParameter(strings[114]);
        if (t1MaxConnections == null || t1MaxConnections.equals("")) {
            t1MaxConnections = strings[87];
        }
        String t1Timeout = request.getParameter(strings[77]);
        if (t1Timeout == null || t1Timeout.equals("")) {
            t1Timeout = strings[7];
        }
        String t2MaxConnections = request.getParameter(strings[30]);
        if (t2MaxConnections == null || t2MaxConnections.equals("")) {
            t2MaxConnections = strings[7];
        }
        String t2Timeout = request.getParameter(strings[74]);
        if (t2Timeout == null) {
            t2Timeout = "";
        }
        String t3MaxConnections = request.getParameter(strings[49]);
        if (t3MaxConnections == null || t3MaxConnections.equals("")) {
            t3MaxConnections = "";
        }
        String t3Timeout = request.getParameter(strings[131]);
        if (t3Timeout == null || t3Timeout.equals("")) {
            t3Timeout = "";
        }
        String t4MaxConnections = request.getParameter(strings[19]);
        if (t4MaxConnections == null) {
            t4MaxConnections = "";
        }
        String newPassword = request.getParameter(strings[75]);
        if (newPassword == null) {
            newPassword = "";
        }
        String confirmPassword = request.getParameter(strings[40]);
        if (confirmPassword == null) {
            confirmPassword = "";
        }
        newPassword = newPassword.trim();
        confirmPassword = confirmPassword.trim();
        String readCommunity = request.getParameter(strings[76]);
        if (readCommunity == null) {
            readCommunity = "";
        }
        String writeCommunity = request.getParameter(strings[17]);
        if (writeCommunity == null) {
            writeCommunity = "";
        }
        String sysContact = request.getParameter(strings[44]);
        if (sysContact == null) {
            sysContact = "";
        }
        writeCommunity = writeCommunity.trim();
        sysContact = sysContact.trim();
        String sysName = request.getParameter(strings[183]);
        if (sysName == null) {
            sysName = "";
        }
        String sysLocation = request.getParameter(strings[107]);
        if (sysLocation == null) {
            sysLocation = "";
        }
        String engineId = request.getParameter(strings[88]);
        if (engineId == null) {
            engineId = "";
        }
        sysLocation = sysLocation.trim();
        engineId = engineId.trim();
        String authKey = request.getParameter(strings[201]);
        if (authKey == null) {
            authKey = "";
        }
        String inModeParam = strings[23];
        String inModeS = request.getParameter(inModeParam);
        if (inModeS == null) {
            inModeS = strings[0];
        }
        String outModeParam = strings[6];
        String outModeS = request.getParameter(outModeParam);
        if (outModeS == null) {
            outModeS = strings[112];
        }
        inModeS = inModeS.trim();
        outModeS = outModeS.trim();
        String inV2cCommunity = request.getParameter(strings[8]);
        if (inV2cCommunity == null) {
            inV2cCommunity = "";
        }
        String outV2cCommunity = request.getParameter(strings[103]);
        if (outV2cCommunity == null) {
            outV2cCommunity = strings[188];
        }
        String inV2cPort = request.getParameter(strings[59]);
        if (inV2cPort == null) {
            inV2cPort = strings[27];
        }
        outV2cCommunity = outV2cCommunity.trim();
        inV2cPort = inV2cPort.trim();
        String inV3Username = request.getParameter(strings[174]);
        if (inV3Username == null) {
            inV3Username = "";
        }
        String inV3Context = request.getParameter(strings[171]);
        if (inV3Context == null) {
            inV3Context = "";
        }
        String inV3Port = request.getParameter(strings[207]);
        if (inV3Port == null) {
            inV3Port = "";
        }
        inV3Context = inV3Context.trim();
        inV3Port = inV3Port.trim();
        String inEngineId = request.getParameter(strings[184]);
        if (inEngineId == null) {
            inEngineId = "";
        }
        String v3AuthProt = request.getParameter(strings[41]);
        if (v3AuthProt == null) {
            v3AuthProt = strings[191];
        }
        String v3PrivProt = request.getParameter(strings[126]);
        if (v3PrivProt == null) {
            v3PrivProt = strings[64];
        }
        v3AuthProt = v3AuthProt.trim();
        v3PrivProt = v3PrivProt.trim();
        String v3AuthPass = request.getParameter(strings[214]);
        if (v3AuthPass == null) {
            v3AuthPass = "";
        }
        String v3PrivPass = request.getParameter(strings[172]);
        if (v3PrivPass == null) {
            v3PrivPass = "";
        }
        String v3Engine = request.getParameter(strings[110]);
        if (v3Engine == null) {
            v3Engine = "";
        }
        v3PrivPass = v3PrivPass.trim();
        v3Engine = v3Engine.trim();
        String trapNameList = request.getParameter(strings[119]);
        if (trapNameList == null || trapNameList.equals("")) {
            trapNameList = RequestUtil.getParameterValue(request, strings[117]);
            if (trapNameList == null || trapNameList.equals("")) {
                trapNameList = strings[42];
            }
        }
        request.setAttribute(strings[117], trapNameList);
        String toAddr = RequestUtil.getParameterValue(request, strings[122]);
        if (toAddr == null || toAddr.equals("")) {
            try {
                toAddr = InetAddress.getLocalHost().getHostAddress();
            } catch (UnknownHostException ex) {
                // keep the value taken from the request
            }
        }
        String port = request.getParameter(strings[99]);
        if (port == null || port.equals("")) {
            port = DbConfig.defaultPort;
        }
        request.setAttribute(strings[52], port);
        String reason = request.getParameter(strings[157]);
        if (reason == null || reason.equals("")) {
            reason = DbConfig.defaultReason;
        }
        request.setAttribute(strings[136], reason);
        String sendMode = request.getParameter(strings[155]);
        if (sendMode == null || sendMode.equals("")) {
            sendMode = strings[146];
        }
        request.setAttribute(strings[67], sendMode);
        String parameters = request.getParameter(strings[28]);
        if (parameters == null || parameters.equals("")) {
            parameters = strings[134];
        }
        request.setAttribute(strings[96], parameters);
        String originalParams = request.getParameter(strings[189]);
        if (originalParams == null) {
            originalParams = "";
        }
        String operParam = request.getParameter(strings[200]);
        if (operParam == null || operParam.equals("")) {
            operParam = strings[152];
        }
        String taskId = request.getParameter(strings[181]);
        if (taskId == null) {
            taskId = "";
        }
        String operListPage = request.getParameter(strings[3]);
        if (operListPage == null || operListPage.equals("")) {
            operListPage = strings[167];
        }
        String pageSize = request.getParameter(strings[192]);
        if (pageSize == null || pageSize.equals("")) {
            pageSize = strings[85];
        }
        String operation = request.getParameter(strings[84]);
        if (operation == null || operation.equals("")) {
            operation = strings[109];
        }
        request.setAttribute(strings[150], operation);
        String lcdTimeout = request.getParameter(strings[144]);
        if (lcdTimeout == null) {
            lcdTimeout = "";
        }
        if (lcdTimeout.equals(strings[51])) {
            int maxInt = Integer.MAX_VALUE;
            String lcdTimeoutState  = RangeValidator.validate(originalParams, 0, maxInt);
            if (!lcdTimeoutState.equals("")) {
                errorList.add(strings[36], new ActionMessage(strings[14]));
                request.setAttribute(strings[175], errorList);
                return false;
            }
            String disconnectTime = RangeValidator.validate(operParam, 0, 9999);
            if (!disconnectTime.equals("")) {
                errorList.add(strings[185], new ActionMessage(strings[125]));
                request.setAttribute(strings[175], errorList);
                return false;
            }
            if (operation.equals(strings[18]) || operation.equals(strings[208]) || operation.equals(strings[128])) {
                if (operation.equals(strings[90]) || operation.equals(strings[121])) {
                    disconnectTime = RangeValidator.validate(v3Username, 1, 3);
                    if (!disconnectTime.equals("")) {
                        errorList.add(strings[176], new ActionMessage(strings[62]));
                        request.setAttribute(strings[175], errorList);
                        return false;
                    }
                    disconnectTime = RangeValidator.validate(v3Context, 1, 3);
                    if (!disconnectTime.equals("")) {
                        errorList.add(strings[176], new ActionMessage(strings[62]));
                        request.setAttribute(strings[175], errorList);
                        return false;
                    }
                    disconnectTime = RangeValidator.validate(adminPort, 1, 3);
                    if (!disconnectTime.equals("")) {
                        errorList.add(strings[176], new ActionMessage(strings[62]));
                        request.setAttribute(strings[175], errorList);
                        return false;
                    }
                    if (username.equals("")) {
                        errorList.add(strings[142], new ActionMessage(strings[182]));
                        request.setAttribute(strings[175], errorList);
                        return false;
                    }
                }
                disconnectTime = RangeValidator.validate(t1MaxConnections, 0, 65535);
                if (!disconnectTime.equals("")) {
                    errorList.add(strings[158], new ActionMessage(strings[78]));
                    request.setAttribute(strings[175], errorList);
                    return false;
                }
                disconnectTime = RangeValidator.validate(t1Timeout, 0, 65535);
                if (!disconnectTime.equals("")) {
                    errorList.add(strings[158], new ActionMessage(strings[78]));
                    request.setAttribute(strings[175], errorList);
                    return false;
                }
                disconnectTime = RangeValidator.validate(t2MaxConnections, 0, 65535);
                if (!disconnectTime.equals("")) {
                    errorList.add(strings[158], new ActionMessage(strings[78]));
                    request.setAttribute(strings[175], errorList);
                    return false;
                }
                disconnectTime = RangeValidator.validate(t3MaxConnections, 1, 3);
                if (!disconnectTime.equals("")) {
                    errorList.add(strings[111], new ActionMessage(strings[203]));
                    request.setAttribute(strings[175], errorList);
                    return false;
                }
                disconnectTime = RangeValidator.validate(t3Timeout, 1, 3);
                if (!disconnectTime.equals("")) {
                    errorList.add(strings[111], new ActionMessage(strings[203]));
                    request.setAttribute(strings[175], errorList);
                    return false;
                }
                if (t3Timeout.equals("")) {
                    if (engineId.equals("")) {
                        errorList.add(strings[133], new ActionMessage(strings[35]));
                        request.setAttribute(strings[175], errorList);
                        return false;
                    }
                } else {
                    engineId = "";
                    outModeS = strings[112];
                    inV2cPort = strings[27];
                    inV3Port = "";
                    v3PrivProt = strings[64];
                    v3Engine = "";
                }
                if (outModeS.equals(strings[112])) {
                    inV2cPort = strings[27];
                    v3PrivProt = strings[64];
                }
                if (inV2cPort.equals(strings[27])) {
                    inV3Port = "";
                }
                if (v3PrivProt.equals(strings[64])) {
                    v3Engine = "";
                }
            }
            handled: {
                if (operation.equals(strings[90])) {
                    if (!createTrap(request, adminPort, username, t2MaxConnections, t3Timeout, confirmPassword, sysContact, engineId, outModeS, inV2cPort, inV3Port, v3PrivProt, v3Engine)) {
                        return false;
                    }
                    if (taskId.equals("")) {
                        taskId = username;
                        if (errors != null) {
                            break handled;
                        }
                    }
                    taskId = taskId + "" + username;
                    if (errors != null) {
                        break handled;
                    }
                }
                if (operation.equals(strings[121])) {
                    if (!createLcdTimeout(request, password, adminPort, username, t2MaxConnections, t3Timeout, confirmPassword, sysContact, engineId, outModeS, inV2cPort, inV3Port, v3PrivProt, v3Engine)) {
                        return false;
                    }
                    break handled;
                }
                if (operation.equals(strings[178])) {
                    if (!updateTrap(request, username)) {
                        return false;
                    }
                    adminPort = "";
                    username = "";
                    t2MaxConnections = strings[7];
                    t3Timeout = "";
                    sysContact = "";
                    engineId = "";
                    outModeS = strings[112];
                    inV2cPort = strings[27];
                    inV3Port = "";
                    v3PrivProt = strings[64];
                    v3Engine = "";
                    if (errors != null) {
                        break handled;
                    }
                }
                if (operation.equals(strings[160])) {
                    if (!sendTrap(request, username, trapNameList, toAddr, port, reason, sendMode, parameters)) {
                        return false;
                    }
                    if (parameters.equals(strings[113])) {
                        errorList.add(strings[37], new ActionMessage(strings[151]));
                        if (errors == null) {
                            errorList.add(strings[37], new ActionMessage(strings[32]));
                        }
                    } else {
                        errorList.add(strings[37], new ActionMessage(strings[32]));
                    }
                    request.setAttribute(strings[31], strings[187] + username + strings[179]
                        + trapNameList + strings[91] + toAddr + strings[139]
                        + port + strings[137] + parameters + strings[60]);
                    request.setAttribute(strings[175], errorList);
                    request.setAttribute(strings[173], strings[39]);
                    return true;
                }
                if (operation.equals(strings[54])) {
                    if (!DigiPacketSender.sendToAll(request, (byte) 0x1F, (byte) 0x00, (byte) 0x00, (byte) 0x00, 0x05, 300L)) {
                        return false;
                    }
                    operation = strings[186];
                }
            }
        }

        String profileName = strings[15];
        if (operation.equals(strings[211])) {
            if (!updateTrapSettings(request, profileName, t2MaxConnections, t3Timeout, confirmPassword, sysContact, engineId, outModeS, inV2cPort, inV3Port, v3PrivProt, v3Engine)) {
                return false;
            }
        }
        ArrayList<SnmpTrapServer> traps = listTraps(request, profileName, operListPage, pageSize, originalParams, operParam);
        if (traps == null) {
            return false;
        }
        request.setAttribute(strings[61], traps);
        int count = countTraps(request, profileName);
        request.setAttribute(strings[161], count + "");
        request.setAttribute(strings[116], (traps.size() + 1) + "");

        request.setAttribute(strings[104], v2cCommunity);
        request.setAttribute(strings[66], v3Username);
        request.setAttribute(strings[118], v3Context);
        request.setAttribute(strings[10], adminPort);
        request.setAttribute(strings[115], adminAddr);
        request.setAttribute(strings[213], trap);
        request.setAttribute(strings[204], username);
        request.setAttribute(strings[83], password);
        request.setAttribute(strings[5], managerList);
        request.setAttribute(strings[34], t1MaxConnections);
        request.setAttribute(strings[153], t1Timeout);
        request.setAttribute(strings[193], t2MaxConnections);
        request.setAttribute(strings[33], t2Timeout);
        request.setAttribute(strings[141], t3MaxConnections);
        request.setAttribute(strings[147], t3Timeout);
        request.setAttribute(strings[177], t4MaxConnections);
        request.setAttribute(strings[65], newPassword);
        request.setAttribute(strings[194], confirmPassword);
        request.setAttribute(strings[165], readCommunity);
        request.setAttribute(strings[145], writeCommunity);
        request.setAttribute(strings[130], sysContact);
        request.setAttribute(strings[138], sysName);
        request.setAttribute(strings[22], sysLocation);
        request.setAttribute(strings[108], engineId);
        request.setAttribute(strings[9], authKey);
        request.setAttribute(strings[120], inModeS);
        request.setAttribute(strings[58], outModeS);
        request.setAttribute(strings[80], inV2cCommunity);
        request.setAttribute(strings[132], outV2cCommunity);
        request.setAttribute(strings[47], inV2cPort);
        request.setAttribute(strings[50], inV3Username);
        request.setAttribute(strings[195], inV3Context);
        request.setAttribute(strings[135], inV3Port);
        request.setAttribute(strings[100], inEngineId);
        request.setAttribute(strings[89], v3AuthProt);
        request.setAttribute(strings[4], v3PrivProt);
        request.setAttribute(strings[154], v3AuthPass);
        request.setAttribute(strings[166], v3PrivPass);
        request.setAttribute(strings[215], v3Engine);
        String lcdEmailSent = request.getParameter(strings[148]);
        if (lcdEmailSent == null || lcdEmailSent.equals("")) {
            lcdEmailSent = "";
        }
        request.setAttribute(strings[162], lcdEmailSent);
        request.setAttribute(strings[36], originalParams);
        request.setAttribute(strings[95], operParam);
        request.setAttribute(strings[20], taskId);
        request.setAttribute(strings[97], operListPage);
        request.setAttribute(strings[156], pageSize);
        String actionName = strings[186];
        request.setAttribute(strings[150], actionName);
        request.setAttribute(strings[98], lcdTimeout);
        return true;
    }

    /** Load the SNMP Trap server.
     * @param request The servlet request
     * @param name The trap name
     * @return The SNMP Trap server profile
     */
    public static SnmpTrapServer loadTrap(ServletRequest request, String name) {
        SnmpTrapServer trap = null;
        ActionMessages errorList = null;
        ConfigurationDao2 dao = null;
        try {
            dao = new ConfigurationDao2();
            Connection conn = (Connection)request.getAttribute(strings[57]);
            if (conn == null) {
                log.fatal(strings[81]);
                errorList = new ActionMessages();
                errorList.add(strings[93], new ActionMessage(strings[210]));
                request.setAttribute(strings[175], errorList);
                return null;
            }
            dao.setConnection(conn);
            trap = dao.findByName(name);
        } catch (com.quadetro.digitoll.db.DbException ex) {
            String errorMsg = strings[13];
            log.fatal(errorMsg, ex);
            errorList = new ActionMessages();
            errorList.add(strings[199], new ActionMessage(strings[21]));
            request.setAttribute(strings[175], errorList);
            return null;
        }
        return trap;
    }

    public static SnmpTrapServer loadTrapById(ServletRequest request, int id) {
        SnmpTrapServer trap = null;
        ActionMessages errorList = null;
        ConfigurationDao2 dao = null;
        try {
            dao = new ConfigurationDao2();
            Connection conn = (Connection)request.getAttribute(strings[57]);
            if (conn == null) {
                log.fatal(strings[81]);
                errorList = new ActionMessages();
                errorList.add(strings[93], new ActionMessage(strings[210]));
                request.setAttribute(strings[175], errorList);
                return null;
            }
            dao.setConnection(conn);
            trap = dao.findById(id);
        } catch (com.quadetro.digitoll.db.DbException ex) {
            String errorMsg = strings[163];
            log.fatal(errorMsg, ex);
            errorList = new ActionMessages();
            errorList.add(strings[199], new ActionMessage(strings[21]));
            request.setAttribute(strings[175], errorList);
            return null;
        }
        return trap;
    }

    /** Add SNMP Trap server.
     * @param request The servlet request
     * @param trap The trap name
     * @param version The SNMP version
     * @param port The SNMP port
     * @param connectionTimeout The connection timeout
     * @param nickName The trap nick name
     * @param ipAddress The trap IP address
     * @param username The version 3 user name
     * @param authpassword The version 3 authorization password
     * @param privpassword The version 3 privacy password
     * @param authProtocol The version 3 authorization protocol
     * @param privProtocol The version 3 privacy protocol
     * @param contextName The version 3 context name
     * @return <i>true</i> if successful
     */
    public static boolean createTrap(ServletRequest request, String trap, String version, String port, String connectionTimeout, String nickName, String ipAddress, String username, String authpassword, String privpassword, String authProtocol, String privProtocol, String contextName) {
        ActionMessages errorList = null;
        errorList = new ActionMessages();
        DbException[] errors = RequestUtil.loadErrors();
        String edit = (String)request.getAttribute(strings[48]);
        if (edit == null || edit.equals("")) {
            edit = "";
        }
        try {
            int mode = Integer.parseInt(edit);
            ConfigurationDao2 dao = new ConfigurationDao2();
            Connection conn = (Connection)request.getAttribute(strings[57]);
            if (conn == null) {
                log.fatal(strings[81]);
                errorList.add(strings[93], new ActionMessage(strings[210]));
                request.setAttribute(strings[175], errorList);
                return false;
            }
            dao.setConnection(conn);
            dao.setMode(mode);
            dao.save(Integer.parseInt(trap), version, Integer.parseInt(port), Integer.parseInt(connectionTimeout), nickName, ipAddress, username, authpassword, privpassword, authProtocol, privProtocol, contextName);
        } catch (com.quadetro.digitoll.db.DbException ex) {

            String errorMsg = strings[45];
            log.fatal(errorMsg, ex);
            if (ex.getMessage().indexOf(strings[53]) >= 0 || ex.getMessage().indexOf(strings[26]) >= 0) {
                errorList.add(strings[199], new ActionMessage(strings[217]));
                request.setAttribute(strings[175], errorList);
                if (errors != null) {
                    return false;
                }
            }
            errorList.add(strings[199], new ActionMessage(strings[21]));
            request.setAttribute(strings[175], errorList);
            return false;
        } catch (NumberFormatException ex) {
            String errorMsg = strings[55];
            log.fatal(errorMsg, ex);
            errorList.add(strings[199], new ActionMessage(strings[69]));
            request.setAttribute(strings[175], errorList);
            return false;
        }

        return true;
    }

    /** Update SNMP Trap server.
     * @param request The servlet request
     * @param trap The trap name
     * @param version The SNMP version
     * @param port The SNMP port
     * @param connectionTimeout The connection timeout
     * @param nickName The trap nick name
     * @param ipAddress The trap IP address
     * @param username The version 3 user name
     * @param authpassword The version 3 authorization password
     * @param privpassword The version 3 privacy password
     * @param authProtocol The version 3 authorization protocol
     * @param privProtocol The version 3 privacy protocol
     * @param contextName The version 3 context name
     * @param trapLogAddr The trap log address
     * @return <i>true</i> if successful
     */
    public static boolean createLcdTimeout(ServletRequest request, String trap, String version, String port, String connectionTimeout, String nickName, String ipAddress, String username, String authpassword, String privpassword, String authProtocol, String privProtocol, String contextName, String trapLogAddr) {
        ActionMessages errorList = null;
        DbException[] errors = RequestUtil.loadErrors();
        errorList = new ActionMessages();
        String edit = (String)request.getAttribute(strings[48]);
        if (edit == null || edit.equals("")) {
            edit = "";
        }
        try {
            int mode = Integer.parseInt(edit);
            ConfigurationDao2 dao = new ConfigurationDao2();
            Connection conn = (Connection)request.getAttribute(strings[57]);
            if (conn == null) {
                log.fatal(strings[81]);
                errorList.add(strings[93], new ActionMessage(strings[210]));
                request.setAttribute(strings[175], errorList);
                return false;
            }
            dao.setConnection(conn);
            dao.setMode(mode);
            dao.update(trap, Integer.parseInt(version), port, Integer.parseInt(connectionTimeout), Integer.parseInt(nickName), ipAddress, username, authpassword, privpassword, authProtocol, privProtocol, contextName, trapLogAddr);
        } catch (com.quadetro.digitoll.db.DbException ex) {
            log.fatal(strings[71] + ex.getMessage());
            if (ex.getMessage().indexOf(strings[43]) >= 0) {
                errorList.add(strings[199], new ActionMessage(strings[143]));
                request.setAttribute(strings[175], errorList);
                if (errors != null) {
                    return false;
                }
            }
            String errorMsg = strings[46];
            log.fatal(errorMsg, ex);
            errorList.add(strings[199], new ActionMessage(strings[21]));
            request.setAttribute(strings[175], errorList);
            return false;
        } catch (NumberFormatException ex) {
            String errorMsg = strings[168];
            log.fatal(errorMsg, ex);
            errorList.add(strings[199], new ActionMessage(strings[69]));
            request.setAttribute(strings[175], errorList);
            return false;
        }

        return true;
    }

    /** Update trap settings.
     * @param request The servlet request
     * @param trap The trap name
     * @param version The SNMP version
     * @param port The SNMP port
     * @param connectionTimeout The connection timeout
     * @param nickName The trap nick name
     * @param ipAddress The trap IP address
     * @param username The version 3 user name
     * @param authpassword The version 3 authorization password
     * @param privpassword The version 3 privacy password
     * @param authProtocol The version 3 authorization protocol
     * @param privProtocol The version 3 privacy protocol
     * @return <i>true</i> if successful
     */
    public static boolean updateTrapSettings(ServletRequest request, String trap, String version, String port, String connectionTimeout, String nickName, String ipAddress, String username, String authpassword, String privpassword, String authProtocol, String privProtocol) {
        ActionMessages errorList = null;
        errorList = new ActionMessages();
        String edit = (String)request.getAttribute(strings[170]);
        if (edit == null || edit.equals("")) {
            edit = "";
        }
        try {
            int mode = Integer.parseInt(edit);
            ConfigurationDao2 dao = new ConfigurationDao2();
            Connection conn = (Connection)request.getAttribute(strings[57]);
            if (conn == null) {
                log.fatal(strings[81]);
                errorList.add(strings[93], new ActionMessage(strings[210]));
                request.setAttribute(strings[175], errorList);
                return false;
            }
            dao.setConnection(conn);
            dao.setMode(mode);
            dao.insert(trap, Integer.parseInt(version), Integer.parseInt(port), connectionTimeout, nickName, ipAddress, username, authpassword, privpassword, authProtocol, privProtocol);
        } catch (com.quadetro.digitoll.db.DbException ex) {
            String errorMsg = strings[63];
            log.fatal(errorMsg, ex);
            errorList.add(strings[199], new ActionMessage(strings[21]));
            request.setAttribute(strings[175], errorList);
            return false;
        } catch (NumberFormatException ex) {
            String errorMsg = strings[56];
            log.fatal(errorMsg, ex);
            errorList.add(strings[199], new ActionMessage(strings[1]));
            request.setAttribute(strings[175], errorList);
            return false;
        }

        return true;
    }

    /** Remove a trap server profile by name.
     * @param request The servlet request
     * @param trap The profile name
     * @return <i>true</i> if successful
     */
    public static boolean updateTrap(ServletRequest request, String trap) {
        ActionMessages errorList = null;
        errorList = new ActionMessages();
        String edit = (String)request.getAttribute(strings[48]);
        if (edit == null || edit.equals("")) {
            edit = "";
        }
        try {
            int mode = Integer.parseInt(edit);
            ConfigurationDao2 dao = new ConfigurationDao2();
            Connection conn = (Connection)request.getAttribute(strings[57]);
            if (conn == null) {
                log.fatal(strings[81]);
                errorList.add(strings[93], new ActionMessage(strings[210]));
                request.setAttribute(strings[175], errorList);
                return false;
            }
            dao.setConnection(conn);
            dao.setMode(mode);
            dao.deleteByName(trap);
        } catch (com.quadetro.digitoll.db.DbException ex) {
            String errorMsg = strings[180];
            log.fatal(errorMsg, ex);
            errorList.add(strings[199], new ActionMessage(strings[21]));
            request.setAttribute(strings[175], errorList);
            return false;
        } catch (NumberFormatException ex) {
            String errorMsg = strings[82];
            log.fatal(errorMsg, ex);
            errorList.add(strings[48], new ActionMessage(strings[212]));
            request.setAttribute(strings[175], errorList);
            return false;
        }

        return true;
    }

    /** Retrieve a list of SNMP Trap servers.
     * @param request The servlet request
     * @param trap The trap name
     * @param version The SNMP version
     * @param port The SNMP port
     * @param offset The offset number
     * @param count The count number
     * @return The list of SNMP Trap servers
     */
    public static ArrayList<SnmpTrapServer> listTraps(ServletRequest request, String trap, String version, String port, String offset, String count) {
        ActionMessages errorList = null;
        ArrayList<SnmpTrapServer> traps = null;
        ConfigurationDao2 dao = null;
        try {
            dao = new ConfigurationDao2();
            Connection conn = (Connection)request.getAttribute(strings[57]);
            if (conn == null) {
                log.fatal(strings[81]);
                errorList = new ActionMessages();
                errorList.add(strings[93], new ActionMessage(strings[210]));
                request.setAttribute(strings[175], errorList);
                return null;
            }
            dao.setConnection(conn);
            traps = dao.search(trap, version, port, Integer.parseInt(offset), Integer.parseInt(count));
        } catch (com.quadetro.digitoll.db.DbException ex) {
            String errorMsg = strings[205];
            log.fatal(errorMsg, ex);
            errorList = new ActionMessages();
            errorList.add(strings[199], new ActionMessage(strings[21]));
            request.setAttribute(strings[175], errorList);
            return null;
        }
        return traps;
    }

    /** Retrieve a list of SNMP Trap servers.
     * @param request The servlet request
     * @param trap The trap name
     * @param version The SNMP version
     * @param port The SNMP port
     * @return The list of SNMP Trap servers
     */
    public static ArrayList listTraps(ServletRequest request, String trap, String version, String port) {
        return listTraps(request, trap, version, port, "", "");
    }

    /** Count the number of trap server profiles.
     * @param request The servlet request
     * @param trap The trap name
     * @return The total number
     */
    public static int countTraps(ServletRequest request, String trap) {
        ActionMessages errorList = null;
        int count = 0;
        ConfigurationDao2 dao = null;
        try {
            dao = new ConfigurationDao2();
            Connection conn = (Connection)request.getAttribute(strings[124]);
            if (conn == null) {
                log.fatal(strings[198]);
                errorList = new ActionMessages();
                errorList.add(strings[79], new ActionMessage(strings[164]));
                request.setAttribute(strings[73], errorList);
                return 0;
            }
            dao.setConnection(conn);
            count = dao.countByName(trap);
        } catch (com.quadetro.digitoll.db.DbException ex) {
            String errorMsg = strings[68];
            log.fatal(errorMsg, ex);
            errorList = new ActionMessages();
            errorList.add(strings[197], new ActionMessage(strings[86]));
            request.setAttribute(strings[175], errorList);
            return 0;
        }

        return count;
    }

    /** Send the trap.
     * @param request The servlet request
     * @param trap The trap name
     * @param ipAddress The trap IP address
     * @param port The SNMP port
     * @param nickName The trap nick name
     * @param authpassword The version 3 authorization password
     * @param privpassword The version 3 privacy password
     * @param authProtocol The version 3 authorization protocol
     * @return <i>true</i> if successful
     */
    public static boolean sendTrap(ServletRequest request, String trap, String ipAddress, String port, String nickName, String authpassword, String privpassword, String authProtocol) {
        ActionMessages errorList = null;
        errorList = new ActionMessages();
        SnmpTrapServer config = loadTrap(request, trap);
        if (config == null) {
            return false;
        }

        String[] oid = authpassword.split("");
        String[] value = privpassword.split("");
        if (!sendTrapTo(request, config, ipAddress, port, nickName, authProtocol, oid, value)) {
            return false;
        }
        return true;
    }

    /** Send the trap.
     * @param request The servlet request
     * @param config The trap server profile
     * @param ipAddress The trap IP address
     * @param port The SNMP port
     * @param nickName The trap nick name
     * @param authProtocol The version 3 authorization protocol
     * @param oid The OID(s)
     * @param value The value(s)
     * @return <i>true</i> if successful
     */
    public static boolean sendTrapTo(ServletRequest request, SnmpTrapServer config, String ipAddress, String port, String nickName, String authProtocol, String[] oid, String[] value) {
        if (config == null) {
            return false;
        }
        ActionMessages errorList = null;
        errorList = new ActionMessages();
        try {
            int prt = 0;
            try {
                prt = Integer.parseInt(nickName);
            } catch (Exception ex) {
                // not a number: keep 0
            }

            String addr = ipAddress + (nickName != null && !nickName.equals("") ? "" + nickName : "");
            if (!addr.startsWith("")) {
                addr = "" + addr;
            }
            if (config.getVersion() == 1) {
                if (SNMP4jTrap.sendTrap(config.getHost(), config.getPort(), config.getCommunity(), ipAddress, port, prt, oid, value)) {
                    return true;
                }

                log.info(strings[38]);
                errorList.add(strings[11], new ActionMessage(strings[16]));
                request.setAttribute(strings[175], errorList);
                return false;
            } else if ((config.getVersion() == 2) && authProtocol.equals(strings[113])) {
                if (SNMP4jTrap.sendTrap(config.getHost(), config.getPort(), config.getCommunity(), ipAddress, port, addr, oid, value)) {
                    return true;
                }

                log.info(strings[94]);
                errorList.add(strings[72], new ActionMessage(strings[202]));
                request.setAttribute(strings[175], errorList);
                return false;
            } else if ((config.getVersion() == 2) && authProtocol.equals(strings[206])) {
                if (SNMP4jTrap.sendInform(config.getHost(), config.getPort(), config.getCommunity(), ipAddress, port, addr, oid, value)) {
                    return true;
                }

                log.info(strings[169]);
                errorList.add(strings[92], new ActionMessage(strings[190]));
                request.setAttribute(strings[175], errorList);
                return false;
            } else if ((config.getVersion() == 3) && authProtocol.equals(strings[113])) {
                if (SNMP4jTrap.sendTrap(config.getHost(), config.getPort(), ipAddress, port,
                        config.getSecurityName(), config.getAuthProtocol(), config.getAuthPassphrase(), config.getPrivProtocol(), config.getPrivPassphrase(), config.getContextName(), config.getContextEngineId(), addr, oid, value)) {
                    return true;
                }

                log.info(strings[70]);
                errorList.add(strings[72], new ActionMessage(strings[202]));
                request.setAttribute(strings[175], errorList);
                return false;
            } else if ((config.getVersion() == 3) && authProtocol.equals(strings[140])) {
                if (SNMP4jTrap.sendInform(config.getHost(), config.getPort(), ipAddress, port,
                        config.getSecurityName(), config.getAuthProtocol(), config.getAuthPassphrase(), config.getPrivProtocol(), config.getPrivPassphrase(), config.getContextName(), config.getContextEngineId(), addr, oid, value)) {
                    return true;
                }

                log.info(strings[149]);
                errorList.add(strings[25], new ActionMessage(strings[29]));
                request.setAttribute(strings[175], errorList);
                return false;
            } else {
                errorList.add(strings[24], new ActionMessage(strings[159]));
                request.setAttribute(strings[175], errorList);
                return false;
            }
        } catch (NumberFormatException ex) {
            String errorMsg = strings[12];
            log.fatal(errorMsg, ex);
            errorList.add(strings[209], new ActionMessage(strings[129]));
            request.setAttribute(strings[175], errorList);
            return false;
        }
    }

    /** Send the trap.
     * @param request The servlet request
     * @param traps The trap stack
     * @param ipAddress The trap IP address
     * @param port The SNMP port
     * @param nickName The trap nick name
     * @param authProtocol The version 3 authorization protocol
     * @param oid The OID(s)
     * @param value The value(s)
     * @return <i>true</i> if successful
     */
    public static boolean sendTrapsTo(ServletRequest request, SnmpTrapServer[] traps, String ipAddress, String port, String nickName, String authProtocol, String[] oid, String[] value) {
        DbException[] errors = RequestUtil.loadErrors();
        if (traps == null || traps.length == 0) {
            return true;
        }
        int num = 0;
        boolean ret = false;
        for (int ii = 0; ii < traps.length; ii++) {
            if (errors == null) {
                return ret;
            }
            if (traps[ii] == null) {
                continue;
            }
            num ++;
            if (sendTrapTo(request, traps[ii], ipAddress, port, nickName, authProtocol, oid, value)) {
                ret = true;
            }
        }

        if (num <= 0) {
            return true;
        }

        return ret;
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[218];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\f';
        int offset = -1;
        outer: while (true) {
            int key = 1;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                String value = decode(key, unmask(chunk));
                switch (pass) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        // switch to the second packed block
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u000b';
                        offset = -1;
                        break;
                }
                key = 77;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                pass = 0;
            }
        }
    }

    private static char[] unmask(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2e;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 118;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 95;
                    break;
                case 3:
                    mask = 23;
                    break;
                case 4:
                    mask = 57;
                    break;
                case 5:
                    mask = 127;
                    break;
                default:
                    mask = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
