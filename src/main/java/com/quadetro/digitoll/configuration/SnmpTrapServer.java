package com.quadetro.digitoll.configuration;

import java.io.Serializable;

/**
 * @usage Data object that holds the profile of an SNMP trap server: where the
 * traps go (host and port), the SNMP version, the community (versions 1 and
 * 2c) or the user with his keys and context (version 3).
 */
public class SnmpTrapServer implements Serializable {

	private static final long serialVersionUID = 9046366297214272010L;

	private int id;
	private String name;
	private int version;
	private String host;
	private int port;
	private int timeout;
	private String userName;
	private String authPassphrase;
	private String privPassphrase;
	private String authProtocol;
	private String privProtocol;
	private String contextName;
	private String contextEngineId;

	public SnmpTrapServer(int id, String name, int version, String host, int port, int timeout, String userName,
			String authPassphrase, String privPassphrase, String authProtocol, String privProtocol,
			String contextName, String contextEngineId) {
		this.id = id;
		this.name = name;
		this.version = version;
		this.host = host;
		this.port = port;
		this.timeout = timeout;
		this.userName = userName;
		this.authPassphrase = authPassphrase;
		this.privPassphrase = privPassphrase;
		this.authProtocol = authProtocol;
		this.privProtocol = privProtocol;
		this.contextName = contextName;
		this.contextEngineId = contextEngineId;
	}

	public int getVersion() { return version; }

	public String getHost() { return host; }

	public int getPort() { return port; }

	/** The community of versions 1 and 2c: the user name field. */
	public String getCommunity() { return userName; }

	/** The user of version 3. */
	public String getSecurityName() { return userName; }

	public String getAuthProtocol() { return authProtocol; }

	public String getAuthPassphrase() { return authPassphrase; }

	public String getPrivProtocol() { return privProtocol; }

	public String getPrivPassphrase() { return privPassphrase; }

	public String getContextName() { return contextName; }

	public String getContextEngineId() { return contextEngineId; }
}
