// Stand-in for Google Analytics v3's MapBuilder (not served by any registry): builds a hit's parameter map.
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> map = new LinkedHashMap<String, String>();

	private MapBuilder() {
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder b = new MapBuilder();
		b.put("&t", "event");
		b.put("&ec", category);
		b.put("&ea", action);
		b.put("&el", label);
		b.put("&ev", value == null ? null : value.toString());
		return b;
	}

	public static MapBuilder createSocial(String network, String action, String target) {
		MapBuilder b = new MapBuilder();
		b.put("&t", "social");
		b.put("&sn", network);
		b.put("&sa", action);
		b.put("&st", target);
		return b;
	}

	public static MapBuilder createAppView() {
		MapBuilder b = new MapBuilder();
		b.put("&t", "appview");
		return b;
	}

	public Map<String, String> build() {
		return new LinkedHashMap<String, String>(map);
	}

	// Null values are left out of the hit
	private void put(String key, String value) {
		if (value != null)
			map.put(key, value);
	}
}
