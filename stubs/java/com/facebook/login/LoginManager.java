/*
 * Stand-in for the Facebook SDK login manager. It shows no login screen: logInWithReadPermissions
 * starts an Intent with ACTION_LOG_IN for result with REQUEST_CODE, and whoever hosts the run (or
 * a test) answers RESULT_OK with an Intent holding EXTRA_ID, EXTRA_NAME and EXTRA_EMAIL. The
 * screen hands that result to its CallbackManager, which reports onSuccess with the account's
 * token; no data, RESULT_CANCELED or no id reports onCancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {

    public static final String ACTION_LOG_IN = "com.facebook.login.STAND_IN_LOG_IN";
    public static final int REQUEST_CODE = 0x4642;
    public static final String EXTRA_ID = "facebook_login_id";
    public static final String EXTRA_NAME = "facebook_login_name";
    public static final String EXTRA_EMAIL = "facebook_login_email";

    private static final LoginManager INSTANCE = new LoginManager();

    private AccessToken currentAccessToken;
    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        try {
            activity.startActivityForResult(new Intent(ACTION_LOG_IN), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(new FacebookException("Nothing answers " + ACTION_LOG_IN));
            }
        }
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callback = callback;
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManager() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(EXTRA_ID) != null) {
                    currentAccessToken = new AccessToken(data.getStringExtra(EXTRA_ID),
                            data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_EMAIL));
                    callback.onSuccess(new LoginResult(currentAccessToken));
                } else {
                    callback.onCancel();
                }
                return true;
            }
        });
    }

    public void logOut() {
        currentAccessToken = null;
    }
}
