/*
 * Stand-in for the Facebook SDK 3.x SessionState: the states a local Session goes through; no
 * Facebook service is reached.
 */
package com.facebook;

public enum SessionState {
	CREATED,
	CREATED_TOKEN_LOADED,
	OPENED,
	CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}
