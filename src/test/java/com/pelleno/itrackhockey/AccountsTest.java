package com.pelleno.itrackhockey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.pelleno.itrackhockey.Presentation.ui.Activities.AccountActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.LoginRegisterActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.MainActivity;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.model.PasswordEncoding;
import com.pelleno.itrackhockey.domain.model.TokenStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import statsservice.StatsService;

/**
 * Accounts through the web service (the stand-in in stubs/service): register, log in, forgot and
 * change password, the account screen, log out, driven from MainActivity as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StatsService service;
    private String url;
    private SharedPreferences settings;

    @Before
    public void startService() throws Exception {
        service = new StatsService(folder.getRoot().toPath()).start(0);
        url = "http://127.0.0.1:" + service.port() + "/StatsService/StatsService.asmx";
        System.setProperty("stats.service.url", url);
        settings = Hockey.getContext().getSharedPreferences("UserSettings", Context.MODE_PRIVATE);
    }

    @After
    public void stopService() {
        System.clearProperty("stats.service.url");
        service.stop();
    }

    @Test
    public void registerCreatesAccountOnce() throws Exception {
        Activity screen = next(launch(), R.id.Register, LoginRegisterActivity.class);
        fill(screen, R.id.Register_Email, "anna@example.org", R.id.Register_ConfirmEmail, "anna@example.org",
                R.id.Register_Password, "secret", R.id.Register_ConfirmPassword, "secrets");
        click(screen, R.id.Register_Register);
        waitForPrompt(R.string.Password_Message_1);
        fill(screen, R.id.Register_Email, "anna@example", R.id.Register_ConfirmEmail, "anna@example",
                R.id.Register_ConfirmPassword, "secret");
        click(screen, R.id.Register_Register);
        waitForPrompt(R.string.ValidEmail);
        assertEquals(0, mails().length);

        fill(screen, R.id.Register_Email, "anna@example.org", R.id.Register_ConfirmEmail, "anna@example.org",
                R.id.Register_Password, "secret", R.id.Register_ConfirmPassword, "secret");
        click(screen, R.id.Register_Register);
        waitForPrompt(R.string.UserInsertedEmailSent);
        assertEquals("8", code(verify("anna@example.org", "secret")));
        open(lastMailLink());
        assertEquals("0", code(verify("anna@example.org", "secret")));

        fill(screen, R.id.Register_Email, "anna@example.org", R.id.Register_ConfirmEmail, "anna@example.org",
                R.id.Register_Password, "other", R.id.Register_ConfirmPassword, "other");
        click(screen, R.id.Register_Register);
        waitForPrompt(R.string.UserAlreadyExists);
    }

    @Test
    public void loginStoresUserAndServiceTokens() throws Exception {
        account("ben@example.org", "secret");
        call(new SOAPWebServiceCalls().updateInAppTokens(user("ben"), new String[]{"4", "0", "4"}));
        Activity screen = next(launch(), R.id.Login, LoginRegisterActivity.class);
        fill(screen, R.id.Login_Email, "nobody@example.org", R.id.Login_Password, "secret");
        click(screen, R.id.Login_SignIn);
        waitForPrompt(R.string.Login_Failed_UserDoestExits);
        fill(screen, R.id.Login_Email, "ben@example.org", R.id.Login_Password, "wrong");
        click(screen, R.id.Login_SignIn);
        waitForPrompt(R.string.Login_Failed_InvalidLogin);
        fill(screen, R.id.Login_Email, "ben@example.org", R.id.Login_Password, "secret");
        click(screen, R.id.Login_SignIn);

        Intent home = waitForNextActivity(screen);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("ben", settings.getString("UserName", null));
        assertEquals("ben@example.org", settings.getString("UserEmail", null));
        assertEquals("secret", settings.getString("Password", null));
        assertArrayEquals(new String[]{"4", "0", "4"}, new TokenStorage(screen).getAllTokens());
        Activity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals("ben@example.org " + main.getString(R.string.LoginUser), text(main, R.id.TextViewEmail));
    }

    @Test
    public void forgotPasswordFromLoginScreenMailsNewPassword() throws Exception {
        account("cleo@example.org", "secret");
        Activity screen = next(launch(), R.id.Login, LoginRegisterActivity.class);
        click(screen, R.id.Login_ForgotPassword);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.LForgotPassword).getVisibility());
        fill(screen, R.id.Forgot_Email, "nobody@example.org", R.id.Forgot_EmailConfirm, "nobody@example.org");
        click(screen, R.id.Forgot_SendMeLink);
        waitForPrompt(screen.getString(R.string.Forgot_Error) + "\n(Error:7/1)");
        fill(screen, R.id.Forgot_Email, "cleo@example.org", R.id.Forgot_EmailConfirm, "cleo@example.org");
        click(screen, R.id.Forgot_SendMeLink);
        waitForPrompt(R.string.Forgot_Success);

        String page = open(lastMailLink());
        String password = page.substring(page.lastIndexOf(' ') + 1);
        assertEquals("0", code(verify("cleo@example.org", password)));
        assertEquals("2", code(verify("cleo@example.org", "secret")));
    }

    @Test
    public void forgotPasswordFromMismatchDialogKeepsStoredPassword() throws Exception {
        account("dan@example.org", "changed-elsewhere");
        loggedIn("dan", "dan@example.org", "secret");
        Activity main = launch();
        click(main, R.id.Logout);
        AppHost.waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.PM_ForgotPassword) != null);
        latestDialog().findViewById(R.id.PM_ForgotPassword).performClick();
        waitForPrompt(R.string.Forgot_Success);
        assertTrue(new String(Files.readAllBytes(mails()[mails().length - 1].toPath())).contains("Reset your password"));
        assertEquals("secret", settings.getString("Password", null));
    }

    @Test
    public void changePasswordNeedsOldOneAndOnlyNewOneLogsIn() throws Exception {
        account("eva@example.org", "secret");
        loggedIn("eva", "eva@example.org", "secret");
        Activity account = next(launch(), R.id.Account, AccountActivity.class);
        click(account, R.id.Account_ChangePassword);
        assertEquals(View.VISIBLE, account.findViewById(R.id.Account_CP_layout).getVisibility());
        fill(account, R.id.ChangePassword_OldPassword, "wrong", R.id.ChangePassword_NewPassword, "newer",
                R.id.ChangePassword_ConfirmPassword, "newer");
        click(account, R.id.ChangePassword_UpdatePassword);
        waitForPrompt(account.getString(R.string.Change_Error) + "\n(Error:8/2)");
        assertEquals("0", code(verify("eva@example.org", "secret")));

        fill(account, R.id.ChangePassword_OldPassword, "secret");
        click(account, R.id.ChangePassword_UpdatePassword);
        waitForPrompt(R.string.Change_Ok);
        assertEquals("newer", settings.getString("Password", null));
        assertEquals("2", code(verify("eva@example.org", "secret")));
        assertEquals("0", code(verify("eva@example.org", "newer")));
    }

    @Test
    public void accountScreenShowsUserAndTokensAndKeepsSwitches() throws Exception {
        loggedIn("fay", "fay@example.org", "secret");
        Activity main = launch();
        new TokenStorage(main).storeAllTokens(new String[]{"3", "0", "3"});
        Activity account = next(main, R.id.Account, AccountActivity.class);
        assertEquals("fay@example.org " + account.getString(R.string.LoginUser), text(account, R.id.Account_Name));
        assertEquals("test-device - " + account.getString(R.string.Version) + " 2.0.7", text(account, R.id.Account_Version));
        assertEquals(account.getString(R.string.You_have) + " 0 " + account.getString(R.string.tokens),
                text(account, R.id.Account_TockenDetails));

        int[] switches = {R.id.btnBlocked, R.id.btnIcing, R.id.btnGoalie};
        for (int id : switches) {
            account.findViewById(id).performClick();
        }
        assertTrue(settings.getBoolean("hide_Blocked", false) && settings.getBoolean("hide_Icing", false)
                && settings.getBoolean("hide_Goalie", false));
        Activity again = Robolectric.buildActivity(AccountActivity.class, account.getIntent()).setup().get();
        for (int id : switches) {
            assertTrue(((CompoundButton) again.findViewById(id)).isChecked());
        }
    }

    @Test
    public void logoutFromMainSendsTokensAndClearsUser() throws Exception {
        account("gus@example.org", "secret");
        loggedIn("gus", "gus@example.org", "secret");
        Activity main = launch();
        new TokenStorage(main).storeAllTokens(new String[]{"5", "0", "5"});
        click(main, R.id.Logout);
        AppHost.waitFor(() -> settings.getString("UserName", null) == null);

        assertTrue(call(new SOAPWebServiceCalls().getUserInAppTokens(user("gus"))).contains("0~OK~5~0~5"));
        assertNull(settings.getString("Password", null));
        assertEquals(main.getString(R.string.Login_Message), text(main, R.id.TextViewEmail));
        assertEquals(View.VISIBLE, main.findViewById(R.id.Login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.Logout).getVisibility());
        assertArrayEquals(new String[]{"0", "0", "0"}, new TokenStorage(main).getAllTokens());
    }

    @Test
    public void logoutFromAccountSendsTokensAndReturnsHome() throws Exception {
        account("hal@example.org", "secret");
        loggedIn("hal", "hal@example.org", "secret");
        Activity main = launch();
        new TokenStorage(main).storeAllTokens(new String[]{"6", "0", "6"});
        Activity account = next(main, R.id.Account, AccountActivity.class);
        click(account, R.id.Account_Logout);

        Intent home = waitForNextActivity(account);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertNull(settings.getString("UserName", null));
        assertTrue(call(new SOAPWebServiceCalls().getUserInAppTokens(user("hal"))).contains("0~OK~6~0~6"));
        Activity after = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals(after.getString(R.string.Login_Message), text(after, R.id.TextViewEmail));
    }

    @Test
    public void logoutThatLosesTheNetworkEndsWithPromptAndUserKept() throws Exception {
        loggedIn("ida", "ida@example.org", "secret");
        Activity main = launch();
        click(main, R.id.Logout);
        ConnectivityManager network = main.getSystemService(ConnectivityManager.class);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), null);

        waitForPrompt(main.getString(R.string.User_Failure_Alert) + "\n(Error:11)");
        assertEquals(View.GONE, main.findViewById(R.id.ProgressBarLayout).getVisibility());
        assertEquals("ida", settings.getString("UserName", null));
    }

    // ---- the app's side ----

    private Activity launch() throws Exception {
        Activity main = AppHost.launch().get();
        View progress = main.findViewById(R.id.ProgressBarLayout);
        AppHost.waitFor(() -> progress.getVisibility() != View.VISIBLE);
        return main;
    }

    /** What a login on this device left behind. */
    private void loggedIn(String userName, String email, String password) {
        settings.edit().putString("UserName", userName).putString("UserEmail", email).putString("Password", password)
                .putString("DeviceID", "test-device").commit();
    }

    /** Clicks the button that starts the next screen and starts that screen as Android would. */
    private static Activity next(Activity from, int button, Class<? extends Activity> screen) {
        click(from, button);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A user's tap, a second after the last one (the screens ignore faster repeats). */
    private static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.findViewById(id).performClick());
    }

    private static void fill(Activity activity, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void waitForPrompt(int message) {
        waitForPrompt(Hockey.getContext().getString(message));
    }

    private static void waitForPrompt(String message) {
        AppHost.waitFor(() -> {
            Dialog dialog = latestDialog();
            TextView text = dialog == null ? null : dialog.findViewById(android.R.id.message);
            return text != null && message.equals(text.getText().toString());
        });
        latestDialog().dismiss();
    }

    /** Waits, letting the screen's delays pass, until it starts another activity. */
    private static Intent waitForNextActivity(Activity from) {
        Intent[] next = new Intent[1];
        AppHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            next[0] = shadowOf(from).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    // ---- the service's side ----

    /** An account made and activated through the service, as from another device. */
    private void account(String email, String password) throws Exception {
        SOAPWebServicesUser user = new SOAPWebServicesUser();
        user.setCheckType(2);
        user.setUserEmail(email);
        user.setPassword(PasswordEncoding.encryptPassword(password));
        user.setDeviceGUID("other-device");
        assertTrue(call(new SOAPWebServiceCalls().verifyUser(user)).contains("5~UserInsertedEmailSent"));
        open(lastMailLink());
    }

    private String verify(String email, String password) throws Exception {
        SOAPWebServicesUser user = new SOAPWebServicesUser();
        user.setCheckType(1);
        user.setUserEmail(email);
        user.setPassword(PasswordEncoding.encryptPassword(password));
        user.setDeviceGUID("other-device");
        return call(new SOAPWebServiceCalls().verifyUser(user));
    }

    private static SOAPWebServicesUser user(String userName) {
        SOAPWebServicesUser user = new SOAPWebServicesUser();
        user.setUserName(userName);
        user.setDeviceGUID("other-device");
        return user;
    }

    private static String code(String response) {
        return response.substring(response.indexOf('=') + 1, response.indexOf('~'));
    }

    /** Sends a request the app builds, as the app sends it. */
    private String call(SoapObject request) throws Exception {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        new HttpTransportSE(url, 10000).call("http://www.soap-namespace.example/" + request.getName(), envelope);
        return envelope.bodyIn.toString();
    }

    private File[] mails() {
        File[] mails = new File(folder.getRoot(), "outbox").listFiles();
        if (mails == null) {
            return new File[0];
        }
        Arrays.sort(mails);
        return mails;
    }

    private String lastMailLink() throws Exception {
        File[] mails = mails();
        Matcher link = Pattern.compile("http://\\S+").matcher(new String(Files.readAllBytes(mails[mails.length - 1].toPath()), StandardCharsets.UTF_8));
        assertTrue(link.find());
        return link.group();
    }

    /** Opens a mailed link, as in a browser. */
    private static String open(String link) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
