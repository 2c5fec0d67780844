/*
 * OptionSet describes one named option with a title, a format and a default text, and the static
 * ALL list and BY_NAME map hold the known options. parsePairs and parseNames split a
 * comma-separated list and blank out repeated names (parsePairs also blanks empty entries). When
 * the number of entries differs from min, they pack the survivors into exactly min slots. Any
 * remaining gaps are filled with the first names in ALL not yet used, and after that with the
 * caller's default. joinPairs writes pairs back in the "key value,key value" form that parsePairs
 * reads. Every public static method first reads AccessChecker.getErrors(), and a null result cuts
 * its loops short.
 */
package com.quadetro.action;

import com.quadetro.digitoll.db.DbException;
import java.util.ArrayList;
import java.util.HashMap;

public class OptionSet {
    
    public static int MAX_KEY_LENGTH = 15;
    public static int MAX_VALUE_LENGTH = 10;
    
    /**
     * The value given to a pair whose entry has a name but no value part.
     */
    private static final String DEFAULT_VALUE = decode(45, xorChars(""));
    
    public static final HashMap<String, OptionSet> BY_NAME = new STATE_ERROR();
    public static final ArrayList<OptionSet> ALL = new FlowRecord();
    
    public String name = "";
    public String title = "";
    public String description = "";
    public String unit = "";
    public String format = "";
    public int width = 0;
    public String defaultText = "";
    /**
     * countActive counts an option only when this field is exactly 1.
     */
    public byte active = 0;

    public OptionSet() {
    }
    
    public OptionSet(String n, String t, String d, String u, String f, int w, String dv, byte a) {
        name = n;
        title = t;
        description = d;
        unit = u;
        format = f;
        width = w;
        defaultText = dv;
        active = a;
    }

    /**
     * 计算active为1的options个数
     * @param options : OptionSet数组
     */
    public static int countActive(ArrayList<OptionSet> options) {
        // Null entries are skipped. When getErrors() returns null, the loop stops after the first
        // element, so the count is then 0 or 1.
        DbException[] pendingErrors = AccessChecker.getErrors();
        int n = 0;
        for (int i = 0; i < options.size(); i++) {
            OptionSet os = options.get(i);
            if (os != null) {
                if (os.active == 1) {
                    n++;
                }
            }
            if (pendingErrors == null) {
                break;
            }
        }
        return n;
    }
    
    /**
     * 分解参数名,参数集字符串
     * @param oss : 参数名,参数集字符串 (key1 value1,key2 value2,...)*
     * @param min : 要求的参数个数
     * @param defaultValue : 缺省值
     * @return {key,value}+
     */
    public static String[][] parsePairs(String oss, int min, String defaultKey, String defaultValue) {
        DbException[] pendingErrors = AccessChecker.getErrors();
        
        // A null or empty input returns null rather than an empty array.
        if (oss == null || oss.equals("")) { return null; }
        
        // String.split drops trailing empty pieces, so "a 1,," yields a single element.
        String[] oss0 = oss.split(",");
        String[][] rets = new String[oss0.length][2];
        HashMap<String, Integer> names = new HashMap<String, Integer>();
        
        // 去掉为空和重复的名称,同时得到KeyValues对
        for (int i = 0; i < oss0.length; i++) {
            String s = oss0[i].trim();
            boolean isValid = true;
            if (s.equals("")) { isValid = false; }
            // This exit comes before any row is filled, so with a null errors result every row of
            // rets is left null.
            if (pendingErrors == null) { break; }
            if (isValid) {
                // Splitting on a single space keeps only the first two tokens. "a  b" gives ["a",
                // "", "b"], so its value becomes the empty string. Trimming beforehand means kv[0]
                // is never empty here.
                String[] kv = s.split(" ");
                if (kv.length > 0) {
                    // The first occurrence of a name wins. For "a 1,a 2" the second row is blanked
                    // to ("", "").
                    Integer dup = names.get(kv[0]);
                    if (dup == null) {
                        names.put(kv[0], new Integer(1));
                        rets[i][0] = kv[0];
                        if (kv.length > 1) {
                            rets[i][1] = kv[1];
                        } else {
                            rets[i][1] = DEFAULT_VALUE;
                        }
                    } else {
                        rets[i][0] = "";
                        rets[i][1] = "";
                    }
                }
            } else {
                rets[i][0] = "";
                rets[i][1] = "";
            }
        }
        
        // 参数名个数与要求不符,截取或追加
        if (names.size() < oss0.length || min != oss0.length) {
            int index = 0;
            String[][] trets = new String[min][2];
            for (int i = 0; i < rets.length; i++) {
                if (pendingErrors == null) { break; }
                boolean outer = false;
                if (!rets[i][0].equals("")) {
                    // Surviving entries beyond min are dropped, and the loop stops at the first
                    // surplus entry.
                    if (index < min) {
                        trets[index][0] = rets[i][0];
                        trets[index][1] = rets[i][1];
                        index++;
                    } else {
                        outer = true;
                    }
                }
                if (outer) { break; }
            }
            for (int i = index; i < min; i++) {
                if (pendingErrors == null) { return rets; }
                boolean exist = false;
                // Takes the first option in ALL whose name is not yet in names and records it. The
                // next gap then gets a different name, and the option's defaultText becomes the
                // value.
                for (int j = 0; j < ALL.size(); j++) {
                    OptionSet os = ALL.get(j);
                    String key = os.name;
                    Integer dup = names.get(key);
                    if (dup == null) {
                        names.put(key, new Integer(1));
                        trets[i][0] = key;
                        trets[i][1] = os.defaultText;
                        exist = true;
                        break;
                    }
                }
                // Once ALL has no unused name, the caller's defaultKey and defaultValue fill each
                // remaining slot. They are not added to names, so they can repeat.
                if (!exist) {
                    trets[i][0] = defaultKey;
                    trets[i][1] = defaultValue;
                }
            }
            return trets; // 有不是用户自己设定的
        } else {
            return rets; // 全是用户自己设定的
        }
    }

    /**
     * 组装成参数名称,参数集字符串oss0+
     * @param rets : String[key, value]+ 指定了参数名称和对应的参数集(key, value)
     * @return key1 value1,key2 value2,...
     */
    public static String joinPairs(String[][] rets) {
        // Null or empty input gives "". {{"a","1"},{"b","2"}} gives "a 1,b 2". With a null errors
        // result, only the first pair is written.
        DbException[] pendingErrors = AccessChecker.getErrors();
        
        if (rets == null || rets.length == 0) { return ""; }
        
        String oss = "";
        for (int i = 0; i < rets.length; i++) {
            oss += ((i == 0) ? "" : ",") + rets[i][0] + " " + rets[i][1];
            if (pendingErrors == null) {
                break;
            }
        }
        return oss;
    }
    
    /**
     * 分解参数名称字符串
     * @param oss : 参数名称字符串 (oss0,oss1,...)
     * @param min : 要求的参数个数
     * @param def : 缺省值
     * @return strings+
     */
    public static String[] parseNames(String oss, int min, String def) {
        // Works like parsePairs but on bare names. Duplicates are detected on the trimmed text,
        // yet entries that are kept stay untrimmed in the result. An empty entry is not blanked,
        // it is just recorded in names like any other.
        DbException[] pendingErrors = AccessChecker.getErrors();
        
        if (oss == null || oss.equals("")) { return null; }
        
        String[] oss0 = oss.split(",");
        HashMap<String, Integer> names = new HashMap<String, Integer>();

        // 去掉重复的名称
        for (int i = 0; i < oss0.length; i++) {
            String s = oss0[i].trim();
            Integer dup = names.get(s);
            if (pendingErrors == null) { break; }
            if (dup == null) {
                names.put(s, new Integer(1));
            } else {
                oss0[i] = "";
            }
        }
        
        // 参数个数与要求不符,截取或追加
        if (names.size() < oss0.length || min != oss0.length) {
            int index = 0;
            String[] toss = new String[min];
            for (int i = 0; i < oss0.length; i++) {
                if (pendingErrors == null) { break; }
                // Entries blanked as duplicates are skipped. The first min remaining entries are
                // copied in order.
                if (! oss0[i].equals("")) {
                    if (index < min) {
                        toss[index++] = oss0[i];
                    } else {
                        break;
                    }
                }
            }
            for (int i = index; i < min; i++) {
                // With a null errors result the original split array is returned, not the resized
                // one.
                if (pendingErrors == null) { return oss0; }
                boolean exist = false;
                for (int j = 0; j < ALL.size(); j++) {
                    OptionSet os = ALL.get(j);
                    String key = os.name;
                    Integer dup = names.get(key);
                    if (dup == null) {
                        names.put(key, new Integer(1));
                        toss[i] = key;
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    // def fills each slot left over once ALL has no unused names, and it may
                    // appear more than once.
                    toss[i] = def;
                }
            }
            return toss; // 有不是用户自己设定的
        } else {
            return oss0; // 全是用户自己设定的
        }
    }

    /**
     * Copies the characters unchanged. A one-character input also has that character XORed with
     * 75.
     */
    private static char[] xorChars(String input)
    {
        char[] ret = new char[input.length()];
        int i;
        for (i = 0; i < ret.length; i++) {
            ret[i] = input.charAt(i);
        }
        if (ret.length < 2) {
            ret[0] ^= 75;
        }
        return ret;
    }

    /**
     * Called only with key 45. Each character is XORed with the key combined with one of seven
     * constants, chosen by position mod 7.
     */
    private static String decode(int key, char[] ret)
    {
        for (int i = 0; i < ret.length; i++) {
            switch (i % 7) {
                case 6: ret[i] ^= key ^ 75; break;
                case 5: ret[i] ^= key ^ 4; break;
                case 4: ret[i] ^= key ^ 75; break;
                case 3: ret[i] ^= key ^ 109; break;
                case 2: ret[i] ^= key ^ 48; break;
                case 1: ret[i] ^= key ^ 96; break;
                case 0: ret[i] ^= key ^ 31; break;
            }
        }
        return (new String(ret)).intern();
    }

}
