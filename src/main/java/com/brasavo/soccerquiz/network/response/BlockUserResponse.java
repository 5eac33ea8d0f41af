/*
 * Wraps a block-user reply that carries only an outcome: status "ok" means success, and anything
 * else sets the error flag and reads code and message, which otherwise stay null.
 */
package com.brasavo.soccerquiz.network.response;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockUserResponse {
	private String mCode = null;
    private String mMessage = null;
    private boolean mError;
    
    public BlockUserResponse(JSONObject response) throws JSONException {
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
