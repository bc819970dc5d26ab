// Stand-in for Google Analytics v3's GoogleAnalytics (not served by any registry): hands out trackers.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();
	private boolean dryRun;

	private GoogleAnalytics() {
	}

	/**
	 * The context is ignored here; Analytics keeps the application context.
	 */
	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	// One tracker per property id
	public synchronized Tracker getTracker(String trackingId) {
		Tracker tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker();
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}

	// Kept only: the stand-in never sends anything
	public void setDryRun(boolean dryRun) {
		this.dryRun = dryRun;
	}
}
