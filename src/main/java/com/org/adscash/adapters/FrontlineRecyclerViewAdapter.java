/*
 * Binds a list of MembersPojo entries into RecyclerView rows of R.layout.frontline_recycler_item,
 * showing each member's name, email, id and formatted join date, and forwards row taps to an
 * OnRecyclerItemClick callback. RecyclerView calls onCreateViewHolder to inflate a row and wire
 * its click listener once, then calls onBindViewHolder to refill the same holder whenever it is
 * reused for another position. Every text comes from the member's nested member info. A member
 * whose member info is null gets a blank row rather than an error. The adapter keeps the caller's
 * list itself, so changes to it appear only after the caller notifies the adapter.
 */
package com.org.adscash.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.adscash.R;
import com.org.adscash.interfaces.OnRecyclerItemClick;
import com.org.adscash.pojo.MembersPojo;
import com.org.adscash.utils.CommonMethods;

import java.util.ArrayList;

public class FrontlineRecyclerViewAdapter extends RecyclerView.Adapter<FrontlineRecyclerViewAdapter.ViewHolder>{
    private Context context;
    private OnRecyclerItemClick onRecyclerItemClick;
    /**
     * The caller's list, stored without copying. getItemCount and onBindViewHolder index it
     * directly, so every bound position must lie within its current size.
     */
    private ArrayList<MembersPojo> frontlineUsersList;

    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;

    public FrontlineRecyclerViewAdapter(Context context, OnRecyclerItemClick onRecyclerItemClick,
                                        ArrayList<MembersPojo> frontlineUsersList) {
        this.context = context;
        this.onRecyclerItemClick = onRecyclerItemClick;
        this.frontlineUsersList = frontlineUsersList;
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

    /**
     * Holds the row's views, looked up once per inflated row, so rebinding a recycled row needs no
     * further findViewById searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private final TextView userNameTv;
        private final TextView emailTv;
        private final TextView dojTv;
        private final TextView levelTv;
        private final CircularImageView frontLineImage;

        public ViewHolder(View itemView) {
            super(itemView);
            userNameTv = (TextView) itemView.findViewById(R.id.userNameTv);
            emailTv = (TextView) itemView.findViewById(R.id.emailTv);
            dojTv = (TextView) itemView.findViewById(R.id.dojTv);
            levelTv = (TextView) itemView.findViewById(R.id.levelTv);
            frontLineImage = (CircularImageView) itemView.findViewById(R.id.frontlineImage);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the holder's current position, not the one it was
                    // bound with. RecyclerView returns NO_POSITION (-1) while the item is being
                    // removed or before a pending data change is laid out.
                    onRecyclerItemClick.onItemClick(getAdapterPosition());
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // Inflating against the parent with attachToRoot false applies the row root's layout
        // params and leaves attaching the row to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.frontline_recycler_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position){

        // A member without member info shows a blank row.
        holder.userNameTv.setText(frontlineUsersList.get(position).getMemberInfo() == null ? "" : frontlineUsersList.get(position).getMemberInfo().getName());

        // Visibility is set on both branches because holders are reused: a row hidden for one
        // member must be shown again for the next member that has an email.
        if(frontlineUsersList.get(position).getMemberInfo() != null
                && !frontlineUsersList.get(position).getMemberInfo().getEmail().equalsIgnoreCase("")){
            holder.emailTv.setVisibility(View.VISIBLE);
            holder.emailTv.setText(frontlineUsersList.get(position).getMemberInfo().getEmail());
        }else{
            holder.emailTv.setVisibility(View.GONE);
        }

        // The id is wrapped in parentheses, so a member with id 42 shows "(42)".
        holder.levelTv.setText(frontlineUsersList.get(position).getMemberInfo() == null ? "" : "("+frontlineUsersList.get(position).getMemberInfo().getId()+")");

        holder.dojTv.setText(frontlineUsersList.get(position).getMemberInfo() == null ? "" : "DOJ ("+ CommonMethods.formatDate(frontlineUsersList.get(position).getMemberInfo().getJoinAt())+")");

    }

    @Override
    public int getItemCount(){
        return frontlineUsersList.size();
    }
}
