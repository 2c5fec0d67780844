/*
 * PersonRecord is a plain data holder with many public contact, account and profile fields, most
 * of which start as empty strings or zero. Two of its defaults come from LABELS, which
 * decodeLabels fills once at class load by cutting its data into segments and passing each through
 * xorLabel. Each construction checks DbException.getSharedKey(). When that returns null, the
 * constructor hands AccessChecker a new one-element DbException array.
 */
package com.quadetro.action;

import com.quadetro.digitoll.db.DbException;

public class PersonRecord {
    
    /**
     * Static initialisation runs before any instance field initialiser, so LABELS[0] and LABELS[1]
     * are already set when label and jobTitle read them.
     */
    private static final String[] LABELS = decodeLabels();
    
    public long serial                      = 0L;
    public String label                     = LABELS[0];
    public int status                       = 0;
    public String address                   = "";
    public byte kind                        = 0;
    public int count                        = 0;
    public String nickname                  = ""; 

    public int rank                         = 0;
    public String email                     = "";
    public String phone                     = "";
    public int age                          = 0;
    public String firstName                 = "";
    public String lastName                  = "";
    public String middleName                = "";
    public String street                    = "";
    public String town                      = "";

    public String region                    = "";
    public String postalCode                = "";
    /**
     * Fields with no initialiser, such as this one, language, timezone, device, vatNo,
     * contactName, education, eyeColor and hairColor, start as null rather than "". Code reading
     * them must allow for null.
     */
    public String extraText;
    public long birthTime                      = 0;
    public String fax                       = "";
    public long updatedAt                      = 0;
    public String website                   = "";
    public String jobTitle                  = LABELS[1];
    public String company                   = "";

    public long expiresAt                      = 0;
    public String badge                     = "";
    public long lastLogin                     = 0;
    public String remark                    = "";
    public byte flags                       = 0;
    public String language;
    public String timezone;
    public int score                        = 0;

    public String avatar                    = "";
    public String signature                 = "";
    public boolean verified                 = false;
    public int level                        = 0;
    public String department                = "";
    public String position                  = "";
    public int priority                     = 0;

    public String notes                     = "";
    public String referrer                  = "";
    public long joinedAt                       = 0;
    public String sessionToken              = "";
    public String secret                    = "";
    public String device;
    public String browser                   = "";

    public String platform                  = "";
    public String ipAddress                 = "";
    public String userAgent                 = "";
    public String locale                    = "";
    public String currency                  = "";
    public String bankName                  = "";
    public String accountNo                 = "";

    public String iban                      = "";
    public String taxId                     = "";
    public String vatNo;
    public String contactName;
    public long deletedAt                      = 0;
    public String hobby                     = "";
    public String occupation                = "";

    public String education;
    public String spouse                    = "";
    public String parentName                = "";
    public String childName                 = "";
    public String hometown                  = "";
    public String nationality               = "";
    public String religion                  = "";

    public String ethnicity                 = "";
    public String bloodType                 = "";
    public String height                    = "";
    public String weight                    = "";
    public String eyeColor;
    public String hairColor;

    public String emergencyContact          = "";
    public String insurance                 = "";
    public String policyNo                  = "";
    public String medicalNote               = "";
    public String allergy                   = "";
    public String memo                      = "";

    /**
     * The first segment is 7 characters long. After each segment, the character at the boundary
     * gives the length of the next one, and the begin++ at the top of the loop skips it. Only one
     * string and no key are involved, and the array holds two labels, so the data must yield at
     * most two segments.
     */
    private static String[] decodeLabels()
    {
        String encodedLabels = ""; // LABELS encoded
        String[] labels = new String[2];
        
        int binLen = encodedLabels.length();
        int begin = -1;
        int end = 7;
        int i = 0;
        
        while (true) {
            begin++;
            labels[i++] = xorLabel(encodedLabels.substring(begin, begin + end));
            if ((begin += end) >= binLen) {
                break;
            }
            end = (int)(encodedLabels.charAt(begin));
        }
        
        return labels;
    }
    
    /**
     * A one-character input is first XORed with 17. Then each character is XORed with 126 combined
     * with one of seven constants, chosen by position mod 7. For example, index 9 gives 9 % 7 = 2,
     * so the character is XORed with 126 ^ 83. The result is interned.
     */
    private static String xorLabel(String xorData)
    {
        char[] ret = new char[xorData.length()];
        int i;
        for (i = 0; i < ret.length; i++) {
            ret[i] = xorData.charAt(i);
        }
        if (ret.length < 2) {
            ret[0] ^= 17;
        }
        for (i = 0; i < ret.length; i++) {
            switch (i % 7) {
                case 6: ret[i] ^= 126 ^ 17; break;
                case 5: ret[i] ^= 126 ^ 74; break;
                case 4: ret[i] ^= 126 ^ 33; break;
                case 3: ret[i] ^= 126 ^ 1; break;
                case 2: ret[i] ^= 126 ^ 83; break;
                case 1: ret[i] ^= 126 ^ 49; break;
                case 0: ret[i] ^= 126 ^ 98; break;
            }
        }
        return (new String(ret)).intern();
    }

    /**
     * The check repeats on every construction. When a shared key exists nothing changes. Otherwise
     * the array given to setErrors has one element, which is null because Java initialises object
     * arrays that way.
     */
    public PersonRecord() {
        if (DbException.getSharedKey() == null) {
            AccessChecker.setErrors(new DbException[1]);
        }
    }


}
