// Stand-in for nullwire's android-remote-stacktrace ExceptionHandler (not served by any registry):
// posts the stack trace of an uncaught exception to a url, then lets the previous handler run.
package com.nullwire.trace;

import android.content.Context;
import android.os.Build;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ExceptionHandler {

	private static final int TIMEOUT_MS = 10000;

	private ExceptionHandler() {
	}

	// Called from every activity's onCreate: installs the handler once, later calls update its url
	public static boolean register(Context context, String url) {
		String packageName = "";
		String packageVersion = "";
		try {
			packageName = context.getPackageName();
			packageVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (Exception e) {
			// keep what we have
		}
		synchronized (ExceptionHandler.class) {
			Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
			if (current instanceof TraceHandler) {
				((TraceHandler) current).update(url, packageName, packageVersion);
			} else {
				TraceHandler handler = new TraceHandler(current);
				handler.update(url, packageName, packageVersion);
				Thread.setDefaultUncaughtExceptionHandler(handler);
			}
		}
		return true;
	}

	static class TraceHandler implements Thread.UncaughtExceptionHandler {

		private final Thread.UncaughtExceptionHandler previous;
		private volatile String url;
		private volatile String packageName;
		private volatile String packageVersion;

		TraceHandler(Thread.UncaughtExceptionHandler previous) {
			this.previous = previous;
		}

		void update(String url, String packageName, String packageVersion) {
			this.url = url;
			this.packageName = packageName;
			this.packageVersion = packageVersion;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			try {
				StringWriter trace = new StringWriter();
				PrintWriter writer = new PrintWriter(trace);
				ex.printStackTrace(writer);
				writer.flush();
				send(trace.toString());
			} catch (Throwable ignored) {
				// never let the report hide the crash
			}
			if (previous != null) {
				previous.uncaughtException(thread, ex);
			} else {
				System.err.print("Exception in thread \"" + thread.getName() + "\" ");
				ex.printStackTrace();
			}
		}

		// The post runs on its own thread (the crash may be on the UI thread, where network is refused)
		private void send(String stacktrace) throws InterruptedException {
			final String target = url;
			if (target == null || target.length() == 0)
				return;
			final String body = field("package_name", packageName)
					+ "&" + field("package_version", packageVersion)
					+ "&" + field("phone_model", Build.MODEL)
					+ "&" + field("android_version", Build.VERSION.RELEASE)
					+ "&" + field("stacktrace", stacktrace);
			Thread poster = new Thread(new Runnable() {
				@Override
				public void run() {
					post(target, body);
				}
			}, "trace-poster");
			poster.setDaemon(true);
			poster.start();
			poster.join(2 * TIMEOUT_MS + 1000);
		}

		private static String field(String name, String value) {
			try {
				return name + "=" + URLEncoder.encode(value == null ? "" : value, "UTF-8");
			} catch (Exception e) {
				return name + "=";
			}
		}

		private static void post(String target, String body) {
			HttpURLConnection conn = null;
			try {
				byte[] bytes = body.getBytes("UTF-8");
				conn = (HttpURLConnection) new URL(target).openConnection();
				conn.setConnectTimeout(TIMEOUT_MS);
				conn.setReadTimeout(TIMEOUT_MS);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = conn.getOutputStream();
				out.write(bytes);
				out.close();
				conn.getResponseCode();
			} catch (Exception e) {
				// errors are ignored
			} finally {
				if (conn != null)
					conn.disconnect();
			}
		}
	}
}
