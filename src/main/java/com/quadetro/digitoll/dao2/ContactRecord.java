/*
 * Holds one contact row as a serializable bean that implements ContactInfo, so code can pass it
 * through that read-only interface while its owner fills it through setters. Every private field
 * has a setter and a getter. Birth time and deadline also have the text getters the interface
 * requires, which render the stored long as decimal digits. The public label field sits outside
 * the interface and has no accessors.
 */
package com.quadetro.digitoll.dao2;

import java.io.Serializable;

public class ContactRecord implements Serializable, ContactInfo {
	/**
	 * Declared explicitly so a compatible change to the class does not alter the serialized form's
	 * version check.
	 */
	private static final long serialVersionUID = 9046366297214276009L;
	
	private int id;
	private int sequence;
	private long createTime;
	private long updateTime;
	private String code;
	private String name;
	private short flag;
	private String address;
	private short grade;
	private String phone;
	private int score;
	private int rank;
	private String email;
	private byte gender;
	private long birthTime;
	private byte type;
	private long deadline;
	private int level;
	private String remark;
	private byte category;
	private String memo;
	private byte priority;
	private String tag;
	/**
	 * Not part of ContactInfo, so code holding the record as that interface cannot read it; with
	 * no accessor pair, bean-style tools also skip it.
	 */
	public String label; // Label
	
	/**
	 * Leaves numbers at zero and every string, including label, at null.
	 */
	public ContactRecord() {
	}
	
	/**
	 * Arguments follow field order, and each goes through its setter except label, which has none
	 * and is assigned directly.
	 */
	public ContactRecord(int id, int sequence, long createTime,
			long updateTime, String code, String name, short flag,
			String address, short grade, String phone, int score, int rank,
			String email, byte gender, long birthTime, byte type,
			long deadline, int level, String remark, byte category,
			String memo, byte priority, String tag, String label) {
		this.setId(id);
		this.setSequence(sequence);
		this.setCreateTime(createTime);
		this.setUpdateTime(updateTime);
		this.setCode(code);
		this.setName(name);
		this.setFlag(flag);
		this.setAddress(address);
		this.setGrade(grade);
		this.setPhone(phone);
		this.setScore(score);
		this.setRank(rank);
		this.setEmail(email);
		this.setGender(gender);
		this.setBirthTime(birthTime);
		this.setType(type);
		this.setDeadline(deadline);
		this.setLevel(level);
		this.setRemark(remark);
		this.setCategory(category);
		this.setMemo(memo);
		this.setPriority(priority);
		this.setTag(tag);
		this.label = label;
	}
	
	@Override
	public int getId() {
		return this.id;
	}
	
	/**
	 * Returns the same field as getId, which carries the interface contract, so the two always
	 * agree.
	 */
	public int getIdValue() {
		return this.id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	@Override
	public int getSequence() {
		return this.sequence;
	}
	
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	
	@Override
	public long getCreateTime() {
		return this.createTime;
	}
	
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	@Override
	public long getUpdateTime() {
		return this.updateTime;
	}
	
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	
	@Override
	public String getCode() {
		return this.code;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	@Override
	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public short getFlag() {
		return this.flag;
	}
	
	public void setFlag(short flag) {
		this.flag = flag;
	}
	
	@Override
	public String getAddress() {
		return this.address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	@Override
	public short getGrade() {
		return this.grade;
	}
	
	public void setGrade(short grade) {
		this.grade = grade;
	}
	
	@Override
	public String getPhone() {
		return this.phone;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	@Override
	public int getScore() {
		return this.score;
	}
	
	public void setScore(int score) {
		this.score = score;
	}
	
	@Override
	public int getRank() {
		return this.rank;
	}
	
	public void setRank(int rank) {
		this.rank = rank;
	}
	
	@Override
	public String getEmail() {
		return this.email;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	@Override
	public byte getGender() {
		return this.gender;
	}
	
	public void setGender(byte gender) {
		this.gender = gender;
	}
	
	@Override
	public String getBirthTimeText() {
		return this.birthTime+"";
	}
	
	/**
	 * Raw value behind getBirthTimeText, for callers that need the number rather than its text.
	 */
	public long getBirthTime() {
		return this.birthTime;
	}
	
	public void setBirthTime(long birthTime) {
		this.birthTime = birthTime;
	}
	
	@Override
	public byte getType() {
		return this.type;
	}
	
	public void setType(byte type) {
		this.type = type;
	}
	
	@Override
	public String getDeadlineText() {
		return this.deadline+"";
	}
	
	public long getDeadline() {
		return this.deadline;
	}
	
	public void setDeadline(long deadline) {
		this.deadline = deadline;
	}
	
	@Override
	public int getLevel() {
		return this.level;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
	
	@Override
	public String getRemark() {
		return this.remark;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	@Override
	public byte getCategory() {
		return this.category;
	}
	
	public void setCategory(byte category) {
		this.category = category;
	}
	
	@Override
	public String getMemo() {
		return this.memo;
	}
	
	public void setMemo(String memo) {
		this.memo = memo;
	}
	
	@Override
	public byte getPriority() {
		return this.priority;
	}
	
	public void setPriority(byte priority) {
		this.priority = priority;
	}
	
	@Override
	public String getTag() {
		return this.tag;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	
}
