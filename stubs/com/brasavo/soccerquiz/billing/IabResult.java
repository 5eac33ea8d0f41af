/*
 * Stand-in for the in-app billing helper's IabResult: the store's response code (0 is success) and
 * a message. No store is reached (see IabHelper).
 */
package com.brasavo.soccerquiz.billing;

public class IabResult {

	private final int mResponse;
	private final String mMessage;

	IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public int getResponse() {
		return mResponse;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.RESPONSE_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
