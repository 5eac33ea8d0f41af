/*
 * Stand-in for the Facebook SDK 3.x OpenGraphObject: an object to post with an action; no Facebook
 * service is reached.
 */
package com.facebook.model;

public interface OpenGraphObject extends GraphObject {

	void setTitle(String title);

	void setDescription(String description);

	void setUrl(String url);

	final class Factory {

		private Factory() {
		}

		/**
		 * @param type the namespaced object type, e.g. "namespace:Player"
		 */
		public static OpenGraphObject createForPost(String type) {
			OpenGraphObject object = GraphObject.Factory.create(OpenGraphObject.class);
			object.setProperty("type", type);
			return object;
		}
	}
}
