package com.quadetro.netflow.device;

import java.util.ArrayList;

import javax.servlet.ServletRequest;

/**
 * The flow exporters that the packets go to.
 */
public class FlowRequestHandler
{
	/** The addresses of all devices that export flows; null on error. */
	public static ArrayList queryAllFlows(ServletRequest request)
	{
		return DeviceLogic.strings(request, "select distinct " + DeviceLogic.ADDRESS + " from " + DeviceLogic.TABLE
				+ " where " + DeviceLogic.ADDRESS + " is not null order by " + DeviceLogic.ADDRESS);
	}
}
