/*
 * Before each test, a coach is logged in and two teams with their players are stored; each test
 * then stores one or more finished games and their events through the app's repositories. It opens
 * a stats screen with the extras the app would put and compares its rows, each read as that row's
 * visible texts joined with "|". Every stored event is also kept in order in recorded. drawnShots
 * uses that list to name the markers the replay draws, by matching each circle's centre to an
 * event's rink position. The DrawingSurfaceView shadow gives surface views a real canvas whose
 * circle history can be read back. JUnit makes a new instance for each test, so recorded,
 * shotCount, clock and gameTime start fresh every time.
 */
package com.pelleno.itrackhockey;

import static com.pelleno.itrackhockey.AppHost.fill;
import static com.pelleno.itrackhockey.AppHost.idle;
import static com.pelleno.itrackhockey.AppHost.storePlayer;
import static com.pelleno.itrackhockey.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.pelleno.itrackhockey.Database.GameEventRepo;
import com.pelleno.itrackhockey.Database.GameRepo;
import com.pelleno.itrackhockey.Database.TeamRepo;
import com.pelleno.itrackhockey.Presentation.ui.Activities.CorsiStatsActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.EventEditActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.ReplayActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.StatsActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.StatsTimekeeperActivity;
import com.pelleno.itrackhockey.domain.model.CommonUtili;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.Team;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadow.api.Shadow;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The stats screens, reached with the extras the app puts, on games whose teams, players, players
 * on ice and events are stored through the app's repositories with the values the game screens
 * record.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StatsTest.DrawingSurfaceView.class)
public class StatsTest {

    /**
     * The application context, passed to every repository's getInstance.
     */
    private Context app;
    private Team hawks;
    private Team owls;
    private Player smith;
    private Player jones;
    private Player lee;
    private Player brown;

    @Before
    public void loggedInWithTeams() throws Exception {
        // Runs before loggedIn and before any repository is reached through getInstance below.
        AppHost.forgetRepositories();
        app = Hockey.getContext();
        // Logs in with user name, email, password and device id, in that order.
        AppHost.loggedIn("coach", "coach@example.com", "secret", "device-1");
        hawks = team("Hawks", "HAW");
        owls = team("Owls", "OWL");
        // The Hawks get three players and the Owls one, so Brown only appears in games stored as
        // multi-team.
        smith = storePlayer(hawks, "John", "Smith", 9, "F", "1");
        jones = storePlayer(hawks, "Tom", "Jones", 4, "D", "1");
        lee = storePlayer(hawks, "Sam", "Lee", 12, "F", "1");
        brown = storePlayer(owls, "Bob", "Brown", 11, "F", "1");
    }

    @Test
    public void gameStatsListBothTeamsAndOpenTheGoalToEdit() {
        // Multi-team game with stats type 0, so finishedGame also stores the start-time event for
        // period 1.
        Game game = finishedGame(true, 0, false, smith, jones, lee, brown);
        Event hawksGoal = goal(game, hawks, 1, smith, jones, lee);
        shot(game, hawks, 1, smith, 1);
        faceOff(game, 1, smith, true);
        shot(game, hawks, 2, jones, 0);
        penalty(game, hawks, 2, jones, 2);
        goal(game, owls, 2, brown);
        shot(game, owls, 2, brown, 3);

        Activity stats = start(StatsActivity.class, extras(GameRepo.getInstance(app).getGame(game.getGameID()), "GameActivity"));
        RecyclerView list = stats.findViewById(R.id.recyclerView);
        // The rows load asynchronously; three children means the three Hawks players on ice have
        // been laid out.
        AppHost.waitFor(() -> list.getChildCount() == 3);

        // Rows come in ascending jersey number. Each row ends with "+1 - 0 = 1" because goal()
        // puts the shooter in the 1Plus slot and the two assists in 5Plus and 4Plus, so Smith,
        // Jones and Lee each get one plus. Nobody gets a minus, since the Owls goal is recorded
        // through goal() and not through opponentGoal.
        assertEquals(Arrays.asList("4|Jones,Tom|1|1|1|1|+1 - 0 = 1", "9|Smith,John|2|1|1/1|1|+1 - 0 = 1",
                "12|Lee,Sam|1|1|+1 - 0 = 1"), rows(list));
        // One goal for each team; the shots, face-off and penalty do not change the score.
        assertEquals("1 - 1", text(stats, R.id.Stats_ScoreDisplay));
        assertEquals(Arrays.asList("2|0|0|0|2", "1|0|0|0|1"), rows(stats.findViewById(R.id.LeftScoreGrid).findViewById(R.id.miniScoreGrid)));

        // The switch turns the list to the other team of a multi-team game; Brown's plus comes
        // from the 1Plus slot of his own goal.
        stats.findViewById(R.id.stats_side_switch).performClick();
        // Lets the work that the switch posts to the main looper run before the list is read.
        idle();
        assertEquals(Collections.singletonList("11|Brown,Bob|1|1|1|1|+1 - 0 = 1"), rows(list));

        stats.findViewById(R.id.Stats_Goals).performClick();
        AlertDialog goals = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView goalList = goals.getListView();
        // Both teams' goals are listed, in the order they were recorded.
        assertEquals(2, goalList.getAdapter().getCount());
        // The item is the short description from shortName: "HAW", then " G - (9) Smith".
        assertEquals("HAW G - (9) Smith", goalList.getAdapter().getItem(0));
        // Picking the Hawks goal starts the event editor with that event and its game as extras,
        // and the stats screen finishes itself.
        shadowOf(goalList).performItemClick(0);
        Intent edit = shadowOf(stats).getNextStartedActivity();
        assertEquals(EventEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(hawksGoal.getEventID(), ((Event) edit.getSerializableExtra("Event")).getEventID());
        assertEquals(game.getGameID(), ((Game) edit.getSerializableExtra("Game")).getGameID());
        assertTrue(stats.isFinishing());
    }

    @Test
    public void teamStatsTotalTheTeamsRealGames() {
        // Three games of the same team. The third is marked as game type -1 and only Lee scores in
        // it.
        Game first = finishedGame(false, 0, false, smith, jones, lee);
        goal(first, hawks, 1, smith, jones);
        Game second = finishedGame(false, 0, false, smith, jones, lee);
        shot(second, hawks, 1, smith, 1);
        goal(second, hawks, 2, jones);
        // Smith and Jones take the two minus slots of this Owls goal.
        opponentGoal(second, 3, smith, jones);
        Game testGame = finishedGame(false, 0, false, smith, jones, lee);
        testGame.setGameType(-1);
        GameRepo.getInstance(app).updateGame(testGame);
        goal(testGame, hawks, 1, lee);

        Intent intent = new Intent(app, StatsActivity.class);
        intent.putExtra("Team", TeamRepo.getInstance(app).getTeam(hawks.getTeamID()));
        intent.putExtra("FromScreen", "EditTeam");
        intent.putExtra("SubSelection", "allTeam");
        // Team stats are reached with Team, FromScreen "EditTeam" and SubSelection "allTeam"
        // instead of a game.
        Activity stats = Robolectric.buildActivity(StatsActivity.class, intent).setup().get();
        RecyclerView list = stats.findViewById(R.id.recyclerView);
        AppHost.waitFor(() -> list.getChildCount() == 3);

        // The top section is hidden in team mode.
        assertEquals(View.GONE, stats.findViewById(R.id.LLTop).getVisibility());
        // Compared as a set because the row order across games is not fixed here. Jones has "+2 -
        // 1 = 1": +1 for his assist in the first game, +1 for his goal in the second, and -1 for
        // the opponent goal. Lee's row shows no numbers, so the goal in the type -1 game is left
        // out of the totals.
        assertEquals(new HashSet<>(Arrays.asList("9|Smith,John|2|1|1|+1 - 1 = 0", "4|Jones,Tom|1|1|1|2|+2 - 1 = 1", "12|Lee,Sam")),
                new HashSet<>(rows(list)));
    }

    @Test
    public void timekeeperSheetListsGoalsAndPenaltiesAndStoresRefereesAndSignature() throws Exception {
        Game game = finishedGame(true, 0, true, smith, jones, lee, brown);
        // clock and gameTime are set before each record so that the sheet's time columns can be
        // checked against known values.
        clock = Timestamp.valueOf("2024-03-02 19:05:30");
        gameTime = "12:34";
        goal(game, hawks, 1, smith, jones, lee);
        clock = Timestamp.valueOf("2024-03-02 19:40:10");
        gameTime = "05:00";
        penalty(game, owls, 2, brown, 4);

        // GamePlayActivity's referees prompt at the end of a timekeeper game
        Bundle extras = extras(GameRepo.getInstance(app).getGame(game.getGameID()), "GamePlayActivity");
        extras.putBoolean("gameFinished", true);
        // Only the goal and the penalty appear on the sheet; with the two totals rows that makes
        // four children.
        Activity sheet = start(StatsTimekeeperActivity.class, extras);
        RecyclerView list = sheet.findViewById(R.id.recyclerView);
        AppHost.waitFor(() -> list.getChildCount() == 4);
        // The goal row ends with its assists' numbers, 4 and 12, and the penalty row ends with its
        // 4 minutes. The totals count goals and penalties for each side.
        assertEquals(Arrays.asList("1|19:05:30|12:34|9    Smith,John|Hawks|\u2714|4, 12", "2|19:40:10|05:00|11    Brown,Bob|Owls|4",
                "HOME TEAM TOTALS|1|0", "OPPONENT TOTALS|0|1"), rows(list));
        // Only the goal counts toward the score; the Owls penalty does not.
        assertEquals("1 - 0", text(sheet, R.id.Stats_ScoreDisplay));

        sheet.findViewById(R.id.Stats_Referees).performClick();
        idle();
        Dialog referees = ShadowDialog.getLatestDialog();
        fill(referees, R.id.EditText_Ref1Name, "Ann Ref", R.id.EditText_Ref1Email, "ann@example.com",
                R.id.EditText_Linesman1Name, "Lou Line");
        referees.findViewById(R.id.Button_Save).performClick();
        // settle lets the save finish before the game is read back from the repository.
        AppHost.settle();
        assertEquals("Ann Ref", GameRepo.getInstance(app).getGame(game.getGameID()).getRef1Name());

        sheet.findViewById(R.id.Stats_Signature).performClick();
        idle();
        View signature = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View pad = signature.findViewById(R.id.signatureView);
        // All three touch events share one down time, taken from uptimeMillis as MotionEvent
        // expects.
        long now = SystemClock.uptimeMillis();
        // A down, a move and an up draw one stroke, so the pad has a signature to store.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 120, 20, 0));
        signature.findViewById(R.id.Button_Confirm).performClick();
        // Confirm stores the signature and ends the sheet; waitFor keeps going until finish has
        // been called.
        AppHost.waitFor(sheet::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        Game stored = GameRepo.getInstance(app).getGame(game.getGameID());
        assertEquals("ann@example.com", stored.getRef1Email());
        assertEquals("Lou Line", stored.getLinesman1Name());
        // The stored signature bytes must decode as an image.
        assertNotNull(BitmapFactory.decodeByteArray(stored.getRef1Sig(), 0, stored.getRef1Sig().length));
    }

    @Test
    public void replayDrawsTheShotsInOrderAlongTheSeekBar() {
        // Stats type 0, so the start-time event is recorded first, at rink position 0,0.
        Game game = finishedGame(false, 0, false, smith, jones, lee);
        shot(game, hawks, 1, smith, 1);
        opponentShot(game, 1, 0);
        penalty(game, hawks, 2, jones, 2);
        goal(game, hawks, 2, jones);
        opponentGoal(game, 3, smith, jones);

        Activity stats = start(StatsActivity.class, extras(GameRepo.getInstance(app).getGame(game.getGameID()), "GameActivity"));
        RecyclerView list = stats.findViewById(R.id.recyclerView);
        AppHost.waitFor(() -> list.getChildCount() == 3);
        // Lets the stats screen's delayed main-looper work run before Replay is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        stats.findViewById(R.id.Stats_viewReplay).performClick();
        Activity replay = Robolectric.buildActivity(ReplayActivity.class, shadowOf(stats).getNextStartedActivity()).setup().get();
        SeekBar seekBar = replay.findViewById(R.id.ReplaySeekBar);
        // The seek bar loads asynchronously; its maximum of 4 matches the game's two shots and two
        // goals, not the penalty or the start-time event.
        AppHost.waitFor(() -> seekBar.getMax() == 4);
        View rink = replay.findViewById(R.id.replayRinkView);

        // Progress 2 shows the first two shots, both in period 1.
        seekBar.setProgress(2);
        assertEquals("Period-1", text(replay, R.id.Replay_Heading));
        assertEquals(Arrays.asList("HAW ON - (9) Smith", "OWL M -  Not Entered"), drawnShots(rink));
        // This toggle hides the left team's markers; the second click below shows them again, so
        // later checks see all teams.
        replay.findViewById(R.id.Replay_LeftTeamOnNet).performClick();
        assertEquals(Collections.singletonList("OWL M -  Not Entered"), drawnShots(rink));
        replay.findViewById(R.id.Replay_LeftTeamOnNet).performClick();

        // Period mode limits the rink to one period; NextPeriod moves it to period 2, where only
        // Jones's goal was shot. The click at the end leaves period mode again.
        replay.findViewById(R.id.Replay_Period).performClick();
        replay.findViewById(R.id.Replay_NextPeriod).performClick();
        assertEquals("Period-2", text(replay, R.id.Replay_Heading));
        assertEquals(Collections.singletonList("HAW G - (4) Jones"), drawnShots(rink));
        replay.findViewById(R.id.Replay_Period).performClick();

        replay.findViewById(R.id.Replay_Faster).performClick();
        replay.findViewById(R.id.Replay_Play).performClick();
        // the first step runs on the replay's own thread and schedules the next one on the main looper
        AppHost.waitFor(() -> drawnShots(rink).size() == 4 && !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
        assertEquals(Arrays.asList("HAW ON - (9) Smith", "OWL M -  Not Entered", "HAW G - (4) Jones", "OWL G -  Not Entered"), drawnShots(rink));
        // Runs the steps scheduled on the main looper until the replay reaches its end heading.
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        assertEquals(app.getString(R.string.EndOfGame), text(replay, R.id.Replay_Heading));

        // Smith's row replays his shot and the goal scored against him
        assertTrue(rows(list).get(1).startsWith("9|Smith"));
        // Tapping the player's name starts a replay for a result, holding only that player's
        // events.
        list.getChildAt(1).findViewById(R.id.Stats_Player).performClick();
        Activity player = Robolectric.buildActivity(ReplayActivity.class, shadowOf(stats).getNextStartedActivityForResult().intent).setup().get();
        SeekBar playerBar = player.findViewById(R.id.ReplaySeekBar);
        // Moving to the maximum shows all of that player's events at once.
        playerBar.setProgress(playerBar.getMax());
        assertEquals(Arrays.asList("HAW ON - (9) Smith", "OWL G -  Not Entered"), drawnShots(player.findViewById(R.id.replayRinkView)));
    }

    @Test
    public void corsiStatsCountShotAttemptsForAndAgainstEachPlayer() {
        Player kim = storePlayer(hawks, "Kai", "Kim", 22, "D", "1");
        Player ray = storePlayer(hawks, "Rob", "Ray", 7, "F", "1");
        // Stats type 1, so no start-time event; five Hawks players are on the game's ice list.
        Game game = finishedGame(false, 1, false, smith, jones, lee, kim, ray);
        corsi(game, hawks, 10, jones, smith, lee);
        corsi(game, owls, 20, jones, kim);
        corsi(game, hawks, 40, smith);
        corsi(game, owls, 30, jones, smith);

        Activity stats = start(CorsiStatsActivity.class, extras(GameRepo.getInstance(app).getGame(game.getGameID()), "CorsiActivity"));
        RecyclerView list = stats.findViewById(R.id.recyclerView);
        // Five rows, one for each player on ice, including Ray, who is in no event.
        AppHost.waitFor(() -> list.getChildCount() == 5);

        // Rows come in ascending number. Jones is on ice for one Hawks attempt (code 10) and two
        // Owls attempts (20 and 30): 1 for, 2 against, -1, and 1 of 3 is 33.33. Smith has 2 for
        // (10, 40) and 1 against (30): +1 and 66.67. Lee has only the Hawks attempt: 100. Kim has
        // only an Owls attempt: 0. Ray has none, and every column is 0.
        assertEquals(Arrays.asList("4|Jones|D|1|1|2|-1|33.33", "7|Ray|F|1|0|0|0|0", "9|Smith|F|1|2|1|1|66.67",
                "12|Lee|F|1|1|0|1|100", "22|Kim|D|1|0|1|-1|0"), rows(list));
        // The progress bar is gone once the rows have loaded.
        assertEquals(View.GONE, stats.findViewById(R.id.pbMenu).getVisibility());
        stats.findViewById(R.id.Back).performClick();
        assertTrue(stats.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(stats).getResultCode());
    }

    /** The recorded shots whose markers the rink's last frame shows, each drawn as a filled and an outlined circle. */
    private List<String> drawnShots(View rink) {
        // The rink's shadow holds the canvas, and the canvas's own shadow records every circle
        // drawn since the last lockCanvas. Each marker is two circles, so the loop steps by two
        // and reads the first of each pair. A circle is named by every recorded event whose
        // position, scaled by the rink's width and height, lies within one pixel of its centre.
        ShadowCanvas canvas = Shadow.extract(((DrawingSurfaceView) Shadow.extract(rink)).canvas);
        List<String> drawn = new ArrayList<>();
        for (int i = 0; i < canvas.getCirclePaintHistoryCount(); i += 2) {
            ShadowCanvas.CirclePaintHistoryEvent circle = canvas.getDrawnCircle(i);
            for (Event shot : recorded) {
                if (Math.abs(circle.centerX - shot.getShotX() * rink.getWidth()) < 1
                        && Math.abs(circle.centerY - shot.getShotY() * rink.getHeight()) < 1) {
                    drawn.add(shot.getShortDescr());
                }
            }
        }
        return drawn;
    }

    /**
     * RecyclerView only holds laid-out rows as children, so this reads the rows currently on
     * screen, in display order.
     */
    private static List<String> rows(View list) {
        List<String> rows = new ArrayList<>();
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            rows.add(String.join("|", AppHost.visibleTexts(group.getChildAt(i))));
        }
        return rows;
    }

    // ---- recording, as the app's screens store things ----

    private Activity start(Class<? extends Activity> screen, Bundle extras) {
        // Builds the screen with the extras and runs its full start-up through setup.
        Intent intent = new Intent(app, screen);
        intent.putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * A serialized copy of the game under GameObj, plus the screen the app would come from.
     */
    private static Bundle extras(Game game, String fromScreen) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("GameObj", game);
        bundle.putString("FromScreen", fromScreen);
        return bundle;
    }

    private Team team(String name, String shortName) {
        // A random ID with fixed colour, season and category values; setNew(true) is set before
        // the insert.
        Team team = new Team(CommonUtili.generateRandomID(), name, "#1E88E5", shortName, "2024", "coach", "U15", "A", "Club", "League");
        team.setNew(true);
        TeamRepo.getInstance(app).insertTeam(team);
        return team;
    }

    /**
     * Added as GameAddEditActivity adds it (a timekeeper game as the service sends it), players
     * chosen as PlayersActivity saves them, finished as GamePlayActivity ends it.
     */
    private Game finishedGame(boolean multiTeam, int statsType, boolean timekeeper, Player... onIce) {
        // The game starts with the Hawks on the left. It is stored as a timekeeper game when
        // asked, and then gets its players on ice. A start-time event is added only for stats type
        // 0. Last, state 2 and result "F" are saved through updateGameOnFinished.
        Game game = AppHost.newGame(CommonUtili.generateRandomID(), hawks.getTeamID(), owls.getTeamID(), "Hawks vs Owls", new java.util.Date());
        game.setLocation("Arena");
        game.setReportType("League");
        game.setMultiTeam(multiTeam);
        game.setGameStatsType(statsType);
        game.setGameType(0);
        game.setTeamStartLeft(true);
        game.setNewId(true);
        game.setDateGMT(new Timestamp(System.currentTimeMillis()));
        AppHost.storeGame(game, timekeeper);
        AppHost.storePlayersOnIce(game, Arrays.asList(onIce));
        if (statsType == 0) {
            startTime(game);
        }
        game.setGameState(2);
        game.setResult("F");
        GameRepo.getInstance(app).updateGameOnFinished(game);
        return game;
    }

    /** GamePlayActivity.saveTimeStartGame. */
    private void startTime(Game game) {
        // An Owls event in period 1 at position 0,0 with no shooter ("0"), so drawnShots never
        // gives a shot's name to it.
        Event event = event(game, owls, 1);
        event.setPowerPenalty(55);
        event.setShotType(0);
        event.setShotX(0);
        event.setShotY(0);
        event.setPlayerIDShot("0");
        record(event);
    }

    /** The events recorded, in order. */
    private final List<Event> recorded = new ArrayList<>();

    private void record(Event event) {
        // Kept in the list as well as stored, so drawnShots can name markers by the recorded
        // events' positions.
        GameEventRepo.getInstance(app).insertGameEvent(event);
        recorded.add(event);
    }

    /** The time events are recorded at, when set, and the game clock entered with them. */
    private Timestamp clock;
    /**
     * Empty until a test sets a game clock.
     */
    private String gameTime = "";

    private Event event(Game game, Team team, int period) {
        // The fields every event shares. DateTime takes clock when it is set and the current time
        // otherwise, while DateTimeGMT is always the current time. The orientation is always "L".
        Event event = new Event();
        event.setGameID(game.getGameID());
        event.setEventID(CommonUtili.generateRandomID());
        event.setPowerPenalty(55);
        event.setPeriod(period);
        event.setDateTime(clock != null ? clock : new Timestamp(System.currentTimeMillis()));
        event.setDateTimeGMT(new Timestamp(System.currentTimeMillis()));
        event.setPlayerTeamID(team.getTeamID());
        event.setOrientLR("L");
        event.setTimeOfGame(gameTime);
        return event;
    }

    private static String shortName(Team team, String type, Player player) {
        // For example, the Hawks, type "G" and Smith give "HAW G - (9) Smith".
        return team.getTeamShort() + " " + type + " - (" + player.getNumber() + ") " + player.getLastName();
    }

    /**
     * Counts the events placed by shotEvent, so each one gets its own rink position.
     */
    private int shotCount = 0;

    /** An event at the next shot's place on the rink: each shot a step further along. */
    private Event shotEvent(Game game, Team team, int period) {
        Event event = event(game, team, period);
        shotCount++;
        // The third shot lands at 0.3, 0.15. Distinct positions let drawnShots tell the markers
        // apart, and none of them meets the start-time event at 0,0 or the centre events at
        // 0.5,0.5.
        event.setShotX(0.1f * shotCount);
        event.setShotY(0.05f * shotCount);
        return event;
    }

    /** The shot types' codes in the events' short descriptions, by type. */
    private static final String[] SHOT_CODES = {"M", "ON", "G", "B", "I"};

    /** GamePlayActivity.getGameEvent for a shot: 0 miss, 1 on net, 3 blocked, 4 icing. */
    private Event shot(Game game, Team team, int period, Player shooter, int shotType) {
        // shotType indexes SHOT_CODES, so a type outside 0 to 4 throws.
        Event event = shotEvent(game, team, period);
        event.setShotType(shotType);
        event.setPlayerIDShot(shooter.getPlayerID());
        event.setShortDescr(shortName(team, SHOT_CODES[shotType], shooter));
        record(event);
        return event;
    }

    /** GamePlayActivity.getGameEvent for a goal (setGoalMyTeamDetails: shooter also 1Plus, assists also 5Plus/4Plus). */
    private Event goal(Game game, Team team, int period, Player shooter, Player... assists) {
        // Goals use type 2 and the shooter also takes the 1Plus slot. A first assist also fills
        // 5Plus and a second fills 4Plus; assists beyond two are ignored.
        Event event = shotEvent(game, team, period);
        event.setShotType(2);
        event.setPlayerIDShot(shooter.getPlayerID());
        event.setPlayerID1Plus(shooter.getPlayerID());
        if (assists.length > 0) {
            event.setPlayerID1Assist(assists[0].getPlayerID());
            event.setPlayerID5Plus(assists[0].getPlayerID());
        }
        if (assists.length > 1) {
            event.setPlayerID2Assist(assists[1].getPlayerID());
            event.setPlayerID4Plus(assists[1].getPlayerID());
        }
        event.setShortDescr(shortName(team, "G", shooter));
        record(event);
        return event;
    }

    /** A face-off's or penalty's event: at the centre, no goalie place, the player as its shooter. */
    private Event centreEvent(Game game, Team team, int period, Player player) {
        // Both face-offs and penalties sit at the centre, 0.5, 0.5, which no shot position from
        // shotEvent reaches.
        Event event = event(game, team, period);
        event.setShotX(0.5f);
        event.setShotY(0.5f);
        event.setXgoalie(-1);
        event.setYgoalie(-1);
        event.setPlayerIDShot(player.getPlayerID());
        return event;
    }

    /** GamePlayActivity.getFaceOffEvent: always credited to team 1, type 1 won, 2 lost. */
    private Event faceOff(Game game, int period, Player player, boolean won) {
        Event event = centreEvent(game, hawks, period, player);
        // The face-off type 1 or 2 and a "W" or "L" in its description.
        event.setFaceOffType(won ? 1 : 2);
        event.setShortDescr(shortName(hawks, won ? "W" : "L", player));
        record(event);
        return event;
    }

    /** GamePlayActivity.getPenaltyEvent. */
    private Event penalty(Game game, Team team, int period, Player player, int minutes) {
        Event event = centreEvent(game, team, period, player);
        event.setPenaltyType(minutes);
        // The minutes also form the description's code, for example "2m".
        event.setShortDescr(shortName(team, minutes + "m", player));
        record(event);
        return event;
    }

    /** GamePlayActivity.getGameEvent for the opponent outside timekeeper mode: no shooter. */
    private Event opponentShot(Game game, int period, int shotType) {
        Event event = shotEvent(game, owls, period);
        event.setShotType(shotType);
        // The shooter "0" marks an opponent player not entered, and the description reads " -  Not
        // Entered" instead of a player.
        event.setPlayerIDShot("0");
        event.setShortDescr(owls.getTeamShort() + " " + SHOT_CODES[shotType] + " -  Not Entered");
        record(event);
        return event;
    }

    /** An opponent goal outside timekeeper mode (setGoalOppTeamDetails: the players on ice get the minus slots). */
    private Event opponentGoal(Game game, int period, Player... onIce) {
        Event event = shotEvent(game, owls, period);
        event.setShotType(2);
        event.setPlayerIDShot("0");
        // Needs at least two players; with fewer, the onIce array access throws.
        event.setPlayerID1Minus(onIce[0].getPlayerID());
        event.setPlayerID2Minus(onIce[1].getPlayerID());
        event.setShortDescr(owls.getTeamShort() + " G -  Not Entered");
        record(event);
        return event;
    }

    /** CorsiActivity.createGameEvents: codes 40 miss, 10 on net, 30 blocked, 20 goal; the selected players fill OnIce1-5. */
    private void corsi(Game game, Team team, int shotType, Player... onIce) {
        Event event = new Event();
        event.setGameID(game.getGameID());
        event.setEventID(CommonUtili.generateRandomID());
        event.setPeriod(1);
        event.setDateTime(new Timestamp(System.currentTimeMillis()));
        event.setShotType(shotType);
        // Unused slots stay "0". More than five players would run past the slots and throw.
        String[] slots = {"0", "0", "0", "0", "0"};
        StringBuilder numbers = new StringBuilder();
        for (int i = 0; i < onIce.length; i++) {
            slots[i] = onIce[i].getPlayerID();
            numbers.append(i == 0 ? "" : ",").append(onIce[i].getNumberString());
        }
        event.setOnIce1(slots[0]);
        event.setOnIce2(slots[1]);
        event.setOnIce3(slots[2]);
        event.setOnIce4(slots[3]);
        event.setOnIce5(slots[4]);
        event.setPlayerTeamID(team.getTeamID());
        // The team's short name, the players' numbers joined by commas, and a code for the
        // attempt: 10 gives ON, 40 M, 30 B, and any other code G.
        event.setShortDescr(team.getTeamShort() + "-" + numbers + "-" + (shotType == 10 ? "ON" : shotType == 40 ? "M" : shotType == 30 ? "B" : "G"));
        record(event);
    }

    /** A surface that hands out a canvas to draw on, as a device's surface does (Robolectric's has none). */
    @Implements(SurfaceView.class)
    public static class DrawingSurfaceView extends ShadowSurfaceView {
        /**
         * A 1000 by 500 bitmap that backs every frame the surface draws, so its circle history can
         * be read afterwards.
         */
        final Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888));

        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            // Each call returns a new holder, but every holder hands out the same canvas.
            // Resetting the history on lockCanvas keeps only the last frame's circles for
            // drawnShots.
            return new FakeSurfaceHolder() {
                @Override
                public Canvas lockCanvas() {
                    ((ShadowCanvas) Shadow.extract(canvas)).resetCanvasHistory();
                    return canvas;
                }
            };
        }
    }
}
