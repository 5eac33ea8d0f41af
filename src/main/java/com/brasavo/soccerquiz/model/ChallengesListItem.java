package com.brasavo.soccerquiz.model;

import java.util.ArrayList;

/**
 * One row of the challenges list, carrying the questions that belong to that challenge.
 */
public class ChallengesListItem {

    private int mId;
    private String mTitle;
    private long mCreationTime;
    private String mColor;
    /**
     * Read by isDeleteVisible and set by setmDeleteVisible.
     */
    private boolean mDelete;
    private int mChallengeType;
    private ArrayList<Question> mQuestions;

    /**
     * The win argument is stored as the challenge type, and getChallengeType returns it unchanged.
     */
    public ChallengesListItem(int nId, String title, long creationTime, String color, boolean delete,
                              int win, ArrayList<Question> questions) {
        this.mId = nId;
        this.mTitle = title;
        this.mCreationTime = creationTime;
        this.mColor = color;
        this.mDelete = delete;
        this.mChallengeType = win;
        this.mQuestions = questions;
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public long getCreationTime() {
        return mCreationTime;
    }

    public void setCreationTime(long creationTime) {
        this.mCreationTime = creationTime;
    }

    public String getColor() {
        return mColor;
    }

    public void setColor(String color) {
        this.mColor = color;
    }

    public boolean isDeleteVisible() {
        return mDelete;
    }

    public void setmDeleteVisible(boolean delete) {
        this.mDelete = delete;
    }

    public int getChallengeType() {
        return mChallengeType;
    }

    public void setChallengeType(int win) {
        this.mChallengeType = win;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller show in this item.
     */
    public ArrayList<Question> getQuestions() {
        return mQuestions;
    }

    public void setQuestions(ArrayList<Question> questions) {
        this.mQuestions = questions;
    }
}
