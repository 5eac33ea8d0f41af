/*
 * Parses a package-list reply. On status "ok" each object in result.packages becomes a Package
 * holding its code, catalog, timestamp (as a long) and size (as an int), kept in array order. On
 * any other status the list stays empty and code and message carry the error. Package.getCode
 * returns the package's own code, not the error code that the outer getCode returns.
 */
package com.brasavo.soccerquiz.network.response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPackagesResponse {
	private String mCode = null;
    private String mMessage = null;
    private ArrayList<Package> mPackages = new ArrayList<Package>();
    private boolean mError;
    
    public GetPackagesResponse(JSONObject response) throws JSONException {
    	mError = !response.getString("status").equals("ok");
    	if (isError()) {
    		mCode = response.getString("code");
    		mMessage = response.getString("message");
    	} else {
	    	JSONArray packages = response.getJSONObject("result").getJSONArray("packages");
	    	int size = packages.length();
	    	for (int i = 0; i < size; i++) {
	    		JSONObject pack = packages.getJSONObject(i);
	    		// Every entry must have all four keys with convertible values. A single bad entry
	    		// throws JSONException, so the constructor fails and no partial list reaches the
	    		// caller.
	    		mPackages.add(new Package(pack.getString("code"), pack.getString("catalog"), pack.getLong("timestamp"), pack.getInt("size")));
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
    
    public ArrayList<Package> getPackages() {
    	return mPackages;
    }
    
    public class Package {
    	private String mCode;
    	private String mCatalog;
    	private long mTimestamp;
    	private int mSize;
    	
    	public Package(String code, String catalog, long timestamp, int size) {
    		mCode = code;
    		mCatalog = catalog;
    		mTimestamp = timestamp;
    		mSize = size;
    	}
    	
    	public String getCode() {
    		return mCode;
    	}
    	
    	public String getCatalog() {
    		return mCatalog;
    	}
    	
    	public long getTimestamp() {
    		return mTimestamp;
    	}
    	
    	public int getSize() {
    		return mSize;
    	}
    }
}
