/*
 * Drives the profile-completion screen under Robolectric against the test backend. Each test first
 * signs a member in over HTTP, so the activity finds a stored token, login source, social id and
 * current user in PrefManager. The first test checks that submit refuses the form without a
 * country and with a nine-digit number, showing no progress dialog. It then checks that a
 * ten-digit number opens MainActivity and that the server stores the code-prefixed mobile without
 * changing the user name, also for a second member with the same display name. The second test
 * checks that back clears the sign-in and opens LoginActivity in a new task.
 */
package com.org.adscash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.org.adscash.R;
import com.org.adscash.TestBackend;
import com.org.adscash.pojo.UserInfo;
import com.org.adscash.utils.PrefManager;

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
public class CompleteProfileActivityTest {

    /**
     * Runs TestBackend.start before this class's tests, which all send HTTP requests to it.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void checksThenSubmitStoresMobileAndOpensMain() throws Exception {
        // The unique suffix keeps runs apart; the same display name is reused below for a second
        // member.
        String displayName = "Google " + TestBackend.uniqueName();
        String token = signInSocialMember(displayName);
        // Keeps the user name the server assigned at sign-in, so the test can show that submit
        // leaves it unchanged.
        String username = new JSONObject(TestBackend.send("GET", "/api/users/me", null, token)).getString("username");
        CompleteProfileActivity activity = Robolectric.buildActivity(CompleteProfileActivity.class).setup().get();
        Spinner country = activity.findViewById(R.id.countrySpinner);
        // The country list arrives asynchronously, so the test waits for the spinner adapter
        // before reading it.
        TestBackend.waitUntil(() -> country.getAdapter() != null);
        // The test expects seven entries with India at index 2, the index selected below.
        assertEquals(7, country.getAdapter().getCount());
        assertEquals("India", country.getAdapter().getItem(2));
        EditText mobile = activity.findViewById(R.id.mobileEt);
        // Dialogs already shown are counted, so a later comparison proves that the refused submits
        // opened no progress dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();

        // A valid ten-digit number with no country chosen yet, so the country check is the one
        // that fires.
        mobile.setText("9876543210");
        activity.findViewById(R.id.submitButton).performClick();
        assertEquals("Please select your country first.", ShadowToast.getTextOfLatestToast());
        country.setSelection(2);
        // The spinner's selection is delivered through the main looper, which is drained before
        // the code field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+91-", ((EditText) activity.findViewById(R.id.code)).getText().toString());
        // Nine digits with a country chosen, which the form refuses with the same message as an
        // empty number.
        mobile.setText("987654321");
        activity.findViewById(R.id.submitButton).performClick();
        assertEquals("Please enter your mobile number.", ShadowToast.getTextOfLatestToast());
        assertEquals("no request for a refused form", dialogs, ShadowDialog.getShownDialogs().size());

        mobile.setText("9876543210");
        activity.findViewById(R.id.submitButton).performClick();
        // Submit completes asynchronously, and the activity finishing marks that the reply came
        // back and MainActivity was started.
        TestBackend.waitUntil(activity::isFinishing);

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        JSONObject me = new JSONObject(TestBackend.send("GET", "/api/users/me", null, token));
        // The stored mobile joins the code and the digits: +91- and 9876543210 give
        // +91-9876543210.
        assertEquals("+91-9876543210", me.getString("mobile"));
        assertEquals("India", me.getString("countryName"));
        assertEquals(username, me.getString("username"));

        // A second member with the same display name completes the form as well, keeping its own user name.
        String otherToken = signInSocialMember(displayName);
        // The second member's own user name, which the server keeps even though the display name
        // clashes with the first member's.
        String otherUsername = new JSONObject(TestBackend.send("GET", "/api/users/me", null, otherToken)).getString("username");
        CompleteProfileActivity other = Robolectric.buildActivity(CompleteProfileActivity.class).setup().get();
        Spinner otherCountry = other.findViewById(R.id.countrySpinner);
        TestBackend.waitUntil(() -> otherCountry.getAdapter() != null);
        otherCountry.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) other.findViewById(R.id.mobileEt)).setText("9876543211");
        other.findViewById(R.id.submitButton).performClick();
        // Finishing again marks that the second member's submit has completed.
        TestBackend.waitUntil(other::isFinishing);
        JSONObject otherMe = new JSONObject(TestBackend.send("GET", "/api/users/me", null, otherToken));
        assertEquals("+91-9876543211", otherMe.getString("mobile"));
        assertEquals(otherUsername, otherMe.getString("username"));
        // The second member keeps the display name it signed in with.
        assertEquals(displayName, otherMe.getString("name"));
    }

    @Test
    public void backClearsSignInAndOpensLogin() throws Exception {
        signInSocialMember("Google " + TestBackend.uniqueName());
        CompleteProfileActivity activity = Robolectric.buildActivity(CompleteProfileActivity.class).setup().get();
        // Back is pressed while the profile is still incomplete, so the sign-in must be undone.
        activity.onBackPressed();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK starts the login screen in a new task, so back from it cannot
        // return to this form.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        PrefManager prefs = new PrefManager(activity);
        // Cleared values read back as empty strings, and the current user reads back as null.
        assertEquals("", prefs.getToken());
        assertEquals("", prefs.getSocialUserId());
        assertNull(PrefManager.getCurrentUser(activity));
    }

    /** Signs a new Google account with the display name in over HTTP and stores what LoginActivity stores; answers the token. */
    private static String signInSocialMember(String displayName) throws Exception {
        String name = TestBackend.uniqueName();
        // The id and email come from a fresh unique name, so each call creates a new Google member
        // with the given display name.
        JSONObject reply = new JSONObject(TestBackend.send("POST", "/auth/google/phone",
                Map.of("id", "g-" + name, "name", displayName, "email", name + "@gmail.example"), null));
        // A new account has no mobile yet, which is the state this screen is tested in.
        assertFalse(reply.getBoolean("isMobile"));
        // Uses the application context, so the activity built afterwards reads these values.
        PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
        prefs.setLoginSource("google");
        prefs.setToken(reply.getString("token"));
        prefs.setSocialUserId(reply.getString("id"));
        UserInfo user = new UserInfo();
        user.name = displayName;
        user.email = name + "@gmail.example";
        PrefManager.setCurrentUser(user, RuntimeEnvironment.getApplication());
        return reply.getString("token");
    }
}
