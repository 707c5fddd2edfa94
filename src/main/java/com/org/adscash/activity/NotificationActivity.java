/*
 * Lists the user's notifications and handles opening one. onCreate sets up the RecyclerView, and
 * getNotificationData fetches the list; when it arrives, getJsonFromServer fills notificationList
 * and attaches the adapter with this activity as click listener. Tapping a row sends two requests
 * for the same message: a GET on the read URL, whose JSON reply is shown in a CustomDialogClass,
 * and a PUT from markRead that flags it viewed and whose string reply is only logged. Replies are
 * told apart by tag: the base constants for the list and the GET, and the full per-message URL for
 * the PUT.
 */
package com.org.adscash.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.org.adscash.R;
import com.org.adscash.adapters.NotificationRecyclerViewAdapter;
import com.org.adscash.interfaces.OnRecyclerItemClick;
import com.org.adscash.pojo.NotificationReadPojo;
import com.org.adscash.pojo.NotificationsPojo;
import com.org.adscash.utils.Constants;
import com.org.adscash.utils.CustomDialogClass;
import com.org.adscash.utils.PrefManager;
import com.org.adscash.volly.MyJsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity implements OnRecyclerItemClick, MyJsonRequest.OnServerResponse {

    private RecyclerView notificationRecyclerView;
    private PrefManager prefManager;
    private MyJsonRequest myJsonRequest;
    /**
     * Null until the first list reply. Rows can only be clicked after that, because the adapter is
     * created from this list at the same moment.
     */
    private ArrayList<NotificationsPojo.Message> notificationList;
    private NotificationRecyclerViewAdapter mAdapter;
    /**
     * Holds the URL of the latest mark-read PUT and also serves as its tag. Each click overwrites
     * it, so only the string reply to the most recent PUT matches and is logged.
     */
    private String markReadUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_frontline);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Notifications");
        prefManager = new PrefManager(this);

        notificationRecyclerView = (RecyclerView) findViewById(R.id.frontlineRecyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        notificationRecyclerView.setLayoutManager(mLayoutManager);
        notificationRecyclerView.setItemAnimator(new DefaultItemAnimator());

        getNotificationData();
    }

    public void getNotificationData() {


        String token = prefManager.getToken();
        myJsonRequest = new MyJsonRequest(this, this);
        myJsonRequest.getJsonFromServer(Constants.NOTIFICATION_URL, Constants.NOTIFICATION_URL, true, false, token);
    }

    public void markRead(int position) {

        Map<String, String> params = new HashMap<String, String>();
        // position indexes notificationList directly, so it must come from the adapter that was
        // built on this same list.
        params.put("_id", notificationList.get(position).getMessageId());
        params.put("isview", "true");

        String token = prefManager.getToken();
        myJsonRequest = new MyJsonRequest(this, this);
        // The message id is appended to the read URL; for example, id m1 gives
        // NOTIFICATION_READ_URL followed by m1.
        markReadUrl = Constants.NOTIFICATION_READ_URL + notificationList.get(position).getMessageId();
        myJsonRequest.putRequest(markReadUrl, false, markReadUrl, params, token);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemClick(int position) {
        String token = prefManager.getToken();
        myJsonRequest = new MyJsonRequest(this, this);
        String url = Constants.NOTIFICATION_READ_URL + notificationList.get(position).getMessageId();
        // The tag is the bare read-URL constant while the URL carries the id, so getJsonFromServer
        // routes every such reply to the dialog branch whatever the id.
        myJsonRequest.getJsonFromServer(Constants.NOTIFICATION_READ_URL, url, true, false, token);
        // Sent right after the GET. The two requests are independent, and their replies may arrive
        // in either order.
        markRead(position);
    }

    @Override
    public void getJsonFromServer(boolean isSuccess, String TAG, JSONObject object, String error) {
        // isSuccess is not consulted here; any non-null JSON body is routed by its tag alone.
        if (object != null) {

            if (TAG.equalsIgnoreCase(Constants.NOTIFICATION_URL)) {
                Gson gson = new Gson();
                NotificationsPojo notificationsPojo = gson.fromJson(object.toString(), NotificationsPojo.class);
                notificationList = notificationsPojo.getMessages();
                mAdapter = new NotificationRecyclerViewAdapter(this, this, notificationList);
                notificationRecyclerView.setAdapter(mAdapter);

            } else if (TAG.equalsIgnoreCase(Constants.NOTIFICATION_READ_URL)) {

                Gson gson = new Gson();
                NotificationReadPojo notificationReadPojo = gson.fromJson(object.toString(), NotificationReadPojo.class);
                CustomDialogClass customDialogClass = new CustomDialogClass(notificationReadPojo, this);
                customDialogClass.show();
            }
        }
    }

    @Override
    public void getJsonFromServer(boolean isSuccess, String TAG, String object, String error) {
        if (object != null) {

            // Empty bodies are skipped before the tag comparison.
            if (!object.equalsIgnoreCase("")) {
                if (TAG.equalsIgnoreCase(markReadUrl)) {
                    Log.e("MARK READ RESPONSE", object);
                }
            }
        }
    }
}
