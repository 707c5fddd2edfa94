/*
 * Shows the user's frontline members in a RecyclerView that loads more pages as the user scrolls.
 * onCreateView sets up the list with an adapter over frontlineUsersList, attaches the Endless
 * load-more helper and requests the first page; each later page comes from the helper's onLoadMore
 * callback. getFrontLineData builds the paged URL and sends it through MyJsonRequest.
 * getJsonFromServer appends the returned members to the shared list, then either installs a fresh
 * adapter or refreshes the existing one and tells the helper the load has finished. PAGE_NUMBER
 * links the request side to the response side.
 */
package com.org.adscash.fragments;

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
import com.org.adscash.adapters.FrontlineRecyclerViewAdapter;
import com.org.adscash.interfaces.OnRecyclerItemClick;
import com.org.adscash.pojo.FrontlinePojo;
import com.org.adscash.pojo.MembersPojo;
import com.org.adscash.utils.Constants;
import com.org.adscash.utils.PrefManager;
import com.org.adscash.volly.MyJsonRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class FrontlineFragment extends Fragment implements OnRecyclerItemClick, MyJsonRequest.OnServerResponse {

    private RecyclerView frontlineRecyclerView;
    private static final String ARG_SECTION_NUMBER = "section_number";
    private View rootView;
    private PrefManager prefManager;
    private FrontlineRecyclerViewAdapter mAdapter;
    private ArrayList<MembersPojo> frontlineUsersList;
    private MyJsonRequest myJsonRequest;
    /**
     * Holds the page most recently requested; the response handler reads this field, not anything
     * in the reply, to choose between installing an adapter and refreshing it.
     */
    private int PAGE_NUMBER = 1;
    /**
     * Starts true and becomes false once any page above 1 is requested; nothing sets it back, so
     * later requests from this fragment instance, including a first page after the view is made
     * again, run without the progress flag.
     */
    private boolean showProgress = true;
    private Endless endless;



    public static FrontlineFragment newInstance(int sectionNumber) {
        FrontlineFragment fragment = new FrontlineFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.layout_frontline, container, false);

        prefManager = new PrefManager(getActivity());
        frontlineUsersList = new ArrayList<>();

        frontlineRecyclerView = rootView.findViewById(R.id.frontlineRecyclerView);//id for frontline recycler view
        mAdapter = new FrontlineRecyclerViewAdapter(getActivity(), FrontlineFragment.this, frontlineUsersList);//recycler view adapter
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        frontlineRecyclerView.setLayoutManager(mLayoutManager);
        frontlineRecyclerView.setItemAnimator(new DefaultItemAnimator());
        frontlineRecyclerView.setAdapter(mAdapter);


        //initiate endless loading view for recycler view for loading more items
        View loadingView = View.inflate(getContext(), R.layout.layout_loading_item, null);
        loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Hands the RecyclerView and the loading view to the Endless helper, which calls
        // onLoadMore with the next page number as the user scrolls.
        endless = Endless.applyTo(frontlineRecyclerView,
                loadingView);
        endless.setLoadMoreListener(new Endless.LoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                // Stores the helper's page before fetching, so the reply is handled as a follow-up
                // page.
                PAGE_NUMBER = page;
                getFrontLineData(PAGE_NUMBER);
            }
        });

        // Initial load uses PAGE_NUMBER 1 before any scrolling, also when the view is made again.
        PAGE_NUMBER = 1;
        getFrontLineData(PAGE_NUMBER);

        return rootView;
    }

    public void getFrontLineData(int pageNumber) {

        final String token = prefManager.getToken();
        myJsonRequest = new MyJsonRequest(getActivity(), this);
        // For example, user id 42 and page 3 give FRONTLINE_URL + "/1/42/3/list/ASC/0/..."
        // followed by the current date from PrefManager and the fixed trailing segments.
        String url = Constants.FRONTLINE_URL + "/1/" + prefManager.getUserId() + "/" + pageNumber + "/list/ASC/0/2014-06-23T14:29:42.871Z/" +
                prefManager.getCurrentDate() + "/0/100/0/0/20/0/20/0/0";

        // The progress flag is cleared for any follow-up page, so only the first load asks for it.
        if (pageNumber > 1) {
            showProgress = false;
        }

        myJsonRequest.getJsonFromServer(Constants.FRONTLINE_URL, url, showProgress, false, token);
    }

    @Override
    public void onItemClick(int position) {//interface for frontline items click

    }

    @Override
    public void getJsonFromServer(boolean flag, String tag, JSONObject jsonObject, String error) {
        // Any exception in parsing or binding is caught below, and that handler also completes the
        // loading row.
        try {

            // A failed page shows its error and completes the loading row.
            if (jsonObject == null) {
                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                endless.loadMoreComplete();
            } else {

                if (tag.equalsIgnoreCase(Constants.FRONTLINE_URL)) {//frontline web api response
                    Log.e("Frontline Response", jsonObject.toString());

                    Gson gson = new Gson();
                    FrontlinePojo frontlinePojo =
                            gson.fromJson(jsonObject.toString(), FrontlinePojo.class);//convert response to frontline pojo using gson
                    Log.e("Frontline members list", "" + frontlinePojo.getMembers().size());

                    // Members go into the same list object that the adapter holds, so a refresh is
                    // enough to show them.
                    frontlineUsersList.addAll(frontlinePojo.getMembers());
                    // Checks the accumulated list, not this reply: an empty later page after a
                    // non-empty first page still refreshes, and the toast shows only while the
                    // whole list is empty.
                    if (frontlineUsersList.size() > 0) {
                        if (PAGE_NUMBER == 1) {//If page number is 1 then it will set the data otherwise it will add the data
                            // The new adapter wraps the same list and is also given to the helper,
                            // so load-more keeps tracking the adapter on screen.
                            mAdapter = new FrontlineRecyclerViewAdapter(getActivity(), FrontlineFragment.this, frontlineUsersList);//adapter class to set data
                            frontlineRecyclerView.setAdapter(mAdapter);
                            endless.setAdapter(mAdapter);
                        } else {//Else part will update / add data for pagination
                            mAdapter.notifyDataSetChanged();
                            endless.loadMoreComplete();
                        }
                    } else {
                        Toast.makeText(getActivity(), "No Data Available.", Toast.LENGTH_LONG).show();
                        endless.loadMoreComplete();
                    }
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
            // Completing here clears the loading row even when a reply fails to parse.
            endless.loadMoreComplete();
        }

    }


    /**
     * Only the JSONObject overload handles replies in this fragment.
     */
    @Override
    public void getJsonFromServer(boolean flag, String tag, String stringObject, String error) {

    }
}
