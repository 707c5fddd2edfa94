/*
 * Tests the main screen under Robolectric against the test backend. start() stores a token, login
 * source and current user in PrefManager, then waits for the tab pager. The first test sends three
 * messages from the company account and marks one as read. It then checks the unread badge, the
 * joining date formatted from createdAt, the stored user and sponsor ids, and the six tabs. The
 * second test clicks drawer rows by flat position and asserts that each click starts exactly one
 * screen with the expected title and URL extras, including under the Marketing Tools group once it
 * is expanded. The third checks that Log Out clears sign-in for a password member and for a Google
 * member.
 */
package com.org.adscash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.org.adscash.R;
import com.org.adscash.TestBackend;
import com.org.adscash.pojo.UserInfo;
import com.org.adscash.utils.Constants;
import com.org.adscash.utils.PrefManager;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs TestBackend.start before this class's tests, which all use the backend.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void userInfoFillsJoiningDateTabsAndUnreadCount() throws Exception {
        String token = TestBackend.register(TestBackend.uniqueName());
        JSONObject me = new JSONObject(TestBackend.send("GET", "/api/users/me", null, token));
        // The company account is the sender of the three messages.
        String company = new JSONObject(TestBackend.send("POST", "/auth/local",
                Map.of("username", "adscashcompany", "password", "company123"), null)).getString("token");
        for (String subject : new String[] {"first", "second", "third"}) {
            TestBackend.send("POST", "/api/team-communications/create/",
                    Map.of("sendto", me.getString("_id"), "msgsubject", subject, "message", "Hello"), company);
        }
        // Takes the first inbox message and marks it viewed, which leaves two of the three unread.
        String read = new JSONObject(TestBackend.send("GET", "/api/team-communications/?type=inbox", null, token))
                .getJSONArray("messages").getJSONObject(0).getString("messageId");
        TestBackend.send("PUT", "/api/team-communications/" + read, Map.of("isview", "true"), token);

        MainActivity activity = start(token, "api");
        TextView unread = activity.findViewById(R.id.frontLineCount);
        // The badge fills after an asynchronous request, so the test waits for it to show 2.
        TestBackend.waitUntil(() -> "2".equals(unread.getText().toString()));

        // The first ten characters of createdAt are its ISO date, which is reformatted as dd MMM
        // yyyy with English month names.
        String joined = LocalDate.parse(me.getString("createdAt").substring(0, 10))
                .format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH));
        assertEquals(joined, ((TextView) activity.findViewById(R.id.userJoiningDate)).getText().toString());
        assertEquals(me.getString("_id"), new PrefManager(activity).getUserId());
        assertEquals("569764a66110ef9f6810c2ea", new PrefManager(activity).getSponsor()); // for the profile's sponsor panel
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Six tabs are expected, running from Dashboard at index 0 to My Wallet at index 5.
        assertEquals(6, tabs.getTabCount());
        assertEquals("Dashboard", tabs.getTabAt(0).getText().toString());
        assertEquals("My Wallet", tabs.getTabAt(5).getText().toString());
    }

    @Test
    public void drawerOpensEveryScreenItNames() throws Exception {
        MainActivity activity = start(TestBackend.register(TestBackend.uniqueName()), "api");
        ExpandableListView menu = activity.findViewById(R.id.menuList);
        // The support URL ends with the member's token, so the token is read back from prefs.
        String token = new PrefManager(activity).getToken();

        // While every group is collapsed, flat position n is group n.
        assertOpens(activity, menu, 1, MyTeamActivity.class, null, null);
        assertOpens(activity, menu, 2, TeamCommunicationAcitivity.class, "MENU", null);
        assertOpens(activity, menu, 4, TrainingVideosActivity.class, null, null);
        assertOpens(activity, menu, 5, ProfileActivity.class, null, null);
        assertOpens(activity, menu, 6, PurchaseHistoryActivity.class, null, null);
        assertOpens(activity, menu, 7, WebViewActivity.class, "Terms & Services", "file:///android_asset/terms_services.html");
        assertOpens(activity, menu, 8, WebViewActivity.class, "Support", Constants.SUPPORT_URL + token);
        // Marketing Tools (group 3) opens its children below it.
        click(menu, 3);
        // Expanding the group starts no screen.
        assertTrue(menu.isGroupExpanded(3));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With group 3 expanded, flat positions 4 to 6 are its children, not the groups clicked
        // above.
        assertOpens(activity, menu, 4, MyRefferalLinksActivity.class, null, null);
        assertOpens(activity, menu, 5, WebViewActivity.class, "Email Samples", "file:///android_asset/email.html");
        assertOpens(activity, menu, 6, WebViewActivity.class, "SMS Blast", "file:///android_asset/sms.html");
    }

    @Test
    public void logOutClearsSignInForPasswordAndGoogleUsers() throws Exception {
        // A Google member with no email, so one password member and one Google member are both
        // covered.
        String google = new JSONObject(TestBackend.send("POST", "/auth/google/phone",
                Map.of("id", "g-" + TestBackend.uniqueName(), "name", "Google member"), null)).getString("token");
        // Each case pairs a token with its login source, and the source doubles as the assertion
        // message that tells the cases apart.
        String[][] cases = {{TestBackend.register(TestBackend.uniqueName()), "api"}, {google, "google"}};
        for (String[] signIn : cases) {
            MainActivity activity = start(signIn[0], signIn[1]);
            // A social id is stored in both cases, so the test shows logout clears it whatever the
            // login source.
            new PrefManager(activity).setSocialUserId("social-id");
            ExpandableListView menu = activity.findViewById(R.id.menuList);
            // Group 9 reads Log Out while signed in.
            assertEquals("Log Out", menu.getExpandableListAdapter().getGroup(9));

            assertOpens(activity, menu, 9, LoginActivity.class, null, null);
            PrefManager prefs = new PrefManager(activity);
            assertEquals(signIn[1], "", prefs.getToken());
            assertEquals(signIn[1], "", prefs.getSocialUserId());
            assertNull(signIn[1], PrefManager.getCurrentUser(activity));
            // Once signed out, the same row reads Login.
            assertEquals("Login", menu.getExpandableListAdapter().getGroup(9));
        }
    }

    private static MainActivity start(String token, String loginSource) {
        PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
        prefs.setToken(token);
        prefs.setLoginSource(loginSource);
        UserInfo user = new UserInfo();
        user.name = "Member";
        // A current user makes the screen start in the signed-in state.
        PrefManager.setCurrentUser(user, RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.container);
        // The pager is filled asynchronously, so start() returns only after it has an adapter.
        TestBackend.waitUntil(() -> pager.getAdapter() != null);
        return activity;
    }

    private static void click(ExpandableListView menu, int flatPosition) {
        menu.setSelection(flatPosition); // scrolled into view, as a user would
        // Draining the looper lets the scroll lay the row out before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        // The child index is relative to the first visible row.
        View row = menu.getChildAt(flatPosition - menu.getFirstVisiblePosition());
        assertNotNull("menu row " + flatPosition + " is laid out", row);
        menu.performItemClick(row, flatPosition, menu.getItemIdAtPosition(flatPosition));
        // Advances the main looper by 200 ms, so that work posted or briefly delayed by the click
        // runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static void assertOpens(MainActivity activity, ExpandableListView menu, int flatPosition, Class<?> screen,
            String title, String url) {
        click(menu, flatPosition);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("menu row " + flatPosition, screen.getName(), started.getComponent().getClassName());
        // A null title or URL asserts that the extra is absent.
        assertEquals(title, started.getStringExtra(Constants.SCREEN));
        assertEquals(url, started.getStringExtra(Constants.WEB_URL));
        // Fails if the click started more than one activity.
        assertNull("one screen a click", shadowOf(activity).getNextStartedActivity());
    }
}
