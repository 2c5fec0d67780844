package com.quadetro.database;

import javax.servlet.ServletRequest;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.net.IpAddress;
import com.quadetro.digitoll.records.DigitollConstants;

/**
 * Checks the address values of a list filter (an address, and the first and last address of a
 * range) against the address type of the list: IPv6 for type "6", IPv4 otherwise. Empty values
 * pass. A value that is not an address of the type puts an error on the request.
 */
public class AddressValidator {

	public static boolean validate(ServletRequest request, String type, String address, String first,
			String last) {
		String[] values = { address, first, last };
		for (int i = 0; i < values.length; i++) {
			String value = values[i] == null ? "" : values[i].trim();
			if (value.equals(""))
				continue;
			boolean valid = type.equals("6") ? DigitollConstants.parseWords(value) != null
					: IpAddress.validateAddress(value).equals("");
			if (!valid) {
				ActionMessages errors = new ActionMessages();
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("not an address: " + value, false));
				request.setAttribute(Globals.ERROR_KEY, errors);
				return false;
			}
		}
		return true;
	}
}
