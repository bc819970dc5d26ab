package com.app.clm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.app.clm.application.CLMApplication;
import com.app.clm.constants.Urls;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The host's part in the tests: the stub server, the looper, the screens that the app starts.
 */
public class Host {

	/**
	 * Shared by every test in the JVM; port 0 lets the system choose a free port.
	 */
	static StubServer server;

	/** Starts the stub server once and points the Urls fields at it */
	public static StubServer server() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
		}
		// Reassigned on every call because tests overwrite these fields, as the cut-short download
		// test does with API_URL.
		Urls.API_URL = server.apiUrl();
		Urls.TRACE_API_URL = server.traceUrl();
		Urls.VALIDATE_ADDRESS = server.validateAddressUrl();
		Urls.CLOSE_POINTS = server.closePointsUrl();
		return server;
	}

	/** Runs the main looper until the condition holds */
	public static void idleUntil(BooleanSupplier condition) {
		// A 20 s wall-clock cap; the failure shows the latest toast as a hint to where the app
		// stopped.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
			// Runs the queued main-looper work; the sleep lets background threads progress between
			// rounds.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits for the activity that the screen starts */
	public static Intent nextStarted(Activity activity) {
		// A one-slot array so the lambda can hand the intent back.
		final Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Opens the screen an intent names, as Android would */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		// The class is taken from the component name, so the intent must be explicit.
		assertNotNull(intent.getComponent());
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup drives the activity through creation to resumed and visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Waits for a toast with the text */
	public static void toast(String text) {
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static void toast(int id) {
		toast(RuntimeEnvironment.getApplication().getString(id));
	}

	public static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app sees itself offline.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** First start of the app against the stub server: returns the home puzzle */
	public static Puzzle firstStart() throws Exception {
		server();
		// a new process: the app's static state as it starts
		CLMApplication.selectedProvince = 0;
		CLMApplication.cat_selected = 0;
		CLMApplication.puntos = null;
		CLMApplication.goHome = false;
		Splash splash = open(Splash.class);
		// Splash starts the home screen on its own; that intent is opened here.
		return open(nextStarted(splash));
	}
}
