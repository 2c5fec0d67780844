package com.quadetro.digitoll.configuration;

import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.RangeValidator;

/* -->
  Description:
    Validates requests received from the search table page, carries out
    the requested record changes and runs the search query. All methods
    of this class are static.
<-- */

public class SearchRequestValidator
{
   private static Logger logger;

// Shared string constants, decoded when the class is loaded.
   private static final String[] stringTable;

   static
   {
      String[] strings = new String[94];
      int count = 0;

// The first packed block is decoded with key 61. Each chunk is followed
// by the length of the next one.
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\t';
      int pos = -1;

      do
      {
         pos++;
         strings[count++] = decodeString( 61,
            xorChars( packed.substring( pos, pos + chunkLength ) ) );
         pos += chunkLength;
         if ( pos < packedLength )
         {
            chunkLength = packed.charAt( pos );
         }
      }
      while ( pos < packedLength );

// The second packed block is decoded with key 30.
      packed = "";
      packedLength = "".length();
      chunkLength = '\u000b';
      pos = -1;

      do
      {
         pos++;
         strings[count++] = decodeString( 30,
            xorChars( packed.substring( pos, pos + chunkLength ) ) );
         pos += chunkLength;
         if ( pos < packedLength )
         {
            chunkLength = packed.charAt( pos );
         }
      }
      while ( pos < packedLength );

      stringTable = strings;
      logger = LogManager.getLogger( SearchRequestValidator.class.getName() );
   }

/* -->
  Name:        validateRequest()
  Parmeters:   request - Request object containing search criteria,
                         pagination parameters and record values.
  Returns:     boolean true on success, false on error
  Description:
    Validates the request parameters, performs a requested insert,
    update or status change, runs the search query and sets the values
    needed by the search table page into request attributes.
    Validation errors are handled by storing a diagnostic message in
    an ActionErrors or ActionMessages object and storing that object
    into a request attribute prior to returning boolean false.
<-- */

   public static boolean validateRequest( ServletRequest request )
   {

// Acquire a localized messages instance.
      ActionMessages messages = new ActionMessages();

// Declare the values that are assembled from the queryDate parameter.
      String queryDate   = "";
      String idOp        = "";
      String idFrom      = ""; 
      String idTo        = "";
      String configClass = "";

      String queryExpr = stringTable[83];
      String queryFields = "";
      String configName  = "";
      String queryBlock = "";
      String queryAction = "";
      String configValue = "";
      String idList = "";
      String orderBy = "";
      String sortOrder = "";
      String offset = "";

// The queryDate parameter holds four values that are split apart here.
      queryDate = request.getParameter( stringTable[37] );

      if ( queryDate != null && !queryDate.equals( "" ) )
      {
         String[] dateFields = queryDate.split( "", 4 );

         if ( dateFields.length >= 4 )
         {
            idOp        = dateFields[0].trim();
            idFrom      = dateFields[1].trim();
            idTo        = dateFields[2].trim();
            configClass = dateFields[3].trim();
         }
      }

// Retrieve the query parameters specified when the form for this page
// was submitted. Missing values default to empty strings.
      queryExpr = request.getParameter( stringTable[15] );
      if ( queryExpr == null )
      {
         queryExpr = "";
      }
      queryFields = request.getParameter( stringTable[81] );
      if ( queryFields == null )
      {
         queryFields = "";
      }
      configName = request.getParameter( stringTable[34] );
      if ( configName == null )
      {
         configName = "";
      }
      queryBlock = request.getParameter( stringTable[90] );
      if ( queryBlock == null )
      {
         queryBlock = "";
      }
      queryAction = request.getParameter( stringTable[9] );
      if ( queryAction == null )
      {
         queryAction = "";
      }
      configValue = request.getParameter( stringTable[55] );
      if ( configValue == null )
      {
         configValue = "";
      }
      idList = request.getParameter( stringTable[89] );
      if ( idList == null )
      {
         idList = "";
      }

// The following parameters fall back to default values when they are
// missing or empty.
      orderBy = request.getParameter( stringTable[21] );

      if ( orderBy == null || orderBy.equals( "" ) )
      {
         orderBy = stringTable[37];
      }

      sortOrder = request.getParameter( stringTable[35] );

      if ( sortOrder == null || sortOrder.equals( "" ) )
      {
         sortOrder = stringTable[30];
      }

      offset = request.getParameter( stringTable[77] );

      if ( offset == null || offset.equals( "" ) )
      {
         offset = "";
      }

      String pageSize = request.getParameter( stringTable[48] );

      if ( pageSize == null || pageSize.equals( "" ) )
      {
         pageSize = stringTable[45];
      }

      String action = request.getParameter( stringTable[65] );

      if ( action == null || action.equals( "" ) )
      {
         action = stringTable[1];
      }

      String mode = request.getParameter( stringTable[31] );

      if ( mode == null || mode.equals( "" ) )
      {
         mode = stringTable[17];
      }

// Validate the request and carry out the record change it asks for.
      if ( mode.equals( stringTable[52] ) )
      {

// Note that the range validator returns an empty string to indicate
// no error.
         String errorMessage = "";

         errorMessage = RangeValidator.checkRange( offset, 0, Integer.MAX_VALUE );
         if ( !errorMessage.equals( "" ) )
         {
            messages.add( stringTable[50], new ActionMessage(
               stringTable[78] ) );
            request.setAttribute( stringTable[28], messages );

            return false;
         }

         errorMessage = RangeValidator.checkRange( pageSize, 0, 9999 );
         if ( !errorMessage.equals( "" ) )
         {
            messages.add( stringTable[59], new ActionMessage(
               stringTable[82] ) );

            request.setAttribute( stringTable[28], messages );
            return false;
         }

// Each of the numeric parts of queryDate must be within bounds.
         if ( !RangeValidator.checkRange( idFrom, 0, Integer.MAX_VALUE ).equals( "" ) ||
            !RangeValidator.checkRange( idTo, 0, Integer.MAX_VALUE ).equals( "" ) ||
            !RangeValidator.checkRange( configClass, 0, Integer.MAX_VALUE ).equals( "" ) )
         {
            messages.add( stringTable[37],
               new ActionMessage( stringTable[42] ) );

            request.setAttribute( stringTable[28], messages );
            return false;
         }

// These sub-actions require a value without quote characters.
         if ( action.equals( stringTable[12] ) ||
            action.equals( stringTable[86] ) )
         {
            if ( configName.equals( "" ) )
            {
               messages.add( stringTable[58], new ActionMessage(
                  stringTable[63] ) );

               request.setAttribute( stringTable[28], messages );
               return false;
            }

            if ( ( configName.indexOf( '"' ) ) >= 0 ||
               ( configName.indexOf( '\'' ) ) >= 0 )
            {
               messages.add( stringTable[58],
                  new ActionMessage( stringTable[72] ) );

               request.setAttribute( stringTable[28], messages );
               return false;
            }

            if ( ( configValue.indexOf( '"' ) ) >= 0 ||
               ( configValue.indexOf( '\'' ) ) >= 0 )
            {
               messages.add( stringTable[16],
                  new ActionMessage( stringTable[68] ) );

               request.setAttribute( stringTable[28], messages );
               return false;
            }
         }

// Insert a new record and append its options to idList.
         if ( action.equals( stringTable[11] ) )
         {
            if ( ! insertRecord( request, configClass, configName, configValue ) )
            {
               return false;
            }

            ConfigOptions configOptions = loadRecordOptions( request, configName );

            if ( configOptions == null )
            {
               return false;
            }

            if ( idList.equals( "" ) )
            {
               idList = "" + configOptions.id;
            }
            else
            {
               idList = idList + "" + configOptions.id;
            }

// Clear the values that were applied so they are cleared from the form.
            configClass = "";
            configName = "";
            configValue = "";
         }

// Update an existing record.
         else if ( action.equals( stringTable[13] ) )
         {
            if ( ! updateRecord( request, configClass, configName, configValue ) )
            {
               return false;
            }

            if ( Integer.parseInt( configClass ) == 1 )
            {
               if ( !RequestUtil.applyParameter( request,
                  stringTable[80], configValue ) )
               {
                  return false;
               }
            }
         }

// Change the status of a record. Records with class number 1 or lower
// may not be changed this way.
         else if ( action.equals( stringTable[91] ) )
         {
            if ( Integer.parseInt( configClass ) > 1 )
            {
               if ( ! updateStatus( request, configClass, configName ) )
               {
                  return false;
               }

               configClass = "";
               configName = "";
               configValue = "";
            }
            else
            {
               logger.fatal( stringTable[73] +
                  configClass + stringTable[84] );
               messages.add( stringTable[69],
                  new ActionMessage( stringTable[75] ) );

               request.setAttribute( stringTable[28], messages );
               return false;
            }
         }
      }

// Build a WHERE clause from the query criteria specified in the user
// request.
      String queryString = buildWhereClause( idList, idOp, idFrom,
         idTo, queryExpr, queryFields, configName, queryBlock, queryAction,
         configValue );

// Query the database of record.
      ArrayList<ConfigOptions> queryResults =
         searchRecords( request, queryString, orderBy,
            sortOrder, offset, pageSize );

      if ( queryResults == null )
      {
            return false;
      }

// Set the query results into a request attribute where they can be
// displayed by the appropriate JSP page.
      request.setAttribute( stringTable[67], queryResults );

// Count the records matching the WHERE clause.
      int rowCount = countRecords( request, queryString );

      request.setAttribute( stringTable[47], rowCount + "" );

// Set the request values needed to render the search table page.
      request.setAttribute( stringTable[88], idOp            );
      request.setAttribute( stringTable[53], idFrom          );
      request.setAttribute( stringTable[92], idTo            );
      request.setAttribute( stringTable[70], configClass     );
      request.setAttribute( stringTable[46], queryExpr       );
      request.setAttribute( stringTable[93], queryFields     );
      request.setAttribute( stringTable[24], configName      );
      request.setAttribute( stringTable[18], queryBlock      );
      request.setAttribute( stringTable[22], queryAction     );
      request.setAttribute( stringTable[19], configValue     );
      request.setAttribute( stringTable[50], offset          );
      request.setAttribute( stringTable[56], pageSize        );
      request.setAttribute( stringTable[33], idList          );
      request.setAttribute( stringTable[66], orderBy         );
      request.setAttribute( stringTable[14], sortOrder       );
      request.setAttribute( stringTable[87], action          );
      request.setAttribute( stringTable[32], mode            );

// Indicate success.
      return true;
   }

/* -->
  Name:        loadRecordOptions()
  Parmeters:   request   - Request object holding the database connection.
               paramName - Name of the parameter record to load.
  Returns:     ConfigOptions, or null on error
  Description: Returns the configuration options associated with a
               parameter record in the database of record.
<-- */

   public static ConfigOptions loadRecordOptions( ServletRequest request, String paramName )
   {
      ActionMessages messages = new ActionMessages();
      ActionErrors errors = new ActionErrors();

      try
      {
         ParameterRepository parameterRepository = new ParameterRepository();
         Connection connection = (Connection) request.getAttribute( stringTable[39] );

         if ( connection == null )
         {
            logger.fatal( stringTable[64] );
            messages.add(stringTable[20], new ActionMessage(stringTable[10]));
            request.setAttribute(stringTable[28], messages);
            return null;
         }

         parameterRepository.setConnection( connection );

         ConfigOptions configOptions = parameterRepository.findParameterByName( paramName );

         if ( configOptions == null )
         {
// Report that the record could not be loaded.
            errors.add( stringTable[69], new ActionMessage(
               stringTable[23], paramName ) );

// Save error messages in the request object.
            request.setAttribute( stringTable[28], errors );
         }

         return configOptions;
      }
      catch( DbException x )
      {
         String errorMessage = stringTable[71];
         logger.fatal( errorMessage, x );

         messages.add( stringTable[69], new ActionMessage(
            stringTable[3] ) );

         request.setAttribute( stringTable[28], messages );
         return null;
      }
   }

/* -->
  Name:        insertRecord()
  Parmeters:   request     - Request object holding the database connection
                             and the expected update count.
               configClass - Class number of the record.
               configName  - Name of the parameter.
               configValue - Value of the parameter.
  Returns:     boolean value true on success, false on error
  Description:
    Inserts a new parameter record into the database of record.
<-- */

   public static boolean insertRecord( ServletRequest request,
      String configClass, String configName, String configValue )
   {

// Acquire a localized messages instance.
      ActionMessages messages = new ActionMessages();
      ActionErrors   errors   = new ActionErrors();

      String expectedUpdatesString = (String) request.getAttribute( stringTable[25] );

      if ( expectedUpdatesString == null || expectedUpdatesString.equals( "" ) )
      {
         expectedUpdatesString = "";
      }

// Attempt the insert. Catch and log any database or number format error.
      try
      {
         int expectedUpdates = Integer.parseInt( expectedUpdatesString );
         int configurationClassNumber = Integer.parseInt( configClass );

         ParameterRepository parameterRepository = new ParameterRepository();
         Connection connection = (Connection) request.getAttribute( stringTable[60] );

         if ( connection == null )
         {
            logger.fatal( stringTable[41] );
            messages.add( stringTable[8], new ActionMessage(
               stringTable[40] ) );

            request.setAttribute( stringTable[85], messages );
            return false;
         }

         parameterRepository.setConnection( connection );
         parameterRepository.setExpectedUpdates( expectedUpdates );
         parameterRepository.addParameter( configurationClassNumber,
            configName, configValue );

// Indicate success.
         return true;
      }
      catch ( DbException x )
      {
         String errorMessage = stringTable[61];

         logger.fatal( errorMessage, x );

// Report the parameter that could not be inserted.
         errors.add( stringTable[79],
            new ActionMessage( stringTable[76], configName ) );

// Save error messages in the request object.
         request.setAttribute( stringTable[28], errors );

         return false;
      }
      catch ( NumberFormatException x )
      {
         String errorMessage = stringTable[74];

// Log this event.
         logger.fatal( errorMessage, x );

         messages.add( stringTable[37], new ActionMessage(
            stringTable[57] ) );

// Save error messages in the request object.
         request.setAttribute( stringTable[28], messages );

         return false;
      }
   }

/* -->
  Name:        updateRecord()
  Parmeters:   request     - Request object holding the database connection
                             and the expected update count.
               configClass - Class number of the record.
               configName  - Name of the parameter.
               configValue - Value of the parameter.
  Returns:     boolean value true on success, false on error
  Description:
    Updates a parameter record in the database of record.
<-- */

   public static boolean updateRecord( ServletRequest request,
      String configClass, String configName, String configValue )
   {

// Acquire a localized messages instance.
      ActionMessages messages = new ActionMessages();

      String expectedUpdatesString = (String) request.getAttribute( stringTable[6] );

      if ( expectedUpdatesString == null || expectedUpdatesString.equals( "" ) )
      {
         expectedUpdatesString = "";
      }

// Attempt a record update. Catch and log any database or number format
// error.
      try
      {
         int expectedUpdates = Integer.parseInt( expectedUpdatesString );
         int configurationClassNumber = Integer.parseInt( configClass );

         ParameterRepository parameterRepository = new ParameterRepository();
         Connection connection = (Connection) request.getAttribute( stringTable[39] );

         if ( connection == null )
         {
            logger.fatal( stringTable[64] );
            messages.add(stringTable[20], new ActionMessage(stringTable[10]));
            request.setAttribute(stringTable[28], messages);
            return false;
         }

         parameterRepository.setConnection( connection );
         parameterRepository.setExpectedUpdates( expectedUpdates );
         parameterRepository.updateParameter( configurationClassNumber,
            configName, configValue );

         return true;
      }
      catch ( DbException x )
      {
         String errorMessage = stringTable[38];

// Log this event.
         logger.fatal( errorMessage, x );

         messages.add( stringTable[69], new ActionMessage(
            stringTable[51] ) );

// Save error messages in the request object.
         request.setAttribute( stringTable[28], messages );

         return false;
      }
      catch ( NumberFormatException x )
      {
         String errorMessage = stringTable[4];

// Log this event.
         logger.fatal( errorMessage, x );

         messages.add( stringTable[37], new ActionMessage(
            stringTable[42] ) );

// Save error messages in the request object.
         request.setAttribute( stringTable[28], messages );

         return false;
      }
   }

/* -->
  Name:        updateStatus()
  Parmeters:   request       - Request object holding the database
                               connection and the expected update count.
               queueIdString - Numeric key of the record.
               statusString  - Value passed to the repository.
  Returns:     boolean value true on success, false on error
  Description:
    Passes the record key and value to the repository for the record
    change.
<-- */

   public static boolean updateStatus( ServletRequest request,
      String queueIdString, String statusString )
   {

// Acquire a localized messages instance.
      ActionMessages messages = new ActionMessages();

// Retrieve the number of expected updates from the request object.
      String expectedUpdatesString = (String) request.getAttribute( stringTable[6] );

      if ( expectedUpdatesString == null || expectedUpdatesString.equals( "" ) )
      {
         expectedUpdatesString = "";
      }

// Attempt the change. Catch and log any database or number format
// error.
      try
      {
         int expectedUpdates = Integer.parseInt( expectedUpdatesString );
         int messageId = Integer.parseInt( queueIdString.trim() );

         ParameterRepository parameterRepository = new ParameterRepository();
         Connection connection = (Connection) request.getAttribute( stringTable[39] );

         if ( connection == null )
         {
            logger.fatal( stringTable[64] );
            messages.add(stringTable[20], new ActionMessage(stringTable[10]));
            request.setAttribute(stringTable[28], messages);
            return false;
         }

         parameterRepository.setConnection( connection );
         parameterRepository.setExpectedUpdates( expectedUpdates );
         parameterRepository.deleteParameter( messageId, statusString );

         return true;
      }
      catch ( DbException x )
      {

         String errorMessage = stringTable[2];

// Log this event.
         logger.fatal( errorMessage, x );

         messages.add( stringTable[69], new ActionMessage(
            stringTable[3] ) );

// Save error messages in the request object.
         request.setAttribute( stringTable[28], messages );

         return false;
      }
      catch ( NumberFormatException x )
      {
         String errorMessage = stringTable[29];

// Log this event.
         logger.fatal( errorMessage, x );

         messages.add( stringTable[37], new ActionMessage(
            stringTable[42] ) );

// Save error messages in the request object.
         request.setAttribute( stringTable[28], messages );

         return false;
      }
   }

/* -->
  Name:        buildWhereClause()
  Parmeters:   queryList - Value whose parts are joined into the clause.
               three groups of criterion and two arguments each, passed
               to the routine formatter.
  Returns:     String
  Description:
    Returns a WHERE clause in the form of a string built from the query
    parameters extracted from the search table request. Empty values are
    ignored.
<-- */

   public static String buildWhereClause( String queryList,
      String dateCriterion, String dateArg1, String dateArg2,
      String exprCriterion, String exprArg1, String exprArg2,
      String exclCriterion, String exclArg1, String exclArg2 )
   {

// Acquire a localized messages instance.
      ActionMessages messages = new ActionMessages();

      String whereClause = stringTable[43];

// No WHERE clause is synthesized if no query criteria are specified.
      if ( queryList.equals( "" ) &&
           dateCriterion.equals( "" ) &&
           exprCriterion.equals( "" ) &&
           exclCriterion.equals( "" ) )
      {
         return whereClause;
      }

      whereClause = "";
      String tempString = "";
      String searchedCase = "";

// Join the parts of the list value that are whole numbers.
      if ( !queryList.equals( "" ) )
      {
         String[] tempArray = queryList.split( "" );

         for ( int ii = 0; ii < tempArray.length; ++ii )
         {
            if ( !RangeValidator.checkRange( tempArray[ii], 0, Integer.MAX_VALUE ).equals( "" ) )
            {
               continue;
            }
            if ( tempString.equals( "" ) )
            {
               tempString = stringTable[49] + tempArray[ii];
            }
            else
            {
               tempString = tempString + stringTable[36] + tempArray[ii];
            }
         }

         tempString = "" + tempString + "";
      }

      if ( !dateCriterion.equals( "" ) )
      {
         String timeExpr = RoutineFormatter.buildCondition( stringTable[26],
            dateCriterion, dateArg1, dateArg2 );
         searchedCase = "" + timeExpr + "";

         if ( whereClause.equals( "" ) )
         {
            whereClause = searchedCase;
         }
         else
         {
            whereClause = whereClause + stringTable[54] + searchedCase;
         }
      }

      if ( !exprCriterion.equals( "" ) )
      {
         String exprString = RoutineFormatter.buildCondition( stringTable[0],
            exprCriterion, exprArg1, exprArg2 );
         searchedCase = "" + exprString + "";

         if ( whereClause.equals( "" ) )
         {
            whereClause = searchedCase;
         }
         else
         {
            whereClause = whereClause + stringTable[5] + searchedCase;
         }
      }

      if ( !exclCriterion.equals( "" ) )
      {
         String exclString = RoutineFormatter.buildCondition( stringTable[44],
            exclCriterion, exclArg1, exclArg2 );
         searchedCase = "" + exclString + "";

         if ( whereClause.equals( "" ) )
         {
           whereClause = searchedCase;
         }
         else
         {
           whereClause = whereClause + stringTable[5] + searchedCase;
         }
      }

      if ( tempString.equals( "" ) )
      {
         return whereClause;
      }

// Combine the joined list with the criteria.
      if ( whereClause.equals( "" ) )
      {
         whereClause = tempString;
      }
      else
      {
         whereClause = tempString + stringTable[27] + whereClause + "";
      }
      return whereClause;
   }

/* -->
  Name:        searchRecords()
  Parmeters:   request - Request object holding the database connection.
               whereClause and further query values; the last two are
               parsed as integers.
  Returns:     ArrayList of ConfigOptions, or null on error
<-- */

   public static ArrayList<ConfigOptions> searchRecords( 
      ServletRequest request,
      String   whereClause,
      String   orderBy,
      String   sortOrder,
      String   offset,
      String   pageSize )
   {

// Acquire a localized messages instance.
      ActionMessages messages = new ActionMessages();

      Connection connection = null;
      ArrayList<ConfigOptions> queryResults = null;

// Populate the query result. Catch and log any database error.
      try
      {
         ParameterRepository repository = new ParameterRepository();
         connection = (Connection) request.getAttribute( stringTable[39] );

// The query cannot be executed without a database connection.
         if ( connection == null )
         {
            logger.fatal( stringTable[64] );

            messages.add(stringTable[20], new ActionMessage(stringTable[10]));

            request.setAttribute( stringTable[28], messages );
            return null;
         }

// If a connection is successfully obtained, complete repository object setup and execute the query.
         repository.setConnection( connection );

         queryResults = repository.queryParameters( whereClause, 
            orderBy, sortOrder, Integer.parseInt( offset ), 
            Integer.parseInt( pageSize ) );

         return queryResults;
      }
      catch ( DbException x )
      {
         String errorMessage = stringTable[62];

// Log this event.
         logger.fatal( errorMessage, x );

         messages.add( stringTable[69], new ActionMessage(
            stringTable[3] ) );

// Save error messages in the request object.
         request.setAttribute( stringTable[28], messages );
         return null;
      }
   }

/* -->
  Name:        countRecords()
  Parmeters:   request     - Request object holding the database connection.
               whereClause - Selection criteria of the query.
  Returns:     int - the number of records matching the WHERE clause,
                     or 0 on error.
<-- */

   public static int countRecords( ServletRequest request,
      String   whereClause )
   {
      ActionMessages messages = new ActionMessages();

      Connection connection = null;
      int tally = 0;

// Populate the query result. Catch and log any database error.
      try
      {
         ParameterRepository parameterRepository2 = new ParameterRepository();
         connection = (Connection) request.getAttribute( stringTable[39] );

// The query cannot be executed without a database connection.
         if ( connection == null )
         {
            logger.fatal( stringTable[64] );
            messages.add( stringTable[20], new ActionMessage(stringTable[10]));
            request.setAttribute(stringTable[28], messages);
            return 0;
         }

// If a connection is successfully obtained, complete repository
// object setup and execute the query.
         parameterRepository2.setConnection( connection );

         tally = parameterRepository2.countParameters( whereClause );
         return tally;
      }
      catch ( DbException x )
      {
         String errorMessage = stringTable[7];

// Log this event.
         logger.fatal( errorMessage, x );
         messages.add( stringTable[69], new ActionMessage( stringTable[3] ) );

// Save error messages in the request object.
         request.setAttribute( stringTable[28], messages );
         return 0;
      }
   }

   private static char[] xorChars(String str) {

      char[] xorChars = str.toCharArray();
      
      if(xorChars.length < 2)
         xorChars[0] ^= 26;
      return xorChars;
   }
   
   private static String decodeString(int key, char[] xorChars){
      for (int ii = 0; ii < xorChars.length; ++ii) {
         int mask;
         switch (ii % 7) {
            case 0:
               mask = 8;
               break;
            case 1:
               mask = 7;
               break;
            case 2:
               mask = 62;
               break;
            case 3:
               mask = 126;
               break;
            case 4:
               mask = 6;
               break;
            case 5:
               mask = 1;
               break;
            default:
               mask = 26;
               break;
         }
         xorChars[ii] = (char)(xorChars[ii] ^ (key ^ mask));
      }

      return new String(xorChars).intern();
   }
}
