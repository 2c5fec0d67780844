package com.quadetro.netflow.device;

import javax.servlet.ServletRequest;

import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.query.RequestFilter;

/**
 * The client flow form: the client address and port whose flows the page shows.
 */
public class ClientLogic
{
	/**
	 * Checks the client's address and port from the form and hands them on to the page.
	 * @return true if the form is valid, false otherwise
	 */
	public static boolean processFlowForm(ServletRequest request)
	{
		String address = request.getParameter("address");
		if(address == null || address.trim().equals(""))
			return DeviceLogic.fail(request, "client.address.missing");
		address = address.trim();
		if(!RequestFilter.isAddress(address))
			return DeviceLogic.fail(request, "client.address.invalid");
		String port = request.getParameter("port");
		if(port == null || port.trim().equals(""))
			port = "";
		else if(!RangeValidator.checkRange(port.trim(), 0, 65535).equals(""))
			return DeviceLogic.fail(request, "client.port.invalid");
		request.setAttribute("address", address);
		request.setAttribute("port", port.trim());
		return true;
	}
}
