package com.quadetro.netflow.query;

import java.util.Collection;
import java.util.Hashtable;

import javax.servlet.ServletRequest;

import com.quadetro.digitoll.configuration.ConfigReader;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.device.DeviceLogic;

/**
 * Checks of the addresses that a flow query names and comes from.
 */
public class RequestFilter {

	/** Setting: the address prefixes (comma separated) that queries may come from; all for none. */
	public static final String ALLOWED = "allowedAddresses";

	/**
	 * Reads the pair of hosts that the flows run between (the <code>source</code> and
	 * <code>destination</code> parameters, or as the steps before left them); each one given must
	 * be an IPv4 address, and goes into the table.
	 * @return true if success, false otherwise
	 */
	public static boolean parseHostPair(ServletRequest request, boolean fromForm, Hashtable hosts) {
		for (String name : new String[] { "source", "destination" }) {
			String host = fromForm ? request.getParameter(name) : (String) request.getAttribute(name);
			if (host == null || host.trim().equals(""))
				continue;
			if (!isAddress(host.trim()))
				return DeviceLogic.fail(request, "query.host.invalid");
			hosts.put(host.trim(), Integer.valueOf(1));
			request.setAttribute(name, host.trim());
		}
		return true;
	}

	/** True when the request comes from one of the allowed addresses. */
	public static boolean checkAddresses(ServletRequest request, boolean fromForm, String group, String period, String user) {
		String allowed = ConfigReader.getValue(request, ALLOWED);
		if (allowed == null || allowed.trim().equals(""))
			return true;
		String address = AccessChecker2.getUserIp(request);
		for (String prefix : allowed.split(","))
			if (!prefix.trim().equals("") && address.startsWith(prefix.trim()))
				return true;
		return DeviceLogic.fail(request, "query.address.denied");
	}

	/** True when the sections of the query are on the request; their number goes on with them. */
	public static boolean checkSections(ServletRequest request) {
		Object sections = request.getAttribute("sections");
		if (!(sections instanceof Collection))
			return DeviceLogic.fail(request, "query.sections.missing");
		request.setAttribute("sectionCount", Integer.valueOf(((Collection) sections).size()));
		return true;
	}

	/** True when the text is an IPv4 address in dotted form. */
	public static boolean isAddress(String address) {
		String[] octets = address.split("\\.", -1);
		if (octets.length != 4)
			return false;
		for (String octet : octets)
			if (!octet.matches("[0-9]{1,3}") || !RangeValidator.checkRange(octet, 0, 255).equals(""))
				return false;
		return true;
	}
}
