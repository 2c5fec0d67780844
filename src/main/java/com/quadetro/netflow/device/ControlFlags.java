package com.quadetro.netflow.device;

/**
 * Switches of the choice reads: a set stop flag, or a cleared continue flag, ends a read after
 * its first row.
 */
public class ControlFlags
{
	private static int stop = 0;
	private static int proceed = 1;

	public static int stopFlag()
	{
		return stop;
	}

	public static int continueFlag()
	{
		return proceed;
	}
}
