package com.quadetro.netflow.device;

import java.io.Serializable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NetflowEvent implements Serializable {

	private static Logger logger;

	private static final long serialVersionUID = 9046366297214273003L;

	private long recordId;
	private String sourceName;
	private String destName;
	private String protocol;
	public byte flags;
	private String sourceIp;
	private String destIp;
	private int sourcePort;
	private int destPort;
	public static final String PREFIX;
	public static final String SUFFIX;
	public String remark = "";
	private String appName;
	private String appProtocol;
	private String appCategory;
	private byte direction;
	private byte rawType;
	private int packetCount;
	private int byteCount;
	private String vendor;
	private byte severity;
	private long flowStart;
	private String flowEnd;
	private byte state;
	private String hostName;
	private String userName;
	private String region;
	private String country;
	private String city;
	private String isp;
	private String org;
	private String url;
	private String referer;
	private String userAgent;
	private String cookie;
	private String authInfo;
	private String tokenInfo;
	private String title;
	private String summary;
	private byte level;
	private byte priority;
	private int statusCode;
	private String message;
	private String detail;
	private String reason;
	private String extra;
	private String tag;
	private String label;
	private String note;
	private int seqNo;
	private int groupId;
	private byte mode;
	public byte flagAb;
	public byte flagAc;
	public byte flagAd;
	public byte flagAe;
	public byte flagAf;
	public byte flagAg;
	public byte flagAh;
	public byte flagAi;
	public long startOffset;
	public String extraInfo;
	public int errorCode;
	public String errorText;
	public int retries;
	public double latitude;
	public double longitude;
	public double avgLatency;
	public double maxLatency;
	public int sessionCount;
	public String signature;
	private long timeStamp;
	private int retryCount;
	public String alias;
	public String tagNote;
	public String description;
	private static int debugLevel;

	private static final String[] labels;

	public NetflowEvent() {
	}

	public NetflowEvent(long recordId, String sourceName, String destName, String protocol,
			byte flags, String sourceIp, String destIp, int sourcePort, int destPort,
			String appName, String appProtocol, String appCategory, byte direction,
			byte rawType, int packetCount, int byteCount, String vendor, byte severity,
			long flowStart, String flowEnd, byte state, String hostName, String userName,
			String region, String country, String city, String isp, String org, String url,
			String referer, String userAgent, String cookie, String authInfo,
			String tokenInfo, String title, String summary, byte level, byte priority,
			int statusCode, String message, String detail, String reason, String extra,
			String tag, String label, String note, int seqNo, int groupId, byte mode,
			long timeStamp, int retryCount, byte flagAb, byte flagAc, byte flagAd,
			byte flagAe, byte flagAf, byte flagAg, byte flagAh, byte flagAi,
			long startOffset, String extraInfo, int errorCode, String errorText,
			double latitude, double longitude, String description) {
		setRecordId(recordId);
		setSourceName(sourceName);
		setDestName(destName);
		setProtocol(protocol);
		this.flags = flags;
		setSourceIp(sourceIp);
		setDestIp(destIp);
		setSourcePort(sourcePort);
		setDestPort(destPort);
		setAppName(appName);
		setAppProtocol(appProtocol);
		setAppCategory(appCategory);
		setDirection(direction);
		setRawType(rawType);
		setPacketCount(packetCount);
		setByteCount(byteCount);
		setVendor(vendor);
		setSeverity(severity);
		setFlowStart(flowStart);
		setFlowEnd(flowEnd);
		setState(state);
		setHostName(hostName);
		setUserName(userName);
		setRegion(region);
		setCountry(country);
		setCity(city);
		setIsp(isp);
		setOrg(org);
		setUrl(url);
		setReferer(referer);
		setUserAgent(userAgent);
		setCookie(cookie);
		setAuthInfo(authInfo);
		setTokenInfo(tokenInfo);
		setTitle(title);
		setSummary(summary);
		setLevel(level);
		setPriority(priority);
		setStatusCode(statusCode);
		setMessage(message);
		setDetail(detail);
		setReason(reason);
		setExtra(extra);
		setTag(tag);
		setLabel(label);
		setNote(note);
		setSeqNo(seqNo);
		setGroupId(groupId);
		setMode(mode);
		setTimeStamp(timeStamp);
		setRetryCount(retryCount);
		this.flagAb = flagAb;
		this.flagAc = flagAc;
		this.flagAd = flagAd;
		this.flagAe = flagAe;
		this.flagAf = flagAf;
		this.flagAg = flagAg;
		this.flagAh = flagAh;
		this.flagAi = flagAi;
		this.startOffset = startOffset;
		this.extraInfo = extraInfo;
		this.errorCode = errorCode;
		this.errorText = errorText;
		this.retries = 0;
		this.latitude = latitude;
		this.longitude = longitude;
		this.avgLatency = 0.0D;
		this.maxLatency = 0.0D;
		this.signature = buildDisplayName(recordId, sourceName, destName, protocol);
		this.description = description;
	}

	public long getRecordId() {
		return recordId;
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getDestName() {
		return destName;
	}

	public void setDestName(String destName) {
		this.destName = destName;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getSourceIp() {
		return sourceIp;
	}

	public void setSourceIp(String sourceIp) {
		this.sourceIp = sourceIp;
	}

	public String getDestIp() {
		return destIp;
	}

	public void setDestIp(String destIp) {
		this.destIp = destIp;
	}

	public int getSourcePort() {
		return sourcePort;
	}

	public void setSourcePort(int sourcePort) {
		this.sourcePort = sourcePort;
	}

	public int getDestPort() {
		return destPort;
	}

	public void setDestPort(int destPort) {
		this.destPort = destPort;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppProtocol() {
		return appProtocol;
	}

	public void setAppProtocol(String appProtocol) {
		this.appProtocol = appProtocol;
	}

	public String getAppCategory() {
		return appCategory;
	}

	public void setAppCategory(String appCategory) {
		this.appCategory = appCategory;
	}

	public byte getDirection() {
		return direction;
	}

	public void setDirection(byte direction) {
		this.direction = direction;
	}

	public byte getRawType() {
		return rawType;
	}

	public void setRawType(byte rawType) {
		this.rawType = rawType;
	}

	public int getPacketCount() {
		return packetCount;
	}

	public void setPacketCount(int packetCount) {
		this.packetCount = packetCount;
	}

	public int getByteCount() {
		return byteCount;
	}

	public void setByteCount(int byteCount) {
		this.byteCount = byteCount;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public byte getSeverity() {
		return severity;
	}

	public void setSeverity(byte severity) {
		this.severity = severity;
	}

	public long getFlowStart() {
		return flowStart;
	}

	public void setFlowStart(long flowStart) {
		this.flowStart = flowStart;
	}

	public String getFlowEnd() {
		return flowEnd;
	}

	public void setFlowEnd(String flowEnd) {
		this.flowEnd = flowEnd;
	}

	public byte getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getIsp() {
		return isp;
	}

	public void setIsp(String isp) {
		this.isp = isp;
	}

	public String getOrg() {
		return org;
	}

	public void setOrg(String org) {
		this.org = org;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getReferer() {
		return referer;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public String getAuthInfo() {
		return authInfo;
	}

	public void setAuthInfo(String authInfo) {
		this.authInfo = authInfo;
	}

	public String getTokenInfo() {
		return tokenInfo;
	}

	public void setTokenInfo(String tokenInfo) {
		this.tokenInfo = tokenInfo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public byte getLevel() {
		return level;
	}

	public void setLevel(byte level) {
		this.level = level;
	}

	public byte getPriority() {
		return priority;
	}

	public void setPriority(byte priority) {
		this.priority = priority;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(int seqNo) {
		this.seqNo = seqNo;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public byte getMode() {
		return mode;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public String getDisplayName() {
		return buildDisplayName(recordId, sourceName, destName, protocol);
	}

	public static String buildDisplayName(long recordId, String sourceName, String destName,
			String protocol) {
		String displayName = destName.trim();

		if ((recordId > 255L) && (recordId < 4278190080L)) {
			displayName = displayName + labels[3] + sourceName + "";
		}

		if ((protocol != null) && (!protocol.trim().equals(""))) {
			displayName = displayName + labels[1] + protocol + "";
		}

		return displayName;
	}

	public static void setDebugLevel(int debugLevel) {
		NetflowEvent.debugLevel = debugLevel;
	}

	public static int getDebugLevel() {
		return debugLevel;
	}

	public static int getFallbackCode() {
		int code = 0;
		if (0 == getDebugLevel()) {
			code = 73;
		}
		return code;
	}
	
    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        
        if (chars.length < 2)
            chars[0] ^= 0x7e;
            
        return chars;
    }
    
    private static String decodeChars(int salt, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int offset = (salt ^ (i % 7 == 0 ? 56 : 
                                i % 7 == 1 ? 45 : 
                                i % 7 == 2 ? 24 : 
                                i % 7 == 3 ? 55 : 
                                i % 7 == 4 ? 27 : 
                                i % 7 == 5 ? 38 : 126));
                                
            chars[i] ^= offset;
        }
        
        return new String(chars).intern();
    }
    
    // Decodes the string table from two length-prefixed encoded blocks.
    static {
        String[] decoded = new String[4];
        int lastIndex = 0;
        setDebugLevel(0);
        String input = "";
        int length = "".length();
        char step = '\u000f';
        int start = -1;
        outer: while (true) {
            int salt = 21;
            start++;
            String name = input.substring(start, start + step);
            int pass = -1;
            while (true) {
                String data = decodeChars(salt, toXorChars(name));
                switch (pass) {
                    case 0:
                        decoded[lastIndex++] = data;
                        if ((start += step) < length) {
                            step = input.charAt(start);
                            break;
                        }
                        break outer;
                    default:
                        decoded[lastIndex++] = data;
                        if ((start += step) < length) {
                            step = input.charAt(start);
                            continue outer;
                        }
                        input = "";
                        length = "".length();
                        step = '\u0010';
                        start = -1;
                        break;
                }
                salt = 124;
                start++;
                name = input.substring(start, start + step);
                pass = 0;
            }
        }
        labels = decoded;
        PREFIX = labels[0];
        SUFFIX = labels[2];
        logger = LogManager.getLogger(NetflowEvent.class.getName());
    }

}
