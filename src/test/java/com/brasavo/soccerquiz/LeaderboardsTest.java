/*
 * Fills leaderboards on the server from several accounts, then checks what the Leaderboards screen
 * shows across category tabs and time filters. Rows are read as "rank. name date score" strings
 * from two lists: the top list, and the player's own row, which is shown only in the single-list
 * layout. After checking the sync button and a pull-to-refresh, it builds the screen again with no
 * server and expects the last lists shown, even though a file of that name in external storage
 * holds an empty list.
 */
package com.brasavo.soccerquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavo.soccerquiz.singleton.Global;
import com.brasavo.soccerquiz.utils.Utils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Leaderboards from the main menu: boards, filters, own rank, sync, pull-to-refresh, the cache. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardsTest {

    private final App app = new App();

    @After
    public void tearDown() {
        app.stop();
    }

    /** A player's phone logs in and submits a score to a board. */
    private void submit(String account, String board, int score) throws JSONException {
        // Logging in first registers the account on the server before it can submit.
        app.post("login", "login", account, new JSONObject().put("deviceID", "d").put("facebookID", "").put("deviceType", "android"));
        app.post("score", "submitScore", account, new JSONObject().put("board", board).put("score", score));
    }

    /** What each row of a list shows: "rank. name date score". */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // The adapter is checked on every pass, so a list with no adapter yet gives an empty
        // result.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.textViewLeaderboardRowItemTitle)).getText() + " "
                    + ((TextView) row.findViewById(R.id.textViewLeaderboardRowItemSubTitle)).getText() + " "
                    + ((TextView) row.findViewById(R.id.textViewScore)).getText());
        }
        return rows;
    }

    private static List<String> top(LeaderboardsActivity a) {
        return rows((ListView) a.findViewById(R.id.listViewLeaderboardDown));
    }

    private static List<String> own(LeaderboardsActivity a) {
        // The own row exists only in the single-list layout; when that is hidden the result is
        // empty.
        return a.findViewById(R.id.linearLayoutLeaderboardSingleList).getVisibility() == View.VISIBLE
                ? rows((ListView) a.findViewById(R.id.listViewLeaderboardUp)) : List.of();
    }

    private static void click(LeaderboardsActivity a, int id) {
        a.findViewById(id).performClick();
    }

    private static int color(LeaderboardsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    private static float size(LeaderboardsActivity a, int id) {
        return ((Button) a.findViewById(id)).getTextSize();
    }

    @Test
    public void boardsFiltersSyncAndCache() throws Exception {
        MainActivity main = app.start(App.ACCOUNT);
        submit("anna@example.com", "BasicKnowlage", 5400);
        submit("bob@example.com", "BasicKnowlage", 4000);
        submit("bob@example.com", "Current", 2000);
        submit(App.ACCOUNT, "BasicKnowlage", 3500);
        submit(App.ACCOUNT, "Current", 2500);
        // anna challenges bob to one question; she answers it right, he doesn't.
        int duel = app.post("challenge", "newChallenge", "anna@example.com", new JSONObject("{user:bob,questions:"
                + "[{text:Q,answers:[a,b,c,d],correctAnswer:1}],answers:[true],joker50x50:0,jokerquestion:0}"))
                .getJSONObject("result").getInt("id");
        app.post("challenge", "finishChallenge", "bob@example.com",
                new JSONObject("{answers:[false],joker50x50:0,jokerquestion:0}").put("id", duel));
        // Dates in rows are formatted from seconds, so milliseconds are divided by 1000.
        String today = Utils.getDate(System.currentTimeMillis() / 1000);

        main.findViewById(R.id.imageButtonLeaderboards).performClick();
        LeaderboardsActivity board = App.next(main);
        // Waits for the first server answer to fill the top list.
        App.waitFor(() -> !top(board).isEmpty());
        assertEquals(18, Global.getInstance().getGetLeaderboardsResponse().getResults().size());
        // Soccer knowledge, all time
        assertEquals(List.of("3. player.one " + today + " 3500"), own(board));
        List<String> allTime = top(board);
        assertEquals(List.of("1. anna " + today + " 5400", "2. bob " + today + " 4000",
                "3. player.one " + today + " 3500"), allTime);
        // The selected category is drawn in a highlight color, and the others are white, as the
        // Current check shows.
        assertEquals(Color.parseColor("#F2BC3A"), color(board, R.id.textViewSoccerKnowlage));

        click(board, R.id.linearLayoutCurrent);
        assertEquals(List.of("1. player.one " + today + " 2500", "2. bob " + today + " 2000"), top(board));
        // The player leads this board, so the own row has rank 1.
        assertEquals(List.of("1. player.one " + today + " 2500"), own(board));
        assertEquals(Color.parseColor("#F2BC3A"), color(board, R.id.textViewCurrent));
        assertEquals(Color.WHITE, color(board, R.id.textViewSoccerKnowlage));

        click(board, R.id.buttonPerfectGame);
        assertEquals(List.of(), top(board));
        assertEquals(List.of(), own(board));
        // The selected time filter's button text is larger than the others.
        assertTrue(size(board, R.id.buttonPerfectGame) > size(board, R.id.buttonAllTime));
        click(board, R.id.linearLayoutSoccerKnowlage);
        assertEquals(List.of("1. anna " + today + " 1"), top(board));

        click(board, R.id.buttonWeekly);
        // Every score was submitted today, so the weekly board matches the all-time one.
        assertEquals(allTime, top(board)); // all were played this week
        assertTrue(size(board, R.id.buttonWeekly) > size(board, R.id.buttonPerfectGame));
        click(board, R.id.linearLayout2PMatch);
        assertEquals(List.of("1. anna " + today + " 1", "2. bob " + today + " 0"), top(board));
        // The player played no duels, so there is no own row on this board.
        assertEquals(List.of(), own(board));

        // The sync button fetches again and shows Soccer knowledge, all time.
        submit("bob@example.com", "BasicKnowlage", 6000);
        click(board, R.id.imageButtonSync);
        // The new top score moves to rank 1; the player stays at rank 3.
        App.waitFor(() -> top(board).indexOf("1. bob " + today + " 6000") == 0);
        assertEquals(List.of("3. player.one " + today + " 3500"), own(board));

        // So does a pull on the list.
        submit(App.ACCOUNT, "BasicKnowlage", 7000);
        App.pull((SwipeRefreshLayout) board.findViewById(R.id.swipe_container));
        // A pull reloads in the same way; here the player's new score tops the board.
        App.waitFor(() -> top(board).indexOf("1. player.one " + today + " 7000") == 0);
        List<String> shown = top(board);

        // Next time, with no server to answer, the screen shows what the file keeps, not what
        // another app writes to shared storage.
        new App().stop();
        Files.write(new File(Environment.getExternalStorageDirectory(), "lb").toPath(),
                Utils.serializeObject(new ArrayList<>()));
        LeaderboardsActivity again = Robolectric.buildActivity(LeaderboardsActivity.class).setup().get();
        // Runs the main looper's pending work so the screen can fill from what it kept.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(shown, top(again));
        assertEquals(List.of("1. player.one " + today + " 7000"), own(again));
    }
}
