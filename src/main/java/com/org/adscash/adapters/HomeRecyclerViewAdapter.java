/*
 * Fills RecyclerView rows of R.layout.home_recycler_item from a list of
 * LatestRegistrationsPojo.Users. Each row shows the user's name as its title and "DOJ (" plus the
 * formatted signup date plus ")" as its subtitle. onCreateViewHolder inflates a row and attaches a
 * click listener that reports the tapped position to the OnRecyclerItemClick callback.
 * onBindViewHolder rewrites both texts every time a holder is reused. The list passed in is kept
 * by reference and indexed directly by position.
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
import com.org.adscash.pojo.LatestRegistrationsPojo;
import com.org.adscash.utils.CommonMethods;

import java.util.ArrayList;

public class HomeRecyclerViewAdapter extends RecyclerView.Adapter<HomeRecyclerViewAdapter.ViewHolder>{

    private final Context context;
    /**
     * Only the reference is final, so the list's contents can still change. getItemCount reads its
     * size on every call.
     */
    private final ArrayList<LatestRegistrationsPojo.Users> usersArraylist;
    private OnRecyclerItemClick onRecyclerItemClick;

    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;

    public HomeRecyclerViewAdapter(Context context,
                                   ArrayList<LatestRegistrationsPojo.Users> usersArrayList,
                                   OnRecyclerItemClick onRecyclerItemClick) {
        this.context = context;
        this.usersArraylist = usersArrayList;
        this.onRecyclerItemClick = onRecyclerItemClick;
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

    public class ViewHolder extends RecyclerView.ViewHolder{
        private final TextView titleTv;
        private final TextView subTitleTv;
        private final CircularImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.titleTV);
            subTitleTv = (TextView) itemView.findViewById(R.id.subTitleTv);
            image = (CircularImageView) itemView.findViewById(R.id.thumbnailIv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the live adapter position, which is NO_POSITION (-1) if the row is
                    // tapped while being removed or while a data change is still pending layout.
                    onRecyclerItemClick.onItemClick(getAdapterPosition());
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // applies the row's layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recycler_item, parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.titleTv.setText(usersArraylist.get(position).getName());
        // The signup date goes through CommonMethods.formatDate and is then wrapped, giving "DOJ
        // (" + formatted date + ")".
        holder.subTitleTv.setText("DOJ ("+ CommonMethods.formatDate(usersArraylist.get(position).getSignupDate())+")");

    }

    @Override
    public int getItemCount(){
        return usersArraylist.size();
    }
}
