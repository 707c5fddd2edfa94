/*
 * Shows the signed-in user's referral landing pages in a vertical list. onCreate prepares the
 * RecyclerView without an adapter and then calls getReferralLinksData, which asks MyJsonRequest
 * for the referral-links endpoint using the stored token. The JSON reply comes back through
 * getJsonFromServer, which parses it with Gson and only then attaches an adapter.
 */
package com.org.adscash.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.org.adscash.R;
import com.org.adscash.adapters.MyRefferalLinksRecyclerViewAdapter;
import com.org.adscash.interfaces.OnRecyclerItemClick;
import com.org.adscash.pojo.MyReferrallinksPojo;
import com.org.adscash.utils.Constants;
import com.org.adscash.utils.PrefManager;
import com.org.adscash.volly.MyJsonRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyRefferalLinksActivity extends AppCompatActivity implements OnRecyclerItemClick, MyJsonRequest.OnServerResponse {

    private RecyclerView refferalLinksList;
    /**
     * Starts empty in onCreate but is replaced wholesale by the parsed list on each successful
     * reply, so the adapter holds the list from the latest response.
     */
    private ArrayList<MyReferrallinksPojo.LandingPage> referralLinksArrayList;
    private PrefManager prefManager;
    private MyJsonRequest myJsonRequest;
    private MyReferrallinksPojo referralLinksPojo;
    private MyRefferalLinksRecyclerViewAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.refferal_links_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("My Referral Links");

        prefManager = new PrefManager(this);
        referralLinksArrayList = new ArrayList<>();

        refferalLinksList = (RecyclerView) findViewById(R.id.refferalLinksList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        refferalLinksList.setLayoutManager(mLayoutManager);
        refferalLinksList.setItemAnimator(new DefaultItemAnimator());

        // Called last so the RecyclerView is configured before any reply can reach
        // getJsonFromServer and set its adapter.
        getReferralLinksData();
    }

    private void getReferralLinksData() {

        String token = prefManager.getToken();
        myJsonRequest = new MyJsonRequest(this, this);
        // The URL constant doubles as the request tag, which getJsonFromServer compares against to
        // recognise this reply.
        myJsonRequest.getJsonFromServer(Constants.MY_REFFERAL_LINKS_URL, Constants.MY_REFFERAL_LINKS_URL, true, false, token);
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
                // Toolbar back goes through finish rather than onBackPressed, so the reverse
                // animation is applied here as well.
                finish();
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Rows are built with this activity as their click listener, but a click does nothing.
     */
    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void getJsonFromServer(boolean isSuccess, String TAG, JSONObject object, String error) {

        // Both the success flag and the tag must match; a failed or unrelated reply leaves the
        // list without an adapter, so the screen stays empty.
        if (isSuccess && TAG.equalsIgnoreCase(Constants.MY_REFFERAL_LINKS_URL)) {

            Gson gson = new Gson();
            referralLinksPojo = gson.fromJson(object.toString(), MyReferrallinksPojo.class);
            referralLinksArrayList = referralLinksPojo.getLandingPages();
            mAdapter = new MyRefferalLinksRecyclerViewAdapter(this, this, referralLinksArrayList);
            refferalLinksList.setAdapter(mAdapter);
        }
    }

    /**
     * This screen expects only JSON replies, so string replies are ignored.
     */
    @Override
    public void getJsonFromServer(boolean isSuccess, String TAG, String object, String error) {

    }
}
