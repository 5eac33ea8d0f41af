/*
 * Shows a non-cancellable dialog listing the user's friends, fetched from the server through
 * NetworkHelper as soon as the dialog opens. showDialog inflates the view and wires the cancel
 * button. It then calls getFBFriends, which sends a request keyed by the stored user ID. When the
 * reply parses, its friends are bound to the ListView through FBFriendsListAdapter; otherwise the
 * shared no-reply dialog is shown over this one.
 */
package com.brasavo.soccerquiz.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.brasavo.soccerquiz.R;
import com.brasavo.soccerquiz.adapter.FBFriendsListAdapter;
import com.brasavo.soccerquiz.network.NetworkHelper;
import com.brasavo.soccerquiz.network.NetworkHelperInterface;
import com.brasavo.soccerquiz.network.json.JSONBuilder;
import com.brasavo.soccerquiz.network.response.GetFBFriendsResponse;
import com.brasavo.soccerquiz.network.response.Response;
import com.brasavo.soccerquiz.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FBFriendsDialog {

	private Context mContext;
	private PrefsManager mPrefsManager;
	
	private Dialog mDialog;
	private ListView mListView;
	private Button mButtonCancel;
	
	private List<GetFBFriendsResponse.Friend> mMyFriendsListItems = new ArrayList<GetFBFriendsResponse.Friend>();
	private FBFriendsListAdapter mFBFriendsListAdapter;
	
	/**
	 * The context must be an Activity, since showDialog casts it to get a layout inflater.
	 */
	public FBFriendsDialog(Context pContext, PrefsManager pPrefsManager) {
		super();
		this.mContext = pContext;
		this.mPrefsManager = pPrefsManager;
	}

	public void showDialog() {

		LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mDialog.setContentView(inflater.inflate(R.layout.dialog_fb_friends, null));
		mDialog.setCancelable(false);
		mDialog.show();
		
		mListView = (ListView)mDialog.findViewById(R.id.listViewDialogContent);
		
		mButtonCancel = (Button)mDialog.findViewById(R.id.buttonAction1);
		mButtonCancel.setOnClickListener(new Button.OnClickListener() {
	        public void onClick(View v) {
	        	mDialog.cancel();
	        }
	    });
		// Called after mListView is looked up, because the reply handler sets its adapter on that
		// field.
		getFBFriends();

	}
	
	private void getFBFriends() {
		
		NetworkHelper networkHelper = new NetworkHelper();
		final JSONBuilder jsonBuilder = new JSONBuilder();
		jsonBuilder.setUserID(mPrefsManager.getUserID());
		networkHelper.sendApiRequest(mContext,
			new NetworkHelperInterface() {
			@Override
			public String[] getApiInputParams() {
				return jsonBuilder.buildGetFBFriendsJSON();
			}
			@Override
			public void apiResultAction(JSONObject response) {
				// The "getFBFriends" tag selects how Response parses the reply; the cast below
				// expects a GetFBFriendsResponse.
				Response mResponse = new Response("getFBFriends", response);
				GetFBFriendsResponse mGetFBFriendsResponse = null;
				try {
					mGetFBFriendsResponse = (GetFBFriendsResponse) mResponse.getResponse();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A parse failure leaves the response null and falls through to the error dialog,
				// while the friends dialog stays open behind it with an empty list.
				if(mGetFBFriendsResponse != null) {
					mFBFriendsListAdapter = new FBFriendsListAdapter(mContext, mGetFBFriendsResponse.getFriends(), mPrefsManager);
					mListView.setAdapter(mFBFriendsListAdapter);
				} else {
					DialogHelper.showNoReplyDialog(mContext, new DialogHelperInterface() {
						// OK on the error dialog does nothing more, so the user still closes the
						// friends dialog with its own button.
						public void onClick() {}
					});
				}
			}
		});
		
	}

}
