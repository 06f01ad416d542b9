/*
 * Lists a team's players in a RecyclerView, one player_list row each, showing a position label,
 * names, number, line label and an on-ice checkbox. The checkbox logic runs only after setTeamObj
 * has given a team. setGameObj decides how the check listener behaves: unless a game with state
 * below 1 is set, a player already on the ice cannot be unchecked, and trying to do so shows a
 * warning dialog. Checkbox changes are written straight into the Player objects of the list passed
 * to addPlayersList, which getPlayersList returns. The edit icon opens PlayersDialog for the row's
 * player and position.
 */
package com.pelleno.itrackhockey.Presentation.ui.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.PlayersDialog;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.Team;

import java.util.ArrayList;
import java.util.List;


/**
 * This Adapter class is for create a RecyclerView
 * The Adapter holds 7 view items
 * add or remove players
 */
public class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.ViewHolder> {

    /**
     * Used to build the warning dialog; string resources are read through mActivity instead.
     */
    private Context context;
    /**
     * Holds the caller's own list after addPlayersList, so on-ice changes made here are visible to
     * whoever passed it in.
     */
    private List<Player> listItem;
    private Activity mActivity;
    /**
     * While null, onBindViewHolder skips the whole checkbox block, so the box keeps the layout's
     * default visibility and gets no team colour.
     */
    private Team teamObj = null;
    /**
     * While null, the check listener never takes its free-toggle branch, so a player who is on the
     * ice cannot be unchecked.
     */
    private Game gameObj = null;

    /**
     * Starts with an empty list, so getItemCount is 0 until addPlayersList is called.
     */
    public PlayerAdapter(Context context, Activity activity) {
        this.context = context;
        this.mActivity = activity;
        this.listItem = new ArrayList<>();
    }

    @Override
    public PlayerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    /**
     * Bind the tags with the text that have be Inflated
     */

    @Override
    public void onBindViewHolder(PlayerAdapter.ViewHolder holder, final int position) {
        // The player is captured final so the listeners created below act on this row's object
        // even after the holder is reused.
        final Player statsObj = listItem.get(position);

        String type = statsObj.getPosition();
        switch (type) {
            case "D":
                holder.playerType.setText("Defence");
                holder.checkBox.setEnabled(true);
                break;
            case "F":
                holder.playerType.setText("Forward");
                holder.checkBox.setEnabled(true);
                break;
            case "G":
                holder.playerType.setText("Goalie");
                holder.checkBox.setEnabled(true);
                break;
            case "I":
                holder.playerType.setText("InActive");
                holder.checkBox.setEnabled(false);
                break;


        }
        if (teamObj != null) {
            holder.checkBox.setVisibility(View.VISIBLE);

            // The listener is detached before any setChecked call, so restoring state during
            // binding does not run the listener left from the holder's last player and change the
            // wrong Player.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(statsObj.isPlayerOnIce());

            // A number already on the ice earlier in the list cannot be on the ice twice
            for (int j = 0; j < position; j++)
                if (listItem.get(j).isPlayerOnIce() && listItem.get(j).getNumber() == statsObj.getNumber()) {
                    holder.checkBox.setChecked(false);
                    statsObj.setPlayerOnIce(false);
                }

            // With the listener detached, this and the goalie check below only clear the box on
            // screen; the player's on-ice flag is not changed by them.
            if (statsObj.getPosition().equalsIgnoreCase("I")) holder.checkBox.setChecked(false);

            // When the game's stats type is 1, a goalie's box is always shown unchecked.
            if (gameObj != null && gameObj.getGameStatsType() == 1 && statsObj.getPosition().equalsIgnoreCase("G"))
                holder.checkBox.setChecked(false);


            // The team colour string goes through Color.parseColor, which throws
            // IllegalArgumentException for a string it cannot parse.
            holder.checkBox.setBackgroundColor(Color.parseColor(teamObj.getTeamColor()));

            holder.checkBox.setOnCheckedChangeListener(null);

            // Overrides the enabled state set by the position switch: the box is disabled only for
            // a player who is on the ice and whose events forbid removal.
            holder.checkBox.setEnabled(!(statsObj.isPlayerOnIce() && statsObj.isHasEventsAndCannotRemove()));

        }


        holder.firstName.setText(statsObj.getFirstName());
        holder.lastName.setText(statsObj.getLastName());

        // A non-empty number string wins; otherwise the integer number is shown, for example ""
        // with number 17 shows "17".
        if (!statsObj.getNumberString().equalsIgnoreCase(""))
            holder.number.setText(statsObj.getNumberString());
        else
            holder.number.setText(String.valueOf(statsObj.getNumber()));


        setLines(statsObj.getLine(), holder);


        // Attached only after the checked state is restored. Example: game state 1, player on ice,
        // user unchecks, the third branch re-checks the box and warns. The re-check fires this
        // listener again with isChecked true, which matches no branch.
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {

            // Before the game reaches state 1 the box toggles freely both ways.
            if (gameObj != null && gameObj.getGameState() < 1) {
                statsObj.setPlayerOnIce(isChecked);
            } else if (!statsObj.isPlayerOnIce()) {
                // A player who is not on the ice can be put on at any time.
                statsObj.setPlayerOnIce(isChecked);
            } else if (!isChecked) {
                holder.checkBox.setChecked(true);
                warningDialog();
                Log.e("ERRO", "NO CHANGE");
            }
        });
        holder.editButton.setOnClickListener(v -> {
            FragmentManager fm = mActivity.getFragmentManager();
            // The position is passed with the player so the dialog can refer back to this row.
            PlayersDialog editTextPlayer = PlayersDialog.newInstance(statsObj, position);
            editTextPlayer.show(fm, "dialog");
        });

    }

    /**
     * @return the size of the List  items
     */
    @Override
    public int getItemCount() {
        return listItem.size();
    }

    /**
     * Replaces the list rather than copying it, and rebinds every row.
     */
    public void addPlayersList(List<Player> listStatsTransfer) {
        this.listItem = listStatsTransfer;
        notifyDataSetChanged();
    }

    public List<Player> getPlayersList() {
        return listItem;
    }

    /**
     * Caches the row's views once per inflated player_list row so binding does no lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView playerType, firstName, lastName, number, line;
        ImageView editButton;
        CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);

            this.playerType = itemView.findViewById(R.id.PlayerType);

            this.firstName = itemView.findViewById(R.id.PA_firstName);

            this.lastName = itemView.findViewById(R.id.PA_lastName);

            this.number = itemView.findViewById(R.id.PA_number);

            this.editButton = itemView.findViewById(R.id.PA_edit);

            this.checkBox = itemView.findViewById(R.id.checkbox);

            this.line = itemView.findViewById(R.id.PA_line);


        }
    }

    /**
     * Show the label of the player's line, or nothing for an unknown line
     *
     * @param line the line code of the player
     */
    private void setLines(String line, PlayerAdapter.ViewHolder holder) {
        // Unknown or empty line codes clear the label, so a recycled row never keeps a previous
        // player's line.
        switch (line) {
            case "F1":
                holder.line.setText(Hockey.getContext().getResources().getString(R.string.F1));
                break;
            case "F2":
                holder.line.setText(Hockey.getContext().getResources().getString(R.string.F2));
                break;
            case "F3":
                holder.line.setText(Hockey.getContext().getResources().getString(R.string.F3));
                break;
            case "F4":
                holder.line.setText(Hockey.getContext().getResources().getString(R.string.F4));
                break;
            case "D1":
                holder.line.setText(Hockey.getContext().getResources().getString(R.string.D1));
                break;
            case "D2":
                holder.line.setText(Hockey.getContext().getResources().getString(R.string.D2));
                break;
            case "D3":
                holder.line.setText(Hockey.getContext().getResources().getString(R.string.D3));
                break;
            case "D4":
                holder.line.setText(Hockey.getContext().getResources().getString(R.string.D4));
                break;
            default:
                holder.line.setText("");
                break;
        }
    }


    /**
     * Show a warning dialog with a single OK button
     */

    private void warningDialog() {

        // Built and shown on each failed uncheck; each call creates a new Dialog.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogprompt);
        TextView message = dialog.findViewById(R.id.Dialog_Text);
        TextView header = dialog.findViewById(R.id.Dialog_Header);
        Button Ok = dialog.findViewById(R.id.Dialog_OK);
        Button cancel = dialog.findViewById(R.id.Dialog_Cancel);
        // Tapping outside also dismisses it, in addition to the OK button.
        dialog.setCanceledOnTouchOutside(true);
        header.setText(mActivity.getResources().getString(R.string.Attention).toUpperCase());
        message.setText(mActivity.getResources().getString(R.string.alert_game_start));

        Ok.setText(mActivity.getResources().getString(R.string.Ok));
        Ok.setTextColor(ContextCompat.getColor(context, R.color.white));
        Ok.setOnClickListener(view -> dialog.dismiss());
        // The shared dialogprompt layout has a cancel button; hiding it leaves OK as the only
        // button.
        cancel.setVisibility(View.GONE);
        dialog.show();
    }


    /**
     * Should be set before rows are bound, since the check listener reads it when the box is
     * toggled.
     */
    public void setGameObj(Game gameObj) {
        this.gameObj = gameObj;
    }

    /**
     * Setting a team turns on the checkbox block; call it before addPlayersList or notify again so
     * existing rows rebind.
     */
    public void setTeamObj(Team teamObj) {
        this.teamObj = teamObj;
    }
}
