package com.brasavo.soccerquiz.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A SwipeRefreshLayout whose pull refreshes only when the given list is scrolled to its top.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

	private ListView mListView;

	public MySwipeRefreshLayout(Context context) {
		super(context);
	}

	public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	@Override
	public boolean canChildScrollUp() {
		if (mListView == null)
			return super.canChildScrollUp();
		return mListView.canScrollVertically(-1);
	}
}
