package com.quadetro.netflow.dao2;

import com.quadetro.netflow.device.DeviceLogic;
import com.quadetro.netflow.device.DeviceRequestHandler;
import com.quadetro.netflow.dao.ReportGenerator;
import com.quadetro.netflow.upload.PageSetup;
import com.quadetro.digitoll.db.BaseAction;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.dao5.DeviceFormAction;
import com.quadetro.digitoll.dao5.ServerConfig;
import com.quadetro.digitoll.dao6.FlowRecordLoader;
import com.quadetro.digitoll.auth.ReportData;
import com.quadetro.digitoll.records.AddressSegment;
import com.quadetro.netflow.dao.FlowQueries;
import com.quadetro.digitoll.validation.RangeValidator;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.TimeZone;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * ReportHandler prepares the request attributes used by the flow record
 * report page.
 */

public class ReportHandler {
	private static Logger logger;

	private static final String[] strings;

	/**
	 * Reads the report filter fields from the request, runs the requested
	 * action and stores the results as request attributes.
	 */

	public static boolean prepareReport (ServletRequest request) {
		boolean isDebug = FlowRecord2.isDebugEnabled ();
		ActionMessages actionMessages = new ActionMessages ();
		String debugString = (String) request.
			getAttribute (strings [29]);

		if (debugString == null || debugString.equals (""))
			debugString = "";

		String action = request.getParameter (strings [155]);

		if (action == null || action.equals (""))
			action = strings [149];

		request.setAttribute (strings [110],
			action);

		String deviceParam, idFilter;

		String host, zone, port, portOp, protocol, protoOp,
			packetToss, packetTossOp,
			sortOp, orderOp;

		// The fields come from the request attributes for one
		// action and from the request parameters otherwise.

		readFields: {
			if (action.equals (strings [168])) {
				deviceParam = (String) request.
					getAttribute (strings [51]);
				idFilter = (String) request.getAttribute (strings
					[193]);

				host = (String) request.getAttribute (strings [87]);
				zone = (String) request.getAttribute (strings [92]);
				port = (String) request.getAttribute (strings [178]);
				portOp = (String) request.getAttribute (strings [26]);
				protocol = (String) request.getAttribute (strings
					[109]);
				protoOp = (String) request.getAttribute (strings [94]);
				packetToss = (String) request.getAttribute (strings
					[182]);
				packetTossOp = (String) request.
					getAttribute (strings [170]);
				sortOp = (String) request.getAttribute (strings [189]);
				orderOp = (String) request.
					getAttribute (strings [34]);

				if (isDebug) {
					break readFields;
				}
			}

			deviceParam = request.getParameter (strings [199]);
			idFilter = request.getParameter (strings [10]);

			host = request.getParameter (strings [55]);
			zone = request.getParameter (strings [57]);
			port = request.getParameter (strings [82]);
			portOp = request.getParameter (strings [75]);
			protocol = request.getParameter (strings [47]);
			protoOp = request.getParameter (strings [70]);
			packetToss = request.getParameter (strings [136]);
			packetTossOp = request.getParameter (strings [2]);
			sortOp = request.getParameter (strings [201]);
			orderOp = request.getParameter (strings [132]);
		}

		long queryDeviceId = -1L;
		String deviceKind = "";
		String deviceAddress = strings [120];
		String deviceName = strings [124];

		if (deviceParam != null && !deviceParam.equals ("")) {
			String [] deviceParts = deviceParam.split ("", 4);

			if (deviceParts.length >= 3) {
				deviceKind = deviceParts [0].trim ();
				deviceAddress = deviceParts [1].trim ();
				deviceName = deviceParts [2].trim ();
			}
		}

		if (deviceKind.equals (strings [133]))
			queryDeviceId = AddressSegment.toLong (deviceAddress);

		String idType = "", idLow = "",
			idHigh = "", recordId = "";

		if (idFilter != null && !idFilter.equals ("")) {
			String [] idParts = idFilter.split ("", 4);

			if (idParts.length >= 4) {
				idType = idParts [0].trim ();
				idLow = idParts [1].trim ();
				idHigh = idParts [2].trim ();
				recordId = idParts [3].trim ();
			}
		}

		if (idLow == null || idLow.equals ("")) {
			idType = "";
			idLow = "";
		}

		if (idHigh == null || idHigh.equals ("")) {
			idHigh = "";
		}

		if (recordId == null || recordId.equals ("")) {
			recordId = "";
		}

		request.setAttribute (strings [53],
			idType);

		request.setAttribute (strings [175],
			idLow);

		request.setAttribute (strings [69],
			idHigh);

		request.setAttribute (strings [7],
			recordId);

		if (host == null) {
			host = "";
		}

		if (zone == null) {
			zone = "";
		}

		if (port == null) {
			port = "";
		}

		String portStart = "", portCount = "", portType = "";

		if (portOp != null && !portOp.equals ("")) {
			String [] portData = portOp.split ("", 3);

			if (portData.length >= 3) {
				portStart = portData [0].trim ();
				portCount = portData [1].trim ();
				portType = portData [2].trim ();
			}

			if (portCount == null || portCount.equals ("")) {
				portCount = "";
			}

			if (portType == null || portType.equals ("")) {
				portType = "";
			}
		}

		String protoStart = "", protoCount = "", protoType = "";

		if (protocol != null && !protocol.equals ("")) {
			String [] protoData = protocol.split ("", 3);

			if (protoData.length >= 3) {
				protoStart = protoData [0].trim ();
				protoCount = protoData [1].trim ();
				protoType = protoData [2].trim ();
			}
		}

		String reservedStart = "", reservedCount = "", reservedType = "";
		String protoOpStart = "", protoOpCount = "", protoOpType = "";

		if (protoOp != null && !protoOp.equals ("")) {
			String [] protoOpData = protoOp.split ("", 3);

			if (protoOpData.length >= 3) {
				protoOpStart = protoOpData [0].trim ();
				protoOpCount = protoOpData [1].trim ();
				protoOpType = protoOpData [2].trim ();
			}
		}

		String packetCount = "", packetFlag = "", packetType = "";

		if (packetToss != null && !packetToss.equals ("")) {
			String [] packetData = packetToss.split ("", 3);

			if (packetData.length >= 3) {
				packetCount = packetData [0].trim ();
				packetFlag = packetData [1].trim ();
				packetType = packetData [2].trim ();
			}
		}

		String dropCount = "", dropFlag = "", dropType = "";

		if (packetTossOp != null && !packetTossOp.equals ("")) {
			String [] dropData = packetTossOp.split ("", 3);

			if (dropData.length >= 3) {
				dropCount = dropData [0].trim ();
				dropFlag = dropData [1].trim ();
				dropType = dropData [2].trim ();
			}
		}

		String recordIds = request.
			getParameter (strings [176]);

		if (recordIds == null) {
			recordIds = "";
		}

		request.setAttribute (strings [88],
			recordIds);

		if (sortOp == null || sortOp.equals ("")) {
			sortOp = strings [106];
		}

		String queryOffset = request.
			getParameter (strings [101]);

		if (queryOffset == null || queryOffset.equals ("")) {
			queryOffset = "";
		}

		String queryLength = request.getParameter (strings
			[143]);

		if (queryLength == null || queryLength.equals ("")) {
			queryLength = strings [38];
		}

		if (orderOp == null || orderOp.equals ("")) {
			orderOp = strings [89];
		}

		String viewMode = request.getParameter (strings [171]);

		if (viewMode == null || viewMode.equals ("")) {
			viewMode = strings [77];
		}

		request.setAttribute (strings [131],
			viewMode);

		ReportData reportData = (ReportData) request.getAttribute
			(strings [44]);

		if (reportData == null) {
			logger.fatal (strings [104]);

			actionMessages.add (strings [27], new ActionMessage
				(strings [63]));

			request.setAttribute (strings [161], actionMessages);
			return false;
		}

		String userName = reportData.getOwner ();
		String codeName = reportData.getCode ();

		validation: {
			if (action.equals (strings [99])) {
				final int adjustMax = Integer.MAX_VALUE;

				if (!RangeValidator.checkRange (idLow,
						0, adjustMax).equals ("")
					|| !RangeValidator.checkRange (idHigh,
						0, adjustMax).equals ("")
					|| !RangeValidator.checkRange (recordId,
						0, adjustMax).equals ("")) {
					actionMessages.add (strings [184], new
						ActionMessage (strings [118]));

					request.setAttribute (strings [161],
						actionMessages);

					return false;
				}

				int id = Integer.parseInt (recordId);

				if (!RangeValidator.checkRange (queryOffset,
						0, adjustMax).equals ("")) {
					actionMessages.add (strings [141], new
						ActionMessage (strings [142]));

					request.setAttribute (strings [161],
						actionMessages);

					return false;
				}

				if (!RangeValidator.checkRange (queryLength,
						0, 9999).equals ("")) {
					actionMessages.add (strings [113], new
						ActionMessage (strings [198]));

					request.setAttribute (strings [161],
						actionMessages);

					return false;
				}

				if (!RangeValidator.checkRange (portCount,
						-2, adjustMax).equals ("")
					|| !RangeValidator.checkRange (portType,
						-2, adjustMax).equals ("")) {
					actionMessages.add (strings [164], new
						ActionMessage (strings [187]));

					request.setAttribute (strings [161],
						actionMessages);

					return false;
				}

				if (!RangeValidator.checkRange (reservedCount,
						0, adjustMax).equals ("")
					|| !RangeValidator.checkRange (reservedType,
						0, adjustMax).equals ("")) {
					actionMessages.add (strings [157], new
						ActionMessage (strings [67]));

					request.setAttribute (strings [161],
						actionMessages);

					return false;
				}

				if (!RangeValidator.checkRange (protoOpCount,
						0, adjustMax).equals ("")
					|| !RangeValidator.checkRange (protoOpType,
						0, adjustMax).equals ("")) {
					actionMessages.add (strings [84], new
						ActionMessage (strings [80]));

					request.setAttribute (strings [161],
						actionMessages);

					return false;
				}

				if (viewMode.equals (strings [126])
					|| viewMode.equals (strings [150])) {
					String nodeName = request.getParameter
						(strings [173]);

					if (nodeName == null) {
						nodeName = strings [48];
					}

					Connection conn = null;

					if (deviceName != null && !deviceName.equals
						("") && !deviceName.equals (strings
						[124]) && !deviceName.equals (strings
						[42])) {
						conn = DeviceFormAction.openDeviceConnection
							(request, deviceName);

						if (conn == null) {
							return false;
						}

						request.setAttribute (strings [30],
							conn);
					}

					ArrayList reportItems = buildItems
						(request, id, nodeName);

					if (reportItems == null) {
						return false;
					}

					if (conn != null) {
						BaseAction.closeConnection
							(conn);

						request.removeAttribute
							(strings [30]);

						reportItems.add (new CodeEntry
							(Integer.parseInt (recordId),
							strings [117], deviceName));
					}

					request.setAttribute (strings [98],
						reportItems);

					return true;
				}

				if (viewMode.equals (strings [156])) {
					if (Integer.parseInt (recordId) > 0
						&& Integer.parseInt (recordId) < 5000)
					{
						actionMessages.add (strings [97],
							new ActionMessage (strings
							[86]));

						request.setAttribute (strings [161],
							actionMessages);

						return false;
					}

					Connection conn = null;

					if (deviceName != null && !deviceName.equals
						("") && !deviceName.equals (strings
						[124]) && !deviceName.equals (strings
						[25])) {
						conn = DeviceFormAction.openDeviceConnection
							(request, deviceName);

						if (conn == null) {
							return false;
						}

						request.setAttribute (strings [30],
							conn);
					}

					if (!FlowDbHelper.removeRecord
						(request, recordId))
					{
						return false;
					}

					if (conn != null) {
						BaseAction.closeConnection
							(conn);

						request.removeAttribute
							(strings [30]);
					}

					recordId = "";
					port = "";
					reservedType = "";
					dropType = "";
					protoOpType = "";
					packetType = "";

					if (isDebug) {
						break validation;
					}
				}

				if (viewMode.equals (strings [167])) {
					Connection conn = null;

					if (deviceName != null && !deviceName.equals
						("") && !deviceName.equals (strings
						[124]) && !deviceName.equals (strings
						[25])) {
						conn = DeviceFormAction.openDeviceConnection
							(request, deviceName);

						if (conn == null) {
							return false;
						}

						request.setAttribute (strings [30],
							conn);
					}

					if (!FlowDbHelper.updateRecordStatus
						(request, recordId, 2)) {
						return false;
					}

					if (conn != null) {
						BaseAction.closeConnection
							(conn);

						request.removeAttribute
							(strings [30]);
					}

					recordIds = recordId;

					if (isDebug) {
						break validation;
					}
				}

				if (viewMode.equals (strings [64])) {
					Connection conn = null;

					if (deviceName != null && !deviceName.equals
						("") && !deviceName.equals (strings
						[124]) && !deviceName.equals (strings
						[25])) {
						conn = DeviceFormAction.openDeviceConnection
							(request, deviceName);

						if (conn == null) {
							return false;
						}

						request.setAttribute (strings [30],
							conn);
					}

					if (!FlowDbHelper.modifyRecord
						(request, recordId, 2)) {
						return false;
					}

					if (conn != null) {
						BaseAction.closeConnection
							(conn);

						request.removeAttribute
							(strings [30]);
					}

					recordIds = recordId;
				}
			}
		}

		if (!codeName.equals (strings [35])) {
			packetCount = strings [58];

			packetFlag = strings [186] +
				userName;
		}

		// A single record is selected by its id when the filter
		// fields point to one entry.

		int singleId = 0;

		if (protoStart.equals (strings [58]) && protoCount.equals
				("") && idType.equals (strings [58])
				&& (debugString.equals ("") ||
				deviceKind.equals (strings [58])))
		{
			singleId = Integer.parseInt (idLow);
		}

		String condData;

		buildCondition: {
			if (singleId == 0) {
				condData = ParamLoader.buildCondition
					(recordIds, idType, idLow, idHigh,
					host, zone, port,
					portStart, portCount, portType,
					protoStart, protoCount, protoType,
					protoOpStart, protoOpCount, protoOpType,
					packetCount, packetFlag, packetType,
					dropCount, dropFlag, dropType, "");

				if (isDebug) {
					break buildCondition;
				}
			}

			condData = strings [145] + singleId;
		}

		ArrayList sqlItems = null;
		int choice;

		collect: {
			if (viewMode.equals (strings [107])
				|| viewMode.equals (strings [100])
				|| viewMode.equals (strings [138])
				|| viewMode.equals (strings [147])
				|| viewMode.equals (strings [21]))
			{
				sqlItems = new ArrayList ();

				if (queryDeviceId <= 0L) {
					ArrayList localItems = FlowDbHelper.queryRecords
						(request, 0L, condData,
						strings [3],
						strings [162], "", "", "");

					if (localItems == null) {
						return false;
					}

					sqlItems.addAll (localItems);
				}

				if (debugString.equals ("") && queryDeviceId != 0L) {
					ArrayList queryServers = (ArrayList)
						request.getAttribute (strings
						[33]);

					if (queryServers != null && queryServers.size ()
						> 0)
					{
						int index = 0;

						do {
							if (index >= queryServers.size ()) {
								break;
							}

							ServerConfig serverConfig =
								(ServerConfig)
								queryServers.get (index);

							choice = queryDeviceId < 0L ? -1
								: queryDeviceId == 0L ? 0 : 1;

							if (!isDebug) {
								break collect;
							}

							if (choice <= 0 ||
								serverConfig.getId ()
								== queryDeviceId || !isDebug)
							{
								Connection conn =
									DeviceFormAction.connectDevice
									(request, serverConfig);

								if (conn != null) {
									request.setAttribute
										(strings [30],
										conn);

									ArrayList deviceItems =
									FlowDbHelper.queryRecords
										(request,
										serverConfig.getId (),
										condData, strings
										[3], strings [185],
										"", "", "");

									if (deviceItems == null) {
										return false;
									}

									sqlItems.addAll
										(deviceItems);

									BaseAction.closeConnection
										(conn);

									request.removeAttribute
										(strings [30]);
								}
							}

							index++;
						} while (isDebug);
					}
				}
			}

			choice = viewMode.equals (strings [13]) ? 1 : 0;
		}

		dispatch: {
			if (choice != 0) {
				if (!FlowDbHelper.processEntries
					(request, sqlItems, userName.trim (),
					codeName.trim ())) {
					return false;
				}

				viewMode = strings [165];

				if (isDebug) {
					break dispatch;
				}
			}

			if (viewMode.equals (strings [65])) {
				if (!AccessValidator.validate
					(request, sqlItems))
					return false;

				viewMode = strings [165];

				if (isDebug) {
					break dispatch;
				}
			}

			if (viewMode.equals (strings [12])) {
				if (!FlowDbHelper.processRecordList
					(request, sqlItems,
					userName.trim (), codeName.trim (),
					2))
					return false;

				viewMode = strings [165];

				if (isDebug) {
					break dispatch;
				}
			}

			if (viewMode.equals (strings [93])) {
				if (!FlowDbHelper.processBatch
					(request, sqlItems,
					userName.trim (), codeName.trim (),
					2))
					return false;

				viewMode = strings [165];
			}
		}

		request.setAttribute
			(strings [131],
			viewMode);

		request.setAttribute
			(strings [141],
			queryOffset);

		request.setAttribute
			(strings [103],
			queryLength);

		request.setAttribute
			(strings [52],
			"");

		request.setAttribute
			(strings [140],
			"");

		request.setAttribute
			(strings [45],
			"");

		int length = Integer.parseInt (queryOffset) +
			Integer.parseInt (queryLength);

		request.setAttribute
			(strings [139],
			length + "");

		ArrayList fieldNames = new ArrayList ();

		fieldNames.add (new Integer (3));

		// Use the current date if no record date is available.

		String reportDefault = DeviceLogic.findReportDate (request,
			"", "", "");

		if (reportDefault == null) {
			Date now = new Date ();

			reportDefault = new
				SimpleDateFormat (strings [22]).format (now);
		}

		String reportDate = ParamLoader.
			convertDate (reportDefault);

		request.setAttribute (strings [90],
			reportDate);

		if (!PageSetup.prepareHeader (request,
			strings [8])) {
			logger.fatal (strings [60]);

			request.setAttribute (strings [40],
				strings [68]);

			return false;
		}

		if (!ParamLoader.prepareQuery
			(request, queryDeviceId, condData, sortOp,
			orderOp, "", reportDate, strings [83]))
		{
			logger.fatal (strings [163]);

			request.setAttribute (strings [190],
				strings [160]);

			return false;
		}

		ArrayList recordList;

		recordList = ParamLoader.
			loadRecords (request, sortOp, orderOp);

		if (recordList == null)
			return false;

		int numList = recordList.size ();

		ParamLoader.fillRecords
			(request, recordList, "",
			reportDate);

		request.setAttribute
			(strings [85],
			recordList);

		request.setAttribute
			(strings [195],
			numList + "");

		FlowRecord4 sqlRecord = null;

		ArrayList simpleData = new ArrayList ();

		simpleData.add (strings [28]);
		simpleData.add (strings [79]);
		simpleData.add (strings [152]);

		String sqlPart = strings [119] +
			reportDate + strings [144] +
			reportDate + strings [166];

		if (!PageSetup.prepareColumns (request,
			debugString, recordList, strings [83], length,
			reportDate, simpleData, fieldNames,
			sqlRecord, sqlPart)) {
			logger.fatal (strings [76]);

			request.setAttribute (strings [190],
				strings [160]);

			return false;
		}

		if (sqlRecord != null) {
			ArrayList columnData = ReportGenerator.loadColumns
				(request, 0, 0, 1, simpleData);

			if (columnData == null)
				return false;

			int numColumns = columnData.size ();

			request.setAttribute
				(strings [197],
				columnData);

			request.setAttribute
				(strings [43],
				numColumns + "");

			HashMap eventList = FlowQueries.getFlowMap
				(request);

			if (eventList == null)
				return false;

			request.setAttribute (strings [49],
				eventList);

			deviceName = sqlRecord.deviceName;
			idLow = sqlRecord.getRecordId () + "";
			idHigh = sqlRecord.getRecordId () + "";
			recordId = sqlRecord.getRecordId () + "";
			port = sqlRecord.getPort ();
			portType = sqlRecord.getPortType () + "";
			protoOpType = sqlRecord.getProtoOpType () + "";
			packetType = sqlRecord.getPacketType ();
			dropType = sqlRecord.getUserName ();
		}

		String varNames =
			RecordDao.tableTemplate;

		Hashtable varTable = ParamLoader.loadTable
			(request, varNames, strings [95],
			strings [183], strings [191]);

		if (varTable == null) {
			logger.fatal (strings [172]);

			request.setAttribute (strings [190],
				strings [160]);

			return false;
		}

		request.setAttribute (strings [148],
			varTable);

		if (!PageSetup.prepareFooter
			(request, strings [83]))
		{
			logger.fatal (strings [123]);

			request.setAttribute (strings [190],
				strings [160]);

			return false;
		}

		ArrayList activityList;

		listSetup: {
			if (protoStart.equals (strings [58]) &&
				protoCount.equals ("")) {
				ArrayList optionList =
				FlowDbHelper.fetchRecords (request,
					strings [192], strings [180],
					strings [185]);

				if (optionList == null)
					return false;

				request.setAttribute (strings [105],
					optionList);

				activityList =
				FlowRecordLoader.loadList (request,
					1, strings [183], strings [169],
					strings [185], null, null);

				if (activityList == null)
					return false;

				request.setAttribute (strings [23],
					activityList);

				if (isDebug) {
					break listSetup;
				}
			}

			activityList =
			FlowRecordLoader.loadList (request,
				0, strings [183], strings [0],
				strings [185], null, null);

			if (activityList == null)
				return false;

			request.setAttribute (strings [72],
				activityList);
		}

		activityList =
			FlowQueryHelper.listKeyedRecords (request);

		if (activityList == null)
			return false;

		request.setAttribute (strings [181],
			activityList);

		activityList =
			FlowSearchHandler.listRecords
			(request);

		if (activityList == null)
			return false;

		request.setAttribute (strings [24],
			activityList);

		String condPart = strings [151];

		if (!codeName.equals (strings [108]))
			condPart += strings [73] +
				userName + "";

		activityList =
			FlowDbHelper.fetchRecords (request,
				condPart, strings [154], strings [185]);

		if (activityList == null)
			return false;

		request.setAttribute (strings [127],
			activityList);

		activityList = FlowQueryHelper.findFlowRecords (request);

		if (activityList == null)
			return false;

		request.setAttribute
			(strings [137],
			activityList);

		request.setAttribute
			(strings [61],
			deviceKind);

		request.setAttribute
			(strings [66],
			deviceAddress);

		request.setAttribute
			(strings [135],
			deviceName);

		request.setAttribute
			(strings [102],
			idType);

		request.setAttribute
			(strings [9],
			idLow);

		request.setAttribute
			(strings [16],
			idHigh);

		request.setAttribute
			(strings [17],
			recordId);

		request.setAttribute
			(strings [158],
			host);

		request.setAttribute
			(strings [41],
			zone);

		request.setAttribute
			(strings [62],
			port);

		request.setAttribute
			(strings [125],
			portStart);

		request.setAttribute
			(strings [6],
			portCount);

		request.setAttribute
			(strings [31],
			portType);

		request.setAttribute
			(strings [39],
			protoStart);

		request.setAttribute
			(strings [19],
			protoCount);

		request.setAttribute
			(strings [50],
			protoType);

		request.setAttribute
			(strings [134],
			reservedStart);

		request.setAttribute
			(strings [78],
			reservedCount);

		request.setAttribute
			(strings [202],
			reservedType);

		request.setAttribute
			(strings [71],
			protoOpStart);

		request.setAttribute
			(strings [54],
			protoOpCount);

		request.setAttribute
			(strings [146],
			protoOpType);

		request.setAttribute
			(strings [188],
			packetCount);

		request.setAttribute
			(strings [128],
			packetFlag);

		request.setAttribute
			(strings [114],
			packetType);

		request.setAttribute
			(strings [59],
			dropCount);

		request.setAttribute
			(strings [74],
			dropFlag);

		request.setAttribute
			(strings [96],
			dropType);

		request.setAttribute
			(strings [56],
			sortOp);

		request.setAttribute
			(strings [200],
			orderOp);

		int nRows = DeviceRequestHandler.removeRecords
			(request, strings [18]);

		request.setAttribute (strings [174],
			nRows + "");

		int errPort = DeviceRequestHandler.removeRecords
			(request, strings [81]);

		request.setAttribute (strings [1],
			errPort + "");

		return true;
	}

	public static SessionEntry queryRecord
		(ServletRequest request, int id)
	{
		ActionMessages actionMessages = new ActionMessages ();

		try {
			FlowRecordDao2 sessionDao = new FlowRecordDao2 ();

			// Use the first connection found on the request.

			Connection dbConn = (Connection) request.getAttribute
				(strings [37]);

			if (dbConn == null) {
				dbConn = (Connection)
					request.getAttribute
					(strings [130]);

				if (dbConn == null) {
					logger.fatal (strings [196]);

					actionMessages.add
						(strings [179],
						new ActionMessage
						(strings [20]));

					request.setAttribute
						(strings [161],
						actionMessages);

					return null;
				}
			}

			sessionDao.setConnection
				(dbConn);

			return sessionDao.findById (id);
		} catch (DbException e) {
			logger.fatal (strings [91],
				e);

			actionMessages.add (strings [116],
				new ActionMessage (strings [153]));

			request.setAttribute (strings [161],
				actionMessages);

			return null;
		}
	}

	/**
	 * Builds the list of entries shown for the record with the given id.
	 */

	public static ArrayList buildItems (ServletRequest request,
		int recordId, String nodeName)
	{
		ActionMessages actionMessages = new ActionMessages ();

		ArrayList reportItems =
			NetflowRequests.fetchList (request,
				recordId + "", strings [4]);

		if (reportItems == null)
			return null;

		if (FlowDbHelper.findRecord (request, recordId) == null) {
			actionMessages.add (strings [121],
				new ActionMessage (strings [177]));

			request.setAttribute (strings [115],
				actionMessages);

			return null;
		}

		reportItems.add (new CodeEntry
			(recordId, strings [111], nodeName));

		reportItems.add (new CodeEntry
			(recordId, strings [129], ""));

		SessionEntry stateRecord = queryRecord
			(request, recordId);

		String userName = strings [122];

		if (stateRecord != null) {
			userName = stateRecord.getUser ();
		}

		reportItems.add (new CodeEntry
			(recordId, strings [112], userName));

		String devFile = (String) request.
			getAttribute (strings [194]);

		if (devFile == null || devFile.equals (""))
			devFile = "";

		reportItems.add (new CodeEntry
			(recordId, strings [32],
			strings [5]));

		reportItems.add (new CodeEntry
			(recordId, strings [14],
			strings [15]));

		reportItems.add (new CodeEntry
			(recordId, strings [36],
			strings [15]));

		String timeZone = (String)
			request.getAttribute (strings [46]);

		if (timeZone == null || timeZone.equals ("")) {
			timeZone = TimeZone.getDefault ().getID ();
		}

		reportItems.add (new CodeEntry (recordId,
			strings [11], timeZone));

		return reportItems;
	}

	// Decodes the string table used by this class.

	static {
		String [] table = new String [203];
		int count = 0;
		String packed = "";
		int packedLength = "".length ();
		char chunkLength = '\u0019';
		int position = -1;

		outer:
		while (true) {
			int key = 108;

			position++;

			String chunk = packed.substring
				(position, position + chunkLength);
			int stage = -1;

			while (true) {
				String decoded = toString (key,
					toCharArray (chunk));

				switch (stage) {
				case 0:
					table [count++] = decoded;

					if ((position += chunkLength)
						< packedLength) {
						chunkLength = packed.
							charAt (position);
						break;
					}

					break outer;
				default:
					table [count++] = decoded;

					if ((position += chunkLength)
						< packedLength) {
						chunkLength = packed.
							charAt (position);
						continue outer;
					}

					packed = "";
					packedLength = "".length ();
					chunkLength = '\u000b';
					position = -1;
					break;
				}

				key = 29;

				position++;

				chunk = packed.substring
					(position, position + chunkLength);
				stage = 0;
			}
		}

		strings = table;
		logger = LogManager.getLogger
			(ReportHandler.class.getName ());
	}

	private static char[] toCharArray (String text) {
		char[] chars = text.toCharArray ();

		if (chars.length < 2) {
			chars[0] ^= 0x32;
		}

		return chars;
	}

	private static String toString (int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;

			switch (index % 7) {
			case 0:
				mask = 94;
				break;
			case 1:
				mask = 32;
				break;
			case 2:
				mask = 124;
				break;
			case 3:
				mask = 49;
				break;
			case 4:
				mask = 54;
				break;
			case 5:
				mask = 87;
				break;
			default:
				mask = 50;
				break;
			}

			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}

		return new String (chars).intern ();
	}
}
