/*
 * Binds leaderboard rows that show the entry's id and user, its date and its score. It uses a
 * ViewHolder kept in the row's tag, so recycled views skip the findViewById lookups.
 */
package com.brasavo.soccerquiz.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brasavo.soccerquiz.R;
import com.brasavo.soccerquiz.model.LeaderboardListItem;
import com.brasavo.soccerquiz.utils.Utils;

import java.util.List;

public class LeadegboardListAdapter extends ArrayAdapter<LeaderboardListItem> {
	
	private final Activity mContext;
	private final List<LeaderboardListItem> mLeaderboardList;
	
	public LeadegboardListAdapter(Activity context, List<LeaderboardListItem> leaderboardList) {
		super(context, R.layout.listview_challenges_row_layout, leaderboardList);
		mContext = context;
		mLeaderboardList = leaderboardList;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		if (convertView == null) {
			LayoutInflater inflater = mContext.getLayoutInflater();
			view = inflater.inflate(R.layout.listview_leaderboard_row_layout, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.mTitle = (TextView) view.findViewById(R.id.textViewLeaderboardRowItemTitle);
			viewHolder.mSubTitle = (TextView) view.findViewById(R.id.textViewLeaderboardRowItemSubTitle);
			viewHolder.mScore = (TextView) view.findViewById(R.id.textViewScore);
			view.setTag(viewHolder);
		} else {
			view = convertView;
		}

		ViewHolder holder = (ViewHolder) view.getTag(); 		
		// The title joins the item's id and user with a dot, so id 3 and user "player" give "3.
		// player".
		holder.mTitle.setText(mLeaderboardList.get(position).getId() + ". " + mLeaderboardList.get(position).getUser());
		// Utils.getDate turns the item's timestamp into the subtitle text.
		holder.mSubTitle.setText(Utils.getDate(mLeaderboardList.get(position).getTimestamp()));
		// The int score is made into a String first, because TextView.setText(int) would treat the
		// number as a string resource id.
		holder.mScore.setText(mLeaderboardList.get(position).getScore() + "");
		return view;
	}
	
	static class ViewHolder {
		protected TextView mTitle;
		protected TextView mSubTitle;
		protected TextView mScore;
	}
}
