package com.quadetro.digitoll.dao;

import java.io.Serializable;

/**
 * Entry read by RecordDao5: the place, date and times of the entry, its
 * caller, recipient, account and authorisation, its sequence number and its
 * use mode with the mode's message.
 */
public class RecordEntry implements Serializable {

	private static final long serialVersionUID = 9046366297214277004L;

	private String ball;
	private String room;
	private String date;
	private String timeStart;
	private String timeEnd;
	private String caller;
	private String recipient;
	private String account;
	private String auth;
	private int sequence;
	private int useMode;
	private String useModeMessage;

	public RecordEntry(String ball, String room, String date, String timeStart, String timeEnd, String caller,
			String recipient, String account, String auth, int sequence, int useMode, String useModeMessage) {
		this.ball = ball;
		this.room = room;
		this.date = date;
		this.timeStart = timeStart;
		this.timeEnd = timeEnd;
		this.caller = caller;
		this.recipient = recipient;
		this.account = account;
		this.auth = auth;
		this.sequence = sequence;
		this.useMode = useMode;
		this.useModeMessage = useModeMessage;
	}

	public int getSequence() {
		return sequence;
	}
}
