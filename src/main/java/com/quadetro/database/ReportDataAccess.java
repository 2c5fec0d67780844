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

/**
 * Reads and writes the report entries (table report_entry) and their labels (table report_label),
 * each of a record type (rec_type). An entry is known by its category and level; it holds a
 * priority, a port, a score and three flags, the contact texts (nickname, comment, reference,
 * email, phone), its times (created, updated) and the user who wrote it last (user_id).
 * Conditions, orderings and assignments that the callers build are appended as they stand; every
 * value goes in as a parameter.
 */
public class ReportDataAccess {

	private static Logger logger = LogManager.getLogger(ReportDataAccess.class.getName());

	private static final String CONTACT_COLUMNS = "category, level, priority, port, score, first_flag, second_flag,"
			+ " third_flag, nickname, comment, reference, email, phone";

	private Connection connection;

	private int userId;

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	/** The nicknames of the matching entries, comma separated. */
	public String loadText(String recType, String filter) throws DbException {
		StringBuilder text = new StringBuilder();
		for (Object[] row : select("SELECT nickname FROM report_entry" + where(filter) + " ORDER BY nickname", recType))
			text.append(text.length() == 0 ? "" : ",").append(row[0]);
		return text.toString();
	}

	/** The nickname of the first matching entry, or "" when none matches. */
	public String lookupText(String recType, String filter) throws DbException {
		ArrayList<Object[]> rows = select("SELECT nickname FROM report_entry" + where(filter) + " ORDER BY nickname",
				recType);
		return rows.isEmpty() ? "" : (String) rows.get(0)[0];
	}

	/** How many entries match. */
	public long countRows(String recType, String filter) throws DbException {
		return ((Number) select("SELECT COUNT(*) FROM report_entry" + where(filter), recType).get(0)[0]).longValue();
	}

	/** The matching entries in the order of the column and direction, from row offset on and at most limit of them. */
	public ArrayList<Contact> findContacts(String recType, String filter, String sortField, String sortBy, long offset,
			int limit) throws DbException {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		for (Object[] row : select("SELECT " + CONTACT_COLUMNS + " FROM report_entry" + where(filter)
				+ (sortField.trim().equals("") ? "" : " ORDER BY " + sortField + " " + sortBy) + " LIMIT ? OFFSET ?",
				recType, limit, offset))
			contacts.add(contact(row));
		return contacts;
	}

	/** The matching entries, each under its category and level ("category-level"). */
	public Hashtable<String, ContactBase> findContactMap(String recType, String filter) throws DbException {
		Hashtable<String, ContactBase> contacts = new Hashtable<String, ContactBase>();
		for (Object[] row : select("SELECT " + CONTACT_COLUMNS + " FROM report_entry" + where(filter), recType)) {
			Contact contact = contact(row);
			contacts.put(contact.category + "-" + contact.level, contact);
		}
		return contacts;
	}

	/** The category of each matching entry under its nickname. */
	public Hashtable<String, Byte> findByteMap(String recType, String filter) throws DbException {
		Hashtable<String, Byte> categories = new Hashtable<String, Byte>();
		for (Object[] row : select("SELECT nickname, category FROM report_entry" + where(filter), recType))
			if (row[0] != null)
				categories.put((String) row[0], ((Number) row[1]).byteValue());
		return categories;
	}

	/** Writes the entry's values, adding the entry when there is none; returns the entries written. */
	public int saveEntry(String recType, byte category, byte level, short priority, int port, float score,
			int firstFlag, int secondFlag, int thirdFlag) throws DbException {
		int rows = write("UPDATE report_entry SET priority = ?, port = ?, score = ?, first_flag = ?, second_flag = ?,"
				+ " third_flag = ?, updated = CURRENT_TIMESTAMP, user_id = ? WHERE rec_type = ? AND category = ? AND level = ?",
				priority, port, score, firstFlag, secondFlag, thirdFlag, userId, recType, category, level);
		if (rows > 0)
			return rows;
		return insert(recType, category, level, priority, port, score, firstFlag, secondFlag, thirdFlag);
	}

	/** Puts a new entry in the place of the one of the same category and level; returns the entries written. */
	public int replaceEntry(String recType, byte category, byte level, short priority, int port, float score,
			int firstFlag, int secondFlag, int thirdFlag) throws DbException {
		write("DELETE FROM report_entry WHERE rec_type = ? AND category = ? AND level = ?", recType, category, level);
		return insert(recType, category, level, priority, port, score, firstFlag, secondFlag, thirdFlag);
	}

	/** Writes the entry's priority and port, adding the entry when there is none. */
	public void saveBasic(String recType, byte category, byte level, int priority, int port) throws DbException {
		if (write("UPDATE report_entry SET priority = ?, port = ?, updated = CURRENT_TIMESTAMP, user_id = ?"
				+ " WHERE rec_type = ? AND category = ? AND level = ?", priority, port, userId, recType, category,
				level) == 0)
			insert(recType, category, level, (short) priority, port, 0f, 0, 0, 0);
	}

	/** Applies the assignments to the matching entries; returns how many. */
	public int insertEntry(String recType, String filter, String setClause) throws DbException {
		return write("UPDATE report_entry SET " + setClause + ", updated = CURRENT_TIMESTAMP, user_id = ?"
				+ where(filter), userId, recType);
	}

	/** Removes the matching entries. */
	public void deleteEntry(String recType, String filter) throws DbException {
		write("DELETE FROM report_entry" + where(filter), recType);
	}

	/** The matching labels of the type in the order of the column, from row offset on and at most limit of them. */
	public ArrayList<ReportLabel> findLabels(String typeStr, String filter, String sortField, long offset, int limit)
			throws DbException {
		ArrayList<ReportLabel> labels = new ArrayList<ReportLabel>();
		for (Object[] row : select("SELECT prefix, suffix, name, title FROM report_label" + where(filter)
				+ (sortField.trim().equals("") ? "" : " ORDER BY " + sortField) + " LIMIT ? OFFSET ?", typeStr, limit,
				offset))
			labels.add(label(row));
		return labels;
	}

	/** The labels of the type, each under its name. */
	public Hashtable<String, LookupEntry> findLookup(String typeStr) throws DbException {
		Hashtable<String, LookupEntry> labels = new Hashtable<String, LookupEntry>();
		for (Object[] row : select("SELECT prefix, suffix, name, title FROM report_label WHERE rec_type = ?", typeStr)) {
			ReportLabel label = label(row);
			labels.put(label.name, label);
		}
		return labels;
	}

	private int insert(String recType, byte category, byte level, short priority, int port, float score, int firstFlag,
			int secondFlag, int thirdFlag) throws DbException {
		return write("INSERT INTO report_entry (rec_type, category, level, priority, port, score, first_flag,"
				+ " second_flag, third_flag, created, updated, user_id)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, ?)", recType, category, level,
				priority, port, score, firstFlag, secondFlag, thirdFlag, userId);
	}

	private static String where(String filter) {
		return " WHERE rec_type = ?" + (filter == null || filter.trim().equals("") ? "" : " AND (" + filter + ")");
	}

	private static Contact contact(Object[] row) {
		Contact contact = new Contact();
		contact.category = ((Number) row[0]).byteValue();
		contact.level = ((Number) row[1]).byteValue();
		contact.priority = ((Number) row[2]).shortValue();
		contact.port = ((Number) row[3]).intValue();
		contact.score = ((Number) row[4]).floatValue();
		contact.firstFlag = ((Number) row[5]).intValue();
		contact.secondFlag = ((Number) row[6]).intValue();
		contact.thirdFlag = ((Number) row[7]).intValue();
		contact.nickname = (String) row[8];
		contact.comment = (String) row[9];
		contact.reference = (String) row[10];
		contact.email = (String) row[11];
		contact.phone = (String) row[12];
		return contact;
	}

	private static ReportLabel label(Object[] row) {
		ReportLabel label = new ReportLabel();
		label.prefix = (String) row[0];
		label.suffix = (String) row[1];
		label.name = (String) row[2];
		label.title = (String) row[3];
		return label;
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
			throw new DbException("report entries not read", e);
		}
		return rows;
	}

	private int write(String sql, Object... values) throws DbException {
		try (PreparedStatement statement = prepare(sql, values)) {
			return statement.executeUpdate();
		} catch (SQLException e) {
			logger.fatal("update failed: " + sql);
			throw new DbException("report entries not written", e);
		}
	}

	private PreparedStatement prepare(String sql, Object... values) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			statement.setObject(i + 1, values[i]);
		return statement;
	}
}
