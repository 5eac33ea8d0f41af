/*
 * Stand-in for the Facebook SDK 3.x LoggingBehavior: what Settings may log; no Facebook service is
 * reached.
 */
package com.facebook;

public enum LoggingBehavior {
	INCLUDE_ACCESS_TOKENS
}
