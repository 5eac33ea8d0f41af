/*
 * Exercises coin purchases from the main menu's shop dialog through IabHelper's static switches.
 * sPaid decides whether a purchase goes through, and sOwned holds purchases still owned, which the
 * app consumes. Each test checks the coin count in the dialog, in preferences and on the game
 * server, read back through a login post. tearDown resets both statics, since they outlive a test.
 */
package com.brasavo.soccerquiz.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.brasavo.soccerquiz.App;
import com.brasavo.soccerquiz.MainActivity;
import com.brasavo.soccerquiz.R;
import com.brasavo.soccerquiz.utils.PrefsManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Buying coins from the main menu through the billing stand-in; only here may it be paid. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private final App app = new App();

    @After
    public void tearDown() {
        IabHelper.sPaid = false;
        IabHelper.sOwned.clear();
        app.stop();
    }

    private static Dialog openShop(MainActivity main) {
        main.findViewById(R.id.imageButtonCoin).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String coins(Dialog shop) {
        return ((TextView) shop.findViewById(R.id.textViewCurrentCoinsNumber)).getText().toString();
    }

    private int serverCoins() throws Exception {
        // Coins in the inventory of the login reply for App.ACCOUNT.
        return app.post("login", "login", App.ACCOUNT, new JSONObject()).getJSONObject("result")
                .getJSONObject("inventory").getJSONObject("items").getInt("coins");
    }

    @Test
    public void unpaidPurchaseFails() throws Exception {
        MainActivity main = app.start(App.ACCOUNT);
        Dialog shop = openShop(main);
        assertEquals("20", coins(shop));

        // With sPaid false the purchase fails with an error alert, and no coins are added
        // anywhere.
        shop.findViewById(R.id.imageButtonBuy1).performClick();
        App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(shown, shown.startsWith("Error: Error purchasing"));
        assertEquals("20", coins(shop));
        assertEquals(20, new PrefsManager(main).getLiteCoins());
        assertEquals(20, serverCoins());
    }

    @Test
    public void paidPacksAddCoinsAndAreConsumed() throws Exception {
        MainActivity main = app.start(App.ACCOUNT);
        // Set after the start, so only purchases made here are paid.
        IabHelper.sPaid = true;
        Dialog shop = openShop(main);

        shop.findViewById(R.id.imageButtonBuy1).performClick();
        // Each pack adds its amount: 20 + 250 = 270, then + 1000 = 1270, then + 2500 = 3770.
        App.waitFor(() -> coins(shop).equals("270"));
        shop.findViewById(R.id.imageButtonBuy2).performClick();
        App.waitFor(() -> coins(shop).equals("1270"));
        shop.findViewById(R.id.imageButtonBuy3).performClick();
        // An empty owned map after the last buy shows every purchase was consumed.
        App.waitFor(() -> coins(shop).equals("3770") && IabHelper.sOwned.isEmpty());
        App.waitFor(() -> serverCoins() == 3770);
    }

    @Test
    public void purchasesOwnedAtStartAreConsumed() {
        // Owned before the app starts, so the start has to consume it.
        IabHelper.sOwned.put("pack2sku", new Purchase("pack2sku"));
        MainActivity main = app.start(App.ACCOUNT);
        App.waitFor(() -> IabHelper.sOwned.isEmpty());
        // Consumed at the start without adding coins: still 20.
        assertEquals(20, new PrefsManager(main).getLiteCoins());
    }
}
