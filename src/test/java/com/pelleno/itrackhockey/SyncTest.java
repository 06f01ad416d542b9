package com.pelleno.itrackhockey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelleno.itrackhockey.Database.GameEventRepo;
import com.pelleno.itrackhockey.Database.GameRepo;
import com.pelleno.itrackhockey.Database.PlayerRepo;
import com.pelleno.itrackhockey.Database.PlayersOnIceRepo;
import com.pelleno.itrackhockey.Database.TeamRepo;
import com.pelleno.itrackhockey.Presentation.ui.Activities.AccountActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.GameActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.GamePlayActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.TeamActivity;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.PasswordEncoding;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.PlayersOnIce;
import com.pelleno.itrackhockey.domain.model.Team;
import com.pelleno.itrackhockey.domain.model.TokenStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import statsservice.StatsService;

/**
 * Sync with the stats service (the stand-in in stubs/service): teams down and up, report uploads
 * and their mails, stats e-mails, event uploads during a game, the database export and the error
 * log, driven from the screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StatsService service;
    private SharedPreferences settings;

    @Before
    public void startService() throws Exception {
        AppHost.forgetRepositories();
        service = new StatsService(folder.getRoot().toPath()).start(0);
        System.setProperty("stats.service.url", "http://127.0.0.1:" + service.port() + "/StatsService/StatsService.asmx");
        settings = Hockey.getContext().getSharedPreferences("UserSettings", Context.MODE_PRIVATE);
        account("ann@example.org", "secret");
        settings.edit().putString("UserName", "ann").putString("UserEmail", "ann@example.org").putString("Password", "secret")
                .putString("DeviceID", "test-device").commit();
    }

    @After
    public void stopService() {
        System.clearProperty("stats.service.url");
        service.stop();
    }

    @Test
    public void accountSyncUploadsNewTeamFirstAndBringsBackWhatAnotherDeviceUploaded() throws Exception {
        Activity main = launch();
        SOAPWebServiceCalls calls = new SOAPWebServiceCalls();
        Team shared = team("SHARED", "Sharks");
        ByteArrayOutputStream logo = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, logo);
        assertTrue(calls.soapCall(calls.updateTeam(shared, "other-device", logo.toByteArray()), "updateTeam4").contains("0~OK"));
        Player player = new Player("P1", "SHARED", "Sam", "Stone", 9, "F");
        assertTrue(calls.soapCall(calls.updatePlayer3(player, "other-device", "ann"), "updatePlayer4").contains("0~OK"));
        scheduleTimekeeperGame("TKGAME", "SHARED");
        Team local = team("LOCAL", "Lions");
        TeamRepo.getInstance(main).insertTeam(local);
        finishedGame(main, "G2");
        settings.edit().putString("AppVersion", "1.0").putString("OSVersion", Build.VERSION.RELEASE).commit();

        Activity account = next(main, R.id.Account, AccountActivity.class);
        click(account, R.id.Account_SyncTeam);
        latestDialog().findViewById(R.id.Dialog_OK).performClick();
        waitForText(account, R.id.ProgressBarTextView, account.getString(R.string.Completed));

        assertEquals("ann", record("teams", "LOCAL").getProperty("UserName"));
        Team back = TeamRepo.getInstance(main).getTeam("SHARED");
        assertEquals("Sharks", back.getTeamName());
        assertTrue(new File(back.getTeamImage()).length() > 0);
        assertEquals("Stone", PlayerRepo.getInstance(main).getAllPlayersforTeam("SHARED").get(0).getLastName());
        Game game = GameRepo.getInstance(main).getGame("TKGAME");
        assertTrue(game.isTimeKeeper());
        assertEquals("SHARED", game.getTeamID());
        assertEquals("2.0.7", record("users", "ann@example.org").getProperty("AppVersion"));
        assertTrue(lastMail().contains("LIO Goal - (9) Stone"));
    }

    @Test
    public void teamScreenReportUploadsFinishedGameMarksItSentAndMailsItsReport() throws Exception {
        Activity main = launch();
        finishedGame(main, "G1");

        Activity teams = next(main, R.id.Start, TeamActivity.class);
        click(teams, R.id.Team_GetReport);
        latestDialog().findViewById(R.id.Dialog_Continue).performClick();
        waitForText(teams, R.id.ProgressBarTextView, teams.getString(R.string.Completed));

        String report = lastMail();
        assertTrue(report, report.contains("Subject: Game report: Final G1") && report.contains("Lions vs Tigers")
                && report.contains("Score: 1-0") && report.contains("P1  2030-03-01T19:10:00  LIO Goal - (9) Stone"));
        assertEquals("9", record("players", "P9").getProperty("Number"));
        assertEquals("G1", record("onice", "G1-ICE1").getProperty("gameGUID"));
        assertTrue(GameRepo.getInstance(main).getGamesForUpdate(TeamRepo.getInstance(main).getAllTeams("ann")).isEmpty());
    }

    @Test
    public void emailStatsSendsEveryFinishedGameNotYetSent() throws Exception {
        finishedGame(Hockey.getContext(), "G1");
        finishedGame(Hockey.getContext(), "G2");
        Activity main = launch();
        View emailStats = main.findViewById(R.id.MainActivity_EmailStats);
        AppHost.waitFor(() -> emailStats.getVisibility() == View.VISIBLE);

        click(main, R.id.MainActivity_EmailStats);
        waitForText(main, R.id.ProgressBarTextView, main.getString(R.string.Completed)); // the sync that follows

        assertEquals(View.GONE, emailStats.getVisibility());
        assertEquals(3, mails().length);
        assertEquals("1", record("games", "G1").getProperty("DataSent"));
        assertEquals("1", record("games", "G2").getProperty("DataSent"));
        assertTrue(GameRepo.getInstance(main).getGamesForUpdate(TeamRepo.getInstance(main).getAllTeams("ann")).isEmpty());
    }

    @Test
    public void resendMailsSentGameAgainAndTellsOfGameTheServiceDoesNotHold() throws Exception {
        finishedGame(Hockey.getContext(), "G1");
        Activity main = launch();
        View emailStats = main.findViewById(R.id.MainActivity_EmailStats);
        AppHost.waitFor(() -> emailStats.getVisibility() == View.VISIBLE);
        click(main, R.id.MainActivity_EmailStats);
        waitForText(main, R.id.ProgressBarTextView, main.getString(R.string.Completed));
        GameRepo.getInstance(main).updateGameAfterUpload(Collections.singletonList(finishedGame(main, "G3")));

        Intent intent = new Intent(main, GameActivity.class).putExtra("TeamObj", TeamRepo.getInstance(main).getTeam("LIONS"))
                .putExtra("FromScreen", "TeamActivity");
        Activity games = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        games.findViewById(R.id.Radio_Played).performClick();
        resend(games, "Final G1");
        AppHost.waitFor(() -> mails().length == 3);
        assertTrue(lastMail().contains("Subject: Game report: Final G1"));

        Activity teams = next(main, R.id.Start, TeamActivity.class);
        teams.findViewById(R.id.Radio_CompletedGames).performClick();
        resend(teams, "Final G3");
        AppHost.waitFor(() -> (teams.getString(R.string.upload_error) + "\n(Error:18/2)").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, mails().length);
        assertTrue(read("errorlog.txt").contains("METHOD: reprintGameReport"));
    }

    @Test
    public void exportUploadsTheDatabaseFileAndNotifiesTheService() throws Exception {
        finishedGame(Hockey.getContext(), "G1");
        Activity account = next(launch(), R.id.Account, AccountActivity.class);
        click(account, R.id.Account_ExportDataBase);
        latestDialog().findViewById(R.id.Dialog_OK).performClick();
        waitForText(account, R.id.ProgressBarTextView, account.getString(R.string.Completed));

        String[] notified = read("databases.txt").trim().split("\t");
        assertEquals("ann@example.org", notified[0]);
        assertArrayEquals(Files.readAllBytes(account.getDatabasePath("hockey.db").toPath()),
                Files.readAllBytes(new File(new File(folder.getRoot(), "databases"), notified[2]).toPath()));
    }

    @Test
    public void purchaseErrorIsSentToTheServiceErrorLog() throws Exception {
        Activity main = launch();
        Team lions = team("LIONS", "Lions");
        TeamRepo.getInstance(main).insertTeam(lions);
        Intent intent = new Intent(main, GameActivity.class).putExtra("TeamObj", lions).putExtra("FromScreen", "TeamActivity");
        GameActivity games = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        click(games, R.id.Game_Tokens);
        fragmentDialog(games).findViewById(R.id.FL_buy1).performClick();
        waitForPrompt("User Cancelled the Transaction");
        AppHost.waitFor(() -> new File(folder.getRoot(), "errorlog.txt").exists());
        assertTrue(read("errorlog.txt").contains("ann@example.org\ttest-device\tDate:"));
        assertTrue(read("errorlog.txt").contains("Error:User Cancelled the Transaction"));
    }

    @Test
    public void reportWithServiceStoppedShowsOfflineMessageKeepsGameUnsentAndNextTimeSendsIt() throws Exception {
        Activity main = launch();
        finishedGame(main, "G1");
        int port = service.port();
        service.stop();

        Activity teams = next(main, R.id.Start, TeamActivity.class);
        click(teams, R.id.Team_GetReport);
        latestDialog().findViewById(R.id.Dialog_Continue).performClick();
        waitForPrompt(teams.getString(R.string.User_Failure_Alert) + "\n(Error:11)");
        assertEquals(1, GameRepo.getInstance(main).getGamesForUpdate(TeamRepo.getInstance(main).getAllTeams("ann")).size());

        service = new StatsService(folder.getRoot().toPath()).start(port);
        click(teams, R.id.Team_GetReport);
        latestDialog().findViewById(R.id.Dialog_Continue).performClick();
        waitForText(teams, R.id.ProgressBarTextView, teams.getString(R.string.Completed));
        assertTrue(lastMail().contains("Subject: Game report: Final G1"));
        assertTrue(GameRepo.getInstance(main).getGamesForUpdate(TeamRepo.getInstance(main).getAllTeams("ann")).isEmpty());
    }

    @Test
    public void timekeeperUploadsTheEventsRecordedSoFarWhenThePeriodEnds() throws Exception {
        Activity main = launch();
        scheduleTimekeeperGame("TK1", "LIONS");
        Game game = newGame(main, "TK1", true);
        game.setTeam1(TeamRepo.getInstance(main).getTeam("LIONS"));
        game.setTeam2(TeamRepo.getInstance(main).getTeam("TIGERS"));
        Intent intent = new Intent(main, GamePlayActivity.class).putExtra("Game", game).putExtra("UnfinishedGame", false)
                .putExtra("PlayersOnIce", new ArrayList<>(PlayerRepo.getInstance(main).getAllPlayersforTeam("LIONS")));
        Activity play = Robolectric.buildActivity(GamePlayActivity.class, intent).setup().get();
        latestDialog().findViewById(R.id.Dialog_StartGame).performClick();
        recordGoal(main, "TK1");

        click(play, R.id.GameEvent_Menu_Back);
        fragmentDialog(play).findViewById(R.id.StartGame).performClick();
        latestDialog().findViewById(R.id.Dialog_OK).performClick();
        assertEquals(play.getString(R.string.Upload_Events), ((TextView) latestDialog().findViewById(R.id.Dialog_Text)).getText().toString());
        latestDialog().findViewById(R.id.Dialog_OK).performClick();

        AppHost.waitFor(() -> new File(folder.getRoot(), "events/TK1-E1.properties").exists());
        assertEquals("LIO Goal - (9) Stone", record("events", "TK1-E1").getProperty("shortDescr"));
        assertEquals("TK1", record("onice", "TK1-ICE1").getProperty("gameGUID"));
        assertEquals(1, mails().length); // the report comes when the game is finished
    }

    // ---- the app's side ----

    private Activity launch() throws Exception {
        Activity main = AppHost.launch().get();
        View progress = main.findViewById(R.id.ProgressBarLayout);
        AppHost.waitFor(() -> progress.getVisibility() != View.VISIBLE);
        new TokenStorage(main).storeAllTokens(new String[]{"0", "0", "0"}); // what the login left: no tokens
        return main;
    }

    /** A team of this user as the team screen stores it: new, not yet uploaded. */
    private static Team team(String id, String name) {
        Team team = new Team(id, name, "#FF0000", name.substring(0, 3).toUpperCase(), "2024", "ann", "U18", "AA", "Club", "League");
        team.setTeamDescr(name + " team");
        team.setNew(true);
        return team;
    }

    /**
     * A finished game of this user's team, stored through the repositories as the game screens
     * store it: teams and a player as the team screens add them, the game as the game screen adds
     * it, then started, its players on ice and a goal recorded, and finished 1-0.
     */
    private static Game finishedGame(Context context, String id) throws Exception {
        Game game = newGame(context, id, false);
        game.setGameState(1);
        GameRepo.getInstance(context).updateGameStart(game);
        recordGoal(context, id);
        game.setGameState(2);
        game.setFinalScore("1-0");
        game.setResult("W");
        GameRepo.getInstance(context).updateGameOnFinished(game);
        return game;
    }

    /** A game not started yet: added on the game screen, or a timekeeper game as the sync stores it. */
    private static Game newGame(Context context, String id, boolean timekeeper) throws Exception {
        if (TeamRepo.getInstance(context).getAllTeams("ann").stream().noneMatch(t -> t.getTeamID().equals("LIONS"))) {
            TeamRepo.getInstance(context).insertTeam(team("LIONS", "Lions"));
            TeamRepo.getInstance(context).insertTeam(team("TIGERS", "Tigers"));
            Player player = new Player("P9", "LIONS", "Sam", "Stone", 9, "F");
            player.setNumberString("");
            player.setLine("1");
            PlayerRepo.getInstance(context).insertPlayer(player);
        }
        Game game = new Game();
        game.setGameID(id);
        game.setTeamID("LIONS");
        game.setTeam2ID("TIGERS");
        game.setGameName("Final " + id);
        game.setDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse("2030-03-01T19:00:00"));
        game.setLocation("Arena");
        game.setFinalScore("0-0");
        game.setResult("I");
        game.setGameState(0);
        game.setGameType(0);
        game.setTeamStartLeft(true);
        game.setNewId(true);
        game.setTimeKeeper(timekeeper);
        if (timekeeper) {
            GameRepo.getInstance(context).addGameFromServer(Collections.singletonList(game));
        } else {
            GameRepo.getInstance(context).insertGame(game);
        }
        return game;
    }

    /** The players on ice and a goal, as the game screen records them. */
    private static void recordGoal(Context context, String id) {
        PlayersOnIce onIce = new PlayersOnIce();
        onIce.setIceID(id + "-ICE1");
        onIce.setPlayerID("P9");
        onIce.setTeamID("LIONS");
        onIce.setGameID(id);
        onIce.setPosition("F");
        onIce.setNumber(9);
        onIce.setNumberString("9");
        onIce.setLine("1");
        PlayersOnIceRepo.getInstance(context).insertPlayersOnIce(Collections.singletonList(onIce), id);
        Event goal = new Event();
        goal.setEventID(id + "-E1");
        goal.setGameID(id);
        goal.setDateTime(Timestamp.valueOf("2030-03-01 19:10:00"));
        goal.setPeriod(1);
        goal.setPlayerIDShot("P9");
        goal.setPlayerTeamID("LIONS");
        goal.setShotType(2);
        goal.setShortDescr("LIO Goal - (9) Stone");
        goal.setNewId(true);
        GameEventRepo.getInstance(context).insertGameEvent(goal);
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

    /** Taps the resend button of the listed game with that name. */
    private static void resend(Activity screen, String gameName) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        AppHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (gameName.equals(((TextView) row.findViewById(R.id.GameName)).getText().toString())) {
                    return row.findViewById(R.id.ResendGame).getVisibility() == View.VISIBLE && row.findViewById(R.id.ResendGame).performClick();
                }
            }
            return false;
        });
    }

    /** The dialog of the screen's dialog fragment (shown with the tag "dialog"). */
    private static Dialog fragmentDialog(Activity screen) {
        AppHost.waitFor(() -> screen.getFragmentManager().findFragmentByTag("dialog") != null);
        return ((DialogFragment) screen.getFragmentManager().findFragmentByTag("dialog")).getDialog();
    }

    private static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void waitForPrompt(String message) {
        AppHost.waitFor(() -> {
            Dialog dialog = latestDialog();
            TextView text = dialog == null ? null : dialog.findViewById(android.R.id.message);
            return text != null && message.equals(text.getText().toString());
        });
        latestDialog().dismiss();
    }

    private static void waitForText(Activity activity, int id, String text) {
        TextView view = activity.findViewById(id);
        AppHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return text.equals(view.getText().toString());
        });
    }

    // ---- the service's side ----

    /** An account made and activated through the service. */
    private void account(String email, String password) throws Exception {
        SOAPWebServicesUser user = new SOAPWebServicesUser();
        user.setCheckType(2);
        user.setUserEmail(email);
        user.setPassword(PasswordEncoding.encryptPassword(password));
        user.setDeviceGUID("other-device");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(new SOAPWebServiceCalls().verifyUser(user));
        new HttpTransportSE(System.getProperty("stats.service.url"), 10000).call("http://www.soap-namespace.example/verifyUser2", envelope);
        File[] mails = new File(folder.getRoot(), "outbox").listFiles();
        Matcher link = Pattern.compile("http://\\S+").matcher(new String(Files.readAllBytes(mails[0].toPath()), StandardCharsets.UTF_8));
        assertTrue(link.find());
        HttpURLConnection connection = (HttpURLConnection) new URL(link.group()).openConnection();
        assertEquals(200, connection.getResponseCode());
    }

    /** A game the league scheduled with this user as its timekeeper (set on the service, not by the app). */
    private void scheduleTimekeeperGame(String id, String teamId) throws Exception {
        Properties game = new Properties();
        game.setProperty("GlobalID", id);
        game.setProperty("Name", "Final");
        game.setProperty("Description", "League");
        game.setProperty("Location", "Arena");
        game.setProperty("DateOfGame", "2030-03-01T19:00:00");
        game.setProperty("Team1GlobalID", teamId);
        game.setProperty("Team2GlobalID", teamId);
        game.setProperty("DateGMT", "0001-01-01T00:00:00");
        game.setProperty("TimekeeperUserName", "ann");
        File games = new File(folder.getRoot(), "games");
        games.mkdirs();
        try (Writer out = Files.newBufferedWriter(new File(games, id + ".properties").toPath(), StandardCharsets.UTF_8)) {
            game.store(out, null);
        }
    }

    private File[] mails() {
        File[] mails = new File(folder.getRoot(), "outbox").listFiles();
        Arrays.sort(mails);
        return mails;
    }

    private String lastMail() throws Exception {
        File[] mails = mails();
        return new String(Files.readAllBytes(mails[mails.length - 1].toPath()), StandardCharsets.UTF_8);
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(folder.getRoot(), name).toPath()), StandardCharsets.UTF_8);
    }

    private Properties record(String table, String key) throws Exception {
        Properties record = new Properties();
        try (InputStream in = Files.newInputStream(new File(new File(folder.getRoot(), table),
                URLEncoder.encode(key, "UTF-8") + ".properties").toPath())) {
            record.load(in);
        }
        return record;
    }
}
