/*
 * Shows PDF presentations in a LoadMoreListView. getPresentationData requests the
 * training-material endpoint filtered with type=pdf. getJsonFromServer parses the reply with Gson
 * into PresentationPojo and installs a new PresentationListAdapter over its PDF list. Toolbar back
 * and system back both close the screen with the reverse animation.
 */
package com.org.adscash.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.org.adscash.R;
import com.org.adscash.adapters.PresentationListAdapter;
import com.org.adscash.pojo.PresentationPojo;
import com.org.adscash.utils.Constants;
import com.org.adscash.utils.LoadMoreListView;
import com.org.adscash.utils.PrefManager;
import com.org.adscash.volly.MyJsonRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class PresentationActivity extends AppCompatActivity implements MyJsonRequest.OnServerResponse {

    private PrefManager prefManager;
    private MyJsonRequest myJsonRequest;
    private PresentationPojo presentationPojo;
    /**
     * Initialised empty, then replaced by the list from each successful reply.
     */
    private ArrayList<PresentationPojo.PDF_Presentation> presentationArrayList;
    private PresentationListAdapter mAdapter;
    private LoadMoreListView presentationList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_videos_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Presentation");

        presentationArrayList = new ArrayList<>();
        prefManager = new PrefManager(this);

        presentationList = (LoadMoreListView) findViewById(R.id.trainingVideosList);
        getPresentationData();
    }

    private void getPresentationData() {

        String token = prefManager.getToken();
        // This is the same endpoint used for training videos; the type=pdf query narrows the
        // result to presentations.
        String url = Constants.MY_TRAINING_VIDEOS_URL + "?type=pdf";
        myJsonRequest = new MyJsonRequest(this, this);
        // The tag is the bare constant without the query, although the callback below never checks
        // it.
        myJsonRequest.getJsonFromServer(Constants.MY_TRAINING_VIDEOS_URL, url, true, false, token);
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
    public void getJsonFromServer(boolean isSuccess, String TAG, JSONObject object, String error) {

        // Only the success flag gates parsing; this screen issues a single request, so the reply
        // is not matched by tag.
        if (isSuccess) {
            Gson gson = new Gson();
            presentationPojo = gson.fromJson(object.toString(), PresentationPojo.class);
            presentationArrayList = presentationPojo.getPDF_Presentations();
            mAdapter = new PresentationListAdapter(this, presentationArrayList);
            presentationList.setAdapter(mAdapter);
        }
    }

    /**
     * String replies are not expected on this screen and are ignored.
     */
    @Override
    public void getJsonFromServer(boolean isSuccess, String TAG, String object, String error) {

    }
}
