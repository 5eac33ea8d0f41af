/*
 * Simulates pushes from the game server. GCMIntentService is run on a RECEIVE intent whose message
 * extra holds an aps JSON with an alert and a payload.methodName, and the posted notification is
 * then read from the shadow NotificationManager. tap sends the notification's PendingIntent with
 * login marked undone, builds the MainActivity it starts and follows it to the target screen. The
 * tests cover which screen each method name leads to, the challenge and question-pack counters in
 * PrefsManager, and the cases where nothing is posted.
 */
package com.brasavo.soccerquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.brasavo.soccerquiz.gcm.GCMIntentService;
import com.brasavo.soccerquiz.singleton.Global;
import com.brasavo.soccerquiz.utils.PrefsManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Pushes from the game server: the notification, its counters and where tapping it leads. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final App app = new App();

    private final Application context = RuntimeEnvironment.getApplication();

    private final NotificationManager manager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    private final PrefsManager prefs = new PrefsManager(context);

    @After
    public void tearDown() {
        app.stop();
    }

    /** Delivers a push as the push service would; the notification shown afterwards, or null. */
    private Notification push(String methodName, String alert) throws Exception {
        // Building the payload as {"aps":{"alert":…,"payload":{"methodName":…}}} with JSONObject
        // escapes any quotes in the alert text.
        String message = new JSONObject().put("aps", new JSONObject().put("alert", alert)
                .put("payload", new JSONObject().put("methodName", methodName))).toString();
        Robolectric.buildIntentService(GCMIntentService.class,
                new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message))
                .create().handleIntent();
        // The lookup uses GCMIntentService.NOTIFICATION_ID alone, so null means nothing was posted
        // under that id.
        return shadowOf(manager).getNotification(GCMIntentService.NOTIFICATION_ID);
    }

    /** Taps the notification with the app no longer running; the screen it leads to after login. */
    private static Activity tap(Notification notification) throws Exception {
        Global.getInstance().setLoginDone(false);
        notification.contentIntent.send();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The tap must go through MainActivity rather than open the target screen directly.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The target screen is started later, not during setup. waitFor polls until the menu has
        // started something, and peek leaves that intent for App.next to take.
        App.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return App.next(main);
    }

    private static String text(Notification notification) {
        // String.valueOf turns a missing text into "null" instead of throwing, so an absent text
        // fails the equality check with a readable value.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void newPackPushOpensPlayThatDownloadsIt() throws Exception {
        app.start(App.ACCOUNT);
        // Checks that the manifest maps this package's RECEIVE action to GCMIntentService. The
        // tests otherwise call the service directly and would not notice a broken registration.
        Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName());
        assertEquals(GCMIntentService.class.getName(),
                context.getPackageManager().resolveService(receive, 0).serviceInfo.name);
        prefs.setQuestionUpdateTimestamp(0); // the server's packs are newer than the last download

        Notification notification = push("newQuestionPackage", "New questions are here");
        assertEquals(context.getString(R.string.app_name),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New questions are here", text(notification));
        assertEquals(1, prefs.getQuestionPackCount());

        assertTrue(tap(notification) instanceof PlayActivity);
        // The timestamp leaves 0 once Play has finished the download. The test server's packs then
        // give 60 stored questions.
        App.waitFor(() -> prefs.getQuestionUpdateTimestamp() > 0);
        assertEquals(60, App.storedQuestions());
    }

    @Test
    public void challengePushOpensPlayThatFetchesChallengesAgain() throws Exception {
        MainActivity main = app.start(App.ACCOUNT);
        main.findViewById(R.id.imageButtonPlay).performClick();
        App.next(main);
        // Waiting for Play's first challenge load means the count of 1 checked later must come
        // from the list being fetched again after the tap.
        App.waitFor(() -> Global.getInstance().getListChallengesResponse() != null);

        // A second player logs in on the server and sends player.one a one-question challenge, so
        // the fetched-again list holds exactly one entry.
        app.post("login", "login", "two@example.com", new JSONObject());
        JSONObject question = new JSONObject().put("text", "Who?").put("correctAnswer", 1)
                .put("answers", new JSONArray().put("A").put("B").put("C").put("D"));
        app.post("challenge", "newChallenge", "two@example.com", new JSONObject().put("user", "player.one")
                .put("questions", new JSONArray().put(question)).put("answers", new JSONArray().put(true)));

        // An acceptChallenge push followed by a newChallenge push leaves the challenge counter at
        // 2, so both method names count. Only the last notification is tapped.
        push("acceptChallenge", "two accepted");
        Notification notification = push("newChallenge", "two challenges you");
        assertEquals("two challenges you", text(notification));
        assertEquals(2, prefs.getChallengeCount());

        Activity play = tap(notification);
        assertTrue(play instanceof PlayActivity);
        ListView challenges = play.findViewById(R.id.listViewChallenges);
        App.waitFor(() -> challenges.getAdapter() != null && challenges.getAdapter().getCount() == 1);
    }

    @Test
    public void mainMenuCountsChallengePushesUntilTheChallengeIsPlayed() throws Exception {
        MainActivity main = app.start(App.ACCOUNT);
        app.post("login", "login", "two@example.com", new JSONObject());
        JSONArray questions = new JSONArray(), answers = new JSONArray();
        // Nine questions, each with a true answer, make up the challenge that answerRound plays
        // through.
        for (int i = 0; i < 9; i++) {
            questions.put(new JSONObject().put("text", "Who?").put("correctAnswer", 1)
                    .put("answers", new JSONArray().put("A").put("B").put("C").put("D")));
            answers.put(true);
        }
        app.post("challenge", "newChallenge", "two@example.com", new JSONObject().put("user", "player.one")
                .put("questions", questions).put("answers", answers));
        push("newChallenge", "two challenges you");
        push("newChallenge", "two challenges you");
        // A new main menu is reached through Play and its menu button, so the counter is read from
        // a screen created after both pushes.
        main = (MainActivity) open(open(main, R.id.imageButtonPlay), R.id.imageButtonMenu);
        assertEquals("2", App.text(main, R.id.buttonChallengeCounter));

        Activity play = open(main, R.id.imageButtonPlay);
        ListView challenges = play.findViewById(R.id.listViewChallenges);
        App.waitFor(() -> challenges.getAdapter() != null && challenges.getAdapter().getCount() == 1);
        // The adapter's first row is built directly and its go button clicked to start the
        // challenge.
        challenges.getAdapter().getView(0, null, challenges).findViewById(R.id.imageButtonChallengeRowItemGo).performClick();
        Activity last = App.answerRound(play);
        App.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.buttonAction1) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAction1).performClick();
        // Leaving the result screens through two menu buttons ends on a new main menu. Playing the
        // challenge there has reset the counter from 2 to 0.
        main = (MainActivity) open(open(App.next(last), R.id.imageButtonMenu), R.id.imageButtonMenu);
        assertEquals("0", App.text(main, R.id.buttonChallengeCounter));
    }

    /** Taps the button and builds the screen that it starts. */
    private static Activity open(Activity from, int button) {
        from.findViewById(button).performClick();
        return App.next(from);
    }

    @Test
    public void pushSwitchOffOrNoMessagePostsNoneAndLeaderboardPushOpensLeaderboards() throws Exception {
        MainActivity main = app.start(App.ACCOUNT);
        main.findViewById(R.id.imageButtonSettings).performClick();
        Activity settings = App.next(main);
        // The first click turns push notifications off, and the second click turns them back on.
        settings.findViewById(R.id.checkBoxPushNotification).performClick();
        // With pushes off, no notification is posted and the challenge counter stays 0.
        assertNull(push("newChallenge", "two challenges you"));
        assertEquals(0, prefs.getChallengeCount());

        settings.findViewById(R.id.checkBoxPushNotification).performClick();
        // A RECEIVE intent without a message extra must post nothing.
        Robolectric.buildIntentService(GCMIntentService.class,
                new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "sender")).create().handleIntent();
        assertNull(shadowOf(manager).getNotification(GCMIntentService.NOTIFICATION_ID));
        Notification notification = push("lostFirstPlace", "You lost first place");
        assertEquals("You lost first place", text(notification));
        // lostFirstPlace changes neither counter, yet tapping it leads to the leaderboards.
        assertEquals(0, prefs.getChallengeCount() + prefs.getQuestionPackCount());
        assertTrue(tap(notification) instanceof LeaderboardsActivity);
    }
}
