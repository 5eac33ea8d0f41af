/*
 * Stand-in for the Facebook SDK 3.x AppEventsLogger: app activations are only logged; no Facebook
 * service is reached.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

	public static void activateApp(Context context) {
		activateApp(context, null);
	}

	public static void activateApp(Context context, String applicationId) {
		Log.d("AppEventsLogger", "activateApp " + context.getPackageName() + " " + applicationId);
	}
}
