/*
 * Lists the user's questions with colored titles and three buttons, and narrows the list by title
 * text. Two references are kept: mMyQuestionsListOriginal is the full list the filter searches,
 * and mMyQuestionsList is what getCount, getItem and getView read. Both start as the same list.
 * The Filter built in getFilter matches titles without regard to case, passes its result to
 * setData, then notifies the list. Go opens QuestionShowActivity for the question's id, and the
 * Facebook button shares the question as an Open Graph action through a dialog tracked by the
 * UiLifecycleHelper.
 */
package com.brasavo.soccerquiz.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.OpenGraphAction;
import com.facebook.model.OpenGraphObject;
import com.facebook.widget.FacebookDialog;
import com.brasavo.soccerquiz.QuestionShowActivity;
import com.brasavo.soccerquiz.R;
import com.brasavo.soccerquiz.model.MyQuestionsListItem;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionsListAdapter extends ArrayAdapter<MyQuestionsListItem> implements Filterable {
	
	private final Activity mContext;
    private List<MyQuestionsListItem> mMyQuestionsList;
    /**
     * This field is never replaced after construction, so every filter, including an empty one,
     * starts from the full list.
     */
    private List<MyQuestionsListItem> mMyQuestionsListOriginal;
    /**
     * This helper receives each share dialog's pending call through trackPendingDialogCall.
     */
    private UiLifecycleHelper mUiHelper;
	
	public MyQuestionsListAdapter(Activity context, List<MyQuestionsListItem> myQuestionList, UiLifecycleHelper uiHelper) {
		super(context, R.layout.listview_my_questions_row_layout, myQuestionList);
		mContext = context;
		mMyQuestionsList = myQuestionList;
		mMyQuestionsListOriginal = myQuestionList;
		mUiHelper = uiHelper;
		getFilter();
	}
	
	/**
	 * This counts the shown list, not the original, so after filtering only the matching rows are
	 * laid out.
	 */
	@Override
	public int getCount() {
		return mMyQuestionsList.size();
	}

	@Override
	public MyQuestionsListItem getItem(int position) {
		return mMyQuestionsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		
		if (convertView == null) {
			LayoutInflater inflater = mContext.getLayoutInflater();
			view = inflater.inflate(R.layout.listview_my_questions_row_layout, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.mTitle = (TextView) view.findViewById(R.id.textViewMyQuestionRowItemTitle);
			viewHolder.mDelete = (ImageButton) view.findViewById(R.id.imageButtonMyQuestionRowItemDelete);
			viewHolder.mFacebook = (ImageButton) view.findViewById(R.id.imageButtonMyQuestionRowItemFacebook);
			viewHolder.mGo = (ImageButton) view.findViewById(R.id.imageButtonMyQuestionRowItemGo);
			view.setTag(viewHolder);
		} else {
			view = convertView;
		}
		
		ViewHolder holder = (ViewHolder) view.getTag(); 	
		
		// Text and listeners are set only when position lies inside the shown list; otherwise the
		// view is returned as it is.
		if ((position < mMyQuestionsList.size() && mMyQuestionsList != null)) {
			
			final int pos = position;
			
			holder.mTitle.setText(mMyQuestionsList.get(position).getTitle());
			holder.mTitle.setTextColor(Color.parseColor(mMyQuestionsList.get(position).getColor()));
			holder.mDelete.setVisibility(mMyQuestionsList.get(position).isDeleteVisible() ?  View.VISIBLE : View.INVISIBLE);
			
			holder.mGo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					Intent i = new Intent(mContext, QuestionShowActivity.class);
					// The question's id goes to QuestionShowActivity as an extra under this key.
					i.putExtra("com.brasavo.soccerquiz.SELECTED_ANSWER", mMyQuestionsList.get(pos).getId());
					mContext.startActivity(i);
				
				}
			});	
			
			holder.mFacebook.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
					// create an open graph question
					OpenGraphObject question = OpenGraphObject.Factory.createForPost("soccerquizlite:Question"); 

					// fill in the open graph question object
					question.setTitle(mMyQuestionsList.get(pos).getTitle());
					question.setDescription(mContext.getResources().getString(R.string.facebook_mySoccerXP));
					question.setUrl("https://www.facebook.com/ExampleQuizPage");
					
					// create an open graph answer
					OpenGraphAction action = GraphObject.Factory.create(OpenGraphAction.class);
					// The action carries the question object under "question", the same name
					// passed to the dialog builder below as the preview property.
					action.setProperty("question", question);
					action.setType("soccerquizlite:Answer");

					// create the dialog and attach it to the facebook helper
					FacebookDialog shareDialog = new FacebookDialog.OpenGraphActionDialogBuilder(mContext, action, "question").build();
					// present() opens the share dialog, and handing its pending call to the helper
					// lets the helper deal with the dialog's result later.
					mUiHelper.trackPendingDialogCall(shareDialog.present());
					
				}
			});
		}
        return view;
	}
	
	static class ViewHolder {
	    protected TextView mTitle;
	    protected ImageButton mDelete;
	    protected ImageButton mFacebook;
	    protected ImageButton mGo;
	}
	
	@Override
	public Filter getFilter() {
		// A new Filter is made on every call, so the call in the constructor creates one and
		// discards it.
		Filter filter = new Filter() {
			
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
              
				if (results != null) {
					setData((ArrayList<MyQuestionsListItem>) results.values);
               }
                   
               notifyDataSetChanged();
            }
			
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
                // Filter runs this on a worker thread, where it only reads the original list and
                // builds a new result list.
                FilterResults result = new FilterResults();                 
                if(!TextUtils.isEmpty(constraint)){                                 
                     // The constraint and each title are both lowercased, so case is ignored. For
                     // example, "GOAL" becomes "goal" and matches the title "Best goal ever".
                     constraint = constraint.toString().toLowerCase();
                     ArrayList<MyQuestionsListItem> foundItems = new ArrayList<MyQuestionsListItem>();
                        for(int i = 0, l = mMyQuestionsListOriginal.size(); i < l; i++){
                                MyQuestionsListItem m = mMyQuestionsListOriginal.get(i);
                                // A title matches if it contains the constraint anywhere, and
                                // matches keep the original list's order.
                                if(m.getTitle().toLowerCase().contains(constraint))
                                        foundItems.add(m);
                        }
                        result.count = foundItems.size();
                        result.values = foundItems;
                        return result;
                } else {
                    result.count = mMyQuestionsListOriginal.size();
                    result.values = mMyQuestionsListOriginal;
                	return result;
                }
            }
         };
      return filter;
	}
	
	/**
	 * This only swaps the shown list, so callers must call notifyDataSetChanged afterwards, as
	 * publishResults does.
	 */
	public void setData(List<MyQuestionsListItem> myQuestionList){
		mMyQuestionsList = myQuestionList;
	}
}
