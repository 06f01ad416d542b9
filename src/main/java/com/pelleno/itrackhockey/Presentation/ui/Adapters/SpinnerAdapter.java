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

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner Adapter showing a list of strings
 */

public class SpinnerAdapter extends BaseAdapter {
    private List<String> mList = new ArrayList<>();
    private LayoutInflater layoutInflater;

    public SpinnerAdapter(Activity activity) {
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addList(List<String> list) {
        // The caller's list is kept by reference, not copied.
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Formatting of the spinner drop down box
     *
     * @param position   - Get Position of Selected item
     * @param convertView -View that is being Inflatted
     * @param parent      - The view of parent
     * @return the new view
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // BaseAdapter's getDropDownView delegates to getView, so the row is the spinner_list
        // layout. That layout's root must be a LinearLayout for this cast to succeed.
        View row = super.getDropDownView(position, convertView, parent);
        LinearLayout llRow = (LinearLayout) row;
        TextView txtView = llRow.findViewById(R.id.textView);
        txtView.setGravity(Gravity.CENTER);
        // The size is in scaled pixels, which is the unit setTextSize(float) uses.
        txtView.setTextSize(15);
        txtView.setTextColor(ContextCompat.getColor(Hockey.getContext(), R.color.baseColour));
        txtView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return row;
    }

    /**
     * Inflate the view
     * @param i the position of the item
     * @param view the view what is used to hold the instance
     * @param viewGroup the parent
     * @return the new view
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View row = view;
        if (view == null) {
            // Create a new view if the view is not set yet
            row = layoutInflater.inflate(R.layout.spinner_list, null);
        }

        TextView stringText = row.findViewById(R.id.textView);
        stringText.setText(mList.get(i));
        return row;
    }

    /**
     *
     * @return the size of the list
     */
    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * @param i get position
     * @return the position as a int type variable
     */
    @Override
    public Object getItem(int i) {
        // This returns the position, not the string. Callers must read the text from their own
        // list.
        return i;
    }

    /**
     *
     * @param i get position
     * @return the position as a int type variable
     */
    @Override
    public long getItemId(int i) {
        return i;
    }
}
