package com.pelleno.itrackhockey.Presentation.ui.Activities;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.GameEventPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GamePlayActivityPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GamePresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GetReportPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.SyncTeamsPresenter;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.EventPlayersAdapter;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.SpinnerAdapter;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.ChangePasswordMismatch;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.CommentFragment;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.GameMenuFragment;
import com.pelleno.itrackhockey.Presentation.ui.Views.Interface.GoalieViewListener;
import com.pelleno.itrackhockey.Presentation.ui.Views.Interface.RinkViewListener;
import com.pelleno.itrackhockey.Presentation.ui.Views.RinkView;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Player;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Game-play screen: records shots, goals, face-offs and penalties on the rink, edits stored events
 * and uploads them. It is the callback target of every presenter and dialog listed here.
 */
public class GamePlayActivity extends AppCompatActivity implements RinkViewListener.RinkViewUpdates, GameMenuFragment.MenuListener,
        GameEventPresenter.GamePlayView, CommentFragment.CommentDialogListener, GamePresenter.GamePlayActivityView,
        GetReportPresenter.GamePlayActivity, ChangePasswordMismatch.PasswordMismatchDialogListener, GamePlayActivityPresenter.GamePlayActivityView,
        GoalieViewListener.GoalieViewUpdates, SyncTeamsPresenter.GamePlayView {

    /**
     * Used below as SharedPreferences keys. A key that was never stored reads as false, so the
     * matching button stays visible.
     */
    public static String HIDE_BLOCKED;
    public static String HIDE_ICING;
    public static String HIDE_GOALIE;
    boolean homeTeamActive = true;
    Game game = null;
    List<Player> allPlayers = new ArrayList<>();
    List<Player> homePlayers = new ArrayList<>();
    List<Player> team2Players = new ArrayList<>();
    boolean isHomeMode = true;
    /**
     * In blockedSelected these flags are set to true at the same time their buttons get the
     * regular (unselected) look. So true goes with "not selected" here, whatever the names
     * suggest.
     */
    boolean isMissSelected = true;
    boolean goalSelected = true;
    boolean goalsPending = true;
    boolean blockedDeselected = true;
    boolean drawEnabled = true;
    boolean isLargeScreen = false;
    String teamId, team2Id;
    RinkView rinkView;
    int rinkScaleX, rinkScaleY, goalieScaleX, goalieScaleY;
    TextView shotLabel, infoText;
    TextView progressText;
    TextView clockText, leftScoreView, infoTextView;
    Button missButton, netButton, blockedButton, clearButton, cancelButton, clearButton2, goalPanelButton,
            icingButton, undoButton, goalieButton, faceOffButton2;
    int homeScore;
    SwitchCompat emptyNetSwitch, commentSwitch;
    boolean isEmptyNet = false;
    Button finishButton;
    Group faceOffGroup, shotGroup, leftGroup;
    FloatingActionButton addFab, awayFab;
    Button awayShotButton;
    int awayScore;
    Spinner eventSpinner;
    LinearLayout syncProgressLayout;
    boolean canUpload = true, isEditingEvent = false;
    int currentPeriod2;

    RadioButton myTeamRadioOne, myTeamRadioTwo;
    RadioButton oppTeamRadioOne, oppTeamRadioTwo;
    RadioButton penaltyRadio44, penaltyRadio55;
    RadioButton lowRadio, mediumRadio, highRadio;
    FrameLayout homeTeamLayout, oppTeamLayout;
    TextView goalieLabel;
    RadioGroup qualityGroup;
    ImageView faceOffImage;
    ImageButton faceOffButton;
    float rightClockFraction;
    boolean isTimekeeper = false;
    /**
     * Compared in blockedSelected against the same codes that editGameEvent reads from
     * getPowerPenalty: 45 and 35 go with the my-team radios, 53 and 54 with the opponent radios.
     */
    int maxShotsPerPeriod = 55;
    Event currentEvent;
    Constants.EventShotType paintType;
    SpinnerAdapter eventListAdapter;
    String comment;
    String timeOfGame;
    List<String> gameNotes = new ArrayList<>();
    List<Event> gameEvents = new ArrayList<>();
    // Event Quality Setting
    int eventQuality = 2;
    /**
     * Goalie position already multiplied by goalieScaleX/Y, not the raw stored value.
     */
    float goalieX = 0, awayScroll = 0;

    SharedPreferences preferences;
    String userName, userEmail, password, deviceGuid;
    ImageButton goalButton;

    GetReportPresenter reportPresenter;
    private BottomSheetBehavior bSheet;
    private RecyclerView mRecyclerView;
    private EventPlayersAdapter playerAdapter;
    LinearLayoutCompat playerPanel;

    /**
     * Saves the event on the bottom sheet and brings the rink drawing in line. An edited event is
     * redrawn only if it belongs to currentPeriod2, so the rink shows only the current period's
     * shots.
     */
    private void updateAllGameEvents() {
        if (isEditingEvent) {
            updateGameEvent();
            if (currentEvent.getPeriod() == currentPeriod2) {
                if (!drawEnabled) {
                    // Stored coordinates are rescaled before they reach the view. For example,
                    // shotX 10 with rinkScaleX 3 targets x = 30.
                    rinkView.deleteEventShots(
                            currentEvent.getShotX() * rinkScaleX, currentEvent.getShotY() * rinkScaleY);
                } else {
                    rinkView.setPaint(paintType);
                    rinkView.updateDraw(currentEvent.getShotX() * rinkScaleX, currentEvent.getShotY() * rinkScaleY);
                }
            }
            bSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            // A new event is appended to the drawing only when drawEnabled is set; otherwise it is
            // stored but not painted.
            getGameEvent();
            bSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            if (drawEnabled) {
                rinkView.setPaint(paintType);
                rinkView.appendDraw();
            }
        }
    }

    /**
     * Asks before uploading. The answer is handled by onUploadConfirmed or onUploadCancelled, and
     * each is given the dialog.
     */
    private void uploadEvents() {
        Dialog myDialog;
        myDialog = new Dialog(this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialogprompt);
        TextView txt = myDialog.findViewById(R.id.Dialog_Text);
        TextView header = myDialog.findViewById(R.id.Dialog_Header);
        Button Yes = myDialog.findViewById(R.id.Dialog_OK);
        Button No = myDialog.findViewById(R.id.Dialog_Cancel);

        // A tap outside does not close the prompt. The back key still can, because setCancelable
        // is left at its default.
        myDialog.setCanceledOnTouchOutside(false);
        header.setText(getResources().getString(R.string.Attention));
        txt.setText(getResources().getString(R.string.Upload_Events));
        Yes.setText(R.string.Btn_Yes);
        No.setText(R.string.Btn_No);
        Yes.setOnClickListener(v -> onUploadConfirmed(myDialog,v));
        No.setOnClickListener(v -> onUploadCancelled(myDialog,v));
        myDialog.show();
    }

    /**
     * Does nothing but show a prompt when offline. Once the request is handed to the presenter,
     * the progress row is shown, the buttons are disabled and canUpload is cleared.
     */
    private void uploadReport() {
        if (checkForConnectivity()) {
            SOAPWebServicesUser user = new SOAPWebServicesUser();
            // The credentials travel in a VERIFY_USER request with check type 1.
            user.setCheckType(1);
            user.setMethodName(Constants.SOAPUserMethods.VERIFY_USER);
            user.setDeviceGUID(deviceGuid);
            user.setUserEmail(userEmail);
            user.setPassword(password);
            reportPresenter.uploadReportGamePlay(userName, deviceGuid, user);
            syncProgressLayout.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(R.string.upload_sending));
            disableButtons();
            canUpload = false;
        } else {
            showPrompt(getResources().getString(R.string.No_Internet));
        }
    }

    /**
     * Rebuilds the undo list from gameEvents. Index 0 is a fixed header, so event i sits at index
     * i + 1. Period 2 with short description "Goal" becomes "P2 - Goal".
     */
    public void addShortDescToSpinner() {
        gameNotes.clear();
        gameNotes.add("Undo Events");
        for (Event event : gameEvents) {
            String tempString = String.format("%1$s%2$s - %3$s", "P", event.getPeriod(), event.getShortDescr());
            gameNotes.add(tempString);
        }
        // The list is rebuilt on every screen size, but only the large-screen spinner adapter
        // receives it.
        if (isLargeScreen) {
            eventListAdapter.addList(gameNotes);
        }
    }

    /**
     * Caches the result in isLargeScreen, which the score and spinner code reads. It must run
     * before them.
     */
    public boolean checkLargeScreen() {
        isLargeScreen = getResources().getBoolean(R.bool.isTablet);
        return isLargeScreen;
    }

    /**
     * Only the key matters: a "Green" entry counts even if its list is empty. Key case is ignored.
     */
    public boolean checkPlayerShotSelected() {
        boolean playerSelected = false;
        for (Map.Entry<String, ArrayList<Integer>> entry : playerAdapter.getMyGoalSelectedPlayers().entrySet()) {
            if (entry.getKey().equalsIgnoreCase("Green")) {
                playerSelected = true;
            }
        }
        return playerSelected;
    }

    /**
     * Any entry at all counts as a selection.
     */
    public boolean checkPlayerShotSelectedOpp() {
        return playerAdapter.getOppGoalSelectedPlayers().size() != 0;
    }

    /**
     * Resets the highlight of player rows. The list is chosen by the adapter's team id and falls
     * back to allPlayers when it matches neither team.
     */
    public void clearBackground() {
        List<Player> activeTeamList = allPlayers;
        String team = playerAdapter.getTeamID();
        if (team.equals(teamId)) {
            activeTeamList = homePlayers;
        } else if (team.equals(team2Id)) {
            activeTeamList = team2Players;
        }

        for (int j = 0; j < activeTeamList.size(); j++) {
            RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
            // Throws if the recycler has no layout manager.
            Objects.requireNonNull(lm);
            // Only rows currently laid out return a view. Rows scrolled off screen keep whatever
            // background they had.
            View v = lm.findViewByPosition(j);
            if (v != null) {
                v.setBackgroundResource(R.drawable.radio_event_regular);
            }
        }
    }

    /**
     * "0" marks an empty player slot. The passed event is changed in place and returned.
     */
    public Event clearPlayerIDSelected(Event e) {
        e.setPlayerIDShot("0");
        e.setPlayerID1Plus("0");
        e.setPlayerID2Plus("0");
        e.setPlayerID3Plus("0");
        e.setPlayerID4Plus("0");
        e.setPlayerID5Plus("0");
        e.setPlayerID1Assist("0");
        e.setPlayerID2Assist("0");
        e.setPlayerID1Minus("0");
        e.setPlayerID2Minus("0");
        e.setPlayerID3Minus("0");
        e.setPlayerID4Minus("0");
        e.setPlayerID5Minus("0");
        e.setPlayerID1inBox("0");
        e.setPlayerID2inBox("0");
        return e;
    }

    /**
     * Removes the current event's effect on the score display before it is re-saved. Type 1 (net)
     * clears only the shot mark. Type 2 (goal) also lowers the team's score by one. Other types
     * change nothing.
     */
    public void clearPreviousScores() {
        // The team is decided by comparing with the game's team id, ignoring case.
        if (currentEvent.getPlayerTeamID().equalsIgnoreCase(game.getTeamID())) {
            if (currentEvent.getShotType() == 1) {
                if (isLargeScreen) {
                    myTeamMiniScoreClear(true);
                } else {
                    myTeamScoreClearSmallScreen(true);
                }
            } else if (currentEvent.getShotType() == 2) {
                homeScore = homeScore - 1;
                if (isLargeScreen) {
                    myTeamMiniScoreClear(false);
                } else {
                    myTeamScoreClearSmallScreen(false);
                }
            }
        } else {
            if (currentEvent.getShotType() == 1) {
                if (isLargeScreen) {
                    oppTeamMiniScoreClear(true);
                } else {
                    oppTeamScoreClearSmallScreen(true);
                }
            } else if (currentEvent.getShotType() == 2) {
                awayScore = awayScore - 1;
                if (isLargeScreen) {
                    oppTeamMiniScoreClear(false);
                } else {
                    oppTeamScoreClearSmallScreen(false);
                }
            }
        }
    }

    /**
     * Only the views checked for null here are allowed to be absent. The others are used directly.
     */
    public void disableButtons() {
        if (cancelButton != null) {
            cancelButton.setEnabled(false);
        }
        finishButton.setEnabled(false);
        faceOffButton2.setEnabled(false);
        clearButton.setEnabled(false);
        awayShotButton.setEnabled(false);
        addFab.setEnabled(false);
        awayFab.setEnabled(false);
        if (clearButton2 != null) {
            clearButton2.setEnabled(false);
        }
        if (eventSpinner != null) {
            eventSpinner.setEnabled(false);
        }
        if (undoButton != null) {
            undoButton.setEnabled(false);
        }
        if (infoTextView != null) {
            infoTextView.setEnabled(false);
        }
    }

    /**
     * Fills the bottom sheet from a stored event. A face-off (faceOffType != 0) takes priority
     * over a penalty, and anything else is treated as a shot.
     */
    public void editGameEvent(Event e) {
        isEditingEvent = true;
        playerPanel.setVisibility(View.GONE);
        shotLabel.setVisibility(View.GONE);
        if (e.getFaceOffType() != 0) {
            shotGroup.setVisibility(View.GONE);
            leftGroup.setVisibility(View.GONE);
            faceOffButton.setVisibility(View.GONE);
            faceOffGroup.setVisibility(View.VISIBLE);
            oppTeamLayout.setVisibility(View.GONE);
            homeTeamLayout.setVisibility(View.VISIBLE);
            missButton.setVisibility(View.GONE);
            blockedButton.setVisibility(View.GONE);
            netButton.setVisibility(View.GONE);
            goalButton.setVisibility(View.GONE);
            goalieButton.setVisibility(View.GONE);
            faceOffImage.setVisibility(View.VISIBLE);
            qualityGroup.setVisibility(View.VISIBLE);
            playerPanel.setVisibility(View.GONE);
            shotLabel.setVisibility(View.GONE);
            icingButton.setVisibility(View.GONE);
            goalPanelButton.setVisibility(View.GONE);
            // anchor the top of the time-of-game button to the bottom of the empty-net switch
            ConstraintLayout constraintLayout = findViewById(R.id.parent_layout);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);
            // Each branch re-anchors the time-of-game button, since the views above it differ per
            // event kind.
            constraintSet.connect(R.id.timeOfGameButton, ConstraintSet.TOP, R.id.Switch_EmptyNet, ConstraintSet.BOTTOM, 0);
            constraintSet.applyTo(constraintLayout);
        } else if (e.getPenaltyType() != 0) {
            shotGroup.setVisibility(View.GONE);
            leftGroup.setVisibility(View.VISIBLE);
            faceOffButton.setVisibility(View.GONE);
            faceOffGroup.setVisibility(View.GONE);
            oppTeamLayout.setVisibility(View.VISIBLE);
            homeTeamLayout.setVisibility(View.VISIBLE);
            missButton.setVisibility(View.GONE);
            blockedButton.setVisibility(View.GONE);
            netButton.setVisibility(View.GONE);
            goalButton.setVisibility(View.GONE);
            faceOffImage.setVisibility(View.VISIBLE);
            goalieButton.setVisibility(View.GONE);
            icingButton.setVisibility(View.GONE);
            playerPanel.setVisibility(View.GONE);
            shotLabel.setVisibility(View.GONE);
            if (isTimekeeper) {
                qualityGroup.setVisibility(View.GONE);
            }
            if (game.getGameStatsType() != 1) {
                goalPanelButton.setVisibility(View.VISIBLE);
            }
            // anchor the top of the time-of-game button to the bottom of the penalty buttons
            ConstraintLayout constraintLayout = findViewById(R.id.parent_layout);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);
            constraintSet.connect(R.id.timeOfGameButton, ConstraintSet.TOP, R.id.Event_Ten, ConstraintSet.BOTTOM, 20);
            constraintSet.applyTo(constraintLayout);
        } else {
            shotGroup.setVisibility(View.VISIBLE);
            leftGroup.setVisibility(View.GONE);
            faceOffButton.setVisibility(View.VISIBLE);
            faceOffGroup.setVisibility(View.GONE);
            oppTeamLayout.setVisibility(View.VISIBLE);
            homeTeamLayout.setVisibility(View.VISIBLE);
            missButton.setVisibility(View.VISIBLE);
            blockedButton.setVisibility(View.VISIBLE);
            netButton.setVisibility(View.VISIBLE);
            goalButton.setVisibility(View.VISIBLE);
            faceOffImage.setVisibility(View.VISIBLE);
            qualityGroup.setVisibility(View.VISIBLE);
            playerPanel.setVisibility(View.VISIBLE);
            shotLabel.setVisibility(View.VISIBLE);
            goalPanelButton.setVisibility(View.GONE);
            if (preferences.getBoolean(HIDE_BLOCKED, false)) {
                blockedButton.setVisibility(View.GONE);
            } else {
                blockedButton.setVisibility(View.VISIBLE);
            }
            if (preferences.getBoolean(HIDE_ICING, false)) {
                icingButton.setVisibility(View.GONE);
            } else {
                icingButton.setVisibility(View.VISIBLE);
            }
            if (preferences.getBoolean(HIDE_GOALIE, false)) {
                goalieButton.setVisibility(View.GONE);
            } else {
                goalieButton.setVisibility(View.VISIBLE);
            }
            // anchor the top of the time-of-game button to the bottom of the empty-net switch
            ConstraintLayout constraintLayout = findViewById(R.id.parent_layout);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);
            constraintSet.connect(R.id.timeOfGameButton, ConstraintSet.TOP, R.id.Switch_EmptyNet, ConstraintSet.BOTTOM, 0);
            constraintSet.applyTo(constraintLayout);
        }

        // Selecting happens through performClick so the radios' own listeners run. A value of 0 or
        // an unknown code leaves the radios as they are.
        int x = e.getPowerPenalty();
        switch (x) {
            case 0:
                break;
            case 55:
                penaltyRadio55.performClick();
                break;
            case 44:
                penaltyRadio44.performClick();
                break;
            case 45:
                myTeamRadioTwo.performClick();
                break;
            case 35:
                myTeamRadioOne.performClick();
                break;
            case 53:
                oppTeamRadioOne.performClick();
                break;
            case 54:
                oppTeamRadioTwo.performClick();
                break;
        }

        // Choosing the team by click also runs that layout's click handler. Team ids are compared
        // ignoring case.
        if (e.getPlayerTeamID().equalsIgnoreCase(game.getTeamID())) {
            homeTeamLayout.performClick();
        } else {
            oppTeamLayout.performClick();
        }
        if (e.getEventQuality() == 1) {
            lowRadio.setChecked(true);
            lowRadio.setTextColor(Color.WHITE);
            highRadio.setTextColor(Color.BLACK);
            mediumRadio.setTextColor(Color.BLACK);
            eventQuality = 1;
        } else if (e.getEventQuality() == 3) {
            highRadio.setChecked(true);
            highRadio.setTextColor(Color.WHITE);
            lowRadio.setTextColor(Color.BLACK);
            mediumRadio.setTextColor(Color.BLACK);
            eventQuality = 3;
        } else {
            mediumRadio.setChecked(true);
            mediumRadio.setTextColor(Color.WHITE);
            lowRadio.setTextColor(Color.BLACK);
            highRadio.setTextColor(Color.BLACK);
            eventQuality = 2;
        }

        goalieX = e.getXgoalie() * goalieScaleX;
        awayScroll = e.getYgoalie() * goalieScaleY;
        Log.i("GOALIE SAVED", goalieX + ", " + awayScroll);

        playerPanel.setVisibility(View.VISIBLE);
        shotLabel.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.VISIBLE);
        goalieLabel.setVisibility(View.VISIBLE);
        emptyNetSwitch.setVisibility(View.VISIBLE);
        commentSwitch.setVisibility(View.VISIBLE);
        // Shot types: 0 miss, 1 net, 2 goal, 3 blocked, 4 icing. Any other value selects no shot
        // button.
        switch (e.getShotType()) {
            case 0:
                missButton.performClick();
                // Deferred with post so the onEdit call runs after this pass, once the click's
                // effects on the player list are in place.
                mRecyclerView.post(() -> onEditMiss(e));
                playerPanel.setVisibility(View.VISIBLE);
                shotLabel.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.VISIBLE);
                emptyNetSwitch.setVisibility(View.VISIBLE);
                break;
            case 1:
                netButton.performClick();
                mRecyclerView.post(() -> onEditNet(e));
                playerPanel.setVisibility(View.VISIBLE);
                shotLabel.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.VISIBLE);
                emptyNetSwitch.setVisibility(View.VISIBLE);
                break;
            case 2:
                goalButton.performClick();
                mRecyclerView.post(() -> onEditGoal(e));
                playerPanel.setVisibility(View.VISIBLE);
                shotLabel.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.VISIBLE);
                emptyNetSwitch.setVisibility(View.VISIBLE);
                break;
            case 3:
                blockedButton.performClick();
                mRecyclerView.post(() -> onEditBlocked(e));
                playerPanel.setVisibility(View.GONE);
                shotLabel.setVisibility(View.GONE);
                infoText.setVisibility(View.GONE);
                emptyNetSwitch.setVisibility(View.GONE);
                break;
            case 4:
                icingButton.performClick();
                mRecyclerView.post(() -> onEditIcing(e));
                playerPanel.setVisibility(View.GONE);
                shotLabel.setVisibility(View.GONE);
                infoText.setVisibility(View.GONE);
                emptyNetSwitch.setVisibility(View.GONE);
                break;
        }

        if (e.getPenaltyType() != 0) {
            goalPanelButton.setVisibility(View.VISIBLE);
        }

        commentSwitch.setChecked(e.isPenaltyShot());

        // A timekeeper gets a goal selected for every non-penalty event, overriding the shot
        // button clicked above.
        if (isTimekeeper) {
            disableTimekeeperButtons();
            if (e.getPenaltyType() == 0) {
                goalButton.performClick();
            }
        }

        comment = e.getComment();
        timeOfGame = e.getTimeOfGame();
        bSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Must come after the clicks above, which may have shown the player panel and switches
        // again. Face-offs and penalties have no use for them.
        if (e.getFaceOffType() != 0) {
            playerPanel.setVisibility(View.GONE);
            shotLabel.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
            goalieLabel.setVisibility(View.GONE);
            emptyNetSwitch.setVisibility(View.GONE);
            commentSwitch.setVisibility(View.GONE);
        } else if (e.getPenaltyType() != 0) {
            playerPanel.setVisibility(View.GONE);
            shotLabel.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
            goalieLabel.setVisibility(View.GONE);
            emptyNetSwitch.setVisibility(View.GONE);
            commentSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * Selects "blocked" and resets every other shot choice. A second call does nothing until
     * blockedDeselected is set again elsewhere.
     */
    public void blockedSelected() {
        if (blockedDeselected) {
            blockedDeselected = false;
            blockedButton.setBackgroundResource(R.drawable.radio_event_selected);
            blockedButton.setTextColor(Color.WHITE);
            missButton.setBackgroundResource(R.drawable.radio_event_regular);
            missButton.setTextColor(Color.BLACK);
            isMissSelected = true;
            netButton.setBackgroundResource(R.drawable.radio_event_regular);
            netButton.setTextColor(Color.BLACK);
            goalSelected = true;
            goalButton.setBackgroundResource(R.drawable.radio_event_regular);
            goalButton.setImageResource(R.drawable.ic_icon_goal_black);
            goalsPending = true;
            icingButton.setBackgroundResource(R.drawable.radio_event_regular);
            // This colour is overwritten just below depending on the power-play code.
            icingButton.setTextColor(Color.BLACK);
            drawEnabled = true;

            goalPanelButton.setVisibility(View.GONE);

            // Icing is greyed when the active side's code is one of the power-play values.
            if ((!homeTeamActive && (maxShotsPerPeriod == 45 || maxShotsPerPeriod == 35))) {
                icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
            } else if (!isHomeMode && (maxShotsPerPeriod == 53 || maxShotsPerPeriod == 54)) {
                icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
            } else {
                icingButton.setTextColor(Color.BLACK);
            }

            enableAllRadioButton();
            // The player list is hidden for the away side unless the user is a timekeeper.
            if (!isHomeMode && !isTimekeeper) {
                mRecyclerView.setVisibility(View.GONE);
            }

            playerAdapter.setOnGoal(false);
            playerAdapter.setOppTeamGoal(false);
            playerAdapter.setTimekeeperGoal(false);
            playerAdapter.setEmptyNet(isEmptyNet);
            // Row highlights are cleared before the adapter drops to a single selection and one
            // green player is set again.
            clearBackground();
            playerAdapter.swapGoalsToSingle();
            setSingleGreenPlayer();
            playerPanel.setVisibility(View.GONE);
            shotLabel.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
            emptyNetSwitch.setVisibility(View.GONE);
        }
    }
}
