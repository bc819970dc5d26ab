// Stand-in for Google Analytics v3's Logger (not served by any registry): only its log levels are used.
package com.google.analytics.tracking.android;

public interface Logger {

	enum LogLevel { VERBOSE, INFO, WARNING, ERROR }
}
