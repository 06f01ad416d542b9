/*
 * Drives the team screen, the team add and edit screen and the roster screen under Robolectric,
 * starting from the main screen's Start, and checks both what the lists show and what the
 * repositories store. Each test seeds teams, players and games straight through the repositories;
 * teamScreen then grants camera and photo access, prepares shared external storage with a Camera
 * folder, stores a login and opens the team screen. Navigation follows the intents each screen
 * starts, via nextIntent and next. Lists are read from the RecyclerView's visible rows once layout
 * and workers have settled, and dialogs are taken only once a new one is showing.
 */
package com.pelleno.itrackhockey;

import static com.pelleno.itrackhockey.AppHost.click;
import static com.pelleno.itrackhockey.AppHost.fill;
import static com.pelleno.itrackhockey.AppHost.idle;
import static com.pelleno.itrackhockey.AppHost.message;
import static com.pelleno.itrackhockey.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pelleno.itrackhockey.Database.GameRepo;
import com.pelleno.itrackhockey.Database.PlayerRepo;
import com.pelleno.itrackhockey.Database.PlayersOnIceRepo;
import com.pelleno.itrackhockey.Database.TeamRepo;
import com.pelleno.itrackhockey.Presentation.ui.Activities.GamePlayActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.PlayersActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.StatsActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.TeamActivity;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.PlayersOnIce;
import com.pelleno.itrackhockey.domain.model.Team;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

/**
 * Teams and rosters, driven from MainActivity's "Start" with a logged-in user.
 */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class TeamsTest {

    /**
     * Owner of every seeded team and the user name the login stores, so the team screen lists the
     * seeded teams as this user's.
     */
    private static final String USER = "coach";

    @Before
    public void freshDatabase() throws Exception {
        // Runs before each test so the seeding that follows is the first thing the test stores
        // through the repositories.
        AppHost.forgetRepositories();
    }

    /**
     * Stores what a finished login leaves on a phone that has granted the camera and photos and has
     * a camera folder, then goes from MainActivity's Start to the team screen.
     */
    private static Activity teamScreen() throws Exception {
        // Both permissions are granted up front so the camera and gallery choices in the logo
        // tests go straight to their intents.
        shadowOf((Application) Hockey.getContext()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        // One shared storage as on a phone (Robolectric keeps the public folders apart).
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        ShadowEnvironment.setExternalStorageDirectory(dcim.getParentFile().toPath());
        // The camera test expects the app to create exactly one file in this folder and lists it,
        // so the folder must exist first.
        new File(dcim, "Camera").mkdirs();
        AppHost.loggedIn(USER, "coach@example.org", "secret", "device-1");
        Activity main = AppHost.launchMain();
        main.findViewById(R.id.Start).performClick();
        // The team screen is the activity that Start asks for.
        return next(main);
    }

    /** The next intent of the app's own screens that the given one started (other apps' are skipped). */
    private static Intent nextIntent(Activity from) {
        // A one-element array lets the lambda hand the found intent out; each poll takes the next
        // started intent, and one without a component, meant for another app, is dropped while
        // polling goes on.
        Intent[] started = new Intent[1];
        AppHost.waitFor(() -> {
            started[0] = shadowOf(from).getNextStartedActivity();
            return started[0] != null && started[0].getComponent() != null;
        });
        return started[0];
    }

    /** Starts the app's next screen the given one asked for, as Android would (other apps' intents are skipped). */
    private static Activity next(Activity from) throws Exception {
        // Builds and starts the screen named by that intent, as Android would after the tap.
        return AppHost.start(nextIntent(from));
    }

    /** A team of the user with one player per letter of positions, numbered from 1. */
    private static Team team(String id, String name, String initials, String positions) {
        // Season is "2026" and age, level, club and league are empty; positions "GFFFFF" give
        // players id-p1 to id-p6, where p1 is a goalie numbered 1 and the rest are forwards
        // numbered 2 to 6.
        Team team = new Team(id, name, "#FF0000", initials, "2026", USER, "", "", "", "");
        TeamRepo.getInstance(Hockey.getContext()).insertTeam(team);
        // An empty positions string adds no players at all.
        for (int i = 1; i <= positions.length(); i++) {
            PlayerRepo.getInstance(Hockey.getContext()).insertPlayer(new Player(id + "-p" + i, id, "First" + i, "Last" + i, i,
                    positions.substring(i - 1, i)));
        }
        return team;
    }

    /**
     * Stores a single-team game dated now; the tests use state 0 for games that list as open and 2
     * for ones that list as completed.
     */
    private static void game(String id, String name, Team team, Team opponent, int state, int type) {
        Game game = new Game();
        game.setGameID(id);
        game.setGameName(name);
        game.setTeamID(team.getTeamID());
        game.setTeam2ID(opponent.getTeamID());
        game.setDate(new Date());
        game.setGameState(state);
        game.setGameType(type);
        game.setMultiTeam(false);
        GameRepo.getInstance(Hockey.getContext()).insertGame(game);
    }

    /** The texts a list shows in the given view of each of its rows. */
    private static List<String> rows(Activity screen, int id) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Waits until no layout is pending so the children match the adapter's data; only rows
        // that are laid out are read.
        AppHost.waitFor(() -> !list.isLayoutRequested());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static View rowView(Activity screen, int row, int id) {
        // The row index counts laid-out children, not adapter positions.
        return ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildAt(row).findViewById(id);
    }

    private static void waitForRows(Activity screen, int id, List<String> expected) {
        // Both conditions are polled together, so the list is compared only after background work
        // has finished and then matched exactly, including order.
        AppHost.waitFor(() -> AppHost.workersIdle() && rows(screen, id).equals(expected));
    }

    /** Waits for a dialog other than the one shown before the action, and returns it. */
    private static Dialog dialogAfter(Runnable action) {
        // Compared by identity with the dialog shown before the action, so a dialog left over from
        // an earlier step is never returned; it must also be showing.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Taps Save a moment after the last tap, as its double-tap guard wants. */
    private static void save(Activity screen) {
        click(screen, R.id.TeamAE_SaveTeam);
    }

    private static void touch(View view, float x, float y) {
        // A down and an up at the same point 50 ms apart form one tap, which the colour wheel
        // turns into a picked colour.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void fillPlayer(Dialog dialog, String first, String last, String number, int position, int line) {
        // The number goes in as text, so invalid input such as "1a" can be entered and rejected by
        // the dialog.
        fill(dialog, R.id.PD_firstName, first, R.id.PD_lastName, last, R.id.PD_Number, number);
        dialog.findViewById(position).performClick();
        ((Spinner) dialog.findViewById(R.id.PD_LineSpinner)).setSelection(line);
        // Idling lets the radio and spinner listeners run before the test taps Save.
        idle();
    }

    /** A real 1x1 PNG picture in the given folder. */
    private static File imageFile(File folder, String name) throws Exception {
        // Creates the folder first, then writes fixed PNG bytes decoded from Base64.
        folder.mkdirs();
        File file = new File(folder, name);
        Files.write(file.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        return file;
    }

    /**
     * Bears has initials ZB and Cats AC, so sorting by name gives Bears, Cats and sorting by
     * initials gives Cats, Bears; Wolves, which has no players and is only an opponent, appears
     * under all teams and opponents, and the open and completed radios list the games stored with
     * states 0 and 2.
     */
    @Test
    public void teamListsShowTheUsersTeamsAndGamesSortedByNameOrInitials() throws Exception {
        Team bears = team("t-bears", "Bears", "ZB", "GFFFFF");
        team("t-cats", "Cats", "AC", "GFFFFF");
        Team wolves = team("t-wolves", "Wolves", "WO", "");
        game("g-open", "Final", bears, wolves, 0, 0);
        game("g-done", "Opener", bears, wolves, 2, 0);
        Activity teams = teamScreen();
        assertEquals(TeamActivity.class, teams.getClass());

        waitForRows(teams, R.id.TeamName, Arrays.asList("Bears", "Cats"));
        teams.findViewById(R.id.RadioGroup_SortInitial).performClick();
        waitForRows(teams, R.id.TeamName, Arrays.asList("Cats", "Bears"));
        teams.findViewById(R.id.RadioGroup_SortName).performClick();
        waitForRows(teams, R.id.TeamName, Arrays.asList("Bears", "Cats"));
        teams.findViewById(R.id.Radio_AllTeam).performClick();
        waitForRows(teams, R.id.TeamName, Arrays.asList("Bears", "Cats", "Wolves"));
        teams.findViewById(R.id.Radio_Opponents).performClick();
        waitForRows(teams, R.id.TeamName, Arrays.asList("Wolves"));
        teams.findViewById(R.id.Radio_OpenGames).performClick();
        waitForRows(teams, R.id.GameName, Arrays.asList("Final"));
        teams.findViewById(R.id.Radio_CompletedGames).performClick();
        waitForRows(teams, R.id.GameName, Arrays.asList("Opener"));
    }

    /**
     * Adds Hawks with initials missing first, which shows the Fill_team_initials message, then
     * fills it; the spinners pick the existing team's season and age, a colour comes from the
     * wheel and the logo from the gallery, and after saving the list shows Hawks first with its
     * logo visible and its mark hidden.
     */
    @Test
    public void addTeamWithPickedColourSpinnerValuesAndGalleryLogo() throws Exception {
        Team old = new Team("t-old", "Old", "#0000FF", "OLD", "2025", USER, "U12", "AA", "North", "City");
        TeamRepo.getInstance(Hockey.getContext()).insertTeam(old);
        Activity teams = teamScreen();
        teams.findViewById(R.id.Team_AddTeam).performClick();
        Activity add = next(teams);
        // The spinner is filled asynchronously; with one existing team it ends with two entries,
        // and index 1 is expected to store that team's "2025" and "U12".
        AppHost.waitFor(() -> ((Spinner) add.findViewById(R.id.TeamAE_Spinner)).getCount() == 2);

        fill(add, R.id.TeamAE_TeamName, "Hawks");
        assertEquals(add.getString(R.string.Fill_team_initials), message(dialogAfter(() -> save(add))));
        fill(add, R.id.TeamAE_TeamInitials, "HWK", R.id.TeamAE_Description, "Juniors");
        ((Spinner) add.findViewById(R.id.TeamAE_Spinner)).setSelection(1);
        ((Spinner) add.findViewById(R.id.TeamAE_SpinnerAge)).setSelection(1);
        fill(add, R.id.TeamAE_TeamLevel, "A");

        Dialog picker = dialogAfter(() -> add.findViewById(R.id.TeamAE_PickColour).performClick());
        View wheel = picker.findViewById(R.id.colorPickerView);
        // The touch lands at the horizontal centre, a quarter of the way down, so a colour away
        // from the wheel's centre is picked and shown in the text field.
        touch(wheel, wheel.getWidth() / 2, wheel.getHeight() / 4);
        EditText picked = picker.findViewById(R.id.ColorDialog_pickedColour);
        AppHost.waitFor(() -> picked.length() > 0);
        String colour = picked.getText().toString();
        picker.findViewById(R.id.ColorDialog_picker).performClick();
        // The button's text takes the picked colour, and that same text is what the stored team's
        // colour must equal.
        assertEquals(colour, text(add, R.id.TeamAE_PickColour));

        File image = imageFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "hawk.png");
        Dialog selector = dialogAfter(() -> add.findViewById(R.id.TeamAE_uploadImage).performClick());
        selector.findViewById(R.id.Gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the ACTION_PICK request with the file URI of the PNG, standing in for the
        // gallery's choice.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Dialog saved = dialogAfter(() -> save(add));
        saved.findViewById(R.id.Dialog_OK).performClick();
        Activity lists = next(add);

        Team hawks = TeamRepo.getInstance(Hockey.getContext()).getAllTeams(USER).stream()
                .filter(t -> t.getTeamName().equals("Hawks")).findFirst().get();
        // Club and League stay empty because the form only fills the fields listed above; level
        // "A" is typed in.
        assertEquals(Arrays.asList("HWK", "Juniors", colour, "2025", "U12", "A", "", ""), Arrays.asList(hawks.getTeamShort(),
                hawks.getTeamDescr(), hawks.getTeamColor(), hawks.getTeamSeason(), hawks.getTeamAge(), hawks.getTeamLevel(),
                hawks.getTeamClub(), hawks.getTeamLeague()));
        assertTrue(new File(hawks.getTeamImage()).isFile());
        waitForRows(lists, R.id.TeamName, Arrays.asList("Hawks", "Old"));
        View row = ((RecyclerView) lists.findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.TeamImage).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.mark).getVisibility());
    }

    /**
     * Renames Bears and replaces its logo with a camera shot: the app creates one file in
     * DCIM/Camera behind a fileprovider URI, the photo is written there, and after saving the name
     * and new logo are stored and the old logo file is deleted; then Wolves, which has no logo,
     * opens in the edit screen with its name loaded.
     */
    @Test
    public void editTeamReplacesLogoFromCameraAndOpensTeamWithoutLogo() throws Exception {
        Team bears = team("t-bears", "Bears", "BRS", "GFFFFF");
        // The old logo sits in the app's private iTrack/Image folder, so its deletion on
        // replacement can be checked.
        File oldLogo = imageFile(new File(Hockey.getContext().getDir("iTrack", Context.MODE_PRIVATE), "Image"), "old.png");
        bears.setTeamImage(oldLogo.getAbsolutePath());
        TeamRepo.getInstance(Hockey.getContext()).updateTeam(bears);
        team("t-wolves", "Wolves", "WO", "");
        Activity teams = teamScreen();
        waitForRows(teams, R.id.TeamName, Arrays.asList("Bears"));
        rowView(teams, 0, R.id.EditTeam).performClick();
        Activity edit = next(teams);
        EditText name = edit.findViewById(R.id.TeamAE_TeamName);
        AppHost.waitFor(() -> name.getText().toString().equals("Bears"));

        name.setText("Grizzlies");
        Dialog selector = dialogAfter(() -> edit.findViewById(R.id.TeamAE_uploadImage).performClick());
        selector.findViewById(R.id.Camera).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(edit).getNextStartedActivityForResult();
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.pelleno.itrackhockey.fileprovider", output.getAuthority());
        // The camera app writes the photo into the file behind that address.
        File[] target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
        // Exactly one file must be there, the one the app created for the camera to fill, and the
        // URI path must end with its name.
        assertEquals(1, target.length);
        assertTrue(output.getPath().endsWith("/" + target[0].getName()));
        // Copying a real PNG over it plays the part of the camera app writing the photo.
        Files.copy(oldLogo.toPath(), target[0].toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The result has no data because the photo is taken from the output file the app chose.
        shadowOf(edit).receiveResult(shot.intent, Activity.RESULT_OK, null);
        save(edit);
        Activity lists = next(edit);

        Team saved = TeamRepo.getInstance(Hockey.getContext()).getTeam("t-bears");
        assertEquals("Grizzlies", saved.getTeamName());
        assertTrue(new File(saved.getTeamImage()).isFile());
        // Replacing the logo must remove the previous file from the private folder.
        assertTrue(!oldLogo.exists());
        waitForRows(lists, R.id.TeamName, Arrays.asList("Grizzlies"));

        lists.findViewById(R.id.Radio_Opponents).performClick();
        waitForRows(lists, R.id.TeamName, Arrays.asList("Wolves"));
        rowView(lists, 0, R.id.EditTeam).performClick();
        Activity noLogo = next(lists);
        EditText wolves = noLogo.findViewById(R.id.TeamAE_TeamName);
        AppHost.waitFor(() -> wolves.getText().toString().equals("Wolves"));
    }

    /**
     * On the roster of a team without players, number "1a" shows the number warning and keeps the
     * dialog open; "12" is accepted, then goalie Bo is added; editing Ann's row shows 12, and
     * changing her to 7 as a defender at line index 5 stores position D, number 7 and line D1,
     * while Bo's line stays empty.
     */
    @Test
    public void rosterAddsValidatedPlayersAndEditsOne() throws Exception {
        team("t-wolves", "Wolves", "WO", "");
        Activity teams = teamScreen();
        teams.findViewById(R.id.Radio_AllTeam).performClick();
        waitForRows(teams, R.id.TeamName, Arrays.asList("Wolves"));
        rowView(teams, 0, R.id.ViewRoster).performClick();
        Activity roster = next(teams);
        assertEquals(PlayersActivity.class, roster.getClass());

        // The roster's PA_save button opens the add-player dialog.
        Dialog dialog = dialogAfter(() -> roster.findViewById(R.id.PA_save).performClick());
        fillPlayer(dialog, "Ann", "Lee", "1a", R.id.Radio_Forward, 1);
        dialog.findViewById(R.id.PD_Save).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.PD_NWarning).getVisibility());
        assertTrue(dialog.isShowing());
        fillPlayer(dialog, "Ann", "Lee", "12", R.id.Radio_Forward, 1);
        dialog.findViewById(R.id.PD_Save).performClick();
        waitForRows(roster, R.id.PA_firstName, Arrays.asList("Ann"));
        dialog = dialogAfter(() -> roster.findViewById(R.id.PA_save).performClick());
        fillPlayer(dialog, "Bo", "Kim", "30", R.id.Radio_Goalie, 0);
        dialog.findViewById(R.id.PD_Save).performClick();
        waitForRows(roster, R.id.PA_firstName, Arrays.asList("Ann", "Bo"));

        dialog = dialogAfter(() -> rowView(roster, 0, R.id.PA_edit).performClick());
        assertEquals("12", ((EditText) dialog.findViewById(R.id.PD_Number)).getText().toString());
        fillPlayer(dialog, "Ann", "Lee", "7", R.id.Radio_Defence, 5);
        dialog.findViewById(R.id.PD_Save).performClick();
        // Rows are waited on by number, 7 then 30, which also shows the edit took effect before
        // the other columns are read.
        waitForRows(roster, R.id.PA_number, Arrays.asList("7", "30"));
        assertEquals(Arrays.asList("Defence", "Goalie"), rows(roster, R.id.PlayerType));
        assertEquals(roster.getString(R.string.D1), rows(roster, R.id.PA_line).get(0));

        List<Player> stored = PlayerRepo.getInstance(Hockey.getContext()).getAllPlayersforTeam("t-wolves");
        assertEquals(2, stored.size());
        Player ann = stored.get(0);
        assertEquals(Arrays.asList("Ann", "D", 7, "7", "D1"),
                Arrays.asList(ann.getFirstName(), ann.getPosition(), ann.getNumber(), ann.getNumberString(), ann.getLine()));
        assertEquals(Arrays.asList("Bo", "G", 30, ""),
                Arrays.asList(stored.get(1).getFirstName(), stored.get(1).getPosition(), stored.get(1).getNumber(), stored.get(1).getLine()));
    }

    /**
     * Bears has goalies p1 and p2 and forwards p3 to p8; opening the open game shows the roster,
     * whose first four rows are numbers 3 to 6; editing the first to line F1, unchecking number 6
     * and picking the second of two goalies starts game play with seven players, and the same
     * seven are stored as players on ice.
     */
    @Test
    public void playersOnIceAreStoredAndGamePlayIsStartedWithThem() throws Exception {
        Team bears = team("t-bears", "Bears", "BRS", "GGFFFFFF");
        Team wolves = team("t-wolves", "Wolves", "WO", "");
        game("g-test", "Practice", bears, wolves, 0, -1);
        Activity teams = teamScreen();
        teams.findViewById(R.id.Radio_OpenGames).performClick();
        waitForRows(teams, R.id.GameName, Arrays.asList("Practice"));
        ((RecyclerView) teams.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        Activity roster = next(teams);
        RecyclerView players = roster.findViewById(R.id.recyclerView);
        // Waits until all eight players are loaded and the first laid-out rows show 3, 4, 5, 6, so
        // the goalies numbered 1 and 2 are not at the top.
        AppHost.waitFor(() -> players.getAdapter().getItemCount() == 8
                && rows(roster, R.id.PA_number).subList(0, 4).equals(Arrays.asList("3", "4", "5", "6")));

        Dialog edit = dialogAfter(() -> rowView(roster, 0, R.id.PA_edit).performClick());
        fillPlayer(edit, "First3", "Last3", "3", R.id.Radio_Forward, 1);
        edit.findViewById(R.id.PD_Save).performClick();
        AppHost.waitFor(() -> rows(roster, R.id.PA_line).get(0).equals(roster.getString(R.string.F1)));
        // Row 3 holds number 6, player t-bears-p6, so unchecking it leaves 8 - 1 = 7 players, and
        // p6 must be missing from the stored list.
        rowView(roster, 3, R.id.checkbox).performClick();
        Dialog goalies = dialogAfter(() -> roster.findViewById(R.id.PA_Confirm).performClick());
        ListView choices = ((AlertDialog) goalies).getListView();
        assertEquals(2, choices.getCount());
        // Clicks position 1 in the goalie choice, which must become t-bears-p2 in the Goalie
        // extra.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);

        Intent play = nextIntent(roster);
        assertEquals(GamePlayActivity.class.getName(), play.getComponent().getClassName());
        List<Player> onIce = (List<Player>) play.getSerializableExtra("PlayersOnIce");
        assertEquals(7, onIce.size());
        assertEquals("g-test", ((Game) play.getSerializableExtra("Game")).getGameID());
        assertEquals("t-bears-p2", ((Player) play.getSerializableExtra("Goalie")).getPlayerID());
        assertEquals(2, ((List<Player>) play.getSerializableExtra("GoalieList")).size());
        assertEquals(0, ((List<Player>) play.getSerializableExtra("OpponentGoalieList")).size());
        // The default of true makes the check fail if the extra is missing, so the extra must be
        // present and false.
        assertEquals(false, play.getBooleanExtra("UnfinishedGame", true));
        List<PlayersOnIce> stored = PlayersOnIceRepo.getInstance(Hockey.getContext()).getPlayersOnIceOForGame("g-test");
        assertEquals(7, stored.size());
        assertTrue(stored.stream().noneMatch(p -> p.getPlayerID().equals("t-bears-p6")));
        assertTrue(stored.stream().anyMatch(p -> p.getPlayerID().equals("t-bears-p3") && p.getLine().equals("F1")));
    }

    /**
     * Wolves has no players, yet opening its game reaches the roster, where a first player can
     * still be added and listed.
     */
    @Test
    public void gameOfATeamWithoutPlayersTakesItsFirstPlayer() throws Exception {
        Team wolves = team("t-wolves", "Wolves", "WO", "");
        game("g-test", "Practice", wolves, team("t-bears", "Bears", "BRS", "GF"), 0, -1);
        Activity teams = teamScreen();
        teams.findViewById(R.id.Radio_OpenGames).performClick();
        waitForRows(teams, R.id.GameName, Arrays.asList("Practice"));
        ((RecyclerView) teams.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        Activity roster = next(teams);
        // Waits for the roster's background loading to finish, so the added player is not
        // overwritten by a late load of the empty list.
        AppHost.waitFor(AppHost::workersIdle);

        Dialog dialog = dialogAfter(() -> roster.findViewById(R.id.PA_save).performClick());
        fillPlayer(dialog, "Ann", "Lee", "12", R.id.Radio_Forward, 1);
        dialog.findViewById(R.id.PD_Save).performClick();
        waitForRows(roster, R.id.PA_firstName, Arrays.asList("Ann"));
    }

    /**
     * From the edit screen, Team Stats asks for StatsActivity and View Roster opens
     * PlayersActivity, each with the team, FromScreen "EditTeam" and SubSelection "myTeam" as
     * extras; the roster shows all six players, with number 2 first rather than goalie 1.
     */
    @Test
    public void teamStatsAndRosterOfEditedTeamStartWithTheTeam() throws Exception {
        team("t-bears", "Bears", "BRS", "GFFFFF");
        Activity teams = teamScreen();
        waitForRows(teams, R.id.TeamName, Arrays.asList("Bears"));
        rowView(teams, 0, R.id.EditTeam).performClick();
        Activity edit = next(teams);
        // Waits for the name field to fill, which shows the team has loaded before its buttons are
        // used.
        AppHost.waitFor(() -> ((EditText) edit.findViewById(R.id.TeamAE_TeamName)).length() > 0);

        edit.findViewById(R.id.TeamAE_TeamStats).performClick();
        Intent stats = nextIntent(edit);
        assertEquals(StatsActivity.class.getName(), stats.getComponent().getClassName());
        // Only the intent is checked for stats; nextIntent pops it, so StatsActivity is never
        // started.
        assertEquals(Arrays.asList("t-bears", "EditTeam", "myTeam"), Arrays.asList(((Team) stats.getSerializableExtra("Team")).getTeamID(),
                stats.getStringExtra("FromScreen"), stats.getStringExtra("SubSelection")));
        edit.findViewById(R.id.TeamAE_ViewRoaster).performClick();
        Activity roster = next(edit);
        assertEquals(PlayersActivity.class, roster.getClass());
        assertEquals(Arrays.asList("t-bears", "EditTeam", "myTeam"), Arrays.asList(((Team) roster.getIntent().getSerializableExtra("Team")).getTeamID(),
                roster.getIntent().getStringExtra("FromScreen"), roster.getIntent().getStringExtra("SubSelection")));
        RecyclerView players = roster.findViewById(R.id.recyclerView);
        // Six players are loaded and the first row is number 2, so goalie p1, numbered 1, is not
        // listed first.
        AppHost.waitFor(() -> players.getAdapter().getItemCount() == 6 && rows(roster, R.id.PA_number).get(0).equals("2"));
    }
}
