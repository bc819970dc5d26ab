/*
 * Holds one municipality as five strings: its id, name, sigla, and the name and id of its
 * province, set together by the constructor and readable or replaceable one by one.
 */
package com.app.clm.model;

/**Class to encapsulate a municipality
 *
 */

public class Municipio {
	/**
	 * The empty-string defaults are always overwritten by the constructor, so null arguments stay
	 * null.
	 */
	String id = "";
	String name = "";
	String sigla = "";
	String provincia = "";
	String provincia_id = "";
	
	public Municipio(String id, String name, String sigla, String provincia,
			String provincia_id) {
		super();
		this.id = id;
		this.name = name;
		this.sigla = sigla;
		this.provincia = provincia;
		this.provincia_id = provincia_id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public void setProvincia_id(String provincia_id) {
		this.provincia_id = provincia_id;
	}
	public String getProvincia_id() {
		return provincia_id;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public void setSigla(String sigla) {
		this.sigla = sigla;
	}
	public void setProvincia(String provincia) {
		this.provincia = provincia;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getSigla() {
		return sigla;
	}
	public String getProvincia() {
		return provincia;
	}
}
