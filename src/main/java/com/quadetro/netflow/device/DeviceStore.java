package com.quadetro.netflow.device;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbException;

public class DeviceStore {

	private Connection connection;
	private static final Logger logger = LogManager.getLogger(DeviceStore.class.getName());
	private Exception lastError;
	private String errorMessage;

	
	public void setConnection(Connection connection) {
		this.connection = connection;
	}
	
	public void addDevice(String name, String ipAddress, String macAddress)
			throws DbException {
		if (findDeviceId(name) != null) {
			throw new DbException(messages[6] + name + messages[12]);
		}
		PreparedStatement stmt = null;
		this.lastError = null;
		String query = "";
		try {
			query = messages[5];
			stmt = this.connection.prepareStatement(query);
			stmt.setString(1, name);
			stmt.setString(2, ipAddress);
			stmt.setString(3, macAddress);
			stmt.executeUpdate();
		} catch (SQLException e) {
			logger.fatal(messages[3] + query);
			this.lastError = e;
			this.errorMessage = messages[15];
		}
		closeStatement(stmt);
		checkError();
	}

	public String findDeviceId(String name) throws DbException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		this.lastError = null;
		String query = "";
		String id = null;
		try {
			query = messages[1];
			stmt = this.connection.prepareStatement(query);
			stmt.setString(1, name);
			rs = stmt.executeQuery();
			if (rs.next()) {
				id = rs.getString(messages[17]);
			}
		} catch (SQLException e) {
			logger.fatal(messages[20] + query);
			this.lastError = e;
			this.errorMessage = messages[9];
		}
		closeResultSet(rs);
		closeStatement(stmt);
		checkError();
		return id;
	}
	
	public void updateDevice(String name, String ipAddress) throws DbException {
		if (findDeviceId(name) == null) {
			throw new DbException(messages[21] + name + messages[8]);
		} else {
			PreparedStatement stmt = null;
			this.lastError = null;
			String query = "";
			try {
				query = messages[13];
				stmt = this.connection.prepareStatement(query);
				stmt.setString(1, ipAddress);
				stmt.setString(2, name);
				
				stmt.executeUpdate();
			} catch (SQLException e) {
				logger.fatal(messages[11] + query);
				this.lastError = e;
				this.errorMessage = messages[18];
			}
			closeStatement(stmt);
			checkError();
		}
	}
	
	public ArrayList listDevices(String where, String order, String direction) throws DbException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int fallbackCode = NetflowEvent.getFallbackCode();
		this.lastError = null;
		ArrayList list = new ArrayList();
		String query = "";
		try {
		      query = messages[10] + where
              		+ messages[7] + order
              		   + " " + direction;
		      stmt = this.connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY,
		    		  ResultSet.CONCUR_READ_ONLY);
		  rs = stmt.executeQuery();
		  while (rs.next()) {
			  byte code = rs.getByte(messages[0]);
			  String name = rs.getString(messages[19]);
			  DeviceType deviceType = new DeviceType(code, name);
			  list.add(deviceType);
			  if (fallbackCode == 0) {
				  return list;
		      }
		  }
		}catch (SQLException e) {
			logger.fatal(messages[16] + query);
			this.lastError = e;
			this.errorMessage = messages[4];
		}
		closeResultSet(rs);
		closeStatement(stmt);
		checkError();
		return list;
	}

	private void checkError() throws DbException {
		if (this.lastError != null) {
			throw new DbException(this.errorMessage, this.lastError);
		}
	}

	
	private void closeStatement(PreparedStatement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException e) {
				if (this.lastError == null) {
					this.lastError = e;
					this.errorMessage = messages[2];
				}
			}
		}
	}

	private void closeResultSet(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				if (this.lastError == null) {
					this.lastError = e;
					this.errorMessage = messages[14];
				}
			}
		}
	}

	private static final String[] messages;

	// Unpacks the message table from length-prefixed encoded chunks.
	static {
		String[] decoded = new String[22];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0002';
		int pos = -1;
		outer: while (true) {
			int key = 97;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				String plain = decode(key, xorChars(chunk));
				switch (stage) {
				case 0:
					decoded[count++] = plain;
					if ((pos += chunkLength) < packedLength) {
						chunkLength = packed.charAt(pos);
						break;
					}
					messages = decoded;
					break outer;
				default:
					decoded[count++] = plain;
					if ((pos += chunkLength) < packedLength) {
						chunkLength = packed.charAt(pos);
						continue outer;
					}
					packed = "";
					packedLength = "".length();
					chunkLength = '\u0016';
					pos = -1;
					break;
				}
				key = 121;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
	}

	private static char[] xorChars(String value) {
		char[] cs = value.toCharArray();
		if (cs.length < 2)
			cs[0] = (char) (cs[0] ^ 115);
		return cs;
	}

	private static String decode(int key, char[] arrayOfChar) {
		int i = arrayOfChar.length;
		int k = 0;
		while (i > k) {
			char c = arrayOfChar[k];
			int i1;
			switch (k % 7) {
			case 0:
				i1 = 22;
				break;
			case 1:
				i1 = 69;
				break;
			case 2:
				i1 = 73;
				break;
			case 3:
				i1 = 61;
				break;
			case 4:
				i1 = 62;
				break;
			case 5:
				i1 = 76;
				break;
			default:
				i1 = 115;
			}
			arrayOfChar[k] = (char) (c ^ (key ^ i1));
			k++;
		}
		return new String(arrayOfChar).intern();
	}
}
