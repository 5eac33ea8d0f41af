/*
 * Parses an inventory reply: on status "ok" it reads the integers jokers and coins from
 * result.items, and otherwise it stores code and message.
 */
package com.brasavo.soccerquiz.network.response;

import org.json.JSONException;
import org.json.JSONObject;

public class GetInventoryResponse {
	private String mCode = null;
    private String mMessage = null;
    private boolean mError;
    
    /**
     * Both counts stay 0 on an error reply, so a 0 from getJokers or getCoins means an empty
     * inventory only when isError is false.
     */
    private int mJokers;
    private int mCoins;
    
    public GetInventoryResponse(JSONObject response) throws JSONException {
    	mError = !response.getString("status").equals("ok");
    	if (isError()) {
    		mCode = response.getString("code");
    		mMessage = response.getString("message");
    	} else {
	    	JSONObject inventory = response.getJSONObject("result").getJSONObject("items");
	    	mJokers = inventory.getInt("jokers");
	    	mCoins = inventory.getInt("coins");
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
    
    public int getJokers() {
    	return mJokers;
    }
    
    public int getCoins() {
    	return mCoins;
    }
}
