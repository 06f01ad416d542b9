/*
 * Drives the sign-in, registration and forgot-password screen. It checks the form fields on the
 * device, packs them into a SOAPWebServicesUser and hands them to LoginRegisterPresenter, which
 * answers through the View callbacks further down. A successful login stores the credentials in
 * the UserSettings preferences, keeps them in fields and asks TeamPresenter to set the team ID.
 * Either outcome of that step starts SyncTeamsPresenter, whose progress, failure and success
 * callbacks drive the progress bar and finally open MainActivity on a cleared task. disableButton
 * locks the inputs when a request is sent, and enableButton unlocks them in the callbacks that end
 * it, so those calls must stay paired.
 */
package com.pelleno.itrackhockey.Presentation.ui.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pelleno.itrackhockey.Database.Repository.TeamRepository;
import com.pelleno.itrackhockey.Database.TeamRepo;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.presenters.LoginRegisterPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.SyncTeamsPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.TeamPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.impl.LoginRegisterPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.SyncTeamsPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.TeamPresenterImpl;
import com.pelleno.itrackhockey.Presentation.ui.StatusBarOrganizer;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.Threads.MainThreadImpl;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.executor.impl.ThreadExecutor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginRegisterActivity extends AppCompatActivity implements LoginRegisterPresenter.View, TeamPresenter.LoginRegisterView, SyncTeamsPresenter.LoginRegisterView{

    /**
     * Keys inside the UserSettings preferences file. DeviceID is only read here, while the three
     * user keys are written by onUserLoginSuccess.
     */
    public static String DEVICEID_KEY = "DeviceID";
    public static String USEREMAIL_KEY = "UserEmail";
    public static String USERNAME_KEY = "UserName";
    public static String USERPASSWORD_KEY = "Password";
    public static String USERSETTINGS = "UserSettings";

    public LoginRegisterPresenter mPresenter;
    Button forgotSendLinkButton,loginSignInButton, registerButton;
    TeamRepository teamRepository;
    RadioButton signInRadio, registerRadio;
    RadioGroup authRadioGroup;
    EditText registerEmail, registerPassword, registerConfirmEmail, registerConfirmPassword;
    EditText loginEmail, loginPassword;
    EditText forgotEmail, forgotConfirmEmail;
    Animation blinkAnimation;
    ProgressBar progressBar;
    TextView progressText;
    LinearLayout progressLayout;
    SharedPreferences settings;
    /**
     * deviceId comes from preferences in init and is null if nothing was stored under DeviceID.
     * The other three are filled by onUserLoginSuccess and read by the team-ID callbacks to build
     * the sync request.
     */
    String deviceId, userName,userPassword,userEmail;
    SyncTeamsPresenter syncTeamsPresenter;
    View loginLayout;
    View registerLayout, forgotPasswordLayout;
    TextView forgotPasswordLink;
    TeamPresenter teamPresenter;
    /**
     * Last accepted click times, in SystemClock.elapsedRealtime milliseconds, used by the
     * one-second double-tap guard on the sign-in and register buttons.
     */
    private long mLastClickTimeLogin = 0;
    private long mLastClickTimeRegister = 0;
    /**
     * Set in onCreateOptionsMenu. disableButton and enableButton dereference it to toggle the
     * close item.
     */
    Menu optionsMenu;
    /**
     * Holds only the most recent prompt so onPause can dismiss it; each new prompt overwrites the
     * field.
     */
    AlertDialog promptDialog;


    /**
     * Reports whether the active network uses Wi-Fi or cellular transport. From API 23 it reads
     * the NetworkCapabilities of getActiveNetwork; below that it checks the NetworkInfo type. A
     * missing service, no active network or any other transport, such as ethernet alone, yields
     * false.
     */
    private boolean checkForConnectivity() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (connectivityManager == null) {
                return false;
            }
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(network);
            boolean isConnected = false;
            if (nc != null) {
                isConnected = (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) ;
            }
            return  isConnected;
        }
        else {
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return  ( networkInfo != null  && (networkInfo.getType()==connectivityManager.TYPE_WIFI || networkInfo.getType() == connectivityManager.TYPE_MOBILE));
        }
    }

    /**
     * Hides the keyboard for whichever view holds focus. With no focused view or no input service
     * it does nothing, so it can be called when the keyboard is already closed.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if(inputMethodManager != null && view != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Wires up all views, preferences and presenters and is called once from onCreate after
     * setContentView, because every findViewById here needs the inflated layout. Each presenter
     * gets this activity as its view and reports back through MainThreadImpl.
     */
    private void init(){

        loginLayout = findViewById(R.id.LLogin);
        registerLayout = findViewById(R.id.LRegister);
        forgotPasswordLayout = findViewById(R.id.LForgotPassword);
        signInRadio = (RadioButton)findViewById(R.id.Radio_SignIn);
        registerRadio = (RadioButton)findViewById(R.id.Radio_Register);
        registerEmail = (EditText) findViewById(R.id.Register_Email);
        registerPassword = (EditText) findViewById(R.id.Register_Password);
        registerConfirmEmail = (EditText) findViewById(R.id.Register_ConfirmEmail);
        registerConfirmPassword = (EditText) findViewById(R.id.Register_ConfirmPassword);
        loginEmail = (EditText) findViewById(R.id.Login_Email);
        loginPassword = (EditText) findViewById(R.id.Login_Password);
        forgotEmail = (EditText) findViewById(R.id.Forgot_Email);
        forgotConfirmEmail = (EditText) findViewById(R.id.Forgot_EmailConfirm);
        progressBar = (ProgressBar)findViewById(R.id.pbMenu);
        progressText = (TextView)findViewById(R.id.ProgressBarTextView);
        progressLayout = (LinearLayout)findViewById(R.id.ProgressBarLayout);
        authRadioGroup = (RadioGroup)findViewById(R.id.RadioGroup);
        loginSignInButton = (Button)findViewById(R.id.Login_SignIn);
        forgotPasswordLink = (TextView) findViewById(R.id.Login_ForgotPassword);
        registerButton = (Button)findViewById(R.id.Register_Register);
        forgotSendLinkButton = (Button)findViewById(R.id.Forgot_SendMeLink);
        forgotSendLinkButton.setOnClickListener(view -> resendLink());
        forgotPasswordLink.setOnClickListener(view -> forgotPassword());

        // Private preferences file shared with onUserLoginSuccess; deviceId is null when no
        // DeviceID was saved.
        settings = getSharedPreferences(USERSETTINGS,Context.MODE_PRIVATE);
        deviceId = settings.getString(DEVICEID_KEY,null);
        mPresenter = new LoginRegisterPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        teamRepository = TeamRepo.getInstance(Hockey.getContext());
        teamPresenter = new TeamPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        StatusBarOrganizer statusBar = new StatusBarOrganizer( this);
        statusBar.setStatusbarTitleAndColour(getSupportActionBar(), getResources().getString(R.string.LoginScreen));
        syncTeamsPresenter = new SyncTeamsPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);


        blinkAnimation = AnimationUtils.loadAnimation(Hockey.getContext(), R.anim.blink);
        // The "Type" extra picks the starting tab. "Login" in any letter case checks sign-in, any
        // other non-null value checks register, and null keeps the radio state from the layout.
        String type = getIntent().getStringExtra("Type");
        if(type!=null){
            if(type.equalsIgnoreCase("Login")){
                signInRadio.setChecked(true);
            }else {
                registerRadio.setChecked(true);
            }
        }
        // The radios are set before the change listener below is attached, so the listener does
        // not fire for this first state and the layouts are shown here by hand.
        if(signInRadio.isChecked()){
            loginLayout.setVisibility(View.VISIBLE);
            registerLayout.setVisibility(View.GONE);

        }else {
            loginLayout.setVisibility(View.GONE);
            registerLayout.setVisibility(View.VISIBLE);

        }

        // i is the id of the newly checked radio. Any id other than the register radio, including
        // -1 if the group is cleared, shows the login form. Both branches hide the forgot-password
        // form, which is how the user leaves it.
        authRadioGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            if(i==R.id.Radio_Register){
                registerLayout.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
                forgotPasswordLayout.setVisibility(View.GONE);
                registerLayout.startAnimation(blinkAnimation);
            }else{
                loginLayout.setVisibility(View.VISIBLE);
                registerLayout.setVisibility(View.GONE);
                forgotPasswordLayout.setVisibility(View.GONE);
                loginLayout.startAnimation(blinkAnimation);
            }
        });
        loginSignInButton.setOnClickListener(view -> {
            // Ignores taps within 1000 ms of the last accepted one. Example: a tap accepted at
            // 50000 ms, then a tap at 50600 gives 600 < 1000 and is dropped, while a tap at 51200
            // gives 1200 and passes. The start value 0 lets the first tap through because
            // elapsedRealtime counts from boot.
            if (SystemClock.elapsedRealtime() - mLastClickTimeLogin < 1000){
                return;
            }
            mLastClickTimeLogin = SystemClock.elapsedRealtime();
                // Checks run in order: network, blank fields, then email format. Each failure
                // shows its own prompt and stops, so one tap shows at most one message.
                if (checkForConnectivity()) {
                    if(checkEmailPasswordBlank()){
                        if(isEmailValid(loginEmail.getText().toString().trim())){
                            SOAPWebServicesUser webServicesUser = new SOAPWebServicesUser();
                            // Check type 1 marks a login request. The password goes to the
                            // presenter as a separate argument, not on the user object.
                            webServicesUser.setCheckType(1);
                            webServicesUser.setDeviceGUID(deviceId);
                            webServicesUser.setUserEmail(loginEmail.getText().toString().trim());
                            mPresenter.loginUser(webServicesUser, loginPassword.getText().toString().trim(), new SOAPWebServiceCalls());
                            hideSoftKeyboard(LoginRegisterActivity.this);
                            // Locks the form until a login callback calls enableButton or the
                            // resend dialog's cancel button unlocks it. The presenter call comes
                            // first, so the lock covers the whole request.
                            disableButton();
                        }else {
                            showPrompt(getResources().getString(R.string.ValidEmail));
                        }
              }
                } else {
                    showPrompt(getResources().getString(R.string.No_Internet));
                }
            });


        registerButton.setOnClickListener(view -> {
            // Same one-second guard as sign-in, with its own timestamp so the two buttons do not
            // block each other.
            if (SystemClock.elapsedRealtime() - mLastClickTimeRegister < 1000){
                return;
            }mLastClickTimeRegister = SystemClock.elapsedRealtime();
                if (checkForConnectivity()) {
                    if(confirmEmailPassword()){
                        // Unlike the login path, these emails are not trimmed before the format
                        // check, so a trailing space fails the pattern even though the trimmed
                        // value is what gets sent.
                        if(isEmailValid(registerEmail.getText().toString())&&isEmailValid(registerConfirmEmail.getText().toString())) {
                            SOAPWebServicesUser webServicesUser = new SOAPWebServicesUser();
                            // Check type 2 with VERIFY_USER is the registration request;
                            // resendEmailDialog builds the same request to resend the verification
                            // email.
                            webServicesUser.setCheckType(2);
                            webServicesUser.setMethodName(Constants.SOAPUserMethods.VERIFY_USER);
                            webServicesUser.setUserEmail(registerEmail.getText().toString().trim());
                            webServicesUser.setDeviceGUID(deviceId);
                            mPresenter.registerUser(webServicesUser, registerPassword.getText().toString().trim(), new SOAPWebServiceCalls());
                            hideSoftKeyboard(LoginRegisterActivity.this);
                            disableButton();
                        }else {
                            showPrompt(getResources().getString(R.string.ValidEmail));
                        }
                    }
                } else {
                    showPrompt(getResources().getString(R.string.No_Internet));
                }

        });

    }

    public static boolean isEmailValid(String email) {
        String regex = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();

    }

    /**
     * Shown when login reports USER_NOT_ACTIVE. Taps outside cannot dismiss it, so the user must
     * resend or cancel, and the form is still locked from the login tap.
     */
    private void resendEmailDialog(String email, String pass){
        final Dialog dialog = new Dialog(LoginRegisterActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogprompt);
        TextView text = (TextView)dialog.findViewById(R.id.Dialog_Text);
        TextView header = (TextView) dialog.findViewById(R.id.Dialog_Header);
        Button ok = (Button)dialog.findViewById(R.id.Dialog_OK);
        Button cancel = (Button)dialog.findViewById(R.id.Dialog_Cancel);
        dialog.setCanceledOnTouchOutside(false);
        text.setVisibility(View.GONE);
        header.setText(getResources().getString(R.string.Login_Resend));
        ok.setText(getResources().getString(R.string.Login_Resend_button));
        // Resends by sending a registration request with the login email and password. The inputs
        // stay locked until onUserRegisterSuccess or onUserRegisterFailure unlocks them.
        ok.setOnClickListener(view -> {
            SOAPWebServicesUser webServicesUser = new SOAPWebServicesUser();
            webServicesUser.setCheckType(2);
            webServicesUser.setMethodName(Constants.SOAPUserMethods.VERIFY_USER);
            webServicesUser.setUserEmail(email);
            webServicesUser.setDeviceGUID(deviceId);
            mPresenter.registerUser(webServicesUser, pass, new SOAPWebServiceCalls());
            dialog.dismiss();
        });
        // Cancelling ends the login attempt here, so this handler unlocks the form and clears the
        // login fields itself.
        cancel.setOnClickListener(view -> {
            enableButton();
            loginPassword.getText().clear();
            loginEmail.getText().clear();
            dialog.dismiss();
        });

        dialog.show();
    }


    /**
     * Skipped while the activity is finishing, because showing a dialog on a closing window
     * throws. The dialog is kept in promptDialog so onPause can close it.
     */
    private void showPrompt(String message) {
        if (!isFinishing()) {
            promptDialog = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.WarningDialog)
                    .setMessage(message)
                    .create();
            promptDialog.show();
            promptDialog.setCanceledOnTouchOutside(true);
        }
    }
    /**
     * Checks the trimmed login email first, then the password. The first blank one gets a prompt
     * and false, so a form with both fields blank reports only the email.
     */
    public boolean checkEmailPasswordBlank(){
        if(!loginEmail.getText().toString().trim().equals("")){
            if(!loginPassword.getText().toString().trim().equals("")){
                return true;
            }else {
                showPrompt( getResources().getString(R.string.Password_NotBlank));
            }
            return false;
        }else{
            showPrompt( getResources().getString(R.string.Email_NotBlank));
            return false;
        }
    }

    /**
     * Both forgot-password fields must be non-blank after trimming and equal to each other. Blank
     * fields share one message, and a mismatch gets another.
     */
    public boolean checkForgotEmailBlank(){
        if(!forgotEmail.getText().toString().trim().equals("") && !forgotConfirmEmail.getText().toString().trim().equals("") ){
            if(!forgotEmail.getText().toString().trim().equals(forgotConfirmEmail.getText().toString().trim())){
                showPrompt(getResources().getString(R.string.Email_NotMatch));
                return false;
            }
            return true;
        }else{
            showPrompt( getResources().getString(R.string.Fields_Blank));
            return false;
        }
    }
    /**
     * Checks the registration fields in a fixed order: both emails present, emails equal, both
     * passwords present, passwords equal. It stops at the first failure and shows its prompt.
     * Presence is tested on the raw text, so a field of only spaces passes that step, while the
     * equality tests compare trimmed values.
     */
    public boolean confirmEmailPassword(){
        if(!registerEmail.getText().toString().equals("")&&!registerConfirmEmail.getText().toString().equals("") ){
            if(registerEmail.getText().toString().trim().equals(registerConfirmEmail.getText().toString().trim())){
                if(!registerPassword.getText().toString().equals("")&&!registerConfirmPassword.getText().toString().equals("")){
                    if(registerPassword.getText().toString().trim().equals(registerConfirmPassword.getText().toString().trim())){
                        return true;
                    }else{
                        showPrompt(getResources().getString(R.string.Password_Message_1));
                        return false;
                    }
                }else{
                    showPrompt(getResources().getString(R.string.Password_NotBlank));
                    return false;
                }
            }else{
                showPrompt(getResources().getString(R.string.Email_NotMatch));
                return false;
            }
        }else{
            showPrompt( getResources().getString(R.string.Email_NotBlank));
            return false;
        }

    }

    /**
     * Locks the close menu item, both radios, both action buttons, the forgot link and the login
     * fields while a request runs. The register and forgot-password text fields stay editable. It
     * needs optionsMenu to be set.
     */
    public void disableButton(){
        optionsMenu.findItem(R.id.close).setEnabled(false);
        registerRadio.setEnabled(false);
        signInRadio.setEnabled(false);
        loginSignInButton.setEnabled(false);
        registerButton.setEnabled(false);
        forgotPasswordLink.setEnabled(false);
        loginEmail.setEnabled(false);
        loginPassword.setEnabled(false);
    }
    /**
     * Undoes disableButton item by item. Callers run it when a request ends, whether it succeeded
     * or failed.
     */
    public void enableButton(){
        optionsMenu.findItem(R.id.close).setEnabled(true);
        signInRadio.setEnabled(true);
        registerRadio.setEnabled(true);
        loginSignInButton.setEnabled(true);
        registerButton.setEnabled(true);
        forgotPasswordLink.setEnabled(true);
        loginEmail.setEnabled(true);
        loginPassword.setEnabled(true);
    }
    /**
     * Shows only the forgot-password form and leaves the radio selection as it was. Checking the
     * other radio hides this form again through the group listener.
     */
    public void forgotPassword(){
        loginLayout.setVisibility(View.GONE);
        registerLayout.setVisibility(View.GONE);
        forgotPasswordLayout.setVisibility(View.VISIBLE);
        forgotPasswordLayout.startAnimation(blinkAnimation);
    }


    /**
     * The layout must be set before init, which looks up all its views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        init();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        // Kept for disableButton and enableButton, which toggle the close item.
        optionsMenu = menu;
        return super.onCreateOptionsMenu( menu );
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The close item leaves the screen. super.onBackPressed is called directly because this
        // class's own onBackPressed does nothing, then MainActivity starts as the root of a new
        // task and the old task is cleared. Every item is reported as handled by returning true.
        if(id == R.id.close){
            super.onBackPressed();
            Intent intentGameConfig = new Intent(Hockey.getContext(), MainActivity.class);
            intentGameConfig.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentGameConfig);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the last prompt so its window does not outlive the paused activity. Dialogs built
        // with Dialog elsewhere are not held in this field.
        if (promptDialog != null) {
            promptDialog.dismiss();
        }
    }

    /**
     * Swallows the back key, so the screen is left only through the close menu item or after a
     * successful sync.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    /**
     * Shows a server message in the shared dialog layout with the header and cancel button hidden;
     * only OK closes it.
     */
    @Override
    public void onServerMessageLogin( String message) {
        final Dialog dialog = new Dialog(LoginRegisterActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogprompt);
        TextView text = (TextView)dialog.findViewById(R.id.Dialog_Text);
        TextView header = (TextView) dialog.findViewById(R.id.Dialog_Header);
        Button ok = (Button)dialog.findViewById(R.id.Dialog_OK);
        Button cancel = (Button)dialog.findViewById(R.id.Dialog_Cancel);
        cancel.setVisibility(View.GONE);
        header.setVisibility(View.GONE);
        dialog.setCanceledOnTouchOutside(false);
        text.setText(message);
        ok.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    @Override
    public void onSyncProgressLoginUpdate(Constants.SyncTeams status, String info) {
        // Starts with the download text, so a status not named below still shows Downloading_1
        // plus info. VERIFYING_TEAM alone leaves info out.
        String message = getResources().getString(R.string.Downloading_1) + info;
        switch (status){
                case DOWNLOAD:
                    message = getResources().getString(R.string.Downloading_1) + info;
                    break;
                case SENDING:
                    message = getResources().getString(R.string.Sending) + info;
                    break;
                case VERIFYING_TEAM:
                    message = getResources().getString(R.string.Verifying_Team);
                    break;}
        progressText.setText(message);

        }
    @Override
    public void onSyncTeamsLoginFailure(Constants.SyncTeams status, String info) {
        // A failed sync ends the login flow, so the progress bar is hidden and the form unlocked
        // before the message is shown.
        progressLayout.setVisibility(View.GONE);
        enableButton();
        // Statuses without a case keep this generic upload error. Most cases append info as an
        // error line, while PASSWORD_MISMATCH and REPORT_GENERATION_FAILED show fixed text.
        String message = getResources().getString(R.string.upload_error);
        switch (status){
            case SYNC_FAILED:
                message = getResources().getString(R.string.Sync_fail) + "\n(Error:" + info + ")";
                break;
            case PASSWORD_MISMATCH:
                message = getResources().getString(R.string.User_Failure_Alert_Password_Incorrect);
                break;
            case USER_NOT_VERIFIED:
                message = getResources().getString(R.string.Verifying_User_Failed) + "\n(Error:" + info + ")";
                break;
            case REPORT_FAILED:
                message = getResources().getString(R.string.upload_error) + "\n(Error:" + info + ")";
                break;
            case REPORT_GENERATION_FAILED:
                message = getResources().getString(R.string.Error_report2);
        }
        showPrompt(message);
    }
    @Override
    public void onSyncTeamsLoginSuccessful() {
        enableButton();
        progressText.setText(getResources().getString(R.string.Completed));
        // Shows Completed for 600 ms and then hides the bar. At 1000 ms it clears the login fields
        // and opens MainActivity on a cleared task, which removes this activity. Both delays are
        // posted to a Handler on the calling thread.
        new Handler().postDelayed(() -> progressLayout.setVisibility(View.GONE), 600);
        new Handler().postDelayed(() -> {
            loginPassword.setText("");
            loginEmail.setText("");
            Intent intentGameConfig = new Intent(Hockey.getContext(), MainActivity.class);
            intentGameConfig.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentGameConfig);
        },1000);
    }
    /**
     * Called when setting the team ID fails. It starts the same team sync as onTeamIDSetSuccess,
     * using the credentials stored in fields by onUserLoginSuccess and check type 1.
     */
    @Override
    public void onTeamIDSetFailure() {
        SOAPWebServiceCalls soapWebServiceCalls = new SOAPWebServiceCalls();
        SOAPWebServicesUser webServicesUser = new SOAPWebServicesUser();
        webServicesUser.setUserName(userName);
        webServicesUser.setDeviceGUID(deviceId);
        webServicesUser.setPassword(userPassword);
        webServicesUser.setUserEmail(userEmail);
        webServicesUser.setCheckType(1);
        syncTeamsPresenter.syncTeamsLoginRegister(webServicesUser, soapWebServiceCalls);

        // The progress bar is shown after the request is handed off; later text comes from
        // onSyncProgressLoginUpdate.
        progressLayout.setVisibility(View.VISIBLE);
        progressText.setText(getResources().getString(R.string.Downloading));
    }
    /**
     * Starts the team sync with the stored credentials. These fields are set only in
     * onUserLoginSuccess, which calls setTeamId right after setting them.
     */
    @Override
    public void onTeamIDSetSuccess() {
        SOAPWebServiceCalls soapWebServiceCalls = new SOAPWebServiceCalls();
        SOAPWebServicesUser webServicesUser = new SOAPWebServicesUser();
        webServicesUser.setUserName(userName);
        webServicesUser.setDeviceGUID(deviceId);
        webServicesUser.setPassword(userPassword);
        webServicesUser.setUserEmail(userEmail);
        webServicesUser.setCheckType(1);
        syncTeamsPresenter.syncTeamsLoginRegister(webServicesUser, soapWebServiceCalls);
        progressLayout.setVisibility(View.VISIBLE);
        progressText.setText(getResources().getString(R.string.Downloading));
    }
    @Override
    public void onUserForgotPasswordFailure(Constants.ForgotMessages status, String info) {
        // info carries the error detail and is shown on its own line; the status value is not
        // used.
        showPrompt(getResources().getString(R.string.Forgot_Error) + "\n(Error:" + info + ")");
    }
    @Override
    public void onUserForgotPasswordSuccess( Constants.ForgotMessages status) {
        // On success the forgot fields are cleared and the login form is shown, as if the sign-in
        // radio had been picked.
        showPrompt(getResources().getString(R.string.Forgot_Success) );
        forgotEmail.setText("");
        forgotConfirmEmail.setText("");
        loginLayout.setVisibility(View.VISIBLE);
        registerLayout.setVisibility(View.GONE);
        forgotPasswordLayout.setVisibility(View.GONE);
        loginLayout.startAnimation(blinkAnimation);
    }
    @Override
    public void onUserLoginFailure(Constants.LoginErrorMessages status, String info) {

        // The four error cases unlock the form and clear the login fields. USER_NOT_ACTIVE instead
        // reads the still-filled fields to offer a verification resend, and leaves the form locked
        // for that dialog to settle.
        switch (status) {
            case USER_DOESNT_EXISTS:
                showPrompt(getResources().getString(R.string.Login_Failed_UserDoestExits));
                enableButton();
                loginPassword.getText().clear();
                loginEmail.getText().clear();
                break;
            case INVALID_LOGIN:
                showPrompt(getResources().getString(R.string.Login_Failed_InvalidLogin));
                enableButton();
                loginPassword.getText().clear();
                loginEmail.getText().clear();
                break;
            case LOGIN_FAILED:
                showPrompt(getResources().getString(R.string.Login_Failed) + "\n(Error:" + info + ")");
                enableButton();
                loginPassword.getText().clear();
                loginEmail.getText().clear();
                break;
            case COMMON_LOGIN_ERROR:
                showPrompt(getResources().getString(R.string.Login_Failed_Common) + "\n(Error:" + info + ")");
                enableButton();
                loginPassword.getText().clear();
                loginEmail.getText().clear();
                break;
            case USER_NOT_ACTIVE:
                resendEmailDialog(loginEmail.getText().toString().trim(),loginPassword.getText().toString().trim());
                break;
        }
    }
    @Override
    public void onUserLoginSuccess(String userName) {
        // Saves the name, trimmed email and password with apply, which writes in the background.
        // The login fields still hold the submitted values because they stay locked until the flow
        // ends.
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USERNAME_KEY, userName);
        editor.putString(USEREMAIL_KEY, loginEmail.getText().toString().trim());
        editor.putString(USERPASSWORD_KEY, loginPassword.getText().toString().trim());
        editor.apply();
        // Set before setTeamId because both team-ID callbacks build the sync request from these
        // fields.
        this.userName = userName;
        this.userEmail = loginEmail.getText().toString().trim();
        this.userPassword = loginPassword.getText().toString().trim();
        // The result of this call arrives as onTeamIDSetSuccess or onTeamIDSetFailure, and both go
        // on to the team sync.
        teamPresenter.setTeamId(teamRepository, Constants.TeamQuery.SET_TEAMID,userName);
       }
    @Override
    public void onUserRegisterFailure(Constants.RegisterMessages status, String info) {
        // Each failure has its own text, with info appended for four of the five listed statuses.
        // Every status then clears both forms and unlocks.
        switch (status) {
            case USER_ALREADY_EXISTS:
                showPrompt(getResources().getString(R.string.UserAlreadyExists));
                break;
            case EMAIL_ADDRESS_INVALID:
                showPrompt(getResources().getString(R.string.EmailAddressInvalid) + "\n(Error:" + info + ")");
                break;
            case REGISTER_FAILURE:
                showPrompt(getResources().getString(R.string.RegisterFailure) + "\n(Error:" + info + ")");
                break;
            case EMAIL_NOT_SENT:
                showPrompt(getResources().getString(R.string.EmailNOTSent) + "\n(Error:" + info + ")");
                break;
            case USER_DISABLED:
                showPrompt(getResources().getString(R.string.RegisterFailure_Disabled));
                break;
        }
        // The login fields are cleared too, because this callback also ends the resend started
        // from the USER_NOT_ACTIVE dialog.
        registerEmail.setText("");
        registerPassword.setText("");
        registerConfirmEmail.setText("");
        registerConfirmPassword.setText("");
        loginPassword.getText().clear();
        loginEmail.getText().clear();
        enableButton();
    }


    @Override
    public void onUserRegisterSuccess(Constants.RegisterMessages status) {

        // Only the two listed statuses show a prompt; any other status clears the fields and
        // unlocks without a message.
        switch (status) {
            case USER_INSERTED_EMAIL_SENT:
                showPrompt(getResources().getString(R.string.UserInsertedEmailSent));
                break;

            case USER_EXISTS_RESENT_EMAIL:
                showPrompt(getResources().getString(R.string.UserExistsResentEmail));
                break;
        }
        registerEmail.setText("");
        registerPassword.setText("");
        registerConfirmEmail.setText("");
        registerConfirmPassword.setText("");
        loginPassword.getText().clear();
        loginEmail.getText().clear();
        enableButton();
    }
    /**
     * Sends a forgot-password request after the network, blank and format checks, stopping at the
     * first check that fails. No form lock is applied here; results arrive in
     * onUserForgotPasswordSuccess or onUserForgotPasswordFailure.
     */
    public void resendLink(){

        if (checkForConnectivity()) {
            if (checkForgotEmailBlank()) {
                if(isEmailValid(forgotEmail.getText().toString())&&isEmailValid(forgotConfirmEmail.getText().toString())){
                    SOAPWebServicesUser webServicesUser = new SOAPWebServicesUser();
                    webServicesUser.setUserEmail(forgotEmail.getText().toString().trim());
                    webServicesUser.setDeviceGUID(deviceId);
                    // FORGET_USER_PASSWORD selects the reset method; no check type is set for this
                    // request.
                    webServicesUser.setMethodName(Constants.SOAPUserMethods.FORGET_USER_PASSWORD);
                    mPresenter.forgotPassword(webServicesUser, new SOAPWebServiceCalls());
                }else {
                    showPrompt(getResources().getString(R.string.ValidEmail));
                }
              }
            } else {
                showPrompt(getResources().getString(R.string.No_Internet));
            }
        }
    @Override
    public void showError(String message) {

    }
    /**
     * The same progress layout serves the presenter's wait state and the team sync.
     */
    @Override
    public void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        progressText.setText(getResources().getString(R.string.Please_Wait));
    }
    @Override
    public void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    }
