package com.quadetro.netflow.dao2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FlowRecordDao {
    private Connection connection;	
    private static Logger log;
    
    private Exception lastException;
    private String lastErrorMessage;
    
    public FlowRecordDao() {
	
    }

    public void setConnection(Connection connection) {
	this.connection = connection;
    }

    
    public void insertRecord(int rev, String name, String agentIP,
	String timestamps, byte major, byte minor, byte release, byte unsupport,
	short units) throws DbException {
	
	if (findRecord(rev) != null) {
	    throw new DbException(strings[38] + rev + strings[0] );
	}
	
	PreparedStatement pstm = null;
	
	lastException = null;
	String sql = "";
	try {
	    sql = strings[46];
	    pstm = connection.prepareStatement(sql);
	    pstm.setInt(1, rev);
	    pstm.setString(2, name);
	    pstm.setString(3, agentIP);
	    pstm.setString(4, timestamps);
	    pstm.setByte(5, major);
	    pstm.setByte(6, minor);
	    pstm.setByte(7, release);
	    pstm.setByte(8, unsupport);
	    pstm.setShort(9, units);
	    pstm.executeUpdate();
	} catch (SQLException e) {
	    log.fatal(strings[29] + sql + strings[49]
		    + rev + strings[35] + name);
	    lastException = e;
	    lastErrorMessage = strings[6];
	}
	closeStatement(pstm);
	checkError();
    }

    
    public FlowHeader findRecord(int id) throws DbException {
	PreparedStatement pstm = null;
	ResultSet rs = null;
	
	lastException = null;
	FlowHeader header = null;
	
	String sql = "";
	try {
	    sql = strings[47];
	    pstm = connection.prepareStatement(sql);
	    pstm.setInt(1, id);
	    rs = pstm.executeQuery();
	    if (rs.next()) {
		String name = rs.getString(strings[4]);
		String agentIP = rs.getString(strings[31]);
		String timestamps = rs.getString(strings[45]);
		byte major = rs.getByte(strings[28]);
		byte minor = rs.getByte(strings[8]);
		byte release = rs.getByte(strings[37]);
		byte unsupport = rs.getByte(strings[17]);
		short units = rs.getShort(strings[22]);
		
		header = new FlowHeader(id, name, agentIP, timestamps,
			major, minor, release, unsupport, units);
	    }
	} catch (SQLException e) {
	    log.fatal(strings[11] + sql + strings[49] + id);
	    lastException = e;
	    lastErrorMessage = strings[43];
	}
	closeResultSet(rs);
	closeStatement(pstm);
	checkError();
	return header;
    }

    
    public String findNameById(int id) throws DbException {
	PreparedStatement pstm = null;
	ResultSet rs = null;
	
	lastException = null;
	String name = "";
	
	String sql = "";
	try {
	    sql = strings[27];
	    pstm = connection.prepareStatement(sql);
	    pstm.setInt(1, id);
	    rs = pstm.executeQuery();
	    if (rs.next()) {
		name = rs.getString(strings[40]);
	    }
	} catch (SQLException e) {
	    log.fatal(strings[16] + sql + strings[20] + id);
	    lastException = e;
	    lastErrorMessage = strings[42];
	}
	closeResultSet(rs);
	closeStatement(pstm);
	checkError();
	return name;
    }

    
    public int findIdByName(String name) throws DbException {
	PreparedStatement pstm = null;
	ResultSet rs = null;
	
	lastException = null;
	int id = 0;
	
	String sql = "";
	try {
	    sql = strings[48];
	    pstm = connection.prepareStatement(sql);
	    pstm.setString(1, name);
	    rs = pstm.executeQuery();
	    if (rs.next()) {
			id = rs.getInt(strings[26]);
	    }
	} catch (SQLException e) {
	    log.fatal(strings[3] + sql + strings[35] + name);
	    lastException = e;
	    lastErrorMessage = strings[7];
	}
	closeResultSet(rs);
	closeStatement(pstm);
	checkError();
	return id;
    }

    
    public void updateRecord(int id, int rev, String name, String agentIP,
	    String timestamps, byte major, byte minor, byte release, byte unsupport,
	    short units) throws DbException {
	PreparedStatement pstm = null;
	
	if (findRecord(id) == null) {
		throw new DbException(strings[24] + id + strings[23]);
	}
	lastException = null;
	String sql = "";
	try {
	    sql = strings[33];
	    pstm = connection.prepareStatement(sql);
	    pstm.setInt(1, rev);
	    pstm.setString(2, name);
	    pstm.setString(3, agentIP);
	    pstm.setString(4, timestamps);
	    pstm.setByte(5, major);
	    pstm.setByte(6, minor);
	    pstm.setByte(7, release);
	    pstm.setByte(8, unsupport);
	    pstm.setShort(9, units);
	    pstm.setInt(10, id);
	    pstm.executeUpdate();
	} catch (SQLException e) {
	    log.fatal(strings[44] + sql + strings[49] + rev
		    + strings[10] + name);
	    lastException = e;
	    lastErrorMessage = strings[36];
	}
	closeStatement(pstm);
	checkError();
    }

    
    public void deleteRecord(int id) throws DbException {
	PreparedStatement pstm = null;
	
	lastException = null;
	String sql = "";
	try {
	    sql = strings[51];
	    pstm = connection.prepareStatement(sql);
	    pstm.setInt(1, id);
	    pstm.executeUpdate();
	} catch (SQLException e) {
	    log.fatal(strings[34] + sql + strings[49] + id);
	    lastException = e;
	    lastErrorMessage = strings[15];
	}
	closeStatement(pstm);
	checkError();
    }

    public ArrayList findAll() throws DbException {
	PreparedStatement pstm = null;
	ResultSet rs = null;
	ArrayList list = null;
	
	lastException = null;
	list = new ArrayList();
	
	String sql = "";
	try {
	    sql = strings[5];
	    pstm = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
		    ResultSet.CONCUR_READ_ONLY);
	    rs = pstm.executeQuery();
	    while (rs.next()) {
		int id = rs.getInt(strings[26]);
		String name = rs.getString(strings[4]);
		String agentIP = rs.getString(strings[12]);
		String timestamps = rs.getString(strings[14]);
		byte major = rs.getByte(strings[41]);
		byte minor = rs.getByte(strings[30]);
		byte release = rs.getByte(strings[25]);
		byte unsupport = rs.getByte(strings[39]);
		short units = rs.getShort(strings[52]);
		
		FlowHeader header = new FlowHeader(id, name, agentIP, timestamps,
			major, minor, release, unsupport, units);
		list.add(header);
	    }
	} catch (SQLException e) {
	    log.fatal(strings[18] + sql);
	    lastException = e;
	    lastErrorMessage = strings[50];
	}
	closeResultSet(rs);
	closeStatement(pstm);
	checkError();
	return list;
    }

    
    public ArrayList search(String condition, String orderBy, String direction) throws DbException {
	PreparedStatement pstm = null;
	ResultSet rs = null;
	ArrayList list = null;
	
	lastException = null;
	list = new ArrayList();
	
	String sql = "";
	try {
	    sql = strings[19] + condition + strings[21] + orderBy + " " + direction;
	    pstm = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
		    ResultSet.CONCUR_READ_ONLY);
	    rs = pstm.executeQuery();
	    while (rs.next()) {
		int id = rs.getInt(strings[2]);
		String name = rs.getString(strings[4]);
		String agentIP = rs.getString(strings[12]);
		String timestamps = rs.getString(strings[14]);
		byte major = rs.getByte(strings[41]);
		byte minor = rs.getByte(strings[30]);
		byte release = rs.getByte(strings[25]);
		byte unsupport = rs.getByte(strings[39]);
		short units = rs.getShort(strings[52]);
		
		FlowHeader header = new FlowHeader(id, name, agentIP, timestamps,
			major, minor, release, unsupport, units);
		list.add(header);
	    }
	} catch (SQLException e) {
	    log.fatal(strings[32] + sql);
	    lastException = e;
	    lastErrorMessage = strings[13];
	}
	closeResultSet(rs);
	closeStatement(pstm);
	checkError();
	return list;
    }

    private void checkError() throws DbException {
	if (lastException != null) {
	    throw new DbException(lastErrorMessage, lastException );
	}
    }

    private void closeStatement(PreparedStatement pstm) {
	try {
	    if (pstm != null) {
		pstm.close();
	    }
	} catch (SQLException e) {
	    if (lastException == null) {
		lastException = e;
		lastErrorMessage = strings[1];
	    }
	}
    }

    private void closeResultSet(ResultSet rs) {
	try {
	    if (rs != null) {
		rs.close();
	    }
	} catch (SQLException e) {
	    if (lastException == null) {
		lastException = e;
		lastErrorMessage = strings[9];
	    }
	}
    }
    

    private static String[] strings;
    // Decodes the packed string table: each chunk is prefixed by its length,
    // the first block uses key 87 for its first chunk and 101 for the rest.
    static {
	String[] strings = new String[53];
	int stringsIndex = 0;
	String encodedString = "";
	int stringLength = "".length();
	char chunkLength = '\u000e';
	int index = -1;
	outer:
	for (;;) {
	    int key = 87;
	    index++;
	    String chunk = encodedString.substring(index, index + chunkLength);
	    int pass = -1;
	    for (;;) {
		char decodedCharArray[] = chunk.toCharArray();
		if (decodedCharArray.length < 2) {
		    decodedCharArray[0] ^= '.';
		}
		int n = decodedCharArray.length;
		int n3 = 0;
		while(n > n3) {
		    int n4 = n3 % 7;
		    char c2 = decodedCharArray[n3];
		    char c3;
		    switch(n4) {
		        case 0:
		        c3 = '\n';
		        break;
		        
		        case 1:
		        c3 = '(';
		        break;
		        
		        case 2:
		        c3 = 'f';
		        break;
		        
		        case 3:
		        c3 = 'x';
		        break;
		        
		        case 4:
		        c3 = '\f';
		        break;
		        
		        case 5:
		        c3 = '!';
		        break;
		        
		        default:
		        c3 = '.';
		    }
		    decodedCharArray[n3] = (char) (c2 ^ (c3 ^ key));
		    n3++;
		}
		String decoded = new String(decodedCharArray).intern();
		switch (pass) {
		    case 0:
		    strings[stringsIndex++] = decoded;
		    if ((index += chunkLength) < stringLength) {
			chunkLength = encodedString.charAt(index);
			break;
		    }
		    FlowRecordDao.strings = strings;
		    break outer;
		    
		    default:
		    strings[stringsIndex++] = decoded;
		    if ((index += chunkLength) < stringLength) {
			chunkLength = encodedString.charAt(index);
			continue outer;
		    }
		    encodedString = "";
		    stringLength = "".length();
		    chunkLength = ',';
		    index = -1;
		    break;
		}
		key = 101;
		index++;
		chunk = encodedString.substring(index, index + chunkLength);
		pass = 0;
	    }
	}
	log = LogManager.getLogger(FlowRecordDao.class.getName());
    }
}
