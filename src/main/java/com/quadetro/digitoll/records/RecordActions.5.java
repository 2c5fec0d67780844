package com.quadetro.digitoll.records;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.ServletRequest;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.dao2.RequestValidator2;
import com.quadetro.netflow.dao2.CodeEntry;
import com.quadetro.netflow.device.DeviceQueryHelper;

public class RecordActions {
	private static Logger logger;

	private static final String[] strings;

	public static boolean updateRecord(ServletRequest request, int userDevId) {
		ActionMessages messages = new ActionMessages();
		String tmp = (String) request.getAttribute(strings[118]);
		if (tmp == null || tmp.equals("")) {
			tmp = "";
		}
		try {
			int spmId = Integer.parseInt(tmp);
			RecordDao dao = new RecordDao();
			Connection connection = (Connection) request.getAttribute(strings[87]);
			if (connection == null) {
				logger.fatal(strings[197]);
				messages.add(strings[145], new ActionMessage(strings[231]));
				request.setAttribute(strings[83], messages);
				return false;
			}
			dao.setConnection(connection);
			dao.setSpmId(spmId);
			dao.update(userDevId);
			return true;
		} catch (DbException dbe) {
			logger.fatal(strings[178], dbe);
			messages.add(strings[123], new ActionMessage(strings[20]));
			request.setAttribute(strings[83], messages);
			return false;
		}
	}

	public static boolean resetRecords(ServletRequest request) {
		ActionMessages messages = new ActionMessages();
		try {
			RecordDao dao = new RecordDao();
			Connection connection = (Connection) request.getAttribute(strings[87]);
			if (connection == null) {
				logger.fatal(strings[197]);
				messages.add(strings[145], new ActionMessage(strings[231]));
				request.setAttribute(strings[83], messages);
				return false;
			}
			dao.setConnection(connection);
			dao.reset();
		} catch (DbException dbe) {
			logger.fatal(strings[138], dbe);
			messages.add(strings[123], new ActionMessage(strings[20]));
			request.setAttribute(strings[83], messages);
			return false;
		}
		return true;
	}

	public static boolean saveRecord(ServletRequest request, int cat, long offset, long chunk, int offsetlin,
									 String category, String mark, String color, short measure, long addedsize,
									 String addedmanu, String addedmodel, long addedcnt, String sensor, String transfname,
									 short fluidsensor) {
		ActionMessages messages = new ActionMessages();
		try {
			RecordDao dao = new RecordDao();

			Connection connection = (Connection) request.getAttribute(strings[87]);
			if (connection == null) {
				logger.fatal(strings[197]);
				messages.add(strings[145], new ActionMessage(strings[231]));
				request.setAttribute(strings[83], messages);
				return false;
			}
			dao.setConnection(connection);
			String result = dao.saveEntry(cat, mark, color, measure, dao.formatOffsetEntry(addedsize, addedmanu.trim(), addedmodel.trim(), offset),
					dao.formatChunkEntry(addedcnt, sensor.trim(), transfname.trim(), chunk), fluidsensor);
			if (result.equals("")) {
				return true;
			} else if (result.equals(strings[176])) {
				messages.add(strings[148], new ActionMessage(strings[243]));
				request.setAttribute(strings[83], messages);
				request.setAttribute(strings[174], strings[82] + offsetlin
						+ strings[228] + category + strings[106]);
				return false;
			} else {
				messages.add(strings[93], new ActionMessage(strings[206]));
				request.setAttribute(strings[83], messages);
				request.setAttribute(strings[174], strings[31] + offsetlin
						+ strings[94] + category + strings[195] + result
						+ "\"");
				return false;
			}
		} catch (DbException dbe) {
			logger.fatal(strings[241], dbe);
			messages.add(strings[247], new ActionMessage(strings[102]));
			request.setAttribute(strings[83], messages);
			return false;
		}
	}

	public static boolean removeRecord(ServletRequest request, int recordid) {
		ActionMessages messages = new ActionMessages();
		String tmp = (String) request.getAttribute(strings[118]);
		if (tmp == null || tmp.equals("")) {
			tmp = "";
		}
		try {
			int spmId = Integer.parseInt(tmp);
			RecordDao dao = new RecordDao();
			Connection connection = (Connection) request.getAttribute(strings[87]);
			if (connection == null) {
				logger.fatal(strings[197]);
				messages.add(strings[145], new ActionMessage(strings[231]));
				request.setAttribute(strings[83], messages);
				return false;
			}
			dao.setConnection(connection);
			dao.setSpmId(spmId);
			dao.remove(recordid);
		} catch (DbException dbe) {
			logger.fatal(strings[103], dbe);
			messages.add(strings[93], new ActionMessage(strings[191]));
			request.setAttribute(strings[83], messages);
			return false;
		} catch (NumberFormatException nfe) {
			logger.fatal(strings[32], nfe);
			messages.add(strings[118], new ActionMessage(strings[54]));
			request.setAttribute(strings[83], messages);
			return false;
		}
		return true;
	}

	public static boolean checkAndApply(ServletRequest request, int addr, String title) {
		ActionMessages messages = new ActionMessages();
		if (!RequestValidator2.checkAccess(request, 3, strings[80])) {
			return false;
		}
		if (!storeRange(request, addr, 0)) {
			return false;
		}
		int redId = RequestValidator2.parseFields(request, 3, 1, 0L, 4294967295L, strings[29], strings[78], (short) 0x0000, (short) 0x00FF, 0, 80000, "", (byte) 1, 0L, (byte) 0, 0L, 1, (byte) 0, (byte) 7, strings[232]);
		if (redId < 0) {
			return false;
		}
		if (!rebuildIndex(request)) {
			return false;
		}
		if (!RequestValidator2.checkFields(request, 3, 1 + redId, 0L, 4294967295L, strings[29], strings[254], (short) 0x0000,
				(short) 0x00FF, 0, 80000, "", (byte) 2, 0L, (byte) 0, 0L, 1, (byte) 0, (byte) 7)) {
			return false;
		}
		return true;
	}

	public static boolean buildMessageList(ServletRequest request, String startDate, String endDate) {
		ActionMessages messages = new ActionMessages();
		ArrayList<CodeEntry> codeList = new ArrayList<>();
		codeList.add(new CodeEntry(0, strings[60], strings[27] + startDate + "-" + endDate + strings[9]));
		codeList.add(new CodeEntry(0, strings[88], strings[141] + startDate + "," + endDate + strings[13]));
		DeviceQueryHelper.fillEntries(request, codeList);
		request.setAttribute(strings[169], codeList);
		return true;
	}

	public static boolean exportCsv(ServletRequest request, int dateOffset, String startdate, String enddate, String devices) {
		ActionMessages messages = new ActionMessages();

		ArrayList<NodeRecord> recList = loadItems(request, dateOffset, startdate, strings[22], strings[260], "", "");
		if (recList == null) {
			return false;
		}
		PrintStream saveOut = System.out;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		PrintStream ps = null;
		try {
			ps = new PrintStream(outStream);
		} catch (Exception e) {
			logger.fatal(strings[233], e);
			messages.add(strings[93], new ActionMessage(strings[201]));
			request.setAttribute(strings[83], messages);
			return false;
		}
		Date dt = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(strings[66]);
		String ts = sdf.format(dt);

		ps.println(strings[150]);
		ps.println("#");
		ps.println(strings[203]);
		ps.println(strings[238] + ts);
		ps.println("#");
		ps.println(strings[229]);
		ps.println(strings[55]);
		for (int i = 0; i < recList.size(); i++) {
			NodeRecord rec = recList.get(i);
			ps.println(rec.getTitle() + "," + rec.getLocation()
					+ "," + rec.getCount() + ","
					+ rec.getCategory() + ","
					+ rec.getSubcategory() + ","
					+ rec.getIndex() + ","
					+ rec.getBrand() + ","
					+ rec.getModel() + ","
					+ rec.getMode());
		}
		ps.close();
		request.setAttribute(strings[51], outStream);

		return true;

	}

	public static String lookupValue(ServletRequest request, int addr, String path) {
		ActionMessages messages = new ActionMessages();
		try {
			RecordDao rd = new RecordDao();
			Connection connection = (Connection) request.getAttribute(strings[87]);
			if (connection == null) {
				logger.fatal(strings[197]);
				messages.add(strings[145], new ActionMessage(strings[231]));
				request.setAttribute(strings[83], messages);
				return null;
			}
			rd.setConnection(connection);
			return rd.findValue(addr, path);
		} catch (DbException dbe) {
			logger.fatal(strings[104], dbe);
			messages.add(strings[202], new ActionMessage(strings[212]));
			request.setAttribute(strings[83], messages);
			return null;
		}
	}

	public static int countRecords2(ServletRequest request, int addr, String path) {
		ActionMessages messages = new ActionMessages();
		try {
			RecordDao rd = new RecordDao();
			Connection connection = (Connection) request.getAttribute(strings[87]);
			if (connection == null) {
				logger.fatal(strings[197]);
				messages.add(strings[145], new ActionMessage(strings[231]));
				request.setAttribute(strings[83], messages);
				return 0;
			}
			rd.setConnection(connection);
			return rd.countValues(addr, path);
		} catch (DbException dbe) {
			logger.fatal(strings[40], dbe);
			messages.add(strings[202], new ActionMessage(strings[212]));
			request.setAttribute(strings[83], messages);
			return -1;
		}
	}

	private static Exception passThrough(Exception e) {
		return e;
	}

	private static char[] toXoredChars(String value) {
		char[] buffer = value.toCharArray();

		if (buffer.length < 2) {
			buffer[0] ^= 0x02;
		}
		return buffer;
	}

	// XORs each char with the key combined with a mask that depends on its position
	private static String decodeString(int xorkey, char[] buffer) {
		for (int i = 0; i < buffer.length; i++) {
			int mask = 0;
			switch (i % 7) {
				case 0:
					mask ^= 0x48;
					break;
				case 1:
					mask ^= 0x07;
					break;
				case 2:
					mask ^= 0x20;
					break;
				case 3:
					mask ^= 0x35;
					break;
				case 4:
					mask ^= 0x1B;
					break;
				case 5:
					mask ^= 0x5C;
					break;
				default:
					mask ^= 0x02;
					break;
			}
			buffer[i] ^= (char) (mask ^ xorkey);
		}
		return new String(buffer).intern();
	}
}
