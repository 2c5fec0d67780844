package com.quadetro.netflow.device;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.common.DaoException;

public class DeviceDao4 {

	private Connection connection;

	private int strictMode;

	private Exception lastException;

	private String errorMessage;

	private static Logger logger;

	private static final String[] strings;

	// Builds the string table from its encoded chunks
	static {
		String[] decoded = new String[66];
		int decodedCount = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u0007';
		int index = -1;
		outer: while (true) {
			int key = 54;
			index++;
			String chunk = encoded.substring(index, index + chunkLength);
			int pass = -1;
			while (true) {
				String value = decode(key, toChars(chunk));
				switch (pass) {
				case 0:
					decoded[decodedCount++] = value;
					if ((index += chunkLength) < length) {
						chunkLength = encoded.charAt(index);
						break;
					}
					strings = decoded;
					logger = LogManager.getLogger(DeviceDao4.class.getName());
					break outer;
				default:
					decoded[decodedCount++] = value;
					if ((index += chunkLength) < length) {
						chunkLength = encoded.charAt(index);
						continue outer;
					}
					encoded = "";
					length = "".length();
					chunkLength = '\f';
					index = -1;
					break;
				}
				key = 48;
				index++;
				chunk = encoded.substring(index, index + chunkLength);
				pass = 0;
			}
		}
	}

	public void setStrictMode(int strictMode) {
		this.strictMode = strictMode;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public void insertDevice(int id, String name, int device_type, int vendor_id,
			int region_id) throws DaoException {
		ChannelInfo old_info = findByName(name);
		if (old_info != null) {
			throw new DaoException(strings[56] + name + strings[51]);
		}
		PreparedStatement pstmt = null;
		lastException = null;
		String query = "";
		try {
			query = strings[58];
			pstmt = connection.prepareStatement(query);
			pstmt.setInt(1, 0);
			pstmt.setString(2, name);
			pstmt.setInt(3, device_type);
			pstmt.setInt(4, vendor_id);
			pstmt.setInt(5, region_id);
			int count = pstmt.executeUpdate();
			pstmt.close();
			// In strict mode every successful change is committed right away
			if (count > 0 && strictMode == 1) {
				query = strings[39];
				pstmt = connection.prepareStatement(query);
				pstmt.executeUpdate();
				pstmt.close();
			}
		} catch (SQLException e) {
			logger.fatal(strings[24] + query + strings[64] + id
					+ strings[6] + name);
			lastException = e;
			errorMessage = strings[8];
		}
		closeStatement(pstmt);
		checkError();
	}

	public ChannelInfo findById(int channel_no) throws DaoException {
		PreparedStatement pstmt = null;
		ResultSet results = null;
		lastException = null;
		ChannelInfo info = null;
		String query = "";
		try {
			query = strings[38] + channel_no;
			pstmt = connection.prepareStatement(query);
			results = pstmt.executeQuery();
			if (results.next()) {
				String name = results.getString(strings[59]);
				int device_type = results.getInt(strings[34]);
				int vendor_id = results.getInt(strings[10]);
				int region_id = results.getInt(strings[16]);
				String pef_group_name = results.getString(strings[42]);
				info = new ChannelInfo(channel_no, name, device_type,
						vendor_id, region_id, pef_group_name);
			}
		} catch (SQLException e) {
			logger.fatal(strings[1] + query + strings[64] + channel_no);
			lastException = e;
			errorMessage = strings[18];
		}
		closeResultSet(results);
		closeStatement(pstmt);
		checkError();
		return info;
	}

	public ChannelInfo findByName(String name) throws DaoException {
		PreparedStatement pstmt = null;
		ResultSet results = null;
		lastException = null;
		ChannelInfo info = null;
		String query = "";
		try {
			query = strings[5];
			pstmt = connection.prepareStatement(query);
			pstmt.setString(1, name);
			results = pstmt.executeQuery();
			if (results.next()) {
				int id = results.getInt(strings[48]);
				int device_type = results.getInt(strings[34]);
				int vendor_id = results.getInt(strings[10]);
				int region_id = results.getInt(strings[16]);
				String pef_group_name = results.getString(strings[42]);
				info = new ChannelInfo(id, name, device_type, vendor_id,
						region_id, pef_group_name);
			}
		} catch (SQLException e) {
			logger.fatal(strings[45] + query + strings[6] + name);
			lastException = e;
			errorMessage = strings[35];
		}
		closeResultSet(results);
		closeStatement(pstmt);
		checkError();
		return info;
	}

	public String getNameById(int id) throws DaoException {
		PreparedStatement pstmt = null;
		ResultSet results = null;
		lastException = null;
		String name = "";
		String query = "";
		try {
			query = strings[17];
			pstmt = connection.prepareStatement(query);
			pstmt.setInt(1, id);
			results = pstmt.executeQuery();
			if (results.next()) {
				name = results.getString(strings[59]);
			}
		} catch (SQLException e) {
			logger.fatal(strings[47] + query + strings[64] + id);
			lastException = e;
			errorMessage = strings[19];
		}
		closeResultSet(results);
		closeStatement(pstmt);
		checkError();
		return name;
	}

	public int getIdByName(String name) throws DaoException {
		PreparedStatement pstmt = null;
		ResultSet results = null;
		lastException = null;
		int id = 0;
		String query = "";
		try {
			query = strings[63];
			pstmt = connection.prepareStatement(query);
			pstmt.setString(1, name);
			results = pstmt.executeQuery();
			if (results.next()) {
				id = results.getInt(strings[48]);
			}
		} catch (SQLException e) {
			logger.fatal(strings[9] + query + strings[6] + name);
			lastException = e;
			errorMessage = strings[21];
		}
		closeResultSet(results);
		closeStatement(pstmt);
		checkError();
		return id;
	}

	public void updateDevice(int id, String name, int device_type, int vendor_id,
			int region_id) throws DaoException {
		ChannelInfo old_info = findById(id);
		if (old_info == null) {
			throw new DaoException(strings[14] + id + strings[25]);
		}
		PreparedStatement pstmt = null;
		lastException = null;
		String query = "";
		try {
			query = strings[36];
			pstmt = connection.prepareStatement(query);
			pstmt.setString(1, name);
			pstmt.setInt(2, device_type);
			pstmt.setInt(3, vendor_id);
			pstmt.setInt(4, region_id);
			pstmt.setInt(5, id);
			int count = pstmt.executeUpdate();
			pstmt.close();
			if (count > 0 && strictMode == 1) {
				query = strings[26];
				pstmt = connection.prepareStatement(query);
				pstmt.executeUpdate();
				pstmt.close();
			}
		} catch (SQLException e) {
			logger.fatal(strings[54] + query + strings[28] + id
					+ strings[13] + name);
			lastException = e;
			errorMessage = strings[55];
		}
		closeStatement(pstmt);
		checkError();
	}

	public void deleteDevice(int id) throws DaoException {
		PreparedStatement pstmt = null;
		lastException = null;
		String query = "";
		try {
			query = strings[62] + id;
			pstmt = connection.prepareStatement(query);
			ResultSet results = pstmt.executeQuery();
			// Refuse to delete a device that is still referenced
			if (results.next()) {
				throw new DaoException(strings[29] + id + strings[49]);
			}
			results.close();
			pstmt.close();
			query = strings[23] + id;
			pstmt = connection.prepareStatement(query);
			int count = pstmt.executeUpdate();
			pstmt.close();
			if (count > 0 && strictMode == 1) {
				query = strings[20] + id + strings[32];
				pstmt = connection.prepareStatement(query);
				pstmt.executeUpdate();
				pstmt.close();
			}
		} catch (SQLException e) {
			logger.fatal(strings[43] + query);
			lastException = e;
			errorMessage = strings[57];
		}
		closeStatement(pstmt);
		checkError();
	}

	public ArrayList<ChannelInfo> queryDevices(Hashtable<String, ChannelInfo> info_list,
			String field_name, String sort, String condition,
			Hashtable<Integer, ChannelInfo> id_info_list)
			throws DaoException {
		PreparedStatement pstmt = null;
		ResultSet results = null;
		lastException = null;
		int debug_level = NetflowEvent.getDebugLevel();
		ArrayList<ChannelInfo> list = new ArrayList<ChannelInfo>();
		if (info_list == null) {
			info_list = new Hashtable<String, ChannelInfo>();
		}
		String query = "";
		try {
		    query = strings[30]+field_name+strings[37]+sort+" "+condition;
		    pstmt = connection.prepareStatement(query,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
		    results = pstmt.executeQuery();
		    while (results.next()) {
		    	int id = results.getInt(strings[65]);
		        String name = results.getString(strings[41]).trim();
		        int device_type = results.getInt(strings[40]);
		        int vendor_id = results.getInt(strings[22]);
		        int region_id = results.getInt(strings[7]);
		        String pef_group_name = results.getString(strings[60]);
		        
		        ChannelInfo info = new ChannelInfo(id,name,device_type,vendor_id,region_id,pef_group_name);
		        list.add(info);
		        info_list.put(name, info);
		        if(debug_level!=0) {
		        	return list;
		        }
		        if(id_info_list!=null) {
		        	id_info_list.put(id, info);
		        }
		    }
		} catch (SQLException e) {
			logger.fatal(strings[53] + query);
			lastException = e;
			errorMessage = strings[3];
		}
		closeResultSet(results);
		closeStatement(pstmt);
		checkError();
		return list;
	}

	public ArrayList<RecordAttribute> queryDetails(
			Hashtable<String, RecordAttribute> info_list, String field_name,
			String sort, String condition, int page, int pagesize)
			throws DaoException {
		PreparedStatement pstmt = null;
		ResultSet results = null;
		int fallbackCode = NetflowEvent.getFallbackCode();
		lastException = null;
		ArrayList<RecordAttribute> list = new ArrayList<RecordAttribute>();
		if (info_list == null) {
			info_list = new Hashtable<String, RecordAttribute>();
		}
		String query = "";
		try {
			String pageinfo = "";
			if (pagesize > 0) {
				pageinfo = strings[0] + page + strings[11] + pagesize;
			}
			query = strings[12] + field_name + strings[46] + sort
					+ " " + condition + pageinfo;
			pstmt = connection.prepareStatement(query,
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
			results = pstmt.executeQuery();
			while (true == results.next()) {
				int id = results.getInt(strings[48]);
				String name = results.getString(strings[59]).trim();
				int device_type = results.getInt(strings[34]);
				String message = results.getString(strings[44]);
				int vendor_id = 0;
				String vendor_name = "";
				int region_id = results.getInt(strings[16]);
				String region_name = results.getString(strings[31]);
				String pef_group_name = results.getString(strings[42]);
				RecordAttribute info = new RecordAttribute(id, name,
						device_type, message, vendor_id, vendor_name,
						region_id, region_name, pef_group_name);
				list.add(info);
				info_list.put(name, info);
				if (fallbackCode == 0) {
					return list;
				}
			}
		} catch (SQLException e) {
			logger.fatal(strings[27] + query);
			lastException = e;
			errorMessage = strings[2];
		}
		closeResultSet(results);
		closeStatement(pstmt);
		checkError();
		return list;
	}

	public int countByName(String name) throws DaoException {
		PreparedStatement pstmt = null;
		ResultSet results = null;
		lastException = null;
		int count = 0;
		String query = "";
		try {
			query = strings[52] + name;
			pstmt = connection.prepareStatement(query);
			results = pstmt.executeQuery();
			if (results.next()) {
				count = results.getInt(strings[4]);
			}
		} catch (SQLException e) {
			logger.fatal(strings[61] + query);
			lastException = e;
			errorMessage = strings[33];
		}
		closeResultSet(results);
		closeStatement(pstmt);
		checkError();
		return count;
	}

	private void checkError() throws DaoException {
		if (lastException != null) {
			throw new DaoException(errorMessage, lastException);
		}
	}

	private void closeStatement(PreparedStatement pstmt) {
		if (pstmt != null) {
			try {
				pstmt.close();
			} catch (SQLException e) {
				if (lastException == null) {
					lastException = e;
					errorMessage = strings[50];
				}
			}
		}
	}

	private void closeResultSet(ResultSet results) {
		if (results != null) {
			try {
				results.close();
			} catch (SQLException e) {
				if (lastException == null) {
					lastException = e;
					errorMessage = strings[15];
				}
			}
		}
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x5b;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 116;
				break;
			case 1:
				mask = 27;
				break;
			case 2:
				mask = 49;
				break;
			case 3:
				mask = 9;
				break;
			case 4:
				mask = 121;
				break;
			case 5:
				mask = 101;
				break;
			default:
				mask = 91;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
