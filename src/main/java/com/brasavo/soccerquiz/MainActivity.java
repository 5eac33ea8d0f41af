/*
 * Runs the game's main menu. It wires the menu buttons to other screens and purchase dialogs,
 * reveals the menu either through a chained animation or all at once, and logs the player in once
 * per process. Login starts with GCM registration, whose callback calls getUserID. That method
 * either reuses the stored account or opens the account picker, and onActivityResult stores the
 * chosen account before doLogin sends the request. A successful login fills PrefsManager, marks
 * Global as logged in, and then either forwards a pending update intent or downloads questions.
 * In-app billing is set up alongside, and any pack purchases found in the inventory are consumed.
 */
package com.brasavo.soccerquiz;

import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.AccountPicker;
import com.intentsoftware.addapptr.AATKit;
import com.brasavo.soccerquiz.application.SoccerQuizApplication;
import com.brasavo.soccerquiz.billing.IabHelper;
import com.brasavo.soccerquiz.billing.IabResult;
import com.brasavo.soccerquiz.billing.Inventory;
import com.brasavo.soccerquiz.billing.Purchase;
import com.brasavo.soccerquiz.db.DBAdapter;
import com.brasavo.soccerquiz.dialog.BuyJokersDialog;
import com.brasavo.soccerquiz.dialog.BuyLiteCoinsDialog;
import com.brasavo.soccerquiz.dialog.DialogHelper;
import com.brasavo.soccerquiz.dialog.DialogHelperInterface;
import com.brasavo.soccerquiz.gcm.GCM;
import com.brasavo.soccerquiz.gcm.GCMCallback;
import com.brasavo.soccerquiz.network.NetworkHelper;
import com.brasavo.soccerquiz.network.NetworkHelperInterface;
import com.brasavo.soccerquiz.network.json.JSONBuilder;
import com.brasavo.soccerquiz.network.response.LoginResponse;
import com.brasavo.soccerquiz.network.response.Response;
import com.brasavo.soccerquiz.rate.AppRateDialog;
import com.brasavo.soccerquiz.singleton.Global;
import com.brasavo.soccerquiz.utils.AnimationHelper;
import com.brasavo.soccerquiz.utils.AppBaseActivity;
import com.brasavo.soccerquiz.utils.Const;
import com.brasavo.soccerquiz.utils.LogUtils;
import com.brasavo.soccerquiz.utils.NetworkUtils;
import com.brasavo.soccerquiz.utils.PrefsManager;
import com.brasavo.soccerquiz.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Request code for the account picker. onActivityResult uses it to tell picker results apart
     * from billing results.
     */
    private static final int REQUEST_CODE_EMAIL = 1;

    private String TAG = "BuyLiteCoinsDialog";

    /**
     * The seven menu rows below the play row, filled in onCreate. They are revealed together,
     * either by one fade-in cycle or by setting each one visible.
     */
    private List<View> mLinearLayoutList = new ArrayList<View>();

    private ProgressDialog mProgressDialog;
    private GCM mGCM;

    private FrameLayout mFrameLayoutHeader;
    private LinearLayout mLinearLayoutPlay;
    private LinearLayout mLinearLayoutChallenge;
    private LinearLayout mLinearLayoutLeaderboards;
    private LinearLayout mLinearLayoutMySoccerXP;
    private LinearLayout mLinearLayoutJokers;
    private LinearLayout mLinearLayoutSettings;
    private LinearLayout mLinearLayoutMoreGames;
    private LinearLayout mLinearLayoutCoin;
    private Button mImageButtonPlay;
    private Button mButtonPlayCounter;
    private Button mButtonChallengeCounter;
    private ImageButton mImageButtonInfo;
    private ImageButton mImageButtonFacebook;
    private ImageButton mImageButtonChallenge;
    private ImageButton mImageButtonLeaderboards;
    private ImageButton mImageButtonMySoccerXP;
    private ImageButton mImageButtonJokers;
    private ImageButton mImageButtonSettings;
    private ImageButton mImageButtonMoreGames;
    private ImageButton mImageButtonMoreCoin;
    private ImageView mMenuBackgroundFirst;
    private ImageView mMenuBackgroundSecond;
    private TextView mTextViewPlayerName;

    private Animation mFadeInHeader;
    private Animation mFadeInPlay;
    private Animation mFadeIn;
    private TranslateAnimation mSlideFromRight;
    private TranslateAnimation mSlideFromLeft;

    private PrefsManager mPrefsManager;
    private AnimationHelper mAnimationHelper;
    private NetworkHelper mNetworkHelper;
    private JSONBuilder mJSONBuilder;
    /**
     * Last parsed login reply. It stays null when parsing fails, and doLogin treats that as a
     * failed login.
     */
    private LoginResponse mLoginResponse;

    /**
     * Billing helper created in onCreate and set to null in onDestroy. The billing callbacks
     * return early once it is null, so replies arriving after destroy do nothing.
     */
    private IabHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mAnimationHelper = new AnimationHelper(this);
        mPrefsManager = new PrefsManager(this);

        // getUserID has no other caller, so the account lookup and the login both wait for this
        // callback.
        mGCM = new GCM(this, mPrefsManager, new GCMCallback() {
            @Override
            public void onGetRegID() {
                getUserID();
            }
        });

        mNetworkHelper = new NetworkHelper();
        mJSONBuilder = new JSONBuilder();

        mHelper = new IabHelper(this, Const.PUBLIC_KEY);

        // Setup is asynchronous. Only on success does it query owned items, so that leftover pack
        // purchases get consumed.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                LogUtils.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    LogUtils.d(TAG, "Problem setting up in-app billing: " + result);
                    return;
                }

                // The activity may already have been destroyed by the time setup reports back, and
                // onDestroy nulls mHelper.
                if (mHelper == null) {
                    return;
                }

                LogUtils.d(TAG, "Setup successful. Querying inventory.");
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });

        Utils.loadBackground(mPrefsManager, this, (RelativeLayout) findViewById(R.id.linearLayoutBackground));

        mFrameLayoutHeader = (FrameLayout) findViewById(R.id.frameLayoutHeader);
        mLinearLayoutPlay = (LinearLayout) findViewById(R.id.linearLayoutPlay);
        mLinearLayoutChallenge = (LinearLayout) findViewById(R.id.linearLayoutChallenge);
        mLinearLayoutLeaderboards = (LinearLayout) findViewById(R.id.linearLayoutLeaderboards);
        mLinearLayoutJokers = (LinearLayout) findViewById(R.id.linearLayoutJokers);
        mLinearLayoutSettings = (LinearLayout) findViewById(R.id.linearLayoutSettings);
        mLinearLayoutMySoccerXP = (LinearLayout) findViewById(R.id.linearLayoutMySoccerXP);
        mLinearLayoutMoreGames = (LinearLayout) findViewById(R.id.linearLayoutMoreGames);
        mLinearLayoutCoin = (LinearLayout) findViewById(R.id.linearLayoutCoin);
        mImageButtonInfo = (ImageButton) findViewById(R.id.imageButtonInfo);
        mImageButtonFacebook = (ImageButton) findViewById(R.id.imageButtonFacebook);
        mImageButtonPlay = (Button) findViewById(R.id.imageButtonPlay);
        mImageButtonChallenge = (ImageButton) findViewById(R.id.imageButtonChallenge);
        mImageButtonLeaderboards = (ImageButton) findViewById(R.id.imageButtonLeaderboards);
        mImageButtonJokers = (ImageButton) findViewById(R.id.imageButtonJokers);
        mImageButtonSettings = (ImageButton) findViewById(R.id.imageButtonSettings);
        mImageButtonMySoccerXP = (ImageButton) findViewById(R.id.imageButtonMySoccerXP);
        mImageButtonMoreGames = (ImageButton) findViewById(R.id.imageButtonMoreGames);
        mImageButtonMoreCoin = (ImageButton) findViewById(R.id.imageButtonCoin);
        mButtonChallengeCounter = (Button) findViewById(R.id.buttonChallengeCounter);
        mMenuBackgroundFirst = (ImageView) findViewById(R.id.menuBackgroundFirst);
        mMenuBackgroundSecond = (ImageView) findViewById(R.id.menuBackgroundSecond);
        mTextViewPlayerName = (TextView) findViewById(R.id.textViewPlayerName);

        // The player name opens the settings screen with EDIT_PROFILE set. The settings button, by
        // contrast, goes through onClick without that extra.
        mTextViewPlayerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, SettingsActivity.class);
                i.putExtra("EDIT_PROFILE", true);

                Utils.startActivityWithAnimationLeft(MainActivity.this,
                        (LinearLayout) findViewById(R.id.linearLayoutContent), i);
            }
        });

        // These six views share onClick below, which picks the target activity by view ID. The
        // remaining buttons get their own listeners.
        mImageButtonInfo.setOnClickListener(this);
        mImageButtonPlay.setOnClickListener(this);
        mImageButtonChallenge.setOnClickListener(this);
        mImageButtonLeaderboards.setOnClickListener(this);
        mImageButtonSettings.setOnClickListener(this);
        mImageButtonMySoccerXP.setOnClickListener(this);

        mImageButtonFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleQuizPage"));
                startActivity(intent);
            }
        });

        mImageButtonJokers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyJokersDialog buyJokersDialog = new BuyJokersDialog(MainActivity.this, mPrefsManager);
                buyJokersDialog.showDialog();
            }

        });

        mImageButtonMoreCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coin dialog gets the shared billing helper, the same one that
                // onActivityResult hands purchase results to.
                BuyLiteCoinsDialog buyLiteCoinsDialog = new BuyLiteCoinsDialog(MainActivity.this, mPrefsManager, mHelper);
                buyLiteCoinsDialog.showDialog();
            }
        });

        mImageButtonMoreGames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example%20Studio"));
                startActivity(intent);
            }
        });

        // Insertion order here is the order in which the rows are handed to the fade-in cycle and
        // to the visibility loop.
        mLinearLayoutList.add(mLinearLayoutChallenge);
        mLinearLayoutList.add(mLinearLayoutLeaderboards);
        mLinearLayoutList.add(mLinearLayoutJokers);
        mLinearLayoutList.add(mLinearLayoutSettings);
        mLinearLayoutList.add(mLinearLayoutMySoccerXP);
        mLinearLayoutList.add(mLinearLayoutMoreGames);
        mLinearLayoutList.add(mLinearLayoutCoin);

        // Each animation is built with the view it runs on, the next view, and the animation
        // created just before it. They are therefore created in reverse, and only the header
        // animation is started here. The chain reads: header, play row, second background, first
        // background, then the row cycle.
        if (mPrefsManager.isAnimationEnable()) {

            mFadeIn = mAnimationHelper.initFadeInCycleAnimation(mLinearLayoutList, null, null);
            mSlideFromRight = (TranslateAnimation) mAnimationHelper.initSlideFromRightAnimation(mMenuBackgroundFirst, mLinearLayoutChallenge, mFadeIn);
            mSlideFromLeft = (TranslateAnimation) mAnimationHelper.initSlideFromLeftAnimation(mMenuBackgroundSecond, mMenuBackgroundFirst, mSlideFromRight);
            mFadeInPlay = mAnimationHelper.initFadeInAnimation(mLinearLayoutPlay, mMenuBackgroundSecond, mSlideFromLeft);
            mFadeInHeader = mAnimationHelper.initFadeInAnimation(mFrameLayoutHeader, mLinearLayoutPlay, mFadeInPlay);

            // The header animation starts 100 ms after onCreate posts it, not directly.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFrameLayoutHeader.startAnimation(mFadeInHeader);
                }
            }, 100);

        } else {
            // Without animations, every menu view, including the seven rows, is made visible here
            // at once.
            mFrameLayoutHeader.setVisibility(View.VISIBLE);
            mLinearLayoutPlay.setVisibility(View.VISIBLE);
            mMenuBackgroundFirst.setVisibility(View.VISIBLE);
            mMenuBackgroundSecond.setVisibility(View.VISIBLE);

            for (View v : mLinearLayoutList) {
                v.setVisibility(View.VISIBLE);
            }
        }

        mTextViewPlayerName.setText(mPrefsManager.getUsername());

        // Global keeps the login flag for the whole process. A recreated menu therefore skips
        // registration and login once one has succeeded.
        if (!Global.getInstance().isLoginDone()) {
            if (NetworkUtils.isNetworkAvailable(MainActivity.this)) {
                mGCM.registerGCM();
            } else {
                // With no network the dialog's only button is OK, and pressing it finishes the
                // menu.
                DialogHelper dh = new DialogHelper(MainActivity.this);
                dh.setTitle(getResources().getString(R.string.dialog_noConnectionTitle));
                dh.setContent(getResources().getString(R.string.dialog_noConnectionMessage));
                dh.setButtonTitle(getResources().getString(R.string.dialog_ok));

                dh.showDialog(new DialogHelperInterface() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled here instead of by the default, so leaving the menu runs
        // closeAllActivities before this activity finishes.
        closeAllActivities();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so the counter shows the current stored count after returning
        // from another screen.
        mButtonChallengeCounter.setText(String.valueOf(mPrefsManager.getChallengeCount()));
        AATKit.onActivityResume(this);

        // Auto reload of the full-screen placement runs only between resume and pause. The
        // placement is shown only when the launch intent carries an AATKIT extra.
        if (Const.AATKIT) {
            int fullscreenPlacementId = ((SoccerQuizApplication) getApplication()).getFullscreenPlacementId();
            AATKit.startPlacementAutoReload(fullscreenPlacementId);

            if (getIntent().hasExtra("AATKIT")) {
                AATKit.showPlacement(fullscreenPlacementId);
            }
        }
    }

    @Override
    protected void onPause() {
        // Reverse of onResume: the placement reload stops before the ad kit and the base class are
        // told of the pause.
        if (Const.AATKIT) {
            int fullscreenPlacementId = ((SoccerQuizApplication) getApplication()).getFullscreenPlacementId();
            AATKit.stopPlacementAutoReload(fullscreenPlacementId);
        }

        AATKit.onActivityPause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtils.d(TAG, "Destroying helper.");
        // Nulling the field is what the billing callbacks test to know the helper is gone.
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    private void getUserID() {
        // An empty stored ID means no account has been chosen yet, so the picker is shown.
        // Otherwise the stored account is reused without a prompt.
        if (mPrefsManager.getUserID().equals("")) {
            try {
                // Only Google accounts are offered. The chosen name comes back in onActivityResult
                // under REQUEST_CODE_EMAIL.
                Intent intent = AccountPicker.newChooseAccountIntent(null, null,
                        new String[]{"com.google"}, false, null, null, null, null);
                startActivityForResult(intent, REQUEST_CODE_EMAIL);
            } catch (ActivityNotFoundException e) {
                // No account picker available; the login is skipped
            }
        } else {
            doLogin(mPrefsManager.getUserID());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker fails the RESULT_OK test and matches neither branch, so no login is
        // attempted and the menu stays open.
        if (requestCode == REQUEST_CODE_EMAIL
                && resultCode == RESULT_OK) {

            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);

            // The account is stored before the network check. A restart from the retry dialog then
            // goes straight to doLogin through getUserID instead of showing the picker again.
            mPrefsManager.setUserID(accountName);

            if (NetworkUtils.isNetworkAvailable(MainActivity.this)) {
                doLogin(accountName);
            } else {
                DialogHelper dh = new DialogHelper(MainActivity.this);
                dh.setTitle(getResources().getString(R.string.dialog_errorTitle));
                dh.setContent(getResources().getString(R.string.dialog_loginError));
                dh.setButtonTitle(getResources().getString(R.string.dialog_retry),
                        getResources().getString(R.string.dialog_quit));
                dh.setCancelable(false);

                dh.showDialog(new DialogHelperInterface() {
                    @Override
                    public void onClick() {
                        // Retry restarts this activity with its own intent and no transition.
                        // Global still reports no login, so onCreate runs registration again.
                        Intent intent = getIntent();
                        overridePendingTransition(0, 0);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(intent);
                    }
                }, new DialogHelperInterface() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                });
            }
        } else if (requestCode == 10001) {
            // Purchase results arriving under this request code are handed to the billing helper.
            // Results it does not recognise go on to the base class.
            LogUtils.d("Billing", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

            // Pass on the activity result to the helper for handling
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled by the billing helper
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                LogUtils.d("Billing", "onActivityResult handled by IABUtil.");
            }
        }
    }

    private void doLogin(final String userId) {
        // The dialog is built every time but shown only when a network is present. Each result
        // branch below dismisses it.
        mProgressDialog = Utils.getProgressDialog(this, R.string.dialog_loginTitle, R.string.dialog_loginMessage, false);
        if (NetworkUtils.isNetworkAvailable(this)) {
            mProgressDialog.show();
        }

        // The ID is read from preferences rather than from userId. Both callers store the same
        // value there before calling.
        mJSONBuilder.setUserID(mPrefsManager.getUserID());
        mNetworkHelper.sendApiRequest(this, new NetworkHelperInterface() {
            @Override
            public String[] getApiInputParams() {
                // Built only when the helper asks for the request body, with the login type fixed
                // to GOOGLE.
                return mJSONBuilder.buildLoginJSON(mPrefsManager.getDeviceID(), mPrefsManager.getFacebookID(), "GOOGLE");
            }

            @Override
            public void apiResultAction(JSONObject result) {
                Response response = new Response("login", result);

                try {
                    // A parse failure leaves mLoginResponse unset, which leads to the retry dialog
                    // further down.
                    mLoginResponse = (LoginResponse) response.getResponse();
                } catch (JSONException e) {
                    // handled below through the null check
                }

                if (mLoginResponse != null) {
                    // A server-reported error shows its code and message, and pressing OK finishes
                    // the menu.
                    if (mLoginResponse.isError()) {
                        DialogHelper dh = new DialogHelper(MainActivity.this);
                        dh.setTitle(mLoginResponse.getCode());
                        dh.setContent(mLoginResponse.getMessage());
                        dh.setButtonTitle(getResources().getString(R.string.dialog_ok));

                        dh.showDialog(new DialogHelperInterface() {
                            @Override
                            public void onClick() {
                                finish();
                            }
                        });

                        mProgressDialog.dismiss();
                    } else {
                        // Values from the server replace the locally stored name, jokers and
                        // coins.
                        mPrefsManager.setUsername(mLoginResponse.getLogin());
                        mTextViewPlayerName.setText(mLoginResponse.getLogin());
                        mPrefsManager.setJokers(mLoginResponse.getJokers());
                        mPrefsManager.setLiteCoins(mLoginResponse.getCoins());

                        // Experienced players get their match count raised to 3 when it is below
                        // 2. A count of 0 or 1 becomes 3, while 2 or more is left unchanged.
                        if (mLoginResponse.isExperienced()) {
                            if (mPrefsManager.getMatchCount() < 2) {
                                mPrefsManager.setMatchCount(3);
                            }
                        }

                        // Set before any routing, so a menu recreated later in the same process
                        // does not log in again.
                        Global.getInstance().setLoginDone(true);

                        mProgressDialog.dismiss();

                        // Intents with one of these keys are routed by the first key present, in
                        // this order: question pack, challenge, leaderboards. Any other intent
                        // downloads questions and may show the rating prompt.
                        if (getIntent() != null && (getIntent().hasExtra("QUESTION_PACK_UPDATE")
                                || getIntent().hasExtra("CHALLENGE_UPDATE")
                                || getIntent().hasExtra("LEADERBOARDS_UPDATE"))) {
                            Intent i = null;

                            // For example, an intent carrying both CHALLENGE_UPDATE and
                            // LEADERBOARDS_UPDATE opens PlayActivity with CHALLENGE_UPDATE, and
                            // the leaderboards key is ignored.
                            if (getIntent().hasExtra("QUESTION_PACK_UPDATE")) {
                                i = new Intent(MainActivity.this, PlayActivity.class)
                                        .putExtra("QUESTION_PACK_UPDATE", true);
                            } else if (getIntent().hasExtra("CHALLENGE_UPDATE")) {
                                i = new Intent(MainActivity.this, PlayActivity.class)
                                        .putExtra("CHALLENGE_UPDATE", true);
                            } else if (getIntent().hasExtra("LEADERBOARDS_UPDATE")) {
                                i = new Intent(MainActivity.this, LeaderboardsActivity.class)
                                        .putExtra("LEADERBOARDS_UPDATE", true);
                            }

                            Utils.startActivityWithAnimationLeft(MainActivity.this,
                                    (LinearLayout) findViewById(R.id.linearLayoutContent), i);
                        } else {
                            // Without an update key, the question download runs with its own
                            // progress dialog, and then the rating prompt gets its chance to
                            // appear.
                            DBAdapter dbAdapter = new DBAdapter(MainActivity.this);
                            NetworkUtils.getQuestions(MainActivity.this, mPrefsManager, dbAdapter,
                                    Utils.getProgressDialog(MainActivity.this,
                                            R.string.dialog_downloadingQuestionsTitle,
                                            R.string.dialog_downloadingQuestionsMessage,
                                            false), true, true);

                            AppRateDialog.app_launched(MainActivity.this);
                        }
                    }
                } else {
                    // Reached when the reply could not be parsed. Retry restarts the activity as
                    // in onActivityResult and Quit finishes it; the dialog cannot be dismissed any
                    // other way.
                    DialogHelper dh = new DialogHelper(MainActivity.this);
                    dh.setTitle(getResources().getString(R.string.dialog_errorTitle));
                    dh.setContent(getResources().getString(R.string.dialog_loginError));
                    dh.setButtonTitle(getResources().getString(R.string.dialog_retry),
                            getResources().getString(R.string.dialog_quit));
                    dh.setCancelable(false);

                    dh.showDialog(new DialogHelperInterface() {
                        @Override
                        public void onClick() {
                            Intent intent = getIntent();
                            overridePendingTransition(0, 0);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            finish();
                            overridePendingTransition(0, 0);
                            startActivity(intent);
                        }
                    }, new DialogHelperInterface() {
                        @Override
                        public void onClick() {
                            finish();
                        }
                    });

                    mProgressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each of the six views registered with this listener matches exactly one branch, so i is
        // set before the shared transition starts.
        Intent i = null;
        if (v.getId() == R.id.imageButtonPlay) {
            i = new Intent(this, PlayActivity.class);
        }
        if (v.getId() == R.id.imageButtonInfo) {
            i = new Intent(this, InfoActivity.class);
        }
        if (v.getId() == R.id.imageButtonChallenge) {
            i = new Intent(this, ChallengeActivity.class);
        }
        if (v.getId() == R.id.imageButtonLeaderboards) {
            i = new Intent(this, LeaderboardsActivity.class);
        }
        if (v.getId() == R.id.imageButtonSettings) {
            i = new Intent(this, SettingsActivity.class);
        }
        if (v.getId() == R.id.imageButtonMySoccerXP) {
            i = new Intent(this, MySoccerXPActivity.class);
        }

        Utils.startActivityWithAnimationLeft(this, (LinearLayout) findViewById(R.id.linearLayoutContent), i);
    }

    // Listener that's called when we finish querying the items we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            LogUtils.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                LogUtils.d(TAG, "Failed to query inventory: " + result);
                return;
            }

            // Check for bought items and consume them if we own any.
            if (inventory.getPurchase("pack1sku") != null) {
                LogUtils.d(TAG, "Consuming SKU_PACK1.");
                // Each owned pack is consumed separately, and all three share
                // mConsumeFinishedListener, so up to three consumptions can be pending at once.
                mHelper.consumeAsync(inventory.getPurchase("pack1sku"), mConsumeFinishedListener);
            }

            if (inventory.getPurchase("pack2sku") != null) {
                LogUtils.d(TAG, "Consuming SKU_PACK2.");
                mHelper.consumeAsync(inventory.getPurchase("pack2sku"), mConsumeFinishedListener);
            }

            if (inventory.getPurchase("pack3sku") != null) {
                LogUtils.d(TAG, "Consuming SKU_PACK3.");
                mHelper.consumeAsync(inventory.getPurchase("pack3sku"), mConsumeFinishedListener);
            }
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            LogUtils.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // Results are only logged. A failed consumption leaves the purchase owned, and the
            // next time this activity sets up billing its inventory query will try to consume it
            // again.
            if (!result.isSuccess()) {
                LogUtils.d(TAG, "Error while consuming: " + result);
            }

            LogUtils.d(TAG, "End consumption flow.");
        }
    };
}
