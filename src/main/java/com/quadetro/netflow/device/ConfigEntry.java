/*
 * Holds one configuration setting as a serializable bean: a string key and value, an int priority,
 * and free-text label, type, category, note and comment, each read and written only through its
 * own getter and setter, with no validation anywhere.
 */
package com.quadetro.netflow.device;

import java.io.Serializable;

public class ConfigEntry implements Serializable {
 private static final long serialVersionUID = 9046366297214273007L;
 private String key;
 private String value;
 private int priority;
 private String label;
 private String type;
 private String category;
 private String note;
 private String comment;
 
 /**
  * Leaves every string null and priority 0 until the setters are called.
  */
 public ConfigEntry() {}
 
 /**
  * Routes each argument through its setter, so any rule later added to a setter also holds for
  * this constructor; nulls and any priority value are stored as given.
  */
 public ConfigEntry(String key, String value, int priority, String label, String type, String category, String note, String comment) {
   setKey(key);
   setValue(value);
   setPriority(priority);
   setLabel(label);
   setType(type);
   setCategory(category);
   setNote(note);
   setComment(comment);
 }
 
 public String getKey() {
   return this.key;
 }
 
 public void setKey(String key) {
   this.key = key;
 }
 
 public String getValue() {
   return this.value;
 }
 
 public void setValue(String value) {
   this.value = value;
 }
 
 public int getPriority() {
   return this.priority;
 }
 
 public void setPriority(int priority) {
   this.priority = priority;
 }
 
 public String getLabel() {
   return this.label;
 }
 
 public void setLabel(String label) {
   this.label = label;
 }
 
 public String getType() {
   return this.type;
 }
 
 public void setType(String type) {
   this.type = type;
 }
 
 public String getCategory() {
   return this.category;
 }
 
 public void setCategory(String category) {
   this.category = category;
 }
 
 public String getNote() {
   return this.note;
 }
 
 public void setNote(String note) {
   this.note = note;
 }
 
 public String getComment() {
   return this.comment;
 }
 
 public void setComment(String comment) {
   this.comment = comment;
 }
}
