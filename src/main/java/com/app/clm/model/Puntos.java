/*
 * Holds one search result as mutable fields: id, name, description, coordinates, an image path and
 * secondary images, web, video, municipality, category, province sigla, address, postal code and
 * e-mail. One constructor fills everything but the e-mail; the other fills nothing and leaves the
 * work to the setters.
 */
package com.app.clm.model;

import java.util.ArrayList;

/**Class that encapsulate the model of a result of a search
 *
 */
public class Puntos {
	String id;
	String name;
	String descripcion;
	/**
	 * Latitude and longitude are kept as strings, so a caller must parse them before any numeric
	 * use.
	 */
	String latitud;
	String longitud;
	String path;
	ArrayList<String> imagenesSecundarias;
	String web;
	String municipio;
	String video;
	String categoria;
	String provincia_sigla;
	String direccion;
	String codigo_postal;
	String email;
	
	/**
	 * Leaves every field null; path, imagenesSecundarias and provincia_sigla have no setter, so
	 * they stay null when the object is built this way.
	 */
	public Puntos(){}
	
	/**
	 * Fills every field except email, which stays null until setEmail is called.
	 */
	public Puntos(String id, String name, String descripcion, String latitud,
			String longitud, String path,
			ArrayList<String> imagenesSecundarias, String web,
			String municipio, String video, String categoria,
			String provincia_sigla, String direccion, String codigo_postal) {
		super();
		this.id = id;
		this.name = name;
		this.descripcion = descripcion;
		this.latitud = latitud;
		this.longitud = longitud;
		this.path = path;
		this.imagenesSecundarias = imagenesSecundarias;
		this.web = web;
		this.municipio = municipio;
		this.video = video;
		this.categoria = categoria;
		this.provincia_sigla = provincia_sigla;
		this.direccion = direccion;
		this.codigo_postal = codigo_postal;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	public String getEmail() {
		return email;
	}
	
	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}
	public void setCodigo_postal(String codigo_postal) {
		this.codigo_postal = codigo_postal;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setLatitud(String latitud) {
		this.latitud = latitud;
	}
	public void setLongitud(String longitud) {
		this.longitud = longitud;
	}
	public void setWeb(String web) {
		this.web = web;
	}
	public void setVideo(String video) {
		this.video = video;
	}
	public void setMunicipio(String municipio) {
		this.municipio = municipio;
	}
	//Getters
	public String getDireccion() {
		return direccion;
	}
	public String getCodigo_postal() {
		return codigo_postal;
	}
	public String getProvincia_sigla() {
		return provincia_sigla;
	}
	public String getCategoria() {
		return categoria;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public String getId() {
		return id;
	}
	/**
	 * Returns the stored list itself, so a caller's edits change this object; it is null after the
	 * no-argument constructor.
	 */
	public ArrayList<String> getImagenesSecundarias() {
		return imagenesSecundarias;
	}
	public String getLatitud() {
		return latitud;
	}
	public String getLongitud() {
		return longitud;
	}
	public String getMunicipio() {
		return municipio;
	}
	public String getName() {
		return name;
	}
	public String getPath() {
		return path;
	}
	public String getVideo() {
		return video;
	}
	public String getWeb() {
		return web;
	}
}
