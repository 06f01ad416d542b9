package com.pelleno.itrackhockey.Presentation.ui.Activities;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;
import com.pelleno.itrackhockey.Database.GameEventRepo;
import com.pelleno.itrackhockey.Database.GameRepo;
import com.pelleno.itrackhockey.Database.Repository.GameEventRepository;
import com.pelleno.itrackhockey.Database.Repository.GameRepository;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.presenters.GameEventPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GamePlayActivityPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GamePresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GetReportPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.SyncTeamsPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.impl.GameEventPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.GamePlayActivityPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.GamePresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.GetReportPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.SyncTeamsPresenterImpl;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.EventPlayersAdapter;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.SpinnerAdapter;
import com.pelleno.itrackhockey.Presentation.ui.CircleTransform;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.ChangePasswordMismatch;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.CommentFragment;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.GameMenuFragment;
import com.pelleno.itrackhockey.Presentation.ui.SpacesItemDecoration;
import com.pelleno.itrackhockey.Presentation.ui.Views.Interface.GoalieViewListener;
import com.pelleno.itrackhockey.Presentation.ui.Views.Interface.RinkViewListener;
import com.pelleno.itrackhockey.Presentation.ui.Views.RinkView;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.Threads.MainThreadImpl;
import com.pelleno.itrackhockey.domain.executor.impl.ThreadExecutor;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.Team;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This activity is the view callback for every presenter it creates, and it listens to the menu,
 * comment, password-mismatch, rink and goalie components.
 */
public class GamePlayActivity extends AppCompatActivity implements RinkViewListener.RinkViewUpdates, GameMenuFragment.MenuListener, GameEventPresenter.GamePlayView, CommentFragment.CommentDialogListener, GamePresenter.GamePlayActivityView, GetReportPresenter.GamePlayActivity, ChangePasswordMismatch.PasswordMismatchDialogListener, GamePlayActivityPresenter.GamePlayActivityView, GoalieViewListener.GoalieViewUpdates, SyncTeamsPresenter.GamePlayView {
    /**
     * These names are static and non-final. Whatever values they hold when init runs choose the
     * preference file and keys read below.
     */
    public static String USERNAME_KEY;
    public static String USEREMAIL_KEY;
    public static String USERPASSWORD_KEY;
    public static String USERSETTINGS;
    public static String DEVICEID_KEY;
    public static String HIDE_BLOCKED;
    public static String HIDE_ICING;
    public static String HIDE_GOALIE;

    Game game = null;
    Bundle extras;
    List<Player> allPlayers = new ArrayList<>();
    List<Player> homePlayers = new ArrayList<>();
    List<Player> team2Players = new ArrayList<>();
    List<Player> goalieList = null;
    Player goalie;
    List<Player> opponentGoalieList = null;
    Player opponentGoalie;
    List<Event> gameEvents = new ArrayList<>();
    SpinnerAdapter eventListAdapter;
    private EventPlayersAdapter playerAdapter;
    String teamId;
    String team2Id;

    SharedPreferences preferences;
    String userName;
    String userEmail;
    String deviceId;
    String password;
    FloatingActionButton addFab, awayFab;
    Event currentEvent;
    /**
     * -1 means no event is being edited. Otherwise it holds the spinner position of the event
     * being edited, which starts at 1.
     */
    int selectedEventIndex = -1;
    ImageView leftIcon, rightIcon, homeTeamImage, awayTeamImage, swapIcon, deleteImageView, backImageView;
    Button startGameButton, menuBackButton, commentsButton, statsButton, helpButton, faceOffButton, penaltyButton;
    Button missButton, icingButton, blockedButton, netButton, timeOfGameButton, goalieButton, leftRosterButton, rightRosterButton;
    ImageButton goalButton, faceOffWonButton, faceOffLostButton, doneButton, cancelButton,
            penaltyTwoButton, penaltyFourButton, penaltyFiveButton, penaltyTenButton;
    FrameLayout homeTeamLayout, oppTeamLayout;
    Spinner eventSpinner;
    TextView myTeamMark, oppTeamMark, homeSymbolView, awaySymbolView, clockText, awayNameText, leftShotView,
            scoreText, periodLabel, defensiveZoneLabel, offensiveZoneLabel, penaltyText, emptyNetText, shotLabel,
            progressText, helpTextView, titleTextView;
    LinearLayout leftScoreGrid, rightScoreGrid, rlContainer, progressBarLayout;
    RadioGroup situationGroup, shotQualityGroup;
    RadioButton lowRadio, regularRadio, highRadio, powerPlay53Radio, powerPlay54Radio, even44Radio,
            even55Radio, penaltyKill45Radio, penaltyKill35Radio;
    RinkView rinkView;
    LinearLayoutCompat quantityShotLayout;
    SwitchCompat commentSwitch, emptyNetSwitch;
    Group penaltyShotGroup, faceOffGroup, penaltyGroup, emptyNetGroup;
    String timeOfGameText, comment;
    Team homeTeam, awayTeam;
    View dividerView;
    SyncTeamsPresenter syncTeamsPresenter;
    GameEventRepository gameEventRepository;
    GameEventPresenter gameEventPresenter;
    private BottomSheetBehavior bSheet;
    /**
     * These four arrays hold five entries each and are allocated only when isLargeScreen is false.
     * On large screens they stay null.
     */
    private int[] myTeamShotsMini, myTeamGoalsMini, oppTeamShotsMini, oppTeamGoalsMini;
    boolean isOptionsVisible = true, faceOffMode = true, isLargeScreen = false, isTimekeeper = false;
    private RecyclerView mRecyclerView;
    ProgressBar progressBar;
    GradientDrawable symbolDrawable;
    GameRepository gameRepository;
    GamePresenter gamePresenter;
    private Boolean unfinishedGame;
    GetReportPresenter reportPresenter;
    GamePlayActivityPresenter gamePlayPresenter;

    @SuppressLint("NonConstantResourceId")
    private void init() {
        myTeamMark = findViewById(R.id.Event_myTeamMark);
        oppTeamMark = findViewById(R.id.Event_oppMark);
        leftIcon = findViewById(R.id.Event_myTeamImage);
        rightIcon = findViewById(R.id.Event_oppImage);
        missButton = findViewById(R.id.Event_miss);
        icingButton = findViewById(R.id.Event_Icing);
        blockedButton = (Button) findViewById(R.id.Event_Blocked);
        homeTeamLayout = findViewById(R.id.Team1Click);
        oppTeamLayout = findViewById(R.id.Team2Click);
        netButton = (Button) findViewById(R.id.Event_NetImageButton);
        goalButton = findViewById(R.id.Event_GoalImageButton);
        homeSymbolView = findViewById(R.id.GameEvent_LeftTeamSymbol);
        awaySymbolView = findViewById(R.id.GameEvent_RightTeamSymbol);
        clockText = findViewById(R.id.GameEvent_LeftTeamName);
        awayNameText = findViewById(R.id.GameEvent_RightTeamName);
        leftShotView = findViewById(R.id.Event_TextViewTeamName);
        dividerView = findViewById(R.id.bottom_sheet);
        rinkView = findViewById(R.id.rinkView);
        doneButton = findViewById(R.id.Event_Done);
        cancelButton = findViewById(R.id.Event_Cancel);
        situationGroup = findViewById(R.id.RadioGroupGame);
        commentSwitch = findViewById(R.id.Switch);
        penaltyText = findViewById(R.id.Event_TextViewPenalty);
        emptyNetText = findViewById(R.id.Event_TextEmptyNet);
        emptyNetSwitch = findViewById(R.id.Switch_EmptyNet);
        quantityShotLayout = findViewById(R.id.llQuantityShot);
        shotLabel = findViewById(R.id.titleQuantityShot);
        timeOfGameButton = findViewById(R.id.timeOfGameButton);
        timeOfGameText = "";
        comment = "";
        powerPlay53Radio = findViewById(R.id.Radio_PowerPlay53);
        powerPlay54Radio = findViewById(R.id.Radio_PowerPlay54);
        even44Radio = findViewById(R.id.Radio_44);
        even55Radio = findViewById(R.id.Radio_55);
        penaltyKill45Radio = findViewById(R.id.Radio_PenaltyKill45);
        penaltyKill35Radio = findViewById(R.id.Radio_PenaltyKill35);
        rlContainer = findViewById(R.id.rlContainer);
        leftScoreGrid = findViewById(R.id.LeftScoreGrid);
        rightScoreGrid = findViewById(R.id.RightScoreGrid);
        swapIcon = findViewById(R.id.GameEvent_swap);
        // This needs the bottom_sheet view to carry a bottom sheet behaviour in its layout;
        // BottomSheetBehavior.from throws otherwise.
        bSheet = BottomSheetBehavior.from(dividerView);

        periodLabel = findViewById(R.id.GameEvent_Period);
        startGameButton = findViewById(R.id.StartGame);
        defensiveZoneLabel = findViewById(R.id.GameEvent_Zone1);
        offensiveZoneLabel = findViewById(R.id.GameEvent_Zone3);
        defensiveZoneLabel.setText(getResources().getString(R.string.Defensive_Zone));
        offensiveZoneLabel.setText(getResources().getString(R.string.Offensive_Zone));
        menuBackButton = findViewById(R.id.GameEvent_Menu_Back);
        scoreText = findViewById(R.id.GameEvent_ScoreDisplay);
        faceOffButton = findViewById(R.id.GameEvent_FaceOff);
        penaltyButton = findViewById(R.id.GameEvent_Penalty);
        faceOffWonButton = findViewById(R.id.GameEvent_FaceOffWon);
        faceOffLostButton = findViewById(R.id.GameEvent_FaceOffLost);

        penaltyShotGroup = findViewById(R.id.BSB_penaltyShot);
        faceOffGroup = findViewById(R.id.BSB_FaceOFF);
        penaltyGroup = findViewById(R.id.BSB_Penalty);
        emptyNetGroup = findViewById(R.id.BSB_EmptyNet);
        addFab = findViewById(R.id.FloatingButton);
        awayFab = findViewById(R.id.FloatingButton2);
        deleteImageView = findViewById(R.id.Event_Delete);
        // Both add buttons start disabled; nothing in init enables them.
        addFab.setEnabled(false);
        awayFab.setEnabled(false);
        penaltyTwoButton = findViewById(R.id.Event_Two);
        penaltyFourButton = findViewById(R.id.Event_Four);
        penaltyFiveButton = findViewById(R.id.Event_Five);
        penaltyTenButton = findViewById(R.id.Event_Ten);
        // Some layouts have no start button.
        if (startGameButton != null) {
            startGameButton.setOnClickListener(v -> onStartGameClick(v));
        }

        penaltyTwoButton.setOnClickListener(v -> onPenaltyTwoClick(v));
        penaltyFourButton.setOnClickListener(v -> onPenaltyFourClick(v));
        penaltyFiveButton.setOnClickListener(v -> onPenaltyFiveClick(v));
        penaltyTenButton.setOnClickListener(v -> onPenaltyTenClick(v));
        homeTeamImage = findViewById(R.id.GameEvent_LeftTeamImage);
        awayTeamImage = findViewById(R.id.GameEvent_RightTeamImage);
        // The roster buttons are looked up only in this branch, so they stay null on other
        // layouts. Every later use must be guarded the same way.
        if (checkLargeScreen()) {
            leftRosterButton = findViewById(R.id.GameEvent_LeftRoster);
            rightRosterButton = findViewById(R.id.GameEvent_RightRoster);
            leftRosterButton.setOnClickListener(v -> onLeftRosterClick(v));
            rightRosterButton.setOnClickListener(v -> onRightRosterClick(v));
        }

        helpTextView = findViewById(R.id.Help);
        backImageView = findViewById(R.id.Back);
        titleTextView = findViewById(R.id.Title);
        commentsButton = findViewById(R.id.GameEvent_Comments);
        // Comments, stats, face-off and penalty also start disabled until enabled elsewhere.
        commentsButton.setEnabled(false);
        statsButton = findViewById(R.id.GameEvent_Stats);
        statsButton.setEnabled(false);
        faceOffButton.setEnabled(false);
        penaltyButton.setEnabled(false);
        helpButton = findViewById(R.id.GameEvent_Help);
        gameEventRepository = GameEventRepo.getInstance(Hockey.getContext());
        // Each presenter gets the shared background executor and main-thread poster and calls back
        // into this activity.
        gameEventPresenter = new GameEventPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        eventSpinner = findViewById(R.id.GameEvent_EventSpinner);
        gameRepository = GameRepo.getInstance(Hockey.getContext());
        gamePresenter = new GamePresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        progressBarLayout = findViewById(R.id.ProgressBarLayout);
        progressBar = findViewById(R.id.Progressbar);
        progressText = findViewById(R.id.ProgressBarTextView);
        // This keeps the progress overlay drawn above sibling views added later in the layout.
        progressBarLayout.bringToFront();
        // SRC_IN tints the spinner shape with the base colour while keeping its alpha.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.baseColour), PorterDuff.Mode.SRC_IN);

        reportPresenter = new GetReportPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        gamePlayPresenter = new GamePlayActivityPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        syncTeamsPresenter = new SyncTeamsPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

        // Mode 0 is MODE_PRIVATE.
        preferences = getSharedPreferences(USERSETTINGS, 0);
        userName = preferences.getString(USERNAME_KEY, null);
        userEmail = preferences.getString(USEREMAIL_KEY, null);
        deviceId = preferences.getString(DEVICEID_KEY, null);
        password = preferences.getString(USERPASSWORD_KEY, null);
        // Only the user name gets a fallback; email, device ID and password stay null when absent.
        if (userName == null) {
            userName = "";
        }
        if (titleTextView != null) {
            titleTextView.setText(getResources().getString(R.string.Title_Game));
        }
        goalieButton = findViewById(R.id.Event_Goalie);
        goalieButton.setOnClickListener(v -> onGoalieClick(v));

        shotQualityGroup = findViewById(R.id.rgQualityShot);
        lowRadio = findViewById(R.id.rbLow);
        regularRadio = findViewById(R.id.rbRegular);
        highRadio = findViewById(R.id.rbHigh);
        // The listener is attached before the default is checked, so onShotQualityChanged already
        // runs once for the regular selection during init.
        shotQualityGroup.setOnCheckedChangeListener((RadioGroup radioGroup, int checkedId) -> onShotQualityChanged(radioGroup, checkedId));
        regularRadio.setChecked(true);
        regularRadio.setTextColor(Color.WHITE);

        bSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                // Dragging can never move the sheet, because it is forced straight back to
                // expanded. The sheet only closes when code sets it to collapsed.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    // Dragging snaps the sheet back open and restores the rink drawing
                    bSheet.setState(BottomSheetBehavior.STATE_EXPANDED);

                    // Disable rinkview touch
                    rinkView.disableTouchListener();
                    // Disable buttons
                    disableButtons();
                    // Only one of these two modes is undone per drag. If the options are hidden,
                    // the face-off flag is left as it is. In both cases the old bitmap is recycled
                    // before the rink is redrawn.
                    if (!isOptionsVisible) {
                        isOptionsVisible = true;
                        rinkView.recycleBitmap();
                        rinkView.restoreRinkView();
                    } else if (!faceOffMode) {
                        faceOffMode = true;
                        rinkView.recycleBitmap();
                        rinkView.restoreRinkView();
                    }
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    // Resetting the spinner to position 0 does not reopen an event, because
                    // onItemSelected ignores the placeholder. The index goes back to -1 to mean
                    // nothing is selected.
                    if (isLargeScreen) {
                        eventSpinner.setSelection(0);
                        selectedEventIndex = -1;
                    }
                    // The rink and buttons only take input while the sheet is collapsed; the
                    // expanded and dragging states switch both off.
                    rinkView.enableTouchListener();
                    enableButtons();
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    rinkView.disableTouchListener();
                    disableButtons();
                }
            }

            @Override
            public void onSlide(@NonNull View view, float slideOffset) {

            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The grid size does not depend on its content, so adapter changes skip a relayout of the
        // RecyclerView.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        if (checkLargeScreen()) {
            // Both layouts use five columns. Large screens get wider item spacing, the score grid
            // and larger rink text.
            mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
            mRecyclerView.addItemDecoration(new SpacesItemDecoration(5));
            setUpScoreGrid();
            rinkView.setTextSize(10.0f);
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
            mRecyclerView.addItemDecoration(new SpacesItemDecoration(4));
            rinkView.setTextSize(8.0f);
        }
        playerAdapter = new EventPlayersAdapter();
        mRecyclerView.setAdapter(playerAdapter);

        extras = this.getIntent().getExtras();
        if (extras != null) {
            game = (Game) extras.getSerializable("Game");
            goalie = (Player) extras.getSerializable("Goalie");
            // These casts are unchecked. The extras must hold lists of Player under these keys.
            goalieList = (List<Player>) extras.getSerializable("GoalieList");
            opponentGoalie = (Player) extras.getSerializable("OpponentGoalie");
            opponentGoalieList = (List<Player>) extras.getSerializable("OpponentGoalieList");
            teamId = game.getTeamID();
            team2Id = game.getTeam2ID();
            // A missing flag reads as false.
            unfinishedGame = extras.getBoolean("UnfinishedGame");
        }
        if (game != null) {
            homeTeam = game.getTeam1();
            awayTeam = game.getTeam2();
            // Either multi-team or timekeeper games put the screen into timekeeper mode.
            if (game.isMultiTeam() || game.isTimeKeeper()) {
                isTimekeeper = true;
            }

            // A missing or blank image path means the short name is shown on a badge coloured with
            // the team colour. Otherwise the image file is loaded as a circle and the badge is
            // hidden.
            if (game.getTeam1().getTeamImage() == null || game.getTeam1().getTeamImage().equalsIgnoreCase("")) {
                leftIcon.setVisibility(View.GONE);
                myTeamMark.setVisibility(View.VISIBLE);
                symbolDrawable = setColourTeamSymbol(game.getTeam1().getTeamColor());
                myTeamMark.setBackground(symbolDrawable);
                myTeamMark.setText(game.getTeam1().getTeamShort());
            } else {
                leftIcon.setVisibility(View.VISIBLE);
                myTeamMark.setVisibility(View.GONE);
                Picasso.get().load(new File(game.getTeam1().getTeamImage())).transform(new CircleTransform()).into(leftIcon);
            }
            if (game.getTeam2().getTeamImage() == null || game.getTeam2().getTeamImage().equalsIgnoreCase("")) {
                rightIcon.setVisibility(View.GONE);
                oppTeamMark.setVisibility(View.VISIBLE);
                symbolDrawable = setColourTeamSymbol(game.getTeam2().getTeamColor());
                oppTeamMark.setBackground(symbolDrawable);
                oppTeamMark.setText(game.getTeam2().getTeamShort());
            } else {
                rightIcon.setVisibility(View.VISIBLE);
                oppTeamMark.setVisibility(View.GONE);
                Picasso.get().load(new File(game.getTeam2().getTeamImage())).transform(new CircleTransform()).into(rightIcon);

            }
            // The header repeats the same rule. In the badge branch only the badge is styled, and
            // the visibility of the badge and image is left as the layout sets it.
            if (game.getTeam1().getTeamImage() == null || game.getTeam1().getTeamImage().equalsIgnoreCase("")) {
                symbolDrawable = setColourTeamSymbol(game.getTeam1().getTeamColor());
                homeSymbolView.setBackground(symbolDrawable);
                homeSymbolView.setText(game.getTeam1().getTeamShort());
            } else {
                homeTeamImage.setVisibility(View.VISIBLE);
                homeSymbolView.setVisibility(View.GONE);
                Picasso.get().load(new File(game.getTeam1().getTeamImage())).transform(new CircleTransform()).into(homeTeamImage);
            }
            if (game.getTeam2().getTeamImage() == null || game.getTeam2().getTeamImage().equalsIgnoreCase("")) {
                symbolDrawable = setColourTeamSymbol(game.getTeam2().getTeamColor());
                awaySymbolView.setBackground(symbolDrawable);
                awaySymbolView.setText(game.getTeam2().getTeamShort());
            } else {
                awayTeamImage.setVisibility(View.VISIBLE);
                awaySymbolView.setVisibility(View.GONE);
                Picasso.get().load(new File(game.getTeam2().getTeamImage())).transform(new CircleTransform()).into(awayTeamImage);
            }
            // clockText shows the home team name.
            clockText.setText(game.getTeam1().getTeamName());
            awayNameText.setText(game.getTeam2().getTeamName());

            // Large screens open on the home roster, so only the left roster button is shown at
            // first.
            if (isLargeScreen) {
                leftRosterButton.setVisibility(View.VISIBLE);
                rightRosterButton.setVisibility(View.GONE);
            }
            if (goalie != null) {
                // The rink shows goalies by jersey number as text.
                rinkView.setGoalie(Integer.toString(goalie.getNumber()));
            }
            if (opponentGoalie != null) {
                rinkView.setOpponentGoalie(Integer.toString(opponentGoalie.getNumber()));
            }


            // Each badge was given its own drawable, so the field is not kept after setup.
            symbolDrawable = null;
        }


        situationGroup.setOnCheckedChangeListener((RadioGroup gp, int checkedId) -> onGameSituationChanged(gp, checkedId));
        emptyNetSwitch.setOnCheckedChangeListener((button, isChecked) -> onEmptyNetChanged(button, isChecked));
        commentSwitch.setOnCheckedChangeListener((button, isChecked) -> onCommentSwitchChanged(button, isChecked));
        // The roster is split by team ID. A player whose team ID matches neither game team is
        // dropped from both lists.
        allPlayers = (List<Player>) extras.getSerializable("PlayersOnIce");
        if (game != null) {
            homePlayers = new ArrayList<>();
            team2Players = new ArrayList<>();
            for (Player player : allPlayers) {
                if (player.getTeamID().equals(teamId)) {
                    homePlayers.add(player);
                } else if (player.getTeamID().equals(team2Id)) {
                    team2Players.add(player);
                }
            }
        }
        // The player grid starts on the home side. It is filled only if the home team has players
        // on ice; the opponent list is kept but not shown here.
        if (homePlayers.size() != 0) {
            playerAdapter.addPlayersList(homePlayers);
            playerAdapter.setTeamID(teamId);
            playerAdapter.setShowingOpponent(false);
        }


        homeTeamLayout.setOnClickListener(v -> onHomeTeamClick(v));
        oppTeamLayout.setOnClickListener(v -> onOppTeamClick(v));
        missButton.setOnClickListener(v -> onMissClick(v));
        blockedButton.setOnClickListener(v -> onBlockedClick(v));
        icingButton.setOnClickListener(v -> onIcingClick(v));
        netButton.setOnClickListener(v -> onNetClick(v));
        goalButton.setOnClickListener(v -> onGoalClick(v));

        // The time button opens the picker directly through a method reference.
        timeOfGameButton.setOnClickListener(this::showTimePicker);

        doneButton.setOnClickListener(v -> onDoneClick(v));
        cancelButton.setOnClickListener(v -> onCancelClick(v));
        // The swap icon is absent from some layouts.
        if (swapIcon != null) {
            swapIcon.setOnClickListener(v -> onSwapClick(v));
        }
        // The mini score arrays are used only on small screens.
        if (!isLargeScreen) {
            myTeamGoalsMini = new int[5];
            myTeamShotsMini = new int[5];
            oppTeamGoalsMini = new int[5];
            oppTeamShotsMini = new int[5];
        }

        // Only small screens have a menu back button wired here.
        if (!isLargeScreen) {
            menuBackButton.setOnClickListener(v -> onMenuBackClick(v));
        }
        faceOffButton.setOnClickListener(v -> onFaceOffClick(v));
        penaltyButton.setOnClickListener(v -> onPenaltyClick(v));
        faceOffWonButton.setOnClickListener(v -> onFaceOffWonClick(v));
        faceOffLostButton.setOnClickListener(v -> onFaceOffLostClick(v));
        addFab.setOnClickListener(v -> onAddFabClick(v));
        awayFab.setOnClickListener(v -> onAwayFabClick(v));
        commentsButton.setOnClickListener(v -> onCommentsClick(v));
        // The event list adapter is created only on large screens. The spinner may be missing in
        // other layouts, hence the null check below.
        if (isLargeScreen) {
            eventListAdapter = new SpinnerAdapter(GamePlayActivity.this);
            eventSpinner.setAdapter(eventListAdapter);
        }
        if (eventSpinner != null) {
            eventSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the placeholder entry; the rest map onto gameEvents
                    if (position != 0) {
                        // Spinner positions are one ahead of gameEvents; for example, position 3
                        // edits gameEvents.get(2). selectedEventIndex keeps the spinner position,
                        // not the list index.
                        currentEvent = gameEvents.get(position - 1);
                        selectedEventIndex = position;
                        clearBackground();
                        playerAdapter.reset();
                        editGameEvent(currentEvent);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        deleteImageView.setOnClickListener(v -> onDeleteClick(v));
        statsButton.setOnClickListener(v -> onStatsClick(v));
        // The help button is wired only on small screens; the help text and back image are wired
        // wherever they exist.
        if (!isLargeScreen) {
            helpButton.setOnClickListener(v -> onHelpButtonClick(v));
        }
        if (helpTextView != null) {
            helpTextView.setOnClickListener(v -> onHelpTextClick(v));
        }

        if (backImageView != null) {
            backImageView.setOnClickListener(v -> onBackImageClick(v));
        }


        // Each hide preference defaults to false, so the button stays visible unless the user
        // turned it off.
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
    }
}
