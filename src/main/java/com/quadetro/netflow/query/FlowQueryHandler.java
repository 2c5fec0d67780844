/*
 * Prepares a flow report query for a servlet request by reading user attributes and request
 * parameters, then looking up the device list, the chosen device's configuration, its interface
 * and protocol lists and the chosen protocol through DataLookup. Each result is stored as a
 * request attribute for the page. The user's access scope is turned into device, interface and
 * service lists through DeviceLogic, InterfaceLogic and RecordActions. These lists become a
 * condition passed to the record range and count lookups. All attribute names, message keys and
 * query fragments come from the STRINGS table, which the static initializer fills before any
 * method can run.
 */
package com.quadetro.netflow.query;

import com.quadetro.digitoll.auth.ReportData;
import com.quadetro.digitoll.dao.ClientRecord;
import com.quadetro.digitoll.dao.ConfigEntry;
import com.quadetro.digitoll.dao.DataLookup;
import com.quadetro.digitoll.records.AccessCheck;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.device.DeviceLogic;
import com.quadetro.netflow.device.InterfaceLogic;
import com.quadetro.netflow.device.RecordEntry;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * This class performs report query preparation.
 * Entries for query selection criteria are collected from the database, such as devices, interfaces
 * and protocols, and the matching flow records are retrieved.
 */
public class FlowQueryHandler {

    /**
     * Assigned in the static initializer only after STRINGS is complete, so every logging call
     * sees a filled table.
     */
    private static Logger logger;
    /**
     * Holds 124 entries read by fixed index; each request attribute name, parameter name, message
     * key and query fragment below is one slot of this table.
     */
    private static final String[] STRINGS;

    // Decodes the string table, then creates the logger
    static {
        // count is the next free slot; both data sets together fill the array in order.
        String[] decoded = new String[124];
        int count = 0;
        String data = "";
        int length = data.length ();
        // chunk is the length of the next piece; after the first piece, each piece is preceded by
        // one char whose code gives the following piece's length.
        char chunk = '\u0017';
        int pos = -1;
        // The inner switch works in two stages: stage -1 decodes the first data set with key 117,
        // and stage 0 decodes the second with key 80.
        outer:
        while (true) {
            int key = 117;
            pos++;
            String part = data.substring (pos, pos + chunk);
            int stage = -1;
            while (true) {
                String value = decode (key, toChars (part));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        // Advances past the piece just read; if more data remains, the char at the
                        // new position gives the next piece's length.
                        if ((pos += chunk) < length) {
                            chunk = data.charAt (pos);
                            break;
                        }
                        // Reached only when the second data set is used up, so the table and
                        // logger are published together at the very end.
                        STRINGS = decoded;
                        logger = LogManager.getLogger (FlowQueryHandler.class.getName ());
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = data.charAt (pos);
                            continue outer;
                        }
                        // The first data set is exhausted, so the state resets to the start of the
                        // second data set with its own first-piece length; the key and stage
                        // switch below.
                        data = "";
                        length = data.length ();
                        chunk = 'W';
                        pos = -1;
                        break;
                }
                key = 80;
                pos++;
                part = data.substring (pos, pos + chunk);
                stage = 0;
            }
        }
    }

    /**
     * Collects the lists for the query form and the matching records, storing them as request attributes.
     * -- request  -- The request whose attributes and parameters are read and written.
     * -- reportType  -- When it starts with the filter prefix, filter keys are parsed as well.
     * -- reverse  -- Not used.
     * -- sortBy  -- Passed on to every database lookup.
     * -- page  -- Passed on to the device list lookup.
     * -- lineCountThreshold  -- Condition for the device list lookup, extended according to the user's attributes.
     * Returns false when a lookup fails or a parameter is out of range.
     */
    public static boolean prepareQuery (ServletRequest request,
                                        String         reportType,
                                        boolean        reverse,
                                        String         sortBy,
                                        long           page,
                                        String         lineCountThreshold)
    {
        // Collects at most one error message, which is stored on the request just before returning
        // false so the page can display it.
        ActionMessages messages = new ActionMessages ();

        // Flags that alter the control flow below when present
        int[] flags = RecordEntry.getFlags ();

        // Determine if user is an administrator
        String isAdmin = (String) request.getAttribute (STRINGS[48]);
        // Missing attributes become empty strings so the equals checks below never meet null.
        if (isAdmin == null) isAdmin = "";

        // Determine if user account is disabled
        String isDisabled = (String) request.getAttribute (STRINGS[22]);
        if (isDisabled == null) isDisabled = "";

        // Starting point for device menus
        String serverIdValue = (String) request.getAttribute (STRINGS[109]);
        // The server id scopes every device lookup, so without it nothing can be listed; the call
        // ends with an error message.
        if (serverIdValue == null) {
            logger.fatal (STRINGS[40]);
            messages.add (STRINGS[31], new ActionMessage (STRINGS[114]));
            request.setAttribute (STRINGS[98], messages);
            return false;
        }

        String userFlag = (String) request.getAttribute (STRINGS[111]);
        if (userFlag == null) userFlag = "";

        // Build the database query condition for the device list
        if (!isAdmin.equals ("")) lineCountThreshold += STRINGS[95];
        if (!isDisabled.equals ("")) lineCountThreshold += STRINGS[120];
        if (userFlag.equals ("")) lineCountThreshold += STRINGS[7];

        // Request device list as a group from database
        ArrayList deviceList = DataLookup.findList (request,
                sortBy,
                serverIdValue,
                page,
                lineCountThreshold,
                STRINGS[49],
                STRINGS[4]);
        // Only null counts as failure; an empty list is accepted and stored. The three log lines
        // record the inputs of the failed lookup.
        if (deviceList == null) {
            logger.fatal (STRINGS[8] + sortBy);
            logger.fatal (STRINGS[122] + serverIdValue);
            logger.fatal (STRINGS[53] + lineCountThreshold);
            return false;
        }
        request.setAttribute (STRINGS[74], deviceList);

        // Determine if device info is provided already
        String deviceIdValue = request.getParameter (STRINGS[21]);
        // Without a device parameter a fixed default id is used, so the configuration check below
        // always has a value to look up.
        if (deviceIdValue == null) deviceIdValue = STRINGS[35];

        // Look in database for the specific device's configuration, to see if it really exists
        ConfigEntry deviceConfig = DataLookup.findRecord (request,
                sortBy,
                serverIdValue,
                deviceIdValue);
        // Confirms the device exists; its constraint byte then decides whether an interface list
        // is fetched and of which type.
        if (deviceConfig == null) {
            logger.fatal (STRINGS[10] + sortBy);
            logger.fatal (STRINGS[43] + serverIdValue);
            logger.fatal (STRINGS[112] + deviceIdValue);
            messages.add (STRINGS[29], new ActionMessage (STRINGS[96]));
            request.setAttribute (STRINGS[67], messages);
            return false;
        }
        byte deviceConstraint = deviceConfig.getConstraint ();
        request.setAttribute (STRINGS[78], deviceIdValue);

        // Start the list of interface entries to be obtained for pulldown menu
        ArrayList vlList = new ArrayList ();

        // Positive constraints fetch interfaces; constraint 2 without the list-all attribute uses
        // the narrower type STRINGS[105], any other positive value uses STRINGS[12]. For zero or
        // negative constraints the empty list is still stored, so the page always receives a list.
        if (deviceConstraint > 0) {
            String listAll = (String) request.getAttribute (STRINGS[18]);
            if (listAll == null || listAll.equals ("")) listAll = "";

            String interfaceType = STRINGS[12];
            if (deviceConstraint == 2 && listAll.equals ("")) interfaceType = STRINGS[105];

            vlList = DataLookup.findItems (request, deviceConstraint, interfaceType);
            if (vlList == null) {
                logger.fatal (STRINGS[15] + deviceConstraint);
                messages.add (STRINGS[106], new ActionMessage (STRINGS[82]));
                request.setAttribute (STRINGS[67], messages);
                return false;
            }
        }
        request.setAttribute (STRINGS[56], vlList);

        // Get the specific vlan ID that may be incoming
        String vlanId = request.getParameter (STRINGS[69]);
        // For constraints 1 and 2 a missing or empty vlan parameter is stored as an empty string;
        // for any other constraint a missing parameter is stored as null.
        if (deviceConstraint == 1 && (vlanId == null || vlanId.equals (""))) vlanId = "";
        if (deviceConstraint == 2 && (vlanId == null || vlanId.equals (""))) vlanId = "";
        request.setAttribute (STRINGS[72], vlanId);

        // Start the list of protocol entries to be obtained for pulldown menu
        ArrayList protocolList = DataLookup.findMeasures (request,
                sortBy,
                deviceIdValue);
        if (protocolList == null) {
            logger.fatal (STRINGS[23] + sortBy);
            logger.fatal (STRINGS[123] + deviceIdValue);
            messages.add (STRINGS[32], new ActionMessage (STRINGS[19]));
            request.setAttribute (STRINGS[67], messages);
            return false;
        }
        request.setAttribute (STRINGS[46], protocolList);

        // Collect the protocol name, defaulting to the first entry of the list
        String protocolName = request.getParameter (STRINGS[42]);
        // With no protocol parameter, the address of the first list entry becomes the default; an
        // empty list ends the call with an error. When getFlags returns non-null, found stays
        // false and the error path is taken even for a non-empty list.
        if (protocolName == null) {
            boolean found = false;
            if (protocolList.size () > 0) {
                protocolName = ((ClientRecord) protocolList.get (0)).getAddress ();
                found = flags == null;
            }
            if (!found) {
                logger.fatal (STRINGS[61]);
                messages.add (STRINGS[108], new ActionMessage (STRINGS[17]));
                request.setAttribute (STRINGS[67], messages);
                return false;
            }
        }
        // A supplied name is not compared with the list here; the findMeasure lookup below acts as
        // the check, since a null result ends the call.
        request.setAttribute (STRINGS[65], protocolName);

        // Obtain the detailed configuration for the specified protocol
        ClientRecord thisProtocol = DataLookup.findMeasure (request,
                sortBy,
                deviceIdValue,
                protocolName);
        if (thisProtocol == null) {
            logger.fatal (STRINGS[102] + sortBy);
            logger.fatal (STRINGS[59] + deviceIdValue);
            logger.fatal (STRINGS[36] + protocolName);
            messages.add (STRINGS[55], new ActionMessage (STRINGS[117]));
            request.setAttribute (STRINGS[67], messages);
            return false;
        }
        request.setAttribute (STRINGS[70], thisProtocol);

        // Concatenation turns the numeric level into text, e.g. level 1 is stored as "1".
        String protocolLevel = "" + thisProtocol.getLevel ();
        request.setAttribute (STRINGS[86], protocolLevel);
        String protocolNotes = thisProtocol.getNotes ();
        request.setAttribute (STRINGS[97], protocolNotes);

        String protocolCountry = thisProtocol.getCountry ();
        request.setAttribute (STRINGS[88], protocolCountry);

        // Determine the scope the user is restricted to
        String scopeType = "";
        // Without an AccessCheck attribute the scope stays empty; refresh runs before the scope is
        // read so the values below come from the refreshed state.
        AccessCheck accessCheck = (AccessCheck) request.getAttribute (STRINGS[20]);
        if (accessCheck != null) {
            accessCheck.refresh ();
            scopeType = accessCheck.getScope ();
        }

        String deviceNames = "";
        String deviceAddresses = "";
        String deviceIds = "";
        String deviceId = "";
        // Every scope except STRINGS[30] restricts by device, so the device id is read from the
        // access check.
        if (!scopeType.equals (STRINGS[30])) {
            deviceId = accessCheck.getDeviceId ();
            if (deviceId == null) deviceId = "";
        }

        String interfaceIndexes = "";
        String interfaceIds = "";
        // Interface ids come from the access check only under the interface scope STRINGS[60];
        // otherwise they may be derived from the device below.
        if (scopeType.equals (STRINGS[60])) {
            interfaceIds = accessCheck.getInterfaceId ();
            if (interfaceIds == null) interfaceIds = "";
        }

        // For a device-restricted user, non-admins also get device names and addresses, and every
        // such user gets device ids. Interface ids are derived from the device when the scope did
        // not supply them. Any collector returning null ends the call with false and no message.
        if (!deviceId.equals ("")) {
            if (isAdmin.equals ("")) {
                deviceNames = DeviceLogic.collectNames (request, STRINGS[9] + deviceId + "");
                if (deviceNames == null) return false;

                deviceAddresses = DeviceLogic.collectAddresses (request, STRINGS[0] + deviceId + "");
                if (deviceAddresses == null) return false;
            }

            deviceIds = DeviceLogic.collectIds (request, STRINGS[0] + deviceId + "");
            if (deviceIds == null) return false;

            if (interfaceIds.equals ("")) {
                interfaceIds = InterfaceLogic.collectIds (request, STRINGS[45] + deviceId + "");
                if (interfaceIds == null) return false;
            }
        }

        // Indexes are resolved from whichever interface ids were found, whether from the scope or
        // from the device.
        if (!interfaceIds.equals ("")) {
            interfaceIndexes = InterfaceLogic.collectIndexes (request, STRINGS[64] + interfaceIds + "");
            if (interfaceIndexes == null) return false;
        }

        // Lookup service(s) and aggregate both results
        String theService = "";
        String serviceId = "";
        // Under the service scope, two lookups are joined. Value "A" and name "B" give "AB", while
        // an empty value gives just "B". With a non-null flags array the name is appended a second
        // time, so the result is "BB".
        if (scopeType.equals (STRINGS[51])) {
            serviceId = accessCheck.getServiceId ();
            if (serviceId == null) serviceId = "";
        }

        if (!serviceId.equals ("")) {
            String serviceValue = com.quadetro.digitoll.records.RecordActions.lookupValue (request, 0, STRINGS[1] + serviceId + "");
            if (serviceValue == null) return false;
            if (!serviceValue.equals ("")) theService = serviceValue;

            String serviceName = com.quadetro.digitoll.records.RecordActions.lookupValue (request, 0, STRINGS[79] + serviceId + "");
            if (serviceName == null) return false;
            if (!serviceName.equals ("")) {
                boolean joined = false;
                if (theService.equals ("")) {
                    theService = serviceName;
                    joined = flags == null;
                }
                if (!joined) theService = theService + "" + serviceName;
            }
        }

        // An absent protocol id is stored as empty; only a non-empty one adds a filter further
        // down.
        String protocolId = request.getParameter (STRINGS[84]);
        if (protocolId == null) protocolId = "";
        request.setAttribute (STRINGS[63], protocolId);

        String limitValue = request.getParameter (STRINGS[38]);
        if (limitValue == null || limitValue.equals ("")) limitValue = "";
        request.setAttribute (STRINGS[2], limitValue);

        String startValue = request.getParameter (STRINGS[113]);
        if (startValue == null || startValue.equals ("")) startValue = "";

        // Only when checkRange returns an empty string does the call continue; any other result is
        // treated as an out-of-range error.
        if (!RangeValidator.checkRange (startValue, 0, Integer.MAX_VALUE).equals ("")) {
            messages.add (STRINGS[58], new ActionMessage (STRINGS[41]));
            request.setAttribute (STRINGS[67], messages);
            return false;
        }

        int startNbr = 0;
        // A missing start leaves an empty string that parseInt rejects, so the start falls back to
        // 0.
        try { startNbr = Integer.parseInt (startValue); } catch (Exception ex) { }
        request.setAttribute (STRINGS[94], startNbr + "");

        String pageValue = request.getParameter (STRINGS[99]);
        // An absent page size takes the default STRINGS[81] before the 0 to 999999 range check.
        if (pageValue == null || pageValue.equals ("")) {
            pageValue = STRINGS[81];
        }

        if (!RangeValidator.checkRange (pageValue, 0, 999999).equals ("")) {
            messages.add (STRINGS[101], new ActionMessage (STRINGS[3]));
            request.setAttribute (STRINGS[67], messages);
            return false;
        }

        int pageNbr = 10;
        // If parsing fails after validation, the page size falls back to 10; it is stored as text.
        try { pageNbr = Integer.parseInt (pageValue); } catch (Exception ex) { }
        request.setAttribute (STRINGS[16], pageNbr + "");

        long reportsCount = 0;

        // Additional query criteria (filters)
        if (reportType.startsWith (STRINGS[78])) {
            HashMap<String, Integer> reportParams = parseFilterKeys (request);
            request.setAttribute (STRINGS[14], reportParams);
        }

        // Based on criteria, collect flow data
        ArrayList reportItems = null;
        ArrayList reportSet = null;
        // Records are fetched only for protocols with notes; otherwise the items and set
        // attributes are null and the count is "0".
        if (!protocolNotes.equals (""))
        {
            String scopeCondition = "";
            boolean matched = false;
            // The first scope condition, used only for the item list, limits by device ids or by
            // the single device id, depending on the selected device value.
            if (deviceIdValue.equals (STRINGS[66]) && !deviceIds.equals ("")) {
                scopeCondition = STRINGS[89] + deviceIds + STRINGS[121];
                matched = flags == null;
            }
            if (!matched && deviceIdValue.endsWith (STRINGS[93]) && !deviceId.equals ("")) {
                scopeCondition = STRINGS[83] + deviceId + STRINGS[44];
            }

            reportItems = DataLookup.findMeasuresFor (request, sortBy, deviceIdValue, protocolName, scopeCondition);
            if (reportItems == null) {
                logger.fatal (STRINGS[39]);
                return false;
            }

            // Restrict the records to the user's scope
            matched = false;
            if (deviceIdValue.equals (STRINGS[57]) && !deviceNames.equals ("")) {
                scopeCondition = STRINGS[34] + deviceNames + STRINGS[44];
                matched = flags == null;
            }
            if (!matched && deviceIdValue.equals (STRINGS[37]) && !deviceAddresses.equals ("")) {
                scopeCondition = STRINGS[68] + deviceAddresses + STRINGS[44];
                matched = flags == null;
            }
            if (!matched && deviceIdValue.equals (STRINGS[73]) && !deviceIds.equals ("")) {
                scopeCondition = STRINGS[118] + deviceIds + STRINGS[44];
                matched = flags == null;
            }
            if (!matched && deviceIdValue.equals (STRINGS[66]) && !deviceId.equals ("")) {
                scopeCondition = STRINGS[77] + deviceId + STRINGS[44];
                matched = flags == null;
            }
            if (!matched && deviceIdValue.endsWith (STRINGS[76]) && !interfaceIndexes.equals ("")) {
                scopeCondition = STRINGS[91] + interfaceIndexes + STRINGS[44];
                matched = flags == null;
            }
            // The device part is written first when a device id exists. Interface ids are then
            // appended with the STRINGS[71] joiner, or they start the condition alone when there
            // is no device part.
            if (!matched && deviceIdValue.endsWith (STRINGS[52])) {
                if (!deviceId.equals ("")) {
                    scopeCondition = STRINGS[104] + deviceId + STRINGS[44];
                }
                if (interfaceIds.equals ("")) {
                    matched = true;
                } else {
                    boolean started = false;
                    if (scopeCondition.equals ("")) {
                        scopeCondition = STRINGS[103] + interfaceIds + STRINGS[44];
                        started = flags == null;
                    }
                    if (!started) scopeCondition = scopeCondition + STRINGS[71] + interfaceIds + STRINGS[44];
                    matched = flags == null;
                }
            }
            if (!matched && deviceIdValue.endsWith (STRINGS[26]) && !serviceId.equals ("")) {
                scopeCondition = STRINGS[54] + serviceId + STRINGS[44];
                matched = flags == null;
            }
            // The last alternative does not set matched because nothing follows it.
            if (!matched && deviceIdValue.endsWith (STRINGS[33]) && !theService.equals ("")) {
                scopeCondition = STRINGS[62] + theService + STRINGS[44];
            }

            // Extra conditions for some protocols; all other cases are not paged
            String filter = STRINGS[107];
            boolean paged = false;
            // Only level-1 protocols with one of these five names get the protocol id and limit
            // filters; for every other protocol the filter stays at STRINGS[107] and paging is
            // off.
            if (thisProtocol.getLevel () == 1
                    && (protocolName.equals (STRINGS[90])
                        || protocolName.equals (STRINGS[47])
                        || protocolName.equals (STRINGS[92])
                        || protocolName.equals (STRINGS[119])
                        || protocolName.equals (STRINGS[80]))) {
                if (protocolId != null && !protocolId.equals ("")) {
                    boolean filtered = false;
                    if (filter.equals (STRINGS[107])) {
                        filter = thisProtocol.getRef () + STRINGS[28] + protocolId.trim () + STRINGS[5];
                        filtered = flags == null;
                    }
                    if (!filtered) {
                        filter = filter + STRINGS[6] + thisProtocol.getRef () + STRINGS[115]
                                + protocolId.trim () + STRINGS[25];
                    }
                }
                // Without a limit, paging stays on. With a limit, a notes-status-limit term is
                // added and paging stays on only when flags is null.
                if (limitValue == null || limitValue.equals ("")) {
                    paged = true;
                } else {
                    boolean limited = false;
                    if (filter.equals (STRINGS[107])) {
                        filter = thisProtocol.getNotes () + "" + thisProtocol.getStatus () + STRINGS[24]
                                + limitValue.trim () + "";
                        limited = flags == null;
                    }
                    if (!limited) {
                        filter = filter + STRINGS[87] + thisProtocol.getNotes () + "" + thisProtocol.getStatus ()
                                + STRINGS[11] + limitValue.trim () + "";
                    }
                    paged = flags == null;
                }
            }
            // A page size of 0 is passed when paging is off, e.g. for any protocol whose level is
            // not 1.
            if (!paged) pageNbr = 0;

            reportSet = DataLookup.findMeasureRange (request, sortBy, deviceIdValue, protocolName, filter, scopeCondition, startNbr, pageNbr);
            if (reportSet == null) {
                logger.fatal (STRINGS[75]);
                return false;
            }

            // Fetch the number of records under input criteria for pagination
            reportsCount = DataLookup.countMeasure (request, sortBy, deviceIdValue, protocolName, filter, scopeCondition);
            if (reportsCount < 0L)  // Should be at least 0
            {
                logger.fatal (STRINGS[85]);
                return false;
            }
        }

        // Stored even when null, so the page can tell that no query was run.
        request.setAttribute (STRINGS[116], reportItems);
        request.setAttribute (STRINGS[50], reportSet);
        request.setAttribute (STRINGS[110], reportsCount + "");

        return true;
    }

    // Used by report pages to specify one or more filter keys to match reports
    public static HashMap<String, Integer> parseFilterKeys (ServletRequest request)
    {
        // First the two parameters are collected
        String forward = request.getParameter (STRINGS[13]);
        // Two filter parameters are read; the method returns null when both are absent or both are
        // empty.
        String backward = request.getParameter (STRINGS[100]);
        int[] flags = RecordEntry.getFlags ();

        // At least one must be received
        if ((forward == null) && (backward == null)) return null;

        if (forward == null) forward = "";
        if (backward == null) backward = "";
        if (forward.equals ("") && backward.equals ("")) return null;

        // Assemble into string set
        HashMap<String, Integer> reportParams = new HashMap<String, Integer> ();
        String[] queryParams;
        int index;

        // Each trimmed piece produced by split becomes a key mapped to 1; duplicate pieces
        // collapse into one entry, and the backward pieces join the same map.
        if (!forward.equals ("")) {
            queryParams = forward.split ("");
            for (index = 0; index < queryParams.length; ++index) {
                reportParams .put (queryParams[index] .trim (), new Integer (1));
                // With a non-null flags array, only the first forward piece is stored, and the
                // backward loop stores nothing.
                if (flags != null) break;
            }
        }

        if (!backward.equals ("")) {
            queryParams = backward.split ("");
            for (index = 0; index < queryParams.length; ++index) {
                if (flags != null) break;
                reportParams .put (queryParams [index] .trim (), new Integer (1));
            }
        }

        // Join the keys into one string.  String could be empty as well.
        String queryAll = "";
        // Keys are joined in HashMap iteration order, which is not the order of input. With a
        // non-null flags array the map is returned before the joined string is stored.
        for (String param : reportParams.keySet ()) {
            if (flags != null) return reportParams;
            if (queryAll.equals ("")) queryAll = param;
            else queryAll += "" + param;
        }
        request.setAttribute (STRINGS[27], queryAll);

        return reportParams;
    }

    /**
     * A text of one char has that char XORed with 0x7b before decoding; longer texts pass through
     * unchanged.
     */
    private static char[] toChars (String text) {
        char[] chars = text.toCharArray ();
        if (chars.length < 2) {
            chars[0] ^= 0x7b;
        }
        return chars;
    }

    /**
     * Each char is XORed with the key combined with one of seven fixed masks chosen by index
     * modulo 7, so the same key gives different results at different positions. The result is
     * interned, so equal table entries share one instance.
     */
    private static String decode (int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 14;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 21;
                    break;
                case 4:
                    mask = 78;
                    break;
                case 5:
                    mask = 46;
                    break;
                default:
                    mask = 123;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String (chars).intern ();
    }
}
