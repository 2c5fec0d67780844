package com.quadetro.digitoll.dao2;

import java.io.Serializable;

/**
 * Entry found by EntryDao's search: its number, type, page, entry
 * number and title, with the part, outline and authority it belongs to
 * (number and name of each) and its case number.
 */
public class Record2 implements Serializable {

	private static final long serialVersionUID = 9046366297214276104L;

	private int entryId;
	private byte entryType;
	private int pageId;
	private int entryNumber;
	private String title;
	private int partId;
	private String partName;
	private int outlineId;
	private String outlineName;
	private int authorityId;
	private String authorityName;
	private String caseNumber;

	public Record2(int entryId, byte entryType, int pageId, int entryNumber, String title, int partId, String partName, int outlineId, String outlineName, int authorityId, String authorityName, String caseNumber) {
		this.entryId = entryId;
		this.entryType = entryType;
		this.pageId = pageId;
		this.entryNumber = entryNumber;
		this.title = title;
		this.partId = partId;
		this.partName = partName;
		this.outlineId = outlineId;
		this.outlineName = outlineName;
		this.authorityId = authorityId;
		this.authorityName = authorityName;
		this.caseNumber = caseNumber;
	}
}
