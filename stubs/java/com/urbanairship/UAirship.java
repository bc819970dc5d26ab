// Stand-in for Urban Airship's UAirship (not served by any registry): keeps what takeOff is handed.
package com.urbanairship;

import android.app.Application;

public class UAirship {

	private static final UAirship shared = new UAirship();

	private AirshipConfigOptions options;

	private UAirship() {
	}

	public static UAirship shared() {
		return shared;
	}

	public static void takeOff(Application application, AirshipConfigOptions options) {
		shared.options = options;
	}

	public AirshipConfigOptions getAirshipConfigOptions() {
		return options;
	}
}
