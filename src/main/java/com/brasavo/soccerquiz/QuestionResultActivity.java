/*
 * Shows the outcome of the question just answered, then moves the quiz on after a single tap.
 * onCreate reads the chosen answer from the intent: 1 to 4, or -1 for none. In normal games it
 * scores that answer against the shared QuizMasterEngine, then colours the answer buttons and
 * draws a nine-slot progress bar. A tap on the overlay raises the question index and opens the
 * next question. After the ninth question it opens the single-player result instead, or sends the
 * challenge result to the server. The challenge request methods share mProgressDialog, which is
 * shown before each request and dismissed in its callback, and every challenge reply path ends by
 * resetting the engine.
 */
package com.brasavo.soccerquiz;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.intentsoftware.addapptr.AATKit;
import com.brasavo.soccerquiz.application.SoccerQuizApplication;
import com.brasavo.soccerquiz.db.DBAdapter;
import com.brasavo.soccerquiz.dialog.DialogHelper;
import com.brasavo.soccerquiz.dialog.DialogHelperInterface;
import com.brasavo.soccerquiz.network.NetworkHelper;
import com.brasavo.soccerquiz.network.NetworkHelperInterface;
import com.brasavo.soccerquiz.network.json.JSONBuilder;
import com.brasavo.soccerquiz.network.json.LeaderboardQuery;
import com.brasavo.soccerquiz.network.response.Challenge;
import com.brasavo.soccerquiz.network.response.FinishChallengeResponse;
import com.brasavo.soccerquiz.network.response.GetLeaderboardsResponse;
import com.brasavo.soccerquiz.network.response.InviteFacebookFriendResponse;
import com.brasavo.soccerquiz.network.response.NewChallengeResponse;
import com.brasavo.soccerquiz.network.response.RejectChallengeResponse;
import com.brasavo.soccerquiz.network.response.Response;
import com.brasavo.soccerquiz.singleton.Global;
import com.brasavo.soccerquiz.singleton.QuizMasterEngine;
import com.brasavo.soccerquiz.utils.AppBaseActivity;
import com.brasavo.soccerquiz.utils.Const;
import com.brasavo.soccerquiz.utils.PrefsManager;
import com.brasavo.soccerquiz.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lives for one question and works on the engine singleton. It changes the engine's score, bonus,
 * streak and result slot in onCreate, and the question index on the overlay tap.
 */
public class QuestionResultActivity extends AppBaseActivity{
    //integers
    private int mAnswer;

    //preferences
    private PrefsManager mPrefsManager;

    //object
    private QuizMasterEngine mQME;
    /**
     * Buttons 1 to 4 show answers.get(0) to get(3) and match correct-answer values 1 to 4, so the
     * list index is always one below the button number.
     */
    private Button mButtonAnswer1, mButtonAnswer2, mButtonAnswer3, mButtonAnswer4;
    /**
     * Stays null until the overlay tap or rejectChallenge creates it. Every challenge callback
     * dismisses it, so none of them may run before one has been assigned; getLeaderboards never
     * touches it.
     */
    private ProgressDialog mProgressDialog = null;

    //text view
    private TextView mTextViewQuestion, mTextViewScoreBottom, mTextViewBonusNumber, mTextViewScoreNumber, mTextViewBonus, mTextViewScore, mTextViewScoreBottomLabel;

    //linear layout
    private LinearLayout mLinearLayoutAnswer1, mLinearLayoutAnswer2, mLinearLayoutAnswer3, mLinearLayoutAnswer4, mLinearLayoutProgressBar, mLinearLayoutTouchOverlay;

    //image buttons
    private ImageButton mImageButtonMenu, mImageButtonAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_result);

        // initialize player preferences
        mPrefsManager = new PrefsManager(this);

        // set background
        Utils.loadBackground(mPrefsManager, this, (RelativeLayout) findViewById(R.id.linearLayoutBackground));

        // get data from previous activity
        mAnswer = getIntent().getIntExtra("com.brasavo.soccerquiz.SELECTED_ANSWER", Const.QUESTION_INTENT_EXTRA_DEFAULT_VALUE);

        // get instance of game managers
        mQME = QuizMasterEngine.getInstance();

        //get layout and views from xml
        mLinearLayoutAnswer1 = (LinearLayout) findViewById(R.id.linearLayoutAnswer1);
        mLinearLayoutAnswer2 = (LinearLayout) findViewById(R.id.linearLayoutAnswer2);
        mLinearLayoutAnswer3 = (LinearLayout) findViewById(R.id.linearLayoutAnswer3);
        mLinearLayoutAnswer4 = (LinearLayout) findViewById(R.id.linearLayoutAnswer4);
        mLinearLayoutProgressBar = (LinearLayout) findViewById(R.id.linearLayoutProgressBar);
        mLinearLayoutTouchOverlay = (LinearLayout) findViewById(R.id.linearLayoutTouchOverlay);

        // set button on click listeners
        mLinearLayoutTouchOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One tap per screen: a second tap during the transition must not skip a question.
                mLinearLayoutTouchOverlay.setOnClickListener(null);
                // advance to the next question index
                mQME.setCurrentQuestionIndex(mQME.getCurrentQuestionIndex() + 1);

                // The index was already incremented, so 9 means the question just shown was the
                // ninth (index 8). For example, index 8 becomes 9 and falls through to the
                // end-of-quiz branches below.
                if(mQME.getCurrentQuestionIndex() < 9) {
                    // go to the next question if we have less than 9 questions played
                    Utils.startActivityWithAnimationLeft(QuestionResultActivity.this, (LinearLayout) findViewById(R.id.linearLayoutContent), new Intent(QuestionResultActivity.this, QuestionActivity.class));
                } else if(mQME.getMatchType() == Const.NORMAL_GAME) {
                    // go to the single player win activity if it is single player mode end
                    Utils.startActivityWithAnimationLeft(QuestionResultActivity.this, (LinearLayout) findViewById(R.id.linearLayoutContent), new Intent(QuestionResultActivity.this, SinglePlayerResultActivity.class));
                } else if(mQME.getMatchType() == Const.CHALLENGE_FOR_SEND) {
                    // should send a battle to the plyer
                    mProgressDialog = Utils.getProgressDialog(QuestionResultActivity.this, R.string.dialog_syncTitle, R.string.dialog_syncMessage, false);
                    mProgressDialog.show();
                    // Both send paths build their request from the engine's question set, results
                    // and joker values. They read these only when the request asks for its
                    // parameters, so the engine must still be intact at that point.
                    if(mQME.isFacebook()) {
                        sendFacebookChallenge();
                    } else {
                        // sendChallenge and sendFacebookChallenge dismiss the dialog created above
                        // on every reply path, including a reply that fails to parse.
                        sendChallenge();
                    }
                } else if(mQME.getMatchType() == Const.CHALLENGE_FOR_FINISH) {
                    mProgressDialog = Utils.getProgressDialog(QuestionResultActivity.this, R.string.dialog_syncTitle, R.string.dialog_syncMessage, false);
                    mProgressDialog.show();
                    // Both requests start at once. Only finishChallenge dismisses the progress
                    // dialog. getLeaderboards builds its queries from preferences only, so the
                    // engine reset on the finishChallenge reply does not change them.
                    finishChallenge();
                    getLeaderboards();
                }
            }
        });
        mButtonAnswer1 = (Button) findViewById(R.id.buttonAnswer1);
        mButtonAnswer2 = (Button) findViewById(R.id.buttonAnswer2);
        mButtonAnswer3 = (Button) findViewById(R.id.buttonAnswer3);
        mButtonAnswer4 = (Button) findViewById(R.id.buttonAnswer4);
        mImageButtonAnswer = (ImageButton) findViewById(R.id.imageButtonAnswer);

        mImageButtonMenu = (ImageButton) findViewById(R.id.imageButtonMenu);
        // The menu button and the back key both route to openDialog, so there is one exit path
        // whichever way the player leaves.
        mImageButtonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog();
            }
        });

        //text views
        mTextViewQuestion = (TextView) findViewById(R.id.textViewQuestion);
        mTextViewScoreBottom = (TextView) findViewById(R.id.textViewScoreBottom);
        mTextViewBonusNumber = (TextView) findViewById(R.id.textViewBonusNumber);
        mTextViewScoreNumber = (TextView) findViewById(R.id.textViewScoreNumber);
        mTextViewBonus = (TextView) findViewById(R.id.textViewBonus);
        mTextViewScore = (TextView) findViewById(R.id.textViewScore);
        mTextViewScoreBottomLabel = (TextView) findViewById(R.id.textViewScoreBottomLabel);

        // question text
        mTextViewQuestion.setText(mQME.getCurrentQuestion().getQuestion());
        // Question text longer than 90 characters drops to 16 sp (the unit TextView.setTextSize
        // uses by default) so it fits; shorter text keeps the layout's size.
        if(mQME.getCurrentQuestion().getQuestion().length() > 90) {
            mTextViewQuestion.setTextSize(16);
        }

        // answers text
        mButtonAnswer1.setText(mQME.getCurrentQuestion().getAnswers().get(0));
        // getAnswers must hold at least four entries, because all four buttons are filled
        // unconditionally.
        mButtonAnswer2.setText(mQME.getCurrentQuestion().getAnswers().get(1));
        mButtonAnswer3.setText(mQME.getCurrentQuestion().getAnswers().get(2));
        mButtonAnswer4.setText(mQME.getCurrentQuestion().getAnswers().get(3));

        // hide score info if player is playing a battle
        if(mQME.getMatchType() > Const.NORMAL_GAME) {
            // Any match type numerically above NORMAL_GAME counts as a battle here. All six score
            // and bonus views are hidden, and the scoring code below skips battles, so these views
            // are never updated.
            mTextViewBonusNumber.setVisibility(View.INVISIBLE);
            mTextViewScoreNumber.setVisibility(View.INVISIBLE);
            mTextViewScoreBottom.setVisibility(View.INVISIBLE);
            mTextViewBonus.setVisibility(View.INVISIBLE);
            mTextViewScore.setVisibility(View.INVISIBLE);
            mTextViewScoreBottomLabel.setVisibility(View.INVISIBLE);
        }

        // evaluate the answer
        if(checkIfAnswerIsCorrect()) {
            // Only normal games score points. In a battle a correct answer just records its result
            // slot below, and the server receives the result array later.
            if(mQME.getMatchType() == Const.NORMAL_GAME) {
                // update database with finished question
                updateDB();

                // display result
                mTextViewScoreBottom.setTextColor(Color.parseColor("#00FF00"));

                // update score
                mQME.setScore(mQME.getScore() + mQME.getCurrentQuestion().getBaseValue() + mQME.getBonus());
                // The bonus is added before it grows. With base value 100, bonus 200 and score
                // 500, the score becomes 800 and this question's score 300. The bonus view then
                // shows 200, and the bonus rises to 300 for the next correct answer.
                mQME.setQScore(mQME.getCurrentQuestion().getBaseValue() + mQME.getBonus());
                mQME.addToStreak();

                // update bonus
                mTextViewBonusNumber.setText(String.valueOf(mQME.getBonus()));
                // Each correct answer in a row raises the bonus by 100, and a wrong answer zeroes
                // it in the branch below, so the bonus tracks the current streak.
                mQME.setBonus(mQME.getBonus() + 100);

                // update bottom score
                mTextViewScoreBottom.setText(String.valueOf(mQME.getCurrentQuestion().getBaseValue()));
            }

            // save result
            mQME.setResult(mQME.getCurrentQuestionIndex(), true);
        } else {
            // display answer result
            mImageButtonAnswer.setBackgroundResource(R.drawable.icon_answer_wrong);

            // A wrong or missing answer calls no setResult, so this index keeps whatever result
            // the engine already holds for it. In normal games the miss also clears the bonus and
            // the streak.
            if(mQME.getMatchType() == Const.NORMAL_GAME) {
                // display result
                mTextViewScoreBottom.setTextColor(Color.parseColor("#FF0000"));

                // update bonus
                mQME.setBonus(0);
                // The bonus is zeroed before it is displayed, so a miss always shows 0, while the
                // bottom label still shows the question's base value, now in red.
                mTextViewBonusNumber.setText(String.valueOf(mQME.getBonus()));

                // update bottom score
                mTextViewScoreBottom.setText(String.valueOf(mQME.getCurrentQuestion().getBaseValue()));

                mQME.resetStreak();
            }
        }

        // update score
        if(mQME.getMatchType() == Const.NORMAL_GAME) {
            // Runs after scoring, so the displayed total already includes this question's base
            // value plus the bonus it earned.
            mTextViewScoreNumber.setText(String.valueOf(mQME.getScore()));
        }

        // set opacity of all unselected buttons and color of selected answer
        switch (mAnswer) {
            // Selected answer 1: the other three rows are dimmed, and its text turns green if it
            // is correct and red if not. Cases 2 to 4 follow the same pattern for their own
            // button.
            case 1:
                setAlphaToUnselected(false,true,true,true);
                if(checkIfAnswerIsCorrect()) {
                    mButtonAnswer1.setTextColor(Color.parseColor("#00FF00"));
                } else {
                    mButtonAnswer1.setTextColor(Color.parseColor("#FF0000"));
                }
                break;
            case 2:
                setAlphaToUnselected(true,false,true,true);
                if(checkIfAnswerIsCorrect()) {
                    mButtonAnswer2.setTextColor(Color.parseColor("#00FF00"));
                } else {
                    mButtonAnswer2.setTextColor(Color.parseColor("#FF0000"));
                }
                break;
            case 3:
                setAlphaToUnselected(true,true,false,true);
                if(checkIfAnswerIsCorrect()) {
                    mButtonAnswer3.setTextColor(Color.parseColor("#00FF00"));
                } else {
                    mButtonAnswer3.setTextColor(Color.parseColor("#FF0000"));
                }
                break;
            case 4:
                setAlphaToUnselected(true,true,true,false);
                if(checkIfAnswerIsCorrect()) {
                    mButtonAnswer4.setTextColor(Color.parseColor("#00FF00"));
                } else {
                    mButtonAnswer4.setTextColor(Color.parseColor("#FF0000"));
                }
                break;
            // -1 means no answer was chosen. All four rows are dimmed and nothing turns red, so
            // after the next switch only the correct answer stands out in green.
            case -1:
                setAlphaToUnselected(true,true,true,true);
                break;
        }

        // display correct answer in green color
        switch (mQME.getCurrentQuestion().getCorrectAnswer()) {
            // Runs after the selection switch, so the correct answer always ends up green, even
            // when another answer was chosen and coloured red. A correct selection is simply set
            // green twice.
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
        }

        // set question results
        this.setProgressBar();

        // reset jokers for the question
        mQME.resetJokerQuestion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ad calls run only when Const.AATKIT is on. The activity is reported as resumed before
        // auto-reload starts for the fullscreen placement, and onPause undoes both in reverse
        // order before calling super.onPause.
        if (Const.AATKIT) {
            //AATKit in activity onResume
            AATKit.onActivityResume(QuestionResultActivity.this);

            SoccerQuizApplication application = (SoccerQuizApplication)getApplication();
            // The placement id comes from the application object, so onResume and onPause always
            // act on the same placement.
            int placementId = application.getFullscreenPlacementId();
            AATKit.startPlacementAutoReload(placementId);
        }
    }

    @Override
    protected void onPause() {
        if (Const.AATKIT) {
            //AATKit in activity onPause
            SoccerQuizApplication application = (SoccerQuizApplication)getApplication();
            int placementId = application.getFullscreenPlacementId();
            // Auto-reload stops first and the pause is reported second, mirroring the order used
            // in onResume.
            AATKit.stopPlacementAutoReload(placementId);

            AATKit.onActivityPause(this);
        }
        super.onPause();
    }

    /**
     * Each true flag dims that row's background drawable to Const.QUESTION_ALPHA_VALUE, and a
     * false flag leaves the selected row untouched. Only the background's alpha changes, not the
     * whole view's.
     */
    private void setAlphaToUnselected(boolean answer1, boolean answer2, boolean answer3, boolean answer4) {
        // set alpha to every unselected answer
        if(answer1)
            mLinearLayoutAnswer1.getBackground().setAlpha(Const.QUESTION_ALPHA_VALUE);
        if(answer2)
            mLinearLayoutAnswer2.getBackground().setAlpha(Const.QUESTION_ALPHA_VALUE);
        if(answer3)
            mLinearLayoutAnswer3.getBackground().setAlpha(Const.QUESTION_ALPHA_VALUE);
        if(answer4)
            mLinearLayoutAnswer4.getBackground().setAlpha(Const.QUESTION_ALPHA_VALUE);
    }

    /**
     * An answer is correct only when the chosen number equals the question's correct-answer number
     * and is not -1, so a missing answer never scores. onCreate calls this several times with the
     * same result, because neither value changes in between.
     */
    private boolean checkIfAnswerIsCorrect() {
        if(mQME.getCurrentQuestion().getCorrectAnswer() == mAnswer && mAnswer != -1) {
            return true;
        }
        return false;
    }

    /**
     * Adds nine new image views on every call, so it must run once per screen. Slots before the
     * current index show green or red from getResult, the current slot shows the full marker and
     * later slots show the empty marker. For example, at index 3, slots 0 to 2 show past results,
     * slot 3 is full and slots 4 to 8 are empty.
     */
    private void setProgressBar() {
        // set progress bar
        for(int i = 0; i < 9; i++) {
            ImageView questionMark = new ImageView(this);
            if(i < mQME.getCurrentQuestionIndex()) {
                if(mQME.getResult(i)) {
                    questionMark.setImageResource(R.drawable.progress_1_green);
                } else {
                    questionMark.setImageResource(R.drawable.progress_1_red);
                }
            } else {
                // The current slot shows the full marker even though onCreate has already saved
                // its result, so its colour does not appear on this screen.
                if(i == mQME.getCurrentQuestionIndex()) {
                    questionMark.setImageResource(R.drawable.progress_2_full);
                } else {
                    questionMark.setImageResource(R.drawable.progress_2_empty);
                }
            }
            // Views are appended in slot order, one per loop pass, into whatever the progress
            // layout already holds.
            mLinearLayoutProgressBar.addView(questionMark);
        }
    }

    /**
     * The first handler is the exit confirmation and the second, cancel, only closes the dialog.
     * While finishing a challenge, exiting goes through rejectChallenge, which contacts the server
     * before navigating. In every other match type the engine is reset locally and PlayActivity
     * opens at once.
     */
    public void openDialog() {
        // setup dialog for exiting the quiz
        DialogHelper dh = new DialogHelper(this);
        dh.setTitle(getResources().getString(R.string.dialog_ExitQuizTitle));
        dh.setContent(getResources().getString(R.string.dialog_ExitQuizContent));
        dh.setButtonTitle(getResources().getString(R.string.dialog_ExitQuizButton), getResources().getString(R.string.dialog_cancel));
        dh.showDialog(new DialogHelperInterface() {
            @Override
            public void onClick() {
                if(mQME.getMatchType() == Const.CHALLENGE_FOR_FINISH) {
                    rejectChallenge();
                } else {
                    mQME.resetQuizMasterEngine();
                    // go back to the play activity
                    Utils.startActivityWithAnimationRight(QuestionResultActivity.this, (LinearLayout) findViewById(R.id.linearLayoutContent), new Intent(QuestionResultActivity.this, PlayActivity.class));
                }
            }
        }, new DialogHelperInterface() {
            @Override
            public void onClick() {
                //nothing
            }
        });
    }

    /**
     * Opens and closes its own DBAdapter on each call. onCreate calls it only for correct answers
     * in normal games, so missed questions and battle questions are never marked as answered.
     */
    public void updateDB() {
        // update database with finished question
        DBAdapter dbAdapter = new DBAdapter(this);
        dbAdapter.open();
        // Marks the question by its id from the engine, so it must run before anything moves the
        // engine to another question.
        dbAdapter.setQuestionAnswered(mQME.getCurrentQuestion().getId());
        dbAdapter.close();
    }

    /**
     * Sends the finished quiz as a new challenge to the engine's challenger username. Parameters
     * are built from the engine when the request asks for them, and every reply path resets the
     * engine afterwards.
     */
    private void sendChallenge() {
        // setup network helper for api call
        NetworkHelper networkHelper = new NetworkHelper();
        // setup json builder for api call
        final JSONBuilder jsonBuilder = new JSONBuilder();
        // The builder is final so the anonymous callback can use it, and it carries the user id
        // from preferences into the request.
        jsonBuilder.setUserID(mPrefsManager.getUserID());

        // make api request
        networkHelper.sendApiRequest(this, new NetworkHelperInterface() {
            @Override
            public String[] getApiInputParams() {
                // The question set passes through a raw ArrayList cast, and the result array goes
                // in as a fixed-size list view from Arrays.asList. The two joker values are taken
                // from the engine unchanged.
                return jsonBuilder.buildNewChallengesJSON(mQME.getChallengerUsername(), (ArrayList) mQME.getCurrentQuestionSet(), Arrays.asList(mQME.getResultArray()), mQME.getNumberOfQuestionFor50x50Use(),  mQME.getNumberOfQuestionForChangeQuestionUse());
            }

            @Override
            public void apiResultAction(JSONObject result) {
                // interpreter result and action api call result here
                Response response = new Response("newChallenge", result);
                NewChallengeResponse mNewChallengeResponse = null;
                try {
                    // Response parses the reply by the request name passed to its constructor. A
                    // JSONException leaves the response null, so control falls through to
                    // showNoReplyDialog after the catch has already dismissed the dialog.
                    mNewChallengeResponse = (NewChallengeResponse) response.getResponse();
                } catch (JSONException e) {
                    mProgressDialog.dismiss();
                    e.printStackTrace();
                }
                if(mNewChallengeResponse != null) {
                    // On an error response the server code becomes the title and its message the
                    // content. The engine is reset as on success; OK returns to PlayActivity with
                    // CHALLENGE_UPDATE set.
                    if(mNewChallengeResponse.isError()) {
                        mProgressDialog.dismiss();
                        DialogHelper dh = new DialogHelper(QuestionResultActivity.this);
                        dh.setTitle(mNewChallengeResponse.getCode());
                        dh.setContent(mNewChallengeResponse.getMessage());
                        dh.setButtonTitle(getResources().getString(R.string.dialog_ok));
                        // The dialog cannot be cancelled, so its OK button is the only way off
                        // this screen after a failed send.
                        dh.setCancelable(false);
                        dh.showDialog(new DialogHelperInterface() {
                            @Override
                            public void onClick() {
                                Intent i = new Intent(QuestionResultActivity.this, PlayActivity.class);
                                i.putExtra("CHALLENGE_UPDATE", true);
                                // go back to the play activity
                                Utils.startActivityWithAnimationRight(QuestionResultActivity.this, (LinearLayout) findViewById(R.id.linearLayoutContent), i);
                            }
                        });
                        // reset QuizMasterEngine
                        mQME.resetQuizMasterEngine();
                    } else {
                        mProgressDialog.dismiss();
                        // The engine is reset right after this dialog opens, before OK is tapped,
                        // so the OK handler must not read engine state.
                        DialogHelper dh = new DialogHelper(QuestionResultActivity.this);
                        dh.setTitle(getResources().getString(R.string.dialog_sendRandomChallengeTitle));
                        dh.setContent(getResources().getString(R.string.dialog_sendRandomChallengeMessage));
                        dh.setButtonTitle(getResources().getString(R.string.dialog_ok));
                        dh.setCancelable(false);
                        dh.showDialog(new DialogHelperInterface() {
                            @Override
                            public void onClick() {
                                // Success returns to MainActivity, while the error and no-reply
                                // paths go to PlayActivity. All three set CHALLENGE_UPDATE.
                                Intent i = new Intent(QuestionResultActivity.this, MainActivity.class);
                                i.putExtra("CHALLENGE_UPDATE", true);
                                // go back to the main activity
                                Utils.startActivityWithAnimationRight(QuestionResultActivity.this, (LinearLayout) findViewById(R.id.linearLayoutContent), i);
                            }
                        });
                        // reset QuizMasterEngine
                        mQME.resetQuizMasterEngine();
                    }
                } else {
                    // Reached when the reply was missing or failed to parse, and it ends the round
                    // the same way an error reply does.
                    showNoReplyDialog();
                }
            }
        });
    }

    /**
     * Follows the same flow as sendChallenge, except that the quiz goes out through
     * buildInviteFacebookFriendJSON and the reply is parsed as InviteFacebookFriendResponse. The
     * error, success and no-reply paths navigate and reset the engine in the same way.
     */
    private void sendFacebookChallenge() {
        // setup network helper for api call
        NetworkHelper networkHelper = new NetworkHelper();
        // setup json builder for api call
        final JSONBuilder jsonBuilder = new JSONBuilder();
        jsonBuilder.setUserID(mPrefsManager.getUserID());

        // make api request
        networkHelper.sendApiRequest(this, new NetworkHelperInterface() {
            @Override
            public String[] getApiInputParams() {
                return jsonBuilder.buildInviteFacebookFriendJSON(mQME.getChallengerUsername(), (ArrayList) mQME.getCurrentQuestionSet(), Arrays.asList(mQME.getResultArray()), mQME.getNumberOfQuestionFor50x50Use(),  mQME.getNumberOfQuestionForChangeQuestionUse());
            }

            @Override
            public void apiResultAction(JSONObject result) {
                // interpreter result and action api call result here
                Response response = new Response("inviteFacebookFriend", result);
                InviteFacebookFriendResponse mInviteFacebookFriendResponse = null;
                try {
                    mInviteFacebookFriendResponse = (InviteFacebookFriendResponse) response.getResponse();
                } catch (JSONException e) {
                    mProgressDialog.dismiss();
                    e.printStackTrace();
                }
                if(mInviteFacebookFriendResponse != null) {
                    if(mInviteFacebookFriendResponse.isError()) {
                        mProgressDialog.dismiss();
                        DialogHelper dh = new DialogHelper(QuestionResultActivity.this);
                        dh.setTitle(mInviteFacebookFriendResponse.getCode());
                        dh.setContent(mInviteFacebookFriendResponse.getMessage());
                        dh.setButtonTitle(getResources().getString(R.string.dialog_ok));
                        dh.setCancelable(false);
                        dh.showDialog(new DialogHelperInterface() {
                            @Override
                            public void onClick() {
                                Intent i = new Intent(QuestionResultActivity.this, PlayActivity.class);
                                i.putExtra("CHALLENGE_UPDATE", true);
                                // go back to the play activity
                                Utils.startActivityWithAnimationRight(QuestionResultActivity.this, (LinearLayout) findViewById(R.id.linearLayoutContent), i);
                            }
                        });
                        // reset QuizMasterEngine
                        mQME.resetQuizMasterEngine();
                    } else {
                        mProgressDialog.dismiss();
                        DialogHelper dh = new DialogHelper(QuestionResultActivity.this);
                        dh.setTitle(getResources().getString(R.string.dialog_sendRandomChallengeTitle));
                        dh.setContent(getResources().getString(R.string.dialog_sendRandomChallengeMessage));
                        dh.setButtonTitle(getResources().getString(R.string.dialog_ok));
                        dh.setCancelable(false);
                        dh.showDialog(new DialogHelperInterface() {
                            @Override
                            public void onClick() {
                                Intent i = new Intent(QuestionResultActivity.this, MainActivity.class);
                                i.putExtra("CHALLENGE_UPDATE", true);
                                // go back to the main activity
                                Utils.startActivityWithAnimationRight(QuestionResultActivity.this, (LinearLayout) findViewById(R.id.linearLayoutContent), i);
                            }
                        });
                        // reset QuizMasterEngine
                        mQME.resetQuizMasterEngine();
                    }
                } else {
                    showNoReplyDialog();
                }
            }
        });
    }

    /**
     * Posts this player's results for the challenge with the engine's challenge id. It runs
     * alongside getLeaderboards, and only this callback dismisses the progress dialog and leaves
     * the screen.
     */
    private void finishChallenge() {
        // setup network helper for api call
        NetworkHelper networkHelper = new NetworkHelper();
        // setup json builder for api call
        final JSONBuilder jsonBuilder = new JSONBuilder();
        jsonBuilder.setUserID(mPrefsManager.getUserID());

        // make api request
        networkHelper.sendApiRequest(this, new NetworkHelperInterface() {
            @Override
            public String[] getApiInputParams() {
                // Unlike the send requests, no question set or username goes up, only the
                // challenge id, the results and the two joker values.
                return jsonBuilder.buildFinishChallengesJSON(mQME.getChallengeId(), Arrays.asList(mQME.getResultArray()), mQME.getNumberOfQuestionFor50x50Use(),  mQME.getNumberOfQuestionForChangeQuestionUse());
            }

            @Override
            public void apiResultAction(JSONObject result) {
                // interpreter result and action api call result here
                Response response = new Response("finishChallenge", result);
                FinishChallengeResponse mFinishChallengeResponse = null;
                try {
                    mFinishChallengeResponse = (FinishChallengeResponse) response.getResponse();
                } catch (JSONException e) {
                    mProgressDialog.dismiss();
                    e.printStackTrace();
                }
                if(mFinishChallengeResponse != null) {
                    if(mFinishChallengeResponse.isError()) {
                        mProgressDialog.dismiss();
                        DialogHelper dh = new DialogHelper(QuestionResultActivity.this);
                        dh.setTitle(mFinishChallengeResponse.getCode());
                        dh.setContent(mFinishChallengeResponse.getMessage());
                        dh.setButtonTitle(getResources().getString(R.string.dialog_ok));
                        dh.setCancelable(false);
                        dh.showDialog(new DialogHelperInterface() {
                            @Override
                            public void onClick() {
                                Intent i = new Intent(QuestionResultActivity.this, PlayActivity.class);
                                i.putExtra("CHALLENGE_UPDATE", true);
                                // go back to the play activity
                                Utils.startActivityWithAnimationRight(QuestionResultActivity.this, (LinearLayout) findViewById(R.id.linearLayoutContent), i);
                            }
                        });
                        // reset QuizMasterEngine
                        mQME.resetQuizMasterEngine();
                    } else {
                        mProgressDialog.dismiss();
                        // The challenge is held in a final local so the OK handler can still reach
                        // it after the engine reset below.
                        final Challenge challenge = mFinishChallengeResponse.getChallenge();
                        // setup dialog for finished challenge
                        DialogHelper dh = new DialogHelper(QuestionResultActivity.this);
                        dh.setTitle(getResources().getString(R.string.dialog_finishChallengeConfirmResultTitle));
                        dh.setContent(getResources().getString(R.string.dialog_finishChallengeConfirmResultMessage));
                        dh.setButtonTitle(getResources().getString(R.string.dialog_ok));
                        dh.setCancelable(false);
                        dh.showDialog(new DialogHelperInterface() {
                            @Override
                            public void onClick() {
                                // The challenge is stored in Global only when OK is tapped, just
                                // before MultiPlayerResultActivity opens, so nothing is stored
                                // while the dialog stays open.
                                Global.getInstance().setChallenge(challenge);
                                // open mulitplayer win screen
                                Intent i = new Intent(QuestionResultActivity.this, MultiPlayerResultActivity.class);
                                Utils.startActivityWithAnimationRight(QuestionResultActivity.this, (LinearLayout) findViewById(R.id.linearLayoutContent), i);
                            }
                        });
                        // reset QuizMasterEngine
                        mQME.resetQuizMasterEngine();
                    }
                } else {
                    showNoReplyDialog();
                }
            }
        });
    }

    /**
     * Rejects the challenge being finished when the player confirms exit. It creates and shows its
     * own progress dialog, because openDialog shows none, and sends only the challenge id.
     */
    private void rejectChallenge() {
        // setup network helper for api call
        NetworkHelper networkHelper = new NetworkHelper();
        // setup json builder for api call
        final JSONBuilder jsonBuilder = new JSONBuilder();
        jsonBuilder.setUserID(mPrefsManager.getUserID());

        mProgressDialog = Utils.getProgressDialog(QuestionResultActivity.this, R.string.dialog_syncTitle, R.string.dialog_syncMessage, false);
        mProgressDialog.show();
        // make api request
        networkHelper.sendApiRequest(this, new NetworkHelperInterface() {
            @Override
            public String[] getApiInputParams() {
                return jsonBuilder.buildRejectChallengesJSON(mQME.getChallengeId());
            }

            @Override
            public void apiResultAction(JSONObject result) {
                // interpreter result and action api call result here
                Response response = new Response("rejectChallenge", result);
                RejectChallengeResponse mRejectChallengeResponse = null;
                try {
                    // A parse failure here also leaves the response null, leading to
                    // showNoReplyDialog, which still returns to PlayActivity and resets the
                    // engine.
                    mRejectChallengeResponse = (RejectChallengeResponse) response.getResponse();
                } catch (JSONException e) {
                    mProgressDialog.dismiss();
                    e.printStackTrace();
                }
                if(mRejectChallengeResponse != null) {
                    if(mRejectChallengeResponse.isError()) {
                        mProgressDialog.dismiss();
                        DialogHelper dh = new DialogHelper(QuestionResultActivity.this);
                        dh.setTitle(mRejectChallengeResponse.getCode());
                        dh.setContent(mRejectChallengeResponse.getMessage());
                        dh.setButtonTitle(getResources().getString(R.string.dialog_ok));
                        dh.setCancelable(false);
                        dh.showDialog(new DialogHelperInterface() {
                            @Override
                            public void onClick() {
                                Intent i = new Intent(QuestionResultActivity.this, PlayActivity.class);
                                i.putExtra("CHALLENGE_UPDATE", true);
                                // go back to the play activity
                                Utils.startActivityWithAnimationRight(QuestionResultActivity.this, (LinearLayout) findViewById(R.id.linearLayoutContent), i);
                            }
                        });
                        // reset QuizMasterEngine
                        mQME.resetQuizMasterEngine();
                    } else {
                        mProgressDialog.dismiss();
                        // setup dialog for rejected challenge
                        DialogHelper dh = new DialogHelper(QuestionResultActivity.this);
                        dh.setTitle(getResources().getString(R.string.dialog_rejectChallengeConfirmResultTitle));
                        dh.setContent(getResources().getString(R.string.dialog_rejectChallengeConfirmResultMessage));
                        dh.setButtonTitle(getResources().getString(R.string.dialog_ok));
                        dh.setCancelable(false);
                        dh.showDialog(new DialogHelperInterface() {
                            @Override
                            public void onClick() {
                                // Success and error both return to PlayActivity with
                                // CHALLENGE_UPDATE set and reset the engine.
                                Intent i = new Intent(QuestionResultActivity.this, PlayActivity.class);
                                i.putExtra("CHALLENGE_UPDATE", true);
                                // go back to the play activity
                                Utils.startActivityWithAnimationRight(QuestionResultActivity.this, (LinearLayout) findViewById(R.id.linearLayoutContent), i);
                            }
                        });
                        // reset QuizMasterEngine
                        mQME.resetQuizMasterEngine();
                    }
                } else {
                    showNoReplyDialog();
                }
            }
        });
    }

    /**
     * A missing or unreadable reply to a challenge request ends the round as an error reply does:
     * OK returns to PlayActivity with CHALLENGE_UPDATE set, and the engine is reset.
     */
    private void showNoReplyDialog() {
        // Dismisses the shared progress dialog, so it may only be reached from a request that
        // showed one. The four challenge callbacks call it when their parsed reply is null.
        mProgressDialog.dismiss();
        DialogHelper.showNoReplyDialog(this, new DialogHelperInterface() {
            @Override
            public void onClick() {
                Intent i = new Intent(QuestionResultActivity.this, PlayActivity.class);
                i.putExtra("CHALLENGE_UPDATE", true);
                // go back to the play activity
                Utils.startActivityWithAnimationRight(QuestionResultActivity.this, (LinearLayout) findViewById(R.id.linearLayoutContent), i);
            }
        });
        // reset QuizMasterEngine
        mQME.resetQuizMasterEngine();
    }


    /**
     * Requests eighteen leaderboards: the categories BasicKnowlage, Current and 2PlayerMatch times
     * the periods WEEKLY, ALLTIME and PERFECTGAMES, each as a RANK and a TOP query. It shows and
     * dismisses no progress dialog and does not navigate.
     */
    public void getLeaderboards() {
        // setup network helper for api call
        NetworkHelper networkHelper = new NetworkHelper();
        // setup json builder for api call
        final JSONBuilder jsonBuilder = new JSONBuilder();
        jsonBuilder.setUserID(mPrefsManager.getUserID());

        // make api request
        networkHelper.sendApiRequest(this, new NetworkHelperInterface() {
            @Override
            public String[] getApiInputParams() {
                // get leaderboards
                ArrayList<LeaderboardQuery> queryList = new ArrayList<LeaderboardQuery>();
                // Each key joins category, period and type, for example CurrentWEEKLYTOP. RANK
                // queries pass 0 as the count, TOP queries pass Const.LEADERBOARD_COUNT, and all
                // of them use the username from preferences.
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
                // interpreter result and action api call result here
                Response response = new Response("getLeaderboards", result);
                GetLeaderboardsResponse getLeaderboardsResponse = null;
                try {
                    getLeaderboardsResponse = (GetLeaderboardsResponse) response.getResponse();
                } catch (JSONException e) {
                    // Parse failures are only logged, and a null response is then dropped without
                    // any dialog, so the finishChallenge flow carries on regardless.
                    e.printStackTrace();
                }
                if(getLeaderboardsResponse != null) {
                    // An error reply shows a cancelable dialog whose OK does nothing. Because both
                    // requests run at once, it can appear alongside the finishChallenge dialogs.
                    if(getLeaderboardsResponse.isError()) {
                        DialogHelper dh = new DialogHelper(QuestionResultActivity.this);
                        dh.setTitle(getLeaderboardsResponse.getCode());
                        dh.setContent(getLeaderboardsResponse.getMessage());
                        dh.setButtonTitle(getResources().getString(R.string.dialog_ok));
                        dh.showDialog(new DialogHelperInterface() {
                            @Override
                            public void onClick() {
                            }
                        });
                    } else {
                        // On success the response is only stored in Global together with the
                        // preferences manager; nothing is shown on this screen.
                        Global.getInstance().setGetLeaderboardsResponse(getLeaderboardsResponse, mPrefsManager);
                    }
                }
            }
        });
    }

    /**
     * The back key never leaves directly. It opens the same exit dialog as the menu button, so
     * leaving a challenge being finished always goes through rejectChallenge.
     */
    @Override
    public void onBackPressed() {
        openDialog();
    }
}
