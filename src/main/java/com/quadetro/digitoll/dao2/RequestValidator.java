package com.quadetro.digitoll.dao2;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.application.ReportActionHelper;
import com.quadetro.digitoll.application.RecordSearchHandler;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.net.IpAddress;
import com.quadetro.digitoll.net.RequestHelper;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.RecordValidator;
import com.quadetro.netflow.device.DeviceRequestHandler2;

public class RequestValidator {
	private static Logger logger;
	private static final String[] strings;

	static {
		String[] decoded = new String[221];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0006';
		int pos = -1;
		outer: while (true) {
			int key = 123;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				String value = decode(key, toChars(chunk));
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((pos += chunkLength) < dataLength) {
							chunkLength = data.charAt(pos);
							break;
						}
						strings = decoded;
						logger = LogManager.getLogger(RequestValidator.class.getName());
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += chunkLength) < dataLength) {
							chunkLength = data.charAt(pos);
							continue outer;
						}
						data = "";
						dataLength = "".length();
						chunkLength = '\f';
						pos = -1;
						break;
				}
				key = 17;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
	}

	public static boolean validateForm(ServletRequest request) {
		ActionMessages errors = new ActionMessages();
		request.setAttribute(strings[204], "");
		String action = "";
		String mode = "";
		String display_mode = "";
		boolean production = ReportRequests2.isProduction();
		String entry_type = "";
		String entry_first = "";
		String entry_last = "";
		String entry_position = "";
		String entry_target = "";
		String count_type = "";
		String count_from = "";
		String count_to = strings[210];
		String count_min = "";
		String count_max = strings[34];
		String address_type = "";
		String address_from = strings[191];
		String address_to = strings[148];
		String network_start = strings[97];
		String network_end = strings[119];
		String protocol_type = "";
		String protocol_from = "";
		String protocol_to = strings[150];
		String protocol_min = "";
		String protocol_max = strings[36];
		String port_type = "";
		String port_from = "";
		String port_to = strings[214];
		String port_min = "";
		String port_max = strings[126];
		String host_type = "";
		String host_name = "";
		String host_address = "";
		String direction_type = "";
		String direction_from = "";
		String direction_value = "";
		String tag_type = "";
		String tag_from = "";
		String tag_value = "";
		String shift_type = "";
		String shift_from = "";
		String shift_value = "";
		String label_type = "";
		String label_from = "";
		String label_value = "";
		String timeout_type = "";
		String timeout_from = "";
		String timeout_value = "";
		String level_type = "";
		String level_from = "";
		String level_to = "";
		String level_min = "";
		String level_max = "";

		int box_number = 0;
		int first_page = 0;
		int last_page = 0;
		long min_count = 0L;
		long max_count = 4294967295L;
		long min_address = 0L;
		long max_address = 4294967295L;
		int min_protocol = 0;
		int max_protocol = 255;
		int min_port = 0;
		int max_port = 80000;
		int min_direction = 0;
		int min_shift = 0;
		long min_mask = 0L;
		long max_mask = 0L;
		int min_timeout = 0;
		int max_timeout = 0;
		int max_level = 7;

		String record_filter = strings[17];
		Object session = null;
		String record_index = request.getParameter(strings[48]);
		if (record_index == null) record_index = "";
		String page_mode = request.getParameter(strings[12]);
		if (page_mode == null) page_mode = "";
		String page_char_set = request.getParameter(strings[105]);
		if (page_char_set == null) page_char_set = "";
		if (!page_char_set.equals("")) {
			String[] fields = page_char_set.split("", 5);
			if (fields.length >= 5) {
				entry_type = fields[0].trim();
				entry_first = fields[1].trim();
				entry_last = fields[2].trim();
				entry_position = fields[3].trim();
				entry_target = fields[4].trim();
			}
		}
		String page_description = request.getParameter(strings[68]);
		if (page_description == null) page_description = "";
		if (!page_description.equals("")) {
			String[] fields = page_description.split("", 5);
			if (fields.length >= 5) {
				count_type = fields[0].trim();
				count_from = fields[1].trim();
				count_to = fields[2].trim();
				count_min = fields[3].trim();
				count_max = fields[4].trim();
			}
		}
		String page_display_mode = request.getParameter(strings[27]);
		if (page_display_mode == null) page_display_mode = "";
		if (!page_display_mode.equals("")) {
			String[] fields = page_display_mode.split("", 5);
			if (fields.length >= 5) {
				address_type = fields[0].trim();
				address_from = fields[1].trim();
				address_to = fields[2].trim();
				network_start = fields[3].trim();
				network_end = fields[4].trim();
			}
		}
		String page_flow_control = request.getParameter(strings[137]);
		if (page_flow_control == null) page_flow_control = "";
		if (!page_flow_control.equals("")) {
			String[] fields = page_flow_control.split("", 5);
			if (fields.length >= 5) {
				protocol_type = fields[0].trim();
				protocol_from = fields[1].trim();
				protocol_to = fields[2].trim();
				protocol_min = fields[3].trim();
				protocol_max = fields[4].trim();
			}
		}
		String page_assignment_options = request.getParameter(strings[64]);
		if (page_assignment_options == null) page_assignment_options = "";
		if (!page_assignment_options.equals("")) {
			String[] fields = page_assignment_options.split("", 5);
			if (fields.length >= 5) {
				port_type = fields[0].trim();
				port_from = fields[1].trim();
				port_to = fields[2].trim();
				port_min = fields[3].trim();
				port_max = fields[4].trim();
			}
		}
		String temp_range_list = request.getParameter(strings[32]);
		if (temp_range_list == null) temp_range_list = "";
		if (!temp_range_list.equals("")) {
			String[] fields = temp_range_list.split("", 3);
			if (fields.length >= 3) {
				host_type = fields[0].trim();
				host_name = fields[1].trim();
				host_address = fields[2].trim();
			}
		}
		String page_direction = request.getParameter(strings[146]);
		if (page_direction == null) page_direction = "";
		if (!page_direction.equals("")) {
			String[] fields = page_direction.split("", 3);
			if (fields.length >= 3) {
				direction_type = fields[0].trim();
				direction_from = fields[1].trim();
				direction_value = fields[2].trim();
			}
		}
		String page_tag = request.getParameter(strings[82]);
		if (page_tag == null) page_tag = "";
		if (!page_tag.equals("")) {
			String[] fields = page_tag.split("", 3);
			if (fields.length >= 3) {
				tag_type = fields[0].trim();
				tag_from = fields[1].trim();
				tag_value = fields[2].trim();
			}
		}
		String page_shift = request.getParameter(strings[22]);
		if (page_shift == null) page_shift = "";
		if (!page_shift.equals("")) {
			String[] fields = page_shift.split("", 3);
			if (fields.length >= 3) {
				shift_type = fields[0].trim();
				shift_from = fields[1].trim();
				shift_value = fields[2].trim();
			}
		}
		String page_label = request.getParameter(strings[194]);
		if (page_label == null) page_label = "";
		if (!page_label.equals("")) {
			String[] fields = page_label.split("", 3);
			if (fields.length >= 3) {
				label_type = fields[0].trim();
				label_from = fields[1].trim();
				label_value = fields[2].trim();
			}
		}
		String page_timeout = request.getParameter(strings[98]);
		if (page_timeout == null) page_timeout = "";
		if (!page_timeout.equals("")) {
			String[] fields = page_timeout.split("", 3);
			if (fields.length >= 3) {
				timeout_type = fields[0].trim();
				timeout_from = fields[1].trim();
				timeout_value = fields[2].trim();
			}
		}
		String page_level = request.getParameter(strings[101]);
		if (page_level == null) page_level = "";
		if (!page_level.equals("")) {
			String[] fields = page_level.split("", 5);
			if (fields.length >= 5) {
				level_type = fields[0].trim();
				level_from = fields[1].trim();
				level_to = fields[2].trim();
				level_min = fields[3].trim();
				level_max = fields[4].trim();
			}
		}
		String prefix_length = request.getParameter(strings[186]);
		if (prefix_length == null) prefix_length = "";
		String netmask = request.getParameter(strings[189]);
		if (netmask == null) netmask = strings[119];
		String list_offset = request.getParameter(strings[151]);
		if (list_offset == null) list_offset = "";
		String list_size = request.getParameter(strings[61]);
		if (list_size == null) list_size = strings[198];
		String selected_entries = request.getParameter(strings[125]);
		if (selected_entries == null) selected_entries = "";
		String sort_column = request.getParameter(strings[8]);
		if (sort_column == null) sort_column = strings[149];
		if (sort_column.equals("")) sort_column = strings[149];
		String sort_order = request.getParameter(strings[166]);
		if (sort_order == null) sort_order = strings[217];
		if (sort_order.equals("")) sort_order = strings[37];
		String local_device_port = request.getParameter(strings[19]);
		if (local_device_port == null) local_device_port = strings[144];
		String assignment_port = request.getParameter(strings[131]);
		if (assignment_port == null) assignment_port = strings[154];
		if (assignment_port.equals(strings[43])) {
			int max_int = Integer.MAX_VALUE;
			if (!RecordValidator.checkIntRange(list_offset, 0, max_int).equals("")) {
				errors.add(strings[117], new ActionMessage(strings[96]));
				request.setAttribute(strings[138], errors);
				return false;
			}
			if (!RecordValidator.checkIntRange(list_size, 0, 9999).equals("")) {
				errors.add(strings[169], new ActionMessage(strings[50]));
				request.setAttribute(strings[138], errors);
				return false;
			}
			if (!RecordValidator.checkIntRange(record_index, 0, max_int).equals("")) {
				errors.add(strings[114], new ActionMessage(strings[77]));
				request.setAttribute(strings[138], errors);
				return false;
			}
			box_number = Integer.parseInt(record_index);
			if (!RecordValidator.checkIntRange(entry_first, 0, max_int).equals("")
					|| !RecordValidator.checkIntRange(entry_last, 0, max_int).equals("")
					|| !RecordValidator.checkIntRange(entry_position, 0, max_int).equals("")
					|| !RecordValidator.checkIntRange(entry_target, 0, max_int).equals("")) {
				errors.add(strings[149], new ActionMessage(strings[216]));
				request.setAttribute(strings[138], errors);
				return false;
			}
			int last_index = Integer.parseInt(entry_last);
			int position = Integer.parseInt(entry_position);
			int target = Integer.parseInt(entry_target);
			if (local_device_port.equals(strings[136]) || local_device_port.equals(strings[116])
					|| local_device_port.equals(strings[71]) || local_device_port.equals(strings[60])
					|| local_device_port.equals(strings[0])) {
				if (host_address.equals("") || host_address.equals(" ")) {
					errors.add(strings[86], new ActionMessage(strings[106]));
					request.setAttribute(strings[138], errors);
					return false;
				}
			}
			if (!RecordValidator.checkLongRange(count_from, 0L, 4294967295L).equals("")
					|| !RecordValidator.checkLongRange(count_to, 0L, 4294967295L).equals("")
					|| !RecordValidator.checkLongRange(count_min, 0L, 4294967295L).equals("")
					|| !RecordValidator.checkLongRange(count_max, 0L, 4294967295L).equals("")) {
				errors.add(strings[195], new ActionMessage(strings[52]));
				request.setAttribute(strings[138], errors);
				return false;
			}
			long count_min_value = Long.parseLong(count_min);
			long count_max_value = Long.parseLong(count_max);
			if (!IpAddress.validateAddress(address_from).equals("")
					|| !IpAddress.validateAddress(address_to).equals("")
					|| !IpAddress.validateAddress(network_start).equals("")
					|| !IpAddress.validateAddress(network_end).equals("")) {
				errors.add(strings[65], new ActionMessage(strings[38]));
				request.setAttribute(strings[138], errors);
				return false;
			}
			if (local_device_port.equals(strings[83]) || local_device_port.equals(strings[62])
					|| local_device_port.equals(strings[87])) {
				if (!IpAddress.validateMask(netmask).equals("")) {
					errors.add(strings[202], new ActionMessage(strings[30]));
					request.setAttribute(strings[138], errors);
					return false;
				}
				if (!RecordValidator.checkIntRange(prefix_length, 0, 32).equals("")) {
					errors.add(strings[128], new ActionMessage(strings[153]));
					request.setAttribute(strings[138], errors);
					return false;
				}
				// derive the network range from the prefix length, or the prefix length from the mask
				mask: {
					if (!prefix_length.equals("")) {
						netmask = IpAddress.prefixToMask(Byte.parseByte(prefix_length));
						network_start = IpAddress.toDottedString(IpAddress.toLong(network_start)
								>> 32 - Byte.parseByte(prefix_length)
								<< 32 - Byte.parseByte(prefix_length));
						network_end = IpAddress.toDottedString(IpAddress.toLong(network_start)
								+ (long) Math.pow(2.0, 32 - Byte.parseByte(prefix_length)) - 1L);
						if (production) break mask;
					}
					if (netmask.equals(strings[119])) break mask;
					prefix_length = IpAddress.maskToPrefix(netmask) + "";
					network_start = IpAddress.toDottedString(IpAddress.toLong(network_start)
							>> 32 - Byte.parseByte(prefix_length)
							<< 32 - Byte.parseByte(prefix_length));
					network_end = IpAddress.toDottedString(IpAddress.toLong(network_start)
							+ (long) Math.pow(2.0, 32 - Byte.parseByte(prefix_length)) - 1L);
				}
			}
			long start_address = IpAddress.toLong(network_start);
			long end_address = IpAddress.toLong(network_end);
			if (!RecordValidator.checkIntRange(protocol_from, 0, max_int).equals("")
					|| !RecordValidator.checkIntRange(protocol_to, 0, max_int).equals("")
					|| !RecordValidator.checkIntRange(protocol_min, 0, max_int).equals("")
					|| !RecordValidator.checkIntRange(protocol_max, 0, max_int).equals("")) {
				errors.add(strings[75], new ActionMessage(strings[110]));
				request.setAttribute(strings[138], errors);
				return false;
			}
			short protocol_min_value = Short.parseShort(protocol_min);
			short protocol_max_value = Short.parseShort(protocol_max);
			if (!RecordValidator.checkIntRange(port_from, 0, 80000).equals("")
					|| !RecordValidator.checkIntRange(port_to, 0, 80000).equals("")
					|| !RecordValidator.checkIntRange(port_min, 0, 80000).equals("")
					|| !RecordValidator.checkIntRange(port_max, 0, 80000).equals("")) {
				errors.add(strings[69], new ActionMessage(strings[197]));
				request.setAttribute(strings[138], errors);
				return false;
			}
			int port_min_value = Integer.parseInt(port_min);
			int port_max_value = Integer.parseInt(port_max);
			if (!RecordValidator.checkIntRange(direction_from, 0, 2).equals("")
					|| !RecordValidator.checkIntRange(direction_value, 0, 2).equals("")) {
				errors.add(strings[190], new ActionMessage(strings[76]));
				request.setAttribute(strings[138], errors);
				return false;
			}
			byte direction = Byte.parseByte(direction_value);
			long direction_mask;
			if (direction == 2) {
				direction_mask = 0L;
				if (!production) direction_mask = 0L;
			} else direction_mask = 0L;
			if (!RecordValidator.checkIntRange(shift_from, 0, 5).equals("")
					|| !RecordValidator.checkIntRange(shift_value, 0, 5).equals("")) {
				errors.add(strings[181], new ActionMessage(strings[211]));
				request.setAttribute(strings[138], errors);
				return false;
			}
			byte shift = Byte.parseByte(shift_value);
			long shift_mask;
			select: {
				if (shift == 2) {
					shift_mask = 0L;
					if (production) break select;
				}
				if (shift == 4) {
					shift_mask = direction_mask;
					if (production) break select;
				}
				if (shift == 5) {
					shift_mask = -direction_mask;
					if (production) break select;
				}
				shift_mask = 0L;
			}
			if (!RecordValidator.checkIntRange(timeout_from, 0, 65535).equals("")
					|| !RecordValidator.checkIntRange(timeout_value, 0, 65535).equals("")) {
				errors.add(strings[2], new ActionMessage(strings[201]));
				request.setAttribute(strings[138], errors);
				return false;
			}
			int timeout = Integer.parseInt(timeout_value);
			if (!RecordValidator.checkIntRange(level_from, 0, 7).equals("")
					|| !RecordValidator.checkIntRange(level_to, 0, 7).equals("")
					|| !RecordValidator.checkIntRange(level_min, 0, 7).equals("")
					|| !RecordValidator.checkIntRange(level_max, 0, 7).equals("")) {
				errors.add(strings[85], new ActionMessage(strings[45]));
				request.setAttribute(strings[138], errors);
				return false;
			}
			byte level_min_value = Byte.parseByte(level_min);
			byte level_max_value = Byte.parseByte(level_max);
			dispatch: {
				if (local_device_port.equals(strings[83])) {
					if (!saveRangedRecord(request, box_number, position, count_min_value, count_max_value,
							start_address, end_address, protocol_min_value, protocol_max_value, port_min_value,
							port_max_value, host_address, direction, direction_mask, shift, shift_mask, timeout,
							level_min_value, level_max_value)) return false;
					append: {
						if (selected_entries.equals("")) {
							selected_entries = "" + entry_position;
							if (production) break append;
						}
						selected_entries = selected_entries + "" + entry_position;
					}
					if (position > last_index) break dispatch;
					int next_index = last_index + 1;
					if (production) break dispatch;
				}
				if (local_device_port.equals(strings[142])) {
					int inserted = saveRecordIndex(request, box_number, position, count_min_value, count_max_value,
							start_address, end_address, protocol_min_value, protocol_max_value, port_min_value,
							port_max_value, host_address, direction, direction_mask, shift, shift_mask, timeout,
							level_min_value, level_max_value, strings[207]);
					if (inserted < 0) return false;
					entry_type = strings[7];
					entry_first = entry_position;
					entry_last = position + inserted - 1 + "";
					count_type = "";
					address_type = "";
					protocol_type = "";
					port_type = "";
					host_type = "";
					direction_type = "";
					tag_type = "";
					shift_type = "";
					label_type = "";
					timeout_type = "";
					level_type = "";
					if (production) break dispatch;
				}
				if (local_device_port.equals(strings[164])) {
					if (!RequestHelper.checkRequest(request, 0, strings[97], 0L, 0)) return false;
					int inserted = saveRecordIndex(request, box_number, position, count_min_value, count_max_value,
							start_address, end_address, protocol_min_value, protocol_max_value, port_min_value,
							port_max_value, host_address, direction, direction_mask, shift, shift_mask, timeout,
							level_min_value, level_max_value, strings[90]);
					if (inserted < 0) return false;
					if (!RequestHelper.finishRequest(request)) return false;
					entry_type = strings[88];
					entry_first = entry_position;
					entry_last = position + inserted - 1 + "";
					count_type = "";
					address_type = "";
					protocol_type = "";
					port_type = "";
					host_type = "";
					direction_type = "";
					tag_type = "";
					shift_type = "";
					label_type = "";
					timeout_type = "";
					level_type = "";
					if (production) break dispatch;
				}
				if (local_device_port.equals(strings[62])) {
					int counted = countRangedRecords(request, box_number, position, count_min_value, count_max_value,
							start_address, end_address, protocol_min_value, protocol_max_value, port_min_value,
							port_max_value, host_address, direction, direction_mask, shift, shift_mask, timeout,
							level_min_value, level_max_value);
					if (counted < 0) return false;
					entry_type = strings[88];
					entry_first = entry_position;
					entry_last = position + counted - 1 + "";
					count_type = "";
					address_type = "";
					protocol_type = "";
					port_type = "";
					host_type = "";
					direction_type = "";
					tag_type = "";
					shift_type = "";
					label_type = "";
					timeout_type = "";
					level_type = "";
					if (production) break dispatch;
				}
				if (!local_device_port.equals(strings[87])) break dispatch;
				if (!saveTimedRecord(request, box_number, target, position, count_min_value, count_max_value,
						start_address, end_address, protocol_min_value, protocol_max_value, port_min_value,
						port_max_value, host_address, direction, direction_mask, shift, shift_mask, timeout,
						level_min_value, level_max_value)) return false;
				int found = selected_entries.indexOf(entry_position);
				if (found < 0) {
					append: {
						if (selected_entries.equals("")) {
							selected_entries = "" + entry_position;
							if (production) break append;
						}
						selected_entries = selected_entries + "" + entry_position;
					}
				}
				entry_position = "";
				count_from = "";
				count_to = strings[34];
				count_min = "";
				count_max = strings[34];
				address_from = strings[97];
				address_to = strings[119];
				network_start = strings[97];
				network_end = strings[119];
				protocol_from = "";
				protocol_to = strings[36];
				protocol_min = "";
				protocol_max = strings[36];
				port_from = "";
				port_to = strings[126];
				port_min = "";
				port_max = strings[126];
				host_address = "";
				direction_value = "";
				tag_value = "";
				shift_value = "";
				label_value = "";
				timeout_value = "";
				level_from = "";
				level_to = "";
				level_min = "";
				level_max = "";
			}
			record_filter = buildRecordFilter(request, selected_entries, entry_type, entry_first, entry_last,
					count_type, count_from, count_to, address_type, address_from, address_to, protocol_type,
					protocol_from, protocol_to, port_type, port_from, port_to, host_type, host_name, host_address,
					direction_type, direction_from, direction_value, tag_type, tag_from, tag_value, shift_type,
					shift_from, shift_value, label_type, label_from, label_value, timeout_type, timeout_from,
					timeout_value, level_type, level_from, level_to);
			update: {
				if (local_device_port.equals(strings[18])) {
					if (!saveNamedRecord(request, box_number, record_filter, host_address, direction, direction_mask,
							shift, shift_mask, timeout, level_min_value, level_max_value)) return false;
					entry_position = "";
					count_from = "";
					count_to = strings[34];
					count_min = "";
					count_max = strings[34];
					address_from = strings[97];
					address_to = strings[119];
					network_start = strings[97];
					network_end = strings[119];
					protocol_from = "";
					protocol_to = strings[36];
					protocol_min = "";
					protocol_max = strings[36];
					port_from = "";
					port_to = strings[126];
					port_min = "";
					port_max = strings[126];
					host_address = "";
					direction_value = "";
					tag_value = "";
					shift_value = "";
					label_value = "";
					timeout_value = "";
					level_from = "";
					level_to = "";
					level_min = "";
					level_max = "";
					if (production) break update;
				}
				if (local_device_port.equals(strings[15])) {
					if (!updateRecord(request, box_number, position)) return false;
					entry_position = "";
					count_from = "";
					count_to = strings[34];
					count_min = "";
					count_max = strings[34];
					address_from = strings[97];
					address_to = strings[119];
					network_start = strings[97];
					network_end = strings[119];
					protocol_from = "";
					protocol_to = strings[36];
					protocol_min = "";
					protocol_max = strings[36];
					port_from = "";
					port_to = strings[126];
					port_min = "";
					port_max = strings[126];
					host_address = "";
					direction_value = "";
					tag_value = "";
					shift_value = "";
					label_value = "";
					timeout_value = "";
					level_from = "";
					level_to = "";
					level_min = "";
					level_max = "";
					if (production) break update;
				}
				if (!local_device_port.equals(strings[139])) break update;
				if (!removeRecord(request, box_number, record_filter)) return false;
				entry_position = "";
				count_from = "";
				count_to = strings[34];
				count_min = "";
				count_max = strings[34];
				address_from = strings[97];
				address_to = strings[119];
				network_start = strings[97];
				network_end = strings[119];
				protocol_from = "";
				protocol_to = strings[36];
				protocol_min = "";
				protocol_max = strings[36];
				port_from = "";
				port_to = strings[126];
				port_min = "";
				port_max = strings[126];
				host_address = "";
				direction_value = "";
				tag_value = "";
				shift_value = "";
				label_value = "";
				timeout_value = "";
				level_from = "";
				level_to = "";
				level_min = "";
				level_max = "";
			}
		}
		String condition = strings[212] + box_number + strings[121] + record_filter + "";
		ArrayList page_boundaries = listRecords(request,
					condition,
					sort_column, sort_order, list_offset, list_size);
		if (page_boundaries == null) return false;
		request.setAttribute(strings[103], page_boundaries);
		int num_pages = countRecords(request, box_number, record_filter);
		if (num_pages < 0) return false;
		request.setAttribute(strings[200], num_pages + "");
		int current_page_index = findRecordIndex(request, box_number, record_filter);
		if (current_page_index < 0) return false;
		request.setAttribute(strings[175], (current_page_index + 1) + "");
		ArrayList login_fields = DeviceRequestHandler2.searchRecords(request,
			new Hashtable(),
			strings[91],
			strings[20],
			strings[37],
			"",
			strings[41]);
		if (login_fields == null) return false;
		request.setAttribute(strings[135], login_fields);
		ArrayList page_groups = ReportActionHelper.findRecords(request,
								strings[159],
								strings[92],
								strings[37],
								"",
								strings[51]);
		if (page_groups == null) return false;
		request.setAttribute(strings[176], page_groups);
		ArrayList menu_items = RecordSearchHandler.searchRecords(request,
				strings[91],
				strings[124],
				strings[37]);
		if (menu_items == null) return false;
		request.setAttribute(strings[44], menu_items);
		request.setAttribute(strings[114], record_index);
		String username = SearchValidator.lookupName(request, record_index, (byte) 4);

		request.setAttribute(strings[53], username);
		request.setAttribute(strings[199], page_mode);
		request.setAttribute(strings[95], entry_type);
		request.setAttribute(strings[173], entry_first);
		request.setAttribute(strings[184], entry_last);
		request.setAttribute(strings[220], entry_position);
		request.setAttribute(strings[218], count_type);
		request.setAttribute(strings[141], count_from);
		request.setAttribute(strings[81], count_to);
		request.setAttribute(strings[42], count_min);
		request.setAttribute(strings[4], count_max);
		request.setAttribute(strings[188], address_type);
		request.setAttribute(strings[93], address_from);
		request.setAttribute(strings[66], address_to);
		request.setAttribute(strings[78], network_start);
		request.setAttribute(strings[111], network_end);
		request.setAttribute(strings[99], protocol_type);
		request.setAttribute(strings[152], protocol_from);
		request.setAttribute(strings[179], protocol_to);
		request.setAttribute(strings[219], protocol_min);
		request.setAttribute(strings[84], protocol_max);
		request.setAttribute(strings[94], port_type);
		request.setAttribute(strings[162], port_from);
		request.setAttribute(strings[160], port_to);
		request.setAttribute(strings[67], port_min);
		request.setAttribute(strings[209], port_max);
		request.setAttribute(strings[165], host_type);
		request.setAttribute(strings[155], host_name);
		request.setAttribute(strings[168], host_address);
		request.setAttribute(strings[29], direction_type);
		request.setAttribute(strings[192], direction_from);
		request.setAttribute(strings[129], direction_value);
		request.setAttribute(strings[108], tag_type);
		request.setAttribute(strings[56], tag_from);
		request.setAttribute(strings[72], tag_value);
		request.setAttribute(strings[208], shift_type);
		request.setAttribute(strings[57], shift_from);
		request.setAttribute(strings[183], shift_value);
		request.setAttribute(strings[55], label_type);
		request.setAttribute(strings[193], label_from);
		request.setAttribute(strings[156], label_value);
		request.setAttribute(strings[122], timeout_type);
		request.setAttribute(strings[74], timeout_from);
		request.setAttribute(strings[11], timeout_value);
		request.setAttribute(strings[89], level_type);
		request.setAttribute(strings[107], level_from);
		request.setAttribute(strings[24], level_to);
		request.setAttribute(strings[215], level_min);
		request.setAttribute(strings[58], level_max);
		request.setAttribute(strings[128], prefix_length);
		request.setAttribute(strings[118], netmask);
		request.setAttribute(strings[117], list_offset);
		request.setAttribute(strings[28], list_size);
		request.setAttribute(strings[206], selected_entries);
		request.setAttribute(strings[170], sort_column);
		request.setAttribute(strings[182], sort_order);
		if (local_device_port.equals(strings[132]) ||
			local_device_port.equals(strings[16])) local_device_port = strings[59];
		request.setAttribute(strings[109], local_device_port);

		request.setAttribute(strings[213], assignment_port);

		return true;
	}
	
	public static boolean saveRangedRecord(ServletRequest request,
                          int boxnum,
			  int page_num,
			  long time0, long timen,
			  long time0_sec, long timen_sec,
			  short time0_day, short timen_day,
			  int mode, int display_mode,
			  String address,
                          byte protocol, long map_mask,
			  byte peer_protocol, long peer_map_mask,
			  int sess_timeout, byte host_protocol,
                          byte assign_mode)
	{
		ActionMessages errors = new ActionMessages();
		String accnum = (String)request.getAttribute(strings[1]);
		if (accnum == null || accnum.equals("")) accnum = "";
		try {
			int account = Integer.parseInt(accnum);
			SqlDatabase db = new SqlDatabase();
			Connection conn = (Connection)request.getAttribute(strings[6]);
			if (conn == null) {
				logger.fatal(strings[23]);
				errors.add(strings[79], new ActionMessage(strings[26]));
				request.setAttribute(strings[138], errors);
				return false;
			}
			db.setConnection(conn);
			db.setMode(account);
			db.savePage(boxnum, page_num,
				time0, timen,
				time0_sec, timen_sec,
  			        time0_day, timen_day,
				mode, display_mode,
				address,
				protocol, map_mask,
				peer_protocol, peer_map_mask,
				sess_timeout, host_protocol,
				assign_mode);
			return true;
		} catch (DbException ex) {
			logger.fatal(strings[21], ex);
			errors.add(strings[33], new ActionMessage(strings[104]));
			request.setAttribute(strings[138], errors);
			return false;
		} catch (NumberFormatException ne) {
			logger.fatal(strings[140], ne);
			errors.add(strings[1], new ActionMessage(strings[187]));
			request.setAttribute(strings[138], errors);
			return false;
		}
	}
	public static int saveRecordIndex(ServletRequest request,
                          int boxnum,
			  int page_num,
			  long time0, long timen,
			  long time0_sec, long timen_sec,
			  short time0_day, short timen_day,
			  int mode, int display_mode,
			  String address,
                          byte protocol, long map_mask,
			  byte peer_protocol, long peer_map_mask,
			  int sess_timeout, byte host_protocol,
                          byte assign_mode, String page_key)
	{
		ActionMessages errors = new ActionMessages();
		String accnum = (String)request.getAttribute(strings[1]);
		if (accnum == null || accnum.equals("")) accnum = "";
		try {
			int account = Integer.parseInt(accnum);
			SqlDatabase db = new SqlDatabase();
			Connection conn = (Connection)request.getAttribute(strings[6]);
			if (conn == null) {
				logger.fatal(strings[23]);
				errors.add(strings[79], new ActionMessage(strings[26]));
				request.setAttribute(strings[138], errors);
				return -1;
			}
			db.setConnection(conn);
			db.setMode(account);
			return db.insertPageAt(boxnum, page_num,
				time0, timen,
				time0_sec, timen_sec,
  			        time0_day, timen_day,
				mode, display_mode,
				address,
				protocol, map_mask,
				peer_protocol, peer_map_mask,
				sess_timeout, host_protocol,
				assign_mode, page_key);
		} catch (DbException ex) {
			logger.fatal(strings[49], ex);
			errors.add(strings[33], new ActionMessage(strings[80]));
			request.setAttribute(strings[138], errors);
			return -1;
		} catch (NumberFormatException ne) {
			logger.fatal(strings[180], ne);
			errors.add(strings[1], new ActionMessage(strings[187]));
			request.setAttribute(strings[138], errors);
			return -1;
		}
	}
	public static int countRangedRecords(ServletRequest request,
					int boxnum, int page_num,
					long time0, long timen,
					long time0_sec, long timen_sec,
					short time0_day, short timen_day,
					int mode, int display_mode,
					String address,
		                        byte protocol, long map_mask,
					byte peer_protocol, long peer_map_mask,
					int sess_timeout, byte host_protocol,
		                        byte assign_mode)
	{
		ActionMessages errors = new ActionMessages();
		String accnum = (String)request.getAttribute(strings[1]);
		if (accnum == null || accnum.equals("")) accnum = "";
		try {
			int account = Integer.parseInt(accnum);
			SqlDatabase db = new SqlDatabase();
			Connection conn = (Connection)request.getAttribute(strings[6]);
			if (conn == null) {
				logger.fatal(strings[23]);
				errors.add(strings[79], new ActionMessage(strings[26]));
				request.setAttribute(strings[138], errors);
				return -1;
			}
			db.setConnection(conn);
			db.setMode(account);
			return db.updatePage(boxnum, page_num,
				time0, timen,
				time0_sec, timen_sec,
  			        time0_day, timen_day,
				mode, display_mode,
				address,
				protocol, map_mask,
				peer_protocol, peer_map_mask,
				sess_timeout, host_protocol,
				assign_mode);
		} catch (DbException ex) {
			logger.fatal(strings[25], ex);
			errors.add(strings[33], new ActionMessage(strings[80]));
			request.setAttribute(strings[138], errors);
			return -1;
		} catch (NumberFormatException ne) {
			logger.fatal(strings[196], ne);
			errors.add(strings[1], new ActionMessage(strings[187]));
			request.setAttribute(strings[138], errors);
			return -1;
		}
	}
	public static boolean saveTimedRecord(ServletRequest request,
                          int boxnum,
			  int page_num, int mode,
			  long time0, long timen,
			  long time0_sec, long timen_sec,
			  short time0_day, short timen_day,
			  int display_mode, int account,
			  String address,
                          byte protocol, long map_mask,
			  byte peer_protocol, long peer_map_mask,
			  int sess_timeout, byte host_protocol,
                          byte assign_mode)
	{
		ActionMessages errors = new ActionMessages();
		String accnum = (String)request.getAttribute(strings[178]);
		if (accnum == null || accnum.equals("")) accnum = "";
		try {
			int session = Integer.parseInt(accnum);
			SqlDatabase db = new SqlDatabase();
			Connection conn = (Connection)request.getAttribute(strings[6]);
			if (conn == null) {
				logger.fatal(strings[23]);
				errors.add(strings[79], new ActionMessage(strings[26]));
				request.setAttribute(strings[138], errors);
				return false;
			}
			db.setConnection(conn);
			db.setMode(session);
			db.movePage(boxnum, page_num, mode,
				time0, timen,
				time0_sec, timen_sec,
  			        time0_day, timen_day,
				display_mode, account,
				address,
				protocol, map_mask,
				peer_protocol, peer_map_mask,
				sess_timeout, host_protocol,
				assign_mode);
			return true;
		} catch (DbException ex) {
			logger.fatal(strings[112], ex);
			errors.add(strings[33], new ActionMessage(strings[63]));
			request.setAttribute(strings[138], errors);
			return false;
		} catch (NumberFormatException ne) {
			logger.fatal(strings[172], ne);
			errors.add(strings[1], new ActionMessage(strings[147]));
			request.setAttribute(strings[138], errors);
			return false;
		}
	}
	public static boolean saveNamedRecord(ServletRequest request,
                          int boxnum,
			  String page_num, String new_page_num,
			  byte mode, long map_mask,
			  byte peer_mode, long peer_map_mask,
			  int sess_timeout, byte host_mode,
                          byte assign_mode)
	{
		ActionMessages errors = new ActionMessages();
		String accnum = (String)request.getAttribute(strings[1]);
		if (accnum == null || accnum.equals("")) accnum = "";
		try {
			int account = Integer.parseInt(accnum);
			SqlDatabase db = new SqlDatabase();
			Connection conn = (Connection)request.getAttribute(strings[6]);
			if (conn == null) {
				logger.fatal(strings[23]);
				errors.add(strings[79], new ActionMessage(strings[26]));
				request.setAttribute(strings[138], errors);
				return false;
			}
			db.setConnection(conn);
			db.setMode(account);
			db.updateEntry(boxnum, page_num, new_page_num,
				mode, map_mask,
				peer_mode, peer_map_mask,
				sess_timeout, host_mode,
				assign_mode);
			return true;
		} catch (DbException ex) {
			logger.fatal(strings[40], ex);
			errors.add(strings[33], new ActionMessage(strings[63]));
			request.setAttribute(strings[138], errors);
			return false;
		} catch (NumberFormatException ne) {
			logger.fatal(strings[120], ne);
			errors.add(strings[1], new ActionMessage(strings[187]));
			request.setAttribute(strings[138], errors);
			return false;
		}
	}
	public static boolean updateRecord(ServletRequest request,
                          int boxnum, int session)
	{
		ActionMessages errors = new ActionMessages();
		String accnum = (String)request.getAttribute(strings[1]);
		if (accnum == null || accnum.equals("")) accnum = "";
		try {
			int account = Integer.parseInt(accnum);
			SqlDatabase db = new SqlDatabase();
			Connection conn = (Connection)request.getAttribute(strings[6]);
			if (conn == null) {
				logger.fatal(strings[23]);
				errors.add(strings[79], new ActionMessage(strings[26]));
				request.setAttribute(strings[138], errors);
				return false;
			}
			db.setConnection(conn);
			db.setMode(account);
			db.deletePage(boxnum, session);
			return true;
		} catch (DbException ex) {
			logger.fatal(strings[158], ex);
			errors.add(strings[33], new ActionMessage(strings[63]));
			request.setAttribute(strings[138], errors);
			return false;
		} catch (NumberFormatException ne) {
			logger.fatal(strings[185], ne);
			errors.add(strings[1], new ActionMessage(strings[187]));
			request.setAttribute(strings[138], errors);
			return false;
		}
	}
	public static boolean removeRecord(ServletRequest request, int boxnum,
			String page_key)
	{
		ActionMessages errors = new ActionMessages();
		String accnum = (String)request.getAttribute(strings[1]);
		if (accnum == null || accnum.equals("")) accnum = "";
		try {
			int account = Integer.parseInt(accnum);
			SqlDatabase db = new SqlDatabase();
			Connection conn = (Connection)request.getAttribute(strings[6]);
			if (conn == null) {
				logger.fatal(strings[23]);
				errors.add(strings[79], new ActionMessage(strings[26]));
				request.setAttribute(strings[138], errors);
				return false;
			}
			db.setConnection(conn);
			db.setMode(account);
			db.renamePage(boxnum, page_key);
			return true;
		} catch (DbException ex) {
			logger.fatal(strings[143], ex);
			errors.add(strings[33], new ActionMessage(strings[63]));
			request.setAttribute(strings[138], errors);
			return false;
		} catch (NumberFormatException ne) {
			logger.fatal(strings[9], ne);
			errors.add(strings[1], new ActionMessage(strings[187]));
			request.setAttribute(strings[138], errors);
			return false;
		}
	}
	public static ArrayList listRecords(ServletRequest request,
					String condition, String sort_column,
					String sort_order, String offset, String count)
	{
		ActionMessages errors = new ActionMessages();
		ArrayList results = null;
		try {
			SqlDatabase db = new SqlDatabase();
			Connection conn = (Connection)request.getAttribute(strings[133]);
			if (conn == null) {
				logger.fatal(strings[127]);
				errors.add(strings[13], new ActionMessage(strings[134]));
				request.setAttribute(strings[157], errors);
				return null;
			}
			db.setConnection(conn);
			return db.searchPages(condition, sort_column, sort_order,
				Integer.parseInt(offset),
				Integer.parseInt(count));
		} catch (DbException ex) {
			logger.fatal(strings[115], ex);
			errors.add(strings[5], new ActionMessage(strings[102]));
			request.setAttribute(strings[138], errors);
			return null;
		}
	}
	public static int countRecords(ServletRequest request, int boxnum, String record_filter)
	{
		ActionMessages errors = new ActionMessages();
		int count = 0;
		try {
			SqlDatabase db = new SqlDatabase();
			Connection conn = (Connection)request.getAttribute(strings[6]);
			if (conn == null) {
				logger.fatal(strings[23]);
				errors.add(strings[79], new ActionMessage(strings[26]));
				request.setAttribute(strings[138], errors);
				return -1;
			}
			db.setConnection(conn);
			return db.countPages(boxnum, record_filter);
		} catch (DbException ex) {
			logger.fatal(strings[174], ex);
			errors.add(strings[33], new ActionMessage(strings[63]));
			request.setAttribute(strings[138], errors);
			return -1;
		}
	}
	public static int findRecordIndex(ServletRequest request,
 					int boxnum, String page_key)
	{
		ActionMessages errors = new ActionMessages();
		int count = 0;
		try {
			SqlDatabase db = new SqlDatabase();
			Connection conn = (Connection)request.getAttribute(strings[6]);
			if (conn == null) {
				logger.fatal(strings[23]);
				errors.add(strings[79], new ActionMessage(strings[26]));
				request.setAttribute(strings[138], errors);
				return -1;
			}
			db.setConnection(conn);
			return db.findPageNumber(boxnum, page_key);
		} catch (DbException ex) {
			logger.fatal(strings[130], ex);
			errors.add(strings[33], new ActionMessage(strings[63]));
			request.setAttribute(strings[138], errors);
			return -1;
		}
	}
	public static String buildRecordFilter(ServletRequest request,
							String selected,
							String entry_type, String entry_first, String entry_last,
							String count_type, String count_from, String count_to,
							String address_type, String address_from, String address_to,
							String protocol_type, String protocol_from, String protocol_to,
							String port_type, String port_from, String port_to,
							String host_type, String host_name, String host_address,
							String direction_type, String direction_from, String direction_value,
							String tag_type, String tag_from, String tag_value,
							String shift_type, String shift_from, String shift_value,
							String label_type, String label_from, String label_value,
							String timeout_type, String timeout_from, String timeout_value,
							String level_type, String level_from, String level_to)
	{
		String result = strings[91];
		boolean production = ReportRequests2.isProduction();
		// nothing selected: keep the default filter
		if (selected.equals("") &&
			 entry_type.equals("") &&
			 count_type.equals("") &&
			 address_type.equals("") &&
			 protocol_type.equals("") &&
			 port_type.equals("") &&
			 host_type.equals("") &&
			 direction_type.equals("") &&
			 shift_type.equals("") &&
			 timeout_type.equals("") &&
			 level_type.equals("")) return result;
		String list_clause = "";
		String entry_clause = "";
		String count_clause = "";
		String address_clause = "";
		String protocol_clause = "";
		String port_clause = "";
		String host_clause = "";
		String direction_clause = "";
		String shift_clause = "";
		String timeout_clause = "";
		String level_clause = "";
		boolean is_empty;
		scan: {
			if (!selected.equals("")) {
				String[] parts = selected.split("");
				int i = 0;
				while (i < parts.length) {
					is_empty = list_clause.equals("");
					if (production) break scan;
					if (is_empty) list_clause = strings[171] + parts[i];
					else list_clause = list_clause + strings[73] + parts[i];
					i++;
				}
				list_clause = "" + list_clause + "";
			}
			is_empty = entry_type.equals("");
		}
		if (!is_empty) {
			String condition = RoutineFormatter.formatCondition(strings[100], entry_type, entry_first, entry_last);
			entry_clause = "" + condition + "";
		}
		if (!entry_clause.equals("")) {
			if (result.equals("")) {
				result = entry_clause;
				if (production) result = result + strings[145] + entry_clause;
			} else result = result + strings[145] + entry_clause;
		}
		if (!count_type.equals("")) {
			String condition = strings[35] + count_from + strings[113] + count_to;
			count_clause = "" + condition + "";
		}
		if (!count_clause.equals("")) {
			if (result.equals("")) {
				result = count_clause;
				if (production) result = result + strings[47] + count_clause;
			} else result = result + strings[47] + count_clause;
		}
		if (!address_type.equals("")) {
			String condition = strings[177] + address_from + strings[123] + address_to + strings[10];
			address_clause = "" + condition + "";
		}
		if (!address_clause.equals("")) {
			if (result.equals("")) {
				result = address_clause;
				if (production) result = result + strings[47] + address_clause;
			} else result = result + strings[47] + address_clause;
		}
		if (!protocol_type.equals("")) {
			String condition = strings[205] + protocol_from + strings[203] + protocol_to;
			protocol_clause = "" + condition + "";
		}
		if (!protocol_clause.equals("")) {
			if (result.equals("")) {
				result = protocol_clause;
				if (production) result = result + strings[47] + protocol_clause;
			} else result = result + strings[47] + protocol_clause;
		}
		if (!port_type.equals("")) {
			String condition = strings[54] + port_from + strings[163] + port_to;
			port_clause = "" + condition + "";
		}
		if (!port_clause.equals("")) {
			if (result.equals("")) {
				result = port_clause;
				if (production) result = result + strings[47] + port_clause;
			} else result = result + strings[47] + port_clause;
		}
		if (!host_type.equals("")) {
			String condition = RoutineFormatter.formatCondition(strings[167], host_type, host_name, host_address);
			host_clause = "" + condition + "";
		}
		if (!host_clause.equals("")) {
			if (result.equals("")) {
				result = host_clause;
				if (production) result = result + strings[47] + host_clause;
			} else result = result + strings[47] + host_clause;
		}
		if (!direction_type.equals("")) {
			String condition = RoutineFormatter.formatCondition(strings[14], direction_type, direction_from,
					direction_value);
			direction_clause = "" + condition + "";
		}
		if (!direction_clause.equals("")) {
			if (result.equals("")) {
				result = direction_clause;
				if (production) result = result + strings[47] + direction_clause;
			} else result = result + strings[47] + direction_clause;
		}
		if (!shift_type.equals("")) {
			String condition = RoutineFormatter.formatCondition(strings[3], shift_type, shift_from, shift_value);
			shift_clause = "" + condition + "";
		}
		if (!shift_clause.equals("")) {
			if (result.equals("")) {
				result = shift_clause;
				if (production) result = result + strings[47] + shift_clause;
			} else result = result + strings[47] + shift_clause;
		}
		if (!timeout_type.equals("")) {
			String condition = RoutineFormatter.formatCondition(strings[161], timeout_type, timeout_from,
					timeout_value);
			timeout_clause = "" + condition + "";
		}
		if (!timeout_clause.equals("")) {
			if (result.equals("")) {
				result = timeout_clause;
				if (production) result = result + strings[47] + timeout_clause;
			} else result = result + strings[47] + timeout_clause;
		}
		if (!level_type.equals("")) {
			String condition = strings[46] + level_from + strings[39] + level_to;
			level_clause = "" + condition + "";
		}
		if (!level_clause.equals("")) {
			if (result.equals("")) {
				result = level_clause;
				if (production) result = result + strings[47] + level_clause;
			} else result = result + strings[47] + level_clause;
		}
		if (list_clause.equals("")) return result;
		if (result.equals("")) {
			result = list_clause;
			if (!production) return result;
		}
		result = list_clause + strings[70] + result + "";
		return result;
	}
	
	public static String decodeRecordIndex(ServletRequest request,
	                                     int boxnum, int pagenum, String display_mode)
	{
		ActionMessages errors = new ActionMessages();
		String result = "";
		try {
			SqlDatabase db = new SqlDatabase();
			Connection conn = (Connection)request.getAttribute(strings[6]);
			if (conn == null) {
				logger.fatal(strings[23]);
				errors.add(strings[79], new ActionMessage(strings[26]));
				request.setAttribute(strings[138], errors);
				return "";
			}
			db.setConnection(conn);
			return db.buildPageKey(boxnum, pagenum, display_mode);
		} catch (DbException ex) {
			logger.fatal(strings[31], ex);
			errors.add(strings[33], new ActionMessage(strings[63]));
			request.setAttribute(strings[138], errors);
			return "";
		}
	}

	private static char[] toChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x7f;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 120;
					break;
				case 1:
					mask = 78;
					break;
				case 2:
					mask = 36;
					break;
				case 3:
					mask = 71;
					break;
				case 4:
					mask = 69;
					break;
				case 5:
					mask = 40;
					break;
				default:
					mask = 127;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
