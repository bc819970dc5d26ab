// Stand-in for Google Analytics v3's Tracker (not served by any registry): logs each hit.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {

	static final String LOG_TAG = "GAv3";

	// Fields sent with every later hit (e.g. the screen name)
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	Tracker() {
	}

	public synchronized void set(String key, String value) {
		if (value == null)
			fields.remove(key);
		else
			fields.put(key, value);
	}

	// The hit's own values win over the set fields
	public synchronized void send(Map<String, String> hit) {
		Map<String, String> merged = new LinkedHashMap<String, String>(fields);
		if (hit != null)
			merged.putAll(hit);
		Log.i(LOG_TAG, merged.toString());
	}
}
