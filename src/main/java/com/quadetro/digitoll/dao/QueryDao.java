package com.quadetro.digitoll.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbException;

/**
 * QueryDao: Database access for client query data
 *
 */
public class QueryDao {

    private Connection connection;
    private static Logger logger;

    private Exception lastException;
    private String errorMessage;

    private static final String[] messages;

    /**
     * Configures connection
     *
     * @param connection   Database connection
     */
    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    /**
     * Request to store client record parameters
     *
     * @param serviceId           Unique service identifier
     * @param userId              Unique user identifier
     * @param fileRef             Unique client record reference
     * @param fileName            Name of client record
     * @param fileType            Type of content
     * @param dataLevel           Data level
     * @param storeAddress        Storage type for address info
     * @param storeNotes          Storage type
     * @param storeEmail          Storage type
     * @param storeCountry        Storage type
     * @param storeZip            Storage type for zip/postcode
     * @param storeCity           Storage type
     * @param storeRegion         Storage type
     * @param storeStatus         Storage type
     * @param storeOwner          Storage type
     * @param storeCreated        Storage type
     * @param storeComment        Storage type
     */
    public void addRecord(int serviceId, String userId, int fileRef, 
                          String fileName, String fileType, int dataLevel, 
                          String storeAddress, String storeNotes, String storeEmail, 
                          String storeCountry, String storeZip, String storeCity, 
                          String storeRegion, String storeStatus, String storeOwner, 
                          String storeCreated, String storeComment) throws DbException {
        ClientRecord data = findRecord(serviceId, userId, fileName);
        
        if (data != null) {
            throw new DbException(
                messages[ 63 ] +
                userId +
                messages[ 71 ] +
                fileName +
                messages[ 133 ]
            );
        }
        
        PreparedStatement statement = null;
        String sql = "";
        
        lastException = null;
        
        try {
            sql = messages [ 90 ];
            statement = connection.prepareStatement(sql);
            int temp = 1;
            statement.setInt(temp++, serviceId);
            statement.setString(temp++, userId);
            statement.setInt(temp++, fileRef);
            statement.setString(temp++, fileName);
            statement.setString(temp++, fileType);
            statement.setInt(temp++, dataLevel);
            statement.setString(temp++, storeAddress);
            statement.setString(temp++, storeNotes);
            statement.setString(temp++, storeEmail);
            statement.setString(temp++, storeCountry);
            statement.setString(temp++, storeZip);
            statement.setString(temp++, storeCity);
            statement.setString(temp++, storeRegion);
            statement.setString(temp++, storeStatus);
            statement.setString(temp++, storeOwner);
            statement.setString(temp++, storeCreated);
            statement.setString(temp++, storeComment);
            
            statement.executeUpdate();
        } catch (SQLException e) {
            logger.fatal(
                messages [ 66 ] +
                sql
            );
            lastException = e;
            errorMessage = messages [ 4 ];
        }
        
        closeStatement(statement);
        
        throwPendingError(); 
    }

    /**
     * Finds client record
     *
     * @param serviceId           Unique service identifier
     * @param userId              Unique user identifier
     * @param fileName            Name of client record
     *
     * @return                    Client record
     * @throws DbException
     */
    public ClientRecord findRecord(int serviceId, String userId, String fileName) throws DbException {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        String sql = "";
        ClientRecord data = null;
        
        lastException = null;
        
        try {
            sql = messages [ 56 ];
            statement = connection.prepareStatement(sql);
            statement.setInt(1, serviceId);
            statement.setString(2, userId);
            statement.setString(3, fileName);
            resultSet = statement.executeQuery();
                    
            if (resultSet.next()) {
                String fileStatus = resultSet.getString(messages [ 42 ]);
                String serviceResult = resultSet.getString(messages [ 29 ]);
                int fileRef = resultSet.getInt(messages [ 3 ]);
                String fileType = resultSet.getString(messages [ 0 ]);
                int dataLevel = resultSet.getInt(messages [ 120 ]);
                String storeAddress = resultSet.getString(messages [ 58 ]);
                String storeNotes = resultSet.getString(messages [ 59 ]);
                String storeEmail = resultSet.getString(messages [ 85 ]);
                String storeCountry = resultSet.getString(messages [ 54 ]);
                String storeZip = resultSet.getString(messages [ 36 ]);
                String storeCity = resultSet.getString(messages [ 126 ]);
                String storeRegion = resultSet.getString(messages [ 1 ]);
                String storeStatus = resultSet.getString(messages [ 131 ]);
                String storeOwner = resultSet.getString(messages [ 114 ]);
                String storeCreated = resultSet.getString(messages [ 9 ]);
                String storeComment = resultSet.getString(messages [ 35 ]);
                
                data = new ClientRecord(fileStatus, serviceResult, userId, 
                            fileRef, fileName, fileType, dataLevel, storeAddress, 
                            storeNotes, storeEmail, storeCountry, storeZip, 
                            storeCity, storeRegion, storeStatus, storeOwner, 
                            storeCreated, storeComment);
            } else {
                logger.fatal(
                    messages [ 140 ] +
                    serviceId
                );
                logger.fatal(
                    messages [ 136 ] +
                    userId
                );
                logger.fatal(
                    messages [ 96 ] +
                    fileName
                );
            }
        } catch (SQLException e) {
            logger.fatal(
                messages [ 10 ] +
                sql
            );
            lastException = e;
            errorMessage = messages [ 40 ];
        }

        closeResultSet(resultSet);
        closeStatement(statement);
        
        throwPendingError(); 
        
        return data;
    }
    
    /**
     * Finds parameter value
     *
     * @param serviceId           Unique service identifier
     * @param userId              Unique user identifier
     * @param fileName            Name of client record
     *
     * @return                    Client record parameter value
     */
    public String findValue(int serviceId, String userId, String fileName) throws DbException {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        String sql = "";
        String fileType = "";
        lastException = null;
        
        try {
            sql = messages [ 100 ];
            statement = connection.prepareStatement(sql);
            statement.setInt(1, serviceId);
            statement.setString(2, userId);
            statement.setString(3, fileName);
            
            resultSet = statement.executeQuery();
                    
            if (resultSet.next()) {
                fileType = resultSet.getString(messages [ 0 ]);
            }
        } catch (SQLException e) {
            logger.fatal(
                messages [ 12 ] +
                sql
            );
            
            lastException = e; 
            errorMessage = messages [ 118 ];
        }

        closeResultSet(resultSet);
        closeStatement(statement);
        
        throwPendingError(); 
        
        return fileType;
    }

    /**
     * Request to update client record parameters
     *
     * @param serviceId           Unique service identifier
     * @param fileStatus          Department status 
     * @param fileName            Name of client record
     * @param fileType            Type of content
     * @param dataLevel           Data level
     * @param storeAddress        Storage type 
     * @param storeNotes          Storage type
     * @param storeEmail          Storage type
     * @param storeCountry        Storage type
     * @param storeZip            Storage type 
     * @param storeCity           Storage type
     * @param storeRegion         Storage type
     * @param storeStatus         Storage type 
     * @param storeOwner          Storage type
     * @param storeCreated        Storage type
     * @param storeComment        Storage type 
     */
    public void updateRecord(int serviceId, String fileStatus, String fileName, 
                          String fileType, int dataLevel, 
                          String storeAddress, String storeNotes, String storeEmail, 
                          String storeCountry, String storeZip, String storeCity, 
                          String storeRegion, String storeStatus, String storeOwner, 
                          String storeCreated, String storeComment) throws DbException {
        ClientRecord data = findRecord(serviceId, fileStatus, fileName);
        
        if (data == null) {
            throw new DbException(
                messages [ 63 ] +
                fileStatus +
                messages [ 71 ] +
                fileName +
                messages [ 13 ]
            );
        }
        
        PreparedStatement statement = null;
        String sql = "";
        lastException = null;
        
        try {
            sql = messages [ 5 ];
            statement = connection.prepareStatement(sql);
            statement.setString(1, fileType);
            statement.setInt(2, dataLevel);
            statement.setString(3, storeAddress);
            statement.setString(4, storeNotes);           
            statement.setString(5, storeEmail);           
            statement.setString(6, storeCountry);           
            statement.setString(7, storeZip);           
            statement.setString(8, storeCity);
            statement.setString(9, storeRegion);
            statement.setString(10, storeStatus);
            statement.setString(11, storeOwner);
            statement.setString(12, storeCreated);
            statement.setString(13, storeComment);
            statement.setInt(14, serviceId);
            statement.setString(15, fileStatus);
            statement.setString(16, fileName);
            
            statement.executeUpdate();
        } catch (SQLException e) {
            logger.fatal(
                messages [ 79 ] +
                sql
            );
            
            lastException = e;
            errorMessage = messages [ 125 ];
        }

        closeStatement(statement);
        
        throwPendingError(); 
    }
    
    
    /**
     * Request to delete client record parameters
     *
     * @param serviceId           Unique service identifier
     * @param fileStatus          Current process status
     * @param fileName            Name of client record
     *
     */
    public void deleteRecord(int serviceId, String fileStatus, String fileName) throws DbException {
        PreparedStatement statement = null;
        String sql = "";
        lastException = null;
        
        try {
            sql = messages [ 47 ];
            statement = connection.prepareStatement(sql);
            statement.setInt(1, serviceId);
            statement.setString(2, fileStatus);
            statement.setString(3, fileName);
            statement.executeUpdate();
        } catch (SQLException e) {
            logger.fatal(
                messages [ 22 ] +
                sql
            );
                
            lastException = e;
            errorMessage = messages [ 106 ];
        }
        
        closeStatement(statement);
        
        throwPendingError(); 
    }

    /**
     * Lists all record objects at client service
     *
     * @param serviceId   Service identifier
     *
     * @return            ArrayList all record objects
     * @throws DbException
     */
    public ArrayList listRecords(int serviceId) throws DbException {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        String sql = "";
        lastException = null;
        ArrayList listData = new ArrayList();
        
        try {
            sql = messages [ 88 ] +
                  serviceId +
                  messages [ 67 ];
            statement = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, 
                                                    ResultSet.CONCUR_READ_ONLY);
            resultSet = statement.executeQuery();
                    
            while (resultSet.next()) {
                String fileStatus = resultSet.getString(messages [ 91 ]);
                String serviceResult = resultSet.getString(messages [ 134 ]);
                String userId = resultSet.getString(messages [ 32 ]);
                int fileRef = resultSet.getInt(messages [ 104 ]);
                String fileName = resultSet.getString(messages [ 73 ]);
                String fileType = resultSet.getString(messages [ 65 ]);
                int dataLevel = resultSet.getInt(messages [ 124 ]);
                String storeAddress = resultSet.getString(messages [ 28 ]);
                String storeNotes = resultSet.getString(messages [ 74 ]);
                String storeEmail = resultSet.getString(messages [ 49 ]);
                String storeCountry = resultSet.getString(messages [ 81 ]);
                String storeZip = resultSet.getString(messages [ 122 ]);
                String storeCity = resultSet.getString(messages [ 82 ]);
                String storeRegion = resultSet.getString(messages [ 33 ]);
                String storeStatus = resultSet.getString(messages [ 84 ]);
                String storeOwner = resultSet.getString(messages [ 31 ]);
                String storeCreated = resultSet.getString(messages [ 97 ]);
                String storeComment = resultSet.getString(messages [ 26 ]);
                
                ClientRecord data = new ClientRecord(fileStatus, serviceResult, userId,
                                                  fileRef, fileName, fileType, dataLevel,
                                                  storeAddress, storeNotes, storeEmail, storeCountry,
                                                  storeZip, storeCity, storeRegion, storeStatus,
                                                  storeOwner, storeCreated, storeComment);
                listData.add(data);
            }           
        } catch (SQLException e) {  
            logger.fatal(
                messages [ 83 ] +
                sql
            );
            
            lastException = e;
            errorMessage = messages [ 103 ];
        }
        
        closeResultSet(resultSet);
        closeStatement(statement);
        
        throwPendingError(); 
        
        return listData;
    }

    /**
     * Lists client records
     *
     * @param serviceId   Unique service identifier
     * @param userId      Unique user identifier
     *
     * @return            ArrayList
     */
    public ArrayList listRecordsByKey(int serviceId, String userId) throws DbException {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        String sql = "";
        lastException = null;
        ArrayList listData = new ArrayList();
        
        try {
            sql = messages [ 27 ] +
                  serviceId + 
                  messages [ 68 ] +
                  "?" + 
                  messages [ 99 ];
                    
            statement = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, 
                                                    ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, userId);
            resultSet = statement.executeQuery();
                    
            while (resultSet.next()) {
                String fileStatus = resultSet.getString(messages [ 42 ]);
                String serviceResult = resultSet.getString(messages [ 29 ]);
                int fileRef = resultSet.getInt(messages [ 3 ]);
                String fileName = resultSet.getString(messages [ 92 ]);
                String fileType = resultSet.getString(messages [ 0 ]);
                int dataLevel = resultSet.getInt(messages [ 120 ]);
                String storeAddress = resultSet.getString(messages [ 58 ]);
                String storeNotes = resultSet.getString(messages [ 59 ]);
                String storeEmail = resultSet.getString(messages [ 85 ]);
                String storeCountry = resultSet.getString(messages [ 54 ]);
                String storeZip = resultSet.getString(messages [ 36 ]);
                String storeCity = resultSet.getString(messages [ 126 ]);
                String storeRegion = resultSet.getString(messages [ 1 ]);
                String storeStatus = resultSet.getString(messages [ 131 ]);
                String storeOwner = resultSet.getString(messages [ 114 ]);
                String storeCreated = resultSet.getString(messages [ 9 ]);
                String storeComment = resultSet.getString(messages [ 35 ]);
                
                ClientRecord data = new ClientRecord(fileStatus, serviceResult, userId,
                                                  fileRef, fileName, fileType, dataLevel,
                                                  storeAddress, storeNotes, storeEmail, storeCountry,
                                                  storeZip, storeCity, storeRegion, storeStatus,
                                                  storeOwner, storeCreated, storeComment);
                listData.add(data);
            }           
        } catch (SQLException e) {  
            logger.fatal(
                messages [ 2 ] +
                sql
            );
            lastException = e;
            errorMessage = messages [ 7 ];
        }
        
        closeResultSet(resultSet);
        closeStatement(statement);
        
        throwPendingError(); 
        
        return listData;
    }

    /**
     * Lists attribute name options
     *
     * @param serviceId   Unique service identifier
     * @param userId      Unique user identifier
     * @param fileName    Name of attribute
     * @param filter      Additional filter for the options
     * @return     Options as ArrayList of keys and values
     */
    public ArrayList listOptions(int serviceId, String userId, String fileName, String filter) throws DbException {
        ClientRecord data = findRecord(serviceId, userId, fileName);
        
        if (data == null) {
            throw new DbException(
                messages [ 111 ] +
                userId +
                messages [ 142 ] +
                fileName +
                messages [ 93 ]
            );
        }
        
        String rules = data.getNotes();
        ArrayList listData = new ArrayList();
        listData.clear();
        String sql = "";
        
        if (!rules.equals("")) {
            PreparedStatement statement = null;
            ResultSet resultSet = null;
            lastException = null;
            
            try {
                String owner = data.getOwner();
                                  
                if (!filter.equals("")) {
                    if (owner.equals("")) {
                        owner = filter;
                    } else {
                        owner = owner + messages [ 86 ] +
                                filter;
                    }
                }
                
                if (owner.equals("")) {
                    owner = messages [ 39 ];
                }
                
                sql = messages [ 61 ] +
                      data.getRef() +
                      messages [ 19 ] +
                      data.getStatus() +
                      messages [ 121 ] +
                      data.getNotes() +
                      messages [ 14 ] +
                      owner +
                      messages [ 132 ] +
                      data.getCreated();
                statement = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, 
                                                       ResultSet.CONCUR_READ_ONLY);
                resultSet = statement.executeQuery();
                
                while (resultSet.next()) {
                    String key = resultSet.getString(messages [ 87 ]);
                    String value = resultSet.getString(messages [ 51 ]);
                    KeyValue pair = new KeyValue(key, value);
                    listData.add(pair);
                }
            } catch (SQLException e) {
                logger.fatal(
                    messages [ 18 ] +
                    sql
                );
                lastException = e;
                errorMessage = messages [ 46 ];
            }
            
            closeResultSet(resultSet);
            closeStatement(statement);
            
            throwPendingError(); 
        }

        if (listData.size() < 1) {
            KeyValue pair = new KeyValue(messages [ 23 ],
                                              messages [ 130 ]);
            listData.add(pair);
        }
        
        return listData;
    }

    /**
     * Lists attribute entries
     *
     * @param serviceId   Unique service identifier
     * @param entryType      Type of entry
     * @param userId      Unique user identifier
     * @param fileName    Name of attribute
     * @param filter      Additional filter for the attributes
     * @param sort        Sorting string
     * @param start       Selection pagination: Starting element
     * @param offset      Selection pagination: Number of elements
     * @return     Attributes
     */
    public ArrayList listEntries(int serviceId, int entryType, String userId, String fileName, 
                                String filter, String sort, int start, int offset) throws DbException {
        ClientRecord data = findRecord(serviceId, userId, fileName);
        
        if (data == null) {
            throw new DbException(
                messages [ 63 ] +
                userId +
                messages [ 71 ] +
                fileName +
                messages [ 13 ]
            );
        }
        
        String address = data.getAddress();
        String notes = data.getNotes();
        String order = data.getEmail();
        
        if (data.getEmail().equals(messages [ 101 ])) {
            if (entryType == 4) {
                order = messages [ 76 ];
            } else if (entryType == 6) {
                order = messages [ 69 ];
            } else if (entryType == 1) {
                order = messages [ 98 ];
            } else {
                throw new DbException(
                    messages [ 63 ] +
                    userId +
                    messages [ 71 ] +
                    fileName +
                    messages [ 25 ] +
                    entryType +
                    messages [ 21 ]
                );
            }
        }
        
        ArrayList listData = new ArrayList();
        String sql = "";
        
        if ((order != null) && (!order.equals(""))) {
            PreparedStatement statement = null;
            ResultSet resultSet = null;
            lastException = null;
            
            try {
                String limit = "";
                if (offset > 0) {
                    limit = messages [ 64 ] +
                            start +
                            messages [ 107 ] +
                            offset; 
                }

                String where = data.getZip();
                if (where.equals("")) {
                    where = messages [ 135 ];
                }
                
                if ((filter != null) && (!filter.equals(""))) {
                    where = where + messages [ 115 ] + filter;
                } 
                
                if ((sort != null) && (!sort.equals(""))) {
                    where = where + messages [ 115 ] + sort;
                } 
                
                if ((!notes.equals(""))
                   && (data.getLevel() == 1)
                   && ((address.equals(messages [ 55 ]))
                       || (address.equals(messages [ 112 ]))
                       || (address.equals(messages [ 53 ]))
                       || (address.equals(messages [ 34 ])))) {
                    sql = messages [ 108 ] +
                          data.getCity() +
                          messages [ 72 ] +
                          data.getRegion() +
                          messages [ 11 ] +
                          order + 
                          "" +
                          data.getRef() +
                          messages [ 117 ] +
                          data.getStatus() +
                          messages [ 123 ] +
                          data.getStatus() +
                          messages [ 45 ] +
                          order +
                          messages [ 41 ] +
                          notes + 
                          messages [ 60 ] +
                          order + 
                          "" +
                          data.getRef() +
                          "" +
                          notes +
                          "" +
                          data.getRef() +  
                          messages [ 102 ] +
                          where +
                          messages [ 138 ] +
                          limit;
                } else {
        sql = messages [ 108 ] +
              data.getCity() +
              messages [ 38 ] +
              data.getRegion() +
              messages [ 43 ] +
              data.getRef() +
              messages [ 139 ] +
              order +
              messages [ 110 ] +
              where +
              messages [ 105 ] +
              limit;
                }
                
                statement = connection.prepareStatement(sql);
                resultSet = statement.executeQuery();
                                
                while (resultSet.next()) {
                    String attName = resultSet.getString(messages [ 94 ]);
                    String attValue = resultSet.getString(messages [ 20 ]);
                    String units = resultSet.getString(messages [ 89 ]);
                    String flavour = resultSet.getString(messages [ 116 ]);
                    Attributes attData = new Attributes(attName, attValue, units,  
                                                        flavour);    
                    listData.add(attData);
                } 
            } catch (SQLException e) {
                logger.fatal(
                    messages [ 8 ] +
                    sql
                );
                lastException = e;
                errorMessage = messages [ 15 ];
            }
            
            closeResultSet(resultSet);
            closeStatement(statement);
            
            throwPendingError(); 
        }
        
        if (listData.size() < 1) {  
            Attributes attData = new Attributes(messages [ 75 ],
                                                messages [ 30 ],
                                                "", "");
            listData.add(attData);
        }
        
        return listData;
    }

    /**
    * Returns a numeric value
    *
    * @param serviceId   Unique service identifier
    * @param entryType      Type of entry 
    * @param userId      Unique user identifier
    * @param fileName    Name of attribute 
     * @param filter      Additional filter for the attributes
     * @param sort        Sorting string
    * @return     Value
    */
    public long getLongValue(int serviceId, int entryType, String userId, 
                         String fileName, String filter, String sort) throws DbException {
        ClientRecord data = findRecord(serviceId, userId, fileName);
        
        if (data == null) {
            throw new DbException(
                messages [ 63 ] +
                userId +
                messages [ 71 ] +
                fileName +
                messages [ 13 ]
            );
        }
        
        data.getAddress();
        data.getNotes();
        String order = data.getEmail();
        
        if (data.getEmail().equals(messages [ 44 ])) {
            if (entryType == 4) {
                order = messages [ 16 ];
            } else if (entryType == 6) {
                order = messages [ 109 ];
            } else if (entryType == 1) {
                order = messages [ 48 ];
            } else {
                throw new DbException(
                    messages [ 63 ] +
                    userId +
                    messages [ 71 ] +
                    fileName +
                    messages [ 37 ] +
                    entryType +
                    messages [ 77 ]
                );
            }
        }
        
        String sql = "";
        long timeValue = 0L;
  
        if ((order != null) && (!order.equals(""))) {
            PreparedStatement statement = null;
            ResultSet resultSet = null;
            lastException = null;
            
            try {
                String where = data.getZip();
                if (where.equals("")) {
                    where = messages [ 135 ];
                }
                
                if ((filter != null) && (!filter.equals(""))) {
                    where = where + messages [ 115 ] + filter;
                } 
                
                if ((sort != null) && (!sort.equals(""))) {
                    where = where + messages [ 115 ] + sort;
                } 
                
                sql = messages [ 80 ] +
                      order +
                      messages [ 110 ] +
                      where;

                statement = connection.prepareStatement(sql);
                resultSet = statement.executeQuery();
                            
                if (resultSet.next()) {
                    timeValue = resultSet.getLong(messages [ 95 ]);
                }           
            } catch (SQLException e) {
                logger.fatal(
                    messages [ 17 ] +
                    sql
                );
                lastException = e;
                errorMessage = messages [ 52 ];
            }
            
            closeResultSet(resultSet);
            closeStatement(statement);
            
            throwPendingError(); 
        } 
        
        return timeValue;
    }

    /**
    * Returns a value string
    *
    * @param serviceId   Unique service identifier
    * @param userId      Unique user identifier
    * @param fileName    Name of attribute
    * @param filter      Filter value used in the query
    * @return     Value
    */
    public String getTextValue(int serviceId, String userId, String fileName, String filter) throws DbException {
        ClientRecord data = findRecord(serviceId, userId, fileName);
        
        if (data == null) {
            throw new DbException(
                messages [ 63 ] +
                userId +
                messages [ 71 ] +
                fileName +
                messages [ 13 ]
            );
        }
         
        String mode = data.getEmail();
        
        if (mode.equals("")) {
            return "";
        } 
        
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        lastException = null;
        String value = "";
        String sql = "";
        
        try {
            String condition = "";
            if (data.getZip().equals("")) {
                condition = messages [ 110 ] +
                       data.getCity() +
                       messages [ 128 ] +
                       filter +
                       messages [ 113 ];
            }
            
            sql = messages [ 108 ] +
                  data.getRegion() +
                  messages [ 50 ] +
                  data.getEmail() + 
                  " " +
                  condition +
                  messages [ 137 ] +
                  data.getCountry();
            statement = connection.prepareStatement(sql);
            resultSet = statement.executeQuery();
            
            if (resultSet.next()) {
                value = resultSet.getString(messages [ 6 ]);
            }           
        } catch (SQLException e) {
            logger.fatal(
                messages [ 141 ] +
                sql
            );
            lastException = e;
            errorMessage = messages [ 70 ];
        }
        
        closeResultSet(resultSet);
        closeStatement(statement);
        
        throwPendingError(); 
        
        return value;
    }

    /**
    * Returns a number value string
    *
    * @param serviceId   Unique service identifier
    * @param userId      Unique user identifier
    * @param fileName    Name of attribute
    * @param filter      Filter value used in the query
    * @return     Number
    */
    public String getNumericValue(int serviceId, String userId, String fileName, String filter) throws DbException {
        ClientRecord data = findRecord(serviceId, userId, fileName);
        
        if (data == null) {
            throw new DbException(
                messages [ 63 ] +
                userId +
                messages [ 71 ] +
                fileName +
                messages [ 13 ]
            );
        } 
        
        String mode = data.getEmail();
        
        long value = -99L;
        String sql = "";
        
        if (mode.equals("")) {
            return "" + value;
        } 
        
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        lastException = null;
        
        try {
            String condition = "";
            if (data.getZip().equals("")) {
                condition = messages [ 110 ] +
                       data.getRegion() + 
                       messages [ 119 ] +
                       filter.trim() +
                       messages [ 129 ];
            }
            
            sql = messages [ 108 ] +
                  data.getCity() +
                  messages [ 78 ] +
                  data.getEmail() +            
                  " " +
                  condition +
                  messages [ 137 ] +
                  data.getCountry();
            statement = connection.prepareStatement(sql);
            resultSet = statement.executeQuery();
                    
            if (resultSet.next()) {
                value = resultSet.getInt(messages [ 59 ]);
            }           
        } catch (SQLException e) {
            logger.fatal(
                messages [ 62 ] +
                sql
            );
            lastException = e;
            errorMessage = messages [ 127 ];
        }
        
        closeResultSet(resultSet);
        closeStatement(statement);
        
        throwPendingError(); 
        
        return "" + value;
    }
    
    /**
     * Throws DbException if error while record processing
     *
     * @throws DbException
     */
    private void throwPendingError() throws DbException {
        if (lastException != null) {
            throw new DbException(errorMessage, lastException);
        }
    }

    /**
     * Closes statement
     *
     * @param statement Statement
     */
    private void closeStatement(PreparedStatement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
                if (lastException == null) {
                    lastException = e;
                    errorMessage = messages [ 57 ];
                }
            }
        }
    }

    /**
     * Closes resultSet
     *
     * @param resultSet ResultSet
     */
    private void closeResultSet(ResultSet resultSet) {
        if (resultSet != null) {
            try {
                resultSet.close();
            } catch (SQLException e) {
                if (lastException == null) {
                    lastException = e;
                    errorMessage = messages [ 24 ];
                }
            }
        }
    }

    /**
     * Flips the single character of a one-character chunk before decoding
     */
    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x72;
        }
        return chars;
    }

    /**
     * Decodes a chunk of the message pool with the given key
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 111;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 102;
                    break;
                case 3:
                    mask = 42;
                    break;
                case 4:
                    mask = 34;
                    break;
                case 5:
                    mask = 53;
                    break;
                default:
                    mask = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    // Builds the message table from the encoded string pools
    static {

        String [] decoded = new String[143];
        int strIndex = 0;
        String strPool = "";
        int strLen = "".length();
        char number = '\u000b';
        int currentCount = -1;

        surrogate: while (true) {

          int currentKey = 108;
          currentCount++;
          String enStr = strPool.substring(currentCount, currentCount + number);
          int i = -1;

          while (true) {
            String deStr = decodeString(currentKey, prepareKey(enStr));
            switch (i){
              case 0:
                decoded[strIndex++] = deStr;
                if ((currentCount += number) < strLen){
                  number = strPool.charAt(currentCount);
                  break;
                }
                break surrogate;
              default:
                decoded[strIndex++] = deStr;
                if ((currentCount += number) < strLen){
                  number = strPool.charAt(currentCount);
                  continue surrogate;
                }
                strPool = "";
                strLen = "".length();
                number = '\u0013';
                currentCount = -1;
                break;
            }
            currentKey = 118;
            currentCount++;
            enStr = strPool.substring(currentCount, currentCount + number);
            i = 0;
          }
        }

        messages = decoded;
        logger = LogManager.getLogger(QueryDao.class.getName());
    }
}
