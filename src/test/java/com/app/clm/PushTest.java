/*
 * Checks that the app registered for push with its language and short time zone name as tags and
 * with its own receiver, and that an opened-notification broadcast to that receiver starts the
 * splash screen.
 */
package com.app.clm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.app.clm.receiver.IntentReceiver;
import com.urbanairship.push.PushManager;

import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app registers for push; an opened notification opens the app */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void anOpenedNotificationStartsTheApp() {
		Application app = RuntimeEnvironment.getApplication();
		Set<String> tags = PushManager.shared().getTags();
		assertTrue(tags.contains(Locale.getDefault().getLanguage()));
		assertTrue(tags.contains(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)));
		assertEquals(IntentReceiver.class, PushManager.shared().getIntentReceiver());

		Intent opened = new Intent(PushManager.ACTION_NOTIFICATION_OPENED);
		// The explicit component sends the broadcast to the registered receiver alone.
		opened.setComponent(new ComponentName(app, PushManager.shared().getIntentReceiver()));
		app.sendBroadcast(opened);
		// Runs the main looper so the broadcast is delivered before the started activity is
		// checked.
		Host.idleFor(100);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Splash.class.getName(), next.getComponent().getClassName());
	}
}
