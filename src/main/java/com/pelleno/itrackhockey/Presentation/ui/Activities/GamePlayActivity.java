package com.pelleno.itrackhockey.Presentation.ui.Activities;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelleno.itrackhockey.Database.Repository.GameEventRepository;
import com.pelleno.itrackhockey.Database.Repository.GameRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.GameEventPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GamePlayActivityPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GamePresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GetReportPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.SyncTeamsPresenter;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.EventPlayersAdapter;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.MiniScoreGrid;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.SpinnerAdapter;
import com.pelleno.itrackhockey.Presentation.ui.BetterActivityResult;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.ChangePasswordMismatch;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.CommentFragment;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.GameMenuFragment;
import com.pelleno.itrackhockey.Presentation.ui.Views.Interface.GoalieViewListener;
import com.pelleno.itrackhockey.Presentation.ui.Views.Interface.RinkViewListener;
import com.pelleno.itrackhockey.Presentation.ui.Views.RinkView;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.Team;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GamePlayActivity extends AppCompatActivity implements RinkViewListener.RinkViewUpdates,
        GameMenuFragment.MenuListener, GameEventPresenter.GamePlayView, CommentFragment.CommentDialogListener,
        GamePresenter.GamePlayActivityView, GetReportPresenter.GamePlayActivity,
        ChangePasswordMismatch.PasswordMismatchDialogListener, GamePlayActivityPresenter.GamePlayActivityView,
        GoalieViewListener.GoalieViewUpdates, SyncTeamsPresenter.GamePlayView {

    /**
     * These fields are static and not final. Assigning one at runtime changes it for every
     * instance and for any other class reading it.
     */
    public static String UPLOAD_DIALOG_POPUP = "UploadDialogShow";
    public static String USERNAME_KEY = "UserName";
    public static String USEREMAIL_KEY = "UserEmail";
    public static String USERPASSWORD_KEY = "Password";
    public static String USERSETTINGS = "UserSettings";
    public static String DEVICEID_KEY = "DeviceID";
    public static String HIDE_BLOCKED = "hide_Blocked";
    public static String HIDE_ICING = "hide_Icing";
    public static String HIDE_GOALIE = "hide_Goalie";

    ImageView rightIcon;
    Spinner eventSpinner;
    ImageView goalieIcon;
    SpinnerAdapter spinnerAdapter;
    ImageButton goalPanelButton;
    ImageButton goalButton;
    ImageButton shotButtonK;
    Button confirmChoice;
    Event currentEvent;
    ImageButton shotButtonD;
    TextView infoTextView;
    TextView progressText;
    GamePresenter gamePresenter;
    ImageButton shotButtonE;
    ImageView faceOffView;
    GameRepository gameRepository;
    ImageButton penaltyButtonOne;
    GamePlayActivityPresenter gamePlayPresenter;
    GetReportPresenter reportPresenter;
    ImageButton penaltyButtonTwo;
    String screenType;
    SharedPreferences settings;
    ImageButton penaltyButtonThree;
    String timeOfGameText;
    String userName;
    ImageButton penaltyButtonFour;
    FrameLayout homeTeamLayout;
    RinkView rinkView;
    String userEmail;
    FrameLayout oppTeamLayout;
    LinearLayout leftPlayerList;
    String password;
    LinearLayoutCompat playerPanel;
    LinearLayout rightPlayerList;
    String deviceGuid;
    TextView shotLabel;
    View dividerView;
    RadioGroup shotTypeGroup;
    Team myTeam;
    RadioButton lowRadio;
    Team oppTeam;
    LinearLayout syncProgressLayout;
    RadioButton mediumRadio;
    Player goalie;
    ProgressBar progressBar;
    RadioButton highRadio;
    Player modifiedPlayer;
    Constants.EventShotType eventShotType;
    RadioGroup qualityGroup;
    Button goalieButton;
    RadioButton oppTeamRadioOne;
    int mHomeScoreFinal;
    String teamId;
    int mRemoteScoreFinal;
    String team2Id;
    RadioButton oppTeamRadioTwo;
    RadioButton penaltyRadio44;
    Bundle lifeCycleInstance;
    RadioButton penaltyRadio55;
    Button netButton;
    RadioButton myTeamRadioTwo;
    Button sync_disabled;
    Button missButton;
    RadioButton myTeamRadioOne;
    Button sync_enable_btn;
    Button icingButton;
    SwitchCompat emptyNetSwitch;
    SyncTeamsPresenter syncTeamsPresenter;
    private BottomSheetBehavior bSheet;
    Button blockedButton;
    SwitchCompat commentSwitch;
    Button undoButton;
    LinearLayout timekeeper;
    Button clearButton;
    Button faceOffButton2;
    Button clearButton2;
    Button finishButton;
    int rinkScaleX;
    TextView leftScoreView;
    Button cancelButton;
    int rinkScaleY;
    TextView rightScoreView;
    Button awayShotButton;
    int clockSeconds;
    TextView leftShotView;
    GradientDrawable symbol;
    float leftClockFraction;
    TextView rightShotView;
    float rightClockFraction;
    private int[] leftGoals;
    private MiniScoreGrid leftScoreAdapter;
    private int[] leftShots;
    TextView leftScoreLabel;
    private RecyclerView mRecyclerView;
    private int[] myTeamGoalsMini;
    private int[] myTeamShotsMini;
    TextView leftShotsLabel;
    GameMenuFragment gameMenuFragment;
    TextView rightScoreLabel;
    Dialog gameStartDialog;
    private int[] oppTeamGoalsMini;
    private int[] oppTeamShotsMini;
    TextView rightShotsLabel;
    Group shotGroup;
    private EventPlayersAdapter playerAdapter;
    TextView homeLabel;
    Group optionsGroup;
    TextView awayLabel;
    Group leftGroup;
    private int[] rightGoals;
    private MiniScoreGrid rightScoreAdapter;
    private int[] rightShots;
    TextView leftLabel;
    Group faceOffGroup;
    TextView centerLabel;
    FloatingActionButton buttonAdd;
    TextView rightLabel;
    FloatingActionButton buttonSubtract;
    private Boolean unfinishedGame;
    TextView periodLabel;
    ImageView homeSymbol;
    ImageView awaySymbol;
    ImageView leftIcon;
    GameEventPresenter gameEventPresenter;
    ImageView centerIcon;
    GameEventRepository gameEventRepository;
    /**
     * game stays null until it is assigned, so code that reads it before then has to check for
     * null.
     */
    Game game = null;
    List<Player> homePlayers = new ArrayList<>();
    List<Player> oppPlayers = new ArrayList<>();
    List<Player> playerList = new ArrayList<>();
    boolean isHomeMode = true;
    boolean isShot = true;
    boolean firstCla = true;
    boolean homeTeamActive = true;
    boolean isFirstLaunch = true;
    boolean showOptions = true;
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
    List<Player> goalieList = null;
    List<Player> opponentGoalieList = null;
    String comment = null;
    List<String> myNotes = new ArrayList<>();
    List<Event> gameEvents = new ArrayList<>();
    int currentPeriod2 = -1;
    boolean isOptionsVisible = true;
    Dialog confirmDialog = null;
    int clockCountDown = 0;
    int roundFactor = 2;
    float leftTime = 0.0F;
    float rightTime = 0.0F;
    protected final BetterActivityResult<Intent, ActivityResult> activityResultLauncher = BetterActivityResult.registerActivityForResult(this);
    static {
        // The static block runs once when the class loads, before any instance inflates its views.
        // This lets vector drawables referenced from resources load through AppCompat on older
        // platform versions.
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
        // The labels set below decide which button means what; the view ids do not. Dialog_OK is
        // shown as "No" and Dialog_Cancel as "Yes".
        Button No_Btn = dialog.findViewById(R.id.Dialog_OK);
        Button Yes_Btn = dialog.findViewById(R.id.Dialog_Cancel);
        No_Btn.setText(R.string.Btn_No);
        Yes_Btn.setText(R.string.Btn_Yes);
        // A touch outside the dialog does not close it, so the answer has to come from one of the
        // two buttons.
        dialog.setCanceledOnTouchOutside(false);
        Dialog_Header.setText(getResources().getString(R.string.Attention));
        Dialog_text.setText(getResources().getString(R.string.Game_Signature));
        // The dialog is passed to each handler so the handler can dismiss it.
        Yes_Btn.setOnClickListener(view -> onRefereesYes(dialog, view));

        No_Btn.setOnClickListener(view -> onRefereesNo(dialog, view));


        dialog.show();
    }

    /**
     * Keeps only the game events whose shot type is 2.
     */
    private void changeGameEventList() {
        Iterator<Event> iterator = gameEvents.iterator();
        while (iterator.hasNext()) {
            // Removal goes through the iterator, because calling gameEvents.remove inside the loop
            // would throw ConcurrentModificationException. The list is changed in place, so
            // anything else holding gameEvents sees the filtered result. An empty list stays
            // empty.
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

            // With no active network, activeNetwork is null and the capabilities come back null,
            // which is handled just below.
            NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(activeNetwork);

            if (networkCapabilities == null)
                return result; // the NetworkCapabilities to be Null

            // Only the transport is checked, not whether the network actually reaches the
            // internet. Any other transport, such as Ethernet, counts as offline here.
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
            // On pre-M devices a null NetworkInfo means no active connection.
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            if (networkInfo == null)
                return false;

            // Only Wi-Fi and mobile count as connected, the same rule as the API 23+ branch.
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
        // GONE is used rather than INVISIBLE, so the hidden views give up their space in the
        // layout.
        faceOffButton2.setVisibility(View.GONE);
        icingButton.setVisibility(View.GONE);
        blockedButton.setVisibility(View.GONE);
        missButton.setVisibility(View.GONE);
        netButton.setVisibility(View.GONE);
        goalieButton.setVisibility(View.GONE);
        playerPanel.setVisibility(View.GONE);
        shotLabel.setVisibility(View.GONE);

    }

    /**
     * Each radio button's text colour is set separately, because setEnabled does not change it.
     */
    private void enableAllRadioButton() {
        myTeamRadioOne.setEnabled(true);
        myTeamRadioTwo.setEnabled(true);

        penaltyRadio55.setEnabled(true);

        oppTeamRadioTwo.setEnabled(true);
        oppTeamRadioOne.setEnabled(true);

        // Black is the colour these buttons return to when enabled.
        myTeamRadioTwo.setTextColor(Color.BLACK);
        myTeamRadioOne.setTextColor(Color.BLACK);
        oppTeamRadioOne.setTextColor(Color.BLACK);
        oppTeamRadioTwo.setTextColor(Color.BLACK);


    }
}
