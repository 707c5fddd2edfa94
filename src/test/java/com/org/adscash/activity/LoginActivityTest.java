/*
 * Exercises the password login screen under Robolectric against the test backend. A member
 * registered through TestBackend types a user name and password and presses login. With the right
 * password, the screen stores a token, the login source api and a current user named after the
 * user name. With a wrong password, it shows a non-empty toast, stays open and stores no token.
 */
package com.org.adscash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.org.adscash.R;
import com.org.adscash.TestBackend;
import com.org.adscash.utils.PrefManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Runs TestBackend.start before this class's tests, which log in over HTTP.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void passwordLoginStoresTokenAndOpensMain() throws Exception {
        String username = TestBackend.uniqueName();
        // The password typed below, secret1, is the one these tests expect TestBackend.register to
        // set.
        TestBackend.register(username);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.userName)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText("secret1");
        activity.findViewById(R.id.loginButton).performClick();
        // Login completes asynchronously, so either a started activity or the screen finishing
        // counts as done.
        TestBackend.waitUntil(() -> shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing());

        PrefManager prefManager = new PrefManager(activity);
        assertFalse(prefManager.getToken().isEmpty());
        // api is the source recorded for a password login, as against google.
        assertEquals("api", prefManager.getLoginSource());
        assertEquals(username, PrefManager.getCurrentUser(activity).name);
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        String username = TestBackend.uniqueName();
        TestBackend.register(username);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.userName)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText("wrong");
        activity.findViewById(R.id.loginButton).performClick();
        // The refusal arrives asynchronously as a toast, so the test waits for one.
        TestBackend.waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertFalse(activity.isFinishing());
        // An empty token means that a failed login stored nothing.
        assertEquals("", new PrefManager(activity).getToken());
    }
}
