/*
 * Lets the user buy coins in bundles of 1000: it loads the coin balance, the per-coin rate and a
 * gold coin balance, prices the typed bundle count, and then runs a payment. A purchase goes buy
 * button, payment token request, payment method dialog, createTransaction, and then either a
 * deposit dialog with a QR code for the Bitcoin address or an immediate verification for the USD
 * wallet. Every request goes through MyJsonRequest with this fragment as the callback and uses its
 * URL constant as the tag, so the two getJsonFromServer overloads route each reply by tag. The
 * rate, the request token, REQUEST_TYPE and the coin payment totals are fields shared between the
 * watchers, the dialogs and the reply handlers.
 */
package com.org.adscash.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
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
import com.org.adscash.activity.PurchaseHistoryActivity;
import com.org.adscash.pojo.AdsCashRatePojo;
import com.org.adscash.pojo.PaymentResponsePojo;
import com.org.adscash.utils.Constants;
import com.org.adscash.utils.PrefManager;
import com.org.adscash.volly.MyJsonRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseFragment extends Fragment implements View.OnClickListener,MyJsonRequest.OnServerResponse, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle key under which newInstance stores the section number.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Side length in pixels of the QR matrix asked of ZXing, and also the row stride passed to
     * setPixels.
     */
    public static final int QRcodeWidth = 500 ;
    /**
     * Payment type values sent to the server as type or paymode2; TYPE_GOLD_COIN is only ever
     * sent, while the other two are also stored in REQUEST_TYPE.
     */
    private static final String TYPE_BITCOIN = "bitcoinBlockIO";
    private static final String TYPE_USD_WALLET = "ic";
    private static final String TYPE_GOLD_COIN = "gc";
    /**
     * Static, so it is shared by every instance. It starts as "request_type", which matches
     * neither type, so a payment reply before any choice opens nothing. The pay buttons set it
     * just before createTransaction, and the payment and verify replies read it.
     */
    private static String REQUEST_TYPE = "request_type";
    private View rootView;
    private PrefManager prefManager;
    private MyJsonRequest myJsonRequest;
    /**
     * Rebuilt by each request method, so it only holds the parameters of the latest request.
     */
    private HashMap<String, String> params;
    private TextView balanceTextView,descriptionText;
    private EditText inputAdsCash;
    private TextView coins;
    private Button buyAdsCash,totalAdsCash;
    private SwipeRefreshLayout swipeView;
    /**
     * Last successful or failed payment reply parsed by Gson.
     */
    private PaymentResponsePojo paymentResponsePojo;
    private Bitmap bitmap;
    /**
     * reqestToken comes from the payment token reply and is sent as reqToken with
     * createTransaction; ciGoldCoins is the gold coin balance text shown in the coin dialog, null
     * until its reply arrives.
     */
    private String reqestToken,ciGoldCoins;
    /**
     * totalBalance is the dollar value of the coins typed in the coin dialog and percentageBalance
     * is 75% of the invoice; the Proceed button compares them.
     */
    double totalBalance,percentageBalance;
    /**
     * Dollar amount left after the coin value is subtracted from the invoice, sent as paidAmount
     * for a coin payment.
     */
    public String pendingAdsCash = "";
    /**
     * Null until the rate reply arrives; every price on screen is derived from its rate.
     */
    private AdsCashRatePojo adsCashRatesPojo;
    /**
     * Dollar total for the typed bundle count, sent as paidAmount for a plain Bitcoin or USD
     * payment; the rate reply sets it to the price of one bundle.
     */
    private float totlaAdsCashAmount;

    /**
     * Factory that puts the section number into the arguments bundle, which the framework keeps
     * when it recreates the fragment.
     */
    public static PurchaseFragment newInstance(int sectionNumber) {
        PurchaseFragment fragment = new PurchaseFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_purchase_layout,container,false);
        // Must exist before init, because every request reads the saved token from it.
        prefManager = new PrefManager(getActivity());
        swipeView = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeView);
        swipeView.setOnRefreshListener(this);
        swipeView.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);
        // A pull of only 20 px starts a refresh, which calls init again.
        swipeView.setDistanceToTriggerSync(20);
        swipeView.setSize(SwipeRefreshLayout.DEFAULT);
        balanceTextView = (TextView) rootView.findViewById(R.id.balanceText);
        descriptionText = (TextView) rootView.findViewById(R.id.descriptionText);
        coins = (TextView) rootView.findViewById(R.id.coins);
        inputAdsCash = (EditText) rootView.findViewById(R.id.inputAdcash);
        totalAdsCash = (Button)rootView.findViewById(R.id.totalAdsCash);
        buyAdsCash = (Button)rootView.findViewById(R.id.buyAdsCashButton);
        buyAdsCash.setOnClickListener(this);
        inputAdsCash.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Before the rate has arrived nothing is priced; the rate reply prices the count.
                if (adsCashRatesPojo == null) {
                    return;
                }
                // Clearing the field shows a total of $ 0.0.
                if (s.length() == 0) {
                    totalAdsCash.setText("Total : $ " + (adsCashRatesPojo.getData().getRate() * 0));
                } else {
                    // The typed count is in bundles of 1000 coins. At a rate of 0.01, 2 bundles
                    // give 2000 coins and $20.
                    long number1 = Long.parseLong(inputAdsCash.getText().toString());
                    // Kept in the field so the Bitcoin and USD pay buttons send this amount as
                    // paidAmount.
                    totlaAdsCashAmount = (adsCashRatesPojo.getData().getRate()*number1*1000);
                    coins.setText("Coins:"+(1000*number1));
                    totalAdsCash.setText("Total : $ "+(adsCashRatesPojo.getData().getRate()*number1*1000));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Runs after the views and the watcher are set up, since the replies write to these views.
        init();
        return rootView;
    }

    /**
     * Fires the balance, rate and gold coin balance requests; each reply is handled by tag, and
     * swipe refresh calls this again.
     */
    public void init(){
        getBalance();
        getAdsCashRate();
        getCIgoldCoinBalance();
    }

    /**
     * Posts type=adscash with the saved token; the reply shows the balance with two decimals.
     */
    public void getBalance() {
        String token = prefManager.getToken();
        params = new HashMap<>();
        params.put("type","adscash");
        myJsonRequest = new MyJsonRequest(getActivity(),this);
        myJsonRequest.postRequestWithToken(Constants.GET_BALANCE_URL,getActivity(),true,Constants.GET_BALANCE_URL, params,token);
    }


    /**
     * GET request whose reply stores the gold coin balance in ciGoldCoins for the coin dialog.
     */
    public void getCIgoldCoinBalance() {
        String token = prefManager.getToken();
        myJsonRequest = new MyJsonRequest(getActivity(),this);
        myJsonRequest.getJsonFromServer(Constants.CI_GOLD_COIN_BALANCE_URL,Constants.CI_GOLD_COIN_BALANCE_URL,true,false,token);
    }

    /**
     * First step of every purchase: the reqtoken in its reply is saved and only then does the
     * payment method dialog open.
     */
    public void getPaymentToken() {
        String token = prefManager.getToken();
        params = new HashMap<>();
        params.put("reqType","payment");
        myJsonRequest = new MyJsonRequest(getActivity(),this);
        myJsonRequest.postRequestWithToken(Constants.GET_PAYMENT_TOKEN_URL,getActivity(),true,Constants.GET_PAYMENT_TOKEN_URL, params,token);
    }

    /**
     * Posts the transaction id from the payment reply with its type; the reply shows a toast only
     * when error is false.
     */
    public void cancelTransaction(String id, String type) {
        String token = prefManager.getToken();
        params = new HashMap<>();
        params.put("id",id);
        params.put("type",type);
        myJsonRequest = new MyJsonRequest(getActivity(),this);
        myJsonRequest.postRequestWithToken(Constants.CANCEL_TRANSACTION_URL,getActivity(),true,Constants.CANCEL_TRANSACTION_URL, params,token);
    }

    /**
     * The request goes to PAY_URL + token + "/verify-payment/" (token abc gives PAY_URL +
     * "abc/verify-payment/") with an empty map, while the tag stays VERIFY_TRANSACTION_URL so the
     * reply is routed to the verify branch. The parameter hides the field of the same name;
     * callers pass the token from the payment reply.
     */
    public void verifyTransaction(String reqestToken) {
        String token = prefManager.getToken();
        params = new HashMap<>();
        String url = Constants.PAY_URL+reqestToken+"/verify-payment/";
        myJsonRequest = new MyJsonRequest(getActivity(),this);
        myJsonRequest.postRequestWithToken(Constants.VERIFY_TRANSACTION_URL,getActivity(),true,url,params,token);
    }

    /**
     * Posts the order under PAY_URL with a fixed name and id. With a rate of 0.01 and 3 bundles, a
     * plain payment sends amount "10.0", coins "1000", gcUsed "0", quantity "3", paidAmount "30.0"
     * and earnedCoins "3000"; a coin payment sends the typed coins as gcUsed, pendingAdsCash as
     * paidAmount, type "gc" and the chosen method as paymode2.
     */
    public void createTransaction(String amount,String coins,String gcUsed,String quantity,String paidAmount,String earnedCoins,String type,String paymentMode2,String requestToken) {
        String token = prefManager.getToken();
        params = new HashMap<>();
        params.put("amount",amount);
        params.put("coins",coins);
        params.put("gcUsed",gcUsed);
        params.put("name","Adscash coins");
        params.put("id","adscash");
        params.put("quantity",quantity);
        params.put("paidAmount",paidAmount);
        params.put("earnedCoins",earnedCoins);
        params.put("type",type);
        params.put("paymode2",paymentMode2);
        params.put("reqToken",requestToken);
        myJsonRequest = new MyJsonRequest(getActivity(),this);
        myJsonRequest.postRequestWithToken(Constants.PAY_URL,getActivity(),true,Constants.PAY_URL,params,token);
    }

    /**
     * The reply fills adsCashRatesPojo, which the price watcher and the dialogs need.
     */
    public void getAdsCashRate(){
        String token = prefManager.getToken();
        myJsonRequest = new MyJsonRequest(getActivity(),this);
        myJsonRequest.getJsonFromServer(Constants.ADSCASH_RATE_URL,Constants.ADSCASH_RATE_URL,true,false,token);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.buyAdsCashButton:
                String inputBundle = inputAdsCash.getText().toString();
                // Only emptiness is checked here; the dialog opens later, from the token reply.
                if (!inputBundle.isEmpty()){
                    getPaymentToken();
                }else{
                    Toast.makeText(getActivity(),"Please input number of Bundles",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }


    /**
     * Lets the user pick Bitcoin, gold coins or the USD wallet. Each radio listener unchecks the
     * other two when its own button becomes checked, so at most one stays checked when Pay is
     * pressed.
     */
    private void showBuyAdsCashDialog() {
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.buy_ads_cash_dialog,null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setView(dialogView);
        final RadioButton bitcoinRadioButton = (RadioButton) dialogView.findViewById(R.id.bitCoinRadioButton);
        final RadioButton ciRadioButton = (RadioButton) dialogView.findViewById(R.id.ciRadioButton);
        final RadioButton usdRadioButton = (RadioButton) dialogView.findViewById(R.id.usdRadioButton);
        Button payButton = (Button)dialogView.findViewById(R.id.payButton);

        bitcoinRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ciRadioButton.setChecked(false);
                    usdRadioButton.setChecked(false);
                }
            }
        });

        ciRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    bitcoinRadioButton.setChecked(false);
                    usdRadioButton.setChecked(false);
                }
            }
        });

        usdRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    bitcoinRadioButton.setChecked(false);
                    ciRadioButton.setChecked(false);
                }
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bitcoinRadioButton.isChecked()){
                    dialog.dismiss();
                    // REQUEST_TYPE is set before the request so that the payment reply knows to
                    // open the deposit dialog.
                    REQUEST_TYPE=TYPE_BITCOIN;
                    // amount is the price of one bundle (rate × 1000) and earnedCoins is bundles ×
                    // 1000; the quantity is parsed again as an int.
                    createTransaction(""+adsCashRatesPojo.getData().getRate()*1000,"1000","0",inputAdsCash.getText().toString(),""+totlaAdsCashAmount, ""+(Integer.parseInt(inputAdsCash.getText().toString())*1000),TYPE_BITCOIN,"",reqestToken);
                }else if (ciRadioButton.isChecked()){
                    dialog.dismiss();
                    // No request yet; the coin dialog sends its own createTransaction with a split
                    // payment.
                    showCIGoldDialog();
                }else if (usdRadioButton.isChecked()){
                    // With this type the payment reply verifies at once instead of showing a
                    // deposit dialog.
                    REQUEST_TYPE= TYPE_USD_WALLET;
                    dialog.dismiss();
                    createTransaction(""+adsCashRatesPojo.getData().getRate()*1000,"1000","0",inputAdsCash.getText().toString(),""+totlaAdsCashAmount, ""+(Integer.parseInt(inputAdsCash.getText().toString())*1000),TYPE_USD_WALLET,"",reqestToken);
                }else{
                    Toast.makeText(getActivity(),"Please select payment option.",Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }


    /**
     * Shows the BTC amount and address from the payment reply with a QR code of that address. Paid
     * verifies the payment by its token; Pay later and Cancel both send the same cancel request by
     * id.
     */
    private void showBitcoinDialog(final PaymentResponsePojo paymentResponsePojo) {
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.bitcoin_dialog,null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setView(dialogView);
        final Button paidButton = (Button) dialogView.findViewById(R.id.paidButton);
        final Button payLaterButton = (Button) dialogView.findViewById(R.id.payLaterButton);
        final Button cancelButton = (Button) dialogView.findViewById(R.id.cancelButton);
        final TextView depositAmount = (TextView) dialogView.findViewById(R.id.depositAmount);
        final TextView address = (TextView) dialogView.findViewById(R.id.address);
        final ImageView qrCodeImage = (ImageView) dialogView.findViewById(R.id.qrImage);

        try {
            // TextToImageEncode returns null when ZXing rejects the address, which leaves the
            // image empty; a WriterException is only printed.
            bitmap = TextToImageEncode(paymentResponsePojo.getData().getAddress());
            qrCodeImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        depositAmount.setText("Please deposite "+paymentResponsePojo.getData().getAmount()+" BTC to the below address.");
        address.setText(paymentResponsePojo.getData().getAddress());

        paidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // REQUEST_TYPE is Bitcoin here, so the verify reply only shows its message and not
                // the history dialog.
                verifyTransaction(paymentResponsePojo.getData().getToken());
                dialog.dismiss();
            }
        });

        payLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelTransaction(paymentResponsePojo.getData().getId(),TYPE_BITCOIN);
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelTransaction(paymentResponsePojo.getData().getId(),TYPE_BITCOIN);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Splits the invoice between gold coins and a second method, Bitcoin or the USD wallet. The
     * invoice is rate × 1000 × bundles, and the coins may cover at most 75% of it, each coin
     * counting $0.025. The watcher keeps totalBalance, percentageBalance and pendingAdsCash
     * current, and Proceed reads them.
     */
    private void showCIGoldDialog() {
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.ci_gold_dialog,null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setView(dialogView);
        final RadioButton bitcoinRadioButton = (RadioButton) dialogView.findViewById(R.id.bitCoinRadioButton);
        final RadioButton usdRadioButton = (RadioButton) dialogView.findViewById(R.id.usdRadioButton);
        Button payButton = (Button)dialogView.findViewById(R.id.proceedButton);
        Button cancel = (Button)dialogView.findViewById(R.id.cancelButton);
        TextView ciCoinBalace = (TextView) dialogView.findViewById(R.id.ciBalance);
        TextView totalAdsCash = (TextView) dialogView.findViewById(R.id.totalAdsCash);
        TextView invoiceAmount = (TextView) dialogView.findViewById(R.id.invoiceAmount);
        final EditText paidByCI = (EditText) dialogView.findViewById(R.id.paidByCI);
        final TextView pendingBalance = (TextView) dialogView.findViewById(R.id.pendingBalance);
        ciCoinBalace.setText(ciGoldCoins);
        totalAdsCash.setText(""+(Integer.parseInt(inputAdsCash.getText().toString())*1000));
        invoiceAmount.setText("$"+(adsCashRatesPojo.getData().getRate()*1000*Integer.parseInt(inputAdsCash.getText().toString())));
        // Until a coin amount is typed, the whole invoice is pending.
        pendingBalance.setText("$"+(adsCashRatesPojo.getData().getRate()*1000*Integer.parseInt(inputAdsCash.getText().toString())));


        paidByCI.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Worked case: rate 0.01 and 2 bundles give an invoice of $20 and a limit of $15.
                // Typing 400 coins gives $10, so $10 stays pending; typing 800 gives $20, over the
                // limit, so a toast says max 600.0 coins and the pending amount keeps its last
                // value.
                double invoiceBalance = (adsCashRatesPojo.getData().getRate()*1000*Integer.parseInt(inputAdsCash.getText().toString()));
                percentageBalance = (invoiceBalance/100)*75;

                // The text needs at least one digit somewhere before it is parsed as a double.
                if (paidByCI.getText().toString().matches(".*\\d.*")) {
                    totalBalance = 0.025 * (Double.parseDouble(paidByCI.getText().toString()));

                    // A coin value exactly at the limit is allowed.
                    if (totalBalance <= percentageBalance) {
                        pendingAdsCash = "" + ((adsCashRatesPojo.getData().getRate() * 1000 * Integer.parseInt(inputAdsCash.getText().toString())-totalBalance));
                        pendingBalance.setText("$" + ((adsCashRatesPojo.getData().getRate() * 1000 * Integer.parseInt(inputAdsCash.getText().toString())) - totalBalance));
                    } else if (totalBalance > percentageBalance) {
                        // 40 is the inverse of 0.025, so this turns the dollar limit back into a
                        // coin count.
                        Toast.makeText(getActivity(), "You can pay max " + (percentageBalance * 40) + " coins.", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // With no coins typed, the whole invoice stays pending and nothing is paid in
                    // coins.
                    totalBalance = 0;
                    pendingAdsCash = ""+((adsCashRatesPojo.getData().getRate()*1000*Integer.parseInt(inputAdsCash.getText().toString())));
                    pendingBalance.setText("$"+(adsCashRatesPojo.getData().getRate()*1000*Integer.parseInt(inputAdsCash.getText().toString())));
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets both fields for this dialog: no coins yet, the whole invoice pending.
        paidByCI.setText("");


        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button uses the totalBalance and percentageBalance left by the watcher.
                if (totalBalance<=percentageBalance){
                    if (bitcoinRadioButton.isChecked()){
                        dialog.dismiss();
                        REQUEST_TYPE=TYPE_BITCOIN;
                        // The coin payment is tracked by the second method, so its reply is
                        // handled like a plain Bitcoin or USD payment.
                        createTransaction(""+adsCashRatesPojo.getData().getRate()*1000,"1000",paidByCI.getText().toString(),inputAdsCash.getText().toString(),pendingAdsCash, ""+(Integer.parseInt(inputAdsCash.getText().toString())*1000),TYPE_GOLD_COIN,TYPE_BITCOIN,reqestToken);
                    }else if (usdRadioButton.isChecked()){
                        dialog.dismiss();
                        REQUEST_TYPE=TYPE_USD_WALLET;
                        createTransaction(""+adsCashRatesPojo.getData().getRate()*1000,"1000",paidByCI.getText().toString(),inputAdsCash.getText().toString(),pendingAdsCash, ""+(Integer.parseInt(inputAdsCash.getText().toString())*1000),TYPE_GOLD_COIN,TYPE_USD_WALLET,reqestToken);
                    }else{
                        Toast.makeText(getActivity(),"Please select payment option.",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // totalBalance still holds the over-limit value from the watcher, so Proceed
                    // stays blocked until the coin amount is lowered.
                    Toast.makeText(getActivity(),"You can pay max "+(percentageBalance*40)+" coins.",Toast.LENGTH_SHORT).show();
                }

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The two listeners keep at most one of the two methods checked.
        bitcoinRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    usdRadioButton.setChecked(false);
                }
            }
        });

        usdRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    bitcoinRadioButton.setChecked(false);
                }
            }
        });
        dialog.show();
    }

    /**
     * Shown after a verified USD wallet payment; its button opens the purchase history screen.
     */
    public void purchaseHistoryDialog() {
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.usd_wallet_success_dialog,null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setView(dialogView);
        Button viewPurchaseHistoryButton = (Button) dialogView.findViewById(R.id.viewPurchaseHistoryButton);
        viewPurchaseHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent purchaseHistoryIntent = new Intent(getActivity(), PurchaseHistoryActivity.class);
                startActivity(purchaseHistoryIntent);
                // Called right after startActivity so the custom animation applies to that
                // transition.
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Handles replies only when flag is true, routed by tag: balance, rate or gold coin balance.
     * The spinner is stopped in every case, even when flag is false.
     */
    @Override
    public void getJsonFromServer(boolean flag, String tag, JSONObject jsonObject, String error) {
       if(flag){
           if (tag.equalsIgnoreCase(Constants.GET_BALANCE_URL)) {
               try {
                   if (jsonObject.has("balance")) {
                       String balance = jsonObject.getString("balance");
                       // Here the balance is shown as a bare number with two decimals, with no
                       // "Balance : " prefix.
                       balanceTextView.setText(String.format("%.2f", Double.parseDouble(balance)));
                   }
               }catch (JSONException e){
                   e.printStackTrace();
               }
           }else if (tag.equalsIgnoreCase(Constants.ADSCASH_RATE_URL)){
               Gson gson = new Gson();
               adsCashRatesPojo = gson.fromJson(jsonObject.toString(),AdsCashRatePojo.class);
               // The starting total is the price of one bundle.
               totlaAdsCashAmount = (1000*adsCashRatesPojo.getData().getRate());
               totalAdsCash.setText("Total : $ "+(1000*adsCashRatesPojo.getData().getRate()));
               descriptionText.setText("You can grab 1000 Adscash for $" + (adsCashRatesPojo.getData().getRate() * 1000) + " and keep them as the most convincing investment for the future.");
               if (inputAdsCash.length() > 0) {
                   // A count typed before this reply is priced at this rate.
                   inputAdsCash.setText(inputAdsCash.getText());
                   inputAdsCash.setSelection(inputAdsCash.length());
               }
           }else if (tag.equalsIgnoreCase(Constants.CI_GOLD_COIN_BALANCE_URL)){
               try {
                   // Kept as text and shown as it is in the coin dialog.
                   ciGoldCoins = jsonObject.getString("coins");
               } catch (JSONException e) {
                   e.printStackTrace();
               }
           }
       }
        swipeView.setRefreshing(false );
    }

    /**
     * Parses the string reply and routes it by tag to balance, payment token, payment, cancel or
     * verify handling; flag is not checked here. A JSONException is printed and skips the rest,
     * including the spinner reset.
     */
    @Override
    public void getJsonFromServer(boolean flag, String tag, String stringObject, String error) {
        try {
            JSONObject jsonObject = new JSONObject(stringObject);
            if (tag.equalsIgnoreCase(Constants.GET_BALANCE_URL)) {
                // The balance reply comes either with a "balance" field or with the coin fields,
                // where "acoins" is what gets shown.
                if (jsonObject.has("balance")) {
                    String balance = jsonObject.getString("balance");
                    balanceTextView.setText("Balance : "+String.format("%.2f", Double.parseDouble(balance)));
                }else if (jsonObject.has("coins")){
                    // these fields are required in the response even though only "acoins" is shown
                    jsonObject.getString("coins");
                    jsonObject.getString("packs");
                    jsonObject.getString("apacks");
                    String acoins = jsonObject.getString("acoins");
                    balanceTextView.setText("Balance : "+String.format("%.2f", Double.parseDouble(acoins)));
                }
            }else if (tag.equalsIgnoreCase(Constants.GET_PAYMENT_TOKEN_URL)) {
                if (jsonObject.has("reqtoken")) {
                    // The token must be saved before the dialog opens, because every pay button
                    // sends it.
                    reqestToken = jsonObject.getString("reqtoken");
                    showBuyAdsCashDialog();
                } else {
                    Toast.makeText(getActivity(),"Some error occured, Please try again.",Toast.LENGTH_SHORT).show();
                }
            }else if (tag.equalsIgnoreCase(Constants.PAY_URL)){
                Gson gson = new Gson();
                paymentResponsePojo = gson.fromJson(jsonObject.toString(),PaymentResponsePojo.class);
                // On success a Bitcoin payment opens the deposit dialog and a USD wallet payment
                // is verified at once; on error the server message is shown.
                if (paymentResponsePojo.isError()==false){
                    if (REQUEST_TYPE.equalsIgnoreCase(TYPE_BITCOIN)){
                        showBitcoinDialog(paymentResponsePojo);
                    }else if (REQUEST_TYPE.equalsIgnoreCase(TYPE_USD_WALLET)){
                        verifyTransaction(paymentResponsePojo.getData().getToken());
                    }
                }else{
                    Toast.makeText(getActivity(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                }
            }else if (tag.equalsIgnoreCase(Constants.CANCEL_TRANSACTION_URL)){
                // A failed cancel shows nothing.
                if (jsonObject.getBoolean("error")==false){
                    Toast.makeText(getActivity(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                }
            }else if (tag.equalsIgnoreCase(Constants.VERIFY_TRANSACTION_URL)){
                if (jsonObject.getBoolean("error")==false){
                    // The history dialog is only for USD wallet payments; the server message is
                    // shown whether or not verification failed.
                    if (REQUEST_TYPE.equalsIgnoreCase(TYPE_USD_WALLET)) {
                        purchaseHistoryDialog();
                    }
                }
                Toast.makeText(getActivity(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
            }

            if (swipeView.isRefreshing()){
                swipeView.setRefreshing(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Re-runs all three loads; the replies stop the spinner.
        init();
    }

    /**
     * Encodes the text as a 500×500 QR code and copies it row by row into an int array of black or
     * white colour values, where pixel (x, y) sits at y × width + x, so (3, 2) in a 500-wide
     * matrix is index 1003. It returns null when ZXing throws IllegalArgumentException; a
     * WriterException goes to the caller.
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
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];
        for (int y = 0; y < bitMatrixHeight; y++) {
            int offset = y * bitMatrixWidth;
            for (int x = 0; x < bitMatrixWidth; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ?
                        getResources().getColor(R.color.black) : getResources().getColor(R.color.white);
            }
        }
        // Built from the matrix size, which the stride comment below ties to QRcodeWidth.
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);
        // The stride is QRcodeWidth, so each row of the pixel array lines up only while the matrix
        // width is that same value.
        bitmap.setPixels(pixels, 0, QRcodeWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }
}
