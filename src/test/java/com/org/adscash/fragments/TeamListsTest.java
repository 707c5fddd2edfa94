/*
 * Robolectric tests that build a small sponsor tree on the test backend, sign in as its top
 * member, open MyTeamActivity and read the names shown in the frontline and team lists. member()
 * registers each member over HTTP and returns {token, id, user name}. open() stores the top
 * member's token and id in PrefManager, so it must run after every registration the test wants
 * shown. list() finds a fragment's RecyclerView, and texts() forces a layout so the rows exist as
 * child views to read.
 */
package com.org.adscash.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.org.adscash.R;
import com.org.adscash.TestBackend;
import com.org.adscash.activity.MyTeamActivity;
import com.org.adscash.utils.PrefManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TeamListsTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void frontlineListsDirectReferralsAndTeamTheWholeDownline() throws Exception {
        // a sits under the user name adscashcompany; b and c are a's direct referrals and d is
        // b's, so a's frontline has 2 members and its whole team 3.
        String[] a = member("adscashcompany");
        String[] b = member(a[2]);
        String[] c = member(a[2]);
        String[] d = member(b[2]);
        MyTeamActivity activity = open(a);
        RecyclerView frontline = list(activity, FrontlineFragment.class);
        // The list fills asynchronously, so wait until both rows are in the adapter before reading
        // them.
        TestBackend.waitUntil(() -> frontline.getAdapter().getItemCount() == 2);
        // A height of 4000 leaves room to lay out every row, so no name is cut off the list.
        assertEquals(Arrays.asList("Member " + b[2], "Member " + c[2]), texts(frontline, 4000, R.id.userNameTv));

        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        // Runs the main-thread work posted by the tab change, so TeamFragment and its view exist
        // before list() searches for it.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView team = list(activity, TeamFragment.class);
        // The adapter can still be null when the fragment's view first appears, hence the null
        // check.
        TestBackend.waitUntil(() -> team.getAdapter() != null && team.getAdapter().getItemCount() == 3);
        // Team rows are expected newest first (d, c, b), each with its depth below a, while the
        // frontline above keeps registration order.
        assertEquals(Arrays.asList("Member " + d[2], "Member " + c[2], "Member " + b[2]), texts(team, 4000, R.id.userNameTv));
        assertEquals(Arrays.asList("(Level 2)", "(Level 1)", "(Level 1)"), texts(team, 4000, R.id.levelTv));
    }

    @Test
    public void scrollingTheFrontlineToItsEndAppendsPageTwo() throws Exception {
        String[] a = member("adscashcompany");
        List<String> names = new ArrayList<>();
        // Twelve direct referrals is two more than one page of ten.
        for (int i = 0; i < 12; i++) {
            names.add("Member " + member(a[2])[2]);
        }
        MyTeamActivity activity = open(a);
        RecyclerView frontline = list(activity, FrontlineFragment.class);
        TestBackend.waitUntil(() -> frontline.getAdapter().getItemCount() == 10);
        // Laying out at height 300 shows only the first few rows; the returned names are not
        // needed here.
        texts(frontline, 300, R.id.userNameTv);
        // Scrolling 10000 pixels moves past the last loaded row, which should load page two and
        // bring the count to 12.
        frontline.scrollBy(0, 10000);
        TestBackend.waitUntil(() -> frontline.getAdapter().getItemCount() == 12);
        assertEquals(names, texts(frontline, 4000, R.id.userNameTv));
    }

    /** Registers a member under the sponsor (a user name): {token, id, user name}. */
    private static String[] member(String sponsor) throws Exception {
        String name = TestBackend.uniqueName();
        String token = new JSONObject(TestBackend.send("POST", "/api/users", Map.of("name", "Member " + name, "username", name,
                "email", name + "@example.com", "password", "secret1", "referralHash", sponsor), null)).getString("token");
        // The id is read from /api/users/me with the new token, because the registration reply
        // carries only the token.
        return new String[]{token, new JSONObject(TestBackend.send("GET", "/api/users/me", null, token)).getString("_id"), name};
    }

    private static MyTeamActivity open(String[] member) {
        PrefManager prefManager = new PrefManager(RuntimeEnvironment.getApplication());
        prefManager.setToken(member[0]);
        prefManager.setUserId(member[1]);
        prefManager.setCurrentDate("2030-01-01T00:00:00.000Z");
        // setup() moves the activity through create, start and resume, so its fragments have
        // views.
        return Robolectric.buildActivity(MyTeamActivity.class).setup().get();
    }

    private static RecyclerView list(MyTeamActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                // Both fragment types hold their list under the same view id.
                return fragment.getView().findViewById(R.id.frontlineRecyclerView);
            }
        }
        // Fails the test when no fragment of that type is attached.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lays the list out at the given height and answers the text of that view in each row shown. */
    private static List<String> texts(RecyclerView list, int height, int id) {
        // RecyclerView creates child views only for rows that fit after measure and layout, so the
        // 480-pixel width and the given height decide which rows are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
