package com.quadetro.netflow.device;

/**
 * Settings of the option lists: list mode 0 reads only the first row of a list.
 */
public class DeviceSettings
{
	private static int listMode = 1;

	public static int getListMode()
	{
		return listMode;
	}
}
