/*
 * Shows statistics either for one game or for one team's players. For a game, init() starts an
 * event query; the events callback fills the per-period mini score grids and score and then starts
 * a players-on-ice query. That callback builds empty PlayerStats entries and player ID lists,
 * which the stats presenter fills from the events. playersStatsRetrieved then splits the results
 * by team, and the side switch swaps the team list shown. For a team, the presenter is asked for
 * the team's player stats and the result goes to the same adapter. The toolbar back icon picks a
 * destination from the FromScreen extra.
 */
package com.pelleno.itrackhockey.Presentation.ui.Activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.pelleno.itrackhockey.Database.GameEventRepo;
import com.pelleno.itrackhockey.Database.PlayersOnIceRepo;
import com.pelleno.itrackhockey.Database.Repository.GameEventRepository;
import com.pelleno.itrackhockey.Database.Repository.PlayersOnIceRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.presenters.GameEventPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.PlayerStatsPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.PlayersOnIcePresenter;
import com.pelleno.itrackhockey.Presentation.presenters.impl.GameEventPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.PlayersOnIcePresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.PlayersStatsPresenterImpl;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.MiniScoreGrid;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.StatsAdapter;
import com.pelleno.itrackhockey.Presentation.ui.CircleTransform;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.Threads.MainThreadImpl;
import com.pelleno.itrackhockey.domain.executor.impl.ThreadExecutor;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.PlayerStats;
import com.pelleno.itrackhockey.domain.model.Team;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StatsActivity extends AppCompatActivity implements GameEventPresenter.StatsView, PlayerStatsPresenter.PlayersStatsView, PlayersOnIcePresenter.StatsActivityView {
    static {
        // Lets AppCompat widgets inflate vector drawables from resources; it runs once when the
        // class loads, before any instance exists.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    // Request Codes
    public static final int REQUEST_CODE = 33;
    public static final int REQUEST_CODE_HELP = 107;
    /**
     * Created in init() in one of two forms: with the game for the game view, or without it for
     * the team view.
     */
    StatsAdapter statsAdapter;
    /**
     * Taken from the FromScreen extra; it selects the back navigation target and whether
     * playersStatsRetrieved skips the team split.
     */
    String fromScreen = null;
    /**
     * Non-null only when the GameObj extra was supplied; the event, players-on-ice and mini grid
     * steps all rely on it.
     */
    Game game = null;
    Team team = null;
    Bundle gameExtras;

    // Events and player stats
    List<Event> gameEvents;
    /**
     * Only the events whose shot type is 2, built by createGoalList once the goals button is
     * enabled; the goals dialog lists them in this order.
     */
    List<Event> goalEvents;
    /**
     * Starts as one blank entry per player on ice and is then replaced by the filled list the
     * stats presenter returns.
     */
    List<PlayerStats> allPlayerStats = null;
    /**
     * Filled in playersStatsRetrieved from the IDs in team1PlayerIds; the switch shows it when
     * unchecked.
     */
    List<PlayerStats> team1PlayerStats = null;
    List<PlayerStats> team2PlayerStats = null;
    /**
     * Player IDs used to sort each returned PlayerStats into the team 1 or team 2 list; players in
     * neither list are dropped.
     */
    List<String> team1PlayerIds = null;
    List<String> team2PlayerIds = null;


    // Views
    Button replayButton;
    ImageView backButton;
    LinearLayout topLayout;
    LinearLayout leftScoreGrid;
    LinearLayout rightScoreGrid;
    RecyclerView leftScoreRecycler;
    RecyclerView rightScoreRecycler;
    RecyclerView statsRecycler;
    ProgressBar progressBar;
    TextView leftTeamSymbol;
    TextView rightTeamSymbol;
    TextView leftTeamName;
    TextView rightTeamName;
    TextView gameName;
    TextView scoreDisplay;
    TextView titleView;
    TextView helpView;
    TextView goalsButton;
    SwitchCompat sideSwitch;
    ImageView leftTeamImage;
    ImageView rightTeamImage;


    /**
     * Goal totals from setMiniScoreGrid, shown in the score text and used to decide whether the
     * goals button is enabled.
     */
    int leftGoalCount = 0;
    int rightGoalCount = 0;
    /**
     * Five slots each: index period-1 counts that period, and the last slot holds the running
     * total.
     */
    private int[] leftGoals;
    private int[] rightGoals;
    private int[] leftShots;
    private int[] rightShots;

    private MiniScoreGrid leftScoreAdapter;
    private MiniScoreGrid rightScoreAdapter;

    // Presenters
    PlayersOnIcePresenter playersOnIcePresenter;
    PlayerStatsPresenter playerStatsPresenter;
    GameEventPresenter gameEventPresenter;
    PlayersOnIceRepository playersOnIceRepository;
    GameEventRepository gameEventRepository;

    /**
     * Passed back to TeamAddEditActivity when leaving the EditTeam view, if it was given.
     */
    private String subSelection;

    /**
     * Time of the last accepted replay tap on the elapsedRealtime clock, used to ignore repeat
     * taps.
     */
    private long mLastClickTimeReplay = 0;

    /**
     * Keeps the goal events in their original order, so a dialog row index maps straight to
     * goalEvents.
     */
    private void createGoalList() {
        goalEvents = new ArrayList<Event>();
        for (Event event : gameEvents) {
            // Shot type 2 is a goal
            if (event.getShotType() == 2) {
                goalEvents.add(event);
            }
        }
    }

    /**
     * Must run after setContentView, since every findViewById here needs the inflated layout.
     */
    private void init() {
        // Setup Items for Scoreboard
        leftTeamImage = (ImageView) findViewById(R.id.Stats_LeftTeamImage);
        rightTeamImage = (ImageView) findViewById(R.id.Stats_RightTeamImage);
        leftTeamSymbol = (TextView) findViewById(R.id.Stats_LeftTeamSymbol);
        rightTeamSymbol = (TextView) findViewById(R.id.Stats_RightTeamSymbol);
        leftTeamName = (TextView) findViewById(R.id.Stats_LeftTeamName);
        rightTeamName = (TextView) findViewById(R.id.Stats_RightTeamName);
        gameName = (TextView) findViewById(R.id.Stats_GameName);
        sideSwitch = (SwitchCompat) findViewById(R.id.stats_side_switch);
        // Hidden by default; it appears only for multi-team or timekeeper games, where a second
        // team's stats exist.
        sideSwitch.setVisibility(View.GONE);
        scoreDisplay = (TextView) findViewById(R.id.Stats_ScoreDisplay);
        goalsButton = (TextView) findViewById(R.id.Stats_Goals);
        // Stays disabled until onGameEventsRetrievedSuccess finds a qualifying game with at least
        // one goal.
        goalsButton.setEnabled(false);
        progressBar = (ProgressBar) findViewById(R.id.pbMenu);
        topLayout = (LinearLayout) findViewById(R.id.LLTop);
        // Created before the extras are read because both the game path and the team path go
        // through it.
        playerStatsPresenter = new PlayersStatsPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

        // Mini Score Grids
        leftScoreGrid = (LinearLayout) findViewById(R.id.LeftScoreGrid);
        rightScoreGrid = (LinearLayout) findViewById(R.id.RightScoreGrid);
        leftScoreRecycler = (RecyclerView) leftScoreGrid.findViewById(R.id.miniScoreGrid);
        rightScoreRecycler = (RecyclerView) rightScoreGrid.findViewById(R.id.miniScoreGrid);

        // Replay Button
        replayButton = (Button) findViewById(R.id.Stats_viewReplay);

        // Arrays for mini score grid
        leftGoals = new int[5];
        // All four arrays are zero-filled and shared with the adapters, which later get them again
        // through updateScores.
        rightGoals = new int[5];
        leftShots = new int[5];
        rightShots = new int[5];

        // Adapters for MiniScoreGrid
        leftScoreAdapter = new MiniScoreGrid(leftShots, leftGoals);
        rightScoreAdapter = new MiniScoreGrid(rightShots, rightGoals);

        leftScoreRecycler.setAdapter(leftScoreAdapter);
        leftScoreRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        leftScoreRecycler.setHasFixedSize(true);

        rightScoreRecycler.setAdapter(rightScoreAdapter);
        rightScoreRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rightScoreRecycler.setHasFixedSize(true);

        // Get Stats Recycler
        statsRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        // Fixed size, a 20-item view cache and the drawing cache keep scrolling cheap for the
        // player list.
        statsRecycler.setHasFixedSize(true);
        statsRecycler.setItemViewCacheSize(20);
        statsRecycler.setDrawingCacheEnabled(true);
        statsRecycler.setLayoutManager(new LinearLayoutManager(this));

        // With no extras, only the toolbar and listeners are set up and no data is loaded.
        gameExtras = getIntent().getExtras();
        if (gameExtras != null) {
            fromScreen = gameExtras.getString("FromScreen");
            game = (Game) gameExtras.getSerializable("GameObj");
            team = (Team) gameExtras.getSerializable("Team");
            // A game takes priority over a team when both extras are present.
            if (game != null) {
                topLayout.setVisibility(View.VISIBLE);

                statsAdapter = new StatsAdapter(this, this, game);
                statsRecycler.setAdapter(statsAdapter);

                if (game.isMultiTeam() || game.isTimeKeeper()) {
                    sideSwitch.setVisibility(View.VISIBLE);
                } else {
                    sideSwitch.setVisibility(View.GONE);
                }

                leftTeamName.setText(game.getTeam1().getTeamName());
                rightTeamName.setText(game.getTeam2().getTeamName());
                gameName.setText(game.getGameName());

                // Get Game Events
                gameEventRepository = GameEventRepo.getInstance(Hockey.getContext());
                gameEventPresenter = new GameEventPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
                // Asynchronous; the result arrives in onGameEventsRetrievedSuccess, which drives
                // the rest of the game loading.
                gameEventPresenter.getAllGameEvents(gameEventRepository, Constants.GameEventQuery.GET_GAMEEVENT, game.getGameID());

                // A null or empty image path falls back to a text badge showing the team's short
                // name.
                if (game.getTeam1().getTeamImage() == null || game.getTeam1().getTeamImage().equalsIgnoreCase("")) {
                    leftTeamImage.setVisibility(View.GONE);
                    leftTeamSymbol.setVisibility(View.VISIBLE);
                    leftTeamSymbol.setText(game.getTeam1().getTeamShort());
                    // The badge is an 80 by 80 oval filled with the team colour, or black when no
                    // colour is set.
                    GradientDrawable leftDrawable = new GradientDrawable();
                    String leftColorString = game.getTeam1().getTeamColor();
                    if (leftColorString != null && !leftColorString.equals("")) {
                        // Color.parseColor throws IllegalArgumentException for a string it cannot
                        // parse, such as one missing the leading '#'.
                        leftDrawable.setColor(Color.parseColor(leftColorString));
                    } else {
                        // Default to Black...
                        leftDrawable.setColor(Color.BLACK);
                    }
                    leftDrawable.setShape(GradientDrawable.OVAL);
                    leftDrawable.setSize(80, 80);
                    leftTeamSymbol.setBackground(leftDrawable);

                } else {
                    leftTeamImage.setVisibility(View.VISIBLE);
                    leftTeamSymbol.setVisibility(View.GONE);
                    // Loads the image from a local file path and crops it to a circle before
                    // showing it.
                    Picasso.get().load(new File(game.getTeam1().getTeamImage())).transform(new CircleTransform()).into(leftTeamImage);
                }

                // Same badge-or-image choice as for team 1, applied to team 2's views.
                if (game.getTeam2().getTeamImage() == null || game.getTeam2().getTeamImage().equalsIgnoreCase("")) {
                    rightTeamImage.setVisibility(View.GONE);
                    rightTeamSymbol.setVisibility(View.VISIBLE);
                    rightTeamSymbol.setText(game.getTeam2().getTeamShort());
                    GradientDrawable rightdrawable = new GradientDrawable();
                    String rightColorString = game.getTeam2().getTeamColor();
                    if (rightColorString != null && !rightColorString.equals("")) {
                        rightdrawable.setColor(Color.parseColor(rightColorString));
                    } else {
                        // Default to Black...
                        rightdrawable.setColor(Color.BLACK);
                    }
                    rightdrawable.setShape(GradientDrawable.OVAL);
                    rightdrawable.setSize(80, 80);
                    rightTeamSymbol.setBackground(rightdrawable);

                } else {
                    rightTeamImage.setVisibility(View.VISIBLE);
                    rightTeamSymbol.setVisibility(View.GONE);
                    Picasso.get().load(new File(game.getTeam2().getTeamImage())).transform(new CircleTransform()).into(rightTeamImage);
                }

            } else if (team != null) {
                // Team view: the scoreboard area is hidden and the adapter is built without a
                // game.
                subSelection = gameExtras.getString("SubSelection");
                topLayout.setVisibility(View.GONE);
                statsAdapter = new StatsAdapter(this, this);
                statsRecycler.setAdapter(statsAdapter);
                // The result comes back through playersStatsRetrieved.
                playerStatsPresenter.getPlayersStatsForTeam(team.getTeamID());
            }
        }

        // Runs on both paths and also when there are no extras, so the back and help icons always
        // work.
        setupToolbar();

        goalsButton.setOnClickListener(v -> {
            showGoalList(goalEvents);
        });

        replayButton.setOnClickListener(v -> {
            // Debounce: with taps at 5000 ms and 5600 ms elapsed, the second is ignored because
            // less than 1000 ms passed; a tap at 6100 ms would open the replay.
            if (SystemClock.elapsedRealtime() - mLastClickTimeReplay < 1000) {
                return;
            }
            mLastClickTimeReplay = SystemClock.elapsedRealtime();
            Intent replayIntent = new Intent(Hockey.getContext(), ReplayActivity.class);
            Bundle extras = new Bundle();
            extras.putSerializable("GameObj", game);
            replayIntent.putExtras(extras);
            startActivity(replayIntent);
        });

        // Both lists are filled in playersStatsRetrieved, so toggling before that hands the
        // adapter lists that are empty or null.
        sideSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Switch between Team1 and Team2 PlayerStats...
            if (isChecked) {
                statsAdapter.addStatsList(team2PlayerStats);
            } else {
                statsAdapter.addStatsList(team1PlayerStats);
            }
        });
    }

    /**
     * Counts every event into the arrays and goal totals once, then pushes the arrays to both
     * adapters and writes the score.
     */
    private void setMiniScoreGrid() {
        // Create Mini Score Grid Stats from Game Events List...
        for (Event gameEvent : gameEvents) {
            // Shot type 1 is a shot, 2 is a goal
            if (gameEvent.getShotType() == 1) {
                // Events whose team ID matches team 1, ignoring case, go to the left side; any
                // other team ID goes to the right.
                if (gameEvent.getPlayerTeamID().equalsIgnoreCase(game.getTeam1().getTeamID())) {
                    // Left Team
                    miniScoreGridFiller(leftShots, null, gameEvent.getPeriod());

                } else {
                    // Right Team
                    miniScoreGridFiller(rightShots, null, gameEvent.getPeriod());
                }
            } else if (gameEvent.getShotType() == 2) {
                if (gameEvent.getPlayerTeamID().equalsIgnoreCase(game.getTeam1().getTeamID())) {
                    // A goal also counts as a shot: it increments the shot arrays as well as the
                    // goal arrays.
                    miniScoreGridFiller(leftShots, leftGoals, gameEvent.getPeriod());
                    leftGoalCount++;
                } else {
                    miniScoreGridFiller(rightShots, rightGoals, gameEvent.getPeriod());
                    rightGoalCount++;
                }
            }
        }

        // Update Score Adapters
        leftScoreAdapter.updateScores(leftShots, leftGoals);
        rightScoreAdapter.updateScores(rightShots, rightGoals);
        // For example, three left goals and one right goal shows "3 - 1".
        scoreDisplay.setText(String.format("%1$s - %2$s", leftGoalCount, rightGoalCount));
    }

    /**
     * Each row is an event's short description; picking one edits that event.
     */
    private void showGoalList(final List<Event> goalEvents) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Rows use the listview_dialog layout, and the text goes into its TextViewDisplay view.
        final ArrayAdapter<String> modeAdapter = new ArrayAdapter<>(this, R.layout.listview_dialog, R.id.TextViewDisplay);
        for (Event gameEvent : goalEvents) {
            modeAdapter.add(gameEvent.getShortDescr());
        }

        builder.setAdapter(modeAdapter, (dialog, which) -> {
            // which is the tapped row index, which matches goalEvents because the adapter was
            // filled in the same order.
            Event gameEvent = goalEvents.get(which);

            Intent editIntent = new Intent(Hockey.getContext(), EventEditActivity.class);
            Bundle extras = new Bundle();
            extras.putSerializable("Event", gameEvent);
            extras.putSerializable("Game", game);
            editIntent.putExtras(extras);
            startActivity(editIntent);

            dialog.dismiss();
            // Closes this screen after opening the editor, so the stats are rebuilt when the
            // screen is opened again.
            finish();
        });
        builder.show();
        builder.setCancelable(true);
    }

    /**
     * Makes one blank PlayerStats per player for the stats presenter to fill, and records which
     * side each player belongs to.
     */
    public void createPlayersStats(List<Player> playersOnIce) {
        allPlayerStats = new ArrayList<>();
        team1PlayerStats = new ArrayList<>();
        team2PlayerStats = new ArrayList<>();
        team1PlayerIds = new ArrayList<>();
        team2PlayerIds = new ArrayList<>();
        for (Player player : playersOnIce) {
            PlayerStats ps = new PlayerStats(game.getGameID(), player.getPlayerID());
            // The name is stored as last name, a comma, then first name, for example "Smith,Anna".
            ps.setPlayerName(player.getLastName() + "," + player.getFirstName());
            ps.setPlayerNo(String.valueOf(player.getNumber()));
            // Players whose team ID equals the game's own team ID go to team 1; all others go to
            // team 2.
            if (player.getTeamID().equals(game.getTeamID()))
                team1PlayerIds.add(player.getPlayerID());
            else
                team2PlayerIds.add(player.getPlayerID());
            allPlayerStats.add(ps);
        }
    }

    /**
     * Adds one to the period slot and one to the total slot of top, and to bottom when it is
     * non-null. For period 2 on a length-5 array, indexes 1 and 4 go up. A period below 1, or past
     * the array length, throws ArrayIndexOutOfBoundsException.
     */
    public void miniScoreGridFiller(int[] top, int[] bottom, int period) {
        top[period - 1]++;
        top[top.length - 1]++;

        if (bottom != null) {
            bottom[period - 1]++;
            bottom[bottom.length - 1]++;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stats);
        // Loading starts here on every creation, including recreation, because nothing is restored
        // from savedInstanceState.
        init();
    }

    @Override
    public void showError(String message) {
        // TODO - Not implemented...
    }

    @Override
    public void showProgress() {
        // Called by the presenters around their background work.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The events are stored before the players-on-ice query starts, because its callback passes
     * gameEvents to the stats presenter.
     */
    @Override
    public void onGameEventsRetrievedSuccess(List<Event> gameEvents) {
        // Now we can display the Minigrid..
        // Game Events
        this.gameEvents = gameEvents;
        // Get Players on Ice...
        playersOnIcePresenter = new PlayersOnIcePresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        playersOnIceRepository = PlayersOnIceRepo.getInstance(Hockey.getContext());
        // The repository is cast back to PlayersOnIceRepo because that is the type this presenter
        // call accepts.
        playersOnIcePresenter.getPlayersOnIceStats((PlayersOnIceRepo) playersOnIceRepository, Constants.PlayersOnIceQuery.GET_PLAYERSONICE, game.getGameID());

        // Runs in this callback on the shared gameEvents list, before any player stats are
        // computed.
        setMiniScoreGrid();

        // Goal editing is offered only when the game state is 2, isNewId holds and at least one
        // goal was scored.
        if (game.getGameState() == 2) {
            if (game.isNewId() && (leftGoalCount != 0 || rightGoalCount != 0)) {
                goalsButton.setBackgroundResource(R.drawable.custom_edit_text_white);
                goalsButton.setTextColor(ContextCompat.getColor(this, R.color.baseColour));
                goalsButton.setEnabled(true);
                createGoalList();
            }
        }
    }

    @Override
    public void onGameEventsRetrievedFailure() {
        // TODO: Not implemented yet
    }

    /**
     * Second step of the game path: blank stats are built here and the presenter fills them from
     * the stored events.
     */
    @Override
    public void onPlayersOnIceStatsRetrievedSuccess(List<Player> playersOnIce) {
        // Now we can display the list...
        // Initialize Player stats

        createPlayersStats(playersOnIce);
        playerStatsPresenter.getPlayersStats(gameEvents, allPlayerStats);
    }

    @Override
    public void onPlayersOnIceStatsRetrievedFailure() {
        // TODO : Not implemented yet
    }

    /**
     * Both the game and team paths end here. FromScreen EditTeam skips the split, because the team
     * path never builds the team ID lists.
     */
    @Override
    public void playersStatsRetrieved(List<PlayerStats> allPlayerStats) {
        this.allPlayerStats = allPlayerStats;
        if (fromScreen.equalsIgnoreCase("EditTeam")) {
            statsAdapter.addStatsList(allPlayerStats);
            return;
        }
        // Split into Team1 and Team2...
        for (PlayerStats playerStats : allPlayerStats) {
            String playerID = playerStats.getPlayerID();
            // Relies on the ID lists from createPlayersStats; the team 1 list is checked first.
            if (team1PlayerIds.contains(playerID)) {
                team1PlayerStats.add(playerStats);
            } else if (team2PlayerIds.contains(playerID)) {
                team2PlayerStats.add(playerStats);
            }
        }

        // Now Set the List for the Adapter
        statsAdapter.addStatsList(team1PlayerStats);
        // Team 1 is shown first, and resetting the switch keeps it in line with the list shown.
        sideSwitch.setChecked(false);

    }

    /**
     * Not calling super makes system back do nothing; the toolbar back icon is the only way out.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Clears the action bar title and uses the layout's own title, help and back views instead.
     */
    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.atoolbar);
        setSupportActionBar(toolbar);

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle("");
        }

        titleView = (TextView) findViewById(R.id.Title);
        titleView.setText(getResources().getString(R.string.Statistics));
        helpView = (TextView) findViewById(R.id.Help);
        backButton = (ImageView) findViewById(R.id.Back);

        // A null or unrecognised FromScreen makes the back icon do nothing.
        backButton.setOnClickListener(v -> {

            if (fromScreen != null) {
                if (fromScreen.equalsIgnoreCase("GamePlayActivity")) {
                    Intent backIntent = new Intent();
                    // Returns RESULT_OK to the calling activity instead of starting a new one.
                    setResult(RESULT_OK, backIntent);
                    finish();
                } else if (fromScreen.equalsIgnoreCase("GameActivity")) {
                    // Opens the game list for team 1 and marks StatsActivity as the source.
                    Intent gameIntent = new Intent(Hockey.getContext(), GameActivity.class);
                    gameIntent.putExtra("TeamObj", game.getTeam1());
                    gameIntent.putExtra("FromScreen", "StatsActivity");
                    startActivity(gameIntent);
                    finish();
                } else if (fromScreen.equalsIgnoreCase("TeamActivity")) {
                    Intent teamIntent = new Intent(Hockey.getContext(), TeamActivity.class);
                    teamIntent.putExtra("TeamObj", game.getTeam1());
                    teamIntent.putExtra("FromScreen", "StatsActivity");
                    startActivity(teamIntent);
                    finish();
                } else if (fromScreen.equalsIgnoreCase("EditEventActivity")) {
                    // Also returns to GameActivity, not to the event editor.
                    Intent eventEditIntent = new Intent(Hockey.getContext(), GameActivity.class);
                    eventEditIntent.putExtra("TeamObj", game.getTeam1());
                    eventEditIntent.putExtra("FromScreen", "StatsActivity");
                    startActivity(eventEditIntent);
                    finish();
                } else if (fromScreen.equalsIgnoreCase("EditTeam")) {
                    // Uses team, which is set only on the team path, and passes PlayerActivity as
                    // the Screen extra.
                    Intent backIntent = new Intent(Hockey.getContext(), TeamAddEditActivity.class);
                    backIntent.putExtra("TeamID", team.getTeamID());
                    backIntent.putExtra("Screen", "PlayerActivity");
                    if (subSelection != null)
                        backIntent.putExtra("SubSelection", subSelection);
                    startActivity(backIntent);
                    finish();
                }
            }
        });

        helpView.setOnClickListener(v -> {
            Intent helpIntent = new Intent(Hockey.getContext(), OverviewActivity.class);
            // Shows the game stats help when a game was given, and the team stats help otherwise.
            if (game != null)
                helpIntent.putExtra("Display", Constants.ScreenHelp.HELP_STATS);
            else
                helpIntent.putExtra("Display", Constants.ScreenHelp.HELP_TEAMSTATS);
            startActivity(helpIntent);
        });
    }
}
