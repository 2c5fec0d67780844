package com.quadetro.digitoll.store;

import java.io.Serializable;

public class ServiceStatus implements Serializable {

	private static final long serialVersionUID = 9046366297214272101L;
	private int code;
	private String message;
	private static boolean enabled;
	static {
		if( isEnabled() ){
			setEnabled(true);
		}
	}
	
	public ServiceStatus() {
		super();
	}

	public ServiceStatus(int code, String message) {
		super();
		setCode(code);
		setMessage(message);
	}

	/**
	 * @return Returns the code.
	 */
	public int getCode() {
		return this.code;
	}

	/**
	 * @param code The code to set.
	 */
	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * @return Returns the message.
	 */
	public String getMessage() {
		return this.message;
	}

	/**
	 * @param message The message to set.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @param enabled The enabled to set.
	 */
	public static void setEnabled(boolean enabled) {
		ServiceStatus.enabled = enabled;
	}
	
	/**
	 * @return Returns the enabled.
	 */
	public static boolean isEnabled() {
		return enabled;
	}

	/**
	 * @return Returns the disabled.
	 */
	public static boolean isDisabled() {	
		if( !isEnabled() ){
			return true;
		}
		return false;
	}
}
