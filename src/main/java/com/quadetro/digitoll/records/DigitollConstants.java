package com.quadetro.digitoll.records;

public class DigitollConstants {

    public static final String TEXT_47;
    public static final String TEXT_43;
    public static final String TEXT_25;
    public static final String TEXT_34;
    public static final String TEXT_35;
    public static final String TEXT_13;
    public static final String TEXT_6;
    public static final String TEXT_33;
    public static final String TEXT_29;
    public static final String TEXT_5;
    public static final String TEXT_42;
    public static final String TEXT_46;
    public static final String TEXT_17;
    public static final String TEXT_39;
    public static final String TEXT_38;
    public static final String TEXT_41;
    public static final String TEXT_7;
    public static final String TEXT_0;
    public static final String TEXT_8;
    public static final String TEXT_24;
    public static final String TEXT_12;
    public static final String TEXT_27;
    private static final String[] STRING_TABLE;

    static {
        // Decodes the string table chunk by chunk; each following chunk's length is read from the data.
        String[] decoded = new String[50];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        char chunkLength = '\u0114';
        int pos = -1;
        outer: while (true) {
            int key = 67;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                int previousStage = stage;
                String text = decode(key, toCharArray(chunk));
                switch (stage) {
                    case 0:
                        {
                            decoded[count++] = text;
                            if ((pos += chunkLength) < length) {
                                chunkLength = data.charAt(pos);
                                break;
                            }
                            STRING_TABLE = decoded;
                            String[] strings = DigitollConstants.STRING_TABLE;
                            TEXT_47 = strings[47];
                            TEXT_43 = strings[43];
                            TEXT_25 = strings[25];
                            TEXT_34 = strings[34];
                            TEXT_35 = strings[35];
                            TEXT_13 = strings[13];
                            TEXT_6 = strings[6];
                            TEXT_33 = strings[33];
                            TEXT_29 = strings[29];
                            TEXT_5 = strings[5];
                            TEXT_42 = strings[42];
                            TEXT_46 = strings[46];
                            TEXT_17 = strings[17];
                            TEXT_39 = strings[39];
                            TEXT_38 = strings[38];
                            TEXT_41 = strings[41];
                            TEXT_7 = strings[7];
                            TEXT_0 = strings[0];
                            TEXT_8 = strings[8];
                            TEXT_24 = strings[24];
                            TEXT_12 = strings[12];
                            TEXT_27 = strings[27];
                            break outer;
                        }
                    default:
                        decoded[count++] = text;
                        if ((pos += chunkLength) < length) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunkLength = '\u0007';
                        pos = -1;
                        break;
                }
                key = 49;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }
}
