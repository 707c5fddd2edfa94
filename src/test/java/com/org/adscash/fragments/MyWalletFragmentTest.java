/*
 * Robolectric tests of the wallet tab, at index 5, that drive its add-fund, fund-transfer and
 * USD-withdrawal forms and dialogs. Each test then checks the toasts shown and the balances the
 * backend reports. A new member and token are registered before each test. walletTab() opens the
 * activity and waits for the USD balance to load, so tests call it before touching any view.
 * Dialogs are found through ShadowDialog by a view id they contain, and the text helpers take
 * either the tab or a Dialog, so the same calls work on both.
 */
package com.org.adscash.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.org.adscash.R;
import com.org.adscash.TestBackend;
import com.org.adscash.activity.MainActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyWalletFragmentTest {

    private String username;
    private String token;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void newMember() throws Exception {
        username = TestBackend.uniqueName();
        token = TestBackend.register(username); // USD 50
    }

    /** MainActivity for the member, on the wallet tab, with the USD balance loaded. */
    private View walletTab() {
        View tab = TestBackend.tab(TestBackend.openMain(token, "api"), 5);
        // The wait ends only once the USD balance text differs from "0.00", so it depends on the
        // new member starting with a nonzero USD balance.
        TestBackend.waitUntil(() -> !text(tab, R.id.usdWalletBalanceText).equals("0.00"));
        return tab;
    }

    /** A text view of the tab (a View) or of a dialog. */
    private static TextView view(Object parent, int id) {
        // Dialog and View share no type that declares findViewById, so the cast chooses the
        // lookup; any other parent type throws ClassCastException.
        return parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((View) parent).findViewById(id);
    }

    private static String text(Object parent, int id) {
        return view(parent, id).getText().toString();
    }

    private static void type(Object parent, int id, String text) {
        view(parent, id).setText(text);
    }

    /** Types the amount and presses the button; answers the showing dialog that holds the given view. */
    private static Dialog start(View tab, int amountId, String amount, int buttonId, int dialogViewId) {
        type(tab, amountId, amount);
        tab.findViewById(buttonId).performClick();
        return dialogWith(dialogViewId);
    }

    private static Dialog dialogWith(int dialogViewId) {
        // A one-element array lets the lambda store its result, because a captured local variable
        // must be effectively final.
        Dialog[] found = new Dialog[1];
        TestBackend.waitUntil(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Scanning from the end finds the most recently shown dialog first, and the isShowing
            // check skips dismissed dialogs that ShadowDialog still lists. A form opened a second
            // time therefore yields its new dialog, not the old one.
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                if (shown.get(i).isShowing() && shown.get(i).findViewById(dialogViewId) != null) {
                    found[0] = shown.get(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void waitForToast(String text) {
        // Calling equals on the expected text avoids a NullPointerException while no toast has
        // been shown yet.
        TestBackend.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static double usd(String token) {
        try {
            // The balance is read from the backend, not from the tab. Any exception becomes an
            // AssertionError, so callers need not declare checked exceptions.
            return new JSONObject(TestBackend.send("POST", "/api/pay/packs-info/", Map.of("type", "usd"), token)).getDouble("balance");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void balancesShowAndUsdTransferNeedsTheMailedOtp() throws Exception {
        // A payment request token is fetched first and passed as reqToken to create a one-bundle
        // "ic" payment; the token in that reply is then verified.
        String reqToken = new JSONObject(TestBackend.send("POST", "/api/pay/token/", Map.of("reqType", "payment"), token)).getString("reqtoken");
        String payment = new JSONObject(TestBackend.send("POST", "/api/pay/", Map.of("id", "adscash", "quantity", "1", "type", "ic",
                "reqToken", reqToken), token)).getJSONObject("data").getString("token");
        TestBackend.send("POST", "/api/pay/" + payment + "/verify-payment/", Map.of(), token); // 1000 AdsCash for USD 10
        String receiver = TestBackend.uniqueName();
        String receiverToken = TestBackend.register(receiver);
        View tab = walletTab();
        TestBackend.waitUntil(() -> text(tab, R.id.adsCashBalanceText).equals("1000.00"));
        // The member starts at 50.00 USD and the verified purchase costs 10, which leaves 40.00.
        assertEquals("40.00", text(tab, R.id.usdWalletBalanceText));

        Dialog transfer = start(tab, R.id.fundTransferEditText, "5", R.id.fundTransferButton, R.id.emailEditText);
        assertEquals("5", text(transfer, R.id.usdAmountEditText));
        // Opening the transfer dialog mails an OTP to the sender, and that code is read back here.
        String otp = TestBackend.lastOtp(username + "@example.com");
        type(transfer, R.id.emailEditText, receiver + "@example.com");
        // The code typed is always different from the real OTP, so this attempt must be refused
        // and the receiver stays at 50.
        type(transfer, R.id.otpEditText, otp.equals("111111") ? "222222" : "111111");
        transfer.findViewById(R.id.sentOtpButton).performClick();
        waitForToast("The OTP is wrong or has expired.");
        assertEquals(50.0, usd(receiverToken), 0.001);

        // Opening the form again mails a new OTP, so it is read again after start rather than
        // reusing the earlier code.
        transfer = start(tab, R.id.fundTransferEditText, "5", R.id.fundTransferButton, R.id.emailEditText);
        type(transfer, R.id.emailEditText, receiver + "@example.com");
        type(transfer, R.id.otpEditText, TestBackend.lastOtp(username + "@example.com"));
        transfer.findViewById(R.id.sentOtpButton).performClick();
        waitForToast("$5.00 transferred to " + receiver + "@example.com.");
        // The receiver had 50 and receives 5, giving 55.
        assertEquals(55.0, usd(receiverToken), 0.001);

        SwipeRefreshLayout swipe = tab.findViewById(R.id.swipeView);
        // SwipeRefreshLayout has no public way to fire its listener. The private field is
        // therefore read by reflection, and onRefresh is called after the spinner is turned on, as
        // a swipe would do.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // After the refresh the tab shows 40.00 minus the 5 transferred, which is 35.00, and the
        // reload must also have stopped the spinner.
        TestBackend.waitUntil(() -> text(tab, R.id.usdWalletBalanceText).equals("35.00") && !swipe.isRefreshing());
    }

    @Test
    public void addFundByBitcoinShowsTheAddressAndPayLaterCancels() throws Exception {
        View tab = walletTab();
        Dialog method = start(tab, R.id.addFundEditText, "20", R.id.addFundButton, R.id.backButton);
        method.findViewById(R.id.bitCoinRadioButton).performClick();
        method.findViewById(R.id.payButton).performClick();
        Dialog bitcoin = dialogWith(R.id.paidButton);
        assertTrue(text(bitcoin, R.id.address).startsWith("tb1q"));
        assertEquals("Please deposite 0.00050000 BTC to the below address.", text(bitcoin, R.id.depositAmount));
        bitcoin.findViewById(R.id.payLaterButton).performClick();
        // The toast holds an order identifier before " cancelled.", so only its ending is matched.
        // String.valueOf turns a missing toast into "null" instead of throwing.
        TestBackend.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(" cancelled."));
        // The first entry on page 1 of the payment history is expected to be the USD top-up that
        // was just cancelled.
        JSONObject fund = new JSONObject(TestBackend.send("GET", "/api/pay/?page=1", null, token)).getJSONArray("data").getJSONObject(0);
        assertEquals("US Dollars", fund.getString("productname"));
        assertEquals("Cancelled", fund.getString("status"));
    }

    @Test
    public void usdWithdrawalShowsTheQuoteNeedsTheMailedOtpHoldsTheAmountAndCancelCancels() throws Exception {
        View tab = walletTab();
        Dialog withdrawal = start(tab, R.id.usdWithdrawalEditText, "10", R.id.usdWithdrawalButton, R.id.bitCoinAddressEditText);
        // For a 10 USD request the quote shows the whole 50.00 balance, the payout, its BTC amount
        // and the repurchased AdsCash. All of these figures come from the backend.
        assertEquals("$50.00", text(withdrawal, R.id.usdBalance));
        assertEquals("$7.50", text(withdrawal, R.id.withdrawalAmount));
        assertEquals("0.00018750 BTC", text(withdrawal, R.id.transferAmount));
        assertEquals("250", text(withdrawal, R.id.repurchasedAdsCash));
        String otp = TestBackend.lastOtp(username + "@example.com");
        type(withdrawal, R.id.bitCoinAddressEditText, "tb1qexampleaddress");
        type(withdrawal, R.id.otpEditText, otp.equals("111111") ? "222222" : "111111");
        withdrawal.findViewById(R.id.sentOtpButton).performClick();
        waitForToast("The OTP is wrong or has expired.");
        // With the wrong OTP no money moves, so the member still holds 50.
        assertEquals(50.0, usd(token), 0.001);

        withdrawal = start(tab, R.id.usdWithdrawalEditText, "10", R.id.usdWithdrawalButton, R.id.bitCoinAddressEditText);
        type(withdrawal, R.id.bitCoinAddressEditText, "tb1qexampleaddress");
        type(withdrawal, R.id.otpEditText, TestBackend.lastOtp(username + "@example.com"));
        withdrawal.findViewById(R.id.sentOtpButton).performClick();
        waitForToast("Withdrawal of $10.00 requested: 0.00018750 BTC to tb1qexampleaddress.");
        // The accepted withdrawal takes 10 from 50, which leaves 40.
        assertEquals(40.0, usd(token), 0.001);

        withdrawal = start(tab, R.id.usdWithdrawalEditText, "5", R.id.usdWithdrawalButton, R.id.bitCoinAddressEditText);
        withdrawal.findViewById(R.id.cancelButton).performClick();
        waitForToast("Withdrawal cancelled.");
        // Cancelling the second withdrawal leaves the balance at 40.
        assertEquals(40.0, usd(token), 0.001);
    }

    @Test
    public void formsRefuseMissingInput() throws Exception {
        View tab = walletTab();
        for (int button : new int[] {R.id.addFundButton, R.id.fundTransferButton, R.id.usdWithdrawalButton}) {
            // Clearing the toast before each click means each assertion sees only the toast caused
            // by that button.
            ShadowToast.reset();
            tab.findViewById(button).performClick();
            assertEquals("Please enter amount first.", ShadowToast.getTextOfLatestToast());
        }
        // An amount of only "." is treated as missing input rather than as a number.
        type(tab, R.id.usdWithdrawalEditText, ".");
        tab.findViewById(R.id.usdWithdrawalButton).performClick();
        assertEquals("Please enter amount first.", ShadowToast.getTextOfLatestToast());
        type(tab, R.id.usdWithdrawalEditText, "25");
        tab.findViewById(R.id.usdWithdrawalButton).performClick();
        assertEquals("You do not have enough USD balance.", ShadowToast.getTextOfLatestToast());

        Dialog method = start(tab, R.id.addFundEditText, "20", R.id.addFundButton, R.id.backButton);
        // Pressing pay with no method chosen brings up a prompt, and the method dialog stays open.
        method.findViewById(R.id.payButton).performClick();
        assertEquals("Please select an option.", ShadowToast.getTextOfLatestToast());
        assertTrue(method.isShowing());

        Dialog transfer = start(tab, R.id.fundTransferEditText, "5", R.id.fundTransferButton, R.id.emailEditText);
        // The transfer dialog checks its fields in order: email, then amount (a blank counts as
        // empty), then OTP. Each step fills only the field the previous toast asked for.
        transfer.findViewById(R.id.sentOtpButton).performClick();
        assertEquals("Please enter your email.", ShadowToast.getTextOfLatestToast());
        type(transfer, R.id.emailEditText, "someone@example.com");
        type(transfer, R.id.usdAmountEditText, " ");
        transfer.findViewById(R.id.sentOtpButton).performClick();
        assertEquals("Please enter USD amount.", ShadowToast.getTextOfLatestToast());
        type(transfer, R.id.usdAmountEditText, "5");
        transfer.findViewById(R.id.sentOtpButton).performClick();
        assertEquals("Please enter otp from your mail.", ShadowToast.getTextOfLatestToast());
        assertTrue(transfer.isShowing());

        Dialog withdrawal = start(tab, R.id.usdWithdrawalEditText, "10", R.id.usdWithdrawalButton, R.id.bitCoinAddressEditText);
        // The withdrawal dialog checks the bitcoin address before the OTP and stays open after
        // each refusal.
        withdrawal.findViewById(R.id.sentOtpButton).performClick();
        assertEquals("Please enter BitCoin Address.", ShadowToast.getTextOfLatestToast());
        type(withdrawal, R.id.bitCoinAddressEditText, "tb1qexampleaddress");
        withdrawal.findViewById(R.id.sentOtpButton).performClick();
        assertEquals("Please enter otp received on your registered mail.", ShadowToast.getTextOfLatestToast());
        assertTrue(withdrawal.isShowing());
    }
}
