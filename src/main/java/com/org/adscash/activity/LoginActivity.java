/*
 * Login with user name and password, forgot password, and Google or Facebook sign-in; a link opens
 * SignUpActivity. A password login stores the token, the login source "api" and the current user,
 * then opens MainActivity. A social sign-in sends the account to the backend, stores the token, the
 * login source, the member's id as social user id and the current user, then opens
 * CompleteProfileActivity while the backend knows no mobile for the account, else MainActivity.
 */
package com.org.adscash.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.org.adscash.R;
import com.org.adscash.pojo.UserInfo;
import com.org.adscash.utils.Constants;
import com.org.adscash.utils.PrefManager;
import com.org.adscash.volly.MyJsonRequest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, MyJsonRequest.OnServerResponse, GoogleApiClient.OnConnectionFailedListener {

    private static final int RC_GOOGLE_SIGN_IN = 9001;

    private EditText userName, password;
    private PrefManager prefManager;
    private MyJsonRequest myJsonRequest;
    private GoogleApiClient mGoogleApiClient;
    private CallbackManager callbackManager;
    /**
     * The social account being signed in, kept until the backend answers.
     */
    private UserInfo socialUser;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        prefManager = new PrefManager(this);

        userName = (EditText) findViewById(R.id.userName);
        password = (EditText) findViewById(R.id.password);
        findViewById(R.id.loginButton).setOnClickListener(this);
        findViewById(R.id.forgotPassword).setOnClickListener(this);
        findViewById(R.id.signUpTv).setOnClickListener(this);
        findViewById(R.id.googleSignIn).setOnClickListener(this);
        findViewById(R.id.facebookSignIn).setOnClickListener(this);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        socialLogin(Constants.FB_URL, object.optString("id"), object.optString("name"), object.optString("email"));
                    }
                }).executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(LoginActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginButton:
                if (userName.getText().toString().trim().length() < 1) {
                    userName.setError("Please enter user name.");
                } else if (password.getText().toString().trim().length() < 1) {
                    password.setError("Please enter your password.");
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("username", userName.getText().toString().trim());
                    params.put("password", password.getText().toString());
                    myJsonRequest = new MyJsonRequest(this, this);
                    myJsonRequest.postRequest(Constants.LOGIN_URL, this, true, Constants.LOGIN_URL, params);
                }
                break;
            case R.id.forgotPassword:
                showForgotPasswordDialog();
                break;
            case R.id.signUpTv:
                startActivity(new Intent(this, SignUpActivity.class));
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.googleSignIn:
                startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient), RC_GOOGLE_SIGN_IN);
                break;
            case R.id.facebookSignIn:
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
                break;
        }
    }

    private void showForgotPasswordDialog() {
        final EditText emailEditText = new EditText(this);
        emailEditText.setHint("Email");
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Forgot password")
                .setView(emailEditText)
                .setPositiveButton("Submit", null)
                .setNegativeButton("Cancel", null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (emailEditText.getText().toString().trim().length() < 1) {
                            emailEditText.setError("Please enter your email Id.");
                        } else {
                            Map<String, String> params = new HashMap<>();
                            params.put("email", emailEditText.getText().toString().trim());
                            myJsonRequest = new MyJsonRequest(LoginActivity.this, LoginActivity.this);
                            myJsonRequest.postRequest(Constants.FORGET_PASSWORD_URL, LoginActivity.this, true, Constants.FORGET_PASSWORD_URL, params);
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                socialLogin(Constants.GOOGLE_URL, account.getId(), account.getDisplayName(), account.getEmail());
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void socialLogin(String url, String id, String name, String email) {
        socialUser = new UserInfo();
        socialUser.name = name;
        socialUser.email = email;
        if (url.equalsIgnoreCase(Constants.FB_URL)) {
            socialUser.facebookID = id;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("name", name);
        params.put("email", email);
        myJsonRequest = new MyJsonRequest(this, this);
        myJsonRequest.postRequest(url, this, true, url, params);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void getJsonFromServer(boolean success, String tag, JSONObject jsonObject, String message) {

    }

    @Override
    public void getJsonFromServer(boolean success, String tag, String response, String message) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            return;
        }
        if (tag.equalsIgnoreCase(Constants.FORGET_PASSWORD_URL)) {
            Toast.makeText(this, jsonObject.optString("message"), Toast.LENGTH_LONG).show();
        } else if (!jsonObject.has("token")) {
            Toast.makeText(this, jsonObject.optString("message", message), Toast.LENGTH_SHORT).show();
        } else if (tag.equalsIgnoreCase(Constants.LOGIN_URL)) {
            prefManager.setLoginSource(Constants.API);
            prefManager.setToken(jsonObject.optString("token"));
            UserInfo userInfo = new UserInfo();
            userInfo.name = userName.getText().toString().trim();
            PrefManager.setCurrentUser(userInfo, this);
            openNext(MainActivity.class);
        } else {
            prefManager.setLoginSource(tag.equalsIgnoreCase(Constants.FB_URL) ? Constants.FACEBOOK : Constants.GOOGLE);
            prefManager.setToken(jsonObject.optString("token"));
            prefManager.setSocialUserId(jsonObject.optString("id"));
            PrefManager.setCurrentUser(socialUser, this);
            openNext(jsonObject.optBoolean("isMobile") ? MainActivity.class : CompleteProfileActivity.class);
        }
    }

    private void openNext(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
