/*
 * These Robolectric tests drive the app through App: they start a logged-in main menu, tap buttons
 * and hand over to the next activity. Banner tests check that the placement view is attached on
 * each screen and detached on pause. Full-screen ads are counted as shown dialogs whose first
 * content child is a TextView starting with "Ad". Each test builds its own App and stops it
 * afterwards.
 */
package com.brasavo.soccerquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brasavo.soccerquiz.application.SoccerQuizApplication;
import com.brasavo.soccerquiz.utils.Const;
import com.intentsoftware.addapptr.AATKit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Ads of the lite app (Robolectric's package name has no "paid") through the AATKit stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * JUnit makes a new instance per test, so each test gets a fresh server and cleared state.
     */
    private final App app = new App();

    @After
    public void tearDown() {
        app.stop();
    }

    /** Full-screen ads shown so far. */
    private static long ads() {
        // The count covers every dialog shown so far, so callers compare counts taken before and
        // after.
        return ShadowDialog.getShownDialogs().stream()
                .map(d -> ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0))
                .filter(v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("Ad"))
                .count();
    }

    @Test
    public void bannerShowsOnScreensWithAPlaceAndGoesOnPause() {
        MainActivity main = app.start(App.ACCOUNT);
        // Without this flag the banner checks below would test nothing.
        assertTrue(Const.AATKIT);
        int banner = ((SoccerQuizApplication) main.getApplication()).getBannerPlacementId();

        for (int button : new int[]{R.id.imageButtonPlay, R.id.imageButtonChallenge,
                R.id.imageButtonLeaderboards, R.id.imageButtonMySoccerXP}) {
            main.findViewById(button).performClick();
            Activity screen = App.next(main);
            FrameLayout place = screen.findViewById(R.id.frameLayoutAATKit);
            // The screen must hold the app's single banner view object itself, not a copy.
            assertSame(AATKit.getPlacementView(banner), place.getChildAt(0));
            new Instrumentation().callActivityOnPause(screen);
            // Pausing the screen must remove the banner from its frame.
            assertEquals(0, place.getChildCount());
        }
    }

    @Test
    public void fullscreenAfterSinglePlayerResult() {
        MainActivity main = app.start(App.ACCOUNT);
        main.findViewById(R.id.imageButtonPlay).performClick();
        Activity screen = App.next(main);
        screen.findViewById(R.id.linearLayoutSoccerKnowledge).performClick();
        screen = App.next(App.answerRound(screen));
        assertTrue(screen instanceof SinglePlayerResultActivity);
        // No ad appears on reaching the result screen. The ad comes only when leaving it for the
        // menu, as the next assert shows.
        assertEquals(0, ads());

        screen.findViewById(R.id.imageButtonMenu).performClick();
        assertTrue(App.next(screen) instanceof MainActivity);
        assertEquals(1, ads());
    }

    /** From a fresh install the first ad comes on the fourth entry, then on every fifth. */
    @Test
    public void fullscreenOnEveryFifthEntryToPlay() {
        Activity screen = app.start(App.ACCOUNT);
        StringBuilder shown = new StringBuilder();
        // Nine round trips from the menu into play and back. Each round adds one digit, the number
        // of ads shown by that entry.
        for (int entry = 1; entry <= 9; entry++) {
            long before = ads();
            screen.findViewById(R.id.imageButtonPlay).performClick();
            screen = App.next(screen);
            shown.append(ads() - before);
            screen.findViewById(R.id.imageButtonMenu).performClick();
            screen = App.next(screen);
        }
        // The digits mark an ad on entries 4 and 9 only.
        assertEquals("000100001", shown.toString());
    }
}
