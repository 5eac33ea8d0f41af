/*
 * Parses a fetch-package reply in which result.packages is a JSON object whose keys are package
 * names and whose values are strings. Each key-value pair becomes a Package, in the order that
 * keys() yields them. getContent later turns a stored value into a JSONArray by Base64-decoding it
 * and reading the bytes as UTF-8.
 */
package com.brasavo.soccerquiz.network.response;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchPackageResponse {
	private String mCode = null;
    private String mMessage = null;
    private ArrayList<Package> mPackages = new ArrayList<Package>();
    private boolean mError;
    
    public FetchPackageResponse(JSONObject response) throws JSONException {
    	mError = !response.getString("status").equals("ok");
    	if (isError()) {
    		mCode = response.getString("code");
    		mMessage = response.getString("message");
    	} else {
	    	JSONObject packages = response.getJSONObject("result").getJSONObject("packages");
	    	Iterator<String> iter = packages.keys();
	        while (iter.hasNext()) {
	            String key = iter.next();
	            mPackages.add(new Package(key, packages.getString(key)));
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
    	private String mName;
    	private String mContent;
    	
    	public Package(String name, String content) {
    		mName = name;
    		mContent = content;
    	}
    	
    	public String getName() {
    		return mName;
    	}
    	
    	public String getRawContent() {
    		return mContent;
    	}
    	
    	/**
    	 * Decodes again on every call, with no cache. A malformed Base64 string makes
    	 * Base64.decode throw IllegalArgumentException, and decoded text that is not a JSON array
    	 * throws JSONException.
    	 */
    	public JSONArray getContent() throws UnsupportedEncodingException, JSONException {
    		byte[] data = Base64.decode(mContent.getBytes(), Base64.DEFAULT);
    		return new JSONArray(new String(data, "UTF-8"));
    	}
    }
}
