package com.pelleno.itrackhockey.Presentation.ui.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import com.pelleno.itrackhockey.Database.Repository.GameEventRepository;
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
import java.util.List;

/**
 * Screen that records game events. It implements the view callbacks of several presenters, so
 * their results all land on the fields below.
 */
public class GamePlayActivity extends AppCompatActivity implements
        RinkViewListener.RinkViewUpdates,
        GameMenuFragment.MenuListener,
        GameEventPresenter.GamePlayView,
        CommentFragment.CommentDialogListener,
        GamePresenter.GamePlayActivityView,
        GetReportPresenter.GamePlayActivity,
        ChangePasswordMismatch.PasswordMismatchDialogListener,
        GamePlayActivityPresenter.GamePlayActivityView,
        GoalieViewListener.GoalieViewUpdates,
        SyncTeamsPresenter.GamePlayView {

    Game game = null;
    List<Player> team2Players = new ArrayList<Player>();

    /**
     * Event handling and Management related variables
     **/
    boolean isOppTeamSelected = true;
    /**
     * Each *Unselected flag is true while its option is off. A false value marks that option as
     * chosen.
     */
    boolean team2Unselected = true;
    boolean missUnselected = true;
    boolean onNetUnselected = true;
    boolean blockedUnselected = true;
    boolean goalUnselected = true;
    boolean shotRadiosEnabled = true;
    boolean isPenaltyShot = false;
    boolean isLargeScreen = false;
    boolean isEmptyNet = false;
    /**
     * This value is copied into powerPenalty on every saved event. Values 53 and 54 also disable
     * the icing button in team2Selected.
     */
    int maxShotsPerPeriod = 55;
    String comment, timeOfGameText;
    /**
     * App Flow Handling Variables
     **/
    boolean isEditingEvent = false;
    boolean isTimekeeper = false;
    /**
     * In updatePenaltyTime, true files a penalty under team 1 and false under team 2.
     * team2Selected clears it in timekeeper mode.
     */
    boolean isAutoSave = true;
    Event currentEvent;
    GameEventPresenter gameEventPresenter;
    GameEventRepository gameEventRepository;

    TextView leftShotView;
    String commentText = null;
    Player goaliePlayer;
    Player goalie2Player;
    /**
     * Goalie coordinates are divided by these scales. As ints they start at 0, and float division
     * by 0 gives Infinity or NaN, not an exception.
     */
    int goalieScaleX;
    int goalieScaleY;
    Dialog confirmDialog = null;
    /**
     * Player Handling Variables
     **/
    FrameLayout homeTeamLayout, oppTeamLayout;
    ImageButton penaltyButtonOne, penaltyButtonTwo, penaltyButtonThree, penaltyButtonFour;
    /**
     * RecyclerView, Adapter and their associated UI Variables
     **/
    private RecyclerView mRecyclerView;
    private EventPlayersAdapter playerAdapter;
    Group optionsGroup;
    boolean isOptionsVisible = true;
    LinearLayout syncProgressLayout;
    RadioButton homeTeamRadio, oppTeamRadioOne, oppTeamRadioTwo;
    int eventQuality = 2;
    String team2Id;
    RadioButton penaltyRadio55;
    Button icingButton;
    int homeScore = 0;
    int awayScore = 0;
    float goalieX = 0;
    float awayScrollY = 0;

    /**
     * Only the first click has an effect, because the guard flips team2Unselected to false. Later
     * clicks do nothing until something else sets it back to true.
     */
    public void team2Selected() {
        if (team2Unselected) {
            // In timekeeper mode the list is rebuilt with team 2's roster. Penalties then go to
            // team 2 because isAutoSave is false.
            if (isTimekeeper) {
                isAutoSave = false;
                playerAdapter.reset();
                clearBackground();
                playerAdapter.setPlayersList(team2Players);
                playerAdapter.setTeamID(team2Id);
                playerAdapter.setShowingOpponent(true);
            }
            team2Unselected = !team2Unselected;
            oppTeamLayout.setBackgroundResource(R.drawable.radio_event_selected);
            homeTeamLayout.setBackgroundResource(R.drawable.radio_event_regular);
            isOppTeamSelected = true;
            if (isTimekeeper) {
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.GONE);
            }
            String teamColor = game.getTeam2().getTeamColor();
            // Color.parseColor throws on a malformed string. Null and empty values fall back to
            // black, but any other bad value still throws.
            if (teamColor != null && !teamColor.equals("")) {
                leftShotView.setBackgroundColor(Color.parseColor(teamColor));
            } else {
                leftShotView.setBackgroundColor(Color.BLACK);
            }
            leftShotView.setText(game.getTeam2().getTeamName());
            enableAllRadioButton();
            // While shot radios are off, the 55 penalty option is forced and both opponent radios
            // stay greyed out.
            if (!shotRadiosEnabled) {
                penaltyRadio55.performClick();
                oppTeamRadioOne.setEnabled(false);
                oppTeamRadioTwo.setEnabled(false);
                oppTeamRadioOne.setTextColor(getResources().getColor(R.color.lightgrey));
                oppTeamRadioTwo.setTextColor(getResources().getColor(R.color.lightgrey));
            }
            if (maxShotsPerPeriod != 53 && maxShotsPerPeriod != 54) {
                icingButton.setTextColor(Color.BLACK);
            } else {
                icingButton.setEnabled(false);
                icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
            }
            clearBackground();
            // If goal was already chosen before switching teams, the player list is reloaded for
            // goal entry. Timekeepers get their own goal list and others get the opponent goal
            // list.
            if (!goalUnselected) {
                playerAdapter.setOnGoal(Boolean.FALSE);
                if (isTimekeeper) {
                    playerAdapter.setOppTeamGoal(Boolean.FALSE);
                    playerAdapter.setTimekeeperGoal(Boolean.TRUE);
                    setMyGoalPlayers();
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    playerAdapter.setOppTeamGoal(Boolean.TRUE);
                    playerAdapter.setTimekeeperGoal(Boolean.FALSE);
                    setOppGoalPlayers();
                }
            }
            if (!isOptionsVisible) {
                optionsGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A non-null green-selected player is required, since its number and name are read directly.
     * With team short "HOM" and player number 9, a win gives "HOM W - (9) <lastName>".
     */
    public void updateFaceOffEvent(boolean isWin) {
        currentEvent.setPowerPenalty(maxShotsPerPeriod);
        String result;
        if (isWin) {
            currentEvent.setFaceOffType(1);
            result = "W";
        } else {
            currentEvent.setFaceOffType(2);
            result = "L";
        }
        currentEvent.setEventQuality(eventQuality);
        // -1 marks that there are no goalie coordinates, because a face-off is not a shot.
        currentEvent.setXgoalie(-1);
        currentEvent.setYgoalie(-1);
        currentEvent.setShortDescr(game.getTeam1().getTeamShort() + " " + result + " - ("
                + playerAdapter.getGreenSelectedPlayer().getNumber() + ") "
                + playerAdapter.getGreenSelectedPlayer().getLastName());
        currentEvent.setPlayerIDShot(playerAdapter.getGreenSelectedPlayer().getPlayerID());
        currentEvent.setPlayerTeamID(game.getTeam1().getTeamID());
        shortDescrOperations(currentEvent);
        isEditingEvent = false;
        gameEventPresenter.updateGameEvent(gameEventRepository, Constants.GameEventQuery.UPDATE_GAMEEVENT, currentEvent);
    }

    /**
     * Builds the shot or goal event from the current selections and saves it. The order of steps
     * matters: ids and scores are set first, the short description second, and the save is last.
     */
    public void updateGameEvent() {
        currentEvent.setPowerPenalty(maxShotsPerPeriod);
        currentEvent.setPenaltyShot(isPenaltyShot);
        if (goaliePlayer != null) {
            currentEvent.setGoalieID(goaliePlayer.getPlayerID());
        }
        if (goalie2Player != null) {
            currentEvent.setGoalie2ID(goalie2Player.getPlayerID());
        }
        currentEvent.setComment(comment);
        currentEvent.setTimeOfGame(timeOfGameText);
        // Comment and time are cleared once copied so the next event starts blank.
        // updatePenaltyTime does not clear them.
        comment = "";
        timeOfGameText = "";
        clearPreviousScores();
        // The first option found set decides the type: miss 0, blocked 1, on net 3, goal 2. If
        // none is set, the type is 4.
        if (!missUnselected) {
            currentEvent.setShotType(0);
        } else if (!blockedUnselected) {
            currentEvent.setShotType(1);
        } else if (!onNetUnselected) {
            currentEvent.setShotType(3);
        } else if (!goalUnselected) {
            currentEvent.setShotType(2);
        } else {
            currentEvent.setShotType(4);
        }
        setPaintColour();
        currentEvent.setEventQuality(eventQuality);
        // Goalie coordinates are stored relative to the goalie view size
        currentEvent.setXgoalie(goalieX / goalieScaleX);
        currentEvent.setYgoalie(awayScrollY / goalieScaleY);
        currentEvent = clearPlayerIDSelected(currentEvent);
        // In non-timekeeper mode, opponent shots carry no shooter ("0") unless it is a goal. An
        // empty net marks goalieID "-1".
        if (isOppTeamSelected && !isTimekeeper) {
            currentEvent.setPlayerTeamID(game.getTeam2().getTeamID());
            if (isEmptyNet) {
                currentEvent.setGoalieID("-1");
            }
            if (!goalUnselected) {
                currentEvent = setGoalOppTeamDetails(currentEvent);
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
            // In timekeeper mode, or when team 1 is chosen, the shooter comes from the green
            // selection. A goal adds to whichever side is selected.
            if (!isOppTeamSelected) {
                currentEvent.setPlayerTeamID(game.getTeam1().getTeamID());
            } else {
                currentEvent.setPlayerTeamID(game.getTeam2().getTeamID());
            }
            if (!goalUnselected) {
                currentEvent = setGoalMyTeamDetails(currentEvent);
                if (!isOppTeamSelected) {
                    homeScore++;
                } else {
                    awayScore++;
                }
            } else if (playerAdapter.getGreenSelectedPlayer() != null) {
                currentEvent.setPlayerIDShot(playerAdapter.getGreenSelectedPlayer().getPlayerID());
            } else {
                currentEvent.setPlayerIDShot("0");
            }
            if (isLargeScreen) {
                myTeamMiniScoreUpdate();
            } else {
                myTeamScoreUpdateSmallScreen();
            }
            // In this branch an empty net marks goalie2ID, not goalieID.
            if (isEmptyNet) {
                currentEvent.setGoalie2ID("-1");
            }
        }
        currentEvent = setShortDescr(currentEvent);
        shortDescrOperations(currentEvent);
        isEditingEvent = false;
        gameEventPresenter.updateGameEvent(gameEventRepository, Constants.GameEventQuery.UPDATE_GAMEEVENT, currentEvent);
    }

    /**
     * Resource ids may be non-final, so switching on them triggers this lint warning.
     */
    @SuppressLint("NonConstantResourceId")
    public void updatePenaltyTime(View v) {

        currentEvent.setPowerPenalty(maxShotsPerPeriod);
        String penaltyTime;
        // Event_Four, for example, gives type 4 and the label "4m". An unknown id leaves the
        // penalty type unchanged and the label empty.
        switch (v.getId()) {
            case R.id.Event_Two:
                currentEvent.setPenaltyType(2);
                penaltyTime = "2m";
                break;
            case R.id.Event_Four:
                currentEvent.setPenaltyType(4);
                penaltyTime = "4m";
                break;
            case R.id.Event_Five:
                currentEvent.setPenaltyType(5);
                penaltyTime = "5m";
                break;
            case R.id.Event_Ten:
                currentEvent.setPenaltyType(10);
                penaltyTime = "10m";
                break;
            default:
                penaltyTime = "";
                break;
        }

        currentEvent.setTimeOfGame(timeOfGameText);
        currentEvent.setComment(comment);

        currentEvent.setEventQuality(eventQuality);
        currentEvent.setXgoalie(-1);
        currentEvent.setYgoalie(-1);
        if (playerAdapter.getGreenSelectedPlayer() != null) {
            currentEvent.setPlayerIDShot(playerAdapter.getGreenSelectedPlayer().getPlayerID());
            // Prepare Additional details for the penalty
            if (isAutoSave) {
                currentEvent.setPlayerTeamID(game.getTeam1().getTeamID());
                currentEvent.setShortDescr(
                        game.getTeam1().getTeamShort() + " " + penaltyTime + " - (" + playerAdapter.getGreenSelectedPlayer().getNumber() + ") " + playerAdapter.getGreenSelectedPlayer().getLastName());

            } else {
                currentEvent.setPlayerTeamID(game.getTeam2().getTeamID());
                currentEvent.setShortDescr(game.getTeam2().getTeamShort() + " " + penaltyTime + " - (" + playerAdapter.getGreenSelectedPlayer().getNumber() + ") " + playerAdapter.getGreenSelectedPlayer().getLastName());
            }

        } else {
            currentEvent.setPlayerIDShot("0");
            currentEvent.setPlayerTeamID(game.getTeam2().getTeamID());
            currentEvent.setShortDescr(game.getTeam1().getTeamShort() + " " + penaltyTime + " - Not Entered");
        }
        shortDescrOperations(currentEvent);
        isEditingEvent = false;
        gameEventPresenter.updateGameEvent(gameEventRepository, Constants.GameEventQuery.UPDATE_GAMEEVENT, currentEvent);
    }

    private void promptDialog() {
        confirmDialog = new Dialog(this);
        // The no-title feature has to be requested before setContentView, or the dialog throws.
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.setContentView(R.layout.dialogprompt3);
        TextView contentText, headerText;
        Button emailButton, neverRemindButton, laterButton;
        contentText = confirmDialog.findViewById(R.id.Dialog_Text);
        headerText = confirmDialog.findViewById(R.id.Dialog_Header);
        laterButton = confirmDialog.findViewById(R.id.Dialog_Cancel);
        neverRemindButton = confirmDialog.findViewById(R.id.Dialog_ContinueAndNotRemind);
        emailButton = confirmDialog.findViewById(R.id.Dialog_Continue);
        // Touching outside does not close the dialog, so one of the three buttons must be pressed.
        confirmDialog.setCanceledOnTouchOutside(false);
        headerText.setText(getResources().getString(R.string.Title_Prompt3).toUpperCase());
        contentText.setText(getResources().getString(R.string.Message_Prompt3_1));
        laterButton.setText(getResources().getString(R.string.Later));
        neverRemindButton.setText(getResources().getString(R.string.Please_NotRemind));
        emailButton.setText(getResources().getString(R.string.Email_Stats));
        // The dialog is kept in confirmDialog so onPromptLaterClicked can dismiss it.
        laterButton.setOnClickListener(v -> onPromptLaterClicked(v));
        emailButton.setOnClickListener(v -> onPromptEmailStatsClicked(v));
        neverRemindButton.setOnClickListener(v -> onPromptNotRemindClicked(v));
        confirmDialog.show();
    }

    private void onEditSinglePlayerLoaded(Event event) {
        setPlayerSelectedSingle(event);
    }

    private void onEditSinglePlayerRestored(Event event) {
        setPlayerSelectedSingle(event);
    }

    private void onEditGoalPlayersLoaded(Event event) {
        setPlayersSelectedGoal(event);
    }

    private void onEditSinglePlayerRefreshed(Event event) {
        setPlayerSelectedSingle(event);
    }

    private void onEditSinglePlayerApplied(Event event) {
        setPlayerSelectedSingle(event);
    }

    private void onStartGameClicked(View view) {
        startGameButtonClick();
    }

    private void onPenaltyButtonOneClicked(View view) {
        penaltyTime(penaltyButtonOne);
    }

    private void onPenaltyShotChanged(CompoundButton button, boolean isChecked) {
        this.isPenaltyShot = isChecked;
    }

    private void onTeam1Clicked(View view) {
        team1Selected();
    }

    private void onTeam2Clicked(View view) {
        team2Selected();
    }

    private void onMissClicked(View view) {
        missSelected();
    }

    private void onBlockedClicked(View view) {
        blockedSelected();
    }

    private void onIcingClicked(View view) {
        icingSelected();
    }

    private void onShotOnNetClicked(View view) {
        onNetSelected();
    }

    private void onGoalClicked(View view) {
        onGoalSelected();
    }

    private void onPenaltyButtonTwoClicked(View view) {
        penaltyTime(penaltyButtonTwo);
    }

    private void onPenaltyButtonThreeClicked(View view) {
        penaltyTime(penaltyButtonThree);
    }

    private void onAttentionClicked(View view) {
        promptDialog(getResources().getString(R.string.Attention_Message),
                getResources().getString(R.string.Attention), true);
    }

    private void onPenaltyButtonFourClicked(View view) {
        penaltyTime(penaltyButtonFour);
    }

    private void onRosterButtonClicked(View view) {
        changeRoster();
    }

    private void onRosterLabelClicked(View view) {
        changeRoster();
    }

    private void onShotGoalieClicked(View view) {
        openShotGoalie();
    }

    private static void dismissServerMessageGameDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private static void dismissServerMessageGamePlayDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void hideSyncProgress() {
        syncProgressLayout.setVisibility(View.GONE);
    }

    private static void dismissPromptDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void onPromptLaterClicked(View view) {
        confirmDialog.dismiss();
    }

    /**
     * Pads to two digits, so 7 becomes "07". No locale is passed, so the default locale's digits
     * are used.
     */
    private static String formatHour(int hour) {
        return String.format("%02d", hour);
    }

    private static String formatMinute(int minute) {
        return String.format("%02d", minute);
    }

    private static void dismissUploadDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public void changeRoster() {
        openRosterView();
    }

    /**
     * The green-selected player is the one chosen for the event. Null means no player has been
     * picked.
     */
    public boolean checkPlayerSelected() {
        return playerAdapter.getGreenSelectedPlayer() != null;
    }

    @Override
    public void openRosterListener() {
        openRosterView();
    }

    @Override
    public void startGameListener() {
        this.promptDialog(
                getResources().getString(R.string.Game_Change_Period),
                getResources().getString(R.string.Game_Change_Period_Title),
                false);
    }

    @Override
    public void onAllCoordinatesRetrievedFailure() {

    }

    @Override
    public void onGameEventsRetrievedFailure() {

    }

    /**
     * Success callbacks do nothing here. Only failures are shown, through showPrompt.
     */
    @Override
    public void onEventUpdatedSuccess() {

    }

    @Override
    public void onEventUpdatedFailure() {
        showPrompt("Update Failure");
    }

    @Override
    public void onEventDeleteSuccess() {

    }

    @Override
    public void onEventDeleteFailure() {
        showPrompt("Delete Failure");
    }

    @Override
    public void onGameStartUpdateSuccess() {

    }

    @Override
    public void onGameStartUpdateFailure() {
        showPrompt("Game Update Start Failure");
    }

    @Override
    public void onGameFinishedUpdateSuccess() {

    }
    @Override
    public void onGameFinishedUpdateFailure() {
        showPrompt("Game Update Finished Failure");
    }
    @Override
    public void onGameEventInsertedSuccess() {

    }

    @Override
    public void onGameEventInsertedFailure() {
        showPrompt("Insert Failure");
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void commentsCallBack(String comment) {
        this.commentText = comment;
    }

    @Override
    public void onForgotPasswordGameSuccess(Constants.ForgotMessages message) {
        showPrompt(getResources().getString(R.string.Forgot_Success));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The super call is required, or the platform throws when the configuration changes.
        super.onConfigurationChanged(newConfig);


    }

}
