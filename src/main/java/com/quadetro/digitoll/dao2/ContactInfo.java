/*
 * Read-only view of a contact record with no setters declared. Birth time and deadline are exposed
 * only as text, so holders of this type never see the raw numbers.
 */
package com.quadetro.digitoll.dao2;

public interface ContactInfo {
	
	int getId();
	
	int getSequence();
	
	long getCreateTime();
	
	long getUpdateTime();
	
	String getCode();
	
	String getName();
	
	short getFlag();
	
	String getAddress();
	
	short getGrade();
	
	String getPhone();
	
	int getScore();
	
	int getRank();
	
	String getEmail();
	
	byte getGender();
	
	String getBirthTimeText();
	
	byte getType();
	
	String getDeadlineText();
	
	int getLevel();
	
	String getRemark();
	
	byte getCategory();
	
	String getMemo();
	
	byte getPriority();
	
	String getTag();
	
}
