package com.quadetro.digitoll.configuration;

/**
 * @usage Data object that holds a code with its label and description.
 */
public class ConfigEntry {
	
	private static final long serialVersionUID = 9046366297214272002L;
	
	private int code = 0;
	private String label, description = null;
	
	/**
	 * @usage Default constructor.
	 */
	public ConfigEntry() { }
	
	/**
	 * @param code the code of the entry
	 * @param label the text label of the entry
	 * @param description the description of the entry
	 */
	public ConfigEntry(int code, String label, String description) {
		setCode(code);
		setLabel(label);
		setDescription(description);
	}
	
	/**
	 * @usage Accessor methods.
	 */
	public int getCode() { return code; }
	public void setCode(int code) { this.code = code; }
	
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
}
