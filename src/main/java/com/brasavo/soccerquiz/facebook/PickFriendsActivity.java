/*
 * The screen's layout is built in code: a list that takes all free height above an OK button.
 * onCreate sets up the list and then asks the game server for friends. On the UI thread, the reply
 * fills mFacebookIDs and the adapter's name list in the same order, so list row i belongs to
 * mFacebookIDs index i. onDone relies on that order when it turns checked rows into GraphUser
 * objects that carry only an id.
 */
package com.brasavo.soccerquiz.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.brasavo.soccerquiz.application.SoccerQuizApplication;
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

/**
 * Lists the player's Facebook friends that the game server knows and hands the picked ones to
 * SoccerQuizApplication.setSelectedUsers, finishing with RESULT_OK.
 */
public class PickFriendsActivity extends Activity {

	private static final String EXTRA_USER_ID = "com.brasavo.soccerquiz.facebook.USER_ID";
	/**
	 * Missing extras for multi-select and the title bar both read as true in onCreate.
	 */
	private static final String EXTRA_MULTI_SELECT = "com.brasavo.soccerquiz.facebook.MULTI_SELECT";
	private static final String EXTRA_SHOW_TITLE_BAR = "com.brasavo.soccerquiz.facebook.SHOW_TITLE_BAR";

	private ListView mListView;
	/**
	 * Row index to Facebook ID. It stays empty until a successful reply arrives, so pressing OK
	 * earlier hands over an empty list.
	 */
	private List<String> mFacebookIDs = new ArrayList<String>();

	/**
	 * @param userId whose friends to list; null is the signed-in player, the only one the game
	 *            server lists friends for
	 */
	public static void populateParameters(Intent intent, String userId, boolean multiSelect, boolean showTitleBar) {
		intent.putExtra(EXTRA_USER_ID, userId);
		intent.putExtra(EXTRA_MULTI_SELECT, multiSelect);
		intent.putExtra(EXTRA_SHOW_TITLE_BAR, showTitleBar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar is shown unless the extra says false. requestWindowFeature has to run
		// before setContentView, because Android rejects window features once content has been
		// added.
		if (!getIntent().getBooleanExtra(EXTRA_SHOW_TITLE_BAR, true)) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		mListView = new ListView(this);
		mListView.setChoiceMode(getIntent().getBooleanExtra(EXTRA_MULTI_SELECT, true)
				? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
		Button buttonDone = new Button(this);
		buttonDone.setText(android.R.string.ok);
		buttonDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDone();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// A height of 0 with weight 1 lets the list fill whatever the button leaves, so the button
		// always stays on screen at the bottom.
		layout.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(buttonDone);
		setContentView(layout);

		// The request goes out only after mListView exists, because the reply handler reads its
		// choice mode and sets its adapter.
		getFBFriends();
	}

	private void getFBFriends() {
		final JSONBuilder jsonBuilder = new JSONBuilder();
		// The request names the player stored in PrefsManager, not the user ID extra.
		jsonBuilder.setUserID(new PrefsManager(this).getUserID());
		new NetworkHelper().sendApiRequest(this, new NetworkHelperInterface() {
			@Override
			public String[] getApiInputParams() {
				return jsonBuilder.buildGetFBFriendsJSON();
			}

			@Override
			public void apiResultAction(JSONObject result) {
				GetFBFriendsResponse response = null;
				try {
					// If parsing fails, response stays null and the check below stops without an
					// adapter.
					response = (GetFBFriendsResponse) new Response("getFBFriends", result).getResponse();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// On a failed request, a null reply or a server error, the list stays empty.
				if (response == null || response.isError()) {
					return;
				}
				// Only friends with a Facebook ID can be invited
				List<String> names = new ArrayList<String>();
				for (GetFBFriendsResponse.Friend friend : response.getFriends()) {
					if (friend.getFacebookID() != null) {
						// The name and the ID are added together, so list positions and ID indexes
						// stay aligned.
						names.add(friend.getUsername());
						mFacebookIDs.add(friend.getFacebookID());
					}
				}
				// The row layout is chosen to match the choice mode, so rows show checkboxes in
				// multiple mode and radio buttons in single mode.
				int rowLayout = mListView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE
						? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice;
				mListView.setAdapter(new ArrayAdapter<String>(PickFriendsActivity.this, rowLayout, names));
			}
		});
	}

	private void onDone() {
		List<GraphUser> users = new ArrayList<GraphUser>();
		SparseBooleanArray checked = mListView.getCheckedItemPositions();
		// Positions come from the ID list. For example, with three friends and rows 0 and 2
		// checked, two users are built, holding the IDs at indexes 0 and 2.
		for (int i = 0; i < mFacebookIDs.size(); i++) {
			if (checked.get(i)) {
				GraphUser user = GraphObject.Factory.create(GraphUser.class);
				user.setProperty("id", mFacebookIDs.get(i));
				users.add(user);
			}
		}
		((SoccerQuizApplication) getApplication()).setSelectedUsers(users);
		// The result is set before finish so that the caller receives RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}
}
