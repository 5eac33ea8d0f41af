/*
 * Binds PastMatchesListItem rows to a row layout with a title, a subtitle, a delete button and a
 * go button. A row whose color string equals "#fff2bc3a" is shown as pending with "???"; any other
 * row shows its date, outcome and result. Go either loads that row's pending challenge into
 * QuizMasterEngine and opens QuestionActivity, or opens MultiPlayerResultActivity. Delete
 * confirms, then calls rejectChallenge, which sends the request and on success removes the entry
 * from Global's challenge lists and from this adapter. The row position is used as an index into
 * both this list and Global's pending and sent lists, so all of them must stay in the same order.
 */
package com.brasavo.soccerquiz.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.soccerquiz.MultiPlayerResultActivity;
import com.brasavo.soccerquiz.QuestionActivity;
import com.brasavo.soccerquiz.R;
import com.brasavo.soccerquiz.dialog.DialogHelper;
import com.brasavo.soccerquiz.dialog.DialogHelperInterface;
import com.brasavo.soccerquiz.model.PastMatchesListItem;
import com.brasavo.soccerquiz.network.NetworkHelper;
import com.brasavo.soccerquiz.network.NetworkHelperInterface;
import com.brasavo.soccerquiz.network.json.JSONBuilder;
import com.brasavo.soccerquiz.network.response.RejectChallengeResponse;
import com.brasavo.soccerquiz.network.response.Response;
import com.brasavo.soccerquiz.singleton.Global;
import com.brasavo.soccerquiz.singleton.QuizMasterEngine;
import com.brasavo.soccerquiz.utils.Const;
import com.brasavo.soccerquiz.utils.LogUtils;
import com.brasavo.soccerquiz.utils.PrefsManager;
import com.brasavo.soccerquiz.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PastMatchesListAdapter extends ArrayAdapter<PastMatchesListItem> {

	/**
	 * Kept as an Activity because the code needs its layout inflater, its findViewById for the
	 * content layout, its resources and its dialog host.
	 */
	private final Activity mContext;
	/**
	 * The same list is handed to the ArrayAdapter superclass, so removing from it and then calling
	 * notifyDataSetChanged updates what is shown.
	 */
	private final List<PastMatchesListItem> mPastMatchesList;
	/**
	 * Used to reset the challenge count and to read the user id for the reject request.
	 */
	private final PrefsManager mPrefsManager;
	/**
	 * Offset subtracted from the row position to form the CHALLENGE_ID extra; see the Go handler.
	 * It is the number of pending rows, so a rejected row lowers it.
	 */
	private int mCount;
	
	public PastMatchesListAdapter(Activity context, List<PastMatchesListItem> pastMatchesList, PrefsManager pm, int count) {
		super(context, R.layout.listview_past_matches_row_layout, pastMatchesList);
		this.mContext = context;
		this.mPastMatchesList = pastMatchesList;
		this.mPrefsManager = pm;
		this.mCount = count;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		
		// A new row view is inflated only when there is no recycled view, and its children are
		// looked up once and cached in a ViewHolder kept in the tag.
		if(view == null) {
			LayoutInflater inflater = mContext.getLayoutInflater();
			view = inflater.inflate(R.layout.listview_past_matches_row_layout, null);

			ViewHolder viewHolder = new ViewHolder();

			viewHolder.mTitle = (TextView) view.findViewById(R.id.textViewPastMatchRowItemTitle);
			viewHolder.mSubTitle = (TextView) view.findViewById(R.id.textViewPastMatchRowItemSubTitle);
			viewHolder.mDelete = (ImageButton) view.findViewById(R.id.imageButtonPastMatchRowItemDelete);
			viewHolder.mGo = (ImageButton) view.findViewById(R.id.imageButtonPastMatchItemGo);

			view.setTag(viewHolder);
		}

		final int pos = position;

		ViewHolder holder = (ViewHolder) view.getTag();
		holder.mTitle.setText(this.mPastMatchesList.get(position).getTitle());
		// Pending rows are detected only by an exact match on this color string and show "???" in
		// that color instead of a score.
		if(this.mPastMatchesList.get(position).getColor().equals("#fff2bc3a")) {
			holder.mSubTitle.setText("???");
			holder.mSubTitle.setTextColor(Color.parseColor(this.mPastMatchesList.get(position).getColor()));
		} else {
			// The subtitle is built as date + " - " + outcome word + " " + result. Any win value
			// other than Const.WIN or Const.LOSE gives the draw word.
			String subTitle = "";
			subTitle += Utils.getDate	(this.mPastMatchesList.get(position).getCreationTime()) + " - ";
			if(this.mPastMatchesList.get(position).getWin() == Const.WIN) {
				subTitle += this.mContext.getResources().getString(R.string.win) + " ";
			} else if(this.mPastMatchesList.get(position).getWin() == Const.LOSE) {
				subTitle += this.mContext.getResources().getString(R.string.lose) + " ";
			}  else {
				subTitle += this.mContext.getResources().getString(R.string.draw) + " ";
			}
			subTitle += this.mPastMatchesList.get(position).getResult();
			holder.mSubTitle.setText(subTitle);
			holder.mSubTitle.setTextColor(Color.parseColor(this.mPastMatchesList.get(position).getColor()));
		}		
		// GONE hides the button and also frees its space in the row.
		holder.mDelete.setVisibility(this.mPastMatchesList.get(position).isDeleteVisible() ? View.VISIBLE : View.GONE);
		
		// Listeners are set again on every bind, so a recycled row's buttons act on the position
		// it currently shows.
		holder.mGo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtils.d("ID", "" + PastMatchesListAdapter.this.mPastMatchesList.get(pos).getId());
				// A row with id 0 does nothing when tapped.
				if(PastMatchesListAdapter.this.mPastMatchesList.get(pos).getId() != 0) {
					// This branch is for pending, unsent rows. Only rows marked as challenges load
					// their questions, using pos as an index into Global's pending list, so
					// pending rows must come first and in the same order.
					if(PastMatchesListAdapter.this.mPastMatchesList.get(pos).getColor().equals("#fff2bc3a") && !PastMatchesListAdapter.this.mPastMatchesList.get(pos).isSend()) {
						mPrefsManager.setChallengeCount(0);
						if(PastMatchesListAdapter.this.mPastMatchesList.get(pos).isChallenge()) {
							QuizMasterEngine.getInstance().setCurrentQuestionSet(Global.getInstance().getListChallengesResponse().getPendingChallenges().get(pos).getQuestions());
							QuizMasterEngine.getInstance().setCatalog(Const.CATALOG_CURRENT_NUMBER);
							QuizMasterEngine.getInstance().setMatchType(Const.CHALLENGE_FOR_FINISH);
							QuizMasterEngine.getInstance().setChallengeId(Global.getInstance().getListChallengesResponse().getPendingChallenges().get(pos).getId());
														
							Utils.startActivityWithAnimationLeft(PastMatchesListAdapter.this.mContext, (LinearLayout)PastMatchesListAdapter.this.mContext.findViewById(R.id.linearLayoutContent), new Intent(PastMatchesListAdapter.this.mContext, QuestionActivity.class));
						}
					} else {
						// Pending rows that were already sent also arrive here, but this check
						// stops them. As a result, only unsent rows with another color open the
						// result screen.
						if(!PastMatchesListAdapter.this.mPastMatchesList.get(pos).isSend()) {
							Intent i = new Intent(PastMatchesListAdapter.this.mContext, MultiPlayerResultActivity.class);
							LogUtils.d("COUNT ADAPTER", ""+(pos - PastMatchesListAdapter.this.mCount));
							// For example, pos 5 with mCount 2 gives a CHALLENGE_ID extra of 3.
							i.putExtra("CHALLENGE_ID", pos - PastMatchesListAdapter.this.mCount);
							Utils.startActivityWithAnimationRight(PastMatchesListAdapter.this.mContext, (LinearLayout)PastMatchesListAdapter.this.mContext.findViewById(R.id.linearLayoutContent), i);
						}
					}
				}
			}
		});
		
		holder.mDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Delete reacts only on pending-colored rows. Choosing "no" closes the dialog and
				// does nothing else.
				if(PastMatchesListAdapter.this.mPastMatchesList.get(pos).getColor().equals("#fff2bc3a")) {
					DialogHelper dh = new DialogHelper(PastMatchesListAdapter.this.mContext);
					dh.setTitle(PastMatchesListAdapter.this.mContext.getResources().getString(R.string.dialog_rejectChallengeConfirmTitle));
					dh.setContent(PastMatchesListAdapter.this.mContext.getResources().getString(R.string.dialog_rejectChallengeConfirmMessage));
					dh.setButtonTitle(PastMatchesListAdapter.this.mContext.getResources().getString(R.string.dialog_yes), PastMatchesListAdapter.this.mContext.getResources().getString(R.string.dialog_no));
					dh.showDialog(new DialogHelperInterface() {
						
						@Override
						public void onClick() {
							mPrefsManager.setChallengeCount(0);
							rejectChallenge(PastMatchesListAdapter.this.mPastMatchesList.get(pos).getId(), pos);					
						}
					}, new DialogHelperInterface() {
						
						@Override
						public void onClick() {}
					});
				}
			}
		});
		
		return view;
	}
	
	static class ViewHolder {
		protected TextView mTitle;
		protected TextView mSubTitle;
		protected ImageButton mDelete;
		protected ImageButton mGo;
	}
	
	/**
	 * Sends a reject request for the challenge id and, if it succeeds, removes the row at pos from
	 * both Global and this adapter.
	 */
	private void rejectChallenge(final int id, final int pos) {
		
		final NetworkHelper networkHelper = new NetworkHelper();
		final JSONBuilder jsonBuilder = new JSONBuilder();		
		jsonBuilder.setUserID(mPrefsManager.getUserID());		
		networkHelper.sendApiRequest(mContext, new NetworkHelperInterface() {
			
			// The request parameters are built only when the helper asks for them, using the user
			// id set above.
			public String[] getApiInputParams() {				
				return jsonBuilder.buildRejectChallengesJSON(id);
			}
						
			public void apiResultAction(JSONObject result) {					
				RejectChallengeResponse mRejectChallengeResponse = null;
				Response response = new Response("rejectChallenge",result);				
				try {
					// If parsing throws, the response stays null and no dialog or list change
					// follows.
					mRejectChallengeResponse = (RejectChallengeResponse) response.getResponse();
				} catch (JSONException e) {					
					e.printStackTrace();
				}
				
				if(mRejectChallengeResponse != null) {
					// A server error is shown with its code as the title and its message as the
					// content, and the lists are left unchanged.
					if(mRejectChallengeResponse.isError()) {
						DialogHelper dh = new DialogHelper(mContext);
						dh.setTitle(mRejectChallengeResponse.getCode());
						dh.setContent(mRejectChallengeResponse.getMessage());
						dh.setButtonTitle(mContext.getResources().getString(R.string.dialog_ok));
						dh.showDialog(new DialogHelperInterface() {
							public void onClick() {}
						});
					} else {				
						DialogHelper dh = new DialogHelper(mContext);
						dh.setTitle(mContext.getResources().getString(R.string.dialog_rejectChallengeConfirmResultTitle));
						dh.setContent(mContext.getResources().getString(R.string.dialog_rejectChallengeConfirmResultMessage));
						dh.setButtonTitle(mContext.getResources().getString(R.string.dialog_ok));
						dh.showDialog(new DialogHelperInterface() {
							public void onClick() {}
						});
						
						// The pending size is read before any removal because sent challenges
						// follow the pending ones by position. For example, with 3 pending and pos
						// 4, sent index 1 is removed.
						int size = Global.getInstance().getListChallengesResponse().getPendingChallenges().size();
						if(mPastMatchesList.get(pos).isChallenge()) {
							Global.getInstance().getListChallengesResponse().getPendingChallenges().remove(pos);
						} else if(!mPastMatchesList.get(pos).isChallenge()) {
							Global.getInstance().getListChallengesResponse().getSentChallenges().remove(pos - size);
						}
						// The row is dropped from the adapter list and mCount is lowered before
						// the redraw, so the next Go taps use the reduced offset.
						mPastMatchesList.remove(pos);
						mCount--;
						notifyDataSetChanged();
					}
				}			
			}
		});
	}
}
