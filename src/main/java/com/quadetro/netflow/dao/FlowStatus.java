/*
 * Carries a status code with a label, free-text detail and a long timestamp as a serializable
 * bean; values are stored exactly as given, with no check on the code's range or the timestamp's
 * unit.
 */
package com.quadetro.netflow.dao;

import java.io.Serializable;

public class FlowStatus implements Serializable {
	private static final long serialVersionUID = 9046366297214278002L;
	
	private int status;
	private String label;
	private String detail;
	private long timestamp;
	
	/**
	 * Leaves status and timestamp at zero and label and detail null until the setters run.
	 */
	public FlowStatus(  ) {
		super();
	}
	
	public FlowStatus(int status, String label, String detail, long timestamp) {
		super();
		
		setStatus(status);
		setLabel(label);
		setDetail(detail);
		setTimestamp(timestamp);
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
