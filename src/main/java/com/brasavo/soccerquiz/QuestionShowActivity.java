/*
 * Shows one stored question by its ID in read-only form: its text, its four answers and its base
 * value. The correct answer's text is coloured green, and no answer can be chosen. Tapping the
 * overlay, the menu button or Back all go through goBack to MySoccerXPActivity. A banner and a
 * fullscreen ad placement are attached and reloaded while the screen is resumed.
 */
package com.brasavo.soccerquiz;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.intentsoftware.addapptr.AATKit;
import com.brasavo.soccerquiz.application.SoccerQuizApplication;
import com.brasavo.soccerquiz.db.DBAdapter;
import com.brasavo.soccerquiz.model.Question;
import com.brasavo.soccerquiz.utils.AppBaseActivity;
import com.brasavo.soccerquiz.utils.Const;
import com.brasavo.soccerquiz.utils.PrefsManager;
import com.brasavo.soccerquiz.utils.Utils;

public class QuestionShowActivity extends AppBaseActivity {

	private DBAdapter mDBAdapter;
	private PrefsManager mPrefsManager;
	private int mQuestionID;
	private Question mQuestion;

	private TextView mTextViewScoreBottom;
	private LinearLayout mLinearLayoutTouchOverlay;
	private TextView mTextViewQuestion;
	private Button mButtonAnswer1;
	private Button mButtonAnswer2;
	private Button mButtonAnswer3;
	private Button mButtonAnswer4;
	private ImageButton mImageButtonMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_show);

		mPrefsManager = new PrefsManager(this);
		Utils.loadBackground(mPrefsManager, this, (RelativeLayout)findViewById(R.id.linearLayoutBackground));

		// The extra key is the one QuestionActivity uses for the selected answer number, but here
		// its value is read as a question ID; if the extra is missing,
		// Const.QUESTION_INTENT_EXTRA_DEFAULT_VALUE is used.
		mQuestionID = getIntent().getIntExtra("com.brasavo.soccerquiz.SELECTED_ANSWER", Const.QUESTION_INTENT_EXTRA_DEFAULT_VALUE);

		mDBAdapter = new DBAdapter(this);
		// The database is opened only to load the question and is closed before any view is
		// filled; mQuestion is read after close.
		mDBAdapter.open();

		mQuestion = mDBAdapter.getQuestion(mQuestionID);

		mDBAdapter.close();

		mTextViewScoreBottom = (TextView) findViewById(R.id.textViewScoreBottom);
		// The question's base value is shown as the score text.
		mTextViewScoreBottom.setText(String.valueOf(mQuestion.getBaseValue()));
		mLinearLayoutTouchOverlay = (LinearLayout) findViewById(R.id.linearLayoutTouchOverlay);
		mLinearLayoutTouchOverlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		mButtonAnswer1 = (Button) findViewById(R.id.buttonAnswer1);
		mButtonAnswer2 = (Button) findViewById(R.id.buttonAnswer2);
		mButtonAnswer3 = (Button) findViewById(R.id.buttonAnswer3);
		mButtonAnswer4 = (Button) findViewById(R.id.buttonAnswer4);
		mImageButtonMenu = (ImageButton) findViewById(R.id.imageButtonMenu);
		mImageButtonMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		mTextViewQuestion = (TextView)findViewById(R.id.textViewQuestion);
		mTextViewQuestion.setText(mQuestion.getQuestion());
		if(mQuestion.getQuestion().length() > 90){
			mTextViewQuestion.setTextSize(16.0f);
		}
		mButtonAnswer1.setText(mQuestion.getAnswers().get(0));
		mButtonAnswer2.setText(mQuestion.getAnswers().get(1));
		mButtonAnswer3.setText(mQuestion.getAnswers().get(2));
		mButtonAnswer4.setText(mQuestion.getAnswers().get(3));

		
		// The correct answer is 1-based; any value outside 1 to 4 leaves every answer in its
		// default colour.
		switch (mQuestion.getCorrectAnswer()) {
		case 1:
			mButtonAnswer1.setTextColor(Color.parseColor("#00FF00"));
			break;
		case 2:
			mButtonAnswer2.setTextColor(Color.parseColor("#00FF00"));
			break;
		case 3:
			mButtonAnswer3.setTextColor(Color.parseColor("#00FF00"));
			break;
		case 4:
			mButtonAnswer4.setTextColor(Color.parseColor("#00FF00"));
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(Const.AATKIT){
			AATKit.onActivityResume(this);
			int bannerPlacementId = ((SoccerQuizApplication)getApplication()).getBannerPlacementId();
		    // The banner view is added here and removed in onPause, so each resume and pause pair
		    // attaches it exactly once.
		    Utils.addPlacementView((FrameLayout)findViewById(R.id.frameLayoutAATKit), bannerPlacementId); 
	        AATKit.startPlacementAutoReload(bannerPlacementId);
	        
			int fullscreenPlacementId = ((SoccerQuizApplication)getApplication()).getFullscreenPlacementId();
	        AATKit.startPlacementAutoReload(fullscreenPlacementId);
		}
	}
	
	@Override
	protected void onPause() {
		if(Const.AATKIT){
			int bannerPlacementId = ((SoccerQuizApplication)getApplication()).getBannerPlacementId();
			AATKit.stopPlacementAutoReload(bannerPlacementId);
			Utils.removePlacementView(bannerPlacementId);
			
			int fullscreenPlacementId = ((SoccerQuizApplication)getApplication()).getFullscreenPlacementId();
	        AATKit.stopPlacementAutoReload(fullscreenPlacementId);
			AATKit.onActivityPause(this);
		}
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		goBack();
	}

	public void goBack() {
		// Passing 0, 0 turns off the platform's default transition, so only the animation from the
		// helper below is seen.
		overridePendingTransition(0, 0);
		Utils.startActivityWithAnimationRight(QuestionShowActivity.this, (LinearLayout)findViewById(R.id.linearLayoutContent), new Intent(QuestionShowActivity.this, MySoccerXPActivity.class));
	}
	
}
