/*
 * Drives the main menu under Robolectric. Each test starts the app logged in with App.ACCOUNT,
 * clicks views by id and follows the activity each click starts through App.next. The Info test
 * switches tabs and checks the title, the body and which tab label is highlighted. The link test
 * reads the VIEW intents that the Facebook and more-games buttons fire. The remaining tests check
 * that back or a menu button finishes a screen and leads to a main menu.
 */
package com.brasavo.soccerquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.brasavo.soccerquiz.gcm.GCMIntentService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main menu's Info screen, links and exits, and the way back from each of its screens. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Text colour of the active Info tab label. Both constants are full ARGB values with opaque
     * alpha, which is the form getCurrentTextColor returns.
     */
    private static final int GOLD = 0xFFF2BC3A;
    private static final int WHITE = 0xFFFFFFFF;

    /**
     * JUnit builds a new NavigationTest for each test, so each test gets its own App, and tearDown
     * stops it afterwards.
     */
    private final App app = new App();

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Checks one tab state. The title must match exactly, while the body need only contain text.
     * Of the three labels, only tab may be GOLD; for example, tab = R.id.textViewImprint expects
     * WHITE, WHITE, GOLD in loop order.
     */
    private static void assertTab(Activity info, int tab, String title, String text) {
        assertEquals(title, App.text(info, R.id.textViewContentBoxTitle));
        assertTrue(App.text(info, R.id.textViewContentBoxContent).contains(text));
        for (int id : new int[]{R.id.textViewRules, R.id.textViewTermsAndConditions, R.id.textViewImprint})
            assertEquals(id == tab ? GOLD : WHITE, ((TextView) info.findViewById(id)).getCurrentTextColor());
    }

    @Test
    public void infoTabsShowTheirTitleAndTextAndMarkTheActiveTab() {
        // Info opens on the Rules tab without any tab being clicked.
        MainActivity main = app.start(App.ACCOUNT);
        main.findViewById(R.id.imageButtonInfo).performClick();
        InfoActivity info = App.next(main);
        assertTab(info, R.id.textViewRules, "Rules", "Answer nine questions");

        // Clicks go to the tab rows, while assertTab reads colours from the label TextViews. The
        // final click on Rules shows that a tab can be chosen again after leaving it.
        info.findViewById(R.id.linearLayoutTermsAndConditions).performClick();
        assertTab(info, R.id.textViewTermsAndConditions, "Terms and conditions", "offered as it is");
        info.findViewById(R.id.linearLayoutImprint).performClick();
        assertTab(info, R.id.textViewImprint, "Imprint", "Contact: info@quiz.example");
        info.findViewById(R.id.linearLayoutRules).performClick();
        assertTab(info, R.id.textViewRules, "Rules", "Answer nine questions");
    }

    @Test
    public void facebookPageAndMoreGamesOpenTheirWebPages() {
        MainActivity main = app.start(App.ACCOUNT);
        main.findViewById(R.id.imageButtonFacebook).performClick();
        // getNextStartedActivity removes the intent it returns, so the later read sees only the
        // intent from the second click.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.facebook.com/ExampleQuizPage", page.getDataString());

        main.findViewById(R.id.imageButtonMoreGames).performClick();
        Intent games = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, games.getAction());
        // %20 is the URL-encoded space in the developer name.
        assertEquals("https://play.google.com/store/apps/developer?id=Example%20Studio", games.getDataString());
    }

    @Test
    public void backFromTheMainMenuClosesEveryOpenScreen() {
        MainActivity main = app.start(App.ACCOUNT);
        main.findViewById(R.id.imageButtonSettings).performClick();
        SettingsActivity settings = App.next(main);
        // A push's notification opens another main menu over the settings screen
        Robolectric.buildIntentService(GCMIntentService.class, new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "{\"aps\":{\"alert\":\"New challenge\",\"payload\":{\"methodName\":\"newChallenge\"}}}"))
                .create().handleIntent();
        NotificationManager manager = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
        // The PendingIntent's saved Intent is what tapping the notification would deliver.
        // Building MainActivity from it reproduces the tap without a notification shade.
        Intent tapped = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();

        // Back on this second main menu must finish both that menu and the settings screen opened
        // from the first menu.
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void menuButtonAndBackOnEachMainMenuScreenReturnToTheMainMenu() {
        MainActivity main = app.start(App.ACCOUNT);
        // Six entry points, each opening a screen that has its own imageButtonMenu.
        int[] buttons = {R.id.imageButtonPlay, R.id.imageButtonChallenge, R.id.imageButtonLeaderboards,
                R.id.imageButtonMySoccerXP, R.id.imageButtonSettings, R.id.imageButtonInfo};
        for (int button : buttons) {
            main.findViewById(button).performClick();
            Activity screen = App.next(main);
            screen.findViewById(R.id.imageButtonMenu).performClick();
            assertTrue(screen.isFinishing());
            // main is replaced by the main menu that the finishing screen starts, so the next
            // click goes to that newer menu rather than the first one.
            main = App.next(screen);

            main.findViewById(button).performClick();
            screen = App.next(main);
            // The second pass checks the system back path on the same kind of screen.
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
            main = App.next(screen);
        }
    }
}
