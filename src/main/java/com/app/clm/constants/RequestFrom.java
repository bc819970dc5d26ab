/*
 * Origin codes echoed back with a task result; the fields are not final.
 */
package com.app.clm.constants;

public class RequestFrom {
	
	public static int FROM_MAP = 0;
	
	public static int FROM_LEVEL1 = 1;

}
