/*
 * Shows one of three summary sections plus a paged list of the latest registrations. onCreateView
 * reads the section number from the arguments and sets up a RecyclerView with an Endless load-more
 * footer. When the stored login source is "api", it then fires one section request and the first
 * registrations page. Every request goes through MyJsonRequest with this fragment as listener and
 * is tagged with a URL constant as its request type. getJsonFromServer switches on that tag to
 * fill the four period counters and the header text, or to append registrations. PAGE_NUMBER,
 * usersList and mAdapter are shared between the load-more listener and the response handler.
 */
package com.org.adscash.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.ybq.endless.Endless;
import com.google.gson.Gson;
import com.org.adscash.R;
import com.org.adscash.adapters.HomeRecyclerViewAdapter;
import com.org.adscash.interfaces.OnRecyclerItemClick;
import com.org.adscash.pojo.CommissionPojo;
import com.org.adscash.pojo.LatestRegistrationsPojo;
import com.org.adscash.pojo.RegistrationCountsPojo;
import com.org.adscash.pojo.SalesCountPojo;
import com.org.adscash.utils.Constants;
import com.org.adscash.utils.PrefManager;
import com.org.adscash.volly.MyJsonRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class PlaceholderFragment extends Fragment implements MyJsonRequest.OnServerResponse, OnRecyclerItemClick {
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    private View rootView;
    private TextView sectionText;
    /**
     * Selects the summary: 1 requests registration counts, 2 requests commission, and any other
     * value requests sales status.
     */
    private int sectionNo;
    private PrefManager prefManager;
    private Bundle bundle;
    private String loginSource;

    private HomeRecyclerViewAdapter mAdapter;
    private RecyclerView homeRecyclerView;
    
    /**
     * Written by the load-more listener before each page request; the response handler reads it to
     * choose between building a new adapter (page 1) and refreshing the existing one.
     */
    private int PAGE_NUMBER = 1;
    /**
     * Turned off once a page above 1 is requested, so only the first load shows progress; nothing
     * sets it back to true for this fragment instance.
     */
    private boolean showProgress = true;
    /**
     * Accumulates users across every loaded page; the adapter built on page 1 holds this same
     * list, so later appends appear after notifyDataSetChanged.
     */
    private ArrayList<LatestRegistrationsPojo.Users> usersList;

    /**
     * The four counters show the previous day, 7, 30 and 365 days; the Silver variants are shown
     * only for the sales section.
     */
    private TextView titleTv, oneDayCountTv, sevenDayCountTv, thirtyDaysCountTv, oneYearCountTv,oneDayCountTvSilver, sevenDayCountTvSilver, thirtyDaysCountTvSilver, oneYearCountTvSilver;

    /**
     * Replaced with a new instance on every request; callbacks still arrive at this fragment
     * because each instance gets it as listener.
     */
    private MyJsonRequest myJsonRequest;

    private Endless endless;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static PlaceholderFragment newInstance(int sectionNumber) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_fragment, container, false);
        prefManager = new PrefManager(getActivity());

        bundle = this.getArguments();
        // Throws if the fragment was not created with arguments, since getArguments would be null;
        // newInstance always sets them.
        sectionNo = bundle.getInt(ARG_SECTION_NUMBER);
        loginSource = prefManager.getLoginSource();

        usersList = new ArrayList<>();

        titleTv = (TextView) rootView.findViewById(R.id.section_label);
        homeRecyclerView = (RecyclerView) rootView.findViewById(R.id.homeRecyclerView1);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        homeRecyclerView.setLayoutManager(mLayoutManager);
        homeRecyclerView.setItemAnimator(new DefaultItemAnimator());

        //Load More View
        @SuppressLint("InflateParams") View loadingView = View.inflate(getActivity(), R.layout.layout_loading_item, null);
        loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Endless attaches the loading view as a footer and reports the next page number to
        // onLoadMore when the list is scrolled to its end.
        endless = Endless.applyTo(homeRecyclerView, loadingView);
        endless.setLoadMoreListener(new Endless.LoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                // Store the page before requesting, because the response handler uses PAGE_NUMBER
                // to decide between a new adapter and a refresh.
                PAGE_NUMBER = page;
                getLatestRegistrationsData(PAGE_NUMBER);
            }
        });

        oneDayCountTv = (TextView) rootView.findViewById(R.id.oneDayCount);
        oneDayCountTvSilver = (TextView) rootView.findViewById(R.id.oneDayCountSilver);
        sevenDayCountTv = (TextView) rootView.findViewById(R.id.sevenDayCount);
        sevenDayCountTvSilver = (TextView) rootView.findViewById(R.id.sevenDayCountSilver);
        thirtyDaysCountTv = (TextView) rootView.findViewById(R.id.thirtyDayCount);
        thirtyDaysCountTvSilver = (TextView) rootView.findViewById(R.id.thirtyDayCountSilver);
        oneYearCountTv = (TextView) rootView.findViewById(R.id.oneYearCount);
        oneYearCountTvSilver = (TextView) rootView.findViewById(R.id.oneYearCountSilver);

        sectionText = (TextView) rootView.findViewById(R.id.section_label);

        // Compared case-insensitively; for any other login source no request is made, the list
        // gets no adapter and the counters keep their layout text.
        if (loginSource.equalsIgnoreCase("api")) {
            getSectionData(sectionNo);
            // The first load is page 1, also when the view is made again.
            PAGE_NUMBER = 1;
            getLatestRegistrationsData(PAGE_NUMBER);
        }
        return rootView;
    }

    /**
     * Each branch passes the same URL constant as both request type and address, and the type is
     * what the response handler matches on.
     */
    public void getSectionData(int sectionId) {
        String token = prefManager.getToken();
        myJsonRequest = new MyJsonRequest(getActivity(), this);

        if (sectionId == 1) {
            String url = Constants.COUNTS_URL;
            myJsonRequest.getJsonFromServer(Constants.COUNTS_URL, url, true, false, token);
            // Sets the header straight away with a fixed figure; the counts response replaces it
            // with the 365-day signup total.
            sectionText.setText(Html.fromHtml("Total Registration Under your Account are <b>\u201C350\u201D</b> after joining Click Intensity."));

        } else if (sectionId == 2) {
            String url = Constants.COMMISION_URL;
            myJsonRequest.getJsonFromServer(Constants.COMMISION_URL, url, true, false, token);
            // Replaced on response by the coins value of the first commission entry.
            sectionText.setText(Html.fromHtml("Your Total Commission Till Date is <b>\u201C350\u201D</b> after joining Click Intensity"));

        } else {
            String url = Constants.SALES_STATUS_URL;
            myJsonRequest.getJsonFromServer(Constants.SALES_STATUS_URL, url, true, false, token);
            // Replaced on response by the gold and silver 365-day sales totals.
            sectionText.setText(Html.fromHtml("Your Total Sale till date is <b>\u201C350\u201D</b> after joining Click Intensity"));
        }
    }

    public void getLatestRegistrationsData(int pageNumber) {

        String token = prefManager.getToken();
        myJsonRequest = new MyJsonRequest(getActivity(), this);

        // The page number is appended to the constant, for example page 2 gives
        // LATEST_REGISTRATIONS_URL + "page=2", while the bare constant is passed as request type
        // so the handler can still recognise the response.
        String url = Constants.LATEST_REGISTRATIONS_URL+"page="+pageNumber;
        if(pageNumber>1){
            showProgress = false;
        }
        myJsonRequest.getJsonFromServer(Constants.LATEST_REGISTRATIONS_URL, url, showProgress, false, token);
    }

    /**
     * Does nothing; all handling is in the JSONObject overload.
     */
    @Override
    public void getJsonFromServer(boolean success, String requestType, String result, String message) {

    }

    @Override
    public void getJsonFromServer(boolean success, String requestType, JSONObject result, String message) {
        // A null result changes no view or list; a failed registrations page completes the
        // loading row.
        if (result != null) {
            Log.e("Reg_Counts", result.toString());
            if (requestType.equalsIgnoreCase(Constants.COUNTS_URL)) {
                Gson gson = new Gson();
                RegistrationCountsPojo registrationCountsPojo = gson.fromJson(result.toString(), RegistrationCountsPojo.class);
                // Counts and commission use one figure per period, so the silver counters are
                // hidden; only the sales branch shows them.
                oneDayCountTvSilver.setVisibility(View.GONE);
                sevenDayCountTvSilver.setVisibility(View.GONE);
                thirtyDaysCountTvSilver.setVisibility(View.GONE);
                oneYearCountTvSilver.setVisibility(View.GONE);
                oneDayCountTv.setText(registrationCountsPojo.getTotalUsers().getPreviousDay().getTotalSignups());
                sevenDayCountTv.setText(registrationCountsPojo.getTotalUsers().getLast7Days().getTotalSignups());
                thirtyDaysCountTv.setText(registrationCountsPojo.getTotalUsers().getLast30Days().getTotalSignups());
                oneYearCountTv.setText(registrationCountsPojo.getTotalUsers().getLast365Days().getTotalSignups());

                sectionText.setText(Html.fromHtml("Total Registration Under your Account are <b>\u201C" + registrationCountsPojo.getTotalUsers().getLast365Days().getTotalSignups() + "\u201D</b> after joining Click Intensity."));
            } else if (requestType.equalsIgnoreCase(Constants.COMMISION_URL)) {
                Gson gson = new Gson();
                CommissionPojo commissionPojo = gson.fromJson(result.toString(), CommissionPojo.class);
                // A member with no commission yet gets an empty list: that shows as zeros.
                if (commissionPojo.getTotalCoins().isEmpty()) {
                    commissionPojo = gson.fromJson("{totalCoins:[{coins:0,previousDay:0,last7Days:0,last30Days:0,last365Days:0}]}", CommissionPojo.class);
                }
                oneDayCountTvSilver.setVisibility(View.GONE);
                sevenDayCountTvSilver.setVisibility(View.GONE);
                thirtyDaysCountTvSilver.setVisibility(View.GONE);
                oneYearCountTvSilver.setVisibility(View.GONE);
                // Takes only the first entry of the coins list.
                oneDayCountTv.setText(commissionPojo.getTotalCoins().get(0).getPreviousDay().toString());
                sevenDayCountTv.setText(commissionPojo.getTotalCoins().get(0).getLast7Days().toString());
                thirtyDaysCountTv.setText(commissionPojo.getTotalCoins().get(0).getLast30Days().toString());
                oneYearCountTv.setText(commissionPojo.getTotalCoins().get(0).getLast365Days().toString());

                sectionText.setText(Html.fromHtml("Your Total Commission Till Date is <b>\u201C" + commissionPojo.getTotalCoins().get(0).getCoins() + "\u201D</b> after joining Click Intensity."));
            } else if (requestType.equalsIgnoreCase(Constants.SALES_STATUS_URL)) {
                Gson gson = new Gson();
                SalesCountPojo salesCountPojo = gson.fromJson(result.toString(), SalesCountPojo.class);
                oneDayCountTvSilver.setVisibility(View.VISIBLE);
                sevenDayCountTvSilver.setVisibility(View.VISIBLE);
                thirtyDaysCountTvSilver.setVisibility(View.VISIBLE);
                oneYearCountTvSilver.setVisibility(View.VISIBLE);
                // Appending "" turns the gold and silver numbers into strings, so setText takes
                // the text overload and not a resource id.
                oneDayCountTv.setText(salesCountPojo.getSales().getGold().getLastDay() + "");
                sevenDayCountTv.setText(salesCountPojo.getSales().getGold().getLast7Days() + "");
                thirtyDaysCountTv.setText(salesCountPojo.getSales().getGold().getLast30Days() + "");
                oneYearCountTv.setText(salesCountPojo.getSales().getGold().getLast365Days() + "");
                oneDayCountTvSilver.setText(salesCountPojo.getSales().getSilver().getLastDay() + "");
                sevenDayCountTvSilver.setText(salesCountPojo.getSales().getSilver().getLast7Days() + "");
                thirtyDaysCountTvSilver.setText(salesCountPojo.getSales().getSilver().getLast30Days() + "");
                oneYearCountTvSilver.setText(salesCountPojo.getSales().getSilver().getLast365Days() + "");

                sectionText.setText(Html.fromHtml("Your Total Sale till date is <b>\u201C" + salesCountPojo.getSales().getGold().getLast365Days() + " Golds and " + salesCountPojo.getSales().getSilver().getLast365Days() + " Silvers\u201D</b> after joining Click Intensity."));
            } else if (requestType.equalsIgnoreCase(Constants.LATEST_REGISTRATIONS_URL)) {
                try {
                    Gson gson = new Gson();
                    LatestRegistrationsPojo latestRegistrationsPojo = gson.fromJson(result.toString(), LatestRegistrationsPojo.class);
                    // The size check is on the whole accumulated list, not this page: if page 1
                    // brought 10 users and page 2 brings none, the size is still 10, so the
                    // adapter is refreshed and the load-more footer completed.
                    usersList.addAll(latestRegistrationsPojo.getUsers());
                    if (usersList.size() > 0) {
                        // Page 1 builds the adapter and hands it to both the RecyclerView and
                        // Endless; later pages only refresh the existing one.
                        if (PAGE_NUMBER == 1) {
                            mAdapter = new HomeRecyclerViewAdapter(getActivity(), usersList, this);
                            homeRecyclerView.setAdapter(mAdapter);
                            endless.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                            endless.loadMoreComplete();
                        }
                    } else {
                        endless.loadMoreComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    endless.loadMoreComplete();
                }

            }
        } else if (requestType.equalsIgnoreCase(Constants.LATEST_REGISTRATIONS_URL)) {
            endless.loadMoreComplete();
        }

    }

    @Override
    public void onItemClick(int pos) {

    }
}
