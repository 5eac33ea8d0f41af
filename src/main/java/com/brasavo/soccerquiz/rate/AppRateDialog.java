/*
 * State is kept in a private SharedPreferences file as a launch counter and a stop flag, each
 * written with commit. The dialog first appears on the seventh call. If it is dismissed without a
 * button, it appears again on every later launch until a button is pressed.
 */
package com.brasavo.soccerquiz.rate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts the app's launches and, once they reach LAUNCHES_UNTIL_PROMPT, asks whether the user will
 * rate the app. Yes and No thanks end the asking; Later starts the count again.
 */
public class AppRateDialog {

	private final static int LAUNCHES_UNTIL_PROMPT = 7;

	private final static String PREFS_NAME = "AppRateDialog";
	private final static String LAUNCH_COUNT = "LaunchCount";
	private final static String DONT_SHOW_AGAIN = "dontshowagain";

	public static void app_launched(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Once the flag is set, the method returns before counting, so the counter stops changing.
		if (prefs.getBoolean(DONT_SHOW_AGAIN, false))
			return;

		// The new count is stored before the threshold check, so launches under seven still
		// persist. For example, the sixth call stores 6 and returns.
		long launchCount = prefs.getLong(LAUNCH_COUNT, 0) + 1;
		prefs.edit().putLong(LAUNCH_COUNT, launchCount).commit();
		if (launchCount < LAUNCHES_UNTIL_PROMPT)
			return;

		new AlertDialog.Builder(context)
				.setTitle("Rate this app")
				.setMessage("If you enjoy playing, would you take a moment to rate the app? Thanks for your support!")
				.setPositiveButton("Rate it", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
					}
				})
				.setNeutralButton("Later", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Resetting to 0 means the next prompt comes seven launches later.
						prefs.edit().putLong(LAUNCH_COUNT, 0).commit();
					}
				})
				.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
					}
				})
				.show();
	}
}
