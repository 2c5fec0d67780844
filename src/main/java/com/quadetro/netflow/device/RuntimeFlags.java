package com.quadetro.netflow.device;

/**
 * Switches of the device file reads: a non-zero primary switch, or a zero secondary one,
 * stops a read after its first row.
 */
public class RuntimeFlags
{
	private static int primary = 0;
	private static int secondary = 1;

	public static int getPrimary()
	{
		return primary;
	}

	public static int getSecondary()
	{
		return secondary;
	}
}
