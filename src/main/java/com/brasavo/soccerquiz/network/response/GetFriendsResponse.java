package com.brasavo.soccerquiz.network.response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Obsekt zaznamuje odziv ob klicu strežniške funkcije
 * GetFriends.
 */
public class GetFriendsResponse {
	private String mCode = null;
    private String mMessage = null;
    private ArrayList<Friend> mFriends = new ArrayList<Friend>();
    private boolean mError;
    
    /**
     * The friend list is filled only when status is exactly "ok"; otherwise code and message must
     * be present. Missing keys throw JSONException, so a single malformed friend fails the whole
     * response.
     */
    public GetFriendsResponse(JSONObject response) throws JSONException {
    	mError = !response.getString("status").equals("ok");
    	if (isError()) {
    		mCode = response.getString("code");
    		mMessage = response.getString("message");
    	} else {
	    	JSONArray friends = response.getJSONObject("result").getJSONArray("friends");
	    	int size = friends.length();
	    	for (int i = 0; i < size; i++) {
	    		JSONObject friend = friends.getJSONObject(i);
	    		// A friend without facebookID gets null, but username is required. Friends are
	    		// kept in the order of the array.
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
    	
    	/**
    	 * Uporabniško ime.
    	 */
    	private String mUsername;
    	
    	/**
    	 * Facebook uporabniški identifikator.
    	 */
    	private String mFacebookID;
    	
    	/**
    	 * Konstruktor razreda uporabnika.
    	 * @param username Uporabniško ime.
    	 * @param facebookID Identifikator na Facebook-u.
    	 */
    	public Friend(String username, String facebookID) {
    		mUsername = username;
    		mFacebookID = facebookID;
    	}
    	
    	/**
    	 * Vrni uporabniško ime uporabnika.
    	 * @return Uporabniško ime uporabnika.
    	 */
    	public String getUsername() {
    		return mUsername;
    	}
    	
    	/**
    	 * Vrni Facebook uporabniški identifikator uporabnika.
    	 * @return Identifikator uporabnika na Facebook-u.
    	 */
    	public String getFacebookID() {
    		return mFacebookID;
    	}
    }
}
