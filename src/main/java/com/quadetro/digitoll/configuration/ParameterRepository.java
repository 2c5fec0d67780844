package com.quadetro.digitoll.configuration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ParameterRepository
{
	private Connection connection;
	private static Logger logger;
	private int expectedUpdates = 0; 
	
	private Exception lastException;		
	private String errorMessage;

	private static final String[] stringTable;

	// Decodes the string table, then creates the logger.
	static {
		String[] table = new String[53];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u000b';
		int index = -1;
		outer: while (true) {
			int key = 10;
			index++;
			String chunk = encoded.substring(index, index + chunkLength);
			int stage = -1;
			while (true) {
				String decoded = decodeChars(key, prepareChars(chunk));
				switch (stage) {
					case 0:
						table[count++] = decoded;
						if ((index += chunkLength) < encodedLength) {
							chunkLength = encoded.charAt(index);
							break;
						}
						stringTable = table;
						logger = LogManager.getLogger(ParameterRepository.class.getName());
						break outer;
					default:
						table[count++] = decoded;
						if ((index += chunkLength) < encodedLength) {
							chunkLength = encoded.charAt(index);
							continue outer;
						}
						encoded = "";
						encodedLength = "".length();
						chunkLength = 'K';
						index = -1;
						break;
				}
				key = 21;
				index++;
				chunk = encoded.substring(index, index + chunkLength);
				stage = 0;
			}
		}
	}

	public void setConnection(Connection dbConnection)
	{
		this.connection = dbConnection;
	}
	public void setExpectedUpdates(int expectedUpdatesValue)
	{
		this.expectedUpdates = expectedUpdatesValue;
	}
	
	public void addParameter(int subsId, String parameterName, String parameterValue) throws DbException {
		
		ConfigOptions existingConfig = this.findParameterByName(parameterName);		
		if (existingConfig != null) {
			throw new DbException(stringTable[17] + parameterName + stringTable[9]);
		}
		
		PreparedStatement preparedStatement = null;
		int nbUpdates = 0;		
		String query = "";
		this.lastException = null;
		
		try	{	
			query = stringTable[35];				
			preparedStatement = this.connection.prepareStatement(query);

			preparedStatement.setInt(1, 0);
			preparedStatement.setString(2, parameterName);		
			preparedStatement.setString(3, parameterValue);
			
			nbUpdates = preparedStatement.executeUpdate();
			preparedStatement.close();			
			if (nbUpdates > 0 && this.expectedUpdates == 1)	{
				query = stringTable[10];
				
				preparedStatement = this.connection.prepareStatement(query);			
				nbUpdates = preparedStatement.executeUpdate();
				preparedStatement.close();
			}
		}
		catch (SQLException e) {
			logger.fatal(stringTable[13] + query + stringTable[32] + subsId + stringTable[0] + parameterName);
			this.lastException = e;
			this.errorMessage = stringTable[48];
		}		
		closeStatement(preparedStatement);		
		this.throwIfFailed();
	}
	
	public ConfigOptions findParameterById(int configId) throws DbException {
		
		PreparedStatement preparedStatement = null;
		String query = "";
		ResultSet rs = null;
		ConfigOptions config = null;
		this.lastException = null;
		
		try {			
			query = stringTable[16];			
			preparedStatement = this.connection.prepareStatement(query);
			preparedStatement.setInt(1, configId);
			rs = preparedStatement.executeQuery();
			if(rs.next()) {
				config = new ConfigOptions();
				config.id = configId;
				config.name = rs.getString(stringTable[19]);
				config.value = rs.getString(stringTable[2]);
				config.description = rs.getString(stringTable[14]);
			}			
		}	
		
		catch (SQLException sqlEx) {
			logger.fatal(stringTable[41] + query + stringTable[22] + configId);
			this.lastException = sqlEx;
			this.errorMessage = stringTable[21];
		}
		this.closeResultSet(rs);		
		this.closeStatement(preparedStatement);
		this.throwIfFailed();		
		return config;
	}
	
	
	public ConfigOptions findParameterByName(String configKey) throws DbException {
		
		PreparedStatement preparedStatement = null;
		String query = "";
		ResultSet rs = null;
		ConfigOptions config = null;
		this.lastException = null;
		
		try {
			query = stringTable[4];
			preparedStatement = this.connection.prepareStatement(query);
			preparedStatement.setString(1, configKey);
			rs = preparedStatement.executeQuery();
			if(rs.next()) {
				config = new ConfigOptions();
				config.id = rs.getInt(stringTable[27]);
				config.name = configKey;
				config.value = rs.getString(stringTable[36]);
				config.description = rs.getString(stringTable[28]);
			}			
		}
		catch (SQLException sqlEx) {
			logger.fatal(stringTable[29] + query + stringTable[30] + configKey);
			this.lastException = sqlEx;
			this.errorMessage = stringTable[5];
		}
		this.closeResultSet(rs);		
		this.closeStatement(preparedStatement);
		this.throwIfFailed();		
		return config;
	}
	

	public void updateParameter(int paramId, String paramName, String paramValue) throws DbException {
		
		ConfigOptions existingConfig = this.findParameterById(paramId);		
		if (existingConfig == null) {
			throw new DbException(stringTable[20] + paramId + stringTable[31]);
		}
		
		PreparedStatement preparedStatement = null;
		int nbUpdates = 0;		
		String query = "";
		this.lastException = null;
		
		try {		
			query = stringTable[51];
			
			preparedStatement = this.connection.prepareStatement(query);			
			preparedStatement.setString(1, paramValue);
			preparedStatement.setInt(2, paramId);			
			nbUpdates = preparedStatement.executeUpdate();
			preparedStatement.close();			
			if (nbUpdates > 0 && this.expectedUpdates == 1)	{
				query = stringTable[12];				
				preparedStatement = this.connection.prepareStatement(query);			
				nbUpdates = preparedStatement.executeUpdate();
				preparedStatement.close();
			}
		}
		catch (SQLException e) {
			logger.fatal(stringTable[26] + query + stringTable[22] + paramId + stringTable[30] + paramName);
			this.lastException = e;
			this.errorMessage = stringTable[46];
		}		
		closeStatement(preparedStatement);		
		this.throwIfFailed();
	}

	
	public void deleteParameter(int paramId, String paramName) throws DbException {
		
		PreparedStatement preparedStatement = null;
		int nbUpdates = 0;
		String query = "";
		this.lastException = null;
		
		try {											
			query = stringTable[37];
			
			preparedStatement = this.connection.prepareStatement(query);
			preparedStatement.setString(1, paramName);
			preparedStatement.executeUpdate();			
			preparedStatement.executeUpdate();
			
			query = stringTable[1];			
			preparedStatement = this.connection.prepareStatement(query);		
			preparedStatement.setInt(1, paramId);
			nbUpdates = preparedStatement.executeUpdate();			
			preparedStatement.close();			
			if (nbUpdates > 0 && this.expectedUpdates == 1)	{			
				
				query = stringTable[7] + paramId + stringTable[52];
				preparedStatement = this.connection.prepareStatement(query);			
				nbUpdates = preparedStatement.executeUpdate();
				preparedStatement.close();
				query = stringTable[47];
								
				preparedStatement = this.connection.prepareStatement(query);				
				preparedStatement.setString(1, stringTable[33] + paramName + "");				
				preparedStatement.executeUpdate();
				preparedStatement.close();
			}
		}
		catch (SQLException e) {
			logger.fatal(stringTable[3] + query);
			this.lastException = e;
			this.errorMessage = stringTable[24];
		}		
		this.closeStatement(preparedStatement);
		this.throwIfFailed();
	}
	
	public ArrayList<ConfigOptions> listParameters() throws DbException {
		
		PreparedStatement preparedStatement = null;
		String query = "";
		ResultSet rs = null;
		ArrayList<ConfigOptions> configArray = new ArrayList<ConfigOptions>();
		this.lastException = null;
		
		try {			
			query = stringTable[44];			
			preparedStatement = this.connection.prepareStatement(query,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);			
			rs = preparedStatement.executeQuery();
			while(rs.next()) {
				ConfigOptions config = new ConfigOptions();				
				config.id = rs.getInt(stringTable[39]);
				config.name = rs.getString(stringTable[11]);				
				config.value = rs.getString(stringTable[2]);
				config.description = rs.getString(stringTable[14]);
				configArray.add(config);
			}			
		}
		catch (SQLException sqlEx) {
			logger.fatal(stringTable[50] + query);
			this.lastException = sqlEx;
			this.errorMessage = stringTable[45];
		}
		this.closeResultSet(rs);		
		this.closeStatement(preparedStatement);
		this.throwIfFailed();
		return configArray;
	}
	
	public ArrayList<ConfigOptions> queryParameters(String queryFilter, String orderField, String orderDir, int offset, int pageSize) throws DbException {
		
		PreparedStatement preparedStatement = null;
		String query = "";
		ResultSet rs = null;
		ArrayList<ConfigOptions> configArray = new ArrayList<ConfigOptions>();
		this.lastException = null;
		
		try {
			String filter = "";	
			if(pageSize > 0) {
				filter = stringTable[49] + offset + stringTable[6] + pageSize;
			}			
			query = stringTable[34] + queryFilter + stringTable[25] + orderField + " " + orderDir+ filter;			
			preparedStatement = this.connection.prepareStatement(query,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);			
						
			rs = preparedStatement.executeQuery();
			while(rs.next()) {
				ConfigOptions config = new ConfigOptions();				
				config.id = rs.getInt(stringTable[39]);
				config.name = rs.getString(stringTable[19]);		
				config.value = rs.getString(stringTable[2]);
				config.description = rs.getString(stringTable[14]);
				configArray.add(config);
			}			
		}
		catch (SQLException sqlEx) {
			logger.fatal(stringTable[18] + query);
			this.lastException = sqlEx;
			this.errorMessage = stringTable[42];
		}
		this.closeResultSet(rs);		
		this.closeStatement(preparedStatement);
		this.throwIfFailed();
		return configArray;
	}
	
	public int countParameters(String queryFilter) throws DbException {
		
		PreparedStatement preparedStatement = null;
		String query = "";
		ResultSet rs = null;
		int nbLines = 0;
		this.lastException = null;
		
		try {			
			query = stringTable[38] + queryFilter;			
			preparedStatement = this.connection.prepareStatement(query);			
						
			rs = preparedStatement.executeQuery();
			if(rs.next()) {
				nbLines = rs.getInt(stringTable[23]);
			}			
		}
		catch (SQLException sqlEx) {
			logger.fatal(stringTable[43] + query);
			this.lastException = sqlEx;
			this.errorMessage = stringTable[15];
		}
		this.closeResultSet(rs);		
		this.closeStatement(preparedStatement);
		this.throwIfFailed();
		return nbLines;
	}

	private void throwIfFailed() throws DbException {

		if (this.lastException != null) {
			throw new DbException(this.errorMessage, this.lastException);
		}
	}
	
	private void closeStatement(PreparedStatement preparedStatement) {
		
		if (preparedStatement != null) {
			try {							
				preparedStatement.close();
			}
			catch (SQLException sqlException) {
				if (this.lastException == null) {
					this.lastException = sqlException;
					this.errorMessage = stringTable[8];
				}
			}
		}
	}

	
	private void closeResultSet(ResultSet rs) {
		
		if (rs != null) {
			try {							
				rs.close();
			}
			catch (SQLException sqlException) {
				if (this.lastException == null) {
					this.lastException = sqlException;
					this.errorMessage = stringTable[40];
				}
			}
		}
	}

	private static char[] prepareChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x54;
		}
		return chars;
	}

	private static String decodeChars(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 112;
					break;
				case 1:
					mask = 48;
					break;
				case 2:
					mask = 40;
					break;
				case 3:
					mask = 69;
					break;
				case 4:
					mask = 56;
					break;
				case 5:
					mask = 47;
					break;
				default:
					mask = 84;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
