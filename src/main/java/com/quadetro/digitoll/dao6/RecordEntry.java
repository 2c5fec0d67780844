/*
 * Holds one record's ids, text fields and timestamp as a mutable bean, with a getter and setter
 * for every private field. The full constructor fills each field in one call, using the setters
 * for private fields and direct assignment for the public code and name.
 */
package com.quadetro.digitoll.dao6;

public class RecordEntry {
	   private static final long serialVersionUID = 9046366297214273011L;
	   
	   /**
	    * The int and long fields start at -1 and the strings at null until a setter or the full
	    * constructor sets them.
	    */
	   private int categoryId = -1;
	   private int typeId = -1;
	   private int statusId = -1;
	   private String title = null;
	   private String description = null;
	   /**
	    * code and name have no accessors, so callers read and write these two fields directly.
	    */
	   public String code = null;
	   public String name = null;
	   private String remarks = null;
	   private long timestamp = -1;
	   private String address = null;
	   private String phone = null;
	   private String email = null;
	   private String website = null;
	   private String note = null;
	   
	   /**
	    * Leaves every field at its default, so the caller fills the fields through the setters.
	    */
	   public RecordEntry()
	   {
	   }
	   
	   /**
	    * Arguments do not land in same-named fields. name fills title, code and name; title fills
	    * description; code fills remarks; remarks fills note. For example, new RecordEntry(1, 2,
	    * 3, "A", "B", "C", 0L, …, "R") gives getTitle() "A", code "A", getRemarks() "C" and
	    * getNote() "R".
	    */
	   public RecordEntry(int categoryId, int typeId, int statusId, String name, String title, String code, long timestamp, String address, String phone, String email, String website, String remarks)
	   {
	     setCategoryId(categoryId);
	     setTypeId(typeId);
	     setStatusId(statusId);
	     setTitle(name);
	     setDescription(title);
	     this.code = name;
	     this.name = name;
	     setRemarks(code);
	     setTimestamp(timestamp);
	     setAddress(address);
	     setPhone(phone);
	     setEmail(email);
	     setWebsite(website);
	     setNote(remarks);
	   }
	   
	   public int getCategoryId()
	   {
	     return this.categoryId;
	   }
	   
	   public void setCategoryId(int categoryId)
	   {
	     this.categoryId = categoryId;
	   }
	   
	   public int getTypeId()
	   {
	     return this.typeId;
	   }
	   
	   public void setTypeId(int typeId)
	   {
	     this.typeId = typeId;
	   }
	   
	   public int getStatusId()
	   {
	     return this.statusId;
	   }
	   
	   public void setStatusId(int statusId)
	   {
	     this.statusId = statusId;
	   }
	   
	   public String getTitle()
	   {
	     return this.title;
	   }
	   
	   public void setTitle(String title)
	   {
	     this.title = title;
	   }
	   
	   public String getDescription()
	   {
	     return this.description;
	   }
	   
	   public void setDescription(String description)
	   {
	     this.description = description;
	   }
	   
	   public String getRemarks()
	   {
	     return this.remarks;
	   }
	   
	   public void setRemarks(String remarks)
	   {
	     this.remarks = remarks;
	   }
	   
	   public long getTimestamp()
	   {
	     return this.timestamp;
	   }
	   
	   public void setTimestamp(long timestamp)
	   {
	     this.timestamp = timestamp;
	   }
	   
	   public String getAddress()
	   {
	     return this.address;
	   }
	   
	   public void setAddress(String address)
	   {
	     this.address = address;
	   }
	   
	   public String getPhone()
	   {
	     return this.phone;
	   }
	   
	   public void setPhone(String phone)
	   {
	     this.phone = phone;
	   }
	   
	   public String getEmail()
	   {
	     return this.email;
	   }
	   
	   public void setEmail(String email)
	   {
	     this.email = email;
	   }
	   
	   public String getWebsite()
	   {
	     return this.website;
	   }
	   
	   public void setWebsite(String website)
	   {
	     this.website = website;
	   }
	   
	   public String getNote()
	   {
	     return this.note;
	   }
	   
	   public void setNote(String note)
	   {
	     this.note = note;
	   }
	 }
