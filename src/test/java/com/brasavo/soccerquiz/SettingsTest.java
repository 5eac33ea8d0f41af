/*
 * Exercises the Settings screen against a test server that both the app and the test talk to. The
 * test posts as a second player through app.post, both to set up the other side and to read the
 * server's state afterwards. The app itself is driven by clicks on views and on the latest shown
 * dialog. changesOnTheServer and synced first stage and then detect a full refresh of questions,
 * challenges and leaderboards, while notificationsAfterPush counts what one simulated push posts.
 * Most tests call login(RIVAL) first, so the rival exists on the server before the user acts on
 * it.
 */
package com.brasavo.soccerquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brasavo.soccerquiz.db.DBAdapter;
import com.brasavo.soccerquiz.gcm.GCMIntentService;
import com.brasavo.soccerquiz.network.NetworkHelper;
import com.brasavo.soccerquiz.singleton.Global;
import com.brasavo.soccerquiz.utils.PrefsManager;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Settings: profile, Facebook, blocking a player, sync and the three switches. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Account of the second player, who logs in through the test's own requests rather than
     * through the app.
     */
    private static final String RIVAL = "rival@example.com";

    private final App app = new App();

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Keys and values alternate, so params("a", 1, "b", 2) gives {"a":1,"b":2}. An odd count
     * throws ArrayIndexOutOfBoundsException on the last key, and a non-String key throws
     * ClassCastException.
     */
    private static JSONObject params(Object... keysAndValues) throws JSONException {
        JSONObject params = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2)
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return params;
    }

    /** The other player's phone logs in; the server answers with that player's name. */
    private String login(String account) throws JSONException {
        // Logging in again also reads back the current name, which the profile test uses to see
        // the username the server stored.
        return app.post("login", "login", account, params("deviceID", "x")).getJSONObject("result").getString("login");
    }

    private SettingsActivity openSettings() {
        MainActivity main = app.start(App.ACCOUNT);
        main.findViewById(R.id.imageButtonSettings).performClick();
        return App.next(main);
    }

    /**
     * Returns whatever dialog was shown last, so the row must open its dialog synchronously or an
     * older dialog comes back.
     */
    private static Dialog openDialog(SettingsActivity settings, int row) {
        settings.findViewById(row).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogTitle() {
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.textViewDialogTitle);
        // Returns null when the latest dialog has no textViewDialogTitle, so a waitFor on the
        // title keeps polling instead of throwing.
        return title == null ? null : title.getText().toString();
    }

    @Test
    public void profileFromThePlayerNameChangesTheUsernameAndShowsARefusal() throws Exception {
        // The rival's login puts that player on the server, which the refused rename below relies
        // on.
        login(RIVAL);
        MainActivity main = app.start(App.ACCOUNT);
        main.findViewById(R.id.textViewPlayerName).performClick();
        SettingsActivity settings = App.next(main);
        Dialog profile = ShadowDialog.getLatestDialog();
        EditText name = profile.findViewById(R.id.editTextUsername);
        // Arriving from the player name opens the profile dialog by itself, prefilled with the
        // current username.
        assertEquals("player.one", name.getText().toString());
        name.setText("captain");
        profile.findViewById(R.id.buttonActionSave).performClick();
        App.waitFor(() -> !profile.isShowing());
        assertEquals("captain", login(App.ACCOUNT));

        // Saving an unchanged name closes the dialog at once, with no wait for the server.
        Dialog unchanged = openDialog(settings, R.id.linearLayoutProfile);
        unchanged.findViewById(R.id.buttonActionSave).performClick();
        assertFalse(unchanged.isShowing());
        Dialog refused = openDialog(settings, R.id.linearLayoutProfile);
        ((EditText) refused.findViewById(R.id.editTextUsername)).setText("rival");
        refused.findViewById(R.id.buttonActionSave).performClick();
        // The refusal appears as a dialog titled with the server's code. The profile dialog stays
        // open so the name can be changed again.
        App.waitFor(() -> "username_taken".equals(dialogTitle()));
        assertTrue(refused.isShowing());
        assertEquals("captain", login(App.ACCOUNT));

        // A reply that can't be read closes the wait and says so.
        app.serve(request -> "{}");
        Dialog unread = openDialog(settings, R.id.linearLayoutProfile);
        ((EditText) unread.findViewById(R.id.editTextUsername)).setText("keeper");
        unread.findViewById(R.id.buttonActionSave).performClick();
        App.waitFor(() -> settings.getString(R.string.dialog_errorTitle).equals(dialogTitle()));
        // Every ProgressDialog shown so far must be dismissed, so the wait spinner is closed on
        // the error path too.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAction1).performClick();
        // Sets NetworkHelper.SERVER_PROPERTY back to the test server's address before leaving
        // Settings.
        System.setProperty(NetworkHelper.SERVER_PROPERTY, app.server.getAddress());

        settings.findViewById(R.id.imageButtonMenu).performClick();
        // The main menu built after Menu shows the accepted name, not the refused one or the one
        // whose reply was unreadable.
        assertEquals("captain", App.text(App.next(settings), R.id.textViewPlayerName));
    }

    private JSONArray friendsOfRival() throws JSONException {
        // The rival's friend list as the server holds it. It contains the user only while the
        // user's Facebook id is synced.
        return app.post("facebook", "getFriends", RIVAL, null).getJSONObject("result").getJSONArray("friends");
    }

    @Test
    public void facebookLogInStoresAndSyncsTheIdAndLogOutClearsIt() throws Exception {
        login(RIVAL);
        SettingsActivity settings = openSettings();
        PrefsManager prefs = new PrefsManager(settings);
        Dialog profile = openDialog(settings, R.id.linearLayoutProfile);
        Button auth = profile.findViewById(R.id.authButton);
        assertEquals("Log in with Facebook", auth.getText().toString());

        // Logging in closes the profile dialog and stores the id locally. The id then reaches the
        // server later, which is why the friend list is polled.
        auth.performClick();
        App.waitFor(() -> !profile.isShowing());
        assertEquals("100000000000001", prefs.getFacebookID());
        App.waitFor(() -> friendsOfRival().length() == 1);
        assertEquals("100000000000001", friendsOfRival().getJSONObject(0).getString("facebookID"));

        Button authAgain = openDialog(settings, R.id.linearLayoutProfile).findViewById(R.id.authButton);
        assertEquals("Log out of Facebook", authAgain.getText().toString());
        // Logging out clears the stored id to the empty string at once and relabels the same
        // button while its dialog stays open. The server drops the id later.
        authAgain.performClick();
        assertEquals("", prefs.getFacebookID());
        assertEquals("Log in with Facebook", authAgain.getText().toString());
        App.waitFor(() -> friendsOfRival().length() == 0);
    }

    @Test
    public void blockedPlayerCannotChallengeTheUser() throws Exception {
        login(RIVAL);
        SettingsActivity settings = openSettings();
        Dialog block = openDialog(settings, R.id.linearLayoutBlockPlayer);
        ((EditText) block.findViewById(R.id.editTextUsername)).setText("rival");
        // Block first asks for confirmation, and the first action button of that prompt confirms.
        block.findViewById(R.id.buttonActionBlock).performClick();
        assertEquals("Block player", dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAction1).performClick();

        // After confirming, "Player blocked" is shown and the block dialog has been closed.
        App.waitFor(() -> "Player blocked".equals(dialogTitle()));
        assertFalse(block.isShowing());
        // The rival asks the server whether it may challenge player.one and is answered with
        // user_blocked.
        JSONObject reply = app.post("user", "canChallengeUser", RIVAL, params("username", "player.one"));
        assertEquals("user_blocked", reply.getString("code"));
    }

    /** The rival sends the user a challenge, and old stored questions wait for new packages. */
    private void changesOnTheServer(Context context, int score) throws JSONException {
        // A one-question challenge from the rival to player.one, so each call adds one pending
        // challenge.
        app.post("challenge", "newChallenge", RIVAL, new JSONObject("{\"user\":\"player.one\",\"questions\":[{\"text\":\"Q?\","
                + "\"answers\":[\"a\",\"b\",\"c\",\"d\"],\"correctAnswer\":1}],\"answers\":[true]}"));
        // The rival's score on board Current, which synced looks for as the first entry of
        // CurrentALLTIMETOP.
        app.post("score", "submitScore", RIVAL, params("board", "Current", "score", score));
        DBAdapter db = new DBAdapter(context);
        db.open();
        // Deleting the questions of catalog 2 and zeroing the update timestamp forces packages to
        // be downloaded again. synced sees this when the stored count returns to 60.
        db.deleteQuestionsFromCatalog(2);
        db.close();
        new PrefsManager(context).setQuestionUpdateTimestamp(0);
    }

    /**
     * True only when all three syncs have landed: the pending challenge count, the first
     * CurrentALLTIMETOP score and 60 stored questions. For example, after the second round of
     * setup, synced(2, 2400) needs both challenges and the raised score.
     */
    private static boolean synced(int challenges, int topScore) {
        Global global = Global.getInstance();
        return global.getListChallengesResponse() != null && global.getGetLeaderboardsResponse() != null
                && global.getListChallengesResponse().getPendingChallenges().size() == challenges
                && global.getGetLeaderboardsResponse().getResults().stream().anyMatch(result -> result.getName()
                        .equals("CurrentALLTIMETOP") && result.getQuery().get(0).getScore() == topScore)
                && App.storedQuestions() == 60;
    }

    @Test
    public void refreshRowAndPullToRefreshFetchQuestionsChallengesAndLeaderboards() throws Exception {
        login(RIVAL);
        SettingsActivity settings = openSettings();
        changesOnTheServer(settings, 1200);

        settings.findViewById(R.id.linearLayoutRefresh).performClick();
        // The refresh row shows a ProgressDialog at once, and that dialog must be dismissed once
        // the sync is done.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        App.waitFor(() -> synced(1, 1200) && !progress.isShowing());

        // The second round adds another challenge and a higher score, so data left over from the
        // first sync cannot satisfy synced(2, 2400).
        changesOnTheServer(settings, 2400);
        SwipeRefreshLayout swipe = settings.findViewById(R.id.swipe_container);
        App.pull(swipe);
        App.waitFor(() -> synced(2, 2400));
        // The refresh indicator outlasts the sync and clears only after the main looper has idled
        // for ten seconds.
        assertTrue(swipe.isRefreshing());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(swipe.isRefreshing());
    }

    private static int notificationsAfterPush(Context context) {
        // Posts one newChallenge push and returns how many notifications the manager then holds.
        // cancelAll ensures the next call counts from zero.
        Robolectric.buildIntentService(GCMIntentService.class, new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "{\"aps\":{\"alert\":\"New challenge\",\"payload\":{\"methodName\":\"newChallenge\"}}}"))
                .create().handleIntent();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int shown = shadowOf(manager).size();
        manager.cancelAll();
        return shown;
    }

    @Test
    public void leaderboardsAndPushSwitchedOffSubmitNoScoreAndShowNoNotification() throws Exception {
        login(RIVAL);
        SettingsActivity settings = openSettings();
        // With the default switches, one push posts one notification and the leaderboards subtitle
        // reads On.
        assertEquals(1, notificationsAfterPush(settings));
        assertEquals("On", App.text(settings, R.id.textViewLeaderboardsSubTitle));
        settings.findViewById(R.id.checkBoxLeaderboards).performClick();
        settings.findViewById(R.id.checkBoxPushNotification).performClick();
        // Each click flips its switch and updates its subtitle immediately.
        assertEquals("Off", App.text(settings, R.id.textViewLeaderboardsSubTitle));
        assertEquals("Off", App.text(settings, R.id.textViewPushNotificationSubTitle));
        assertEquals(0, notificationsAfterPush(settings));

        settings.findViewById(R.id.imageButtonMenu).performClick();
        MainActivity main = App.next(settings);
        main.findViewById(R.id.imageButtonPlay).performClick();
        PlayActivity play = App.next(main);
        play.findViewById(R.id.linearLayoutSoccerKnowledge).performClick();
        Activity screen = App.next(App.answerRound(play));
        assertTrue(screen instanceof SinglePlayerResultActivity);
        // The result screen still fetches leaderboards. Waiting for that reply gives any score
        // submission time to reach the server before the check below.
        App.waitFor(() -> Global.getInstance().getGetLeaderboardsResponse() != null);
        // The rival asks for the all-time top ten on BasicKnowlage. An empty list shows that the
        // round's score was never submitted.
        JSONObject board = app.post("score", "getLeaderboards", RIVAL, params("queries", new JSONArray().put(
                params("id", "top", "board", "BasicKnowlage", "type", "TOP", "count", 10, "user", "", "filtr", "ALLTIME"))));
        assertEquals(0, board.getJSONObject("result").getJSONArray("top").length());
    }

    @Test
    public void switchesShowOnOffAreKeptAcrossStartsAndAnimationsPlay() {
        SettingsActivity settings = openSettings();
        // Animations start Off, while the leaderboards and push switches are clicked off from
        // their On state.
        assertEquals("Off", App.text(settings, R.id.textViewAnimationsSubTitle));
        settings.findViewById(R.id.checkBoxLeaderboards).performClick();
        settings.findViewById(R.id.checkBoxPushNotification).performClick();
        settings.findViewById(R.id.checkBoxAnimations).performClick();
        assertEquals("On", App.text(settings, R.id.textViewAnimationsSubTitle));

        // A fresh launch reads the saved switches. With animations on, the Play row starts
        // invisible and appears within two seconds of looper time.
        MainActivity main = App.launch();
        View play = main.findViewById(R.id.linearLayoutPlay);
        assertEquals(View.INVISIBLE, play.getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, play.getVisibility());

        main.findViewById(R.id.imageButtonSettings).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settings = App.next(main);
        // All three values survive the new start: the two switches turned off stay off, and
        // animations stay on.
        assertFalse(((CheckBox) settings.findViewById(R.id.checkBoxLeaderboards)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.checkBoxPushNotification)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.checkBoxAnimations)).isChecked());
        assertEquals("On", App.text(settings, R.id.textViewAnimationsSubTitle));
    }
}
