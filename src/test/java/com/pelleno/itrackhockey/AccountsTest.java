/*
 * Drives account flows end to end under Robolectric: each test starts a service host in a new
 * temporary folder, launches the app through AppHost, taps and types as a user would, and waits
 * for the dialog each step shows. State on the service side is set up or read directly through the
 * host (account(), call(), verifyUser()), so assertions check what reached the service, not only
 * the screens. The UserSettings preferences show what login and logout left on the device.
 */
package com.pelleno.itrackhockey;

import static com.pelleno.itrackhockey.AppHost.click;
import static com.pelleno.itrackhockey.AppHost.fill;
import static com.pelleno.itrackhockey.AppHost.latestDialog;
import static com.pelleno.itrackhockey.AppHost.launchMain;
import static com.pelleno.itrackhockey.AppHost.loggedIn;
import static com.pelleno.itrackhockey.AppHost.next;
import static com.pelleno.itrackhockey.AppHost.text;
import static com.pelleno.itrackhockey.AppHost.waitForPrompt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CompoundButton;

import com.pelleno.itrackhockey.Presentation.ui.Activities.AccountActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.LoginRegisterActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.MainActivity;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.model.TokenStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Accounts through the web service (the stand-in in stubs/service): register, log in, forgot and
 * change password, the account screen, log out, driven from MainActivity as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Each test gets a new folder, handed to the service host as its root.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StatsServiceHost service;
    private SharedPreferences settings;

    @Before
    public void startService() throws Exception {
        // Started before any launch, so the app's first calls already find the service running.
        service = StatsServiceHost.start(folder.getRoot());
        settings = AppHost.settings();
    }

    @After
    public void stopService() {
        // JUnit runs this after a failed test too, so a failure does not leave the host running
        // into the next test.
        service.stop();
    }

    @Test
    public void registerCreatesAccountOnce() throws Exception {
        // The register form's checks are walked in order: each refused attempt must end in its own
        // prompt before the next fill.
        Activity screen = next(launchMain(), R.id.Register, LoginRegisterActivity.class);
        fill(screen, R.id.Register_Email, "anna@example.org", R.id.Register_ConfirmEmail, "anna@example.org",
                R.id.Register_Password, "secret", R.id.Register_ConfirmPassword, "secrets");
        click(screen, R.id.Register_Register);
        waitForPrompt(R.string.Password_Message_1);
        // Only the fields named here change; the password field keeps "secret" from the first
        // fill, so the passwords now match and the email is what gets refused.
        fill(screen, R.id.Register_Email, "anna@example", R.id.Register_ConfirmEmail, "anna@example",
                R.id.Register_ConfirmPassword, "secret");
        click(screen, R.id.Register_Register);
        waitForPrompt(R.string.ValidEmail);
        // No mail proves neither refused attempt reached the service.
        assertEquals(0, service.mails().length);

        fill(screen, R.id.Register_Email, "anna@example.org", R.id.Register_ConfirmEmail, "anna@example.org",
                R.id.Register_Password, "secret", R.id.Register_ConfirmPassword, "secret");
        click(screen, R.id.Register_Register);
        waitForPrompt(R.string.UserInsertedEmailSent);
        // Verification answers "8" before the mailed link is opened and "0" after, so the account
        // only works once the link is followed.
        assertEquals("8", code(verify("anna@example.org", "secret")));
        StatsServiceHost.open(service.lastMailLink());
        assertEquals("0", code(verify("anna@example.org", "secret")));

        // Same address with a different password: the refusal depends on the address alone.
        fill(screen, R.id.Register_Email, "anna@example.org", R.id.Register_ConfirmEmail, "anna@example.org",
                R.id.Register_Password, "other", R.id.Register_ConfirmPassword, "other");
        click(screen, R.id.Register_Register);
        waitForPrompt(R.string.UserAlreadyExists);
    }

    @Test
    public void loginStoresUserAndServiceTokens() throws Exception {
        // The account is bound to another device and already holds tokens 4,0,4 on the service, so
        // the test can see them arrive on this device after login.
        service.account("ben@example.org", "secret", "other-device");
        service.call(new SOAPWebServiceCalls().updateInAppTokens(user("ben"), new String[]{"4", "0", "4"}));
        Activity screen = next(launchMain(), R.id.Login, LoginRegisterActivity.class);
        fill(screen, R.id.Login_Email, "nobody@example.hockey", R.id.Login_Password, "secret");
        click(screen, R.id.Login_SignIn);
        waitForPrompt(R.string.Login_Failed_UserDoestExits);
        fill(screen, R.id.Login_Email, "ben@example.org", R.id.Login_Password, "wrong");
        click(screen, R.id.Login_SignIn);
        waitForPrompt(R.string.Login_Failed_InvalidLogin);
        // Trailing spaces must be trimmed: the login succeeds and the stored email and password
        // below have no spaces.
        fill(screen, R.id.Login_Email, "ben@example.org ", R.id.Login_Password, "secret ");
        click(screen, R.id.Login_SignIn);

        // The clock moves 200 ms per round until the login screen starts MainActivity.
        Intent home = AppHost.waitForNextActivity(screen, Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("ben", settings.getString("UserName", null));
        assertEquals("ben@example.org", settings.getString("UserEmail", null));
        assertEquals("secret", settings.getString("Password", null));
        assertArrayEquals(new String[]{"4", "0", "4"}, new TokenStorage(screen).getAllTokens());
        // A new MainActivity built from that intent reads the stored user back and shows the email
        // with the logged-in label.
        Activity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals("ben@example.org " + main.getString(R.string.LoginUser), text(main, R.id.TextViewEmail));
    }

    @Test
    public void forgotPasswordFromLoginScreenMailsNewPassword() throws Exception {
        service.account("cleo@example.org", "secret", "other-device");
        Activity screen = next(launchMain(), R.id.Login, LoginRegisterActivity.class);
        click(screen, R.id.Login_ForgotPassword);
        // The forgot-password panel only becomes visible after the tap on Login_ForgotPassword.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.LForgotPassword).getVisibility());
        fill(screen, R.id.Forgot_Email, "nobody@example.org", R.id.Forgot_EmailConfirm, "nobody@example.org");
        click(screen, R.id.Forgot_SendMeLink);
        // An unknown address ends in the error prompt with the "(Error:7/1)" suffix appended on a
        // new line.
        waitForPrompt(screen.getString(R.string.Forgot_Error) + "\n(Error:7/1)");
        fill(screen, R.id.Forgot_Email, "cleo@example.org", R.id.Forgot_EmailConfirm, "cleo@example.org");
        click(screen, R.id.Forgot_SendMeLink);
        waitForPrompt(R.string.Forgot_Success);

        String page = StatsServiceHost.open(service.lastMailLink());
        // The mailed link's page ends with the new password, so the text after its last space is
        // taken as the password.
        String password = page.substring(page.lastIndexOf(' ') + 1);
        assertEquals("0", code(verify("cleo@example.org", password)));
        // After the reset only the new password answers "0"; the old one now answers "2".
        assertEquals("2", code(verify("cleo@example.org", "secret")));
    }

    @Test
    public void forgotPasswordFromMismatchDialogKeepsStoredPassword() throws Exception {
        // The service password differs from the one stored on the device, and logout is then
        // answered by a dialog offering a forgot-password button.
        service.account("dan@example.org", "changed-elsewhere", "other-device");
        loggedIn("dan", "dan@example.org", "secret", "test-device");
        Activity main = launchMain();
        click(main, R.id.Logout);
        // Waits until a showing dialog holds the PM_ForgotPassword view, since latestDialog() is
        // null while none shows.
        AppHost.waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.PM_ForgotPassword) != null);
        latestDialog().findViewById(R.id.PM_ForgotPassword).performClick();
        waitForPrompt(R.string.Forgot_Success);
        assertTrue(service.lastMail().contains("Reset your password"));
        // Sending the reset mail leaves the locally stored password as it was.
        assertEquals("secret", settings.getString("Password", null));
    }

    @Test
    public void changePasswordNeedsOldOneAndOnlyNewOneLogsInAndOut() throws Exception {
        service.account("eva@example.org", "secret", "other-device");
        loggedIn("eva", "eva@example.org", "secret", "test-device");
        Activity main = launchMain();
        new TokenStorage(main).storeAllTokens(new String[]{"2", "0", "2"});
        Activity account = next(main, R.id.Account, AccountActivity.class);
        click(account, R.id.Account_ChangePassword);
        assertEquals(View.VISIBLE, account.findViewById(R.id.Account_CP_layout).getVisibility());
        fill(account, R.id.ChangePassword_OldPassword, "wrong", R.id.ChangePassword_NewPassword, "newer",
                R.id.ChangePassword_ConfirmPassword, "newer");
        click(account, R.id.ChangePassword_UpdatePassword);
        // A wrong old password ends in the "(Error:8/2)" prompt, and the check after it shows the
        // service password unchanged.
        waitForPrompt(account.getString(R.string.Change_Error) + "\n(Error:8/2)");
        assertEquals("0", code(verify("eva@example.org", "secret")));

        // Only the old password field is refilled; the new and confirm fields still hold "newer".
        fill(account, R.id.ChangePassword_OldPassword, "secret");
        click(account, R.id.ChangePassword_UpdatePassword);
        waitForPrompt(R.string.Change_Ok);
        assertEquals("newer", settings.getString("Password", null));
        assertEquals("2", code(verify("eva@example.org", "secret")));
        // The change reaches both sides: settings store "newer", and on the service only "newer"
        // answers "0".
        assertEquals("0", code(verify("eva@example.org", "newer")));

        click(account, R.id.Account_Logout);
        Intent home = AppHost.waitForNextActivity(account, Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Logging out from the account screen returns to MainActivity and removes UserName from
        // settings.
        assertNull(settings.getString("UserName", null));
    }

    @Test
    public void accountScreenShowsUserAndTokensAndKeepsSwitches() throws Exception {
        loggedIn("fay", "fay@example.org", "secret", "test-device");
        Activity main = launchMain();
        new TokenStorage(main).storeAllTokens(new String[]{"3", "0", "3"});
        Activity account = next(main, R.id.Account, AccountActivity.class);
        assertEquals("fay@example.org " + account.getString(R.string.LoginUser), text(account, R.id.Account_Name));
        // The version line joins the stored DeviceID, the Version label and the app's version.
        assertEquals("test-device - " + account.getString(R.string.Version) + " 2.0.7", text(account, R.id.Account_Version));
        assertEquals(account.getString(R.string.You_have) + " 0 " + account.getString(R.string.tokens),
                text(account, R.id.Account_TockenDetails));

        // Each switch starts off and is tapped once, so each must end on and be saved as a "hide_"
        // preference.
        int[] switches = {R.id.btnBlocked, R.id.btnIcing, R.id.btnGoalie};
        for (int id : switches) {
            account.findViewById(id).performClick();
        }
        assertTrue(settings.getBoolean("hide_Blocked", false) && settings.getBoolean("hide_Icing", false)
                && settings.getBoolean("hide_Goalie", false));
        // A new AccountActivity from the same intent must show all three switches checked, read
        // back from settings.
        Activity again = Robolectric.buildActivity(AccountActivity.class, account.getIntent()).setup().get();
        for (int id : switches) {
            assertTrue(((CompoundButton) again.findViewById(id)).isChecked());
        }
    }

    @Test
    public void logoutFromMainSendsTokensAndClearsUser() throws Exception {
        service.account("gus@example.org", "secret", "other-device");
        loggedIn("gus", "gus@example.org", "secret", "test-device");
        Activity main = launchMain();
        new TokenStorage(main).storeAllTokens(new String[]{"5", "0", "5"});
        click(main, R.id.Logout);
        // Logout works in the background; the test waits until UserName is gone from settings.
        AppHost.waitFor(() -> settings.getString("UserName", null) == null);

        // The local tokens 5,0,5 must have reached the service before the user was cleared.
        assertTrue(service.call(new SOAPWebServiceCalls().getUserInAppTokens(user("gus"))).contains("0~OK~5~0~5"));
        assertNull(settings.getString("Password", null));
        assertEquals(main.getString(R.string.Login_Message), text(main, R.id.TextViewEmail));
        assertEquals(View.VISIBLE, main.findViewById(R.id.Login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.Logout).getVisibility());
        // After logout the local tokens are reset to 0,0,0 and the screen switches back to the
        // logged-out layout.
        assertArrayEquals(new String[]{"0", "0", "0"}, new TokenStorage(main).getAllTokens());
    }

    @Test
    public void logoutFromAccountSendsTokensAndReturnsHome() throws Exception {
        service.account("hal@example.org", "secret", "other-device");
        loggedIn("hal", "hal@example.org", "secret", "test-device");
        Activity main = launchMain();
        new TokenStorage(main).storeAllTokens(new String[]{"6", "0", "6"});
        Activity account = next(main, R.id.Account, AccountActivity.class);
        click(account, R.id.Account_Logout);

        Intent home = AppHost.waitForNextActivity(account, Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertNull(settings.getString("UserName", null));
        // The same token upload happens from the account screen, here with 6,0,6.
        assertTrue(service.call(new SOAPWebServiceCalls().getUserInAppTokens(user("hal"))).contains("0~OK~6~0~6"));
        Activity after = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals(after.getString(R.string.Login_Message), text(after, R.id.TextViewEmail));
    }

    @Test
    public void logoutThatLosesTheNetworkEndsWithPromptAndUserKept() throws Exception {
        loggedIn("ida", "ida@example.org", "secret", "test-device");
        Activity main = launchMain();
        click(main, R.id.Logout);
        ConnectivityManager network = main.getSystemService(ConnectivityManager.class);
        // The network is cut only after the tap, so the logout starts and then loses its
        // connection.
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), null);

        waitForPrompt(main.getString(R.string.User_Failure_Alert) + "\n(Error:11)");
        // The failure must still hide the progress layout and keep the user logged in.
        assertEquals(View.GONE, main.findViewById(R.id.ProgressBarLayout).getVisibility());
        assertEquals("ida", settings.getString("UserName", null));
    }

    /** The answer to a log in from another device. */
    private String verify(String email, String password) throws Exception {
        return service.verifyUser(1, email, password, "other-device");
    }

    /**
     * Matches accounts created with "other-device", so service calls made with it act on those
     * accounts.
     */
    private static SOAPWebServicesUser user(String userName) {
        SOAPWebServicesUser user = new SOAPWebServicesUser();
        user.setUserName(userName);
        user.setDeviceGUID("other-device");
        return user;
    }

    private static String code(String response) {
        // Takes the text between the first '=' and the first '~': for "x=0~OK~5~0~5" that is "0".
        return response.substring(response.indexOf('=') + 1, response.indexOf('~'));
    }
}
