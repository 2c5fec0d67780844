package com.quadetro.digitoll.dao;

import java.io.Serializable;

/**
 * One line of a bill or fee listing, split into its text parts (headline,
 * subtitle, caption, summary line, signature, header, prefix, body, suffix,
 * footer) and its width and height codes.
 */
public class TextSplitter implements Serializable {

	private static final long serialVersionUID = 9046366297214277005L;

	private String headline = "";
	private String subtitle = "";
	private String caption = "";
	private String summaryLine = "";
	private String signature = "";
	private String header = "";
	private String prefix = "";
	private String body = "";
	private String suffix = "";
	private String footer = "";
	private int width;
	private int height;

	public TextSplitter() {
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setSummaryLine(String summaryLine) {
		this.summaryLine = summaryLine;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
