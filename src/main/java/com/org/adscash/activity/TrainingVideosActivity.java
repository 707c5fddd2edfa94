/*
 * Loads the daily training videos list from the server and opens the video that is tapped.
 * onCreate sets up the list and its click handler, then starts a single GET with MyJsonRequest.
 * The JSON callback parses the reply into TrainingVideosPojo and binds its videos to a new
 * adapter. The click handler then reads that same list by row position.
 */
package com.org.adscash.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.org.adscash.R;
import com.org.adscash.adapters.TrainingVideosListAdapter;
import com.org.adscash.pojo.TrainingVideosPojo;
import com.org.adscash.utils.Constants;
import com.org.adscash.utils.LoadMoreListView;
import com.org.adscash.utils.PrefManager;
import com.org.adscash.volly.MyJsonRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class TrainingVideosActivity extends AppCompatActivity implements MyJsonRequest.OnServerResponse {

    private MyJsonRequest myJsonRequest;
    private PrefManager prefManager;
    private TrainingVideosListAdapter mAdapter;
    private LoadMoreListView trainingList;
    private TrainingVideosPojo trainingVideospojo;
    private ArrayList<TrainingVideosPojo.Video> trainingVideosArrayList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_videos_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Training Videos");
        prefManager = new PrefManager(this);
        trainingList = (LoadMoreListView) findViewById(R.id.trainingVideosList);
        // There is no header row, so the clicked position indexes trainingVideosArrayList
        // directly. Rows exist only after the reply has set the adapter.
        trainingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // ACTION_VIEW with the video's URL lets the system pick the app that plays or
                // shows it.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(trainingVideosArrayList.get(position).getVideoUrl())));
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });
        getTrainingVideosData();

    }

    private void getTrainingVideosData() {
        String token = prefManager.getToken();
        // The query asks for the daily-training subtype of the video type.
        String url = Constants.MY_TRAINING_VIDEOS_URL + "?subtype=daily-training&type=video";
        myJsonRequest = new MyJsonRequest(this, this);
        // The tag is the base training URL without the query; the handler does not check it.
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
    public void getJsonFromServer(boolean flag, String tag, JSONObject jsonObject, String error) {
        if (flag) {
            Gson gson = new Gson();
            trainingVideospojo = gson.fromJson(jsonObject.toString(), TrainingVideosPojo.class);
            trainingVideosArrayList = trainingVideospojo.getVideos();
            mAdapter = new TrainingVideosListAdapter(this, trainingVideosArrayList);
            trainingList.setAdapter(mAdapter);
        }
    }

    @Override
    public void getJsonFromServer(boolean flag, String tag, String stringObject, String error) {

    }
}
