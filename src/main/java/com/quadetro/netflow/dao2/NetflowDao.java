/*
 * Reads, writes, groups and lists cost records through a JDBC connection set by setConnection, and
 * turns fee rows into TextSplitter lines for billing. The data methods mostly follow one pattern:
 * clear lastError, prepare a statement whose text comes from the static strings table, bind
 * parameters, run it, and on an SQLException log the statement text and store the exception and a
 * message instead of throwing. The result set and statement are then closed, and checkError turns
 * any stored failure into a DbException. Close failures are stored only when no earlier error
 * exists, so the first failure is the one reported. The static initializer fills strings,
 * tableName, queryTemplate and logger before any instance is used.
 */
package com.quadetro.netflow.dao2;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.dao.TextSplitter;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// Not thread-safe: the error state is kept in instance fields.
public class NetflowDao {
	
	/**
	 * Assigned from the string table at the end of the static initializer.
	 */
	public static String tableName;
	/**
	 * Assigned in the static initializer; purgeRecords substitutes its cutoff value for a
	 * placeholder text in it.
	 */
	public static String queryTemplate;
	
	private static Logger logger;
	/**
	 * Must be set through setConnection before any data method runs; statements are prepared on
	 * it, but no method here closes it.
	 */
	private java.sql.Connection connection;
	/**
	 * Per-call error slot: reset at the start of each data method, filled by a catch block or a
	 * close helper, and read by checkError.
	 */
	private java.lang.Exception lastError;
	private java.lang.String lastErrorMessage;
	
	public void setConnection(java.sql.Connection connection){
		this.connection = connection;
	}
	
	/**
	 * Rejects duplicates before inserting: if findRecordByKey finds a row with the same id,
	 * resource name, resource type and start level, a DbException is thrown with a message built
	 * from those four values. Otherwise the nine arguments are bound to placeholders 1 to 9 in
	 * parameter order. A failed lookup also surfaces here as the DbException thrown by
	 * findRecordByKey.
	 */
	public void insertRecord(int basicRecordId, java.lang.String resourceNameInsert, java.lang.String resourceTypeInsert, long unitFeeInsert, int layeredFeeInsert, java.lang.String serviceNameInsert, int startLevelInsert, int endLevelInsert, java.lang.String noteInsert) throws com.quadetro.digitoll.db.DbException {
		java.sql.PreparedStatement preparedstatement4 = null;
		lastError = null;
		java.lang.String s4 = strings[6];
		CostRecord existing = findRecordByKey(basicRecordId, resourceNameInsert, resourceTypeInsert, startLevelInsert);
		if(existing != null)
		    throw new DbException(s4 + basicRecordId + strings[75] + resourceNameInsert + strings[36] + resourceTypeInsert + strings[19] + startLevelInsert + strings[60]);
		java.lang.String s5 = "";
		try
		{
		    s5 = strings[4];
		    preparedstatement4 = connection.prepareStatement(s5);
		    preparedstatement4.setInt(1, basicRecordId);
		    preparedstatement4.setString(2, resourceNameInsert);
		    preparedstatement4.setString(3, resourceTypeInsert);
		    preparedstatement4.setLong(4, unitFeeInsert);
		    preparedstatement4.setInt(5, layeredFeeInsert);
		    preparedstatement4.setString(6, serviceNameInsert);
		    preparedstatement4.setInt(7, startLevelInsert);
		    preparedstatement4.setInt(8, endLevelInsert);
		    preparedstatement4.setString(9, noteInsert);
		    preparedstatement4.executeUpdate();
		}
		catch(java.sql.SQLException sqlexception1)
		{
		    // The failure is stored rather than thrown so the statement below is still closed
		    // before checkError raises it.
		    logger.fatal(strings[27] + s5);
		    lastError = sqlexception1;
		    lastErrorMessage = strings[18];
		}
		closeStatement(preparedstatement4);
		checkError();
	}

	/**
	 * Returns the first row matching the four key values, or null when none matches. The id,
	 * resource name and resource type in the CostRecord come from the arguments, not from the row;
	 * startLevelFind fills the eighth constructor slot, while the column read through strings[64]
	 * fills the tenth.
	 */
	public CostRecord findRecordByKey(int basicRecordId, java.lang.String resourceNameFind, java.lang.String resourceTypeFind, int startLevelFind) throws com.quadetro.digitoll.db.DbException {
		java.sql.PreparedStatement preparedstatement3 = null;
		java.sql.ResultSet resultset3 = null;
		lastError = null;
		CostRecord costRecord = null;
		java.lang.String s3 = "";
		try
		{
		    s3 = strings[40];
		    preparedstatement3 = connection.prepareStatement(s3);
		    preparedstatement3.setInt(1, basicRecordId);
		    preparedstatement3.setString(2, resourceNameFind);
		    preparedstatement3.setString(3, resourceTypeFind);
		    preparedstatement3.setInt(4, startLevelFind);
		    resultset3 = preparedstatement3.executeQuery();
		    // Only the first matching row is used; further rows are ignored.
		    if(resultset3.next())
		    {
		        int portNo = resultset3.getInt(strings[12]);
		        long baseCost = resultset3.getLong(strings[43]);
		        int rank = resultset3.getInt(strings[9]);
		        java.lang.String unit = resultset3.getString(strings[55]);
		        java.lang.String source = resultset3.getString(strings[57]);
		        int startLevel = resultset3.getInt(strings[64]);
		        java.lang.String notice = resultset3.getString(strings[94]);
		        costRecord = new CostRecord(basicRecordId, resourceNameFind, portNo, resourceTypeFind, baseCost, rank, unit, startLevelFind, source, startLevel, notice);
		    }
		}
		catch(java.sql.SQLException sqlexception)
		{
		    logger.fatal(strings[96] + s3);
		    lastError = sqlexception;
		    lastErrorMessage = strings[52];
		}
		closeResultSet(resultset3);
		closeStatement(preparedstatement3);
		checkError();
		return costRecord;
	}

	/**
	 * Looks up one row by id and returns it as a CostRecord, or null if none exists; unlike
	 * findRecordByKey, every field except the id is read from the row.
	 */
	public CostRecord findRecordById(int synId) throws com.quadetro.digitoll.db.DbException {
		java.sql.PreparedStatement preparedstatement2 = null;
		java.sql.ResultSet resultset2 = null;
		lastError = null;
		CostRecord costRecord = null;
		java.lang.String s2 = "";
		try
		{
		    s2 = strings[63];
		    preparedstatement2 = connection.prepareStatement(s2);
		    preparedstatement2.setInt(1, synId);
		    resultset2 = preparedstatement2.executeQuery();
		    if(resultset2.next())
		    {
		        java.lang.String service = resultset2.getString(strings[87]);
		        int portNo = resultset2.getInt(strings[12]);
		        java.lang.String category = resultset2.getString(strings[79]);
		        long baseCost = resultset2.getLong(strings[43]);
		        int rank = resultset2.getInt(strings[9]);
		        java.lang.String unit = resultset2.getString(strings[55]);
		        int tier = resultset2.getInt(strings[85]);
		        java.lang.String source = resultset2.getString(strings[57]);
		        int limit = resultset2.getInt(strings[64]);
		        java.lang.String note = resultset2.getString(strings[94]);
		        costRecord = new CostRecord(synId, service, portNo, category, baseCost, rank, unit, tier, source, limit, note);
		    }
		}
		catch(java.sql.SQLException sqlexception)
		{
		    logger.fatal(strings[30] + s2);
		    lastError = sqlexception;
		    lastErrorMessage = strings[31];
		}
		closeResultSet(resultset2);
		closeStatement(preparedstatement2);
		checkError();
		return costRecord;
	}

	/**
	 * Requires an existing row: the lookup passes serviceNameUpdate and resourceNameUpdate as the
	 * name and type parts of the key, and a missing row raises DbException before any update. The
	 * five changed values are bound to positions 1 to 5, and the same four values used for the
	 * lookup to positions 6 to 9.
	 */
	public void updateRecord(int basicRecordId, java.lang.String serviceNameUpdate, java.lang.String resourceNameUpdate, long unitFeeUpdate, int layeredFeeUpdate, java.lang.String resourceTypeUpdate, int startLevelUpdate, int endLevelUpdate, java.lang.String noteUpdate) throws com.quadetro.digitoll.db.DbException {
		java.sql.PreparedStatement preparedstatement5 = null;
		lastError = null;
		java.lang.String s10 = strings[42];
		CostRecord existing = findRecordByKey(basicRecordId, serviceNameUpdate, resourceNameUpdate, startLevelUpdate);
		if(existing == null)
		    throw new DbException(s10 + basicRecordId + strings[93] + serviceNameUpdate + strings[97] + resourceNameUpdate + strings[62] + startLevelUpdate + strings[51]);
		java.lang.String s11 = ""; 
		try
		{
		    s11 = strings[88];
		    preparedstatement5 = connection.prepareStatement(s11);
		    preparedstatement5.setLong(1, unitFeeUpdate);
		    preparedstatement5.setInt(2, layeredFeeUpdate);
		    preparedstatement5.setString(3, resourceTypeUpdate);
		    preparedstatement5.setInt(4, endLevelUpdate);
		    preparedstatement5.setString(5, noteUpdate);
		    preparedstatement5.setInt(6, basicRecordId);
		    preparedstatement5.setString(7, serviceNameUpdate);
		    preparedstatement5.setString(8, resourceNameUpdate);
		    preparedstatement5.setInt(9, startLevelUpdate);
		    preparedstatement5.executeUpdate();
		}
		catch(java.sql.SQLException sqlexception2)
		{
		    logger.fatal(strings[0] + s11);
		    lastError = sqlexception2;
		    lastErrorMessage = strings[1];
		}
		closeStatement(preparedstatement5);
		checkError();
	}

	/**
	 * Deletes by the same four-part key that findRecordByKey uses, without checking first, so
	 * deleting a row that does not exist raises no error.
	 */
	public void deleteRecordByKey(int basicRecordId, java.lang.String resourceNameDelete, java.lang.String resourceTypeDelete, int startLevelDelete) throws com.quadetro.digitoll.db.DbException {
		java.sql.PreparedStatement preparedstatement7 = null;
		lastError = null;
		java.lang.String s12 = "";
		try
		{
		    s12 = strings[24];
		    preparedstatement7 = connection.prepareStatement(s12);
		    preparedstatement7.setInt(1, basicRecordId);
		    preparedstatement7.setString(2, resourceNameDelete);
		    preparedstatement7.setString(3, resourceTypeDelete);
		    preparedstatement7.setInt(4, startLevelDelete);
		    preparedstatement7.executeUpdate();
		}
		catch(java.sql.SQLException sqlexception3)
		{
		    logger.fatal(strings[77] + s12);
		    lastError = sqlexception3;
		    lastErrorMessage = strings[47];
		}
		closeStatement(preparedstatement7);
		checkError();
	}

	/**
	 * Deletes by id; the update count is not checked, so a missing id passes silently.
	 */
	public void deleteRecordById(int synIdDelete) throws com.quadetro.digitoll.db.DbException {
		java.sql.PreparedStatement preparedstatement3 = null;
		lastError = null;
		java.lang.String delete = "";
		try
		{
		    delete = strings[5];
		    preparedstatement3 = connection.prepareStatement(delete);
		    preparedstatement3.setInt(1, synIdDelete);
		    preparedstatement3.executeUpdate();
		}
		catch(java.sql.SQLException sqlexception4)
		{
		    logger.fatal(strings[2] + delete);
		    lastError = sqlexception4;
		    lastErrorMessage = strings[68];
		}
		closeStatement(preparedstatement3);
		checkError();
	}

	/**
	 * Each row becomes a CostRecord carrying baseId, and its service name is put into the caller's
	 * baseMap with value 1, so the map collects the distinct services seen. A repeated service
	 * name just overwrites its entry. When FlowRecord2.isDebugEnabled() is false the loop returns
	 * after the first row, so the list holds at most one record.
	 */
	public java.util.ArrayList listRecordsByKey(int baseId, java.lang.String resourceNameFind, java.util.HashMap baseMap) throws com.quadetro.digitoll.db.DbException {
		boolean debug = FlowRecord2.isDebugEnabled();
		java.sql.PreparedStatement preparedstatement = null;
		java.sql.ResultSet resultset = null;
		lastError = null;
		ArrayList<CostRecord> retList = new ArrayList<CostRecord>();
		java.lang.String s = "";
		try
		{
		    // baseId is concatenated into the statement text, while resourceNameFind is bound as
		    // the single placeholder at position 1.
		    s = strings[58] + baseId + strings[95] + "?" + strings[72];
		    preparedstatement = connection.prepareStatement(s, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		    preparedstatement.setString(1, resourceNameFind);
		    resultset = preparedstatement.executeQuery();
		    do
		    {
		        if(!resultset.next())
		            break;
		        java.lang.String service = resultset.getString(strings[87]);
		        int portNo = resultset.getInt(strings[12]);
		        java.lang.String category = resultset.getString(strings[79]);
		        long baseCost = resultset.getLong(strings[43]);
		        int rank = resultset.getInt(strings[9]);
		        java.lang.String unit = resultset.getString(strings[55]);
		        int tier = resultset.getInt(strings[85]);
		        java.lang.String source = resultset.getString(strings[57]);
		        int startLevel = resultset.getInt(strings[64]);
		        java.lang.String note = resultset.getString(strings[94]);
		        CostRecord costrecord1 = new CostRecord(baseId, service, portNo, category, baseCost, rank, unit, tier, source, startLevel, note);
		        retList.add(costrecord1);
		        baseMap.put(service, new Long(1L));
		        if(!debug)
		            return retList;
		    } while(true);
		}
		catch(java.sql.SQLException exception)
		{
		    logger.fatal(strings[46] + s);
		    lastError = exception;
		    lastErrorMessage = strings[83];
		}
		closeResultSet(resultset);
		closeStatement(preparedstatement);
		checkError();
		return retList;
	}

	/**
	 * The low and high bounds and the minute text are concatenated into the statement as given,
	 * with one space before minute; no placeholders are bound. Unlike the other list methods, the
	 * record id comes from each row's own column. With debug disabled only the first row is
	 * returned.
	 */
	public java.util.ArrayList listRecordsBetween(java.lang.String synIdLow, java.lang.String synIdHigh, java.lang.String minute) throws com.quadetro.digitoll.db.DbException {
		PreparedStatement preparedstatement1 = null;
		boolean debug = FlowRecord2.isDebugEnabled();
		java.sql.ResultSet resultset1 = null;
		lastError = null;
		ArrayList<CostRecord> retList = new ArrayList<CostRecord>();
		java.lang.String s1 = "";
		try
		{
		    s1 = strings[7] + synIdLow + strings[78] + synIdHigh + " " + minute;
		    preparedstatement1 = connection.prepareStatement(s1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		    resultset1 = preparedstatement1.executeQuery();
		    do
		    {
		        if(!resultset1.next())
		            break;
		        int flowId = resultset1.getInt(strings[74]);
		        java.lang.String service = resultset1.getString(strings[87]);
		        int portNo = resultset1.getInt(strings[12]);
		        java.lang.String category = resultset1.getString(strings[79]);
		        long baseCost = resultset1.getLong(strings[43]);
		        int rank = resultset1.getInt(strings[9]);
		        java.lang.String unit = resultset1.getString(strings[55]);
		        int tier = resultset1.getInt(strings[85]);
		        java.lang.String source = resultset1.getString(strings[57]);
		        int startLevel = resultset1.getInt(strings[64]);
		        java.lang.String note = resultset1.getString(strings[94]);
		        CostRecord costrecord = new CostRecord(flowId, service, portNo, category, baseCost, rank, unit, tier, source, startLevel, note);
		        retList.add(costrecord);
		        if(!debug)
		            return retList;
		    } while(true);
		}
		catch(java.sql.SQLException sqlexception)
		{
		    logger.fatal(strings[50] + s1);
		    lastError = sqlexception;
		    lastErrorMessage = strings[76];
		}
		closeResultSet(resultset1);
		closeStatement(preparedstatement1);
		checkError();
		return retList;
	}

	/**
	 * Turns each fee row for the given id into a TextSplitter line: the footer holds the computed
	 * fee, the suffix a message built from the rank and unit, and the prefix the formatted fee
	 * followed by a label and the row's source column. An empty service name or region keeps a
	 * default condition text; a non-empty value is appended to a condition text. When the unit
	 * matches one of the four suffixes, trafficProfile.buckets must hold an entry for the row's
	 * service name.
	 */
	public java.util.ArrayList buildBillingItems(int basicRecordId, TrafficProfile trafficProfile, java.lang.String serviceName, java.lang.String region) throws com.quadetro.digitoll.db.DbException {
		boolean debug = FlowRecord2.isDebugEnabled();
		java.sql.PreparedStatement preparedstatement2 = null;
		java.sql.ResultSet resultset2 = null;
		lastError = null;
		ArrayList arraylist = new ArrayList();
		java.lang.String s2 = "";
		// Both the fee message and the prefix use this format, with its pattern from the string
		// table and symbols from ChartText.
		DecimalFormat decimalformat = new DecimalFormat(strings[44], netflow.chart.render.support.ChartText.symbols);
		String serviceNameCondition = strings[16];
		if(!serviceName.equals("") && !serviceName.equals(""))
		    serviceNameCondition = strings[86] + serviceName;
		String regionCondition = strings[92];
		if(!region.equals(""))
		    regionCondition = strings[53] + region + "";
		try
		{
			s2 = strings[32] + basicRecordId + strings[34] + regionCondition + strings[34] + serviceNameCondition + strings[20];
			preparedstatement2 = connection.prepareStatement(s2, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			resultset2 = preparedstatement2.executeQuery();
			do
			{
				if(!resultset2.next())
					break;
				java.lang.String s3 = resultset2.getString(strings[87]);
				java.lang.String s5 = resultset2.getString(strings[79]);
				int i1 = resultset2.getInt(strings[9]);
				java.lang.String s7 = resultset2.getString(strings[55]);
				int j2 = resultset2.getInt(strings[85]);
				java.lang.String s8 = resultset2.getString(strings[57]);
				resultset2.getInt(strings[64]);
				resultset2.getString(strings[94]);
				TextSplitter line = new TextSplitter();
				line.setHeadline(s3);
				line.setSubtitle("");
				line.setCaption(strings[15]);
				line.setSummaryLine(s5);
				// With debug disabled the method returns before any line is added, so the result
				// is empty.
				if(!debug)
				    return arraylist;
				if(s5.equals(strings[70]))
					line.setSignature("");
				else
				if(s5.equals(strings[38]))
					line.setSignature("");
				// Stays 0 when the unit matches none of the four suffixes, which gives a footer of
				// 0 and a message with only the rank part.
				long l3 = 0L;
				String feeMessage;
				// The rank i1 acts as a percentage. Positive and non-positive ranks use different
				// joining texts, and in both cases every occurrence of the service name is removed
				// from the unit before it is appended.
				if(i1 > 0)
					feeMessage = "" + i1 + strings[48] + s7.replace((new StringBuilder()).append(s3).append("").toString(), "");
				else
					feeMessage = (new StringBuilder()).append(i1).append(strings[80]).append(s7.replace((new StringBuilder()).append(s3).append("").toString(), "")).toString();
				if(s7.endsWith(strings[41]))
				{
					// Percentage markup with integer division: mean 2000 and rank 15 give
					// 2000*115/100 = 2300, and rank -10 gives 1800. The low and high branches
					// below apply the same formula to their own bucket value.
					l3 = (trafficProfile.buckets.get(s3)).mean * (long)(100 + i1) / 100L;
					feeMessage += "" + decimalformat.format((trafficProfile.buckets.get(s3)).mean) + "";
				} else
				if(s7.endsWith(strings[56]))
				{
					l3 = (trafficProfile.buckets.get(s3)).low * (long)(100 + i1) / 100L;
					feeMessage += "" + decimalformat.format((trafficProfile.buckets.get(s3)).low) + "";
				} else
				if(s7.endsWith(strings[66]))
				{
					l3 = (trafficProfile.buckets.get(s3)).high * (long)(100 + i1) / 100L;
					feeMessage += "" + decimalformat.format((trafficProfile.buckets.get(s3)).high) + "";
				} else
				if(s7.endsWith(strings[54]))
				{
					// Here the rank scales the deviation, which is added to the mean: deviation
					// 400, mean 2000 and rank 50 give 50*400/100 + 2000 = 2200.
					l3 = (long)i1 * (trafficProfile.buckets.get(s3)).deviation / 100L + (trafficProfile.buckets.get(s3)).mean;
					feeMessage += "" + decimalformat.format((trafficProfile.buckets.get(s3)).deviation) + strings[13] + decimalformat.format((trafficProfile.buckets.get(s3)).mean) + "";
				}
				line.setFooter("" + l3);
				line.setHeader("");
				line.setSuffix(feeMessage);
				if(trafficProfile.getRegion().equals(""))
				{
					line.setPrefix("" + decimalformat.format(l3) + strings[45] + s8 + "");
					line.setWidth(-1);
				} else
				if(trafficProfile.getRegion().equals(""))
				{
					line.setPrefix("" + decimalformat.format(l3) + strings[81] + s8 + "");
					line.setWidth(-2);
				} else
				{
					line.setPrefix("" + decimalformat.format(l3) + strings[91] + s8 + "");
					line.setWidth(-3);
				}
				// Height carries the row's tier column and body the source column, which the
				// prefix also shows.
				line.setHeight(j2);
				line.setBody(s8);
				arraylist.add(line);
			} while(true);
		}
		catch(java.sql.SQLException exception)
		{
			logger.fatal(strings[33] + s2);
			lastError = exception;
			lastErrorMessage = strings[84];
		}
		closeResultSet(resultset2);
		closeStatement(preparedstatement2);
		checkError();
		return arraylist;
	}

	/**
	 * Every occurrence of the placeholder text in queryTemplate is replaced by cacheBefore in
	 * decimal. The result is placed between two fixed texts, startLevel is appended, and the
	 * statement runs as an update with nothing bound.
	 */
	public void purgeRecords(long cacheBefore, int startLevel) throws com.quadetro.digitoll.db.DbException {
		java.lang.String s1 = "";
		java.sql.PreparedStatement preparedstatement1 = null;
		lastError = null;
		try{
			java.lang.String s = queryTemplate.replace(strings[65], cacheBefore + "");
			s1 = strings[28] + s + strings[25] + startLevel;
			preparedstatement1 = connection.prepareStatement(s1);
			preparedstatement1.executeUpdate();
		}
		catch(java.sql.SQLException exception)
		{
			logger.fatal(strings[26] + s1);
			lastError = exception;
			lastErrorMessage = strings[71];
		}
		closeStatement(preparedstatement1);
		checkError();
	}
	
	/**
	 * Reads all rows of one query and groups consecutive rows that share the three key columns
	 * into lists. Each list is stored in the map under those three values concatenated as decimal
	 * text. Only consecutive rows are merged: a key that reappears after a different key starts a
	 * new list, which replaces the earlier entry in the map.
	 */
	public java.util.Hashtable<String, ArrayList<CostRecord>> groupRecordsByKey() throws DbException{
		java.lang.String s = "";
		java.sql.PreparedStatement preparedstatement = null;
		java.sql.ResultSet resultset = null;
		lastError = null;
		java.util.Hashtable<String, ArrayList<CostRecord>> map = new Hashtable<String, ArrayList<CostRecord>>();
		ArrayList<CostRecord> costList = null;
		boolean debugOff = FlowRecord2.isDebugOff();
		try
		{
			s = strings[82];
			preparedstatement = connection.prepareStatement(s);
			resultset = preparedstatement.executeQuery();
			// The -1 sentinels make the first row start a group unless all three of its key
			// columns are themselves -1.
			long i = -1L;
			int j = -1, k = -1;
			do
			{
				if(!resultset.next())
					break;
				long basicRecordIdSearch = resultset.getLong(strings[61]);
				int basicRecordId = resultset.getInt(strings[69]);
				String resourceName = resultset.getString(strings[29]);
				int startLevel = resultset.getInt(strings[59]);
				String resourceType = resultset.getString(strings[73]);
				long serialNumber = resultset.getLong(strings[49]);
				int dropped = resultset.getInt(strings[11]);
				String service = resultset.getString(strings[17]);
				int intervalEnd = resultset.getInt(strings[8]);
				String description = resultset.getString(strings[21]);
				int minLayerd = resultset.getInt(strings[22]);
				String noteNB = resultset.getString(strings[35]);
				// When FlowRecord2.isDebugOff() is true, the method returns the still empty map on
				// the first row.
				if(debugOff)
					return map;
				// a new group starts whenever the key columns change
				if(basicRecordIdSearch != i || basicRecordId != j || intervalEnd != k)
				{
					costList = new ArrayList<CostRecord>();
					String tmp = basicRecordIdSearch + "" + basicRecordId + "" + intervalEnd;
					map.put(tmp, costList);
					i = basicRecordIdSearch;
					j = basicRecordId;
					k = intervalEnd;
				}
				costList.add(new CostRecord(basicRecordId, resourceName, startLevel, resourceType, serialNumber, dropped, service, intervalEnd, description, minLayerd, noteNB));
			} while(!debugOff);
		}
		catch(java.sql.SQLException exception)
		{
			logger.fatal(strings[90] + s);
			lastError = exception;
			lastErrorMessage = strings[89];
		}
		closeResultSet(resultset);
		closeStatement(preparedstatement);
		checkError();
		return map;
	}

	/**
	 * Collects service names from a query with serviceLayeredTollCap appended to its text, using
	 * the table as a set whose values are all 1; with debug disabled it returns after the first
	 * name.
	 */
	public java.util.Hashtable<String, Integer> listDistinctKeys(int serviceLayeredTollCap) throws com.quadetro.digitoll.db.DbException {
		java.sql.PreparedStatement preparedstatement3 = null;
		boolean debug = FlowRecord2.isDebugEnabled();
		java.sql.ResultSet resultset3 = null;
		lastError = null;
		Hashtable<String, Integer> table = new Hashtable<String, Integer>();
		java.lang.String s3 = "";
		try
		{
			s3 = strings[37] + serviceLayeredTollCap;
			preparedstatement3 = connection.prepareStatement(s3);
			resultset3 = preparedstatement3.executeQuery();
			do
			{
				if(!resultset3.next())
					break;
				java.lang.String s4 = resultset3.getString(strings[87]);
				table.put(s4, new Integer(1));
				if(!debug)
					return table;
			} while(true);
		}
		catch(java.sql.SQLException exception)
		{
			logger.fatal(strings[67] + s3);
			lastError = exception;
			lastErrorMessage = strings[10];
		}
		closeResultSet(resultset3);
		closeStatement(preparedstatement3);
		checkError();
		return table;
	}
		
	/**
	 * Throws a DbException carrying lastErrorMessage, with the stored exception as its cause, and
	 * does nothing when no error was stored. Callers run it after the close helpers so that a
	 * close failure is reported too.
	 */
	private void checkError() throws DbException
	{
		if(lastError != null)
			throw new DbException(lastErrorMessage, lastError);
		else
			return;
	}
	
	/**
	 * Accepts null. A close failure is stored only when no earlier error exists, so a query
	 * failure keeps its own message.
	 */
	private void closeStatement(PreparedStatement preparedstatement) {
		SQLException sqlexception = null;
		if(preparedstatement != null){
			try{
				preparedstatement.close();
			}catch(SQLException e){
				sqlexception = e;
			}
			if(sqlexception != null && lastError == null)
			{
				lastError = sqlexception;
				lastErrorMessage = strings[3];
			}
		}
	}
	
	/**
	 * Same rule as closeStatement: null is ignored, and a close failure never overwrites an
	 * earlier error.
	 */
	private void closeResultSet(ResultSet resultset)
	{
		SQLException sqlexception = null;
		if(resultset != null){
			try{
				resultset.close();
			}catch(SQLException e){
				sqlexception = e;
			}
			if(sqlexception != null && lastError == null)
			{
				lastError = sqlexception;
				lastErrorMessage = strings[23];
			}
		}
	}
	
	/**
	 * Returns its argument unchanged.
	 */
	private static Exception wrapException(Exception exception)
	{
		return exception;
	}

	public NetflowDao() {
	}

	/**
	 * A one-character string has its character XORed with 'f'; longer strings are returned as
	 * plain character arrays.
	 */
	private static char[] toXorChars(java.lang.String s) {
		char ac[] = s.toCharArray();
		if(ac.length < 2)
			ac[0] ^= 'f';
		return ac;
	}

	/**
	 * XORs each character in place with i combined with a seven-character cycle chosen by position
	 * modulo 7, then returns the interned result. Because XOR undoes itself, applying it twice
	 * with the same i gives back the input.
	 */
	private static java.lang.String decodeString(int i, char ac[]) {
		for(int j = 0; j < ac.length; j++)
			ac[j] = (char)(ac[j] ^ (i ^ (new char[] {
				'r', '-', '`', '\017', ' ', '1', 'f'
			})[j % 7]));
		return (new java.lang.String(ac)).intern();
	}

	/**
	 * Holds 98 texts used for statement text, column labels, log text and error messages, filled
	 * once by the static initializer.
	 */
	private static final java.lang.String strings[];
	// decodes the obfuscated string table: two data blocks, each a sequence of length-prefixed chunks
	static {
		// Chunks are read at position l for chunkLength characters and decoded with key 36 in the
		// first block and 119 in the second. They are stored in order into as, and the character
		// after each chunk gives the next chunk's length.
		String as[] = new String[98];
		int i = 0;
		String s = "";
		int k = "".length();
		char chunkLength = '\036';
		int l = -1;
		outer:
		while(true)
		{
			int key = 36;
			l++;
			String s1 = s.substring(l, l + chunkLength);
			int stage = -1;
			while(true)
			{
				String decoded = decodeString(key, toXorChars(s1));
				if(stage == 0)
				{
					as[i++] = decoded;
					if((l += chunkLength) < k)
					{
						chunkLength = s.charAt(l);
					} else
					{
						// tableName, queryTemplate and logger are assigned only here, after the
						// whole table is filled, because they read from it.
						strings = as;
						tableName = strings[14];
						queryTemplate = strings[39];
						logger = LogManager.getLogger(com.quadetro.netflow.dao2.NetflowDao.class.getName());
						break outer;
					}
				} else
				{
					as[i++] = decoded;
					if((l += chunkLength) < k)
					{
						chunkLength = s.charAt(l);
						continue outer;
					}
					// When the first block is used up, the position, end and starting chunk length
					// are reset for the second block.
					s = "";
					k = "".length();
					chunkLength = '\033';
					l = -1;
				}
				key = 119;
				l++;
				s1 = s.substring(l, l + chunkLength);
				stage = 0;
			}
		}
	}
}
