/*
 * Parses a ping reply into two update flags, one for leaderboards and one for challenges. When
 * "status" is not "ok", it reads the error code and message instead.
 */
package com.brasavo.soccerquiz.network.response;

import org.json.JSONException;
import org.json.JSONObject;

public class PingResponse {
	private String mCode;
	private String mMessage;
	private boolean mError;

	private boolean mLeaderboards;
	private boolean mChallenges;

	public PingResponse(JSONObject response) throws JSONException {
		mCode = null;
		mMessage = null;
		// Both flags start false, so a missing "updates" object, or a missing flag inside it,
		// reads as "no update" rather than throwing.
		mLeaderboards = false;
		mChallenges = false;
		mError = !response.getString("status").equals("ok");
		if (isError()) {
			mCode = response.getString("code");
			mMessage = response.getString("message");
		} else {
			if (response.getJSONObject("result").has("updates")) {
				JSONObject updates = response.getJSONObject("result")
						.getJSONObject("updates");
				if (updates.has("leaderboards")) {
					// For example, "updates":{"leaderboards":true} sets only this flag and leaves
					// the challenges flag false.
					mLeaderboards = updates.getBoolean("leaderboards");
				}
                if (updates.has("challenges")) {
				    mChallenges = updates.getBoolean("challenges");
                }
			}
		}
	}

	/**
	 * @return the mError
	 */
	public boolean isError() {
		return mError;
	}

	/**
	 * @return the mCode
	 */
	public String getCode() {
		return mCode;
	}

	/**
	 * @return the mMessage
	 */
	public String getMessage() {
		return mMessage;
	}

	/**
	 * @return the mLeaderboards
	 */
	public boolean isLeaderboardsUpdate() {
		return mLeaderboards;
	}
	
	public boolean isChallengesUpdate(){
		return mChallenges;
	}

}
