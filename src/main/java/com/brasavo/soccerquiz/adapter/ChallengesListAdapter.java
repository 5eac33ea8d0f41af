/*
 * Shows challenge rows with a title, a countdown to 24 hours after creation and two buttons, and
 * acts on their clicks. getView binds each row through a ViewHolder kept in the view's tag, and
 * each bind attaches click listeners again, capturing the current position. Delete asks for
 * confirmation and then calls rejectChallenge, which sends a reject request and, on success,
 * removes the challenge from the Global response lists and from mChallengesList. Go loads the
 * row's questions, type and id into the QuizMasterEngine singleton and then starts
 * QuestionActivity.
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

import com.brasavo.soccerquiz.QuestionActivity;
import com.brasavo.soccerquiz.R;
import com.brasavo.soccerquiz.dialog.DialogHelper;
import com.brasavo.soccerquiz.dialog.DialogHelperInterface;
import com.brasavo.soccerquiz.model.ChallengesListItem;
import com.brasavo.soccerquiz.network.NetworkHelper;
import com.brasavo.soccerquiz.network.NetworkHelperInterface;
import com.brasavo.soccerquiz.network.json.JSONBuilder;
import com.brasavo.soccerquiz.network.response.Challenge;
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

public class ChallengesListAdapter extends ArrayAdapter<ChallengesListItem> {
	
	/**
	 * An Activity is needed rather than a plain Context, because getView uses its layout inflater
	 * and the Go handler looks up a view in it.
	 */
	private final Activity mContext;
	/**
	 * This is the same list handed to ArrayAdapter, so removing from it in rejectChallenge changes
	 * what the adapter shows.
	 */
	private final List<ChallengesListItem> mChallengesList;
	private final PrefsManager mPrefsManager;
	
	public ChallengesListAdapter(Activity context, List<ChallengesListItem> challengesList, PrefsManager prefsManager) {
		super(context, R.layout.listview_challenges_row_layout, challengesList);
		mContext = context;
		mChallengesList = challengesList;
		mPrefsManager = prefsManager;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;

		// A new row is inflated only when no recycled view is offered, since a recycled view
		// already carries its ViewHolder in its tag.
		if (convertView == null) {
			LayoutInflater inflater = mContext.getLayoutInflater();
			view = inflater.inflate(R.layout.listview_challenges_row_layout, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.mTitle = (TextView) view.findViewById(R.id.textViewChallengeRowItemTitle);
			viewHolder.mSubTitle = (TextView) view.findViewById(R.id.textViewChallengeRowItemSubTitle);
			viewHolder.mDelete = (ImageButton) view.findViewById(R.id.imageButtonChallengeRowItemDelete);
			viewHolder.mGo = (ImageButton) view.findViewById(R.id.imageButtonChallengeRowItemGo);
			view.setTag(viewHolder);
		} else {
			view = convertView;
		}

		ViewHolder holder = (ViewHolder) view.getTag();
		// Creation time is in seconds, matching currentTimeMillis / 1000 below, and the challenge
		// ends 24 * 3600 = 86400 seconds later. For example, a challenge created 10000 seconds ago
		// has 86400 - 10000 = 76400 seconds left, and an expired one gives a negative value.
		long timestampCreate  = mChallengesList.get(position).getCreationTime();
		Long timestampEnd = timestampCreate + 24 * 3600;
		long timestampLeft  = timestampEnd - (System.currentTimeMillis() / 1000L);
		holder.mTitle.setText(mChallengesList.get(position).getTitle());

		// Rows with a visible delete button get no waiting prefix; the others read the waiting
		// text, the time left, then the reminding text.
		holder.mSubTitle.setText((mChallengesList.get(position).isDeleteVisible() ?  "" : mContext.getResources().getString(R.string.challenge_waiting) + " ") + Utils.getHoursMinutes(timestampLeft) + " " + mContext.getResources().getString(R.string.challenge_reminding));
		// Color.parseColor throws IllegalArgumentException if the item's color string cannot be
		// parsed.
		holder.mSubTitle.setTextColor(Color.parseColor(mChallengesList.get(position).getColor()));
		
		holder.mDelete.setVisibility(mChallengesList.get(position).isDeleteVisible() ?  View.VISIBLE : View.INVISIBLE);
	
		int type = mChallengesList.get(position).getChallengeType();
		
		LogUtils.d("POSITION " + position, "" + type);
		
		// Go is hidden only for CHALLENGE_MY, and every other type shows it.
		if (type == Const.CHALLENGE_MY) {
			LogUtils.d("POSITION " + position, "CHALLENGE_MY");
			holder.mGo.setVisibility(View.INVISIBLE);
		} else {
			LogUtils.d("POSITION " + position, "CHALLENGE_ELSE");
			holder.mGo.setVisibility(View.VISIBLE);
		}
		
		// Listeners are set again on every bind so that a recycled row's buttons act on the
		// position it now shows, not the one it held before.
		final int pos = position;
		holder.mDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DialogHelper dh = new DialogHelper(mContext);
				dh.setTitle(mContext.getResources().getString(R.string.dialog_rejectChallengeConfirmTitle));
				dh.setContent(mContext.getResources().getString(R.string.dialog_rejectChallengeConfirmMessage));
				dh.setButtonTitle(mContext.getResources().getString(R.string.dialog_yes), mContext.getResources().getString(R.string.dialog_no));
				dh.showDialog(new DialogHelperInterface() {
					
					@Override
					public void onClick() {
						// The stored challenge count is reset before the request is sent. The "no"
						// handler below leaves everything unchanged.
						mPrefsManager.setChallengeCount(0);
						rejectChallenge(mChallengesList.get(pos).getId(), pos);
					}
				}, new DialogHelperInterface() {
					
					@Override
					public void onClick() {
						
						
					}
				});
				
			}
			
		});
		
		holder.mGo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// The handler acts only for types numerically greater than CHALLENGE_MY, so
				// tapping Go on a lower type does nothing.
				if (mChallengesList.get(pos).getChallengeType() > Const.CHALLENGE_MY) {
					mPrefsManager.setChallengeCount(0);
					// The engine is set up before the activity starts, so it holds this
					// challenge's questions, catalog, match type and id when the question screen
					// opens.
					QuizMasterEngine.getInstance().setCurrentQuestionSet(mChallengesList.get(pos).getQuestions());
					QuizMasterEngine.getInstance().setCatalog(Const.CATALOG_CURRENT_NUMBER);
					QuizMasterEngine.getInstance().setMatchType(mChallengesList.get(pos).getChallengeType());
					QuizMasterEngine.getInstance().setChallengeId(mChallengesList.get(pos).getId());
					Utils.startActivityWithAnimationLeft(mContext, (LinearLayout)mContext.findViewById(R.id.linearLayoutContent), new Intent(mContext, QuestionActivity.class));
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
	 * Sends the reject request for a challenge id. On success it removes the row at pos from the
	 * matching global list and from this adapter. The global sent list must hold the same
	 * challenge at the same index.
	 */
	private void rejectChallenge(final int id, final int pos) {
		NetworkHelper networkHelper = new NetworkHelper();
		final JSONBuilder jsonBuilder = new JSONBuilder();
		jsonBuilder.setUserID(mPrefsManager.getUserID());
		networkHelper.sendApiRequest(mContext, new NetworkHelperInterface() {
				
			@Override
			public String[] getApiInputParams() {
				return jsonBuilder.buildRejectChallengesJSON(id);
			}
			
			@Override
			public void apiResultAction(JSONObject result) {
				// If parsing throws JSONException, the response stays null and no dialog or list
				// change follows.
				Response response = new Response("rejectChallenge", result);
				RejectChallengeResponse mRejectChallengeResponse = null;
				try {
					mRejectChallengeResponse = (RejectChallengeResponse)response.getResponse();
				} catch (JSONException e) {
					e.printStackTrace();
				}			
				
				if (mRejectChallengeResponse != null) {
					// On an error, the server's code and message become the dialog's title and
					// content, and no list is changed.
					if (mRejectChallengeResponse.isError()) {
						DialogHelper dh = new DialogHelper(mContext);
						dh.setTitle( mRejectChallengeResponse.getCode());
						dh.setContent(mRejectChallengeResponse.getMessage());
						dh.setButtonTitle(mContext.getResources().getString(R.string.dialog_ok));
						dh.showDialog(new DialogHelperInterface() {
							
							@Override
							public void onClick() {
								
							}
						});
					} else {
						DialogHelper dh = new DialogHelper(mContext);
						dh.setTitle(mContext.getResources().getString(R.string.dialog_rejectChallengeConfirmResultTitle));
						dh.setContent(mContext.getResources().getString(R.string.dialog_rejectChallengeConfirmResultMessage));
						dh.setButtonTitle(mContext.getResources().getString(R.string.dialog_ok));
						dh.showDialog(new DialogHelperInterface() {
							
							@Override
							public void onClick() {
								
							}
						});
						
						// The type is read before mChallengesList.remove, because after removal
						// pos refers to a different item.
						// The rows leave out the player's own pending challenges, so the pending
						// one is found by its id, not by the row position.
						if (mChallengesList.get(pos).getChallengeType() == Const.CHALLENGE_FOR_FINISH) {
							// The loop breaks right after removing, because iterating further over
							// a list changed outside its iterator would throw
							// ConcurrentModificationException.
							for (Challenge challenge : Global.getInstance().getListChallengesResponse().getPendingChallenges())
								if (challenge.getId() == id) {
									Global.getInstance().getListChallengesResponse().getPendingChallenges().remove(challenge);
									break;
								}
						} else if (mChallengesList.get(pos).getChallengeType() == Const.CHALLENGE_FOR_SEND)
							Global.getInstance().getListChallengesResponse().getSentChallenges().remove(pos);
						
						mChallengesList.remove(pos);
						// This redraws the list once the row is gone, and every later row moves up
						// one position.
						notifyDataSetChanged();
					}
					
				}
			}
		});
	}
}
