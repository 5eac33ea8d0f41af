/*
 * Stand-in for the Facebook SDK 3.x Session: opening a session opens it at once for a local user
 * (see Request.newMeRequest) and reports OPENED to its callbacks on the main thread; the "token"
 * is a flag in SharedPreferences, so a new Session finds it loaded until it is cleared. No Facebook
 * service is reached.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {

	private static final String STATE_KEY = "com.facebook.Session.STATE";
	private static final String TOKEN_PREFS = "com.facebook.Session";
	private static final String TOKEN_KEY = "token";

	private static Session sActiveSession;

	private final SharedPreferences mTokenCache;
	private SessionState mState;
	private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private StatusCallback mCallback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			mCallback = callback;
			return this;
		}
	}

	public Session(Context context) {
		mTokenCache = context.getSharedPreferences(TOKEN_PREFS, Context.MODE_PRIVATE);
		mState = mTokenCache.getBoolean(TOKEN_KEY, false) ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	public static void setActiveSession(Session session) {
		sActiveSession = session;
	}

	/**
	 * Opens a new active session at once; the callback hears OPENED on the main thread.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.open(callback);
		return session;
	}

	/**
	 * @param tokenCachingStrategy not used: the state lives in the Bundle alone
	 * @return the session saved in the Bundle by saveSession, or null when it holds none
	 */
	public static Session restoreSession(Context context, Object tokenCachingStrategy,
			StatusCallback callback, Bundle bundle) {
		if (bundle == null || !bundle.containsKey(STATE_KEY)) {
			return null;
		}
		Session session = new Session(context);
		session.mState = SessionState.valueOf(bundle.getString(STATE_KEY));
		session.addCallback(callback);
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null && bundle != null) {
			bundle.putString(STATE_KEY, session.mState.name());
		}
	}

	public SessionState getState() {
		return mState;
	}

	public boolean isOpened() {
		return mState.isOpened();
	}

	public boolean isClosed() {
		return mState.isClosed();
	}

	public void openForRead(OpenRequest openRequest) {
		open(openRequest.mCallback);
	}

	public void closeAndClearTokenInformation() {
		mTokenCache.edit().remove(TOKEN_KEY).commit();
		setState(SessionState.CLOSED);
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !mCallbacks.contains(callback)) {
			mCallbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		mCallbacks.remove(callback);
	}

	/**
	 * No login activity is ever started, so there is no result to take.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void open(StatusCallback callback) {
		addCallback(callback);
		mTokenCache.edit().putBoolean(TOKEN_KEY, true).commit();
		setState(SessionState.OPENED);
	}

	private void setState(final SessionState state) {
		mState = state;
		final List<StatusCallback> callbacks = new ArrayList<StatusCallback>(mCallbacks);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (StatusCallback callback : callbacks) {
					callback.call(Session.this, state, null);
				}
			}
		});
	}
}
