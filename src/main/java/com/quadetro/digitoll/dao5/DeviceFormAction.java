/*
 * Handles a device management form on a servlet request. saveDevice reads filter, edit and paging
 * parameters and validates them. It may then add, update or act on one device, run a bulk field
 * assignment over all matching devices, or prepare a report. Unless it returns early, it builds a
 * filter condition, loads one page of matching devices with their count and lookup lists, and
 * copies every input back as request attributes for the view. The helpers do their database work
 * through a RecordDao bound to a Connection read from a request attribute, and report failure by
 * storing an ActionMessages under a shared attribute key and returning false, null, 0 or -1. Every
 * attribute key, parameter name and message key comes from the static strings table, which is
 * filled once when the class loads.
 */
package com.quadetro.digitoll.dao5;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.net.IpAddress;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.InputValidator;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.device.DeviceLogic;
import com.quadetro.netflow.device.DeviceLicenseUtil;
import com.quadetro.netflow.dao2.CodeEntry;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.TimeZone;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Holds only static methods and the string table, so callers use it without an instance and all
 * per-call state travels on the request.
 */
public class DeviceFormAction {
    /**
     * One logger shared by all methods; every failure path below logs at fatal level before
     * recording a user message.
     */
    private static Logger logger = LogManager.getLogger(DeviceFormAction.class.getName());

    /**
     * Returns true once all view attributes are set; returns false after any failure, with the
     * reason already stored as ActionMessages on the request, either here or by the helper that
     * failed.
     */
    public static boolean saveDevice(ServletRequest request) {
        ActionMessages messages = new ActionMessages();
        // An error left on the request by earlier processing stops the whole method before any
        // parameter is read, so nothing is written to the database for that request.
        String pendingError = (String) request.getAttribute(strings[251]);
        // Turning null into an empty string lets the single equals check below decide both the
        // missing and the empty case without a null pointer failure.
        if ((pendingError == null) || (pendingError.equals(""))) {
            pendingError = "";
        }
        if (!pendingError.equals("")) {
            messages.add(strings[133], new ActionMessage(strings[114]));
            request.setAttribute(strings[12], messages);
            return false;
        }
        // The address filter starts from table defaults so that the later address validation
        // always receives non-empty values, even when no address parameter was sent.
        String addressMatch = "";
        String addressFrom = strings[235];
        String addressTo = strings[137];
        String address = strings[137];
        long addressId = 0;
        // One parameter carries four values: match mode, lower bound, upper bound and the edited
        // address. The split limit of four keeps any remainder in the fourth part.
        String addressParameter = request.getParameter(strings[13]);
        if ((addressParameter != null) && (!addressParameter.equals(""))) {
            String[] addressParts = addressParameter.split("", 4);
            // With fewer than four parts all four defaults are kept unchanged, so a short value
            // acts as if the parameter were absent.
            if (addressParts.length >= 4) {
                addressMatch = addressParts[0].trim();
                addressFrom = addressParts[1].trim();
                addressTo = addressParts[2].trim();
                address = addressParts[3].trim();
            }
            // A part that was present but blank after trimming falls back to the same default as
            // an absent parameter, keeping the address validation input non-empty.
            if ((addressFrom == null) || (addressFrom.equals(""))) {
                addressFrom = strings[137];
            }
            if ((addressTo == null) || (addressTo.equals(""))) {
                addressTo = strings[137];
            }
            if ((address == null) || (address.equals(""))) {
                address = strings[137];
            }
        }
        // Plain text fields become empty strings when missing. An empty match value means that
        // filter is off in buildCondition and in the quote check below.
        String nameMatch = request.getParameter(strings[89]); if (nameMatch == null) {nameMatch = "";}
        String nameFrom = request.getParameter(strings[44]); if (nameFrom == null) {nameFrom = "";}
        String name = request.getParameter(strings[116]); if (name == null) {name = "";}
        String portMatch = request.getParameter(strings[91]); if (portMatch == null) {portMatch = "";}
        // Numeric fields get table defaults instead of empty strings because they pass through
        // range checks and, for add and update, through Integer.parseInt.
        String portFrom = request.getParameter(strings[55]);
        if ((portFrom == null) || (portFrom.equals(""))) {
            portFrom = strings[120];
        }
        String port = request.getParameter(strings[3]);
        if ((port == null) || (port.equals(""))) {
            port = strings[178];
        }
        String descriptionMatch = request.getParameter(strings[152]); if (descriptionMatch == null) {descriptionMatch = "";}
        String descriptionFrom = request.getParameter(strings[166]); if (descriptionFrom == null) {descriptionFrom = "";}
        String description = request.getParameter(strings[186]); if (description == null) {description = "";}
        String locationMatch = request.getParameter(strings[228]); if (locationMatch == null) {locationMatch = "";}
        String locationFrom = request.getParameter(strings[4]); if (locationFrom == null) {locationFrom = "";}
        String location = request.getParameter(strings[238]); if (location == null) {location = "";}
        String reserved = request.getParameter(strings[46]); if (reserved == null) {reserved = "";}
        String contact = request.getParameter(strings[63]); if (contact == null) {contact = "";}
        String categoryMatch = request.getParameter(strings[217]); if (categoryMatch == null) {categoryMatch = "";}
        // Category and zone also get defaults, since the bulk assignment and the edit fields use
        // them even when the form left them blank.
        String categoryFrom = request.getParameter(strings[159]);
        if ((categoryFrom == null) || (categoryFrom.equals(""))) {
            categoryFrom = strings[188];
        }
        String category = request.getParameter(strings[33]);
        if ((category == null) || (category.equals(""))) {
            category = strings[202];
        }
        String secondaryPortMatch = request.getParameter(strings[54]); if (secondaryPortMatch == null) {secondaryPortMatch = "";}
        String secondaryPortFrom = request.getParameter(strings[208]);
        if ((secondaryPortFrom == null) || (secondaryPortFrom.equals(""))) {
            secondaryPortFrom = strings[58];
        }
        String secondaryPort = request.getParameter(strings[101]);
        if ((secondaryPort == null) || (secondaryPort.equals(""))) {
            secondaryPort = strings[28];
        }
        String zoneMatch = request.getParameter(strings[99]); if (zoneMatch == null) {zoneMatch = "";}
        String zoneFrom = request.getParameter(strings[237]);
        if ((zoneFrom == null) || (zoneFrom.equals(""))) {
            zoneFrom = strings[64];
        }
        String zone = request.getParameter(strings[239]);
        if ((zone == null) || (zone.equals(""))) {
            zone = strings[243];
        }
        String groupMatch = request.getParameter(strings[36]); if (groupMatch == null) {groupMatch = "";}
        String groupFrom = request.getParameter(strings[187]); if (groupFrom == null) {groupFrom = "";}
        String group = request.getParameter(strings[194]); if (group == null) {group = "";}
        // The interval filter, like the address, is packed into one parameter, here as three
        // parts. Unlike the address, blank parts stay empty rather than taking a default.
        String intervalMatch = "";
        String intervalFrom = "";
        String interval = "";
        // With fewer than three parts, all three interval values remain empty and the interval
        // filter stays off.
        String intervalParameter = request.getParameter(strings[106]);
        if ((intervalParameter != null) && (!intervalParameter.equals(""))) {
            String[] intervalParts = intervalParameter.split("", 3);
            if (intervalParts.length >= 3) {
                intervalMatch = intervalParts[0].trim();
                intervalFrom = intervalParts[1].trim();
                interval = intervalParts[2].trim();
                if ((intervalFrom == null) || (intervalFrom.equals(""))) {intervalFrom = "";}
                if ((interval == null) || (interval.equals(""))) {interval = "";}
            }
        }
        // Mode values stay empty when absent; the range check below then judges the empty values
        // as they are.
        String modeMatch = request.getParameter(strings[206]); if (modeMatch == null) {modeMatch = "";}
        String modeFrom = request.getParameter(strings[111]);
        if ((modeFrom == null) || (modeFrom.equals(""))) {modeFrom = "";}
        String mode = request.getParameter(strings[60]);
        if ((mode == null) || (mode.equals(""))) {mode = "";}
        if (modeMatch.equals("") && modeFrom.equals("")) {modeFrom = "";}
        String flagMatch = "";
        String flagFrom = "";
        String flag = "";
        // Flag values follow the same three-part packing as the interval, with empty parts left
        // empty.
        String flagParameter = request.getParameter(strings[117]);
        if ((flagParameter != null) && (!flagParameter.equals(""))) {
            String[] flagParts = flagParameter.split("", 3);
            if (flagParts.length >= 3) {
                flagMatch = flagParts[0].trim();
                flagFrom = flagParts[1].trim();
                flag = flagParts[2].trim();
                if ((flagFrom == null) || (flagFrom.equals(""))) {flagFrom = "";}
                if ((flag == null) || (flag.equals(""))) {flag = "";}
            }
        }
        // Offset is left empty when missing; it is range-checked only on a submit and converted to
        // a number only inside listDevices.
        String offset = request.getParameter(strings[195]);
        if ((offset == null) || (offset.equals(""))) {offset = "";}
        String pageSize = request.getParameter(strings[41]);
        // Page size falls back to a table default so that listing always has a size to parse.
        if ((pageSize == null) || (pageSize.equals(""))) {pageSize = strings[182];}
        String addressList = request.getParameter(strings[69]); if (addressList == null) {addressList = "";}
        String sortColumn = request.getParameter(strings[145]);
        // Sort column and order fall back to table defaults and are passed unchanged to the page
        // query.
        if ((sortColumn == null) || (sortColumn.equals(""))) {sortColumn = strings[19];}
        String sortOrder = request.getParameter(strings[246]);
        if ((sortOrder == null) || (sortOrder.equals(""))) {sortOrder = strings[74];}
        // The operation gets a default and is published at once, so the view sees it even when a
        // later check returns early.
        String operation = request.getParameter(strings[78]);
        if ((operation == null) || (operation.equals(""))) {operation = strings[25];}
        request.setAttribute(strings[17], operation);
        // Only when this value equals one particular table entry do the validations and writes
        // below run; any other value just lists devices with the current filters.
        String submitAction = request.getParameter(strings[38]); if (submitAction == null) {submitAction = "";}
        // the texts that go into the filter or the bulk assignment may hold no quotes
        if (InputValidator.containsSpecialChar(addressList)
                || (!addressMatch.equals("") && InputValidator.containsSpecialChar(addressFrom + addressTo))
                || (!nameMatch.equals("") && InputValidator.containsSpecialChar(nameFrom + name))
                || (!descriptionMatch.equals("") && InputValidator.containsSpecialChar(descriptionFrom + description))
                || (!locationMatch.equals("") && InputValidator.containsSpecialChar(locationFrom + location))
                || (!categoryMatch.equals("") && InputValidator.containsSpecialChar(categoryFrom + category))
                || (!zoneMatch.equals("") && InputValidator.containsSpecialChar(zoneFrom + zone))
                || (!groupMatch.equals("") && InputValidator.containsSpecialChar(groupFrom + group))
                || (operation.equals(strings[6]) && InputValidator.containsSpecialChar(group + category + zone))) {
            // This check runs before any write and before the condition is built. It joins each
            // pair of bounds so one call covers both, checks only filters whose match value is
            // set, and for the bulk operation also checks the three text values that may be
            // assigned.
            return DeviceLogic.fail(request, "request.invalid");
        }
        // Each failing check below adds one message under its own key, stores the messages and
        // returns false, so at most one validation error is reported per request.
        if (submitAction.equals(strings[154])) {
            // A non-empty result from checkRange is treated as failure; offset must lie between 0
            // and Integer.MAX_VALUE.
            if (!RangeValidator.checkRange(offset, 0, Integer.MAX_VALUE).equals("")) {
                messages.add(strings[236], new ActionMessage(strings[1]));
                request.setAttribute(strings[12], messages);
                return false;
            }
            // Page size is held to 0 through 9999, which bounds how many rows a single page query
            // may request.
            if (!RangeValidator.checkRange(pageSize, 0, 9999).equals("")) {
                messages.add(strings[56], new ActionMessage(strings[51]));
                request.setAttribute(strings[12], messages);
                return false;
            }
            // All three addresses are validated even when no address filter is active, which is
            // why absent values were given defaults above.
            if ((!IpAddress.validateAddress(addressFrom).equals(""))
                    || (!IpAddress.validateAddress(addressTo).equals(""))
                    || (!IpAddress.validateAddress(address).equals(""))) {
                messages.add(strings[207], new ActionMessage(strings[234]));
                request.setAttribute(strings[12], messages);
                return false;
            }
            // Converted only after validation succeeded; this numeric form is what setDeviceOwner
            // and prepareDeviceReport receive as their id.
            long addressValue = IpAddress.toLong(address);
            // The name-required error fires only when the operation equals one of the three outer
            // values and also one of the two inner values.
            if ((operation.equals(strings[39]))
                    || (operation.equals(strings[150]))
                    || (operation.equals(strings[168]))) {
                if ((operation.equals(strings[9])) || (operation.equals(strings[223]))) {
                    if (name.equals("")) {
                        messages.add(strings[160], new ActionMessage(strings[201]));
                        request.setAttribute(strings[12], messages);
                        return false;
                    }
                }
            }
            // Port, lower bound and edited value alike, must lie in 0 through 65535; for example
            // 8080 is accepted and 70000 is not.
            if ((!RangeValidator.checkRange(portFrom, 0, 65535).equals(""))
                    || (!RangeValidator.checkRange(port, 0, 65535).equals(""))) {
                messages.add(strings[171], new ActionMessage(strings[141]));
                request.setAttribute(strings[12], messages);
                return false;
            }
            // The secondary port uses the same 0 through 65535 range as the primary port.
            if ((!RangeValidator.checkRange(secondaryPortFrom, 0, 65535).equals(""))
                    || (!RangeValidator.checkRange(secondaryPort, 0, 65535).equals(""))) {
                messages.add(strings[62], new ActionMessage(strings[70]));
                request.setAttribute(strings[12], messages);
                return false;
            }
            // Interval bounds share the port range; an interval value passes or fails here exactly
            // as checkRange judges it.
            if ((!RangeValidator.checkRange(intervalFrom, 0, 65535).equals(""))
                    || (!RangeValidator.checkRange(interval, 0, 65535).equals(""))) {
                messages.add(strings[209], new ActionMessage(strings[80]));
                request.setAttribute(strings[12], messages);
                return false;
            }
            // Mode is limited to 0 through 2, and flag below to -1 through 1, so both fit the
            // Byte.parseByte calls in addDevice and updateDevice.
            if ((!RangeValidator.checkRange(modeFrom, 0, 2).equals(""))
                    || (!RangeValidator.checkRange(mode, 0, 2).equals(""))) {
                messages.add(strings[144], new ActionMessage(strings[136]));
                request.setAttribute(strings[12], messages);
                return false;
            }
            // Flag example: "-1", "0" and "1" pass, while "2" fails and produces the flag message.
            if ((!RangeValidator.checkRange(flagFrom, -1, 1).equals(""))
                    || (!RangeValidator.checkRange(flag, -1, 1).equals(""))) {
                messages.add(strings[133], new ActionMessage(strings[66]));
                request.setAttribute(strings[12], messages);
                return false;
            }
            // Exactly one branch runs, chosen by the operation; an operation matching none of them
            // falls through to plain listing.
            if (operation.equals(strings[9])) {
                if (addDevice(request,
                              address,
                              name,
                              port,
                              description,
                              location,
                              contact,
                              category,
                              secondaryPort,
                              zone,
                              group,
                              interval,
                              mode,
                              flag)) {
                    // After a successful add, the new address joins the address list, so the
                    // listing that follows is narrowed by an address clause that includes the new
                    // device.
                    if (addressList.equals("")) {
                        addressList = address;
                    } else {
                        addressList = addressList + "" + address;
                    }
                } else {
                    // addDevice has already stored its own message, so only the false result is
                    // passed on here.
                    return false;
                }
            } else if (operation.equals(strings[223])) {
                if (!updateDevice(request,
                                  address,
                                  name,
                                  port,
                                  description,
                                  location,
                                  contact,
                                  category,
                                  secondaryPort,
                                  zone,
                                  group,
                                  interval,
                                  mode,
                                  flag)) {
                    // updateDevice has already stored its message, so the listing is skipped and
                    // false is returned.
                    return false;
                }
            } else if (operation.equals(strings[24])) {
                // On success the edit fields are reset to their defaults so the redisplayed form
                // no longer shows the values of the device just acted on.
                if (setDeviceOwner(request, address, addressValue)) {
                    // clear the edited device fields
                    address = strings[137];
                    name = "";
                    port = strings[178];
                    description = "";
                    location = "";
                    contact = "";
                    category = strings[202];
                    secondaryPort = strings[42];
                    zone = strings[243];
                    group = "";
                    interval = "";
                    mode = "";
                    flag = "";
                } else {
                    // setDeviceOwner has already stored the message that matches the database
                    // error.
                    return false;
                }
            } else if (operation.equals(strings[47])) {
                // The report branch returns at once, so no condition, listing or echoed attributes
                // are produced on this path.
                return prepareDeviceReport(request, addressValue, name);
            }
        }
        // The condition is built after any write, from the possibly reset and extended values, and
        // is shared by the bulk assignment, the page query and the count.
        String condition = buildCondition(
                    addressList,
                    addressMatch,
                    addressFrom,
                    addressTo,
                    nameMatch,
                    nameFrom,
                    name,
                    portMatch,
                    portFrom,
                    port,
                    descriptionMatch,
                    descriptionFrom,
                    description,
                    locationMatch,
                    locationFrom,
                    location,
                    categoryMatch,
                    categoryFrom,
                    category,
                    secondaryPortMatch,
                    secondaryPortFrom,
                    secondaryPort,
                    zoneMatch,
                    zoneFrom,
                    zone,
                    groupMatch,
                    groupFrom,
                    group,
                    intervalMatch,
                    intervalFrom,
                    interval,
                    modeMatch,
                    modeFrom,
                    mode,
                    flagMatch,
                    flagFrom,
                    flag);
        // The bulk operation writes one chosen field on every device the condition matches; only
        // one field is assigned per request, and an unknown field name writes nothing.
        if (operation.equals(strings[6])) {
            String bulkField = request.getParameter(strings[100]);
            if (bulkField == null) {bulkField = "";}
            String bulkAssignment = "";
            if (bulkField.equals(strings[183])) {
                // Each assignment is a table prefix followed by the current form value; group,
                // category and zone were checked for quotes earlier, while the numeric values are
                // appended as they stand.
                bulkAssignment = strings[32] + group + "";
            } else if (bulkField.equals(strings[127])) {
                bulkAssignment = strings[48] + category + "";
            } else if (bulkField.equals(strings[105])) {
                bulkAssignment = strings[96] + secondaryPort;
            } else if (bulkField.equals(strings[43])) {
                bulkAssignment = strings[49] + zone + "";
            } else if (bulkField.equals(strings[209])) {
                bulkAssignment = strings[138] + interval;
            } else if (bulkField.equals(strings[35])) {
                bulkAssignment = strings[164] + flag;
            }
            if (!bulkAssignment.equals("")) {
                // A table suffix is appended before the write; a failed write stops the method
                // with the helper's message already stored.
                if (!setDeviceValue(request, condition, bulkAssignment + strings[192])) {return false;}
            }
            // The chosen field is kept for the view, and the operation is replaced, so the
            // replaced value is the one published at the end.
            request.setAttribute(strings[30], bulkField);
            operation = strings[196];
        }
        // Listing happens after any add, update or bulk write, so the page reflects those changes.
        ArrayList<ServerConfig> devices = listDevices(
                          request,
                          condition,
                          sortColumn,
                          sortOrder,
                          offset,
                          pageSize);
        // A null list means listDevices has already stored its failure message.
        if (devices == null) {return false;}
        request.setAttribute(strings[123], devices);
        // countDevices yields 0 both for an empty result and for a failure, so a zero count alone
        // does not show an error; the method continues either way.
        int deviceCount = countDevices(request, condition);
        request.setAttribute(strings[221], deviceCount + "");
        // Lookup records for the form's selection lists; a null result means the lookup failed and
        // stops the method.
        ArrayList records = ConnectionHandler.queryRecordsByKey(
                            request,
                            strings[198],
                            strings[0],
                            strings[232]);
        if (records == null) {return false;}
        request.setAttribute(strings[27], records);
        // A sorted copy of every time zone id known to the JVM is supplied for a selection list.
        ArrayList<String> timeZones = new ArrayList<String>(
            Arrays.asList(
                TimeZone.getAvailableIDs()));
        Collections.sort(timeZones);
        request.setAttribute(strings[222], timeZones);
        // License records are loaded the same way, and a null result is treated as failure.
        ArrayList licenses = DeviceLicenseUtil.queryRecords(
            request,
            strings[8],
            strings[95],
            strings[232]);
        if (licenses == null) {return false;}
        request.setAttribute(strings[224], licenses);
        // Every value is echoed back, including the defaults filled in above, so the redisplayed
        // form shows exactly what was used.
        request.setAttribute(strings[233], addressMatch);
        request.setAttribute(strings[219], addressFrom);
        request.setAttribute(strings[103], addressTo);
        request.setAttribute(strings[79], address);
        request.setAttribute(strings[20], nameMatch);
        request.setAttribute(strings[226], nameFrom);
        request.setAttribute(strings[156], name);
        request.setAttribute(strings[85], portMatch);
        request.setAttribute(strings[97], portFrom);
        request.setAttribute(strings[197], port);
        request.setAttribute(strings[161], descriptionMatch);
        request.setAttribute(strings[248], descriptionFrom);
        request.setAttribute(strings[10], description);
        request.setAttribute(strings[241], locationMatch);
        request.setAttribute(strings[108], locationFrom);
        request.setAttribute(strings[218], location);
        request.setAttribute(strings[225], secondaryPortMatch);
        request.setAttribute(strings[107], secondaryPortFrom);
        request.setAttribute(strings[98], secondaryPort);
        request.setAttribute(strings[2], zoneMatch);
        request.setAttribute(strings[189], zoneFrom);
        request.setAttribute(strings[128], zone);
        request.setAttribute(strings[216], groupMatch);
        request.setAttribute(strings[21], groupFrom);
        request.setAttribute(strings[162], group);
        request.setAttribute(strings[72], intervalMatch);
        request.setAttribute(strings[71], intervalFrom);
        request.setAttribute(strings[11], interval);
        request.setAttribute(strings[87], modeMatch);
        request.setAttribute(strings[229], modeFrom);
        request.setAttribute(strings[203], mode);
        request.setAttribute(strings[18], flagMatch);
        request.setAttribute(strings[40], flagFrom);
        request.setAttribute(strings[230], flag);
        request.setAttribute(strings[236], offset);
        request.setAttribute(strings[61], pageSize);
        request.setAttribute(strings[148], addressList);
        request.setAttribute(strings[34], sortColumn);
        request.setAttribute(strings[75], sortOrder);
        request.setAttribute(strings[17], operation);
        request.setAttribute(strings[180], submitAction);
        return true;
    }

    /**
     * Looks up one device by numeric id. Unlike the other helpers, it reads the connection from a
     * different attribute key and stores the missing-connection messages under a different key; it
     * returns null after any failure.
     */
    public static ServerConfig loadDevice(ServletRequest request, long id) {
        ActionMessages messages = new ActionMessages();
        ServerConfig device = null;
        try {
            RecordDao dao = new RecordDao();
            Connection connection = (Connection) request.getAttribute(strings[214]);
            if (connection == null) {
                logger.fatal(strings[73]);
                messages.add(strings[132], new ActionMessage(strings[82]));
                request.setAttribute(strings[94], messages);
                return null;
            }
            dao.setConnection(connection);
            // Whatever findById returns is passed through unchanged, including a null result.
            device = dao.findById(id);
        } catch (DbException dbError) {
            logger.fatal(strings[163], dbError);
            messages.add(strings[119], new ActionMessage(strings[23]));
            request.setAttribute(strings[12], messages);
            return null;
        } catch (NumberFormatException formatError) {
            logger.fatal(strings[231], formatError);
            messages.add(strings[133], new ActionMessage(strings[245]));
            request.setAttribute(strings[12], messages);
            return null;
        }
        return device;
    }

    /**
     * Looks up one device by name with the shared connection attribute; openDeviceConnection
     * relies on a null result here to report an unknown device.
     */
    public static ServerConfig loadDeviceByName(ServletRequest request, String name) {
        ActionMessages messages = new ActionMessages();
        ServerConfig device = null;
        try {
            RecordDao dao = new RecordDao();
            Connection connection = (Connection) request.getAttribute(strings[175]);
            if (connection == null) {
                logger.fatal(strings[26]);
                messages.add(strings[131], new ActionMessage(strings[129]));
                request.setAttribute(strings[12], messages);
                return null;
            }
            dao.setConnection(connection);
            device = dao.findByName(name);
        } catch (DbException dbError) {
            logger.fatal(strings[83], dbError);
            messages.add(strings[133], new ActionMessage(strings[15]));
            request.setAttribute(strings[12], messages);
            return null;
        } catch (NumberFormatException formatError) {
            logger.fatal(strings[220], formatError);
            messages.add(strings[133], new ActionMessage(strings[234]));
            request.setAttribute(strings[12], messages);
            return null;
        }
        return device;
    }

    /**
     * Takes the id as text and parses it here, so a non-numeric id such as "12a" is caught as
     * NumberFormatException and gets its own message instead of reaching the database.
     */
    public static ServerConfig loadDeviceById(ServletRequest request, String id) {
        ActionMessages messages = new ActionMessages();
        ServerConfig device = null;
        try {
            RecordDao dao = new RecordDao();
            Connection connection = (Connection) request.getAttribute(strings[175]);
            if (connection == null) {
                logger.fatal(strings[26]);
                messages.add(strings[131], new ActionMessage(strings[129]));
                request.setAttribute(strings[12], messages);
                return null;
            }
            dao.setConnection(connection);
            device = dao.findEntryById(Long.parseLong(id));
        } catch (DbException dbError) {
            logger.fatal(strings[158], dbError);
            messages.add(strings[133], new ActionMessage(strings[15]));
            request.setAttribute(strings[12], messages);
            return null;
        } catch (NumberFormatException formatError) {
            logger.fatal(strings[200], formatError);
            messages.add(strings[133], new ActionMessage(strings[147]));
            request.setAttribute(strings[12], messages);
            return null;
        }
        return device;
    }

    /**
     * Inserts one device from form text. The numeric fields are parsed here, so an empty or
     * non-numeric port, secondary port, interval, mode or flag ends as a format failure with its
     * own message and no row is written.
     */
    public static boolean addDevice(ServletRequest request, String address, String name, String port,
            String description, String location, String contact, String category, String secondaryPort,
            String zone, String group, String interval, String mode, String flag) {
        ActionMessages messages = new ActionMessages();
        try {
            RecordDao dao = new RecordDao();
            // The connection is owned by the request: each helper reads it from the same attribute
            // and none of them opens or closes it.
            Connection connection = (Connection) request.getAttribute(strings[175]);
            if (connection == null) {
                logger.fatal(strings[26]);
                messages.add(strings[131], new ActionMessage(strings[129]));
                request.setAttribute(strings[12], messages);
                return false;
            }
            dao.setConnection(connection);
            // Port, secondary port and interval become int values; mode and flag become byte
            // values, so they must fit -128 through 127 to parse.
            dao.add(address, name, Integer.parseInt(port), description, location, contact,
                    category, Integer.parseInt(secondaryPort), zone, group,
                    Integer.parseInt(interval), Byte.parseByte(mode),
                    Byte.parseByte(flag));
        } catch (DbException dbError) {
            logger.fatal(strings[115], dbError);
            messages.add(strings[133], new ActionMessage(strings[14]));
            request.setAttribute(strings[12], messages);
            return false;
        } catch (NumberFormatException formatError) {
            logger.fatal(strings[151], formatError);
            messages.add(strings[133], new ActionMessage(strings[242]));
            request.setAttribute(strings[12], messages);
            return false;
        }
        return true;
    }

    /**
     * Mirrors addDevice, but calls update with the same parsed arguments, and uses different log
     * and message keys for its two failure kinds.
     */
    public static boolean updateDevice(ServletRequest request, String address, String name, String port,
            String description, String location, String contact, String category, String secondaryPort,
            String zone, String group, String interval, String mode, String flag) {
        ActionMessages messages = new ActionMessages();
        try {
            RecordDao dao = new RecordDao();
            Connection connection = (Connection) request.getAttribute(strings[175]);
            if (connection == null) {
                logger.fatal(strings[26]);
                messages.add(strings[131], new ActionMessage(strings[129]));
                request.setAttribute(strings[12], messages);
                return false;
            }
            dao.setConnection(connection);
            dao.update(address, name, Integer.parseInt(port), description, location, contact,
                    category, Integer.parseInt(secondaryPort), zone, group,
                    Integer.parseInt(interval), Byte.parseByte(mode),
                    Byte.parseByte(flag));
        } catch (DbException dbError) {
            logger.fatal(strings[181], dbError);
            messages.add(strings[133], new ActionMessage(strings[15]));
            request.setAttribute(strings[12], messages);
            return false;
        } catch (NumberFormatException formatError) {
            logger.fatal(strings[31], formatError);
            messages.add(strings[133], new ActionMessage(strings[5]));
            request.setAttribute(strings[12], messages);
            return false;
        }
        return true;
    }

    /**
     * Writes a status byte for one device key; the status arrives already typed, so only database
     * failures are handled.
     */
    public static boolean setDeviceStatus(ServletRequest request, String deviceKey, byte status) {
        ActionMessages messages = new ActionMessages();
        try {
            RecordDao dao = new RecordDao();
            Connection connection = (Connection) request.getAttribute(strings[175]);
            if (connection == null) {
                logger.fatal(strings[26]);
                messages.add(strings[131], new ActionMessage(strings[129]));
                request.setAttribute(strings[12], messages);
                return false;
            }
            dao.setConnection(connection);
            dao.updateStatus(deviceKey, status);
        } catch (DbException dbError) {
            logger.fatal(strings[7], dbError);
            messages.add(strings[133], new ActionMessage(strings[15]));
            request.setAttribute(strings[12], messages);
            return false;
        }
        return true;
    }

    /**
     * Passes an already built condition and assignment straight to updateField, so every device
     * matching the condition receives the same value.
     */
    public static boolean setDeviceValue(ServletRequest request, String condition, String value) {
        ActionMessages messages = new ActionMessages();
        try {
            RecordDao dao = new RecordDao();
            Connection connection = (Connection) request.getAttribute(strings[175]);
            if (connection == null) {
                logger.fatal(strings[26]);
                messages.add(strings[131], new ActionMessage(strings[129]));
                request.setAttribute(strings[12], messages);
                return false;
            }
            dao.setConnection(connection);
            dao.updateField(condition, value);
        } catch (DbException dbError) {
            logger.fatal(strings[165], dbError);
            messages.add(strings[133], new ActionMessage(strings[15]));
            request.setAttribute(strings[12], messages);
            return false;
        }
        return true;
    }

    /**
     * Calls deleteRelated with the address text and the numeric id; saveDevice passes the numeric
     * form of the same address as that id.
     */
    public static boolean setDeviceOwner(ServletRequest request, String address, long ownerId) {
        ActionMessages messages = new ActionMessages();
        try {
            RecordDao dao = new RecordDao();
            Connection connection = (Connection) request.getAttribute(strings[175]);
            if (connection == null) {
                logger.fatal(strings[26]);
                messages.add(strings[131], new ActionMessage(strings[129]));
                request.setAttribute(strings[12], messages);
                return false;
            }
            dao.setConnection(connection);
            dao.deleteRelated(address, ownerId);
        } catch (DbException dbError) {
            logger.fatal(strings[169], dbError);
            // A database message containing one particular table text selects a more specific user
            // message; any other database error gets the general one.
            if (dbError.getMessage().indexOf(strings[155]) >= 0) {
                messages.add(strings[133], new ActionMessage(strings[142]));
            } else {
                messages.add(strings[133], new ActionMessage(strings[15]));
            }
            request.setAttribute(strings[12], messages);
            return false;
        }
        return true;
    }

    /**
     * Returns a single condition string. With no address list and every match value empty, it
     * returns one fixed table entry. Otherwise it starts from an empty string and appends clauses
     * in a fixed order: address list, address range, then name, port, description, location,
     * category, secondary port, zone, group, interval, mode and flag. Each filter clause comes
     * from RoutineFormatter.formatCondition with a column entry, the match mode and both bounds.
     * For example, with only name and port filters set, the result is the name clause, a joining
     * entry, then the port clause.
     */
    public static String buildCondition(String addressList, String addressMatch, String addressFrom,
            String addressTo, String nameMatch, String nameFrom, String name, String portMatch, String portFrom,
            String port, String descriptionMatch, String descriptionFrom, String description, String locationMatch,
            String locationFrom, String location, String categoryMatch, String categoryFrom, String category,
            String secondaryPortMatch, String secondaryPortFrom, String secondaryPort, String zoneMatch,
            String zoneFrom, String zone, String groupMatch, String groupFrom, String group, String intervalMatch,
            String intervalFrom, String interval, String modeMatch, String modeFrom, String mode, String flagMatch,
            String flagFrom, String flag) {
        String condition = strings[8];
        if ((addressList.equals(""))
                && (addressMatch.equals(""))
                && (nameMatch.equals(""))
                && (portMatch.equals(""))
                && (descriptionMatch.equals(""))
                && (locationMatch.equals(""))
                && (categoryMatch.equals(""))
                && (secondaryPortMatch.equals(""))
                && (zoneMatch.equals(""))
                && (groupMatch.equals(""))
                && (intervalMatch.equals(""))
                && (modeMatch.equals(""))
                && (flagMatch.equals(""))) {
            return condition;
        }
        // Resetting to empty lets each block below tell whether it adds the first clause or must
        // join onto earlier ones.
        condition = "";
        String addressClause = "";
        String extraClause = "";
        if (!addressList.equals("")) {
            // Each address in the list is wrapped in a table prefix and suffix, and the wrapped
            // terms are joined with their own table entry, so three addresses yield three terms
            // and two joins.
            String[] addresses = addressList.split("");
            for (int index = 0; index < addresses.length; index++) {
                String term = strings[205] + addresses[index] + strings[45];
                if (addressClause.equals("")) {
                    addressClause = term;
                } else {
                    addressClause = addressClause + strings[90] + term;
                }
            }
            addressClause = "" + addressClause + "";
            // The address list clause is the first clause placed into the condition.
            if (condition.equals("")) {
                condition = addressClause;
            } else {
                condition = addressClause + strings[149] + condition + "";
            }
        }
        if (!addressMatch.equals("")) {
            // Unlike the other filters, the address bounds are wrapped in table prefixes and
            // suffixes before formatting, and this clause is joined with a different entry from
            // the one used by the rest.
            String formatted = RoutineFormatter.formatCondition(strings[59], addressMatch,
                    strings[135] + addressFrom + strings[112], strings[157] + addressTo + strings[22]);
            String clause = "" + formatted + "";
            if (condition.equals("")) {
                condition = clause;
            } else {
                condition = condition + strings[240] + clause;
            }
        }
        // The remaining filters all follow one pattern: format the clause, then either take it as
        // the whole condition or append it after the common joining entry.
        if (!nameMatch.equals("")) {
            String formatted = RoutineFormatter.formatCondition(strings[92], nameMatch, nameFrom, name);
            String clause = "" + formatted + "";
            if (condition.equals("")) {
                condition = clause;
            } else {
                condition = condition + strings[167] + clause;
            }
        }
        if (!portMatch.equals("")) {
            String formatted = RoutineFormatter.formatCondition(strings[204], portMatch, portFrom, port);
            String clause = "" + formatted + "";
            if (condition.equals("")) {
                condition = clause;
            } else {
                condition = condition + strings[167] + clause;
            }
        }
        if (!descriptionMatch.equals("")) {
            String formatted = RoutineFormatter.formatCondition(strings[193], descriptionMatch, descriptionFrom,
                    description);
            String clause = "" + formatted + "";
            if (condition.equals("")) {
                condition = clause;
            } else {
                condition = condition + strings[167] + clause;
            }
        }
        if (!locationMatch.equals("")) {
            String formatted = RoutineFormatter.formatCondition(strings[37], locationMatch, locationFrom, location);
            String clause = "" + formatted + "";
            if (condition.equals("")) {
                condition = clause;
            } else {
                condition = condition + strings[167] + clause;
            }
        }
        if (!categoryMatch.equals("")) {
            String formatted = RoutineFormatter.formatCondition(strings[65], categoryMatch, categoryFrom, category);
            String clause = "" + formatted + "";
            if (condition.equals("")) {
                condition = clause;
            } else {
                condition = condition + strings[167] + clause;
            }
        }
        if (!secondaryPortMatch.equals("")) {
            String formatted = RoutineFormatter.formatCondition(strings[84], secondaryPortMatch, secondaryPortFrom,
                    secondaryPort);
            String clause = "" + formatted + "";
            if (condition.equals("")) {
                condition = clause;
            } else {
                condition = condition + strings[167] + clause;
            }
        }
        if (!zoneMatch.equals("")) {
            String formatted = RoutineFormatter.formatCondition(strings[124], zoneMatch, zoneFrom, zone);
            String clause = "" + formatted + "";
            if (condition.equals("")) {
                condition = clause;
            } else {
                condition = condition + strings[167] + clause;
            }
        }
        if (!groupMatch.equals("")) {
            String formatted = RoutineFormatter.formatCondition(strings[29], groupMatch, groupFrom, group);
            String clause = "" + formatted + "";
            if (condition.equals("")) {
                condition = clause;
            } else {
                condition = condition + strings[167] + clause;
            }
        }
        if (!intervalMatch.equals("")) {
            String formatted = RoutineFormatter.formatCondition(strings[81], intervalMatch, intervalFrom, interval);
            String clause = "" + formatted + "";
            if (condition.equals("")) {
                condition = clause;
            } else {
                condition = condition + strings[167] + clause;
            }
        }
        if (!modeMatch.equals("")) {
            String formatted = RoutineFormatter.formatCondition(strings[179], modeMatch, modeFrom, mode);
            String clause = "" + formatted + "";
            if (condition.equals("")) {
                condition = clause;
            } else {
                condition = condition + strings[167] + clause;
            }
        }
        if (!flagMatch.equals("")) {
            String formatted = RoutineFormatter.formatCondition(strings[244], flagMatch, flagFrom, flag);
            String clause = "" + formatted + "";
            if (condition.equals("")) {
                condition = clause;
            } else {
                condition = condition + strings[167] + clause;
            }
        }
        return condition;
    }

    /**
     * Loads one page of devices. Offset and page size are parsed here, and the details map that
     * findPage fills is published on the request only when the query succeeds.
     */
    public static ArrayList<ServerConfig> listDevices(ServletRequest request, String condition, String sortColumn,
            String sortOrder, String offset, String pageSize) {
        ActionMessages messages = new ActionMessages();
        ArrayList<ServerConfig> devices = null;
        HashMap details = new HashMap<>();
        try {
            RecordDao dao = new RecordDao();
            Connection connection = (Connection) request.getAttribute(strings[175]);
            if (connection == null) {
                logger.fatal(strings[26]);
                messages.add(strings[131], new ActionMessage(strings[129]));
                request.setAttribute(strings[12], messages);
                return null;
            }
            dao.setConnection(connection);
            // findPage receives the condition and sort values as given, plus the details map it
            // fills for the view.
            devices = dao.findPage(condition, sortColumn, sortOrder, Integer.parseInt(offset),
                    Integer.parseInt(pageSize), details);
        } catch (DbException dbError) {
            logger.fatal(strings[247], dbError);
            messages.add(strings[133], new ActionMessage(strings[15]));
            request.setAttribute(strings[12], messages);
            return null;
        }
        request.setAttribute(strings[52], details);
        return devices;
    }

    /**
     * Counts the devices matching the condition, returning 0 when the connection is missing or the
     * query fails.
     */
    public static int countDevices(ServletRequest request, String condition) {
        ActionMessages messages = new ActionMessages();
        int count = 0;
        try {
            RecordDao dao = new RecordDao();
            Connection connection = (Connection) request.getAttribute(strings[175]);
            if (connection == null) {
                logger.fatal(strings[26]);
                messages.add(strings[131], new ActionMessage(strings[129]));
                request.setAttribute(strings[12], messages);
                return 0;
            }
            dao.setConnection(connection);
            count = dao.countWhere(condition);
        } catch (DbException dbError) {
            logger.fatal(strings[250], dbError);
            messages.add(strings[133], new ActionMessage(strings[15]));
            request.setAttribute(strings[12], messages);
            return 0;
        }
        return count;
    }

    /**
     * Loads every device matching a source, key field and sort field, without paging, and
     * publishes the details map under its own key on success.
     */
    public static ArrayList<ServerConfig> listDevicesByKey(ServletRequest request,
            String source, String keyField, String sortField) {
        ActionMessages messages = new ActionMessages();
        ArrayList<ServerConfig> devices = null;
        HashMap details = new HashMap<>();
        try {
            RecordDao dao = new RecordDao();
            Connection connection = (Connection) request.getAttribute(strings[175]);
            if (connection == null) {
                logger.fatal(strings[26]);
                messages.add(strings[131], new ActionMessage(strings[129]));
                request.setAttribute(strings[12], messages);
                return null;
            }
            dao.setConnection(connection);
            devices = dao.findAllMatching(source, keyField, sortField, details);
        } catch (DbException dbError) {
            logger.fatal(strings[191], dbError);
            messages.add(strings[133], new ActionMessage(strings[15]));
            request.setAttribute(strings[12], messages);
            return null;
        }
        request.setAttribute(strings[172], details);
        return devices;
    }

    /**
     * Returns the found device's getRetryCount value, and -1 when the connection is missing, the
     * query fails or no device has that id, with a message stored in each of those cases.
     */
    public static int getDeviceKind(ServletRequest request, long id) {
        ActionMessages messages = new ActionMessages();
        ServerConfig device = null;
        try {
            RecordDao dao = new RecordDao();
            Connection connection = (Connection) request.getAttribute(strings[175]);
            if (connection == null) {
                logger.fatal(strings[26]);
                messages.add(strings[131], new ActionMessage(strings[129]));
                request.setAttribute(strings[12], messages);
                return -1;
            }
            dao.setConnection(connection);
            device = dao.findById(id);
        } catch (DbException dbError) {
            logger.fatal(strings[83], dbError);
            messages.add(strings[133], new ActionMessage(strings[15]));
            request.setAttribute(strings[12], messages);
            return -1;
        }
        // A missing device is reported as an error, so -1 always comes with a stored message.
        if (device == null) {
            String notFoundMessage = strings[134];
            messages.add(strings[133], new ActionMessage(strings[77]));
            request.setAttribute(strings[12], messages);
            return -1;
        }
        return device.getRetryCount();
    }

    /**
     * Returns the text that listIds produces for the key, passing it straight through; returns
     * null with a stored message when the connection is missing or the query fails.
     */
    public static String getDeviceDescription(ServletRequest request, String key) {
        ActionMessages messages = new ActionMessages();
        String description = "";
        try {
            RecordDao dao = new RecordDao();
            Connection connection = (Connection) request.getAttribute(strings[175]);
            if (connection == null) {
                logger.fatal(strings[26]);
                messages.add(strings[131], new ActionMessage(strings[129]));
                request.setAttribute(strings[12], messages);
                return null;
            }
            dao.setConnection(connection);
            return dao.listIds(key);
        } catch (DbException dbError) {
            logger.fatal(strings[140], dbError);
            messages.add(strings[133], new ActionMessage(strings[15]));
            request.setAttribute(strings[12], messages);
            return null;
        }
    }

    /**
     * Builds an ordered list of CodeEntry name and value pairs for a report and stores it on the
     * request. It first resolves a value through DeviceLogic.fetch using a table prefix plus the
     * id; an empty result stops with a message and no list is stored.
     */
    public static boolean prepareDeviceReport(ServletRequest request, long id, String name) {
        ActionMessages messages = new ActionMessages();
        // The target comes from a request attribute; missing or empty makes it empty, which later
        // selects a fixed value instead of one built from the target.
        String target = (String) request.getAttribute(strings[210]);
        if ((target == null) || (target.equals(""))) {target = "";}
        ArrayList<CodeEntry> entries = new ArrayList<CodeEntry>();
        String resolved = DeviceLogic.asString(DeviceLogic.fetch(request, strings[125] + id));
        if (resolved.equals("")) {
            messages.add(strings[133], new ActionMessage(strings[249]));
            request.setAttribute(strings[12], messages);
            return false;
        }
        // Each entry is created with 0 as its first argument; the resolved value and the target
        // fill the first two entries.
        entries.add(new CodeEntry(0, strings[184], resolved));
        entries.add(new CodeEntry(0, strings[104], target));
        // The device name is embedded between a table prefix and suffix.
        entries.add(new CodeEntry(0, strings[176], strings[215] + name + strings[50]));
        entries.add(new CodeEntry(0, strings[139], strings[122]));
        // Example: an empty target gives the fixed table value here, while a target gives a table
        // prefix followed by that target.
        entries.add(new CodeEntry(0, strings[227], ((target.equals("")) ? (strings[153]) : (strings[67] + target))));
        entries.add(new CodeEntry(0, strings[102], ""));
        entries.add(new CodeEntry(0, strings[180], strings[16]));
        entries.add(new CodeEntry(0, strings[130], strings[93]));
        entries.add(new CodeEntry(0, strings[177], strings[110]));
        entries.add(new CodeEntry(0, strings[199], strings[173]));
        entries.add(new CodeEntry(0, strings[212], strings[113]));
        entries.add(new CodeEntry(0, strings[146], strings[190]));
        entries.add(new CodeEntry(0, strings[86], strings[121]));
        entries.add(new CodeEntry(0, strings[185], strings[53]));
        entries.add(new CodeEntry(0, strings[170], strings[109]));
        entries.add(new CodeEntry(0, strings[174], strings[126]));
        entries.add(new CodeEntry(0, strings[76], ""));
        entries.add(new CodeEntry(0, strings[57], ""));
        request.setAttribute(strings[68], entries);
        return true;
    }

    /**
     * Finds a device by name and opens a connection to it. An unknown name logs the name, stores a
     * not-found message and returns null without trying to connect.
     */
    public static java.sql.Connection openDeviceConnection(ServletRequest request,
                                                           String name) {
        ActionMessages messages = new ActionMessages();
        ServerConfig device = loadDeviceByName(request, name);
        if (device == null) {
            logger.fatal(strings[88] + name);
            messages.add(strings[133], new ActionMessage(strings[77]));
            request.setAttribute(strings[12], messages);
            return null;
        }
        return connectDevice(request, device);
    }

    /**
     * Opens a new connection from the device's stored host, port, user, password and URL. The
     * connection is not stored anywhere here, so closing it falls to the caller; any exception
     * while opening yields null with a message.
     */
    public static java.sql.Connection connectDevice(ServletRequest request,
                                                    ServerConfig device) {
        ActionMessages messages = new ActionMessages();
        // A null device records a message but does not return here; the following getDbHost call
        // then throws inside the try, so the result is null with both messages stored.
        if (device == null) {
            logger.fatal(strings[211]);
            messages.add(strings[133], new ActionMessage(strings[118]));
            request.setAttribute(strings[12], messages);
        }
        Connection connection = null;
        try {
            connection = com.quadetro.digitoll.db.BaseAction.openConnection(device
                    .getDbHost(), device
                    .getDbPort(), device
                    .getDbUser(), device
                    .getDbPassword(), device.getDbUrl());
        } catch (Exception e) {
            logger.fatal(strings[213], e);
            messages.add(strings[133], new ActionMessage(strings[143]));
            request.setAttribute(strings[12], messages);
            return null;
        }
        return connection;
    }

    /**
     * Holds every attribute key, parameter name, message key and text used above; the static block
     * fills it once, before any method can run.
     */
    private static final String[] strings;

    static {
        // Room for 252 entries, matching the highest index used above, 251.
        String[] decoded = new String[252];
        int count = 0;
        String encoded = "";
        // Reader state: each chunk's length is read from the character that follows the previous
        // chunk, and the first length is given here.
        int encodedLength = "".length();
        char chunkLength = '\b';
        int index = -1;
        // the table is stored as two segments, decoded with the keys 13 and 10
        segments: while (true) {
            // The first segment is read with key 13; when it ends, the inner loop switches to key
            // 10 for the second segment.
            int key = 13;
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            int segment = -1;
            while (true) {
                // Each chunk goes through decodeChars and then decryptString, and the result is
                // stored at the next free table index.
                String value = decryptString(key, decodeChars(chunk));
                switch (segment) {
                // Segment 0 is the second segment; once its last chunk is stored, the filled table
                // is assigned and both loops end.
                case 0:
                    decoded[count++] = value;
                    if ((index += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(index);
                        break;
                    }
                    strings = decoded;
                    break segments;
                // While the first segment still has chunks, control returns to the outer loop for
                // the next one; at its end the reader state is reset to the second segment.
                default:
                    decoded[count++] = value;
                    if ((index += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(index);
                        continue segments;
                    }
                    encoded = "";
                    encodedLength = "".length();
                    chunkLength = '-';
                    index = -1;
                    break;
                }
                // The second segment's first chunk is taken here, and later chunks of that segment
                // are read by the case 0 path within this inner loop.
                key = 10;
                index++;
                chunk = encoded.substring(index, index + chunkLength);
                segment = 0;
            }
        }
    }

    /**
     * Returns the chunk as a char array; only a single-character chunk gets one extra XOR with a
     * fixed value on its only character.
     */
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x68);
        }
        return chars;
    }

    /**
     * XORs each character with the key combined with a position mask. The masks repeat every seven
     * characters, so position 8 uses the same mask as position 1, and positions 0 and 7 share one
     * as well.
     */
    private static String decryptString(int key, char[] chars) {
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            int mask;
            switch (index % 7) {
            case 0:
                mask = 106;
                break;
            case 1:
                mask = 124;
                break;
            case 2:
                mask = 81;
                break;
            case 3:
                mask = 63;
                break;
            case 4:
                mask = 45;
                break;
            case 5:
                mask = 62;
                break;
            default:
                mask = 104;
                break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        // Interning returns the canonical instance for this text; the comparisons in this class
        // use equals and so do not depend on it.
        return new String(chars).intern();
    }
}
