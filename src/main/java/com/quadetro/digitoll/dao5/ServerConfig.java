/*
 * Mutable serializable bean of server settings: database connection fields, web port, SSL
 * keystore, proxy credentials, retry count, and mode and flag bytes. The no-arg constructor fills
 * defaults, several of them taken from a string table that the static initializer decodes once at
 * class load. The full constructor assigns every field through its setter. A static int array is
 * shared by the whole class; it is set at class load and may be replaced by the full constructor.
 * isDifferentFrom compares only a subset of the fields.
 */
package com.quadetro.digitoll.dao5;

import java.io.Serializable;

import com.quadetro.digitoll.db.DbException;

public class ServerConfig implements Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 9046366297214273003L;
    private long id;
    private String dbHost;
    private String dbName;
    private int dbPort;
    private String dbUser;
    private String dbPassword;
    private String dbUrl;
    private String dbDriver;
    private int webPort;
    private String sslKeyStore;
    private String sslKeyPassword;
    private int retryCount;
    private String proxyHost;
    private byte mode;
    private String proxyUser;
    private String proxyPassword;
    private byte flags;
    /**
     * Static, so one array is seen by every instance and every caller of getSharedInts; it starts
     * as the five-element array from the static initializer.
     */
    private static int[] sharedInts;

    /**
     * Filled only at the end of the static initializer; the no-arg constructor reads indexes 0
     * through 6, so all seven entries must be present.
     */
    private static final String[] strings;

    /**
     * Numeric defaults are fixed: ports 3306 and 8080, and zero for id, retry count, mode and
     * flags. Database name, SSL key password, proxy host and proxy user start as empty strings,
     * and the remaining fields come from the decoded table.
     */
    public ServerConfig() {
        this.id = 0L;
        this.dbHost = strings[3];
        this.dbName = "";
        this.dbPort = 3306;
        this.dbUser = strings[6];
        this.dbPassword = strings[5];
        this.dbUrl = strings[4];
        this.dbDriver = strings[1];
        this.webPort = 8080;
        this.sslKeyStore = strings[0];
        this.sslKeyPassword = "";
        this.retryCount = 0;
        this.proxyHost = "";
        this.mode = 0;
        this.proxyUser = "";
        this.proxyPassword = strings[2];
        this.flags = 0;
    }

    /**
     * The synchMode argument is stored as mode; routing through the setters means any rule later
     * added to a setter also applies here.
     */
    public ServerConfig(long id, String dbHost, String dbName, int dbPort,
                        String dbUser, String dbPassword, String dbUrl,
                        String dbDriver,
                        int webPort, String sslKeyStore, String sslKeyPassword,
                        int retryCount,
                        String proxyHost, byte synchMode,
                        String proxyUser, String proxyPassword, byte flags) {
        this.setId(id);
        this.setDbHost(dbHost);
        this.setDbName(dbName);
        this.setDbPort(dbPort);
        this.setDbUser(dbUser);
        this.setDbPassword(dbPassword);
        this.setDbUrl(dbUrl);
        this.setDbDriver(dbDriver);
        this.setWebPort(webPort);
        this.setSslKeyStore(sslKeyStore);
        this.setSslKeyPassword(sslKeyPassword);
        this.setRetryCount(retryCount);
        this.setProxyHost(proxyHost);
        this.setMode(synchMode);
        this.setProxyUser(proxyUser);
        this.setProxyPassword(proxyPassword);
        this.setFlags(flags);
        // When DbException reports no shared key, the class-wide array is replaced by a new
        // four-element zero array, which affects every holder of the previous reference.
        if (DbException.getSharedKey() == null) {
            setSharedInts(new int[4]);
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDbHost() {
        return dbHost;
    }

    public void setDbHost(String dbHost) {
        this.dbHost = dbHost;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public int getDbPort() {
        return dbPort;
    }

    public void setDbPort(int dbPort) {
        this.dbPort = dbPort;
    }

    public String getDbUser() {
        return dbUser;
    }

    public void setDbUser(String dbUser) {
        this.dbUser = dbUser;
    }

    public String getDbPassword() {
        return dbPassword;
    }

    public void setDbPassword(String dbPassword) {
        this.dbPassword = dbPassword;
    }

    public String getDbUrl() {
        return dbUrl;
    }

    public void setDbUrl(String dbUrl) {
        this.dbUrl = dbUrl;
    }

    public String getDbDriver() {
        return dbDriver;
    }

    public void setDbDriver(String dbDriver) {
        this.dbDriver = dbDriver;
    }

    public String getSslKeyPassword() {
        return sslKeyPassword;
    }

    public void setSslKeyPassword(String sslKeyPassword) {
        this.sslKeyPassword = sslKeyPassword;
    }

    public int getWebPort() {
        return webPort;
    }

    public void setWebPort(int webPort) {
        this.webPort = webPort;
    }

    public String getSslKeyStore() {
        return sslKeyStore;
    }

    public void setSslKeyStore(String sslKeyStore) {
        this.sslKeyStore = sslKeyStore;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public String getProxyUser() {
        return proxyUser;
    }

    public void setProxyUser(String proxyUser) {
        this.proxyUser = proxyUser;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public byte getFlags() {
        return flags;
    }

    public void setFlags(byte b) {
        this.flags = b;
    }

    /*
     * Only id, database host and name, web port and the SSL settings
     * are compared.
     */
    public boolean isDifferentFrom(ServerConfig sc) {
        // Calls equals on this object's strings, so a null dbHost, dbName, sslKeyStore or
        // sslKeyPassword here throws NullPointerException, and sc must be non-null; nulls in sc
        // simply compare unequal. Two configs that differ only in dbPort, for example, return
        // false.
        return (
                this.id != sc.id ||
                        !this.dbHost.equals(sc.dbHost) ||
                        !this.dbName.equals(sc.dbName) ||
                        this.webPort != sc.webPort ||
                        !this.sslKeyStore.equals(sc.sslKeyStore) ||
                        !this.sslKeyPassword.equals(sc.sslKeyPassword));
    }

    /**
     * Stores the given reference as is, so later writes by the caller into that array are visible
     * class-wide.
     */
    public static void setSharedInts(int[] ig) {
        sharedInts = ig;
    }

    /**
     * Returns the live shared array, not a copy.
     */
    public static int[] getSharedInts() {
        return sharedInts;
    }

    // Decodes the packed default values into the string table.
    static {
        String[] decoded = new String[7];
        // Installed before decoding starts, so sharedInts is non-null once class initialization
        // completes.
        int[] shared = new int[5];
        int count = 0;
        setSharedInts(shared);
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\t';
        int index = -1;
        // Each pass reads a chunk whose length comes from the preceding char, decodes it and
        // stores it in the next slot. When the first source runs out, the loop switches to a
        // second source with a new key and start length, and it stops when that second source is
        // exhausted.
        outer:
        while (true) {
            int key = 60;
            // Moves from -1 to 0 on the first chunk, and otherwise steps past the length char that
            // was just read.
            index++;
            String chunk = packed.substring(index, index + chunkLength);
            int pass = -1;
            while (true) {
                String plain = decodeChars(key, toCharArrayPadded(chunk));
                switch (pass) {
                    case 0:
                        decoded[count++] = plain;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            break;
                        }
                        // Published only after the last chunk is decoded, so the constructor never
                        // sees a partly filled table.
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = plain;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\b';
                        index = -1;
                        break;
                }
                // Every chunk after the switch is decoded with this key instead of the first one.
                key = 47;
                index++;
                chunk = packed.substring(index, index + chunkLength);
                pass = 0;
            }
        }
    }

    /**
     * A one-char chunk has its char XORed with 0x42 before the main decode, and longer chunks pass
     * through unchanged. A zero-length chunk would throw ArrayIndexOutOfBoundsException at arr[0].
     */
    private static char[] toCharArrayPadded(String e) {
        char[] arr;
        arr = e.toCharArray();
        if (arr.length < 2) {
            arr[0] = (char) (arr[0] ^ 0x42);
        }
        return arr;
    }

    /**
     * XORs each char in place with the key XOR a constant picked by position mod 7. For example,
     * position 9 gives 9 % 7 = 2, which selects 54, and with key 60 the mask is 60 ^ 54 = 10. The
     * passed array is modified, and the result is interned so equal entries share one instance.
     */
    private static String decodeChars(int gl, char[] ec) {
        char[] arr = ec;
        int n = arr.length;
        int n2 = gl;
        char[] arr2 = arr;
        int n3 = 0;
        while (n > n3) {
            int n4;
            switch (n3 % 7) {
                case 0: {
                    n4 = 108;
                    break;
                }
                case 1: {
                    n4 = 41;
                    break;
                }
                case 2: {
                    n4 = 54;
                    break;
                }
                case 3: {
                    n4 = 51;
                    break;
                }
                case 4: {
                    n4 = 104;
                    break;
                }
                case 5: {
                    n4 = 50;
                    break;
                }
                default: {
                    n4 = 66;
                    break;
                }
            }
            arr2[n3] = (char) (arr2[n3] ^ (n2 ^ n4));
            ++n3;
        }
        // ec and arr2 are the same array, so the string is built from the already transformed
        // chars.
        return new String(ec).intern();
    }
}
