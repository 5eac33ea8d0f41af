/*
 * Holds the state of one quiz round in a lazily created singleton: the nine-question set, the
 * current index, score, bonus and qScore values, one result per question, streak counts, joker use
 * and multiplayer match data. Callers set the question set before reading questions, then record
 * each answer through setResult and the streak methods. Before a new round, resetQuizMasterEngine
 * brings every field back to its starting value. The engine only stores values; none of the scores
 * are computed here.
 */
package com.brasavo.soccerquiz.singleton;

import com.brasavo.soccerquiz.model.Question;
import com.brasavo.soccerquiz.utils.Const;

import java.util.List;

public class QuizMasterEngine 
{
	// Singleton instance
	private static QuizMasterEngine mInstance = null;
	
	// Calculation fields
	private List<Question> mCurrentQuestionSet;
	private int mCurrentQuestionIndex = 0;
	private int mBonus = 0;
	private int mScore = 0;
	private int mQScore = 0;
	
	
	/**
	 * One entry per question of the nine-question round, false until setResult records an answer.
	 */
	private Boolean[] mResult = {false, false, false, false, false, false, false, false, false};
	private int mCorrectAnswersCount = 0;
	private int mStreak = 0;
	private int mLongestStreak = 0;
	
	// Joker 50x50
	private boolean mJoker50x50 = false;
	// Joker Change Question
	private boolean mJokerChangeQuestion = false;
	
	// Joker 50x50 Question Number
	private int mNumberOfQuestionFor50x50Use = 0;
	// Joker Change Question Question Number
	private int mNumberOfQuestionForChangeQuestionUse = 0;
	
	private int mCatalog = 0;
	
	// Used to change the joker question
	private Question mJokerQuestion = null;
	
	// Multiplayer
	private int mMatchType = Const.NORMAL_GAME;
	private int mChallengeId = 0;
	private String mChallengerUsername = "";
	private boolean mIsFacebook = false;
	
	protected QuizMasterEngine()
	{
		super();
	}
	
	public static QuizMasterEngine getInstance()
	{
		if(mInstance == null)
			mInstance = new QuizMasterEngine();
		
		return mInstance;
	}
	
	public void resetQuizMasterEngine()
	{
		mCurrentQuestionIndex = 0;
		mBonus = 0;
		mScore = 0;
		mQScore = 0;
		
		// A new array is made instead of clearing the old one, so an array got earlier from
		// getResultArray keeps the last round's results.
		mResult = new Boolean[] {false, false, false, false, false, false, false, false, false};
		mCorrectAnswersCount = 0;
		mStreak = 0;
		mLongestStreak = 0;
		
		// Joker 50x50
		mJoker50x50 = false;
		// Joker Change Question
		mJokerChangeQuestion = false;
		
		// Joker 50x50 Question Number
		mNumberOfQuestionFor50x50Use = 0;
		// Joker Change Question Question Number
		mNumberOfQuestionForChangeQuestionUse = 0;
		
		mCatalog = 0;
		
		// Used to change the joker question
		mJokerQuestion = null;
		
		mMatchType = Const.NORMAL_GAME;
		mChallengeId = 0;
		mChallengerUsername = "";
		mIsFacebook = false;
		
		// With the set null, canPlay and getCurrentQuestion throw until setCurrentQuestionSet is
		// called again.
		mCurrentQuestionSet = null;
	}
	
	public boolean canPlay()
	{
		// True only for exactly nine questions, matching the nine result slots.
		return (mCurrentQuestionSet.size() == 9);
	}

	public List<Question> getCurrentQuestionSet() 
	{
		return mCurrentQuestionSet;
	}

	public void setCurrentQuestionSet(List<Question> currentQuestionSet)
	{
		this.mCurrentQuestionSet = currentQuestionSet;
	}

	public int getCurrentQuestionIndex() 
	{
		return mCurrentQuestionIndex;
	}

	public void setCurrentQuestionIndex(int currentQuestion) 
	{
		this.mCurrentQuestionIndex = currentQuestion;
	}
	
	public Question getCurrentQuestion()
	{
		// A joker replacement question, once set, takes the place of the set entry until
		// resetJokerQuestion clears it; otherwise the index must lie within the set.
		return (mJokerQuestion == null) ? mCurrentQuestionSet.get(mCurrentQuestionIndex) : mJokerQuestion;
	}

	public int getBonus()
	{
		return mBonus;
	}

	public void setBonus(int bonus) 
	{
		this.mBonus = bonus;
	}

	public int getScore() 
	{
		return mScore;
	}

	public void setScore(int score)
	{
		this.mScore = score;
	}
	
	public Boolean getResult(int i) 
	{
		return mResult[i];
	}
	
	public Boolean[] getResultArray() 
	{
		// Returns the engine's own array, so writes through it change results without touching the
		// correct-answer count.
		return mResult;
	}

	public void setResult(int i, Boolean result) 
	{
		// i must be 0 to 8 and result non-null, since it is unboxed below. The count goes up on
		// each true call, so recording true twice for one question counts it twice.
		this.mResult[i] = result;
		
		if(result)
			mCorrectAnswersCount ++;
	}

	public int getStreak()
	{
		return mStreak;
	}
	
	public void addToStreak()
	{
		this.mStreak++;
		
		// The longest streak is updated on each increase, e.g. right, right, wrong, right leaves
		// streak 1 and longest 2.
		if(mStreak > mLongestStreak)
			mLongestStreak = mStreak;	
	}
	
	public void resetStreak()
	{
		if(mStreak > mLongestStreak)
			mLongestStreak = mStreak;	
		
		this.mStreak = 0;
	}
	
	public int getLongestStreak() 
	{
		return mLongestStreak;
	}
	
	public boolean isJoker50x50Used() 
	{
		return mJoker50x50;
	}

	public void setJoker50x50Use() 
	{
		// For example, index 4 stores 5. Any stored number is at least 1, so 0 means the joker
		// hasn't been used this round.
		this.mJoker50x50 = true;
		// Stored as a 1-based question number
		this.mNumberOfQuestionFor50x50Use = mCurrentQuestionIndex + 1;
	}

	public boolean isJokerChangeQuestionUsed() 
	{
		return mJokerChangeQuestion;
	}

	public void setJokerChangeQuestionUse() 
	{
		// Same numbering as the 50x50 joker, so 0 means unused.
		this.mJokerChangeQuestion = true;
		// Stored as a 1-based question number
		this.mNumberOfQuestionForChangeQuestionUse = mCurrentQuestionIndex + 1;
	}
	
	public int getNumberOfQuestionFor50x50Use()
	{
		return mNumberOfQuestionFor50x50Use;
	}

	public int getNumberOfQuestionForChangeQuestionUse()
	{
		return mNumberOfQuestionForChangeQuestionUse;
	}
	
	public int getCatalog() 
	{
		return mCatalog;
	}

	public void setCatalog(int catalog) 
	{
		this.mCatalog = catalog;
	}
	
	public void setJokerQuestion(Question jokerQuestion)
	{
		this.mJokerQuestion = jokerQuestion;
	}
	
	public void resetJokerQuestion()
	{
		this.mJokerQuestion = null;
	}	

	public int getCorrectAnswersCount() 
	{
		return mCorrectAnswersCount;
	}
	
	public int getMatchType() 
	{
		return mMatchType;
	}

	public void setMatchType(int matchType) 
	{
		this.mMatchType = matchType;
	}

	public int getChallengeId() 
	{
		return mChallengeId;
	}

	public void setChallengeId(int challengeId) 
	{
		this.mChallengeId = challengeId;
	}

	public int getQScore()
	{
		return mQScore;
	}

	public void setQScore(int qScore) 
	{
		this.mQScore = qScore;
	}

	public String getChallengerUsername() 
	{
		return mChallengerUsername;
	}

	public void setChallengerUsername(String challengerUsername) 
	{
		this.mChallengerUsername = challengerUsername;
	}
	
	public boolean isFacebook() 
	{
		return mIsFacebook;
	}

	public void setFacebook(boolean isFacebook) 
	{
		this.mIsFacebook = isFacebook;
	}


}
