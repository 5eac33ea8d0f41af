/*
 * Shows a custom, non-cancelable dialog where the player types another user's name to challenge
 * them. Pressing Send hides the keyboard and either warns when the name equals the stored own
 * username, or shows a progress dialog and calls checkChallenge, which asks the server through
 * NetworkHelper whether that user can be challenged. The reply is parsed into a
 * CanChallengeUserResponse: an error is shown in a DialogHelper popup, and success leads to
 * sendChallenge. sendChallenge loads questions from the local database, stores them with the match
 * settings in the QuizMasterEngine singleton, opens QuestionActivity and closes the dialog.
 * showDialog must run first, because the other methods use the dialog, text field and progress
 * dialog it creates.
 */
package com.brasavo.soccerquiz.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.brasavo.soccerquiz.QuestionActivity;
import com.brasavo.soccerquiz.R;
import com.brasavo.soccerquiz.db.DBAdapter;
import com.brasavo.soccerquiz.model.Question;
import com.brasavo.soccerquiz.network.NetworkHelper;
import com.brasavo.soccerquiz.network.NetworkHelperInterface;
import com.brasavo.soccerquiz.network.json.JSONBuilder;
import com.brasavo.soccerquiz.network.response.CanChallengeUserResponse;
import com.brasavo.soccerquiz.network.response.Response;
import com.brasavo.soccerquiz.singleton.QuizMasterEngine;
import com.brasavo.soccerquiz.utils.Const;
import com.brasavo.soccerquiz.utils.PrefsManager;
import com.brasavo.soccerquiz.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SendChallengeDialog {

    /**
     * Must be an Activity, because showDialog casts it to get a LayoutInflater and would throw
     * ClassCastException otherwise.
     */
    private Context mContext;
    private Dialog mDialog;
    private EditText mEditTextUsername;
    private Button mButtonSend;
    private Button mButtonCancel;
    /**
     * Created on each Send press and dismissed in checkChallenge's result handler.
     */
    private ProgressDialog mProgressDialog = null;
    private PrefsManager mPrefsManager;
    private DialogHelperInterface mDialogHelperInterface;

    public SendChallengeDialog(Context context, PrefsManager prefsManager_, DialogHelperInterface dialogHelperInterface_) {
        mContext = context;
        mPrefsManager = prefsManager_;
        mDialogHelperInterface = dialogHelperInterface_;
    }

    public void showDialog() {

        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();

        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        mDialog.setContentView(inflater.inflate(R.layout.dialog_send_challenge, null));
        // Back presses and outside touches do not close the dialog, so only the Cancel button or a
        // successful sendChallenge dismisses it.
        mDialog.setCancelable(false);
        mDialog.show();

        // Views are looked up only after setContentView, since before that the dialog has no
        // content to search.
        mEditTextUsername = (EditText) mDialog.findViewById(R.id.editTextUsername);

        mButtonSend = (Button) mDialog.findViewById(R.id.buttonActionSend);
        mButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager)
                        mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(mEditTextUsername.getWindowToken(), 0);
                // The comparison is exact and case-sensitive, so a different capitalisation of
                // one's own name is sent to the server.
                if (mPrefsManager.getUsername().equals(mEditTextUsername.getText().toString())) {
                    DialogHelper dh = new DialogHelper(mContext);
                    dh.setTitle(mContext.getResources().getString(R.string.dialog_challengeHimselfTitle));
                    dh.setContent(mContext.getResources().getString(R.string.dialog_challengeHimselfMessage));
                    dh.setButtonTitle(mContext.getResources().getString(R.string.dialog_ok));
                    // The empty callback means closing the warning does nothing else, and the
                    // challenge dialog stays open for another name.
                    dh.showDialog(new DialogHelperInterface() {
                        @Override
                        public void onClick() {

                        }
                    });
                } else {
                    mProgressDialog = Utils.getProgressDialog(mContext, R.string.dialog_syncTitle, R.string.dialog_syncMessage, false);
                    mProgressDialog.show();
                    // The progress dialog is dismissed later, inside the asynchronous result
                    // handler, not here.
                    checkChallenge();
                }
            }
        });

        mButtonCancel = (Button) mDialog.findViewById(R.id.buttonActionCancle);
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager)
                        mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(mEditTextUsername.getWindowToken(), 0);
                mDialog.cancel();
            }
        });
    }

    /**
     * Asks the server whether the entered username can be challenged, and sends the challenge if so
     */
    public void checkChallenge() {

        NetworkHelper networkHelper = new NetworkHelper();
        final JSONBuilder jsonBuilder = new JSONBuilder();
        // The builder is final so the anonymous callback can use it when NetworkHelper asks for
        // the request parameters.
        jsonBuilder.setUserID(mPrefsManager.getUserID());

        networkHelper.sendApiRequest(mContext, new NetworkHelperInterface() {
            @Override
            public String[] getApiInputParams() {
                // The username is read from the field when the request is built, not when Send was
                // pressed.
                return jsonBuilder.buildCanChallengeUserJSON(mEditTextUsername.getText().toString());
            }

            @Override
            public void apiResultAction(JSONObject result) {

                Response response = new Response("canChallengeUser", result);

                CanChallengeUserResponse mCanChallengeUserResponse = null;
                // If parsing fails, the spinner is dismissed and the response stays null, so none
                // of the branches below run and nothing else is shown.
                try {
                    mCanChallengeUserResponse = (CanChallengeUserResponse) response.getResponse();
                } catch (JSONException e) {
                    mProgressDialog.dismiss();
                    e.printStackTrace();
                }

                if (mCanChallengeUserResponse != null) {
                    if (mCanChallengeUserResponse.isError()) {
                        mProgressDialog.dismiss();
                        DialogHelper dh = new DialogHelper(mContext);
                        // The server's error code becomes the popup title and its message the
                        // body.
                        dh.setTitle(mCanChallengeUserResponse.getCode());
                        dh.setContent(mCanChallengeUserResponse.getMessage());
                        dh.setButtonTitle(mContext.getResources().getString(R.string.dialog_ok));
                        dh.showDialog(new DialogHelperInterface() {
                            @Override
                            public void onClick() {

                            }
                        });
                    } else {
                        mProgressDialog.dismiss();
                        // The spinner is dismissed before the question screen is opened.
                        sendChallenge();
                    }
                }
            }
        });
    }

    /**
     * Runs only after the server reply reports no error.
     */
    private void sendChallenge() {
        DBAdapter dbAdapter = new DBAdapter(mContext);
        dbAdapter.open();
        // The query runs between open and close, and the returned list is used after the adapter
        // is closed.
        List<Question> mQuestions = dbAdapter.getQuestionSet(mPrefsManager.getMatchCount(), Const.CATALOG_BASIC_NUMBER, true);
        dbAdapter.close();

        // The question set, catalog, match type and opponent name are all stored in the engine
        // before QuestionActivity starts.
        QuizMasterEngine.getInstance().setCurrentQuestionSet(mQuestions);
        QuizMasterEngine.getInstance().setCatalog(Const.CATALOG_CURRENT_NUMBER);
        QuizMasterEngine.getInstance().setMatchType(Const.CHALLENGE_FOR_SEND);
        QuizMasterEngine.getInstance().setChallengerUsername(mEditTextUsername.getText().toString());
        mContext.startActivity(new Intent(mContext, QuestionActivity.class));
        // The dialog is closed after the new activity is requested.
        mDialog.cancel();
    }

}
