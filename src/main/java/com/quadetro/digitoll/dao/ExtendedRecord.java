/*
 * Holds one wide record as a serializable bean. Most fields are private with a getter and setter
 * each, while title and sequence are public and have no accessor. The full constructor assigns
 * every argument in parameter order and, partway through, reads ConfigEntry.getStrings. Once all
 * fields are set, it passes a label decoded at class load to the static DbException.setSharedKey
 * if that read returned null. The no-arg constructor skips this check entirely.
 */
package com.quadetro.digitoll.dao;

import java.io.Serializable;

import com.quadetro.digitoll.db.DbException;

/**
 * Record bean with its field accessors.
 */
public class ExtendedRecord implements Serializable {

	private static final long serialVersionUID = 9046366297214277001L;
	private int branchId;
	private String ownerName;
	private String ownerCode;
	private int statusCode;
	private String statusText;
	/**
	 * The six byte fields from priority to mode each hold -128 to 127; wider values must be cast
	 * by the caller.
	 */
	private byte priority;
	private byte category;
	private byte level;
	private byte kind;
	private byte flag;
	private byte mode;
	private String address;
	private String region;
	/**
	 * A short value from -32768 to 32767.
	 */
	private short count;
	private String phone;
	private String email;
	private String street;
	private String city;
	/**
	 * An int, so leading zeros are lost: Integer.parseInt("02115") stores 2115.
	 */
	private int zipCode;
	private String country;
	private String referenceNo;
	private int amount;
	private byte grade;
	private String remarks;
	/**
	 * Both dates are kept as text; nothing here parses them or checks their format.
	 */
	private String dueDate;
	private String issueDate;
	/**
	 * A public field with no setter; the constructor assigns it directly.
	 */
	public String title;
	private String reason;
	private String decision;
	private String approver;
	private String notice;
	private String comment;
	private String channel;
	private short rank;
	private String memo;
	private String signature;
	private long timestamp;
	/**
	 * A public field with no accessor; it is declared last but comes first in the constructor's
	 * parameters.
	 */
	public int sequence;

	/**
	 * Built once at class load: toKeyChars turns the encoded text into chars, and decodeString
	 * unmasks them with key 34.
	 */
	private static final String label = decodeString(34,toKeyChars(""));

	/**
	 * Leaves numbers at 0 and references null, and never consults ConfigEntry, so only the full
	 * constructor can reach setSharedKey.
	 */
	public ExtendedRecord() {
	}

	/**
	 * Arguments are positional and many neighbours share a type, such as the six bytes from
	 * priority to mode, so a swapped pair still compiles and silently lands in the wrong field.
	 */
	public ExtendedRecord(int sequence, int branchId, String ownerName, String ownerCode, int statusCode, String statusText, byte priority, byte category, byte level, byte kind, byte flag, byte mode, String address, String region, short count, String phone, String email, String street, String city, int zipCode, String country, String referenceNo, int amount, byte grade, String remarks, String dueDate, String issueDate, String title, String reason, String decision, String approver, String notice, String comment, String channel, short rank, String memo, String signature, long timestamp) {
		this.sequence = sequence;
		setBranchId(branchId);
		setOwnerName(ownerName);
		setOwnerCode(ownerCode);
		setStatusCode(statusCode);
		setStatusText(statusText);
		setPriority(priority);
		setCategory(category);
		setLevel(level);
		setKind(kind);
		setFlag(flag);
		setMode(mode);
		setAddress(address);
		setRegion(region);
		setCount(count);
		setPhone(phone);
		setEmail(email);
		// Read here but tested only after every setter has run, so the record is fully populated
		// whatever this returns.
		String[] state = ConfigEntry.getStrings();
		setStreet(street);
		setCity(city);
		setZipCode(zipCode);
		setCountry(country);
		setReferenceNo(referenceNo);
		setAmount(amount);
		setGrade(grade);
		setRemarks(remarks);
		setDueDate(dueDate);
		setIssueDate(issueDate);
		this.title = title;
		setReason(reason);
		setDecision(decision);
		setApprover(approver);
		setNotice(notice);
		setComment(comment);
		setChannel(channel);
		setRank(rank);
		setMemo(memo);
		setSignature(signature);
		setTimestamp(timestamp);

		// A null result hands label to the static DbException.setSharedKey, a call not tied to
		// this instance; a non-null result skips it.
		if (state == null)
		{
			DbException.setSharedKey(label);
		}
	}

	public int getBranchId() {
		return branchId;
	}

	public void setBranchId(int branchId) {
		this.branchId = branchId;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getOwnerCode() {
		return ownerCode;
	}

	public void setOwnerCode(String ownerCode) {
		this.ownerCode = ownerCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public byte getPriority() {
		return priority;
	}

	public void setPriority(byte priority) {
		this.priority = priority;
	}

	public byte getCategory() {
		return category;
	}

	public void setCategory(byte category) {
		this.category = category;
	}

	public byte getLevel() {
		return level;
	}

	public void setLevel(byte level) {
		this.level = level;
	}

	public byte getKind() {
		return kind;
	}

	public void setKind(byte kind) {
		this.kind = kind;
	}

	public byte getFlag() {
		return flag;
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}

	public byte getMode() {
		return mode;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public short getCount() {
		return count;
	}

	/**
	 * Callers holding an int must cast; casting 40000 to short stores -25536.
	 */
	public void setCount(short count) {
		this.count = count;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getZipCode() {
		return zipCode;
	}

	public void setZipCode(int zipCode) {
		this.zipCode = zipCode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getReferenceNo() {
		return referenceNo;
	}

	public void setReferenceNo(String referenceNo) {
		this.referenceNo = referenceNo;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public byte getGrade() {
		return grade;
	}

	/**
	 * Casting 200 to byte stores -56.
	 */
	public void setGrade(byte grade) {
		this.grade = grade;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getDueDate() {
		return dueDate;
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getDecision() {
		return decision;
	}

	public void setDecision(String decision) {
		this.decision = decision;
	}

	public String getApprover() {
		return approver;
	}

	public void setApprover(String approver) {
		this.approver = approver;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public short getRank() {
		return rank;
	}

	/**
	 * Same short range as count; values outside it wrap when cast.
	 */
	public void setRank(short rank) {
		this.rank = rank;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	private static char[] toKeyChars(String str) 
	{
		// toCharArray gives a fresh array, so the input string is not changed by the XOR steps.
		char[] k = str.toCharArray();
		if ( k.length < 2)
		{
			// A one-character input gets an extra XOR with 46 before decodeString applies its
			// mask.
			k[0] = (char)(k[0] ^ 46);
	 
		}
		return  k;
	}

	private static String decodeString(int key,char[] k)
	{
		for (int i = 0, length = k.length; i < length; i++) {
			char ch = k[i];
			int key1 = 0;
			switch (i % 7) {
				case 0:
					key1 = 47;
					break;
				case 1:
					key1 = 108;
					break;
				case 2:
					key1 = 84;
					break;
				case 3:
					key1 = 121;
					break;
				case 4:
					key1 = 55;
					break;
				case 5:
					key1 = 57;
					break;
				default:
					key1 = 46;
			}
			// Each char is XORed with key ^ key1, and key1 cycles through seven values by
			// position; with key 34 at i = 0 the mask is 34 ^ 47 = 13, and the same 13 repeats at
			// i = 7.
			k[i] = (char) (ch ^ (key ^ key1));
		}

		// Interned so the label shares the pooled instance of any equal string.
		return new String(k).intern();
		
		
	}
}
