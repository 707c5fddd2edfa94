/*
 * Shows the user's purchase history as a list that grows one page at a time. onCreate asks for
 * page 1 with the stored access token, and each scroll to the end of the list raises pageNumber
 * and asks for the next page. Every JSON reply is parsed with Gson and its entries are appended to
 * one shared list: the first non-empty reply builds the adapter and later ones only refresh it.
 * The scroll listener and the response handler share isLoadMore and pageNumber, and a failed later
 * page rolls pageNumber back.
 */
package com.org.adscash.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.gson.Gson;
import com.org.adscash.R;
import com.org.adscash.adapters.PurchaseHistoryListAdapter;
import com.org.adscash.pojo.PurchaseHistoryPojo;
import com.org.adscash.utils.Constants;
import com.org.adscash.utils.LoadMoreListView;
import com.org.adscash.utils.PrefManager;
import com.org.adscash.volly.MyJsonRequest;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Also serves as the receiver for server replies, so each request made here reports back to this
 * activity.
 */
public class PurchaseHistoryActivity extends AppCompatActivity implements MyJsonRequest.OnServerResponse {
    private PrefManager prefManager;
    private PurchaseHistoryListAdapter mAdapter;
    private LoadMoreListView purchaseHistoryList;
    /**
     * The single backing list for the adapter; pages are appended to it and it is never cleared.
     */
    private ArrayList<PurchaseHistoryPojo.Datum> purchaseHistoryArraylist;
    private MyJsonRequest myJsonRequest;
    private PurchaseHistoryPojo purchaseHistoryPojo;
    /**
     * Becomes true on the first scroll-triggered load and is never reset, so from then on the
     * reply handler expects an adapter to exist already.
     */
    private boolean isLoadMore = false;
    private int pageNumber = 1;
    /**
     * Cleared once any page after the first is requested and never set back, so only the opening
     * request shows the progress indicator.
     */
    private boolean showProgress = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_videos_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Purchase History");
        prefManager = new PrefManager(this);
        purchaseHistoryArraylist = new ArrayList<>();
        purchaseHistoryList = (LoadMoreListView) findViewById(R.id.trainingVideosList);
        purchaseHistoryList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Set before the request so its reply is treated as an appended page, not as the
                // first one.
                isLoadMore = true;
                // Pre-increment: after page 1 this asks for page 2, and the field keeps the new
                // value unless that request fails.
                getPurchaseHistoryData(++pageNumber);
            }
        });
        getPurchaseHistoryData(pageNumber);
    }

    private void getPurchaseHistoryData(int pageNumber) {
        String accessToken = prefManager.getToken();
        // The parameter hides the field of the same name; page 3, for example, gives PAY_URL
        // followed by "?page=3".
        String finalUrl = Constants.PAY_URL + "?page=" + pageNumber;
        if (pageNumber>1){
            showProgress = false;
        }
        myJsonRequest = new MyJsonRequest(this, this);
        // Only the second argument carries the page number; the reply comes back through the
        // JSONObject callback below.
        myJsonRequest.getJsonFromServer(Constants.PAY_URL, finalUrl, showProgress, false, accessToken);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void getJsonFromServer(boolean isSuccess, String serviceName, JSONObject jsonObject, String error) {
        if (isSuccess) {
            Gson gson = new Gson();
            purchaseHistoryPojo = gson.fromJson(jsonObject.toString(), PurchaseHistoryPojo.class);
            // An empty data list means there are no more entries, so only the load-more indicator
            // is closed; if this happens on page 1, no adapter is set at all.
            if (purchaseHistoryPojo.getData().size() > 0) {
                purchaseHistoryArraylist.addAll(purchaseHistoryPojo.getData());
                // Only the first reply builds the adapter; later pages reuse the same list object,
                // so a refresh is enough for them.
                if (isLoadMore == false) {
                    mAdapter = new PurchaseHistoryListAdapter(PurchaseHistoryActivity.this, purchaseHistoryArraylist);
                    purchaseHistoryList.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                    purchaseHistoryList.onLoadMoreComplete();
                }
            }else {
                purchaseHistoryList.onLoadMoreComplete();
            }
        } else if (isLoadMore) {
            // The failed page is asked for again on the next scroll to the end.
            pageNumber--;
            purchaseHistoryList.onLoadMoreComplete();
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replies that arrive as plain strings are ignored here.
     */
    @Override
    public void getJsonFromServer(boolean isSuccess, String serviceName, String response, String error) {
    }
}
