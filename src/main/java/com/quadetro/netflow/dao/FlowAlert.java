package com.quadetro.netflow.dao;

import java.io.Serializable;
import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FlowAlert implements Serializable {

	private static final long serialVersionUID = 9046366297214278015L;
	
	//Constants----------------------------------------------------------------------------------------------------------------------------
	//-------------------------------------------------------------------------------------------

	public int mode = 
			0;
	
	public String header
			;
	public String label
			;
	public String info
			;
	public String key
			;
	//Variables-----------------------------------------------------------------------------------------------------------------------------
	//--------------------------------------------------------------------------------------------

	public int code;
	public String summary;
	public String description;
	public int level;
	public String remark;
	public String name;
	public int sessions;
	public String srcHost;
	public String dstHost;
	public String type;
	public String target;
	public int hits;
	public String sourceName;
	public String destName;
	public String version;
	public int repeatCount;
	public String vendor;
	public int port;
	public String zone;
	public int retries;
	public String agent;
	public int bytes;
	public int cycles;
	public String device;
	public int errors;
	public String flowType;
	public int gap;
	public String hostText;
	public long elapsedMs;
	public float rate;
	public String unit;
	public long amount;
	public HashMap<String, Long> buckets;
	public String location;
	public long total;
	public float threshold;
	public String tag;
	public long offset;
	public long peak;
	public float peakRate;
	public long startTime;
	public String category;
	public HashMap<String, Long> counters;
	public long endTime;
	public float averageRate;
	public long window;
	public String detail;
	public HashMap<String, Long> timings;
	
	//===Message Builds - subject and text in multiple versions
	
	public String line1
			, line2
			, line3
			, line4
			;
	public String contact
			, alias
			, owner
			, path
			;
	public String headline
			, subject
			, bodyText
			, fullText
			;

	// Constructors---------------------------------------------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------------

	public FlowAlert() {  //defaults
		header = strings[26];
		label = strings[81];
		info = "";
		key = "";
		code = 1;
		summary = "";
		description = "";
		level = 0;
		remark = "";
		name = "";
		sessions = 0;
		srcHost = "";
		dstHost = "";
		type = "";
		target = "";
		hits = 0;
		sourceName = "";
		destName = "";
		version = "";
		repeatCount = 0;
		vendor = "";
		port = 0;
		zone = "";
		retries = 0;
		agent = "";
		bytes = 0;
		cycles = 0;
		device = "";
		errors = 0;
		flowType = "";
		gap = 0;
		
		elapsedMs = 0L;
		rate = 0.0F;
		amount = 0L;
		buckets = null;
		total = 0L;
		threshold = 0.0F;
		offset = 0L;
		
		line1 = "";
		line2 = "";
		line3 = "";
		line4 = "";
		contact = "";
		alias = "";
		owner = "";
		path = "";
		headline = "";
		subject = "";
		bodyText = "";
		fullText = "";
	}
	
	//methods---------------------------------------------------------------------------------------------------------------------------------
	//------------------------------------------------------------------------------------------
	public boolean matches(FlowAlert alert) {
		
		boolean matched = this.code == alert.code 
			&& this.level == alert.level
			&& this.key.equals(alert.key)
			;
		
		if (matched) {
			int scope = this.code % 1000 / 100;
			int source = this.code % 100 / 10;
			int factor = this.code % 10;
			
			if (scope == 1) {
				matched = this.name.equals(alert.name)
						&& this.target.equals(alert.target)
						;
			}
			
			else if (scope == 2) {
				matched = this.name.equals(alert.name)
						;
			}
			
			else if (scope == 3) {
				matched = this.target.equals(alert.target)
						;
			}
			
			if (source == 1) {
				matched = matched
						&& this.vendor.equals(alert.vendor)
						&& this.zone.equals(alert.zone)
						&& this.agent.equals(alert.agent)
						;
			}
			
			else if (source == 2) {
				matched = matched
						&& this.vendor.equals(alert.vendor)
						&& this.zone.equals(alert.zone)
						;
			}
			
			else if (source == 3) {
				matched = matched
						&& this.vendor.equals(alert.vendor)
						&& this.agent.equals(alert.agent)
						;
			}
			
			else if (source == 4) {
				matched = matched
						&& this.flowType.equals(alert.flowType)
						;
			}
			
			else if (source == 5) {
				matched = matched
						&& this.vendor.equals(alert.vendor)
						&& this.device.equals(alert.device)
						;
			}
			
			else if (source == 6) {
				matched = matched
						&& this.vendor.equals(alert.vendor)
						;
			}
		}
		
		return matched;
	}
	
	public void assignLevel(HashMap<Integer, FlowRecord> ruleMap) {
		
		FlowRecord rule = ruleMap.get(new Integer(this.code));
		
		if (rule == null) {
			logger.info(strings[101] + this.code);
		}
		
		else {
			int scope = this.code / 1000;
			int inspect = this.code % 1000 / 100;
			int source = this.code % 100 / 10;
			int factor = this.code % 10;
			
			// every break leaves the level as last assigned
			do {
				
				if (inspect == 1
						|| (inspect == 2 || inspect == 3)
						&& factor == 1) {  
					
					if (source == 2 || this.retries < rule.getRetriesLow()) {
						
						if (this.bytes > rule.getBytesHigh()) {
							this.level = 42;
							break;
						}
						
						if (this.bytes <= rule.getBytesLow()) {
							break;
						}
						
						this.level = 40;
						break;
					}
					
					if (source == 3 || this.bytes < rule.getBytesLow()) {
						
						if (this.retries > rule.getRetriesHigh()) {
							this.level = 32;
							break;
						}
						
						if (this.retries <= rule.getRetriesLow()) {
							break;
						}
						
						this.level = 30;
						break;
					}
					
					if (this.retries <= rule.getRetriesLow() / 2
							|| this.bytes <= rule.getBytesLow() / 2) {
						break;
					}
					
					this.level = 50;
					break;
				}
				
				if (inspect == 2 || factor == 2) {
					
					if (source == 2 || this.retries < rule.getRetriesLow()) {
						
						if (this.hits > rule.getHitsHigh()) {
							this.level = 24;
							break;
						}
						
						if (this.hits >= rule.getHitsLow()) {
							break;
						}
						
						if (this.bytes > rule.getBytesHigh()) {
							this.level = 42;
							break;
						}
						
						this.level = 40;
						break;
					}
					
					if (source == 3 || this.bytes < rule.getBytesLow()) {
						
						if (this.hits > rule.getHitsHigh()) {
							this.level = 23;
							break;
						}
						
						if (this.hits >= rule.getHitsLow()) {
							break;
						}
						
						if (this.retries > rule.getRetriesHigh()) {
							this.level = 32;
							break;
						}
						
						this.level = 30;
						break;
					}
					
					if (this.hits > rule.getHitsHigh()) {
						this.level = 25;
						break;
					}
					
					if (this.hits >= rule.getHitsLow()) {
						break;
					}
					
					if (this.bytes > rule.getBytesHigh()) {
						this.level = 26;
					}
					
					if (this.retries > rule.getRetriesHigh()) {
						this.level = 32;
						break;
					}
					
					if (this.retries <= rule.getRetriesLow() / 2
							|| this.bytes <= rule.getBytesLow() / 2) {
						break;
					}
					
					this.level = 50;
					break;
				}
				
				if (inspect == 3 || factor == 3) {
					
					if (source == 2 || this.retries < rule.getRetriesLow()) {
						
						if (this.sessions > rule.getSessionsHigh()) {
							this.level = 10;
							break;
						}
						
						if (this.sessions >= rule.getSessionsLow()) {
							break;
						}
						
						if (this.bytes > rule.getBytesHigh()) {
							this.level = 42;
							break;
						}
						
						this.level = 40;
						break;
					}
					
					if (source == 3 || this.bytes < rule.getBytesLow()) {
						
						if (this.sessions > rule.getSessionsHigh()) {
							this.level = 13;
							break;
						}
						
						if (this.sessions >= rule.getSessionsLow()) {
							break;
						}
						
						if (this.retries > rule.getRetriesHigh()) {
							this.level = 32;
							break;
						}
						
						this.level = 30;
						break;
					}
					
					if (this.sessions > rule.getSessionsHigh()) {
						this.level = 14;
						break;
					}
					
					if (this.sessions >= rule.getSessionsLow()) {
						break;
					}
					
					if (this.bytes > rule.getBytesHigh()) {
						this.level = 26;
						break;
					}
					
					if (this.retries > rule.getRetriesHigh()) {
						this.level = 32;
						break;
					}
					
					if (this.retries <= rule.getRetriesLow() / 2
							|| this.bytes <= rule.getBytesLow() / 2) {
						break;
					}
					
					this.level = 50;
					break;
				}
				
				//default fall-through
				
				if (source == 2 || this.retries < rule.getRetriesLow()) {
					
					if (this.sessions < rule.getSessionsLow()
							&& this.hits > rule.getHitsHigh()) {
						this.level = 24;
						break;
					}
					
					if (this.sessions <= rule.getSessionsHigh()
							|| this.hits >= rule.getHitsLow()) {
						break;
					}
					
					this.level = 10;
					break;
				}
				
				if (source == 3 || this.bytes < rule.getBytesLow()) {
					
					if (this.hits < rule.getHitsLow()
							&& this.sessions > rule.getSessionsHigh()) {
						this.level = 13;
						break;
					}
					
					if (this.hits > rule.getHitsHigh()
							&& this.sessions < rule.getSessionsLow()) {
						this.level = 23;
					}
				}
			}
			while (false);
		}
	}

	public void buildMessages(FlowContext context, 
			boolean verbose) {
		int inspect = this.code % 1000 / 100;
		int source = this.code % 100 / 10;
		String sep = strings[90]
				;
		
			if (this.code == 1000) {
					headline = ""
					;
					subject = ""
					;
					bodyText = ""
					;
					fullText = ""
					;
				return;
			}
			
			if (this.code == 6000) {
					headline = ""
					;
					subject = ""
					;
					bodyText = ""
					;
					fullText = ""
					;
				return;
			}
			
			if (this.code == 5001) {
					headline = ""
					;
					subject = ""
					;
					bodyText = ""
					;
					fullText = ""
					;
				return;
			}
			
			if (this.code == 5002) {
					headline = ""
					;
					subject = ""
					;
					bodyText = ""
					;
					fullText = ""
					;
				return;
			}
			
			if (inspect == 1) {
				
				String srcHostIP = "", dstHostIP = "";
				if (this.srcHost != null
						&& ! this.srcHost.equals("")) {
					srcHostIP = strings[51] + this.srcHost + "";
				}
				
				if (this.dstHost != null
						&& ! this.dstHost.equals("")) {
					dstHostIP = strings[44] + this.dstHost.toLowerCase() + strings[7];
				}
				
				String srcHostName = "", dstHostName = "";
				if (this.sourceName != null
						&& ! this.sourceName.equals("")) {
					srcHostName = strings[44] + this.sourceName + "";
				}
				
				if (this.destName != null
						&& ! this.destName.equals("")) {
					dstHostName = strings[44] + this.destName.toLowerCase() + strings[37];
				}
				
				headline = dstHostIP + this.name + srcHostIP + strings[69] + this.target + srcHostName + dstHostName
						;

				if (verbose) {
				fullText = strings[32] + this.line1 + "\n"
						+ sep + strings[30] + this.line2 + "\n"
							+ sep + strings[65] + this.line3 + "\n"
								+ sep + strings[61] + this.line4
						;
				}
				else {
				fullText = strings[59] + this.line1 + strings[97]
						+ this.line2 + strings[88]
						+ this.line3 + strings[39]
						+ this.line4
						;
				}
				
				bodyText = strings[21] + this.rate + strings[24] + this.elapsedMs + " " 
						+ this.hostText.replace(strings[55], "") + strings[42]
						+ (context.context.protocol.equals(strings[11])
								|| context.context.protocol.equals(strings[3]) ? "" + this.amount + " " 
								+ this.unit.replace(strings[100], "").toLowerCase() : "")
								+ strings[103]
						+ this.repeatCount + strings[78]
						+ (this.repeatCount > 1 ? "" : "") + strings[86]
						;
				
				if (source == 1) {
					
					subject = this.vendor + " " + this.zone + strings[19] + this.agent;
					
					if (verbose) {
					bodyText = bodyText + "\n" 
							+ sep + strings[34] 
									+ padLeft(strings[68], 15) + this.cycles 
									;
					}
					else {
					bodyText = bodyText + strings[62] 
							+ this.cycles
							;
					}
				}
				else if (source == 2) {
					
					subject = this.zone + strings[43] + this.vendor;
					
					if (verbose) {
					bodyText = bodyText + "\n" 
							+ sep + strings[29] 
									+ padLeft(strings[89], 15) + this.retries 
							+ "\n" 
							+ sep + strings[47] 
									+ padLeft(strings[95], 15) + this.bytes
									+ (this.bytes == 1 
											&& this.agent != null && ! this.agent.equals("") ? 
											strings[12] + this.agent + strings[77] + this.vendor : "")
											;
					}
					
					else {
					bodyText = bodyText + strings[66] 
							+ this.retries + strings[18] + this.bytes
							+ (this.bytes == 1 && this.agent != null && ! this.agent.equals("") ? 
							strings[17] + this.agent + strings[77] + this.vendor : "")
							;
					}
				}
				else if (source == 3) {  
					
					subject = this.agent + strings[77] + this.vendor;
					
					if (verbose) {
					bodyText = bodyText + "\n" 
							+ sep + strings[95] 
									+ padLeft(strings[95], 15) + this.bytes 
							+ "\n" 
							+ sep + strings[89] 
									+ padLeft(strings[89], 15) + this.retries
									+ (this.retries == 1 && this.zone != null && ! this.zone.equals("") ? 
											strings[41] + this.zone + strings[77] + this.vendor : "")
											;
					}
					else {
					bodyText = bodyText + strings[2] 
							+ this.bytes + strings[5] + this.retries 
							+ (this.retries == 1 && this.zone != null && ! this.zone.equals("") ? 
							strings[17] + this.zone + strings[77] + this.vendor : "")
							;
					}
				}
				else if (source == 4) {
					
					subject = this.flowType;
					
					if (verbose) {
					bodyText = bodyText + "\n" 
							+ sep + strings[70] 
									+ padLeft(strings[84], 15) + this.gap
							+ "\n" 
							+ sep + strings[89] 
									+ padLeft(strings[89], 15) + this.retries
									+ (this.retries == 1 && this.zone != null && ! this.zone.equals("") ? 
											strings[87] + this.zone + strings[77] + this.vendor : "")
							+ "\n" 
							+ sep + strings[95] 
									+ padLeft(strings[95], 15) + this.bytes   
									+ (this.bytes == 1 && this.agent != null && ! this.agent.equals("") ? 
											strings[99] + this.agent + strings[77] + this.vendor : "")
											;
					}
					else {
					bodyText = bodyText + strings[85]
							+ this.gap + strings[5] + this.retries
									+ (this.retries == 1 && this.zone != null && ! this.zone.equals("") ? 
											strings[56] + this.zone + strings[77] + this.vendor : "")
											+ strings[2] + this.bytes
											+ (this.bytes == 1 && this.agent != null && ! this.agent.equals("") ? 
													strings[58] + this.agent + strings[77] + this.vendor : "") 
													;
					}
				}
				else if (source == 5) {  
					
					subject = this.device + strings[77] + this.vendor;
					
					if (verbose) {
					bodyText = bodyText + "\n" 
							+ sep + strings[27] 
									+ padLeft(strings[40], 15) + this.errors 
							+ "\n" 
							+ sep + strings[89] 
									+ padLeft(strings[89], 15) + this.retries 
									+ (this.retries == 1 && this.zone != null && ! this.zone.equals("") ? 
											strings[99] + this.zone + strings[77] + this.vendor : "")
											+ "\n" 
							+ sep + strings[95] 
									+ padLeft(strings[95], 15) + this.bytes
									+ (this.bytes == 1 && this.agent != null && ! this.agent.equals("") ? 
											strings[99] + this.agent + strings[77] + this.vendor : "")
											;
					}
					else {
					bodyText = bodyText + strings[0]
							+ this.errors + strings[5] + this.retries
									+ (this.retries == 1 && this.zone != null && ! this.zone.equals("") ? 
											strings[58] + zone + strings[77] + this.vendor : "")
											+ strings[2] + this.bytes
											+ (this.bytes == 1 && this.agent != null && ! this.agent.equals("") ? 
													strings[58] + this.agent + strings[77] + this.vendor : "") 
													;
					}
				}
				else if (source == 6) {  
					
					subject = this.vendor;
					
					if (verbose) {
					bodyText = bodyText + "\n" 
							+ sep + strings[35] 
									+ padLeft(strings[102], 15) + this.port
							+ "\n" 
							+ sep + strings[89] 
									+ padLeft(strings[89], 15) + this.retries 
									+ (this.retries == 1 && this.zone != null && ! this.zone.equals("") ? 
									strings[41] + this.zone + strings[77] + this.vendor : "")
									+ "\n" 
							+ sep + strings[95] 
									+ padLeft(strings[95], 15) + this.bytes
									+ (this.bytes == 1 && this.agent != null && ! this.agent.equals("") ? 
											strings[41] + this.agent + strings[77] + this.vendor : "")
											;
					}
					else {
					bodyText = bodyText + strings[48] 
							+ this.port + strings[5] + this.retries
									+ (this.retries == 1 && this.zone != null && ! this.zone.equals("") ? 
											strings[58] + this.zone + strings[77] + this.vendor : "")
											+ strings[2] + this.bytes
											+ (this.bytes == 1 && this.agent != null && ! this.agent.equals("") ? 
													strings[58] + this.agent + strings[77] + this.vendor : "") 
													;
					}
				}
				else {
					
					subject = ""
							;
					
					if (verbose) {
					bodyText = bodyText + "\n" 
							+ sep + strings[89] 
									+ padLeft(strings[89], 15) + this.retries
									+ (this.retries == 1 && this.zone != null && ! this.zone.equals("") ? 
											strings[99] + this.zone + strings[77] + this.vendor : "")
											+ "\n" 
							+ sep + strings[95] 
									+ padLeft(strings[95], 15) + this.bytes
									+ (this.bytes == 1 && this.agent != null && ! this.agent.equals("") ? 
											strings[99] + this.agent + strings[77] + this.vendor : "")
											;
					}
					else {
					bodyText = bodyText + strings[5] + this.retries
							+ (this.retries == 1 && this.zone != null && ! this.zone.equals("") ? 
									strings[58] + this.zone + strings[77] + this.vendor : "")
									+ strings[2] + this.bytes
									+ (this.bytes == 1 && this.agent != null && ! this.agent.equals("") ? 
											strings[58] + this.agent + strings[77] + this.vendor : "") 
											;
					}
				}
				return;
			}
			
			if (inspect == 2) {
				
				String srcName = "", dstName = "";
				if (this.srcHost != null
						&& ! this.srcHost.equals("")) {
					srcName = strings[44] + this.srcHost + "";
				}
				
				if (this.dstHost != null
						&& ! this.dstHost.equals("")) {
					dstName = strings[44] + this.dstHost.toLowerCase() + strings[37];
				}
				
				String srcDev = "", dstDev = "";
				if (this.hits == 1) {
					if (this.sourceName != null
							&& ! this.sourceName.equals("")) {
						srcDev = strings[44] + this.sourceName + "";
					}
					
					if (this.destName != null
							&& ! this.destName.equals("")) {
						dstDev = strings[44] + this.destName.toLowerCase() + "";
					}
				}
				
				headline = this.name + srcName + dstName
						;
				
				if (verbose) {
				fullText = strings[4] + this.line1 + "\n"
						+ sep + strings[91] + this.line3
								;
				}
				
				else {
				fullText = strings[10] + this.line1 + strings[25]
						+ this.line3  
						;
				}
				
				bodyText = strings[20] + this.rate + strings[22] + this.elapsedMs + " " + this.hostText.replace(strings[9], "") + strings[17]
						+ (context.context.protocol.equals(strings[16])
						|| context.context.protocol.equals(strings[94]) ? "" + this.amount + " " + this.unit.replace(strings[57], "").toLowerCase() : "")
						+ strings[82] + this.sessions + strings[28]
						+ (this.sessions > 1 ? "" : "") + strings[71]
								;
				
				if (source == 2) {
					
					subject = this.zone + strings[77] + this.vendor;
					
					if (verbose) {
					bodyText = bodyText + "\n" 
							+ sep + strings[89] 
									+ padLeft(strings[89], 15) + this.retries 
							+ "\n" 
							+ sep + strings[45] 
									+ padLeft(strings[33], 15) + this.hits
									+ (this.hits == 1 && this.target != null && ! this.target.equals("") ? 
									strings[41] + this.target + srcDev + dstDev : "")
											;
					}
					else {
					bodyText = bodyText + strings[5] 
							+ this.retries + strings[23] + this.hits
									+ (this.hits == 1 && this.target != null && ! this.target.equals("") ? 
											strings[58] + this.target + srcDev + dstDev : "")
											;
					}
				}
				else if (source == 3) {  
					
					subject = this.agent + strings[77] + this.vendor;
					
					if (verbose) {
					bodyText = bodyText + "\n" 
							+ sep + strings[95] 
									+ padLeft(strings[95], 15) + this.bytes 
							+ "\n" 
							+ sep + strings[33] 
									+ padLeft(strings[33], 15) + this.hits  
									+ (this.hits == 1 && this.target != null && ! this.target.equals("") ? 
											strings[41] + this.target + srcDev + dstDev : "")
											+ "\n" 
							+ sep + strings[89] 
									+ padLeft(strings[89], 15) + this.retries
									+ (this.retries == 1 && this.zone != null && ! this.zone.equals("") ? 
									strings[41] + this.zone + strings[77] + this.vendor : "")
											;
					}
					else {
					bodyText = bodyText + strings[2] 
							+ this.bytes + strings[60] + this.hits
									+ (this.hits == 1 && this.target != null && ! this.target.equals("") ? 
											strings[58] + this.target + srcDev + dstDev : "")
											+ strings[5] + this.retries
											+ (this.retries == 1 && this.zone != null && ! this.zone.equals("") ? 
													strings[58] + this.zone + strings[77] + this.vendor : "") 
													;
					}
				}
				else if (source == 4) {  
					
					subject = this.flowType;
					
					if (verbose) {
					bodyText = bodyText + "\n" 
							+ sep + strings[84] 
									+ padLeft(strings[84], 15) + this.gap
							+ "\n" 
							+ sep + strings[33] 
									+ padLeft(strings[33], 15) + this.hits
									+ (this.hits == 1 && this.target != null && ! this.target.equals("") ? 
											strings[41] + this.target + srcDev + dstDev : "") 
											+ "\n" 
							+ sep + strings[95] 
									+ padLeft(strings[95], 15) + this.bytes
									+ (this.bytes == 1 && this.agent != null && ! this.agent.equals("") ? 
											strings[41] + this.agent + strings[77] + this.vendor : "")
											+ "\n" 
							+ sep + strings[89] 
									+ padLeft(strings[89], 15) + this.retries 
									+ (this.retries == 1 && this.zone != null && ! this.zone.equals("") ? 
											strings[41] + this.zone + strings[77] + this.vendor : "")
											;
					}
					else {
					bodyText = bodyText + strings[83] 
							+ this.gap + strings[60] + this.hits 
									+ (this.hits == 1 && this.target != null && ! this.target.equals("") ? 
											strings[58] + target + srcDev + dstDev : "")
											+ strings[2] + this.bytes 
											+ (this.bytes == 1 && this.agent != null && ! this.agent.equals("") ? 
													strings[58] + this.agent + strings[77] + this.vendor : "")
													+ strings[5] + this.retries 
													+ (this.retries == 1 && this.zone != null && ! this.zone.equals("") ? 
															strings[58] + this.zone + strings[77] + this.vendor : "") 
															;
					}
				}
				else if (source == 5) {  
					
					subject = this.device + strings[77] + this.vendor;
					
					if (verbose) {
					bodyText = bodyText + "\n" 
							+ sep + strings[40] 
									+ padLeft(strings[40], 15) + this.errors 
							+ "\n" 
							+ sep + strings[33] 
									+ padLeft(strings[33], 15) + this.hits
									+ (this.hits == 1 && this.target != null && ! this.target.equals("") ? 
											strings[41] + this.target + srcDev + dstDev : "")
											+ "\n" 
							+ sep + strings[95] 
									+ padLeft(strings[95], 15) + this.bytes
									+ (this.bytes == 1 && this.agent != null && ! this.agent.equals("") ? 
											strings[41] + this.agent + strings[77] + this.vendor : "")
											+ "\n" 
							+ sep + strings[89] 
									+ padLeft(strings[89], 15) + this.retries
									+ (this.retries == 1 && this.zone != null && ! this.zone.equals("") ? 
											strings[41] + this.zone + strings[77] + this.vendor : "")
											;
					}
					else {
					bodyText = bodyText + strings[72]  
							+ this.errors + strings[60] + this.hits 
									+ (this.hits == 1 && this.target != null && ! this.target.equals("") ? 
											strings[58] + this.target + srcDev + dstDev : "")
											+ strings[2] + this.bytes
											+ (this.bytes == 1 && this.agent != null && ! this.agent.equals("") ? 
													strings[58] + this.agent + strings[77] + this.vendor : "")
													+ strings[5] + this.retries
													+ (this.retries == 1 && this.zone != null && ! this.zone.equals("") ? 
															strings[58] + this.zone + strings[77] + this.vendor : "") 
															;
					}
				}
				else if (source == 6) {  
					
					subject = this.vendor;
					
					if (verbose) {
					bodyText = bodyText + "\n" 
							+ sep + strings[102] 
									+ padLeft(strings[102], 15) + this.port
							+ "\n" 
							+ sep + strings[33] 
									+ padLeft(strings[33], 15) + this.hits
									+ (this.hits == 1 && this.target != null && ! this.target.equals("") ? 
											strings[41] + this.target + srcDev + dstDev : "")
											+ "\n" 
							+ sep + strings[95] 
									+ padLeft(strings[95], 15) + this.bytes
									+ (this.bytes == 1 && this.agent != null && ! this.agent.equals("") ? 
											strings[41] + this.agent + strings[77] + this.vendor : "")
											+ "\n" 
							+ sep + strings[89]
									+ padLeft(strings[89], 15) + this.retries
									+ (this.retries == 1 && this.zone != null && ! this.zone.equals("") ? 
											strings[41] + this.zone + strings[77] + this.vendor : "")
											;
					}
					else {
					bodyText = bodyText + strings[67] 
							+ this.port + strings[60] + this.hits 
									+ (this.hits == 1 && this.target != null && ! this.target.equals("") ? 
											strings[58] + this.target + srcDev + dstDev : "")
											+ strings[2] + this.bytes
											+ (this.bytes == 1 && this.agent != null && ! this.agent.equals("") ? 
													strings[58] + this.agent + strings[77] + this.vendor : "")
													+ strings[5] + this.retries
													+ (this.retries == 1 && this.zone != null && ! this.zone.equals("") ? 
															strings[58] + this.zone + strings[77] + this.vendor : "") 
															;
					}
				}
				else {
					
					subject = ""
							;
					
					if (verbose) {
					bodyText = bodyText + "\n" 
							+ sep + strings[33] 
									+ padLeft(strings[33], 15) + this.hits
									+ (this.hits == 1 && this.target != null && ! this.target.equals("") ? 
											strings[41] + this.target + srcDev + dstDev : "") 
											+ "\n" 
							+ sep + strings[95] 
									+ padLeft(strings[95], 15) + this.bytes
									+ (this.bytes == 1 && this.agent != null && ! this.agent.equals("") ? 
											strings[41] + this.agent + strings[77] + this.vendor : "")
											+ "\n" 
							+ sep + strings[89] 
									+ padLeft(strings[89], 15) + this.retries
									+ (this.retries == 1 && this.zone != null && ! this.zone.equals("") ? 
											strings[41] + this.zone + strings[77] + this.vendor : "")
											;
					}
					else {
					bodyText = bodyText + strings[60] + this.hits 
							+ (this.hits == 1 && this.target != null && ! this.target.equals("") ? 
									strings[58] + this.target + srcDev + dstDev : "")
									+ strings[2] + this.bytes
									+ (this.bytes == 1 && this.agent != null && ! this.agent.equals("") ? 
											strings[58] + this.agent + strings[77] + this.vendor : "")
											+ strings[5] + this.retries
											+ (this.retries == 1 && this.zone != null && ! this.zone.equals("") ? 
													strings[58] + this.zone + strings[77] + this.vendor : "") 
													;
					}
				}
				return;
			}
			
			if (inspect == 3) {
				String dstDev = "", srcDev = "", srcHostName = "", dstHostName = "";
				if (this.sourceName != null
						&& ! this.sourceName.equals("")) {
					srcDev = strings[44] + this.sourceName + "";
				}
				
				if (this.destName != null
						&& ! this.destName.equals("")) {
					dstDev = strings[44] + this.destName.toLowerCase() + strings[37];
				}
				
				if (this.sessions == 1) {
					if (this.srcHost != null
							&& ! this.srcHost.equals("")) {
						srcHostName = strings[44] + this.srcHost + "";
					}
					
					if (this.dstHost != null
							&& ! this.dstHost.equals("")) {
						dstHostName = strings[44] + this.dstHost.toLowerCase() + "";
					}
				}
				
				headline = this.target + srcDev + dstDev
						;
					
				if (verbose) {
				fullText = strings[13] + this.line2 + "\n"
						+ sep + strings[50] + this.line4
								;
				}
				
				else {
				fullText = strings[6] + this.line2
							+ strings[74] + this.line4
							;
				}
				
				bodyText = strings[20] + this.rate + strings[22] + this.elapsedMs + " " + this.hostText.replace(strings[9], "") + strings[17]
						+ (context.context.protocol.equals(strings[16])
						|| context.context.protocol.equals(strings[94]) ? "" + this.amount + " " + this.unit.replace(strings[57], "").toLowerCase() : "")
						+ strings[82] + this.hits + strings[93]
						+ (this.hits > 1 ? "" : "") + strings[71]
								;
				
				if (source == 2) {
					
					subject = this.zone + strings[77] + this.vendor;
					
					if (verbose) {
					bodyText = bodyText + "\n" 
							+ sep + strings[89]
									+ padLeft(strings[89], 15) + this.retries
							+ "\n" 
							+ sep + strings[54]
									+ padLeft(strings[75], 15) + this.sessions
									+ (this.sessions == 1 && this.name != null && ! this.name.equals("") ? 
									strings[41] + this.name + srcHostName + dstHostName : "")
											+ "\n" 
							+ sep + strings[95] 
									+ padLeft(strings[95], 15) + this.bytes
									+ (this.bytes == 1 && this.agent != null && ! this.agent.equals("") ? 
											strings[41] + this.agent + strings[77] + this.vendor : "")
											;
					}
					else {
					bodyText = bodyText + strings[5] 
							+ this.retries + strings[96] + this.sessions
									+ (this.sessions == 1 && this.name != null && ! this.name.equals("") ? 
											strings[58] + this.name + srcHostName + dstHostName : "")
											+ strings[2] + this.bytes
											+ (this.bytes == 1 && this.agent != null && ! this.agent.equals("") ? 
													strings[58] + this.agent + strings[77] + this.vendor : "") 
													;
					}
				}
				else if (source == 3) {  
					
					subject = this.agent + strings[77] + this.vendor;
					
					if (verbose) {
					bodyText = bodyText + "\n" 
							+ sep + strings[95] 
									+ padLeft(strings[95], 15) + this.bytes 
							+ "\n" 
							+ sep + strings[75] 
									+ padLeft(strings[75], 15) + this.sessions
									+ (this.sessions == 1 && this.name != null && ! this.name.equals("") ? 
											strings[41] + this.name + srcHostName + dstHostName : "")
											;
					}
					else {
					bodyText = bodyText + strings[2] 
							+ this.bytes + strings[64] + this.sessions 
									+ (this.sessions == 1 && this.name != null && ! this.name.equals("") ? 
											strings[58] + this.name + srcHostName + dstHostName : "")
											;
					}
				}
				else if (source == 4) {  
					
					subject = this.flowType;
					
					if (verbose) {
					bodyText = bodyText + "\n" 
							+ sep + strings[84] 
									+ padLeft(strings[84], 15) + this.gap
							+ "\n" 
							+ sep + strings[75] 
									+ padLeft(strings[75], 15) + this.sessions 
									+ (this.sessions == 1 && this.name != null && ! this.name.equals("") ? 
											strings[41] + this.name + srcHostName + dstHostName : "") 
											+ "\n" 
							+ sep + strings[89] 
									+ padLeft(strings[89], 15) + this.retries
									+ (this.retries == 1 && this.zone != null && ! this.zone.equals("") ? 
											strings[41] + this.zone + strings[77] + this.vendor : "")
											+ "\n" 
							+ sep + strings[95] 
									+ padLeft(strings[95], 15) + this.bytes 
									+ (this.bytes == 1 && this.agent != null && ! this.agent.equals("") ? 
											strings[41] + this.agent + strings[77] + this.vendor : "")
											;
					}
					else {
					bodyText = bodyText + strings[83] 
							+ this.gap + strings[64] + this.sessions 
									+ (this.sessions == 1 && this.name != null && ! this.name.equals("") ? 
											strings[58] + this.name + srcHostName + dstHostName : "") 
											+ strings[5] + this.retries 
											+ (this.retries == 1 && this.zone != null && ! this.zone.equals("") ? 
													strings[58] + this.zone + strings[77] + this.vendor : "")
													+ strings[2] + this.bytes 
													+ (this.bytes == 1 && this.agent != null && ! this.agent.equals("") ? 
															strings[58] + this.agent + strings[77] + this.vendor : "") 
															;
					}
				}
				else if (source == 5) {  
					
					subject = this.device + strings[77] + this.vendor;
					
					if (verbose) {
					bodyText = bodyText + "\n" 
							+ sep + strings[40] 
									+ padLeft(strings[40], 15) + this.errors 
							+ "\n" 
							+ sep + strings[75] 
									+ padLeft(strings[75], 15) + this.sessions
									+ (this.sessions == 1 && this.name != null && ! this.name.equals("") ? 
									strings[41] + this.name + srcHostName + dstHostName : "") 
									+ "\n" 
							+ sep + strings[89] 
									+ padLeft(strings[89], 15) + this.retries
									+ (this.retries == 1 && this.zone != null && ! this.zone.equals("") ?
											strings[41] + this.zone + strings[77] + this.vendor : "") 
											+ "\n" 
							+ sep + strings[95] 
									+ padLeft(strings[95], 15) + this.bytes
									+ (this.bytes == 1 && this.agent != null && ! this.agent.equals("") ? 
											strings[41] + this.agent + strings[77] + this.vendor : "")
											;
					}
					else {
					bodyText = bodyText + strings[72]  
							+ this.errors + strings[64] + this.sessions 
									+ (this.sessions == 1 && this.name != null && ! this.name.equals("") ? 
											strings[58] + this.name + srcHostName + dstHostName : "")
											+ strings[5] + this.retries
											+ (this.retries == 1 && this.zone != null && ! this.zone.equals("") ? 
													strings[58] + this.zone + strings[77] + this.vendor : "")
													+ strings[2] + this.bytes
													+ (this.bytes == 1 && this.agent != null && ! this.agent.equals("") ? 
															strings[58] + this.agent + strings[77] + this.vendor : "")
															;
					}
				}
				else if (source == 6) {  
					
					subject = this.vendor;
					
					if (verbose) {
					bodyText = bodyText + "\n" 
							+ sep + strings[102] 
									+ padLeft(strings[102], 15) + this.port
							+ "\n" 
							+ sep + strings[75] 
									+ padLeft(strings[75], 15) + this.sessions
									+ (this.sessions == 1 && this.name != null && ! this.name.equals("") ? 
											strings[41] + this.name + srcHostName + dstHostName : "") 
											+ "\n" 
							+ sep + strings[89] 
									+ padLeft(strings[89], 15) + this.retries 
									+ (this.retries == 1 && this.zone != null && ! this.zone.equals("") ? 
											strings[41] + this.zone + strings[77] + this.vendor : "")
											+ "\n" 
							+ sep + strings[95]
									+ padLeft(strings[95], 15) + this.bytes 
									+ (this.bytes == 1 && this.agent != null && ! this.agent.equals("") ? 
											strings[41] + this.agent + strings[77] + this.vendor : "")
											;
					}
					else {
					bodyText = bodyText + strings[67] 
							+ this.port + strings[64] + this.sessions 
									+ (this.sessions == 1 && this.name != null && ! this.name.equals("") ? 
											strings[58] + this.name + srcHostName + dstHostName : "") 
											+ strings[5] + this.retries 
											+ (this.retries == 1 && this.zone != null && ! this.zone.equals("") ? 
													strings[58] + this.zone + strings[77] + this.vendor : "")
													+ strings[2] + this.bytes 
													+ (this.bytes == 1 && this.agent != null && ! this.agent.equals("") ? 
															strings[58] + this.agent + strings[77] + this.vendor : "")
															;
					}
				}
				else {
					
					subject = ""
							;
					
					if (verbose) {
					bodyText = bodyText + "\n" 
							+ sep + strings[75] 
									+ padLeft(strings[75], 15) + this.sessions
									+ (this.sessions == 1 && this.name != null && ! this.name.equals("") ? 
											strings[41] + this.name + srcHostName + dstHostName : "")
											+ "\n" 
							+ sep + strings[89] 
									+ padLeft(strings[89], 15) + this.retries
									+ (this.retries == 1 && this.zone != null && ! this.zone.equals("") ? 
											strings[41] + this.zone + strings[77] + this.vendor : "") 
											+ "\n" 
							+ sep + strings[95] 
									+ padLeft(strings[95], 15) + this.bytes
									+ (this.bytes == 1 && this.agent != null && ! this.agent.equals("") ? 
											strings[41] + this.agent + strings[77] + this.vendor : "")
											;
					}
					else {
					bodyText = bodyText + strings[64] 
							+ padLeft(strings[75], 15) + this.sessions
									+ (this.sessions == 1 && this.name != null && ! this.name.equals("") ? 
									strings[58] + this.name + srcHostName + dstHostName : "") 
									+ strings[5] + this.retries
									+ (this.retries == 1 && this.zone != null && ! this.zone.equals("") ? 
									strings[58] + this.zone + strings[77] + this.vendor : "") 
											+ strings[2] + this.bytes
											+ (this.bytes == 1 && this.agent != null && ! this.agent.equals("") ? 
													strings[58] + this.agent + strings[77] + this.vendor : "")
													;
					}
				}
				return;
			}
			
			if (inspect == 4) {
				
				String srcHostName = "", dstHostName = "";
				if (this.sessions == 1) {
					if (this.srcHost != null
							&& ! this.srcHost.equals("")) {
						srcHostName = strings[44] + this.srcHost + "";
					}
					
					if (this.dstHost != null
							&& ! this.dstHost.equals("")) {
						dstHostName = strings[44] + this.dstHost.toLowerCase() + "";
					}
				}
				
				String dstDev = "", srcDev = "";
				if (this.hits == 1) {
					if (this.sourceName != null
							&& ! this.sourceName.equals("")) {
						srcDev = strings[44] + this.sourceName + "";
					}
					
					if (this.destName != null
							&& ! this.destName.equals("")) {
						dstDev = strings[44] + this.destName.toLowerCase() + "";
					}
				}
				
				if (source == 2) {
					
					headline = this.zone + strings[77] + this.vendor;
					
					if (verbose) {
					fullText = strings[4] + this.line1 + "\n"
									+ sep + strings[91] + this.line3
									;
					
					bodyText = strings[20] + this.rate + strings[22] + this.elapsedMs + " " + this.hostText.replace(strings[9], "") + strings[17]
									+ (context.context.protocol.equals(strings[16])
									|| context.context.protocol.equals(strings[94]) ? "" + this.amount + " " + this.unit.replace(strings[57], "").toLowerCase() : "")
									+ strings[82] + this.retries + strings[36]
									+ (this.retries > 1 ? "" : "") + strings[46]
									+ sep + strings[75] 
											+ padLeft(strings[75], 15) + this.sessions
											+ (this.sessions == 1 && this.name != null && ! this.name.equals("") ? 
											strings[41] + this.name + srcHostName + dstHostName : "")
											+ "\n" 
									+ sep + strings[33] 
											+ padLeft(strings[33], 15) + this.hits
											+ (this.hits == 1 && this.target != null && ! this.target.equals("") ? 
											strings[41] + this.target + srcDev + dstDev : "")
									;
					}
					
					else {
					fullText = strings[10] + this.line1 + strings[25]
							 	+ this.line3  
							;
					
					bodyText = strings[20] + this.rate + strings[22] + this.elapsedMs + " " + this.hostText.replace(strings[9], "") + strings[17]
							+ (context.context.protocol.equals(strings[16])
							|| context.context.protocol.equals(strings[94]) ? "" + this.amount + " " + this.unit.replace(strings[57], "").toLowerCase() : "")
							+ strings[82] + this.retries + strings[8]
							+ (this.retries > 1 ? "" : "") + strings[38] + this.sessions
									+ (this.sessions == 1 && this.name != null && ! this.name.equals("") ? 
									strings[58] + this.name + srcHostName + dstHostName : "")
									+ strings[60] + this.hits
									+ (this.hits == 1 && this.target != null && ! this.target.equals("") ? 
									strings[58] + this.target + srcDev + dstDev : "")
									;
					}
				}
				else if (source == 3) {
					
					headline = this.agent + strings[77] + this.vendor;
					
					if (verbose) {
					fullText = strings[13] + this.line2 + "\n"
									+ sep + strings[50] + this.line4
									;
					
					bodyText = strings[20] + this.rate + strings[22] + this.elapsedMs + " " + this.hostText.replace(strings[9], "") + strings[17]
									+ (context.context.protocol.equals(strings[16])
									|| context.context.protocol.equals(strings[94]) ? "" + this.amount + " " + this.unit.replace(strings[57], "").toLowerCase() : "")
									+ strings[82] + this.bytes + strings[76]
									+ (this.bytes > 1 ? "" : "") + strings[53]
									+ sep + strings[33] 
											+ padLeft(strings[33], 15) + this.hits
											+ (this.hits == 1 && this.target != null && ! this.target.equals("") ? 
											strings[41] + this.target + srcDev + dstDev : "")
											+ "\n" 
									+ sep + strings[75]
											+ padLeft(strings[75], 15) + this.sessions
											+ (this.sessions == 1 && this.name != null && ! this.name.equals("") ? 
											strings[41] + this.name + srcHostName + dstHostName : "")
									;
					}
					
					else {
					fullText = strings[73] + this.line2 
								+ strings[74] + this.line4
								;
					
					bodyText = strings[20] + this.rate + strings[22] + this.elapsedMs + " " + this.hostText.replace(strings[9], "") + strings[17]
							+ (context.context.protocol.equals(strings[16])
							|| context.context.protocol.equals(strings[94]) ? "" + this.amount + " " + this.unit.replace(strings[57], "").toLowerCase() : "")
							+ strings[82] + this.bytes + strings[98]
							+ (this.bytes > 1 ? "" : "") + strings[1]
							+ this.hits
							+ (this.hits == 1 && this.target != null && ! this.target.equals("") ? strings[58] + this.target + srcDev + dstDev : "")
							+ strings[64] + this.sessions
							+ (this.sessions == 1 && this.name != null && ! this.name.equals("") ? strings[58] + this.name + srcHostName + dstHostName : "")
							;
					}
				}
				else if (source == 4) {
					
					this.headline = this.flowType;
					
					if (verbose) {
					fullText = strings[4] + this.line1 + "\n"
								+ sep + strings[13] + this.line2 
								+ "\n" 
								+ sep + strings[91] + this.line3 
								+ "\n" 
								+ sep + strings[50] + this.line4
								;
					
					bodyText = strings[20] + this.rate + strings[22] + this.elapsedMs + " " + this.hostText.replace(strings[9], "") 
								+ strings[17]
								+ (context.context.protocol.equals(strings[16])
								|| context.context.protocol.equals(strings[94]) ? "" + this.amount + " " + this.unit.replace(strings[57], "").toLowerCase() : "")
								+ strings[82] + this.gap + strings[14]
								+ (this.gap > 1 ? "" : "") + strings[53]
								+ sep + strings[75] 
										+ padLeft(strings[75], 15) + this.sessions
										+ (this.sessions == 1 && this.name != null && ! this.name.equals("") ? 
										strings[41] + this.name + srcHostName + dstHostName : "") 
										+ "\n" 
								+ sep + strings[33] 
										+ padLeft(strings[33], 15) + this.hits  
										+ (this.hits == 1 && this.target != null && ! this.target.equals("") ? 
										strings[41] + this.target + srcDev + dstDev : "")
								;
					}
					
					else {
					fullText = strings[10] + this.line1 
							+ strings[52] + this.line2 
								+ strings[25] + this.line3
							+ strings[74] + this.line4
							;
					
					bodyText = strings[20] + this.rate + strings[22] + this.elapsedMs + " " + this.hostText.replace(strings[9], "") 
							+ strings[17]
							+ (context.context.protocol.equals(strings[16])
							|| context.context.protocol.equals(strings[94]) ? "" + this.amount + " " + this.unit.replace(strings[57], "").toLowerCase() : "")
							+ strings[82] + this.gap + strings[49]
							+ (this.gap > 1 ? "" : "") + strings[79] + this.sessions
									+ (this.sessions == 1 && this.name != null && ! this.name.equals("") ? 
									strings[58] + this.name + srcHostName + dstHostName : "")
									+ strings[60] + this.hits
									+ (this.hits == 1 && this.target != null && ! this.target.equals("") ? 
									strings[58] + this.target + srcDev + dstDev : "")
							;
					}
				}
				else if (source == 5) {
					
					headline = this.device + strings[77] + this.vendor;
					
					if (verbose) {
					fullText = strings[4] + this.line1 + "\n"
								+ sep + strings[13] + this.line2 
								+ "\n" 
								+ sep + strings[91] + this.line3 
								+ "\n" 
								+ sep + strings[50] + this.line4
								;
					
					bodyText = strings[20] + this.rate + strings[22] + this.elapsedMs + " " + this.hostText.replace(strings[9], "") + strings[17]
								+ (context.context.protocol.equals(strings[16])
								|| context.context.protocol.equals(strings[94]) ? "" + this.amount + " " + this.unit.replace(strings[57], "").toLowerCase() : "")
								+ strings[82] + this.errors + strings[63]
								+ (this.errors > 1 ? "" : "") + strings[53]
								+ sep + strings[75] 
										+ padLeft(strings[75], 15) + this.sessions 
										+ (this.sessions == 1 && this.name != null && ! this.name.equals("") ? 
										strings[41] + this.name + srcHostName + dstHostName : "")
										+ "\n" 
								+ sep + strings[33] 
										+ padLeft(strings[33], 15) + this.hits
										+ (this.hits == 1 && this.target != null && ! this.target.equals("") ? 
										strings[41] + this.target + srcDev + dstDev : "") 
								;
					}
					
					else {
					fullText = strings[10] + this.line1 
							 + strings[52] + this.line2 
								 + strings[25] + this.line3
							 + strings[74] + this.line4
							;
					
					bodyText = strings[20] + this.rate + strings[22] + this.elapsedMs + " " + this.hostText.replace(strings[9], "") + strings[17]
							+ (context.context.protocol.equals(strings[16])
							|| context.context.protocol.equals(strings[94]) ? "" + this.amount + " " + this.unit.replace(strings[57], "").toLowerCase() : "")
							+ strings[82] + this.errors + strings[92]
									+ (this.errors > 1 ? "" : "") + strings[79] + this.sessions
											+ (this.sessions == 1 && this.name != null && ! this.name.equals("") ? 
											strings[58] + this.name + srcHostName + dstHostName : "")
											+ strings[60] + this.hits
											+ (this.hits == 1 && this.target != null && ! this.target.equals("") ? 
											strings[58] + this.target + srcDev + dstDev : "")
											;
					}
				}
				else if (source == 6) {
					
					headline = this.vendor;
					
					if (verbose) {
					fullText = strings[4] + this.line1 + "\n"
								+ sep + strings[13] + this.line2
								+ "\n" 
								+ sep + strings[91] + this.line3
								+ "\n" 
								+ sep + strings[50] + this.line4
								;
					
					bodyText = strings[20] + this.rate + strings[22] + this.elapsedMs + " " + this.hostText.replace(strings[9], "") + strings[17]
								+ (context.context.protocol.equals(strings[16])
								|| context.context.protocol.equals(strings[94]) ? "" + this.amount + " " + this.unit.replace(strings[57], "").toLowerCase() : "")
								+ strings[82] + this.port + strings[80]
								+ (this.port > 1 ? "" : "") + strings[53]
								+ sep + strings[75] 
										+ padLeft(strings[75], 15) + this.sessions 
										+ (this.sessions == 1 && this.name != null && ! this.name.equals("") ? 
										strings[41] + this.name + srcHostName + dstHostName : "")
										+ "\n" 
								+ sep + strings[33] 
										+ padLeft(strings[33], 15) + this.hits    
										+ (this.hits == 1 &&  this.target != null && ! this.target.equals("") ? 
										strings[41] + this.target + srcDev + dstDev : ""); 
					}
					
					else {
					fullText = strings[10] + this.line1 
							+ strings[52] + this.line2 
								+ strings[25] + this.line3
							+ strings[74] + this.line4
							;
					
					bodyText = strings[20] + this.rate+ strings[22] + this.elapsedMs + " " + this.hostText.replace(strings[9], "") 
							+ strings[17]
							+ (context.context.protocol.equals(strings[16])
							|| context.context.protocol.equals(strings[94]) ? "" + this.amount + " " + this.unit.replace(strings[57], "").toLowerCase() : "")
							+ strings[82] + this.port + strings[31]
							+ (this.port > 1 ? "" : "") + strings[79] + this.sessions
									+ (this.sessions == 1 && this.name != null && ! this.name.equals("") ? 
									strings[58] + this.name + srcHostName + dstHostName : "")
									+ strings[60] + this.hits
									+ (this.hits == 1 && this.target != null && ! this.target.equals("") ? 
									strings[58] + this.target + srcDev + dstDev : "");
					}
				}
				else {
					
					headline = ""
							;
					
					if (verbose) {
					fullText = strings[4] + this.line1 + "\n"
								+ sep + strings[13] + this.line2
								+ "\n" 
								+ sep + strings[91] + this.line3 
								+ "\n" 
								+ sep + strings[50] + this.line4
								;
					
					bodyText = strings[75] 
										+ padLeft(strings[75], 15) + this.sessions 
										+ (this.sessions == 1 && this.name != null && ! this.name.equals("") ? 
										strings[41] + this.name + srcHostName + dstHostName : "") 
										+ "\n" 
								+ sep + strings[89] 
										+ padLeft(strings[89], 15) + this.retries 
										+ (this.retries == 1 && this.zone != null && ! this.zone.equals("") ? 
										strings[41] + this.zone + strings[77] + this.vendor : "")
										+ "\n" 
								+ sep + strings[33] 
										+ padLeft(strings[33], 15) + this.hits  
										+ (this.hits == 1 && this.target != null && ! this.target.equals("") ? 
										strings[41] + this.target + srcDev + dstDev : "") 
										+ "\n" 
								+ sep + strings[95] 
										+ padLeft(strings[95], 15) + this.bytes
										+ (this.bytes == 1 && this.agent != null && ! this.agent.equals("") ? 
										strings[41] + this.agent + strings[77] + this.vendor : "")
								;
					}
					
					else {
					fullText = strings[10] + this.line1
								 + strings[52] + this.line2 
								 + strings[25] + this.line3
								 + strings[74] + this.line4
								 ;
					
					bodyText = strings[15] + this.sessions 
							+ (this.sessions == 1 && this.name != null && ! this.name.equals("") ? 
									strings[58] + this.name + srcHostName + dstHostName : "")
									+ strings[5] + this.retries 
									+ (this.retries == 1 && this.zone != null && ! this.zone.equals("") ? 
									strings[58] + this.zone + strings[77] + this.vendor : "")
											+ strings[60] + this.hits 
											+ (this.hits == 1 && this.target != null && ! this.target.equals("") ? 
													strings[58] + this.target + srcDev + dstDev : "")
													+ strings[2] + this.bytes 
													+ (this.bytes == 1 && this.agent != null && ! this.agent.equals("") ? 
															strings[58] + this.agent + strings[77] + this.vendor : "")
															;
					}
				}
				return;
			}

			if (inspect == 5) {

					headline = ""
					;
					subject = ""
					;
					bodyText = ""
					;
					fullText = ""
					;
				return;
			}
			
							//default
				
				headline = ""
				;
				subject = ""
				;
				bodyText = ""
				;
				fullText = ""
				;
	}
	
	
	//SUB FORMATTER--------------------------------------------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------------
	
	public static String padLeft(String value, 
			int x) {
		
			int length = x - value.length()
			;
			
			return spaces(length)
			;			
	}
	
	public static String spaces(int x) {
		
			return repeat(' ', x)
			;
	}
	
	public static String repeat(char ch, 
			int count) {
		String space = ""
				;
		
		for (int i = 0; i < count; i++) {
			
			space += ch
					;
		}
		
		return space
				;
	}

	// Inner Instances--------------------------------------------------------------------------------------------------------------------------
	//-------------------------------------------------------------------------------------- 

	private static Logger logger;
	private static final String[] strings;

	// Decodes the packed string pool in two passes with different keys
	static {
		String[] decoded = new String[104];
		int index = 0;
		String packed = "";
		int length = ""
				.length();
		char chunkLength = '\u000e';
		int pos = -1;
		outer: while (true) {
			int key = 20;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				String value = decodeString(key, toCharBuffer(chunk));
				switch (stage) {
					case 0:
						decoded[index++] = value;
						if ((pos += chunkLength) < length) {
							chunkLength = packed.charAt(pos);
							break;
						}
						strings = decoded;
						logger = LogManager.getLogger(FlowAlert.class.getName());
						break outer;
					default:
						decoded[index++] = value;
						if ((pos += chunkLength) < length) {
							chunkLength = packed.charAt(pos);
							continue outer;
						}
						packed = "";
						length = "".length();
						chunkLength = '\b';
						pos = -1;
						break;
				}
				key = 113;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
	}

	private static char[] toCharBuffer(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x63;
		}
		return chars;
	}

	private static String decodeString(int key, char[] chars) {
		for (int pos = 0; pos < chars.length; pos++) {
			int mask;
			switch (pos % 7) {
				case 0:
					mask = 48;
					break;
				case 1:
					mask = 45;
					break;
				case 2:
					mask = 22;
					break;
				case 3:
					mask = 12;
					break;
				case 4:
					mask = 23;
					break;
				case 5:
					mask = 107;
					break;
				default:
					mask = 99;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
