/*
 * Reads and writes detail records, keyed by a numeric key plus a category, over a JDBC Connection
 * that setConnection must supply before any query runs. Each public method clears lastException
 * and opens its statements in a try block. It records a SQLException with a message from the
 * static string table, closes its statement and result set, then calls checkError, which rethrows
 * as DbException. SQL text, column labels and messages all come from that table, which is filled
 * once at class load. When cascadeMode is 1, insert, update and delete run a second statement
 * after the first one changes any rows.
 */
package com.quadetro.digitoll.application;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbConfig;
import com.quadetro.digitoll.db.DbException;

/**
 * Error state is kept in instance fields, so each call overwrites the outcome of the previous one.
 */
public class RecordDao {
	/**
	 * Stays null until setConnection is called; every query method calls conn.prepareStatement
	 * without a null check.
	 */
	private Connection conn;
	private static Logger logger;
	
	/**
	 * Only the value 1 enables the follow-up statement in insertRecord, updateRecord and
	 * deleteRecord; the default 0 skips it.
	 */
	private int cascadeMode = 0;
	
	/**
	 * Reset to null at the start of each public method; the first failure is kept, together with
	 * errorMessage, until checkError throws it.
	 */
	private Exception lastException;
	private String errorMessage;

	/**
	 * Holds 76 entries, and methods refer to them only by index.
	 */
	private static final String[] strings;

	static {
		// Both loops write into consecutive slots through stringID; each chunk goes through
		// prepareChars2, then decodeString2 with that loop's key.
		String[] strings1 = new String[76];
		int stringID = 0;
		// first table: chunks decoded with key 6, every following chunk is preceded by its length
		for (int stringsPos = -1, key = 6, string_len = "".length(), stringsRemaining = 10; ; ) {
			String str = "".substring(++stringsPos, stringsPos + stringsRemaining);
			stringsPos += stringsRemaining;
			strings1[stringID++] = decodeString2(key, prepareChars2(str));
			if (stringsPos >= string_len) {
				break;
			}
			// The character at the current position gives the length of the next chunk; the loop
			// ends once the position reaches the length of the source string.
			stringsRemaining = "".charAt(stringsPos);
		}
		// second table: same layout, decoded with key 38
		for (int stringsPos = -1, key = 38, string_len = "".length(), stringsRemaining = 18; ; ) {
			String str = "".substring(++stringsPos, stringsPos + stringsRemaining);
			stringsPos += stringsRemaining;
			strings1[stringID++] = decodeString2(key, prepareChars2(str));
			if (stringsPos >= string_len) {
				break;
			}
			stringsRemaining = "".charAt(stringsPos);
		}
		strings = strings1;
		logger = LogManager.getLogger(RecordDao.class.getName());
	}
	
	public void setConnection(Connection conn) {
		this.conn = conn;
	}

	public void setCascadeMode(int cascadeMode) {
		this.cascadeMode = cascadeMode;
	}

	/**
	 * inserte un registro
	 * @param category
	 * @param claveCatastral
	 * @param derecho
	 * @param nombreDerecho
	 * @param direccion
	 * @param barrio
	 * @param subBarrio
	 * @param localidad
	 * @param patrimonio
	 * @param partida
	 * @param usuario
	 * @throws DbException
	 */
	public void insertRecord(
			short category, int claveCatastral, String derecho, String nombreDerecho, String direccion, String barrio,
			String subBarrio, String localidad, String patrimonio, String partida, short usuario
	) throws DbException {
		// A failed lookup throws out of findRecordById, so the insert never starts; a record that
		// already exists is rejected before any statement is prepared.
		DetailRecord prevRecord = this.findRecordById(claveCatastral, category);
		if(prevRecord != null)
			throw new DbException(strings[62]+claveCatastral+strings[55]);
		
		PreparedStatement st = null;
		lastException = null;
		String query = "";
		
		try {
			query = strings[57];

			// Binds twelve positional parameters in the order the query text expects them.
			st = conn.prepareStatement(query);			
			st.setShort(1, category);
			st.setInt(2, claveCatastral);
			st.setString(3, derecho);
			st.setString(4, nombreDerecho);
			st.setString(5, direccion);
			st.setString(6, barrio);
			st.setString(7, subBarrio);
			st.setString(8, localidad);
			st.setString(9, patrimonio);
			st.setString(10, partida);
			
			// label: clave + category suffix + separator + derecho
			st.setString(11, claveCatastral + (category==6 ? strings[29] : (category==17 ? strings[75] : "")) + strings[38] + derecho);
			st.setShort(12, usuario);

			int rows = st.executeUpdate();
			
			// Closed here because st may be replaced by the cascade statement; closeStatement
			// after the try closes whichever statement st holds last, and JDBC ignores a second
			// close.
			st.close();
			
			// The cascade statement takes no parameters and runs only when the insert affected at
			// least one row.
			if(rows > 0 && this.cascadeMode == 1) {
				query = strings[24];
				st = conn.prepareStatement(query);
				st.executeUpdate();
				st.close();
			}
		} catch (SQLException e) {
			// query holds whichever statement was in progress, either the insert or the cascade
			// statement, so the log shows the failing one.
			logger.fatal(strings[25]+query);
			lastException = e;
			errorMessage = strings[50];
		}
		// Resources are closed before checkError can throw; a close failure is only recorded if
		// nothing failed earlier.
		this.closeStatement(st);
		this.checkError();
	}

	/**
	 * obtiene un registro por el id (clavecatastral + categoría)
	 * @param recordId
	 * @param category
	 * @return DetailRecord
	 * @throws DbException
	 */
	public DetailRecord findRecordById(int recordId, short category) throws DbException {
		PreparedStatement st = null;
		ResultSet rs = null;
		lastException = null;
		
		DetailRecord oldR = null;
		
		String query = "";
		try {
			// The key and category are concatenated into the query text rather than bound as
			// parameters.
			query = strings[28] +recordId+ strings[52] +category;
			st = conn.prepareStatement(query);
			rs = st.executeQuery();			
			// Only the first row is read; with no match the method returns null.
			if (rs.next()) {
				oldR = new DetailRecord();
				// Category and key are copied from the arguments, not read from the row.
				oldR.category = category;
				oldR.claveCatastral = recordId;
				oldR.derecho = rs.getString(strings[0]);
				oldR.nombreDerecho = rs.getString(strings[35]);
				oldR.direccion = rs.getString(strings[44]);
				oldR.barrio = rs.getString(strings[10]);
				oldR.subBarrio = rs.getString(strings[64]);
				oldR.localidad = rs.getString(strings[14]);
				oldR.patrimonio = rs.getString(strings[74]);
				oldR.partida = rs.getString(strings[30]);
				oldR.etiqueta = rs.getString(strings[59]);
				oldR.usuario = rs.getShort(strings[5]);
				oldR.extraInfo = rs.getString(strings[68]);
			}
		} catch (SQLException e) {
			logger.fatal(strings[34]+query);
			lastException = e;
			errorMessage = strings[2];
		}
		this.closeResultSet(rs);
		this.closeStatement(st);
		this.checkError();
		
		return oldR;
	}
	
	/**
	 * obtiene un registro por un código
	 * @param code
	 * @return DetailRecord
	 * @throws DbException
	 */
	public DetailRecord findRecordByCode(String code) throws DbException {
		PreparedStatement st = null;
		ResultSet rs = null;
		lastException = null;
		
		DetailRecord oldR = null;
		
		String query = "";
		try {
			query = strings[47];
			st = conn.prepareStatement(query);
			// The code is the single bound parameter; only the first matching row is returned, or
			// null if none matches.
			st.setString(1, code);
			rs = st.executeQuery();			
			if (rs.next()) {
				oldR = new DetailRecord();
				oldR.category = rs.getShort(strings[31]);
				oldR.claveCatastral = rs.getInt(strings[48]);
				oldR.derecho = rs.getString(strings[49]);
				oldR.nombreDerecho = rs.getString(strings[51]);
				oldR.direccion = rs.getString(strings[23]);
				oldR.barrio = rs.getString(strings[22]);
				oldR.subBarrio = rs.getString(strings[13]);
				oldR.localidad = rs.getString(strings[1]);
				oldR.patrimonio = rs.getString(strings[32]);
				oldR.partida = rs.getString(strings[20]);
				oldR.etiqueta = rs.getString(strings[41]);
				oldR.usuario = rs.getShort(strings[26]);
				oldR.extraInfo = rs.getString(strings[9]);
			}
		} catch (SQLException e) {
			logger.fatal(strings[12]+query+strings[71]+code);
			lastException = e;
			errorMessage = strings[27];
		}
		this.closeResultSet(rs);
		this.closeStatement(st);
		this.checkError();
		
		return oldR;
	}
	
	public void updateRecord(
			short oldCategory, int oldClaveCatastral, short category, int claveCatastral, 
			String derecho, String nombreDerecho, String direccion, String barrio,
			String subBarrio, String localidad, String partida, String subPartida, short usuario
	) throws DbException {
		// The existence check uses the new claveCatastral and category, not the old pair.
		DetailRecord oldR = this.findRecordById(claveCatastral, category);
		
		if(oldR == null)
			throw new DbException(strings[36]+claveCatastral+strings[45]+category+strings[6]);
		
		PreparedStatement st = null;
		lastException = null;
		String query = "";
		
		
		try {
			// The old key and category are placed in the query text to pick the row; the new
			// values are bound as parameters 1 to 12.
			query = strings[16] +oldClaveCatastral+ strings[73] +oldCategory;

			st = conn.prepareStatement(query);
			st.setShort(1, category);
			st.setInt(2, claveCatastral);
			st.setString(3, derecho);
			st.setString(4, nombreDerecho);
			st.setString(5, direccion);
			st.setString(6, barrio);
			st.setString(7, subBarrio);
			st.setString(8, localidad);
			// Parameters 9 and 10 take partida and subPartida here, whereas insertRecord binds
			// patrimonio and partida in those positions.
			st.setString(9, partida);
			st.setString(10, subPartida);
			
			// label: clave + category suffix + separator + derecho
			st.setString(11, claveCatastral + (category==6 ? strings[40] : (category==17 ? strings[43] : "")) + strings[65] + derecho);
			st.setShort(12, usuario);

			int rows = st.executeUpdate();
			
			st.close();
			
			if(rows > 0 && this.cascadeMode == 1) {
				query = strings[67];
				st = conn.prepareStatement(query);
				st.executeUpdate();
				st.close();
			}
		} catch (SQLException e) {
			logger.fatal(strings[54]+query+strings[70]+claveCatastral+strings[56]+category);
			lastException = e;
			errorMessage = strings[8];
		}
		this.closeStatement(st);
		this.checkError();
	}

	
	/**
	 * permite eliminar un registro por la clave principal
	 * @param clavecatastral
	 * @param category
	 * @throws DbException
	 */
	public void deleteRecord(int clavecatastral, short category) throws DbException {
		PreparedStatement st = null;
		lastException = null;
		String query = "";

		try {
			// The key appears in the query text and is also bound as parameter 1.
			query = strings[53]+clavecatastral+strings[3]+category;

			st = conn.prepareStatement(query);			
			st.setInt(1, clavecatastral);
			
			int rows = st.executeUpdate();
			
			st.close();
			
			if(rows > 0 && this.cascadeMode == 1) {
				// The cascade statement is built from the same key and category as the delete.
				query = strings[42]+clavecatastral+strings[73]+category+strings[69];
				st = conn.prepareStatement(query);
				st.executeUpdate();
				st.close();
			}
		} catch (SQLException e) {
			logger.fatal(strings[17]+query);
			lastException = e;
			errorMessage = strings[60];
		}
		this.closeStatement(st);
		this.checkError();
	}
	
	/**
	 * lista los registros de acuerdo a un filtro
	 * 
	 * @param field
	 * @param filter
	 * @param order
	 * @param offset
	 * @param limit
	 * @return un arreglo de registros encontrados
	 * @throws DbException
	 */
	public ArrayList<DetailRecord> listRecords(String field, String filter, String order, int offset, int limit) throws DbException {
				
		PreparedStatement st = null;
		ResultSet rs = null;
		lastException = null;

		ArrayList<DetailRecord> arr = new ArrayList<DetailRecord>();
		
		String query = "";

		try {
			String limitStr = "";
			// A limit of 0 or less adds no limit clause, and offset is then ignored.
			if(limit > 0)
				limitStr = strings[4]+offset+strings[21]+limit;
			
			// field, filter and order are inserted into the text as given, so callers must pass
			// valid SQL fragments.
			query = strings[19]+field+strings[58]+filter+" "+order+" "+limitStr;
			st = conn.prepareStatement(query, 
					ResultSet.TYPE_FORWARD_ONLY, 
					ResultSet.CONCUR_READ_ONLY);
			
			// The fetch size comes from the shared DbConfig setting, so it applies to every
			// listing.
			int fetchSize = DbConfig.fetchSize;
			st.setFetchSize(fetchSize);
			rs = st.executeQuery();
			
			while (rs.next()) {
				DetailRecord r = new DetailRecord();
				r.category = rs.getShort(strings[72]);
				// Uses the same category rule as the label in insertRecord: 6 and 17 get fixed
				// suffixes, and any other category gets an empty one.
				r.categorySuffix = r.category == 6 ? strings[61] : (r.category == 17 ? strings[63] : "");
				r.claveCatastral = rs.getInt(strings[11]);
				r.derecho = rs.getString(strings[49]);
				r.nombreDerecho = rs.getString(strings[51]);
				r.direccion = rs.getString(strings[23]);
				r.barrio = rs.getString(strings[22]);
				r.subBarrio = rs.getString(strings[13]);
				r.localidad = rs.getString(strings[1]);
				r.patrimonio = rs.getString(strings[32]);
				r.partida = rs.getString(strings[20]);
				r.etiqueta = rs.getString(strings[41]);
				r.usuario = rs.getShort(strings[26]);
				r.extraInfo = rs.getString(strings[9]);
				arr.add(r);
			}
		} catch (SQLException e) {
			logger.fatal(strings[39]+query);
			lastException = e;
			errorMessage = strings[15];
		}
		this.closeResultSet(rs);
		this.closeStatement(st);
		this.checkError();
		
		// With no rows the result is an empty list; an error throws instead of returning a partial
		// list.
		return arr;
	}

	
	/**
	 * hace un conteo de acuerdo a un filtro 
	 * @param filter
	 * @return int con el conteo de los resultados
	 * @throws DbException
	 */
	public int countRecords(String filter) throws DbException {
		
		PreparedStatement st = null;
		ResultSet rs = null;
		int c = 0;
		lastException = null;
		
		String query = "";
		try {
			query = strings[66]+ filter;

			st = conn.prepareStatement(query);
			rs = st.executeQuery();
			// The count is read by column label; if no row comes back, 0 is returned.
			if (rs.next())
				c = rs.getInt(strings[18]);
		} catch (SQLException e) {
			logger.fatal(strings[33]+query);
			lastException = e;
			errorMessage = strings[7];
		}
		this.closeResultSet(rs);
		this.closeStatement(st);
		this.checkError();
		
		return c;
	}
	
	/**
	 * Check if there was an error during the transaction
	 * @throws DbException
	 */
	private void checkError() throws DbException {
		// Called last in each public method, after cleanup, so a stored failure surfaces with its
		// message and cause.
		if(lastException != null)
			throw new DbException(errorMessage, lastException);
	}
	
	/**
	 * Close a statement
	 * @param st
	 */
	private void closeStatement(PreparedStatement st) {
		if(st != null) {
			try {
				st.close();
			} catch (SQLException e) {
				// A close failure is recorded only if no earlier error exists, so the original
				// cause is not hidden.
				if(lastException == null) {
					lastException = e;
					errorMessage = strings[37];
				}
			}
		}
	}
	
	/**
	 * Close a result set
	 * @param rs
	 */
	private void closeResultSet(ResultSet rs) {
		if(rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				// Same rule as closeStatement: the first recorded failure wins.
				if(lastException == null) {
					lastException = e;
					errorMessage = strings[46];
				}
			}
		}
	}
	

	/**
	 * Single-character chunks get their character flipped with 0x7f
	 * @param str
	 * @return
	 */
	private static char [] prepareChars2(String str) {
		char[] chars = str.toCharArray();
		
		// A one-character chunk has its character XORed with 127 before the main pass; longer
		// chunks pass through unchanged.
		if (chars.length < 2) {
			chars[0] ^= 127;
		}
		return chars;
	}

	/**
	 * XORs each character in place with key combined with one of seven constants chosen by
	 * position mod 7; position 8 gives 8 % 7 = 1, so with key 6 that character is XORed with 6 ^
	 * 108 = 106. The result is interned, so equal strings share one instance.
	 */
	private static String decodeString2(int key, char [] cArray) {
		int length = cArray.length;			
		int i = 0;					
		
		while (length > i) {			
			switch (i % 7) {			
			case 1: cArray[i] ^= (key ^ 108); break;			
			case 2: cArray[i] ^= (key ^ 110); break;			
			case 0: cArray[i] ^= (key ^ 34); break;			
			case 3: cArray[i] ^= (key ^ 17); break;			
			case 4: cArray[i] ^= (key ^ 68); break;			
			case 5: cArray[i] ^= (key ^ 49); break;			
			default: cArray[i] ^= (key ^ 127);					
			}			
			++i;
		}		
		
		return new String(cArray).intern();				
	}

}
