package com.quadetro.digitoll.records;

import com.quadetro.digitoll.validation.RangeValidator;

// IP address range parsing, 128-bit address arithmetic and text formatting.
public class RangeCalculator {

    public static final String PRIMARY_TEXT;
    public static final String SECONDARY_TEXT;
    public static final String TERTIARY_TEXT;
    public static final String QUATERNARY_TEXT;
    public static final String QUINARY_TEXT;

    // String table used by this class
    private static final String [] MESSAGES;

    /**
     * Returns the range from prefix and redundancy
     *
     * @param address       One of the addresses in the range
     * @param prefix        The prefix of the range
     * @param redundancy    Indicates if the upper or lower bound of the range should be returned
     * @return              The range bound as array of four longs, the last word being the most significant
     */
    public static long[] rangeBound(String address, int prefix, int redundancy)
    {
        // Handle prefix 0
        if (prefix == 0) {
            long[] prefixBound = new long[4];
            if (redundancy == 0) {
                prefixBound[0] = 0L;
                prefixBound[1] = 0L;
                prefixBound[2] = 0L;
                prefixBound[3] = 0L;
                return prefixBound;
            } else {
                prefixBound[0] = 0xFFFFFFFFL;
                prefixBound[1] = 0xFFFFFFFFL;
                prefixBound[2] = 0xFFFFFFFFL;
                prefixBound[3] = 0xFFFFFFFFL;
                return prefixBound;
            }
        }

        // Convert address to 4 longs
        long[] words = parseWords(address);

        // handle invalid address
        if (words == null) {
            return null;
        }

        for (int i = 0; i < 4; i++) {
            if (prefix <= (4 - i - 1) * 32) {
                if (redundancy == 0) {
                    words[i] = 0L;
                } else {
                    words[i] = 0xFFFFFFFFL;
                }
            }
            else if (prefix > (4 - i - 1) * 32 && prefix <= (4 - i) * 32) {
                byte bits = (byte) (prefix - (4 - i - 1) * 32);
                if (redundancy == 0) {
                    words[i] &= RecordDao.prefixMask(bits);
                } else {
                    words[i] |= (long) Math.pow(2.0, 32 - bits) - 1L;
                }
            }
        }
        return words;
    }

    /**
     * Adds an offset to the address
     *
     * @param startAddress      the address
     * @param offset            the offset
     * @return                  the address of the finish address
     */
    public static long[] addToAddress(long[] startAddress, long offset)
    {
        if (startAddress.length != 4) {
            return null;
        }
        if (offset < 0 || offset > 0xFFFFFFFFL) {
            return null;
        }

        long[] result = new long[4];
        result[0] = startAddress[0];
        result[1] = startAddress[1];
        result[2] = startAddress[2];
        result[3] = startAddress[3];

        long carry = 0;

        result[0] += offset ;

        if (result[0] > 0xFFFFFFFFL) {
            carry = 1;
            result[0] -= 0x100000000L;
        }

        if (carry > 0) {
            result[1] += carry;
            carry = 0;
            if (result[1] > 0xFFFFFFFFL) {
                carry = 1;
                result[1] -= 0x100000000L;
            }
        }

        if (carry > 0) {
            result[2] += carry;
            carry = 0;
            if (result[2] > 0xFFFFFFFFL) {
                carry = 1;
                result[2] -= 0x100000000L;
            }
        }

        if (carry > 0) {
            result[3] += carry;
            carry = 0;
            if (result[3] > 0xFFFFFFFFL) {
                carry = 1;
                result[3] -= 0x100000000L;
            }
        }

        return result;
    }


    /**
     * Subtracts an offset from the address
     *
     * @param startAddress      the address
     * @param offset            the offset
     * @return                  the resulting address
     */
    public static long[] subtractFromAddress(long[] startAddress,long offset)
    {
        if (startAddress.length != 4) {
            return null;
        }
        if (offset < 0 || offset > 0xFFFFFFFFL) {
            return null;
        }

        long[] result = new long[4];
        result[0] = startAddress[0];
        result[1] = startAddress[1];
        result[2] = startAddress[2];
        result[3] = startAddress[3];

        long carry = 0;

        result[0] -= offset ;

        if (result[0] < 0) {
            carry = 1;
            result[0] += 0x100000000L;
        }

        if (carry > 0) {
            result[1] -= carry;
            carry = 0;
            if (result[1] < 0) {
                carry = 1;
                result[1] += 0x100000000L;
            }
        }

        if (carry > 0) {
            result[2] -= carry;
            carry = 0;
            if (result[2] < 0) {
                carry = 1;
                result[2] += 0x100000000L;
            }
        }

        if (carry > 0) {
            result[3] -= carry;
            carry = 0;
            if (result[3] < 0) {
                carry = 1;
                result[3] += 0x100000000L;
            }
        }

        return result;
    }


    /**
     * Returns the IP address as pipe delimited words
     *
     * @param ipAddress IP address
     * @return Pipe delimited, most significant word first.
     */
    public static String formatWords(String ipAddress) {
        long[] words = parseWords(ipAddress);
        return words[3] + "|" + words[2] + "|" + words[1] + "|" + words[0];
    }

    /**
     * Returns the address mask for a specific prefix
     *
     * @param prefix    the prefix
     * @return          The address mask as four words
     */
    public static long[] maskForPrefix(int prefix) {
        long[] mask = new long[4];

        if (prefix <= 32) {
            mask[3] = RecordDao.prefixMask((byte) prefix);
        } else {
            if (prefix <= 64) {
                mask[3] = 0xFFFFFFFFL;
                mask[2] = RecordDao.prefixMask((byte) (prefix - 32));
            } else {
                if (prefix <= 96) {
                    mask[3] = 0xFFFFFFFFL;
                    mask[2] = 0xFFFFFFFFL;
                    mask[1] = RecordDao.prefixMask((byte) (prefix - 64));
                } else {
                    mask[3] = 0xFFFFFFFFL;
                    mask[2] = 0xFFFFFFFFL;
                    mask[1] = 0xFFFFFFFFL;
                    mask[0] = RecordDao.prefixMask((byte) (prefix - 96));
                }
            }
        }
        return mask;
    }
/**
     * Takes an IP address, an IP address range (start-end format) or an address with a prefix
     * and returns its first address, prefix and last address
     *
     * @param IPAddressRange    IP address or range
     * @return  Appropriate array of String entries from given pattern
     */
    public static String[] parseRange(String IPAddressRange) {

        final int FROMIP = 0;
        final int PREFIX = 1;
        final int TOIP   = 2;

        String [] result = { MESSAGES[36], "0", MESSAGES[36] };
        long [] a, b;
        String startAddr, endAddr;
        String decStart, decEnd, decAddr;
        String prefix, firstIP;
        String s=IPAddressRange.replace("-","~");

        int pos = s.indexOf ("~");

        if (pos > 0) {
            startAddr = s.substring (0, pos);
            endAddr = s.substring (pos + 1);

            // Start address must be <= that end address
            decStart = formatAddress(startAddr, true);
            decEnd = formatAddress(endAddr, true);

            if (decStart.compareTo(decEnd) > 0) {
               result=null;
               return result;
            }
            result[FROMIP] = formatAddress(startAddr, false);
            result[PREFIX] = "0";
            result[TOIP]   = formatAddress(endAddr, false);

            if ((result[FROMIP] == null) || (result[TOIP] == null)) {
               return (result=null);
            }

        } else {
            pos = s.indexOf ("/");

            if (pos > 0) {
                firstIP = s.substring (0, pos);
                prefix = s.substring (pos + 1);

                // Prefix must be valid number
                if (!(RangeValidator.validate(prefix, 0L, 128L).equals (""))) {
                    return result=null;
                }

                int prefixLength = Integer.parseInt (prefix);
                result[PREFIX]  = prefixLength + "";

                decAddr = formatAddress (firstIP, true);
                if (decAddr==null) {
                   return result=null;
                }

                a = rangeBound (decAddr, prefixLength, 0);
                if (a==null) {
                   return result=null;
                }
                result[FROMIP] = formatAddress (a,false);
                b = rangeBound (decAddr, prefixLength, 1);
                if (b==null) {
                   return result=null;
                }
                result[TOIP]   = formatAddress (b,false);

                if ((result[FROMIP] == null) || (result[TOIP] == null)) {
                   return (result=null);
                }
            } else {
                result[FROMIP] = formatAddress(s,false);
                if (result[FROMIP]==null) {
                   return result=null;
                }
                result[PREFIX] = "0";
                result[TOIP]   = result[FROMIP];
            }
        }

        return result;
    }

    /**
     * Returns the address part of an IP address range, before the "/". If the range
     * is not in the correct format, the entire range is returned.
     *
     * @param ipAddressRange            the IP address range
     * @return                          the address part
     **/
    public static String getAddressPart(String ipAddressRange) {

        String result;
        int pos;
        pos = ipAddressRange.indexOf ("/");

        if (pos > 0) {
            result = ipAddressRange.substring (0, pos);
        } else {
            result = ipAddressRange;
        }
        return result;
    }

    /**
     * Returns the prefix part of an IP address range, after the "/". If the range
     * is not in the correct format, a default value is returned.
     *
     * @param ipAddressRange            the IP address range
     * @return                          the prefix part
     **/
    public static String getPrefixPart (String ipAddressRange) {

        String result;
        int pos;

        pos = ipAddressRange.indexOf ("/");
        if (pos > 0) {
            result = ipAddressRange.substring (pos + 1);
        } else {
            result = MESSAGES[11];
        }

        return result;
    }

    /**
     * Add a quote character to each item in a list
     *
     * @param listData              the list to be quoted
     * @param separator             the separator character
     * @return                      the quoted items, joined by commas
     **/
    public static String quoteEach (String listData, String separator) {

        String [] quoteData;
        String quoteChar = "";
        String result = "";

        // Check for null or blank string
        if ((listData == null) || (listData.equals (""))) {
            return listData;
        }

        // split the string
        quoteData = listData.split (separator);
        for (int i = 0; i < quoteData.length; i++) {
            // Only the text before the first blank is kept
            int wsPos = quoteData[i].indexOf (" ");
            String checkData;
            if (wsPos < 0) {
                checkData = quoteData[i];
            } else {
                checkData = quoteData[i].substring (0, wsPos);
            }

            boolean isQuoted = checkData.startsWith ("'") 
            				&& checkData.endsWith ("'");
            if (isQuoted) {
            	quoteChar = "";
            } else {
            	quoteChar = "'";
            }
            result = result + ((i > 0) ? "," : "") + quoteChar 
            		+ checkData + quoteChar;
        }

        return result;
    }

    /**
     * Prints the words of a built-in address from the command line
     */
    public static void main(String[] args) {

        long[] result = parseWords (MESSAGES[15]);
        System.out.println (MESSAGES[40] + result[3]);
        System.out.println (MESSAGES[49] + result[2]);
        System.out.println (MESSAGES[26] + result[1]);
        System.out.println (MESSAGES[31] + result[0]);
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    private static char[] toCharArray(String data) {
        char[] dataArray = data.toCharArray();
        
        if(dataArray.length < 2) {
            dataArray[0] = (char)(dataArray[0]^51);
        }
        return dataArray;
    }

    private static String decryptString(int key, char[] data) {
        int length = data.length; 
        for(int i=0 ; length > i ; ++i) {
            switch(i%7) {
                case 0: data[i] = (char)((int)(data[i]) ^ key^ 121);
                    break;
                case 1: data[i] = (char)((int)(data[i]) ^ key^ 24);
                    break;
                case 2: data[i] = (char)((int)(data[i]) ^ key^ 116);
                    break;
                case 3: data[i] = (char)((int)(data[i]) ^ key^ 21);
                    break;
                case 4: data[i] = (char)((int)(data[i]) ^ key^ 113);
                    break;
                case 5: data[i] = (char)((int)(data[i]) ^ key^ 5);
                    break;
                default: data[i] = (char)((int)(data[i]) ^ key^ 51);
            }
        }
        return (new String(data)).intern();
    }
}
