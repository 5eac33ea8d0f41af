/*
 * Stand-in for the Facebook SDK 3.x UiLifecycleHelper: keeps an active Session for the activity and
 * its callback on it while resumed; share dialogs finish when presented (see FacebookDialog), so no
 * result comes back. No Facebook service is reached.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

	private final Activity mActivity;
	private final Session.StatusCallback mCallback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		mActivity = activity;
		mCallback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null) {
			Session session = Session.restoreSession(mActivity, null, null, savedInstanceState);
			Session.setActiveSession(session != null ? session : new Session(mActivity));
		}
	}

	public void onResume() {
		Session.getActiveSession().addCallback(mCallback);
	}

	public void onPause() {
		Session.getActiveSession().removeCallback(mCallback);
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
		Session.saveSession(Session.getActiveSession(), outState);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
	}
}
