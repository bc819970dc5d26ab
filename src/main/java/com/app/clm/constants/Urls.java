/*
 * Request addresses whose %s slots are filled by formatting, so FILTER_PUNTOS_URL with 2 and 5
 * gives "puntos?provincia_id=2&categoria_id=5". The relative ones carry no host; the two absolute
 * Google Maps ones call the Distance Matrix and Geocoding services.
 */
package com.app.clm.constants;

public class Urls {

	public static String TRACE_API_URL = "http://trace-host.example/geolite/img/malboro/server.php";

	public static String API_URL = "http://api-host.example/api/";

	public static String FILTER_PUNTOS_URL = "puntos?provincia_id=%s&categoria_id=%s";
    public static String SEARCH_PUNTOS_URL = "puntos?provincia_id=%s&categoria_id=%s&texto=%s&descripcion=%s";
	public static String CLOSE_POINTS = "http://maps.googleapis.com/maps/api/distancematrix/json?origins=%s&destinations=%s&sensor=false";

	public static String VALIDATE_ADDRESS = "http://maps.googleapis.com/maps/api/geocode/json?address=%s&sensor=true&region=es&language=es";

	public static String MUNICIPIOS_URL = "municipios";
	public static String PROVINCIAS_URL = "provincias";
	public static String CATEGORIAS_URL = "categorias";
	public static String PUNTOS_URL = "puntos";

}
