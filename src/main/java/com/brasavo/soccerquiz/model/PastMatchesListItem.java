/*
 * Holds one row of a past-matches list: an id, a title, a creation time, a color, a
 * delete-visibility flag, a win value, a result string, and whether the match was a challenge and
 * whether it was sent. Every field is set by the constructor and can be changed through a plain
 * getter and setter.
 */
package com.brasavo.soccerquiz.model;

public class PastMatchesListItem {

	private int mId;
	private String mTitle;
	private long mCreationTime;
    private String mColor;
	/**
	 * Read by isDeleteVisible and set by setDeleteVisible.
	 */
	private boolean mDelete;
    /**
     * Stored as an int rather than a boolean, and this class places no limit on its values.
     */
    private int mWin;
	private String mResult;
    private boolean mChallenge;
    private boolean mSend;

	public PastMatchesListItem(int id, String title, long creationTime, String color, boolean delete, int win, String result,
                               boolean isChallenge, boolean isSend) {
		// Arguments map onto the fields in order, with isChallenge and isSend filling mChallenge
		// and mSend.
		this.mId = id;
		this.mTitle = title;
		this.mCreationTime = creationTime;
        this.mColor = color;
		this.mDelete = delete;
        this.mWin = win;
		this.mResult = result;
        this.mChallenge = isChallenge;
        this.mSend = isSend;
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

    public int getWin() {
        return mWin;
    }

    public void setWin(int win) {
        this.mWin = win;
    }

	public String getResult() {
		return mResult;
	}

	public void setResult(String result) {
		this.mResult = result;
	}

    public boolean isChallenge() {
        return mChallenge;
    }

    public void setChallenge(boolean mChallenge) {
        this.mChallenge = mChallenge;
    }

    public boolean isSend() {
        return mSend;
    }

    public void setSend(boolean mSend) {
        this.mSend = mSend;
    }
}
