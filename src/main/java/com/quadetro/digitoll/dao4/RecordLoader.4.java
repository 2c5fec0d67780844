package com.quadetro.digitoll.dao4;

import com.quadetro.digitoll.db.DbException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import org.apache.logging.log4j.Logger;

public class RecordLoader {

	// Reads record batches from the given table; each row lists its record ids
	// as a comma-separated string, resolved against the given records.
	public ArrayList<RecordBatch> loadEntries(String tableName, Hashtable<Long, TollRecord> records) throws DbException {
		PreparedStatement pst = null;
		ResultSet res = null;
		lastException = null;
		String qry = "";
		ArrayList<RecordBatch> rcds = new ArrayList<RecordBatch>();

		try {
			StringBuilder sb = new StringBuilder();
			sb.append(lookupTable[71]).append(tableName).append(lookupTable[39]);
			qry = sb.toString();

			pst = connection.prepareStatement(qry);

			res = pst.executeQuery();

			// Rows are appended in the order the result set returns them. An empty table gives an
			// empty list, not null.
			while (res.next()) {
				long startEpoch = res.getLong(lookupTable[170]);
				long endEpoch = res.getLong(lookupTable[108]);
				long readEpoch = res.getLong(lookupTable[3]);
				long timeStamp = res.getLong(lookupTable[207]);
				long sec_start = res.getLong(lookupTable[11]);
				long sec_end = res.getLong(lookupTable[89]);
				long rowCnt = res.getLong(lookupTable[107]);
				long colCnt = res.getLong(lookupTable[84]);
				String recordList = res.getString(lookupTable[154]);

				String[] rcdString = recordList.split(",");

				ArrayList<TollRecord> rcdArray = new ArrayList<TollRecord>();

				// Ids with no entry in records are skipped, so a batch may hold fewer records than
				// its list names. The rest keep the listed order: "4,9,7" with 9 unknown gives
				// records 4 and 7.
				for (int i = 0; i < rcdString.length; i++) {
					long key = Long.parseLong(rcdString[i]);
					TollRecord rcd = records.get(key);
					if (rcd != null) {
						rcdArray.add(rcd);
					}
				}

				RecordBatch entry = new RecordBatch(startEpoch, endEpoch, readEpoch, timeStamp, sec_start, sec_end,
						rowCnt, colCnt, rcdArray);
				rcds.add(entry);
			}
		} catch (SQLException ex) {
			// The partly filled list is never returned after this, because rethrowPending throws.
			// The query text is logged with the message.
			logger.fatal(lookupTable[129] + qry);
			lastException = ex;
			errorMessage = lookupTable[199];
		}

		// The result set is closed before its statement, and both run whether or not the query
		// failed.
		closeResultSet(res);
		closeStatement(pst);
		rethrowPending();

		return rcds;
	}

	// Reads timed record lists from the given table.
	public ArrayList<TimedRecordList> loadSummaries(String tableName, Hashtable<Long, TollRecord> records)
			throws DbException {
		PreparedStatement pst = null;
		ResultSet res = null;
		lastException = null;
		String qry = "";
		ArrayList<TimedRecordList> rcds = new ArrayList<TimedRecordList>();

		try {
			StringBuilder sb = new StringBuilder();
			sb.append(lookupTable[76]).append(tableName).append(lookupTable[184]);
			qry = sb.toString();

			pst = connection.prepareStatement(qry);

			res = pst.executeQuery();

			while (res.next()) {
				long secs = res.getLong(lookupTable[168]);
				long scannedAt = res.getLong(lookupTable[33]);
				String recordList = res.getString(lookupTable[154]);

				String[] rcdString = recordList.split(",");

				ArrayList<TollRecord> rcdArray = new ArrayList<TollRecord>();

				// Same id lookup as in loadEntries: unknown ids are dropped and listed order is
				// kept.
				for (int i = 0; i < rcdString.length; i++) {
					long key = Long.parseLong(rcdString[i]);
					TollRecord rcd = records.get(key);
					if (rcd != null) {
						rcdArray.add(rcd);
					}
				}

				TimedRecordList entry = new TimedRecordList(secs, scannedAt, rcdArray);
				rcds.add(entry);
			}
		} catch (SQLException ex) {
			logger.fatal(lookupTable[41] + qry);
			lastException = ex;
			errorMessage = lookupTable[70];
		}

		closeResultSet(res);
		closeStatement(pst);
		rethrowPending();

		return rcds;
	}

	// Reads grouped records: each row holds a device number and the ids of its records.
	public ArrayList<DeviceSummary> loadGroups2(String tableName, Hashtable<Long, TollRecord> records) throws DbException {
		PreparedStatement pst = null;
		ResultSet res = null;
		lastException = null;
		String qry = "";
		ArrayList<DeviceSummary> rcds = new ArrayList<DeviceSummary>();

		try {
			StringBuilder sb = new StringBuilder();
			sb.append(lookupTable[124]).append(tableName).append(lookupTable[153]);
			qry = sb.toString();

			pst = connection.prepareStatement(qry);

			res = pst.executeQuery();

			while (res.next()) {
				int dev = res.getInt(lookupTable[201]);
				String recordList = res.getString(lookupTable[12]);

				String[] rcdString = recordList.split(",");

				ArrayList<TollRecord> rcdArray = new ArrayList<TollRecord>();

				// Same id lookup as in loadEntries: unknown ids are dropped and listed order is
				// kept.
				for (int i = 0; i < rcdString.length; i++) {
					long key = Long.parseLong(rcdString[i]);
					TollRecord rcd = records.get(key);
					if (rcd != null) {
						rcdArray.add(rcd);
					}
				}

				DeviceSummary entry = new DeviceSummary(dev, rcdArray);
				rcds.add(entry);
			}
		} catch (SQLException ex) {
    		logger.fatal(lookupTable[120] + qry);
    		lastException = ex;
    		errorMessage = lookupTable[40];
		}

		closeResultSet(res);
		closeStatement(pst);
		rethrowPending();

		return rcds;
	}

	// Reads record lists keyed by two counters from the given table.
	public ArrayList<CountedRecordList> loadSchedules(String tableName, Hashtable<Long, TollRecord> records)
			throws DbException {
		PreparedStatement pst = null;
		ResultSet res = null;
		lastException = null;
		String qry = "";
		ArrayList<CountedRecordList> rcds = new ArrayList<CountedRecordList>();

		try {
			StringBuilder sb = new StringBuilder();
			sb.append(lookupTable[82]).append(tableName).append(lookupTable[23]);
			qry = sb.toString();

			pst = connection.prepareStatement(qry);

			res = pst.executeQuery();

			while (res.next()) {
				int yr = res.getInt(lookupTable[116]);
				int mnth = res.getInt(lookupTable[103]);
				String recordList = res.getString(lookupTable[154]);

				String[] rcdString = recordList.split(",");

				ArrayList<TollRecord> rcdArray = new ArrayList<TollRecord>();

				// Same id lookup as in loadEntries: unknown ids are dropped and listed order is
				// kept.
				for (int i = 0; i < rcdString.length; i++) {
					long key = Long.parseLong(rcdString[i]);
					TollRecord rcd = records.get(key);
					if (rcd != null) {
						rcdArray.add(rcd);
					}
				}

				CountedRecordList entry = new CountedRecordList(yr, mnth, rcdArray);
				rcds.add(entry);
			}
		} catch (SQLException ex) {
			logger.fatal(lookupTable[148] + qry);
			lastException = ex;
			errorMessage = lookupTable[205];
		}
		closeResultSet(res);
		closeStatement(pst);
		rethrowPending();

		return rcds;
	}


	/**
	 * Builds one text per code from the row's name, ordinal and description. With desc true, an
	 * extra segment goes before the description. A later row with the same code replaces the
	 * earlier text.
	 */
	public Hashtable<String, String> loadOptions(String tableName, String keyColumn, String xCol, String yCol,
			boolean desc) throws DbException {
		PreparedStatement pst = null;
		ResultSet res = null;
		lastException = null;
		String qry = "";
		Hashtable<String, String> rcds = new Hashtable<String, String>(10);

		try {
			StringBuilder sb = new StringBuilder();
			sb.append(lookupTable[172]).append(tableName).append(lookupTable[132]).append(yCol).append("=").append(tableName)
					.append(".").append(keyColumn).append(lookupTable[26]).append(xCol);
			qry = sb.toString();

			pst = connection.prepareStatement(qry);

			res = pst.executeQuery();

			while (res.next()) {
				String code = res.getString(lookupTable[22]);
				String nm = res.getString(lookupTable[44]);
				int ord = res.getInt(lookupTable[169]);
				String descr = res.getString(lookupTable[156]);
				String text = lookupTable[190] + nm + lookupTable[83] + ord + lookupTable[125];
				if (desc == true) {
					text += (lookupTable[119]);
				}
				text += (lookupTable[32] + descr);
				rcds.put(code, text);
			}
		} catch (SQLException ex) {
			logger.fatal(lookupTable[65] + qry);
			lastException = ex;
			errorMessage = lookupTable[187];
		}

		closeResultSet(res);
		closeStatement(pst);
		rethrowPending();

		return rcds;
	}

	/**
	 * Maps each row id to its code joined with its description, cut to at most len characters plus
	 * a suffix. A later row with the same id replaces the earlier label.
	 */
	public HashMap<Long, String> loadLabels(String tableName, int len) throws DbException {
		PreparedStatement pst = null;
		ResultSet res = null;
		lastException = null;
		String qry = "";
		HashMap<Long, String> labels = new HashMap<Long, String>();

		try {
			StringBuilder sb = new StringBuilder();
			sb.append(lookupTable[55]).append(tableName).append(lookupTable[188]);
			qry = sb.toString();

			pst = connection.prepareStatement(qry);

			res = pst.executeQuery();

			while (res.next()) {
				long id = res.getLong(lookupTable[166]);
				String code = res.getString(lookupTable[22]);
				res.getString(lookupTable[44]);
				res.getInt(lookupTable[169]);
				String descr = res.getString(lookupTable[156]);
				// shorten long descriptions to the requested length
				if (descr.length() > len) {
					// With len 10, a 25-character description keeps its first 10 characters and
					// gets the suffix. One of exactly 10 characters is left as is.
					descr = descr.substring(0, len) + lookupTable[81];
				}
				String key = code + lookupTable[96] + descr;
				labels.put(new Long(id), key);
			}
		} catch (SQLException ex) {
			logger.fatal(lookupTable[135] + qry);
			lastException = ex;
			errorMessage = lookupTable[138];
		}

		closeResultSet(res);
		closeStatement(pst);
		rethrowPending();

		return labels;
	}

	/**
	 * Throws only after both close helpers have run, so the statement and result set are released
	 * even when the query failed. The message is whichever failure was recorded first.
	 */
	private void rethrowPending() throws DbException {
		if (lastException != null) {
			throw new DbException(errorMessage, lastException);
		}
	}

	private void closeStatement(PreparedStatement statement) {
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException ex) {
				// A close failure is kept only when nothing failed earlier, so a query error is
				// never replaced by a later close error.
				if (lastException == null) {
					lastException = ex;
					errorMessage = lookupTable[58];
				}
			}
		}
	}

	private void closeResultSet(ResultSet resultSet) {
		if (resultSet != null) {
			try {
				resultSet.close();
			} catch (SQLException ex) {
				if (lastException == null) {
					lastException = ex;
					errorMessage = lookupTable[197];
				}
			}
		}
	}

	private static Exception passThrough(Exception ex) {
		return ex;
	}

	// Turns an encoded string into its characters; a single character is pre-masked.
	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x38;
		}
		return chars;
	}

	// Decodes the characters in place with the key and a repeating seven-value mask.
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 110;
					break;
				case 1:
					mask = 89;
					break;
				case 2:
					mask = 14;
					break;
				case 3:
					mask = 95;
					break;
				case 4:
					mask = 32;
					break;
				case 5:
					mask = 84;
					break;
				default:
					mask = 56;
					break;
			}
			// Each character is XORed with key ^ mask, with the mask chosen by i % 7, so index 8
			// uses the same mask as index 1. Applying it twice with the same key restores the
			// input.
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		// Interned, so equal decoded strings share one instance.
		return new String(chars).intern();
	}



	private Connection connection;
	private static Logger logger;
	/**
	 * Holds the first failure of the current call. Every load method clears it on entry, and
	 * rethrowPending turns it into a DbException.
	 */
	private Exception lastException;
	private String errorMessage;
	private static final String[] lookupTable;

}
