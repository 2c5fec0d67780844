package com.quadetro.database;

import java.util.Hashtable;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.core.Marker;
import com.quadetro.digitoll.record.CompoundRecord;
import com.quadetro.netflow.device.DeviceRecord;
import com.quadetro.netflow.device.NetflowEvent;

public class JsonElement {

	public int slot;

	public int order;

	public long timestamp;

	public String sessionKey;

	public String title;

	public String remark;

	public byte kind;

	public String hostName;

	public String detailA;

	public String detailB;

	public String type;

	public Object payload;

	public byte level;

	public String unit;

	public String note;

	public double scale;

	public String[] values;

	public String format;

	public String footer;

	public boolean written;

	public String prefix;

	public String suffix;

	public Hashtable<String, JsonElement> children;

	public static final String[] columnNames;

	private static final String[] strings;

	private static Logger log;

	public JsonElement() {
		this.values = new String[] { "", "", "", "" };
		this.written = false;
		this.slot = -1;
		this.order = -1;
		this.timestamp = 0;
		this.sessionKey = null;
		this.title = null;
		this.remark = "";
		this.kind = -1;
		this.hostName = null;
		this.detailA = null;
		this.detailB = null;
		this.type = null;
		this.payload = null;
		this.level = 12;
		this.unit = strings[37];
		this.note = null;
		this.scale = 0;
		this.format = strings[61];
		this.footer = strings[69];
		this.prefix = "";
		this.suffix = "";
		this.children = null;
	}

	public JsonElement(int slot, int order, long timestamp, String sessionKey, String title, byte kind,
			String hostName, String detailA, String detailB, String targetType, Object target, String note,
			double scale) {
		this.values = new String[] { "", "", "", "" };
		this.written = false;
		this.slot = slot;
		this.order = order;
		this.timestamp = timestamp;
		this.sessionKey = sessionKey;
		this.title = null;
		this.remark = "";
		this.kind = kind;
		this.hostName = hostName;
		this.detailA = detailA;
		this.detailB = detailB;
		this.type = targetType;
		this.payload = target;
		this.level = 10;
		this.unit = note;
		this.note = null;
		this.scale = scale;
		this.children = new Hashtable<String, JsonElement>();
	}

	public JsonElement(int slot, int order, long timestamp, String sessionKey, String title, byte kind,
			String hostName, String detailA, String detailB, String targetType, Object target, byte level, String unit,
			double scale) {
		this.values = new String[] { "", "", "", "" };
		this.written = false;
		this.slot = slot;
		this.order = order;
		this.timestamp = timestamp;
		this.sessionKey = sessionKey;
		this.title = title;
		this.remark = "";
		this.kind = kind;
		this.hostName = hostName;
		this.detailA = detailA;
		this.detailB = detailB;
		this.type = targetType;
		this.payload = target;
		this.level = level;
		this.unit = unit;
		this.note = null;
		this.scale = scale;
		this.children = new Hashtable<String, JsonElement>();
	}

	public String getTag() {
		return "";
	}

	public void setJasonData(ServletRequest request, StringBuffer buffer, Hashtable<String, double[]> scaleTable,
			double factor, double size, String indent) {
		// a null marker array cuts parts of the output short
		final Marker[] markers = Conf.getMarkers();
		if (this.slot < 0) {
			buffer.append(strings[13]);
		}
		if (this.children.size() <= 0) {
			this.level = 10;
		}
		buffer.append("");
		String key = new StringBuilder(String.valueOf(indent))
				.append(String.valueOf(String.valueOf(indent.equals("") ? "" : "")))
				.append(String.valueOf(this.slot)).toString();
		buffer.append(new StringBuilder(String.valueOf("")).append(strings[16]).append(this.slot).toString());
		buffer.append(new StringBuilder(String.valueOf("")).append(strings[62]).append(this.order).toString());
		buffer.append(new StringBuilder(String.valueOf("")).append(strings[14]).append(key)
				.append(String.valueOf("")).toString());
		buffer.append(
				new StringBuilder(String.valueOf("")).append(strings[31]).append(this.note).append("")
						.toString());
		buffer.append(new StringBuilder(String.valueOf("")).append(strings[65]).append(this.remark)
				.append("").toString());
		buffer.append(new StringBuilder(String.valueOf("")).append(strings[38]).append(this.kind).toString());
		buffer.append(
				new StringBuilder(String.valueOf("")).append(strings[21]).append(this.type).append("")
						.toString());
		buffer.append(new StringBuilder(String.valueOf("")).append(strings[4]).append(this.level).toString());
		buffer.append(
				new StringBuilder(String.valueOf("")).append(strings[6]).append(this.unit).append("")
						.toString());
		buffer.append(new StringBuilder(String.valueOf("")).append(strings[39]).append(this.sessionKey)
				.append("").toString());
		content: {
			if (this.type.equals(strings[50])) {
				final NetflowEvent nfe = (NetflowEvent) this.payload;
				buffer.append(
						new StringBuilder(String.valueOf("")).append(strings[53]).append(nfe.getSourceName())
								.append("").toString());
				buffer.append(
						new StringBuilder(String.valueOf("")).append(strings[66]).append(nfe.getDestName())
								.append("").toString());
				buffer.append(
						new StringBuilder(String.valueOf("")).append(strings[59]).append(nfe.getProtocol())
								.append("").toString());
				buffer.append(strings[5]);
				buffer.append(strings[11]);
				if (markers != null) {
					break content;
				}
			}
			if (this.type.endsWith(strings[2])) {
				final DeviceRecord dr = (DeviceRecord) this.payload;
				buffer.append(
						new StringBuilder(String.valueOf("")).append(strings[7]).append(dr.getName())
								.append("").toString());
				buffer.append(
						new StringBuilder(String.valueOf("")).append(strings[0]).append(dr.getModel())
								.append("").toString());
				buffer.append(
						new StringBuilder(String.valueOf("")).append(strings[1]).append(dr.getSerialNumber())
								.append("").toString());
				buffer.append(
						new StringBuilder(String.valueOf("")).append(strings[15]).append(dr.getAsset())
								.append("").toString());
				buffer.append(
						new StringBuilder(String.valueOf("")).append(strings[68]).append(dr.getHostName())
								.append("").toString());
				buffer.append(
						new StringBuilder(String.valueOf("")).append(strings[47]).append(dr.getIpAddress())
								.append("").toString());
				buffer.append(
						new StringBuilder(String.valueOf("")).append(strings[40]).append(dr.getFirmware())
								.append("").toString());
				buffer.append(
						new StringBuilder(String.valueOf("")).append(strings[58]).append(dr.getNetwork())
								.append("").toString());
				buffer.append(
						new StringBuilder(String.valueOf("")).append(strings[57]).append(dr.getMacAddress()).toString());
				buffer.append(new StringBuilder(String.valueOf(strings[25])).append(dr.getRemark()).toString());
				buffer.append(strings[8]);
				if (markers != null) {
					break content;
				}
			}
			if (this.type.endsWith(strings[27]) || this.type.endsWith(strings[51])
					|| this.type.endsWith(strings[23])) {
				buffer.append(new StringBuilder(String.valueOf("")).append(strings[7]).append(this.title)
						.append("").toString());
				buffer.append(
						new StringBuilder(String.valueOf("")).append(strings[68]).append(this.hostName)
								.append("").toString());
				buffer.append(
						new StringBuilder(String.valueOf("")).append(strings[47]).append(this.detailA)
								.append("").toString());
				buffer.append(
						new StringBuilder(String.valueOf("")).append(strings[43]).append(this.detailB)
								.append("").toString());
				buffer.append(strings[8]);
				if (markers != null) {
					break content;
				}
			}
			if (this.type.indexOf(strings[48]) >= 0) {
				final Hashtable<String, CompoundRecord> compounds = (Hashtable<String, CompoundRecord>) request
						.getAttribute(strings[67]);
				CompoundRecord cr = null;
				if (compounds != null) {
					cr = compounds.get(this.sessionKey);
				}
				buffer.append(strings[64]);
				buffer.append(
						new StringBuilder(String.valueOf("")).append(strings[68]).append(this.hostName)
								.append("").toString());
				buffer.append(strings[35]);
				if (cr != null) {
					buffer.append(new StringBuilder(String.valueOf("")).append(strings[43]).append(cr.getLabel())
							.append("").append(cr.getKind()).append(strings[29]).append(cr.getNote())
							.append("").toString());
					if (markers == null) {
						buffer.append(strings[44]);
					}
				} else {
					buffer.append(strings[44]);
				}
				buffer.append(strings[8]);
				if (markers != null) {
					break content;
				}
			}
			if (this.type.equals(strings[54])) {
				final Hashtable<String, String> labels = (Hashtable<String, String>) request
						.getAttribute(strings[17]);
				String label = "";
				if (labels != null) {
					label = labels.get(this.sessionKey);
				}
				buffer.append(strings[32]);
				buffer.append(
						new StringBuilder(String.valueOf("")).append(strings[68]).append(this.hostName)
								.append("").toString());
				buffer.append(strings[55]);
				buffer.append(
						new StringBuilder(String.valueOf("")).append(strings[43]).append(label)
								.append("").toString());
				buffer.append(strings[8]);
				if (markers != null) {
					break content;
				}
			}
			if (this.type.endsWith(strings[52])) {
				buffer.append(
						new StringBuilder(String.valueOf("")).append(strings[7]).append(this.title)
								.append("").toString());
				buffer.append(
						new StringBuilder(String.valueOf("")).append(strings[68]).append(this.hostName)
								.append("").toString());
				buffer.append(
						new StringBuilder(String.valueOf("")).append(strings[47]).append(this.detailA)
								.append("").toString());
				buffer.append(
						new StringBuilder(String.valueOf("")).append(strings[43]).append(this.detailB)
								.append("").toString());
				buffer.append(
						new StringBuilder(String.valueOf("")).append(strings[22]).append(this.timestamp)
								.append("").toString());
				buffer.append(
						new StringBuilder(String.valueOf("")).append(strings[10]).append(this.format)
								.append("").toString());
				buffer.append(
						new StringBuilder(String.valueOf("")).append(strings[30]).append(this.footer)
								.append("").toString());
				buffer.append(
						new StringBuilder(String.valueOf("")).append(strings[41]).append(this.prefix)
								.append("").toString());
				buffer.append(
						new StringBuilder(String.valueOf("")).append(strings[45]).append(this.suffix)
								.append("").toString());
				if (markers != null) {
					break content;
				}
			}
			buffer.append(strings[32]);
			buffer.append(
					new StringBuilder(String.valueOf("")).append(strings[68]).append(this.hostName)
							.append("").toString());
			buffer.append(strings[55]);
			buffer.append(strings[44]);
			buffer.append(strings[8]);
		}
		buffer.append(new StringBuilder(String.valueOf("")).append(strings[42]).append(this.order).toString());
		buffer.append(strings[36]);
		buffer.append(strings[3]);
		buffer.append(new StringBuilder(String.valueOf("")).append(strings[60])
				.append(String.format(strings[56], this.scale)).toString());
		if (this.values != null && this.values.length > 0) {
			buffer.append(strings[19]);
			for (int i = 0; i < this.values.length; ++i) {
				if (markers == null) {
					buffer.append("");
					buffer.append("");
					return;
				}
				buffer.append(new StringBuilder(String.valueOf(i == 0 ? "" : "")).append("")
						.append(this.values[i]).append("").toString());
				if (markers == null) {
					break;
				}
			}
			buffer.append("");
		}
		if (this.children.size() > 0) {
			this.written = false;
			buffer.append(strings[24]);
			buffer.append(strings[34]);
			this.children.forEach((k, ele) -> {
				if (this.written) {
					buffer.append("");
				}
				ele.setJasonData(request, buffer, scaleTable, factor, size, key);
				this.written = true;
				return;
			});
			buffer.append(strings[63]);
			if (markers != null) {
				buffer.append("");
				return;
			}
		}
		buffer.append(new StringBuilder(String.valueOf(strings[26]))
				.append(String.format(strings[49], this.scale)).toString());
		buffer.append("");
	}

	// decodes the packed string table, which is stored in two parts
	static {
		final String[] decoded = new String[70];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u000f';
		int offset = -1;
		int key = 67;
		boolean secondPart = false;
		while (true) {
			offset++;
			decoded[count++] = decodeString(key, toWideChars(packed.substring(offset, offset + partLength)));
			if ((offset += partLength) < packedLength) {
				partLength = packed.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			packed = "";
			packedLength = "".length();
			partLength = '\t';
			offset = -1;
			key = 73;
		}
		strings = decoded;
		log = LogManager.getLogger(JsonElement.class.getName());
		columnNames = new String[] { strings[12], strings[9], strings[20], strings[33], strings[18],
				strings[46], strings[28] };
	}

	private static char[] toWideChars(final String source) {
		final char[] old = source.toCharArray();
		if (old.length < 2) {
			old[0] ^= 0x62;
		}
		return old;
	}

	private static String decodeString(final int key, final char[] seg) {
		for (int pos = 0; pos < seg.length; ++pos) {
			int mask;
			switch (pos % 7) {
			case 0: {
				mask = 73;
				break;
			}
			case 1: {
				mask = 110;
				break;
			}
			case 2: {
				mask = 78;
				break;
			}
			case 3: {
				mask = 25;
				break;
			}
			case 4: {
				mask = 41;
				break;
			}
			case 5: {
				mask = 27;
				break;
			}
			default: {
				mask = 98;
				break;
			}
			}
			seg[pos] = (char) (seg[pos] ^ (key ^ mask));
		}
		return new String(seg).intern();
	}
}
