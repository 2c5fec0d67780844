package com.quadetro.digitoll.dao4;

import com.quadetro.digitoll.db.DbConfig;
import com.quadetro.digitoll.db.DbException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import org.apache.logging.log4j.Logger;

public class RecordLoader {

    private static final String[] strings;

    private int cascadeDeletes = 0;

    private static Logger logger;

    private Connection connection;

    private Exception lastException;
    private String errorMessage;

    public void deleteRecord(long id) throws DbException {
        PreparedStatement statement = null;
        String sql = "";
        lastException = null;
        try {
            sql = strings[10] +
                    ((cascadeDeletes == 1) ? strings[61] : "");
            statement = connection.prepareStatement(sql);
            statement.executeUpdate();
            statement.close();

            // dependent rows are only removed when cascading deletes are enabled
            sql = strings[53] + id;
            statement = connection.prepareStatement(sql);
            int rows = statement.executeUpdate();
            statement.close();
            if (rows > 0 && cascadeDeletes == 1) {
                sql = strings[192] + id + strings[48];
                statement = connection.prepareStatement(sql);
                statement.executeUpdate();
                statement.close();
            }

            sql = strings[174] + id;
            statement = connection.prepareStatement(sql);
            rows = statement.executeUpdate();
            statement.close();
            if (rows > 0 && cascadeDeletes == 1) {
                sql = strings[86] + id + strings[92];
                statement = connection.prepareStatement(sql);
                statement.executeUpdate();
                statement.close();
            }

            sql = strings[134] + id;
            statement = connection.prepareStatement(sql);
            rows = statement.executeUpdate();
            statement.close();
            if (rows > 0 && cascadeDeletes == 1) {
                sql = strings[87] + id + strings[92];
                statement = connection.prepareStatement(sql);
                statement.executeUpdate();
                statement.close();
            }

            sql = strings[118] + id;
            statement = connection.prepareStatement(sql);
            rows = statement.executeUpdate();
            statement.close();
            if (rows > 0 && cascadeDeletes == 1) {
                sql = strings[189] + id + strings[92];
                statement = connection.prepareStatement(sql);
                statement.executeUpdate();
                statement.close();
            }

            sql = strings[37] + id;
            statement = connection.prepareStatement(sql);
            rows = statement.executeUpdate();
            statement.close();
            if (rows > 0 && cascadeDeletes == 1) {
                sql = strings[131] + id + strings[92];
                statement = connection.prepareStatement(sql);
                statement.executeUpdate();
                statement.close();
            }

            sql = strings[42] + id;
            statement = connection.prepareStatement(sql);
            rows = statement.executeUpdate();
            statement.close();
            if (rows > 0 && cascadeDeletes == 1) {
                sql = strings[20] + id + strings[92];
                statement = connection.prepareStatement(sql);
                statement.executeUpdate();
                statement.close();
            }

            sql = strings[49] + id;
            statement = connection.prepareStatement(sql);
            rows = statement.executeUpdate();
            statement.close();

            if (rows > 0 && cascadeDeletes == 1) {
                sql = strings[95] + id + strings[92];
                statement = connection.prepareStatement(sql);
                statement.executeUpdate();
                statement.close();
            }

            sql = strings[29];
            statement = connection.prepareStatement(sql);
            statement.executeUpdate();
            statement.close();
        }
        catch (final SQLException e) {
            logger.fatal(strings[146] + sql);
            final SQLException sqlexception = e;
            lastException = sqlexception;
            errorMessage = strings[88];
        }
        closeStatement(statement);
        rethrowPending();
    }

    public ArrayList searchRecords(final String select,
                                   final String criteria,
                                   final String order,
                                   final int count,
                                   final int pgNumber)
            throws DbException
    {
        PreparedStatement statement = null;
        ResultSet rs = null;
        ArrayList<TollRecord> tollRecordsArr = new ArrayList<>();
        String sql = "";
        lastException = null;
        try {
            String limit_string = "";
            if (pgNumber > 0) {
                limit_string = strings[74] + count + strings[98] + pgNumber;
            }
            sql = strings[46] + select + strings[183] + criteria + " " + order + " " + limit_string;

            statement = connection.prepareStatement(sql,  ResultSet.TYPE_FORWARD_ONLY,
                    ResultSet.CONCUR_READ_ONLY);

            statement.setFetchSize(DbConfig.fetchSize);
            rs = statement.executeQuery();
            while (rs.next()) {
                String records_id = rs.getString(strings[162]);
                String records_createTs = rs.getString(strings[182]);
                String records_aggHash = rs.getString(strings[45]);
                String records_tagTxnId = rs.getString(strings[21]);
                long records_dpstTagId = rs.getLong(strings[4]);
                int records_tagClass = rs.getInt(strings[112]);
                String records_vehicleSpeed = rs.getString(strings[94]);
                String records_dpstPaymentSiteId = rs.getString(strings[9]);

                int records_dpstAgencyCode = rs.getInt(strings[56]);
                int records_src_ezpass_class = rs.getInt(strings[178]);
                long records_dpstAccountId = rs.getLong(strings[144]);
                byte records_midltDeviationCount = rs.getByte(strings[163]);
                byte records_axleCount = rs.getByte(strings[142]);
                int records_axleType = rs.getInt(strings[128]);
                String records_axleWeight = rs.getString(strings[59]);

                int records_ba_bill_status_cd = rs.getInt(strings[34]);
                String records_ffpa = rs.getString(strings[147]);
                int records_class_code = rs.getInt(strings[93]);
                String records_txn_no = rs.getString(strings[180]);

                byte records_secured_trip_ind = rs.getByte(strings[1]);
                byte records_unsecured_trip_ind = rs.getByte(strings[121]);
                byte records_empty_tag_txn = rs.getByte(strings[194]);
                int records_lastUpdateTs = rs.getInt(strings[28]);

                long records_createTime = rs.getLong(strings[198]);
                byte records_trip_total_vehicle_height = rs.getByte(strings[7]);
                byte records_trip_total_vehicle_speed = rs.getByte(strings[177]);
                byte records_src_acct_id = rs.getByte(strings[14]);
                int records_trip_entry_lane = rs.getInt(strings[181]);
                int records_trip_exit_lane = rs.getInt(strings[202]);

                short records_iStart = rs.getShort(strings[72]);
                String records_violationInd = rs.getString(strings[5]);
                String records_gpsLocationValid = rs.getString(strings[67]);
                String records_tAmt = rs.getString(strings[137]);
                String records_issuance = rs.getString(strings[149]);
                if (records_issuance != null && records_issuance.length() > 19)
                    records_issuance = records_issuance.substring(0, 19);
                String records_pv = rs.getString(strings[143]);

                TollRecord record = new TollRecord(records_id,
                        records_createTs,
                        records_aggHash,
                        records_tagTxnId,
                        records_dpstTagId,
                        records_tagClass,
                        records_vehicleSpeed,
                        records_dpstPaymentSiteId,
                        records_dpstAgencyCode,
                        records_src_ezpass_class,
                        records_dpstAccountId,
                        records_midltDeviationCount,
                        records_axleCount,
                        records_axleType,
                        records_axleWeight,
                        records_ba_bill_status_cd,
                        records_ffpa,
                        records_class_code,
                        records_txn_no,
                        records_secured_trip_ind,
                        records_unsecured_trip_ind,
                        records_empty_tag_txn,
                        records_lastUpdateTs,
                        records_createTime,
                        records_trip_total_vehicle_height,
                        records_trip_total_vehicle_speed,
                        records_src_acct_id,
                        records_trip_entry_lane,
                        records_trip_exit_lane,
                        records_iStart,
                        records_violationInd,
                        records_gpsLocationValid,
                        records_tAmt,
                        records_issuance,
                        records_pv);
                tollRecordsArr.add(record);
            }
        }
        catch (final SQLException e) {
            logger.fatal(strings[101] + sql);
            final SQLException sqlexception1 = e;
            lastException = sqlexception1;
            errorMessage = strings[35];
        }
        closeResultSet(rs);
        closeStatement(statement);
        rethrowPending();
        return tollRecordsArr;
    }

    public int countRecords(final String whereCondition)
            throws DbException
    {
        PreparedStatement statement = null;
        ResultSet rs = null;
        int cout = 0;
        lastException = null;
        String sql = "";
        try {
            sql = strings[69] + whereCondition;
            statement = connection.prepareStatement(sql);
            rs = statement.executeQuery();
            if (rs.next())
                cout = rs.getInt(strings[208]);
        }
        catch (final SQLException se) {
            logger.fatal(strings[160] + sql);
            final SQLException e = se;
            lastException = e;
            errorMessage = strings[127];
        }
        closeResultSet(rs);
        closeStatement(statement);
        rethrowPending();
        return cout;
    }


    public CodeLabel findEntryById(final int id)
            throws DbException
    {
        PreparedStatement statement = null;
        CodeLabel item = null;
        ResultSet rs = null;
        lastException = null;
        String sql = "";
        try {
            sql = strings[141] + id;
            statement = connection.prepareStatement(sql);
            rs = statement.executeQuery();
            while (rs.next()) {
                item = new CodeLabel(id,
                        rs.getString(strings[57]),
                        rs.getString(strings[185]));
            }
        }
        catch (final SQLException se) {
            logger.fatal(strings[60] + sql);
            final SQLException e = se;
            lastException = e;
            errorMessage = strings[64];
        }
        closeResultSet(rs);
        closeStatement(statement);
        rethrowPending();
        return item;
    }

    public ArrayList<CodeLabel> findAllEntries()
            throws DbException
    {
        PreparedStatement statement = null;
        ResultSet rs = null;
        lastException = null;
        ArrayList<CodeLabel> arrResult = new ArrayList<>();
        String sql = "";
        try {
            sql = strings[203];
            statement = connection.prepareStatement(sql);
            rs = statement.executeQuery();
            while (rs.next()) {
                int tollid = rs.getInt(strings[136]);
                String accessCode = rs.getString(strings[106]);
                String label = rs.getString(strings[185]);
                CodeLabel item = new CodeLabel(tollid, accessCode, label);
                arrResult.add(item);
            }
        }
        catch (final SQLException se) {
            logger.fatal(strings[206] + sql);
            final SQLException e = se;
            lastException = e;
            errorMessage = strings[155];
        }
        closeResultSet(rs);
        closeStatement(statement);
        rethrowPending();
        return arrResult;
    }

    public ArrayList<TimedRecordBatch> loadGroups(final String sql, final Hashtable<Long, TollRecord> bin)
            throws DbException
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        lastException = null;
        ArrayList<TimedRecordBatch> ret = new ArrayList<>();
        String debugString = "";

        try {
            debugString = strings[52] + sql + strings[27];
            stmt = connection.prepareStatement(debugString);
            rs = stmt.executeQuery();
            while (rs.next()) {
                final String recordIDsSplit[];
                long minTollTs;
                long maxTollTs;
                String recordIDs;
                ArrayList<TollRecord> binRecords;
                int k;
                TollRecord record;

                minTollTs = rs.getLong(strings[77]);
                maxTollTs = rs.getLong(strings[66]);

                // comma-separated ids of the records in this group
                recordIDs = rs.getString(strings[154]);
                recordIDsSplit = recordIDs.split(",");
                binRecords = new ArrayList<>();

                for (k = 0; k < recordIDsSplit.length; k++) {
                    long curId = Long.parseLong(recordIDsSplit[k]);
                    record = bin.get(curId);
                    if (record != null)
                        binRecords.add(record);
                }

                TimedRecordBatch t = new TimedRecordBatch(minTollTs, maxTollTs, binRecords);

                ret.add(t);
            }
        }
        catch (final SQLException e) {
            logger.fatal(strings[78] + debugString);
            lastException = e;
            errorMessage = strings[165];
        }
        closeResultSet(rs);
        closeStatement(stmt);
        rethrowPending();
        return ret;
    }

}
