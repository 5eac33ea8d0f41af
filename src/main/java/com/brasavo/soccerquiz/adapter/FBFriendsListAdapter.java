/*
 * Lists friends by username, each with a Go button that starts a Facebook challenge against that
 * friend. getView binds rows through a ViewHolder kept in the row's tag. The click handler calls
 * inviteFacebookFriend, which fills the QuizMasterEngine singleton with a question set from the
 * local database and the friend's Facebook id, then starts QuestionActivity.
 */
package com.brasavo.soccerquiz.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brasavo.soccerquiz.QuestionActivity;
import com.brasavo.soccerquiz.R;
import com.brasavo.soccerquiz.db.DBAdapter;
import com.brasavo.soccerquiz.model.Question;
import com.brasavo.soccerquiz.network.response.GetFBFriendsResponse;
import com.brasavo.soccerquiz.singleton.QuizMasterEngine;
import com.brasavo.soccerquiz.utils.Const;
import com.brasavo.soccerquiz.utils.PrefsManager;

import java.util.List;

public class FBFriendsListAdapter extends ArrayAdapter<GetFBFriendsResponse.Friend>{
	
	/**
	 * This must be an Activity, because getView casts it to Activity for the layout inflater and
	 * any other context would throw ClassCastException there.
	 */
	private final Context mContext;
	private List<GetFBFriendsResponse.Friend> mMyFriendList;
	private PrefsManager mPrefsManager;
	
	public FBFriendsListAdapter(Context context, List<GetFBFriendsResponse.Friend> myFriendList, PrefsManager prefsManager) {
		super(context, R.layout.listview_my_fb_friends_row_layout, myFriendList);
		mContext = context;
		mMyFriendList = myFriendList;
		mPrefsManager = prefsManager;
	}
	
	@Override
	public int getCount() {
		return mMyFriendList.size();
	}

	@Override
	public GetFBFriendsResponse.Friend getItem(int position) {
		return mMyFriendList.get(position);
	}

	/**
	 * Row ids are just positions, so they change whenever the list changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		
		if (convertView == null) {
			LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
			view = inflater.inflate(R.layout.listview_my_fb_friends_row_layout, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.mTitle = (TextView) view.findViewById(R.id.textViewFBFriendsRowItemTitle);
			viewHolder.mGo = (ImageButton) view.findViewById(R.id.imageButtonFBFriendsRowItemGo);
			view.setTag(viewHolder);
		} else {
			view = convertView;
		}
		
		ViewHolder holder = (ViewHolder) view.getTag(); 		
		holder.mTitle.setText(mMyFriendList.get(position).getUsername());
		
		final int pos = position;
		
		// The listener is set on each bind so that a recycled row invites the friend it now shows
		// at pos.
		holder.mGo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				inviteFacebookFriend(mMyFriendList.get(pos).getFacebookID());
			}
		});
		
        return view;
	}
	
	static class ViewHolder {
	    protected TextView mTitle;
	    protected ImageButton mGo;
	}
	
	private void inviteFacebookFriend(String friendFacebookID) {
		// The engine is reset first, and then every setting for this match is applied before the
		// activity starts.
		QuizMasterEngine.getInstance().resetQuizMasterEngine();
		DBAdapter dba = new DBAdapter(mContext);
		dba.open();
		// The database is opened only around this one query, which takes the stored match count
		// and the basic catalog number.
		List<Question> questionSet= dba.getQuestionSet(mPrefsManager.getMatchCount(), Const.CATALOG_BASIC_NUMBER, true);
		dba.close();
		QuizMasterEngine.getInstance().setCurrentQuestionSet(questionSet);	
		QuizMasterEngine.getInstance().setCatalog(Const.CATALOG_CURRENT_NUMBER);
		QuizMasterEngine.getInstance().setMatchType(Const.CHALLENGE_FOR_SEND);
		// The friend's Facebook id goes into the challenger username field, and the Facebook flag
		// is set for this match.
		QuizMasterEngine.getInstance().setChallengerUsername(friendFacebookID);
		QuizMasterEngine.getInstance().setFacebook(true);
		mContext.startActivity(new Intent(mContext, QuestionActivity.class));
	}
}
