/*
 * Sends analytics hits through the application's shared tracker: button presses as
 * "ui_event"/"button_press" events, and shares as social interactions.
 */
package com.app.clm.utils;

import com.app.clm.application.CLMApplication;
import com.google.analytics.tracking.android.MapBuilder;

public class GoogleAnalyticsTracker {
	
	public static void buttonClic(String label,Long value)
	{
		CLMApplication.getGaTracker().send(MapBuilder
			      .createEvent("ui_event",     // Event category (required)
			                   "button_press",  // Event action (required)
			                   label,   // Event label
			                   value)            // Event value
			      .build());
	}
	
	/**
	 * HandleClics calls this with the network name, "Share" and the shared text.
	 */
	public static void share(String network,String action,String target)
	{
		CLMApplication.getGaTracker().send(MapBuilder
			      .createSocial(network, action, target)
			      .build());
	}

}
