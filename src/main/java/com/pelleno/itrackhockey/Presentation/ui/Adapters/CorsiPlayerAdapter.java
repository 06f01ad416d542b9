/*
 * Lists players in a RecyclerView and lets the user select up to five of them by tapping rows,
 * keeping the selection as a set of adapter positions. Each tap goes through selectTheView, which
 * updates the row background, changes the set and reports the change to the CorsiAdapterListener.
 * The getters then map the selected positions back onto the current player list, so the selection
 * is only meaningful while that list is unchanged. Callers load data with addPlayersList, which
 * also clears the selection, or with addJustPlayersList, which does neither a refresh nor a clear.
 */
package com.pelleno.itrackhockey.Presentation.ui.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.Interfaces.CorsiAdapterListener;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.domain.model.Player;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CorsiPlayerAdapter extends RecyclerView.Adapter<CorsiPlayerAdapter.ViewHolder> {
    private List<Player> listItem;
    /**
     * Adapter positions of the selected rows. As a HashSet it holds no duplicates, and its
     * iteration order, which every getter below follows, is not row order.
     */
    private final Set<Integer> selectedPositionList = new HashSet<>();
    private CorsiAdapterListener listener;
    /**
     * Read when a row is tapped, not when it is bound, so setButtons takes effect on rows already
     * on screen.
     */
    private boolean enableButtons = true;

    public CorsiPlayerAdapter(CorsiAdapterListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView number;
        public TextView position;
        public View onClick;
        private LinearLayout mLayout;

        private ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.TextView_Name);
            number = (TextView) view.findViewById(R.id.TextView_Number);
            position = (TextView) view.findViewById(R.id.TextView_Position);
            mLayout = (LinearLayout) view.findViewById(R.id.AdapterLL);
            onClick = view;
        }
    }

    // Toggles the selection of a row; at most five players can be selected at once.
    private void selectTheView(ViewHolder holder, int position, String line) {
        // Tapping a selected row always deselects it. Tapping an unselected row when five are
        // already selected does nothing, and the listener is not called.
        if (selectedPositionList.contains(position)) {
            holder.mLayout.setBackgroundResource(R.drawable.radio_event_regular);
            selectedPositionList.remove(position);
            listener.updateNewSelection(position, line, false);
        } else {
            if (selectedPositionList.size() < 5) {
                holder.mLayout.setBackgroundResource(R.drawable.radio_event_selected);
                selectedPositionList.add(position);
                listener.updateNewSelection(position, line, true);
            }
        }
    }

    /**
     * The new list is kept as given. The selection is cleared because its positions would
     * otherwise point at rows of the new list.
     */
    public void addPlayersList(List<Player> list) {
        listItem = list;
        notifyDataSetChanged();
        if (selectedPositionList.size() > 0) {
            selectedPositionList.clear();
        }
    }


    /**
     * Returns the selected positions whose player position is "D", in any letter case. Rows of
     * other positions, such as goalies, are left out.
     */
    public List<Integer> getDefenceSelectedPositionList() {
        List<Integer> tempList = new ArrayList<Integer>();
        for (Integer i : selectedPositionList) {
            if (listItem.get(i).getPosition().equalsIgnoreCase("D")) {
                tempList.add(i);
            }
        }
        return tempList;
    }

    /**
     * Same as the defence variant but keeps players marked "F".
     */
    public List<Integer> getForwardSelectedPositionList() {
        List<Integer> tempList = new ArrayList<Integer>();
        for (Integer i : selectedPositionList) {
            if (listItem.get(i).getPosition().equalsIgnoreCase("F")) {
                tempList.add(i);
            }
        }
        return tempList;
    }

    /**
     * Returns the player objects rather than their positions, filtered on "D" as above.
     */
    public List<Player> getSelectedDefencePlayerList() {
        List<Player> tempList = new ArrayList<Player>();
        for (Integer i : selectedPositionList) {
            if (listItem.get(i).getPosition().equalsIgnoreCase("D")) {
                tempList.add(listItem.get(i));
            }
        }
        return tempList;
    }

    public List<Player> getSelectedForwardPlayerList() {
        List<Player> tempList = new ArrayList<Player>();
        for (Integer i : selectedPositionList) {
            if (listItem.get(i).getPosition().equalsIgnoreCase("F")) {
                tempList.add(listItem.get(i));
            }
        }
        return tempList;
    }

    /**
     * Returns the IDs of every selected player, whatever their position.
     */
    public List<String> getSelectedPlayersList() {
        List<String> tempList = new ArrayList<String>();
        for (Integer i : selectedPositionList) {
            tempList.add(listItem.get(i).getPlayerID());
        }
        return tempList;
    }

    /**
     * Joins the selected players' number strings with commas. For example, numbers "12" and "7"
     * give "12,7" or "7,12", depending on set order. An empty selection gives "".
     */
    public String getSelectedPlayersNumbers() {
        StringBuilder stringBuilder = new StringBuilder();

        for (Integer i : selectedPositionList) {
            stringBuilder.append(listItem.get(i).getNumberString());
            stringBuilder.append(",");
        }
        // Drop the trailing separator
        if (stringBuilder.length() > 0) {
            stringBuilder = stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    /**
     * Replaces the selection without notifying the adapter or the listener, so row backgrounds
     * change only when rows are next bound.
     */
    public void setSelectedPosition(Set<Integer> set) {
        if (selectedPositionList.size() > 0) {
            selectedPositionList.clear();
        }
        selectedPositionList.addAll(set);

    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The number label shows the number string when it is not empty, and otherwise the numeric
        // number.
        final Player obj = listItem.get(position);
        holder.name.setText(obj.getLastName());
        holder.number.setText(String.valueOf(obj.getNumber()));
        if (!obj.getNumberString().equalsIgnoreCase(""))
            holder.number.setText(obj.getNumberString());
        else
            holder.number.setText(String.valueOf(obj.getNumber()));
        // Position letters are compared ignoring case: "F" and "D" get their own colours, and any
        // other value gets the goalie colour.
        if (obj.getPosition().equalsIgnoreCase("F")) {

            holder.position.setBackgroundColor(ContextCompat.getColor(Hockey.getContext(), R.color.forward));
            holder.number.setBackgroundColor(ContextCompat.getColor(Hockey.getContext(), R.color.forward));
        } else if (obj.getPosition().equalsIgnoreCase("D")) {
            holder.position.setBackgroundColor(ContextCompat.getColor(Hockey.getContext(), R.color.defence));
            holder.number.setBackgroundColor(ContextCompat.getColor(Hockey.getContext(), R.color.defence));
        } else {
            holder.position.setBackgroundColor(ContextCompat.getColor(Hockey.getContext(), R.color.goalie));
            holder.number.setBackgroundColor(ContextCompat.getColor(Hockey.getContext(), R.color.goalie));
        }
        // Set on every bind because view holders are recycled, so a reused row must not keep the
        // previous row's highlight.
        holder.mLayout.setBackgroundResource(selectedPositionList.contains(position)
                ? R.drawable.radio_event_selected : R.drawable.radio_event_regular);
        // The handler captures the position and line from this bind. It is replaced on the next
        // bind of this holder.
        holder.onClick.setOnClickListener(view -> {
            if (enableButtons)
                selectTheView(holder, position, obj.getLine());
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.corci_players_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Swaps the list without refreshing the view or clearing the selection, so selected positions
     * now refer to rows of the new list.
     */
    public void addJustPlayersList(List<Player> list) {
        listItem = list;
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }

    /**
     * Clears the selection without refreshing the view or calling the listener.
     */
    public void resetSelectedPosition() {
        selectedPositionList.clear();
    }

    public void setButtons(boolean isEnabled) {
        this.enableButtons = isEnabled;
    }

}
