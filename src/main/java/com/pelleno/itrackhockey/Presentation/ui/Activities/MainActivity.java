/*
 * Runs the app's home screen: it loads the saved user name, email, device ID and password from
 * shared preferences and shows either login and register controls or account and logout controls,
 * and it wires the buttons to other screens, help pages, tutorial videos and a feedback email.
 * Network work such as report upload, team sync, logout, the store version check and password
 * reset goes to presenters built in init, which report back through the view callbacks implemented
 * here. While a request is running, the buttons are disabled and the progress layout is shown; the
 * callbacks enable the buttons again and hide the layout. Logout and the email-stats button both
 * start with a report upload. The completion callbacks then post a delayed team sync, which the
 * logoutClicked flag suppresses during logout.
 */
package com.pelleno.itrackhockey.Presentation.ui.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.Database.GameEventRepo;
import com.pelleno.itrackhockey.Database.GameRepo;
import com.pelleno.itrackhockey.Database.Repository.GameEventRepository;
import com.pelleno.itrackhockey.Database.Repository.GameRepository;
import com.pelleno.itrackhockey.Database.Repository.TeamRepository;
import com.pelleno.itrackhockey.Database.TeamRepo;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.presenters.GetReportPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.LogoutPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.MainActivityPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.SyncTeamsPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.TeamPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.impl.GetReportPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.LogoutPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.MainActivityPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.SyncTeamsPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.TeamPresenterImpl;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.ChangePasswordMismatch;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.Threads.MainThreadImpl;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.executor.impl.ThreadExecutor;
import com.pelleno.itrackhockey.domain.model.TokenStorage;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/**
 * Acts as the view for six presenter or dialog contracts, so each presenter calls back into this
 * single activity with its progress, success and failure results.
 */
public class MainActivity extends AppCompatActivity implements GetReportPresenter.MainActivityView, TeamPresenter.MainScreenView, MainActivityPresenter.MainActivityView
        , LogoutPresenter.MainActivityView, ChangePasswordMismatch.PasswordMismatchDialogListener, SyncTeamsPresenter.MainView {

    /**
     * Keys inside the USERSETTINGS preferences file; VERSION_UPDATE is a boolean flag that makes
     * init run a store version check, and it is cleared once that check or its dialog is resolved.
     */
    public static String VERSION_UPDATE = "versionUpdate";
    public static String DEVICEID_KEY = "DeviceID";
    public static String USERNAME_KEY = "UserName";
    public static String USERPASSWORD_KEY = "Password";
    public static String USEREMAIL_KEY = "UserEmail";
    public static String USERSETTINGS = "UserSettings";

    /**
     * videoButton, recordEventButton, addTeamButton and viewStatsButton are null-checked wherever
     * they are used, so the layout may omit them; the other buttons are dereferenced directly and
     * must exist.
     */
    Button loginButton, accountButton, logoutButton, registerButton, emailStatsButton, startButton, videoButton,
            overviewButton, feedbackButton, recordEventButton, addTeamButton, viewStatsButton
            ,timekeeperButton ,recorderButton;
    SharedPreferences userSettings;
    String userName, userEmail, deviceId, password;
    TextView emailTextView, progressTextView;
    LinearLayout progressBarLayout;
    ProgressBar progressBar;
    GetReportPresenter getReportPresenter;
    MainActivityPresenter mainActivityPresenter;
    TeamPresenter teamPresenter;
    SyncTeamsPresenter syncTeamsPresenter;
    TeamRepository teamRepository;
    GameEventRepository gameEventRepository;
    GameRepository gameRepository;
    AlertDialog alertDialog;
    LogoutPresenter logoutPresenter;
    /**
     * Passed to the upload presenter: true when the email-stats button started the upload, false
     * when logout did.
     */
    boolean emailStatsMode;
    /**
     * showEmailStats keeps the email-stats button from being revealed twice and stops onResume
     * from checking again while it is shown; logoutClicked stops the post-upload team sync during
     * logout and is reset only on logout failure.
     */
    private boolean showEmailStats = false , logoutClicked = false;
    /**
     * elapsedRealtime timestamps of the last accepted click, used for a one-second debounce; for
     * example, a first click at 5000 ms and a second at 5400 ms differ by 400 < 1000, so the
     * second is ignored.
     */
    private long mLastClickTimeLogout = 0;
    private long mLastClickTimeEmailStats = 0;
    /**
     * Static reference to the most recently created activity, set in onCreate and returned by
     * getInstance.
     */
    private static MainActivity instance;
    /**
     * Subscription from the version check; it is kept so that onDestroy can dispose of it if the
     * activity dies before the Observable completes.
     */
    private Disposable disposable = null;

    /**
     * Opens this app's store listing through the market: scheme and falls back to the web listing
     * when no installed activity handles that scheme.
     */
    private void directToPlayStore() {
        String appPackageName = getPackageName(); // getPackageName() from Context or Activity object

        // Try the Play Store app first
        Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));

        try {
            startActivity(googlePlayIntent);
        } catch (ActivityNotFoundException e) {
            // If Google Play is not installed, open the Play Store in a web browser instead
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
            startActivity(browserIntent);
        }
    }

    /**
     * Locks every main action while a network request runs, so the user cannot start a second
     * upload, sync or logout over it; timekeeperButton and recorderButton are not touched.
     */
    private void disableButtons() {

        loginButton.setEnabled(false);
        accountButton.setEnabled(false);
        logoutButton.setEnabled(false);
        emailTextView.setEnabled(false);
        startButton.setEnabled(false);
        emailStatsButton.setEnabled(false);
        registerButton.setEnabled(false);

        if (videoButton!=null)
            videoButton.setEnabled(false);
        overviewButton.setEnabled(false);
        feedbackButton.setEnabled(false);
        if (recordEventButton!=null)
            recordEventButton.setEnabled(false);
        if (addTeamButton!=null)
            addTeamButton.setEnabled(false);
        if (viewStatsButton!=null)
            viewStatsButton.setEnabled(false);
    }

    /**
     * Mirror of disableButtons, called from each success and failure callback so that the screen
     * becomes usable again.
     */
    private void enableButtons() {

        loginButton.setEnabled(true);
        accountButton.setEnabled(true);
        logoutButton.setEnabled(true);
        emailTextView.setEnabled(true);
        startButton.setEnabled(true);
        emailStatsButton.setEnabled(true);
        registerButton.setEnabled(true);
        if (videoButton!=null)
            videoButton.setEnabled(true);
        overviewButton.setEnabled(true);
        feedbackButton.setEnabled(true);

        if (recordEventButton!=null)
            recordEventButton.setEnabled(true);
        if (addTeamButton!=null)
            addTeamButton.setEnabled(true);
        if (viewStatsButton!=null)
            viewStatsButton.setEnabled(true);
    }

    /**
     * Reports only whether an active network uses a Wi-Fi or cellular transport, not whether a
     * server is reachable; an Ethernet-only network or a null ConnectivityManager gives false. API
     * 23 and above read NetworkCapabilities, and older versions fall back to the NetworkInfo type.
     */
    public boolean checkForConnectivity() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (cm != null) {
                NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
                return nc != null && (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
            }
            return false;
        } else {
            if (cm != null) {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                return activeNetwork != null && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE);
            }
            return false;
        }
    }

    /**
     * Must run after setContentView, because every findViewById here depends on activity_main
     * already being inflated.
     */
    private void init() {
        loginButton = (Button) findViewById(R.id.Login);
        accountButton = (Button) findViewById(R.id.Account);
        logoutButton = (Button) findViewById(R.id.Logout);
        registerButton = (Button) findViewById(R.id.Register);
        emailTextView = (TextView) findViewById(R.id.TextViewEmail);
        startButton = (Button) findViewById(R.id.Start);
        videoButton = (Button) findViewById(R.id.Video);
        overviewButton = (Button) findViewById(R.id.OverView);
        feedbackButton = (Button) findViewById(R.id.Feedback);
        recordEventButton = (Button) findViewById(R.id.VRecordEvent);
        addTeamButton = (Button) findViewById(R.id.VAddteam);
        viewStatsButton = (Button) findViewById(R.id.ViewStats);
        emailStatsButton = (Button) findViewById(R.id.MainActivity_EmailStats);
        timekeeperButton = (Button)findViewById(R.id.Timekeeper);

        loginButton.setOnClickListener(v -> {
            login();
        });

        accountButton.setOnClickListener(v -> {
            account();
        });

        registerButton.setOnClickListener(v -> {
            register();
        });

        startButton.setOnClickListener(v -> {
            start();
        });


        if (videoButton != null) {
            videoButton.setOnClickListener(v -> {
                videos();
            });
        }


        overviewButton.setOnClickListener(v -> {
            overview();
        });

        feedbackButton.setOnClickListener(v -> {
            feedback();
        });

        if (recordEventButton != null) {
            recordEventButton.setOnClickListener(v -> {
                videoRecordEvent();
            });
        }

        if (addTeamButton != null) {
            addTeamButton.setOnClickListener(v -> {
                videoAddTeam();
            });
        }

        if (viewStatsButton != null) {
            viewStatsButton.setOnClickListener(v -> {
                videoViewStats();
            });
        }

        timekeeperButton.setOnClickListener(v -> {
            timekeeper();
        });

        // The recorder button is always hidden here, and no click listener is set on it.
        recorderButton =(Button)findViewById(R.id.Recorder);
        recorderButton.setVisibility(View.GONE);

        progressBarLayout = (LinearLayout) findViewById(R.id.ProgressBarLayout);
        progressBar = (ProgressBar) findViewById(R.id.Progressbar);
        progressTextView = (TextView) findViewById(R.id.ProgressBarTextView);
        // Tints the indeterminate spinner with the app's base colour through SRC_IN, so only the
        // colour changes and the shape does not.
        progressBar.getIndeterminateDrawable().setColorFilter(this.getResources().getColor(R.color.baseColour), PorterDuff.Mode.SRC_IN);

        // Repositories come from the application context rather than this activity, so they do not
        // hold on to the activity.
        teamRepository = TeamRepo.getInstance(Hockey.getContext());
        teamPresenter = new TeamPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

        mainActivityPresenter = new MainActivityPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this, this);

        gameRepository = GameRepo.getInstance(Hockey.getContext());
        gameRepository.checkNewColumns();

        gameEventRepository = GameEventRepo.getInstance(Hockey.getContext());
        gameEventRepository.checkNewColumns();

        syncTeamsPresenter = new SyncTeamsPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

        // Mode 0 is Context.MODE_PRIVATE; the same file and keys are written by newDeviceID,
        // passwordMismatchCallBack and onLogoutMainSuccess.
        userSettings = getSharedPreferences(USERSETTINGS, 0);

        // A null userName is the only signal used for "not logged in", both here and in start().
        userName = userSettings.getString(USERNAME_KEY, null);
        userEmail = userSettings.getString(USEREMAIL_KEY, null);
        deviceId = userSettings.getString(DEVICEID_KEY, null);
        password = userSettings.getString(USERPASSWORD_KEY, null);

        // Runs the version check only when the flag is set and the device is on API 24 or above.
        // The buttons stay disabled until getStoreVersion's observer gets onNext or onError.
        if (userSettings.getBoolean(VERSION_UPDATE, false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            disableButtons();
            mainActivityPresenter.getTheVersionFromStore();
            progressBarLayout.setVisibility(View.VISIBLE);
            progressTextView.setText(this.getResources().getString(R.string.Loading));

        }

        if (userName == null) {
            loginButton.setVisibility(View.VISIBLE);
            registerButton.setVisibility(View.VISIBLE);
            accountButton.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
            emailTextView.setText(this.getResources().getString(R.string.Login_Message));
        } else {
            accountButton.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            // Uses INVISIBLE rather than GONE, so the register button keeps its place in the
            // layout while logged in.
            registerButton.setVisibility(View.INVISIBLE);
            String welcomeString = userEmail + " " + this.getResources().getString(R.string.LoginUser);
            emailTextView.setText(welcomeString);
        }

        // The logout presenter is built before the listeners below use it through
        // defaultLogoutSettings.
        getReportPresenter = new GetReportPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        logoutPresenter = new LogoutPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        logoutButton.setOnClickListener(v -> {
            // Preventing multiple clicks, using threshold of 1 second
            if (SystemClock.elapsedRealtime() - mLastClickTimeLogout < 1000) {
                return;
            }
            mLastClickTimeLogout = SystemClock.elapsedRealtime();
            // Marks the upload as part of logout, so the report callbacks skip the team sync;
            // onLogoutMainFailure clears the flag again.
            if (checkForConnectivity()) {
                logoutClicked = true;
                emailStatsMode = false;
                uploadReport();
            } else {
                showPrompt(this.getResources().getString(R.string.No_Internet));
            }
        });

        emailStatsButton.setOnClickListener(v -> {
             // Preventing multiple clicks, using threshold of 1 second
            if (SystemClock.elapsedRealtime() - mLastClickTimeEmailStats < 1000) {
                return;
            }
            mLastClickTimeEmailStats = SystemClock.elapsedRealtime();
            if (checkForConnectivity()) {
                // Stats mode asks the presenter for the email-stats variant of the upload, whose
                // results arrive in onReportUpdateCompleteStats or
                // onReportUpdateCompleteStatsFailure.
                emailStatsMode = true;
                uploadReport();
            } else {
                showPrompt(this.getResources().getString(R.string.No_Internet));
            }
        });
    }

    /**
     * Starts the recorder screen and finishes this one, so pressing Back there does not return
     * here.
     */
    private void openVideoView() {
        startActivity(new Intent(Hockey.getContext(), RecorderVideoActivity.class));
        finish();
    }


    /**
     * OK sends a user who is not logged in to registration and finishes this screen. Cancel still
     * opens the team screen and leaves this activity on the back stack.
     */
    private void promptNotLogged() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogprompt);
        TextView dialogTextView = (TextView) dialog.findViewById(R.id.Dialog_Text);
        TextView dialogHeader = (TextView) dialog.findViewById(R.id.Dialog_Header);
        Button dialogOk = (Button) dialog.findViewById(R.id.Dialog_OK);
        Button dialogCancel = (Button) dialog.findViewById(R.id.Dialog_Cancel);
        // toUpperCase without a Locale uses the device's default locale.
        dialogHeader.setText(this.getResources().getString(R.string.Attention).toUpperCase());
        dialogOk.setText(this.getResources().getString(R.string.Register));
        dialog.setCanceledOnTouchOutside(false);

        dialogTextView.setText(this.getResources().getString(R.string.Message_Not_Logged_In));
        dialogOk.setOnClickListener(v -> {
            Intent intent = new Intent(Hockey.getContext(), LoginRegisterActivity.class);
            intent.putExtra("Type", "Register");
            startActivity(intent);
            finish();
            dialog.dismiss();
        });

        dialogCancel.setOnClickListener(v -> {
            startActivity(new Intent(Hockey.getContext(), TeamActivity.class));
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Sends the stored credentials with check type 1 to the sync presenter. Progress arrives in
     * onSyncProgressMainUpdate, and the result arrives in onSyncTeamsMainSuccessful or
     * onSyncTeamsMainFailure, both of which hide the progress layout.
     */
    private void syncTeams() {
        if (checkForConnectivity()) {
            SOAPWebServiceCalls soapWebServiceCalls = new SOAPWebServiceCalls();
            SOAPWebServicesUser user = new SOAPWebServicesUser();
            user.setUserName(userName);
            user.setDeviceGUID(deviceId);
            user.setPassword(password);
            user.setUserEmail(userEmail);
            user.setCheckType(1);
            syncTeamsPresenter.syncTeamsMain(user, soapWebServiceCalls);
            progressBarLayout.setVisibility(View.VISIBLE);
            progressTextView.setText(this.getResources().getString(R.string.Downloading));
            disableButtons();
        } else {
            showPrompt(this.getResources().getString(R.string.No_Internet));
        }
    }

    /**
     * Does no connectivity check of its own; the logout and email-stats listeners check first,
     * while passwordMismatchCallBack calls it directly. The user name is passed as a separate
     * argument and is not set on the SOAP user.
     */
    private void uploadReport() {
        disableButtons();
        SOAPWebServicesUser user = new SOAPWebServicesUser();
        user.setCheckType(1);
        user.setMethodName(Constants.SOAPUserMethods.VERIFY_USER);
        user.setDeviceGUID(deviceId);
        user.setUserEmail(userEmail);
        user.setPassword(password);
        getReportPresenter.uploadForReport(userName, deviceId, user, emailStatsMode);
        progressBarLayout.setVisibility(View.VISIBLE);
        progressTextView.setText(this.getResources().getString(R.string.Progress_Upload));
    }

    /**
     * Both buttons clear VERSION_UPDATE, so whichever the user picks, the check is not repeated at
     * the next start; the hidden text view leaves the header to carry the whole message.
     */
    private void versionUpdateDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogprompt);
        TextView dialogTextView = (TextView) dialog.findViewById(R.id.Dialog_Text);
        TextView dialogHeader = (TextView) dialog.findViewById(R.id.Dialog_Header);
        Button dialogOk = (Button) dialog.findViewById(R.id.Dialog_OK);
        Button dialogCancel = (Button) dialog.findViewById(R.id.Dialog_Cancel);

        dialog.setCanceledOnTouchOutside(false);
        dialogTextView.setVisibility(View.GONE);
        dialogHeader.setText(this.getResources().getString(R.string.Version_Update));
        dialogHeader.setTextSize(15.0f);
        dialogOk.setText(this.getResources().getString(R.string.PlayStore));

        dialogOk.setOnClickListener(v -> {
            //open the play store
            directToPlayStore();
            SharedPreferences.Editor editor = userSettings.edit();
            editor.putBoolean(VERSION_UPDATE, false);
            editor.apply();
            dialog.dismiss();
        });

        dialogCancel.setOnClickListener(v -> {
            SharedPreferences.Editor editor = userSettings.edit();
            editor.putBoolean(VERSION_UPDATE, false);
            editor.apply();
            dialog.dismiss();
        });

        // Guards against showing a dialog on a finishing activity, which the window manager would
        // reject.
        if (!MainActivity.this.isFinishing()) {
            dialog.show();
        }
    }

    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * NEW_TASK with CLEAR_TASK empties the task, so the account screen becomes its root and Back
     * cannot return to this instance.
     */
    public void account() {
        Intent intent = new Intent(Hockey.getContext(), AccountActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Reveals the email-stats button the first time the presenter reports an upload is possible;
     * setting showEmailStats also makes onResume skip later checks until a stats upload completes.
     */
    @Override
    public void checkForUpLoadFromMainScreen(boolean canUploadFromAccount) {
        if (canUploadFromAccount && !showEmailStats) {
            showEmailStats = true;
            emailStatsButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Disables the buttons and asks the logout presenter to update tokens with the
     * UPDATE_INAPP_TOKEN call, sending name, email and device ID. The result comes back through
     * onLogoutMainSuccess or onLogoutMainFailure.
     */
    public void defaultLogoutSettings() {
        disableButtons();

        SOAPWebServicesUser forgotPasswordUser = new SOAPWebServicesUser();
        forgotPasswordUser.setUserName(userName);
        forgotPasswordUser.setUserEmail(userEmail);
        forgotPasswordUser.setDeviceGUID(deviceId);
        logoutPresenter.updateTokensOnLogout(forgotPasswordUser, new SOAPWebServiceCalls(), Constants.LoginWebCalls.UPDATE_INAPP_TOKEN);
    }

    /**
     * Wraps the send intent in a chooser, so the user picks a mail app, and the recipient, subject
     * and body come from string resources.
     */
    public void feedback() {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{this.getResources().getString(R.string.mail_to)});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, this.getResources().getString(R.string.mail_subject));
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, this.getResources().getString(R.string.mail_message));
        startActivity(Intent.createChooser(emailIntent, (this.getResources().getString(R.string.mail_send_mail))));
    }

    public void login() {
        Intent intent = new Intent(Hockey.getContext(), LoginRegisterActivity.class);
        intent.putExtra("Type", "Login");
        startActivity(intent);
        finish();
    }

    /**
     * Keeps the in-memory device ID and the stored one in step, so later uploads, syncs and the
     * onResume Crashlytics tagging use the new value.
     */
    @Override
    public void newDeviceID(String newDeviceId) {
        this.deviceId = newDeviceId;
        SharedPreferences.Editor editor = userSettings.edit();
        editor.putString(DEVICEID_KEY, newDeviceId);
        editor.apply();
    }

    /**
     * instance is assigned before init, so getInstance already returns this activity while init
     * runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        instance = MainActivity.this;
        init();
    }

    /**
     * Disposing stops the version-check observer from touching views after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable!=null)
        disposable.dispose();
    }

    @Override
    public void onForgotPasswordMainFailure(Constants.ForgotMessages forgotMessage, String errorMessage) {
        showPrompt(this.getResources().getString(R.string.Forgot_Error) + "\n(Error:" + errorMessage + ")");
    }

    @Override
    public void onForgotPasswordMainSuccess(Constants.ForgotMessages forgotMessage) {
        showPrompt(this.getResources().getString(R.string.Forgot_Success));
    }

    /**
     * Clearing logoutClicked means that a later email-stats upload will again trigger a team sync.
     */
    @Override
    public void onLogoutMainFailure(Constants.LogoutErrorMessages logoutErrorMessages, String errorMessage) {
        enableButtons();
        logoutClicked = false;
        showPrompt(this.getResources().getString(R.string.Logout_fail) + "\n(Error:" + errorMessage + ")");
    }

    /**
     * Removes name, password and email but keeps the device ID and the VERSION_UPDATE flag, then
     * resets the buttons to the logged-out layout that init shows when userName is null.
     */
    @Override
    public void onLogoutMainSuccess() {
        SharedPreferences.Editor editor = userSettings.edit();
        editor.remove(USERNAME_KEY);
        editor.remove(USERPASSWORD_KEY);
        editor.remove(USEREMAIL_KEY);
        editor.apply();
        userName = null;
        userEmail = null;
        emailTextView.setText(this.getResources().getString(R.string.Login_Message));
        loginButton.setVisibility(View.VISIBLE);
        registerButton.setVisibility(View.VISIBLE);
        accountButton.setVisibility(View.GONE);
        logoutButton.setVisibility(View.GONE);

        // Building TokenStorage can throw keystore and certificate exceptions; these are sent to
        // Crashlytics, and the token reset is then skipped rather than failing the logout.
        TokenStorage tokenStorage = null;
        try {
            tokenStorage = new TokenStorage(this);
        } catch (CertificateException | NoSuchAlgorithmException | IOException | KeyStoreException e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().recordException(e);
        }
        if (tokenStorage != null) {
            try {
                // Overwrites all three stored tokens with the string "0".
                tokenStorage.storeAllTokens(new String[]{"0", "0", "0"});
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }


        enableButtons();

        if (emailStatsButton.getVisibility() == View.VISIBLE)
            emailStatsButton.setVisibility(View.GONE);
    }

    /**
     * Only the most recent prompt is tracked, so only that one is dismissed when the activity
     * pauses.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (alertDialog!=null)
        alertDialog.dismiss();
    }

    /**
     * Appends the presenter's progress string to the localised "Sending" prefix.
     */
    @Override
    public void onProgressUpdate(String progressString) {
        String text = getResources().getString(R.string.Sending) + progressString;
        progressTextView.setText(text);

    }

    /**
     * After a normal upload this always continues into defaultLogoutSettings, which disables the
     * buttons again. After 600 ms the progress layout is hidden, and a team sync starts unless the
     * upload was part of logout.
     */
    @Override
    public void onReportUpdateComplete() {
        enableButtons();
        progressTextView.setText(this.getResources().getString(R.string.Update_Complete));
        if (emailStatsButton.getVisibility() == View.VISIBLE)
            emailStatsButton.setVisibility(View.GONE);

        defaultLogoutSettings();
        // Handler() binds to the current thread's Looper; this callback runs on the UI thread
        // here, so the delayed task also runs on the UI thread.
        new Handler().postDelayed(() -> {
            progressBarLayout.setVisibility(View.GONE);
            if (!logoutClicked)
                syncTeams();
        }, 600);

    }

    /**
     * Unlike the normal completion, this does not log out; clearing showEmailStats lets the next
     * onResume check again whether email stats can be offered.
     */
    @Override
    public void onReportUpdateCompleteStats() {
        enableButtons();
        progressTextView.setText(this.getResources().getString(R.string.Update_Complete));
        if (emailStatsButton.getVisibility() == View.VISIBLE)
            emailStatsButton.setVisibility(View.GONE);
        showEmailStats = false;
        new Handler().postDelayed(() -> {
            progressBarLayout.setVisibility(View.GONE);
            if (!logoutClicked)
            syncTeams();
        }, 600);

    }

    /**
     * For an error value not listed here, s stays " ", so the prompt shows a single space.
     */
    @Override
    public void onReportUpdateCompleteStatsFailure(Constants.Error error, String errorMessage) {
        enableButtons();
        progressBarLayout.setVisibility(View.GONE);
        String s = " ";
        switch (error) {
            case REPORT_DATA_ERROR:
                s = this.getResources().getString(R.string.Error_report) + "\n(Error:" + errorMessage + ")";
                break;
            case REPORT_GENERATION_ERROR:
                s = this.getResources().getString(R.string.Error_report2);
                if (emailStatsButton.getVisibility() == View.VISIBLE)
                    emailStatsButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        showPrompt(s);
    }


    /**
     * Only a generation error also logs out through defaultLogoutSettings; a data error just shows
     * the message together with the server error text.
     */
    @Override
    public void onReportUpdateError(Constants.Error error, String errorMessage) {
        enableButtons();
        switch (error) {
            case REPORT_DATA_ERROR:
                // s is declared in the first case, and by Java switch scoping it is also visible
                // in the next case, where it is assigned again.
                String s = this.getResources().getString(R.string.Error_report) + "\n(Error:" + errorMessage + ")";
                progressBarLayout.setVisibility(View.GONE);
                showPrompt(s);
                break;
            case REPORT_GENERATION_ERROR:
                s = this.getResources().getString(R.string.Error_report2);
                progressBarLayout.setVisibility(View.GONE);
                if (emailStatsButton.getVisibility() == View.VISIBLE)
                    emailStatsButton.setVisibility(View.GONE);
                showPrompt(s);
                defaultLogoutSettings();
                break;
            default:
                break;
        }
    }

    /**
     * Without a device ID the main presenter's resume is called; otherwise Crashlytics reports are
     * tagged with the device ID.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (deviceId == null)
            mainActivityPresenter.resume();
        else
            FirebaseCrashlytics.getInstance().setUserId(deviceId);

        // Asks the team presenter whether there is data to upload only for a non-empty logged-in
        // user and only while the email-stats button is not already shown; the answer arrives in
        // checkForUpLoadFromMainScreen.
        if (userName != null && !userName.equalsIgnoreCase("") && !showEmailStats) {
            // check for the upload
            teamPresenter.checkForUploadMainScreen(teamRepository, Constants.TeamQuery.CHECK_FOR_UPLOAD, userName);
        }

    }

    /**
     * Shows the server text in a one-button dialog with no header; unlike onServerMessageMain, it
     * does not check isFinishing before showing.
     */
    @Override
    public void onServerMessage(String serverMessage) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogprompt);
        TextView dialogTextView = (TextView) dialog.findViewById(R.id.Dialog_Text);
        TextView dialogHeader = (TextView) dialog.findViewById(R.id.Dialog_Header);
        Button dialogOk = (Button) dialog.findViewById(R.id.Dialog_OK);
        Button dialogCancel = (Button) dialog.findViewById(R.id.Dialog_Cancel);
        dialogCancel.setVisibility(View.GONE);
        dialogHeader.setVisibility(View.GONE);
        dialog.setCanceledOnTouchOutside(false);
        dialogTextView.setText(serverMessage);
        dialogOk.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Same dialog as onServerMessage, but it is skipped when the activity is finishing.
     */
    @Override
    public void onServerMessageMain(String serverMessage) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogprompt);
        TextView dialogTextView = (TextView) dialog.findViewById(R.id.Dialog_Text);
        TextView dialogHeader = (TextView) dialog.findViewById(R.id.Dialog_Header);
        Button dialogOk = (Button) dialog.findViewById(R.id.Dialog_OK);
        Button dialogCancel = (Button) dialog.findViewById(R.id.Dialog_Cancel);
        dialogCancel.setVisibility(View.GONE);
        dialogHeader.setVisibility(View.GONE);
        dialog.setCanceledOnTouchOutside(false);
        dialogTextView.setText(serverMessage);
        dialogOk.setOnClickListener(v -> dialog.dismiss());
        if (!MainActivity.this.isFinishing())
            dialog.show();
    }

    /**
     * Prefixes the sync progress text with the localised "Downloading" string; syncType is not
     * used.
     */
    @Override
    public void onSyncProgressMainUpdate(Constants.SyncTeams syncType, String progressString) {
        String text = getResources().getString(R.string.Downloading_1) + progressString;
        progressTextView.setText(text);
    }

    @Override
    public void onSyncTeamsMainFailure(Constants.SyncTeams syncType, String errorMessage) {
        progressBarLayout.setVisibility(View.GONE);
        enableButtons();
        showPrompt(this.getResources().getString(R.string.Sync_fail) + "\n(Error:" + errorMessage + ")");
    }

    /**
     * The layout stays visible for 600 ms so that the "Completed" text can be read before it
     * disappears.
     */
    @Override
    public void onSyncTeamsMainSuccessful() {
        enableButtons();
        progressTextView.setText(this.getResources().getString(R.string.Completed));
        new Handler().postDelayed(() -> progressBarLayout.setVisibility(View.GONE), 600);
    }

    /**
     * A password mismatch opens the change-password dialog tagged "UPLOAD"; its result returns
     * through passwordMismatchCallBack, which retries the upload. Unlisted errors only re-enable
     * the buttons and hide the progress layout.
     */
    @Override
    public void onUserFailureAlert(Constants.Error error, String errorMessage) {
        enableButtons();
        progressBarLayout.setVisibility(View.GONE);
        String s = " ";
        switch (error) {
            case PASSWORD_MISMATCH:
                // getFragmentManager is the platform android.app manager, which
                // ChangePasswordMismatch.show is given here.
                FragmentManager manager = getFragmentManager();
                //showDialog
                ChangePasswordMismatch.newInstance("UPLOAD").show(manager, "change password dialog");
                break;
            case CONTACT_SUPPORT:
                s = this.getResources().getString(R.string.User_Failure_Alert) + "\n(Error:" + errorMessage + ")";
                showPrompt(s);

                break;
            default:
                break;
        }

    }

    /**
     * Opens the help screen in its overview mode; timekeeper() uses the same activity with another
     * Display value.
     */
    public void overview() {
        Intent intent = new Intent(Hockey.getContext(), OverviewActivity.class);
        intent.putExtra("Display", Constants.ScreenHelp.OVERVIEW);
        startActivity(intent);
    }

    /**
     * newPassword must be non-null, since equals is called on it; the dialogType comparison
     * ignores case, and any other type only saves the password.
     */
    @Override
    public void passwordMismatchCallBack(String newPassword, String dialogType) {
        // "forgot password" gives no password: keep the stored one
        if (!newPassword.equals("")) {
            // The preference and the password field are both updated, so the retried upload below
            // sends the new password.
            SharedPreferences.Editor editor = userSettings.edit();
            editor.putString(USERPASSWORD_KEY, newPassword);
            editor.apply();
            password = newPassword;
        }

        if (dialogType.equalsIgnoreCase("UPLOAD")) {
            // retry the upload with the updated password
            uploadReport();
        } else if (dialogType.equalsIgnoreCase("FORGOT_PASSWORD")) {
            // The reset request carries only the email and the device ID; the outcome arrives in
            // onForgotPasswordMainSuccess or onForgotPasswordMainFailure.
            SOAPWebServicesUser forgotPasswordUser = new SOAPWebServicesUser();
            forgotPasswordUser.setUserEmail(userEmail);
            forgotPasswordUser.setDeviceGUID(deviceId);
            mainActivityPresenter.forgotPassword(forgotPasswordUser, new SOAPWebServiceCalls());
        }
    }

    /**
     * No-ops; this screen drives its progress layout directly from the specific callbacks instead.
     */
    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void showProgress() {

    }

    /**
     * Same target as login() but with Type "Register"; this screen is finished, so Back does not
     * return to it.
     */
    public void register() {
        Intent intent = new Intent(Hockey.getContext(), LoginRegisterActivity.class);
        intent.putExtra("Type", "Register");
        startActivity(intent);
        finish();
    }

    /**
     * Maps list index 0 to adding a team and 1 to recording events; any other index, in practice
     * 2, opens the view-stats video.
     */
    public void showAddToVideoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.WarningDialog);
        builder.setTitle(this.getResources().getString(R.string.Choose_Video));
        ArrayAdapter<String> m_adapter = new ArrayAdapter<>(this, R.layout.listview_dialog, R.id.TextViewDisplay);
        m_adapter.add(this.getResources().getString(R.string.Add_Team));
        m_adapter.add(this.getResources().getString(R.string.Record_Event));
        m_adapter.add(this.getResources().getString(R.string.View_Stats));
        builder.setAdapter(m_adapter, (dialog, which) -> {
            if (which == 0) {
                videoAddTeam();
            } else if (which == 1) {
                videoRecordEvent();
            }else{
                videoViewStats();
            }
            dialog.dismiss();
        });
        builder.show();
        builder.setCancelable(true);

    }

    /**
     * Does nothing once the activity is finishing. The dialog is built inside runOnUiThread, so
     * callers on any thread can use it. Each call replaces alertDialog, which onPause dismisses.
     */
    public void showPrompt(final String message) {
        if (!MainActivity.this.isFinishing()) {
            Thread thr = new Thread() {
                @Override
                public void run() {
                    runOnUiThread(() -> {
                        alertDialog = new AlertDialog.Builder(MainActivity.this, R.style.WarningDialog).setMessage(message).create();
                        alertDialog.setCanceledOnTouchOutside(true);
                        alertDialog.show();
                    });
                }
            };
            thr.start();
        }
    }

    /**
     * Logged-in users go straight to the team screen; others get the register prompt.
     */
    public void start() {
        if (userName != null) {
            startActivity(new Intent(Hockey.getContext(), TeamActivity.class));
        } else {
            promptNotLogged();
        }
    }

    public void timekeeper() {
        Intent intent = new Intent(Hockey.getContext(), OverviewActivity.class);
        intent.putExtra("Display", Constants.ScreenHelp.HELP_TIMEKEEPER);
        startActivity(intent);
    }

    /**
     * Each of the three video methods opens VideoActivity with a different VideoType under the
     * "Video" extra.
     */
    public void videoAddTeam() {
        Intent intent = new Intent(Hockey.getContext(), VideoActivity.class);
        intent.putExtra("Video", Constants.VideoType.ADD_TEAM);
        startActivity(intent);
    }

    public void videoRecordEvent() {
        Intent intent = new Intent(Hockey.getContext(), VideoActivity.class);
        intent.putExtra("Video", Constants.VideoType.RECORD_EVENTS);
        startActivity(intent);
    }

    public void videoViewStats() {
        Intent intent = new Intent(Hockey.getContext(), VideoActivity.class);
        intent.putExtra("Video", Constants.VideoType.VIEW_STATS);
        startActivity(intent);
    }

    /**
     * Routes the single video button through the chooser dialog rather than opening a video
     * directly.
     */
    public void videos() {
        showAddToVideoDialog();
    }


    /**
     * The message TextView is looked up only after show(), because the dialog's content views
     * exist only from then on. Limiting it to five lines and adding a scroller and
     * ScrollingMovementMethod lets the long text scroll inside the dialog. Continue leads to
     * openVideoView, which finishes this activity.
     */
    public void videoRecorder(){
        TextView messageText = (TextView)new AlertDialog.Builder(MainActivity.this).setTitle("Welcome to the iTrackHockey Video Recording option")
                .setMessage( "\n" +
                        "This feature allows you to record a video of your Hockey Game.  The video can later be uploaded to your computer and merged with the iTrackHockey statistics that ANOTHER iTrackHockey device recorded for the same game.\n" +
                        "\n" +
                        "Please note:\n" +
                        "\n" +
                        "1.    Using 2 devices\n" +
                        "\n" +
                        "iTrackHockey-Stats and iTrackHockey-Video CANNOT be recorded on the same device at the same time.  You will therefore need 2 separate devices for this game, using the same iTrackHockey account: One device will record the game video (using the Video option), and the second device will record the game stats (using the iTrackHockey App).\n" +
                        "\n" +
                        "2.    A 1-hour high-quality video will likely take 5GB of storage data.  A medium-quality video will take approx. 1GB of data.\n" +
                        "\n" +
                        "3.    Using the Video integration option:\n" +
                        "\n" +
                        "In order to integrate the game video with the game stats, you will need access to the iTrackHockey Web Portal.  More information can be found on video-portal.example.\n" +
                        "\n" +
                        "4.    The process of recording and integrating video with your stats works as follows:\n" +
                        "\n" +
                        "a.    Time Sync\n" +
                        "Please ensure that both devices automatically set the date/time.  If this is not possible, please adjust the date/time on both devices to match (e.g. so both devices show the same date and time).\n" +
                        "\n" +
                        "b.    Recording Stats for a game:\n" +
                        "\n" +
                        "Use your iTrackHockey account login to record your game stats as usual (on a second device).  After the game upload the game stats using your App as usual.\n" +
                        "\n" +
                        "c.    Recording Video for the same game:\n" +
                        "Use your iTrackHockey App account to log onto a second device and use the VIDEO option to record your game video at the arena.\n" +
                        "Please record only ONE video per game.  You can PAUSE and RESTART your recording multiple times throughout the game.\n" +
                        "After the game when you are connected to Wifi, use the UPLOAD VIDEO button.  The required information will be uploaded to the cloud.\n" +
                        "\n" +
                        "d.    Integrating Stats and Video:\n" +
                        "Integration of the video and the game stats will be done using the iTrackHockey Web Portal.  Use your iTrackHockey Portal login to access this feature.\n" +
                        "The iTrackHockey Portal will automatically bookmark your video with the stats you recorded as well as create different bookmark files with filtered stats (for example: view only the goals in the game, view faceoffs taken by Player 12, etc.).\n" +
                        "\n" +
                        "Enjoy!"

                )
                .setPositiveButton("Continue" ,(dialog, whichButton) -> {
                    dialog.dismiss();
                    openVideoView();


                }).setNegativeButton("Cancel" ,(dialog, whichButton) -> {
                    dialog.dismiss();
                }).show().findViewById(android.R.id.message);
        messageText.setMaxLines(5);
        messageText.setScroller(new Scroller(this));
        messageText.setVerticalScrollBarEnabled(true);
        messageText.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Finishes this activity directly instead of calling the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The presenter supplies an Observable of whether a newer version exists in the store. true
     * shows the update dialog and leaves VERSION_UPDATE set until the user answers it; false
     * clears the flag at once. An error only unlocks the screen, so the flag stays set and the
     * check runs again at the next init.
     */
    @Override
    public void getStoreVersion(Observable<Boolean> versionStored) {
        versionStored.subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // Stored so that onDestroy can cancel the subscription if the activity dies first.
                disposable = d;
            }

            @Override
            public void onNext(@NonNull Boolean aBoolean) {
                enableButtons();
                progressBarLayout.setVisibility(View.GONE);
                if (aBoolean) {
                    //prompt for update
                    if (!MainActivity.this.isFinishing())
                        versionUpdateDialog();
                } else {
                    SharedPreferences.Editor editor = userSettings.edit();
                    editor.putBoolean(VERSION_UPDATE, false);
                    editor.apply();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                enableButtons();
                progressBarLayout.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                disposable.dispose();
            }
        });
    }
}
