package com.pelleno.itrackhockey.Presentation.ui.Activities;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.Database.Repository.GameEventRepository;
import com.pelleno.itrackhockey.Database.Repository.GameRepository;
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
import com.pelleno.itrackhockey.Presentation.ui.Views.RinkView;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.domain.model.CommonUtili;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.TokenStorage;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class GamePlayActivity extends AppCompatActivity implements RinkViewListener.RinkViewUpdates, GameMenuFragment.MenuListener, GameEventPresenter.GamePlayView, CommentFragment.CommentDialogListener, GamePresenter.GamePlayActivityView, GetReportPresenter.GamePlayActivity, ChangePasswordMismatch.PasswordMismatchDialogListener, GamePlayActivityPresenter.GamePlayActivityView, GoalieViewListener.GoalieViewUpdates, SyncTeamsPresenter.GamePlayView {

    public static String UPLOAD_DIALOG_POPUP;
    SharedPreferences preferences;

    // Member Variables
    Game game = null;
    RinkView rinkView;
    int clockSeconds;
    Event currentEvent;
    private EventPlayersAdapter playerAdapter;
    List<Player> allPlayers = new ArrayList<>();
    List<Player> homePlayers = new ArrayList<>();
    List<Player> team2Players = new ArrayList<>();
    List<Event> gameEvents = new ArrayList<>();
    int selectedEventIndex = -1;
    ImageButton goalButton;
    Button missButton, blockedButton, icingButton, netButton, goalPanelButton;
    int goalieScaleX, rinkScaleX;
    float leftClockFraction;
    int goalieScaleY, rinkScaleY;
    float rightClockFraction;
    float goalieX = 0.0F, awayScrollY = 0.0F;
    Button faceOffButton2, finishButton, cancelButton;
    String teamId, team2Id;
    Button clearButton, clearButton2;
    Button undoButton, awayShotButton;
    RadioButton oppTeamRadioOne;
    RadioButton oppTeamRadioTwo;
    RadioButton myTeamRadioOne;
    RadioButton myTeamRadioTwo;
    SwitchCompat emptyNetSwitch;
    private RecyclerView mRecyclerView;

    FloatingActionButton addFab, awayFab;
    LinearLayoutCompat playerPanel;
    TextView shotLabel;
    TextView infoTextView, infoText;
    Spinner eventSpinner;
    Player goalie, awaySelectedPlayer;
    String comment, timeOfGameText, userName;
    String commentText = null;

    /**
     * The shot-kind flags are inverted: the button that is currently chosen has its flag set to
     * false, and every other flag stays true. isMissSelected stands for miss, goalSelected for
     * net, blockedDeselected for blocked, goalsPending for goal and drawEnabled for icing. Each
     * select method sets its own flag false and resets the others to true, so at most one of them
     * is false at a time.
     */
    boolean homeTeamActive = true, isHomeMode = true, isMissSelected = true, blockedDeselected = true, goalSelected = true, goalsPending = true;
    boolean drawEnabled = true, isOptionsVisible = true, faceOffMode = true;
    boolean homeOnLeft = true, isLargeScreen = false, penaltyShot = false;
    boolean isEmptyNet = false, isTimekeeper = false, isAutoSave=true;
    boolean isFirstLaunch = true;
    int maxShotsPerPeriod = 55;
    int homeScore = 0, awayScore = 0;
    int currentPeriod2 = 0, currentPeriod = 0;
    int eventQuality = 2;

    // Reference Variables
    GameRepository gameRepository;
    GamePresenter gamePresenter;
    GameEventRepository gameEventRepository;
    GameEventPresenter gameEventPresenter;

    /**
     * cancelButton, clearButton2, eventSpinner, undoButton and infoTextView are null-checked. The
     * other buttons must already be bound, or this throws.
     */
    public void enableButtons () {
        if (cancelButton!=null) {
            cancelButton.setEnabled(true);
        }
        finishButton.setEnabled(true);


        faceOffButton2.setEnabled(true);
        clearButton.setEnabled(true);
        awayShotButton.setEnabled(true);
        addFab.setEnabled(true);
        awayFab.setEnabled(true);
        if (clearButton2!=null) {
            clearButton2.setEnabled(true);
        }
        if (eventSpinner!=null) {
            eventSpinner.setEnabled(true);
        }

        if (undoButton!=null) {
            undoButton.setEnabled(true);
        }
        if (infoTextView!=null) {
            infoTextView.setEnabled(true);
        }
    }

    @Override
    public void eventSpinnerListener(int position) {
        // Spinner position 0 is not an event. Position n maps to gameEvents[n-1], while
        // selectedEventIndex keeps the spinner position, not the list index.
        if (position!=0) {
            currentEvent = gameEvents.get(position-1);
            selectedEventIndex = position;
            clearBackground();
            playerAdapter.reset();
            editGameEvent(currentEvent);
        }
    }

    /**
     * Marks the game as finished (state 2) and derives the result from the home side. For example,
     * 3 home and 2 away gives result "W" and final score "3-2"; equal scores give "T".
     */
    public void gameFinished () {
        game.setGameState(2);

        if (homeScore == awayScore) {

            game.setResult("T");

        } else if (homeScore > awayScore) {

            game.setResult("W");

        } else {

            game.setResult("L");

        }

        game.setComment(commentText);

        String score = homeScore + "-" + awayScore;

        game.setFinalScore(score);

        addFab.setEnabled(false);
        awayFab.setEnabled(false);
        awayShotButton.setEnabled(false);
        faceOffButton2.setEnabled(false);
        clearButton.setEnabled(false);


        // Only finishButton stays enabled after the game ends, while the event inputs above are
        // disabled.
        finishButton.setEnabled(true);

        if (game.getGameType() == 0) {
            // A token failure is logged and reported, and it does not stop the game from being
            // finished.
            try {
                new TokenStorage(this).useToken();
            }catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        isFirstLaunch = preferences.getBoolean(UPLOAD_DIALOG_POPUP, true);
        // The referee or upload prompt appears only when the preference is still true, the game
        // type is 0 and userName is non-empty. userName must be non-null.
        if (isFirstLaunch && game.getGameType() == 0 && !userName.equalsIgnoreCase("")) {
            if (game.isTimeKeeper()) {
                askForReferees();
            } else {
                promptDialog();
            }
        }

        // The finished-game update runs whether or not a dialog was shown.
        gamePresenter.updateGameFinished(gameRepository, game, Constants.GameQuery.UPDATE_GAME_ONFINISHED);
    }

    @Override
    @SuppressLint("RtlHardcoded")
    public void getDeviceMeasurements(int width, int height, int screenXOffset, int screenYOffset) {

        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        // Integer half of the gap between screenXOffset and width, plus 30, used as the side
        // margin of both FABs. For example, (1200 - 1000) / 2 + 30 = 130.
        clockSeconds = (screenXOffset - width) / 2 + 30;

        layoutParams1.setMarginStart(clockSeconds);
        layoutParams2.setMarginEnd(clockSeconds);

        addFab.setLayoutParams(layoutParams1);
        awayFab.setLayoutParams(layoutParams2);

    }

    /**
     * Builds and inserts a face-off event for the selected player. The rink view is restored first
     * and faceOffMode is set before the event is created.
     */
    public void getFaceOffEvent(boolean isFaceOffWon) {

        rinkView.recycleBitmap();
        rinkView.restoreRinkView();
        faceOffMode = true;


        currentEvent = new Event();
        currentEvent.setGameID(game.getGameID());
        currentEvent.setEventID(CommonUtili.generateRandomID());
        currentEvent.setPowerPenalty(maxShotsPerPeriod);

        // Shot coordinates are stored as fractions of the rink size. For example,
        // leftClockFraction 300 with rinkScaleX 600 gives shotX 0.5.
        currentEvent.setShotX(leftClockFraction / (float) rinkScaleX);
        currentEvent.setShotY(rightClockFraction / (float) rinkScaleY);
        currentEvent.setPeriod(currentPeriod2);
        currentEvent.setDateTime(new Timestamp(System.currentTimeMillis()));
        currentEvent.setDateTimeGMT(new Timestamp(System.currentTimeMillis()));
        if (goalie != null) {
            currentEvent.setGoalieID(goalie.getPlayerID());
        }
        currentEvent.setEventQuality(eventQuality);
        if (homeOnLeft) {
            currentEvent.setOrientLR("L");
        } else {
            currentEvent.setOrientLR("R");
        }

        // -1 in both goalie coordinates means no goalie position was recorded for this event.
        currentEvent.setXgoalie(-1);
        currentEvent.setYgoalie(-1);

        String wonLost;

        if (isFaceOffWon) {

            currentEvent.setFaceOffType(1);
            wonLost = "W";

        } else {

            currentEvent.setFaceOffType(2);
            wonLost = "L";

        }

        // A green-selected player is required; a null selection throws here. Face-off events are
        // always credited to team1, with type 1 meaning won and 2 meaning lost.
        currentEvent.setShortDescr(game.getTeam1().getTeamShort() + " " + wonLost + " - (" + playerAdapter.getGreenSelectedPlayer().getNumber() + ") " + playerAdapter.getGreenSelectedPlayer().getLastName());
        currentEvent.setPlayerIDShot(playerAdapter.getGreenSelectedPlayer().getPlayerID());
        currentEvent.setPlayerTeamID(game.getTeam1().getTeamID());
        shortDescrOperations(currentEvent);
        gameEventPresenter.insertGameEvent(gameEventRepository, Constants.GameEventQuery.INSERT_GAMEEVENT, currentEvent);
    }


    /**
     * Builds a shot event from the current selection flags, updates the running score on a goal,
     * refreshes the score display for the screen size, and inserts the event.
     */
    public void getGameEvent() {


        currentEvent = new Event();

        currentEvent.setGameID(game.getGameID());

        currentEvent.setEventID(CommonUtili.generateRandomID());
        currentEvent.setPowerPenalty(maxShotsPerPeriod);
        if (penaltyShot) {
            currentEvent.setPenaltyShot(true);
        } else {
            currentEvent.setPenaltyShot(false);
        }

        currentEvent.setShotX(leftClockFraction / (float) rinkScaleX);
        currentEvent.setShotY(rightClockFraction / (float) rinkScaleY);

        currentEvent.setPeriod(currentPeriod2);

        currentEvent.setDateTime(new Timestamp(System.currentTimeMillis()));
        currentEvent.setDateTimeGMT(new Timestamp(System.currentTimeMillis()));

        // Both comment and timeOfGameText must be non-null, because equals is called on them. They
        // are cleared after use so the next event does not inherit them.
        currentEvent.setComment(comment.equals("") ? "" : comment);
        currentEvent.setTimeOfGame(timeOfGameText.equals("") ? "" : timeOfGameText);

        comment = "";
        timeOfGameText = "";

        currentPeriod = maxShotsPerPeriod;

        setPaintColour();

        // The first false flag decides the shot type: miss=0, net=1, goal=2, blocked=3, icing=4.
        // If no flag is false, the shot type is left unset on the new event.
        if (!isMissSelected) {

            currentEvent.setShotType(0);

        } else if (!goalSelected) {

            currentEvent.setShotType(1);

        } else if (!blockedDeselected) {

            currentEvent.setShotType(3);

        } else if (!goalsPending) {

            currentEvent.setShotType(2);

        } else if (!drawEnabled) {

            currentEvent.setShotType(4);

        }

        currentEvent.setEventQuality(eventQuality);

        if (homeOnLeft) {
            currentEvent.setOrientLR("L");
        } else {
            currentEvent.setOrientLR("R");
        }

        // Goalie coordinates are normalised by the goalie view scale. For example, goalieX 150
        // with goalieScaleX 300 gives 0.5.
        currentEvent.setXgoalie((goalieX / (float) goalieScaleX));
        currentEvent.setYgoalie((awayScrollY / (float) goalieScaleY));

        if (goalie!=null) {
            currentEvent.setGoalieID(goalie.getPlayerID());
        }
        if (awaySelectedPlayer!=null) {
            currentEvent.setGoalie2ID(awaySelectedPlayer.getPlayerID());
        }


        // In this branch the event always goes to team2 with shooter "0". A goal here increments
        // awayScore. With an empty net, the goalie ID becomes "-1".
        if (homeTeamActive && !isTimekeeper) {

            currentEvent.setPlayerTeamID(game.getTeam2().getTeamID());
            if (isEmptyNet) {
                currentEvent.setGoalieID("-1");
            }
            if (!goalsPending) {
                currentEvent = setGoalOppTeamDetails(currentEvent);
                currentEvent.setPlayerIDShot("0");

                awayScore++;
            } else {
                currentEvent.setPlayerIDShot("0");
            }
            if (isLargeScreen) {
                oppTeamMiniScoreUpdate();
            } else {
                oppTeamScoreUpdateSmallScreen();
            }

        } else {

            // When homeTeamActive is false, the event goes to team1 and a goal increments
            // homeScore. Otherwise it goes to team2 and a goal increments awayScore. The same flag
            // picks which score display is refreshed below.
            if (!homeTeamActive) {
                currentEvent.setPlayerTeamID(game.getTeam1().getTeamID());
            } else {
                currentEvent.setPlayerTeamID(game.getTeam2().getTeamID());
            }

            if (!goalsPending) {

                currentEvent = setGoalMyTeamDetails(currentEvent);

                if (!homeTeamActive) {
                    homeScore++;
                } else {
                    awayScore++;
                }


            } else {
                if (playerAdapter.getGreenSelectedPlayer()!=null) {
                    currentEvent.setPlayerIDShot(playerAdapter.getGreenSelectedPlayer().getPlayerID());
                } else {
                    currentEvent.setPlayerIDShot("0");
                }
            }
            // Here the empty net is marked on goalie2, not on the goalie as in the branch above.
            if (isEmptyNet) {
                currentEvent.setGoalie2ID("-1");
            }
            if (isLargeScreen) {
                if (!homeTeamActive) {
                    myTeamMiniScoreUpdate();
                } else {
                    oppTeamMiniScoreUpdate();
                }
            } else {
                if (!homeTeamActive) {
                    myTeamScoreUpdateSmallScreen();
                } else {
                    oppTeamScoreUpdateSmallScreen();
                }
            }

        }
        // The short description must be built before shortDescrOperations reads it, and both must
        // run before the insert. That way the stored event already carries its text.
        currentEvent = setShortDescr(currentEvent);
        shortDescrOperations(currentEvent);
        gameEventPresenter.insertGameEvent(gameEventRepository, Constants.GameEventQuery.INSERT_GAMEEVENT, currentEvent);
    }

    /**
     * Builds a penalty event whose minutes come from the id of the tapped button.
     */
    @SuppressLint("NonConstantResourceId")
    public void getPenaltyEvent(View penaltyButton) {

        rinkView.recycleBitmap();
        rinkView.restoreRinkView();
        isOptionsVisible = true;
        currentEvent = new Event();
        currentEvent.setGameID(game.getGameID());
        currentEvent.setEventID(CommonUtili.generateRandomID());
        currentEvent.setPowerPenalty(maxShotsPerPeriod);
        currentEvent.setShotX(leftClockFraction / (float) rinkScaleX);
        currentEvent.setShotY(rightClockFraction / (float) rinkScaleY);
        currentEvent.setPeriod(currentPeriod2);
        currentEvent.setDateTime(new Timestamp(System.currentTimeMillis()));
        currentEvent.setDateTimeGMT(new Timestamp(System.currentTimeMillis()));

        currentEvent.setComment(comment.equals("") ? "" : comment);
        currentEvent.setTimeOfGame(timeOfGameText.equals("") ? "" : timeOfGameText);

        comment = "";
        timeOfGameText = "";

        if (goalie!=null) {
            currentEvent.setGoalieID(goalie.getPlayerID());
        }
        if (awaySelectedPlayer!=null) {
            currentEvent.setGoalie2ID(awaySelectedPlayer.getPlayerID());
        }

        String penaltyText = "";
        // An unrecognised button id leaves the penalty type unset and penaltyText empty.
        switch (penaltyButton.getId()) {

            case R.id.Event_Two:

                currentEvent.setPenaltyType(2);
                penaltyText = "2m";
                break;

            case R.id.Event_Four:

                currentEvent.setPenaltyType(4);
                penaltyText = "4m";
                break;

            case R.id.Event_Five:

                currentEvent.setPenaltyType(5);
                penaltyText = "5m";
                break;

            case R.id.Event_Ten:

                currentEvent.setPenaltyType(10);
                penaltyText = "10m";
                break;
        }

        if (playerAdapter.getGreenSelectedPlayer()!=null) {
            currentEvent.setPlayerIDShot(playerAdapter.getGreenSelectedPlayer().getPlayerID());
            // With a selected player, isAutoSave decides whether the penalty is attributed to
            // team1 or to team2, together with that team's short name.
            if (isAutoSave) {
                currentEvent.setPlayerTeamID(game.getTeam1().getTeamID());
                currentEvent.setShortDescr(game.getTeam1().getTeamShort() + " " + penaltyText + " - (" + playerAdapter.getGreenSelectedPlayer().getNumber() + ") " + playerAdapter.getGreenSelectedPlayer().getLastName());
            } else {
                currentEvent.setPlayerTeamID(game.getTeam2().getTeamID());
                currentEvent.setShortDescr(game.getTeam2().getTeamShort() + " " + penaltyText + " - (" + playerAdapter.getGreenSelectedPlayer().getNumber() + ") " + playerAdapter.getGreenSelectedPlayer().getLastName());
            }
        } else {
            // With no selected player, the shooter ID is "0" and the description ends in "Not
            // Entered".
            currentEvent.setPlayerIDShot("0");
            currentEvent.setPlayerTeamID(game.getTeam2().getTeamID());
            currentEvent.setShortDescr(game.getTeam1().getTeamShort() + " " + penaltyText + " - Not Entered");
        }

        currentEvent.setEventQuality(eventQuality);

        if (homeOnLeft) {
            currentEvent.setOrientLR("L");
        } else {
            currentEvent.setOrientLR("R");
        }

        currentEvent.setXgoalie(-1);
        currentEvent.setYgoalie(-1);

        shortDescrOperations(currentEvent);

        gameEventPresenter.insertGameEvent(gameEventRepository, Constants.GameEventQuery.INSERT_GAMEEVENT, currentEvent);

    }

    /**
     * Returns the index of playerID in the list that matches the adapter's team: homePlayers for
     * teamId, team2Players for team2Id, otherwise allPlayers. The match ignores case, and -1 means
     * not found. The adapter's team ID must be non-null.
     */
    public int getPositionOfPlayerSelected(String playerID) {

        int pos = -1;
        List<Player> myTeamPlayers = allPlayers;

        String teamID = playerAdapter.getTeamID();

        if (teamID.equals(teamId)) {

            myTeamPlayers =  homePlayers;

        } else  if (teamID.equals(team2Id)) {

            myTeamPlayers = team2Players;
        }

        for (int i = 0; i < myTeamPlayers.size(); i++) {

            if (myTeamPlayers.get(i).getPlayerID().equalsIgnoreCase(playerID)) {

                pos = i;

                break;

            }

        }

        return pos;
    }

    public void icingSelected() {

        // Only acts when icing is not already chosen, so tapping it again does not deselect it.
        if (drawEnabled) {

            drawEnabled = false;

            icingButton.setBackgroundResource(R.drawable.radio_event_selected);
            icingButton.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));

            missButton.setBackgroundResource(R.drawable.radio_event_regular);
            missButton.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.black));
            isMissSelected = true;

            blockedButton.setBackgroundResource(R.drawable.radio_event_regular);
            blockedButton.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.black));
            blockedDeselected = true;

            netButton.setBackgroundResource(R.drawable.radio_event_regular);
            netButton.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.black));
            goalSelected = true;

            goalButton.setBackgroundResource(R.drawable.radio_event_regular);
            goalButton.setImageResource(R.drawable.ic_icon_goal_black);
            goalsPending = true;
            goalPanelButton.setVisibility(View.GONE);

            // Outside home mode the opponent radios are disabled and the own-team radios enabled;
            // in home mode it is the reverse.
            if (!isHomeMode) {
                if (!isTimekeeper) {
                    mRecyclerView.setVisibility(View.GONE);
                }
                oppTeamRadioOne.setEnabled(false);
                oppTeamRadioTwo.setEnabled(false);
                myTeamRadioOne.setEnabled(true);
                myTeamRadioTwo.setEnabled(true);

                oppTeamRadioOne.setTextColor(getResources().getColor(R.color.lightgrey));
                oppTeamRadioTwo.setTextColor(getResources().getColor(R.color.lightgrey));
                myTeamRadioOne.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.black));
                myTeamRadioTwo.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.black));

            } else {
                myTeamRadioOne.setEnabled(false);
                myTeamRadioTwo.setEnabled(false);
                oppTeamRadioOne.setEnabled(true);
                oppTeamRadioTwo.setEnabled(true);

                myTeamRadioOne.setTextColor(getResources().getColor(R.color.lightgrey));
                myTeamRadioTwo.setTextColor(getResources().getColor(R.color.lightgrey));
                oppTeamRadioOne.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.black));
                oppTeamRadioTwo.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.black));

            }

            playerAdapter.setOnGoal(false);
            playerAdapter.setOppTeamGoal(false);
            playerAdapter.setTimekeeperGoal(false);
            playerAdapter.setEmptyNet(isEmptyNet);

            clearBackground();
            playerAdapter.swapGoalsToSingle();
            setSingleGreenPlayer();

            // Icing hides the player panel, shot label, info text and empty-net switch;
            // missSelected shows them again.
            playerPanel.setVisibility(View.GONE);
            shotLabel.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
            emptyNetSwitch.setVisibility(View.GONE);
        }

    }


    public void missSelected() {

        if (isMissSelected) {

            isMissSelected = false;

            missButton.setBackgroundResource(R.drawable.radio_event_selected);
            missButton.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));

            blockedButton.setBackgroundResource(R.drawable.radio_event_regular);
            blockedButton.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.black));
            blockedDeselected = true;

            netButton.setBackgroundResource(R.drawable.radio_event_regular);
            netButton.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.black));
            goalSelected = true;

            goalButton.setBackgroundResource(R.drawable.radio_event_regular);
            goalButton.setImageResource(R.drawable.ic_icon_goal_black);
            goalsPending = true;
            goalPanelButton.setVisibility(View.GONE);

            icingButton.setBackgroundResource(R.drawable.radio_event_regular);
            drawEnabled = true;
            // The icing label is greyed for these maxShotsPerPeriod values under the given team
            // and mode conditions, and black otherwise.
            if ((!homeTeamActive && (maxShotsPerPeriod == 45 || maxShotsPerPeriod == 35)) || (!isHomeMode && (maxShotsPerPeriod == 53 || maxShotsPerPeriod == 54))) {

                icingButton.setTextColor(getResources().getColor(R.color.lightgrey));

            } else {

                icingButton.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.black));

            }

            enableAllRadioButton();

            if (!isHomeMode) {
                if (!isTimekeeper) {
                    mRecyclerView.setVisibility(View.GONE);
                }
            }

            playerAdapter.setOnGoal(false);
            playerAdapter.setOppTeamGoal(false);
            playerAdapter.setTimekeeperGoal(false);
            playerAdapter.setEmptyNet(isEmptyNet);

            clearBackground();
            playerAdapter.swapGoalsToSingle();
            setSingleGreenPlayer();

            playerPanel.setVisibility(View.VISIBLE);
            shotLabel.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.VISIBLE);
            emptyNetSwitch.setVisibility(View.VISIBLE);
        }
    }

}
