/*
 * Serializable pair of an int id and a name; the two-argument constructor fills both through the
 * setters, while the no-argument one leaves id at 0 and name null.
 */
package com.quadetro.netflow.device;

import java.io.Serializable;

public class CodeName implements Serializable {
		
		private static final long serialVersionUID = 9046366297214373005L;
		private int id;
		private String name;
		
		
		public CodeName() {
			
		}
		
		
		public CodeName(int id, String name) {	
			this.setId(id);
			this.setName(name);			
		}
		
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}		
		
	}
