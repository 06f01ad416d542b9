/*
 * Robolectric tests for the game-recording screen. storeGame stores two teams, a seven-player home
 * roster and a game, and openGame passes through the roster screen to reach GamePlayActivity. The
 * tests tap the rink, the event buttons and the player grid, then read events and the game back
 * through the repositories. storeGame must run first because it sets game, which storedEvents,
 * storedEvent and storedGame all use; homeIds lets assertions name home players by their stored
 * index. Nearly every click or tap is followed by AppHost.settle before the screen or database is
 * read. One test runs in a large landscape configuration, which starts the game with a StartGame
 * button instead of the start dialog the other tests use.
 */
package com.pelleno.itrackhockey;

import static com.pelleno.itrackhockey.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelleno.itrackhockey.Database.GameEventRepo;
import com.pelleno.itrackhockey.Database.GameRepo;
import com.pelleno.itrackhockey.Database.PlayerRepo;
import com.pelleno.itrackhockey.Database.TeamRepo;
import com.pelleno.itrackhockey.Presentation.ui.Activities.EventEditActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.GamePlayActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.PlayersActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.StatsActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.StatsTimekeeperActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.TeamActivity;
import com.pelleno.itrackhockey.Presentation.ui.Views.GoalieView;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Recording a game: the game screen reached from the roster screen as GameAdapter opens it (or from
 * TeamActivity's unfinished-game prompt), driven by taps on the rink and the event editor.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {

    /**
     * The game as stored and read back, set by storeGame.
     */
    private Game game;
    /**
     * Home player IDs in stored order: index i has number 10+i and last name "Last"+i, so the
     * description "(13) Last3" means index 3.
     */
    private final List<String> homeIds = new ArrayList<>();

    @Before
    public void loggedIn() throws Exception {
        AppHost.forgetRepositories();
        // "coach" matches the owner given to both teams in storeGame.
        AppHost.loggedIn("coach", "coach@example.com", "secret", "device-1");
    }

    /**
     * Two teams of the user, the home roster (six skaters, goalie #16) and a game, stored as the team
     * and game screens store them; a timekeeper game also gets an opponent roster.
     */
    private Game storeGame(int gameType, boolean timekeeper) {
        Context ctx = Hockey.getContext();
        Team home = new Team(CommonUtili.generateRandomID(), "Hawks", "#FF0000", "HAW", "2026", "coach", "", "", "", "");
        Team away = new Team(CommonUtili.generateRandomID(), "Bears", "#0000FF", "BEA", "2026", "coach", "", "", "", "");
        TeamRepo.getInstance(ctx).insertTeam(home);
        TeamRepo.getInstance(ctx).insertTeam(away);
        // Indices 0 to 2 are forwards, 3 and 4 defence, 5 a forward, and 6 the goalie, who gets
        // number 16.
        String[] positions = {"F", "F", "F", "D", "D", "F", "G"};
        for (int i = 0; i < positions.length; i++) {
            Player p = new Player(CommonUtili.generateRandomID(), home.getTeamID(), "First" + i, "Last" + i, 10 + i, positions[i]);
            homeIds.add(p.getPlayerID());
            PlayerRepo.getInstance(ctx).insertPlayer(p);
        }
        // Runs only for timekeeper games, storing four opponents numbered 20 to 23, the last of
        // them a goalie.
        for (int i = 0; timekeeper && i < 4; i++) {
            PlayerRepo.getInstance(ctx).insertPlayer(new Player(CommonUtili.generateRandomID(), away.getTeamID(),
                    "Opp" + i, "Away" + i, 20 + i, i == 3 ? "G" : "F"));
        }
        Game g = AppHost.newGame(CommonUtili.generateRandomID(), home.getTeamID(), away.getTeamID(), "Cup final", new Date());
        g.setMultiTeam(false);
        g.setTimeKeeper(timekeeper);
        // Stats type 0, where the Corsi tests store 1; with it, confirming the roster opens
        // GamePlayActivity, as openGame checks.
        g.setGameStatsType(0);
        g.setGameType(gameType);
        g.setTeamStartLeft(true);
        g.setNewId(true);
        GameRepo.getInstance(ctx).insertGame(g);
        // Sets the field and also returns the reread game.
        return game = GameRepo.getInstance(ctx).getGame(g.getGameID());
    }

    /** The roster screen with GameAdapter's extras; the benched rows are taken off the ice, then confirm. */
    private GamePlayActivity openGame(int... benched) throws Exception {
        Activity players = AppHost.rosterScreen(game);
        AppHost.settle();
        RecyclerView list = players.findViewById(R.id.recyclerView);
        for (int row : benched) {
            // benched values are adapter positions, and each click toggles that row's checkbox off
            // the ice. findViewByPosition returns null for rows not laid out, so only rows on
            // screen can be benched.
            list.getLayoutManager().findViewByPosition(row).findViewById(R.id.checkbox).performClick();
        }
        players.findViewById(R.id.PA_Confirm).performClick();
        AppHost.settle();
        Intent next = shadowOf(players).getNextStartedActivity();
        assertEquals(GamePlayActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is only recorded, so the game screen is built from it by hand.
        GamePlayActivity play = Robolectric.buildActivity(GamePlayActivity.class, next).setup().get();
        AppHost.settle();
        return play;
    }

    /** A test game (no token needed) started on the small screen's start dialog. */
    private GamePlayActivity startedTestGame() throws Exception {
        storeGame(-1, false);
        GamePlayActivity play = openGame();
        ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_StartGame).performClick();
        AppHost.settle();
        return play;
    }

    private List<Event> storedEvents() {
        return GameEventRepo.getInstance(Hockey.getContext()).getEvents(game.getGameID());
    }

    private Event storedEvent(String shortDescr) {
        // Returns the first event whose description matches exactly, for example "HAW G - (13)
        // Last3" for a home goal by number 13. If none matches, it fails with an AssertionError.
        for (Event e : storedEvents()) {
            if (shortDescr.equals(e.getShortDescr())) {
                return e;
            }
        }
        throw new AssertionError("no stored event " + shortDescr);
    }

    private Game storedGame() {
        return GameRepo.getInstance(Hockey.getContext()).getGame(game.getGameID());
    }

    private static void tap(View view, float x, float y) throws Exception {
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent, with equal down and event times; the rink and goalie views
        // act on it without a matching up event. It is recycled once dispatched.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(down);
        down.recycle();
        AppHost.settle();
    }

    /** A tap on the rink, laid out at its real size: right of centre is the home team's shot. */
    private static void tapRink(Activity play, float fractionOfWidth) throws Exception {
        View rink = play.findViewById(R.id.rinkView);
        // Taps at half height; the x position is a fraction of the laid-out width, so 0.75 records
        // a home event and 0.25 an away one in the first period.
        tap(rink, rink.getWidth() * fractionOfWidth, rink.getHeight() / 2f);
    }

    private static void click(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        AppHost.settle();
    }

    /** A player of the event editor's grid. */
    private static void pickPlayer(Activity screen, int position) throws Exception {
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        // Grid positions follow the editor's own order, not homeIds: as the assertions show,
        // position 0 is index 3, 1 is index 4, 2 is index 0 and 3 is index 1. Unlike click, this
        // helper does not settle afterwards.
        grid.getLayoutManager().findViewByPosition(position).performClick();
    }

    private static List<String> texts(Dialog dialog) {
        // Every visible text under the dialog's decor view, used to check titles and stat rows.
        return AppHost.visibleTexts(dialog.getWindow().getDecorView());
    }

    /** The small screen's game menu (GameMenuFragment), opened by the menu button while playing. */
    private static Dialog openMenu(Activity play) throws Exception {
        click(play, R.id.GameEvent_Menu_Back);
        return ShadowDialog.getLatestDialog();
    }

    private static void chooseInMenu(Activity play, int spinnerPosition) throws Exception {
        Spinner events = openMenu(play).findViewById(R.id.Dialog_EventSpinner);
        // Selecting a menu spinner position acts on that stored event; in the edit test, position
        // 2 is the earlier shot and position 1 the latest icing.
        events.setSelection(spinnerPosition);
        AppHost.settle();
    }

    private static <T extends View> List<T> viewsOf(View root, Class<T> type, List<T> found) {
        // Depth-first walk, parent before children, adding every view of the type to found and
        // returning that same list; a view that is not a ViewGroup has no children to visit.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            viewsOf(((ViewGroup) root).getChildAt(i), type, found);
        }
        return found;
    }

    @Test
    public void startsWithItsPlayersAfterSwappingSides() throws Exception {
        storeGame(-1, false);
        GamePlayActivity play = openGame();
        Dialog start = ShadowDialog.getLatestDialog();
        assertTrue(texts(start).contains(play.getString(R.string.Start_Test)));
        // Swap reverses the stored sides, so Bears start on the left and TeamStartLeft is stored
        // as false.
        start.findViewById(R.id.Dialog_swap).performClick();
        start.findViewById(R.id.Dialog_StartGame).performClick();
        AppHost.settle();

        assertEquals(play.getString(R.string.Period_1), text(play, R.id.GameEvent_Period));
        assertEquals("Bears", text(play, R.id.GameEvent_LeftTeamName));
        assertTrue(play.findViewById(R.id.GameEvent_FaceOff).isEnabled());
        RecyclerView grid = play.findViewById(R.id.recyclerView);
        // All seven home players are in the grid, since none was benched.
        assertEquals(7, grid.getAdapter().getItemCount());
        Game stored = storedGame();
        assertEquals(1, stored.getGameState());
        assertFalse(stored.isTeamStartLeft());
        // Starting the game already stores one event, before any shot is recorded.
        assertEquals(1, storedEvents().size());
    }

    @Test
    public void recordsGoalWithAssistSituationQualityAndHidesSwitchedOffKinds() throws Exception {
        // commit() writes the settings synchronously, before the game screen reads them to hide
        // the Blocked and Goalie buttons.
        AppHost.settings().edit()
                .putBoolean("hide_Blocked", true).putBoolean("hide_Goalie", true).commit();
        GamePlayActivity play = startedTestGame();
        tapRink(play, 0.75f);
        assertEquals(View.GONE, play.findViewById(R.id.Event_Blocked).getVisibility());
        assertEquals(View.GONE, play.findViewById(R.id.Event_Goalie).getVisibility());
        assertEquals(View.VISIBLE, play.findViewById(R.id.Event_Icing).getVisibility());

        click(play, R.id.Event_GoalImageButton);
        // Position 0 becomes the shooter (index 3, #13), and the two taps on position 1 leave
        // index 4 as the first assist.
        pickPlayer(play, 0);
        pickPlayer(play, 1);
        pickPlayer(play, 1);
        click(play, R.id.Radio_PowerPlay54);
        click(play, R.id.rbHigh);
        // Switch marks the event as a penalty shot; the goalie stored is index 6, the only home
        // goalie.
        click(play, R.id.Switch);
        click(play, R.id.Event_Done);

        Event goal = storedEvent("HAW G - (13) Last3");
        assertEquals(2, goal.getShotType());
        assertEquals(homeIds.get(3), goal.getPlayerIDShot());
        assertEquals(homeIds.get(4), goal.getPlayerID1Assist());
        assertEquals(homeIds.get(6), goal.getGoalieID());
        assertEquals(54, goal.getPowerPenalty());
        assertEquals(3, goal.getEventQuality());
        assertTrue(goal.isPenaltyShot());
        assertEquals("1 - 0", text(play, R.id.GameEvent_ScoreDisplay));
        List<String> menu = texts(openMenu(play));
        // Skips the first text and reads the Hawks row of the menu's stats table: the team name,
        // then ten figures.
        assertEquals(List.of("Hawks", "1", "0", "0", "0", "1", "1", "0", "0", "0", "1"), menu.subList(1, 12));
    }

    @Test
    public void recordsFaceOffPenaltyWithTimeAndCommentAndPenaltyKillGoal() throws Exception {
        GamePlayActivity play = startedTestGame();
        click(play, R.id.GameEvent_FaceOff);
        // The face-off is tapped at centre ice; position 1 is index 4 (#14), and winning it stores
        // face-off type 1 with "W" in the description.
        tapRink(play, 0.5f);
        pickPlayer(play, 1);
        click(play, R.id.GameEvent_FaceOffWon);
        assertEquals(1, storedEvent("HAW W - (14) Last4").getFaceOffType());

        click(play, R.id.GameEvent_Penalty);
        tapRink(play, 0.3f);
        pickPlayer(play, 3);
        click(play, R.id.timeOfGameButton);
        Dialog time = ShadowDialog.getLatestDialog();
        // Sets every picker to 12, giving the stored time "12:12".
        for (NumberPicker picker : viewsOf(time.getWindow().getDecorView(), NumberPicker.class, new ArrayList<>())) {
            picker.setValue(12);
        }
        for (EditText comment : viewsOf(time.getWindow().getDecorView(), EditText.class, new ArrayList<>())) {
            // Each NumberPicker holds its own EditText, so those are skipped and only the comment
            // field gets "Hooking".
            if (!(comment.getParent() instanceof NumberPicker)) {
                comment.setText("Hooking");
            }
        }
        // The OK button is found by its label, since the time dialog's button is not looked up by
        // ID.
        for (Button ok : viewsOf(time.getWindow().getDecorView(), Button.class, new ArrayList<>())) {
            if (ok.getText().toString().equals(play.getString(R.string.Ok))) {
                ok.performClick();
            }
        }
        // Four minutes: penalty type 4 and "4m" in the description, against index 1 (#11).
        click(play, R.id.Event_Four);
        Event penalty = storedEvent("HAW 4m - (11) Last1");
        assertEquals(4, penalty.getPenaltyType());
        assertEquals("12:12", penalty.getTimeOfGame());
        assertEquals("Hooking", penalty.getComment());

        // Away goal on a penalty kill with the net empty, stored with goalie "-1". The away team
        // has no roster here, so the description reads "Not Entered". The picks leave index 3 as
        // the first minus and index 0 as the first player in the box.
        tapRink(play, 0.25f);
        click(play, R.id.Event_GoalImageButton);
        click(play, R.id.Radio_PenaltyKill45);
        pickPlayer(play, 0);
        pickPlayer(play, 2);
        pickPlayer(play, 2);
        click(play, R.id.Switch_EmptyNet);
        click(play, R.id.Event_Done);
        Event goal = storedEvent("BEA G -  Not Entered");
        assertEquals(homeIds.get(3), goal.getPlayerID1Minus());
        assertEquals(homeIds.get(0), goal.getPlayerID1inBox());
        assertEquals("-1", goal.getGoalieID());
        assertEquals("0 - 1", text(play, R.id.GameEvent_ScoreDisplay));
    }

    @Test
    public void goalieMapStoresWhereTheShotWent() throws Exception {
        GamePlayActivity play = startedTestGame();
        tapRink(play, 0.75f);
        click(play, R.id.Event_Goalie);
        Dialog map = ShadowDialog.getLatestDialog();
        GoalieView goalieView = viewsOf(map.getWindow().getDecorView(), GoalieView.class, new ArrayList<>()).get(0);
        // A tap at a quarter of the width and half the height is stored as the fractions 0.25 and
        // 0.5.
        tap(goalieView, goalieView.getWidth() / 4f, goalieView.getHeight() / 2f);
        // Robolectric draws no frames itself: draw the one the display would show after the tap.
        goalieView.draw(new Canvas(Bitmap.createBitmap(goalieView.getWidth(), goalieView.getHeight(), Bitmap.Config.ARGB_8888)));
        // Closing the map keeps the position, and the shot is then finished on the event sheet.
        map.dismiss();
        pickPlayer(play, 0);
        click(play, R.id.Event_Done);

        Event shot = storedEvent("HAW ON - (13) Last3");
        assertEquals(0.25f, shot.getXgoalie(), 0.01f);
        assertEquals(0.5f, shot.getYgoalie(), 0.01f);
    }

    @Test
    public void editsAndDeletesRecentEventsFromTheGameMenu() throws Exception {
        GamePlayActivity play = startedTestGame();
        tapRink(play, 0.75f);
        pickPlayer(play, 0);
        click(play, R.id.Event_Done);
        tapRink(play, 0.25f);
        click(play, R.id.Event_Icing);
        click(play, R.id.Event_Done);
        // Icing is stored as shot type 4 and credited to the away team.
        assertEquals(4, storedEvent("BEA I -  Not Entered").getShotType());

        // Position 2 reopens the earlier home shot; marking it Blocked stores type 3 and keeps
        // index 3 as the shooter.
        chooseInMenu(play, 2);
        click(play, R.id.Event_Blocked);
        click(play, R.id.Event_Done);
        Event edited = storedEvent("HAW B - (13) Last3");
        assertEquals(3, edited.getShotType());
        assertEquals(homeIds.get(3), edited.getPlayerIDShot());

        // Position 1 is the icing; after its deletion the start event and the blocked shot remain,
        // and the spinner then holds two items.
        chooseInMenu(play, 1);
        click(play, R.id.Event_Delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_OK).performClick();
        AppHost.settle();
        assertEquals(2, storedEvents().size());
        Spinner events = openMenu(play).findViewById(R.id.Dialog_EventSpinner);
        assertEquals(2, events.getCount());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void periodsOvertimeAndEndOfGameStoreResultAndOpenStats() throws Exception {
        // A regular timekeeper game, so the opponent roster is stored too.
        storeGame(0, true);
        GamePlayActivity play = openGame();
        click(play, R.id.StartGame);
        click(play, R.id.GameEvent_Comments);
        Dialog comment = ShadowDialog.getLatestDialog();
        AppHost.fill(comment, R.id.Comment_text, "Great match");
        // The comment is kept even though its dialog is cancelled; the test checks it at the end
        // in the game prepared for upload.
        comment.cancel();
        String[] labels = {play.getString(R.string.Period_2), play.getString(R.string.Period_3),
                play.getString(R.string.Overtime), play.getString(R.string.GameOver)};
        for (String label : labels) {
            if (label.equals(play.getString(R.string.GameOver))) {
                // The overtime goal: after three changes of ends the home team attacks to the left.
                tapRink(play, 0.25f);
                pickPlayer(play, 0);
                click(play, R.id.Event_Done);
            }
            // Each StartGame press confirmed with OK moves on one stage: Period 2, Period 3,
            // Overtime, then GameOver.
            click(play, R.id.StartGame);
            ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_OK).performClick();
            AppHost.settle();
            assertEquals(label, text(play, R.id.GameEvent_Period));
            if (!label.equals(play.getString(R.string.GameOver))) {
                // The timekeeper is asked to upload at each break: not now.
                ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_Cancel).performClick();
            }
        }
        // After GameOver the referees' signature dialog comes first; its OK leads to the upload
        // prompt, whose title is shown in upper case.
        Dialog referees = ShadowDialog.getLatestDialog();
        assertTrue(texts(referees).contains(play.getString(R.string.Game_Signature)));
        referees.findViewById(R.id.Dialog_OK).performClick();
        AppHost.settle();
        Dialog upload = ShadowDialog.getLatestDialog();
        assertTrue(texts(upload).contains(play.getString(R.string.Title_Prompt3).toUpperCase()));
        upload.findViewById(R.id.Dialog_Cancel).performClick();

        Game stored = storedGame();
        assertEquals(2, stored.getGameState());
        assertEquals("W", stored.getResult());
        // The single overtime goal gives the stored result W and the final score 1-0.
        assertEquals("1-0", stored.getFinalScore());
        // The comment goes out with the game's upload.
        Game uploaded = GameRepo.getInstance(Hockey.getContext()).getGamesForUpdate(List.of(game.getTeam1())).get(0);
        assertEquals("Great match", uploaded.getComment());
        click(play, R.id.GameEvent_Stats);
        Intent stats = shadowOf(play).getNextStartedActivity();
        // A timekeeper game's Stats opens StatsTimekeeperActivity.
        assertEquals(StatsTimekeeperActivity.class.getName(), stats.getComponent().getClassName());
        assertEquals(game.getGameID(), ((Game) stats.getSerializableExtra("GameObj")).getGameID());
    }

    @Test
    public void rosterChangedDuringTheGameComesBackToTheEventGrid() throws Exception {
        storeGame(-1, false);
        // Row 1 is benched, so the grid starts with six of the seven players.
        GamePlayActivity play = openGame(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_StartGame).performClick();
        AppHost.settle();
        RecyclerView grid = play.findViewById(R.id.recyclerView);
        assertEquals(6, grid.getAdapter().getItemCount());

        openMenu(play).findViewById(R.id.Dialog_RightRoster).performClick();
        AppHost.settle();
        // The in-game roster screen is started for a result and marked "GamePlay"; it is built by
        // hand, and its result is passed back with receiveResult.
        Intent rosterIntent = shadowOf(play).getNextStartedActivityForResult().intent;
        assertEquals("GamePlay", rosterIntent.getStringExtra("FromScreen"));
        Activity players = Robolectric.buildActivity(PlayersActivity.class, rosterIntent).setup().get();
        AppHost.settle();
        RecyclerView list = players.findViewById(R.id.recyclerView);
        // Toggles row 1 again, putting the benched player back on the ice.
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.checkbox).performClick();
        click(players, R.id.PA_Confirm);
        assertTrue(players.isFinishing());
        shadowOf(play).receiveResult(rosterIntent, shadowOf(players).getResultCode(), shadowOf(players).getResultIntent());
        AppHost.settle();

        assertEquals(7, grid.getAdapter().getItemCount());
        tapRink(play, 0.75f);
        // Checks that the restored roster also reaches the event sheet, not only the grid count.
        assertTrue(AppHost.visibleTexts(play.findViewById(R.id.bottom_sheet)).contains("Last4"));
    }

    @Test
    public void unfinishedGameResumesFromTheTeamScreenWithItsEvents() throws Exception {
        storeGame(0, true);
        GamePlayActivity play = openGame();
        ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_StartGame).performClick();
        AppHost.settle();
        // One home and one away event, after which play.finish() leaves the game unfinished (state
        // 1).
        tapRink(play, 0.75f);
        pickPlayer(play, 0);
        click(play, R.id.Event_Done);
        tapRink(play, 0.25f);
        pickPlayer(play, 1);
        click(play, R.id.Event_Done);
        play.finish();

        // TeamActivity is built directly, and on start it prompts for the unfinished game; its OK
        // starts the game screen with UnfinishedGame set.
        Activity team = Robolectric.buildActivity(TeamActivity.class).setup().get();
        AppHost.settle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(texts(prompt).contains(team.getString(R.string.Alert_Unfinished)));
        prompt.findViewById(R.id.Dialog_OK).performClick();
        AppHost.settle();
        Intent resume = shadowOf(team).getNextStartedActivity();
        assertTrue(resume.getBooleanExtra("UnfinishedGame", false));
        GamePlayActivity resumed = Robolectric.buildActivity(GamePlayActivity.class, resume).setup().get();
        AppHost.settle();

        // The resumed screen rebuilds the score and period from the stored events; its spinner
        // holds three items for them.
        assertEquals("1 - 1", text(resumed, R.id.GameEvent_ScoreDisplay));
        assertEquals(resumed.getString(R.string.Period_1), text(resumed, R.id.GameEvent_Period));
        Spinner events = openMenu(resumed).findViewById(R.id.Dialog_EventSpinner);
        assertEquals(3, events.getCount());
        tapRink(resumed, 0.75f);
        pickPlayer(resumed, 0);
        click(resumed, R.id.Event_Done);
        assertEquals("2 - 1", text(resumed, R.id.GameEvent_ScoreDisplay));
        // The start event, the two earlier events and the new one make four stored events.
        assertEquals(4, storedEvents().size());
    }

    @Test
    public void goalEditedOrDeletedFromTheStatsListUpdatesTheResult() throws Exception {
        GamePlayActivity play = startedTestGame();
        tapRink(play, 0.75f);
        click(play, R.id.Event_GoalImageButton);
        pickPlayer(play, 0);
        click(play, R.id.Event_Done);
        Event goal = storedEvent("HAW G - (13) Last3");

        // The editor is opened the way the stats list opens it, with the stored event and the game
        // as extras.
        Intent edit = new Intent(Hockey.getContext(), EventEditActivity.class);
        edit.putExtra("Event", goal);
        edit.putExtra("Game", storedGame());
        Activity editor = Robolectric.buildActivity(EventEditActivity.class, edit).setup().get();
        AppHost.settle();
        // Switching to penalty kill and back to power play must leave Icing enabled and drawn in
        // black.
        click(editor, R.id.Radio_PenaltyKill45);
        click(editor, R.id.Radio_PowerPlay54);
        assertTrue(editor.findViewById(R.id.Event_Icing).isEnabled());
        assertEquals(android.graphics.Color.BLACK, ((TextView) editor.findViewById(R.id.Event_Icing)).getCurrentTextColor());
        // The picks make index 0 (#10) the shooter.
        pickPlayer(editor, 0);
        pickPlayer(editor, 2);
        click(editor, R.id.Event_Done);
        Event edited = storedEvent("HAW G - (10) Last0");
        assertEquals(homeIds.get(0), edited.getPlayerIDShot());
        assertEquals(54, edited.getPowerPenalty());
        // Done returns to StatsActivity, and the stored final score follows the edited goal.
        assertEquals(StatsActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1-0", storedGame().getFinalScore());

        // Reuses the intent with the edited event and the fresh game so the second editor deletes
        // the goal.
        edit.putExtra("Event", edited);
        edit.putExtra("Game", storedGame());
        editor = Robolectric.buildActivity(EventEditActivity.class, edit).setup().get();
        AppHost.settle();
        click(editor, R.id.Event_Delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_OK).performClick();
        AppHost.settle();
        // Only the start event remains, so the score falls to 0-0 and the result becomes T.
        assertEquals(1, storedEvents().size());
        assertEquals("0-0", storedGame().getFinalScore());
        assertEquals("T", storedGame().getResult());
        assertEquals(StatsActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }
}
