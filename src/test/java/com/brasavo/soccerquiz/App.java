package com.brasavo.soccerquiz;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brasavo.soccerquiz.db.DBHelper;
import com.brasavo.soccerquiz.network.NetworkHelper;
import com.brasavo.soccerquiz.singleton.Global;
import com.brasavo.soccerquiz.singleton.QuizMasterEngine;
import com.facebook.Session;
import com.facebook.widget.FacebookDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import server.GameServer;

/**
 * Test driver: runs the stand-in game server, points the app at it and plays the host's part
 * (the clock, the account chooser, the hand-over between activities).
 */
public final class App {

    public static final String ACCOUNT = "player.one@example.com";

    public final GameServer server;
    private HttpServer stand;

    /** Starts a fresh server and clears the app's process-wide state of an earlier test. */
    public App() {
        server = GameServer.start(0);
        System.setProperty(NetworkHelper.SERVER_PROPERTY, server.getAddress());
        clearStatic(Global.class, "mInstance");
        clearStatic(QuizMasterEngine.class, "mInstance");
        Session.setActiveSession(null);
        FacebookDialog.getPresented().clear();
    }

    public void stop() {
        server.stop();
        if (stand != null) {
            stand.stop(0);
        }
    }

    /** Points the app at a server that answers each request body with what the given function says. */
    public void serve(Function<String, String> reply) throws IOException {
        stand = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        stand.createContext("/", exchange -> {
            byte[] body = reply.apply(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        stand.start();
        System.setProperty(NetworkHelper.SERVER_PROPERTY, "http://127.0.0.1:" + stand.getAddress().getPort());
    }

    private static void clearStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; network replies arrive from other threads. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The activity that the given one started last, created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Splash screen, 5 s, main menu: stops where the account chooser is asked for. */
    public static MainActivity launch() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return next(splash);
    }

    /** Answers the account chooser as the host would. */
    public static void pickAccount(final MainActivity main, String account) {
        final Intent[] chooser = new Intent[1];
        waitFor(() -> {
            ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
            if (started != null && started.requestCode >= 0) {
                chooser[0] = started.intent;
            }
            return chooser[0] != null;
        });
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).receiveResult(chooser[0], Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
    }

    /** From the launcher to a logged-in main menu with the questions stored. */
    public MainActivity start(String account) {
        MainActivity main = launch();
        pickAccount(main, account);
        waitFor(() -> Global.getInstance().isQuestionPackUpdated());
        return main;
    }

    /** A finger pulls the content down. Robolectric draws no frame, so the spinner is told its move ended. */
    public static void pull(SwipeRefreshLayout swipe) {
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 100; y <= 900; y += 200) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        try {
            Field spinner = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
            spinner.setAccessible(true);
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(spinner.get(swipe));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** From the screen that starts the first question: answers 1 to each of nine and taps on; the last result screen. */
    public static Activity answerRound(Activity from) {
        Activity result = from;
        for (int i = 0; i < 9; i++) {
            Activity question = next(result);
            question.findViewById(R.id.buttonAnswer1).performClick();
            result = next(question);
            result.findViewById(R.id.linearLayoutTouchOverlay).performClick();
        }
        return result;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static long storedQuestions() {
        return DatabaseUtils.queryNumEntries(new DBHelper(RuntimeEnvironment.getApplication())
                .getReadableDatabase(), DBHelper.TABLE_QUESTIONS);
    }

    /** Sends one request of the protocol as another phone would; the server's reply. */
    public JSONObject post(String path, String methodName, String userID, JSONObject params) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.getAddress() + "/sq/" + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(new JSONObject().put("methodName", methodName).put("userID", userID)
                        .put("params", params).toString().getBytes("UTF-8"));
            }
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
