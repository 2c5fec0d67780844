package com.quadetro.netflow.dao2;

/**
 * A row (index, label, value) of the device reports that the handlers put on the request.
 */
public class DeviceRecord extends IndexedKeyValue {
	private static final long serialVersionUID = 9046366297214210007L;

	public DeviceRecord(int index, String key, String value) {
		super(index, key, value);
	}
}
