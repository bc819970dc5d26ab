// Stand-in for Urban Airship's Logger (not served by any registry): writes to the Android log.
package com.urbanairship;

import android.util.Log;

public class Logger {

	private Logger() {
	}

	public static void info(String message) {
		Log.i("UrbanAirship", message);
	}
}
