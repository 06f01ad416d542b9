/*
 * Supplies CorsiSpinnerEvents to a spinner, showing each event's text in a row inflated from
 * spinner_list. The drop-down rows reuse the same view, which is then centred and restyled. The
 * list is stored as passed in, not copied, so deleteEvent and getTheEventList act on the caller's
 * own list.
 */
package com.pelleno.itrackhockey.Presentation.ui.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.domain.model.CorsiSpinnerEvents;

import java.util.ArrayList;
import java.util.List;

public class CorsiSpinnerAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<CorsiSpinnerEvents> mList = new ArrayList<>();

    public CorsiSpinnerAdapter(Activity mContext) {
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addSpinnerEventsList(List<CorsiSpinnerEvents> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void deleteEvent(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row only when no recycled view is offered. Otherwise it reuses that view
        // and just resets its text.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.spinner_list, null);
        }
        TextView txtView = (TextView) convertView.findViewById(R.id.textView);
        txtView.setText(mList.get(position).getSpinnerEvents());

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // BaseAdapter's drop-down view comes from getView, so this restyles the same layout:
        // centred, size 15, base colour, filling its parent.
        View view = super.getDropDownView(position, convertView, parent);
        LinearLayout layout = (LinearLayout) view;
        TextView tv = (TextView) layout.findViewById(R.id.textView);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(15);
        tv.setTextColor(ContextCompat.getColor(Hockey.getContext(), R.color.baseColour));
        tv.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public CorsiSpinnerEvents getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the item ID, so IDs shift after a deletion.
        return position;
    }

    public List<CorsiSpinnerEvents> getTheEventList() {
        return mList;
    }
}
