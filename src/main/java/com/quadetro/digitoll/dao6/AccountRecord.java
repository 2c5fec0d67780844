/*
 * Serializable data holder for one account: opening, closing and last-update times, a status code,
 * the account name and number, and contact and address fields. The full constructor passes most
 * values through the setters. It writes displayName, alias and zipCode directly, since those are
 * public fields with no accessors. The class stores values without checking or linking them, so
 * any rule on their contents rests with the callers.
 */
package com.quadetro.digitoll.dao6;

import java.io.Serializable;

/**
 * Entity class holding account data.
 */
public class AccountRecord implements Serializable  {

	/**
	 * Fixed serialization id; changing it makes AccountRecord objects serialized earlier
	 * unreadable by this class.
	 */
	private static final long serialVersionUID = 9046366297214273008L;

	private long openTime;
	private long closeTime;
	private int statusCode;
	private String accountName;
	private String accountNumber;
	private String phone;
	private long lastUpdate;
	private String email;
	private String address;
	private String city;
	/**
	 * Public and without accessors, so the constructor and callers assign it directly.
	 */
	public String displayName;
    public String alias;
    public String zipCode;

	public AccountRecord() {
	}

	/**
	 * Takes no status argument, and sets every field except statusCode from its parameters or from
	 * accountName.
	 */
	public AccountRecord(long openTime, long closeTime, String accountName,
			String accountNumber, String phone, long lastUpdate, String email,
			String address, String city, String zipCode) {
		setOpenTime(openTime);
		setCloseTime(closeTime);
		// Every record built here starts with status code 0, which only setStatusCode can change
		// afterwards.
		setStatusCode(0);
		setAccountName(accountName);
		setAccountNumber(accountNumber);
		// displayName and alias both start as the account name
		this.displayName = accountName;
        this.alias = accountName;

		setPhone(phone);
		setLastUpdate(lastUpdate);
		setEmail(email);
		setAddress(address);
		setCity(city);
        // zipCode is the only address field not routed through a setter, since it has none.
        this.zipCode = zipCode;
	}

	public long getOpenTime() {
		return openTime;
	}

	public void setOpenTime(long openTime) {
		this.openTime = openTime;
	}

	public long getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(long closeTime) {
		this.closeTime = closeTime;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
