package com.quadetro.digitoll.configuration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConfigurationRepository 
{
	private Connection connection;
    private static Logger log = LogManager.getLogger(ConfigurationRepository.class.getName());
    private Exception lastError;
    private String errorMessage;
    private static final String[] STRINGS;

    // decodes the packed string table used for SQL, column names and messages
    static {
        String[] decoded = new String[45];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u000e';
        int pos = -1;
        outer: while (true) {
            int key = 46;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String plain = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = plain;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[index++] = plain;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\n';
                        pos = -1;
                        break;
                }
                key = 79;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

	
	public void setConnection(Connection connection) {
        this.connection = connection;
    }

    // operations
	public void insert (String systemName, String configKey, String configValue, byte isEditable, String configDescription) throws DbException
	{
        if (findEntry(configKey) != null)
        {
            throw new DbException (STRINGS[17] + configKey + STRINGS[13]);
        }		
		
        PreparedStatement statement = null;
        lastError = null;
        String sql = "";
		try 
		{
			sql = STRINGS[35];
			statement = connection.prepareStatement(sql);
			
			//Bind all variables
            statement.setString(1, systemName);
            statement.setString(2, configKey);
            statement.setString(3, configValue);
            statement.setByte(4, isEditable);
            statement.setString(5, configDescription);
            
            //Perform the query execution
            statement.executeUpdate();
            
		}
		catch (SQLException e)
		{
			log.fatal(STRINGS[34] + sql);
            lastError = e;
            errorMessage = STRINGS[4];
		}
		closeStatement(statement);
        throwIfError();
	}
	
	public ConfigSetting findEntry(String configKey) throws DbException
	{
        PreparedStatement statement = null;
        ResultSet rs = null;
        lastError = null;
        ConfigSetting instance = null;
        String sql = "";
		try 
		{
			sql = STRINGS[7];
			statement = connection.prepareStatement(sql);
			
			//Bind all variables
            statement.setString(1, configKey);
            
            rs = statement.executeQuery();
            
            if (rs.next())
            {
            	String systemName = rs.getString(STRINGS[11]);
            	String configValue = rs.getString(STRINGS[41]);
            	byte isEditable = rs.getByte(STRINGS[22]);
            	String configDescription = rs.getString(STRINGS[42]);
            	
            	instance = new ConfigSetting (systemName, configKey, configValue, isEditable, configDescription);
            }
		}
		catch (SQLException e)
		{
			log.fatal(STRINGS[20] + sql + STRINGS[43] + configKey);
            lastError = e;
            errorMessage = STRINGS[12];
		}
		closeResultSet(rs);
        closeStatement(statement);
        
        throwIfError();
		return instance;
	}
	
	// to retrieve the config value only.
	public String findValue(String configKey) throws DbException
	{
        PreparedStatement statement = null;
        ResultSet rs = null;
        lastError = null;
        String configValue = "";
        String sql = "";
		try 
		{
			sql = STRINGS[39];
			statement = connection.prepareStatement(sql);
			
			//Bind all variables
	        statement.setString(1, configKey);
	        
	        rs = statement.executeQuery();
            
            if (rs.next())
            {
            	configValue = rs.getString(STRINGS[41]);
            }
		}
		catch (SQLException e)
		{
			log.fatal(STRINGS[30] + sql + STRINGS[8] + configKey);
            lastError = e;
            errorMessage = STRINGS[32];
		}
		closeResultSet(rs);
        closeStatement(statement);
        
        throwIfError();
        
		return configValue;
	}
	
	// update by specifying config key (not configKey id).  
	public void updateValue(String configKey, String configValue) throws DbException
	{
		// if the configKey does not exist, throw exception.
		if (findEntry(configKey) == null)
	    {
	   	    throw new DbException (STRINGS[15] + configKey + STRINGS[0]);
	    }
		
		PreparedStatement prepUPDATE_ent = null;
	        
	    lastError = null;
	    String sql = "";
		try 
		{
			sql = STRINGS[14];
			prepUPDATE_ent = connection.prepareStatement (sql);
			
			//Bind all variables
			prepUPDATE_ent.setString(1, configValue);
			prepUPDATE_ent.setString(2, configKey);

	        //Perform the query execution
	        prepUPDATE_ent.executeUpdate();
		}
		catch (SQLException e)
		{
			log.fatal(STRINGS[44] + sql);
            lastError = e;
            errorMessage = STRINGS[28];
		}
		closeStatement(prepUPDATE_ent);
        throwIfError();
	}
	
	public ArrayList<ConfigSetting> findAll()  throws DbException
	{
        PreparedStatement statement = null;
        ResultSet rs = null;
        lastError = null;
        ArrayList<ConfigSetting> result = new ArrayList<ConfigSetting>();
        String sql = "";
		try 
		{
			sql = STRINGS[5];
			statement = connection.prepareStatement(sql);
			
            rs = statement.executeQuery();
            
            while (rs.next())
            {
            	String systemName = rs.getString(STRINGS[37]);
            	String configKey = rs.getString(STRINGS[2]);
            	String configValue = rs.getString(STRINGS[29]);
            	byte  isEditable = rs.getByte(STRINGS[16]);
            	String configDescription = rs.getString(STRINGS[24]);
            	ConfigSetting instance = new ConfigSetting (systemName, configKey, configValue, isEditable, configDescription);
            	result.add(instance);
            } 
		}
		catch (SQLException e)
		{
			log.fatal(STRINGS[25] + sql);
            lastError = e;
            errorMessage = STRINGS[27];
		}
		closeResultSet(rs);
        closeStatement(statement);
        
        throwIfError();
		return result;
	}
	
	public ArrayList<ConfigSetting> search(String where, String orderBy, String sortOrder) throws DbException
	{
        PreparedStatement statement = null;
        ResultSet rs = null;
        lastError = null;
        ConfigSetting instance = null;
        ArrayList<ConfigSetting> result = new ArrayList<ConfigSetting>();
        String sql = "";
		try 
		{
			sql = STRINGS[31] + where + STRINGS[40] + orderBy + " " + (sortOrder.trim().equalsIgnoreCase("desc") ? "desc" : "asc");
			statement = connection.prepareStatement(sql);

            rs = statement.executeQuery();
            
            while (rs.next())
            {
            	String systemName = rs.getString(STRINGS[11]);
            	String configKey = rs.getString(STRINGS[6]);
            	String configValue = rs.getString(STRINGS[41]);
            	byte  isEditable = rs.getByte(STRINGS[22]);
            	String configDescription = rs.getString(STRINGS[42]);
            	instance = new ConfigSetting (systemName, configKey, configValue, isEditable, configDescription);
                
            	result.add(instance);
            }  
		}
		catch (SQLException e)
		{
			log.fatal(STRINGS[38] + sql);
            lastError = e;
            errorMessage = STRINGS[1];
		}
		closeResultSet(rs);
        closeStatement(statement);
        
        throwIfError();
		
		return result;
	}

	public ArrayList<Long> findIds(String systemName) throws DbException
	{
        PreparedStatement statement = null;
        ResultSet rs = null;
        lastError = null;
        ArrayList<Long> result = new ArrayList<Long>();
        String sql = "";
		try 
		{
			sql = STRINGS[19] + systemName + STRINGS[10];
			statement = connection.prepareStatement(sql);

            rs = statement.executeQuery();
            while (rs.next())
            {
            	long id = rs.getLong(STRINGS[9]);
            	result.add(new Long(id));
            }  
		}
		catch (SQLException e)
		{
			log.fatal(STRINGS[36] + sql);
            lastError = e;
            errorMessage = STRINGS[21];
		}
		closeResultSet(rs);
        closeStatement(statement);
        throwIfError();
		return result;
	}
	
	public String findColumn(String columnName) throws DbException
	{
        PreparedStatement statement = null;
        ResultSet rs = null;
        lastError = null;
        String result = null;
        String sql = "";
		try 
		{
			sql = STRINGS[23] + columnName + "";
			statement = connection.prepareStatement(sql);

            rs = statement.executeQuery();
            if (rs.next())
            {
            	result = rs.getString(2);
            } 
		}
		catch (SQLException e)
		{
			log.fatal(STRINGS[3] + sql);
            lastError = e;
            errorMessage = STRINGS[26];
		}
		closeResultSet(rs);
        closeStatement(statement);
        throwIfError();
		return result;
	}

    
  //Handle any errors that may have occurred.
    private void throwIfError() throws DbException
    {
        if (lastError != null)
        {
            throw new DbException (errorMessage, lastError);
        }
    }
    
    private void closeStatement (PreparedStatement statement)
    {
        if (statement != null)
        {
            try
            {
                statement.close();
            }
            catch (SQLException e)
            {
                if (lastError == null)
                {
                    lastError = e;
                    errorMessage = STRINGS[18];
                }
            }
        }
    }
    
    private void closeResultSet (ResultSet rs)
    {
        if (rs != null)
        {
            try
            {
                rs.close();
            }
            catch (SQLException e)
            {
                if (lastError == null)
                {
                    lastError = e;
                    errorMessage = STRINGS[33];
                }
            }
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x62;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 121;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
