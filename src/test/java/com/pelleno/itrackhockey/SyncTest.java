/*
 * Exercises the app's sync with the stats service end to end under Robolectric: each test drives
 * real screens, taps their buttons and dialogs, then checks both what the service stored (records,
 * files, mails) and what the app's repositories now hold. Before each test a fresh service is
 * started in a temporary folder with an account for the same mail on another device, and the app
 * is marked logged in on its own device. Seeding goes one of two ways: through the repositories,
 * as the game screens store data, or straight into the service's folder. Uploads run off the main
 * thread, so every check polls a condition while the main looper is idled.
 */
package com.pelleno.itrackhockey;

import static com.pelleno.itrackhockey.AppHost.click;
import static com.pelleno.itrackhockey.AppHost.latestDialog;
import static com.pelleno.itrackhockey.AppHost.launchMain;
import static com.pelleno.itrackhockey.AppHost.next;
import static com.pelleno.itrackhockey.AppHost.waitForPrompt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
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
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Properties;

/**
 * Sync with the stats service (the stand-in in stubs/service): teams down and up, report uploads
 * and their mails, stats e-mails, event uploads during a game, the database export and the error
 * log, driven from the screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /**
     * Gives each test its own empty root for the service's files, so records, mails and logs of
     * one test are never seen by the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Started in startService and stopped in stopService; tests read records, mails and files back
     * from it to check what the app uploaded.
     */
    private StatsServiceHost service;

    @Before
    public void startService() throws Exception {
        // Runs before the service is started and before the login is stored, so it comes before
        // anything the test body stores through a repository.
        AppHost.forgetRepositories();
        service = StatsServiceHost.start(folder.getRoot());
        // The service account carries a device id other than the one the app logs in with, so data
        // uploaded directly below looks as if it came from another phone.
        service.account("ann@example.org", "secret", "other-device");
        // Stores what a login on this phone would leave; its user name is the one later expected
        // in the UserName of uploaded team records.
        AppHost.loggedIn("ann", "ann@example.org", "secret", "test-device");
    }

    @After
    public void stopService() {
        // Stopped after every test, including failed ones, so no service outlives its temporary
        // folder.
        service.stop();
    }

    /**
     * Seeds the service, as another device would, with a team that has a logo, its player and a
     * timekeeper game, then keeps a new team and a finished game on the phone; one account sync
     * must upload the local team, bring back the shared team with a non-empty logo file, its
     * player and the timekeeper game, report an app version and mail the finished game's report.
     */
    @Test
    public void accountSyncUploadsNewTeamFirstAndBringsBackWhatAnotherDeviceUploaded() throws Exception {
        Activity main = launch();
        // Calls the web service directly, bypassing the screens, and passes the other device's id
        // so the service treats these records as uploaded elsewhere; each reply must contain
        // "0~OK".
        SOAPWebServiceCalls calls = new SOAPWebServiceCalls();
        Team shared = team("SHARED", "Sharks");
        ByteArrayOutputStream logo = new ByteArrayOutputStream();
        // A 4x4 bitmap compressed to PNG at quality 100 gives real image bytes, so the logo file
        // the sync writes can be checked for non-zero length.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, logo);
        assertTrue(calls.soapCall(calls.updateTeam(shared, "other-device", logo.toByteArray()), "updateTeam4").contains("0~OK"));
        Player player = new Player("P1", "SHARED", "Sam", "Stone", 9, "F");
        assertTrue(calls.soapCall(calls.updatePlayer3(player, "other-device", "ann"), "updatePlayer4").contains("0~OK"));
        scheduleTimekeeperGame("TKGAME", "SHARED");
        Team local = team("LOCAL", "Lions");
        TeamRepo.getInstance(main).insertTeam(local);
        finishedGame(main, "G2");
        // The stored AppVersion is "1.0", while the service is expected to end up with "2.0.7", so
        // the version the sync reports does not come from this setting.
        AppHost.settings().edit().putString("AppVersion", "1.0").putString("OSVersion", Build.VERSION.RELEASE).commit();

        Activity account = next(main, R.id.Account, AccountActivity.class);
        click(account, R.id.Account_SyncTeam);
        // Confirms the sync prompt; the wait then polls the progress text until it reads
        // Completed, so the assertions run only after the whole sync.
        latestDialog().findViewById(R.id.Dialog_OK).performClick();
        waitForText(account, R.id.ProgressBarTextView, account.getString(R.string.Completed));

        assertEquals("ann", service.record("teams", "LOCAL").getProperty("UserName"));
        Team back = TeamRepo.getInstance(main).getTeam("SHARED");
        assertEquals("Sharks", back.getTeamName());
        assertTrue(new File(back.getTeamImage()).length() > 0);
        assertEquals("Stone", PlayerRepo.getInstance(main).getAllPlayersforTeam("SHARED").get(0).getLastName());
        Game game = GameRepo.getInstance(main).getGame("TKGAME");
        assertTrue(game.isTimeKeeper());
        assertEquals("SHARED", game.getTeamID());
        assertEquals("2.0.7", service.record("users", "ann@example.org").getProperty("AppVersion"));
        // The mailed text holds the goal line of the finished game G2, so account sync also sends
        // reports of finished games.
        assertTrue(service.lastMail().contains("LIO Goal - (9) Stone"));
    }

    /**
     * Get Report on the team screen, continued past its dialog, must upload game G1 with its
     * player and players on ice, mail a report whose subject, teams, score and event line are
     * checked, and leave no game awaiting update.
     */
    @Test
    public void teamScreenReportUploadsFinishedGameMarksItSentAndMailsItsReport() throws Exception {
        Activity main = launch();
        finishedGame(main, "G1");

        Activity teams = next(main, R.id.Start, TeamActivity.class);
        click(teams, R.id.Team_GetReport);
        latestDialog().findViewById(R.id.Dialog_Continue).performClick();
        waitForText(teams, R.id.ProgressBarTextView, teams.getString(R.string.Completed));

        String report = service.lastMail();
        assertTrue(report, report.contains("Subject: Game report: Final G1") && report.contains("Lions vs Tigers")
                && report.contains("Score: 1-0") && report.contains("P1  2030-03-01T19:10:00  LIO Goal - (9) Stone"));
        // Player P9 is the one newGame adds; the service keeps its jersey number as the string
        // "9".
        assertEquals("9", service.record("players", "P9").getProperty("Number"));
        assertEquals("G1", service.record("onice", "G1-ICE1").getProperty("gameGUID"));
        // No game of any of the user's teams is left for update, which shows the upload marked G1
        // as sent on the phone.
        assertTrue(GameRepo.getInstance(main).getGamesForUpdate(TeamRepo.getInstance(main).getAllTeams("ann")).isEmpty());
    }

    /**
     * Two finished games are seeded, then one tap on Email Stats sends both, marks each as
     * DataSent on the service and hides the button again.
     */
    @Test
    public void emailStatsSendsEveryFinishedGameNotYetSent() throws Exception {
        // Seeded before the main screen is launched, so they are already stored when it starts and
        // decides whether Email Stats is shown.
        finishedGame(Hockey.getContext(), "G1");
        finishedGame(Hockey.getContext(), "G2");
        Activity main = launch();
        View emailStats = main.findViewById(R.id.MainActivity_EmailStats);
        // The button's visibility is set asynchronously after launch, so the test waits for it
        // rather than reading it once.
        AppHost.waitFor(() -> emailStats.getVisibility() == View.VISIBLE);

        click(main, R.id.MainActivity_EmailStats);
        waitForText(main, R.id.ProgressBarTextView, main.getString(R.string.Completed)); // the sync that follows

        assertEquals(View.GONE, emailStats.getVisibility());
        // Two games lead to three mails on the service in all.
        assertEquals(3, service.mails().length);
        assertEquals("1", service.record("games", "G1").getProperty("DataSent"));
        assertEquals("1", service.record("games", "G2").getProperty("DataSent"));
        assertTrue(GameRepo.getInstance(main).getGamesForUpdate(TeamRepo.getInstance(main).getAllTeams("ann")).isEmpty());
    }

    /**
     * After Email Stats sends G1, resending it from the game list mails its report again; G3 is
     * marked sent only on the phone, so resending it from the team screen gets an error toast,
     * adds no mail and writes reprintGameReport into the service's error log.
     */
    @Test
    public void resendMailsSentGameAgainAndTellsOfGameTheServiceDoesNotHold() throws Exception {
        finishedGame(Hockey.getContext(), "G1");
        Activity main = launch();
        View emailStats = main.findViewById(R.id.MainActivity_EmailStats);
        AppHost.waitFor(() -> emailStats.getVisibility() == View.VISIBLE);
        click(main, R.id.MainActivity_EmailStats);
        waitForText(main, R.id.ProgressBarTextView, main.getString(R.string.Completed));
        // updateGameAfterUpload marks the new game G3 as sent on the phone only; nothing uploads
        // it, which is what makes the service answer with an error for it below.
        GameRepo.getInstance(main).updateGameAfterUpload(Collections.singletonList(finishedGame(main, "G3")));

        // The game list is opened directly with the team object and the screen it came from as
        // extras, the way the team screen starts it.
        Intent intent = new Intent(main, GameActivity.class).putExtra("TeamObj", TeamRepo.getInstance(main).getTeam("LIONS"))
                .putExtra("FromScreen", "TeamActivity");
        Activity games = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        // Switches the list to played games so the row of Final G1 and its resend button are
        // shown.
        games.findViewById(R.id.Radio_Played).performClick();
        resend(games, "Final G1");
        // Waiting for the third mail shows the resend reached the service; the latest mail must
        // then be G1's report.
        AppHost.waitFor(() -> service.mails().length == 3);
        assertTrue(service.lastMail().contains("Subject: Game report: Final G1"));

        Activity teams = next(main, R.id.Start, TeamActivity.class);
        teams.findViewById(R.id.Radio_CompletedGames).performClick();
        resend(teams, "Final G3");
        // The toast text is the upload_error string followed by a newline and the error code the
        // service returned for a game it does not hold.
        AppHost.waitFor(() -> (teams.getString(R.string.upload_error) + "\n(Error:18/2)").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, service.mails().length);
        assertTrue(service.read("errorlog.txt").contains("METHOD: reprintGameReport"));
    }

    /**
     * Exporting uploads the app's hockey.db file byte for byte and makes the service append a
     * notice line to databases.txt.
     */
    @Test
    public void exportUploadsTheDatabaseFileAndNotifiesTheService() throws Exception {
        finishedGame(Hockey.getContext(), "G1");
        Activity account = next(launch(), R.id.Account, AccountActivity.class);
        click(account, R.id.Account_ExportDataBase);
        latestDialog().findViewById(R.id.Dialog_OK).performClick();
        waitForText(account, R.id.ProgressBarTextView, account.getString(R.string.Completed));

        // trim drops the line's trailing whitespace before splitting on tabs; the first field must
        // be the user's mail and the third names the stored copy inside the service's databases
        // folder.
        String[] notified = service.read("databases.txt").trim().split("\t");
        assertEquals("ann@example.org", notified[0]);
        assertArrayEquals(Files.readAllBytes(account.getDatabasePath("hockey.db").toPath()),
                Files.readAllBytes(new File(service.file("databases"), notified[2]).toPath()));
    }

    /**
     * Tapping the first token pack in the Game screen's token dialog ends in a
     * cancelled-transaction prompt, and that error reaches the service's error log with the user's
     * mail, device id and a date field.
     */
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
        // The prompt can appear before the upload finishes, so the test waits for the log file to
        // exist before reading it.
        AppHost.waitFor(() -> service.file("errorlog.txt").exists());
        assertTrue(service.read("errorlog.txt").contains("ann@example.org\ttest-device\tDate:"));
        assertTrue(service.read("errorlog.txt").contains("Error:User Cancelled the Transaction"));
    }

    /**
     * With the service down, Get Report shows the offline alert with error 11 and keeps G1
     * pending; once the service is back the same taps send it and clear the pending list.
     */
    @Test
    public void reportWithServiceStoppedShowsOfflineMessageKeepsGameUnsentAndNextTimeSendsIt() throws Exception {
        Activity main = launch();
        finishedGame(main, "G1");
        service.goDown();

        Activity teams = next(main, R.id.Start, TeamActivity.class);
        click(teams, R.id.Team_GetReport);
        latestDialog().findViewById(R.id.Dialog_Continue).performClick();
        waitForPrompt(teams.getString(R.string.User_Failure_Alert) + "\n(Error:11)");
        // Exactly one pending game confirms that the failed upload did not mark G1 as sent.
        assertEquals(1, GameRepo.getInstance(main).getGamesForUpdate(TeamRepo.getInstance(main).getAllTeams("ann")).size());

        // The second try reuses the same team screen, so retrying needs no new launch or
        // reseeding.
        service.comeBack();
        click(teams, R.id.Team_GetReport);
        latestDialog().findViewById(R.id.Dialog_Continue).performClick();
        waitForText(teams, R.id.ProgressBarTextView, teams.getString(R.string.Completed));
        assertTrue(service.lastMail().contains("Subject: Game report: Final G1"));
        assertTrue(GameRepo.getInstance(main).getGamesForUpdate(TeamRepo.getInstance(main).getAllTeams("ann")).isEmpty());
    }

    /**
     * A timekeeper game scheduled on the service is played on the phone: after the start and a
     * recorded goal, ending the period from the back menu asks to upload events, and confirming
     * sends the goal and players on ice while no report mail is sent.
     */
    @Test
    public void timekeeperUploadsTheEventsRecordedSoFarWhenThePeriodEnds() throws Exception {
        Activity main = launch();
        scheduleTimekeeperGame("TK1", "LIONS");
        // Stored as a timekeeper game; both team objects are set because GamePlayActivity gets the
        // whole Game through its intent.
        Game game = newGame(main, "TK1", true);
        game.setTeam1(TeamRepo.getInstance(main).getTeam("LIONS"));
        game.setTeam2(TeamRepo.getInstance(main).getTeam("TIGERS"));
        Intent intent = new Intent(main, GamePlayActivity.class).putExtra("Game", game).putExtra("UnfinishedGame", false)
                .putExtra("PlayersOnIce", new ArrayList<>(PlayerRepo.getInstance(main).getAllPlayersforTeam("LIONS")));
        Activity play = Robolectric.buildActivity(GamePlayActivity.class, intent).setup().get();
        latestDialog().findViewById(R.id.Dialog_StartGame).performClick();
        AppHost.waitFor(AppHost::workersIdle); // the start's own event is stored on a worker, on the same connection
        recordGoal(main, "TK1");

        click(play, R.id.GameEvent_Menu_Back);
        // The back menu opens as a dialog fragment; its item leads to a confirmation and then to
        // the upload question, whose text must be Upload_Events before it is confirmed.
        fragmentDialog(play).findViewById(R.id.StartGame).performClick();
        latestDialog().findViewById(R.id.Dialog_OK).performClick();
        assertEquals(play.getString(R.string.Upload_Events), ((TextView) latestDialog().findViewById(R.id.Dialog_Text)).getText().toString());
        latestDialog().findViewById(R.id.Dialog_OK).performClick();

        // Each uploaded event is kept as its own properties file named by event id, so the test
        // waits for that file before reading the record.
        AppHost.waitFor(() -> service.file("events/TK1-E1.properties").exists());
        assertEquals("LIO Goal - (9) Stone", service.record("events", "TK1-E1").getProperty("shortDescr"));
        assertEquals("TK1", service.record("onice", "TK1-ICE1").getProperty("gameGUID"));
        assertEquals(1, service.mails().length); // the report comes when the game is finished
    }

    // ---- the app's side ----

    private Activity launch() throws Exception {
        Activity main = launchMain();
        new TokenStorage(main).storeAllTokens(new String[]{"0", "0", "0"}); // what the login left: no tokens
        return main;
    }

    /** A team of this user as the team screen stores it: new, not yet uploaded. */
    private static Team team(String id, String name) {
        // Initials are the name's first three letters upper-cased, so "Lions" gives "LIO", the
        // prefix of the goal description "LIO Goal - (9) Stone" that the reports are checked for.
        Team team = new Team(id, name, "#FF0000", name.substring(0, 3).toUpperCase(), "2024", "ann", "U18", "AA", "Club", "League");
        team.setTeamDescr(name + " team");
        // Marked new so a sync treats the team as not yet uploaded and sends it.
        team.setNew(true);
        return team;
    }

    /**
     * A finished game of this user's team, stored through the repositories as the game screens
     * store it: teams and a player as the team screens add them, the game as the game screen adds
     * it, then started, its players on ice and a goal recorded, and finished 1-0.
     */
    private static Game finishedGame(Context context, String id) throws Exception {
        // State 1 with updateGameStart, then the goal, then state 2 with updateGameOnFinished: the
        // goal is recorded between start and finish, as it would be during play.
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
        // The two teams and player P9 are added only when LIONS is missing, so later games in the
        // same test reuse them instead of inserting duplicates.
        if (TeamRepo.getInstance(context).getAllTeams("ann").stream().noneMatch(t -> t.getTeamID().equals("LIONS"))) {
            TeamRepo.getInstance(context).insertTeam(team("LIONS", "Lions"));
            TeamRepo.getInstance(context).insertTeam(team("TIGERS", "Tigers"));
            Player player = new Player("P9", "LIONS", "Sam", "Stone", 9, "F");
            player.setNumberString("");
            player.setLine("1");
            PlayerRepo.getInstance(context).insertPlayer(player);
        }
        // Every game gets the same fixed start time, so the event line in mailed reports is
        // predictable.
        Game game = AppHost.newGame(id, "LIONS", "TIGERS", "Final " + id,
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse("2030-03-01T19:00:00"));
        game.setLocation("Arena");
        game.setGameType(0);
        game.setTeamStartLeft(true);
        // Marked as a new id, so the game counts as not yet uploaded.
        game.setNewId(true);
        // The flag decides whether the game is stored as a timekeeper game, as a sync would store
        // it, or as a plain game added on the game screen.
        AppHost.storeGame(game, timekeeper);
        return game;
    }

    /** The players on ice and a goal, as the game screen records them. */
    private static void recordGoal(Context context, String id) {
        PlayersOnIce onIce = new PlayersOnIce();
        // Ids derive from the game id, e.g. "G1-ICE1" and "G1-E1", which is how the tests find
        // these records on the service.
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
        // Ten minutes after the game's start time; this is the time that appears in the report's
        // event line.
        goal.setDateTime(Timestamp.valueOf("2030-03-01 19:10:00"));
        goal.setPeriod(1);
        goal.setPlayerIDShot("P9");
        goal.setPlayerTeamID("LIONS");
        goal.setShotType(2);
        goal.setShortDescr("LIO Goal - (9) Stone");
        // Marked new so the event is included in the next upload.
        goal.setNewId(true);
        GameEventRepo.getInstance(context).insertGameEvent(goal);
    }

    /** Taps the resend button of the listed game with that name. */
    private static void resend(Activity screen, String gameName) {
        // Each poll idles the main looper for 100 ms so the list can bind its rows, then looks for
        // the row by game name; it returns the click's result, so polling goes on until a visible
        // resend button was actually clicked.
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
        // The fragment is added asynchronously, so the test waits until it can be found by its tag
        // before taking its dialog.
        AppHost.waitFor(() -> screen.getFragmentManager().findFragmentByTag("dialog") != null);
        return ((DialogFragment) screen.getFragmentManager().findFragmentByTag("dialog")).getDialog();
    }

    /**
     * Each poll idles the main looper for 100 ms so posted text updates are applied before the
     * comparison; the match must be exact.
     */
    private static void waitForText(Activity activity, int id, String text) {
        TextView view = activity.findViewById(id);
        AppHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return text.equals(view.getText().toString());
        });
    }

    // ---- the service's side ----

    /** A game the league scheduled with this user as its timekeeper (set on the service, not by the app). */
    private void scheduleTimekeeperGame(String id, String teamId) throws Exception {
        // Writes a properties file straight into the service's games folder, named after the game
        // id, with both team ids set to the same team and the app's user as timekeeper, so only a
        // sync can bring it to the phone.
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
        File games = service.file("games");
        // A fresh service may have no games folder yet.
        games.mkdirs();
        // try-with-resources closes the writer, so the file is complete before the app syncs.
        try (Writer out = Files.newBufferedWriter(new File(games, id + ".properties").toPath(), StandardCharsets.UTF_8)) {
            game.store(out, null);
        }
    }
}
