/*
 * Stand-in for the Facebook SDK 3.x Request: the "me" request answers, on the main thread, with the
 * local user whose id is the system property facebook.user.id (default 100000000000001), so that
 * two players can be told apart; no Facebook service is reached.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

public class Request {

	public static final String USER_ID_PROPERTY = "facebook.user.id";

	private final Session mSession;
	private final GraphUserCallback mCallback;

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private Request(Session session, GraphUserCallback callback) {
		mSession = session;
		mCallback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	/**
	 * Answers with the local user while the session is open, else with no user.
	 */
	public void executeAsync() {
		final GraphUser user;
		if (mSession != null && mSession.isOpened()) {
			user = GraphObject.Factory.create(GraphUser.class);
			user.setProperty("id", System.getProperty(USER_ID_PROPERTY, "100000000000001"));
		} else {
			user = null;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mCallback.onCompleted(user, new Response());
			}
		});
	}
}
