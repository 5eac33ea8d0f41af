/*
 * Parses a reject-challenge reply that carries no payload: only whether "status" is "ok" and, if
 * it is not, the required "code" and "message".
 */
package com.brasavo.soccerquiz.network.response;

import org.json.JSONException;
import org.json.JSONObject;

public class RejectChallengeResponse {
	private String mCode = null;
	private String mMessage = null;
	private boolean mError;

	

	public RejectChallengeResponse(JSONObject response) throws JSONException {
		mError = !response.getString("status").equals("ok");
		// On success nothing else is read, so getCode and getMessage stay null.
		if (isError()) {
			mCode = response.getString("code");
			mMessage = response.getString("message");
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
}
