/*
 * Stand-in for the Facebook SDK 3.x Settings: the stand-in sends no requests, so there is nothing
 * to log whatever behaviour is asked for; no Facebook service is reached.
 */
package com.facebook;

public class Settings {

	public static void addLoggingBehavior(LoggingBehavior behavior) {
	}
}
