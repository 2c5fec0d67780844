package com.quadetro.netflow.device;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.dao2.ReportRequests2;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.InputValidator;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.dao2.CodeEntry;
import com.quadetro.netflow.dao2.FlowDbHelper;

/**
 * This helper is the controller of the device query use case. It validates the
 * input parameters, calls the device dao, and compiles related POJO beans.
 * 
 */

public class DeviceQueryHelper {

	private static Logger logger;

	// Request keys and message keys, decoded once at class load
	private static final String[] strings;

	static {
		String[] table = new String[155];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u000e';
		int offset = -1;
		outer: while (true) {
			int key = 37;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int pass = -1;
			while (true) {
				String decoded = decode(key, unmask(chunk));
				switch (pass) {
				case 0:
					table[count++] = decoded;
					if ((offset += chunkLength) < packedLength) {
						chunkLength = packed.charAt(offset);
						break;
					}
					break outer;
				default:
					table[count++] = decoded;
					if ((offset += chunkLength) < packedLength) {
						chunkLength = packed.charAt(offset);
						continue outer;
					}
					packed = "";
					packedLength = "".length();
					chunkLength = '\u0005';
					offset = -1;
					break;
				}
				key = 64;
				offset++;
				chunk = packed.substring(offset, offset + chunkLength);
				pass = 0;
			}
		}
		strings = table;
		logger = LogManager.getLogger(DeviceQueryHelper.class.getName());
	}

	/**
	 * Validates the query parameters submitted in a request. Calls appropriate
	 * dao methods.
	 * 
	 * @param request
	 *            the servlet request
	 * 
	 * @return true iff successful
	 */

	public static boolean checkDeviceRequest(ServletRequest request) {

		ActionMessages errors = new ActionMessages();
		int debugLevel = NetflowEvent.getDebugLevel();

		// Initial settings

		String channelIdField1 = "";
		String channelIdField2 = "";
		String channelIdField3 = "";
		String channelIdField4 = "";
		String privilegedCommunityField1 = "";
		String privilegedCommunityField2 = "";
		String privilegedCommunityField3 = "";
		String dns1Field1 = "";
		String dns1Field2 = "";
		String dns1Field3 = "";
		String dns2Field1 = "";
		String dns2Field2 = "";
		String dns2Field3 = "";

		// Get request parameters

		String channelIdValue = request.getParameter(strings[35]);
		if (channelIdValue != null && !channelIdValue.equals("")) {
			String[] fields = channelIdValue.split("", 4);
			if (fields.length >= 4) {
				channelIdField1 = fields[0].trim();
				channelIdField2 = fields[1].trim();
				channelIdField3 = fields[2].trim();
				channelIdField4 = fields[3].trim();
			}
		}

		String nicknameField1 = request.getParameter(strings[42]);
		if (nicknameField1 == null) {
			nicknameField1 = "";
		}

		String nicknameField2 = request.getParameter(strings[50]);
		if (nicknameField2 == null) {
			nicknameField2 = "";
		}

		String nicknameField3 = request.getParameter(strings[99]);
		if (nicknameField3 == null) {
			nicknameField3 = "";
		}

		String privilegedCommunityValue = request.getParameter(strings[59]);
		if (privilegedCommunityValue != null
				&& !privilegedCommunityValue.equals("")) {
			String[] fields = privilegedCommunityValue.split("", 3);
			if (fields.length >= 3) {
				privilegedCommunityField1 = fields[0].trim();
				privilegedCommunityField2 = fields[1].trim();
				privilegedCommunityField3 = fields[2].trim();
			}
		}

		String dns1Value = request.getParameter(strings[86]);
		if (dns1Value != null && !dns1Value.equals("")) {
			String[] fields = dns1Value.split("", 3);
			if (fields.length >= 3) {
				dns1Field1 = fields[0].trim();
				dns1Field2 = fields[1].trim();
				dns1Field3 = fields[2].trim();
			}
		}

		String dns2Value = request.getParameter(strings[90]);
		if (dns2Value != null && !dns2Value.equals("")) {
			String[] fields = dns2Value.split("", 3);
			if (fields.length >= 3) {
				dns2Field1 = fields[0].trim();
				dns2Field2 = fields[1].trim();
				dns2Field3 = fields[2].trim();
			}
		}

		String channelIdViolations = request.getParameter(strings[13]);
		if (channelIdViolations == null) {
			channelIdViolations = "";
		}

		String sortColumnValue = request.getParameter(strings[134]);
		if (sortColumnValue == null || sortColumnValue.equals("")) {
			sortColumnValue = strings[35];
		}

		String sortOrderValue = request.getParameter(strings[79]);
		if (sortOrderValue == null || sortOrderValue.equals("")) {
			sortOrderValue = strings[96];
		}

		String pageNumberValue = request.getParameter(strings[36]);
		if (pageNumberValue == null || pageNumberValue.equals("")) {
			pageNumberValue = "";
		}

		String pageSizeValue = request.getParameter(strings[91]);
		if (pageSizeValue == null || pageSizeValue.equals("")) {
			pageSizeValue = strings[74];
		}

		String actionValue = request.getParameter(strings[80]);
		if (actionValue == null || actionValue.equals("")) {
			actionValue = strings[141];
		}
		request.setAttribute(strings[54], actionValue);

		String modeValue = request.getParameter(strings[53]);
		if (modeValue == null || modeValue.equals("")) {
			modeValue = strings[69];
		}

		if (modeValue.equals(strings[68])) {
			int maxValue = 65535;

			if (!RangeValidator.checkRange(pageNumberValue, 0, maxValue).equals("")) {
				errors.add(strings[81], new ActionMessage(strings[2]));
				request.setAttribute(strings[10], errors);
				return false;
			}

			if (!RangeValidator.checkRange(pageSizeValue, 0, 9999).equals("")) {
				errors.add(strings[43], new ActionMessage(strings[94]));
				request.setAttribute(strings[10], errors);
				return false;
			}

			if (!RangeValidator.checkRange(channelIdField2, 0, maxValue).equals("")
					|| !RangeValidator.checkRange(channelIdField3, 0, maxValue).equals("")
					|| !RangeValidator.checkRange(channelIdField4, 0, maxValue).equals("")) {
				errors.add(strings[35], new ActionMessage(strings[89]));
				request.setAttribute(strings[10], errors);
				return false;
			}
			int channelId = Integer.parseInt(channelIdField4);

			if (actionValue.equals(strings[16]) || actionValue.equals(strings[46])) {
				if (nicknameField3.equals("")) {
					errors.add(strings[19], new ActionMessage(strings[47]));
					request.setAttribute(strings[10], errors);
					return false;
				}

				if (InputValidator.containsSpecialChar(nicknameField3)) {
					errors.add(strings[37], new ActionMessage(strings[3]));
					request.setAttribute(strings[10], errors);
					return false;
				}
			}

			if (actionValue.equals(strings[101]) && channelId == 1) {
				errors.add(strings[35], new ActionMessage(strings[122]));
				request.setAttribute(strings[10], errors);
				return false;
			}

			int minValue = 0;
			if (actionValue.equals(strings[26]) || actionValue.equals(strings[140])) {
				minValue = 1;
			}

			if (!RangeValidator.checkRange(privilegedCommunityField2, 0, maxValue).equals("")
					|| !RangeValidator.checkRange(privilegedCommunityField3, minValue, maxValue).equals("")) {
				errors.add(strings[64], new ActionMessage(strings[14]));
				request.setAttribute(strings[10], errors);
				return false;
			}
			int privilegedCommunityNumber = Integer.parseInt(privilegedCommunityField3);

			if (!RangeValidator.checkRange(dns1Field2, 0, maxValue).equals("")
					|| !RangeValidator.checkRange(dns1Field3, minValue, maxValue).equals("")) {
				errors.add(strings[30], new ActionMessage(strings[63]));
				request.setAttribute(strings[10], errors);
				return false;
			}
			int dns1Number = Integer.parseInt(dns1Field3);

			if (!RangeValidator.checkRange(dns2Field2, 0, maxValue).equals("")
					|| !RangeValidator.checkRange(dns2Field3, minValue, maxValue).equals("")) {
				errors.add(strings[120], new ActionMessage(strings[56]));
				request.setAttribute(strings[10], errors);
				return false;
			}
			int dns2Number = Integer.parseInt(dns2Field3);

			actions: {
				if (actionValue.equals(strings[23])) {
					if (!addRecord(request, channelId, nicknameField3,
							privilegedCommunityNumber, dns1Number, dns2Number)) {
						return false;
					}

					int newChannelId = 0;
					ChannelInfo channel = loadDeviceByName(request, nicknameField3);
					if (channel != null) {
						newChannelId = channel.getChannelId();
					}
					if (newChannelId <= 0) {
						return false;
					}

					if (channelIdViolations.equals("")) {
						channelIdViolations = "" + newChannelId;
						if (debugLevel != 0) {
							channelIdViolations = channelIdViolations + "" + newChannelId;
						}
					} else {
						channelIdViolations = channelIdViolations + "" + newChannelId;
					}

					channelIdField4 = "";
					nicknameField3 = "";
					if (debugLevel == 0) {
						break actions;
					}
				}

				if (actionValue.equals(strings[140])) {
					if (!updateRecord(request, channelId, nicknameField3,
							privilegedCommunityNumber, dns1Number, dns2Number)) {
						return false;
					}
					break actions;
				}

				if (actionValue.equals(strings[22])) {
					if (!removeRecord(request, channelId)) {
						return false;
					}

					channelIdField4 = "";
					nicknameField3 = "";
					if (debugLevel == 0) {
						break actions;
					}
				}

				if (actionValue.equals(strings[149])) {
					if (!showDetail(request, channelId, nicknameField3)) {
						return false;
					}
					return true;
				}
			}
		}

		String filterCondition = buildCondition(channelIdViolations,
				channelIdField1, channelIdField2, channelIdField3,
				nicknameField1, nicknameField2, nicknameField3,
				privilegedCommunityField1, privilegedCommunityField2,
				privilegedCommunityField3, dns1Field1, dns1Field2, dns1Field3,
				dns2Field1, dns2Field2, dns2Field3);

		// Page

		ArrayList<RecordAttribute> pageRecords = queryPagedRecords(
				request,
				new Hashtable<String, RecordAttribute>(),
				filterCondition,
				sortColumnValue,
				sortOrderValue,
				pageNumberValue,
				pageSizeValue);
		if (pageRecords == null) {
			return false;
		}
		request.setAttribute(strings[103], pageRecords);

		// Page count

		int pageTotal = countRecords(request, filterCondition);
		request.setAttribute(strings[92], pageTotal + "");

		ArrayList queueNames = ReportRequests2.listRecords(
				request,
				strings[15],
				strings[18],
				strings[83],
				"",
				strings[116]);
		if (queueNames == null) {
			return false;
		}
		request.setAttribute(strings[27], queueNames);

		// Refresh field values in the display.

		request.setAttribute(strings[133], channelIdField1);
		request.setAttribute(strings[104], channelIdField2);
		request.setAttribute(strings[60], channelIdField3);
		request.setAttribute(strings[7], channelIdField4);
		request.setAttribute(strings[87], nicknameField1);
		request.setAttribute(strings[85], nicknameField2);
		request.setAttribute(strings[152], nicknameField3);
		request.setAttribute(strings[131], privilegedCommunityField1);
		request.setAttribute(strings[113], privilegedCommunityField2);
		request.setAttribute(strings[38], privilegedCommunityField3);
		request.setAttribute(strings[143], dns1Field1);
		request.setAttribute(strings[8], dns1Field2);
		request.setAttribute(strings[12], dns1Field3);
		request.setAttribute(strings[66], dns2Field1);
		request.setAttribute(strings[125], dns2Field2);
		request.setAttribute(strings[151], dns2Field3);
		request.setAttribute(strings[81], pageNumberValue);
		request.setAttribute(strings[20], pageSizeValue);
		request.setAttribute(strings[24], channelIdViolations);
		request.setAttribute(strings[9], sortColumnValue);
		request.setAttribute(strings[71], sortOrderValue);
		request.setAttribute(strings[53], modeValue);
		return true;
	}// checkDeviceRequest()

	/**
	 * Loads a Device bean by name.
	 * 
	 * @param request
	 *            the servlet request
	 * @param channelNickname
	 *            the channel nickname to look for
	 * 
	 * @return the device bean found
	 */

	public static ChannelInfo loadDeviceByName(ServletRequest request,
			String channelNickname) {

		ActionMessages errors = new ActionMessages();

		ChannelInfo device;

		try {
			DeviceDao4 deviceDao = new DeviceDao4();
			Connection conn = (Connection) request
					.getAttribute(strings[57]);
			if (conn == null) {
				logger.fatal(strings[17]);
				errors.add(strings[128], new ActionMessage(
						strings[62]));
				request.setAttribute(strings[10], errors);
				return null;
			}
			deviceDao.setConnection(conn);
			device = deviceDao.findByName(channelNickname);
		} catch (DbException e) {
			logger.fatal(strings[28], e);
			errors.add(strings[111],
					new ActionMessage(
							strings[150]));
			request.setAttribute(strings[10], errors);

			return null;
		}

		if (device == null) {
			errors.add(strings[107],
					new ActionMessage(
							strings[88]));
			request.setAttribute(strings[10], errors);

			return null;
		}

		return device;
	}

	/**
	 * Gets one Device bean by channelId.
	 * 
	 * @param request
	 *            the servlet request
	 * @param channelIdStr
	 *            the channelId to look for
	 * 
	 * @return the bean found
	 */

	public static ChannelInfo loadDeviceById(ServletRequest request,
			String channelIdStr) {

		ActionMessages errors = new ActionMessages();

		ChannelInfo device;

		try {
			int channelId = Integer.parseInt(channelIdStr);
			DeviceDao4 deviceDao = new DeviceDao4();
			Connection conn = (Connection) request
					.getAttribute(strings[57]);
			if (conn == null) {
				logger.fatal(strings[17]);
				errors.add(strings[128], new ActionMessage(
						strings[62]));
				request.setAttribute(strings[10], errors);
				return null;
			}
			deviceDao.setConnection(conn);
			device = deviceDao.findById(channelId);
		} catch (NumberFormatException e) {
			logger.fatal(strings[29]
					+ channelIdStr, e);
			errors.add(strings[111],
					new ActionMessage(
							strings[77]));
			request.setAttribute(strings[10], errors);

			return null;
		} catch (DbException e) {
			logger.fatal(strings[136], e);
			errors.add(strings[111],
					new ActionMessage(
							strings[150]));
			request.setAttribute(strings[10], errors);

			return null;
		}

		if (device == null) {
			errors.add(
					strings[35],
					new ActionMessage(
							strings[31]));
			request.setAttribute(strings[10], errors);
		}

		return device;
	}

	/**
	 * Adds a Device bean.
	 * 
	 * @param request
	 *            the servlet request
	 * @param channelId
	 *            the channelId
	 * @param channelNickname
	 *            the channel nickname
	 * @param privilegedCommunityNumber
	 *            first value
	 * @param dns1Number
	 *            second value
	 * @param dns2Number
	 *            third value
	 * 
	 * @return true iff successful
	 */

	public static boolean addRecord(ServletRequest request,
			int channelId,
			String channelNickname,
			int privilegedCommunityNumber,
			int dns1Number,
			int dns2Number) {

		ActionMessages errors = new ActionMessages();

		String strictModeValue = (String) request.getAttribute(strings[148]);
		if (strictModeValue == null || strictModeValue.equals("")) {
			strictModeValue = "";
		}

		try {
			int strictMode = Integer.parseInt(strictModeValue);
			DeviceDao4 deviceDao = new DeviceDao4();
			Connection conn = (Connection) request
					.getAttribute(strings[57]);
			if (conn == null) {
				logger.fatal(strings[17]);
				errors.add(strings[128], new ActionMessage(
						strings[62]));
				request.setAttribute(strings[10], errors);
				return false;
			}
			deviceDao.setConnection(conn);
			deviceDao.setStrictMode(strictMode);
			deviceDao.insertDevice(channelId, channelNickname,
					privilegedCommunityNumber, dns1Number,
					dns2Number);
			return true;
		} catch (DbException e) {
			logger.fatal(strings[119], e);
			errors.add(strings[111],
					new ActionMessage(strings[58]));
			request.setAttribute(strings[10], errors);
			return false;
		} catch (NumberFormatException e) {
			logger.fatal(strings[132], e);
			errors.add(
					strings[0],
					new ActionMessage(
							strings[76]));
			request.setAttribute(strings[10], errors);
			return false;
		}
	}

	/**
	 * Updates a Device bean.
	 * 
	 * @param request
	 *            the servlet request
	 * @param channelId
	 *            the channelId
	 * @param channelNickname
	 *            the channel nickname
	 * @param privilegedCommunityNumber
	 *            first value
	 * @param dns1Number
	 *            second value
	 * @param dns2Number
	 *            third value
	 * 
	 * @return true iff successful
	 */

	public static boolean updateRecord(ServletRequest request,
			int channelId,
			String channelNickname,
			int privilegedCommunityNumber,
			int dns1Number,
			int dns2Number) {

		ActionMessages errors = new ActionMessages();

		String strictModeValue = (String) request.getAttribute(strings[0]);
		if (strictModeValue == null || strictModeValue.equals("")) {
			strictModeValue = "";
		}

		try {
			int strictMode = Integer.parseInt(strictModeValue);
			DeviceDao4 deviceDao = new DeviceDao4();
			Connection conn = (Connection) request
					.getAttribute(strings[57]);
			if (conn == null) {
				logger.fatal(strings[17]);
				errors.add(strings[128], new ActionMessage(
						strings[62]));
				request.setAttribute(strings[10], errors);
				return false;
			}
			deviceDao.setConnection(conn);
			deviceDao.setStrictMode(strictMode);
			deviceDao.updateDevice(channelId,
					channelNickname, privilegedCommunityNumber,
					dns1Number, dns2Number);
			return true;
		} catch (DbException e) {
			logger.fatal(strings[126], e);
			errors.add(strings[111],
					new ActionMessage(
							strings[150]));
			request.setAttribute(strings[10], errors);
			return false;
		} catch (NumberFormatException e) {
			logger.fatal(strings[51], e);
			errors.add(
					strings[0],
					new ActionMessage(
							strings[146]));
			request.setAttribute(strings[10], errors);
			return false;
		}
	}

	/**
	 * Removes a Device bean.
	 * 
	 * @param request
	 *            the servlet request
	 * @param channelId
	 *            the channel id to remove
	 * 
	 * @return true iff successful
	 */

	public static boolean removeRecord(ServletRequest request, int channelId) {

		ActionMessages errors = new ActionMessages();

		String strictModeValue = (String) request.getAttribute(strings[0]);
		if (strictModeValue == null || strictModeValue.equals("")) {
			strictModeValue = "";
		}

		if (!FlowDbHelper
				.updateName(request, strings[145]
						+ channelId + "")) {
			return false;
		}

		try {
			int strictMode = Integer.parseInt(strictModeValue);
			DeviceDao4 deviceDao = new DeviceDao4();
			Connection conn = (Connection) request
					.getAttribute(strings[57]);
			if (conn == null) {
				logger.fatal(strings[17]);
				errors.add(strings[128], new ActionMessage(
						strings[62]));
				request.setAttribute(strings[10], errors);
				return false;
			}
			deviceDao.setConnection(conn);
			deviceDao.setStrictMode(strictMode);
			deviceDao.deleteDevice(channelId);
			return true;
		} catch (DbException e) {
			logger.fatal(strings[44], e);
			errors.add(
					strings[111],
					new ActionMessage(
							strings[154]));
			request.setAttribute(strings[10], errors);
			return false;
		} catch (NumberFormatException e) {
			logger.fatal(strings[115], e);
			errors.add(
					strings[0],
					new ActionMessage(
							strings[146]));
			request.setAttribute(strings[10], errors);
			return false;
		}
	}

	/**
	 * Builds the filter condition from the query fields submitted in the
	 * request.
	 * 
	 * @return the filter condition
	 */

	public static String buildCondition(
			String channelIdList,
			String channelIdField1,
			String channelIdField2,
			String channelIdField3,
			String nicknameField1,
			String nicknameField2,
			String nicknameField3,
			String privilegedCommunityField1,
			String privilegedCommunityField2,
			String privilegedCommunityField3,
			String dns1Field1,
			String dns1Field2,
			String dns1Field3,
			String dns2Field1,
			String dns2Field2,
			String dns2Field3) {

		int traceLevel = NetflowEvent.getDebugLevel();
		String filterCondition = strings[118];

		if (channelIdList.equals("")
				&& channelIdField1.equals("")
				&& nicknameField1.equals("")
				&& privilegedCommunityField1.equals("")
				&& dns1Field1.equals("")
				&& dns2Field1.equals("")) {
			return filterCondition;
		}

		filterCondition = "";
		String channelRequestCondition = "";
		boolean fieldEmpty;

		// Joins the listed channel ids into one condition
		idList: {
			if (!channelIdList.equals("")) {
				String[] fields = channelIdList.split("");
				for (int i = 0; i < fields.length; i++) {
					fieldEmpty = channelRequestCondition.equals("");
					if (traceLevel == 0) {
						break idList;
					}
					String channelIdText = fields[i].trim();
					if (!isChannelId(channelIdText)) {
						continue;
					}
					if (fieldEmpty) {
						channelRequestCondition = strings[135] + channelIdText;
					} else {
						channelRequestCondition = channelRequestCondition
								+ strings[45] + channelIdText;
					}
				}
				channelRequestCondition = "" + channelRequestCondition + "";
			}
			fieldEmpty = channelIdField1.equals("");
		}

		if (!fieldEmpty) {
			String rangeCondition = "" + RoutineFormatter.formatRange(
					strings[117], channelIdField1, channelIdField2,
					channelIdField3) + "";
			if (filterCondition.equals("")) {
				filterCondition = rangeCondition;
				if (traceLevel == 0) {
					filterCondition = filterCondition + strings[11] + rangeCondition;
				}
			} else {
				filterCondition = filterCondition + strings[11] + rangeCondition;
			}
		}

		if (!nicknameField1.equals("")) {
			String rangeCondition = "" + RoutineFormatter.formatRange(
					strings[75], nicknameField1, nicknameField2,
					nicknameField3) + "";
			if (filterCondition.equals("")) {
				filterCondition = rangeCondition;
				if (traceLevel == 0) {
					filterCondition = filterCondition + strings[33] + rangeCondition;
				}
			} else {
				filterCondition = filterCondition + strings[33] + rangeCondition;
			}
		}

		if (!privilegedCommunityField1.equals("")) {
			String rangeCondition = "" + RoutineFormatter.formatRange(
					strings[6], privilegedCommunityField1,
					privilegedCommunityField2, privilegedCommunityField3) + "";
			if (filterCondition.equals("")) {
				filterCondition = rangeCondition;
				if (traceLevel == 0) {
					filterCondition = filterCondition + strings[33] + rangeCondition;
				}
			} else {
				filterCondition = filterCondition + strings[33] + rangeCondition;
			}
		}

		if (!dns1Field1.equals("")) {
			String rangeCondition = "" + RoutineFormatter.formatRange(
					strings[109], dns1Field1, dns1Field2, dns1Field3) + "";
			if (filterCondition.equals("")) {
				filterCondition = rangeCondition;
				if (traceLevel == 0) {
					filterCondition = filterCondition + strings[33] + rangeCondition;
				}
			} else {
				filterCondition = filterCondition + strings[33] + rangeCondition;
			}
		}

		if (!dns2Field1.equals("")) {
			String rangeCondition = "" + RoutineFormatter.formatRange(
					strings[93], dns2Field1, dns2Field2, dns2Field3) + "";
			if (filterCondition.equals("")) {
				filterCondition = rangeCondition;
				if (traceLevel == 0) {
					filterCondition = filterCondition + strings[33] + rangeCondition;
				}
			} else {
				filterCondition = filterCondition + strings[33] + rangeCondition;
			}
		}

		if (channelRequestCondition.equals("")) {
			return filterCondition;
		}
		if (filterCondition.equals("")) {
			filterCondition = channelRequestCondition;
			if (traceLevel != 0) {
				return filterCondition;
			}
		}
		filterCondition = channelRequestCondition
				+ strings[48]
				+ filterCondition + "";
		return filterCondition;
	}// buildCondition()

	/**
	 * Lists all the Device beans with a given set of attributes.
	 * 
	 * @param request
	 *            the servlet request
	 * 
	 * @return the list of loaded beans
	 */

	public static ArrayList<ChannelInfo> queryRecords(
			ServletRequest request,
			Hashtable filterFields,
			String filterCondition,
			String sortColumnValue,
			String sortOrderValue
			) {

		ActionMessages errors = new ActionMessages();

		Hashtable filterValues = new Hashtable<>();
		ArrayList devices;

		try {
			DeviceDao4 deviceDao = new DeviceDao4();
			Connection conn = (Connection) request
					.getAttribute(strings[73]);
			if (conn == null) {
				logger.fatal(strings[97]);
				errors.add(strings[98], new ActionMessage(
						strings[127]));
				request.setAttribute(strings[32], errors);
				return null;
			}
			deviceDao.setConnection(conn);
			devices = deviceDao.queryDevices(filterFields,
					filterCondition,
					sortColumnValue,
					sortOrderValue,
					filterValues);
		} catch (DbException e) {
			logger.fatal(strings[82], e);
			errors.add(strings[95],
					new ActionMessage(
							strings[67]));
			request.setAttribute(strings[10], errors);

			return null;
		}

		request.setAttribute(strings[40], filterValues);

		return devices;
	}// queryRecords()

	/**
	 * Lists a page's worth of Device beans with a given set of attributes.
	 * 
	 * @param request
	 *            the servlet request
	 * @param pageNumberStr
	 *            the current page number
	 * @param pageSizeStr
	 *            the current page size
	 * 
	 * @return the list of loaded beans
	 */

	public static ArrayList<RecordAttribute> queryPagedRecords(
			ServletRequest request,
			Hashtable<String, RecordAttribute> filterFields,
			String filterCondition,
			String sortColumnValue,
			String sortOrderValue,
			String pageNumberStr,
			String pageSizeStr) {

		ActionMessages errors = new ActionMessages();

		try {
			DeviceDao4 deviceDao = new DeviceDao4();
			Connection conn = (Connection) request
					.getAttribute(strings[57]);
			if (conn == null) {
				logger.fatal(strings[17]);
				errors.add(strings[128], new ActionMessage(
						strings[62]));
				request.setAttribute(strings[10], errors);
				return null;
			}
			deviceDao.setConnection(conn);
			return deviceDao.queryDetails(
					filterFields,
					filterCondition,
					sortColumnValue,
					sortOrderValue,
					Integer.parseInt(pageNumberStr),
					Integer.parseInt(pageSizeStr));
		} catch (DbException e) {
			logger.fatal(strings[49], e);
			errors.add(strings[111],
					new ActionMessage(
							strings[150]));
			request.setAttribute(strings[10], errors);
			return null;
		}
	}

	/**
	 * Counts the channels selected by the filter formed by the parameters
	 * submitted in the request.
	 * 
	 * @param request
	 *            the servlet request
	 * @param filterCondition
	 *            the filter condition
	 * 
	 * @return the record count
	 */

	public static int countRecords(ServletRequest request,
			String filterCondition) {

		ActionMessages errors = new ActionMessages();

		try {
			DeviceDao4 deviceDao = new DeviceDao4();
			Connection conn = (Connection) request
					.getAttribute(strings[57]);
			if (conn == null) {
				logger.fatal(strings[17]);
				errors.add(strings[128], new ActionMessage(
						strings[62]));
				request.setAttribute(strings[10], errors);
				return 0;
			}
			deviceDao.setConnection(conn);
			return deviceDao.countByName(filterCondition);
		} catch (DbException e) {
			logger.fatal(strings[39], e);
			errors.add(strings[111],
					new ActionMessage(
							strings[150]));
			request.setAttribute(strings[10], errors);
			return 0;
		}
	}

	/**
	 * Display all the attributes of a device bean.
	 * 
	 * @param request
	 *            the servlet request
	 * @param channelId
	 *            the device channel id
	 * @param channelNickname
	 *            the device channel nickname
	 * 
	 * @return true
	 */

	public static boolean showDetail(ServletRequest request,
			int channelId,
			String channelNickname) {

		ArrayList partList = new ArrayList<>();

		partList.add(new CodeEntry(
				0,
				strings[124],
				strings[70] + channelNickname
						+ strings[142]));

		partList.add(new CodeEntry(
				0,
				strings[52],
				strings[4] + channelId
						+ strings[153]));

		fillDetailItems(request, partList);

		request.setAttribute(strings[138], partList);

		return true;
	}// showDetail()

	/**
	 * Appends the detail entries for a device to the list.
	 * 
	 * @param request
	 *            the servlet request
	 * @param partList
	 *            the list to fill
	 */

	public static void fillDetailItems(ServletRequest request,
			ArrayList partList) {

		String pageSize1 = (String) request.getAttribute(strings[34]);
		if (pageSize1 == null || pageSize1.equals("")) {
			pageSize1 = "";
		}
		int pageSize1Value = Integer.parseInt(pageSize1);

		String pageSize = (String) request.getAttribute(strings[105]);
		if (pageSize == null || pageSize.equals("")) {
			pageSize = "";
		}
		Integer.parseInt(pageSize);

		partList.add(new CodeEntry(0, strings[84],
				pageSize1Value + "" + pageSize));

		partList.add(new CodeEntry(0, strings[108], strings[1]));

		partList.add(new CodeEntry(0, strings[78], strings[100]));

		partList.add(new CodeEntry(0, strings[110], strings[123]));

		partList.add(new CodeEntry(0, strings[114], strings[55]));

		partList.add(new CodeEntry(0, strings[25], strings[121]));

		partList.add(new CodeEntry(0, strings[65], strings[72]));

		partList.add(new CodeEntry(0, strings[144], strings[147]));

		partList.add(new CodeEntry(0, strings[106], strings[5]));

		partList.add(new CodeEntry(0, strings[129], strings[137]));

		partList.add(new CodeEntry(0, strings[130], strings[41]));

		partList.add(new CodeEntry(0, strings[102], strings[61]));

		partList.add(new CodeEntry(0, strings[21], ""));

		partList.add(new CodeEntry(0, strings[139], ""));
	}

	private static boolean isChannelId(String value) {
		if (value.isEmpty()) {
			return false;
		}
		for (int index = 0; index < value.length(); index++) {
			char c = value.charAt(index);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	private static char[] unmask(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x66;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 80;
				break;
			case 1:
				mask = 105;
				break;
			case 2:
				mask = 42;
				break;
			case 3:
				mask = 94;
				break;
			case 4:
				mask = 45;
				break;
			case 5:
				mask = 45;
				break;
			default:
				mask = 102;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
