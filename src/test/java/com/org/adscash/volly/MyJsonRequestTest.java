/*
 * Robolectric tests that send MyJsonRequest calls to the test backend and check the single
 * callback each call makes, plus a round trip of the current user through PrefManager. A Recorder
 * builds its own MyJsonRequest with itself as listener and writes each callback as "overload tag
 * success message" plus its body. await() waits through TestBackend.waitUntil until a reply is
 * recorded, and record() fails the test on a second reply. The string comparisons therefore check
 * which overload was called, the tag, the success flag and the message all at once.
 */
package com.org.adscash.volly;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.org.adscash.TestBackend;
import com.org.adscash.pojo.UserInfo;
import com.org.adscash.utils.Constants;
import com.org.adscash.utils.PrefManager;

import java.net.ServerSocket;
import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyJsonRequestTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void getRepliesReachTheJsonOverloadAndFormRepliesTheStringOverloadWithTheCallersTag() throws Exception {
        String name = TestBackend.uniqueName();
        String token = TestBackend.register(name);
        Recorder get = new Recorder();
        get.request.getJsonFromServer("me", Constants.USER_INFO, false, false, token);
        // The expected text ends in a space, so a successful reply carries an empty message, not
        // null.
        assertEquals("json me true ", get.await());
        String id = ((JSONObject) get.body).getString("_id");

        Recorder post = new Recorder();
        post.request.postRequest("verify", RuntimeEnvironment.getApplication(), false, Constants.VERIFY_USERNAME, Map.of("username", name));
        assertEquals("string verify true ", post.await());
        // The name was registered just above, so the user-name check reports it as not valid.
        assertFalse(new JSONObject((String) post.body).getBoolean("isValid"));

        Recorder put = new Recorder();
        // The path uses the id from the first reply; the stub refuses a profile update aimed at
        // any member other than the caller.
        put.request.putRequest("update", false, Constants.COMPLETE_PROFILE_URL + id + "/update-me", Map.of("state", "Goa"), token);
        assertEquals("string update true ", put.await());
        // Reads the state back directly from the backend, so the check does not depend on
        // MyJsonRequest.
        assertEquals("Goa", new JSONObject(TestBackend.send("GET", "/api/users/me", null, token)).getString("state"));
    }

    @Test
    public void failuresAnswerFalseWithTheirMessage() throws Exception {
        Recorder unauthorized = new Recorder();
        // An empty token yields the auth-failure message and no JSON body.
        unauthorized.request.getJsonFromServer("me", Constants.USER_INFO, false, false, "");
        assertEquals("json me false " + Constants.AUTH_FAILURE, unauthorized.await());
        assertNull(unauthorized.body);

        Recorder missing = new Recorder();
        missing.request.postRequestWithToken("nowhere", RuntimeEnvironment.getApplication(), false,
                Constants.BASE_URL + "/api/nowhere", Map.of("a", "b"), "");
        // A path the backend doesn't serve reports SERVER_NOT_RESPOND, and the body keeps the
        // server's own error text.
        assertEquals("string nowhere false " + Constants.SERVER_NOT_RESPOND, missing.await());
        assertTrue(((String) missing.body).contains("is not served here"));

        int closedPort;
        // Binding port 0 picks a free port; closing the socket leaves nothing listening there, so
        // the request cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Recorder unreachable = new Recorder();
        unreachable.request.getJsonFromServer("far", "http://127.0.0.1:" + closedPort + "/api/users/me", false, false, "");
        assertEquals("json far false " + Constants.NETWORK_NOT_AVAILABLE, unreachable.await());
    }

    @Test
    public void currentUserRoundTripsThroughComplexPreferencesAndClears() {
        UserInfo user = new Gson().fromJson("{\"_id\":\"u7\",\"name\":\"Ann\",\"username\":\"ann\",\"state\":\"Goa\"}", UserInfo.class);
        PrefManager.setCurrentUser(user, RuntimeEnvironment.getApplication());
        UserInfo stored = PrefManager.getCurrentUser(RuntimeEnvironment.getApplication());
        assertEquals("u7 Ann ann Goa", stored._id + " " + stored.getName() + " " + stored.getUsername() + " " + stored.getState());

        // After clearing, reading the current user gives null.
        PrefManager.clearCurrentUser(RuntimeEnvironment.getApplication());
        assertNull(PrefManager.getCurrentUser(RuntimeEnvironment.getApplication()));
    }

    /** Records the one reply as "overload tag success message", and its body. */
    private static final class Recorder implements MyJsonRequest.OnServerResponse {
        final MyJsonRequest request = new MyJsonRequest(RuntimeEnvironment.getApplication(), this);
        String reply;
        Object body;

        @Override
        public void getJsonFromServer(boolean success, String tag, JSONObject jsonObject, String message) {
            record("json " + tag + " " + success + " " + message, jsonObject);
        }

        @Override
        public void getJsonFromServer(boolean success, String tag, String response, String message) {
            record("string " + tag + " " + success + " " + message, response);
        }

        private void record(String reply, Object body) {
            // Fails the test if the listener is called a second time for the same request.
            assertNull("a second reply", this.reply);
            this.reply = reply;
            this.body = body;
        }

        String await() {
            TestBackend.waitUntil(() -> reply != null);
            return reply;
        }
    }
}
