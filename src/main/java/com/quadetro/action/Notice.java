/*
 * Notice holds one entry of a grouped list, and buildDocument turns a list of notices into one
 * string by joining fragments from the static TAGS table around each notice's fields. A new group
 * header is written whenever a notice's type differs from the one before it. The entry whose
 * type-prefixed value equals activeType gets an extra marker. TAGS is filled once at class load by
 * decodeTags, which cuts its data into segments and passes each through xorTag and then decodeTag.
 * buildDocument reads AccessChecker.getErrors() first, and a null result ends the loop at the
 * first notice.
 */
package com.quadetro.action;

import com.quadetro.digitoll.db.DbException;
import java.util.ArrayList;
import java.util.Hashtable;

public class Notice {
    
    public long sequence   = 0L;
    /**
     * Static initialisation finishes before any instance is built, so TAGS is already filled when
     * this default reads its third entry.
     */
    public String tagName    = TAGS[2];
    public byte type        = 0;
    public String name       = "";
    public byte level;
    public String value      = "";
    public String text       = "";
    public String extra      = "";
    public String description = null;

    private static final String[] TAGS = decodeTags();

    public static final Hashtable<Byte, String> TYPE_NAMES = 
            new StatusMessages();
    
    /**
     * The segments are read from the string one after another. The first is 15 characters long.
     * After each segment, the character at the boundary gives the length of the next one. The
     * begin++ at the top of the loop then skips that character. When the first string runs out,
     * the loop switches to a second string whose first segment is 4 long and whose key is 1, and
     * it stops when that string runs out too. Both parts together must yield at most 20 segments.
     */
    private static String[] decodeTags()
    {
        String encodedTags = ""; // TAGS encoded
        String[] tags = new String[20];
        
        int binLen = encodedTags.length();
        int begin = -1;
        int end = 15;
        int key = 53;
        int i = 0;
        boolean secondPart = false;
        
        while (true) {
            begin++;
            // i keeps counting across both parts, so the tags from the second part follow those of
            // the first part in the array.
            tags[i++] = decodeTag(key, xorTag(encodedTags.substring(begin, begin + end)));
            // begin += end moves to the boundary character. Reading a next length happens only
            // while that position is still inside the string.
            if ((begin += end) < binLen) {
                end = (int)(encodedTags.charAt(begin));
            } else if (!secondPart) {
                // 第二部分使用另一个密钥
                encodedTags = "";
                binLen = encodedTags.length();
                begin = -1;
                end = 4;
                key = 1;
                secondPart = true;
            } else {
                break;
            }
        }
        
        return tags;
    }

    /**
     * Copies the characters unchanged. A one-character input also has that character XORed with 46
     * before decodeTag runs.
     */
    private static char[] xorTag(String input) {
        char[] ret = new char[input.length()];
        int i;
        for (i = 0; i < ret.length; i++) {
            ret[i] = input.charAt(i);
        }
        if (ret.length < 2) {
            ret[0] ^= 46;
        }
        return ret;
    }

    /**
     * XORs each character with the key combined with one of seven constants, chosen by position
     * mod 7, so the pattern repeats every seven characters. For example, position 8 gives 8 % 7 =
     * 1, so the character is XORed with key ^ 74. The result is interned so that equal tags share
     * one instance.
     */
    private static String decodeTag(int key, char[] ret)
    {
        for (int i = 0; i < ret.length; i++) {
            switch (i % 7) {
                case 6: ret[i] ^= key ^ 46; break;
                case 5: ret[i] ^= key ^ 8; break;
                case 4: ret[i] ^= key ^ 70; break;
                case 3: ret[i] ^= key ^ 13; break;
                case 2: ret[i] ^= key ^ 63; break;
                case 1: ret[i] ^= key ^ 74; break;
                case 0: ret[i] ^= key ^ 110; break;
            }
        }
        return (new String(ret)).intern();
    }

    public static String buildDocument(ArrayList<Notice> notices, String activeType, String activeName) {
        DbException[] pendingErrors = AccessChecker.getErrors();
        byte lastType = 0;
        Notice notice = null;
        StringBuffer strb = new StringBuffer();

        strb.append(TAGS[11] + activeName + TAGS[16] + activeType + TAGS[4] + 
                activeName + TAGS[6]);
        // The extra marker goes into the header only when activeType is the empty string.
        String emptyMark = activeType.equals("") ? TAGS[13] : "";
        strb.append(TAGS[5] + emptyMark + TAGS[17]);
        for (int i = 0; i < notices.size(); i++) {
            notice = notices.get(i);
            // When getErrors() returns null, only the first notice's type is stored before the
            // loop ends, so no entries are written. If that type is above zero, the group closing
            // at the end is still appended.
            if (pendingErrors == null) {
                lastType = notice.type;
                break;
            }
            // lastType starts at 0, so a first notice of type 0 opens no group. A type that
            // reappears after a different type gets a second header, because only adjacent notices
            // are compared.
            if (notice.type != lastType) {
                if (lastType > 0) {
                    strb.append(TAGS[14]);
                }
                strb.append(TAGS[12] + notice.name + TAGS[18]);
                lastType = notice.type;
            }
            // The decimal type is prefixed to the value, so type 21 with value "abc" gives
            // "21abc". That string is what gets compared with activeType to pick the selected
            // entry.
            String theType = notice.type + "";
            String theValue = theType + notice.value;
            String theText = notice.extra;
            // An empty or null extra shows only the value. For types 21, 22 and 15 the value and
            // extra are shown joined by a type-specific tag. For any other type, extra alone is
            // shown.
            if (notice.extra == null || notice.extra.equals("")) {
                theText = notice.value;
            } else if (notice.type == 21 || notice.type == 22) {
                theText = notice.value + TAGS[7] + notice.extra;
            } else if (notice.type == 15) {
                theText = notice.value + TAGS[9] + notice.extra;
            }
            strb.append(TAGS[0] + theValue + TAGS[19] + (theValue.equals(activeType) ? TAGS[3] : "") + TAGS[10] + 
                    theText + TAGS[15]);
        }
        // Closes the last open group, using the same lastType > 0 rule that decides when earlier
        // groups are closed.
        if (lastType > 0) {
            strb.append(TAGS[8]);
        }
        strb.append(TAGS[1]);
        return strb.toString();
    }
    
}
