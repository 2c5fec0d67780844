/*
 * Serializable holder for a customer profile: type, name, ID number, phone, creation time, address
 * parts, email and a free-form remark. The two constructors fill different subsets of fields, and
 * any field a constructor skips keeps the Java default of null or 0. idNumber is set only through
 * setIdNumber, and remark is a public field with no accessors.
 */
package com.quadetro.digitoll.dao6;

import java.io.Serializable;

/**
 * Entity class holding customer profile data.
 */
public class CustomerRecord implements Serializable  {

	/**
	 * Fixed serialization id; changing it breaks reading of CustomerRecord objects serialized
	 * earlier.
	 */
	private static final long serialVersionUID = 9046366297254273008L;

	private int customerType;
	private String customerName;
	private String idNumber;
	private String phone;
	private long createdTime;
	private String address;
	private String city;
	private String district;
	private String postcode;
	private String email;
	public String remark;

    // No-arg constructor
	public CustomerRecord() {
	}

	/**
	 * Leaves customerName, idNumber, city and district null; it is the only constructor that sets
	 * createdTime and remark.
	 */
	public CustomerRecord(int customerType, String phone, long createdTime,
			String address, String postcode, String email, String remark) {
		setCustomerType(customerType);
		setPhone(phone);
		setCreatedTime(createdTime);
		setAddress(address);
		setPostcode(postcode);
		setEmail(email);
		this.remark = remark;
	}

	/**
	 * Leaves idNumber and remark null and createdTime at 0, so a record built this way has no
	 * creation time until setCreatedTime is called.
	 */
	public CustomerRecord(int customerType, String customerName, String phone,
			String address, String city, String district, String postcode,
			String email) {
		setCustomerType(customerType);
		setCustomerName(customerName);
		setPhone(phone);
		setAddress(address);
		setCity(city);
		setDistrict(district);
		setPostcode(postcode);
		setEmail(email);
	}

	public int getCustomerType() {
		return customerType;
	}

	public void setCustomerType(int customerType) {
		this.customerType = customerType;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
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

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
