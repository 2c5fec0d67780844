package com.quadetro.netflow.query;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.records.AddressSegment;
import com.quadetro.digitoll.records.DigitollConstants;
import com.quadetro.digitoll.validation.DateHelper;
import com.quadetro.digitoll.validation.InputValidator;
import com.quadetro.digitoll.validation.TextValidator;
import lib.net.mac.util.ValueUtil;

/**
 * Provides validation of query parameter values.
 */
public class ParamValidator {

	static private Logger logger;
	static private final String[] strings;

	// decodes the string table in two blocks, each entry prefixed by its length
	static {
		String[] decoded = new String[209];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = '\u001b';
		int pos = -1;
		do {
			pos++;
			decoded[count++] = decode(54, toChars(data.substring(pos, pos + chunkLength)));
			pos += chunkLength;
			if (pos < dataLength)
				chunkLength = data.charAt(pos);
		} while (pos < dataLength);

		data = "";
		dataLength = data.length();
		chunkLength = '\u000b';
		pos = -1;
		do {
			pos++;
			decoded[count++] = decode(62, toChars(data.substring(pos, pos + chunkLength)));
			pos += chunkLength;
			if (pos < dataLength)
				chunkLength = data.charAt(pos);
		} while (pos < dataLength);

		strings = decoded;
		logger = LogManager.getLogger(ParamValidator.class.getName());
	}

	/**
	 * Generic validation for all search params
	 * 
	 * @param request
	 * @param actualValue
	 * @return true if the param is valid
	 */
	public static boolean validateParams(ServletRequest request, String key, String caption, String dataType, String actualValue, String QueryCondition){
		boolean isValid=true;
		ActionMessages messages=new ActionMessages();
		ActionErrors errors=new ActionErrors();
		double maxFloat=Double.MAX_VALUE;
		long maxInt=Long.MAX_VALUE;

		if (actualValue.equals("") && QueryCondition.equals("")){
			logger.fatal(strings[86]+key+strings[99]);
			messages.add(key,new ActionMessage(strings[13]));
			request.setAttribute(strings[46], messages);
			return false;
		}

		if (key.equals(strings[69]) || key.equals(strings[141]) || key.equals(strings[21])){
			String errMsg = DateHelper.checkTime(actualValue, true);
			if (!errMsg.equals("")){
				logger.fatal(strings[5]+actualValue);
				messages.add(key, new ActionMessage(strings[90]+key+""+errMsg));
				request.setAttribute(strings[42], messages);
				return false;
			}
		}else if(key.equals(strings[147])){
			String errMsg = InputValidator.checkRange(actualValue, 1, 4);
			if (!errMsg.equals("")){
				logger.fatal(strings[167]+actualValue);
				messages.add(key, new ActionMessage(strings[78]+key+""+errMsg));
				request.setAttribute(strings[42], messages);
				return false;
			}
		}else if(key.equals(strings[54]) || key.equals(strings[112]) || key.equals(strings[182])){
			String errMsg = DateHelper.checkDate(actualValue, true);
			if (!errMsg.equals("")){
				logger.fatal(strings[184]+actualValue);
				messages.add(key, new ActionMessage(strings[78]+key+""+errMsg));
				request.setAttribute(strings[42], messages);
				return false;
			}
		}else if(key.equals(strings[201]) || key.equals(strings[145]) || key.equals(strings[9])){
			String errMsg = DateHelper.checkWeekDay(actualValue, true);
			if (!errMsg.equals("")){
				logger.fatal(strings[160]+actualValue);
				messages.add(key, new ActionMessage(strings[78]+key+""+errMsg));
				request.setAttribute(strings[42], messages);
				return false;
			}
		}else if(key.equals(strings[193]) || key.equals(strings[95]) || key.equals(strings[61])){
			String errMsg = DateHelper.checkDateTime(actualValue, true);
			if (!errMsg.equals("")){
				logger.fatal(strings[6]+actualValue);
				messages.add(key, new ActionMessage(strings[78]+key+""+errMsg));
				request.setAttribute(strings[42], messages);
				return false;
			}
			if (dataType.equals(strings[91]) || dataType.equals(strings[82])){
				String errMaxInfo = DateHelper.checkDateTime(QueryCondition, true);
				if (!errMaxInfo.equals("")){
					logger.fatal(strings[195]+QueryCondition);
					messages.add(key, new ActionMessage(strings[78]+key+""+errMaxInfo));
					request.setAttribute(strings[42], messages);
					return false;
				}
				// compare the hour part of both values
				if (Integer.parseInt(actualValue.substring(11, 13)) > Integer.parseInt(QueryCondition.substring(11, 13))){
					logger.fatal(strings[156]+actualValue+strings[76]+QueryCondition+"");
					messages.add(key, new ActionMessage(strings[78]+key+strings[96]));
					request.setAttribute(strings[42], messages);
					return false;
				}
			}
		}else if(key.equals(strings[37]) || key.equals(strings[161])){
			String errMsg = DateHelper.checkDateTime(actualValue, false);
			if (!errMsg.equals("")){
				logger.fatal(strings[126]+actualValue);
				messages.add(key, new ActionMessage(strings[78]+key+""+errMsg));
				request.setAttribute(strings[42], messages);
				return false;
			}
			if (dataType.equals(strings[197]) || dataType.equals(strings[51])){
				String errMaxInfo = DateHelper.checkDateTime(QueryCondition, false);
				if (!errMaxInfo.equals("")){
					logger.fatal(strings[146]+QueryCondition);
					messages.add(key, new ActionMessage(strings[78]+key+""+errMaxInfo));
					request.setAttribute(strings[42], messages);
					return false;
				}
				if (Integer.parseInt(actualValue) > Integer.parseInt(QueryCondition)){
					logger.fatal(strings[33]+actualValue+strings[59]+QueryCondition+"");
					messages.add(key, new ActionMessage(strings[78]+key+strings[111]));
					request.setAttribute(strings[42], messages);
					return false;
				}
			}
		}else if(key.equals(strings[72]) || key.equals(strings[36]) || key.equals(strings[118])){
			String errMsg = DateHelper.checkDayOfMonth(actualValue, true);
			if (!errMsg.equals("")){
				logger.fatal(strings[202]+actualValue);
				messages.add(key, new ActionMessage(strings[78]+key+""+errMsg));
				request.setAttribute(strings[42], messages);
				return false;
			}
		}else if(key.equals(strings[185]) || key.equals(strings[166]) || key.equals(strings[103])){
			String errMsg = DateHelper.checkDuration(actualValue, true);
			if (!errMsg.equals("")){
				logger.fatal(strings[138]+actualValue);
				messages.add(key, new ActionMessage(strings[78]+key+""+errMsg));
				request.setAttribute(strings[42], messages);
				return false;
			}
		}else if(key.equals(strings[117])){
			String errMsg = InputValidator.checkRange(actualValue, 1, 12);
			if (!errMsg.equals("")){
				logger.fatal(strings[106]+actualValue);
				messages.add(key, new ActionMessage(strings[78]+key+""+errMsg));
				request.setAttribute(strings[42], messages);
				return false;
			}
		}else if(key.equals(strings[198]) || key.equals(strings[189]) || key.equals(strings[40])){
			String errMsg = InputValidator.checkRange(actualValue, 0, Integer.MAX_VALUE);
			if (!errMsg.equals("")){
				logger.fatal(strings[114]+actualValue);
				messages.add(key, new ActionMessage(strings[78]+key+""+errMsg));
				request.setAttribute(strings[42], messages);
				return false;
			}
		}else if(key.equals(strings[55])){
			String errMsg = InputValidator.checkRange(actualValue, 1, 99999999);
			if (!errMsg.equals("")){
				logger.fatal(strings[157]+actualValue);
				messages.add(key, new ActionMessage(strings[78]+key+""+errMsg));
				request.setAttribute(strings[42], messages);
				return false;
			}
		}else if(key.equals(strings[149])){
			String errMsg = InputValidator.checkRange(actualValue, 1, 999999);
			if (!errMsg.equals("")){
				logger.fatal(strings[205]+actualValue);
				messages.add(key, new ActionMessage(strings[78]+key+""+errMsg));
				request.setAttribute(strings[42], messages);
				return false;
			}
		}else if(key.equals(strings[77])){
			String errMsg = InputValidator.checkRange(actualValue, 0, 1);
			if (!errMsg.equals("")){
				logger.fatal(strings[169]+actualValue);
				messages.add(key, new ActionMessage(strings[78]+key+""+errMsg));
				request.setAttribute(strings[42], messages);
				return false;
			}
		}else if(key.equals(strings[101]) || key.equals(strings[35]) && actualValue.indexOf("") > 0){
			int indexSep = actualValue.indexOf("");
			if (indexSep <= 0){
				logger.fatal(strings[0]+key+strings[110]+actualValue+"");
				errors.add(strings[56], new ActionMessage(strings[11], key, actualValue));
				request.setAttribute(strings[42], errors);
				return false;
			}
			if (!AddressSegment.checkAddress(actualValue.substring(0, indexSep)).equals("")
					|| !AddressSegment.checkAddress(actualValue.substring(indexSep+1)).equals("")){
				logger.fatal(strings[168]+key+strings[123]+actualValue+"");
				errors.add(strings[63], new ActionMessage(strings[66], key, actualValue));
				request.setAttribute(strings[42], errors);
				return false;
			}
			return true;
		}else if(key.indexOf(strings[150]) >= 0){
			// address with a prefix length of 0 - 32
			String name1 = key.substring(key.indexOf("")+1);
			int indexSep = actualValue.indexOf("");
			if (indexSep > 0){
				String a1 = actualValue.substring(0, indexSep);
				String a2 = actualValue.substring(indexSep+1);
				if (!AddressSegment.checkAddress(a1).equals("") || !InputValidator.checkRange(a2, 0, 32).equals("")
						|| !name1.equals(strings[151]) && !name1.equals(a2)){
					logger.fatal(strings[0]+key+strings[110]+actualValue+"");
					errors.add(strings[56], new ActionMessage(strings[24], key, actualValue));
					request.setAttribute(strings[42], errors);
					return false;
				}
				return true;
			}
			logger.fatal(strings[0]+key+strings[110]+actualValue+"");
			errors.add(strings[56], new ActionMessage(strings[172], key, actualValue));
			request.setAttribute(strings[42], errors);
			return false;
		}else if(!dataType.equals(strings[1]) && (key.endsWith(strings[43])
				|| (key.endsWith(strings[194]) || key.endsWith(strings[115])) && actualValue.indexOf("") > 0)){
			if (dataType.equals(strings[148]) || dataType.equals(strings[58])){
				int indexSep = actualValue.indexOf("");
				if (indexSep > 0){
					String a1 = actualValue.substring(0, indexSep);
					String a2 = actualValue.substring(indexSep+1);
					if (!AddressSegment.checkAddress(a1).equals("")){
						logger.fatal(strings[155]+actualValue+"");
						errors.add(strings[56], new ActionMessage(strings[172], key, actualValue));
						request.setAttribute(strings[42], errors);
						return false;
					}
					if (!InputValidator.checkRange(a2, 0, 32).equals("")){
						logger.fatal(strings[143]+actualValue+"");
						errors.add(strings[56], new ActionMessage(strings[172], key, actualValue));
						request.setAttribute(strings[42], errors);
						return false;
					}
					return true;
				}
				logger.fatal(strings[12]+actualValue+"");
				errors.add(strings[56], new ActionMessage(strings[172], key, actualValue));
				request.setAttribute(strings[42], errors);
				return false;
			}
			String errMsg;
			if (dataType.equals(strings[39]) || dataType.equals(strings[31]))
				errMsg = AddressSegment.checkAddressRange(actualValue);
			else
				errMsg = AddressSegment.checkAddress(actualValue);
			if (!errMsg.equals("")){
				logger.fatal(strings[159]+actualValue+"");
				errors.add(strings[56], new ActionMessage(strings[80], actualValue));
				request.setAttribute(strings[42], errors);
				return false;
			}
			if (dataType.equals(strings[197]) || dataType.equals(strings[51])){
				if (!AddressSegment.checkAddress(QueryCondition).equals("")){
					logger.fatal(strings[116]+QueryCondition+"");
					errors.add(strings[56], new ActionMessage(strings[129], QueryCondition));
					request.setAttribute(strings[42], errors);
					return false;
				}
				if (AddressSegment.toNumber(actualValue) > AddressSegment.toNumber(QueryCondition)){
					logger.fatal(strings[152]+actualValue+strings[59]+QueryCondition+"");
					errors.add(strings[56], new ActionMessage(strings[84], actualValue, QueryCondition));
					request.setAttribute(strings[42], errors);
					return false;
				}
			}
		}else if(key.equals(strings[120]) || key.equals(strings[136]) && actualValue.indexOf("") > 0){
			int indexSep = actualValue.indexOf("");
			if (indexSep <= 0){
				logger.fatal(strings[0]+key+strings[110]+actualValue+"");
				errors.add(strings[56], new ActionMessage(strings[142], key, actualValue));
				request.setAttribute(strings[42], errors);
				return false;
			}
			if (DigitollConstants.formatAddress(actualValue.substring(0, indexSep), false) == null
					|| DigitollConstants.formatAddress(actualValue.substring(indexSep+1), false) == null){
				logger.fatal(strings[0]+key+strings[110]+actualValue+"");
				errors.add(strings[56], new ActionMessage(strings[11], key, actualValue));
				request.setAttribute(strings[42], errors);
				return false;
			}
			return true;
		}else if(key.indexOf(strings[44]) >= 0){
			// address with a prefix length of 0 - 128
			String name1 = key.substring(key.indexOf("")+1);
			int indexSep = actualValue.indexOf("");
			if (indexSep > 0){
				String a1 = actualValue.substring(0, indexSep);
				String a2 = actualValue.substring(indexSep+1);
				if (!InputValidator.checkRange(a2, 0, 128).equals("")){
					logger.fatal(strings[50]+actualValue+"");
					errors.add(strings[56], new ActionMessage(strings[170], key, actualValue));
					request.setAttribute(strings[42], errors);
					return false;
				}
				if (DigitollConstants.rangeBound(a1, Integer.parseInt(a2), 0) == null
						|| !name1.equals(strings[206]) && !name1.equals(a2)){
					logger.fatal(strings[135]+actualValue+"");
					errors.add(strings[56], new ActionMessage(strings[139], key, actualValue));
					request.setAttribute(strings[42], errors);
					return false;
				}
				return true;
			}
			logger.fatal(strings[135]+actualValue+"");
			errors.add(strings[56], new ActionMessage(strings[139], key, actualValue));
			request.setAttribute(strings[42], errors);
			return false;
		}else if(!dataType.equals(strings[52]) && (key.endsWith(strings[65])
				|| (key.endsWith(strings[113]) || key.endsWith(strings[144])) && actualValue.indexOf("") > 0)){
			if (dataType.equals(strings[132]) || dataType.equals(strings[71])){
				int indexSep = actualValue.indexOf("");
				if (indexSep > 0){
					String a1 = actualValue.substring(0, indexSep);
					String a2 = actualValue.substring(indexSep+1);
					if (!InputValidator.checkRange(a2, 0, 128).equals("")){
						logger.fatal(strings[135]+actualValue+"");
						errors.add(strings[56], new ActionMessage(strings[139], key, actualValue));
						request.setAttribute(strings[42], errors);
						return false;
					}
					if (DigitollConstants.rangeBound(a1, Integer.parseInt(a2), 0) == null){
						logger.fatal(strings[135]+actualValue+"");
						errors.add(strings[56], new ActionMessage(strings[139], key, actualValue));
						request.setAttribute(strings[42], errors);
						return false;
					}
					return true;
				}
				logger.fatal(strings[135]+actualValue+"");
				errors.add(strings[56], new ActionMessage(strings[139], key, actualValue));
				request.setAttribute(strings[42], errors);
				return false;
			}
			String newMinHost;
			if (!dataType.equals(strings[154]) && !dataType.equals(strings[64]))
				newMinHost = DigitollConstants.formatAddress(actualValue, true);
			else
				newMinHost = DigitollConstants.normalizeList(actualValue, true);
			if (newMinHost == null){
				logger.fatal(strings[22]+actualValue+strings[208]+dataType);
				errors.add(strings[56], new ActionMessage(strings[102], actualValue));
				request.setAttribute(strings[42], errors);
				return false;
			}
			if (dataType.equals(strings[197]) || dataType.equals(strings[51])){
				String newMaxHost = DigitollConstants.formatAddress(QueryCondition, true);
				if (newMaxHost == null){
					logger.fatal(strings[74]+QueryCondition+"");
					errors.add(strings[56], new ActionMessage(strings[87], QueryCondition));
					request.setAttribute(strings[42], errors);
					return false;
				}
				if (newMinHost.compareTo(newMaxHost) > 0){
					logger.fatal(strings[18]+actualValue+strings[59]+QueryCondition+"");
					errors.add(strings[56], new ActionMessage(strings[105], actualValue, QueryCondition));
					request.setAttribute(strings[42], errors);
					return false;
				}
			}
			return true;
		}else if(key.indexOf(strings[179]) >= 0 && key.indexOf(strings[17]) < 0 || key.indexOf(strings[174]) >= 0){
			// address with a prefix length of 0 - 48
			if (dataType.equals(strings[132]) || dataType.equals(strings[71])){
				int indexSep = actualValue.indexOf("");
				if (indexSep > 0){
					String a1 = actualValue.substring(0, indexSep);
					String a2 = actualValue.substring(indexSep+1);
					if (!ValueUtil.checkMacAddress(a1).equals("")){
						logger.fatal(strings[162]+actualValue+"");
						errors.add(strings[56], new ActionMessage(strings[196], key, actualValue));
						request.setAttribute(strings[42], errors);
						return false;
					}
					if (!InputValidator.checkRange(a2, 0, 48).equals("")){
						logger.fatal(strings[100]+actualValue+"");
						errors.add(strings[56], new ActionMessage(strings[190], key, actualValue));
						request.setAttribute(strings[42], errors);
						return false;
					}
					return true;
				}
				logger.fatal(strings[122]+actualValue+"");
				errors.add(strings[56], new ActionMessage(strings[190], key, actualValue));
				request.setAttribute(strings[42], errors);
				return false;
			}
			if (!ValueUtil.checkMacAddress(actualValue).equals("")){
				logger.fatal(strings[49]+actualValue+"");
				errors.add(strings[56], new ActionMessage(strings[158], actualValue));
				request.setAttribute(strings[42], errors);
				return false;
			}
			if (dataType.equals(strings[197]) || dataType.equals(strings[51])){
				if (!ValueUtil.checkMacAddress(QueryCondition).equals("")){
					logger.fatal(strings[20]+QueryCondition+"");
					errors.add(strings[56], new ActionMessage(strings[70], QueryCondition));
					request.setAttribute(strings[42], errors);
					return false;
				}
				if (ValueUtil.toNumber(actualValue) > ValueUtil.toNumber(QueryCondition)){
					logger.fatal(strings[62]+actualValue+strings[59]+QueryCondition+"");
					errors.add(strings[56], new ActionMessage(strings[107], actualValue, QueryCondition));
					request.setAttribute(strings[42], errors);
					return false;
				}
			}
		}else if(key.equals(strings[68]) || key.equals(strings[75]) || key.equals(strings[133])){
			if (TextValidator.isInvalid(actualValue)){
				logger.fatal(strings[25]+actualValue+strings[27]);
				messages.add(strings[3], new ActionMessage(strings[92]));
				request.setAttribute(strings[42], messages);
				return false;
			}
		}else if(key.equals(strings[47]) || key.equals(strings[163]) || key.equals(strings[137]) || key.equals(strings[199])
				|| key.equals(strings[85]) || key.equals(strings[29]) || key.equals(strings[191]) || key.equals(strings[134])
				|| key.equals(strings[178]) || key.equals(strings[200]) || key.equals(strings[108]) || key.equals(strings[30])
				|| key.equals(strings[28]) || key.equals(strings[207]) || key.equals(strings[187])){
			// int range is 0 - 32 bits
			if (!InputValidator.checkRange(actualValue, 0L, 4294967295L).equals("")){
				logger.fatal(strings[180]+actualValue+"");
				errors.add(strings[56], new ActionMessage(strings[93], actualValue));
				request.setAttribute(strings[42], errors);
				return false;
			}
			if (dataType.equals(strings[197]) || dataType.equals(strings[51])){
				if (!InputValidator.checkRange(QueryCondition, 0L, 4294967295L).equals("")){
					logger.fatal(strings[41]+QueryCondition+"");
					errors.add(strings[56], new ActionMessage(strings[10], QueryCondition));
					request.setAttribute(strings[42], errors);
					return false;
				}
				if (Long.parseLong(actualValue) > Long.parseLong(QueryCondition)){
					logger.fatal(strings[81]+actualValue+strings[59]+QueryCondition+"");
					errors.add(strings[56], new ActionMessage(strings[165], actualValue, QueryCondition));
					request.setAttribute(strings[42], errors);
					return false;
				}
			}
		}else if(key.equals(strings[127]) || key.equals(strings[188]) || key.equals(strings[79])){
			// int range is 0 - 16 bits
			if (!InputValidator.checkRange(actualValue, 0L, 65535L).equals("")){
				logger.fatal(strings[181]+actualValue+"");
				errors.add(strings[56], new ActionMessage(strings[32], actualValue));
				request.setAttribute(strings[42], errors);
				return false;
			}
			if (dataType.equals(strings[197]) || dataType.equals(strings[51])){
				if (!InputValidator.checkRange(QueryCondition, 0L, 65535L).equals("")){
					logger.fatal(strings[48]+QueryCondition+"");
					errors.add(strings[56], new ActionMessage(strings[119], QueryCondition));
					request.setAttribute(strings[42], errors);
					return false;
				}
				if (Long.parseLong(actualValue) > Long.parseLong(QueryCondition)){
					logger.fatal(strings[57]+actualValue+strings[59]+QueryCondition+"");
					errors.add(strings[56], new ActionMessage(strings[2], actualValue, QueryCondition));
					request.setAttribute(strings[42], errors);
					return false;
				}
			}
		}else if(key.equals(strings[183]) || key.equals(strings[88]) || key.equals(strings[176]) || key.equals(strings[171])
				|| key.equals(strings[131]) || key.equals(strings[14]) || key.equals(strings[26]) || key.equals(strings[94])
				|| key.equals(strings[98]) || key.equals(strings[177]) || key.equals(strings[38])){
			if (dataType.equals(strings[154]) || dataType.equals(strings[64])){
				if (actualValue.equals("")){
					logger.fatal(strings[153]);
					messages.add(key, new ActionMessage(strings[186]));
					request.setAttribute(strings[42], messages);
					return false;
				}
				// check each value of the list
				String[] values = actualValue.replace(' ', ',').split("");
				for (int i = 0; i < values.length; i++){
					String errMsgInt = InputValidator.checkRange(values[i], 0, 90000);
					if (!errMsgInt.equals("")){
						logger.fatal(strings[60]+values[i]);
						messages.add(key, new ActionMessage(strings[15]+errMsgInt));
						request.setAttribute(strings[42], messages);
						return false;
					}
				}
				return true;
			}
			String errMsgInt = InputValidator.checkRange(actualValue, 0, 267476880);
			if (!errMsgInt.equals("")){
				logger.fatal(strings[175]+actualValue);
				messages.add(key, new ActionMessage(strings[8]+errMsgInt));
				request.setAttribute(strings[42], messages);
				return false;
			}
			if (dataType.equals(strings[197]) || dataType.equals(strings[51])){
				String errMaxInt = InputValidator.checkRange(QueryCondition, 0, 267476880);
				if (!errMaxInt.equals("")){
					logger.fatal(strings[175]+QueryCondition);
					messages.add(key, new ActionMessage(strings[8]+errMaxInt));
					request.setAttribute(strings[42], messages);
					return false;
				}
				if (Integer.parseInt(actualValue) > Integer.parseInt(QueryCondition)){
					logger.fatal(strings[109]+actualValue+strings[59]+QueryCondition+"");
					messages.add(key, new ActionMessage(strings[53]));
					request.setAttribute(strings[42], messages);
					return false;
				}
			}
		}else if(key.equals(strings[4])){
			if (dataType.equals(strings[154]) || dataType.equals(strings[64])){
				if (actualValue.equals("")){
					logger.fatal(strings[121]);
					messages.add(key, new ActionMessage(strings[89]));
					request.setAttribute(strings[42], messages);
					return false;
				}
				// check each value of the list
				String[] values = actualValue.replace(' ', ',').split("");
				for (int i = 0; i < values.length; i++){
					String errMsgInt = InputValidator.checkRange(values[i], 0, 255);
					if (!errMsgInt.equals("")){
						logger.fatal(strings[175]+values[i]);
						messages.add(key, new ActionMessage(strings[19]+errMsgInt));
						request.setAttribute(strings[42], messages);
						return false;
					}
				}
				return true;
			}
			String errMsgInt = InputValidator.checkRange(actualValue, 0, 90000);
			if (!errMsgInt.equals("")){
				logger.fatal(strings[175]+actualValue);
				messages.add(key, new ActionMessage(strings[8]+errMsgInt));
				request.setAttribute(strings[42], messages);
				return false;
			}
			if (dataType.equals(strings[197]) || dataType.equals(strings[51])){
				String errMaxInt = InputValidator.checkRange(QueryCondition, 0, 90000);
				if (!errMaxInt.equals("")){
					logger.fatal(strings[175]+QueryCondition);
					messages.add(key, new ActionMessage(strings[8]+errMaxInt));
					request.setAttribute(strings[42], messages);
					return false;
				}
				if (Integer.parseInt(actualValue) > Integer.parseInt(QueryCondition)){
					logger.fatal(strings[130]+actualValue+strings[59]+QueryCondition+"");
					messages.add(key, new ActionMessage(strings[23]));
					request.setAttribute(strings[42], messages);
					return false;
				}
			}
		}else if(key.equals(strings[45])){
			String errMsgInt = InputValidator.checkRange(actualValue, 0, 100);
			if (!errMsgInt.equals("")){
				logger.fatal(strings[83]+actualValue);
				messages.add(key, new ActionMessage(strings[78]+key+""+errMsgInt));
				request.setAttribute(strings[42], messages);
				return false;
			}
			if (dataType.equals(strings[197]) || dataType.equals(strings[51])){
				String errMaxInt = InputValidator.checkRange(QueryCondition, 0, 100);
				if (!errMaxInt.equals("")){
					logger.fatal(strings[192]+QueryCondition);
					messages.add(key, new ActionMessage(strings[78]+key+""+errMaxInt));
					request.setAttribute(strings[42], messages);
					return false;
				}
				if (Long.parseLong(actualValue) > Long.parseLong(QueryCondition)){
					logger.fatal(strings[16]+actualValue+strings[59]+QueryCondition+"");
					messages.add(key, new ActionMessage(strings[78]+key+strings[111]));
					request.setAttribute(strings[42], messages);
					return false;
				}
			}
		}else if(QueryParamHelper.isListed(request, key)){
			// numeric value with an optional one-character multiplier suffix
			String filterInd = actualValue.replace("", "").toLowerCase();
			String multInd = "";
			if (filterInd.endsWith("") || filterInd.endsWith("") || filterInd.endsWith("") || filterInd.endsWith("")){
				multInd = filterInd.substring(filterInd.length()-1);
				filterInd = filterInd.substring(0, filterInd.length()-1);
			}
			String filterValue;
			if (multInd.equals(""))
				filterValue = InputValidator.checkRange(filterInd, 0L, maxInt);
			else
				filterValue = InputValidator.checkRange(filterInd, 0.0, maxFloat);

			if (!filterValue.equals("")){
				logger.fatal(strings[0]+key+strings[97]+actualValue);
				errors.add(strings[128], new ActionMessage(strings[34]+filterValue, key));
				request.setAttribute(strings[42], errors);
				return false;
			}
			if (dataType.equals(strings[197]) || dataType.equals(strings[51])){
				String filterInd1 = QueryCondition.replace("", "").toLowerCase();
				String multInd1 = "";
				if (filterInd1.endsWith("") || filterInd1.endsWith("") || filterInd1.endsWith("") || filterInd1.endsWith("")){
					multInd1 = filterInd1.substring(filterInd1.length()-1);
					filterInd1 = filterInd1.substring(0, filterInd1.length()-1);
				}
				String filterValue1;
				if (multInd1.equals(""))
					filterValue1 = InputValidator.checkRange(filterInd1, 0L, maxInt);
				else
					filterValue1 = InputValidator.checkRange(filterInd1, 0.0, maxFloat);

				if (!filterValue1.equals("")){
					logger.fatal(strings[0]+key+strings[7]+QueryCondition);
					errors.add(strings[67], new ActionMessage(strings[173]+filterValue1, key));
					request.setAttribute(strings[42], errors);
					return false;
				}
				if (!multInd.equals(multInd1)){
					logger.fatal(strings[0]+key+strings[73]+actualValue+strings[104]+QueryCondition+"");
					errors.add(strings[67], new ActionMessage(strings[164], key));
					request.setAttribute(strings[42], errors);
					return false;
				}
				if (Double.parseDouble(filterInd) > Double.parseDouble(filterInd1)){
					logger.fatal(strings[0]+key+strings[203]+actualValue+strings[59]+QueryCondition+"");
					errors.add(strings[67], new ActionMessage(strings[140], key));
					request.setAttribute(strings[42], errors);
					return false;
				}
			}
			return true;
		}else if(key.equals(strings[124])){
			String errMsgInt = InputValidator.checkRange(actualValue, -100, 100);
			if (!errMsgInt.equals("")){
				logger.fatal(strings[125]+actualValue);
				messages.add(key, new ActionMessage(strings[78]+key+""+errMsgInt));
				request.setAttribute(strings[42], messages);
				return false;
			}
			if (dataType.equals(strings[197]) || dataType.equals(strings[51])){
				String errMaxInt = InputValidator.checkRange(QueryCondition, -100, 100);
				if (!errMaxInt.equals("")){
					logger.fatal(strings[192]+QueryCondition);
					messages.add(key, new ActionMessage(strings[78]+key+""+errMaxInt));
					request.setAttribute(strings[42], messages);
					return false;
				}
				if (Long.parseLong(actualValue) > Long.parseLong(QueryCondition)){
					logger.fatal(strings[204]+actualValue+strings[59]+QueryCondition+"");
					messages.add(key, new ActionMessage(strings[78]+key+strings[111]));
					request.setAttribute(strings[42], messages);
					return false;
				}
			}
		}

		return isValid;
	}

	public static boolean isValidText(String queryValue){
		if (queryValue==null || queryValue.equals(""))
			return false;

		if (queryValue.indexOf("")>0){
			if (AddressSegment.checkAddress(queryValue).equals(""))
				return true;
		}else if(queryValue.indexOf("")>0 && DigitollConstants.formatAddress(queryValue, true)!=null){
			return true;
		}

		return false;
	}

	private static char[] toChars(String s){
		char[] chars = s.toCharArray();
		if (chars.length < 2){
			chars[0] ^= 0x44;
		}
		return chars;
	}

	private static String decode(int key, char[] chars){
		for (int i = 0; i < chars.length; i++){
			int mask;
			switch (i % 7){
			case 0:
				mask = 98;
				break;
			case 1:
				mask = 119;
				break;
			case 2:
				mask = 27;
				break;
			case 3:
				mask = 13;
				break;
			case 4:
				mask = 79;
				break;
			case 5:
				mask = 110;
				break;
			default:
				mask = 68;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
