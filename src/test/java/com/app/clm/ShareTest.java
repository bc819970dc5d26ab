/*
 * Tests of the share drawer and the home button. install registers an activity with an ACTION_SEND
 * text/plain filter in Robolectric's package manager, so the app's lookup for a client can find
 * it, and tap returns the intent the click started, or null. The home test walks from Puzzle to
 * Level1 to ShowDetails and follows CLMApplication.goHome as it is set and then cleared.
 */
package com.app.clm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.SlidingDrawer;

import com.app.clm.application.CLMApplication;
import com.app.clm.constants.Share;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/** The share drawer and the home button */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/** Installs an app whose activity takes ACTION_SEND text/plain */
	static void install(String pkg, String activity) throws Exception {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName c = new ComponentName(pkg, activity);
		// The component must exist before an intent filter can be attached to it.
		pm.addActivityIfNotPresent(c);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		// Without the data type, a SEND intent typed text/plain would not match this filter.
		filter.addDataType("text/plain");
		pm.addIntentFilterForActivity(c, filter);
	}

	static Intent tap(Puzzle puzzle, int button) {
		puzzle.findViewById(button).performClick();
		return shadowOf(puzzle).getNextStartedActivity();
	}

	@Test
	public void theDrawerSharesThroughEachClient() throws Exception {
		Puzzle puzzle = Host.firstStart();
		SlidingDrawer drawer = (SlidingDrawer) puzzle.findViewById(R.id.slidingDrawer);
		puzzle.findViewById(R.id.button_share).performClick();
		assertTrue(drawer.isOpened());

		// With no client installed yet, the Facebook button starts nothing and shows this toast
		// instead.
		tap(puzzle, R.id.share_facebook);
		Host.toast("No se encuentra el cliente de facebook");
		install("com.facebook.katana", "com.facebook.katana.ShareLinkActivity");
		install("com.twitter.android", "com.twitter.android.PostActivity");
		Intent facebook = tap(puzzle, R.id.share_facebook);
		// The share intent is aimed at the installed Twitter and Facebook activities by class
		// name, so the exact component names matter.
		assertEquals("com.facebook.katana.ShareLinkActivity", facebook.getComponent().getClassName());
		assertEquals(Share.TITLE, facebook.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(Share.DESCRIPTION, facebook.getStringExtra(Intent.EXTRA_TEXT));
		Intent twitter = tap(puzzle, R.id.share_tweeter);
		assertEquals("com.twitter.android.PostActivity", twitter.getComponent().getClassName());
		assertEquals(Share.DESCRIPTION, twitter.getStringExtra(Intent.EXTRA_TEXT));

		// Google+ is addressed by package only and is not installed. This start still succeeds
		// because Robolectric does not check activities by default.
		Intent google = tap(puzzle, R.id.share_google);
		assertEquals("com.google.android.apps.plus", google.getPackage());
		assertEquals(Share.DESCRIPTION, google.getStringExtra(Intent.EXTRA_TEXT));
		Intent pin = tap(puzzle, R.id.share_p);
		assertEquals(Intent.ACTION_VIEW, pin.getAction());
		// The Pinterest link carries the description in its url parameter and the title in its
		// description parameter, the reverse of what the names suggest.
		assertEquals(Share.DESCRIPTION, pin.getData().getQueryParameter("url"));
		assertEquals(Share.TITLE, pin.getData().getQueryParameter("description"));

		// as Android does: an app that isn't installed can't be started
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With checking on, starting an uninstalled package fails, and the failure must end in
		// this toast.
		tap(puzzle, R.id.share_google);
		Host.toast("No se encuentra el cliente de google+");
	}

	@Test
	public void homeClosesTheScreensDownToThePuzzle() throws Exception {
		Puzzle puzzle = Host.firstStart();
		// PuzzleTest.tap waits out the animation, so the later click on imageView6 reaches a board
		// at rest.
		PuzzleTest.tap(puzzle, R.id.imageView1);
		puzzle.findViewById(R.id.imageView6).performClick();
		// Level1 is built through a controller so that the test can pause and resume it later.
		ActivityController<Level1> level1 = Robolectric.buildActivity(Level1.class, Host.nextStarted(puzzle)).setup();
		level1.get().findViewById(R.id.image_level1_details).performClick();
		ShowDetails details = Host.open(Host.nextStarted(level1.get()));
		details.findViewById(R.id.button_home).performClick();
		// Home sets the shared flag and finishes only the top screen.
		assertTrue(CLMApplication.goHome);
		assertTrue(details.isFinishing());
		// When Level1 resumes with goHome set, it finishes itself, which passes the return down
		// the screens.
		level1.pause().resume();
		assertTrue(level1.get().isFinishing());
		new Instrumentation().callActivityOnResume(puzzle);
		// Resuming the puzzle clears the flag, so later screens are not closed as well.
		assertFalse(CLMApplication.goHome);
	}
}
