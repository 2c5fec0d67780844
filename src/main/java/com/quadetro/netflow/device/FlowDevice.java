package com.quadetro.netflow.device;

import java.util.ArrayList;

public class FlowDevice extends NetflowEvent {

    private static final long serialVersionUID = 9046366297214273004L;
    private static final String[] labels2;

    private String zoneName;
    private String ipAddress;
    private String macAddress;
    private String modelName;

    public FlowDevice() {
    }

    public FlowDevice(long recordId, String sourceName, String destName,
            String protocol, byte flags, String sourceIp, String destIp,
            int sourcePort, String zoneName, int destPort, String ipAddress,
            String appName, String appProtocol, String appCategory,
            byte direction, byte rawType, int packetCount, int byteCount,
            String vendor, byte severity, String macAddress, long flowStart,
            String flowEnd, String modelName, byte state, String hostName,
            String userName, String region, String country, String city,
            String isp, String org, String url, String referer,
            String userAgent, String cookie, String authInfo, String tokenInfo,
            String title, String summary, byte level, byte priority,
            int statusCode, String message, String detail, String reason,
            String extra, String tag, String label, String note, int seqNo,
            int groupId, byte mode, long timeStamp, int retryCount,
            byte flagAb, byte flagAc, byte flagAd, byte flagAe, byte flagAf,
            byte flagAg, byte flagAh, byte flagAi, long startOffset,
            String extraInfo, int errorCode, String errorText,
            double latitude, double longitude, String description) {
        setRecordId(recordId);
        setSourceName(sourceName);
        setDestName(destName);
        setProtocol(protocol);
        this.flags = flags;
        setSourceIp(sourceIp);
        setDestIp(destIp);
        setSourcePort(sourcePort);
        setZoneName(zoneName);
        setDestPort(destPort);
        setIpAddress(ipAddress);
        setAppName(appName);
        setAppProtocol(appProtocol);
        setAppCategory(appCategory);
        setDirection(direction);
        setRawType(rawType);
        setPacketCount(packetCount);
        setByteCount(byteCount);
        setVendor(vendor);
        setSeverity(severity);
        setMacAddress(macAddress);
        setFlowStart(flowStart);
        setFlowEnd(flowEnd);
        setModelName(modelName);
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
        retries = 0;
        this.latitude = latitude;
        this.longitude = longitude;
        avgLatency = 0.0;
        maxLatency = 0.0;
        signature = NetflowEvent.buildDisplayName(recordId, sourceName,
                destName, protocol);
        super.description = description;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public static String buildReport(ArrayList<FlowDevice> alertList,
            String selectedName, String reportName, boolean isNginx) {
        StringBuffer sb = new StringBuffer();
        if (isNginx) {
            sb.append(labels2[9] + reportName + labels2[20] + selectedName
                    + labels2[15]);
            sb.append(labels2[4]
                    + (selectedName.equals(labels2[5]) ? labels2[14]
                            : "") + labels2[8]);
        } else {
            sb.append(labels2[12] + reportName + labels2[1] + selectedName
                    + labels2[16]);
            sb.append(labels2[13]
                    + (selectedName.equals(labels2[10]) ? labels2[2]
                            : "") + labels2[17]);
        }

        int groupPort = 0;
        for (int i = 0; i < alertList.size(); ++i) {
            FlowDevice alert = alertList.get(i);
            if (alert.getSourcePort() != groupPort) {
                if (groupPort > 0) {
                    sb.append(labels2[19]);
                }
                sb.append(labels2[11] + alert.getZoneName()
                        + labels2[6]);
                groupPort = alert.getSourcePort();
            }
            sb.append(labels2[0]
                    + alert.getSourceName()
                    + labels2[21]
                    + (alert.getSourceName().equals(selectedName) ? labels2[2]
                            : "") + labels2[3]
                    + alert.getDisplayName() + labels2[18]);
        }
        if (groupPort > 0) {
            sb.append(labels2[7]);
        }
        sb.append(labels2[22]);

        return sb.toString();
    }

    // Decodes the encoded label chunks into labels2.
    static {
        java.lang.String decryptedLabels[] = new java.lang.String[23];
        int labelIndex = 0;
        java.lang.String encodedLabels = "";
        int encodedLength = "".length();
        char chunkLength = '\u000f';
        int offset = -1;
        outer: while (true) {
            int key = 30;
            offset++;
            java.lang.String chunk = encodedLabels.substring(offset, offset
                    + chunkLength);
            int pass = -1;
            while (true) {
                java.lang.String labelText = decodeString(key,
                        toXorChars2(chunk));
                switch (pass) {
                case 0:
                    decryptedLabels[labelIndex++] = labelText;
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encodedLabels.charAt(offset);
                        break;
                    }
                    break outer;
                default:
                    decryptedLabels[labelIndex++] = labelText;
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encodedLabels.charAt(offset);
                        continue outer;
                    }
                    encodedLabels = "";
                    encodedLength = "".length();
                    chunkLength = '\u0002';
                    offset = -1;
                    break;
                }
                key = 27;
                offset++;
                chunk = encodedLabels.substring(offset, offset + chunkLength);
                pass = 0;
            }
        }
        labels2 = decryptedLabels;
    }
    private static char[] toXorChars2(java.lang.String decryptValue) {
        char charBuffer[] = decryptValue.toCharArray();
        if (charBuffer.length < 2) {
            charBuffer[0] = (char) ((int) charBuffer[0] ^ 0x11);
        }
        return charBuffer;
    }

    private static java.lang.String decodeString(int keyMod, char xorData[]) {
        for (int index = 0; index < xorData.length; index++) {
            char val = (char) (xorData[index] ^ (char) keyMod);
            switch (index % 7) {
            default:
                val ^= 17;
                break;

            case 0:
                val ^= 123;
                break;

            case 1:
                val ^= 9;
                break;

            case 2:
                val ^= 80;
                break;

            case 3:
                val ^= 19;
                break;

            case 4:
                val ^= 93;
                break;

            case 5:
                val ^= 96;
                break;
            }
            xorData[index] = val;
        }
        return new java.lang.String(xorData).intern();
    }
}
