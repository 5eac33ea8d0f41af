/*
 * Tests the joker shop dialog opened from the main menu, and the rate-the-app prompt. Balances are
 * read both locally through PrefsManager and from the server's login reply, so each purchase is
 * also checked on the server. enabled encodes which pack checkboxes can be chosen as a string of
 * 1s and 0s in PACKS order. The rating tests seed the AppRateDialog preferences with a launch
 * count and a stored app version before starting the app, then count the alert dialogs titled
 * "Rate this app".
 */
package com.brasavo.soccerquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.brasavo.soccerquiz.gcm.GCM;
import com.brasavo.soccerquiz.singleton.Global;
import com.brasavo.soccerquiz.utils.PrefsManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Buying jokers with coins from the main menu, and the rating prompt after login. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Pack checkboxes from 1 to 50 jokers. Their order fixes the digit positions in the string
     * enabled returns.
     */
    private static final int[] PACKS = {R.id.checkBoxJoker1, R.id.checkBoxJoker5, R.id.checkBoxJoker10,
            R.id.checkBoxJoker25, R.id.checkBoxJoker50};

    private final App app = new App();

    private final PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());

    /**
     * Preferences file in which the rating prompt keeps its LaunchCount. Mode 0 is MODE_PRIVATE.
     */
    private final SharedPreferences rate = RuntimeEnvironment.getApplication().getSharedPreferences("AppRateDialog", 0);

    @After
    public void tearDown() {
        app.stop();
    }

    private static Dialog openShop(MainActivity main) {
        main.findViewById(R.id.imageButtonJokers).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Which packs the dialog lets the player choose, cheapest first. */
    private static String enabled(Dialog shop) {
        StringBuilder packs = new StringBuilder();
        for (int id : PACKS)
            packs.append(shop.findViewById(id).isEnabled() ? '1' : '0');
        return packs.toString();
    }

    private String loginInventory() throws Exception {
        JSONObject items = app.post("login", "login", App.ACCOUNT, new JSONObject())
                .getJSONObject("result").getJSONObject("inventory").getJSONObject("items");
        // Formats the server's balance as jokers/coins. For example, buying one joker with 5
        // jokers and 20 coins gives "6/10".
        return items.getInt("jokers") + "/" + items.getInt("coins");
    }

    @Test
    public void buyJokers() throws Exception {
        MainActivity main = app.start(App.ACCOUNT);
        Dialog shop = openShop(main);
        // The account starts with 5 jokers and 20 coins, so only the 1-joker pack at 10 coins is
        // affordable: "10000".
        assertEquals("5", text(shop, R.id.textViewJokersLeft));
        assertEquals("20", text(shop, R.id.textViewLiteCoinsLeft));
        assertEquals("10000", enabled(shop));

        // Pressing buy before choosing any pack shows the dialog_buyJokersNoCoins message.
        shop.findViewById(R.id.buttonActionBuy).performClick();
        assertEquals(main.getString(R.string.dialog_buyJokersNoCoins),
                text(ShadowDialog.getLatestDialog(), R.id.textViewDialogContent));

        shop.findViewById(R.id.checkBoxJoker1).performClick();
        shop.findViewById(R.id.buttonActionBuy).performClick();
        assertFalse(shop.isShowing());
        assertEquals(6, prefs.getJokers());
        // One joker costs 10 coins, giving 5 + 1 = 6 jokers and 20 − 10 = 10 coins.
        assertEquals(10, prefs.getLiteCoins());
        App.waitFor(() -> loginInventory().equals("6/10"));

        shop = openShop(main);
        shop.findViewById(R.id.checkBoxJoker1).performClick();
        shop.findViewById(R.id.buttonActionBuy).performClick();
        // A second single joker spends the last 10 coins, leaving 7 jokers and 0 coins.
        App.waitFor(() -> loginInventory().equals("7/0"));

        shop = openShop(main);
        // With 0 coins, the shop shows dialog_buyJokersFalse and disables the buy button and every
        // pack.
        assertEquals(main.getString(R.string.dialog_buyJokersFalse), text(shop, R.id.textViewMessage));
        assertFalse(shop.findViewById(R.id.buttonActionBuy).isEnabled());
        assertEquals("00000", enabled(shop));
    }

    /** Each pack costs 10 coins a joker; 5 starts chosen when affordable; one pack at a time. */
    @Test
    public void packsFollowTheBalance() throws Exception {
        MainActivity main = app.start(App.ACCOUNT);
        // 499 coins afford every pack up to 25 jokers (250 coins) but not the 50-joker pack (500
        // coins), giving "11110".
        prefs.setLiteCoins(499);
        Dialog shop = openShop(main);
        assertEquals("11110", enabled(shop));
        shop.findViewById(R.id.checkBoxJoker25).performClick();
        shop.findViewById(R.id.buttonActionBuy).performClick();
        // The 25-joker pack costs 250 coins: 5 + 25 = 30 jokers and 499 − 250 = 249 coins.
        assertEquals("30/249", prefs.getJokers() + "/" + prefs.getLiteCoins());

        shop = openShop(main);
        // 249 coins still afford 10 jokers (100 coins) but not 25 (250 coins). Buy then takes the
        // preselected 5-pack: 30 + 5 = 35 jokers and 249 − 50 = 199 coins, which the server
        // reports as well.
        assertEquals("11100", enabled(shop));
        shop.findViewById(R.id.buttonActionBuy).performClick();
        App.waitFor(() -> loginInventory().equals("35/199"));
    }

    /** Six launches counted since the given version was stored. */
    private void launchedSixTimes(int storedVersion) {
        // When the stored version matches the current one, the launch count carries on. An older
        // stored version restarts it.
        prefs.setAppVersion(storedVersion);
        // commit writes synchronously, so the count is on disk before the app starts.
        rate.edit().putLong("LaunchCount", 6).commit();
    }

    private static long ratingPrompts() {
        // Counts every "Rate this app" AlertDialog shown during the test, so a repeat prompt would
        // push the count above 1.
        return ShadowAlertDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && "Rate this app".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))).count();
    }

    @Test
    public void seventhLaunchAsksForRatingOnceAndOpensStore() {
        // With the current version stored, the seventh launch shows the prompt exactly once.
        launchedSixTimes(GCM.getAppVersion(RuntimeEnvironment.getApplication()));
        MainActivity main = app.start(App.ACCOUNT);
        assertEquals(1, ratingPrompts());

        shadowOf(main).clearNextStartedActivities();
        // The positive button opens the store page for this package.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.brasavo.soccerquiz", store.getDataString());

        // A further launch, after login has been reset and then completed, must not prompt again,
        // so the count stays 1.
        Global.getInstance().setLoginDone(false);
        App.launch();
        App.waitFor(() -> Global.getInstance().isLoginDone());
        assertEquals(1, ratingPrompts());
    }

    @Test
    public void updateStartsRatingCountAgain() {
        // A stored version one below the current one makes this launch the first since an update:
        // no prompt, and a LaunchCount of 1.
        launchedSixTimes(GCM.getAppVersion(RuntimeEnvironment.getApplication()) - 1);
        app.start(App.ACCOUNT);
        assertEquals(0, ratingPrompts());
        assertEquals(1, rate.getLong("LaunchCount", 0));
    }
}
