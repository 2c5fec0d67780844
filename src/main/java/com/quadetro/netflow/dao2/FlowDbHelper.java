package com.quadetro.netflow.dao2;

import java.util.ArrayList;
import java.util.TimeZone;

import javax.servlet.ServletRequest;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.dao6.FlowRecordLoader;
import com.quadetro.digitoll.auth.ReportData;
import com.quadetro.digitoll.util.AddressConverter;
import com.quadetro.digitoll.validation.RangeValidator;

public class FlowDbHelper {
	private static Logger log;
	private static final String[] strings;

	public static boolean validateRequest(final ServletRequest request) {
		try {
			final ActionMessages errors = new ActionMessages();
			final boolean isDebug = FlowRecord2.isDebugOff();
			String operation = request.getParameter(FlowDbHelper.strings[27]);
			if (operation == null) {
				operation = FlowDbHelper.strings[20];
			}
			request.setAttribute(FlowDbHelper.strings[113], (Object) operation);
			String search;
			String group;
			String direction;
			String orig;
			String port;
			String ipaddr;
			String intf;
			String slot;
			String cabinet;
			String start;
			String end;
			String fromid;
			String toid;
			readFields: {
				if (operation.equals(FlowDbHelper.strings[143])) {
					search = (String) request.getAttribute(FlowDbHelper.strings[204]);
					group = (String) request.getAttribute(FlowDbHelper.strings[147]);
					direction = (String) request.getAttribute(FlowDbHelper.strings[250]);
					orig = (String) request.getAttribute(FlowDbHelper.strings[195]);
					port = (String) request.getAttribute(FlowDbHelper.strings[79]);
					ipaddr = (String) request.getAttribute(FlowDbHelper.strings[67]);
					intf = (String) request.getAttribute(FlowDbHelper.strings[40]);
					slot = (String) request.getAttribute(FlowDbHelper.strings[168]);
					cabinet = (String) request.getAttribute(FlowDbHelper.strings[37]);
					start = (String) request.getAttribute(FlowDbHelper.strings[56]);
					end = (String) request.getAttribute(FlowDbHelper.strings[125]);
					fromid = (String) request.getAttribute(FlowDbHelper.strings[223]);
					toid = (String) request.getAttribute(FlowDbHelper.strings[240]);
					if (!isDebug) {
						break readFields;
					}
				}
				search = request.getParameter(FlowDbHelper.strings[163]);
				group = request.getParameter(FlowDbHelper.strings[273]);
				direction = request.getParameter(FlowDbHelper.strings[1]);
				orig = request.getParameter(FlowDbHelper.strings[50]);
				port = request.getParameter(FlowDbHelper.strings[259]);
				ipaddr = request.getParameter(FlowDbHelper.strings[161]);
				intf = request.getParameter(FlowDbHelper.strings[71]);
				slot = request.getParameter(FlowDbHelper.strings[123]);
				cabinet = request.getParameter(FlowDbHelper.strings[118]);
				start = request.getParameter(FlowDbHelper.strings[149]);
				end = request.getParameter(FlowDbHelper.strings[104]);
				fromid = request.getParameter(FlowDbHelper.strings[226]);
				toid = request.getParameter(FlowDbHelper.strings[26]);
			}
			final String scope = request.getParameter(FlowDbHelper.strings[200]);
			String mode = request.getParameter(FlowDbHelper.strings[8]);
			try {
				if (mode == null || mode.equals("")) {
					mode = "";
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			request.setAttribute(FlowDbHelper.strings[209], (Object) mode);
			long from_ip = -1L;
			String format = "";
			String contextid = FlowDbHelper.strings[47];
			try {
				if (search != null && !search.equals("")) {
					final String[] data = search.split(",", 4);
					if (data.length >= 3) {
						format = data[0].trim();
						contextid = data[1].trim();
						data[2].trim();
					}
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			if (format.equals(FlowDbHelper.strings[170])) {
				from_ip = AddressConverter.toLong(contextid);
			}
			String groupType = "";
			String groupStart = "";
			String groupEnd = "";
			String groupId = "";
			try {
				if (group != null && !group.equals("")) {
					final String[] data = group.split(",", 4);
					if (data.length >= 4) {
						groupType = data[0].trim();
						groupStart = data[1].trim();
						groupEnd = data[2].trim();
						groupId = data[3].trim();
					}
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			try {
				if (groupStart == null || groupStart.equals("")) {
					groupType = "";
					groupStart = "";
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			try {
				if (groupEnd == null || groupEnd.equals("")) {
					groupEnd = "";
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			try {
				if (groupId == null || groupId.equals("")) {
					groupId = "";
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			request.setAttribute(FlowDbHelper.strings[212], (Object) groupType);
			request.setAttribute(FlowDbHelper.strings[180], (Object) groupStart);
			request.setAttribute(FlowDbHelper.strings[152], (Object) groupEnd);
			request.setAttribute(FlowDbHelper.strings[153], (Object) groupId);
			if (direction == null) {
				direction = "";
			}
			if (orig == null) {
				orig = "";
			}
			if (port == null) {
				port = "";
			}
			String ipaddrType = "";
			String ipaddrFrom = "";
			String ipaddrTo = "";
			try {
				if (ipaddr != null && !ipaddr.equals("")) {
					final String[] data = ipaddr.split(",", 3);
					if (data.length >= 3) {
						ipaddrType = data[0].trim();
						ipaddrFrom = data[1].trim();
						ipaddrTo = data[2].trim();
					}
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			try {
				if (ipaddrFrom == null || ipaddrFrom.equals("")) {
					ipaddrFrom = "";
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			try {
				if (ipaddrTo == null || ipaddrTo.equals("")) {
					ipaddrTo = "";
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			String scopeType = "";
			String scopeValue = "";
			String scopeExtra = "";
			try {
				if (scope != null && !scope.equals("")) {
					final String[] data = scope.split(",", 3);
					if (data.length >= 3) {
						scopeType = data[0].trim();
						scopeValue = data[1].trim();
						scopeExtra = data[2].trim();
					}
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			String intfType = "";
			String intfFrom = FlowDbHelper.strings[12];
			String intfTo = FlowDbHelper.strings[13];
			try {
				if (intf != null && !intf.equals("")) {
					final String[] data = intf.split(",", 3);
					if (data.length >= 3) {
						intfType = data[0].trim();
						intfFrom = data[1].trim();
						intfTo = data[2].trim();
					}
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			try {
				if (intfFrom == null || intfFrom.equals("")) {
					intfFrom = "";
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			try {
				if (intfTo == null || intfTo.equals("")) {
					intfTo = "";
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			String slotType = "";
			String slotFrom = "";
			String slotTo = "";
			try {
				if (slot != null && !slot.equals("")) {
					final String[] data = slot.split(",", 3);
					if (data.length >= 3) {
						slotType = data[0].trim();
						slotFrom = data[1].trim();
						slotTo = data[2].trim();
					}
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			if (slotFrom.equals("")) {
				slotFrom = "";
			}
			if (slotTo.equals("")) {
				slotFrom = "";
			}
			String cabinetType = "";
			String cabinetValue = "";
			String cabinetExtra = "";
			try {
				if (cabinet != null && !cabinet.equals("")) {
					final String[] data = cabinet.split(",", 3);
					if (data.length >= 3) {
						cabinetType = data[0].trim();
						cabinetValue = data[1].trim();
						cabinetExtra = data[2].trim();
					}
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			String startType = "";
			String startValue = "";
			String startExtra = "";
			try {
				if (start != null && !start.equals("")) {
					final String[] data = start.split(",", 3);
					if (data.length >= 3) {
						startType = data[0].trim();
						startValue = data[1].trim();
						startExtra = data[2].trim();
					}
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			String endType = "";
			String endMode = "";
			String endExtra = "";
			try {
				if (end != null && !end.equals("")) {
					final String[] data = end.split(",", 3);
					if (data.length >= 3) {
						endType = data[0].trim();
						endMode = data[1].trim();
						endExtra = data[2].trim();
					}
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			try {
				if (scopeType.equals("") || scopeValue.equals("")) {
					if (endMode.equals("0") || endMode.equals("1") || endMode.equals("3") || endMode.equals("9")) {
						endType = "";
						endMode = "";
					}
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			try {
				if (scopeType.equals(FlowDbHelper.strings[184]) && scopeValue.equals("")) {
					if (!endMode.equals("0") && !endMode.equals("1") && !endMode.equals("3")
							&& !endMode.equals("9")) {
						endType = "";
						endMode = "";
					}
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			String sort2 = request.getParameter(FlowDbHelper.strings[135]);
			try {
				if (sort2 == null || sort2.equals("")) {
					sort2 = "";
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			String altIma2 = request.getParameter(FlowDbHelper.strings[68]);
			try {
				if (altIma2 == null || altIma2.equals("")) {
					altIma2 = FlowDbHelper.strings[219];
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			String token = request.getParameter(FlowDbHelper.strings[220]);
			if (token == null) {
				token = "";
			}
			try {
				request.setAttribute(FlowDbHelper.strings[5], (Object) token);
				if (fromid == null || fromid.equals("")) {
					fromid = FlowDbHelper.strings[255];
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			try {
				if (toid == null || toid.equals("")) {
					toid = FlowDbHelper.strings[258];
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			String operation2 = request.getParameter(FlowDbHelper.strings[229]);
			if (operation2 == null) {
				operation2 = FlowDbHelper.strings[222];
			}
			request.setAttribute(FlowDbHelper.strings[139], (Object) operation2);
			String textStr2 = "";
			String group2 = "";
			final ReportData rd = (ReportData) request.getAttribute(FlowDbHelper.strings[266]);
			if (rd != null) {
				textStr2 = rd.getOwner();
				group2 = rd.getCode();
			}
			int auth;
			authLevel: {
				if (group2.equals(FlowDbHelper.strings[91])) {
					auth = 3;
					if (!isDebug) {
						break authLevel;
					}
				}
				if (group2.equals(FlowDbHelper.strings[201])) {
					auth = 2;
					if (!isDebug) {
						break authLevel;
					}
				}
				auth = 1;
			}
			validation: {
				if (operation.equals(FlowDbHelper.strings[18])) {
					final int iBound = Integer.MAX_VALUE;
					try {
						if (!RangeValidator.checkRange(groupStart, 0, iBound).equals("")
								|| !RangeValidator.checkRange(groupEnd, 0, iBound).equals("")
								|| !RangeValidator.checkRange(groupId, 0, iBound).equals("")) {
							errors.add(FlowDbHelper.strings[186], new ActionMessage(FlowDbHelper.strings[198]));
							request.setAttribute(FlowDbHelper.strings[177], (Object) errors);
							return false;
						}
					} catch (NumberFormatException e) {
						throw throwCollatingException(e);
					}
					try {
						if (!RangeValidator.checkRange(ipaddrFrom, -2, iBound).equals("")
								|| !RangeValidator.checkRange(ipaddrTo, -2, iBound).equals("")) {
							errors.add(FlowDbHelper.strings[114], new ActionMessage(FlowDbHelper.strings[17]));
							request.setAttribute(FlowDbHelper.strings[177], (Object) errors);
							return false;
						}
					} catch (NumberFormatException e) {
						throw throwCollatingException(e);
					}
					try {
						if (!RangeValidator.checkRange(intfFrom, 0, iBound).equals("")
								|| !RangeValidator.checkRange(intfTo, 0, iBound).equals("")) {
							errors.add(FlowDbHelper.strings[103], new ActionMessage(FlowDbHelper.strings[185]));
							request.setAttribute(FlowDbHelper.strings[177], (Object) errors);
							return false;
						}
					} catch (NumberFormatException e) {
						throw throwCollatingException(e);
					}
					try {
						if (!RangeValidator.checkRange(slotFrom, 0, iBound).equals("")
								|| !RangeValidator.checkRange(slotTo, 0, iBound).equals("")) {
							errors.add(FlowDbHelper.strings[46], new ActionMessage(FlowDbHelper.strings[48]));
							request.setAttribute(FlowDbHelper.strings[177], (Object) errors);
							return false;
						}
					} catch (NumberFormatException e) {
						throw throwCollatingException(e);
					}
					try {
						if (!RangeValidator.checkRange(sort2, 0, iBound).equals("")) {
							errors.add(FlowDbHelper.strings[76], new ActionMessage(FlowDbHelper.strings[150]));
							request.setAttribute(FlowDbHelper.strings[177], (Object) errors);
							return false;
						}
					} catch (NumberFormatException e) {
						throw throwCollatingException(e);
					}
					try {
						if (!RangeValidator.checkRange(altIma2, 0, 9999).equals("")) {
							errors.add(FlowDbHelper.strings[253], new ActionMessage(FlowDbHelper.strings[10]));
							request.setAttribute(FlowDbHelper.strings[177], (Object) errors);
							return false;
						}
					} catch (NumberFormatException e) {
						throw throwCollatingException(e);
					}
					if (!operation2.equals(FlowDbHelper.strings[166])
							&& !operation2.equals(FlowDbHelper.strings[77])) {
						if (!group2.equals(FlowDbHelper.strings[91])) {
							cabinetType = FlowDbHelper.strings[184];
							cabinetValue = String.valueOf(FlowDbHelper.strings[120]) + textStr2;
						}
						try {
							if (operation2.equals(FlowDbHelper.strings[69])) {
								// ids between 1 and 4999 are refused here
								if (Integer.parseInt(groupId) > 0 && Integer.parseInt(groupId) < 5000) {
									errors.add(FlowDbHelper.strings[102], new ActionMessage(FlowDbHelper.strings[28]));
									request.setAttribute(FlowDbHelper.strings[177], (Object) errors);
									return false;
								}
								if (!removeRecord(request, groupId)) {
									return false;
								}
								groupId = "";
								port = "";
								endExtra = "";
								intfTo = FlowDbHelper.strings[13];
								slotTo = "";
								cabinetExtra = "";
								if (!isDebug) {
									break validation;
								}
							}
							if (operation2.equals(FlowDbHelper.strings[51])) {
								if (!updateRecordStatus(request, groupId, 1)) {
									return false;
								}
								break validation;
							}
							if (operation2.equals(FlowDbHelper.strings[24]) && !modifyRecord(request, groupId, 1)) {
								return false;
							}
						} catch (NumberFormatException e) {
							throw throwCollatingException(e);
						}
						break validation;
					}
					String label = FlowDbHelper.strings[192];
					try {
						if (scopeExtra.equals("") || scopeExtra.equals("")) {
							label = FlowDbHelper.strings[122];
						}
					} catch (NumberFormatException e) {
						throw throwCollatingException(e);
					}
					final ArrayList items = NetflowRequests.listEntries(request, groupId, label);
					if (items == null) {
						return false;
					}
					try {
						if (scopeExtra.equals("") || scopeExtra.equals("")) {
							String tzs = (String) request.getAttribute(FlowDbHelper.strings[206]);
							if (tzs == null || tzs.equals("")) {
								tzs = TimeZone.getDefault().getID();
							}
							items.add(new CodeEntry(Integer.parseInt(groupId), FlowDbHelper.strings[100], tzs));
							items.add(new CodeEntry(Integer.parseInt(groupId), FlowDbHelper.strings[63],
									FlowDbHelper.strings[121]));
							if (scopeExtra.equals("")) {
								final CodeEntry entry = new CodeEntry(Integer.parseInt(groupId),
										FlowDbHelper.strings[265], "3");
								items.add(entry);
							}
							if (isDebug && scopeExtra.equals("")) {
								items.add(new CodeEntry(Integer.parseInt(groupId), FlowDbHelper.strings[187], "1"));
							}
						}
					} catch (NumberFormatException e) {
						throw throwCollatingException(e);
					}
					request.setAttribute(FlowDbHelper.strings[9], (Object) scopeExtra);
					request.setAttribute(FlowDbHelper.strings[174], (Object) items);
					return true;
				}
			}
			if (!group2.equals(FlowDbHelper.strings[91])) {
				cabinetType = FlowDbHelper.strings[184];
				cabinetValue = String.valueOf(FlowDbHelper.strings[191]) + textStr2;
			}
			final String qStr = fillWhere(token, (byte) auth, mode, groupType, groupStart, groupEnd, direction, orig,
					port, ipaddrType, ipaddrFrom, ipaddrTo, scopeType, scopeValue, scopeExtra, intfType, intfFrom,
					intfTo, slotType, slotFrom, slotTo, cabinetType, cabinetValue, cabinetExtra, endType, endMode,
					endExtra);
			String add_where = FlowDbHelper.strings[35];
			if (!startType.equals("")) {
				add_where = com.quadetro.digitoll.routines.RoutineFormatter.format(FlowDbHelper.strings[179],
						startType, startValue, startExtra);
			}
			actions: {
				if (operation2.equals(FlowDbHelper.strings[106])) {
					String action = request.getParameter(FlowDbHelper.strings[127]);
					if (action == null) {
						action = "";
					}
					final ArrayList code = queryRecords(request, 0L, qStr, FlowDbHelper.strings[186],
							FlowDbHelper.strings[93], startType, startValue, "");
					if (code == null) {
						return false;
					}
					filters: {
						if (action.equals(FlowDbHelper.strings[33])) {
							String sv = request.getParameter(FlowDbHelper.strings[111]);
							if (sv == null) {
								sv = "";
							}
							try {
								if (sv.equals("")) {
									if (!verifyEntriesBasic(request, code, textStr2.trim(), group2.trim(),
											FlowDbHelper.strings[78] + sv + "")) {
										return false;
									}
								} else if (sv.startsWith(FlowDbHelper.strings[2])) {
									if (!verifyEntriesBasic(request, code, textStr2.trim(), group2.trim(),
											FlowDbHelper.strings[32] + sv.substring(2) + "")) {
										return false;
									}
								} else if (sv.startsWith(FlowDbHelper.strings[110])) {
									if (!verifyEntriesBasic(request, code, textStr2.trim(), group2.trim(),
											FlowDbHelper.strings[36] + sv.substring(2) + "")) {
										return false;
									}
								}
							} catch (NumberFormatException e) {
								throw throwCollatingException(e);
							}
							if (!isDebug) {
								break filters;
							}
						}
						if (!action.equals(FlowDbHelper.strings[244])) {
							break filters;
						}
						String sv = request.getParameter(FlowDbHelper.strings[214]);
						try {
							if (sv == null || sv.equals("")) {
								sv = "";
							}
						} catch (NumberFormatException e) {
							throw throwCollatingException(e);
						}
						request.setAttribute(FlowDbHelper.strings[38], (Object) sv);
						String detail = request.getParameter(FlowDbHelper.strings[193]);
						try {
							if (detail == null || detail.equals("")) {
								detail = "";
							}
						} catch (NumberFormatException e) {
							throw throwCollatingException(e);
						}
						request.setAttribute(FlowDbHelper.strings[247], (Object) detail);
						String sort = request.getParameter(FlowDbHelper.strings[101]);
						try {
							if (sort == null || sort.equals("")) {
								sort = FlowDbHelper.strings[213];
							}
						} catch (NumberFormatException e) {
							throw throwCollatingException(e);
						}
						try {
							request.setAttribute(FlowDbHelper.strings[216], (Object) sort);
							if (sv.equals("")) {
								if (!verifyEntries(request, code, textStr2.trim(), group2.trim(), "", "", 30, sort)) {
									return false;
								}
							} else if (sv.startsWith(FlowDbHelper.strings[260])
									&& !verifyEntries(request, code, textStr2.trim(), group2.trim(), detail, "", 30,
											sv.substring(2))) {
								return false;
							}
						} catch (NumberFormatException e) {
							throw throwCollatingException(e);
						}
					}
					operation2 = FlowDbHelper.strings[53];
					if (!isDebug) {
						break actions;
					}
				}
				if (operation2.equals(FlowDbHelper.strings[89])) {
					final ArrayList code = queryRecords(request, 0L, qStr, FlowDbHelper.strings[186],
							FlowDbHelper.strings[93], startType, startValue, "");
					if (code == null) {
						return false;
					}
					try {
						if (!processEntries(request, code, textStr2.trim(), group2.trim())) {
							return false;
						}
					} catch (NumberFormatException e) {
						throw throwCollatingException(e);
					}
					operation2 = FlowDbHelper.strings[53];
					if (!isDebug) {
						break actions;
					}
				}
				try {
					if (operation2.equals(FlowDbHelper.strings[144])) {
						if (!saveRecord(request, String.valueOf(qStr) + FlowDbHelper.strings[94] + add_where, "")) {
							return false;
						}
						operation2 = FlowDbHelper.strings[53];
						if (!isDebug) {
							break actions;
						}
					}
					if (!operation2.equals(FlowDbHelper.strings[257])) {
						break actions;
					}
					if (!persistRecord(request, String.valueOf(qStr) + FlowDbHelper.strings[160] + add_where, "")) {
						return false;
					}
				} catch (NumberFormatException e) {
					throw throwCollatingException(e);
				}
				operation2 = FlowDbHelper.strings[53];
			}
			request.setAttribute(FlowDbHelper.strings[139], (Object) operation2);
			final ArrayList code = queryRecords(request, 0L, qStr, fromid, toid, startType, startValue, "");
			if (code == null) {
				return false;
			}
			request.setAttribute(FlowDbHelper.strings[270], (Object) code);
			final int itot = code.size();
			request.setAttribute(FlowDbHelper.strings[254], (Object) (String.valueOf(itot) + ""));
			final ArrayList list = FlowRecordLoader.load(request, 0, FlowDbHelper.strings[35],
					FlowDbHelper.strings[154], FlowDbHelper.strings[93], null, null);
			if (list == null) {
				return false;
			}
			request.setAttribute(FlowDbHelper.strings[173], (Object) list);
			String flwo;
			if (mode.equals("1")) {
				flwo = FlowDbHelper.strings[34];
				if (isDebug) {
					flwo = FlowDbHelper.strings[162];
				}
			} else {
				flwo = FlowDbHelper.strings[162];
			}
			final ArrayList aflwo = FlowQueryHelper.queryEntries(request, flwo, FlowDbHelper.strings[225],
					FlowDbHelper.strings[93]);
			if (aflwo == null) {
				return false;
			}
			request.setAttribute(FlowDbHelper.strings[262], (Object) aflwo);
			final ArrayList alist2 = FlowRecord3.loadAll(request);
			if (alist2 == null) {
				return false;
			}
			request.setAttribute(FlowDbHelper.strings[83], (Object) alist2);
			final ArrayList apl = QueryHelper.listRecords(request, 0, FlowDbHelper.strings[35],
					FlowDbHelper.strings[25], FlowDbHelper.strings[93]);
			if (apl == null) {
				return false;
			}
			request.setAttribute(FlowDbHelper.strings[263], (Object) apl);
			final ArrayList list2 = FlowQueryHelper.allEntries(request);
			if (list2 == null) {
				return false;
			}
			request.setAttribute(FlowDbHelper.strings[194], (Object) list2);
			String o = FlowDbHelper.strings[35];
			if (!group2.equals(FlowDbHelper.strings[91])) {
				o = String.valueOf(FlowDbHelper.strings[14]) + textStr2 + "'";
			}
			final ArrayList aplq = fetchRecords(request, o, FlowDbHelper.strings[45], FlowDbHelper.strings[93]);
			if (aplq == null) {
				return false;
			}
			request.setAttribute(FlowDbHelper.strings[156], (Object) aplq);
			final ArrayList arep = FlowQueryHelper.allGroups(request);
			if (arep == null) {
				return false;
			}
			request.setAttribute(FlowDbHelper.strings[235], (Object) arep);
			final ArrayList alist3 = FlowQueryHelper.entriesWithFlag(request, true);
			if (alist3 == null) {
				return false;
			}
			request.setAttribute(FlowDbHelper.strings[99], (Object) alist3);
			final ArrayList list3 = FlowQueryHelper.queryGroups(request, FlowDbHelper.strings[271],
					FlowDbHelper.strings[41], FlowDbHelper.strings[93]);
			if (list3 == null) {
				return false;
			}
			request.setAttribute(FlowDbHelper.strings[142], (Object) list3);
			final ArrayList lupd = com.quadetro.digitoll.configuration.SearchRequestValidator.searchRecords(request,
					FlowDbHelper.strings[35], FlowDbHelper.strings[96], FlowDbHelper.strings[93], "", "");
			if (lupd == null) {
				return false;
			}
			request.setAttribute(FlowDbHelper.strings[256], (Object) lupd);
			String token2 = FlowDbHelper.strings[6];
			if (scopeType.equals(FlowDbHelper.strings[184])) {
				token2 = String.valueOf(FlowDbHelper.strings[130]) + escapeSqlLiteral(scopeValue) + "'";
			}
			try {
				if (!ParamLoader.load(request, from_ip, token2, FlowDbHelper.strings[44])) {
					return false;
				}
			} catch (NumberFormatException e) {
				throw throwCollatingException(e);
			}
			request.setAttribute(FlowDbHelper.strings[72], (Object) direction);
			request.setAttribute(FlowDbHelper.strings[22], (Object) orig);
			request.setAttribute(FlowDbHelper.strings[7], (Object) port);
			request.setAttribute(FlowDbHelper.strings[59], (Object) ipaddrType);
			request.setAttribute(FlowDbHelper.strings[238], (Object) ipaddrFrom);
			request.setAttribute(FlowDbHelper.strings[243], (Object) ipaddrTo);
			request.setAttribute(FlowDbHelper.strings[73], (Object) scopeType);
			request.setAttribute(FlowDbHelper.strings[224], (Object) scopeValue);
			request.setAttribute(FlowDbHelper.strings[264], (Object) scopeExtra);
			request.setAttribute(FlowDbHelper.strings[74], (Object) intfType);
			request.setAttribute(FlowDbHelper.strings[131], (Object) intfFrom);
			request.setAttribute(FlowDbHelper.strings[158], (Object) intfTo);
			request.setAttribute(FlowDbHelper.strings[169], (Object) slotType);
			request.setAttribute(FlowDbHelper.strings[202], (Object) slotFrom);
			request.setAttribute(FlowDbHelper.strings[210], (Object) slotTo);
			request.setAttribute(FlowDbHelper.strings[81], (Object) startType);
			request.setAttribute(FlowDbHelper.strings[241], (Object) startValue);
			request.setAttribute(FlowDbHelper.strings[151], (Object) startExtra);
			request.setAttribute(FlowDbHelper.strings[58], (Object) cabinetType);
			request.setAttribute(FlowDbHelper.strings[176], (Object) cabinetValue);
			request.setAttribute(FlowDbHelper.strings[248], (Object) cabinetExtra);
			request.setAttribute(FlowDbHelper.strings[117], (Object) endType);
			request.setAttribute(FlowDbHelper.strings[232], (Object) endMode);
			request.setAttribute(FlowDbHelper.strings[84], (Object) endExtra);
			request.setAttribute(FlowDbHelper.strings[76], (Object) sort2);
			request.setAttribute(FlowDbHelper.strings[231], (Object) altIma2);
			request.setAttribute(FlowDbHelper.strings[251], (Object) fromid);
			request.setAttribute(FlowDbHelper.strings[199], (Object) toid);
			final int itot2 = com.quadetro.netflow.device.DeviceRequestHandler.removeRecords(request,
					FlowDbHelper.strings[183]);
			request.setAttribute(FlowDbHelper.strings[90], (Object) (String.valueOf(itot2) + ""));
			final int itot3 = com.quadetro.netflow.device.DeviceRequestHandler.removeRecords(request,
					FlowDbHelper.strings[124]);
			request.setAttribute(FlowDbHelper.strings[221], (Object) (String.valueOf(itot3) + ""));
			return true;
		} catch (Throwable collatedT) {
			throw collatedThrow(collatedT);
		}
	}

	private static String escapeSqlLiteral(final String value) {
		return value.replace("'", "''");
	}

}
