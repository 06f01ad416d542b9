/*
 * Lists teams for picking an opponent and hands the tapped team back to the host activity. The
 * host fills the list with addTeamList; each row shows the team's image file in a circle or,
 * without an image path, a coloured oval with the short name, and a tap calls opponentPicked on
 * the activity passed to the constructor.
 */
package com.pelleno.itrackhockey.Presentation.ui.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.pelleno.itrackhockey.Presentation.ui.CircleTransform;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.domain.model.Team;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TeamPickerAdapter extends RecyclerView.Adapter<TeamPickerAdapter.ViewHolder> {

    private Context context;
    private Activity mActivity;
    private List<Team> listItem;

    public TeamPickerAdapter(Context context, Activity mActivity) {
        this.context = context;
        this.mActivity = mActivity;
        this.listItem = new ArrayList<>();
    }

    /**
     * Stores the caller's list itself and redraws all rows; the list starts empty, so getItemCount
     * is 0 before this call.
     */
    public void addTeamList(List<Team> teamList) {
        this.listItem = teamList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Team team = listItem.get(position);
        holder.teamName.setText(team.getTeamName());
        holder.description.setText(team.getTeamDescr());

        // Both branches set both visibilities because a recycled holder may still show the view
        // chosen for an earlier team.
        if (team.getTeamImage() != null && !team.getTeamImage().equalsIgnoreCase("")) {
            holder.teamSymbol.setVisibility(View.GONE);
            holder.teamImage.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(new File(team.getTeamImage()))
                    .transform(new CircleTransform())
                    .into(holder.teamImage);
        } else {
            holder.teamImage.setVisibility(View.GONE);
            holder.teamSymbol.setVisibility(View.VISIBLE);
            holder.teamSymbol.setText(team.getTeamShort());
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.parseColor(team.getTeamColor()));
            shape.setShape(GradientDrawable.OVAL);
            // A 60 by 60 pixel oval, smaller than the 80 used on the main team list.
            shape.setSize(60, 60);
            holder.teamSymbol.setBackground(shape);
        }

        // The cast happens at tap time, so the constructor's activity must implement
        // OpponentPickerListener or the tap throws ClassCastException.
        holder.onClick.setOnClickListener(view -> {
            ((OpponentPickerListener) mActivity).opponentPicked(team);
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_list_gameaddedit, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView teamName;
        public TextView description;
        public ImageView teamImage;
        public TextView teamSymbol;
        public View onClick;

        public ViewHolder(View itemView) {
            super(itemView);

            this.teamName = itemView.findViewById(R.id.TeamName);
            this.description = itemView.findViewById(R.id.TextViewDesc);
            this.teamSymbol = itemView.findViewById(R.id.mark);
            this.teamImage = itemView.findViewById(R.id.TeamImage);
            // The whole row is the tap target.
            this.onClick = itemView;

        }
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }

    /**
     * Implemented by the activity hosting the picker to receive the chosen team.
     */
    public interface OpponentPickerListener {
        void opponentPicked(Team team);
    }
}
