/*
 * Runs the game-recording screen. A tap on the rink view opens a bottom sheet where the user picks
 * a team, a shot kind, the game situation and players. The result is built into an Event, added to
 * the score tallies and sent to storage through the game-event presenter. The period state in
 * currentPeriod2 is advanced by startGame or startGameLargeScreen, from the start through periods
 * 1 to 3 and overtime to game over, where stored coordinates are replayed and gameFinished stores
 * the result and offers the report upload. The recent events sit in gameEvents, mirrored with a
 * leading placeholder in gameNotes, and picking one reopens the sheet through editGameEvent to
 * update or delete it. Storage, report, sync and password callbacks all land on this activity and
 * share its fields, so init must bind the views before any of them run.
 */
package com.pelleno.itrackhockey.Presentation.ui.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.Database.GameEventRepo;
import com.pelleno.itrackhockey.Database.GameRepo;
import com.pelleno.itrackhockey.Database.Repository.GameEventRepository;
import com.pelleno.itrackhockey.Database.Repository.GameRepository;
import com.pelleno.itrackhockey.Enum.Constants;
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
import com.pelleno.itrackhockey.Presentation.ui.Adapters.MiniScoreGrid;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.SpinnerAdapter;
import com.pelleno.itrackhockey.Presentation.ui.BetterActivityResult;
import com.pelleno.itrackhockey.Presentation.ui.CircleTransform;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.ChangePasswordMismatch;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.CommentFragment;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.GameMenuFragment;
import com.pelleno.itrackhockey.Presentation.ui.SpacesItemDecoration;
import com.pelleno.itrackhockey.Presentation.ui.Views.GoalieView;
import com.pelleno.itrackhockey.Presentation.ui.Views.Interface.GoalieViewListener;
import com.pelleno.itrackhockey.Presentation.ui.Views.Interface.RinkViewListener;
import com.pelleno.itrackhockey.Presentation.ui.Views.RinkView;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.Threads.MainThreadImpl;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.executor.impl.ThreadExecutor;
import com.pelleno.itrackhockey.domain.model.CommonUtili;
import com.pelleno.itrackhockey.domain.model.Coordinates;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.Team;
import com.pelleno.itrackhockey.domain.model.TokenStorage;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * This activity is the view callback for every presenter it creates, and it listens to the menu,
 * comment, password-mismatch, rink and goalie components.
 * <p>
 * Game-play screen: records shots, goals, face-offs and penalties on the rink, edits stored events
 * and uploads them. It is the callback target of every presenter and dialog listed here.
 * <p>
 * Game-entry screen. Several selection flags below read inverted: a true value means that option
 * is not chosen, and setPaintColour and setShortDescr depend on that sense.
 * <p>
 * Screen for recording a game on the rink. It acts as the view for several presenters and dialogs,
 * so their callbacks all land on this one instance and share its fields.
 * <p>
 * Screen that records game events. It implements the view callbacks of several presenters, so
 * their results all land on the fields below.
 */
public class GamePlayActivity extends AppCompatActivity implements RinkViewListener.RinkViewUpdates,
        GameMenuFragment.MenuListener, GameEventPresenter.GamePlayView, CommentFragment.CommentDialogListener,
        GamePresenter.GamePlayActivityView, GetReportPresenter.GamePlayActivity,
        ChangePasswordMismatch.PasswordMismatchDialogListener, GamePlayActivityPresenter.GamePlayActivityView,
        GoalieViewListener.GoalieViewUpdates, SyncTeamsPresenter.GamePlayView {

    /**
     * Preference key for whether the upload prompt appears after a game. gameFinished reads it
     * with a default of true, and the do-not-remind button in the upload prompt stores false.
     */
    public static String UPLOAD_DIALOG_POPUP = "UploadDialogShow";
    public static String USERNAME_KEY = "UserName";
    public static String USEREMAIL_KEY = "UserEmail";
    public static String USERPASSWORD_KEY = "Password";
    /**
     * Name of the shared-preferences file that holds the user keys above and the hide flags below.
     * init opens it with mode 0, which is private mode.
     */
    public static String USERSETTINGS = "UserSettings";
    public static String DEVICEID_KEY = "DeviceID";
    /**
     * When one of these flags is stored as true, init, editGameEvent and onShotDraw hide the
     * blocked, icing or goalie button. Each flag is read with a default of false, so the buttons
     * show unless the flag is set.
     */
    public static String HIDE_BLOCKED = "hide_Blocked";
    public static String HIDE_ICING = "hide_Icing";
    public static String HIDE_GOALIE = "hide_Goalie";

    // Member Variables
    /**
     * game stays null until it is assigned, so code that reads it before then has to check for
     * null.
     *
     * Stays null until a game is assigned, and setPlayersSelectedGoal and setShortDescr
     * dereference it, so they must not run before then.
     */
    Game game = null;
    Bundle extras;
    /**
     * Every player on the ice, as handed over in the PlayersOnIce extra. init and onRosterResult
     * split it by team ID into homePlayers and team2Players, and a player whose team matches
     * neither ID stays only here. setGoalOppTeamDetails indexes this list directly, and
     * getPositionOfPlayerSelected falls back to it when the adapter's team ID matches neither
     * team.
     */
    List<Player> allPlayers = new ArrayList<>();
    /**
     * Team-1 roster in the order the adapter shows it, so an adapter position indexes straight
     * into it. setGoalMyTeamDetails and setShortDescr rely on that match.
     */
    List<Player> homePlayers = new ArrayList<>();
    /**
     * Team-2 roster, indexed by adapter position in the same way when the adapter shows team 2
     * (timekeeper mode) or when isAutoSave is false.
     */
    List<Player> team2Players = new ArrayList<>();
    /**
     * Team-1 goalies from the GoalieList extra. The picker behind addFab opens only when this
     * holds two or more.
     */
    List<Player> goalieList = null;
    /**
     * Team-1 goalie. Its ID is stored on each new event and its number is shown on the rink. It
     * stays null when no Goalie extra was passed, which the null checks before setGoalieID cover.
     */
    Player goalie;
    List<Player> opponentGoalieList = null;
    Player opponentGoalie;
    /**
     * Recent events, with new ones added at the front by shortDescrOperations, which drops the
     * last entry once ten are held. Spinner position p maps to index p - 1 here, because gameNotes
     * starts with a placeholder.
     */
    List<Event> gameEvents = new ArrayList<>();
    /**
     * Created only on large screens in init. Every call that pushes gameNotes into it is guarded
     * by isLargeScreen.
     */
    SpinnerAdapter eventListAdapter;
    private EventPlayersAdapter playerAdapter;
    /**
     * Team-1 ID taken from the game in init. It is compared with each player's team ID and with
     * the adapter's team ID to choose which roster a position refers to.
     */
    String teamId;
    String team2Id;

    /**
     * Settings file named by USERSETTINGS. It holds the stored user values and the hide and
     * upload-prompt flags.
     */
    SharedPreferences preferences;
    String userName;
    String userEmail;
    String deviceId;
    String password;
    /**
     * Goalie-picker buttons for team 1 (addFab) and team 2 (awayFab). They stay disabled until a
     * game is started, and the swap methods exchange their layout params so each one sits on its
     * team's side.
     */
    FloatingActionButton addFab, awayFab;
    /**
     * Event being built or edited. The spinner listeners point it at the picked entry. The update,
     * delete and score-clearing methods read its old shot type, team and period, so it must be set
     * before any of them run.
     */
    Event currentEvent;
    /**
     * -1 means no event is being edited. Otherwise it holds the spinner position of the event
     * being edited, which starts at 1.
     *
     * A value of -1 means no event is selected.
     *
     * -1 means no event is selected. When editing, it indexes gameNotes directly and gameEvents
     * one position lower.
     */
    int selectedEventIndex = -1;
    ImageView leftIcon, rightIcon, homeTeamImage, awayTeamImage, swapIcon, deleteImageView, backImageView;
    Button startGameButton, menuBackButton, commentsButton, statsButton, helpButton, faceOffButton, penaltyButton;
    Button missButton, icingButton, blockedButton, netButton, timeOfGameButton, goalieButton, leftRosterButton, rightRosterButton;
    ImageButton goalButton, faceOffWonButton, faceOffLostButton, doneButton, cancelButton,
            penaltyTwoButton, penaltyFourButton, penaltyFiveButton, penaltyTenButton;
    /**
     * Player Handling Variables
     */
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
    /**
     * Per-event time of game (in mm:ss form) and comment, entered in the time picker. The event
     * builders copy both into the event and reset them to empty, and onCancelClick clears them.
     */
    String timeOfGameText, comment;
    Team homeTeam, awayTeam;
    View dividerView;
    SyncTeamsPresenter syncTeamsPresenter;
    GameEventRepository gameEventRepository;
    /**
     * Sends inserts, updates, deletes and reads of game events. The results come back through the
     * GamePlayView callbacks of this class.
     */
    GameEventPresenter gameEventPresenter;
    /**
     * Bottom sheet that holds the event form. Its callback in init ties rink touch and the toolbar
     * buttons to whether the sheet is open.
     */
    private BottomSheetBehavior bSheet;
    /**
     * Small-screen per-team tallies with five slots each: index 0 to 3 for periods 1 to 4 and
     * index 4 for the total. They are allocated only when isLargeScreen is false, and they are
     * handed to the game menu fragment.
     */
    private int[] myTeamShotsMini, myTeamGoalsMini, oppTeamShotsMini, oppTeamGoalsMini;
    /**
     * isOptionsVisible false means penalty mode and faceOffMode false means face-off mode, so both
     * true is the normal shot mode. isLargeScreen is valid only after checkLargeScreen has run.
     * isTimekeeper is set in init for multi-team or timekeeper games.
     */
    boolean isOptionsVisible = true, faceOffMode = true, isLargeScreen = false, isTimekeeper = false;
    /**
     * RecyclerView, Adapter and their associated UI Variables
     */
    private RecyclerView mRecyclerView;
    ProgressBar progressBar;
    GradientDrawable symbolDrawable;
    // Reference Variables
    GameRepository gameRepository;
    GamePresenter gamePresenter;
    /**
     * From the UnfinishedGame extra. When true, the start of period 1 skips saveTimeStartGame, so
     * a resumed game gets no second start event.
     */
    private Boolean unfinishedGame;
    GetReportPresenter reportPresenter;
    /**
     * Presenter for password recovery, used by passwordMismatchCallBack.
     */
    GamePlayActivityPresenter gamePlayPresenter;
    ImageView goalieIcon;
    SpinnerAdapter spinnerAdapter;
    ImageButton goalPanelButton;
    ImageButton shotButtonK;
    Button confirmChoice;
    ImageButton shotButtonD;
    TextView infoTextView;
    ImageButton shotButtonE;
    ImageView faceOffView;
    ImageButton penaltyButtonOne;
    ImageButton penaltyButtonTwo;
    String screenType;
    SharedPreferences settings;
    ImageButton penaltyButtonThree;
    ImageButton penaltyButtonFour;
    LinearLayout leftPlayerList;
    LinearLayoutCompat playerPanel;
    LinearLayout rightPlayerList;
    String deviceGuid;
    RadioGroup shotTypeGroup;
    Team myTeam;
    Team oppTeam;
    LinearLayout syncProgressLayout;
    RadioButton mediumRadio;
    Player modifiedPlayer;
    Constants.EventShotType eventShotType;
    RadioGroup qualityGroup;
    RadioButton oppTeamRadioOne;
    int mHomeScoreFinal;
    int mRemoteScoreFinal;
    RadioButton oppTeamRadioTwo;
    RadioButton penaltyRadio44;
    Bundle lifeCycleInstance;
    RadioButton penaltyRadio55;
    RadioButton myTeamRadioTwo;
    Button sync_disabled;
    RadioButton myTeamRadioOne;
    Button sync_enable_btn;
    Button undoButton;
    LinearLayout timekeeper;
    Button clearButton;
    Button faceOffButton2;
    Button clearButton2;
    Button finishButton;
    /**
     * Width and height of the rink view reported with the last drawn shot. Shot positions are
     * divided by them when stored and multiplied back when a mark is drawn or deleted.
     */
    int rinkScaleX;
    TextView leftScoreView;
    int rinkScaleY;
    TextView rightScoreView;
    Button awayShotButton;
    /**
     * Horizontal margin for the two goalie buttons. getDeviceMeasurements computes it, and both
     * swap methods reuse it.
     */
    int clockSeconds;
    GradientDrawable symbol;
    /**
     * Raw x of the last rink touch from onShotDraw. getGameEvent and the face-off and penalty
     * builders divide it by rinkScaleX.
     */
    float leftClockFraction;
    TextView rightShotView;
    /**
     * Raw y of the last rink touch, divided by rinkScaleY when stored.
     */
    float rightClockFraction;
    /**
     * Large-screen tallies for the team drawn on the left, in the same five-slot layout as the
     * small-screen arrays. The arrays named left always hold the team currently on the left, so
     * swapRinkView exchanges them with the right arrays when the teams change sides.
     */
    private int[] leftGoals;
    private MiniScoreGrid leftScoreAdapter;
    private int[] leftShots;
    TextView leftScoreLabel;
    TextView leftShotsLabel;
    GameMenuFragment gameMenuFragment;
    TextView rightScoreLabel;
    /**
     * Start dialog for small screens. onStartGameClicked dismisses it after acting on the press.
     */
    Dialog gameStartDialog;
    TextView rightShotsLabel;
    Group shotGroup;
    TextView homeLabel;
    Group optionsGroup;
    TextView awayLabel;
    Group leftGroup;
    private int[] rightGoals;
    private MiniScoreGrid rightScoreAdapter;
    private int[] rightShots;
    TextView leftLabel;
    TextView centerLabel;
    FloatingActionButton buttonAdd;
    TextView rightLabel;
    FloatingActionButton buttonSubtract;
    ImageView homeSymbol;
    ImageView awaySymbol;
    ImageView centerIcon;
    List<Player> oppPlayers = new ArrayList<>();
    List<Player> playerList = new ArrayList<>();
    /**
     * Cleared by team2Selected and set by team1Selected, so false means team 2 is the chosen team.
     * It guards team2Selected and decides the greying of icing for the codes 53 and 54.
     */
    boolean isHomeMode = true;
    boolean isShot = true;
    boolean firstCla = true;
    /**
     * Inverted sense: team1Selected runs only while this is true and then sets it false, and
     * team2Selected sets it true. So false means team 1 is chosen and true means team 2.
     * getGameEvent, setPaintColour and setShortDescr read it that way.
     */
    boolean homeTeamActive = true;
    boolean isFirstLaunch = true;
    boolean showOptions = true;
    /**
     * False from the game start until the report upload finishes or fails. While it is false, the
     * menu button opens the game menu instead of leaving, and the back arrow does nothing.
     */
    boolean canUpload = true;
    boolean showBlocked = true;
    boolean showIcing = true;
    boolean icing = false;
    boolean isGoalScored = false;
    boolean showGoalie = true;
    boolean activePen = false;
    boolean editPen = false;
    boolean firstEvent = true;
    boolean hasCompleted = false;
    boolean confirmAll = false;
    boolean isHomeAttacking = false;
    boolean shotEnabled = true;
    int pageNum = 0;
    int shotStat = 0;
    int mScore = 0;
    int maximumShots = 55;
    List<String> myNotes = new ArrayList<>();
    /**
     * Upload prompt built by the no-argument promptDialog. It is kept as a field so its buttons
     * and onDestroy can dismiss it.
     */
    Dialog confirmDialog = null;
    int clockCountDown = 0;
    int roundFactor = 2;
    float leftTime = 0.0F;
    float rightTime = 0.0F;
    /**
     * Launcher for the roster and referee-stats screens. Their results come back to onRosterResult
     * and onRefereesStatsResult.
     */
    protected final BetterActivityResult<Intent, ActivityResult> activityResultLauncher = BetterActivityResult.registerActivityForResult(this);
    /**
     * Team-2 goalie, taken from the OpponentGoalie extra or from the picker. Its ID is stored as
     * goalie 2 on new events, and its number is shown on the rink.
     */
    Player awaySelectedPlayer;
    boolean goalsPending = true;
    /**
     * True while team 1 is drawn on the left. Each swap flips it, and it decides the score order,
     * the L or R orientation saved on events, and which grid arrays a tally goes to.
     */
    boolean homeOnLeft = true;
    /**
     * Follows the empty-net switch. When it is true, a saved event gets goalie ID -1 for the
     * defending side, and the adapter is told as well.
     */
    boolean isEmptyNet = false;
    /**
     * Set once the finished game's coordinates are replayed. After that, leaving goes to the team
     * or game screen instead of the player list, and the small-screen back press is ignored.
     */
    boolean isFromTeamFlow = false;
    /**
     * App Flow Handling Variables
     */
    boolean isEditingEvent = false;
    /**
     * Goals for team 1 and team 2. They do not swap with the sides, and the score text orders them
     * by homeOnLeft.
     */
    int homeScore = 0;
    int awayScore = 0;
    /**
     * Period state: 0 before the start, 1 to 3 for the periods and 4 for overtime. Calling
     * startGame or startGameLargeScreen in state 4 ends the game. New events take this value as
     * their period.
     */
    int currentPeriod2 = 0;
    /**
     * The default of 55 matches the Radio_55 option.
     *
     * Compared in blockedSelected against the same codes that editGameEvent reads from
     * getPowerPenalty: 45 and 35 go with the my-team radios, 53 and 54 with the opponent radios.
     *
     * The icing colour logic compares this value with 35, 45, 53 and 54. It starts at 55, which
     * matches none of them.
     *
     * This value is copied into powerPenalty on every saved event. Values 53 and 54 also disable
     * the icing button in team2Selected.
     */
    int maxShotsPerPeriod = 55;

    /**
     * Game-level comment from the comment dialog, which gameFinished stores on the game. It is
     * separate from the per-event comment field.
     */
    String commentText = null;
    /**
     * Spinner labels: index 0 is the Undo Events placeholder, and index i + 1 describes
     * gameEvents[i]. The list is cast to ArrayList when it is handed to the menu fragment.
     */
    List<String> gameNotes = new ArrayList<>();
    /**
     * Holds the situation code of the last saved event, not a period. onShotDraw clicks the
     * matching radio again so the next form starts in the same situation, and 0 clicks nothing.
     */
    int currentPeriod = 0;
    // 1 = low, 2 = medium, 3 = high
    // Event Quality Setting
    int eventQuality = 2;
    RadioButton radioButton;
    /**
     * In blockedSelected these flags are set to true at the same time their buttons get the
     * regular (unselected) look. So true goes with "not selected" here, whatever the names
     * suggest.
     *
     * The shot-kind flags are inverted: the button that is currently chosen has its flag set to
     * false, and every other flag stays true. isMissSelected stands for miss, goalSelected for
     * net, blockedDeselected for blocked, goalsPending for goal and drawEnabled for icing. Each
     * select method sets its own flag false and resets the others to true, so at most one of them
     * is false at a time.
     */
    boolean isMissSelected = true;
    boolean blockedDeselected = true;
    boolean goalSelected = true;

    /**
     * Raw point marked on the goalie view for the current shot (x here, y in awayScrollY).
     * onShotDraw resets both to 0, and editGameEvent restores them from the stored fractions.
     */
    float goalieX = 0f;
    float awayScrollY = 0f;
    boolean drawEnabled = true;
    /**
     * Width and height of the goalie view from the last onShotGoalieDrawfloat. Goalie points are
     * stored as a fraction of these, and editGameEvent multiplies the fractions back.
     */
    int goalieScaleX, goalieScaleY;
    TextView infoText;
    TextView goalieLabel;
    ImageView faceOffImage;
    /**
     * Colour class for the rink mark. setPaintColour sets it from the team and shot flags just
     * before drawing.
     */
    Constants.EventShotType paintType;
    String timeOfGame;
    float awayScroll = 0;
    boolean penaltyShot = false;
    /**
     * Chooses which roster the my-team goal positions resolve against: true means homePlayers,
     * false means team2Players.
     *
     * In updatePenaltyTime, true files a penalty under team 1 and false under team 2.
     * team2Selected clears it in timekeeper mode.
     */
    boolean isAutoSave = true;

    RadioButton eventRadioButton;
    RadioButton shotRadio;
    TextView headerText;
    /**
     * Holds the isGoal flag of the last onShotDraw. Together with homeOnLeft it chooses which team
     * the new shot form preselects.
     */
    boolean isGameOver = false;
    SpinnerAdapter shortDescAdapter;
    RinkView zoomRinkView;
    Button homeAddScoreButton;
    Button awayAddScoreButton;
    Group group;
    TextView leftSideText;
    TextView rightSideText;

    /**
     * Event handling and Management related variables
     **/
    boolean isOppTeamSelected = true;
    boolean team2Unselected = true;
    boolean missUnselected = true;
    boolean onNetUnselected = true;
    boolean blockedUnselected = true;
    boolean goalUnselected = true;
    boolean shotRadiosEnabled = true;
    /**
     * Follows the comment switch. The value is stored as the penalty-shot flag on new and updated
     * shot events.
     */
    boolean isPenaltyShot = false;
    Player goaliePlayer;
    Player goalie2Player;
    RadioButton homeTeamRadio;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Asks whether the referees should sign the game; the answer is handled by
     * {@code onRefereesYes} or {@code onRefereesNo}.
     */
    private void askForReferees() {
        final Dialog dialog = new Dialog(GamePlayActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogprompt);
        TextView Dialog_text = dialog.findViewById(R.id.Dialog_Text);
        TextView Dialog_Header = dialog.findViewById(R.id.Dialog_Header);
        // The layout's OK button is relabelled No and its Cancel button is relabelled Yes, so
        // Yes_Btn holds the Dialog_Cancel view.
        Button No_Btn = dialog.findViewById(R.id.Dialog_OK);
        Button Yes_Btn = dialog.findViewById(R.id.Dialog_Cancel);
        No_Btn.setText(R.string.Btn_No);
        Yes_Btn.setText(R.string.Btn_Yes);
        // Touches outside the dialog do not close it, so one of the two buttons must be pressed.
        dialog.setCanceledOnTouchOutside(false);
        Dialog_Header.setText(getResources().getString(R.string.Attention));
        Dialog_text.setText(getResources().getString(R.string.Game_Signature));
        Yes_Btn.setOnClickListener(view -> onRefereesYes(dialog, view));

        No_Btn.setOnClickListener(view -> onRefereesNo(dialog, view));


        dialog.show();
    }

    /**
     * Keeps only the game events whose shot type is 2.
     */
    private void changeGameEventList() {
        // Runs on each side swap, so only goals (type 2) stay in the recent list and the other
        // kinds drop out of the spinner. The iterator's own remove is used because removing from
        // the list while a for-each loop walks it would throw.
        Iterator<Event> iterator = gameEvents.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getShotType() != 2) {
                iterator.remove();
            }
        }
    }

    /**
     * This Method is used to detect is the device has internet connectivity or not
     * @return true if the active network is Wi-Fi or cellular
     */

    private boolean checkForConnectivity() {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check If SDK version is >= M
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (cm == null) {
                return result; //cm is null
            }

            Network activeNetwork = cm.getActiveNetwork();

            NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(activeNetwork);

            // No capabilities means there is no usable active network, as with airplane mode.
            if (networkCapabilities == null)
                return result; // the NetworkCapabilities to be Null

            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                return true; // Check if the device is connected to the WIFI

            else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                return true; // Check if the device is connected to the CELLULAR

            else
                return false; // else false

        } else {
            if (cm == null) {
                return result; //cm is null
            }
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            if (networkInfo == null)
                return false;

            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                return true;

            else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                return true;

            else
                return false;
        }
    }

    /**
     * Hides the timekeeper buttons, the goalie button, the player panel and the shot label.
     */
    private void disableTimekeeperButtons() {
        faceOffButton.setVisibility(View.GONE);
        icingButton.setVisibility(View.GONE);
        blockedButton.setVisibility(View.GONE);
        missButton.setVisibility(View.GONE);
        netButton.setVisibility(View.GONE);
        goalieButton.setVisibility(View.GONE);
        // In timekeeper games the callers force the shot kind to goal, so the buttons for choosing
        // another kind and the quantity controls are hidden.
        quantityShotLayout.setVisibility(View.GONE);
        shotLabel.setVisibility(View.GONE);

    }

    /**
     * Undoes the greying done by icingSelected and the team selectors. Four situation radios get
     * enabled with black text, and 55 is enabled as well, while the 44 radio is not touched. Each
     * shot-kind selector except icing and both team selectors call this before they apply their
     * own greying.
     */
    private void enableAllRadioButton() {
        penaltyKill35Radio.setEnabled(true);
        penaltyKill45Radio.setEnabled(true);

        even55Radio.setEnabled(true);

        powerPlay54Radio.setEnabled(true);
        powerPlay53Radio.setEnabled(true);

        penaltyKill45Radio.setTextColor(Color.BLACK);
        penaltyKill35Radio.setTextColor(Color.BLACK);
        powerPlay53Radio.setTextColor(Color.BLACK);
        powerPlay54Radio.setTextColor(Color.BLACK);


    }

    /**
     * Binds views and listeners, creates the repositories and presenters, reads the stored user
     * values and unpacks the intent extras. The order matters: checkLargeScreen sets isLargeScreen
     * before any later check reads it, and the game and rosters come from the extras before the
     * adapter is filled.
     */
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
        // Per-event inputs start empty. The event builders compare them with the empty string, so
        // they must not be null.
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
        // The goalie buttons stay disabled until a game is started. startGame and
        // startGameLargeScreen enable them.
        addFab.setEnabled(false);
        awayFab.setEnabled(false);
        penaltyTwoButton = findViewById(R.id.Event_Two);
        penaltyFourButton = findViewById(R.id.Event_Four);
        penaltyFiveButton = findViewById(R.id.Event_Five);
        penaltyTenButton = findViewById(R.id.Event_Ten);
        // startGameButton is null-checked because it may be absent from the inflated layout. Small
        // screens start the game through startGameForSmallerScreens instead.
        if (startGameButton != null) {
            startGameButton.setOnClickListener(v -> onStartGameClick(v));
        }

        penaltyTwoButton.setOnClickListener(v -> onPenaltyTwoClick(v));
        penaltyFourButton.setOnClickListener(v -> onPenaltyFourClick(v));
        penaltyFiveButton.setOnClickListener(v -> onPenaltyFiveClick(v));
        penaltyTenButton.setOnClickListener(v -> onPenaltyTenClick(v));
        homeTeamImage = findViewById(R.id.GameEvent_LeftTeamImage);
        awayTeamImage = findViewById(R.id.GameEvent_RightTeamImage);
        // checkLargeScreen also caches its result in isLargeScreen, which the rest of init reads.
        // The roster buttons are bound only on large screens.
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
        // The toolbar stays disabled until the game starts, and the start methods enable it.
        commentsButton.setEnabled(false);
        statsButton = findViewById(R.id.GameEvent_Stats);
        statsButton.setEnabled(false);
        faceOffButton.setEnabled(false);
        penaltyButton.setEnabled(false);
        helpButton = findViewById(R.id.GameEvent_Help);
        // The repositories are singletons for the app context. Each presenter gets the thread
        // executor and the main-thread poster, and reports back through the view methods of this
        // class.
        gameEventRepository = GameEventRepo.getInstance(Hockey.getContext());
        gameEventPresenter = new GameEventPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        eventSpinner = findViewById(R.id.GameEvent_EventSpinner);
        gameRepository = GameRepo.getInstance(Hockey.getContext());
        gamePresenter = new GamePresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        progressBarLayout = findViewById(R.id.ProgressBarLayout);
        progressBar = findViewById(R.id.Progressbar);
        progressText = findViewById(R.id.ProgressBarTextView);
        progressBarLayout.bringToFront();
        // Tints the indeterminate progress spinner with the base colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.baseColour), PorterDuff.Mode.SRC_IN);

        reportPresenter = new GetReportPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        gamePlayPresenter = new GamePlayActivityPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        syncTeamsPresenter = new SyncTeamsPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

        // The stored user values are used later for report upload, team sync and password
        // recovery. A missing user name becomes empty, so gameFinished can compare it without a
        // null check.
        preferences = getSharedPreferences(USERSETTINGS, 0);
        userName = preferences.getString(USERNAME_KEY, null);
        userEmail = preferences.getString(USEREMAIL_KEY, null);
        deviceId = preferences.getString(DEVICEID_KEY, null);
        password = preferences.getString(USERPASSWORD_KEY, null);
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
        shotQualityGroup.setOnCheckedChangeListener((RadioGroup radioGroup, int checkedId) -> onShotQualityChanged(radioGroup, checkedId));
        regularRadio.setChecked(true);
        regularRadio.setTextColor(Color.WHITE);

        // Keeps rink touch and the toolbar in step with the sheet. While the sheet is open, the
        // rink ignores touches and the buttons are off, and only collapsing turns them on again.
        bSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    // Dragging snaps the sheet back open and restores the rink drawing
                    bSheet.setState(BottomSheetBehavior.STATE_EXPANDED);

                    // Disable rinkview touch
                    rinkView.disableTouchListener();
                    // Disable buttons
                    disableButtons();
                    // If the penalty or face-off view was showing, leaving it restores the normal
                    // rink drawing and resets the mode flag, so only one mode is on at a time.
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
                    // On large screens the spinner goes back to the placeholder and the edit index
                    // to -1, so the same entry can be picked again to edit it.
                    if (isLargeScreen) {
                        eventSpinner.setSelection(0);
                        selectedEventIndex = -1;
                    }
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
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        // Both layouts use five columns; only the spacing, the score grid and the rink text size
        // differ.
        if (checkLargeScreen()) {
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

        // The extras carry the Game, both goalies, both goalie lists and the UnfinishedGame flag.
        // The team IDs are read from the game.
        extras = this.getIntent().getExtras();
        if (extras != null) {
            game = (Game) extras.getSerializable("Game");
            goalie = (Player) extras.getSerializable("Goalie");
            goalieList = (List<Player>) extras.getSerializable("GoalieList");
            awaySelectedPlayer = (Player) extras.getSerializable("OpponentGoalie");
            opponentGoalieList = (List<Player>) extras.getSerializable("OpponentGoalieList");
            teamId = game.getTeamID();
            team2Id = game.getTeam2ID();
            unfinishedGame = extras.getBoolean("UnfinishedGame");
        }
        if (game != null) {
            homeTeam = game.getTeam1();
            awayTeam = game.getTeam2();
            // Multi-team and timekeeper games both run in timekeeper mode, where the players of
            // both teams are recorded.
            if (game.isMultiTeam() || game.isTimeKeeper()) {
                isTimekeeper = true;
            }

            // A team without a stored image shows its short name on a circle in its colour.
            // Otherwise Picasso loads the image file as a circle. This pair of blocks fills the
            // sheet's team buttons, and the next pair fills the header.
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
            clockText.setText(game.getTeam1().getTeamName());
            awayNameText.setText(game.getTeam2().getTeamName());

            // Team 1 starts on the left, so only the left roster button shows.
            if (isLargeScreen) {
                leftRosterButton.setVisibility(View.VISIBLE);
                rightRosterButton.setVisibility(View.GONE);
            }
            if (goalie != null) {
                rinkView.setGoalie(Integer.toString(goalie.getNumber()));
            }
            if (awaySelectedPlayer != null) {
                rinkView.setOpponentGoalie(Integer.toString(awaySelectedPlayer.getNumber()));
            }


            // symbolDrawable only held the drawables set above, so it is cleared here.
            symbolDrawable = null;
        }


        situationGroup.setOnCheckedChangeListener((RadioGroup gp, int checkedId) -> onGameSituationChanged(gp, checkedId));
        emptyNetSwitch.setOnCheckedChangeListener((button, isChecked) -> onEmptyNetChanged(button, isChecked));
        commentSwitch.setOnCheckedChangeListener((button, isChecked) -> onCommentSwitchChanged(button, isChecked));
        allPlayers = (List<Player>) extras.getSerializable("PlayersOnIce");
        if (game != null) {
            homePlayers = new ArrayList<>();
            team2Players = new ArrayList<>();
            // Players are split by comparing their team ID with the two game team IDs; a player
            // matching neither stays only in allPlayers.
            for (Player player : allPlayers) {
                if (player.getTeamID().equals(teamId)) {
                    homePlayers.add(player);
                } else if (player.getTeamID().equals(team2Id)) {
                    team2Players.add(player);
                }
            }
        }
        // The adapter starts on the team-1 roster.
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

        timeOfGameButton.setOnClickListener(this::showTimePicker);

        doneButton.setOnClickListener(v -> onDoneClick(v));
        cancelButton.setOnClickListener(v -> onCancelClick(v));
        if (swapIcon != null) {
            swapIcon.setOnClickListener(v -> onSwapClick(v));
        }
        // Small-screen tallies are allocated here; the large-screen arrays come from
        // setUpScoreGrid.
        if (!isLargeScreen) {
            myTeamGoalsMini = new int[5];
            myTeamShotsMini = new int[5];
            oppTeamGoalsMini = new int[5];
            oppTeamShotsMini = new int[5];
        }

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
        if (isLargeScreen) {
            eventListAdapter = new SpinnerAdapter(GamePlayActivity.this);
            eventSpinner.setAdapter(eventListAdapter);
        }
        if (eventSpinner != null) {
            // Picking an entry loads it into the sheet for editing. The placeholder at position 0
            // is ignored.
            eventSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the placeholder entry; the rest map onto gameEvents
                    if (position != 0) {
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
        if (!isLargeScreen) {
            helpButton.setOnClickListener(v -> onHelpButtonClick(v));
        }
        if (helpTextView != null) {
            helpTextView.setOnClickListener(v -> onHelpTextClick(v));
        }

        if (backImageView != null) {
            backImageView.setOnClickListener(v -> onBackImageClick(v));
        }


        // The hide settings decide whether the blocked, icing and goalie buttons are offered at
        // all. editGameEvent and onShotDraw repeat these checks because they change the visibility
        // of those buttons themselves.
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


    /**
     * Both finish and cancel are re-enabled and canUpload is reset before the team sync starts.
     * menuBackButton may be null here.
     */
    private void onReportUploadFinished() {
        progressBarLayout.setVisibility(View.GONE);
        if (menuBackButton != null) {
            menuBackButton.setEnabled(true);
        }
        statsButton.setEnabled(true);
        canUpload = true;
        // After the upload the teams are synced. syncTeams shows its own progress, or a
        // no-internet prompt when offline.
        syncTeams();
    }

    /**
     * Pushes both goalies' numbers to the rink. The changedGoalie flag is false for team 1 and
     * true for team 2, as in the two goalie pickers.
     */
    private void applyRosterGoalies() {
        rinkView.setGoalie(Integer.toString(goalie.getNumber()));
        rinkView.changedGoalie(false);
        rinkView.setOpponentGoalie(Integer.toString(awaySelectedPlayer.getNumber()));
        rinkView.changedGoalie(true);
    }

    /**
     * Takes the new on-ice players from the roster screen, splits them by team and refreshes the
     * adapter. A cancelled screen or missing extras leave the current state unchanged.
     */
    private void onRosterResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    allPlayers = (List<Player>) extras.getSerializable("PlayersOnIce");
                    if (allPlayers.size() != 0) {
                        homePlayers = new ArrayList<Player>();
                        team2Players = new ArrayList<Player>();
                        for (Player eachPlayer : allPlayers) {
                            if (eachPlayer.getTeamID().equals(teamId)) {
                                homePlayers.add(eachPlayer);
                            } else if (eachPlayer.getTeamID().equals(team2Id)) {
                                team2Players.add(eachPlayer);
                            }
                        }
                        if (homePlayers.size() > 0) {
                            playerAdapter.addPlayersList(homePlayers);
                            clearBackground();
                        }
                    }
                    // Goalies are replaced only in multi-team or timekeeper games. The rink update
                    // is posted 600 ms later. applyRosterGoalies reads both goalies without null
                    // checks, so both extras must be present.
                    if (game.isMultiTeam() || game.isTimeKeeper()) {
                        goalie = (Player) extras.getSerializable("Goalie");
                        goalieList = (List<Player>) extras.getSerializable("GoalieList");
                        awaySelectedPlayer = (Player) extras.getSerializable("OpponentGoalie");
                        opponentGoalieList = (List<Player>) extras.getSerializable("OpponentGoalieList");
                        new Handler().postDelayed(() -> applyRosterGoalies(), 600);
                    }
                }
            }
        }
    }

    /**
     * Only a RESULT_OK return from the stats screen leads on to the upload prompt.
     */
    private void onRefereesStatsResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() == RESULT_OK) {
            promptDialog();
        }
    }

    /**
     * Opens the timekeeper stats screen with gameFinished set to true. The upload prompt follows
     * from its result.
     */
    private void onRefereesYes(Dialog dialog, View view) {
        Intent intent = new Intent(Hockey.getContext(), StatsTimekeeperActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("GameObj", game);
        bundle.putBoolean("gameFinished", true);
        bundle.putString("FromScreen", "GamePlayActivity");
        intent.putExtras(bundle);
        activityResultLauncher.launch(intent, activityResult -> onRefereesStatsResult(activityResult));
        dialog.dismiss();
    }

    /**
     * Skips the stats screen and goes straight to the upload prompt.
     */
    private void onRefereesNo(Dialog dialog, View view) {
        dialog.dismiss();
        promptDialog();
    }

    /**
     * Mirrors the switch into isEmptyNet and the adapter. The builders read the flag when the
     * event is saved.
     */
    private void onEmptyNetChanged(CompoundButton buttonView, boolean isChecked) {
        isEmptyNet = isChecked;
        if (playerAdapter != null)
            playerAdapter.setEmptyNet(isEmptyNet);

    }

    /**
     * Checks the player rule for the chosen kind, then saves. For a goal, a team-2 goal outside
     * timekeeper mode needs at least one marked player, and any other goal needs a shooter (the
     * Green entry). For other kinds, a team-2 shot outside timekeeper mode needs no player, and
     * every other shot needs one selected player.
     */
    private void onDoneClick(View view) {
        if (!goalsPending) {
            if (homeTeamActive && !isTimekeeper) {
                if (checkPlayerShotSelectedOpp()) {
                    updateAllGameEvents();
                } else {
                    showPrompt(getResources().getString(R.string.PlayerMustBeSelected));
                }
            } else {
                if (checkPlayerShotSelected()) {
                    updateAllGameEvents();
                } else {
                    showPrompt(getResources().getString(R.string.PlayerMustBeSelected));
                }
            }
        } else {
            if (homeTeamActive && !isTimekeeper) {
                updateAllGameEvents();
            } else {
                if (checkPlayerSelected()) {
                    updateAllGameEvents();
                } else {
                    showPrompt(getResources().getString(R.string.PlayerMustBeSelected));
                }
            }
        }
    }

    /**
     * Drops the per-event inputs, leaves penalty or face-off mode and collapses the sheet.
     * Collapsing re-enables rink touch through the sheet callback. Nothing is saved.
     */
    private void onCancelClick(View view) {
        comment = "";
        timeOfGameText = "";
        if (!isOptionsVisible) {
            isOptionsVisible = true;
            rinkView.recycleBitmap();
            rinkView.restoreRinkView();
        } else {
            if (!faceOffMode) {
                faceOffMode = true;
                rinkView.recycleBitmap();
                rinkView.restoreRinkView();
            }
        }
        isEditingEvent = false;
        bSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Swap before the start on large screens. The rink direction is set to the new side first,
     * then swapRinkView flips homeOnLeft to the same side and moves everything tied to it.
     */
    private void onSwapClick(View view) {
        rinkView.setGameDirection(!homeOnLeft);
        rinkView.clearRink();
        swapRinkView();
    }

    /**
     * While a game runs (canUpload false), this opens the game menu with the small-screen tallies
     * and the spinner labels. Otherwise it leaves the screen: after a replayed finish, timekeeper
     * games go to the team list and others to the game list of team 1; in other cases it goes to
     * the player selection.
     */
    private void onMenuBackClick(View view) {
        if (!canUpload) {
            FragmentManager fm = getFragmentManager();
            gameMenuFragment = GameMenuFragment.newInstance(game, myTeamShotsMini, myTeamGoalsMini, oppTeamShotsMini, oppTeamGoalsMini, (ArrayList<String>) gameNotes);
            gameMenuFragment.show(fm, "dialog");

        } else {
            if (isFromTeamFlow) {
                Intent intent = (isTimekeeper) ? new Intent(Hockey.getContext(), TeamActivity.class) : new Intent(Hockey.getContext(), GameActivity.class);
                if (!isTimekeeper) {
                    intent.putExtra("TeamObj", game.getTeam1());
                }
                startActivity(intent);
            } else {
                Intent intent = new Intent(Hockey.getContext(), PlayersActivity.class);
                intent.putExtra("Team", game.getTeam1());
                intent.putExtra("Opponent", game.getTeam2());
                intent.putExtra("GameObj", game);
                intent.putExtra("FromScreen", "Game");
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * Toggles face-off mode. Entering it forces isOptionsVisible back to true, so penalty mode and
     * face-off mode are not on together. The rink bitmap is recycled before each redraw.
     */
    private void onFaceOffClick(View view) {
        if (faceOffMode) {
            faceOffMode = false;
            isOptionsVisible = true;
            rinkView.recycleBitmap();
            rinkView.faceOffView();
        } else {
            faceOffMode = true;
            rinkView.recycleBitmap();
            rinkView.restoreRinkView();
        }
    }

    /**
     * Toggles penalty mode. Entering it resets faceOffMode to true for the same reason as
     * onFaceOffClick.
     */
    private void onPenaltyClick(View view) {
        if (!isOptionsVisible) {
            isOptionsVisible = true;
            rinkView.recycleBitmap();
            rinkView.restoreRinkView();
        } else {
            isOptionsVisible = false;
            faceOffMode = true;
            rinkView.recycleBitmap();
            rinkView.penaltyView();
        }
    }

    /**
     * A face-off needs a selected player. currentPeriod keeps the situation code for the next shot
     * form. When editing, the open event is updated; otherwise a new event is inserted.
     */
    private void onFaceOffWonClick(View view) {
        if (checkPlayerSelected()) {
            currentPeriod = maxShotsPerPeriod;
            if (isEditingEvent) {
                updateFaceOffEvent(true);
            } else {
                getFaceOffEvent(true);
            }
            bSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);

        } else {
            showPrompt(getResources().getString(R.string.PlayerMustBeSelected));
        }
    }

    /**
     * Lost counterpart of onFaceOffWonClick, with face-off type 2 instead of 1.
     */
    private void onFaceOffLostClick(View view) {
        if (checkPlayerSelected()) {
            currentPeriod = maxShotsPerPeriod;
            if (isEditingEvent) {
                updateFaceOffEvent(false);
            } else {
                getFaceOffEvent(false);
            }
            bSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            showPrompt(getResources().getString(R.string.PlayerMustBeSelected));
        }
    }

    /**
     * The picker is offered only when there is a choice, that is two or more goalies. With one or
     * none, the tap does nothing.
     */
    private void onAddFabClick(View view) {
        if ((goalieList != null) && (goalieList.size() >= 2)) {
            showGoaliePickerDialog(goalieList);
        }
    }

    private void onAwayFabClick(View view) {
        if ((opponentGoalieList != null) && (opponentGoalieList.size() >= 2)) {
            showOpponentGoaliePickerDialog(opponentGoalieList);
        }
    }


    /**
     * Opens the comment dialog with the current game comment. The result comes back through
     * commentsCallBack.
     */
    private void onCommentsClick(View view) {
        FragmentManager fm = getFragmentManager();
        CommentFragment commentFragment = CommentFragment.newInstance(commentText);
        commentFragment.show(fm, "comment");
    }

    /**
     * Timekeeper games open the timekeeper stats screen with gameFinished false; other games open
     * the regular stats screen.
     */
    private void onStatsClick(View view) {
        if (game.isTimeKeeper()) {
            Intent intent = new Intent(Hockey.getContext(), StatsTimekeeperActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("GameObj", game);
            bundle.putBoolean("gameFinished", false);
            bundle.putString("FromScreen", "GamePlayActivity");
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent(Hockey.getContext(), StatsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("GameObj", game);
            bundle.putString("FromScreen", "GamePlayActivity");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Opens the overview screen on the record-stats help page.
     */
    private void onHelpButtonClick(View view) {
        Intent intent = new Intent(Hockey.getContext(), OverviewActivity.class);
        intent.putExtra("Display", Constants.ScreenHelp.HELP_RECORD_STATS);
        startActivity(intent);
    }

    /**
     * This opens the same help page as onHelpButtonClick.
     */
    private void onHelpTextClick(View view) {
        Intent intent = new Intent(Hockey.getContext(), OverviewActivity.class);
        intent.putExtra("Display", Constants.ScreenHelp.HELP_RECORD_STATS);
        startActivity(intent);
    }

    /**
     * Same targets as the menu button when it leaves, but only while canUpload is true. During a
     * game the back arrow does nothing.
     */
    private void onBackImageClick(View view) {
        if (canUpload) {
            if (isFromTeamFlow) {
                Intent intent = (isTimekeeper) ? new Intent(Hockey.getContext(), TeamActivity.class) : new Intent(Hockey.getContext(), GameActivity.class);
                if (!isTimekeeper) {
                    intent.putExtra("TeamObj", game.getTeam1());
                }
                startActivity(intent);
            } else {
                Intent intent = new Intent(Hockey.getContext(), PlayersActivity.class);
                intent.putExtra("Team", game.getTeam1());
                intent.putExtra("Opponent", game.getTeam2());
                intent.putExtra("GameObj", game);
                intent.putExtra("FromScreen", "Game");
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * Matches the checked button's displayed text: exactly Low gives quality 1 and High gives 3,
     * and any other text gives 2. The chosen button gets white text and the others black.
     */
    private void onShotQualityChanged(RadioGroup group, int checkedId) {
        RadioButton rb = (RadioButton) findViewById(group.getCheckedRadioButtonId());
        if (rb.getText().equals("Low")) {
            lowRadio.setTextColor(Color.WHITE);
            highRadio.setTextColor(Color.BLACK);
            regularRadio.setTextColor(Color.BLACK);
            eventQuality = 1;
        } else if (rb.getText().equals("High")) {
            eventQuality = 3;
            highRadio.setTextColor(Color.WHITE);
            lowRadio.setTextColor(Color.BLACK);
            regularRadio.setTextColor(Color.BLACK);
        } else {
            eventQuality = 2;
            regularRadio.setTextColor(Color.WHITE);
            lowRadio.setTextColor(Color.BLACK);
            highRadio.setTextColor(Color.BLACK);
        }
    }

    /**
     * Maps each situation radio to its code in maxShotsPerPeriod and tells the adapter whether a
     * penalty kill is on, passing 2 for 35 and 1 for 45 to setPenaltyKillMax. The player list
     * background is tinted by situation. Icing is greyed out for team 1 under 35 or 45 and for
     * team 2 under 53 or 54.
     */
    private void onGameSituationChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.Radio_44:
                maxShotsPerPeriod = 44;
                playerAdapter.noPenalty();
                icingButton.setTextColor(Color.BLACK);
                mRecyclerView.setBackgroundColor(getResources().getColor(R.color.penalty_44));
                icingButton.setEnabled(true);
                break;
            case R.id.Radio_55:
                maxShotsPerPeriod = 55;
                playerAdapter.noPenalty();
                icingButton.setTextColor(Color.BLACK);
                mRecyclerView.setBackgroundColor(getResources().getColor(R.color.white));
                icingButton.setEnabled(true);
                break;
            case R.id.Radio_PowerPlay53:
                maxShotsPerPeriod = 53;
                playerAdapter.noPenalty();
                mRecyclerView.setBackgroundColor(getResources().getColor(R.color.power));
                if (!isHomeMode) {
                    icingButton.setEnabled(false);
                    icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
                } else {
                    icingButton.setEnabled(true);
                    icingButton.setTextColor(Color.BLACK);
                }
                break;
            case R.id.Radio_PowerPlay54:
                maxShotsPerPeriod = 54;
                playerAdapter.noPenalty();
                mRecyclerView.setBackgroundColor(getResources().getColor(R.color.power));
                if (!isHomeMode) {
                    icingButton.setEnabled(false);
                    icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
                } else {
                    icingButton.setTextColor(Color.BLACK);
                    icingButton.setEnabled(true);
                }
                break;
            case R.id.Radio_PenaltyKill35:
                maxShotsPerPeriod = 35;
                playerAdapter.setPenaltyKill();
                playerAdapter.setPenaltyKillMax(2);
                mRecyclerView.setBackgroundColor(getResources().getColor(R.color.penalty));
                if (!homeTeamActive) {
                    icingButton.setEnabled(false);
                    icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
                } else {
                    icingButton.setEnabled(true);
                    icingButton.setTextColor(Color.BLACK);
                }
                break;
            case R.id.Radio_PenaltyKill45:
                maxShotsPerPeriod = 45;
                playerAdapter.setPenaltyKill();
                playerAdapter.setPenaltyKillMax(1);
                mRecyclerView.setBackgroundColor(getResources().getColor(R.color.penalty));
                if (!homeTeamActive) {
                    icingButton.setEnabled(false);
                    icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
                } else {
                    icingButton.setEnabled(true);
                    icingButton.setTextColor(Color.BLACK);
                }
                break;
        }
    }

    /**
     * which is the tapped row, and the rows were built from the same list in order, so it indexes
     * goalies directly.
     */
    private void onGoaliePicked(List goalies, DialogInterface dialog, int which) {
        goalie = (Player) goalies.get(which);
        rinkView.setGoalie(Integer.toString(goalie.getNumber()));
        rinkView.changedGoalie(false);
        dialog.dismiss();
    }

    /**
     * Team-2 counterpart of onGoaliePicked, with changedGoalie set to true.
     */
    private void onOpponentGoaliePicked(List goalies, DialogInterface dialog, int which) {
        awaySelectedPlayer = (Player) goalies.get(which);
        rinkView.setOpponentGoalie(Integer.toString(awaySelectedPlayer.getNumber()));
        rinkView.changedGoalie(true);
        dialog.dismiss();
    }

    /**
     * Despite the names, the first picker holds minutes (0 to 99) and the second holds seconds.
     * Both are zero-padded, so 7 and 5 give 07:05, the mm:ss form that showTimePicker parses back
     * by fixed offsets. The comment box text becomes the event comment.
     */
    private void onTimePickerOk(NumberPicker hourPicker, NumberPicker minutePicker, EditText commentEditText, AlertDialog dialog, View view) {
        int h = hourPicker.getValue();
        int m = minutePicker.getValue();

        String hour = (h < 10) ? ("0" + h) : ("" + h);
        String minute = (m < 10) ? ("0" + m) : ("" + m);
        String time = hour + ":" + minute;

        Log.e("TIME", time);
        comment = commentEditText.getText().toString();
        timeOfGameText = time;

        dialog.dismiss();
    }

    /**
     * Swap from the small-screen start dialog, in the same order as onSwapClick.
     */
    private void onSwapClicked(View view) {
        rinkView.setGameDirection(!homeOnLeft);
        rinkView.clearRink();
        swapRinkViewSmallScreen();
    }

    /**
     * Regular games (type 0) outside timekeeper mode ask for confirmation first, and the prompt's
     * OK starts the game; other games start at once. The start dialog closes in every case.
     */
    private void onStartGameClicked(View view) {
        if (game.getGameType() == 0) {
            if (game.isTimeKeeper()) {
                startGame();
            } else {
                promptDialog(getResources().getString(R.string.GameStart_Message), getResources().getString(R.string.Game_Start_Title), false);
            }

        } else {
            startGame();
        }
        gameStartDialog.dismiss();
    }

    // Either deletes the selected event or goes on to start the game
    private void onPromptConfirm(boolean deletingEvent, Dialog dialog, View view) {
        // Delete: the list index is one lower than the label index because gameNotes starts with
        // the placeholder. The mark is removed at the stored fraction times the rink size, and
        // clearPreviousScores takes back the event's tally before the delete is sent.
        if (deletingEvent) {
            gameEvents.remove(selectedEventIndex - 1);
            gameNotes.remove(selectedEventIndex);
            isEditingEvent = false;
            rinkView.deleteEventShots(currentEvent.getShotX() * rinkScaleX, currentEvent.getShotY() * rinkScaleY);
            clearPreviousScores();
            gameEventPresenter.deleteGameEvent(gameEventRepository, Constants.GameEventQuery.DELETE_EVENT, currentEvent);
            bSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            // Period advance. Game type -1 goes from period 1 straight to the final state, and
            // after period 3 a game with unequal scores skips overtime. For example, 3-2 after
            // period 3 sets 4, so this call ends the game, while 2-2 moves on to overtime.
            if ((currentPeriod2 == 1) && (game.getGameType() == -1)) {
                currentPeriod2 = 4;
            }
            if ((currentPeriod2 == 3) && (homeScore != awayScore)) {
                currentPeriod2 = 4;
            }
            if (isLargeScreen) {
                startGameLargeScreen();
            } else {
                startGame();
            }
        }
        dialog.dismiss();
    }

    /**
     * Starts the report upload and closes the prompt. The upload flag stays set, so the prompt
     * shows again after the next finished game.
     */
    private void onPromptEmailStatsClicked(View view) {
        uploadReport();
        confirmDialog.dismiss();

    }

    /**
     * Stores false under the upload key so gameFinished stops showing this prompt, then uploads.
     */
    private void onPromptNotRemindClicked(View view) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(UPLOAD_DIALOG_POPUP, false);
        editor.apply();
        confirmDialog.dismiss();
        uploadReport();
    }

    /**
     * When online, sends the game's events through the report presenter with the stored
     * credentials. Offline, the dialog just closes.
     */
    private void onUploadConfirmed(Dialog dialog, View view) {
        if (checkForConnectivity()) {
            SOAPWebServicesUser user = new SOAPWebServicesUser();
            user.setCheckType(1);
            user.setMethodName(Constants.SOAPUserMethods.VERIFY_USER);
            user.setDeviceGUID(deviceId);
            user.setUserEmail(userEmail);
            user.setPassword(password);
            reportPresenter.uploadGameEvents(userName, deviceId, game, user);
        }
        dialog.dismiss();
    }


    /**
     * Adds one retrieved team-1 event to the tallies. An on-net shot (type 1) counts one shot, a
     * goal (type 2) counts one shot, one goal and a point to homeScore, and other types count
     * nothing. On large screens homeOnLeft chooses the side; the adapters are refreshed once by
     * setScoreGridOnEventsRetrieved. For example, a period-2 goal adds 1 to slots 1 and 4.
     */
    private void myTeamScoreGrid(Event event){
        if (isLargeScreen){
            if (event.getShotType() ==1){
                if (homeOnLeft){
                    leftShots[event.getPeriod()-1] += 1;
                    leftShots[leftShots.length-1] += 1;

                }else {
                    rightShots[event.getPeriod()-1] += 1;
                    rightShots[rightShots.length-1] += 1;

                }
            }else if (event.getShotType() == 2){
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
     * Opens the player list for changing who is on the ice. The result is handled by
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

    /**
     * Opens the goalie view in a dialog to mark where the shot reached the net; the view reports
     * back through onShotGoalieDrawfloat. The kind for the drawn point comes from the shot flags.
     * With icing or no kind chosen, no kind is set and no earlier point is drawn.
     */
    private void openShotGoalie(){
        GoalieView goalieView = new GoalieView(GamePlayActivity.this);
        goalieView.setCallback(GamePlayActivity.this);
        Constants.EventShotType shotType = null;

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
        // The last goalie point is passed back so the view can show it. onShotDraw resets the
        // point to (0, 0) for each new shot.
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
     * Team-2 counterpart of myTeamScoreGrid: with team 1 on the left, team 2's tallies go to the
     * right arrays. Unlike the team-1 version, the on-net branch also refreshes the adapter at
     * once.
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
     * Two-button confirm dialog shared by the start, period-change and delete prompts. anOK true
     * makes OK delete the selected event, and false advances the game. Cancel just closes the
     * dialog. The header is shown in upper case.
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
     * Builds an 80 by 80 oval in the team colour, black when no colour is stored. A colour that
     * Color.parseColor cannot read is ignored, so no colour is set. The drawable is also stored in
     * symbolDrawable.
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
     * Rebuilds tallies and scores for a resumed game from its stored events. Events of team 1
     * count for team 1 and all others for team 2. The period of the list's last event becomes the
     * current period, so 4 shows Overtime and 2 shows Period 2. The list must not be empty.
     */
    private void setScoreGridOnEventsRetrieved(List<Event> events){

        for (Event event : events) {
            if (event.getPlayerTeamID().equalsIgnoreCase(game.getTeam1().getTeamID())) {
                myTeamScoreGrid(event);
            }else {
                oppTeamScoreGrid(event);
            }
        }
        currentPeriod2 = events.get(events.size()-1).getPeriod();

        String period;
        if (currentPeriod2 ==4) {
            period = getResources().getString(R.string.Overtime);
        }else {
            period = getResources().getString(R.string.Period) + " " + String.valueOf(currentPeriod2);
        }
        periodLabel.setText(period);

        if (isLargeScreen) {
            leftScoreAdapter.updateScores(leftShots, leftGoals);
            rightScoreAdapter.updateScores(rightShots, rightGoals);
        }

        if (homeOnLeft){
            scoreText.setText(String.format("%1$s - %2$s", homeScore, awayScore));
        }else {
            scoreText.setText(String.format("%1$s - %2$s", awayScore, homeScore));
        }
    }

    /**
     * Refills the recent list for a resumed game with up to ten events of the given period, after
     * dropping the list's first element. It removes from the caller's list, which is why the score
     * grid is built from that list before this runs.
     */
    private void setUpEventsListUnFinishedGame(int aPeriod, List<Event> events){

        // skip the first game event
        events.remove(0);
        for (Event event : events) {
            // only add game events of the given period
            if (event.getPeriod() != aPeriod) continue;
            gameEvents.add(event);

            if (gameEvents.size() == 10) {
                break;
            }
        }
        addShortDescToSpinner();
    }

    /**
     * Large-screen only: each side gets five-slot shot and goal arrays, shown by a MiniScoreGrid
     * in that grid's recycler view. Later changes pass the arrays again through updateScores.
     */
    private void setUpScoreGrid() {
        RecyclerView leftScoreView = leftScoreGrid.findViewById(R.id.miniScoreGrid);
        RecyclerView rightScoreView = rightScoreGrid.findViewById(R.id.miniScoreGrid);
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
        // Skipped while the activity is finishing, because a dialog cannot be shown on a window
        // that is going away.
        if (!isFinishing()) {
             androidx.appcompat.app.AlertDialog noInternet = new androidx.appcompat.app.AlertDialog.Builder(this,R.style.WarningDialog)
                    .setMessage(text).create();
            noInternet.show();
            noInternet.setCanceledOnTouchOutside(true);

        }
    }
    /**
     * Small-screen period state machine on currentPeriod2. State 0 starts or resumes the game.
     * States 1 to 3 move to the next period, swap sides and, for timekeepers, offer an upload.
     * State 4 fetches all coordinates to end the game.
     */
    private void startGame(){
        switch (currentPeriod2) {
            case 0:
                // A resumed game already has its start event, so only a new game saves one.
                if (!unfinishedGame) {
                    saveTimeStartGame();

                }
                game.setTeamStartLeft(homeOnLeft);

                // Game state 1 means the game was started before: the stored events are loaded,
                // and onGameEventsRetrievedSuccess sets the period. Otherwise the game is marked
                // started, stored, and set to period 1 here.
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
                faceOffButton.setEnabled(true);
                penaltyButton.setEnabled(true);
                statsButton.setEnabled(true);
                commentsButton.setEnabled(true);
                menuBackButton.setEnabled(true);
                // From here until the game ends or the report upload finishes, leaving goes
                // through the game menu.
                canUpload = false;
                break;
            case 1:


                periodLabel.setText(getResources().getString(R.string.Period_2));
                currentPeriod2++;
                // The rink is pointed at the new direction before swapRinkViewSmallScreen flips
                // homeOnLeft, so both end up on the same side.
                rinkView.setGameDirection(!homeOnLeft);
                rinkView.clearRink();
                swapRinkViewSmallScreen();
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
                menuBackButton.setText(getResources().getString(R.string.Back));
                menuBackButton.setBackgroundResource(R.drawable.custom_button_blue);

                // The finish continues in onAllCoordinatesRetrievedSuccess, which replays the game
                // and calls gameFinished.
                gameEventPresenter.getAllGameCoordinates(gameEventRepository, Constants.GameEventQuery.GET_ALL_COORDINATES, game);

                break;
        }

    }
    /**
     * Start dialog for small screens. Sides can be swapped before the first period. The button
     * reads Start Test for games whose type is not 0 and Start Game otherwise.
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
     * Large-screen version of startGame with the same period states. It also relabels startGameButton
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
                // After the start, the swap icon is hidden and the event spinner shown; later side
                // changes come only from period changes.
                swapIcon.setVisibility(View.GONE);
                eventSpinner.setVisibility(View.VISIBLE);

                if (game.getGameType()!=0){
                    startGameButton.setText(getResources().getString(R.string.End_Test));
                }else {
                    startGameButton.setText(getResources().getString(R.string.Next_Period));

                }


                addFab.setEnabled(true);
                awayFab.setEnabled(true);
                faceOffButton.setEnabled(true);
                penaltyButton.setEnabled(true);
                statsButton.setEnabled(true);
                commentsButton.setEnabled(true);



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
                // Entering overtime relabels the button to end the game, because the next press
                // leads to state 4.
                startGameButton.setText(getResources().getString(R.string.End_Game));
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
                startGameButton.setText(getResources().getString(R.string.Game_Ended));
                // The finished game can no longer be picked for editing from the spinner.
                eventSpinner.setEnabled(false);
                eventSpinner.setClickable(false);

                gameEventPresenter.getAllGameCoordinates(gameEventRepository, Constants.GameEventQuery.GET_ALL_COORDINATES, game);

                break;
        }

    }

    /**
     * Downloads team data with the stored credentials while showing progress and disabling the
     * buttons. The presenter reports back through the sync callbacks, which re-enable the buttons
     * and hide the progress.
     */
    private void syncTeams() {
        if (checkForConnectivity()) {
            SOAPWebServiceCalls soapWebServiceCalls = new SOAPWebServiceCalls();
            SOAPWebServicesUser soapWebServicesUser = new SOAPWebServicesUser();
            soapWebServicesUser.setUserName(this.userName);
            soapWebServicesUser.setDeviceGUID(this.deviceId);
            soapWebServicesUser.setPassword(this.password);
            soapWebServicesUser.setUserEmail(this.userEmail);
            soapWebServicesUser.setCheckType(1);

            syncTeamsPresenter.syncTeamsGamePlay(soapWebServicesUser, soapWebServiceCalls);
            progressBarLayout.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(R.string.Downloading));

            disableButtons();
        }else {
            showPrompt(getString(R.string.No_Internet));
        }
    }

    /**
     * Save step behind the Done button. When editing, currentEvent is updated and its mark is
     * redrawn only if the event belongs to the period now on the rink: icing removes the mark, and
     * any other kind is repainted at the stored fraction times the rink size. A new event is built
     * and inserted, and the pending mark is kept unless it is icing.
     */
    private void updateAllGameEvents() {
        if (isEditingEvent) {
            updateGameEvent();
            if (currentEvent.getPeriod() == currentPeriod2) {
                if (!drawEnabled) {
                    rinkView.deleteEventShots(
                            currentEvent.getShotX() * rinkScaleX, currentEvent.getShotY() * rinkScaleY);
                } else {
                    rinkView.setPaint(paintType);
                    rinkView.updateDraw(currentEvent.getShotX() * rinkScaleX, currentEvent.getShotY() * rinkScaleY);
                }
            }
            bSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            getGameEvent();
            bSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            if (drawEnabled) {
                rinkView.setPaint(paintType);
                rinkView.appendDraw();
            }
        }
    }

    /**
     * Prompt shown on a timekeeper period change. Yes uploads the events so far, and No just
     * closes the prompt.
     */
    private void uploadEvents() {
        Dialog myDialog;
        myDialog = new Dialog(this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialogprompt);
        TextView txt = myDialog.findViewById(R.id.Dialog_Text);
        TextView header = myDialog.findViewById(R.id.Dialog_Header);
        Button Yes = myDialog.findViewById(R.id.Dialog_OK);
        Button No = myDialog.findViewById(R.id.Dialog_Cancel);

        myDialog.setCanceledOnTouchOutside(false);
        header.setText(getResources().getString(R.string.Attention));
        txt.setText(getResources().getString(R.string.Upload_Events));
        Yes.setText(R.string.Btn_Yes);
        No.setText(R.string.Btn_No);
        Yes.setOnClickListener(v -> onUploadConfirmed(myDialog,v));
        No.setOnClickListener(v -> onUploadCancelled(myDialog,v));
        myDialog.show();
    }

    /**
     * Verifies the user and uploads the game report. The report callbacks hide the progress,
     * re-enable the buttons and set canUpload back to true.
     */
    private void uploadReport() {
        if (checkForConnectivity()) {
            SOAPWebServicesUser user = new SOAPWebServicesUser();
            user.setCheckType(1);
            user.setMethodName(Constants.SOAPUserMethods.VERIFY_USER);
            user.setDeviceGUID(deviceId);
            user.setUserEmail(userEmail);
            user.setPassword(password);
            reportPresenter.uploadReportGamePlay(userName, deviceId, user);
            progressBarLayout.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(R.string.upload_sending));
            disableButtons();
            canUpload = false;
        } else {
            showPrompt(getResources().getString(R.string.No_Internet));
        }
    }

    /**
     * Rebuilds the labels from gameEvents; an event in period 2 with description X gives P2 - X.
     * The placeholder keeps index 0, so the labels line up with the spinner positions.
     */
    public void addShortDescToSpinner() {
        gameNotes.clear();
        gameNotes.add("Undo Events");
        for (Event event : gameEvents) {
            String tempString = String.format("%1$s%2$s - %3$s", "P", event.getPeriod(), event.getShortDescr());
            gameNotes.add(tempString);
        }
        if (isLargeScreen) {
            eventListAdapter.addList(gameNotes);
        }
    }

    /**
     * Reads the tablet flag from resources and caches it in isLargeScreen, which the rest of the
     * class reads directly.
     */
    public boolean checkLargeScreen() {
        isLargeScreen = getResources().getBoolean(R.bool.isTablet);
        return isLargeScreen;
    }

    /**
     * True when the goal selection holds a shooter, that is a Green key. Marking only assists
     * returns false.
     */
    public boolean checkPlayerShotSelected() {
        boolean playerSelected = false;
        for (Map.Entry<String, ArrayList<Integer>> entry : playerAdapter.getMyGoalSelectedPlayers().entrySet()) {
            if (entry.getKey().equalsIgnoreCase("Green")) {
                playerSelected = true;
            }
        }
        return playerSelected;
    }

    /**
     * True when any player is marked for a team-2 goal, whatever the colour.
     */
    public boolean checkPlayerShotSelectedOpp() {
        return playerAdapter.getOppGoalSelectedPlayers().size() != 0;
    }

    /**
     * Resets the row backgrounds of the roster the adapter shows. Rows that are not laid out
     * return null and are skipped.
     */
    public void clearBackground() {
        List<Player> activeTeamList = allPlayers;
        String team = playerAdapter.getTeamID();
        if (team.equals(teamId)) {
            activeTeamList = homePlayers;
        } else if (team.equals(team2Id)) {
            activeTeamList = team2Players;
        }

        for (int j = 0; j < activeTeamList.size(); j++) {
            RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
            Objects.requireNonNull(lm);
            View v = lm.findViewByPosition(j);
            if (v != null) {
                v.setBackgroundResource(R.drawable.radio_event_regular);
            }
        }
    }

    /**
     * Sets all fifteen player slots to 0, the value the rest of the class reads as empty, so an
     * edit starts from a blank player set.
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
     * Takes back the tally that the old version of currentEvent added, so an update or delete does
     * not count it twice. Team-1 events are undone from the team-1 tallies and all others from
     * team 2. On-net removes a shot, and a goal removes a shot, a goal and a point. Other types
     * added nothing, so nothing is undone.
     */
    public void clearPreviousScores() {
        if (currentEvent.getPlayerTeamID().equalsIgnoreCase(game.getTeamID())) {
            if (currentEvent.getShotType() == 1) {
                if (isLargeScreen) {
                    myTeamMiniScoreClear(true);
                } else {
                    myTeamScoreClearSmallScreen(true);
                }
            } else if (currentEvent.getShotType() == 2) {
                homeScore = homeScore - 1;
                if (isLargeScreen) {
                    myTeamMiniScoreClear(false);
                } else {
                    myTeamScoreClearSmallScreen(false);
                }
            }
        } else {
            if (currentEvent.getShotType() == 1) {
                if (isLargeScreen) {
                    oppTeamMiniScoreClear(true);
                } else {
                    oppTeamScoreClearSmallScreen(true);
                }
            } else if (currentEvent.getShotType() == 2) {
                awayScore = awayScore - 1;
                if (isLargeScreen) {
                    oppTeamMiniScoreClear(false);
                } else {
                    oppTeamScoreClearSmallScreen(false);
                }
            }
        }
    }

    /**
     * Used while the sheet is open or a network call runs. enableButtons is its inverse, with the
     * same null checks.
     */
    public void disableButtons() {
        if (menuBackButton != null) {
            menuBackButton.setEnabled(false);
        }
        statsButton.setEnabled(false);
        faceOffButton.setEnabled(false);
        penaltyButton.setEnabled(false);
        commentsButton.setEnabled(false);
        addFab.setEnabled(false);
        awayFab.setEnabled(false);
        if (startGameButton != null) {
            startGameButton.setEnabled(false);
        }
        if (eventSpinner != null) {
            eventSpinner.setEnabled(false);
        }
        if (undoButton != null) {
            undoButton.setEnabled(false);
        }
        if (helpTextView != null) {
            helpTextView.setEnabled(false);
        }
    }

    /**
     * Loads a stored event into the sheet. The panel layout follows the event kind (face-off,
     * penalty or shot). Then the situation, team and shot kind are set by clicking the matching
     * controls, so their handlers rebuild the adapter state as they would for a new event. Player
     * highlights are restored in a posted task.
     */
    public void editGameEvent(Event e) {
        isEditingEvent = true;
        quantityShotLayout.setVisibility(View.GONE);
        shotLabel.setVisibility(View.GONE);
        if (e.getFaceOffType() != 0) {
            penaltyShotGroup.setVisibility(View.GONE);
            penaltyGroup.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
            faceOffGroup.setVisibility(View.VISIBLE);
            oppTeamLayout.setVisibility(View.GONE);
            homeTeamLayout.setVisibility(View.VISIBLE);
            missButton.setVisibility(View.GONE);
            blockedButton.setVisibility(View.GONE);
            netButton.setVisibility(View.GONE);
            goalButton.setVisibility(View.GONE);
            goalieButton.setVisibility(View.GONE);
            deleteImageView.setVisibility(View.VISIBLE);
            shotQualityGroup.setVisibility(View.VISIBLE);
            quantityShotLayout.setVisibility(View.GONE);
            shotLabel.setVisibility(View.GONE);
            icingButton.setVisibility(View.GONE);
            timeOfGameButton.setVisibility(View.GONE);
            // anchor the top of the time-of-game button to the bottom of the empty-net switch
            ConstraintLayout constraintLayout = findViewById(R.id.parent_layout);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);
            constraintSet.connect(R.id.timeOfGameButton, ConstraintSet.TOP, R.id.Switch_EmptyNet, ConstraintSet.BOTTOM, 0);
            constraintSet.applyTo(constraintLayout);
        } else if (e.getPenaltyType() != 0) {
            penaltyShotGroup.setVisibility(View.GONE);
            penaltyGroup.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.GONE);
            faceOffGroup.setVisibility(View.GONE);
            oppTeamLayout.setVisibility(View.VISIBLE);
            homeTeamLayout.setVisibility(View.VISIBLE);
            missButton.setVisibility(View.GONE);
            blockedButton.setVisibility(View.GONE);
            netButton.setVisibility(View.GONE);
            goalButton.setVisibility(View.GONE);
            deleteImageView.setVisibility(View.VISIBLE);
            goalieButton.setVisibility(View.GONE);
            icingButton.setVisibility(View.GONE);
            quantityShotLayout.setVisibility(View.GONE);
            shotLabel.setVisibility(View.GONE);
            if (isTimekeeper) {
                shotQualityGroup.setVisibility(View.GONE);
            }
            if (game.getGameStatsType() != 1) {
                timeOfGameButton.setVisibility(View.VISIBLE);
            }
            // anchor the top of the time-of-game button to the bottom of the penalty buttons
            ConstraintLayout constraintLayout = findViewById(R.id.parent_layout);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);
            constraintSet.connect(R.id.timeOfGameButton, ConstraintSet.TOP, R.id.Event_Ten, ConstraintSet.BOTTOM, 20);
            constraintSet.applyTo(constraintLayout);
        } else {
            penaltyShotGroup.setVisibility(View.VISIBLE);
            penaltyGroup.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
            faceOffGroup.setVisibility(View.GONE);
            oppTeamLayout.setVisibility(View.VISIBLE);
            homeTeamLayout.setVisibility(View.VISIBLE);
            missButton.setVisibility(View.VISIBLE);
            blockedButton.setVisibility(View.VISIBLE);
            netButton.setVisibility(View.VISIBLE);
            goalButton.setVisibility(View.VISIBLE);
            deleteImageView.setVisibility(View.VISIBLE);
            shotQualityGroup.setVisibility(View.VISIBLE);
            quantityShotLayout.setVisibility(View.VISIBLE);
            shotLabel.setVisibility(View.VISIBLE);
            timeOfGameButton.setVisibility(View.GONE);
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
            // anchor the top of the time-of-game button to the bottom of the empty-net switch
            ConstraintLayout constraintLayout = findViewById(R.id.parent_layout);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);
            constraintSet.connect(R.id.timeOfGameButton, ConstraintSet.TOP, R.id.Switch_EmptyNet, ConstraintSet.BOTTOM, 0);
            constraintSet.applyTo(constraintLayout);
        }

        // Code 0 leaves the current situation; other codes click their radio, which runs
        // onGameSituationChanged.
        int x = e.getPowerPenalty();
        switch (x) {
            case 0:
                break;
            case 55:
                even55Radio.performClick();
                break;
            case 44:
                even44Radio.performClick();
                break;
            case 45:
                penaltyKill45Radio.performClick();
                break;
            case 35:
                penaltyKill35Radio.performClick();
                break;
            case 53:
                powerPlay53Radio.performClick();
                break;
            case 54:
                powerPlay54Radio.performClick();
                break;
        }

        // Clicking the team layout runs team1Selected or team2Selected. Each does nothing when its
        // team is already chosen.
        if (e.getPlayerTeamID().equalsIgnoreCase(game.getTeamID())) {
            homeTeamLayout.performClick();
        } else {
            oppTeamLayout.performClick();
        }
        if (e.getEventQuality() == 1) {
            lowRadio.setChecked(true);
            lowRadio.setTextColor(Color.WHITE);
            highRadio.setTextColor(Color.BLACK);
            regularRadio.setTextColor(Color.BLACK);
            eventQuality = 1;
        } else if (e.getEventQuality() == 3) {
            highRadio.setChecked(true);
            highRadio.setTextColor(Color.WHITE);
            lowRadio.setTextColor(Color.BLACK);
            regularRadio.setTextColor(Color.BLACK);
            eventQuality = 3;
        } else {
            regularRadio.setChecked(true);
            regularRadio.setTextColor(Color.WHITE);
            lowRadio.setTextColor(Color.BLACK);
            highRadio.setTextColor(Color.BLACK);
            eventQuality = 2;
        }

        // Stored goalie fractions are scaled back by the goalie view size last reported. Before
        // any goalie drawing that size is 0, so the point becomes 0.
        goalieX = e.getXgoalie() * goalieScaleX;
        awayScrollY = e.getYgoalie() * goalieScaleY;
        Log.i("GOALIE SAVED", goalieX + ", " + awayScrollY);

        quantityShotLayout.setVisibility(View.VISIBLE);
        shotLabel.setVisibility(View.VISIBLE);
        emptyNetText.setVisibility(View.VISIBLE);
        penaltyText.setVisibility(View.VISIBLE);
        emptyNetSwitch.setVisibility(View.VISIBLE);
        commentSwitch.setVisibility(View.VISIBLE);
        // The player highlight is posted to the list so it runs after the adapter has rebound the
        // rows for the clicked kind. findViewByPosition can only find rows that are laid out.
        switch (e.getShotType()) {
            case 0:
                missButton.performClick();
                mRecyclerView.post(() -> onEditMiss(e));
                quantityShotLayout.setVisibility(View.VISIBLE);
                shotLabel.setVisibility(View.VISIBLE);
                emptyNetText.setVisibility(View.VISIBLE);
                emptyNetSwitch.setVisibility(View.VISIBLE);
                break;
            case 1:
                netButton.performClick();
                mRecyclerView.post(() -> onEditNet(e));
                quantityShotLayout.setVisibility(View.VISIBLE);
                shotLabel.setVisibility(View.VISIBLE);
                emptyNetText.setVisibility(View.VISIBLE);
                emptyNetSwitch.setVisibility(View.VISIBLE);
                break;
            case 2:
                goalButton.performClick();
                mRecyclerView.post(() -> onEditGoal(e));
                quantityShotLayout.setVisibility(View.VISIBLE);
                shotLabel.setVisibility(View.VISIBLE);
                emptyNetText.setVisibility(View.VISIBLE);
                emptyNetSwitch.setVisibility(View.VISIBLE);
                break;
            case 3:
                blockedButton.performClick();
                mRecyclerView.post(() -> onEditBlocked(e));
                quantityShotLayout.setVisibility(View.GONE);
                shotLabel.setVisibility(View.GONE);
                emptyNetText.setVisibility(View.GONE);
                emptyNetSwitch.setVisibility(View.GONE);
                break;
            case 4:
                icingButton.performClick();
                mRecyclerView.post(() -> onEditIcing(e));
                quantityShotLayout.setVisibility(View.GONE);
                shotLabel.setVisibility(View.GONE);
                emptyNetText.setVisibility(View.GONE);
                emptyNetSwitch.setVisibility(View.GONE);
                break;
        }

        // Penalty events show the time-of-game button whatever their shot type.
        if (e.getPenaltyType() != 0) {
            timeOfGameButton.setVisibility(View.VISIBLE);
        }

        // The comment switch holds the penalty-shot flag, and setChecked runs
        // onCommentSwitchChanged.
        commentSwitch.setChecked(e.isPenaltyShot());

        // Timekeeper edits hide the kind buttons and force goal, except for penalties.
        if (isTimekeeper) {
            disableTimekeeperButtons();
            if (e.getPenaltyType() == 0) {
                goalButton.performClick();
            }
        }

        // The stored time and comment become the editable values used by the picker and by the
        // update.
        comment = e.getComment();
        timeOfGameText = e.getTimeOfGame();
        bSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Face-off and penalty events hide the shot-only controls again after the shot-kind click
        // above showed them.
        if (e.getFaceOffType() != 0) {
            quantityShotLayout.setVisibility(View.GONE);
            shotLabel.setVisibility(View.GONE);
            emptyNetText.setVisibility(View.GONE);
            penaltyText.setVisibility(View.GONE);
            emptyNetSwitch.setVisibility(View.GONE);
            commentSwitch.setVisibility(View.GONE);
        } else if (e.getPenaltyType() != 0) {
            quantityShotLayout.setVisibility(View.GONE);
            shotLabel.setVisibility(View.GONE);
            emptyNetText.setVisibility(View.GONE);
            penaltyText.setVisibility(View.GONE);
            emptyNetSwitch.setVisibility(View.GONE);
            commentSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * Selects blocked; a second tap while it is selected does nothing. The single-player list is
     * hidden for team 2 outside timekeeper mode, any green selection is kept and repainted, and
     * the shot-quantity and empty-net controls are hidden.
     */
    public void blockedSelected() {
        if (blockedDeselected) {
            blockedDeselected = false;
            blockedButton.setBackgroundResource(R.drawable.radio_event_selected);
            blockedButton.setTextColor(Color.WHITE);
            missButton.setBackgroundResource(R.drawable.radio_event_regular);
            missButton.setTextColor(Color.BLACK);
            isMissSelected = true;
            netButton.setBackgroundResource(R.drawable.radio_event_regular);
            netButton.setTextColor(Color.BLACK);
            goalSelected = true;
            goalButton.setBackgroundResource(R.drawable.radio_event_regular);
            goalButton.setImageResource(R.drawable.ic_icon_goal_black);
            goalsPending = true;
            icingButton.setBackgroundResource(R.drawable.radio_event_regular);
            icingButton.setTextColor(Color.BLACK);
            drawEnabled = true;

            timeOfGameButton.setVisibility(View.GONE);

            // Icing is greyed out for team 1 under 35 or 45 and for team 2 under 53 or 54, the
            // same rule as onGameSituationChanged.
            if ((!homeTeamActive && (maxShotsPerPeriod == 45 || maxShotsPerPeriod == 35))) {
                icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
            } else if (!isHomeMode && (maxShotsPerPeriod == 53 || maxShotsPerPeriod == 54)) {
                icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
            } else {
                icingButton.setTextColor(Color.BLACK);
            }

            enableAllRadioButton();
            if (!isHomeMode && !isTimekeeper) {
                mRecyclerView.setVisibility(View.GONE);
            }

            playerAdapter.setOnGoal(false);
            playerAdapter.setOppTeamGoal(false);
            playerAdapter.setTimekeeperGoal(false);
            playerAdapter.setEmptyNet(isEmptyNet);
            clearBackground();
            playerAdapter.swapGoalsToSingle();
            setSingleGreenPlayer();
            quantityShotLayout.setVisibility(View.GONE);
            shotLabel.setVisibility(View.GONE);
            emptyNetText.setVisibility(View.GONE);
            emptyNetSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * menuBackButton, startGameButton, eventSpinner, undoButton and helpTextView are null-checked. The
     * other buttons must already be bound, or this throws.
     */
    public void enableButtons () {
        if (menuBackButton!=null) {
            menuBackButton.setEnabled(true);
        }
        statsButton.setEnabled(true);


        faceOffButton.setEnabled(true);
        penaltyButton.setEnabled(true);
        commentsButton.setEnabled(true);
        addFab.setEnabled(true);
        awayFab.setEnabled(true);
        if (startGameButton!=null) {
            startGameButton.setEnabled(true);
        }
        if (eventSpinner!=null) {
            eventSpinner.setEnabled(true);
        }

        if (undoButton!=null) {
            undoButton.setEnabled(true);
        }
        if (helpTextView!=null) {
            helpTextView.setEnabled(true);
        }
    }

    /**
     * Interface entry point for picking an entry. It uses the same mapping as the spinner listener
     * in init: position p edits gameEvents[p - 1], and position 0 is ignored.
     */
    @Override
    public void eventSpinnerListener(int position) {
        if (position!=0) {
            currentEvent = gameEvents.get(position-1);
            selectedEventIndex = position;
            clearBackground();
            playerAdapter.reset();
            editGameEvent(currentEvent);
        }
    }

    /**
     * Closes the game: state 2, the result from team 1's view (T, W or L), and the final score as
     * home-away. For example, 3 to 2 gives W and 3-2. Event input is disabled, a token is used for
     * regular games, the upload prompt may show, and the game is stored.
     */
    public void gameFinished () {
        game.setGameState(2);

        if (homeScore == awayScore) {

            game.setResult("T");

        } else if (homeScore > awayScore) {

            game.setResult("W");

        } else {

            game.setResult("L");

        }

        game.setComment(commentText);

        String score = homeScore + "-" + awayScore;

        game.setFinalScore(score);

        addFab.setEnabled(false);
        awayFab.setEnabled(false);
        commentsButton.setEnabled(false);
        faceOffButton.setEnabled(false);
        penaltyButton.setEnabled(false);


        // Only statsButton stays enabled after the game ends, while the event inputs above are
        // disabled.
        statsButton.setEnabled(true);

        // Only regular games (type 0) use a token. A failure is printed and sent to Crashlytics
        // but does not stop the finish.
        if (game.getGameType() == 0) {
            try {
                new TokenStorage(this).useToken();
            }catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        // The prompt shows only while the upload flag is set, for regular games and when a user
        // name is stored. Timekeeper games ask about the referees first.
        isFirstLaunch = preferences.getBoolean(UPLOAD_DIALOG_POPUP, true);
        if (isFirstLaunch && game.getGameType() == 0 && !userName.equalsIgnoreCase("")) {
            if (game.isTimeKeeper()) {
                askForReferees();
            } else {
                promptDialog();
            }
        }

        gamePresenter.updateGameFinished(gameRepository, game, Constants.GameQuery.UPDATE_GAME_ONFINISHED);
    }

    /**
     * Called by the rink view with its size; places the goalie buttons left and right of the rink.
     * The margin is half the spare width plus 30, so an offset of 1000 and a width of 800 give
     * 130.
     */
    @Override
    @SuppressLint("RtlHardcoded")
    public void getDeviceMeasurements(int width, int height, int screenXOffset, int screenYOffset) {

        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        clockSeconds = (screenXOffset - width) / 2 + 30;

        layoutParams1.setMarginStart(clockSeconds);
        layoutParams2.setMarginEnd(clockSeconds);

        addFab.setLayoutParams(layoutParams1);
        awayFab.setLayoutParams(layoutParams2);

    }

    /**
     * Builds and inserts a face-off for team 1: type 1 for won and 2 for lost, goalie point -1,
     * and a label such as ABC W - (12) Lee from the selected player. The caller has checked that a
     * player is selected.
     */
    public void getFaceOffEvent(boolean isFaceOffWon) {

        rinkView.recycleBitmap();
        rinkView.restoreRinkView();
        faceOffMode = true;


        currentEvent = new Event();
        currentEvent.setGameID(game.getGameID());
        currentEvent.setEventID(CommonUtili.generateRandomID());
        currentEvent.setPowerPenalty(maxShotsPerPeriod);

        // The position is stored as a fraction of the rink size, so x 300 on a rink 600 wide gives
        // 0.5.
        currentEvent.setShotX(leftClockFraction / (float) rinkScaleX);
        currentEvent.setShotY(rightClockFraction / (float) rinkScaleY);
        currentEvent.setPeriod(currentPeriod2);
        currentEvent.setDateTime(new Timestamp(System.currentTimeMillis()));
        currentEvent.setDateTimeGMT(new Timestamp(System.currentTimeMillis()));
        if (goalie != null) {
            currentEvent.setGoalieID(goalie.getPlayerID());
        }
        currentEvent.setEventQuality(eventQuality);
        if (homeOnLeft) {
            currentEvent.setOrientLR("L");
        } else {
            currentEvent.setOrientLR("R");
        }

        currentEvent.setXgoalie(-1);
        currentEvent.setYgoalie(-1);

        String wonLost;

        if (isFaceOffWon) {

            currentEvent.setFaceOffType(1);
            wonLost = "W";

        } else {

            currentEvent.setFaceOffType(2);
            wonLost = "L";

        }

        currentEvent.setShortDescr(game.getTeam1().getTeamShort() + " " + wonLost + " - (" + playerAdapter.getGreenSelectedPlayer().getNumber() + ") " + playerAdapter.getGreenSelectedPlayer().getLastName());
        currentEvent.setPlayerIDShot(playerAdapter.getGreenSelectedPlayer().getPlayerID());
        currentEvent.setPlayerTeamID(game.getTeam1().getTeamID());
        shortDescrOperations(currentEvent);
        gameEventPresenter.insertGameEvent(gameEventRepository, Constants.GameEventQuery.INSERT_GAMEEVENT, currentEvent);
    }


    /**
     * Builds a shot event from the sheet and inserts it. The tallies and the score are updated
     * here, before the insert result is known.
     */
    public void getGameEvent() {


        currentEvent = new Event();

        currentEvent.setGameID(game.getGameID());

        currentEvent.setEventID(CommonUtili.generateRandomID());
        currentEvent.setPowerPenalty(maxShotsPerPeriod);
        // The comment switch's penalty-shot flag is copied onto the event.
        if (isPenaltyShot) {
            currentEvent.setPenaltyShot(true);
        } else {
            currentEvent.setPenaltyShot(false);
        }

        currentEvent.setShotX(leftClockFraction / (float) rinkScaleX);
        currentEvent.setShotY(rightClockFraction / (float) rinkScaleY);

        currentEvent.setPeriod(currentPeriod2);

        currentEvent.setDateTime(new Timestamp(System.currentTimeMillis()));
        currentEvent.setDateTimeGMT(new Timestamp(System.currentTimeMillis()));

        currentEvent.setComment(comment.equals("") ? "" : comment);
        currentEvent.setTimeOfGame(timeOfGameText.equals("") ? "" : timeOfGameText);

        comment = "";
        timeOfGameText = "";

        // Remembers the situation so that onShotDraw can preselect it for the next shot.
        currentPeriod = maxShotsPerPeriod;

        setPaintColour();

        // At most one kind flag is false, so the order of the tests does not change the result.
        // With none false, no type is set here.
        if (!isMissSelected) {

            currentEvent.setShotType(0);

        } else if (!goalSelected) {

            currentEvent.setShotType(1);

        } else if (!blockedDeselected) {

            currentEvent.setShotType(3);

        } else if (!goalsPending) {

            currentEvent.setShotType(2);

        } else if (!drawEnabled) {

            currentEvent.setShotType(4);

        }

        currentEvent.setEventQuality(eventQuality);

        if (homeOnLeft) {
            currentEvent.setOrientLR("L");
        } else {
            currentEvent.setOrientLR("R");
        }

        // The goalie point is stored as a fraction of the goalie view size.
        currentEvent.setXgoalie((goalieX / (float) goalieScaleX));
        currentEvent.setYgoalie((awayScrollY / (float) goalieScaleY));

        if (goalie!=null) {
            currentEvent.setGoalieID(goalie.getPlayerID());
        }
        if (awaySelectedPlayer!=null) {
            currentEvent.setGoalie2ID(awaySelectedPlayer.getPlayerID());
        }


        // Team-2 shots outside timekeeper mode store no shooter. For a goal, the players marked on
        // the team-1 list fill the minus and box slots, and team 2 gets the point.
        if (homeTeamActive && !isTimekeeper) {

            currentEvent.setPlayerTeamID(game.getTeam2().getTeamID());
            if (isEmptyNet) {
                currentEvent.setGoalieID("-1");
            }
            if (!goalsPending) {
                currentEvent = setGoalOppTeamDetails(currentEvent);
                currentEvent.setPlayerIDShot("0");

                awayScore++;
            } else {
                currentEvent.setPlayerIDShot("0");
            }
            if (isLargeScreen) {
                oppTeamMiniScoreUpdate();
            } else {
                oppTeamScoreUpdateSmallScreen();
            }

        } else {

            // Team 1, or either team in timekeeper mode; homeTeamActive still says which team the
            // event belongs to.
            if (!homeTeamActive) {
                currentEvent.setPlayerTeamID(game.getTeam1().getTeamID());
            } else {
                currentEvent.setPlayerTeamID(game.getTeam2().getTeamID());
            }

            // A goal fills the shooter, plus and assist slots from the marked players and adds a
            // point to the scoring team. Other kinds store the single selected player, or 0 when
            // there is none.
            if (!goalsPending) {

                currentEvent = setGoalMyTeamDetails(currentEvent);

                if (!homeTeamActive) {
                    homeScore++;
                } else {
                    awayScore++;
                }


            } else {
                if (playerAdapter.getGreenSelectedPlayer()!=null) {
                    currentEvent.setPlayerIDShot(playerAdapter.getGreenSelectedPlayer().getPlayerID());
                } else {
                    currentEvent.setPlayerIDShot("0");
                }
            }
            // With an empty net, the goalie 2 slot of this event is set to -1.
            if (isEmptyNet) {
                currentEvent.setGoalie2ID("-1");
            }
            if (isLargeScreen) {
                if (!homeTeamActive) {
                    myTeamMiniScoreUpdate();
                } else {
                    oppTeamMiniScoreUpdate();
                }
            } else {
                if (!homeTeamActive) {
                    myTeamScoreUpdateSmallScreen();
                } else {
                    oppTeamScoreUpdateSmallScreen();
                }
            }

        }
        // The label needs the final shooter ID, so it is built last. shortDescrOperations then
        // adds the event to the recent list before the insert is sent.
        currentEvent = setShortDescr(currentEvent);
        shortDescrOperations(currentEvent);
        gameEventPresenter.insertGameEvent(gameEventRepository, Constants.GameEventQuery.INSERT_GAMEEVENT, currentEvent);
    }

    /**
     * Builds and inserts a penalty whose length comes from the pressed button (2, 4, 5 or 10
     * minutes). With a selected player, isAutoSave decides the team. Without one, the penalty is
     * filed under team 2 as Not Entered.
     */
    @SuppressLint("NonConstantResourceId")
    public void getPenaltyEvent(View penaltyButton) {

        // Leaves penalty mode before the event is built.
        rinkView.recycleBitmap();
        rinkView.restoreRinkView();
        isOptionsVisible = true;
        currentEvent = new Event();
        currentEvent.setGameID(game.getGameID());
        currentEvent.setEventID(CommonUtili.generateRandomID());
        currentEvent.setPowerPenalty(maxShotsPerPeriod);
        currentEvent.setShotX(leftClockFraction / (float) rinkScaleX);
        currentEvent.setShotY(rightClockFraction / (float) rinkScaleY);
        currentEvent.setPeriod(currentPeriod2);
        currentEvent.setDateTime(new Timestamp(System.currentTimeMillis()));
        currentEvent.setDateTimeGMT(new Timestamp(System.currentTimeMillis()));

        currentEvent.setComment(comment.equals("") ? "" : comment);
        currentEvent.setTimeOfGame(timeOfGameText.equals("") ? "" : timeOfGameText);

        comment = "";
        timeOfGameText = "";

        if (goalie!=null) {
            currentEvent.setGoalieID(goalie.getPlayerID());
        }
        if (awaySelectedPlayer!=null) {
            currentEvent.setGoalie2ID(awaySelectedPlayer.getPlayerID());
        }

        String penaltyText = "";
        switch (penaltyButton.getId()) {

            case R.id.Event_Two:

                currentEvent.setPenaltyType(2);
                penaltyText = "2m";
                break;

            case R.id.Event_Four:

                currentEvent.setPenaltyType(4);
                penaltyText = "4m";
                break;

            case R.id.Event_Five:

                currentEvent.setPenaltyType(5);
                penaltyText = "5m";
                break;

            case R.id.Event_Ten:

                currentEvent.setPenaltyType(10);
                penaltyText = "10m";
                break;
        }

        if (playerAdapter.getGreenSelectedPlayer()!=null) {
            currentEvent.setPlayerIDShot(playerAdapter.getGreenSelectedPlayer().getPlayerID());
            if (isAutoSave) {
                currentEvent.setPlayerTeamID(game.getTeam1().getTeamID());
                currentEvent.setShortDescr(game.getTeam1().getTeamShort() + " " + penaltyText + " - (" + playerAdapter.getGreenSelectedPlayer().getNumber() + ") " + playerAdapter.getGreenSelectedPlayer().getLastName());
            } else {
                currentEvent.setPlayerTeamID(game.getTeam2().getTeamID());
                currentEvent.setShortDescr(game.getTeam2().getTeamShort() + " " + penaltyText + " - (" + playerAdapter.getGreenSelectedPlayer().getNumber() + ") " + playerAdapter.getGreenSelectedPlayer().getLastName());
            }
        } else {
            currentEvent.setPlayerIDShot("0");
            currentEvent.setPlayerTeamID(game.getTeam2().getTeamID());
            currentEvent.setShortDescr(game.getTeam2().getTeamShort() + " " + penaltyText + " - Not Entered");
        }

        currentEvent.setEventQuality(eventQuality);

        if (homeOnLeft) {
            currentEvent.setOrientLR("L");
        } else {
            currentEvent.setOrientLR("R");
        }

        currentEvent.setXgoalie(-1);
        currentEvent.setYgoalie(-1);

        shortDescrOperations(currentEvent);

        gameEventPresenter.insertGameEvent(gameEventRepository, Constants.GameEventQuery.INSERT_GAMEEVENT, currentEvent);

    }

    /**
     * Index of a player ID in the roster the adapter shows, matched without case, or -1 when
     * absent. Callers use the index both as the adapter position and as the roster index.
     */
    public int getPositionOfPlayerSelected(String playerID) {

        int pos = -1;
        List<Player> myTeamPlayers = allPlayers;

        String teamID = playerAdapter.getTeamID();

        if (teamID.equals(teamId)) {

            myTeamPlayers =  homePlayers;

        } else  if (teamID.equals(team2Id)) {

            myTeamPlayers = team2Players;
        }

        for (int i = 0; i < myTeamPlayers.size(); i++) {

            if (myTeamPlayers.get(i).getPlayerID().equalsIgnoreCase(playerID)) {

                pos = i;

                break;

            }

        }

        return pos;
    }

    /**
     * Selects icing. For team 2 the 53 and 54 radios are greyed, and for team 1 the 35 and 45
     * radios, mirroring the rule that greys icing in those situations.
     */
    public void icingSelected() {

        if (drawEnabled) {

            drawEnabled = false;

            icingButton.setBackgroundResource(R.drawable.radio_event_selected);
            icingButton.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));

            missButton.setBackgroundResource(R.drawable.radio_event_regular);
            missButton.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.black));
            isMissSelected = true;

            blockedButton.setBackgroundResource(R.drawable.radio_event_regular);
            blockedButton.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.black));
            blockedDeselected = true;

            netButton.setBackgroundResource(R.drawable.radio_event_regular);
            netButton.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.black));
            goalSelected = true;

            goalButton.setBackgroundResource(R.drawable.radio_event_regular);
            goalButton.setImageResource(R.drawable.ic_icon_goal_black);
            goalsPending = true;
            timeOfGameButton.setVisibility(View.GONE);

            if (!isHomeMode) {
                if (!isTimekeeper) {
                    mRecyclerView.setVisibility(View.GONE);
                }
                powerPlay53Radio.setEnabled(false);
                powerPlay54Radio.setEnabled(false);
                penaltyKill35Radio.setEnabled(true);
                penaltyKill45Radio.setEnabled(true);

                powerPlay53Radio.setTextColor(getResources().getColor(R.color.lightgrey));
                powerPlay54Radio.setTextColor(getResources().getColor(R.color.lightgrey));
                penaltyKill35Radio.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.black));
                penaltyKill45Radio.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.black));

            } else {
                penaltyKill35Radio.setEnabled(false);
                penaltyKill45Radio.setEnabled(false);
                powerPlay53Radio.setEnabled(true);
                powerPlay54Radio.setEnabled(true);

                penaltyKill35Radio.setTextColor(getResources().getColor(R.color.lightgrey));
                penaltyKill45Radio.setTextColor(getResources().getColor(R.color.lightgrey));
                powerPlay53Radio.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.black));
                powerPlay54Radio.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.black));

            }

            playerAdapter.setOnGoal(false);
            playerAdapter.setOppTeamGoal(false);
            playerAdapter.setTimekeeperGoal(false);
            playerAdapter.setEmptyNet(isEmptyNet);

            clearBackground();
            playerAdapter.swapGoalsToSingle();
            setSingleGreenPlayer();

            quantityShotLayout.setVisibility(View.GONE);
            shotLabel.setVisibility(View.GONE);
            emptyNetText.setVisibility(View.GONE);
            emptyNetSwitch.setVisibility(View.GONE);
        }

    }


    /**
     * Selects miss, in the same pattern as the other kind selectors. It shows the quantity and
     * empty-net controls.
     */
    public void missSelected() {

        if (isMissSelected) {

            isMissSelected = false;

            missButton.setBackgroundResource(R.drawable.radio_event_selected);
            missButton.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));

            blockedButton.setBackgroundResource(R.drawable.radio_event_regular);
            blockedButton.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.black));
            blockedDeselected = true;

            netButton.setBackgroundResource(R.drawable.radio_event_regular);
            netButton.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.black));
            goalSelected = true;

            goalButton.setBackgroundResource(R.drawable.radio_event_regular);
            goalButton.setImageResource(R.drawable.ic_icon_goal_black);
            goalsPending = true;
            timeOfGameButton.setVisibility(View.GONE);

            icingButton.setBackgroundResource(R.drawable.radio_event_regular);
            drawEnabled = true;
            if ((!homeTeamActive && (maxShotsPerPeriod == 45 || maxShotsPerPeriod == 35)) || (!isHomeMode && (maxShotsPerPeriod == 53 || maxShotsPerPeriod == 54))) {

                icingButton.setTextColor(getResources().getColor(R.color.lightgrey));

            } else {

                icingButton.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.black));

            }

            enableAllRadioButton();

            if (!isHomeMode) {
                if (!isTimekeeper) {
                    mRecyclerView.setVisibility(View.GONE);
                }
            }

            playerAdapter.setOnGoal(false);
            playerAdapter.setOppTeamGoal(false);
            playerAdapter.setTimekeeperGoal(false);
            playerAdapter.setEmptyNet(isEmptyNet);

            clearBackground();
            playerAdapter.swapGoalsToSingle();
            setSingleGreenPlayer();

            quantityShotLayout.setVisibility(View.VISIBLE);
            shotLabel.setVisibility(View.VISIBLE);
            emptyNetText.setVisibility(View.VISIBLE);
            emptyNetSwitch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Large-screen undo of a team-1 tally on the side where team 1 is drawn; period 0 is treated
     * as period 1. isWideShot true undoes a shot, and false undoes a shot and a goal and rewrites
     * the score text, since clearPreviousScores has already lowered homeScore.
     */
    public void myTeamMiniScoreClear(boolean isWideShot) {

        int period = currentEvent.getPeriod();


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

    /**
     * Large-screen tally for a new team-1 event, read from the sheet flags. On net adds a shot, a
     * goal adds a shot and a goal, and other kinds add nothing. The caller raises homeScore before
     * this runs, so the score text is current.
     */
    public void myTeamMiniScoreUpdate() {


        int period = currentEvent.getPeriod();


        if (period == 0 ){

            period = 1;
        }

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
     * Small-screen counterpart of myTeamMiniScoreClear on the team-1 arrays. The score text is
     * rewritten in both cases.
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

    /**
     * Small-screen counterpart of myTeamMiniScoreUpdate on the team-1 arrays. A period of 0 counts
     * as period 1.
     */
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

    /**
     * Last step of ending the game: all stored marks are replayed in the current orientation,
     * touch is turned off, and leaving is allowed again before gameFinished runs.
     */
    @Override
    public void onAllCoordinatesRetrievedSuccess(List<Coordinates> replay) {

        rinkView.setGameDirection(homeOnLeft);
        rinkView.clearRink();
        rinkView.gameFinished(replay);
        rinkView.disableTouchListener();


        canUpload = true;
        isFromTeamFlow = true;

        if (startGameButton != null){
            startGameButton.setEnabled(false);
        }

        gameFinished();



    }

    /**
     * Back works only on small screens, only while canUpload is true and the game was not finished
     * here, and then opens the player selection. In every other case the press is consumed, since
     * super is not called.
     */
    @Override
    public void onBackPressed() {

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

    /**
     * After init, a game already started (state 1) resumes through the start method, which loads
     * its events. Otherwise small screens show the start dialog, while large screens wait for
     * startGameButton.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_play);



        init();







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


    /**
     * Frees the rink bitmap and dismisses the upload prompt so it does not outlive the window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        rinkView.clearBitmap();

        if (confirmDialog != null){

            confirmDialog.dismiss();
        }

    }

    /**
     * Shows the password-recovery error with the server's error text.
     */
    @Override
    public void onForgotPasswordGameFailure(Constants.ForgotMessages error, String errorMessage) {

        String error2 = getResources().getString(R.string.Forgot_Error) + "\n(Error:" + errorMessage + ")";

        showPrompt(error2);
    }

    /**
     * Result of loading a resumed game. With events, the tallies, period and recent list are
     * rebuilt and the stored marks redrawn; the list is filtered by the period of the first
     * coordinate. With none, the game counts as fresh and moves to period 1.
     */
    @Override
    public void onGameEventsRetrievedSuccess(List<Event> eventList, List<Coordinates> coordinatesList) {

        if(eventList.size() != 0) {

            setScoreGridOnEventsRetrieved( eventList);
            if (coordinatesList!= null && coordinatesList.size() >0) {
                setUpEventsListUnFinishedGame(coordinatesList.get(0).getPeriod(), eventList);
            }
            rinkView.gameFinished(coordinatesList);
        }
        else{
            periodLabel.setText(getResources().getString(R.string.Period_1));
            currentPeriod2++;
        }
    }

    /**
     * Selects goal. Outside timekeeper mode, the list is switched to team 1's roster, because both
     * a team-1 goal (shooter and assists) and a team-2 goal (players on ice) mark team-1 players.
     * The adapter then goes to multi-selection, and the mode flags say whose goal it is.
     */
    public void onGoalSelected()
    {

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

            // The time of game is asked for only when the game's stats type is not 1.
            if (game.getGameStatsType() != 1){
                timeOfGameButton.setVisibility(View.VISIBLE);

            }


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
            quantityShotLayout.setVisibility(View.VISIBLE);
            shotLabel.setVisibility(View.VISIBLE);
            emptyNetText.setVisibility(View.VISIBLE);
            emptyNetSwitch.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Selects on net, in the same pattern as missSelected, including the quantity and empty-net
     * controls.
     */
    public void onNetSelected()
    {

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

            timeOfGameButton.setVisibility(View.GONE);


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

            quantityShotLayout.setVisibility(View.VISIBLE);
            shotLabel.setVisibility(View.VISIBLE);
            emptyNetText.setVisibility(View.VISIBLE);
            emptyNetSwitch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows which part of the report is being sent.
     */
    @Override
    public void onProgressUpdateGame(String partName)
    {
        String progressMessage = getResources().getString(R.string.Sending) + partName;
        progressText.setText(progressMessage);
    }

    /**
     * The game is marked as no longer new after a successful upload. The progress view stays for
     * 600 ms before the sync begins.
     */
    @Override
    public void onReportUpdateCompleteGame() {
        game.setNewId(false);
        progressText.setText(getResources().getString(R.string.upload_finish));
        new Handler().postDelayed(() -> onReportUploadFinished(), 600L);
    }

    /**
     * Restores the buttons and the upload state, then shows a message chosen by the error kind.
     * Unknown kinds show a blank prompt.
     */
    @Override
    public void onReportUpdateErrorGame(Constants.Error error, String errorMessage) {
        progressBarLayout.setVisibility(View.GONE);

        if( menuBackButton != null)
            menuBackButton.setEnabled(true);
        statsButton.setEnabled(true);
        canUpload = true;

        String error2 = " ";

        switch (error) {
            case REPORT_GENERATION_ERROR:
                error2 = getResources().getString(R.string.Error_report2);
                break;

            case REPORT_DATA_ERROR:
                error2 = getResources().getString(R.string.Error_report) + "\n(Error:" + errorMessage + ")";
                break;
            default:
                error2 = " ";
        }
        showPrompt(error2);
    }

    /**
     * Shows a server message in a one-button dialog without a header.
     */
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

    /**
     * Same one-button dialog, for messages from the game-play presenter.
     */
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
        // onGoalSelected runs first; if goal was already chosen it does nothing. The team and net
        // clicks that follow leave the form on a shot on net.
        this.onGoalSelected();
        this.isGameOver = isGoal;
        this.rinkScaleX = width;
        this.rinkScaleY = height;
        this.leftClockFraction = x;
        this.rightClockFraction = y;
        regularRadio.setChecked(true);
        regularRadio.setTextColor(Color.WHITE);
        this.eventQuality = 2;
        this.goalieX = 0;
        this.awayScrollY = 0;
        // A game of type -1 ends once ten events are listed: the state jumps to 4, and the start
        // method finishes the game instead of opening the form.
        if (game.getGameType() == -1 && gameEvents.size() == 10) {
            currentPeriod2 = 4;
            if (isLargeScreen) startGameLargeScreen();
            else startGame();
        } else {
            // Face-off mode: a team-1 form with only the won and lost buttons and the quality
            // choice.
            if (!faceOffMode) {
                goalieButton.setVisibility(View.GONE);
                penaltyShotGroup.setVisibility(View.GONE);
                penaltyGroup.setVisibility(View.GONE);
                doneButton.setVisibility(View.GONE);
                faceOffGroup.setVisibility(View.VISIBLE);
                oppTeamLayout.setVisibility(View.GONE);
                homeTeamLayout.setVisibility(View.VISIBLE);
                homeTeamLayout.performClick();
                netButton.performClick();
                even55Radio.performClick();
                /** This is to hide the shot type (Missed, Blocked, Goal, Switch Net) **/
                missButton.setVisibility(View.GONE);
                blockedButton.setVisibility(View.GONE);
                netButton.setVisibility(View.GONE);
                goalButton.setVisibility(View.GONE);
                /** This is to hide the Faceoff image and the other options **/
                deleteImageView.setVisibility(View.GONE);
                emptyNetGroup.setVisibility(View.GONE);
                quantityShotLayout.setVisibility(View.GONE);
                shotLabel.setVisibility(View.GONE);
                icingButton.setVisibility(View.GONE);
                /** This is to show the Event Quality radio options **/
                shotQualityGroup.setVisibility(View.VISIBLE);
                emptyNetText.setVisibility(View.GONE);
                penaltyText.setVisibility(View.GONE);
                emptyNetSwitch.setVisibility(View.GONE);
                commentSwitch.setVisibility(View.GONE);
                ConstraintLayout constraintLayout = findViewById(R.id.parent_layout);
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(constraintLayout);
                constraintSet.connect(R.id.timeOfGameButton, ConstraintSet.TOP, R.id.Switch_EmptyNet, ConstraintSet.BOTTOM, 0);
                constraintSet.applyTo(constraintLayout);
            } else {
                // Penalty mode: both teams can be chosen, only the penalty buttons show, and the
                // time of game is offered when the stats type is not 1.
                if (!isOptionsVisible) {
                    goalieButton.setVisibility(View.GONE);
                    penaltyShotGroup.setVisibility(View.GONE);
                    penaltyGroup.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.GONE);
                    faceOffGroup.setVisibility(View.GONE);
                    oppTeamLayout.setVisibility(View.VISIBLE);
                    homeTeamLayout.setVisibility(View.VISIBLE);
                    homeTeamLayout.performClick();
                    netButton.performClick();
                    even55Radio.performClick();
                    /** This is to hide the shot type (Missed, Blocked, Goal, Switch Net) **/
                    missButton.setVisibility(View.GONE);
                    blockedButton.setVisibility(View.GONE);
                    netButton.setVisibility(View.GONE);
                    goalButton.setVisibility(View.GONE);
                    /** This is to hide the Faceoff image and the other options **/
                    deleteImageView.setVisibility(View.GONE);
                    emptyNetGroup.setVisibility(View.GONE);
                    emptyNetText.setVisibility(View.GONE);
                    penaltyText.setVisibility(View.GONE);
                    emptyNetSwitch.setVisibility(View.GONE);
                    commentSwitch.setVisibility(View.GONE);
                    quantityShotLayout.setVisibility(View.GONE);
                    shotLabel.setVisibility(View.GONE);
                    icingButton.setVisibility(View.GONE);
                    if (isTimekeeper) {
                        shotQualityGroup.setVisibility(View.GONE);
                    }
                    if (game.getGameStatsType() != 1) timeOfGameButton.setVisibility(View.VISIBLE);
                    ConstraintLayout constraintLayout = findViewById(R.id.parent_layout);
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(constraintLayout);
                    constraintSet.connect(R.id.timeOfGameButton, ConstraintSet.TOP, R.id.Event_Ten, ConstraintSet.BOTTOM, 20);
                    constraintSet.applyTo(constraintLayout);
                } else {
                    // Shot mode: the team and kind are preset from the touched side, with a shot
                    // on net in the even 55 situation, before the previous situation is restored
                    // below.
                    goalieButton.setVisibility(View.VISIBLE);
                    penaltyShotGroup.setVisibility(View.VISIBLE);
                    penaltyGroup.setVisibility(View.GONE);
                    doneButton.setVisibility(View.VISIBLE);
                    faceOffGroup.setVisibility(View.GONE);
                    oppTeamLayout.setVisibility(View.VISIBLE);
                    homeTeamLayout.setVisibility(View.VISIBLE);
                    /** This is to show the shot type (Missed, Blocked, Goal, Switch Net) **/
                    missButton.setVisibility(View.VISIBLE);
                    blockedButton.setVisibility(View.VISIBLE);
                    netButton.setVisibility(View.VISIBLE);
                    goalButton.setVisibility(View.VISIBLE);
                    /** This is to hide the Faceoff image and show the other options **/
                    deleteImageView.setVisibility(View.GONE);
                    commentSwitch.setChecked(false);
                    quantityShotLayout.setVisibility(View.VISIBLE);
                    shotLabel.setVisibility(View.VISIBLE);
                    /** This is to show the Event Quality radio options **/
                    shotQualityGroup.setVisibility(View.VISIBLE);
                    emptyNetText.setVisibility(View.VISIBLE);
                    penaltyText.setVisibility(View.VISIBLE);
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
                            even55Radio.performClick();
                            commentSwitch.setChecked(false);
                            emptyNetSwitch.setChecked(false);
                            emptyNetSwitch.setClickable(true);
                        } else {
                            /** for adding the next shot for the home team **/
                            homeTeamLayout.performClick();
                            netButton.performClick();
                            even55Radio.performClick();
                            commentSwitch.setChecked(false);
                            emptyNetSwitch.setChecked(false);
                        }
                    } else {
                        if (isGameOver) {/** isGameOver is set from the rink view's callback based on where the user touched */
                            /** for adding the next shot for the home team **/
                            homeTeamLayout.performClick();
                            netButton.performClick();
                            even55Radio.performClick();
                            commentSwitch.setChecked(false);
                            emptyNetSwitch.setChecked(false);
                        } else {
                            /** for adding the next shot for the opposition **/
                            oppTeamLayout.performClick();
                            netButton.performClick();
                            even55Radio.performClick();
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
                    penaltyKill35Radio.performClick();
                    break;
                case 45:
                    penaltyKill45Radio.performClick();
                    break;
                case 53:
                    powerPlay53Radio.performClick();
                    break;
                case 54:
                    powerPlay54Radio.performClick();
                    break;
                case 44:
                    even44Radio.performClick();
                    break;
                case 55:
                    even55Radio.performClick();
                    break;
                case 0:
                default:
                    break;

            }
            // Clear the Rinkview Old data..
            this.clearBackground();
            // The adapter selection is cleared so the new form starts with no player marked.
            // Expanding the sheet then disables rink touch through the sheet callback.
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


    /**
     * Re-attaches this activity as the rink's callback and returns the screen to shot mode each
     * time it becomes visible, for example after the stats or roster screen.
     */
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
        progressBarLayout.setVisibility(View.GONE);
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
        progressBarLayout.setVisibility(View.GONE);
        if (menuBackButton != null)
            menuBackButton.setEnabled(true);
        statsButton.setEnabled(true);
        canUpload = true;
        switch (errorFound) {
            case PASSWORD_MISMATCH:
                FragmentManager fm = getFragmentManager();
                // The UPLOAD tag makes passwordMismatchCallBack retry the report upload with the
                // new password.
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
            // Team 2 sits on the right while team 1 is on the left.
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
        // goalSelected false means on net, which adds a shot; a goal adds a shot and a goal; other
        // kinds add nothing.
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

    /**
     * Callback of the password dialog: a non-empty new password is stored, then the action named
     * by methodName runs again.
     */
    @Override
    public void passwordMismatchCallBack(String password, String methodName) {
        // "forgot password" gives no password: keep the stored one
        if (!password.equals("")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(GamePlayActivity.USERPASSWORD_KEY, password);
            editor.apply();
            this.password = password;
        }
        if (methodName.equalsIgnoreCase("UPLOAD")) {
            uploadReport();
        } else if (methodName.equalsIgnoreCase("FORGOT_PASSWORD")) {
            SOAPWebServicesUser user = new SOAPWebServicesUser();
            user.setUserEmail(userEmail);
            user.setDeviceGUID(deviceId);
            gamePlayPresenter.forgotPassword(user, new SOAPWebServiceCalls());
        }
    }

    /**
     * APPLY THE PENALTY TIME
     * From menu
     */
    public void penaltyTime(View view) {
        // Keeps the situation for the next shot form.
        currentPeriod = maxShotsPerPeriod;
        // With team 1 chosen, a player is required. With team 2 the player is optional, and when
        // editing the adapter is reset, so the update records the penalty as Not Entered.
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
        // Stored as a miss (type 0) at 0,0 in period 1 for team 2 with no shooter, so rebuilding
        // the score grid counts nothing for it.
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

    /**
     * Copies the goal selection into the event by roster position. The Green entry is the shooter
     * and first plus player, Grey entries fill plus slots 2 to 5 in order, and other entries give
     * assists 1 and 2, which also fill plus slots 5 and 4. isAutoSave chooses team 1's or team 2's
     * roster. For example, Green [3] on team 1 stores homePlayers[3] as shooter and plus 1.
     */
    public Event setGoalMyTeamDetails(Event goal) {

        Map<String, ArrayList<Integer>> positions = playerAdapter.getMyGoalSelectedPlayers();

        for (Map.Entry<String, ArrayList<Integer>> entry : positions.entrySet()) {

            if (entry.getKey().equalsIgnoreCase("Green")) {
                if(isAutoSave) {
                    goal.setPlayerIDShot(homePlayers.get(entry.getValue().get(0)).getPlayerID());
                    goal.setPlayerID1Plus(homePlayers.get(entry.getValue().get(0)).getPlayerID());
                }
                else {
                    goal.setPlayerIDShot(team2Players.get(entry.getValue().get(0)).getPlayerID());
                    goal.setPlayerID1Plus(team2Players.get(entry.getValue().get(0)).getPlayerID());
                }
            } else if (entry.getKey().equalsIgnoreCase("Grey")) {
                if(isAutoSave) {
                    for (int i = 0; i < entry.getValue().size(); i++) {

                        switch (i) {
                            case 0:
                                goal.setPlayerID2Plus(homePlayers.get(entry.getValue().get(i)).getPlayerID());
                                break;
                            case 1:
                                goal.setPlayerID3Plus(homePlayers.get(entry.getValue().get(i)).getPlayerID());
                                break;
                            case 2:
                                goal.setPlayerID4Plus(homePlayers.get(entry.getValue().get(i)).getPlayerID());
                                break;
                            case 3:
                                goal.setPlayerID5Plus(homePlayers.get(entry.getValue().get(i)).getPlayerID());
                                break;

                        }

                    }
                }
                else{
                    for (int i = 0; i < entry.getValue().size(); i++) {

                        switch (i) {
                            case 0:
                                goal.setPlayerID2Plus(team2Players.get(entry.getValue().get(i)).getPlayerID());
                                break;
                            case 1:
                                goal.setPlayerID3Plus(team2Players.get(entry.getValue().get(i)).getPlayerID());
                                break;
                            case 2:
                                goal.setPlayerID4Plus(team2Players.get(entry.getValue().get(i)).getPlayerID());
                                break;
                            case 3:
                                goal.setPlayerID5Plus(team2Players.get(entry.getValue().get(i)).getPlayerID());
                                break;

                        }

                    }
                }

            } else {
                if(isAutoSave) {
                    if (homePlayers.size() > 0) {
                        for (int i = 0; i < entry.getValue().size(); i++) {

                            switch (i) {
                                case 0:
                                    goal.setPlayerID1Assist(homePlayers.get(entry.getValue().get(i)).getPlayerID());
                                    goal.setPlayerID5Plus(homePlayers.get(entry.getValue().get(i)).getPlayerID());
                                    break;
                                case 1:
                                    goal.setPlayerID2Assist(homePlayers.get(entry.getValue().get(i)).getPlayerID());
                                    goal.setPlayerID4Plus(homePlayers.get(entry.getValue().get(i)).getPlayerID());
                                    break;

                            }
                        }
                    }
                }
                else{
                    if (team2Players.size() > 0) {
                        for (int i = 0; i < entry.getValue().size(); i++) {

                            switch (i) {
                                case 0:
                                    goal.setPlayerID1Assist(team2Players.get(entry.getValue().get(i)).getPlayerID());
                                    goal.setPlayerID5Plus(team2Players.get(entry.getValue().get(i)).getPlayerID());
                                    break;
                                case 1:
                                    goal.setPlayerID2Assist(team2Players.get(entry.getValue().get(i)).getPlayerID());
                                    goal.setPlayerID4Plus(team2Players.get(entry.getValue().get(i)).getPlayerID());
                                    break;

                            }
                        }
                    }
                }

            }
        }

        return goal;
    }

    public Event setGoalOppTeamDetails(Event goal) {

        // grey players go to the minus slots, the others to the penalty box slots

        Map<String, ArrayList<Integer>> positions = playerAdapter.getOppGoalSelectedPlayers();

        // An empty selection leaves the minus and box slots as they are. Grey entries fill minus
        // slots 1 to 5, and other entries fill box slots 1 and 2 and also minus slots 5 and 4.
        // Positions index allPlayers.
        if (positions.size() > 0) {

            for (Map.Entry<String, ArrayList<Integer>> entry : positions.entrySet()) {

                if (entry.getKey().equalsIgnoreCase("Grey")) {
                    for (int i = 0; i < entry.getValue().size(); i++) {


                        switch (i) {
                            case 0:
                                goal.setPlayerID1Minus(allPlayers.get(entry.getValue().get(i)).getPlayerID());
                                break;
                            case 1:
                                goal.setPlayerID2Minus(allPlayers.get(entry.getValue().get(i)).getPlayerID());
                                break;
                            case 2:
                                goal.setPlayerID3Minus(allPlayers.get(entry.getValue().get(i)).getPlayerID());
                                break;
                            case 3:
                                goal.setPlayerID4Minus(allPlayers.get(entry.getValue().get(i)).getPlayerID());
                                break;
                            case 4:
                                goal.setPlayerID5Minus(allPlayers.get(entry.getValue().get(i)).getPlayerID());
                                break;

                        }
                    }
                } else {

                    for (int i = 0; i < entry.getValue().size(); i++) {

                        switch (i) {
                            case 0:
                                goal.setPlayerID1inBox(allPlayers.get(entry.getValue().get(i)).getPlayerID());
                                goal.setPlayerID5Minus(allPlayers.get(entry.getValue().get(i)).getPlayerID());
                                break;
                            case 1:
                                goal.setPlayerID2inBox(allPlayers.get(entry.getValue().get(i)).getPlayerID());
                                goal.setPlayerID4Minus(allPlayers.get(entry.getValue().get(i)).getPlayerID());
                                break;

                        }
                    }
                }
            }
        }


        return goal;
    }

    /**
     * Paints the goal selection: Green gets the selected background, Grey the second-assist
     * background and any other colour the first-assist background. Each marked row must be laid
     * out, since the view lookup is not null-checked.
     */
    public void setMyGoalPlayers() {

        Map<String, ArrayList<Integer>> positions = playerAdapter.getMyGoalSelectedPlayers();

        for (Map.Entry<String, ArrayList<Integer>> entry : positions.entrySet()) {

            if (entry.getKey().equalsIgnoreCase("Green")) {


                mRecyclerView.getLayoutManager().findViewByPosition(entry.getValue().get(0)).setBackgroundResource(R.drawable.radio_event_selected);

            } else if (entry.getKey().equalsIgnoreCase("Grey")) {

                for (int i = 0; i < entry.getValue().size(); i++) {

                    mRecyclerView.getLayoutManager().findViewByPosition(entry.getValue().get(i)).setBackgroundResource(R.drawable.event_second_assist);

                }

            } else {

                for (int i = 0; i < entry.getValue().size(); i++) {

                    mRecyclerView.getLayoutManager().findViewByPosition(entry.getValue().get(i)).setBackgroundResource(R.drawable.event_first_assist);

                }
            }
        }
    }


    public void setOppGoalPlayers() {
        // grey players get the second assist background, the others the penalty kill background

        Map<String, ArrayList<Integer>> positions = playerAdapter.getOppGoalSelectedPlayers();

        for (Map.Entry<String, ArrayList<Integer>> entry : positions.entrySet()) {

            if (entry.getKey().equalsIgnoreCase("Grey")) {
                for (int i = 0; i < entry.getValue().size(); i++) {


                    mRecyclerView.getLayoutManager().findViewByPosition(entry.getValue().get(i)).setBackgroundResource(R.drawable.event_second_assist);

                }
            } else {


                for (int i = 0; i < entry.getValue().size(); i++) {


                    mRecyclerView.getLayoutManager().findViewByPosition(entry.getValue().get(i)).setBackgroundResource(R.drawable.event_penaltykill);

                }
            }
        }
    }

    public void setPaintColour() {

        // like if its a miss or goal or on net, also who is opp team or my team

        if (!homeTeamActive) {
            //my team
            if (isMissSelected && blockedDeselected) {
                // An on-net shot gets the on-net colour; anything else that is not a miss or block
                // gets the goal colour, though icing is not drawn.
                if (!goalSelected) {
                    paintType = Constants.EventShotType.ONNET_MYTEAM;

                } else {
                    paintType = Constants.EventShotType.GOAL_MYTEAM;
                }
            } else {

                paintType = Constants.EventShotType.MISS_BLOCKED_MYTEAM;
            }

        } else {
            //opp team

            if (isMissSelected && blockedDeselected) {
                if (!goalSelected) {
                    paintType = Constants.EventShotType.ONNET_OPPTEAM;

                } else {
                    paintType = Constants.EventShotType.GOAL_OPPTEAM;
                }
            } else {

                paintType = Constants.EventShotType.MISS_BLOCKED_OPPTEAM;
            }
        }

    }

    public void setPlayerSelectedSingle(Event event) {

        // marks the shooting player as the single green selection in the adapter

        if (!event.getPlayerIDShot().equalsIgnoreCase("0")) {
            int positionInAdapter = getPositionOfPlayerSelected(event.getPlayerIDShot());

            // A shooter not found in the shown roster is skipped, so the form opens with no one
            // selected.
            if (positionInAdapter != -1) {
                mRecyclerView.getLayoutManager().findViewByPosition(positionInAdapter).setBackgroundResource(R.drawable.radio_event_selected);
                playerAdapter.setGreenSelectedPlayer(positionInAdapter);
            }
        }
    }

    public void setPlayersSelectedGoal(Event event) {
        // set the players selected from the event pojo once click on effect the circle and colour
        //also in player adapter for my team and opp team


        if (event.getPlayerTeamID().equalsIgnoreCase(game.getTeam1().getTeamID()) || isTimekeeper) {

            // Rebuilds the adapter's selection map from the stored slots: the shooter is Green,
            // plus slots 2 to 5 are Grey and assists are Yellow. Slots holding 0 are empty and
            // skipped.
            Map<Integer, String> positionsInAdapter = new HashMap<>();

            int positionInAdapter = getPositionOfPlayerSelected(event.getPlayerIDShot());
            positionsInAdapter.put(positionInAdapter, "Green");

            View holder1 = mRecyclerView.getLayoutManager().findViewByPosition(positionInAdapter);

            if (holder1 != null) {
                holder1.setBackgroundResource(R.drawable.radio_event_selected);

            }

            if (!event.getPlayerID2Plus().equalsIgnoreCase("0")) {

                positionInAdapter = getPositionOfPlayerSelected(event.getPlayerID2Plus());
                positionsInAdapter.put(positionInAdapter, "Grey");

                mRecyclerView.getLayoutManager().findViewByPosition(positionInAdapter).setBackgroundResource(R.drawable.event_second_assist);


            }
            if (!event.getPlayerID3Plus().equalsIgnoreCase("0")) {
                positionInAdapter = getPositionOfPlayerSelected(event.getPlayerID3Plus());
                positionsInAdapter.put(positionInAdapter, "Grey");

                mRecyclerView.getLayoutManager().findViewByPosition(positionInAdapter).setBackgroundResource(R.drawable.event_second_assist);

            }
            if (!event.getPlayerID4Plus().equalsIgnoreCase("0")) {
                positionInAdapter = getPositionOfPlayerSelected(event.getPlayerID4Plus());
                positionsInAdapter.put(positionInAdapter, "Grey");

                mRecyclerView.getLayoutManager().findViewByPosition(positionInAdapter).setBackgroundResource(R.drawable.event_second_assist);

            }
            if (!event.getPlayerID5Plus().equalsIgnoreCase("0")) {
                positionInAdapter = getPositionOfPlayerSelected(event.getPlayerID5Plus());
                positionsInAdapter.put(positionInAdapter, "Grey");

                mRecyclerView.getLayoutManager().findViewByPosition(positionInAdapter).setBackgroundResource(R.drawable.event_second_assist);

            }
            if (!event.getPlayerID1Assist().equalsIgnoreCase("0")) {
                positionInAdapter = getPositionOfPlayerSelected(event.getPlayerID1Assist());
                positionsInAdapter.put(positionInAdapter, "Yellow");

                mRecyclerView.getLayoutManager().findViewByPosition(positionInAdapter).setBackgroundResource(R.drawable.event_first_assist);

            }
            if (!event.getPlayerID2Assist().equalsIgnoreCase("0")) {
                positionInAdapter = getPositionOfPlayerSelected(event.getPlayerID2Assist());
                positionsInAdapter.put(positionInAdapter, "Yellow");

                mRecyclerView.getLayoutManager().findViewByPosition(positionInAdapter).setBackgroundResource(R.drawable.event_first_assist);

            }


            playerAdapter.setMyGoalSelectedPlayers(positionsInAdapter);
        } else {

            Map<Integer, String> positionsInAdapter = new HashMap<>();

            //opp team: mark the minus and penalty box players and hand their positions to the adapter

            if (!event.getPlayerID1Minus().equalsIgnoreCase("0")) {
                int positionInAdapter = getPositionOfPlayerSelected(event.getPlayerID1Minus());

                positionsInAdapter.put(positionInAdapter, "Grey");

                mRecyclerView.getLayoutManager().findViewByPosition(positionInAdapter).setBackgroundResource(R.drawable.event_second_assist);

            }
            if (!event.getPlayerID2Minus().equalsIgnoreCase("0")) {
                int positionInAdapter = getPositionOfPlayerSelected(event.getPlayerID2Minus());

                positionsInAdapter.put(positionInAdapter, "Grey");

                mRecyclerView.getLayoutManager().findViewByPosition(positionInAdapter).setBackgroundResource(R.drawable.event_second_assist);

            }
            if (!event.getPlayerID3Minus().equalsIgnoreCase("0")) {
                int positionInAdapter = getPositionOfPlayerSelected(event.getPlayerID3Minus());


                positionsInAdapter.put(positionInAdapter, "Grey");

                mRecyclerView.getLayoutManager().findViewByPosition(positionInAdapter).setBackgroundResource(R.drawable.event_second_assist);

            }
            if (!event.getPlayerID4Minus().equalsIgnoreCase("0")) {
                int positionInAdapter = getPositionOfPlayerSelected(event.getPlayerID4Minus());


                positionsInAdapter.put(positionInAdapter, "Grey");

                mRecyclerView.getLayoutManager().findViewByPosition(positionInAdapter).setBackgroundResource(R.drawable.event_second_assist);

            }
            if (!event.getPlayerID5Minus().equalsIgnoreCase("0")) {
                int positionInAdapter = getPositionOfPlayerSelected(event.getPlayerID5Minus());


                positionsInAdapter.put(positionInAdapter, "Grey");

                mRecyclerView.getLayoutManager().findViewByPosition(positionInAdapter).setBackgroundResource(R.drawable.event_second_assist);

            }

            if (!event.getPlayerID1inBox().equalsIgnoreCase("0")) {
                int positionInAdapter = getPositionOfPlayerSelected(event.getPlayerID1inBox());


                positionsInAdapter.put(positionInAdapter, "Red");

                mRecyclerView.getLayoutManager().findViewByPosition(positionInAdapter).setBackgroundResource(R.drawable.event_penaltykill);

            }
            if (!event.getPlayerID2inBox().equalsIgnoreCase("0")) {
                int positionInAdapter = getPositionOfPlayerSelected(event.getPlayerID2inBox());


                positionsInAdapter.put(positionInAdapter, "Red");

                mRecyclerView.getLayoutManager().findViewByPosition(positionInAdapter).setBackgroundResource(R.drawable.event_penaltykill);

            }

            playerAdapter.setOppGoalSelectedPlayers(positionsInAdapter);
        }


    }


    /**
     * Builds the list label from the kind code (ON, M, B, G or I) and the shooter. For example,
     * team short ABC and a shot on net by number 12 Lee give ABC ON - (12) Lee. Team-2 events
     * outside timekeeper mode, and shooters not found in the roster, give Not Entered.
     */
    public Event setShortDescr(Event event) {
        String type;
        if (!goalSelected) {
            type = "ON";
        } else if (!isMissSelected) {
            type = "M";
        } else if (!blockedDeselected) {
            type = "B";
        } else if (!goalsPending) {
            type = "G";
        } else {
            type = "I";
        }

        if (!homeTeamActive) {

            int positionInAdapter = getPositionOfPlayerSelected(event.getPlayerIDShot());

            if (positionInAdapter != -1)
                event.setShortDescr(game.getTeam1().getTeamShort() + " " + type + " - (" + homePlayers.get(positionInAdapter).getNumber() + ") " + homePlayers.get(positionInAdapter).getLastName());
            else
                event.setShortDescr(game.getTeam1().getTeamShort() + " " + type + " -  Not Entered");
        } else {
            if (isTimekeeper) {
                int positionInAdapter = getPositionOfPlayerSelected(event.getPlayerIDShot());

                if (positionInAdapter != -1)
                    event.setShortDescr(game.getTeam2().getTeamShort() + " " + type + " - (" + team2Players.get(positionInAdapter).getNumber() + ") " + team2Players.get(positionInAdapter).getLastName());
                else
                    event.setShortDescr(game.getTeam2().getTeamShort() + " " + type + " -  Not Entered");

            } else {
                event.setShortDescr(game.getTeam2().getTeamShort() + " " + type + " -  Not Entered");
            }
        }


        return event;
    }

    /**
     * Repaints the kept single selection after clearBackground wiped the rows; -1 means there is
     * none.
     */
    public void setSingleGreenPlayer() {
        int position = playerAdapter.getGreenSelectedPosition();
        if (position != -1) {
            mRecyclerView.getLayoutManager().findViewByPosition(position).setBackgroundResource(R.drawable.radio_event_selected);
        }


    }

    /**
     * Puts the saved event into the recent list. An edit replaces it at its spinner position and
     * marks the label with a star. A new event goes to the front, and with ten already listed the
     * last is dropped first, so the list stays at ten.
     */
    public void shortDescrOperations(Event event) {
        if (this.isEditingEvent) {
            this.gameEvents.set(this.selectedEventIndex - 1, event);
            // The star lasts only until addShortDescToSpinner rebuilds the labels.
            String summary = "P" + event.getPeriod() + " - " + "*"
                    + event.getShortDescr();
            this.gameNotes.set(this.selectedEventIndex, summary);
            if (this.isLargeScreen) {
                this.eventListAdapter.addList(this.gameNotes);
            }
        } else {
            if (this.gameEvents.size() >= 10) {
                this.gameEvents.remove(this.gameEvents.size() - 1);
                List<Event> event2 = new ArrayList<>();
                event2.add(event);
                event2.addAll(this.gameEvents);
                this.gameEvents = event2;
                addShortDescToSpinner();
                return;
            }
            List<Event> modifiedEvent = new ArrayList<>();
            modifiedEvent.add(event);
            modifiedEvent.addAll(this.gameEvents);
            this.gameEvents = modifiedEvent;
            addShortDescToSpinner();
        }
    }

    /**
     * Lists the goalies as name and number. The tapped row index selects the goalie from the same
     * list.
     */
    public void showGoaliePickerDialog(List<Player> goaliePlayers) {
        androidx.appcompat.app.AlertDialog.Builder builder1 = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.WarningDialog);
        ArrayAdapter<String> players1 = new ArrayAdapter<>(this, R.layout.listview_dialog, R.id.TextViewDisplay);
        Iterator<Player> it = goaliePlayers.iterator();
        while (it.hasNext()) {
            Player goaliePlayer = it.next();
            players1.add("Name: " + goaliePlayer.getFirstName() + ", # " + goaliePlayer.getNumber());
        }
        builder1.setAdapter(players1, (dialog, which) -> onGoaliePicked(goaliePlayers, dialog, which));
        builder1.show();
        builder1.setCancelable(true);
    }

    /**
     * Team-2 counterpart of showGoaliePickerDialog.
     */
    public void showOpponentGoaliePickerDialog(List<Player> goaliePlayers) {
        androidx.appcompat.app.AlertDialog.Builder builder1 = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.WarningDialog);
        ArrayAdapter<String> players1 = new ArrayAdapter<>(this, R.layout.listview_dialog, R.id.TextViewDisplay);
        Iterator<Player> it = goaliePlayers.iterator();
        while (it.hasNext()) {
            Player goaliePlayer = it.next();
            players1.add("Name: " + goaliePlayer.getFirstName() + ", # " + goaliePlayer.getNumber());
        }
        builder1.setAdapter(players1, (dialog, which) -> onOpponentGoaliePicked(goaliePlayers, dialog, which));
        builder1.show();
        builder1.setCancelable(true);
    }

    /**
     * Builds the time and comment dialog in code: minute and second pickers, an OK button, the
     * comment box and, in penalty mode only, a penalty-type list whose choice is copied into the
     * comment. The dialog cannot be cancelled, so only OK closes it.
     */
    @SuppressLint("DefaultLocale")
    public void showTimePicker(View v) {
        AlertDialog alert;
        LinearLayout timeLayout = new LinearLayout(v.getContext());
        ViewGroup.LayoutParams timeLayoutParams = new LinearLayout.LayoutParams(-1, -1);
        timeLayout.setOrientation(LinearLayout.HORIZONTAL);
        timeLayout.setGravity(17);
        timeLayout.setLayoutParams(timeLayoutParams);
        LinearLayout layout = new LinearLayout(v.getContext());
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(17);
        layout.setLayoutParams(lp);
        NumberPicker minPicker = new NumberPicker(v.getContext());
        minPicker.setMaxValue(99);
        minPicker.setMinValue(0);
        minPicker.setFormatter(value -> formatMinutePickerValue(value));
        minPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        NumberPicker secPicker = new NumberPicker(v.getContext());
        secPicker.setMaxValue(59);
        secPicker.setMinValue(0);
        secPicker.setFormatter(value -> formatSecondPickerValue(value));
        secPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        TextView commentTexView = new TextView(v.getContext());
        commentTexView.setText(getResources().getString(R.string.Comment));
        EditText commentEditText = new EditText(v.getContext());
        InputFilter[] filterArray = new InputFilter[1];
        // Comments are capped at 250 characters.
        filterArray[0] = new InputFilter.LengthFilter(250);
        commentEditText.setFilters(filterArray);
        Button pickerButton = new Button(v.getContext());
        pickerButton.setText(getResources().getString(R.string.Ok));
        pickerButton.setBackgroundResource(R.drawable.custom_button_blue);
        pickerButton.setTextColor(this.getResources().getColor(R.color.white));
        pickerButton.setTextSize(15);
        TextView penaltyTypeTexView = new TextView(v.getContext());
        String penality = getResources().getString(R.string.Penalty_Type);
        penaltyTypeTexView.setText(penality);
        Spinner pickerSpinner = new Spinner(v.getContext());
        String[] penaltyTypesItems = {"", "Boarding", "Charging", "Cross Check", "Delay of Game", "Elbowing", "Fighting",
                "Game Misconduct", "Head Contact", "Hit from Behind", "High Sticking", "Holding", "Holding the Stick", "Hooking",
                "Interference", "Kneeing", "Misconduct", "Roughing", "Slashing", "Too Many Men", "Tripping", "Unsportsmanlike Conduct"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, penaltyTypesItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pickerSpinner.setAdapter(adapter);
        pickerSpinner.setSelection(0, false);
        pickerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object spinnerItem = parent.getItemAtPosition(position);
                if (null != spinnerItem) {
                    commentEditText.setText(spinnerItem.toString());
                    Toast.makeText(view.getContext(), spinnerItem.toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A stored time is read as mm:ss by fixed offsets, so 07:05 sets the pickers to 7 and 5.
        if (timeOfGameText != null && !timeOfGameText.equals("")) {
            minPicker.setValue(Integer.parseInt(timeOfGameText.substring(0, 2)));
            secPicker.setValue(Integer.parseInt(timeOfGameText.substring(3, 5)));
        }

        if (comment != null && !comment.equals("")) {
            commentEditText.setText(comment);
        }
        LinearLayout.LayoutParams minParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        minParams.setMargins(10, 10, 10, 10);
        LinearLayout.LayoutParams splParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        splParams.setMargins(10, 10, 10, 10);
        timeLayout.addView(minPicker, minParams);
        timeLayout.addView(secPicker, splParams);
        timeLayout.addView(pickerButton);
        layout.addView(timeLayout);
        if (!this.isOptionsVisible) {
            layout.addView(penaltyTypeTexView);
            layout.addView(pickerSpinner);
        }
        layout.addView(commentTexView);
        layout.addView(commentEditText);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(v.getContext());
        alertDialog.setTitle("Time of Game");
        alertDialog.setCancelable(false);
        // Small screens wrap the form in a scroll view.
        if (!this.isLargeScreen) {
            ScrollView scrollLayout = new ScrollView(v.getContext());
            scrollLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            scrollLayout.addView(layout);
            alertDialog.setView(scrollLayout);
        } else {
            alertDialog.setView(layout);
        }
        alert = alertDialog.create();
        pickerButton.setOnClickListener(view -> onTimePickerOk(minPicker, secPicker, commentEditText, alert, view));
        alert.show();
        // No positive button is set on the builder, so this lookup may return null, which the
        // check covers.
        Button btn_ok = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        if (null != btn_ok)
            btn_ok.setVisibility(View.GONE);
    }

    /**
     * Large-screen start button. Before the start, regular non-timekeeper games confirm first and
     * other games start at once. Afterwards each press asks to change the period, and OK advances
     * through onPromptConfirm.
     */
    public void startGameButtonClick() {
        if (this.currentPeriod2 == 0) {
            if (this.game.getGameType() == 0) {
                if (this.game.isTimeKeeper()) {
                    if (this.isLargeScreen) {
                        startGameLargeScreen();
                    } else {
                        startGame();
                    }
                } else {
                    promptDialog(getResources().getString(R.string.GameStart_Message),
                            getResources().getString(R.string.Game_Start_Title), false);
                }
            } else {
                startGameLargeScreen();
            }
        } else {
            promptDialog(getResources().getString(R.string.Game_Change_Period),
                    getResources().getString(R.string.Game_Change_Period_Title), false);
        }
    }

    /**
     * Changes sides on large screens. The zone labels swap, homeOnLeft flips, the recent list
     * keeps only goals, and the team headers, tally arrays, score order, roster button and goalie
     * buttons follow the teams. It also returns the form to shot mode.
     */
    @SuppressLint("RtlHardcoded")
    public void swapRinkView() {
        String tempScoreText = defensiveZoneLabel.getText().toString();
        defensiveZoneLabel.setText(offensiveZoneLabel.getText().toString());
        offensiveZoneLabel.setText(tempScoreText);
        homeOnLeft = !homeOnLeft;

        rinkView.setGameDirection(homeOnLeft);


        isOptionsVisible = true;
        faceOffMode = true;
        changeGameEventList();
        addShortDescToSpinner();
        Team tempTeam = homeTeam;
        homeTeam = awayTeam;
        awayTeam = tempTeam;
        if (homeTeam.getTeamImage() != null &&
                !homeTeam.getTeamImage().equalsIgnoreCase("")) {
            homeTeamImage.setVisibility(View.VISIBLE);
            homeSymbolView.setVisibility(View.GONE);
            Picasso.get()
                    .load(new File(homeTeam.getTeamImage()))
                    .transform(new CircleTransform())
                    .into(homeTeamImage);
        } else {
            homeSymbolView.setVisibility(View.VISIBLE);
            homeTeamImage.setVisibility(View.GONE);
            GradientDrawable drawable = symbolDrawable = setColourTeamSymbol(homeTeam.getTeamColor());
            homeSymbolView.setBackground(drawable);
            homeSymbolView.setText(homeTeam.getTeamShort());
        }
        if (awayTeam.getTeamImage() != null &&
                !awayTeam.getTeamImage().equalsIgnoreCase("")) {
            awayTeamImage.setVisibility(View.VISIBLE);
            awaySymbolView.setVisibility(View.GONE);
            Picasso.get()
                    .load(new File(awayTeam.getTeamImage()))
                    .transform(new CircleTransform())
                    .into(awayTeamImage);
        } else {
            awayTeamImage.setVisibility(View.GONE);
            awaySymbolView.setVisibility(View.VISIBLE);
            GradientDrawable drawable = symbolDrawable = setColourTeamSymbol(awayTeam.getTeamColor());
            awaySymbolView.setBackground(drawable);
            awaySymbolView.setText(awayTeam.getTeamShort());
        }
        clockText.setText(homeTeam.getTeamName());
        awayNameText.setText(awayTeam.getTeamName());

        // The arrays move with the teams, so each side's grid still shows that team's tallies.
        int[] tempGoals = leftGoals;
        leftGoals = rightGoals;
        rightGoals = tempGoals;

        int[] tempShots = leftShots;
        leftShots = rightShots;
        rightShots = tempShots;

        leftScoreAdapter.updateScores(leftShots, leftGoals);
        rightScoreAdapter.updateScores(rightShots, rightGoals);
        if (homeOnLeft) {
            scoreText.setText(String.format("%1$s - %2$s", this.homeScore, this.awayScore));
            if (this.isLargeScreen) {
                leftRosterButton.setVisibility(View.VISIBLE);
                rightRosterButton.setVisibility(View.GONE);
            }
        } else {
            scoreText.setText(String.format("%1$s - %2$s", this.awayScore, this.homeScore));
            if (this.isLargeScreen) {
                leftRosterButton.setVisibility(View.GONE);
                rightRosterButton.setVisibility(View.VISIBLE);
            }
        }
        // In both branches the left-side params go to the button that belongs on the left; addFab
        // belongs to team 1, so it moves right when team 1 does.
        if (homeOnLeft) {
            FrameLayout.LayoutParams layoutHomeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            layoutHomeParams.setMarginStart(clockSeconds);
            layoutParams.setMarginEnd(clockSeconds);
            addFab.setLayoutParams(layoutHomeParams);
            awayFab.setLayoutParams(layoutParams);
        } else {
            FrameLayout.LayoutParams layoutHomeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            layoutHomeParams.setMarginStart(clockSeconds);
            layoutParams.setMarginEnd(clockSeconds);
            addFab.setLayoutParams(layoutParams);
            awayFab.setLayoutParams(layoutHomeParams);
        }
    }

    /**
     * Small-screen variant of swapRinkView: the per-team tally arrays need no swap, and START and
     * END gravity place the goalie buttons.
     */
    public void swapRinkViewSmallScreen() {
        String aux = defensiveZoneLabel.getText().toString();
        defensiveZoneLabel.setText(offensiveZoneLabel.getText().toString());
        offensiveZoneLabel.setText(aux);
        homeOnLeft = !homeOnLeft;
        changeGameEventList();
        addShortDescToSpinner();
        isOptionsVisible = true;
        faceOffMode = true;
        Team tempTeam = homeTeam;
        homeTeam = awayTeam;
        awayTeam = tempTeam;
        if (homeTeam.getTeamImage() != null &&
                !homeTeam.getTeamImage().equalsIgnoreCase("")) {
            homeTeamImage.setVisibility(View.VISIBLE);
            homeSymbolView.setVisibility(View.GONE);
            Picasso.get()
                    .load(new File(homeTeam.getTeamImage()))
                    .transform(new CircleTransform())
                    .into(homeTeamImage);
        } else {
            homeSymbolView.setVisibility(View.VISIBLE);
            homeTeamImage.setVisibility(View.GONE);
            GradientDrawable drawable = symbolDrawable = setColourTeamSymbol(homeTeam.getTeamColor());
            homeSymbolView.setBackground(drawable);
            homeSymbolView.setText(homeTeam.getTeamShort());
        }
        if (awayTeam.getTeamImage() != null &&
                !awayTeam.getTeamImage().equalsIgnoreCase("")) {
            awayTeamImage.setVisibility(View.VISIBLE);
            awaySymbolView.setVisibility(View.GONE);
            Picasso.get()
                    .load(new File(awayTeam.getTeamImage()))
                    .transform(new CircleTransform())
                    .into(awayTeamImage);
        } else {
            awayTeamImage.setVisibility(View.GONE);
            awaySymbolView.setVisibility(View.VISIBLE);
            GradientDrawable drawable = symbolDrawable = setColourTeamSymbol(awayTeam.getTeamColor());
            awaySymbolView.setBackground(drawable);
            awaySymbolView.setText(awayTeam.getTeamShort());
        }
        clockText.setText(homeTeam.getTeamName());
        awayNameText.setText(awayTeam.getTeamName());
        if (homeOnLeft) {
            scoreText.setText(String.format("%1$s - %2$s", this.homeScore, this.awayScore));
        } else {
            scoreText.setText(String.format("%1$s - %2$s", this.awayScore, this.homeScore));
        }
        if (homeOnLeft) {
            FrameLayout.LayoutParams layoutHomeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
            layoutHomeParams.setMarginStart(clockSeconds);
            layoutParams.setMarginEnd(clockSeconds);
            addFab.setLayoutParams(layoutHomeParams);
            awayFab.setLayoutParams(layoutParams);
        } else {
            FrameLayout.LayoutParams layoutHomeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
            layoutParams.setMarginEnd(clockSeconds);
            layoutHomeParams.setMarginStart(clockSeconds);
            addFab.setLayoutParams(layoutParams);
            awayFab.setLayoutParams(layoutHomeParams);
        }
    }

    /**
     * Chooses team 1, and runs only while team 2 is the chosen team. The list shows team 1's
     * roster, the header takes its colour and name, and the radios and icing are greyed by the
     * situation rules. In goal mode the adapter is set for a team-1 or timekeeper goal.
     */
    public void team1Selected() {
        if (this.homeTeamActive) {
            this.isAutoSave = true;
            this.playerAdapter.reset();
            clearBackground();
            this.playerAdapter.setPlayersList(this.homePlayers);
            this.playerAdapter.setTeamID(this.teamId);
            this.playerAdapter.setShowingOpponent(false);
            this.mRecyclerView.setVisibility(View.VISIBLE);
            this.homeTeamActive = !this.homeTeamActive;
            this.homeTeamLayout.setBackgroundResource(R.drawable.radio_event_selected);
            this.oppTeamLayout.setBackgroundResource(R.drawable.radio_event_regular);
            this.isHomeMode = true;
            String colorTeam = this.game.getTeam1().getTeamColor();
            if (colorTeam != null && !colorTeam.equals("")) {
                this.leftShotView.setBackgroundColor(Color.parseColor(colorTeam));
            } else {
                this.leftShotView.setBackgroundColor(Color.BLACK);
            }
            this.leftShotView.setText(this.game.getTeam1().getTeamName());
            enableAllRadioButton();
            if (!this.drawEnabled) {
                this.even55Radio.performClick();
                this.penaltyKill45Radio.setEnabled(false);
                this.penaltyKill35Radio.setEnabled(false);
                this.penaltyKill45Radio.setTextColor(this.getResources().getColor(R.color.lightgrey));
                this.penaltyKill35Radio.setTextColor(this.getResources().getColor(R.color.lightgrey));
            }
            if(this.maxShotsPerPeriod == 45 || this.maxShotsPerPeriod == 35){this.icingButton.setEnabled(false);
            this.icingButton.setTextColor(this.getResources().getColor(R.color.lightgrey));}
            else {this.icingButton.setTextColor(Color.BLACK);}
            clearBackground();
            if (!this.goalsPending) {
                if (this.isTimekeeper) {
                    this.playerAdapter.setOnGoal(false);
                    this.playerAdapter.setTimekeeperGoal(true);
                } else {
                    this.playerAdapter.setOnGoal(true);
                    this.playerAdapter.setTimekeeperGoal(false);
                }
                this.playerAdapter.setOppTeamGoal(false);
                setMyGoalPlayers();
            }
            // In penalty mode the empty-net controls stay hidden.
            if (!this.isOptionsVisible) {
                this.emptyNetGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the first click has an effect, because the guard flips isHomeMode to false. Later
     * clicks do nothing until something else sets it back to true.
     */
    public void team2Selected() {
        if (isHomeMode) {
            // Only timekeeper mode lists team 2's own players. Otherwise team 2 is recorded
            // without a player list, which reappears only in goal mode.
            if (isTimekeeper) {
                isAutoSave = false;
                playerAdapter.reset();
                clearBackground();
                playerAdapter.setPlayersList(team2Players);
                playerAdapter.setTeamID(team2Id);
                playerAdapter.setShowingOpponent(true);
            }
            isHomeMode = !isHomeMode;
            oppTeamLayout.setBackgroundResource(R.drawable.radio_event_selected);
            homeTeamLayout.setBackgroundResource(R.drawable.radio_event_regular);
            homeTeamActive = true;
            if (isTimekeeper) {
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.GONE);
            }
            String teamColor = game.getTeam2().getTeamColor();
            if (teamColor != null && !teamColor.equals("")) {
                leftShotView.setBackgroundColor(Color.parseColor(teamColor));
            } else {
                leftShotView.setBackgroundColor(Color.BLACK);
            }
            leftShotView.setText(game.getTeam2().getTeamName());
            enableAllRadioButton();
            // While drawing is disabled (icing), the 55 penalty option is forced and both opponent
            // radios stay greyed out.
            if (!drawEnabled) {
                even55Radio.performClick();
                powerPlay53Radio.setEnabled(false);
                powerPlay54Radio.setEnabled(false);
                powerPlay53Radio.setTextColor(getResources().getColor(R.color.lightgrey));
                powerPlay54Radio.setTextColor(getResources().getColor(R.color.lightgrey));
            }
            if (maxShotsPerPeriod != 53 && maxShotsPerPeriod != 54) {
                icingButton.setTextColor(Color.BLACK);
            } else {
                icingButton.setEnabled(false);
                icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
            }
            clearBackground();
            if (!goalsPending) {
                playerAdapter.setOnGoal(Boolean.FALSE);
                if (isTimekeeper) {
                    playerAdapter.setOppTeamGoal(Boolean.FALSE);
                    playerAdapter.setTimekeeperGoal(Boolean.TRUE);
                    setMyGoalPlayers();
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    playerAdapter.setOppTeamGoal(Boolean.TRUE);
                    playerAdapter.setTimekeeperGoal(Boolean.FALSE);
                    setOppGoalPlayers();
                }
            }
            if (!isOptionsVisible) {
                emptyNetGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Edit counterpart of getFaceOffEvent: it rewrites the kind, situation and player on
     * currentEvent and sends an update instead of an insert. The position is not changed.
     */
    public void updateFaceOffEvent(boolean isWin) {
        currentEvent.setPowerPenalty(maxShotsPerPeriod);
        String result;
        if (isWin) {
            currentEvent.setFaceOffType(1);
            result = "W";
        } else {
            currentEvent.setFaceOffType(2);
            result = "L";
        }
        currentEvent.setEventQuality(eventQuality);
        currentEvent.setXgoalie(-1);
        currentEvent.setYgoalie(-1);
        currentEvent.setShortDescr(game.getTeam1().getTeamShort() + " " + result + " - ("
                + playerAdapter.getGreenSelectedPlayer().getNumber() + ") "
                + playerAdapter.getGreenSelectedPlayer().getLastName());
        currentEvent.setPlayerIDShot(playerAdapter.getGreenSelectedPlayer().getPlayerID());
        currentEvent.setPlayerTeamID(game.getTeam1().getTeamID());
        shortDescrOperations(currentEvent);
        isEditingEvent = false;
        gameEventPresenter.updateGameEvent(gameEventRepository, Constants.GameEventQuery.UPDATE_GAMEEVENT, currentEvent);
    }

    public void updateGameEvent() {
        currentEvent.setPowerPenalty(maxShotsPerPeriod);
        currentEvent.setPenaltyShot(isPenaltyShot);
        if (goalie != null) {
            currentEvent.setGoalieID(goalie.getPlayerID());
        }
        if (awaySelectedPlayer != null) {
            currentEvent.setGoalie2ID(awaySelectedPlayer.getPlayerID());
        }
        currentEvent.setComment(comment);
        currentEvent.setTimeOfGame(timeOfGameText);
        comment = "";
        timeOfGameText = "";
        // The old tally must come off before the type is overwritten, because clearPreviousScores
        // reads the old type and team from currentEvent.
        clearPreviousScores();
        // The first option found set decides the type: miss 0, blocked 3, on net 1, goal 2. If
        // none is set, the type is 4.
        if (!isMissSelected) {
            currentEvent.setShotType(0);
        } else if (!blockedDeselected) {
            currentEvent.setShotType(3);
        } else if (!goalSelected) {
            currentEvent.setShotType(1);
        } else if (!goalsPending) {
            currentEvent.setShotType(2);
        } else {
            currentEvent.setShotType(4);
        }
        setPaintColour();
        currentEvent.setEventQuality(eventQuality);
        // Goalie coordinates are stored relative to the goalie view size
        currentEvent.setXgoalie(goalieX / goalieScaleX);
        currentEvent.setYgoalie(awayScrollY / goalieScaleY);
        // Player slots are blanked so that slots from the old version do not survive the new
        // selection.
        currentEvent = clearPlayerIDSelected(currentEvent);
        // From here it follows the same team rules as getGameEvent, including the tally and score
        // updates.
        if (homeTeamActive && !isTimekeeper) {
            currentEvent.setPlayerTeamID(game.getTeam2().getTeamID());
            if (isEmptyNet) {
                currentEvent.setGoalieID("-1");
            }
            if (!goalsPending) {
                currentEvent = setGoalOppTeamDetails(currentEvent);
                awayScore++;
            } else {
                currentEvent.setPlayerIDShot("0");
            }
            if (isLargeScreen) {
                oppTeamMiniScoreUpdate();
            } else {
                oppTeamScoreUpdateSmallScreen();
            }
        } else {
            if (!homeTeamActive) {
                currentEvent.setPlayerTeamID(game.getTeam1().getTeamID());
            } else {
                currentEvent.setPlayerTeamID(game.getTeam2().getTeamID());
            }
            if (!goalsPending) {
                currentEvent = setGoalMyTeamDetails(currentEvent);
                if (!homeTeamActive) {
                    homeScore++;
                } else {
                    awayScore++;
                }
            } else if (playerAdapter.getGreenSelectedPlayer() != null) {
                currentEvent.setPlayerIDShot(playerAdapter.getGreenSelectedPlayer().getPlayerID());
            } else {
                currentEvent.setPlayerIDShot("0");
            }
            if (isLargeScreen) {
                if (!homeTeamActive) {
                    myTeamMiniScoreUpdate();
                } else {
                    oppTeamMiniScoreUpdate();
                }
            } else {
                if (!homeTeamActive) {
                    myTeamScoreUpdateSmallScreen();
                } else {
                    oppTeamScoreUpdateSmallScreen();
                }
            }
            if (isEmptyNet) {
                currentEvent.setGoalie2ID("-1");
            }
        }
        currentEvent = setShortDescr(currentEvent);
        shortDescrOperations(currentEvent);
        isEditingEvent = false;
        gameEventPresenter.updateGameEvent(gameEventRepository, Constants.GameEventQuery.UPDATE_GAMEEVENT, currentEvent);
    }

    /**
     * Edit counterpart of getPenaltyEvent: it rewrites the length, time, comment and player on
     * currentEvent and sends an update. An unknown button leaves the type unchanged and gives an
     * empty length in the label.
     */
    @SuppressLint("NonConstantResourceId")
    public void updatePenaltyTime(View v) {

        currentEvent.setPowerPenalty(maxShotsPerPeriod);
        String penaltyTime;
        switch (v.getId()) {
            case R.id.Event_Two:
                currentEvent.setPenaltyType(2);
                penaltyTime = "2m";
                break;
            case R.id.Event_Four:
                currentEvent.setPenaltyType(4);
                penaltyTime = "4m";
                break;
            case R.id.Event_Five:
                currentEvent.setPenaltyType(5);
                penaltyTime = "5m";
                break;
            case R.id.Event_Ten:
                currentEvent.setPenaltyType(10);
                penaltyTime = "10m";
                break;
            default:
                penaltyTime = "";
                break;
        }

        currentEvent.setTimeOfGame(timeOfGameText);
        currentEvent.setComment(comment);

        currentEvent.setEventQuality(eventQuality);
        currentEvent.setXgoalie(-1);
        currentEvent.setYgoalie(-1);
        if (playerAdapter.getGreenSelectedPlayer() != null) {
            currentEvent.setPlayerIDShot(playerAdapter.getGreenSelectedPlayer().getPlayerID());
            // Prepare Additional details for the penalty
            if (isAutoSave) {
                currentEvent.setPlayerTeamID(game.getTeam1().getTeamID());
                currentEvent.setShortDescr(
                        game.getTeam1().getTeamShort() + " " + penaltyTime + " - (" + playerAdapter.getGreenSelectedPlayer().getNumber() + ") " + playerAdapter.getGreenSelectedPlayer().getLastName());

            } else {
                currentEvent.setPlayerTeamID(game.getTeam2().getTeamID());
                currentEvent.setShortDescr(game.getTeam2().getTeamShort() + " " + penaltyTime + " - (" + playerAdapter.getGreenSelectedPlayer().getNumber() + ") " + playerAdapter.getGreenSelectedPlayer().getLastName());
            }

        } else {
            currentEvent.setPlayerIDShot("0");
            currentEvent.setPlayerTeamID(game.getTeam2().getTeamID());
            currentEvent.setShortDescr(game.getTeam2().getTeamShort() + " " + penaltyTime + " - Not Entered");
        }
        shortDescrOperations(currentEvent);
        isEditingEvent = false;
        gameEventPresenter.updateGameEvent(gameEventRepository, Constants.GameEventQuery.UPDATE_GAMEEVENT, currentEvent);
    }

    /**
     * Upload prompt after a finished game. Later closes it, Email Stats uploads now, and the third
     * button uploads and stops future prompts.
     */
    private void promptDialog() {
        confirmDialog = new Dialog(this);
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.setContentView(R.layout.dialogprompt3);
        TextView contentText, headerText;
        Button emailButton, neverRemindButton, laterButton;
        contentText = confirmDialog.findViewById(R.id.Dialog_Text);
        headerText = confirmDialog.findViewById(R.id.Dialog_Header);
        laterButton = confirmDialog.findViewById(R.id.Dialog_Cancel);
        neverRemindButton = confirmDialog.findViewById(R.id.Dialog_ContinueAndNotRemind);
        emailButton = confirmDialog.findViewById(R.id.Dialog_Continue);
        confirmDialog.setCanceledOnTouchOutside(false);
        headerText.setText(getResources().getString(R.string.Title_Prompt3).toUpperCase());
        contentText.setText(getResources().getString(R.string.Message_Prompt3_1));
        laterButton.setText(getResources().getString(R.string.Later));
        neverRemindButton.setText(getResources().getString(R.string.Please_NotRemind));
        emailButton.setText(getResources().getString(R.string.Email_Stats));
        laterButton.setOnClickListener(v -> onPromptLaterClicked(v));
        emailButton.setOnClickListener(v -> onPromptEmailStatsClicked(v));
        neverRemindButton.setOnClickListener(v -> onPromptNotRemindClicked(v));
        confirmDialog.show();
    }

    /**
     * Posted by editGameEvent once the rows are laid out; restores the single shooter of a miss.
     */
    private void onEditMiss(Event event) {
        setPlayerSelectedSingle(event);
    }

    private void onEditNet(Event event) {
        setPlayerSelectedSingle(event);
    }

    /**
     * Goals restore the full multi-player selection instead of a single shooter.
     */
    private void onEditGoal(Event event) {
        setPlayersSelectedGoal(event);
    }

    private void onEditBlocked(Event event) {
        setPlayerSelectedSingle(event);
    }

    private void onEditIcing(Event event) {
        setPlayerSelectedSingle(event);
    }

    /**
     * Large-screen start button; see startGameButtonClick.
     */
    private void onStartGameClick(View view) {
        startGameButtonClick();
    }

    private void onPenaltyTwoClick(View view) {
        penaltyTime(view);
    }

    /**
     * The comment switch sets the penalty-shot flag.
     */
    private void onCommentSwitchChanged(CompoundButton button, boolean isChecked) {
        this.isPenaltyShot = isChecked;
    }

    private void onHomeTeamClick(View view) {
        team1Selected();
    }

    private void onOppTeamClick(View view) {
        team2Selected();
    }

    private void onMissClick(View view) {
        missSelected();
    }

    private void onBlockedClick(View view) {
        blockedSelected();
    }

    private void onIcingClick(View view) {
        icingSelected();
    }

    private void onNetClick(View view) {
        onNetSelected();
    }

    private void onGoalClick(View view) {
        onGoalSelected();
    }

    private void onPenaltyFourClick(View view) {
        penaltyTime(view);
    }

    private void onPenaltyFiveClick(View view) {
        penaltyTime(view);
    }

    /**
     * Delete asks first; OK runs the delete branch of onPromptConfirm for currentEvent.
     */
    private void onDeleteClick(View view) {
        promptDialog(getResources().getString(R.string.Attention_Message),
                getResources().getString(R.string.Attention), true);
    }

    private void onPenaltyTenClick(View view) {
        penaltyTime(view);
    }

    /**
     * Both roster buttons open the same roster screen.
     */
    private void onLeftRosterClick(View view) {
        changeRoster();
    }

    private void onRightRosterClick(View view) {
        changeRoster();
    }

    private void onGoalieClick(View view) {
        openShotGoalie();
    }

    private static void onServerMessageOkClicked(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private static void onGamePlayMessageOkClicked(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void afterSyncTeamsGamePlay() {
        progressBarLayout.setVisibility(View.GONE);
    }

    private static void onPromptCancel(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void onPromptLaterClicked(View view) {
        confirmDialog.dismiss();
    }

    /**
     * Two-digit display for the pickers, so 5 shows as 05.
     */
    private static String formatMinutePickerValue(int hour) {
        return String.format("%02d", hour);
    }

    private static String formatSecondPickerValue(int minute) {
        return String.format("%02d", minute);
    }

    private static void onUploadCancelled(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public void changeRoster() {
        openRosterView();
    }

    /**
     * True when a single player is selected in the list.
     */
    public boolean checkPlayerSelected() {
        return playerAdapter.getGreenSelectedPlayer() != null;
    }

    /**
     * Menu request to change the roster.
     */
    @Override
    public void openRosterListener() {
        openRosterView();
    }

    /**
     * Menu request to change the period; it shows the same confirm dialog as the large-screen
     * button.
     */
    @Override
    public void startGameListener() {
        this.promptDialog(
                getResources().getString(R.string.Game_Change_Period),
                getResources().getString(R.string.Game_Change_Period_Title),
                false);
    }

    @Override
    public void onAllCoordinatesRetrievedFailure() {

    }

    @Override
    public void onGameEventsRetrievedFailure() {

    }

    @Override
    public void onEventUpdatedSuccess() {

    }

    /**
     * Failed storage calls only show a short prompt; the lists and tallies already changed are
     * left as they are.
     */
    @Override
    public void onEventUpdatedFailure() {
        showPrompt("Update Failure");
    }

    @Override
    public void onEventDeleteSuccess() {

    }

    @Override
    public void onEventDeleteFailure() {
        showPrompt("Delete Failure");
    }

    @Override
    public void onGameStartUpdateSuccess() {

    }

    @Override
    public void onGameStartUpdateFailure() {
        showPrompt("Game Update Start Failure");
    }

    @Override
    public void onGameFinishedUpdateSuccess() {

    }
    @Override
    public void onGameFinishedUpdateFailure() {
        showPrompt("Game Update Finished Failure");
    }
    @Override
    public void onGameEventInsertedSuccess() {

    }

    @Override
    public void onGameEventInsertedFailure() {
        showPrompt("Insert Failure");
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(String error) {

    }

    /**
     * Stores the comment dialog's text as the game comment that gameFinished writes.
     */
    @Override
    public void commentsCallBack(String comment) {
        this.commentText = comment;
    }

    @Override
    public void onForgotPasswordGameSuccess(Constants.ForgotMessages message) {
        showPrompt(getResources().getString(R.string.Forgot_Success));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


    }
}
