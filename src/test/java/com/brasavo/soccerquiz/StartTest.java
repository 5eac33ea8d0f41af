package com.brasavo.soccerquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brasavo.soccerquiz.utils.PrefsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
