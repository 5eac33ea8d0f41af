/*
 * Shows the questions the player has already answered as a searchable list, with a header, a
 * search bar and the list fading in one after another when animations are enabled. onCreate reads
 * the answered questions and their count from the database, wraps each question in a list item and
 * hands the items to an adapter whose filter follows the search text. Each lifecycle callback also
 * forwards to the Facebook UI helper. When AATKit is on, onResume attaches a banner and starts ad
 * reloading, and onPause stops it. Both Back and the menu button return to MainActivity with a
 * sliding transition.
 */
package com.brasavo.soccerquiz;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.intentsoftware.addapptr.AATKit;
import com.brasavo.soccerquiz.adapter.MyQuestionsListAdapter;
import com.brasavo.soccerquiz.application.SoccerQuizApplication;
import com.brasavo.soccerquiz.db.DBAdapter;
import com.brasavo.soccerquiz.model.MyQuestionsListItem;
import com.brasavo.soccerquiz.model.Question;
import com.brasavo.soccerquiz.utils.AnimationHelper;
import com.brasavo.soccerquiz.utils.AppBaseActivity;
import com.brasavo.soccerquiz.utils.Const;
import com.brasavo.soccerquiz.utils.LogUtils;
import com.brasavo.soccerquiz.utils.PrefsManager;
import com.brasavo.soccerquiz.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MySoccerXPActivity extends AppBaseActivity implements View.OnClickListener {

    private UiLifecycleHelper mUiHelper;
    private AnimationHelper mAnimationHelper;

    private ImageButton mImageButtonMenu;
    private ImageButton mImageButtonX;
    private FrameLayout mFrameLayoutHeader;
    private RelativeLayout mRelativeLayoutSearch;
    private LinearLayout mLinearLayoutQuestionsList;
    private EditText mEditTextSearchText;
    private TextView mTextViewTitleSufix;

    private ListView mListViewMyQuestions;
    private List<MyQuestionsListItem> mMyQuestionsListItems = new ArrayList<>();
    private List<Question> mAnsweredQuestionList;
    private MyQuestionsListAdapter mMyQuestionsListAdapter;

    private Animation mFadeInHeader;
    private Animation mFadeInSearch;
    private Animation mFadeInQuestionsList;

    private PrefsManager mPrefsManager;
    private DBAdapter mDBAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_soccer_xp);

        // The helper is built with no session callback and is also handed to the list adapter, so
        // every lifecycle method below forwards to it.
        mUiHelper = new UiLifecycleHelper(this, null);
        mUiHelper.onCreate(savedInstanceState);

        mAnimationHelper = new AnimationHelper(this);
        mDBAdapter = new DBAdapter(this);
        mPrefsManager = new PrefsManager(this);

        // Load background
        Utils.loadBackground(mPrefsManager, this, (RelativeLayout) findViewById(R.id.linearLayoutBackground));

        mFrameLayoutHeader = (FrameLayout) findViewById(R.id.frameLayoutHeader);
        mRelativeLayoutSearch = (RelativeLayout) findViewById(R.id.relativeLayoutSearch);
        mLinearLayoutQuestionsList = (LinearLayout) findViewById(R.id.linearLayoutQuestionsList);
        mTextViewTitleSufix = (TextView) findViewById(R.id.textViewTitleSufix);
        mImageButtonMenu = (ImageButton) findViewById(R.id.imageButtonMenu);
        mImageButtonMenu.setOnClickListener(this);

        // The database is open only for these two reads. The title number comes from its own count
        // query, not from the size of the loaded list.
        mDBAdapter.open();
        mAnsweredQuestionList = mDBAdapter.getAnsweredQuestions();
        mTextViewTitleSufix.setText(String.valueOf(mDBAdapter.countAnsweredQuestions()));
        mDBAdapter.close();

        // Each list item keeps the question's id and text, so the adapter can show, filter and
        // identify entries without the Question objects.
        for (Question q : mAnsweredQuestionList) {
            // Every entry starts white and unflagged.
            mMyQuestionsListItems.add(new MyQuestionsListItem(q.getId(), q.getQuestion(), "#FFFFFF", false));
        }

        mListViewMyQuestions = (ListView) findViewById(R.id.listViewQuestions);
        mMyQuestionsListAdapter = new MyQuestionsListAdapter(this, mMyQuestionsListItems, mUiHelper);
        mListViewMyQuestions.setAdapter(mMyQuestionsListAdapter);

        mEditTextSearchText = (EditText) findViewById(R.id.editTextSearchText);
        // The watcher refers to mImageButtonX, which is looked up just below; it relies on no text
        // change reaching it before that assignment.
        mEditTextSearchText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable e) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the field holds text, and every change
                // passes the whole current text to the adapter's filter.
                if (s.length() > 0) {
                    mImageButtonX.setVisibility(View.VISIBLE);
                } else {
                    mImageButtonX.setVisibility(View.INVISIBLE);
                }
                mMyQuestionsListAdapter.getFilter().filter(s);
            }

        });

        mImageButtonX = (ImageButton) findViewById(R.id.imageButtonX);
        mImageButtonX.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Setting empty text fires the watcher above, which hides this button and
                // refilters the list with an empty string.
                mEditTextSearchText.setText("");
            }
        });

        // The animations are built from last to first so that each can be given the next view and
        // animation. The list gets none, search chains to the list, and header chains to search,
        // so starting the header plays header, then search, then list.
        if (mPrefsManager.isAnimationEnable()) {
            mFadeInQuestionsList = mAnimationHelper.initFadeInAnimation(mLinearLayoutQuestionsList, null, null);
            mFadeInSearch = mAnimationHelper.initFadeInAnimation(mRelativeLayoutSearch, mLinearLayoutQuestionsList, mFadeInQuestionsList);
            mFadeInHeader = mAnimationHelper.initFadeInAnimation(mFrameLayoutHeader, mRelativeLayoutSearch, mFadeInSearch);
            // The header animation starts 100 ms later through a Handler on the main thread, not
            // directly in onCreate.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mFrameLayoutHeader.startAnimation(mFadeInHeader);

                }
            }, 100L);
        } else {
            // Without animation the three sections are made visible at once.
            mFrameLayoutHeader.setVisibility(View.VISIBLE);
            mRelativeLayoutSearch.setVisibility(View.VISIBLE);
            mLinearLayoutQuestionsList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the Facebook helper, whose callback only logs an error or a
        // success; nothing in this screen reacts to them.
        mUiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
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
        // With AATKit on, the banner placement view is added to this screen's container and both
        // the banner and fullscreen placements start auto-reloading.
        if (Const.AATKIT) {
            AATKit.onActivityResume(this);
            // Show banner.
            int placementId = ((SoccerQuizApplication) getApplication()).getBannerPlacementId();
            FrameLayout frameLayoutAATKit = (FrameLayout) findViewById(R.id.frameLayoutAATKit);
            Utils.addPlacementView(frameLayoutAATKit, placementId);
            AATKit.startPlacementAutoReload(placementId);
            // Prepare a fullscreen.
            int fullscreenPlacementId = ((SoccerQuizApplication) getApplication()).getFullscreenPlacementId();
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
        // This undoes onResume: reloading stops and the banner view is removed before
        // AATKit.onActivityPause, and all of it runs before super.onPause.
        if (Const.AATKIT) {
            // Hide banner.
            int placementId = ((SoccerQuizApplication) getApplication()).getBannerPlacementId();
            AATKit.stopPlacementAutoReload(placementId);
            Utils.removePlacementView(placementId);
            // Stop reloading the fullscreen.
            int fullscreenPlacementId = ((SoccerQuizApplication) getApplication()).getFullscreenPlacementId();
            AATKit.stopPlacementAutoReload(fullscreenPlacementId);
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

    @Override
    public void onBackPressed() {
        // The default transition is cleared, then the content layout slides right while
        // MainActivity starts.
        overridePendingTransition(0, 0);
        Utils.startActivityWithAnimationRight(this, (LinearLayout) findViewById(R.id.linearLayoutContent), new Intent(this, MainActivity.class));
    }

    @Override
    public void onClick(View v) {
        // The intent stays null for any view other than the menu button; only the menu button is
        // registered with this listener.
        Intent intent = null;
        if (v.getId() == R.id.imageButtonMenu) {
            intent = new Intent(this, MainActivity.class);
        }
        Utils.startActivityWithAnimationRight(this, (LinearLayout) findViewById(R.id.linearLayoutContent), intent);
    }
}
