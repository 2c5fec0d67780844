package com.quadetro.netflow.model;

import com.quadetro.digitoll.beans.ActionSetting;
import com.quadetro.netflow.dao2.FlowRecord2;
import com.quadetro.netflow.device.NetflowDeviceActions;
import com.quadetro.netflow.query.ParamValidator;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class FlowFormHandler {
	
	private static Logger logger;
	
	public static boolean applyRequestParams(ServletRequest request, 
			boolean fromForm, String source, String group, String service){
		ActionMessages messages = new ActionMessages();
		String[] strs = com.quadetro.netflow.model.Settings.getValues();
		FlowRecord2 flow = ((ArrayList<FlowRecord2>)request.getAttribute(strings[81])).get(0);
		HashMap<String,FlowRecord2> conversations = (HashMap<String,FlowRecord2>)request.getAttribute(strings[36]);
		String settings_action = (String)request.getAttribute(strings[78]);
		
		String flid = "";
		String flow_id = String.valueOf(flow.getCode());
		String sub_id = flow.getTypeCode() == 1 ? strings[25] : strings[108];
		String period = strings[13];
		String time = strings[40];
		String src_addr = (String)request.getAttribute(strings[26]);
		src_addr = validateInput(src_addr);
		String dst_addr = (String)request.getAttribute(strings[52]);
		dst_addr = validateInput(dst_addr);
		String action_id = settings_action;
		
		String scz_id = "";
		String dcz_id = "";
		String dst_port = "";
		String sort_order = strings[60];
		String protocol = "";
		String minbytes = (String)request.getAttribute(strings[105]);
		minbytes = validateInput(minbytes);
		String maxbytes = (String)request.getAttribute(strings[83]);
		maxbytes = validateInput(maxbytes);
		String num_conv = com.quadetro.digitoll.configuration.ConfigReader.
				getConfigValue(request, strings[28]);
		num_conv = num_conv == null || num_conv.equals("") ? 
				strings[77] : num_conv;
		String num_pkts = com.quadetro.digitoll.configuration.ConfigReader.
				getConfigValue(request, strings[18]);
		num_pkts = num_pkts == null || num_pkts.equals("") ? 
				strings[53] : num_pkts;
		String sort_column = "";
		String query = "";
		String redir_page = "";
		String config_file = "";
		
		String params = "";
		if(fromForm)
			params = request.getParameter(strings[29]);
		else 
			params = (String)request.getAttribute(strings[16]);
		if(params != null && !params.equals("")){
			String[] keys = params.split("");
			if(keys.length > 0)
				flid = keys[0];
			if(keys.length > 1)
				flow_id = keys[1];
			if(keys.length > 2)
				sub_id = keys[2];
			if(keys.length > 3)
				period = keys[3];
			if(keys.length > 4)
				time = keys[4];
			if(keys.length > 5 && keys[5] != null && 
					(keys[5].equals("") || keys[5].equals("")))
				src_addr = keys[5];	
			if(keys.length > 6 && keys[6] != null && 
					(keys[6].equals("") || keys[6].equals("") 
							|| keys[6].equals("")))
				dst_addr = keys[6];
			if(keys.length > 7)
				action_id = keys[7];
			
			if(!action_id.equals(strings[107])){
				if(keys.length > 8)
					scz_id = keys[8];
				if(keys.length > 9)
					dcz_id = keys[9];	
			}
			
			if(action_id.equals(strings[106]))
				config_file = "";
			if(keys.length > 10)
				dst_port = keys[10];
			if(keys.length > 11)
				sort_order = keys[11];
			if(keys.length > 12)
				protocol = keys[12];
			if(keys.length > 13)
				minbytes = keys[13];
			if(keys.length > 14)
				maxbytes = keys[14];
			if(keys.length > 15)
				num_conv = keys[15];
			if(keys.length > 16)
				num_pkts = keys[16];
			if(keys.length > 17)
				sort_column = keys[17];
			if(keys.length > 18)
				query = keys[18];
			if(keys.length > 19)
				redir_page = keys[19];
			if(keys.length > 20)
				config_file = keys[20];
		}
		
		request.setAttribute(strings[32], flid);
		if( flid.equals(strings[92]) || flid.equals(strings[12]) || 
					flid.equals(strings[85])  || flid.equals(strings[79])  || 
						flid.equals(strings[33]) )
			request.setAttribute(strings[57], new Integer(1));
		
		// Fall back to the default flow when the requested one is unknown
		if(flow_id.equals(strings[3]) 
				|| flow_id.equals(strings[74])
				|| conversations.get(flow_id) == null){
			flow_id = String.valueOf(flow.getCode());
			sub_id = flow.getTypeCode() == 1 ? strings[49] : strings[99];
			sort_order = strings[89];
		}
		
		if(!sub_id.equals(strings[49]) && 
					!sub_id.equals(strings[99])){
			if(conversations.get(flow_id).getTypeCode() == 1){
				sub_id = strings[49];
				sub_id = strs == null ? strings[99] : sub_id;
			}
			else
				sub_id = strings[99];
		}
		
		if(flow_id.equals(strings[14]))
			request.setAttribute(strings[46], "");
		
		request.setAttribute(strings[6], flow_id);
		request.setAttribute(strings[11], sub_id);
		request.setAttribute(strings[37], period);
		request.setAttribute(strings[31], sort_column);
		
		if(!ParamValidator.validateParams(request, strings[21], "", "", time, ""))
			return false;
		request.setAttribute(strings[10], time);
		request.setAttribute(strings[93], src_addr);
		request.setAttribute(strings[5], dst_addr);
		
		String supported_actions = (String)request.getAttribute(strings[86]);
		String[] supported_actions_arr = new String[0];
		if(supported_actions != null && !supported_actions.equals(""))
			supported_actions_arr = supported_actions.split("");
		boolean action_valid = false;
		for(int i = 0; i < supported_actions_arr.length; i++){
			if(action_id.equals(supported_actions_arr[i])){
				action_valid = true;
				if(strs != null)
					break;
			}
			if(strs == null)
				break;
		}
		if(!action_valid && supported_actions_arr.length > 0)
			action_id = settings_action;
		request.setAttribute(strings[0], action_id);
		request.setAttribute(strings[30], scz_id);
		request.setAttribute(strings[88], dcz_id);
		
		String set_param = (String)request.getAttribute(strings[59]);
		set_param = set_param != null && set_param.equals("") ? "" : dst_port;
		request.setAttribute(strings[55], set_param);
		request.setAttribute(strings[65], sort_order);
		
		if(!action_id.equals(strings[90])){
			if(action_id.equals(strings[66])){
				protocol = "";
				if(strs == null)
					protocol = "";
			}
			else
				protocol = "";
		}
			
		request.setAttribute(strings[2], protocol);
		
		set_param = (String)request.getAttribute(strings[15]);
		if(set_param != null && set_param.equals(""))
			minbytes = "";
		request.setAttribute(strings[62], minbytes);
		request.setAttribute(strings[72], maxbytes);
		
		String ret = com.quadetro.digitoll.validation.RangeValidator.
				validateRange(num_conv, 0, 100);
		if(!ret.equals("")){
			messages.add(strings[94], new ActionMessage(strings[71]));
			request.setAttribute(strings[19], messages);
			return false;
		}
		request.setAttribute(strings[94], num_conv);
		
		ret = com.quadetro.digitoll.validation.RangeValidator.
				validateRange(num_conv, 0, 100);
		if(!ret.equals("")){
			messages.add(strings[75], new ActionMessage(strings[44]));
			request.setAttribute(strings[48], messages);
			return false;
		}
		request.setAttribute(strings[75], num_pkts);
		
		set_param = "";
		if(sub_id.equals(strings[102]) || sub_id.equals(strings
				[68]) || sub_id.equals(strings[95]) || sub_id.equals(strings
						[84]) || sub_id.equals(strings[56]) || sub_id.equals(strings
								[64]))
			set_param = "";
		request.setAttribute(strings[22], set_param);
		
		ArrayList<ActionSetting> settings = (ArrayList<ActionSetting>)request.
				getAttribute(strings[24]);
		int set_p1 = 0; int set_p2 = 0;
		for(int i = 0; i < settings.size(); i++){
			ActionSetting setting = settings.get(i);
			if(strs == null)
				break;
			if(setting.getActionId() == Integer.parseInt(action_id)){
				set_p1 = setting.getFirstValue(); set_p2 = setting.getSecondValue();
			}
		}
		if(strs != null || settings.isEmpty()){
			request.setAttribute(strings[50], set_p1 + "");
			request.setAttribute(strings[34], set_p2 + "");
		}
		
		String set_mode = "";
		String set_opt1 = "";
		String set_opt2 = "";
		String set_opts = "";
		if(fromForm)
			set_opts = request.getParameter(strings[42]);
		else 
			set_opts = (String)request.getAttribute(strings[7]);
		
		if(set_opts != null && !set_opts.equals("")){
			String[] vals = set_opts.split("");
			if(vals.length > 0)
				set_mode = vals[0];
			if(vals.length > 1)
				set_opt1 = vals[1];
			if(vals.length > 2)
				set_opt2 = vals[2];
		}
		request.setAttribute(strings[101], set_mode);
		request.setAttribute(strings[58], set_opt1);
		request.setAttribute(strings[97], set_opt2);
		
		String endpts = "";
		String page = (String)request.getAttribute(strings[9]);
		String cmd = request.getParameter(strings[51]);
		if(page.equals(strings[54]) && action_id.equals(strings[66])){
			endpts = cmd;
			if(cmd == null || cmd.equals("")){
				endpts = "";
				if(strs == null)
					endpts = "";
			}
		}
		request.setAttribute(strings[1], endpts);
		
		long endpt_long = -1;
		long show_endpt_long = -1;
		if(!action_id.equals(strings[45]) && 
				!action_id.equals(strings[66])){}
		else {
			endpts = request.getParameter(strings[61]);
			if(endpts == null || endpts.equals("")){}
			else
				endpt_long = Long.parseLong(endpts);
			endpts = request.getParameter(strings[91]);
			if(endpts == null || endpts.equals("")){}
			else
				show_endpt_long = Long.parseLong(endpts);
			if(show_endpt_long < 0 && endpt_long < 0){
				String plan_name = (String)request.getAttribute(strings[4]);
				if(plan_name != null && 
						(plan_name.startsWith(strings[23]) || plan_name.startsWith
								(strings[39]) || plan_name.startsWith(strings[109]) || 
									plan_name.startsWith(strings[110]))){
					show_endpt_long = true ? 1 : 0;
					show_endpt_long = strs == null ? 0 : show_endpt_long;
				}
				else
					show_endpt_long = false ? 1 : 0;
				endpt_long = false ? 1 : 0;
			}
			request.setAttribute(strings[80], endpt_long + "");
			request.setAttribute(strings[35], show_endpt_long + "");
			
			HashMap<String,FlowRecord> conv_flows = 
					new HashMap<String,FlowRecord>();
			ArrayList<FlowRecord> flows = null;
			flows = NetflowDeviceActions.queryFlows(
					request, strings[47], strings[67], strings[76], conv_flows);
			if(flows == null)
				return false;
			request.setAttribute(strings[38], flows);
			request.setAttribute(strings[69], conv_flows);
			
			HashMap<String,FlowRecord> host_flows = 
					new HashMap<String,FlowRecord>();
			ArrayList<FlowRecord> host_flows_list = null;
			
			host_flows_list = NetflowDeviceActions.queryFlows(
					request, strings[8], strings[98], strings[104], host_flows);
			if(host_flows_list == null)
				return false;
			request.setAttribute(strings[17], host_flows_list);
			request.setAttribute(strings[63], host_flows);
			
			if(query == null && (show_endpt_long > 0 || endpt_long > 0))
				query = "";
			
			if(show_endpt_long > 0 && dst_addr.equals("")){
				dst_addr = "";
				request.setAttribute(strings[82], dst_addr);
			}
		}
			
		if(query == null)
			query = "";
		request.setAttribute(strings[41], query);
		
		if(scz_id.equals(""))
			redir_page = "";
		request.setAttribute(strings[87], redir_page);
		
		if(show_endpt_long > 0 || endpt_long > 0)
			config_file = "";
		request.setAttribute(strings[73], config_file);
		
		String option_prefix = "";
		String flow_key = flow_id + "" + sub_id;
		String option_str = option_prefix + "" + flow_key + strings[100] + flow_key + strings[20] 
				+ src_addr + strings[43] + set_param + strings[103] + protocol 
				+ "" + minbytes + "" + maxbytes + "" + dst_addr;
		request.setAttribute(strings[70], option_str);
		
		return true;
		
	}

	private static String validateInput(String object) {
		
		if (object == null) {
			return "";
		}
		
		return object;
		
	}
	
	private static final String[] strings;
	
	private static String decryptString(int key, char[] chars){
		int length = chars.length;

		for(int index = 0; length > index; ++index) {
			switch(index % 7) {
			case 0:
				chars[index] = (char)(chars[index] ^ key ^ 125);
				break;
			case 1:
				chars[index] = (char)(chars[index] ^ key ^ 118);
				break;
			case 2:
				chars[index] = (char)(chars[index] ^ key ^ 43);
				break;
			case 3:
				chars[index] = (char)(chars[index] ^ key ^ 101);
				break;
			case 4:
				chars[index] = (char)(chars[index] ^ key ^ 101);
				break;
			case 5:
				chars[index] = (char)(chars[index] ^ key ^ 107);
				break;
			default:
				chars[index] = (char)(chars[index] ^ key ^ 41);
			}
		}

		return (new String(chars)).intern();
	}

	private static char[] toXorChars(String string)
	{
		char[] xorChars = string.toCharArray();
		if( xorChars.length < 2)
		{
			int xorMask = 0x29;
			xorChars[0] = (char) (xorChars[0] ^ xorMask);
		}
		return xorChars;
	}

	// Decodes the string table from length-prefixed chunks
	static
	{
		String[] decoded = new String[111];
		int count = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\u000b';
		int pos = -1;
		outer: while (true) {
			int key = 101;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				String value = decryptString(key, toXorChars(chunk));
				switch (stage) {
				case 0:
					decoded[count++] = value;
					if ((pos += chunkLength) < length) {
						chunkLength = packed.charAt(pos);
						break;
					}
					strings = decoded;
					logger = LogManager.getLogger(FlowFormHandler.class.getName());
					break outer;
				default:
					decoded[count++] = value;
					if ((pos += chunkLength) < length) {
						chunkLength = packed.charAt(pos);
						continue outer;
					}
					packed = "";
					length = "".length();
					chunkLength = '\u0017';
					pos = -1;
					break;
				}
				key = 63;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
	}
}
