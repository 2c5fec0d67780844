package com.quadetro.digitoll.dao;

import java.io.Serializable;

/**
 * Header row of a report: its name and label, whether it is checked, the
 * path it leads to, its group, pin and type, its mask and flags, and the size
 * of the group that it heads.
 */
public class Header implements Serializable {

	private static final long serialVersionUID = 9046366297214277006L;

	private String name;
	private String label;
	private byte checked;
	private String path;
	private String group;
	private int pin;
	private byte type;
	private long mask;
	private byte firstFlag;
	private byte secondFlag;
	private int size;

	public Header(String name, String label, byte checked, String path, String group, int pin, byte type,
			long mask, byte firstFlag, byte secondFlag) {
		this.name = name;
		this.label = label;
		this.checked = checked;
		this.path = path;
		this.group = group;
		this.pin = pin;
		this.type = type;
		this.mask = mask;
		this.firstFlag = firstFlag;
		this.secondFlag = secondFlag;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
