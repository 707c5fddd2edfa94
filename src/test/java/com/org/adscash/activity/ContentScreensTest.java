/*
 * Runs the notification, training video, presentation, purchase history and referral link screens
 * under Robolectric against the test backend. Each screen opens with a registered member's token
 * placed in PrefManager. Data is created over HTTP first: a team message from the company account,
 * and purchases paid in several ways. Each test then waits for its list's adapter to fill, lays
 * the rows out with row(), and clicks them to check dialogs, started intents, the clipboard and
 * paging. open() stores the token before it builds the activity, and get() turns request failures
 * into assertion errors so it can be used inside waitUntil lambdas.
 */
package com.org.adscash.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.org.adscash.R;
import com.org.adscash.TestBackend;
import com.org.adscash.utils.CustomDialogClass;
import com.org.adscash.utils.LoadMoreListView;
import com.org.adscash.utils.PrefManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {

    /**
     * Runs TestBackend.start before this class's tests, which all talk to the backend over HTTP.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void notificationOpensInTheDialogWithItsHtmlBodyAndIsMarkedRead() throws Exception {
        // A fresh member, so its inbox holds only the message sent below.
        String token = TestBackend.register(TestBackend.uniqueName());
        // Logs in as the company account, which sends the message to the member's _id.
        String company = new JSONObject(TestBackend.send("POST", "/auth/local",
                Map.of("username", "adscashcompany", "password", "company123"), null)).getString("token");
        // The body holds a newline, angle brackets and an ampersand, so the dialog check shows
        // they come through unchanged in the displayed text.
        TestBackend.send("POST", "/api/team-communications/create/", Map.of("sendto", get("/api/users/me", token).getString("_id"),
                "msgsubject", "Goals for April", "message", "Monday 9:00\nBring <notes> & questions"), company);
        NotificationActivity activity = open(NotificationActivity.class, token);
        RecyclerView list = activity.findViewById(R.id.frontlineRecyclerView);
        // The list loads asynchronously, and the test waits for exactly the one message.
        TestBackend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("Goals for April", text(row(list, 0), R.id.titleTV));

        row(list, 0).performClick();
        // The dialog opens after the click has been handled, so the test waits for a
        // CustomDialogClass to be the latest dialog.
        TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogClass);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Draining the looper lets the dialog's window and text settle before width and line count
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = dialog.findViewById(R.id.dialogTitle);
        // The width is measured in pixels, so 300dp is 300 times the density: 300 px at density 1,
        // 600 px at density 2.
        assertTrue(dialog.getWidth() >= 300 * activity.getResources().getDisplayMetrics().density);
        assertEquals("Goals for April", title.getText().toString());
        // A single line shows that the title is not wrapped in the dialog.
        assertEquals(1, title.getLineCount());
        assertEquals("Monday 9:00\nBring <notes> & questions", text(dialog, R.id.dialogDescription));
        // Opening the message marks it read on the server, so the unread inbox total falls to 0
        // with no further action.
        TestBackend.waitUntil(() -> get("/api/team-communications/?isView=false&type=inbox", token).optInt("total") == 0);
    }

    @Test
    public void trainingVideoOpensItsUrlAndSharesItsLink() throws Exception {
        TrainingVideosActivity activity = open(TrainingVideosActivity.class, TestBackend.register(TestBackend.uniqueName()));
        ListView list = activity.findViewById(R.id.trainingVideosList);
        // The backend serves three training videos, and the test waits for all three rows.
        TestBackend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("Inviting your first team members", text(row(list, 1), R.id.videoTitle));

        // Clicking the row itself opens the video's URL with ACTION_VIEW.
        list.performItemClick(row(list, 0), 0, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.youtube.com/watch?v=AdsTrain001", view.getDataString());

        row(list, 1).findViewById(R.id.shareIv).performClick();
        // Share starts a chooser, and the real share intent travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with a newline and the second video's link, including its time
        // parameter.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttps://www.youtube.com/watch?v=AdsTrain002&t=15s"));
    }

    @Test
    public void presentationDownloadsAndOpensInThePdfReader() throws Exception {
        PresentationActivity activity = open(PresentationActivity.class, TestBackend.register(TestBackend.uniqueName()));
        ListView list = activity.findViewById(R.id.trainingVideosList);
        TestBackend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The download button views the PDF URL directly.
        row(list, 0).findViewById(R.id.download).performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://static.adscash.example/pdf/business.pdf", download.getDataString());

        // The view button opens WebViewActivity titled PDF Reader, and the PDF URL is passed at
        // the end of web_url as its url parameter.
        row(list, 1).findViewById(R.id.view).performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("PDF Reader", reader.getStringExtra("screen"));
        assertTrue(reader.getStringExtra("web_url").endsWith("url=https://static.adscash.example/pdf/compensation.pdf"));
    }

    @Test
    public void purchaseHistoryShowsPaymentModesAndAsksForTheNextPageOncePerEndReached() throws Exception {
        String token = TestBackend.register(TestBackend.uniqueName());
        // This makes 21 purchases: 19 in Bitcoin, then one from the USD wallet, then one in gold
        // coins plus the USD wallet. The list shows the newest first, so rows 0 to 2 hold the last
        // three modes.
        for (int i = 0; i < 19; i++) {
            purchase(token, Map.of("type", "bitcoinBlockIO"));
        }
        purchase(token, Map.of("type", "ic"));
        purchase(token, Map.of("type", "gc", "gcUsed", "300", "paymode2", "ic"));
        PurchaseHistoryActivity activity = open(PurchaseHistoryActivity.class, token);
        LoadMoreListView list = activity.findViewById(R.id.trainingVideosList);
        // The first page holds ten rows.
        TestBackend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals("Gold Coins+USD Wallet", text(row(list, 0), R.id.paymentMode));
        assertEquals("USD Wallet", text(row(list, 1), R.id.paymentMode));
        assertEquals("Bitcoin", text(row(list, 2), R.id.paymentMode));

        // Reaching the end twice within one gesture must fetch only one more page, so the count
        // goes from 10 to 20 and not to 30.
        scrollToEnd(list, 2);
        TestBackend.waitUntil(() -> list.getAdapter().getCount() >= 20);
        // Waits a further 500 ms, so that an extra page request would have time to arrive before
        // the count of 20 is checked.
        long settle = System.currentTimeMillis() + 500;
        TestBackend.waitUntil(() -> System.currentTimeMillis() > settle);
        assertEquals(20, list.getAdapter().getCount());
        // A new gesture fetches again, and the third page holds the single remaining purchase,
        // giving 21.
        scrollToEnd(list, 1);
        TestBackend.waitUntil(() -> list.getAdapter().getCount() == 21);
    }

    @Test
    public void referralLinkIsCopiedToTheClipboard() throws Exception {
        String name = TestBackend.uniqueName();
        // The referral links embed the member's user name, so the name is kept for the clipboard
        // check.
        MyRefferalLinksActivity activity = open(MyRefferalLinksActivity.class, TestBackend.register(name));
        RecyclerView list = activity.findViewById(R.id.refferalLinksList);
        TestBackend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals("Video page", text(row(list, 1), R.id.title));
        row(list, 1).findViewById(R.id.use_this_page).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The second link is the join base, then the user name, then /video.
        assertEquals("https://join.adscash.example/" + name + "/video", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("link copied", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Checked exceptions are rethrown as AssertionError, so this can run inside waitUntil lambdas.
     */
    private static JSONObject get(String path, String token) {
        try {
            return new JSONObject(TestBackend.send("GET", path, null, token));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Buys one bundle of AdsCash over HTTP, paid as the params say. */
    private static void purchase(String token, Map<String, String> payment) throws Exception {
        // Copies the payment entries into a mutable map, because a Map.of result cannot take
        // putAll.
        Map<String, String> params = new HashMap<>(payment);
        // Each purchase first asks /api/pay/token/ for a reqtoken, which is sent as reqToken
        // together with product id adscash and quantity 1.
        params.putAll(Map.of("id", "adscash", "quantity", "1", "reqToken", new JSONObject(TestBackend.send("POST",
                "/api/pay/token/", Map.of("reqType", "payment"), token)).getString("reqtoken")));
        // A reply that has data counts as a completed purchase.
        assertTrue(new JSONObject(TestBackend.send("POST", "/api/pay/", params, token)).has("data"));
    }

    private static <T extends Activity> T open(Class<T> type, String token) {
        // The token is stored before the activity is built, so the activity finds it when setup
        // runs the lifecycle.
        new PrefManager(RuntimeEnvironment.getApplication()).setToken(token);
        return Robolectric.buildActivity(type).setup().get();
    }

    /** A user's scroll that reaches the last row, reported that many times, then ends. */
    private static void scrollToEnd(LoadMoreListView list, int times) {
        // The current row count, used as the total in the scroll reports.
        int total = list.getAdapter().getCount();
        // Opens a touch gesture, so the scroll reports below fall inside one gesture.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        for (int i = 0; i < times; i++) {
            // Reports the last five rows as visible: with 10 rows that is first 5, count 5 and
            // total 10, which puts the last row in view.
            list.onScroll(list, total - 5, 5, total);
        }
        // Going idle ends the gesture, so the next call to scrollToEnd starts a new one.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Lays the list out and answers the row view at that position. */
    private static View row(ViewGroup list, int position) {
        // Measures and lays out the list at 480 by 4000 pixels, tall enough for the rows these
        // tests read to exist as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // A ListView's children are only the rows shown, so the position is shifted by the first
        // visible position. Other groups use the position as is.
        return list.getChildAt(list instanceof ListView ? position - ((ListView) list).getFirstVisiblePosition() : position);
    }

    private static String text(View parent, int id) {
        // Assumes the view with this id is a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
