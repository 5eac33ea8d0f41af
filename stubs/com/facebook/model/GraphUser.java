/*
 * Stand-in for the Facebook SDK 3.x GraphUser: a Facebook user, known here by its id; no Facebook
 * service is reached.
 */
package com.facebook.model;

public interface GraphUser extends GraphObject {

	String getId();
}
