/*
 * Shows a team messaging screen with an inbox tab and a sent tab, and, when opened with the "menu"
 * screen extra, a form for writing to a team member. The list and tabs are set up in onCreate,
 * which then starts the first load. Each request goes through MyJsonRequest with this activity as
 * the callback. Replies come back to one of the two getJsonFromServer overloads, which choose what
 * to do by comparing the tag. Lookups by list position must allow for the optional header row, and
 * the member lookups must allow for the spinner's placeholder entry.
 */
package com.org.adscash.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.org.adscash.R;
import com.org.adscash.adapters.TeamCommunicationListAdapter;
import com.org.adscash.pojo.TeamCommunicationMessagesPojo;
import com.org.adscash.pojo.TeamUsersPojo;
import com.org.adscash.utils.Constants;
import com.org.adscash.utils.LoadMoreListView;
import com.org.adscash.utils.PrefManager;
import com.org.adscash.volly.MyJsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TeamCommunicationAcitivity extends AppCompatActivity implements View.OnClickListener, MyJsonRequest.OnServerResponse {

    private LoadMoreListView teamCommunicationList;
    /**
     * Holds the messages of the tab now shown. It is replaced as a whole by each
     * TEAM_COMMUNICATION_URL reply, and the item click handler indexes into it, so it must line up
     * with the adapter's rows.
     */
    private ArrayList<TeamCommunicationMessagesPojo.Message> messagesArrayList;
    private TeamCommunicationMessagesPojo teamCommunicationPojo;
    private TeamCommunicationListAdapter teamCommunicationAdapter;
    private MyJsonRequest myJsonRequest;
    private PrefManager prefManager;
    private String screenName;
    //header part
    private LinearLayout inboxLayout;
    private LinearLayout outboxLayout;
    private LinearLayout headerTab;
    private LinearLayout listTab;

    private View  inboxBottomView;
    private View  outboxBottomView;
    private Spinner userSpinner;
    private Button sendMessage;
    private TeamUsersPojo teamUsersPojo;
    /**
     * Holds the members from the team request. Spinner position p maps to index p - 1 here,
     * because usersArray keeps position 0 for the placeholder.
     */
    private ArrayList<TeamUsersPojo.Member> teamArrayList;
    private String[] usersArray;
    private EditText msgDetail;
    private HashMap<String, String> params;
    private MyJsonRequest jsonRequest;
    private String markReadUrl;
    private EditText msgSubject;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_communication_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Team Communication");
        // Chooses the layout mode below; the value "menu" (any case) turns on the header with the
        // compose form and the tabs.
        screenName = getIntent().getStringExtra("screen");
        prefManager = new PrefManager(this);
        messagesArrayList = new ArrayList<>();
        teamCommunicationList = (LoadMoreListView) findViewById(R.id.teamCommunicationList);
        listTab = (LinearLayout) findViewById(R.id.listTab);

        if (screenName.equalsIgnoreCase("menu")) {
            // The list is passed only for layout parameters and attachToRoot is false, because
            // addHeaderView attaches the header itself.
            View header = getLayoutInflater().inflate(R.layout.team_communication_header_layout, teamCommunicationList, false);
            // The header takes list position 0, so every message row is shifted down by one in
            // this mode.
            teamCommunicationList.addHeaderView(header, null, false);

            userSpinner = (Spinner) header.findViewById(R.id.userSpinner);
            msgDetail = (EditText) header.findViewById(R.id.msgDetail);
            msgSubject = (EditText) header.findViewById(R.id.msgSubject);

            sendMessage = (Button) header.findViewById(R.id.sendMessage);
            sendMessage.setOnClickListener(this);

            inboxLayout = (LinearLayout) header.findViewById(R.id.inboxLayout);
            outboxLayout = (LinearLayout) header.findViewById(R.id.outboxLayout);
            headerTab = (LinearLayout) header.findViewById(R.id.headerTab);
            inboxBottomView = header.findViewById(R.id.inboxBottomView);
            outboxBottomView = header.findViewById(R.id.outboxBottomView);

            inboxLayout.setOnClickListener(this);
            outboxLayout.setOnClickListener(this);

            // In this mode the tabs in the header are used, so the activity's own tab row is
            // hidden.
            listTab.setVisibility(View.GONE);

            // Members are fetched only in this mode, because only the header has the spinner they
            // fill.
            getTeamData();

        } else {
            // Without the header, the tabs come from the activity layout. userSpinner, msgDetail,
            // msgSubject and sendMessage stay null, and no send listener is set.
            inboxLayout = (LinearLayout) findViewById(R.id.inboxLayout);
            outboxLayout = (LinearLayout) findViewById(R.id.outboxLayout);
            inboxBottomView = findViewById(R.id.inboxBottomView);
            outboxBottomView = findViewById(R.id.outboxBottomView);

            inboxLayout.setOnClickListener(this);
            outboxLayout.setOnClickListener(this);
        }


        teamCommunicationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (screenName.equalsIgnoreCase("menu")) {
                    // This subtracts the header row; tapping the first message gives position 1,
                    // which maps to messagesArrayList index 0.
                    showDialog(messagesArrayList.get(position-1).getSubject());
                    markRead(position - 1);
                } else {
                    showDialog(messagesArrayList.get(position).getSubject());
                    markRead(position);
                }
            }
        });

        // Both modes open on the inbox; the outbox click handler passes "sent" instead.
        getMessages("inbox");
    }

    public void getTeamData() {
        String token = prefManager.getToken();
        myJsonRequest = new MyJsonRequest(this, this);

        // The user id from PrefManager is placed in the path, and the remaining fixed segments are
        // sent as they stand.
        String url = Constants.BASE_URL + "/api/genealogys/list-view/1/" + prefManager.getUserId()
                + "/1/list/DESC/-1/0/0/0/0/0/0/0/0/0/0/0";
        // BASE_URL is the tag, and the JSON handler matches on it to fill the member spinner.
        myJsonRequest.getJsonFromServer(Constants.BASE_URL, url, true, false, token);

    }


    /**
     * Sends a PUT that sets isview to true for the message at an index that has already been
     * adjusted for the header. The reply is tagged with the per-message URL, which neither handler
     * matches, so the screen does not change.
     */
    public void markRead(int position) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("_id", messagesArrayList.get(position).getMessageId());
        params.put("isview", "true");
        String token = prefManager.getToken();
        myJsonRequest = new MyJsonRequest(this, this);
        markReadUrl = Constants.NOTIFICATION_READ_URL + messagesArrayList.get(position).getMessageId();
        myJsonRequest.putRequest(markReadUrl, false, markReadUrl, params, token);

    }


    /**
     * Posts the message as form parameters. The reply comes back as a string to the second
     * getJsonFromServer with the tag SEND_MESSAGE_URL.
     */
    public void postMessage(String message, String userId, String subject){
        String token = prefManager.getToken();
        params = new HashMap<>();
        params.put("sendto", userId);
        params.put("msgsubject",subject);
        params.put("message", message);
        jsonRequest = new MyJsonRequest(this, this);

        jsonRequest.postRequestWithToken(Constants.SEND_MESSAGE_URL, this, true,
                Constants.SEND_MESSAGE_URL, params, token);
    }

    /**
     * type is "inbox" or "sent"; isView is sent empty. Every call uses the same tag, so the latest
     * reply to arrive fills the list.
     */
    public void getMessages(String type) {
        String token = prefManager.getToken();
        String url = Constants.TEAM_COMMUNICATION_URL + "?isView=&type=" + type;
        myJsonRequest = new MyJsonRequest(this, this);
        myJsonRequest.getJsonFromServer(Constants.TEAM_COMMUNICATION_URL, url, true, false, token);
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
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.outboxLayout:
                inboxBottomView.setVisibility(View.GONE);
                outboxBottomView.setVisibility(View.VISIBLE);
                // Switching tabs drops the old list and its rows until the reply for the new type
                // brings a new list and adapter.
                messagesArrayList = new ArrayList<>();
                teamCommunicationList.setAdapter(null);
                getMessages("sent");
                break;

            case R.id.inboxLayout:
                inboxBottomView.setVisibility(View.VISIBLE);
                outboxBottomView.setVisibility(View.GONE);
                messagesArrayList = new ArrayList<>();
                teamCommunicationList.setAdapter(null);
                getMessages("inbox");
                break;

            case R.id.sendMessage:
                // Position 0 is the "Select User" placeholder, so it counts as no choice, as does
                // -1 before the member list has arrived.
                if(userSpinner.getSelectedItemPosition() <= 0){
                    Toast.makeText(this, "Please select user to send message.", Toast.LENGTH_SHORT).show();
                }else  if(msgSubject.getText().toString().trim().length() < 1){
                    Toast.makeText(this, "Please enter message subject.", Toast.LENGTH_SHORT).show();
                }else if(msgDetail.getText().toString().trim().length() < 1){
                    Toast.makeText(this, "Please enter your message first.", Toast.LENGTH_SHORT).show();
                }else{
                    // The spinner position is turned into a member index. With three members,
                    // choosing position 2 sends teamArrayList.get(1).
                    postMessage(msgDetail.getText().toString(),
                            teamArrayList.get(userSpinner.getSelectedItemPosition() - 1).getMemberInfo().getId(),
                            msgSubject.getText().toString());
                }
                break;
        }
    }

    @Override
    public void getJsonFromServer(boolean flag, String tag, JSONObject jsonObject, String error) {
        if (flag) {
            // A message list reply builds a new adapter over the parsed list, so positions seen by
            // the item click handler match the rows shown.
            if (tag.equalsIgnoreCase(Constants.TEAM_COMMUNICATION_URL)) {
                Gson gson = new Gson();
                teamCommunicationPojo = gson.fromJson(jsonObject.toString(), TeamCommunicationMessagesPojo.class);
                messagesArrayList = teamCommunicationPojo.getMessages();
                teamCommunicationAdapter = new TeamCommunicationListAdapter(this, messagesArrayList);
                teamCommunicationList.setAdapter(teamCommunicationAdapter);
            }
            else if(tag.equalsIgnoreCase(Constants.BASE_URL)){
                Log.e("Team Response",""+jsonObject.toString());
                Gson gson = new Gson();
                teamUsersPojo = gson.fromJson(jsonObject.toString(),TeamUsersPojo.class);
                teamArrayList = teamUsersPojo.getMembers();
                // The array has one extra slot for the placeholder. With three members it holds
                // "Select User" followed by the three names, at indices 1 to 3.
                usersArray = new String[teamArrayList.size() + 1];
                for(int i = 0; i < teamArrayList.size() + 1; i++){
                    if(i == 0){
                        usersArray[i] = "Select User";
                    }else {
                        usersArray[i] = teamArrayList.get(i - 1).getMemberInfo().getName();
                    }

                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                        android.R.layout.simple_spinner_dropdown_item,
                        usersArray);
                userSpinner.setAdapter(dataAdapter);
            }
        }
    }

    /**
     * Only send replies come here. The form is cleared first, so it stays empty even if the status
     * field can't be read.
     */
    @Override
    public void getJsonFromServer(boolean flag, String tag, String stringObject, String error) {
        if(flag){
            if(tag.equalsIgnoreCase(Constants.SEND_MESSAGE_URL)){
                try {
                    msgDetail.setText("");
                    msgSubject.setText("");
                    // Shows the reply's "status" value as a toast. Bad JSON or a missing key is
                    // caught and only logged.
                    Toast.makeText(this, new JSONObject(stringObject).getString("status"), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Shows the chosen message's subject. setCancelable(false) means the dialog can only be closed
     * with the Close button.
     */
    public void showDialog(String message) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle("Message");

        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }
}
