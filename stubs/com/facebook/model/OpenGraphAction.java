/*
 * Stand-in for the Facebook SDK 3.x OpenGraphAction: an action to post, with its type and the
 * objects set as properties; no Facebook service is reached.
 */
package com.facebook.model;

public interface OpenGraphAction extends GraphObject {

	void setType(String type);
}
