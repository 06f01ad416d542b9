/*
 * Drives the live Corsi shot-tracking screen for one game. The user picks a team, a shot result
 * (on net, miss, blocked or goal) and the players on ice, and Done turns that choice into an
 * Event. The event is counted locally, shown in a six-entry delete spinner and written through the
 * game event presenter. The activity keeps the running shots, goals, period and event count itself
 * and is the view for several presenters, whose callbacks redraw lines, colours, scores and
 * dialogs here. Input is locked by disableButtons while an insert, upload or team sync is pending,
 * and the matching callback unlocks it. Periods advance through gameSettings from start through
 * three periods and overtime to game over, after which a report upload and team sync can follow.
 */
package com.pelleno.itrackhockey.Presentation.ui.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.squareup.picasso.Picasso;
import com.pelleno.itrackhockey.Database.GameEventRepo;
import com.pelleno.itrackhockey.Database.GameRepo;
import com.pelleno.itrackhockey.Database.PlayersOnIceRepo;
import com.pelleno.itrackhockey.Database.Repository.GameEventRepository;
import com.pelleno.itrackhockey.Database.Repository.GameRepository;
import com.pelleno.itrackhockey.Database.Repository.PlayersOnIceRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.presenters.CorsiPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GameEventPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GamePresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GetReportPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.PlayersOnIcePresenter;
import com.pelleno.itrackhockey.Presentation.presenters.SyncTeamsPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.impl.CorsiPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.GameEventPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.GamePresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.GetReportPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.PlayersOnIcePresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.SyncTeamsPresenterImpl;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.CorsiPlayerAdapter;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.CorsiSpinnerAdapter;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.Interfaces.CorsiAdapterListener;
import com.pelleno.itrackhockey.Presentation.ui.BetterActivityResult;
import com.pelleno.itrackhockey.Presentation.ui.CircleTransform;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.ChangePasswordMismatch;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.CommentFragment;
import com.pelleno.itrackhockey.Presentation.ui.SpacesItemDecoration;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.Threads.MainThreadImpl;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.executor.impl.ThreadExecutor;
import com.pelleno.itrackhockey.domain.model.CommonUtili;
import com.pelleno.itrackhockey.domain.model.CorsiSpinnerEvents;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.Team;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class CorsiActivity extends AppCompatActivity implements CorsiPresenter.CorsiView, CorsiAdapterListener, CommentFragment.CommentDialogListener, GameEventPresenter.CorsiActivity, GamePresenter.CorsiActivity, GetReportPresenter.CorsiActivity, ChangePasswordMismatch.PasswordMismatchDialogListener,PlayersOnIcePresenter.CorsiActivityView, SyncTeamsPresenter.CorsiPlayView {
    static {
        // Lets vector drawables be inflated from resources through AppCompat; the static block
        // runs once per class load, before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    private RecyclerView mRecyclerView;
    /**
     * Keys into the UserSettings preferences file. init reads the user name, email, device ID and
     * password with them, and passwordMismatchCallBack rewrites the password entry.
     */
    public static String USERNAME_KEY = "UserName";
    public static String USEREMAIL_KEY = "UserEmail";
    public static String USERPASSWORD_KEY = "Password";
    public static String DEVICEID_KEY = "DeviceID";
    public static String USERSETTINGS = "UserSettings";
    /**
     * Preference flag read in onGameFinished; the don't-remind button of the upload prompt stores
     * false here so the prompt stops appearing.
     */
    public static String UPLOAD_DIALOG_POPUP = "UploadDialogShow";
    /**
     * Position codes passed to getLinePositions so the presenter knows whether a tapped card holds
     * forwards or defence.
     */
    public static String FORWARD = "F";
    public static String DEFENCE = "D";
    boolean isTablet = false;
    LinearLayout progressBarLayout;
    ProgressBar progressBar;
    TextView progressText;
    Animation blinkAnimation;
    SharedPreferences userSettingsPrefs;
    ConstraintLayout line1FLayout, line2FLayout, line3FLayout, line4FLayout, line1DLayout, line2DLayout, line3DLayout, line4DLayout;
    TextView line1FHeader, line2FHeader, line3FHeader, line4FHeader, line1DHeader, line2DHeader, line3DHeader, line4DHeader, line1FBody, line2FBody, line3FBody, line4FBody, line1DBody, line2DBody, line3DBody, line4DBody;
    Spinner eventSpinner;
    TextView titleText, helpText, scoreDisplay, myTeamShotDisplay, oppTeamShotDisplay;
    ImageView myTeamImage, oppTeamImage;
    Button missButton, blockedButton, statsButton, commentsButton, editLineButton, startGameButton;
    ImageButton goalButton,doneTick;
    SpinKitView loader;
    Button netButton;
    /**
     * Running totals shown in the SHOTS labels. A goal adds to both goals and shots, a miss or
     * on-net shot adds only to shots, and a block adds to neither. period is the step index
     * gameSettings switches on, so it is already one ahead of the step last shown: after the start
     * it is 1, and events are stamped with 1.
     */
    int myTeamShots, oppTeamShots, period;
    int myTeamGoals = 0, oppTeamGoals = 0;
    /**
     * Filled by the comment dialog callback, passed back into that dialog when it reopens, and
     * sent with setGameFinished when the game ends.
     */
    String gameComment = null;
    TextView myTeamMark, oppTeamMark;
    FrameLayout doneLayout, team1ClickArea, team2ClickArea;
    ImageView backImage;
    Dialog promptDialog;
    boolean showUploadPopup = true;
    String userName, deviceId, userEmail, userPassword;
    SharedPreferences.Editor prefsEditor;
    CorsiSpinnerAdapter spinnerAdapter;
    GameRepository gameRepository;
    Bundle extras;
    /**
     * isNotTestGame is cleared when the game type is -1. canSync gates the back image: it is false
     * while a game runs or an upload is pending, and true again after game over or an upload
     * callback.
     */
    boolean isNotTestGame = true, canSync = true;
    GetReportPresenter getReportPresenter;
    GameEventRepository gameEventRepository;
    GameEventPresenter gameEventPresenter;
    GamePresenter gamePresenter;
    CorsiPlayerAdapter playerAdapter;
    SyncTeamsPresenter syncTeamsPresenter;
    PlayersOnIceRepository playersOnIceRepository;

    // Each flag is false while its team or shot type is the selected one
    boolean team1Active = true, team2Active = true, missActive = true, blockedActive = true, netActive = true, goalActive = true;
    /**
     * Set only when gameSettings reaches game over. It decides where the back navigation goes and
     * whether sync callbacks re-enable every control or only the stats button.
     */
    private boolean gameEnded = false;
    CorsiPresenter.PresenterCorsi corsiPresenter = null;
    /**
     * Time of the last accepted Edit Line tap, in elapsedRealtime milliseconds, used for the
     * one-second debounce.
     */
    private long mLastClickEditLine = 0;
    PlayersOnIcePresenter playersOnIcePresenter;
    /**
     * Raised after each insert callback and lowered on each delete, so a failed insert, which is
     * deleted again, does not count. A test game (type -1) stops recording once it reaches 10.
     */
    int eventCount = 0;
    /**
     * The spinner entry added by the most recent Done, kept so a failed insert can find that entry
     * and remove it.
     */
    CorsiSpinnerEvents lastSpinnerEvent = null;

    /**
     * Built as a field initializer so the launcher exists before onCreate runs; openEditLine uses
     * it to get the edited line-up back from PlayersActivity.
     */
    protected final BetterActivityResult<Intent, ActivityResult> activityResultLauncher = BetterActivityResult.registerActivityForResult(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corsi);

        // Toolbar first, then init, which builds corsiPresenter from the intent extras; the
        // incomplete-game check below needs that presenter.
        initToolbar();
        init();


        // Asks the presenter whether this game was left unfinished; continueInCompleteGame and
        // startIncompleteGame are the view methods that restore it.
        corsiPresenter.checkInCompleteGame();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Replaces the action bar title with the layout's own Title view and wires the back and help
     * links.
     */
    protected void initToolbar() {
        Toolbar toolbar = findViewById(R.id.atoolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
        }

        titleText = findViewById(R.id.Title);
        helpText = findViewById(R.id.Help);
        backImage = findViewById(R.id.Back);
        titleText.setText(getResources().getString(R.string.Corsi));
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving is refused while canSync is false, that is during a running game or a
                // pending upload; onBackPressed ignores the hardware back key altogether.
                if(canSync) {
                    corsiPresenter.fetchBackSetting();
                }
            }
        });

        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the overview screen on its Corsi help page.
                Intent intent = new Intent(Hockey.getContext(), OverviewActivity.class);
                intent.putExtra("Display", Constants.ScreenHelp.HELP_CORSI);
                startActivity(intent);
            }
        });
    }

    /**
     * Looks up every view, builds the presenters and adapters, reads the stored user settings and
     * the game from the intent, and attaches all click handlers. The controls end up disabled and
     * stay that way until a game starts or resumes.
     */
    private void init() {
        myTeamMark = findViewById(R.id.Corsi_myTeamMark);
        oppTeamMark = findViewById(R.id.Corsi_oppMark);
        myTeamImage = findViewById(R.id.Corsi_myTeamImage);
        oppTeamImage = findViewById(R.id.Corsi_oppImage);
        missButton = findViewById(R.id.Corsi_miss);
        blockedButton = findViewById(R.id.Corsi_Blocked);
        netButton = findViewById(R.id.Corsi_NetImageButton);
        goalButton = findViewById(R.id.Corsi_GoalImageButton);
        team1ClickArea = findViewById(R.id.Corsi_Team1Click);
        team2ClickArea = findViewById(R.id.Corsi_Team2Click);
        statsButton = findViewById(R.id.Corsi_Stats);
        commentsButton = findViewById(R.id.Corsi_Comments);
        editLineButton = findViewById(R.id.Corsi_EditLine);

        doneLayout = findViewById(R.id.Corsi_Done);
        startGameButton = findViewById(R.id.Corsi_StartGame);

      doneTick =  findViewById(R.id.Corsi_Done_Tick);


        loader = findViewById(R.id.Corsiloader);
        scoreDisplay = findViewById(R.id.Corsi_ScoreDisplay);

        myTeamShotDisplay = findViewById(R.id.Corsi_MyTeamShotDisplay);

        oppTeamShotDisplay = findViewById(R.id.Corsi_OppTeamShotDisplay);
        eventSpinner = findViewById(R.id.Corsi_EventSpinner);
        line1FLayout = findViewById(R.id.Line1F);
        line2FLayout = findViewById(R.id.Line2F);
        line3FLayout = findViewById(R.id.Line3F);
        line4FLayout = findViewById(R.id.Line4F);
        line1DLayout = findViewById(R.id.Line1D);
        line2DLayout = findViewById(R.id.Line2D);
        line3DLayout = findViewById(R.id.Line3D);
        line4DLayout = findViewById(R.id.Line4D);
        initiateLines();
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        userSettingsPrefs = getSharedPreferences(USERSETTINGS, 0);
        // Each presenter gets the shared thread executor for background work, the main-thread
        // wrapper for results, and this activity as its view.
        gameEventPresenter = new GameEventPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        gameEventRepository = GameEventRepo.getInstance(Hockey.getContext());
        gameRepository = GameRepo.getInstance(Hockey.getContext());
        gamePresenter = new GamePresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        getReportPresenter = new GetReportPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
       spinnerAdapter = new CorsiSpinnerAdapter(this);
        eventSpinner.setAdapter(spinnerAdapter);
        List<CorsiSpinnerEvents> corsiSpinnerEventsList = new ArrayList<>();
        // Header entry at position 0, with null time, empty event ID and shot type 0. The
        // selection listener ignores position 0, and each close of the delete prompt selects it
        // again.
        corsiSpinnerEventsList.add(new CorsiSpinnerEvents("Delete Event",null,"",0,false));
        spinnerAdapter.addSpinnerEventsList(corsiSpinnerEventsList);
        syncTeamsPresenter = new SyncTeamsPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        progressBarLayout = findViewById(R.id.ProgressBarLayout);
        progressBar = findViewById(R.id.Progressbar);
        progressText = findViewById(R.id.ProgressBarTextView);
        // Kept above the sibling views so the overlay covers the screen while uploading or
        // syncing.
        progressBarLayout.bringToFront();
        // Tints the indeterminate spinner with the app base colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.baseColour), PorterDuff.Mode.SRC_IN);
        blinkAnimation = AnimationUtils.loadAnimation(Hockey.getContext(), R.anim.blink);

        userSettingsPrefs = getSharedPreferences(USERSETTINGS, 0);
        // Missing keys give null. All four values go into the SOAP user object for upload, sync
        // and password recovery, and userName is also checked in onGameFinished.
        userName = userSettingsPrefs.getString(USERNAME_KEY, null);
        userEmail = userSettingsPrefs.getString(USEREMAIL_KEY, null);
        deviceId = userSettingsPrefs.getString(DEVICEID_KEY, null);
        userPassword = userSettingsPrefs.getString(USERPASSWORD_KEY, null);

        boolean findLargeScreen = checkLargeScreen();

        // Both branches lay out five columns. Only the spacing passed to SpacesItemDecoration
        // differs: 5 on tablets and 4 otherwise.
        if (findLargeScreen) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
            mRecyclerView.addItemDecoration(new SpacesItemDecoration(5));
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
            mRecyclerView.addItemDecoration(new SpacesItemDecoration(4));
        }
        playerAdapter = new CorsiPlayerAdapter(CorsiActivity.this);

        mRecyclerView.setAdapter(playerAdapter);


        // The presenter is built only when both the Game and the PlayersOnIce list arrive as
        // serializable extras; otherwise corsiPresenter stays null and the presenter block below
        // is skipped.
        extras = getIntent().getExtras();
        if (extras != null) {
            Game game = (Game) extras.getSerializable("Game");
            List<Player> playerList = (List<Player>) extras.getSerializable("PlayersOnIce");

            if(game!=null && playerList!=null){
                // Team 1 of the game is my team and team 2 the opponent throughout this screen:
                // the shots, goals, colours and event team IDs all follow that split.
                Team myTeam = game.getTeam1();
                Team oppTeam = game.getTeam2();
                corsiPresenter = new CorsiPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this, game, myTeam, oppTeam,playerList);

                // Game type -1 marks a test game. It is ended with End Test instead of the normal
                // periods and is capped by eventCount.
                if (game.getGameType() == -1) {
                    isNotTestGame = false;

                }



                // Starts from zero goals, for example "ABC: 0 - XYZ: 0" for short names abc and
                // xyz; a resumed game overwrites this in startIncompleteGame.
                String score = game.getTeam1().getTeamShort().toUpperCase() + ": " + myTeamGoals + " - " + game.getTeam2().getTeamShort().toUpperCase() + ": " + oppTeamGoals;
                scoreDisplay.setText(score);
                String myShotText = "SHOTS: " + "0";
                String oppShotText = "SHOTS: " + "0";
                myTeamShotDisplay.setText(myShotText);
                oppTeamShotDisplay.setText(oppShotText);
            }


        }


        // Requests crests, players, line groupings and score-area colours from the presenter. Only
        // runs when the extras produced a presenter.
        if (corsiPresenter != null) {
            corsiPresenter.getMyTeamColorImage();
            corsiPresenter.getOppTeamColorImage();
            corsiPresenter.getPlayers();
            corsiPresenter.arrangeLines();
            corsiPresenter.setColorForScoreDisplay();
        }

        // Default selection is team 1 and an on-net shot. Each select method clears its own flag
        // and sets the others, so from here exactly one shot flag is false at any time. The
        // controls are then locked until a game starts or resumes.
        team1Selected();
        onNetSelected();
        disableButtons();

        team1ClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                team1Selected();

            }
        });
        team2ClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                team2Selected();
            }
        });

        missButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               missSelected();
            }
        });
        blockedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                blockedSelected();

            }
        });
        netButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onNetSelected();

            }
        });
        goalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGoalSelected();

            }
        });
        // A tap sends the card's displayed text and the forward code to the presenter; a card with
        // no line text sends an empty string.
        line1FLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (corsiPresenter != null) {
                    corsiPresenter.getLinePositions(line1FBody.getText().toString(), FORWARD);
                }
            }
        });
        // A long press stores the currently selected forwards as line F1, together with the card's
        // current text. Returning true consumes the press so no plain click follows it.
        line1FLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                if (corsiPresenter != null) {
                    corsiPresenter.updateLines(playerAdapter.getSelectedForwardPlayerList(), "F1", line1FBody.getText().toString());
                }
                return true;
            }
        });
        line2FLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (corsiPresenter != null) {
                    corsiPresenter.getLinePositions(line2FBody.getText().toString(), FORWARD);
                }
            }
        });
        line2FLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (corsiPresenter != null) {
                    corsiPresenter.updateLines(playerAdapter.getSelectedForwardPlayerList(), "F2", line2FBody.getText().toString());
                }
                return true;
            }
        });
        line3FLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (corsiPresenter != null) {
                    corsiPresenter.getLinePositions(line3FBody.getText().toString(), FORWARD);
                }
            }
        });
        line3FLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (corsiPresenter != null) {
                    corsiPresenter.updateLines(playerAdapter.getSelectedForwardPlayerList(), "F3", line3FBody.getText().toString());
                }
                return true;
            }
        });
        line4FLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (corsiPresenter != null) {
                    corsiPresenter.getLinePositions(line4FBody.getText().toString(), FORWARD);
                }
            }
        });

        line4FLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (corsiPresenter != null) {
                    corsiPresenter.updateLines(playerAdapter.getSelectedForwardPlayerList(), "F4", line4FBody.getText().toString());
                }
                return true;
            }
        });

        // Defence cards behave like the forward ones but pass the D code and the selected defence
        // players, keyed D1 to D4.
        line1DLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (corsiPresenter != null) {
                    corsiPresenter.getLinePositions(line1DBody.getText().toString(), DEFENCE);
                }
            }
        });

        line1DLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (corsiPresenter != null) {
                    corsiPresenter.updateLines(playerAdapter.getSelectedDefencePlayerList(), "D1", line1DBody.getText().toString());
                }
                return true;
            }
        });

        line2DLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (corsiPresenter != null) {
                    corsiPresenter.getLinePositions(line2DBody.getText().toString(), DEFENCE);
                }
            }
        });

        line2DLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (corsiPresenter != null) {
                    corsiPresenter.updateLines(playerAdapter.getSelectedDefencePlayerList(), "D2", line2DBody.getText().toString());
                }

                return true;
            }
        });

        line3DLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (corsiPresenter != null) {
                    corsiPresenter.getLinePositions(line3DBody.getText().toString(), DEFENCE);
                }
            }
        });
        line3DLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (corsiPresenter != null) {
                    corsiPresenter.updateLines(playerAdapter.getSelectedDefencePlayerList(), "D3", line3DBody.getText().toString());
                }
                return true;
            }
        });
        line4DLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (corsiPresenter != null) {
                    corsiPresenter.getLinePositions(line4DBody.getText().toString(), DEFENCE);
                }
            }
        });
        line4DLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (corsiPresenter != null) {
                    corsiPresenter.updateLines(playerAdapter.getSelectedDefencePlayerList(), "D4", line4DBody.getText().toString());
                }
                return true;
            }
        });

        editLineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // One-second debounce: a second tap within 1000 ms of the last accepted one is
                // dropped. Taps at 0 ms and 400 ms open the line editor once; a tap at 1200 ms
                // opens it again.
                if (SystemClock.elapsedRealtime() - mLastClickEditLine < 1000) {
                    return;
                }
                mLastClickEditLine = SystemClock.elapsedRealtime();
                corsiPresenter.getDataForEditLine();
            }
        });

        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done needs a selected team and at least one selected player; otherwise a prompt
                // names what is missing and nothing is recorded.
                if (isTeamSelected()) {
                    if (checkIfPlayersAreSelected()) {
                        // A test game that already holds ten counted events moves to the next
                        // period instead of recording, and onPeriodChanged turns that into game
                        // over.
                        if(!isNotTestGame  && eventCount>=10) {
                        corsiPresenter.changePeriod();
                        }else {
                            corsiPresenter.getDataForGameEvents();
                        }
                    } else {
                        showPrompt(getResources().getString(R.string.PlayerMustBeSelected_Corsi));
                    }
                } else {
                    showPrompt(getResources().getString(R.string.TeamMustBeSelected_Corsi));
                }
            }
        });

        startGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // period 0 means not started, so the button starts the game. In a running test
                // game it ends the test. In every other case it asks for confirmation before
                // moving to the next period.
                if (period == 0) {
                    corsiPresenter.startNewGame();
                } else if (period == 1 && !isNotTestGame) {
                    corsiPresenter.endTestGame();
                }
                else {
                    promptDialog(getResources().getString(R.string.Game_Change_Period), getResources().getString(R.string.Game_Change_Period_Title));
                }
            }
        });

        commentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the comment dialog prefilled with the last saved comment; commentsCallBack
                // stores the edited text.
                FragmentManager fm = getFragmentManager();
                CommentFragment.newInstance(gameComment).show(fm, "comment");
            }
        });

        statsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                corsiPresenter.prepareForStatsActivity();
            }
        });


        eventSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the "Delete Event" header entry
                if(position!=0) {
                CorsiSpinnerEvents corsiEvent = spinnerAdapter.getItem(position);
               // Choosing a real event asks for confirmation before deleting it. The chosen
               // position goes along so the adapter drops that exact row.
               deletePrompt(getResources().getString(R.string.Attention_Message),getResources().getString(R.string.Attention),corsiEvent,position);

            }
        }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    /**
     * Confirmation dialog for deleting a recorded event. Both buttons reset the spinner to its
     * header entry, so the spinner rests on the header and the same event can be chosen again. A
     * tap outside does not close it.
     */
    private void deletePrompt(String msg,String header,CorsiSpinnerEvents corsiEvent,int position){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogprompt);
        TextView dialText = dialog.findViewById(R.id.Dialog_Text);
        TextView headText = dialog.findViewById(R.id.Dialog_Header);
        Button dialOk = dialog.findViewById(R.id.Dialog_OK);
        Button dialCancel = dialog.findViewById(R.id.Dialog_Cancel);
        dialog.setCanceledOnTouchOutside(false);
        headText.setText(header.toUpperCase());
        dialText.setText((msg));

        dialOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Deletion runs before the selection reset so position still refers to the chosen
                // row.
                deleteTheCurrentEvent(corsiEvent,position);
                eventSpinner.setSelection(0);
                dialog.dismiss();



            }
        });

        dialCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventSpinner.setSelection(0);
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * Reverses one recorded event. The counted total drops by one, then shots and goals are rolled
     * back by the event's stored type and team, and the labels are redrawn. Finally the row leaves
     * the spinner and the stored event is deleted by its event ID.
     */
    private void deleteTheCurrentEvent(CorsiSpinnerEvents corsiSpinnerEvent,int position){

        eventCount--;

        // Types 10 and 40 come from the on-net and miss selections, which only added a shot. Type
        // 20, a goal, added a goal and a shot, so both are undone. Type 30, a block, changed no
        // counter and is only removed. For example, my team at 2 goals and 9 shots is at 1 and 8
        // after one of its goals is deleted.
        if (corsiSpinnerEvent.getShotType() == 10 || corsiSpinnerEvent.getShotType() == 40) {
            if(corsiSpinnerEvent.isMyTeam()){
                myTeamShots = myTeamShots - 1;
        }
        else {
            oppTeamShots = oppTeamShots - 1;
        }
    }
        else if (corsiSpinnerEvent.getShotType() == 20){
            if(corsiSpinnerEvent.isMyTeam()){
                myTeamGoals = myTeamGoals - 1;
                myTeamShots = myTeamShots - 1;
            }
            else {
                oppTeamGoals = oppTeamGoals - 1;
                oppTeamShots = oppTeamShots - 1;
            }

    }

        // setRefreshedScoresShots reads these updated fields when it redraws the labels.
        corsiPresenter.refreshScoreShotsDisplay();
        spinnerAdapter.deleteEvent(position);
        gameEventPresenter.deleteCorsiEvent(gameEventRepository, Constants.GameEventQuery.DELETE_EVENT,corsiSpinnerEvent.getEventID());


    }

    /**
     * Binds the header and body views inside each of the eight line cards, which share the same
     * child IDs, and labels the headers. The bodies are what setLines fills and what the click
     * handlers read.
     */
    private void initiateLines() {
        line1FHeader = line1FLayout.findViewById(R.id.LineHeader);
        line2FHeader = line2FLayout.findViewById(R.id.LineHeader);
        line3FHeader = line3FLayout.findViewById(R.id.LineHeader);
        line4FHeader = line4FLayout.findViewById(R.id.LineHeader);
        line1DHeader = line1DLayout.findViewById(R.id.LineHeader);
        line2DHeader = line2DLayout.findViewById(R.id.LineHeader);
        line3DHeader = line3DLayout.findViewById(R.id.LineHeader);
        line4DHeader = line4DLayout.findViewById(R.id.LineHeader);

        line1FBody = line1FLayout.findViewById(R.id.LineBody);
        line2FBody = line2FLayout.findViewById(R.id.LineBody);
        line3FBody = line3FLayout.findViewById(R.id.LineBody);
        line4FBody = line4FLayout.findViewById(R.id.LineBody);
        line1DBody = line1DLayout.findViewById(R.id.LineBody);
        line2DBody = line2DLayout.findViewById(R.id.LineBody);
        line3DBody = line3DLayout.findViewById(R.id.LineBody);
        line4DBody = line4DLayout.findViewById(R.id.LineBody);

        line1FHeader.setText(Hockey.getContext().getResources().getString(R.string.line1F));
        line2FHeader.setText(Hockey.getContext().getResources().getString(R.string.line2F));
        line3FHeader.setText(Hockey.getContext().getResources().getString(R.string.line3F));
        line4FHeader.setText(Hockey.getContext().getResources().getString(R.string.line4F));
        line1DHeader.setText(Hockey.getContext().getResources().getString(R.string.line1D));
        line2DHeader.setText(Hockey.getContext().getResources().getString(R.string.line2D));
        line3DHeader.setText(Hockey.getContext().getResources().getString(R.string.line3D));
        line4DHeader.setText(Hockey.getContext().getResources().getString(R.string.line4D));

    }
    /**
     * Two-button confirmation used both for the game start and for each period change. OK asks the
     * presenter to change the period; Cancel changes nothing.
     */
    private void promptDialog(String msg, String header) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogprompt);
        TextView dialText = dialog.findViewById(R.id.Dialog_Text);
        TextView headText = dialog.findViewById(R.id.Dialog_Header);
        Button dialCancel = dialog.findViewById(R.id.Dialog_Cancel);
        Button dialOK = dialog.findViewById(R.id.Dialog_OK);
        dialog.setCanceledOnTouchOutside(false);
        headText.setText(header.toUpperCase());
        dialText.setText((msg));

        dialCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

            }
        });

        dialOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                corsiPresenter.changePeriod();

                dialog.dismiss();
            }
        });


        dialog.show();
    }


    /**
     * Swallows the hardware back key, so the only way out is the back image, which needs canSync.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Upload offer after a finished game. The Later button on Dialog_Cancel only closes it. Email
     * Stats on Dialog_Continue uploads the report. The don't-remind button on
     * Dialog_ContinueAndNotRemind stores false under UPLOAD_DIALOG_POPUP and then uploads too.
     */
    private void promptDialog() {
        promptDialog = new Dialog(this);
        promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promptDialog.setContentView(R.layout.dialogprompt3);
        TextView dialText = promptDialog.findViewById(R.id.Dialog_Text);
        TextView headText = promptDialog.findViewById(R.id.Dialog_Header);
        Button continueDialog = promptDialog.findViewById(R.id.Dialog_Cancel);
        Button cancelDialog = promptDialog.findViewById(R.id.Dialog_ContinueAndNotRemind);
        Button uploadDialog = promptDialog.findViewById(R.id.Dialog_Continue);
        promptDialog.setCanceledOnTouchOutside(false);
        headText.setText(getResources().getString(R.string.Title_Prompt3).toUpperCase());
        dialText.setText(getResources().getString(R.string.Message_Prompt3_1));
        continueDialog.setText(getResources().getString(R.string.Later));
        cancelDialog.setText(getResources().getString(R.string.Please_NotRemind));
        uploadDialog.setText(getResources().getString(R.string.Email_Stats));
        continueDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                promptDialog.dismiss();

            }
        });
        uploadDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadReport();
                promptDialog.dismiss();
            }
        });
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // apply writes the flag in the background; onGameFinished reads it the next time a
                // game ends.
                prefsEditor = userSettingsPrefs.edit();
                prefsEditor.putBoolean(UPLOAD_DIALOG_POPUP, false);
                prefsEditor.apply();
                promptDialog.dismiss();
                uploadReport();


            }
        });

        promptDialog.show();
    }

    /**
     * Circle used as a team badge when no crest image exists. A null or empty colour gives black;
     * any other string is parsed by Color.parseColor, such as #RRGGBB. The 80 by 80 value is the
     * drawable's intrinsic size in pixels.
     */
    private GradientDrawable setColourTeamSymbol(String colour) {
        GradientDrawable shape = new GradientDrawable();
        if (colour == null || colour.equals("")) {
            shape.setColor(Color.BLACK);
        } else {
            shape.setColor(Color.parseColor(colour));
        }
        int shapeWidth = 80;
        int shapeHeight = 80;

        shape.setShape(GradientDrawable.OVAL);
        shape.setSize(shapeWidth, shapeHeight);

        return shape;
    }


    /**
     * Reads the isTablet boolean resource, which can differ per resource qualifier, and keeps it
     * in isTablet.
     */
    public boolean checkLargeScreen() {
        this.isTablet = getResources().getBoolean(R.bool.isTablet);
        return isTablet;
    }


    @Override
    public void setJustPlayers(List<Player>players){
        playerAdapter.addJustPlayersList(players);
    }
    @Override
    public void setPlayers(List<Player> playerList) {

                playerAdapter.addPlayersList(playerList);
    }
    /**
     * An empty file name means no crest: the image is hidden and the text mark is shown on a
     * colour circle. Otherwise the file path is loaded by Picasso, cropped through
     * CircleTransform, and the mark is hidden.
     */
    @Override
    public void setMyTeamColorImage(String fileName, String colourHex, String mark) {
        if (fileName.equalsIgnoreCase("")) {
            myTeamImage.setVisibility(View.GONE);
            myTeamMark.setVisibility(View.VISIBLE);
            GradientDrawable myBackground = setColourTeamSymbol(colourHex);
            myTeamMark.setBackground(myBackground);
            myTeamMark.setText(mark);

        } else {
            myTeamImage.setVisibility(View.VISIBLE);
            myTeamMark.setVisibility(View.GONE);
            File sdCard = new File(fileName);
            Picasso.get().load(sdCard).transform(new CircleTransform()).into(myTeamImage);
        }


    }

    /**
     * Left empty; this screen shows progress through progressBarLayout and errors through its own
     * prompts.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void setOppTeamColorImage(String fileName, String colourHex, String mark) {
        if (fileName.equalsIgnoreCase("")) {
            oppTeamImage.setVisibility(View.GONE);
            oppTeamMark.setVisibility(View.VISIBLE);
            GradientDrawable myBackground = setColourTeamSymbol(colourHex);
            oppTeamMark.setBackground(myBackground);
            oppTeamMark.setText(mark);

        } else {
            oppTeamImage.setVisibility(View.VISIBLE);
            oppTeamMark.setVisibility(View.GONE);
            File sdCard = new File(fileName);
            Picasso.get().load(sdCard).transform(new CircleTransform()).into(oppTeamImage);
        }
    }

    /**
     * Radio-style selection: acts only when on-net is not already selected, then highlights it and
     * resets the other three buttons and flags. The goal button is an image, so its state shows
     * through a swap between black and white icons rather than a text colour.
     */
    public void onNetSelected() {

        if (netActive) {
            netActive = false;
            netButton.setBackgroundResource(R.drawable.radio_event_selected);
            netButton.setTextColor(Color.WHITE);
            blockedButton.setBackgroundResource(R.drawable.radio_event_regular);
            blockedButton.setTextColor(Color.BLACK);
            blockedActive = true;
            missButton.setBackgroundResource(R.drawable.radio_event_regular);
            missButton.setTextColor(Color.BLACK);
            missActive = true;
            goalButton.setBackgroundResource(R.drawable.radio_event_regular);
            goalButton.setImageResource(R.drawable.ic_icon_goal_black);
            goalActive = true;
        }


    }

    /**
     * Same radio pattern as onNetSelected, for a missed shot.
     */
    public void missSelected() {
        if (missActive) {
            missActive = false;
            missButton.setBackgroundResource(R.drawable.radio_event_selected);
            missButton.setTextColor(Color.WHITE);
            blockedButton.setBackgroundResource(R.drawable.radio_event_regular);
            blockedButton.setTextColor(Color.BLACK);
            blockedActive = true;
            netButton.setBackgroundResource(R.drawable.radio_event_regular);
            netButton.setTextColor(Color.BLACK);
            netActive = true;
            goalButton.setBackgroundResource(R.drawable.radio_event_regular);
            goalButton.setImageResource(R.drawable.ic_icon_goal_black);
            goalActive = true;
        }


    }

    /**
     * Same radio pattern, for a blocked shot.
     */
    public void blockedSelected() {
        if (blockedActive) {
            blockedActive = false;
            blockedButton.setBackgroundResource(R.drawable.radio_event_selected);
            blockedButton.setTextColor(Color.WHITE);
            missButton.setBackgroundResource(R.drawable.radio_event_regular);
            missButton.setTextColor(Color.BLACK);
            missActive = true;
            netButton.setBackgroundResource(R.drawable.radio_event_regular);
            netButton.setTextColor(Color.BLACK);
            netActive = true;
            goalButton.setBackgroundResource(R.drawable.radio_event_regular);
            goalButton.setImageResource(R.drawable.ic_icon_goal_black);
            goalActive = true;
        }


    }

    /**
     * Same radio pattern, for a goal; here the goal icon turns white instead of the text.
     */
    public void onGoalSelected() {

        if (goalActive) {
            goalActive = false;
            goalButton.setBackgroundResource(R.drawable.radio_event_selected);
            goalButton.setImageResource(R.drawable.ic_icon_goal_white);
            blockedButton.setBackgroundResource(R.drawable.radio_event_regular);
            blockedButton.setTextColor(Color.BLACK);
            blockedActive = true;
            missButton.setBackgroundResource(R.drawable.radio_event_regular);
            missButton.setTextColor(Color.BLACK);
            missActive = true;
            netButton.setBackgroundResource(R.drawable.radio_event_regular);
            netButton.setTextColor(Color.BLACK);
            netActive = true;
        }


    }

    /**
     * Team choice works like the shot buttons but with two options. After marking the choice, the
     * presenter is asked to recolour the player grid background.
     */
    public void team1Selected() {
        if (team1Active) {
            team1Active = false;
            team1ClickArea.setBackgroundResource(R.drawable.radio_event_selected);
            team2ClickArea.setBackgroundResource(R.drawable.radio_event_regular);
            team2Active = true;
            corsiPresenter.setTeamBackgroundColor();
        }
    }
    public void team2Selected() {
        if (team2Active) {
            team2Active = false;
            team2ClickArea.setBackgroundResource(R.drawable.radio_event_selected);
            team1ClickArea.setBackgroundResource(R.drawable.radio_event_regular);
            team1Active = true;
            corsiPresenter.setTeamBackgroundColor();
        }
    }
    /**
     * True while either team is marked. createGameEvents clears both after each event, so every
     * event needs a fresh team choice.
     */
    public boolean isTeamSelected() {

        return (!team1Active || !team2Active);
    }

    /**
     * An empty selection returns false, which keeps Done from recording an event with no players.
     */
    public boolean checkIfPlayersAreSelected() {

        return playerAdapter.getSelectedPlayersList().size() > 0;
    }


    /**
     * Tints the player grid with the chosen team's colour at alpha 30 of 255, about 12 percent,
     * then blinks it. A colour string that fails to parse falls back to the base colour. For
     * example #FF0000 becomes 0x1EFF0000. With no team chosen, as after each recorded event, the
     * grid turns white again.
     */
    @Override
    public void onBackgroundColorSet(Game game) {
        if(!team1Active){
            int myColor;
            try {
                myColor = Color.parseColor(game.getTeam1().getTeamColor());
            } catch (Exception e) {
                myColor = getResources().getColor(R.color.baseColour);
            }

            mRecyclerView.setBackgroundColor(ColorUtils.setAlphaComponent(myColor, 30));
            mRecyclerView.startAnimation(blinkAnimation);
        }
        else if (!team2Active){
            int oppColor;
            try {
                oppColor = Color.parseColor(game.getTeam2().getTeamColor());
            } catch (Exception e) {
                oppColor = getResources().getColor(R.color.baseColour);
            }
            mRecyclerView.setBackgroundColor(ColorUtils.setAlphaComponent(oppColor, 30));
            mRecyclerView.startAnimation(blinkAnimation);
        }
        else if (scoreDisplay != null) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.white));
            mRecyclerView.startAnimation(blinkAnimation);
        }

    }

    /**
     * Each shot label gets its team's colour at alpha 95, about 37 percent, with the same
     * base-colour fallback; the score label always uses the solid base colour.
     */
    @Override
    public void onBackgroundColorTeams(Game game) {

        if(myTeamShotDisplay!=null) {
            int myColor;
            try {
                myColor = Color.parseColor(game.getTeam1().getTeamColor());
            } catch (Exception e) {
                myColor = getResources().getColor(R.color.baseColour);
            }
            myTeamShotDisplay.setBackgroundColor(ColorUtils.setAlphaComponent(myColor, 95));
        }
        if(oppTeamShotDisplay!=null) {
            int oppColor;
            try {
                oppColor = Color.parseColor(game.getTeam2().getTeamColor());
            } catch (Exception e) {
                oppColor = getResources().getColor(R.color.baseColour);
            }
            oppTeamShotDisplay.setBackgroundColor(ColorUtils.setAlphaComponent(oppColor, 95));
        }
        if(scoreDisplay!=null){
            scoreDisplay.setBackgroundColor(getResources().getColor(R.color.baseColour));
        }

    }

    /**
     * Highlights the rows of a tapped line. Rows below itemCount are cleared first, then the
     * adapter's selection is replaced by the new set and the presenter receives the resulting
     * forward and defence positions. Only rows that are currently laid out have a view:
     * findViewByPosition returns null for the rest, and those are skipped.
     */
    @Override
    public void setLinePosition(Set<Integer> intSet, int itemCount) {
        clearBackgroundView(itemCount);
        playerAdapter.resetSelectedPosition();
        playerAdapter.setSelectedPosition(intSet);
        corsiPresenter.setForwardPositionList(playerAdapter.getForwardSelectedPositionList());
        corsiPresenter.setDefencePositionList(playerAdapter.getDefenceSelectedPositionList());
        for (Integer position : intSet) {
            View playerView = Objects.requireNonNull(mRecyclerView.getLayoutManager()).findViewByPosition(position);
            if (playerView != null)
                playerView.setBackgroundResource(R.drawable.radio_event_selected);
        }

    }

    /**
     * Highlights the given rows that currently have a view; rows off screen are skipped.
     */
    public void setBackgroundView(List<Integer> intSet) {
        for (int position : intSet) {
            View playerView = mRecyclerView.getLayoutManager().findViewByPosition(position);
            if (playerView != null)
                playerView.setBackgroundResource(R.drawable.radio_event_selected);
        }
    }


    /**
     * Resets the background of rows 0 to count-1 that currently have a view.
     */
    public void clearBackgroundView(int count) {
        for (int i = 0; i < count; i++) {
            View playerView = Objects.requireNonNull(mRecyclerView.getLayoutManager()).findViewByPosition(i);
            if (playerView != null)
                playerView.setBackgroundResource(R.drawable.radio_event_regular);
        }
    }

    /**
     * Adapter callback for a single player tap; the presenter gets the row, the player ID and the
     * toggle flag.
     */
    @Override
    public void updateNewSelection(int position, String playerID, boolean isSelectToggle) {
        corsiPresenter.updatePlayerSelection(position, playerID, isSelectToggle);
    }

    /**
     * Fills the eight line cards from a map keyed F1 to F4 and D1 to D4, matched without regard to
     * case. Cards are emptied first, so a line missing from the map shows blank rather than an old
     * value; unknown keys are ignored.
     */
    @Override
    public void setLines(Map<String, String> lines) {
        String key, value;
        clearPreviousLinesSelection();
        for (Map.Entry<String, String> line : lines.entrySet()) {
            key = line.getKey();
            value = line.getValue();
            if (key.equalsIgnoreCase("F1")) {
                line1FBody.setText(value);
            } else if (key.equalsIgnoreCase("F2")) {
                line2FBody.setText(value);
            } else if (key.equalsIgnoreCase("F3")) {
                line3FBody.setText(value);
            } else if (key.equalsIgnoreCase("F4")) {
                line4FBody.setText(value);
            } else if (key.equalsIgnoreCase("D1")) {
                line1DBody.setText(value);
            } else if (key.equalsIgnoreCase("D2")) {
                line2DBody.setText(value);
            } else if (key.equalsIgnoreCase("D3")) {
                line3DBody.setText(value);
            } else if (key.equalsIgnoreCase("D4")) {
                line4DBody.setText(value);
            }
        }
    }

    private void clearPreviousLinesSelection() {
        line1FBody.setText("");
        line2FBody.setText("");
        line3FBody.setText("");
        line4FBody.setText("");
        line1DBody.setText("");
        line2DBody.setText("");
        line3DBody.setText("");
        line4DBody.setText("");
    }


    @Override
    public void commentsCallBack(String comment) {
        // Kept only in memory; it leaves this screen with setGameFinished at game over.
        this.gameComment = comment;
    }

    /**
     * Builds and stores the event for the current selection. Controls are locked and the tick is
     * swapped for the loader until the insert callback arrives. The one false shot flag picks the
     * type: miss 40, on net 10, blocked 30, goal 20. Every type except blocked adds a shot, only
     * type 20 adds a goal, and team1Active decides which side is credited.
     */
    @Override
    public void createGameEvents(Game myTeam, Team myPresenterTeam, Team oppPresenterTeam) {
        disableButtons();
        doneTick.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);
        Event event = new Event();
        event.setGameID(myTeam.getGameID());
        // The random ID is shared by the stored row and the spinner entry, and deletion later
        // finds the row by it.
        event.setEventID(CommonUtili.generateRandomID());
        // Stamped with the period field, which gameSettings has already advanced, so the first
        // period's events carry 1.
        event.setPeriod(period);
        event.setDateTime(new Timestamp(System.currentTimeMillis()));
        if (!missActive) {
            event.setShotType(40);
            if (!team1Active) {
                myTeamShots++;

            } else {
                oppTeamShots++;

            }

        } else if (!netActive) {
            event.setShotType(10);
            if (!team1Active) {
                myTeamShots++;
            } else {
                oppTeamShots++;
            }


        } else if (!blockedActive) {
            event.setShotType(30);
        } else if (!goalActive) {
            event.setShotType(20);
            if (!team1Active) {
                myTeamGoals++;
                myTeamShots++;
            } else {
                oppTeamGoals++;
                oppTeamShots++;

            }
            // Only a goal changes the score line, for example "ABC: 2 - XYZ: 1" after my team's
            // second goal.
            String score = myTeam.getTeam1().getTeamShort().toUpperCase() + ": " + myTeamGoals + " - " + myTeam.getTeam2().getTeamShort().toUpperCase() + ": " + oppTeamGoals;
            scoreDisplay.setText(score);

        }
        String myShotText = "SHOTS: " + myTeamShots;
        String oppShotText = "SHOTS: " + oppTeamShots;
        myTeamShotDisplay.setText(myShotText);
        oppTeamShotDisplay.setText(oppShotText);
        List<String> selectedPlayers = playerAdapter.getSelectedPlayersList();
        // Selection order decides the slot: the first selected player goes to onIce1 and the fifth
        // to onIce5, and a sixth or later selection is not stored.
        for (int i = 0; i < selectedPlayers.size(); i++) {
            if (i == 0) {
                event.setOnIce1(selectedPlayers.get(i));
            } else if (i == 1) {
                event.setOnIce2(selectedPlayers.get(i));
            } else if (i == 2) {
                event.setOnIce3(selectedPlayers.get(i));
            } else if (i == 3) {
                event.setOnIce4(selectedPlayers.get(i));
            } else if (i == 4) {
                event.setOnIce5(selectedPlayers.get(i));
            }
        }

        if (!team1Active) {
            event.setPlayerTeamID(myPresenterTeam.getTeamID());

        } else if (!team2Active) {
            event.setPlayerTeamID(oppPresenterTeam.getTeamID());
        }

        event = setShortDescription(event, myPresenterTeam, oppPresenterTeam);
        // The spinner entry mirrors the event's description, time, ID and shot type, plus whether
        // it was my team, which deleteTheCurrentEvent needs to roll the counters back.
        CorsiSpinnerEvents corsiSpinnerEvents = new CorsiSpinnerEvents(event.getShortDescr(),event.getDateTime(),event.getEventID(),event.getShotType(),!team1Active);
        addEventList(corsiSpinnerEvents);
        // Kept before the insert is sent so onCorsiEventInsertedFailure can remove this same
        // entry.
        lastSpinnerEvent = corsiSpinnerEvents;
        gameEventPresenter.insertCorsiGameEvent(gameEventRepository, Constants.GameEventQuery.INSERT_GAMEEVENT, event);
        // Both teams are deselected after each event; this forces a new team choice and lets the
        // presenter reset the grid colour to white.
        team1Active = true;
        team2Active = true;
        team1ClickArea.setBackgroundResource(R.drawable.radio_event_regular);
        team2ClickArea.setBackgroundResource(R.drawable.radio_event_regular);
        corsiPresenter.setTeamBackgroundColor();


    }

    /**
     * Adds a new entry to the delete spinner list. The list is then sorted in reverse of the
     * natural order of CorsiSpinnerEvents, set back on the adapter, and the spinner returns to
     * position 0.
     */
    private void addEventList(CorsiSpinnerEvents corsiSpinnerEvent) {

        List<CorsiSpinnerEvents>corsiSpinnerEvents = spinnerAdapter.getTheEventList();
        // At six entries the last one is removed before the add, so the list never grows past six:
        // with the header and five events, a new event first removes the last entry, then is
        // added.
        if(corsiSpinnerEvents.size()==6){
            corsiSpinnerEvents.remove(corsiSpinnerEvents.size()-1);
        }
        corsiSpinnerEvents.add(corsiSpinnerEvent);

        Collections.sort(corsiSpinnerEvents,Collections.reverseOrder());

        spinnerAdapter.addSpinnerEventsList(corsiSpinnerEvents);
        eventSpinner.setSelection(0);
    }
    /**
     * Builds the short spinner text from the team short name, the adapter's number string for the
     * selected players and a result code of ON, M, B or G, joined by dashes. A goal by team 1 with
     * short name ABC reads ABC, then the numbers, then G. Team 1's name is used only when
     * team1Active is false; otherwise team 2's name is used.
     */
    private Event setShortDescription(Event event, Team myTeam, Team oppTeam) {
        String shortDescription;
        if (!netActive) {
            shortDescription = "ON";
        } else if (!missActive) {
            shortDescription = "M";
        } else if (!blockedActive) {
            shortDescription = "B";
        } else if (!goalActive) {
            shortDescription = "G";
        } else {
            shortDescription = "";
        }
        String on4 = playerAdapter.getSelectedPlayersNumbers();
        if (!team1Active) {
            event.setShortDescr(myTeam.getTeamShort() + "-" + on4 + "-" + shortDescription);
        } else {
            event.setShortDescr(oppTeam.getTeamShort() + "-" + on4 + "-" + shortDescription);
        }
        return event;
    }

    @Override
    public void passwordMismatchCallBack(String newPassword, String action) {
        // "forgot password" gives no password: keep the stored one
        if (!newPassword.equals("")) {
            prefsEditor = userSettingsPrefs.edit();
            prefsEditor.putString(USERPASSWORD_KEY, newPassword);
            prefsEditor.apply();
            userPassword = newPassword;
        }
        // UPLOAD retries the report with the stored or newly entered password. FORGOT_PASSWORD
        // asks the presenter to start recovery with the stored email and device ID.
        if(action.equalsIgnoreCase("UPLOAD")) {
            uploadReport();
        }else if(action.equalsIgnoreCase("FORGOT_PASSWORD")){
           SOAPWebServicesUser soapWebServicesUser = new SOAPWebServicesUser();
           soapWebServicesUser.setUserEmail(userEmail);
           soapWebServicesUser.setDeviceGUID(deviceId);
           SOAPWebServiceCalls soapWebServiceCalls = new SOAPWebServiceCalls();
            corsiPresenter.forgotPassword(soapWebServicesUser,soapWebServiceCalls);
        }


    }

    /**
     * Locks every input on the screen, including the player grid through the adapter and the
     * delete spinner; the start button and back image are not part of this set.
     */
    private void disableButtons() {
        team1ClickArea.setEnabled(false);
        team2ClickArea.setEnabled(false);
        blockedButton.setEnabled(false);
        missButton.setEnabled(false);
        netButton.setEnabled(false);
        goalButton.setEnabled(false);

        statsButton.setEnabled(false);
        commentsButton.setEnabled(false);
        doneLayout.setEnabled(false);
        editLineButton.setEnabled(false);
        line1FLayout.setEnabled(false);
        line2FLayout.setEnabled(false);
        line3FLayout.setEnabled(false);
        line4FLayout.setEnabled(false);
        line1DLayout.setEnabled(false);
        line2DLayout.setEnabled(false);
        line3DLayout.setEnabled(false);
        line4DLayout.setEnabled(false);
        if(playerAdapter!=null) {
            playerAdapter.setButtons(false);
        }
        eventSpinner.setEnabled(false);
    }

    /**
     * Unlocks the same set of controls that disableButtons locks.
     */
    private void enableButtons() {
        team1ClickArea.setEnabled(true);
        team2ClickArea.setEnabled(true);
        blockedButton.setEnabled(true);
        missButton.setEnabled(true);
        netButton.setEnabled(true);
        goalButton.setEnabled(true);
        statsButton.setEnabled(true);
        commentsButton.setEnabled(true);
        doneLayout.setEnabled(true);
        editLineButton.setEnabled(true);
        line1FLayout.setEnabled(true);
        line2FLayout.setEnabled(true);
        line3FLayout.setEnabled(true);
        line4FLayout.setEnabled(true);
        line1DLayout.setEnabled(true);
        line2DLayout.setEnabled(true);
        line3DLayout.setEnabled(true);
        line4DLayout.setEnabled(true);
        if(playerAdapter!=null) {
            playerAdapter.setButtons(true);
        }
        eventSpinner.setEnabled(true);
    }

    @Override
    public void onForgotPasswordCorsiFailure(Constants.ForgotMessages forgotMessages, String message) {
        // The server's message is appended in brackets so the user can quote it.
        showPrompt(getResources().getString(R.string.Forgot_Error) + "\n(Error:" + message + ")");
    }

    @Override
    public void onForgotPasswordCorsiSuccess(Constants.ForgotMessages forgotMessages) {
        showPrompt(getResources().getString(R.string.Forgot_Success));
    }

    /**
     * Runs when the game has been finished. Stats stay reachable and a token is deducted. The
     * upload offer appears only when the preference still allows it, the game type is 0 and the
     * stored user name is not empty. The finished state is then written to the game table.
     */
    @Override
    public void onGameFinished(Game game) {
        statsButton.setEnabled(true);
        corsiPresenter.deductToken();
        showUploadPopup = userSettingsPrefs.getBoolean(UPLOAD_DIALOG_POPUP, true);
        if (showUploadPopup && game.getGameType() == 0 && !userName.equalsIgnoreCase("")) {
            promptDialog();
        }
        gamePresenter.updateCorsiGameFinished(gameRepository, game, Constants.GameQuery.UPDATE_GAME_ONFINISHED);
    }

    /**
     * Upload finished: the completion text stays for 600 ms, then the overlay hides, stats and
     * back are re-enabled, and a team sync starts that shows the overlay again.
     */
    @Override
    public void onReportUpdateCompleteCorsi() {
        progressText.setText(getResources().getString(R.string.upload_finish));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBarLayout.setVisibility(View.GONE);
                statsButton.setEnabled(true);
                canSync = true;
                syncTeams();
            }
        }, 600);
    }

    /**
     * Upload failed: the overlay hides and stats and back are re-enabled. Only the two report
     * error types get a message; any other value shows a prompt holding a single space.
     */
    @Override
    public void onReportUpdateErrorCorsi(Constants.Error error, String message) {
        progressBarLayout.setVisibility(View.GONE);
        statsButton.setEnabled(true);
        canSync = true;
        String errorMessage = " ";
        switch (error) {
            case REPORT_DATA_ERROR:
                errorMessage = getResources().getString(R.string.Error_report) + "\n(Error:" + message + ")";
                break;
            case REPORT_GENERATION_ERROR:
                errorMessage = getResources().getString(R.string.Error_report2);
                break;
        }
        showPrompt(errorMessage);
    }

    /**
     * Single-button message from the report presenter, with header and cancel hidden; a tap
     * outside does not close it.
     */
    @Override
    public void onServerMessageCorsi(String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogprompt);
        TextView dialText = dialog.findViewById(R.id.Dialog_Text);
        TextView headText = dialog.findViewById(R.id.Dialog_Header);
        Button dialOk = dialog.findViewById(R.id.Dialog_OK);
        Button dialCancel = dialog.findViewById(R.id.Dialog_Cancel);
        dialCancel.setVisibility(View.GONE);
        headText.setVisibility(View.GONE);
        dialog.setCanceledOnTouchOutside(false);
        dialText.setText(message);

        dialOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Same single-button dialog, for messages from the team sync presenter.
     */
    @Override
    public void onServerMessageCorsiPlay(String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogprompt);
        TextView dialText = dialog.findViewById(R.id.Dialog_Text);
        TextView headText = dialog.findViewById(R.id.Dialog_Header);
        Button dialOk = dialog.findViewById(R.id.Dialog_OK);
        Button dialCancel = dialog.findViewById(R.id.Dialog_Cancel);
        dialCancel.setVisibility(View.GONE);
        headText.setVisibility(View.GONE);
        dialog.setCanceledOnTouchOutside(false);
        dialText.setText(message);

        dialOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onProgressUpdateCorsi(String message) {
        // Appends the presenter's progress text to the Sending label in the overlay.
        String msg = getResources().getString(R.string.Sending) + message;
        progressText.setText(msg);
    }

    @Override
    public void onSyncProgressCorsiPlayUpdate(Constants.SyncTeams syncTeams, String message) {
        // Appends the sync progress text to the Downloading label in the overlay.
        String msg = getResources().getString(R.string.Downloading_1) + message;
        progressText.setText(msg);

    }

    /**
     * Sync failed: the overlay hides at once. After game over only stats come back, so a finished
     * game stays read-only; otherwise every control is re-enabled.
     */
    @Override
    public void onSyncTeamsCorsiPlayFailure(Constants.SyncTeams syncTeams, String message) {
        progressBarLayout.setVisibility(View.GONE);
        if (gameEnded) {
            statsButton.setEnabled(true);
        } else {
            enableButtons();
        }
        showPrompt(getResources().getString(R.string.Sync_fail) + "\n(Error:" + message + ")");
    }

    /**
     * Sync succeeded: controls unlock the same way, and the Completed text stays for 600 ms before
     * the overlay hides.
     */
    @Override
    public void onSyncTeamsCorsiPlaySuccessful() {
        if (gameEnded) {
            statsButton.setEnabled(true);
        } else {
            enableButtons();
        }
        progressText.setText(getResources().getString(R.string.Completed));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBarLayout.setVisibility(View.GONE);
            }
        }, 600);
    }

    /**
     * The user check failed during upload. A password mismatch opens the change-password dialog
     * tagged UPLOAD, which is the action passwordMismatchCallBack answers with a new upload.
     * CONTACT_SUPPORT shows the server message; other values only hide the overlay.
     */
    @Override
    public void onUserFailureAlertCorsi(Constants.Error error, String message) {
        progressBarLayout.setVisibility(View.GONE);
        statsButton.setEnabled(true);
        canSync = true;
        switch (error) {
            case PASSWORD_MISMATCH:
                FragmentManager fm = getFragmentManager();
                ChangePasswordMismatch.newInstance("UPLOAD").show(fm, "change password dialog");
                break;
            case CONTACT_SUPPORT:
                showPrompt(getResources().getString(R.string.User_Failure_Alert) + "\n(Error:" + message + ")");
                break;
        }
    }

    @Override
    public void openStatsActivity(Game game) {
        // Opens the Corsi stats screen with the game and this screen's name as origin.
        Intent intent = new Intent(Hockey.getContext(), CorsiStatsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("GameObj", game);
        bundle.putString("FromScreen", "CorsiActivity");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void setRefreshedScoresShots(Game game) {
        // Redraws shots and score from the fields after a deletion; the game is only needed for
        // the team short names.
        String myShotText = "SHOTS: " + myTeamShots;
        String oppShotText = "SHOTS: " + oppTeamShots;
        myTeamShotDisplay.setText(myShotText);
        oppTeamShotDisplay.setText(oppShotText);

        String score = game.getTeam1().getTeamShort().toUpperCase() + ": " + myTeamGoals + " - " + game.getTeam2().getTeamShort().toUpperCase() + ": " + oppTeamGoals;
        scoreDisplay.setText(score);
    }

    /**
     * Restores an unfinished game. period is set one lower than the stored value so gameSettings
     * replays that period's title and steps back up: stored 3 becomes 2, case 2 then shows period
     * 3 and leaves period at 3. A stored 0 stays 0 and runs the start path again. Totals are
     * copied into the fields so later events continue from them, and back is blocked.
     */
    @Override
    public void startIncompleteGame(Game game, int incompletePeriod, int myGoals, int oppGoals, int myShots, int oppShots) {
        if (incompletePeriod == 0) {
            this.period = incompletePeriod;
        } else {
            this.period = incompletePeriod - 1;
        }
        canSync = false;
        enableButtons();
        this.myTeamGoals = myGoals;
        this.oppTeamGoals = oppGoals;
        this.myTeamShots = myShots;
        this.oppTeamShots = oppShots;
        String myShotText = "SHOTS: " + myShots;
        String oppShotText = "SHOTS: " + oppShots;
        myTeamShotDisplay.setText(myShotText);
        oppTeamShotDisplay.setText(oppShotText);

        String score = game.getTeam1().getTeamShort().toUpperCase() + ": " + myGoals + " - " + game.getTeam2().getTeamShort().toUpperCase() + ": " + oppGoals;
        if (scoreDisplay != null) {
            scoreDisplay.setText(score);
        }
        gameSettings(game);
    }

    @Override
    public void prepareOnBackPressed(Game game) {


            // Back-image destination. A finished game returns to the game screen for team 1; an
            // unfinished one goes to the players screen with the team, the game and Game as
            // origin. finish then removes this screen from the back stack.
            Intent intent;
            if (gameEnded) {
                intent = new Intent(Hockey.getContext(), GameActivity.class);
                intent.putExtra("TeamObj", game.getTeam1());
            } else {
                intent = new Intent(Hockey.getContext(), PlayersActivity.class);
                intent.putExtra("Team", game.getTeam1());
                intent.putExtra("GameObj", game);
                intent.putExtra("FromScreen", "Game");
            }


            startActivity(intent);
            finish();

    }

    @Override
    public void continueInCompleteGame(Game game) {
        // Only a game in state 1, which gameSettings sets on start, is resumed by fetching its
        // last Corsi event; any other state leaves the screen as a fresh, locked game.
        if (game.getGameState() == 1) {
            gameEventPresenter.getLastCorsiGameEvent(gameEventRepository, Constants.GameEventQuery.GET_LAST_GAMEEVENT_CORSI, game.getGameID());
        }
    }

    @Override
    public void onGameStart(Game game) {

        // A type 0 game asks for confirmation, and its OK goes through changePeriod. Other types
        // start at once through gameSettings while period is still 0.
        if (game.getGameType() == 0) {
            promptDialog(getResources().getString(R.string.GameStart_Message), getResources().getString(R.string.Game_Start_Title));
        } else {
            gameSettings(game);
        }

    }

    @Override
    public void onClosingTestGame(Game game) {
        // Forces game over: period 4 selects the final case in gameSettings.
        period = 4;
        gameSettings(game);
    }

    @Override
    public void onPeriodChanged(Game game) {
        // A test game with ten or more counted events goes straight to game over.
        if(game.getGameType() == -1 && eventCount >= 10){
            period = 4;
        }
        // After the third period (period 3), an untied score skips overtime: 3-2 goes to game
        // over, while 2-2 goes on to overtime. Otherwise gameSettings moves on to the next step.
        if (period == 3 && myTeamGoals != oppTeamGoals) {
            period = 4;
        }
        gameSettings(game);
    }

    @Override
    public void onCorsiLastGameEventRetrievedSuccess(List<Event> gameEventList) {

        // The last-event list goes to the presenter to rebuild the unfinished game.
        corsiPresenter.prepareToStartIncompleteGame(gameEventList);

    }

    /**
     * A failed fetch leaves the screen in the locked state init left it in.
     */
    @Override
    public void onCorsiLastGameEventRetrievedFailure() {

    }

    @Override
    public void getUpdatedLines(String lineName, List<Player> updatedPlayerList) {
        // A new presenter and repository are fetched on each call and kept in fields; the changed
        // line is written to the players-on-ice table under the given line name.
        playersOnIcePresenter = new PlayersOnIcePresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        playersOnIceRepository = PlayersOnIceRepo.getInstance(Hockey.getContext());
        playersOnIcePresenter.updateLinesPlayersOnIce(playersOnIceRepository, updatedPlayerList, Constants.PlayersOnIceQuery.UPDATE_PLAYERSONICE_LINES, lineName);
    }

    @Override
    public void onPlayersOnIceUpdatedLineSuccess(List<Player> updatedPlayerList) {

        // After the line is saved, the presenter receives the updated list and rebuilds the player
        // grid and line cards from it.
        corsiPresenter.setJustPlayers(updatedPlayerList);
        corsiPresenter.getJustPlayers();
        corsiPresenter.arrangeLines();

    }

    @Override
    public void onPlayersOnIceUpdatedLineFailure() {

    }

    @Override
    public void openEditLine(Game editGame, Team myPresenterTeam) {
        // Opens the players screen in line-edit mode, marked by the FromScreen extra.
        Intent intent = new Intent(Hockey.getContext(), PlayersActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("Team", myPresenterTeam);
        intent.putExtra("GameObj", editGame);
        bundle.putString("FromScreen", "CorsiActivity-EditLines");
        intent.putExtras(bundle);
        activityResultLauncher.launch(intent, result -> {

                // Only an OK result carrying a PlayersOnIce list changes this screen. Highlights
                // are cleared first, then players and lines are reloaded from the new list; any
                // other result keeps the current line-up.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent intentReturn = result.getData();
                    if (intentReturn != null) {
                        Bundle returnBundle = intentReturn.getExtras();
                        if (returnBundle != null) {
                            List<Player> temp_playerList = (List<Player>) returnBundle.getSerializable("PlayersOnIce");
                            if (temp_playerList != null) {
                                clearBackgroundView(playerAdapter.getItemCount());
                                corsiPresenter.setPlayers(temp_playerList);
                                corsiPresenter.getPlayers();
                                corsiPresenter.arrangeLines();
                            }
                        }

                    }

                }
        });
    }

    /**
     * Game start and finish writes report nothing back to this screen.
     */
    @Override
    public void onCorsiGameStartUpdateFailure() {

    }

    @Override
    public void onCorsiGameStartUpdateSuccess() {

    }

    @Override
    public void onCorsiGameFinishedUpdateFailure() {

    }

    @Override
    public void onCorsiGameFinishedUpdateSuccess() {

    }

    @Override
    public void onCorsiEventInsertedSuccess() {
        // After 500 ms the event is counted, the controls unlock and the tick replaces the loader,
        // so the loader stays visible for at least that long after the callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                eventCount++;
                enableButtons();
                doneTick.setVisibility(View.VISIBLE);
                loader.setVisibility(View.GONE);
            }
        }, 500);

    }

    /**
     * Deletes report nothing back here; the counters were already rolled back before the delete
     * was sent.
     */
    @Override
    public void onCorsiEventDeleteSuccess() {

    }

    @Override
    public void onCorsiEventDeleteFailure() {

    }

    /**
     * A failed insert is rolled back from the counters, score and spinner, and input is unlocked
     * again.
     */
    @Override
    public void onCorsiEventInsertedFailure() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Counted first so that the decrement in deleteTheCurrentEvent brings the total
                // back to its value before this Done.
                eventCount++;
                // indexOf compares with equals. Position 0 is the header and -1 means the entry is
                // no longer in the list; in both cases the roll-back is skipped.
                int position = spinnerAdapter.getTheEventList().indexOf(lastSpinnerEvent);
                if (lastSpinnerEvent != null && position > 0) {
                    deleteTheCurrentEvent(lastSpinnerEvent, position);
                }
                lastSpinnerEvent = null;
                showPrompt(getResources().getString(R.string.Event_Save_Error));
                enableButtons();
                doneTick.setVisibility(View.VISIBLE);
                loader.setVisibility(View.GONE);
            }
        }, 500);
    }

    /**
     * Dismissable warning dialog; it is skipped while the activity is finishing, since the dialog
     * needs a live window.
     */
    private void showPrompt(String message) {
        if (!isFinishing()) {
            AlertDialog dialog = new AlertDialog.Builder(this, R.style.WarningDialog)
                    .setMessage(message)
                    .create();
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);

        }
    }

    /**
     * True only for an active Wi-Fi or cellular network; any other transport, or no network, gives
     * false. API 23 and later use NetworkCapabilities, and older versions use the NetworkInfo
     * types.
     */
    private boolean checkForConnectivity() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (cm == null) return false;
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (capabilities != null) {
                return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            } else return false;
        } else {
            if (cm == null) return false;
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            return activeNetwork != null &&
                    (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ||
                            activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE);
        }

    }


    /**
     * Downloads the teams again after a report upload, with credentials from the stored settings.
     * The controls are locked until one of the sync callbacks unlocks them. Without connectivity
     * only a prompt is shown and the controls keep their state.
     */
    private void syncTeams() {
        if (checkForConnectivity()) {
            SOAPWebServiceCalls soapWebServiceCalls = new SOAPWebServiceCalls();
            SOAPWebServicesUser soapWebServicesUser = new SOAPWebServicesUser();
            soapWebServicesUser.setUserName(userName);
            soapWebServicesUser.setDeviceGUID(deviceId);
            soapWebServicesUser.setPassword(userPassword);
            soapWebServicesUser.setUserEmail(userEmail);
            soapWebServicesUser.setCheckType(1);
            syncTeamsPresenter.syncTeamsCorsiPlay(soapWebServicesUser, soapWebServiceCalls);
            progressBarLayout.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(R.string.Downloading));

            disableButtons();

        } else {

            showPrompt(getResources().getString(R.string.No_Internet));
        }

    }


    /**
     * Uploads the game report after a user check with VERIFY_USER. The overlay shows and back
     * stays blocked until a report or user-failure callback resets canSync. Without connectivity
     * only a prompt appears.
     */
    private void uploadReport() {

        if (checkForConnectivity()) {
            SOAPWebServicesUser soapWebServicesUser = new SOAPWebServicesUser();
            soapWebServicesUser.setCheckType(1);
            soapWebServicesUser.setMethodName(Constants.SOAPUserMethods.VERIFY_USER);
            soapWebServicesUser.setDeviceGUID(deviceId);
            soapWebServicesUser.setUserEmail(userEmail);
            soapWebServicesUser.setPassword(userPassword);
            getReportPresenter.uploadReportCorsi(userName,deviceId,soapWebServicesUser);
            progressBarLayout.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(R.string.upload_sending));
            disableButtons();
            canSync = false;

        } else {

            showPrompt(getResources().getString(R.string.No_Internet));
        }
    }


    /**
     * Moves the game one step along its period sequence and updates the title, the button label
     * and the controls. period is the step index: 0 starts the game, 1 to 3 announce period 2,
     * period 3 and overtime, and 4 ends it. Every case except the last advances period by one.
     */
    private void gameSettings(Game game) {
        switch (period) {
            case 0:
                enableButtons();
                // State 1 marks the game as started, which continueInCompleteGame checks when the
                // screen opens again.
                game.setGameState(1);
                corsiPresenter.updateGame(game);
                gamePresenter.updateCorsiGameStart(gameRepository, game, Constants.GameQuery.UPDATE_GAME_START);
                titleText.setText(getResources().getString(R.string.Period_1));
                titleText.startAnimation(blinkAnimation);
                period++;
                // Any type other than 0 gets the End Test label, matching the start button's
                // test-game branch.
                if (game.getGameType() != 0) {
                    startGameButton.setText(getResources().getString(R.string.End_Test));
                } else {
                    startGameButton.setText(getResources().getString(R.string.Next_Period));
                }
                canSync = false;


                break;
            case 1:
                titleText.setText(getResources().getString(R.string.Period_2));
                titleText.startAnimation(blinkAnimation);
                startGameButton.setText(getResources().getString(R.string.Next_Period));
                period++;

                break;
            case 2:
                titleText.setText(getResources().getString(R.string.Period_3));
                titleText.startAnimation(blinkAnimation);
                startGameButton.setText(getResources().getString(R.string.Next_Period));
                period++;

                break;
            case 3:
                titleText.setText(getResources().getString(R.string.Overtime));
                titleText.startAnimation(blinkAnimation);
                period++;
                startGameButton.setText(getResources().getString(R.string.End_Game));

                break;

            // Game over locks everything, including the start button, and allows back again. The
            // presenter then finishes the game with the comment and the final score.
            case 4:
                titleText.setText(getResources().getString(R.string.GameOver));
                startGameButton.setText(getResources().getString(R.string.Game_Ended));
                titleText.startAnimation(blinkAnimation);
                gameEnded = true;
                disableButtons();
                canSync = true;
                startGameButton.setEnabled(false);
                corsiPresenter.setGameFinished(gameComment,myTeamGoals,oppTeamGoals);
                break;
        }
    }

}
