package com.quadetro.digitoll.records;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.InputValidator;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.dao2.CodeEntry;
import com.quadetro.netflow.device.DeviceLogic;
import com.quadetro.netflow.device.DeviceQueryHelper;

public class RequestProcessor {

	////////////////////////////////////////////////////////////
	// handle the request from the ui, hide the details of backend processing,
	// return true if next page to be shown, false to stay on current page
	public static boolean processRequest( ServletRequest request ) {
		ActionMessages msgs = new ActionMessages();
		ActionErrors errors = new ActionErrors();
		request.setAttribute( strings[112], "" );

		DbException[] objs = RecordDao.getEntries();
		Date now = new Date();
		SimpleDateFormat sdf = null;
		String currentDate = null;
		sdf = new SimpleDateFormat( strings[60] );
		currentDate = sdf.format( now ).substring( 0, 10 );

		// values of the start host entry
		String bHostInc = "";
		String bHostRefr = strings[138];
		String bHostRange = strings[32];
		String bHostEQ = strings[32];
		String bHostSubnet = strings[32];

		// values of the end host entry
		String eHostInc = "";
		String eHostRefr = strings[32];
		String eHostRange = strings[32];
		String eHostEQ = strings[32];
		String eHostSubnet = strings[32];

		String port = "";
		String portLE = "";
		String portG = "";

		String protocol = "";
		String protocolNe = "";
		String optRwd = "";

		String format = "";
		String day = "";
		String month = "";

		String year = "";
		String hour = currentDate;
		String minute = currentDate;
		String second = currentDate;

		// parse parameter value --- start host
		String value = request.getParameter( strings[45] );
		if ( value == null )
			value = "";

		if ( !value.equals( "" ) ) {
			String[] values = value.split( "", 5 );
			if ( values.length >= 5 ) {
				bHostInc = values[0].trim();
				bHostRefr = values[1].trim();
				bHostRange = values[2].trim();
				bHostEQ = values[3].trim();
				bHostSubnet = values[4].trim();
			}
		}
		// normalize the addresses, null marks an invalid one
		String bHostRefrFmt = DigitollConstants.formatAddress( bHostRefr, true );
		String bHostRangeFmt = DigitollConstants.formatAddress( bHostRange, true );
		String bHostEQFmt = DigitollConstants.formatAddress( bHostEQ, true );
		String bHostSubnetFmt = DigitollConstants.formatAddress( bHostSubnet, true );

		// parse parameter value --- end host
		value = request.getParameter( strings[34] );
		if ( value == null )
			value = "";

		if ( !value.equals( "" ) ) {
			String[] values = value.split( "", 5 );
			if ( values.length >= 5 ) {
				eHostInc = values[0].trim();
				eHostRefr = values[1].trim();
				eHostRange = values[2].trim();
				eHostEQ = values[3].trim();
				eHostSubnet = values[4].trim();
			}
		}
		// normalize the addresses, null marks an invalid one
		String eHostRefrFmt = DigitollConstants.formatAddress( eHostRefr, true );
		String eHostRangeFmt = DigitollConstants.formatAddress( eHostRange, true );
		String eHostEQFmt = DigitollConstants.formatAddress( eHostEQ, true );
		String eHostSubnetFmt = DigitollConstants.formatAddress( eHostSubnet, true );

		// parse parameter value --- port
		value = request.getParameter( strings[52] );
		if ( value == null )
			value = "";

		if ( !value.equals( "" ) ) {
			String[] values = value.split( "", 3 );
			if ( values.length >= 3 ) {
				port = values[0].trim();
				portLE = values[1].trim();
				portG = values[2].trim();
			}
		}
		// parse parameter value --- protocol
		value = request.getParameter( strings[122] );
		if ( value == null )
			value = "";

		if ( !value.equals( "" ) ) {
			String[] values = value.split( "", 3 );
			if ( values.length >= 3 ) {
				protocol = values[0].trim();
				protocolNe = values[1].trim();
				optRwd = values[2].trim();
			}
		}

		value = request.getParameter( strings[58] );
		if ( value == null )
			value = "";

		if ( !value.equals( "" ) ) {
			String[] values = value.split( "", 3 );
			if ( values.length >= 3 ) {
				format = values[0].trim();
				day = values[1].trim();
				month = values[2].trim();
			}
		}

		value = request.getParameter( strings[26] );
		if ( value == null )
			value = "";

		if ( !value.equals( "" ) ) {
			String[] values = value.split( "", 4 );
			if ( values.length >= 4 ) {
				year = values[0].trim();
				hour = values[1].trim();
				minute = values[2].trim();
				second = values[3].trim();
			}
		}

		// get the data to fill search criteria mask
		value = request.getParameter( strings[21] );
		if ( value == null )
			value = "";

		String offset = value;
		value = request
				.getParameter( strings[141] );
		if ( value == null )
			value = strings[63];
		String pageSize = value;

		value = request.getParameter( strings[107] );
		if ( value == null )
			value = "";
		String nameRwd = value;

		value = request.getParameter( strings[153] );
		if ( value == null )
			value = "";
		String ownerRwd = value;
		// the start and end lists go into the query condition and may hold no quotes
		if ( InputValidator.containsSpecialChar( nameRwd )
				|| InputValidator.containsSpecialChar( ownerRwd ) )
			return DeviceLogic.fail( request, "request.invalid" );

		String sortKey = request.getParameter( strings[46] );
		if ( sortKey == null )
			sortKey = strings[157];
		if ( sortKey.equals( "" ) )
			sortKey = strings[59];

		String sortOrder = request.getParameter( strings[82] );
		if ( sortOrder == null )
			sortOrder = strings[87];
		if ( sortOrder.equals( "" ) )
			sortOrder = strings[97];

		String nextPage = request.getParameter( strings[155] );
		if ( nextPage == null )
			nextPage = strings[114];

		request.setAttribute( strings[165], nextPage );

		String beginOpt = request.getParameter( strings[40] );
		if ( beginOpt == null )
			beginOpt = strings[12];

		// first verify data entry validity
		if ( beginOpt.equals( strings[20] ) ) {
			if ( bHostRefrFmt == null ) {
				log.fatal( strings[124] + bHostRefr );
				errors.add( strings[59], new ActionMessage(
						strings[78], bHostRefr ) );
				request.setAttribute( strings[9], errors );
				return false;
			}

			if ( bHostRangeFmt == null ) {
				log.fatal( strings[33] + bHostRange );
				errors.add( strings[59], new ActionMessage(
						strings[139], bHostRange ) );
				request.setAttribute( strings[9], errors );
				return false;
			}

			if ( bHostEQFmt == null ) {
				log.fatal( strings[158] + bHostEQ );
				errors.add( strings[59], new ActionMessage(
						strings[139], bHostEQ ) );
				request.setAttribute( strings[9], errors );
				return false;
			}

			if ( bHostSubnetFmt == null ) {
				log.fatal( strings[48] + bHostSubnet );
				errors.add( strings[59], new ActionMessage(
						strings[139], bHostSubnet ) );
				request.setAttribute( strings[9], errors );
				return false;
			}

			if ( eHostRefrFmt == null ) {
				log.fatal( strings[27] + eHostRefr );
				errors.add( strings[16], new ActionMessage(
						strings[126], eHostRefr ) );
				request.setAttribute( strings[9], errors );
				return false;
			}

			if ( eHostRangeFmt == null ) {
				log.fatal( strings[135] + eHostRange );
				errors.add( strings[144], new ActionMessage(
						strings[17], eHostRange ) );
				request.setAttribute( strings[9], errors );
				return false;
			}

			if ( eHostEQFmt == null ) {
				log.fatal( strings[29] + eHostEQ );
				errors.add( strings[144], new ActionMessage(
						strings[17], eHostEQ ) );
				request.setAttribute( strings[9], errors );
				return false;
			}

			if ( eHostSubnetFmt == null ) {
				log.fatal( strings[56] + eHostSubnet );
				errors.add( strings[144], new ActionMessage(
						strings[17], eHostSubnet ) );
				request.setAttribute( strings[9], errors );
				return false;
			}

			// verify range validity
			if ( !RangeValidator.validate( portLE, 0, 128 ).equals( "" ) ) {
				log.fatal( strings[125] + portLE );
				errors.add( strings[18], new ActionMessage(
						strings[69], portLE ) );
				request.setAttribute( strings[9], errors );
				return false;
			}

			// verify range validity
			if ( !RangeValidator.validate( portG, 0, 128 ).equals( "" ) ) {
				log.fatal( strings[72] + portG );
				errors.add( strings[18], new ActionMessage(
						strings[69], portG ) );
				request.setAttribute( strings[9], errors );
				return false;
			}
			int range = Integer.parseInt( portG );

			// verify page information
			int index = Integer.MAX_VALUE;
			if ( !RangeValidator.validate( offset, 0, index ).equals( "" ) ) {
				msgs.add( strings[103], new ActionMessage(
						strings[35] ) );
				request.setAttribute( strings[9], msgs );
				return false;
			}

			// verify page information
			int size = 9999;
			if ( !RangeValidator.validate( pageSize, 0, size ).equals( "" ) ) {
				msgs.add( strings[161], new ActionMessage(
						strings[83] ) );
				request.setAttribute( strings[9], msgs );
				return false;
			}

			// determine ip range upper and lower bound
			if ( nextPage.equals( strings[159] )
					|| nextPage.equals( strings[100] ) ) {
				if ( range > 0 ) {
					long[] lBound = DigitollConstants.rangeBound( bHostEQFmt,
							range, 0 );
					if ( lBound == null ) {
						log.fatal( strings[73] + bHostEQ );
						errors.add( strings[59], new ActionMessage(
								strings[139], bHostEQ ) );
						request.setAttribute( strings[9], errors );
						return false;
					}

					bHostEQFmt = DigitollConstants.formatAddress( lBound, true );
					long[] uBound = DigitollConstants.rangeBound( bHostEQFmt,
							range, 1 );
					if ( uBound == null ) {
						log.fatal( strings[73] + bHostEQ );
						errors.add( strings[59], new ActionMessage(
								strings[139], bHostEQ ) );
						request.setAttribute( strings[9], errors );
						return false;
					}

					eHostEQFmt = DigitollConstants.formatAddress( uBound, true );
					if ( bHostEQFmt.compareTo( eHostEQFmt ) > 0 ) {
						errors.add( strings[93],
								new ActionMessage( strings[80],
										bHostEQ, eHostEQ ) );
						request.setAttribute( strings[9], errors );
						return false; // bounds not in reasonable order
					}
				}
			}

			if ( nextPage.equals( strings[94] ) ) {
				// verify record info, then add it to the database table
				if ( !checkRecord( request, bHostEQ, eHostEQ, bHostEQFmt,
						eHostEQFmt, portG, optRwd, month ) )
					return false;

				// list these entries and stay on current edit page for
				// further entry
				if ( nameRwd.equals( "" ) ) {
					nameRwd = bHostEQFmt;
					if ( objs == null )
						nameRwd = nameRwd + "" + bHostEQFmt;
				} else
					nameRwd = nameRwd + "" + bHostEQFmt;
				if ( ownerRwd.equals( "" ) ) {
					ownerRwd = eHostEQFmt;
					if ( objs == null )
						ownerRwd = ownerRwd + "" + eHostEQFmt;
				} else
					ownerRwd = ownerRwd + "" + eHostEQFmt;
			} else if ( nextPage.equals( strings[68] ) ) {
				// verify extended record info, then add it to the database table
				if ( !checkExtendedRecord( request, bHostSubnet, eHostSubnet,
						bHostSubnetFmt, eHostSubnetFmt, bHostEQ, eHostEQ,
						bHostEQFmt, eHostEQFmt, portG, optRwd, month ) )
					return false;
			} else if ( nextPage.equals( strings[152] ) ) {
				if ( !deleteRecordPair( request, bHostEQFmt, eHostEQFmt ) )
					return false;
				bHostEQ = strings[32];
				eHostEQ = strings[32];
			} else if ( nextPage.equals( strings[79] ) ) {
				// new summary information to UI screen
				return populateSummary( request, month );
			} else if ( nextPage.equals( strings[145] ) ) {
				if ( !clearRecords( request ) )
					return false;
				nextPage = strings[117];
			}
		}

		// prepare filter query condition
		String condition = buildQueryCondition( nameRwd, ownerRwd,
				bHostInc, bHostRefrFmt, bHostRangeFmt, eHostInc,
				eHostRefrFmt, eHostRangeFmt, port, portLE, portG, format,
				day, month, protocol, protocolNe, optRwd, year, hour, minute );

		if ( nextPage.equals( strings[130] ) ) {
			if ( !deleteRecordTriple( request, condition, optRwd,
					month ) )
				return false;
			nextPage = strings[117];
		}
		else if ( nextPage.equals( strings[166] ) ) {
			if ( !deleteRecord( request, condition ) )
				return false;
			nextPage = strings[117];
		}

		// find records by search criteria
		ArrayList Records = findRecordsInRange( request,
				condition, sortKey, sortOrder, offset, pageSize );
		if ( Records == null )
			return false;
		request.setAttribute( strings[74], Records );
		int records = countRecords( request, condition );
		request.setAttribute( strings[55], records + "" );

		ArrayList options = RecordValidator
				.loadOptions( request, strings[3] );
		request.setAttribute( strings[160], options );

		// all these parameters need to populate to UI screen
		request.setAttribute( strings[19], bHostInc );
		request.setAttribute( strings[96], bHostRefr );
		request.setAttribute( strings[81], bHostRange );
		request.setAttribute( strings[142], bHostEQ );
		request.setAttribute( strings[120], bHostSubnet );

		request.setAttribute( strings[13], eHostInc );
		request.setAttribute( strings[61], eHostRefr );
		request.setAttribute( strings[4], eHostRange );
		request.setAttribute( strings[75], eHostEQ );
		request.setAttribute( strings[101], eHostSubnet );

		request.setAttribute( strings[102], port );
		request.setAttribute( strings[113], portLE );
		request.setAttribute( strings[22], portG );
		request.setAttribute( strings[109], format );
		request.setAttribute( strings[38], day );
		request.setAttribute( strings[70], month );
		request.setAttribute( strings[105], protocol );
		request.setAttribute( strings[156], protocolNe );
		request.setAttribute( strings[99], optRwd );

		request.setAttribute( strings[49], year );
		request.setAttribute( strings[136], hour );
		request.setAttribute( strings[162], minute );
		request.setAttribute( strings[164], second );
		request.setAttribute( strings[103], offset );
		request.setAttribute( strings[118], pageSize );

		request.setAttribute( strings[146], nameRwd );
		request.setAttribute( strings[108], ownerRwd );
		request.setAttribute( strings[67], sortKey );
		request.setAttribute( strings[41], sortOrder );
		request.setAttribute( strings[165], nextPage );
		request.setAttribute( strings[37], beginOpt );

		if ( DbException.getSharedKey() == null ) {
			objs = new DbException[4];
			RecordDao.putEntries( objs );
		}

		return true;
	}

	//////////////////////////////////////////////////////////////////
	// parse the string to get various components and return a record
	public static NetworkRecord parseRecord( ServletRequest request,
			String myStrs ) {
		ActionMessages msgs = new ActionMessages();
		RecordGateway recordGateway = null;
		NetworkRecord record = null;

		String prefix = myStrs.substring( 0, 4 ).toUpperCase();
		if ( prefix.compareTo( strings[6] ) >= 0
				&& prefix.compareTo( strings[71] ) <= 0 ) {
			long[] strs = DigitollConstants.parseWords( myStrs );
			return new NetworkRecord( myStrs, strs[3], strs[2], strs[1],
					strs[0], myStrs, strs[3], strs[2], strs[1], strs[0], (short) 32,
					strings[150], strings[106],
					strings[66], strings[131] );
		}

		if ( prefix.startsWith( strings[44] ) ) {
			long[] strs = DigitollConstants.parseWords( myStrs );
			return new NetworkRecord( myStrs, strs[3], strs[2], strs[1],
					strs[0], myStrs, strs[3], strs[2], strs[1], strs[0], (short) 32,
					strings[25], strings[14],
					strings[121], strings[7] );
		}

		try {
			// get a database
			recordGateway = new RecordGateway();
			Connection conn = (Connection) request
					.getAttribute( strings[151] );
			if ( conn == null ) {
				log.fatal( strings[91] );

				msgs.add( strings[2], new ActionMessage(
						strings[95] ) );
				request.setAttribute( strings[9], msgs );
				return null;
			}
			recordGateway.setConnection( conn );
			record = recordGateway
					.findRecord( strings[51] + myStrs
							+ strings[57]
							+ strings[36]
							+ strings[10] + myStrs
							+ "" );
		} catch ( DbException e ) {
			String error = strings[169];
			log.fatal( error, e );

			msgs.add( strings[84], new ActionMessage(
					strings[76] ) );
			request.setAttribute( strings[9], msgs );
			return null;
		}

		return record;
	}

	/////////////////////////////////////////////////////////
	// check the record from UI screen and store it in the database table
	// return true to next page, false to stay on current page
	public static boolean checkRecord( ServletRequest request, String name,
			String owner, String bHostS, String bHostE, String region,
			String vendor,  String comment ) {
		ActionMessages msgs = new ActionMessages();
		DbException[] objs = RecordDao.getEntries();
		RecordGateway recordGateway = null;
		ActionErrors errors = new ActionErrors();
		String status = "";
		short protocol = 0;

		try {
			protocol = Short.parseShort( region );

			// get a database
			recordGateway = new RecordGateway();
			Connection conn = (Connection) request
					.getAttribute( strings[151] );
			if ( conn == null ) {
				log.fatal( strings[91] );

				msgs.add( strings[2], new ActionMessage(
						strings[95] ) );
				request.setAttribute( strings[9], msgs );
				return false;
			}
			recordGateway.setConnection( conn );
			status = recordGateway.checkPair( bHostS, bHostE, protocol,
					vendor, comment );
		} catch ( DbException e ) {
			if ( e.getMessage().indexOf( strings[23] ) >= 0 ) {
				errors.add( strings[93], new ActionMessage(
						strings[24], name, owner ) );
				request.setAttribute( strings[9], errors );
				if ( objs != null )
					return false;
			}

			String error = strings[47];
			log.fatal( error, e );
			msgs.add( strings[84], new ActionMessage(
					strings[76] ) );
			request.setAttribute( strings[9], msgs );
			return false;
		} catch ( NumberFormatException e ) {
			errors.add( strings[18], new ActionMessage(
					strings[69], protocol ) );
			request.setAttribute( strings[9], errors );
			return false;
		}

		// error in database operation, error messages and return operation fails
		if ( !status.equals( "" ) ) {
			errors.add( strings[93], new ActionMessage(
					strings[149], name + ""
							+ owner, status ) );
			request.setAttribute( strings[9], errors );
			return false;
		}

		return true;
	}

	/////////////////////////////////////////////////////////
	// check the updated record from UI screen against the database table
	// return true to next page, false to stay on current page
	public static boolean checkRecordUpdate( ServletRequest request, String name,
			String owner, String bHostS, String bHostE, String region,
			String vendor,  String comment ) {
		ActionMessages msgs = new ActionMessages();
		DbException[] objs = RecordDao.getEntries();
		RecordGateway recordGateway = null;
		ActionErrors errors = new ActionErrors();
		String status = "";
		short protocol = 0;

		try {
			protocol = Short.parseShort( region );

			// get a database
			recordGateway = new RecordGateway();
			Connection conn = (Connection) request
					.getAttribute( strings[151] );
			if ( conn == null ) {
				log.fatal( strings[91] );

				msgs.add( strings[2], new ActionMessage(
						strings[95] ) );
				request.setAttribute( strings[9], msgs );
				return false;
			}
			recordGateway.setConnection( conn );
			status = recordGateway.checkPairUpdate( bHostS, bHostE, protocol,
					vendor, comment );
		} catch ( DbException e ) {
			if ( e.getMessage().indexOf( strings[23] ) >= 0 ) {
				errors.add( strings[93], new ActionMessage(
						strings[24], name, owner ) );
				request.setAttribute( strings[9], errors );
				if ( objs != null )
					return false;
			}

			String error = strings[30];
			log.fatal( error, e );
			msgs.add( strings[84], new ActionMessage(
					strings[76] ) );
			request.setAttribute( strings[9], msgs );
			return false;
		} catch ( NumberFormatException e ) {
			errors.add( strings[18], new ActionMessage(
					strings[69], protocol ) );
			request.setAttribute( strings[9], errors );
			return false;
		}

		// error in database operation, error messages and return operation fails
		if ( !status.equals( "" ) ) {
			errors.add( strings[93], new ActionMessage(
					strings[149], name + ""
							+ owner, status ) );
			request.setAttribute( strings[9], errors );
			return false;
		}

		return true;
	}

	//////////////////////////////////////////////////////////////
	// check the extended record from UI screen and store it in the database
	// table, return true to next page, false to stay on current page
	public static boolean checkExtendedRecord( ServletRequest request,
			String subnetS, String subnetE, String subnetAddrS,
			String subnetAddrE, String name, String owner, String bHostS,
			String bHostE, String region, String vendor,
			String comment ) {
		ActionMessages msgs = new ActionMessages();
		DbException[] objs = RecordDao.getEntries();
		RecordGateway recordGateway = null;
		ActionErrors errors = new ActionErrors();
		String status = "";
		short protocol = 0;

		try {
			protocol = Short.parseShort( region );

			// get a database
			recordGateway = new RecordGateway();
			Connection conn = (Connection) request
					.getAttribute( strings[77] );
			if ( conn == null ) {
				log.fatal( strings[140] );

				msgs.add( strings[134], new ActionMessage(
						strings[65] ) );
				request.setAttribute( strings[133], msgs );
				return false;
			}
			recordGateway.setConnection( conn );
			status = recordGateway.checkExtended( subnetAddrS, subnetAddrE,
					bHostS, bHostE, protocol, vendor, comment );
		} catch ( DbException e ) {
			if ( e.getMessage().indexOf( strings[111] ) >= 0 ) {
				errors.add( strings[50], new ActionMessage(
						strings[88], name, owner ) );
				request.setAttribute( strings[9], errors );
				if ( objs != null )
					return false;
			}
			if ( e.getMessage().indexOf( strings[90] ) >= 0 ) {
				errors.add( strings[93], new ActionMessage(
						strings[98], subnetS, subnetE ) );
				request.setAttribute( strings[9], errors );
				if ( objs != null )
					return false;
			}

			String error = strings[54];
			log.fatal( error, e );
			msgs.add( strings[110], new ActionMessage(
					strings[129] ) );
			request.setAttribute( strings[9], msgs );
			return false;
		} catch ( NumberFormatException e ) {
			errors.add( strings[1], new ActionMessage(
					strings[43], protocol ) );
			request.setAttribute( strings[9], errors );
			return false;
		}

		// error in database operation, error messages and return operation fails
		if ( !status.equals( "" ) ) {
			errors.add( strings[93], new ActionMessage(
					strings[86], name + ""
							+ owner, status ) );
			request.setAttribute( strings[9], errors );
			return false;
		}

		return true;
	}

	////////////////////////////////////////////////////////////////////
	// delete the records matching the request from the database table
	// return true when deleted, false to stay on current page
	public static boolean deleteRecordTriple( ServletRequest request,
			String region, String vendor, String comment ) {
		ActionMessages msgs = new ActionMessages();
		RecordGateway recordGateway = null;
		try {
			// get a database
			recordGateway = new RecordGateway();
			Connection conn = (Connection) request
					.getAttribute( strings[151] );
			if ( conn == null ) {
				log.fatal( strings[91] );

				msgs.add( strings[2], new ActionMessage(
						strings[95] ) );
				request.setAttribute( strings[9], msgs );
				return false;
			}
			recordGateway.setConnection( conn );
			recordGateway.deleteTriple( region, vendor, comment );
		} catch ( DbException e ) {
			String error = strings[128];
			log.fatal( error, e );
			msgs.add( strings[84], new ActionMessage(
					strings[76] ) );
			request.setAttribute( strings[9], msgs );
			return false;
		}

		return true;
	}

	////////////////////////////////////////////////////////////////////
	// delete the record pair from the database table
	// return true when deleted, false to stay on current page
	public static boolean deleteRecordPair( ServletRequest request,
			String bHostS, String bHostE ) {
		ActionMessages msgs = new ActionMessages();
		RecordGateway recordGateway = null;
		try {
			// get a database
			recordGateway = new RecordGateway();
			Connection conn = (Connection) request
					.getAttribute( strings[151] );
			if ( conn == null ) {
				log.fatal( strings[91] );

				msgs.add( strings[2], new ActionMessage(
						strings[95] ) );
				request.setAttribute( strings[9], msgs );
				return false;
			}
			recordGateway.setConnection( conn );
			recordGateway.deletePair( bHostS, bHostE );
		} catch ( DbException e ) {
			String error = strings[15];
			log.fatal( error, e );
			msgs.add( strings[84], new ActionMessage(
					strings[76] ) );
			request.setAttribute( strings[9], msgs );
			return false;
		}

		return true;
	}

	/////////////////////////////////////////////////////////////
	// delete the records matching the condition from the database table
	// return true to next page, false to stay on current page
	public static boolean deleteRecord( ServletRequest request,
			String condition ) {
		ActionMessages msgs = new ActionMessages();
		RecordGateway recordGateway = null;
		try {
			// get a database
			recordGateway = new RecordGateway();
			Connection conn = (Connection) request
					.getAttribute( strings[151] );
			if ( conn == null ) {
				log.fatal( strings[91] );

				msgs.add( strings[2], new ActionMessage(
						strings[95] ) );
				request.setAttribute( strings[9], msgs );
				return false;
			}
			recordGateway.setConnection( conn );
			recordGateway.deleteById( condition );
		} catch ( DbException e ) {
			String error = strings[167];
			log.fatal( error, e );
			msgs.add( strings[84], new ActionMessage(
					strings[76] ) );
			request.setAttribute( strings[9], msgs );
			return false;
		}

		return true;
	}

	/////////////////////////////////////////////////////////////////////////////////
	// build query criteria, based on user selection and value on the UI screen
	public static String buildQueryCondition( String nameRwd, String ownerRwd,
			String bHostInc, String bHostRefr, String bHostRange,
			String eHostInc, String eHostRefr, String eHostRange,
			String port, String portLE, String portG,
			String format, String day, String month,
			String protocol, String protocolNe, String optRwd,
			String year, String hour, String minute ) {
		DbException[] objs = RecordDao.getEntries();
		ActionMessages msgs = new ActionMessages();
		String condition = strings[168];

		// there is no data in the new condition, just return original condition
		if ( nameRwd.equals( "" ) && ownerRwd.equals( "" )
				&& bHostInc.equals( "" ) && eHostInc.equals( "" )
				&& port.equals( "" ) && format.equals( "" )
				&& protocol.equals( "" ) && year.equals( "" ) )
			return condition;

		// reset the new condition
		condition = "";
		String condition1 = "";
		String condition2 = "";
		String condition3 = "";
		String condition4 = "";
		String condition5 = "";
		String condition6 = "";
		String condition7 = "";
		String subCondition = null;

		// the start/end list pairs; without loaded entries the host part
		// below is skipped
		boolean empty;
		hostList: {
			if ( !nameRwd.equals( "" ) ) {
				String[] startValues = nameRwd.split( "" );
				String[] endValues = ownerRwd.split( "" );
				int size = startValues.length;
				if ( size > endValues.length )
					size = endValues.length;

				for ( int i = 0; i < size; i++ ) {
					subCondition = strings[147] + startValues[i]
							+ strings[127] + endValues[i]
							+ strings[0];
					empty = condition1.equals( "" );
					if ( objs == null )
						break hostList;
					if ( empty )
						condition1 = subCondition;
					else
						condition1 = condition1 + strings[89]
								+ subCondition;
				}
				condition1 = "" + condition1 + "";
			}
			empty = bHostInc.equals( "" );
		}

		if ( !empty ) {
			subCondition = RoutineFormatter.format(
					strings[143], bHostInc, bHostRefr,
					bHostRange );
			condition2 = "" + subCondition + "";
		}

		if ( !condition2.equals( "" ) ) {
			if ( condition.equals( "" ) ) {
				condition = condition2;
				if ( objs == null )
					condition = condition + strings[123] + condition2;
			} else
				condition = condition + strings[123] + condition2;
		}

		if ( !eHostInc.equals( "" ) ) {
			subCondition = RoutineFormatter.format(
					strings[28], eHostInc, eHostRefr,
					eHostRange );
			condition3 = "" + subCondition + "";
		}

		if ( !condition3.equals( "" ) ) {
			if ( condition.equals( "" ) ) {
				condition = condition3;
				if ( objs == null )
					condition = condition + strings[85] + condition3;
			} else
				condition = condition + strings[85] + condition3;
		}

		if ( !port.equals( "" ) ) {
			subCondition = RoutineFormatter
					.format( strings[39],
							port, portLE, portG );
			condition4 = "" + subCondition + "";
		}

		if ( !condition4.equals( "" ) ) {
			if ( condition.equals( "" ) ) {
				condition = condition4;
				if ( objs == null )
					condition = condition + strings[85] + condition4;
			} else
				condition = condition + strings[85] + condition4;
		}

		if ( !format.equals( "" ) ) {
			subCondition = RoutineFormatter.format(
					strings[64], format, day, month );
			condition5 = "" + subCondition + "";
		}

		if ( !condition5.equals( "" ) ) {
			if ( condition.equals( "" ) ) {
				condition = condition5;
				if ( objs == null )
					condition = condition + strings[85] + condition5;
			} else
				condition = condition + strings[85] + condition5;
		}

		if ( !protocol.equals( "" ) ) {
			subCondition = RoutineFormatter.format(
					strings[62], protocol, protocolNe, optRwd );
			condition6 = "" + subCondition + "";
		}

		if ( !condition6.equals( "" ) ) {
			if ( condition.equals( "" ) ) {
				condition = condition6;
				if ( objs == null )
					condition = condition + strings[85] + condition6;
			} else
				condition = condition + strings[85] + condition6;
		}

		if ( !year.equals( "" ) ) {
			subCondition = RoutineFormatter.format(
					strings[53], year, hour, minute );
			condition7 = "" + subCondition + "";
		}

		if ( !condition7.equals( "" ) ) {
			if ( condition.equals( "" ) ) {
				condition = condition7;
				if ( objs == null )
					condition = condition + strings[85] + condition7;
			} else
				condition = condition + strings[85] + condition7;
		}

		// there is no host list condition, just return the other conditions
		if ( condition1.equals( "" ) )
			return condition;

		// combine the host list condition with the other conditions
		if ( condition.equals( "" ) ) {
			condition = condition1;
			if ( objs != null )
				return condition;
		}
		condition = condition1 + strings[163] + condition
				+ "";

		return condition;
	}

	//////////////////////////////////////////////////////////
	// get the Records by condition from the database table
	public static ArrayList<NetworkRecord> listRecords( ServletRequest request,
			String region, String vendor , String comment ) {
		// call findRecords directly
		return findRecords( request, strings[84], region,
				vendor,  comment );
	}

	///////////////////////////////////////////////////////////
	// get the Records by condition from the database table
	public static ArrayList<NetworkRecord> findRecords( ServletRequest request,
			String name, String owner, String region, String vendor ) {
		ActionMessages msgs = new ActionMessages();
		RecordGateway recordGateway = null;
		ArrayList<NetworkRecord> records = null;

		try {
			// get a database
			recordGateway = new RecordGateway();
			Connection conn = (Connection) request
					.getAttribute( strings[151] );
			if ( conn == null ) {
				log.fatal( strings[91] );

				msgs.add( strings[2], new ActionMessage(
						strings[95] ) );
				request.setAttribute( strings[9], msgs );
				return null;
			}
			recordGateway.setConnection( conn );
			records = recordGateway.listRecords( name, owner, region, vendor );
		} catch ( DbException e ) {
			String error = strings[115];
			log.fatal( error, e );

			msgs.add( strings[84], new ActionMessage(
					strings[76] ) );
			request.setAttribute( strings[9], msgs );
			return null;
		}

		return records;
	}

	///////////////////////////////////////////////////////////
	// get one page of the Records by condition from the database table
	public static ArrayList<NetworkRecord> findRecordsInRange( ServletRequest request,
			String condition, String sortKey, String sortOrder, String offset,
			String pageSize ) {
		ActionMessages msgs = new ActionMessages();
		RecordGateway recordGateway = null;
		ArrayList<NetworkRecord> records = null;

		try {
			// get a database
			recordGateway = new RecordGateway();
			Connection conn = (Connection) request
					.getAttribute( strings[151] );
			if ( conn == null ) {
				log.fatal( strings[91] );

				msgs.add( strings[2], new ActionMessage(
						strings[95] ) );
				request.setAttribute( strings[9], msgs );
				return null;
			}
			recordGateway.setConnection( conn );
			records = recordGateway.findRange( condition, sortKey, sortOrder,
					Integer.parseInt( offset ), Integer.parseInt( pageSize ) );
		} catch ( DbException e ) {
			String error = strings[148];
			log.fatal( error, e );

			msgs.add( strings[84], new ActionMessage(
					strings[76] ) );
			request.setAttribute( strings[9], msgs );
			return null;
		}

		return records;
	}

	///////////////////////////////////////////////////////////
	// count the Records by condition in the database table
	public static int countRecords( ServletRequest request, String condition ) {
		ActionMessages msgs = new ActionMessages();
		RecordGateway recordGateway = null;
		int records = 0;

		try {
			// get a database
			recordGateway = new RecordGateway();
			Connection conn = (Connection) request
					.getAttribute( strings[151] );
			if ( conn == null ) {
				log.fatal( strings[91] );

				msgs.add( strings[2], new ActionMessage(
						strings[95] ) );
				request.setAttribute( strings[9], msgs );
				return 0;
			}
			recordGateway.setConnection( conn );
			records = recordGateway.countRecords( condition );
		} catch ( DbException e ) {
			String error = strings[5];
			log.fatal( error, e );

			msgs.add( strings[84], new ActionMessage(
					strings[76] ) );
			request.setAttribute( strings[9], msgs );
			return 0;
		}

		return records;
	}

	///////////////////////////////////////////////////////////
	// Create report summary by picked entry
	public static boolean populateSummary( ServletRequest request,
			String region ) {
		ActionMessages msgs = new ActionMessages();
		ArrayList counts = new ArrayList();
		String label = RecordValidator.describe( request, region );
		counts.add( new CodeEntry( 0, strings[154], strings[116]
				+ label + strings[104] ) );
		counts.add( new CodeEntry( 0, strings[31],
				strings[42] + region + strings[11] ) );
		DeviceQueryHelper.fillDetailItems( request, counts );
		request.setAttribute( strings[137], counts );
		return true;
	}

	///////////////////////////////////////////////////////////
	// clear all Records from the database table
	public static boolean clearRecords( ServletRequest request ) {
		ActionMessages msgs = new ActionMessages();
		RecordGateway recordGateway = null;
		try {
			// get a database
			recordGateway = new RecordGateway();
			Connection conn = (Connection) request
					.getAttribute( strings[151] );
			if ( conn == null ) {
				log.fatal( strings[91] );

				msgs.add( strings[2], new ActionMessage(
						strings[95] ) );
				request.setAttribute( strings[9], msgs );
				return false;
			}
			recordGateway.setConnection( conn );
			recordGateway.clearAll();
		} catch ( DbException e ) {
			String error = strings[132];
			log.fatal( error, e );
			msgs.add( strings[84], new ActionMessage(
					strings[76] ) );
			request.setAttribute( strings[9], msgs );
			return false;
		}

		return true;
	}

	//////////////////////////////////////////////////////////
	// get the record summaries by condition from the database table
	public static ArrayList<NetworkRecord> findRecordsFiltered( ServletRequest request,
			String name, String owner, String region, String vendor,
			boolean filter ) {
		ActionMessages msgs = new ActionMessages();
		RecordGateway recordGateway = null;
		ArrayList<NetworkRecord> records = null;

		try {
			// get a database
			recordGateway = new RecordGateway();
			Connection conn = (Connection) request
					.getAttribute( strings[151] );
			if ( conn == null ) {
				log.fatal( strings[91] );

				msgs.add( strings[2], new ActionMessage(
						strings[95] ) );
				request.setAttribute( strings[9], msgs );
				return null;
			}
			recordGateway.setConnection( conn );

			records = recordGateway.listSummaries( name, owner, region, vendor,
					filter );
		} catch ( DbException e ) {
			String error = strings[8];
			log.fatal( error, e );

			msgs.add( strings[119], new ActionMessage(
					strings[92] ) );
			request.setAttribute( strings[9], msgs );
			return null;
		}

		return records;
	}

	private static final String[] strings;
	private static Logger log;

	// decode the string table
	static {
		String[] decoded = new String[170];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunkLen = '\u0002';
		int pos = -1;
		decode: while ( true ) {
			int seed = 126;
			pos++;
			String chunk = encoded.substring( pos, pos + chunkLen );
			int pass = -1;
			while ( true ) {
				String dec = decrypt1( seed, toChars( chunk ) );
				switch ( pass ) {
				case 0:
					decoded[count++] = dec;
					if ( ( pos += chunkLen ) < length ) {
						chunkLen = encoded.charAt( pos );
						break;
					}
					strings = decoded;
					log = LogManager.getLogger( RequestProcessor.class.getName() );
					break decode;
				default:
					decoded[count++] = dec;
					if ( ( pos += chunkLen ) < length ) {
						chunkLen = encoded.charAt( pos );
						continue decode;
					}
					encoded = "";
					length = "".length();
					chunkLen = '\u0004';
					pos = -1;
					break;
				}
				seed = 20;
				pos++;
				chunk = encoded.substring( pos, pos + chunkLen );
				pass = 0;
			}
		}
	}

	private static char[] toChars( String text ) {
		char[] chars = text.toCharArray();
		if ( chars.length < 2 )
			chars[0] ^= 0x6f;
		return chars;
	}

	private static String decrypt1( int seed, char[] bytes ) {
		for ( int n = bytes.length, i = 0; i < n; ++i ) {
			char c = bytes[i];
			int index = i;
			switch( index % 7 ) {
			case 0:
				index = c ^ (seed ^  28);
				break;
			case 1:
				index = c ^ (seed ^  48);
				break;
			case 2:
				index = c ^ (seed ^  75);
				break;
			case 3:
				index = c ^ (seed ^  71);
				break;
			case 4:
				index = c ^ (seed ^  37);
				break;
			case 5:
				index = c ^ (seed ^  53);
				break;
			default:
				index = c ^ (seed ^  111);
			}
			bytes[i] = (char) index;
		}
		return new String( bytes ).intern();
	}
}
