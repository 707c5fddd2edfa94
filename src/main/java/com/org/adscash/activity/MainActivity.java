/*
 * Runs the app's main screen: a toolbar, a tabbed ViewPager, a profile header and an end-side
 * drawer whose expandable menu opens other screens or logs the user out. onCreate wires the views,
 * builds the menu data and sends a user-info request. The MyJsonRequest callback routes each reply
 * by its tag: it fills the profile header, creates the pager adapter and then requests the unread
 * team-communication count. onResume reloads the stored user, starts a profile-picture download,
 * relabels the last menu entry and asks for the count again. Menu clicks close the drawer and
 * start the target screen 100 ms later, while the last entry signs out of the provider named by
 * the stored login source.
 */
package com.org.adscash.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.adscash.R;
import com.org.adscash.adapters.ExpandableListAdapter;
import com.org.adscash.adapters.SectionsPagerAdapter;
import com.org.adscash.pojo.TeamCommunicationMessagesPojo;
import com.org.adscash.pojo.UserInfo;
import com.org.adscash.utils.CommonMethods;
import com.org.adscash.utils.Constants;
import com.org.adscash.utils.PrefManager;
import com.org.adscash.volly.MyJsonRequest;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as its own listener for view clicks, drawer menu group and child clicks, Google API
 * connection failures and server replies, so every callback below shares the fields of one
 * instance.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, ExpandableListView.OnGroupClickListener, GoogleApiClient.OnConnectionFailedListener, MyJsonRequest.OnServerResponse, ExpandableListView.OnChildClickListener {

    private ViewPager mViewPager;
    /**
     * Refreshed from PrefManager in each onResume; the user-info reply parses into a local of the
     * same name and does not replace this field.
     */
    private UserInfo userInfo;
    /**
     * Created only after the user-info reply arrives, so the tabs stay empty until that request
     * succeeds.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private FirebaseAuth mAuth;
    /**
     * Built over listDataHeader and listDataChild, so changes to those collections show only after
     * notifyDataSetChanged.
     */
    private ExpandableListAdapter listAdapter;
    /**
     * Maps each header string to its child rows; every group except "Marketing Tools" points at
     * the same comingSoon list instance.
     */
    private HashMap<String, List<String>> listDataChild;
    /**
     * Group positions in this list are the case numbers used by onGroupClick, so reordering it
     * changes which action each menu row runs.
     */
    private ArrayList<String> listDataHeader;
    private LinearLayout profileView, supportLayout, inboxLayout;
    private FrameLayout menu_bar;
    private PrefManager prefManager;
    private CircularImageView profileImage;
    /**
     * Replaced with a new instance on each request, so it only refers to the most recent call.
     */
    private MyJsonRequest myJsonRequest;
    private TextView joiningDate, frontLineCount, teamCount;
    private TeamCommunicationMessagesPojo teamCommunicationPojo;
    private ExpandableListView expListView;
    /**
     * Read once in onCreate and compared case-insensitively against "google", "facebook",
     * "twitter" and "api"; it must be non-null, because every comparison calls equalsIgnoreCase on
     * it.
     */
    private String loginSource;
    /**
     * Built only when the login source is "google", and used only in the logout branch for that
     * same source.
     */
    private GoogleApiClient mGoogleApiClient;
    private TextView userNameTv;
    /**
     * Shared empty child list; because several groups hold this one instance, adding a row to it
     * would give that row to all of them.
     */
    private ArrayList<String> comingSoon;

    /**
     * Removes every WebView cookie, and is called during Twitter logout before the session is
     * cleared.
     */
    public static void ClearCookies(Context context) {
        // From API 22 the asynchronous removal plus flush persists the change; older releases need
        // a CookieSyncManager started around the removal and synced afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * Sets up the screen in a fixed order; the network request is sent before the views are looked
     * up, and its reply is delivered later through the getJsonFromServer callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        prefManager = new PrefManager(this);
        loginSource = prefManager.getLoginSource();
        mAuth = FirebaseAuth.getInstance();
        // Registering the client with enableAutoManage ties its connect and disconnect to this
        // activity's lifecycle.
        if (loginSource.equalsIgnoreCase("google")) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }

        // Sent before the text views are bound, which relies on the reply arriving after onCreate
        // has finished.
        getUserInfo();

        // Must exist before prepareListData runs, because that method stores this reference as the
        // child list of nine groups.
        comingSoon = new ArrayList<>();

        menu_bar = (FrameLayout) findViewById(R.id.drawer_button);
        menu_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                // The drawer opens from the end edge; onBackPressed and every menu action close
                // that same edge.
                drawer.openDrawer(Gravity.END);
            }
        });

        inboxLayout = (LinearLayout) findViewById(R.id.inboxLayout);
        inboxLayout.setOnClickListener(this);

        supportLayout = (LinearLayout) findViewById(R.id.supportLayout);
        supportLayout.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.container);
        teamCount = (TextView) findViewById(R.id.teamCount);
        frontLineCount = (TextView) findViewById(R.id.frontLineCount);

        // preparing list data
        prepareListData();

        expListView = (ExpandableListView) findViewById(R.id.menuList);
        // The adapter keeps the two collections built just above, so later edits to them in
        // onResume and logout reach the menu.
        listAdapter = new ExpandableListAdapter(MainActivity.this, listDataHeader, listDataChild);
        expListView.setAdapter(listAdapter);
        expListView.setOnGroupClickListener(this);
        expListView.setOnChildClickListener(this);


        userNameTv = (TextView) findViewById(R.id.userNameTv);
        profileImage = (CircularImageView) findViewById(R.id.profileImage);
        joiningDate = (TextView) findViewById(R.id.userJoiningDate);
        profileView = (LinearLayout) findViewById(R.id.profileView);
        profileView.setOnClickListener(this);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        imageLoader = ImageLoader.getInstance();
        // The dp drawable is shown while loading, for an empty URI and on failure, so the avatar
        // view never stays blank during a load.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.dp) // resource or drawable
                .showImageForEmptyUri(R.drawable.dp) // resource or drawable
                .showImageOnFail(R.drawable.dp) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

    }

    /**
     * Fetches the current user's profile with the stored token; the reply comes back under the
     * USER_INFO tag and is handled by the JSONObject callback.
     */
    public void getUserInfo() {
        String token = prefManager.getToken();
        myJsonRequest = new MyJsonRequest(this, this);
        myJsonRequest.getJsonFromServer(Constants.USER_INFO, Constants.USER_INFO, true, false, token);
    }

    /**
     * Requests inbox messages not yet viewed; the full URL carries the query, but the tag is the
     * base URL so the callback can match it without the parameters.
     */
    public void getUnreadNotificationCount() {
        String token = prefManager.getToken();
        String url = Constants.TEAM_COMMUNICATION_URL + "?isView=false&type=inbox";
        myJsonRequest = new MyJsonRequest(this, this);
        myJsonRequest.getJsonFromServer(Constants.TEAM_COMMUNICATION_URL, url, true, false, token);
    }

    /**
     * Runs after onCreate and again each time the screen returns, so the count request here and in
     * the user-info reply can both fire on a first launch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (PrefManager.getCurrentUser(this) != null) {
            userInfo = PrefManager.getCurrentUser(this);
            userNameTv.setText(userInfo.name);
            // Twitter and api logins skip the download, so those users keep whatever image is
            // already in the view.
            if (!loginSource.equalsIgnoreCase("twitter") && !loginSource.equalsIgnoreCase("api")) {
                // A Facebook login also needs profileImage to be non-null here, although the task
                // builds its address from facebookID instead.
                if (userInfo.profileImage != null) {
                    ProfileImageAsyncTask profileImageAsyncTask = new ProfileImageAsyncTask(userInfo, loginSource);
                    profileImageAsyncTask.execute();
                }
            }
            // Relabels the last group for a signed-in user: with ten headers, removing index 9 and
            // adding "Log Out" puts the new label back at index 9, and that key is then mapped to
            // comingSoon so the group still reports zero children.
            if (listDataHeader != null) {
                listDataHeader.remove(listDataHeader.size() - 1);
                listDataHeader.add("Log Out");
                listDataChild.put(listDataHeader.get(9), comingSoon);
                if (listAdapter != null)
                    listAdapter.notifyDataSetChanged();
            }

        }
        // Runs whether or not a user is stored, so the count refreshes on every resume.
        getUnreadNotificationCount();
    }

    /**
     * Non-static inner task, so onPostExecute can write straight into the activity's profileImage
     * view.
     */
    public class ProfileImageAsyncTask extends AsyncTask<Void, Void, Void> {

        private UserInfo userInfo;
        private String loginSource;
        private Bitmap bitmap;

        public ProfileImageAsyncTask(UserInfo userInfo, String loginSource) {
            this.userInfo = userInfo;
            this.loginSource = loginSource;
        }

        @Override
        protected Void doInBackground(Void... params) {
            URL imageURL = null;
            try {
                // Facebook users get the large Graph picture for their id; every other source uses
                // the stored profileImage string as a URL.
                if (loginSource.equalsIgnoreCase("facebook"))
                    imageURL = new URL("https://graph.facebook.com/" + userInfo.facebookID + "/picture?type=large");
                else
                    imageURL = new URL(userInfo.profileImage);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // A malformed address leaves imageURL null, so no connection is attempted.
            if (imageURL != null) {
                try (InputStream in = imageURL.openConnection().getInputStream()) {
                    // decodeStream returns null for data it cannot decode, which ends in the same
                    // no-update path as an I/O error.
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A failed download keeps the avatar already shown.
            if (bitmap != null) {
                profileImage.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds ten groups whose positions 0 to 9 match the cases in onGroupClick; only position 3
     * has children, which makes it the one group that expands instead of acting.
     */
    private void prepareListData() {
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        // Adding header data
        listDataHeader.add("Dashboard");
        listDataHeader.add("My Team");
        listDataHeader.add("Team Communication");
        listDataHeader.add("Marketing Tools");
        listDataHeader.add("Training Videos");
        listDataHeader.add("Profile");
        listDataHeader.add("Purchase History");
        listDataHeader.add("Terms & Services");
        listDataHeader.add("Support");
        // This last entry starts as "Login" and is swapped with "Log Out" in onResume and at
        // logout, always by removing and re-adding the final element.
        listDataHeader.add("Login");

        // Adding child data
        List<String> marketingTools = new ArrayList<String>();
        marketingTools.add("My Referral Links");
        marketingTools.add("Email Samples");
        marketingTools.add("SMS Blast");

        listDataChild.put(listDataHeader.get(0), comingSoon); // Header, Child data
        listDataChild.put(listDataHeader.get(1), comingSoon);
        listDataChild.put(listDataHeader.get(2), comingSoon);
        listDataChild.put(listDataHeader.get(3), marketingTools);
        listDataChild.put(listDataHeader.get(4), comingSoon);
        listDataChild.put(listDataHeader.get(5), comingSoon);
        listDataChild.put(listDataHeader.get(6), comingSoon);
        listDataChild.put(listDataHeader.get(7), comingSoon);
        listDataChild.put(listDataHeader.get(8), comingSoon);
        listDataChild.put(listDataHeader.get(9), comingSoon);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.inboxLayout:
                Intent teamCommunicationIntent = new Intent(this, TeamCommunicationAcitivity.class);
                teamCommunicationIntent.putExtra("screen", "DASHBOARD");
                startActivity(teamCommunicationIntent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.supportLayout:
                String token = prefManager.getToken();
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("screen", "Support");
                // The token is appended directly to the support URL, so the web page receives it
                // as part of the address.
                intent.putExtra("web_url", Constants.SUPPORT_URL + token);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView listview, View view, int groupPosition, long id) {
        int childCount = listview.getExpandableListAdapter().getChildrenCount(groupPosition);
        // A group with children, such as Marketing Tools with three, skips the switch and just
        // expands, so its clicks are handled in onChildClick instead.
        if (childCount <= 0) {
            switch (groupPosition) {
                case 0:
                    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    drawer.closeDrawer(GravityCompat.END);
                    // Dashboard starts no new screen; it just returns the pager to its first tab.
                    mViewPager.setCurrentItem(0);
                    break;
                case 1:
                    drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    drawer.closeDrawer(GravityCompat.END);
                    // Each navigating case closes the drawer first and posts the start 100 ms
                    // later on a Handler created on the UI thread, so the closing slide can begin
                    // before the next activity covers the screen.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent myTeamIntent = new Intent(MainActivity.this, MyTeamActivity.class);
                            startActivity(myTeamIntent);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }
                    }, 100);
                    break;
                case 2:
                    drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    drawer.closeDrawer(GravityCompat.END);
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent teamCommunicationIntent = new Intent(MainActivity.this, TeamCommunicationAcitivity.class);
                            // The "MENU" extra marks this entry point, while the inbox shortcut in
                            // onClick sends "DASHBOARD" to the same activity.
                            teamCommunicationIntent.putExtra("screen", "MENU");
                            startActivity(teamCommunicationIntent);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }
                    }, 100);
                    break;
                case 3:
                    drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    drawer.closeDrawer(GravityCompat.END);
                    break;
                case 4:
                    drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    drawer.closeDrawer(GravityCompat.END);
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent trainingVideosIntent = new Intent(MainActivity.this, TrainingVideosActivity.class);
                            startActivity(trainingVideosIntent);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }
                    }, 100);
                    break;
                case 5:
                    drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    drawer.closeDrawer(GravityCompat.END);
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent profileIntent = new Intent(MainActivity.this, ProfileActivity.class);
                            startActivity(profileIntent);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }
                    }, 100);
                    break;
                case 6:
                    drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    drawer.closeDrawer(GravityCompat.END);
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent purchaseHistoryIntent = new Intent(MainActivity.this, PurchaseHistoryActivity.class);
                            startActivity(purchaseHistoryIntent);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }
                    }, 100);
                    break;
                case 7:
                    drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    drawer.closeDrawer(GravityCompat.END);
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent webViewIntent = new Intent(MainActivity.this, WebViewActivity.class);
                            webViewIntent.putExtra("screen", "Terms & Services");
                            webViewIntent.putExtra("web_url", "file:///android_asset/terms_services.html");
                            startActivity(webViewIntent);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }
                    }, 100);
                    break;
                case 8:
                    drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    drawer.closeDrawer(GravityCompat.END);
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent webViewIntent = new Intent(MainActivity.this, WebViewActivity.class);
                            webViewIntent.putExtra("screen", "Support");
                            // The token is read when the delayed task runs, not when the row is
                            // clicked.
                            webViewIntent.putExtra("web_url", Constants.SUPPORT_URL + prefManager.getToken());
                            startActivity(webViewIntent);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }
                    }, 100);
                    break;
                case 9:
                    drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    drawer.closeDrawer(GravityCompat.END);
                    // Sign-out steps run only when a user is stored; the LoginActivity launch
                    // below runs in either case.
                    if (PrefManager.getCurrentUser(this) != null) {
                        PrefManager.clearCurrentUser(this);
                        // Only the provider matching the login source read in onCreate is signed
                        // out; an "api" login clears just the local token and user.
                        if (loginSource.equalsIgnoreCase("facebook"))
                            LoginManager.getInstance().logOut();
                        else if (loginSource.equalsIgnoreCase("google")) {
                            mAuth.signOut();
                            // mGoogleApiClient is non-null here because onCreate builds it for
                            // exactly this login source.
                            Auth.GoogleSignInApi.signOut(mGoogleApiClient);
                        } else if (loginSource.equalsIgnoreCase("twitter")) {
                            TwitterSession twitterSession = TwitterCore.getInstance().getSessionManager()
                                    .getActiveSession();
                            // Cookies and the session are cleared only when Twitter still reports
                            // an active session.
                            if (twitterSession != null) {
                                ClearCookies(getApplicationContext());
                                Twitter.getSessionManager().clearActiveSession();
                                Twitter.logOut();
                            }
                        }
                        prefManager.clearToken();
                        prefManager.setSocialUserId("");
                        userNameTv.setText("Username");
                        profileImage.setImageResource(R.drawable.dp);
                        // Mirrors the relabel in onResume: the last header goes back to "Login" at
                        // index 9 and is mapped to comingSoon.
                        listDataHeader.remove(listDataHeader.size() - 1);
                        listDataHeader.add("Login");
                        listDataChild.put(listDataHeader.get(9), comingSoon);
                        if (listAdapter != null)
                            listAdapter.notifyDataSetChanged();
                    }
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
                            // CLEAR_TASK with NEW_TASK empties the task before LoginActivity
                            // starts, so this screen is gone and back cannot return to it.
                            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(loginIntent);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }
                    }, 100);

            }
            return false;
        }

        return false;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void getJsonFromServer(boolean success, String tag, JSONObject jsonObject, String message) {
        if (jsonObject != null) {
            if (tag.equalsIgnoreCase(Constants.USER_INFO)) {
                Log.e("User Info Response", jsonObject.toString());
                Gson gson = new Gson();
                // Gson fills a local UserInfo from the raw JSON text; the id, sponsor and server
                // time are saved to preferences for use elsewhere.
                UserInfo userInfo = gson.fromJson(jsonObject.toString(), UserInfo.class);
                prefManager.setUserId(userInfo._id);
                prefManager.setSponsor(userInfo.getSponsor());
                prefManager.setCurrentDate(userInfo.getCurrentTime());
                joiningDate.setText(CommonMethods.formatDate(userInfo.getCreatedat()));
                if (userInfo.getAvatar() != null) {
                    // Without an avatar the view keeps its current image, either the layout
                    // default or one set by the download task.
                    imageLoader.displayImage(userInfo.getAvatar(), profileImage, options);
                }
                mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
                // Setting the adapter here, after the ids above are stored, means tabs are created
                // only once the user's data is saved.
                mViewPager.setAdapter(mSectionsPagerAdapter);

                // Chains the unread-count request so the count is refreshed right after login data
                // arrives.
                getUnreadNotificationCount();
            } else if (tag.equalsIgnoreCase(Constants.TEAM_COMMUNICATION_URL)) {
                Gson gson = new Gson();
                teamCommunicationPojo = gson.fromJson(jsonObject.toString(), TeamCommunicationMessagesPojo.class);
                // The empty-string prefix turns the numeric total into text for setText; for
                // example, a total of 5 shows as "5".
                frontLineCount.setText("" + teamCommunicationPojo.getTotal());
            }
        }
    }

    @Override
    public void getJsonFromServer(boolean success, String tag, String response, String message) {

    }

    @Override
    public boolean onChildClick(ExpandableListView listview, View view, int groupPosition, int childPosition, long id) {
        if (groupPosition == 3) {
            switch (childPosition) {
                // Child positions follow the order of marketingTools in prepareListData: 0 is
                // referral links, 1 is email samples and 2 is SMS blast.
                case 0:
                    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    drawer.closeDrawer(GravityCompat.END);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent referralLinksIntent = new Intent(MainActivity.this, MyRefferalLinksActivity.class);
                            startActivity(referralLinksIntent);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }
                    }, 100);
                    break;
                case 1:
                    drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    drawer.closeDrawer(GravityCompat.END);
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent webViewIntent = new Intent(MainActivity.this, WebViewActivity.class);
                            webViewIntent.putExtra("screen", "Email Samples");
                            // Email and SMS samples are static HTML files bundled in the app's
                            // assets and shown in WebViewActivity.
                            webViewIntent.putExtra("web_url", "file:///android_asset/email.html");
                            startActivity(webViewIntent);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }
                    }, 100);
                    break;
                case 2:
                    drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    drawer.closeDrawer(GravityCompat.END);
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent webViewIntent = new Intent(MainActivity.this, WebViewActivity.class);
                            webViewIntent.putExtra("screen", "SMS Blast");
                            webViewIntent.putExtra("web_url", "file:///android_asset/sms.html");
                            startActivity(webViewIntent);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }
                    }, 100);
                    break;
                case 3:
                    drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    drawer.closeDrawer(GravityCompat.END);
                    break;
                case 4:
                    drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    drawer.closeDrawer(GravityCompat.END);
                    break;

            }


            return false;
        }
        return false;
    }

}
