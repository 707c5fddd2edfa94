/*
 * Robolectric tests for three pieces: the push receiver turning a broadcast's extras into one
 * notification that reopens SplashActivity; NewDBAdapter's table of stored replies through insert,
 * count, per-id read, existence check, clearing and dropping; and the date and payment-mode text
 * helpers in Constants and CommonMethods.
 */
package com.org.adscash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.org.adscash.activity.SplashActivity;
import com.org.adscash.db.NewDBAdapter;
import com.org.adscash.pojo.UserDetail;
import com.org.adscash.utils.CommonMethods;
import com.org.adscash.utils.Constants;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyAlarmReceiverAndDbTest {

    @Test
    public void pushBroadcastPostsANotificationThatOpensSplash() {
        Context context = RuntimeEnvironment.getApplication();
        // delivered to the receiver the manifest declares
        Intent broadcast = new Intent().setComponent(new ComponentName(context, MyAlarmReceiver.class)).putExtra("name", "Ann")
                .putExtra("response", "Approved").putExtra("comments", "Your withdrawal was approved.").putExtra("user_id", "u7");
        context.sendBroadcast(broadcast);
        // Robolectric queues the broadcast, and idling the main looper runs the receiver before
        // the notifications are read.
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // The title is AdsCash- followed by the response extra, so Approved gives
        // AdsCash-Approved.
        assertEquals("AdsCash-Approved", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Reads the intent that the notification's PendingIntent wraps, that is, what a tap would
        // launch.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra(Constants.IS_FROM_PN, false));
        assertEquals("u7", opens.getStringExtra("user_id"));
    }

    @Test
    public void storedResponsesCountReadCheckDeleteAndDrop() throws Exception {
        NewDBAdapter db = new NewDBAdapter(RuntimeEnvironment.getApplication()).open();
        assertTrue(db.insertRowTopic(detail("n1", "Approved")));
        assertTrue(db.insertRowTopic(detail("n1", "Paid")));
        assertTrue(db.insertRowTopic(detail("n2", "Approved")));
        UserDetail incomplete = detail("n3", "Approved");
        incomplete.comments = null;
        // With comments null the insert is refused and answers false, so n3 is never stored.
        assertFalse(db.insertRowTopic(incomplete));
        // Three stored rows under two ids, n1 twice and n2 once, give a count of 2.
        assertEquals(2, db.getCount());

        List<UserDetail> n1 = db.retriveAllChapter("n1");
        assertEquals(2, n1.size());
        // Rows for one id come back in insertion order: Approved before Paid.
        assertEquals("Approved", n1.get(0).response);
        assertEquals("Paid", n1.get(1).response);
        assertTrue(db.CheckForExistance("n2"));
        assertFalse(db.CheckForExistance("n3"));

        // Clearing removes the rows of both ids.
        db.removeTopicSubTopic();
        assertEquals(0, db.getCount());
        assertFalse(db.CheckForExistance("n1"));

        // Even after drop, the count, the read and the check answer empty rather than failing, as
        // the asserts below require.
        db.drop();
        assertEquals(0, db.getCount());
        assertTrue(db.retriveAllChapter("n1").isEmpty());
        assertFalse(db.CheckForExistance("n2"));
        db.close();
    }

    @Test
    public void datesAndPaymentModesFormat() {
        assertEquals("Mar 05, 2017", Constants.getFormattedDate("2017-03-05T10:15:30.000Z", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM dd, yyyy"));
        // Text that doesn't fit the source pattern gives an empty string rather than an exception.
        assertEquals("", Constants.getFormattedDate("yesterday", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM dd, yyyy"));
        assertEquals("Bitcoin", Constants.getPaymentMode("bitcoinBlockIO"));
        // Codes match in any case, and an unknown code such as paypal gives an empty string.
        assertEquals("Bitcoin", Constants.getPaymentMode("BITCOINBLOCKIO"));
        assertEquals("Gold Coins", Constants.getPaymentMode("GC"));
        assertEquals("USD Wallet", Constants.getPaymentMode("ic"));
        assertEquals("", Constants.getPaymentMode("paypal"));
        // formatDate uses the day-first pattern, unlike the month-first one passed in above.
        assertEquals("05 Mar 2017", CommonMethods.formatDate("2017-03-05T10:15:30.000Z"));
        assertEquals("", CommonMethods.formatDate(null));
    }

    /**
     * Builds a row with all seven fields set, so its insert succeeds unless a caller blanks one.
     */
    private static UserDetail detail(String id, String response) {
        UserDetail detail = new UserDetail();
        detail.id = id;
        detail.name = "Ann";
        detail.mobile = "9876543210";
        detail.response = response;
        detail.date = "2017-03-05";
        detail.time = "10:15";
        detail.comments = "Comment on " + response;
        return detail;
    }
}
