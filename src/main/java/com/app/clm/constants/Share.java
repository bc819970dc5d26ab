/*
 * Title and description text offered when the app shares content.
 */
package com.app.clm.constants;

public class Share {

	public static String TITLE = "Example Wine Guide";
	public static String DESCRIPTION = "http://summit-site.example/";
	
}
