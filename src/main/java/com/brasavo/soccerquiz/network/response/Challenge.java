/*
 * Holds one challenge as the response parsers build it: an id, timestamp, user and author, the
 * question list, an acceptance flag, three answer lists and four joker counters for the two sides.
 * It does no parsing or checking. The constructor stores every argument as given and the getters
 * return the stored objects, so callers share the same lists.
 */
package com.brasavo.soccerquiz.network.response;

import com.brasavo.soccerquiz.model.Question;

import java.util.ArrayList;

public class Challenge {
	private int mId;
	private long mTimestamp;
	private String mUser;
	/**
	 * The constructor always replaces these empty-list initializers, so a list getter returns null
	 * when the builder passed null. FinishChallengeResponse does this for questions and answers,
	 * and GetRandomChallengeResponse does it for answersFrom and answersTo.
	 */
	private ArrayList<Question> mQuestions = new ArrayList<Question>();
	private boolean mAccepted;
	private ArrayList<Boolean> mAnswers = new ArrayList<Boolean>();
	private ArrayList<Boolean> mAnswersFrom = new ArrayList<Boolean>();
	private ArrayList<Boolean> mAnswersTo = new ArrayList<Boolean>();
	/**
	 * The parsers fill these from the "userfrom" and "userto" joker arrays, with index 0 feeding
	 * the 50x50 value and index 1 the question value.
	 */
	private int mUserFromJoker50x50 = 0;
	private int mUserFromJokerQuestion = 0;
	private int mUserToJoker50x50 = 0;
	private int mUserToJokerQuestion = 0;
	private String mAuthor;
	
	public Challenge(int id, long timestamp, String user, ArrayList<Question> questions, boolean accepted, ArrayList<Boolean> answers, ArrayList<Boolean> answersFrom, ArrayList<Boolean> answersTo, int userFromJoker50x50, int userFromJokerQuestion, int userToJoker50x50, int userToJokerQuestion, String author) {
		mId = id;
		mTimestamp = timestamp;
		mUser = user;
		mQuestions = questions;
		mAccepted = accepted;
		mAnswers = answers;
		mAnswersFrom = answersFrom;
		mAnswersTo = answersTo;
		mUserFromJoker50x50 = userFromJoker50x50;
		mUserFromJokerQuestion = userFromJokerQuestion;
		mUserToJoker50x50 = userToJoker50x50;
		mUserToJokerQuestion = userToJokerQuestion;
		mAuthor = author;
	}
	
	public int getId() {
		return mId;
	}
	
	public long getTimestamp() {
		return mTimestamp;
	}
	
	public String getUser() {
		return mUser;
	}
	
	public ArrayList<Question> getQuestions() {
		return mQuestions;
	}
	
	public boolean isAccepted() {
		return mAccepted;
	}
	
	public ArrayList<Boolean> getAnswers() {
		return mAnswers;
	}
	
	public ArrayList<Boolean> getAnswersFrom() {
		return mAnswersFrom;
	}
	
	public ArrayList<Boolean> getAnswersTo() {
		return mAnswersTo;
	}
	
	public int getUserFromJoker50x50() {
		return mUserFromJoker50x50;
	}
	
	public int getUserFromJokerQuestion() {
		return mUserFromJokerQuestion;
	}
	
	public int getUserToJoker50x50() {
		return mUserToJoker50x50;
	}
	
	public int getUserToJokerQuestion() {
		return mUserToJokerQuestion;
	}
	
	public String getAuthor() {
		return mAuthor;
	}
}
