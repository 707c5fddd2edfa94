/*
 * Shows and edits the user's profile alongside their sponsor's details. onCreate wires the views
 * and fires two requests, sponsor info and user info; getJsonFromServer tells their JSON replies
 * apart by tag and copies them into the fields. The user reply is also kept in userInfo and loads
 * the avatar. Two header layouts switch between the personal and sponsor panels. The edit_save
 * button toggles between edit and save modes through its tag; leaving save mode calls
 * saveUserRecord, which validates the three editable fields and sends them as a PUT whose string
 * reply produces a toast.
 */
package com.org.adscash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.adscash.R;
import com.org.adscash.pojo.SponsarInfoPojo;
import com.org.adscash.pojo.UserInfo;
import com.org.adscash.utils.Constants;
import com.org.adscash.utils.PrefManager;
import com.org.adscash.volly.MyJsonRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener, MyJsonRequest.OnServerResponse {

    /**
     * Each tab click shows one detail layout and one bottom view and hides the other pair, so
     * after any tab click exactly one panel and one underline are visible.
     */
    private LinearLayout sponsorLayout, personalLayout, personalDetailLayout, sponsorDetailLayout;
    private View personalBottomView, sponsorBottomView;
    private ImageView profileEditButton, profileImageEditButton, profileImage;
    private PrefManager prefManager;
    private TextView userNameTextView;
    private EditText fullNameSponsor, sponsorId, mailIdSponsor, contactSponsor, countrySponsor;
    private EditText userName, userId, userAddress, userMail, userContact, userCountry;
    private MyJsonRequest myJsonRequest;
    private Button saveEditUser;
    /**
     * Set only by the user-info reply, and null until that reply arrives.
     */
    private UserInfo userInfo;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_layout);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Profile");
        prefManager = new PrefManager(this);
        imageLoader = ImageLoader.getInstance();


        // The dp drawable is shown while loading, for an empty URI and on failure. Images are
        // cached in memory and on disk and are oriented using their EXIF data.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.dp) // resource or drawable
                .showImageForEmptyUri(R.drawable.dp) // resource or drawable
                .showImageOnFail(R.drawable.dp) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        sponsorLayout = (LinearLayout) findViewById(R.id.sponsorLayout);
        personalLayout = (LinearLayout) findViewById(R.id.personalLayout);

        personalDetailLayout = (LinearLayout) findViewById(R.id.personalDetailLayout);
        sponsorDetailLayout = (LinearLayout) findViewById(R.id.sponsorDetailLayout);

        personalBottomView = findViewById(R.id.personalView);
        sponsorBottomView = findViewById(R.id.sponsorView);

        profileEditButton = (ImageView) findViewById(R.id.profileEditButton);
        profileImageEditButton = (ImageView) findViewById(R.id.profileImageEditButton);
        profileImage = (ImageView) findViewById(R.id.profileImage);
        userNameTextView = (TextView) findViewById(R.id.userNameTv);

        fullNameSponsor = (EditText) findViewById(R.id.fullNameSponsor);
        sponsorId = (EditText) findViewById(R.id.sponsorId);
        mailIdSponsor = (EditText) findViewById(R.id.sponsorMailId);
        contactSponsor = (EditText) findViewById(R.id.contactSponsor);
        countrySponsor = (EditText) findViewById(R.id.countrySponsor);

        userName = (EditText) findViewById(R.id.userName);
        userId = (EditText) findViewById(R.id.userId);
        userAddress = (EditText) findViewById(R.id.userAddress);
        userMail = (EditText) findViewById(R.id.userMail);
        userContact = (EditText) findViewById(R.id.userContact);
        userCountry = (EditText) findViewById(R.id.userCountry);

        saveEditUser = (Button) findViewById(R.id.edit_save);
        saveEditUser.setOnClickListener(this);

        sponsorLayout.setOnClickListener(this);
        personalLayout.setOnClickListener(this);


        // Both requests are in flight together, and each call replaces the myJsonRequest field.
        // Their replies may come back in either order, which is why the callback routes them by
        // tag.
        getSponsorInfo();
        getUserInfo();
    }

    public void getSponsorInfo() {

        String token = prefManager.getToken();
        // The member's own sponsor, whose reference MainActivity stored from the user info.
        String url = Constants.SPONSOR_INFO_URL + "?reference=" + prefManager.getSponsor();

        myJsonRequest = new MyJsonRequest(this, this);
        // Tagged with the bare constant so the callback can match it without the query string.
        myJsonRequest.getJsonFromServer(Constants.SPONSOR_INFO_URL, url, true, false, token);
    }

    public void getUserInfo() {

        String token = prefManager.getToken();
        myJsonRequest = new MyJsonRequest(this, this);
        myJsonRequest.getJsonFromServer(Constants.USER_INFO, Constants.USER_INFO, true, false, token);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profile_menu, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.sponsorLayout:
                sponsorDetailLayout.setVisibility(View.VISIBLE);
                personalDetailLayout.setVisibility(View.GONE);
                personalBottomView.setVisibility(View.GONE);
                sponsorBottomView.setVisibility(View.VISIBLE);
                break;

            case R.id.personalLayout:
                sponsorDetailLayout.setVisibility(View.GONE);
                personalDetailLayout.setVisibility(View.VISIBLE);
                personalBottomView.setVisibility(View.VISIBLE);
                sponsorBottomView.setVisibility(View.GONE);
                break;

            case R.id.edit_save:

                // getTag() must be non-null before the first click, because equals is called on
                // it. Only this method changes the tag afterwards, alternating it between edit and
                // save.
                if (saveEditUser.getTag().equals("edit")) {
                    saveEditUser.setText("Save");
                    saveEditUser.setTag("save");
                    // Only state, contact and country become editable; these are the three fields
                    // that saveUserRecord validates and sends.
                    userAddress.setEnabled(true);
                    userContact.setEnabled(true);
                    userCountry.setEnabled(true);

                } else if (saveEditUser.getTag().equals("save")) {
                    saveEditUser.setText("Edit");
                    saveEditUser.setTag("edit");
                    // The fields are locked and the mode flipped back before saveUserRecord
                    // validates, so if validation fails the user must tap Edit again to correct
                    // the entry.
                    userName.setEnabled(false);
                    userName.setFocusable(false);
                    userName.requestFocus();
                    userId.setEnabled(false);
                    userAddress.setEnabled(false);
                    userMail.setEnabled(false);
                    userContact.setEnabled(false);
                    userCountry.setEnabled(false);

                    saveUserRecord();
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Opens support in WebViewActivity, with the session token appended to SUPPORT_URL and
            // passed under the web_url extra, and Support under the screen extra.
            case R.id.support:
                String token = prefManager.getToken();

                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("screen", "Support");
                intent.putExtra("web_url", Constants.SUPPORT_URL + token);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                return true;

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
        // Failed JSON replies are ignored, leaving the fields as they were.
        if (isSuccess) {

            if (TAG.equalsIgnoreCase(Constants.SPONSOR_INFO_URL)) {

                Gson gson = new Gson();
                SponsarInfoPojo sponsarInfoPojo = gson.fromJson(object.toString(), SponsarInfoPojo.class);

                fullNameSponsor.setText(sponsarInfoPojo.getName());
                sponsorId.setText(sponsarInfoPojo.getUsername());
                mailIdSponsor.setText(sponsarInfoPojo.getEmail());
                contactSponsor.setText(sponsarInfoPojo.getMobile());
                countrySponsor.setText(sponsarInfoPojo.getCountry());

            } else if (TAG.equalsIgnoreCase(Constants.USER_INFO)) {

                Log.e("User Info Response", object.toString());

                Gson gson = new Gson();
                userInfo = gson.fromJson(object.toString(), UserInfo.class);

                userNameTextView.setText(userInfo.getName());

                userName.setText(userInfo.getName());
                userId.setText(userInfo.getUsername());
                // The field named userAddress shows and edits the state, which is why its
                // validation message asks for a state name.
                userAddress.setText(userInfo.getState());
                userMail.setText(userInfo.getEmail());
                userContact.setText(userInfo.getMobile());
                userCountry.setText(userInfo.getCountryName());

                // The image load starts only for a non-null avatar URL.
                if (userInfo.getAvatar() != null) {
                    imageLoader.displayImage(userInfo.getAvatar(), profileImage, options);
                }
            }

        }
    }

    @Override
    public void getJsonFromServer(boolean isSuccess, String TAG, String object, String error) {
        // Only the profile PUT produces a string reply on this screen. Any failed string reply,
        // whatever its tag, shows Server Error.
        if (isSuccess) {
            if (TAG.equalsIgnoreCase(Constants.COMPLETE_PROFILE_URL)) {
                try {
                    JSONObject jsonObject = new JSONObject(object);
                    // getBoolean throws if success is absent; that and a false value show the
                    // reply's message, or Server Error.
                    if (jsonObject.getBoolean("success")) {
                        Toast.makeText(this, "Profile Updated Successfully.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, jsonObject.optString("message", "Server Error."), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(this, "Server Error.", Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            Toast.makeText(this, "Server Error.", Toast.LENGTH_SHORT).show();
        }
    }

    public void saveUserRecord() {

        // Checks run in the order state, contact, country, each on the trimmed text. The first
        // empty one shows its toast and nothing is sent; for example, a filled state with a blank
        // contact stops at the contact message.
        if (userAddress.getText().toString().trim().length() < 1) {
            Toast.makeText(this, "Please enter your state name.", Toast.LENGTH_SHORT).show();
        } else if (userContact.getText().toString().trim().length() < 1) {
            Toast.makeText(this, "Please enter your contact with country code.", Toast.LENGTH_SHORT).show();
        } else if (userCountry.getText().toString().trim().length() < 1) {
            Toast.makeText(this, "Please enter your country name.", Toast.LENGTH_SHORT).show();
        } else {

            Gson gson = new Gson();
            String jsonRequest = gson.toJson(userInfo);

            String userId = prefManager.getUserId();
            String token = prefManager.getToken();
            // The request goes to a per-user update-me path built from the user id that
            // MainActivity stored; for example, id u7 gives COMPLETE_PROFILE_URL followed by
            // u7/update-me.
            String url = Constants.COMPLETE_PROFILE_URL + userId + "/update-me";

            try {

                Map<String, String> params = new HashMap<String, String>();
                // Values are sent untrimmed even though validation trimmed them, and isMobile is
                // sent as the string true.
                params.put("Mobile", userContact.getText().toString());
                params.put("countryName", userCountry.getText().toString());
                params.put("state", userAddress.getText().toString());
                params.put("isMobile", "true");

                myJsonRequest = new MyJsonRequest(this, this);
                // The tag is the bare COMPLETE_PROFILE_URL, so the string callback matches it
                // regardless of the user id in the URL.
                myJsonRequest.putRequest(Constants.COMPLETE_PROFILE_URL, true, url, params, token);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            Log.e("request JSON", jsonRequest);
        }
    }
}
