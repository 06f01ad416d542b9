/*
 * Shows one stats_row per PlayerStats with per-player counts, leaving zero values blank and
 * alternating two cell backgrounds by row. When constructed with a Game, a player row that has
 * goals, shots or assists is bolded and enabled, and tapping its name starts ReplayActivity for a
 * result with the game and that row's stats. addStatsList replaces the whole list and rebinds.
 */
package com.pelleno.itrackhockey.Presentation.ui.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.ui.Activities.ReplayActivity;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.PlayerStats;

import java.util.ArrayList;
import java.util.List;

public class StatsAdapter extends RecyclerView.Adapter<StatsAdapter.ViewHolder> {
    /**
     * Passed to startActivityForResult so the hosting activity can tell the replay result apart in
     * its result callback.
     */
    public static final int REQUEST_CODE = 33;
    private Context context;
    private Activity mActivity;
    private List<PlayerStats> listItem;
    /**
     * Stays null when the two-argument constructor is used, which turns off replay links for every
     * row.
     */
    private Game gameObj;

    public StatsAdapter(Context context, Activity activity) {
        this.context = context;
        this.mActivity = activity;
        this.listItem = new ArrayList<>();
    }

    /**
     * Use this constructor to make player names open the replay screen.
     */
    public StatsAdapter(Context context, Activity activity, Game game) {
        this.context = context;
        this.mActivity = activity;
        this.listItem = new ArrayList<>();
        this.gameObj = game;
    }

    @Override
    public StatsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.stats_row, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Bind the tags with the text that have be Inflated
     *
     * @param holder   the holder that will contain the other tags
     * @param position the position within the record
     */

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PlayerStats statsObj = listItem.get(position);

        // Every cell is reset here because holders are recycled across even and odd rows.
        setRowBackGround(holder, position);

        // Resets disabled and plain text before the replay check, so a recycled holder does not
        // keep the bold, enabled look of an earlier player.
        holder.player.setEnabled(false);
        holder.player.setTypeface(Typeface.DEFAULT);

        holder.playerNo.setText(statsObj.getPlayerNo());
        holder.player.setText(statsObj.getplayerName());
        holder.shots.setText(statsObj.getShots() == 0 ? "" : statsObj.getShots() + "");
        holder.goals.setText(statsObj.getGoals() == 0 ? "" : statsObj.getGoals() + "");
        holder.assists.setText(statsObj.getAssists() == 0 ? "" : statsObj.getAssists() + "");
        // Shows getFaceoff over getTotalFaceOff, for example 3 and 7 show "3/7"; it is blank only
        // when the total is 0.
        holder.faceoffs.setText(statsObj.getTotalFaceOff() == 0 ? "" : String.format("%1$s/%2$s", statsObj.getFaceoff(), statsObj.getTotalFaceOff()));
        holder.penalties.setText(statsObj.getPenalties() == 0 ? "" : statsObj.getPenalties() + "");
        holder.misses.setText(statsObj.getMisses() == 0 ? "" : statsObj.getMisses() + "");
        holder.blocks.setText(statsObj.getBlocks() == 0 ? "" : statsObj.getBlocks() + "");
        holder.icing.setText(statsObj.getIcing() == 0 ? "" : statsObj.getIcing() + "");
        holder.points.setText(statsObj.getPoints() == 0 ? "" : statsObj.getPoints() + "");
        // Net plus-minus; for example plus 3 and minus 1 give 2.
        int total = statsObj.getPlusPoints() - statsObj.getMinusPoints();
        // When both are 0 the format string is empty, so the arguments are ignored and "" is
        // shown; otherwise it reads "+3 - 1 = 2".
        holder.total.setText(String.format((statsObj.getPlusPoints() == 0 && statsObj.getMinusPoints() == 0) ? "" : "+%1$s - %2$s = %3$s", statsObj.getPlusPoints(), statsObj.getMinusPoints(), total));

        if (gameObj != null) {
            // Only rows with a goal, shot or assist are enabled for replay.
            if (statsObj.getGoals() != 0 || statsObj.getShots() != 0 || statsObj.getAssists() != 0)
                enablePlayerReplay(holder);
            // The listener is set on every row, but a disabled view does not perform clicks, so
            // only rows enabled above open the replay.
            holder.player.setOnClickListener(v -> {
                Intent intent = new Intent(Hockey.getContext(), ReplayActivity.class);
                Bundle bundle = new Bundle();
                // putSerializable requires Game and PlayerStats to be Serializable; the receiving
                // activity has to read the same two keys.
                bundle.putSerializable("GameObj", gameObj);
                bundle.putSerializable("PlayerStatsList", statsObj);
                intent.putExtras(bundle);
                // Started from mActivity rather than the application context so the result comes
                // back to that activity.
                mActivity.startActivityForResult(intent, REQUEST_CODE);
            });
        }
    }

    /**
     * Display the Adapter List
     *
     * @param listStatsTransfer - The list of players
     */
    public void addStatsList(List<PlayerStats> listStatsTransfer) {
        // Keeps the caller's list reference and redraws all rows.
        this.listItem = listStatsTransfer;
        notifyDataSetChanged();
    }

    /**
     * @return List Size
     */
    @Override
    public int getItemCount() {
        return listItem.size();
    }

    /**
     * Create the view Holder Class for the player stats list view
     * containing the text views or stats and the player name and Number
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Public so code outside the adapter can reach the row's cells.
         */
        public TextView playerNo, player, shots, goals, assists, faceoffs, penalties, misses, blocks, icing, points, total;

        public ViewHolder(View itemView) {
            super(itemView);
            this.playerNo = itemView.findViewById(R.id.Stats_PlayerNo);
            this.player = itemView.findViewById(R.id.Stats_Player);
            this.shots = itemView.findViewById(R.id.Stats_Shots);
            this.goals = itemView.findViewById(R.id.Stats_Goals);
            this.assists = itemView.findViewById(R.id.Stats_Assists);
            this.faceoffs = itemView.findViewById(R.id.Stats_Faceoffs);
            this.penalties = itemView.findViewById(R.id.Stats_Penalties);
            this.misses = itemView.findViewById(R.id.Stats_Misses);
            this.blocks = itemView.findViewById(R.id.Stats_Blocks);
            this.icing = itemView.findViewById(R.id.Stats_Icing);
            this.points = itemView.findViewById(R.id.Stats_Points);
            this.total = itemView.findViewById(R.id.Stats_Total);

        }
    }

    /**
     * Bold text marks which names are tappable.
     */
    private void enablePlayerReplay(ViewHolder holder) {
        holder.player.setTypeface(Typeface.DEFAULT_BOLD);
        holder.player.setEnabled(true);

    }

    /**
     * Set the background for the row item
     */

    private void setRowBackGround(ViewHolder holder, int position) {
        // Even positions, such as 0 and 2, get the grey-bodied border and odd ones the plain
        // border, giving striped rows.
        int resource = position % 2 == 0 ? R.drawable.blueborder_greybody : R.drawable.blue_border;
        holder.playerNo.setBackgroundResource(resource);
        holder.player.setBackgroundResource(resource);
        holder.shots.setBackgroundResource(resource);
        holder.goals.setBackgroundResource(resource);
        holder.assists.setBackgroundResource(resource);
        holder.faceoffs.setBackgroundResource(resource);
        holder.penalties.setBackgroundResource(resource);
        holder.misses.setBackgroundResource(resource);
        holder.blocks.setBackgroundResource(resource);
        holder.icing.setBackgroundResource(resource);
        holder.points.setBackgroundResource(resource);
        holder.total.setBackgroundResource(resource);
    }

}
