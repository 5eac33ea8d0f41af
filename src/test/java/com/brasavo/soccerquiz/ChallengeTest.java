/*
 * Drives the challenge screens end to end against the server that App starts, with the test itself
 * posting the rival's requests to set up, finish, list and block challenges. Each test builds the
 * Main, Play or Challenge screen for the player, taps through dialogs and rounds with shared
 * helpers, then reads the server's lists to check what was sent or finished. playRound is the core
 * step: it reads the right answer from the QuizMasterEngine singleton before each tap, so the
 * number of right answers is exact. Screens are reached with App.next, and next and confirm wait
 * for asynchronous starts and dialogs.
 */
package com.brasavo.soccerquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavo.soccerquiz.db.DBHelper;
import com.brasavo.soccerquiz.singleton.QuizMasterEngine;
import com.brasavo.soccerquiz.utils.PrefsManager;
import com.facebook.model.GraphObject;
import com.facebook.widget.FacebookDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Duels against a second player of the stand-in server, whose requests the test sends itself. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {

    /**
     * The app shows ME as "player.one" and RIVAL as "rival", as the assertions below expect.
     */
    private static final String ME = App.ACCOUNT, RIVAL = "rival@example.com";
    /**
     * Indexed by answer number minus one, so answer 1 maps to index 0 and answer 4 to index 3.
     */
    private static final int[] ANSWERS = {R.id.buttonAnswer1, R.id.buttonAnswer2, R.id.buttonAnswer3, R.id.buttonAnswer4};

    /**
     * One App per test; tearDown stops it, so no server state leaks into the next test.
     */
    private final App app = new App();

    /** Both players have played before: the server knows them, the rival with a Facebook id. */
    @Before
    public void bothPlayersHaveAccounts() throws JSONException {
        // ME has an empty Facebook id and RIVAL a real one, so only the rival can show up in a
        // Facebook friends list.
        app.post("login", "login", ME, new JSONObject().put("facebookID", ""));
        app.post("login", "login", RIVAL, new JSONObject().put("facebookID", "200000000000002"));
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void onlineDuelAnswersAnOpenChallengeAndShowsBothPlayers() throws Exception {
        // The rival's open challenge is made after the Play screen is built and before Online is
        // tapped, so the tap finds it.
        PlayActivity play = playScreen();
        challenge(RIVAL, "");
        play.findViewById(R.id.linearLayoutOnline).performClick();
        QuestionActivity question = next(play, QuestionActivity.class);
        // "Question 1" shows that the round plays the rival's questions, not a fresh set.
        assertEquals("Question 1", App.text(question, R.id.textViewQuestion));
        question.findViewById(R.id.imageButtonFiftyFifty).performClick();
        // Seven right beats the rival's four, so the round finishes the challenge and the win is
        // shared.
        MultiPlayerResultActivity result = App.next(confirm(playRound(question, 7), "Challenge finished"));

        assertEquals("rival", App.text(result, R.id.textViewPlayer1));
        assertEquals("player.one", App.text(result, R.id.textViewPlayer2));
        // Rival's 4, from the four true entries in challenge(), against the player's 7.
        assertEquals("4:7", App.text(result, R.id.textViewScore));
        assertEquals("2", App.text(result, R.id.buttonResultLeft3));
        // Rival's 50-50 on question 2 and question joker on 5 (from challenge()), the player's
        // 50-50 tapped on question 1, and a point for the player's seventh answer, which is the
        // last right one.
        for (int id : new int[]{R.id.button50x50Left2, R.id.buttonQuestionLeft5, R.id.button50x50Right1, R.id.buttonPointRight7})
            assertEquals(View.VISIBLE, result.findViewById(id).getVisibility());
        List<?> shares = FacebookDialog.getPresented();
        assertEquals(1, shares.size());
        assertEquals("I beat rival in Soccer Quiz!", ((GraphObject) ((GraphObject) shares.get(0))
                .getProperty("player")).getProperty("description"));
        // The rival's completed entry records the player's answers and the 50-50 used on question
        // 1.
        JSONObject done = rivals("completed").getJSONObject(0);
        assertEquals(7, count(done.getJSONArray("answersTo")));
        assertEquals(1, done.getJSONObject("jokers").getJSONArray("userto").getInt(0));
    }

    @Test
    public void onlineWithNoOpenChallengeSendsTheRoundToAnyone() throws Exception {
        PlayActivity play = playScreen();
        play.findViewById(R.id.linearLayoutOnline).performClick();
        sendRound(next(play, QuestionActivity.class), 5);
        // The rival asking for a random challenge gets this round, which shows it was sent to
        // anyone.
        assertEquals(5, count(openChallenge().getJSONArray("answers")));
    }

    @Test
    public void randomFromTheChallengeScreenSendsTheRoundToAnyone() throws Exception {
        ChallengeActivity challenge = challengeScreen();
        challenge.findViewById(R.id.imageButtonRandom).performClick();
        sendRound(next(challenge, QuestionActivity.class), 2);
        assertEquals(2, count(openChallenge().getJSONArray("answers")));
    }

    @Test
    public void namedPlayerIsCheckedThenChallenged() throws Exception {
        ChallengeActivity challenge = challengeScreen();
        challenge.findViewById(R.id.imageButtonFindPlayer).performClick();
        Dialog send = ShadowDialog.getLatestDialog();
        EditText name = send.findViewById(R.id.editTextUsername);
        // The player's own name is refused on the client with "Wrong player"; an unknown name
        // comes back as the server's "unknown_user".
        name.setText("player.one");
        send.findViewById(R.id.buttonActionSend).performClick();
        confirm(challenge, "Wrong player");
        name.setText("nobody");
        send.findViewById(R.id.buttonActionSend).performClick();
        confirm(challenge, "unknown_user");
        // After an error the dialog stays open so the name can be changed and sent again.
        assertTrue(send.isShowing());
        name.setText("rival");
        send.findViewById(R.id.buttonActionSend).performClick();
        sendRound(next(challenge, QuestionActivity.class), 3);

        // From the rival's side a challenge sent to it is listed as pending.
        JSONObject sent = rivals("pending").getJSONObject(0);
        assertEquals("player.one", sent.getString("author"));
        assertEquals(3, count(sent.getJSONArray("answers")));
    }

    /** A send that the server refuses, and Back on the closing dialog, leave the next round whole. */
    @Test
    public void aRefusedSendOrBackOnTheClosingDialogLeavesTheNextRoundWhole() throws Exception {
        // A third account, so there is someone to challenge after the rival blocks the player.
        app.post("login", "login", "third@example.com", new JSONObject());
        ChallengeActivity challenge = challengeScreen();
        QuestionActivity question = named(challenge, "rival");
        // The block lands after the round has started, so only the send at the end of the round is
        // refused.
        app.post("user", "blockUser", RIVAL, new JSONObject().put("username", "player.one"));
        PlayActivity play = next(confirm(playRound(question, 3), "user_blocked"), PlayActivity.class);
        play.findViewById(R.id.imageButtonMenu).performClick();
        MainActivity main = App.next(play);
        main.findViewById(R.id.imageButtonChallenge).performClick();
        question = named(next(main, ChallengeActivity.class), "third");
        // The round that was refused left no progress behind; the next round starts at question 0.
        assertEquals(0, QuizMasterEngine.getInstance().getCurrentQuestionIndex());

        QuestionResultActivity last = playRound(question, 9);
        App.waitFor(() -> shown("Challenge sent") != null);
        Dialog sent = shown("Challenge sent");
        // Back must not close the closing dialog; only its button leads on to the Main screen.
        sent.onBackPressed();
        assertTrue(sent.isShowing());
        confirm(last, "Challenge sent");
        assertEquals(new ComponentName(last, MainActivity.class), shadowOf(last).getNextStartedActivity().getComponent());
    }

    @Test
    public void facebookFriendWithoutLinkedAccountAsksToLinkIt() {
        ChallengeActivity challenge = challengeScreen();
        challenge.findViewById(R.id.imageButtonFacebookFriends).performClick();
        // With no Facebook id saved in PrefsManager, the app asks to link one and opens Settings
        // in profile-edit mode.
        confirm(challenge, "Facebook");
        Intent settings = shadowOf(challenge).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.hasExtra("EDIT_PROFILE"));
    }

    @Test
    public void facebookFriendIsChallengedFromTheFriendsList() throws Exception {
        ChallengeActivity challenge = challengeScreen();
        // Saving an id locally is enough to open the friends list, whose first row is the rival
        // registered with a Facebook id.
        new PrefsManager(challenge).setFacebookID("100000000000001");
        challenge.findViewById(R.id.imageButtonFacebookFriends).performClick();
        View friend = row(list(ShadowDialog.getLatestDialog().findViewById(R.id.listViewDialogContent)), 0);
        assertEquals("rival", text(friend, R.id.textViewFBFriendsRowItemTitle));
        friend.findViewById(R.id.imageButtonFBFriendsRowItemGo).performClick();
        sendRound(next(challenge, QuestionActivity.class), 4);

        JSONObject sent = rivals("pending").getJSONObject(0);
        assertEquals("player.one", sent.getString("author"));
        assertEquals(4, count(sent.getJSONArray("answers")));
    }

    @Test
    public void inviteByEmailOpensAChooserWithThePlayersName() {
        ChallengeActivity challenge = challengeScreen();
        challenge.findViewById(R.id.imageButtonInviteFriends).performClick();
        Intent chooser = shadowOf(challenge).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("Play Soccer Quiz with me", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail text carries the sender's username.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("player.one"));
    }

    @Test
    public void pendingChallengesOnThePlayScreenAreRejectedRefreshedAndPlayed() throws Exception {
        challenge(RIVAL, "player.one");
        // Only the second challenge's id is kept; the first is the one rejected below.
        int kept = challenge(RIVAL, "player.one");
        PlayActivity play = playScreen();
        ListView list = list(play.findViewById(R.id.listViewChallenges));
        assertEquals(2, list.getAdapter().getCount());
        reject(play, row(list, 0).findViewById(R.id.imageButtonChallengeRowItemDelete));
        assertEquals(1, list.getAdapter().getCount());
        // The rival's sent list now holds only the kept id, so row 0 was the older challenge and
        // the reject reached the server.
        assertEquals(kept, rivals("sent").getJSONObject(0).getInt("id"));

        challenge(RIVAL, "player.one");
        // The third challenge is only seen after a pull, which reloads the list to two rows.
        App.pull((SwipeRefreshLayout) play.findViewById(R.id.swipe_container));
        App.waitFor(() -> list.getAdapter().getCount() == 2);
        row(list, 0).findViewById(R.id.imageButtonChallengeRowItemGo).performClick();
        QuestionResultActivity last = playRound(next(play, QuestionActivity.class), 6);
        assertEquals("4:6", App.text(App.next(confirm(last, "Challenge finished")), R.id.textViewScore));
        // Row 0 after the refresh is the older, kept challenge, and playing it completes it on the
        // server.
        assertEquals(kept, rivals("completed").getJSONObject(0).getInt("id"));
    }

    @Test
    public void pendingChallengesInThePastMatchesListWaitOrAreRejectedRefreshedAndPlayed() throws Exception {
        // The player's own challenge to the rival, still waiting, goes in the past matches list
        // next to the rival's two.
        challenge(ME, "rival");
        challenge(RIVAL, "player.one");
        int played = challenge(RIVAL, "player.one");
        ChallengeActivity challenge = challengeScreen();
        ListView list = list(challenge.findViewById(R.id.listViewPastMatches));
        assertEquals(3, list.getAdapter().getCount());
        // Taken before the tap, so assertSame shows that Go on an own waiting challenge starts
        // nothing.
        Intent before = shadowOf(challenge).peekNextStartedActivity();
        View own = row(list, 0);
        assertEquals("rival", text(own, R.id.textViewPastMatchRowItemTitle));
        // An own challenge has no reject button.
        assertEquals(View.GONE, own.findViewById(R.id.imageButtonPastMatchRowItemDelete).getVisibility());
        own.findViewById(R.id.imageButtonPastMatchItemGo).performClick();
        assertSame(before, shadowOf(challenge).peekNextStartedActivity());

        reject(challenge, row(list, 1).findViewById(R.id.imageButtonPastMatchRowItemDelete));
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 was the first rival challenge; the one left in the rival's sent list is the later
        // one.
        assertEquals(played, rivals("sent").getJSONObject(0).getInt("id"));
        challenge(ME, "rival");
        App.pull((SwipeRefreshLayout) challenge.findViewById(R.id.swipe_container));
        App.waitFor(() -> list.getAdapter().getCount() == 3);
        row(list, 1).findViewById(R.id.imageButtonPastMatchItemGo).performClick();
        // Nine right against the rival's four finishes the challenge.
        confirm(playRound(next(challenge, QuestionActivity.class), 9), "Challenge finished");
        assertEquals(played, rivals("completed").getJSONObject(0).getInt("id"));
    }

    @Test
    public void pastMatchOpensItsResultAndRematchChallengesTheOtherPlayer() throws Exception {
        // The rival answers six, all right, and uses a 50-50 on question 3; the player had four,
        // so the player loses 4:6.
        app.post("challenge", "finishChallenge", RIVAL, new JSONObject().put("id", challenge(ME, "rival"))
                .put("joker50x50", 3).put("answers", new JSONArray(List.of(true, true, true, true, true, true))));
        ChallengeActivity challenge = challengeScreen();
        View past = row(list(challenge.findViewById(R.id.listViewPastMatches)), 0);
        assertEquals("player.one vs rival", text(past, R.id.textViewPastMatchRowItemTitle));
        assertTrue(text(past, R.id.textViewPastMatchRowItemSubTitle).endsWith("Loss (4:6)"));
        past.findViewById(R.id.imageButtonPastMatchItemGo).performClick();
        MultiPlayerResultActivity result = App.next(challenge);
        assertEquals("4:6", App.text(result, R.id.textViewScore));
        assertEquals(View.VISIBLE, result.findViewById(R.id.button50x50Right3).getVisibility());

        // Every question answered right before does not shorten the rematch round.
        ContentValues answered = new ContentValues();
        // Marking every stored question answered checks that a rematch still gets a full set of
        // questions.
        answered.put(DBHelper.COLUMN_ANSWERED, 1);
        new DBHelper(result).getWritableDatabase().update(DBHelper.TABLE_QUESTIONS, answered, null, null);
        result.findViewById(R.id.imageButtonRematch).performClick();
        confirm(result, "Rematch");
        sendRound(next(result, QuestionActivity.class), 8);
        JSONObject rematch = rivals("pending").getJSONObject(0);
        assertEquals("player.one", rematch.getString("author"));
        // The rematch carries nine questions even with none left unanswered.
        assertEquals(9, rematch.getJSONArray("questions").length());
        assertEquals(8, count(rematch.getJSONArray("answers")));
    }

    /** A reject on the Play screen and one in the past matches list leave the other rows right. */
    @Test
    public void aRejectKeepsTheCachedListsInStepWithTheRows() throws Exception {
        // The rival finishes with no answers, so this match scores 4:0; the last check uses it to
        // find the row.
        app.post("challenge", "finishChallenge", RIVAL, new JSONObject().put("id", challenge(ME, "rival"))
                .put("answers", new JSONArray()));
        challenge(ME, "rival");
        challenge(RIVAL, "player.one");
        challenge(RIVAL, "player.one");
        PlayActivity play = playScreen();
        // The reject on the Play screen removes one rival challenge before the Challenge screen is
        // built.
        reject(play, row(list(play.findViewById(R.id.listViewChallenges)), 0)
                .findViewById(R.id.imageButtonChallengeRowItemDelete));
        play.findViewById(R.id.imageButtonMenu).performClick();
        MainActivity main = App.next(play);
        main.findViewById(R.id.imageButtonChallenge).performClick();
        ChallengeActivity challenge = next(main, ChallengeActivity.class);
        ListView list = challenge.findViewById(R.id.listViewPastMatches);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.imageButtonPastMatchRowItemDelete).getVisibility());

        // After this reject, row 1 must be the finished match; Go opening the 4:0 result shows the
        // row and the list behind it moved together.
        reject(challenge, row(list, 1).findViewById(R.id.imageButtonPastMatchRowItemDelete));
        row(list, 1).findViewById(R.id.imageButtonPastMatchItemGo).performClick();
        assertEquals("4:0", App.text(App.next(challenge), R.id.textViewScore));
    }

    private PlayActivity playScreen() {
        // App.start builds the Main screen signed in as the given account.
        MainActivity main = app.start(ME);
        main.findViewById(R.id.imageButtonPlay).performClick();
        return App.next(main);
    }

    private ChallengeActivity challengeScreen() {
        MainActivity main = app.start(ME);
        main.findViewById(R.id.imageButtonChallenge).performClick();
        return App.next(main);
    }

    /** The id of a challenge sent to the player named ("" to anyone): 4 of 9 right, jokers on 2 and 5. */
    private int challenge(String from, String to) throws JSONException {
        JSONArray questions = new JSONArray();
        for (int i = 1; i <= 9; i++)
            questions.put(new JSONObject().put("text", "Question " + i).put("correctAnswer", i % 4 + 1)
                    .put("answers", new JSONArray(List.of("A" + i, "B" + i, "C" + i, "D" + i))));
        return app.post("challenge", "newChallenge", from, new JSONObject().put("user", to)
                .put("questions", questions).put("joker50x50", 2).put("jokerquestion", 5)
                .put("answers", new JSONArray(List.of(true, true, false, true, false, false, true, false, false))))
                .getJSONObject("result").getInt("id");
    }

    /**
     * Asks as the rival with all three lists turned on, and returns the one named: "sent",
     * "pending" or "completed".
     */
    private JSONArray rivals(String list) throws JSONException {
        return app.post("challenge", "listChallenges", RIVAL, new JSONObject().put("sent", true)
                .put("pending", true).put("completed", true)).getJSONObject("result").getJSONArray(list);
    }

    /** The open challenge that the rival gets when it asks for one, checked to be the player's. */
    private JSONObject openChallenge() throws JSONException {
        // A null body sends no parameters; only the first challenge returned is checked.
        JSONObject open = app.post("challenge", "getRandomChallenge", RIVAL, null).getJSONArray("result")
                .getJSONObject(0);
        assertEquals("player.one", open.getString("author"));
        return open;
    }

    /** Answers the nine questions, the first `right` of them right, and taps on after the last. */
    private static QuestionResultActivity playRound(QuestionActivity question, int right) {
        // A wrong tap takes the next answer round the four, correct % 4 + 1: if answer 4 is right,
        // answer 1 is tapped. A right count of 9 or more answers all nine questions right.
        for (int i = 0; ; i++) {
            // Read from the engine before each tap, since each question's right answer can differ.
            int correct = QuizMasterEngine.getInstance().getCurrentQuestion().getCorrectAnswer();
            question.findViewById(ANSWERS[(i < right ? correct : correct % 4 + 1) - 1]).performClick();
            QuestionResultActivity result = App.next(question);
            result.findViewById(R.id.linearLayoutTouchOverlay).performClick();
            // Tapping the overlay after the ninth answer ends the round, so no next question is
            // built; the caller handles the dialog that follows.
            if (i == 8)
                return result;
            question = App.next(result);
        }
    }

    /** Plays the round, which is sent as a challenge, and confirms the dialog that says so. */
    private static void sendRound(QuestionActivity question, int right) {
        QuestionResultActivity last = playRound(question, right);
        confirm(last, "Challenge sent");
        // Confirming the dialog leads to the Main screen.
        assertEquals(new ComponentName(last, MainActivity.class), shadowOf(last).getNextStartedActivity().getComponent());
    }

    /** Names the player in the Challenge screen's Find a player dialog and sends; the round's first question. */
    private static QuestionActivity named(ChallengeActivity challenge, String name) {
        challenge.findViewById(R.id.imageButtonFindPlayer).performClick();
        Dialog send = ShadowDialog.getLatestDialog();
        ((EditText) send.findViewById(R.id.editTextUsername)).setText(name);
        send.findViewById(R.id.buttonActionSend).performClick();
        // Returns once the round's first question screen has been started.
        return next(challenge, QuestionActivity.class);
    }

    /** Waits until the activity has started one of this type, and builds it. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Peeking does not consume the started intent, so App.next can still build it once its
        // component matches the type.
        App.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null && new ComponentName(from, type)
                .equals(shadowOf(from).peekNextStartedActivity().getComponent()));
        return App.next(from);
    }

    private static ListView list(ListView list) {
        // The adapter is set only once the list's data has loaded.
        App.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static View row(ListView list, int position) {
        // A new row view with no recycled view, so its buttons carry the adapter's click handlers.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a row's reject button, confirms, and waits for the rejection to be reported. */
    private static void reject(Activity activity, View button) {
        // Two dialogs follow: the question, then the report once the server has rejected it.
        button.performClick();
        confirm(activity, "Reject challenge");
        confirm(activity, "Challenge rejected");
    }

    /** A pull on the screen's list: what the SwipeRefreshLayout calls when it is pulled down. */
    /** Waits for the app's dialog with this title and taps its first button. */
    private static Activity confirm(Activity activity, String title) {
        // The dialog can appear only after a server reply, hence the wait.
        App.waitFor(() -> shown(title) != null);
        shown(title).findViewById(R.id.buttonAction1).performClick();
        // Returns the activity so a wait can be chained with App.next or next.
        return activity;
    }

    private static Dialog shown(String title) {
        // Dialogs that have been dismissed, or that have no title view, are passed over; null when
        // none matches.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView view = dialog.findViewById(R.id.textViewDialogTitle);
            if (dialog.isShowing() && view != null && title.equals(view.getText().toString()))
                return dialog;
        }
        return null;
    }

    /**
     * Counts the true entries, the number answered right.
     */
    private static int count(JSONArray answers) throws JSONException {
        int right = 0;
        for (int i = 0; i < answers.length(); i++)
            right += answers.getBoolean(i) ? 1 : 0;
        return right;
    }
}
