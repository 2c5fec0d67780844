package com.quadetro.netflow.device;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The licence side of the device pages: the fingerprint of this machine, and the licences held.
 */
public class DeviceLicenseUtil
{
	static final String TABLE = "license";
	static final String KEY = "license_key";

	private static Logger log = LogManager.getLogger(DeviceLicenseUtil.class.getName());

	/**
	 * The fingerprint of this machine: the SHA-256 digest, in hex, of its host name and the
	 * hardware addresses of its network interfaces.
	 * @return the fingerprint, or null if it cannot be read
	 */
	public static String buildHexDigest(ServletRequest request)
	{
		try
		{
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(InetAddress.getLocalHost().getHostName().getBytes("UTF-8"));
			for(NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				byte[] address = nic.getHardwareAddress();
				if(address != null)
					digest.update(address);
			}
			StringBuilder hex = new StringBuilder();
			for(byte b : digest.digest())
				hex.append(String.format("%02x", b));
			return hex.toString();
		}
		catch(Exception e)
		{
			log.fatal("machine fingerprint", e);
			return null;
		}
	}

	/** The keys of the licences that match the condition, sorted; null on error. */
	public static ArrayList queryRecords(ServletRequest request, String where, String order, String direction)
	{
		String sql = "select " + KEY + " from " + TABLE + DeviceLogic.clause(where);
		if(order != null && !order.equals(""))
			sql += " order by " + order + ("desc".equalsIgnoreCase(direction) ? " desc" : " asc");
		return DeviceLogic.strings(request, sql);
	}
}
