// Stand-in for Urban Airship's AirshipConfigOptions (not served by any registry): a plain options holder.
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {

	public boolean inProduction;

	// The real one reads airshipconfig.properties; the stand-in starts from defaults
	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		return new AirshipConfigOptions();
	}
}
