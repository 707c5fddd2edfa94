/*
 * Feeds a ListView with team messages, one row per entry of the list passed to the constructor.
 * Each row shows the sender's name, the subject and a 1-based serial number, on alternating
 * backgrounds. Rows are inflated only when the list offers no view to recycle, and their TextViews
 * are cached in a ViewHolder kept as the row's tag, so later binds skip findViewById.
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
import com.org.adscash.pojo.TeamCommunicationMessagesPojo;

import java.util.ArrayList;

public class TeamCommunicationListAdapter extends BaseAdapter {
    private Context context;

    ImageLoader imageLoader;
    DisplayImageOptions options;
    LayoutInflater inflater;

    private final ArrayList<TeamCommunicationMessagesPojo.Message> messagesArrayList;

    /**
     * Holds the row's TextViews so a recycled row can be rebound without looking them up again.
     */
    class ViewHolder {
        public TextView srNumbr, senderName, subjectName;

    }

    public TeamCommunicationListAdapter(Context context, ArrayList<TeamCommunicationMessagesPojo.Message> messagesArrayList) {
        this.context = context;
        this.messagesArrayList = messagesArrayList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The row count follows the list given to the constructor, which is kept by reference, so
        // the caller must call notifyDataSetChanged after changing that list.
        return messagesArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        View rowView = view;
        // A null view means nothing to recycle, so a new row is inflated and its holder attached;
        // otherwise the holder stored earlier is reused.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.team_communication_list_item, null);

            final ViewHolder viewHolder = new ViewHolder();

            viewHolder.senderName = (TextView) rowView.findViewById(R.id.senderName);
            viewHolder.subjectName = (TextView) rowView.findViewById(R.id.subjectName);
            viewHolder.srNumbr = (TextView) rowView.findViewById(R.id.srNo);

            rowView.setTag(viewHolder);
        }

        final ViewHolder viewHolder = (ViewHolder) rowView.getTag();

        // Even positions are gray and odd ones white, so a recycled gray row is reset at an odd
        // position.
        if (pos % 2 == 0) {
            rowView.setBackgroundColor(context.getResources().getColor(R.color.gray_white));
        } else {
            rowView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // Text is set on every call, reused rows included, so a recycled row never keeps the
        // previous message's sender or subject.
        viewHolder.senderName.setText(messagesArrayList.get(pos).getSenderInfo().getName());
        viewHolder.subjectName.setText(messagesArrayList.get(pos).getSubject());

        // Position 0 shows "1" and position 4 shows "5".
        viewHolder.srNumbr.setText(Integer.toString(pos + 1));

        return rowView;
    }
}
