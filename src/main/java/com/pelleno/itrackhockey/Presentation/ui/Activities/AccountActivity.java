package com.pelleno.itrackhockey.Presentation.ui.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.Database.GameRepo;
import com.pelleno.itrackhockey.Database.Repository.GameRepository;
import com.pelleno.itrackhockey.Database.Repository.TeamRepository;
import com.pelleno.itrackhockey.Database.TeamRepo;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.presenters.AccountActivityPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.ExportDatabasePresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GamePresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GetReportPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.LogoutPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.SyncTeamsPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.TeamPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.impl.AccountActivityPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.ExportDatabasePresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.GamePresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.GetReportPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.LogoutPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.SyncTeamsPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.TeamPresenterImpl;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.ChangePasswordMismatch;
import com.pelleno.itrackhockey.Presentation.ui.StatusBarOrganizer;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.Threads.MainThreadImpl;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.executor.impl.ThreadExecutor;
import com.pelleno.itrackhockey.domain.model.TokenStorage;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/********************************************************************************************
 *
 * This class affords a user the ability to change their password and synchronizes/uploads
 * data from this device to the server. A user can log out of this device and deletes
 * TEST games within this class.
 * <p>
 *
 ********************************************************************************************/
public class AccountActivity extends AppCompatActivity
        implements
        AccountActivityPresenter.View,
        LogoutPresenter.AccountActivityView,
        GamePresenter.AccountView,
        SyncTeamsPresenter.AccountView,
        TeamPresenter.AccountView,
        GetReportPresenter.AccountActivity,
        ExportDatabasePresenter.ExportDatabaseView,
        ChangePasswordMismatch.PasswordMismatchDialogListener {

    public static String USERSETTINGS = "UserSettings";
    public static String USERNAME_KEY = "UserName";
    public static String USEREMAIL_KEY = "UserEmail";
    public static String USERPASSWORD_KEY = "Password";
    public static String DEVICEID_KEY = "DeviceID";
    public static String HIDE_BLOCKED = "hide_Blocked";
    public static String HIDE_ICING = "hide_Icing";
    public static String HIDE_GOALIE = "hide_Goalie";


    String userEmail;
    SharedPreferences sharedPreferences;
    LogoutPresenter logoutPresenter;
    SyncTeamsPresenter syncTeamsPresenter;
    GetReportPresenter getReportPresenter;
    GamePresenter gamePresenter;
    String userPassword;
    TeamPresenter teamPresenter;
    AccountActivityPresenter accountActivityPresenter;
    ProgressBar progressBar;
    Animation blinkAnimation;
    View changePasswordLayout, statusBarBackground;
    EditText oldPasswordField, newPasswordField, confirmPasswordField;
    Button changePasswordButton, syncTeamButton, updatePasswordButton, deleteTestGameButton, logoutButton, exportDatabaseButton;
    SwitchCompat blockedSwitch, icingSwitch, goalieSwitch;
    TextView versionText, accountNameText, tokenDetailsText;
    SOAPWebServiceCalls webServiceCalls;
    TextView progressText;
    ExportDatabasePresenter exportDatabasePresenter;
    String userName;
    Menu menu;
    TeamRepository teamRepository;
    String deviceId;
    GameRepository gameRepository;

    LinearLayout progressBarLayout;
    private long mLastClickTimeLogout = 0;
    private long mLastClickExportDb = 0;

    /************************************************************************************************
     * This method checks whether the device is connected to a network
     *
     * You first get the current Network connectivity information and then you check if the
     * user is connected to WiFi or Cellular.
     *
     * @return a boolean which will be true if the user is connected to WiFi or Cellular and false if not
     ************************************************************************************************/
    private boolean checkForConnectivity() {
        boolean wifiNetwork = false;
        boolean cellularNetwork = false;
        ConnectivityManager cm = (ConnectivityManager) (getSystemService(Context.CONNECTIVITY_SERVICE));
        if (Build.VERSION.SDK_INT >= 23) {
            if (cm == null) {
                return false;
            }

            NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (capabilities != null) {
                wifiNetwork = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                cellularNetwork = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            }
        } else {
            if (cm == null) {
                return false;
            }

            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) {
                return false;
            } else {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    wifiNetwork = true;
                }
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    cellularNetwork = true;
                }
            }
        }
        return wifiNetwork || cellularNetwork;
    }

    /************************************************************************************************
     * This method is called to send the database
     * <p>
     * This method will display a dialog. The view is inflated from dialogprompt.xml which contains
     * text related to exporting the database and 2 buttons, OK and Cancel. When the user selects
     * OK, the method sends the appropriate communication to the server to export the database.
     * <p>
     ************************************************************************************************/
    private void checkToSendDB() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogprompt);
        TextView dialogText, dialogHeader;
        dialogHeader = dialog.findViewById(R.id.Dialog_Header);
        dialogText = dialog.findViewById(R.id.Dialog_Text);
        Button OK = dialog.findViewById(R.id.Dialog_OK);
        Button Cancel = dialog.findViewById(R.id.Dialog_Cancel);
        dialog.setCanceledOnTouchOutside(false);
        dialogHeader.setVisibility(View.GONE);
        dialogText.setText(getResources().getString(R.string.ExportDatabase_Prompt));
        OK.setText(getResources().getString(R.string.Ok));
        OK.setOnClickListener(view -> {
            SOAPWebServicesUser user = new SOAPWebServicesUser();
            user.setDeviceGUID(this.deviceId);
            user.setUserEmail(this.userEmail);
            exportDatabasePresenter.exportDatabased(user);
            disableButtons();
            progressBarLayout.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(R.string.Progress_Upload));
            dialog.dismiss();
        });
        Cancel.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /************************************************************************************************
     * This method is used to disable the buttons
     * <p>
     * The buttons are all disabled while logging out of account or exporting the DB. If the user tries
     * to use an option from the Options menu or presses a button, the screen appears blank until the
     * processing finishes and then the user can access the button or option selected.
     * <p>
     ************************************************************************************************/
    private void disableButtons() {
        logoutButton.setEnabled(false);
        menu.findItem(R.id.close).setEnabled(false);
        changePasswordButton.setEnabled(false);
        syncTeamButton.setEnabled(false);
        deleteTestGameButton.setEnabled(false);
        changePasswordButton.setEnabled(false);
        exportDatabaseButton.setEnabled(false);
    }

    /************************************************************************************************
     * This methods is used to allow pressing on the buttons
     * <p>
     * The buttons were disabled while logging out of account or exporting the DB. If the user tries
     * to use an option from the Options menu or presses a button, the screen appears blank until the
     * processing finishes and then the user can access the button or option selected. Now this method
     * allows all the buttons and the options menu to be accessible.
     * <p>
     ************************************************************************************************/
    private void enableButtons() {
        menu.findItem(R.id.close).setEnabled(true);
        changePasswordButton.setEnabled(true);
        syncTeamButton.setEnabled(true);
        deleteTestGameButton.setEnabled(true);
        logoutButton.setEnabled(true);
        changePasswordButton.setEnabled(true);
        exportDatabaseButton.setEnabled(true);

    }

    /************************************************************************************************
     * This method is used to hide soft keyboard
     * <p>
     * If the soft keyboard should show up or is showing on the screen, you will need to hide it.
     * So here you get the InputMethodManager and the focused View and then tell the InputMethodManager
     * service to hide the keyboard for the specific window through an IBinder window token
     * <p>
     * @param activity is the current Activity with the soft keyboard that should be hidden.
     ************************************************************************************************/
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if ((inputMethodManager != null) && (view != null)) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /************************************************************************************************
     * This method is used to initialize the layout items and instantiate the webservices
     *
     *<p>
     * This method sets up all objects, and local variables that are used for this activity. The
     * views are kept in the activity_account.xml. This method also sets up presenters and
     * other helper classes that do work for this class.
     ************************************************************************************************/
    private void init() {

        changePasswordLayout = findViewById(R.id.Account_CP_layout);
        blinkAnimation = AnimationUtils.loadAnimation(Hockey.getContext(), R.anim.blink);
        statusBarBackground = findViewById(R.id.statusBarBackground);
        blockedSwitch = findViewById(R.id.btnBlocked);
        icingSwitch = findViewById(R.id.btnIcing);
        goalieSwitch = findViewById(R.id.btnGoalie);

        StatusBarOrganizer statusBarOrganizer = new StatusBarOrganizer(this);
        statusBarOrganizer.setStatusbarTitleAndColour(getSupportActionBar(), getResources().getString(R.string.User_Management));
        progressBar = findViewById(R.id.pbMenu);
        oldPasswordField = findViewById(R.id.ChangePassword_OldPassword);
        newPasswordField = findViewById(R.id.ChangePassword_NewPassword);
        confirmPasswordField = findViewById(R.id.ChangePassword_ConfirmPassword);
        versionText = findViewById(R.id.Account_Version);
        accountNameText = findViewById(R.id.Account_Name);
        tokenDetailsText = findViewById(R.id.Account_TockenDetails);
        changePasswordButton = findViewById(R.id.Account_ChangePassword);
        syncTeamButton = findViewById(R.id.Account_SyncTeam);
        deleteTestGameButton = findViewById(R.id.Account_DeleteTestGame);
        logoutButton = findViewById(R.id.Account_Logout);
        updatePasswordButton = findViewById(R.id.ChangePassword_UpdatePassword);
        progressText = findViewById(R.id.ProgressBarTextView);
        progressBarLayout = findViewById(R.id.ProgressBarLayout);
        exportDatabaseButton = findViewById(R.id.Account_ExportDataBase);

        updatePasswordButton.setOnClickListener(view -> updatePassword());
        changePasswordButton.setOnClickListener(view -> changePassword());
        syncTeamButton.setOnClickListener(view -> syncTeam());
        deleteTestGameButton.setOnClickListener(view -> deleteTestGame());


        gameRepository = GameRepo.getInstance(Hockey.getContext());
        gamePresenter = new GamePresenterImpl(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(), this);

        syncTeamsPresenter = new SyncTeamsPresenterImpl(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(), this);

        teamPresenter = new TeamPresenterImpl(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(), this);

        teamRepository = TeamRepo.getInstance(Hockey.getContext());

        accountActivityPresenter = new AccountActivityPresenterImpl(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(), this);

        logoutPresenter = new LogoutPresenterImpl(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(), this);

        getReportPresenter = new GetReportPresenterImpl(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(), this);

        exportDatabasePresenter = new ExportDatabasePresenterImpl(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(), this);

        sharedPreferences = (getSharedPreferences(USERSETTINGS, Context.MODE_PRIVATE));
        deviceId = sharedPreferences.getString(DEVICEID_KEY, null);
        userName = sharedPreferences.getString(USERNAME_KEY, null);
        userEmail = sharedPreferences.getString(USEREMAIL_KEY, null);
        userPassword = sharedPreferences.getString(USERPASSWORD_KEY, null);
        blockedSwitch.setChecked(sharedPreferences.getBoolean(HIDE_BLOCKED, false));
        icingSwitch.setChecked(sharedPreferences.getBoolean(HIDE_ICING, false));
        goalieSwitch.setChecked(sharedPreferences.getBoolean(HIDE_GOALIE, false));

        if (userEmail != null) {
            accountNameText.setText(String.format("%1$s %2$s", userEmail, getResources().getString(R.string.LoginUser)));
        }

        refreshTokenDisplay();

        String appVersion = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        versionText.setText(String.format("%1$s%2$s%3$s %4$s", deviceId, " - ", getResources().getString(R.string.Version), appVersion));
        webServiceCalls = new SOAPWebServiceCalls();

        logoutButton.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTimeLogout < 1000) {
                return;
            }
            mLastClickTimeLogout = SystemClock.elapsedRealtime();
            if (checkForConnectivity()) {
                uploadReport();
            } else {
                enableButtons();
                showPrompt(getResources().getString(R.string.No_Internet));
            }
        });


        exportDatabaseButton.setOnClickListener(v -> {

            if (SystemClock.elapsedRealtime() - mLastClickExportDb < 1000) {
                return;
            }
            mLastClickExportDb = SystemClock.elapsedRealtime();

            if (checkForConnectivity()) {
                checkToSendDB();
            } else {
                showPrompt(getResources().getString(R.string.No_Internet));
            }
        });


        blockedSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(HIDE_BLOCKED, b);
            editor.apply();
        });

        icingSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(HIDE_ICING, b);
            editor.apply();
        });

        goalieSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(HIDE_GOALIE, b);
            editor.apply();
        });

    }



    /************************************************************************************************
     * This method displays the number of tokens that the user has
     *
     * Method retrieves the stored token information and displays it in the token details text view
     * so the user knows how many tokens they have.
     *
     ************************************************************************************************/
    private void refreshTokenDisplay() {
        try {
            TokenStorage tokenStorage = new TokenStorage(this);
            String token = tokenStorage.getToken();
            tokenDetailsText.setText(String.format("%1$s %2$s %3$s", getResources().getString(R.string.You_have), token, getResources().getString(R.string.tokens)));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /************************************************************************************************
     * This method sends a sync team message
     * <p>
     * When the user is logged in and wants to sync the devices and make them all match, the set-up
     * for this request is made. The progress bar is made visible to let the user know something is
     * happening, the method is called which sends a message to the server and the synchronization
     * process begins.
     * <p>
     ************************************************************************************************/
    private void sendSyncTeam() {
        if (checkForConnectivity()) {
            SOAPWebServiceCalls webServiceCalls = new SOAPWebServiceCalls();
            SOAPWebServicesUser soapWebServicesUser = new SOAPWebServicesUser();
            soapWebServicesUser.setUserName(this.userName);
            soapWebServicesUser.setDeviceGUID(deviceId);
            soapWebServicesUser.setPassword(this.userPassword);
            soapWebServicesUser.setUserEmail(userEmail);
            soapWebServicesUser.setCheckType(1);
            syncTeamsPresenter.syncTeamsAccount(soapWebServicesUser, webServiceCalls);
            progressBarLayout.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(R.string.Downloading));
            disableButtons();
        } else {
            showPrompt(getResources().getString(R.string.No_Internet));
        }
    }

    /************************************************************************************************
     * This method is used to display a dialog
     * <p>
     * If the user needs to be prompted of an event, this is method called. It accepts a String input
     * argument and displays that String as the message of the dialog.
     * <p>
     * @param input
     ************************************************************************************************/
    private void showPrompt(String input) {
        if (!isFinishing()) {
            AlertDialog alertdialog = new AlertDialog.Builder(this, R.style.WarningDialog).setMessage(input).create();
            alertdialog.show();
            alertdialog.setCanceledOnTouchOutside(true);
        }
    }

    /************************************************************************************************
     * This method is used to display a toast
     * <p>
     * If the user needs to be prompted of an event, this is method called. It accepts a String input
     * argument and displays that String in a short Toast which pops up for
     * only a few seconds and then disappears.
     * <p>
     Text size = 15
     textview padding = 6dp
     * <p>
     * @param input
     ************************************************************************************************/
    private void showToast(String input) {
        Toast toast = Toast.makeText(this, input, Toast.LENGTH_SHORT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            View toastView = toast.getView();
            TextView toastMessage = toastView.findViewById(android.R.id.message);
            toastMessage.setTextSize(15);
            final float scale = Hockey.getContext().getResources().getDisplayMetrics().density;
            int pixels = (int) (6 * scale + 0.5f);
            toastMessage.setPadding(pixels, pixels, pixels, pixels);
            toastMessage.setTextColor(ContextCompat.getColor(Hockey.getContext(), R.color.baseColour));
            toastView.setBackgroundResource(R.drawable.blueborder_greybody);
            toastMessage.setGravity(Gravity.CENTER);
        }
        toast.show();
    }

    /************************************************************************************************
     * This method sends a request to upload a report
     * <p>
     * When the user is logged in and wants to upload a report this is method is called. The buttons
     * are disabled and the settings are prepared to be sent to the server, which include values for
     * the unique device id, email and password; the username is passed alongside. The progress bar
     * then appears on the screen.
     * <p>
     ************************************************************************************************/
    private void uploadReport() {
        disableButtons();
        SOAPWebServicesUser soapWebServicesUser = new SOAPWebServicesUser();
        soapWebServicesUser.setCheckType(1);
        soapWebServicesUser.setMethodName(Constants.SOAPUserMethods.VERIFY_USER);
        soapWebServicesUser.setDeviceGUID(deviceId);
        soapWebServicesUser.setUserEmail(userEmail);
        soapWebServicesUser.setPassword(userPassword);
        getReportPresenter.uploadReportAccount(userName, deviceId, soapWebServicesUser);
        progressBarLayout.setVisibility(View.VISIBLE);
        progressText.setText(getResources().getString(R.string.Progress_Upload));
    }

    /************************************************************************************************
     * This method display a warning dialog if the user chooses to
     * delete all TEST games
     * <p>
     * A button on the layout labeled 'Delete Test Games' allows the user to delete all Test Games.
     * The user will first be presented with a dialog containing a warning, with the choice to delete
     * the games or cancel the request. Both choices will close the dialog, and no information will
     * be changed about the TEST games until this dialog is accepted.
     * <p>
     ************************************************************************************************/
    private void warningDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogprompt);
        TextView dialogText, dialogHeader;
        dialogHeader = dialog.findViewById(R.id.Dialog_Header);
        dialogText = dialog.findViewById(R.id.Dialog_Text);
        Button OK = dialog.findViewById(R.id.Dialog_OK);
        Button Cancel = dialog.findViewById(R.id.Dialog_Cancel);
        dialog.setCanceledOnTouchOutside(false);
        dialogHeader.setVisibility(View.GONE);
        dialogText.setText(getResources().getString(R.string.delete_test_message));
        OK.setText(getResources().getString(R.string.Ok));
        OK.setOnClickListener(view -> {
            gamePresenter.deleteTestGame(gameRepository, Constants.GameQuery.DELETE_ALL_TESTGAME);
            dialog.dismiss();
        });
        Cancel.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    //=== Listener Methods ====

    /************************************************************************************************
     * This listener method is set to listen when the changePasswordButton button is clicked
     * <p>
     *This method will change the visibility of the the UI components where the change password to be
     * displayed.
     *<p>
     ************************************************************************************************/
    public void changePassword() {
        if (changePasswordLayout.getVisibility() == View.INVISIBLE) {
            changePasswordLayout.setVisibility(View.VISIBLE);
            changePasswordLayout.startAnimation(blinkAnimation);
            oldPasswordField.setText("");
            newPasswordField.setText("");
            confirmPasswordField.setText("");
        } else {
            changePasswordLayout.setVisibility(View.INVISIBLE);
        }
    }

    /************************************************************************************************
     * This method displays a prompt if a change password fails
     *
     * It makes use of the showPrompt method to alert the user that the desired change has failed.
     *
     *
     * @param changePasswordMessages is the enum value indicating what type of message should be shown.
     *
     * @param input is a string value that has the actual message to be displayed if a change password fails.
     *
     ************************************************************************************************/
    @Override
    public void changePasswordFailure(Constants.ChangePasswordMessages changePasswordMessages, String input) {
        showPrompt(getResources().getString(R.string.Change_Error) + "\n(Error:" + input + ")");
    }

    /************************************************************************************************
     * This method displays a prompt if a change password is successful
     *
     * It makes use of the showPrompt method to alert the user that the desired change was successful,
     * then stores the new password and hides the change password layout.
     *
     * @param changePasswordMessages is the enum value indicating what type of message should be shown.
     *
     ************************************************************************************************/
    @Override
    public void changePasswordSuccessful(Constants.ChangePasswordMessages changePasswordMessages) {
        showPrompt(getResources().getString(R.string.Change_Ok));
        SharedPreferences.Editor editor = sharedPreferences.edit();
        userPassword = newPasswordField.getText().toString().trim();
        editor.putString(USERPASSWORD_KEY, userPassword);
        editor.apply();
        oldPasswordField.setText("");
        newPasswordField.setText("");
        confirmPasswordField.setText("");
        changePasswordLayout.setVisibility(View.INVISIBLE);
        }

    /************************************************************************************************
     * This method is called if an upload is being checked
     * <p>
     * If an upload is needed, the report upload is started. If not, and the device is connected,
     * the tokens are updated as part of the logout.
     * <p>
     * @param checkForUpload
     ************************************************************************************************/
    @Override
    public void checkForUpLoadFromAccountScreen(boolean checkForUpload) {
        if (checkForUpload) {
            disableButtons();
            SOAPWebServicesUser soapWebServicesUser = new SOAPWebServicesUser();
            soapWebServicesUser.setCheckType(1);
            soapWebServicesUser.setMethodName(Constants.SOAPUserMethods.VERIFY_USER);
            soapWebServicesUser.setDeviceGUID(deviceId);
            soapWebServicesUser.setUserEmail(userEmail);
            soapWebServicesUser.setPassword(userPassword);
            getReportPresenter.uploadReportAccount(userName, deviceId, soapWebServicesUser);
            progressBarLayout.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(R.string.Progress_Upload));
        } else {
            if (checkForConnectivity()) {
                disableButtons();
                SOAPWebServicesUser soapWebServicesUser = new SOAPWebServicesUser();
                soapWebServicesUser.setUserName(userName);
                soapWebServicesUser.setDeviceGUID(deviceId);
                soapWebServicesUser.setUserEmail(userEmail);
                logoutPresenter.updateTokensOnLogoutAccount(soapWebServicesUser, new SOAPWebServiceCalls(), Constants.LoginWebCalls.UPDATE_INAPP_TOKEN);
            } else {
                enableButtons();
                showPrompt(getResources().getString(R.string.No_Internet));
            }
        }
    }

    /************************************************************************************************
     * This method is the called once the webservice call for deleting the Test games fails
     ************************************************************************************************/
    @Override
    public void onDeleteTestGameFailure() {
    }

    /************************************************************************************************
     * This method displays a Toast message if the system has successfully deleted the Test games
     *<p>
     * After the Test Games are deleted, a message is displayed on the screen telling the user the
     * Test Games were deleted.
     *<p>
      ************************************************************************************************/
    @Override
    public void onDeleteTestGameSuccess() {
        showToast(getResources().getString(R.string.deleted));
    }

    /************************************************************************************************
     * This method makes sure the necessary entries have been made in the three EditText boxes in the
     * ChangePassword layout.
     *<p>
     * @return  returns a boolean value. If true, there are no problems with the entries else false
     *
     ************************************************************************************************/
    public boolean checkPasswordEmpty() {

        if (!oldPasswordField.getText().toString().trim().equals("")) {
            if (!newPasswordField.getText().toString().trim().equals("") && !confirmPasswordField.getText().toString().trim().equals("")) {
                if (newPasswordField.getText().toString().trim().equals(confirmPasswordField.getText().toString().trim())) {
                    return true;
                } else {
                    showPrompt(getResources().getString(R.string.Password_Message_1));
                }
            } else {
                showPrompt(getResources().getString(R.string.Password_Message_2));
            }
        } else {
            showPrompt(getResources().getString(R.string.Password_Message_3));
        }
        return false;
    }

    /************************************************************************************************
     * This method calls setContentView and init
     *<p>
     * @param savedInstanceState
     ************************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        init();
    }

    /************************************************************************************************
     * This method inflates the menu file to the toolbar
     *<p>
     * @param menu is the menu to be added to the toolbar
     * @return the result of the superclass call
     ************************************************************************************************/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    /************************************************************************************************
     * This method is called if the upload to export the database fails
     *<p>
     * If the upload attempt does not communicate successfully with the server, it displays an error
     * message to the user.
     *<p>
     * @param input is the error message received back from the server
     ************************************************************************************************/
    @Override
    public void onExportedFailed(String input) {
        enableButtons();
        progressBarLayout.setVisibility(View.GONE);
        showPrompt(getResources().getString(R.string.ExportDatabase_Failed) + "\n(Error:" + input + ")");
    }

    /************************************************************************************************
     * This method is called if the upload to export the database is successful
     *<p>
     * it hides the progress layout using a handler to postpone execution for a
     * few moments.
     ************************************************************************************************/
    @Override
    public void onExportedSuccess() {
        enableButtons();
        progressText.setText(getResources().getString(R.string.Completed));
        new Handler().postDelayed(() -> progressBarLayout.setVisibility(View.GONE), 600);
    }

    /************************************************************************************************
     * This method displays a prompt once the webservice call for forgotten password fails
     *<p>
     * @param forgotMessages is the enum object indicating which kind of message should be displayed
     * @param input is the string to be displayed to the user
     ************************************************************************************************/
    @Override
    public void onForgotPasswordAccountFailure(Constants.ForgotMessages forgotMessages, String input) {
        showPrompt(getResources().getString(R.string.Forgot_Error) + "\n(Error:" + input + ")");
    }

    /************************************************************************************************
     * This method displays a Toast message if logout fails
     *<p>
     *If the user tries to log out and the connection fails, the user is alerted and all the buttons
     * and options menu are enabled so they can try something different.
     *<p>
     * @param logoutErrorMessages is the enum object indicating which kind of message should be displayed
     * @param input is the string indicating what the error message is
     ************************************************************************************************/
    @Override
    public void onLogoutAccountFailure(Constants.LogoutErrorMessages logoutErrorMessages, String input) {
        showToast(getResources().getString(R.string.Logout_fail) + "\n(Error:" + input + ")");
        enableButtons();
    }

    /************************************************************************************************
     * This method is called when the log out attempt succeeds
     * <p>
     * The user is logged out. The login credentials are removed from local storage, the stored
     * tokens are reset to zero and the user is returned to the MainActivity for a new user.
     ************************************************************************************************/
    @Override
    public void onLogoutAccountSuccess() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(USERNAME_KEY);
        editor.remove(USERPASSWORD_KEY);
        editor.remove(USEREMAIL_KEY).apply();
        TokenStorage tokenStorage = null;

        // Fetches the instance for the TokenStorage
        try {
            tokenStorage = new TokenStorage(this);
        } catch (CertificateException | NoSuchAlgorithmException | IOException | KeyStoreException e1) {
            e1.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e1);
        }

        if (tokenStorage != null) {
            try {
                // Sets the tokens to zero
                tokenStorage.storeAllTokens(new String[]{"0", "0", "0"});
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        enableButtons();

        // Sends the user on to the home page only after all the token updates are complete
        new Handler().postDelayed(() -> {
            Intent loadSplash = new Intent(Hockey.getContext(), MainActivity.class);
            loadSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(loadSplash);
        }, 1000);
    }

    /************************************************************************************************
     * This method makes sure functions are called when particular items on the options menu are
     * selected
     *<p>
     * If the close item is selected, this activity is left and the user is taken to the main activity.
     * @param item
     * @return always true
     ************************************************************************************************/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.close) {
            super.onBackPressed();
            startActivity(new Intent(Hockey.getContext(), MainActivity.class));
        }
        return true;
    }

    /************************************************************************************************
     * This method updates progressText with progress data
     *<p>
     * This method updated the dialog that is displayed while the upload process is happening
     * to give the user a visual of the upload progress.
     *<p>
     * @param percent is the percent complete of the upload transmission
     ************************************************************************************************/
    @Override
    public void onProgressUpdateAccount(String percent) {
        String progress = getResources().getString(R.string.Sending) + percent;
        progressText.setText(progress);
    }

    /************************************************************************************************
     * This method is called once the webservice call for all the updates to the report is done
     *<p>
     * After the upload is completed, both the progress bar and the progressText disappear from the
     * screen. The updates to the tokens is called.
     ************************************************************************************************/
    @Override
    public void onReportUpdateCompleteAccount() {
        progressText.setText(getResources().getString(R.string.Update_Complete));
        new Handler().postDelayed(() -> {
            SOAPWebServicesUser soapWebServicesUser = new SOAPWebServicesUser();
            soapWebServicesUser.setUserName(userName);
            soapWebServicesUser.setDeviceGUID(deviceId);
            soapWebServicesUser.setUserEmail(userEmail);
            logoutPresenter.updateTokensOnLogoutAccount(soapWebServicesUser, new SOAPWebServiceCalls(), Constants.LoginWebCalls.UPDATE_INAPP_TOKEN);
            progressBarLayout.setVisibility(View.GONE);
        }, 600);
    }

    /************************************************************************************************
     * This method is called if the upload of the report fails
     *<p>
     * This will display the failure message and stops the progress bar from being displayed.
     *<p>
     * @param error is the enum value which holds information about what the next action should be
     * @param input is the string to be displayed to the user on what has gone wrong
     ************************************************************************************************/
    @Override
    public void onReportUpdateErrorAccount(Constants.Error error, String input) {
        String message = " ";
        switch (error) {
            case REPORT_GENERATION_ERROR:
                message = getResources().getString(R.string.Error_report2);
                new Handler().postDelayed(() -> {
                    SOAPWebServicesUser soapWebServicesUser = new SOAPWebServicesUser();
                    soapWebServicesUser.setUserName(userName);
                    soapWebServicesUser.setDeviceGUID(deviceId);
                    soapWebServicesUser.setUserEmail(userEmail);
                    logoutPresenter.updateTokensOnLogoutAccount(soapWebServicesUser, new SOAPWebServiceCalls(), Constants.LoginWebCalls.UPDATE_INAPP_TOKEN);
                    progressBarLayout.setVisibility(View.GONE);
                }, 600);
                break;
            case REPORT_DATA_ERROR:
                message = getResources().getString(R.string.Error_report) + "\n(Error:" + input + ")";
                enableButtons();
                new Handler().postDelayed(() -> {
                    progressBarLayout.setVisibility(View.GONE);
                }, 600);
                break;
        }
        showPrompt(message);
    }

    /************************************************************************************************
     * This method is just for displaying a serverMessage
     *<p>
     * Shows a dialog with what was received from the server and closes when clicking on the OK.
     * There is no other action.
     *<p>
     * @param input
     ************************************************************************************************/
    @Override
    public void onServerMessageAccount(String input) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogprompt);
        TextView dialogText, dialogHeader;
        dialogHeader = dialog.findViewById(R.id.Dialog_Header);
        dialogText = dialog.findViewById(R.id.Dialog_Text);
        Button OK = dialog.findViewById(R.id.Dialog_OK);
        Button Cancel = dialog.findViewById(R.id.Dialog_Cancel);
        Cancel.setVisibility(View.GONE);
        dialogHeader.setVisibility(View.GONE);
        dialog.setCanceledOnTouchOutside(false);
        dialogText.setText(input);
        OK.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /************************************************************************************************
     * This method updates the progress bar to show the user the downloading/sending updates and
     * the percent complete
     *<p>
     * This method will update the pop up dialog that is displayed while downloading, uploading and
     * verifying teams with the user. So when the user logs in to the device to make it match another
     * device, they will be able to see the percent complete their synchronizing is.
     *<p>
     * @param method is enum value that let's the listener know which message is to be shown based on the input
     * @param percentage is just the string that is to be displayed
     ************************************************************************************************/
    @Override
    public void onSyncProgressUpdate(Constants.SyncTeams method, String percentage) {

        String temp = getResources().getString(R.string.Downloading_1) + percentage;
        switch (method) {
            case USER_NOT_VERIFIED:
                break;
            case DOWNLOAD:
                temp = getResources().getString(R.string.Downloading_1) + percentage;
                break;
            case SENDING:
                temp = getResources().getString(R.string.Sending) + percentage;
                break;
            case VERIFYING_TEAM:
                temp = getResources().getString(R.string.Verifying_Team);
                break;
        }
        progressText.setText(temp);
    }

    /************************************************************************************************
     * This method is called if the synchronization/report has failed in any way
     *<p>
     * This will display the failure message and stops the progress bar from being displayed. It will
     * also enable the buttons and call a check for a change of password.
     *<p>
     * @param method is enum value that let's the listener know which message is to be shown based on the input
     * @param input is the string that indicates what specifically is the error
     ************************************************************************************************/
    @Override
    public void onSyncTeamsFailure(Constants.SyncTeams method, String input) {
        progressBarLayout.setVisibility(View.GONE);
        enableButtons();
        String error = getResources().getString(R.string.upload_error);
        switch (method) {
            case USER_NOT_VERIFIED:
                showPrompt(getResources().getString(R.string.Verifying_User_Failed) + "\n(Error:" + input + ")");
                break;
            case PASSWORD_MISMATCH:
                FragmentManager fragmentManager = getFragmentManager();
                ChangePasswordMismatch changePasswordMismatch = ChangePasswordMismatch.newInstance("SYNC");
                changePasswordMismatch.show(fragmentManager, "change password dialog");
                break;
            case REPORT_FAILED:
                error = getResources().getString(R.string.upload_error) + "\n(Error:" + input + ")";
                showPrompt(error);
                break;
            case SYNC_FAILED:
                error = getResources().getString(R.string.Sync_fail) + "\n(Error:" + input + ")";
                showPrompt(error);
                break;
            case REPORT_GENERATION_FAILED:
                error = getResources().getString(R.string.Error_report2);
                showPrompt(error);
                break;

        }
    }

    /************************************************************************************************
     * This method generates a message that is displayed at the end of the synchronization process and
     * validates that it has been successful
     *<p>
     * After the synchronization is completed successfully, a message is displayed on the screen.
     * After a moment the progress bar and the progressText disappear from the screen and the token
     * display is refreshed.
     *
     ************************************************************************************************/
    @Override
    public void onSyncTeamsSuccessful() {
        enableButtons();
        progressText.setText(getResources().getString(R.string.Completed));
        new Handler().postDelayed(() -> {
            progressBarLayout.setVisibility(View.GONE);
            refreshTokenDisplay();
        }, 600);
    }

    /************************************************************************************************
     * This method displays a useful message depending on what the error was during any kind of
     * user verification attempt
     *<p>
     * On a password mismatch the change password dialog is shown; when support must be contacted
     * the user is alerted with the error.
     *
     * @param error
     * @param input is the string to be displayed with the right message to the user
     ************************************************************************************************/
    @Override
    public void onUserFailureAlertAccount(Constants.Error error, String input) {
        enableButtons();
        progressBarLayout.setVisibility(View.GONE);

        switch (error) {
            case USER_ACCOUNT_NOT_MATCH:
                break;
            case USER_WRONG_SERVICE:
                break;
            case CONTACT_SUPPORT:
                showPrompt(getResources().getString(R.string.User_Failure_Alert) + "\n(Error:" + input + ")");
                break;
            case PASSWORD_MISMATCH:
                FragmentManager fragmentManager = getFragmentManager();
                ChangePasswordMismatch changePasswordMismatch = ChangePasswordMismatch.newInstance("UPLOAD");
                changePasswordMismatch.show(fragmentManager, "change password dialog");
                break;
            case APP_NOT_CONNECTED_TO_INTERNET:
                break;
    }
}
    /************************************************************************************************
     * This method gets called when the change password dialog gives a callBack
     *<p>
     * @param input is the new password, or empty if it was not changed
     * @param action tells which request should be sent again
     ************************************************************************************************/
    @Override
    public void passwordMismatchCallBack(String input, String action) {
        //if password has changed, update it and then resend
        if (!input.equalsIgnoreCase("")) {
            //if user password is updated on server or on mobile update the password here
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(USERPASSWORD_KEY, input);
            editor.apply();
            this.userPassword = input;
        }
        if (action.equalsIgnoreCase("SYNC")) {
            //call Sync here again after pwd change
            sendSyncTeam();
        } else if (action.equalsIgnoreCase("UPLOAD")) {
            //call report upload again
            uploadReport();
        } else if (action.equalsIgnoreCase("FORGOT_PASSWORD")) {
            //call forgot password again
            SOAPWebServicesUser soapWebServicesUser = new SOAPWebServicesUser();
            soapWebServicesUser.setUserEmail(userEmail);
            soapWebServicesUser.setDeviceGUID(deviceId);
            accountActivityPresenter.forgotPassword(soapWebServicesUser, new SOAPWebServiceCalls());
                    }
    }
    /************************************************************************************************
     * This listener method is set to listen when the syncTeamButton button is clicked
     * <p>
     *This method will show a confirmation dialog; when accepted, the team synchronization is sent
     * to the server.
     *<p>
     ************************************************************************************************/
    public void syncTeam() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogprompt);
        TextView dialogText, dialogHeader;
        dialogHeader = dialog.findViewById(R.id.Dialog_Header);
        dialogText = dialog.findViewById(R.id.Dialog_Text);
        Button OK = dialog.findViewById(R.id.Dialog_OK);
        Button Cancel = dialog.findViewById(R.id.Dialog_Cancel);
        dialog.setCanceledOnTouchOutside(false);
        dialogHeader.setVisibility(View.GONE);
        dialogText.setText(getResources().getString(R.string.SyncTeams_Prompt));
        OK.setText(getResources().getString(R.string.Ok));
        OK.setOnClickListener(view -> {
            sendSyncTeam();
            dialog.dismiss();
        });
        Cancel.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /************************************************************************************************
     * This listener method is set to listen when the  updatePasswordButton button is clicked
     * <p>
     *This method will make server communications to initiate the change of user password
     *<p>
     ************************************************************************************************/
    public void updatePassword() {
        if (checkForConnectivity()) {
            if (checkPasswordEmpty()) {
                SOAPWebServicesUser soapWebServicesUser = new SOAPWebServicesUser();
                soapWebServicesUser.setUserName(userName);
                soapWebServicesUser.setUserEmail(userEmail);
                soapWebServicesUser.setDeviceGUID(deviceId);
                soapWebServicesUser.setMethodName(Constants.SOAPUserMethods.CHANGE_USER_PASSWORDS);
                accountActivityPresenter.changePassword(soapWebServicesUser, oldPasswordField.getText().toString().trim(), newPasswordField.getText().toString().trim(), webServiceCalls);
                //hide the soft keyboard
                hideSoftKeyboard(this);
            }
        } else {
            showPrompt(getResources().getString(R.string.No_Internet));
        }
    }

    /************************************************************************************************
     * This listener method is set to listen when the deleteTestGameButton is clicked
     * <p>
     *This method will make a call to bring up a dialog to confirm the removal of TEST games.
     *<p>
     ************************************************************************************************/
    public void deleteTestGame() {
        warningDialog();
    }

    //=== Callback Methods Not Used ===
    @Override
    public void hideProgress() {
    }

    @Override
    public void onBackPressed() {
        //do not respond to back in here
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onForgotPasswordAccountSuccess(Constants.ForgotMessages forgotMessages) {
        showPrompt(getResources().getString(R.string.Forgot_Success));
    }

    @Override
    public void showError(String input) {
    }

    @Override
    public void showProgress() {
    }
}
