package com.quadetro.netflow.dao2;

import java.util.HashMap;
import java.util.Map;
import com.quadetro.netflow.dao.FlowHelper;

public class CostModel {
    public byte multiplier;
    public int count;
    public byte mode;
    public HashMap<String, Measure> entries;
    public static int ML;
    private static final String[] KEY_NAMES;

    public int effectiveCount() {
        if (this.count < ML) {
            return this.count;
        }
        return ML;
    }

    public CostModel() {
        this.multiplier = 0;
        this.count = 0;
        this.mode = 0;
        this.entries = new HashMap<String, Measure>(10);
    }

    public CostModel(final TrafficProfile profile) {
        this.multiplier = profile.getLevel();
        this.count = profile.getWeight();
        this.mode = 0;
        this.entries = new HashMap<String, Measure>(10);
        this.entries.putAll(profile.buckets);
    }

    public CostModel(final CostModel other) {
        this.multiplier = other.multiplier;
        this.count = other.count;
        this.mode = 0;
        this.entries = new HashMap<String, Measure>(10);
        this.entries.putAll(other.entries);
    }

    public CostModel(final byte multiplier, final int count) {
        this.multiplier = multiplier;
        this.count = count;
        this.mode = 0;
        this.entries = new HashMap<String, Measure>(10);
    }

    public CostModel(final byte multiplier, final int count, final byte mode) {
        this.multiplier = multiplier;
        this.count = count;
        this.mode = mode;
        this.entries = new HashMap<String, Measure>(10);
    }

    public long metricFor(final String key) {
        final int separator = key.lastIndexOf("");
        final String baseKey = (separator > 0) ? key.substring(0, separator) : key;
        final Measure measure;
        if ((measure = this.entries.get(baseKey)) != null) {
            if (key.endsWith(CostModel.KEY_NAMES[3])) {
                return measure.mean;
            }
            if (key.endsWith(CostModel.KEY_NAMES[1])) {
                return measure.high;
            }
            if (key.endsWith(CostModel.KEY_NAMES[2])) {
                return measure.low;
            }
            if (key.endsWith(CostModel.KEY_NAMES[10])) {
                return measure.deviation;
            }
        }
        return 0L;
    }

    public double[] costVector(final String key, final int percent, final String metricName) {
        return this.costVectorScaled(key, percent, metricName, 0L, 0L, 0L);
    }

    public double[] costVectorScaled(final String key, final int percent, final String metricName, final long namedTotal, final long kindOneTotal, final long kindTwoTotal) {
        final double[] array;
        (array = new double[5])[2] = (array[1] = (array[0] = 0.0));
        final boolean debugEnabled = FlowRecord2.isDebugEnabled();
        final Measure entry;
        if ((entry = this.entries.get(key)) != null && entry.mean >= 1L) {
            double logFactor = 0.0;
            // In mode 1 the value is scaled logarithmically against the baseline of the key's kind
            scaling: {
                if (this.mode == 1) {
                    final byte kind = FlowRecord2.classifyName(key);
                    if (kind == FlowRecord2.KIND_TWO && FlowHelper.kindTwoBaseline > 0L) {
                        logFactor = Math.log(kindTwoTotal / FlowHelper.kindTwoBaseline);
                        if (debugEnabled) {
                            break scaling;
                        }
                    }
                    if (kind == FlowRecord2.KIND_ONE && FlowHelper.kindOneBaseline > 0L) {
                        logFactor = Math.log(kindOneTotal / FlowHelper.kindOneBaseline);
                        if (debugEnabled) {
                            break scaling;
                        }
                    }
                    if ((key.equals(CostModel.KEY_NAMES[5]) || key.equals(CostModel.KEY_NAMES[8])) && FlowHelper.namedBaseline > 0L) {
                        logFactor = Math.log(namedTotal / FlowHelper.namedBaseline);
                    }
                }
            }
            final double factor = (logFactor > 0.0) ? ((!debugEnabled) ? 1.0 : (logFactor + 1.0)) : 1.0;
            selection: {
                if (metricName.endsWith(CostModel.KEY_NAMES[7])) {
                    array[0] = entry.mean * factor * (100 + percent) / 100.0;
                    if (debugEnabled) {
                        break selection;
                    }
                }
                if (metricName.endsWith(CostModel.KEY_NAMES[9])) {
                    array[0] = entry.high * factor * (100 + percent) / 100.0;
                    if (debugEnabled) {
                        break selection;
                    }
                }
                if (metricName.endsWith(CostModel.KEY_NAMES[0])) {
                    array[0] = entry.low * factor * (100 + percent) / 100.0;
                    if (debugEnabled) {
                        break selection;
                    }
                }
                if (metricName.endsWith(CostModel.KEY_NAMES[6])) {
                    array[0] = (entry.deviation * percent / 100L + entry.mean) * factor;
                }
            }
            array[1] = entry.mean;
            array[2] = entry.high;
            array[3] = entry.low;
            array[4] = entry.deviation;
        }
        return array;
    }

    public void applyLogScaling(final long namedTotal, final long kindOneTotal, final long kindTwoTotal) {
        double log = Math.log(kindOneTotal / FlowHelper.kindOneBaseline);
        final boolean debugEnabled = FlowRecord2.isDebugEnabled();
        if (log < 1.0) {
            log = 1.0;
        }
        double log2 = Math.log(kindTwoTotal / FlowHelper.kindTwoBaseline);
        if (log2 < 1.0) {
            log2 = 1.0;
        }
        double log3 = Math.log(namedTotal / FlowHelper.namedBaseline);
        if (log3 < 1.0) {
            log3 = 1.0;
        }
        for (final Map.Entry<String, Measure> entry : this.entries.entrySet()) {
            final Measure measure = entry.getValue();
            final String key = entry.getKey();
            scaling: {
                if (FlowRecord2.classifyName(key) == FlowRecord2.KIND_ONE) {
                    measure.mean = (long) (measure.mean * log);
                    measure.high = (long) (measure.high * log);
                    measure.low = (long) (measure.low * log);
                    measure.deviation = (long) (measure.deviation * log);
                    if (debugEnabled) {
                        break scaling;
                    }
                }
                if (FlowRecord2.classifyName(key) == FlowRecord2.KIND_TWO) {
                    measure.mean = (long) (measure.mean * log2);
                    measure.high = (long) (measure.high * log2);
                    measure.low = (long) (measure.low * log2);
                    measure.deviation = (long) (measure.deviation * log2);
                    if (debugEnabled) {
                        break scaling;
                    }
                }
                if (key.equals(CostModel.KEY_NAMES[4]) || key.equals(CostModel.KEY_NAMES[11])) {
                    measure.mean = (long) (measure.mean * log3);
                    measure.high = (long) (measure.high * log3);
                    measure.low = (long) (measure.low * log3);
                    measure.deviation = (long) (measure.deviation * log3);
                }
            }
            if (!debugEnabled) {
                break;
            }
        }
    }

    private static char[] toChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 'D';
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
                    mask = 30;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 83;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 25;
                    break;
                default:
                    mask = 68;
                    break;
            }
            array[position] = (char) (c ^ (seed ^ mask));
            ++position;
        }
        String string = new String(array);
        return string.intern();
    }

    static {
        String[] decoded = new String[12];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        // First packed block, each chunk prefixed by the length of the next one
        while (true) {
            position++;
            decoded[index++] = decode(74, toChars(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        packed = "";
        length = "".length();
        chunkLength = '\u0007';
        position = -1;
        // Second packed block with a different seed
        while (true) {
            position++;
            decoded[index++] = decode(68, toChars(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        KEY_NAMES = decoded;
        CostModel.ML = 13;
    }
}
