/*
 * Data access for record rows over a JDBC connection that callers supply through setConnection
 * before any query runs. Every SQL text, column name and message comes from the STRINGS table,
 * which a static initializer builds once when the class loads. Each public method clears
 * lastException, runs its statement, stores any SQLException with a message, closes its resources,
 * and calls checkError, which turns a stored exception into a DbException. Because lastException
 * and errorMessage are instance fields shared by all methods, one instance should not be used by
 * two threads at once. deleteRecord calls findRecord first and relies on the sequence value it
 * returns.
 */
package com.quadetro.digitoll.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.dao6.Message2;

public class RecordDao5
{
/*
	Exception Messages
 */
	private String errorMessage;
	/**
	 * Holds the first SQLException of the current call; the close helpers store theirs only when
	 * this is still null, so the original failure is the one reported.
	 */
	private Exception lastException;

/*
	Logger
 */
		private static Logger logger =  LogManager.getLogger(RecordDao5.class.getName());

/*
	Encoded string table
 */
	private static final String[] STRINGS;

	// Decodes the string table from its two encoded chunks
	static
	{
		// Sized for 132 entries; count is the next free slot and grows by one for each decoded
		// chunk.
		String[] decoded = new String[132];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// Length of the first chunk in the first block; each later length is read from the
		// character that follows the chunk before it.
		char chunkLength = '\t';
		// Starts at -1 so that the increment at the top of the loop points at the first character.
		int index = -1;

		outer:
		while (true)
		{
			// The first block is decoded with key 22; the second block switches to key 124 further
			// down.
			int key = 22;
			index++;
			String chunk = data.substring(index, index + chunkLength);
			// Stage -1 marks the first block and stage 0 marks the second, which decides whether
			// running out of data loads the next block or finishes the table.
			int stage = -1;

			while (true)
			{
				String value = decodeChars(key, prepareChars(chunk));

				switch (stage)
				{
					// Second block: stores the value, then either reads the next chunk length or,
					// once its data is used up, publishes the finished array as STRINGS and leaves
					// both loops.
					case 0:
						decoded[count++] = value;
						if ((index += chunkLength) < dataLength)
						{
							chunkLength = data.charAt(index);
							break;
						}
						STRINGS = decoded;
						break outer;

					// First block: after each chunk, the character at the new index holds the next
					// chunk length, and continue outer moves the index past that length character.
					default:
						decoded[count++] = value;
						if ((index += chunkLength) < dataLength)
						{
							chunkLength = data.charAt(index);
							continue outer;
						}
						// The first block's data is used up, so the second block is loaded with a
						// first chunk length of 12 before decoding carries on with key 124.
						data = "";
						dataLength = "".length();
						chunkLength = '\f';
						index = -1;
						break;
				}

				key = 124;
				index++;
				chunk = data.substring(index, index + chunkLength);
				stage = 0;
			}
		}
	}

////////////////
// Connection //
////////////////

	private Connection connection;
	/**
	 * Must be called before any other method; every query runs on this connection.
	 */
	public void setConnection(Connection connection)
	{
		this.connection = connection;
	}


///////////////////
// Build Records //
///////////////////

public void clear() throws DbException
	{

		// Resetting at the start keeps a failure from an earlier call from being thrown again by
		// checkError.
		lastException = null;

		PreparedStatement preparedStatement = null;

		String sqlQuery = "";

		try
		{
			sqlQuery = STRINGS[45];

			preparedStatement = connection.prepareStatement(sqlQuery);

			preparedStatement.executeUpdate();

			preparedStatement.close();

		}

		catch(SQLException exception)
		{
			logger.fatal(STRINGS[123]+sqlQuery);

			this.lastException = exception;
			this.errorMessage = STRINGS[124];
		}

		closeStatement(preparedStatement);
		checkError();

	}

	public void resetTables() throws DbException
	{

		lastException = null;

		PreparedStatement preparedStatement = null;

		String sqlQuery = "";

		try
		{

		sqlQuery = STRINGS[28];

		preparedStatement = connection.prepareStatement(sqlQuery);

		preparedStatement.executeUpdate();

		}

		catch(SQLException exception)
		{
			logger.fatal(STRINGS[126]+sqlQuery);

			this.lastException = exception;
			this.errorMessage = STRINGS[17];
		}

		closeStatement(preparedStatement);

		checkError();

	}



	/**
	 * Cuts time_start and time_end to a length that depends on the Ball value before inserting,
	 * then binds all eleven arguments plus a use-mode text as twelve parameters. Returns true on
	 * success; on failure it throws DbException from checkError and does not return.
	 */
	public boolean insertRecord(String Ball, String room, String date, String time_start, String time_end, String caller, String recepient, String notes, String auth, int sequence, int use_mode) throws DbException
	{

		// For this Ball value both times keep at most 4 characters, e.g. "123456" is stored as
		// "1234"; shorter values are left unchanged.
		if(Ball.equals(STRINGS[103]))
		{
			if(time_start.length()>4)
			{
				time_start = time_start.substring(0,4);
			}

			if(time_end.length()>4)
			{
				time_end = time_end.substring(0,4);
			}

		}

		else if(Ball.equals(STRINGS[51]))
		{
			if(time_start.length()>7)
			{
				time_start = time_start.substring(0,7);
			}

			if(time_end.length()>7)
			{
				time_end = time_end.substring(0,7);
			}

		}

		else if(Ball.equals(STRINGS[37]))
		{
			if(time_start.length()>10)
			{
				time_start = time_start.substring(0,10);
			}

			if(time_end.length()>10)
			{
				time_end = time_end.substring(0,10);
			}

		}

		else if(Ball.equals(STRINGS[76]))
		{
			// Here the check is >= 13, so a 13-character value is also rebuilt: its first 13
			// characters get a suffix from the table appended.
			if(time_start.length()>=13)
			{
				time_start = time_start.substring(0,13) + STRINGS[40];
			}

			if(time_end.length()>=13)
			{
				time_end = time_end.substring(0,13) + STRINGS[44];
			}

		}

		else if(Ball.equals(STRINGS[99]))
		{
			if(time_start.length()<2)
			{
				time_start = "" + time_start;
			}

			if(time_end.length()<2)
			{
				if(date.equals(STRINGS[129]) || date.equals(STRINGS[94]))
				{
					time_end = "" + time_end;
				}
			}

			// Both times are cut to their first 2 characters; values shorter than 2 are passed
			// through as they are.
			if(time_start.length()>=2)
			{
				time_start = time_start.substring(0,2);
			}

			if(time_end.length()>=2)
			{
				time_end = time_end.substring(0,2);
			}

		}

		else if(Ball.equals(STRINGS[48]))
		{
			if(time_start.length()>16)
			{
				time_start = time_start.substring(0,16);
			}

			if(time_end.length()>16)
			{
				time_end = time_end.substring(0,16);
			}

		}

		// Database Operation //

		lastException = null;

		PreparedStatement preparedStatement = null;

		// Executing SQL query and fetching the result

		String sqlQuery = "";

		try
		{
			 sqlQuery = STRINGS[92];

			preparedStatement = connection.prepareStatement(sqlQuery);

			preparedStatement.setString(1, Ball);
			preparedStatement.setString(2, room);
			preparedStatement.setString(3, date);
			preparedStatement.setString(4, time_start);
			preparedStatement.setString(5, time_end);
			preparedStatement.setString(6, caller);
			preparedStatement.setString(7, recepient);
			preparedStatement.setString(8, notes);
			preparedStatement.setString(9, auth);
			preparedStatement.setInt(10, sequence);
			preparedStatement.setInt(11, use_mode);

			// use_mode 1, 2 and 3 each map to a text from the table; any other value is stored
			// with an empty text.
			String use_mode_text = "";

			if(use_mode == 3)
			{
				use_mode_text = STRINGS[10];
			}

			if(use_mode == 2)
			{
				use_mode_text = STRINGS[38];
			}

			if(use_mode == 1)
			{
				use_mode_text = STRINGS[125];
			}

			preparedStatement.setString(12, use_mode_text);

			preparedStatement.executeUpdate();
		}

		catch(SQLException exception)
		{
			logger.fatal(STRINGS[109]+sqlQuery);

			this.lastException = exception;
			this.errorMessage = STRINGS[118];
		}

		closeStatement(preparedStatement);

		checkError();

		// Only reached when checkError did not throw.
		return true;

	}

	///////////////////
	// Find Record   //
	///////////////////

	public RecordEntry findRecord(String Ball, String room, String date, String time_start, String caller) throws DbException
	{

		lastException = null;

		// Database Operation //

		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;

		RecordEntry recordEntry = null;

		// Executing SQL query and fetching the result

		String sqlQuery = "";

		try
		{
			 // Matches on Ball, room, date, time_start and caller, which are bound in that order
			 // to the five placeholders.
			 sqlQuery= STRINGS[4] + "?" +
			 STRINGS[68] + "?" +
			 STRINGS[12] + "?" +
			 STRINGS[112] + "?" +
			 STRINGS[74] + "?";

			preparedStatement = connection.prepareStatement(sqlQuery);

			preparedStatement.setString(1, Ball);
			preparedStatement.setString(2, room);
			preparedStatement.setString(3, date);
			preparedStatement.setString(4, time_start);
			preparedStatement.setString(5, caller);

			resultSet = preparedStatement.executeQuery();

			// Only the first matching row is read; when there is none, recordEntry stays null and
			// null is returned.
			if(resultSet.next())
			{
				String caller_val = resultSet.getString(STRINGS[0]);
				String recepient_val = resultSet.getString(STRINGS[114]);
				String account_val = resultSet.getString(STRINGS[66]);
				String auth_val = resultSet.getString(STRINGS[61]);
				int sequence_val = resultSet.getInt(STRINGS[110]);
				int use_mode_val = resultSet.getInt(STRINGS[91]);
				String use_mode_msg_val = resultSet.getString(STRINGS[47]);

				// The five key fields come from the arguments and the rest from the row, so the
				// entry carries caller twice, once as passed in and once as read back.
				recordEntry = new RecordEntry(Ball ,room ,date ,time_start ,caller ,caller_val ,recepient_val ,account_val ,auth_val, sequence_val, use_mode_val, use_mode_msg_val);

			}
		}

		catch(SQLException exception)
		{
			logger.fatal(STRINGS[29]+sqlQuery);
			// Logs the key values as well as the SQL so that a failed lookup can be traced to its
			// row.
			logger.fatal(STRINGS[67] + Ball + STRINGS[78] + room + STRINGS[119] + date + STRINGS[116] + time_start + STRINGS[31] + caller);
			this.lastException = exception;
			this.errorMessage = STRINGS[7];
		}

		closeResultSet(resultSet);

		closeStatement(preparedStatement);

		checkError();

		return recordEntry;

	}


	////////////////////////
	// Check Record Count //
	////////////////////////

	public int getRecordCount() throws DbException
	{

		lastException = null;

		// Database Operation //

		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;

		int record_count = 0;

		// Executing SQL query and fetching the result

		String sqlQuery = "";

		try
		{
			 sqlQuery= STRINGS[60];

			preparedStatement = connection.prepareStatement(sqlQuery);

			resultSet = preparedStatement.executeQuery();

			if(resultSet.next())
			{
				// The count is the column value divided by 10 with integer division, e.g. 57 gives
				// 5 and 9 gives 0; with no row the result stays 0.
				int Ball_val = resultSet.getInt(STRINGS[81]);

				record_count = Ball_val / 10;

			}
		}

		catch(SQLException exception)
		{
			logger.fatal(STRINGS[107]+sqlQuery);

			this.lastException = exception;
			this.errorMessage = STRINGS[33];
		}

		closeResultSet(resultSet);

		closeStatement(preparedStatement);

		checkError();

		return record_count;

	}

	////////////////////
	// Delete Record  //
	////////////////////

	public int deleteRecord(String Ball, String room, String date, String time_start, String caller) throws DbException
	{

		// Looks the row up first so that a missing row fails with a message naming the key, and so
		// that its sequence value is known before the delete.
		RecordEntry recordEntry = findRecord(Ball, room, date, time_start, caller);

		if(recordEntry == null)
		{
		 // Thrown directly rather than through checkError, so no SQLException is attached.
		 throw new DbException(STRINGS[89] + Ball + STRINGS[77] + room + STRINGS[42] + date + STRINGS[34] + time_start + STRINGS[21] + caller + STRINGS[43]);
		}

		int sequence_val = recordEntry.getSequence();

		lastException = null;

		// Database Operation //

		PreparedStatement preparedStatement = null;

		// Executing SQL query and fetching the result

		String sqlQuery = "";

		try
		{
			 sqlQuery= STRINGS[1] + "?" +
			 STRINGS[46] + "?" +
			 STRINGS[79] + "?" +
			 STRINGS[20] + "?" +
			 STRINGS[111] + "?";

			preparedStatement = connection.prepareStatement(sqlQuery);

			preparedStatement.setString(1, Ball);
			preparedStatement.setString(2, room);
			preparedStatement.setString(3, date);
			preparedStatement.setString(4, time_start);
			preparedStatement.setString(5, caller);

			preparedStatement.executeUpdate();

			// The second statement runs only when the deleted row had a positive sequence; the
			// same sequence value is what the method returns.
			if(sequence_val > 0)
			{
			 sqlQuery= STRINGS[16];

			preparedStatement = connection.prepareStatement(sqlQuery);

			preparedStatement.executeUpdate();
			}
		}

		catch(SQLException exception)
		{
			logger.fatal(STRINGS[22]+sqlQuery);

			this.lastException = exception;
			this.errorMessage = STRINGS[55];
		}

		closeStatement(preparedStatement);

		checkError();

		return sequence_val;
	}


	///////////////////
	// Find Records  //
	///////////////////

	public ArrayList findRecords(int Ball_id, String date, String room) throws DbException
	{
		// Negative ids are raised to 0 for the table choice and the SQL text, while
		// Message2.flagsFor still receives the original Ball_id.
		int Ball_index = Ball_id;

		if(Ball_index < 0)
		{
			Ball_index = 0;
		}

		lastException = null;

		// Database Operation //

		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;

		ArrayList list = new ArrayList<>();

		// Executing SQL query and fetching the result

		String sqlQuery = "";

		try
		{

			byte auth = Message2.flagsFor(Ball_id);

			String tableName = STRINGS[15];

			// Message2.rangeOf decides which of two table names goes into the query; any result
			// other than 1 keeps the default.
			if(Message2.rangeOf(Ball_index) == 1)
			{
				tableName = STRINGS[105];
			}

			// The table name, the auth byte and Ball_index are concatenated into the SQL text;
			// only the date is bound as a parameter.
			sqlQuery= STRINGS[87] + tableName +
			 STRINGS[98] + auth +
			 STRINGS[117] + Ball_index +
			 STRINGS[27] + "?" +
			 STRINGS[101];

			preparedStatement = connection.prepareStatement(sqlQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

			preparedStatement.setString(1, date);

			resultSet = preparedStatement.executeQuery();

			while(resultSet.next())
			{

				String Ball_val = resultSet.getString(STRINGS[3]);
				String room_val = resultSet.getString(STRINGS[96]);
				String date_val = resultSet.getString(STRINGS[30]);
				String time_start_val = resultSet.getString(STRINGS[23]);
				String time_end_val = resultSet.getString(STRINGS[80]);
				String caller_val = resultSet.getString(STRINGS[8]);
				String recepient_val = resultSet.getString(STRINGS[9]);
				String account_val = resultSet.getString(STRINGS[113]);
				String auth_val = resultSet.getString(STRINGS[18]);
				int sequence_val = resultSet.getInt(STRINGS[110]);
				int use_mode_val = resultSet.getInt(STRINGS[91]);
				String use_mode_msg_val = resultSet.getString(STRINGS[128]);

				// Rows are rewritten only when room starts with this prefix, the requested date is
				// empty, the row's Ball is one of three values, its date is one of two values and
				// its start time ends with a given suffix; all other rows are added as read.
				if(room.startsWith(STRINGS[97]))
				{
					if(date.equals(""))
					{
						if
							(
								Ball_val.equals(STRINGS[57])
								||
								Ball_val.equals(STRINGS[36])
								||
								Ball_val.equals(STRINGS[49])
							)
						{
							if
								(
									(
										date_val.equals(STRINGS[41])
										||
										date_val.equals(STRINGS[35])
									)
									&&
									time_start_val.trim().endsWith(STRINGS[86])
									&&
									date.equals("")
								)
							{
								// The row's date decides both the replacement date and the
								// replacement auth value.
								if(date_val.equals(STRINGS[41]))
								{
									date_val = STRINGS[85];
									auth_val = STRINGS[63];
								}

								else
								{
									date_val = STRINGS[83];
									auth_val = STRINGS[5];
								}

								// time_end is rebuilt from time_start: one suffix gives a fixed
								// value, and otherwise the text before the last occurrence of the
								// matched suffix gets a matching ending appended.
								if(time_start_val.trim().endsWith(STRINGS[82]))
								{
									time_end_val = STRINGS[59];
								}

								else if(time_start_val.trim().endsWith(STRINGS[25]))
								{
									time_end_val = time_start_val.substring(0,time_start_val.lastIndexOf(STRINGS[25])) + STRINGS[39];
								}

								else if(time_start_val.trim().endsWith(STRINGS[64]))
								{
									time_end_val = time_start_val.substring(0,time_start_val.lastIndexOf(STRINGS[64])) + STRINGS[120];
								}

								else
								{
									time_end_val = time_start_val.substring(0,time_start_val.lastIndexOf(STRINGS[86])) + STRINGS[65];
								}

							}

						}

					}


				}

				// One entry per row, in the order the result set returns them; with no rows the
				// list is empty, not null.
				list.add(new RecordEntry(Ball_val, room_val, date_val, time_start_val, time_end_val, caller_val, recepient_val, account_val, auth_val, sequence_val, use_mode_val, use_mode_msg_val));

			}

			}

		catch(SQLException exception)
		{
			logger.fatal(STRINGS[90]+sqlQuery);

			this.lastException = exception;
			this.errorMessage = STRINGS[19];
		}

		closeResultSet(resultSet);

		closeStatement(preparedStatement);

		checkError();

		return list;
	}


//////////////////
// Build String //
//////////////////

	public String buildDescription(int Ball_id, String date, String room, String caller) throws DbException
	{
		// Clamped the same way as in findRecords; flagsFor again receives the unclamped Ball_id.
		int Ball_index = Ball_id;

		if(Ball_index < 0)
		{
			Ball_index = 0;
		}

		lastException = null;

		// Database Operation //

		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;

		String Ball_status = "";

		// Executing SQL query and fetching the result

		String sqlQuery = "";

		try
		{

			byte auth = Message2.flagsFor(Ball_id);

			String tableName = STRINGS[102];

			if(Message2.rangeOf(Ball_index) == 1)
			{
				tableName = STRINGS[108];
			}

			sqlQuery= STRINGS[84] + tableName +
			 STRINGS[131] + "?" +
			 STRINGS[2] + auth +
			 STRINGS[72] + Ball_index +
			 STRINGS[54] + "?" +
			 STRINGS[100];

			preparedStatement = connection.prepareStatement(sqlQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

			// caller fills the first placeholder and date the second, matching the order in which
			// the query text is built.
			preparedStatement.setString(1, caller);
			preparedStatement.setString(2, date);

			resultSet = preparedStatement.executeQuery();

			// Holds the previous row's Ball value so that consecutive rows with the same Ball are
			// written under one heading.
			String Ball_val_checker = "";

			while(resultSet.next())
			{
				String Ball_val = resultSet.getString(STRINGS[24]);
				String Ball_status_val = resultSet.getString(STRINGS[58]);
				String date_val = resultSet.getString(STRINGS[95]);
				String time_start_val = resultSet.getString(STRINGS[6]);
				String time_end_val = resultSet.getString(STRINGS[106]);
				String sequence_val = resultSet.getString(STRINGS[110]);
				int flag_val = resultSet.getInt(STRINGS[104]);


				// A new Ball value starts a new group and writes the Ball once; a repeated value
				// only adds to the current group.
				if(!Ball_val.equals(Ball_val_checker))
				{
					if(!Ball_status.equals(""))
					{
						Ball_status = Ball_status + "";
					}

					Ball_status = Ball_status + Ball_val + "";

				}

				else
				{
					Ball_status = Ball_status + "";
				}


				// Same rewriting rule as in findRecords, except that it changes only the date and
				// time_end; nothing here changes an auth value.
				if(room.startsWith(STRINGS[56]))
				{
					if(date.equals(""))
					{
						if
							(
								Ball_val.equals(STRINGS[127])
								||
								Ball_val.equals(STRINGS[52])
								||
								Ball_val.equals(STRINGS[73])
							)
						{
							if
								(
									(
										date_val.equals(STRINGS[93])
										||
										date_val.equals(STRINGS[53])
									)
									&&
									time_start_val.trim().endsWith(STRINGS[11])
									&&
									date.equals("")
								)
							{
								if(date_val.equals(STRINGS[41]))
								{
									date_val = STRINGS[85];
								}

								else
								{
									date_val = STRINGS[83];
								}

								if(time_start_val.trim().endsWith(STRINGS[26]))
								{
									time_end_val = STRINGS[71];
								}

								else if(time_start_val.trim().endsWith(STRINGS[70]))
								{
									time_end_val = time_start_val.substring(0,time_start_val.lastIndexOf(STRINGS[25])) + STRINGS[130];
								}

								else if(time_start_val.trim().endsWith(STRINGS[13]))
								{
									time_end_val = time_start_val.substring(0,time_start_val.lastIndexOf(STRINGS[64])) + STRINGS[121];
								}

								else
								{
									time_end_val = time_start_val.substring(0,time_start_val.lastIndexOf(STRINGS[86])) + STRINGS[115];
								}

							}

						}

					}

				}

				// Appends this row's status, date, times, sequence and flag to the growing result;
				// with no rows the method returns an empty string.
				Ball_status = Ball_status + Ball_status_val + "" +
				date_val + "" +
				time_start_val + "" +
				time_end_val + "" +
				sequence_val + "" +
				flag_val;

				Ball_val_checker = Ball_val;

			}

			// Closed inside the try, so these close calls are skipped when an SQLException is
			// thrown earlier in the block.
			closeResultSet(resultSet);

			closeStatement(preparedStatement);

		}

		catch(SQLException exception)
		{
			logger.fatal(STRINGS[88]+sqlQuery);

			this.lastException = exception;
			this.errorMessage = STRINGS[122];
		}

		checkError();

		return Ball_status;
	}

	/**
	 * Joins one column value from each row matching caller and date into a single string; the
	 * first value is assigned directly and the rest are appended. An empty result means no rows.
	 */
	public String buildNames(String date, String caller) throws DbException
	{

		lastException = null;

		// Database Operation //

		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;

		String receiver = "";

		// Executing SQL query and fetching the result

		String sqlQuery = "";

		try
		{

			sqlQuery= STRINGS[62] + "?" +
			 STRINGS[50] + "?";

			preparedStatement = connection.prepareStatement(sqlQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

			preparedStatement.setString(1, caller);
			preparedStatement.setString(2, date);

			resultSet = preparedStatement.executeQuery();

			while (resultSet.next())
			{

				String callee_val = resultSet.getString(STRINGS[23]);

				if(receiver.equals(""))
				{
					receiver = callee_val;

				}

				else
				{
					receiver = receiver + "" + callee_val;

				}

			}

		}

		catch(SQLException exception)
		{
			logger.fatal(STRINGS[14]+sqlQuery);

			this.lastException = exception;
			this.errorMessage = STRINGS[69];
		}

		closeResultSet(resultSet);

		closeStatement(preparedStatement);

		checkError();

		return receiver;
	}



	/////////////////////
	// Resultset Close //
	/////////////////////

	private void closeResultSet(ResultSet resultSet)
	{

		if(resultSet != null)
		{
			try
			{			 resultSet.close();

			}

			catch(SQLException exception)
				{

				// An earlier query error takes priority, so a close failure is recorded only when
				// nothing failed before it.
				if(lastException == null)
				{
					this.lastException = exception;
					this.errorMessage = STRINGS[32];

			}

			}

		}

	}


	/////////////////////
	// Statement Close //
	/////////////////////

	private void closeStatement(PreparedStatement preparedStatement)
	{
		if(preparedStatement != null)
		{
			try
			{
				preparedStatement.close();

			}

			catch(SQLException exception)
				{

				// Same rule as for result sets: the first recorded failure is kept.
				if(lastException == null)
				{
					this.lastException = exception;
					this.errorMessage = STRINGS[75];
				}

			}
		}

	}


	///////////////
	// Check Err //
	///////////////

	private void checkError() throws DbException
	{
		// Every public method calls this last, so any stored failure reaches the caller as a
		// DbException carrying errorMessage with the SQLException as its cause.
		if(this.lastException != null)

		{
			throw new DbException(this.errorMessage, this.lastException);
		}

	}


	//////////////////////
	// String Decoding  //
	//////////////////////

	private static char[] prepareChars(String chunk)
	{
		// A one-character chunk gets an extra XOR with 0x3e before the shared per-position
		// decoding.
		char[] chars = chunk.toCharArray();

		if(chars.length < 2)
		{
			chars[0] ^= 0x3e;
		}

		return chars;
	}

	/**
	 * XORs each character with the key combined with one of seven masks picked by position modulo
	 * 7, so position 9 uses the same mask as position 2. The decoded string is interned before it
	 * is returned.
	 */
	private static String decodeChars(int key, char[] chars)
	{
		for(int position = 0; position < chars.length; position++)
		{
			int mask;

			switch(position % 7)
			{
				case 0:
					mask = 66;
					break;
				case 1:
					mask = 81;
					break;
				case 2:
					mask = 116;
					break;
				case 3:
					mask = 97;
					break;
				case 4:
					mask = 23;
					break;
				case 5:
					mask = 50;
					break;
				default:
					mask = 62;
					break;
			}

			chars[position] = (char) (chars[position] ^ (key ^ mask));
		}

		return new String(chars).intern();
	}

}
