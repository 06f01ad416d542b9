/*
 * Shows the user's hockey teams and games in one list screen, and drives report upload, team sync
 * and the resuming of an unfinished game. init wires the views, reads the stored credentials,
 * builds presenters over the repositories and picks the starting list from the launch intent's
 * SubSelection extra. Each radio change asks a presenter for data, and the matching callback
 * refills the shared team or game lists and sorts them again. Uploading runs getReport, optionally
 * promptDialog, then uploadReport, and on completion syncTeams. Each network job shows the
 * progress overlay and is bracketed by disableButtons and enableButtons.
 */
package com.pelleno.itrackhockey.Presentation.ui.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.Database.GameEventRepo;
import com.pelleno.itrackhockey.Database.GameRepo;
import com.pelleno.itrackhockey.Database.PlayersOnIceRepo;
import com.pelleno.itrackhockey.Database.Repository.GameEventRepository;
import com.pelleno.itrackhockey.Database.Repository.GameRepository;
import com.pelleno.itrackhockey.Database.Repository.PlayersOnIceRepository;
import com.pelleno.itrackhockey.Database.Repository.TeamRepository;
import com.pelleno.itrackhockey.Database.TeamRepo;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.presenters.EmailStatsPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GameEventPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GamePresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GetReportPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.PlayersOnIcePresenter;
import com.pelleno.itrackhockey.Presentation.presenters.SyncTeamsPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.TeamActivityPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.TeamPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.impl.EmailStatsPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.GameEventPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.GamePresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.GetReportPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.PlayersOnIcePresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.SyncTeamsPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.TeamActivityPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.TeamPresenterImpl;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.GameAdapter;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.TeamAdapter;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.ChangePasswordMismatch;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.Threads.MainThreadImpl;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.executor.impl.ThreadExecutor;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.Team;
import com.pelleno.itrackhockey.domain.model.TokenStorage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Implements the view callbacks of every presenter it creates, so each presenter reports back to
 * this same instance. The presenters are built with MainThreadImpl, and the callbacks update
 * views, which Android allows only on the main thread.
 */
public class TeamActivity extends AppCompatActivity implements TeamPresenter.TeamActivityView, GetReportPresenter.TeamActivityView, PlayersOnIcePresenter.TeamActivityView, ChangePasswordMismatch.PasswordMismatchDialogListener, TeamActivityPresenter.TeamActivityView, SyncTeamsPresenter.TeamView, GamePresenter.TeamActivityView, GameAdapter.GameAdapterListener, GameEventPresenter.TeamActivityView, EmailStatsPresenter.TeamActivityView {
    public static final int REQUEST_CODE = 101;
    RadioGroup teamRadioGroup, sortRadioGroup;
    Intent launchIntent;
    RadioButton myTeamRadio, allTeamRadio, opponentsRadio, sortByNameRadio, sortByInitialRadio;
    RadioButton openGamesRadio, completedGamesRadio;
    GamePresenter gamePresenter;
    GameRepository gameRepository;
    GameEventPresenter gameEventPresenter;
    GameEventRepository gameEventRepository;
    /**
     * Rebuilt by initialSpinnerSettings, with the two placeholder entries SELECT_SEASON and
     * SELECT_ALL always first.
     */
    List<String> seasonList;
    /**
     * The three team lists are replaced wholesale by the retrieval callbacks and sorted in place
     * by sortByName and sortByInitial.
     */
    List<Team> allTeamList = new ArrayList<>();
    List<Team> opponentTeamList = new ArrayList<>();
    List<Team> myTeamList = new ArrayList<>();
    /**
     * Season filtering applies only when this holds neither SELECT_SEASON nor SELECT_ALL; it
     * starts at SELECT_SEASON, so the full lists are shown.
     */
    String selectedSeason = SELECT_SEASON;
    SharedPreferences preferences;
    TeamPresenter teamPresenter;
    TeamActivityPresenter teamActivityPresenter;
    TeamRepository teamRepository;
    GetReportPresenter reportPresenter;
    PlayersOnIcePresenter playersOnIcePresenter;
    /**
     * Lets the upload check run at most once per activity instance; it is cleared only when a
     * non-empty user name allowed the check to start.
     */
    boolean uploadCheckPending = true;
    /**
     * Re-read from preferences on every getReport, so a "don't remind" choice takes effect on the
     * next tap.
     */
    boolean showUploadPrompt = true;
    TextView titleText, progressText;
    TextView helpText;
    ImageView backImage;
    Button getReportButton, addTeamButton;
    PlayersOnIceRepository playersOnIceRepository;
    List<Player> playersOnIce = new ArrayList<>();
    /**
     * The unfinished game from the last my-teams retrieval, or null; the goalie helpers and the
     * players-on-ice callback dereference it.
     */
    Game currentGame = null;
    List<Game> completedGames = new ArrayList<>();
    List<Game> openGames = new ArrayList<>();
    Group progressGroup;
    ProgressBar progressBar;
    /**
     * Set when a game row is tapped and completed in onGoalsRetrievedTeamSuccess once its goals
     * arrive.
     */
    Game selectedGame = null;
    SyncTeamsPresenter syncTeamsPresenter;
    String userName, userEmail, deviceId, password;
    /**
     * Name of the SharedPreferences file holding the keys below; a missing key reads back as null.
     */
    public static String USERSETTINGS = "UserSettings";
    public static String USERNAME_KEY = "UserName";
    public static String USEREMAIL_KEY = "UserEmail";
    public static String USERPASSWORD_KEY = "Password";
    public static String DEVICEID_KEY = "DeviceID";
    /**
     * SELECT_SEASON and SELECT_ALL are placeholder season entries, and both mean that no season
     * filter applies.
     */
    public static String SELECT_SEASON = "Select Season";
    public static String SELECT_ALL = "All";
    /**
     * Stored as false once the user picks "continue and don't remind", which makes getReport
     * upload without the prompt.
     */
    public static String UPLOAD_DIALOG_POPUP = "UploadDialogShow";
    EmailStatsPresenter emailStatsPresenter;
    private GameAdapter gameAdapter;
    private RecyclerView mRecyclerView;
    private TeamAdapter teamAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);

        // Runs after setContentView because init looks up every view by id.
        init();
    }

    /**
     * Reports whether the active network is Wi-Fi or cellular; it returns false when no network or
     * no ConnectivityManager is available.
     */
    private boolean checkForConnectivity() {
        boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // API 23 and newer inspect the capabilities of the active network; older versions fall
        // back to the NetworkInfo type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (connectivityManager == null)
                return false;
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
            // Only Wi-Fi and cellular transports count, so an active network on another transport,
            // such as Ethernet, yields false.
            if (networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))) {
                connected = true;
            }
        } else {
            if (connectivityManager == null)
                return false;
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE))
                connected = true;

        }
        return connected;
    }

    /**
     * Locks every control that could start navigation or another network job while the progress
     * overlay is up; enableButtons must mirror this list exactly.
     */
    private void disableButtons() {
        teamAdapter.setAdapterClickable(false);
        allTeamRadio.setEnabled(false);
        myTeamRadio.setEnabled(false);
        opponentsRadio.setEnabled(false);
        openGamesRadio.setEnabled(false);
        completedGamesRadio.setEnabled(false);
        backImage.setEnabled(false);
        // findViewById gives null when the layout has no sort group, so its two radios are touched
        // only when the group was found.
        if (sortRadioGroup != null) {
            sortByNameRadio.setEnabled(false);
            sortByInitialRadio.setEnabled(false);
        }
        getReportButton.setEnabled(false);
        addTeamButton.setEnabled(false);
        helpText.setEnabled(false);
    }

    private void enableButtons() {
        teamAdapter.setAdapterClickable(true);
        allTeamRadio.setEnabled(true);
        myTeamRadio.setEnabled(true);
        opponentsRadio.setEnabled(true);
        openGamesRadio.setEnabled(true);
        completedGamesRadio.setEnabled(true);
        backImage.setEnabled(true);
        if (sortRadioGroup != null) {
            sortByNameRadio.setEnabled(true);
            sortByInitialRadio.setEnabled(true);
        }
        getReportButton.setEnabled(true);
        addTeamButton.setEnabled(true);
        helpText.setEnabled(true);
    }

    /**
     * Collects the players at position "G" (any case) whose team ID matches currentGame's own
     * team; for example, two goalies on the lineup with team IDs matching getTeamID and one on the
     * other team give a list of two. Needs currentGame to be non-null.
     */
    private List<Player> getGoalieList(List<Player> startingLineup) {
        List<Player> goalieList = new ArrayList<>();
        for (Player p : startingLineup) {
            if ((p.getPosition().equalsIgnoreCase("G")) && (p.getTeamID().equalsIgnoreCase(currentGame.getTeamID()))) {
                goalieList.add(p);
            }
        }
        return goalieList;
    }

    /**
     * Same filter as getGoalieList, but matching currentGame's second team ID, so it picks the
     * opposing goalies.
     */
    private List<Player> getOpponentGoalieList(List<Player> startingLineup) {
        List<Player> opponentGoalieList = new ArrayList<>();
        for (Player p : startingLineup) {
            if ((p.getPosition().equalsIgnoreCase("G")) && (p.getTeamID().equalsIgnoreCase(currentGame.getTeam2ID()))) {
                opponentGoalieList.add(p);
            }
        }
        return opponentGoalieList;
    }

    @SuppressLint("NonConstantResourceId")
    private void init() {
        // The radios and buttons are looked up first, because the listeners and the launch
        // selection below depend on them.
        teamRadioGroup = findViewById(R.id.RadioGroupTeam);
        allTeamRadio = findViewById(R.id.Radio_AllTeam);
        sortRadioGroup = findViewById(R.id.RadioGroup_Sort);
        myTeamRadio = findViewById(R.id.Radio_MyTeam);
        sortByNameRadio = findViewById(R.id.RadioGroup_SortName);
        sortByInitialRadio = findViewById(R.id.RadioGroup_SortInitial);
        opponentsRadio = findViewById(R.id.Radio_Opponents);
        getReportButton = findViewById(R.id.Team_GetReport);
        getReportButton.setOnClickListener(view -> getReport());

        openGamesRadio = findViewById(R.id.Radio_OpenGames);
        completedGamesRadio = findViewById(R.id.Radio_CompletedGames);
        gamePresenter = new GamePresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        gameRepository = GameRepo.getInstance(Hockey.getContext());
        gameEventPresenter = new GameEventPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        gameEventRepository = GameEventRepo.getInstance(Hockey.getContext());

        addTeamButton = findViewById(R.id.Team_AddTeam);
        addTeamButton.setOnClickListener(view -> addTeam());


        mRecyclerView = findViewById(R.id.recyclerView);

        progressGroup = findViewById(R.id.ProgressBarLayout);
        progressBar = findViewById(R.id.Progressbar);
        progressText = findViewById(R.id.ProgressBarTextView);

        progressGroup.bringToFront();

        // Tints the indeterminate spinner white with SRC_IN, so only its drawn pixels take the
        // colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);

        reportPresenter = new GetReportPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        syncTeamsPresenter = new SyncTeamsPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

        // Credentials come from the private preferences file; each one is null if it was never
        // stored.
        preferences = getSharedPreferences(USERSETTINGS, Context.MODE_PRIVATE);
        userName = preferences.getString(USERNAME_KEY, null);
        userEmail = preferences.getString(USEREMAIL_KEY, null);
        deviceId = preferences.getString(DEVICEID_KEY, null);
        password = preferences.getString(USERPASSWORD_KEY, null);

        // Defaults to an empty string so the later userName.equalsIgnoreCase calls cannot throw on
        // null.
        if (userName == null)
            userName = "";

        // Without a user name there is no account to upload for, so the report button is hidden.
        if (userName.equalsIgnoreCase(""))
            getReportButton.setVisibility(View.GONE);
        else
            getReportButton.setVisibility(View.VISIBLE);


        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(20);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        teamAdapter = new TeamAdapter(this, this);
        mRecyclerView.setAdapter(teamAdapter);
        // Until the launch selection below runs, the adapter holds the still-empty allTeamList
        // under the "myTeam" selection.
        teamAdapter.addTeamList(allTeamList);
        teamAdapter.addSubSelection("myTeam");

        // Must run before any enableButtons or disableButtons call, since those use helpText and
        // backImage, which are assigned there.
        initToolbar();

        seasonList = new ArrayList<>();

        gameAdapter = new GameAdapter(this, this);

        teamRepository = TeamRepo.getInstance(Hockey.getContext());
        teamPresenter = new TeamPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        playersOnIcePresenter = new PlayersOnIcePresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        playersOnIceRepository = PlayersOnIceRepo.getInstance(Hockey.getContext());
        teamActivityPresenter = new TeamActivityPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

        launchIntent = getIntent();
        // The SubSelection extra picks the starting list and its radio: "allTeam", "myTeam",
        // "oppTeam", "open_games" or "completed_games", compared ignoring case.
        String subSelection = launchIntent.getStringExtra("SubSelection");

        // A non-null value matching none of the five names loads nothing and checks no radio.
        if (subSelection != null) {
            if (subSelection.equalsIgnoreCase("allTeam")) {
                teamPresenter.getAllTeam(teamRepository, Constants.TeamQuery.GET_ALL_TEAM, userName);
                allTeamRadio.setChecked(true);
                teamAdapter.addSubSelection("allTeam");
                mRecyclerView.setAdapter(teamAdapter);
            } else if (subSelection.equalsIgnoreCase("myTeam")) {
                teamPresenter.getMyTeam(teamRepository, Constants.TeamQuery.GET_MYTEAM, userName);
                myTeamRadio.setChecked(true);
                teamAdapter.addSubSelection("myTeam");
                mRecyclerView.setAdapter(teamAdapter);
            } else if (subSelection.equalsIgnoreCase("oppTeam")) {
                teamPresenter.getOppTeam(teamRepository, Constants.TeamQuery.GET_OPP_TEAM, userName);
                opponentsRadio.setChecked(true);
                teamAdapter.addSubSelection("oppTeam");
                mRecyclerView.setAdapter(teamAdapter);
            } else if (subSelection.equalsIgnoreCase("open_games")) {
                gamePresenter.getOpenGames(gameRepository, Constants.GameQuery.GET_OPEN_GAME, userName);
                openGamesRadio.setChecked(true);
                teamAdapter.addSubSelection("open_games");
                // The game views swap the recycler over to gameAdapter, but the selection name is
                // still recorded on teamAdapter.
                mRecyclerView.setAdapter(gameAdapter);
            } else if (subSelection.equalsIgnoreCase("completed_games")) {
                gamePresenter.getCompletedGames(gameRepository, Constants.GameQuery.GET_COMPLETED_GAME, userName);
                completedGamesRadio.setChecked(true);
                teamAdapter.addSubSelection("completed_games");
                mRecyclerView.setAdapter(gameAdapter);
            }
        } else {
            // With no extra, the screen opens on the user's own teams.
            teamPresenter.getMyTeam(teamRepository, Constants.TeamQuery.GET_MYTEAM, userName);
            myTeamRadio.setChecked(true);
            teamAdapter.addSubSelection("myTeam");
            mRecyclerView.setAdapter(teamAdapter);

        }

        // Each team or game radio reloads its data through the matching presenter and puts the
        // right adapter on the recycler; the results come back through the on…Retrieved callbacks.
        teamRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {

            switch (checkedId) {
                case R.id.Radio_AllTeam:
                    teamPresenter.getAllTeam(teamRepository, Constants.TeamQuery.GET_ALL_TEAM, userName);
                    teamAdapter.addSubSelection("allTeam");
                    mRecyclerView.setAdapter(teamAdapter);
                    break;
                case R.id.Radio_Opponents:
                    teamPresenter.getOppTeam(teamRepository, Constants.TeamQuery.GET_OPP_TEAM, userName);
                    teamAdapter.addSubSelection("oppTeam");
                    mRecyclerView.setAdapter(teamAdapter);
                    break;
                case R.id.Radio_MyTeam:
                    teamPresenter.getMyTeam(teamRepository, Constants.TeamQuery.GET_MYTEAM, userName);
                    teamAdapter.addSubSelection("myTeam");
                    mRecyclerView.setAdapter(teamAdapter);
                    break;
                case R.id.Radio_OpenGames:
                    gamePresenter.getOpenGames(gameRepository, Constants.GameQuery.GET_OPEN_GAME, userName);
                    teamAdapter.addSubSelection("open_games");
                    mRecyclerView.setAdapter(gameAdapter);
                    break;
                case R.id.Radio_CompletedGames:
                    gamePresenter.getCompletedGames(gameRepository, Constants.GameQuery.GET_COMPLETED_GAME, userName);
                    teamAdapter.addSubSelection("completed_games");
                    mRecyclerView.setAdapter(gameAdapter);
                    break;

            }

            // Resets sorting to by-name after any list switch; checking an already-checked radio
            // fires no listener, so the team callbacks call sortByName themselves.
            if (sortRadioGroup != null)
                sortByNameRadio.setChecked(true);
        });

        if (sortRadioGroup != null) {
            // The sort radios reorder the list already loaded, without fetching data again.
            sortRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                switch (checkedId) {
                    case R.id.RadioGroup_SortName:
                        sortByName();
                        break;
                    case R.id.RadioGroup_SortInitial:
                        sortByInitial();
                        break;
                }
            });
        }

        // Sorts whichever list matches the radio checked above; the team callbacks sort again when
        // their data arrives.
        sortByName();
    }


    /**
     * Asks before uploading and offers three choices: cancel, upload, or upload and never ask
     * again.
     */
    private void promptDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogprompt3);

        TextView messageText, headerText;
        messageText = dialog.findViewById(R.id.Dialog_Text);
        headerText = dialog.findViewById(R.id.Dialog_Header);

        Button cancelButton = dialog.findViewById(R.id.Dialog_Cancel);
        Button continueAndNotRemindButton = dialog.findViewById(R.id.Dialog_ContinueAndNotRemind);
        Button continueButton = dialog.findViewById(R.id.Dialog_Continue);

        dialog.setCanceledOnTouchOutside(false);

        headerText.setText(getResources().getString(R.string.Title_Prompt3).toUpperCase());
        messageText.setText(getResources().getString(R.string.Message_Prompt3));

        cancelButton.setOnClickListener(v -> dialog.dismiss());

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next getReport already sees false.
        continueAndNotRemindButton.setOnClickListener(v -> {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(UPLOAD_DIALOG_POPUP, false);
            editor.apply();
            uploadReport();
            dialog.dismiss();
        });

        continueButton.setOnClickListener(v -> {
            uploadReport();
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Offers to resume the given unfinished game; it has only an OK button, and touches outside it
     * are ignored.
     */
    private void promptDialogUnfinishedGame(String message, final Game game) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogprompt_4);
        TextView messageText, gameNameText, teamNameText;

        messageText = dialog.findViewById(R.id.Dialog_Text);
        Button okButton = dialog.findViewById(R.id.Dialog_OK);
        gameNameText = dialog.findViewById(R.id.Dialog_GameName);
        teamNameText = dialog.findViewById(R.id.Dialog_TeamName);

        dialog.setCanceledOnTouchOutside(false);

        messageText.setText(message);
        gameNameText.setText(game.getGameName());
        teamNameText.setText(game.getTeam1().getTeamName());

        // OK shows the overlay and loads the game's players on ice; the result arrives in
        // onPlayersOnIceRetrievedSuccessTeam, which relies on currentGame having been set to this
        // same game.
        okButton.setOnClickListener(view -> {

            progressGroup.setVisibility(View.VISIBLE);
            String gameId = game.getGameID();
            playersOnIcePresenter.getPlayersOnIceTeam(playersOnIceRepository, Constants.PlayersOnIceQuery.GET_PLAYERSONICE, gameId);

            dialog.dismiss();
        });
        dialog.show();
    }

    private void showPrompt(String s) {
        // Skips the dialog when the activity is finishing, because a dialog window cannot be
        // attached to a finishing activity.
        if (!isFinishing()) {
            Dialog dialog;

            dialog = new AlertDialog.Builder(this, R.style.WarningDialog)
                    .setMessage(s)
                    .create();
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Shows a short toast and restyles it with padding, colour, border and centred text where the
     * platform allows.
     */
    private void showToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        // Before Android R, getView returns the toast's own view for restyling; on R and newer,
        // text toasts are shown unstyled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            View view = toast.getView();

            //Gets the TextView from the Toast so it can be edited
            TextView text = view.findViewById(android.R.id.message);
            text.setTextSize(15f);
            text.setPadding(dp(6f), dp(6f), dp(6f), dp(6f));
            text.setTextColor(ContextCompat.getColor(Hockey.getContext(), R.color.baseColour));
            view.setBackgroundResource(R.drawable.blueborder_greybody);
            text.setGravity(Gravity.CENTER);
        }
        toast.show();
    }

    /**
     * Converts density-independent pixels to whole pixels, rounding to nearest: at density 1.75, 6
     * dp gives 10.5, plus 0.5 gives 11.0, truncated to 11.
     */
    private int dp(float value) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Hockey.getContext().getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Downloads the team data for the stored user when online; otherwise only a no-internet prompt
     * is shown.
     */
    private void syncTeams() {

        if (checkForConnectivity()) {
            SOAPWebServiceCalls webServices = new SOAPWebServiceCalls();
            SOAPWebServicesUser soapWebServicesUserTeam = new SOAPWebServicesUser();
            soapWebServicesUserTeam.setUserName(userName);
            soapWebServicesUserTeam.setDeviceGUID(deviceId);
            soapWebServicesUserTeam.setPassword(password);
            soapWebServicesUserTeam.setUserEmail(userEmail);
            // The same check type 1 is used by uploadReport.
            soapWebServicesUserTeam.setCheckType(1);


            // The presenter reports back through onSyncProgressTeamUpdate,
            // onSyncTeamsTeamSuccessful or onSyncTeamsTeamFailure, and each of them hides the
            // overlay or re-enables the buttons.
            syncTeamsPresenter.syncTeamsTeam(soapWebServicesUserTeam, webServices);
            progressGroup.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(R.string.Downloading));
            disableButtons();
        } else {
            showPrompt(getResources().getString(R.string.No_Internet));
        }
    }

    /**
     * Starts the report upload with the stored credentials and VERIFY_USER as the method name. It
     * checks no connectivity itself: getReport does so first, but the password-retry path in
     * passwordMismatchCallBack calls it directly.
     */
    private void uploadReport() {
        SOAPWebServicesUser soapWebServicesUserTeam = new SOAPWebServicesUser();
        soapWebServicesUserTeam.setCheckType(1);
        soapWebServicesUserTeam.setMethodName(Constants.SOAPUserMethods.VERIFY_USER);
        soapWebServicesUserTeam.setDeviceGUID(deviceId);
        soapWebServicesUserTeam.setUserEmail(userEmail);
        soapWebServicesUserTeam.setPassword(password);
        // The user name is passed as a separate argument rather than set on the request object.
        reportPresenter.uploadForReportTeamScreen(userName, deviceId, soapWebServicesUserTeam);

        progressGroup.setVisibility(View.VISIBLE);
        progressText.setText(getResources().getString(R.string.upload_sending));
        disableButtons();
    }


    /**
     * Sets up the custom toolbar: an empty action-bar title, the screen title, back and help.
     */
    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.atoolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setTitle("");

        titleText = findViewById(R.id.Title);
        helpText = findViewById(R.id.Help);
        backImage = findViewById(R.id.Back);

        titleText.setText(getResources().getString(R.string.Team_Title));

        // Back starts MainActivity with NEW_TASK and CLEAR_TASK, which removes the existing task,
        // then finishes this screen; this is the only way back, since onBackPressed does nothing.
        backImage.setOnClickListener(v -> {
            Intent mainIntent = new Intent(Hockey.getContext(), MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mainIntent);
            finish();
        });

        // Help opens the overview screen on the team help page and leaves this activity running
        // underneath.
        helpText.setOnClickListener(v -> {
            Intent mainIntent = new Intent(Hockey.getContext(), OverviewActivity.class);
            mainIntent.putExtra("Display", Constants.ScreenHelp.HELP_TEAM);
            startActivity(mainIntent);
        });

    }

    /**
     * Opens the add/edit team screen without finishing this one.
     */
    public void addTeam() {
        Intent addTeamIntent = new Intent(Hockey.getContext(), TeamAddEditActivity.class);
        startActivity(addTeamIntent);
    }

    /**
     * Builds a filtered copy of allTeamList holding teams whose season equals selectedSeason,
     * ignoring case, so "Fall" also matches "fall"; the stored list is left whole.
     */
    public void allTeamsSeasonSorted() {
        List<Team> sortedList = new ArrayList<>();
        for (Team t : allTeamList) {
            if (t.getTeamSeason().equalsIgnoreCase(selectedSeason)) {
                sortedList.add(t);
            }
        }
        teamAdapter.addTeamList(sortedList);
    }

    @Override
    public void checkForUpLoadFromTeamScreen(boolean upload) {
        if (upload && (getReportButton.getVisibility() == View.VISIBLE)) {
            getReportButton.setBackgroundResource(R.drawable.custom_button_red);
        }

    }

    /**
     * The presenters' generic progress and error hooks are no-ops here; the overlay is driven
     * directly by the methods that start each job.
     */
    @Override
    public void hideProgress() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showError(String message) {

    }

    /**
     * Entry point of the report button: it checks connectivity, then either asks first or uploads
     * straight away, depending on the stored preference.
     */
    public void getReport() {

        if (checkForConnectivity()) {
            showUploadPrompt = preferences.getBoolean(UPLOAD_DIALOG_POPUP, true);
            if (showUploadPrompt)
                promptDialog();
            else
                uploadReport();
        } else {
            showPrompt(getResources().getString(R.string.No_Internet));
        }
    }

    /**
     * Rebuilds seasonList with the two placeholders ahead of the given seasons: for seasons ["A",
     * "B"] it yields [SELECT_SEASON, SELECT_ALL, "A", "B"].
     */
    public void initialSpinnerSettings(List<String> seasons) {
        List<String> initialSeason1 = new ArrayList<>();
        initialSeason1.add(SELECT_SEASON);
        initialSeason1.add(SELECT_ALL);
        initialSeason1.addAll(seasons);
        seasonList = initialSeason1;
    }

    /**
     * Season filter over myTeamList, built the same way as allTeamsSeasonSorted.
     */
    public void myTeamsSeasonSorted() {
        List<Team> sortedList = new ArrayList<>();
        for (Team t : myTeamList) {
            if (t.getTeamSeason().equalsIgnoreCase(selectedSeason)) {
                sortedList.add(t);
            }
        }
        teamAdapter.addTeamList(sortedList);
    }

    @Override
    public void onMyTeamsRetrieved(List<Team> myTeamList, List<String> seasons, Game unfinishedGame) {
        this.myTeamList = myTeamList;
        teamAdapter.addTeamList(myTeamList);
        initialSpinnerSettings(seasons);
        currentGame = unfinishedGame;
        // An unfinished game takes priority: the resume dialog is shown and the upload check is
        // not started on this pass.
        if (unfinishedGame != null) {
            promptDialogUnfinishedGame(getResources().getString(R.string.Alert_Unfinished), unfinishedGame);
        } else if (uploadCheckPending) {
            // The upload check needs a user name; without one, uploadCheckPending stays true and
            // the check is tried again on a later retrieval.
            if (!userName.equalsIgnoreCase("")) {
                teamPresenter.checkForUploadTeamScreen(teamRepository, Constants.TeamQuery.CHECK_FOR_UPLOAD, userName);
                uploadCheckPending = false;
            }

        }
        // The list was just handed to the adapter unsorted, so it is re-sorted and handed over
        // again.
        sortByName();
    }

    @Override
    public void onMyTeamsRetrievedFailure() {
        showPrompt("My Teams could not be retrieved");
    }

    /**
     * Shows a server message in a plain dialog with only an OK button; the header and Cancel
     * button of the shared layout are hidden.
     */
    @Override
    public void onServerMessageTeam(String newContent) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogprompt);
        TextView messageText, headerText;
        messageText = dialog.findViewById(R.id.Dialog_Text);
        headerText = dialog.findViewById(R.id.Dialog_Header);

        Button okButton = dialog.findViewById(R.id.Dialog_OK);
        Button cancelButton = dialog.findViewById(R.id.Dialog_Cancel);
        cancelButton.setVisibility(View.GONE);
        headerText.setVisibility(View.GONE);

        dialog.setCanceledOnTouchOutside(false);
        messageText.setText(newContent);


        okButton.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    @Override
    public void onProgressUpdateTeam(String progressPercentage) {
        // Appends the percentage text as the presenter sent it, for example the Sending label
        // followed by "40%".
        progressText.setText(getResources().getString(R.string.Sending) + progressPercentage);
    }

    @Override
    public void onUserFailureAlertTeam(Constants.Error error, String message) {
        progressGroup.setVisibility(View.GONE);
        enableButtons();
        switch (error) {
            case PASSWORD_MISMATCH:
                FragmentManager fm = getFragmentManager();
                // The "UPLOAD" origin comes back through passwordMismatchCallBack, which stores
                // the new password and retries uploadReport.
                ChangePasswordMismatch changePasswordFragment = ChangePasswordMismatch.newInstance("UPLOAD");
                changePasswordFragment.show(fm, "change password dialog");
                break;

            case CONTACT_SUPPORT:
                showPrompt(getResources().getString(R.string.User_Failure_Alert) + "\n(Error:" + message + ")");
                break;
        }
    }

    @Override
    public void onReportUpdateCompleteTeam() {
        progressText.setText(getResources().getString(R.string.upload_finish));

        new Handler().postDelayed(() -> {
            progressGroup.setVisibility(View.GONE);
            getReportButton.setBackgroundResource(R.drawable.custom_button_grey);

            enableButtons();
            syncTeams();

        }, 600);
    }

    @Override
    public void onReportUpdateErrorTeam(Constants.Error errorType, String message) {
        progressGroup.setVisibility(View.GONE);
        enableButtons();
        String errorMessage = " ";
        switch (errorType) {
            case REPORT_DATA_ERROR:
                errorMessage = getResources().getString(R.string.Error_report) + "\n(Error:" + message + ")";
                break;
            case REPORT_GENERATION_ERROR:
                getReportButton.setBackgroundResource(R.drawable.custom_button_grey);
                errorMessage = getResources().getString(R.string.Error_report2);
                break;
        }
        showPrompt(errorMessage);
    }

    @Override
    public void onForgotPasswordTeamSuccess(Constants.ForgotMessages message) {
        // Result of the forgot-password request sent from passwordMismatchCallBack.
        showPrompt(getResources().getString(R.string.Forgot_Success));
    }

    @Override
    public void onForgotPasswordTeamFailure(Constants.ForgotMessages message, String details) {
        showPrompt(getResources().getString(R.string.Forgot_Error) + "\n(Error:" + details + ")");
    }

    @Override
    public void onSyncProgressTeamUpdate(Constants.SyncTeams syncMode, String results) {
        progressText.setText(getResources().getString(R.string.Downloading_1) + results);
    }

    @Override
    public void onSyncTeamsTeamSuccessful() {
        enableButtons();
        progressText.setText(getResources().getString(R.string.Completed));
        new Handler().postDelayed(() -> progressGroup.setVisibility(View.GONE), 600);
    }

    @Override
    public void onSyncTeamsTeamFailure(Constants.SyncTeams lastOperation, String message) {
        progressGroup.setVisibility(View.GONE);
        enableButtons();
        showPrompt(getResources().getString(R.string.Sync_fail) + "\n(Error:" + message + ")");
    }

    @Override
    public void onOpenGameRetrievedSuccess(List<Game> openGames, boolean flag) {
        this.openGames = openGames;
        Collections.sort(openGames, (game, t1) -> game.getDate().compareTo(t1.getDate()));
        gameAdapter.addGameListOnTeams(openGames, flag);
    }

    @Override
    public void onOpenGameRetrievedFailure() {

    }

    @Override
    public void onCompletedGameRetrievedSuccess(List<Game> completedGames, boolean flag) {
        this.completedGames = completedGames;
        Collections.sort(completedGames, (game, t1) -> game.getDate().compareTo(t1.getDate()));
        gameAdapter.addGameListOnTeams(completedGames, flag);
    }

    @Override
    public void onCompletedGameRetrievedFailure() {

    }

    @Override
    public void onGameDelete(Game g) {
    }

    @Override
    public void onGameSelected(Game g, int position) {
        selectedGame = g;
        boolean allow;
        try {
            TokenStorage storage = new TokenStorage(TeamActivity.this);
            allow = storage.useToken();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            allow = false;
        }
        if (allow) {
            // findViewByPosition returns null for a row that is not laid out, and then the grey
            // tint is skipped; requireNonNull relies on the layout manager set in init.
            ViewGroup selectedGameView = (ViewGroup) Objects.requireNonNull(mRecyclerView.getLayoutManager()).findViewByPosition(position);
            if (selectedGameView != null) {
                selectedGameView.findViewById(R.id.GameList_LL).setBackgroundResource(R.drawable.card_edges_grey);
            }
            // The goal totals come back in onGoalsRetrievedTeamSuccess, which completes
            // selectedGame.
            gameEventPresenter.getGoals(gameEventRepository, Constants.GameEventQuery.GET_GOALS_TEAM, selectedGame);
        } else {
            showPrompt(getResources().getString(R.string.Out_of_Token));
        }
    }

    /**
     * Season filter over opponentTeamList, built the same way as allTeamsSeasonSorted.
     */
    public void oppTeamsSeasonSorted() {
        List<Team> sortedList = new ArrayList<>();
        for (Team t : opponentTeamList) {
            if (t.getTeamSeason().equalsIgnoreCase(selectedSeason)) {
                sortedList.add(t);
            }
        }
        teamAdapter.addTeamList(sortedList);
    }

    @Override
    public void onOppTeamsRetrieved(List<Team> opponentTeamList, List<String> seasons) {
        this.opponentTeamList = opponentTeamList;
        teamAdapter.addTeamList(opponentTeamList);
        initialSpinnerSettings(seasons);
        sortByName();
    }

    @Override
    public void onOppTeamsRetrievedFailure() {
        showPrompt("Opponent Teams could not be retrieved");
    }

    @Override
    public void onTeamsRetrieved(List<Team> allTeamList, List<String> seasons) {
        this.allTeamList = allTeamList;
        teamAdapter.addTeamList(allTeamList);
        initialSpinnerSettings(seasons);
        if (uploadCheckPending) {
            if (!userName.equalsIgnoreCase("")) {
                teamPresenter.checkForUploadTeamScreen(teamRepository, Constants.TeamQuery.CHECK_FOR_UPLOAD, userName);
                uploadCheckPending = false;
            }
        }
        sortByName();
    }

    @Override
    public void onTeamsRetrievedFailure() {
        showPrompt("All Teams could not be retrieved");
    }

    @Override
    public void onPlayersOnIceRetrievedSuccessTeam(List<Player> playersOnIce) {
        this.playersOnIce = playersOnIce;

        List<Player> goalieList = getGoalieList(this.playersOnIce);
        List<Player> opponentGoalieList = getOpponentGoalieList(this.playersOnIce);
        Player selectedGoalie = null, selectedOpponentGoalie = null;
        // The first goalie found on each side becomes the selected one; with none found, it stays
        // null and null is put into the bundle.
        if (goalieList.size() >= 1) selectedGoalie = goalieList.get(0);
        if (opponentGoalieList.size() >= 1) selectedOpponentGoalie = opponentGoalieList.get(0);
        // Sorting happens after the goalie lists are built, ordering by position text ignoring
        // case, such as "C", "D", "G", "LW", "RW".
        Collections.sort(this.playersOnIce, (p1, p2) -> p1.getPosition().compareToIgnoreCase(p2.getPosition()));
        // A stats type of 0 resumes the open game screen with goalie data; any other value resumes
        // the Corsi screen with just the lineup and the game.
        if (currentGame.getGameStatsType() == 0) {
            // Open Game Play
            progressGroup.setVisibility(View.GONE);
            Intent openGameIntent = new Intent(Hockey.getContext(), GamePlayActivity.class);
            Bundle bundle = new Bundle();
            // The cast needs the presenter's list to be a Serializable implementation, as
            // ArrayList is; otherwise it throws ClassCastException.
            bundle.putSerializable("PlayersOnIce", (Serializable) this.playersOnIce);
            bundle.putSerializable("Game", currentGame);
            bundle.putSerializable("Goalie", selectedGoalie);
            bundle.putSerializable("OpponentGoalie", selectedOpponentGoalie);
            bundle.putSerializable("GoalieList", (Serializable) goalieList);
            bundle.putSerializable("OpponentGoalieList", (Serializable) opponentGoalieList);
            bundle.putBoolean("UnfinishedGame", true);

            openGameIntent.putExtras(bundle);
            startActivity(openGameIntent);
            // Finishing here means leaving the game screen does not return to this list.
            finish();
        } else {
            //Corsi Game Play
            progressGroup.setVisibility(View.GONE);
            Intent corsiGameIntent = new Intent(Hockey.getContext(), CorsiActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("PlayersOnIce", (Serializable) this.playersOnIce);
            bundle.putSerializable("Game", currentGame);

            corsiGameIntent.putExtras(bundle);
            startActivity(corsiGameIntent);
            finish();
        }
    }

    @Override
    public void onPlayersOnIceRetrievedFailureTeam() {
        progressGroup.setVisibility(View.GONE);
    }


    /**
     * Sorts the list of whichever radio is checked, testing them in a fixed order; teams sort by
     * short name, and games by their first team's short name.
     */
    public void sortByInitial() {
        if (myTeamRadio.isChecked()) {
            Collections.sort(myTeamList, (t1, t2) -> t1.getTeamShort().compareToIgnoreCase(t2.getTeamShort()));
            // Sorted teams are shown filtered through the season helper only when a real season is
            // selected; otherwise the whole sorted list goes to the adapter.
            if (!selectedSeason.equalsIgnoreCase(SELECT_SEASON) && !selectedSeason.equalsIgnoreCase(SELECT_ALL))
                myTeamsSeasonSorted();
            else teamAdapter.addTeamList(myTeamList);
        } else if (opponentsRadio.isChecked()) {
            Collections.sort(opponentTeamList, (t1, t2) -> t1.getTeamShort().compareToIgnoreCase(t2.getTeamShort()));
            if (!selectedSeason.equalsIgnoreCase(SELECT_SEASON) && !selectedSeason.equalsIgnoreCase(SELECT_ALL))
                oppTeamsSeasonSorted();
            else teamAdapter.addTeamList(opponentTeamList);
        } else if (allTeamRadio.isChecked()) {
            Collections.sort(allTeamList, (t1, t2) -> t1.getTeamShort().compareToIgnoreCase(t2.getTeamShort()));
            if (!selectedSeason.equalsIgnoreCase(SELECT_SEASON) && !selectedSeason.equalsIgnoreCase(SELECT_ALL))
                allTeamsSeasonSorted();
            else teamAdapter.addTeamList(allTeamList);
        } else if (openGamesRadio.isChecked()) {
            Collections.sort(openGames, (t1, t2) -> t1.getTeam1().getTeamShort().compareToIgnoreCase(t2.getTeam1().getTeamShort()));
            // In both sort methods, open games are always handed over with false and completed
            // games with true.
            gameAdapter.addGameListOnTeams(openGames, false);
        } else if (completedGamesRadio.isChecked()) {
            Collections.sort(completedGames, (t1, t2) -> t1.getTeam1().getTeamShort().compareToIgnoreCase(t2.getTeam1().getTeamShort()));
            gameAdapter.addGameListOnTeams(completedGames, true);
        }
    }

    /**
     * Same dispatch as sortByInitial, but teams sort by full team name and games by game name,
     * ignoring case.
     */
    public void sortByName() {
        if (myTeamRadio.isChecked()) {
            Collections.sort(myTeamList, (team1, team2) -> team1.getTeamName().compareToIgnoreCase(team2.getTeamName()));
            if (!selectedSeason.equalsIgnoreCase(SELECT_SEASON) && !selectedSeason.equalsIgnoreCase(SELECT_ALL))
                myTeamsSeasonSorted();
            else teamAdapter.addTeamList(myTeamList);
        } else if (opponentsRadio.isChecked()) {
            Collections.sort(opponentTeamList, (team1, team2) -> team1.getTeamName().compareToIgnoreCase(team2.getTeamName()));
            if (!selectedSeason.equalsIgnoreCase(SELECT_SEASON) && !selectedSeason.equalsIgnoreCase(SELECT_ALL))
                oppTeamsSeasonSorted();
            else teamAdapter.addTeamList(opponentTeamList);
        } else if (allTeamRadio.isChecked()) {
            Collections.sort(allTeamList, (team1, team2) -> team1.getTeamName().compareToIgnoreCase(team2.getTeamName()));
            if (!selectedSeason.equalsIgnoreCase(SELECT_SEASON) && !selectedSeason.equalsIgnoreCase(SELECT_ALL))
                allTeamsSeasonSorted();
            else teamAdapter.addTeamList(allTeamList);
        } else if (openGamesRadio.isChecked()) {
            Collections.sort(openGames, (game1, game2) -> game1.getGameName().compareToIgnoreCase(game2.getGameName()));
            gameAdapter.addGameListOnTeams(openGames, false);
        } else if (completedGamesRadio.isChecked()) {
            Collections.sort(completedGames, (game1, game2) -> game1.getGameName().compareToIgnoreCase(game2.getGameName()));
            gameAdapter.addGameListOnTeams(completedGames, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Back navigation is only possible through the toolbar's back button
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResendEmail(Game g) {
        emailStatsPresenter = new EmailStatsPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

        SOAPWebServicesUser user = new SOAPWebServicesUser();
        user.setUserName(userName);
        user.setDeviceGUID(deviceId);
        emailStatsPresenter.resendEmailGame(g, new SOAPWebServiceCalls(), user);
        progressGroup.setVisibility(View.VISIBLE);
        progressText.setText(getResources().getString(R.string.upload_sending));
    }

    @Override
    public void passwordMismatchCallBack(String pwd, String origin) {
        // "forgot password" gives no password: keep the stored one
        if (!pwd.equals("")) {
            // A non-empty password is stored and also kept in the field, so the retry below uses
            // it.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(USERPASSWORD_KEY, pwd);
            editor.apply();

            password = pwd;
        }

        // The origin decides the follow-up: "UPLOAD" retries the upload, and "FORGOT_PASSWORD"
        // sends a reset request with email and device ID. Any other origin only stores the
        // password.
        if (origin.equalsIgnoreCase("UPLOAD")) {
            uploadReport();
        } else if (origin.equalsIgnoreCase("FORGOT_PASSWORD")) {
            SOAPWebServicesUser user = new SOAPWebServicesUser();
            user.setUserEmail(userEmail);
            user.setDeviceGUID(deviceId);
            teamActivityPresenter.forgotPassword(user, new SOAPWebServiceCalls());
        }

    }

    @Override
    public void onEmailStatsTeamSuccessful() {
        // Keeps the Done text on screen for 600 ms before hiding the overlay.
        progressText.setText(getResources().getString(R.string.Done));

        new Handler().postDelayed(() -> progressGroup.setVisibility(View.GONE), 600);
    }

    @Override
    public void onEmailStatsTeamFailure(String details) {
        // Failure hides the overlay at once and reports through a styled toast rather than a
        // dialog.
        progressGroup.setVisibility(View.GONE);

        showToast(getResources().getString(R.string.upload_error) + "\n" + "(Error:" + details + ")");
    }

    @Override
    public void onGoalsRetrievedTeamSuccess(int[] goals) {
        int finalScore1 = goals[0];
        int finalScore2 = goals[1];
        if (finalScore1 == finalScore2) selectedGame.setResult("T");
        else if (finalScore1 > finalScore2) selectedGame.setResult("W");
        else selectedGame.setResult("L");

        String finalScoreString = finalScore1 + "-" + finalScore2;
        selectedGame.setFinalScore(finalScoreString);

        // The state is set to 2 before persisting, and onGameFinished writes the updated game
        // through the repository.
        selectedGame.setGameState(2);
        gamePresenter.onGameFinished(gameRepository, selectedGame, Constants.GameQuery.UPDATE_GAME_ONFINISHED);
    }

    @Override
    public void onGoalsRetrievedTeamFailure() {

    }
}
