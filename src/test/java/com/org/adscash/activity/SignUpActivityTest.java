/*
 * Drives the sign-up screen under Robolectric against a test backend started once for the class,
 * checking sponsor verification, the order of field checks and a full registration. Each test
 * starts through startVerified, which builds the activity and waits until the backend has answered
 * both the sponsor lookup and the country list, so later steps never race those first requests.
 * assertError clicks Sign Up and reads one field's error, which makes the check order visible one
 * field at a time. A registered user is then checked through the backend's own endpoints with the
 * token the screen stored.
 */
package com.org.adscash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.org.adscash.R;
import com.org.adscash.TestBackend;
import com.org.adscash.utils.CustomEditText;
import com.org.adscash.utils.PrefManager;

import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    /**
     * All tests in the class share one backend, and uniqueName keeps their accounts from
     * colliding.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void defaultSponsorVerifiedOnStartAndUnknownSponsorRefused() {
        // Before any edit, the default sponsor must already be looked up and the form enabled; the
        // asserted name and referral id are what the backend returns for that sponsor.
        SignUpActivity activity = startVerified();
        assertEquals("AdsCash Company", text(activity, R.id.sponsorName));
        assertEquals("569764a66110ef9f6810c2ea", text(activity, R.id.referralId));
        assertTrue(field(activity, R.id.fullName).isEnabled());
        assertTrue(field(activity, R.id.password).isEnabled());

        CustomEditText sponsorId = activity.findViewById(R.id.sponsorId);
        // Prefixing a fresh unique name gives an id no account can have. Editing the sponsor id
        // clears the verified name and locks the form at once, before any request is made.
        sponsorId.setText("no" + TestBackend.uniqueName());
        assertFalse(field(activity, R.id.fullName).isEnabled());
        assertEquals("", text(activity, R.id.sponsorName));
        // Idling the main looper lets layout run so the field has a width, which the touch below
        // needs for real coordinates.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sponsorId.getWidth() > 0);
        // Two pixels in from the right edge falls on the field's right-hand end, which this
        // CustomEditText answers as the verify action. A DOWN and then an UP 50 ms later make one
        // tap.
        float x = sponsorId.getWidth() - 2;
        float y = sponsorId.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        sponsorId.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        sponsorId.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The lookup answers off the main thread, so the test polls until the error is set rather
        // than asserting at once.
        TestBackend.waitUntil(() -> sponsorId.getError() != null);

        assertEquals("Sponsor Id does not exists.", sponsorId.getError().toString());
        assertEquals("", text(activity, R.id.sponsorName));
        assertFalse(field(activity, R.id.fullName).isEnabled());
    }

    @Test
    public void fieldChecksRefuseInOrderAndSendNothing() {
        SignUpActivity activity = startVerified();
        // The dialog count taken here lets the end assert that no refused click showed a progress
        // dialog, and so none sent a request.
        int dialogs = ShadowDialog.getShownDialogs().size();
        assertError(activity, R.id.fullName, "Please enter your full name.");
        field(activity, R.id.fullName).setText("Some Body");
        assertError(activity, R.id.userName, "Please enter user name");
        field(activity, R.id.userName).setText(TestBackend.uniqueName());
        assertError(activity, R.id.email, "Please enter your email Id.");
        field(activity, R.id.email).setText("somebody@example.com");
        // Country is a spinner rather than a text field, so its refusal comes as a toast instead
        // of a field error.
        activity.findViewById(R.id.signUpButton).performClick();
        assertEquals("Please select your country first.", ShadowToast.getTextOfLatestToast());
        // Position 2 of the country list loaded from the backend is India, as the IN code and the
        // +91- prefix it fills in show.
        selectCountry(activity, 2);
        assertEquals("IN", text(activity, R.id.countryCode));
        assertEquals("+91-", text(activity, R.id.code));
        assertError(activity, R.id.mobileNumber, "Please enter your mobile number.");
        field(activity, R.id.mobileNumber).setText("9876543210");
        assertError(activity, R.id.password, "Please enter your password.");
        field(activity, R.id.password).setText("Secret1");
        assertError(activity, R.id.confirmPassword, "Please confirm your password");
        // Passwords are case-sensitive at the backend: a confirmation differing in case is a mismatch.
        field(activity, R.id.confirmPassword).setText("secret1");
        assertError(activity, R.id.confirmPassword, "Confirm password does not match to password.");

        assertEquals("no request was sent", dialogs, ShadowDialog.getShownDialogs().size());
        // No started activity means the screen stayed on sign-up.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void registerShowsRefusalThenStoresTokenAndOpensMain() throws Exception {
        SignUpActivity activity = startVerified();
        String username = TestBackend.uniqueName();
        field(activity, R.id.fullName).setText("New " + username);
        // adscashcompany is an existing user name, so the first submit is refused by the backend
        // and the second, with a fresh name, succeeds.
        field(activity, R.id.userName).setText("adscashcompany");
        field(activity, R.id.email).setText(username + "@example.com");
        selectCountry(activity, 2);
        field(activity, R.id.mobileNumber).setText("9876543210");
        field(activity, R.id.password).setText("Secret1");
        field(activity, R.id.confirmPassword).setText("Secret1");
        CheckBox captcha = activity.findViewById(R.id.captcha_check_reg);
        captcha.performClick(); // reCAPTCHA has no service here: a failure is not taken as a pass
        // The captcha result arrives asynchronously, so the test waits for the error. The box
        // stays unchecked, yet the submit below still reaches the backend, as its server refusal
        // shows.
        TestBackend.waitUntil(() -> captcha.getError() != null);
        assertFalse(captcha.isChecked());
        assertEquals("Captcha verification failed. Please try again.", captcha.getError().toString());
        activity.findViewById(R.id.signUpButton).performClick();
        TestBackend.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("User name adscashcompany is already taken.", ShadowToast.getTextOfLatestToast());
        // A refusal leaves the activity open so the user can change the name and submit again.
        assertFalse(activity.isFinishing());

        field(activity, R.id.userName).setText(username);
        activity.findViewById(R.id.signUpButton).performClick();
        // A successful registration finishes the activity, so isFinishing serves as the completion
        // signal.
        TestBackend.waitUntil(activity::isFinishing);

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        PrefManager prefs = new PrefManager(activity);
        assertEquals("api", prefs.getLoginSource());
        // Fetching the profile with the stored token proves the token is live and the account
        // holds the entered country and mobile.
        JSONObject me = new JSONObject(TestBackend.send("GET", "/api/users/me", null, prefs.getToken()));
        assertEquals(username, me.getString("username"));
        assertEquals("India", me.getString("countryName"));
        assertEquals("9876543210", me.getString("mobile"));
        // Logging in with the chosen password proves the account was created with it.
        String login = TestBackend.send("POST", "/auth/local", Map.of("username", username, "password", "Secret1"), null);
        assertTrue(login, new JSONObject(login).has("token"));
        // Registered under the verified sponsor: the company's frontline lists the new member.
        String companyToken = new JSONObject(TestBackend.send("POST", "/auth/local",
                Map.of("username", "adscashcompany", "password", "company123"), null)).getString("token");
        // The route addresses the company's genealogy list view by its referral id; finding the
        // new member's _id in the reply shows that the registration used the verified sponsor.
        String frontline = TestBackend.send("GET", "/api/genealogys/list-view/1/569764a66110ef9f6810c2ea/1/list/DESC/0", null, companyToken);
        assertTrue(frontline.contains(me.getString("_id")));
    }

    private static SignUpActivity startVerified() {
        // setup() runs the lifecycle through resume, which sends both startup requests.
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        Spinner country = activity.findViewById(R.id.countrySpinner);
        // The wait covers both the sponsor name and the spinner adapter because the two requests
        // can finish in either order.
        TestBackend.waitUntil(() -> !text(activity, R.id.sponsorName).isEmpty() && country.getAdapter() != null);
        return activity;
    }

    private static void selectCountry(SignUpActivity activity, int position) {
        ((Spinner) activity.findViewById(R.id.countrySpinner)).setSelection(position);
        // The spinner reports its selection through a posted callback, so the looper is idled
        // before the caller reads the country code and prefix.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each click runs the checks from the top, so the error seen belongs to the first field still
     * failing. String.valueOf turns a missing error into "null", so the assert fails with a
     * message instead of a NullPointerException.
     */
    private static void assertError(SignUpActivity activity, int id, String error) {
        activity.findViewById(R.id.signUpButton).performClick();
        assertEquals(error, String.valueOf(field(activity, id).getError()));
    }

    private static EditText field(SignUpActivity activity, int id) {
        return activity.findViewById(id);
    }

    private static String text(SignUpActivity activity, int id) {
        return field(activity, id).getText().toString();
    }
}
