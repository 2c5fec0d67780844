package com.quadetro.netflow.upload;

import com.quadetro.digitoll.dao.Placeholder;
import com.quadetro.digitoll.dao6.Constants;
import com.quadetro.digitoll.dao6.Message2;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.netflow.device.DeviceLogic;
import com.quadetro.netflow.device.InterfaceLogic;
import com.quadetro.netflow.device.NetflowEvent;
import com.quadetro.netflow.query.AccessChecker2;
import com.quadetro.netflow.query.ReportWriter;
import com.quadetro.netflow.query.RequestUtils;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.util.HashMap;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ReportExporter extends RequestHandler
{
	private static Logger logger;

	long  recordId   = 0;

	String queryType ;
	String exportType ;

	String rawFirst  = "";
	String rawSecond = "";
	String rawThird  = "";
	String template  = "";
	String prefix    = "";
	String suffix    = "";
	String deviceName= "";
	String label     = "";
	String filterD   = "";
	String filterE   = "";
	String filterF   = "";

	String conditionsA  = "";
	String conditionsB  = "";
	String conditionsC  = "";
	String conditionsD  = "";
	String conditionsE  = "";

	String[] extras = {"", ""};
	int mask = 0 ;

//  read here, set nowhere in these sources
	int    stage;
	String protocolType    = "";
	String windowSeconds   = "";
	String maxBytes        = "";
	long   requiredFlags;
	int    DeviceRecord;
	int    NetflowRecord;
	int    interfaceId;
	int    STATE_IDLE;

	String baseCondition   = "";
	String firstCondition  = "";
	String secondCondition = "";
	String commonCondition = "";
	String extraCondition  = "";

//  port and masks of each export device, by name
	static class DeviceSetting {
		byte   outPort;
		String outMasks;
	}
	HashMap<String, DeviceSetting> deviceMap;

	private static final String[] strings;

	static
	{
		String[] decoded = new String[151];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char partLength = '\u0011';
		int index = -1;
		outer: while( true ) {
			int key = 95;
			index++;
			String part = encoded.substring( index, index + partLength );
			int stage = -1;
			while( true ) {
				String value = decodeChars( key, toXorChars( part ) );
				switch( stage ) {
					case 0:
						decoded[count++] = value;
						if( (index += partLength) < length ) {
							partLength = encoded.charAt( index );
							break;
						}
						strings = decoded;
						logger = LogManager.getLogger( ReportExporter.class.getName() );
						break outer;
					default:
						decoded[count++] = value;
						if( (index += partLength) < length ) {
							partLength = encoded.charAt( index );
							continue outer;
						}
						encoded = "";
						length = "".length();
						partLength = '\u0006';
						index = -1;
						break;
				}
				key = 102;
				index++;
				part = encoded.substring( index, index + partLength );
				stage = 0;
			}
		}
	}

	@Override
	public boolean loadParameters( ServletRequest req )
	{
		try {
			queryType    = req.getParameter( strings[41] );
			exportType   = req.getParameter( strings[117] );

			boolean okSettings = this.loadDeviceSettings( req );
			if( okSettings == false ) {

				logger.fatal( strings[64] );
				return false;
			}
			recordId  = Long.parseLong( req.getParameter( strings[100] ) );
			req.setAttribute( strings[61], new Long( recordId ) );

			rawFirst    = req.getParameter( strings[129] );
			rawSecond   = req.getParameter( strings[113] );
			rawThird    = req.getParameter( strings[93] );

			template    = req.getParameter( strings[62] );
			prefix      = req.getParameter( strings[68] );
			suffix      = req.getParameter( strings[40] );
			deviceName  = req.getParameter( strings[134] );
			label       = req.getParameter( strings[84] );

			filterD     = req.getParameter( strings[63] );
			filterE     = req.getParameter( strings[97] );
			filterF     = req.getParameter( strings[55] );

			extras[0]   = req.getParameter( strings[24] );
			extras[1]   = req.getParameter( strings[50] );
			mask        = Integer.parseInt( req.getParameter( strings[150] ) );

		} catch ( Exception ex ) {
			logger.fatal( strings[105], ex );

			req.setAttribute( strings[95], strings[21] );
			return false;
		}
		return true;
	}


	public boolean loadDeviceSettings( ServletRequest req )
	{
		try {
			String deviceSettings = req.getParameter( strings[114] );
			for( String exportDevice : deviceSettings.split( "" ) ) {

				String trimmed = exportDevice.replace( "", strings[89] );
				String[] tokens = trimmed.split( strings[102] );
				if( tokens.length < 3 ) continue;

//  Group the parts
				String deviceA = tokens[0].trim();
				byte   deviceB = Byte.parseByte( tokens[1].trim() );
				String deviceC = tokens[2].trim();

				deviceMap.get(deviceA).outPort = deviceB;
				deviceMap.get(deviceA).outMasks = deviceC;
			}
		} catch ( Exception ex ) {
			logger.fatal( strings[148], ex );

			req.setAttribute( strings[95], strings[87] );
			return false;
		}
		return true;
	}


//  ****************** set conditions and write for each record found *****************
    @Override
    public boolean processRecords( ServletRequest req )
    {
		if(! AccessChecker2.hasDeviceAccess( req, strings[128], deviceName ) ) {
			logger.fatal( strings[76] + deviceName );
			req.setAttribute( strings[95], strings[29] );
			return false;
		}

        int    sourcePort  = 0;
        int    destPort    = 0;
        byte   traffic     = 0;

        String trueName;
        String timeout;
        String timeRange;

		NetflowEvent netflow;

    	for( int i=0; i<records.size(); i++ ) {

        	Constants record = records.get(i);

        	int    dest        = record.getType();
			long   recNo       = record.getDeviceId();
        	record.getDuration();
			int    offset      = record.getTimeOffset();

			long   bytes       = record.getBytes();

			String esName      = record.getTableName();
        	String srcAddr     = record.startDate;
        	String dstAddr     = record.endDate;
        	String srcPort     = record.getAddress();
        	byte   port        = record.getPort();
			long   count       = record.getFlags();
			String outcome     = record.getAddressPrefix();

			if( outcome != null && ! outcome.equals( "" ) )
				srcPort = outcome + "" + srcPort;

//  Port filter applies only when set above 1
			if( this.DeviceRecord >1 && this.DeviceRecord != port ) continue;

//  All required flag bits must be set
			if( (count | requiredFlags) != count ) continue;
//  Type mask applies only at stage 0 and when set
			if( this.stage == 0 && this.mask >0 &&
				(dest & this.mask) == 0 ) continue;

//  **************  根据各表不同情形，设置最重要的查询条件   **********
			conditionsA = "";

			trueName = this.fromYear + "" + this.fromMonth
				+ "" + this.fromDay + " "
				+ this.fromHour + "" + this.fromMinute;

			timeout = this.toYear
				+ "" + this.toMonth
				+ "" + this.toDay + " "
				+ this.toHour + "" + this.toMinute;

        	if( this.protocolType.equals( "" ) ) {

	        	if( offset != 0 ) {

    				timeRange = strings[104] + esName.substring(0,4) + strings[48]
    					+ esName.substring(4,6) + strings[30] + -offset + strings[18];

					if( srcAddr.equals(this.fromYear + this.fromMonth) ||
						dstAddr.equals(this.fromYear + this.fromMonth) ) {

						conditionsA += ( conditionsA.equals( "" ) ? "" : strings[101] )
			    	        + strings[107] + timeRange
			        	    + strings[119]
			            	+ trueName + strings[90];
					}
					if( srcAddr.equals(this.toYear + this.toMonth) ||
						dstAddr.equals(this.toYear + this.toMonth) ) {

						conditionsA += ( conditionsA.equals( "" ) ? "" : strings[101] )
			    	        + strings[81] + timeRange
			        	    + strings[44]
			            	+ timeout + strings[132];
					}
				}
				else {

					if( esName.equals(this.fromYear + this.fromMonth) ) {

						conditionsA += ( conditionsA.equals( "" ) ? "" : strings[101] )
							+ strings[22]
							+ this.fromDay + this.fromHour + this.fromMinute + "";
					}
					if( esName.equals(this.toYear + this.toMonth) ) {

						conditionsA += ( conditionsA.equals( "" ) ? "" : strings[101] )
							+ strings[139]
							+ this.toDay + this.toHour + this.toMinute + "";
					}
				}
			}
			else if( this.protocolType.equals( "" ) ) {

				if( offset != 0 ) {

					timeRange = strings[73] + esName.substring(0,4) + strings[121]
						+ esName.substring(4,6) + strings[121] + esName.substring(6,8)
						+ strings[79] + -offset + strings[60];

					if( srcAddr.equals(this.fromYear + this.fromMonth + this.fromDay) ||
						dstAddr.equals(this.fromYear + this.fromMonth + this.fromDay) ) {

						conditionsA += ( conditionsA.equals( "" ) ? "" : strings[101] )
			    	        + strings[81] + timeRange
			        	    + strings[5]
			            	+ trueName + strings[132];
					}

					if( srcAddr.equals(this.toYear + this.toMonth + this.toDay) ||
						dstAddr.equals(this.toYear + this.toMonth + this.toDay) ) {

						conditionsA += ( conditionsA.equals( "" ) ? "" : strings[101] )
			    	        + strings[81] + timeRange
			        	    + strings[12]
			            	+ timeout + strings[132];
					}
				}
				else {

					if( esName.equals(this.fromYear + this.fromMonth + this.fromDay) ) {

						conditionsA += ( conditionsA.equals( "" ) ? "" : strings[101] )
							+ strings[96] + this.fromHour + this.fromMinute + "";

					}
					if( esName.equals(this.toYear + this.toMonth + this.toDay) ) {

						conditionsA += ( conditionsA.equals( "" ) ? "" : strings[101] )
							+ strings[133]
							+ this.toHour + this.toMinute + "";
					}
				}
			}
			else if( this.protocolType.equals( "" ) ) {

				if( offset != 0 ) {

					timeRange = strings[73] + esName.substring(0,4) + strings[121]
						+ esName.substring(4,6) + strings[121] + esName.substring(6,8)
						+ strings[33] + esName.substring(8,10) + strings[23]
						+ -offset + strings[60];

					if( srcAddr.equals(this.fromYear + this.fromMonth +
						this.fromDay + this.fromHour) ||
						dstAddr.equals(this.fromYear + this.fromMonth +
						this.fromDay + this.fromHour ) ) {

						conditionsA += ( conditionsA.equals( "" ) ? "" : strings[101] )
			    	        + strings[81] + timeRange
			        	    + strings[5]
			            	+ trueName + strings[132];
					}
					if( srcAddr.equals(this.toYear + this.toMonth + this.toDay +
						this.toHour) ||
						dstAddr.equals(this.toYear + this.toMonth + this.toDay +
						this.toHour ) ) {

						conditionsA += ( conditionsA.equals( "" ) ? "" : strings[101] )
			    	        + strings[81] + timeRange
			        	    + strings[12]
			            	+ timeout + strings[132];
					}
				}
				else {

					if( esName.equals(this.fromYear + this.fromMonth +
							this.fromDay + this.fromHour ) ) {

						conditionsA += ( conditionsA.equals( "" ) ? "" : strings[101] )
				        	+ strings[38]
							+ this.fromMinute + "";
					}
					if( esName.equals(this.toYear + this.toMonth + this.toDay +
							this.toHour ) ) {

						conditionsA += ( conditionsA.equals( "" ) ? "" : strings[101] )
				        	+ strings[1]
				        	+ this.toMinute + "";
					}
				}
			}

//  helper conditions
    		conditionsB = "";
    		conditionsC = "";
			conditionsD = "";

			if( Message2.rangeOf( dest ) == 0 ) {

				if( windowSeconds.equals( "" ) )
					conditionsB = InterfaceLogic.getCondition( req, strings[135], maxBytes,
						strings[11], strings[45]+recNo+strings[141]+NetflowRecord+"",
						strings[16], strings[34]
						);
				else if( windowSeconds.equals( "" ) ) {
					if( queryType.equals( strings[83] ) ||
						queryType.equals( strings[4] ) ) {

						conditionsC = InterfaceLogic.getCondition( req, strings[15], "",
							strings[126], strings[118]+recNo+strings[109],
							strings[3], strings[66]);

						conditionsD = InterfaceLogic.getCondition( req, strings[15], "",
							strings[126], strings[118]+recNo+strings[137],
							strings[3], strings[66]);

					}
					else conditionsB = InterfaceLogic.getCondition( req, strings[15], "",
							strings[126], strings[118]+recNo+strings[137],
							strings[3], strings[66]);
				}

			}

			netflow = DeviceLogic.getDevice(
					req, recNo);
			if( netflow == null ) {
				logger.info(strings[131]+recNo+"");
				continue;
			}

			sourcePort = netflow.getSourcePort();
			destPort   = netflow.getDestPort();
			traffic    = netflow.getPriority();

			conditionsE = "";
			if( (count & 1L) == 1L &&
				(requiredFlags & 1L) == 0L ) {

				if( traffic == 0 )
					conditionsE = strings[86];
				else
					conditionsE = strings[13];
			}

//  ****************** set conditions and write for each record found *****************

//  Without an export type both parts are written
			if(exportType      .equals( "" ) ) {

				if( this.writeRecord( req,
					exportType,  srcPort,  strings[128],  1,
					esName,  recNo,
					sourcePort,  destPort, interfaceId,     bytes,
					this.offset - offset,      dest + "",
					port,         count
					) == false ) return false;

				if( this.writeRecord( req,
					exportType,  srcPort,  strings[128],  2,
					esName,  recNo,
					sourcePort,  destPort, interfaceId,     bytes,
					this.offset - offset,      dest + "",
					port,         count
					) == false ) return false;
			}
			else {

				if( this.writeRecord( req,
					exportType,  srcPort,  strings[128],  0,
					esName,  recNo,
					sourcePort,  destPort, interfaceId,     bytes,
					this.offset - offset,      dest + "",
					port,         count
					) == false ) return false;

			}
        }

        return true;
    }


//  ********************************************************
//  part       : int, 0 - only one part,
//               1, 2 - first and second part of the record
//  ********************************************************
	public boolean writeRecord(
		ServletRequest req,
		String exportMode,  String deviceAddr,  String reportType,  int part,
		String tableName,        long sessionId,
		int    srcPort,     int    destPort,       int    interfaceId,    long    bytes,
		int    timeOffset,  String typeText,
		byte   port,  long flags
							)
	{
		int     typeNumber = Integer.parseInt( typeText );
 	    String  formatted  = "";
		String  reportPart = "";
		String  where      = "";
		String  summary    = "";
		String  header     = "";
		String  result     = "";

		if( reportType.equals( strings[128] ) ) {

			reportPart = deviceAddr + " " + label;

			String conditions    = baseCondition;
			String flagCondition = RequestUtils.getFlagCondition( req, flags );

			if( part == 0 ) {

				String reportName = (stage == 0 ?
					Placeholder.replaceTokensFromRegistry( rawFirst, typeNumber, 1 ) : rawFirst);

//  Flag bit 0x40000000 selects another set of replacements
				if( (flags & 0x40000000L) > 0L ) {

					reportName = reportName.replace( strings[138], strings[6] ).replace( strings[106], strings[115] ).
						replace( strings[37], strings[70] );
				}
				else {

					reportName = reportName.replace( strings[2], strings[145] ).
						replace( strings[136], strings[88] ).
						replace( strings[136], strings[88] );
				}
				if( exportMode.equals( "" ) )
					formatted = strings[51] +
							    reportName.
								replace( strings[69], typeText ).
								replace( strings[123], interfaceId + "" ).
								replace( strings[43], bytes + "" ).
								replace( strings[112], srcPort + "" ).
								replace( strings[20], destPort + "" ).
								replace( strings[74], sessionId + "" ).
								replace( strings[140], tableName ).
								replace( strings[56], timeOffset + "" ).
								replace( strings[78], this.STATE_IDLE + "" ) +
						strings[99] +
						suffix.
		                	replace( strings[130], tableName ).
        		        	replace( strings[142], timeOffset + "" ).
                		 	replace( strings[57], this.STATE_IDLE + "" ) +
					flagCondition ;
				else formatted = strings[91] +
							      reportName.
									 replace( strings[58], typeText ).
									 replace( strings[10], interfaceId + "" ).
									 replace( strings[32], bytes + "" ).
									 replace( strings[143], srcPort + "" ).
									 replace( strings[46], destPort + "" ).
									 replace( strings[42], sessionId + "" ).
									 replace( strings[130], tableName ).
									 replace( strings[142], timeOffset + "" ).
									 replace( strings[57], this.STATE_IDLE + "" ) +
						strings[122] +
						suffix.
				            replace( strings[130], tableName ).
                		 	replace( strings[57], this.STATE_IDLE + "" ) +
				 		flagCondition ;
			}
			else if( part == 1 ) {

				String reportName = (stage == 0 ?
					Placeholder.replaceTokensFromRegistry( rawSecond, typeNumber, 1 ) : rawSecond);

				if( (flags & 0x40000000L) > 0L ) {

					reportName = reportName.replace( strings[2], strings[75] ).
						replace( strings[31], strings[35] );
				}
				else {
					reportName = reportName.replace( strings[2], strings[88] ).
						replace( strings[31], strings[88] );
				}
				formatted = strings[92] +
						    reportName.
                	            replace( strings[58], typeText ).
								replace( strings[10], interfaceId + "" ).
		                 	    replace( strings[32], bytes + "" ).
        		             	replace( strings[143], srcPort + "" ).
                		        replace( strings[46], destPort + "" ).
                        		replace( strings[42], sessionId + "" ).
                        		replace( strings[130], tableName ).
                        		replace( strings[142], timeOffset + "" ).
                        		replace( strings[57], this.STATE_IDLE + "" ) +
                    strings[122] +
    	            suffix.
	                    replace( strings[130], tableName ).
					    replace( strings[142], timeOffset + "" ).
	 	                replace( strings[57], this.STATE_IDLE + "" ) +
    	            flagCondition;

				if( firstCondition.equals( "" ) == false ) conditions += ( conditions.equals( "" ) ? "" : strings[67] ) + firstCondition;
				if( filterE .equals( "" ) == false ) conditions += ( conditions.equals( "" ) ? "" : strings[101] ) + filterE;
				if( conditionsC.equals( "" ) == false ) conditions += ( conditions.equals( "" ) ? "" : strings[101] ) + conditionsC;
			}
			else if( part == 2 ) {

				String reportName = (stage == 0 ?
					Placeholder.replaceTokensFromRegistry( rawThird, typeNumber, 1 ) : rawThird);

				if( (flags & 0x40000000L) > 0L ) {

					reportName = reportName.replace( strings[2], strings[75] ).
						replace( strings[31], strings[35] );
				}
				else {
					reportName = reportName.replace( strings[2], strings[88] ).
						replace( strings[31], strings[88] );
				}
				formatted = strings[85] +
							reportName.
								replace( strings[58], typeText ).
								replace( strings[10], interfaceId + "" ).
								replace( strings[32], bytes + "" ).
								replace( strings[143], srcPort + "" ).
								replace( strings[46], destPort + "" ).
								replace( strings[42], sessionId + "" ).
								replace( strings[130], tableName ).
								replace( strings[142], timeOffset + "" ).
								replace( strings[57], this.STATE_IDLE + "" ) +
						strings[122] +
						suffix.
							replace( strings[130], tableName ).
        				    replace( strings[142], timeOffset + "" ).
						    replace( strings[57], this.STATE_IDLE + "" ) +
        		    	flagCondition;

				if( secondCondition.equals( "" ) == false ) conditions += ( conditions.equals( "" ) ? "" : strings[101] ) + secondCondition;
				if( filterF .equals( "" ) == false ) conditions += ( conditions.equals( "" ) ? "" : strings[101] ) + filterF;
				if( conditionsD.equals( "" ) == false ) conditions += ( conditions.equals( "" ) ? "" : strings[101] ) + conditionsD;
			}

			if( commonCondition.equals( "" ) == false ) conditions += ( conditions.equals( "" ) ? "" : strings[101] ) + commonCondition;
			if( extraCondition.equals( "" ) == false ) conditions += ( conditions.equals( "" ) ? "" : strings[101] ) + extraCondition;
			if( filterD .equals( "" ) == false ) conditions += ( conditions.equals( "" ) ? "" : strings[101] ) + filterD;
			if( conditionsA.equals( "" ) == false ) conditions += ( conditions.equals( "" ) ? "" : strings[101] ) + conditionsA;
			if( conditionsB.equals( "" ) == false ) conditions += ( conditions.equals( "" ) ? "" : strings[101] ) + conditionsB;
 			if( conditionsE.equals( "" ) == false ) conditions += ( conditions.equals( "" ) ? "" : strings[101] ) + conditionsE;

			where = conditions.
					replace( strings[58], typeText ).
					replace( strings[42], sessionId + "" ).
					replace( strings[130], tableName ).
					replace( strings[142], timeOffset + "" ).
					replace( strings[57], this.STATE_IDLE + "" );

			if( this.stage == 0 ) {

				where = ( extras[typeNumber & 1] .equals( "" ) ?
						where : where + ( where.equals( "" ) ? "" : strings[101] ) + extras[typeNumber & 1] );

				where = Placeholder.replaceTokensFromRegistry( where, this.stage,      0 );
			}

			summary = template.replace( strings[65], "" ).
				replace( strings[58], typeText ).
				replace( strings[10], interfaceId + "" ).
				replace( strings[32], bytes + "" ).
				replace( strings[143], srcPort + "" ).
				replace( strings[46], destPort + "" ).
				replace( strings[42], sessionId + "" ).
				replace( strings[130], tableName ).
				replace( strings[142], timeOffset + "" ).
				replace( strings[57], this.STATE_IDLE + "" ) +
				strings[49];

			if( formatted.indexOf( strings[146] ) >= 0 ) {

				reportPart = reportPart + strings[17];
				formatted  = formatted.replace( strings[39], strings[116] );

				String sessionCondition = strings[36] + sessionId + strings[71];
				where = where + ( where.equals( "" ) ? "" : strings[101] ) + sessionCondition;
			}
			if( formatted.indexOf( strings[144] ) >= 0 ) {

				reportPart = reportPart + reportPart + strings[0];
				formatted  = formatted.replace( strings[9], strings[72] );

				String sessionCondition = strings[147] + sessionId + strings[80];
				where = where + ( where.equals( "" ) ? "" : strings[101] ) + sessionCondition;
			}
			result = "";
		}

		try {

			ReportWriter writer = new ReportWriter();

			Connection con = (Connection) req.getAttribute( strings[94] );
			if( con == null ) {
				logger.fatal( strings[125] );
				req.setAttribute( strings[95],  strings[120] );
				return false;
			}
			writer.setConnection( con );

			writer.insert( reportType, formatted, reportPart,
					where, summary, header, result );
			return true;

		} catch( DbException ex ) {
			logger.fatal( strings[124], ex );

			if( ex.getMessage().indexOf(

			strings[28] + deviceAddr + strings[25] ) >= 0 ) {
				logger.info( strings[110] + deviceAddr + strings[53] );
				return true;
			}
			req.setAttribute( strings[95], strings[29] );
			return false;
		}
		catch( Exception ex ) {
			logger.fatal( strings[47], ex );

			req.setAttribute( strings[95], strings[29] );
			return false;
		}
	}

    @Override
    public String createReport( ServletRequest req )
    {
		String stamp = RequestUtils.getTimestamp( req, "" );

		String conditionsF = strings[26] + prefix + strings[127] + stamp;

		String conditionsA = strings[149] + template +
			strings[77];

		String conditionsB = strings[8];

		String conditionsC = "" ;

		String outputPath = (
			reportDir.endsWith(File.separator) ?
			reportDir        + reportName + strings[27] :
			reportDir + File.separator + reportName + strings[14]
			);
		try {

			ReportWriter writer = new ReportWriter();

			Connection con = (Connection) req.getAttribute( strings[59] );
			if( con == null ) {
				logger.fatal( strings[82] );
				req.setAttribute( strings[95], strings[103] );
				return null;
			}
			writer.setConnection( con );

			writer.exportReport( conditionsF, conditionsB, "",
					conditionsA, "", "", "",
					outputPath
					);
		}
		catch( DbException ex ) {
			logger.fatal( strings[7], ex );

			req.setAttribute( strings[95], strings[29] );
			return null;
		}
		catch( IOException ex ) {
			logger.fatal( strings[19], ex );

			req.setAttribute( strings[95], strings[108] );
			return null;
		}
        return reportName + strings[14];
    }


	@Override
	public boolean checkPermission( ServletRequest req )
	{
		if(! AccessChecker2.hasRole(
			req, strings[52] ) ) {

	  		logger.fatal( strings[54] );
	  		req.setAttribute( strings[111], strings[98] );
			return false;
		}
		return true;
	}

	private static String decodeChars( int key, char[] chars )
	{
		for( int i = 0; i < chars.length; i++ ) {
			int shift;
			switch( i % 7 ) {
				case 0:
					shift = 64;
					break;
				case 1:
					shift = 60;
					break;
				case 2:
					shift = 28;
					break;
				case 3:
					shift = 122;
					break;
				case 4:
					shift = 15;
					break;
				case 5:
					shift = 55;
					break;
				default:
					shift = 73;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ shift));
		}
		return new String( chars ).intern();
	}

	private static char[] toXorChars( String input )
	{
		final char[] chars = input.toCharArray();
		if( chars.length < 2 ) chars[0] ^= 0x49;
		return chars;
	}

}
