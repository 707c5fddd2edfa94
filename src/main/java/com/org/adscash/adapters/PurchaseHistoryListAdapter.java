/*
 * Displays purchase history records in list rows, each showing the purchase date, the amount in
 * dollars, the order id, the product name, the payment mode and the status. getView reuses
 * convertView rows through a holder stored as the row's tag, and inflates a row and looks up its
 * views only when none is recycled. Each bind reads one PurchaseHistoryPojo.Datum and converts its
 * fields. The timestamp is reformatted through Constants.getFormattedDate, and payment mode codes
 * become labels through Constants.getPaymentMode, with two modes combined when a second is
 * present.
 */
package com.org.adscash.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.adscash.R;
import com.org.adscash.pojo.PurchaseHistoryPojo;
import com.org.adscash.utils.Constants;

import java.util.ArrayList;

public class PurchaseHistoryListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PurchaseHistoryPojo.Datum> purchaseHistoryArrayList;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    private String videoId;

    public PurchaseHistoryListAdapter(Context context, ArrayList<PurchaseHistoryPojo.Datum> purchaseHistoryList) {
        this.context = context;
        this.purchaseHistoryArrayList = purchaseHistoryList;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.dp)
                .showImageForEmptyUri(R.drawable.dp)
                .showImageOnFail(R.drawable.dp)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {
        return purchaseHistoryArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;

    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder{
        public TextView time;
        public TextView amount;
        public TextView transactionId;
        public TextView productName;
        public TextView paymentMode;
        public TextView paymentStatus;
        public TextView action;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {

        View rowView = convertView;

        // reuse views
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.purchase_history_list_item, null);
            // configure view holder

            final ViewHolder viewHolder = new ViewHolder();

            // The seven text views are looked up once per inflated row; recycled rows get them
            // back from the tag.
            viewHolder.time = (TextView) rowView.findViewById(R.id.time);
            viewHolder.amount = (TextView) rowView.findViewById(R.id.amount);
            viewHolder.transactionId = (TextView) rowView.findViewById(R.id.transactionId);
            viewHolder.productName = (TextView) rowView.findViewById(R.id.productName);
            viewHolder.paymentMode = (TextView) rowView.findViewById(R.id.paymentMode);
            viewHolder.paymentStatus = (TextView) rowView.findViewById(R.id.paymentStatus);
            viewHolder.action = (TextView) rowView.findViewById(R.id.invoice);

            rowView.setTag(viewHolder);
        }

        // fill data
        final ViewHolder viewHolder = (ViewHolder) rowView.getTag();

        // Reading the item once saves repeated list lookups for the fields set below.
        PurchaseHistoryPojo.Datum purchasePojo = purchaseHistoryArrayList.get(pos);
        // The input pattern expects a timestamp with milliseconds and a literal Z suffix. The
        // output pattern gives an abbreviated month name, a two-digit day and a four-digit year.
        viewHolder.time.setText(Constants.getFormattedDate(purchasePojo.getCreatedAt(),
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM dd, yyyy"));
        // The amount is shown as returned, after a dollar sign, so a paid amount of 25 shows as
        // "$25".
        viewHolder.amount.setText("$" + purchasePojo.getPaidamount());
        viewHolder.transactionId.setText(purchasePojo.getOrderId());
        viewHolder.productName.setText(purchasePojo.getProductname());

        // A second payment mode counts only when it is non-null and non-empty. Both codes are then
        // mapped and joined with "+", so labels A and B give "A+B"; otherwise only the first
        // mode's label is shown.
        if(purchasePojo.getPaymode2() != null && !purchasePojo.getPaymode2().equalsIgnoreCase("")){
            String pay2 = Constants.getPaymentMode(purchasePojo.getPaymode2());
            String pay1 = Constants.getPaymentMode(purchasePojo.getPaymode());
            viewHolder.paymentMode.setText(pay1 + "+" + pay2);
        }else {
            String pay1 = Constants.getPaymentMode(purchasePojo.getPaymode());
            viewHolder.paymentMode.setText(pay1);
        }
        // The status is shown unchanged, without any mapping.
        viewHolder.paymentStatus.setText(purchasePojo.getStatus());

        return rowView;


    }

}
