/*
 * Shows one team's roster, either for editing players or for picking who plays in a game, and then
 * hands the chosen players on. Launch extras set one mode flag and supply the game and team
 * objects. Rosters load through the player presenter, whose asynchronous callbacks cache them in
 * myPlayers or opponentPlayers and push them into the adapter. Confirm checks the selection and
 * builds PlayersOnIce rows, possibly after asking for starting goalies. It then inserts or updates
 * those rows, reloads the players on ice, and either returns them as a result or starts the
 * game-play or Corsi screen.
 */
package com.pelleno.itrackhockey.Presentation.ui.Activities;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelleno.itrackhockey.Database.PlayerRepo;
import com.pelleno.itrackhockey.Database.PlayersOnIceRepo;
import com.pelleno.itrackhockey.Database.Repository.PlayerRepository;
import com.pelleno.itrackhockey.Database.Repository.PlayersOnIceRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.presenters.PlayerPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.PlayersOnIcePresenter;
import com.pelleno.itrackhockey.Presentation.presenters.impl.PlayerPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.PlayersOnIcePresenterImpl;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.PlayerAdapter;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.PlayersDialog;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.Threads.MainThreadImpl;
import com.pelleno.itrackhockey.domain.executor.impl.ThreadExecutor;
import com.pelleno.itrackhockey.domain.model.CommonUtili;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.PlayersOnIce;
import com.pelleno.itrackhockey.domain.model.Team;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the view for both presenters and as the listener for the add/edit player dialog, so
 * every presenter result and dialog action arrives through the overridden methods below. Most
 * state is shared fields that these callbacks read and write.
 */
public class PlayersActivity extends AppCompatActivity implements PlayersDialog.PlayerDialogListener, PlayerPresenter.PlayerActivityView, PlayersOnIcePresenter.PlayerActivityView {

    public static final int REQUEST_CODE = 103;
    ImageView backButton, saveButton;
    Button switchButton;
    Intent intent;
    View teamLayout;
    Space secondSpacer;
    Space rosterSpacer;
    Group playersGroup;
    TextView titleView, helpView;
    /**
     * Rows built by confirm for both teams; they are cleared and rebuilt on each confirm and then
     * passed to the insert/update and reload calls.
     */
    List<PlayersOnIce> playersOnIce = new ArrayList<>();
    List<Player> goalies, opponentGoalies;
    /**
     * Holds the list of players on ice returned after saving, which is then put into the outgoing
     * bundle. Newly inserted players are also appended here.
     */
    List<Player> allPlayersOnIce = new ArrayList<>();

    /**
     * Adapter position recorded by updatePlayer; onPlayersUpdated later replaces the entry at this
     * index in the list of the team then shown.
     */
    int updatedIndex;
    PlayerPresenter playerPresenter;
    PlayersOnIceRepository playersOnIceRepository;
    PlayersOnIcePresenter playersOnIcePresenter;
    PlayerRepository playerRepository;

    private RecyclerView mRecyclerView;
    private PlayerAdapter playerAdapter;

    Team myTeam = null;
    Team opponentTeam = null;
    Game game = null;
    boolean otherScreenMode = false;
    boolean editTeamMode = false;
    boolean gameMode = false;
    boolean corsiEditLinesMode = false;
    boolean teamMode = false;
    String myTeamId;
    String opponentTeamId;
    List<Player> myPlayers;
    List<Player> opponentPlayers;
    Button cancelButton, confirmButton;
    /**
     * Starting goalies chosen automatically or through the picker dialogs; a confirm that finds no
     * goalie for a side leaves the earlier value in place.
     */
    Player goalie = null;
    Player opponentGoalie = null;
    private String subSelection ="allTeam";
    boolean showingMyTeam = true;
    boolean multiTeamGame = false;
    /**
     * Guards the one-time switch to the user's own team after the first game roster load. Init
     * sets it to true up front outside game and game-play modes, so the switch can only happen in
     * those two modes.
     */
    boolean rosterFallbackShown = false;
    boolean gamePlayMode = false;
    /**
     * Set while confirm waits for the opponent roster to load; onPlayersOnIceGameRetrievedSuccess
     * checks it to store that list and rerun confirm.
     */
    boolean awaitingGamePlayers = false;

    /**
     * Binds views and presenters and reads the launch extras. It then loads the first roster: the
     * opponent's in game and game-play modes, otherwise the user's own team.
     */
    private void init() {
        saveButton = findViewById(R.id.PA_save);
        switchButton = findViewById(R.id.PA_Switch);
        teamLayout = findViewById(R.id.LLTeam);
        playersGroup = findViewById(R.id.PlayersActivityBL);
        secondSpacer = findViewById(R.id.PlayersActivityBL2);
        rosterSpacer = findViewById(R.id.space1);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With no item animator, the whole-list refreshes that the callbacks trigger redraw rows
        // without animation.
        mRecyclerView.setItemAnimator(null);
        playerAdapter = new PlayerAdapter(this,this);
        mRecyclerView.setAdapter(playerAdapter);
        cancelButton = findViewById(R.id.PA_Cancel);
        confirmButton = findViewById(R.id.PA_Confirm);

        cancelButton.setOnClickListener(view -> cancel());
        confirmButton.setOnClickListener(view -> confirm());
        switchButton.setOnClickListener(view->switchRoster());

        playerPresenter = new PlayerPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), PlayersActivity.this);
        playersOnIcePresenter = new PlayersOnIcePresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), PlayersActivity.this);
        playersOnIceRepository = PlayersOnIceRepo.getInstance(Hockey.getContext());
        playerRepository = PlayerRepo.getInstance(Hockey.getContext());

        // Must run before showMyTeam or showOpponentTeam, because it assigns titleView and
        // backButton, which both of those and cancel use.
        initToolbar();
        intent = getIntent();
        // Maps the calling screen to exactly one mode flag, comparing case-insensitively. A
        // missing extra leaves every flag false, which the back button treats like the plain
        // roster case and sends the user to the team list.
        String fromScreen = intent.getStringExtra("FromScreen");
        if (fromScreen != null) {
            if (fromScreen.equalsIgnoreCase("EditTeam")) {
                editTeamMode = true;
            } else if (fromScreen.equalsIgnoreCase("Game")) {
                gameMode = true;
            } else if (fromScreen.equalsIgnoreCase("CorsiActivity-EditLines")) {
                corsiEditLinesMode = true;
            } else if (fromScreen.equalsIgnoreCase("GamePlay")) {
                gamePlayMode = true;
            } else if (fromScreen.equalsIgnoreCase("Team")) {
                teamMode = true;
            } else {
                otherScreenMode = true;
            }
        }
        subSelection = intent.getStringExtra("SubSelection");
        game = (Game) intent.getSerializableExtra("GameObj");
        myTeam = (Team) intent.getSerializableExtra("Team");
        opponentTeam = (Team) intent.getSerializableExtra("Opponent");
        // Multi-team and timekeeper games track both teams, so only then is the opponent roster
        // part of confirm and the switch button shown.
        if(game!=null && (game.isMultiTeam() || game.isTimeKeeper())) multiTeamGame = true;
        if (myTeam != null) myTeamId = myTeam.getTeamID();
        if (opponentTeam != null) opponentTeamId = opponentTeam.getTeamID();
        if (gameMode || gamePlayMode) {
            showOpponentTeam();
        } else {
            rosterFallbackShown = true;
            showMyTeam();
        }
        if (multiTeamGame) {
            switchButton.setVisibility(View.VISIBLE);
        } else {
            switchButton.setVisibility(View.GONE);
        }

        // Opens the add-player dialog for whichever team is on screen. The dialog reports back
        // through insertNewPlayer or updatePlayer.
        saveButton.setOnClickListener(view -> {
            FragmentManager fm = getFragmentManager();
            PlayersDialog playersDialog;
            if (showingMyTeam) {
                playersDialog = PlayersDialog.newInstance(myTeamId);
            } else {
                playersDialog = PlayersDialog.newInstance(opponentTeamId);
            }
            playersDialog.show(fm, "dialog");
        });
    }

    /**
     * Paints the header in the team colour and builds the title, then shows the cached roster or
     * requests it. With no game, the request goes to getPlayersForTeam, which answers in
     * onPlayerListRetrievedSuccess. With a game, it goes to getPlayersForGame, which answers in
     * onPlayersOnIceGameRetrievedSuccess.
     */
    private void showMyTeam() {
        if (myTeam != null) {
            String teamcolor = myTeam.getTeamColor();
            // A null or empty colour falls back to black; a string Color.parseColor rejects throws
            // and is swallowed, leaving the previous background.
            if (teamcolor == null || teamcolor.equals("")) {
                teamLayout.setBackgroundColor(Color.BLACK);
            } else {
                try {
                    teamLayout.setBackgroundColor(Color.parseColor(teamcolor));
                } catch (Exception ex) {
                }
            }
            String teamName = getResources().getString(R.string.Roster) + " " + myTeam.getTeamName();
            titleView.setText(teamName);
            // Only these modes show the extra player controls group. With a game, the title is
            // replaced by a two-line "Roster for team for game 'name'" plus the game date in the
            // day-month-year, 12-hour pattern below; a null date leaves the second line blank.
            if (gameMode || corsiEditLinesMode || gamePlayMode || teamMode) {
                playerAdapter.setTeamObj(myTeam);
                playersGroup.setVisibility(View.VISIBLE);
                secondSpacer.setVisibility(View.GONE);
                if (game != null) {
                    playerAdapter.setGameObj(game);
                    rosterSpacer.setVisibility(View.VISIBLE);
                    SimpleDateFormat simpleDateFormat =
                            new SimpleDateFormat("E MMM d yyyy, hh:mm a", Locale.getDefault());
                    teamName = "Roster for " + myTeam.getTeamName() + " for game '" + game.getGameName() + "'";
                    String gameDate = "";
                    if (game.getDate() != null) {
                        gameDate = simpleDateFormat.format(game.getDate());
                    }
                    teamName = teamName + "\n" + gameDate;
                    titleView.setText(teamName);
                }
            }
            showingMyTeam = true;
            switchButton.setText(getResources().getString(R.string.view_opponent_team));
        }
        // A cached non-empty list is reused without a database call; a null or empty cache
        // triggers a fresh load.
        if (myPlayers != null && myPlayers.size() > 0) {
            playerAdapter.addPlayersList(myPlayers);
        } else {
            if (game == null) {
                playerPresenter.getPlayersForTeam(playerRepository, myTeamId, Constants.PlayerQuery.GET_ALL_PLAYERS);
            } else {
                playerPresenter.getPlayersForGame(playerRepository,myTeamId,game.getGameID(), Constants.PlayerQuery.GET_PLAYERS_ONICE_GAME);
            }
        }
    }

    /**
     * Mirror of showMyTeam for the opponent: same colour, title and load rules, but it caches into
     * opponentPlayers and points the switch button back at the user's team.
     */
    private void showOpponentTeam() {
        if (opponentTeam != null) {
            String teamcolor = opponentTeam.getTeamColor();
            if (teamcolor == null || teamcolor.equals("")) {
                teamLayout.setBackgroundColor(Color.BLACK);
            } else {
                try {
                    teamLayout.setBackgroundColor(Color.parseColor(teamcolor));
                } catch (Exception ex) {
                }
            }
            String teamName = getResources().getString(R.string.Roster) + " " + opponentTeam.getTeamName();
            titleView.setText(teamName);
            if (gameMode || corsiEditLinesMode || gamePlayMode || teamMode) {
                playerAdapter.setTeamObj(opponentTeam);
                playersGroup.setVisibility(View.VISIBLE);
                secondSpacer.setVisibility(View.GONE);
                if (game != null) {
                    playerAdapter.setGameObj(game);
                    rosterSpacer.setVisibility(View.VISIBLE);
                    SimpleDateFormat simpleDateFormat =
                            new SimpleDateFormat("E MMM d yyyy, hh:mm a", Locale.getDefault());
                    teamName = "Roster for " + opponentTeam.getTeamName() + " for game '" + game.getGameName() + "'";
                    String gameDate = "";
                    if (game.getDate() != null) {
                        gameDate = simpleDateFormat.format(game.getDate());
                    }
                    teamName = teamName + "\n" + gameDate;
                    titleView.setText(teamName);
                }
            }
            showingMyTeam = false;
            switchButton.setText(getResources().getString(R.string.view_your_team));
        }
        // The query uses opponentTeamId even when no opponent team object was passed, in which
        // case the header and title stay unchanged.
        if (opponentPlayers != null && opponentPlayers.size() > 0) {
            playerAdapter.addPlayersList(opponentPlayers);
        } else {
            if (game == null) {
                playerPresenter.getPlayersForTeam(playerRepository, opponentTeamId, Constants.PlayerQuery.GET_ALL_PLAYERS);
            } else {
                playerPresenter.getPlayersForGame(playerRepository,opponentTeamId,game.getGameID(), Constants.PlayerQuery.GET_PLAYERS_ONICE_GAME);
            }
        }
    }

    /**
     * Left empty so the system back gesture does nothing; leaving the screen goes only through the
     * toolbar back button or cancel, which pick the destination per mode.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_players);
        init();
    }

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(String errorMessage) {

    }

    /**
     * Shows a warning-styled message dialog unless the activity is already finishing, since
     * showing a dialog on a finishing activity can fail.
     */
    private void showPrompt(String aPrompt) {
        if (false == isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.WarningDialog)
                    .setMessage(aPrompt);

            Dialog dialog;
            dialog = builder.create();
            dialog.show();

            dialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Before Android 11 the default toast view is restyled. From that level on, text toasts have
     * no view to restyle, so the plain toast is shown.
     */
    private void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            View toastView = toast.getView();
            TextView toastMessage = toastView.findViewById(android.R.id.message);
            toastMessage.setTextSize(15);
            // Converts 6 dp to pixels rounded to nearest, e.g. density 2.0 gives 6*2+0.5 = 12.5,
            // truncated to 12 px.
            int nPadding = (int) (6 * Hockey.getContext().getResources().getDisplayMetrics().density + 0.5f);
            toastMessage.setPadding(nPadding, nPadding, nPadding, nPadding);
            toastMessage.setTextColor(ContextCompat.getColor(Hockey.getContext(), R.color.baseColour));
            toastView.setBackgroundResource(R.drawable.blueborder_greybody);
            toastMessage.setGravity(Gravity.CENTER);
        }

        toast.show();
    }

    /**
     * Validates the selection and saves it as players on ice for the game; with no game it behaves
     * like the back button. It may return early to load the opponent roster and rerun itself from
     * the callback. It may also hand off to a goalie dialog, whose choice then performs the save.
     */
    public void confirm() {
        if (game != null) {
            playersOnIce.clear();
            goalies = new ArrayList<>();
            opponentGoalies = new ArrayList<>();
            List<Player> playersOnIceSelected = myPlayers;
            int playersOnIceSize = 0;
            int opponentsSize = 0;
            Map<Integer, Integer> myPlayersNumberCount = new HashMap<>();
            Map<Integer, Integer> opponentPlayersNumberCount = new HashMap<>();
            // First check counts the whole loaded roster, selected or not, so fewer than three
            // loaded players stops here.
            if (playersOnIceSelected.size() < 3) {
                showPrompt(getResources().getString(R.string.alert_player_minimum));
                return;
            }
            // Each selected player becomes a PlayersOnIce row with a fresh random id. Position "I"
            // players, and goalies when the stats type is 1, are skipped for the row list and the
            // count. Goalies are still collected for the picker, even for stats type 1.
            for (Player selectplayer : playersOnIceSelected) {
                if (selectplayer.isPlayerOnIce()) {
                    PlayersOnIce playersOnIceData = new PlayersOnIce();
                    playersOnIceData.setIceID(CommonUtili.generateRandomID());
                    playersOnIceData.setPlayerID(selectplayer.getPlayerID());
                    playersOnIceData.setTeamID(selectplayer.getTeamID());
                    playersOnIceData.setGameID(game.getGameID());
                    playersOnIceData.setPosition(selectplayer.getPosition());
                    playersOnIceData.setNumber(selectplayer.getNumber());
                    playersOnIceData.setNumberString(selectplayer.getNumberString());
                    playersOnIceData.setLine(selectplayer.getLine());
                    if (!selectplayer.getPosition().equalsIgnoreCase("I") && (game.getGameStatsType() != 1 || !selectplayer.getPosition().equalsIgnoreCase("G"))) {
                        playersOnIce.add(playersOnIceData);
                        playersOnIceSize++;
                        // Counts players per jersey number for the duplicate check, e.g. two
                        // selected players numbered 9 leave the entry 9 -> 2.
                        myPlayersNumberCount.put(selectplayer.getNumber(), myPlayersNumberCount.containsKey(selectplayer.getNumber()) ? myPlayersNumberCount.get(selectplayer.getNumber()) + 1 : 1);
                    }
                    if (selectplayer.getPosition().equalsIgnoreCase("G")) {
                        goalies.add(selectplayer);
                    }
                }
            }
            //Determine whether there are multiple players with the same number on the same team.
            boolean hasDuplicateCustomNumber = false;
            // If the opponent roster has not been loaded yet, its game roster is fetched and
            // confirm stops here. The callback stores the list and calls confirm again, which
            // rebuilds everything from scratch.
            if (multiTeamGame) {
                if(opponentPlayers==null){
                    awaitingGamePlayers = true;
                    playerPresenter.getPlayersForGame(playerRepository, opponentTeamId, game.getGameID(), Constants.PlayerQuery.GET_PLAYERS_ONICE_GAME);
                    return;
                }
                for (Player selectopponentPlayer : opponentPlayers) {
                    if (selectopponentPlayer.isPlayerOnIce()) {
                        PlayersOnIce playersOnIceData = new PlayersOnIce();
                        playersOnIceData.setIceID(CommonUtili.generateRandomID());
                        playersOnIceData.setPlayerID(selectopponentPlayer.getPlayerID());
                        playersOnIceData.setTeamID(selectopponentPlayer.getTeamID());
                        playersOnIceData.setGameID(game.getGameID());
                        playersOnIceData.setPosition(selectopponentPlayer.getPosition());
                        playersOnIceData.setNumber(selectopponentPlayer.getNumber());
                        playersOnIceData.setNumberString(selectopponentPlayer.getNumberString());
                        playersOnIceData.setLine(selectopponentPlayer.getLine());
                        if (!selectopponentPlayer.getPosition().equalsIgnoreCase("I") && (game.getGameStatsType() != 1 || !selectopponentPlayer.getPosition().equalsIgnoreCase("G"))) {
                            playersOnIce.add(playersOnIceData);
                            opponentsSize++;
                            opponentPlayersNumberCount.put(selectopponentPlayer.getNumber(), opponentPlayersNumberCount.containsKey(selectopponentPlayer.getNumber()) ? opponentPlayersNumberCount.get(selectopponentPlayer.getNumber()) + 1 : 1);
                        }
                        if (selectopponentPlayer.getPosition().equalsIgnoreCase("G")) {
                            opponentGoalies.add(selectopponentPlayer);
                        }
                    }
                }
            }

            // A number used more than once within one team blocks the save. The two teams are
            // counted separately, so the same number on both teams is allowed.
            for (Map.Entry<Integer, Integer> entry : myPlayersNumberCount.entrySet()) {
                if (entry.getValue() > 1) {
                    hasDuplicateCustomNumber = true;
                    break;
                }
            }
            for (Map.Entry<Integer, Integer> entry : opponentPlayersNumberCount.entrySet()) {
                if (entry.getValue() > 1) {
                    hasDuplicateCustomNumber = true;
                    break;
                }
            }
            if (hasDuplicateCustomNumber) {
                showPrompt(getResources().getString(R.string.alert_player_sameNumber));
                return;
            }
            // Needs at least six counted players on the user's team, e.g. five skaters plus a
            // position "I" player counts only 5 and is rejected.
            if (playersOnIceSize <= 5) {
                showPrompt(getResources().getString(R.string.alert_player_minimum));
                return;
            }
            if (multiTeamGame && opponentsSize < 3) {
                showPrompt(getResources().getString(R.string.alert_timekeeper_minimum));
                return;
            }
            // Stats type 0 allows at most 25 counted players per team and type 1 at most 20; these
            // caps apply to each team separately.
            if (game.getGameStatsType() == 0 && (playersOnIceSize >= 26 || opponentsSize >= 26)) {
                showPrompt(getResources().getString(R.string.alert_player_maximum));
                return;
            }
            if (game.getGameStatsType() == 1 && (playersOnIceSize >= 21 || opponentsSize >= 21)) {
                showPrompt(getResources().getString(R.string.alert_player_maximum_Corsi));
                return;
            }
            // For stats type 0 with two or more goalies on both teams, the user picks the own
            // goalie first and the opponent goalie next, and the save runs after the second
            // choice.
            if (game.getGameStatsType() == 0 && goalies.size() >= 2 && opponentGoalies.size()>=2) {
                showFirstGoaliePickerDialog(goalies, opponentGoalies);
            } else {
                // With several goalies on one side only, a lone goalie on the other side is taken
                // automatically and the dialog for the crowded side performs the save.
                if (game.getGameStatsType() == 0 && goalies.size() >= 2) {
                    if (opponentGoalies.size() == 1) {
                        opponentGoalie = opponentGoalies.get(0);
                    }
                    showGoaliePickerDialog(goalies);
                } else if (game.getGameStatsType() == 0 && opponentGoalies.size()>= 2) {
                    if (goalies.size() == 1) {
                        goalie = goalies.get(0);
                    }
                    showOpponentGoaliePickerDialog(opponentGoalies);
                } else {
                    // No choice is needed here: single goalies are assigned directly and the rows
                    // are saved. A game in state 1 has its rows updated; any other state inserts
                    // them.
                    if (goalies.size() == 1) {
                        goalie = goalies.get(0);
                    }
                    if (opponentGoalies.size() == 1) {
                        opponentGoalie = opponentGoalies.get(0);
                    }
                    if (game.getGameState() == 1) {
                        playersOnIcePresenter.updatePlayersOnIce(playersOnIceRepository, Constants.PlayersOnIceQuery.UPDATE_PLAYERSONICE, game.getGameID(), playersOnIce);
                    } else {
                        playersOnIcePresenter.insertPlayersOnIce(playersOnIceRepository, playersOnIce, Constants.PlayersOnIceQuery.INSERT_PLAYERS_ONICE, game.getGameID());
                    }
                }
            }
        } else {
            backButton.callOnClick();
        }
    }

    @Override
    public void getAllPlayersOnIceFailure() {
        showPrompt("Players on Ice were could not be retrieved");
    }

    /**
     * Runs after the rows are saved and the players on ice are reloaded. In the Corsi line-edit
     * and game-play modes, it returns the list and game to the caller, adding goalie data only for
     * multi-team or timekeeper games. Otherwise it starts the game-play screen for stats type 0 or
     * the Corsi screen for any other type, and closes this one.
     */
    @Override
    public void getAllPlayersOnIceSuccess(List<Player> players) {
        allPlayersOnIce = players;
        if (corsiEditLinesMode || gamePlayMode) {
            Intent returnIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("PlayersOnIce", (Serializable) allPlayersOnIce);
            bundle.putSerializable("Game", game);
            if(game.isMultiTeam() || game.isTimeKeeper()) {
                bundle.putSerializable("Goalie", goalie);
                bundle.putSerializable("OpponentGoalie", opponentGoalie);
                bundle.putSerializable("GoalieList", (Serializable)goalies);
                bundle.putSerializable("OpponentGoalieList", (Serializable)opponentGoalies);
            }
            returnIntent.putExtras(bundle);
            setResult(RESULT_OK, returnIntent);
            finish();
        } else {
            if (game.getGameStatsType() == 0) {
                Intent intent = new Intent(Hockey.getContext(), GamePlayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PlayersOnIce", (Serializable) allPlayersOnIce);
                bundle.putSerializable("Game", game);
                bundle.putSerializable("Goalie", goalie);
                bundle.putSerializable("OpponentGoalie", opponentGoalie);
                bundle.putSerializable("GoalieList", (Serializable)goalies);
                bundle.putSerializable("OpponentGoalieList", (Serializable)opponentGoalies);
                // Marks the game as freshly started rather than resumed.
                bundle.putBoolean("UnfinishedGame",false);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(Hockey.getContext(), CorsiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PlayersOnIce", (Serializable) allPlayersOnIce);
                bundle.putSerializable("Game", game);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onPlayerInsertedFailure() {
        showToast("Player could not be inserted");
    }

    /**
     * Adds the new player to allPlayersOnIce and to the roster of the team on screen. The shown
     * list must already exist, which holds once a roster has loaded. allPlayersOnIce is then
     * sorted by position name, ignoring case.
     */
    @Override
    public void onPlayerInsertedSuccess(Player player) {
        allPlayersOnIce.add(player);
        if (showingMyTeam) {
            myPlayers.add(player);
        } else {
            opponentPlayers.add(player);
        }
        Collections.sort(allPlayersOnIce, (p1,p2)->{
            return p1.getPosition().compareToIgnoreCase(p2.getPosition());
        });
        // The adapter refresh is posted to the UI thread, because views may only be touched there.
        runOnUiThread(()->playerAdapter.notifyDataSetChanged());
        showToast(getResources().getString(R.string.Player_Added_OK));
    }

    @Override
    public void onPlayerListRetrievedFailure() {
        showPrompt("Player could not be displayed");
    }

    /**
     * Answer to getPlayersForTeam; it always stores into myPlayers, whichever team requested it.
     */
    @Override
    public void onPlayerListRetrievedSuccess(List<Player> players) {
        myPlayers = players;
        playerAdapter.addPlayersList(players);
    }

    @Override
    public void onPlayerOnIceInsertedFailure() {
        showPrompt("Players on Ice were not inserted Successfully");
    }

    @Override
    public void onPlayerOnIceInsertedSuccess() {
        playerPresenter.getAllPlayersOnIce(playerRepository, playersOnIce, Constants.PlayerQuery.GET_ALL_PLAYERS_ONICE);
    }

    @Override
    public void onPlayersOnIceGameRetrievedFailure() {
        showPrompt("Player could not be displayed");
    }

    /**
     * Answer to getPlayersForGame, sorted out by state. A pending confirm takes the list as the
     * opponent roster. Otherwise the team is taken from the first player's team id, or from
     * showingMyTeam for an empty list. On the first opponent load in game modes, it then switches
     * to the user's team. The first load is the opponent's, so the opponent list is cached and
     * showMyTeam loads and displays the user's roster.
     */
    @Override
    public void onPlayersOnIceGameRetrievedSuccess(List<Player> players) {
        if (awaitingGamePlayers) {
            opponentPlayers = players;
            awaitingGamePlayers = false;
            confirm();
            return;
        } else if (players.size() == 0) {
            if (showingMyTeam) {
                myPlayers = players;
            } else {
                opponentPlayers = players;
            }
            if (!rosterFallbackShown) {
                rosterFallbackShown = true;
                showMyTeam();
                return;
            }
        } else if (players.size() > 0 && players.get(0).getTeamID().equals(myTeamId)) {
            myPlayers = players;
        } else {
            opponentPlayers = players;
            if (!rosterFallbackShown) {
                rosterFallbackShown = true;
                showMyTeam();
                return;
            }
        }
        playerAdapter.addPlayersList(players);
    }

    @Override
    public void onPlayersOnIceUpdatedFailure() {
        showPrompt("Players on Ice were not updated Successfully");
    }

    /**
     * An update is followed by the same reload as an insert, so both paths end in
     * getAllPlayersOnIceSuccess.
     */
    @Override
    public void onPlayersOnIceUpdatedSuccess() {
        playerPresenter.getAllPlayersOnIce(playerRepository, playersOnIce, Constants.PlayerQuery.GET_ALL_PLAYERS_ONICE);
    }

    /**
     * Replaces the player at the index that updatePlayer recorded, in the list of the team on
     * screen, then re-sorts it by position ignoring case. The player can move as a result, e.g. a
     * change to position "D" sorts ahead of "G".
     */
    @Override
    public void onPlayersUpdated(Player player) {
        if (showingMyTeam) {
            myPlayers.set(updatedIndex, player);
            Collections.sort(myPlayers, (p1,p2)->{
                return p1.getPosition().compareToIgnoreCase(p2.getPosition());
            });
        } else {
            opponentPlayers.set(updatedIndex, player);
            Collections.sort(opponentPlayers, (p1,p2)->{
                return p1.getPosition().compareToIgnoreCase(p2.getPosition());
            });
        }
        runOnUiThread(()->playerAdapter.notifyDataSetChanged());
        showToast(getResources().getString(R.string.Player_Update_OK));
    }

    @Override
    public void onPlayersUpdatedFailure() {
        showPrompt("Failed to update the player");
    }

    /**
     * Lists the user's goalies as name and number; tapping one stores it and saves the rows,
     * choosing update or insert by game state. Cancelling saves nothing, so confirm must be
     * pressed again.
     */
    public void showGoaliePickerDialog(List<Player> goalies) {
        AlertDialog.Builder searchListDialog = new AlertDialog.Builder(this, R.style.WarningDialog);
        searchListDialog.setTitle(getResources().getString(R.string.Starting_Goalie));
        final ArrayAdapter<String> goalieAdapter = new ArrayAdapter<>(this,
                R.layout.listview_dialog, R.id.TextViewDisplay);
        for (Player goalie : goalies){
            goalieAdapter.add(getResources().getString(R.string.Name) + " "+ goalie.getFirstName() + ", # " + goalie.getNumber());
        }

        searchListDialog.setAdapter(goalieAdapter, (dialog, which) -> {
            goalie = goalies.get(which);
            if (game != null) {
                if (game.getGameState() == 1) {
                    playersOnIcePresenter.updatePlayersOnIce(playersOnIceRepository, Constants.PlayersOnIceQuery.UPDATE_PLAYERSONICE, game.getGameID(), playersOnIce);
                } else {
                    playersOnIcePresenter.insertPlayersOnIce(playersOnIceRepository, playersOnIce, Constants.PlayersOnIceQuery.INSERT_PLAYERS_ONICE, game.getGameID());
                }
            }
            dialog.dismiss();
        });
        searchListDialog.show();
        searchListDialog.setCancelable(true);
    }

    /**
     * Same as the own-goalie picker but stores the opponent goalie; it also serves as the second
     * step after showFirstGoaliePickerDialog, where its tap performs the save.
     */
    public void showOpponentGoaliePickerDialog(List<Player> goalies) {
        AlertDialog.Builder searchListDialog = new AlertDialog.Builder(this, R.style.WarningDialog);
        searchListDialog.setTitle(getResources().getString(R.string.Starting_Goalie_Opponent));
        final ArrayAdapter<String> opponentGoalieAdapter = new ArrayAdapter<>(this,
                R.layout.listview_dialog, R.id.TextViewDisplay);
        for (Player goalie : goalies){
            opponentGoalieAdapter.add(getResources().getString(R.string.Name) + " "+ goalie.getFirstName() + ", # " + goalie.getNumber());
        }

        searchListDialog.setAdapter(opponentGoalieAdapter, (dialog, which) -> {
            opponentGoalie = goalies.get(which);
            if (game != null) {
                if (game.getGameState() == 1) {
                    playersOnIcePresenter.updatePlayersOnIce(playersOnIceRepository, Constants.PlayersOnIceQuery.UPDATE_PLAYERSONICE, game.getGameID(), playersOnIce);
                } else {
                    playersOnIcePresenter.insertPlayersOnIce(playersOnIceRepository, playersOnIce, Constants.PlayersOnIceQuery.INSERT_PLAYERS_ONICE, game.getGameID());
                }
            }
            dialog.dismiss();
        });
        searchListDialog.show();
        searchListDialog.setCancelable(true);
    }

    /**
     * First step of the two-goalie flow: it stores the own goalie and opens the opponent picker
     * without saving, so the save happens once, after both choices.
     */
    public void showFirstGoaliePickerDialog(List<Player> goalies, List<Player> opponentGoalies) {
        AlertDialog.Builder searchListDialog = new AlertDialog.Builder(this, R.style.WarningDialog);
        searchListDialog.setTitle(getResources().getString(R.string.Starting_Goalie));
        final ArrayAdapter<String> goalieAdapter = new ArrayAdapter<>(this,
                R.layout.listview_dialog, R.id.TextViewDisplay);
        for (Player goalie : goalies){
            goalieAdapter.add(getResources().getString(R.string.Name) + " "+ goalie.getFirstName() + ", # " + goalie.getNumber());
        }

        searchListDialog.setAdapter(goalieAdapter, (dialog, which) -> {
            goalie = goalies.get(which);
            dialog.dismiss();
            showOpponentGoaliePickerDialog(opponentGoalies);
        });
        searchListDialog.show();
        searchListDialog.setCancelable(true);
    }

    /**
     * Toggles between the two cached rosters; the button is visible only for multi-team or
     * timekeeper games.
     */
    public void switchRoster(){
        if(showingMyTeam){
            showOpponentTeam();
        } else {
            showMyTeam();
        }
    }

    @Override
    public void updatePlayer(Player player, int adapterposition) {
        updatedIndex = adapterposition;
        playerPresenter.updatePlayer(playerRepository, player, Constants.PlayerQuery.UPDATE_PLAYER);
    }

    @Override
    public void insertNewPlayer(Player player) {
        playerPresenter.insertPlayer(playerRepository, player, Constants.PlayerQuery.INSERT_PLAYER);
    }

    /**
     * Sets up the custom toolbar title, help and back views. The back handler routes by mode,
     * checked in order: edit-team, game, team, plain roster, and finally the Corsi line-edit and
     * game-play modes. That last branch returns RESULT_OK to the caller without data.
     */
    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.atoolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        titleView = (TextView) findViewById(R.id.Title);
        helpView = (TextView) findViewById(R.id.Help);
        backButton = (ImageView) findViewById(R.id.Back);
        titleView.setText(getResources().getString(R.string.Roster));

        backButton.setOnClickListener(view -> {
            if (editTeamMode) {
                Intent intent = new Intent(Hockey.getContext(), TeamAddEditActivity.class);
                intent.putExtra("TeamID", myTeamId);
                intent.putExtra("Screen", "PlayerActivity");
                if(subSelection!=null) intent.putExtra("SubSelection", subSelection);
                startActivity(intent);
                finish();
            } else if (gameMode) {
                // Game and team modes only navigate when a team object was passed; without one,
                // back does nothing.
                if (myTeam != null) {
                    Intent intent = new Intent(Hockey.getContext(), GameActivity.class);
                    intent.putExtra("TeamObj",myTeam);
                    startActivity(intent);
                    finish();
                }
            } else if (teamMode) {
                if (myTeam != null) {
                    Intent intent = new Intent(Hockey.getContext(), TeamActivity.class);
                    intent.putExtra("TeamObj",myTeam);
                    startActivity(intent);
                    finish();
                }
            }else if (!corsiEditLinesMode && !gamePlayMode) {
                Intent intent = new Intent(Hockey.getContext(), TeamActivity.class);
                if(subSelection!=null) intent.putExtra("SubSelection", subSelection);
                intent.putExtra("Screen", "PlayerActivity");
                startActivity(intent);
                finish();
            } else {
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        // Opens the help screen with the game roster page in game mode and the general roster page
        // in every other mode.
        helpView.setOnClickListener(view -> {
            final Intent intent = new Intent(Hockey.getContext(), OverviewActivity.class);
            if (gameMode) {
                intent.putExtra("Display", Constants.ScreenHelp.HELP_ROSTERGAME);
            } else {
                intent.putExtra("Display", Constants.ScreenHelp.HELP_ROSTER);
            }
            startActivity(intent);
        });
    }

    /**
     * Cancel reuses the back button's routing, so both leave the screen the same way.
     */
    public void cancel(){
        backButton.callOnClick();
    }
}
