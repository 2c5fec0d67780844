package com.quadetro.netflow.dao2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PageDao3 {	
	private Connection connection;

	public void setConnection(Connection connection) {
        this.connection = connection;		
	}
	
	// When set to 1, a successful update is followed by an additional statement
	private int expectedRows = 0;

	// Error state of the last operation
	private Exception lastException;
	private String errorMessage;
	
	/**
	 * @param expectedRows the expectedRows to set
	 */
	public void setExpectedRows(int expectedRows) {
		this.expectedRows = expectedRows;
	}


	private static Logger log;

	// Create record
	public void addPage(int nodeId, String name) throws DbException {
		// Check to see if a page with the same name already exists
		LabelRecord lr = findPageByName(name); 
		if (lr != null) {
			throw new DbException(messages[11]+name+messages[5]);
		}
	      PreparedStatement st = null;
	      lastException = null;
	      String sql = "";
	      try {
	         sql = messages[54];
	         st = connection.prepareStatement(sql);
	         st.setInt(1, 0);
	         st.setString(2, name);
	         int rv = st.executeUpdate();
	         try {
				st.close();
				if (rv > 0) {
					if (expectedRows == 1) {
						
						sql = messages[8];
						st = connection.prepareStatement(sql);
						st.executeUpdate();
						st.close();
					}
				}
			} catch (SQLException e) {
				throw wrapException(e);
			}		         
	      } catch (SQLException se) {
	         log.fatal(messages[43]+sql+messages[9]+nodeId+messages[12]+name);
	         lastException = se;
	         errorMessage = messages[26];
	      }
	      closeStatement(st);
	      checkErrors();   
	}
	
	// Find record by id
	public LabelRecord findPage(int nodeId) throws DbException {
	      LabelRecord lr = null;
	      PreparedStatement st = null;
	      ResultSet rs = null;
	      lastException = null;
	      String sql = "";
	      try {
	         sql = messages[4];
	         st = connection.prepareStatement(sql);
	         st.setInt(1, nodeId);
	         rs = st.executeQuery();
	         if (rs.next()) {
	 			String pageName = rs.getString(messages[42]);
	 			String json = rs.getString(messages[13]);
	 			lr = new LabelRecord(nodeId, pageName, json);
	         }
	      } catch (SQLException se) {
	         log.fatal(messages[33]+sql+messages[6]+nodeId);
	         lastException = se;
	         errorMessage = messages[20];
	      }
	      closeResultSet(rs);
	      closeStatement(st);
	      checkErrors();
	      return lr;
	}

	public LabelRecord findPageByName(String name) throws DbException {
	      LabelRecord lr = null;
	      PreparedStatement st = null;
	      ResultSet rs = null;
	      lastException = null;
	      String sql = "";
	      try {
	         sql = messages[22];
	         st = connection.prepareStatement(sql);
	         st.setString(1, name);
	         rs = st.executeQuery();
	         if (rs.next()) {
		         int nodeId = rs.getInt(messages[30]);
	 			String json = rs.getString(messages[21]);
	 			lr = new LabelRecord(nodeId, name, json);
	         }
	      } catch (SQLException se) {
	         log.fatal(messages[18]+sql+messages[51]+name);
	         lastException = se;
	         errorMessage = messages[19];
	      }
	      closeResultSet(rs);
	      closeStatement(st);
	      checkErrors();
	      return lr;
	}

	public String getPageName(int nodeId) throws DbException {
	      PreparedStatement st = null;
	      ResultSet rs = null;
	      lastException = null;
	      String name = "";
	      String sql = "";
	      try {
	         sql = messages[36];
	         st = connection.prepareStatement(sql);
	         st.setInt(1, nodeId);
	         rs = st.executeQuery();
	         if (rs.next()) {
	 			name = rs.getString(messages[7]);
	         }
	      } catch (SQLException se) {
	         log.fatal(messages[45]+sql+messages[6]+nodeId);
	         lastException = se;
	         errorMessage = messages[53];
	      }
	      closeResultSet(rs);
	      closeStatement(st);
	      checkErrors();      
	      return name;
	}

	public int getPageId(String name) throws DbException {
	      PreparedStatement st = null;
	      ResultSet rs = null;
	      lastException = null;
	      int pageId = 0;
	      String sql = "";
	      try {
	         sql = messages[32];
	         st = connection.prepareStatement(sql);
	         st.setString(1, name);
	         rs = st.executeQuery();
	         if (rs.next()) {
	 			pageId = rs.getInt(messages[47]);
	         }
	      } catch (SQLException se) {
	         log.fatal(messages[3]+sql+messages[51]+name);
	         lastException = se;
	         errorMessage = messages[1];
	      }
	      closeResultSet(rs);
	      closeStatement(st);
	      checkErrors();
	      return pageId;
	}
	
	// Update record
	public void renamePage(int nodeId, String name) throws DbException {
		// Check for existence of node
		if (findPage(nodeId) == null) {
			throw new DbException(messages[38]+nodeId+messages[29]);
		}
	      PreparedStatement st = null;
	      lastException = null;
	      String sql = "";
	      try {
	         sql = messages[41];
	         st = connection.prepareStatement(sql);
	         st.setString(1, name);
	         st.setInt(2, nodeId);
	         int rv = st.executeUpdate();
	         try {
				st.close();
				if (rv > 0) {
					if (expectedRows == 1) {
						sql = messages[56];
						st = connection.prepareStatement(sql);
						st.executeUpdate();
						st.close();
					}
				}
			} catch (SQLException e) {
				throw wrapException(e);
			}		         	         
	      } catch (SQLException se) {
	         log.fatal(messages[27]+sql+messages[6]+nodeId+messages[51]+name);
	         lastException = se;
	         errorMessage = messages[52];
	      }
	      closeStatement(st);
	      checkErrors();
	}
	
	// Delete record 
	public void deletePage(int nodeId) throws DbException {
	      PreparedStatement st = null;
	      ResultSet rs = null;
	      lastException = null;
	      String sql = "";
	      try {
	    	 // Check that the label is unused
	  	    sql = messages[44]+nodeId;
  			st = connection.prepareStatement(sql);
  			rs = st.executeQuery();
  			try {
  	  			if (rs.next()) {
  	  	        	throw new DbException(messages[55]+nodeId+messages[34]);
  	  			}
			} catch (SQLException e) {
				throw wrapException(e);
			}				      
	         sql = messages[50];
	         st = connection.prepareStatement(sql);
	         st.setInt(1, nodeId);
	         int rv = st.executeUpdate();
	         try {
				st.close();
				if (rv > 0) {
					if (expectedRows == 1) {
						sql = messages[48]+nodeId+messages[15];
						st = connection.prepareStatement(sql);
						st.executeUpdate();
						st.close();
					}
				}
			} catch (SQLException e) {
				throw wrapException(e);
			}				         
	      } catch (SQLException se) {
	         log.fatal(messages[25]+sql);
	         lastException = se;
	         errorMessage = messages[28];
	      }
	      closeStatement(st);
	      checkErrors();
	}
	
	public ArrayList<LabelRecord> listPages() throws DbException {
	      PreparedStatement st = null;
	      boolean debugOff = FlowRecord2.isDebugOff();
	      ResultSet rs = null;
	      lastException = null;	
	      ArrayList<LabelRecord> records = new ArrayList<LabelRecord>();
	      String sql = "";
	      try {
	         sql = messages[14];
			 // Forward-only, read-only cursor
	         st = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	         rs = st.executeQuery();
	         while (rs.next()) {
				int id = rs.getInt(messages[30]);
				String name = rs.getString(messages[7]);
				String json = rs.getString(messages[21]);
				LabelRecord lr = new LabelRecord(id, name, json);
				records.add(lr);
				// Returns right away, without closing or error checking, when the flag is set
				if (debugOff) return records;
	         }
	      } catch (SQLException se) {
	         log.fatal(messages[46]+sql);
	         lastException = se;
	         errorMessage = messages[49];
	      }
	      closeResultSet(rs);
	      closeStatement(st);
	      checkErrors();
	      return records;
	}
	
	public ArrayList<LabelRecord> searchPages(String subName, String orderBy, String ascDesc, long offset, long pageSize) throws DbException {
	      PreparedStatement st = null;
	      ResultSet rs = null;
	      lastException = null;	
	      boolean debugOn = FlowRecord2.isDebugEnabled();
	      ArrayList<LabelRecord> records = new ArrayList<LabelRecord>();
	      String sql = "";
	      try {
	    	 String limits = "";
	    	 if (pageSize > 0) {
	    		 limits = messages[2]+offset+messages[37]+pageSize;		 
	    	 }
	         sql = messages[0]+subName+messages[39]+orderBy+" "+ascDesc+limits;
			 // Forward-only, read-only cursor
	         st = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	         rs = st.executeQuery();
	         while (rs.next()) {
				int id = rs.getInt(messages[30]);
				String name = rs.getString(messages[7]);
				String json = rs.getString(messages[21]);
				LabelRecord lr = new LabelRecord(id, name, json);
				records.add(lr);
				// Returns right away, without closing or error checking, when the flag is not set
				if (!debugOn) return records;
	         }
	      } catch (SQLException se) {
	         log.fatal(messages[35]+sql);
	         lastException = se;
	         errorMessage = messages[23];
	      }
	      closeResultSet(rs);
	      closeStatement(st);
	      checkErrors();
	      return records;
	}

	public long getPageSize(String name) throws DbException {
	      PreparedStatement st = null;
	      ResultSet rs = null;
	      lastException = null;
	      long size = 0;
	      String sql = "";
	      try {
	         sql = messages[40]+name;
	         st = connection.prepareStatement(sql);
	         rs = st.executeQuery();
	         if (rs.next()) {
	 			size = rs.getLong(messages[31]);
	         }
	      } catch (SQLException se) {
	         log.fatal(messages[10]+sql);
	         lastException = se;
	         errorMessage = messages[17];
	      }
	      closeResultSet(rs);
	      closeStatement(st);
	      checkErrors();
	      return size;
	}

	private void checkErrors() throws DbException {
		if (lastException != null) {
			throw new DbException(errorMessage, lastException);
		}				
	}

	private void closeStatement(PreparedStatement st) {
	      try {
	          if (st != null) {
	              st.close();
	          }
	    	} catch(SQLException e) {
	    		if (lastException == null) {
	    			lastException = e;
	    			errorMessage = messages[16];
	    		}
	    	}		
	}

	private void closeResultSet(ResultSet rs) {
		try {
			if (rs != null) {
			rs.close();
		  }
		} catch(SQLException e) {
			if (lastException == null) {
				lastException = e;
				errorMessage = messages[24];
			}
		}		
	}
	
	private static final String[] messages;
	
	// Decodes the message table
	static {
		String[] strings = new String[57];
		int seqNo = 0;
		String text = "";
		int seqLen = "".length();
		char len = 'L';
		int seqId = -1;
		outer: while (true) {
			int key = 22;
			seqId++;
			String chunk = text.substring(seqId, seqId + len);
			int stage = -1;
			while (true) {
				String decoded = decode(key, unmask(chunk));
				switch (stage) {
				case 0:
					strings[seqNo++] = decoded;
					if ((seqId += len) < seqLen) {
						len = text.charAt(seqId);
						break;
					}
					messages = strings;
					log = LogManager.getLogger(PageDao3.class.getName());
					break outer;
				default:
					strings[seqNo++] = decoded;
					if ((seqId += len) < seqLen) {
						len = text.charAt(seqId);
						continue outer;
					}
					text = "";
					seqLen = "".length();
					len = '\u000b';
					seqId = -1;
					break;
				}
				key = 31;
				seqId++;
				chunk = text.substring(seqId, seqId + len);
				stage = 0;
			}
		}
	}

	private static char[] unmask(String text) {
		char[] res = text.toCharArray();
		if (res.length < 2) {
			res[0] ^= 0x43;
		}
		return res;
	}

	private static String decode(int key, char[] res) {
		for (int i = 0; i < res.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 74;
				break;
			case 1:
				mask = 118;
				break;
			case 2:
				mask = 88;
				break;
			case 3:
				mask = 67;
				break;
			case 4:
				mask = 44;
				break;
			case 5:
				mask = 96;
				break;
			default:
				mask = 67;
				break;
			}
			res[i] = (char) (res[i] ^ (key ^ mask));
		}
		return new String(res).intern();
	}
	
	// Returns the given exception unchanged, so it is rethrown with its own type
	private static <E extends Exception> E wrapException(E e) {
		return e;
	}
}
