/*
 * Runs the settings screen, where three toggles read from and write straight to PrefsManager, and
 * rows open the profile dialog, open the block-player dialog or start a data sync. The tap sync
 * and pull-to-refresh sync both fetch questions through NetworkUtils and then send a challenges
 * request and a leaderboards request; each parsed success is stored in the Global singleton, and
 * each server error is shown in a dialog. A Facebook Session is restored or created in onCreate,
 * its callback is added in onStart and removed in onStop, and it is saved with the instance state.
 * When Const.AATKIT is set, the fullscreen ad placement reloads only between onResume and onPause.
 */
package com.brasavo.soccerquiz;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.LoggingBehavior;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.intentsoftware.addapptr.AATKit;
import com.brasavo.soccerquiz.application.SoccerQuizApplication;
import com.brasavo.soccerquiz.db.DBAdapter;
import com.brasavo.soccerquiz.dialog.BlokUserDialog;
import com.brasavo.soccerquiz.dialog.DialogHelper;
import com.brasavo.soccerquiz.dialog.DialogHelperInterface;
import com.brasavo.soccerquiz.dialog.ProfileDialog;
import com.brasavo.soccerquiz.network.NetworkHelper;
import com.brasavo.soccerquiz.network.NetworkHelperInterface;
import com.brasavo.soccerquiz.network.json.JSONBuilder;
import com.brasavo.soccerquiz.network.json.LeaderboardQuery;
import com.brasavo.soccerquiz.network.response.GetLeaderboardsResponse;
import com.brasavo.soccerquiz.network.response.ListChallengesResponse;
import com.brasavo.soccerquiz.network.response.Response;
import com.brasavo.soccerquiz.singleton.Global;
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

/*
 * Activity for setting screen 
 */
public class SettingsActivity extends AppBaseActivity implements View.OnClickListener{
	
	private ImageButton mImageButtonMenu;
	private LinearLayout mLinearLayoutSwitches;
	private LinearLayout mLinearLayoutBlockPlayer;
	private LinearLayout mLinearLayoutProfile;
	private LinearLayout mLinearLayoutRefresh;
	private FrameLayout mFrameLayoutHeader;

	private CheckBox mCheckBoxLeaderboards;
	private CheckBox mCheckBoxPushNotification;
	private CheckBox mCheckBoxAnimations;
	
	private TextView mTextViewLeaderboardsSubTitle;
	private TextView mTextViewPushNotificationSubTitle;
	private TextView mTextViewAnimationsSubTitle;
	
	/**
	 * These five fade-ins are only assigned when animations are enabled and stay null otherwise.
	 */
	private Animation mFadeInBlockSwitches;
	private Animation mFadeInBlockPlayer;
	private Animation mFadeInProfile;
	private Animation mFadeInRefresh;
	private Animation mFadeInHeader;
	
	//Preferences manager
	private PrefsManager mPrefsManager;
	
	//AnimationHelper for animations
	private AnimationHelper mAnimationHelper;
	
	//For Facebook
	private Session.StatusCallback mStatusCallback = new SessionStatusCallback();
	/**
	 * A single callback instance is kept so that removeCallback in onStop detaches the same object
	 * that onStart and the session open calls attached.
	 */
	private SwipeRefreshLayout swipeLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Each refresh turns the spinner off after 10 seconds no matter when the sync
				// ends, because nothing else in this class calls setRefreshing(false).
				swipeLayout.setOnRefreshListener(this);
				swipeLayout.setColorScheme(android.R.color.white,
						android.R.color.holo_green_light, 
						android.R.color.white, 
						android.R.color.holo_green_light);
				
				new Handler().postDelayed(new Runnable() {
					@Override public void run() {
						swipeLayout.setRefreshing(false);
					}
				}, 10000);
				
				syncDataOnPull();
			}
		});

		//Init AnimationHelper object
		mAnimationHelper = new AnimationHelper(this);
		
		//Init and load PrefsManager object
		mPrefsManager = new PrefsManager(this);
		
		Utils.loadBackground(mPrefsManager, this, (RelativeLayout) findViewById(R.id.linearLayoutBackground));
		
		//Facebook init
		Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
		
		// If no session is active yet, the code first tries the saved instance state, then falls
		// back to a new Session. It opens the session for read only when a cached token was loaded
		// (CREATED_TOKEN_LOADED), so no login is forced here. Because a session is always made
		// active on this path, onStart, onStop and onActivityResult can call getActiveSession
		// without a null check.
		Session session = Session.getActiveSession();
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(this, null, mStatusCallback, savedInstanceState);
			}
			if (session == null) {
				session = new Session(this);
			}
			Session.setActiveSession(session);
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				session.openForRead(new Session
													.OpenRequest(this)
													.setCallback(mStatusCallback));
			}
		}
		
		//Init each layout
		mFrameLayoutHeader = (FrameLayout) findViewById(R.id.frameLayoutHeader);
		mLinearLayoutRefresh = (LinearLayout) findViewById(R.id.linearLayoutRefresh);
		mLinearLayoutProfile = (LinearLayout) findViewById(R.id.linearLayoutProfile);
		mLinearLayoutBlockPlayer = (LinearLayout) findViewById(R.id.linearLayoutBlockPlayer);
		mLinearLayoutSwitches = (LinearLayout) findViewById(R.id.linearLayoutSwitches);
		
		//Refresh data
		mLinearLayoutRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				syncData();
			}
		});
		
		//Profile data
		mLinearLayoutProfile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ProfileDialog profileDialog = new ProfileDialog(SettingsActivity.this, mPrefsManager);
				profileDialog.showDialog();
			}
		});
		
		//Block player dialog
		mLinearLayoutBlockPlayer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BlokUserDialog blokUserDialog = new BlokUserDialog(SettingsActivity.this, mPrefsManager);
				blokUserDialog.showDialog();
			}
		});
		
		//Init menu button
		mImageButtonMenu = (ImageButton) findViewById(R.id.imageButtonMenu);
		mImageButtonMenu.setOnClickListener(this);
		
		//Init text views
		mTextViewLeaderboardsSubTitle = (TextView) findViewById(R.id.textViewLeaderboardsSubTitle);
		mTextViewPushNotificationSubTitle = (TextView) findViewById(R.id.textViewPushNotificationSubTitle);
		mTextViewAnimationsSubTitle = (TextView) findViewById(R.id.textViewAnimationsSubTitle);
		
		//Leaderboards checkbox
		mCheckBoxLeaderboards = (CheckBox) findViewById(R.id.checkBoxLeaderboards);
		// The saved state is applied before the listener is attached, so this setChecked does not
		// fire onCheckedChanged and does not write the value back.
		mCheckBoxLeaderboards.setChecked(mPrefsManager.isLeaderboardsEnable());
		mTextViewLeaderboardsSubTitle.setText(
				 mPrefsManager.isLeaderboardsEnable() ? R.string.textView_on : R.string.textView_off);
		// Each toggle keeps its "on"/"off" subtitle and its stored preference in step on every
		// change. The other two checkboxes follow the same pattern.
		mCheckBoxLeaderboards.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mTextViewLeaderboardsSubTitle.setText(
						isChecked ? R.string.textView_on : R.string.textView_off);
				mPrefsManager.setLeaderboardsEnable(isChecked);
			}
		});
	
		//Push notification checkbox
		mCheckBoxPushNotification = (CheckBox) findViewById(R.id.checkBoxPushNotification);
		mCheckBoxPushNotification.setChecked(mPrefsManager.isPushNotificationEnable());
		mTextViewPushNotificationSubTitle.setText(
				 mPrefsManager.isPushNotificationEnable() ? R.string.textView_on : R.string.textView_off);
		mCheckBoxPushNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mTextViewPushNotificationSubTitle.setText(
						isChecked ? R.string.textView_on : R.string.textView_off);
				mPrefsManager.setPushNotificationEnable(isChecked);
			}
		});
		
		//Animations checkbox
		mCheckBoxAnimations = (CheckBox) findViewById(R.id.checkBoxAnimations);
		mCheckBoxAnimations.setChecked(mPrefsManager.isAnimationEnable());
		mTextViewAnimationsSubTitle.setText(
				 mPrefsManager.isAnimationEnable() ? R.string.textView_on : R.string.textView_off);
		mCheckBoxAnimations.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mTextViewAnimationsSubTitle.setText(
						isChecked ? R.string.textView_on : R.string.textView_off);
				mPrefsManager.setAnimationEnable(isChecked);
			}
		});
		
		// The chain is built from the bottom row up to the header, so each animation exists before
		// it is passed into the call for the layout above it. Only the header animation is started
		// here, 100 ms after creation. Each call gets the next layout and that layout's animation,
		// and the code relies on them to carry the chain on.
		if(mPrefsManager.isAnimationEnable()){
			mFadeInBlockSwitches = 
					mAnimationHelper.initFadeInAnimation(mLinearLayoutSwitches, null, null);
			mFadeInBlockPlayer = 
					mAnimationHelper.initFadeInAnimation(mLinearLayoutBlockPlayer,
														 mLinearLayoutSwitches, mFadeInBlockSwitches);
			mFadeInProfile = 
					mAnimationHelper.initFadeInAnimation(mLinearLayoutProfile, 
														 mLinearLayoutBlockPlayer, mFadeInBlockPlayer);
			mFadeInRefresh = 
					mAnimationHelper.initFadeInAnimation(mLinearLayoutRefresh,
														 mLinearLayoutProfile, mFadeInProfile);
			mFadeInHeader = 
					mAnimationHelper.initFadeInAnimation(mFrameLayoutHeader, mLinearLayoutRefresh, mFadeInRefresh);
			
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mFrameLayoutHeader.startAnimation(mFadeInHeader);
				}
			}, 100);
		}else{
			// With animations off, all five blocks are made visible at once and no animation is
			// created.
			mFrameLayoutHeader.setVisibility(View.VISIBLE);
			mLinearLayoutRefresh.setVisibility(View.VISIBLE);
			mLinearLayoutProfile.setVisibility(View.VISIBLE);
			mLinearLayoutBlockPlayer.setVisibility(View.VISIBLE);
			mLinearLayoutSwitches.setVisibility(View.VISIBLE);
		}
		
		// Only the presence of the extra is checked, so any value opens the profile dialog as soon
		// as the screen is created.
		if(getIntent().hasExtra("EDIT_PROFILE")){
			ProfileDialog profileDialog = new ProfileDialog(SettingsActivity.this, mPrefsManager);
			profileDialog.showDialog();
		}
	}
	
	/**
	 * Method for download all questions from server
	 */
	private void syncData(){
		// When the network is unavailable, nothing happens and no message is shown. The challenges
		// and leaderboards requests are sent right after getQuestions returns.
		if(NetworkUtils.isNetworkAvailable(SettingsActivity.this)){
			DBAdapter dbAdapter = new DBAdapter(SettingsActivity.this);

			NetworkUtils.getQuestions(SettingsActivity.this, mPrefsManager, 
									   dbAdapter,
									   Utils.getProgressDialog(SettingsActivity.this,
											   				   R.string.dialog_syncTitle, 
											   				   R.string.dialog_syncMessage,
											   				   false), true, false);
			
			getChallenges();
			getLeaderboards();
		}
	}

	/**
	 * Same sync as syncData, without progress dialog (pull to refresh)
	 */
private void syncDataOnPull(){
		
		// This differs from syncData only in the arguments to getQuestions: there is no progress
		// dialog, and the first flag is false. The pull spinner shows progress instead.
		if(NetworkUtils.isNetworkAvailable(SettingsActivity.this)){
			DBAdapter dbAdapter = new DBAdapter(SettingsActivity.this);

			NetworkUtils.getQuestions(SettingsActivity.this, mPrefsManager, 
									   dbAdapter,
									   null, false, false);
			
			getChallenges();
			getLeaderboards(); 
		}
	}
	
	/**
	 * Method for get list challenges from server
	 */
	private void getChallenges(){
		// Each call builds a fresh helper and request builder that carry the stored user ID.
		NetworkHelper networkHelper = new NetworkHelper();
		
		JSONBuilder jsonBuilder = new JSONBuilder();
		jsonBuilder.setUserID(mPrefsManager.getUserID());
		
		networkHelper.sendApiRequest(SettingsActivity.this, new NetworkHelperInterface() {
			
			@Override
			public String[] getApiInputParams() {
				return jsonBuilder.buildListChallengesJSON(true, true, true, 10);
			}
			
			@Override
			public void apiResultAction(JSONObject result) {
				// If parsing throws, the exception is only printed, the response stays null, and
				// the result is dropped with no dialog and no update to Global.
				ListChallengesResponse listChallengesResponse = null;
				Response response = new Response("listChallenges", result);
						
				try {
					listChallengesResponse = (ListChallengesResponse) response.getResponse();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if(listChallengesResponse != null){
			   		if(listChallengesResponse.isError()){
			   			
			   			// On a server error, the response code becomes the dialog title and the
			   			// message becomes its body. The OK button's callback is empty.
			   			DialogHelper dh = new DialogHelper(SettingsActivity.this);
						dh.setTitle(listChallengesResponse.getCode());
						dh.setContent(listChallengesResponse.getMessage());
						dh.setButtonTitle(getResources().getString(R.string.dialog_ok));
						dh.showDialog(new DialogHelperInterface() {
							
							@Override
							public void onClick() {
							}
						});
			   		} else {
			   			Global.getInstance().setListChallengesResponse(listChallengesResponse);
			   		}
				}
			}
		});
	}
	
	/**
	 * Method for get leaderboards from server
	 */
	public void getLeaderboards(){
		NetworkHelper networkHelper = new NetworkHelper();
		
		JSONBuilder jsonBuilder = new JSONBuilder();
		jsonBuilder.setUserID(mPrefsManager.getUserID());
		
		networkHelper.sendApiRequest(SettingsActivity.this, new NetworkHelperInterface() {
			
			@Override
			public String[] getApiInputParams() {
				// Builds 18 queries: three boards (BasicKnowlage, Current, 2PlayerMatch) times
				// three periods (WEEKLY, ALLTIME, PERFECTGAMES) times two kinds. Each RANK query
				// asks with count 0, and each TOP query asks with Const.LEADERBOARD_COUNT. Each
				// key is board + period + kind, for example "CurrentALLTIMETOP". All 18 use the
				// current username.
				ArrayList<LeaderboardQuery> queryList = new ArrayList<LeaderboardQuery>();
				
				queryList.add(new LeaderboardQuery("BasicKnowlageWEEKLYRANK",  
												   "BasicKnowlage", 
												   "RANK", 0, 
												   mPrefsManager.getUsername(), 
												   "WEEKLY"));
				queryList.add(new LeaderboardQuery("BasicKnowlageWEEKLYTOP",  
												   "BasicKnowlage", 
												   "TOP", Const.LEADERBOARD_COUNT, 
												   mPrefsManager.getUsername(), 
												   "WEEKLY"));
				queryList.add(new LeaderboardQuery("BasicKnowlageALLTIMERANK",  
												   "BasicKnowlage", 
												   "RANK", 0, 
												   mPrefsManager.getUsername(), 
												   "ALLTIME"));
				queryList.add(new LeaderboardQuery("BasicKnowlageALLTIMETOP",  
												   "BasicKnowlage", 
												   "TOP", Const.LEADERBOARD_COUNT, 
												   mPrefsManager.getUsername(), 
												   "ALLTIME"));
				queryList.add(new LeaderboardQuery("BasicKnowlagePERFECTGAMESRANK",  
												   "BasicKnowlage", 
												   "RANK", 0, 
												   mPrefsManager.getUsername(), 
												   "PERFECTGAMES"));
				queryList.add(new LeaderboardQuery("BasicKnowlagePERFECTGAMESTOP",  
												   "BasicKnowlage", 
												   "TOP", Const.LEADERBOARD_COUNT, 
												   mPrefsManager.getUsername(), 
												   "PERFECTGAMES"));
				
				queryList.add(new LeaderboardQuery("CurrentWEEKLYRANK",  
												   "Current", 
												   "RANK", 0, 
												   mPrefsManager.getUsername(), 
												   "WEEKLY"));
				queryList.add(new LeaderboardQuery("CurrentWEEKLYTOP",  
												   "Current", 
												   "TOP", Const.LEADERBOARD_COUNT, 
												   mPrefsManager.getUsername(), 
												   "WEEKLY"));
				queryList.add(new LeaderboardQuery("CurrentALLTIMERANK",  
												   "Current", 
												   "RANK", 0, 
												   mPrefsManager.getUsername(), 
												   "ALLTIME"));
				queryList.add(new LeaderboardQuery("CurrentALLTIMETOP",  
												   "Current", 
												   "TOP", Const.LEADERBOARD_COUNT, 
												   mPrefsManager.getUsername(), 
												   "ALLTIME"));
				queryList.add(new LeaderboardQuery("CurrentPERFECTGAMESRANK",  
												   "Current", 
												   "RANK", 0, 
												   mPrefsManager.getUsername(), 
												   "PERFECTGAMES"));
				queryList.add(new LeaderboardQuery("CurrentPERFECTGAMESTOP",  
												   "Current", 
												   "TOP", Const.LEADERBOARD_COUNT, 
												   mPrefsManager.getUsername(), 
												   "PERFECTGAMES"));
				
				queryList.add(new LeaderboardQuery("2PlayerMatchWEEKLYRANK",  
												   "2PlayerMatch", 
												   "RANK", 0, 
												   mPrefsManager.getUsername(), 
												   "WEEKLY"));
				queryList.add(new LeaderboardQuery("2PlayerMatchWEEKLYTOP",  
												   "2PlayerMatch", 
												   "TOP", Const.LEADERBOARD_COUNT, 
												   mPrefsManager.getUsername(), 
												   "WEEKLY"));
				queryList.add(new LeaderboardQuery("2PlayerMatchALLTIMERANK",  
												   "2PlayerMatch", 
												   "RANK", 0, 
												   mPrefsManager.getUsername(), 
												   "ALLTIME"));
				queryList.add(new LeaderboardQuery("2PlayerMatchALLTIMETOP",  
												   "2PlayerMatch", 
												   "TOP", Const.LEADERBOARD_COUNT, 
												   mPrefsManager.getUsername(), 
												   "ALLTIME"));
				queryList.add(new LeaderboardQuery("2PlayerMatchPERFECTGAMESRANK",  
												   "2PlayerMatch", 
												   "RANK", 0, 
												   mPrefsManager.getUsername(), 
												   "PERFECTGAMES"));
				queryList.add(new LeaderboardQuery("2PlayerMatchPERFECTGAMESTOP",  
												   "2PlayerMatch", 
												   "TOP", Const.LEADERBOARD_COUNT, 
												   mPrefsManager.getUsername(), 
												   "PERFECTGAMES"));
				
				
				return jsonBuilder.buildGetLeaderboardsJSON(queryList);
			}
			
			@Override
			public void apiResultAction(JSONObject result) {
				GetLeaderboardsResponse getLeaderboardsResponse = null;
				Response response = new Response("getLeaderboards", result);
						
				try {
					// Leaderboard results are handled the same way as challenges: a parse failure
					// is only logged, an error opens a dialog, and a success is stored in Global
					// together with the prefs manager.
					getLeaderboardsResponse = (GetLeaderboardsResponse) response.getResponse();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if(getLeaderboardsResponse != null){
			   		if(getLeaderboardsResponse.isError()){
			   			
			   			DialogHelper dh = new DialogHelper(SettingsActivity.this);
						dh.setTitle(getLeaderboardsResponse.getCode());
						dh.setContent(getLeaderboardsResponse.getMessage());
						dh.setButtonTitle(getResources().getString(R.string.dialog_ok));
						dh.showDialog(new DialogHelperInterface() {
							
							@Override
							public void onClick() {
							}
						});
			   		} else {
			   			Global.getInstance().setGetLeaderboardsResponse(getLeaderboardsResponse, mPrefsManager);
			   		}
				}
			}
		});
	}
	
	
	//Facebook methods
	@Override
    public void onStart() {
    	super.onStart();
    	Session.getActiveSession().addCallback(mStatusCallback);
    }

    @Override
    public void onStop() {
    	super.onStop();
    	Session.getActiveSession().removeCallback(mStatusCallback);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}
    
    /**
     * Only logs on each session state change and leaves the session and the screen untouched.
     */
    private class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
        	LogUtils.d("TAG", "dasdfads");
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Session session = Session.getActiveSession();
        // The active session is saved into the bundle so that Session.restoreSession in onCreate
        // can rebuild it after the activity is recreated.
        Session.saveSession(session, outState);
    }


	@Override
	public void onBackPressed() {
		// Does not call super, so Back does not simply finish this screen; it opens MainActivity
		// through the same slide-right transition as the menu button.
		overridePendingTransition(0, 0);
		Utils.startActivityWithAnimationRight(SettingsActivity.this, 
				(LinearLayout) findViewById(R.id.linearLayoutContent), 
				new Intent(SettingsActivity.this, MainActivity.class));
	}


	@Override
	public void onClick(View v) {
		Intent i = null;
		// The menu button is the only view that registers this listener, and it leads to
		// MainActivity.
		switch (v.getId()) {
			case R.id.imageButtonMenu:
				i = new Intent(SettingsActivity.this, MainActivity.class);
				
				break;

			default:
				break;
		}
		Utils.startActivityWithAnimationRight(SettingsActivity.this, 
				(LinearLayout) findViewById(R.id.linearLayoutContent), i);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	
		// Const.AATKIT switches all ad handling in this screen on or off. The SDK is told about
		// the resume before the placement's auto-reload starts.
		if(Const.AATKIT){
			AATKit.onActivityResume(this);
			int fullscreenPlacementId = ((SoccerQuizApplication) this.getApplication())
										.getFullscreenPlacementId();
			AATKit.startPlacementAutoReload(fullscreenPlacementId);
		}
	}
	
	@Override
	protected void onPause() {
		// This mirrors onResume in reverse: auto-reload stops before the SDK is told about the
		// pause, and super.onPause runs last.
		if(Const.AATKIT){
			int fullscreenPlacementId = ((SoccerQuizApplication) this.getApplication())
										.getFullscreenPlacementId();
			AATKit.stopPlacementAutoReload(fullscreenPlacementId);
			AATKit.onActivityPause(this);
		}
		
		super.onPause();
	}
}
