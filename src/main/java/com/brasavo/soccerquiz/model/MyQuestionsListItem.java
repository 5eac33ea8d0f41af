/*
 * Read-only holder for one question row. The constructor sets the id, title, colour string and the
 * delete-control flag once, and the getters only return them.
 */
package com.brasavo.soccerquiz.model;

/**
 * One row of the user's questions list.
 */
public class MyQuestionsListItem {

    private int mId;
    private String mTitle;
    private String mColor;
    private boolean mDelete;

    public MyQuestionsListItem(int id, String title, String color, boolean deleteVisible) {
        this.mId = id;
        this.mTitle = title;
        this.mColor = color;
        this.mDelete = deleteVisible;
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getColor() {
        return mColor;
    }

    public boolean isDeleteVisible() {
        return mDelete;
    }
}
