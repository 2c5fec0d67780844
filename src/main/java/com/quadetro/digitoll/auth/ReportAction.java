package com.quadetro.digitoll.auth;

import com.quadetro.action.AccessChecker;
import com.quadetro.digitoll.db.BaseAction;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.dao.QueryHelper;
import com.quadetro.netflow.device.InterfaceLogic;
import com.quadetro.netflow.parse.SessionTokens;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

/**
 * The report action class handles the actions selected on the report
 * pages.  It is where form input is processed and checked, and reports
 * are generated.
 */
public final class ReportAction extends BaseAction
{
    // A reference to the logging interface. 
    private static Logger logger;

    // The decoded string table.
    private static final String[] strings;

    /**
     * This core constructor populates the name of the page that this
     * action class refers to.
     */
    public ReportAction()
    {
 
        super();

        // The page is always the same
        actionName = strings[58];
    }

    /**
     * Handles any action selection made on the form and forwards to
     * the next page.
     *
     * @param mapping The framework plumbing object.
     * @param actionForm The form object that may contain input.
     * @param request The servlet request from the service container.
     * @param response The stream of response bytes back to the user.
     * @return The forward to the next page.
    */
    @Override
    public ActionForward handleRequest( ActionMapping mapping, 
        ActionForm actionForm, 
        HttpServletRequest request, 
        HttpServletResponse response )
    {
 
        new ActionMessages();

        // Runtime flags; while they are set, the first matching action
        // ends the action checks.
        String[] flags = ReportData.getCachedStrings();

        // Save the next target page as a string.
        String targetPageName = strings[11];

        // Set once an action has been handled.
        boolean handledAction = false;

        // Make sure there's at least an empty string, for comparison.
        String requestAction = "";

        // Find the action being requested from the form.
        requestAction = request.getParameter( strings[67] );

        // Protect against a null pointer exception from empty actions.
        if ( requestAction == null ) 
        {
            requestAction = "";
        }

        actions:
        {
            if ( requestAction.equals( strings[70] ) 
                || requestAction.equals( strings[3] ) )
            {
           
                // Set the next target page.
                targetPageName = strings[78];

                // The action is complete.
                handledAction = true;

                AccessValidator.handleAction( request, requestAction );
           
                if ( flags != null ) break actions;
            }

            // Next see if the role is being updated.
            if ( requestAction.equals( strings[69] ) )
            {
            
                // Get the role from the form.
                String role = request.getParameter( strings[38] );

                // Handle any missing or empty role.
                if ( role == null || role.equals( "" ) )
                {
                    role = "";
                }
 
                // Set the next target page.
                targetPageName = strings[78];

                // The action is complete.
                handledAction = true;

                AccessValidator.handleAction( request, requestAction, role );

                if ( flags != null ) break actions;
            }

            if ( requestAction.equals( strings[25] ) )
            {
            
                // Set the next target page.
                targetPageName = strings[78];

                // The action is complete.
                handledAction = true;

                AccessValidator.clearAll( request );

                if ( flags != null ) break actions;
            }

            // Next see if a value is being updated. 
            if ( requestAction.equals( strings[80] ) )
            {

                // Get the parameter and its value from the form.
                String parameter = request.getParameter( strings[56] );
                String value = request.getParameter( strings[79] );

                // Set the next target page.
                targetPageName = strings[78];

                // The action is complete.
                handledAction = true;

                AccessValidator.updateValue( request, parameter, value );  

                if ( flags != null ) break actions;
            }

            if ( requestAction.equals( strings[106] ) )
            {

                // Set the next target page.
                targetPageName = strings[78];

                // The action is complete.
                handledAction = true;

                AccessValidator.reset( request );

                if ( flags != null ) break actions;
            }

            if ( requestAction.equals( strings[100] ) )
            {
           
                // There is no next target page.
                targetPageName = null;

                // The action is complete.
                handledAction = true;

                // Copy the request parameters into the session.
                copyParameters( request );
            }

            else
            {

                // See if the source drop down requires session changes. 
                if ( requestAction.equals( strings[39] ) )
                {

                    // Get the source selection.
                    String sourceAlias = request.getParameter( strings[9] );

                    // Skip any null or empty alias. 
                    if ( sourceAlias != null && ( ! sourceAlias.equals( "" ) ) )
                    {
                        
                        // Apply the selected source.
                        SessionTokens.store( request, sourceAlias );

                        handledAction = true;
                    }

                    if ( flags != null ) break actions;
                }

                // See if the service drop down requires session changes. 
                if ( requestAction.equals( strings[108] ) )
                {

                    // Get the service interface selection.
                    String serviceInterface = request.getParameter( strings[81] );

                    // Handle any null or empty service interface.
                    if ( serviceInterface == null || serviceInterface.equals( "" ) ) 
                    {
                        serviceInterface = strings[29];
                    }

                    // Set the next target page.
                    targetPageName = strings[78];

                    InterfaceLogic.applyInterface( request, serviceInterface );

                    // The action is complete.
                    handledAction = true;

                    if ( flags != null ) break actions;
                }

                if ( requestAction.equals( strings[18] ) )
                {

                    // The action is complete.
                    handledAction = true;

                    finishRequest( request );

                    finishRequest( request );

                    QueryHelper.refresh( request );

                    // Set the next target page.
                    targetPageName = strings[78];

                    if ( flags != null ) break actions;
                }

                // Finally see if a report was requested. 
                if ( requestAction.equals( strings[41] ) )
                {

                    // Set the next target page.
                    targetPageName = strings[78];

                    // Locate the report data from the session.
                    ReportData reportData 
                       = (ReportData)request.getSession().getAttribute( strings[49] );

                    if ( reportData == null )
                    {
                        logger.fatal( strings[60] );

                        // Add a global message and an error callback.
                        recordMessage( request, strings[63] );

                        // Signal an error condition with a forwarding.
                        request.setAttribute( strings[21], targetPageName );

                        return ( mapping.findForward( targetPageName ) );
                    }

                    String source = reportData.getOwner();

                    // Locate the query type from the form.
                    String queryInterfaceValue =
                        request.getParameter( strings[35] );
              
                    // Protect against exceptions.
                    if ( queryInterfaceValue == null || queryInterfaceValue.equals( "" ) )
                    {
                        logger.fatal( strings[16] + queryInterfaceValue );

                        // Add a global message and an error callback.
                        recordMessage( request, strings[105] 
                            + queryInterfaceValue );

                        // Signal an error condition with a forwarding.
                        request.setAttribute( strings[12], targetPageName );

                        return ( mapping.findForward( targetPageName ) );
                    }

                    // Cut the value at the separator, if any.
                    int index = queryInterfaceValue.indexOf( "" );

                    if ( index > 0 )
                    {
                        queryInterfaceValue
                           = queryInterfaceValue.substring( 0, index );
                    }

                    // Make sure the value is in range.
                    String rangeResult =
                        RangeValidator.checkRange( queryInterfaceValue, -2, 10000 );

                    if ( ! rangeResult.equals( "" ) )
                    {
                        logger.fatal( strings[92]
                            + queryInterfaceValue );

                        // Add a global message and an error callback.
                        recordMessage( request, strings[65]
                            + queryInterfaceValue );

                        // Signal an error condition with a forwarding.
                        request.setAttribute( strings[12], targetPageName );

                        return ( mapping.findForward( targetPageName ) );
                    }

                    int queryType  = Integer.parseInt( queryInterfaceValue );

                    // Locate the source type value from the form.
                    String sourceValue =
                        request.getParameter( strings[13] );
              
                    // Protect against exceptions.
                    if ( sourceValue == null || sourceValue.equals( "" ) )
                    {
                        logger.fatal( strings[43] + sourceValue );

                        // Add a global message and an error callback.
                        recordMessage( request, strings[48]
                            + sourceValue );

                        // Signal an error condition with a forwarding.
                        request.setAttribute( strings[12], targetPageName );

                        return ( mapping.findForward( targetPageName ) );
                    }

                    // Make sure the value is in range.
                    rangeResult =
                        RangeValidator.checkRange( sourceValue, 1, 2 );

                    if ( ! rangeResult.equals( "" ) )
                    {
                        logger.fatal( strings[0]
                            + sourceValue );

                        // Add a global message and an error callback.
                        recordMessage( request, strings[20]
                            + sourceValue );

                        // Signal an error condition with a forwarding.
                        request.setAttribute( strings[12], targetPageName );

                        return ( mapping.findForward( targetPageName ) );
                    }

                    int sourceType = Integer.parseInt( sourceValue );

                    // Load the primary accesses.
                    HashMap accessHash 
                        = AccessChecker.loadPrimary( request, source, sourceType );

                    if ( accessHash == null )
                    {
                        logger.fatal( strings[86] );

                        // Add a global message and an error callback.
                        recordMessage( request, strings[51] );

                        // Signal an error condition with a forwarding.
                        request.setAttribute( strings[12], targetPageName );

                        return ( mapping.findForward( targetPageName ) );
                    }

                    // Make the hash visible to the view.
                    request.setAttribute( strings[45], accessHash );

                    // Load the secondary accesses.
                    HashMap infoHash =
                        AccessChecker.loadSecondary( request, source, sourceType );

                    if ( infoHash == null )
                    {
                        logger.fatal( strings[88] );

                        // Add a global message and an error callback.
                        recordMessage( request, strings[89] );

                        // Signal an error condition with a forwarding.
                        request.setAttribute( strings[12], targetPageName );

                        return ( mapping.findForward( targetPageName ) );
                    }

                    // Make the hash visible to the view.
                    request.setAttribute( strings[40], infoHash );

                    if ( sourceType == 2 )
                    {

                        // Load the interface selection parameter.
                        String interfaceValue =
                            request.getParameter( strings[6] );

                        // Protect against exceptions.
                        if ( interfaceValue == null || interfaceValue.equals( "" ) )
                        {
                            logger.fatal( strings[71] + interfaceValue );

                            // Add a global message and an error callback.
                            recordMessage( request, strings[28] 
                                + interfaceValue );

                            // Signal an error condition with a forwarding.
                            request.setAttribute( strings[12], targetPageName );

                            return ( mapping.findForward( targetPageName ) );
                        }

                        // Make sure the value is in range.
                        rangeResult =
                            RangeValidator.checkRange( interfaceValue, 0, 15 );

                        if ( ! rangeResult.equals( "" ) )
                        {
                            logger.fatal( strings[101]
                                 + interfaceValue );

                            // Add a global message and an error callback.
                            recordMessage( request, strings[8]
                                + interfaceValue );

                            // Signal an error condition with a forwarding.
                            request.setAttribute( strings[12], targetPageName );

                            return ( mapping.findForward( targetPageName ) );
                        }

                        // The kind of report to build.
                        int reportType = Integer.parseInt( interfaceValue );

                        new Date();

                        if ( ! AccessChecker.validateSelection( request,
                            request.getParameter( strings[107] ),
                            request.getParameter( strings[61] ),
                            request.getParameter( strings[82] ) ) )
                        {
                            logger.fatal( strings[64] );

                            // Add a global message and an error callback.
                            recordMessage( request, strings[50] );

                            // Signal an error condition with a forwarding.
                            request.setAttribute( strings[12], targetPageName );

                            return ( mapping.findForward( targetPageName ) );
                        }

                        // Form the description from the values set by the
                        // validation.
                        String rangeStart = (String)request.getAttribute( strings[95] );
                        String rangeEnd = (String)request.getAttribute( strings[23] );
                        String description = strings[42] + rangeStart + ""
                            + rangeEnd + strings[34];

                        // Handle missing values.
                        String account =
                            request.getParameter( strings[53] );
              
                        if ( account == null || account.equals( "" ) ) 
                        {
                            account = strings[96];
                        }
              
                        String sourceLineValue
                            = request.getParameter( strings[5] );
              
                        // Fall back to the value in the access hash.
                        if ( sourceLineValue == null || sourceLineValue.equals( "" ) )
                        {
                            sourceLineValue = 
                                (String)accessHash.get( strings[102] );

                            if ( sourceLineValue == null
                                || sourceLineValue.equals( "" ) )
                            {
                                sourceLineValue = "";
                            }
                        } 

                        request.setAttribute( strings[97],
                            new Integer( sourceLineValue ) );

                        int sourceLine = Integer.parseInt( sourceLineValue );

                        String mayStartMonthValue = request.getParameter( strings[32] );

                        String startMonthValue
                            = request.getParameter( strings[33] );

                        // Fall back to the value in the access hash.
                        if ( startMonthValue == null || startMonthValue.equals( "" ) )
                        {
                            startMonthValue = 
                                (String)accessHash.get( strings[30] );

                            if ( startMonthValue == null
                                || startMonthValue.equals( "" ) )
                            {
                                startMonthValue = "";
                            }
                        } 

                        request.setAttribute( strings[109],
                            new Integer( startMonthValue ) );

                        int startMonthIndex = Integer.parseInt( startMonthValue );

                        String startYearValue =
                            request.getParameter( strings[37] );
              
                        // Fall back to the value in the access hash.
                        if ( startYearValue == null || startYearValue.equals( "" ) )
                        {
                            startYearValue = 
                                (String)accessHash.get( strings[93] );

                            if ( startYearValue == null
                                || startYearValue.equals( "" ) )
                            {
                                startYearValue = "";
                            }
                        } 

                        request.setAttribute( strings[91],
                            new Integer( startYearValue ) );

                        int startYearIndex = Integer.parseInt( startYearValue );

                        // Next see if there is a specified reporting layout.
                        String layout =
                            request.getParameter( strings[59] );

                        String startMonthName = "";

                        if ( layout != null && ( ! layout.equals( "" ) )
                            && ( ! layout.equals( strings[87] ) ) )
                        {
                            String monthDataRange[] = layout.split( "" );

                            if ( monthDataRange.length > 1 )
                            {
                                mayStartMonthValue = monthDataRange[0];
                                startMonthName = monthDataRange[1];
                            }
                        }

                        String scope =
                            request.getParameter( strings[62] );
              
                        String company = request.getParameter( strings[104] );
              
                        String severityValue =
                            request.getParameter( strings[73] );
              
                        // Protect against exceptions.
                        if ( severityValue == null || severityValue.equals( "" ) )
                        {
                            severityValue = "";
                        }

                        byte severityLevel = Byte.parseByte( severityValue );

                        // Results of the report builders.
                        String clientQuery = null;
                        String notificationList = null;
                        String serviceQuery = null;
                        String activityInterface = null;
                        String execQuery = null;
                        String processQuery = null;
                        String usageQuery = null;
                        String meterList = null;
                        ArrayList serviceList = null;

                        // Now run the correct query based on the requested type.
                        if ( reportType == 1 )
                        {

                            clientQuery =
                                AccessChecker.buildQuery( request, severityLevel, 
                                    queryType, "", infoHash, account,
                                    sourceLine, mayStartMonthValue, 
                                    startMonthIndex, startYearIndex, startMonthName, 
                                    scope, company, true );

                            // Check for error conditions and report.
                            if ( clientQuery == null )
                            {
                                String error = strings[90];
                                logger.fatal( error );
                                recordMessage( request, error );

                                // Signal an error condition with a forwarding.
                                request.setAttribute( strings[12], targetPageName );

                                return ( mapping.findForward( targetPageName ) );
                            }
                        }
              
                        else if ( reportType == 11 )
                        {

                            notificationList =
                                AccessChecker.buildQuery( request, queryType, 
                                "", infoHash, account,
                                sourceLine, mayStartMonthValue, 
                                startMonthIndex, startYearIndex, startMonthName, 
                                scope, company, true );

                            // Check for error conditions and report.
                            if ( notificationList == null )
                            {
                                String error = strings[66];
                                logger.fatal( error );
                                recordMessage( request, error );

                                // Signal an error condition with a forwarding.
                                request.setAttribute( strings[12], targetPageName );

                                return ( mapping.findForward( targetPageName ) );
                            }
                        }
             
                        else if ( reportType < 10 )
                        {
                            String requestInterface = "";

                            if ( reportType == 5 )
                            {
                                requestInterface = strings[72];
                            }

                            if ( reportType == 4 )
                            {
                                requestInterface = strings[31];
                            }
                 
                            if ( reportType == 3 )
                            {
                                requestInterface = strings[68];
                            }
                 
                            if ( reportType == 2 )
                            {
                                requestInterface = strings[99];
                            }
                 
                            serviceQuery =
                                AccessChecker.buildQuery( request, queryType,
                                requestInterface, interfaceValue, infoHash, account, 
                                sourceLine, mayStartMonthValue, 
                                startMonthIndex, startYearIndex, startMonthName,
                                scope, company );

                            // Check for error conditions and report.
                            if ( serviceQuery == null )
                            {
                                String error = strings[27] + reportType;
                                logger.fatal( error );
                                recordMessage( request, error );

                                // Signal an error condition with a forwarding.
                                request.setAttribute( strings[12], targetPageName );

                                return ( mapping.findForward( targetPageName ) );
                            }

                            serviceList
                                = (ArrayList)request.getAttribute( strings[84] );

                            if ( serviceList == null )
                            {
                                String error = strings[57];
                                logger.fatal( error );
                                recordMessage( request, error );

                                // Signal an error condition with a forwarding.
                                request.setAttribute( strings[12], targetPageName );

                                return ( mapping.findForward( targetPageName ) );
                            }
               
                            activityInterface
                                = (String)request.getAttribute( strings[14] );

                            if ( activityInterface == null )
                            {
                                String error = strings[75];
                                logger.fatal( error );
                                recordMessage( request, error );

                                // Signal an error condition with a forwarding.
                                request.setAttribute( strings[12], targetPageName );

                                return ( mapping.findForward( targetPageName ) );
                            }
                        }
              
                        else if ( reportType == 14 )
                        {

                            execQuery = AccessChecker.buildQuery( request, queryType, 
                                strings[15], reportType, infoHash, account,
                                sourceLine, mayStartMonthValue, 
                                startMonthIndex, startYearIndex, startMonthName, 
                                scope, company, true );

                            // Check for error conditions and report.
                            if ( execQuery == null )
                            {
                                String error = strings[103];
                                logger.fatal( error );
                                recordMessage( request, error );

                                // Signal an error condition with a forwarding.
                                request.setAttribute( strings[12], targetPageName );

                                return ( mapping.findForward( targetPageName ) );
                            }
                        }

                        else if ( reportType == 12 )
                        {

                            processQuery = AccessChecker.buildQuery( request, 
                                queryType, strings[1], reportType, 
                                strings[44],
                                infoHash, account,
                                sourceLine, mayStartMonthValue, 
                                startMonthIndex, startYearIndex, startMonthName, 
                                scope, company, true );

                            // Check for error conditions and report.
                            if ( processQuery == null )
                            {
                                String error = strings[36];
                                logger.fatal( error );
                                recordMessage( request, error );

                                // Signal an error condition with a forwarding.
                                request.setAttribute( strings[12], targetPageName );

                                return ( mapping.findForward( targetPageName ) );
                            }
                        }

                        else if ( reportType == 13 )
                        {

                            usageQuery = AccessChecker.buildQuery( request, 
                                queryType, 
                                strings[2], reportType, 
                                strings[26],
                                infoHash, account,
                                sourceLine, mayStartMonthValue, 
                                startMonthIndex, startYearIndex, startMonthName, 
                                scope, company, true );

                            // Check for error conditions and report.
                            if ( usageQuery == null )
                            {
                                String error = strings[10];
                                logger.fatal( error );
                                recordMessage( request, error );

                                // Signal an error condition with a forwarding.
                                request.setAttribute( strings[12], targetPageName );

                                return ( mapping.findForward( targetPageName ) );
                            }
                        }

                        else if ( reportType == 15 )
                        {

                            meterList = AccessChecker.buildQuery( request, 
                            queryType, 
                            strings[7], reportType, 
                            strings[98],
                            infoHash, account,
                            sourceLine, mayStartMonthValue, 
                            startMonthIndex, startYearIndex, startMonthName, 
                            scope, company, true );

                            // Check for error conditions and report.
                            if ( meterList == null )
                            {
                                String error = strings[74];
                                logger.fatal( error );
                                recordMessage( request, error );

                                // Signal an error condition with a forwarding.
                                request.setAttribute( strings[12], targetPageName );

                                return ( mapping.findForward( targetPageName ) );
                            }
                        }

                        // Save all results.
                        AccessChecker.storeResults( request, clientQuery, 
                            notificationList, activityInterface, serviceList, 
                            serviceQuery,
                            execQuery, processQuery,
                            usageQuery, meterList, description );

                        // The action is complete.
                        handledAction = true;

                        new Date();
                    }
                }
            }
        }

        finishRequest( request );

        String forwardingFile = null;

        if ( handledAction )
        {

            // Forward to the target page of the handled action.
            forwardingFile = targetPageName;
            request.setAttribute( strings[12], forwardingFile );

            return ( mapping.findForward( forwardingFile ) );
        }
      
        // Reaching this point implies that no known action was selected.
        forwardingFile = strings[78];

        // Record the unhandled action as a message.
        recordMessage( request, requestAction );

        request.setAttribute( strings[12], forwardingFile );

        return ( mapping.findForward( forwardingFile ) );
    }

    /**
     * This static utility method copies every request parameter, except
     * one, into the session.
     *
     * @param request The servlet request.
     */
    public static void copyParameters( HttpServletRequest request )
    {

        // Runtime flags; the loop only continues while they are set.
        String[] flags = ReportData.getCachedStrings();

        // Get the session object.
        HttpSession session = request.getSession();

        // Get an enumeration of the parameters on the field list.
        Enumeration parameterList = request.getParameterNames();

        while ( parameterList.hasMoreElements() ) 
        {

            // Get each parameter in turn.
            String fieldName = (String)parameterList.nextElement();
       
            // Get the associated value.
            String fieldParameter = request.getParameter( fieldName );

            // Skip the excluded parameter.
            if ( ! fieldName.equals( strings[77] ) )
            {

                // Copy each item, always from request to session.
                session.setAttribute( fieldName, fieldParameter );
            }

            if ( flags == null ) 
            {
                return;
            }
        }
    }

    /**
     * This static utility method scans the body for marked entries and
     * logs the title and message of each one, followed by the final
     * offsets.
     *
     * @param request Source of the messages.
     * @param body Composite message entries.
     * @return Always true.
     */
    public static boolean scanEntries( ServletRequest request, 
        StringBuffer body )
    {
        
        // Log the length passed.
        logger.fatal( strings[54] 
            + body.length() );

        // Runtime flags; the scan only continues while they are set.
        String[] flags = ReportData.getCachedStrings();  

        int scanStart = 0;
        int open = 0;
        int limit = 0;
        int mark = 0;

        do
        {

            // Locate the next entry, unless the scan is past the end.
            if ( scanStart > body.length() )
            {
                if ( flags != null ) break;
            }
            else
            {
                open = body.indexOf( strings[17], scanStart );
            }
            if ( open < 0 && flags != null ) break;

            // Locate the end of the title.
            limit = body.indexOf( "", open + 6 );
            if ( limit < open + 6 && flags != null ) break;

            String processTitle = body.substring( open + 6, limit );
            logger.fatal( strings[46] 
                + processTitle );
        
            // Locate the end of the message.
            mark = body.indexOf( strings[24], limit + 1 );
            if ( mark < limit + 1 && flags != null ) break;

            // Strip any leading or trailing whitespace from the message. 
            String entryMessage
                = body.substring( limit + 1, mark ).trim();

            // Continue after the end of the message.
            scanStart = mark + 1;
 
            logger.fatal( strings[85] 
                + entryMessage );
        }
        while ( flags != null );

        logger.fatal( strings[52] 
            + scanStart );

        // Log all offsets.
        logger.fatal( strings[94] 
             + open );
        logger.fatal( strings[4] 
             + limit );
        logger.fatal( strings[83] 
             + mark );
   
        return ( true );
    }

    /**
     * This static utility method prints the error text into a buffer,
     * logs it and stores the buffer in the servlet request.
     *
     * @param request The servlet request that receives the buffer.
     * @param error The error message that is the source of the problem.
     */
    public static void recordMessage
        (
            HttpServletRequest request,
            String error
        )
    {
      
        PrintStream print = System.out;

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        try
        {
            print = new PrintStream( buffer );
        }

        catch ( Exception e )
        {
            logger.fatal( strings[55], e );
            return;
        }

        // Write the error to the buffer.
        print.println( strings[76] + error 
            + strings[47] );

        // Close the buffer.
        print.close();

        logger.fatal( strings[22] + buffer.toString() );
            
        request.setAttribute( strings[19], buffer );
      
        return;
    }

    static 
    {

        // Decode the packed string table.
        String[] table = new String[110];
        int stringCount = 0;
        String encoded = "";
        int count = "".length();
        char nextChar = ';';
        int index = -1;

        outer:
        while ( true )
        {
            int control = 50;

            // Get the next packed string.
            index = index + 1;
            String substring = encoded.substring( index, index + nextChar );

            int state = -1;
            while ( true )
            {
                String decoded = decodeString( control, xorChars( substring ) );

                switch ( state )
                {
                    case 0: 
                        table[stringCount++] = decoded;

                        // Move the search ahead by the length of the string.
                        index += nextChar;

                        if ( index < count )
                        {
                            // The next character holds the next length.
                            nextChar = encoded.charAt( index );
                            break;
                        }

                        break outer;

                    default: 
                        table[stringCount++] = decoded;

                        // Move the search ahead by the length of the string.
                        index += nextChar;

                        if ( index < count )
                        {
                            // The next character holds the next length.
                            nextChar = encoded.charAt( index );
                            continue outer;
                        }

                        // Switch to the second packed block.
                        encoded = "";
                        count = "".length();
                        nextChar = '\n';
                        index = -1;
                        break;
                }

                control = 82;
                index = index + 1;
                substring = encoded.substring( index, index + nextChar );
                state = 0;
            }
        }

        // Save the decoded strings.
        strings = table;

        // Get a reference to the logger.
        logger = LogManager.getLogger( ReportAction.class.getName() );
    }

    /**
     * Converts the string to a character array, flipping the single
     * character of a one character string.
     *
     * @param source The packed string.
     * @return The characters of the string.
     */
    private static char[] xorChars( String source )
    {

        // Convert the string to an array.
        char[] tempArray = source.toCharArray();

        final char mask = (char)82;

        // Handle the single character string as a special case.
        if ( tempArray.length < 2 )
        {
            tempArray[0] ^= mask;
        }

        return ( tempArray );
    }

    /**
     * Decodes a packed string by xor-ing each character with the control
     * value and a key that cycles every seven characters.
     *
     * @param control The value mixed into every key.
     * @param tokens The packed characters, decoded in place.
     * @return The decoded, interned string.
     */
    private static String decodeString( int control, char[] tokens )
    {

        for ( int index = 0; index < tokens.length; index++ )
        {

            switch ( index % 7 )
            {

                case 1: tokens[index] ^= ( control ^ 77 );
                    break;
               
                case 0: tokens[index] ^= ( control ^ 127 );
                    break;
               
                case 3: tokens[index] ^= ( control ^ 60 );
                    break;
               
                case 2: tokens[index] ^= ( control ^ 4 );
                    break;
               
                case 5: tokens[index] ^= ( control ^ 120 );
                    break;
               
                case 4: tokens[index] ^= ( control ^ 18 );
                    break;
               
                default: tokens[index] ^= ( control ^ 82 );
                    break;
            }
        }
      
        return ( new String( tokens ).intern() );
    }
}
