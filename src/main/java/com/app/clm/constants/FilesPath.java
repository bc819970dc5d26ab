/*
 * Bare file names, with no folder, for the stored data lists and the record of downloaded files.
 */
package com.app.clm.constants;

public class FilesPath {
	
	public static final String PUNTOS_PATH = "puntos.xml";
	public static final String PROVINCIAS_PATH = "provincias.xml";
	public static final String MUNICIPIOS_PATH = "municipios.xml";
	public static final String CATEGORIAS_PATH = "categorias.xml";
	public static final String DOWNLOADED_FILES = "downloadedFiles2";

}
