package com.quadetro.netflow.device;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelInfo implements Serializable {
    private static final long serialVersionUID = 9046366297214273001L;
    private static final String[] labels;
    private int channelId;
    private String channelName;
    private int priority;
    private int direction;
    private int protocol;
    public String description;

    public ChannelInfo() {
    }

    public ChannelInfo(int channelId, String channelName, int priority,
            int direction, int protocol, String description) {
        setChannelId(channelId);
        setChannelName(channelName);
        setPriority(priority);
        setDirection(direction);
        setProtocol(protocol);
        this.description = description;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public static String buildChannelReport(
            ArrayList<ChannelInfo> channelList, int selectedChannelId,
            String winUser, boolean isNginx) {
        StringBuffer sb = new StringBuffer();
        if (isNginx) {
            sb.append(labels[12] + winUser + labels[15] + selectedChannelId
                    + labels[10]);
            sb.append(labels[11]
                    + (selectedChannelId == 0 ? labels[2] : "") + labels[9]);
        } else {
            sb.append(labels[5] + winUser + labels[3] + selectedChannelId
                    + labels[6]);
            sb.append(labels[13]
                    + (selectedChannelId == 0 ? labels[1] : "") + labels[16]);
        }
        for (int i = 0; i < channelList.size(); ++i) {
            ChannelInfo channel = channelList.get(i);
            sb.append(labels[0]
                    + channel.getChannelId()
                    + labels[14]
                    + (channel.getChannelId() == selectedChannelId ? labels[1]
                            : "") + labels[8] + channel.getChannelName()
                    + labels[7]);
        }

        sb.append(labels[4]);
        return sb.toString();
    }

    // Decodes the encoded label chunks into labels.
    static {
        java.lang.String decryptedLabels[] = new java.lang.String[17];
        int labelIndex = 0;
        java.lang.String encodedLabels = "";
        int encodedLength = "".length();
        char chunkLength = '\u000f';
        int offset = -1;
        outer: while (true) {
            int key = 68;
            offset++;
            java.lang.String chunk = encodedLabels.substring(offset, offset
                    + chunkLength);
            int pass = -1;
            while (true) {
                java.lang.String labelText = decodeString(key,
                        toXorChars(chunk));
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
                    chunkLength = '\t';
                    offset = -1;
                    break;
                }
                key = 73;
                offset++;
                chunk = encodedLabels.substring(offset, offset + chunkLength);
                pass = 0;
            }
        }
        labels = decryptedLabels;
    }
    private static char[] toXorChars(java.lang.String decryptValue) {
        char charBuffer[] = decryptValue.toCharArray();
        if (charBuffer.length < 2) {
            charBuffer[0] = (char) ((int) charBuffer[0] ^ 0xa);
        }
        return charBuffer;
    }

    private static java.lang.String decodeString(int keyMod, char xorData[]) {
        for (int index = 0; index < xorData.length; index++) {
            char val = (char) (xorData[index] ^ (char) keyMod);
            switch (index % 7) {
            default:
                val ^= 0xa;
                break;

            case 0:
                val ^= 116;
                break;

            case 1:
                val ^= 20;
                break;

            case 2:
                val ^= 5;
                break;

            case 3:
                val ^= 84;
                break;

            case 4:
                val ^= 34;
                break;

            case 5:
                val ^= 80;
                break;
            }
            xorData[index] = val;
        }
        return new java.lang.String(xorData).intern();
    }
}
