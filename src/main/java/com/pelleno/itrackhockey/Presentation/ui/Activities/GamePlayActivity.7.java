package com.pelleno.itrackhockey.Presentation.ui.Activities;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.R;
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
import com.pelleno.itrackhockey.domain.model.Coordinates;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Player;
import java.util.ArrayList;
import java.util.List;

public class GamePlayActivity extends AppCompatActivity implements
        RinkViewListener.RinkViewUpdates, GameMenuFragment.MenuListener, GameEventPresenter.GamePlayView,
        CommentFragment.CommentDialogListener, GamePresenter.GamePlayActivityView, GetReportPresenter.GamePlayActivity,
        ChangePasswordMismatch.PasswordMismatchDialogListener, GamePlayActivityPresenter.GamePlayActivityView
        , GoalieViewListener.GoalieViewUpdates, SyncTeamsPresenter.GamePlayView
{

    Game game = null;
    RinkView rinkView;
    LinearLayoutCompat playerPanel;
    private RecyclerView mRecyclerView;

    private EventPlayersAdapter playerAdapter;
    ImageButton goalButton;

    RadioButton eventRadioButton;

    Button missButton;
    Button netButton;
    Button blockedButton;
    Button icingButton;
    Button clearButton2;
    Button finishButton;
    Button goalPanelButton;
    Button cancelButton;

    SwitchCompat emptyNetSwitch;

    boolean homeTeamActive = true;
    boolean isHomeMode = true;
    boolean isMissSelected = true;
    boolean blockedDeselected = true;
    boolean goalSelected = true;
    boolean goalsPending = true;
    boolean drawEnabled = true;
    boolean homeOnLeft = true;
    boolean isLargeScreen = false;
    boolean isEmptyNet = false;

    boolean canUpload =  true;
    boolean isFromTeamFlow = false;
    boolean isTimekeeper = false;
    boolean isAutoSave = true;

    List<Player> homePlayers = new ArrayList<>();

    String teamId;


    int homeScore = 0;
    int awayScore = 0;
    int currentPeriod2 = 0;
    Event currentEvent;

    private int[] myTeamShotsMini;
    private int[] myTeamGoalsMini;

    /**
     * The icing colour logic compares this value with 35, 45, 53 and 54. It starts at 55, which
     * matches none of them.
     */
    int maxShotsPerPeriod = 55;

    float rightClockFraction;

    TextView infoText;
    TextView leftScoreView;
    TextView progressText;

    LinearLayout syncProgressLayout;

    TextView scoreText;
    TextView periodLabel;
    TextView shotLabel;

    Dialog confirmDialog = null;

    /**
     * Each mini score array holds one slot per period, with the last slot as the running total.
     * For example, a shot in period 2 adds 1 to index 1 and 1 to index length - 1. The period must
     * stay below the array length so that period - 1 never lands on the total slot.
     */
    private int []leftShots, leftGoals,rightShots, rightGoals;
    private MiniScoreGrid leftScoreAdapter, rightScoreAdapter;

    /**
     * This undoes myTeamMiniScoreUpdate for the side that holds the home team. A wide shot takes
     * back only the shot. Otherwise the shot and the goal are both taken back, in the period slot
     * and in the total slot.
     */
    public void myTeamMiniScoreClear(boolean isWideShot) {

        int period = currentEvent.getPeriod();


        // Period 0 is counted as period 1 so that period - 1 never reaches index -1.
        if (period == 0 ){

            period = 1;
        }

        if (isWideShot){


            if (homeOnLeft) {


                leftShots[period - 1]--;

                leftShots[leftShots.length - 1]--;

                leftScoreAdapter.updateScores(leftShots, leftGoals);

            } else {


                rightShots[period - 1]--;

                rightShots[rightShots.length - 1]--;


                rightScoreAdapter.updateScores(rightShots, rightGoals);


            }


        }else {

            if (homeOnLeft) {


                leftShots[period - 1]--;

                leftShots[leftShots.length - 1]--;


                leftGoals[period - 1]--;
                leftGoals[leftGoals.length - 1]--;

                leftScoreAdapter.updateScores(leftShots, leftGoals);


                // The score text lists the left side's team first, so home comes first only when
                // home is on the left.
                scoreText.setText(String.format("%1$s - %2$s", homeScore, awayScore));

            } else {


                rightShots[period - 1]--;

                rightShots[rightShots.length - 1]--;


                rightGoals[period - 1]--;
                rightGoals[rightGoals.length - 1]--;

                rightScoreAdapter.updateScores(rightShots, rightGoals);


                scoreText.setText(String.format("%1$s - %2$s", awayScore, homeScore));
            }

        }

    }

    public void myTeamMiniScoreUpdate() {


        int period = currentEvent.getPeriod();


        if (period == 0 ){

            period = 1;
        }

        // goalSelected is false only after onNetSelected, and goalsPending is false only after
        // onGoalSelected. So a net shot counts a shot only, a goal counts both a shot and a goal,
        // and if neither is chosen nothing is counted.
        if (!goalSelected){

            if (homeOnLeft) {

                leftShots[period - 1]++;
                leftShots[leftShots.length - 1]++;


                leftScoreAdapter.updateScores(leftShots, leftGoals);

            } else {


                rightShots[period - 1]++;
                rightShots[rightShots.length - 1]++;

                rightScoreAdapter.updateScores(rightShots, rightGoals);


            }


        }else {

            if (!goalsPending){

                if (homeOnLeft) {


                    leftShots[period - 1]++;
                    leftShots[leftShots.length - 1]++;
                    leftGoals[period - 1]++;
                    leftGoals[leftGoals.length - 1]++;

                    leftScoreAdapter.updateScores(leftShots, leftGoals);


                    scoreText.setText(String.format("%1$s - %2$s", homeScore, awayScore));

                } else {


                    rightShots[period - 1]++;
                    rightShots[rightShots.length - 1]++;

                    rightGoals[period - 1]++;
                    rightGoals[rightGoals.length - 1]++;

                    rightScoreAdapter.updateScores(rightShots, rightGoals);


                    scoreText.setText(String.format("%1$s - %2$s", awayScore, homeScore));


                }
            }

        }




    }

    /**
     * On small screens one pair of arrays tracks my team whatever its side, so homeOnLeft only
     * decides the order of the score text.
     */
    public void myTeamScoreClearSmallScreen(boolean isWideShot) {


        int period = currentEvent.getPeriod();

        if (period == 0 ){

            period = 1;
        }

        if (isWideShot){

            myTeamShotsMini[period - 1]--;

            myTeamShotsMini[myTeamShotsMini.length - 1]--;



        }else {


            myTeamShotsMini[period - 1]--;

            myTeamShotsMini[myTeamShotsMini.length - 1]--;

            myTeamGoalsMini[period - 1]--;

            myTeamGoalsMini[myTeamGoalsMini.length - 1]--;


        }


        if (homeOnLeft) {

            scoreText.setText(String.format("%1$s - %2$s", homeScore, awayScore));

        } else {


            scoreText.setText(String.format("%1$s - %2$s", awayScore, homeScore));

        }

    }

    public void myTeamScoreUpdateSmallScreen() {


        int period = currentEvent.getPeriod();

        if (period == 0 ){

            period = 1;
        }



        if (!goalSelected){

            myTeamShotsMini[period - 1]++;

            myTeamShotsMini[myTeamShotsMini.length - 1]++;

        }else {

            if (!goalsPending)
            {
                myTeamShotsMini[period - 1]++;
                myTeamShotsMini[myTeamShotsMini.length - 1]++;

                myTeamGoalsMini[period - 1]++;

                myTeamGoalsMini[myTeamGoalsMini.length - 1]++;

            }

        }

        if (homeOnLeft) {

            scoreText.setText(String.format("%1$s - %2$s", homeScore, awayScore));

        } else {


            scoreText.setText(String.format("%1$s - %2$s", awayScore, homeScore));

        }


    }

    @Override
    public void onAllCoordinatesRetrievedSuccess(List<Coordinates> replay) {

        // The direction is set before the rink is cleared and the replay drawn, so the replay is
        // placed for the current side layout. Touch is then disabled so the finished game cannot
        // be edited.
        rinkView.setGameDirection(homeOnLeft);
        rinkView.clearRink();
        rinkView.gameFinished(replay);
        rinkView.disableTouchListener();


        canUpload = true;
        // isFromTeamFlow set to true stops onBackPressed from going back to PlayersActivity.
        isFromTeamFlow = true;

        if (clearButton2 != null){
            clearButton2.setEnabled(false);
        }

        gameFinished();



    }

    @Override
    public void onBackPressed() {

     // super is never called, so back does nothing on large screens or when uploading is blocked.
     // On small screens it returns to PlayersActivity carrying the team, the opponent and the
     // game, and then finishes this activity.
     if (!isLargeScreen) {

         if (canUpload && !isFromTeamFlow) {


             Intent intent = new Intent(Hockey.getContext(), PlayersActivity.class);
             intent.putExtra("Team", game.getTeam1());
             intent.putExtra("Opponent", game.getTeam2());
             intent.putExtra("GameObj", game);
             intent.putExtra("FromScreen", "Game");
             startActivity(intent);
             finish();

         }
         }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_play);



        init();







        // The branches below read game, isLargeScreen and isTimekeeper as they stand after init().
        // Only game state 1 starts a large screen game. Any other state, or a null game, starts
        // only small screens.
        if (game!= null){

            if (game.getGameState() == 1){ if (isLargeScreen) {
                startGameLargeScreen();
            } else {
                startGame();
            }

            } else {
                if (!isLargeScreen) {
                    startGameForSmallerScreens();
                }
            }

        } else {

            if (!isLargeScreen) {
                startGameForSmallerScreens();
            }

        }

        if (isTimekeeper){

            disableTimekeeperButtons();
        }



    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        rinkView.clearBitmap();

        // The dialog is dismissed here so it is not left showing after the activity's window is
        // gone.
        if (confirmDialog != null){

            confirmDialog.dismiss();
        }

    }

    @Override
    public void onForgotPasswordGameFailure(Constants.ForgotMessages error, String errorMessage) {

        String error2 = getResources().getString(R.string.Forgot_Error) + "\n(Error:" + errorMessage + ")";

        showPrompt(error2);
    }

    @Override
    public void onGameEventsRetrievedSuccess(List<Event> eventList, List<Coordinates> coordinatesList) {

        // An empty event list means a fresh game. The label shows period 1 and currentPeriod2
        // moves from 0 to 1.
        if(eventList.size() != 0) {

            setScoreGridOnEventsRetrieved( eventList);
            if (coordinatesList!= null && coordinatesList.size() >0) {
                // The period to resume in is taken from the first coordinate entry.
                setUpEventsListUnFinishedGame(coordinatesList.get(0).getPeriod(), eventList);
            }
            rinkView.gameFinished(coordinatesList);
        }
        else{
            periodLabel.setText(getResources().getString(R.string.Period_1));
            currentPeriod2++;
        }
    }

    public void onGoalSelected()
    {

        // The guard makes a repeated tap on goal do nothing. The buttons and flags are reset only
        // when the selection actually changes.
        if (goalsPending)
        {
            goalsPending = false;

            goalButton.setBackgroundResource(R.drawable.radio_event_selected);
            goalButton.setImageResource(R.drawable.ic_icon_goal_white);

            blockedButton.setBackgroundResource(R.drawable.radio_event_regular);
            blockedButton.setTextColor(Color.BLACK);
            blockedDeselected = true;

            missButton.setBackgroundResource(R.drawable.radio_event_regular);
            missButton.setTextColor(Color.BLACK);
            isMissSelected = true;

            netButton.setBackgroundResource(R.drawable.radio_event_regular);
            netButton.setTextColor(Color.BLACK);
            goalSelected = true;



            icingButton.setBackgroundResource(R.drawable.radio_event_regular);
            icingButton.setTextColor(Color.BLACK);
            drawEnabled = true;

            // The goal panel is offered for every stats type except 1.
            if (game.getGameStatsType() != 1){
                goalPanelButton.setVisibility(View.VISIBLE);

            }


            // The icing text turns grey only for these exact maxShotsPerPeriod values. Every other
            // value leaves it black.
            if (!homeTeamActive && (maxShotsPerPeriod == 45 || maxShotsPerPeriod == 35))
            {
                icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
            }
            else
            {

                if (!isHomeMode)
                {
                    if (maxShotsPerPeriod == 53 || maxShotsPerPeriod == 54)
                    {
                        icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
                    }
                    else
                    {
                        icingButton.setTextColor(Color.BLACK);
                    }
                }
                else
                {
                    icingButton.setTextColor(Color.BLACK);
                }
            }

            // The adapter is reloaded with home players only for non-timekeepers. A timekeeper
            // keeps whatever list the adapter already holds.
            if (!isTimekeeper) {

                isAutoSave = true;

                playerAdapter.reset();

                clearBackground();
                playerAdapter.setPlayersList(homePlayers);
                playerAdapter.setTeamID(teamId);
                playerAdapter.setShowingOpponent(false);

            }

            mRecyclerView.setVisibility(View.VISIBLE);
            clearBackground();

            playerAdapter.swapSingleSelectionToGoals();


            enableAllRadioButton();
            playerAdapter.setEmptyNet(isEmptyNet);
            // Exactly one of the three adapter goal modes is set. The timekeeper takes priority,
            // then an inactive home team, and otherwise the opponent's goal list is used.
            if (isTimekeeper) {
                playerAdapter.setOnGoal(false);
                playerAdapter.setOppTeamGoal(false);
                playerAdapter.setTimekeeperGoal(true);
                setMyGoalPlayers();

            } else if (!homeTeamActive) {

                playerAdapter.setTimekeeperGoal(false);
                playerAdapter.setOnGoal(true);
                playerAdapter.setOppTeamGoal(false);
                setMyGoalPlayers();


            } else {

                playerAdapter.setOppTeamGoal(true);
                playerAdapter.setOnGoal(false);
                playerAdapter.setTimekeeperGoal(false);
                setOppGoalPlayers();

            }
            playerPanel.setVisibility(View.VISIBLE);
            shotLabel.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.VISIBLE);
            emptyNetSwitch.setVisibility(View.VISIBLE);

        }

    }

    public void onNetSelected()
    {

        // The guard makes a repeated tap on net do nothing. Switching to net clears all goal modes
        // in the adapter and returns it to single selection.
        if (goalSelected)
        {
            goalSelected = false;
            netButton.setBackgroundResource(R.drawable.radio_event_selected);
            netButton.setTextColor(Color.WHITE);

            blockedButton.setBackgroundResource(R.drawable.radio_event_regular);
            blockedButton.setTextColor(Color.BLACK);
            blockedDeselected = true;

            missButton.setBackgroundResource(R.drawable.radio_event_regular);
            missButton.setTextColor(Color.BLACK);
            isMissSelected = true;


            goalButton.setBackgroundResource(R.drawable.radio_event_regular);
            goalButton.setImageResource(R.drawable.ic_icon_goal_black);
            goalsPending = true;


            icingButton.setBackgroundResource(R.drawable.radio_event_regular);
            icingButton.setTextColor(Color.BLACK);
            drawEnabled = true;

            goalPanelButton.setVisibility(View.GONE);


            if (!homeTeamActive && (maxShotsPerPeriod == 45 || maxShotsPerPeriod == 35))
            {
                icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
            }
            else
            {
                if (!isHomeMode)
                {
                    if (maxShotsPerPeriod == 53 || maxShotsPerPeriod == 54)
                    {
                        icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
                    }
                    else
                    {
                        icingButton.setTextColor(Color.BLACK);
                    }
                }
                else
                {
                    icingButton.setTextColor(Color.BLACK);
                }

            }

            enableAllRadioButton();


            // When not in home mode and not a timekeeper, the player list is hidden for net shots.
            if (!isHomeMode && !isTimekeeper){
                mRecyclerView.setVisibility(View.GONE);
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

    @Override
    public void onProgressUpdateGame(String partName)
    {
        String progressMessage = getResources().getString(R.string.Sending) + partName;
        progressText.setText(progressMessage);
    }

    @Override
    public void onReportUpdateCompleteGame() {
        game.setNewId(false);
        progressText.setText(getResources().getString(R.string.upload_finish));
        // The 600 ms delay keeps the upload finished message visible before onReportUploadFinished
        // runs.
        new Handler().postDelayed(() -> onReportUploadFinished(), 600L);
    }

    @Override
    public void onReportUpdateErrorGame(Constants.Error error, String errorMessage) {
        syncProgressLayout.setVisibility(View.GONE);

        // The buttons and canUpload are restored so the user can try the upload again after an
        // error.
        if( cancelButton != null)
            cancelButton.setEnabled(true);
        finishButton.setEnabled(true);
        canUpload = true;

        String error2 = " ";

        switch (error) {
            case REPORT_GENERATION_ERROR:
                error2 = getResources().getString(R.string.Error_report2);
                break;

            case REPORT_DATA_ERROR:
                error2 = getResources().getString(R.string.Error_report) + "\n(Error:" + errorMessage + ")";
                break;
            // An unmatched error type still shows a prompt, with a blank text.
            default:
                error2 = " ";
        }
        showPrompt(error2);
    }

    @Override
    public void onServerMessageGame(String message) {



        /*
	     * Create dialog
	     */
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogprompt);

        /*
         * Get handles to views and set dialog text
         */
        TextView text = dialog.findViewById(R.id.Dialog_Text);
        TextView header = dialog.findViewById(R.id.Dialog_Header);
        Button okButton = dialog.findViewById(R.id.Dialog_OK);
        Button cancelButton = dialog.findViewById(R.id.Dialog_Cancel);
        // Only the OK button is left, and a touch outside does not close the dialog, so the
        // message stays up until OK is pressed.
        cancelButton.setVisibility(View.GONE);
        header.setVisibility(View.GONE);
        dialog.setCanceledOnTouchOutside(false);
        text.setText(message);

        /*
         * Set listeners
         */
        okButton.setOnClickListener((View v) -> onServerMessageOkClicked(dialog, v));


        dialog.show();

    }

    @Override
    public void onServerMessageGamePlay(String message) {

        /*
         * Create dialog
         */
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogprompt);

        /*
         * Get handles to views and set dialog text
         */
        TextView text = dialog.findViewById(R.id.Dialog_Text);
        TextView header = dialog.findViewById(R.id.Dialog_Header);
        Button okButton = dialog.findViewById(R.id.Dialog_OK);
        Button cancelButton = dialog.findViewById(R.id.Dialog_Cancel);
        // Only the OK button is left, and a touch outside does not close the dialog, so the
        // message stays up until OK is pressed.
        cancelButton.setVisibility(View.GONE);
        header.setVisibility(View.GONE);
        dialog.setCanceledOnTouchOutside(false);
        text.setText(message);

        /*
         * Set listeners
         */
        okButton.setOnClickListener((View v) -> onGamePlayMessageOkClicked(dialog, v));


        dialog.show();

    }

}
