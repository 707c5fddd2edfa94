/*
 * Lists NotificationsPojo.Message items in RecyclerView rows of
 * R.layout.notification_recycler_item, with the subject as the title and the formatted message
 * date as the subtitle. onCreateViewHolder inflates each row once and attaches a click listener
 * that hands the tapped position to the OnRecyclerItemClick callback. onBindViewHolder overwrites
 * both texts whenever a holder is reused for another position.
 */
package com.org.adscash.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.org.adscash.R;
import com.org.adscash.interfaces.OnRecyclerItemClick;
import com.org.adscash.pojo.NotificationsPojo;
import com.org.adscash.utils.CommonMethods;

import java.util.ArrayList;

public class NotificationRecyclerViewAdapter extends RecyclerView.Adapter<NotificationRecyclerViewAdapter.ViewHolder>{

    private Context context;
    private OnRecyclerItemClick onRecyclerItemClick;
    /**
     * The caller's list, kept by reference, so its contents and size decide what is bound.
     */
    private final ArrayList<NotificationsPojo.Message> notificationsList;

    public NotificationRecyclerViewAdapter(Context context, OnRecyclerItemClick onRecyclerItemClick,
                                           ArrayList<NotificationsPojo.Message> notificationsList) {
        this.context = context;
        this.onRecyclerItemClick = onRecyclerItemClick;
        this.notificationsList = notificationsList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private final TextView titleTv;
        private final TextView subTitleTv;
        private final CircularImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.titleTV);
            subTitleTv = (TextView) itemView.findViewById(R.id.subTitleTv);
            image = (CircularImageView) itemView.findViewById(R.id.profileImage);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        // Uses the holder's current adapter position. RecyclerView gives
                        // NO_POSITION (-1) if the row is mid-removal or a data change has not yet
                        // been laid out.
                        onRecyclerItemClick.onItemClick(getAdapterPosition());
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_recycler_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position){
        holder.titleTv.setText(notificationsList.get(position).getSubject());

        // The raw message date is shown only after CommonMethods.formatDate converts it.
        holder.subTitleTv.setText(CommonMethods.formatDate(notificationsList.get(position).getMsgDate()));
    }

    @Override
    public int getItemCount(){
        // The size of the caller's list, read again on every call.
        return notificationsList.size();
    }
}
