package com.quadetro.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.records.AddressSegment;
import com.quadetro.digitoll.records.DigitollConstants;

/**
 * Reads and writes the sampled address records of the report filters. The IPv4 records stand in
 * table sample_record under their address number (address_no), the IPv6 records in table
 * sample_record6 under the four words of their address (word3 the highest to word0 the lowest)
 * and its full text (address); both hold the address text, level, first and second count, score,
 * flag and type of the record. The filters a record belongs to stand in sample_filter and
 * sample_filter6, whose rows the callers hand over as a list of value tuples that start with the
 * record's key. Conditions, orderings, assignments and tuples that the callers build are appended
 * as they stand; every other value goes in as a parameter.
 */
public class RecordStore {

	private static Logger logger = LogManager.getLogger(RecordStore.class.getName());

	private static final String COLUMNS = "address, level, first_count, second_count, score, flag, type";

	private static final String IPV4 = "sample_record";

	private static final String IPV6 = "sample_record6";

	private static final String WORDS = "word3 = ? AND word2 = ? AND word1 = ? AND word0 = ?";

	private Connection connection;

	private int timeout = 0;

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/** Seconds a statement may run (0 for no limit). */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** The number of IPv4 records of each type among those that meet the condition. */
	public Hashtable<Byte, Long> queryByteLongMap(String condition) throws DbException {
		return countByType(IPV4, condition);
	}

	/** The number of IPv6 records of each type among those that meet the condition. */
	public Hashtable<Byte, Long> queryLongMapByGroup(String condition) throws DbException {
		return countByType(IPV6, condition);
	}

	/** The IPv4 record of the address number, or null. */
	public Profile findById(long addressNo) throws DbException {
		ArrayList<Profile> records = profiles(IPV4, " WHERE address_no = ?", addressNo);
		return records.isEmpty() ? null : records.get(0);
	}

	/** The IPv6 record of the full address text, or null. */
	public Profile findByCode(String address) throws DbException {
		ArrayList<Profile> records = profiles(IPV6, " WHERE address = ?", address);
		return records.isEmpty() ? null : records.get(0);
	}

	/** How many IPv4 records meet the condition. */
	public long findIdByKey(String condition) throws DbException {
		return count(IPV4, condition);
	}

	/** How many IPv6 records meet the condition. */
	public long findIdByCode(String condition) throws DbException {
		return count(IPV6, condition);
	}

	/**
	 * A page of the IPv4 records that meet the condition (which holds the address filter too), in
	 * the order of the column and direction; each is also put in the table under its address.
	 */
	public ArrayList<Profile> loadRecords(Hashtable<String, Profile> byAddress, String condition, String column,
			String direction, long start, int max, String addressFilter) throws DbException {
		return page(IPV4, byAddress, condition, column, direction, start, max);
	}

	/** A page of the IPv6 records, as loadRecords gives the IPv4 ones. */
	public ArrayList<Profile> loadRecordsWithParts(Hashtable<String, Profile> byAddress, String condition,
			String column, String direction, long start, int max, String addressFilter) throws DbException {
		return page(IPV6, byAddress, condition, column, direction, start, max);
	}

	/** The IPv4 records that meet the condition, each under its address. */
	public Hashtable<String, DateFormats> loadRecordMap(String condition) throws DbException {
		return new Hashtable<String, DateFormats>(byAddress(IPV4, condition));
	}

	/** The IPv6 records that meet the condition, each under its address. */
	public Hashtable<String, DateFormats> loadReadings(String condition) throws DbException {
		return new Hashtable<String, DateFormats>(byAddress(IPV6, condition));
	}

	/** The addresses of the IPv4 records that meet the condition, comma separated. */
	public String joinNames(String condition) throws DbException {
		return join(IPV4, condition, "");
	}

	/** The addresses of the IPv6 records that meet the condition, each quoted, comma separated. */
	public String buildQuotedList(String condition) throws DbException {
		return join(IPV6, condition, "'");
	}

	/** The flag of each IPv4 record that meets the condition, under its address. */
	public Hashtable<String, Byte> loadFlagMap(String condition) throws DbException {
		return flags(IPV4, condition);
	}

	/** The flag of each IPv6 record that meets the condition, under its address. */
	public Hashtable<String, Byte> loadKeySet(String condition) throws DbException {
		return flags(IPV6, condition);
	}

	/** The IPv4 records that meet the condition as samples, each under its address. */
	public Hashtable<String, SampleRecord> loadSamples(String condition) throws DbException {
		Hashtable<String, SampleRecord> samples = new Hashtable<String, SampleRecord>();
		for (Object[] row : select("SELECT " + COLUMNS + " FROM " + IPV4 + where(condition))) {
			SampleRecord sample = new SampleRecord();
			fill(sample, row);
			samples.put(sample.address, sample);
		}
		return samples;
	}

	/** Adds the IPv4 record and the filters it belongs to. */
	public void saveRecord(String address, int level, int firstCount, int secondCount, float score, int flag,
			int type, String filters) throws DbException {
		write("INSERT INTO " + IPV4 + " (address_no, " + COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
				AddressSegment.addressToLong(address), address, level, firstCount, secondCount, score, flag, type);
		addFilters("sample_filter", filters);
	}

	/** Adds the IPv6 record under the words of its address, and the filters it belongs to. */
	public void saveRecordParts(String address, long[] words, int level, int firstCount, int secondCount,
			float score, int flag, int type, String filters) throws DbException {
		write("INSERT INTO " + IPV6 + " (word3, word2, word1, word0, " + COLUMNS
				+ ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", words[3], words[2], words[1], words[0],
				DigitollConstants.formatAddress(address, true), level, firstCount, secondCount, score, flag, type);
		addFilters("sample_filter6", filters);
	}

	/** Writes the IPv4 record (adding it when there is none) and puts its filters in the place of the old ones. */
	public void updateRecord(String address, int level, long firstCount, long secondCount, float score, int flag,
			int type, String filters) throws DbException {
		long addressNo = AddressSegment.addressToLong(address);
		if (write("UPDATE " + IPV4 + " SET level = ?, first_count = ?, second_count = ?, score = ?, flag = ?, type = ?"
				+ " WHERE address_no = ?", level, firstCount, secondCount, score, flag, type, addressNo) == 0)
			write("INSERT INTO " + IPV4 + " (address_no, " + COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?)", addressNo,
					address, level, firstCount, secondCount, score, flag, type);
		write("DELETE FROM sample_filter WHERE address_no = ?", addressNo);
		addFilters("sample_filter", filters);
	}

	/** Writes the IPv6 record (adding it when there is none) and puts its filters in the place of the old ones. */
	public void mergeRecord(String address, int level, int firstCount, int secondCount, float score, int flag,
			int type, String filters) throws DbException {
		long[] words = DigitollConstants.parseWords(address);
		if (words == null)
			throw new DbException("not an address: " + address);
		if (write("UPDATE " + IPV6 + " SET level = ?, first_count = ?, second_count = ?, score = ?, flag = ?, type = ?"
				+ " WHERE " + WORDS, level, firstCount, secondCount, score, flag, type, words[3], words[2], words[1],
				words[0]) == 0)
			saveRecordParts(address, words, level, firstCount, secondCount, score, flag, type, "");
		write("DELETE FROM sample_filter6 WHERE " + WORDS, words[3], words[2], words[1], words[0]);
		addFilters("sample_filter6", filters);
	}

	/** Applies the assignments to the IPv4 records that meet the condition; returns how many. */
	public int deleteRecord(String condition, String assignments) throws DbException {
		return write("UPDATE " + IPV4 + " SET " + assignments + where(condition));
	}

	/** Applies the assignments to the IPv6 records that meet the condition; returns how many. */
	public int removeRecord(String condition, String assignments) throws DbException {
		return write("UPDATE " + IPV6 + " SET " + assignments + where(condition));
	}

	/** Removes the IPv4 record of the address with its filters. */
	public void purgeRecords(String address) throws DbException {
		long addressNo = AddressSegment.addressToLong(address);
		write("DELETE FROM sample_filter WHERE address_no = ?", addressNo);
		write("DELETE FROM " + IPV4 + " WHERE address_no = ?", addressNo);
	}

	/** Removes the IPv6 record of the full address text with its filters. */
	public void purgeByName(String address) throws DbException {
		long[] words = DigitollConstants.parseWords(address);
		if (words != null)
			write("DELETE FROM sample_filter6 WHERE " + WORDS, words[3], words[2], words[1], words[0]);
		write("DELETE FROM " + IPV6 + " WHERE address = ?", address);
	}

	private void addFilters(String table, String filters) throws DbException {
		if (filters != null && !filters.trim().equals(""))
			write("INSERT INTO " + table + " VALUES " + filters);
	}

	private Hashtable<Byte, Long> countByType(String table, String condition) throws DbException {
		Hashtable<Byte, Long> counts = new Hashtable<Byte, Long>();
		for (Object[] row : select("SELECT type, COUNT(*) FROM " + table + where(condition) + " GROUP BY type"))
			counts.put(((Number) row[0]).byteValue(), ((Number) row[1]).longValue());
		return counts;
	}

	private long count(String table, String condition) throws DbException {
		return ((Number) select("SELECT COUNT(*) FROM " + table + where(condition)).get(0)[0]).longValue();
	}

	private ArrayList<Profile> page(String table, Hashtable<String, Profile> byAddress, String condition,
			String column, String direction, long start, int max) throws DbException {
		ArrayList<Profile> records = profiles(table, where(condition)
				+ (column.trim().equals("") ? "" : " ORDER BY " + column + " " + direction) + " LIMIT ? OFFSET ?", max,
				start);
		for (Profile record : records)
			byAddress.put(record.address, record);
		return records;
	}

	private Hashtable<String, Profile> byAddress(String table, String condition) throws DbException {
		Hashtable<String, Profile> records = new Hashtable<String, Profile>();
		for (Profile record : profiles(table, where(condition)))
			records.put(record.address, record);
		return records;
	}

	private String join(String table, String condition, String quote) throws DbException {
		StringBuilder list = new StringBuilder();
		for (Object[] row : select("SELECT address FROM " + table + where(condition) + " ORDER BY address"))
			list.append(list.length() == 0 ? "" : ",").append(quote).append(row[0]).append(quote);
		return list.toString();
	}

	private Hashtable<String, Byte> flags(String table, String condition) throws DbException {
		Hashtable<String, Byte> flags = new Hashtable<String, Byte>();
		for (Object[] row : select("SELECT address, flag FROM " + table + where(condition)))
			flags.put((String) row[0], ((Number) row[1]).byteValue());
		return flags;
	}

	private ArrayList<Profile> profiles(String table, String tail, Object... values) throws DbException {
		ArrayList<Profile> records = new ArrayList<Profile>();
		for (Object[] row : select("SELECT " + COLUMNS + " FROM " + table + tail, values)) {
			Profile record = new Profile();
			fill(record, row);
			records.add(record);
		}
		return records;
	}

	private static void fill(DateFormats record, Object[] row) {
		record.address = (String) row[0];
		record.level = ((Number) row[1]).intValue();
		record.firstCount = ((Number) row[2]).intValue();
		record.secondCount = ((Number) row[3]).intValue();
		record.score = ((Number) row[4]).floatValue();
		record.flag = ((Number) row[5]).intValue();
		record.type = ((Number) row[6]).intValue();
	}

	private static String where(String condition) {
		return condition == null || condition.trim().equals("") ? "" : " WHERE " + condition;
	}

	private ArrayList<Object[]> select(String sql, Object... values) throws DbException {
		ArrayList<Object[]> rows = new ArrayList<Object[]>();
		try (PreparedStatement statement = prepare(sql, values); ResultSet rs = statement.executeQuery()) {
			int columns = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				Object[] row = new Object[columns];
				for (int i = 0; i < columns; i++)
					row[i] = rs.getObject(i + 1);
				rows.add(row);
			}
		} catch (SQLException e) {
			logger.fatal("query failed: " + sql);
			throw new DbException("sampled records not read", e);
		}
		return rows;
	}

	private int write(String sql, Object... values) throws DbException {
		try (PreparedStatement statement = prepare(sql, values)) {
			return statement.executeUpdate();
		} catch (SQLException e) {
			logger.fatal("update failed: " + sql);
			throw new DbException("sampled records not written", e);
		}
	}

	private PreparedStatement prepare(String sql, Object... values) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		statement.setQueryTimeout(timeout);
		for (int i = 0; i < values.length; i++)
			statement.setObject(i + 1, values[i]);
		return statement;
	}
}
