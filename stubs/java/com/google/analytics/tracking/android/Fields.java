// Stand-in for Google Analytics v3's Fields (not served by any registry): the hit keys the app names.
package com.google.analytics.tracking.android;

public class Fields {

	public static final String SCREEN_NAME = "&cd";

	private Fields() {
	}
}
