/*
 * Parses a new-challenge reply. On status "ok" it reads the new challenge's id from "result";
 * otherwise it reads the error code and message.
 */
package com.brasavo.soccerquiz.network.response;

import org.json.JSONException;
import org.json.JSONObject;

public class NewChallengeResponse {
	private String mCode = null;
	private String mMessage = null;
	private boolean mError;
	private int mId;

	public NewChallengeResponse(JSONObject response) throws JSONException {
		mError = !response.getString("status").equals("ok");
		if (isError()) {
			mCode = response.getString("code");
			mMessage = response.getString("message");
		} else {
			// On success, "result" and its integer "id" are required; getId stays 0 for an error
			// reply.
			mId = response.getJSONObject("result").getInt("id");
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
	 * @return the mId
	 */
	public int getId() {
		return mId;
	}

}
