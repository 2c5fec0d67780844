/*
 * Carries one client's details as a serializable bean with eighteen fields: sixteen strings, plus
 * count and level as ints. The all-arguments constructor fills every field through its setter. The
 * no-argument constructor leaves the strings null and the ints zero, so a record can be built in
 * one step or field by field. No setter validates or trims, so empty, null or negative values pass
 * through unchanged.
 */
package com.quadetro.digitoll.dao;

import java.io.Serializable;

public class ClientRecord implements Serializable {
	
	/**
	 * Fixed serialization id; changing it makes streams written with the old value fail to
	 * deserialize into this class.
	 */
	private static final long serialVersionUID = 9046366297214277004L;
	private String name;
	private String code;
	private String type;
	/**
	 * A plain int, so an unset count reads as zero rather than null.
	 */
	private int count;
	private String address;
	private String phone;
	private int level;
	private String email;
	private String city;
	private String region;
	private String zip;
	private String country;
	private String notes;
	private String ref;
	private String status;
	private String owner;
	/**
	 * Created and updated are kept as plain strings, so their format is whatever the caller
	 * supplies, and nothing here parses or compares them.
	 */
	private String created;
	private String updated;
	
	public ClientRecord() {

	}


	/**
	 * Many string parameters sit side by side, so swapping two of them still compiles and silently
	 * stores values in the wrong fields. Each value goes through its setter.
	 */
	public ClientRecord(String name, String code, String type, int count,
			String address, String phone, int level, String email,
			String city, String region, String zip, String country,
			String notes, String ref, String status, String owner,
			String created, String updated) {
		
		setName(name);
		setCode(code);
		setType(type);
		setCount(count);
		setAddress(address);
		setPhone(phone);
		setLevel(level);
		setEmail(email);
		setCity(city);
		setRegion(region);
		setZip(zip);
		setCountry(country);
		setNotes(notes);
		setRef(ref);
		setStatus(status);
		setOwner(owner);
		setCreated(created);
		setUpdated(updated);
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getCode() {
		return code;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public int getCount() {
		return count;
	}
		
	public void setCount(int count) {
		this.count = count;
	}
	
	public String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getPhone() {
		return phone;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public int getLevel() {
		return level;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
	
	public String getEmail() {
		return email;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getCity() {
		return city;
	}
	
	public void setCity(String city) {
		this.city = city;
	}
	
	public String getRegion() {
		return region;
	}
		
	public void setRegion(String region) {
		this.region = region;
	}
	
	public String getZip() {
		return zip;
	}
	
	public void setZip(String zip) {
		this.zip = zip;
	}
	
	public String getCountry() {
		return country;
	}
	
	public void setCountry(String country) {
		this.country = country;
	}
	
	public String getNotes() {
		return notes;
	}
	
	public void setNotes(String notes) {
		this.notes = notes;
	}
	
	public String getRef() {
		return ref;
	}
	
	public void setRef(String ref) {
		this.ref = ref;
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getOwner() {
		return owner;
	}
	
	public void setOwner(String owner) {
		this.owner = owner;
	}
	
	public String getCreated() {
		return created;
	}
	
	public void setCreated(String created) {
		this.created = created;
	}
	
	public String getUpdated() {
		return updated;
	}
	
	public void setUpdated(String updated) {
		this.updated = updated;
	}
}
