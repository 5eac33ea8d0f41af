/*
 * Stand-in for the Facebook SDK 3.x FacebookDialog (Open Graph share dialog): presenting it posts
 * nothing but records the action, readable through getPresented(); no Facebook app or service is
 * reached.
 */
package com.facebook.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.model.OpenGraphAction;

import java.util.ArrayList;
import java.util.List;

public class FacebookDialog {

	private static final List<OpenGraphAction> sPresented = new ArrayList<OpenGraphAction>();

	private final OpenGraphAction mAction;

	public interface Callback {
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}

	public static class PendingCall {
		private PendingCall() {
		}
	}

	public static class OpenGraphActionDialogBuilder {
		private final OpenGraphAction mAction;

		/**
		 * @param previewPropertyName the action's property that holds the object to preview; it
		 *            must be set on the action
		 */
		public OpenGraphActionDialogBuilder(Activity activity, OpenGraphAction action, String previewPropertyName) {
			if (action.getProperty(previewPropertyName) == null) {
				throw new IllegalArgumentException("No property " + previewPropertyName + " on the action");
			}
			mAction = action;
		}

		public FacebookDialog build() {
			return new FacebookDialog(mAction);
		}
	}

	private FacebookDialog(OpenGraphAction action) {
		mAction = action;
	}

	public PendingCall present() {
		sPresented.add(mAction);
		return new PendingCall();
	}

	/**
	 * @return the actions presented so far, oldest first (a test may clear it)
	 */
	public static List<OpenGraphAction> getPresented() {
		return sPresented;
	}
}
