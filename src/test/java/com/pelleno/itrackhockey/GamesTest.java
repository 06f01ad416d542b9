/*
 * Robolectric tests that drive a team's games through the real screens and then check both what
 * the screens show and what the repositories hold. Before each test, `start` logs a user in,
 * launches the app and seeds two teams with rosters, and a test may also seed games. The helpers
 * then walk from the main screen to the team list and on to the Hawks game list. From there each
 * test taps buttons, dialogs and form fields, following started activities through Robolectric's
 * intent queue. Background work is awaited through `AppHost.waitFor`, both before reading the
 * database and before asserting on lists, since rows and writes appear asynchronously.
 */
package com.pelleno.itrackhockey;

import static com.pelleno.itrackhockey.AppHost.click;
import static com.pelleno.itrackhockey.AppHost.fill;
import static com.pelleno.itrackhockey.AppHost.idle;
import static com.pelleno.itrackhockey.AppHost.message;
import static com.pelleno.itrackhockey.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.pelleno.itrackhockey.Database.GameEventRepo;
import com.pelleno.itrackhockey.Database.GameRepo;
import com.pelleno.itrackhockey.Database.PlayerRepo;
import com.pelleno.itrackhockey.Database.PlayersOnIceRepo;
import com.pelleno.itrackhockey.Database.TeamRepo;
import com.pelleno.itrackhockey.Presentation.ui.Activities.GameActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.GameAddEditActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.PlayersActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.StatsActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.TeamActivity;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.PlayersOnIce;
import com.pelleno.itrackhockey.domain.model.Team;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The games of a team, driven from the team screen as a logged-in user would. Robolectric has no
 * Android key store, so the token storage cannot be read and the app counts no tokens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class GamesTest {

    /**
     * The launched main screen, the starting point of every navigation chain in the tests.
     */
    private Activity main;
    /**
     * The Hawks team as built in `start`, with its roster set; the add test passes it to the form
     * as the "TeamObj" extra.
     */
    private Team hawks;

    /**
     * Teams are inserted only after the progress layout has stopped showing and the workers are
     * idle. Hawks is inserted before Bears, and `gamesOfHawks` relies on Hawks being the first row
     * of the team list.
     */
    @Before
    public void start() throws Exception {
        AppHost.loggedIn("coach", "coach@example.com", "secret", "device-1");
        main = AppHost.launch().get();
        View progress = main.findViewById(R.id.ProgressBarLayout);
        AppHost.waitFor(() -> progress.getVisibility() != View.VISIBLE && AppHost.workersIdle());
        hawks = team("hawks", "Hawks", "HAW", 6);
        team("bears", "Bears", "BEA", 5);
    }

    /**
     * Stores a team and its players, one by one, with ids made from the team id plus a 1-based
     * index. For example, `team("bears", …, 5)` stores bears1 to bears5 with numbers 1 to 5, where
     * bears1 has position "G" and the rest "F". The roster list is set only on the returned object
     * after the inserts.
     */
    private static Team team(String id, String name, String shortName, int players) {
        Team team = new Team(id, name, "#0000FF", shortName, "2024", "coach", "", "", "", "");
        TeamRepo.getInstance(Hockey.getContext()).insertTeam(team);
        List<Player> roster = new ArrayList<>();
        for (int i = 1; i <= players; i++) {
            Player player = new Player(id + i, id, "First" + i, "Last" + i, i, i == 1 ? "G" : "F");
            PlayerRepo.getInstance(Hockey.getContext()).insertPlayer(player);
            roster.add(player);
        }
        team.setRoster(roster);
        return team;
    }

    /** Stores a game of Hawks against Bears as the game screens leave it (state 0 open, 1 in progress, 2 finished). */
    private static Game game(String id, String name, int daysFromNow, int state, int type, boolean timeKeeper) {
        // The date is the current time shifted by whole days, so -3 gives a date three days back
        // and 4 gives a date four days ahead, at the current time of day.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_YEAR, daysFromNow);
        Game game = AppHost.newGame(id, "hawks", "bears", name, date.getTime());
        game.setLocation("Arena");
        game.setReportType("League");
        game.setGameState(state);
        game.setGameType(type);
        game.setTimeKeeper(timeKeeper);
        GameRepo.getInstance(Hockey.getContext()).insertGame(game);
        return game;
    }

    /**
     * Reads the game only after the background workers are idle, so the result reflects writes the
     * screens started just before.
     */
    private static Game stored(String id) {
        AppHost.waitFor(AppHost::workersIdle);
        return GameRepo.getInstance(Hockey.getContext()).getGame(id);
    }

    /**
     * `getNextStartedActivity` takes the intent off the shadow's queue, so a second call for the
     * same start finds nothing.
     */
    private static Activity next(Activity from) {
        return AppHost.start(shadowOf(from).getNextStartedActivity());
    }

    /**
     * Waits until the team list has laid out at least one row, because the rows arrive after the
     * screen opens.
     */
    private Activity teams() {
        main.findViewById(R.id.Start).performClick();
        Activity teams = next(main);
        assertTrue(teams instanceof TeamActivity);
        RecyclerView list = teams.findViewById(R.id.recyclerView);
        AppHost.waitFor(() -> list.getChildCount() > 0);
        return teams;
    }

    /**
     * Opens the first team row, which is expected to be Hawks because `start` inserted it first.
     */
    private Activity gamesOfHawks() {
        Activity teams = teams();
        ((RecyclerView) teams.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        Activity games = next(teams);
        assertTrue(games instanceof GameActivity);
        return games;
    }

    /**
     * Reads the names from the row views currently attached to the RecyclerView, not from its
     * adapter, so the result follows the current layout in on-screen order.
     */
    private static List<String> gameNames(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.GameName)).getText().toString());
        }
        return names;
    }

    /**
     * The index into the names matches the child index because `gameNames` walks the children in
     * order; a duplicate name resolves to its first row.
     */
    private static View row(Activity screen, String name) {
        AppHost.waitFor(() -> gameNames(screen).contains(name));
        return ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildAt(gameNames(screen).indexOf(name));
    }

    private static void pickOpponent(Activity form) {
        // The picker gets the opponents once the form has loaded them (locations load after them).
        AppHost.waitFor(() -> ((Spinner) form.findViewById(R.id.GameAE_LocationSpinner)).getCount() > 0);
        form.findViewById(R.id.GameAE_OpponentButton).performClick();
        idle();
        RecyclerView teams = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // Exactly one team is expected in the opponent picker, although two teams are stored.
        assertEquals(1, teams.getAdapter().getItemCount());
        teams.getChildAt(0).performClick();
        assertEquals("Bears", text(form, R.id.GameAE_Opponent));
    }

    private static Activity save(Activity form) {
        // The save button ignores a second tap within a second.
        click(form, R.id.GameAE_AddGame);
        // Polls until the form has started an activity, because the save finishes asynchronously.
        AppHost.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        return next(form);
    }

    /**
     * Seeds a finished game three days back and an open game four days ahead. The default filter
     * lists only "Rematch", "All" lists both with "Opener" first, and "Played" lists only
     * "Opener".
     */
    @Test
    public void listShowsUpcomingAllAndPlayedGames() {
        game("g1", "Opener", -3, 2, 0, false);
        game("g2", "Rematch", 4, 0, 0, false);
        Activity games = gamesOfHawks();
        assertTrue(text(games, R.id.Title).startsWith("HAWKS"));
        AppHost.waitFor(() -> gameNames(games).size() == 1);
        assertEquals(List.of("Rematch"), gameNames(games));
        games.findViewById(R.id.Radio_All).performClick();
        AppHost.waitFor(() -> gameNames(games).size() == 2);
        assertEquals(List.of("Opener", "Rematch"), gameNames(games));
        games.findViewById(R.id.Radio_Played).performClick();
        AppHost.waitFor(() -> gameNames(games).size() == 1);
        assertEquals(List.of("Opener"), gameNames(games));
    }

    /**
     * The default zone is switched to America/Toronto for the body and restored in `finally`, so a
     * failing assertion cannot leave the zone changed for later tests.
     */
    @Test
    public void addGameChecksTokensThenSavesTheFormAndListsIt() {
        TimeZone deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/Toronto"));
        try {
            addGameInTheDeviceZone();
        } finally {
            TimeZone.setDefault(deviceZone);
        }
    }

    /**
     * The app counts no tokens here, so Add Game only shows the Out_of_Token message and starts
     * nothing.
     */
    private void addGameInTheDeviceZone() {
        Activity games = gamesOfHawks();
        games.findViewById(R.id.Game_AddGame).performClick();
        assertEquals(games.getString(R.string.Out_of_Token), message(ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(games).getNextStartedActivity());

        // The form as GameActivity opens it once a token is there.
        Intent intent = new Intent(games, GameAddEditActivity.class).putExtra("TeamObj", hawks);
        // The form is built directly with the Hawks extra, as GameActivity would open it when a
        // token is available.
        Activity form = Robolectric.buildActivity(GameAddEditActivity.class, intent).setup().get();
        fill(form, R.id.GameAE_gameName, "Final");
        form.findViewById(R.id.GameAE_Date).performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        TimePicker time = picker.findViewById(R.id.timePicker);
        // Picking 18:30 must appear in the date field as ", 06:30 PM", a 12-hour clock with an
        // AM/PM marker.
        time.setHour(18);
        time.setMinute(30);
        picker.findViewById(R.id.picked).performClick();
        String date = text(form, R.id.GameAE_Date);
        assertTrue(date, date.endsWith(", 06:30 PM"));
        pickOpponent(form);
        fill(form, R.id.GameAE_Location, "Arena", R.id.GameAE_GameType, "League");
        // Choosing the Corsi option is what makes the stored game's stats type come out as 1
        // below.
        form.findViewById(R.id.RadioGroup_Corsi).performClick();

        Activity list = save(form);
        assertTrue(list instanceof GameActivity);
        AppHost.waitFor(() -> gameNames(list).contains("Final") && AppHost.workersIdle());
        // The first upcoming Hawks game is the one just saved, since no other game was seeded in
        // this test.
        Game saved = GameRepo.getInstance(Hockey.getContext()).getUpcomingGames("hawks", "").get(0);
        assertEquals("bears", saved.getTeam2ID());
        assertEquals(0, saved.getGameType());
        assertEquals(1, saved.getGameStatsType());
        // The stored date keeps hour 18 under the Toronto default zone, and its GMT value holds
        // the same instant in milliseconds.
        assertEquals(18, saved.getDate().getHours());
        assertEquals(saved.getDate().getTime(), saved.getDateGMT().getTime());
    }

    /**
     * Unlike Add Game, the test-game button opens the form without any token check. The form
     * starts with the test option checked and the game-type group hidden.
     */
    @Test
    public void testGameOpensWithoutTokensAndIsStoredAsTest() {
        Activity games = gamesOfHawks();
        games.findViewById(R.id.Game_TestGame).performClick();
        Activity form = next(games);
        assertTrue(form instanceof GameAddEditActivity);
        assertTrue(((RadioButton) form.findViewById(R.id.RadioGroup_TestGame)).isChecked());
        assertEquals(View.GONE, form.findViewById(R.id.RadioGroupGameType).getVisibility());
        fill(form, R.id.GameAE_gameName, "Practice");
        pickOpponent(form);
        fill(form, R.id.GameAE_Location, "Rink", R.id.GameAE_GameType, "Drill");

        Activity list = save(form);
        AppHost.waitFor(() -> gameNames(list).contains("Practice") && AppHost.workersIdle());
        // The saved test game is stored with game type -1.
        assertEquals(-1, GameRepo.getInstance(Hockey.getContext()).getUpcomingGames("hawks", "").get(0).getGameType());
    }

    /**
     * Seeds an open game two days ahead with the timekeeper flag set, which the form shows as the
     * multi-team option being checked.
     */
    @Test
    public void editGameSavesRefereesAndChangesShowInList() {
        game("g1", "Derby", 2, 0, 0, true);
        Activity games = gamesOfHawks();
        row(games, "Derby").findViewById(R.id.EditGame).performClick();
        Activity form = next(games);
        assertEquals("Derby", text(form, R.id.GameAE_gameName));
        assertTrue(((RadioButton) form.findViewById(R.id.RadioGroup_multiTeam)).isChecked());

        form.findViewById(R.id.GameAE_Referees).performClick();
        idle();
        Dialog referees = ShadowDialog.getLatestDialog();
        fill(referees, R.id.EditText_Ref1Name, "Ref One", R.id.EditText_Ref1Email, "ref@example.com");
        // Saving the referees dialog writes to the stored game at once, while the form stays open
        // and starts nothing.
        referees.findViewById(R.id.Button_Save).performClick();
        assertEquals("Ref One", stored("g1").getRef1Name());
        assertNull(shadowOf(form).getNextStartedActivity());

        fill(form, R.id.GameAE_gameName, "Derby Day", R.id.GameAE_Location, "Rink 2");
        // The second save keeps the referee email written earlier and adds the new name and
        // location.
        Activity list = save(form);
        AppHost.waitFor(() -> gameNames(list).contains("Derby Day"));
        Game saved = stored("g1");
        assertEquals("Rink 2", saved.getLocation());
        assertEquals("ref@example.com", saved.getRef1Email());
    }

    @Test
    public void deleteRemovesGameWithItsEventsAndPlayersOnIce() {
        // Seeds one finished game, plus one event and one players-on-ice row linked to it, and
        // asserts that both linked rows exist before the delete.
        game("g1", "Opener", -1, 2, 0, false);
        Event goal = new Event();
        goal.setEventID("e1");
        goal.setGameID("g1");
        goal.setDateTime(new Timestamp(System.currentTimeMillis()));
        GameEventRepo.getInstance(Hockey.getContext()).insertGameEvent(goal);
        PlayersOnIce onIce = new PlayersOnIce();
        onIce.setIceID("i1");
        onIce.setPlayerID("hawks1");
        onIce.setTeamID("hawks");
        onIce.setGameID("g1");
        PlayersOnIceRepo.getInstance(Hockey.getContext()).insertPlayersOnIce(List.of(onIce), "g1");
        assertEquals(1, GameEventRepo.getInstance(Hockey.getContext()).getAllEventsForGame("g1").size());
        assertEquals(1, PlayersOnIceRepo.getInstance(Hockey.getContext()).getPlayersOnIce("g1").size());

        Activity games = gamesOfHawks();
        // "All" is selected so that the past game has a row to delete.
        games.findViewById(R.id.Radio_All).performClick();
        row(games, "Opener").findViewById(R.id.GameList_Delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_OK).performClick();
        // Waits both for the delete toast and for idle workers, so the repository checks that
        // follow see the finished deletion.
        AppHost.waitFor(() -> games.getString(R.string.Games_delete).equals(ShadowToast.getTextOfLatestToast()) && AppHost.workersIdle());
        assertTrue(GameRepo.getInstance(Hockey.getContext()).getAllGames("hawks", "").isEmpty());
        assertTrue(GameEventRepo.getInstance(Hockey.getContext()).getAllEventsForGame("g1").isEmpty());
        assertTrue(PlayersOnIceRepo.getInstance(Hockey.getContext()).getPlayersOnIce("g1").isEmpty());
        assertTrue(gameNames(games).isEmpty());
    }

    @Test
    public void buyTokensShowsProductsAndPurchaseEndsUnpaid() {
        // Offline, so the purchase error is not sent to the stats service.
        ConnectivityManager connectivity = (ConnectivityManager) Hockey.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clears the capabilities of the active network, which makes the app see itself as
        // offline.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), null);
        Activity games = gamesOfHawks();
        // The token count is read before the purchase so the final assertion can show that it did
        // not change.
        String tokens = text(games, R.id.TokenDisplay);
        idle();
        games.findViewById(R.id.Game_Tokens).performClick();
        idle();
        Dialog billing = ShadowDialog.getLatestDialog();
        assertTrue(billing.isShowing());
        // Each of the three product prices shows "-".
        assertEquals("-", ((TextView) billing.findViewById(R.id.TV_1GameToken_Price)).getText().toString());
        assertEquals("-", ((TextView) billing.findViewById(R.id.TV_10GameToken_Price)).getText().toString());
        assertEquals("-", ((TextView) billing.findViewById(R.id.TV_50GameToken_Price)).getText().toString());

        // Buying the 10-token pack ends with a dialog whose message is "User Cancelled the
        // Transaction".
        billing.findViewById(R.id.FL_buy10).performClick();
        idle();
        // Every shown dialog is searched, not only the latest, for a visible one carrying that
        // message.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && d.findViewById(android.R.id.message) != null && message(d).equals("User Cancelled the Transaction")));
        assertEquals(tokens, text(games, R.id.TokenDisplay));
    }

    /**
     * Seeds an open game with type -1 one day ahead and a finished game two days back, then checks
     * where tapping each row leads.
     */
    @Test
    public void gameOpensByItsState() {
        Game open = game("g1", "Scrimmage", 1, 0, -1, false);
        game("g2", "Opener", -2, 2, 0, false);
        Activity games = gamesOfHawks();
        games.findViewById(R.id.Radio_All).performClick();

        // An open game (state 0) leads to PlayersActivity with the game, both teams and the origin
        // "Game" as extras.
        row(games, "Scrimmage").performClick();
        Intent roster = shadowOf(games).getNextStartedActivity();
        assertEquals(PlayersActivity.class.getName(), roster.getComponent().getClassName());
        assertEquals(open.getGameID(), ((Game) roster.getSerializableExtra("GameObj")).getGameID());
        assertEquals("hawks", ((Team) roster.getSerializableExtra("Team")).getTeamID());
        assertEquals("bears", ((Team) roster.getSerializableExtra("Opponent")).getTeamID());
        assertEquals("Game", roster.getStringExtra("FromScreen"));

        // A finished game (state 2) leads to StatsActivity with the origin "GameActivity".
        row(games, "Opener").performClick();
        Intent stats = shadowOf(games).getNextStartedActivity();
        assertEquals(StatsActivity.class.getName(), stats.getComponent().getClassName());
        assertEquals("g2", ((Game) stats.getSerializableExtra("GameObj")).getGameID());
        assertEquals("GameActivity", stats.getStringExtra("FromScreen"));
    }

    @Test
    public void gameInProgressOffersResumeOrFinishButNeedsATokenAndBlocksNewGames() {
        // An in-progress game (state 1) dated today; tapping its row shows a prompt whose header
        // is the Title_Prompt2 string in upper case.
        game("g1", "Derby", 0, 1, 0, false);
        Activity games = gamesOfHawks();
        games.findViewById(R.id.Radio_All).performClick();
        row(games, "Derby").performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(games.getString(R.string.Title_Prompt2).toUpperCase(),
                ((TextView) prompt.findViewById(R.id.Dialog_Header)).getText().toString());

        // The back-to-game choice leaves the prompt showing and starts no activity.
        prompt.findViewById(R.id.Dialog_BackGame).performClick();
        assertTrue(prompt.isShowing());
        assertNull(shadowOf(games).getNextStartedActivity());

        // Spending a token fails with the Out_of_Token message, and the stored game keeps state 1
        // and result "I".
        prompt.findViewById(R.id.Dialog_SpendToken).performClick();
        assertEquals(games.getString(R.string.Out_of_Token), message(ShadowDialog.getLatestDialog()));
        idle();
        Game game = stored("g1");
        assertEquals(1, game.getGameState());
        assertEquals("I", game.getResult());

        // While that game is in progress, Add Game shows Message_1 instead of the token message.
        games.findViewById(R.id.Game_AddGame).performClick();
        assertEquals(games.getString(R.string.Message_1),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_Text)).getText().toString());
    }

    /**
     * The team screen lists games itself. The open tab shows only the upcoming game, and a row in
     * the completed tab opens StatsActivity with the origin "TeamActivity".
     */
    @Test
    public void teamScreenGameTabsListOpenAndCompletedGames() {
        game("g1", "Rematch", 3, 0, 0, false);
        game("g2", "Opener", -2, 2, 0, false);
        Activity teams = teams();
        teams.findViewById(R.id.Radio_OpenGames).performClick();
        AppHost.waitFor(() -> gameNames(teams).equals(List.of("Rematch")));
        teams.findViewById(R.id.Radio_CompletedGames).performClick();
        row(teams, "Opener").performClick();
        Intent stats = shadowOf(teams).getNextStartedActivity();
        assertEquals(StatsActivity.class.getName(), stats.getComponent().getClassName());
        assertEquals("TeamActivity", stats.getStringExtra("FromScreen"));
    }
}
