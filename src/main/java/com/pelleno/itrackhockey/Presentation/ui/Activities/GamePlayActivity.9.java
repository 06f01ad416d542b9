package com.pelleno.itrackhockey.Presentation.ui.Activities;

import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.GameEventPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GamePlayActivityPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GamePresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GetReportPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.SyncTeamsPresenter;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.EventPlayersAdapter;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.ChangePasswordMismatch;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.CommentFragment;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.GameMenuFragment;
import com.pelleno.itrackhockey.Presentation.ui.Views.Interface.GoalieViewListener;
import com.pelleno.itrackhockey.Presentation.ui.Views.Interface.RinkViewListener;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Player;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Game-entry screen. Several selection flags below read inverted: a true value means that option
 * is not chosen, and setPaintColour and setShortDescr depend on that sense.
 */
public class GamePlayActivity extends AppCompatActivity implements RinkViewListener.RinkViewUpdates, GameMenuFragment.MenuListener, GameEventPresenter.GamePlayView, CommentFragment.CommentDialogListener, GamePresenter.GamePlayActivityView, GetReportPresenter.GamePlayActivity, ChangePasswordMismatch.PasswordMismatchDialogListener, GamePlayActivityPresenter.GamePlayActivityView, GoalieViewListener.GoalieViewUpdates, SyncTeamsPresenter.GamePlayView {
    /**
     * Stays null until a game is assigned, and setPlayersSelectedGoal and setShortDescr
     * dereference it, so they must not run before then.
     */
    Game game = null;

    List<Player> allPlayers = new ArrayList<>();
    /**
     * Adapter positions index into homePlayers when isAutoSave is true and into team2Players
     * otherwise, so the adapter must show the same list in the same order.
     */
    List<Player> homePlayers = new ArrayList<>();
    List<Player> team2Players = new ArrayList<>();

    private EventPlayersAdapter playerAdapter;

    TextView leftScoreView;

    /**
     * Written only by setPaintColour, so it keeps its previous value until that method runs again.
     */
    Constants.EventShotType paintType;

    private RecyclerView mRecyclerView;

    boolean homeTeamActive = true;
    boolean isMissSelected = true;
    boolean blockedDeselected = true;
    boolean goalSelected = true;
    boolean goalsPending = true;
    boolean isTimekeeper = false;

    /**
     * Chooses which roster the my-team goal positions resolve against: true means homePlayers,
     * false means team2Players.
     */
    boolean isAutoSave = true;

    /**
     * Copies the my-team goal selection from the adapter into the event and returns the same
     * event. Green gives the shooter, Grey fills the 2Plus to 5Plus slots in list order, and any
     * other key fills up to two assists.
     */
    public Event setGoalMyTeamDetails(Event goal) {

        Map<String, ArrayList<Integer>> positions = playerAdapter.getMyGoalSelectedPlayers();

        for (Map.Entry<String, ArrayList<Integer>> entry : positions.entrySet()) {

            if (entry.getKey().equalsIgnoreCase("Green")) {
                if(isAutoSave) {
                    // Only the first Green position counts, and it becomes both the shooter and
                    // the 1Plus player.
                    goal.setPlayerIDShot(homePlayers.get(entry.getValue().get(0)).getPlayerID());
                    goal.setPlayerID1Plus(homePlayers.get(entry.getValue().get(0)).getPlayerID());
                }
                else {
                    goal.setPlayerIDShot(team2Players.get(entry.getValue().get(0)).getPlayerID());
                    goal.setPlayerID1Plus(team2Players.get(entry.getValue().get(0)).getPlayerID());
                }
            } else if (entry.getKey().equalsIgnoreCase("Grey")) {
                if(isAutoSave) {
                    for (int i = 0; i < entry.getValue().size(); i++) {

                        // A fifth or later Grey position has no slot and is dropped.
                        switch (i) {
                            case 0:
                                goal.setPlayerID2Plus(homePlayers.get(entry.getValue().get(i)).getPlayerID());
                                break;
                            case 1:
                                goal.setPlayerID3Plus(homePlayers.get(entry.getValue().get(i)).getPlayerID());
                                break;
                            case 2:
                                goal.setPlayerID4Plus(homePlayers.get(entry.getValue().get(i)).getPlayerID());
                                break;
                            case 3:
                                goal.setPlayerID5Plus(homePlayers.get(entry.getValue().get(i)).getPlayerID());
                                break;

                        }

                    }
                }
                else{
                    for (int i = 0; i < entry.getValue().size(); i++) {

                        switch (i) {
                            case 0:
                                goal.setPlayerID2Plus(team2Players.get(entry.getValue().get(i)).getPlayerID());
                                break;
                            case 1:
                                goal.setPlayerID3Plus(team2Players.get(entry.getValue().get(i)).getPlayerID());
                                break;
                            case 2:
                                goal.setPlayerID4Plus(team2Players.get(entry.getValue().get(i)).getPlayerID());
                                break;
                            case 3:
                                goal.setPlayerID5Plus(team2Players.get(entry.getValue().get(i)).getPlayerID());
                                break;

                        }

                    }
                }

            } else {
                // The assist entries also write the 5Plus and 4Plus slots that Grey fills.
                // Whichever entry the map yields last decides those two slots.
                if(isAutoSave) {
                    // With an empty roster the assist entries are skipped, but the Green and Grey
                    // branches have no such check.
                    if (homePlayers.size() > 0) {
                        for (int i = 0; i < entry.getValue().size(); i++) {

                            switch (i) {
                                case 0:
                                    goal.setPlayerID1Assist(homePlayers.get(entry.getValue().get(i)).getPlayerID());
                                    goal.setPlayerID5Plus(homePlayers.get(entry.getValue().get(i)).getPlayerID());
                                    break;
                                case 1:
                                    goal.setPlayerID2Assist(homePlayers.get(entry.getValue().get(i)).getPlayerID());
                                    goal.setPlayerID4Plus(homePlayers.get(entry.getValue().get(i)).getPlayerID());
                                    break;

                            }
                        }
                    }
                }
                else{
                    if (team2Players.size() > 0) {
                        for (int i = 0; i < entry.getValue().size(); i++) {

                            switch (i) {
                                case 0:
                                    goal.setPlayerID1Assist(team2Players.get(entry.getValue().get(i)).getPlayerID());
                                    goal.setPlayerID5Plus(team2Players.get(entry.getValue().get(i)).getPlayerID());
                                    break;
                                case 1:
                                    goal.setPlayerID2Assist(team2Players.get(entry.getValue().get(i)).getPlayerID());
                                    goal.setPlayerID4Plus(team2Players.get(entry.getValue().get(i)).getPlayerID());
                                    break;

                            }
                        }
                    }
                }

            }
        }

        return goal;
    }

    /**
     * Opp-team counterpart of setGoalMyTeamDetails. Positions here always index allPlayers,
     * whatever isAutoSave says.
     */
    public Event setGoalOppTeamDetails(Event goal) {

        // grey players go to the minus slots, the others to the penalty box slots

        Map<String, ArrayList<Integer>> positions = playerAdapter.getOppGoalSelectedPlayers();

        if (positions.size() > 0) {

            for (Map.Entry<String, ArrayList<Integer>> entry : positions.entrySet()) {

                if (entry.getKey().equalsIgnoreCase("Grey")) {
                    for (int i = 0; i < entry.getValue().size(); i++) {


                        // Up to five Grey positions map to the 1Minus to 5Minus slots, and a sixth
                        // or later one is dropped.
                        switch (i) {
                            case 0:
                                goal.setPlayerID1Minus(allPlayers.get(entry.getValue().get(i)).getPlayerID());
                                break;
                            case 1:
                                goal.setPlayerID2Minus(allPlayers.get(entry.getValue().get(i)).getPlayerID());
                                break;
                            case 2:
                                goal.setPlayerID3Minus(allPlayers.get(entry.getValue().get(i)).getPlayerID());
                                break;
                            case 3:
                                goal.setPlayerID4Minus(allPlayers.get(entry.getValue().get(i)).getPlayerID());
                                break;
                            case 4:
                                goal.setPlayerID5Minus(allPlayers.get(entry.getValue().get(i)).getPlayerID());
                                break;

                        }
                    }
                } else {

                    for (int i = 0; i < entry.getValue().size(); i++) {

                        switch (i) {
                            case 0:
                                goal.setPlayerID1inBox(allPlayers.get(entry.getValue().get(i)).getPlayerID());
                                // The first two penalty box players also take the 5Minus and
                                // 4Minus slots, so the map's iteration order decides which entry
                                // keeps those slots.
                                goal.setPlayerID5Minus(allPlayers.get(entry.getValue().get(i)).getPlayerID());
                                break;
                            case 1:
                                goal.setPlayerID2inBox(allPlayers.get(entry.getValue().get(i)).getPlayerID());
                                goal.setPlayerID4Minus(allPlayers.get(entry.getValue().get(i)).getPlayerID());
                                break;

                        }
                    }
                }
            }
        }


        return goal;
    }

    /**
     * Repaints the stored my-team goal selection. Each position needs a view that is laid out,
     * because findViewByPosition returns null for one that is not.
     */
    public void setMyGoalPlayers() {

        Map<String, ArrayList<Integer>> positions = playerAdapter.getMyGoalSelectedPlayers();

        for (Map.Entry<String, ArrayList<Integer>> entry : positions.entrySet()) {

            if (entry.getKey().equalsIgnoreCase("Green")) {


                // Only the first Green position is painted, which matches the single shooter
                // stored by setGoalMyTeamDetails.
                mRecyclerView.getLayoutManager().findViewByPosition(entry.getValue().get(0)).setBackgroundResource(R.drawable.radio_event_selected);

            } else if (entry.getKey().equalsIgnoreCase("Grey")) {

                for (int i = 0; i < entry.getValue().size(); i++) {

                    mRecyclerView.getLayoutManager().findViewByPosition(entry.getValue().get(i)).setBackgroundResource(R.drawable.event_second_assist);

                }

            } else {

                for (int i = 0; i < entry.getValue().size(); i++) {

                    mRecyclerView.getLayoutManager().findViewByPosition(entry.getValue().get(i)).setBackgroundResource(R.drawable.event_first_assist);

                }
            }
        }
    }


    public void setOppGoalPlayers() {
        // grey players get the second assist background, the others the penalty kill background

        Map<String, ArrayList<Integer>> positions = playerAdapter.getOppGoalSelectedPlayers();

        for (Map.Entry<String, ArrayList<Integer>> entry : positions.entrySet()) {

            if (entry.getKey().equalsIgnoreCase("Grey")) {
                for (int i = 0; i < entry.getValue().size(); i++) {


                    mRecyclerView.getLayoutManager().findViewByPosition(entry.getValue().get(i)).setBackgroundResource(R.drawable.event_second_assist);

                }
            } else {


                for (int i = 0; i < entry.getValue().size(); i++) {


                    mRecyclerView.getLayoutManager().findViewByPosition(entry.getValue().get(i)).setBackgroundResource(R.drawable.event_penaltykill);

                }
            }
        }
    }

    /**
     * Neither miss nor blocked is chosen only when isMissSelected and blockedDeselected are both
     * true. Then goalSelected picks GOAL over ONNET. If either flag is false, the shot is
     * MISS_BLOCKED. homeTeamActive false means my team.
     */
    public void setPaintColour() {

        // like if its a miss or goal or on net, also who is opp team or my team

        if (!homeTeamActive) {
            //my team
            if (isMissSelected && blockedDeselected) {
                if (!goalSelected) {
                    paintType = Constants.EventShotType.ONNET_MYTEAM;

                } else {
                    paintType = Constants.EventShotType.GOAL_MYTEAM;
                }
            } else {

                paintType = Constants.EventShotType.MISS_BLOCKED_MYTEAM;
            }

        } else {
            //opp team

            if (isMissSelected && blockedDeselected) {
                if (!goalSelected) {
                    paintType = Constants.EventShotType.ONNET_OPPTEAM;

                } else {
                    paintType = Constants.EventShotType.GOAL_OPPTEAM;
                }
            } else {

                paintType = Constants.EventShotType.MISS_BLOCKED_OPPTEAM;
            }
        }

    }

    /**
     * "0" in an ID slot means no player.
     */
    public void setPlayerSelectedSingle(Event event) {

        // marks the shooting player as the single green selection in the adapter

        if (!event.getPlayerIDShot().equalsIgnoreCase("0")) {
            int positionInAdapter = getPositionOfPlayerSelected(event.getPlayerIDShot());

            // -1 from the lookup means the shooter is not in the current list, so nothing is
            // painted or stored.
            if (positionInAdapter != -1) {
                mRecyclerView.getLayoutManager().findViewByPosition(positionInAdapter).setBackgroundResource(R.drawable.radio_event_selected);
                playerAdapter.setGreenSelectedPlayer(positionInAdapter);
            }
        }
    }

    /**
     * Events from team1, and every event when isTimekeeper is true, use the my-team colours. All
     * other events use the opp-team minus and penalty box colours.
     */
    public void setPlayersSelectedGoal(Event event) {
        // set the players selected from the event pojo once click on effect the circle and colour
        //also in player adapter for my team and opp team


        if (event.getPlayerTeamID().equalsIgnoreCase(game.getTeam1().getTeamID()) || isTimekeeper) {

            // Keyed by adapter position, so one player named in two slots keeps only the later
            // colour. For example, a player in both 2Plus and 1Assist ends up Yellow.
            Map<Integer, String> positionsInAdapter = new HashMap<>();

            int positionInAdapter = getPositionOfPlayerSelected(event.getPlayerIDShot());
            positionsInAdapter.put(positionInAdapter, "Green");

            View holder1 = mRecyclerView.getLayoutManager().findViewByPosition(positionInAdapter);

            // This is the only view lookup here that allows a null result. The Green entry is
            // still recorded for the adapter even when the row is not laid out.
            if (holder1 != null) {
                holder1.setBackgroundResource(R.drawable.radio_event_selected);

            }

            if (!event.getPlayerID2Plus().equalsIgnoreCase("0")) {

                positionInAdapter = getPositionOfPlayerSelected(event.getPlayerID2Plus());
                positionsInAdapter.put(positionInAdapter, "Grey");

                mRecyclerView.getLayoutManager().findViewByPosition(positionInAdapter).setBackgroundResource(R.drawable.event_second_assist);


            }
            if (!event.getPlayerID3Plus().equalsIgnoreCase("0")) {
                positionInAdapter = getPositionOfPlayerSelected(event.getPlayerID3Plus());
                positionsInAdapter.put(positionInAdapter, "Grey");

                mRecyclerView.getLayoutManager().findViewByPosition(positionInAdapter).setBackgroundResource(R.drawable.event_second_assist);

            }
            if (!event.getPlayerID4Plus().equalsIgnoreCase("0")) {
                positionInAdapter = getPositionOfPlayerSelected(event.getPlayerID4Plus());
                positionsInAdapter.put(positionInAdapter, "Grey");

                mRecyclerView.getLayoutManager().findViewByPosition(positionInAdapter).setBackgroundResource(R.drawable.event_second_assist);

            }
            if (!event.getPlayerID5Plus().equalsIgnoreCase("0")) {
                positionInAdapter = getPositionOfPlayerSelected(event.getPlayerID5Plus());
                positionsInAdapter.put(positionInAdapter, "Grey");

                mRecyclerView.getLayoutManager().findViewByPosition(positionInAdapter).setBackgroundResource(R.drawable.event_second_assist);

            }
            if (!event.getPlayerID1Assist().equalsIgnoreCase("0")) {
                positionInAdapter = getPositionOfPlayerSelected(event.getPlayerID1Assist());
                positionsInAdapter.put(positionInAdapter, "Yellow");

                mRecyclerView.getLayoutManager().findViewByPosition(positionInAdapter).setBackgroundResource(R.drawable.event_first_assist);

            }
            if (!event.getPlayerID2Assist().equalsIgnoreCase("0")) {
                positionInAdapter = getPositionOfPlayerSelected(event.getPlayerID2Assist());
                positionsInAdapter.put(positionInAdapter, "Yellow");

                mRecyclerView.getLayoutManager().findViewByPosition(positionInAdapter).setBackgroundResource(R.drawable.event_first_assist);

            }


            // Replaces the adapter's selection with this freshly built map instead of merging into
            // it.
            playerAdapter.setMyGoalSelectedPlayers(positionsInAdapter);
        } else {

            // Built and handed to the adapter the same way as in the my-team branch, which leaves
            // the opp-team selection empty when every slot is "0".
            Map<Integer, String> positionsInAdapter = new HashMap<>();

            //opp team: mark the minus and penalty box players and hand their positions to the adapter

            if (!event.getPlayerID1Minus().equalsIgnoreCase("0")) {
                int positionInAdapter = getPositionOfPlayerSelected(event.getPlayerID1Minus());

                positionsInAdapter.put(positionInAdapter, "Grey");

                mRecyclerView.getLayoutManager().findViewByPosition(positionInAdapter).setBackgroundResource(R.drawable.event_second_assist);

            }
            if (!event.getPlayerID2Minus().equalsIgnoreCase("0")) {
                int positionInAdapter = getPositionOfPlayerSelected(event.getPlayerID2Minus());

                positionsInAdapter.put(positionInAdapter, "Grey");

                mRecyclerView.getLayoutManager().findViewByPosition(positionInAdapter).setBackgroundResource(R.drawable.event_second_assist);

            }
            if (!event.getPlayerID3Minus().equalsIgnoreCase("0")) {
                int positionInAdapter = getPositionOfPlayerSelected(event.getPlayerID3Minus());


                positionsInAdapter.put(positionInAdapter, "Grey");

                mRecyclerView.getLayoutManager().findViewByPosition(positionInAdapter).setBackgroundResource(R.drawable.event_second_assist);

            }
            if (!event.getPlayerID4Minus().equalsIgnoreCase("0")) {
                int positionInAdapter = getPositionOfPlayerSelected(event.getPlayerID4Minus());


                positionsInAdapter.put(positionInAdapter, "Grey");

                mRecyclerView.getLayoutManager().findViewByPosition(positionInAdapter).setBackgroundResource(R.drawable.event_second_assist);

            }
            if (!event.getPlayerID5Minus().equalsIgnoreCase("0")) {
                int positionInAdapter = getPositionOfPlayerSelected(event.getPlayerID5Minus());


                positionsInAdapter.put(positionInAdapter, "Grey");

                mRecyclerView.getLayoutManager().findViewByPosition(positionInAdapter).setBackgroundResource(R.drawable.event_second_assist);

            }

            if (!event.getPlayerID1inBox().equalsIgnoreCase("0")) {
                int positionInAdapter = getPositionOfPlayerSelected(event.getPlayerID1inBox());


                positionsInAdapter.put(positionInAdapter, "Red");

                mRecyclerView.getLayoutManager().findViewByPosition(positionInAdapter).setBackgroundResource(R.drawable.event_penaltykill);

            }
            if (!event.getPlayerID2inBox().equalsIgnoreCase("0")) {
                int positionInAdapter = getPositionOfPlayerSelected(event.getPlayerID2inBox());


                positionsInAdapter.put(positionInAdapter, "Red");

                mRecyclerView.getLayoutManager().findViewByPosition(positionInAdapter).setBackgroundResource(R.drawable.event_penaltykill);

            }

            playerAdapter.setOppGoalSelectedPlayers(positionsInAdapter);
        }


    }


    /**
     * Builds the event's list label and returns the same event. The type letter comes from the
     * first false flag in this order: goalSelected gives "ON", isMissSelected "M",
     * blockedDeselected "B", goalsPending "G". When all are true the type is "I".
     */
    public Event setShortDescr(Event event) {
        String type;
        if (!goalSelected) {
            type = "ON";
        } else if (!isMissSelected) {
            type = "M";
        } else if (!blockedDeselected) {
            type = "B";
        } else if (!goalsPending) {
            // The "G" label depends on goalsPending, while setPaintColour decides GOAL from
            // goalSelected. The label and the paint colour can therefore differ for the same
            // flags.
            type = "G";
        } else {
            type = "I";
        }

        // homeTeamActive false labels the shot for team1 and looks the shooter up in homePlayers.
        // For example, team short "HOM", type "M" and player number 12 give "HOM M - (12) "
        // followed by the last name.
        if (!homeTeamActive) {

            int positionInAdapter = getPositionOfPlayerSelected(event.getPlayerIDShot());

            if (positionInAdapter != -1)
                event.setShortDescr(game.getTeam1().getTeamShort() + " " + type + " - (" + homePlayers.get(positionInAdapter).getNumber() + ") " + homePlayers.get(positionInAdapter).getLastName());
            else
                event.setShortDescr(game.getTeam1().getTeamShort() + " " + type + " -  Not Entered");
        } else {
            // For team2, only a timekeeper gets the shooter's number and name. Everyone else
            // always gets "Not Entered", and no lookup is done.
            if (isTimekeeper) {
                int positionInAdapter = getPositionOfPlayerSelected(event.getPlayerIDShot());

                if (positionInAdapter != -1)
                    event.setShortDescr(game.getTeam2().getTeamShort() + " " + type + " - (" + team2Players.get(positionInAdapter).getNumber() + ") " + team2Players.get(positionInAdapter).getLastName());
                else
                    event.setShortDescr(game.getTeam2().getTeamShort() + " " + type + " -  Not Entered");

            } else {
                event.setShortDescr(game.getTeam2().getTeamShort() + " " + type + " -  Not Entered");
            }
        }


        return event;
    }

    /**
     * Repaints the adapter's single green selection. -1 means none is set.
     */
    public void setSingleGreenPlayer() {
        int position = playerAdapter.getGreenSelectedPosition();
        if (position != -1) {
            mRecyclerView.getLayoutManager().findViewByPosition(position).setBackgroundResource(R.drawable.radio_event_selected);
        }


    }


}
