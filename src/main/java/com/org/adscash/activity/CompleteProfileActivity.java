/*
 * Screen that finishes registration by collecting a country and a mobile number. onCreate wires
 * the views, fills name and email from the stored current user and requests the country list. The
 * JSON reply fills the spinner with a placeholder row at index 0, so spinner position p maps to
 * countries index p-1. Submit validates the input, then sends a PUT with the profile fields; a
 * reply with success true opens MainActivity. Pressing back clears the stored user, token and
 * social id and starts LoginActivity as a fresh task.
 */
package com.org.adscash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.org.adscash.R;
import com.org.adscash.pojo.CountryListPojo;
import com.org.adscash.utils.Constants;
import com.org.adscash.utils.PrefManager;
import com.org.adscash.volly.MyJsonRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CompleteProfileActivity extends AppCompatActivity implements MyJsonRequest.OnServerResponse{

    private EditText email,username,isdCode,mobile;
    private Spinner countrySpinner;
    private Button submitButton;
    private MyJsonRequest myJsonRequest;
    /**
     * Null until the country-list reply is parsed. Every lookup into it is guarded by a spinner
     * position above 0, and such a position exists only after that reply fills the adapter.
     */
    private CountryListPojo countryListPojo;
    private PrefManager prefManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complete_profile_layout);
        // Stops the soft keyboard from opening on its own when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Complete Registration");

        prefManager = new PrefManager(this);

        username = (EditText) findViewById(R.id.userName);
        email = (EditText) findViewById(R.id.emailEt);
        mobile = (EditText) findViewById(R.id.mobileEt);
        isdCode = (EditText) findViewById(R.id.code);
        countrySpinner = (Spinner) findViewById(R.id.countrySpinner);
        submitButton = (Button) findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is -1 while the country list has not been loaded
                if(countrySpinner.getSelectedItemPosition() <= 0) {
                    Toast.makeText(CompleteProfileActivity.this, "Please select your country first.", Toast.LENGTH_SHORT).show();
                }else if(mobile.getText().toString().trim().length() < 10) {
                    Toast.makeText(CompleteProfileActivity.this, "Please enter your mobile number.", Toast.LENGTH_SHORT).show();
                }else {
                    // The email and name sent come from the stored current user, not from the
                    // on-screen fields, so edits to those fields are not submitted.
                    String mail = PrefManager.getCurrentUser(CompleteProfileActivity.this).getEmail();
                    String name = PrefManager.getCurrentUser(CompleteProfileActivity.this).getName();
                    // isdCode already ends with the hyphen added by the spinner listener, so dial
                    // code +91 and number 9876543210 give "+91-9876543210".
                    String mob = isdCode.getText().toString() + mobile.getText().toString().trim();
                    String countryName = countrySpinner.getSelectedItem().toString();
                    // Subtracting 1 skips the placeholder row, so spinner position 3 reads
                    // countries index 2.
                    String countryCode = countryListPojo.getCountries().get(countrySpinner.getSelectedItemPosition() - 1).getCode();
                    String provider = prefManager.getLoginSource();
                    postSubmitProfile(mail, mob, name, countryName, countryCode, provider);
                }
            }
        });

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position 0 is the placeholder, so the ISD field goes back to its label text
                    // instead of showing a dial code.
                    if (i > 0) {
                        isdCode.setText(countryListPojo.getCountries().get(i - 1).getDial_code()+"-");
                    }else {
                        isdCode.setText("ISD Code");
                    }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        username.setText(PrefManager.getCurrentUser(this).getName());
        email.setText(PrefManager.getCurrentUser(this).getEmail());
        getCountryList();
    }

    public void getCountryList(){
        myJsonRequest = new MyJsonRequest(this, this);
        //volley call
        myJsonRequest.getJsonFromServer(Constants.COUNTRY_LIST_URL, Constants.COUNTRY_LIST_URL, true, false, "");
    }

    public void postSubmitProfile(String email, String mobile, String username, String countryName, String countryCode, String provider){
        String userId = prefManager.getSocialUserId();
        String token = prefManager.getToken();
        // The endpoint is COMPLETE_PROFILE_URL, then the social user id, then "/update-me"; id abc
        // gives COMPLETE_PROFILE_URL + "abc/update-me".
        String url = Constants.COMPLETE_PROFILE_URL+userId+"/update-me";

        //create paramas
        try{
            Map<String, String> params = new HashMap<>();
            params.put("Email", email);
            params.put("Mobile", mobile);
            params.put("username", username);
            params.put("countryName", countryName);
            params.put("countryCode", countryCode);
            params.put("provider", provider);
            params.put("isMobile", "true");

            myJsonRequest = new MyJsonRequest(this, this);
            // COMPLETE_PROFILE_URL is the tag here, so the string-result callback routes this
            // reply by that value rather than by the full URL.
            myJsonRequest.putRequest(Constants.COMPLETE_PROFILE_URL, true, url, params, token);
        }catch(Exception w){
            w.printStackTrace();
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The stored user, token and social id are cleared so that the next visit starts from an
        // unauthenticated state.
        PrefManager.clearCurrentUser(this);
        prefManager.clearToken();
        prefManager.setSocialUserId("");
        Intent loginIntent = new Intent(this, LoginActivity.class);
        // Together these flags start LoginActivity as the root of a new task and drop this screen
        // and every screen beneath it.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
    }

    @Override
    public void getJsonFromServer(boolean success, String Tag, JSONObject result, String error) {
        // Only a successful country-list reply is handled; any other result of this callback is
        // ignored without notice.
        if (success && Tag.equalsIgnoreCase(Constants.COUNTRY_LIST_URL)) {
            Gson gson = new Gson();
            countryListPojo = gson.fromJson(result.toString(), CountryListPojo.class);
            // The array is one slot larger than the list so that index 0 can hold the placeholder;
            // 5 countries give an array of 6.
            String[] countryArray = new String[countryListPojo.getCountries().size() + 1];

            for (int i = 0; i < countryListPojo.getCountries().size() + 1; i++) {
                if (i == 0)
                    countryArray[i] = "Select a country";
                else
                    countryArray[i] = countryListPojo.getCountries().get(i - 1).getName();
            }

            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, countryArray); //selected item will look like a spinner set from XML
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // A new adapter starts at position 0, the placeholder, so submit keeps rejecting until
            // a real country is picked.
            countrySpinner.setAdapter(spinnerArrayAdapter);
        }
    }

    @Override
    public void getJsonFromServer(boolean success, String Tag, String result, String error) {
        // A failure on any string request shows the server's error text as a toast, whatever the
        // tag.
        if(success) {
            if (Tag.equalsIgnoreCase(Constants.COMPLETE_PROFILE_URL)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getBoolean throws if "success" is missing or not a boolean; the catch logs
                    // it and the user stays on this screen. A false value also leaves the screen
                    // unchanged with no message.
                    if (jsonObject.getBoolean("success")) {
                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                        // finish removes this screen, so pressing back in MainActivity does not
                        // return here.
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else{
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }
    }
}
