/*
 * Loads the logged-in user's team members one page at a time into a RecyclerView with an Endless
 * load-more footer. onCreateView sets up the list and requests page 1, and each load-more event
 * requests the next page until a page comes back empty. Requests go through MyJsonRequest tagged
 * with Constants.BASE_URL as request type, which the JSONObject callback matches before parsing
 * into TeamUsersPojo. Page 1 creates the adapter over the parsed member list, and later pages are
 * appended to that same list and the adapter refreshed.
 */
package com.org.adscash.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.github.ybq.endless.Endless;
import com.google.gson.Gson;
import com.org.adscash.R;
import com.org.adscash.adapters.TeamRecyclerViewAdapter;
import com.org.adscash.interfaces.OnRecyclerItemClick;
import com.org.adscash.pojo.AllUsersPojo;
import com.org.adscash.pojo.TeamUsersPojo;
import com.org.adscash.utils.Constants;
import com.org.adscash.utils.PrefManager;
import com.org.adscash.volly.MyJsonRequest;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Frontline list data shows in this class
 */

public class TeamFragment extends Fragment implements MyJsonRequest.OnServerResponse, OnRecyclerItemClick {
    private static final String ARG_SECTION_NUMBER = "section_number";

    private View rootView;
    /**
     * Holds the most recent page response; the load-more listener reads its member count to decide
     * whether to ask for another page.
     */
    private TeamUsersPojo teamUsersPojo;
    private AllUsersPojo allUsersPojo;

    private PrefManager prefManager;

    private ArrayList<TeamUsersPojo.Member> allUsersList;

    private RecyclerView teamRecyclerView;

    private MyJsonRequest myJsonRequest;

    private TeamRecyclerViewAdapter mAdapter;

    /**
     * Set by the load-more listener; the response handler treats 1 as the first load and anything
     * else as an append.
     */
    private int PAGE_NUMBER = 1;
    /**
     * Becomes false once a page above 1 is requested and stays false for this instance.
     */
    private boolean showProgress = true;

    private Endless endless;

    public static TeamFragment newInstance(int sectionNumber) {
        TeamFragment fragment = new TeamFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_frontline, container, false);


        prefManager = new PrefManager(getActivity());

        allUsersList = new ArrayList<>();
        teamRecyclerView = (RecyclerView) rootView.findViewById(R.id.frontlineRecyclerView);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        teamRecyclerView.setLayoutManager(mLayoutManager);
        teamRecyclerView.setItemAnimator(new DefaultItemAnimator());

        //Load More View
        @SuppressLint("InflateParams") View loadingView = View.inflate(getActivity(), R.layout.layout_loading_item, null);
        loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        endless = Endless.applyTo(teamRecyclerView, loadingView);
        endless.setLoadMoreListener(new Endless.LoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                // Stops paging after an empty page: if page 3 returned no members, onLoadMore(4)
                // sends no request and only completes the footer. Throws if load-more fires before
                // the first response sets teamUsersPojo.
                if (teamUsersPojo.getMembers().size() > 0) {
                    PAGE_NUMBER = page;
                    getTeamData(PAGE_NUMBER);
                } else if (mAdapter != null) {
                    endless.loadMoreComplete();
                }
            }
        });

        // The first load is page 1, also when the view is made again.
        PAGE_NUMBER = 1;
        getTeamData(PAGE_NUMBER);

        return rootView;
    }

    public void getTeamData(int pageNumber) {

        String token = prefManager.getToken();
        myJsonRequest = new MyJsonRequest(getActivity(), this);

        // The user id and page number go into the path, for example page 2 gives BASE_URL +
        // "/api/genealogys/list-view/1/<userId>/2/list/DESC/-1/0/0/0/0/0/0/0/0/0/0/0".
        String url = Constants.BASE_URL + "/api/genealogys/list-view/1/" + prefManager.getUserId() + "/" + pageNumber + "/list/DESC/-1/0/0/0/0/0/0/0/0/0/0/0";
        if (pageNumber > 1) {
            showProgress = false;
        }

        // BASE_URL is the request type the response handler matches, not the full URL with user id
        // and page.
        myJsonRequest.getJsonFromServer(Constants.BASE_URL, url, showProgress, false, token);

    }


    @Override
    public void getJsonFromServer(boolean success, String requestType, String result, String message) {

    }

    @Override
    public void getJsonFromServer(boolean success, String requestType, JSONObject result, String message) {
        try {
            if (result == null) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                endless.loadMoreComplete();
            } else {

                if (requestType.equalsIgnoreCase(Constants.BASE_URL)) {
                    Log.e("Team Response", result.toString());
                    Gson gson = new Gson();
                    teamUsersPojo = gson.fromJson(result.toString(), TeamUsersPojo.class);
                    ArrayList<TeamUsersPojo.Member> members = teamUsersPojo.getMembers();
                    if (members.size() > 0) {
                        if (PAGE_NUMBER == 1) {
                            // The adapter is given this very list object, so the addAll on later
                            // pages changes what it shows without a new adapter.
                            allUsersList = members;
                            mAdapter = new TeamRecyclerViewAdapter(getActivity(), this, allUsersList);
                            teamRecyclerView.setAdapter(mAdapter);
                            endless.setAdapter(mAdapter);
                        } else {
                            // later pages are appended to the list the adapter already shows
                            allUsersList.addAll(members);
                            mAdapter.notifyDataSetChanged();
                            endless.loadMoreComplete();
                        }
                    } else {
                        // Shown for any empty page, including one reached by scrolling past the
                        // last members.
                        Toast.makeText(getActivity(), "No Data Available.", Toast.LENGTH_LONG).show();
                        endless.loadMoreComplete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            endless.loadMoreComplete();
        }
    }

    @Override
    public void onItemClick(int pos) {

    }
}
