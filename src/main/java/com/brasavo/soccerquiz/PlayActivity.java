/*
 * Shows the play screen, where a quiz round starts from one of two local question catalogs or from
 * an online challenge, above a list of pending challenges fetched from the server. A local round
 * loads a question set through DBAdapter into the QuizMasterEngine singleton, checks canPlay and
 * then opens QuestionActivity. An online round asks the server for a random challenge to answer.
 * On an error or unreadable reply it builds a new challenge to send from local questions instead.
 * The challenge list reply is cached in the Global singleton and reused on later visits. Resume
 * and pause start and stop the AATKit ad placements, and a counter in PrefsManager decides when a
 * fullscreen ad is shown.
 */
package com.brasavo.soccerquiz;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.intentsoftware.addapptr.AATKit;
import com.brasavo.soccerquiz.adapter.ChallengesListAdapter;
import com.brasavo.soccerquiz.application.SoccerQuizApplication;
import com.brasavo.soccerquiz.db.DBAdapter;
import com.brasavo.soccerquiz.dialog.DialogHelper;
import com.brasavo.soccerquiz.dialog.DialogHelperInterface;
import com.brasavo.soccerquiz.model.ChallengesListItem;
import com.brasavo.soccerquiz.model.Question;
import com.brasavo.soccerquiz.network.NetworkHelper;
import com.brasavo.soccerquiz.network.NetworkHelperInterface;
import com.brasavo.soccerquiz.network.json.JSONBuilder;
import com.brasavo.soccerquiz.network.response.Challenge;
import com.brasavo.soccerquiz.network.response.GetRandomChallengeResponse;
import com.brasavo.soccerquiz.network.response.ListChallengesResponse;
import com.brasavo.soccerquiz.network.response.Response;
import com.brasavo.soccerquiz.singleton.Global;
import com.brasavo.soccerquiz.singleton.QuizMasterEngine;
import com.brasavo.soccerquiz.utils.AnimationHelper;
import com.brasavo.soccerquiz.utils.AppBaseActivity;
import com.brasavo.soccerquiz.utils.Const;
import com.brasavo.soccerquiz.utils.LogUtils;
import com.brasavo.soccerquiz.utils.NetworkUtils;
import com.brasavo.soccerquiz.utils.PrefsManager;
import com.brasavo.soccerquiz.utils.Utils;
import com.brasavo.soccerquiz.view.NestedListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayActivity extends AppBaseActivity {

	/**
	 * Pull-to-refresh container whose refresh re-requests the challenge list.
	 */
	private SwipeRefreshLayout swipeLayout;

	private AnimationHelper mAnimationHelper;
	private PrefsManager mPrefsManager;
	private DBAdapter mDBAdapter;
	private Global mGlobal;

	private FrameLayout mFrameLayoutHeader;
	private FrameLayout mFrameLayoutQuizMenu;
	private LinearLayout mLinearLayoutChallengesList;
	private LinearLayout mLinearLayoutCurrentQuestion;
	private LinearLayout mLinearLayoutSoccerKnowledge;
	private LinearLayout mLinearLayoutOnline;
	private Button mButtonQuizMenuCounter;
	private NestedListView mListViewChallenges;

	/**
	 * Rebuilt from scratch on each successful fetch and holds only challenges authored by someone
	 * other than the stored username.
	 */
	private List<ChallengesListItem> mChallengesListItems = new ArrayList<ChallengesListItem>();
	private ImageButton mImageButtonMenu;

	/**
	 * These three animations are created only when animations are enabled in preferences and stay
	 * null otherwise.
	 */
	private Animation mFadeInHeader;
	private Animation mFadeInQuizMenu;
	private Animation mFadeInChallengesList;

	/**
	 * Created by the online click and dismissed inside the checkChallenge callback, so that
	 * callback must not run before the click has set it.
	 */
	private ProgressDialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh items
				swipeLayout.setOnRefreshListener(this);
				// The colours and this listener are set again on every refresh, so the first pull
				// shows the default colours.
				swipeLayout.setColorScheme(
						android.R.color.white,
						android.R.color.holo_green_light,
						android.R.color.white,
						android.R.color.holo_green_light);
				// The spinner is cleared after a fixed 10000 ms rather than when the reply
				// arrives, because getChallenges never touches swipeLayout.
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeLayout.setRefreshing(false);
					}
				}, 10000);

				getChallenges();
			}
		});

		mAnimationHelper = new AnimationHelper(this);
		mDBAdapter = new DBAdapter(this);
		mGlobal = Global.getInstance();
		mPrefsManager = new PrefsManager(this);

		Utils.loadBackground(mPrefsManager, this, ((RelativeLayout) findViewById(R.id.linearLayoutBackground)));

		mFrameLayoutHeader = (FrameLayout) findViewById(R.id.frameLayoutHeader);
		mFrameLayoutQuizMenu = (FrameLayout) findViewById(R.id.frameLayoutQuizMenu);
		mLinearLayoutChallengesList = (LinearLayout) findViewById(R.id.linearLayoutChallengesList);

		mLinearLayoutCurrentQuestion = (LinearLayout) findViewById(R.id.linearLayoutCurrentQuestion);
		mLinearLayoutSoccerKnowledge = (LinearLayout) findViewById(R.id.linearLayoutSoccerKnowledge);
		mLinearLayoutOnline = (LinearLayout) findViewById(R.id.linearLayoutOnline);

		mImageButtonMenu = (ImageButton) findViewById(R.id.imageButtonMenu);
		mImageButtonMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.startActivityWithAnimationRight(PlayActivity.this, (LinearLayout) findViewById(R.id.linearLayoutContent), new Intent(PlayActivity.this, MainActivity.class));
			}
		});
		mListViewChallenges = (NestedListView) findViewById(R.id.listViewChallenges);

		// The fade-ins are chained header, then quiz menu, then challenges list. Each animation is
		// given the next view and that view's animation, so they are built in reverse order, list
		// first, and only the header animation is started. It starts after a 100 ms delay.
		if (mPrefsManager.isAnimationEnable()) {
			mFadeInChallengesList = mAnimationHelper.initFadeInAnimation(mLinearLayoutChallengesList, null, null);
			mFadeInQuizMenu = mAnimationHelper.initFadeInAnimation(mFrameLayoutQuizMenu, mLinearLayoutChallengesList, mFadeInChallengesList);
			mFadeInHeader = mAnimationHelper.initFadeInAnimation(mFrameLayoutHeader, mFrameLayoutQuizMenu, mFadeInQuizMenu);

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mFrameLayoutHeader.startAnimation(mFadeInHeader);
				}
			}, 100);
		} else {
			// Without animations all three sections are made visible at once.
			mFrameLayoutHeader.setVisibility(View.VISIBLE);
			mFrameLayoutQuizMenu.setVisibility(View.VISIBLE);
			mLinearLayoutChallengesList.setVisibility(View.VISIBLE);
		}

		// Loads getMatchCount() questions from the current catalog with the third flag false,
		// opening and closing the database around that single query. If canPlay rejects the set, a
		// dialog is shown instead of starting a round.
		mLinearLayoutCurrentQuestion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mDBAdapter.open();
				List<Question> questions = mDBAdapter.getQuestionSet(mPrefsManager.getMatchCount(), Const.CATALOG_CURRENT_NUMBER, false);
				mDBAdapter.close();

				QuizMasterEngine.getInstance().setCurrentQuestionSet(questions);
				QuizMasterEngine.getInstance().setCatalog(Const.CATALOG_CURRENT_NUMBER);
				LogUtils.d("SIZE", "Pytania: " + QuizMasterEngine.getInstance().getCurrentQuestionSet().size());
				if (QuizMasterEngine.getInstance().canPlay()) {
					Utils.startActivityWithAnimationLeft(PlayActivity.this, (LinearLayout) findViewById(R.id.linearLayoutContent), new Intent(PlayActivity.this, QuestionActivity.class));
				} else {
					showCurrentQuestionsPackDialog();
				}
			}
		});

		// Unlike the current catalog, the basic catalog gets a second try with the third flag true
		// before the dialog is shown.
		mLinearLayoutSoccerKnowledge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mDBAdapter.open();
				List<Question> questions = mDBAdapter.getQuestionSet(mPrefsManager.getMatchCount(), Const.CATALOG_BASIC_NUMBER, false);
				mDBAdapter.close();

				QuizMasterEngine.getInstance().setCurrentQuestionSet(questions);
				QuizMasterEngine.getInstance().setCatalog(Const.CATALOG_BASIC_NUMBER);
				if (QuizMasterEngine.getInstance().canPlay()) {
					Utils.startActivityWithAnimationLeft(PlayActivity.this, (LinearLayout) findViewById(R.id.linearLayoutContent), new Intent(PlayActivity.this, QuestionActivity.class));
				} else {
					// When the first set cannot be played, the set is reloaded with the third flag
					// set to true, and canPlay is checked again before that activity starts.
					mDBAdapter.open();
					questions = mDBAdapter.getQuestionSet(mPrefsManager.getMatchCount(), Const.CATALOG_BASIC_NUMBER, true);
					mDBAdapter.close();
					QuizMasterEngine.getInstance().setCurrentQuestionSet(questions);
					if (QuizMasterEngine.getInstance().canPlay()) {
						Utils.startActivityWithAnimationLeft(PlayActivity.this, (LinearLayout) findViewById(R.id.linearLayoutContent), new Intent(PlayActivity.this, QuestionActivity.class));
					} else {
						showCurrentQuestionsPackDialog();
					}
				}
			}
		});

		mLinearLayoutOnline.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog is not cancelable while the random challenge request runs.
				mProgressDialog = Utils.getProgressDialog(PlayActivity.this, R.string.dialog_syncTitle,
						R.string.dialog_syncMessage, false);
				mProgressDialog.show();
				checkChallenge();
			}
		});

		if (getIntent().hasExtra("QUESTION_PACK_UPDATE"))  // w momencie aktualizacji paczki pytan pobieramy je
			NetworkUtils.getQuestions(this, mPrefsManager, mDBAdapter, Utils.getProgressDialog(this, R.string.dialog_downloadingQuestionsTitle,
					R.string.dialog_downloadingQuestionsMessage, false), true, false);

		// The server is queried only when nothing is cached yet or the intent asks for a refresh
		// with CHALLENGE_UPDATE. Otherwise the list is rebuilt from the cached reply without a
		// request.
		if (mGlobal.getListChallengesResponse() == null || getIntent().hasExtra("CHALLENGE_UPDATE")) {
			getChallenges();
		} else {
			mChallengesListItems = new ArrayList<ChallengesListItem>();
			for (Challenge challenge : mGlobal.getListChallengesResponse().getPendingChallenges()) {
				// equals is called on the author, so each cached challenge needs a non-null
				// author. Every listed item is marked CHALLENGE_FOR_FINISH with white colour.
				if(!challenge.getAuthor().equals(mPrefsManager.getUsername()))
				mChallengesListItems.add(new ChallengesListItem(challenge.getId(), challenge.getAuthor(), challenge.getTimestamp(),
						"#ffffff", true, Const.CHALLENGE_FOR_FINISH, challenge.getQuestions()));
			}
			mListViewChallenges.setAdapter(new ChallengesListAdapter(this, mChallengesListItems, mPrefsManager));
		}
	}

	/**
	 * Asks the server for a random challenge for the stored user ID. The reply is handled in
	 * apiResultAction, which either loads that challenge into the engine or falls back to
	 * sendRandomChallenge. In every path it reached the progress dialog is dismissed.
	 */
	public void checkChallenge()
	{
		NetworkHelper networkHelper = new NetworkHelper();
		final JSONBuilder jsonBuilder = new JSONBuilder();

		jsonBuilder.setUserID(mPrefsManager.getUserID());

		networkHelper.sendApiRequest(this, new NetworkHelperInterface() {
			@Override
			public String[] getApiInputParams() {

				return jsonBuilder.buildGetRandomChallengeJSON();
			}

			@Override
			public void apiResultAction(JSONObject result) {

				// The response name selects how the JSON is parsed, and the cast below relies on
				// "getRandomChallenge" producing a GetRandomChallengeResponse.
				Response response = new Response("getRandomChallenge", result);
		
				GetRandomChallengeResponse mGetRandomChallengeResponse = null;
				try {
					mGetRandomChallengeResponse = (GetRandomChallengeResponse) response.getResponse();
				} catch (JSONException e) {
					// A parse failure comes back as null and takes the fallback below.
					mProgressDialog.dismiss();
					e.printStackTrace();
				}

				if(mGetRandomChallengeResponse != null) {
					
					// An error reply to getRandomChallenge is not shown to the user. It falls back
					// to a new challenge built from local questions, as a missing or unreadable
					// reply does.
					if(mGetRandomChallengeResponse.isError()) {
						
						mProgressDialog.dismiss();
						sendRandomChallenge();
					} else {
						mProgressDialog.dismiss();
						// The engine is reset before loading so that no match type, challenge ID
						// or question set is left over from an earlier round. The challenge ID and
						// CHALLENGE_FOR_FINISH mark the round as an answer to that server
						// challenge.
						QuizMasterEngine.getInstance().resetQuizMasterEngine();
						QuizMasterEngine.getInstance().setCurrentQuestionSet(mGetRandomChallengeResponse.getRandomChallenge().getQuestions());
						QuizMasterEngine.getInstance().setCatalog(Const.CATALOG_CURRENT_NUMBER);
						QuizMasterEngine.getInstance().setMatchType(Const.CHALLENGE_FOR_FINISH);
						QuizMasterEngine.getInstance().setChallengeId(mGetRandomChallengeResponse.getRandomChallenge().getId());
						Utils.startActivityWithAnimationLeft(PlayActivity.this, (LinearLayout) findViewById(R.id.linearLayoutContent), new Intent(PlayActivity.this, QuestionActivity.class));
					}
				} else {
					mProgressDialog.dismiss();
					sendRandomChallenge();
				}
			}
		});
	}

	/**
	 * Starts a round that will be sent as a new challenge. Questions come from the basic catalog
	 * with the third flag true, while the catalog recorded in the engine is
	 * CATALOG_CURRENT_NUMBER. The challenger username is empty because no opponent exists yet.
	 * Unlike the local rounds, canPlay is not checked before QuestionActivity starts.
	 */
	private void sendRandomChallenge() {

		QuizMasterEngine.getInstance().resetQuizMasterEngine();

		DBAdapter dbAdapter = new DBAdapter(this);
		dbAdapter.open();
		List<Question> questionList = dbAdapter.getQuestionSet(mPrefsManager.getMatchCount(), Const.CATALOG_BASIC_NUMBER, true);
		dbAdapter.close();

		QuizMasterEngine.getInstance().setCurrentQuestionSet(questionList);
		QuizMasterEngine.getInstance().setCatalog(Const.CATALOG_CURRENT_NUMBER);
		QuizMasterEngine.getInstance().setMatchType(Const.CHALLENGE_FOR_SEND);
		QuizMasterEngine.getInstance().setChallengerUsername("");
		Utils.startActivityWithAnimationLeft(PlayActivity.this, (LinearLayout) findViewById(R.id.linearLayoutContent), new Intent(PlayActivity.this, QuestionActivity.class));
	}

	/**
	 * Tells that too few questions are stored for a round. Its button only closes it.
	 */
	private void showCurrentQuestionsPackDialog() {
		DialogHelper dh = new DialogHelper(PlayActivity.this);
		dh.setTitle(getResources().getString(R.string.dialog_CurrentQuestionsPackTitle));
		dh.setContent(getResources().getString(R.string.dialog_CurrentQuestionsPackContent));
		dh.setButtonTitle(getResources().getString(R.string.dialog_CurrentQuestionsPackButton));
		dh.showDialog(new DialogHelperInterface() {
			@Override
			public void onClick() {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// All ad handling is skipped when Const.AATKIT is false.
		if (Const.AATKIT) {
			AATKit.onActivityResume(this);
			// Start banner
			int placementBannerId = ((SoccerQuizApplication) getApplication()).getBannerPlacementId();
			// The banner view is added here and removed again in onPause, so each resume adds it
			// once.
			Utils.addPlacementView((FrameLayout) findViewById(R.id.frameLayoutAATKit), placementBannerId);
			AATKit.startPlacementAutoReload(placementBannerId);
			// Start full screen
			int placementFullscreenId = ((SoccerQuizApplication) getApplication()).getFullscreenPlacementId();
			AATKit.startPlacementAutoReload(placementFullscreenId);

			LogUtils.d("COUNT", "Count: " + mPrefsManager.getPlayActivityEnterCount());

			// Starting from 0, the first three resumes count 0→1→2→3 and the fourth finds 3 and
			// shows the fullscreen ad. It then resets to -1, so later ads come every fifth resume
			// (-1→0→1→2→3, then show). An "AATKIT" intent extra forces the ad, and since the
			// intent stays the same across resumes it forces it on every resume.
			if (mPrefsManager.getPlayActivityEnterCount() < 3 && !getIntent().hasExtra("AATKIT")) {
				mPrefsManager.setPlayActivityEnterCount(mPrefsManager.getPlayActivityEnterCount() + 1);
			} else {
				mPrefsManager.setPlayActivityEnterCount(-1);
				AATKit.showPlacement(placementFullscreenId);
			}
		}
	}

	@Override
	protected void onPause() {

		// Pause undoes resume for both placements and removes the banner view before
		// AATKit.onActivityPause and super.onPause.
		if (Const.AATKIT) {
			int placementBannerId = ((SoccerQuizApplication) getApplication()).getBannerPlacementId();
			AATKit.stopPlacementAutoReload(placementBannerId);
			Utils.removePlacementView(placementBannerId);
			int placementFullscreenId = ((SoccerQuizApplication) getApplication()).getFullscreenPlacementId();
			AATKit.stopPlacementAutoReload(placementFullscreenId);
			AATKit.onActivityPause(this);
		}
		super.onPause();
	}

	/**
	 * Fetches the challenge list for the stored user ID with fixed request arguments. On success
	 * it replaces the cache in Global and rebuilds the adapter. A server error shows its code and
	 * message in a dialog, and an unreadable reply shows the no-reply dialog. In both failure
	 * cases the current list is kept.
	 */
	private void getChallenges()
	{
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

				// "listChallenges" selects the parser, and the cast below relies on it producing a
				// ListChallengesResponse.
				Response response = new Response("listChallenges", result);

				ListChallengesResponse listChallengesResponse = null;
				try {
					listChallengesResponse = (ListChallengesResponse) response.getResponse();
				} catch (JSONException e) {
					// A parse failure comes back as null: the list and cache are left unchanged and
					// the no-reply dialog is shown below.
					e.printStackTrace();
				}

				if (listChallengesResponse != null) {

					if (!listChallengesResponse.isError()) {

						mChallengesListItems = new ArrayList<ChallengesListItem>();
						// The reply is cached before the list is built from it, so a later
						// onCreate without CHALLENGE_UPDATE shows this same list without a
						// request.
						mGlobal.setListChallengesResponse(listChallengesResponse);
						for (Challenge challenge : mGlobal.getListChallengesResponse().getPendingChallenges()) {
							if(!challenge.getAuthor().equals(mPrefsManager.getUsername()))
							mChallengesListItems.add(new ChallengesListItem(challenge.getId(), challenge.getAuthor(), challenge.getTimestamp(),
									"#ffffff", true, Const.CHALLENGE_FOR_FINISH, challenge.getQuestions()));
						}
						mListViewChallenges.setAdapter(new ChallengesListAdapter(PlayActivity.this, mChallengesListItems, mPrefsManager));
					} else {
						DialogHelper dh = new DialogHelper(PlayActivity.this);
						// The server's error code is used as the dialog title and its message as
						// the body.
						dh.setTitle(listChallengesResponse.getCode());
						dh.setContent(listChallengesResponse.getMessage());
						dh.setButtonTitle(getResources().getString(R.string.dialog_ok));
						dh.showDialog(new DialogHelperInterface() {
							@Override
							public void onClick() {

							}
						});
					}
				} else {
					// The dialog's button only closes it and does not retry.
					DialogHelper.showNoReplyDialog(PlayActivity.this, new DialogHelperInterface() {
						@Override
						public void onClick() {

						}
					});
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the back key does not finish this screen. It opens
		// MainActivity through the same animated helper as the menu button.
		overridePendingTransition(0, 0);
		Utils.startActivityWithAnimationRight(this, (LinearLayout) findViewById(R.id.linearLayoutContent), new Intent(this, MainActivity.class));
	}
}
