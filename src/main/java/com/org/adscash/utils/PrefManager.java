/*
 * Persists login and session values across launches in two stores. Instance methods read and write
 * single values in one private preferences file through an editor obtained once in the
 * constructor, and each setter commits synchronously. Getters fall back to an empty string, or to
 * true for the first-launch flag, when nothing is stored. The static methods keep the whole
 * current UserInfo object in a separate user_prefs store through ComplexPreferences, needing only
 * a Context.
 */
package com.org.adscash.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.org.adscash.pojo.UserInfo;

public class PrefManager {

    // Shared Preferences
    SharedPreferences pref;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
    // Context
    Context _context;
    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    // Shared preferences file name
    private static final String PREF_NAME = "androidhive-welcome";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    // constructor
    public PrefManager(Context context) {
        this._context = context;
        // MODE_PRIVATE restricts the file to this app; every PrefManager opens the same named
        // file, so values written through one instance are seen by the others.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }
    //To set current user,
    public static void setCurrentUser(UserInfo CurrentUserInfo, Context ctx) {
        // Writes the object under a fixed key and commits; getCurrentUser and clearCurrentUser
        // must use the same store name and key to see it.
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(ctx, "user_prefs", ctx.MODE_PRIVATE);
        complexPreferences.putObject("current_user_value", CurrentUserInfo);
        complexPreferences.commit();
    }

    public static UserInfo getCurrentUser(Context ctx) {
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(ctx, "user_prefs", ctx.MODE_PRIVATE);
        UserInfo CurrentUserInfo = complexPreferences.getObject("current_user_value", UserInfo.class);
        return CurrentUserInfo;
    }

    public static void clearCurrentUser(Context ctx) {
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(ctx, "user_prefs", ctx.MODE_PRIVATE);
        complexPreferences.clearObject();
        complexPreferences.commit();
    }

    public String getLoginSource() {
        String loginSource = pref.getString("LOGIN_SOURCE", "");
        return loginSource;
    }

    public void setLoginSource(String loginSource) {
        editor.putString("LOGIN_SOURCE", loginSource);
        // commit blocks until the write is stored and its boolean result is ignored; the other
        // setters behave the same way.
        editor.commit();
    }

    public String getUserId() {
        String userId = pref.getString("USER_ID", "");
        return userId;
    }

    public void setUserId(String userId) {
        editor.putString("USER_ID", userId);
        editor.commit();
    }

    public String getSponsor() {
        String sponsor = pref.getString("SPONSOR", "");
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        editor.putString("SPONSOR", sponsor);
        editor.commit();
    }

    public String getCurrentDate() {
        String date = pref.getString("CURRENT_DATE", "");
        return date;
    }

    public void setCurrentDate(String date) {
        editor.putString("CURRENT_DATE", date);
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    public String getSocialUserId() {
        String token = pref.getString("SOCIAL_ID", "");
        return token;
    }

    public void setSocialUserId(String socialId) {
        editor.putString("SOCIAL_ID", socialId);
        editor.commit();
    }

    public String getToken() {
        String token = pref.getString("TOKEN", "");
        return token;
    }

    public void setToken(String mToken) {
        editor.putString("TOKEN", mToken);
        editor.commit();
    }

    public void clearToken() {
        // Stores an empty string instead of removing the key, so getToken afterwards returns the
        // same empty string as when no token was ever saved.
        editor.putString("TOKEN", "");
        editor.commit();
    }
}
