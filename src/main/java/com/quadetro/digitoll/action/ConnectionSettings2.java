package com.quadetro.digitoll.action;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.quadetro.digitoll.auth.TollPass;

/**
 * Connection settings together with the toll pass license information.
 */
public class ConnectionSettings2 implements Serializable {
	private static final long serialVersionUID = 9046366297214273003L;
	private int timeout;
	/** Username. */
	public String username;
	private String host;
	private String contextPath;
	private int port;
	private int retries;
	private String password;
	private String realm;

	/** Toll pass information. */
	public TollPass license;
	/** Description of the settings. */
	public String description;
	private static final String[] strings;

	static {
		String[] decoded = new String[27];
		int count = 0;
		String chunk = "";
		int chunkLength = chunk.length();
		char partLength = 23;
		int pos = -1;
		int key = 27;
		boolean lastChunk = false;
		while (true) {
			pos++;
			String part = chunk.substring(pos, pos + partLength);
			decoded[count++] = xorDecode(key, toXorChars(part));
			if ((pos += partLength) < chunkLength) {
				partLength = chunk.charAt(pos);
				continue;
			}
			if (lastChunk) {
				break;
			}
			// switch to the second encoded chunk
			chunk = "";
			chunkLength = chunk.length();
			partLength = ';';
			pos = -1;
			key = 43;
			lastChunk = true;
		}
		strings = decoded;
	}

	/**
	 *  Default constructor, initial constructor for settings form.
	 */
	public ConnectionSettings2() {
		timeout = 0;
		username = "";
		host = "";
		contextPath = strings[8];
		port = 443;
		password = "";
		realm = "";
		license = null;
	}

	/**
	 * Constructor.
	 *
	 * @param pTimeout  timeout
	 * @param pUserName username
	 * @param pIp       host
	 * @param pContext  context path
	 * @param pPort     port number
	 * @param pRetries  number of retries
	 * @param pPassword password
	 * @param pRealm    realm
	 * @param pPass     toll pass information
	 * @param pDescription description of the settings.
	 */
	public ConnectionSettings2(final int pTimeout, final String pUserName, 
			final String pIp,
			final String pContext, final int pPort, 
			final int pRetries, 
			final String pPassword, final String pRealm,
			final TollPass pPass, final String pDescription) {
		setTimeout(pTimeout);
		setUsername(pUserName);
		setHost(pIp);
		setContextPath(pContext);
		setPort(pPort);
		setRetries(pRetries);
		setPassword(pPassword);
		setRealm(pRealm);
		license = pPass;
		description = pDescription;
	}

	/**
	 * This method returns the timeout for the connection.
	 *
	 * @return the timeout.
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * This method sets the timeout for the connection.
	 *
	 * @param timeout the timeout.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * This method returns the username for the connection.
	 *
	 * @return the user name.
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * This method sets the username for the connection.
	 *
	 * @param username the user name.
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * This method returns the host for the connection.
	 *
	 * @return the host.
	 */
	public String getHost() {
		return host;
	}

	/**
	 * This method sets the host for the connection.
	 *
	 * @param host the host.
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * This method returns the context path for the connection.
	 *
	 * @return the context path.
	 */
	public String getContextPath() {
		return contextPath;
	}

	/**
	 * This method sets the context path for the connection.
	 *
	 * @param contextPath the context path.
	 */
	public void setContextPath(String contextPath) {
		this.contextPath = contextPath;
	}

	/**
	 * This method returns the port for the connection.
	 *
	 * @return the port.
	 */
	public int getPort() {
		return port;
	}

	/**
	 * This method sets the port for the connection.
	 *
	 * @param port the port.
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * This method returns the number of retries for the connection.
	 *
	 * @return the number of retries.
	 */
	public int getRetries() {
		return retries;
	}

	/**
	 * This method sets the number of retries for the connection.
	 *
	 * @param retries the number of retries.
	 */
	public void setRetries(int retries) {
		this.retries = retries;
	}

	/**
	 * This method returns the password for the connection.
	 *
	 * @return the password.
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * This method sets the password for the connection.
	 *
	 * @param password the password.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * This method returns the realm for the connection.
	 *
	 * @return the realm.
	 */
	public String getRealm() {
		return realm;
	}

	/**
	 * This method sets the realm for the connection.
	 *
	 * @param realm the realm.
	 */
	public void setRealm(String realm) {
		this.realm = realm;
	}

	/**
	 * Determines whether the toll pass is valid on the given date.
	 *
	 * @param d date
	 *
	 * @return true if valid on given date
	 */
	public boolean isValidOn(final Date d) {
		String day = new SimpleDateFormat(strings[0]).format(d);
		if (license == null || license.passNumber == null
				|| license.passNumber.equals("")) {
			return false; // no pass
		}
		return !(day.compareTo(license.validFrom) < 0
				|| day.compareTo(license.validUntil) > 0);
	}

	/**
	 * Builds a text from the toll pass license details.
	 *
	 * @return the license text.
	 */
	public String buildLicenseText() {
		StringBuffer xml = new StringBuffer();
		int[] sharedKeys = ConnectionSettings.getSharedKeys();
		// default part when no toll pass is set
		if (license == null || license.passNumber == null
				|| license.passNumber.equals("")) {
			xml.append(strings[2]);
			xml.append(strings[23]);
			xml.append(strings[16]);
			xml.append(strings[1]);
			xml.append(strings[26]);
			if (sharedKeys == null) {
				return xml.toString();
			}
		}
		xml.append(strings[12]);
		xml.append(strings[14]);
		xml.append(strings[19]);
		xml.append(
				strings[11] + license.passNumber + strings[6]);
		xml.append(strings[3]);
		xml.append(strings[14]);
		xml.append(strings[21]);
		xml.append(strings[18] + license.vehicleClass
				+ (license.axleCount == 1 ? strings[20] : "")
				+ strings[4]);
		xml.append(strings[3]);
		xml.append(strings[14]);
		xml.append(strings[25]);
		xml.append(strings[18] + license.entryPoint
				.replace("", strings[22])
				.replace("", strings[5]) + strings[4]);
		xml.append(strings[3]);
		xml.append(strings[14]);
		xml.append(strings[15]);
		xml.append(strings[18] + license.exitPoint
				.replace("", strings[5])
				.replace("", strings[5]) + strings[4]);
		xml.append(strings[3]);
		xml.append(strings[14]);
		xml.append(strings[9]);
		xml.append(strings[7] + license.validFrom + strings[4]);
		xml.append(strings[3]);
		xml.append(strings[14]);
		xml.append(strings[13]);
		xml.append(strings[17]
				+ license.validUntil
				+ (isValidOn(new Date()) ? ""
						: strings[24])
				+ strings[4]);
		xml.append(strings[3]);
		xml.append(strings[10]);
		return xml.toString();
	}

	private static char[] toXorChars(String enc) {
		char[] tmp = enc.toCharArray();
		if (tmp.length < 2)
			tmp[0] ^= 0xa;
		return tmp;
	}

	private static String xorDecode(int key, char[] tmp) {
		for (int i = 0, l = tmp.length; i < l; i++) {
			int xor;
			switch (i % 7) {
				case 0:
					xor = 0x32;
					break;
				case 1:
					xor = 0x26;
					break;
				case 2:
					xor = 0x7f;
					break;
				case 3:
					xor = 0x17;
					break;
				case 4:
					xor = 0x24;
					break;
				case 5:
					xor = 0x20;
					break;
				default:
					xor = 0xa;
					break;
			}
			tmp[i] ^= key ^ xor;
		}
		return new String(tmp).intern();
	}

}
