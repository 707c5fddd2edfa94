/*
 * Shows training videos in a ListView: each row has the video's title, a thumbnail fetched through
 * Universal Image Loader from YouTube's image host, and a share button. The thumbnail URL is built
 * from the id that extractYoutubeId pulls out of the video URL's query string. Rows are recycled
 * through a ViewHolder stored as the view tag, and the share button gets a fresh listener on each
 * bind so it always uses the row's current position.
 */
package com.org.adscash.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.adscash.R;
import com.org.adscash.pojo.TrainingVideosPojo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class TrainingVideosListAdapter extends BaseAdapter {
    private Context context;

    ImageLoader imageLoader;

    DisplayImageOptions options;

    LayoutInflater inflater;

    private ArrayList<TrainingVideosPojo.Video> trainingVideosArrayList;

    class ViewHolder {
        public ImageView imageView, playIcon, share;
        public TextView title;
    }

    public TrainingVideosListAdapter(Context context, ArrayList<TrainingVideosPojo.Video> trainingVideosArrayList) {
        this.context = context;
        this.trainingVideosArrayList = trainingVideosArrayList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        // Shared display settings: the dp drawable is shown while loading, for an empty URI and on
        // failure, and loaded images are cached in memory and on disk.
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
        return trainingVideosArrayList.size();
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
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.latest_videos_list_item, null);

            final ViewHolder viewHolder = new ViewHolder();

            viewHolder.imageView = (ImageView) rowView.findViewById(R.id.videoThumbnail);
            viewHolder.playIcon = (ImageView) rowView.findViewById(R.id.playIcon);
            viewHolder.title = (TextView) rowView.findViewById(R.id.videoTitle);
            viewHolder.share = (ImageView) rowView.findViewById(R.id.shareIv);

            rowView.setTag(viewHolder);
        }

        final ViewHolder viewHolder = (ViewHolder) rowView.getTag();

        viewHolder.title.setText(trainingVideosArrayList.get(pos).getTitle());

        // Each row starts with no id, so a row whose URL yields none never shows another row's
        // thumbnail.
        String videoId = null;
        try {
            // A URL with no query, or a "v" key with no value, makes extraction throw; the catch
            // only logs it and the row keeps a null id.
            videoId = extractYoutubeId(trainingVideosArrayList.get(pos).getVideoUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String img_url = "http://img.youtube.com/vi/" + videoId + "/0.jpg";
        // Called on every bind, so a recycled row's ImageView is handed the new row's URL instead
        // of keeping the earlier picture.
        imageLoader.displayImage(img_url, viewHolder.imageView, options);

        // Replaced on every bind: the listener captures pos, so a recycled row shares the video it
        // now shows, not the one it showed before.
        viewHolder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                    // The shared text links to the video itself.
                    String boady = "Hey !!" + " \n" + "I was watching to this video on " + context.getString(R.string.app_name) + " and found it interesting. Check it out:" + "\n" + trainingVideosArrayList.get(pos).getVideoUrl();
                    i.putExtra(Intent.EXTRA_TEXT, boady);

                    // Wrapped in a chooser so the user picks the target app; any failure to start
                    // it is caught and only logged.
                    context.startActivity(Intent.createChooser(i, "Share using"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return rowView;
    }

    public String extractYoutubeId(String url) throws MalformedURLException {
        String id = null;
        String[] param = new URL(url).getQuery().split("&");

        for (String row : param) {
            String[] param1 = row.split("=");
            if (param1[0].equals("v")) {
                id = param1[1];
            }
        }
        return id;
    }
}
