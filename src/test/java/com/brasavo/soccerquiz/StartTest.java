/*
 * Checks the app's start under Robolectric, from launch and account choice to the logged-in main
 * menu. Other tests cover what happens when the server doesn't answer, the device is offline, the
 * splash screen is left, or question packages come back empty or broken. Each test uses an App
 * whose local game server tearDown stops; some tests stop or replace that server themselves, and
 * app.serve swaps in canned replies. Results are read from preferences, the stored question count,
 * the Global singleton and the dialogs Robolectric records.
 */
package com.brasavo.soccerquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.brasavo.soccerquiz.db.DBAdapter;
import com.brasavo.soccerquiz.singleton.Global;
import com.brasavo.soccerquiz.utils.NetworkUtils;
import com.brasavo.soccerquiz.utils.PrefsManager;
import com.brasavo.soccerquiz.utils.Utils;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.GameServer;

/**
 * The start, from the launcher to a logged-in main menu. Also the README's start command:
 * mvn -B -q test -Dtest=StartTest#start -Dstart.account=you@example.com prints the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final App app = new App();

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void start() {
        // The account must contain '@', since the name check below cuts it there; without one,
        // substring throws.
        String account = System.getProperty("start.account", App.ACCOUNT);
        MainActivity main = app.start(account);

        PrefsManager prefs = new PrefsManager(main);
        String name = App.text(main, R.id.textViewPlayerName);
        // Prints the menu state for the start command.
        System.out.println("Main menu: player " + name + ", jokers " + prefs.getJokers() + ", coins "
                + prefs.getLiteCoins() + ", questions stored " + App.storedQuestions());

        assertEquals(account, prefs.getUserID());
        assertFalse(prefs.getDeviceID().isEmpty());
        // The name shown is the account's part before '@'.
        assertEquals(account.substring(0, account.indexOf('@')), name);
        // A new player starts with 5 jokers, 20 coins and 60 downloaded questions.
        assertEquals(5, prefs.getJokers());
        assertEquals(20, prefs.getLiteCoins());
        assertEquals(60, App.storedQuestions());
        assertTrue(prefs.getQuestionUpdateTimestamp() > 0);
    }

    @Test
    public void loginWithoutReplyOffersRetryThatLogsInOnceTheServerIsUp() {
        // Launched with no account picked yet; the port is kept so a server can come back on it.
        MainActivity main = App.launch();
        int port = app.server.getPort();
        // The server is gone before the login is sent.
        app.stop();
        App.pickAccount(main, App.ACCOUNT);
        // The login fails in the background, so poll for a dialog that has a second button, the
        // retry dialog.
        App.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.buttonAction2) != null);
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_loginError),
                ((TextView) retry.findViewById(R.id.textViewDialogContent)).getText().toString());

        // A new server on the port the app was already using.
        GameServer again = GameServer.start(port);
        try {
            // Retry closes this main menu and starts a new one that logs in.
            retry.findViewById(R.id.buttonAction1).performClick();
            assertTrue(main.isFinishing());
            MainActivity restarted = App.next(main);
            App.waitFor(() -> Global.getInstance().isQuestionPackUpdated());
            assertEquals("player.one", App.text(restarted, R.id.textViewPlayerName));
        } finally {
            // The second server is stopped whether the checks passed or not.
            again.stop();
        }
    }

    @Test
    public void offlineStartShowsNoConnectionDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network is marked disconnected before launch.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        MainActivity main = App.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_noConnectionMessage),
                ((TextView) dialog.findViewById(R.id.textViewDialogContent)).getText().toString());
        // The first button closes the app.
        dialog.findViewById(R.id.buttonAction1).performClick();
        assertTrue(main.isFinishing());
        // No device ID was stored, as the start stopped before any login.
        assertTrue(new PrefsManager(main).getDeviceID().isEmpty());
    }

    @Test
    public void backOnTheSplashScreenOpensNoMenuLater() {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Back, then the whole lifecycle down to destroy.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Advances the main looper by five seconds, so any delayed step of the splash screen would
        // have run.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    /** The process was gone when the player came back from an ad: the login downloads questions and stays. */
    @Test
    public void loginWithOnlyTheAdExtraDownloadsQuestions() {
        // Started straight with only the AATKIT extra and no splash screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra("AATKIT", true)).setup().get();
        App.pickAccount(main, App.ACCOUNT);
        // Either outcome ends the wait, so a closing screen fails the next check at once instead
        // of timing out.
        App.waitFor(() -> Global.getInstance().isQuestionPackUpdated() || main.isFinishing());
        assertFalse(main.isFinishing());
        assertEquals(60, App.storedQuestions());
    }

    private static void download(MainActivity main) {
        // Cleared first, so the flag shows only this call's outcome.
        Global.getInstance().setQuestionPackUpdated(false);
        ProgressDialog progress = Utils.getProgressDialog(main, R.string.dialog_downloadingQuestionsTitle,
                R.string.dialog_downloadingQuestionsMessage, false);
        NetworkUtils.getQuestions(main, new PrefsManager(main), new DBAdapter(main), progress, true, false);
        // Still showing right after the call, as the download runs in the background; wait until
        // it is closed.
        assertTrue(progress.isShowing());
        App.waitFor(() -> !progress.isShowing());
    }

    /** An empty or unreadable package list, or a pack that can't be read, each close the download dialog. */
    @Test
    public void downloadWithNoPackagesAnUnreadableListOrABadPack() throws Exception {
        MainActivity main = app.start(App.ACCOUNT);
        // Template for one package entry, with %s for its code; its timestamp lies 1000 seconds
        // ahead of now.
        String pack = "{\"code\":\"%s\",\"catalog\":\"Basic\",\"size\":1,\"timestamp\":"
                + (System.currentTimeMillis() / 1000 + 1000) + "}";
        // A one-element array, so the serve lambda reads the current list on each request.
        String[] list = {"{\"status\":\"ok\",\"result\":{\"packages\":[]}}"};
        String good = "[{\"question\":\"Q\",\"answer_right\":\"a\",\"answer_wrong_1\":\"b\","
                + "\"answer_wrong_2\":\"c\",\"answer_wrong_3\":\"d\",\"level\":1}]";
        // The bad pack decodes to text that isn't a question list; the good one to one level-1
        // question.
        String packs = "{\"status\":\"ok\",\"result\":{\"packages\":{\"bad\":\"" + base64("no list")
                + "\",\"good\":\"" + base64(good) + "\"}}}";
        // getPackages requests get the list; every other request gets the two packs.
        app.serve(request -> request.contains("getPackages") ? list[0] : packs);

        // An empty list shows the no-packages dialog and still sets the flag.
        download(main);
        assertEquals(main.getString(R.string.dialog_noPackages), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.textViewDialogContent)).getText().toString());
        assertTrue(Global.getInstance().isQuestionPackUpdated());

        // A reply without status or result leaves the flag false and the stored questions
        // untouched.
        list[0] = "{}";
        download(main);
        assertFalse(Global.getInstance().isQuestionPackUpdated());
        assertEquals(60, App.storedQuestions());

        // Both Basic packs replace the 30 unanswered Basic questions; only the good one is read.
        list[0] = "{\"status\":\"ok\",\"result\":{\"packages\":[" + String.format(pack, "bad") + ","
                + String.format(pack, "good") + "]}}";
        // 60 - 30 + 1 = 31.
        download(main);
        assertEquals(31, App.storedQuestions());
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
