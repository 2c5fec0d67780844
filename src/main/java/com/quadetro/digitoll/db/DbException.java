package com.quadetro.digitoll.db;

public class DbException extends Exception {

	private static final long serialVersionUID = 9046366297214270001L;

	private static String sharedKey;

	/** Creating a new instance of DbException */
	public DbException() {
	}

	/** Creating a new instance of DbException which accepts a message */
	public DbException(String s) {
		super(s);
	}
	public DbException(Throwable cause) {
		super(cause);
	}
	public DbException(String message, Throwable cause) {
		super(message, cause);
	}
	public static void setSharedKey(String s) {sharedKey = s;}
	
	public static String getSharedKey() {return sharedKey;}

	// The callers name the shared key in these ways too.
	public static void register(String s) {setSharedKey(s);}

	public static void report(String s) {setSharedKey(s);}

	public static String getMarker() {return getSharedKey();}
	
	static {if (getSharedKey() == null) setSharedKey("");} // checkKey
	

}
