/*
 * Shows a roster of players in a RecyclerView and turns taps on rows into event selections held in
 * adapter state. Single-selection mode marks one row. My-team goal mode tags rows Green, Grey or
 * Yellow in colorMapping, and timekeeper mode uses only Green and Yellow in that same map.
 * Opponent mode tags rows Grey or Red in oppColorMapping. The mode flags decide which map
 * onBindViewHolder paints from and which handler a tap runs; counters kept beside the maps cap how
 * many rows each tag may get, and the getters turn the maps back into position lists.
 */
package com.pelleno.itrackhockey.Presentation.ui.Adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.domain.model.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventPlayersAdapter extends RecyclerView.Adapter<EventPlayersAdapter.ViewHolder> {

    /**
     * Rows in display order; map keys and greenSelectedPosition are indexes into this list. It is
     * null until setPlayersList or addPlayersList runs, and getItemCount and onBindViewHolder read
     * it, so one of those must come first.
     */
    private List<Player> listItem;
    private String teamID;
    private boolean onGoal = false; // On our team Goal selection
    private boolean oppGoal = false; // On opponent team Goal selection
    private boolean isPenalty = false;
    private boolean noPenalty = false;
    private boolean showingOpponent = false;
    private boolean timekeeperGoal = false; // On timekeeper
    /**
     * 1 while a single-selection row exists, 0 otherwise; kept in step with greenSelectedPosition,
     * which is -1 when nothing is selected.
     */
    private int greenSelected = 0;
    private int greenSelectedPosition = -1;
    /**
     * Adapter position to tag: Green rows use the selected drawable and set goalShotPlayer, Grey
     * and Yellow rows use the second- and first-assist drawables.
     */
    private Map<Integer, String> colorMapping = new HashMap<>();
    /**
     * Opponent tags: Grey for any picked row, Red for rows promoted with the penalty-kill
     * drawable.
     */
    private Map<Integer, String> oppColorMapping = new HashMap<>();
    /**
     * Both totals start at 1 and stay one more than the number of tagged rows, so a test of <= 5
     * still lets a fifth row be added and > 5 means five rows are already tagged.
     */
    private int totalPlayersForGoal = 1;
    private int totalOppPlayersForGoal = 1;
    /**
     * goalShotPlayer is 1 while a Green row exists. The assist counters also start at 1 and equal
     * one plus the Yellow or Grey count, so firstAssistPlayer <= 2 allows at most two Yellow rows.
     */
    private int goalShotPlayer = 0, firstAssistPlayer = 1, secondAssistPlayer = 1;
    /**
     * penaltyKillLimit is one plus the number of Red rows and penaltyKillMax caps them; with the
     * default max of 0 no row can turn Red.
     */
    private int penaltyKillLimit = 1, penaltyKillMax = 0;
    /**
     * When true, the five-row caps in the goal and opponent modes rise to six; the timekeeper cap
     * of three is unaffected.
     */
    private boolean emptyNet = false;

    /**
     * Cycles a tapped row through Green, Grey, Yellow and back to untagged, repainting only that
     * row. Example from reset: tap A gives Green (total 2); tap B gives Grey (total 3, second 2);
     * tap B again gives Yellow (first 2, second 1); a third tap on B clears it (total 2, first 1).
     */
    private void onGoalMyTeamSelection(ViewHolder holder, int position) {
        if (colorMapping.containsKey(position)) {
            String color = colorMapping.get(position);

            if (color.equalsIgnoreCase("Green")) {
                // With the table full, Green is cleared outright rather than demoted. Demoting
                // keeps the total but frees goalShotPlayer, so the next untagged tap becomes the
                // new Green; if neither branch applies the tap does nothing.
                if (totalPlayersForGoal > 5 && (!emptyNet || totalPlayersForGoal > 6)) {
                    holder.mLayout.setBackgroundResource(R.drawable.radio_event_regular);
                    totalPlayersForGoal--;
                    goalShotPlayer = 0;
                    colorMapping.remove(position);
                } else if (secondAssistPlayer <= 5 || (emptyNet && secondAssistPlayer <= 6)) {
                    holder.mLayout.setBackgroundResource(R.drawable.event_second_assist);
                    secondAssistPlayer++;
                    goalShotPlayer = 0;
                    colorMapping.put(position, "Grey");
                }

            } else if (color.equalsIgnoreCase("Grey")) {
                // A Grey row tapped when two rows are already Yellow is cleared instead of
                // promoted.
                if (firstAssistPlayer <= 2) {
                    holder.mLayout.setBackgroundResource(R.drawable.event_first_assist);
                    firstAssistPlayer++;
                    secondAssistPlayer--;
                    colorMapping.put(position, "Yellow");
                } else {
                    holder.mLayout.setBackgroundResource(R.drawable.radio_event_regular);
                    totalPlayersForGoal--;
                    secondAssistPlayer--;
                    colorMapping.remove(position);
                }

            } else if (color.equalsIgnoreCase("Yellow")) {
                holder.mLayout.setBackgroundResource(R.drawable.radio_event_regular);
                totalPlayersForGoal--;
                firstAssistPlayer--;
                colorMapping.remove(position);
            }
        } else {
            // New rows join only while fewer than five are tagged (six with an empty net); the
            // first becomes Green and, while a Green exists, later ones become Grey.
            if (totalPlayersForGoal <= 5 || (emptyNet && totalPlayersForGoal <= 6)) {
                if (goalShotPlayer == 0) {
                    holder.mLayout.setBackgroundResource(R.drawable.radio_event_selected);
                    colorMapping.put(position, "Green");
                    goalShotPlayer = 1;
                    totalPlayersForGoal++;
                } else {
                    if (secondAssistPlayer <= 5 || (emptyNet && secondAssistPlayer <= 6)) {
                        holder.mLayout.setBackgroundResource(R.drawable.event_second_assist);
                        totalPlayersForGoal++;
                        secondAssistPlayer++;
                        colorMapping.put(position, "Grey");
                    }
                }
            }
        }
    }

    /**
     * Opponent rows go untagged, then Grey, then Red, then untagged when a penalty kill is set and
     * Red rows are below penaltyKillMax; otherwise Grey goes straight back to untagged. Example
     * with max 2: the first two Grey rows tapped again turn Red (limit 2, then 3); a third is
     * cleared.
     */
    private void onGoalOppSelection(ViewHolder holder, int position) {
        if (oppColorMapping.containsKey(position)) {
            String color = oppColorMapping.get(position);

            if (color.equalsIgnoreCase("Grey")) {
                if (isPenalty) {
                    if (penaltyKillLimit <= penaltyKillMax) {
                        holder.mLayout.setBackgroundResource(R.drawable.event_penaltykill);
                        penaltyKillLimit++;
                        oppColorMapping.put(position, "Red");
                    } else {
                        holder.mLayout.setBackgroundResource(R.drawable.radio_event_regular);
                        totalOppPlayersForGoal--;
                        oppColorMapping.remove(position);
                    }
                } else {
                    holder.mLayout.setBackgroundResource(R.drawable.radio_event_regular);
                    totalOppPlayersForGoal--;
                    oppColorMapping.remove(position);
                }

            } else {
                // Any tag other than Grey is treated as Red, so clearing it also gives back one
                // penalty-kill slot.
                holder.mLayout.setBackgroundResource(R.drawable.radio_event_regular);
                totalOppPlayersForGoal--;
                penaltyKillLimit--;
                oppColorMapping.remove(position);
            }
        } else {
            if (totalOppPlayersForGoal <= 5 || (emptyNet && totalOppPlayersForGoal <= 6)) {
                holder.mLayout.setBackgroundResource(R.drawable.event_second_assist);
                totalOppPlayersForGoal++;
                oppColorMapping.put(position, "Grey");
            }
        }
    }


    /**
     * Replaces the whole list rather than appending, same as setPlayersList; the list is kept by
     * reference.
     */
    public void addPlayersList(List<Player> listItem) {
        this.listItem = listItem;
        notifyDataSetChanged();
    }

    /**
     * Returns the single-selection row's player, or null when none; the stored position must still
     * lie inside the current list.
     */
    public Player getGreenSelectedPlayer() {
        if (greenSelectedPosition != -1)
            return listItem.get(greenSelectedPosition);
        return null;
    }

    /**
     * Groups tagged positions by tag. A key exists only if some row has that tag, so an empty
     * group reads as null, and any tag other than Green or Grey lands under Yellow.
     */
    public Map<String, ArrayList<Integer>> getMyGoalSelectedPlayers() {
        Map<String, ArrayList<Integer>> data = new HashMap<>();
        for (Map.Entry<Integer, String> entry : colorMapping.entrySet()) {
            if (entry.getValue().equalsIgnoreCase("Green")) {
                if (data.containsKey("Green")) {
                    ArrayList<Integer> items = data.get("Green");
                    items.add(entry.getKey());
                } else {
                    ArrayList<Integer> items = new ArrayList<>();
                    items.add(entry.getKey());
                    data.put("Green", items);
                }

            } else if (entry.getValue().equalsIgnoreCase("Grey")) {
                if (data.containsKey("Grey")) {
                    ArrayList<Integer> items = data.get("Grey");
                    items.add(entry.getKey());
                } else {
                    ArrayList<Integer> items = new ArrayList<>();
                    items.add(entry.getKey());
                    data.put("Grey", items);
                }

            } else {
                if (data.containsKey("Yellow")) {
                    ArrayList<Integer> items = data.get("Yellow");
                    items.add(entry.getKey());
                } else {
                    ArrayList<Integer> items = new ArrayList<>();
                    items.add(entry.getKey());
                    data.put("Yellow", items);
                }
            }
        }

        return data;
    }

    /**
     * Same grouping for opponent tags; any tag other than Grey is reported under Red.
     */
    public Map<String, ArrayList<Integer>> getOppGoalSelectedPlayers() {
        Map<String, ArrayList<Integer>> data = new HashMap<>();
        for (Map.Entry<Integer, String> entry : oppColorMapping.entrySet()) {
            if (entry.getValue().equalsIgnoreCase("Grey")) {
                if (data.containsKey("Grey")) {
                    ArrayList<Integer> items = data.get("Grey");
                    items.add(entry.getKey());
                } else {
                    ArrayList<Integer> items = new ArrayList<>();
                    items.add(entry.getKey());
                    data.put("Grey", items);
                }

            } else {
                if (data.containsKey("Red")) {
                    ArrayList<Integer> items = data.get("Red");
                    items.add(entry.getKey());
                } else {
                    ArrayList<Integer> items = new ArrayList<>();
                    items.add(entry.getKey());
                    data.put("Red", items);
                }
            }
        }

        return data;
    }

    /**
     * Turns the penalty kill off, so later taps on Grey opponent rows clear them instead of
     * turning them Red.
     */
    public void noPenalty() {
        this.noPenalty = true;
        this.isPenalty = false;
    }

    /**
     * Keeps at most one selected row: a tap selects when none is, a tap on the selected row clears
     * it, and a tap on any other row only repaints that row regular and leaves the selection where
     * it was.
     */
    public void onSingleSelection(ViewHolder holder, int position) {
        if (greenSelected == 0) {
            holder.mLayout.setBackgroundResource(R.drawable.radio_event_selected);
            greenSelected = 1;
            greenSelectedPosition = position;
        } else {
            if (position == greenSelectedPosition) {
                holder.mLayout.setBackgroundResource(R.drawable.radio_event_regular);
                greenSelected = 0;
                greenSelectedPosition = -1;
            } else {
                holder.mLayout.setBackgroundResource(R.drawable.radio_event_regular);
            }
        }
    }


    /**
     * Allows three tagged rows: one Green and up to two Yellow. Green is demoted to Yellow while
     * at most two rows are tagged, but cleared once three are; Yellow always clears. Example:
     * Green A, then Yellow B and C give total 4, so a tap on D is ignored and a tap on A clears it
     * (total 3, goalShotPlayer 0).
     */
    public void onTimeKeeperGoalSelection(ViewHolder holder, int position) {
        if (colorMapping.containsKey(position)) {
            String color = colorMapping.get(position);

            if (color.equalsIgnoreCase("Green")) {
                if (totalPlayersForGoal <= 3) {
                    if (firstAssistPlayer <= 2) {
                        holder.mLayout.setBackgroundResource(R.drawable.event_first_assist);
                        firstAssistPlayer++;
                        secondAssistPlayer--;
                        goalShotPlayer = 0;
                        colorMapping.put(position, "Yellow");
                    }

                } else {
                    holder.mLayout.setBackgroundResource(R.drawable.radio_event_regular);
                    totalPlayersForGoal--;
                    goalShotPlayer = 0;
                    colorMapping.remove(position);
                }

            } else if (color.equalsIgnoreCase("Yellow")) {
                holder.mLayout.setBackgroundResource(R.drawable.radio_event_regular);
                totalPlayersForGoal--;
                firstAssistPlayer--;
                colorMapping.remove(position);
            }
        } else {
            // Untagged rows join only while at most two are tagged; the first becomes Green, later
            // ones Yellow while a Yellow slot is free.
            if (totalPlayersForGoal <= 3) {
                if (goalShotPlayer == 0) {
                    holder.mLayout.setBackgroundResource(R.drawable.radio_event_selected);
                    colorMapping.put(position, "Green");
                    goalShotPlayer = 1;
                    totalPlayersForGoal++;
                } else if (firstAssistPlayer <= 2) {
                    holder.mLayout.setBackgroundResource(R.drawable.event_first_assist);
                    totalPlayersForGoal++;
                    firstAssistPlayer++;
                    secondAssistPlayer--;
                    colorMapping.put(position, "Yellow");
                }
            }
        }
    }

    /**
     * Clears every selection and counter and redraws, but keeps the mode flags, emptyNet,
     * isPenalty and penaltyKillMax. A map handed in through the setters below is the live map, so
     * it is emptied too.
     */
    public void reset() {
        greenSelectedPosition = -1;
        greenSelected = 0;
        colorMapping.clear();
        totalPlayersForGoal = 1;
        goalShotPlayer = 0;
        firstAssistPlayer = 1;
        secondAssistPlayer = 1;
        oppColorMapping.clear();
        totalOppPlayersForGoal = 1;
        penaltyKillLimit = 1;
        notifyDataSetChanged();
    }

    /**
     * Restores the single selection without repainting; -1 is ignored, so this cannot clear an
     * existing selection.
     */
    public void setGreenSelectedPlayer(int position) {
        if (position != -1) {
            greenSelectedPosition = position;
            greenSelected = 1;
        }
    }

    /**
     * Adopts the caller's map itself as colorMapping, so later taps and reset change it. Counters
     * are added to their current values, so they match the map only right after reset or
     * construction. Example: one Green and one Grey give total 3, goalShotPlayer 1, second 2.
     */
    public void setMyGoalSelectedPlayers(Map<Integer, String> players) {
        colorMapping = players;
        for (Map.Entry<Integer, String> entry : players.entrySet()) {
            if (entry.getValue().equalsIgnoreCase("Green")) {
                totalPlayersForGoal++;
                goalShotPlayer = 1;

            } else if (entry.getValue().equalsIgnoreCase("Grey")) {
                totalPlayersForGoal++;
                secondAssistPlayer++;

            } else if (entry.getValue().equalsIgnoreCase("Yellow")) {
                totalPlayersForGoal++;
                firstAssistPlayer++;
            }
        }
    }

    /**
     * Same for opponent tags; each Red row also raises penaltyKillLimit.
     */
    public void setOppGoalSelectedPlayers(Map<Integer, String> players) {
        oppColorMapping = players;
        for (Map.Entry<Integer, String> entry : players.entrySet()) {
            if (entry.getValue().equalsIgnoreCase("Grey")) {
                totalOppPlayersForGoal++;

            } else if (entry.getValue().equalsIgnoreCase("Red")) {
                totalOppPlayersForGoal++;
                penaltyKillLimit++;
            }
        }
    }

    /**
     * Lets a second tap on a Grey opponent row promote it to Red, up to penaltyKillMax.
     */
    public void setPenaltyKill() {
        this.isPenalty = true;
        this.noPenalty = false;
    }

    /**
     * Tags are keyed by index and are not adjusted, so after a new list they stay on the same
     * positions.
     */
    public void setPlayersList(List<Player> listItem) {
        this.listItem = listItem;
        notifyDataSetChanged();
    }

    public void setTeamID(String teamID) {
        this.teamID = teamID;
        notifyDataSetChanged();
    }

    /**
     * Copies the goal-mode Green row into the single selection when there is none, so the same
     * player stays picked; with no Green row nothing changes.
     */
    public void swapGoalsToSingle() {
        //check if empty;
        if (greenSelectedPosition == -1) {
            if (colorMapping.size() > 0) {
                for (Map.Entry<Integer, String> entry : colorMapping.entrySet()) {
                    if (entry.getValue().equalsIgnoreCase("Green")) {
                        greenSelectedPosition = entry.getKey();
                        greenSelected = 1;
                    }
                }
            }
        }
    }

    /**
     * Makes the single-selection row the Green row. If it was Grey or Yellow, that role and its
     * counts are removed first. Example: Green at 3, Grey at 5, selection 5: Grey is removed
     * (total 2, second 1), then Green moves from 3 to 5 and the total stays 2.
     */
    public void swapSingleSelectionToGoals() {
        if (greenSelectedPosition != -1) {
            String oldColor = colorMapping.get(greenSelectedPosition);
            if ("Grey".equalsIgnoreCase(oldColor)) {
                secondAssistPlayer--;
                totalPlayersForGoal--;
                colorMapping.remove(greenSelectedPosition);
            } else if ("Yellow".equalsIgnoreCase(oldColor)) {
                firstAssistPlayer--;
                totalPlayersForGoal--;
                colorMapping.remove(greenSelectedPosition);
            }
            Integer prevKey = null;
            boolean preExist = false;
            for (Map.Entry<Integer, String> entry : colorMapping.entrySet()) {
                if (entry.getValue().equalsIgnoreCase("Green")) {
                    prevKey = entry.getKey();
                    preExist = true;
                    break;
                }
            }
            // Replacing an existing Green keeps the tag count, so totalPlayersForGoal rises only
            // when no Green existed; if the selection was already Green it is removed and put back
            // unchanged.
            if (preExist) {
                colorMapping.remove(prevKey);
                colorMapping.put(greenSelectedPosition, "Green");
                goalShotPlayer = 1;
            } else {
                colorMapping.put(greenSelectedPosition, "Green");
                goalShotPlayer = 1;
                totalPlayersForGoal++;
            }
        }
    }

    /**
     * mLayout is the row container whose background shows the tag; onClick is the whole row view
     * that takes taps.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView number;
        public TextView position;
        private LinearLayout mLayout;
        public View onClick;

        private ViewHolder(View v) {
            super(v);
            this.name = v.findViewById(R.id.TextView_Name);
            this.number = v.findViewById(R.id.TextView_Number);
            this.position = v.findViewById(R.id.TextView_Position);
            mLayout = v.findViewById(R.id.AdapterLL);
            this.onClick = v;
        }
    }

    public EventPlayersAdapter() {

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = mInflater.inflate(R.layout.event_players_list, parent, false);
        return new ViewHolder(itemView);
    }


    /**
     * Repaints the row fully from adapter state because views are recycled and would otherwise
     * keep a previous row's background. The listener captures the bound position, which is right
     * only until the row is rebound.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        Player playerItem = listItem.get(position);
        holder.name.setText(playerItem.getLastName());
        // An empty number string falls back to the numeric number.
        if (!playerItem.getNumberString().equalsIgnoreCase("")) {
            holder.number.setText(playerItem.getNumberString());
        } else {
            holder.number.setText(String.valueOf(playerItem.getNumber()));
        }

        holder.position.setText(playerItem.getPosition());

        // Opponent rows share one color; for own players F and D get their own colors and any
        // other position uses the goalie color.
        if (showingOpponent) {
            holder.position.setBackgroundColor(ContextCompat.getColor(Hockey.getContext(), R.color.opponent));
            holder.number.setBackgroundColor(ContextCompat.getColor(Hockey.getContext(), R.color.opponent));
        } else {
            if (playerItem.getPosition().equalsIgnoreCase("F")) {
                holder.position.setBackgroundColor(ContextCompat.getColor(Hockey.getContext(), R.color.forward));
                holder.number.setBackgroundColor(ContextCompat.getColor(Hockey.getContext(), R.color.forward));

            } else if (playerItem.getPosition().equalsIgnoreCase("D")) {
                holder.position.setBackgroundColor(ContextCompat.getColor(Hockey.getContext(), R.color.defence));
                holder.number.setBackgroundColor(ContextCompat.getColor(Hockey.getContext(), R.color.defence));

            } else {
                holder.position.setBackgroundColor(ContextCompat.getColor(Hockey.getContext(), R.color.goalie));
                holder.number.setBackgroundColor(ContextCompat.getColor(Hockey.getContext(), R.color.goalie));

            }
        }

        int background = R.drawable.radio_event_regular;
        // Painting follows the same precedence as the tap handler: my-team goal, opponent goal,
        // timekeeper, then single selection. Timekeeper shares colorMapping with the my-team mode,
        // so it paints only while the opponent mode is off; any tag other than Green or Grey
        // paints as first assist.
        if (onGoal || (!oppGoal && timekeeperGoal)) {
            String color = colorMapping.get(position);
            if ("Green".equalsIgnoreCase(color)) {
                background = R.drawable.radio_event_selected;
            } else if ("Grey".equalsIgnoreCase(color)) {
                background = R.drawable.event_second_assist;
            } else if (color != null) {
                background = R.drawable.event_first_assist;
            }
        } else if (oppGoal) {
            String color = oppColorMapping.get(position);
            if ("Grey".equalsIgnoreCase(color)) {
                background = R.drawable.event_second_assist;
            } else if (color != null) {
                background = R.drawable.event_penaltykill;
            }
        } else if (position == greenSelectedPosition) {
            background = R.drawable.radio_event_selected;
        }
        holder.mLayout.setBackgroundResource(background);

        // Flags are read at tap time, so a mode change applies to the next tap at once, while
        // backgrounds change only when rows are rebound.
        holder.onClick.setOnClickListener(view -> {
            if (onGoal) {
                onGoalMyTeamSelection(holder, position);
            } else if (oppGoal) {
                onGoalOppSelection(holder, position);
            } else if (timekeeperGoal) {
                onTimeKeeperGoalSelection(holder, position);
            } else {
                onSingleSelection(holder, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }

    public int getGreenSelectedPosition() {
        return greenSelectedPosition;
    }

    public int getPenaltyKillMax() {
        return penaltyKillMax;
    }

    public String getTeamID() {
        return this.teamID;
    }

    public boolean isEmptyNet() {
        return emptyNet;
    }

    /**
     * Only the caps checked on later taps change; nothing is redrawn.
     */
    public void setEmptyNet(boolean emptyNet) {
        this.emptyNet = emptyNet;
    }

    /**
     * The Boolean is unboxed, so passing null throws; rows are not redrawn here.
     */
    public void setOnGoal(Boolean onGoal) {
        this.onGoal = onGoal;
    }

    public void setOppTeamGoal(Boolean oppGoal) {
        this.oppGoal = oppGoal;
    }

    /**
     * Lowering the cap leaves rows already Red in place; it only limits later promotions.
     */
    public void setPenaltyKillMax(int max) {
        penaltyKillMax = max;
    }

    public void setShowingOpponent(boolean val) {
        this.showingOpponent = val;
    }

    public void setTimekeeperGoal(Boolean goal) {
        this.timekeeperGoal = goal;
    }
}
