/*
 * Shows a notification's subject and HTML-rendered message in a modal dialog that closes only
 * through its own cancel button. The notification is handed in at construction but read in
 * onCreate, so it must be non-null by the time the dialog is shown.
 */
package com.org.adscash.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.org.adscash.R;
import com.org.adscash.pojo.NotificationReadPojo;

public class CustomDialogClass extends Dialog {

    private TextView dialogTitle, dialogDiscription, cancelButton;
    private NotificationReadPojo notificationReadPojo;

    public CustomDialogClass(NotificationReadPojo notificationReadPojo, Context context) {
        super(context);
        this.notificationReadPojo = notificationReadPojo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_layout);
        dialogTitle = (TextView) findViewById(R.id.dialogTitle);
        dialogDiscription = (TextView) findViewById(R.id.dialogDescription);
        cancelButton = (TextView) findViewById(R.id.cancelButton);
        dialogTitle.setText(notificationReadPojo.getSubject());
        dialogDiscription.setText(Html.fromHtml(notificationReadPojo.getMsgContent()));
        // Back presses and outside touches no longer dismiss the dialog, leaving the cancel button
        // as the only exit.
        setCancelable(false);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
