/*
 * Stand-in for the AATKit (AddApptr) ad SDK: a placement's view is a blank box of its size, and
 * showing a loading fullscreen placement opens, over the resumed activity, a plain full-screen
 * dialog that says it is an ad and closes on a tap. No ad network is reached and no ad is fetched.
 */
package com.intentsoftware.addapptr;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AATKit {

	private static Application sApplication;
	private static Activity sResumedActivity;
	private static final List<PlacementSize> sSizes = new ArrayList<PlacementSize>();
	private static final List<View> sViews = new ArrayList<View>();
	private static final Set<Integer> sReloading = new HashSet<Integer>();

	private AATKit() {
	}

	/**
	 * Starts the kit afresh, with no placements.
	 *
	 * @param delegate listener for ad events; the stand-in sends none
	 */
	public static void init(Application application, Object delegate) {
		sApplication = application;
		sResumedActivity = null;
		sSizes.clear();
		sViews.clear();
		sReloading.clear();
	}

	/**
	 * Promotions of the publisher's own apps; the stand-in has none to show.
	 */
	public static void enablePromo() {
	}

	/**
	 * @return the placement's id
	 */
	public static int createPlacement(String name, PlacementSize size) {
		sSizes.add(size);
		sViews.add(null);
		return sSizes.size() - 1;
	}

	public static void onActivityResume(Activity activity) {
		sResumedActivity = activity;
	}

	public static void onActivityPause(Activity activity) {
		if (sResumedActivity == activity) {
			sResumedActivity = null;
		}
	}

	public static void startPlacementAutoReload(int placementId) {
		sReloading.add(placementId);
	}

	public static void stopPlacementAutoReload(int placementId) {
		sReloading.remove(placementId);
	}

	/**
	 * @return the placement's view, a blank box of its size made on first use
	 */
	public static View getPlacementView(int placementId) {
		if (sViews.get(placementId) == null) {
			PlacementSize size = sSizes.get(placementId);
			float density = sApplication.getResources().getDisplayMetrics().density;
			View view = new View(sApplication);
			view.setBackgroundColor(Color.LTGRAY);
			view.setLayoutParams(new ViewGroup.LayoutParams(
					size.width > 0 ? Math.round(size.width * density) : size.width,
					size.height > 0 ? Math.round(size.height * density) : size.height));
			sViews.set(placementId, view);
		}
		return sViews.get(placementId);
	}

	/**
	 * Shows a fullscreen placement that is loading ads, over the resumed activity.
	 *
	 * @return whether an ad was shown
	 */
	public static boolean showPlacement(int placementId) {
		if (sSizes.get(placementId) != PlacementSize.Fullscreen || !sReloading.contains(placementId)
				|| sResumedActivity == null) {
			return false;
		}
		final Dialog dialog = new Dialog(sResumedActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		TextView text = new TextView(sResumedActivity);
		text.setText("Ad\n\nTap to close");
		text.setGravity(Gravity.CENTER);
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(text);
		dialog.show();
		return true;
	}
}
