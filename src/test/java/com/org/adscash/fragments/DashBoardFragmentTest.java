/*
 * Robolectric tests of the dashboard tab, at index 0 of MainActivity, run against a backend that
 * is started once for the class. One test checks that the panels fill with the backend's
 * latest-signups and current-circulation figures. The other checks that each tappable area starts
 * the expected activity or view intent. dashboard() registers a fresh member and stores the token
 * and activity in fields that the assertions reuse, so each test calls it first.
 */
package com.org.adscash.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.org.adscash.R;
import com.org.adscash.TestBackend;
import com.org.adscash.activity.MainActivity;
import com.org.adscash.activity.MyRefferalLinksActivity;
import com.org.adscash.activity.PresentationActivity;
import com.org.adscash.activity.WebViewActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DashBoardFragmentTest {

    /**
     * Static and run once before any test, so every test in the class shares one backend.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private MainActivity main;
    private String token;

    /** MainActivity for a freshly registered member, on its dashboard tab; answers the tab's view. */
    private View dashboard() throws Exception {
        // A new unique name on each call keeps each test's member apart from the members of other
        // tests.
        token = TestBackend.register(TestBackend.uniqueName());
        main = TestBackend.openMain(token, "api");
        return TestBackend.tab(main, 0);
    }

    @Test
    public void panelsShowLatestSignUpsCirculationAndPrices() throws Exception {
        View view = dashboard();
        LinearLayout rows = view.findViewById(R.id.latestSignupLayout);
        TextView circulation = view.findViewById(R.id.totalCirculation);
        // The panels fill asynchronously, so the test waits until both the signup rows and the
        // circulation text are non-empty before asserting.
        TestBackend.waitUntil(() -> rows.getChildCount() > 0 && circulation.length() > 0);

        // The same endpoints are queried directly, so the expected row count, the first name and
        // the company signup total come from the backend instead of being written into the test.
        JSONObject latest = new JSONObject(TestBackend.send("GET", "/api/utilities/latest-signups?page=1", null, token));
        assertEquals(latest.getJSONArray("users").length(), rows.getChildCount());
        assertEquals(latest.getJSONArray("users").getJSONObject(0).getString("name"),
                ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals(latest.getString("companySignups"), ((TextView) view.findViewById(R.id.total_signup_value)).getText().toString());
        JSONObject data = new JSONObject(TestBackend.send("GET", "/api/pay/current-circulation/", null, token)).getJSONObject("data");
        assertEquals(data.getString("circulation"), circulation.getText().toString());
        // The current and next prices are compared with fixed strings, not with any reply.
        assertEquals("$0.01", ((TextView) view.findViewById(R.id.currentPrice)).getText().toString());
        assertEquals("$0.0125", ((TextView) view.findViewById(R.id.nextPrice)).getText().toString());
    }

    @Test
    public void linksOpenGraphVideoReferralLinksJoinCorporateAndPresentations() throws Exception {
        View view = dashboard();
        // The shadow queues the started intents in order, and getNextStartedActivity takes one at
        // a time, so each click is followed by exactly one read to keep clicks and intents paired.
        ShadowActivity shadow = shadowOf(main);

        view.findViewById(R.id.graphImage).performClick();
        Intent graph = shadow.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), graph.getComponent().getClassName());
        assertEquals("file:///android_asset/graph.html", graph.getStringExtra("web_url"));

        // The video tap starts an ACTION_VIEW intent with a web address rather than an activity of
        // the app.
        view.findViewById(R.id.playIcon).performClick();
        Intent video = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=j65Yjnuw-vA", video.getDataString());

        view.findViewById(R.id.referralLinksLayout).performClick();
        assertEquals(MyRefferalLinksActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Join Corporate also opens WebViewActivity; only its "screen" extra tells it apart from
        // the graph.
        view.findViewById(R.id.joinCorporateLayout).performClick();
        Intent join = shadow.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("Join Corporate", join.getStringExtra("screen"));

        view.findViewById(R.id.presentationLayout).performClick();
        assertEquals(PresentationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
