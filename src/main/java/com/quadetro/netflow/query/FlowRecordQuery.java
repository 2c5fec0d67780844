package com.quadetro.netflow.query;

import java.awt.Color;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbException;

public class FlowRecordQuery {

	private static Logger logger;
	private Connection connection;

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public ArrayList loadRecordKeys() throws DbException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		lastException = null;
		ArrayList keys = new ArrayList();
		int baseIP = 0;
		int port = 0;
		int type = 0;
		int pos = 0;

		String query = "";

		try {
			query = TEXTS[15];
			pstmt = connection.prepareStatement(query);
			rs = pstmt.executeQuery();

			while (rs.next()) {

				baseIP = rs.getInt(TEXTS[0]);
				port = rs.getInt(TEXTS[6]);
				type = rs.getInt(TEXTS[16]);
				pos = rs.getInt(TEXTS[13]);

				keys.add("" + baseIP + "" + port + "" + type + "" + pos);
			}
		} catch (SQLException e) {
			logger.fatal(TEXTS[20] + query);
			lastException = e;
			errorMessage = TEXTS[19];
		}

		closeResultSet(rs);
		closeStatement(pstmt);
		throwIfError();

		return keys;
	}

	public ArrayList loadRecords(String baseIP, String pathNo, String sort, int startPosition, int fetchCount)
			throws DbException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		lastException = null;
		ArrayList keys = new ArrayList();
		int baseip = 0;
		int date = 0;
		int pos = 0;
		int status = 0;

		String query = "";
		try {
			String rownum = "";
			if (fetchCount > 0) {
				rownum = TEXTS[12] + startPosition + TEXTS[18] + fetchCount;
			}

			query = TEXTS[14] + baseIP + TEXTS[17] + pathNo + " " + sort + " " + rownum;

			pstmt = connection.prepareStatement(query);
			rs = pstmt.executeQuery();

			while (rs.next()) {

				baseip = rs.getInt(TEXTS[22]);
				date = rs.getInt(TEXTS[2]);
				pos = rs.getInt(TEXTS[4]);
				status = rs.getInt(TEXTS[8]);

				keys.add("" + baseip + "" + date + "" + pos);
			}
		} catch (SQLException e) {
			logger.fatal(TEXTS[1] + query);
			lastException = e;
			errorMessage = TEXTS[7];
		}

		closeResultSet(rs);
		closeStatement(pstmt);
		throwIfError();

		return keys;
	}

	public ArrayList<Color> loadColors(String table, String baseIP, String pathNo, int startPosition, int fetchCount)
			throws DbException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		lastException = null;
		ArrayList<Color> keys = new ArrayList<>();
		int colorR = 0;
		int colorG = 0;
		int colorB = 0;
		int date = 0;

		String query = "";
		try {
			String rownum = "";
			if (fetchCount > 0) {
				rownum = TEXTS[5] + startPosition + TEXTS[21] + fetchCount;
			}
			query = TEXTS[3] + table + TEXTS[9] + baseIP + " " + pathNo + " " + rownum;
			pstmt = connection.prepareStatement(query);
			rs = pstmt.executeQuery();

			while (rs.next()) {
				colorR = rs.getInt(TEXTS[22]);
				colorG = rs.getInt(TEXTS[2]);
				colorB = rs.getInt(TEXTS[4]);
				date = rs.getInt(TEXTS[8]);

				Color color = new Color(colorR, colorG, colorB);

				keys.add(color);
			}
		} catch (SQLException e) {
			logger.fatal(TEXTS[10] + query);
			lastException = e;
			errorMessage = TEXTS[7];
		}

		closeResultSet(rs);
		closeStatement(pstmt);
		throwIfError();

		return keys;
	}

	private void throwIfError() throws DbException {
		if (lastException != null) {
			throw new DbException(errorMessage, lastException);
		}
	}

	private void closeResultSet(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e2) {
				if (lastException == null) {
					lastException = e2;
					errorMessage = TEXTS[11];
				}
			}
		}
	}

	private void closeStatement(PreparedStatement pstmt) {
		if (pstmt != null) {
			try {
				pstmt.close();
			} catch (SQLException e2) {
				if (lastException == null) {
					lastException = e2;
					errorMessage = TEXTS[23];
				}
			}
		}
	}

	private Exception lastException;
	private String errorMessage;

	private static final String[] TEXTS;

	static {
		// the texts are stored masked and unpacked when the class is loaded
		String[] texts = new String[24];
		int count = unpack("", '\u0003', 69, texts, 0);
		unpack("", '\u0003', 32, texts, count);
		TEXTS = texts;
		logger = LogManager.getLogger(FlowRecordQuery.class.getName());
	}

	private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
		int length = packed.length();
		int chunkLength = firstLength;
		int offset = -1;
		while (true) {
			offset++;
			target[index++] = decode(key, toChars(packed.substring(offset, offset + chunkLength)));
			offset += chunkLength;
			if (offset >= length) {
				return index;
			}
			// every following chunk is preceded by its length
			chunkLength = packed.charAt(offset);
		}
	}

	private static char[] toChars(String chunk) {
		char[] chars = chunk.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x73;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 66;
				break;
			case 1:
				mask = 103;
				break;
			case 2:
				mask = 27;
				break;
			case 3:
				mask = 112;
				break;
			case 4:
				mask = 32;
				break;
			case 5:
				mask = 11;
				break;
			default:
				mask = 115;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
