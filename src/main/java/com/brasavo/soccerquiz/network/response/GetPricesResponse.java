/*
 * Parses a price-list reply: on status "ok" each object in result.items becomes a Price with a
 * code, a description and an integer price, in array order. On other statuses only code and
 * message are set and the list stays empty.
 */
package com.brasavo.soccerquiz.network.response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPricesResponse {
	private String mCode = null;
    private String mMessage = null;
    private ArrayList<Price> mPrices = new ArrayList<Price>();
    private boolean mError;
    
    public GetPricesResponse(JSONObject response) throws JSONException {
    	mError = !response.getString("status").equals("ok");
    	if (isError()) {
    		mCode = response.getString("code");
    		mMessage = response.getString("message");
    	} else {
	    	JSONArray prices = response.getJSONObject("result").getJSONArray("items");
	    	int size = prices.length();
	    	for (int i = 0; i < size; i++) {
	    		JSONObject price = prices.getJSONObject(i);
	    		// The price is read with getInt, so a fractional JSON number is truncated toward
	    		// zero and a non-numeric value throws JSONException; for example, 2.5 is stored as
	    		// 2.
	    		mPrices.add(new Price(price.getString("code"), price.getString("description"), price.getInt("price")));
	    	}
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
    
    public ArrayList<Price> getPrices() {
    	return mPrices;
    }
    
    public class Price {
    	private String mCode;
    	private String mDescription;
    	private int mPrice;
    	
    	public Price(String code, String description, int price) {
    		mCode = code;
    		mDescription = description;
    		mPrice = price;
    	}
    	
    	public String getCode() {
    		return mCode;
    	}
    	
    	public String getDescription() {
    		return mDescription;
    	}
    	
    	public int getPrice() {
    		return mPrice;
    	}
    }
}
