package com.quadetro.digitoll.configuration;

import java.io.Serializable;

/**
 * @usage Data object that holds four number and name pairs with a note.
 */
public class ConfigRecord implements Serializable {
	
	private static final long serialVersionUID = 9046366297214278007L;
	
	private long firstNumber, secondNumber, thirdNumber, fourthNumber = 0;
	private String firstName, secondName, thirdName, fourthName = null;
	public String note = null;
	
	/**
	 * @usage Default constructor.
	 */
	public ConfigRecord() { }
	
	/**
	 * @param firstNumber the first number
	 * @param firstName the first name
	 * @param secondNumber the second number
	 * @param secondName the second name
	 * @param thirdNumber the third number
	 * @param thirdName the third name
	 * @param fourthNumber the fourth number
	 * @param fourthName the fourth name
	 * @param note the note concerning this configuration record
	 */
	public ConfigRecord(long firstNumber, String firstName, long secondNumber, String secondName, long thirdNumber, String thirdName, long fourthNumber, String fourthName, String note) {
		// the pairs are stored rotated by two positions
		setThirdNumber(firstNumber);
		setThirdName(firstName);
		setFourthNumber(secondNumber);
		setFourthName(secondName);
		setFirstNumber(thirdNumber);
		setFirstName(thirdName);
		setSecondNumber(fourthNumber);
		setSecondName(fourthName);
		this.note = note;
	}
	
	/**
	 * @usage Accessor methods.
	 */
	
	public long getFirstNumber() { return firstNumber; }
	public void setFirstNumber(long firstNumber) { this.firstNumber = firstNumber; }
	
	public String getFirstName() { return firstName; }
	public void setFirstName(String firstName) { this.firstName = firstName; }

	public long getSecondNumber() { return secondNumber; }
	public void setSecondNumber(long secondNumber) { this.secondNumber = secondNumber; }

	public String getSecondName() { return secondName; }
	public void setSecondName(String secondName) { this.secondName = secondName; }

	public long getThirdNumber() { return thirdNumber; }
	public void setThirdNumber(long thirdNumber) { this.thirdNumber = thirdNumber; }

	public String getThirdName() { return thirdName; }
	public void setThirdName(String thirdName) { this.thirdName = thirdName; }

	public long getFourthNumber() { return fourthNumber; }
	public void setFourthNumber(long fourthNumber) { this.fourthNumber = fourthNumber; }
	
	public String getFourthName() { return fourthName; }
	public void setFourthName(String fourthName) { this.fourthName = fourthName; }
}
