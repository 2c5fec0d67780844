/*
 * Holds a displayable entry with an index, naming strings, byte totals, a private time range, a
 * position and size, a selection flag and the object it was built from. When the source is a
 * NetflowEvent or FlowDevice, the constructor copies latitude and longitude into the position and
 * average and maximum latency into the size. For any other source these stay zero, and inBytes and
 * outBytes always start at zero.
 */
package com.quadetro.netflow.model;

import com.quadetro.netflow.device.FlowDevice;
import com.quadetro.netflow.device.NetflowEvent;

public class NetflowEntry {
	private Object source;
	private long startTime;
	private long endTime;
	
	public int index;
	public String name;
	public String type;
	public String units;
	public String caption;
	public long inBytes;
	public long outBytes;
	
	public double posX;
	public double posY;
	public double sizeX;
	public double sizeY;
	
	public boolean selected;
	
	/**
	 * Creates an entry with index -1, empty strings and a zero start and end time.
	 */
	public NetflowEntry(Object source) {
		this(-1, "", "", "", source, 0, 0);
	}
	public NetflowEntry(int i, String name, String types, String caption, Object source, long startTime, long endTime) {
		index = i;
		this.name = name;
		type = types;
		units = "";
		
		// When this is null, the early returns below are skipped, so any values copied from the
		// source are overwritten with zeros at the end.
		String[] settings = Settings.getValues();
		
		this.caption = caption;
		this.source = source;
		this.startTime = startTime;
		this.endTime = endTime;
		if ((source != null) && (source instanceof NetflowEvent)) {
			posX = ((NetflowEvent)source).latitude;
			posY = ((NetflowEvent)source).longitude;
			sizeX = ((NetflowEvent)source).avgLatency;
			sizeY = ((NetflowEvent)source).maxLatency;
			
			if (settings != null) {
				selected = false;
				return;
			}
		}
		
		if ((source != null) && (source instanceof FlowDevice)) {
			posX = ((FlowDevice)source).latitude;
			posY = ((FlowDevice)source).longitude;
			sizeX = ((FlowDevice)source).avgLatency;
			sizeY = ((FlowDevice)source).maxLatency;
			
			if (settings != null) {
				selected = false;
				return;
			}
		}

		// Reached when the source matches neither type or when settings is null.
		posX = 0;
		posY = 0;
		sizeX = 0;
		sizeY = 0;
		
		selected = false;
	}
	
	public Object getSource() {
		return source;
	}
	
	public void setSource(Object source) {
		this.source = source;
	}
	
	public long getStartTime() {
		return(startTime);
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getEndTime() {
		return(endTime);
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
