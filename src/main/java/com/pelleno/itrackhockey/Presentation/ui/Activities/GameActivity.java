/*
 * Shows one team's games in a filterable list and drives what a user can do with them: add or
 * test-create a game, finish a selected game for a token, delete a game, resend stats email and
 * buy tokens. The activity creates presenters that run queries and report back through the
 * callback methods it implements, so most actions are a request method followed by a success or
 * failure callback. Deletion chains three such calls through the shared deletingGameId field.
 * Finishing a game chains goal lookup, a result update and an unfinished-game check through
 * selectedGame. Token counts are kept in TokenStorage and reread for display after a token is
 * spent and after the server replies to a purchase, while billing is set up only when a user name
 * is stored in the settings.
 */
package com.pelleno.itrackhockey.Presentation.ui.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import com.android.billingclient.api.ProductDetails;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.Billing.BillingManager;
import com.pelleno.itrackhockey.Database.GameEventRepo;
import com.pelleno.itrackhockey.Database.GameRepo;
import com.pelleno.itrackhockey.Database.PlayersOnIceRepo;
import com.pelleno.itrackhockey.Database.Repository.GameEventRepository;
import com.pelleno.itrackhockey.Database.Repository.GameRepository;
import com.pelleno.itrackhockey.Database.Repository.PlayersOnIceRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.presenters.EmailStatsPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.ErrorLogPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GameActivityBillingPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GameEventPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GamePresenter;
import com.pelleno.itrackhockey.Presentation.presenters.PlayersOnIcePresenter;
import com.pelleno.itrackhockey.Presentation.presenters.UpdatePurchasedTokenPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.impl.EmailStatsPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.ErrorLogPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.GameActivityBillingPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.GameEventPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.GamePresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.PlayersOnIcePresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.UpdatePurchasedTokenImpl;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.GameAdapter;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.BillingFragment;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.Threads.MainThreadImpl;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.executor.impl.ThreadExecutor;
import com.pelleno.itrackhockey.domain.model.CommonUtili;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Purchases;
import com.pelleno.itrackhockey.domain.model.Team;
import com.pelleno.itrackhockey.domain.model.TokenStorage;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Purpose: Creating a activity.
 *
 */
public class GameActivity extends AppCompatActivity implements GamePresenter.GameActivityView, GameEventPresenter.GameActivityView,
        GameAdapter.GameAdapterListener, PlayersOnIcePresenter.GameActivityCallBack,
        GameActivityBillingPresenter.BillingUpdatesListener, BillingFragment.BillingFragmentCallBack,
        UpdatePurchasedTokenPresenter.GameActivityView, EmailStatsPresenter.GameActivityView {
    private RecyclerView mRecyclerView;
    private GameAdapter gameAdapter;
    /**
     * Keys and the preference file name for the user settings read in init; whether a user name is
     * stored decides if the billing and add-game controls are set up.
     */
    public static String USERNAME_KEY = "UserName";
    public static String USEREMAIL_KEY = "UserEmail";
    public static String DEVICEID_KEY = "DeviceID";
    public static String USERSETTINGS = "UserSettings";

    TextView titleView, helpView, tokenDisplay;
    Button tokensButton, addGameButton, testGameButton;
    ImageView backButton;
    TextView progressBarText;
    Group progressBarLayout, tokenLayout;
    ProgressBar progressBar;

    /**
     * Set from the "TeamObj" intent extra; its id scopes every game query, and its roster size
     * gates adding and testing games.
     */
    Team team = null;
    /**
     * currentToken holds the token count as the string read from TokenStorage in init and after
     * server token updates; it is handed to the billing fragment as it stands.
     */
    String userName, deviceId,userEmail, currentToken;
    GamePresenter gamePresenter;
    GameEventPresenter gameEventPresenter;
    /**
     * Stays null unless a user name is stored, because init creates it only in that case;
     * onDestroy checks for null before using it.
     */
    private GameActivityBillingPresenter gameActivityBillingPresenter = null;
    PlayersOnIcePresenter playersOnIcePresenter;
    PlayersOnIceRepository playersOnIceRepository;
    UpdatePurchasedTokenPresenter updatePurchasedTokenPresenter;
    ErrorLogPresenter errorLogPresenter;
    EmailStatsPresenter emailStatsPresenter;

    BillingManager billingManager;

    SharedPreferences userSettings;

    Intent activityIntent;

    RadioGroup gameRadioGroup;
    RadioButton upcomingRadio, allRadio, playedRadio;

    GameRepository gameRepository;
    GameEventRepository gameEventRepository;
    LinearLayoutManager layoutManager;
    BillingFragment billingFragment;

    String fromScreen;
    /**
     * Last list delivered for each filter by the matching presenter callback; upcomingGames is the
     * empty list given to the adapter before the first query returns.
     */
    List<Game> allGames = new ArrayList<>();
    List<Game> playedGames = new ArrayList<>();
    List<Game> upcomingGames = new ArrayList<>();

    /**
     * Id of the game being deleted. Each step of the delete chain reads it when that step runs, so
     * it holds the id from the latest onGameDelete call.
     */
    String deletingGameId = null;

    /**
     * Game chosen in onGameSelected; onGoalsRetrievedSuccess writes the result into this same
     * object, so it must be set before goals are requested.
     */
    Game selectedGame = null;

    /**
     * Copied from every game-list callback and from the unfinished-game check; addGame refuses to
     * open a new game while it is true.
     */
    boolean hasUnfinishedGame = false;

    /**
     * Set only by onBillingServiceConnected; buyTokens uses it to choose between querying products
     * and reconnecting.
     */
    private boolean mIsServiceConnected = false;
    /**
     * Purpose : Checking that user has token or not to perform further action.
     */
    private boolean checkForToken() {
        // Starts false, so any failure while reading storage or parsing the count counts as no
        // token; a non-numeric string throws NumberFormatException. Example: "0" gives false, "3"
        // gives true.
        boolean hasToken = false;
        try {
            TokenStorage tokenStorage = new TokenStorage(this);
            String currentToken = tokenStorage.getToken();
            int tokens = Integer.parseInt(currentToken);
            if (tokens > 0) hasToken = true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return hasToken;
    }

    /**
     * Purpose : Initialized views and recycler view of game Activity.
     */
    @SuppressLint("NonConstantResourceId")
    private void init() {
        mRecyclerView = findViewById(R.id.recyclerView);

        gameRadioGroup = findViewById(R.id.RadioGroupGame);
        upcomingRadio = findViewById(R.id.Radio_Upcoming);
        allRadio = findViewById(R.id.Radio_All);
        playedRadio = findViewById(R.id.Radio_Played);
        tokenDisplay = findViewById(R.id.TokenDisplay);

        progressBarLayout = findViewById(R.id.ProgressBarLayout);
        progressBar = findViewById(R.id.Progressbar);
        progressBarText = findViewById(R.id.ProgressBarTextView);
        // Raises the progress overlay above the list so it stays visible while a stats email is
        // sent.
        progressBarLayout.bringToFront();
        // SRC_IN keeps the spinner's shape and replaces its colour with white.
        progressBar.getIndeterminateDrawable().setColorFilter( getResources().getColor(R.color.white) , PorterDuff.Mode.SRC_IN);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setDrawingCacheEnabled(true);
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        gameAdapter = new GameAdapter(this, this);
        mRecyclerView.setAdapter(gameAdapter);


        // Fills the adapter with the still-empty upcoming list so it has data before any query
        // callback replaces it.
        gameAdapter.addGameList(upcomingGames, false, false, false);

        tokensButton = findViewById(R.id.Game_Tokens);
        userSettings = getSharedPreferences(USERSETTINGS, MODE_PRIVATE);
        tokenLayout = findViewById(R.id.TokenLayout);

        addGameButton = findViewById(R.id.Game_AddGame);
        testGameButton = findViewById(R.id.Game_TestGame);

        testGameButton.setOnClickListener(view -> testGame());
        addGameButton.setOnClickListener(view -> addGame());
        tokensButton.setOnClickListener(v -> buyTokens());

        // A null default marks a user with no stored name; in that case the token area and add
        // button are hidden and the billing setup below is skipped.
        userName = userSettings.getString(USERNAME_KEY, null);
        deviceId = userSettings.getString(DEVICEID_KEY, null);
        userEmail = userSettings.getString(USEREMAIL_KEY, null);

        // initToolbar assigns titleView, so it must run before the team title is written further
        // down.
        initToolbar();

        try {
            TokenStorage tokenStorage = new TokenStorage(this);
            currentToken  = tokenStorage.getToken();
            // Shown as "<You_have> <count> <tokens>". If TokenStorage throws, the text is left as
            // it is and currentToken stays null.
            tokenDisplay.setText(String.format("%1$s %2$s %3$s", getResources().getString(R.string.You_have), currentToken, getResources().getString(R.string.tokens)));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        if (userName != null) {
            tokenLayout.setVisibility(View.VISIBLE);
            addGameButton.setVisibility(View.VISIBLE);

            // mIsServiceConnected is set only from onBillingServiceConnected, so until that
            // reports true, buyTokens repeats this connection call instead of querying products.
            gameActivityBillingPresenter = new GameActivityBillingPresenterImpl(this, this);
            gameActivityBillingPresenter.initiateBillingService();
        } else {
            tokenLayout.setVisibility(View.INVISIBLE);
            addGameButton.setVisibility(View.INVISIBLE);
        }

        activityIntent = getIntent();
        team = (Team) getIntent().getSerializableExtra("TeamObj");
        if(team != null) {
            // Example: a team named "Hawks" gives "HAWKS's " followed by the Games string.
            String title = team.getTeamName().toUpperCase() + "'s " + getResources().getString(R.string.Games);
            titleView.setText(title);
        }

        gameRepository = GameRepo.getInstance(Hockey.getContext());
        gamePresenter = new GamePresenterImpl(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(),
                this);

        gameEventRepository = GameEventRepo.getInstance(Hockey.getContext());
        gameEventPresenter = new GameEventPresenterImpl(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(),
                this);

        playersOnIcePresenter = new PlayersOnIcePresenterImpl(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(),
                this);
        playersOnIceRepository = PlayersOnIceRepo.getInstance(Hockey.getContext());


        // A FromScreen value of "TeamActivity" or "AddEditGame" (compared case-insensitively)
        // loads upcoming games; any other value, or none, checks All and loads all games.
        fromScreen = getIntent().getStringExtra("FromScreen");

        if (fromScreen != null) {

            if (fromScreen.equalsIgnoreCase("TeamActivity") || fromScreen.equalsIgnoreCase("AddEditGame")) {

                gamePresenter.getUpcomingGames(gameRepository, Constants.GameQuery.GET_UPCOMING_GAME, team.getTeamID());
            }
            else {

                // All is checked before the change listener is attached at the end of init, so
                // this does not fire a second, duplicate query.
                allRadio.setChecked(true);
                gamePresenter.getAllGames(gameRepository, Constants.GameQuery.GET_ALL_GAME, team.getTeamID());
            }
        }
        else {

            allRadio.setChecked(true);
            gamePresenter.getAllGames(gameRepository, Constants.GameQuery.GET_ALL_GAME, team.getTeamID());
        }

        // Each filter button maps to one presenter query; the results come back through the
        // matching on...RetrievedSuccess callback, which swaps the adapter list.
        gameRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.Radio_All:
                    gamePresenter.getAllGames(gameRepository, Constants.GameQuery.GET_ALL_GAME, team.getTeamID());
                    break;
                case R.id.Radio_Played:
                    gamePresenter.getPlayedGames(gameRepository, Constants.GameQuery.GET_PLAYED_GAME, team.getTeamID());
                    break;
                case R.id.Radio_Upcoming:
                    gamePresenter.getUpcomingGames(gameRepository, Constants.GameQuery.GET_UPCOMING_GAME, team.getTeamID());
                    break;
            }
        });
    }

    private void showPrompt(String message) {
        // The isFinishing guard avoids showing a dialog on an activity that is closing, since its
        // window is going away.
        if (!isFinishing()) {
            Dialog dialog = new AlertDialog.Builder(this, R.style.WarningDialog)
                    .setMessage(message).create();
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    private void showToast(String message) {
        int TOAST_TEXT_SIZE = 15;
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        // Styling is applied only before Android 11 (API 30); from that release getView on a text
        // toast is deprecated and can return null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            final float scale = Hockey.getContext().getResources().getDisplayMetrics().density;
            View view = toast.getView();
            TextView text = view.findViewById(android.R.id.message);
            text.setTextSize(TOAST_TEXT_SIZE);
            // Converts 6 dp to pixels and rounds half up: density 2.0 gives 12.5, which is cut to
            // 12 px; density 1.5 gives 9.5, which is cut to 9 px.
            int pixels = (int) (6 * scale + 0.5f);
            text.setPadding(pixels, pixels, pixels, pixels);
            text.setTextColor(ContextCompat.getColor(Hockey.getContext(), R.color.baseColour));
            view.setBackgroundResource(R.drawable.blueborder_greybody);
            text.setGravity(Gravity.CENTER);
        }
        toast.show();
    }

    private void unFinishedGameDialog() {
        // Custom dialog with only a Cancel button. OK is hidden and touches outside are ignored,
        // so Cancel or the back key closes it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogprompt);
        TextView messageText = dialog.findViewById(R.id.Dialog_Text);
        TextView headerText = dialog.findViewById(R.id.Dialog_Header);


        Button ok = dialog.findViewById(R.id.Dialog_OK);
        ok.setVisibility(View.GONE);

        Button cancel = dialog.findViewById(R.id.Dialog_Cancel);
        dialog.setCanceledOnTouchOutside(false);
        headerText.setText(getResources().getString(R.string.UnfinishedGame).toUpperCase());
        messageText.setText(getResources().getString(R.string.Message_1));

        // if button is clicked, close the custom dialog
        cancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Purpose : Checking the team roster size, and if user has no unconcluded game
     *  and user has token then we open the screen for a new game.
     */
    public void addGame() {
        // Checks run in this order: at least 6 roster players, then no unfinished game, then a
        // positive token count. Example: a roster of 5 shows Game_Alert without reading tokens.
        // checkForToken only reads the count; a token is spent in onGameSelected.
        if (team.getRoster().size() >= 6) {
            if(hasUnfinishedGame) {
                unFinishedGameDialog();
            }
            else if (checkForToken()){
                Intent intent = new Intent(Hockey.getContext(), GameAddEditActivity.class);
                intent.putExtra("TeamObj", team);
                startActivity(intent);
            }
            else showPrompt(getResources().getString(R.string.Out_of_Token));
        }
        else showPrompt(getResources().getString(R.string.Game_Alert));
    }

    /**
     * Purpose : After clicking buy token it queries product details, or connects the billing service first.
     */
    public void buyTokens() {
        // When not connected, this reconnects instead of querying, so the user must tap again once
        // the connection is reported.
        if (mIsServiceConnected) {
            gameActivityBillingPresenter.queryProductDetails();
        }
        else gameActivityBillingPresenter.initiateBillingService();

    }

    /**
     * Purpose : Disables the buttons while the stats email is being sent.
     */
    public void disableButton() {
        // Locks the list, the filters and every button while a stats email is sent; enableButton
        // reverses each of these and runs in both email callbacks.
        boolean BUTTON_DISABLE = false;
        gameAdapter.setAdapterClickable(BUTTON_DISABLE);
        allRadio.setEnabled(BUTTON_DISABLE);
        upcomingRadio.setEnabled(BUTTON_DISABLE);
        playedRadio.setEnabled(BUTTON_DISABLE);
        tokensButton.setEnabled(BUTTON_DISABLE);
        testGameButton.setEnabled(BUTTON_DISABLE);
        addGameButton.setEnabled(BUTTON_DISABLE);
        backButton.setEnabled(BUTTON_DISABLE);
        helpView.setEnabled(BUTTON_DISABLE);
    }

    public void enableButton() {
        boolean BUTTON_ENABLE = true;
        gameAdapter.setAdapterClickable(BUTTON_ENABLE);
        allRadio.setEnabled(BUTTON_ENABLE);
        upcomingRadio.setEnabled(BUTTON_ENABLE);
        playedRadio.setEnabled(BUTTON_ENABLE);
        tokensButton.setEnabled(BUTTON_ENABLE);
        testGameButton.setEnabled(BUTTON_ENABLE);
        addGameButton.setEnabled(BUTTON_ENABLE);
        backButton.setEnabled(BUTTON_ENABLE);
        helpView.setEnabled(BUTTON_ENABLE);
    }

    @Override
    public void hasUnfinishedGameRetrievedSuccess(boolean unfinishedGame) {
        // Keeps addGame's check and the adapter's state in step after a game is finished.
        hasUnfinishedGame = unfinishedGame;
        gameAdapter.updateUnfinishedGame(unfinishedGame);
    }

    @Override
    public void onAddPurchasedToken(Constants.PurchasedToken token) {
        // A new presenter is made for each purchase; its server reply lands in
        // onTokensUpdatedToServerSuccessful or onTokensUpdatedToServerFailure, and both refresh
        // the displayed count.
        this.updatePurchasedTokenPresenter = new UpdatePurchasedTokenImpl(ThreadExecutor.getInstance(),
                                                                            MainThreadImpl.getInstance(),
                                                                            this);
        SOAPWebServicesUser soapWebServicesUser = new SOAPWebServicesUser();
        soapWebServicesUser.setDeviceGUID(deviceId);
        soapWebServicesUser.setUserName(userName);

        // Stays null if the keystore-backed storage cannot be opened; every case then skips both
        // the local credit and the server update.
        TokenStorage tokenStorage = null;
        try {
            tokenStorage = new TokenStorage(this);
        } catch (CertificateException | NoSuchAlgorithmException | IOException | KeyStoreException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // The three cases differ only in the count: 1, 10 or 50 tokens are added to both the
        // purchased and the current totals before the server is told.
        switch (token) {
            case PURCHASED_1 :
                if (tokenStorage != null) {
                    try {
                        // Local totals change before the server call, and neither server callback
                        // reverts them, so the credit stays even if the server update fails.
                        tokenStorage.addPurchasedToken("1");
                        tokenStorage.addCurrentToken("1");
                        // runOnUiThread puts the toast on the main thread, whichever thread
                        // delivered the purchase.
                        runOnUiThread(() -> showToast(getResources().getString(R.string.Please_Wait)));
                        Calendar calendarInstance = Calendar.getInstance(Locale.getDefault());
                        Date purchasedDate = calendarInstance.getTime();
                        // The record sent to the server holds a random id, the user name, the
                        // token count and the current device time.
                        Purchases purchases = new Purchases(CommonUtili.generateRandomID(), userName, 1, purchasedDate);
                        this.updatePurchasedTokenPresenter.updateTokensToServer(soapWebServicesUser, purchases);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                break;
            case PURCHASED_10 :
                if (tokenStorage != null) {
                    try {
                        tokenStorage.addPurchasedToken("10");
                        tokenStorage.addCurrentToken("10");
                        runOnUiThread(() -> showToast(getResources().getString(R.string.Please_Wait)));
                        Calendar calendarInstance = Calendar.getInstance(Locale.getDefault());
                        Date purchasedDate = calendarInstance.getTime();
                        Purchases purchases = new Purchases(CommonUtili.generateRandomID(), userName, 10, purchasedDate);
                        this.updatePurchasedTokenPresenter.updateTokensToServer(soapWebServicesUser, purchases);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                break;
            case PURCHASED_50 :
                if (tokenStorage != null) {
                    try {
                        tokenStorage.addPurchasedToken("50");
                        tokenStorage.addCurrentToken("50");
                        runOnUiThread(() -> showToast(getResources().getString(R.string.Please_Wait)));
                        Calendar calendarInstance = Calendar.getInstance(Locale.getDefault());
                        Date purchasedDate = calendarInstance.getTime();
                        Purchases purchases = new Purchases(CommonUtili.generateRandomID(), userName, 50, purchasedDate);
                        this.updatePurchasedTokenPresenter.updateTokensToServer(soapWebServicesUser, purchases);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                break;
        }
    }

    @Override
    public void onAllGameRetrievedFailure() {
        String error = "All the games could not be retrieved";
        showPrompt(error);
    }

    @Override
    public void onAllGameRetrievedSuccess(List<Game> games, boolean unfinishedGame) {
        hasUnfinishedGame = unfinishedGame;
        this.allGames = games;
        // The All list is the only one added with true as the second adapter flag; the
        // unfinished-game flag is passed through as received.
        gameAdapter.addGameList(games, true, unfinishedGame, false);
        // Scrolls back to the top after each list swap.
        mRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void hideProgress() {}

    @Override
    public void onBillingMangerReturned(BillingManager billingManager) {
        // Keeps the manager and ends its billing client connection when a client exists.
        this.billingManager = billingManager;
        if (billingManager.getmBillingClient() != null)
        {
            billingManager.getmBillingClient().endConnection();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The empty override means the system back action does nothing here; the way out is the
     * toolbar back button, which opens the team screen.
     */
    @Override
    public void onBackPressed() {}

    @Override
    public void onBillingServiceConnected(boolean connected) {
        // Records the connection state that buyTokens reads.
        mIsServiceConnected = connected;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, which looks up every view by id.
        setContentView(R.layout.activity_game);

        init();
    }

    @Override
    public void onDeleteOfEventsForGameFailure() {
        // Step 2 of the delete chain: players-on-ice rows for the game are removed whether or not
        // its events were deleted, so a failure does not stop the chain.
        playersOnIcePresenter.deletePlayersOnIce(playersOnIceRepository, Constants.PlayersOnIceQuery.DELETE_PLAYERSONICE_GAME, deletingGameId);
    }

    @Override
    public void onDeleteOfEventsForGameSuccess() {
        playersOnIcePresenter.deletePlayersOnIce(playersOnIceRepository, Constants.PlayersOnIceQuery.DELETE_PLAYERSONICE_GAME, deletingGameId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.gameActivityBillingPresenter != null) {
            // Runs only when billing was set up in init; onBillingMangerReturned ends the client
            // connection of any manager it receives.
            this.gameActivityBillingPresenter.getBillingManager();
        }
    }

    @Override
    public void onEmailStatsFailure(String message) {
        // Restores the controls locked by onResendEmail and hides the overlay; the server message
        // is appended in the form "(Error:...)".
        enableButton();
        progressBarLayout.setVisibility(View.GONE);
        String EMAIL_FAIL = getResources().getString(R.string.upload_error) +"\n(Error:" +message + ")";
        showToast(EMAIL_FAIL);
    }

    @Override
    public void onEmailStatsSuccessful() {
        enableButton();
        progressBarText.setText(getResources().getString(R.string.Done));
        // The 600 ms delay leaves the Done text visible before the overlay hides; enableButton has
        // already run by then.
        new Handler().postDelayed(() -> {

            progressBarLayout.setVisibility(View.GONE);
        }, 600);
    }

    @Override
    public void onGameDelete(Game game) {
        // Step 1 of the delete chain: remember the id, then delete every event of the game. The
        // chain then goes on to the players on ice and finally the game row.
        this.deletingGameId = game.getGameID();
        gameEventPresenter.deleteAllEventForGame(gameEventRepository, Constants.GameEventQuery.DELETE_ALLEVENTS_GAME, deletingGameId);
    }

    @Override
    public void onGameDeleteFailure() {
        String error = "Game could not be deleted";
        showPrompt(error);
    }

    @Override
    public void onGameDeleteSuccess() {
        // Last step of the delete chain; this callback itself only shows a toast.
        showToast(getResources().getString(R.string.Games_delete));
    }

    @Override
    public void onGameFinishedUpdateFailure() {}

    @Override
    public void onGameFinishedUpdateSuccess() {
        // After a game is marked finished, asks again whether the team still has an unfinished
        // game; the answer arrives in hasUnfinishedGameRetrievedSuccess.
        gamePresenter.checkUnfinishedGame(gameRepository, Constants.GameQuery.GET_UNFINISHED_GAME, team.getTeamID());
    }

    @Override
    public void onGameSelected(Game game, int position) {
        this.selectedGame = game;

        // Stays false if storage cannot be opened, which leads to the out-of-token prompt.
        boolean useToken = false;

        try {
            TokenStorage tokenStorage = new TokenStorage(this);
            // The display is refreshed after useToken, so it shows the count that call leaves.
            useToken  = tokenStorage.useToken();
            tokenDisplay.setText(String.format("%1$s %2$s %3$s", getResources().getString(R.string.You_have), tokenStorage.getToken(), getResources().getString(R.string.tokens)));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        if (useToken) {
            // findViewByPosition returns null for rows that are not laid out, so the grey
            // background is set only when the row is on screen.
            ViewGroup selectedView = (ViewGroup) Objects.requireNonNull(mRecyclerView.getLayoutManager()).findViewByPosition(position);
            if (selectedView != null) {
                View mainLinearLayout = selectedView.findViewById(R.id.GameList_LL);
                mainLinearLayout.setBackgroundResource(R.drawable.card_edges_grey);
            }
            // Goals come back in onGoalsRetrievedSuccess, which completes the game.
            gameEventPresenter.getGoals(gameEventRepository, Constants.GameEventQuery.GET_GOALS, selectedGame);
        }
        else showPrompt(getResources().getString(R.string.Out_of_Token));
    }

    @Override
    public void onGoalsRetrievedFailure() {}

    @Override
    public void onGoalsRetrievedSuccess(int[] goals) {
        // goals[0] is used as the home score and goals[1] as the visiting score. Example: {3,1}
        // gives result "W" and final score "3-1", {2,2} gives "T", and {0,4} gives "L".
        int homeTeamGoals = goals[0];
        int visitingTeamGoals = goals[1];

        if (homeTeamGoals == visitingTeamGoals) {
            selectedGame.setResult("T");
        } else if (homeTeamGoals > visitingTeamGoals) {
            selectedGame.setResult("W");
        } else {
            selectedGame.setResult("L");
        }
        String finalScore = homeTeamGoals + "-" + visitingTeamGoals;

        selectedGame.setFinalScore(finalScore);
        // Game state 2 is stored together with the score before the update query;
        // onGameFinishedUpdateSuccess then checks again for unfinished games.
        selectedGame.setGameState(2);
        gamePresenter.onGameFinished(gameRepository, selectedGame, Constants.GameQuery.UPDATE_GAME_ONFINISHED);
    }

    @Override
    public void onPlayedGameRetrievedFailure() {}

    @Override
    public void onPlayedGameRetrievedSuccess(List<Game> games, boolean unfinishedGame) {
        hasUnfinishedGame = unfinishedGame;
        this.playedGames = games;

        // Only the Played list passes the last adapter flag as true, and only when a user name is
        // stored.
        gameAdapter.addGameList(games, false, unfinishedGame, userName != null);
        mRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onPlayersOnIceDeletedFailure() {
        // Step 3 of the delete chain: the game row is deleted whether or not its players-on-ice
        // rows were removed. The outcome comes back in onGameDeleteSuccess or onGameDeleteFailure.
        gamePresenter.deleteGame(gameRepository, Constants.GameQuery.DELETE_GAME, deletingGameId);
    }

    @Override
    public void onPlayersOnIceDeletedSuccess() {
        gamePresenter.deleteGame(gameRepository, Constants.GameQuery.DELETE_GAME, deletingGameId);
    }

    @Override
    public void onProductDetailsQueryError(String error) {
        showPrompt(error);
    }

    @Override
    public void onProductDetailsRetrieved(List<ProductDetails> productDetailsList) {
        // Copied into an ArrayList because that is the type BillingFragment.newInstance takes. The
        // fragment is shown through the platform FragmentManager with the tag "dialog".
        ArrayList<ProductDetails> availableProduct = new ArrayList<>(productDetailsList);
        FragmentManager fm = getFragmentManager();
        billingFragment = BillingFragment.newInstance(currentToken, availableProduct);
        billingFragment.show(fm, "dialog");
    }

    @Override
    public void onPurchaseErrors(String error) {
        // The English locale keeps the "yyyy-MM-dd HH:mm:ss" output the same on every device. The
        // log text is "Date:<time>", then a newline, then "Error:<message>".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        this.errorLogPresenter = new ErrorLogPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance());
        SOAPWebServicesUser soapWebServicesUser = new SOAPWebServicesUser();
        soapWebServicesUser.setDeviceGUID(deviceId);
        soapWebServicesUser.setUserName(userName);
        soapWebServicesUser.setUserEmail(userEmail);

        String errorString = "Date:" + formatter.format(new Timestamp(System.currentTimeMillis())) + "\n" + "Error:"+ error;

        // The error is sent with the user name, device id and email, and then also shown to the
        // user.
        errorLogPresenter.sendErrorToServer(soapWebServicesUser, errorString);

        showPrompt(error);

    }

    @Override
    public void onPurchaseFlowInitiated(ProductDetails productDetails) {
        // Callback from the billing fragment; the chosen product goes to the presenter, and a
        // completed purchase arrives through onAddPurchasedToken.
        gameActivityBillingPresenter.initiatePurchase(productDetails);
    }

    /**
     * Purpose : Resends the stats email of the game.
     */
    @Override
    public void onResendEmail(Game game) {
        // A new presenter is made for each resend; its result ends in onEmailStatsSuccessful or
        // onEmailStatsFailure, which undo the overlay and locked controls set below.
        emailStatsPresenter = new EmailStatsPresenterImpl(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(),
                this);

        SOAPWebServicesUser soapWebServicesUser = new SOAPWebServicesUser();
        soapWebServicesUser.setUserName(userName);
        soapWebServicesUser.setDeviceGUID(deviceId);

        SOAPWebServiceCalls soapWebServiceCalls = new SOAPWebServiceCalls();
        emailStatsPresenter.resendEmailGame(game, soapWebServiceCalls, soapWebServicesUser);
        progressBarLayout.setVisibility(View.VISIBLE);
        progressBarText.setText(getResources().getString(R.string.upload_sending));
        disableButton();
    }

    @Override
    public void onTokensUpdatedToServerFailure() {
        // Rereads storage so the display shows the locally credited tokens even though the server
        // was not updated; only keystore and I/O errors are sent to Crashlytics.
        try {
            TokenStorage tokenStorage = new TokenStorage(this);
            currentToken  = tokenStorage.getToken();
            tokenDisplay.setText(String.format("%1$s %2$s %3$s", getResources().getString(R.string.You_have), currentToken, getResources().getString(R.string.tokens)));
        } catch (CertificateException | NoSuchAlgorithmException | IOException | KeyStoreException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTokensUpdatedToServerSuccessful() {
        // Same refresh as the failure path; currentToken is also updated, so the next billing
        // fragment gets the new count.
        try {
            TokenStorage tokenStorage = new TokenStorage(this);
            currentToken  = tokenStorage.getToken();
            tokenDisplay.setText(String.format("%1$s %2$s %3$s", getResources().getString(R.string.You_have), currentToken, getResources().getString(R.string.tokens)));
        } catch (CertificateException | NoSuchAlgorithmException | IOException | KeyStoreException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpcomingGameRetrievedFailure() {}

    @Override
    public void onUpcomingGameRetrievedSuccess(List<Game> games, boolean unfinishedGame) {
        hasUnfinishedGame = unfinishedGame;
        this.upcomingGames = games;
        gameAdapter.addGameList(games, false, unfinishedGame, false);
        mRecyclerView.smoothScrollToPosition(0);
    }

    public void testGame() {
        // Same roster rule as addGame but without the unfinished-game and token checks; the
        // "Screen" extra set to "testGame" marks the request for the add/edit screen.
        if (team.getRoster().size() >= 6) {
            Intent intent = new Intent(Hockey.getContext(), GameAddEditActivity.class);
            intent.putExtra("Screen", "testGame");
            intent.putExtra("TeamObj", team);
            startActivity(intent);
        }
        else showPrompt(getResources().getString(R.string.Game_Alert));
    }

    protected void initToolbar() {
        Toolbar toolbar = findViewById(R.id.atoolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Clears the action bar title so only the custom Title view shows text.
        if (actionBar != null) actionBar.setTitle("");

        titleView = findViewById(R.id.Title);
        helpView = findViewById(R.id.Help);
        backButton = findViewById(R.id.Back);
        backButton.setOnClickListener(view -> {
                // Back starts TeamActivity rather than finishing this activity.
                Intent intent = new Intent(Hockey.getContext(), TeamActivity.class);startActivity(intent);
        }
        );
        helpView.setOnClickListener(v -> {
            Intent intent = new Intent(Hockey.getContext(), OverviewActivity.class);
            // Help opens the overview screen with the game help section selected through the
            // "Display" extra.
            intent.putExtra("Display", Constants.ScreenHelp.HELP_GAME);
            startActivity(intent);
        });
    }

    @Override
    public void showError(String message) {}

    @Override
    public void showProgress() {}
}
