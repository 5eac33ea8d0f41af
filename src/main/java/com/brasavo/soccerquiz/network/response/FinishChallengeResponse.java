/*
 * Parses the reply to finishing a challenge into a single Challenge. On status "ok" it reads the
 * id, timestamp, user, acceptance flag and author from result, along with the optional answersFrom
 * and answersTo boolean arrays and the jokers object. On any other status it keeps only code and
 * message, and getChallenge returns null.
 */
package com.brasavo.soccerquiz.network.response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinishChallengeResponse {
	private String mCode = null;
    private String mMessage = null;
    private Challenge mChallenge = null;
    private boolean mError;
    
    public FinishChallengeResponse(JSONObject response) throws JSONException {
    	mError = !response.getString("status").equals("ok");
    	if (isError()) {
    		mCode = response.getString("code");
    		mMessage = response.getString("message");
    	} else {
    		JSONObject challenge = response.getJSONObject("result");
    		ArrayList<Boolean> booleanAnswerFromList = null;
    		ArrayList<Boolean> booleanAnswerToList = null;
    		JSONArray answerArray;
    		int answerArraySize;
    		// Each side's answer list stays null, not empty, when its key is absent, so readers of
    		// getAnswersFrom and getAnswersTo must handle null.
    		if (challenge.has("answersFrom")) {
    			booleanAnswerFromList = new ArrayList<Boolean>();
    			answerArray = challenge.getJSONArray("answersFrom");
    			answerArraySize = answerArray.length();
        		for (int j = 0; j < answerArraySize; j++) {
        			booleanAnswerFromList.add(answerArray.getBoolean(j));
        		}
    		}
    		if (challenge.has("answersTo")) {
    			booleanAnswerToList = new ArrayList<Boolean>();
    			answerArray = challenge.getJSONArray("answersTo");
    			answerArraySize = answerArray.length();
        		for (int j = 0; j < answerArraySize; j++) {
        			booleanAnswerToList.add(answerArray.getBoolean(j));
        		}
    		}
    		JSONArray userFrom = challenge.getJSONObject("jokers").getJSONArray("userfrom");
    		JSONArray userTo = challenge.getJSONObject("jokers").getJSONArray("userto");
    		// Questions and the shared answers list are passed as null. Each jokers array needs at
    		// least two integers; for example, userfrom [1, 0] and userto [0, 2] give 50x50
    		// counters of 1 and 0 and question counters of 0 and 2.
    		mChallenge = new Challenge(challenge.getInt("id"), challenge.getLong("timestamp"), challenge.getString("user"), null, challenge.getBoolean("accepted"), null, booleanAnswerFromList, booleanAnswerToList, userFrom.getInt(0), userFrom.getInt(1), userTo.getInt(0), userTo.getInt(1), challenge.getString("author"));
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
    
    public Challenge getChallenge() {
    	return mChallenge;
    }
}
