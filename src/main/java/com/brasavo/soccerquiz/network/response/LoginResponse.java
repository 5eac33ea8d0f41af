/*
 * Parses a login reply into the player's login name, joker and coin counts, per-ranking scores and
 * an experienced flag. On status "ok" the constructor needs "result" with "login", "inventory" →
 * "items" → "jokers" and "coins", a "scores" object and "experienced". On any other status it
 * reads only the required "code" and "message", and the player fields keep their defaults (null,
 * 0, false).
 */
package com.brasavo.soccerquiz.network.response;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse {
	private String mCode;
	private String mMessage;
	private boolean mError;

	private String mLogin;
	private int mJokers;
	private int mCoins;
	private ArrayList<Score> mScore;
	private boolean mExperienced;

	public LoginResponse(JSONObject response) throws JSONException {
		mCode = null;// can be null
		mMessage = null;// can be null

		// Created before the status check so that getScore returns an empty list, not null, for an
		// error reply.
		mScore = new ArrayList<Score>();

		mError = !response.getString("status").equals("ok");
		if (!isError()) {
			JSONObject result = response.getJSONObject("result");

			JSONObject inventory = result.getJSONObject("inventory")
					.getJSONObject("items");
			JSONObject scores = result.getJSONObject("scores");

			mLogin = result.getString("login");
			mJokers = inventory.getInt("jokers");
			mCoins = inventory.getInt("coins");
			// Each key of "scores" becomes one Score named by that key with its integer value; for
			// example, {"weekly":120} gives Score("weekly", 120). A non-integer value throws.
			Iterator<String> iter = scores.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				mScore.add(new Score(key, scores.getInt(key)));

			}
			mExperienced = result.getBoolean("experienced");
		} else {
			mCode = response.getString("code");
			mMessage = response.getString("message");
		}
	}

	/**
	 * @return the mError
	 */
	public boolean isError() {
		return mError;
	}

	/**
	 * @return the mCode
	 */
	public String getCode() {
		return mCode;
	}

	/**
	 * @return the mMessage
	 */
	public String getMessage() {
		return mMessage;
	}

	/**
	 * @return the mLogin
	 */
	public String getLogin() {
		return mLogin;
	}

	/**
	 * @return the mJokers
	 */
	public int getJokers() {
		return mJokers;
	}

	/**
	 * @return the mCoins
	 */
	public int getCoins() {
		return mCoins;
	}

	/**
	 * @return the mScore
	 */
	public ArrayList<Score> getScore() {
		return mScore;
	}

	/**
	 * @return the mExperienced
	 */
	public boolean isExperienced() {
		return mExperienced;
	}

	/**
	 * A non-static inner class, so a Score can only be created through an enclosing LoginResponse
	 * instance; it pairs a ranking name with its value.
	 */
	public class Score {
		private String mRankingName;
		private int mValue;

		public Score(String rankingName, int value) {
			mRankingName = rankingName;
			mValue = value;
		}

		/**
		 * @return the rankingName
		 */
		public String getRankingName() {
			return mRankingName;
		}

		/**
		 * @return the value
		 */
		public int getValue() {
			return mValue;
		}

	}
}
