/*
 * Robolectric tests of the registration, commission and sales sections at tabs 1, 2 and 3, and of
 * the paged latest-registrations list on tab 1. The data is set up through backend calls before
 * MainActivity opens. Members are registered under a sponsor's referral hash and buy AdsCash with
 * their wallets, so the sponsor's counters have known values. A further test opens the activity
 * with a login source other than "api" and checks that nothing loads.
 */
package com.org.adscash.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.org.adscash.R;
import com.org.adscash.TestBackend;
import com.org.adscash.activity.MainActivity;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PlaceholderFragmentTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private static String text(View tab, int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    /** Registers a member sponsored by the given user name; answers its token. */
    private static String registerUnder(String sponsor) throws Exception {
        String username = TestBackend.uniqueName();
        // Registering with referralHash set to the sponsor's username makes the new member a
        // referral of that sponsor. The token from the reply is returned so the member can then
        // make purchases.
        return new JSONObject(TestBackend.send("POST", "/api/users", Map.of("name", "Member " + username, "username", username,
                "email", username + "@example.com", "mobile", "9876543210", "password", "secret1", "country", "India",
                "countryCode", "IN", "referralHash", sponsor), null)).getString("token");
    }

    /** Buys bundles of AdsCash with the member's USD wallet, as the purchase tab does. */
    private static void buyWithWallet(String token, int bundles) throws Exception {
        // This is a three-step purchase: request a payment token, create an "ic" payment for the
        // given number of bundles, then verify that payment.
        String reqToken = new JSONObject(TestBackend.send("POST", "/api/pay/token/", Map.of("reqType", "payment"), token)).getString("reqtoken");
        String payment = new JSONObject(TestBackend.send("POST", "/api/pay/", Map.of("id", "adscash", "quantity", "" + bundles,
                "type", "ic", "reqToken", reqToken), token)).getJSONObject("data").getString("token");
        TestBackend.send("POST", "/api/pay/" + payment + "/verify-payment/", Map.of(), token);
    }

    /** Lets any reply still under way arrive. */
    private static void settle() throws InterruptedException {
        // idle runs the tasks already posted to the main looper, and each short sleep gives
        // background replies time to post theirs. Twenty rounds limit the sleeping to about 400
        // ms.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void sectionsShowRegistrationCountsCommissionAndSales() throws Exception {
        String username = TestBackend.uniqueName();
        String token = TestBackend.register(username);
        buyWithWallet(registerUnder(username), 5); // a gold sale: 5000 coins
        buyWithWallet(registerUnder(username), 1); // a silver sale: 1000 coins
        MainActivity main = TestBackend.openMain(token, "api");

        View counts = TestBackend.tab(main, 1);
        TestBackend.waitUntil(() -> text(counts, R.id.oneYearCount).length() > 0);
        for (int id : new int[] {R.id.oneDayCount, R.id.sevenDayCount, R.id.thirtyDayCount, R.id.oneYearCount}) {
            // Both referrals were registered within this test, so every window from one day to one
            // year counts 2.
            assertEquals("2", text(counts, id));
        }
        // The section label quotes its figure inside curly quotation marks, for example “2”.
        assertTrue(text(counts, R.id.section_label).contains("\u201C2\u201D"));

        View commission = TestBackend.tab(main, 2);
        TestBackend.waitUntil(() -> text(commission, R.id.oneYearCount).length() > 0);
        assertEquals("600", text(commission, R.id.oneDayCount)); // 10% of the 6000 coins its referrals bought
        // The one-year total equals the one-day total because all of the purchases happened during
        // this test.
        assertEquals("600", text(commission, R.id.oneYearCount));
        assertTrue(text(commission, R.id.section_label).contains("\u201C600\u201D"));

        View sales = TestBackend.tab(main, 3);
        TestBackend.waitUntil(() -> text(sales, R.id.oneYearCount).length() > 0);
        assertEquals("1", text(sales, R.id.oneDayCount));
        assertEquals("1", text(sales, R.id.oneDayCountSilver));
        // Gold and silver sales have separate counters, and the silver row must be visible.
        assertEquals(View.VISIBLE, sales.findViewById(R.id.oneYearCountSilver).getVisibility());
        assertTrue(text(sales, R.id.section_label).contains("\u201C1 Golds and 1 Silvers\u201D"));

        // A member with no referrals opens the commission tab to check the empty case.
        View none = TestBackend.tab(TestBackend.openMain(TestBackend.register(TestBackend.uniqueName()), "api"), 2);
        TestBackend.waitUntil(() -> text(none, R.id.oneYearCount).length() > 0);
        assertEquals("0", text(none, R.id.oneYearCount)); // no commission yet: an empty list
        assertTrue(text(none, R.id.section_label).contains("\u201C0\u201D"));
    }

    @Test
    @Config(qualifiers = "h800dp") // room for the list below the counters
    public void latestRegistrationsLoadTheNextPageOnceWhenScrolledToTheEnd() throws Exception {
        String token = TestBackend.register(TestBackend.uniqueName());
        for (int i = 0; i < 21; i++) {
            TestBackend.register(TestBackend.uniqueName()); // pages 2 and 3 exist
        }
        // The expected pages are read from the backend before the activity opens, so they match
        // what the list will load.
        JSONArray page1 = new JSONObject(TestBackend.send("GET", "/api/utilities/latest-signups?page=1", null, token)).getJSONArray("users");
        JSONArray page2 = new JSONObject(TestBackend.send("GET", "/api/utilities/latest-signups?page=2", null, token)).getJSONArray("users");
        MainActivity main = TestBackend.openMain(token, "api");
        RecyclerView list = TestBackend.tab(main, 1).findViewById(R.id.homeRecyclerView1);
        TestBackend.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // The first load shows 10 rows.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(page1.getJSONObject(0).getString("name"), ((TextView) list.getChildAt(0).findViewById(R.id.titleTV)).getText().toString());

        // Scrolling far past the end reaches the last row, which triggers the request for the next
        // page.
        list.scrollBy(0, 100000);
        // page 2 is asked for: the footer row shows; scroll on while it loads
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 10; i++) {
            // Running one main-looper task at a time lets the loop stop at the moment the footer
            // row is added, before page 2's reply replaces it. The loop is capped at 100 tasks.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Ten rows plus one footer row make 11 items.
        assertEquals(11, list.getAdapter().getItemCount());
        // A second scroll while page 2 is still loading must not start another request.
        list.scrollBy(0, 100000);

        TestBackend.waitUntil(() -> list.getAdapter().getItemCount() > 11);
        // Settling lets any extra reply arrive, so the exact count below proves that only one
        // further page was loaded and the footer is gone.
        settle();
        int expected = page1.length() + page2.length();
        assertEquals(expected, list.getAdapter().getItemCount());
        list.scrollToPosition(expected - 1);
        // Scrolling to the last position and idling lays that row out, so
        // findViewHolderForAdapterPosition returns a holder instead of null.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page2.getJSONObject(page2.length() - 1).getString("name"),
                ((TextView) list.findViewHolderForAdapterPosition(expected - 1).itemView.findViewById(R.id.titleTV)).getText().toString());

        TestBackend.tab(main, 4); // the section's view goes, and is made again on return: page 1 again
        RecyclerView again = TestBackend.tab(main, 1).findViewById(R.id.homeRecyclerView1);
        // Only the first page's 10 rows come back.
        TestBackend.waitUntil(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == 10);
    }

    @Test
    public void otherLoginSourcesRequestNothing() throws Exception {
        View tab = TestBackend.tab(TestBackend.openMain(TestBackend.register(TestBackend.uniqueName()), "facebook"), 1);
        settle();
        // With the "facebook" source the list gets no adapter and the counter stays empty.
        assertNull(((RecyclerView) tab.findViewById(R.id.homeRecyclerView1)).getAdapter());
        assertEquals("", text(tab, R.id.oneYearCount));
    }
}
