/*
 * Feeds a list widget from a list of LatestRegistrationsPojo.Users, showing each user's name,
 * formatted signup date and a flag image loaded from a URL. getView follows the convertView holder
 * pattern: it inflates a row and looks up its views only when no recycled row is passed in. The
 * holder rides on the row as its tag, and every call overwrites the row's contents for the
 * requested position. Images come from the shared ImageLoader instance, with the dp drawable shown
 * while loading, for an empty URI and on failure, and results are cached in memory and on disk.
 */
package com.org.adscash.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.adscash.R;
import com.org.adscash.pojo.LatestRegistrationsPojo;
import com.org.adscash.utils.CommonMethods;

import java.util.ArrayList;

public class LatestSignUpListAdapter extends BaseAdapter {

    private Context context;
    private final ArrayList<LatestRegistrationsPojo.Users> usersList;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    DisplayImageOptions options;

    public LatestSignUpListAdapter(Context context, ArrayList<LatestRegistrationsPojo.Users> userList) {
        this.context = context;
        this.usersList = userList;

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
        // The row count is the list size, and getView indexes the same list with each pos below
        // this count.
        return usersList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are filled straight from usersList by position in getView, not through this method.
        return null;

    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder{
        public ImageView imageView;
        public TextView name;
        public TextView time;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {

        View rowView = convertView;

        // reuse views
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.latest_signup_list_item, null);
            // configure view holder

            ViewHolder viewHolder = new ViewHolder();

            viewHolder.imageView = (ImageView) rowView.findViewById(R.id.image);
            viewHolder.name = (TextView) rowView.findViewById(R.id.name);
            viewHolder.time = (TextView) rowView.findViewById(R.id.time);


            // The holder is stored as the tag so that a recycled convertView carries its looked-up
            // views into the next getView call.
            rowView.setTag(viewHolder);
        }

        // fill data

        final ViewHolder viewHolder = (ViewHolder) rowView.getTag();

        viewHolder.name.setText(usersList.get(pos).getName());

        viewHolder.time.setText(CommonMethods.formatDate(usersList.get(pos).getSignupDate()));


        // This runs on every bind, recycled rows included, so the image view is pointed at the
        // current user's flag URL and shows the dp placeholder until the image arrives.
        imageLoader.displayImage(usersList.get(pos).getFlag(), viewHolder.imageView,options);

        return rowView;


    }

}
