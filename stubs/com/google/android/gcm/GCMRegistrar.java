/*
 * Stand-in for the GCM client library's GCMRegistrar: registration makes a registration id on this
 * machine, keeps it in its own SharedPreferences so that registering again gives the same id, and
 * hands it to the app's GCMBaseIntentService in a REGISTRATION intent. No Google service is
 * reached.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFS = "com.google.android.gcm";
	private static final String KEY_REGISTRATION_ID = "regId";

	private GCMRegistrar() {
	}

	/**
	 * @param senderIds the senders that may push to this app; the id does not depend on them
	 * @return the registration id of this app on this machine
	 */
	public static String register(Context context, String... senderIds) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String registrationId = prefs.getString(KEY_REGISTRATION_ID, "");
		if (registrationId.isEmpty()) {
			registrationId = "local-" + UUID.randomUUID();
			prefs.edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
		}
		context.startService(new Intent(GCMBaseIntentService.ACTION_REGISTRATION)
				.setPackage(context.getPackageName())
				.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, registrationId));
		return registrationId;
	}
}
