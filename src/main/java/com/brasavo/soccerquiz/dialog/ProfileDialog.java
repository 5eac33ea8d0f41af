/*
 * Lets the user edit their username and log in to or out of Facebook from one non-cancellable
 * dialog. showDialog fills the name field from PrefsManager and sets up the auth button through
 * updateView, which picks login or logout from the active Session's state. Saving an unchanged
 * name just closes the dialog. A changed name shows a progress dialog and is sent to the server,
 * and it is stored locally only after a reply without an error. Login opens a Session; once it is
 * open, SessionStatusCallback fetches the user's ID, stores it and syncs inventory. Logout clears
 * the token and the stored ID.
 */
package com.brasavo.soccerquiz.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.brasavo.soccerquiz.R;
import com.brasavo.soccerquiz.network.NetworkHelper;
import com.brasavo.soccerquiz.network.NetworkHelperInterface;
import com.brasavo.soccerquiz.network.json.JSONBuilder;
import com.brasavo.soccerquiz.network.response.ChangeUserNameResponse;
import com.brasavo.soccerquiz.network.response.Response;
import com.brasavo.soccerquiz.utils.LogUtils;
import com.brasavo.soccerquiz.utils.NetworkUtils;
import com.brasavo.soccerquiz.utils.PrefsManager;
import com.brasavo.soccerquiz.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileDialog {

	private Context mContext;
	private PrefsManager mPrefsManager;
	
	private Dialog mDialog;
	private Button mButtonSave, mButtonCancel;
	private Button mAuthButton; 
	private EditText mEditTextUsername;
	/**
	 * Created in the save handler and dismissed on every reply path of changeUsername, so it must
	 * exist before the request is sent.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * One callback instance shared by both login paths in onClickLogin.
	 */
	private Session.StatusCallback mStatusCallback = new SessionStatusCallback();
	
	public ProfileDialog(Context pContext, PrefsManager pPrefsManager) {
		super();
		this.mContext = pContext;
		this.mPrefsManager = pPrefsManager;
	}

	public void showDialog() {
		LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mDialog.setContentView(inflater.inflate(R.layout.dialog_profile, null));
		mDialog.setCancelable(false);
		mDialog.show();
		
		mAuthButton = (Button)mDialog.findViewById(R.id.authButton);
		// mAuthButton must be looked up first, since updateView sets that button's text and
		// listener.
		updateView();
		
		mEditTextUsername = (EditText)mDialog.findViewById(R.id.editTextUsername);
		mEditTextUsername.setText(mPrefsManager.getUsername());
		
		mButtonSave = (Button)mDialog.findViewById(R.id.buttonActionSave);
		mButtonSave.setOnClickListener(new Button.OnClickListener() {
	        public void onClick(View v) {
	        	// Compares the exact text, so "Ana" and "Ana " count as different and the second
	        	// is sent to the server.
	        	if(mPrefsManager.getUsername().equals(mEditTextUsername.getText().toString())) {
	        		mDialog.dismiss();
	        	} else {
					mProgressDialog = Utils.getProgressDialog(mContext, R.string.dialog_changeUsernameTitle, R.string.dialog_changeUsernameMessage, false);
					mProgressDialog.show();
    				changeUsername();
	        	}
	        }
	    });

		mButtonCancel = (Button)mDialog.findViewById(R.id.buttonActionCancle);
		mButtonCancel.setOnClickListener(new Button.OnClickListener() {
	        public void onClick(View v) {
	        	mDialog.cancel();
	        }
	    });
	}
	
	private void changeUsername() {
		NetworkHelper networkHelper = new NetworkHelper();
		final JSONBuilder jsonBuilder = new JSONBuilder();
		jsonBuilder.setUserID(mPrefsManager.getUserID());
		networkHelper.sendApiRequest(mContext,
			new NetworkHelperInterface() {
			@Override
			public String[] getApiInputParams() {
				// The name is read from the field inside this callback, so the value sent is
				// whatever the field holds when NetworkHelper asks for the params.
				return jsonBuilder.buildChangeUsernameJSON(mEditTextUsername.getText().toString());
			}
			@Override
			public void apiResultAction(JSONObject response) {
				Response mResponse = new Response("changeUsername", response);
				ChangeUserNameResponse mChangeUserNameResponse = null;
				try {
					mChangeUserNameResponse = (ChangeUserNameResponse) mResponse.getResponse();
				} catch (JSONException e) {
				}
				// An empty catch above leaves the response null on a parse failure, and that case
				// is reported as no reply.
				if(mChangeUserNameResponse != null) {
					// An error reply keeps the profile dialog open with the old name. The server's
					// code and message become the title and body of the error dialog.
					if(mChangeUserNameResponse.isError()) {
						mProgressDialog.dismiss();
						
					    DialogHelper dh = new DialogHelper(mContext);
					    dh.setTitle(mChangeUserNameResponse.getCode());
					    dh.setContent(mChangeUserNameResponse.getMessage());
					    dh.setButtonTitle(mContext.getResources().getString(R.string.dialog_ok));
					    dh.showDialog(
						    new DialogHelperInterface() {
					    	  public void onClick() {}
						});
					    
					} else {
						// The name is taken from the field again at reply time, and only this
						// branch changes the stored username.
						mPrefsManager.setUsername(mEditTextUsername.getText().toString());
						mProgressDialog.dismiss();
						mDialog.cancel();
					}
				} else {
					mProgressDialog.dismiss();
					DialogHelper.showNoReplyDialog(mContext, new DialogHelperInterface() {
						public void onClick() {}
					});
				}
			}
		});
	}
	
	private void updateView() {
	    // An active Session must already exist; whether it is open decides the button's label and
	    // action.
	    Session session = Session.getActiveSession();
	    if (session.isOpened()) {
	        LogUtils.d("TAG", "isOpened()");
	        mAuthButton.setText(R.string.dialog_facebookLogOut);
	        mAuthButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View view) 
	            { 
	            	onClickLogout(); 
	            }
	        });
	    } else {
	        LogUtils.d("TAG", "!isOpened()");
	        mAuthButton.setText(R.string.dialog_facebookLogIn);
	        mAuthButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View view) 
	            { 
	            	onClickLogin();
	            }
	        });  
	    }
	}
	
	private void onClickLogin() {
		Session session = Session.getActiveSession();
		// A session that is neither opened nor closed can open for read directly. A closed one
		// cannot be reopened, so openActiveSession creates a new one, with true allowing the login
		// UI.
		if (!session.isOpened() && !session.isClosed()) {
			session.openForRead(
					new Session.OpenRequest((Activity) mContext).setCallback(mStatusCallback));
		} else {
			Session.openActiveSession((Activity) mContext, true, mStatusCallback);
		}		
	}
	
	private void onClickLogout() {
	    Session session = Session.getActiveSession();
	    if (!session.isClosed()) {
	        session.closeAndClearTokenInformation();
	    }
	    // The stored ID is cleared even if the session was already closed. The button is then
	    // redrawn, and inventory is synced with the cleared ID.
	    mPrefsManager.setFacebookID("");
	    updateView();
	    NetworkUtils.updateInventory(mContext, mPrefsManager);
	}
	
	/**
	 * Runs on each session state change. The button is redrawn every time, but the ID fetch runs
	 * only for an opened session.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
	    public void call(Session session, SessionState state, Exception exception) {
	        LogUtils.d("TAG", "SessionStatusCallback");
	        if(session.isOpened()) {
	        	Request.newMeRequest(session, new Request.GraphUserCallback() {
	        		@Override
	        		public void onCompleted(GraphUser user, com.facebook.Response response) {
	                // With no user, nothing is stored and the profile dialog stays open; on
	                // success the whole profile dialog closes.
	                if (user != null){
	                	LogUtils.d("FB_ID", user.getId());
	                	mPrefsManager.setFacebookID(user.getId());
	                	mDialog.dismiss();
	                	NetworkUtils.updateInventory(mContext, mPrefsManager);
	                	}
	        		}
	        	}).executeAsync();
	        }
	        updateView();
	    }
	}
}
