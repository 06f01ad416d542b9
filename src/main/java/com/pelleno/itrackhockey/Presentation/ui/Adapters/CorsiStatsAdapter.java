/*
 * Shows per-player Corsi statistics in a RecyclerView table. Each bound row fills eight text cells
 * from one CorsiPlayerStats: number, last name, position, line, Corsi for, Corsi against, the
 * Corsi value and the Corsi-for percentage. addStatsList swaps in a new list and redraws the
 * table. Rows alternate between two bordered backgrounds so that adjacent players are easy to tell
 * apart.
 */
package com.pelleno.itrackhockey.Presentation.ui.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.domain.model.CorsiPlayerStats;
import com.pelleno.itrackhockey.domain.model.Game;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CorsiStatsAdapter extends RecyclerView.Adapter<CorsiStatsAdapter.ViewHolder> {
    private List<CorsiPlayerStats> listItem;
    private Activity mActivity;
    private Context context;
    private Game gameObj;

    /**
     * The list starts empty, so the table can be shown before any data is added.
     */
    public CorsiStatsAdapter(Context context, Activity activity, Game game) {
        this.context = context;
        this.mActivity = activity;
        this.gameObj = game;
        listItem = new ArrayList<>();
    }

    /**
     * Leaves the game unset. Nothing else in this class needs it.
     */
    public CorsiStatsAdapter(Context context, Activity activity) {
        this.context = context;
        this.mActivity = activity;
        listItem = new ArrayList<>();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView playerNo, lastName, position, line;
        public TextView corsiFor, corsiAgainst, corsiC, corsiPer;

        public ViewHolder(View convertView) {
            super(convertView);
            playerNo = (TextView) convertView.findViewById(R.id.CorsiStatsAdapter_Number);
            lastName = (TextView) convertView.findViewById(R.id.CorsiStatsAdapter_Lastname);
            position = (TextView) convertView.findViewById(R.id.CorsiStatsAdapter_Position);
            corsiFor = (TextView) convertView.findViewById(R.id.CorsiStatsAdapter_CF);
            corsiAgainst = (TextView) convertView.findViewById(R.id.CorsiStatsAdapter_CA);
            corsiC = (TextView) convertView.findViewById(R.id.CorsiStatsAdapter);
            corsiPer = (TextView) convertView.findViewById(R.id.CorsiStatsAdapter_CF_Per);
            line = convertView.findViewById(R.id.CorsiStatsAdapter_Line);
        }
    }

    // Alternates the row background between even and odd rows.
    private void setRowBackGround(ViewHolder holder, int position) {
        // Even positions (0, 2, 4) get the grey-bodied border and odd positions the plain blue
        // border. This is set on every bind because recycled holders keep their old background.
        int rowDrawRes = (position % 2 == 0) ? R.drawable.blueborder_greybody : R.drawable.blue_border;
        holder.playerNo.setBackgroundResource(rowDrawRes);
        holder.lastName.setBackgroundResource(rowDrawRes);
        holder.position.setBackgroundResource(rowDrawRes);
        holder.line.setBackgroundResource(rowDrawRes);
        holder.corsiFor.setBackgroundResource(rowDrawRes);
        holder.corsiAgainst.setBackgroundResource(rowDrawRes);
        holder.corsiC.setBackgroundResource(rowDrawRes);
        holder.corsiPer.setBackgroundResource(rowDrawRes);
    }

    /**
     * Keeps the given list as it is and rebinds every row.
     */
    public void addStatsList(List<CorsiPlayerStats> list) {
        listItem = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CorsiPlayerStats obj = listItem.get(position);
        setRowBackGround(holder, position);
        holder.playerNo.setText(obj.getPlayerNo());
        holder.lastName.setText(obj.getPlayerLastName());
        holder.position.setText(obj.getPosition());
        holder.corsiFor.setText(String.valueOf(obj.getCorsiFor()));
        holder.corsiAgainst.setText(String.valueOf(obj.getCorsiAgainst()));
        holder.corsiC.setText(String.valueOf(obj.getCorsiC()));
        // "#.##" keeps at most two decimals and drops trailing zeros. For example, 52.3456 shows
        // as "52.35" and 50.0 shows as "50".
        holder.corsiPer.setText(String.valueOf(new DecimalFormat("#.##").format(obj.getCorsiForPer())));
        holder.line.setText(obj.getLine());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.corsi_stats_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }

}
