package com.brasavo.soccerquiz.model;

/**
 * One row of a leaderboard list.
 */
public class LeaderboardListItem {

    private int mId;
    private String mUser;
    private int mScore;
    private long mTimestamp;

    /**
     * The rank is stored as the id, and getId returns it.
     */
    public LeaderboardListItem(int rank, String user, int score, long timestamp) {
        this.mId = rank;
        this.mUser = user;
        this.mScore = score;
        this.mTimestamp = timestamp;
    }

    public int getId() {
        return mId;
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
}
