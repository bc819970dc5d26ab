package com.app.clm;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Map options: min_distance of the close points (km)
 */
public class Preferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
