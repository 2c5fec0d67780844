/*
 * Stores, looks up, changes and removes device records through a JDBC connection that a caller
 * must supply with setConnection before any other call. All SQL text, column names, messages and
 * file lines come from the strings table built once when the class loads, with caller values
 * either spliced into the text or bound as parameters. insertDevice, updateDevice and removeDevice
 * lean on the lookup methods and on nextFreeId, which hands out ids from fixed per-table ranges,
 * and several of them also touch companion rows at id plus 3000 and rows shared by every device
 * with the same name. Database methods clear lastException, record an SQLException with its
 * message in lastException and errorMessage, close their result set and statement, and only then
 * call checkError to raise a DbException.
 */
package com.quadetro.netflow.device;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.quadetro.digitoll.db.DbConfig;
import com.quadetro.digitoll.db.DbException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DeviceDao3 {

   /**
    * Shared by every query in the class; it stays null until setConnection is called, so a
    * database method called before that fails with a NullPointerException from prepareStatement
    * rather than with a DbException.
    */
   private Connection connection;

   /**
    * Assigned at the end of the static initializer, after the strings table, and used only to log
    * the SQL text of a statement that raised an SQLException.
    */
   private static Logger logger;

   public void setConnection(Connection connection) {
      this.connection = connection;
   }

   /**
    * Leaves the connection unset; setConnection must follow before any database method is used.
    */
   public DeviceDao3() {
   }

   public void insertDevice(
      String deviceName,
      String deviceType,
      int    devicePort,
      String deviceLocation,
      String deviceIP,
      String devicePassword,
      String deviceModel,
      String deviceComment )
      throws
         DbException
   {
      // Cleared first so that checkError at the end reports only a failure from this call.
      lastException = null;
      String sql = "";
      PreparedStatement stmt = null;

      // Check that there is no ambiguity about device port.

      int id = findIdByNameAndPort( deviceName, devicePort );
      // findIdByNameAndPort returns -1 when no row matches, so only a positive id counts as a
      // clash. The check runs before nextFreeId and before any write, so a taken name and port
      // pair leaves the database untouched.
      if ( id > 0 )
         throw new DbException( strings[21]
                                + devicePort + strings[127] );

      // Retrieve an id number
      id = nextFreeId( deviceType );
      // nextFreeId returns -1 both for a type it has no range for and for a range whose 999 ids
      // are all used, and either way nothing has been written yet.
      if ( id < 0 )
         throw new DbException( strings[78] );

      // Insert the device rows
      try {
         // Each attribute goes in as its own statement keyed by id, built from the same leading
         // piece, a piece that differs per attribute and the same closing piece; the attribute
         // value is bound as the only parameter.
         sql = strings[45] + id
               + strings[46]
               + "?"
               + strings[164];
         stmt = connection.prepareStatement( sql );
         stmt.setString( 1, deviceName );
         stmt.executeUpdate();

         sql = strings[45] + id
               + strings[188]
               + "?"
               + strings[164];
         stmt = connection.prepareStatement( sql );
         stmt.setString( 1, deviceComment );
         stmt.executeUpdate();

         sql = strings[45] + id
               + strings[114]
               + "?"
               + strings[164];
         stmt = connection.prepareStatement( sql );
         stmt.setString( 1, devicePassword );
         stmt.executeUpdate();

         // The port is an int, so it is written into the SQL text directly and the statement has
         // no parameter to bind.
         sql = strings[45] + id
               + strings[71]
               + devicePort
               + strings[164];
         stmt = connection.prepareStatement( sql );
         stmt.executeUpdate();

         sql = strings[45] + id
               + strings[96]
               + "?"
               + strings[164];
         stmt = connection.prepareStatement( sql );
         stmt.setString( 1, deviceLocation );
         stmt.executeUpdate();

         sql = strings[45] + id
               + strings[107]
               + "?"
               + strings[164];
         stmt = connection.prepareStatement( sql );
         stmt.setString( 1, deviceIP );
         stmt.executeUpdate();

         sql = strings[45] + id
               + strings[8]
               + "?"
               + strings[164];
         stmt = connection.prepareStatement( sql );
         stmt.setString( 1, deviceModel );
         stmt.executeUpdate();

         // Two device types get one extra row whose value text is deviceType itself; deviceType is
         // spliced into the text, and this branch is reached only when it equals one of those two
         // table entries.
         if ( deviceType.equals( strings[185] ) || deviceType.equals( strings[32] ) ) {

            sql = strings[45] + id
                  + strings[10]
                  + deviceType
                  + strings[164];
            stmt = connection.prepareStatement( sql );
            stmt.executeUpdate();
         }

         else if ( deviceType.equals( strings[130] ) ) {

            // This type gets one block of rows keyed by id and a second block keyed by id + 3000.
            // removeDevice and updateDevice address the same offset, so the 3000 has to stay the
            // same in all three methods.
            sql = strings[45] + id
                  + strings[141];
            stmt = connection.prepareStatement( sql );
            stmt.executeUpdate();

            sql = strings[45] + id
                  + strings[36];
            stmt = connection.prepareStatement( sql );
            stmt.executeUpdate();

            // Some rows carry the id twice: once as the key and once inside the value text between
            // two fixed pieces.
            sql = strings[45] + id
                  + strings[177] + id
                  + strings[79];
            stmt = connection.prepareStatement( sql );
            stmt.executeUpdate();

            sql = strings[45] + id
                  + strings[58];
            stmt = connection.prepareStatement( sql );
            stmt.executeUpdate();

            sql = strings[45] + id
                  + strings[3];
            stmt = connection.prepareStatement( sql );
            stmt.executeUpdate();

            sql = strings[45] + id
                  + strings[64] + id
                  + strings[112];
            stmt = connection.prepareStatement( sql );
            stmt.executeUpdate();

            sql = strings[45] + id
                  + strings[35];
            stmt = connection.prepareStatement( sql );
            stmt.executeUpdate();

            sql = strings[45] + id
                  + strings[82] + id
                  + strings[112];
            stmt = connection.prepareStatement( sql );
            stmt.executeUpdate();

            // Companion rows start here; for a device id of 3004 each of these statements is keyed
            // 6004.
            sql = strings[45] + ( id + 3000 ) + strings[125];
            stmt = connection.prepareStatement( sql );
            stmt.executeUpdate();

            // The password is bound again for the companion block, and the comment is bound in its
            // last statement.
            sql = strings[45] + ( id + 3000 ) + strings[63] + "?" + strings[149];
            stmt = connection.prepareStatement( sql );
            stmt.setString( 1, devicePassword );
            stmt.executeUpdate();

            sql = strings[45] + ( id + 3000 ) + strings[17] + id + strings[112];
            stmt = connection.prepareStatement( sql );
            stmt.executeUpdate();

            sql = strings[45] + ( id + 3000 ) + strings[104];
            stmt = connection.prepareStatement( sql );
            stmt.executeUpdate();

            sql = strings[45] + ( id + 3000 ) + strings[102];
            stmt = connection.prepareStatement( sql );
            stmt.executeUpdate();

            sql = strings[45] + ( id + 3000 ) + strings[50];
            stmt = connection.prepareStatement( sql );
            stmt.executeUpdate();

            sql = strings[45] + ( id + 3000 ) + strings[12];
            stmt = connection.prepareStatement( sql );
            stmt.executeUpdate();

            sql = strings[45] + ( id + 3000 ) + strings[26];
            stmt = connection.prepareStatement( sql );
            stmt.executeUpdate();

            sql = strings[45] + ( id + 3000 ) + strings[150];
            stmt = connection.prepareStatement( sql );
            stmt.executeUpdate();

            sql = strings[45] + ( id + 3000 ) + strings[115];
            stmt = connection.prepareStatement( sql );
            stmt.executeUpdate();

            sql = strings[45] + ( id + 3000 ) + strings[56] + "?" + strings[164];
            stmt = connection.prepareStatement( sql );
            stmt.setString( 1, deviceComment );
            stmt.executeUpdate();
         }

         else if ( deviceType.equals( strings[151] ) ) {

            // A third type gets its own fixed set of rows under id, again with some of them
            // embedding the id inside the value text.
            sql = strings[45] + id
                  + strings[139];
            stmt = connection.prepareStatement( sql );
            stmt.executeUpdate();

            sql = strings[45] + id
                  + strings[136];
            stmt = connection.prepareStatement( sql );
            stmt.executeUpdate();

            sql = strings[45] + id
                  + strings[169] + id
                  + strings[112];
            stmt = connection.prepareStatement( sql );
            stmt.executeUpdate();

            sql = strings[45] + id
                  + strings[59];
            stmt = connection.prepareStatement( sql );
            stmt.executeUpdate();

            sql = strings[45] + id
                  + strings[97];
            stmt = connection.prepareStatement( sql );
            stmt.executeUpdate();

            sql = strings[45] + id
                  + strings[60] + id
                  + strings[112];
            stmt = connection.prepareStatement( sql );
            stmt.executeUpdate();

            sql = strings[45] + id
                  + strings[162];
            stmt = connection.prepareStatement( sql );
            stmt.executeUpdate();

            sql = strings[45] + id
                  + strings[145] + id
                  + strings[112];
            stmt = connection.prepareStatement( sql );
            stmt.executeUpdate();
         }

         else {
            // Other types end the insert with a DbException carrying the type text. DbException is
            // not an SQLException, so it passes straight out past the catch below.
            throw new DbException( strings[52] + deviceType + strings[75]
                                  );
         }

         // A name equal to strings[108] skips all name-level rows; that is the same value
         // listNames returns in place of an empty name.
         if ( deviceName.equals( strings[108] ) ) ;
         else {
            // The name's row in the strings[31] table is created only when findPortId finds none,
            // so devices that share a name also share this row.
            if ( findPortId( deviceName, strings[31] ) < 0 ) {
               int portId = nextFreeId( strings[31] );
               if ( portId < 0 )
                  throw new DbException( strings[121] );

               // portId is used both as the key and, in the third statement, inside the value
               // text.
               sql = strings[45] + portId
                     + strings[46]
                     + "?"
                     + strings[164];
               stmt = connection.prepareStatement( sql );
               stmt.setString( 1, deviceName );
               stmt.executeUpdate();

               sql = strings[45] + portId
                     + strings[57];
               stmt = connection.prepareStatement( sql );
               stmt.executeUpdate();

               sql = strings[45] + portId
                     + strings[48] + portId
                     + strings[164];
               stmt = connection.prepareStatement( sql );
               stmt.executeUpdate();

               sql = strings[45] + portId
                     + strings[103];
               stmt = connection.prepareStatement( sql );
               stmt.executeUpdate();
            }

            // The key rows for the name are likewise created only once per name; findIdByKey
            // returns -1 when they are missing.
            if ( findIdByKey( deviceName ) < 0 ) {
               // nameid comes from the strings[94] range; an exhausted range stops the insert with
               // a DbException.
               int nameid = nextFreeId( strings[94] );
               if ( nameid < 0 )
                  throw new DbException( strings[68] );

               // Fixed rows under nameid; only the two that carry the device name bind it, the
               // rest have no parameter.
               sql = strings[45] + nameid
                        + strings[170];
               stmt = connection.prepareStatement( sql );
               stmt.executeUpdate();

               sql = strings[45] + nameid
                        + strings[11];
               stmt = connection.prepareStatement( sql );
               stmt.executeUpdate();

               sql = strings[45] + nameid
                        + strings[101] + "?"
                        + strings[164];
               stmt = connection.prepareStatement( sql );
               stmt.setString( 1, deviceName );
               stmt.executeUpdate();

               sql = strings[45] + nameid
                        + strings[57];
               stmt = connection.prepareStatement( sql );
               stmt.executeUpdate();

               sql = strings[45] + nameid
                        + strings[6];
               stmt = connection.prepareStatement( sql );
               stmt.executeUpdate();

               sql = strings[45] + nameid
                        + strings[181];
               stmt = connection.prepareStatement( sql );
               stmt.executeUpdate();

               sql = strings[45] + nameid
                        + strings[183];
               stmt = connection.prepareStatement( sql );
               stmt.executeUpdate();

               sql = strings[45] + nameid
                        + strings[123] + "?"
                        + strings[164];
               stmt = connection.prepareStatement( sql );
               stmt.setString( 1, deviceName );
               stmt.executeUpdate();

               sql = strings[45] + nameid
                        + strings[84];
               stmt = connection.prepareStatement( sql );
               stmt.executeUpdate();

               sql = strings[45] + nameid
                        + strings[152];
               stmt = connection.prepareStatement( sql );
               stmt.executeUpdate();

               sql = strings[45] + nameid
                        + strings[24];
               stmt = connection.prepareStatement( sql );
               stmt.executeUpdate();

               sql = strings[45] + nameid
                        + strings[105];
               stmt = connection.prepareStatement( sql );
               stmt.executeUpdate();

               sql = strings[45] + nameid
                        + strings[161];
               stmt = connection.prepareStatement( sql );
               stmt.executeUpdate();

               sql = strings[45] + nameid
                        + strings[76];
               stmt = connection.prepareStatement( sql );
               stmt.executeUpdate();

               sql = strings[45] + nameid
                        + strings[136];
               stmt = connection.prepareStatement( sql );
               stmt.executeUpdate();

               sql = strings[45] + nameid
                        + strings[137];
               stmt = connection.prepareStatement( sql );
               stmt.executeUpdate();

               sql = strings[45] + nameid
                        + strings[97];
               stmt = connection.prepareStatement( sql );
               stmt.executeUpdate();

               sql = strings[45] + nameid
                        + strings[99];
               stmt = connection.prepareStatement( sql );
               stmt.executeUpdate();
            }

            // Runs for every insert with a real name, even when the rows above already existed.
            // The name is bound as the only parameter and the fixed numbers 101, 102, 103 and 104
            // are embedded in the text, separated by strings[131].
            sql = strings[132] + "?" + strings[93] + 101 + strings[131] + 102 + strings[131] + 103 + strings[131] + 104 + "";
            stmt = connection.prepareStatement( sql );
            stmt.setString( 1, deviceName );
            stmt.executeUpdate();
         }
      }
      catch ( SQLException exception ) {
         // An SQLException stops the remaining statements; the failing SQL is logged and the
         // exception is kept so that checkError can raise it after the close below.
         logger.fatal( strings[154] + sql );
         lastException = exception;
         errorMessage = strings[18];
      }

      // The statement held in stmt is closed before checkError, so it is released on the error
      // path as well.
      closeStatement( stmt );

      checkError();
   }


   /**
    * Every SQL fragment, column name, log text, error message and output line in the class is read
    * from this table by index. The index is the only link between a call and its text, so one
    * entry can be shared by several methods, such as strings[45] by all inserts and strings[15] by
    * three id lookups.
    */
   private static final String[] strings;
   static
   {
      // Fills the table once at class load. The source text is read as a run of segments: the
      // first is 16 chars long, and after each segment the char that follows it gives the length
      // of the next one. Each segment goes through toChars and decode and is stored at the next
      // free index.
      String[] s = new String[191];
      int i = 0;
      String s1 = "";
      int k = s1.length();
      // '\020' is the octal char literal for 16, the length of the first segment.
      int l = '\020';
      int j1 = -1;
      outer:
      do {
         // k1 is the key passed to decode: 31 for every segment of the first source text, 102 for
         // every segment after the switch to the second.
         int k1 = 31;
         String s2 = s1.substring( ++j1, j1 + l );
         int i1 = -1;
         do
         {
            String s3 = decode( k1, toChars( s2 ) );
            // i1 is -1 for segments of the first source, which takes the default branch; after the
            // switch it is set to 0, and case 0 handles every later segment.
            switch ( i1 )
            {
            default:
               String s4 = s3;
               s[i++] = s4;
               // Advance past the segment just stored; if text remains, the next char is the next
               // segment's length and the outer loop restarts with key 31 and i1 of -1.
               if ( ( j1 += l ) < k )
               {
                  l = s1.charAt( j1 );
                  continue outer;
               }
               // The first source is used up, so scanning moves to the second one with a first
               // length of 2; j1 is set to -1 because the substring call pre-increments it.
               s1 = "";
               k = s1.length();
               l = '\002';
               j1 = -1;
               break;

            case 0: // '\0'
               String s0 = s3;
               s[i++] = s0;
               // In the second source, reaching the end stops the whole load instead of switching
               // again.
               if ( ( j1 += l ) >= k )
                  break outer;

               l = s1.charAt( j1 );
               break;
            }

            k1 = 102;
            s2 = s1.substring( ++j1, j1 + l );
            i1 = 0;
         } while ( true );
      } while ( true );
      // The table is assigned to the static field only once it is fully built.
      strings = s;
      // Set after the table, so both are ready before any instance method can run.
      logger = LogManager.getLogger( DeviceDao3.class.getName() );
   }
   /**
    * Failure of the current call. Catch blocks set it unconditionally, while the close helpers set
    * it only when it is still null, so the first failure is the one kept.
    */
   private Exception lastException;
   /**
    * Message paired with lastException; it is only read by checkError while lastException is
    * non-null.
    */
   private String errorMessage;

   /**
    * Looks up one device by name and port, with the port spliced into the SQL text and the name
    * bound. Only the first matching row is used, and when nothing matches the result is null
    * rather than an exception.
    */
   public ConfigEntry findDevice(
             String deviceName,
             int devicePort )
             throws
                DbException {
      lastException = null;
      String sql = "";

      ConfigEntry entry = null;

      PreparedStatement stmt = null;
      ResultSet rs = null;
      try {
        sql = strings[34] + devicePort
              + strings[168] + "?"
              + "";
        stmt = connection.prepareStatement( sql );
        stmt.setString( 1, deviceName );
        rs = stmt.executeQuery();
        if ( rs.next() ) {
            // The id is read here as text, whereas findIdByNameAndPort reads it as an int.
            String deviceId = rs.getString( strings[116] );
            String deviceLocation = rs.getString( strings[167] );
            String deviceUsername = rs.getString( strings[165] );
            String deviceType = rs.getString( strings[129] );
            String deviceModel = rs.getString( strings[88] );
            String deviceComment = rs.getString( strings[38] );
            // The name and port stored in the entry are the arguments passed in, not values read
            // back from the row.
            entry = new ConfigEntry(
                          deviceName,
                          deviceId,
                          devicePort,
                          deviceType,
                          deviceModel,
                          deviceLocation,
                          deviceUsername,
                          deviceComment
                          );
         }
      }
      catch ( SQLException exception ) {
         logger.fatal( strings[179] + sql );
         lastException = exception;
         errorMessage = strings[72];
      }

      // The result set is closed before the statement that produced it.
      closeResultSet( rs );
      closeStatement( stmt );

      checkError();
      return entry;
   }


   /**
    * Returns the int in column strings[15] of the first row matching the bound name and the
    * spliced port, or -1 when no row matches. insertDevice and updateDevice treat only values
    * above 0 as found, while removeDevice uses the value without checking it.
    */
   public int findIdByNameAndPort(
      String deviceName,
      int    devicePort )
      throws
         DbException
   {
      lastException = null;
      String sql = "";

      PreparedStatement stmt = null;
      ResultSet rs = null;
      int id = -1;
      try {
         sql = strings[135] + devicePort
               + strings[25] + "?"
               + "";
         stmt = connection.prepareStatement( sql );
         stmt.setString( 1, deviceName );
         rs = stmt.executeQuery();
         // With several matching rows, only the first row's id is returned.
         if ( rs.next() )
            id = rs.getInt( strings[15] );
      }
      catch ( SQLException exception ) {
         logger.fatal( strings[138] + sql );
         lastException = exception;
         errorMessage = strings[120];
      }

      closeResultSet( rs );
      closeStatement( stmt );

      checkError();
      return id;
   }


   /**
    * Returns the int in column strings[182] for the first row matching the bound portIpLisence,
    * with portValue spliced into the SQL text, or -1 when no row matches. Every caller in this
    * class passes strings[31] as portValue.
    */
   public int findPortId(
      String portIpLisence,
      String portValue )
      throws
         DbException
   {
      lastException = null;
      String sql = "";

      PreparedStatement stmt = null;
      ResultSet rs = null;
      int portId = -1;
      try {
         sql = strings[67] + portValue
               + strings[128] + "?"
               + "";
         stmt = connection.prepareStatement( sql );
         stmt.setString( 1, portIpLisence );
         rs = stmt.executeQuery();
         if ( rs.next() )
            portId = rs.getInt( strings[182] );
      }
      catch ( SQLException exception ) {
         logger.fatal( strings[37] + sql );
         lastException = exception;
         errorMessage = strings[95];
      }

      closeResultSet( rs );
      closeStatement( stmt );

      checkError();
      return portId;
   }


   /**
    * Returns the int in column strings[15] of the first row matching the bound name, or -1 when no
    * row matches.
    */
   public int findIdByKey( String name )
      throws
         DbException
   {
      lastException = null;
      String sql = "";

      PreparedStatement stmt = null;
      ResultSet rs = null;
      int keyId = -1;
      try {
         sql = strings[4] + name
               + "";
         // This statement, with the name bound as its only parameter, is the one that is executed.
         sql = strings[22] + "?"
               + "";
         stmt = connection.prepareStatement( sql );
         stmt.setString( 1, name );
         rs = stmt.executeQuery();
         if ( rs.next() )
            keyId = rs.getInt( strings[15] );
      }
      catch ( SQLException exception ) {
         logger.fatal( strings[173] + sql );
         lastException = exception;
         errorMessage = strings[147];
      }

      closeResultSet( rs );
      closeStatement( stmt );

      checkError();
      return keyId;
   }


   /**
    * Finds the lowest unused id in the table's range: each known table has a base, and the ids
    * from base + 1 to base + 999 are probed in order until a query returns no row. For example, in
    * the strings[90] range with 2001 and 2002 in use, the probe of 2003 returns no row and 2003 is
    * returned.
    */
   public int nextFreeId( String table )
      throws
         DbException
   {
      lastException = null;
      String sql = "";

      PreparedStatement stmt = null;
      ResultSet rs = null;
      int freeId = -1;
      try {
         // The table name is spliced into the text, and the statement carries one parameter, which
         // the loop sets to each candidate in turn.
         sql = strings[158] + table
               + "";
         stmt = connection.prepareStatement( sql );

         // Each table has its own id range
         int i;
         // The bases are 2000, 3000, 7000, 8000, 9000, 10000, 11000 and 21000, each followed by
         // 999 ids, so no two ranges overlap. An unrecognized table returns -1 before any query is
         // run.
         if ( table.equals( strings[178] ) )
            i = 3000;
         else if ( table.equals( strings[172] ) )
            i = 7000;
         else if ( table.equals( strings[146] ) )
            i = 10000;
         else if ( table.equals( strings[117] ) )
            i = 9000;
         else if ( table.equals( strings[90] ) )
            i = 2000;
         else if ( table.equals( strings[27] ) )
            i = 8000;
         else if ( table.equals( strings[143] ) )
            i = 11000;
         else if ( table.equals( strings[134] ) )
            i = 21000;
         else
            return freeId;

         // Stops at the first candidate with no row; if all 999 candidates have rows, freeId stays
         // -1.
         for ( int j = 1; j <= 999; j++ ) {
            int k = i + j;
            stmt.setInt( 1, k );
            rs = stmt.executeQuery();
            if ( !rs.next() ) {
               freeId = k;
               break;
            }
         }
      }
      catch ( SQLException exception ) {
         logger.fatal( strings[49] + sql );
         lastException = exception;
         errorMessage = strings[184];
      }

      closeResultSet( rs );
      closeStatement( stmt );

      checkError();
      return freeId;
   }


   /**
    * Rewrites the attributes of the device found by its old name and old port while keeping its
    * id. It refuses when that device does not exist or when a changed name and port pair already
    * belongs to a device, then updates each attribute by id and makes sure the name-level rows
    * exist for the new name.
    */
   public void updateDevice(
      String deviceOldName,
      String deviceNewName,
      String deviceType,
      int    oldDevicePort,
      int    newDevicePort,
      String deviceIP,
      String devicePassword,
      String deviceCommand,
      String deviceLocation,
      String deviceModel )
      throws
         DbException
   {
      String sql = "";
      PreparedStatement stmt = null;

      // Check if this device exists.
      int id = findIdByNameAndPort( deviceOldName, oldDevicePort );
      // findIdByNameAndPort returns -1 for a device that does not exist.
      if ( id < 0 )
         throw new DbException( strings[100] + newDevicePort + strings[5] );

      // The new name and port must not belong to another device.
      if ( ( !deviceOldName.equals( deviceNewName ) ) || ( oldDevicePort != newDevicePort ) ) {
         // Checked only when the name or the port changes, since otherwise this lookup would find
         // the device being updated.
         if ( findIdByNameAndPort( deviceNewName, newDevicePort ) > 0 )
            throw new DbException( strings[21]
                                  + newDevicePort + strings[186] );
      }

      // Cleared only after both lookups, which clear and check the shared error fields themselves.
      lastException = null;
      try {
         // Values are bound and the id and port are spliced in; the statements differ only in the
         // closing piece that follows the id.
         sql = strings[106] + "?"
               + strings[160] + id
               + strings[126];
         stmt = connection.prepareStatement( sql );
         stmt.setString( 1, deviceNewName );
         stmt.executeUpdate();

         sql = strings[140] + newDevicePort
               + strings[187] + id
               + strings[85];
         stmt = connection.prepareStatement( sql );
         stmt.executeUpdate();

         sql = strings[140] + "?"
               + strings[187] + id
               + strings[124];
         stmt = connection.prepareStatement( sql );
         stmt.setString( 1, deviceIP );
         stmt.executeUpdate();

         sql = strings[140] + "?"
               + strings[187] + id
               + strings[174];
         stmt = connection.prepareStatement( sql );
         stmt.setString( 1, devicePassword );
         stmt.executeUpdate();

         sql = strings[140] + "?"
               + strings[187] + id
               + strings[153];
         stmt = connection.prepareStatement( sql );
         stmt.setString( 1, deviceCommand );
         stmt.executeUpdate();

         sql = strings[140] + "?"
               + strings[187] + id
               + strings[110];
         stmt = connection.prepareStatement( sql );
         stmt.setString( 1, deviceLocation );
         stmt.executeUpdate();

         sql = strings[140] + "?"
               + strings[187] + id
               + strings[39];
         stmt = connection.prepareStatement( sql );
         stmt.setString( 1, deviceModel );

         stmt.executeUpdate();

         // For types strings[130] and strings[175], the model is also written to the companion row
         // at id + 3000; for id 3004 that is row 6004.
         if ( deviceType.equals( strings[130] ) || deviceType.equals( strings[175] ) ) {
            sql = strings[140] + "?" + strings[187] + ( id + 3000 ) + strings[28];
            stmt = connection.prepareStatement( sql );
            stmt.setString( 1, deviceModel );
            stmt.executeUpdate();
         }

         // This creates the new name's strings[31] row on first use, as insertDevice does but with
         // different text pieces; the old name's rows are not touched.
         if ( findPortId( deviceNewName, strings[31] ) < 0 ) {
            int portId = nextFreeId( strings[31] );
            if ( portId < 0 )
               throw new DbException( strings[119] );

            sql = strings[16] + portId
                  + strings[51]
                  + "?"
                  + strings[163];
            stmt = connection.prepareStatement( sql );
            stmt.setString( 1, deviceNewName );
            stmt.executeUpdate();

            sql = strings[45] + portId
                  + strings[41];
            stmt = connection.prepareStatement( sql );
            stmt.executeUpdate();

            sql = strings[45] + portId
                  + strings[7] + portId
                  + strings[164];
            stmt = connection.prepareStatement( sql );
            stmt.executeUpdate();

            sql = strings[45] + portId + strings[98];
            stmt = connection.prepareStatement( sql );
            stmt.executeUpdate();
         }

         // A new name equal to strings[108] skips the final statement, as in insertDevice.
         if ( deviceNewName.equals( strings[108] ) )
            ;
         else {
            // Like the last step of insertDevice but built from different pieces: the new name is
            // bound and the numbers 101 to 104 are embedded in the text.
            sql = strings[9] + "?"
                  + strings[89] + 101
                  + strings[0] + 102
                  + strings[131] + 103
                  + strings[131] + 104
                  + "";
            stmt = connection.prepareStatement( sql );
            stmt.setString( 1, deviceNewName );
            stmt.executeUpdate();
         }
      }
      catch ( SQLException exception ) {
         logger.fatal( strings[55] + sql );
         lastException = exception;
         errorMessage = strings[176];
      }

      closeStatement( stmt );

      checkError();
   }

   /**
    * Deletes the device row set found by name and port, and its companion rows at id + 3000 for
    * type strings[130]. For names other than strings[111], it also deletes the name's strings[31]
    * row and its key row.
    */
   public void removeDevice(
             String deviceName,
             String deviceType,
             int devicePort )
             throws
                DbException {
      lastException = null;
      String sql = "";

      PreparedStatement stmt = null;

      // Looked up before the try, so a failed lookup raises a DbException before anything is
      // deleted.
      int id = findIdByNameAndPort( deviceName, devicePort );
      try {
        sql = strings[70] + id;
        stmt = connection.prepareStatement( sql );
        stmt.executeUpdate();

        if ( deviceType.equals( strings[130] ) ) {
          sql = strings[91] + ( id + 3000 );
          stmt = connection.prepareStatement( sql );
          stmt.executeUpdate();
        }

        if ( !deviceName.equals( strings[111] ) ) {
          int portId = findPortId( deviceName, strings[31] );
          // Both name-level lookups return -1 when nothing is found, so a delete runs only for a
          // positive id.
          if ( portId > 0 ) {
            sql = strings[118] + portId;
            stmt = connection.prepareStatement( sql );
            stmt.executeUpdate();
          }

          int nameId = findIdByKey( deviceName );
          // Both name-level deletes use the same leading piece, strings[118], and differ only in
          // the id appended to it.
          if ( nameId > 0 ) {
            sql = strings[118] + nameId;
            stmt = connection.prepareStatement( sql );
            stmt.executeUpdate();
          }
        }
      }
      catch ( SQLException exception ) {
        logger.fatal( strings[62] + sql );
        lastException = exception;
        errorMessage = strings[65];
      }

      closeStatement(stmt);

      checkError();
   }

   /**
    * Returns one ConfigEntry per row for the filter, sort column and direction that the caller
    * passes, or an empty list when no row matches. All three are spliced into the SQL text as
    * given, so each must be a valid SQL fragment for its position.
    */
   public ArrayList listDevices(
             String where,
             String order,
             String direction )
             throws
                DbException {
      String sql = "";

      PreparedStatement stmt = null;
      ResultSet rs = null;

      lastException = null;
      ArrayList deviceList = new ArrayList();

      try {
        sql = strings[83] + where
              + strings[171] + order
              + " " + direction;
        // The cursor is forward-only and read-only, and DbConfig.fetchSize sets how many rows each
        // fetch brings back.
        stmt = connection.prepareStatement( sql,
            ResultSet.TYPE_FORWARD_ONLY,
            ResultSet.CONCUR_READ_ONLY );
        stmt.setFetchSize( DbConfig.fetchSize );
        rs = stmt.executeQuery();
        while ( rs.next() ) {
              String deviceId = rs.getString( strings[43] );
              // The port is read as text and parsed below; a non-numeric value raises
              // NumberFormatException, which the SQLException handler does not catch.
              String devicePort = rs.getString( strings[30] );
              String deviceLocation = rs.getString( strings[122] );
              String deviceUsername = rs.getString( strings[142] );
              String deviceType = rs.getString( strings[189] );
              String deviceModel = rs.getString( strings[155] );
              String deviceComment = rs.getString( strings[29] );
              // Unlike findDevice, the entry's name comes from the row itself.
              String entryName = rs.getString( strings[47] );
              ConfigEntry entry = new ConfigEntry(
                  entryName,
                  deviceId,
                  Integer.parseInt( devicePort ),
                  deviceType,
                  deviceModel,
                  deviceLocation,
                  deviceUsername,
                  deviceComment );
              deviceList.add( entry );
        }
      }
      catch ( SQLException exception ) {
        logger.fatal( strings[69] + sql );
        lastException = exception;
        errorMessage = strings[19];
      }

      closeResultSet( rs );
      closeStatement( stmt );

      checkError();
      return deviceList;
   }


   /**
    * Returns the value of column strings[166] for every row of a fixed query, in row order, with
    * empty values replaced by strings[108].
    */
   public ArrayList listNames()
      throws
         DbException
   {
      lastException = null;
      String sql = "";

      PreparedStatement stmt = null;
      ResultSet rs = null;
      ArrayList nameList = new ArrayList();
      try {
         sql = strings[23];
         stmt = connection.prepareStatement( sql );
         rs = stmt.executeQuery();
         do {
            // The loop ends when rs.next() returns false.
            if ( !rs.next() )
               break;
            String username = rs.getString( strings[166] );
            if ( username.equals( "" ) )
               username = strings[108];
            nameList.add( username );
         } while ( true );
      }
      catch ( SQLException exception ) {
         logger.fatal( strings[2] + sql );
         lastException = exception;
         errorMessage = strings[44];
      }

      closeResultSet( rs );
      closeStatement( stmt );

      checkError();
      return nameList;
   }



   /**
    * Writes one fixed block of lines per row of a query into the file named portLicense followed
    * by strings[144]. samplingRate and portType are spliced into the query text.
    */
   public void exportConfig(
      String portLicense,
      String portType,
      String samplingRate )
      throws
         DbException,
         IOException {
      lastException = null;
      String sql = "";

      PreparedStatement stmt = null;
      ResultSet rs = null;

      // The file is created or truncated before the query runs, so a failed query still leaves a
      // file that holds only the trailing blank line.
      File devicefile = new File(portLicense + strings[144]);
        FileOutputStream fos = new FileOutputStream(devicefile);
        PrintStream ps = new PrintStream(fos);

      // adminId numbers the blocks from 1, and the same number is written on the second line and
      // near the end of each block; for three rows the blocks get 1, 2 and 3.
      int adminId = 1;
      try {
        sql = strings[66] + samplingRate
              + strings[156] + portType
              + strings[61];
        stmt = connection.prepareStatement( sql );
        rs = stmt.executeQuery();
        while ( rs.next() ) {
              String deviceName = rs.getString( strings[53] );
              String deviceId = rs.getString( strings[15] );
              String deviceType = rs.getString( strings[129] );
              String deviceModel = rs.getString( strings[88] );
              {
                ps.println( strings[148] );

                ps.println( strings[20] + adminId + "" );
                ps.println( strings[109] + deviceType );

                ps.println( strings[40] + deviceName );

                // An empty model selects one fixed line and any other model selects the other; the
                // model text itself is never written.
                if ( deviceModel.equals( "" ) )
                  ps.println( strings[180] );
                else
                  ps.println( strings[159] );
                ps.println( strings[81] );

                // The row's id is written on two lines of the block.
                ps.println( strings[13] + deviceId );
                ps.println( strings[92] + deviceId );
                ps.println( strings[77] );
                ps.println( strings[73] );
                ps.println( strings[113] );
                ps.println( strings[87] );
                ps.println( strings[42] + adminId + "" );
                ps.println( strings[74] );
                adminId++;
              }
        }
      } catch ( SQLException exception ) {
        logger.fatal( strings[80] + sql );
        lastException = exception;
        errorMessage = strings[190];
      }

      closeResultSet( rs );
      closeStatement( stmt );
      // The closing blank line and the close run whether or not the query succeeded, and
      // checkError comes after them so the file is closed even when a DbException follows.
      ps.println( "" );
      ps.close();

      checkError();
   }


   public ArrayList listValues( String where, String order, String direction )
             throws DbException {
      lastException = null;
      String sql = "";

      PreparedStatement stmt = null;
      ResultSet rs = null;

      ArrayList valueList = new ArrayList();
      try {
        // Returns the value of column strings[86] for every row matching the caller's filter, sort
        // column and direction, all three spliced into the SQL text. Unlike listDevices, no fetch
        // size is set.
        sql = strings[54] + where
              + strings[33] + order
              + " " + direction;
        stmt = connection.prepareStatement( sql,
            ResultSet.TYPE_FORWARD_ONLY,
            ResultSet.CONCUR_READ_ONLY );
        rs = stmt.executeQuery();
        while ( rs.next() ) {
              valueList.add( rs.getString( strings[86] ) );
        }
      }
      catch ( SQLException exception ) {
        logger.fatal( strings[1] + sql );
        lastException = exception;
        errorMessage = strings[157];
      }

      closeResultSet(rs);
      closeStatement(stmt);

      checkError();
      return valueList;
   }


///////////////////////////////////////////////////
/////////////////////////////////////////////////////
///////////
///////////   Error processing
///////////
/////////////////////////////////////////////////////
///////////////////////////////////////////////////


  private void checkError()
          throws DbException {
        // Turns a recorded failure into a DbException that carries errorMessage and the
        // SQLException as its cause, and does nothing when the call succeeded. Callers run it
        // last, after closing their result set and statement.
        if (lastException != null) {
            throw new DbException( errorMessage, lastException );
        }
    }


    /**
     * Closes the statement and ignores null. A failure here is recorded only when no earlier error
     * exists, so the first failure's message is the one reported.
     */
    private void closeStatement( PreparedStatement stmt ) {
        try {
            if ( stmt != null ) {
                stmt.close();
            }
        }
        catch ( SQLException exception ) {
            if ( lastException == null ) {
                lastException = exception;
                errorMessage = strings[133];
            }
        }
    }


 /**
  * Closes the result set in the same way as closeStatement, keeping any earlier failure in
  * preference to a close failure.
  */
 private void closeResultSet( ResultSet rs ) {
        try {
            if ( rs != null ) {
                rs.close();
            }
        }
        catch ( SQLException exception ) {
            if ( lastException == null ) {
                lastException = exception;
                errorMessage = strings[14];
            }
        }
    }

    /**
     * Returns the segment's chars for decode; a segment shorter than two chars also has its first
     * char XORed with 126.
     */
    private static char[] toChars(String s) {
        char[] data = s.toCharArray();
        if (data.length < 2)
          data[0] ^= 126;
        return data;
    }
    /**
     * XORs each char with k combined with a key chosen by position modulo 7, so the pattern
     * repeats every seven chars, and returns the interned result. For example, the char at index 8
     * uses the index-1 key 69, so with k = 31 it is XORed with 31 ^ 69, which is 90.
     */
    private static String decode(int k, char[] data) {
        int size = data.length;
        for (int i = 0; i < size; i++) {
            char c = data[i];
            int j;
            // Positions 0 to 5 modulo 7 have their own keys, and position 6 falls to the default
            // key of 126.
            switch (i % 7) {
                default:
                    j = 126;
                    break;
                case 0: // '\0'
                    j = 102;
                    break;
                case 1: // '\001'
                    j = 69;
                    break;
                case 2: // '\002'
                    j = 86;
                    break;
                case 3: // '\003'
                    j = 66;
                    break;
                case 4: // '\004'
                    j = 121;
                    break;
                case 5: // '\005'
                    j = 32;
                    break;
            }
            // The result is stored back into the same array, which then becomes the new string.
            data[i] = (char) (c ^ (k ^ j));
        }

        // Interned, so equal table entries share one String instance.
        return (new String(data)).intern();
    }
}
