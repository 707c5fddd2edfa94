/*
 * Covers the ways into the app against the shared test backend: splash routing, the
 * forgot-password dialog, the sign-up link, and Google and Facebook sign-in. Social sign-ins are
 * played by capturing the intent the login screen starts for a result and answering it with a
 * result intent built in the test, so no real provider is reached. Outcomes are read from the next
 * started activity, the values kept in PrefManager, and the backend's profile endpoint queried
 * with the stored token.
 */
package com.org.adscash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;


import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.org.adscash.R;
import com.org.adscash.TestBackend;
import com.org.adscash.utils.Constants;
import com.org.adscash.utils.PrefManager;


import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SocialAndStartTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void splashRoutesByTokenAndPushExtra() {
        // Splash routes on the stored token first. Without one, even a start opened from a push
        // goes to login; with one, the push extra picks notifications over main.
        Intent fromPush = new Intent().putExtra(Constants.IS_FROM_PN, true);
        assertEquals(LoginActivity.class.getName(), routeFromSplash(fromPush));
        // From here on a token is stored in preferences, which persist between the calls in this
        // test and change the route for both kinds of start.
        new PrefManager(RuntimeEnvironment.getApplication()).setToken("stored-token");
        assertEquals(MainActivity.class.getName(), routeFromSplash(new Intent()));
        assertEquals(NotificationActivity.class.getName(), routeFromSplash(fromPush));
    }

    @Test
    public void forgotPasswordRefusesEmptyThenShowsServerMessage() throws Exception {
        String username = TestBackend.uniqueName();
        // Registering first gives the backend an account with this email for the reset request.
        TestBackend.register(username);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.forgotPassword).performClick();
        // Idling lets the dialog show, so its buttons and field exist.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's field has no id used here, so it is found by walking the decor view for the
        // first EditText.
        EditText email = findEditText(dialog.getWindow().getDecorView());
        int dialogs = ShadowDialog.getShownDialogs().size();

        // An empty email is refused inside the click handler, which keeps the dialog open and
        // shows no progress dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Please enter your email Id.", String.valueOf(email.getError()));
        assertTrue(dialog.isShowing());
        assertEquals("no request (and no progress dialog) for an empty field", dialogs, ShadowDialog.getShownDialogs().size());

        email.setText(username + "@example.com");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A filled email closes the dialog before the request. The answer arrives later as a toast
        // carrying the server's message, which names the address.
        assertFalse(dialog.isShowing());
        TestBackend.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Password reset instructions have been sent to " + username + "@example.com.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpLinkOpensSignUp() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.signUpTv).performClick();
        assertEquals(SignUpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void googleSignInOfNewAccountOpensCompleteProfile() throws Exception {
        String name = TestBackend.uniqueName();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.googleSignIn).performClick();
        // The Google button starts sign-in for a result; this captured intent is what the results
        // below answer.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, signIn.getAction());

        // No account in the result: no sign-in, nothing sent.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // A cancelled result with no data must neither sign in nor show a progress dialog. Idling
        // first runs any posted work, so the count comparison is fair.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.googleSignIn).performClick();
        signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The result carries the account id, name and email the activity reads; the fresh id makes
        // this a new account at the backend.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInApi.EXTRA_ID, "g-" + name)
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Google " + name)
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, name + "@gmail.example"));
        TestBackend.waitUntil(activity::isFinishing);

        // A new Google account goes to profile completion rather than main, unlike the linked
        // member with a mobile in the Facebook test.
        assertEquals(CompleteProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        PrefManager prefs = new PrefManager(activity);
        assertEquals("google", prefs.getLoginSource());
        JSONObject me = new JSONObject(TestBackend.send("GET", "/api/users/me", null, prefs.getToken()));
        // The social user id kept locally is the backend's user _id, not the Google id.
        assertEquals(me.getString("_id"), prefs.getSocialUserId());
        assertEquals(name + "@gmail.example", me.getString("email"));
        assertEquals(name + "@gmail.example", PrefManager.getCurrentUser(activity).email);
    }

    @Test
    public void facebookSignInLinkedByEmailToMemberWithMobileOpensMain() throws Exception {
        String username = TestBackend.uniqueName();
        // register returns a token, and the member's id is read back so the Facebook login can be
        // checked to land on this same account.
        String memberId = new JSONObject(TestBackend.send("GET", "/api/users/me", null, TestBackend.register(username)))
                .getString("_id");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.facebookSignIn).performClick();
        ShadowActivity.IntentForResult logIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOG_IN, logIn.intent.getAction());
        // The login is started for a result under the Facebook request code, and receiveResult
        // answers this intent.
        assertEquals(LoginManager.REQUEST_CODE, logIn.requestCode);

        // The email matches the registered member, so the backend links the Facebook login to that
        // member instead of creating a new account.
        shadowOf(activity).receiveResult(logIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_ID, "fb-" + username)
                .putExtra(LoginManager.EXTRA_NAME, "Facebook " + username)
                .putExtra(LoginManager.EXTRA_EMAIL, username + "@example.com"));
        TestBackend.waitUntil(activity::isFinishing);

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        PrefManager prefs = new PrefManager(activity);
        assertEquals("facebook", prefs.getLoginSource());
        // The stored social id and the profile behind the stored token both equal the member's id,
        // which proves the link. The Facebook id is kept on the cached current user.
        assertEquals(memberId, prefs.getSocialUserId());
        assertEquals(memberId, new JSONObject(TestBackend.send("GET", "/api/users/me", null, prefs.getToken())).getString("_id"));
        assertEquals("fb-" + username, PrefManager.getCurrentUser(activity).facebookID);
    }

    private static String routeFromSplash(Intent intent) {
        // setup() runs the whole start, during which splash routes and finishes itself.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Searches depth-first and returns the first EditText in child order, or null when the tree
     * holds none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
