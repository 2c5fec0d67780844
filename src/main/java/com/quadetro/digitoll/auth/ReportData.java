package com.quadetro.digitoll.auth;

import java.io.Serializable;

/**
 * The user of a session: who he is, his group and role, and where his pages
 * lie. Kept in the session by the login filter and read by the reports.
 */
public class ReportData implements Serializable {

	private static final long serialVersionUID = 9046366297214275001L;

	private static String[] cachedStrings = new String[0];

	private String id;
	private String owner;
	private String code;
	private String group;
	private String title;
	private long timestamp;
	private String role;
	private String street;
	private String city;
	private String zip;
	private String domain;

	/** The type, detail, remark and extra values are not read. */
	public ReportData(String id, String owner, String code, String group, String title, long timestamp,
			String role, String street, String city, String zip, byte type, String domain,
			String detail, String remark, String extra) {
		this.id = id;
		this.owner = owner;
		this.code = code;
		this.group = group;
		this.title = title;
		this.timestamp = timestamp;
		this.role = role;
		this.street = street;
		this.city = city;
		this.zip = zip;
		this.domain = domain;
	}

	public static String[] getCachedStrings() {
		return cachedStrings;
	}

	/** True when every character of the text is the given one. */
	public static boolean allCharsMatch(String text, char c) {
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) != c) {
				return false;
			}
		}
		return true;
	}

	public String getId() {
		return id;
	}

	public String getOwner() {
		return owner;
	}

	public String getCode() {
		return code;
	}

	public String getGroup() {
		return group;
	}

	public String getTitle() {
		return title;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getRole() {
		return role;
	}

	public String getStreet() {
		return street;
	}

	public String getCity() {
		return city;
	}

	public String getZip() {
		return zip;
	}

	public String getDomain() {
		return domain;
	}

}
