/*
 * Robolectric tests that drive the Corsi shot-counting screen the way a user reaches it. setUp
 * stores two teams, six home players on four lines, a test game and a regular game, then launches
 * the main screen and leaves the user with zero tokens. Most tests open the roster screen for a
 * game through startCorsi, confirm it, and build CorsiActivity from the intent the roster screen
 * started. They then drive it with click and record, and check its texts against rows read back
 * from the database. The field corsi must be set before click, text, lineBody or record run, and
 * game must be set before rows, which binds that game's ID into every query.
 */
package com.pelleno.itrackhockey;

import static com.pelleno.itrackhockey.AppHost.fill;
import static com.pelleno.itrackhockey.AppHost.idle;
import static com.pelleno.itrackhockey.AppHost.latestDialog;
import static com.pelleno.itrackhockey.AppHost.message;
import static com.pelleno.itrackhockey.AppHost.rosterScreen;
import static com.pelleno.itrackhockey.AppHost.waitForNextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelleno.itrackhockey.Database.GameEventRepo;
import com.pelleno.itrackhockey.Database.GameRepo;
import com.pelleno.itrackhockey.Database.TeamRepo;
import com.pelleno.itrackhockey.Presentation.ui.Activities.CorsiActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.CorsiStatsActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.GameActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.PlayersActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.TeamActivity;
import com.pelleno.itrackhockey.domain.model.CommonUtili;
import com.pelleno.itrackhockey.domain.model.CorsiSpinnerEvents;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.Team;
import com.pelleno.itrackhockey.domain.model.TokenStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.sql.Timestamp;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The Corsi game: started from the roster screen as a user would, shots counted per line.
 */
@RunWith(RobolectricTestRunner.class)
public class CorsiTest {

    /**
     * us is the home team that owns all six players; them is the opponent, whose events show the
     * "WOL" initials.
     */
    private Team us, them;
    /**
     * Player IDs in the order player() stores them: 0 to 3 are the forwards numbered 10, 11, 12
     * and 20, and 4 and 5 are the D1 pair numbered 4 and 5. onIce counts against this list, and
     * storeEvent puts indices 4 and 5 on ice.
     */
    private final List<String> roster = new ArrayList<>();
    /**
     * The same players as Player objects, in the same order as roster, for storing players on ice
     * in the resume test.
     */
    private final List<Player> players = new ArrayList<>();
    /**
     * main is the launched app screen, kept for the resume test's Start button; corsi is the Corsi
     * screen that click, text, lineBody and record act on.
     */
    private Activity main, corsi;
    /**
     * game is the game that rows(), stored() and storeEvent read and write; startCorsi sets it,
     * and so does the resume test.
     */
    private Game testGame, regularGame, game;

    @Before
    public void setUp() throws Exception {
        AppHost.forgetRepositories();
        // "ann" is also the owner that team() passes when it stores each team.
        AppHost.loggedIn("ann", "ann@example.org", "secret", "test-device");
        us = team("Ravens", "RAV", "#1E88E5");
        them = team("Wolves", "WOL", "#E53935");
        // Lines as the first test reads them back: F1 holds numbers 10, 11 and 12, F2 holds 20,
        // and D1 holds 4 and 5.
        player("Ames", 10, "F", "F1");
        player("Berg", 11, "F", "F1");
        player("Cole", 12, "F", "F1");
        player("Dahl", 20, "F", "F2");
        player("Eck", 4, "D", "D1");
        player("Fox", 5, "D", "D1");
        // Type -1 makes a test game, which the Corsi screen opens without a token; type 0 makes a
        // regular game, which the zero tokens stored below stop at the token message.
        testGame = game("Corsi test", -1);
        regularGame = game("Corsi final", 0);
        // Stored before the app starts: its worker threads share the repositories' connections.
        main = AppHost.launch().get();
        // The tokens a finished login leaves a user who never bought any: none to spend.
        new TokenStorage(main).storeAllTokens(new String[]{"0", "0", "0"});
    }

    @Test
    public void startFromRosterShowsLinesAndAtMostFivePlayersOnIce() {
        corsi = startCorsi(testGame);
        assertEquals("10, 11, 12", lineBody(R.id.Line1F));
        assertEquals("20", lineBody(R.id.Line2F));
        assertEquals("4, 5", lineBody(R.id.Line1D));
        RecyclerView grid = corsi.findViewById(R.id.recyclerView);
        // The grid offers one entry per roster player, six in all.
        assertEquals(6, grid.getAdapter().getItemCount());
        click(R.id.Corsi_StartGame);
        assertEquals(corsi.getString(R.string.Period_1), text(R.id.Title));
        // Taps all six grid entries, one more than the five on-ice columns an event has, so the
        // event recorded next is checked to have exactly five roster players on ice.
        for (int i = 0; i < 6; i++) {
            grid.getChildAt(i).performClick();
        }
        record(R.id.Corsi_Team1Click, R.id.Corsi_NetImageButton);
        assertEquals(5, onIce(events().get(0)));
    }

    @Test
    public void regularGameStopsAtTheTokenMessageWithoutTokens() {
        Intent intent = new Intent(Hockey.getContext(), GameActivity.class);
        intent.putExtra("TeamObj", regularGame.getTeam1());
        Activity games = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        RecyclerView list = games.findViewById(R.id.recyclerView);
        // Both stored games are listed, and their order is not assumed, so the next line picks the
        // row whose visible texts include "Corsi final".
        AppHost.waitFor(() -> list.getChildCount() == 2);
        View row = AppHost.visibleTexts(list.getChildAt(0)).contains("Corsi final") ? list.getChildAt(0) : list.getChildAt(1);
        row.performClick();
        assertEquals("Oops. You appear to be out of game tokens", message(latestDialog()));
        // With no tokens, tapping the regular game shows only the message and starts no screen.
        assertNull(shadowOf(games).getNextStartedActivity());
    }

    @Test
    public void shotsOfTheSelectedLineAreStoredAndCounted() {
        corsi = startCorsi(testGame);
        click(R.id.Corsi_StartGame);
        // Selecting Line1F puts its three forwards on ice, which is why each event below has three
        // roster players on ice.
        click(R.id.Line1F);
        // The four events store the codes 40, 10, 30 and 20 in this order: home miss, opponent
        // net, home blocked, opponent goal. The home team shows one shot from its miss and blocked
        // attempt, and the opponent shows two.
        record(R.id.Corsi_Team1Click, R.id.Corsi_miss);
        record(R.id.Corsi_Team2Click, R.id.Corsi_NetImageButton);
        record(R.id.Corsi_Team1Click, R.id.Corsi_Blocked);
        record(R.id.Corsi_Team2Click, R.id.Corsi_GoalImageButton);
        assertEquals("SHOTS: 1", text(R.id.Corsi_MyTeamShotDisplay));
        assertEquals("SHOTS: 2", text(R.id.Corsi_OppTeamShotDisplay));
        assertEquals("RAV: 0 - WOL: 1", text(R.id.Corsi_ScoreDisplay));
        List<String> codes = new ArrayList<>();
        for (String[] e : events()) {
            codes.add(e[0]);
            // Codes above 20 (30 and 40 here) come from the home team's clicks, and 10 and 20 from
            // the opponent's.
            assertEquals(Integer.parseInt(e[0]) > 20 ? us.getTeamID() : them.getTeamID(), e[1]);
            assertEquals(3, onIce(e));
        }
        assertEquals(Arrays.asList("40", "10", "30", "20"), codes);
    }

    @Test
    public void deletingAnEventFromTheSpinnerTakesItOffTheCounts() {
        corsi = startCorsi(testGame);
        click(R.id.Corsi_StartGame);
        click(R.id.Line1F);
        record(R.id.Corsi_Team1Click, R.id.Corsi_miss);
        record(R.id.Corsi_Team2Click, R.id.Corsi_GoalImageButton);
        Spinner spinner = corsi.findViewById(R.id.Corsi_EventSpinner);
        // The spinner holds one more item than the two events recorded, and position 1 holds the
        // goal: initials, the jersey numbers on ice, then G.
        assertEquals(3, spinner.getCount());
        assertEquals("WOL-10,11,12-G", ((CorsiSpinnerEvents) spinner.getItemAtPosition(1)).getSpinnerEvents());
        // Selecting an event opens a confirmation dialog; its OK deletes the event, and the
        // deletion reaches the database later, hence the wait.
        spinner.setSelection(1);
        idle();
        latestDialog().findViewById(R.id.Dialog_OK).performClick();
        AppHost.waitFor(() -> events().size() == 1);
        // Only the home miss (40) remains; the counts drop the goal, and the miss alone still
        // counts as one home shot.
        assertEquals("40", events().get(0)[0]);
        assertEquals(2, spinner.getCount());
        assertEquals("SHOTS: 1", text(R.id.Corsi_MyTeamShotDisplay));
        assertEquals("SHOTS: 0", text(R.id.Corsi_OppTeamShotDisplay));
        assertEquals("RAV: 0 - WOL: 0", text(R.id.Corsi_ScoreDisplay));
    }

    @Test
    public void periodsRunToGameOverAndTheCommentIsStored() {
        corsi = startCorsi(testGame);
        click(R.id.Corsi_StartGame);
        assertEquals(corsi.getString(R.string.Period_1), text(R.id.Title));
        // While period 1 runs, the start button is relabelled to end the test game.
        assertEquals(corsi.getString(R.string.End_Test), text(R.id.Corsi_StartGame));
        click(R.id.Corsi_Comments);
        idle();
        // The comment dialog is found by its fragment tag "comment"; it is closed with back and
        // reopened to check the text was kept.
        Dialog comment = ((DialogFragment) corsi.getFragmentManager().findFragmentByTag("comment")).getDialog();
        fill(comment, R.id.Comment_text, "Fast start");
        comment.onBackPressed();
        idle();
        click(R.id.Corsi_Comments);
        idle();
        comment = ((DialogFragment) corsi.getFragmentManager().findFragmentByTag("comment")).getDialog();
        assertEquals("Fast start", ((EditText) comment.findViewById(R.id.Comment_text)).getText().toString());
        comment.onBackPressed();
        // A second press ends the test game straight from period 1: the title shows GameOver and
        // the button is disabled.
        click(R.id.Corsi_StartGame);
        assertEquals(corsi.getString(R.string.GameOver), text(R.id.Title));
        assertEquals(corsi.getString(R.string.Game_Ended), text(R.id.Corsi_StartGame));
        assertFalse(corsi.findViewById(R.id.Corsi_StartGame).isEnabled());
        // GameState 2 is written later by the app, so the test waits for it before reading the
        // stored comment.
        AppHost.waitFor(() -> stored("GameState").equals("2"));
        assertEquals("Fast start", stored("Comment"));
    }

    @Test
    public void finishedGameIsStoredWithItsResultAndOpensStats() {
        corsi = startCorsi(testGame);
        click(R.id.Corsi_StartGame);
        click(R.id.Line1F);
        // A single home goal, so ending the game stores the result W and the final score 1-0.
        record(R.id.Corsi_Team1Click, R.id.Corsi_GoalImageButton);
        click(R.id.Corsi_StartGame);
        AppHost.waitFor(() -> stored("GameState").equals("2"));
        assertEquals("W", stored("Result"));
        assertEquals("1-0", stored("FinalScore"));
        click(R.id.Corsi_Stats);
        // Stats starts CorsiStatsActivity, marked as coming from the Corsi screen and carrying the
        // same game.
        Intent stats = shadowOf(corsi).getNextStartedActivity();
        assertEquals(CorsiStatsActivity.class.getName(), stats.getComponent().getClassName());
        assertEquals("CorsiActivity", stats.getStringExtra("FromScreen"));
        assertEquals(game.getGameID(), ((Game) stats.getSerializableExtra("GameObj")).getGameID());
    }

    @Test
    public void editedLinesFromTheRosterScreenAreUsed() {
        corsi = startCorsi(testGame);
        click(R.id.Corsi_StartGame);
        click(R.id.Corsi_EditLine);
        // Edit Line starts the roster screen for a result; it is built by hand from that request's
        // intent.
        ShadowActivity.IntentForResult request = shadowOf(corsi).getNextStartedActivityForResult();
        assertEquals("CorsiActivity-EditLines", request.intent.getStringExtra("FromScreen"));
        Activity roster = Robolectric.buildActivity(PlayersActivity.class, request.intent).setup().get();
        RecyclerView players = roster.findViewById(R.id.recyclerView);
        AppHost.waitFor(() -> players.getAdapter().getItemCount() == 6);
        // Advances the main looper's clock by one second so that work posted with a delay on the
        // roster screen runs before its rows are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View fox = null;
        // Rows are matched by visible text because their order is not assumed; if no row shows
        // "Fox", fox stays null and the test fails on the next click.
        for (int i = 0; i < players.getChildCount(); i++) {
            if (AppHost.visibleTexts(players.getChildAt(i)).contains("Fox")) fox = players.getChildAt(i);
        }
        fox.findViewById(R.id.PA_edit).performClick();
        idle();
        Dialog edit = ((DialogFragment) roster.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((Spinner) edit.findViewById(R.id.PD_LineSpinner)).setSelection(6);
        idle();
        edit.findViewById(R.id.PD_Save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        roster.findViewById(R.id.PA_Confirm).performClick();
        AppHost.waitFor(roster::isFinishing);
        // Robolectric does not deliver results between screens it did not start, so the roster
        // screen's result code and intent are handed to the Corsi screen here.
        shadowOf(corsi).receiveResult(request.intent, shadowOf(roster).getResultCode(), shadowOf(roster).getResultIntent());
        assertEquals("4", lineBody(R.id.Line1D));
        assertEquals("5", lineBody(R.id.Line2D));
    }

    /**
     * Only regular games are offered for resuming, and only a token starts one: this one was left
     * in period 2, stored as the roster and Corsi screens store its players on ice and events.
     */
    @Test
    public void unfinishedGameResumesFromTeamScreenAtThePeriodOfItsLastEvent() {
        // Sets game so that storeEvent and rows() use the regular game.
        game = regularGame;
        // Waits for the app's worker threads to go idle before the test writes through the shared
        // repositories.
        AppHost.waitFor(AppHost::workersIdle);
        AppHost.storePlayersOnIce(game, players);
        // State 1, saved with updateGameStart, is what lets the team screen offer this game as
        // unfinished.
        game.setGameState(1);
        GameRepo.getInstance(Hockey.getContext()).updateGameStart(game);
        // Code 10 counts as a shot and 20 as a goal, so the resumed screen shows one shot each and
        // a 0-1 score. The later event is in period 2, which is why the title reads Period_2.
        storeEvent(1, 10, us, "RAV-4,5-ON");
        storeEvent(2, 20, them, "WOL-4,5-G");

        main.findViewById(R.id.Start).performClick();
        Activity teams = Robolectric.buildActivity(TeamActivity.class, waitForNextActivity(main, Duration.ZERO)).setup().get();
        // Waits for the unfinished-game prompt, recognised by its game name view; its OK opens the
        // Corsi screen.
        AppHost.waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.Dialog_GameName) != null);
        latestDialog().findViewById(R.id.Dialog_OK).performClick();
        Intent next = waitForNextActivity(teams, Duration.ZERO);
        assertEquals(CorsiActivity.class.getName(), next.getComponent().getClassName());
        corsi = Robolectric.buildActivity(CorsiActivity.class, next).setup().get();
        // The resumed score appears only after the stored events are loaded, so the test waits for
        // it before checking the period and shots.
        AppHost.waitFor(() -> text(R.id.Corsi_ScoreDisplay).equals("RAV: 0 - WOL: 1"));
        assertEquals(corsi.getString(R.string.Period_2), text(R.id.Title));
        assertEquals("SHOTS: 1", text(R.id.Corsi_MyTeamShotDisplay));
        assertEquals("SHOTS: 1", text(R.id.Corsi_OppTeamShotDisplay));
    }

    private Activity startCorsi(Game g) {
        // Set first so that database reads made during the test refer to this game.
        game = g;
        Activity roster = rosterScreen(g);
        // Waits until all six players are listed before confirming the roster.
        AppHost.waitFor(() -> ((RecyclerView) roster.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 6);
        roster.findViewById(R.id.PA_Confirm).performClick();
        Intent next = waitForNextActivity(roster, Duration.ZERO);
        assertEquals(CorsiActivity.class.getName(), next.getComponent().getClassName());
        // setup() takes the Corsi screen through create, start and resume, as a real launch would.
        return Robolectric.buildActivity(CorsiActivity.class, next).setup().get();
    }

    /** One shot: the team, the shot type, then Done; waits until the screen takes input again. */
    private void record(int team, int shot) {
        click(team);
        click(shot);
        click(R.id.Corsi_Done);
        AppHost.waitFor(() -> {
            // Each check advances the main looper by 100 ms, so posted work can run before the
            // Done tick is looked at again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return corsi.findViewById(R.id.Corsi_Done_Tick).getVisibility() == View.VISIBLE;
        });
    }

    private void click(int id) {
        AppHost.click(corsi, id);
    }

    /** The stored game's column, read on a connection of the test's own. */
    private String stored(String column) {
        // Returns the first column of the first row; if the game row is missing, get(0) throws and
        // the test fails.
        return rows("SELECT " + column + " FROM Games WHERE GameID=?").get(0)[0];
    }

    /**
     * Rows for this game, read on a connection of the test's own: the app's repositories share one
     * connection per repository, which its worker threads open and close as they go.
     */
    private List<String[]> rows(String sql) {
        // Opened read-only, and the try closes the cursor and then the database, even when a read
        // fails. The game ID is bound as the only argument, so every query passed in needs exactly
        // one "?" for it.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(
                Hockey.getContext().getDatabasePath("hockey.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery(sql, new String[]{game.getGameID()})) {
            List<String[]> rows = new ArrayList<>();
            while (c.moveToNext()) {
                String[] row = new String[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    // Every column is read as a string, so numbers come back as text such as "2"
                    // or "40", which is why the tests compare strings.
                    row[i] = c.getString(i);
                }
                rows.add(row);
            }
            return rows;
        }
    }

    /** The game's stored events in the order stored: shot type, team, then the players on ice. */
    private List<String[]> events() {
        return rows("SELECT ShotType, PlayerTeamID, OnIce1, OnIce2, OnIce3, OnIce4, OnIce5 FROM GameEvents WHERE GameID=? ORDER BY rowid");
    }

    /** How many of the roster's players the event has on ice. */
    private int onIce(String[] event) {
        int n = 0;
        // Starts at index 2 to skip ShotType and PlayerTeamID, and counts only IDs found in
        // roster. For example, a Line1F event with three forward IDs and two other values counts
        // 3.
        for (int i = 2; i < event.length; i++) {
            if (roster.contains(event[i])) n++;
        }
        return n;
    }

    private Team team(String name, String initials, String colour) {
        // A random ID, the "ann" owner and season 2024, marked new before it is inserted.
        Team team = new Team(CommonUtili.generateRandomID(), name, colour, initials, "2024", "ann", "", "", "", "");
        team.setNew(true);
        TeamRepo.getInstance(Hockey.getContext()).insertTeam(team);
        return team;
    }

    /** A Corsi event as the Corsi screen stores it, with the D1 pair on ice. */
    private void storeEvent(int period, int shotType, Team team, String description) {
        Event event = new Event();
        event.setGameID(game.getGameID());
        event.setEventID(CommonUtili.generateRandomID());
        event.setPeriod(period);
        // Adding the period in milliseconds gives the two stored events distinct times, with
        // period 2 the later.
        event.setDateTime(new Timestamp(System.currentTimeMillis() + period));
        event.setShotType(shotType);
        // Indices 4 and 5 are Eck and Fox, the D1 pair.
        event.setOnIce1(roster.get(4));
        event.setOnIce2(roster.get(5));
        event.setPlayerTeamID(team.getTeamID());
        event.setShortDescr(description);
        GameEventRepo.getInstance(Hockey.getContext()).insertGameEvent(event);
    }

    private void player(String lastName, int number, String position, String line) {
        Player player = AppHost.storePlayer(us, "Sam", lastName, number, position, line);
        // The ID and the Player object are appended at the same index, so roster and players stay
        // aligned.
        roster.add(player.getPlayerID());
        players.add(player);
    }

    /** A game as the game screen stores it: Corsi stats, single team, test (-1) or regular (0). */
    private Game game(String name, int gameType) {
        Game g = AppHost.newGame(CommonUtili.generateRandomID(), us.getTeamID(), them.getTeamID(), name, new Date());
        g.setLocation("");
        g.setReportType("");
        g.setMultiTeam(false);
        g.setGameStatsType(1);
        g.setGameType(gameType);
        g.setTeamStartLeft(true);
        g.setNewId(true);
        g.setDateGMT(new Timestamp(System.currentTimeMillis()));
        GameRepo.getInstance(Hockey.getContext()).insertGame(g);
        // Returns the game as read back from the repository, so tests work with the stored values
        // rather than the object built above.
        return GameRepo.getInstance(Hockey.getContext()).getGame(g.getGameID());
    }

    private String text(int id) {
        return AppHost.text(corsi, id);
    }

    private String lineBody(int line) {
        // Each line view has a LineBody child whose text lists the line's jersey numbers, such as
        // "10, 11, 12".
        return ((TextView) corsi.findViewById(line).findViewById(R.id.LineBody)).getText().toString();
    }
}
