/*
 * Holds the six values of one leaderboard query. buildGetLeaderboardsJSON reads them through the
 * getters into one object of params.queries, under the keys id, board, type, count, user and
 * filtr.
 */
package com.brasavo.soccerquiz.network.json;

public class LeaderboardQuery {
    private String mId;
    private String mBoard;
    private String mType;
    /**
     * Sent as a JSON number, with no range check anywhere here.
     */
    private int mCount;
    private String mUser;
    private String mFiltr;

    /**
     * Stores the arguments as given, with no null or range checks. The setters can change any
     * field until the query is serialized.
     */
    public LeaderboardQuery(String id, String board, String type, int count, String user, String filtr) {
        this.mId = id;
        this.mBoard = board;
        this.mType = type;
        this.mCount = count;
        this.mUser = user;
        this.mFiltr = filtr;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getBoard() {
        return mBoard;
    }

    public void setBoard(String board) {
        this.mBoard = board;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public String getUser() {
        return mUser;
    }

    public void setUser(String user) {
        this.mUser = user;
    }

    public String getFiltr() {
        return mFiltr;
    }

    public void setFiltr(String filtr) {
        this.mFiltr = filtr;
    }
}
