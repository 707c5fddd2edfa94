/*
 * Binds team members to a RecyclerView, one item per member, showing the name, an optional email,
 * the level and a formatted joining date. Each ViewHolder registers one click listener when it is
 * created and reports the tapped item's current adapter position to the OnRecyclerItemClick
 * callback given to the constructor, which can index the same member list.
 */
package com.org.adscash.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.org.adscash.R;
import com.org.adscash.interfaces.OnRecyclerItemClick;
import com.org.adscash.pojo.TeamUsersPojo;
import com.org.adscash.utils.CommonMethods;

import java.util.ArrayList;

public class TeamRecyclerViewAdapter extends RecyclerView.Adapter<TeamRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private OnRecyclerItemClick onRecyclerItemClick;
    private ArrayList<TeamUsersPojo.Member> allUsersList;

    public TeamRecyclerViewAdapter(Context context, OnRecyclerItemClick onRecyclerItemClick, ArrayList<TeamUsersPojo.Member> allUsersList) {
        this.context = context;
        this.onRecyclerItemClick = onRecyclerItemClick;
        this.allUsersList = allUsersList;
    }

    @Override
    public TeamRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_recyclerview_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.userNameTv.setText(allUsersList.get(position).getMemberInfo().getName());
        // The email line is shown only for a non-null, non-empty address; visibility is set in
        // both branches because a recycled holder may carry the other state from an earlier
        // member.
        if (allUsersList.get(position).getMemberInfo().getEmail() != null && !allUsersList.get(position).getMemberInfo().getEmail().equalsIgnoreCase("")) {
            holder.emailTv.setVisibility(View.VISIBLE);
            holder.emailTv.setText(allUsersList.get(position).getMemberInfo().getEmail());
        } else {
            holder.emailTv.setVisibility(View.GONE);
        }
        // A member with level 3 reads "(Level 3)"; the joining date passes through
        // CommonMethods.formatDate before being wrapped in "DOJ (...)".
        holder.levelTv.setText("(Level " + allUsersList.get(position).getMemberInfo().getGlevel() + ")");
        holder.dojTv.setText("DOJ (" + CommonMethods.formatDate(allUsersList.get(position).getMemberInfo().getJoinAt()) + ")");
    }

    @Override
    public int getItemCount() {
        return allUsersList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView userNameTv;
        private final TextView emailTv;
        private final TextView dojTv;
        private final TextView levelTv;

        public ViewHolder(View itemView) {
            super(itemView);

            userNameTv = (TextView) itemView.findViewById(R.id.userNameTv);
            emailTv = (TextView) itemView.findViewById(R.id.emailTv);
            dojTv = (TextView) itemView.findViewById(R.id.dojTv);
            levelTv = (TextView) itemView.findViewById(R.id.levelTv);


            // Set once per holder rather than in onBindViewHolder, so rebinding does not create
            // new listeners.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at click time, so it reflects later inserts or
                    // removals; it can be RecyclerView.NO_POSITION when the item is no longer in
                    // the adapter.
                    onRecyclerItemClick.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
