/*
 * Builds rows for a list of PDF presentations, each with a title, an optional subtitle, a
 * thumbnail and two buttons. getView reuses convertView rows through a holder kept as the row's
 * tag and fills the texts. It then loads the thumbnail through the shared ImageLoader, with the
 * presentationbox drawable as placeholder, and attaches fresh click listeners. The download button
 * hands the document URL to the system as an ACTION_VIEW intent, so any installed app that handles
 * that URI can open it. The view button opens WebViewActivity on the Google Docs viewer URL for
 * the same document.
 */
package com.org.adscash.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.adscash.R;
import com.org.adscash.activity.WebViewActivity;
import com.org.adscash.pojo.PresentationPojo;

import java.util.ArrayList;

public class PresentationListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PresentationPojo.PDF_Presentation> presentationsArrayList;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    private String videoId;

    public PresentationListAdapter(Context context, ArrayList<PresentationPojo.PDF_Presentation> presentationsList) {
        this.context = context;
        this.presentationsArrayList = presentationsList;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.presentationbox)
                .showImageForEmptyUri(R.drawable.presentationbox)
                .showImageOnFail(R.drawable.presentationbox)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {
        return presentationsArrayList.size();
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
        public Button download;
        public Button view;
        public ImageView imageView;
        public ImageView playIcon;
        public TextView title;
        public TextView subTitle;

    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {

        View rowView = convertView;

        // reuse views
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.presentation_list_item, null);
            // configure view holder

            final ViewHolder viewHolder = new ViewHolder();

            // Views are looked up only when a row is first inflated; recycled rows reuse these
            // references through the tag.
            viewHolder.imageView = (ImageView) rowView.findViewById(R.id.videoThumbnail);
            viewHolder.playIcon = (ImageView) rowView.findViewById(R.id.playIcon);
            viewHolder.title = (TextView) rowView.findViewById(R.id.videoTitle);
            viewHolder.subTitle = (TextView) rowView.findViewById(R.id.videoSubTitle);
            viewHolder.download = (Button) rowView.findViewById(R.id.download);
            viewHolder.view = (Button) rowView.findViewById(R.id.view);

            rowView.setTag(viewHolder);
        }

        // fill data
        final ViewHolder viewHolder = (ViewHolder) rowView.getTag();
        viewHolder.title.setText(presentationsArrayList.get(pos).getTitle());

        // The subtitle is hidden with GONE when empty and made visible otherwise, because a
        // recycled row may still be hidden from an earlier item.
        if(!presentationsArrayList.get(pos).getSubTitle().equalsIgnoreCase("")){
            viewHolder.subTitle.setVisibility(View.VISIBLE);
            viewHolder.subTitle.setText(presentationsArrayList.get(pos).getSubTitle());
        }else{
            viewHolder.subTitle.setVisibility(View.GONE);
        }

        // The thumbnail is requested on every bind, so a recycled row switches to the current
        // item's image path, with the presentationbox placeholder shown meanwhile.
        imageLoader.displayImage(presentationsArrayList.get(pos).getImagePath(), viewHolder.imageView,options);

        // Listeners are reassigned on every getView so the captured pos matches the item now
        // shown. Without this, a recycled row would open the document of the row it was first
        // built for.
        viewHolder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.parse takes the download path as given, and the app that opens it depends on
                // what the device has registered for that URI.
                Intent openPDFIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(presentationsArrayList.get(pos).getDownloadPath()));
                context.startActivity(openPDFIntent);
            }
        });

        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent viewIntent = new Intent(context, WebViewActivity.class);
                    // The extras are keyed "screen" and "web_url". The URL is the Google Docs
                    // viewer address with the document's download path appended as its url
                    // parameter, so the document opens through that viewer instead of being
                    // downloaded.
                    viewIntent.putExtra("screen", "PDF Reader");
                    viewIntent.putExtra("web_url", "http://docs.google.com/gview?embedded=true&url="+presentationsArrayList.get(pos).getDownloadPath());
                    context.startActivity(viewIntent);
            }
        });
        return rowView;


    }

}
