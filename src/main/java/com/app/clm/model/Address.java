/*
 * Immutable holder for one geocoder match: the address text, postal code and coordinates, all as
 * strings. The "" defaults are always replaced by the constructor, so the fields hold whatever is
 * passed, null included.
 */
package com.app.clm.model;

/**Class to encapsulate an address found by the geocoder
 *
 */

public class Address {
	String address = "";
	String postalCode = "";
	String lat = "";
	String lon = "";
	
	public Address(String address, String postalCode, String lat, String lon) {
		super();
		this.address = address;
		this.postalCode = postalCode;
		this.lat = lat;
		this.lon = lon;
	}
	public String getAddress() {
		return address;
	}
	public String getPostalCode() {
		return postalCode;
	}
	public String getLat() {
		return lat;
	}
	public String getLon() {
		return lon;
	}
}
