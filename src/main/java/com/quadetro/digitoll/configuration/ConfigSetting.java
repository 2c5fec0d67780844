package com.quadetro.digitoll.configuration;

import java.io.Serializable;

/**
 * @usage Data object that holds information about a configuration setting.
 */
public class ConfigSetting implements Serializable {
	
	private static final long serialVersionUID = 9046366297214211001L;
	
	private String name, host, path, description = null;
	private byte level = 0;
	
	/**
	 * @usage Default constructor.
	 */
	public ConfigSetting() { }
	
	/**
	 * @param name the name of the setting
	 * @param host the host of the setting
	 * @param path the path of the setting
	 * @param level the level of the setting
	 * @param description the description of this configuration setting
	 */
	public ConfigSetting(String name, String host, String path, byte level, String description) {
		setName(name);
		setHost(host);
		setPath(path);
		setLevel(level);
		setDescription(description);
	}
	
	/**
	 * @usage Accessor methods.
	 */
	
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	
	public String getHost() { return host; }
	public void setHost(String host) { this.host = host; }

	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }

	public byte getLevel() { return level; }
	public void setLevel(byte level) { this.level = level; }

	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
}
