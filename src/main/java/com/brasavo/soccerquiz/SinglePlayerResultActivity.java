/*
 * Shows the outcome of a finished single-player round, read from the shared QuizMasterEngine
 * singleton: the score and the longest streak, each with a rating text. onCreate does all the work
 * in one pass. It fills the views, starts or skips the fade-ins, offers a perfect-game share,
 * awards a coin, submits the score, fetches leaderboards and counts the match. It then resets the
 * engine, so every read of round data must come before that reset. Clicks lead to the menu, the
 * leaderboards or a new round, and back starts a new round. Each lifecycle method also drives the
 * Facebook UiLifecycleHelper, so the share dialog's result reaches onActivityResult.
 */
package com.brasavo.soccerquiz;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.OpenGraphAction;
import com.facebook.model.OpenGraphObject;
import com.facebook.widget.FacebookDialog;
import com.intentsoftware.addapptr.AATKit;
import com.brasavo.soccerquiz.application.SoccerQuizApplication;
import com.brasavo.soccerquiz.dialog.DialogHelper;
import com.brasavo.soccerquiz.dialog.DialogHelperInterface;
import com.brasavo.soccerquiz.network.NetworkHelper;
import com.brasavo.soccerquiz.network.NetworkHelperInterface;
import com.brasavo.soccerquiz.network.json.JSONBuilder;
import com.brasavo.soccerquiz.network.json.LeaderboardQuery;
import com.brasavo.soccerquiz.network.response.GetLeaderboardsResponse;
import com.brasavo.soccerquiz.network.response.Response;
import com.brasavo.soccerquiz.network.response.SubmitScoreResponse;
import com.brasavo.soccerquiz.singleton.Global;
import com.brasavo.soccerquiz.singleton.QuizMasterEngine;
import com.brasavo.soccerquiz.utils.AnimationHelper;
import com.brasavo.soccerquiz.utils.AppBaseActivity;
import com.brasavo.soccerquiz.utils.Const;
import com.brasavo.soccerquiz.utils.LogUtils;
import com.brasavo.soccerquiz.utils.NetworkUtils;
import com.brasavo.soccerquiz.utils.PrefsManager;
import com.brasavo.soccerquiz.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SinglePlayerResultActivity extends AppBaseActivity implements View.OnClickListener {
	
	/**
	 * Facebook SDK helper that is given every lifecycle call of this activity; it tracks the share
	 * dialog started in openDialog and delivers its result in onActivityResult.
	 */
	private UiLifecycleHelper mUiHelper;
	
	// Data member
	private QuizMasterEngine mQME;
	private PrefsManager mPrefsManager;
	
	// Animation
	private AnimationHelper mAnimationHelper = null;
	/**
	 * Fade-ins for the four sections; they are only assigned when animations are enabled and stay
	 * null otherwise.
	 */
	private Animation mFadeInHeader;
	private Animation mFadeInResult;
	private Animation mFadeInHighscoresLeaderboards;
	private Animation mFadeInPlayAgain;
	
	// Main layout
	private FrameLayout mFrameLayoutHeader;
	private LinearLayout mLinearLayoutHighscoresLeaderboards;
	private LinearLayout mLinearLayoutPlayAgain;
	private LinearLayout mLinearLayoutResult;
	
	// Header
	private ImageButton mImageButtonMenu;	
	
	// Result
	private TextView mTextViewYourScoreCounter;
	private TextView mTextLongestStreakCounter;
	private TextView mTextViewCurrentQuestionSubTitle;
	private TextView mTextViewLongestStreakSubTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_player_result);
		
		// Created with no session callback; its onCreate gets the saved state that
		// onSaveInstanceState fills through the same helper.
		mUiHelper = new UiLifecycleHelper(this, null);
		mUiHelper.onCreate(savedInstanceState);
		
		// Animation
		mAnimationHelper = new AnimationHelper(this);
		
		// SharedPreferences
		mPrefsManager = new PrefsManager(this);
		
        Utils.loadBackground(
                mPrefsManager, 
                this, 
               (RelativeLayout)findViewById(R.id.linearLayoutBackground));
		
		// Singleton holding the finished round; it is read below and reset at the end of onCreate.
		mQME = QuizMasterEngine.getInstance();
		
		mFrameLayoutHeader = (FrameLayout)findViewById(R.id.frameLayoutHeader);	
		mLinearLayoutHighscoresLeaderboards = (LinearLayout)findViewById(R.id.linearLayoutHighscoresLeaderboards);
		mLinearLayoutPlayAgain = (LinearLayout)findViewById(R.id.linearLayoutPlayAgain);
		mLinearLayoutResult = (LinearLayout)findViewById(R.id.linearLayoutResult);
		
		mLinearLayoutHighscoresLeaderboards.setOnClickListener(this);
		mLinearLayoutPlayAgain.setOnClickListener(this);
		
		mTextViewYourScoreCounter = (TextView)findViewById(R.id.textViewYourScoreCounter);
		mTextLongestStreakCounter = (TextView)findViewById(R.id.textLongestStreakCounter);
		mTextViewCurrentQuestionSubTitle = (TextView)findViewById(R.id.textViewCurrentQuestionSubTitle);
		mTextViewLongestStreakSubTitle = (TextView)findViewById(R.id.textViewLongestStreakSubTitle);
			
		// The score is read once and reused below, including for submitScore, because the engine
		// is reset at the end of onCreate.
		int score = mQME.getScore();
		mTextViewYourScoreCounter.setText(String.valueOf(score));
		mTextLongestStreakCounter.setText(String.valueOf(mQME.getLongestStreak()));
		
		// The bands cover 0 to 5399 without gaps; for example, 600 falls in 501..750 and shows the
		// average text. A score of 5400 or more is checked on its own as a perfect game, and a
		// negative score matches no band, so the subtitle keeps whatever the layout set.
		if(score >= 0 && score <= 250){
			mTextViewCurrentQuestionSubTitle.setText(R.string.textView_luck);
		}else if(score >= 251 && score <= 500){
			mTextViewCurrentQuestionSubTitle.setText(R.string.textView_poor);
		}else if(score >= 501 && score <= 750){
			mTextViewCurrentQuestionSubTitle.setText(R.string.textView_average);
		}else if(score >= 751 && score <= 1500){
			mTextViewCurrentQuestionSubTitle.setText(R.string.textView_good);
		}else if(score >= 1501 && score <= 2500){
			mTextViewCurrentQuestionSubTitle.setText(R.string.textView_strong);
		}else if(score >= 2501 && score <= 3500){
			mTextViewCurrentQuestionSubTitle.setText(R.string.textView_verystrong);
		}else if(score >= 3501 && score <= 5399){
			mTextViewCurrentQuestionSubTitle.setText(R.string.textView_super);
		}
		if(score >= 5400){
			mTextViewCurrentQuestionSubTitle.setText(R.string.textView_perfect_game);
		}
		
		// Streak bands cover 0..9; for example, a streak of 4 shows the good text, and any value
		// outside 0..9 sets no subtitle.
		if(mQME.getLongestStreak() >= 0 && mQME.getLongestStreak() <= 1){
			mTextViewLongestStreakSubTitle.setText(R.string.textView_luck);
		}else if(mQME.getLongestStreak() == 2){
			mTextViewLongestStreakSubTitle.setText(R.string.textView_average);
		}else if(mQME.getLongestStreak() >= 3 && mQME.getLongestStreak() <= 4){
			mTextViewLongestStreakSubTitle.setText(R.string.textView_good);
		}else if(mQME.getLongestStreak() >= 5 && mQME.getLongestStreak() <= 6){
			mTextViewLongestStreakSubTitle.setText(R.string.textView_strong);
		}else if(mQME.getLongestStreak() >= 7 && mQME.getLongestStreak() <= 8){
			mTextViewLongestStreakSubTitle.setText(R.string.textView_super);
		}else if(mQME.getLongestStreak() == 9){
			mTextViewLongestStreakSubTitle.setText(R.string.textView_perfect_game);
		}
		
		//Android Header Menu
		mImageButtonMenu = (ImageButton)findViewById(R.id.imageButtonMenu);
		// Resets the engine, which onCreate has already reset, and returns to MainActivity with
		// the AATKIT extra set.
		mImageButtonMenu.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mQME.resetQuizMasterEngine();
				Utils.startActivityWithAnimationRight(
						SinglePlayerResultActivity.this, 
						(LinearLayout) findViewById(R.id.linearLayoutContent),
						new Intent(SinglePlayerResultActivity.this, MainActivity.class).putExtra("AATKIT", true));
			}
		});
		
		// Each initFadeInAnimation call is given the next section and that section's animation, so
		// they are built from last to first to have that animation ready; only the header's
		// animation is started here.
		if(mPrefsManager.isAnimationEnable()){
			mFadeInPlayAgain = mAnimationHelper.initFadeInAnimation(mLinearLayoutPlayAgain, null, null);
			mFadeInHighscoresLeaderboards = mAnimationHelper.initFadeInAnimation(mLinearLayoutHighscoresLeaderboards, mLinearLayoutPlayAgain, mFadeInPlayAgain);
			mFadeInResult = mAnimationHelper.initFadeInAnimation(mLinearLayoutResult, mLinearLayoutHighscoresLeaderboards, mFadeInHighscoresLeaderboards);
			mFadeInHeader = mAnimationHelper.initFadeInAnimation(mFrameLayoutHeader, mLinearLayoutResult, mFadeInResult);
			
	        new Handler().postDelayed(new Runnable() {

	            @Override
	            public void run() {	            	
	            	mFrameLayoutHeader.startAnimation(mFadeInHeader);
	            }
	        }, 100);
		}else{
			// Without animation, all four sections are made visible at once.
			mFrameLayoutHeader.setVisibility(View.VISIBLE);
			mLinearLayoutResult.setVisibility(View.VISIBLE);
			mLinearLayoutHighscoresLeaderboards.setVisibility(View.VISIBLE);
			mLinearLayoutPlayAgain.setVisibility(View.VISIBLE);
		}
		
		// Nine correct answers counts as a perfect game here and offers the Facebook share; this
		// check must run before the engine reset below.
		if(mQME.getCorrectAnswersCount() == 9){
			openDialog();
		}
		
		// A score at or above Const.POINTS_FOR_COIN adds exactly one coin locally, then syncs the
		// inventory with the server.
		if(mQME.getScore() >= Const.POINTS_FOR_COIN){
			mPrefsManager.setLiteCoins(mPrefsManager.getLiteCoins() + 1);
			NetworkUtils.updateInventory(this, mPrefsManager);
		}
		
		// Score submission depends on this setting, but leaderboards are fetched whatever it is.
		if(mPrefsManager.isLeaderboardsEnable()){
			submitScore(score, mQME.getCatalog());
		}
		
		getLeaderboards();

		// The match counter grows by one each time onCreate runs.
		mPrefsManager.setMatchCount(mPrefsManager.getMatchCount()+1);
		
		// Must stay last, because every read of round data above happens before this reset.
		mQME.resetQuizMasterEngine();
	}

	/**
	 * Forwards results to the Facebook helper, which matches them to the share dialog tracked in
	 * openDialog; success and error are only logged.
	 */
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);

		mUiHelper.onActivityResult(requestCode, responseCode, intent, new FacebookDialog.Callback() {
			
			@Override
			public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
				LogUtils.e("Activity", String.format("Error: %s", error.toString()));
				
			}			
			@Override
			public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
				LogUtils.i("Activity", "Success!");
				
			}
		});		
	}		
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		mUiHelper.onResume();
	    
		// Ad calls run only when Const.AATKIT is set; the fullscreen placement's auto reload
		// starts here and stops in onPause.
		if(Const.AATKIT){
			//Addapptr Call
			AATKit.onActivityResume(this);
			
			int fullscreenPlacementId = ((SoccerQuizApplication)getApplication()).getFullscreenPlacementId();
			AATKit.startPlacementAutoReload(fullscreenPlacementId);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    mUiHelper.onSaveInstanceState(outState);
	}
	
	@Override 
	public void onPause() {
		
		// Stops the placement reload before AATKit's pause hook and before super.onPause, the
		// reverse order of onResume.
		if(Const.AATKIT){
			int fullscreenPlacementId = ((SoccerQuizApplication)getApplication()).getFullscreenPlacementId();
			AATKit.stopPlacementAutoReload(fullscreenPlacementId);
			//Addapptr Call
			AATKit.onActivityPause(this);
		}
		
		super.onPause();
		
		mUiHelper.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mUiHelper.onDestroy();
	}
	
	/**
	 * Sends the score through NetworkHelper, which asks getApiInputParams for the request body and
	 * passes the reply to apiResultAction. The parameters are final so the callback keeps the
	 * values captured before the engine reset.
	 */
	public void submitScore(final int score, final int catalog){
		NetworkHelper networkHelper = new NetworkHelper();
		final JSONBuilder jsonBuilder = new JSONBuilder();
		jsonBuilder.setUserID(mPrefsManager.getUserID());
		
		networkHelper.sendApiRequest(this, new NetworkHelperInterface() {
			
			@Override
			public String[] getApiInputParams() {	
				// The catalog picks the board: Const.CATALOG_BASIC_NUMBER goes to the basic board,
				// and any other value goes to the current one.
				return (catalog == Const.CATALOG_BASIC_NUMBER)?jsonBuilder.buildSubmitScoreJSON("BasicKnowlage", score):jsonBuilder.buildSubmitScoreJSON("Current", score);
			}


			@Override
			public void apiResultAction(JSONObject result) {
				Response response = new Response("submitScore", result);
				SubmitScoreResponse mSubmitScoreResponse = null;
				
				try {
					// A parse failure is printed and leaves the response null, so nothing is
					// shown; only a parsed error reply opens a dialog with its code as title and
					// its message as content.
					mSubmitScoreResponse = (SubmitScoreResponse) response.getResponse();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if(mSubmitScoreResponse != null && mSubmitScoreResponse.isError()){
					DialogHelper dh = new DialogHelper(SinglePlayerResultActivity.this);
					dh.setTitle(mSubmitScoreResponse.getCode());
					dh.setContent(mSubmitScoreResponse.getMessage());
					dh.setButtonTitle(getResources().getString(R.string.dialog_ok));
					dh.showDialog(new DialogHelperInterface() {				
						@Override
						public void onClick() {
							
						}
					});
				}
			}		
		});
		
	}
	
	/**
	 * Requests every leaderboard in one call; a successful reply is handed to the Global singleton
	 * together with the prefs manager.
	 */
	public void getLeaderboards(){
		NetworkHelper networkHelper = new NetworkHelper();
		final JSONBuilder jsonBuilder = new JSONBuilder();
		jsonBuilder.setUserID(mPrefsManager.getUserID());
		
		networkHelper.sendApiRequest(this, new NetworkHelperInterface() {
			
			@Override
			public String[] getApiInputParams() {	
				// Eighteen queries: three boards (basic, current, two-player) times three periods
				// (weekly, all time, perfect games) times two kinds. RANK asks for the user's own
				// position with count 0, and TOP asks for Const.LEADERBOARD_COUNT entries. Each
				// query id is board, then period, then kind.
				ArrayList<LeaderboardQuery> queryList = new ArrayList<LeaderboardQuery>();
				queryList.add(new LeaderboardQuery("BasicKnowlageWEEKLYRANK", "BasicKnowlage","RANK", 0, mPrefsManager.getUsername(), "WEEKLY"));
				queryList.add(new LeaderboardQuery("BasicKnowlageWEEKLYTOP", "BasicKnowlage","TOP", Const.LEADERBOARD_COUNT, mPrefsManager.getUsername(), "WEEKLY"));
				queryList.add(new LeaderboardQuery("BasicKnowlageALLTIMERANK", "BasicKnowlage","RANK", 0, mPrefsManager.getUsername(), "ALLTIME"));
				queryList.add(new LeaderboardQuery("BasicKnowlageALLTIMETOP", "BasicKnowlage","TOP", Const.LEADERBOARD_COUNT, mPrefsManager.getUsername(), "ALLTIME"));
				queryList.add(new LeaderboardQuery("BasicKnowlagePERFECTGAMESRANK", "BasicKnowlage","RANK", 0, mPrefsManager.getUsername(), "PERFECTGAMES"));
				queryList.add(new LeaderboardQuery("BasicKnowlagePERFECTGAMESTOP", "BasicKnowlage","TOP", Const.LEADERBOARD_COUNT, mPrefsManager.getUsername(), "PERFECTGAMES"));
				queryList.add(new LeaderboardQuery("CurrentWEEKLYRANK", "Current","RANK", 0, mPrefsManager.getUsername(), "WEEKLY"));
				queryList.add(new LeaderboardQuery("CurrentWEEKLYTOP", "Current","TOP", Const.LEADERBOARD_COUNT, mPrefsManager.getUsername(), "WEEKLY"));
				queryList.add(new LeaderboardQuery("CurrentALLTIMERANK", "Current","RANK", 0, mPrefsManager.getUsername(), "ALLTIME"));
				queryList.add(new LeaderboardQuery("CurrentALLTIMETOP", "Current","TOP", Const.LEADERBOARD_COUNT, mPrefsManager.getUsername(), "ALLTIME"));
				queryList.add(new LeaderboardQuery("CurrentPERFECTGAMESRANK", "Current","RANK", 0, mPrefsManager.getUsername(), "PERFECTGAMES"));
				queryList.add(new LeaderboardQuery("CurrentPERFECTGAMESTOP", "Current","TOP", Const.LEADERBOARD_COUNT, mPrefsManager.getUsername(), "PERFECTGAMES"));
				queryList.add(new LeaderboardQuery("2PlayerMatchWEEKLYRANK", "2PlayerMatch","RANK", 0, mPrefsManager.getUsername(), "WEEKLY"));
				queryList.add(new LeaderboardQuery("2PlayerMatchWEEKLYTOP", "2PlayerMatch","TOP", Const.LEADERBOARD_COUNT, mPrefsManager.getUsername(), "WEEKLY"));
				queryList.add(new LeaderboardQuery("2PlayerMatchALLTIMERANK", "2PlayerMatch","RANK", 0, mPrefsManager.getUsername(), "ALLTIME"));
				queryList.add(new LeaderboardQuery("2PlayerMatchALLTIMETOP", "2PlayerMatch","TOP", Const.LEADERBOARD_COUNT, mPrefsManager.getUsername(), "ALLTIME"));
				queryList.add(new LeaderboardQuery("2PlayerMatchPERFECTGAMESRANK", "2PlayerMatch","RANK", 0, mPrefsManager.getUsername(), "PERFECTGAMES"));
				queryList.add(new LeaderboardQuery("2PlayerMatchPERFECTGAMESTOP", "2PlayerMatch","TOP", Const.LEADERBOARD_COUNT, mPrefsManager.getUsername(), "PERFECTGAMES"));
				return jsonBuilder.buildGetLeaderboardsJSON(queryList);
			}


			@Override
			public void apiResultAction(JSONObject result) {
				Response response = new Response("getLeaderboards", result);
				GetLeaderboardsResponse mGetLeaderboardsResponse = null;
				
				try {
					mGetLeaderboardsResponse = (GetLeaderboardsResponse) response.getResponse();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// A null response after a parse failure is neither shown nor stored; an error
				// reply opens a dialog, and any other reply goes to Global.
				if(mGetLeaderboardsResponse != null){
					if(mGetLeaderboardsResponse.isError()){
						DialogHelper dh = new DialogHelper(SinglePlayerResultActivity.this);
						dh.setTitle(mGetLeaderboardsResponse.getCode());
						dh.setContent(mGetLeaderboardsResponse.getMessage());
						dh.setButtonTitle(getResources().getString(R.string.dialog_ok));
						dh.showDialog(new DialogHelperInterface() {				
							@Override
							public void onClick() {
								
							}
						});						
					}else{
						Global.getInstance().setGetLeaderboardsResponse(mGetLeaderboardsResponse, mPrefsManager);
					}
				}
			}		
		});
		
	}
	
	/**
	 * Two-button dialog: yes posts an Open Graph play action carrying a perfect-game object
	 * through the Facebook share dialog, and no only closes it.
	 */
	public void openDialog(){
		DialogHelper dh = new DialogHelper(this);
		dh.setTitle(getResources().getString(R.string.dialog_perfectGameTitle));
		dh.setContent(getResources().getString(R.string.dialog_perfectGameMessage));
		dh.setButtonTitle(getResources().getString(R.string.dialog_yes), getResources().getString(R.string.dialog_no));
		dh.showDialog(new DialogHelperInterface() {				
			@Override
			public void onClick() {
			
			    OpenGraphObject perfect = OpenGraphObject.Factory.createForPost("soccerquizlite:perfect_game");
			     
			    perfect.setTitle(getResources().getString(R.string.facebook_PerfectGame));
			    perfect.setUrl("https://fanpage.example/quiz");
			     
			    OpenGraphAction action = GraphObject.Factory
			            .create(OpenGraphAction.class);
			    action.setProperty("perfect_game", perfect);
			    action.setType("soccerquizlite:Play");
			    
			    FacebookDialog shareDialog = new FacebookDialog.OpenGraphActionDialogBuilder(SinglePlayerResultActivity.this,
			    		action, "perfect_game")
			    		.build();
			    
			    // Tracking the pending call lets the helper deliver the share result to the
			    // callback in onActivityResult.
			    mUiHelper.trackPendingDialogCall(shareDialog.present());
			    
			    
			}				
		}, new DialogHelperInterface() {				
			@Override
			public void onClick() {
				
			}				
		});
	}
	
	/**
	 * Skips the default back behaviour and starts a new round in PlayActivity instead, after
	 * suppressing the pending transition.
	 */
	@Override
	public void onBackPressed() {
		overridePendingTransition(0,0);
		Utils.startActivityWithAnimationRight(
				SinglePlayerResultActivity.this, 
				(LinearLayout) findViewById(R.id.linearLayoutContent),
				new Intent(SinglePlayerResultActivity.this, PlayActivity.class).putExtra("AATKIT", true));
	}	
	
	/**
	 * Maps the clicked section to its screen; each destination gets the AATKIT extra and the same
	 * slide transition.
	 */
	@Override
	public void onClick(View v) {
		Intent i = null;
		
		if(v.getId() == R.id.imageButtonMenu){
			i = new Intent(SinglePlayerResultActivity.this, MainActivity.class);
		}
		
		if(v.getId() == R.id.linearLayoutHighscoresLeaderboards){
			i = new Intent(SinglePlayerResultActivity.this, LeaderboardsActivity.class);
		}
		
		if(v.getId() == R.id.linearLayoutPlayAgain){
			i = new Intent(SinglePlayerResultActivity.this, PlayActivity.class);
		}
		i.putExtra("AATKIT", true);
		Utils.startActivityWithAnimationRight(SinglePlayerResultActivity.this, (LinearLayout) findViewById(R.id.linearLayoutContent), i);
	}
}
