package com.quadetro.netflow.query;

import com.quadetro.digitoll.routines.CachedServletRequest;

public class RequestDefaults {

    private static final String[] strings;

    /**
     * Used to set the filtering expressions (filter attributes) to a given value.
     */
    public static boolean populateRequest(CachedServletRequest request, boolean fromParameters){
        String filters = null;
        if(fromParameters)
            filters = request.getParameter(strings[0]);
        else
            filters = (String)request.getAttribute(strings[1]);
        if(filters == null){
            filters = "";
        }
        request.setAttribute(strings[2], filters);
        return true;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 113;
        }
        return chars;
    }

    private static String decode(int seed, char[] chars) {
        int max;
        for (int index = 0; index < chars.length; index++) {
            switch (index % 7) {
                case 0:
                    max = 120;
                    break;
                case 1:
                    max = 40;
                    break;
                case 2:
                    max = 112;
                    break;
                case 3:
                    max = 96;
                    break;
                case 4:
                    max = 48;
                    break;
                case 5:
                    max = 39;
                    break;
                default:
                    max = 113;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ max));
        }
        return new String(chars).intern();
    }

    static {
        String[] parts = new String[3];
        int counter = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0005';
        int offset = -1;
        // packed table of length-prefixed chunks
        while (true) {
            offset++;
            String decoded = decode(91, toXorChars(packed.substring(offset, offset + chunkLength)));
            parts[counter++] = decoded;
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = parts;
    }
}
