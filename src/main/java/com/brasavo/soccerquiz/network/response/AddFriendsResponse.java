/*
 * Parses the server reply to an add-friends call. The constructor reads "status": any value other
 * than "ok" marks an error and loads "code" and "message", while "ok" turns each entry of
 * result.friends into a Friend. Callers should check isError first, because getCode and getMessage
 * stay null on success and the friend list stays empty on error.
 */
package com.brasavo.soccerquiz.network.response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendsResponse {
	private String mCode = null;
    private String mMessage = null;
    private ArrayList<Friend> mFriends = new ArrayList<Friend>();
    private boolean mError;
    
    public AddFriendsResponse(JSONObject response) throws JSONException {
    	mError = !response.getString("status").equals("ok");
    	if (isError()) {
    		mCode = response.getString("code");
    		mMessage = response.getString("message");
    	} else {
    		JSONArray friends = response.getJSONObject("result").getJSONArray("friends");
    		int size = friends.length();
    		for (int i = 0; i < size; i++) {
    			JSONObject friend = friends.getJSONObject(i);
    			// facebookID is optional for each entry, and an absent key gives a null ID; a
    			// missing username throws JSONException and aborts the whole parse.
    			mFriends.add(new Friend(friend.getString("username"), friend.has("facebookID") ? friend.getString("facebookID") : null));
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
    
    public ArrayList<Friend> getFriends() {
    	return mFriends;
    }
    
    public class Friend {
    	private String mUsername;
    	private String mFacebookID;
    	
    	public Friend(String username, String facebookID) {
    		mUsername = username;
    		mFacebookID = facebookID;
    	}
    	
    	public String getUsername() {
    		return mUsername;
    	}
    	
    	public String getFacebookID() {
    		return mFacebookID;
    	}
    }
}
