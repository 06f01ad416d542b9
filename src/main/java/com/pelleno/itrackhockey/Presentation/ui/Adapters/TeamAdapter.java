/*
 * Shows a list of teams in a RecyclerView and turns taps on each row into navigation. The host
 * supplies teams through addTeamList and can set a sub-selection string and a clickable flag;
 * onBindViewHolder reads these when it wires each row's three listeners. Each row shows either the
 * team's image file cropped to a circle or, when there is no image path, a coloured oval holding
 * the team's short name. Every navigation starts a new activity and then finishes the host
 * activity passed in the constructor.
 */
package com.pelleno.itrackhockey.Presentation.ui.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.ui.Activities.GameActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.PlayersActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.TeamAddEditActivity;
import com.pelleno.itrackhockey.Presentation.ui.CircleTransform;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.domain.model.Team;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.ViewHolder> {

    private Context context;
    private Activity mActivity;
    private List<Team> listItem;
    /**
     * Gates all three row listeners; while false, taps on the roster button, edit button and row
     * body do nothing. It is read at click time, so setAdapterClickable takes effect without
     * rebinding.
     */
    private boolean isClickable = true;
    /**
     * Passed on as the SubSelection extra to the roster and edit screens but not to the game
     * screen; stays "allTeam" until addSubSelection is called.
     */
    private String subSelection = "allTeam";

    public TeamAdapter(Context context, Activity mActivity) {
        this.context = context;
        this.mActivity = mActivity;
        this.listItem = new ArrayList<>();
    }

    /**
     * Uses the constructor's context, which must be able to host an AlertDialog; the dialog has
     * only a message and closes on an outside tap.
     */
    private void showPrompt(String message) {
        Dialog pDialog = new AlertDialog.Builder(context, R.style.WarningDialog)
                .setMessage(message)
                .create();
        pDialog.show();
        pDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Keeps the given list itself rather than a copy, then redraws every row.
     */
    public void addTeamList(List<Team> teamList) {
        this.listItem = teamList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Team team  = listItem.get(position);
        holder.teamName.setText(team.getTeamName());
        holder.description.setText(team.getTeamDescr());

        // Both views' visibility is set in each branch because a recycled holder may still show
        // the other one from an earlier team.
        if(team.getTeamImage() != null && !team.getTeamImage().equalsIgnoreCase("" )){
            holder.teamSymbol.setVisibility(View.GONE);
            holder.teamImage.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(new File(team.getTeamImage()))
                    .transform(new CircleTransform())
                    .into(holder.teamImage);
        }
        else {
            holder.teamImage.setVisibility(View.GONE);
            holder.teamSymbol.setVisibility(View.VISIBLE);
            holder.teamSymbol.setText(team.getTeamShort());
            GradientDrawable shape =  new GradientDrawable();
            String colorStr = team.getTeamColor();
            // A null, empty or unparseable colour string falls back to black, so a bad stored
            // value does not stop the row from binding.
            if (colorStr == null || colorStr.equals("")) {
                shape.setColor(Color.BLACK);
            }
            else {
                try {
                    shape.setColor(Color.parseColor(colorStr));
                }
                catch (IllegalArgumentException iae) {
                    shape.setColor(Color.BLACK);
                }
            }
            shape.setShape(GradientDrawable.OVAL);
            // Size is in pixels, giving an 80 by 80 oval behind the short name.
            shape.setSize(80, 80);
            holder.teamSymbol.setBackground(shape);
        }

        holder.mRoster.setOnClickListener(view -> {
            if(isClickable){
                Intent intent = new Intent(Hockey.getContext(), PlayersActivity.class);
                Team mTeam = team;
                intent.putExtra("Team", mTeam);
                intent.putExtra("FromScreen", "Team");
                intent.putExtra("SubSelection", subSelection);
                mActivity.startActivity(intent);
                // Finishing here closes the team list, so it is not left underneath the screen
                // just opened.
                mActivity.finish();
            }

        });
        holder.mEditTeam.setOnClickListener(view -> {
            if(isClickable){
                // Only a permission value of 0 opens the edit screen; any other value shows the
                // not-member message and stays on this screen.
                if(team.getUserPermission() != 0){
                    showPrompt(mActivity.getResources().getString(R.string.Message_Alter_NontMember));
                }else {
                    Intent intent = new Intent(Hockey.getContext(), TeamAddEditActivity.class);
                    intent.putExtra("Screen", "EditTeam");
                    intent.putExtra("TeamID", team.getTeamID());
                    intent.putExtra("SubSelection", subSelection);
                    mActivity.startActivity(intent);
                    mActivity.finish();
                }
            }
        });
        // Tapping the row body outside the two buttons opens the game screen with the whole team
        // object.
        holder.onClick.setOnClickListener(view -> {
            if(isClickable){
                Intent intent =  new Intent(Hockey.getContext(), GameActivity.class);
                Team mTeam = team;
                intent.putExtra("TeamObj", mTeam);
                intent.putExtra("FromScreen", "TeamActivity");
                mActivity.startActivity(intent);
                mActivity.finish();
            }
        });
    }

    @Override
    public @NonNull ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_list, parent, false);
        return new ViewHolder(view);
    }

    public void addSubSelection(String subSelection) {
        this.subSelection = subSelection;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView teamName;
        public TextView description;
        public Button mRoster;
        public Button mEditTeam;
        public ImageView teamImage;
        public TextView teamSymbol;
        public View onClick;

        public ViewHolder(View itemView) {
            super(itemView);

            this.teamName = itemView.findViewById(R.id.TeamName);
            this.description = itemView.findViewById(R.id.TextViewDesc);
            this.teamSymbol = itemView.findViewById(R.id.mark);
            this.mRoster = itemView.findViewById(R.id.ViewRoster);
            this.mEditTeam = itemView.findViewById(R.id.EditTeam);
            this.teamImage = itemView.findViewById(R.id.TeamImage);
            // The whole row view serves as the click target for opening the game screen.
            this.onClick = itemView;

        }
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }

    public void setAdapterClickable(boolean isClickable) {
        this.isClickable = isClickable;
    }
}
