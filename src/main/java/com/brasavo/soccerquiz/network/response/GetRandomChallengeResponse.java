/*
 * Parses a random-challenge reply whose result is an array of challenge objects. Each entry
 * becomes a Challenge with its questions, optional answers and joker counts, and
 * getRandomChallenge returns only the first parsed entry.
 */
package com.brasavo.soccerquiz.network.response;

import com.brasavo.soccerquiz.model.Question;
import com.brasavo.soccerquiz.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRandomChallengeResponse {
	private String mCode = null;
    private String mMessage = null;
    private ArrayList<Challenge> mRandomChallenge = new ArrayList<Challenge>();
    private boolean mError;
    
    public GetRandomChallengeResponse(JSONObject response) throws JSONException {
    	mError = !response.getString("status").equals("ok");
    	if (isError()) {
    		mCode = response.getString("code");
    		mMessage = response.getString("message");
    	} else {
	    	ArrayList<Boolean> booleanAnswerList = null;
	    	JSONArray randomChallenge = response.getJSONArray("result");
	    	int size = randomChallenge.length();
	    	LogUtils.d("SIZE", ""+size);
	    	for (int i = 0; i < size; i++) {
	    		JSONObject challenge = randomChallenge.getJSONObject(i);
	    		JSONArray answerArray;
	    		int answerArraySize;
	    		// When "answers" is present, its booleans are copied in order. The answersFrom and
	    		// answersTo slots of the built Challenge are always passed as null.
	    		if (challenge.has("answers")) {
		    		booleanAnswerList = new ArrayList<Boolean>();
		    		answerArray = challenge.getJSONArray("answers");
		    		answerArraySize = answerArray.length();
		    		for (int j = 0; j < answerArraySize; j++) {
		    			booleanAnswerList.add(answerArray.getBoolean(j));
		    		}
	    		}
	    		ArrayList<Question> questionList = new ArrayList<Question>();
	    		JSONArray questionArray = challenge.getJSONArray("questions");
	    		int questionArraySize = questionArray.length();
	    		for (int j = 0; j < questionArraySize; j++) {
	    			JSONObject question = questionArray.getJSONObject(j);
		    		ArrayList<String> questionAnswerList = new ArrayList<String>();
		    		// Each question must supply at least four answer strings. Indices 0 to 3 are
		    		// copied, extra answers are ignored, and fewer than four throws JSONException;
		    		// correctAnswer is read as an int alongside the text.
		    		questionAnswerList.add(question.getJSONArray("answers").getString(0));
		    		questionAnswerList.add(question.getJSONArray("answers").getString(1));
		    		questionAnswerList.add(question.getJSONArray("answers").getString(2));
		    		questionAnswerList.add(question.getJSONArray("answers").getString(3));
	    			questionList.add(new Question(null, question.getString("text"), questionAnswerList, question.getInt("correctAnswer"), null));
	    		}
	    		// As in FinishChallengeResponse, index 0 of each jokers array feeds the 50x50
	    		// counter and index 1 feeds the question counter, so both arrays need two
	    		// integers.
	    		JSONArray userFrom = challenge.getJSONObject("jokers").getJSONArray("userfrom");
	    		JSONArray userTo = challenge.getJSONObject("jokers").getJSONArray("userto");
	    		mRandomChallenge.add(new Challenge(challenge.getInt("id"), challenge.getLong("timestamp"), challenge.getString("user"), questionList, challenge.getBoolean("accepted"), booleanAnswerList, null, null, userFrom.getInt(0), userFrom.getInt(1), userTo.getInt(0), userTo.getInt(1), challenge.getString("author")));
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
    
    /**
     * Returns element 0, so it throws IndexOutOfBoundsException after an error reply or an empty
     * result array; check isError first.
     */
    public Challenge getRandomChallenge() {
    	return mRandomChallenge.get(0);
    }
}
