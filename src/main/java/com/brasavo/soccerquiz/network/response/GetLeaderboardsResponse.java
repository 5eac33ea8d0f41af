/*
 * Parses a leaderboards reply whose result is a JSON object mapping each board name to an array of
 * entries. Each key becomes a Result that holds the name and a list of Query entries in array
 * order, each with a user, score, timestamp and rank. The outer class and both inner classes
 * implement Serializable. Because the inner classes are not static, serializing a Result or a
 * Query also writes the enclosing response.
 */
package com.brasavo.soccerquiz.network.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLeaderboardsResponse implements Serializable {

	private String mCode = null;
    private String mMessage = null;
    private ArrayList<Result> mResults = new ArrayList<Result>();
    private boolean mError;
    
    public GetLeaderboardsResponse(JSONObject response) throws JSONException {
    	mError = !response.getString("status").equals("ok");
    	if (isError()) {
    		mCode = response.getString("code");
    		mMessage = response.getString("message");
    	} else {
	    	JSONObject results = response.getJSONObject("result");
	    	Iterator<String> iter = results.keys();
	        while (iter.hasNext()) {
	            String key = iter.next();
	            // A key whose value is not an array, or an entry missing user, score or timestamp,
	            // throws JSONException and stops the whole parse.
	            JSONArray query = results.getJSONArray(key);
	            ArrayList<Query> queryList = new ArrayList<Query>();
	            int size = query.length();
	            for (int i = 0; i < size; i++) {
	            	JSONObject result = query.getJSONObject(i);
	            	// Rank is optional and defaults to 0. For example, an entry with user "x" and
	            	// score 120 but no rank, under board "weekly", yields a Query with rank 0
	            	// inside Result "weekly".
	            	queryList.add(new Query(result.getString("user"), result.getInt("score"), result.getLong("timestamp"), result.has("rank") ? result.getInt("rank") : 0));
	            }
	            mResults.add(new Result(key, queryList));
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
    
    public ArrayList<Result> getResults() {
    	return mResults;
    }
    
    public class Result implements Serializable {

		private String mName;
    	private ArrayList<Query> mQueryList;
    	
    	public Result(String name, ArrayList<Query> queryList) {
    		mName = name;
    		mQueryList = queryList;
    	}
    	
    	public String getName() {
    		return mName;
    	}
    	
    	public ArrayList<Query> getQuery() {
    		return mQueryList;
    	}
    }
    
    public class Query implements Serializable {
    	
		private int mRank = 0;
    	private String mUser;
    	private int mScore;
    	private long mTimestamp;
    	
    	public Query(String user, int score, long timestamp, int rank) {
    		mUser = user;
    		mScore = score;
    		mTimestamp = timestamp;
    		mRank  = rank;
    	}
    	
    	public String getUser() {
    		return mUser;
    	}
    	
    	public int getScore() {
    		return mScore;
    	}
    	
    	public long getTimestamp() {
    		return mTimestamp;
    	}
    	
    	public int getRank() {
    		return mRank;
    	}
    }
}
