package com.quadetro.digitoll.action;

import java.io.Serializable;

/**
 * A message template of RecordStore: the owner account and message key that
 * name it, its content format, screen name, message type, content and
 * description.
 */
public class MessageTemplate implements Serializable {

	private static final long serialVersionUID = 9046366297214276001L;

	private String ownerAccountNumber;
	private String messageKey;
	private String contentFormat;
	private String screenName;
	private String messageType;
	private String contentData;
	private String description;

	public MessageTemplate(String ownerAccountNumber, String messageKey, String contentFormat, String screenName,
			String messageType, String contentData, String description) {
		this.ownerAccountNumber = ownerAccountNumber;
		this.messageKey = messageKey;
		this.contentFormat = contentFormat;
		this.screenName = screenName;
		this.messageType = messageType;
		this.contentData = contentData;
		this.description = description;
	}
}
