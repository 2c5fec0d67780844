/*
 * Orders RequestUtil items either alphabetically by key or by their numeric order field. Which of
 * the two applies depends on whether the prefix given at construction starts with one of the two
 * PREFIXES entries. PREFIXES is filled once at class load through decodePrefixes, xorPrefix and
 * decodePrefix.
 */
package com.quadetro.action;

import java.util.Comparator;

final class SortKeyComparator implements Comparator<RequestUtil> {
    
    private static final String[] PREFIXES = decodePrefixes();
    
    final String prefix;
    
    /**
     * Copies the characters unchanged. A one-character input also has that character XORed with
     * 0x26.
     */
    private static char[] xorPrefix(String input) {
        char[] ret = new char[input.length()];
        int i;
        for (i = 0; i < ret.length; i++) {
            ret[i] = input.charAt(i);
        }
        if (ret.length < 2) {
            ret[0] ^= 0x26;
        }
        return ret;
    }

    /**
     * Called only with key 46. Each character is XORed with the key combined with one of seven
     * constants, chosen by position mod 7.
     */
    private static String decodePrefix(int key, char[] ret)
    {
        for (int i = 0; i < ret.length; i++) {
            switch (i % 7) {
                case 6: ret[i] ^= key ^ 0x26; break;
                case 5: ret[i] ^= key ^ 81; break;
                case 4: ret[i] ^= key ^ 3; break;
                case 3: ret[i] ^= key ^ 7; break;
                case 2: ret[i] ^= key ^ 27; break;
                case 1: ret[i] ^= key ^ 118; break;
                case 0: ret[i] ^= key ^ 20; break;
            }
        }
        return (new String(ret)).intern();
    }

    /**
     * The first segment is 2 characters long. Each later length is read from the boundary
     * character, which the begin++ then skips. The data must yield at most two segments to fit the
     * array.
     */
    private static String[] decodePrefixes()
    {
        String encodedPrefixes = ""; // PREFIXES encoded
        String[] prefixes = new String[2];
        
        int binLen = encodedPrefixes.length();
        int begin = -1;
        int end = 2;
        int i = 0;
        
        while (true) {
            begin++;
            prefixes[i++] = decodePrefix(46, xorPrefix(encodedPrefixes.substring(begin, begin + end)));
            if ((begin += end) >= binLen) {
                break;
            }
            end = (int)(encodedPrefixes.charAt(begin));
        }
        
        return prefixes;
    }
    
    SortKeyComparator(String p) {
        prefix = p;
    }
    
    @Override
    public int compare(RequestUtil first, RequestUtil second) {
        // The prefix test runs on every comparison. A null prefix would throw here.
        if (! prefix.startsWith(PREFIXES[0]) && ! prefix.startsWith(PREFIXES[1])) {
            return first.key.compareTo(second.key); // 按键名默认排序
        } else {
            // 按排序位(order)排序
            if (first.order < second.order) {
                return -1;
            } else if (first.order > second.order) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
