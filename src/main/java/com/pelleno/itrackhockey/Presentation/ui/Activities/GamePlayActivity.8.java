package com.pelleno.itrackhockey.Presentation.ui.Activities;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.pelleno.itrackhockey.Database.Repository.GameEventRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.GameEventPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GamePlayActivityPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GamePresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GetReportPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.SyncTeamsPresenter;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.EventPlayersAdapter;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.MiniScoreGrid;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.ChangePasswordMismatch;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.CommentFragment;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.GameMenuFragment;
import com.pelleno.itrackhockey.Presentation.ui.Views.Interface.GoalieViewListener;
import com.pelleno.itrackhockey.Presentation.ui.Views.Interface.RinkViewListener;
import com.pelleno.itrackhockey.Presentation.ui.Views.RinkView;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.model.CommonUtili;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class GamePlayActivity extends AppCompatActivity implements RinkViewListener.RinkViewUpdates, GameMenuFragment.MenuListener, GameEventPresenter.GamePlayView, CommentFragment.CommentDialogListener, GamePresenter.GamePlayActivityView, GetReportPresenter.GamePlayActivity, ChangePasswordMismatch.PasswordMismatchDialogListener, GamePlayActivityPresenter.GamePlayActivityView, GoalieViewListener.GoalieViewUpdates, SyncTeamsPresenter.GamePlayView {
    GameEventPresenter gameEventPresenter;
    GamePlayActivityPresenter gamePlayPresenter;
    boolean homeTeamActive = true;
    private EventPlayersAdapter playerAdapter;
    private MiniScoreGrid leftScoreAdapter;
    private MiniScoreGrid rightScoreAdapter;
    private int[] rightShots;
    private int[] rightGoals;
    private int[] leftShots;
    private int[] leftGoals;
    private int[] oppTeamShotsMini;
    private int[] oppTeamGoalsMini;

    Button finishButton;
    TextView scoreText;
    Group shotGroup;
    Group leftGroup;
    Group faceOffGroup;
    RinkView rinkView;
    ImageView faceOffImage;
    LinearLayoutCompat playerPanel;

    GameEventRepository gameEventRepository;

    ImageButton faceOffButton;
    Button missButton;
    Button blockedButton;
    Button goalieButton;
    Button icingButton;
    Button netButton;
    ImageButton goalButton;
    Group optionsGroup;
    FrameLayout homeTeamLayout;
    FrameLayout oppTeamLayout;
    RadioGroup qualityGroup;
    TextView shotLabel;
    RadioButton myTeamRadioOne;
    RadioButton myTeamRadioTwo;
    RadioButton oppTeamRadioOne;
    RadioButton oppTeamRadioTwo;
    RadioButton shotRadio;
    RadioButton penaltyRadio44;
    RadioButton penaltyRadio55;
    SwitchCompat emptyNetSwitch;
    SwitchCompat commentSwitch;
    TextView infoText;
    TextView progressText;
    TextView goalieLabel;
    TextView headerText;
    LinearLayout syncProgressLayout;
    Button goalPanelButton;
    Button cancelButton;

    Event currentEvent;
    float leftClockFraction;
    float rightClockFraction;
    int rinkScaleX;
    int rinkScaleY;
    String deviceGuid;
    String userEmail;
    String password;
    Game game = null;
    private BottomSheetBehavior bSheet;
    boolean goalSelected = true;
    boolean goalsPending = true;
    boolean isOptionsVisible = true;
    boolean faceOffMode = true;
    boolean isGameOver = false;
    boolean homeOnLeft = true;
    boolean isLargeScreen = false;
    boolean canUpload = true;
    boolean isEditingEvent = false;
    boolean isTimekeeper = false;
    int awayScore = 0;
    int homeScore = 0;
    int currentPeriod2 = 0;
    int maxShotsPerPeriod = 55;
    List<Event> gameEvents = new ArrayList<>();
    int currentPeriod = 0;
    int eventQuality = 2;
    SharedPreferences preferences;
    public static String USERPASSWORD_KEY;
    public static String HIDE_BLOCKED;
    public static String HIDE_ICING;
    public static String HIDE_GOALIE;
    float goalieX = 0;
    int goalieScaleX;
    int goalieScaleY;
    float awayScrollY = 0;

    /**
     * Called when a shot is drawn on the rink; prepares the event panel for the new shot.
     *
     * @param isGoal
     * @param x
     * @param y
     * @param width
     * @param height
     */
    @Override
    public void onShotDraw(Boolean isGoal, float x, float y, int width, int height) {
        this.onGoalSelected();
        this.isGameOver = isGoal;
        this.rinkScaleX = width;
        this.rinkScaleY = height;
        this.leftClockFraction = x;
        this.rightClockFraction = y;
        shotRadio.setChecked(true);
        shotRadio.setTextColor(Color.WHITE);
        this.eventQuality = 2;
        this.goalieX = 0;
        this.awayScrollY = 0;
        if (game.getGameType() == -1 && gameEvents.size() == 10) {
            currentPeriod2 = 4;
            if (isLargeScreen) startGameLargeScreen();
            else startGame();
        } else {
            if (!faceOffMode) {
                goalieButton.setVisibility(View.GONE);
                shotGroup.setVisibility(View.GONE);
                leftGroup.setVisibility(View.GONE);
                faceOffButton.setVisibility(View.GONE);
                faceOffGroup.setVisibility(View.VISIBLE);
                oppTeamLayout.setVisibility(View.GONE);
                homeTeamLayout.setVisibility(View.VISIBLE);
                homeTeamLayout.performClick();
                netButton.performClick();
                penaltyRadio55.performClick();
                /** This is to hide the shot type (Missed, Blocked, Goal, Switch Net) **/
                missButton.setVisibility(View.GONE);
                blockedButton.setVisibility(View.GONE);
                netButton.setVisibility(View.GONE);
                goalButton.setVisibility(View.GONE);
                /** This is to hide the Faceoff image and the other options **/
                faceOffImage.setVisibility(View.GONE);
                optionsGroup.setVisibility(View.GONE);
                playerPanel.setVisibility(View.GONE);
                shotLabel.setVisibility(View.GONE);
                icingButton.setVisibility(View.GONE);
                /** This is to show the Event Quality radio options **/
                qualityGroup.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.GONE);
                goalieLabel.setVisibility(View.GONE);
                emptyNetSwitch.setVisibility(View.GONE);
                commentSwitch.setVisibility(View.GONE);
                ConstraintLayout constraintLayout = findViewById(R.id.parent_layout);
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(constraintLayout);
                constraintSet.connect(R.id.timeOfGameButton, ConstraintSet.TOP, R.id.Switch_EmptyNet, ConstraintSet.BOTTOM, 0);
                constraintSet.applyTo(constraintLayout);
            } else {
                if (!isOptionsVisible) {
                    goalieButton.setVisibility(View.GONE);
                    shotGroup.setVisibility(View.GONE);
                    leftGroup.setVisibility(View.VISIBLE);
                    faceOffButton.setVisibility(View.GONE);
                    faceOffGroup.setVisibility(View.GONE);
                    oppTeamLayout.setVisibility(View.VISIBLE);
                    homeTeamLayout.setVisibility(View.VISIBLE);
                    homeTeamLayout.performClick();
                    netButton.performClick();
                    penaltyRadio55.performClick();
                    /** This is to hide the shot type (Missed, Blocked, Goal, Switch Net) **/
                    missButton.setVisibility(View.GONE);
                    blockedButton.setVisibility(View.GONE);
                    netButton.setVisibility(View.GONE);
                    goalButton.setVisibility(View.GONE);
                    /** This is to hide the Faceoff image and the other options **/
                    faceOffImage.setVisibility(View.GONE);
                    optionsGroup.setVisibility(View.GONE);
                    infoText.setVisibility(View.GONE);
                    goalieLabel.setVisibility(View.GONE);
                    emptyNetSwitch.setVisibility(View.GONE);
                    commentSwitch.setVisibility(View.GONE);
                    playerPanel.setVisibility(View.GONE);
                    shotLabel.setVisibility(View.GONE);
                    icingButton.setVisibility(View.GONE);
                    if (isTimekeeper) {
                        qualityGroup.setVisibility(View.GONE);
                    }
                    if (game.getGameStatsType() != 1) goalPanelButton.setVisibility(View.VISIBLE);
                    ConstraintLayout constraintLayout = findViewById(R.id.parent_layout);
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(constraintLayout);
                    constraintSet.connect(R.id.timeOfGameButton, ConstraintSet.TOP, R.id.Event_Ten, ConstraintSet.BOTTOM, 20);
                    constraintSet.applyTo(constraintLayout);
                } else {
                    goalieButton.setVisibility(View.VISIBLE);
                    shotGroup.setVisibility(View.VISIBLE);
                    leftGroup.setVisibility(View.GONE);
                    faceOffButton.setVisibility(View.VISIBLE);
                    faceOffGroup.setVisibility(View.GONE);
                    oppTeamLayout.setVisibility(View.VISIBLE);
                    homeTeamLayout.setVisibility(View.VISIBLE);
                    /** This is to show the shot type (Missed, Blocked, Goal, Switch Net) **/
                    missButton.setVisibility(View.VISIBLE);
                    blockedButton.setVisibility(View.VISIBLE);
                    netButton.setVisibility(View.VISIBLE);
                    goalButton.setVisibility(View.VISIBLE);
                    /** This is to hide the Faceoff image and show the other options **/
                    faceOffImage.setVisibility(View.GONE);
                    commentSwitch.setChecked(false);
                    playerPanel.setVisibility(View.VISIBLE);
                    shotLabel.setVisibility(View.VISIBLE);
                    /** This is to show the Event Quality radio options **/
                    qualityGroup.setVisibility(View.VISIBLE);
                    infoText.setVisibility(View.VISIBLE);
                    goalieLabel.setVisibility(View.VISIBLE);
                    emptyNetSwitch.setVisibility(View.VISIBLE);
                    commentSwitch.setVisibility(View.VISIBLE);
                    ConstraintLayout constraintLayout = findViewById(R.id.parent_layout);
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(constraintLayout);
                    constraintSet.connect(R.id.timeOfGameButton, ConstraintSet.TOP, R.id.Switch_EmptyNet, ConstraintSet.BOTTOM, 0);
                    constraintSet.applyTo(constraintLayout);
                    if (homeOnLeft) {
                        if (isGameOver) {/** isGameOver is set from the rink view's callback based on where the user touched */
                            /** for adding the next shot for the opposition **/
                            oppTeamLayout.performClick();
                            netButton.performClick();
                            penaltyRadio55.performClick();
                            commentSwitch.setChecked(false);
                            emptyNetSwitch.setChecked(false);
                            emptyNetSwitch.setClickable(true);
                        } else {
                            /** for adding the next shot for the home team **/
                            homeTeamLayout.performClick();
                            netButton.performClick();
                            penaltyRadio55.performClick();
                            commentSwitch.setChecked(false);
                            emptyNetSwitch.setChecked(false);
                        }
                    } else {
                        if (isGameOver) {/** isGameOver is set from the rink view's callback based on where the user touched */
                            /** for adding the next shot for the home team **/
                            homeTeamLayout.performClick();
                            netButton.performClick();
                            penaltyRadio55.performClick();
                            commentSwitch.setChecked(false);
                            emptyNetSwitch.setChecked(false);
                        } else {
                            /** for adding the next shot for the opposition **/
                            oppTeamLayout.performClick();
                            netButton.performClick();
                            penaltyRadio55.performClick();
                            commentSwitch.setChecked(false);
                            emptyNetSwitch.setChecked(false);
                            emptyNetSwitch.setClickable(true);
                        }
                    }
                    if (isTimekeeper) {/** This is to set the goal shot type (Missed, Blocked, Goal, Switch Net) **/
                        disableTimekeeperButtons();
                        goalButton.performClick();
                    }
                    if (preferences.getBoolean(GamePlayActivity.HIDE_BLOCKED, false)) {
                        blockedButton.setVisibility(View.GONE);
                    } else {
                        blockedButton.setVisibility(View.VISIBLE);
                    }
                    if (preferences.getBoolean(GamePlayActivity.HIDE_ICING, false)) {
                        icingButton.setVisibility(View.GONE);
                    } else {
                        icingButton.setVisibility(View.VISIBLE);
                    }
                    if (preferences.getBoolean(GamePlayActivity.HIDE_GOALIE, false)) {
                        goalieButton.setVisibility(View.GONE);
                    } else {
                        goalieButton.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Re-select the radio button of the previously chosen event code
            switch (currentPeriod) {
                case 35:
                    myTeamRadioOne.performClick();
                    break;
                case 45:
                    myTeamRadioTwo.performClick();
                    break;
                case 53:
                    oppTeamRadioOne.performClick();
                    break;
                case 54:
                    oppTeamRadioTwo.performClick();
                    break;
                case 44:
                    penaltyRadio44.performClick();
                    break;
                case 55:
                    penaltyRadio55.performClick();
                    break;
                case 0:
                default:
                    break;

            }
            // Clear the Rinkview Old data..
            this.clearBackground();
            playerAdapter.reset();
            bSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Stores the position drawn on the goalie view and the size of that view.
     *
     * @param x
     * @param y
     * @param width
     * @param height
     */
    @Override
    public void onShotGoalieDrawfloat(float x, float y, int width, int height) {
        this.goalieX = x;
        this.awayScrollY = y;
        this.goalieScaleX = width;
        this.goalieScaleY = height;
        Log.i("GOALIE", this.goalieX + ", " + this.awayScrollY);
        Log.i("GOALIE POSITION", this.goalieX / this.goalieScaleX + ", " + this.awayScrollY / this.goalieScaleY);
    }


    @Override
    protected void onStart() {
        super.onStart();
        rinkView.setCallback(this);
        rinkView.recycleBitmap();
        this.isOptionsVisible = true;
        this.faceOffMode = true;
    }

    /**
     * Shows the sync download progress from the callback
     *
     * @param syncStatus-sync status
     * @param progress-progress text
     */
    @Override
    public void onSyncProgressGamePlayUpdate(Constants.SyncTeams syncStatus, String progress) {
        progressText.setText(getResources().getString(R.string.Downloading_1) + progress);
    }

    /**
     * On sync failure, hide the progress and show the error
     *
     * @param errorFound-sync status
     * @param errorCode/error       text
     */
    @Override
    public void onSyncTeamsGamePlayFailure(Constants.SyncTeams errorFound, String errorCode) {
        syncProgressLayout.setVisibility(View.GONE);
        enableButtons();
        showPrompt(getResources().getString(R.string.Sync_fail) + "\n(Error:" + errorCode + ")");
    }

    /**
     * On sync success, show completion and continue after a short delay
     */
    @Override
    public void onSyncTeamsGamePlaySuccessful() {
        enableButtons();
        progressText.setText(getResources().getString(R.string.Completed));
        new Handler().postDelayed(GamePlayActivity.this::afterSyncTeamsGamePlay, 600L);
    }

    /**
     * On user failure, re-enable the buttons and show the matching dialog
     *
     * @param errorFound-error type
     * @param errorCode/error       text
     */
    @Override
    public void onUserFailureAlertGame(Constants.Error errorFound, String errorCode) {
        syncProgressLayout.setVisibility(View.GONE);
        if (cancelButton != null)
            cancelButton.setEnabled(true);
        finishButton.setEnabled(true);
        canUpload = true;
        switch (errorFound) {
            case PASSWORD_MISMATCH:
                FragmentManager fm = getFragmentManager();
                ChangePasswordMismatch changePasswordDialogFragment = ChangePasswordMismatch.newInstance("UPLOAD");
                changePasswordDialogFragment.show(fm, "change password dialog");
                break;
            case CONTACT_SUPPORT:
                showPrompt(getResources().getString(R.string.User_Failure_Alert) + "\n(Error:" + errorCode + ")");
                break;
            default:
                break;
        }
    }

    /**
     * MINI BOARD
     * Clear button click for player shot and goals
     * It will identify the current period shot and goals and will clear it according to it.
     *
     * @param isShotEvent- indicates is it shot event, to clear the global score
     */
    public void oppTeamMiniScoreClear(boolean isShotEvent) {
        int period = currentEvent.getPeriod();
        period = (period == 0) ? 1 : period;
        if (isShotEvent) {
            if (homeOnLeft) {
                rightShots[period - 1]--;
                rightShots[rightShots.length - 1]--;
                rightScoreAdapter.updateScores(rightShots, rightGoals);
            } else {
                leftShots[period - 1]--;
                leftShots[leftShots.length - 1]--;
                leftScoreAdapter.updateScores(leftShots, leftGoals);
            }
        } else {
            if (homeOnLeft) {
                rightShots[period - 1]--;
                rightShots[rightShots.length - 1]--;
                rightGoals[period - 1]--;
                rightGoals[rightGoals.length - 1]--;
                rightScoreAdapter.updateScores(rightShots, rightGoals);
                scoreText.setText(String.format("%1$s - %2$s", homeScore, awayScore));
            } else {
                leftShots[period - 1]--;
                leftShots[leftShots.length - 1]--;
                leftGoals[period - 1]--;
                leftGoals[leftGoals.length - 1]--;
                leftScoreAdapter.updateScores(leftShots, leftGoals);
                scoreText.setText(String.format("%1$s - %2$s", awayScore, homeScore));
            }
        }
    }

    /**
     * MINI BOARD ,On goal update ,it will check with current period and add to the score according to period
     * Also update the Score label.
     */
    public void oppTeamMiniScoreUpdate() {
        int period = currentEvent.getPeriod();
        period = (period == 0) ? 1 : period;
        if (!goalSelected) {
            if (homeOnLeft) {
                rightShots[period - 1]++;
                rightShots[rightShots.length - 1]++;
                rightScoreAdapter.updateScores(rightShots, rightGoals);
            } else {
                leftShots[period - 1]++;
                leftShots[leftShots.length - 1]++;
                leftScoreAdapter.updateScores(leftShots, leftGoals);
            }
        } else {
            if (!goalsPending) {
                if (homeOnLeft) {
                    rightShots[period - 1]++;
                    rightShots[rightShots.length - 1]++;
                    rightGoals[period - 1]++;
                    rightGoals[rightGoals.length - 1]++;
                    rightScoreAdapter.updateScores(rightShots, rightGoals);
                    scoreText.setText(String.format("%1$s - %2$s", homeScore, awayScore));
                } else {
                    leftShots[period - 1]++;
                    leftShots[leftShots.length - 1]++;
                    leftGoals[period - 1]++;
                    leftGoals[leftGoals.length - 1]++;
                    leftScoreAdapter.updateScores(leftShots, leftGoals);
                    scoreText.setText(String.format("%1$s - %2$s", awayScore, homeScore));
                }
            }
        }
    }

    /**
     * SMALL BOARD
     * MINI BOARD ,for small screen devices, i.e control over Shot and goal keys
     *
     * @param isShotEvent- indicates is it shot event, to clear the global score
     */
    public void oppTeamScoreClearSmallScreen(boolean isShotEvent) {
        int period = currentEvent.getPeriod();
        period = (period == 0) ? 1 : period;
        if (isShotEvent) {
            oppTeamShotsMini[period - 1]--;
            oppTeamShotsMini[oppTeamShotsMini.length - 1]--;
        } else {
            oppTeamShotsMini[period - 1]--;
            oppTeamShotsMini[oppTeamShotsMini.length - 1]--;
            oppTeamGoalsMini[period - 1]--;
            oppTeamGoalsMini[oppTeamGoalsMini.length - 1]--;
        }
        if (homeOnLeft)
            scoreText.setText(String.format("%1$s - %2$s", homeScore, awayScore));
        else scoreText.setText(String.format("%1$s - %2$s", awayScore, homeScore));

    }

    /**
     * MINI BOARD ,On goal update ,it will check with current period and add to the score according to period
     * Also update the Score label.
     * For Small Screen,will be used for control over Shot and goal keys
     */
    public void oppTeamScoreUpdateSmallScreen() {
        int period = currentEvent.getPeriod();
        period = (period == 0) ? 1 : period;
        if (!goalSelected) {
            oppTeamShotsMini[period - 1]++;
            oppTeamShotsMini[oppTeamShotsMini.length - 1]++;
        } else {
            if (!goalsPending) {
                oppTeamShotsMini[period - 1]++;
                oppTeamShotsMini[oppTeamShotsMini.length - 1]++;
                oppTeamGoalsMini[period - 1]++;
                oppTeamGoalsMini[oppTeamGoalsMini.length - 1]++;
            }
        }
        if (homeOnLeft)
            scoreText.setText(String.format("%1$s - %2$s", homeScore, awayScore));
        else
            scoreText.setText(String.format("%1$s - %2$s", awayScore, homeScore));
    }

    @Override
    public void passwordMismatchCallBack(String password, String methodName) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(GamePlayActivity.USERPASSWORD_KEY, password);
        editor.apply();
        this.password = password;
        if (methodName.equalsIgnoreCase("UPLOAD")) {
            uploadReport();
        } else if (methodName.equalsIgnoreCase("FORGOT_PASSWORD")) {
            SOAPWebServicesUser user = new SOAPWebServicesUser();
            user.setUserEmail(userEmail);
            user.setDeviceGUID(deviceGuid);
            gamePlayPresenter.forgotPassword(user, new SOAPWebServiceCalls());
        }
    }

    /**
     * APPLY THE PENALTY TIME
     * From menu
     */
    public void penaltyTime(View view) {
        currentPeriod = maxShotsPerPeriod;
        if (!homeTeamActive) {
            if (isEditingEvent) {
                if (checkPlayerSelected()) {
                    updatePenaltyTime(view);
                    bSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else
                    showPrompt(getResources().getString(R.string.PlayerMustBeSelected));
            } else {
                if (checkPlayerSelected()) {
                    getPenaltyEvent(view);
                    bSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else
                    showPrompt(getResources().getString(R.string.PlayerMustBeSelected));
            }
        } else {
            if (isEditingEvent) {
                playerAdapter.reset();
                updatePenaltyTime(view);
            } else
                getPenaltyEvent(view);
            bSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * SAVE THE START-TIME TO START THE GAME
     */
    public void saveTimeStartGame() {
        Event event = new Event();
        event.setGameID(game.getGameID());
        event.setPlayerTeamID(game.getTeam2().getTeamID());
        event.setEventID(CommonUtili.generateRandomID());
        event.setPowerPenalty(55);
        event.setShotType(0);
        event.setShotX(0);
        event.setShotY(0);
        event.setPeriod(1);
        event.setDateTime(new Timestamp(System.currentTimeMillis()));
        event.setPlayerIDShot("0");
        event.setDateTimeGMT(new Timestamp(System.currentTimeMillis()));
        gameEventPresenter.insertGameEvent(gameEventRepository, Constants.GameEventQuery.INSERT_GAMEEVENT, event);
    }

}
