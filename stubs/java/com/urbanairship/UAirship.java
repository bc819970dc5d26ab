// Stand-in for Urban Airship's UAirship (not served by any registry): the push service starts with nothing to do.
package com.urbanairship;

import android.app.Application;

public class UAirship {

	/**
	 * Empty here; Urban Airship's takeOff sets up the push service.
	 */
	public static void takeOff(Application application, AirshipConfigOptions options) {
	}
}
