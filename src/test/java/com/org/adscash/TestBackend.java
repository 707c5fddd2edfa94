package com.org.adscash;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.org.adscash.activity.MainActivity;
import com.org.adscash.utils.PrefManager;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubBackend;

/**
 * Starts the stub backend once per test JVM and points the app at it (before Constants is loaded),
 * and helps tests talk to it and wait for the app's replies.
 */
public final class TestBackend {

    public static final File LOG = new File("target/tmp/stubserver.log");

    private TestBackend() {
    }

    public static synchronized void start() {
        if (System.getProperty("adscash.base_url") == null) {
            LOG.getParentFile().mkdirs();
            System.setProperty("stubserver.log", LOG.getAbsolutePath());
            int port = StubBackend.start(0);
            System.setProperty("adscash.base_url", "http://127.0.0.1:" + port);
        }
    }

    /** Sends a form to the backend and answers the reply's body, whatever its status. */
    public static String send(String method, String path, Map<String, String> params, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("adscash.base_url") + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (params != null) {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Registers a new member under the company's root member; answers its token. */
    public static String register(String username) throws Exception {
        return register(username, "adscashcompany");
    }

    /** Registers a new member under the sponsor (a user name); answers its token. */
    public static String register(String username, String sponsorName) throws Exception {
        String sponsor = new JSONObject(send("POST", "/api/utilities/verify-sponsor", Map.of("sponsor", sponsorName), null))
                .getJSONObject("user").getString("refUser");
        String reply = send("POST", "/api/users", Map.of("name", "Member " + username, "username", username,
                "email", username + "@example.com", "mobile", "9876543210", "password", "secret1",
                "country", "India", "countryCode", "IN", "countryName", "India", "referralHash", sponsor), null);
        return new JSONObject(reply).getString("token");
    }

    public static String uniqueName() {
        return "m" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    /** The last OTP the backend "mailed" to this address. */
    public static String lastOtp(String email) throws Exception {
        String otp = null;
        for (String line : Files.readAllLines(LOG.toPath())) {
            if (line.startsWith("OTP for " + email + ": ")) {
                otp = line.substring(("OTP for " + email + ": ").length()).trim();
            }
        }
        return otp;
    }

    /** MainActivity opened for the member with the token and login source, once its tabs are set up. */
    public static MainActivity openMain(String token, String loginSource) {
        PrefManager prefManager = new PrefManager(RuntimeEnvironment.getApplication());
        prefManager.setToken(token);
        prefManager.setLoginSource(loginSource);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.container);
        waitUntil(() -> pager.getAdapter() != null);
        return main;
    }

    /** Selects MainActivity's tab at the position; answers its fragment's view. */
    public static View tab(MainActivity main, int position) {
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + position).getView();
    }

    /** Runs the main looper until the condition holds, as Volley's replies arrive there. */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
