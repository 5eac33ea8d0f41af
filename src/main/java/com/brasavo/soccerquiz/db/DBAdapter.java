/*
 * Wraps the one SQLite questions table used by the quiz. It inserts questions, deletes them by
 * catalog or package, marks them answered and reads rows back as Question objects. open() must run
 * before any other method, because every query goes through mDatabase, which stays null until
 * then. Every read passes the same mAllColumns projection, so each row handed to the Question
 * constructor has the same columns in the same order. getQuestionSet builds a match from random
 * rows, queried level by level.
 */
package com.brasavo.soccerquiz.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.brasavo.soccerquiz.model.Question;
import com.brasavo.soccerquiz.utils.Const;

import java.util.ArrayList;
import java.util.List;

public class DBAdapter {

    private DBHelper mDbHelper;

    private SQLiteDatabase mDatabase;

    /**
     * Shared projection for every query; adding or reordering a column changes what each
     * Question(cursor) call receives.
     */
    private String[] mAllColumns = { DBHelper.COLUMN_ID,
            DBHelper.COLUMN_QUESTION, DBHelper.COLUMN_ANSWER1,
            DBHelper.COLUMN_ANSWER2, DBHelper.COLUMN_ANSWER3,
            DBHelper.COLUMN_ANSWER4, DBHelper.COLUMN_CATALOG,
            DBHelper.COLUMN_PACKAGE_NAME, DBHelper.COLUMN_LEVEL,
            DBHelper.COLUMN_ANSWERED };

    /**
     * Only builds the helper; no database is opened until open() is called.
     */
    public DBAdapter(Context context) {
        mDbHelper = new DBHelper(context);
    }

    /**
     * The first call may create the table through DBHelper.onCreate, or rebuild it through
     * onUpgrade, before returning the handle all other methods use.
     */
    public void open() throws SQLException {
        mDatabase = mDbHelper.getWritableDatabase();
    }

    /**
     * mDatabase still refers to the closed handle, so call open() again before any further query.
     */
    public void close() {
        mDbHelper.close();
    }

    /**
     * New rows always start as unanswered, and ID is filled in by the autoincrement column; insert
     * returns the new row id, or -1 on failure, so true means a row was written.
     */
    public boolean createQuestion(String question, String answer1,
            String answer2, String answer3, String answer4, int catalog,
            String packageName, int level) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(DBHelper.COLUMN_QUESTION, question);
        contentValues.put(DBHelper.COLUMN_ANSWER1, answer1);
        contentValues.put(DBHelper.COLUMN_ANSWER2, answer2);
        contentValues.put(DBHelper.COLUMN_ANSWER3, answer3);
        contentValues.put(DBHelper.COLUMN_ANSWER4, answer4);
        contentValues.put(DBHelper.COLUMN_CATALOG, catalog);
        contentValues.put(DBHelper.COLUMN_PACKAGE_NAME, packageName);
        contentValues.put(DBHelper.COLUMN_LEVEL, level);
        contentValues.put(DBHelper.COLUMN_ANSWERED, Const.QUESTION_UNANSWERED);

        long result = mDatabase
                .insert(DBHelper.TABLE_QUESTIONS, null, contentValues);

        return result > 0;
    }

    public boolean deleteQuestionsFromCatalog(int catalog) {

        // delete returns the number of rows removed, so false means the catalog had no rows.
        return mDatabase.delete(DBHelper.TABLE_QUESTIONS, DBHelper.COLUMN_CATALOG + " = "
                + catalog, null) > 0;
    }

    public boolean deleteUnAnsweredQuestionsFromCatalog(int catalog) {

        // The literal ANSWERED = 0 keeps answered rows and removes only the rest of the catalog.
        return mDatabase.delete(DBHelper.TABLE_QUESTIONS, DBHelper.COLUMN_CATALOG + " = "
                + catalog +" and "+DBHelper.COLUMN_ANSWERED+" = 0", null) > 0;
    }

    public boolean deleteQuestionsFromPackage(String packageName) {
        // The package name is bound as a selection argument rather than joined into the SQL text.
        return mDatabase.delete(DBHelper.TABLE_QUESTIONS,
                DBHelper.COLUMN_PACKAGE_NAME + "=?", new String[] { packageName }) > 0;
    }

    public List<Question> getAnsweredQuestions() {

        List<Question> questions = new ArrayList<Question>();

        // No ordering is given, so rows come back in whatever order SQLite returns them.
        Cursor cursor = mDatabase.query(DBHelper.TABLE_QUESTIONS, mAllColumns,
                DBHelper.COLUMN_ANSWERED + " = 1", null, null, null, null);

        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            Question question = new Question(cursor);
            questions.add(question);
            cursor.moveToNext();
        }

        cursor.close();

        return questions;
    }

    public int countAnsweredQuestions() {

        int answered = 0;

        String countQuery = "select count(*) from " + DBHelper.TABLE_QUESTIONS + " where "
                + DBHelper.COLUMN_ANSWERED + " = 1";

        // count(*) always yields exactly one row, so moveToFirst succeeds; the count is 0 when
        // nothing is answered.
        Cursor cursor = mDatabase.rawQuery(countQuery, null);
        cursor.moveToFirst();

        answered = cursor.getInt(0);
        cursor.close();

        return answered;
    }

    /**
     * Returns false when no row has this ID.
     */
    public boolean setQuestionAnswered(int id) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(DBHelper.COLUMN_ANSWERED, Const.QUESTION_ANSWERED);
        
        int updated = mDatabase.update(DBHelper.TABLE_QUESTIONS, contentValues, DBHelper.COLUMN_ID
                + "=" + id, null);

        return updated > 0;
    }

    /**
     * match picks the quota: 1 gives 6 easy and 3 medium, 2 gives 4, 4 and 1, and any other value
     * gives 3, 3 and 3. When add is true, answered questions may be drawn; otherwise only
     * unanswered ones are. The list holds easy, then medium, then hard questions. A level with
     * fewer matching rows than its quota just adds fewer, so match 2 with only two medium rows
     * yields 4 + 2 + 1 = 7.
     */
    public List<Question> getQuestionSet(int match, int catalog, boolean add) {
        List<Question> questions = new ArrayList<Question>();

        int easy = 0;
        int medium = 0;
        int hard = 0;

        if (match == 1) {
            easy = 6;
            medium = 3;
            hard = 0;
        } else if (match == 2) {
            easy = 4;
            medium = 4;
            hard = 1;
        } else {
            easy = 3;
            medium = 3;
            hard = 3;
        }


        // The orderBy string is placed after ORDER BY, which gives ORDER BY RANDOM() LIMIT n: a
        // random pick of at most n rows.
        Cursor cursor = mDatabase.query(DBHelper.TABLE_QUESTIONS, mAllColumns, DBHelper.COLUMN_LEVEL+" = 1" + (add?"":" AND "+DBHelper.COLUMN_ANSWERED+" = 0")+ " AND "+DBHelper.COLUMN_CATALOG + " = " + catalog, null, null, null,
                "RANDOM() LIMIT " + easy);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            Question question = new Question(cursor);
            questions.add(question);
            cursor.moveToNext();
        }

        cursor.close();

        cursor = mDatabase.query(DBHelper.TABLE_QUESTIONS, mAllColumns, DBHelper.COLUMN_LEVEL+" = 2" + (add?"":" AND "+DBHelper.COLUMN_ANSWERED+" = 0") + " AND "+DBHelper.COLUMN_CATALOG + " = " + catalog, null, null, null,
                "RANDOM() LIMIT " + medium);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            Question question = new Question(cursor);
            questions.add(question);
            cursor.moveToNext();
        }

        cursor.close();

        // Match 1 has no hard quota, so the third query is skipped.
        if(hard > 0){
        
	        cursor = mDatabase.query(DBHelper.TABLE_QUESTIONS, mAllColumns, DBHelper.COLUMN_LEVEL+" = 3" + (add?"":" AND "+DBHelper.COLUMN_ANSWERED+" = 0") + " AND "+DBHelper.COLUMN_CATALOG + " = " + catalog, null, null, null,
	                "RANDOM() LIMIT " + hard);
	
	        cursor.moveToFirst();
	        while (!cursor.isAfterLast()) {
	
	            Question question = new Question(cursor);
	            questions.add(question);
	            cursor.moveToNext();
	        }
	
	        cursor.close();
        }

        return questions;
    }

    /**
     * ANSWERED is not filtered here, so a question already answered can be returned. null when no
     * question has that level and catalog.
     */
    public Question getRandomQuestion(int level, int catalog) {

        Cursor cursor = mDatabase.query(DBHelper.TABLE_QUESTIONS, mAllColumns, DBHelper.COLUMN_LEVEL
                + " = " + level + " AND "+DBHelper.COLUMN_CATALOG+" = "+catalog, null, null, null, "RANDOM() LIMIT 1");

        // moveToFirst is false when no row matches, which yields null.
        Question question = cursor.moveToFirst() ? new Question(cursor) : null;

        cursor.close();
        return question;
    }

    /**
     * Precondition: a row with this ID exists; the Question is read from the first row of the
     * result.
     */
    public Question getQuestion(int questionId) {

        Cursor cursor = mDatabase.query(DBHelper.TABLE_QUESTIONS, mAllColumns, DBHelper.COLUMN_ID
                + " = " + questionId, null, null, null, null);

        cursor.moveToFirst();

        Question question = new Question(cursor);

        cursor.close();
        return question;
    }
}
