/*
 * Holds one device entry file record as fifteen public, mutable fields that the constructor fills
 * from its arguments, each into the field of the same name. Nothing checks or copies the values,
 * so callers read and write the fields directly and any string may be null.
 */
package com.quadetro.netflow.device;

import java.io.Serializable;

/**
 * A device entry file record: the uploaded file, its run and its owner.
 */
public class DeviceRecord2 implements Serializable {
	/**
	 * Explicit serialization version: streams written under a different value fail to deserialize
	 * into this class.
	 */
	private static final long serialVersionUID = 9046366297214273002L;

	public long recordId;
	public String shortName;
	public String longName;
	public String ipAddress;
	public String fileName;
	public String delimiter;
	public String runName;
	public String createdDate;
	public long totalFlows;
	public long runId;
	public long userId;
	public String deviceKey;
	public String description;
	public String category;
	public String comment;

	/**
	 * Arguments are positional and many neighbours share a type (three adjacent longs totalFlows,
	 * runId and userId, and runs of Strings), so a swapped pair compiles without error and lands
	 * in the wrong field.
	 */
	public DeviceRecord2(long recordId, String shortName, String longName, String ipAddress,
			String fileName, String delimiter, String runName, String createdDate,
			long totalFlows, long runId, long userId, String deviceKey,
			String description, String category, String comment) {
		this.recordId = recordId;
		this.shortName = shortName;
		this.longName = longName;
		this.ipAddress = ipAddress;
		this.fileName = fileName;
		this.delimiter = delimiter;
		this.runName = runName;
		this.createdDate = createdDate;
		this.totalFlows = totalFlows;
		this.runId = runId;
		this.userId = userId;
		this.deviceKey = deviceKey;
		this.description = description;
		this.category = category;
		this.comment = comment;
	}
}
