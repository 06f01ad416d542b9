/*
 * Lists live game events, one stats_timekeeper_row per PlayerTimekeeper, followed by two extra
 * rows with home-team and opponent totals whenever the list is not empty. addPlayerEventList
 * stores the list and counts the totals once, and onBindViewHolder reads them from the fields for
 * the last two positions. getItemViewType gives total rows their own holder type, because their
 * bold, grey and resized styling is never undone during binding. Example: a home goal, an opponent
 * goal and a home penalty give five rows, with totals 1 and 1 penalty at position 3 and 1 and 0 at
 * position 4.
 */
package com.pelleno.itrackhockey.Presentation.ui.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.PlayerTimekeeper;

import java.util.ArrayList;
import java.util.List;

/**
 * This Adapter class is for creating a RecyclerView for the Live Game Statistics/Events
 * The Adapter holds 9 view items.
 * After the events it shows two rows with the home team and opponent totals
 */
public class StatsTimekeeperAdapter extends RecyclerView.Adapter<StatsTimekeeperAdapter.ViewHolder> {
    public static final int REQUEST_CODE = 33;
    private Context context;
    private Activity mActivity;
    private List<PlayerTimekeeper> listPlayers;
    /**
     * Stored by the three-argument constructor; no binding step in this class reads it.
     */
    private Game gameObj;
    //counters------------------------------
    private int totalGoals  = 0,
                totalGoalsOpp  = 0,
                totalPenalties = 0,
                totalPenaltiesOpp = 0;

    /**
     * Starts with an empty list and zero totals, so no rows appear until addPlayerEventList is
     * called.
     */
    public StatsTimekeeperAdapter(Context context, Activity activity) {
        this.context = context;
        this.mActivity = activity;
        this.listPlayers = new ArrayList<>();
    }

    public StatsTimekeeperAdapter(Context context, Activity activity, Game game) {
        this.context = context;
        this.mActivity = activity;
        this.listPlayers = new ArrayList<>();
        this.gameObj = game;
    }

    @Override
    public StatsTimekeeperAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.stats_timekeeper_row, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Bind the tags with the text that have be Inflated
     *
     * @param holder   the holder that will contain the other tags
     * @param position the position within the record
     */

    @SuppressLint({"SetTextI18n", "RtlHardcoded"})
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // All cells use one border regardless of position.
        setRowBackGround(holder, position);
        // Positions from the list size upward are the total rows that getItemCount appends.
        if(listPlayers.size() > 0 && position >= listPlayers.size()) {
            holder.playerName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            holder.playerName.setTypeface(holder.playerName.getTypeface(), Typeface.BOLD);
            // The goals cell of a total row holds a count, so it is styled smaller and grey,
            // unlike the icon in event rows.
            holder.goals.setTextSize(10f);
            holder.goals.setTextColor(Color.GRAY);
            holder.goals.setTypeface(holder.goals.getTypeface(), Typeface.BOLD);
            holder.penalties.setTypeface(holder.penalties.getTypeface(), Typeface.BOLD);
            // The first row after the events (position equal to the size) is the home team; the
            // second (size plus 1) is the opponent.
            if(position == listPlayers.size()) {
                holder.playerName.setText("HOME TEAM TOTALS");
                holder.goals.setText(String.valueOf(totalGoals));
                holder.penalties.setText(String.valueOf(totalPenalties));
            }else{
                holder.playerName.setText("OPPONENT TOTALS");
                holder.goals.setText(String.valueOf(totalGoalsOpp));
                holder.penalties.setText(String.valueOf(totalPenaltiesOpp));
            }
        }else {
            // Event rows never set the penalties cell; only the total rows fill it.
            final PlayerTimekeeper statsObj = listPlayers.get(position);
            holder.playerName.setText(statsObj.getPlayerNo() + "    " + statsObj.getPlayerName());
            holder.teamName.setText(statsObj.getTeamName());
            // Exactly one goal shows the icon string, aligned left for the home team and right for
            // the opponent, so the two sides read as columns.
            if (statsObj.getGoals() == 1) {
                holder.goals.setText(R.string.fa_check_circle);
                if (statsObj.isMyTeam()) {
                    holder.goals.setGravity(Gravity.LEFT);
                } else
                    holder.goals.setGravity(Gravity.RIGHT);
            } else {
                holder.goals.setText("");
            }
            holder.period.setText(String.valueOf(statsObj.getPeriod()));

            // Joins the assist numbers; for example "12" and "7" give "12, 7", and only "12" gives
            // "12".
            String newString = "";
            if (!statsObj.getPlayerNoAssist1().isEmpty())
                newString = statsObj.getPlayerNoAssist1();
            if (!statsObj.getPlayerNoAssist2().isEmpty())
                newString += ", " + statsObj.getPlayerNoAssist2();

            holder.assists.setText(newString);

            holder.gameTime.setText(statsObj.getTime());

            holder.timeOfGame.setText(statsObj.getTimeOfGame());

            // A zero penalty minute shows blank instead of "0".
            if (statsObj.getPenaltyMinute() != 0) {
                holder.pim.setText(String.valueOf(statsObj.getPenaltyMinute()));
            } else {
                holder.pim.setText("");
            }
        }
    }

    /**
     * Displays the contents of the list
     *
     * @param listStatsTransfer the list items
     */
    public void addPlayerEventList(List<PlayerTimekeeper> listStatsTransfer) {
        this.listPlayers = listStatsTransfer;
        // The counters are reset so each call counts only the new list and totals do not add up
        // across refreshes.
        totalGoals = totalGoalsOpp = totalPenalties = totalPenaltiesOpp = 0;

        for (PlayerTimekeeper playerTimekeeper : listPlayers){
            // Each event counts once, not by its value, and a goal takes priority: an event with
            // both goals and penalties above 0 counts only as a goal.
            if(playerTimekeeper.getGoals() > 0){
                if(playerTimekeeper.isMyTeam())
                    totalGoals++;
                else
                    totalGoalsOpp++;
            } else if(playerTimekeeper.getPenalties() > 0){
                if(playerTimekeeper.isMyTeam())
                    totalPenalties++;
                else
                    totalPenaltiesOpp++;
            }
        }
        // Rebinds all rows, including the two total rows that show the new counts.
        notifyDataSetChanged();
    }

    /**
     * @return the number of rows, including the two total rows when the list is not empty
     */
    @Override
    public int getItemCount() {
        int size = listPlayers.size();
        // An empty list gives 0 rows, so no total rows appear; for example 3 events give 5 rows.
        return size > 0 ? size + 2: size;
    }

    /**
     * @return 1 for the two total rows and 0 for event rows, so their holders are not shared
     */
    @Override
    public int getItemViewType(int position) {
        // Keeps the holders of total rows apart from event rows, so the permanent bold and grey
        // styling never leaks into an event row.
        return position >= listPlayers.size() ? 1 : 0;
    }

    /**
     * Create the view Holder Class for the player stats list view
     * containing the text views or stats and the player name and Number
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The penalties cell is filled only in total rows; the pim cell is filled only in event
         * rows.
         */
        public TextView period, assists, playerName, teamName, goals, pim, penalties, timeOfGame, gameTime;

        public ViewHolder(View itemView) {
            super(itemView);
            this.playerName = itemView.findViewById(R.id.Stats_Game_Overview);
            this.teamName = itemView.findViewById(R.id.Stats_TeamName);
            this.goals = itemView.findViewById(R.id.Stats_Goals);
            this.period = itemView.findViewById(R.id.Stats_Period);
            this.assists = itemView.findViewById(R.id.Stats_Assists);
            this.gameTime = itemView.findViewById(R.id.Stats_Time);
            this.timeOfGame = itemView.findViewById(R.id.Stats_TimeOfGame);
            this.penalties = itemView.findViewById(R.id.Stats_Penalties);
            this.pim = itemView.findViewById(R.id.Stats_PIM);

        }
    }

    /**
     * Set the background for the row item
     */

    private void setRowBackGround(final ViewHolder holder, int position) {
        // Every row gets the same border, so the position parameter does not change the result.
        int resource = R.drawable.blue_border;
        holder.playerName.setBackgroundResource(resource);
        holder.teamName.setBackgroundResource(resource);
        holder.goals.setBackgroundResource(resource);
        holder.period.setBackgroundResource(resource);
        holder.assists.setBackgroundResource(resource);
        holder.gameTime.setBackgroundResource(resource);
        holder.timeOfGame.setBackgroundResource(resource);
        holder.penalties.setBackgroundResource(resource);
        holder.pim.setBackgroundResource(resource);

    }

}
