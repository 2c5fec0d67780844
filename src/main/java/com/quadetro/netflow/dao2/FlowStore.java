/*
 * Runs insert, lookup, update, delete and listing statements against a JDBC connection. Every SQL
 * text, column label, log line and error message comes from a string table that the static
 * initializer fills once at class load, and s(n) reads it. Each public method clears
 * lastException, runs one statement, and keeps any SQLException with a message instead of throwing
 * at once. It then closes the result set and statement and only afterwards calls throwIfFailed, so
 * resources are released before a DbException leaves. The listing methods may stop after one row,
 * depending on FlowRecord2 flags, and the shared error fields make each instance hold state
 * between calls.
 */
package com.quadetro.netflow.dao2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;

import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

//------------------------------------------------------------------------------
public class FlowStore
{
	/**
	 * Assigned from table entry 39 by the static initializer; it is public and not final, so other
	 * code can reassign it after class load.
	 */
	public static String schemaName;
	/**
	 * Assigned from table entry 72 at class load; updateByKey replaces every occurrence of the
	 * entry-18 marker in it with the group id.
	 */
	public static String queryTemplate;
	/**
	 * Supplied through setConnection and never closed here, so the caller owns its lifetime; it
	 * must be set before any query method runs.
	 */
	private Connection connection;
	private static Logger logger = LogManager.getLogger (FlowStore.class.getName ());
	/**
	 * Holds the first SQLException of the current operation; the close helpers set it only while
	 * it is still null, so a close failure never hides the statement's own failure.
	 */
	private Exception lastException;
	/**
	 * Message paired with lastException and passed to the DbException that throwIfFailed builds.
	 */
	private String errorMessage;
	/**
	 * Eighty slots filled by the static initializer; s(n) indexes it directly, so n outside 0 to
	 * 79 throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[] encodedStrings;
	
	//--------------------------------------------------------------------------
	public void setConnection (Connection connection)
	{
		this . connection = connection;
	}
	
	//--------------------------------------------------------------------------
	public void insertRecord (int recordId, String entryName, String type, int chainId, String caption)
	throws DbException
	{
		PreparedStatement statement = null;
		// Cleared first so an error left over from an earlier call on this instance does not make
		// this call throw.
		lastException = null;
		// Initialised so the catch block can always log it; it holds the SQL text once the table
		// lookup has run.
		String sql = "";
		try
		{
			// The five arguments are bound to placeholders 1 to 5 in argument order, so the SQL at
			// entry 58 must list its columns in that order.
			sql = s (58);
			statement = connection . prepareStatement (sql);
			statement . setInt (1, recordId);
			statement . setString (2, entryName);
			statement . setString (3, type);
			statement . setInt (4, chainId);
			statement . setString (5, caption);
			statement . executeUpdate ();
		}
		catch (SQLException exception)
		{
			// The failure is logged at fatal level and stored rather than rethrown, so
			// closeStatement still runs before throwIfFailed raises it.
			logger . fatal (s (44) + sql);
			lastException = exception;
			errorMessage = s (9);
		}
		
		closeStatement (statement);
		
		throwIfFailed ();
	}
	
	//--------------------------------------------------------------------------
	public FlowSummary findRecord (int recordId, String entryName, String type, int chainId, String caption)
	throws DbException
	{
		PreparedStatement statement = null;
		ResultSet listing = null;
		lastException = null;
		FlowSummary ret = null;
		String sql = "";
		try
		{
			sql = s (45);
			statement = connection . prepareStatement (sql);
			statement . setInt (1, recordId);
			statement . setString (2, entryName);
			statement . setString (3, type);
			statement . setInt (4, chainId);
			statement . setString (5, caption);
			listing = statement . executeQuery ();
			
			// Only the existence of a row matters: no column is read, and the result is built from
			// the arguments themselves. No matching row gives null.
			if (listing . next ())
				ret = new FlowSummary (recordId, entryName, type, chainId, caption);
		}
		catch (SQLException exception)
		{
			logger . fatal (s (7) + sql);
			lastException = exception;
			errorMessage = s (28);
		}
		
		closeResultSet (listing);
		closeStatement (statement);
		
		throwIfFailed ();
		
		return ret;
	}
	
	//--------------------------------------------------------------------------
	public void updateRecord (int recordId, String fileName, String type, String oldCaption,
	String newCaption, int oldChainId, int newChainId, String oldFileName, String category)
	throws DbException
	{
		// The existence check runs before any statement is prepared. When findRecord returns null,
		// a DbException built from the old values is thrown and nothing is updated.
		if (findRecord (recordId, fileName, oldCaption, oldChainId, oldFileName) == null)
		{
			throw (new DbException
			(
				s (22) + fileName +
				s (12) +
				oldCaption +
				s (5) +
				oldChainId +
				s (31) +
				oldFileName +
				s (52)
			));
		}
		
		PreparedStatement statement = null;
		lastException = null;
		String sql = "";
		try
		{
			sql = s (59);
			statement = connection . prepareStatement (sql);
			// Placeholders 1 to 4 take the new values and 5 to 9 the key values that select the
			// row, matching the SQL at entry 59.
			statement . setString (1, type);
			statement . setString (2, newCaption);
			statement . setInt (3, newChainId);
			statement . setString (4, category);
			statement . setInt (5, recordId);
			statement . setString (6, fileName);
			statement . setString (7, oldCaption);
			statement . setInt (8, oldChainId);
			statement . setString (9, oldFileName);
			statement . executeUpdate ();
		}
		catch (SQLException exception)
		{
			logger . fatal (s (74) + sql);
			lastException = exception;
			errorMessage = s (41);
		}
		
		closeStatement (statement);
		
		throwIfFailed ();
	}
	
	//--------------------------------------------------------------------------
	public void deleteRecord (int recordId, String fileName, String type, int chainId, String caption)
	throws DbException
	{
		PreparedStatement statement = null;
		lastException = null;
		String sql = "";
		try
		{
			sql = s (62);
			statement = connection . prepareStatement (sql);
			statement . setInt (1, recordId);
			statement . setString (2, fileName);
			statement . setString (3, type);
			statement . setInt (4, chainId);
			statement . setString (5, caption);
			statement . executeUpdate ();
		}
		catch (SQLException exception)
		{
			// The log line also carries recordId, after the SQL and the text at entry 16.
			logger . fatal (s (2) + sql + s (16) + recordId);
			lastException = exception;
			errorMessage = s (17);
		}
		
		closeStatement (statement);
		
		throwIfFailed ();
	}
	
	//--------------------------------------------------------------------------
	public void deleteById (int recordId)
	throws DbException
	{
		PreparedStatement statement = null;
		lastException = null;
		String sql = "";
		try
		{
			sql = s (69);
			statement = connection . prepareStatement (sql);
			// A single bound placeholder: the statement at entry 69 takes only the record id.
			statement . setInt (1, recordId);
			statement . executeUpdate ();
		}
		catch (SQLException exception)
		{
			logger . fatal (s (55) + sql + s (15) + recordId);
			lastException = exception;
			errorMessage = s (36);
		}
		
		closeStatement (statement);
		
		throwIfFailed ();
	}
	
	//--------------------------------------------------------------------------
	public ArrayList <FlowSummary> findAllRecords (int recordId)
	throws DbException
	{
		PreparedStatement statement = null;
		ResultSet listing = null;
		lastException = null;
		// The flag is read once before the query, so a change during the loop has no effect on
		// this call.
		boolean debugEnabled = FlowRecord2 . isDebugEnabled ();
		ArrayList <FlowSummary> ret = new ArrayList <FlowSummary> ();
		String sql = "";
		try
		{
			// The id is written into the SQL text in decimal rather than bound; for example, 42
			// gives entry 3, then 42, then entry 71.
			sql =
				s (3) +
				recordId +
				s (71);
			
			// A forward-only, read-only cursor suffices because rows are read once in order.
			statement = connection . prepareStatement
			(
				sql,
				ResultSet . TYPE_FORWARD_ONLY,
				ResultSet . CONCUR_READ_ONLY
			);
			
			listing = statement . executeQuery ();
			
			while (listing . next ())
			{
				// Columns are read by the labels in table entries 23, 49, 60, 66 and 63, so the
				// query at entries 3 and 71 must return those labels.
				int entryId = listing . getInt (s (23));
				String entryName = listing . getString (s (49));
				String entryType = listing . getString (s (60));
				int chainId = listing . getInt (s (66));
				String caption = listing . getString (s (63));
				FlowSummary item = new FlowSummary (entryId, entryName, entryType, chainId, caption);
				ret . add (item);
				// the flag decides whether the listing goes on past this row
				if (!debugEnabled)
					return ret;
			}
		}
		catch (SQLException exception)
		{
			logger . fatal (s (64) + sql);
			lastException = exception;
			errorMessage = s (34);
		}
		
		closeResultSet (listing);
		closeStatement (statement);
		
		throwIfFailed ();
		
		return ret;
	}
	
	//--------------------------------------------------------------------------
	public ArrayList <FlowDetail> findEntries (String entryName, String type, String index)
	throws DbException
	{
		PreparedStatement statement = null;
		ResultSet listing = null;
		// Unlike findAllRecords and groupRecordsByKey, this method stops when isDebugOff returns
		// true, not when isDebugEnabled returns false.
		boolean debugOff = FlowRecord2 . isDebugOff ();
		lastException = null;
		ArrayList <FlowDetail> ret = new ArrayList <FlowDetail> ();
		String sql = "";
		try
		{
			// entryName and type go into the SQL text as given. Only the sort direction is
			// normalised: "desc" in any letter case gives desc, and anything else, null included,
			// gives asc.
			sql =
				s (65) +
				entryName +
				s (19) +
				type +
				" " +
				("desc".equalsIgnoreCase (index) ? "desc" : "asc");
			
			statement = connection . prepareStatement
			(
				sql,
				ResultSet . TYPE_FORWARD_ONLY,
				ResultSet . CONCUR_READ_ONLY
			);
			
			listing = statement . executeQuery ();
			
			while (listing . next ())
			{
				int recordId = listing . getInt (s (57));
				String name = listing . getString (s (49));
				String relation = listing . getString (s (50));
				String group = listing . getString (s (60));
				String alternativeName = listing . getString (s (24));
				int status = listing . getInt (s (27));
				// Entry 75 is the description kept when status is none of 10, 20 or 30.
				String description = s (75);
				
				// a set flag ends the listing before this row is added
				if (debugOff)
					return ret;
				
				// Status picks the description: for example, 20 selects entry 67, while 15 or 0
				// keeps the default from entry 75.
				if (status == 10)
					description = s (53);
				else if (status == 20)
					description = s (67);
				else if (status == 30)
					description = s (46);
				
				// Notes are read after the description is chosen, from the column labelled by
				// entry 76.
				String notes = listing . getString (s (76));
				
				FlowDetail entry = new FlowDetail
				(
					recordId,
					name,
					relation,
					group,
					alternativeName,
					status,
					description,
					notes
				);
				
				ret . add (entry);
			}
		}
		catch (SQLException exception)
		{
			logger . fatal (s (21) + sql);
			lastException = exception;
			errorMessage = s (25);
		}
		
		closeResultSet (listing);
		closeStatement (statement);
		
		throwIfFailed ();
		
		return ret;
	}
	
	//--------------------------------------------------------------------------
	public ArrayList <String> findNames (int recordId)
	throws DbException
	{
		PreparedStatement statement = null;
		ResultSet listing = null;
		boolean debugOff = FlowRecord2 . isDebugOff ();
		lastException = null;
		ArrayList <String> ret = new ArrayList <String> ();
		String sql = "";
		try
		{
			// The record id is written into the SQL text; only the column labelled by entry 30 is
			// read from each row.
			sql = s (47) + recordId + s (42);
			
			statement = connection . prepareStatement
			(
				sql,
				ResultSet . TYPE_FORWARD_ONLY,
				ResultSet . CONCUR_READ_ONLY
			);
			
			listing = statement . executeQuery ();
			
			while (listing . next ())
			{
				String name = listing . getString (s (30));
				ret . add (name);
				if (debugOff)
					return ret;
			}
		}
		catch (SQLException exception)
		{
			logger . fatal (s (0) + sql);
			lastException = exception;
			errorMessage = s (1);
		}
		
		closeResultSet (listing);
		closeStatement (statement);
		
		throwIfFailed ();
		
		return ret;
	}
	
	//--------------------------------------------------------------------------
	public ArrayList <FlowItem> findItems (int recordId, String chain)
	throws DbException
	{
		PreparedStatement statement = null;
		ResultSet listing = null;
		boolean debugOff = FlowRecord2 . isDebugOff ();
		lastException = null;
		FlowItem item = null;
		ArrayList <FlowItem> ret = new ArrayList <FlowItem> ();
		String sql = "";
		try
		{
			// The record id is written into the SQL text, but chain is bound through the single
			// placeholder added between entries 77 and 73.
			sql =
				s (11) +
				recordId +
				s (77) +
				"?" +
				s (73);
			
			statement = connection . prepareStatement
			(
				sql,
				ResultSet . TYPE_FORWARD_ONLY,
				ResultSet . CONCUR_READ_ONLY
			);
			statement . setString (1, chain);
			
			listing = statement . executeQuery ();
			
			while (listing . next ())
			{
				// Each FlowItem takes recordId from the argument and its other four fields from
				// the row.
				String itemChain = listing . getString (s (60));
				int chainId = listing . getInt (s (66));
				String category = listing . getString (s (63));
				String summary = listing . getString (s (14));
				item = new FlowItem (recordId, itemChain, chainId, category, summary);
				ret . add (item);
				if (debugOff)
					return ret;
			}
		}
		catch (SQLException exception)
		{
			logger . fatal (s (48) + sql);
			lastException = exception;
			errorMessage = s (40);
		}
		
		closeResultSet (listing);
		closeStatement (statement);
		
		throwIfFailed ();
		
		return ret;
	}
	
	//--------------------------------------------------------------------------
	public ArrayList <FlowSummary> findRecordsByKey (int recordId)
	throws DbException
	{
		PreparedStatement statement = null;
		ResultSet listing = null;
		boolean debugOff = FlowRecord2 . isDebugOff ();
		lastException = null;
		ArrayList <FlowSummary> ret = new ArrayList <FlowSummary> ();
		String sql = "";
		try
		{
			sql =
				s (32) +
				recordId +
				s (56);
			
			statement = connection . prepareStatement
			(
				sql,
				ResultSet . TYPE_FORWARD_ONLY,
				ResultSet . CONCUR_READ_ONLY
			);
			
			listing = statement . executeQuery ();
			
			while (listing . next ())
			{
				// The three-argument FlowSummary constructor is used, with recordId taken from the
				// argument and only the name and type read from the row.
				String entryName = listing . getString (s (37));
				String entryType = listing . getString (s (61));
				FlowSummary item = new FlowSummary (recordId, entryName, entryType);
				ret . add (item);
				if (debugOff)
					return ret;
			}
		}
		catch (SQLException exception)
		{
			logger . fatal (s (51) + sql);
			lastException = exception;
			errorMessage = s (13);
		}
		
		closeResultSet (listing);
		closeStatement (statement);
		
		throwIfFailed ();
		
		return ret;
	}
	
	//--------------------------------------------------------------------------
	public ArrayList <String> findNamesInto (String entryName, String type, Hashtable names)
	throws DbException
	{
		PreparedStatement statement = null;
		ResultSet listing = null;
		boolean debugOff = FlowRecord2 . isDebugOff ();
		lastException = null;
		ArrayList <String> ret = new ArrayList <String> ();
		String sql = "";
		try
		{
			// entryName appears twice in the SQL text and is also the column label read at each
			// row below.
			sql =
				s (43) +
				entryName +
				s (33) +
				type +
				s (68) +
				entryName;
			
			statement = connection . prepareStatement
			(
				sql,
				ResultSet . TYPE_FORWARD_ONLY,
				ResultSet . CONCUR_READ_ONLY
			);
			
			listing = statement . executeQuery ();
			
			while (listing . next ())
			{
				// The column is looked up by the entryName argument itself, so that argument must
				// name a column the query returns.
				String name = listing . getString (entryName);
				ret . add (name);
				// Each name becomes a key in the caller's table, mapped to 1. A repeated name just
				// overwrites its entry, and rows added before an exception stay in the table.
				names . put (name, new Integer (1));
				if (debugOff)
					return ret;
			}
		}
		catch (SQLException exception)
		{
			logger . fatal (s (70) + sql);
			lastException = exception;
			errorMessage = s (26);
		}
		
		closeResultSet (listing);
		closeStatement (statement);
		
		throwIfFailed ();
		
		return ret;
	}
	
	//--------------------------------------------------------------------------
	public void updateByKey (long groupId, int newChainId)
	throws DbException
	{
		PreparedStatement statement = null;
		lastException = null;
		String sql = "";
		try
		{
			// String.replace swaps every occurrence of the entry-18 marker for groupId in decimal.
			// For example, groupId 7 turns each marker into 7, and then entry 54 and newChainId
			// follow.
			sql =
				s (79) +
				queryTemplate . replace (s (18), groupId + "") +
				s (54) +
				newChainId;
			
			statement = connection . prepareStatement (sql);
			statement . executeUpdate ();
		}
		catch (SQLException exception)
		{
			logger . fatal (s (35) + sql);
			lastException = exception;
			errorMessage = s (38);
		}
		
		closeStatement (statement);
		
		throwIfFailed ();
	}
	
	//--------------------------------------------------------------------------
	public Hashtable <String, ArrayList <FlowSummary>> groupRecordsByKey ()
	throws DbException
	{
		PreparedStatement statement = null;
		ResultSet listing = null;
		lastException = null;
		// Both start at -1, so the first row opens a new group unless its group and chain ids are
		// both -1.
		long previousGroupId = -1;
		int previousChainId = -1;
		ArrayList <FlowSummary> group = null;
		
		// Read once; when it is false, the loop returns the still-empty table at the first row.
		boolean debugEnabled = FlowRecord2 . isDebugEnabled ();
		Hashtable <String, ArrayList <FlowSummary>> ret = new Hashtable <String, ArrayList <FlowSummary>> ();
		String sql = "";
		
		try
		{
			sql = s (6);
			statement = connection . prepareStatement (sql);
			listing = statement . executeQuery ();
			while (listing . next ())
			{
				long groupId = listing . getLong (s (4));
				int chainId = listing . getInt (s (23));
				String entryName = listing . getString (s (60));
				String entryType = listing . getString (s (78));
				
				// an unset flag ends the grouping before this row is added
				if (!debugEnabled)
					return ret;
				
				// A new list starts only when the pair differs from the previous row, so rows
				// sharing a pair must be adjacent to land in the same list.
				if ((groupId != previousGroupId) || (chainId != previousChainId))
				{
					group = new ArrayList <FlowSummary> ();
					// The key is the two ids written back to back with no separator; for example,
					// group 12 and chain 3 give "123".
					ret . put (groupId + "" + chainId, group);
					previousGroupId = groupId;
					previousChainId = chainId;
				}
				
				// The chain id fills the first FlowSummary field here, not a record id.
				FlowSummary item = new FlowSummary (chainId, entryName, entryType);
				group . add (item);
			}
		}
		catch (SQLException exception)
		{
			logger . fatal (s (29) + sql);
			lastException = exception;
			errorMessage = s (10);
		}
		
		closeResultSet (listing);
		closeStatement (statement);
		
		throwIfFailed ();
		
		return ret;
	}
	
	//--------------------------------------------------------------------------
	private void throwIfFailed ()
	throws DbException
	{
		// Raises the stored failure with its message and the original exception as cause; when
		// nothing failed, the call returns silently.
		if (lastException != null)
			throw (new DbException (errorMessage, lastException));
	}
	
	//--------------------------------------------------------------------------
	private void closeStatement (PreparedStatement statement)
	{
		// A null statement means prepareStatement never completed, so there is nothing to close.
		if (statement == null) return;
		try
		{
			statement . close ();
		}
		catch (SQLException exception)
		{
			// A close failure is recorded only when no earlier error exists; this keeps the first
			// cause and its message.
			if (lastException == null)
			{
				lastException = exception;
				errorMessage = s (8);
			}
		}
	}
	
	//--------------------------------------------------------------------------
	private void closeResultSet (ResultSet listing)
	{
		// Same rule as closeStatement: skip null, and keep the first recorded failure over a close
		// failure.
		if (listing == null) return;
		try
		{
			listing . close ();
		}
		catch (SQLException exception)
		{
			if (lastException == null)
			{
				lastException = exception;
				errorMessage = s (20);
			}
		}
	}
	
	// Decodes the string table in two passes with different keys.
	
	static
	{
		// Each stored segment is passed through toXorChars and decryptString and placed at the
		// next free index, in order.
		String[] encodedStringsArray = new String [80];
		int encodedStringsIndex = 0;
		String encodedData = "";
		// End bound for the current pass's data; a pass ends once the position reaches or passes
		// it.
		int trinityKey = "".length ();
		// Length of the first segment; every later segment's length is read from the character
		// just before it.
		int prngSeed = 0x1D;
		int cypherCode = -1;
		// The outer loop runs the first pass with key 0x6C. The inner loop, reached once the first
		// data is used up, runs the second pass with key 0x41.
		outer:
		while (true)
		{
			int functionalKey = 0x6C;
			cypherCode ++;
			String accupackKey = encodedData . substring (cypherCode, cypherCode + prngSeed);
			int previousCypherCode = -1;
			while (true)
			{
				accupackKey = decryptString
				(
					functionalKey,
					toXorChars (accupackKey)
				);
				// -1 marks the first pass and takes the default branch; 0 marks the second pass.
				switch (previousCypherCode)
				{
					case 0:
						encodedStringsArray [encodedStringsIndex ++] = accupackKey;
						// The position jumps past the segment just stored onto the next length
						// character; when the data is used up, the second pass ends the whole
						// loop.
						if ((cypherCode += prngSeed) < trinityKey)
						{
							prngSeed = encodedData . charAt (cypherCode);
							break;
						}
						break outer;
					default:
						encodedStringsArray [encodedStringsIndex ++] = accupackKey;
						if ((cypherCode += prngSeed) < trinityKey)
						{
							prngSeed = encodedData . charAt (cypherCode);
							continue outer;
						}
						// With the first data used up, this resets data, bound, segment length and
						// position, so the code below starts the second pass at position zero.
						encodedData = "";
						trinityKey = "".length ();
						prngSeed = 0x07;
						cypherCode = -1;
						break;
				}
				functionalKey = 0x41;
				cypherCode ++;
				accupackKey = encodedData . substring (cypherCode, cypherCode + prngSeed);
				previousCypherCode = 0x00;
			}
		}
		// The two public fields are set only after the table is complete, from fixed indexes 39
		// and 72.
		encodedStrings = encodedStringsArray;
		schemaName = encodedStrings [39];
		queryTemplate = encodedStrings [72];
	}

	//--------------------------------------------------------------------------
    private static Exception wrapException(Exception t)
    {
        // Returns its argument unchanged.
        return t;
    }
    
	//--------------------------------------------------------------------------
    private static char[] toXorChars(String s)
    {
        // Only a one-character input is changed, its character XORed with 50; for example, 'A'
        // (65) becomes 's' (115). Longer input passes through as is.
        char[] c = s.toCharArray();
        if (c.length < 2)
            c[0] ^= 50;
        return c;
    }

    //--------------------------------------------------------------------------
	private static String decryptString (int key, char[] s)
	{

		// Each character is XORed in place with key ^ c2, where c2 cycles by position modulo 7.
		// For example, key 0x6C (108) at position 1 gives mask 108 ^ 28 = 112, and position 8
		// reuses that mask.
		int done = 0;
		char c[] = s;
		int k = key;
		int n = s.length;
		while (n > done)
		{
			char c1 = c[done];
			char c2;
			switch (done % 7)
			{
			case 0:
				c2 = 41;
				break;

			case 1:
				c2 = 28;
				break;

			case 2:
				c2 = 9;
				break;

			case 3:
				c2 = 77;
				break;

			case 4:
				c2 = 110;
				break;

			case 5:
				c2 = 39;
				break;

			default:
				c2 = 50;
				break;
			}
			// The caller's array is overwritten with the result rather than copied.
			c1 = (char)(c1 ^ (k ^ c2));
			c[done++] = c1;
		}
		// Interning makes equal results share one String instance.
		return new String(c).intern();
	}
    
	//--------------------------------------------------------------------------
	private static String s (int n)
	{
		// Plain lookup into the table built at class load; an unfilled slot returns null.
		return encodedStrings [n];
	}

}
//------------------------------------------------------------------------------
