package com.brasavo.soccerquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.brasavo.soccerquiz.db.DBAdapter;
import com.brasavo.soccerquiz.network.NetworkHelper;
import com.brasavo.soccerquiz.singleton.Global;
import com.brasavo.soccerquiz.utils.NetworkUtils;
import com.brasavo.soccerquiz.utils.PrefsManager;
import com.brasavo.soccerquiz.utils.Utils;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
        String account = System.getProperty("start.account", App.ACCOUNT);
        MainActivity main = app.start(account);

        PrefsManager prefs = new PrefsManager(main);
        String name = App.text(main, R.id.textViewPlayerName);
        System.out.println("Main menu: player " + name + ", jokers " + prefs.getJokers() + ", coins "
                + prefs.getLiteCoins() + ", questions stored " + App.storedQuestions());

        assertEquals(account, prefs.getUserID());
        assertFalse(prefs.getDeviceID().isEmpty());
        assertEquals(account.substring(0, account.indexOf('@')), name);
        assertEquals(5, prefs.getJokers());
        assertEquals(20, prefs.getLiteCoins());
        assertEquals(60, App.storedQuestions());
        assertTrue(prefs.getQuestionUpdateTimestamp() > 0);
    }

    @Test
    public void loginWithoutReplyOffersRetryThatLogsInOnceTheServerIsUp() {
        MainActivity main = App.launch();
        int port = app.server.getPort();
        app.stop();
        App.pickAccount(main, App.ACCOUNT);
        App.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.buttonAction2) != null);
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_loginError),
                ((TextView) retry.findViewById(R.id.textViewDialogContent)).getText().toString());

        GameServer again = GameServer.start(port);
        try {
            retry.findViewById(R.id.buttonAction1).performClick();
            assertTrue(main.isFinishing());
            MainActivity restarted = App.next(main);
            App.waitFor(() -> Global.getInstance().isQuestionPackUpdated());
            assertEquals("player.one", App.text(restarted, R.id.textViewPlayerName));
        } finally {
            again.stop();
        }
    }

    @Test
    public void offlineStartShowsNoConnectionDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        MainActivity main = App.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_noConnectionMessage),
                ((TextView) dialog.findViewById(R.id.textViewDialogContent)).getText().toString());
        dialog.findViewById(R.id.buttonAction1).performClick();
        assertTrue(main.isFinishing());
        assertTrue(new PrefsManager(main).getDeviceID().isEmpty());
    }

    @Test
    public void noPackagesOnTheServerSaysSoAndClosesTheDownloadDialog() throws Exception {
        MainActivity main = app.start(App.ACCOUNT);
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            byte[] reply = "{\"status\":\"ok\",\"result\":{\"packages\":[]}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        empty.start();
        try {
            System.setProperty(NetworkHelper.SERVER_PROPERTY, "http://127.0.0.1:" + empty.getAddress().getPort());
            ProgressDialog progress = Utils.getProgressDialog(main, R.string.dialog_downloadingQuestionsTitle,
                    R.string.dialog_downloadingQuestionsMessage, false);
            NetworkUtils.getQuestions(main, new PrefsManager(main), new DBAdapter(main), progress, true, false);
            assertTrue(progress.isShowing());
            App.waitFor(() -> !progress.isShowing());
            assertEquals(main.getString(R.string.dialog_noPackages), ((TextView) ShadowDialog.getLatestDialog()
                    .findViewById(R.id.textViewDialogContent)).getText().toString());
        } finally {
            empty.stop(0);
        }
    }
}
