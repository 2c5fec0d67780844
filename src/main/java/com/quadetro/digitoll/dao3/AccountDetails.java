package com.quadetro.digitoll.dao3;

import java.io.Serializable;

public class AccountDetails implements Serializable {
    private static final long serialVersionUID = 9046366297214273003L;
    private long accountNumber;
    private String holderName;
    private String phone;
    private String address;
    private int status;
    private String city;
    private int level;
    private String region;
    private long balance;
    private String currency;
    private int retries;
    private String token;
    private long expiry;
    private String host;
    private String path;
    private String agent;
    private static final String[] strings;
    static {
		String[] values = new String[3];
		unpack(values, 0, "", '\u0007', 71);
		strings = values;
	}
    
	public AccountDetails() {
	    accountNumber = 0;
	    holderName = strings[2];
	    phone = "";
	    address = "";
	    status = 0;
	    city = "";
	    level = 0;
	    region = "";
	    balance = 0;
	    currency = strings[0];
	    retries = 0;
	    token = "";
	    expiry = 0;
	    host = "";
	    path = "";
	    agent = strings[1];
	}

	public AccountDetails(long accountNumber, String holderName, String phone, String address, int status, String city, int level, String region, long balance, String currency, int retries, String token, long expiry, String host, String path, String agent) {
	    setAccountNumber(accountNumber);
	    setHolderName(holderName);
	    setPhone(phone);
	    setAddress(address);
	    setStatus(status);
	    setCity(city);
	    setLevel(level);
	    setRegion(region);
	    setBalance(balance);
	    setCurrency(currency);
	    setRetries(retries);
	    setToken(token);
	    setExpiry(expiry);
	    setHost(host);
	    setPath(path);
	    setAgent(agent);
	}

	public long getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(long accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getHolderName() {
		return holderName;
	}

	public void setHolderName(String holderName) {
		this.holderName = holderName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public long getBalance() {
		return balance;
	}

	public void setBalance(long balance) {
		this.balance = balance;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public int getRetries() {
		return retries;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExpiry() {
		return expiry;
	}

	public void setExpiry(long expiry) {
		this.expiry = expiry;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getAgent() {
		return agent;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}

	private static char[] toChars(String v) {
	    char[] cs = v.toCharArray();
		if(cs.length < 2) cs[0] ^= 97;
	    return cs;
	}

	private static String decode(int i, char[] v) {
	    for(var j=0; j<v.length; j++) {
	        int k=0;
	        switch(j%7) {
	            case 0: k = 49; break;
	            case 1: k = 79; break;
	            case 2: k = 91; break;
	            case 3: k = 77; break;
	            case 4: k = 93; break;
	            case 5: k = 74; break;
	            default:k = 97; break;
	        }
	        k ^= i;
	        v[j] ^= k;
	    }
	    return new String(v).intern();
	}

	// Splits the packed text into chunks (each chunk after the first is preceded
	// by its length as a char), decodes them and stores them from the given index on.
	private static int unpack(String[] values, int index, String packed, int size, int key) {
		int pos = -1;
		while (true) {
			pos++;
			values[index++] = decode(key, toChars(packed.substring(pos, pos + size)));
			pos += size;
			if (pos >= packed.length()) return index;
			size = packed.charAt(pos);
		}
    }
}
