/*
 * Shows a numbered list of referral landing pages in RecyclerView rows, each with a title,
 * description and link path, and lets the user copy a link to the system clipboard. Tapping a
 * whole row reports its position to the OnRecyclerItemClick callback. The row's button copies the
 * link text and shows a short "link copied" toast. onBindViewHolder fills the texts and rebinds
 * the button for each position, and setClipboard picks the clipboard API by platform version.
 */
package com.org.adscash.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.org.adscash.R;
import com.org.adscash.interfaces.OnRecyclerItemClick;
import com.org.adscash.pojo.MyReferrallinksPojo;

import java.util.ArrayList;

public class MyRefferalLinksRecyclerViewAdapter extends RecyclerView.Adapter<MyRefferalLinksRecyclerViewAdapter.ViewHolder>{
    private Context context;
    private OnRecyclerItemClick onRecyclerItemClick;
    private final ArrayList<MyReferrallinksPojo.LandingPage> referralLinksArrayList;

    public MyRefferalLinksRecyclerViewAdapter(Context context, OnRecyclerItemClick onRecyclerItemClick,
                                              ArrayList<MyReferrallinksPojo.LandingPage> referralLinksArrayList) {
        this.context = context;
        this.onRecyclerItemClick = onRecyclerItemClick;
        this.referralLinksArrayList = referralLinksArrayList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private final TextView srNo;
        private final TextView title;
        private final TextView subTitle;
        private final TextView link;
        private final Button useLandingPage;

        public ViewHolder(View itemView) {
            super(itemView);

            srNo = (TextView) itemView.findViewById(R.id.srNo);
            title = (TextView) itemView.findViewById(R.id.title);
            subTitle = (TextView) itemView.findViewById(R.id.subTitle);
            useLandingPage = (Button) itemView.findViewById(R.id.use_this_page);
            link = (TextView) itemView.findViewById(R.id.link);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    onRecyclerItemClick.onItemClick(getAdapterPosition());
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.myrefferal_links_recycler_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position){

        // Positions start at zero, so the first row shows "1" and the tenth shows "10".
        // Concatenating the empty string turns the int into text.
        holder.srNo.setText((position+1)+"");
        holder.title.setText(referralLinksArrayList.get(position).getTitle());
        holder.subTitle.setText(referralLinksArrayList.get(position).getDescription());
        holder.link.setText(referralLinksArrayList.get(position).getPath());

        // A new listener replaces the old one on each bind, and it reads the link from the
        // holder's TextView at click time, so a reused holder copies whatever link it currently
        // displays.
        holder.useLandingPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setClipboard(context, holder.link.getText().toString());

                Toast.makeText(context, "link copied", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount(){
        return referralLinksArrayList.size();
    }

    private void setClipboard(Context context, String text) {
        // Below API 11 (Honeycomb) only the older android.text.ClipboardManager is available, and
        // it takes plain text directly.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Newer platforms need the text wrapped in a ClipData. "Copied Text" is only the
            // clip's label; the copied content is the text argument.
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
    }
}
