/*
 * Models one quiz question with its answer texts, the 1-based position of the correct answer and a
 * base score. It can be built from explicit values or read from a database Cursor row, and in the
 * Cursor case the answers are placed in an order taken from Mix.
 */
package com.brasavo.soccerquiz.model;

import android.database.Cursor;

import com.brasavo.soccerquiz.utils.Const;
import com.brasavo.soccerquiz.utils.Mix;

import java.util.ArrayList;
import java.util.List;

public class Question {

	private Integer mId;
	private String mQuestion;
	private List<String> mAnswers;
	private Integer mBaseValue;
	private int mCorrectAnswer = 0;
	
	public Question(Integer mId, String mQuestion, List<String> mAnswers,
			int mCorrectAnswer, Integer mBaseValue) {
		this.mId = mId;
		this.mQuestion = mQuestion;
		this.mAnswers = mAnswers;
		this.mCorrectAnswer = mCorrectAnswer;
		this.mBaseValue = mBaseValue;
	}
	
	public Question(Cursor c) {

		this.mId 		= c.getInt(0);
		this.mQuestion 	= c.getString(1);

		ArrayList<String> answers = new ArrayList<String>();

		// On each pass an offset comes from answerMix and answer column offset+2 is read. Column 2
		// holds the correct answer, so when offset 0 comes up on pass i, its list position i+1 is
		// recorded. For example, offset 0 on the third pass gives mCorrectAnswer 3, and if it
		// never comes up the value stays 0.
		Mix answerMix = new Mix(Const.ANSWER_COUNT);

		for(int i=0; i<Const.ANSWER_COUNT; i++){
			int rand = answerMix.get();
			answers.add(c.getString(rand+2));
			if(rand == 0){
				this.mCorrectAnswer = i+1;
			}
		}

		this.mAnswers = answers;

		// Column 8 is scaled by 100, so a stored 3 gives a base value of 300.
		this.mBaseValue = c.getInt(8) * 100;
	}

	public Integer getId() {
		return mId;
	}
	public void setId(Integer id) {
		this.mId = id;
	}
	public String getQuestion() {
		return mQuestion;
	}
	public void setQuestion(String question) {
		this.mQuestion = question;
	}
	public List<String> getAnswers() {
		return mAnswers;
	}
	public void setAnswers(List<String> answers) {
		this.mAnswers = answers;
	}
	public int getCorrectAnswer() {
		return mCorrectAnswer;
	}
	public void setCorrectAnswer(int correctAnswer) {
		this.mCorrectAnswer = correctAnswer;
	}
	public Integer getBaseValue() {
		return mBaseValue;
	}
	public void setBaseValue(Integer baseValue) {
		this.mBaseValue = baseValue;
	}    
    
}
