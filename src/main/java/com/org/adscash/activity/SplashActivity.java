/*
 * The launcher. With no stored token it opens LoginActivity, with one MainActivity; started from
 * a push notification (MyAlarmReceiver's IS_FROM_PN extra) with a token it opens
 * NotificationActivity.
 */
package com.org.adscash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.org.adscash.utils.Constants;
import com.org.adscash.utils.PrefManager;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrefManager prefManager = new PrefManager(this);
        Intent intent;
        if (prefManager.getToken().equalsIgnoreCase("")) {
            intent = new Intent(this, LoginActivity.class);
        } else if (getIntent().getBooleanExtra(Constants.IS_FROM_PN, false)) {
            intent = new Intent(this, NotificationActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
