/*
 * Drives the screen for adding a hockey game or editing one, and sets it up from the "Screen",
 * "Game" and "TeamObj" intent extras. Setup fills the fields and then chains two presenter
 * queries: opponent teams first, then locations and report types for the two spinners. Saving
 * inserts or updates the game through GamePresenter. Only after that succeeds does TeamPresenter
 * update the home team, and its success callback toasts and navigates away. Radio listeners keep
 * Corsi stats and multi-team play exclusive, and the refereesSaved flag lets a referee-only update
 * skip the team update and navigation.
 */
package com.pelleno.itrackhockey.Presentation.ui.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.Database.GameRepo;
import com.pelleno.itrackhockey.Database.Repository.GameRepository;
import com.pelleno.itrackhockey.Database.Repository.TeamRepository;
import com.pelleno.itrackhockey.Database.TeamRepo;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.presenters.GamePresenter;
import com.pelleno.itrackhockey.Presentation.presenters.TeamPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.impl.GamePresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.TeamPresenterImpl;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.SpinnerAdapter;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.TeamPickerAdapter;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.DateTimePickerDialog;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.OpponentPickerDialog;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.RefereesDialog;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.Threads.MainThreadImpl;
import com.pelleno.itrackhockey.domain.executor.impl.ThreadExecutor;
import com.pelleno.itrackhockey.domain.model.CommonUtili;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Team;
import com.pelleno.itrackhockey.domain.model.TokenStorage;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements the callback interfaces of the date-time picker, the opponent picker adapter, the
 * referees dialog and both presenters, so every asynchronous result arrives back here as a method
 * call on this activity.
 */
public class GameAddEditActivity extends AppCompatActivity implements
        DateTimePickerDialog.DateTimeDialogListener,
        TeamPresenter.GameAddEditView,
        TeamPickerAdapter.OpponentPickerListener,
        GamePresenter.GameAddEditView,
        RefereesDialog.RefereesDialogListener
{
    /**
     * Runs once when the class loads, before any layout is inflated, so AppCompat views in this
     * activity can resolve vector drawables referenced from resources.
     */
    static
    {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Starts empty and is replaced in onOppTeamsRetrievedGameAddEdit. The opponent picker shows
     * whatever this list holds at the moment it opens.
     */
    ArrayList<Team> opponentTeams = new ArrayList<>();

    /**
     * Each list holds the spinner items with "Select" at index 0, so a spinner position indexes
     * straight into it. Both stay empty until initialSpinnerSettings runs.
     */
    List<String> locations = new ArrayList<>();
    List<String> gameTypes = new ArrayList<>();

    EditText dateField;
    EditText teamNameField;
    EditText opponentField;
    EditText locationField;
    EditText gameTypeField;
    EditText gameNameField;
    RadioGroup realTestGroup;
    RadioGroup gameStatsGroup;
    RadioGroup teamCountGroup;
    RadioButton testGameButton;
    RadioButton regularButton;
    RadioButton corsiButton;
    RadioButton multiTeamButton;
    RadioButton singleTeamButton;
    Spinner locationSpinner;
    Spinner gameTypeSpinner;
    TextView titleView, helpView;
    ImageView backButton;
    Group optionsGroup;

    SpinnerAdapter locationAdapter;
    SpinnerAdapter gameTypeAdapter;

    /**
     * One formatter both writes the date field and parses it back into Date and Timestamp at save.
     * Its pattern is an English weekday and month abbreviation, day, year, then a 12-hour time
     * with an AM/PM marker.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("E MMM d yyyy, hh:mm a", Locale.ENGLISH);
    Calendar calendar;

    /**
     * True once an existing game has been loaded, or after a failed team update following an
     * insert. It makes the save button update rather than insert, and it picks the success toast
     * text.
     */
    boolean isEditing = false;
    /**
     * 0 means regular stats and 1 means Corsi. It is kept in step with the stats radio group by
     * its listener and copied into the game at save.
     */
    int gameStatsType = 0;

    /**
     * The team the game belongs to. Its ID keys the opponent query and the team update, and its
     * roster size is checked for multi-team games.
     */
    Team homeTeam;
    Team opponentTeam;

    TeamRepository teamRepository;
    GameRepository gameRepository;

    TeamPresenter teamPresenter;
    GamePresenter gamePresenter;
    OpponentPickerDialog opponentPickerDialog;

    Button dateButton;
    Button opponentButton;
    Button refereesButton;
    Button refereesButtonPlaceholder;
    /**
     * Null when adding until the first save creates it. When editing it is the deserialized game,
     * which save and the referees dialog change in place.
     */
    Game game;
    TextView tokensView;
    RefereesDialog refereesDialog;

    /**
     * Only the most recent prompt is kept here, so onDestroy can dismiss it.
     */
    AlertDialog promptDialog;

    /**
     * Name of the SharedPreferences file and the key under which the user name is read in
     * setUserName.
     */
    public static String USERNAME_KEY = "UserName";
    public static String USERSETTINGS = "UserSettings";
    private SharedPreferences preferences;
    String userName;

    /**
     * Binds views and wires listeners, then chooses add, edit or test-game mode from the intent.
     * It starts the opponent query chain, and for a new game it pre-fills the date with the
     * current time.
     */
    @SuppressLint("NonConstantResourceId")
    private void init()
    {
        dateField = findViewById(R.id.GameAE_Date);
        teamNameField = findViewById(R.id.GameAE_TeamName);
        opponentField = findViewById(R.id.GameAE_Opponent);
        locationField = findViewById(R.id.GameAE_Location);
        gameTypeField = findViewById(R.id.GameAE_GameType);
        realTestGroup = findViewById(R.id.RadioGroup);
        gameStatsGroup = findViewById(R.id.RadioGroupGameType);
        gameNameField = findViewById(R.id.GameAE_gameName);
        testGameButton = findViewById(R.id.RadioGroup_TestGame);
        tokensView = findViewById(R.id.TextView_GTokens);
        locationSpinner = findViewById(R.id.GameAE_LocationSpinner);
        gameTypeSpinner = findViewById(R.id.GameAE_GameTypeSpinner);
        regularButton = findViewById(R.id.RadioGroup_Regular);
        corsiButton = findViewById(R.id.RadioGroup_Corsi);
        multiTeamButton = findViewById(R.id.RadioGroup_multiTeam);
        singleTeamButton = findViewById(R.id.RadioGroup_singleTeam);
        teamCountGroup = findViewById(R.id.RadioGroup2);

        opponentButton = findViewById(R.id.GameAE_OpponentButton);
        // Opens the opponent picker. selectOpponent reads homeTeam's season, so it needs homeTeam
        // to be set.
        opponentButton.setOnClickListener((v) -> selectOpponent() );

        locationAdapter = new SpinnerAdapter(this);
        locationSpinner.setAdapter(locationAdapter);
        gameTypeAdapter = new SpinnerAdapter(this);
        gameTypeSpinner.setAdapter(gameTypeAdapter);

        optionsGroup = findViewById(R.id.RadioGrouplayout);

        dateButton = findViewById(R.id.GameAE_AddGame);
        refereesButton = findViewById(R.id.GameAE_Referees);
        // Hidden by default; only an edited time-keeper game makes it visible below. That
        // guarantees game is non-null whenever the referees dialog opens.
        refereesButton.setVisibility(View.GONE);
        // Despite its name, this button fills the date field with the current time when clicked.
        refereesButtonPlaceholder = findViewById(R.id.GameAE_DateButton);

        // Must run before the opponent query further down, which sends userName; a missing
        // preference becomes an empty string.
        setUserName();
        calendar = Calendar.getInstance();
        teamPresenter = new TeamPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        teamRepository = TeamRepo.getInstance(Hockey.getContext());
        gameRepository = GameRepo.getInstance(Hockey.getContext());
        gamePresenter = new GamePresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        // initToolbar assigns titleView, so it has to run before the title text is set on the next
        // line.
        initToolbar();
        titleView.setText(getResources().getString(R.string.Title_Add_Game));
        // Builds the "You have N tokens" text from two resource strings around the stored token.
        // Any failure is logged to Crashlytics and leaves the view's text unchanged.
        try
        {
            TokenStorage tokenStorage = new TokenStorage(this);
            String token = tokenStorage.getToken();

            tokensView.setText(String.format("%1$s %2$s %3$s", getResources().getString(R.string.You_have), token, getResources().getString(R.string.tokens)));
        }
        catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // "Screen" names the caller. GameActivity or TeamActivity means edit mode with a
        // serialized Game, "testGame" means a new test game, and no extra means a new game for the
        // team in "TeamObj".
        String previousView = getIntent().getStringExtra("Screen");
        if (previousView != null)
        {
            // In edit mode every field is filled from the game's own values. If the Game extra is
            // missing, homeTeam stays null and the screen falls through with empty fields.
            if (previousView.equalsIgnoreCase("GameActivity") || previousView.equalsIgnoreCase("TeamActivity"))
            {
                //If we got here in edit mode
                game = (Game) getIntent().getSerializableExtra("Game");
                if (game != null)
                {
                    homeTeam = game.getTeam1();
                    teamNameField.setText(homeTeam.getTeamName());
                    opponentField.setText(game.getTeam2().getTeamName());
                    gameNameField.setText(game.getGameName());
                    locationField.setText(game.getLocation());
                    gameTypeField.setText(game.getReportType());
                    dateButton.setText(getResources().getString(R.string.Save_Game));

                    // For a time-keeper game, the team-count radios are locked and the referees
                    // button is shown.
                    if (game.isTimeKeeper())
                    {
                        for( int i = 0 ; i < teamCountGroup.getChildCount(); i++ )
                            teamCountGroup.getChildAt(i).setEnabled(false);

                        refereesButton.setVisibility(View.VISIBLE);
                    }

                    // A time-keeper game always displays as multi-team, even when its multi-team
                    // flag is false.
                    multiTeamButton.setChecked(game.isMultiTeam() || game.isTimeKeeper());

                    titleView.setText(getResources().getString(R.string.Title_Edit_Game));
                    dateButton.setText(getResources().getString(R.string.Save_Game));

                    // Any stats type other than 0 is shown as Corsi and stored as 1. For example,
                    // a stored 2 becomes 1 on the next save.
                    if (game.getGameStatsType() == 0)
                    {
                        regularButton.setChecked(true);
                        gameStatsType = 0;
                    }
                    else
                    {
                        corsiButton.setChecked(true);
                        gameStatsType = 1;
                    }

                    if (game.getDate() != null)
                    {
                        String date = dateFormat.format(game.getDate());
                        dateField.setText(date);
                    }

                    opponentTeam = game.getTeam2();

                    // Game type -1 marks a test game. Its options group is hidden, as on the
                    // "testGame" entry path.
                    if (game.getGameType() == -1)
                    {
                        testGameButton.setChecked(true);
                        optionsGroup.setVisibility(View.GONE);
                    }
                    // Game state 2 locks the real/test choice; any other state leaves it enabled.
                    // The next check also locks the stats type for state 2.
                    if (game.getGameState() == 2) {
                        for (int i = 0; i < realTestGroup.getChildCount(); i++)
                            realTestGroup.getChildAt(i).setEnabled(false);
                    }
                    else {
                        for (int i = 0; i < realTestGroup.getChildCount(); i++)
                            realTestGroup.getChildAt(i).setEnabled(true);
                    }
                    if (game.getGameState() == 2)
                        for (int i = 0; i < gameStatsGroup.getChildCount(); i++)
                            gameStatsGroup.getChildAt(i).setEnabled(false);

                    // Set last, so the save button updates this game instead of inserting a new
                    // one.
                    isEditing = true;
                }
            }
            else if (previousView.equalsIgnoreCase("testGame"))
            {
                // Test-game entry starts a new game with Test pre-selected. The options group is
                // hidden just as for an edited test game.
                homeTeam = (Team) getIntent().getSerializableExtra("TeamObj");
                if (homeTeam != null)
                    teamNameField.setText(homeTeam.getTeamName());

                testGameButton.setChecked(true);
                optionsGroup.setVisibility(View.GONE);
            }

        }
        else
        {
            // Default entry: a new game for the team passed in "TeamObj".
            homeTeam = (Team) getIntent().getSerializableExtra("TeamObj");
            if (homeTeam != null)
                teamNameField.setText(homeTeam.getTeamName());
        }

        // Starts the callback chain. Opponent teams load first, and either result callback then
        // requests locations and report types. With no homeTeam, neither query runs and the
        // spinners stay empty.
        if (homeTeam != null)
            teamPresenter.getOppTeamsGameAddEdit(teamRepository, Constants.TeamQuery.GET_ALL_TEAM_ADDEDIT, userName, homeTeam.getTeamID());

        // The picker reports its choice through pickedDateTime, which writes it into this field.
        dateField.setOnClickListener((v) -> {
            FragmentManager fm = getFragmentManager();
            DateTimePickerDialog dateTimePicker = new DateTimePickerDialog();
            dateTimePicker.show(fm, "datetime");
        });

        // The token count is shown only for a real game. INVISIBLE keeps its layout space when
        // Test is chosen.
        realTestGroup.setOnCheckedChangeListener((group, checkedId) ->
                                                 {
                                                     if (checkedId == R.id.RadioGroup_RealGame)
                                                     {
                                                         tokensView.setVisibility(View.VISIBLE);

                                                     }
                                                     else if (checkedId == R.id.RadioGroup_TestGame)
                                                     {
                                                         tokensView.setVisibility(View.INVISIBLE);
                                                     }
                                                 });

        // Tracks the stats type, and rejects Corsi while multi-team is checked. Reverting to
        // Regular fires this listener again, which sets gameStatsType back to 0 and leaves both
        // conditions false.
        gameStatsGroup.setOnCheckedChangeListener((group, checkedId) ->
                                                  {
                                                      if (checkedId == R.id.RadioGroup_Corsi)
                                                      {
                                                          gameStatsType = 1;
                                                      }
                                                      else if (checkedId == R.id.RadioGroup_Regular)
                                                      {
                                                          gameStatsType = 0;
                                                      }

                                                      // Corsi and multi-team cannot be combined. The
                                                      // teamCountGroup listener below enforces the same
                                                      // rule from the other side.
                                                      if (multiTeamButton.isChecked() && corsiButton.isChecked()){
                                                          showPrompt(getResources().getString(R.string.timekeeper_warning));
                                                          corsiButton.setChecked(false);
                                                          regularButton.setChecked(true);
                                                      }

                                                  });

        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
                // Position 0 is the "Select" placeholder, which is never copied into the location
                // field.
                String item = locations.get(position);
                if ( ! item.equalsIgnoreCase("Select"))
                    locationField.setText(item);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) { }

        });

        gameTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
                // Same rule as the location spinner: the "Select" entry leaves the report type
                // field untouched.
                String item = gameTypes.get(position);
                if ( ! item.equalsIgnoreCase("Select"))
                    gameTypeField.setText(item);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) { }

        });

        // The current time comes from the default-locale calendar and is written in dateFormat's
        // pattern, so it parses back at save.
        refereesButtonPlaceholder.setOnClickListener((v) ->
                                                     {
                                                         Calendar cal = Calendar.getInstance(Locale.getDefault());
                                                         Date date = cal.getTime();
                                                         dateField.setText(dateFormat.format(date));
                                                     });

        // For any new game, this pre-fills the date with now. It runs after the listener above is
        // attached so that performClick triggers it.
        if (game == null)
            refereesButtonPlaceholder.performClick();

        // The save handler: it debounces, validates, then either builds and inserts a new game or
        // copies the form into the existing one and updates it.
        dateButton.setOnClickListener((v) ->
                                      {
                                          // preventing double clicks, using threshold of 1000 ms
                                          if (SystemClock.elapsedRealtime() - mLastClickTimeAddGame < 1000)
                                          {
                                              return;
                                          }

                                          // The click time is recorded before validation, so a
                                          // failed attempt also starts the 1000 ms window. Clicks
                                          // at 5000 ms and 5600 ms since boot, for example, are
                                          // 600 ms apart, and the second is ignored.
                                          mLastClickTimeAddGame = SystemClock.elapsedRealtime();

                                          // An unset opponent passes the blank check only if the
                                          // field has text. Nothing is saved then, and no prompt
                                          // is shown.
                                          if (checkBlankFields())
                                          {
                                              if (opponentTeam != null)
                                              {
                                                  // Multi-team play needs at least three players on
                                                  // each roster. A home roster of 5 against an
                                                  // opponent roster of 2 shows the minimum warning and
                                                  // stops the save.
                                                  if (multiTeamButton.isChecked() && (homeTeam.getRoster().size() < 3
                                                      || opponentTeam.getRoster().size() < 3))
                                                  {
                                                      showPrompt(
                                                              getResources().getString(R.string.alert_timekeeper_minimum));
                                                      return;
                                                  }

                                                  if ( ! isEditing)
                                                  {
                                                      // The new game gets a random ID, a 0-0 score, result
                                                      // "I", state 0 and the home team starting on the
                                                      // left. The date is parsed from the field twice,
                                                      // once as Date and once as Timestamp. A parse
                                                      // failure leaves either one null.
                                                      Game g = new Game();
                                                      g.setGameID(CommonUtili.generateRandomID());
                                                      g.setTeamID(homeTeam.getTeamID());
                                                      g.setTeam2ID(opponentTeam.getTeamID());
                                                      g.setGameName(gameNameField.getText().toString().trim());
                                                      g.setDate(stringToDate(dateField.getText().toString()));
                                                      g.setLocation(locationField.getText().toString().trim());
                                                      g.setReportType(gameTypeField.getText().toString().trim());
                                                      g.setMultiTeam(multiTeamButton.isChecked());
                                                      g.setFinalScore("0-0");
                                                      g.setResult("I");
                                                      g.setGameState(0);
                                                      g.setGameStatsType(gameStatsType);
                                                      if (testGameButton.isChecked())
                                                        g.setGameType(-1);
                                                      else
                                                        g.setGameType(0);
                                                      g.setTeamStartLeft(true);
                                                      g.setNewId(true);
                                                      g.setDateGMT(stringToTimestamp(dateField.getText().toString()));
                                                      game = g;
                                                      // Kept in game first, so a later update after
                                                      // onUpdateTeamToNewFailure saves the same row.
                                                      gamePresenter.insertGame(gameRepository, g, Constants.GameQuery.INSERT_GAME);
                                                  }
                                                  else
                                                  {
                                                      // Editing keeps the game's ID, home team, state,
                                                      // score and result, and overwrites only the fields
                                                      // the form controls.
                                                      game.setTeam2ID(opponentTeam.getTeamID());
                                                      game.setGameName(gameNameField.getText().toString().trim());
                                                      game.setDate(stringToDate(dateField.getText().toString()));
                                                      game.setLocation(locationField.getText().toString().trim());
                                                      game.setReportType(gameTypeField.getText().toString().trim());
                                                      game.setGameStatsType(gameStatsType);
                                                      game.setMultiTeam(multiTeamButton.isChecked());
                                                      if (testGameButton.isChecked())
                                                        game.setGameType(-1);
                                                      else
                                                        game.setGameType(0);
                                                      game.setNewId(true);
                                                      game.setDateGMT(stringToTimestamp(dateField.getText().toString()));
                                                      // Success arrives in onGameUpdateSuccess, where
                                                      // refereesSaved is false, so the team update and
                                                      // navigation follow.
                                                      gamePresenter.updateGame(gameRepository, game, Constants.GameQuery.UPDATE_GAME);
                                                  }
                                              }
                                          }
                                      });

        refereesButton.setOnClickListener((v) ->
                                          {
                                              FragmentManager fm = getFragmentManager();
                                              // The dialog opens pre-filled with the game's
                                              // current referee and linesman values, and returns
                                              // edits through savedReferees.
                                              refereesDialog = RefereesDialog.newInstance(
                                                      game.getRef1Name(),
                                                      game.getRef1Email(),
                                                      game.getRef2Name(),
                                                      game.getRef2Email(),
                                                      game.getLinesman1Name(),
                                                      game.getLinesman2Name()
                                              );
                                              refereesDialog.show(fm, "dialog");
                                          });

        // If multi-team is chosen while Corsi is checked, the warning is shown and the choice
        // falls back to single team. This rule mirrors the stats group listener.
        teamCountGroup.setOnCheckedChangeListener((group, checkedId) ->
                                                  {
                                                      if (multiTeamButton.isChecked() && corsiButton.isChecked()){
                                                          showPrompt(getResources().getString(R.string.timekeeper_warning));
                                                          multiTeamButton.setChecked(false);
                                                          singleTeamButton.setChecked(true);
                                                      }
                                                  });
    }

    /**
     * Reads the user name from private preferences. An absent value becomes an empty string, so
     * userName is never null when it is passed to the opponent query.
     */
    private void setUserName() {
        preferences = getSharedPreferences(USERSETTINGS, MODE_PRIVATE);
        userName = preferences.getString(USERNAME_KEY, null);
        if(userName == null){
            userName = "";
        }
    }

    private void showPrompt(String message)
    {
        // No dialog is shown once the activity is finishing, since there would be no live window
        // to attach it to.
        if ( ! GameAddEditActivity.this.isFinishing())
        {
            promptDialog = new AlertDialog.Builder(this, R.style.WarningDialog)
                    .setMessage(message)
                    .create();
            promptDialog.show();
            promptDialog.setCanceledOnTouchOutside(true);
        }
    }

    private void showToast(String message)
    {
        Toast t = Toast.makeText(this, message, Toast.LENGTH_SHORT);

        // Below Android R, the toast's default view is restyled: larger centred text, padding, the
        // base colour and a bordered background. From R onward, the default toast is shown
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
        {
            View toastView = t.getView();

            TextView toastMessage = toastView.findViewById(android.R.id.message);
            toastMessage.setTextSize(15);
            // Converts 6 dp to pixels, rounded to the nearest pixel. At density 2.0 that is 6 ×
            // 2.0 + 0.5 = 12.5, which truncates to 12.
            int px5 = (int) ((6 * Hockey.getContext().getResources().getDisplayMetrics().density) + 0.5f);
            toastMessage.setPadding(px5, px5, px5, px5);
            toastMessage.setTextColor(ContextCompat.getColor(Hockey.getContext(), R.color.baseColour));
            toastView.setBackgroundResource(R.drawable.blueborder_greybody);
            toastMessage.setGravity(Gravity.CENTER);
        }
        t.show();
    }

    /**
     * Parses the date field with dateFormat into a Timestamp. Text that does not match the pattern
     * is logged and yields null.
     */
    private Timestamp stringToTimestamp(String dateString) {

        Timestamp result = null;
        try
        {
            result = new Timestamp(dateFormat.parse(dateString).getTime());
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    /**
     * Every one of the six text fields must be non-empty; otherwise the "fill complete" prompt
     * appears and false is returned.
     */
    public boolean checkBlankFields()
    {
        if ( ! teamNameField.getText().toString().equals("") &&
                ! opponentField.getText().toString().equals("") &&
                ! locationField.getText().toString().equals("") &&
                ! dateField.getText().toString().equals("") &&
                ! gameTypeField.getText().toString().equals("") &&
                ! gameNameField.getText().toString().equals(""))
        {
            return true;
        }
        else
        {
            showPrompt(getResources().getString(R.string.Fill_complete));
            return false;
        }
    }

    /**
     * Puts "Select" in front of each list and stores the result, so the spinner listeners'
     * positions line up. For example, locations "Rink A" and "Rink B" become "Select", "Rink A",
     * "Rink B", and position 2 is "Rink B".
     */
    public void initialSpinnerSettings(List<String> ltypes, List<String> gtypes)
    {
        List<String> list = new ArrayList<>();
        list.add("Select");
        list.addAll(ltypes);
        locations = list;

        locationAdapter.addList(list);

        List<String> gtList = new ArrayList<>();
        gtList.add("Select");
        gtList.addAll(gtypes);
        gameTypes = gtList;

        gameTypeAdapter.addList(gtList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_add_edit);
        // All view binding, mode selection and data loading happens in init, after the layout is
        // inflated.
        init();

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Dismisses the last prompt so its window is not left open after the activity is
        // destroyed.
        if (promptDialog != null)
        {
            promptDialog.dismiss();
            promptDialog = null;
        }
    }

    @Override
    public void onGameUpdateSuccess()
    {
        // A referee-only save ends here, with the flag reset. A form save goes on to update the
        // home team, whose success callback navigates away.
        if (refereesSaved)
        {
            refereesSaved = false;
        }
        else
        {
            teamPresenter.updateTeamNewGameAddEdit(teamRepository, Constants.TeamQuery.UPDATE_TEAM_NEW,
                                                   homeTeam.getTeamID());
        }
    }

    @Override
    public void onOppTeamsRetrievedFailureGameAddEdit()
    {
        showPrompt("There was an error while retrieving the opponent team");
        // Even when the opponents fail to load, the chain continues so the spinners still get
        // filled.
        gamePresenter.getLocationReportType(gameRepository, Constants.GameQuery.GET_ALL_LOCATION_REPORTTYPE);
    }

    @Override
    public void onOppTeamsRetrievedGameAddEdit(List<Team> teams)
    {
        // The presenter's list replaces the field and is handed to the next opponent picker, then
        // the location and report-type query starts.
        opponentTeams = (ArrayList<Team>) teams;
        gamePresenter.getLocationReportType(gameRepository, Constants.GameQuery.GET_ALL_LOCATION_REPORTTYPE);
    }

    @Override
    public void onUpdateTeamToNewSuccess()
    {
        // The final step of a successful save. The toast text depends on isEditing, and the
        // destination matches the toolbar back button.
        if (isEditing)
            showToast(getResources().getString(R.string.update_game_ok));
        else
            showToast(getResources().getString(R.string.add_game_ok));
        Intent i;
        String fromScreen = getIntent().getStringExtra("Screen");

        // Callers from TeamActivity go back there. Every other caller goes to GameActivity with
        // the home team and the marker "AddEditGame".
        if (fromScreen != null && fromScreen.equalsIgnoreCase("TeamActivity"))
        {
            i = new Intent(Hockey.getContext(), TeamActivity.class);
        }
        else
        {
            i = new Intent(Hockey.getContext(), GameActivity.class);
            i.putExtra("TeamObj", homeTeam);
            i.putExtra("FromScreen", "AddEditGame");
        }

        GameAddEditActivity.this.startActivity(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The body is empty and super is not called, so the system back action does nothing here. The
     * toolbar back button is the way out.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Presenter progress and error hooks have no visible effect on this screen; failures are
     * reported through the specific failure callbacks.
     */
    @Override
    public void showProgress()
    {

    }

    @Override
    public void hideProgress()
    {

    }

    @Override
    public void showError(String errorMessage)
    {

    }

    /**
     * The picked text is stored as given and only parsed with dateFormat when the game is saved.
     */
    @Override
    public void pickedDateTime(String dateTime) {
        dateField.setText(dateTime);
    }

    /**
     * Saves the chosen team and shows its name, then closes the picker dialog if it is still
     * showing.
     */
    @Override
    public void opponentPicked(Team opp)
    {
        opponentTeam = opp;
        opponentField.setText(opp.getTeamName());

        Dialog dialog = opponentPickerDialog.getDialog();
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onGameUpdateFailure()
    {
        // The flag is reset on failure too, so the next form save is not mistaken for a
        // referee-only update.
        refereesSaved = false;
        showPrompt("The game couldn't be updated");
    }

    @Override
    public void onGameInsertedSuccess()
    {
        // The game row now exists, and the home team is updated next. Its failure callback
        // switches to edit mode so a retry does not insert a duplicate.
        teamPresenter.updateTeamNewGameAddEdit(teamRepository, Constants.TeamQuery.UPDATE_TEAM_NEW,
                                               homeTeam.getTeamID());
    }

    @Override
    public void onGameInsertedFailure()
    {
        // Nothing changes on failure; game still holds the unsaved object, and isEditing stays
        // false, so the next save inserts again.
        showPrompt("The game couldn't be added");
    }

    @Override
    public void onLocationReportRetrievedSuccess(List<String> locations, List<String> gameTypes)
    {
        // The last link of the load chain, started from either opponent-team callback.
        initialSpinnerSettings(locations, gameTypes);
    }

    @Override
    public void onLocationReportRetrievedFailure()
    {
        // The spinners keep whatever items they had; the fields can still be typed in.
        showPrompt("There was an error while retrieving the Locations and GameType");
    }

    @Override
    public void onUpdateTeamToNewFailure()
    {
        Log.d("UPDATE TEAM NEW","FAILED");
        // The game row already exists, so a later save updates it instead of inserting again.
        isEditing = true;
        showPrompt("The team couldn't be updated");
    }

    /**
     * True only between savedReferees and that update's result callback, so onGameUpdateSuccess
     * can skip the team update and navigation.
     */
    private Boolean refereesSaved = false;
    @Override
    public void savedReferees(String ref1, String ref1Email, String ref2, String ref2Email, String linesman1, String linesman2)
    {
        // Copies the dialog's values into the loaded game and saves it at once, apart from the
        // main save button. game is non-null because the referees button is only shown in edit
        // mode.
        game.setRef1Name(ref1);
        game.setRef1Email(ref1Email);
        game.setRef2Name(ref2);
        game.setRef2Email(ref2Email);
        game.setLinesman1Name(linesman1);
        game.setLinesman2Name(linesman2);
        refereesSaved = true;
        gamePresenter.updateGame(gameRepository, game, Constants.GameQuery.UPDATE_GAME);
    }

    public void selectOpponent()
    {
        FragmentManager fm = getFragmentManager();
        // The picker gets the current opponent list and the home team's season. Its choice returns
        // through opponentPicked.
        opponentPickerDialog = OpponentPickerDialog.newInstance(opponentTeams, homeTeam.getTeamSeason());
        opponentPickerDialog.show(fm, "dialog");
    }

    /**
     * Parses the date field with dateFormat. A mismatch is logged to Crashlytics and returns null,
     * which then goes into the game's date.
     */
    public Date stringToDate(String date)
    {
        Date d = null;
        try {
            d = dateFormat.parse(String.valueOf(date));
        } catch (ParseException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return d;
    }

    //Toolbar
    protected void initToolbar()
    {
        // The toolbar stands in for the action bar with an empty title, because the layout's own
        // title view shows the text.
        Toolbar toolbar = findViewById(R.id.atoolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("");

        titleView = findViewById(R.id.Title);
        helpView = findViewById(R.id.Help);

        backButton = findViewById(R.id.Back);
        // Same destination rule as onUpdateTeamToNewSuccess: back to TeamActivity, or to
        // GameActivity with the home team.
        backButton.setOnClickListener((v) ->
                                      {
                                          Intent i;
                                          String fromScreen = getIntent().getStringExtra("Screen");

                                          if (fromScreen != null && fromScreen.equalsIgnoreCase("TeamActivity"))
                                          {
                                              i = new Intent(Hockey.getContext(), TeamActivity.class);
                                          }
                                          else
                                          {
                                              i = new Intent(Hockey.getContext(), GameActivity.class);
                                              i.putExtra("TeamObj", homeTeam);
                                              i.putExtra("FromScreen", "AddEditGame");
                                          }
                                          GameAddEditActivity.this.startActivity(i);
                                      });

        // Opens the help screen on the add-game topic.
        helpView.setOnClickListener((v) ->
                                    {
                                        Intent i = new Intent(Hockey.getContext(), OverviewActivity.class);
                                        i.putExtra("Display", Constants.ScreenHelp.HELP_GAME_ADD);
                                        startActivity(i);
                                    });

    }
    /**
     * Elapsed-realtime of the last accepted save click. Starting at 0 lets the first click
     * through, unless it comes within a second of boot.
     */
    private long mLastClickTimeAddGame = 0;
}
