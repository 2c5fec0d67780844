/*
 * Holds one flow record with its FlowAlert rule and FlowRecord6 context, and turns them into
 * display text. The full constructor copies the fields, may clamp the four title and detail
 * strings to 19 characters, derives key and code, maps the score to tier, category and kind, maps
 * the stage to a badge, and then calls refreshTag. The row and label builders read the rule's code
 * as three decimal digits and pick a layout from them. computeWeight and buildLabels look up
 * per-interface FlowRecord2 stats using a name taken from the context. Fixed text comes from a
 * static string table that is filled once when the class loads, and each decision method also
 * checks FlowRecord6.getKeys(): when it returns null, a matched branch returns at once, and when
 * it returns non-null, later checks can overwrite that branch's result.
 */
package com.quadetro.netflow.dao;

import com.quadetro.digitoll.dao6.Message2;
import com.quadetro.netflow.dao2.FlowRecord2;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Flow record with its alert rule, and the display rows built from them.
 */
public class FlowRecord3 implements Serializable {

	private static final long serialVersionUID = 9046366297214278002L;

	public  long   sequence = 0;
	public  String name;
	/**
	 * Passed to Message2.flagsFor by the row and label builders; a result of 4 or 6 picks the
	 * label text put into the heading row, and any other result leaves that text empty.
	 */
	public  int    count;
	public  String source;
	public  String destination;
	public  long   bytes;
	public  int    protocol;
	public  int    port;
	public  String host;
	public  String user;
	public  String account;
	public  String label;
	public  int mode;
	public  String note;
	public  byte flag;
	public  String prefix;
	public  int level;
	public  String key;                     // first 8 characters of the summary followed by the level
	public  String summary;
	public  String title;
	public  String detail;
	public  String comment;
	public  String owner;
	public  String region;
	/**
	 * Supplies interfaceName, which computeWeight and buildLabels use to choose the stats map key;
	 * a null interfaceName makes both calls throw NullPointerException.
	 */
	public  FlowRecord6 context;
	/**
	 * Rule whose code drives refreshTag and all three builders: the hundreds digit is read as the
	 * type, the tens digit as the sub code and the units digit as the sequence; it must be
	 * non-null before any of those calls.
	 */
	public  FlowAlert rules;
	public  String alias;
	public  String shortTitle;
	public  String shortDetail;
	public  String code;                    // first 12 characters of shortTitle and of shortDetail combined
	/**
	 * Copy of the constructor's score argument; the default constructor leaves it at 0.
	 */
	public  int severity;
	public  int tier;                       // 1, 2 or 3 depending on the severity
	public  String category;
	public  String kind;
	public  int weight;

	public  int    rank;
	/**
	 * Picks the badge in the full constructor, and refreshTag puts its decimal value at the front
	 * of the tag.
	 */
	public  byte   stage;
	public  String badge;
	public  String tag;
	public  String extra;
	public  String extraNote;

	/**
	 * decoded string table
	 */
	private static final String[] strings;

	/**
	 * Builds an empty record with new FlowRecord6 and FlowAlert objects, so context and rules are
	 * non-null, and with an empty key; tier, badge, tag and the text fields other than name keep
	 * their Java defaults of 0 or null.
	 */
	public FlowRecord3() {
		this.name = strings[63];
		this.sequence = 0;
		this.name = strings[63];
		this.bytes = 0;
		this.protocol = 0;
		this.context = new FlowRecord6();
		this.rules = new FlowAlert();
		this.key = "";
	}

	public FlowRecord3(long sequence, String name, int count, String source, String destination, long bytes, int protocol, int port,
					   String host, String user, String account, String label, int mode, String note, byte flag, String prefix, int level,
					   String summary, String title, String detail, String comment, FlowRecord6 context, FlowAlert rules,
					   String alias, String shortTitle, String shortDetail, int weight, int score, int rank, byte stage, String extra, String extraNote) {
		// Read once and reused by every branch below: with a null result each matched branch keeps
		// its value and returns or breaks out, while with a non-null result the later branches
		// still run and may overwrite the earlier value.
		boolean hasKeys = FlowRecord6.getKeys() != null;
		this.name = strings[44];
		this.sequence = sequence;
		this.name = name;
		this.count = count;
		this.source = source;
		this.destination = destination;
		this.bytes = bytes;
		this.protocol = protocol;
		this.port = port;
		this.host = host;
		this.user = user;
		this.account = account;
		this.label = label;
		this.mode = mode;
		this.note = note;
		this.flag = flag;
		this.prefix = prefix;
		this.level = level;
		this.summary = summary;
		// A title longer than 19 characters is cut to its first 19 when getKeys() is null, so a
		// 25-character title keeps indexes 0 to 18; with a non-null result the full title is kept.
		// Shorter titles are copied as they are, and a null title throws NullPointerException.
		if (title.length() > 19) {
			this.title = title.substring(0, 19);
			if (hasKeys) {
				this.title = title;
			}
		} else {
			this.title = title;
		}

		// Same 19-character rule as title, applied to detail.
		if (detail.length() > 19) {
			this.detail = detail.substring(0, 19);
			if (hasKeys) {
				this.detail = detail;
			}
		} else {
			this.detail = detail;
		}

		// Spaces are removed before the first 8 characters are taken, so the summary "ab cd efgh
		// ij" becomes "abcdefghij" and, with level 2, gives "abcdefgh2". A summary with fewer than
		// 8 non-space characters makes substring throw StringIndexOutOfBoundsException.
		this.key = summary.replace("", "").replace("", "").replace(" ", "").substring(0, 8) + "" + level;
		this.weight = weight;
		this.comment = comment;
		this.context = context;
		this.rules = rules;
		this.alias = alias;
		// Same 19-character rule as title, applied to shortTitle and, below, to shortDetail.
		if (shortTitle.length() > 19) {
			this.shortTitle = shortTitle.substring(0, 19);
			if (hasKeys) {
				this.shortTitle = shortTitle;
			}
		} else {
			this.shortTitle = shortTitle;
		}

		if (shortDetail.length() > 19) {
			this.shortDetail = shortDetail.substring(0, 19);
			if (hasKeys) {
				this.shortDetail = shortDetail;
			}
		} else {
			this.shortDetail = shortDetail;
		}

		// Both halves come from the unclamped arguments with spaces removed, 12 characters each,
		// so code is 24 characters long; if either argument has fewer than 12 non-space
		// characters, substring throws StringIndexOutOfBoundsException.
		this.code = shortTitle.replace("", "").replace("", "").replace(" ", "").substring(0, 12) + "" + shortDetail.replace("", "").replace("", "").replace(" ", "").substring(0, 12);
		this.severity = score;
		// The tier-1 values set here stay for any score of 1 or less.
		this.tier = 1;
		this.category = strings[24];
		this.kind = strings[51];
		tierCheck:
		{
			// With getKeys() null, a score of 5 stops here at tier 3 and a score of exactly 2
			// reaches the tier-2 branch below; with a non-null result every score above 1 ends up
			// with the tier-2 values.
			if (score > 2) {
				this.tier = 3;
				this.category = strings[87];
				this.kind = strings[33];
				if (!hasKeys) {
					break tierCheck;
				}
			}

			if (score > 1) {
				this.tier = 2;
				this.category = strings[20];
				this.kind = strings[65];
			}
		}

		// The stage ladder sets the badge from the highest threshold met, then refreshTag runs and
		// extra and extraNote are copied on every exit path, so those two fields are always set
		// once the constructor returns.
		this.rank = rank;
		this.stage = stage;
		// With getKeys() null, stage 3 or more takes this badge and returns here; stage 2 takes
		// the next one.
		if (stage >= 3) {
			this.badge = strings[53];
			if (!hasKeys) {
				this.refreshTag();
				this.extra = extra;
				this.extraNote = extraNote;
				return;
			}
		}

		if (stage >= 2) {
			this.badge = strings[99];
			if (!hasKeys) {
				this.refreshTag();
				this.extra = extra;
				this.extraNote = extraNote;
				return;
			}
		}

		// With getKeys() null, stage 1 gets its own badge and stage 0 or a negative stage gets the
		// default badge; with a non-null result every stage that reaches this point gets the
		// default badge.
		if (stage >= 1) {
			this.badge = strings[82];
			if (hasKeys) {
				this.badge = strings[4];
			}
		} else {
			this.badge = strings[4];
		}

		// refreshTag reads rules and stage, which are both assigned above, so it has to run after
		// them.
		this.refreshTag();
		this.extra = extra;
		this.extraNote = extraNote;
	}

	/**
	 * Sets the tag from the stage and the digits of the rule code
	 */
	public void refreshTag() {
		FlowAlert flowAlert = this.rules;
		// For code 1423 the value 1423 % 1000 is 423, so classNo is 4, typeCode is 2 and suffixNo
		// is 3. A negative code gives negative digits, which match no branch.
		int classNo = flowAlert.code % 1000 / 100;
		int typeCode = flowAlert.code % 100 / 10;
		boolean hasKeys = FlowRecord6.getKeys() != null;
		int suffixNo = flowAlert.code % 10;
		// Class 1 picks its tag by the tens digit, while classes 2 to 4 pick theirs by the units
		// digit; with getKeys() null the first match returns, so class 4 with suffix 3 gets
		// strings[71].
		if (classNo == 1) {
			if (typeCode == 1) {
				// stage is a byte, so this concatenates its decimal value: stage 2 puts "2" in
				// front of the table text.
				this.tag = this.stage + strings[17];
				if (!hasKeys) {
					return;
				}
			}

			this.tag = this.stage + strings[77];
			if (!hasKeys) {
				return;
			}
		}

		if (classNo == 2) {
			if (suffixNo == 1) {
				this.tag = this.stage + strings[64];
				if (!hasKeys) {
					return;
				}
			}

			this.tag = this.stage + strings[15];
			if (!hasKeys) {
				return;
			}
		}

		if (classNo == 3) {
			if (suffixNo == 1) {
				this.tag = this.stage + strings[64];
				if (!hasKeys) {
					return;
				}
			}

			this.tag = this.stage + strings[5];
			if (!hasKeys) {
				return;
			}
		}

		if (classNo == 4) {
			if (suffixNo == 1) {
				this.tag = this.stage + strings[64];
				if (!hasKeys) {
					return;
				}
			}

			if (suffixNo == 2) {
				this.tag = this.stage + strings[40];
				if (!hasKeys) {
					return;
				}
			}

			if (suffixNo == 3) {
				this.tag = this.stage + strings[71];
				if (!hasKeys) {
					return;
				}
			}

			this.tag = this.stage + strings[22];
			if (!hasKeys) {
				return;
			}
		}

		// Reached by codes whose hundreds digit is 0 or 5 to 9 and, when getKeys() is non-null, by
		// every code, so this default tag is the result in those cases.
		this.tag = this.stage + strings[103];
	}

	/**
	 * Build the primary content rows corresponding to the alert type
	 * @return the primary content lines array, or null if the rule code has no layout
	 */
	public String[] buildPrimaryRows() {
		boolean hasKeys = FlowRecord6.getKeys() != null;
		FlowAlert flowAlert = this.rules;
		int fullCode = flowAlert.code % 1000;
		int typeCode = flowAlert.code % 1000 / 100;
		int subCode = flowAlert.code % 100 / 10;
		int seqCode = flowAlert.code % 10;
		// Seven rows, but each layout fills only some of them, so callers must expect null
		// entries; for example, type 1 leaves rows 3 to 5 null.
		String[] resultLines = new String[7];
		String flowLabel = "";
		labelCheck:
		{
			// A flagsFor result of 4 or 6 picks the label text that goes into row 0, and any other
			// result keeps it empty; with getKeys() non-null the second call still runs.
			if (Message2.flagsFor(this.count) == 4) {
				flowLabel = strings[85];
				if (!hasKeys) {
					break labelCheck;
				}
			}

			if (Message2.flagsFor(this.count) == 6) {
				flowLabel = strings[19];
			}
		}

		// Types 1 to 3 use the hundreds digit alone, type 4 splits further on tens digits 2 to 6,
		// and any other combination returns null, as codes 410 and 700 do.
		if (typeCode == 1) {
			resultLines[0] = strings[28] + flowLabel + strings[93];
			resultLines[1] = flowAlert.name + "" + flowAlert.target;
			// The host and name suffixes are added only when the field is non-null and non-empty;
			// a null name or target is concatenated as the text "null".
			resultLines[2] = flowAlert.name + (flowAlert.dstHost != null && !flowAlert.dstHost.equals("") ? strings[25] + flowAlert.dstHost + "" : "") + strings[42] + flowAlert.target + (flowAlert.destName != null && !flowAlert.destName.equals("") ? strings[25] + flowAlert.destName + "" : "");
			resultLines[6] = strings[54] + flowAlert.name + strings[48] + flowAlert.target + "";
			return resultLines;
		} else if (typeCode == 2) {
			// Rows 1 and 5 both hold the rule name, and rows 2 to 4 copy fields directly, so they
			// may be null.
			resultLines[0] = strings[75] + flowLabel;
			resultLines[1] = flowAlert.name;
			resultLines[2] = flowAlert.srcHost;
			resultLines[3] = flowAlert.dstHost;
			resultLines[4] = flowAlert.path;
			resultLines[5] = flowAlert.name;
			resultLines[6] = strings[54] + flowAlert.name + "";
			return resultLines;
		} else if (typeCode == 3) {
			resultLines[0] = strings[72] + flowLabel;
			resultLines[1] = flowAlert.target;
			resultLines[2] = flowAlert.sourceName;
			resultLines[3] = flowAlert.destName;
			resultLines[4] = flowAlert.version;
			resultLines[5] = flowAlert.target;
			resultLines[6] = strings[95] + flowAlert.target + "";
			return resultLines;
		} else if (typeCode == 4) {
			if (subCode == 2) {
				resultLines[0] = strings[14];
				resultLines[1] = flowAlert.zone + "" + flowAlert.vendor;
				resultLines[2] = flowAlert.zone + "" + flowAlert.vendor;
				resultLines[6] = strings[73] + flowAlert.zone + strings[102] + flowAlert.vendor + "";
				return resultLines;
			} else if (subCode == 3) {
				resultLines[0] = strings[59];
				resultLines[1] = flowAlert.agent + "" + flowAlert.vendor;
				resultLines[2] = flowAlert.agent + "" + flowAlert.vendor;
				resultLines[6] = strings[26] + flowAlert.agent + strings[102] + flowAlert.vendor + "";
				return resultLines;
			} else if (subCode == 4) {
				resultLines[0] = strings[84];
				resultLines[1] = flowAlert.flowType;
				resultLines[2] = flowAlert.flowType;
				resultLines[6] = strings[76] + flowAlert.flowType + "";
				return resultLines;
			} else if (subCode == 5) {
				resultLines[0] = strings[10];
				resultLines[1] = flowAlert.device + "" + flowAlert.vendor;
				resultLines[2] = flowAlert.device + "" + flowAlert.vendor;
				resultLines[6] = strings[80] + flowAlert.device + strings[102] + flowAlert.vendor + "";
				return resultLines;
			} else if (subCode == 6) {
				resultLines[0] = strings[46];
				resultLines[1] = flowAlert.vendor;
				resultLines[2] = flowAlert.vendor;
				resultLines[6] = strings[16] + flowAlert.vendor + "";
				return resultLines;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Build the secondary content rows for the rule code
	 * @return the array of lines, or null if the rule code has no layout
	 */
	public String[] buildSecondaryRows() {
		FlowAlert flowAlert = this.rules;
		int fullCode = flowAlert.code % 1000;
		boolean hasKeys = FlowRecord6.getKeys() != null;
		int typeCode = flowAlert.code % 1000 / 100;
		int subCode = flowAlert.code % 100 / 10;
		int seqCode = flowAlert.code % 10;
		String[] resultLines = new String[7];
		String flowLabel = "";
		labelCheck:
		{
			// Same flagsFor choice as in buildPrimaryRows, but with different label texts.
			if (Message2.flagsFor(this.count) == 4) {
				flowLabel = strings[92];
				if (!hasKeys) {
					break labelCheck;
				}
			}

			if (Message2.flagsFor(this.count) == 6) {
				flowLabel = strings[62];
			}
		}

		// The mapping is the reverse of buildPrimaryRows: types 1 to 3 choose the zone, agent,
		// flow type, device or vendor layouts by the tens digit, while type 4 with a tens digit
		// from 2 to 6 chooses the name and target layouts by the units digit. Code 421 leads to
		// the name/target layout, and code 123 leads to the zone/vendor layout.
		if (typeCode != 1 && typeCode != 2 && typeCode != 3) {
			if (typeCode == 4 && (subCode == 2 || subCode == 3 || subCode == 4 || subCode == 5 || subCode == 6)) {
				// Only units digits 1 to 3 have a layout, so code 424 returns null.
				if (seqCode == 1) {
					resultLines[0] = strings[96] + flowLabel + strings[32];
					resultLines[1] = flowAlert.name + "" + flowAlert.target;
					resultLines[2] = flowAlert.name + (flowAlert.dstHost != null && !flowAlert.dstHost.equals("") ? strings[2] + flowAlert.dstHost + "" : "") + strings[81] + flowAlert.target + (flowAlert.destName != null && !flowAlert.destName.equals("") ? strings[25] + flowAlert.destName + "" : "");
					resultLines[6] = strings[55] + flowAlert.name + strings[47] + flowAlert.target + "";
					return resultLines;
				} else if (seqCode == 2) {
					resultLines[0] = strings[30] + flowLabel;
					resultLines[1] = flowAlert.name;
					resultLines[2] = flowAlert.srcHost;
					resultLines[3] = flowAlert.dstHost;
					resultLines[4] = flowAlert.path;
					resultLines[5] = flowAlert.name;
					resultLines[6] = strings[54] + flowAlert.name + "";
					return resultLines;
				} else if (seqCode == 3) {
					resultLines[0] = strings[21] + flowLabel;
					resultLines[1] = flowAlert.target;
					resultLines[2] = flowAlert.sourceName;
					resultLines[3] = flowAlert.destName;
					resultLines[4] = flowAlert.version;
					resultLines[5] = flowAlert.target;
					resultLines[6] = strings[68] + flowAlert.target + "";
					return resultLines;
				} else {
					return null;
				}
			} else {
				return null;
			}
		} else {
			// A type 1 to 3 code whose tens digit is outside 2 to 6 returns null; code 111 is one
			// example.
			if (subCode == 2) {
				resultLines[0] = strings[1];
				resultLines[1] = flowAlert.zone + "" + flowAlert.vendor;
				resultLines[2] = flowAlert.zone + "" + flowAlert.vendor;
				resultLines[6] = strings[18] + flowAlert.zone + strings[41] + flowAlert.vendor + "";
				return resultLines;
			} else if (subCode == 3) {
				resultLines[0] = strings[61];
				resultLines[1] = flowAlert.agent + "" + flowAlert.vendor;
				resultLines[2] = flowAlert.agent + "" + flowAlert.vendor;
				resultLines[6] = strings[9] + flowAlert.agent + strings[102] + flowAlert.vendor + "";
				return resultLines;
			} else if (subCode == 4) {
				resultLines[0] = strings[69];
				resultLines[1] = flowAlert.flowType;
				resultLines[2] = flowAlert.flowType;
				resultLines[6] = strings[60] + flowAlert.flowType + "";
				return resultLines;
			} else if (subCode == 5) {
				resultLines[0] = strings[98];
				resultLines[1] = flowAlert.device + "" + flowAlert.vendor;
				resultLines[2] = flowAlert.device + "" + flowAlert.vendor;
				resultLines[6] = strings[94] + flowAlert.device + strings[102] + flowAlert.vendor + "";
				return resultLines;
			} else if (subCode == 6) {
				resultLines[0] = strings[37];
				resultLines[1] = flowAlert.vendor;
				resultLines[2] = flowAlert.vendor;
				resultLines[6] = strings[43] + flowAlert.vendor + "";
				return resultLines;
			} else {
				return null;
			}
		}
	}

	/**
	 * Pick the rule's amount or elapsed time, depending on the stats type of the interface
	 * @return weight value, 0 if the interface has no stats
	 */
	public double computeWeight(HashMap<String, FlowRecord2> deviceStats) {
		boolean hasKeys = FlowRecord6.getKeys() != null;
		// One interface name is mapped to a different map key, and every other name is used as it
		// is.
		String flowKey = this.context.interfaceName.equals(strings[83]) ? strings[38] : this.context.interfaceName;
		double weight = 0.0;
		// An interface with no entry in the map returns 0.0.
		FlowRecord2 stats = deviceStats.get(flowKey);
		if (stats != null) {
			// A stats type code of 0 picks the rule's amount and returns when getKeys() is null;
			// any other type code, and type 0 with a non-null result, ends with elapsedMs.
			if (stats.getTypeCode() == 0) {
				weight = this.rules.amount;
				if (!hasKeys) {
					return weight;
				}
			}

			weight = this.rules.elapsedMs;
		}

		return weight;
	}

	/**
	 * Build label data
	 * @return the array of labels
	 */
	public String[] buildLabels(HashMap<String, FlowRecord2> deviceStats) {
		boolean hasKeys = FlowRecord6.getKeys() != null;
		// Starts with four empty strings, so rows that a layout leaves unset come back empty
		// rather than null.
		String[] outputLines = new String[]{"", "", "", ""};
		String flowLabel = "";
		labelCheck:
		{
			if (Message2.flagsFor(this.count) == 4) {
				flowLabel = strings[85];
				if (!hasKeys) {
					break labelCheck;
				}
			}

			if (Message2.flagsFor(this.count) == 6) {
				flowLabel = strings[19];
			}
		}

		FlowAlert flowAlert = this.rules;
		// flowLabel is replaced here by the interface name, or by a fixed name when the interface
		// matches strings[66]; statsKey then starts as that same name.
		flowLabel = this.context.interfaceName.equals(strings[66]) ? strings[56] : this.context.interfaceName;
		String statsKey = flowLabel;
		keyCheck:
		{
			// Two display names are remapped to other stats keys; with getKeys() null the first
			// match breaks out, and otherwise both checks run.
			if (flowLabel.equals(strings[56])) {
				statsKey = strings[100];
				if (!hasKeys) {
					break keyCheck;
				}
			}

			if (flowLabel.equals(strings[39])) {
				statsKey = strings[101];
			}
		}

		int typeCode = flowAlert.code % 1000 / 100;
		int subCode = flowAlert.code % 100 / 10;
		int seqCode = flowAlert.code % 10;
		String flowDisplay;
		if (typeCode == 1) {
			// For most interfaces row 0 is built from the stats under statsKey and the rule's
			// elapsedMs; for the two names tested here it uses the stats under flowLabel and the
			// rule's amount instead. A missing map entry is passed to FlowRecord2 as null.
			if (!flowLabel.equals(strings[56]) && !flowLabel.equals(strings[58])) {
				flowDisplay = FlowRecord2.scaleForDisplay(deviceStats.get(statsKey), flowAlert.elapsedMs) + strings[49] + FlowRecord2.formatFlow(deviceStats.get(statsKey), flowAlert.elapsedMs);
			} else {
				flowDisplay = FlowRecord2.scaleForDisplay(deviceStats.get(flowLabel), flowAlert.amount) + strings[11] + FlowRecord2.formatFlow(deviceStats.get(flowLabel), flowAlert.amount) + strings[57];
			}

			outputLines[0] = flowDisplay;
			outputLines[1] = flowAlert.name + strings[27] + flowAlert.target;
			// With getKeys() null the first matching tens digit returns; tens digits outside 1 to
			// 6 fall through to the shared retries and bytes row after the chain.
			if (subCode == 1) {
				outputLines[2] = strings[35] + flowAlert.cycles;
				outputLines[3] = "";
				if (!hasKeys) {
					return outputLines;
				}
			}

			if (subCode == 2) {
				outputLines[2] = strings[36] + flowAlert.retries;
				outputLines[3] = strings[52] + flowAlert.bytes;
				if (!hasKeys) {
					return outputLines;
				}
			}

			if (subCode == 3) {
				outputLines[2] = strings[90] + flowAlert.retries;
				outputLines[3] = strings[70] + flowAlert.bytes;
				if (!hasKeys) {
					return outputLines;
				}
			}

			if (subCode == 4) {
				outputLines[2] = strings[6] + flowAlert.gap;
				outputLines[3] = strings[90] + flowAlert.retries + strings[34] + flowAlert.bytes;
				if (!hasKeys) {
					return outputLines;
				}
			}

			if (subCode == 5) {
				outputLines[2] = strings[29] + flowAlert.errors;
				outputLines[3] = strings[90] + flowAlert.retries + strings[23] + flowAlert.bytes;
				if (!hasKeys) {
					return outputLines;
				}
			}

			if (subCode == 6) {
				outputLines[2] = strings[31] + flowAlert.port;
				outputLines[3] = strings[90] + flowAlert.retries + strings[23] + flowAlert.bytes;
				if (!hasKeys) {
					return outputLines;
				}
			}

			outputLines[2] = strings[90] + flowAlert.retries + strings[23] + flowAlert.bytes;
			outputLines[3] = "";
			if (!hasKeys) {
				return outputLines;
			}
		}

		if (typeCode == 2) {
			if (!flowLabel.equals(strings[56]) && !flowLabel.equals(strings[58])) {
				flowDisplay = FlowRecord2.scaleForDisplay(deviceStats.get(statsKey), flowAlert.elapsedMs) + strings[49] + FlowRecord2.formatFlow(deviceStats.get(statsKey), flowAlert.elapsedMs);
			} else {
				flowDisplay = FlowRecord2.scaleForDisplay(deviceStats.get(flowLabel), flowAlert.amount) + strings[49] + FlowRecord2.formatFlow(deviceStats.get(flowLabel), flowAlert.amount) + strings[8];
			}

			outputLines[0] = flowDisplay;
			outputLines[1] = flowAlert.name + strings[86];
			if (subCode == 2) {
				outputLines[2] = strings[90] + flowAlert.retries;
				// The target is added only when there is exactly one hit and the target is
				// non-empty: hits 1 shows the count followed by the target, while hits 2 shows the
				// count alone.
				outputLines[3] = strings[74] + flowAlert.hits + (flowAlert.hits == 1 && flowAlert.target != null && !flowAlert.target.equals("") ? strings[45] + flowAlert.target + "" : "");
				if (!hasKeys) {
					return outputLines;
				}
			}

			if (subCode == 3) {
				outputLines[2] = strings[90] + flowAlert.retries;
				outputLines[3] = strings[50] + flowAlert.hits + strings[23] + flowAlert.bytes;
				if (!hasKeys) {
					return outputLines;
				}
			}

			if (subCode == 4) {
				outputLines[2] = strings[78] + flowAlert.gap + strings[79] + flowAlert.retries;
				outputLines[3] = strings[50] + flowAlert.hits + strings[23] + flowAlert.bytes;
				if (!hasKeys) {
					return outputLines;
				}
			}

			if (subCode == 5) {
				outputLines[2] = strings[67] + flowAlert.errors + strings[88] + flowAlert.retries;
				outputLines[3] = strings[50] + flowAlert.hits + strings[23] + flowAlert.bytes;
				if (!hasKeys) {
					return outputLines;
				}
			}

			if (subCode == 6) {
				outputLines[2] = strings[0] + flowAlert.port + strings[88] + flowAlert.retries;
				outputLines[3] = strings[50] + flowAlert.hits + strings[23] + flowAlert.bytes;
				if (!hasKeys) {
					return outputLines;
				}
			}

			outputLines[2] = strings[90] + flowAlert.retries;
			outputLines[3] = strings[50] + flowAlert.hits + strings[23] + flowAlert.bytes;
			if (!hasKeys) {
				return outputLines;
			}
		}

		// Type 3 labels row 1 with the rule target, where types 1 and 2 use the rule name.
		if (typeCode == 3) {
			if (!flowLabel.equals(strings[56]) && !flowLabel.equals(strings[58])) {
				flowDisplay = FlowRecord2.scaleForDisplay(deviceStats.get(statsKey), flowAlert.elapsedMs) + strings[49] + FlowRecord2.formatFlow(deviceStats.get(statsKey), flowAlert.elapsedMs);
			} else {
				flowDisplay = FlowRecord2.scaleForDisplay(deviceStats.get(flowLabel), flowAlert.amount) + strings[49] + FlowRecord2.formatFlow(deviceStats.get(flowLabel), flowAlert.amount) + strings[8];
			}

			outputLines[0] = flowDisplay;
			outputLines[1] = flowAlert.target + strings[89];
			if (subCode == 2) {
				outputLines[2] = strings[7] + flowAlert.hits + strings[88] + flowAlert.retries;
				outputLines[3] = strings[70] + flowAlert.bytes;
				if (!hasKeys) {
					return outputLines;
				}
			}

			if (subCode == 3) {
				// The name is added only when sessions is exactly 1 and the name is non-empty.
				outputLines[2] = strings[3] + flowAlert.sessions + (flowAlert.sessions == 1 && flowAlert.name != null && !flowAlert.name.equals("") ? strings[97] + flowAlert.name + "" : "");
				outputLines[3] = strings[70] + flowAlert.bytes;
				if (!hasKeys) {
					return outputLines;
				}
			}

			if (subCode == 4) {
				outputLines[2] = strings[78] + flowAlert.gap + strings[23] + flowAlert.bytes;
				outputLines[3] = strings[3] + flowAlert.sessions + strings[88] + flowAlert.retries;
				if (!hasKeys) {
					return outputLines;
				}
			}

			if (subCode == 5) {
				outputLines[2] = strings[67] + flowAlert.errors + strings[23] + flowAlert.bytes;
				outputLines[3] = strings[3] + flowAlert.sessions + strings[88] + flowAlert.retries;
				if (!hasKeys) {
					return outputLines;
				}
			}

			if (subCode == 6) {
				outputLines[2] = strings[0] + flowAlert.port + strings[23] + flowAlert.bytes;
				outputLines[3] = strings[3] + flowAlert.sessions + strings[88] + flowAlert.retries;
				if (!hasKeys) {
					return outputLines;
				}
			}

			outputLines[2] = strings[3] + flowAlert.sessions + strings[88] + flowAlert.retries;
			outputLines[3] = strings[70] + flowAlert.bytes;
			if (!hasKeys) {
				return outputLines;
			}
		}

		// Type 4 builds row 0 inside each tens-digit branch, so a tens digit outside 2 to 6 leaves
		// row 0 empty.
		if (typeCode == 4) {
			if (subCode == 2) {
				if (!flowLabel.equals(strings[56]) && !flowLabel.equals(strings[58])) {
					flowDisplay = FlowRecord2.scaleForDisplay(deviceStats.get(statsKey), flowAlert.elapsedMs) + strings[49] + FlowRecord2.formatFlow(deviceStats.get(statsKey), flowAlert.elapsedMs);
				} else {
					flowDisplay = FlowRecord2.scaleForDisplay(deviceStats.get(flowLabel), flowAlert.amount) + strings[49] + FlowRecord2.formatFlow(deviceStats.get(flowLabel), flowAlert.amount) + strings[8];
				}

				outputLines[0] = flowDisplay;
				outputLines[1] = flowAlert.zone + "" + flowAlert.vendor + strings[13];
				outputLines[2] = strings[3] + flowAlert.sessions + (flowAlert.sessions == 1 && flowAlert.name != null && !flowAlert.name.equals("") ? strings[97] + flowAlert.name + "" : "");
				outputLines[3] = strings[50] + flowAlert.hits + (flowAlert.hits == 1 && flowAlert.target != null && !flowAlert.target.equals("") ? strings[97] + flowAlert.target + "" : "");
				if (!hasKeys) {
					return outputLines;
				}
			}

			if (subCode == 3) {
				if (!flowLabel.equals(strings[56]) && !flowLabel.equals(strings[58])) {
					flowDisplay = FlowRecord2.scaleForDisplay(deviceStats.get(statsKey), flowAlert.elapsedMs) + strings[49] + FlowRecord2.formatFlow(deviceStats.get(statsKey), flowAlert.elapsedMs);
				} else {
					flowDisplay = FlowRecord2.scaleForDisplay(deviceStats.get(flowLabel), flowAlert.amount) + strings[49] + FlowRecord2.formatFlow(deviceStats.get(flowLabel), flowAlert.amount) + strings[8];
				}

				outputLines[0] = flowDisplay;
				outputLines[1] = flowAlert.agent + "" + flowAlert.vendor + strings[12];
				outputLines[2] = strings[3] + flowAlert.sessions + (flowAlert.sessions == 1 && flowAlert.name != null && !flowAlert.name.equals("") ? strings[97] + flowAlert.name + "" : "");
				outputLines[3] = strings[50] + flowAlert.hits + (flowAlert.hits == 1 && flowAlert.target != null && !flowAlert.target.equals("") ? strings[97] + flowAlert.target + "" : "");
				if (!hasKeys) {
					return outputLines;
				}
			}

			if (subCode == 4) {
				if (!flowLabel.equals(strings[56]) && !flowLabel.equals(strings[58])) {
					flowDisplay = FlowRecord2.scaleForDisplay(deviceStats.get(statsKey), flowAlert.elapsedMs) + strings[49] + FlowRecord2.formatFlow(deviceStats.get(statsKey), flowAlert.elapsedMs);
				} else {
					flowDisplay = FlowRecord2.scaleForDisplay(deviceStats.get(flowLabel), flowAlert.amount) + strings[49] + FlowRecord2.formatFlow(deviceStats.get(flowLabel), flowAlert.amount) + strings[8];
				}

				outputLines[0] = flowDisplay;
				outputLines[1] = flowAlert.flowType;
				outputLines[2] = strings[3] + flowAlert.sessions + (flowAlert.sessions == 1 && flowAlert.name != null && !flowAlert.name.equals("") ? strings[97] + flowAlert.name + "" : "");
				outputLines[3] = strings[50] + flowAlert.hits + (flowAlert.hits == 1 && flowAlert.target != null && !flowAlert.target.equals("") ? strings[97] + flowAlert.target + "" : "");
				if (!hasKeys) {
					return outputLines;
				}
			}

			if (subCode == 5) {
				if (!flowLabel.equals(strings[56]) && !flowLabel.equals(strings[58])) {
					flowDisplay = FlowRecord2.scaleForDisplay(deviceStats.get(statsKey), flowAlert.elapsedMs) + strings[49] + FlowRecord2.formatFlow(deviceStats.get(statsKey), flowAlert.elapsedMs);
				} else {
					flowDisplay = FlowRecord2.scaleForDisplay(deviceStats.get(flowLabel), flowAlert.amount) + strings[49] + FlowRecord2.formatFlow(deviceStats.get(flowLabel), flowAlert.amount) + strings[8];
				}

				outputLines[0] = flowDisplay;
				outputLines[1] = flowAlert.device + "" + flowAlert.vendor + strings[91];
				outputLines[2] = strings[3] + flowAlert.sessions + (flowAlert.sessions == 1 && flowAlert.name != null && !flowAlert.name.equals("") ? strings[97] + flowAlert.name + "" : "");
				outputLines[3] = strings[50] + flowAlert.hits + (flowAlert.hits == 1 && flowAlert.target != null && !flowAlert.target.equals("") ? strings[97] + flowAlert.target + "" : "");
				if (!hasKeys) {
					return outputLines;
				}
			}

			if (subCode == 6) {
				if (!flowLabel.equals(strings[56]) && !flowLabel.equals(strings[58])) {
					flowDisplay = FlowRecord2.scaleForDisplay(deviceStats.get(statsKey), flowAlert.elapsedMs) + strings[49] + FlowRecord2.formatFlow(deviceStats.get(statsKey), flowAlert.elapsedMs);
				} else {
					flowDisplay = FlowRecord2.scaleForDisplay(deviceStats.get(flowLabel), flowAlert.amount) + strings[49] + FlowRecord2.formatFlow(deviceStats.get(flowLabel), flowAlert.amount) + strings[8];
				}

				outputLines[0] = flowDisplay;
				outputLines[1] = flowAlert.vendor;
				outputLines[2] = strings[3] + flowAlert.sessions + (flowAlert.sessions == 1 && flowAlert.name != null && !flowAlert.name.equals("") ? strings[97] + flowAlert.name + "" : "");
				outputLines[3] = strings[50] + flowAlert.hits + (flowAlert.hits == 1 && flowAlert.target != null && !flowAlert.target.equals("") ? strings[97] + flowAlert.target + "" : "");
				if (!hasKeys) {
					return outputLines;
				}
			}

			// Type 4 codes with a tens digit outside 2 to 6 end here, with blank first rows and
			// the session, retry, hit and byte counts.
			outputLines[0] = "";
			outputLines[1] = "";
			outputLines[2] = strings[3] + flowAlert.sessions + strings[88] + flowAlert.retries;
			outputLines[3] = strings[50] + flowAlert.hits + strings[23] + flowAlert.bytes;
			if (!hasKeys) {
				return outputLines;
			}
		}

		// Reached by any type outside 1 to 4 and, when getKeys() is non-null, by every call,
		// because no earlier branch returns in that case; this generic layout is then the result
		// whatever the code is.
		outputLines[0] = "";
		outputLines[1] = "";
		outputLines[2] = strings[3] + flowAlert.sessions + strings[88] + flowAlert.retries;
		outputLines[3] = strings[50] + flowAlert.hits + strings[23] + flowAlert.bytes;
		return outputLines;
	}

	/**
	 * Convert a chunk to a character array, masking the first character of short chunks
	 * @param chunk the encoded chunk
	 * @return the processed character array
	 */
	private static char[] prepareKey(String chunk) {
		char[] chars = chunk.toCharArray();
		// Only one-character chunks are changed, by XOR of their single character with 0x19, and
		// longer chunks pass through as they are. A zero-length chunk makes chars[0] throw
		// ArrayIndexOutOfBoundsException.
		if (chars.length < 2) {
			chars[0] ^= 0x19;
		}

		return chars;
	}

	/**
	 * Decode the obfuscated string using the key and XOR operation
	 * @param key The initial key for decryption
	 * @param chars The character array of the encrypted string
	 * @return The decoded string and its intern representation
	 */
	private static String decodeString(int key, char[] chars) {
		int length = chars.length;
		for (int index = 0; index < length; index++) {
			int mask;
			// The mask repeats every 7 characters and is combined with the key, so with key 4 both
			// index 0 and index 7 use 4 ^ 48 = 52.
			switch (index % 7) {
				case 0:
					mask = 48;
					break;
				case 1:
					mask = 14;
					break;
				case 2:
					mask = 51;
					break;
				case 3:
					mask = 45;
					break;
				case 4:
					mask = 70;
					break;
				case 5:
					mask = 105;
					break;
				default:
					mask = 25;
					break;
			}

			// Works in place on the array it is given; applying the same key and masks a second
			// time restores the input.
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}

		// intern() returns the pooled instance, so equal decoded texts share one String object.
		return new String(chars).intern();
	}

	// Decodes the string table: length-prefixed chunks in two segments, each with its own key
	static {
		// 104 slots cover the highest index read elsewhere in the class, strings[103].
		String[] table = new String[104];
		int index = 0;
		String data = "";
		int dataLength = "".length();
		// The first chunk of the first segment is 10 characters long; each later length is read
		// from the single character that follows the previous chunk.
		char chunkLength = '\n';
		int position = -1;

		outer:
		while (true) {
			// Each pass of the outer loop decodes one first-segment chunk with key 4; position++
			// steps over the length character, or moves from -1 to 0 for the first chunk.
			int key = 4;
			position++;
			String chunk = data.substring(position, position + chunkLength);
			// -1 marks the first segment; the inner loop changes it to 0 for the second segment.
			int segment = -1;
			while (true) {
				String decoded = decodeString(key, prepareKey(chunk));
				switch (segment) {
					// Second-segment chunks land here; once the position passes the end, the
					// filled table is published to strings and decoding stops.
					case 0:
						table[index++] = decoded;
						if ((position += chunkLength) < dataLength) {
							chunkLength = data.charAt(position);
							break;
						}

						strings = table;
						break outer;
					default:
						table[index++] = decoded;
						if ((position += chunkLength) < dataLength) {
							chunkLength = data.charAt(position);
							continue outer;
						}

						// When the first segment runs out, the data, length and position are reset
						// for the second segment, whose first chunk is 19 characters long, and
						// control falls through to the key-115 code below.
						data = "";
						dataLength = "".length();
						chunkLength = '\u0013';
						position = -1;
						break;
				}

				// Second-segment chunks are decoded with key 115 instead of 4, and position++
				// again steps over the length character.
				key = 115;
				position++;
				chunk = data.substring(position, position + chunkLength);
				segment = 0;
			}
		}
	}
}
