/*
 * Checks that an uncaught exception on another thread reaches the stub server's trace list and is
 * still passed to the handler that was the default before the app's screen opened.
 */
package com.app.clm;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** An uncaught exception's trace goes to the trace server */
@RunWith(RobolectricTestRunner.class)
public class CrashTraceTest {

	@Test
	public void anUncaughtExceptionPostsItsTrace() throws Exception {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> previous = new ArrayList<Throwable>();
		// Records whatever reaches the previous default handler; the finally block restores the
		// real one so later tests keep it.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.add(e));
		try {
			StubServer server = Host.server();
			Host.open(UploadPlan.class);
			Thread crash = new Thread(() -> {
				throw new IllegalStateException("crash-trace-test");
			});
			crash.start();
			crash.join(20000);
			Host.idleUntil(() -> server.traces().stream().anyMatch(t -> t.contains("crash-trace-test")));
			// The test requires that the app's handler passed the exception on to the handler it
			// replaced.
			assertEquals("crash-trace-test", previous.get(0).getMessage());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}
}
