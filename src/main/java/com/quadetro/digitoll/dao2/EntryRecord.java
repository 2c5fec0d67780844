package com.quadetro.digitoll.dao2;

import java.io.Serializable;

/**
 * Entry read by EntryDao: its type, flag and number, the page, part,
 * outline and authority that it belongs to, and its partials.
 */
public class EntryRecord implements Serializable {

	private static final long serialVersionUID = 9046366297214276103L;

	private int typeId;
	private byte entryFlag;
	private int entryId;
	private int pageId;
	private int partId;
	private int outlineId;
	private int authorityId;
	private String partials;

	public EntryRecord(int typeId, byte entryFlag, int entryId, int pageId, int partId, int outlineId, int authorityId, String partials) {
		this.typeId = typeId;
		this.entryFlag = entryFlag;
		this.entryId = entryId;
		this.pageId = pageId;
		this.partId = partId;
		this.outlineId = outlineId;
		this.authorityId = authorityId;
		this.partials = partials;
	}
}
