/*
 * Holds one category record: id, name, path, description, parent and a list of Hijos, all set by
 * the constructor and each replaceable by its own setter.
 */
package com.app.clm.model;

import java.util.ArrayList;

public class Categorias {
	/**
	 * These empty-string defaults never survive construction, because the only constructor assigns
	 * every field, so a null argument leaves that field null.
	 */
	String id = "";
	String name = "";
	String path = "";
	String descripcion = "";
	String padre = "";
	ArrayList<Hijos> hijos;
	
	
	
	public Categorias(String id, String name, String path,
			String descripcion, String padre,
			ArrayList<Hijos> hijos) {
		super();
		this.id = id;
		this.name = name;
		this.path = path;
		this.descripcion = descripcion;
		this.padre = padre;
		this.hijos = hijos;
	}
	
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	
	public void setHijos(ArrayList<Hijos> hijos) {
		this.hijos = hijos;
	}



	public void setId(String id) {
		this.id = id;
	}



	public void setName(String name) {
		this.name = name;
	}



	public void setPadre(String padre) {
		this.padre = padre;
	}



	public void setPath(String path) {
		this.path = path;
	}
	
	
	//getters
	public String getDescripcion() {
		return descripcion;
	}
	
	/**
	 * Returns the stored list itself, so a caller that edits it edits this category.
	 */
	public ArrayList<Hijos> getHijos() {
		return hijos;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPadre() {
		return padre;
	}

	public String getPath() {
		return path;
	}
}
