/*
 * Holds a province's id, name and sigla as strings; sigla has no getter.
 */
package com.app.clm.model;

/**Class to encapsulate a province
 *
 */

public class Provincia {
	String id = "";
	String name = "";
	String sigla = "";
	
	public Provincia(String id, String name, String sigla) {
		super();
		this.id = id;
		this.name = name;
		this.sigla = sigla;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
