package com.quadetro.digitoll.dao2;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.application.RecordSearchHandler;
import com.quadetro.digitoll.application.ReportActionHelper;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.net.RequestHelper;
import com.quadetro.digitoll.net.IpAddress;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.device.DeviceRequestHandler2;

/// 本类的 public static 方法处理 Web 页面提交的数据
/// 出错时把错误信息存入 request，并返回 false、-1、null 或空串
public class FormProcessor2 {
	private static Logger log;

	/// 读取页面参数；动作为查询时先校验各字段，再按所选操作修改数据库，
	/// 然后读取页面所需的各个列表，把所有数值存入 request 属性。出错时返回 false
	public static boolean handleSubmit(ServletRequest request) {
		ActionMessages messages = new ActionMessages();			// for error messages

		request.setAttribute(strings[163], "");
		String deviceName = "";
		String digitStatus = "";
		String serviceType = "";
		boolean production = ReportRequests2.isProduction();
		String address0 = "";
		String address1 = "";
		String address2 = "";
		String address3 = "";
		String address4 = "";
		String phone0 = "";
		String phone1 = "";
		String phone2 = strings[164];
		String phone3 = "";
		String phone4 = strings[155];
		String email0 = "";
		String email1 = strings[7];
		String email2 = strings[119];
		String email3 = strings[84];
		String email4 = strings[38];
		String code0 = "";
		String code1 = "";
		String code2 = strings[16];
		String code3 = "";
		String code4 = strings[18];
		String remark0 = "";
		String remark1 = "";
		String remark2 = strings[226];
		String remark3 = "";
		String remark4 = strings[4];
		String date0 = "";
		String date1 = "";
		String date2 = "";
		String time0 = "";
		String time1 = "";
		String time2 = "";
		String range0 = "";
		String range1 = "";
		String range2 = "";
		String stamp0 = "";
		String stamp1 = "";
		String stamp2 = "";
		String level0 = "";
		String level1 = "";
		String level2 = "";
		String grade0 = "";
		String grade1 = "";
		String grade2 = "";
		String score0 = "";
		String score1 = "";
		String score2 = "";
		String score3 = "";
		String score4 = "";

		int deviceId = 0;
		int deviceSize = 0;
		int netflowSize = 0;
		long idLow = 0;
		long idHigh = 4294967295L;
		long rangeLow = 0;
		long rangeHigh = 4294967295L;
		int flagsLow = 0;
		int stampsHigh = 255;
		int levelHigh = 0;
		int flowsHigh = 80000;
		int ruleId = 0;
		int ruleSize = 0;
		long startTime = 0;
		long endTime = 0;
		int prefixBits = 0;
		boolean preview = production;
		int pageId = 0;
		int pageSteps = 7;
		String replyAddress = strings[19];
		Object errorReason = null;

		// 读取页面参数，无内容用空串代替
		String deviceParam = request.getParameter(strings[220]);
		if (deviceParam == null) { deviceParam = ""; } 
		String netflowParam = request.getParameter(strings[130]);
		if (netflowParam == null) { netflowParam = ""; } 
		String address0Param = request.getParameter(strings[167]);	// address [0-4]
		if (address0Param == null) { address0Param = ""; } 
		if (!address0Param.equals("")) {
			String[] strA = address0Param.split("", 5);
			if (strA.length >= 5) {
				address0 = strA[0].trim();
				address1 = strA[1].trim();
				address2 = strA[2].trim();
				address3 = strA[3].trim();
				address4 = strA[4].trim();
			} // if not 5 fields, ignore
		}
		String phone0Param = request.getParameter(strings[124]);	// phone [0-4]
		if (phone0Param == null) { phone0Param = ""; } 
		if (!phone0Param.equals("")) {
			String[] strA = phone0Param.split("", 5);
			if (strA.length >= 5) {
				phone0 = strA[0].trim();
				phone1 = strA[1].trim();
				phone2 = strA[2].trim();
				phone3 = strA[3].trim();
				phone4 = strA[4].trim();
			} // if not 5 fields, ignore
		}
		String email0Param = request.getParameter(strings[22]);		// email [0-4]
		if (email0Param == null) { email0Param = ""; } 
		if (!email0Param.equals("")) {
			String[] strA = email0Param.split("", 5);
			if (strA.length >= 5) {
				email0 = strA[0].trim();
				email1 = strA[1].trim();
				email2 = strA[2].trim();
				email3 = strA[3].trim();
				email4 = strA[4].trim();
			} // if not 5 fields, ignore
		}
		String code0Param = request.getParameter(strings[142]);		// code [0-4]
		if (code0Param == null) { code0Param = ""; } 
		if (!code0Param.equals("")) {
			String[] strA = code0Param.split("", 5);
			if (strA.length >= 5) {
				code0 = strA[0].trim();
				code1 = strA[1].trim();
				code2 = strA[2].trim();
				code3 = strA[3].trim();
				code4 = strA[4].trim();
			} // if not 5 fields, ignore
		}
		String remark0Param = request.getParameter(strings[159]);	// remark [0-4]
		if (remark0Param == null) { remark0Param = ""; } 
		if (!remark0Param.equals("")) {
			String[] strA = remark0Param.split("", 5);
			if (strA.length >= 5) {
				remark0 = strA[0].trim();
				remark1 = strA[1].trim();
				remark2 = strA[2].trim();
				remark3 = strA[3].trim();
				remark4 = strA[4].trim();
			} // if not 5 fields, ignore
		}
		String date0Param = request.getParameter(strings[68]);		// date [0-2]
		if (date0Param == null) { date0Param = ""; }
		if (!date0Param.equals("")) {
			String[] strA = date0Param.split("", 3);
			if (strA.length >= 3) {
				date0 = strA[0].trim();
				date1 = strA[1].trim();
				date2 = strA[2].trim();
			} // if not 3 fields, ignore
		}
		String time0Param = request.getParameter(strings[33]);		// time [0-2]
		if (time0Param == null) { time0Param = ""; } 
		if (!time0Param.equals("")) {
			String[] strA = time0Param.split("", 3);
			if (strA.length >= 3) {
				time0 = strA[0].trim();
				time1 = strA[1].trim();
				time2 = strA[2].trim();
			} // if not 3 fields, ignore
		}
		String range0Param = request.getParameter(strings[63]);		// range [0-2]
		if (range0Param == null) { range0Param = ""; } 
		if (!range0Param.equals("")) {
			String[] strA = range0Param.split("", 3);
			if (strA.length >= 3) {
				range0 = strA[0].trim();
				range1 = strA[1].trim();
				range2 = strA[2].trim();
			} // if not 3 fields, ignore
		}
		String stamp0Param = request.getParameter(strings[24]);		// stamp [0-2]
		if (stamp0Param == null) { stamp0Param = ""; } 
		if (!stamp0Param.equals("")) {
			String[] strA = stamp0Param.split("", 3);
			if (strA.length >= 3) {
				stamp0 = strA[0].trim();
				stamp1 = strA[1].trim();
				stamp2 = strA[2].trim();
			} // if not 3 fields, ignore
		}
		String level0Param = request.getParameter(strings[221]);	// level [0-2]
		if (level0Param == null) { level0Param = ""; } 
		if (!level0Param.equals("")) {
			String[] strA = level0Param.split("", 3);
			if (strA.length >= 3) {
				level0 = strA[0].trim();
				level1 = strA[1].trim();
				level2 = strA[2].trim();
			} // if not 3 fields, ignore
		}
		String grade0Param = request.getParameter(strings[54]);		// grade [0-2]
		if (grade0Param == null) { grade0Param = ""; } 
		if (!grade0Param.equals("")) {
			String[] strA = grade0Param.split("", 3);
			if (strA.length >= 3) {
				grade0 = strA[0].trim();
				grade1 = strA[1].trim();
				grade2 = strA[2].trim();
			} // if not 3 fields, ignore
		}
		String score0Param = request.getParameter(strings[96]);		// score [0-4]
		if (score0Param == null) { score0Param = ""; } 
		if (!score0Param.equals("")) {
			String[] strA = score0Param.split("", 5);
			if (strA.length >= 5) {
				score0 = strA[0].trim();
				score1 = strA[1].trim();
				score2 = strA[2].trim();
				score3 = strA[3].trim();
				score4 = strA[4].trim();
			} // if not 5 fields, ignore
		}
		String prefix0Param = request.getParameter(strings[122]);
		if (prefix0Param == null) { prefix0Param = ""; } 
		String modeParam = request.getParameter(strings[197]);
		if (modeParam == null) { modeParam = strings[38]; }
		String startParam = request.getParameter(strings[186]);
		if (startParam == null) { startParam = ""; }
		String endParam = request.getParameter(strings[53]);
		if (endParam == null) { endParam = strings[72]; }
		String searchParam = request.getParameter(strings[102]);
		if (searchParam == null) { searchParam = ""; }
		String sortParam = request.getParameter(strings[42]);
		if (sortParam == null) { sortParam = strings[117]; }
		if (sortParam.equals("")) { sortParam = strings[117]; }
		String orderParam = request.getParameter(strings[10]);
		if (orderParam == null) { orderParam = strings[133]; }
		if (orderParam.equals("")) { orderParam = strings[91]; }
		String actionParam = request.getParameter(strings[15]);
		if (actionParam == null) { actionParam = strings[191]; }
		String submitParam = request.getParameter(strings[93]);
		if (submitParam == null) { submitParam = strings[70]; }

		if (submitParam.equals(strings[210])) {
			if (!RangeValidator.checkRange(startParam, 0, Integer.MAX_VALUE).equals("")) {
				messages.add(strings[115], new ActionMessage(strings[203]));
				request.setAttribute(strings[225], messages);
				return false;
			}
			if (!RangeValidator.checkRange(endParam, 0, 9999).equals("")) {
				messages.add(strings[168], new ActionMessage(strings[206]));
				request.setAttribute(strings[225], messages);
				return false;
			}
			if (!RangeValidator.checkRange(deviceParam, 0, Integer.MAX_VALUE).equals("")) {
				messages.add(strings[208], new ActionMessage(strings[219]));
				request.setAttribute(strings[225], messages);
				return false;
			}
			deviceId = Integer.parseInt(deviceParam);
			if (!RangeValidator.checkRange(address1, 0, Integer.MAX_VALUE).equals("")
					|| !RangeValidator.checkRange(address2, 0, Integer.MAX_VALUE).equals("")
					|| !RangeValidator.checkRange(address3, 0, Integer.MAX_VALUE).equals("")
					|| !RangeValidator.checkRange(address4, 0, Integer.MAX_VALUE).equals("")) {
				messages.add(strings[117], new ActionMessage(strings[121]));
				request.setAttribute(strings[225], messages);
				return false;
			}
			int addressLow = Integer.parseInt(address2);
			int addressHigh = Integer.parseInt(address3);
			int hashListing = Integer.parseInt(address4);
			if (actionParam.equals(strings[101]) || actionParam.equals(strings[3])
					|| actionParam.equals(strings[90]) || actionParam.equals(strings[34])
					|| actionParam.equals(strings[116])) {
				if (date2.equals("") || date2.equals(" ")) {
					messages.add(strings[51], new ActionMessage(strings[156]));
					request.setAttribute(strings[225], messages);
					return false;
				}
			}
			if (!RangeValidator.checkLongRange(phone1, 0L, 4294967295L).equals("")
					|| !RangeValidator.checkLongRange(phone2, 0L, 4294967295L).equals("")
					|| !RangeValidator.checkLongRange(phone3, 0L, 4294967295L).equals("")
					|| !RangeValidator.checkLongRange(phone4, 0L, 4294967295L).equals("")) {
				messages.add(strings[192], new ActionMessage(strings[50]));
				request.setAttribute(strings[225], messages);
				return false;
			}
			long phoneMin = Long.parseLong(phone3);
			long phoneMax = Long.parseLong(phone4);
			if (!IpAddress.validateAddress(email1).equals("")
					|| !IpAddress.validateAddress(email2).equals("")
					|| !IpAddress.validateAddress(email3).equals("")
					|| !IpAddress.validateAddress(email4).equals("")) {
				messages.add(strings[145], new ActionMessage(strings[224]));
				request.setAttribute(strings[225], messages);
				return false;
			}
			if (actionParam.equals(strings[28]) || actionParam.equals(strings[78])
					|| actionParam.equals(strings[94])) {
				if (!IpAddress.validateMask(modeParam).equals("")) {
					messages.add(strings[29], new ActionMessage(strings[76]));
					request.setAttribute(strings[225], messages);
					return false;
				}
				if (!RangeValidator.checkRange(prefix0Param, 0, 32).equals("")) {
					messages.add(strings[5], new ActionMessage(strings[193]));
					request.setAttribute(strings[225], messages);
					return false;
				}
				// 由前缀位数或掩码算出地址段的首尾地址
				boolean prefixGiven = !prefix0Param.equals("");
				if (prefixGiven) {
					modeParam = IpAddress.prefixToMask(Byte.parseByte(prefix0Param));
					email3 = IpAddress.toDottedString(IpAddress.toLong(email3)
							>> 32 - Byte.parseByte(prefix0Param)
							<< 32 - Byte.parseByte(prefix0Param));
					email4 = IpAddress.toDottedString(IpAddress.toLong(email3)
							+ (long) Math.pow(2.0, 32 - Byte.parseByte(prefix0Param)) - 1L);
				}
				if ((!prefixGiven || preview) && !modeParam.equals(strings[38])) {
					prefix0Param = IpAddress.maskToPrefix(modeParam) + "";
					email3 = IpAddress.toDottedString(IpAddress.toLong(email3)
							>> 32 - Byte.parseByte(prefix0Param)
							<< 32 - Byte.parseByte(prefix0Param));
					email4 = IpAddress.toDottedString(IpAddress.toLong(email3)
							+ (long) Math.pow(2.0, 32 - Byte.parseByte(prefix0Param)) - 1L);
				}
			}
			long ipLow = IpAddress.toLong(email3);
			long ipHigh = IpAddress.toLong(email4);
			if (!RangeValidator.checkRange(code1, 0, Integer.MAX_VALUE).equals("")
					|| !RangeValidator.checkRange(code2, 0, Integer.MAX_VALUE).equals("")
					|| !RangeValidator.checkRange(code3, 0, Integer.MAX_VALUE).equals("")
					|| !RangeValidator.checkRange(code4, 0, Integer.MAX_VALUE).equals("")) {
				messages.add(strings[64], new ActionMessage(strings[195]));
				request.setAttribute(strings[225], messages);
				return false;
			}
			short codeMin = Short.parseShort(code3);
			short codeMax = Short.parseShort(code4);
			if (!RangeValidator.checkRange(remark1, 0, 80000).equals("")
					|| !RangeValidator.checkRange(remark2, 0, 80000).equals("")
					|| !RangeValidator.checkRange(remark3, 0, 80000).equals("")
					|| !RangeValidator.checkRange(remark4, 0, 80000).equals("")) {
				messages.add(strings[160], new ActionMessage(strings[128]));
				request.setAttribute(strings[225], messages);
				return false;
			}
			int remarkMin = Integer.parseInt(remark3);
			int remarkMax = Integer.parseInt(remark4);
			if (!RangeValidator.checkRange(time1, 0, 6).equals("")
					|| !RangeValidator.checkRange(time2, 0, 6).equals("")) {
				messages.add(strings[161], new ActionMessage(strings[170]));
				request.setAttribute(strings[225], messages);
				return false;
			}
			byte timeType = Byte.parseByte(time2);
			if (actionParam.equals(strings[28]) || actionParam.equals(strings[82])
					|| actionParam.equals(strings[78]) || actionParam.equals(strings[94])
					|| actionParam.equals(strings[89])) {
				if (timeType == 3) {
					if (!RangeValidator.checkRange(range2, 0, 32).equals("")) {
						messages.add(strings[20], new ActionMessage(strings[177]));
						request.setAttribute(strings[225], messages);
						return false;
					}
					startTime = Long.parseLong(range2);
				}
			}
			if (!RangeValidator.checkRange(stamp1, 0, 6).equals("")
					|| !RangeValidator.checkRange(stamp2, 0, 6).equals("")) {
				messages.add(strings[1], new ActionMessage(strings[135]));
				request.setAttribute(strings[225], messages);
				return false;
			}
			byte stampType = Byte.parseByte(stamp2);
			if (actionParam.equals(strings[28]) || actionParam.equals(strings[82])
					|| actionParam.equals(strings[78]) || actionParam.equals(strings[94])
					|| actionParam.equals(strings[222])) {
				if (stampType == 3) {
					if (!RangeValidator.checkRange(level2, 0, 32).equals("")) {
						messages.add(strings[85], new ActionMessage(strings[41]));
						request.setAttribute(strings[225], messages);
						return false;
					}
					endTime = Long.parseLong(level2);
				}
			}
			if (!RangeValidator.checkRange(grade1, 0, 65535).equals("")
					|| !RangeValidator.checkRange(grade2, 0, 65535).equals("")) {
				messages.add(strings[189], new ActionMessage(strings[143]));
				request.setAttribute(strings[225], messages);
				return false;
			}
			int typeId = Integer.parseInt(grade2);
			if (!RangeValidator.checkRange(score1, 0, 7).equals("")
					|| !RangeValidator.checkRange(score2, 0, 7).equals("")
					|| !RangeValidator.checkRange(score3, 0, 7).equals("")
					|| !RangeValidator.checkRange(score4, 0, 7).equals("")) {
				messages.add(strings[14], new ActionMessage(strings[171]));
				request.setAttribute(strings[225], messages);
				return false;
			}
			byte formula = Byte.parseByte(score3);
			byte fields = Byte.parseByte(score4);

			if (actionParam.equals(strings[28])) {
				if (!addPage(request, deviceId, addressHigh, phoneMin, phoneMax, ipLow, ipHigh,
						codeMin, codeMax, remarkMin, remarkMax, date2, timeType, startTime,
						stampType, endTime, typeId, formula, fields)) {
					return false;
				}
				if (searchParam.equals("")) {
					searchParam = "" + address3;
					if (preview) { searchParam = searchParam + "" + address3; }
				} else {
					searchParam = searchParam + "" + address3;
				}
			} else if (actionParam.equals(strings[146])) {
				int count = updatePage(request, deviceId, addressHigh, phoneMin, phoneMax, ipLow, ipHigh,
						codeMin, codeMax, remarkMin, remarkMax, date2, timeType, startTime,
						stampType, endTime, typeId, formula, fields, strings[35]);
				if (count < 0) { return false; }
				address0 = strings[114];
				address1 = address3;
				address2 = addressHigh + count - 1 + "";
				phone0 = "";
				email0 = "";
				code0 = "";
				remark0 = "";
				date0 = "";
				time0 = "";
				range0 = "";
				stamp0 = "";
				level0 = "";
				grade0 = "";
				score0 = "";
			} else if (actionParam.equals(strings[82])) {
				if (!RequestHelper.checkRequest(request, 0, strings[84], 0L, 0)) {
					return false;
				}
				int count = updatePage(request, deviceId, addressHigh, phoneMin, phoneMax, ipLow, ipHigh,
						codeMin, codeMax, remarkMin, remarkMax, date2, timeType, startTime,
						stampType, endTime, typeId, formula, fields, strings[65]);
				if (count < 0) { return false; }
				if (!RequestHelper.finishRequest(request)) {
					return false;
				}
				address0 = strings[149];
				address1 = address3;
				address2 = addressHigh + count - 1 + "";
				phone0 = "";
				email0 = "";
				code0 = "";
				remark0 = "";
				date0 = "";
				time0 = "";
				range0 = "";
				stamp0 = "";
				level0 = "";
				grade0 = "";
				score0 = "";
			} else if (actionParam.equals(strings[78])) {
				int count = replacePage(request, deviceId, addressHigh, phoneMin, phoneMax, ipLow, ipHigh,
						codeMin, codeMax, remarkMin, remarkMax, date2, timeType, startTime,
						stampType, endTime, typeId, formula, fields);
				if (count < 0) { return false; }
				address0 = strings[149];
				address1 = address3;
				address2 = addressHigh + count - 1 + "";
				phone0 = "";
				email0 = "";
				code0 = "";
				remark0 = "";
				date0 = "";
				time0 = "";
				range0 = "";
				stamp0 = "";
				level0 = "";
				grade0 = "";
				score0 = "";
			} else if (actionParam.equals(strings[94])) {
				if (!movePage(request, deviceId, hashListing, addressHigh, phoneMin, phoneMax, ipLow, ipHigh,
						codeMin, codeMax, remarkMin, remarkMax, date2, timeType, startTime,
						stampType, endTime, typeId, formula, fields)) {
					return false;
				}
				int indexOf = searchParam.indexOf(address3);
				if (indexOf < 0) {
					if (searchParam.equals("")) {
						searchParam = "" + address3;
						if (preview) { searchParam = searchParam + "" + address3; }
					} else {
						searchParam = searchParam + "" + address3;
					}
				}
				address3 = "";
				phone1 = "";
				phone2 = strings[155];
				phone3 = "";
				phone4 = strings[155];
				email1 = strings[84];
				email2 = strings[38];
				email3 = strings[84];
				email4 = strings[38];
				code1 = "";
				code2 = strings[18];
				code3 = "";
				code4 = strings[18];
				remark1 = "";
				remark2 = strings[4];
				remark3 = "";
				remark4 = strings[4];
				date2 = "";
				time2 = "";
				range2 = "";
				stamp2 = "";
				level2 = "";
				grade2 = "";
				score1 = "";
				score2 = "";
				score3 = "";
				score4 = "";
			}

			replyAddress = buildCondition(request, searchParam, address0, address1, address2,
					phone0, phone1, phone2, email0, email1, email2, code0, code1, code2,
					remark0, remark1, remark2, date0, date1, date2, time0, time1, time2,
					range0, range1, range2, stamp0, stamp1, stamp2, level0, level1, level2,
					grade0, grade1, grade2, score0, score1, score2);

			if (actionParam.equals(strings[222])) {
				if (!saveGroup(request, deviceId, replyAddress, date2, timeType, startTime,
						stampType, endTime, typeId, formula, fields)) {
					return false;
				}
				address3 = "";
				phone1 = "";
				phone2 = strings[155];
				phone3 = "";
				phone4 = strings[155];
				email1 = strings[84];
				email2 = strings[38];
				email3 = strings[84];
				email4 = strings[38];
				code1 = "";
				code2 = strings[18];
				code3 = "";
				code4 = strings[18];
				remark1 = "";
				remark2 = strings[4];
				remark3 = "";
				remark4 = strings[4];
				date2 = "";
				time2 = "";
				range2 = "";
				stamp2 = "";
				level2 = "";
				grade2 = "";
				score1 = "";
				score2 = "";
				score3 = "";
				score4 = "";
			} else if (actionParam.equals(strings[2])) {
				if (!removePage(request, deviceId, addressHigh)) {
					return false;
				}
				address3 = "";
				phone1 = "";
				phone2 = strings[155];
				phone3 = "";
				phone4 = strings[155];
				email1 = strings[84];
				email2 = strings[38];
				email3 = strings[84];
				email4 = strings[38];
				code1 = "";
				code2 = strings[18];
				code3 = "";
				code4 = strings[18];
				remark1 = "";
				remark2 = strings[4];
				remark3 = "";
				remark4 = strings[4];
				date2 = "";
				time2 = "";
				range2 = "";
				stamp2 = "";
				level2 = "";
				grade2 = "";
				score1 = "";
				score2 = "";
				score3 = "";
				score4 = "";
			} else if (actionParam.equals(strings[118])) {
				if (!renameGroup(request, deviceId, replyAddress)) {
					return false;
				}
				address3 = "";
				phone1 = "";
				phone2 = strings[155];
				phone3 = "";
				phone4 = strings[155];
				email1 = strings[84];
				email2 = strings[38];
				email3 = strings[84];
				email4 = strings[38];
				code1 = "";
				code2 = strings[18];
				code3 = "";
				code4 = strings[18];
				remark1 = "";
				remark2 = strings[4];
				remark3 = "";
				remark4 = strings[4];
				date2 = "";
				time2 = "";
				range2 = "";
				stamp2 = "";
				level2 = "";
				grade2 = "";
				score1 = "";
				score2 = "";
				score3 = "";
				score4 = "";
			}
		}

		StringBuilder partA = new StringBuilder();
		ArrayList routerList = searchRecordsFor(request,
				partA.append(strings[227]).append(deviceId).append(strings[109]).append(replyAddress).append("").toString(),
				sortParam, orderParam, startParam, endParam);
		if (routerList == null) {
			return false;
		}
		request.setAttribute(strings[152], routerList);
		// 读取记录数，-1 表示出错
		int rowCount = countByKey(request, deviceId, replyAddress);
		if (rowCount < 0) { return false; }
		request.setAttribute(strings[39], rowCount + "");
		// 读取记录号，-1 表示出错
		int rowIndex = lookupIndex(request, deviceId, replyAddress);
		if (rowIndex < 0) { return false; }
		request.setAttribute(strings[56], rowIndex + 1 + ""); // start with 1
		ArrayList netflowList = DeviceRequestHandler2.searchRecords(
				request, new Hashtable(), strings[36], strings[215], strings[91], "", strings[31]);
		if (netflowList == null) {
			return false;
		}
		request.setAttribute(strings[172], netflowList);
		ArrayList recordList = ReportActionHelper.findRecords(
				request, strings[79], strings[190], strings[91], "", strings[71]);
		if (recordList == null) {
			return false;
		}
		request.setAttribute(strings[60], recordList);
		ArrayList hookList = RecordSearchHandler.searchRecords(
				request, strings[36], strings[108], strings[91]);
		if (hookList == null) {
			return false;
		}
		request.setAttribute(strings[74], hookList);
		request.setAttribute(strings[208], deviceParam);
		deviceName = SearchFormProcessor.lookupName(request, deviceParam, (byte) 4);
		request.setAttribute(strings[213], deviceName);
		request.setAttribute(strings[178], netflowParam);
		request.setAttribute(strings[13], address0);
		request.setAttribute(strings[46], address1);
		request.setAttribute(strings[43], address2);
		request.setAttribute(strings[47], address3);
		request.setAttribute(strings[187], phone0);
		request.setAttribute(strings[228], phone1);
		request.setAttribute(strings[173], phone2);
		request.setAttribute(strings[218], phone3);
		request.setAttribute(strings[112], phone4);
		request.setAttribute(strings[104], email0);
		request.setAttribute(strings[98], email1);
		request.setAttribute(strings[32], email2);
		request.setAttribute(strings[179], email3);
		request.setAttribute(strings[214], email4);
		request.setAttribute(strings[8], code0);
		request.setAttribute(strings[217], code1);
		request.setAttribute(strings[45], code2);
		request.setAttribute(strings[181], code3);
		request.setAttribute(strings[113], code4);
		request.setAttribute(strings[150], remark0);
		request.setAttribute(strings[158], remark1);
		request.setAttribute(strings[21], remark2);
		request.setAttribute(strings[103], remark3);
		request.setAttribute(strings[131], remark4);
		request.setAttribute(strings[17], date0);
		request.setAttribute(strings[100], date1);
		request.setAttribute(strings[185], date2);
		request.setAttribute(strings[11], time0);
		request.setAttribute(strings[202], time1);
		request.setAttribute(strings[0], time2);
		request.setAttribute(strings[136], range0);
		request.setAttribute(strings[52], range1);
		request.setAttribute(strings[88], range2);
		request.setAttribute(strings[127], stamp0);
		request.setAttribute(strings[44], stamp1);
		request.setAttribute(strings[97], stamp2);
		request.setAttribute(strings[141], level0);
		request.setAttribute(strings[207], level1);
		request.setAttribute(strings[57], level2);
		request.setAttribute(strings[180], grade0);
		request.setAttribute(strings[58], grade1);
		request.setAttribute(strings[9], grade2);
		request.setAttribute(strings[216], score0);
		request.setAttribute(strings[111], score1);
		request.setAttribute(strings[66], score2);
		request.setAttribute(strings[194], score3);
		request.setAttribute(strings[48], score4);
		request.setAttribute(strings[5], prefix0Param);
		request.setAttribute(strings[209], modeParam);
		request.setAttribute(strings[115], startParam);
		request.setAttribute(strings[165], endParam);
		request.setAttribute(strings[196], searchParam);
		request.setAttribute(strings[148], sortParam);
		request.setAttribute(strings[25], orderParam);
		if (actionParam.equals(strings[138]) || actionParam.equals(strings[222])) {
			actionParam = strings[211];
		}
		request.setAttribute(strings[200], actionParam);
		request.setAttribute(strings[162], submitParam);
		return true;
	} // handleSubmit()

	/// 用页面数据添加一条记录
	public static boolean addPage(ServletRequest request, int deviceId, int seq, long phoneMin, long phoneMax,
			long ipLow, long ipHigh, short codeMin, short codeMax, int remarkMin, int remarkMax, String date,
			byte timeType, long startTime, byte stampType, long endTime, int typeId, byte formula, byte fields) {
		ActionMessages messages = new ActionMessages();				// for error messages
		String driverName = (String) request.getAttribute(strings[188]);
		if (driverName == null || driverName.equals("")) {
			driverName = "";
		}
		try {
			int mode = Integer.parseInt(driverName);
			PageStore2 page = new PageStore2();
			Connection conn = (Connection) request.getAttribute(strings[129]);
			if (conn == null) {
				log.fatal(strings[166]);
				messages.add(strings[151], new ActionMessage(strings[73]));
				request.setAttribute(strings[225], messages);
				return false;
			}
			page.setConnection(conn);
			page.setMode(mode);
			page.insertPage(deviceId, seq, phoneMin, phoneMax, ipLow, ipHigh, codeMin, codeMax, remarkMin,
					remarkMax, date, timeType, startTime, stampType, endTime, typeId, formula, fields);
			return true;
		} catch (DbException e) {
			log.fatal(strings[182], e);
			messages.add(strings[81], new ActionMessage(strings[174]));
			request.setAttribute(strings[225], messages);
			return false;
		} catch (NumberFormatException e) {
			log.fatal(strings[67], e);
			messages.add(strings[188], new ActionMessage(strings[30]));
			request.setAttribute(strings[225], messages);
			return false;
		}
	} // addPage()

	/// 用页面数据更新记录，返回处理的记录数，-1 表示出错
	public static int updatePage(ServletRequest request, int deviceId, int seq, long phoneMin, long phoneMax,
			long ipLow, long ipHigh, short codeMin, short codeMax, int remarkMin, int remarkMax, String date,
			byte timeType, long startTime, byte stampType, long endTime, int typeId, byte formula, byte fields,
			String tag) {
		ActionMessages messages = new ActionMessages();			// for error messages
		String driverName = (String) request.getAttribute(strings[183]);
		if (driverName == null || driverName.equals("")) {
			driverName = "";
		}
		try {
			int mode = Integer.parseInt(driverName);
			PageStore2 page = new PageStore2();
			Connection conn = (Connection) request.getAttribute(strings[137]);
			if (conn == null) {
				log.fatal(strings[55]);
				messages.add(strings[92], new ActionMessage(strings[125]));
				request.setAttribute(strings[23], messages);
				return -1;
			}
			page.setConnection(conn);
			page.setMode(mode);
			return page.updatePage(deviceId, seq, phoneMin, phoneMax, ipLow, ipHigh, codeMin, codeMax, remarkMin,
					remarkMax, date, timeType, startTime, stampType, endTime, typeId, formula, fields, tag);
		} catch (DbException e) {
			log.fatal(strings[69], e);
			messages.add(strings[99], new ActionMessage(strings[199]));
			request.setAttribute(strings[225], messages);
			return -1;
		} catch (NumberFormatException e) {
			log.fatal(strings[86], e);
			messages.add(strings[188], new ActionMessage(strings[144]));
			request.setAttribute(strings[225], messages);
			return -1;
		}
	} // updatePage()

	/// 用页面数据替换记录，返回处理的记录数，-1 表示出错
	public static int replacePage(ServletRequest request, int deviceId, int seq, long phoneMin, long phoneMax,
			long ipLow, long ipHigh, short codeMin, short codeMax, int remarkMin, int remarkMax, String date,
			byte timeType, long startTime, byte stampType, long endTime, int typeId, byte formula, byte fields) {
		ActionMessages messages = new ActionMessages();			// for error messages
		String driverName = (String) request.getAttribute(strings[188]);
		if (driverName == null || driverName.equals("")) {
			driverName = "";
		}
		try {
			int mode = Integer.parseInt(driverName);
			PageStore2 page = new PageStore2();
			Connection conn = (Connection) request.getAttribute(strings[129]);
			if (conn == null) {
				log.fatal(strings[166]);
				messages.add(strings[151], new ActionMessage(strings[73]));
				request.setAttribute(strings[225], messages);
				return -1;
			}
			page.setConnection(conn);
			page.setMode(mode);
			return page.replacePage(deviceId, seq, phoneMin, phoneMax, ipLow, ipHigh, codeMin, codeMax, remarkMin,
					remarkMax, date, timeType, startTime, stampType, endTime, typeId, formula, fields);
		} catch (DbException e) {
			log.fatal(strings[62], e);
			messages.add(strings[81], new ActionMessage(strings[174]));
			request.setAttribute(strings[225], messages);
			return -1;
		} catch (NumberFormatException e) {
			log.fatal(strings[40], e);
			messages.add(strings[188], new ActionMessage(strings[30]));
			request.setAttribute(strings[225], messages);
			return -1;
		}
	} // replacePage()

	/// 把记录移到另一个位置
	public static boolean movePage(ServletRequest request, int deviceId, int target, int seq, long phoneMin,
			long phoneMax, long ipLow, long ipHigh, short codeMin, short codeMax, int remarkMin, int remarkMax,
			String date, byte timeType, long startTime, byte stampType, long endTime, int typeId, byte formula,
			byte fields) {
		ActionMessages messages = new ActionMessages();			// for error messages
		String driverName = (String) request.getAttribute(strings[188]);
		if (driverName == null || driverName.equals("")) {
			driverName = "";
		}
		try {
			int mode = Integer.parseInt(driverName);
			PageStore2 page = new PageStore2();
			Connection conn = (Connection) request.getAttribute(strings[129]);
			if (conn == null) {
				log.fatal(strings[166]);
				messages.add(strings[151], new ActionMessage(strings[73]));
				request.setAttribute(strings[225], messages);
				return false;
			}
			page.setConnection(conn);
			page.setMode(mode);
			page.movePage(deviceId, target, seq, phoneMin, phoneMax, ipLow, ipHigh, codeMin, codeMax, remarkMin,
					remarkMax, date, timeType, startTime, stampType, endTime, typeId, formula, fields);
			return true;
		} catch (DbException e) {
			log.fatal(strings[80], e);
			messages.add(strings[81], new ActionMessage(strings[184]));
			request.setAttribute(strings[225], messages);
			return false;
		} catch (NumberFormatException e) {
			log.fatal(strings[212], e);
			messages.add(strings[188], new ActionMessage(strings[30]));
			request.setAttribute(strings[225], messages);
			return false;
		}
	} // movePage()

	/// 按查询条件保存一组记录
	public static boolean saveGroup(ServletRequest request, int deviceId, String condition, String date,
			byte timeType, long startTime, byte stampType, long endTime, int typeId, byte formula, byte fields) {
		ActionMessages messages = new ActionMessages();			// for error messages
		String driverName = (String) request.getAttribute(strings[188]);
		if (driverName == null || driverName.equals("")) {
			driverName = "";
		}
		try {
			int mode = Integer.parseInt(driverName);
			PageStore2 page = new PageStore2();
			Connection conn = (Connection) request.getAttribute(strings[129]);
			if (conn == null) {
				log.fatal(strings[166]);
				messages.add(strings[151], new ActionMessage(strings[73]));
				request.setAttribute(strings[225], messages);
				return false;
			}
			page.setConnection(conn);
			page.setMode(mode);
			page.insertEntry(deviceId, condition, date, timeType, startTime, stampType, endTime, typeId, formula, fields);
			return true;
		} catch (DbException e) {
			log.fatal(strings[59], e);
			messages.add(strings[81], new ActionMessage(strings[184]));
			request.setAttribute(strings[225], messages);
			return false;
		} catch (NumberFormatException e) {
			log.fatal(strings[223], e);
			messages.add(strings[188], new ActionMessage(strings[30]));
			request.setAttribute(strings[225], messages);
			return false;
		}
	} // saveGroup()

	/// 删除一条记录
	public static boolean removePage(ServletRequest request, int deviceId, int seq) {
		ActionMessages messages = new ActionMessages();			// for error messages
		String driverName = (String) request.getAttribute(strings[188]);
		if (driverName == null || driverName.equals("")) {
			driverName = "";
		}
		try {
			int mode = Integer.parseInt(driverName);
			PageStore2 page = new PageStore2();
			Connection conn = (Connection) request.getAttribute(strings[129]);
			if (conn == null) {
				log.fatal(strings[166]);
				messages.add(strings[151], new ActionMessage(strings[73]));
				request.setAttribute(strings[225], messages);
				return false;
			}
			page.setConnection(conn);
			page.setMode(mode);
			page.removePage(deviceId, seq);
			return true;
		} catch (DbException e) {
			log.fatal(strings[123], e);
			messages.add(strings[81], new ActionMessage(strings[12]));
			request.setAttribute(strings[225], messages);
			return false;
		} catch (NumberFormatException e) {
			log.fatal(strings[87], e);
			messages.add(strings[188], new ActionMessage(strings[30]));
			request.setAttribute(strings[225], messages);
			return false;
		}
	} // removePage()

	/// 按查询条件重命名一组记录
	public static boolean renameGroup(ServletRequest request, int deviceId, String name) {
		ActionMessages messages = new ActionMessages();			// for error messages
		String driverName = (String) request.getAttribute(strings[188]);
		if (driverName == null || driverName.equals("")) {
			driverName = "";
		}
		try {
			int mode = Integer.parseInt(driverName);
			PageStore2 page = new PageStore2();
			Connection conn = (Connection) request.getAttribute(strings[129]);
			if (conn == null) {
				log.fatal(strings[166]);
				messages.add(strings[151], new ActionMessage(strings[73]));
				request.setAttribute(strings[225], messages);
				return false;
			}
			page.setConnection(conn);
			page.setMode(mode);
			page.saveName(deviceId, name);
			return true;
		} catch (DbException e) {
			log.fatal(strings[140], e);
			messages.add(strings[81], new ActionMessage(strings[184]));
			request.setAttribute(strings[225], messages);
			return false;
		} catch (NumberFormatException e) {
			log.fatal(strings[126], e);
			messages.add(strings[188], new ActionMessage(strings[30]));
			request.setAttribute(strings[225], messages);
			return false;
		}
	} // renameGroup()

	/// 按条件查找记录，出错时返回 null
	public static ArrayList searchRecordsFor(ServletRequest request,
			String condition, String sortBy, String orderBy, String offset, String count) {
		ActionMessages messages = new ActionMessages();			// for error messages
		try {
			PageStore2 store = new PageStore2();
			Connection conn = (Connection) request.getAttribute(strings[129]);
			if (conn == null) {
				log.fatal(strings[166]);
				messages.add(strings[151], new ActionMessage(strings[73]));
				request.setAttribute(strings[225], messages);
				return null;
			}
			store.setConnection(conn);
			return store.searchPages(condition, sortBy, orderBy, Integer.parseInt(offset), Integer.parseInt(count));
		} catch (DbException e) {
			log.fatal(strings[134], e);
			messages.add(strings[81], new ActionMessage(strings[184]));
			request.setAttribute(strings[225], messages);
			return null;
		}
	} // searchRecordsFor()

	/// 按条件统计记录数，-1 表示出错
	public static int countByKey(ServletRequest request, int deviceId, String condition) {
		ActionMessages messages = new ActionMessages();			// for error messages
		try {
			PageStore2 page = new PageStore2();
			Connection conn = (Connection) request.getAttribute(strings[129]);
			if (conn == null) {
				log.fatal(strings[166]);
				messages.add(strings[151], new ActionMessage(strings[73]));
				request.setAttribute(strings[225], messages);
				return -1;
			}
			page.setConnection(conn);
			return page.lookupId(deviceId, condition);
		} catch (DbException e) {
			log.fatal(strings[175], e);
			messages.add(strings[81], new ActionMessage(strings[184]));
			request.setAttribute(strings[225], messages);
			return -1;
		}
	} // countByKey()

	/// 按条件查找记录号，-1 表示出错
	public static int lookupIndex(ServletRequest request, int deviceId, String condition) {
		ActionMessages messages = new ActionMessages();			// for error messages
		try {
			PageStore2 page = new PageStore2();
			Connection conn = (Connection) request.getAttribute(strings[129]);
			if (conn == null) {
				log.fatal(strings[166]);
				messages.add(strings[151], new ActionMessage(strings[73]));
				request.setAttribute(strings[225], messages);
				return -1;
			}
			page.setConnection(conn);
			return page.findIdIfPresent(deviceId, condition);
		} catch (DbException e) {
			log.fatal(strings[27], e);
			messages.add(strings[81], new ActionMessage(strings[184]));
			request.setAttribute(strings[225], messages);
			return -1;
		}
	} // lookupIndex()

	/// 由页面各字段拼出查询条件；各字段都为空时返回初始条件
	public static String buildCondition(ServletRequest request, String idList,
			String address0, String address1, String address2,
			String phone0, String phone1, String phone2,
			String email0, String email1, String email2,
			String code0, String code1, String code2,
			String remark0, String remark1, String remark2,
			String date0, String date1, String date2,
			String time0, String time1, String time2,
			String range0, String range1, String range2,
			String stamp0, String stamp1, String stamp2,
			String level0, String level1, String level2,
			String grade0, String grade1, String grade2,
			String score0, String score1, String score2) {
		boolean debugEnabled = ReportRequests2.isDebugEnabled();
		String sql = strings[36];
		if (idList.equals("") && address0.equals("") && phone0.equals("") && email0.equals("")
				&& code0.equals("") && remark0.equals("") && date0.equals("") && time0.equals("")
				&& stamp0.equals("") && grade0.equals("") && score0.equals("")) {
			return sql;
		}

		String idText = "";
		String addressText = "";
		String phoneText = "";
		String emailText = "";
		String codeText = "";
		String remarkText = "";
		String dateText = "";
		String timeText = "";
		String stampText = "";
		String gradeText = "";
		String scoreText = "";
		// 标志未置位时，编号列表和地址条件都不使用
		boolean skipAddress = false;
		if (!idList.equals("")) {
			String[] ids = idList.split("");
			int i = 0;
			while (i < ids.length) {
				if (!debugEnabled) {
					skipAddress = true;
					break;
				}
				// only plain numbers go into the condition
				if (ids[i].trim().matches("\\d+")) {
					if (idText.equals("")) {
						idText = strings[75] + ids[i];
					} else {
						idText = idText + strings[110] + ids[i];
					}
				}
				i++;
			}
			idText = "" + idText + "";
		}
		if (!skipAddress && !address0.equals("")) {
			String like = RoutineFormatter.buildClause(strings[201], address0, address1, address2);
			addressText = "" + like + "";
		}
		if (!addressText.equals("")) {
			if (sql.equals("")) {
				sql = addressText;
				if (!debugEnabled) { sql = sql + strings[37] + addressText; }
			} else {
				sql = sql + strings[37] + addressText;
			}
		}
		if (!phone0.equals("")) {
			phoneText = "" + strings[154] + phone1 + strings[139] + phone2 + "";
		}
		if (!phoneText.equals("")) {
			if (sql.equals("")) {
				sql = phoneText;
				if (!debugEnabled) { sql = sql + strings[132] + phoneText; }
			} else {
				sql = sql + strings[132] + phoneText;
			}
		}
		if (!email0.equals("")) {
			emailText = "" + strings[204] + email1 + strings[205] + email2 + strings[26] + "";
		}
		if (!emailText.equals("")) {
			if (sql.equals("")) {
				sql = emailText;
				if (!debugEnabled) { sql = sql + strings[132] + emailText; }
			} else {
				sql = sql + strings[132] + emailText;
			}
		}
		if (!code0.equals("")) {
			codeText = "" + strings[106] + code1 + strings[77] + code2 + "";
		}
		if (!codeText.equals("")) {
			if (sql.equals("")) {
				sql = codeText;
				if (!debugEnabled) { sql = sql + strings[132] + codeText; }
			} else {
				sql = sql + strings[132] + codeText;
			}
		}
		if (!remark0.equals("")) {
			remarkText = "" + strings[83] + remark1 + strings[120] + remark2 + "";
		}
		if (!remarkText.equals("")) {
			if (sql.equals("")) {
				sql = remarkText;
				if (!debugEnabled) { sql = sql + strings[132] + remarkText; }
			} else {
				sql = sql + strings[132] + remarkText;
			}
		}
		if (!date0.equals("")) {
			String like = RoutineFormatter.buildClause(strings[157], date0, date1, date2);
			dateText = "" + like + "";
		}
		if (!dateText.equals("")) {
			if (sql.equals("")) {
				sql = dateText;
				if (!debugEnabled) { sql = sql + strings[132] + dateText; }
			} else {
				sql = sql + strings[132] + dateText;
			}
		}
		if (!time0.equals("")) {
			String like = RoutineFormatter.buildClause(strings[176], time0, time1, time2);
			timeText = "" + like + "";
		}
		if (!timeText.equals("")) {
			if (sql.equals("")) {
				sql = timeText;
				if (!debugEnabled) { sql = sql + strings[132] + timeText; }
			} else {
				sql = sql + strings[132] + timeText;
			}
		}
		if (!stamp0.equals("")) {
			String like = RoutineFormatter.buildClause(strings[169], stamp0, stamp1, stamp2);
			stampText = "" + like + "";
		}
		if (!stampText.equals("")) {
			if (sql.equals("")) {
				sql = stampText;
				if (!debugEnabled) { sql = sql + strings[132] + stampText; }
			} else {
				sql = sql + strings[132] + stampText;
			}
		}
		if (!grade0.equals("")) {
			String like = RoutineFormatter.buildClause(strings[6], grade0, grade1, grade2);
			gradeText = "" + like + "";
		}
		if (!gradeText.equals("")) {
			if (sql.equals("")) {
				sql = gradeText;
				if (!debugEnabled) { sql = sql + strings[132] + gradeText; }
			} else {
				sql = sql + strings[132] + gradeText;
			}
		}
		if (!score0.equals("")) {
			scoreText = "" + strings[61] + score1 + strings[95] + score2 + "";
		}
		if (!scoreText.equals("")) {
			if (sql.equals("")) {
				sql = scoreText;
				if (!debugEnabled) { sql = sql + strings[132] + scoreText; }
			} else {
				sql = sql + strings[132] + scoreText;
			}
		}
		if (idText.equals("")) {
			return sql;
		}
		if (sql.equals("")) {
			sql = idText;
			if (debugEnabled) { return sql; }
		}
		sql = idText + strings[198] + sql + "";
		return sql;
	} // buildCondition()

	/// 把数据导出到文件
	public static boolean exportRecords(ServletRequest request, String hashId, String updatedFile) {
		ActionMessages messages = new ActionMessages();			// for error messages
		try {
			PageStore2 page = new PageStore2();
			Connection conn = (Connection) request.getAttribute(strings[129]);
			if (conn == null) {
				log.fatal(strings[166]);
				messages.add(strings[151], new ActionMessage(strings[73]));
				request.setAttribute(strings[225], messages);
				return false;
			}
			page.setConnection(conn);
			if (updatedFile.equals("")) {
				page.exportToFile(hashId, "");
			}
			if (updatedFile.equals("")) {
				page.exportToFile(hashId, "");
			}
			return true;
		} catch (DbException e) {
			log.fatal(strings[107], e);
			messages.add(strings[81], new ActionMessage(strings[184]));
			request.setAttribute(strings[225], messages);
			return false;
		} catch (IOException e) {							// 文件读写失败
			log.fatal(strings[147], e);
			messages.add(strings[153], new ActionMessage(strings[49]));
			request.setAttribute(strings[225], messages);
			return false;
		}
	} // exportRecords()

	/// 生成指定范围内记录的显示文本，出错时返回空串
	public static String renderPages(ServletRequest request, int seqMin, int seqMax, String defaultId) {
		ActionMessages messages = new ActionMessages();			// for error messages
		try {
			PageStore2 page = new PageStore2();
			Connection conn = (Connection) request.getAttribute(strings[129]);
			if (conn == null) {
				log.fatal(strings[166]);
				messages.add(strings[151], new ActionMessage(strings[73]));
				request.setAttribute(strings[225], messages);
				return "";
			}
			page.setConnection(conn);
			return page.renderPages(seqMin, seqMax, defaultId);
		} catch (DbException e) {
			log.fatal(strings[105], e);
			messages.add(strings[81], new ActionMessage(strings[184]));
			request.setAttribute(strings[225], messages);
			return "";
		}
	} // renderPages()

	// 静态初始化块用以下两个方法解密常量字符串
	private static char[] toCharBuffer(String s) {
		char[] res = s.toCharArray();
		if (res.length < 2) {
			res[0] ^= 0x31;
		}
		return res;
	}
	
	private static String decodeString(int rot, char[] buffer) {
		int length = buffer.length;
		for (int i = 0; i < length; i++) {
			int mask;
			switch (i % 7) {
				case 0: mask = 27; break;
				case 1: mask = 22; break;
				case 2: mask = 1; break;
				case 3: mask = 27; break;
				case 4: mask = 5; break;
				case 5: mask = 85; break;
				default: mask = 49; break;
			}
			buffer[i] = (char) (buffer[i] ^ (rot ^ mask));
		}
		return new String(buffer).intern();
	}
	
	private static final String[] strings;

	static {
		String[] string_list = new String[229];
		int counter = 0;
		String t = "";
		int seqLen = "".length();
		char seqKey = '\u0007';
		int nIndex = -1;
		// 常量分两段存放，各段用不同的密钥解密
		outer: while (true) {
			int rot = 12;
			nIndex++;
			String s0 = t.substring(nIndex, nIndex + seqKey);
			int part = -1;
			while (true) {
				String decoded = decodeString(rot, toCharBuffer(s0));
				switch (part) {
					case 0:
						string_list[counter++] = decoded;
						if ((nIndex += seqKey) < seqLen) {
							seqKey = t.charAt(nIndex);
							break;
						}
						strings = string_list;
						log = LogManager.getLogger(FormProcessor2.class.getName());
						break outer;
					default:
						string_list[counter++] = decoded;
						if ((nIndex += seqKey) < seqLen) {
							seqKey = t.charAt(nIndex);
							continue outer;
						}
						t = "";
						seqLen = "".length();
						seqKey = '\u0013';
						nIndex = -1;
						break;
				}
				rot = 79;
				nIndex++;
				s0 = t.substring(nIndex, nIndex + seqKey);
				part = 0;
			}
		}
	}
}
