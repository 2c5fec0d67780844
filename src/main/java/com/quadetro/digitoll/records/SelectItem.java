/*
 * Holds selectable items, each an id, a label and a value, and renders a list of them as one
 * string. The static initializer decodes every constant into a table first. The default
 * constructor, defaultItems and buildOptions all take their text from that table. defaultItems
 * supplies six fixed items with ids 1 to 6, matching CODE_ONE to CODE_SIX numerically.
 * buildOptions writes an opening piece built from a name and the selected id, and one or two
 * leading entries. It then writes one entry per item, marking those whose id equals the selected
 * id, and a closing piece. Whether the items and closing are written depends on
 * EntryStore.getEntries returning non-null.
 */
package com.quadetro.digitoll.records;

import java.util.ArrayList;

import com.quadetro.digitoll.db.Entry;

/**
 * Selectable item with an id, a label and a value, and a builder that renders
 * a list of them with one item marked as selected.
 */
public class SelectItem
{
    public static final byte KIND_NONE = 0;
    public static final byte KIND_SINGLE = 1;

    public static final byte KIND_MULTI = 2;

    /**
     * Decoded constants indexed by segment order; the constructor, defaultItems and buildOptions
     * read fixed positions from it.
     */
    private static final String[] strings;
    static {
        // decode the string table
        String[] strs = new String[27];
        int idx = 0;
        String bdy = "";
        int len = bdy.length();
        // First-body segment length; pos -1 makes the first read substring(0, 18).
        int mod = 18;
        int pos = -1;
        dec_loop:
        while (true) {
            int key = 94;
            String enc = bdy.substring(++pos, pos + mod);
            // -1 handles first-body segments with key 94; after the switch, itr 0 handles the
            // second body with key 81.
            int itr = -1;
            while (true) {
                String dec = decode(key, unmask(enc));
                switch (itr) {
                    case 0:
                        strs[idx++] = dec;
                        if ((pos += mod) < len) {
                            mod = bdy.charAt(pos);
                            break;
                        }
                        break dec_loop;
                    default:
                        strs[idx++] = dec;
                        // e.g. pos 0 plus 18 gives 18, the next length character; reading resumes
                        // at 19.
                        if ((pos += mod) < len) {
                            mod = bdy.charAt(pos);
                            continue dec_loop;
                        }
                        // First body finished: continue with the second body, first segment length
                        // 9.
                        bdy = "";
                        len = bdy.length();
                        mod = 9;
                        pos = -1;
                        break;
                }
                key = 81;
                enc = bdy.substring(++pos, pos + mod);
                itr = 0;
            }
        }
        strings = strs;
    }

    public static final int CODE_ONE = 1;
    
    public static final int CODE_TWO = 2;
    
    public static final int CODE_THREE = 3;
    
    public static final int CODE_FOUR = 4;
    
    public static final int CODE_FIVE = 5;
    
    public static final int CODE_SIX = 6;

    public int itemId;
    public String label;
    public String value;

    public SelectItem()
    {
        // An id of -1 is never matched by buildOptions for a non-negative selected id, and is
        // never the 0 that marks the leading entry.
        itemId = -1;
        label = "";
        value = strings[5];
    }

    public SelectItem(int itemId, String label, String value)
    {
        this.itemId = itemId;
        this.label = label;
        this.value = value;
    }

    public static ArrayList<SelectItem> defaultItems()
    {
        ArrayList<SelectItem> list = new ArrayList<SelectItem>();
        // Ids run 1 to 6 in list order; buildOptions renders the items in this order.
        list.add(new SelectItem(1, strings[20],strings[3]));
        list.add(new SelectItem(2, strings[4],strings[1]));
        list.add(new SelectItem(3, strings[10],strings[21]));
        list.add(new SelectItem(4, strings[11],strings[15]));
        list.add(new SelectItem(5, strings[2],strings[22]));
        list.add(new SelectItem(6, strings[24],strings[7]));
        return list;
    }

    public static String labelOf(int code)
    {
        if (code == CODE_ONE) return "";
        if (code == CODE_TWO) return "";
        if (code == CODE_THREE) return "";
        return "";
    }

    /**
     * Renders the given items, marking the one whose id equals
     * {@code selectedId}; id 0 marks the leading entry instead.
     */
    public static String buildOptions(ArrayList<SelectItem> items,
        int selectedId, String selectName, boolean alternateFirst)
    {
        // Only checked for null; the entries themselves are not read here.
        Entry[] entries = EntryStore.getEntries();
        StringBuffer html = new StringBuffer();
        // selectName and selectedId are inserted as given, with no changes.
        html.append(strings[8] + selectName + strings[25]+
            selectedId + strings[26]);
        if (alternateFirst) {
            // With selectedId 0 the alternate leading entry gets the marker from entry 18 instead
            // of any item.
            html.append(strings[6] +
                (selectedId == 0 ? strings[18] : "") +
                strings[9]);
        }
        // Without entries the standard leading entry is written even when alternateFirst is true,
        // so both leading entries appear.
        if (!alternateFirst || entries == null) {
            html.append(strings[0] +
                (selectedId == 0 ? strings[14] : "") +
                strings[19]);
        }
        for (int i = 0; i < items.size(); i++) {
            SelectItem item = items.get(i);
            // without entries the list is returned unterminated
            if (entries == null) {
                return html.toString();
            }
            // Every item whose id equals selectedId is marked, so duplicate ids can mark several
            // items; with selectedId 0 no default item (ids 1 to 6) is marked.
            html.append(strings[12] + item.itemId + strings[16]+
                    (item.itemId == selectedId ? strings[14] : "") +
                    strings[13]+item.label+strings[23]);
        }
        // Reached only when entries exist or the item list is empty; an empty list with null
        // entries still gets the closing piece.
        html.append(strings[17]);
        return html.toString();
    }

    /**
     * Returns a copy of the segment; only a one-character segment is changed, by XOR with 0x7f.
     */
    private static char[] unmask(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7f;
        }
        return chars;
    }

    /**
     * XORs each character with key ^ mask, mask repeating every seven positions; with key 94,
     * position 0 uses 94 ^ 51 = 109. The result is interned.
     */
    private static String decode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 33;
                    break;
                case 4:
                    mask = 28;
                    break;
                case 5:
                    mask = 120;
                    break;
                default:
                    mask = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
