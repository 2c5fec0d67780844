/*
 * Serializable pairing of an int number with a label string, set through the setters by the
 * two-argument constructor and left zero and null by the no-argument one.
 */
package com.quadetro.digitoll.dao3;

import java.io.Serializable;

public class NumberedLabel implements Serializable {
    private static final long serialVersionUID = 9046366297214273001L;
    private int number;
    private String label;
    
	public NumberedLabel() {
	}
	
	public NumberedLabel(int number, String label) {
		setNumber(number);
		setLabel(label);
	}
	
	public int getNumber() {
		return number;
	}
	
	public void setNumber(int number) {
		this.number = number;
	}
	
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
    
}
