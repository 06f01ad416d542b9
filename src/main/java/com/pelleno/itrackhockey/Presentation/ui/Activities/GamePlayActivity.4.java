package com.pelleno.itrackhockey.Presentation.ui.Activities;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelleno.itrackhockey.Database.Repository.GameEventRepository;
import com.pelleno.itrackhockey.Database.Repository.GameRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.presenters.GameEventPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GamePlayActivityPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GamePresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GetReportPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.SyncTeamsPresenter;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.MiniScoreGrid;
import com.pelleno.itrackhockey.Presentation.ui.BetterActivityResult;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.ChangePasswordMismatch;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.CommentFragment;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.GameMenuFragment;
import com.pelleno.itrackhockey.Presentation.ui.Views.GoalieView;
import com.pelleno.itrackhockey.Presentation.ui.Views.Interface.GoalieViewListener;
import com.pelleno.itrackhockey.Presentation.ui.Views.Interface.RinkViewListener;
import com.pelleno.itrackhockey.Presentation.ui.Views.RinkView;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;
import java.util.ArrayList;
import java.util.List;

public class GamePlayActivity extends AppCompatActivity implements RinkViewListener.RinkViewUpdates,
        GameMenuFragment.MenuListener, GameEventPresenter.GamePlayView,
        CommentFragment.CommentDialogListener, GamePresenter.GamePlayActivityView, GetReportPresenter.GamePlayActivity ,
        ChangePasswordMismatch.PasswordMismatchDialogListener, GamePlayActivityPresenter.GamePlayActivityView,
        GoalieViewListener.GoalieViewUpdates, SyncTeamsPresenter.GamePlayView {

    RinkView rinkView;
    LinearLayout leftPlayerList;
    LinearLayout rightPlayerList;
    LinearLayout syncProgressLayout;
    FloatingActionButton awayFab;
    Spinner eventSpinner;
    ImageView centerIcon;
    Button finishButton;
    Button faceOffButton2;
    Button cancelButton;
    Button clearButton2;
    Button clearButton;
    Button awayShotButton;
    TextView periodLabel;
    TextView scoreText;
    TextView progressText;
    Dialog gameStartDialog;
    FloatingActionButton addFab;
    GradientDrawable symbolDrawable;
    RadioButton radioButton;

    GamePresenter gamePresenter;
    GameEventPresenter gameEventPresenter;
    SyncTeamsPresenter syncTeamsPresenter;

    Game game = null;
    boolean homeTeamActive = true;
    boolean isMissSelected = true;
    boolean blockedDeselected = true;
    boolean goalSelected = true;
    boolean goalsPending = true;
    boolean homeOnLeft = true;
    boolean isLargeScreen = false;
    boolean canUpload = true;
    boolean isTimekeeper = false;

    int homeScore = 0;
    int awayScore = 0;
    int currentPeriod2 = 0;
    GameRepository gameRepository;
    GameEventRepository gameEventRepository;

    List<Event> gameEvents = new ArrayList<>();

    float goalieX = 0f;
    float awayScrollY = 0f;
    private int[] leftGoals;
    private int[] leftShots;
    private int[] rightGoals;
    private int[] rightShots;
    private int[] myTeamGoalsMini;
    private int[] myTeamShotsMini;
    private int[] oppTeamGoalsMini;
    private int[] oppTeamShotsMini;
    private MiniScoreGrid leftScoreAdapter;
    private MiniScoreGrid rightScoreAdapter;
    private Boolean unfinishedGame;
    protected final BetterActivityResult<Intent, ActivityResult> activityResultLauncher = BetterActivityResult.registerActivityForResult(this);

    String deviceGuid;
    String userName;
    String password;
    String userEmail;


    /**
     * Adds one event to the home team's per-period tallies. Each array holds one slot per period
     * at index period-1, with the running total in the last slot. A period outside 1 to length-1
     * either throws or lands in the total slot. Shot type 1 adds only a shot; shot type 2 adds a
     * shot, a goal and one to homeScore.
     */
    private void myTeamScoreGrid(Event event){
        if (isLargeScreen){
            if (event.getShotType() ==1){
                // With homeOnLeft the home team's counts go to the left grid, otherwise to the
                // right one. oppTeamScoreGrid uses the mirror of this choice.
                if (homeOnLeft){
                    leftShots[event.getPeriod()-1] += 1;
                    // The last slot is the game total, so every per-period increment is repeated
                    // there. For example, a goal in period 2 raises both [1] and [4] of a 5-slot
                    // array.
                    leftShots[leftShots.length-1] += 1;

                }else {
                    rightShots[event.getPeriod()-1] += 1;
                    rightShots[rightShots.length-1] += 1;

                }
            }else if (event.getShotType() == 2){
                // The score rises here and in the small-screen branch, so it is counted once per
                // goal event whichever layout is in use.
                homeScore +=1;

                if (homeOnLeft){
                    leftShots[event.getPeriod()-1] += 1;
                    leftShots[leftShots.length-1] += 1;
                    leftGoals[event.getPeriod()-1] += 1;
                    leftGoals[leftGoals.length-1] += 1;

                }else {
                    rightShots[event.getPeriod()-1] += 1;
                    rightShots[rightShots.length-1] += 1;
                    rightGoals[event.getPeriod()-1] += 1;
                    rightGoals[rightGoals.length-1] += 1;
                }
            }


        }else {
            if (event.getShotType() ==1){
                myTeamShotsMini[event.getPeriod()-1] += 1;
                myTeamShotsMini[myTeamShotsMini.length-1] +=1;

            }else  if (event.getShotType() == 2){
                myTeamShotsMini[event.getPeriod()-1] += 1;
                myTeamShotsMini[myTeamShotsMini.length-1] += 1;

                myTeamGoalsMini[event.getPeriod()-1] += 1;
                myTeamGoalsMini[myTeamGoalsMini.length-1] += 1;
                homeScore +=1;
            }
        }
    }


    /**
     * Does nothing until a game is loaded. The roster screen's result comes back through
     * onRosterResult.
     */
    private void openRosterView(){
        if (game!=null) {
            Log.e("ROSTER", "OPEN");
            Intent intent = new Intent(Hockey.getContext(), PlayersActivity.class);
            intent.putExtra("Team", game.getTeam1());
            intent.putExtra("Opponent", game.getTeam2());
            intent.putExtra("GameObj", game);
            intent.putExtra("FromScreen", "GamePlay");
            activityResultLauncher.launch(intent, result -> {
                onRosterResult(result);
            });
        }
    }

    private void openShotGoalie(){
        GoalieView goalieView = new GoalieView(GamePlayActivity.this);
        goalieView.setCallback(GamePlayActivity.this);
        Constants.EventShotType shotType = null;

        // Picks the marker to draw from the selection flags. A goal with goalsPending still true
        // leaves shotType null, so the dialog opens with no point drawn.
        if (isMissSelected && blockedDeselected){
            if (!goalSelected){
                if (homeTeamActive) {
                    shotType = Constants.EventShotType.ONNET_MYTEAM;
                }else {
                    shotType = Constants.EventShotType.ONNET_OPPTEAM;
                }
            } else if (!goalsPending){
                if (homeTeamActive) {
                    shotType = Constants.EventShotType.GOAL_MYTEAM;
                }else {
                    shotType = Constants.EventShotType.GOAL_OPPTEAM;
                }
            }
        }else {
            if (homeTeamActive){
                shotType = Constants.EventShotType.MISS_BLOCKED_MYTEAM;
            }else {
                shotType = Constants.EventShotType.MISS_BLOCKED_OPPTEAM;
            }
        }
        float[] point = {goalieX,awayScrollY};

        if (shotType!=null) {
            goalieView.drawnPoint(shotType, point, homeTeamActive);
        }

        androidx.appcompat.app.AlertDialog.Builder builder2 = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder2.setView(goalieView);
        builder2.setCancelable(true);
        Dialog dialog = builder2.create();
        dialog.show();

    }


    /**
     * Mirror of myTeamScoreGrid for the opposing team. The same period-1 and last-slot-total
     * layout applies, and a type 2 event adds to awayScore.
     */
    private void oppTeamScoreGrid(Event oppEvent){
        if (isLargeScreen){
            if (oppEvent.getShotType() ==1){
                if (homeOnLeft){
                    rightShots[oppEvent.getPeriod()-1] += 1;
                    rightShots[rightShots.length-1] += 1;
                    rightScoreAdapter.updateScores(rightShots,rightGoals);

                }else {
                    leftShots[oppEvent.getPeriod()-1] += 1;
                    leftShots[leftShots.length-1] += 1;
                    leftScoreAdapter.updateScores(leftShots,leftGoals);
                }
            }else if (oppEvent.getShotType() == 2){
                awayScore+=1;

                if (homeOnLeft){
                    rightShots[oppEvent.getPeriod()-1] += 1;
                    rightShots[rightShots.length-1] += 1;
                    rightGoals[oppEvent.getPeriod()-1] += 1;
                    rightGoals[rightGoals.length-1] += 1;

                }else {
                    leftShots[oppEvent.getPeriod()-1] += 1;
                    leftShots[leftShots.length-1] += 1;
                    leftGoals[oppEvent.getPeriod()-1] += 1;
                    leftGoals[leftGoals.length-1] += 1;
                }
            }
        }else {
            if (oppEvent.getShotType() ==1){
                oppTeamShotsMini[oppEvent.getPeriod()-1] += 1;
                oppTeamShotsMini[oppTeamShotsMini.length-1] +=1;

            }else  if (oppEvent.getShotType() == 2){
                awayScore+=1;

                oppTeamShotsMini[oppEvent.getPeriod()-1] += 1;
                oppTeamShotsMini[oppTeamShotsMini.length-1] += 1;

                oppTeamGoalsMini[oppEvent.getPeriod()-1] += 1;
                oppTeamGoalsMini[oppTeamGoalsMini.length-1] += 1;
            }
        }
    }

    /**
     * The dialog ignores touches outside it, so the user has to answer through OK or Cancel.
     * header must not be null because it is upper-cased.
     */
    private void promptDialog(String aMsg, String header, boolean anOK) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogprompt);

        TextView dialog_text = dialog.findViewById(R.id.Dialog_Text);
        TextView dialog_header_text = dialog.findViewById(R.id.Dialog_Header);
        Button dialog_ok_button = dialog.findViewById(R.id.Dialog_OK);
        Button dialog_cancel_button = dialog.findViewById(R.id.Dialog_Cancel);

        dialog.setCanceledOnTouchOutside(false);
        dialog_header_text.setText(header.toUpperCase());

        dialog_text.setText(aMsg);

        dialog_ok_button.setOnClickListener(v -> onPromptConfirm(anOK, dialog, v));


        dialog_cancel_button.setOnClickListener(v -> onPromptCancel(dialog, v));


        dialog.show();

    }

    /**
     * Builds an 80x80 px circle in the team colour and also stores it in symbolDrawable, replacing
     * any earlier one. A null or empty code gives black. A string Color.parseColor rejects leaves
     * the drawable with no colour set.
     */
    private GradientDrawable setColourTeamSymbol(String code) {

        symbolDrawable = new GradientDrawable();
        if (code == null || code.equals("")) {
            symbolDrawable.setColor(Color.BLACK);
        } else {
            try {
                symbolDrawable.setColor(Color.parseColor(code));
            } catch (Exception e) {
                // exception if the string cant be parsed into a color
            }
        }
        symbolDrawable.setShape(GradientDrawable.OVAL);
        symbolDrawable.setSize(80,80);

        return symbolDrawable;
    }

    /**
     * Rebuilds the score grids and score text from stored events. events must not be empty,
     * because the current period is read from its last element. That element must also be the
     * latest period.
     */
    private void setScoreGridOnEventsRetrieved(List<Event> events){

        for (Event event : events) {
            // Events from team1 count as home; any other team ID counts as the opponent.
            if (event.getPlayerTeamID().equalsIgnoreCase(game.getTeam1().getTeamID())) {
                myTeamScoreGrid(event);
            }else {
                oppTeamScoreGrid(event);
            }
        }
        currentPeriod2 = events.get(events.size()-1).getPeriod();

        String period;
        // Period 4 is shown as overtime, matching the last period step in startGame.
        if (currentPeriod2 ==4) {
            period = getResources().getString(R.string.Overtime);
        }else {
            period = getResources().getString(R.string.Period) + " " + String.valueOf(currentPeriod2);
        }
        periodLabel.setText(period);

        // The small-screen mini arrays have no adapter refresh here; only the large-screen grids
        // are redrawn.
        if (isLargeScreen) {
            leftScoreAdapter.updateScores(leftShots, leftGoals);
            rightScoreAdapter.updateScores(rightShots, rightGoals);
        }

        // The score text keeps left-side team first, so it follows homeOnLeft rather than always
        // reading home first.
        if (homeOnLeft){
            scoreText.setText(String.format("%1$s - %2$s", homeScore, awayScore));
        }else {
            scoreText.setText(String.format("%1$s - %2$s", awayScore, homeScore));
        }
    }

    /**
     * Takes events from the caller's list, which is changed in place. Throws on an empty list
     * because the first entry is removed.
     */
    private void setUpEventsListUnFinishedGame(int aPeriod, List<Event> events){

        // skip the first game event
        events.remove(0);
        for (Event event : events) {
            // only add game events of the given period
            if (event.getPeriod() != aPeriod) continue;
            gameEvents.add(event);

            // Stops at 10 entries, which caps how many events the spinner shows.
            if (gameEvents.size() == 10) {
                break;
            }
        }
        addShortDescToSpinner();
    }

    private void setUpScoreGrid() {
        RecyclerView leftScoreView = leftPlayerList.findViewById(R.id.miniScoreGrid);
        RecyclerView rightScoreView = rightPlayerList.findViewById(R.id.miniScoreGrid);
        // Five slots: periods 1 to 3, overtime as period 4 at index 3, and the total at index 4.
        // The adapters get these same arrays, so later increments show after updateScores.
        leftGoals = new int[5];
        rightGoals = new int[5];
        leftShots = new int[5];
        rightShots = new int[5];

        leftScoreAdapter = new MiniScoreGrid(leftShots, leftGoals);
        rightScoreAdapter = new MiniScoreGrid(rightShots, rightGoals);

        leftScoreView.setAdapter(leftScoreAdapter);
        leftScoreView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        leftScoreView.setHasFixedSize(true);

        rightScoreView.setAdapter(rightScoreAdapter);
        rightScoreView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rightScoreView.setHasFixedSize(true);
    }

    /**
     * Generic show prompt
     * @param     text    the text of the prompt
     */
    private void showPrompt(String text){
        // A dialog shown while the activity is finishing has no live window to attach to, so the
        // prompt is skipped then.
        if (!isFinishing()) {
             androidx.appcompat.app.AlertDialog noInternet = new androidx.appcompat.app.AlertDialog.Builder(this,R.style.WarningDialog)
                    .setMessage(text).create();
            noInternet.show();
            noInternet.setCanceledOnTouchOutside(true);

        }
    }
    /**
     * Advances the game one step per call. currentPeriod2 is 0 before start, 1 to 3 for periods, 4
     * for overtime. The call made at 4 ends the game.
     */
    private void startGame(){
        switch (currentPeriod2) {
            case 0:
                // unfinishedGame is a Boolean and is unboxed here, so it must be set before the
                // game starts.
                if (!unfinishedGame) {
                    saveTimeStartGame();

                }
                game.setTeamStartLeft(homeOnLeft);

                // Game state 1 means the game was already started. Its events are reloaded rather
                // than restarted, so the period comes from the stored events instead of the
                // increment below.
                if (game.getGameState() ==1){
                    gameEventPresenter.getAllEvents(gameEventRepository, Constants.GameEventQuery.GET_GAMEEVENT, game);

                }else {
                    game.setGameState(1);
                    gamePresenter.updateGameFinished(this.gameRepository, game, Constants.GameQuery.UPDATE_GAME_START);
                    periodLabel.setText(getResources().getString(R.string.Period_1));
                    currentPeriod2++;
                }
                rinkView.enableTouchListener();
                addFab.setEnabled(true);
                awayFab.setEnabled(true);
                faceOffButton2.setEnabled(true);
                clearButton.setEnabled(true);
                finishButton.setEnabled(true);
                awayShotButton.setEnabled(true);
                cancelButton.setEnabled(true);
                // Set once play begins, before any later period change can upload.
                canUpload = false;
                break;
            case 1:


                periodLabel.setText(getResources().getString(R.string.Period_2));
                currentPeriod2++;
                // Teams change ends each period, so the rink direction flips and the drawn shots
                // are cleared.
                rinkView.setGameDirection(!homeOnLeft);
                rinkView.clearRink();
                swapRinkViewSmallScreen();
                // Only the timekeeper uploads, and only at a period change.
                if (isTimekeeper) {
                    uploadEvents();
                }

                break;
            case 2:
                periodLabel.setText(getResources().getString(R.string.Period_3));
                currentPeriod2++;
                rinkView.setGameDirection(!homeOnLeft);
                rinkView.clearRink();
                swapRinkViewSmallScreen();
                if (isTimekeeper) {
                    uploadEvents();
                }
                break;
            case 3:
                periodLabel.setText(getResources().getString(R.string.Overtime));
                currentPeriod2++;
                rinkView.setGameDirection(!homeOnLeft);
                rinkView.clearRink();
                swapRinkViewSmallScreen();
                if (isTimekeeper) {
                    uploadEvents();
                }

                break;
            case 4:
                // game over
                periodLabel.setText(getResources().getString(R.string.GameOver));
                cancelButton.setText(getResources().getString(R.string.Back));
                cancelButton.setBackgroundResource(R.drawable.custom_button_blue);

                // The game-over step loads all coordinates rather than advancing the period.
                gameEventPresenter.getAllGameCoordinates(gameEventRepository, Constants.GameEventQuery.GET_ALL_COORDINATES, game);

                break;
        }

    }
    /**
     * The start dialog ignores outside touches, so play begins only through the start button; the
     * swap button changes sides first. A non-zero game type labels it as a test.
     */
    private void startGameForSmallerScreens() {
        gameStartDialog = new Dialog(this);
        gameStartDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        gameStartDialog.setContentView(R.layout.startgame_dialog);

        ImageView dialog_swap_sides = gameStartDialog.findViewById(R.id.Dialog_swap);
        Button dialog_start_game = gameStartDialog.findViewById(R.id.Dialog_StartGame);

        if (game.getGameType()!=0){
            dialog_start_game.setText(getResources().getString(R.string.Start_Test));
        }else {
            dialog_start_game.setText(getResources().getString(R.string.Start_Game));
        }

        gameStartDialog.setCanceledOnTouchOutside(false);


        dialog_swap_sides.setOnClickListener(v -> onSwapClicked(v));


        dialog_start_game.setOnClickListener(v -> onStartGameClicked(v));
        gameStartDialog.show();
    }
    /**
     * Large-screen version of startGame with the same period states. It also relabels clearButton2
     * so the button always names the next step.
     */
    private void startGameLargeScreen(){

        switch (currentPeriod2) {
            case 0:
                if (!unfinishedGame) {
                    saveTimeStartGame();
                }
                game.setTeamStartLeft(homeOnLeft);

                if (game.getGameState() ==1){
                    gameEventPresenter.getAllEvents(gameEventRepository, Constants.GameEventQuery.GET_GAMEEVENT, game);
                }else {
                    game.setGameState(1);
                    gamePresenter.updateGameStart(this.gameRepository, game, Constants.GameQuery.UPDATE_GAME_START);
                    periodLabel.setText(getResources().getString(R.string.Period_1));
                    currentPeriod2++;
                }
                centerIcon.setVisibility(View.GONE);
                eventSpinner.setVisibility(View.VISIBLE);

                if (game.getGameType()!=0){
                    clearButton2.setText(getResources().getString(R.string.End_Test));
                }else {
                    clearButton2.setText(getResources().getString(R.string.Next_Period));

                }


                addFab.setEnabled(true);
                awayFab.setEnabled(true);
                faceOffButton2.setEnabled(true);
                clearButton.setEnabled(true);
                finishButton.setEnabled(true);
                awayShotButton.setEnabled(true);



                rinkView.enableTouchListener();
                canUpload = false;

                break;
            case 1:
                periodLabel.setText(getResources().getString(R.string.Period_2));
                currentPeriod2++;
                rinkView.setGameDirection(!homeOnLeft);
                rinkView.clearRink();
                swapRinkView();
                if (isTimekeeper) {
                    uploadEvents();
                }
                break;
            case 2:
                periodLabel.setText(getResources().getString(R.string.Period_3));
                currentPeriod2++;
                rinkView.setGameDirection(!homeOnLeft);
                rinkView.clearRink();
                swapRinkView();
                if (isTimekeeper) {
                    uploadEvents();
                }
                break;
            case 3:
                periodLabel.setText(getResources().getString(R.string.Overtime));
                currentPeriod2++;
                // From overtime the next press ends the game, so the button now reads End Game.
                clearButton2.setText(getResources().getString(R.string.End_Game));
                rinkView.setGameDirection(!homeOnLeft);
                rinkView.clearRink();
                swapRinkView();
                if (isTimekeeper) {
                    uploadEvents();
                }

                break;
            case 4:
                // game over
                periodLabel.setText(getResources().getString(R.string.GameOver));
                clearButton2.setText(getResources().getString(R.string.Game_Ended));
                // After game over the event spinner is locked so no further events can be picked.
                eventSpinner.setEnabled(false);
                eventSpinner.setClickable(false);

                gameEventPresenter.getAllGameCoordinates(gameEventRepository, Constants.GameEventQuery.GET_ALL_COORDINATES, game);

                break;
        }

    }

    /**
     * Sends the stored credentials with check type 1. The buttons are disabled while the progress
     * layout shows. With no connection only a prompt appears and nothing is sent.
     */
    private void syncTeams() {
        if (checkForConnectivity()) {
            SOAPWebServiceCalls soapWebServiceCalls = new SOAPWebServiceCalls();
            SOAPWebServicesUser soapWebServicesUser = new SOAPWebServicesUser();
            soapWebServicesUser.setUserName(this.userName);
            soapWebServicesUser.setDeviceGUID(this.deviceGuid);
            soapWebServicesUser.setPassword(this.password);
            soapWebServicesUser.setUserEmail(this.userEmail);
            soapWebServicesUser.setCheckType(1);

            syncTeamsPresenter.syncTeamsGamePlay(soapWebServicesUser, soapWebServiceCalls);
            syncProgressLayout.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(R.string.Downloading));

            disableButtons();
        }else {
            showPrompt(getString(R.string.No_Internet));
        }
    }
}
