package com.app.clm.model;

/**Class to encapsulate a picture of a new plan and the id of its view
 *
 */

public class CLMFile {
	String file;
	int id;
	
	public CLMFile(String file, int id) {
		super();
		this.file = file;
		this.id = id;
	}
	public String getFile() {
		return file;
	}
	public int getId() {
		return id;
	}
}
