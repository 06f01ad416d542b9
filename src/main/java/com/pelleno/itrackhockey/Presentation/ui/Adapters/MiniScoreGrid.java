/*
 * Feeds a two-row grid of per-period figures: row 0 shows the shots array in the base colour and
 * row 1 the goals array in red. Each array is read at indices 0 to 4, displayed as periods 1 to 3,
 * overtime and total, so both need at least five entries; updateScores swaps in new arrays and
 * redraws both rows.
 */
package com.pelleno.itrackhockey.Presentation.ui.Adapters;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.ui.LayoutUtility;
import com.pelleno.itrackhockey.R;

public class MiniScoreGrid extends RecyclerView.Adapter<MiniScoreGrid.ViewHolder> {

    /**
     * Stored by reference; the total at index 4 is displayed as given and is not summed here.
     */
    private int[] shots, goals;

    public MiniScoreGrid(int[] shots, int[] goals) {
        this.shots = shots;
        this.goals = goals;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {

        // The position picks the array: 0 for shots and anything else for goals, which works
        // because getItemCount is fixed at two.
        if (pos == 0) {
            holder.period1.setText(String.valueOf(shots[0]));
            holder.period2.setText(String.valueOf(shots[1]));
            holder.period3.setText(String.valueOf(shots[2]));
            holder.periodOT.setText(String.valueOf(shots[3]));
            holder.periodTOT.setText(String.valueOf(shots[4]));
            setTextColor(holder, ContextCompat.getColor(Hockey.getContext(), R.color.baseColour));
        } else {
            holder.period1.setText(String.valueOf(goals[0]));
            holder.period2.setText(String.valueOf(goals[1]));
            holder.period3.setText(String.valueOf(goals[2]));
            holder.periodOT.setText(String.valueOf(goals[3]));
            holder.periodTOT.setText(String.valueOf(goals[4]));
            setTextColor(holder, ContextCompat.getColor(Hockey.getContext(), R.color.red));
        }
    }

    /**
     * Sets one colour on all five cells so that a recycled row never keeps the other row's colour.
     */
    private void setTextColor(MiniScoreGrid.ViewHolder holder, int color) {
        holder.period1.setTextColor(color);
        holder.period1.setTextColor(color);
        holder.period2.setTextColor(color);
        holder.period3.setTextColor(color);
        holder.periodOT.setTextColor(color);
        holder.periodTOT.setTextColor(color);
    }


    @Override
    public MiniScoreGrid.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mini_adapter_row, parent, false);
        // screenLayout packs several fields, and masking keeps only the size class for the
        // comparison below.
        int screenSize = Hockey.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Smaller rows on screens below the large size class
        if (screenSize < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            // The params exist because inflate was given the parent; only the height changes, to
            // 20 dp converted to pixels by LayoutUtility.
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.height = LayoutUtility.convertDpToPixel(20);
        }
        return new MiniScoreGrid.ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Always two rows, shots then goals, whatever the arrays hold.
        return 2;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView period1, period2, period3, periodOT, periodTOT;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            period1 = itemView.findViewById(R.id.MiniScore_Period1);
            period2 = itemView.findViewById(R.id.MiniScore_Period2);
            period3 = itemView.findViewById(R.id.MiniScore_Period3);
            periodOT = itemView.findViewById(R.id.MiniScore_PeriodOT);
            periodTOT = itemView.findViewById(R.id.MiniScore_PeriodTOT);
        }
    }

    /**
     * Arrays shorter than five entries make the next bind throw ArrayIndexOutOfBoundsException.
     */
    public void updateScores(int[] shots, int[] goals) {
        this.shots = shots;
        this.goals = goals;
        notifyDataSetChanged();
    }
}
