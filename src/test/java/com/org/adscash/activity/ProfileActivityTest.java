/*
 * Tests the profile screen under Robolectric against the test backend. open() stores what
 * MainActivity stores for a password member, then waits until the user and sponsor panels have
 * loaded. The first test checks both panels' fields and that tapping a header shows its own panel
 * and hides the other. It also checks that edit_save first enables the fields and then saves the
 * state, contact and country to the server, and that the support menu opens WebViewActivity. The
 * second test shows that a save with a blank state, contact or country is refused with a toast and
 * opens no progress dialog.
 */
package com.org.adscash.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.org.adscash.R;
import com.org.adscash.TestBackend;
import com.org.adscash.utils.PrefManager;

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
public class ProfileActivityTest {

    /**
     * Runs TestBackend.start before this class's tests, which read and write the member's record
     * over HTTP.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void panelsFillAndSaveUpdatesTheMembersOwnRecord() throws Exception {
        String sponsor = TestBackend.uniqueName();
        // The sponsor is registered first, so the member can be registered under it.
        TestBackend.register(sponsor);
        String name = TestBackend.uniqueName();
        // Registers the member with the sponsor's user name, and the full names shown are expected
        // to read Member followed by the user name.
        String token = TestBackend.register(name, sponsor);
        ProfileActivity activity = open(token);
        assertEquals("Member " + name, text(activity, R.id.userName));
        assertEquals(name + "@example.com", text(activity, R.id.userMail));
        assertEquals("Member " + sponsor, text(activity, R.id.fullNameSponsor));
        assertEquals(sponsor, text(activity, R.id.sponsorId));
        // The sponsor panel is expected to show India as the country.
        assertEquals("India", text(activity, R.id.countrySponsor));

        // The headers act as an accordion, so opening one panel hides the other.
        activity.findViewById(R.id.sponsorLayout).performClick();
        assertTrue(activity.findViewById(R.id.sponsorDetailLayout).isShown());
        assertFalse(activity.findViewById(R.id.personalDetailLayout).isShown());
        activity.findViewById(R.id.personalLayout).performClick();
        assertTrue(activity.findViewById(R.id.personalDetailLayout).isShown());
        assertFalse(activity.findViewById(R.id.sponsorDetailLayout).isShown());

        // edit_save toggles: the first click enables the fields and the second click saves them.
        activity.findViewById(R.id.edit_save).performClick();
        assertTrue(activity.findViewById(R.id.userAddress).isEnabled() && activity.findViewById(R.id.userContact).isEnabled()
                && activity.findViewById(R.id.userCountry).isEnabled());
        edit(activity, "Kerala", "+91-9000000001", "India");
        activity.findViewById(R.id.edit_save).performClick();
        // The save reply arrives asynchronously, and the test waits for its toast.
        TestBackend.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Profile Updated Successfully.", ShadowToast.getTextOfLatestToast());
        // Reads the record back from the server, proving the PUT stored the edits.
        JSONObject me = me(token);
        assertEquals("Kerala", me.getString("state"));
        assertEquals("+91-9000000001", me.getString("mobile"));

        // The support entry is a menu item, clicked through the shadow.
        shadowOf(activity).clickMenuItem(R.id.support);
        Intent support = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), support.getComponent().getClassName());
        assertEquals("Support", support.getStringExtra("screen"));
    }

    @Test
    public void saveRefusesAnEmptyStateContactOrCountry() throws Exception {
        String token = TestBackend.register(TestBackend.uniqueName());
        ProfileActivity activity = open(token);
        // Dialogs already shown are counted, so the final comparison proves no request was
        // started.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Each row blanks one field and gives the expected toast. A single space counts as empty
        // for state and country, and an empty string is used for contact.
        String[][] refused = {{" ", "+91-9000000001", "India", "Please enter your state name."},
                {"Kerala", "", "India", "Please enter your contact with country code."},
                {"Kerala", "+91-9000000001", " ", "Please enter your country name."}};
        for (String[] c : refused) {
            // Each round clicks once to enable editing, fills the fields, then clicks again to try
            // to save.
            activity.findViewById(R.id.edit_save).performClick();
            edit(activity, c[0], c[1], c[2]);
            activity.findViewById(R.id.edit_save).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // a PUT shows its progress dialog at once
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // state is still null on the server, so none of the three tries was saved.
        assertTrue(me(token).isNull("state"));
    }

    private static JSONObject me(String token) throws Exception {
        return new JSONObject(TestBackend.send("GET", "/api/users/me", null, token));
    }

    /** Stores token, user id and sponsor as MainActivity does for a password member (no social id); waits for both panels. */
    private static ProfileActivity open(String token) throws Exception {
        // Uses the application context, so the activity built afterwards reads these values.
        PrefManager prefManager = new PrefManager(RuntimeEnvironment.getApplication());
        prefManager.setToken(token);
        prefManager.setLoginSource("api");
        JSONObject me = me(token);
        // The user id and sponsor come from /api/users/me, the same record the panels are loaded
        // for.
        prefManager.setUserId(me.getString("_id"));
        prefManager.setSponsor(me.getString("sponsor"));
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Both panels load asynchronously, so open() waits until the user id and sponsor id fields
        // are non-empty.
        TestBackend.waitUntil(() -> !text(activity, R.id.userId).isEmpty() && !text(activity, R.id.sponsorId).isEmpty());
        return activity;
    }

    private static void edit(ProfileActivity activity, String state, String contact, String country) {
        ((EditText) activity.findViewById(R.id.userAddress)).setText(state);
        ((EditText) activity.findViewById(R.id.userContact)).setText(contact);
        ((EditText) activity.findViewById(R.id.userCountry)).setText(country);
    }

    private static String text(ProfileActivity activity, int id) {
        // Every field read through this helper is an EditText.
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
