package com.quadetro.netflow.dao2;

import java.io.Serializable;
import com.quadetro.netflow.dao.FlowHelper;

public class CostRecord implements Serializable {
    private static final long serialVersionUID = 9046366297214210004L;
    private int flowId;
    private String service;
    public int portNo;
    private String category;
    private long baseCost;
    private int rank;
    private String unit;
    private int tier;
    private String source;
    private int limit;
    private String note;

    public CostRecord() {
    }

    public CostRecord(final int flowId, final String service, final int portNo, final String category,
                      final long baseCost, final int rank, final String unit, final int tier, final String source,
                      final int limit, final String note) {
        this.setFlowId(flowId);
        this.setService(service);
        this.portNo = portNo;
        this.setCategory(category);
        this.setBaseCost(baseCost);
        this.setRank(rank);
        this.setUnit(unit);
        this.setTier(tier);
        this.setSource(source);
        this.setLimit(limit);
        this.setNote(note);
    }

    // Scales the base cost by a logarithmic factor relative to the baseline of the service's kind
    public long scaleCost(final long namedTotal, final long kindOneTotal, final long kindTwoTotal) {
        final boolean debugEnabled = FlowRecord2.isDebugEnabled();
        double logFactor = 0.0;
        final byte kind = FlowRecord2.classifyName(this.service);
        if (kind == FlowRecord2.KIND_TWO && kindTwoTotal > 0L) {
            logFactor = Math.log(kindTwoTotal / FlowHelper.kindTwoBaseline);
            if (debugEnabled) {
                return (long) (this.baseCost * ((logFactor > 0.0) ? ((!debugEnabled) ? 1.0 : (logFactor + 1.0)) : 1.0));
            }
        }
        if (kind == FlowRecord2.KIND_ONE && kindOneTotal > 0L) {
            logFactor = Math.log(kindOneTotal / FlowHelper.kindOneBaseline);
            if (debugEnabled) {
                return (long) (this.baseCost * ((logFactor > 0.0) ? ((!debugEnabled) ? 1.0 : (logFactor + 1.0)) : 1.0));
            }
        }
        if ((this.service.equals(CostRecord.SERVICE_NAMES[1]) || this.service.equals(CostRecord.SERVICE_NAMES[0])) && namedTotal > 0L) {
            logFactor = Math.log(namedTotal / FlowHelper.namedBaseline);
        }
        return (long) (this.baseCost * ((logFactor > 0.0) ? ((!debugEnabled) ? 1.0 : (logFactor + 1.0)) : 1.0));
    }

    public int getFlowId() {
        return this.flowId;
    }

    public void setFlowId(final int flowId) {
        this.flowId = flowId;
    }

    public String getService() {
        return this.service;
    }

    public void setService(final String service) {
        this.service = service;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(final String category) {
        this.category = category;
    }

    public long getBaseCost() {
        return this.baseCost;
    }

    public void setBaseCost(final long baseCost) {
        this.baseCost = baseCost;
    }

    public int getRank() {
        return this.rank;
    }

    public void setRank(final int rank) {
        this.rank = rank;
    }

    public String getUnit() {
        return this.unit;
    }

    public void setUnit(final String unit) {
        this.unit = unit;
    }

    public int getTier() {
        return this.tier;
    }

    public void setTier(final int tier) {
        this.tier = tier;
    }

    public String getSource() {
        return this.source;
    }

    public void setSource(final String source) {
        this.source = source;
    }

    public int getLimit() {
        return this.limit;
    }

    public void setLimit(final int limit) {
        this.limit = limit;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(final String note) {
        this.note = note;
    }

    private static final String[] SERVICE_NAMES;

    private static char[] toChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= ';';
        }
        return charArray;
    }

    private static String decode(final int seed, final char[] array) {
        int length = array.length;
        int position = 0;
        while (true) {
            if (length <= position) {
                break;
            }
            final char c = array[position];
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 34;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 25;
                    break;
                case 4:
                    mask = 42;
                    break;
                case 5:
                    mask = 8;
                    break;
                default:
                    mask = 59;
                    break;
            }
            array[position] = (char) (c ^ (seed ^ mask));
            ++position;
        }
        String string = new String(array);
        return string.intern();
    }

    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0003';
        int position = -1;
        // Each chunk is prefixed by the length of the next one
        while (true) {
            position++;
            final String value = decode(117, toChars(packed.substring(position, position + chunkLength)));
            decoded[index++] = value;
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        SERVICE_NAMES = decoded;
    }
}
