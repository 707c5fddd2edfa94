/*
 * Builds the dashboard screen. onCreateView inflates the layout, wires five clickable views to
 * onClick, and fires three token-authenticated requests through MyJsonRequest with this fragment
 * as the listener: latest registrations, total circulation and team data. Each reply arrives in
 * getJsonFromServer, which tells the requests apart by the tag string passed as the first
 * argument, the bare URL constant, rather than by the full URL that was sent. Registration replies
 * become rows added by hand to a LinearLayout, circulation replies fill three text views, and team
 * replies are only written to the log.
 */
package com.org.adscash.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.adscash.R;
import com.org.adscash.activity.MyRefferalLinksActivity;
import com.org.adscash.activity.PresentationActivity;
import com.org.adscash.activity.WebViewActivity;
import com.org.adscash.adapters.LatestSignUpListAdapter;
import com.org.adscash.interfaces.OnRecyclerItemClick;
import com.org.adscash.pojo.LatestRegistrationsPojo;
import com.org.adscash.pojo.TotalCirculationPojo;
import com.org.adscash.utils.CommonMethods;
import com.org.adscash.utils.Constants;
import com.org.adscash.utils.LoadMoreListView;
import com.org.adscash.utils.PrefManager;
import com.org.adscash.volly.MyJsonRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the server-response listener, the item-click listener and the click listener itself, so
 * each callback below receives events from every request or view wired to this fragment.
 */
public class DashBoardFragment extends Fragment implements MyJsonRequest.OnServerResponse, OnRecyclerItemClick, View.OnClickListener {
    private static final String ARG_SECTION_NUMBER = "section_number";
    private View rootView;

    private LinearLayout latestSignUpLayout;
    private MyJsonRequest myJsonRequest;
    private PrefManager prefManager;
    private ArrayList<LatestRegistrationsPojo.Users> usersList;
    private ImageView graphImage, playIcon;
    private TextView totalCirculation, currentPrice, nextPrice, totalSupply, total_signup_value;
    private LoadMoreListView latestSignUpList;
    private LatestSignUpListAdapter mAdapter;
    /**
     * Inflater kept in a field so the response callback, which has no inflater parameter, can
     * build signup rows.
     */
    private LayoutInflater inflator;
    /**
     * Holds only the most recently inflated signup row; each loop pass overwrites it.
     */
    private View myView;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private LinearLayout referralLinksLayout, joinCorporateLayout,presentationLayout;

    /**
     * Stores the section number in the argument bundle, which the framework keeps with the
     * fragment when it is recreated.
     */
    public static DashBoardFragment newInstance(int sectionNumber) {
        DashBoardFragment fragment = new DashBoardFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_dashboard_layout, container, false);
        prefManager = new PrefManager(getActivity());
        usersList = new ArrayList<>();

        inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();

        // The same dp drawable stands in while loading, for an empty URI and on failure; images
        // are cached in memory and on disk, and EXIF orientation is respected.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.dp) // resource or drawable
                .showImageForEmptyUri(R.drawable.dp) // resource or drawable
                .showImageOnFail(R.drawable.dp) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        latestSignUpLayout = rootView.findViewById(R.id.latestSignupLayout);

        graphImage = rootView.findViewById(R.id.graphImage);
        graphImage.setOnClickListener(this);

        totalCirculation = rootView.findViewById(R.id.totalCirculation);
        currentPrice = rootView.findViewById(R.id.currentPrice);
        nextPrice = rootView.findViewById(R.id.nextPrice);
        totalSupply = rootView.findViewById(R.id.totalSupply);
        total_signup_value = rootView.findViewById(R.id.total_signup_value);

        playIcon = rootView.findViewById(R.id.playIcon);
        playIcon.setOnClickListener(this);

        referralLinksLayout = rootView.findViewById(R.id.referralLinksLayout);
        referralLinksLayout.setOnClickListener(this);

        joinCorporateLayout = rootView.findViewById(R.id.joinCorporateLayout);
        joinCorporateLayout.setOnClickListener(this);

        presentationLayout = rootView.findViewById(R.id.presentationLayout);
        presentationLayout.setOnClickListener(this);

        // All three requests start before the view is returned, so the views looked up above are
        // already set when any reply arrives; each call builds its own MyJsonRequest, and the
        // field keeps only the last one.
        getRegistrationData();
        getTotalCirculation();
        getTeamData();



        return rootView;
    }

    public void getRegistrationData() {

        final String token = prefManager.getToken();
        myJsonRequest = new MyJsonRequest(getActivity(), this);
        // Always asks for page 1 only; the full URL is what gets fetched, while the bare constant
        // is the tag used to match the reply.
        String url = Constants.LATEST_REGISTRATIONS_URL + "page=1";

        // The third argument is the flag that FrontlineFragment passes as showProgress, here
        // always true.
        myJsonRequest.getJsonFromServer(Constants.LATEST_REGISTRATIONS_URL, url, true, false, token);

    }
    public void getTeamData(){

        final String token = prefManager.getToken();
        myJsonRequest = new MyJsonRequest(getActivity(), this);
        // Appends /all to the team URL; the reply is matched by the bare TEAM_URL tag.
        String url = Constants.TEAM_URL + "/all";

        myJsonRequest.getJsonFromServer(Constants.TEAM_URL, url, true, false, token);

    }

    public void getTotalCirculation(){

        final String token = prefManager.getToken();
        myJsonRequest = new MyJsonRequest(getActivity(), this);
        String url = Constants.TOTAL_CIRCULATION_URL;

        myJsonRequest.getJsonFromServer(Constants.TOTAL_CIRCULATION_URL, url, true, false, token);

    }




    @Override
    public void getJsonFromServer(boolean flag, String tag, JSONObject jsonObject, String error) {
        // When flag is false nothing happens, and the error text is ignored.
        if (flag) {
            if (tag.equalsIgnoreCase(Constants.LATEST_REGISTRATIONS_URL)) {

                // Parsing and row building share one try, so an exception part way through, such
                // as a null users list, is printed and any rows already added stay on screen.
                try {

                    Gson gson = new Gson();
                    LatestRegistrationsPojo latestRegistrationsPojo =
                            gson.fromJson(jsonObject.toString(), LatestRegistrationsPojo.class);


                    // Rows are built from the whole accumulated list after this append; for
                    // example, a reply with 5 users on an empty list adds 5 rows in list order.
                    usersList.addAll(latestRegistrationsPojo.getUsers());
                    total_signup_value.setText(latestRegistrationsPojo.getCompanySignups());


                    for (int i = 0; i < usersList.size(); i++) {

                        // Inflating with a null parent means the layout_ attributes on the row's
                        // root are not applied, so the LinearLayout gives the row default layout
                        // parameters.
                        myView = inflator.inflate(R.layout.latest_signup_list_item, null);

                        ImageView imageView = myView.findViewById(R.id.image);
                        TextView name = myView.findViewById(R.id.name);
                        TextView time = myView.findViewById(R.id.time);

                        name.setText(usersList.get(i).getName());
                        time.setText(CommonMethods.formatDate(usersList.get(i).getSignupDate()));
                      // The user's flag value is the image source, with the placeholder options
                      // above covering loading and failure.
                      imageLoader.displayImage(usersList.get(i).getFlag(), imageView, options);
                        latestSignUpLayout.addView(myView);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }else if(tag.equalsIgnoreCase(Constants.TOTAL_CIRCULATION_URL)){

                // Unlike the other branches, this parse has no try, so an exception here
                // propagates out of the callback.
                Gson gson = new Gson();
               TotalCirculationPojo  totalCirculationPojo =
                        gson.fromJson(jsonObject.toString(), TotalCirculationPojo.class);

                // The three views are filled only when the reply's isError is false; otherwise
                // they keep their layout text.
                if(!totalCirculationPojo.isError()){

                    // Concatenating with an empty string turns the value into text before it
                    // reaches setText.
                    totalCirculation.setText(""+totalCirculationPojo.getData().getCirculation());
                    // Prices get a dollar prefix, so a current price of 0.5 shows as $0.5.
                    currentPrice.setText("$"+totalCirculationPojo.getData().getCurrent_price());
                    nextPrice.setText("$"+totalCirculationPojo.getData().getNext_price());

                }

            }else if(tag.equalsIgnoreCase(Constants.TEAM_URL)){

                Log.e("Team Response",jsonObject.toString());
                try {

                    // getString throws JSONException if a key is missing; because both keys are
                    // read before logging, a missing first key also skips reading the second.
                    String totalFirstLevelSignups = jsonObject.getString("totalFirstLevelSignups");
                    String totalSignups = jsonObject.getString("totalSignups");


                    Log.e("Team Response","totalFirstLevelSignups---"+totalFirstLevelSignups+"******"+"totalSignups--"+totalSignups);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only the JSONObject overload does any work in this fragment.
     */
    @Override
    public void getJsonFromServer(boolean flag, String tag, String stringObject, String error) {

    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onClick(View view) {

        // Chooses the screen to open by the id of the clicked view.
        switch (view.getId()){

            case R.id.graphImage:

                // The graph is a local asset page shown inside WebViewActivity; "screen" carries
                // the title and "web_url" the page to load.
                Intent graphIntent = new Intent(getActivity(), WebViewActivity.class);
                graphIntent.putExtra("screen", "Graph");
                graphIntent.putExtra("web_url", "file:///android_asset/graph.html");
                startActivity(graphIntent);

                break;
            case R.id.playIcon:
                // Opens an external video link with ACTION_VIEW, handled by whatever app resolves
                // that URI.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.youtube.com/watch?v=j65Yjnuw-vA")));
                // Called right after startActivity so the custom animations apply to this
                // transition; the graph case keeps the default transition.
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

                break;
            case R.id.referralLinksLayout:

                Intent intent = new Intent(getActivity(), MyRefferalLinksActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

                break;
            case R.id.joinCorporateLayout:
                // Opens a remote page inside WebViewActivity, using the same two extras as the
                // graph case.
                Intent webIntent = new Intent(getActivity(), WebViewActivity.class);
                webIntent.putExtra("screen", "Join Corporate");
                webIntent.putExtra("web_url","https://www.facebook.com/groups/adscash/");
                startActivity(webIntent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

                break;
            case R.id.presentationLayout:

                Intent presentationIntent = new Intent(getActivity(), PresentationActivity.class);
                startActivity(presentationIntent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

                break;

        }
    }
}
