/*
 * Turns a list-challenges server reply into three lists of Challenge objects: sent, pending and
 * completed. The constructor reads "status" first. Anything other than "ok" fills only the error
 * code and message. Otherwise each optional array under "result" is walked, and every entry is
 * parsed into its questions, answer flags and joker counts. A missing required key throws
 * JSONException from the constructor, so no half-built object reaches the caller, and the getters
 * only hand back what the constructor stored.
 */
package com.brasavo.soccerquiz.network.response;

import com.brasavo.soccerquiz.model.Question;
import com.brasavo.soccerquiz.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListChallengesResponse {
	private String mCode = null;
	private String mMessage = null;
	private boolean mError;
	private ArrayList<Challenge> mSentChallenges;
	private ArrayList<Challenge> mPendingChallenges;
	private ArrayList<Challenge> mCompletedChallenges;

	public ListChallengesResponse(JSONObject response) throws JSONException {
		// The three lists are created before the status is checked, so on an error reply or an
		// absent section the getters return empty lists rather than null.
		mSentChallenges = new ArrayList<Challenge>();
		mPendingChallenges = new ArrayList<Challenge>();
		mCompletedChallenges = new ArrayList<Challenge>();
		// Any status string other than "ok" counts as an error, and a reply with no "status" key
		// throws before anything else is read.
		mError = !response.getString("status").equals("ok");
		if (isError()) {
			// An error reply must carry both "code" and "message"; if either is missing,
			// JSONException is thrown.
			mCode = response.getString("code");
			mMessage = response.getString("message");
		} else {
			// These holders are shared by all entries of a section, which is why each loop sets
			// them back to null before reading the next challenge.
			ArrayList<Boolean> BooleanAnswer = null;
			ArrayList<Boolean> BooleanAnswerFrom = null;
			ArrayList<Boolean> BooleanAnswerTo = null;
			// "result" itself is required, but each of "sent", "pending" and "completed" may be
			// absent, which just leaves that list empty.
			if (response.getJSONObject("result").has("sent")) {
				JSONArray sent = response.getJSONObject("result").getJSONArray(
						"sent");
				for (int m = 0, len = sent.length(); m < len; m++) {
					JSONObject sentchallenge = sent.getJSONObject(m);
					// Reset for each entry so that a challenge without "answers" gets null instead
					// of the previous challenge's flags.
					BooleanAnswer = null;
					if (sentchallenge.has("answers")) {
						BooleanAnswer = new ArrayList<Boolean>();
						JSONArray answers = sentchallenge
								.getJSONArray("answers");
						// Each element is read with getBoolean, so "answers":[true,false,true]
						// becomes the list [true, false, true], and a non-boolean element throws.
						for (int l = 0, len2 = answers.length(); l < len2; l++) {
							BooleanAnswer.add(answers.getBoolean(l));

						}
					}
					ArrayList<Question> questions = new ArrayList<Question>();
					JSONArray JSQuestions = sentchallenge
							.getJSONArray("questions");
					for (int n = 0, len3 = JSQuestions.length(); n < len3; n++) {
						JSONObject JSQuestion = JSQuestions.getJSONObject(n);
						// Only the first four entries of the question's "answers" array are taken,
						// in order. A question with fewer than four throws JSONException, and any
						// extra options are ignored.
						ArrayList<String> answers = new ArrayList<String>();
						answers.add(JSQuestion.getJSONArray("answers")
								.getString(0));
						answers.add(JSQuestion.getJSONArray("answers")
								.getString(1));
						answers.add(JSQuestion.getJSONArray("answers")
								.getString(2));
						answers.add(JSQuestion.getJSONArray("answers")
								.getString(3));
						// The first and last Question arguments are null here, and "correctAnswer"
						// is passed as the raw integer from the reply.
						questions
								.add(new Question(null, JSQuestion
										.getString("text"), answers,
										JSQuestion.getInt("correctAnswer"),
										null));
					}
					// "jokers" must hold "userfrom" and "userto" arrays with at least two integers
					// each; only indexes 0 and 1 are read.
					JSONArray jokersFrom = sentchallenge
							.getJSONObject("jokers").getJSONArray("userfrom");
					JSONArray jokersTo = sentchallenge.getJSONObject("jokers")
							.getJSONArray("userto");
					// The answer list goes into the sixth argument and the two per-side answer
					// slots are null. For example, "userfrom":[1,0] and "userto":[2,1] pass 1, 0,
					// 2, 1 in that order. "accepted" and "author" are required.
					mSentChallenges.add(new Challenge(sentchallenge
							.getInt("id"), sentchallenge.getLong("timestamp"),
							sentchallenge.getString("user"), questions,
							sentchallenge.getBoolean("accepted"), BooleanAnswer,
							null, null, jokersFrom.getInt(0), jokersFrom
									.getInt(1), jokersTo.getInt(0), jokersTo
									.getInt(1), sentchallenge
									.getString("author")));

				}
			}
			if (response.getJSONObject("result").has("pending")) {
				JSONArray pending = response.getJSONObject("result")
						.getJSONArray("pending");
				int size = pending.length();
				// Logs the number of pending entries under the "SIZE" tag before they are parsed.
				LogUtils.d("SIZE", "" + size);
				// Pending entries are parsed the same way as sent ones: same required keys, same
				// four-option rule and same argument layout.
				for (int a = 0; a < size; a++) {
					JSONObject pendingchallenge = pending.getJSONObject(a);
					BooleanAnswer = null;
					if (pendingchallenge.has("answers")) {
						BooleanAnswer = new ArrayList<Boolean>();
						JSONArray answers = pendingchallenge
								.getJSONArray("answers");
						for (int k = 0, len = answers.length(); k < len; k++) {
							BooleanAnswer.add(answers.getBoolean(k));

						}
					}
					ArrayList<Question> questions2 = new ArrayList<Question>();
					JSONArray JSQuestions2 = pendingchallenge
							.getJSONArray("questions");
					for (int b = 0, len2 = JSQuestions2.length(); b < len2; b++) {
						JSONObject JSQuestion2 = JSQuestions2.getJSONObject(b);
						ArrayList<String> answers2 = new ArrayList<String>();
						answers2.add(JSQuestion2.getJSONArray("answers")
								.getString(0));
						answers2.add(JSQuestion2.getJSONArray("answers")
								.getString(1));
						answers2.add(JSQuestion2.getJSONArray("answers")
								.getString(2));
						answers2.add(JSQuestion2.getJSONArray("answers")
								.getString(3));
						questions2.add(new Question(null, JSQuestion2
								.getString("text"), answers2, JSQuestion2
								.getInt("correctAnswer"), null));
					}
					JSONArray jokersFrom2 = pendingchallenge.getJSONObject(
							"jokers").getJSONArray("userfrom");
					JSONArray jokersTo2 = pendingchallenge.getJSONObject(
							"jokers").getJSONArray("userto");
					mPendingChallenges.add(new Challenge(pendingchallenge
							.getInt("id"), pendingchallenge
							.getLong("timestamp"), pendingchallenge
							.getString("user"), questions2, pendingchallenge
							.getBoolean("accepted"), BooleanAnswer, null, null,
							jokersFrom2.getInt(0), jokersFrom2.getInt(1),
							jokersTo2.getInt(0), jokersTo2.getInt(1),
							pendingchallenge.getString("author")));

				}
			}
			if (response.getJSONObject("result").has("completed")) {
				JSONArray completed = response.getJSONObject("result")
						.getJSONArray("completed");
				int size = completed.length();
				for (int a = 0; a < size; a++) {
					JSONObject completedchallenge = completed.getJSONObject(a);
					// Completed entries keep one answer list per side, and both are reset for each
					// entry for the same reason as in the other sections.
					BooleanAnswerFrom = null;
					BooleanAnswerTo = null;
					// A plain "answers" key on a completed entry is not read; only "answersFrom"
					// and "answersTo" are.
					if (completedchallenge.has("answersFrom")) {
						BooleanAnswerFrom = new ArrayList<Boolean>();
						JSONArray answers = completedchallenge
								.getJSONArray("answersFrom");
						for (int k = 0, len = answers.length(); k < len; k++) {
							BooleanAnswerFrom.add(answers.getBoolean(k));

						}
					}
					if (completedchallenge.has("answersTo")) {
						BooleanAnswerTo = new ArrayList<Boolean>();
						JSONArray answers = completedchallenge
								.getJSONArray("answersTo");
						for (int k = 0, len = answers.length(); k < len; k++) {
							BooleanAnswerTo.add(answers.getBoolean(k));

						}
					}
					ArrayList<Question> questions = new ArrayList<Question>();
					JSONArray JSQuestions = completedchallenge
							.getJSONArray("questions");
					for (int b = 0, len2 = JSQuestions.length(); b < len2; b++) {
						JSONObject JSQuestion = JSQuestions.getJSONObject(b);
						ArrayList<String> answers = new ArrayList<String>();
						answers.add(JSQuestion.getJSONArray("answers")
								.getString(0));
						answers.add(JSQuestion.getJSONArray("answers")
								.getString(1));
						answers.add(JSQuestion.getJSONArray("answers")
								.getString(2));
						answers.add(JSQuestion.getJSONArray("answers")
								.getString(3));
						questions
								.add(new Question(null, JSQuestion
										.getString("text"), answers,
										JSQuestion.getInt("correctAnswer"),
										null));
					}
					JSONArray jokersFrom = completedchallenge
							.getJSONObject("jokers").getJSONArray("userfrom");
					JSONArray jokersTo = completedchallenge
							.getJSONObject("jokers").getJSONArray("userto");
					// Here the single answer slot is null and the two per-side lists fill the next
					// two arguments, the reverse of the sent and pending layout.
					mCompletedChallenges.add(new Challenge(completedchallenge
							.getInt("id"), completedchallenge
							.getLong("timestamp"), completedchallenge
							.getString("user"), questions, completedchallenge
							.getBoolean("accepted"), null, BooleanAnswerFrom,
							BooleanAnswerTo, jokersFrom.getInt(0), jokersFrom
									.getInt(1), jokersTo.getInt(0), jokersTo
									.getInt(1), completedchallenge
									.getString("author")));

				}
			}

		}
	}

	/**
	 * Tells callers whether to read getCode and getMessage or the three challenge lists; code and
	 * message stay null on success.
	 */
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
	 * Returns the list held by this object, not a copy, so a caller's changes are seen by later
	 * calls.
	 */
	public ArrayList<Challenge> getSentChallenges() {
		return mSentChallenges;
	}

	public ArrayList<Challenge> getPendingChallenges() {
		return mPendingChallenges;
	}

	public ArrayList<Challenge> getCompletedChallenges() {
		return mCompletedChallenges;
	}
}
