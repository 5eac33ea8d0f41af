/*
 * Holds app-wide state in one lazily created instance: the fetched challenge list and leaderboard
 * responses, the current challenge and background, and flags for question-pack update, login and
 * animation progress. Each field has a plain getter and setter except the leaderboard setter,
 * which also writes the results to private storage through the given PrefsManager. The animation
 * flag is shared with AnimationHelper, which lowers it when it builds an animation and raises it
 * when a chain of animations ends.
 */
package com.brasavo.soccerquiz.singleton;

import android.graphics.drawable.Drawable;

import com.brasavo.soccerquiz.network.response.Challenge;
import com.brasavo.soccerquiz.network.response.GetLeaderboardsResponse;
import com.brasavo.soccerquiz.network.response.ListChallengesResponse;
import com.brasavo.soccerquiz.utils.PrefsManager;
import com.brasavo.soccerquiz.utils.Utils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Global
{
	// Singleton instance
	private static Global mInstance = null;
	
	// Active Challenges
	private ListChallengesResponse mListChallengesResponse;
	
	// Leaderboard
	private GetLeaderboardsResponse mGetLeaderboardsResponse;
	
	// Question Pack update
	private boolean mQuestionPackUpdated;
	
	// Login action
	private boolean mLoginDone;
	
	// Animation done 
	private boolean mAnimationDone;
	
	// Current challenge
	private Challenge mChallenge;
	
	// Current background
	private Drawable mBackground;
	
	protected Global()
	{
		super();
		
		mQuestionPackUpdated = false;
		mLoginDone = false;
		// Animation-done starts true, so nothing counts as running until an AnimationHelper method
		// builds an animation and lowers it.
		mAnimationDone = true;
		
		mListChallengesResponse = null;
		mGetLeaderboardsResponse = null;		
		mChallenge = null;
		mBackground = null;
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call, so
	 * all callers read and write one shared set of fields.
	 */
	public static Global getInstance()
	{
		if(mInstance == null)
			mInstance = new Global();
		
		return mInstance;
	}
	
	public boolean isQuestionPackUpdated() 
	{
		return mQuestionPackUpdated;
	}

	public void setQuestionPackUpdated(boolean questionPackUpdated) 
	{
		this.mQuestionPackUpdated = questionPackUpdated;
	}

	public boolean isLoginDone() 
	{
		return mLoginDone;
	}

	public void setLoginDone(boolean loginDone) 
	{
		this.mLoginDone = loginDone;
	}

	public ListChallengesResponse getListChallengesResponse()
	{
		return mListChallengesResponse;
	}

	public void setListChallengesResponse(ListChallengesResponse listChallengesResponse)
	{
		this.mListChallengesResponse = listChallengesResponse;
	}

	public GetLeaderboardsResponse getGetLeaderboardsResponse()
	{
		return mGetLeaderboardsResponse;
	}
	
	/**
	 * Keeps the response in memory. It also writes the serialized results to the file "lb" in the
	 * app's private files, replacing any earlier copy.
	 */
	public void setGetLeaderboardsResponse(GetLeaderboardsResponse getLeaderboardsResponse, PrefsManager prefManager)
	{
		// The in-memory copy is set first, so it stays even if the file write below fails. The
		// response must not be null, since its results are read on the next line.
		this.mGetLeaderboardsResponse = getLeaderboardsResponse;
		
		// Cache the leaderboard results in private storage
    	byte[] data = Utils.serializeObject(mGetLeaderboardsResponse.getResults());
        FileOutputStream fos = null;
		try {
			// If the file can't be opened, the exception is printed and the method returns with
			// only the in-memory copy updated.
			fos = new FileOutputStream(prefManager.getLeaderboardsFile());
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		if (fos == null)
			return;
        try 
        {
            try 
            {
				// A failed write is only printed; the finally block still closes the stream so the
				// file handle is released either way.
				fos.write(data);
			} 
            catch (IOException e)
            {
				e.printStackTrace();
			}
        } 
        finally 
        {
            try 
            {
				fos.close();
			} 
            catch (IOException e) 
            {
				e.printStackTrace();
			}
        }
	}

	public boolean isAnimationDone() 
	{
		return mAnimationDone;
	}

	public void setAnimationDone(boolean animationDone) 
	{
		this.mAnimationDone = animationDone;
	}

	public Challenge getChallenge()
	{
		return mChallenge;
	}

	public void setChallenge(Challenge challenge)
	{
		this.mChallenge = challenge;
	}

	public Drawable getBackground()
	{
		return mBackground;
	}

	public void setBackground(Drawable background)
	{
		this.mBackground = background;
	}	
}
