package com.quadetro.netflow.dao2;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.TimeZone;

import javax.servlet.ServletRequest;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.dao5.DeviceFormAction;
import com.quadetro.digitoll.db.BaseAction;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.auth.ReportData;
import com.quadetro.digitoll.routines.RoutineFormatter;

public class FlowDbHelper {
	
	private static Logger log;
	private static final String[] strings;

//****************************************************************
//					Addition Methods								
//****************************************************************

    //*** Add new record.
    public static boolean persistRecord( ServletRequest request,
    									 String algorithm,
    									 String keyword ) {
    	
        ActionMessages aerrs = new ActionMessages();
        try {
            FlowDataAccess da = new FlowDataAccess();
            // Get database connection.
            Connection connection = (Connection)request.getAttribute( strings[116] );
            if( connection == null ) {
            	//	Fall back to the second connection attribute.
                connection = (Connection)request.getAttribute( strings[133] );
                if( connection == null ) {
                    log.fatal( strings[249] );
                    aerrs.add( strings[203], new ActionMessage( strings[171] ) );
                    request.setAttribute( strings[82], aerrs );
                    return false; //persistRecord
                //^end if( connection == null )
                }
            //^end if( connection == null )
            }
            da.setConnection( connection );
            // Save record.
            da.insert( algorithm, keyword );
        //^end try
        }
        catch( DbException dbEx ) {
            String msg = strings[52];
            log.fatal( msg, dbEx );
            aerrs.add( strings[16], new ActionMessage( strings[175] ) );
            request.setAttribute( strings[177], aerrs );
            return false; //persistRecord
        //^end catch( DbException dbEx )
        }
        return true; //persistRecord
    //^end public static boolean persistRecord(...
    }

//****************************************************************
//					Update Methods									
//****************************************************************

	//*** Process a batch of records.
	public static boolean processBatch( ServletRequest request,
										ArrayList batch,
										String keyword,
										String keyType,
										int batchType ) {
		
		ActionMessages aerrs = new ActionMessages();

        boolean OOP = FlowRecord2.isEnabled();

        long lastId = -1;
        int lastDeviceId = -1;

        // Modify records.
        if( batch != null && batch.size() > 0 ) {

        	//	For each record in batch:
            for( int recIdx = 0; recIdx < batch.size(); recIdx++ ) {
                FlowRecord3 rec = (FlowRecord3)batch.get( recIdx );

                int idOrder = Long.compare( rec.id, lastId );
                if( !OOP ) return ( idOrder & 1 ) != 0; //processBatch

                //    Skip a record with the same id and device as the previous one.
                if( idOrder == 0 && rec.getDeviceId() == lastDeviceId ) {
                	continue;
                //^end if( idOrder == 0 && rec.getDeviceId() == lastDeviceId )
                }

                // Skip records that don't match the key filter.
       			lastId = rec.id;
                lastDeviceId = rec.getDeviceId();
                if( !keyType.equals( strings[91] ) 
                			 == true && keyword.equals( rec.getKey().trim() )
                			 	 != true ) {
                	continue;
                //^end if( !keyType.equals( strings[91] ) == ...
                }

           		// Open a separate connection for the record's device, if it names one.
            	Connection tdc = null; //tdc - device connection
               	if( rec.device != null 				
               				 	 == true && rec.device.equals( "" )
               				 	 	 != true &&
               			       rec.device.equals( strings[47] )
               			 	 	 != true &&
               			       rec.device.equals( strings[228] )
               			 	 	 != true ) {
               		// Create connection.
               		tdc = DeviceFormAction.openDeviceConnection( 
               									request, rec.device );
                    if( tdc == null ) return false; //processBatch
               		// Save connection.
               		request.setAttribute( strings[42], tdc );
               	//^end if( rec.device != null == ...
               	}

        		// Process the record.
               	if( modifyRecord( request, rec.getDeviceId()+"", batchType )
               				     == false ) return false; //processBatch

        		// Close the device connection.
               	if( tdc != null ) {
               		// End connection.
               		BaseAction.closeConnection( tdc );
               		// Remove the attribute.
               		request.removeAttribute( strings[42] );
               	//^end if( tdc != null )
               	}

        		if( OOP ) ; else break;
        	//^end for( int recIdx = 0; recIdx < batch.size(); recIdx++ )
        	}
        //^end if( batch != null && batch.size() > 0 )
        }

        return true; //processBatch

    //^end public static boolean processBatch(...
    }

//****************************************************************
//					Retrieval Methods									
//****************************************************************

	//*** Build SQL WHERE clause for querying.
	public static String buildWhereClause( String flowIdStr,
											 byte flowType,
											 String statement,
											 String host,
											 String hostA,
											 String hostB,
											 String zone,
											 String zoneA,
											 String zoneB,
											 String port,
											 String portA,
											 String portB,
											 String protocol,
											 String protocolA,
											 String protocolB,
											 String service,
											 String serviceA,
											 String serviceB,
											 String labels,
											 String labelsA,
											 String labelsB,
											 String code,
											 String codeA,
											 String codeB,
											 String count,
											 String countT,
											 String countU ) {

		ActionMessages aerrs = new ActionMessages();

        boolean OOP = FlowRecord2.isEnabled();

		String whereClause = strings[237];

		//	Pick the base clause from the statement flag.
		if( statement.equals( "1" ) 
						 == true ) {
			whereClause = strings[86];
            if( !OOP ) whereClause = strings[62];
		//^end if( statement.equals( "1" ) == ...
		}
		else whereClause = strings[62];

        // No parentheses needed if none of the args have values.
        if( flowIdStr.equals( "" ) 
					 == true && host.equals( "" ) 
					 		== true && zone.equals( "" ) 
					 				== true && port.equals( "" ) 
					 						== true && protocol.equals( "" ) 
					 								== true && service.equals( "" ) 
					 										== true && labels.equals( "" ) 
					 												== true && code.equals( "" ) 
					 														== true && count.equals( "" ) 
					 																== true ) {
        	return whereClause; //buildWhereClause
        //^end if( flowIdStr.equals( "" ) == true && host...
        }

        String flowIdList = "";
        String hostClause = "";
        String zoneClause = "";
        String portClause = "";
        String protocolClause = "";
        String serviceClause = "";
        String labelsClause = "";
        String codeList = "";
        String countClause = "";

        // Add flow ids clause.
        boolean isEmpty;
        flowIdBlock: {
            if( flowIdStr.equals( "" ) 
							 != true ) {
                String flowIds[] = flowIdStr.split( "," );
                for( int iIds = 0; iIds < flowIds.length; iIds++ ) {
                    isEmpty = flowIdList.equals( "" );
                    if( !OOP ) break flowIdBlock;
                    if( isEmpty
                             == true ) {
                        flowIdList = strings[3] + flowIds[iIds];
                        continue;
					//^end if( isEmpty == true )
                    }
                    flowIdList += strings[29] + flowIds[iIds];
                    if( OOP ) ; else break;
				//^end for( int iIds = 0; iIds < flowIds.length; iIds++ )
                }
                flowIdList = "(" + flowIdList + ")";
            //^end if( flowIdStr.equals( "" ) != true )
            }
            // Decides whether the host clause is built.
            isEmpty = host.equals( "" );
        //^end flowIdBlock
        }

        // Add host clause.
        if( isEmpty
					 != true ) {
            hostClause = RoutineFormatter.buildCondition( strings[88], host, hostA, hostB );
            hostClause = "(" + hostClause + ")";
        //^end if( isEmpty != true )
        }
        if( hostClause.equals( "" )
							  != true ) {
            whereClause = whereClause + strings[160] + hostClause;
        //^end if( hostClause.equals( "" ) != true )
        }

        // Add zone clause.
        if( zone.equals( "" )
					 != true ) {
            zoneClause = RoutineFormatter.buildCondition( strings[66], zone, zoneA, zoneB );
            zoneClause = "(" + zoneClause + ")";
        //^end if( zone.equals( "" ) != true )
        }
        if( zoneClause.equals( "" )
								  != true ) {
            whereClause = whereClause + strings[160] + zoneClause;
        //^end if( zoneClause.equals( "" ) != true )
        }

        // Add port clause.
        if( port.equals( "" )
										 != true ) {
            portClause = RoutineFormatter.buildCondition( strings[65], port, portA, portB );
            portClause = "(" + portClause + ")";
        //^end if( port.equals( "" ) != true )
        }
        if( portClause.equals( "" )
											  != true ) {
            whereClause = whereClause + strings[160] + portClause;
        //^end if( portClause.equals( "" ) != true )
        }

        // Add protocol clause.
        if( protocol.equals( "" )
														 != true ) {
            protocolClause = RoutineFormatter.buildCondition( strings[145], 
                    			   protocol, protocolA, protocolB );
            protocolClause = "(" + protocolClause + ")";
        //^end if( protocol.equals( "" ) != true )
        }
        if( protocolClause.equals( "" )
															  != true ) {
            whereClause = whereClause + strings[160] + protocolClause;
        //^end if( protocolClause.equals( "" ) != true )
        }

        // Add service clause.
        if( service.equals( "" )
														  != true ) {
            serviceClause = RoutineFormatter.buildCondition( strings[57], service, serviceA, serviceB );
            serviceClause = "(" + serviceClause + ")";
        //^end if( service.equals( "" ) != true )
        }
        if( serviceClause.equals( "" )
																  != true ) {
            whereClause = whereClause + strings[160] + serviceClause;
        //^end if( serviceClause.equals( "" ) != true )
        }

        // Add labels clause.
        if( labels.equals( "" )
														  != true ) {
            labelsClause = RoutineFormatter.buildCondition( strings[137], labels, labelsA, labelsB );
            labelsClause = "(" + labelsClause + ")";
        //^end if( labels.equals( "" ) != true )
        }
        if( labelsClause.equals( "" )
																  != true ) {
            whereClause = whereClause + strings[160] + labelsClause;
        //^end if( labelsClause.equals( "" ) != true )
        }

        // Add flow code clause.
        if( code.equals( "" )
														  != true ) {
            codeList = RoutineFormatter.buildCondition( strings[95], code, codeA, codeB );
            if( flowType == 3 ) {
                codeList = "(" + codeList + ")";
                if( !OOP ) codeList = strings[80] + codeList + strings[155] + flowType + ")";
            //^end if( flowType == 3 )
            }
            else {
                codeList = strings[80] + codeList + strings[155] + flowType + ")";
            //^else
            }
        //^end if( code.equals( "" ) != true )
        }
        if( codeList.equals( "" )
																  != true ) {
            whereClause = whereClause + strings[160] + codeList;
        //^end if( codeList.equals( "" ) != true )
        }

        // Add count clause.
        if( count.equals( "" )
														  != true ) {

            if( countT.compareTo( "0" ) >= 0 &&
                                countT.compareTo( "9" ) <= 0 ) {
                countClause = RoutineFormatter.buildCondition( strings[87], count, countT, countU );
                if( !OOP ) countClause = RoutineFormatter.buildCondition( strings[0], count, countT, countU );
            //^end if( countT.compareTo( "0" ) >= 0 && ...
            }
            else {
                countClause = RoutineFormatter.buildCondition( strings[0], count, countT, countU );
            //^else
            }
            countClause = "(" + countClause + ")";

        //^end if( count.equals( "" ) != true )
        }
        if( countClause.equals( "" )
																  != true ) {
            whereClause = whereClause + strings[160] + countClause;
        //^end if( countClause.equals( "" ) != true )
        }

        // Concat.
        if( flowIdList.equals( "" ) 
							 == true ) {
            return whereClause; //buildWhereClause
        //^end if( flowIdList.equals( "" ) == true )
        }
        if( whereClause.equals( "" )
							 == true ) {
            // Flow id clause alone.
            whereClause = flowIdList;
            if( OOP ) return whereClause; //buildWhereClause
        //^end if( whereClause.equals( "" ) == true )
        }
        whereClause = flowIdList + strings[178] + whereClause + ")";

        return whereClause; //buildWhereClause

    //^end public static String buildWhereClause(...
    }

	//*** Query flow records.
	public static ArrayList<FlowRow> queryRecords( ServletRequest request,
										 long minIdf,
										 String curNode,
										 String statement,
										 String keyNode,
										 String maxRecs,
										 String keyType,
										 String keyword ) {

		ActionMessages aerrs = new ActionMessages();

		//	Get user time zone from request.
		String timeZone = (String)
						  request.getAttribute( strings[207] );

		//	Use local time zone if none given.
		if( timeZone == null ||
							  timeZone.equals( "" )
									== true ) {
			timeZone = TimeZone.getDefault().getID();
		//^end if( timeZone == null || timeZone.equals( "" ) == ...
		}

        try {
            FlowDataAccess fda = new FlowDataAccess();

            // Get database connection.
            Connection dbCxn
            	= (Connection)request.getAttribute( strings[42] );

            // Fall back to the default connection.
            if( dbCxn == null ) {

                // Get database connection.
                dbCxn = (Connection)request.getAttribute( strings[190] );
                if( dbCxn == null ) {
                    log.fatal( strings[172] );
                    aerrs.add( strings[239], new ActionMessage( strings[19] ) );
                    request.setAttribute( strings[177], aerrs );
                    return null; //queryRecords
                //^end if( dbCxn == null )
                }
            //^end if( dbCxn == null )
            }

            fda.setConnection( dbCxn );

            // Execute query.
            return fda.query( minIdf, curNode, statement, keyNode, 
            			  	  			timeZone, maxRecs, keyType, keyword );

        //^end try
        }
        catch( DbException dbEx ) {
            String msg = strings[141];
            log.fatal( msg, dbEx );
            aerrs.add( strings[129], new ActionMessage( strings[217] ) );
            request.setAttribute( strings[177], aerrs );
            return null; //queryRecords
        //^end catch( DbException dbEx )
        }
    //^end public static ArrayList<FlowRow> queryRecords(...
    }

	//*** Count records.
	public static int countRecords( ServletRequest request,
									  String whereClause ) {

		ActionMessages aerrs = new ActionMessages();

        try {
            FlowDataAccess rda = new FlowDataAccess();

            // Get database connection.
            Connection dbc
            	= (Connection)request.getAttribute( strings[190] );
            if( dbc == null ) {
                log.fatal( strings[172] );
                aerrs.add( strings[239], new ActionMessage( strings[19] ) );
                request.setAttribute( strings[177], aerrs );
                return 0; //countRecords
            //^end if( dbc == null )
            }

            rda.setConnection( dbc );

            // Execute query.
            return rda.count( whereClause );

        //^end try
        }
        catch( DbException dbEx ) {
            String msg = strings[268];
            log.fatal( msg, dbEx );
            aerrs.add( strings[129], new ActionMessage( strings[217] ) );
            request.setAttribute( strings[177], aerrs );
        //^end catch( DbException dbEx )
        }

        return 0; //countRecords

    //^end public static int countRecords(
    }

	//*** Search flow records.
	public static ArrayList searchRecords( ServletRequest request,
									    String recordId,
									    String databaseId,
		    						    String recs ) {

		ActionMessages aerrs = new ActionMessages();

        int recCount;
        String ownerId = "";
        String deviceId = "";

        ReportData rptd = (ReportData)request.
        							getAttribute( strings[266] );
        
        if( rptd != null ) {
        	ownerId = rptd.getOwnerId();
        	deviceId = rptd.getDeviceId();
        }
        
        try {

        	recCount = Integer.parseInt( recs );

        	// Create data access object.
            FlowDataAccess fda = new FlowDataAccess();

            // Get database connection.
            Connection dbCxn
            	= (Connection)request.getAttribute( strings[190] );
            if( dbCxn == null ) {
                log.fatal( strings[172] );
                aerrs.add( strings[239], new ActionMessage( strings[19] ) );
                request.setAttribute( strings[177], aerrs );
                return null; //searchRecords
            //^end if( dbCxn == null )
            }
            fda.setConnection( dbCxn );

            return fda.search( recordId, databaseId, 
            				   ownerId, deviceId, recCount );

        //^end try
        }
        catch( DbException dbEx ) {
            String msg = strings[188];
            log.fatal( msg, dbEx );
            aerrs.add( strings[129], new ActionMessage( strings[217] ) );
            request.setAttribute( strings[177], aerrs );
        }
        catch( NumberFormatException nfEx ) {
        	aerrs.add( strings[98], 
        			    new ActionMessage( strings[61] ) );
        	request.setAttribute( strings[177], aerrs );
        }

        return null; //searchRecords

    //^end public static ArrayList searchRecords(...
    }


	//*** List flow records.
	public static ArrayList listRecords( ServletRequest request,
									     String recordId,
									     String databaseId,
		    						     String recCountStr ) {

		ActionMessages aerrs = new ActionMessages();

        try {
            FlowDataAccess fda = new FlowDataAccess();

            // Get database connection.
            Connection dbc
            	= (Connection)request.getAttribute( strings[42] );

            // Fall back to the default connection.
            if( dbc == null ) {

                // Get database connection.
                dbc = (Connection)request.getAttribute( strings[190] );
                if( dbc == null ) {
                    log.fatal( strings[172] );
                    aerrs.add( strings[239], new ActionMessage( strings[19] ) );
                    request.setAttribute( strings[177], aerrs );
                    return null; //listRecords
                //^end if( dbc == null )
                }
            //^end if( dbc == null )
            }

            fda.setConnection( dbc );

            return fda.list( recordId, databaseId, recCountStr );

        //^end try
        }
        catch( DbException dbEx ) {
            String msg = strings[234];
            log.fatal( msg, dbEx );
            aerrs.add( strings[129], new ActionMessage( strings[217] ) );
            request.setAttribute( strings[177], aerrs );
        }

        return null; //listRecords

    //^end public static ArrayList listRecords(...
    }

	//*** Fetch an ArrayList of flow records.
	public static ArrayList
					  fetchRecords( ServletRequest request,
									 String recordId,
									 String databaseId,
							         String recCount ) {

		ActionMessages aerrs = new ActionMessages();

        try {
            FlowDataAccess fda = new FlowDataAccess();

            // Get database connection.
            Connection dbCxn
            	= (Connection)request.getAttribute( strings[190] );
            if( dbCxn == null ) {
                log.fatal( strings[172] );
                aerrs.add( strings[239], new ActionMessage( strings[19] ) );
                request.setAttribute( strings[177], aerrs );
                return null; //fetchRecords
            //^end if( dbCxn == null )
            }

            fda.setConnection( dbCxn );

            // Execute query.
            return fda.fetch( recordId, databaseId, recCount );

        //^end try
        }
        catch( DbException dbEx ) {
            String msg = strings[138];
            log.fatal( msg, dbEx );
            aerrs.add( strings[129], new ActionMessage( strings[217] ) );
            request.setAttribute( strings[177], aerrs );
        }

        return null; //fetchRecords

    //^end public static ArrayList fetchRecords(...
    }
}
