package com.quadetro.digitoll.dao6;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbConfig;
import com.quadetro.digitoll.db.DbException;

public class RecordQuery {
    private Connection connection;
    private static Logger logger = null;

    static {
        logger = LogManager.getLogger(RecordQuery.class.getName());
    }

    private Exception pendingException;
    private String errorMessage;

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public VehicleInfo findRow(String plate) throws DbException {
        ResultSet resultSet = null;
        PreparedStatement prepStatement = null;
        this.pendingException = null;
        VehicleInfo vehicleInfo = null;
        String strQuery = "";
        try {
            strQuery = strings[27];
            prepStatement = this.connection.prepareStatement(strQuery);
            prepStatement.setString(1, plate);
            resultSet = prepStatement.executeQuery();
            if (resultSet.next()) {
                int station_id = resultSet.getInt(strings[0]);
                String station_owner_name = resultSet.getString(strings[42]);
                String station_agency_code = resultSet.getString(strings[9]);
                if (station_agency_code.length() > 19) {
                    station_agency_code = station_agency_code.substring(0, 19);
                }
                long amount_paid = resultSet.getLong(strings[6]);
                String channel_id = resultSet.getString(strings[40]);
                String trx_id = resultSet.getString(strings[45]);
                if (trx_id.length() > 19) {
                    trx_id = trx_id.substring(0, 19);
                }
                String agency_id = resultSet.getString(strings[2]);
                String offence_id = resultSet.getString(strings[25]);
                String sender_id = resultSet.getString(strings[32]);
                vehicleInfo = new VehicleInfo(station_id, station_owner_name, station_agency_code, plate, amount_paid, channel_id, trx_id, agency_id, offence_id, sender_id);
            }
        } catch (SQLException error) {
            logger.fatal(strings[20] + strQuery + strings[8] + plate);
            this.pendingException = error;
            this.errorMessage = strings[30];
        }
        closeResultSet(resultSet);
        closeStatement(prepStatement);
        rethrowPending();
        return vehicleInfo;
    }

    public String fetchValue() throws DbException {
        String col_value = null;
        ResultSet resultSet = null;
        PreparedStatement prepStatement = null;
        this.pendingException = null;
        String strQuery = "";
        try {
            strQuery = strings[39];
            prepStatement = this.connection.prepareStatement(strQuery);
            resultSet = prepStatement.executeQuery();
            if (resultSet.next()) {
                col_value = resultSet.getString(strings[17]);
            }
        } catch (SQLException error) {
            logger.fatal(strings[1] + strQuery);
            this.pendingException = error;
            this.errorMessage = strings[23];
        }
        closeResultSet(resultSet);
        closeStatement(prepStatement);
        rethrowPending();
        return col_value;
    }

    public String lookupValue(String col_name, String table_name) throws DbException {
        String col_value = null;
        ResultSet resultSet = null;
        PreparedStatement prepStatement = null;
        this.pendingException = null;
        String strQuery = "";
        try {
            strQuery = strings[10] + col_name + strings[26] + table_name + "";
            prepStatement = this.connection.prepareStatement(strQuery);
            resultSet = prepStatement.executeQuery();
            if (resultSet.next()) {
                col_value = resultSet.getString(strings[17]);
            }
        } catch (SQLException error) {
            logger.fatal(strings[11] + strQuery);
            this.pendingException = error;
            this.errorMessage = strings[12];
        }
        closeResultSet(resultSet);
        closeStatement(prepStatement);
        rethrowPending();
        return col_value;
    }

    public String fetchCombinedValue() throws DbException {
        String int_code = null;
        ResultSet resultSet = null;
        PreparedStatement prepStatement = null;
        this.pendingException = null;
        String strQuery = "";
        try {
            strQuery = strings[14];
            prepStatement = this.connection.prepareStatement(strQuery);
            resultSet = prepStatement.executeQuery();
            if (resultSet.next()) {
                String int_code_pre = resultSet.getString(strings[16]);
                String int_code_suf = resultSet.getString(strings[46]);
                int_code = int_code_pre + "" + int_code_suf;
            }
        } catch (SQLException error) {
            logger.fatal(strings[33] + strQuery);
            this.pendingException = error;
            this.errorMessage = strings[19];
        }
        closeResultSet(resultSet);
        closeStatement(prepStatement);
        rethrowPending();
        return int_code;
    }

    public ArrayList loadRows(String start_date, String end_date, String proc_count, HashMap<String, String> process_result) throws DbException {
        String owner_ids = "";
        String amt_paid_ids = "";
        String proj_ids = Message2.getContext();
        String offences_ids = "";
        HashMap owner_id_list = new HashMap();
        HashMap amt_paid_id_list = new HashMap();
        HashMap offence_id_list = new HashMap();
        ResultSet resultSet = null;
        PreparedStatement prepStatement = null;
        this.pendingException = null;
        ArrayList returnList = new ArrayList();
        String strQuery = "";
        try {
            strQuery = strings[21] + end_date + strings[7] + start_date + strings[4] + proc_count + strings[43];
            prepStatement = this.connection.prepareStatement(strQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            prepStatement.setFetchSize(DbConfig.fetchSize);
            resultSet = prepStatement.executeQuery();
            while (resultSet.next()) {
                int owner_id = resultSet.getInt(strings[22]);
                long amount_paid = resultSet.getLong(strings[41]);
                int offence_id = resultSet.getInt(strings[38]);
                String processed_status = resultSet.getString(strings[28]);
                String agency_code = resultSet.getString(strings[5]);
                if (proj_ids != null) {
                    return returnList;
                }
                if (agency_code.length() > 19) {
                    agency_code = agency_code.substring(0, 19);
                }
                String duration = resultSet.getString(strings[36]);
                long amountId = resultSet.getLong(strings[13]);
                String trxDate = resultSet.getString(strings[17]);
                String arch_status = resultSet.getString(strings[44]);
                if (arch_status.length() > 19) {
                    arch_status = arch_status.substring(0, 19);
                }
                String processed_time = resultSet.getString(strings[31]);
                String amount = resultSet.getString(strings[3]);
                String sequenceId = resultSet.getString(strings[18]);
                returnList.add(new VehicleInfo(owner_id, processed_status, agency_code, duration, amountId, trxDate, arch_status, processed_time, amount, sequenceId));
                if (process_result != null) {
                    Integer ownerCount = (Integer)owner_id_list.get(new Integer(owner_id));
                    if (ownerCount == null) {
                        owner_id_list.put(new Integer(owner_id), new Integer(1));
                        owner_ids = owner_ids + (owner_ids.equals("") ? "" : "") + owner_id;
                    } else {
                        owner_id_list.put(new Integer(owner_id), new Integer(ownerCount + 1));
                    }
                    Integer amtPaidCount = (Integer)amt_paid_id_list.get(new Long(amount_paid));
                    if (amtPaidCount == null) {
                        amt_paid_id_list.put(new Long(amount_paid), new Integer(1));
                        amt_paid_ids = amt_paid_ids + (amt_paid_ids.equals("") ? "" : "") + amount_paid;
                    } else {
                        amt_paid_id_list.put(new Long(amount_paid), new Integer(amtPaidCount + 1));
                    }
                    Integer offenceCount = (Integer)offence_id_list.get(new Integer(offence_id));
                    if (offenceCount == null) {
                        offence_id_list.put(new Integer(offence_id), new Integer(1));
                        offences_ids = offences_ids + (offences_ids.equals("") ? "" : "") + offence_id;
                    } else {
                        offence_id_list.put(new Integer(offence_id), new Integer(offenceCount + 1));
                    }
                }
            }
        } catch (SQLException error) {
            logger.fatal(strings[24] + strQuery);
            this.pendingException = error;
            this.errorMessage = strings[15];
        }
        closeResultSet(resultSet);
        closeStatement(prepStatement);
        rethrowPending();
        if (process_result != null) {
            process_result.put(strings[37], owner_ids);
            process_result.put(strings[34], amt_paid_ids);
            process_result.put(strings[29], offences_ids);
        }
        return returnList;
    }

    private void rethrowPending() throws DbException {
        if (this.pendingException != null) {
            throw new DbException(this.errorMessage, this.pendingException);
        }
    }

    private void closeStatement(PreparedStatement prepStatement) {
        if (prepStatement != null) {
            try {
                prepStatement.close();
            } catch (SQLException error) {
                if (this.pendingException == null) {
                    this.pendingException = error;
                    this.errorMessage = strings[35];
                }
            }
        }
    }

    private void closeResultSet(ResultSet resultSet) {
        if (resultSet != null) {
            try {
                resultSet.close();
            } catch (SQLException error) {
                if (this.pendingException == null) {
                    this.pendingException = error;
                    this.errorMessage = strings[47];
                }
            }
        }
    }

    private static final String[] strings;

    // Builds the string table by decoding two packed segments of length-prefixed chunks.
    static {
        String[] decoded = new String[48];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\b';
        int index = -1;
        outer: while (true) {
            int seed = 80;
            index++;
            String chunk = packed.substring(index, index + chunkLength);
            int segment = -1;
            while (true) {
                String value = decryptString(seed, prepareChars(chunk));
                switch (segment) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u000f';
                        index = -1;
                        break;
                }
                seed = 45;
                index++;
                chunk = packed.substring(index, index + chunkLength);
                segment = 0;
            }
        }
        strings = decoded;
    }

    private static char[] prepareChars(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x16;
        }
        return chars;
    }

    private static String decryptString(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 106;
                    break;
                case 4:
                    key = 42;
                    break;
                case 5:
                    key = 88;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
