/*
 * Exercises the team-messaging screen in the two modes picked by its "screen" extra. member
 * registers an account under a sponsor user name and returns token, id and user name in that
 * order. message posts as the sender, and box reads a member's inbox or sent list. open writes the
 * member's token and id to preferences before the activity is built, so the screen finds them when
 * it is created. Rows are read through row, which forces a layout first, because a ListView has no
 * child views until it is laid out.
 */
package com.org.adscash.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.org.adscash.R;
import com.org.adscash.TestBackend;
import com.org.adscash.utils.PrefManager;

import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeamCommunicationTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void dashboardModeListsInboxAndSentAndMarksAnOpenedMessageRead() throws Exception {
        // b is sponsored by a (a[2] is a's user name), so each one counts as a team contact of the
        // other.
        String[] a = member("adscashcompany");
        String[] b = member(a[2]);
        message(b, a, "Hello sponsor");
        message(a, b, "Welcome aboard");
        // Dashboard mode opens on the inbox, where a has the one message b sent.
        TeamCommunicationAcitivity activity = open(a, "DASHBOARD").setup().get();
        ListView list = activity.findViewById(R.id.teamCommunicationList);
        TestBackend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        // The serial number counts from 1, so position 0 shows "1".
        assertEquals("1", text(row, R.id.srNo));
        assertEquals("Member " + b[2], text(row, R.id.senderName));
        assertEquals("Hello sponsor", text(row, R.id.subjectName));

        // Opening a row shows its message in a dialog and marks it read. The marking is
        // asynchronous, so the test polls until a's unread inbox total at the backend reaches
        // zero.
        list.performItemClick(row, 0, 0);
        assertEquals("Hello sponsor", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        TestBackend.waitUntil(() -> box(a, "isView=false&type=inbox").optInt("total") == 0);

        // Switching to the sent list drops the inbox rows at once. The sent list loads later, so
        // row 0 is null until it arrives.
        activity.findViewById(R.id.outboxLayout).performClick();
        assertNull("the inbox rows go with the inbox list", row(list, 0));
        TestBackend.waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Welcome aboard", text(row(list, 0), R.id.subjectName));
    }

    @Test
    public void menuModeChecksThenSendsToTheChosenMember() throws Exception {
        String[] a = member("adscashcompany");
        String[] b = member(a[2]);
        message(b, a, "Question about bundles");
        // create() alone sends the screen's requests without running start or resume, so a send
        // can be tried before the member list has come back.
        ActivityController<TeamCommunicationAcitivity> controller = open(a, "MENU").create(); // its requests under way
        TeamCommunicationAcitivity activity = controller.get();
        ListView list = activity.findViewById(R.id.teamCommunicationList);
        Spinner spinner = activity.findViewById(R.id.userSpinner);
        EditText subject = activity.findViewById(R.id.msgSubject);
        EditText detail = activity.findViewById(R.id.msgDetail);
        View send = activity.findViewById(R.id.sendMessage);
        subject.setText("Bundles");
        detail.setText("Text");
        send.performClick(); // before the member list has arrived
        assertEquals("Please select user to send message.", ShadowToast.getTextOfLatestToast());
        // Finishing the lifecycle lets the lists lay out. A count of 2 is the header row plus b's
        // one message.
        controller.start().postCreate(null).resume().visible();
        TestBackend.waitUntil(() -> spinner.getAdapter() != null && list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Position 0 stands for no member chosen, as the first refused case below shows, so b
        // appears at position 1.
        assertEquals("Member " + b[2], spinner.getAdapter().getItem(1));
        // the message row sits below the header row
        list.performItemClick(row(list, 1), 1, 0);
        assertEquals("Question about bundles", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));

        int dialogs = ShadowDialog.getShownDialogs().size();
        // Each entry holds a spinner position, subject, detail and expected toast. A single space
        // is refused like an empty field.
        String[][] refused = {{"0", "Bundles", "Text", "Please select user to send message."},
                {"1", " ", "Text", "Please enter message subject."}, {"1", "Bundles", " ", "Please enter your message first."}};
        for (String[] c : refused) {
            spinner.setSelection(Integer.parseInt(c[0]));
            subject.setText(c[1]);
            detail.setText(c[2]);
            send.performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // a send shows its progress dialog at once
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // The last refused case left member 1 and subject "Bundles" in place, so only the detail
        // needs filling before the real send.
        detail.setText("Buy five for gold.");
        send.performClick();
        TestBackend.waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Message sent"));
        // b's inbox now holds the one message just sent, and a successful send clears both form
        // fields.
        JSONObject received = box(b, "isView=&type=inbox");
        assertEquals(1, received.getInt("total"));
        assertEquals("Bundles", received.getJSONArray("messages").getJSONObject(0).getString("subject"));
        assertEquals("", subject.getText().toString());
        assertEquals("", detail.getText().toString());
    }

    /** Registers a member under the sponsor (a user name): {token, id, user name}. */
    private static String[] member(String sponsor) throws Exception {
        String name = TestBackend.uniqueName();
        String token = new JSONObject(TestBackend.send("POST", "/api/users", Map.of("name", "Member " + name, "username", name,
                "email", name + "@example.com", "password", "secret1", "referralHash", sponsor), null)).getString("token");
        return new String[]{token, new JSONObject(TestBackend.send("GET", "/api/users/me", null, token)).getString("_id"), name};
    }

    private static void message(String[] from, String[] to, String subject) throws Exception {
        TestBackend.send("POST", "/api/team-communications/create/", Map.of("sendto", to[1], "msgsubject", subject, "message", "..."), from[0]);
    }

    /**
     * Failures become AssertionError, so the call can sit inside the waitUntil lambda above and
     * still fail the test.
     */
    private static JSONObject box(String[] member, String query) {
        try {
            return new JSONObject(TestBackend.send("GET", "/api/team-communications/?" + query, null, member[0]));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The screen for the member, not yet created. */
    private static ActivityController<TeamCommunicationAcitivity> open(String[] member, String screen) {
        // These preferences are read app-wide, so they must be written before build for the screen
        // to act as this member.
        PrefManager prefManager = new PrefManager(RuntimeEnvironment.getApplication());
        prefManager.setToken(member[0]);
        prefManager.setUserId(member[1]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamCommunicationAcitivity.class).putExtra("screen", screen);
        return Robolectric.buildActivity(TeamCommunicationAcitivity.class, intent);
    }

    /** Lays the list out and answers the row view at that list position. */
    private static View row(ListView list, int position) {
        // An exact 480 by 4000 layout gives room for every row these tests use. Subtracting the
        // first visible position turns an adapter position into a child index; a row that is not
        // laid out comes back as null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
