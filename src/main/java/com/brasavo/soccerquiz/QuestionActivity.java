/*
 * Shows the question held by the shared quiz engine as a question text, four answer buttons and a
 * countdown, and sends the outcome to QuestionResultActivity. That outcome is the chosen answer
 * number 1 to 4, or -1 on timeout; the activity finishes either way. Two jokers draw on one stored
 * joker count. The change-question joker puts a new question into the engine and restarts this
 * activity. The fifty-fifty joker hides two wrong answers in place. The ad placement reload starts
 * in onResume and stops in onPause.
 */
package com.brasavo.soccerquiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.intentsoftware.addapptr.AATKit;
import com.brasavo.soccerquiz.application.SoccerQuizApplication;
import com.brasavo.soccerquiz.db.DBAdapter;
import com.brasavo.soccerquiz.singleton.QuizMasterEngine;
import com.brasavo.soccerquiz.utils.AnimationHelper;
import com.brasavo.soccerquiz.utils.AppBaseActivity;
import com.brasavo.soccerquiz.utils.Const;
import com.brasavo.soccerquiz.utils.Mix;
import com.brasavo.soccerquiz.utils.NetworkUtils;
import com.brasavo.soccerquiz.utils.PrefsManager;
import com.brasavo.soccerquiz.utils.Utils;
import com.brasavo.soccerquiz.view.TimerView;
import com.brasavo.soccerquiz.view.TimerViewInterface;

public class QuestionActivity extends AppBaseActivity implements OnClickListener {

	/**
	 * Engine instance from getInstance that supplies the current question, match type, catalog and
	 * the per-game joker-used flags; these flags decide whether each joker is offered when a new
	 * instance is created.
	 */
	private QuizMasterEngine mQME;
	
	private LinearLayout mLinearLayoutAnswer1;
	private LinearLayout mLinearLayoutAnswer2;
	private LinearLayout mLinearLayoutAnswer3;
	private LinearLayout mLinearLayoutAnswer4;
	private LinearLayout mLinearLayoutButtons;
	
	private TextView mTextViewJokersLeft;
	private Button mButtonAnswer1;
	private Button mButtonAnswer2;
	private Button mButtonAnswer3;
	private Button mButtonAnswer4;
	private TextView mTextViewQuestion;
	private ImageButton mImageButtonRandom;
	private ImageButton mImageButtonFiftyFifty;
	
	private ImageView mImageViewJokerBackground;

	private Button mButtonJokerCounter;

	private FrameLayout mFrameLayoutHeader;

	private TranslateAnimation mSlideHeaderFromTop;
	private TranslateAnimation mSlideFromBottomButtons;
	private TranslateAnimation mSlideFromBottomAnswer1;
	private TranslateAnimation mSlideFromBottomAnswer2;
	private TranslateAnimation mSlideFromBottomAnswer3;
	private TranslateAnimation mSlideFromBottomAnswer4;
	private Animation mFadeInJokersLeft;
	private Animation mFadeInJokerCounter;

	private AnimationHelper mAnimationHelper;

	private PrefsManager mPrefsManager;
	
	/**
	 * Assigned only after the joker listeners are registered, which is harmless because those
	 * listeners run on a later tap, after onCreate has finished.
	 */
	private TimerView mTimerViewTime;
	/**
	 * Set by the first answer tap and never cleared, so the later answer taps do nothing; the
	 * activity finishes right after that first tap anyway.
	 */
	private boolean mAnswerClick = false;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		
		mAnimationHelper = new AnimationHelper(this);
		mPrefsManager = new PrefsManager(this);
		
		Utils.loadBackground(mPrefsManager, this, (RelativeLayout)findViewById(R.id.linearLayoutBackground));
		
		mQME = QuizMasterEngine.getInstance();
		
		mFrameLayoutHeader = (FrameLayout)findViewById(R.id.frameLayoutHeader);
		mLinearLayoutAnswer1 = (LinearLayout)findViewById(R.id.linearLayoutAnswer1);
		mLinearLayoutAnswer2 = (LinearLayout)findViewById(R.id.linearLayoutAnswer2);
		mLinearLayoutAnswer3 = (LinearLayout)findViewById(R.id.linearLayoutAnswer3);
		mLinearLayoutAnswer4 = (LinearLayout)findViewById(R.id.linearLayoutAnswer4);
		mLinearLayoutButtons = (LinearLayout)findViewById(R.id.linearLayoutButtons);
		
		mTextViewJokersLeft = (TextView)findViewById(R.id.textViewJokersLeft);
		mTextViewQuestion = (TextView)findViewById(R.id.textViewQuestion);
		
		mImageViewJokerBackground = (ImageView)findViewById(R.id.imageViewJokerBackground);
		
		mButtonJokerCounter = (Button)findViewById(R.id.buttonJokerCounter);
		mButtonAnswer1 = (Button)findViewById(R.id.buttonAnswer1);
		mButtonAnswer2 = (Button)findViewById(R.id.buttonAnswer2);
		mButtonAnswer3 = (Button)findViewById(R.id.buttonAnswer3);
		mButtonAnswer4 = (Button)findViewById(R.id.buttonAnswer4);
		mImageButtonRandom = (ImageButton)findViewById(R.id.imageButtonRandom);
		mImageButtonFiftyFifty = (ImageButton)findViewById(R.id.imageButtonFiftyFifty);
		
		// The joker is offered only if it is unused in this game and the stored joker count is above
		// zero. Otherwise the button keeps no listener and only shows as inactive.
		if(!mQME.isJokerChangeQuestionUsed() && mPrefsManager.getJokers() > 0){
			mImageButtonRandom.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The other joker of this screen may have spent the last one.
					if (mPrefsManager.getJokers() <= 0)
						return;
					// Update background
					mImageButtonRandom.setBackgroundResource(R.drawable.button_question_inactive);
					// Dropping the listener stops a second tap from spending another joker on the
					// same screen.
					mImageButtonRandom.setOnClickListener(null);
					// Update preferences
					mQME.setJokerChangeQuestionUse();
					// Both jokers decrement the same stored count, so using one can leave the
					// other with nothing; the counter label is refreshed to match.
					mPrefsManager.setJokers(mPrefsManager.getJokers() -1);
					mButtonJokerCounter.setText(String.valueOf(mPrefsManager.getJokers()));
					//update inventory
					NetworkUtils.updateInventory(QuestionActivity.this, mPrefsManager);
					// Change question
					DBAdapter dbAdapter = new DBAdapter(QuestionActivity.this);
					// The adapter is opened only for the one random draw and closed right after
					// it.
					dbAdapter.open();
					// When the match type is -1, the replacement comes from the same level as the
					// current question, from integer division of the base value by 100 (base 300
					// gives 3, base 250 gives 2). Any other match type always draws from level 2.
					// With no stored question to draw, the current question stays.
					if (mQME.getMatchType() == Const.NORMAL_GAME) {
						mQME.setJokerQuestion(dbAdapter.getRandomQuestion(
								mQME.getCurrentQuestion().getBaseValue() / 100,
								mQME.getCatalog()));
					} else {
						mQME.setJokerQuestion(dbAdapter.getRandomQuestion(
								Const.QUESTION_MEDIUM_ID, mQME.getCatalog()));
					}
					dbAdapter.close();
					// Stops this screen's countdown before the replacement screen starts, so it
					// cannot later report a timeout for the abandoned question.
					mTimerViewTime.stopCounter();
					// Transition
					Utils.startActivityWithAnimationLeft(QuestionActivity.this, (LinearLayout)findViewById(R.id.linearLayoutContent), new Intent(QuestionActivity.this, QuestionActivity.class));
				}
			});
			
		}else{
			// change background
			mImageButtonRandom.setBackgroundResource(R.drawable.button_question_inactive);
		}

		if(!mQME.isJoker50x50Used() && mPrefsManager.getJokers() > 0){
			mImageButtonFiftyFifty.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPrefsManager.getJokers() <= 0)
						return;
					// Update background
					mImageButtonFiftyFifty
							.setBackgroundResource(R.drawable.button_fifty_inactive);
					mImageButtonFiftyFifty.setOnClickListener(null);
					// Update preferences
					mQME.setJoker50x50Use();
					mPrefsManager.setJokers(mPrefsManager.getJokers() - 1);
					mButtonJokerCounter.setText(String.valueOf(mPrefsManager
							.getJokers()));
					//update inventory
					NetworkUtils.updateInventory(QuestionActivity.this, mPrefsManager);
					
					// Remove answers
					Mix mix = new Mix(Const.ANSWER_COUNT);
					// Correct answers are 1-based while the pool holds 0-based indices, so the
					// correct one is taken out of the pool first; with correct answer 3, index 2
					// is removed and the two draws below come from {0, 1, 3}.
					mix.remove(mQME.getCurrentQuestion().getCorrectAnswer() - 1);
					int removedAnswer;
					for (int i = 0; i < 2; i++) {
						removedAnswer = mix.get();
						if (removedAnswer == 0) {
							// INVISIBLE rather than GONE keeps the hidden answer's space, so the
							// remaining answers do not shift position.
							mLinearLayoutAnswer1.setVisibility(View.INVISIBLE);
						}
						if (removedAnswer == 1) {
							mLinearLayoutAnswer2.setVisibility(View.INVISIBLE);
						}
						if (removedAnswer == 2) {
							mLinearLayoutAnswer3.setVisibility(View.INVISIBLE);
						}
						if (removedAnswer == 3) {
							mLinearLayoutAnswer4.setVisibility(View.INVISIBLE);
						}
					}
				}
			});
		}else{
			// change background
			mImageButtonFiftyFifty.setBackgroundResource(R.drawable.button_fifty_inactive);
		}
		
		
		mButtonAnswer1.setOnClickListener(this);
		mButtonAnswer2.setOnClickListener(this);
		mButtonAnswer3.setOnClickListener(this);
		mButtonAnswer4.setOnClickListener(this);
		
		mTextViewQuestion.setText(mQME.getCurrentQuestion().getQuestion());
		// Questions longer than 90 characters drop to 16sp so they fit the header; shorter ones
		// keep the layout's size.
		if(mQME.getCurrentQuestion().getQuestion().length() > 90){
			mTextViewQuestion.setTextSize(16.0f);
		}
		// The answer list must hold at least four entries; entries 0 to 3 map to buttons 1 to 4
		// and hence to the selected-answer numbers 1 to 4.
		mButtonAnswer1.setText(mQME.getCurrentQuestion().getAnswers().get(0));
		mButtonAnswer2.setText(mQME.getCurrentQuestion().getAnswers().get(1));
		mButtonAnswer3.setText(mQME.getCurrentQuestion().getAnswers().get(2));
		mButtonAnswer4.setText(mQME.getCurrentQuestion().getAnswers().get(3));

		mTimerViewTime = (TimerView)findViewById(R.id.timerViewTime);
		// The count is reset before it is started, and the callback below only runs if neither an
		// answer tap nor a joker has stopped it first.
		mTimerViewTime.initCount();
		mTimerViewTime.startCount(new TimerViewInterface() {
			@Override
			public void onTimeEnds() {
				// Time is up: report no selected answer
				Intent i = new Intent(QuestionActivity.this, QuestionResultActivity.class);
				i.putExtra("com.brasavo.soccerquiz.SELECTED_ANSWER", -1);
				QuestionActivity.this.startActivity(i);
				// As after an answer, the timed-out question is kept off the back stack.
				QuestionActivity.this.finish();
			}
		});
		if(mPrefsManager.isAnimationEnable()){
			doAnimation();
		}
		
		mButtonJokerCounter.setText(String.valueOf(mPrefsManager.getJokers()));
		// Each time this question screen is created, the stored question pack count goes back to
		// 0.
		mPrefsManager.setQuestionPackCount(0);

		
		
	}
	
	/**
	 * Runs only when animations are enabled in preferences. The header, the joker buttons and each
	 * answer row get their own bounce animation, with the answers given rising values in order.
	 * The two joker labels fade in.
	 */
	private void doAnimation(){
		mSlideHeaderFromTop = mAnimationHelper.initTopBounceAnimation(mFrameLayoutHeader, 50);
		mFrameLayoutHeader.startAnimation(mSlideHeaderFromTop);
		
		mSlideFromBottomButtons = mAnimationHelper.initBottomBounceAnimation(mLinearLayoutButtons, 40);
		mLinearLayoutButtons.startAnimation(mSlideFromBottomButtons);
		
		mSlideFromBottomAnswer1 = mAnimationHelper.initBottomBounceAnimation(mLinearLayoutAnswer1, 40);
		mLinearLayoutAnswer1.startAnimation(mSlideFromBottomAnswer1);
		
		mSlideFromBottomAnswer2 = mAnimationHelper.initBottomBounceAnimation(mLinearLayoutAnswer2, 70);
		mLinearLayoutAnswer2.startAnimation(mSlideFromBottomAnswer2);
		
		mSlideFromBottomAnswer3 = mAnimationHelper.initBottomBounceAnimation(mLinearLayoutAnswer3, 100);
		mLinearLayoutAnswer3.startAnimation(mSlideFromBottomAnswer3);
		
		mSlideFromBottomAnswer4 = mAnimationHelper.initBottomBounceAnimation(mLinearLayoutAnswer4, 130);
		mLinearLayoutAnswer4.startAnimation(mSlideFromBottomAnswer4);
		
		mFadeInJokersLeft = mAnimationHelper.initFadeInAnimation(mTextViewJokersLeft, null, null);
		mTextViewJokersLeft.startAnimation(mFadeInJokersLeft);

		mFadeInJokerCounter = mAnimationHelper.initFadeInAnimation(mButtonJokerCounter, null, null);
		mButtonJokerCounter.startAnimation(mFadeInJokerCounter);
	}
	
	/**
	 * Each true flag dims that answer's background to Const.QUESTION_ALPHA_VALUE; the chosen
	 * answer is passed false, so it alone stays at full opacity.
	 */
	void setAlphaToUnselected(boolean answer1, boolean answer2, boolean answer3, boolean answer4){
		if(answer1){
			mLinearLayoutAnswer1.getBackground().setAlpha(Const.QUESTION_ALPHA_VALUE);
		}
		if(answer2){
			mLinearLayoutAnswer2.getBackground().setAlpha(Const.QUESTION_ALPHA_VALUE);
		}
		if(answer3){
			mLinearLayoutAnswer3.getBackground().setAlpha(Const.QUESTION_ALPHA_VALUE);
		}
		if(answer4){
			mLinearLayoutAnswer4.getBackground().setAlpha(Const.QUESTION_ALPHA_VALUE);
		}
		
	}

	/**
	 * Without the super call, Back does nothing here; the question stays until it is answered,
	 * times out or is changed by the joker.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void onClick(View v) {
		if (!mAnswerClick) {
			// Avoid multiple touches
			mAnswerClick = true;
			// Stop counter
			mTimerViewTime.stopCounter();
			// Hide unimportant views
			mLinearLayoutButtons.setVisibility(View.INVISIBLE);
			mTextViewJokersLeft.setVisibility(View.INVISIBLE);
			mButtonJokerCounter.setVisibility(View.INVISIBLE);
			mImageViewJokerBackground.setVisibility(View.INVISIBLE);

			// Only the four answer buttons use this listener, so exactly one of the id checks
			// below adds the extra.
			Intent i = new Intent(QuestionActivity.this, QuestionResultActivity.class);

			if (v.getId() == R.id.buttonAnswer1) {
				setAlphaToUnselected(false, true, true, true);
				i.putExtra("com.brasavo.soccerquiz.SELECTED_ANSWER", 1);
			}
			if (v.getId() == R.id.buttonAnswer2) {
				setAlphaToUnselected(true, false, true, true);
				i.putExtra("com.brasavo.soccerquiz.SELECTED_ANSWER", 2);
			}
			if (v.getId() == R.id.buttonAnswer3) {
				setAlphaToUnselected(true, true, false, true);
				i.putExtra("com.brasavo.soccerquiz.SELECTED_ANSWER", 3);
			}
			if (v.getId() == R.id.buttonAnswer4) {
				setAlphaToUnselected(true, true, true, false);
				i.putExtra("com.brasavo.soccerquiz.SELECTED_ANSWER", 4);

			}
			
			// Start new activity
			startActivity(i);
			// Finishing removes the answered question from the back stack, in the same way as the
			// timeout path.
			finish();
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// The ad calls are gated by Const.AATKIT. Resume notifies the SDK and then starts the
		// fullscreen auto-reload, and onPause undoes these in reverse order before super.onPause.
		if(Const.AATKIT){
			AATKit.onActivityResume(this);
			int fullscreenPlacementId = ((SoccerQuizApplication)getApplication()).getFullscreenPlacementId();
	        AATKit.startPlacementAutoReload(fullscreenPlacementId);
		}
	}
	
	@Override
	protected void onPause() {
		if(Const.AATKIT){
			int fullscreenPlacementId = ((SoccerQuizApplication)getApplication()).getFullscreenPlacementId();
	        AATKit.stopPlacementAutoReload(fullscreenPlacementId);
			AATKit.onActivityPause(this);
		}
		super.onPause();
	}
	
}
