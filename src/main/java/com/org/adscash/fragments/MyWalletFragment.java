/*
 * A wallet screen that shows the user's AdsCash and USD balances and runs three multi-step money
 * flows: adding funds by bitcoin, transferring USD to another user, and withdrawing USD to a
 * bitcoin address. Each step is a POST through MyJsonRequest carrying the stored auth token,
 * tagged with a URL constant. The String overload of getJsonFromServer dispatches replies by that
 * tag and often sends the next request or opens the next dialog. REQUEST_TYPE, set when a button
 * is clicked, tells the shared payment-token and OTP replies which flow is running. reqestToken,
 * paymentResponsePojo and usdEquivalentBtcPojo carry server data from one step to the next, and
 * pull-to-refresh reloads both balances.
 */
package com.org.adscash.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.org.adscash.R;
import com.org.adscash.pojo.PaymentResponsePojo;
import com.org.adscash.pojo.UsdEquivalentBtcPojo;
import com.org.adscash.utils.Constants;
import com.org.adscash.utils.PrefManager;
import com.org.adscash.volly.MyJsonRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletFragment extends Fragment implements View.OnClickListener, MyJsonRequest.OnServerResponse,SwipeRefreshLayout.OnRefreshListener {

    /**
     * newInstance stores the section number in the fragment arguments under this key.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Payment type sent with bitcoin purchases and with their cancellation, so both requests name
     * the same method.
     */
    private static final String TYPE_BITCOIN ="bitcoinBlockIO";
    private View rootView;
    private PrefManager prefManager;

    private EditText addFundEditText;
    private EditText fundTransferEditText;
    private EditText usdWithdrawalEditText;
    private Button   addFundButton;
    private Button   fundTransferButton;
    private Button   usdWithdrawalButton;
    private Button   withDrawalRequestButton;
    private TextView usdWalletBalanceText;
    private TextView adsCashBalance;

    /**
     * Flow started by the last button click: "payment", "transfer" or "withdrawal". The
     * payment-token and OTP replies branch on it, so it is set before getPaymentToken is called. A
     * second click before a reply arrives overwrites it, and the pending reply then follows the
     * newer flow.
     */
    private String REQUEST_TYPE = "payment";
    /**
     * Request token from the latest payment-token reply, later passed to the add-fund and transfer
     * dialogs.
     */
    private String reqestToken;

    /**
     * Both this and params are replaced on every request, so they only hold the most recent call.
     */
    private MyJsonRequest myJsonRequest;
    private HashMap<String, String> params;
    /**
     * Latest PAY_URL reply, parsed by Gson.
     */
    private PaymentResponsePojo paymentResponsePojo;
    /**
     * Latest USD quote for a withdrawal. The OTP reply hands it to usdWithdrawalDialog, so the
     * quote step must finish before the withdrawal OTP step.
     */
    private UsdEquivalentBtcPojo usdEquivalentBtcPojo;

    private SwipeRefreshLayout swipeView;


    /**
     * Android re-creates fragments through a public no-argument constructor, so this constructor
     * must stay. Arguments go through newInstance instead.
     */
    public MyWalletFragment() {
    }

    public static MyWalletFragment newInstance(int sectionNumber) {
        MyWalletFragment fragment = new MyWalletFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_my_wallet_layout, container, false);
        // Created before init() runs because every request reads the auth token from it.
        prefManager = new PrefManager(getActivity());

        swipeView = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeView);
        swipeView.setOnRefreshListener(this);
        swipeView.setColorSchemeColors(Color.GRAY,
                Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);
        // A pull of 20 pixels is enough to start a refresh.
        swipeView.setDistanceToTriggerSync(20);
        swipeView.setSize(SwipeRefreshLayout.DEFAULT);

        withDrawalRequestButton     = (Button)rootView.findViewById(R.id.withdrawalRequestButton);
        adsCashBalance              = (TextView)rootView.findViewById(R.id.adsCashBalanceText);
        usdWalletBalanceText        = (TextView)rootView.findViewById(R.id.usdWalletBalanceText);
        addFundEditText             = (EditText)rootView.findViewById(R.id.addFundEditText);
        fundTransferEditText        = (EditText)rootView.findViewById(R.id.fundTransferEditText);
        usdWithdrawalEditText       = (EditText)rootView.findViewById(R.id.usdWithdrawalEditText);
        addFundButton               = (Button)rootView.findViewById(R.id.addFundButton);
        fundTransferButton          = (Button)rootView.findViewById(R.id.fundTransferButton);
        usdWithdrawalButton         = (Button)rootView.findViewById(R.id.usdWithdrawalButton);

        // These three buttons share onClick(View), which switches on the view id.
        addFundButton.setOnClickListener(this);
        fundTransferButton.setOnClickListener(this);
        usdWithdrawalButton.setOnClickListener(this);
        // The withdrawal-request button only shows a toast and sends nothing.
        withDrawalRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "Coming Soon..!!", Toast.LENGTH_SHORT).show();
            }
        });

        //get adscash and usd wallet balance
        init();
        return rootView;
    }

    /**
     * Sends two separate balance requests. Both use the GET_BALANCE_URL tag, and the reply handler
     * tells them apart by the "balance" or "coins" key.
     */
    public void init(){
        getBalance("adscash");
        getBalance("usd");
    }

    //get payment token
    public void getPaymentToken(String requestType){
        // First step of every flow. The reply's "reqtoken" is stored, and REQUEST_TYPE then
        // selects the next step.
        String token = prefManager.getToken();
        params = new HashMap<>();
        params.put("reqType",requestType);
        myJsonRequest =  new MyJsonRequest(getActivity(),this);
        // The URL constant is also passed as the tag, so the reply handler matches it against the
        // same constant.
        myJsonRequest.postRequestWithToken(Constants.GET_PAYMENT_TOKEN_URL,getActivity(),true,Constants.GET_PAYMENT_TOKEN_URL,params,token);
    }

    //to get balance of user
    public void getBalance(String type){
        String token = prefManager.getToken();
        params = new HashMap<>();
        params.put("type",type);
        myJsonRequest =  new MyJsonRequest(getActivity(),this);
        myJsonRequest.postRequestWithToken(Constants.GET_BALANCE_URL,getActivity(),true,Constants.GET_BALANCE_URL,params,token);
    }

    //to buy usd using bitcoin
    public void buyUsingBitcoin(String amount,String requestToken){
        String token = prefManager.getToken();
        params = new HashMap<>();
        params.put("amount",amount);
        params.put("name","US Dollars");
        params.put("id","usd");
        // The item is fixed to USD, so the entered amount always buys US dollars by bitcoin.
        params.put("type",TYPE_BITCOIN);
        params.put("reqToken",requestToken);
        myJsonRequest =  new MyJsonRequest(getActivity(),this);
        myJsonRequest.postRequestWithToken(Constants.PAY_URL,getActivity(),true,Constants.PAY_URL,params,token);
    }

    //VERIFY TRANSACTION
    public void verifyTransaction(String reqestToken){
        String token = prefManager.getToken();
        params = new HashMap<>();
        // The URL is built from PAY_URL, for example token "abc" gives PAY_URL +
        // "abc/verify-payment/". The tag is still VERIFY_TRANSACTION_URL, so the reply reaches the
        // verify branch, and the params map is sent empty.
        String url = Constants.PAY_URL+reqestToken+"/verify-payment/";
        myJsonRequest =  new MyJsonRequest(getActivity(),this);
        myJsonRequest.postRequestWithToken(Constants.VERIFY_TRANSACTION_URL,getActivity(),true,url,params,token);
    }

    //CANCEL TRANSACTION
    public void cancelTransaction(String id,String type){
        String token = prefManager.getToken();
        params = new HashMap<>();
        params.put("id",id);
        params.put("type",type);
        myJsonRequest =  new MyJsonRequest(getActivity(),this);
        myJsonRequest.postRequestWithToken(Constants.CANCEL_TRANSACTION_URL,getActivity(),true,Constants.CANCEL_TRANSACTION_URL,params,token);
    }
    //CANCEL WITHDRAWAL
    public void cancelWidhdrawal(String id){
        String token = prefManager.getToken();
        params = new HashMap<>();
        params.put("id",id);
        myJsonRequest =  new MyJsonRequest(getActivity(),this);
        myJsonRequest.postRequestWithToken(Constants.CANCEL_WITHDRAWAL_URL,getActivity(),true,Constants.CANCEL_WITHDRAWAL_URL,params,token);
    }

    //transfer usd to another users
    public void verifyOtpAndTransferUSD(String email,String coins,String reqestToken,String otp){
        String token = prefManager.getToken();
        params = new HashMap<>();
        params.put("email",email);
        params.put("coins",coins);
        params.put("reqToken",reqestToken);
        params.put("otp",otp);
        myJsonRequest =  new MyJsonRequest(getActivity(),this);
        myJsonRequest.postRequestWithToken(Constants.TRANSFER_USD_URL,getActivity(),true,Constants.TRANSFER_USD_URL,params,token);
    }

    //getting otp from server
    public void generateOTP(String type){
        String token = prefManager.getToken();
        params = new HashMap<>();
        params.put("type",type);
        myJsonRequest =  new MyJsonRequest(getActivity(),this);
        myJsonRequest.postRequestWithToken(Constants.GENERATE_TRANSFER_OTP_URL,getActivity(),true,Constants.GENERATE_TRANSFER_OTP_URL,params,token);
    }

    //get usd equivalent BTC for withdrawal
    public void getUsdEquivalentBTC(String amount,String reqestToken){
        String token = prefManager.getToken();
        params = new HashMap<>();
        params.put("amount",amount);
        params.put("btc","0");
        params.put("address","");
        params.put("reqToken",reqestToken);
        params.put("adscash","0");
        params.put("withdrawamount","0");
        params.put("repurchase","0");
        params.put("otp","");

        myJsonRequest =  new MyJsonRequest(getActivity(),this);
        myJsonRequest.postRequestWithToken(Constants.USD_EQUIVALENT_BTC_URL,getActivity(),true,Constants.USD_EQUIVALENT_BTC_URL,params,token);
    }


    //create withdrawal request
    public void createWithdrawalRequest(String amount,String btc,String address,String reqestToken,String adscash,
                                        String withdrawamount,String repurchase,String otp,String currentbtcrate,String withdrawalid){
        String token = prefManager.getToken();
        params = new HashMap<>();
        params.put("amount",amount);
        params.put("btc",btc);
        params.put("address",address);
        params.put("reqToken",reqestToken);
        params.put("adscash",adscash);
        params.put("withdrawamount",withdrawamount);
        params.put("repurchase",repurchase);
        params.put("otp",otp);
        params.put("currentbtcrate",currentbtcrate);
        params.put("withdrawalid",withdrawalid);
        myJsonRequest =  new MyJsonRequest(getActivity(),this);
        myJsonRequest.postRequestWithToken(Constants.WITHDRAWAL_URL,getActivity(),true,Constants.WITHDRAWAL_URL,params,token);
    }


    /**
     * Offers the payment method for adding funds. Pay goes ahead only when the bitcoin option is
     * checked, and the amount is read from addFundEditText at click time, so edits made after
     * opening the dialog are used.
     */
    public void addFundDialog(final String reqestToken) {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.add_fund_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // The title feature has to be requested before the dialog is shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setView(dialogView);

        final RadioButton bitcoinRadioButton = (RadioButton) dialogView.findViewById(R.id.bitCoinRadioButton);
        Button payButton = (Button) dialogView.findViewById(R.id.payButton);
        Button backButton = (Button) dialogView.findViewById(R.id.backButton);

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitcoinRadioButton.isChecked()){
                    buyUsingBitcoin(addFundEditText.getText().toString(),reqestToken);
                    dialog.dismiss();
                }else{
                    Toast.makeText(getActivity(), "Please select an option.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Holds the most recently generated QR image.
     */
    private Bitmap bitmap;
    /**
     * Side length in pixels passed to the QR encoder. It is also used as the bitmap row stride.
     */
    public static final int QRcodeWidth = 500 ;
    /**
     * Shows the BTC amount and deposit address from the PAY_URL reply, with the address drawn as a
     * QR code. Paid verifies the payment by its token, while pay-later and cancel both cancel it
     * by id.
     */
    private void showBitcoinDialog(final PaymentResponsePojo paymentResponsePojo) {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.bitcoin_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setView(dialogView);

        Button paidButton = (Button) dialogView.findViewById(R.id.paidButton);
        Button payLaterButton = (Button) dialogView.findViewById(R.id.payLaterButton);
        Button cancelButton = (Button)dialogView.findViewById(R.id.cancelButton);
        TextView depositAmount = (TextView)dialogView.findViewById(R.id.depositAmount);
        TextView address = (TextView)dialogView.findViewById(R.id.address);
        ImageView qrCodeImage = (ImageView)dialogView.findViewById(R.id.qrImage);

        try {
            // If encoding fails, the image stays unset and the dialog still opens with the address
            // as text. TextToImageEncode returns null when the encoder rejects the input, and
            // setImageBitmap(null) leaves the view empty.
            bitmap = TextToImageEncode(paymentResponsePojo.getData().getAddress());
            qrCodeImage.setImageBitmap(bitmap);

        } catch (WriterException e) {
            e.printStackTrace();
        }

        // Amount and address are taken from the reply's data object, the same one the button
        // handlers read.
        depositAmount.setText("Please deposite "+ paymentResponsePojo.getData().getAmount()+" BTC to the below address.");
        address.setText(paymentResponsePojo.getData().getAddress());

        paidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyTransaction(paymentResponsePojo.getData().getToken());
                dialog.dismiss();
            }
        });

        payLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTransaction(paymentResponsePojo.getData().getId(),TYPE_BITCOIN);
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTransaction(paymentResponsePojo.getData().getId(),TYPE_BITCOIN);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * The amount is prefilled from the wallet screen but can be edited. Fields are checked in the
     * order email, amount, OTP. The first blank one shows a toast and keeps the dialog open, and
     * whitespace-only input counts as blank.
     */
    public void fundTransferDialog(String amount,final String reqestToken){
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.fund_transfer_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setView(dialogView);

        final EditText email = (EditText)dialogView.findViewById(R.id.emailEditText);
        final EditText usdAmount = (EditText)dialogView.findViewById(R.id.usdAmountEditText);
        final EditText otpEditText = (EditText)dialogView.findViewById(R.id.otpEditText);
        Button  sendOTP = (Button) dialogView.findViewById(R.id.sentOtpButton);
        Button cancel = (Button)dialogView.findViewById(R.id.cancelButton);

        usdAmount.setText(amount);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (email.getText().toString().trim().length()<1){
                    Toast.makeText(getActivity(), "Please enter your email.", Toast.LENGTH_SHORT).show();
                }else if (usdAmount.getText().toString().trim().length()<1){
                    Toast.makeText(getActivity(), "Please enter USD amount.", Toast.LENGTH_SHORT).show();
                }else if (otpEditText.getText().toString().trim().length()<1){
                    Toast.makeText(getActivity(), "Please enter otp from your mail.", Toast.LENGTH_SHORT).show();
                }else{
                    // The dialog closes before the transfer request is sent, so the result only
                    // appears as the reply toast.
                    dialog.dismiss();
                    verifyOtpAndTransferUSD(email.getText().toString(),usdAmount.getText().toString(),reqestToken,otpEditText.getText().toString());
                }
            }
        });
        dialog.show();
    }


    /**
     * Shows the withdrawal quote and collects the bitcoin address and OTP. Cancel also cancels the
     * quoted withdrawal on the server, not just the dialog.
     */
    public void usdWithdrawalDialog(final UsdEquivalentBtcPojo usdEquivalentBtcPojo){
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.usd_withdrawal_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setView(dialogView);

        TextView usdBalance = (TextView)dialogView.findViewById(R.id.usdBalance);
        TextView withdrawalAmount = (TextView)dialogView.findViewById(R.id.withdrawalAmount);
        TextView transferAmount = (TextView)dialogView.findViewById(R.id.transferAmount);
        TextView repurchasedAdscash = (TextView)dialogView.findViewById(R.id.repurchasedAdsCash);
        final EditText bitCoinAddress = (EditText)dialogView.findViewById(R.id.bitCoinAddressEditText);
        final EditText otpEditText = (EditText)dialogView.findViewById(R.id.otpEditText);
        Button  sendOTP = (Button) dialogView.findViewById(R.id.sentOtpButton);
        Button cancel = (Button)dialogView.findViewById(R.id.cancelButton);

        // Copies the balance text already shown on screen, formatted to two decimals by the
        // balance reply.
        usdBalance.setText("$"+usdWalletBalanceText.getText().toString());
        withdrawalAmount.setText("$"+usdEquivalentBtcPojo.getWithdrawamount());
        transferAmount.setText(usdEquivalentBtcPojo.getBtc()+" BTC");
        // Concatenating with an empty string turns the repurchase value into text whatever its
        // type.
        repurchasedAdscash.setText(usdEquivalentBtcPojo.getRepurchase()+"");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelWidhdrawal(usdEquivalentBtcPojo.getId());
                dialog.dismiss();
            }
        });
        sendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitCoinAddress.getText().toString().trim().length()<1){
                    Toast.makeText(getActivity(), "Please enter BitCoin Address.", Toast.LENGTH_SHORT).show();
                }else if (otpEditText.getText().toString().trim().length()<1){
                    Toast.makeText(getActivity(), "Please enter otp received on your registered mail.", Toast.LENGTH_SHORT).show();
                }else{
                    dialog.dismiss();
                    // The amount and balance are read from the screen at click time. The rate,
                    // token and id come from the stored quote.
                    createWithdrawalRequest(usdWithdrawalEditText.getText().toString(),usdEquivalentBtcPojo.getBtc(),
                            bitCoinAddress.getText().toString(),usdEquivalentBtcPojo.getToken(),usdWalletBalanceText.getText().toString(),
                            usdEquivalentBtcPojo.getWithdrawamount(),usdEquivalentBtcPojo.getRepurchase(),otpEditText.getText().toString(),usdEquivalentBtcPojo.getCurrentbtcrate(),
                            usdEquivalentBtcPojo.getId());
                }
            }
        });
        dialog.show();
    }



    /**
     * Each valid case records its flow in REQUEST_TYPE before asking for a payment token. Blank
     * input, including spaces only, shows a toast and sends nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.addFundButton:
                if(addFundEditText.getText().toString().trim().length()>0){
                    REQUEST_TYPE = "payment";
                    getPaymentToken(REQUEST_TYPE);
                }else{
                    Toast.makeText(getActivity(), "Please enter amount first.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.fundTransferButton:
                if (fundTransferEditText.getText().toString().trim().length()>0){
                    REQUEST_TYPE = "transfer";
                    getPaymentToken(REQUEST_TYPE);
                }else{
                    Toast.makeText(getActivity(), "Please enter amount first.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.usdWithdrawalButton:
                // An amount without a digit, such as ".", counts as no amount.
                if(usdWithdrawalEditText.getText().toString().matches(".*\\d.*")){
                    // The withdrawal flow starts only when the parsed amount is below 25; any
                    // other number shows the balance toast.
                    if (Double.parseDouble(usdWithdrawalEditText.getText().toString())<25){
                        REQUEST_TYPE = "withdrawal";
                        getPaymentToken(REQUEST_TYPE);
                    }else{
                        Toast.makeText(getActivity(), "You do not have enough USD balance.", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getActivity(), "Please enter amount first.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * This overload only stops the refresh spinner. All reply routing is in the String overload
     * below.
     */
    @Override
    public void getJsonFromServer(boolean flag, String tag, JSONObject jsonObject, String error) {
        if (swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }
    }

    /**
     * Routes each reply by the tag it was sent with. Tags are compared ignoring case, so no two
     * URL constants may differ only in case. A JSONException here is logged and shown, and stops
     * the spinner.
     */
    @Override
    public void getJsonFromServer(boolean flag, String tag, String stringObject, String error) {
        try {
            // Every reply is parsed as a JSON object first. Unparsable text goes to the catch
            // block.
            JSONObject jsonObject = new JSONObject(stringObject);
            if (tag.equalsIgnoreCase(Constants.GET_BALANCE_URL)){
                if (jsonObject.has("balance")){
                    String balance = jsonObject.getString("balance");
                    // The USD reply has "balance", shown with two decimals in the default locale,
                    // so "7.5" becomes "7.50".
                    usdWalletBalanceText.setText(String.format("%.2f",Double.parseDouble(balance)));
                }else if (jsonObject.has("coins")){
                    // All four keys must be present, or getString throws and the catch block runs.
                    // Only acoins is displayed.
                    String coins = jsonObject.getString("coins");
                    String packs = jsonObject.getString("packs");
                    String apacks = jsonObject.getString("apacks");
                    String acoins = jsonObject.getString("acoins");
                    adsCashBalance.setText(String.format("%.2f",Double.parseDouble(acoins)));
                }
            }else if (tag.equalsIgnoreCase(Constants.GET_PAYMENT_TOKEN_URL)){
                // A reply without "reqtoken" shows a generic error and stops the flow. Otherwise
                // payment opens the method dialog, transfer asks for an OTP first, and withdrawal
                // asks for a USD quote first.
                if (jsonObject.has("reqtoken")){
                    reqestToken = jsonObject.getString("reqtoken");
                    if(REQUEST_TYPE.equalsIgnoreCase("payment")){
                        addFundDialog(reqestToken);
                    }else if (REQUEST_TYPE.equalsIgnoreCase("transfer")){
                        generateOTP("transfer");
                    }else if (REQUEST_TYPE.equalsIgnoreCase("withdrawal")){
                        getUsdEquivalentBTC(usdWithdrawalEditText.getText().toString(),reqestToken);
                    }
                }else{
                    Toast.makeText(getActivity(), "Some error occured, Please try again.", Toast.LENGTH_SHORT).show();
                }

            }else  if (tag.equalsIgnoreCase(Constants.PAY_URL)){
                Gson gson = new Gson();
                // The whole reply is mapped onto the pojo. The dialog opens only when its error
                // flag is false, and otherwise the server message is shown.
                paymentResponsePojo = gson.fromJson(jsonObject.toString(),PaymentResponsePojo.class);
                if (!paymentResponsePojo.isError()){
                    showBitcoinDialog(paymentResponsePojo);
                }else {
                    Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            }else  if (tag.equalsIgnoreCase(Constants.CANCEL_TRANSACTION_URL)){
                Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            }else  if (tag.equalsIgnoreCase(Constants.VERIFY_TRANSACTION_URL)){
                Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            }else  if (tag.equalsIgnoreCase(Constants.GENERATE_TRANSFER_OTP_URL)){
                // On success the transfer flow opens its dialog, and any other flow opens the
                // withdrawal dialog with the stored quote. The server message is shown whether or
                // not an error was flagged.
                if (!jsonObject.getBoolean("error")){
                    if (REQUEST_TYPE.equalsIgnoreCase("transfer")){
                        fundTransferDialog(fundTransferEditText.getText().toString(),reqestToken);
                    }else{
                        usdWithdrawalDialog(usdEquivalentBtcPojo);
                    }
                }
                Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            }else  if (tag.equalsIgnoreCase(Constants.TRANSFER_USD_URL)){
                Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            }else  if (tag.equalsIgnoreCase(Constants.WITHDRAWAL_URL)){
                Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            }else if (tag.equalsIgnoreCase(Constants.USD_EQUIVALENT_BTC_URL)){
                Gson gson = new Gson();
                // A good quote asks for an OTP with type "transfer". The OTP reply then sees
                // REQUEST_TYPE "withdrawal" and opens the withdrawal dialog.
                usdEquivalentBtcPojo = gson.fromJson(jsonObject.toString(),UsdEquivalentBtcPojo.class);
                if (!usdEquivalentBtcPojo.isError()){
                    generateOTP("transfer");
                }else {
                    Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } else if (tag.equalsIgnoreCase(Constants.CANCEL_WITHDRAWAL_URL)){
                Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            }

            // Runs after whichever branch handled the reply, so a pull-to-refresh spinner stops
            // once the reply arrives.
            if (swipeView.isRefreshing()) {
                swipeView.setRefreshing(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // An empty error string falls back to SERVER_NOT_RESPOND.
            Toast.makeText(getActivity(), error.isEmpty() ? Constants.SERVER_NOT_RESPOND : error, Toast.LENGTH_SHORT).show();
            swipeView.setRefreshing(false);
        }
    }

    /**
     * Pull-to-refresh reloads both balances, and the spinner stops when a reply is handled.
     */
    @Override
    public void onRefresh() {
        init();
    }

    /**
     * Encodes the text as a QRcodeWidth-square QR matrix, then maps each module to the black or
     * white colour resource and copies the result into an ARGB_4444 bitmap. It returns null when
     * the encoder throws IllegalArgumentException.
     */
    Bitmap TextToImageEncode(String Value) throws WriterException {
        BitMatrix bitMatrix;
        try {
            bitMatrix = new MultiFormatWriter().encode(
                    Value,
                    BarcodeFormat.QR_CODE,
                    QRcodeWidth, QRcodeWidth, null
            );

        } catch (IllegalArgumentException Illegalargumentexception) {

            return null;
        }
        int bitMatrixWidth = bitMatrix.getWidth();

        int bitMatrixHeight = bitMatrix.getHeight();

        // Pixels are stored row by row, at index y * width + x. For a width of 500, the module at
        // x 3, y 2 lands at index 1003.
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

        for (int y = 0; y < bitMatrixHeight; y++) {
            int offset = y * bitMatrixWidth;

            for (int x = 0; x < bitMatrixWidth; x++) {

                // getResources needs the fragment to be attached to an activity while this runs.
                pixels[offset + x] = bitMatrix.get(x, y) ?
                        getResources().getColor(R.color.black):getResources().getColor(R.color.white);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);

        // The row stride is QRcodeWidth. Rows line up only while the matrix width equals it.
        bitmap.setPixels(pixels, 0, QRcodeWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }
}
