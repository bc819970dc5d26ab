// Stand-in for Urban Airship's PushManager (not served by any registry): keeps the tags and receiver it is handed.
package com.urbanairship.push;

import android.content.BroadcastReceiver;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {

	// Action of the intent sent to the receiver when the user opens a notification
	public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";

	private static final PushManager shared = new PushManager();

	private final String apid = UUID.randomUUID().toString();
	private Set<String> tags = new HashSet<String>();
	private Class<? extends BroadcastReceiver> intentReceiver;

	private PushManager() {
	}

	public static PushManager shared() {
		return shared;
	}

	public static void enablePush() {
	}

	// Generated once per process
	public String getAPID() {
		return apid;
	}

	public synchronized void setTags(Set<String> tags) {
		this.tags = tags == null ? new HashSet<String>() : new HashSet<String>(tags);
	}

	public synchronized Set<String> getTags() {
		return new HashSet<String>(tags);
	}

	public void setIntentReceiver(Class<? extends BroadcastReceiver> receiver) {
		intentReceiver = receiver;
	}

	public Class<? extends BroadcastReceiver> getIntentReceiver() {
		return intentReceiver;
	}
}
