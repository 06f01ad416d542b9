/*
 * Lets the user change or delete one recorded game event and then refreshes the game's score
 * before returning to StatsActivity. onCreate runs init, which binds the views, builds three
 * presenters and reads the Game and Event from the intent extras. init then asks for the players
 * on ice, and the reply, onPlayersRetrievedSuccess, splits them by team and replays the saved
 * event onto the controls by simulated clicks. The Done button calls updateGameEvent, which
 * rebuilds the event from the current selection and saves it; the chain onUpdateSuccess →
 * getUpdatedGoals → onUpdatedGoalsRetrievedSuccess → onGameResultUpdate → onResultUpdatedSuccess
 * then recomputes the result and opens StatsActivity. A delete takes the same route from
 * onDeleteSuccess. The team and shot-type handlers share a set of boolean flags and the player
 * adapter's selection modes, and each handler leaves them in a consistent state for the next one.
 */
package com.pelleno.itrackhockey.Presentation.ui.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.pelleno.itrackhockey.Database.GameEventRepo;
import com.pelleno.itrackhockey.Database.GameRepo;
import com.pelleno.itrackhockey.Database.PlayersOnIceRepo;
import com.pelleno.itrackhockey.Database.Repository.GameEventRepository;
import com.pelleno.itrackhockey.Database.Repository.GameRepository;
import com.pelleno.itrackhockey.Database.Repository.PlayersOnIceRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.presenters.GameEventPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GamePresenter;
import com.pelleno.itrackhockey.Presentation.presenters.PlayersOnIcePresenter;
import com.pelleno.itrackhockey.Presentation.presenters.impl.GameEventPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.GamePresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.PlayersOnIcePresenterImpl;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.EventPlayersAdapter;
import com.pelleno.itrackhockey.Presentation.ui.CircleTransform;
import com.pelleno.itrackhockey.Presentation.ui.SpacesItemDecoration;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.Threads.MainThreadImpl;
import com.pelleno.itrackhockey.domain.executor.impl.ThreadExecutor;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Player;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * EventEditActivity
 * Lets the user edit or delete a recorded game event
 * and saves the changes to the Database
 */
public class EventEditActivity extends AppCompatActivity implements GameEventPresenter.EditEventActivity, PlayersOnIcePresenter.EditEventActivityView, GamePresenter.EventEditActivityView {

    /**
     * Grid of player rows; highlights are painted directly on the item views it has laid out, so
     * rows that are not laid out are skipped or must be repainted later.
     */
    private RecyclerView mRecyclerView;
    /**
     * Holds the shown roster, the current selection mode (single, own goal, opponent goal,
     * timekeeper goal) and the selected positions that the save methods read back.
     */
    private EventPlayersAdapter playerAdapter;
    /**
     * Team choice flags: true means that team is not chosen. team1Selected and team2Selected set
     * their own flag false and the other one true, so at most one team is chosen; both stay true
     * until the first team click.
     */
    boolean team1Off = true;
    boolean team2Off = true;
    /**
     * The five NotSelected flags form a one-of-five shot-type choice. Each type handler sets its
     * own flag false and the other four true, and ignores a second click on the already chosen
     * type. With all five true the save falls through to shot type 4 and the summary abbreviation
     * "I".
     */
    boolean missNotSelected = true;
    boolean blockedNotSelected = true;
    boolean netNotSelected = true;
    boolean goalNotSelected = true;
    boolean icingNotSelected = true;
    Button missButton;
    Button blockedButton;
    Button goalieButton;
    FrameLayout team1Layout;
    FrameLayout team2Layout;
    ImageView myTeamImage;
    ImageView oppTeamImage;
    ImageView deleteImage;
    TextView myTeamMarkText;
    TextView oppTeamMarkText;
    Button netButton;
    Button icingButton;
    ImageButton goalButton;
    Button timeButton;
    ImageButton doneButton;
    ImageButton cancelButton;
    RadioGroup gameRadioGroup;
    SwitchCompat penaltyShotSwitch;
    SwitchCompat emptyNetSwitch;
    RadioButton powerPlay53Radio;
    RadioButton powerPlay54Radio;
    RadioButton radio44;
    RadioButton radio55;
    RadioButton penaltyKill45Radio;
    RadioButton penaltyKill35Radio;
    ImageButton faceOffWonButton;
    ImageButton faceOffLostButton;
    Group penaltyShotGroup;
    Group emptyNetGroup;
    Group penaltyGroup;
    Group faceOffGroup;
    /**
     * Cached by checkLargeScreen from the isTablet boolean resource.
     */
    boolean largeScreen = false;
    ImageButton twoButton;
    ImageButton fourButton;
    ImageButton fiveButton;
    ImageButton tenButton;
    boolean penaltyShotFlag = false;
    /**
     * Strength code mirrored from the checked radio button: 55, 44, 53, 54, 45 or 35. It is saved
     * as the event's power penalty and decides when the icing button is greyed out. It starts at
     * 55, matching an even-strength game.
     */
    int powerPlayType = 55;
    boolean emptyNetFlag = false;
    TextView teamNameText;
    /**
     * Tells setGoalMyTeamDetails whether the adapter's positions index team1Players (true) or
     * team2Players (false).
     */
    boolean isTeam1Shown = true;
    /**
     * All players on ice, sorted by position, with the two per-team subsets built from it in
     * onPlayersRetrievedSuccess. Positions stored by the adapter are indexes into whichever of
     * these lists it is showing.
     */
    List<Player> allPlayers = new ArrayList<>();
    List<Player> team1Players = new ArrayList<>();
    List<Player> team2Players = new ArrayList<>();
    /**
     * Reassigned by setColourTeamSymbol on every call, so each team mark gets its own drawable
     * instance.
     */
    GradientDrawable symbolDrawable;
    LinearLayoutCompat shotQuantityLayout;
    TextView shotQuantityTitle;
    RadioGroup shotQualityGroup;
    Event event;
    Game game;
    String team1ID;
    String team2ID;
    /**
     * Pending comment and time of game: loaded from the event in editGameEvent, changed in the
     * time picker, written in updateGameEvent and reset to "" in onUpdateSuccess.
     */
    String comment;
    String timeOfGame;
    PlayersOnIcePresenter playersOnIcePresenter;
    PlayersOnIceRepository playersOnIceRepository;
    GameEventRepository gameEventRepository;
    GameEventPresenter gameEventPresenter;
    GameRepository gameRepository;
    GamePresenter gamePresenter;
    /**
     * Set when the game is multi-team or timekeeper. In that mode both teams' rosters are
     * selectable, goals use the timekeeper selection mode and the non-goal shot buttons are
     * hidden.
     */
    boolean isMultiTeam = false;
    /**
     * Extras of the launching intent; they carry the "Game" and "Event" objects as Serializable
     * values.
     */
    Bundle intentExtras;

    static {
        // Runs once when the class is loaded, before any instance inflates its layout, so vector
        // drawables referenced from resources can be used through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    /**
     * Hides every shot-type button except the goal button, and the shot quantity controls, so that
     * only goals can be edited. Used for multi-team and timekeeper games.
     */
    private void disableTimekeeperButtons() {
        icingButton.setVisibility(View.GONE);
        blockedButton.setVisibility(View.GONE);
        missButton.setVisibility(View.GONE);
        netButton.setVisibility(View.GONE);
        goalieButton.setVisibility(View.GONE);
        shotQuantityLayout.setVisibility(View.GONE);
        shotQuantityTitle.setVisibility(View.GONE);
    }

    /**
     * Re-enables five of the strength radios and resets the text of four to black after a handler
     * has greyed some of them. radio44 is not touched, and radio55's text colour is not changed.
     */
    private void enableAllRadioButton() {
        penaltyKill35Radio.setEnabled(true);
        penaltyKill45Radio.setEnabled(true);
        radio55.setEnabled(true);
        powerPlay54Radio.setEnabled(true);
        powerPlay53Radio.setEnabled(true);
        penaltyKill45Radio.setTextColor(Color.BLACK);
        penaltyKill35Radio.setTextColor(Color.BLACK);
        powerPlay53Radio.setTextColor(Color.BLACK);
        powerPlay54Radio.setTextColor(Color.BLACK);
    }

    /**
     * The suppression covers the switch on R.id values in the strength listener below. init binds
     * every view, creates the presenters, loads the game and event, sets up the player grid and
     * attaches all click handlers; the edit replay itself waits for the players reply.
     */
    @SuppressLint("NonConstantResourceId")
    private void init() {
        // The view lookups must come first, because every later step and handler uses these
        // fields.
        missButton = findViewById(R.id.Event_miss);
        blockedButton = findViewById(R.id.Event_Blocked);
        team1Layout = findViewById(R.id.Team1Click);
        team2Layout = findViewById(R.id.Team2Click);
        myTeamMarkText = findViewById(R.id.Event_myTeamMark);
        oppTeamMarkText = findViewById(R.id.Event_oppMark);
        myTeamImage = findViewById(R.id.Event_myTeamImage);
        oppTeamImage = findViewById(R.id.Event_oppImage);
        netButton = findViewById(R.id.Event_NetImageButton);
        icingButton = findViewById(R.id.Event_Icing);
        goalButton = findViewById(R.id.Event_GoalImageButton);
        timeButton = findViewById(R.id.timeOfGameButton);
        doneButton = findViewById(R.id.Event_Done);
        cancelButton = findViewById(R.id.Event_Cancel);
        gameRadioGroup = findViewById(R.id.RadioGroupGame);
        penaltyShotSwitch = findViewById(R.id.Switch);
        emptyNetSwitch = findViewById(R.id.Switch_EmptyNet);
        powerPlay53Radio = findViewById(R.id.Radio_PowerPlay53);
        powerPlay54Radio = findViewById(R.id.Radio_PowerPlay54);
        radio44 = findViewById(R.id.Radio_44);
        radio55 = findViewById(R.id.Radio_55);
        penaltyKill45Radio = findViewById(R.id.Radio_PenaltyKill45);
        penaltyKill35Radio = findViewById(R.id.Radio_PenaltyKill35);
        faceOffWonButton = findViewById(R.id.GameEvent_FaceOffWon);
        faceOffLostButton = findViewById(R.id.GameEvent_FaceOffLost);
        penaltyShotGroup = findViewById(R.id.BSB_penaltyShot);
        faceOffGroup = findViewById(R.id.BSB_FaceOFF);
        penaltyGroup = findViewById(R.id.BSB_Penalty);
        deleteImage = findViewById(R.id.Event_Delete);
        emptyNetGroup = findViewById(R.id.BSB_EmptyNet);
        twoButton = findViewById(R.id.Event_Two);
        fourButton = findViewById(R.id.Event_Four);
        fiveButton = findViewById(R.id.Event_Five);
        tenButton = findViewById(R.id.Event_Ten);
        teamNameText = findViewById(R.id.Event_TextViewTeamName);
        shotQuantityLayout = findViewById(R.id.llQuantityShot);
        shotQuantityTitle = findViewById(R.id.titleQuantityShot);
        goalieButton = findViewById(R.id.Event_Goalie);
        shotQualityGroup = findViewById(R.id.rgQualityShot);

        if (isMultiTeam) {
            disableTimekeeperButtons();
        }
        // Each presenter gets the shared background executor, the main-thread poster and this
        // activity as its view, so its results come back through the interface callbacks further
        // down.
        playersOnIcePresenter = new PlayersOnIcePresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        playersOnIceRepository = PlayersOnIceRepo.getInstance(Hockey.getContext());

        gameEventRepository = GameEventRepo.getInstance(Hockey.getContext());
        gameEventPresenter = new GameEventPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

        gameRepository = GameRepo.getInstance(Hockey.getContext());
        gamePresenter = new GamePresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

        // Without extras, game and event stay null, players are never requested and the grid stays
        // empty.
        intentExtras = getIntent().getExtras();

        if (intentExtras != null) {
            game = (Game) intentExtras.getSerializable("Game");
            event = (Event) intentExtras.getSerializable("Event");

            if (game != null) {
                // Asynchronous request; its reply, onPlayersRetrievedSuccess, fills the rosters
                // and starts the edit replay.
                playersOnIcePresenter.getPlayersOnIce(playersOnIceRepository, Constants.PlayersOnIceQuery.GET_PLAYERSONICE, game.getGameID());
            }

            if (game != null) {
                team1ID = game.getTeamID();
                team2ID = game.getTeam2ID();

                // Either flag puts the screen in multi-team mode for all later handlers.
                if (game.isMultiTeam() || game.isTimeKeeper()) {
                    isMultiTeam = true;
                }


                // A team with no image path shows a coloured circle with its short name; otherwise
                // Picasso loads the image from the local file path and crops it to a circle.
                if (game.getTeam1().getTeamImage() == null || game.getTeam1().getTeamImage().equalsIgnoreCase("")) {
                    myTeamImage.setVisibility(View.GONE);
                    myTeamMarkText.setVisibility(View.VISIBLE);

                    symbolDrawable = setColourTeamSymbol(game.getTeam1().getTeamColor());
                    myTeamMarkText.setBackground(symbolDrawable);
                    myTeamMarkText.setText(game.getTeam1().getTeamShort());

                } else {
                    myTeamImage.setVisibility(View.VISIBLE);
                    myTeamMarkText.setVisibility(View.GONE);
                    Picasso.get().load(new File(game.getTeam1().getTeamImage())).transform(new CircleTransform()).into(myTeamImage);
                }

                if (game.getTeam2().getTeamImage() == null || game.getTeam2().getTeamImage().equalsIgnoreCase("")) {
                    oppTeamImage.setVisibility(View.GONE);
                    oppTeamMarkText.setVisibility(View.VISIBLE);

                    symbolDrawable = setColourTeamSymbol(game.getTeam2().getTeamColor());
                    oppTeamMarkText.setBackground(symbolDrawable);
                    oppTeamMarkText.setText(game.getTeam2().getTeamShort());

                } else {
                    oppTeamImage.setVisibility(View.VISIBLE);
                    oppTeamMarkText.setVisibility(View.GONE);
                    Picasso.get().load(new File(game.getTeam2().getTeamImage())).transform(new CircleTransform()).into(oppTeamImage);
                }
            }
        }


        // The grid keeps a fixed size, and nested scrolling is turned off so that it scrolls
        // together with the surrounding layout.
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);

        // Both branches use five grid columns; only the value passed to SpacesItemDecoration
        // differs, 5 on tablets and 4 otherwise.
        if (checkLargeScreen()) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
            mRecyclerView.addItemDecoration(new SpacesItemDecoration(5));
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
            mRecyclerView.addItemDecoration(new SpacesItemDecoration(4));
        }
        playerAdapter = new EventPlayersAdapter();
        // Empty until the players on ice arrive, so a layout pass before then finds a list.
        playerAdapter.addPlayersList(team1Players);
        mRecyclerView.setAdapter(playerAdapter);

        // Maps the checked strength radio to powerPlayType, puts the adapter in or out of
        // penalty-kill mode, tints the grid background and sets whether icing is allowed. At
        // 3-on-5 or 4-on-5, icing is disabled only while team 1 is chosen; at 5-on-3 or 5-on-4, it
        // is disabled only while team 2 is chosen. For example, choosing 4-on-5 with team 1 chosen
        // greys out icing, and the limit 1 goes to setPenaltyKillMax.
        gameRadioGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.Radio_44:
                    powerPlayType = 44;
                    playerAdapter.noPenalty();
                    mRecyclerView.setBackgroundColor(getResources().getColor(R.color.penalty_44));
                    icingButton.setTextColor(Color.BLACK);
                    icingButton.setEnabled(true);
                    break;
                case R.id.Radio_55:
                    powerPlayType = 55;
                    playerAdapter.noPenalty();
                    mRecyclerView.setBackgroundColor(getResources().getColor(R.color.white));
                    icingButton.setTextColor(Color.BLACK);
                    icingButton.setEnabled(true);
                    break;
                case R.id.Radio_PenaltyKill35:
                    powerPlayType = 35;
                    // 3-on-5 passes 2 to the adapter's limit, and 4-on-5 passes 1 below.
                    playerAdapter.setPenaltyKill();
                    playerAdapter.setPenaltyKillMax(2);
                    mRecyclerView.setBackgroundColor(getResources().getColor(R.color.penalty));
                    if (team1Off) {
                        if (team2Off) {
                            icingButton.setEnabled(true);
                            icingButton.setTextColor(Color.BLACK);
                        } else {
                            icingButton.setEnabled(true);
                            icingButton.setTextColor(Color.BLACK);
                        }
                    } else {
                        icingButton.setEnabled(false);
                        icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
                    }
                    break;
                case R.id.Radio_PenaltyKill45:
                    powerPlayType = 45;
                    playerAdapter.setPenaltyKill();
                    playerAdapter.setPenaltyKillMax(1);
                    mRecyclerView.setBackgroundColor(getResources().getColor(R.color.penalty));
                    if (team1Off) {
                        if (team2Off) {
                            icingButton.setEnabled(true);
                            icingButton.setTextColor(Color.BLACK);
                        } else {
                            icingButton.setEnabled(true);
                            icingButton.setTextColor(Color.BLACK);
                        }
                    } else {
                        icingButton.setEnabled(false);
                        icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
                    }
                    break;
                case R.id.Radio_PowerPlay53:
                    powerPlayType = 53;
                    playerAdapter.noPenalty();
                    mRecyclerView.setBackgroundColor(getResources().getColor(R.color.power));
                    if (team2Off) {
                        icingButton.setEnabled(true);
                        icingButton.setTextColor(Color.BLACK);
                    } else {
                        icingButton.setEnabled(false);
                        icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
                    }
                    break;
                case R.id.Radio_PowerPlay54:
                    powerPlayType = 54;
                    playerAdapter.noPenalty();
                    mRecyclerView.setBackgroundColor(getResources().getColor(R.color.power));
                    if (team2Off) {
                        icingButton.setEnabled(true);
                        icingButton.setTextColor(Color.BLACK);
                    } else {
                        icingButton.setEnabled(false);
                        icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
                    }
                    break;
                default:
                    break;
            }
        });

        // The two switches only mirror their state into flags; updateGameEvent reads the flags
        // when saving.
        emptyNetSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> emptyNetFlag = isChecked);

        penaltyShotSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> penaltyShotFlag = isChecked);

        // Team and shot-type clicks go to handlers that keep the shared flags and the adapter mode
        // consistent.
        team1Layout.setOnClickListener(view -> team1Selected());

        team2Layout.setOnClickListener(view -> team2Selected());

        missButton.setOnClickListener(view -> missSelected());

        blockedButton.setOnClickListener(view -> blockedSelected());


        icingButton.setOnClickListener(view -> icingSelected());

        netButton.setOnClickListener(view -> onNetSelected());

        goalButton.setOnClickListener(view -> onGoalSelected());

        timeButton.setOnClickListener(this::showTimePicker);

        // Checks the selection before saving. For a goal by team 1, or any goal in multi-team
        // mode, a scorer ("Green" entry) must be chosen; for a goal by the opponent, at least one
        // entry in the opponent map is enough. A non-goal for team 1, or any non-goal in
        // multi-team mode, needs a single selected player. Otherwise, for team 2 or no team in a
        // single-team game, the event is saved without a check.
        doneButton.setOnClickListener(v -> {
            if (!goalNotSelected) {
                if (!team1Off || isMultiTeam) {
                    if (checkPlayerShotSelected()) updateGameEvent();
                    else showPrompt(getResources().getString(R.string.PlayerMustBeSelected));
                } else {
                    if (checkPlayerShotSelectedOpp()) updateGameEvent();
                    else showPrompt(getResources().getString(R.string.PlayerMustBeSelected));
                }
            } else {
                if (!team1Off || isMultiTeam) {
                    if (checkPlayerSelected()) updateGameEvent();
                    else showPrompt(getResources().getString(R.string.PlayerMustBeSelected));
                } else {
                    // Team 2, or no team chosen, in a single-team game: no shooter is recorded, so
                    // there is nothing to check.
                    updateGameEvent();
                }
            }
        });

        // Leaves without saving: StatsActivity gets the unchanged game and the source screen
        // marker. This activity is not finished here.
        cancelButton.setOnClickListener(v -> {
            Intent i = new Intent(Hockey.getContext(), StatsActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("GameObj", game);
            b.putString("FromScreen", "EditEventActivity");
            i.putExtras(b);
            startActivity(i);
        });

        // Deletion happens only after the confirmation dialog.
        deleteImage.setOnClickListener(v -> promptDialog(getResources().getString(R.string.Attention_Message), getResources().getString(R.string.Attention)));
    }

    /**
     * Custom confirmation dialog with no title bar. OK asks the presenter to delete the current
     * event, and the result arrives in onDeleteSuccess or onDeleteFailure; Cancel only closes the
     * dialog.
     */
    private void promptDialog(String message, String header) {

        final Dialog promptDialog = new Dialog(this);

        promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promptDialog.setContentView(R.layout.dialogprompt);

        TextView msg = promptDialog.findViewById(R.id.Dialog_Text);
        TextView head = promptDialog.findViewById(R.id.Dialog_Header);
        Button pos = promptDialog.findViewById(R.id.Dialog_OK);
        Button neg = promptDialog.findViewById(R.id.Dialog_Cancel);

        // A touch outside the dialog does not close it, so an explicit choice is needed.
        promptDialog.setCanceledOnTouchOutside(false);

        head.setText(header.toUpperCase());
        msg.setText(message);

        // The dialog closes right away; the asynchronous delete may still be running.
        pos.setOnClickListener(v -> {

            gameEventPresenter.deleteEvent(gameEventRepository, Constants.GameEventQuery.DELETE_EVENT, event);

            promptDialog.dismiss();
        });

        neg.setOnClickListener(view -> {
            promptDialog.dismiss();
        });

        promptDialog.show();
    }

    private GradientDrawable setColourTeamSymbol(String teamColor) {
        // Create new drawable
        symbolDrawable = new GradientDrawable();
        // Set colour and shape
        if (teamColor == null || teamColor.equals("")) {
            symbolDrawable.setColor(Color.BLACK);
        } else {
            // Color.parseColor accepts strings such as "#RRGGBB" and throws
            // IllegalArgumentException for text it cannot parse; a null or empty colour gives
            // black instead.
            symbolDrawable.setColor(Color.parseColor(teamColor));
        }
        symbolDrawable.setShape(GradientDrawable.OVAL);
        // An 80 by 80 pixel oval serves as the intrinsic size of the team mark background.
        symbolDrawable.setSize(80, 80);  // Set size

        return symbolDrawable;
    }


    /**
     * Shows a short message in a styled AndroidX alert that a touch outside closes.
     */
    private void showPrompt(String message) {

        // Skipped while the activity is finishing, since a dialog cannot be shown for a window
        // that is being torn down.
        if (!isFinishing()) {
            Dialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.WarningDialog)
                    .setMessage(message)
                    .create();
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Respoonse to the Blocked button selection
     */
    public void blockedSelected() {

        // Acts only on the first click; a second click on Blocked does not clear the choice. The
        // other four types are reset and the time button is hidden, because only goals take a
        // time.
        if (blockedNotSelected) {
            blockedNotSelected = false;
            blockedButton.setBackgroundResource(R.drawable.radio_event_selected);
            blockedButton.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.white));

            missButton.setBackgroundResource(R.drawable.radio_event_regular);
            missButton.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            missNotSelected = true;

            netButton.setBackgroundResource(R.drawable.radio_event_regular);
            netButton.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            netNotSelected = true;

            goalButton.setBackgroundResource(R.drawable.radio_event_regular);
            goalButton.setImageResource(R.drawable.ic_icon_goal_black);
            goalNotSelected = true;

            icingButton.setBackgroundResource(R.drawable.radio_event_regular);
            icingButton.setTextColor(Color.BLACK);
            icingNotSelected = true;

            // The icing label only changes colour here; its enabled state stays as the strength
            // and team handlers left it.
            timeButton.setVisibility(View.GONE);

            // Greys the icing label when team 1 is chosen at 4-on-5 or 3-on-5, or team 2 is chosen
            // at 5-on-3 or 5-on-4; in every other case the label is black. For example, team 2 at
            // 5-on-4 turns it grey.
            if (!team1Off) {
                if (powerPlayType == 45 || powerPlayType == 35) {
                    icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
                } else {
                    if (!team2Off && (powerPlayType == 53 || powerPlayType == 54)) {
                        icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
                    } else {
                        icingButton.setTextColor(Color.BLACK);
                    }
                }
            } else if (!team2Off) {

                if (powerPlayType == 53 || powerPlayType == 54) {
                    icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
                } else {
                    icingButton.setTextColor(Color.BLACK);
                }
            } else icingButton.setTextColor(Color.BLACK);

            // Leaving goal or icing mode frees all strength radios again.
            enableAllRadioButton();

            // In a single-team game no opponent player is recorded for a non-goal, so the grid is
            // hidden while team 2 is chosen.
            if (!team2Off && !isMultiTeam) mRecyclerView.setVisibility(View.GONE);

            playerAdapter.setOnGoal(false);
            playerAdapter.setOppTeamGoal(false);
            playerAdapter.setTimekeeperGoal(false);

            // The order matters: goal-mode highlights are cleared first, the adapter returns to
            // single selection, and then only the kept single choice is repainted.
            clearBackground();

            playerAdapter.swapGoalsToSingle();

            setSingleGreenPlayer();
        }
    }

    /**
     * Reads the isTablet resource, which can differ by device configuration, and caches it in
     * largeScreen.
     */
    public boolean checkLargeScreen() {
        largeScreen = getResources().getBoolean(R.bool.isTablet);
        return largeScreen;
    }

    /**
     * True when the adapter's own-goal map has a "Green" key, compared without regard to case,
     * meaning a scorer has been chosen.
     */
    public boolean checkPlayerShotSelected() {
        boolean flag = false;
        for (Map.Entry<String, ArrayList<Integer>> entry : playerAdapter.getMyGoalSelectedPlayers().entrySet()) {
            if (entry.getKey().equalsIgnoreCase("Green")) {
                flag = true;
                break;
            }
        }

        return flag;
    }

    /**
     * True when any entry, of any colour, exists in the opponent-goal map.
     */
    public boolean checkPlayerShotSelectedOpp() {
        return playerAdapter.getOppGoalSelectedPlayers().size() != 0;
    }

    /**
     * Resets the background of each grid row that is laid out. The row count comes from the roster
     * matching the adapter's team ID, or from allPlayers when neither team matches.
     * findViewByPosition returns null for rows that are not laid out, and those rows are skipped.
     */
    public void clearBackground() {
        List<Player> list = allPlayers;
        String teamID = playerAdapter.getTeamID();
        if (teamID.equals(team1ID)) {
            list = team1Players;
        } else if (teamID.equals(team2ID)) {
            list = team2Players;
        }

        for (int i = 0; i < list.size(); i++) {
            View vh = Objects.requireNonNull(mRecyclerView.getLayoutManager()).findViewByPosition(i);
            if (vh != null) {
                vh.setBackgroundResource(R.drawable.radio_event_regular);
            }
        }
    }

    /**
     * "0" marks an empty slot. All fifteen player slots (shooter, five plus, two assist, five
     * minus, two in box) are reset, so nothing from the old version of the event remains; the
     * goalie IDs are not touched.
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
     * Replays a saved event onto the form by performing clicks, so the normal handlers set the
     * flags and adapter modes just as a user would. The strength radio is clicked first, because
     * the team handlers read powerPlayType; the team comes next, then the goal button. Saved
     * players are highlighted after a short delay, and the comment and time are copied last.
     */
    public void editGameEvent(Event ev) {
        penaltyShotGroup.setVisibility(View.VISIBLE);
        penaltyGroup.setVisibility(View.GONE);
        doneButton.setVisibility(View.VISIBLE);
        faceOffGroup.setVisibility(View.GONE);
        team2Layout.setVisibility(View.VISIBLE);
        team1Layout.setVisibility(View.VISIBLE);
        missButton.setVisibility(View.VISIBLE);
        blockedButton.setVisibility(View.VISIBLE);
        netButton.setVisibility(View.VISIBLE);
        goalButton.setVisibility(View.VISIBLE);
        deleteImage.setVisibility(View.VISIBLE);
        gameRadioGroup.setVisibility(View.VISIBLE);

        // Reattaches the top of the time button to the bottom of the empty-net switch. clone
        // copies the layout's current constraints, and applyTo writes the changed set back.
        ConstraintLayout gameDownButton = findViewById(R.id.parent_layout);
        ConstraintSet set = new ConstraintSet();
        set.clone(gameDownButton);
        set.connect(R.id.timeOfGameButton, ConstraintSet.TOP, R.id.Switch_EmptyNet, ConstraintSet.BOTTOM, 0);

        set.applyTo(gameDownButton);

        // The switch has no default, so an unknown power penalty leaves the radio group and
        // powerPlayType as they were.
        switch (ev.getPowerPenalty()) {
            case 53:
                powerPlay53Radio.performClick();
                break;
            case 54:
                powerPlay54Radio.performClick();
                break;
            case 55:
                radio55.performClick();
                break;
            case 44:
                radio44.performClick();
                break;
            case 45:
                penaltyKill45Radio.performClick();
                break;
            case 35:
                penaltyKill35Radio.performClick();
                break;
        }

        // The event belongs to team 1 when its team ID matches the game's team ID without regard
        // to case; any other ID selects team 2.
        if (ev.getPlayerTeamID().equalsIgnoreCase(game.getTeamID())) {
            team1Layout.performClick();
        } else {
            team2Layout.performClick();

            if (!isMultiTeam) {
                // In a single-team game, a goalie ID of "-1" on either side marks an empty net.
                // The switch is then set and locked; team2Selected makes it clickable again on its
                // next run.
                if (ev.getGoalieID().equalsIgnoreCase("-1") || ev.getGoalie2ID().equalsIgnoreCase("-1")) {
                    emptyNetSwitch.setChecked(true);
                    emptyNetSwitch.setClickable(false);
                } else {
                    emptyNetSwitch.setChecked(false);
                }
            }
        }


        // The form always opens with the goal type chosen, whatever shot type the event was saved
        // with.
        goalButton.performClick();

        // Wait for the player grid to lay out before highlighting the saved players
        mRecyclerView.postDelayed(() -> setPlayersSelectedGoal(ev), 50L);

        // Setting the switch fires its listener, which updates penaltyShotFlag.
        penaltyShotSwitch.setChecked(ev.isPenaltyShot());

        // In multi-team mode the non-goal buttons are hidden again after the replay.
        if (isMultiTeam) {
            disableTimekeeperButtons();
            goalButton.performClick();
        }

        comment = ev.getComment();
        timeOfGame = ev.getTimeOfGame();
    }

    /**
     * Finds a player's row index by ID, compared without regard to case. It searches the roster
     * matching the adapter's team ID, the same list clearBackground uses, so the index matches the
     * grid row. For example, with team1Players holding IDs "7" and "12", asking for "12" gives 1;
     * an unknown ID gives -1.
     */
    public int getPositionOfPlayerSelected(String p) {
        int position = -1;
        List<Player> list = allPlayers;
        String teamID = playerAdapter.getTeamID();
        if (teamID.equals(team1ID)) {
            list = team1Players;
        } else if (teamID.equals(team2ID)) {
            list = team2Players;
        }

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPlayerID().equalsIgnoreCase(p)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Respoonse to the Icing button selection
     */
    public void icingSelected() {

        // Unlike the other type handlers, icing restricts the strength radios. With team 2 chosen,
        // the power-play radios are disabled and the penalty-kill radios enabled. With team 1 or
        // no team chosen, the reverse applies.
        if (icingNotSelected) {
            icingNotSelected = false;
            icingButton.setBackgroundResource(R.drawable.radio_event_selected);
            icingButton.setTextColor(Color.WHITE);

            missButton.setBackgroundResource(R.drawable.radio_event_regular);
            missButton.setTextColor(Color.BLACK);
            missNotSelected = true;

            blockedButton.setBackgroundResource(R.drawable.radio_event_regular);
            blockedButton.setTextColor(Color.BLACK);
            blockedNotSelected = true;

            netButton.setBackgroundResource(R.drawable.radio_event_regular);
            netButton.setTextColor(Color.BLACK);
            netNotSelected = true;

            goalButton.setBackgroundResource(R.drawable.radio_event_regular);
            goalButton.setImageResource(R.drawable.ic_icon_goal_black);
            goalNotSelected = true;

            timeButton.setVisibility(View.GONE);

            // In a single-team game the grid is hidden while team 2 is chosen, as for the other
            // non-goal types.
            if (!team2Off) {
                if (!isMultiTeam) mRecyclerView.setVisibility(View.GONE);

                powerPlay53Radio.setEnabled(false);
                powerPlay54Radio.setEnabled(false);
                penaltyKill35Radio.setEnabled(true);
                penaltyKill45Radio.setEnabled(true);

                powerPlay53Radio.setTextColor(getResources().getColor(R.color.lightgrey));
                powerPlay54Radio.setTextColor(getResources().getColor(R.color.lightgrey));
                penaltyKill35Radio.setTextColor(Color.BLACK);
                penaltyKill45Radio.setTextColor(Color.BLACK);
            } else {
                penaltyKill35Radio.setEnabled(false);
                penaltyKill45Radio.setEnabled(false);
                powerPlay53Radio.setEnabled(true);
                powerPlay54Radio.setEnabled(true);

                penaltyKill35Radio.setTextColor(getResources().getColor(R.color.lightgrey));
                penaltyKill45Radio.setTextColor(getResources().getColor(R.color.lightgrey));
                powerPlay53Radio.setTextColor(Color.BLACK);
                powerPlay54Radio.setTextColor(Color.BLACK);
            }

            // The adapter leaves every goal mode and keeps only a single selection, which is then
            // repainted.
            playerAdapter.setOnGoal(false);
            playerAdapter.setOppTeamGoal(false);
            playerAdapter.setTimekeeperGoal(false);

            clearBackground();

            playerAdapter.swapGoalsToSingle();

            setSingleGreenPlayer();
        }
    }

    /**
     * Same pattern as blockedSelected: only the first click acts, the other types are cleared,
     * strength radios are freed and the icing label is recoloured for the current team and
     * strength.
     */
    public void missSelected() {

        if (missNotSelected) {
            missNotSelected = false;
            missButton.setBackgroundResource(R.drawable.radio_event_selected);
            missButton.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.white));

            blockedButton.setBackgroundResource(R.drawable.radio_event_regular);
            blockedButton.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            blockedNotSelected = true;

            netButton.setBackgroundResource(R.drawable.radio_event_regular);
            netButton.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            netNotSelected = true;

            goalButton.setBackgroundResource(R.drawable.radio_event_regular);
            goalButton.setImageResource(R.drawable.ic_icon_goal_black);
            goalNotSelected = true;

            icingButton.setBackgroundResource(R.drawable.radio_event_regular);
            icingButton.setTextColor(Color.BLACK);
            icingNotSelected = true;

            // The radios are freed before the icing colour is worked out, and the time button is
            // hidden because only goals carry a time.
            enableAllRadioButton();
            timeButton.setVisibility(View.GONE);

            if (!team1Off) {
                if (powerPlayType == 45 || powerPlayType == 35) {
                    icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
                } else {
                    if (!team2Off && (powerPlayType == 53 || powerPlayType == 54)) {
                        icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
                    } else {
                        icingButton.setTextColor(Color.BLACK);
                    }
                }
            } else if (!team2Off) {

                if (powerPlayType == 53 || powerPlayType == 54) {
                    icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
                } else {
                    icingButton.setTextColor(Color.BLACK);
                }
            } else icingButton.setTextColor(Color.BLACK);

            // Hides the grid for team 2 in a single-team game before the adapter leaves goal mode.
            if (!team2Off && !isMultiTeam) mRecyclerView.setVisibility(View.GONE);

            playerAdapter.setOnGoal(false);
            playerAdapter.setOppTeamGoal(false);
            playerAdapter.setTimekeeperGoal(false);

            clearBackground();

            playerAdapter.swapGoalsToSingle();

            setSingleGreenPlayer();
        }
    }

    /**
     * setContentView must run before init, because init binds views with findViewById.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_edit);
        init();
    }

    /**
     * The empty body makes the back key do nothing; the screen is left through Cancel, or after a
     * save or delete succeeds.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Switches the grid to goal multi-selection and chooses the goal mode from the team and game
     * type. In a single-team game the grid always shows team 1's roster: with team 1 chosen, the
     * selection records the scorer, assists and players on ice; otherwise the opponent-goal mode
     * applies, and setGoalOppTeamDetails saves those rows as Minus and inBox slots.
     */
    public void onGoalSelected() {
        if (goalNotSelected) {
            goalNotSelected = false;
            goalButton.setBackgroundResource(R.drawable.radio_event_selected);
            goalButton.setImageResource(R.drawable.ic_icon_goal_white);

            blockedButton.setBackgroundResource(R.drawable.radio_event_regular);
            blockedButton.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            blockedNotSelected = true;

            missButton.setBackgroundResource(R.drawable.radio_event_regular);
            missButton.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            missNotSelected = true;

            netButton.setBackgroundResource(R.drawable.radio_event_regular);
            netButton.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            netNotSelected = true;

            icingButton.setBackgroundResource(R.drawable.radio_event_regular);
            icingButton.setTextColor(Color.BLACK);
            icingNotSelected = true;

            // The grid is made visible first, because a non-goal handler may have hidden it for
            // team 2.
            mRecyclerView.setVisibility(View.VISIBLE);
            clearBackground();
            // Old single-selection highlights are cleared before the adapter moves into goal
            // selection.
            playerAdapter.swapSingleSelectionToGoals();

            enableAllRadioButton();

            // The time button is shown for goals unless the game's stats type is 1.
            if (game.getGameStatsType() != 1) timeButton.setVisibility(View.VISIBLE);

            if (!team1Off) {
                if (powerPlayType == 45 || powerPlayType == 35) {
                    icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
                } else {
                    if (!team2Off && (powerPlayType == 53 || powerPlayType == 54)) {
                        icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
                    } else {
                        icingButton.setTextColor(Color.BLACK);
                    }
                }
            } else if (!team2Off) {

                if (powerPlayType == 53 || powerPlayType == 54) {
                    icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
                } else {
                    icingButton.setTextColor(Color.BLACK);
                }
            } else icingButton.setTextColor(Color.BLACK);

            // reset and clearBackground remove the previous roster's selection before team 1's
            // list and ID are loaded.
            if (!isMultiTeam) {
                isTeam1Shown = true;
                playerAdapter.reset();
                clearBackground();
                playerAdapter.setPlayersList(team1Players);
                playerAdapter.setTeamID(team1ID);
                playerAdapter.setShowingOpponent(false);
            }
            mRecyclerView.setVisibility(View.VISIBLE);

            // The mode flags are set first, then the kept goal selection is repainted from the
            // adapter's maps.
            if (isMultiTeam) {
                playerAdapter.setOnGoal(false);
                playerAdapter.setOppTeamGoal(false);
                playerAdapter.setTimekeeperGoal(true);
                setMyGoalPlayers();
            } else {
                if (!team1Off) {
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
            }
        }
    }

    /**
     * Same pattern as missSelected for a shot on net: only the first click acts, the other types
     * are reset, the time button is hidden and the adapter returns to single selection.
     */
    public void onNetSelected() {

        if (netNotSelected) {
            netNotSelected = false;
            netButton.setBackgroundResource(R.drawable.radio_event_selected);
            netButton.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.white));

            blockedButton.setBackgroundResource(R.drawable.radio_event_regular);
            blockedButton.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            blockedNotSelected = true;

            missButton.setBackgroundResource(R.drawable.radio_event_regular);
            missButton.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            missNotSelected = true;

            goalButton.setBackgroundResource(R.drawable.radio_event_regular);
            goalButton.setImageResource(R.drawable.ic_icon_goal_black);
            goalNotSelected = true;

            icingButton.setBackgroundResource(R.drawable.radio_event_regular);
            icingButton.setTextColor(Color.BLACK);
            icingNotSelected = true;

            timeButton.setVisibility(View.GONE);

            if (!team1Off) {
                if (powerPlayType == 45 || powerPlayType == 35) {
                    icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
                } else {
                    if (!team2Off && (powerPlayType == 53 || powerPlayType == 54)) {
                        icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
                    } else {
                        icingButton.setTextColor(Color.BLACK);
                    }
                }
            } else if (!team2Off) {

                if (powerPlayType == 53 || powerPlayType == 54) {
                    icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
                } else {
                    icingButton.setTextColor(Color.BLACK);
                }
            } else icingButton.setTextColor(Color.BLACK);

            enableAllRadioButton();

            // In a single-team game the grid is hidden while team 2 is chosen.
            if (!team2Off && !isMultiTeam) mRecyclerView.setVisibility(View.GONE);

            playerAdapter.setOnGoal(false);
            playerAdapter.setOppTeamGoal(false);
            playerAdapter.setTimekeeperGoal(false);

            clearBackground();

            playerAdapter.swapGoalsToSingle();

            setSingleGreenPlayer();
        }
    }

    /**
     * Reply to the players request. It sorts, splits the players by team, loads team 1 into the
     * adapter and then replays the event being edited.
     */
    @Override
    public void onPlayersRetrievedSuccess(List<Player> players) {
        allPlayers = players;

        // Sorts in place by position text without regard to case, so for example "D" comes before
        // "F" and "F" before "G". Row indexes in the saved selections depend on this order.
        Collections.sort(allPlayers, (player, t1) -> player.getPosition().compareToIgnoreCase(t1.getPosition()));

        team1Players = new ArrayList<>();
        team2Players = new ArrayList<>();

        // Players whose team ID matches neither team are kept only in allPlayers.
        for (Player p : allPlayers) {
            if (p.getTeamID().equals(team1ID)) {
                team1Players.add(p);
            } else if (p.getTeamID().equals(team2ID)) {
                team2Players.add(p);
            }
        }

        // An empty team 1 list leaves the adapter holding the empty list it got in init.
        if (team1Players.size() != 0) {
            playerAdapter.addPlayersList(team1Players);
            playerAdapter.setTeamID(team1ID);
            playerAdapter.setShowingOpponent(false);
        }

        // Must run after the rosters are built, because the replayed team clicks load these lists
        // into the adapter. With no event, the form stays in its default state.
        if (event != null) editGameEvent(event);
    }

    /**
     * The only feedback for a failed load; the grid stays empty.
     */
    @Override
    public void onPlayersRetrievedFailure() {
        showPrompt("PlayersOnIce could not be retrieved");
    }

    /**
     * Turns the adapter's own-goal selection into event slots, looking positions up in
     * team1Players or team2Players according to isTeam1Shown. "Green" gives the scorer, stored as
     * both shooter and 1Plus. Up to four "Grey" positions fill 2Plus to 5Plus, and any others are
     * ignored. Any other key is taken as Yellow, and its first two positions become 1Assist and
     * 2Assist and are also written to 5Plus and 4Plus. The Grey and Yellow branches both write
     * 5Plus and 4Plus, so the entry visited last sets them.
     */
    public Event setGoalMyTeamDetails(Event e) {
        for (Map.Entry<String, ArrayList<Integer>> entry : playerAdapter.getMyGoalSelectedPlayers().entrySet()) {
            if (entry.getKey().equalsIgnoreCase("Green")) {
                if (isTeam1Shown) {
                    e.setPlayerIDShot(team1Players.get(entry.getValue().get(0)).getPlayerID());
                    e.setPlayerID1Plus(team1Players.get(entry.getValue().get(0)).getPlayerID());
                } else {
                    e.setPlayerIDShot(team2Players.get(entry.getValue().get(0)).getPlayerID());
                    e.setPlayerID1Plus(team2Players.get(entry.getValue().get(0)).getPlayerID());
                }
            } else if (entry.getKey().equalsIgnoreCase("Grey")) {
                // Example: Grey positions [0, 5] with team 1 shown set 2Plus to team1Players[0]
                // and 3Plus to team1Players[5].
                if (isTeam1Shown) {
                    for (int j = 0; j < entry.getValue().size(); j++) {
                        switch (j) {
                            case 0:
                                e.setPlayerID2Plus(team1Players.get(entry.getValue().get(j)).getPlayerID());
                                break;
                            case 1:
                                e.setPlayerID3Plus(team1Players.get(entry.getValue().get(j)).getPlayerID());
                                break;
                            case 2:
                                e.setPlayerID4Plus(team1Players.get(entry.getValue().get(j)).getPlayerID());
                                break;
                            case 3:
                                e.setPlayerID5Plus(team1Players.get(entry.getValue().get(j)).getPlayerID());
                                break;
                        }
                    }
                } else {
                    for (int j = 0; j < entry.getValue().size(); j++) {
                        switch (j) {
                            case 0:
                                e.setPlayerID2Plus(team2Players.get(entry.getValue().get(j)).getPlayerID());
                                break;
                            case 1:
                                e.setPlayerID3Plus(team2Players.get(entry.getValue().get(j)).getPlayerID());
                                break;
                            case 2:
                                e.setPlayerID4Plus(team2Players.get(entry.getValue().get(j)).getPlayerID());
                                break;
                            case 3:
                                e.setPlayerID5Plus(team2Players.get(entry.getValue().get(j)).getPlayerID());
                                break;
                        }
                    }
                }
            } else {//Yellow
                // Example: Yellow positions [2, 4] set 1Assist and 5Plus to team1Players[2], and
                // 2Assist and 4Plus to team1Players[4].
                if (isTeam1Shown) {
                    for (int j = 0; j < entry.getValue().size(); j++) {
                        switch (j) {
                            case 0:
                                e.setPlayerID1Assist(team1Players.get(entry.getValue().get(j)).getPlayerID());
                                e.setPlayerID5Plus(team1Players.get(entry.getValue().get(j)).getPlayerID());
                                break;
                            case 1:
                                e.setPlayerID2Assist(team1Players.get(entry.getValue().get(j)).getPlayerID());
                                e.setPlayerID4Plus(team1Players.get(entry.getValue().get(j)).getPlayerID());
                                break;
                        }
                    }
                } else {
                    for (int j = 0; j < entry.getValue().size(); j++) {
                        switch (j) {
                            case 0:
                                e.setPlayerID1Assist(team2Players.get(entry.getValue().get(j)).getPlayerID());
                                e.setPlayerID5Plus(team2Players.get(entry.getValue().get(j)).getPlayerID());
                                break;
                            case 1:
                                e.setPlayerID2Assist(team2Players.get(entry.getValue().get(j)).getPlayerID());
                                e.setPlayerID4Plus(team2Players.get(entry.getValue().get(j)).getPlayerID());
                                break;
                        }
                    }
                }
            }
        }
        return e;
    }

    /**
     * Turns the opponent-goal selection into event slots, looking each position up in allPlayers.
     * Up to five "Grey" positions fill 1Minus to 5Minus. Any other key is taken as Red, and its
     * first two positions become 1inBox and 2inBox and are also written to 5Minus and 4Minus. With
     * an empty map the event is returned unchanged.
     */
    public Event setGoalOppTeamDetails(Event e) {
        if (playerAdapter.getOppGoalSelectedPlayers().size() != 0) {
            for (Map.Entry<String, ArrayList<Integer>> entry : playerAdapter.getOppGoalSelectedPlayers().entrySet()) {
                // Positions beyond the fifth Grey or the second Red have no matching case and are
                // ignored.
                if (entry.getKey().equalsIgnoreCase("Grey")) {
                    for (int j = 0; j < entry.getValue().size(); j++) {
                        switch (j) {
                            case 0:
                                e.setPlayerID1Minus(allPlayers.get(entry.getValue().get(j)).getPlayerID());
                                break;
                            case 1:
                                e.setPlayerID2Minus(allPlayers.get(entry.getValue().get(j)).getPlayerID());
                                break;
                            case 2:
                                e.setPlayerID3Minus(allPlayers.get(entry.getValue().get(j)).getPlayerID());
                                break;
                            case 3:
                                e.setPlayerID4Minus(allPlayers.get(entry.getValue().get(j)).getPlayerID());
                                break;
                            case 4:
                                e.setPlayerID5Minus(allPlayers.get(entry.getValue().get(j)).getPlayerID());
                                break;
                        }
                    }
                } else {//Red
                    for (int j = 0; j < entry.getValue().size(); j++) {
                        switch (j) {
                            case 0:
                                e.setPlayerID1inBox(allPlayers.get(entry.getValue().get(j)).getPlayerID());
                                e.setPlayerID5Minus(allPlayers.get(entry.getValue().get(j)).getPlayerID());
                                break;
                            case 1:
                                e.setPlayerID2inBox(allPlayers.get(entry.getValue().get(j)).getPlayerID());
                                e.setPlayerID4Minus(allPlayers.get(entry.getValue().get(j)).getPlayerID());
                                break;
                        }
                    }
                }
            }
        }
        return e;
    }

    /**
     * Repaints the own-goal highlights from the adapter's map: the first Green position gets the
     * selected drawable, Grey positions the second-assist drawable and any other key the
     * first-assist drawable. findViewByPosition must find a laid-out row for each position, so
     * this is only called once the grid has laid out the rows.
     */
    public void setMyGoalPlayers() {
        for (Map.Entry<String, ArrayList<Integer>> entry : playerAdapter.getMyGoalSelectedPlayers().entrySet()) {
            if (entry.getKey().equalsIgnoreCase("Green")) {
                Objects.requireNonNull(mRecyclerView.getLayoutManager()).findViewByPosition(entry.getValue().get(0)).setBackgroundResource(R.drawable.radio_event_selected);
            } else if (entry.getKey().equalsIgnoreCase("Grey")) {
                for (int j = 0; j < entry.getValue().size(); j++) {
                    Objects.requireNonNull(mRecyclerView.getLayoutManager()).findViewByPosition(entry.getValue().get(j)).setBackgroundResource(R.drawable.event_second_assist);
                }
            } else {//Yellow
                for (int j = 0; j < entry.getValue().size(); j++) {
                    Objects.requireNonNull(mRecyclerView.getLayoutManager()).findViewByPosition(entry.getValue().get(j)).setBackgroundResource(R.drawable.event_first_assist);
                }
            }
        }
    }

    /**
     * Null-safe helper: rows that are not laid out are skipped instead of painted.
     */
    private void setRowBackground(int position, int resId) {
        View vh = Objects.requireNonNull(mRecyclerView.getLayoutManager()).findViewByPosition(position);
        if (vh != null) {
            vh.setBackgroundResource(resId);
        }
    }

    /**
     * Repaints the opponent-goal highlights: Grey positions get the second-assist drawable and any
     * other key the penalty-kill drawable. Every position must belong to a laid-out row.
     */
    public void setOppGoalPlayers() {
        for (Map.Entry<String, ArrayList<Integer>> entry : playerAdapter.getOppGoalSelectedPlayers().entrySet()) {
            if (entry.getKey().equalsIgnoreCase("Grey")) {
                for (int j = 0; j < entry.getValue().size(); j++) {
                    Objects.requireNonNull(mRecyclerView.getLayoutManager()).findViewByPosition(entry.getValue().get(j)).setBackgroundResource(R.drawable.event_second_assist);
                }
            } else {//Red
                for (int j = 0; j < entry.getValue().size(); j++) {
                    Objects.requireNonNull(mRecyclerView.getLayoutManager()).findViewByPosition(entry.getValue().get(j)).setBackgroundResource(R.drawable.event_penaltykill);
                }
            }
        }
    }

    /**
     * Rebuilds the adapter's selection map from the saved slot IDs and paints the matching rows.
     * Map keys are row positions, so a player found in two slots keeps the colour put last.
     * setGoalMyTeamDetails stores the first assist in 5Plus as well; here that row is first put as
     * Grey and then overwritten as Yellow, because the assist slots are read after the plus slots.
     * 1Plus is not read, so the scorer stays Green.
     */
    public void setPlayersSelectedGoal(Event e) {
        if (e.getPlayerTeamID().equalsIgnoreCase(game.getTeam1().getTeamID()) || isMultiTeam) {
            int position;
            Map<Integer, String> goalSelectedPlayers = new HashMap<>();

            // The shot slot is always read. An unknown player yields position -1, for which no
            // view is found to highlight, and which is dropped before the adapter gets the map.
            position = getPositionOfPlayerSelected(e.getPlayerIDShot());
            goalSelectedPlayers.put(position, "Green");
            View vh = Objects.requireNonNull(mRecyclerView.getLayoutManager()).findViewByPosition(position);
            if (vh != null) {
                vh.setBackgroundResource(R.drawable.radio_event_selected);
            }

            // Slots holding "0" are skipped; every other slot is looked up in the roster the
            // adapter shows.
            if (!e.getPlayerID2Plus().equalsIgnoreCase("0")) {
                position = getPositionOfPlayerSelected(e.getPlayerID2Plus());
                goalSelectedPlayers.put(position, "Grey");
                vh = mRecyclerView.getLayoutManager().findViewByPosition(position);
                if (vh != null) {
                    vh.setBackgroundResource(R.drawable.event_second_assist);
                }
            }
            if ((!e.getPlayerID3Plus().equalsIgnoreCase("0"))) {
                position = getPositionOfPlayerSelected(e.getPlayerID3Plus());
                goalSelectedPlayers.put(position, "Grey");
                vh = mRecyclerView.getLayoutManager().findViewByPosition(position);
                if (vh != null) {
                    vh.setBackgroundResource(R.drawable.event_second_assist);
                }
            }
            if (!e.getPlayerID4Plus().equalsIgnoreCase("0")) {
                position = getPositionOfPlayerSelected(e.getPlayerID4Plus());
                goalSelectedPlayers.put(position, "Grey");
                vh = mRecyclerView.getLayoutManager().findViewByPosition(position);
                if (vh != null) {
                    vh.setBackgroundResource(R.drawable.event_second_assist);
                }
            }
            if (!e.getPlayerID5Plus().equalsIgnoreCase("0")) {
                position = getPositionOfPlayerSelected(e.getPlayerID5Plus());
                goalSelectedPlayers.put(position, "Grey");
                vh = mRecyclerView.getLayoutManager().findViewByPosition(position);
                if (vh != null) {
                    vh.setBackgroundResource(R.drawable.event_second_assist);
                }
            }
            // The assist slots are read last, so Yellow replaces any Grey set for the same row.
            if (!e.getPlayerID1Assist().equalsIgnoreCase("0")) {
                position = getPositionOfPlayerSelected(e.getPlayerID1Assist());
                goalSelectedPlayers.put(position, "Yellow");
                vh = mRecyclerView.getLayoutManager().findViewByPosition(position);
                if (vh != null) {
                    vh.setBackgroundResource(R.drawable.event_first_assist);
                }
            }
            if (!e.getPlayerID2Assist().equalsIgnoreCase("0")) {
                position = getPositionOfPlayerSelected(e.getPlayerID2Assist());
                goalSelectedPlayers.put(position, "Yellow");
                vh = mRecyclerView.getLayoutManager().findViewByPosition(position);
                if (vh != null) {
                    vh.setBackgroundResource(R.drawable.event_first_assist);
                }
            }
            goalSelectedPlayers.remove(-1);
            playerAdapter.setMyGoalSelectedPlayers(goalSelectedPlayers);
        } else {
            // For an opponent goal, own skaters on ice are Grey (minus) and players in the box are
            // Red. Slots whose row is not currently laid out in the grid are not highlighted.
            int position;
            Map<Integer, String> goalSelectedPlayers = new HashMap<>();
            if (!e.getPlayerID1Minus().equalsIgnoreCase("0")) {
                position = getPositionOfPlayerSelected(e.getPlayerID1Minus());
                goalSelectedPlayers.put(position, "Grey");
                setRowBackground(position, R.drawable.event_second_assist);
            }
            if (!e.getPlayerID2Minus().equalsIgnoreCase("0")) {
                position = getPositionOfPlayerSelected(e.getPlayerID2Minus());
                goalSelectedPlayers.put(position, "Grey");
                setRowBackground(position, R.drawable.event_second_assist);
            }
            if (!e.getPlayerID3Minus().equalsIgnoreCase("0")) {
                position = getPositionOfPlayerSelected(e.getPlayerID3Minus());
                goalSelectedPlayers.put(position, "Grey");
                setRowBackground(position, R.drawable.event_second_assist);
            }
            if (!e.getPlayerID4Minus().equalsIgnoreCase("0")) {
                position = getPositionOfPlayerSelected(e.getPlayerID4Minus());
                goalSelectedPlayers.put(position, "Grey");
                setRowBackground(position, R.drawable.event_second_assist);
            }
            if (!e.getPlayerID5Minus().equalsIgnoreCase("0")) {
                position = getPositionOfPlayerSelected(e.getPlayerID5Minus());
                goalSelectedPlayers.put(position, "Grey");
                setRowBackground(position, R.drawable.event_second_assist);
            }
            if (!e.getPlayerID1inBox().equalsIgnoreCase("0")) {
                position = getPositionOfPlayerSelected(e.getPlayerID1inBox());
                goalSelectedPlayers.put(position, "Red");
                setRowBackground(position, R.drawable.event_penaltykill);
            }
            if (!e.getPlayerID2inBox().equalsIgnoreCase("0")) {
                position = getPositionOfPlayerSelected(e.getPlayerID2inBox());
                goalSelectedPlayers.put(position, "Red");
                setRowBackground(position, R.drawable.event_penaltykill);
            }
            // The -1 entry from unknown IDs is dropped here as well. In-box players, also stored
            // in 5Minus and 4Minus, end up Red because those slots are read last.
            goalSelectedPlayers.remove(-1);
            playerAdapter.setOppGoalSelectedPlayers(goalSelectedPlayers);
        }
    }

    /**
     * Receives the recomputed goal totals: index 0 is team 1's goals and index 1 the opponent's.
     */
    @Override
    public void onUpdatedGoalsRetrievedSuccess(int[] listGoals) {


        int myGoals = listGoals[0];
        int oppGoals = listGoals[1];

        // Equal totals give "T", more team 1 goals "W" and fewer "L"; for example [2, 2] gives "T"
        // and [3, 1] gives "W".
        if (myGoals == oppGoals) {
            game.setResult("T");
        } else if (myGoals > oppGoals) {
            game.setResult("W");
        } else {
            game.setResult("L");
        }

        // The score keeps team 1 first, for example "3-1".
        String finalScore = myGoals + "-" + oppGoals;

        game.setFinalScore(finalScore);

        // Saves the result and score; success continues in onResultUpdatedSuccess.
        gamePresenter.onGameResultUpdate(gameRepository, game, Constants.GameQuery.UPDATE_GAME_ONFINISHED);
    }

    @Override
    public void onUpdatedGoalsRetrievedFailure() {
        showPrompt("Goals could not be updated");
    }

    /**
     * Last step after a successful save or delete: opens StatsActivity with the updated game and
     * the source marker, the same extras Cancel sends.
     */
    @Override
    public void onResultUpdatedSuccess() {
        Intent i = new Intent(Hockey.getContext(), StatsActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("GameObj", game);
        b.putString("FromScreen", "EditEventActivity");
        i.putExtras(b);
        startActivity(i);
    }

    /**
     * The event itself is already saved at this point; only the game result update failed.
     */
    @Override
    public void onResultUpdatedFailure() {
        showPrompt("Game result could not be updated");
    }

    /**
     * Builds the one-line summary "<team short> <type> - (<number>) <last name>". For example,
     * with team 1 short name "TM1", a shot on net by player number 9 gives "TM1 ON - (9) "
     * followed by the last name. A shooter not found in the roster gives "Not Entered" in place of
     * the player part.
     */
    public Event setShortDescr(Event e) {
        String goalAbb;

        // Checked in this order: net "ON", miss "M", blocked "B", goal "G", otherwise "I". Only
        // one flag is false at a time, so the order does not change the result.
        if (!netNotSelected) goalAbb = "ON";
        else if (!missNotSelected) goalAbb = "M";
        else if (!blockedNotSelected) goalAbb = "B";
        else if (!goalNotSelected) goalAbb = "G";
        else goalAbb = "I";

        // The shooter's row is looked up in the adapter's current roster and read from
        // team1Players.
        if (!team1Off) {
            int position = getPositionOfPlayerSelected(e.getPlayerIDShot());

            if (position != -1) {
                e.setShortDescr(game.getTeam1().getTeamShort() + " " +
                        goalAbb + " - (" +
                        team1Players.get(position).getNumber() + ") " +
                        team1Players.get(position).getLastName());
            } else
                e.setShortDescr(game.getTeam1().getTeamShort() + " " +
                        goalAbb + " -  Not Entered");
        } else {
            // Only in multi-team mode is a team 2 shooter named; in a single-team game team 2
            // events always read "Not Entered".
            if (isMultiTeam) {
                int position = getPositionOfPlayerSelected(e.getPlayerIDShot());

                if (position != -1) {
                    e.setShortDescr(game.getTeam2().getTeamShort() + " " +
                            goalAbb + " - (" +
                            team2Players.get(position).getNumber() + ") " +
                            team2Players.get(position).getLastName());
                } else
                    e.setShortDescr(game.getTeam2().getTeamShort() + " " +
                            goalAbb + " -  Not Entered");
            } else
                e.setShortDescr(game.getTeam2().getTeamShort() + " " +
                        goalAbb + " -  Not Entered");
        }
        return e;
    }

    /**
     * Repaints the adapter's single selection after a mode switch; -1 means no player is selected.
     * The selected row must be laid out.
     */
    public void setSingleGreenPlayer() {
        int id = playerAdapter.getGreenSelectedPosition();
        if (id != -1) {
            Objects.requireNonNull(mRecyclerView.getLayoutManager()).findViewByPosition(id).setBackgroundResource(R.drawable.radio_event_selected);
        }
    }


    /**
     * Dialog for the time of game (minutes and seconds) plus a comment. comment and timeOfGame
     * must be non-null here: editGameEvent loads them from the event and onUpdateSuccess resets
     * them to "".
     */
    @SuppressLint("DefaultLocale")
    public void showTimePicker(View v) {

        // The dialog content is built in code: a horizontal row holds the minute and second
        // pickers and the OK button, with the comment title and field below it in a vertical
        // column.
        LinearLayout layoutD = new LinearLayout(v.getContext());
        LinearLayout.LayoutParams layoutDParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );

        layoutD.setOrientation(LinearLayout.HORIZONTAL);
        layoutD.setGravity(Gravity.CENTER);

        layoutD.setLayoutParams(layoutDParam);

        LinearLayout vLayout = new LinearLayout(v.getContext());
        LinearLayout.LayoutParams vLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );

        vLayout.setOrientation(LinearLayout.VERTICAL);
        vLayout.setGravity(Gravity.CENTER);

        vLayout.setLayoutParams(vLayoutParam);


        // Minutes run from 0 to 99 and seconds from 0 to 59, both shown with two digits, for
        // example 7 as "07".
        NumberPicker minPicker = new NumberPicker(v.getContext());
        minPicker.setMaxValue(99);
        minPicker.setMinValue(0);
        minPicker.setFormatter(i -> String.format("%02d", i));

        // Blocking descendant focus stops the pickers' text field from taking focus, so values
        // change only by scrolling.
        minPicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        NumberPicker secPicker = new NumberPicker(v.getContext());
        secPicker.setMaxValue(59);
        secPicker.setMinValue(0);
        secPicker.setFormatter(i -> String.format("%02d", i));

        secPicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        TextView commentTitle = new TextView(v.getContext());
        commentTitle.setText("Comment:");

        EditText commentText = new EditText(v.getContext());
        // The comment is limited to 250 characters as it is typed.
        commentText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});

        Button ok = new Button(v.getContext());
        ok.setText(getResources().getString(R.string.Ok));

        ok.setBackgroundResource(R.drawable.custom_button_blue);
        ok.setTextColor(getResources().getColor(R.color.white));
        ok.setTextSize(15);

        // Expects the "MM:SS" shape the OK button writes: "07:45" gives minutes 7 from characters
        // 0–2 and seconds 45 from characters 3–5. Shorter or differently shaped text would fail in
        // substring or parseInt.
        if (!timeOfGame.equals("")) {
            minPicker.setValue(Integer.parseInt(timeOfGame.substring(0, 2)));
            secPicker.setValue(Integer.parseInt(timeOfGame.substring(3, 5)));
        }

        if (!comment.equals("")) {
            commentText.setText(comment);
        }

        LinearLayout.LayoutParams timerPickerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        timerPickerParams.setMargins(10, 10, 10, 10);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        buttonParams.setMargins(10, 10, 10, 10);

        // The minute and second pickers get equal layout parameters, 10 pixel margins on all
        // sides.
        layoutD.addView(minPicker, timerPickerParams);
        layoutD.addView(secPicker, buttonParams);

        layoutD.addView(ok);

        vLayout.addView(layoutD);
        vLayout.addView(commentTitle);
        vLayout.addView(commentText);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext());

        alertDialogBuilder.setTitle("Time of Game");

        alertDialogBuilder.setView(vLayout);
        // The dialog cannot be cancelled, so the OK button in the content is the only way to close
        // it.
        alertDialogBuilder.setCancelable(false);

        AlertDialog alertDialog = alertDialogBuilder.create();

        // Only stores the values in the pending fields; nothing is saved until Done runs
        // updateGameEvent.
        ok.setOnClickListener(view -> {


            int min = minPicker.getValue();
            int sec = secPicker.getValue();

            // Pads each part to two digits: minutes 5 and seconds 7 give "05:07", and minutes 99
            // stay "99".
            String time = ((min < 10) ? "0" + min : min + "") + ":" + ((sec < 10) ? "0" + sec : sec + "");

            Log.e("TIME", time);
            comment = commentText.getText().toString();

            timeOfGame = time;

            alertDialog.dismiss();
        });

        alertDialog.show();

        // After show, the builder's own positive button slot is looked up and hidden if present,
        // leaving the OK button in the content as the single confirm control.
        Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (okButton != null) {
            okButton.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when team 1 is not already chosen. It loads team 1's roster into the adapter,
     * marks team 1 chosen and team 2 not chosen, shows the team banner, turns the empty-net switch
     * off and re-checks the strength and icing rules. An active goal selection is put back into
     * the right mode and repainted.
     */
    public void team1Selected() {
        if (team1Off) {
            isTeam1Shown = true;
            // The adapter is reset and the backgrounds cleared before the roster swap, so the old
            // team's highlights do not land on the new rows.
            playerAdapter.reset();
            clearBackground();
            playerAdapter.setPlayersList(team1Players);
            playerAdapter.setTeamID(team1ID);
            playerAdapter.setShowingOpponent(false);
            mRecyclerView.setVisibility(View.VISIBLE);
            team1Off = !team1Off;
            team1Layout.setBackgroundResource(R.drawable.radio_event_selected);
            team2Layout.setBackgroundResource(R.drawable.radio_event_regular);



            team2Off = true;

            mRecyclerView.setVisibility(View.VISIBLE);

            // A missing or empty team colour gives a black banner; otherwise the colour string is
            // parsed.
            String teamColor = game.getTeam1().getTeamColor();
            if (teamColor == null || teamColor.equals(""))
                teamNameText.setBackgroundColor(Color.BLACK);
            else teamNameText.setBackgroundColor(Color.parseColor(teamColor));
            teamNameText.setText(game.getTeam1().getTeamName());

            emptyNetGroup.setVisibility(View.VISIBLE);
            emptyNetSwitch.setChecked(false);

            enableAllRadioButton();

            // With icing chosen, team 1 cannot be at 3-on-5 or 4-on-5. The click on even strength
            // runs the strength listener, which sets powerPlayType to 55, and the penalty-kill
            // radios are then locked.
            if (!icingNotSelected) {
                radio55.performClick();
                penaltyKill45Radio.setEnabled(false);
                penaltyKill35Radio.setEnabled(false);
                penaltyKill45Radio.setTextColor(getResources().getColor(R.color.lightgrey));
                penaltyKill35Radio.setTextColor(getResources().getColor(R.color.lightgrey));
            }

            // Reads powerPlayType after a possible reset, so icing is disabled only if a penalty
            // kill remains.
            if (powerPlayType == 45 || powerPlayType == 35) {
                icingButton.setEnabled(false);
                icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
            } else {
                icingButton.setEnabled(true);
                icingButton.setTextColor(Color.BLACK);
            }

            clearBackground();

            // Goal mode: the timekeeper mode applies in multi-team games and the own-goal mode
            // otherwise; then the adapter's saved positions are repainted.
            if (!goalNotSelected) {
                if (isMultiTeam) {
                    playerAdapter.setOnGoal(false);
                    playerAdapter.setTimekeeperGoal(true);
                } else {
                    playerAdapter.setOnGoal(true);
                    playerAdapter.setTimekeeperGoal(false);
                }

                playerAdapter.setOppTeamGoal(false);
                setMyGoalPlayers();
            }
        }
    }

    /**
     * Acts only when team 2 is not already chosen. In a single-team game the adapter keeps team
     * 1's roster, and the grid is hidden except in goal mode, where the opponent-goal mode records
     * team 1's players. In multi-team mode it swaps to team 2's roster like team1Selected.
     */
    public void team2Selected() {
        if (team2Off) {
            // Only in multi-team mode is team 2's own roster loaded and isTeam1Shown cleared.
            if (isMultiTeam) {
                isTeam1Shown = false;
                playerAdapter.reset();
                clearBackground();
                playerAdapter.setPlayersList(team2Players);
                playerAdapter.setTeamID(team2ID);
                playerAdapter.setShowingOpponent(true);
            }
            team2Off = !team2Off;
            team2Layout.setBackgroundResource(R.drawable.radio_event_selected);
            team1Layout.setBackgroundResource(R.drawable.radio_event_regular);
            team1Off = true;

            // Single-team games hide the grid because no team 2 player is selected for non-goal
            // events.
            if (isMultiTeam)
                mRecyclerView.setVisibility(View.VISIBLE);
            else
                mRecyclerView.setVisibility(View.GONE);

            String teamColor = game.getTeam2().getTeamColor();
            if (teamColor == null || teamColor.equals("")) teamNameText.setBackgroundColor(Color.BLACK);
            else teamNameText.setBackgroundColor(Color.parseColor(teamColor));
            teamNameText.setText(game.getTeam2().getTeamName());

            emptyNetGroup.setVisibility(View.VISIBLE);
            emptyNetSwitch.setChecked(false);
            // Undoes the lock that editGameEvent places on the switch for a saved empty-net event.
            emptyNetSwitch.setClickable(true);

            enableAllRadioButton();

            // With icing chosen, team 2 cannot be at 5-on-3 or 5-on-4: the click on even strength
            // sets powerPlayType to 55, and the power-play radios are then locked.
            if (!icingNotSelected) {
                radio55.performClick();
                powerPlay53Radio.setEnabled(false);
                powerPlay54Radio.setEnabled(false);
                powerPlay53Radio.setTextColor(getResources().getColor(R.color.lightgrey));
                powerPlay54Radio.setTextColor(getResources().getColor(R.color.lightgrey));
            }

            if (powerPlayType == 53 || powerPlayType == 54) {
                icingButton.setEnabled(false);
                icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
            } else {
                icingButton.setEnabled(true);
                icingButton.setTextColor(Color.BLACK);
            }

            clearBackground();

            // In a single-team game the grid is shown again for a goal, in opponent-goal mode; in
            // multi-team mode the timekeeper mode applies and the own-goal map is repainted.
            if (!goalNotSelected) {
                playerAdapter.setOnGoal(false);
                if (isMultiTeam) {
                    playerAdapter.setOppTeamGoal(false);
                    playerAdapter.setTimekeeperGoal(true);
                    setMyGoalPlayers();
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    playerAdapter.setOppTeamGoal(true);
                    playerAdapter.setTimekeeperGoal(false);
                    setOppGoalPlayers();
                }
            }
        }
    }

    /**
     * Rebuilds the event from the form and sends it to the presenter. The strength, penalty shot,
     * comment and time go first; then the shot type; then every player slot is reset and refilled
     * for the chosen side; then the summary. The reply arrives in onUpdateSuccess or
     * onUpdateFailure.
     */
    public void updateGameEvent() {
        event.setPowerPenalty(powerPlayType);
        event.setPenaltyShot(penaltyShotFlag);
        event.setComment(comment);
        event.setTimeOfGame(timeOfGame);
        // The pending comment and time are cleared once the save succeeds, so a retry after a
        // failed save stores them again.

        if (!missNotSelected) {
            // Shot type codes: miss 0, on net 1, goal 2, blocked 3, and 4 when none of these is
            // chosen, which is the icing case.
            event.setShotType(0);
        } else if (!netNotSelected) {
            event.setShotType(1);
        } else if (!blockedNotSelected) {
            event.setShotType(3);
        } else if (!goalNotSelected) {
            event.setShotType(2);
        } else {
            event.setShotType(4);
        }

        // Slots are reset before refilling, so removed players do not stay on the event.
        event = clearPlayerIDSelected(event);

        // Team 1 chosen, or any multi-team event: the team ID follows the chosen team, and a
        // multi-team event with team 1 not chosen is stored as team 2.
        if (!team1Off || isMultiTeam) {
            if (!team1Off)
                event.setPlayerTeamID(game.getTeam1().getTeamID());
            else
                event.setPlayerTeamID(game.getTeam2().getTeamID());
            if (!goalNotSelected) {
                event = setGoalMyTeamDetails(event);
            } else {
                // A non-goal stores the single selected player as shooter, or "0" when none is
                // selected.
                if (playerAdapter.getGreenSelectedPlayer() != null)
                    event.setPlayerIDShot(playerAdapter.getGreenSelectedPlayer().getPlayerID());
                else
                    event.setPlayerIDShot("0");
            }

            // An empty net on this side stores "-1" as goalie 2; on the opponent side it is stored
            // as goalie 1 instead.
            if (emptyNetFlag) event.setGoalie2ID("-1");

        } else {
            // Single-team opponent event: no shooter is kept, and a goal fills only the Minus and
            // inBox slots from the selection.
            event.setPlayerTeamID(game.getTeam2().getTeamID());
            if (emptyNetFlag) event.setGoalieID("-1");

            if (!goalNotSelected) {
                event = setGoalOppTeamDetails(event);
            } else
                event.setPlayerIDShot("0");
        }

        // The summary is built last, because it reads the shooter ID that was just written.
        event = setShortDescr(event);

        // Asynchronous; Done can be pressed again while this is running.
        gameEventPresenter.updateEvent(gameEventRepository, Constants.GameEventQuery.UPDATE_GAMEEVENT, event);
    }

    /**
     * True when the adapter holds a single selected player.
     */
    public boolean checkPlayerSelected() {
        return playerAdapter.getGreenSelectedPlayer() != null;
    }

    /**
     * After a successful save the pending comment and time are cleared, and the goal totals are
     * requested so the game result can be recomputed.
     */
    @Override
    public void onUpdateSuccess() {
        comment = "";
        timeOfGame = "";
        gameEventPresenter.getUpdatedGoals(gameEventRepository, Constants.GameEventQuery.GET_GOALS, game);
    }

    @Override
    public void onUpdateFailure() {
        showPrompt("Error:Update Failure");
    }

    /**
     * A deleted event may have been a goal, so the totals are recomputed here too; the pending
     * comment and time are left unchanged.
     */
    @Override
    public void onDeleteSuccess() {
        gameEventPresenter.getUpdatedGoals(gameEventRepository, Constants.GameEventQuery.GET_GOALS, game);
    }

    @Override
    public void onDeleteFailure() {
        showPrompt("Error:Delete Failure");
    }

    /**
     * The progress and error callbacks have empty bodies, so no indicator or error text is shown
     * through them.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(String errorMsg) {

    }
}
