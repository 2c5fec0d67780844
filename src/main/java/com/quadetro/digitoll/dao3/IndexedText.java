/*
 * Serializable pairing of an int index with a text string; the two-argument constructor sets both
 * through the setters, the no-argument one leaves them zero and null.
 */
package com.quadetro.digitoll.dao3;

import java.io.Serializable;

public class IndexedText implements Serializable {
    private static final long serialVersionUID = 9046366297214273001L;
    private int index;
    private String text;
    
	public IndexedText() {
	}
	
	public IndexedText(int index, String Text) {
		setIndex(index);
		setText(Text);
	}
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
