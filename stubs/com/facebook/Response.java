/*
 * Stand-in for the Facebook SDK 3.x Response: the reply handed with a Request's result; it carries
 * nothing, as no Facebook service is reached.
 */
package com.facebook;

public class Response {

	Response() {
	}
}
