package com.quadetro.netflow.parse;

import com.quadetro.digitoll.dao.ConfigEntry;
import com.quadetro.digitoll.dao.DataLookup;
import com.quadetro.digitoll.dao.TollRecord;
import com.quadetro.digitoll.dao6.Message2;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.dao2.FlowRecord2;
import com.quadetro.netflow.query.ParamValidator;
import com.quadetro.netflow.query.QueryParamHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class NetflowRequestParser {
	
	private static Logger logger;
	
	private final static String[] strings;
	
	// builds the string table from packed chunks, first with key 109, then with key 74
	static {
		String[] ss = new String[235];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0006';
		int pos = -1;
		outer: while (true) {
			int key = 109;
			pos++;
			String chunk = packed.substring( pos, pos + chunkLength );
			int pass = -1;
			while (true) {
				String decoded = decodeString( key, toXorChars( chunk ) );
				switch (pass) {
				case 0:
					ss[count++] = decoded;
					if ((pos += chunkLength) < packedLength) {
						chunkLength = packed.charAt( pos );
						break;
					}
					strings = ss;
					logger = LogManager.getLogger( NetflowRequestParser.class.getName() );
					break outer;
				default:
					ss[count++] = decoded;
					if ((pos += chunkLength) < packedLength) {
						chunkLength = packed.charAt( pos );
						continue outer;
					}
					packed = "";
					packedLength = "".length();
					chunkLength = '\b';
					pos = -1;
					break;
				}
				key = 74;
				pos++;
				chunk = packed.substring( pos, pos + chunkLength );
				pass = 0;
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public static boolean validateFlowRequest( ServletRequest request, boolean fromForm, String systemCode, String groupCode, Hashtable<String, Integer> vendorMapping )
	{
		String idToken = SessionTokens.getToken();
		ActionMessages msgs = new ActionMessages();
		ActionErrors errors = new ActionErrors();
		
		Message2 docHeader = (Message2) request.getAttribute( strings[53] );
		if (docHeader == null) {
			logger.fatal( strings[64] );
			msgs.add( strings[85], new ActionMessage( strings[157] ) );
			request.setAttribute( strings[230], msgs );
			return false;
		}
		
		byte packedFlags = docHeader.getFlags();
		
		String protocolCode = (String) request.getAttribute( strings[158] );
		if (protocolCode == null || protocolCode.equals( "" )) {
			protocolCode = "";
		}
		
		ArrayList<FlowRecord2> flowRecords = (ArrayList<FlowRecord2>) request.getAttribute( strings[196] );
		HashMap<String, FlowRecord2> flowsByCode = (HashMap<String, FlowRecord2>) request.getAttribute( strings[58] );
		HashMap<?, ?> vendorLexicon = (HashMap<?, ?>) request.getAttribute( strings[138] );
		if (vendorLexicon == null) {
			return false;
		}
		
		String mode;
		if (fromForm) {
			mode = request.getParameter( strings[208] );
		} else {
			mode = (String) request.getAttribute( strings[86] );
		}
		if (mode == null) {
			mode = "";
		}
		
		String repIndex = request.getParameter( strings[191] );
		if (repIndex == null || repIndex.equals( "" )) {
			repIndex = "";
		}
		if (!RangeValidator.checkRange( repIndex, 0, 10 ).equals( "" )) {
			logger.fatal( strings[232] + repIndex );
			errors.add( strings[68], new ActionMessage( strings[111], repIndex ) );
			request.setAttribute( strings[186], errors );
			return false;
		}
		
		int selectedIndex = Integer.parseInt( repIndex );
		
		String replacement = request.getParameter( strings[38] );
		
		String entryList;
		if (fromForm) {
			entryList = request.getParameter( strings[121] );
		} else {
			entryList = (String) request.getAttribute( strings[211] );
		}
		
		String vendorCollect = "";
		
		String custXmit = (String) request.getAttribute( strings[69] );
		if (custXmit == null || custXmit.equals( "" )) {
			custXmit = "";
		}
		
		int addonAggregate = 0;
		
		String flagsConst2 = request.getParameter( strings[212] );
		if (flagsConst2 == null) {
			flagsConst2 = "";
		}
		String flagsAggregate = flagsConst2;
		String flowCodeFlag = "";
		
		String v342separator = (String) request.getAttribute( strings[52] );
		if (v342separator == null || v342separator.equals( "" )) {
			v342separator = "";
		}
		String valueMirror = (String) request.getAttribute( strings[13] );
		if (valueMirror == null) {
			valueMirror = "";
		}
		String advancedFlag = (String) request.getAttribute( strings[103] );
		if (advancedFlag == null || v342separator.equals( "" )) {
			advancedFlag = "";
			request.setAttribute( strings[189], "" );
			request.setAttribute( strings[160], "" );
		}
		
		String lastVendorCode = "";
		if (advancedFlag.equals( "" )) {
			lastVendorCode = "";
		}
		String version = request.getParameter( strings[201] );
		String overridenVersion = null;
		if (advancedFlag.equals( "" )) {
			overridenVersion = request.getParameter( strings[100] );
		}
		
		ArrayList<TollRecord> tollRecords = new ArrayList<TollRecord>();
		ArrayList<String> vendorDocTypes = new ArrayList<String>();
		
		int addonCount = 0;
		int countCompared;
		int countLimit;
		outcome: {
			counting: {
				if (entryList != null && !entryList.equals( "" )) {
					String[] entries = entryList.split( "" );
					for (int sequence = 0; sequence < entries.length; sequence++) {
						// without a session token no entry is processed
						if (idToken == null) {
							countCompared = selectedIndex;
							countLimit = sequence;
							break counting;
						}
						entry: {
							if (selectedIndex == sequence && mode.equals( strings[140] )) {
								break entry;
							}
							if (selectedIndex == sequence && mode.equals( strings[14] )) {
								addonCount++;
							}
							String entryText = entries[sequence];
							String[] fields = entryText.split( "" );
							if (fields.length < 8) {
								break entry;
							}
							
							if (selectedIndex == sequence && replacement != null && !replacement.equals( "" ) && groupCode != null) {
								replacement = buildRecordFields( request, fields, replacement );
								if (replacement != null) {
									entryText = replacement;
									fields = replacement.split( "" );
								}
							}
							String replyCode = fields[0];
							if (replyCode == null || replyCode.equals( "" )) {
								logger.fatal( strings[33] + sequence + strings[199] );
								errors.add( strings[27], new ActionMessage( strings[173], sequence + 1 ) );
								request.setAttribute( strings[186], errors );
								return false;
							}
							if (mode.startsWith( strings[55] ) || mode.startsWith( strings[182] ) || mode.startsWith( strings[80] ) || mode.startsWith( "" )) {
								replyCode = DataLookup.transform( replyCode, packedFlags );
								fields[0] = replyCode;
								entryText = String.join( "", fields );
							}
							
							vendorCollect = vendorCollect + (vendorCollect.equals( "" ) ? "" : "") + entryText;
							
							request.setAttribute( strings[91] + addonCount, replyCode );
							
							if (vendorMapping != null) {
								long flagMask = 0L;
								for (String part : replyCode.split( "" )) {
									String codePart = part.trim();
									ConfigEntry codeEntry = DataLookup.findRecord( request, systemCode, "", codePart );
									if (codeEntry != null) {
										vendorMapping.put( codePart, 1 );
										QueryParamHelper.markSearchType( request, codePart );
										flagMask |= codeEntry.getFlagMask();
									}
								}
								QueryParamHelper.addFlags( request, flagMask );
								request.setAttribute( strings[207] + addonCount, flagMask );
							}
							
							TollRecord tollRecord = null;
							if (groupCode != null) {
								tollRecord = DataLookup.findGroup( request, systemCode, groupCode, replyCode );
								if (tollRecord == null) {
									if (mode.startsWith( strings[183] )) {
										break entry;
									}
									return false;
								}
								if (tollRecord.getCheckLevel() != 1) {
									if (tollRecord.getCheckLevel() == 2) {
										lastVendorCode = "";
									} else if (!lastVendorCode.equals( "" )) {
										lastVendorCode = "";
									}
								}
							}
							
							if ((replyCode.indexOf( strings[89] ) >= 0 || replyCode.indexOf( strings[217] ) >= 0) && replyCode.indexOf( "" ) < 0) {
								if (replyCode.indexOf( strings[197] ) < 0 && replyCode.indexOf( strings[178] ) < 0) {
									request.setAttribute( strings[70], "" );
								}
							}
							
							String[] codeParts = replyCode.split( "" );
							String field9Value = "";
							if (codeParts.length > 1 && fields.length > 9) {
								field9Value = fields[9];
							}
							request.setAttribute( strings[76] + addonCount, field9Value );
							
							int locationLevel = Integer.parseInt( field9Value );
							if (locationLevel > 0) {
								request.setAttribute( strings[40], "" );
							}
							
							boolean parseFailure = false;
							String resetThreshold = "";
							for (int u = 0; u < codeParts.length; u++) {
								if (groupCode != null && DataLookup.findRecord( request, systemCode, groupCode, codeParts[u] ) == null) {
									parseFailure = true;
									request.setAttribute( strings[190], "" );
									break;
								}
								if (vendorLexicon.get( codeParts[u] ) == null && !QueryParamHelper.isKnownKeyword( codeParts[u] )) {
									if (!codeParts[u].equals( strings[63] )) {
										request.setAttribute( strings[176], "" );
									}
								}
							}
							request.setAttribute( strings[61] + addonCount, resetThreshold );
							
							String field10Value = "";
							if (!field9Value.equals( "" ) && fields.length > 10) {
								field10Value = fields[10];
							}
							request.setAttribute( strings[7] + addonCount, field10Value );
							if (!parseFailure && groupCode == null && !v342separator.equals( "" )) {
								if (replyCode.indexOf( strings[156] ) >= 0) {
									request.setAttribute( strings[23], "" );
								} else if (replyCode.indexOf( strings[145] ) >= 0 || replyCode.indexOf( strings[122] ) >= 0) {
									request.setAttribute( strings[23], "" );
								}
							}
							
							if (parseFailure || groupCode == null) {
								break entry;
							}
							
							String optionFlags = fields[1];
							if (optionFlags == null || optionFlags.equals( "" ) || optionFlags.length() < 8) {
								logger.fatal( strings[198] + sequence + "" + optionFlags + strings[56] );
								errors.add( strings[93], new ActionMessage( strings[188], sequence + 1 ) );
								request.setAttribute( strings[186], errors );
								return false;
							}
							String optionAt0 = optionFlags.substring( 0, 1 );
							String optionAt1 = optionFlags.substring( 1, 2 );
							String optionAt2 = optionFlags.substring( 2, 3 );
							if (tollRecord.getCheckLevel() == 1 || (advancedFlag.equals( "" ) && tollRecord.getCheckLevel() < 2)) {
								if (overridenVersion != null && advancedFlag.equals( "" ) && tollRecord.getCheckLevel() < 2
										&& optionAt0.equals( "" ) && optionAt1.equals( "" ) && optionAt2.equals( "" )) {
									optionAt2 = "";
								}
								if (optionAt0.equals( "" ) && optionAt1.equals( "" ) && (optionAt2.equals( "" ) || !field9Value.equals( "" ))) {
									optionAt0 = "";
									optionAt1 = "";
									optionAt2 = "";
								}
							} else {
								optionAt0 = "";
								optionAt1 = "";
								if (tollRecord.getCheckLevel() > 1 || tollRecord.checkStatus() != 1 || !field9Value.equals( "" )) {
									optionAt2 = "";
								}
							}
							
							request.setAttribute( strings[94] + addonCount, optionAt0 );
							request.setAttribute( strings[24] + addonCount, optionAt1 );
							request.setAttribute( strings[125] + addonCount, optionAt2 );
							
							String originMarker = "";
							if (replyCode.startsWith( strings[96] )) {
								originMarker = "";
							} else if (optionAt2.equals( "" ) && tollRecord.getCheckLevel() == 0 && advancedFlag.equals( "" ) && valueMirror.startsWith( strings[137] )) {
								originMarker = "";
							}
							request.setAttribute( strings[205] + addonCount, originMarker );
							
							String optionAt3 = optionFlags.substring( 3, 4 );
							if (valueMirror.startsWith( strings[137] ) && tollRecord.getCheckLevel() == 0) {
								optionAt3 = "";
							} else if (!advancedFlag.equals( "" ) || tollRecord.getCheckLevel() != 1) {
								optionAt3 = "";
							}
							request.setAttribute( strings[108] + addonCount, optionAt3 );
							
							request.setAttribute( strings[215] + addonCount, custXmit );
							
							String optionAt5 = optionFlags.substring( 5, 6 );
							if (flagsConst2.equals( "" )) {
								if (optionAt5.equals( "" )) {
									flagsAggregate = "";
								}
							} else {
								optionAt5 = flagsAggregate;
							}
							request.setAttribute( strings[4] + addonCount, optionAt5 );
							
							String prefixMarker = "";
							if (codeParts.length > 2 && locationLevel == 2 && optionAt5.equals( "" ) && optionAt2.equals( "" )) {
								if (replyCode.startsWith( strings[187] ) || replyCode.startsWith( strings[78] )) {
									prefixMarker = "";
								} else if (replyCode.startsWith( strings[128] ) || replyCode.startsWith( strings[143] )) {
									prefixMarker = "";
								} else if (replyCode.startsWith( strings[225] ) || replyCode.startsWith( strings[34] )) {
									prefixMarker = "";
								}
							}
							request.setAttribute( strings[82] + addonCount, prefixMarker );
							
							String versionFlag = optionFlags.substring( 6, 7 );
							if (version != null) {
								versionFlag = version;
							}
							if (!advancedFlag.equals( "" )) {
								if (replyCode.indexOf( strings[15] ) >= 0 && replyCode.indexOf( strings[8] ) >= 0) {
									versionFlag = "";
								}
							}
							request.setAttribute( strings[118] + addonCount, versionFlag );
							
							String overrideFlag = optionFlags.substring( 7, 8 );
							if (optionAt2.equals( "" )) {
								overrideFlag = "";
							} else if (advancedFlag.equals( "" ) && overridenVersion != null) {
								overrideFlag = overridenVersion;
							} else if (!advancedFlag.equals( "" )) {
								if (replyCode.indexOf( strings[15] ) >= 0 && replyCode.indexOf( strings[8] ) >= 0) {
									overrideFlag = "";
								}
							}
							request.setAttribute( strings[2] + addonCount, overrideFlag );
							
							String optionAt8 = optionFlags.length() > 8 ? optionFlags.substring( 8, 9 ) : "";
							if (optionAt2.equals( "" )) {
								optionAt8 = "";
							}
							request.setAttribute( strings[16] + addonCount, optionAt8 );
							
							String optionAt9 = optionFlags.length() > 9 ? optionFlags.substring( 9, 10 ) : "";
							if (optionAt2.equals( "" )) {
								optionAt9 = "";
							} else if (!advancedFlag.equals( "" )) {
								if (replyCode.indexOf( strings[15] ) >= 0 && replyCode.indexOf( strings[8] ) >= 0) {
									optionAt9 = "";
								}
							}
							request.setAttribute( strings[114] + addonCount, optionAt9 );
							
							String flowCode = fields[2];
							if (flowCode == null || flowCode.equals( "" )) {
								flowCode = String.valueOf( flowRecords.get( 0 ).getCode() );
							}
							FlowRecord2 flow = flowsByCode.get( flowCode );
							if (flow == null) {
								logger.fatal( strings[219] + flowCode + strings[174] );
								errors.add( strings[37], new ActionMessage( strings[42], flowCode ) );
								request.setAttribute( strings[186], errors );
								return false;
							}
							request.setAttribute( strings[218] + addonCount, flowCode );
							if (flowCode.equals( strings[164] )) {
								request.setAttribute( strings[213], "" );
							}
							
							request.setAttribute( strings[60] + addonCount, "" );
							String field3Value = fields[3];
							if (field3Value == null || field3Value.equals( "" )) {
								field3Value = strings[210];
							}
							if (field9Value.equals( "" )) {
								if (codeParts.length + (tollRecord.getCheckLevel() == 1 || (advancedFlag.equals( "" ) && tollRecord.getCheckLevel() < 2) ? 1 : 0) < 2) {
									field3Value = field3Value.replace( strings[10], strings[159] );
								} else if (field3Value.equals( strings[149] ) && !replyCode.equals( strings[171] ) && !replyCode.equals( strings[41] )) {
									field3Value = strings[141];
								}
							} else if (!field3Value.startsWith( strings[105] ) && !field3Value.equals( strings[133] )) {
								field3Value = strings[98];
							}
							request.setAttribute( strings[47] + addonCount, field3Value );
							if (field3Value.equals( strings[77] ) || field3Value.equals( strings[31] ) || field3Value.equals( strings[220] )) {
								request.setAttribute( strings[102] + addonCount, "" );
								flowCodeFlag = "";
							}
							if (field3Value.equals( strings[220] )) {
								request.setAttribute( strings[59] + addonCount, "" );
							}
							
							String optionAt10 = optionFlags.length() > 10 ? optionFlags.substring( 10, 11 ) : "";
							if (field9Value.equals( "" ) && field3Value.startsWith( strings[105] )) {
								optionAt10 = "";
							}
							request.setAttribute( strings[54] + addonCount, optionAt10 );
							
							String optionAt11 = "";
							if (field9Value.equals( "" ) && field3Value.startsWith( strings[105] ) && optionFlags.length() > 11) {
								optionAt11 = optionFlags.substring( 11, 12 );
							}
							request.setAttribute( strings[72] + addonCount, optionAt11 );
							
							String optionAt12 = (String) request.getAttribute( strings[226] );
							if (optionAt12 == null || optionAt12.equals( "" )) {
								optionAt12 = "";
							}
							if (field3Value.equals( strings[77] ) && optionFlags.length() > 12) {
								optionAt12 = optionFlags.substring( 12, 13 );
							}
							request.setAttribute( strings[184] + addonCount, optionAt12 );
							
							String extraOption = (String) request.getAttribute( strings[83] );
							if (extraOption == null || extraOption.equals( "" )) {
								extraOption = "";
							}
							if ((field3Value.equals( strings[77] ) || field3Value.equals( strings[71] )) && optionFlags.length() > 13) {
								extraOption = optionFlags.substring( 13, 14 );
							}
							request.setAttribute( strings[194] + addonCount, extraOption );
							
							String field4Value = fields[4];
							if (field4Value == null || field4Value.equals( "" )) {
								if (flow.getTypeCode() == 1) {
									field4Value = strings[203];
								} else if (flow.getReasonCode() == 1) {
									field4Value = strings[165];
								}
							}
							if (field4Value.equals( strings[202] )) {
								if (flow.getTypeCode() == 0 && flow.getReasonCode() == 1) {
									field4Value = strings[112];
								}
							} else if (field4Value.equals( strings[116] )) {
								if (flow.getStateCode() == 0) {
									if (flow.getTypeCode() == 1) {
										field4Value = strings[202];
									} else if (flow.getReasonCode() == 1) {
										field4Value = strings[112];
									}
								}
							} else if (field4Value.equals( strings[1] )) {
								if (flow.getRuleCode() == 0) {
									if (flow.getTypeCode() == 1) {
										field4Value = strings[202];
									} else if (flow.getReasonCode() == 1) {
										field4Value = strings[112];
									}
								}
							} else if (field4Value.equals( strings[62] )) {
								if (flow.getAppCode() == 0) {
									if (flow.getTypeCode() == 1) {
										field4Value = strings[202];
									} else if (flow.getReasonCode() == 1) {
										field4Value = strings[112];
									}
								}
							} else if (field4Value.equals( strings[151] ) && flow.getVendorCode() == 0) {
								if (flow.getTypeCode() == 1) {
									field4Value = strings[202];
								} else if (flow.getReasonCode() == 1) {
									field4Value = strings[112];
								}
							}
							if (!field9Value.equals( "" )) {
								if (!field4Value.equals( strings[202] ) && field4Value.equals( strings[112] )) {
									if (flow.getTypeCode() == 1) {
										field4Value = strings[202];
									} else if (flow.getReasonCode() == 1) {
										field4Value = strings[112];
									}
								}
							}
							request.setAttribute( strings[18] + addonCount, field4Value );
							
							String field5Value = fields[5];
							if (field5Value == null || field5Value.equals( "" )) {
								field5Value = strings[180];
							}
							request.setAttribute( strings[169] + addonCount, field5Value );
							
							String field6Value = fields[6];
							if (field6Value == null || field6Value.equals( "" )) {
								field6Value = "";
							}
							if (!ParamValidator.validateParams( request, strings[30], "", "", field6Value, "" )) {
								return false;
							}
							int numericValue = Integer.parseInt( field6Value );
							if (field9Value.equals( "" ) && addonAggregate < numericValue) {
								addonAggregate = numericValue;
							}
							request.setAttribute( strings[127] + addonCount, field6Value );
							
							String secondaryValue = field6Value;
							if (locationLevel > 0 && fields.length > 11) {
								secondaryValue = fields[11];
							}
							if (!ParamValidator.validateParams( request, strings[161], "", "", secondaryValue, "" )) {
								return false;
							}
							request.setAttribute( strings[209] + addonCount, secondaryValue );
							
							String flagsClean3 = protocolCode;
							if (replyCode.equals( strings[32] ) || replyCode.equals( strings[137] )) {
								flagsClean3 = "";
							}
							request.setAttribute( strings[73] + addonCount, flagsClean3 );
							
							if (flagsClean3.equals( "" ) && flowCode.equals( strings[39] )
									&& (field4Value.equals( strings[154] ) || field4Value.equals( strings[227] ) || field4Value.equals( strings[117] ))) {
								if (replyCode.equals( strings[11] )) {
									request.setAttribute( strings[6] + addonCount, strings[136] );
									request.setAttribute( strings[28] + addonCount, strings[25] );
								} else {
									request.setAttribute( strings[92] + addonCount, strings[3] );
									request.setAttribute( strings[35] + addonCount, strings[175] );
								}
								if (field4Value.equals( strings[154] )) {
									request.setAttribute( strings[192] + addonCount, strings[163] );
								} else if (field4Value.equals( strings[227] )) {
									request.setAttribute( strings[5] + addonCount, strings[185] );
								} else {
									request.setAttribute( strings[5] + addonCount, strings[131] );
								}
							}
							
							String accessFlags = fields[7];
							if (accessFlags == null || accessFlags.equals( "" ) || accessFlags.length() < 8) {
								logger.fatal( strings[166] + sequence + "" + accessFlags + strings[43] );
								errors.add( strings[109], new ActionMessage( strings[115], sequence + 1 ) );
								request.setAttribute( strings[186], errors );
								return false;
							}
							
							String accessAt0 = accessFlags.substring( 0, 1 );
							if (flow.getTypeCode() == 1) {
								if (field4Value.equals( strings[202] )) {
									accessAt0 = "";
								}
							} else {
								accessAt0 = "";
								if (field4Value.equals( strings[202] )) {
									field4Value = strings[112];
								}
							}
							request.setAttribute( strings[231] + addonCount, accessAt0 );
							
							String accessAt1 = accessFlags.substring( 1, 2 );
							if (field9Value.equals( "" ) && flow.getStateCode() == 1) {
								if (field4Value.equals( strings[154] )) {
									accessAt1 = "";
								}
							} else {
								accessAt1 = "";
								if (field4Value.equals( strings[154] )) {
									if (flow.getTypeCode() == 1) {
										field4Value = strings[202];
									} else if (flow.getReasonCode() == 1) {
										field4Value = strings[112];
									}
								}
							}
							request.setAttribute( strings[20] + addonCount, accessAt1 );
							
							String accessAt2 = accessFlags.substring( 2, 3 );
							if (flow.getReasonCode() == 1) {
								if (field4Value.equals( strings[112] )) {
									accessAt2 = "";
								}
							} else {
								accessAt2 = "";
								field4Value = "";
							}
							request.setAttribute( strings[181] + addonCount, accessAt2 );
							
							String accessAt3 = accessFlags.substring( 3, 4 );
							if (field9Value.equals( "" ) && flow.getKindCode() == 1) {
								if (field4Value.equals( strings[214] )) {
									accessAt3 = "";
								}
							} else {
								accessAt3 = "";
								field4Value = "";
							}
							request.setAttribute( strings[0] + addonCount, accessAt3 );
							
							String accessAt4 = accessFlags.substring( 4, 5 );
							if (field9Value.equals( "" ) && flow.getServiceCode() == 1) {
								if (field4Value.equals( strings[79] )) {
									accessAt4 = "";
								}
							} else {
								accessAt4 = "";
								field4Value = "";
							}
							request.setAttribute( strings[195] + addonCount, accessAt4 );
							
							String accessAt5 = accessFlags.substring( 5, 6 );
							if (field9Value.equals( "" ) && flow.getUnitMode() == 1) {
								if (field4Value.equals( strings[50] )) {
									accessAt5 = "";
								}
							} else {
								accessAt5 = "";
								field4Value = "";
							}
							request.setAttribute( strings[132] + addonCount, accessAt5 );
							
							String accessAt6 = accessFlags.substring( 6, 7 );
							if (field9Value.equals( "" ) && flow.getAppCode() == 1) {
								if (field4Value.equals( strings[224] )) {
									accessAt6 = "";
								}
							} else {
								accessAt6 = "";
								if (field4Value.equals( strings[224] )) {
									if (flow.getTypeCode() == 1) {
										field4Value = strings[202];
									} else if (flow.getReasonCode() == 1) {
										field4Value = strings[112];
									}
								}
							}
							request.setAttribute( strings[222] + addonCount, accessAt6 );
							
							String accessAt7 = accessFlags.substring( 7, 8 );
							if (field9Value.equals( "" ) && flow.getVendorCode() == 1) {
								if (field4Value.equals( strings[117] )) {
									accessAt7 = "";
								}
							} else {
								accessAt7 = "";
								if (field4Value.equals( strings[117] )) {
									if (flow.getTypeCode() == 1) {
										field4Value = strings[202];
									} else if (flow.getReasonCode() == 1) {
										field4Value = strings[112];
									}
								}
							}
							request.setAttribute( strings[113] + addonCount, accessAt7 );
							
							String accessAt9 = accessFlags.length() > 9 ? accessFlags.substring( 9, 10 ) : "";
							if (field9Value.equals( "" ) && flow.getRuleCode() == 1) {
								if (field4Value.equals( strings[227] )) {
									accessAt9 = "";
								}
							} else {
								accessAt9 = "";
								if (field4Value.equals( strings[227] )) {
									if (flow.getTypeCode() == 1) {
										field4Value = strings[202];
									} else if (flow.getReasonCode() == 1) {
										field4Value = strings[112];
									}
								}
							}
							request.setAttribute( strings[120] + addonCount, accessAt9 );
							
							if (!field9Value.equals( "" )
									|| !((!accessAt2.equals( "" ) || flow.getClassCode() != 0) && !accessAt3.equals( "" )
											&& !accessAt4.equals( "" ) && !accessAt9.equals( "" ) && !accessAt5.equals( "" )
											&& !accessAt6.equals( "" ) && !accessAt7.equals( "" ))) {
								request.setAttribute( strings[102] + addonCount, "" );
								flowCodeFlag = "";
							}
							
							String accessAt8 = "";
							if (accessFlags.length() > 8) {
								accessAt8 = accessFlags.substring( 8, 9 );
							}
							request.setAttribute( strings[179] + addonCount, accessAt8 );
							
							String field8Value = strings[57];
							if (fields.length > 8 && field9Value.equals( "" )) {
								field8Value = fields[8];
							}
							request.setAttribute( strings[21] + addonCount, field8Value );
							
							if (flow.getTypeCode() == 0 && accessAt2.equals( "" ) || accessAt3.equals( "" ) || accessAt4.equals( "" )
									|| accessAt9.equals( "" ) || accessAt5.equals( "" ) || accessAt6.equals( "" )
									|| accessAt7.equals( "" )) {
								request.setAttribute( strings[102] + addonCount, "" );
								flowCodeFlag = "";
							}
							
							String pairCode = strings[106];
							if (replyCode.indexOf( strings[36] ) < 0 && replyCode.indexOf( strings[137] ) < 0
									&& replyCode.indexOf( strings[9] ) < 0 && replyCode.indexOf( strings[97] ) < 0) {
								String pairFirst = (String) request.getAttribute( strings[142] );
								if (pairFirst == null || pairFirst.equals( "" )) {
									pairFirst = "";
								}
								String pairSecond = (String) request.getAttribute( strings[229] );
								if (pairSecond == null || pairSecond.equals( "" )) {
									pairSecond = "";
								}
								pairCode = pairFirst + pairSecond;
								if (fields.length > 12) {
									pairCode = fields[12];
								}
							}
							if (pairCode.length() > 0) {
								request.setAttribute( strings[119] + addonCount, pairCode.substring( 0, 1 ) );
							}
							if (pairCode.length() > 1) {
								request.setAttribute( strings[228] + addonCount, pairCode.substring( 1, 2 ) );
							}
							
							if (mode.equals( strings[95] ) || mode.startsWith( strings[148] ) || mode.equals( strings[101] )) {
								// reject an entry repeating the code and flow type of an earlier one
								for (int earlierIndex = 0; earlierIndex < tollRecords.size(); earlierIndex++) {
									if (earlierIndex == vendorDocTypes.size()) {
										break;
									}
									TollRecord earlier = tollRecords.get( earlierIndex );
									String earlierFlowCode = vendorDocTypes.get( earlierIndex );
									if (replyCode.equals( earlier.getPayload() ) && flowCode.equals( earlierFlowCode )) {
										logger.fatal( strings[87] + sequence + strings[49] + earlierIndex + strings[67] );
										errors.add( strings[172], new ActionMessage( strings[144], earlierIndex + 1, sequence + 1 ) );
										request.setAttribute( strings[186], errors );
										return false;
									}
								}
							}
							
							tollRecords.add( tollRecord );
							vendorDocTypes.add( flowCode );
							addonCount++;
						}
					}
				}
				
				if (!mode.equals( strings[129] )) {
					break outcome;
				}
				request.setAttribute( strings[46] + repIndex, strings[84] );
				request.setAttribute( strings[167] + repIndex, "" );
				if (advancedFlag.equals( "" )) {
					request.setAttribute( strings[90] + repIndex, "" );
					request.setAttribute( strings[75] + repIndex, "" );
					request.setAttribute( strings[44] + repIndex, "" );
				} else {
					request.setAttribute( strings[90] + repIndex, "" );
					request.setAttribute( strings[75] + repIndex, "" );
					request.setAttribute( strings[44] + repIndex, "" );
				}
				request.setAttribute( strings[66] + repIndex, "" );
				request.setAttribute( strings[65] + repIndex, "" );
				request.setAttribute( strings[59] + repIndex, "" );
				request.setAttribute( strings[152] + repIndex, "" );
				request.setAttribute( strings[124] + repIndex, "" );
				request.setAttribute( strings[107] + repIndex, "" );
				request.setAttribute( strings[26] + repIndex, "" );
				request.setAttribute( strings[88] + repIndex, strings[168] );
				request.setAttribute( strings[155] + repIndex, strings[134] );
				request.setAttribute( strings[177] + repIndex, strings[202] );
				request.setAttribute( strings[130] + repIndex, strings[123] );
				request.setAttribute( strings[19] + repIndex, "" );
				request.setAttribute( strings[153] + repIndex, "" );
				request.setAttribute( strings[135] + repIndex, "" );
				request.setAttribute( strings[147] + repIndex, "" );
				request.setAttribute( strings[204] + repIndex, "" );
				request.setAttribute( strings[139] + repIndex, "" );
				request.setAttribute( strings[200] + repIndex, "" );
				request.setAttribute( strings[104] + repIndex, "" );
				request.setAttribute( strings[216] + repIndex, "" );
				request.setAttribute( strings[17] + repIndex, strings[57] );
				request.setAttribute( strings[12] + repIndex, "" );
				request.setAttribute( strings[170] + repIndex, "" );
				request.setAttribute( strings[233] + repIndex, "" );
				request.setAttribute( strings[99] + repIndex, "" );
				request.setAttribute( strings[126] + repIndex, "" );
				request.setAttribute( strings[102] + repIndex, "" );
				if (addonCount == 0) {
					addonCount++;
					break outcome;
				}
				countCompared = addonCount;
				countLimit = Integer.parseInt( repIndex );
			}
			if (countCompared <= countLimit) {
				addonCount++;
			}
		}
		
		if (!mode.equals( strings[95] ) && !mode.startsWith( strings[148] ) && !mode.equals( strings[48] ) || addonCount > 0
				|| groupCode == null) {
			request.setAttribute( strings[81], addonCount + "" );
			request.setAttribute( strings[110], tollRecords );
			
			if ((mode.equals( strings[95] ) || mode.startsWith( strings[148] ) || mode.equals( strings[183] ))
					&& groupCode != null) {
				request.setAttribute( strings[234], addonAggregate + "" );
				if (flagsAggregate.equals( "" )) {
					flagsAggregate = "";
				}
				request.setAttribute( strings[146], flagsAggregate );
				request.setAttribute( strings[74], lastVendorCode );
				request.setAttribute( strings[22], flowCodeFlag );
				request.setAttribute( strings[193], vendorCollect );
			}
			return true;
		}
		
		logger.fatal( strings[51] );
		msgs.add( strings[162], new ActionMessage( strings[223] ) );
		request.setAttribute( strings[186], msgs );
		return false;
	}
	
	public static String buildRecordFields( ServletRequest request, String[] fields, String replacement ) 
	{
		String code = fields[0];
		String[] parts = replacement.split( "" );
		String idToken = SessionTokens.getToken();
		if (parts.length < 8) {
			return null;
		}
		
		String result = code + "" + parts[1] + "" + parts[2] + "" + parts[3] + "" + parts[4] + "" + parts[5] + "" + parts[6] + "" + parts[7];
		// the default suffixes are also appended when there is no session token
		if (parts.length > 8) {
			result = result + "" + parts[8];
		}
		if (parts.length <= 8 || idToken == null) {
			result = result + strings[150];
		}
		if (parts.length > 9) {
			result = result + "" + parts[9];
		}
		if (parts.length <= 9 || idToken == null) {
			result = result + strings[206];
		}
		if (parts.length > 10) {
			result = result + "" + parts[10];
		}
		if (parts.length <= 10 || idToken == null) {
			result = result + strings[221];
		}
		if (parts.length > 11) {
			result = result + "" + parts[11];
		}
		if (parts.length <= 11 || idToken == null) {
			result = result + strings[45];
		}
		if (parts.length > 12) {
			result = result + "" + parts[12];
			if (idToken != null) {
				return result;
			}
		}
		result = result + strings[29];
		
		return result;
	}

	private static char[] toXorChars(String s) {
		char[] ca = s.toCharArray();
		if (ca.length < 2) ca[0] ^= 28;
		return ca;
	}

	private static String decodeString(int key, char[] ca) {
		int length = ca.length;
		for (int j = 0; length > j; j++) {
			int xorPointer;
			switch (j % 7)
			{
			case 0: xorPointer = 112; break;
			case 1: xorPointer = 9; break;
			case 2: xorPointer = 12; break;
			case 3: xorPointer = 37; break;
			case 4: xorPointer = 50; break;
			case 5: xorPointer = 91; break;
			default: xorPointer = 28; break;
			}
			ca[j] = (char) (ca[j] ^ (key ^ xorPointer));
		}
		return new String(ca).intern();
	}
}
