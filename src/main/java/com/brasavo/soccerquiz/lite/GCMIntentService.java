/*
 * Receives Google Cloud Messaging callbacks through GCMBaseIntentService and turns some push
 * messages into status-bar notifications that open MainActivity. onMessage parses the JSON in the
 * "message" extra, picks a notification by the payload's methodName, and raises the matching
 * counter in PrefsManager. The three sendNotification methods build the same kind of notification
 * and differ only in the boolean extra put on the launch intent. Registration, deletion and error
 * callbacks only log.
 */
package com.brasavo.soccerquiz.lite;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.brasavo.soccerquiz.MainActivity;
import com.brasavo.soccerquiz.utils.Const;
import com.brasavo.soccerquiz.utils.LogUtils;
import com.brasavo.soccerquiz.utils.PrefsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * All three notification kinds share this id, so a newer notification replaces any earlier one
	 * still shown.
	 */
	public static final int NOTIFICATION_ID = 1;
	private static final String TAG = "GCMIntentService";
	private NotificationManager mNotificationManager;
	private PrefsManager mPrefsManager;

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String regId) {

		Log.i(TAG, "Device registered: regId = " + regId);
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		Log.i(TAG, "Device unregistered");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, intent.getExtras().toString());
		JSONObject message;
		String alert, methodName;
        // A fresh PrefsManager is made for each message, and the field is used again below to
        // update the counters.
        mPrefsManager = new PrefsManager(GCMIntentService.this);
        Bundle extras = intent.getExtras();

        // The message is dropped, with no notification and no counter change, when the bundle is
        // empty or push notifications are turned off in PrefsManager.
        if( !extras.isEmpty() && mPrefsManager.isPushNotificationEnable()) {

            try {
                // The payload arrives as a JSON string under "message". String.valueOf turns a
                // missing extra into the text "null", which does not parse as an object and ends
                // in the catch.
                message = new JSONObject(String.valueOf(extras.get("message")));

                // Both lookups expect an "aps" object: alert becomes the notification text and
                // payload.methodName picks the branch. For example
                // {"aps":{"alert":"Hi","payload":{"methodName":"newChallenge"}}} shows "Hi" as a
                // challenge notification.
                alert = message.getJSONObject("aps").getString("alert");
                methodName = message.getJSONObject("aps").getJSONObject("payload").getString("methodName");

                if (methodName.equals("newQuestionPackage") ) {
                    sendNotificationQuestionPack(alert);
                    // Each counter is read, incremented and written back, and only after its
                    // notification has been posted.
                    mPrefsManager.setQuestionPackCount(mPrefsManager.getQuestionPackCount()+1);
                } else if (methodName.equals("newChallenge") || methodName.equals("acceptChallenge")) {
                    sendNotificationChallenge(alert);
                    mPrefsManager.setChallengeCount(mPrefsManager.getChallengeCount() + 1);
                } else if (methodName.equals("richFirstPlace") || methodName.equals("lostFirstPlace")) {
                    // Leaderboard changes post a notification but keep no counter. Any other
                    // methodName is ignored.
                    sendNotificationLeaderboards(alert);
                }

            } catch (JSONException e) {
                // A JSON error skips both the notification and the counter, but the raw message is
                // still logged below.
                e.printStackTrace();
            }
            LogUtils.i(TAG, "Received: " + String.valueOf(extras.get("message")));
        }
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG, "Received recoverable error: " + errorId);
		// The base class decides whether a retry happens.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Create a notification to inform the user that server has sent a message.
	 */
	private void sendNotificationChallenge(String msg) {
		LogUtils.d(TAG, "Preparing to send notification...: " + msg);
		// The manager is fetched on every call and kept in a field that no other method reads.
		mNotificationManager = (NotificationManager) GCMIntentService.this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent i = new Intent(this, MainActivity.class);
        // This extra key is the only thing that sets this notification apart from the leaderboard
        // and question-pack ones.
        i.putExtra("CHALLENGE_UPDATE", true);
        // The request code comes from the clock, cut to an int. Each PendingIntent therefore
        // differs by request code, and a prior one for the same intent does not keep its old
        // extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), i, 0);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				GCMIntentService.this).setSmallIcon(Const.APP_ICON)
				.setContentTitle(getResources().getText(R.string.app_name))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setContentText(msg);

        mBuilder.setContentIntent(contentIntent);

        Notification not = mBuilder.build();

        // Vibration and sound defaults are added to the built Notification, not set on the
        // builder.
        not.defaults |= Notification.DEFAULT_VIBRATE;
        not.defaults |= Notification.DEFAULT_SOUND;

        mNotificationManager.notify( NOTIFICATION_ID, not);
		LogUtils.d(TAG, "Notification sent successfully.");
	}

    private void sendNotificationLeaderboards(String msg) {
        LogUtils.d(TAG, "Preparing to send notification...: " + msg);
        mNotificationManager = (NotificationManager) GCMIntentService.this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent i = new Intent(this, MainActivity.class);
        // Same flow as sendNotificationChallenge, but flagged with the leaderboard extra.
        i.putExtra("LEADERBOARDS_UPDATE", true);
        PendingIntent contentIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), i, 0);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                GCMIntentService.this).setSmallIcon(Const.APP_ICON)
                .setContentTitle(getResources().getText(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentText(msg);

        mBuilder.setContentIntent(contentIntent);

        Notification not = mBuilder.build();

        not.defaults |= Notification.DEFAULT_VIBRATE;
        not.defaults |= Notification.DEFAULT_SOUND;

        mNotificationManager.notify( NOTIFICATION_ID, not);
        LogUtils.d(TAG, "Notification sent successfully.");
    }

    private void sendNotificationQuestionPack(String msg) {
        LogUtils.d(TAG, "Preparing to send notification...: " + msg);
        mNotificationManager = (NotificationManager) GCMIntentService.this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent i = new Intent(this, MainActivity.class);
        // Same flow again, flagged for a new question pack.
        i.putExtra("QUESTION_PACK_UPDATE", true);
        PendingIntent contentIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), i, 0);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                GCMIntentService.this).setSmallIcon(Const.APP_ICON)
                .setContentTitle(getResources().getText(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentText(msg);

        mBuilder.setContentIntent(contentIntent);

        Notification not = mBuilder.build();

        not.defaults |= Notification.DEFAULT_VIBRATE;
        not.defaults |= Notification.DEFAULT_SOUND;

        mNotificationManager.notify( NOTIFICATION_ID, not);
        LogUtils.d(TAG, "Notification sent successfully.");
    }
}
