/*
 * Receives push messages through GCMBaseIntentService and turns some of them into system
 * notifications when push notifications are enabled in PrefsManager. onMessage parses the
 * "message" extra as JSON, reads aps.payload.methodName and aps.alert, and picks one of three
 * notification methods by that name. Question-pack and challenge messages also raise a stored
 * counter. Each notification opens MainActivity with a boolean extra naming what changed, and all
 * of them use one notification ID, so a newer one replaces the older. The other callbacks log, and
 * onRecoverableError also returns the superclass result.
 */
package com.brasavo.soccerquiz.gcm;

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
import com.brasavo.soccerquiz.R;
import com.brasavo.soccerquiz.utils.Const;
import com.brasavo.soccerquiz.utils.LogUtils;
import com.brasavo.soccerquiz.utils.PrefsManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";

    /**
     * Reassigned by each notification method before use.
     */
    private NotificationManager mNotificationManager;
    /**
     * The same ID is used for every notification, so each notify call replaces any notification of
     * this app that is still shown.
     */
    public static final int NOTIFICATION_ID = 1;
    private PrefsManager mPrefsManager;


    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered: regId = " + registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
    }

    @Override
    protected void onMessage(Context context, Intent intent) {

        Log.i(TAG, intent.getExtras().toString());

        // A fresh PrefsManager is built for each message, with the service as its context.
        mPrefsManager = new PrefsManager(this);

        Bundle extras = intent.getExtras();

        // When the extras are empty or push is disabled, the message is dropped entirely,
        // including the log line at the end.
        if (!extras.isEmpty() && mPrefsManager.isPushNotificationEnable()) {
            try {

                // The "message" extra must hold a JSON string with aps.alert and
                // aps.payload.methodName. A missing key or message throws JSONException, which is
                // caught, so no notification is shown.
                JSONObject response = new JSONObject(String.valueOf(extras.get("message")));

                String methodName = response.getJSONObject("aps").getJSONObject("payload").getString("methodName");

                String message = response.getJSONObject("aps").getString("alert");

                // Any other method name shows nothing and changes no counter, but the message is
                // still logged below.
                if (methodName.equals("newQuestionPackage")) {
                    sendNotificationQuestionPack(message);
                    // The stored count grows by one for each message, for example from 2 to 3.
                    mPrefsManager.setQuestionPackCount(mPrefsManager.getQuestionPackCount() + 1);
                } else if (methodName.equals("newChallenge") || methodName.equals("acceptChallenge")) {
                    sendNotificationChallenge(message);
                    // Both new and accepted challenges share one counter and one notification
                    // style.
                    mPrefsManager.setChallengeCount(mPrefsManager.getChallengeCount() + 1);
                } else if (methodName.equals("richFirstPlace") || methodName.equals("lostFirstPlace")) {
                    sendNotificationLeaderboards(message);
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // Runs even after a JSONException, so malformed messages are logged as well.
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
        return super.onRecoverableError(context, errorId);
    }


    /**
     * Notification for new challenges whitch is coming by push notification
     *
     * @param message this message is the GCM payload message which sent from server
     */
    private void sendNotificationChallenge(String message) {
        LogUtils.d(TAG, "Preparing to send notification...: " + message);
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        /**
         * We set this extra to sign that we have update challenges
         */
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("CHALLENGE_UPDATE", true);

        // The request code comes from the current time in milliseconds, cast to int, so each
        // notification usually gets its own PendingIntent and keeps its own extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(),
                i, 0);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this)
                .setSmallIcon(Const.APP_ICON)
                .setContentTitle(getResources().getText(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message);

        // Tapping the notification launches MainActivity with the CHALLENGE_UPDATE extra set to
        // true.
        mBuilder.setContentIntent(contentIntent);

        Notification not = mBuilder.build();

        // OR-ing keeps any defaults the builder already set and adds vibration and the default
        // sound.
        not.defaults |= Notification.DEFAULT_VIBRATE;
        not.defaults |= Notification.DEFAULT_SOUND;

        mNotificationManager.notify(NOTIFICATION_ID, not);
        LogUtils.d(TAG, "Notification sent successfully.");
    }

    /**
     * Notification for leaderboards whitch is coming by push notification
     *
     * @param message this message is the GCM payload message which sent from server
     */
    private void sendNotificationLeaderboards(String message) {
        LogUtils.d(TAG, "Preparing to send notification...: " + message);
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);


        Intent i = new Intent(this, MainActivity.class);
        // Marks the launch as a leaderboard change, for first place being reached or lost.
        i.putExtra("LEADERBOARDS_UPDATE", true);

        // Same time-based request code as in the challenge notification, so this intent's extra is
        // not merged into an earlier PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(
                this, (int) System.currentTimeMillis(),
                i, 0);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this)
                .setSmallIcon(Const.APP_ICON)
                .setContentTitle(getResources().getText(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message);

        mBuilder.setContentIntent(contentIntent);

        Notification not = mBuilder.build();

        not.defaults |= Notification.DEFAULT_VIBRATE;
        not.defaults |= Notification.DEFAULT_SOUND;

        // The shared ID means a leaderboard notice replaces a pending challenge or question-pack
        // notice.
        mNotificationManager.notify(NOTIFICATION_ID, not);
        LogUtils.d(TAG, "Notification sent successfully.");
    }

    /**
     * Notification for question pack whitch is coming by push notification
     *
     * @param message this message is the GCM payload message which sent from server
     */
    private void sendNotificationQuestionPack(String message) {
        LogUtils.d(TAG, "Preparing to send notification...: " + message);
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent i = new Intent(this, MainActivity.class);
        // Marks the launch as caused by a new question package.
        i.putExtra("QUESTION_PACK_UPDATE", true);

        PendingIntent contentIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(),
                i, 0);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this)
                .setSmallIcon(Const.APP_ICON)
                .setContentTitle(getResources().getText(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message);

        mBuilder.setContentIntent(contentIntent);

        Notification not = mBuilder.build();

        // Vibration and the default sound are added on top of the builder's defaults, as in the
        // other two notifications.
        not.defaults |= Notification.DEFAULT_VIBRATE;
        not.defaults |= Notification.DEFAULT_SOUND;

        // Shown under the shared ID, so it replaces any earlier notification from this service.
        mNotificationManager.notify(NOTIFICATION_ID, not);
        LogUtils.d(TAG, "Notification sent successfully.");
    }

}
