/*
 * Holds one row of a challenges list: an id, a title, a creation time, a color string, a
 * delete-visibility flag, a challenge type and the questions that belong to it. Every field is set
 * by the constructor and can be changed through a plain setter.
 */
package com.brasavo.soccerquiz.model;

import java.util.ArrayList;

public class ChallengesListItem {

    private int mId;
    private String mTitle;
    private long mCreationTime;
    private String mColor;
    /**
     * Read by isDeleteVisible and set by setDeleteVisible.
     */
    private boolean mDelete;
    private int mChallengeType;
    private ArrayList<Question> mQuestions;

    public ChallengesListItem(int id, String title, long creationTime, String color, boolean delete,
                              int challengeType, ArrayList<Question> questions) {
        this.mId = id;
        this.mTitle = title;
        this.mCreationTime = creationTime;
        this.mColor = color;
        this.mDelete = delete;
        this.mChallengeType = challengeType;
        // The list reference is stored as passed, so later edits by the caller show through
        // getQuestions.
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

    public void setDeleteVisible(boolean delete) {
        this.mDelete = delete;
    }

    public int getChallengeType() {
        return mChallengeType;
    }

    public void setChallengeType(int challengeType) {
        this.mChallengeType = challengeType;
    }

    public ArrayList<Question> getQuestions() {
        // Returns the stored list itself, so changes made to it alter this item.
        return mQuestions;
    }

    public void setQuestions(ArrayList<Question> questions) {
        this.mQuestions = questions;
    }
}
