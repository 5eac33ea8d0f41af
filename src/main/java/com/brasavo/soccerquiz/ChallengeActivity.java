/*
 * Shows the challenge menu: it reveals the option rows, either through a chain of animations or
 * all at once, and fills a list with pending and completed challenges. That list comes from the
 * list-challenges response cached in the Global singleton, or from the server when nothing is
 * cached or the launching intent carries the CHALLENGE_UPDATE extra. Random and Facebook-friend
 * challenges reset the QuizMasterEngine singleton, load a question set from the local database and
 * open QuestionActivity. The find-player dialog and swipe-to-refresh reload the list through
 * getChallenges. Facebook session changes reach onSessionStateChanged, and ad placements are
 * started in onResume and stopped in onPause when Const.AATKIT is set.
 */
package com.brasavo.soccerquiz;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.AppEventsLogger;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.intentsoftware.addapptr.AATKit;
import com.brasavo.soccerquiz.adapter.PastMatchesListAdapter;
import com.brasavo.soccerquiz.application.SoccerQuizApplication;
import com.brasavo.soccerquiz.db.DBAdapter;
import com.brasavo.soccerquiz.dialog.DialogHelper;
import com.brasavo.soccerquiz.dialog.DialogHelperInterface;
import com.brasavo.soccerquiz.dialog.FBFriendsDialog;
import com.brasavo.soccerquiz.dialog.SendChallengeDialog;
import com.brasavo.soccerquiz.facebook.PickFriendsActivity;
import com.brasavo.soccerquiz.model.PastMatchesListItem;
import com.brasavo.soccerquiz.model.Question;
import com.brasavo.soccerquiz.network.NetworkHelper;
import com.brasavo.soccerquiz.network.NetworkHelperInterface;
import com.brasavo.soccerquiz.network.json.JSONBuilder;
import com.brasavo.soccerquiz.network.response.Challenge;
import com.brasavo.soccerquiz.network.response.ListChallengesResponse;
import com.brasavo.soccerquiz.network.response.Response;
import com.brasavo.soccerquiz.singleton.Global;
import com.brasavo.soccerquiz.singleton.QuizMasterEngine;
import com.brasavo.soccerquiz.utils.AnimationHelper;
import com.brasavo.soccerquiz.utils.AppBaseActivity;
import com.brasavo.soccerquiz.utils.Const;
import com.brasavo.soccerquiz.utils.LogUtils;
import com.brasavo.soccerquiz.utils.PrefsManager;
import com.brasavo.soccerquiz.utils.Utils;
import com.brasavo.soccerquiz.view.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Challenge menu: random, find player, Facebook friends, invitations and the list of past matches.
 */
public class ChallengeActivity extends AppBaseActivity implements OnClickListener {

	/**
	 * Rows passed to the fade-in cycle animation, or made visible directly when animations are
	 * disabled; filled once in onCreate.
	 */
	private List<View> mLinearLayoutList = new ArrayList<View>();

	private LinearLayout mLinearLayoutFacebookFriends;
	private LinearLayout mLinearLayoutFindPlayer;
	private LinearLayout mLinearLayoutInviteFriends;
	private LinearLayout mLinearLayoutRandom;
	private LinearLayout mLinearLayoutPastMatchesList;
	private FrameLayout mFrameLayoutHeader;

	private ImageButton mImageButtonFacebookFriends;
	private ImageButton mImageButtonFindPlayer;
	private ImageButton mImageButtonInviteFriends;
	private ImageButton mImageButtonRandom;
	private ImageButton mImageButtonMenu;
	private ImageView mMenuBackgroundFirst;

	private AnimationHelper mAnimationHelper;
	private Animation mFadeIn;
	private Animation mFadeInHeader;
	private Animation mFadeInPastMatchesList;

	private TranslateAnimation mSlideFromLeft;

	private ListView mListViewPastMatches;
	/**
	 * Rows for the past-matches list: all pending challenges first, then all completed ones; each
	 * successful fetch replaces it with a new list.
	 */
	private List<PastMatchesListItem> mPastMatchesListItems = new ArrayList<PastMatchesListItem>();

	private UiLifecycleHelper mLifecycleHelper;
	/**
	 * Request code that sends the friend picker's result in onActivityResult to
	 * displaySelectedFriends instead of to the Facebook session.
	 */
	private static final int PICK_FRIENDS_ACTIVITY = 1;

	private Global mGlobal;
	private PrefsManager mPrefsManager;
	private MySwipeRefreshLayout swipeLayout;

	/**
	 * Set when the picker is requested while no session is open, so that onSessionStateChanged can
	 * start the picker once the session opens.
	 */
	boolean mPickFriendsWhenSessionOpened;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_challenge);

		mListViewPastMatches = (ListView) findViewById(R.id.listViewPastMatches);

		swipeLayout = (MySwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setListView(mListViewPastMatches);
		// Each pull starts a fetch and schedules the spinner to stop after 10000 ms, whether or
		// not the fetch has returned; the adapter is replaced separately when the response
		// arrives.
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipeLayout.setOnRefreshListener(this);
				swipeLayout.setColorScheme(android.R.color.white, android.R.color.holo_green_light, android.R.color.white, android.R.color.holo_green_light);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeLayout.setRefreshing(false);
					}
				}, 10000);
				getChallenges();
			}
		});
		mAnimationHelper = new AnimationHelper(this);
		mGlobal = Global.getInstance();

		mPrefsManager = new PrefsManager(this);
		Utils.loadBackground(mPrefsManager, this, (RelativeLayout) findViewById(R.id.linearLayoutBackground));

		mFrameLayoutHeader = (FrameLayout) findViewById(R.id.frameLayoutHeader);

		mLinearLayoutRandom = (LinearLayout) findViewById(R.id.linearLayoutRandom);
		mLinearLayoutFindPlayer = (LinearLayout) findViewById(R.id.linearLayoutFindPlayer);
		mLinearLayoutFacebookFriends = (LinearLayout) findViewById(R.id.linearLayoutFacebookFriends);
		mLinearLayoutInviteFriends = (LinearLayout) findViewById(R.id.linearLayoutInviteFriends);
		mLinearLayoutPastMatchesList = (LinearLayout) findViewById(R.id.linearLayoutPastMatchesList);

		mImageButtonMenu = (ImageButton) findViewById(R.id.imageButtonMenu);
		mImageButtonRandom = (ImageButton) findViewById(R.id.imageButtonRandom);
		mImageButtonFindPlayer = (ImageButton) findViewById(R.id.imageButtonFindPlayer);
		mImageButtonFacebookFriends = (ImageButton) findViewById(R.id.imageButtonFacebookFriends);
		mImageButtonInviteFriends = (ImageButton) findViewById(R.id.imageButtonInviteFriends);

		/**
		 * Listener for menu buttons
		 */
		mImageButtonMenu.setOnClickListener(this);

		mImageButtonRandom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendRandomChallenge();
			}
		});

		mImageButtonFindPlayer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog's callback reloads the challenge list, so a challenge sent from it
				// appears among the pending rows.
				SendChallengeDialog sendChallengeDialog = new SendChallengeDialog(ChallengeActivity.this, mPrefsManager, new DialogHelperInterface() {
					@Override
					public void onClick() {
						getChallenges();
					}
				});
				sendChallengeDialog.showDialog();
				// Forces the soft keyboard to show right after the dialog opens.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		});

		mImageButtonFacebookFriends.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty stored Facebook ID means no account is linked, so the user is offered
				// the profile settings instead of the friends dialog; ensureOpenSession stores the
				// ID once a session opens.
				if (mPrefsManager.getFacebookID().equals("")) {
					openAskDialog();
				} else {
					FBFriendsDialog fbFriendsDialog = new FBFriendsDialog(ChallengeActivity.this, mPrefsManager);
					fbFriendsDialog.showDialog();
				}
			}
		});

		mImageButtonInviteFriends.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_SENDTO with a bare "mailto:" URI limits the chooser to apps that handle
				// email; the message body is a format string that receives the user's username.
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getText(R.string.email_topic));
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, String.format(getText(R.string.email_message).toString(), mPrefsManager.getUsername()));
				startActivity(Intent.createChooser(emailIntent, getText(R.string.email_dialog)));
			}
		});

		// Routes every Facebook session state change to onSessionStateChanged, which acts only
		// while a friend-picker request is pending.
		mLifecycleHelper = new UiLifecycleHelper(this, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				onSessionStateChanged(session, state, exception);
			}
		});
		mLifecycleHelper.onCreate(savedInstanceState);

		/**
		 * Initialize animations and add them in queue
		 */
		mMenuBackgroundFirst = (ImageView) findViewById(R.id.menuBackgroundFirst);

		mLinearLayoutList.add(mLinearLayoutFindPlayer);
		mLinearLayoutList.add(mLinearLayoutFacebookFriends);
		mLinearLayoutList.add(mLinearLayoutInviteFriends);

		// Animations are created last to first because each init call takes the following
		// animation as an argument. Only the header fade-in is started directly, 100 ms after
		// onCreate.
		if (mPrefsManager.isAnimationEnable()) {
			mFadeInPastMatchesList = mAnimationHelper.initFadeInAnimation(mLinearLayoutPastMatchesList, null, null);
			mFadeIn = mAnimationHelper.initFadeInCycleAnimation(mLinearLayoutList, mLinearLayoutPastMatchesList, mFadeInPastMatchesList);
			mSlideFromLeft = (TranslateAnimation) mAnimationHelper.initSlideFromLeftAnimation(mMenuBackgroundFirst, mLinearLayoutRandom, mFadeIn);
			mFadeInHeader = mAnimationHelper.initFadeInAnimation(mFrameLayoutHeader, mMenuBackgroundFirst, mSlideFromLeft);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mFrameLayoutHeader.startAnimation(mFadeInHeader);
				}
			}, 100);
		} else {
			// Without animations, the header, the list, the first menu background and the option
			// rows are shown at once.
			mFrameLayoutHeader.setVisibility(View.VISIBLE);
			mLinearLayoutPastMatchesList.setVisibility(View.VISIBLE);
			mMenuBackgroundFirst.setVisibility(View.VISIBLE);

			for (View v : mLinearLayoutList) {
				v.setVisibility(View.VISIBLE);
			}
		}
		// Reuses the cached response unless none exists or the intent asks for fresh data; in that
		// case the list stays empty until getChallenges returns.
		if (mGlobal.getListChallengesResponse() == null || getIntent().hasExtra("CHALLENGE_UPDATE")) {
			getChallenges();
		} else {
			// Number of pending rows, passed to the adapter; those rows occupy the first count
			// positions of the list.
			int count = 0;
			for (Challenge c : mGlobal.getListChallengesResponse().getPendingChallenges()) {
				// An empty user field gives an "author vs ???" row with id 0. A challenge authored
				// by someone else shows the author with the fifth flag true. A challenge the
				// current user sent shows the opponent with the last flag true.
				if (c.getUser().equals("")) {
					mPastMatchesListItems.add(new PastMatchesListItem(0, c.getAuthor() + " vs ???", 0, "#fff2bc3a", false, 0, "", true, false));
				} else if (!c.getAuthor().equals(mPrefsManager.getUsername())) {
					mPastMatchesListItems.add(new PastMatchesListItem(c.getId(), c.getAuthor(), 0, "#fff2bc3a", true, 0, "", true, false));
				} else {
					mPastMatchesListItems.add(new PastMatchesListItem(c.getId(), c.getUser(), 0, "#fff2bc3a", false, 0, "", true, true));
				}
				count++;
			}
			LogUtils.d("COUNT", count + "");
			// Completed rows are numbered from 1 in response order rather than by challenge id.
			int index = 1;
			for (Challenge c : mGlobal.getListChallengesResponse().getCompletedChallenges()) {
				int player1 = 0;
				int player2 = 0;
				// Each side's score is its number of true answers, e.g. from [true,false,true] and
				// to [true,true,true] give player1 = 2 and player2 = 3.
				for (int i = 0; i < c.getAnswersFrom().size(); i++) {
					if (c.getAnswersFrom().get(i)) {
						player1++;
					}
				}

				for (int i = 0; i < c.getAnswersTo().size(); i++) {
					if (c.getAnswersTo().get(i)) {
						player2++;
					}
				}
				int win;
				// The outcome is judged from the current user's side. As author, a higher player1
				// wins; otherwise the comparison is inverted. The 2:3 example is LOSE for the
				// author and WIN for the opponent, and equal counts are DRAW.
				if (c.getAuthor().equals(mPrefsManager.getUsername())) {
					if (player1 > player2) {
						win = Const.WIN;
					} else if (player1 < player2) {
						win = Const.LOSE;
					} else {
						win = Const.DRAW;
					}
				} else {
					if (player1 > player2) {
						win = Const.LOSE;
					} else if (player1 < player2) {
						win = Const.WIN;
					} else {
						win = Const.DRAW;
					}
				}
				// The title is "author vs user" and the score reads "(player1:player2)", e.g.
				// "(2:3)", with the author's count first whichever side the current user is on.
				mPastMatchesListItems.add(new PastMatchesListItem(index, c.getAuthor() + " vs " + c.getUser(), c.getTimestamp(), "#ffffff", false, win, "(" + player1 + ":" + player2 + ")", false, false));
				index++;
			}
			mListViewPastMatches.setAdapter(new PastMatchesListAdapter(ChallengeActivity.this, mPastMatchesListItems, mPrefsManager, count));
		}
	}

	/**
	 * Asks the user to connect Facebook in the profile settings
	 */
	public void openAskDialog() {
		// The first button opens SettingsActivity with EDIT_PROFILE set; the second button's
		// callback does nothing further.
		DialogHelper dh = new DialogHelper(this);
		dh.setTitle(getResources().getString(R.string.dialog_FacebookTitle));
		dh.setContent(getResources().getString(R.string.dialog_FacebookContent));
		dh.setButtonTitle(getResources().getString(R.string.dialog_ExitQuizButton), getResources().getString(R.string.dialog_cancel));

		dh.showDialog(new DialogHelperInterface() { // Yes
					@Override
					public void onClick() {
						Intent i = new Intent(ChallengeActivity.this, SettingsActivity.class);
						i.putExtra("EDIT_PROFILE", true);
						Utils.startActivityWithAnimationLeft(ChallengeActivity.this, (LinearLayout) findViewById(R.id.linearLayoutContent), i);
					}
				}, new DialogHelperInterface() { // No
					@Override
					public void onClick() {

					}
				});
	}

	/**
	 * Stop ads placements
	 */
	@Override
	protected void onPause() {
		// Undoes onResume: stops auto-reload for both placements, removes the banner view and
		// reports the pause, all before super.onPause.
		if (Const.AATKIT) {
			// Stop the banner placement.
			int bannerPlacementId = ((SoccerQuizApplication) getApplication()).getBannerPlacementId();
			AATKit.stopPlacementAutoReload(bannerPlacementId);
			Utils.removePlacementView(bannerPlacementId);

			// Stop the interstitial placement.
			int fullscreenPlacementId = ((SoccerQuizApplication) getApplication()).getFullscreenPlacementId();
			AATKit.stopPlacementAutoReload(fullscreenPlacementId);

			AATKit.onActivityPause(this);
		}
		super.onPause();
	}

	private void sendRandomChallenge() {
		// The engine is reset first so no questions, opponent or flags from an earlier match carry
		// over into this one.
		QuizMasterEngine.getInstance().resetQuizMasterEngine();
		final DBAdapter dbAdapter = new DBAdapter(ChallengeActivity.this);
		dbAdapter.open();
		// Loads as many questions as the user's match-count preference from the basic catalog. The
		// database is open only for this read and is closed before the question screen starts.
		final List<Question> questionSet = dbAdapter.getQuestionSet(mPrefsManager.getMatchCount(), Const.CATALOG_BASIC_NUMBER, true);
		dbAdapter.close();
		QuizMasterEngine.getInstance().setCurrentQuestionSet(questionSet);
		QuizMasterEngine.getInstance().setCatalog(Const.CATALOG_CURRENT_NUMBER);
		QuizMasterEngine.getInstance().setMatchType(Const.CHALLENGE_FOR_SEND);
		// No opponent is named here; inviteFacebookFriend stores the friend's Facebook ID in this
		// field instead.
		QuizMasterEngine.getInstance().setChallengerUsername("");
		Utils.startActivityWithAnimationLeft(ChallengeActivity.this, (LinearLayout) findViewById(R.id.linearLayoutContent), new Intent(ChallengeActivity.this, QuestionActivity.class));
	}

	/**
	 * Requests the user's challenge list, and the result comes back in apiResultAction. On success
	 * the response is cached in Global, the rows are rebuilt by the same rules as onCreate and the
	 * adapter is replaced. An error response shows its code and message in a dialog.
	 */
	private void getChallenges() {
		NetworkHelper networkHelper = new NetworkHelper();
		final JSONBuilder jsonBuilder = new JSONBuilder();
		jsonBuilder.setUserID(mPrefsManager.getUserID());
		networkHelper.sendApiRequest(this, new NetworkHelperInterface() {
			@Override
			public String[] getApiInputParams() {
				return jsonBuilder.buildListChallengesJSON(true, true, true, 10);
			}

			@Override
			public void apiResultAction(JSONObject result) {
				// "listChallenges" selects how Response parses the JSON; a JSONException leaves
				// listChallengesResponse null, so nothing on screen changes.
				Response response = new Response("listChallenges", result);
				ListChallengesResponse listChallengesResponse = null;
				try {
					listChallengesResponse = (ListChallengesResponse) response.getResponse();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (listChallengesResponse != null) {
					if (!listChallengesResponse.isError()) {
						// A new list instead of clearing the old one, so the adapter still on
						// screen keeps its own list until the new adapter is set.
						mPastMatchesListItems = new ArrayList<PastMatchesListItem>();
						mGlobal.setListChallengesResponse(listChallengesResponse);
						int count = 0;
						// Same pending and completed row rules as in onCreate; a change to one
						// copy needs the same change in the other so the cached and fetched lists
						// look alike.
						for (Challenge c : mGlobal.getListChallengesResponse().getPendingChallenges()) {
							if (c.getUser().equals("")) {
								mPastMatchesListItems.add(new PastMatchesListItem(0, c.getAuthor() + " vs ???", 0, "#fff2bc3a", false, 0, "", true, false));
							} else if (!c.getAuthor().equals(mPrefsManager.getUsername())) {
								mPastMatchesListItems.add(new PastMatchesListItem(c.getId(), c.getAuthor(), 0, "#fff2bc3a", true, 0, "", true, false));
							} else {
								mPastMatchesListItems.add(new PastMatchesListItem(c.getId(), c.getUser(), 0, "#fff2bc3a", false, 0, "", true, true));
							}
							count++;
						}
						LogUtils.d("COUNT", count + "");

						int index = 1;
						for (Challenge c : mGlobal.getListChallengesResponse().getCompletedChallenges()) {
							int player1 = 0;
							int player2 = 0;
							for (int i = 0; i < c.getAnswersFrom().size(); i++) {
								if (c.getAnswersFrom().get(i)) {
									player1++;
								}
							}

							for (int i = 0; i < c.getAnswersTo().size(); i++) {
								if (c.getAnswersTo().get(i)) {
									player2++;
								}
							}
							int win;
							if (c.getAuthor().equals(mPrefsManager.getUsername())) {
								if (player1 > player2) {
									win = Const.WIN;
								} else if (player1 < player2) {
									win = Const.LOSE;
								} else {
									win = Const.DRAW;
								}
							} else {
								if (player1 > player2) {
									win = Const.LOSE;
								} else if (player1 < player2) {
									win = Const.WIN;
								} else {
									win = Const.DRAW;
								}
							}
							mPastMatchesListItems.add(new PastMatchesListItem(index, c.getAuthor() + " vs " + c.getUser(), c.getTimestamp(), "#ffffff", false, win, "(" + player1 + ":" + player2 + ")", false, false));
							index++;
						}
						mListViewPastMatches.setAdapter(new PastMatchesListAdapter(ChallengeActivity.this, mPastMatchesListItems, mPrefsManager, count));
					} else {
						// The server's error code becomes the dialog title and its message the
						// content; OK only closes the dialog.
						DialogHelper dh = new DialogHelper(ChallengeActivity.this);
						dh.setTitle(listChallengesResponse.getCode());
						dh.setContent(listChallengesResponse.getMessage());
						dh.setButtonTitle(getResources().getString(R.string.dialog_ok));
						dh.showDialog(new DialogHelperInterface() {
							@Override
							public void onClick() {
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Handles Facebook friends selected in the friend picker
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// The resultCode is not read by displaySelectedFriends; the selection stored in the
		// application decides, so a pick made while this activity was stopped is handled when it
		// starts again.
		displaySelectedFriends(RESULT_OK);
	}

	/**
	 * Add ads view on screen using AATKit placements
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The banner view is added to frameLayoutAATKit before its auto-reload starts; the
		// fullscreen placement only reloads here and is shown elsewhere.
		if (Const.AATKIT) {
			// Callback needed for lifecycle reporting.
			AATKit.onActivityResume(this);

			// Add and start the banner placement.
			int bannerPlacementId = ((SoccerQuizApplication) getApplication()).getBannerPlacementId();
			Utils.addPlacementView((FrameLayout) findViewById(R.id.frameLayoutAATKit), bannerPlacementId);
			AATKit.startPlacementAutoReload(bannerPlacementId);

			// Start reloading of interstitial ads. Fullscreen ads will be shown when it is needed
			int fullscreenPlacementId = ((SoccerQuizApplication) getApplication()).getFullscreenPlacementId();
			AATKit.startPlacementAutoReload(fullscreenPlacementId);
		}
		// Reports the app activation to Facebook app events on every resume.
		AppEventsLogger.activateApp(this);
	}

	/**
	 * Handles the friend picker result; other results go to the Facebook session
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PICK_FRIENDS_ACTIVITY:
			displaySelectedFriends(resultCode);
			break;
		default:
			// Any other request code belongs to the Facebook login flow and is handed to the
			// active session.
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
			break;
		}
	}

	private void displaySelectedFriends(int resultCode) {
		SoccerQuizApplication application = (SoccerQuizApplication) getApplication();

		// Only the first selected friend is challenged, even if the picker returned several; the
		// list is then reloaded.
		Collection<GraphUser> selection = application.getSelectedUsers();
		if (selection != null && selection.size() > 0) {
			Iterator<GraphUser> iterator = selection.iterator();
			if (iterator.hasNext()) {
				GraphUser user = iterator.next();
				inviteFacebookFriend(user.getId());
			}
			LogUtils.d("FBFriends", "<Friends selected>");
			getChallenges();
		} else {
			LogUtils.d("FBFriends", "<No friends selected>");
		}
		// Clears the selection in every case, so the call from onStart and the one from
		// onActivityResult cannot both act on the same pick.
		application.setSelectedUsers(null);
	}

	private void inviteFacebookFriend(String friendFacebookID) {
		// Same setup as sendRandomChallenge, except that the friend's Facebook ID is stored as the
		// challenger username and the Facebook flag is set.
		QuizMasterEngine.getInstance().resetQuizMasterEngine();
		final DBAdapter dbAdapter = new DBAdapter(ChallengeActivity.this);
		dbAdapter.open();
		final List<Question> questionSet = dbAdapter.getQuestionSet(mPrefsManager.getMatchCount(), Const.CATALOG_BASIC_NUMBER, true);
		dbAdapter.close();
		QuizMasterEngine.getInstance().setCurrentQuestionSet(questionSet);
		QuizMasterEngine.getInstance().setCatalog(Const.CATALOG_CURRENT_NUMBER);
		QuizMasterEngine.getInstance().setMatchType(Const.CHALLENGE_FOR_SEND);
		QuizMasterEngine.getInstance().setChallengerUsername(friendFacebookID);
		QuizMasterEngine.getInstance().setFacebook(true);
		Utils.startActivityWithAnimationLeft(ChallengeActivity.this, (LinearLayout) findViewById(R.id.linearLayoutContent), new Intent(ChallengeActivity.this, QuestionActivity.class));
	}

	/**
	 * State changed for facebook login
	 */
	private void onSessionStateChanged(Session session, SessionState state, Exception exception) {
		// The flag is cleared before the picker starts, so later state changes of the same session
		// do not open it again.
		if (mPickFriendsWhenSessionOpened && state.isOpened()) {
			mPickFriendsWhenSessionOpened = false;
			startPickFriendsActivity();
		}
	}

	private void startPickFriendsActivity() {
		// With no open session, login is started and the picker is deferred through
		// mPickFriendsWhenSessionOpened.
		if (ensureOpenSession()) {
			Intent intent = new Intent(this, PickFriendsActivity.class);
			PickFriendsActivity.populateParameters(intent, null, true, true);
			startActivityForResult(intent, PICK_FRIENDS_ACTIVITY);
		} else {
			mPickFriendsWhenSessionOpened = true;
		}
	}

	/**
	 * Open facebook session if not opened
	 * Get user detail(Facebook ID)
	 */
	private boolean ensureOpenSession() {
		// Returns true only when an active session is already open. Otherwise it starts opening
		// one with the login UI allowed and returns false, and the callback takes over. Once the
		// session opens, the callback also fetches the user's own profile and stores the Facebook
		// ID that the Facebook friends button checks.
		if (Session.getActiveSession() == null || !Session.getActiveSession().isOpened()) {
			Session.openActiveSession(this, true, new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					onSessionStateChanged(session, state, exception);
					LogUtils.d("TAG", "SessionStatusCallback");
					if (session.isOpened()) {
						Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
							@Override
							public void onCompleted(GraphUser user, com.facebook.Response response) {
								if (user != null) {
									LogUtils.d("FB_ID", user.getId());
									mPrefsManager.setFacebookID(user.getId());
								}
							}
						});
						request.executeAsync();
					}
				}
			});
			return false;
		}
		return true;
	}

	@SuppressWarnings("unused")
	private void onClickPickFriends() {
		startPickFriendsActivity();
	}

	/**
	 * Back button returns to the main menu
	 */
	@Override
	public void onBackPressed() {
		// Instead of finishing, starts MainActivity with the right-slide transition;
		// overridePendingTransition(0, 0) turns off the default transition.
		overridePendingTransition(0, 0);
		Utils.startActivityWithAnimationRight(this, (LinearLayout) findViewById(R.id.linearLayoutContent), new Intent(this, MainActivity.class));
	}

	@Override
	public void onClick(View v) {
		// This listener is registered in onCreate only on the menu button, so the intent is set
		// for that button.
		Intent i = null;

		// Back to "Main Menu"
		if (v.getId() == R.id.imageButtonMenu)
			i = new Intent(this, MainActivity.class);

		Utils.startActivityWithAnimationRight(this, (LinearLayout) findViewById(R.id.linearLayoutContent), i);
	}

}
