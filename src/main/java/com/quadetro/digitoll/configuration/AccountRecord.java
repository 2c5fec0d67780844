/*
 * Holds one account's session data as a serializable bean: an int session id, a token, a user
 * name, and level and flags each stored in one byte, plus a free remark.
 */
package com.quadetro.digitoll.configuration;

import java.io.Serializable;

public class AccountRecord implements Serializable
{
	/**
	 * The six-argument constructor sends every value except remark through its setter. Each setter
	 * only assigns. Remark is a public field with no accessor and is written directly.
	 */
	private static final long serialVersionUID = 9046366297214272002L;private int sessionId; private String token; private String userName; private byte level; private byte flags; public String remark;  public AccountRecord() {}  public AccountRecord(int sessionId, String token, String userName, byte level, byte flags, String remark) { setSessionId(sessionId); setToken(token); setUserName(userName); setLevel(level); setFlags(flags); this.remark = remark; }
	
	public int getSessionId() { return sessionId; }
	
	public void setSessionId(int sessionId) { this.sessionId = sessionId; }
	
	public String getToken() { return token; }
	
	public void setToken(String token) { this.token = token; }
	
	public String getUserName() { return userName; }
	
	public void setUserName(String userName) { this.userName = userName; }
	
	public byte getLevel() { return level; }
	
	public void setLevel(byte level) { this.level = level; }
	
	public byte getFlags() { return flags; }
	
	public void setFlags(byte flags) { this.flags = flags; }
	
	}
