/*
 * Defines the name and schema of the single QUESTIONS table and lets SQLiteOpenHelper create it
 * the first time the database is opened. A version change drops the table and builds it again,
 * which loses every stored question.
 */
package com.brasavo.soccerquiz.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brasavo.soccerquiz.utils.LogUtils;

public class DBHelper extends SQLiteOpenHelper{
    
    public static final String DATABASE_NAME = "soccerQuiz.db";

    
    public static final String TABLE_QUESTIONS = "QUESTIONS";
    
    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_QUESTION = "QUESTION";
    public static final String COLUMN_ANSWER1 = "ANSWER1";
    public static final String COLUMN_ANSWER2 = "ANSWER2";
    public static final String COLUMN_ANSWER3 = "ANSWER3";
    public static final String COLUMN_ANSWER4 = "ANSWER4";
    public static final String COLUMN_CATALOG = "CATALOG";
    public static final String COLUMN_PACKAGE_NAME = "PACKAGE_NAME";
    public static final String COLUMN_LEVEL = "LEVEL";
    public static final String COLUMN_ANSWERED = "ANSWERED";
    
    
    /**
     * Every column is NOT NULL, so an insert that puts a null question, answer or package name
     * fails and insert returns -1.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE " + TABLE_QUESTIONS
            + " ("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_QUESTION + " TEXT NOT NULL,"
            + COLUMN_ANSWER1 + " TEXT NOT NULL,"
            + COLUMN_ANSWER2 + " TEXT NOT NULL,"
            + COLUMN_ANSWER3 + " TEXT NOT NULL,"
            + COLUMN_ANSWER4 + " TEXT NOT NULL,"
            + COLUMN_CATALOG + " INTEGER NOT NULL,"
            + COLUMN_PACKAGE_NAME + " TEXT NOT NULL,"
            + COLUMN_LEVEL + " INTEGER NOT NULL,"
            + COLUMN_ANSWERED + " INTEGER NOT NULL)";

    
    /**
     * Raising this value makes the next open run onUpgrade, which deletes all rows.
     */
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        
        LogUtils.w(DBHelper.class.getName(), "Creating DB...");
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.w(
                DBHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // Drop first, then recreate; every question must be inserted again afterwards.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_QUESTIONS);
        onCreate(db);
    }

}
