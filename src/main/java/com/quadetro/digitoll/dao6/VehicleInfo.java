/*
 * Serializable holder for vehicle registration data: class, owner name and phone, engine number,
 * registration time, licence date, issuer, validity end, remark and note, plus the public fields
 * model and color. The full constructor sets the private fields through their setters and writes
 * model and color directly. Apart from registerTime, the dates are kept as strings, so the class
 * does no date parsing or checking.
 */
package com.quadetro.digitoll.dao6;

import java.io.Serializable;

/**
 * Entity class holding vehicle data.
 */
public class VehicleInfo implements Serializable  {

	/**
	 * Same number as TollTransaction's id, but deserialization matches classes by name too, so the
	 * shared value causes no clash.
	 */
	private static final long serialVersionUID = 9046366297214273010L;

	private int vehicleClass;
	private String ownerName;
	private String ownerPhone;
	private String engineNumber;
	private long registerTime;
	private String licenseDate;
	private String issuer;
	private String validUntil;
	private String remark;
	private String note;
	public String model;
	public String color;

    // No-arg constructor
	public VehicleInfo() {
	}

    // Constructor with core fields
	public VehicleInfo(int vehicleClass, String ownerName, String ownerPhone,
			String engineNumber, long registerTime, String licenseDate,
			String issuer, String validUntil, String remark, String note) {
		// Eight of the ten constructor arguments are Strings, so swapped string arguments compile
		// unnoticed; they run ownerName, ownerPhone, engineNumber, then licenseDate, issuer,
		// validUntil, remark, note.
		setVehicleClass(vehicleClass);
		setOwnerName(ownerName);
		setOwnerPhone(ownerPhone);
		// model and color both start as the owner name
		this.model = ownerName;

		this.color = ownerName;
		setEngineNumber(engineNumber);
		setRegisterTime(registerTime);
		setLicenseDate(licenseDate);
		setIssuer(issuer);
		setValidUntil(validUntil);
		setRemark(remark);
		// Every private field is now set from a parameter; only the setters can change them
		// afterwards.
		setNote(note);
	}

	public int getVehicleClass() {
		return vehicleClass;
	}

	public void setVehicleClass(int vehicleClass) {
		this.vehicleClass = vehicleClass;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getOwnerPhone() {
		return ownerPhone;
	}

	public void setOwnerPhone(String ownerPhone) {
		this.ownerPhone = ownerPhone;
	}

	public String getEngineNumber() {
		return engineNumber;
	}

	public void setEngineNumber(String engineNumber) {
		this.engineNumber = engineNumber;
	}

	public long getRegisterTime() {
		return registerTime;
	}

	public void setRegisterTime(long registerTime) {
		this.registerTime = registerTime;
	}

	public String getLicenseDate() {
		return licenseDate;
	}

	public void setLicenseDate(String licenseDate) {
		this.licenseDate = licenseDate;
	}

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public String getValidUntil() {
		return validUntil;
	}

	public void setValidUntil(String validUntil) {
		this.validUntil = validUntil;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
