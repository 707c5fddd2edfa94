/*
 * Registers a new account through a chain of server requests. Any edit to the sponsor id clears
 * and disables the dependent fields, and tapping the id field's right-hand icon posts the id; a
 * reply that names a user fills in and enables the rest of the form. The sign-up button checks the
 * fields in a fixed order, then posts them together with the reCAPTCHA token, which a checkbox tap
 * obtains from SafetyNet through mGoogleApiClientCaptcha. Every reply comes back through one of
 * the two getJsonFromServer callbacks, which branch on serviceName. A successful registration
 * stores the token and the current user and then starts MainActivity in a fresh task.
 */
package com.org.adscash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.gson.Gson;
import com.org.adscash.R;
import com.org.adscash.pojo.CountryListPojo;
import com.org.adscash.pojo.SponsorDetail;
import com.org.adscash.pojo.UserInfo;
import com.org.adscash.utils.Constants;
import com.org.adscash.utils.CustomEditText;
import com.org.adscash.utils.DrawableClickListener;
import com.org.adscash.utils.PrefManager;
import com.org.adscash.volly.MyJsonRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for view clicks, the sponsor icon, sponsor text edits, server replies
 * and Play services connection events.
 */
public class SignUpActivity extends AppCompatActivity implements View.OnClickListener, DrawableClickListener, TextWatcher, MyJsonRequest.OnServerResponse, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private TextView signInTv;
    private CustomEditText sponsorId;
    private CheckBox captchaBoxReg;
    private PrefManager prefManager;
    /**
     * Rebuilt before each POST, so it holds the form body of the most recent request.
     */
    Map<String, String> params;
    private EditText sponsorName, fullName, refID, userName, emailId, mobileNumber, password, confirmPassword, countryName, countryCode;
    private Spinner country;
    private MyJsonRequest jsonRequest;
    private Button signUpButton;
    /**
     * Set by the last sponsor lookup that named a user; the username-check branch reuses the
     * sponsor name and id when it registers the sponsor.
     */
    private String sponsorNameValue, sponsorIdValue, referenceUser;
    private GoogleApiClient mGoogleApiClientCaptcha;
    private MyJsonRequest myJsonRequest;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Set by the country-list reply. Spinner positions are one ahead of its countries list because
     * position 0 holds the prompt.
     */
    private CountryListPojo countryListPojo;
    private EditText dialCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sign_up);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Sign Up");
        prefManager = new PrefManager(this);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        signInTv = (TextView) findViewById(R.id.signInTv);
        signInTv.setOnClickListener(this);
        sponsorId = (CustomEditText) findViewById(R.id.sponsorId);
        sponsorName = (EditText) findViewById(R.id.sponsorName);
        fullName = (EditText) findViewById(R.id.fullName);
        refID = (EditText) findViewById(R.id.referralId);
        userName = (EditText) findViewById(R.id.userName);
        emailId = (EditText) findViewById(R.id.email);
        mobileNumber = (EditText) findViewById(R.id.mobileNumber);
        country = (Spinner) findViewById(R.id.countrySpinner);
        dialCode = (EditText) findViewById(R.id.code);
        countryCode = (EditText) findViewById(R.id.countryCode);
        password = (EditText) findViewById(R.id.password);
        confirmPassword = (EditText) findViewById(R.id.confirmPassword);
        // Starts with no right-hand icon; onTextChanged adds it once the field has text.
        sponsorId.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        signUpButton = (Button) findViewById(R.id.signUpButton);
        signUpButton.setOnClickListener(this);
        // The icon tap and each text change are both handled below by this activity's
        // DrawableClickListener and TextWatcher methods.
        sponsorId.setDrawableClickListener(this);
        sponsorId.addTextChangedListener(this);
        captchaBoxReg = (CheckBox) findViewById(R.id.captcha_check_reg);
        captchaBoxReg.setOnClickListener(this);


        country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt, so position p reads country p-1: position 3 fills the
                // dial code (with "-" appended) and the code from the third country.
                // countryListPojo is already set whenever real entries exist.
                if (position > 0){
                    dialCode.setText(countryListPojo.getCountries().get(position - 1).getDial_code() + "-");
                    countryCode.setText(countryListPojo.getCountries().get(position - 1).getCode());
                }else {
                    // Choosing the prompt again resets both fields, so no code from an earlier
                    // choice is left behind.
                    dialCode.setText("ISD Code");
                    countryCode.setText("");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Built with the SafetyNet API and connected at once; the reCAPTCHA call in onClick goes
        // through this client, and onDestroy disconnects it.
        mGoogleApiClientCaptcha = new GoogleApiClient.Builder(this).addApi(SafetyNet.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        mGoogleApiClientCaptcha.connect();
        // Fills the spinner asynchronously; until the reply arrives, the spinner has no entries.
        getCountryList();
        // The sponsor is looked up at start-up only when the field already holds this one id,
        // compared ignoring case.
        if (sponsorId.getText().toString().equalsIgnoreCase("adscashcompany")) {
            verifySponsorRequest(sponsorId.getText().toString());
        }
    }


    @Override
    protected void onDestroy() {
        // Pairs with connect() in onCreate.
        mGoogleApiClientCaptcha.disconnect();
        super.onDestroy();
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

    public void getCountryList() {
        myJsonRequest = new MyJsonRequest(this, this);
        // The URL also serves as the service name that the JSONObject callback matches. The empty
        // string sits in the slot that takes the access token elsewhere, so no token is sent.
        myJsonRequest.getJsonFromServer(Constants.COUNTRY_LIST_URL, Constants.COUNTRY_LIST_URL, true, false, "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signInTv:
                finish();
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                break;

            case R.id.signUpButton:
                // Checks run in this order and stop at the first failure, so each tap shows one
                // error. Lengths are taken after trimming, so input made only of spaces counts as
                // empty.
                if (fullName.getText().toString().trim().length() < 1) {
                    fullName.setError("Please enter your full name.");
                } else if (userName.getText().toString().trim().length() < 1) {
                    userName.setError("Please enter user name");
                } else if (emailId.getText().toString().trim().length() < 1) {
                    emailId.setError("Please enter your email Id.");
                } else if (country.getSelectedItemPosition() == 0) {
                    Toast.makeText(this, "Please select your country first.", Toast.LENGTH_SHORT).show();
                } else if (mobileNumber.getText().toString().trim().length() < 1) {
                    mobileNumber.setError("Please enter your mobile number.");
                } else if (password.getText().toString().trim().length() < 1) {
                    password.setError("Please enter your password.");
                } else if (confirmPassword.getText().toString().trim().length() < 1) {
                    confirmPassword.setError("Please confirm your password");
                } else if (!confirmPassword.getText().toString().equals(password.getText().toString())) {
                    confirmPassword.setError("Confirm password does not match to password.");
                } else {
                    // captchaToken is sent as it stands, which is the empty string until a
                    // verification succeeds.
                    registerUser();
                }
                break;

            case R.id.captcha_check_reg:
                // Only checking the box starts a verification; unchecking sends nothing and keeps
                // any earlier token.
                if (((CheckBox) v).isChecked()) {
                    captchaBoxReg.setError(null);
                    // The result arrives later through the callback. A successful status stores
                    // the token, and any other status, including a null one, goes to handleError.
                    SafetyNet.SafetyNetApi.verifyWithRecaptcha(mGoogleApiClientCaptcha, "YOUR_RECAPTCHA_SITE_KEY")
                            .setResultCallback(new ResultCallback<SafetyNetApi.RecaptchaTokenResult>() {
                                @Override
                                public void onResult(SafetyNetApi.RecaptchaTokenResult result) {
                                    Status status = result.getStatus();
                                    if ((status != null) && status.isSuccess()) {
                                        handleSuccess(result.getTokenResult());
                                    } else {
                                        handleError(status);
                                    }
                                }
                            });
                }
                break;
        }
    }


    private void handleSuccess(String token) {
        // Kept for the "key" field that registerUser posts.
        captchaToken = token;
    }

    private void handleError(Status status) {
        // Clears the token and unchecks the box, so the user must tap it again to retry.
        captchaToken = "";
        captchaBoxReg.setChecked(false);
        captchaBoxReg.setError("Captcha verification failed. Please try again.");
    }

    public void verifyUserName(String userName) {
        // Its reply is handled in the VERIFY_USERNAME branch, which goes on to register the
        // sponsor when the name is free.
        params = new HashMap<>();
        params.put("username", userName);
        jsonRequest = new MyJsonRequest(this, this);
        jsonRequest.postRequest(Constants.VERIFY_USERNAME, this, true, Constants.VERIFY_USERNAME, params);
    }

    @Override
    public void onClick(DrawablePosition target) {
        switch (target) {
            // Only the right-hand icon starts a lookup; the keyboard is hidden before the request
            // is posted.
            case RIGHT:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(sponsorId.getWindowToken(), 0);
                verifySponsorRequest(sponsorId.getText().toString());
                break;
        }
    }

    /**
     * Called on every sponsor-id edit. It empties and disables each field that a sponsor lookup
     * fills or enables, so nothing from an earlier lookup stays filled in under a new id.
     */
    public void resetAllFields() {
        sponsorName.setEnabled(false);
        sponsorName.setText("");
        fullName.setEnabled(false);
        fullName.setText("");
        refID.setEnabled(false);
        refID.setText("");

        userName.setEnabled(false);
        userName.setText("");
        emailId.setEnabled(false);
        emailId.setText("");
        mobileNumber.setEnabled(false);
        mobileNumber.setText("");
        password.setEnabled(false);
        password.setText("");
        confirmPassword.setEnabled(false);
        confirmPassword.setText("");

    }

    /**
     * The VERIFY_SPONSOR tag routes the reply to the String callback branch that fills in and
     * enables the form.
     */
    public void verifySponsorRequest(String sponsorIdText) {
        params = new HashMap<>();
        params.put("sponsor", sponsorIdText);
        jsonRequest = new MyJsonRequest(this, this);
        jsonRequest.postRequest(Constants.VERIFY_SPONSOR, this, true, Constants.VERIFY_SPONSOR, params);
    }

    /**
     * Empty until a reCAPTCHA verification succeeds, and reset to empty when one fails.
     */
    String captchaToken = "";

    public void registerUser() {
        params = new HashMap<>();
        params.put("email", emailId.getText().toString());
        params.put("mobile", mobileNumber.getText().toString());
        params.put("name", fullName.getText().toString());
        params.put("password", password.getText().toString());
        params.put("username", userName.getText().toString());
        // "country" and "countryName" both get the spinner's shown name; the code comes from
        // countryCode, which the spinner listener sets.
        params.put("country", country.getSelectedItem().toString());
        params.put("countryCode", countryCode.getText().toString());
        params.put("countryName", country.getSelectedItem().toString());
        params.put("referralHash", refID.getText().toString());
        params.put("key", captchaToken);
        // Every value in the form map is a string, so the flag is sent as the text "true".
        params.put("isMobile", "true");
        jsonRequest = new MyJsonRequest(this, this);
        jsonRequest.postRequest(Constants.REGISTER_USER, this, true, Constants.REGISTER_USER, params);
    }

    // Add text watcher methods

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each change to the sponsor id makes the previous lookup stale, so the dependent fields
        // are cleared before anything else.
        resetAllFields();
        // The right-hand icon shows only while the field has text, and it is the tap target that
        // starts verification.
        if (s.length() > 0) {
            sponsorId.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkmark_orange, 0);
        } else {
            sponsorId.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void getJsonFromServer(boolean isSuccess, String serviceName, JSONObject jsonObject, String error) {
        // Only a successful country-list reply is handled; failures and any other JSON-object
        // replies are ignored.
        if (isSuccess && serviceName.equalsIgnoreCase(Constants.COUNTRY_LIST_URL)){
            Gson gson = new Gson();
            countryListPojo = gson.fromJson(jsonObject.toString(), CountryListPojo.class);
            // One extra slot for the prompt: 5 countries give an array of 6, with the prompt at
            // index 0 and country i-1 at index i.
            String[] strCountriesName = new String[countryListPojo.getCountries().size() + 1];

            for (int i = 0; i < countryListPojo.getCountries().size() + 1; i++) {
                if (i == 0){
                    strCountriesName[i] = "Select a country";
                }else
                    strCountriesName[i] = countryListPojo.getCountries().get(i - 1).getName();
            }

// Application of the Array to the Spinner
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, strCountriesName);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            country.setAdapter(spinnerArrayAdapter);
        }
    }

    @Override
    public void getJsonFromServer(boolean isSuccess, String serviceName, String response, String error) {

        // Replies are routed by the serviceName each request was tagged with, compared ignoring
        // case.
        if (serviceName.equalsIgnoreCase(Constants.VERIFY_SPONSOR)) {
            // A null or empty reply changes nothing on screen.
            if (response != null && !response.equalsIgnoreCase("")) {
                Gson gson = new Gson();
                SponsorDetail sponsorDetail = gson.fromJson(response, SponsorDetail.class);
                // A reply without a user object means the id was not found, so only the error is
                // shown.
                if (sponsorDetail.getUser() != null) {
                    sponsorId.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    sponsorNameValue = sponsorDetail.getUser().getName();
                    sponsorIdValue = sponsorDetail.getUser().getId();
                    referenceUser = sponsorDetail.getUser().getRefUser();
                    sponsorName.setText(sponsorNameValue);
                    sponsorName.setEnabled(true);
                    // setKeyListener(null) keeps the filled-in sponsor name and referral id
                    // enabled but not editable, while the other fields are opened for typing.
                    sponsorName.setKeyListener(null);
                    fullName.setEnabled(true);
                    refID.setEnabled(true);
                    refID.setText(referenceUser);
                    refID.setKeyListener(null);
                    userName.setEnabled(true);
                    emailId.setEnabled(true);
                    mobileNumber.setEnabled(true);
                    password.setEnabled(true);
                    confirmPassword.setEnabled(true);

                } else {
                    sponsorId.setError("Sponsor Id does not exists.");
                }
                Log.e("Response", response);
            }
        } else if (serviceName.equalsIgnoreCase(Constants.VERIFY_USERNAME)) {
            try {
                // getBoolean throws when isValid is missing or not a boolean; the catch below only
                // prints the stack trace, so the user sees nothing.
                boolean isValid = new JSONObject(response).getBoolean("isValid");
                if (isValid) {
                    params = new HashMap<>();
                    // Uses the sponsor name and id saved by the last successful sponsor lookup.
                    params.put("name", sponsorNameValue);
                    params.put("id", sponsorIdValue);
                    jsonRequest = new MyJsonRequest(this, this);
                    jsonRequest.postRequest(Constants.REGISTER_SPONSOR, this, true, Constants.REGISTER_SPONSOR, params);
                } else {
                    userName.setError("User name does not available. Try another.");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (serviceName.equalsIgnoreCase(Constants.REGISTER_SPONSOR)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Both "error" and "message" must be present; a missing key ends in the catch
                // below.
                boolean isError = jsonObject.getBoolean("error");
                String message = jsonObject.getString("message");
                if (isError) {
                    Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).show();
                } else {
                    // Once the sponsor is registered, the user's details are posted to
                    // REGISTER_USER, and the last branch handles that reply.
                    params = new HashMap<>();
                    params.put("email", emailId.getText().toString());
                    params.put("mobile", mobileNumber.getText().toString());
                    params.put("name", fullName.getText().toString());
                    params.put("country", countryName.getText().toString());
                    params.put("countryCode", countryCode.getText().toString());
                    params.put("countryName", countryName.getText().toString());
                    params.put("referralHash", refID.getText().toString());
                    jsonRequest = new MyJsonRequest(this, this);
                    jsonRequest.postRequest(Constants.REGISTER_USER, this, true, Constants.REGISTER_USER, params);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (serviceName.equalsIgnoreCase(Constants.REGISTER_USER)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A reply with no "error" key, or with error false and no token, is passed over
                // with no message.
                if (jsonObject.has("error")) {
                    boolean isError = jsonObject.getBoolean("error");
                    if (isError) {
                        Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        if (jsonObject.has("token")) {
                            String token = jsonObject.optString("token");
                            // The token and login source are stored before MainActivity starts,
                            // together with a UserInfo built from the entered name and email.
                            prefManager.setLoginSource("api");
                            prefManager.setToken(token);
                            UserInfo userInfo = new UserInfo();
                            userInfo.name = fullName.getText().toString();
                            userInfo.email = emailId.getText().toString();
                            PrefManager.setCurrentUser(userInfo, this);
                            Snackbar.make(coordinatorLayout, "Registered Successfully.", Snackbar.LENGTH_LONG).show();
                            Intent homeIntent = new Intent(SignUpActivity.this, MainActivity.class);
                            // CLEAR_TASK together with NEW_TASK empties the back stack, so Back
                            // from MainActivity does not return to sign-up.
                            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(homeIntent);
                            finish();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // When the reply cannot be parsed, the request's error text is shown, or
                // SERVER_NOT_RESPOND when that text is empty.
                Toast.makeText(this, error.isEmpty() ? Constants.SERVER_NOT_RESPOND : error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Registered on the client in onCreate but take no action.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
