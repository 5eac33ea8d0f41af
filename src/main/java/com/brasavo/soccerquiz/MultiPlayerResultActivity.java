/*
 * Shows the final result of a two-player challenge. The challenge comes either from the Global
 * singleton, when no index extra is given, or from the completed-challenges list at the given
 * index. The author's and the opponent's answer lists are then walked to fill two columns of up to
 * nine rows, plus the total score. The value -1 in mChallengeIndex is the shared switch that
 * decides three things: whether a win is offered for sharing as a Facebook Open Graph action,
 * whether the fullscreen ad is shown on resume, and which extras back navigation sends. A rematch
 * seeds QuizMasterEngine and opens QuestionActivity, while UiLifecycleHelper receives each
 * lifecycle callback so a share dialog's result can be delivered.
 */
package com.brasavo.soccerquiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.brasavo.soccerquiz.db.DBAdapter;
import com.brasavo.soccerquiz.dialog.DialogHelper;
import com.brasavo.soccerquiz.dialog.DialogHelperInterface;
import com.brasavo.soccerquiz.model.Question;
import com.brasavo.soccerquiz.network.response.Challenge;
import com.brasavo.soccerquiz.singleton.Global;
import com.brasavo.soccerquiz.singleton.QuizMasterEngine;
import com.brasavo.soccerquiz.utils.AppBaseActivity;
import com.brasavo.soccerquiz.utils.Const;
import com.brasavo.soccerquiz.utils.LogUtils;
import com.brasavo.soccerquiz.utils.PrefsManager;
import com.brasavo.soccerquiz.utils.Utils;

import java.util.List;

/**
 * The activity itself listens only for the menu button; the rematch button gets its own anonymous
 * listener in onCreate, so onClick never sees the rematch id.
 */
public class MultiPlayerResultActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * The menu button leads back to ChallengeActivity; the rematch button asks for confirmation
     * first.
     */
    private ImageButton mImageButtonMenu;
    private ImageButton mImageButtonRematch;

    /**
     * Facebook SDK helper. It is created in onCreate and forwarded resume, pause, activity results
     * and state saving, so that a share dialog presented by postOnFacebook can be tracked across
     * those calls.
     */
    private UiLifecycleHelper mUiHelper;
    /**
     * Gives the stored username, used to tell whether the local player is the author, and the
     * match count, used as the number of questions in a rematch.
     */
    private PrefsManager mPrefsManager;

    /**
     * The challenge on screen, resolved once in onCreate. The score loops, the sharing check and
     * the rematch listener all read it, so it must be set before any of them runs.
     */
    private Challenge mChallenge;
    /**
     * Position in the completed-challenges list taken from the CHALLENGE_ID extra, or -1 when the
     * challenge is the one just played and held in Global.
     */
    private int mChallengeIndex;
    // Set once the fullscreen ad has been shown, so a later resume doesn't show it again
    private boolean mFullscreenShown;

    /**
     * Left is the author's name and right the opponent's, whichever of them is the local player.
     */
    private TextView mTextViewPlayer1;
    private TextView mTextViewPlayer2;

    /**
     * Shows the score as author:opponent, for example 5:3, while the two score buttons show each
     * side's number alone.
     */
    private TextView mTextViewScore;
    private Button mButtonScoreLeft;
    private Button mButtonScoreRight;

    /**
     * Rows 1 to 9 each hold, per side, a result circle with the running count of correct answers,
     * a point marker shown on a correct answer, and two joker markers shown only on the row where
     * that joker was used.
     */
    private Button mButtonResultLeft1;
    private Button mButtonPointLeft1;
    private Button mButtonQuestionLeft1;
    private Button mButton50x50Left1;
    private Button mButtonResultRight1;
    private Button mButtonPointRight1;
    private Button mButtonQuestionRight1;
    private Button mButton50x50Right1;
    private Button mButtonResultLeft2;
    private Button mButtonPointLeft2;
    private Button mButtonQuestionLeft2;
    private Button mButton50x50Left2;
    private Button mButtonResultRight2;
    private Button mButtonPointRight2;
    private Button mButtonQuestionRight2;
    private Button mButton50x50Right2;
    private Button mButtonResultLeft3;
    private Button mButtonPointLeft3;
    private Button mButtonQuestionLeft3;
    private Button mButton50x50Left3;
    private Button mButtonResultRight3;
    private Button mButtonPointRight3;
    private Button mButtonQuestionRight3;
    private Button mButton50x50Right3;
    private Button mButtonResultLeft4;
    private Button mButtonPointLeft4;
    private Button mButtonQuestionLeft4;
    private Button mButton50x50Left4;
    private Button mButtonResultRight4;
    private Button mButtonPointRight4;
    private Button mButtonQuestionRight4;
    private Button mButton50x50Right4;
    private Button mButtonResultLeft5;
    private Button mButtonPointLeft5;
    private Button mButtonQuestionLeft5;
    private Button mButton50x50Left5;
    private Button mButtonResultRight5;
    private Button mButtonPointRight5;
    private Button mButtonQuestionRight5;
    private Button mButton50x50Right5;
    private Button mButtonResultLeft6;
    private Button mButtonPointLeft6;
    private Button mButtonQuestionLeft6;
    private Button mButton50x50Left6;
    private Button mButtonResultRight6;
    private Button mButtonPointRight6;
    private Button mButtonQuestionRight6;
    private Button mButton50x50Right6;
    private Button mButtonResultLeft7;
    private Button mButtonPointLeft7;
    private Button mButtonQuestionLeft7;
    private Button mButton50x50Left7;
    private Button mButtonResultRight7;
    private Button mButtonPointRight7;
    private Button mButtonQuestionRight7;
    private Button mButton50x50Right7;
    private Button mButtonResultLeft8;
    private Button mButtonPointLeft8;
    private Button mButtonQuestionLeft8;
    private Button mButton50x50Left8;
    private Button mButtonResultRight8;
    private Button mButtonPointRight8;
    private Button mButtonQuestionRight8;
    private Button mButton50x50Right8;
    private Button mButtonResultLeft9;
    private Button mButtonPointLeft9;
    private Button mButtonQuestionLeft9;
    private Button mButton50x50Left9;
    private Button mButtonResultRight9;
    private Button mButtonPointRight9;
    private Button mButtonQuestionRight9;
    private Button mButton50x50Right9;

    /**
     * Loads the challenge, wires both buttons, fills both answer columns and the score, and for a
     * just-played challenge offers a win for sharing. Every step after the view lookups depends on
     * mChallenge, so the challenge must be resolved before them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_player_result);

        // Null is passed as the session status callback, so session changes are not reported to
        // this activity. The helper's onCreate must run before the other lifecycle calls are
        // forwarded to it.
        mUiHelper = new UiLifecycleHelper(this, null);
        mUiHelper.onCreate(savedInstanceState);

        mPrefsManager = new PrefsManager(this);
        // The background is chosen from stored preferences and applied to the root layout before
        // any content is filled.
        Utils.loadBackground(mPrefsManager, this, (RelativeLayout) findViewById(R.id.linearLayoutBackground));
        // A missing CHALLENGE_ID extra yields the default -1, which selects the challenge held in
        // Global. Any other value is used directly as a list index, so it must lie inside the
        // completed list, since get throws for an index outside it.
        mChallengeIndex = getIntent().getIntExtra("CHALLENGE_ID", -1);
        if (mChallengeIndex == -1) {
            mChallenge = Global.getInstance().getChallenge();
        } else {
            mChallenge = Global.getInstance().getListChallengesResponse().getCompletedChallenges().get(mChallengeIndex);
        }

        // Both header buttons are looked up before listeners are attached; a missing view id in
        // the layout would make these null.
        mImageButtonMenu = (ImageButton) findViewById(R.id.imageButtonMenu);
        mImageButtonRematch = (ImageButton) findViewById(R.id.imageButtonRematch);
        mImageButtonMenu.setOnClickListener(this);
        // The rematch button opens a yes/no dialog built from string resources. Only the yes
        // handler acts; the rematch is not sent until the player confirms.
        mImageButtonRematch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogHelper dh = new DialogHelper(MultiPlayerResultActivity.this);
                dh.setTitle(getResources().getString(R.string.dialog_rematchTitle));
                dh.setContent(getResources().getString(R.string.dialog_rematchContent));
                dh.setButtonTitle(getResources().getString(R.string.dialog_yes), getResources().getString(R.string.dialog_no));
                dh.showDialog(new DialogHelperInterface() {

                    @Override
                    public void onClick() {
                        // The rematch goes to whichever name is not the local player's. If the
                        // stored username equals the author, the challenge is sent to the user,
                        // otherwise to the author. Example: author A, user B, local player B, so
                        // sendChallenge receives A.
                        if (mChallenge.getAuthor().equals(mPrefsManager.getUsername())) {
                            sendChallenge(mChallenge.getUser());
                        } else {
                            sendChallenge(mChallenge.getAuthor());
                        }

                    }
                }, new DialogHelperInterface() {

                    // The no handler is empty, so declining does nothing further in this activity
                    // and the result screen stays as it is.
                    @Override
                    public void onClick() {


                    }
                });

            }
        });

        // Name, score and row views are all looked up before the loops below write into them.
        mTextViewPlayer1 = (TextView) findViewById(R.id.textViewPlayer1);
        mTextViewPlayer2 = (TextView) findViewById(R.id.textViewPlayer2);

        mTextViewScore = (TextView) findViewById(R.id.textViewScore);
        // These two buttons repeat the totals that also appear in textViewScore.
        mButtonScoreLeft = (Button) findViewById(R.id.buttonScoreLeft);
        mButtonScoreRight = (Button) findViewById(R.id.buttonScoreRight);

        // Each field must match its layout id, because each one is later written only by its own
        // switch case and nowhere else.
        mButtonResultLeft1 = (Button) findViewById(R.id.buttonResultLeft1);
        mButtonPointLeft1 = (Button) findViewById(R.id.buttonPointLeft1);
        mButtonQuestionLeft1 = (Button) findViewById(R.id.buttonQuestionLeft1);
        mButton50x50Left1 = (Button) findViewById(R.id.button50x50Left1);
        mButtonResultRight1 = (Button) findViewById(R.id.buttonResultRight1);
        mButtonPointRight1 = (Button) findViewById(R.id.buttonPointRight1);
        mButtonQuestionRight1 = (Button) findViewById(R.id.buttonQuestionRight1);
        mButton50x50Right1 = (Button) findViewById(R.id.button50x50Right1);
        mButtonResultLeft2 = (Button) findViewById(R.id.buttonResultLeft2);
        mButtonPointLeft2 = (Button) findViewById(R.id.buttonPointLeft2);
        mButtonQuestionLeft2 = (Button) findViewById(R.id.buttonQuestionLeft2);
        mButton50x50Left2 = (Button) findViewById(R.id.button50x50Left2);
        mButtonResultRight2 = (Button) findViewById(R.id.buttonResultRight2);
        mButtonPointRight2 = (Button) findViewById(R.id.buttonPointRight2);
        mButtonQuestionRight2 = (Button) findViewById(R.id.buttonQuestionRight2);
        mButton50x50Right2 = (Button) findViewById(R.id.button50x50Right2);
        mButtonResultLeft3 = (Button) findViewById(R.id.buttonResultLeft3);
        mButtonPointLeft3 = (Button) findViewById(R.id.buttonPointLeft3);
        mButtonQuestionLeft3 = (Button) findViewById(R.id.buttonQuestionLeft3);
        mButton50x50Left3 = (Button) findViewById(R.id.button50x50Left3);
        mButtonResultRight3 = (Button) findViewById(R.id.buttonResultRight3);
        mButtonPointRight3 = (Button) findViewById(R.id.buttonPointRight3);
        mButtonQuestionRight3 = (Button) findViewById(R.id.buttonQuestionRight3);
        mButton50x50Right3 = (Button) findViewById(R.id.button50x50Right3);
        mButtonResultLeft4 = (Button) findViewById(R.id.buttonResultLeft4);
        mButtonPointLeft4 = (Button) findViewById(R.id.buttonPointLeft4);
        mButtonQuestionLeft4 = (Button) findViewById(R.id.buttonQuestionLeft4);
        mButton50x50Left4 = (Button) findViewById(R.id.button50x50Left4);
        mButtonResultRight4 = (Button) findViewById(R.id.buttonResultRight4);
        mButtonPointRight4 = (Button) findViewById(R.id.buttonPointRight4);
        mButtonQuestionRight4 = (Button) findViewById(R.id.buttonQuestionRight4);
        mButton50x50Right4 = (Button) findViewById(R.id.button50x50Right4);
        mButtonResultLeft5 = (Button) findViewById(R.id.buttonResultLeft5);
        mButtonPointLeft5 = (Button) findViewById(R.id.buttonPointLeft5);
        mButtonQuestionLeft5 = (Button) findViewById(R.id.buttonQuestionLeft5);
        mButton50x50Left5 = (Button) findViewById(R.id.button50x50Left5);
        mButtonResultRight5 = (Button) findViewById(R.id.buttonResultRight5);
        mButtonPointRight5 = (Button) findViewById(R.id.buttonPointRight5);
        mButtonQuestionRight5 = (Button) findViewById(R.id.buttonQuestionRight5);
        mButton50x50Right5 = (Button) findViewById(R.id.button50x50Right5);
        mButtonResultLeft6 = (Button) findViewById(R.id.buttonResultLeft6);
        mButtonPointLeft6 = (Button) findViewById(R.id.buttonPointLeft6);
        mButtonQuestionLeft6 = (Button) findViewById(R.id.buttonQuestionLeft6);
        mButton50x50Left6 = (Button) findViewById(R.id.button50x50Left6);
        mButtonResultRight6 = (Button) findViewById(R.id.buttonResultRight6);
        mButtonPointRight6 = (Button) findViewById(R.id.buttonPointRight6);
        mButtonQuestionRight6 = (Button) findViewById(R.id.buttonQuestionRight6);
        mButton50x50Right6 = (Button) findViewById(R.id.button50x50Right6);
        mButtonResultLeft7 = (Button) findViewById(R.id.buttonResultLeft7);
        mButtonPointLeft7 = (Button) findViewById(R.id.buttonPointLeft7);
        mButtonQuestionLeft7 = (Button) findViewById(R.id.buttonQuestionLeft7);
        mButton50x50Left7 = (Button) findViewById(R.id.button50x50Left7);
        mButtonResultRight7 = (Button) findViewById(R.id.buttonResultRight7);
        mButtonPointRight7 = (Button) findViewById(R.id.buttonPointRight7);
        mButtonQuestionRight7 = (Button) findViewById(R.id.buttonQuestionRight7);
        mButton50x50Right7 = (Button) findViewById(R.id.button50x50Right7);
        mButtonResultLeft8 = (Button) findViewById(R.id.buttonResultLeft8);
        mButtonPointLeft8 = (Button) findViewById(R.id.buttonPointLeft8);
        mButtonQuestionLeft8 = (Button) findViewById(R.id.buttonQuestionLeft8);
        mButton50x50Left8 = (Button) findViewById(R.id.button50x50Left8);
        mButtonResultRight8 = (Button) findViewById(R.id.buttonResultRight8);
        mButtonPointRight8 = (Button) findViewById(R.id.buttonPointRight8);
        mButtonQuestionRight8 = (Button) findViewById(R.id.buttonQuestionRight8);
        mButton50x50Right8 = (Button) findViewById(R.id.button50x50Right8);
        mButtonResultLeft9 = (Button) findViewById(R.id.buttonResultLeft9);
        mButtonPointLeft9 = (Button) findViewById(R.id.buttonPointLeft9);
        mButtonQuestionLeft9 = (Button) findViewById(R.id.buttonQuestionLeft9);
        mButton50x50Left9 = (Button) findViewById(R.id.button50x50Left9);
        mButtonResultRight9 = (Button) findViewById(R.id.buttonResultRight9);
        mButtonPointRight9 = (Button) findViewById(R.id.buttonPointRight9);
        mButtonQuestionRight9 = (Button) findViewById(R.id.buttonQuestionRight9);
        mButton50x50Right9 = (Button) findViewById(R.id.button50x50Right9);

        // challenger and challengee are the final totals of correct answers for author and
        // opponent. points is a running total that is reset for each column.
        int challenger = 0;
        // Counts correct answers in the opponent's list, the right-hand column.
        int challengee = 0;
        // Only the correct answers seen so far in the current list are counted; this is the number
        // written into each row's circle.
        int points = 0;
        // The two loops share idx, and each loop header resets it to 0.
        int idx = 0;
        // Every answer counts toward challenger, even past the ninth. Only indexes 0 to 8 have a
        // row on screen, so an answer list longer than nine changes the score but not the rows.
        for (idx = 0; idx < mChallenge.getAnswersFrom().size(); idx++) {
            // Counted before the switch, so the total includes answers that have no row to draw.
            if (mChallenge.getAnswersFrom().get(idx)) {
                challenger++;
            }
            // Case n fills row n+1. Example with answers true, false, true: row 1 shows 1 with its
            // point marker, row 2 shows 1 on a red circle, and row 3 shows 2 with its marker. A
            // red row therefore repeats the count reached so far rather than showing zero.
            switch (idx) {
            case 0:
                if (mChallenge.getAnswersFrom().get(idx)) {
                    // The count is raised before setText, so a correct row's circle includes this
                    // answer.
                    points++;
                    mButtonResultLeft1.setText(String.valueOf(points));
                    mButtonPointLeft1.setVisibility(View.VISIBLE);
                } else {
                    mButtonResultLeft1.setText(String.valueOf(points));
                    // A wrong answer keeps the circle's text at the running count and changes only
                    // its background to red; the point marker stays in its layout state.
                    mButtonResultLeft1.setBackgroundResource(R.drawable.result_circle_red);
                }
                // Joker values are compared with idx + 1, so they are 1-based question numbers.
                // Example: a value of 3 matches idx 2 and shows the marker on row 3. A value that
                // matches no row from 1 to 9 shows no marker at all.
                if (mChallenge.getUserFromJoker50x50() == idx + 1) {
                    mButton50x50Left1.setVisibility(View.VISIBLE);
                }
                // The question joker uses the same 1-based rule, independently of the 50x50 joker,
                // so both markers can appear on one row.
                if (mChallenge.getUserFromJokerQuestion() == idx + 1) {
                    mButtonQuestionLeft1.setVisibility(View.VISIBLE);
                }

                break;
            // Same as case 0, one row lower. Cases 2 to 8 repeat this pattern, each writing only
            // its own row's four views.
            case 1:
                if (mChallenge.getAnswersFrom().get(idx)) {
                    points++;
                    mButtonResultLeft2.setText(String.valueOf(points));
                    mButtonPointLeft2.setVisibility(View.VISIBLE);
                } else {
                    mButtonResultLeft2.setText(String.valueOf(points));
                    mButtonResultLeft2.setBackgroundResource(R.drawable.result_circle_red);
                }
                if (mChallenge.getUserFromJoker50x50() == idx + 1) {
                    mButton50x50Left2.setVisibility(View.VISIBLE);
                }
                if (mChallenge.getUserFromJokerQuestion() == idx + 1) {
                    mButtonQuestionLeft2.setVisibility(View.VISIBLE);
                }

                break;
            case 2:
                if (mChallenge.getAnswersFrom().get(idx)) {
                    points++;
                    mButtonResultLeft3.setText(String.valueOf(points));
                    mButtonPointLeft3.setVisibility(View.VISIBLE);
                } else {
                    mButtonResultLeft3.setText(String.valueOf(points));
                    mButtonResultLeft3.setBackgroundResource(R.drawable.result_circle_red);
                }
                if (mChallenge.getUserFromJoker50x50() == idx + 1) {
                    mButton50x50Left3.setVisibility(View.VISIBLE);
                }
                if (mChallenge.getUserFromJokerQuestion() == idx + 1) {
                    mButtonQuestionLeft3.setVisibility(View.VISIBLE);
                }

                break;
            case 3:
                if (mChallenge.getAnswersFrom().get(idx)) {
                    points++;
                    mButtonResultLeft4.setText(String.valueOf(points));
                    mButtonPointLeft4.setVisibility(View.VISIBLE);
                } else {
                    mButtonResultLeft4.setText(String.valueOf(points));
                    mButtonResultLeft4.setBackgroundResource(R.drawable.result_circle_red);
                }
                if (mChallenge.getUserFromJoker50x50() == idx + 1) {
                    mButton50x50Left4.setVisibility(View.VISIBLE);
                }
                if (mChallenge.getUserFromJokerQuestion() == idx + 1) {
                    mButtonQuestionLeft4.setVisibility(View.VISIBLE);
                }

                break;
            case 4:
                if (mChallenge.getAnswersFrom().get(idx)) {
                    points++;
                    mButtonResultLeft5.setText(String.valueOf(points));
                    mButtonPointLeft5.setVisibility(View.VISIBLE);
                } else {
                    mButtonResultLeft5.setText(String.valueOf(points));
                    mButtonResultLeft5.setBackgroundResource(R.drawable.result_circle_red);
                }
                if (mChallenge.getUserFromJoker50x50() == idx + 1) {
                    mButton50x50Left5.setVisibility(View.VISIBLE);
                }
                if (mChallenge.getUserFromJokerQuestion() == idx + 1) {
                    mButtonQuestionLeft5.setVisibility(View.VISIBLE);
                }

                break;
            case 5:
                if (mChallenge.getAnswersFrom().get(idx)) {
                    points++;
                    mButtonResultLeft6.setText(String.valueOf(points));
                    mButtonPointLeft6.setVisibility(View.VISIBLE);
                } else {
                    mButtonResultLeft6.setText(String.valueOf(points));
                    mButtonResultLeft6.setBackgroundResource(R.drawable.result_circle_red);
                }
                if (mChallenge.getUserFromJoker50x50() == idx + 1) {
                    mButton50x50Left6.setVisibility(View.VISIBLE);
                }
                if (mChallenge.getUserFromJokerQuestion() == idx + 1) {
                    mButtonQuestionLeft6.setVisibility(View.VISIBLE);
                }

                break;
            case 6:
                if (mChallenge.getAnswersFrom().get(idx)) {
                    points++;
                    mButtonResultLeft7.setText(String.valueOf(points));
                    mButtonPointLeft7.setVisibility(View.VISIBLE);
                } else {
                    mButtonResultLeft7.setText(String.valueOf(points));
                    mButtonResultLeft7.setBackgroundResource(R.drawable.result_circle_red);
                }
                if (mChallenge.getUserFromJoker50x50() == idx + 1) {
                    mButton50x50Left7.setVisibility(View.VISIBLE);
                }
                if (mChallenge.getUserFromJokerQuestion() == idx + 1) {
                    mButtonQuestionLeft7.setVisibility(View.VISIBLE);
                }

                break;
            case 7:
                if (mChallenge.getAnswersFrom().get(idx)) {
                    points++;
                    mButtonResultLeft8.setText(String.valueOf(points));
                    mButtonPointLeft8.setVisibility(View.VISIBLE);
                } else {
                    mButtonResultLeft8.setText(String.valueOf(points));
                    mButtonResultLeft8.setBackgroundResource(R.drawable.result_circle_red);
                }
                if (mChallenge.getUserFromJoker50x50() == idx + 1) {
                    mButton50x50Left8.setVisibility(View.VISIBLE);
                }
                if (mChallenge.getUserFromJokerQuestion() == idx + 1) {
                    mButtonQuestionLeft8.setVisibility(View.VISIBLE);
                }

                break;
            case 8:
                if (mChallenge.getAnswersFrom().get(idx)) {
                    points++;
                    mButtonResultLeft9.setText(String.valueOf(points));
                    mButtonPointLeft9.setVisibility(View.VISIBLE);
                } else {
                    mButtonResultLeft9.setText(String.valueOf(points));
                    mButtonResultLeft9.setBackgroundResource(R.drawable.result_circle_red);
                }
                if (mChallenge.getUserFromJoker50x50() == idx + 1) {
                    mButton50x50Left9.setVisibility(View.VISIBLE);
                }
                if (mChallenge.getUserFromJokerQuestion() == idx + 1) {
                    mButtonQuestionLeft9.setVisibility(View.VISIBLE);
                }

                break;

            // Answers past the ninth land here: they were already counted in challenger above, but
            // no row is drawn for them.
            default:
                break;
            }

        }
        // The reset is needed because the right column's running count must start from zero and
        // not continue the author's total. challengee is counted on its own and is not affected.
        points = 0;
        // Mirrors the author loop for the opponent, using the To answers, the To joker values and
        // the right-hand rows.
        for (idx = 0; idx < mChallenge.getAnswersTo().size(); idx++) {
            // Counted before the switch, as on the left, so answers beyond the ninth still raise
            // challengee.
            if (mChallenge.getAnswersTo().get(idx)) {
                challengee++;
            }
            // Case n fills right row n+1, with the same running count and red-circle rule as the
            // left column.
            switch (idx) {
            case 0:
                if (mChallenge.getAnswersTo().get(idx)) {
                    points++;
                    mButtonResultRight1.setText(String.valueOf(points));
                    mButtonPointRight1.setVisibility(View.VISIBLE);
                } else {
                    mButtonResultRight1.setText(String.valueOf(points));
                    mButtonResultRight1.setBackgroundResource(R.drawable.result_circle_red);
                }
                // The opponent's jokers come from the UserTo fields, so a joker used by the author
                // never shows in the right column.
                if (mChallenge.getUserToJoker50x50() == idx + 1) {
                    mButton50x50Right1.setVisibility(View.VISIBLE);
                }
                if (mChallenge.getUserToJokerQuestion() == idx + 1) {
                    mButtonQuestionRight1.setVisibility(View.VISIBLE);
                }

                break;
            case 1:
                if (mChallenge.getAnswersTo().get(idx)) {
                    points++;
                    mButtonResultRight2.setText(String.valueOf(points));
                    mButtonPointRight2.setVisibility(View.VISIBLE);
                } else {
                    mButtonResultRight2.setText(String.valueOf(points));
                    mButtonResultRight2.setBackgroundResource(R.drawable.result_circle_red);
                }
                if (mChallenge.getUserToJoker50x50() == idx + 1) {
                    mButton50x50Right2.setVisibility(View.VISIBLE);
                }
                if (mChallenge.getUserToJokerQuestion() == idx + 1) {
                    mButtonQuestionRight2.setVisibility(View.VISIBLE);
                }

                break;
            case 2:
                if (mChallenge.getAnswersTo().get(idx)) {
                    points++;
                    mButtonResultRight3.setText(String.valueOf(points));
                    mButtonPointRight3.setVisibility(View.VISIBLE);
                } else {
                    mButtonResultRight3.setText(String.valueOf(points));
                    mButtonResultRight3.setBackgroundResource(R.drawable.result_circle_red);
                }
                if (mChallenge.getUserToJoker50x50() == idx + 1) {
                    mButton50x50Right3.setVisibility(View.VISIBLE);
                }
                if (mChallenge.getUserToJokerQuestion() == idx + 1) {
                    mButtonQuestionRight3.setVisibility(View.VISIBLE);
                }

                break;
            case 3:
                if (mChallenge.getAnswersTo().get(idx)) {
                    points++;
                    mButtonResultRight4.setText(String.valueOf(points));
                    mButtonPointRight4.setVisibility(View.VISIBLE);
                } else {
                    mButtonResultRight4.setText(String.valueOf(points));
                    mButtonResultRight4.setBackgroundResource(R.drawable.result_circle_red);
                }
                if (mChallenge.getUserToJoker50x50() == idx + 1) {
                    mButton50x50Right4.setVisibility(View.VISIBLE);
                }
                if (mChallenge.getUserToJokerQuestion() == idx + 1) {
                    mButtonQuestionRight4.setVisibility(View.VISIBLE);
                }

                break;
            case 4:
                if (mChallenge.getAnswersTo().get(idx)) {
                    points++;
                    mButtonResultRight5.setText(String.valueOf(points));
                    mButtonPointRight5.setVisibility(View.VISIBLE);
                } else {
                    mButtonResultRight5.setText(String.valueOf(points));
                    mButtonResultRight5.setBackgroundResource(R.drawable.result_circle_red);
                }
                if (mChallenge.getUserToJoker50x50() == idx + 1) {
                    mButton50x50Right5.setVisibility(View.VISIBLE);
                }
                if (mChallenge.getUserToJokerQuestion() == idx + 1) {
                    mButtonQuestionRight5.setVisibility(View.VISIBLE);
                }

                break;
            case 5:
                if (mChallenge.getAnswersTo().get(idx)) {
                    points++;
                    mButtonResultRight6.setText(String.valueOf(points));
                    mButtonPointRight6.setVisibility(View.VISIBLE);
                } else {
                    mButtonResultRight6.setText(String.valueOf(points));
                    mButtonResultRight6.setBackgroundResource(R.drawable.result_circle_red);
                }
                if (mChallenge.getUserToJoker50x50() == idx + 1) {
                    mButton50x50Right6.setVisibility(View.VISIBLE);
                }
                if (mChallenge.getUserToJokerQuestion() == idx + 1) {
                    mButtonQuestionRight6.setVisibility(View.VISIBLE);
                }

                break;
            case 6:
                if (mChallenge.getAnswersTo().get(idx)) {
                    points++;
                    mButtonResultRight7.setText(String.valueOf(points));
                    mButtonPointRight7.setVisibility(View.VISIBLE);
                } else {
                    mButtonResultRight7.setText(String.valueOf(points));
                    mButtonResultRight7.setBackgroundResource(R.drawable.result_circle_red);
                }
                if (mChallenge.getUserToJoker50x50() == idx + 1) {
                    mButton50x50Right7.setVisibility(View.VISIBLE);
                }
                if (mChallenge.getUserToJokerQuestion() == idx + 1) {
                    mButtonQuestionRight7.setVisibility(View.VISIBLE);
                }

                break;
            case 7:
                if (mChallenge.getAnswersTo().get(idx)) {
                    points++;
                    mButtonResultRight8.setText(String.valueOf(points));
                    mButtonPointRight8.setVisibility(View.VISIBLE);
                } else {
                    mButtonResultRight8.setText(String.valueOf(points));
                    mButtonResultRight8.setBackgroundResource(R.drawable.result_circle_red);
                }
                if (mChallenge.getUserToJoker50x50() == idx + 1) {
                    mButton50x50Right8.setVisibility(View.VISIBLE);
                }
                if (mChallenge.getUserToJokerQuestion() == idx + 1) {
                    mButtonQuestionRight8.setVisibility(View.VISIBLE);
                }

                break;
            case 8:
                if (mChallenge.getAnswersTo().get(idx)) {
                    points++;
                    mButtonResultRight9.setText(String.valueOf(points));
                    mButtonPointRight9.setVisibility(View.VISIBLE);
                } else {
                    mButtonResultRight9.setText(String.valueOf(points));
                    mButtonResultRight9.setBackgroundResource(R.drawable.result_circle_red);
                }
                if (mChallenge.getUserToJoker50x50() == idx + 1) {
                    mButton50x50Right9.setVisibility(View.VISIBLE);
                }
                if (mChallenge.getUserToJokerQuestion() == idx + 1) {
                    mButtonQuestionRight9.setVisibility(View.VISIBLE);
                }

                break;

            // Opponent answers past the ninth are counted but not drawn.
            default:
                break;
            }

        }
        // Names are placed by role, author left and user right, which matches the column each loop
        // filled.
        mTextViewPlayer1.setText(mChallenge.getAuthor());
        mTextViewPlayer2.setText(mChallenge.getUser());
        // Example: 6 correct answers for the author and 4 for the user give the text 6:4 and the
        // buttons 6 and 4.
        mTextViewScore.setText(challenger + ":" + challengee);
        mButtonScoreLeft.setText(String.valueOf(challenger));
        mButtonScoreRight.setText(String.valueOf(challengee));

        // Sharing is only offered for a just-played challenge, not when an older one is reviewed
        // from the completed list.
        if (mChallengeIndex == -1) {
            // A win is judged from the local player's side. As author, challenger must exceed
            // challengee; otherwise challengee must exceed challenger. A draw shares nothing.
            // Example: the local player is the user and the score is 3:5, so the post names the
            // author as beaten.
            if (mChallenge.getAuthor().equals(mPrefsManager.getUsername())) {
                if (challenger > challengee) {
                    // The beat_player resource is used as a format string whose placeholder
                    // receives the beaten opponent's name.
                    postOnFacebook(String.format(getString(R.string.beat_player), mChallenge.getUser()));
                }
            } else {
                if (challenger < challengee) {
                    postOnFacebook(String.format(getString(R.string.beat_player), mChallenge.getAuthor()));
                }
            }

        }

    }

    /**
     * Builds a Beat Open Graph action whose player object carries the win title, msg as its
     * description, and a fixed URL, then presents the native share dialog. The pending call is
     * handed to mUiHelper so that its outcome reaches the callback in onActivityResult.
     */
    private void postOnFacebook(String msg) {
        OpenGraphObject player = OpenGraphObject.Factory.createForPost("soccerquizlite:Player");
        player.setTitle(getString(R.string.win_challenge));
        player.setDescription(msg);
        player.setUrl("https://www.page.example/");
        // The object is attached to the action under the property name player. The builder's third
        // argument names that same property, which the dialog uses as its preview object.
        OpenGraphAction action = GraphObject.Factory.create(OpenGraphAction.class);
        action.setProperty("player", player);
        action.setType("soccerquizlite:Beat");

        // Built with this activity as the context that presents the dialog and receives its
        // result.
        FacebookDialog shareDialog = new FacebookDialog.OpenGraphActionDialogBuilder(this, action, "player").build();
        // present returns the pending call, and tracking it is what lets onActivityResult match
        // the returned result to this dialog.
        mUiHelper.trackPendingDialogCall(shareDialog.present());
    }

    /**
     * Forwards to the Facebook helper first. When Const.AATKIT enables ads, it then tells AATKit
     * the activity has resumed and restarts auto reload for the fullscreen placement whose id
     * comes from the application object.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mUiHelper.onResume();
        if (Const.AATKIT) {
            AATKit.onActivityResume(this);
            int fullscreenId = ((SoccerQuizApplication) getApplication()).getFullscreenPlacementId();
            // Auto reload runs for every result screen. The fullscreen ad is shown only after a
            // freshly played challenge, on the first resume.
            AATKit.startPlacementAutoReload(fullscreenId);
            // The flag is set before showPlacement, so later resumes of this instance skip the ad.
            // It is not written in onSaveInstanceState, so a recreated activity starts again with
            // false.
            if (mChallengeIndex == -1 && !mFullscreenShown) {
                mFullscreenShown = true;
                AATKit.showPlacement(fullscreenId);
            }
        }
    }

    /**
     * Undoes onResume's ad work: it stops the auto reload started there and pauses AATKit before
     * the base pause and the helper's pause run.
     */
    @Override
    protected void onPause() {
        // Guarded by the same constant as in onResume, so stop and start calls stay paired.
        if (Const.AATKIT) {
            int fullscreenId = ((SoccerQuizApplication) getApplication()).getFullscreenPlacementId();
            AATKit.stopPlacementAutoReload(fullscreenId);
            AATKit.onActivityPause(this);
        }
        super.onPause();
        mUiHelper.onPause();

    }

    /**
     * Prepares a new challenge against opponentName in the shared QuizMasterEngine and then opens
     * QuestionActivity. The engine must be fully set before the activity is started.
     */
    private void sendChallenge(String opponentName) {
        // The database is opened only for this one query and closed right after, before the engine
        // is touched.
        DBAdapter dbAdapter = new DBAdapter(this);
        dbAdapter.open();
        // The number of questions comes from the stored match count; the basic catalog constant
        // and the true flag are passed to the adapter as they stand.
        List<Question> questionSet = dbAdapter.getQuestionSet(mPrefsManager.getMatchCount(), Const.CATALOG_BASIC_NUMBER, true);
        dbAdapter.close();
        QuizMasterEngine.getInstance().setCurrentQuestionSet(questionSet);
        // The engine is given the current-catalog constant, not the basic one used for the query
        // above.
        QuizMasterEngine.getInstance().setCatalog(Const.CATALOG_CURRENT_NUMBER);
        // The match type marks this game as a challenge to be sent, which the question screen
        // reads from the engine.
        QuizMasterEngine.getInstance().setMatchType(Const.CHALLENGE_FOR_SEND);
        // opponentName is stored as the engine's challenger username; it is whichever player
        // sendChallenge was given by the rematch listener.
        QuizMasterEngine.getInstance().setChallengerUsername(opponentName);
        // The new screen is started with a leftward animation of the content layout.
        Utils.startActivityWithAnimationLeft(this, (LinearLayout) findViewById(R.id.linearLayoutContent), new Intent(this, QuestionActivity.class));
    }

    /**
     * Back does not simply finish. It starts ChallengeActivity with a rightward animation and adds
     * the CHALLENGE_UPDATE extra only after a just-played challenge.
     */
    @Override
    public void onBackPressed() {
        // Passes 0 for both the enter and exit transitions, asking for no system window animation.
        overridePendingTransition(0, 0);
        if (mChallengeIndex == -1) {
            Utils.startActivityWithAnimationRight(this, (LinearLayout) findViewById(R.id.linearLayoutContent), new Intent(this, ChallengeActivity.class)
                    .putExtra("CHALLENGE_UPDATE", true));
        } else {
            Utils.startActivityWithAnimationRight(this, (LinearLayout) findViewById(R.id.linearLayoutContent), new Intent(this, ChallengeActivity.class));
        }

    }

    /**
     * Handles only the menu button registered in onCreate. Both index branches build the same
     * intent with CHALLENGE_UPDATE, unlike onBackPressed, which adds that extra only for index -1.
     */
    @Override
    public void onClick(View v) {
        Intent i = null;
        switch (v.getId()) {
        case R.id.imageButtonMenu:
            if (mChallengeIndex == -1) {
                i = new Intent(this, ChallengeActivity.class).putExtra("CHALLENGE_UPDATE", true);
            } else {
                i = new Intent(this, ChallengeActivity.class).putExtra("CHALLENGE_UPDATE", true);
            }
            break;

        default:
            break;
        }
        // Uses the same rightward animation as onBackPressed, so menu and back look alike to the
        // player.
        Utils.startActivityWithAnimationRight(this, (LinearLayout) findViewById(R.id.linearLayoutContent), i);
    }

    /**
     * The share dialog opened in postOnFacebook returns here. mUiHelper matches the result to the
     * tracked pending call and reports it through this callback, which only logs the outcome.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        mUiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
            @Override
            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
                // Failures are only logged; the result screen stays unchanged whether sharing
                // fails or succeeds.
                LogUtils.e("Activity", String.format("Error: %s", error.toString()));
            }

            @Override
            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                LogUtils.i("Activity", "Success!");
            }
        });
    }

    /**
     * Stores the helper's state, such as a pending dialog call, so that mUiHelper.onCreate can
     * restore it from savedInstanceState after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mUiHelper.onSaveInstanceState(outState);
    }
}
