/*
 * Robolectric tests of the purchase tab, at index 4, covering AdsCash bundles bought with the USD
 * wallet, with bitcoin, and with CI gold coins plus the wallet, and the refusal of missing or
 * excessive input. buy() types the bundle count, presses Buy, waits for the payment-method dialog
 * and chooses a method. dialogWith then waits for the follow-up dialog that holds a given view.
 * Balances are checked by querying the backend with the token kept in a field, which purchaseTab()
 * sets along with main before it waits for the balance and rate texts.
 */
package com.org.adscash.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.org.adscash.R;
import com.org.adscash.TestBackend;
import com.org.adscash.activity.MainActivity;
import com.org.adscash.activity.PurchaseHistoryActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseFragmentTest {

    private MainActivity main;
    private String token;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** MainActivity for a new member (USD 50, 400 CI gold coins), on the purchase tab, rate loaded. */
    private View purchaseTab() throws Exception {
        token = TestBackend.register(TestBackend.uniqueName());
        main = TestBackend.openMain(token, "api");
        View tab = TestBackend.tab(main, 4);
        // The balance and the rate description arrive in separate replies, so the test waits for
        // both before acting.
        TestBackend.waitUntil(() -> text(tab, R.id.balanceText).length() > 0 && text(tab, R.id.descriptionText).length() > 0);
        return tab;
    }

    private static String text(Object parent, int id) {
        // Dialog and View share no type that declares findViewById, so the cast chooses which
        // lookup is used.
        TextView view = parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((View) parent).findViewById(id);
        return view.getText().toString();
    }

    /** The showing dialog holding this view, once it shows. */
    private static Dialog dialogWith(int id) {
        Dialog[] found = new Dialog[1];
        TestBackend.waitUntil(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // The newest showing dialog is found first, and dismissed dialogs still listed by
            // ShadowDialog are skipped.
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                    found[0] = shown.get(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void waitForToast(String start) {
        // The null check comes first because no toast may have been shown yet. A prefix match lets
        // tests ignore the generated tail of a message, such as an order identifier or an address.
        TestBackend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(start));
    }

    /** Buy: bundles typed, Buy, then the payment method in the dialog the token opens. */
    private static void buy(View tab, String bundles, int method) {
        ((EditText) tab.findViewById(R.id.inputAdcash)).setText(bundles);
        tab.findViewById(R.id.buyAdsCashButton).performClick();
        // The method dialog is recognised by its CI radio button, whatever method is then chosen.
        Dialog dialog = dialogWith(R.id.ciRadioButton);
        dialog.findViewById(method).performClick();
        dialog.findViewById(R.id.payButton).performClick();
    }

    private JSONObject backend(String method, String path, Map<String, String> params) throws Exception {
        return new JSONObject(TestBackend.send(method, path, params, token));
    }

    @Test
    public void buyWithUsdWalletThenRefreshShowsNewBalance() throws Exception {
        // This test switches the pager itself instead of using purchaseTab, so it can type a
        // bundle count before the rate has loaded.
        token = TestBackend.register(TestBackend.uniqueName());
        main = TestBackend.openMain(token, "api");
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(4, false);
        // The page fragment is looked up by the tag made from the pager's id and position 4.
        View tab = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":4").getView();
        ((EditText) tab.findViewById(R.id.inputAdcash)).setText("2"); // before the rate has arrived
        TestBackend.waitUntil(() -> text(tab, R.id.balanceText).length() > 0 && text(tab, R.id.descriptionText).length() > 0);
        assertEquals("Balance : 0.00", text(tab, R.id.balanceText));
        assertTrue(text(tab, R.id.descriptionText).startsWith("You can grab 1000 Adscash for $10.0 "));
        // The "2" typed before the rate arrived still gives 2 × 1000 = 2000 coins and 2 × $10.0 =
        // $20.0, so the totals are worked out again once the rate loads.
        assertEquals("Coins:2000", text(tab, R.id.coins));
        assertEquals("Total : $ 20.0", text(tab, R.id.totalAdsCash));

        buy(tab, "2", R.id.usdRadioButton);
        Dialog done = dialogWith(R.id.viewPurchaseHistoryButton);
        assertEquals(2000, backend("POST", "/api/pay/packs-info/", Map.of("type", "adscash")).getInt("coins"));
        // Two bundles at $10 each take 20 from the 50 USD, which leaves 30.
        assertEquals(30.0, backend("POST", "/api/pay/packs-info/", Map.of("type", "usd")).getDouble("balance"), 0.001);

        SwipeRefreshLayout swipe = tab.findViewById(R.id.swipeView);
        // The private listener field is read by reflection, because SwipeRefreshLayout has no
        // public way to fire a refresh.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The tab shows the 2000 bought coins only after this refresh.
        TestBackend.waitUntil(() -> text(tab, R.id.balanceText).equals("Balance : 2000.00") && !swipe.isRefreshing());

        done.findViewById(R.id.viewPurchaseHistoryButton).performClick();
        assertEquals(PurchaseHistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyWithBitcoinShowsAddressPaidIsNotPaidAndCancelCancels() throws Exception {
        View tab = purchaseTab();
        buy(tab, "1", R.id.bitCoinRadioButton);
        Dialog bitcoin = dialogWith(R.id.paidButton);
        assertTrue(text(bitcoin, R.id.address).startsWith("tb1q"));
        assertEquals("Please deposite 0.00025000 BTC to the below address.", text(bitcoin, R.id.depositAmount));
        assertNotNull(((ImageView) bitcoin.findViewById(R.id.qrImage)).getDrawable());
        bitcoin.findViewById(R.id.paidButton).performClick();
        // Pressing paid before any deposit gives a toast that repeats the amount and the address
        // still owed.
        waitForToast("Payment not received yet: send 0.00025000 BTC to " + text(bitcoin, R.id.address));

        buy(tab, "1", R.id.bitCoinRadioButton);
        dialogWith(R.id.paidButton).findViewById(R.id.cancelButton).performClick();
        waitForToast("Order ORD");
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" cancelled."));
        JSONArray history = backend("GET", "/api/pay/?page=1", null).getJSONArray("data");
        // The first history entry is the order just cancelled; the earlier bitcoin order is still
        // pending.
        assertEquals("Cancelled", history.getJSONObject(0).getString("status"));
        assertEquals("Pending", history.getJSONObject(1).getString("status"));
    }

    @Test
    public void bundlesAreRequiredAndCiGoldCoinsPayAtMostThreeQuartersOfTheInvoice() throws Exception {
        View tab = purchaseTab();
        tab.findViewById(R.id.buyAdsCashButton).performClick();
        // Pressing Buy without a bundle count shows a prompt and opens no dialog.
        assertEquals("Please input number of Bundles", ShadowToast.getTextOfLatestToast());

        buy(tab, "1", R.id.ciRadioButton);
        Dialog gold = dialogWith(R.id.proceedButton);
        // The new member holds 400 coins, and one bundle is invoiced at $10.0.
        assertEquals("400", text(gold, R.id.ciBalance));
        assertEquals("$10.0", text(gold, R.id.invoiceAmount));
        EditText paidByCi = gold.findViewById(R.id.paidByCI);
        paidByCi.setText("400"); // $10 of coins on a $10 invoice: over the $7.50 limit
        // The limit toast appears as soon as the text changes, before any button is pressed.
        assertEquals("You can pay max 300.0 coins.", ShadowToast.getTextOfLatestToast());
        gold.findViewById(R.id.usdRadioButton).performClick();
        ShadowToast.reset();
        gold.findViewById(R.id.proceedButton).performClick();
        // Proceed repeats the limit check, and the dialog stays open.
        assertEquals("You can pay max 300.0 coins.", ShadowToast.getTextOfLatestToast());
        assertTrue(gold.isShowing());
        gold.findViewById(R.id.cancelButton).performClick();

        buy(tab, "1", R.id.ciRadioButton); // a new dialog, no coins typed: the whole $10 from the wallet
        gold = dialogWith(R.id.proceedButton);
        gold.findViewById(R.id.usdRadioButton).performClick();
        gold.findViewById(R.id.proceedButton).performClick();
        dialogWith(R.id.viewPurchaseHistoryButton).dismiss();
        // The whole $10 comes from the wallet: 50 − 10 = 40.
        assertEquals(40.0, backend("POST", "/api/pay/packs-info/", Map.of("type", "usd")).getDouble("balance"), 0.001);

        buy(tab, "1", R.id.ciRadioButton);
        gold = dialogWith(R.id.proceedButton);
        ((EditText) gold.findViewById(R.id.paidByCI)).setText("300"); // $7.50 of coins, just the limit; $2.50 from the wallet
        // The part left for the wallet is 10 − 7.5, shown as "$2.5".
        assertEquals("$2.5", text(gold, R.id.pendingBalance));
        gold.findViewById(R.id.usdRadioButton).performClick();
        gold.findViewById(R.id.proceedButton).performClick();
        dialogWith(R.id.viewPurchaseHistoryButton);
        // The coins drop from 400 to 100 after 300 are spent. The wallet falls from 40 to 37.5,
        // and two one-bundle purchases give 2000 AdsCash.
        assertEquals(100, backend("GET", "/api/pay/ci-gold-coins-balance/", null).getInt("coins"));
        assertEquals(37.5, backend("POST", "/api/pay/packs-info/", Map.of("type", "usd")).getDouble("balance"), 0.001);
        assertEquals(2000, backend("POST", "/api/pay/packs-info/", Map.of("type", "adscash")).getInt("coins"));
    }
}
