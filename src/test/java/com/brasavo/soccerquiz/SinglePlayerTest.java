/*
 * Drives single-player rounds through the app's activities under Robolectric. Each round starts at
 * the main menu's Play button, goes through a tile of the play screen, and ends at the round's
 * result screen. It runs against the local game server that App starts in setUp and stops in
 * tearDown. The helpers chain: tile opens a question screen, answer taps a right or wrong button
 * and records the result screen's bottom figure, and play repeats that for a string of R and W,
 * tapping the overlay to move on. The quiz engine and Global singletons give the current question
 * and the leaderboard reply, and server posts a login to read back what the server stored for the
 * player.
 */
package com.brasavo.soccerquiz;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasavo.soccerquiz.db.DBAdapter;
import com.brasavo.soccerquiz.db.DBHelper;
import com.brasavo.soccerquiz.model.Question;
import com.brasavo.soccerquiz.network.NetworkHelper;
import com.brasavo.soccerquiz.singleton.Global;
import com.brasavo.soccerquiz.singleton.QuizMasterEngine;
import com.brasavo.soccerquiz.utils.PrefsManager;
import com.brasavo.soccerquiz.view.TimerView;
import com.facebook.widget.FacebookDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Single-player rounds of nine questions from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class SinglePlayerTest {

    /**
     * Answer buttons in screen order; a question's correct answer is 1-based, so the right button
     * is at index correct - 1.
     */
    private static final int[] ANSWERS = {R.id.buttonAnswer1, R.id.buttonAnswer2, R.id.buttonAnswer3, R.id.buttonAnswer4};

    /**
     * A fresh App per test; its server field gives the base address that server() posts to.
     */
    private final App app = new App();
    private MainActivity main;
    private PrefsManager prefs;
    /** The question values that the result screens showed, in order. */
    private final List<String> values = new ArrayList<>();

    @Before
    public void setUp() {
        // Every test begins from the main menu of an app logged in as App.ACCOUNT.
        main = app.start(App.ACCOUNT);
        // Reads the same preferences the activities write, so tests check coins, jokers and match
        // count here.
        prefs = new PrefsManager(main);
    }

    @After
    public void tearDown() {
        // Stops what setUp started, so the next test begins with a new app and server.
        app.stop();
    }

    /** Main menu, Play, then a tile of the play screen. */
    private <T extends Activity> T tile(int id) {
        // App.next returns the activity that the given one started, so each step hands the screen
        // on; the unchecked cast to T holds only if the tile opens the type the caller expects.
        main.findViewById(R.id.imageButtonPlay).performClick();
        PlayActivity play = App.next(main);
        play.findViewById(id).performClick();
        return App.next(play);
    }

    /** Taps the right answer of the question shown, or the one after it. */
    private QuestionResultActivity answer(QuestionActivity question, boolean right) {
        // Read before the tap, while the engine still points at the question on screen. For a
        // wrong tap, correct % 4 picks the following button and wraps: correct 2 taps index 2
        // (button 3), correct 4 taps index 0 (button 1), so it never hits the right one.
        int correct = QuizMasterEngine.getInstance().getCurrentQuestion().getCorrectAnswer();
        question.findViewById(ANSWERS[right ? correct - 1 : correct % 4]).performClick();
        QuestionResultActivity result = App.next(question);
        // playRoundOfNine compares the whole list of these bottom figures after the round.
        values.add(App.text(result, R.id.textViewScoreBottom));
        return result;
    }

    /** Answers 'R' right or 'W' wrong, tapping on after each result. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T play(QuestionActivity question, String answers) {
        Activity next = question;
        // Any character other than 'R' counts as wrong. An empty string returns the question
        // unchanged. A string longer than the round fails at the cast, since after the ninth
        // result the next screen is the round's result screen.
        for (char c : answers.toCharArray()) {
            QuestionResultActivity result = answer((QuestionActivity) next, c == 'R');
            // Tapping the overlay leaves the result screen; what it starts is the next question
            // or, after the last one, the round's result screen.
            result.findViewById(R.id.linearLayoutTouchOverlay).performClick();
            next = App.next(result);
        }
        // The caller picks QuestionActivity or SinglePlayerResultActivity by how many answers it
        // passed.
        return (T) next;
    }

    private static String dialogText(int id) {
        // Reads from the most recent dialog Robolectric recorded, so the call must follow the
        // action that opened it.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static void tap(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** What the server holds for the player: its login reply (name, inventory, best scores). */
    private JSONObject server() throws Exception {
        // Posts the same login request the app sends: JSON with methodName, userID and an empty
        // params object. It returns the reply's result object. The state is fetched anew on each
        // call, so waitFor can poll it.
        HttpURLConnection c = (HttpURLConnection) new URL(app.server.getAddress() + "/sq/login").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(new JSONObject().put("methodName", "login").put("userID", App.ACCOUNT)
                .put("params", new JSONObject()).toString().getBytes(UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), UTF_8)).getJSONObject("result");
    }

    private int serverItem(String item) throws Exception {
        // Count of one item in the player's server inventory, such as coins or jokers.
        return server().getJSONObject("inventory").getJSONObject("items").getInt(item);
    }

    private static int answeredQuestions() {
        // Opened on the application context and closed before returning.
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.open();
        int answered = db.countAnsweredQuestions();
        db.close();
        return answered;
    }

    @Test
    public void playRoundOfNine() {
        QuestionActivity question = tile(R.id.linearLayoutSoccerKnowledge);
        Question shown = QuizMasterEngine.getInstance().getCurrentQuestion();
        // The question and its four answers must match what the engine holds, in the same order.
        assertEquals(shown.getQuestion(), App.text(question, R.id.textViewQuestion));
        for (int i = 0; i < 4; i++) {
            assertEquals(shown.getAnswers().get(i), App.text(question, ANSWERS[i]));
        }

        question = play(question, "RR");
        // Taken on the third question, before the wrong tap moves the engine on.
        int correct = QuizMasterEngine.getInstance().getCurrentQuestion().getCorrectAnswer();
        QuestionResultActivity result = answer(question, false);
        // The wrong button tapped turns red and the right one green.
        assertEquals(Color.RED, ((Button) result.findViewById(ANSWERS[correct % 4])).getCurrentTextColor());
        assertEquals(Color.GREEN, ((Button) result.findViewById(ANSWERS[correct - 1])).getCurrentTextColor());
        assertEquals("300", App.text(result, R.id.textViewScoreNumber));
        assertEquals("0", App.text(result, R.id.textViewBonusNumber));
        // One marker per question: two green for the right answers, the third filled for the
        // question just answered, six empty for those still to come.
        ViewGroup markers = result.findViewById(R.id.linearLayoutProgressBar);
        int[] expected = {R.drawable.progress_1_green, R.drawable.progress_1_green, R.drawable.progress_2_full,
                R.drawable.progress_2_empty, R.drawable.progress_2_empty, R.drawable.progress_2_empty,
                R.drawable.progress_2_empty, R.drawable.progress_2_empty, R.drawable.progress_2_empty};
        assertEquals(9, markers.getChildCount());
        for (int i = 0; i < 9; i++) {
            assertEquals(expected[i], shadowOf(((ImageView) markers.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
        result.findViewById(R.id.linearLayoutTouchOverlay).performClick();

        // A new player's first round (match count 1): six questions of level 1, three of level 2.
        SinglePlayerResultActivity end = play(App.next(result), "RRRRRR");
        // Nine figures in all, three from before and six from this call. The round totals 2700
        // with a longest streak of 6, as the wrong third answer splits the run into 2 and 6.
        assertEquals(Arrays.asList("100", "100", "100", "100", "100", "100", "200", "200", "200"), values);
        assertEquals("2700", App.text(end, R.id.textViewYourScoreCounter));
        assertEquals("6", App.text(end, R.id.textLongestStreakCounter));
        assertEquals(end.getString(R.string.textView_verystrong), App.text(end, R.id.textViewCurrentQuestionSubTitle));
        assertEquals(end.getString(R.string.textView_strong), App.text(end, R.id.textViewLongestStreakSubTitle));
    }

    @Test
    public void scoreIsCountedAndSent() throws Exception {
        // Same answers as playRoundOfNine, so the same 2700.
        SinglePlayerResultActivity end = play(tile(R.id.linearLayoutCurrentQuestion), "RRWRRRRRR");
        assertEquals("2700", App.text(end, R.id.textViewYourScoreCounter));
        // Eight, one per right answer: the wrong third question is not stored as answered.
        assertEquals(8, answeredQuestions());
        // Starting from 20 coins, this round earns one; the match count goes from 1 to 2 once the
        // round is finished.
        assertEquals(21, prefs.getLiteCoins());
        assertEquals(2, prefs.getMatchCount());
        // The score reaches the server in the background, so poll until it is there before reading
        // it.
        App.waitFor(() -> server().getJSONObject("scores").has("Current"));
        assertEquals(2700, server().getJSONObject("scores").getInt("Current"));
        assertEquals(21, serverItem("coins"));
        // The leaderboard reply is kept in Global; this one holds 18 result sets.
        App.waitFor(() -> Global.getInstance().getGetLeaderboardsResponse() != null);
        assertEquals(18, Global.getInstance().getGetLeaderboardsResponse().getResults().size());
    }

    /**
     * The board that the result screen asks for right after sending the score holds that score,
     * even when the server is slow to take the score: a proxy holds the score back until the board
     * has been answered, or for a second.
     */
    @Test
    public void resultScreenBoardHoldsTheScoreJustSent() throws Exception {
        // Counted down once the proxy has answered getLeaderboards; a held submitScore waits on
        // it.
        CountDownLatch boardAnswered = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, read back when the server property is set.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A thread pool, so a submitScore held on the latch doesn't stop the getLeaderboards
        // request from being served.
        proxy.setExecutor(Executors.newCachedThreadPool());
        proxy.createContext("/", exchange -> {
            byte[] request = exchange.getRequestBody().readAllBytes();
            String method = new String(request, UTF_8);
            try {
                // Holds the score for at most one second; if no board request comes, the score
                // goes on after the timeout and the test can't hang.
                if (method.contains("submitScore"))
                    boardAnswered.await(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // Forwards the request body unchanged to the game server at the same path and relays
            // its reply with status 200.
            HttpURLConnection c = (HttpURLConnection) new URL(app.server.getAddress() + exchange.getRequestURI()).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(request);
            byte[] reply = c.getInputStream().readAllBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
            // Counted down only after the board reply is fully sent, so the score is passed on
            // after the board was answered.
            if (method.contains("getLeaderboards"))
                boardAnswered.countDown();
        });
        proxy.start();
        // Points the app's network calls at the proxy.
        System.setProperty(NetworkHelper.SERVER_PROPERTY, "http://127.0.0.1:" + proxy.getAddress().getPort());
        try {
            play(tile(R.id.linearLayoutCurrentQuestion), "RRWRRRRRR");
            App.waitFor(() -> Global.getInstance().getGetLeaderboardsResponse() != null);
            // Passes only if the weekly top list of the Current board holds 2700, though the board
            // was answered before the score was passed on.
            assertTrue(Global.getInstance().getGetLeaderboardsResponse().getResults().stream().anyMatch(result -> result
                    .getName().equals("CurrentWEEKLYTOP") && result.getQuery().stream().anyMatch(q -> q.getScore() == 2700)));
        } finally {
            // Stopped at once, whether the checks passed or not.
            proxy.stop(0);
        }
    }

    /** 2000 earns no coin, and with the leaderboards switch off no score is sent. */
    @Test
    public void noCoinAtTwoThousandAndNoScoreWithLeaderboardsOff() throws Exception {
        // Turned off before the round starts.
        prefs.setLeaderboardsEnable(false);
        // Two wrong answers, the third and the last, score 2000.
        SinglePlayerResultActivity end = play(tile(R.id.linearLayoutSoccerKnowledge), "RRWRRRRRW");
        assertEquals("2000", App.text(end, R.id.textViewYourScoreCounter));
        assertEquals(20, prefs.getLiteCoins());
        // Waits for the leaderboard reply before checking that no score and no extra coin reached
        // the server.
        App.waitFor(() -> Global.getInstance().getGetLeaderboardsResponse() != null);
        assertEquals(0, server().getJSONObject("scores").length());
        assertEquals(20, serverItem("coins"));
    }

    @Test
    public void currentTileWithTooFewUnansweredQuestionsShowsItsDialog() {
        DBAdapter db = new DBAdapter(main);
        db.open();
        // Marks every question of value 100 in this set answered, leaving too few unanswered ones
        // for a round.
        for (Question q : db.getQuestionSet(1, 2, false)) {
            if (q.getBaseValue() == 100) db.setQuestionAnswered(q.getId());
        }
        db.close();
        main.findViewById(R.id.imageButtonPlay).performClick();
        PlayActivity play = App.next(main);
        play.findViewById(R.id.linearLayoutCurrentQuestion).performClick();
        // The play screen stays open and shows the pack dialog instead of starting a round.
        assertFalse(play.isFinishing());
        assertEquals(play.getString(R.string.dialog_CurrentQuestionsPackTitle),
                dialogText(R.id.textViewDialogTitle));
    }

    @Test
    public void soccerKnowledgeTileWithTooFewStoredQuestionsShowsTheSameDialog() {
        // Empties the question table straight through the database helper.
        new DBHelper(main).getWritableDatabase().delete(DBHelper.TABLE_QUESTIONS, null, null);
        main.findViewById(R.id.imageButtonPlay).performClick();
        PlayActivity play = App.next(main);
        play.findViewById(R.id.linearLayoutSoccerKnowledge).performClick();
        // No round is started.
        assertNull(shadowOf(play).getNextStartedActivity());
        assertEquals(play.getString(R.string.dialog_CurrentQuestionsPackTitle),
                dialogText(R.id.textViewDialogTitle));
    }

    @Test
    public void jokersHideTwoWrongAnswersAndChangeTheQuestion() throws Exception {
        QuizMasterEngine engine = QuizMasterEngine.getInstance();
        QuestionActivity question = tile(R.id.linearLayoutSoccerKnowledge);
        int correct = engine.getCurrentQuestion().getCorrectAnswer();
        View fifty = question.findViewById(R.id.imageButtonFiftyFifty);
        // Tapped twice on purpose: the second tap must neither hide more answers nor spend a
        // second joker.
        fifty.performClick();
        fifty.performClick();
        int[] rows = {R.id.linearLayoutAnswer1, R.id.linearLayoutAnswer2, R.id.linearLayoutAnswer3, R.id.linearLayoutAnswer4};
        int hidden = 0;
        for (int row : rows) {
            hidden += question.findViewById(row).getVisibility() == View.INVISIBLE ? 1 : 0;
        }
        // Exactly two answer rows hidden, and never the right one.
        assertEquals(2, hidden);
        assertEquals(View.VISIBLE, question.findViewById(rows[correct - 1]).getVisibility());
        // Five jokers at the start, so one spent leaves 4, on the server too once the update has
        // gone out.
        assertEquals("4", App.text(question, R.id.buttonJokerCounter));
        App.waitFor(() -> serverItem("jokers") == 4);

        question = play(question, "R");
        // On the next question the fifty-fifty button shows as inactive.
        assertEquals(R.drawable.button_fifty_inactive, background(question, R.id.imageButtonFiftyFifty));
        int value = engine.getCurrentQuestion().getBaseValue();
        // The change joker starts a new question screen with a question of the same value.
        question.findViewById(R.id.imageButtonRandom).performClick();
        QuestionActivity changed = App.next(question);
        assertEquals(value, (int) engine.getCurrentQuestion().getBaseValue());
        assertEquals(engine.getCurrentQuestion().getQuestion(), App.text(changed, R.id.textViewQuestion));
        assertEquals("3", App.text(changed, R.id.buttonJokerCounter));
        // The change joker then shows as inactive on the new screen.
        assertEquals(R.drawable.button_question_inactive, background(changed, R.id.imageButtonRandom));
        assertEquals(3, prefs.getJokers());
        App.waitFor(() -> serverItem("jokers") == 3);
    }

    /** With one joker left, the second joker on the same question is not paid for and does nothing. */
    @Test
    public void theLastJokerIsSpentOnlyOnce() {
        // A single joker, which the fifty-fifty tap spends.
        prefs.setJokers(1);
        QuestionActivity question = tile(R.id.linearLayoutSoccerKnowledge);
        question.findViewById(R.id.imageButtonFiftyFifty).performClick();
        question.findViewById(R.id.imageButtonRandom).performClick();
        // The change joker then starts no new screen, and the count stays at 0 rather than going
        // below it.
        assertNull(shadowOf(question).getNextStartedActivity());
        assertEquals("0", App.text(question, R.id.buttonJokerCounter));
        assertEquals(0, prefs.getJokers());
    }

    private static int background(Activity activity, int id) {
        // Resource id the view's background was created from, read through its Robolectric shadow.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void timeRunningOutCountsTheQuestionWrong() throws Exception {
        QuestionActivity question = tile(R.id.linearLayoutSoccerKnowledge);
        int correct = QuizMasterEngine.getInstance().getCurrentQuestion().getCorrectAnswer();
        // The timer's 20 marks empty one a second after a second's wait (real time): wait them out.
        long start = System.currentTimeMillis();
        // A floor of 15 seconds before polling for the result screen.
        App.waitFor(() -> System.currentTimeMillis() - start > 15000);
        ComponentName resultScreen = new ComponentName(question, QuestionResultActivity.class);
        // peek leaves the started intent in place, so App.next can still take it below.
        App.waitFor(() -> shadowOf(question).peekNextStartedActivity() != null
                && resultScreen.equals(shadowOf(question).peekNextStartedActivity().getComponent()));
        App.waitFor(question::isFinishing);
        // A tick that was queued behind the last one finds every mark empty and changes nothing.
        Field tick = TimerView.class.getDeclaredField("changeImageHandle");
        tick.setAccessible(true);
        ((Handler) tick.get(question.findViewById(R.id.timerViewTime))).sendEmptyMessage(0);
        // Runs the queued tick on the main looper now.
        shadowOf(Looper.getMainLooper()).idle();
        QuestionResultActivity result = App.next(question);
        // The result shows the wrong icon and no points. Only the right answer is green and the
        // others white, since none was tapped.
        assertEquals(R.drawable.icon_answer_wrong, background(result, R.id.imageButtonAnswer));
        assertEquals("0", App.text(result, R.id.textViewScoreNumber));
        for (int i = 0; i < 4; i++) {
            assertEquals(i == correct - 1 ? Color.GREEN : Color.WHITE,
                    ((Button) result.findViewById(ANSWERS[i])).getCurrentTextColor());
        }
    }

    @Test
    public void quitRoundAsksFirstAndSendsNoScore() throws Exception {
        // First question answered right, then the round is quit from its result screen.
        QuestionResultActivity result = answer(tile(R.id.linearLayoutSoccerKnowledge), true);
        result.findViewById(R.id.imageButtonMenu).performClick();
        assertEquals(result.getString(R.string.dialog_ExitQuizTitle), dialogText(R.id.textViewDialogTitle));
        // The second button closes the dialog and keeps the round going.
        tap(R.id.buttonAction2);
        assertFalse(result.isFinishing());

        // Back opens the same dialog rather than leaving.
        result.onBackPressed();
        assertEquals(result.getString(R.string.dialog_ExitQuizTitle), dialogText(R.id.textViewDialogTitle));
        // The first button quits to the play screen.
        tap(R.id.buttonAction1);
        assertTrue(App.next(result) instanceof PlayActivity);
        assertTrue(result.isFinishing());
        // Match count stays 1 and no score is sent, since the round was never finished.
        assertEquals(1, prefs.getMatchCount());
        assertEquals(0, server().getJSONObject("scores").length());
    }

    @Test
    public void perfectGameOffersToShareIt() {
        // All nine right score 4800 and open the perfect-game dialog.
        SinglePlayerResultActivity end = play(tile(R.id.linearLayoutSoccerKnowledge), "RRRRRRRRR");
        assertEquals("4800", App.text(end, R.id.textViewYourScoreCounter));
        assertEquals(end.getString(R.string.dialog_perfectGameTitle), dialogText(R.id.textViewDialogTitle));
        // Declining presents no share dialog.
        tap(R.id.buttonAction2);
        assertTrue(FacebookDialog.getPresented().isEmpty());

        // A second perfect round from Play again; accepting this time presents one.
        end.findViewById(R.id.linearLayoutPlayAgain).performClick();
        PlayActivity play = App.next(end);
        play.findViewById(R.id.linearLayoutSoccerKnowledge).performClick();
        play(App.next(play), "RRRRRRRRR");
        tap(R.id.buttonAction1);
        assertEquals(1, FacebookDialog.getPresented().size());
    }

    @Test
    public void resultScreenButtons() {
        SinglePlayerResultActivity end = play(tile(R.id.linearLayoutSoccerKnowledge), "WWWWWWWWW");
        end.findViewById(R.id.linearLayoutPlayAgain).performClick();
        // getNextStartedActivity takes the intent off the queue, so each check sees only the
        // screen the last tap started.
        assertEquals(PlayActivity.class.getName(), started(end));
        end.findViewById(R.id.linearLayoutHighscoresLeaderboards).performClick();
        assertEquals(LeaderboardsActivity.class.getName(), started(end));
        end.findViewById(R.id.imageButtonMenu).performClick();
        assertEquals(MainActivity.class.getName(), started(end));
    }

    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
