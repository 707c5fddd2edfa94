/*
 * Sends the app's requests to the backend through Volley and hands each reply to the caller's
 * OnServerResponse with the caller's tag: GET replies to the JSONObject overload, POST and PUT
 * replies to the String overload. The token, when there is one, goes in the Authorization header.
 * A failure answers false with the message Constants holds for it; a failed POST or PUT also
 * hands on the body the server sent with it, or "" when there was none.
 */
package com.org.adscash.volly;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.org.adscash.utils.Constants;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each instance serves one caller and holds at most one progress dialog, while all instances share
 * one static request queue.
 */
public class MyJsonRequest {

    public interface OnServerResponse {
        void getJsonFromServer(boolean success, String tag, JSONObject jsonObject, String message);

        void getJsonFromServer(boolean success, String tag, String response, String message);
    }

    /**
     * Built on the first send by any instance from the application context, so the shared queue
     * keeps no screen's context alive.
     */
    private static RequestQueue requestQueue;
    private final Context context;
    private final OnServerResponse onServerResponse;
    /**
     * Holds only the dialog from the latest send with showProgress, and hideProgress dismisses
     * just that one.
     */
    private ProgressDialog progressDialog;

    public MyJsonRequest(Context context, OnServerResponse onServerResponse) {
        this.context = context;
        this.onServerResponse = onServerResponse;
    }

    /**
     * GET whose JSON reply goes to the JSONObject overload; flag lets Volley cache the reply.
     */
    public void getJsonFromServer(final String tag, String url, boolean showProgress, boolean flag, final String token) {
        // The cast picks the constructor that takes a JSONObject body; null sends the GET with no
        // body.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgress();
                        onServerResponse.getJsonFromServer(true, tag, response, "");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                // The cast picks the JSONObject overload of the callback; a bare null would match
                // both overloads and not compile.
                onServerResponse.getJsonFromServer(false, tag, (JSONObject) null, errorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return authHeaders(token);
            }
        };
        // With flag false every call goes to the network; with true Volley may answer from its
        // cache.
        request.setShouldCache(flag);
        send(request, showProgress);
    }

    /**
     * An empty token makes authHeaders add no Authorization header, so this POST goes out without
     * one.
     */
    public void postRequest(String tag, Context context, boolean showProgress, String url, Map<String, String> params) {
        sendForm(Request.Method.POST, tag, showProgress, url, params, "");
    }

    public void postRequestWithToken(String tag, Context context, boolean showProgress, String url, Map<String, String> params, String token) {
        sendForm(Request.Method.POST, tag, showProgress, url, params, token);
    }

    public void putRequest(String tag, boolean showProgress, String url, Map<String, String> params, String token) {
        sendForm(Request.Method.PUT, tag, showProgress, url, params, token);
    }

    private void sendForm(int method, final String tag, boolean showProgress, String url, final Map<String, String> params, final String token) {
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgress();
                onServerResponse.getJsonFromServer(true, tag, response, "");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                // With no network response, as on a lost connection or a timeout, the body is
                // empty; otherwise its bytes are read as UTF-8 whatever charset the server named.
                String body = error.networkResponse == null || error.networkResponse.data == null ? ""
                        : new String(error.networkResponse.data, StandardCharsets.UTF_8);
                onServerResponse.getJsonFromServer(false, tag, body, errorMessage(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley writes these as an application/x-www-form-urlencoded body in UTF-8; null
                // or empty params send no body.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return authHeaders(token);
            }
        };
        // A form's reply is never served from Volley's cache, nor held back behind another one.
        request.setShouldCache(false);
        send(request, showProgress);
    }

    private void send(Request<?> request, boolean showProgress) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        if (showProgress) {
            // Indeterminate and not cancelable, so the user can't close it with Back; it stays
            // until a reply or an error calls hideProgress, and the context must be one that can
            // show a dialog.
            progressDialog = ProgressDialog.show(context, null, "Please wait...", true, false);
        }
        // Returns at once; Volley runs the request off the main thread and delivers both callbacks
        // back on it.
        requestQueue.add(request);
    }

    private void hideProgress() {
        // These checks let a reply to a send without progress, or a second reply, pass without
        // dismissing anything.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private static Map<String, String> authHeaders(String token) {
        Map<String, String> headers = new HashMap<>();
        // A null or empty token gives an empty map; for example, token abc gives Authorization:
        // Bearer abc.
        if (token != null && !token.equalsIgnoreCase("")) {
            headers.put("Authorization", "Bearer " + token);
        }
        return headers;
    }

    private static String errorMessage(VolleyError error) {
        // Volley raises AuthFailureError for a 401 or 403 reply; every other error, including
        // other network errors and 5xx replies, falls through to the server message.
        if (error instanceof NoConnectionError || error instanceof TimeoutError) {
            return Constants.NETWORK_NOT_AVAILABLE;
        } else if (error instanceof AuthFailureError) {
            return Constants.AUTH_FAILURE;
        }
        return Constants.SERVER_NOT_RESPOND;
    }
}
