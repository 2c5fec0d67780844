/*
 * Stores, moves, revises and reads indexed records and their detail rows over a JDBC connection,
 * and can also export rows to a file or fold them into a summary text. SQL fragments and column
 * names come from the strings table that the static initializer fills, so each query is put
 * together from indexed entries and caller values. Query methods share one pattern: clear
 * lastException, run their statements, record any SQLException or close failure in lastException
 * and lastError, and on the normal path end with checkError, which rethrows it as DbException.
 * setConnection must be called before any query method, and setMode(1) turns on follow-up
 * statements after successful writes.
 */
package com.quadetro.digitoll.dao2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbException;

/**
 * Each instance holds its own error state in lastException and lastError, and every query method
 * overwrites it. checkError therefore reports the current call's failure only when calls on one
 * instance do not overlap.
 */
public class RecordDao
{
	// Decodes the string table: two encoded blocks, each a sequence of length-prefixed parts
	static
	{
		// Slots are filled strictly in decode order. The rest of the class reads entries 0 through
		// 184 by index, so the number and order of parts must match those indexes.
		String[] values = new String[185];
		int valueIndex = 0;

		String encoded = "";
		int encodedLength = "".length();
		char partLength = ';';
		// position starts at -1 so that the pre-increment at the top of the loop lands on the
		// first part. After that, the same increment steps past each length char.
		int position = -1;

		decode:
		while (true)
		{
			// Resetting chunkSize here on every pass keeps each first-block part at 5 after a
			// continue decode.
			int chunkSize = 5;

			position++;
			String part = encoded.substring(position, position + partLength);
			boolean secondBlock = false;

			while (true)
			{
				// toXorChars may flip the first char of a one-char part before decodeString
				// processes the whole array.
				values[valueIndex++] = decodeString(chunkSize, toXorChars(part));
				// Afterwards, position sits on the char holding the next part's length, or at
				// encodedLength once the block is used up.
				position += partLength;

				if (secondBlock)
				{
					// In the second block, reaching the end finishes the whole table. Otherwise
					// the next length is read and the inner loop continues with chunkSize still at
					// 44.
					if (position >= encodedLength)
						break decode;

					partLength = encoded.charAt(position);
				}
				else
				{
					if (position < encodedLength)
					{
						partLength = encoded.charAt(position);
						// Restarting the outer loop resets chunkSize to 5 and secondBlock to false
						// for the next first-block part.
						continue decode;
					}

					// first block done, switch to the second one
					encoded = "";
					encodedLength = "".length();
					// The char value serves as the length of the second block's first part, just
					// as ';' did for the first block.
					partLength = '\r';
					position = -1;
				}

				// Reached both on the switch to the second block and after each second-block
				// length read, so every second-block part uses chunkSize 44.
				chunkSize = 44;
				position++;
				part = encoded.substring(position, position + partLength);
				secondBlock = true;
			}
		}

		// strings is final and assigned exactly once here. The logger is created only after the
		// table is complete.
		strings = values;
		logger = LogManager.getLogger(RecordDao.class.getName());
	}

	/**
	 * Must be called before any query method, because every statement is prepared on this
	 * connection without a null check. The class never closes it.
	 */
	public void setConnection(Connection c)
	{
		connection = c;
	}

	/**
	 * Only the value 1 changes behaviour: it enables the follow-up statements that the write
	 * methods run after a successful update. The default is 0.
	 */
	public void setMode(int mode)
	{
		this.mode = mode;
	}

	/**
	 * Writes one row with all eighteen fields bound as parameters. If a row already exists at
	 * (i_id, i_seq_no), reassignRecord first moves it to sequence 1. findRecord and reassignRecord
	 * each throw on their own failure, so the main statement never runs after one of them fails.
	 */
	public void saveRecord(int i_id, int i_seq_no, long i_start, long i_end, long i_duration,
		long i_cost, short i_status, short i_proto, int i_dst_cc, int i_oper, String i_trunk_id,
		byte i_cf, int i_curr_id, byte i_carr_id, int i_carr_rate, int i_aoc, byte i_flags,
		byte i_ver) throws DbException
	{
		PreparedStatement pstat = null;
		String query = "";

		int oldSeqNo = 0;

		int n = 0;

		int get = -1;

		// oldSeqNo receives reassignRecord's affected-row count, not a sequence number. For
		// example, one displaced row gives 1.
		if (findRecord(i_id, i_seq_no) != null)
			oldSeqNo = reassignRecord(i_id, i_seq_no, 1);

		// Cleared again after the helper calls, because each of them also clears and may set
		// lastException.
		lastException = null;
		try
		{
			// strings[131] takes eighteen parameters, and their order must match bind indexes 1 to
			// 18 below.
			query = strings[131];

			pstat = connection.prepareStatement(query);
			pstat.setInt(1, i_id);
			pstat.setInt(2, i_seq_no);
			pstat.setLong(3, i_start);
			pstat.setLong(4, i_end);
			pstat.setLong(5, i_duration);
			pstat.setLong(6, i_cost);
			pstat.setShort(7, i_status);
			pstat.setShort(8, i_proto);
			pstat.setInt(9, i_dst_cc);
			pstat.setInt(10, i_oper);
			pstat.setString(11, i_trunk_id);
			pstat.setByte(12, i_cf);
			pstat.setInt(13, i_curr_id);
			pstat.setByte(14, i_carr_id);
			pstat.setInt(15, i_carr_rate);
			pstat.setInt(16, i_aoc);
			pstat.setByte(17, i_flags);
			pstat.setByte(18, i_ver);

			n = pstat.executeUpdate();

			pstat.close();

			// Follow-ups run only in mode 1, and only when the write changed rows or a row was
			// displaced.
			if (n > 0 || oldSeqNo > 0)
			{
				if (mode == 1)
				{
					if (oldSeqNo > 0)
					{
						query = strings[15] + i_id + strings[181] + i_seq_no;
						pstat = connection.prepareStatement(query);
						get = pstat.executeUpdate();
						pstat.close();

						// get is the update count of the strings[15] statement. The second
						// follow-up runs only when that statement touched at least one row.
						if (get > 0)
						{
							query = strings[31] + i_id + strings[70] + i_seq_no + strings[160];
							pstat = connection.prepareStatement(query);
							pstat.executeUpdate();
							pstat.close();
						}
					}

					// In mode 1, strings[7] runs after every successful write here, whether or not
					// a row was displaced.
					query = strings[7];
					pstat = connection.prepareStatement(query);
					pstat.executeUpdate();
					pstat.close();
				}
			}
		}
		catch (SQLException e)
		{
			logger.fatal(strings[179] + query + strings[134] + i_id + strings[163] + i_seq_no);
			lastException = e;
			lastError = strings[124];
		}
		// Closes whichever statement was prepared last. Statements already closed above are closed
		// again, which JDBC treats as a no-op.
		closeStatement(pstat);

		checkError();
	}

	/**
	 * Fetches a version keyed by signature, runs two statements built from that version and the
	 * key, then writes the new row with the signature bound as its only parameter. Returns the
	 * version on success. A close failure recorded between steps makes it return -1 without
	 * throwing, while an SQLException ends in DbException.
	 */
	public int addRevision(int i_id, int i_seq_no, long i_start, long i_end, long i_duration,
		long i_cost, short i_status, short i_proto, int i_dst_cc, int i_oper, String i_trunk_id,
		byte i_cf, int i_curr_id, byte i_carr_id, int i_carr_rate, int i_aoc, byte i_flags,
		byte i_ver, String signature) throws DbException
	{
		PreparedStatement pstat = null;
		ResultSet rset = null;
		String query = "";

		int version = 1;

		int n = 0;

		lastException = null;
		try
		{
			query = strings[166] + "?";

			pstat = connection.prepareStatement(query);
			pstat.setString(1, signature);
			rset = pstat.executeQuery();

			// Only the first row counts. With no matching row, version stays 1, so a new signature
			// starts at version 1.
			if (rset.next())
				version = rset.getInt(strings[147]);

			closeResultSet(rset);
			closeStatement(pstat);

			// closeResultSet and closeStatement only record failures, so this check is what stops
			// the sequence after a failed close.
			if (lastException != null)
				return -1;

			query = strings[20] + version + strings[44] + i_id + strings[27] + i_seq_no + strings[167];
			pstat = connection.prepareStatement(query);
			pstat.executeUpdate();
			closeStatement(pstat);

			if (lastException != null)
				return -1;

			// Uses the previous sequence number; for example, i_seq_no 4 gives 3.
			query = strings[105] + (i_seq_no - 1);
			pstat = connection.prepareStatement(query);
			pstat.executeUpdate();
			closeStatement(pstat);

			if (lastException != null)
				return -1;

			// Field values are concatenated into the SQL text and only the signature is bound.
			// i_duration and i_cost do not appear in this statement.
			query = strings[81] + i_id + strings[80] + i_start + strings[104] + i_end + strings[98]
				+ i_status + strings[104] + i_proto + strings[104] + i_dst_cc + strings[104] + i_oper
				+ strings[107] + i_trunk_id + strings[32] + i_cf + strings[104] + i_curr_id
				+ strings[104] + i_carr_id + strings[104] + i_carr_rate + strings[104] + i_aoc
				+ strings[104] + i_flags + strings[104] + i_ver + strings[103] + "?";

			pstat = connection.prepareStatement(query);
			pstat.setString(1, signature);
			n = pstat.executeUpdate();
			pstat.close();

			// version is 1 when no row matched, so in mode 1 this branch runs even when the write
			// changed no rows.
			if (n > 0 || version > 0)
			{
				if (mode == 1)
				{
					if (version > 0)
					{
						// Targets sequence i_seq_no + version; for example, sequence 4 at version
						// 2 gives 6.
						query = strings[52] + i_id + strings[182] + (i_seq_no + version);
						pstat = connection.prepareStatement(query);
						n = pstat.executeUpdate();
						pstat.close();

						if (n > 0)
						{
							query = strings[31] + i_id + strings[27] + i_seq_no + strings[160];
							pstat = connection.prepareStatement(query);
							pstat.executeUpdate();
							pstat.close();
						}
					}

					query = strings[40];
					pstat = connection.prepareStatement(query);
					pstat.executeUpdate();
					pstat.close();
				}
			}
		}
		catch (SQLException e)
		{
			logger.fatal(strings[34] + query);
			lastException = e;
			lastError = strings[23];
			// checkError then throws DbException, so this path ends in an exception rather than a
			// returned -1.
			version = -1;
		}
		closeStatement(pstat);

		checkError();

		return version;
	}

	/**
	 * Follows the same steps as addRevision, but the version comes from the strings[33] query with
	 * nothing bound and no signature is used. The final statement concatenates duration and cost
	 * but not i_dst_cc or i_oper.
	 */
	public int appendRecord(int i_id, int i_seq_no, long i_start, long i_end, long i_duration,
		long i_cost, short i_status, short i_proto, int i_dst_cc, int i_oper, String i_trunk_id,
		byte i_cf, int i_curr_id, byte i_carr_id, int i_carr_rate, int i_aoc, byte i_flags,
		byte i_ver) throws DbException
	{
		PreparedStatement pstat = null;
		ResultSet rset = null;
		String query = "";

		int version = 1;
		int n = 0;

		lastException = null;
		try
		{
			query = strings[33];

			pstat = connection.prepareStatement(query);
			rset = pstat.executeQuery();

			if (rset.next())
				version = rset.getInt(strings[14]);

			closeResultSet(rset);
			closeStatement(pstat);

			if (lastException != null)
				return -1;

			query = strings[64] + version + strings[43] + i_id + strings[27] + i_seq_no
				+ strings[122];
			pstat = connection.prepareStatement(query);
			pstat.executeUpdate();
			closeStatement(pstat);

			if (lastException != null)
				return -1;

			// Also uses i_seq_no - 1, as addRevision does, but with strings[176].
			query = strings[176] + (i_seq_no - 1);
			pstat = connection.prepareStatement(query);
			pstat.executeUpdate();
			closeStatement(pstat);

			if (lastException != null)
				return -1;

			query = strings[4] + i_id + strings[51] + i_start + strings[104] + i_end + strings[104]
				+ i_duration + strings[104] + i_cost + strings[104] + i_status + strings[104]
				+ i_proto + strings[170] + i_trunk_id + strings[16] + i_cf + strings[104]
				+ i_curr_id + strings[104] + i_carr_id + strings[104] + i_carr_rate + strings[104]
				+ i_aoc + strings[104] + i_flags + strings[104] + i_ver + strings[86];

			pstat = connection.prepareStatement(query);
			n = pstat.executeUpdate();
			pstat.close();

			if (n > 0 || version > 0)
			{
				if (mode == 1)
				{
					if (version > 0)
					{
						// The follow-up targets i_seq_no + version, built with strings[36] rather
						// than addRevision's strings[182].
						query = strings[52] + i_id + strings[36] + (i_seq_no + version);
						pstat = connection.prepareStatement(query);
						n = pstat.executeUpdate();
						pstat.close();

						if (n > 0)
						{
							query = strings[31] + i_id + strings[27] + i_seq_no + strings[160];
							pstat = connection.prepareStatement(query);
							pstat.executeUpdate();
							pstat.close();
						}
					}

					query = strings[40];
					pstat = connection.prepareStatement(query);
					pstat.executeUpdate();
					pstat.close();
				}
			}
		}
		catch (SQLException e)
		{
			logger.fatal(strings[59] + query);
			lastException = e;
			lastError = strings[57];
			version = -1;
		}
		closeStatement(pstat);

		checkError();

		return version;
	}

	/**
	 * Builds an IndexedRecord from the first row matching (i_id, i_seq_no), or returns null when
	 * none matches. saveRecord and moveRecord use it as an existence test, so a failed lookup
	 * makes them throw here.
	 */
	public IndexedRecord findRecord(int i_id, int i_seq_no) throws DbException
	{
		PreparedStatement pstat = null;
		ResultSet rset = null;
		String query = "";
		IndexedRecord rec = null;

		lastException = null;
		try
		{
			query = strings[159] + i_id + strings[161] + i_seq_no;

			pstat = connection.prepareStatement(query);

			rset = pstat.executeQuery();

			if (rset.next())
			{
				long start = rset.getLong(strings[168]);
				long end = rset.getLong(strings[55]);
				long duration = rset.getLong(strings[62]);
				long cost = rset.getLong(strings[133]);
				short status = rset.getShort(strings[183]);
				short proto = rset.getShort(strings[71]);
				int dst_cc = rset.getInt(strings[164]);
				int oper = rset.getInt(strings[60]);
				String trunk_id = rset.getString(strings[48]);
				byte cf = rset.getByte(strings[152]);
				int curr_id = rset.getInt(strings[74]);
				byte carr_id = rset.getByte(strings[108]);
				int carr_rate = rset.getInt(strings[106]);
				int aoc = rset.getInt(strings[49]);
				byte flags = rset.getByte(strings[139]);
				byte ver = rset.getByte(strings[144]);
				String signature = rset.getString(strings[130]);

				rec = new IndexedRecord(i_id, i_seq_no, start, end, duration, cost, status, proto,
					dst_cc, oper, trunk_id, cf, curr_id, carr_id, carr_rate, aoc, flags, ver,
					signature);
			}
		}
		catch (SQLException e)
		{
			logger.fatal(strings[91] + query);
			lastException = e;
			lastError = strings[184];
		}

		closeResultSet(rset);
		closeStatement(pstat);

		checkError();

		return rec;
	}

	/**
	 * Rewrites the record at (i_id, i_seq_no) with the new values and sequence i_new_seq_no.
	 * Throws DbException when that record is absent.
	 */
	public void moveRecord(int i_id, int i_seq_no, int i_new_seq_no, long i_start, long i_end,
		long i_duration, long i_cost, short i_status, short i_proto, int i_dst_cc, int i_oper,
		String i_trunk_id, byte i_cf, int i_curr_id, byte i_carr_id, int i_carr_rate, int i_aoc,
		byte i_flags, byte i_ver) throws DbException
	{
		PreparedStatement pstat = null;
		String query = "";

		int oldSeqNo = 0;
		int currentSeqNo = i_seq_no;

		int n = 0;

		if (findRecord(i_id, i_seq_no) == null)
			throw new DbException(strings[97] + i_id + strings[6] + i_seq_no + strings[72]);

		// A row already at the target sequence is first reassigned to sequence 1. When the source
		// is above the target, it is then addressed one higher: moving 5 to 3 updates the row at
		// 6. Moving 3 to 3 skips this block entirely.
		if (i_seq_no != i_new_seq_no && findRecord(i_id, i_new_seq_no) != null)
		{
			oldSeqNo = reassignRecord(i_id, i_new_seq_no, 1);

			if (i_seq_no >= i_new_seq_no)
				currentSeqNo++;
		}

		lastException = null;
		try
		{
			query = strings[61];

			// Parameters 1 to 17 are the new values, starting with the new sequence. Parameters 18
			// and 19 select the row to change.
			pstat = connection.prepareStatement(query);
			pstat.setInt(1, i_new_seq_no);
			pstat.setLong(2, i_start);
			pstat.setLong(3, i_end);
			pstat.setLong(4, i_duration);
			pstat.setLong(5, i_cost);
			pstat.setShort(6, i_status);
			pstat.setShort(7, i_proto);
			pstat.setInt(8, i_dst_cc);
			pstat.setInt(9, i_oper);
			pstat.setString(10, i_trunk_id);
			pstat.setByte(11, i_cf);
			pstat.setInt(12, i_curr_id);
			pstat.setByte(13, i_carr_id);
			pstat.setInt(14, i_carr_rate);
			pstat.setInt(15, i_aoc);
			pstat.setByte(16, i_flags);
			pstat.setByte(17, i_ver);
			pstat.setInt(18, i_id);
			// Binds currentSeqNo rather than i_seq_no, so the adjustment above takes effect.
			pstat.setInt(19, currentSeqNo);

			n = pstat.executeUpdate();

			pstat.close();

			if (n > 0 || oldSeqNo > 0)
			{
				if (mode == 1)
				{
					// True exactly when the sequence changes: without displacement currentSeqNo
					// equals i_seq_no, and with displacement it can never equal the target.
					if (i_new_seq_no != currentSeqNo)
					{
						query = strings[31] + i_id + strings[53] + currentSeqNo + strings[160];
						pstat = connection.prepareStatement(query);
						pstat.executeUpdate();
						pstat.close();
					}

					if (oldSeqNo > 0)
					{
						// Runs with the target sequence, and its count decides whether the next
						// statement runs.
						query = strings[52] + i_id + strings[28] + i_new_seq_no;
						pstat = connection.prepareStatement(query);
						n = pstat.executeUpdate();
						pstat.close();

						if (n > 0)
						{
							query = strings[31] + i_id + strings[27] + i_new_seq_no + strings[160];
							pstat = connection.prepareStatement(query);
							pstat.executeUpdate();
							pstat.close();
						}
					}

					query = strings[40];
					pstat = connection.prepareStatement(query);
					pstat.executeUpdate();
					pstat.close();
				}
			}
		}
		catch (SQLException e)
		{
			logger.fatal(strings[150] + query + strings[134] + i_id + strings[163] + i_seq_no);
			lastException = e;
			lastError = strings[45];
		}
		closeStatement(pstat);

		checkError();
	}

	/**
	 * Builds one statement from all the arguments by concatenation and logs its full text at fatal
	 * level before running it. In mode 1 it then runs strings[40] if a row changed.
	 */
	public void addSummary(int i_id, String i_description, String i_ps_description, byte i_type,
		int i_ivr_id, byte i_rt_id, int i_ct_id, int i_oper, byte i_operr, byte i_flags)
		throws DbException
	{
		PreparedStatement pstat = null;
		String query = "";

		lastException = null;
		try
		{
			query = strings[84] + i_ps_description + strings[83] + i_type + strings[87] + i_ivr_id
				+ strings[24] + i_rt_id + strings[96] + i_ct_id + strings[1] + i_oper + strings[65]
				+ i_operr + strings[18] + i_flags + strings[111] + i_id + strings[180] + i_description;

			logger.fatal(strings[150] + query);

			pstat = connection.prepareStatement(query);
			int n = pstat.executeUpdate();
			pstat.close();

			if (n > 0)
				if (mode == 1)
				{
					query = strings[40];
					pstat = connection.prepareStatement(query);
					pstat.executeUpdate();
					pstat.close();
				}
		}
		catch (SQLException e)
		{
			logger.fatal(strings[150] + query);
			lastException = e;
			lastError = strings[45];
		}
		closeStatement(pstat);

		checkError();
	}

	/**
	 * Binds i_id and i_from_seq_no as parameters and places i_to_seq_no in the SQL text. Returns
	 * the affected row count, 0 when nothing matched, and callers treat a positive count as a
	 * displaced row. It runs no mode-1 follow-up.
	 */
	public int reassignRecord(int i_id, int i_from_seq_no, int i_to_seq_no) throws DbException
	{
		PreparedStatement pstat = null;
		String query = "";

		lastException = null;

		int n = 0;

		try
		{
			query = strings[171] + i_to_seq_no + strings[109];

			pstat = connection.prepareStatement(query);
			pstat.setInt(1, i_id);
			pstat.setInt(2, i_from_seq_no);

			n = pstat.executeUpdate();
		}
		catch (SQLException e)
		{
			logger.fatal(strings[89] + query + strings[134] + i_id + strings[163] + i_from_seq_no);
			lastException = e;
			lastError = strings[0];
		}

		closeStatement(pstat);

		checkError();

		return n;
	}

	/**
	 * Runs strings[92] with the key bound. Only in mode 1, and only when a row was affected, does
	 * it run a follow-up built from the same key.
	 */
	public void removeRecord(int i_id, int i_seq_no) throws DbException
	{
		PreparedStatement pstat = null;
		String query = "";

		lastException = null;
		try
		{
			query = strings[92];

			pstat = connection.prepareStatement(query);
			pstat.setInt(1, i_id);
			pstat.setInt(2, i_seq_no);

			int n = pstat.executeUpdate();
			pstat.close();

			if (n > 0)
				if (mode == 1)
				{
					query = strings[11] + i_id + strings[53] + i_seq_no + strings[136];
					pstat = connection.prepareStatement(query);
					pstat.executeUpdate();
					pstat.close();
				}
		}
		catch (SQLException e)
		{
			logger.fatal(strings[155] + query + strings[58] + i_id + strings[56] + i_seq_no);
			lastException = e;
			lastError = strings[138];
		}

		closeStatement(pstat);

		checkError();
	}

	/**
	 * Concatenates i_id and i_description into the strings[121] statement. In mode 1, a follow-up
	 * binds a text made from the same two values as its single parameter.
	 */
	public void renameRecord(int i_id, String i_description) throws DbException
	{
		PreparedStatement pstat = null;
		String query = "";

		lastException = null;
		try
		{
			query = strings[121] + i_id + strings[93] + i_description;

			pstat = connection.prepareStatement(query);

			int n = pstat.executeUpdate();
			pstat.close();

			if (n > 0)
			{
				if (mode == 1)
				{
					query = strings[12];
					pstat = connection.prepareStatement(query);
					pstat.setString(1, strings[165] + i_id + strings[180] + i_description);
					pstat.executeUpdate();
					pstat.close();
				}
			}
		}
		catch (SQLException e)
		{
			logger.fatal(strings[156] + query);
			lastException = e;
			lastError = strings[151];
		}
		closeStatement(pstat);

		checkError();
	}

	/**
	 * Collects one IndexedRecord per row for i_id, taking seq_no from each row. In production the
	 * list holds at most the first row.
	 */
	public ArrayList<IndexedRecord> findAllRecords(int i_id) throws DbException
	{
		PreparedStatement pstat = null;
		ResultSet rset = null;
		String query = "";
		ArrayList<IndexedRecord> list = new ArrayList<IndexedRecord>();

		boolean isProduction = ReportRequests2.isProduction();

		lastException = null;
		try
		{
			query = strings[82] + i_id + strings[125];

			pstat = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_READ_ONLY);

			rset = pstat.executeQuery();

			while (rset.next())
			{
				int seq_no = rset.getInt(strings[101]);
				long start = rset.getLong(strings[46]);
				long end = rset.getLong(strings[63]);
				long duration = rset.getLong(strings[50]);
				long cost = rset.getLong(strings[10]);
				short status = rset.getShort(strings[68]);
				short proto = rset.getShort(strings[29]);
				int dst_cc = rset.getInt(strings[173]);
				int oper = rset.getInt(strings[39]);
				String trunk_id = rset.getString(strings[37]);
				byte cf = rset.getByte(strings[88]);
				int curr_id = rset.getInt(strings[177]);
				byte carr_id = rset.getByte(strings[102]);
				int carr_rate = rset.getInt(strings[30]);
				int aoc = rset.getInt(strings[5]);
				byte flags = rset.getByte(strings[19]);
				byte ver = rset.getByte(strings[119]);
				String signature = rset.getString(strings[76]);

				IndexedRecord rec = new IndexedRecord(i_id, seq_no, start, end, duration, cost,
					status, proto, dst_cc, oper, trunk_id, cf, curr_id, carr_id, carr_rate, aoc,
					flags, ver, signature);

				list.add(rec);
				// returns at once, without closing or error checking
				if (isProduction)
					return list;
			}
		}
		catch (SQLException e)
		{
			logger.fatal(strings[25] + query);
			lastException = e;
			lastError = strings[110];
		}

		closeResultSet(rset);
		closeStatement(pstat);

		checkError();

		return list;
	}

	/**
	 * Runs a caller-filtered, sorted query and maps each row to a DetailRow of twenty-four fields.
	 * filter and sort_column are placed in the SQL text exactly as given. Outside debug mode the
	 * list holds at most one row.
	 */
	public ArrayList<DetailRow> searchDetails(String filter, String sort_column, String sort_order,
		int skip, int max_rows) throws DbException
	{
		PreparedStatement pstat = null;
		ResultSet rset = null;
		String query = "";
		ArrayList<DetailRow> list = new ArrayList<DetailRow>();

		boolean isDebug = ReportRequests2.isDebugEnabled();

		lastException = null;
		try
		{
			String limit = "";
			// A max_rows of 0 or less adds no limit clause. Otherwise skip and max_rows both go
			// into it, for example skip 20 with max_rows 10.
			if (max_rows > 0)
				limit = strings[146] + skip + strings[118] + max_rows;

			// Any sort_order other than desc, in any letter case and including null, becomes asc,
			// because equalsIgnoreCase(null) returns false.
			query = strings[79] + filter + strings[162] + sort_column + " " + ("desc".equalsIgnoreCase(sort_order) ? "desc" : "asc") + " " + limit;

			pstat = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_READ_ONLY);

			rset = pstat.executeQuery();

			while (rset.next())
			{
				int r_object_id = rset.getInt(strings[73]);
				int seq_no = rset.getInt(strings[101]);
				long start = rset.getLong(strings[46]);
				long end = rset.getLong(strings[63]);
				String attr_calling_num = rset.getString(strings[128]);
				String attr_called_num = rset.getString(strings[142]);
				short rt_status = rset.getShort(strings[68]);
				String rt_remote_addr = rset.getString(strings[115]);
				short rt_proto = rset.getShort(strings[29]);
				String rt_trunk_id = rset.getString(strings[99]);
				int dst_cc = rset.getInt(strings[173]);
				int oper = rset.getInt(strings[39]);
				String trunk_id = rset.getString(strings[37]);
				byte cost_flags = rset.getByte(strings[88]);
				int currency_id = rset.getInt(strings[177]);
				byte carr_id = rset.getByte(strings[102]);
				int carr_rate = rset.getInt(strings[30]);
				int aoc = rset.getInt(strings[5]);
				String routing_info = rset.getString(strings[148]);
				byte flags = rset.getByte(strings[19]);
				String attributes = rset.getString(strings[174]);
				byte version = rset.getByte(strings[119]);
				String param = rset.getString(strings[157]);
				String signature = rset.getString(strings[76]);

				DetailRow det = new DetailRow(r_object_id, seq_no, start, end, attr_calling_num,
					attr_called_num, rt_status, rt_remote_addr, rt_proto, rt_trunk_id, dst_cc,
					oper, trunk_id, cost_flags, currency_id, carr_id, carr_rate, aoc,
					routing_info, flags, attributes, version, param, signature);

				list.add(det);
				// returns at once, without closing or error checking
				if (!isDebug)
					return list;
			}
		}
		catch (SQLException e)
		{
			logger.fatal(strings[90] + query);
			lastException = e;
			lastError = strings[95];
		}

		closeResultSet(rset);
		closeStatement(pstat);

		checkError();

		return list;
	}

	/**
	 * Returns the int in column strings[158] from the first row matching i_id and i_signature, or
	 * 0 when no row matches. i_signature is placed in the SQL text.
	 */
	public int lookupId(int i_id, String i_signature) throws DbException
	{
		PreparedStatement pstat = null;
		ResultSet rset = null;
		String query = "";
		int version = 0;

		lastException = null;
		try
		{
			query = strings[137] + i_id + strings[26] + i_signature;

			pstat = connection.prepareStatement(query);

			rset = pstat.executeQuery();

			if (rset.next())
				version = rset.getInt(strings[158]);
		}
		catch (SQLException e)
		{
			logger.fatal(strings[35] + query);
			lastException = e;
			lastError = strings[9];
		}

		closeResultSet(rset);
		closeStatement(pstat);

		checkError();

		return version;
	}

	/**
	 * Reads a count column and returns the sequence column only when that count is positive. A
	 * result of 0 therefore means no match, a zero count, or a stored sequence of 0.
	 */
	public int findIdIfPresent(int i_id, String i_signature) throws DbException
	{
		PreparedStatement pstat = null;
		ResultSet rset = null;
		String query = "";
		int seq_no = 0;

		lastException = null;
		try
		{
			query = strings[112] + i_id + strings[67] + i_signature;

			pstat = connection.prepareStatement(query);

			rset = pstat.executeQuery();

			if (rset.next())
			{
				int n = rset.getInt(strings[94]);
				if (n > 0)
					seq_no = rset.getInt(strings[8]);
			}
		}
		catch (SQLException e)
		{
			logger.fatal(strings[116] + query);
			lastException = e;
			lastError = strings[143];
		}

		closeResultSet(rset);
		closeStatement(pstat);

		checkError();

		return seq_no;
	}

	/**
	 * Writes one line per row of the i_type query to a file under i_prefix. The file is opened
	 * before the try, so an IOException there escapes before any query runs, and an existing file
	 * of that name is truncated.
	 */
	public void exportToFile(String i_prefix, String i_type) throws DbException, IOException
	{
		PreparedStatement pstat = null;
		ResultSet rset = null;
		String query = "";
		boolean isProduction = ReportRequests2.isProduction();

		lastException = null;
		String filename;
		// i_type must not be null, since equals is called on it. Only an empty type outside
		// production picks strings[172]; every other case writes to strings[113].
		if (i_type.equals(""))
		{
			if (isProduction)
				filename = strings[113];
			else
				filename = strings[172];
		}
		else
			filename = strings[113];

		// Adds a separator only when i_prefix has no trailing one: prefix out and name n give out,
		// separator, n, while out/ with a trailing separator gives out/n.
		File file = new File(i_prefix + (i_prefix.endsWith(File.separator) ? ""
			: File.separator) + filename);
		FileOutputStream os = new FileOutputStream(file);
		PrintStream stream = null;

		stream = new PrintStream(os);
		try
		{
			query = strings[169] + i_type + strings[66];

			pstat = connection.prepareStatement(query);

			rset = pstat.executeQuery();

			while (rset.next())
			{
				// read but not written out
				rset.getInt(strings[101]);
				rset.getLong(strings[46]);
				rset.getLong(strings[63]);

				String attr_calling_num = rset.getString(strings[3]);
				String attr_called_num = rset.getString(strings[149]);
				short rt_status = rset.getShort(strings[68]);
				short rt_proto = rset.getShort(strings[29]);
				int dst_cc = rset.getInt(strings[173]);
				int oper = rset.getInt(strings[39]);
				String trunk_id = rset.getString(strings[37]);
				byte cost_flags = rset.getByte(strings[88]);
				int currency_id = rset.getInt(strings[177]);
				byte carr_id = rset.getByte(strings[102]);
				int carr_rate = rset.getInt(strings[30]);

				// Eleven fields go out per line. The first separator is strings[154] and the rest
				// are strings[175].
				stream.println(attr_calling_num + strings[154] + attr_called_num + strings[175]
					+ rt_status + strings[175] + rt_proto + strings[175] + dst_cc + strings[175]
					+ oper + strings[175] + trunk_id + strings[175] + cost_flags + strings[175]
					+ currency_id + strings[175] + carr_id + strings[175] + carr_rate);

				// returns at once, without closing the file or the statement
				if (isProduction)
					return;
			}
		}
		catch (SQLException e)
		{
			logger.fatal(strings[126] + query);
			lastException = e;
			lastError = strings[77];
		}

		closeResultSet(rset);
		closeStatement(pstat);
		// Closing the PrintStream also closes os. This happens only on the path that reaches here.
		stream.close();

		checkError();
	}

	/**
	 * Folds the rows of the query for i_db, i_id and i_mode into one text. The first row sets the
	 * frame, each later row is spliced in by replacing the placeholder strings[117], and a final
	 * replace turns any remaining placeholders into currency_ph.
	 */
	public String buildSummaryText(int i_db, int i_id, String i_mode) throws DbException
	{
		PreparedStatement pstat = null;
		boolean isDebug = ReportRequests2.isDebugEnabled();
		ResultSet rset = null;

		lastException = null;
		String summary = "";
		String description = strings[145];
		String trunk_label = strings[135];
		String amount_label;
		String amount_columns;
		String currency_ph;

		// The alternate label set applies only in debug mode with an empty i_mode. Every other
		// call uses the strings[100] set.
		if (i_mode.equals("") && isDebug)
		{
			amount_label = strings[132];
			amount_columns = strings[114];
			currency_ph = strings[13];
		}
		else
		{
			amount_label = strings[100];
			amount_columns = strings[38];
			currency_ph = strings[17];
		}

		String query = "";
		// Assigned on both exits of the collect block: by the early break, or after the loop,
		// where it is 1 when no row produced a summary.
		int useDefault;

		collect:
		{
			try
			{
				query = strings[2] + i_db + strings[129] + i_id + strings[22] + i_mode
					+ strings[127];

				pstat = connection.prepareStatement(query);
				rset = pstat.executeQuery();

				while (rset.next())
				{
					rset.getInt(strings[42]);
					long start = rset.getLong(strings[46]);
					long end = rset.getLong(strings[63]);
					long duration = rset.getLong(strings[50]);
					long cost = rset.getLong(strings[10]);
					short status = rset.getShort(strings[68]);
					short proto = rset.getShort(strings[29]);
					int dst_cc = rset.getInt(strings[173]);
					int oper = rset.getInt(strings[39]);
					rset.getString(strings[37]);
					byte cost_flags = rset.getByte(strings[88]);
					int curr_id = rset.getInt(strings[177]);
					rset.getByte(strings[102]);
					rset.getInt(strings[30]);
					rset.getInt(strings[5]);
					byte flags = rset.getByte(strings[19]);
					byte ver = rset.getByte(strings[119]);

					String row = amount_label + strings[178] + start + strings[75] + end
						+ strings[120] + amount_columns + strings[85] + duration + strings[140] + cost
						+ strings[78] + description + strings[85] + status + strings[140] + proto
						+ strings[78] + currency_ph + strings[85] + dst_cc + strings[140] + oper
						+ strings[78] + trunk_label + strings[85] + flags + strings[140] + ver;

					// leaves without closing or error checking, keyed on the first row's flags
					if (!isDebug)
					{
						// The first row's cost_flags becomes useDefault. A value of 0 leaves the
						// summary empty, and the final replace on an empty string keeps it empty.
						// Any other value makes the result start from currency_ph.
						useDefault = cost_flags;
						break collect;
					}

					String value;
					// cost_flags 0 gives currency_ph, 1 gives the dst_cc digits, 3 gives
					// strings[41] then currency_ph then curr_id, and 2 or any other value gives
					// the curr_id digits. For example, flags 1 with dst_cc 44 gives 44.
					if (cost_flags == 0)
						value = currency_ph;
					else if (cost_flags == 1)
						value = dst_cc + "";
					else if (cost_flags == 3)
						value = strings[41] + currency_ph + curr_id;
					else
						value = curr_id + "";

					String suffix = strings[123];
					if (summary.equals(""))
						summary = strings[54] + row + value + suffix;
					else
						summary = summary.replace(strings[117], strings[69] + row + value + suffix);
				}
			}
			catch (SQLException e)
			{
				logger.fatal(strings[141] + query);
				lastException = e;
				lastError = strings[153];
			}

			closeResultSet(rset);
			closeStatement(pstat);

			checkError();

			useDefault = summary.equals("") ? 1 : 0;
		}

		// In debug mode with no rows, currency_ph is returned as is. In every other case the
		// placeholder pass below still runs.
		if (useDefault != 0)
		{
			summary = currency_ph;
			if (isDebug)
				return summary;
		}

		summary = summary.replace(strings[117], currency_ph);

		return summary;
	}

	/**
	 * Turns the recorded failure into a DbException, with lastError as the message and the
	 * original exception as the cause. Does nothing when no failure was recorded.
	 */
	private void checkError() throws DbException
	{
		if (lastException != null)
			throw new DbException(lastError, lastException);
	}

	/**
	 * Tolerates null and keeps the first failure: a close error is recorded only when nothing
	 * failed earlier, so checkError still reports the original SQLException and its message.
	 */
	private void closeStatement(PreparedStatement pstat)
	{
		final String strError = strings[47];

		if (pstat != null)
		{
			try
			{
				pstat.close();
			}
			catch (SQLException e)
			{
				if (lastException == null)
				{
					lastException = e;
					lastError = strError;
				}
			}
		}
	}

	/**
	 * Applies the same first-failure rule as closeStatement, with its own message strings[21].
	 */
	private void closeResultSet(ResultSet rset)
	{
		final String strError = strings[21];

		if (rset != null)
		{
			try
			{
				rset.close();
			}
			catch (SQLException e)
			{
				if (lastException == null)
				{
					lastException = e;
					lastError = strError;
				}
			}
		}
	}

	private Connection connection;

	private static Logger logger;

	/**
	 * Only ever compared against 1.
	 */
	private int mode = 0;

	/**
	 * Cleared at the start of each query method. Holds the first failure of the current call.
	 */
	private Exception lastException;

	/**
	 * Holds the message for lastException, set by whichever step recorded the failure.
	 */
	private String lastError;

	/**
	 * Filled once by the static initializer. SQL fragments, column names and messages throughout
	 * the class are read from it by index.
	 */
	private static final String[] strings;

	/**
	 * Changes the array only when it has fewer than two chars; longer values come back unchanged.
	 * A zero-length value raises ArrayIndexOutOfBoundsException at index 0.
	 */
	private static char[] toXorChars(String value)
	{
		char[] valueCharacters = value.toCharArray();

		if (valueCharacters.length < 2)
			valueCharacters[0] ^= (char) (15);

		return valueCharacters;
	}

	/**
	 * XORs each char in place with chunkSize ^ code, where code repeats every seven positions, so
	 * position 9 uses offset 2. Offsets 0 and 6 share the same code. The argument array is
	 * modified rather than copied, and the result is interned so equal strings share one instance.
	 */
	private static String decodeString(int chunkSize, char[] valueCharacters)
	{
		char[] tmp = valueCharacters;

		int keyLen = tmp.length;
		int position = 0;

		while (keyLen > position)
		{
			char key = tmp[position];

			int offset = position % 7;
			int code;

			switch (offset)
			{
			case 0:
				code = 15;
				break;
			case 1:
				code = 22;
				break;
			case 2:
				code = 69;
				break;
			case 3:
				code = 65;
				break;
			case 4:
				code = 71;
				break;
			case 5:
				code = 47;
				break;

			default:
				code = 15;
			}

			int xorResult = chunkSize ^ code;
			tmp[position] = (char) (key ^ xorResult);

			position++;
		}

		return (new String(tmp)).intern();
	}
}
