/*
 * Ids echoed back by tasks so one listener can tell which list arrived.
 */
package com.app.clm.constants;

public class RequestId {
	
	public static final int REQUEST_MUNICIPIOS = 0;
	public static final int REQUEST_PROVINCIAS = 1;
	public static final int REQUEST_PUNTOS = 2;
	public static final int REQUEST_CATEGORIAS = 3;

}
