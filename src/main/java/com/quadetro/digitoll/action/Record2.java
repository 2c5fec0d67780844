package com.quadetro.digitoll.action;

import java.io.Serializable;

/**
 * A record of RecordRepository: its id, status, product type, manufacturer,
 * status codes and its mv code and date.
 */
public class Record2 implements Serializable {

	private static final long serialVersionUID = 9046366297214276002L;

	private String id;
	private String status;
	private String productType;
	private String manufacturer;
	private String statusCode;
	private String maStatusCode;
	private String mvCode;
	private String mvDate;

	public Record2(String id, String status, String productType, String manufacturer, String statusCode,
			String maStatusCode, String mvCode, String mvDate) {
		this.id = id;
		this.status = status;
		this.productType = productType;
		this.manufacturer = manufacturer;
		this.statusCode = statusCode;
		this.maStatusCode = maStatusCode;
		this.mvCode = mvCode;
		this.mvDate = mvDate;
	}
}
