package com.quadetro.digitoll.action;

import java.io.Serializable;

/**
 * The details of a toll account as TollDao.findAccount reads them: its id, the
 * three keys it is found by (hex id, bank, account), the name, the pass
 * through flag, the RF number and when it expires.
 */
public class RecordDetail implements Serializable {

	private static final long serialVersionUID = 9046366297214276005L;

	public int id;
	public String hexId;
	public String bank;
	public String account;
	public String name;
	public String passThrough;
	public String rfNumber;
	public String expires;
}
