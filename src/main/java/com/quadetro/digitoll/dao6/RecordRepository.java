package com.quadetro.digitoll.dao6;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbConfig;
import com.quadetro.digitoll.db.DbException;

public class RecordRepository {
	  private Connection connection = null;
	  private static Logger log = LogManager.getLogger(RecordRepository.class.getName());
	  private Exception pendingError = null;
	  private String errorMessage = null;
	  
	  public void setConnection(Connection connection)
	  {
	    this.connection = connection;
	  }
	  


	  public RecordEntry findRecord(String key)
		    throws DbException
		  {
		    PreparedStatement preparedStatement = null;
		    ResultSet resultSet = null;
		    this.pendingError = null;
		    RecordEntry result = null;
		    String sql = "";
		      try {
		        sql = strings[38];
		        preparedStatement = this.connection.prepareStatement(sql);
		        preparedStatement.setString(1, key);
		        resultSet = preparedStatement.executeQuery();
		        int categoryId;
		        int typeId;
		        int statusId;
		        String title;
		        String description;
		        long timestamp;
		        String address;
		        String phone;
		        String email;
		        String website;
		        String note;
		        if (resultSet.next()) {
		          categoryId= resultSet.getInt(strings[31]);
		          typeId= resultSet.getInt(strings[20]);
		          statusId = resultSet.getInt(strings[7]);
		          title = resultSet.getString(strings[14]);
		          description = resultSet.getString(strings[5]);
		          if (description.length() > 19) { description = description.substring(0, 19);
		          }
		          timestamp = resultSet.getLong(strings[22]);
		          address = resultSet.getString(strings[19]);
		          phone = resultSet.getString(strings[27]);
		          if (phone.length() > 19) { phone = phone.substring(0, 19);
		          }
		          email = resultSet.getString(strings[15]);
		          website = resultSet.getString(strings[33]);
		          note = resultSet.getString(strings[24]);
		          RecordEntry entry = new RecordEntry(categoryId, typeId, statusId, title, description, key, timestamp, address, phone, email, website, note);result = entry;
		        }
		      }
		      catch (SQLException e) {
		        log.fatal(strings[10] + sql + strings[41] + key);
		        this.pendingError = e;
		        this.errorMessage = strings[36];
		      }
		    closeResultSet(resultSet);closeStatement(preparedStatement);throwPendingError();return result;
		  }
	  
	  public String findDefaultName()
			    throws DbException
			  {
			    PreparedStatement preparedStatement = null;
			    ResultSet resultSet = null;
			    this.pendingError = null;
			    String result = null;
			    String sql = "";
			      try {
			        sql = strings[49];
			        preparedStatement = this.connection.prepareStatement(sql);
			        resultSet = preparedStatement.executeQuery();
			        if (resultSet.next()) {
			          String fullname = resultSet.getString(strings[12]);
			          result = fullname;
			        }
			      }
			      catch (SQLException e) {
			        log.fatal(strings[40] + sql);
			        this.pendingError = e;
			        this.errorMessage = strings[25];
			      }
			    closeResultSet(resultSet);closeStatement(preparedStatement);throwPendingError();return result;
			  }

	  
	  public String findValue(String queryPart, String queryTail)
	    throws DbException
	  {
	    PreparedStatement preparedStatement = null;
	    ResultSet resultSet = null;
	    this.pendingError = null;
	    String result = null;
	    String sql = "";
	      try {
	        sql = strings[1] + queryPart + strings[30] + queryTail + "";
	        preparedStatement = this.connection.prepareStatement(sql);
	        resultSet = preparedStatement.executeQuery();
	        if (resultSet.next()) {
	          String code = resultSet.getString(strings[19]);
	          result = code;
	        }
	      }
	      catch (SQLException e) {
	        log.fatal(strings[44] + sql);
	        this.pendingError = e;
	        this.errorMessage = strings[4];
	      }
	    closeResultSet(resultSet);closeStatement(preparedStatement);throwPendingError();return result;
	  }
	  
	  public String findFullName()
			    throws DbException
			  {
			    PreparedStatement preparedStatement = null;
			    ResultSet resultSet = null;
			    this.pendingError = null;
			    String result = null;
			    String sql = "";
			      try {
			        sql = strings[42];
			        preparedStatement = this.connection.prepareStatement(sql);
			        resultSet = preparedStatement.executeQuery();
			        if (resultSet.next()) {
			          String firstName =  resultSet.getString(strings[47]);
			          String lastName =  resultSet.getString(strings[13]);
			          String fullName = firstName+""+ lastName;
			          result = fullName;
			        }
			      }
			      catch (SQLException e) {
			        log.fatal(strings[9] + sql);
			        this.pendingError = e;
			        this.errorMessage = strings[43];
			      }
			    closeResultSet(resultSet);closeStatement(preparedStatement);throwPendingError();return result;
			  }


	  public ArrayList<RecordEntry> findRecords(String firstFilter, String secondFilter, String thirdFilter)
	    throws DbException
	  {
	    // a non-null result stops reading after the first row
	    String checkResult = DaoSettings.getSingleRowFlag();
	    PreparedStatement preparedStatement = null;
	    ResultSet resultSet = null;
	    this.pendingError = null;
	    ArrayList records = new ArrayList();
	    String sql = "";
	      try {
	  
	        sql = strings[6] + firstFilter + strings[37] + secondFilter + strings[18] + firstFilter + strings[26] + secondFilter + strings[8] + thirdFilter + strings[35];
	        log.fatal(strings[46] + sql);
	        preparedStatement = this.connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	        preparedStatement.setFetchSize(DbConfig.fetchSize);
	        resultSet = preparedStatement.executeQuery();
	        while (resultSet.next()) {
	          int categoryId = resultSet.getInt(strings[2]);
	          int typeId = resultSet.getInt(strings[21]);
	          int statusId = resultSet.getInt(strings[39]);
	          String title = resultSet.getString(strings[17]);
	          String description = resultSet.getString(strings[28]);
	          if (checkResult != null) {
	            return records;
	          }
	          if (description.length() > 19) { description = description.substring(0, 19);
	          }
	          String remarks = resultSet.getString(strings[11]);
	          long timestamp = resultSet.getLong(strings[32]);
	          String address = resultSet.getString(strings[19]);
	          String phone = resultSet.getString(strings[23]);
	          if (phone.length() > 19) { phone = phone.substring(0, 19);
	          }
	          String email = resultSet.getString(strings[0]);
	          String website = resultSet.getString(strings[3]);
	          String note = resultSet.getString(strings[16]);
	          
	          RecordEntry entry = new RecordEntry(categoryId, typeId, statusId, title, description, remarks, timestamp, address, phone, email, website, note);
	          records.add(entry);
	        }
	      }
	      catch (SQLException e) {
	        log.fatal(strings[48] + sql);
	        this.pendingError = e;
	        this.errorMessage = strings[29];
	      }
	    closeResultSet(resultSet);
	    closeStatement(preparedStatement);
	    throwPendingError();
	    return records;
	  }
	  
			 private static final String[] strings = new String[50];
		     
		     // the encoded text holds length-prefixed parts, each decoded with its block's key
		     static 
		     {
		    	    int count = 0;
		  		String src ="";
		    	    int l = src.length();
		    	    char z = '\u0002';
		    	    int i = -1;
		    	    for (;;) {
		    	    	i++;
		    	    	strings[count++] =  decodeString(107, toKeyChars(src.substring(i, i+(int)z)));
		    	    	i += z;
		    	    	if (i >= l) break;
		    	    	z = src.charAt(i);
		    	    }
		    	    src = "";
		    	    l = src.length();
		    	    z = '\u0019';
		    	    i = -1;
		    	    for (;;) {
		    	    	i++;
		    	    	strings[count++] =  decodeString(25, toKeyChars(src.substring(i, i+(int)z)));
		    	    	i += z;
		    	    	if (i >= l) break;
		    	    	z = src.charAt(i);
		    	    }
		     }
		  
			 private static char[] toKeyChars (String k) {
				    char[] r = k.toCharArray();
				    if(r.length < 2)
				    	r[0] = (char)((int)r[0] ^ 0x4A);
				    return r;
			 }


		    private static String decodeString(int k, char[] r) 
		    {
			    for (int i=0, l = r.length; i<l; i++) 
			    	r[i] ^= k^(i%7==0?10:i%7==1?75:i%7==2?103:i%7==3?72:i%7==4?15:i%7==5?107:74);

		    	return new String(r).intern();
		    }


	  
	  private void throwPendingError()
	    throws DbException
	  {
	    if (this.pendingError != null) {
	      throw new DbException(this.errorMessage, this.pendingError);
	    }
	  }
	  
	  private void closeStatement(PreparedStatement statement)
	  {
	    if (statement != null) {
	      try {
	        statement.close();
	      }
	      catch (SQLException e) {
	        if (this.pendingError == null) {
	          this.pendingError = e;
	          this.errorMessage = strings[45];
	        }
	      }
	    }
	  }
	  
	  private void closeResultSet(ResultSet resultSet)
	  {
	    if (resultSet != null) {
	      try {
	        resultSet.close();
	      }
	      catch (SQLException e) {
	        if (this.pendingError == null) {
	          this.pendingError = e;
	          this.errorMessage = strings[34];
	        }
	      }
	    }
	  }
	}
