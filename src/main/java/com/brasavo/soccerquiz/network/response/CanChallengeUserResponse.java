/*
 * Wraps a can-challenge reply: any status other than "ok" counts as an error and loads code and
 * message.
 */
package com.brasavo.soccerquiz.network.response;

import org.json.JSONException;
import org.json.JSONObject;

public class CanChallengeUserResponse {
	private String mCode = null;
    private String mMessage = null;
    private boolean mError;
    
    public CanChallengeUserResponse(JSONObject response) throws JSONException {
    	// A missing "status" key throws JSONException rather than being treated as an error reply.
    	mError = !response.getString("status").equals("ok");
    	if (isError()) {
    		mCode = response.getString("code");
    		mMessage = response.getString("message");
    	}
    }
    
    public boolean isError() {
    	return mError;
    }
    
    public String getCode() {
    	return mCode;
    }
    
    public String getMessage() {
    	return mMessage;
    }
}
