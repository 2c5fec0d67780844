/*
 * Hashtable that maps sixteen byte codes to message strings: 1 to 5, 11 to 17 and 21 to 24. The
 * static initializer decodes those sixteen strings once, at class load, by splitting two packed
 * strings into segments and passing each through toChars and decodeString. Each new instance then
 * puts one decoded string per code. A lookup by Byte returns the matching text, and any code
 * outside those sixteen gets null from the Hashtable.
 */
package com.quadetro.action;

import java.util.Hashtable;

/**
 * Tabla de textos indexada por código.
 */
final class StatusMessages extends Hashtable<Byte, String>
{
        /**
         * Sixteen decoded strings; the constructor uses each index exactly once, so every slot
         * must be filled by the initializer.
         */
        private static final String[] messages;
        /**
         * Decodifica las cadenas de la tabla.
         */
        static
        {
                // i is the next slot, k the read position, i1 the packed length, c1 the current
                // segment length, j1 the key, and flag2 is true until the second packed string
                // starts.
                int i = 0;
                String[] s = new String[16];
                String s1 = "";
                int k = -1;
                int i1 = s1.length();
                char c1 = '\007';
                int j1 = 55;
                boolean flag2 = true;
                while (true)
                {
                        k++;
                        // The preceding k++ skips the length char in front of every segment after
                        // the first.
                        String s5 = s1.substring(k, k + c1);
                        char ac[] = toChars(s5);
                        String s4 = decodeString(j1, ac);
                        // The two packed strings must yield at most sixteen segments, or this
                        // store throws ArrayIndexOutOfBoundsException.
                        s[i++] = s4;
                        // After a segment, k points at the next length char, which gives the next
                        // segment's length while data remains.
                        if ((k += c1) < i1)
                        {
                                c1 = s1.charAt(k);
                                continue;
                        }
                        // Exit once the second packed string is consumed.
                        if (!flag2)
                                break;
                        // La segunda cadena se decodifica con otra clave
                        s1 = "";
                        i1 = s1.length();
                        // The second pass begins with first segment length 17 and key 81, and is
                        // the last because flag2 is cleared.
                        c1 = '\021';
                        k = -1;
                        j1 = 81;
                        flag2 = false;
                }
                messages = s;
        }

        /**
         * Constructor: asigna a cada código su texto
         *
         */
        StatusMessages()
        {
                // The code-to-index mapping is not sequential, so changing one code's text means
                // finding its index here, not counting from one.
                put(new Byte((byte)1), messages[9]);
                put(new Byte((byte)2), messages[8]);
                put(new Byte((byte)3), messages[15]);
                put(new Byte((byte)4), messages[12]);
                put(new Byte((byte)5), messages[5]);
                put(new Byte((byte)11), messages[14]);
                put(new Byte((byte)12), messages[10]);
                put(new Byte((byte)13), messages[7]);
                put(new Byte((byte)14), messages[2]);
                put(new Byte((byte)15), messages[13]);
                put(new Byte((byte)16), messages[3]);
                put(new Byte((byte)17), messages[0]);
                put(new Byte((byte)21), messages[4]);
                put(new Byte((byte)22), messages[11]);
                put(new Byte((byte)23), messages[6]);
                put(new Byte((byte)24), messages[1]);
        }

        /**
         * Only a one-character segment gets this extra XOR with 0x78, the same mask that
         * decodeString applies at positions 6, 13, 20 and so on.
         */
        private static char[] toChars(String s)
        {
                char ac[] = s.toCharArray();
                if(ac.length < 2)
                {
                        ac[0] = (char)(ac[0] ^ 0x78);
                }
                return ac;
        }

        /**
         * XORs each char with k combined with one of seven masks chosen by position modulo 7, then
         * interns the result; for example, with k = 55, position 0 uses 55 ^ 0x43 = 0x74.
         */
        private static String decodeString(int k, char ac[])
        {
                for(int j = 0; j < ac.length; j++)
                {
                        switch(j % 7)
                        {
                        case 0: // '\0'
                                ac[j] = (char)(ac[j] ^ (k ^ 0x43));
                                break;

                        case 1: // '\001'
                                ac[j] = (char)(ac[j] ^ (k ^ 0x77));
                                break;

                        case 2: // '\002'
                                ac[j] = (char)(ac[j] ^ (k ^ 0x19));
                                break;

                        case 3: // '\003'
                                ac[j] = (char)(ac[j] ^ (k ^ 0x24));
                                break;

                        case 4: // '\004'
                                ac[j] = (char)(ac[j] ^ (k ^ 0x7d));
                                break;

                        case 5: // '\005'
                                ac[j] = (char)(ac[j] ^ (k ^ 0x40));
                                break;

                        default:
                                ac[j] = (char)(ac[j] ^ (k ^ 0x78));
                                break;
                        }
                }

                return (new String(ac)).intern();
        }
}
