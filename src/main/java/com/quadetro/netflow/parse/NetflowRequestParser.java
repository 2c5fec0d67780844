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
		
		String mode2;
		if (fromForm) {
			mode2 = request.getParameter( strings[208] );
		} else {
			mode2 = (String) request.getAttribute( strings[86] );
		}
		if (mode2 == null) {
			mode2 = "";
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
		
		int repInt = Integer.parseInt( repIndex );
		
		String custConst3 = request.getParameter( strings[38] );
		
		String custConst2;
		if (fromForm) {
			custConst2 = request.getParameter( strings[121] );
		} else {
			custConst2 = (String) request.getAttribute( strings[211] );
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
				if (custConst2 != null && !custConst2.equals( "" )) {
					String[] entries = custConst2.split( "" );
					for (int sequence = 0; sequence < entries.length; sequence++) {
						// without a session token no entry is processed
						if (idToken == null) {
							countCompared = repInt;
							countLimit = sequence;
							break counting;
						}
						entry: {
							if (repInt == sequence && mode2.equals( strings[140] )) {
								break entry;
							}
							if (repInt == sequence && mode2.equals( strings[14] )) {
								addonCount++;
							}
							String custEntry = entries[sequence];
							String[] t3 = custEntry.split( "" );
							if (t3.length < 8) {
								break entry;
							}
							
							if (repInt == sequence && custConst3 != null && !custConst3.equals( "" ) && groupCode != null) {
								custConst3 = buildRecordFields( request, t3, custConst3 );
								if (custConst3 != null) {
									custEntry = custConst3;
									t3 = custConst3.split( "" );
								}
							}
							String replyCode = t3[0];
							if (replyCode == null || replyCode.equals( "" )) {
								logger.fatal( strings[33] + sequence + strings[199] );
								errors.add( strings[27], new ActionMessage( strings[173], sequence + 1 ) );
								request.setAttribute( strings[186], errors );
								return false;
							}
							if (mode2.startsWith( strings[55] ) || mode2.startsWith( strings[182] ) || mode2.startsWith( strings[80] ) || mode2.startsWith( "" )) {
								replyCode = DataLookup.transform( replyCode, packedFlags );
								t3[0] = replyCode;
								custEntry = String.join( "", t3 );
							}
							
							vendorCollect = vendorCollect + (vendorCollect.equals( "" ) ? "" : "") + custEntry;
							
							request.setAttribute( strings[91] + addonCount, replyCode );
							
							if (vendorMapping != null) {
								long encodedComponent = 0L;
								for (String part : replyCode.split( "" )) {
									String preRelease = part.trim();
									ConfigEntry encodedPart = DataLookup.findRecord( request, systemCode, "", preRelease );
									if (encodedPart != null) {
										vendorMapping.put( preRelease, 1 );
										QueryParamHelper.markSearchType( request, preRelease );
										encodedComponent |= encodedPart.getFlagMask();
									}
								}
								QueryParamHelper.addFlags( request, encodedComponent );
								request.setAttribute( strings[207] + addonCount, encodedComponent );
							}
							
							TollRecord vendors = null;
							if (groupCode != null) {
								vendors = DataLookup.findGroup( request, systemCode, groupCode, replyCode );
								if (vendors == null) {
									if (mode2.startsWith( strings[183] )) {
										break entry;
									}
									return false;
								}
								if (vendors.getCheckLevel() != 1) {
									if (vendors.getCheckLevel() == 2) {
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
							
							String[] t2 = replyCode.split( "" );
							String revisionTime = "";
							if (t2.length > 1 && t3.length > 9) {
								revisionTime = t3[9];
							}
							request.setAttribute( strings[76] + addonCount, revisionTime );
							
							int locationLevel = Integer.parseInt( revisionTime );
							if (locationLevel > 0) {
								request.setAttribute( strings[40], "" );
							}
							
							boolean parseFailure = false;
							String resetThreshold = "";
							for (int u = 0; u < t2.length; u++) {
								if (groupCode != null && DataLookup.findRecord( request, systemCode, groupCode, t2[u] ) == null) {
									parseFailure = true;
									request.setAttribute( strings[190], "" );
									break;
								}
								if (vendorLexicon.get( t2[u] ) == null && !QueryParamHelper.isKnownKeyword( t2[u] )) {
									if (!t2[u].equals( strings[63] )) {
										request.setAttribute( strings[176], "" );
									}
								}
							}
							request.setAttribute( strings[61] + addonCount, resetThreshold );
							
							String replyDetail = "";
							if (!revisionTime.equals( "" ) && t3.length > 10) {
								replyDetail = t3[10];
							}
							request.setAttribute( strings[7] + addonCount, replyDetail );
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
							
							String bytesObserved2 = t3[1];
							if (bytesObserved2 == null || bytesObserved2.equals( "" ) || bytesObserved2.length() < 8) {
								logger.fatal( strings[198] + sequence + "" + bytesObserved2 + strings[56] );
								errors.add( strings[93], new ActionMessage( strings[188], sequence + 1 ) );
								request.setAttribute( strings[186], errors );
								return false;
							}
							String matchFound = bytesObserved2.substring( 0, 1 );
							String groupClean = bytesObserved2.substring( 1, 2 );
							String expectedOrigin = bytesObserved2.substring( 2, 3 );
							if (vendors.getCheckLevel() == 1 || (advancedFlag.equals( "" ) && vendors.getCheckLevel() < 2)) {
								if (overridenVersion != null && advancedFlag.equals( "" ) && vendors.getCheckLevel() < 2
										&& matchFound.equals( "" ) && groupClean.equals( "" ) && expectedOrigin.equals( "" )) {
									expectedOrigin = "";
								}
								if (matchFound.equals( "" ) && groupClean.equals( "" ) && (expectedOrigin.equals( "" ) || !revisionTime.equals( "" ))) {
									matchFound = "";
									groupClean = "";
									expectedOrigin = "";
								}
							} else {
								matchFound = "";
								groupClean = "";
								if (vendors.getCheckLevel() > 1 || vendors.checkStatus() != 1 || !revisionTime.equals( "" )) {
									expectedOrigin = "";
								}
							}
							
							request.setAttribute( strings[94] + addonCount, matchFound );
							request.setAttribute( strings[24] + addonCount, groupClean );
							request.setAttribute( strings[125] + addonCount, expectedOrigin );
							
							String originMarker = "";
							if (replyCode.startsWith( strings[96] )) {
								originMarker = "";
							} else if (expectedOrigin.equals( "" ) && vendors.getCheckLevel() == 0 && advancedFlag.equals( "" ) && valueMirror.startsWith( strings[137] )) {
								originMarker = "";
							}
							request.setAttribute( strings[205] + addonCount, originMarker );
							
							String optionAt3 = bytesObserved2.substring( 3, 4 );
							if (valueMirror.startsWith( strings[137] ) && vendors.getCheckLevel() == 0) {
								optionAt3 = "";
							} else if (!advancedFlag.equals( "" ) || vendors.getCheckLevel() != 1) {
								optionAt3 = "";
							}
							request.setAttribute( strings[108] + addonCount, optionAt3 );
							
							request.setAttribute( strings[215] + addonCount, custXmit );
							
							String vendorCodesChain = bytesObserved2.substring( 5, 6 );
							if (flagsConst2.equals( "" )) {
								if (vendorCodesChain.equals( "" )) {
									flagsAggregate = "";
								}
							} else {
								vendorCodesChain = flagsAggregate;
							}
							request.setAttribute( strings[4] + addonCount, vendorCodesChain );
							
							String prefixMarker = "";
							if (t2.length > 2 && locationLevel == 2 && vendorCodesChain.equals( "" ) && expectedOrigin.equals( "" )) {
								if (replyCode.startsWith( strings[187] ) || replyCode.startsWith( strings[78] )) {
									prefixMarker = "";
								} else if (replyCode.startsWith( strings[128] ) || replyCode.startsWith( strings[143] )) {
									prefixMarker = "";
								} else if (replyCode.startsWith( strings[225] ) || replyCode.startsWith( strings[34] )) {
									prefixMarker = "";
								}
							}
							request.setAttribute( strings[82] + addonCount, prefixMarker );
							
							String versionFlag = bytesObserved2.substring( 6, 7 );
							if (version != null) {
								versionFlag = version;
							}
							if (!advancedFlag.equals( "" )) {
								if (replyCode.indexOf( strings[15] ) >= 0 && replyCode.indexOf( strings[8] ) >= 0) {
									versionFlag = "";
								}
							}
							request.setAttribute( strings[118] + addonCount, versionFlag );
							
							String overrideFlag = bytesObserved2.substring( 7, 8 );
							if (expectedOrigin.equals( "" )) {
								overrideFlag = "";
							} else if (advancedFlag.equals( "" ) && overridenVersion != null) {
								overrideFlag = overridenVersion;
							} else if (!advancedFlag.equals( "" )) {
								if (replyCode.indexOf( strings[15] ) >= 0 && replyCode.indexOf( strings[8] ) >= 0) {
									overrideFlag = "";
								}
							}
							request.setAttribute( strings[2] + addonCount, overrideFlag );
							
							String optionAt8 = bytesObserved2.length() > 8 ? bytesObserved2.substring( 8, 9 ) : "";
							if (expectedOrigin.equals( "" )) {
								optionAt8 = "";
							}
							request.setAttribute( strings[16] + addonCount, optionAt8 );
							
							String administratorTime = bytesObserved2.length() > 9 ? bytesObserved2.substring( 9, 10 ) : "";
							if (expectedOrigin.equals( "" )) {
								administratorTime = "";
							} else if (!advancedFlag.equals( "" )) {
								if (replyCode.indexOf( strings[15] ) >= 0 && replyCode.indexOf( strings[8] ) >= 0) {
									administratorTime = "";
								}
							}
							request.setAttribute( strings[114] + addonCount, administratorTime );
							
							String aString = t3[2];
							if (aString == null || aString.equals( "" )) {
								aString = String.valueOf( flowRecords.get( 0 ).getCode() );
							}
							FlowRecord2 flow = flowsByCode.get( aString );
							if (flow == null) {
								logger.fatal( strings[219] + aString + strings[174] );
								errors.add( strings[37], new ActionMessage( strings[42], aString ) );
								request.setAttribute( strings[186], errors );
								return false;
							}
							request.setAttribute( strings[218] + addonCount, aString );
							if (aString.equals( strings[164] )) {
								request.setAttribute( strings[213], "" );
							}
							
							request.setAttribute( strings[60] + addonCount, "" );
							String liveRevision = t3[3];
							if (liveRevision == null || liveRevision.equals( "" )) {
								liveRevision = strings[210];
							}
							if (revisionTime.equals( "" )) {
								if (t2.length + (vendors.getCheckLevel() == 1 || (advancedFlag.equals( "" ) && vendors.getCheckLevel() < 2) ? 1 : 0) < 2) {
									liveRevision = liveRevision.replace( strings[10], strings[159] );
								} else if (liveRevision.equals( strings[149] ) && !replyCode.equals( strings[171] ) && !replyCode.equals( strings[41] )) {
									liveRevision = strings[141];
								}
							} else if (!liveRevision.startsWith( strings[105] ) && !liveRevision.equals( strings[133] )) {
								liveRevision = strings[98];
							}
							request.setAttribute( strings[47] + addonCount, liveRevision );
							if (liveRevision.equals( strings[77] ) || liveRevision.equals( strings[31] ) || liveRevision.equals( strings[220] )) {
								request.setAttribute( strings[102] + addonCount, "" );
								flowCodeFlag = "";
							}
							if (liveRevision.equals( strings[220] )) {
								request.setAttribute( strings[59] + addonCount, "" );
							}
							
							String optionAt10 = bytesObserved2.length() > 10 ? bytesObserved2.substring( 10, 11 ) : "";
							if (revisionTime.equals( "" ) && liveRevision.startsWith( strings[105] )) {
								optionAt10 = "";
							}
							request.setAttribute( strings[54] + addonCount, optionAt10 );
							
							String optionAt11 = "";
							if (revisionTime.equals( "" ) && liveRevision.startsWith( strings[105] ) && bytesObserved2.length() > 11) {
								optionAt11 = bytesObserved2.substring( 11, 12 );
							}
							request.setAttribute( strings[72] + addonCount, optionAt11 );
							
							String custConst1 = (String) request.getAttribute( strings[226] );
							if (custConst1 == null || custConst1.equals( "" )) {
								custConst1 = "";
							}
							if (liveRevision.equals( strings[77] ) && bytesObserved2.length() > 12) {
								custConst1 = bytesObserved2.substring( 12, 13 );
							}
							request.setAttribute( strings[184] + addonCount, custConst1 );
							
							String extraOption = (String) request.getAttribute( strings[83] );
							if (extraOption == null || extraOption.equals( "" )) {
								extraOption = "";
							}
							if ((liveRevision.equals( strings[77] ) || liveRevision.equals( strings[71] )) && bytesObserved2.length() > 13) {
								extraOption = bytesObserved2.substring( 13, 14 );
							}
							request.setAttribute( strings[194] + addonCount, extraOption );
							
							String flagsClean2 = t3[4];
							if (flagsClean2 == null || flagsClean2.equals( "" )) {
								if (flow.getTypeCode() == 1) {
									flagsClean2 = strings[203];
								} else if (flow.getReasonCode() == 1) {
									flagsClean2 = strings[165];
								}
							}
							if (flagsClean2.equals( strings[202] )) {
								if (flow.getTypeCode() == 0 && flow.getReasonCode() == 1) {
									flagsClean2 = strings[112];
								}
							} else if (flagsClean2.equals( strings[116] )) {
								if (flow.getStateCode() == 0) {
									if (flow.getTypeCode() == 1) {
										flagsClean2 = strings[202];
									} else if (flow.getReasonCode() == 1) {
										flagsClean2 = strings[112];
									}
								}
							} else if (flagsClean2.equals( strings[1] )) {
								if (flow.getRuleCode() == 0) {
									if (flow.getTypeCode() == 1) {
										flagsClean2 = strings[202];
									} else if (flow.getReasonCode() == 1) {
										flagsClean2 = strings[112];
									}
								}
							} else if (flagsClean2.equals( strings[62] )) {
								if (flow.getAppCode() == 0) {
									if (flow.getTypeCode() == 1) {
										flagsClean2 = strings[202];
									} else if (flow.getReasonCode() == 1) {
										flagsClean2 = strings[112];
									}
								}
							} else if (flagsClean2.equals( strings[151] ) && flow.getVendorCode() == 0) {
								if (flow.getTypeCode() == 1) {
									flagsClean2 = strings[202];
								} else if (flow.getReasonCode() == 1) {
									flagsClean2 = strings[112];
								}
							}
							if (!revisionTime.equals( "" )) {
								if (!flagsClean2.equals( strings[202] ) && flagsClean2.equals( strings[112] )) {
									if (flow.getTypeCode() == 1) {
										flagsClean2 = strings[202];
									} else if (flow.getReasonCode() == 1) {
										flagsClean2 = strings[112];
									}
								}
							}
							request.setAttribute( strings[18] + addonCount, flagsClean2 );
							
							String field5Value = t3[5];
							if (field5Value == null || field5Value.equals( "" )) {
								field5Value = strings[180];
							}
							request.setAttribute( strings[169] + addonCount, field5Value );
							
							String vendorCodesStearm = t3[6];
							if (vendorCodesStearm == null || vendorCodesStearm.equals( "" )) {
								vendorCodesStearm = "";
							}
							if (!ParamValidator.validateParams( request, strings[30], "", "", vendorCodesStearm, "" )) {
								return false;
							}
							int numericValue = Integer.parseInt( vendorCodesStearm );
							if (revisionTime.equals( "" ) && addonAggregate < numericValue) {
								addonAggregate = numericValue;
							}
							request.setAttribute( strings[127] + addonCount, vendorCodesStearm );
							
							String secondaryValue = vendorCodesStearm;
							if (locationLevel > 0 && t3.length > 11) {
								secondaryValue = t3[11];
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
							
							if (flagsClean3.equals( "" ) && aString.equals( strings[39] )
									&& (flagsClean2.equals( strings[154] ) || flagsClean2.equals( strings[227] ) || flagsClean2.equals( strings[117] ))) {
								if (replyCode.equals( strings[11] )) {
									request.setAttribute( strings[6] + addonCount, strings[136] );
									request.setAttribute( strings[28] + addonCount, strings[25] );
								} else {
									request.setAttribute( strings[92] + addonCount, strings[3] );
									request.setAttribute( strings[35] + addonCount, strings[175] );
								}
								if (flagsClean2.equals( strings[154] )) {
									request.setAttribute( strings[192] + addonCount, strings[163] );
								} else if (flagsClean2.equals( strings[227] )) {
									request.setAttribute( strings[5] + addonCount, strings[185] );
								} else {
									request.setAttribute( strings[5] + addonCount, strings[131] );
								}
							}
							
							String accessFlags = t3[7];
							if (accessFlags == null || accessFlags.equals( "" ) || accessFlags.length() < 8) {
								logger.fatal( strings[166] + sequence + "" + accessFlags + strings[43] );
								errors.add( strings[109], new ActionMessage( strings[115], sequence + 1 ) );
								request.setAttribute( strings[186], errors );
								return false;
							}
							
							String accessAt0 = accessFlags.substring( 0, 1 );
							if (flow.getTypeCode() == 1) {
								if (flagsClean2.equals( strings[202] )) {
									accessAt0 = "";
								}
							} else {
								accessAt0 = "";
								if (flagsClean2.equals( strings[202] )) {
									flagsClean2 = strings[112];
								}
							}
							request.setAttribute( strings[231] + addonCount, accessAt0 );
							
							String accessAt1 = accessFlags.substring( 1, 2 );
							if (revisionTime.equals( "" ) && flow.getStateCode() == 1) {
								if (flagsClean2.equals( strings[154] )) {
									accessAt1 = "";
								}
							} else {
								accessAt1 = "";
								if (flagsClean2.equals( strings[154] )) {
									if (flow.getTypeCode() == 1) {
										flagsClean2 = strings[202];
									} else if (flow.getReasonCode() == 1) {
										flagsClean2 = strings[112];
									}
								}
							}
							request.setAttribute( strings[20] + addonCount, accessAt1 );
							
							String accessAt2 = accessFlags.substring( 2, 3 );
							if (flow.getReasonCode() == 1) {
								if (flagsClean2.equals( strings[112] )) {
									accessAt2 = "";
								}
							} else {
								accessAt2 = "";
								flagsClean2 = "";
							}
							request.setAttribute( strings[181] + addonCount, accessAt2 );
							
							String accessAt3 = accessFlags.substring( 3, 4 );
							if (revisionTime.equals( "" ) && flow.getKindCode() == 1) {
								if (flagsClean2.equals( strings[214] )) {
									accessAt3 = "";
								}
							} else {
								accessAt3 = "";
								flagsClean2 = "";
							}
							request.setAttribute( strings[0] + addonCount, accessAt3 );
							
							String accessAt4 = accessFlags.substring( 4, 5 );
							if (revisionTime.equals( "" ) && flow.getServiceCode() == 1) {
								if (flagsClean2.equals( strings[79] )) {
									accessAt4 = "";
								}
							} else {
								accessAt4 = "";
								flagsClean2 = "";
							}
							request.setAttribute( strings[195] + addonCount, accessAt4 );
							
							String accessAt5 = accessFlags.substring( 5, 6 );
							if (revisionTime.equals( "" ) && flow.getUnitMode() == 1) {
								if (flagsClean2.equals( strings[50] )) {
									accessAt5 = "";
								}
							} else {
								accessAt5 = "";
								flagsClean2 = "";
							}
							request.setAttribute( strings[132] + addonCount, accessAt5 );
							
							String accessAt6 = accessFlags.substring( 6, 7 );
							if (revisionTime.equals( "" ) && flow.getAppCode() == 1) {
								if (flagsClean2.equals( strings[224] )) {
									accessAt6 = "";
								}
							} else {
								accessAt6 = "";
								if (flagsClean2.equals( strings[224] )) {
									if (flow.getTypeCode() == 1) {
										flagsClean2 = strings[202];
									} else if (flow.getReasonCode() == 1) {
										flagsClean2 = strings[112];
									}
								}
							}
							request.setAttribute( strings[222] + addonCount, accessAt6 );
							
							String accessAt7 = accessFlags.substring( 7, 8 );
							if (revisionTime.equals( "" ) && flow.getVendorCode() == 1) {
								if (flagsClean2.equals( strings[117] )) {
									accessAt7 = "";
								}
							} else {
								accessAt7 = "";
								if (flagsClean2.equals( strings[117] )) {
									if (flow.getTypeCode() == 1) {
										flagsClean2 = strings[202];
									} else if (flow.getReasonCode() == 1) {
										flagsClean2 = strings[112];
									}
								}
							}
							request.setAttribute( strings[113] + addonCount, accessAt7 );
							
							String accessAt9 = accessFlags.length() > 9 ? accessFlags.substring( 9, 10 ) : "";
							if (revisionTime.equals( "" ) && flow.getRuleCode() == 1) {
								if (flagsClean2.equals( strings[227] )) {
									accessAt9 = "";
								}
							} else {
								accessAt9 = "";
								if (flagsClean2.equals( strings[227] )) {
									if (flow.getTypeCode() == 1) {
										flagsClean2 = strings[202];
									} else if (flow.getReasonCode() == 1) {
										flagsClean2 = strings[112];
									}
								}
							}
							request.setAttribute( strings[120] + addonCount, accessAt9 );
							
							if (!revisionTime.equals( "" )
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
							
							String stringplate = strings[57];
							if (t3.length > 8 && revisionTime.equals( "" )) {
								stringplate = t3[8];
							}
							request.setAttribute( strings[21] + addonCount, stringplate );
							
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
								if (t3.length > 12) {
									pairCode = t3[12];
								}
							}
							if (pairCode.length() > 0) {
								request.setAttribute( strings[119] + addonCount, pairCode.substring( 0, 1 ) );
							}
							if (pairCode.length() > 1) {
								request.setAttribute( strings[228] + addonCount, pairCode.substring( 1, 2 ) );
							}
							
							if (mode2.equals( strings[95] ) || mode2.startsWith( strings[148] ) || mode2.equals( strings[101] )) {
								// reject an entry repeating the code and flow type of an earlier one
								for (int n7 = 0; n7 < tollRecords.size(); n7++) {
									if (n7 == vendorDocTypes.size()) {
										break;
									}
									TollRecord tr10 = tollRecords.get( n7 );
									String compareSting = vendorDocTypes.get( n7 );
									if (replyCode.equals( tr10.getPayload() ) && aString.equals( compareSting )) {
										logger.fatal( strings[87] + sequence + strings[49] + n7 + strings[67] );
										errors.add( strings[172], new ActionMessage( strings[144], n7 + 1, sequence + 1 ) );
										request.setAttribute( strings[186], errors );
										return false;
									}
								}
							}
							
							tollRecords.add( vendors );
							vendorDocTypes.add( aString );
							addonCount++;
						}
					}
				}
				
				if (!mode2.equals( strings[129] )) {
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
		
		if (!mode2.equals( strings[95] ) && !mode2.startsWith( strings[148] ) && !mode2.equals( strings[48] ) || addonCount > 0
				|| groupCode == null) {
			request.setAttribute( strings[81], addonCount + "" );
			request.setAttribute( strings[110], tollRecords );
			
			if ((mode2.equals( strings[95] ) || mode2.startsWith( strings[148] ) || mode2.equals( strings[183] ))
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
	
	public static String buildRecordFields( ServletRequest request, String[] t3, String vendorStringRecord ) 
	{
		String aString = t3[0];
		String[] vendorParts0 = vendorStringRecord.split( "" );
		String idToken = SessionTokens.getToken();
		if (vendorParts0.length < 8) {
			return null;
		}
		
		String result = aString + "" + vendorParts0[1] + "" + vendorParts0[2] + "" + vendorParts0[3] + "" + vendorParts0[4] + "" + vendorParts0[5] + "" + vendorParts0[6] + "" + vendorParts0[7];
		// the default suffixes are also appended when there is no session token
		if (vendorParts0.length > 8) {
			result = result + "" + vendorParts0[8];
		}
		if (vendorParts0.length <= 8 || idToken == null) {
			result = result + strings[150];
		}
		if (vendorParts0.length > 9) {
			result = result + "" + vendorParts0[9];
		}
		if (vendorParts0.length <= 9 || idToken == null) {
			result = result + strings[206];
		}
		if (vendorParts0.length > 10) {
			result = result + "" + vendorParts0[10];
		}
		if (vendorParts0.length <= 10 || idToken == null) {
			result = result + strings[221];
		}
		if (vendorParts0.length > 11) {
			result = result + "" + vendorParts0[11];
		}
		if (vendorParts0.length <= 11 || idToken == null) {
			result = result + strings[45];
		}
		if (vendorParts0.length > 12) {
			result = result + "" + vendorParts0[12];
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
