/*
 * Shows leaderboards for three boards (BasicKnowlage, Current, 2PlayerMatch), each with three
 * filters (WEEKLY, ALLTIME, PERFECTGAMES). Data comes either from a serialized cache file, read by
 * readFile and deserialized into mResults, or from the response held by the Global singleton.
 * getLeaderboards asks for all eighteen result sets in one API call; on success it stores them in
 * Global and clears mResults so later draws read Global. setLeaderboard finds result sets whose
 * names are board + filter + "RANK" or "TOP" and fills the upper and lower lists. mChoice and
 * mChoiceSec hold the selected board and filter: a tab click changes one of them and redraws using
 * the other.
 */
package com.brasavo.soccerquiz;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.intentsoftware.addapptr.AATKit;
import com.brasavo.soccerquiz.adapter.LeadegboardListAdapter;
import com.brasavo.soccerquiz.application.SoccerQuizApplication;
import com.brasavo.soccerquiz.dialog.DialogHelper;
import com.brasavo.soccerquiz.dialog.DialogHelperInterface;
import com.brasavo.soccerquiz.model.LeaderboardListItem;
import com.brasavo.soccerquiz.network.NetworkHelper;
import com.brasavo.soccerquiz.network.NetworkHelperInterface;
import com.brasavo.soccerquiz.network.json.JSONBuilder;
import com.brasavo.soccerquiz.network.json.LeaderboardQuery;
import com.brasavo.soccerquiz.network.response.GetLeaderboardsResponse;
import com.brasavo.soccerquiz.network.response.Response;
import com.brasavo.soccerquiz.singleton.Global;
import com.brasavo.soccerquiz.utils.AnimationHelper;
import com.brasavo.soccerquiz.utils.AppBaseActivity;
import com.brasavo.soccerquiz.utils.Const;
import com.brasavo.soccerquiz.utils.LogUtils;
import com.brasavo.soccerquiz.utils.PrefsManager;
import com.brasavo.soccerquiz.utils.Utils;
import com.brasavo.soccerquiz.view.NestedListView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaderboardsActivity extends AppBaseActivity implements View.OnClickListener {

	private AnimationHelper mAnimationHelper;
	private PrefsManager mPrefsManager;

	private LinearLayout mLinearLayoutTabs;
	private LinearLayout mLinearLayoutLeaderboardUpList;
	private FrameLayout mFrameLayoutHeader;
	private ListView mListViewLeaderboardUp;
	private NestedListView mListViewLeaderboardDown;
	private ImageButton mImageButtonMenu;
	private ImageButton mImageButtonSync;

	private Animation mFadeInTabs;
	private Animation mFadeInLeaderboardUp;
	private Animation mFadeInLeaderboardSingle;
	private Animation mFadeInHeader;

	private LinearLayout mLinearLayoutSoccerKnowlage;
	private LinearLayout mLinearLayoutCurrent;
	private LinearLayout mLinearLayout2PMatch;

	private TextView mTextViewSoccerKnowlage;
	private TextView mTextViewCurrent;
	private TextView mTextView2PMatch;

	private LinearLayout mLinearLayoutLeaderboardSingle;
	private LinearLayout mLinearLayoutLeaderboardSingleList;

	private Button mButtonWeekly;
	private Button mButtonAllTime;
	private Button mButtonPerfectGame;

	private ScrollView scrollView;

	/**
	 * Results deserialized from the cache file. While this is null, setLeaderboard reads Global's
	 * response instead; a successful fetch sets it back to null for that reason.
	 */
	private ArrayList<GetLeaderboardsResponse.Result> mResults = null;

	private SwipeRefreshLayout swipeLayout;

	/**
	 * Selected board: 1 is BasicKnowlage, 2 is Current, and any other value falls to 2PlayerMatch
	 * in the click handlers' else branches. The default of 1 matches the BasicKnowlage board drawn
	 * first in onCreate.
	 */
	private int mChoice = 1;
	/**
	 * Selected filter: 1 is WEEKLY, 2 is ALLTIME, anything else PERFECTGAMES. The default of 2
	 * matches the ALLTIME board drawn first in onCreate.
	 */
	private int mChoiceSec = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leaderboards);

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// A pull-to-refresh starts a new fetch. The spinner is turned off only by the delayed
		// runnable after 10000 ms, not by the response handler, so it stays up for ten seconds
		// even when the reply arrives sooner.
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipeLayout.setOnRefreshListener(this);

				swipeLayout.setColorScheme(android.R.color.white,
						android.R.color.holo_green_light,
						android.R.color.white,
						android.R.color.holo_green_light);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeLayout.setRefreshing(false);
					}
				}, 10000);
				getLeaderboards();
			}
		});

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Only the first layout starts at the top; later ones keep the user's scroll.
				scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				scrollView.fullScroll(ScrollView.FOCUS_UP);

			}
		});

		mAnimationHelper = new AnimationHelper(this);
		mPrefsManager = new PrefsManager(this);

		// Fills the root layout's background according to the stored preferences before the rest
		// of the views are bound.
		Utils.loadBackground(mPrefsManager,this,(RelativeLayout)findViewById(R.id.linearLayoutBackground));

		mFrameLayoutHeader = (FrameLayout) findViewById(R.id.frameLayoutHeader);
		mLinearLayoutTabs = (LinearLayout) findViewById(R.id.linearLayoutTabs);
		mLinearLayoutLeaderboardUpList = (LinearLayout) findViewById(R.id.linearLayoutLeaderboardUpList);
		mImageButtonMenu = (ImageButton) findViewById(R.id.imageButtonMenu);
		mImageButtonSync = (ImageButton) findViewById(R.id.imageButtonSync);
		mImageButtonMenu.setOnClickListener(this);
		// The sync button refetches directly, with no spinner.
		mImageButtonSync.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getLeaderboards();
			}
		});
		mListViewLeaderboardUp = (ListView) findViewById(R.id.listViewLeaderboardUp);
		mListViewLeaderboardDown = (NestedListView) findViewById(R.id.listViewLeaderboardDown);

		mLinearLayoutSoccerKnowlage = (LinearLayout) findViewById(R.id.linearLayoutSoccerKnowlage);
		mLinearLayoutCurrent = (LinearLayout) findViewById(R.id.linearLayoutCurrent);
		mLinearLayout2PMatch = (LinearLayout) findViewById(R.id.linearLayout2PMatch);

		mLinearLayoutLeaderboardSingleList = (LinearLayout) findViewById(R.id.linearLayoutLeaderboardSingleList);
		mLinearLayoutLeaderboardSingle = (LinearLayout) findViewById(R.id.linearLayoutLeaderboardSingle);

		mTextViewSoccerKnowlage = (TextView) findViewById(R.id.textViewSoccerKnowlage);
		mTextViewCurrent = (TextView) findViewById(R.id.textViewCurrent);
		mTextView2PMatch = (TextView) findViewById(R.id.textView2PMatch);

		// Board tabs follow one pattern: a click on the tab already selected does nothing.
		// Otherwise the chosen segment gets its "_1" drawable and the accent text colour, the
		// other two get "_0" and white, and the board is redrawn with the current filter. For
		// example, tapping Current while mChoiceSec is 3 calls setLeaderboard("Current",
		// "PERFECTGAMES", mResults).
		mLinearLayoutSoccerKnowlage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mChoice != 1){
					mChoice = 1;
					mLinearLayoutSoccerKnowlage.setBackgroundResource(R.drawable.button_triple_left_1);
					mLinearLayoutCurrent.setBackgroundResource(R.drawable.button_triple_center_0);
					mLinearLayout2PMatch.setBackgroundResource(R.drawable.button_triple_right_0);

					mTextViewSoccerKnowlage.setTextColor(Color.parseColor("#F2BC3A"));
					mTextViewCurrent.setTextColor(Color.parseColor("#FFFFFF"));
					mTextView2PMatch.setTextColor(Color.parseColor("#FFFFFF"));

					if(mChoiceSec == 1)
						setLeaderboard("BasicKnowlage", "WEEKLY", mResults);
					else if(mChoiceSec == 2)
						setLeaderboard("BasicKnowlage", "ALLTIME", mResults);
					else
						setLeaderboard("BasicKnowlage", "PERFECTGAMES", mResults);
				}
			}
		});

		mLinearLayoutCurrent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mChoice != 2){
					mChoice = 2;
					mLinearLayoutSoccerKnowlage.setBackgroundResource(R.drawable.button_triple_left_0);
					mLinearLayoutCurrent.setBackgroundResource(R.drawable.button_triple_center_1);
					mLinearLayout2PMatch.setBackgroundResource(R.drawable.button_triple_right_0);

					mTextViewSoccerKnowlage.setTextColor(Color.parseColor("#FFFFFF"));
					mTextViewCurrent.setTextColor(Color.parseColor("#F2BC3A"));
					mTextView2PMatch.setTextColor(Color.parseColor("#FFFFFF"));

					if(mChoiceSec == 1)
						setLeaderboard("Current", "WEEKLY", mResults);
					else if(mChoiceSec == 2)
						setLeaderboard("Current", "ALLTIME", mResults);
					else
						setLeaderboard("Current", "PERFECTGAMES", mResults);
				}
			}
		});

		mLinearLayout2PMatch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mChoice != 3){
					mChoice = 3;
					mLinearLayoutSoccerKnowlage.setBackgroundResource(R.drawable.button_triple_left_0);
					mLinearLayoutCurrent.setBackgroundResource(R.drawable.button_triple_center_0);
					mLinearLayout2PMatch.setBackgroundResource(R.drawable.button_triple_right_1);

					mTextViewSoccerKnowlage.setTextColor(Color.parseColor("#FFFFFF"));
					mTextViewCurrent.setTextColor(Color.parseColor("#FFFFFF"));
					mTextView2PMatch.setTextColor(Color.parseColor("#F2BC3A"));

					if(mChoiceSec == 1)
						setLeaderboard("2PlayerMatch", "WEEKLY", mResults);
					else if(mChoiceSec == 2)
						setLeaderboard("2PlayerMatch", "ALLTIME", mResults);
					else
						setLeaderboard("2PlayerMatch", "PERFECTGAMES", mResults);
				}
			}
		});

		mButtonWeekly = (Button) findViewById(R.id.buttonWeekly);
		mButtonAllTime = (Button) findViewById(R.id.buttonAllTime);
		mButtonPerfectGame = (Button) findViewById(R.id.buttonPerfectGame);

		// Filter buttons mark the selection by text size alone, 25 for the chosen one and 15 for
		// the rest. Each redraws with the board kept in mChoice; for example, Weekly with mChoice
		// 2 gives "Current", "WEEKLY".
		mButtonWeekly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mChoiceSec != 1){
					mChoiceSec = 1;
					mButtonWeekly.setTextSize(25.0f);
					mButtonAllTime.setTextSize(15.0f);
					mButtonPerfectGame.setTextSize(15.0f);
					if(mChoice == 1)
						setLeaderboard("BasicKnowlage", "WEEKLY", mResults);
					else if(mChoice == 2)
						setLeaderboard("Current", "WEEKLY", mResults);
					else
						setLeaderboard("2PlayerMatch", "WEEKLY", mResults);
				}
			}

		});

		mButtonAllTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mChoiceSec != 2){
					mChoiceSec = 2;
					mButtonWeekly.setTextSize(15.0f);
					mButtonAllTime.setTextSize(25.0f);
					mButtonPerfectGame.setTextSize(15.0f);
					if(mChoice == 1)
						setLeaderboard("BasicKnowlage", "ALLTIME", mResults);
					else if(mChoice == 2)
						setLeaderboard("Current", "ALLTIME", mResults);
					else
						setLeaderboard("2PlayerMatch", "ALLTIME", mResults);		
				}
			}

		});

		mButtonPerfectGame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mChoiceSec != 3){
					mChoiceSec = 3;
					mButtonWeekly.setTextSize(15.0f);
					mButtonAllTime.setTextSize(15.0f);
					mButtonPerfectGame.setTextSize(25.0f);
					if(mChoice == 1)
						setLeaderboard("BasicKnowlage", "PERFECTGAMES", mResults);
					else if(mChoice == 2)
						setLeaderboard("Current", "PERFECTGAMES", mResults);
					else
						setLeaderboard("2PlayerMatch", "PERFECTGAMES", mResults);
				}
			}
		});

		// The fade-ins are built back to front so each can be passed the view and animation that
		// come after it, in the order header, tabs, single leaderboard, upper list. Only the
		// header animation is started here, 100 ms after creation.
		if (mPrefsManager.isAnimationEnable()) {
			mFadeInLeaderboardUp = mAnimationHelper.initFadeInAnimation(
					mLinearLayoutLeaderboardUpList, null, null);
			mFadeInLeaderboardSingle = mAnimationHelper.initFadeInAnimation(mLinearLayoutLeaderboardSingle, mLinearLayoutLeaderboardUpList, mFadeInLeaderboardUp);
			mFadeInTabs = mAnimationHelper.initFadeInAnimation(
					mLinearLayoutTabs, mLinearLayoutLeaderboardSingle, mFadeInLeaderboardSingle);
			mFadeInHeader = mAnimationHelper.initFadeInAnimation(
					mFrameLayoutHeader, mLinearLayoutTabs, mFadeInTabs);

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mFrameLayoutHeader.startAnimation(mFadeInHeader);
				}
			}, 100);
		} else {
			// Without animations the four sections are made visible at once.
			mFrameLayoutHeader.setVisibility(View.VISIBLE);
			mLinearLayoutTabs.setVisibility(View.VISIBLE);
			mLinearLayoutLeaderboardSingle.setVisibility(View.VISIBLE);
			mLinearLayoutLeaderboardUpList.setVisibility(View.VISIBLE);
		}

		// Reads the cache when Global holds no response yet or the launching intent carries
		// LEADERBOARDS_UPDATE. An IOException only prints its trace and leaves mResults as it was.
		// If both the cache and Global are empty, setLeaderboard fails inside its own try and logs
		// the error. The selection is then reset to BasicKnowlage / ALLTIME, the cached data is
		// drawn, and a fresh fetch is sent.
		if(Global.getInstance().getGetLeaderboardsResponse() == null || getIntent().hasExtra("LEADERBOARDS_UPDATE")){
			LogUtils.d("SERIAL", "true");
			try {
				byte[] bytes = readFile(mPrefsManager.getLeaderboardsFile());
				mResults = Utils.deserializeObject(bytes);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mChoice = 1;
			mLinearLayoutSoccerKnowlage.setBackgroundResource(R.drawable.button_triple_left_1);
			mLinearLayoutCurrent.setBackgroundResource(R.drawable.button_triple_center_0);
			mLinearLayout2PMatch.setBackgroundResource(R.drawable.button_triple_right_0);

			mTextViewSoccerKnowlage.setTextColor(Color.parseColor("#F2BC3A"));
			mTextViewCurrent.setTextColor(Color.parseColor("#FFFFFF"));
			mTextView2PMatch.setTextColor(Color.parseColor("#FFFFFF"));

			mChoiceSec = 2;
			mButtonWeekly.setTextSize(15.0f);
			mButtonAllTime.setTextSize(25.0f);
			mButtonPerfectGame.setTextSize(15.0f);
			setLeaderboard("BasicKnowlage", "ALLTIME", mResults);
			getLeaderboards();
		}else{
			// Global already holds a response and mResults is still null here, so this draws from
			// Global with the default selection.
			setLeaderboard("BasicKnowlage", "ALLTIME", mResults);
		}
	}

	/**
	 * When Const.AATKIT is set, this resumes the ad kit, attaches the banner placement's view to
	 * frameLayoutAATKit, and starts auto-reload for both the banner and fullscreen placements. The
	 * fullscreen placement is shown only when the launching intent has the "AATKIT" extra.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (Const.AATKIT) {
			AATKit.onActivityResume(this);

			int placementId = ((SoccerQuizApplication) getApplication()).getBannerPlacementId();
			Utils.addPlacementView((FrameLayout)findViewById(R.id.frameLayoutAATKit), placementId);
			AATKit.startPlacementAutoReload(placementId);

			int fullscreenPlacementId = ((SoccerQuizApplication) getApplication()).getFullscreenPlacementId();
			AATKit.startPlacementAutoReload(fullscreenPlacementId);
			if (getIntent().hasExtra("AATKIT")) {
				AATKit.showPlacement(fullscreenPlacementId);
			}
		}
	}

	/**
	 * Undoes onResume in reverse: it stops both auto-reloads and removes the banner view before
	 * pausing the kit, and calls super last.
	 */
	@Override
	protected void onPause() {
		if (Const.AATKIT) {
			int placementId = ((SoccerQuizApplication) getApplication()).getBannerPlacementId();
			AATKit.stopPlacementAutoReload(placementId);
			Utils.removePlacementView(placementId);
			int fullscreenPlacementId = ((SoccerQuizApplication) getApplication()).getFullscreenPlacementId();
			AATKit.stopPlacementAutoReload(fullscreenPlacementId);
			AATKit.onActivityPause(this);
		}
		super.onPause();
	}

	/**
	 * Picks the data source (the given list, or Global's results when the list is null) and scans
	 * every result set once. Sets named board + filtr + "RANK" go to the upper single-user list,
	 * and sets named board + filtr + "TOP" go to the lower nested list. For example, "Current" and
	 * "WEEKLY" match "CurrentWEEKLYRANK" and "CurrentWEEKLYTOP". If two sets share a name, their
	 * rows are appended together. Any exception, including a missing source, is logged and leaves
	 * both lists as they were.
	 */
	public void setLeaderboard(String board, String filtr, ArrayList<GetLeaderboardsResponse.Result> results) {
		try{
			ArrayList<GetLeaderboardsResponse.Result> mResult = null;
			if(results == null) {
				mResult = Global
						.getInstance().getGetLeaderboardsResponse()
						.getResults();
			}else {
				mResult =  results;
			}
			List<LeaderboardListItem> leaderboardListItemsUp = new ArrayList<LeaderboardListItem>();
			List<LeaderboardListItem> leaderboardListItemsDown = new ArrayList<LeaderboardListItem>();
			
			LogUtils.d("RESULT", "" + mResult.size());
	
			for (GetLeaderboardsResponse.Result r : mResult) {
				if (r.getName().equals(board + filtr + "RANK")) {
					for (GetLeaderboardsResponse.Query q : r.getQuery()) {
						leaderboardListItemsUp.add(new LeaderboardListItem(q
								.getRank(), q.getUser(), q.getScore(), q
								.getTimestamp()));
					}
				}
				if (r.getName().equals(board + filtr + "TOP")) {
					for (GetLeaderboardsResponse.Query q : r.getQuery()) {
						leaderboardListItemsDown.add(new LeaderboardListItem(q
								.getRank(), q.getUser(), q.getScore(), q
								.getTimestamp()));
					}
				}
			}
	
			// With no RANK rows the single-user section is hidden and its old adapter is left in
			// place. The lower list always gets a fresh adapter, even an empty one.
			if(leaderboardListItemsUp.size() == 0 || leaderboardListItemsUp == null){
				mLinearLayoutLeaderboardSingleList.setVisibility(View.GONE);
			}else{
				mLinearLayoutLeaderboardSingleList.setVisibility(View.VISIBLE);
				mListViewLeaderboardUp.setAdapter(new LeadegboardListAdapter(
						this, leaderboardListItemsUp));
			}
			mListViewLeaderboardDown.setAdapter(new LeadegboardListAdapter(
					this, leaderboardListItemsDown));
		
		}catch(Exception e){
			LogUtils.e("NetworError",e.toString());
		}

	}

	/**
	 * Sends one request for every board and filter combination, tagged with the stored user ID.
	 * The API call and its result callback are handled through NetworkHelper and the anonymous
	 * interface below.
	 */
	public void getLeaderboards(){
		NetworkHelper networkHelper = new NetworkHelper();
		final JSONBuilder jsonBuilder = new JSONBuilder();
		jsonBuilder.setUserID(mPrefsManager.getUserID());
		networkHelper.sendApiRequest(this, new NetworkHelperInterface() {
			
			@Override
			public String[] getApiInputParams() {
				// Eighteen queries, a RANK and a TOP for each of three boards times three filters,
				// all for the stored username. RANK queries pass a count of 0 and TOP queries pass
				// Const.LEADERBOARD_COUNT. Each query's first argument must equal board + filter +
				// type, because setLeaderboard finds the returned sets by exactly that name.
				ArrayList<LeaderboardQuery> queryList = new ArrayList<LeaderboardQuery>();

				queryList.add(new LeaderboardQuery("BasicKnowlageWEEKLYRANK", "BasicKnowlage", "RANK", 0, mPrefsManager.getUsername(), "WEEKLY"));
				queryList.add(new LeaderboardQuery("BasicKnowlageWEEKLYTOP", "BasicKnowlage", "TOP", Const.LEADERBOARD_COUNT, mPrefsManager.getUsername(), "WEEKLY"));
				queryList.add(new LeaderboardQuery("BasicKnowlageALLTIMERANK", "BasicKnowlage", "RANK", 0, mPrefsManager.getUsername(), "ALLTIME"));
				queryList.add(new LeaderboardQuery("BasicKnowlageALLTIMETOP", "BasicKnowlage", "TOP", Const.LEADERBOARD_COUNT, mPrefsManager.getUsername(), "ALLTIME"));
				queryList.add(new LeaderboardQuery("BasicKnowlagePERFECTGAMESRANK", "BasicKnowlage", "RANK", 0, mPrefsManager.getUsername(), "PERFECTGAMES"));
				queryList.add(new LeaderboardQuery("BasicKnowlagePERFECTGAMESTOP", "BasicKnowlage", "TOP", Const.LEADERBOARD_COUNT, mPrefsManager.getUsername(), "PERFECTGAMES"));
				queryList.add(new LeaderboardQuery("CurrentWEEKLYRANK", "Current", "RANK", 0, mPrefsManager.getUsername(), "WEEKLY"));
				queryList.add(new LeaderboardQuery("CurrentWEEKLYTOP", "Current", "TOP", Const.LEADERBOARD_COUNT, mPrefsManager.getUsername(), "WEEKLY"));
				queryList.add(new LeaderboardQuery("CurrentALLTIMERANK", "Current", "RANK", 0, mPrefsManager.getUsername(), "ALLTIME"));
				queryList.add(new LeaderboardQuery("CurrentALLTIMETOP", "Current", "TOP", Const.LEADERBOARD_COUNT, mPrefsManager.getUsername(), "ALLTIME"));
				queryList.add(new LeaderboardQuery("CurrentPERFECTGAMESRANK", "Current", "RANK", 0, mPrefsManager.getUsername(), "PERFECTGAMES"));
				queryList.add(new LeaderboardQuery("CurrentPERFECTGAMESTOP", "Current", "TOP", Const.LEADERBOARD_COUNT, mPrefsManager.getUsername(), "PERFECTGAMES"));
				queryList.add(new LeaderboardQuery("2PlayerMatchWEEKLYRANK", "2PlayerMatch", "RANK", 0, mPrefsManager.getUsername(), "WEEKLY"));
				queryList.add(new LeaderboardQuery("2PlayerMatchWEEKLYTOP", "2PlayerMatch", "TOP", Const.LEADERBOARD_COUNT, mPrefsManager.getUsername(), "WEEKLY"));
				queryList.add(new LeaderboardQuery("2PlayerMatchALLTIMERANK", "2PlayerMatch", "RANK", 0, mPrefsManager.getUsername(), "ALLTIME"));
				queryList.add(new LeaderboardQuery("2PlayerMatchALLTIMETOP", "2PlayerMatch", "TOP", Const.LEADERBOARD_COUNT, mPrefsManager.getUsername(), "ALLTIME"));
				queryList.add(new LeaderboardQuery("2PlayerMatchPERFECTGAMESRANK", "2PlayerMatch", "RANK", 0, mPrefsManager.getUsername(), "PERFECTGAMES"));
				queryList.add(new LeaderboardQuery("2PlayerMatchPERFECTGAMESTOP", "2PlayerMatch", "TOP", Const.LEADERBOARD_COUNT, mPrefsManager.getUsername(), "PERFECTGAMES"));

				return jsonBuilder.buildGetLeaderboardsJSON(queryList);
			}
			
			@Override
			public void apiResultAction(JSONObject result) {
				// A JSONException while parsing leaves the response null, which leads to the
				// no-reply dialog below, the same as an empty answer.
				Response response = new Response("getLeaderboards", result);
				GetLeaderboardsResponse getLeaderboardsResponse = null;
				try {
					getLeaderboardsResponse = (GetLeaderboardsResponse) response.getResponse();
				} catch (JSONException e) {
					e.printStackTrace();
				}
	
				if (getLeaderboardsResponse != null) {
					// A server-side error shows its code and message in a dialog. The stored data
					// and the current selection are left unchanged.
					if (getLeaderboardsResponse.isError()) {
						DialogHelper dh = new DialogHelper(LeaderboardsActivity.this);
						dh.setTitle(getLeaderboardsResponse.getCode());
						dh.setContent(getLeaderboardsResponse.getMessage());
						dh.setButtonTitle(getResources().getString(R.string.dialog_ok));
						dh.showDialog(new DialogHelperInterface() {

							@Override
							public void onClick() {
							}
						});
					} else {
						// On success the response replaces Global's copy and mResults is cleared
						// so the redraw reads it. The selection is reset to BasicKnowlage /
						// ALLTIME, which matches the tab colours and text sizes set below.
						Global.getInstance().setGetLeaderboardsResponse(getLeaderboardsResponse,mPrefsManager);
						mResults = null;
						mChoice = 1;
						mLinearLayoutSoccerKnowlage.setBackgroundResource(R.drawable.button_triple_left_1);
						mLinearLayoutCurrent.setBackgroundResource(R.drawable.button_triple_center_0);
						mLinearLayout2PMatch.setBackgroundResource(R.drawable.button_triple_right_0);
	
						mTextViewSoccerKnowlage.setTextColor(Color.parseColor("#F2BC3A"));
						mTextViewCurrent.setTextColor(Color.parseColor("#FFFFFF"));
						mTextView2PMatch.setTextColor(Color.parseColor("#FFFFFF"));
	
						mChoiceSec = 2;
						mButtonWeekly.setTextSize(15.0f);
						mButtonAllTime.setTextSize(25.0f);
						mButtonPerfectGame.setTextSize(15.0f);	
						setLeaderboard("BasicKnowlage", "ALLTIME", mResults);
					}
				} else {
					DialogHelper.showNoReplyDialog(LeaderboardsActivity.this, new DialogHelperInterface() {

						@Override
						public void onClick() {
						}
					});
				}
			}
		});
	}

	/**
	 * Reads a whole file into one array. RandomAccessFile.readFully throws EOFException if the
	 * file holds fewer bytes than the length read first. The finally block closes the file on both
	 * the success and exception paths.
	 */
	public static byte[] readFile(File file) throws IOException {
		// Open file
		RandomAccessFile f = new RandomAccessFile(file, "r");
		try {
			// Get and check length
			long longlength = f.length();
			// A length that does not fit in an int changes when cast, which is how the size check
			// works. For example, 3,000,000,000 bytes becomes a negative int, differs from the
			// long, and throws before any allocation.
			int length = (int) longlength;
			if (length != longlength)
				throw new IOException("File size >= 2 GB");
			// Read file and return data
			byte[] data = new byte[length];
			f.readFully(data);
			return data;
		} finally {
			f.close();
		}
	}

	/**
	 * Back does not call super. Instead it starts MainActivity with the right-slide animation on
	 * the content layout, and overridePendingTransition(0, 0) keeps the default transition from
	 * playing over it.
	 */
	@Override
	public void onBackPressed() {
		overridePendingTransition(0, 0);
		Utils.startActivityWithAnimationRight(this,(LinearLayout) findViewById(R.id.linearLayoutContent), new Intent(this, MainActivity.class));
	}

	/**
	 * Only the menu button registers this listener (sync has its own), so the id check matches it
	 * and opens MainActivity the same way Back does.
	 */
	@Override
	public void onClick(View v) {
		Intent i = null;
		if (v.getId() == R.id.imageButtonMenu) {
			i = new Intent(this, MainActivity.class);
		}
		Utils.startActivityWithAnimationRight(this,(LinearLayout) findViewById(R.id.linearLayoutContent), i);
	}
}
