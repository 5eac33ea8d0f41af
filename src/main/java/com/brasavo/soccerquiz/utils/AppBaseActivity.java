package com.brasavo.soccerquiz.utils;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class of every screen. It keeps the live activities of the app, so that all of them can be
 * closed at once.
 */
public class AppBaseActivity extends Activity {

	// Activities created and not yet destroyed
	private static final List<Activity> mActivities = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivities.add(this);
	}

	@Override
	protected void onDestroy() {
		mActivities.remove(this);
		super.onDestroy();
	}

	public void closeAllActivities() {
		// A copy, because finishing may remove entries while the loop runs
		for (Activity activity : new ArrayList<Activity>(mActivities))
			activity.finish();
	}
}
