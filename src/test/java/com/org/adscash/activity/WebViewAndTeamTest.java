/*
 * Checks two screens: the web view, which takes its toolbar title and URL from intent extras, and
 * My Team, whose Frontline and Team tabs list a member's direct recruits and then the whole
 * downline with levels. For the team test, register builds a three-level chain through the
 * backend, and the root's token, login source and id go into preferences before the activity
 * starts. Each tab's RecyclerView is found through the fragment manager by fragment type, and rows
 * are read after idling so that bound view holders exist.
 */
package com.org.adscash.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.TextView;

import com.org.adscash.R;
import com.org.adscash.TestBackend;
import com.org.adscash.fragments.FrontlineFragment;
import com.org.adscash.fragments.TeamFragment;
import com.org.adscash.utils.Constants;
import com.org.adscash.utils.PrefManager;

import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewAndTeamTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void webViewShowsScreenTitleAndLoadsUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(Constants.SCREEN, Constants.TERMS_SERVICES)
                .putExtra(Constants.WEB_URL, "file:///android_asset/terms_services.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        assertEquals(Constants.TERMS_SERVICES, ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // The shadow records the last URL handed to the WebView, so this checks the extra was
        // passed through as given.
        assertEquals("file:///android_asset/terms_services.html",
                shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void myTeamShowsFrontlineAndWholeTeam() throws Exception {
        String token = TestBackend.register(TestBackend.uniqueName());
        String id = new JSONObject(TestBackend.send("GET", "/api/users/me", null, token)).getString("_id");
        String direct = TestBackend.uniqueName();
        String second = TestBackend.uniqueName();
        // direct is sponsored by the root and second by direct, so the frontline holds one member
        // and the team two.
        register(second, register(direct, id));
        PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
        prefs.setToken(token);
        prefs.setLoginSource("api");
        prefs.setUserId(id);

        MyTeamActivity activity = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Frontline", tabs.getTabAt(0).getText().toString());
        assertEquals("Team", tabs.getTabAt(1).getText().toString());
        RecyclerView frontline = list(activity, FrontlineFragment.class);
        RecyclerView team = list(activity, TeamFragment.class);
        // Both fragments exist at once in the pager, so one wait covers the frontline's single row
        // and the team's two rows.
        TestBackend.waitUntil(() -> frontline.getAdapter().getItemCount() == 1 && team.getAdapter() != null && team.getAdapter().getItemCount() == 2);
        assertEquals("Member " + direct, row(frontline, 0, R.id.userNameTv));

        // Selecting the Team tab moves the pager to page 1; idling lets that change settle.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.container)).getCurrentItem());
        // The team list puts the deeper level first: second at level 2, then direct at level 1.
        assertEquals("Member " + second, row(team, 0, R.id.userNameTv));
        assertEquals("(Level 2)", row(team, 0, R.id.levelTv));
        assertEquals("Member " + direct, row(team, 1, R.id.userNameTv));
        assertEquals("(Level 1)", row(team, 1, R.id.levelTv));
    }

    /** Registers a member whose sponsor has the given id; answers the new member's id. */
    private static String register(String username, String sponsorId) throws Exception {
        // The sponsor is given by id in referralHash, and the returned token is used only to read
        // back the new member's id.
        Map<String, String> form = Map.of("name", "Member " + username, "username", username, "email", username + "@example.com",
                "mobile", "9876543210", "password", "secret1", "countryName", "India", "referralHash", sponsorId);
        String token = new JSONObject(TestBackend.send("POST", "/api/users", form, null)).getString("token");
        return new JSONObject(TestBackend.send("GET", "/api/users/me", null, token)).getString("_id");
    }

    private static RecyclerView list(MyTeamActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                // Both fragment types use the same recycler view id, so the fragment type, not the
                // id, decides which list is returned.
                return fragment.getView().findViewById(R.id.frontlineRecyclerView);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String row(RecyclerView list, int position, int viewId) {
        // Idling lets any pending layout and binding run, so a holder exists at that position.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(viewId)).getText().toString();
    }
}
