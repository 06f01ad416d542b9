package com.pelleno.itrackhockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.ContentProvider;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.pelleno.itrackhockey.Database.GameRepo;
import com.pelleno.itrackhockey.Database.PlayerRepo;
import com.pelleno.itrackhockey.Database.PlayersOnIceRepo;
import com.pelleno.itrackhockey.Presentation.ui.Activities.PlayersActivity;
import com.pelleno.itrackhockey.domain.executor.impl.ThreadExecutor;
import com.pelleno.itrackhockey.domain.model.CommonUtili;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.PlayersOnIce;
import com.pelleno.itrackhockey.domain.model.Team;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part under Robolectric: creates the manifest's content providers and starts the
 * launcher activity as Android would, and lets tests wait for the app's worker threads. Also holds
 * what the tests share: a user's taps, dialogs and texts, and data stored as the app's screens store it.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * Creates each content provider the manifest declares, as in a new process: FileProvider's
     * static cache of roots, which would still point at an earlier test's storage, starts empty.
     */
    @SuppressWarnings("unchecked")
    public static void startProviders() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Hockey app = (Hockey) Hockey.getContext();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        if (info.providers == null) {
            return;
        }
        for (ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    /**
     * Drops the database handles the repository singletons kept from an earlier test, as a new
     * process starts without them, so the app opens this test's database.
     */
    public static void forgetRepositories() throws Exception {
        for (String repo : new String[]{"Team", "Player", "Game", "GameEvent", "PlayersOnIce", "Purchases", "GameVideo", "VideoRecording"}) {
            Field instance = Class.forName("com.pelleno.itrackhockey.Database." + repo + "Repo$SingletonHelper").getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            Field db = instance.getType().getDeclaredField("db");
            db.setAccessible(true);
            db.set(instance.get(null), null);
        }
    }

    private static final AtomicInteger runningWorkers = new AtomicInteger();

    /**
     * Gives the app's ThreadExecutor a pool of the same kind that also counts the tasks not yet
     * finished, for workersIdle().
     */
    private static void countWorkers() throws Exception {
        runningWorkers.set(0);
        Field pool = ThreadExecutor.class.getDeclaredField("mThreadPoolExecutor");
        pool.setAccessible(true);
        pool.set(ThreadExecutor.getInstance(), new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>()) {
            @Override
            public void execute(Runnable task) {
                runningWorkers.incrementAndGet();
                super.execute(task);
            }

            @Override
            protected void afterExecute(Runnable task, Throwable error) {
                runningWorkers.decrementAndGet();
            }
        });
    }

    /** True when none of the app's interactors is running (its results may still wait on the main looper). */
    public static boolean workersIdle() {
        return runningWorkers.get() == 0;
    }

    /**
     * Installs an empty Android key store (Robolectric has none), starts the providers, then the
     * manifest's launcher activity, up to resumed, as a new process.
     */
    public static ActivityController<? extends Activity> launch() throws Exception {
        AndroidKeyStoreProvider.install();
        forgetRepositories();
        countWorkers();
        startProviders();
        Hockey app = (Hockey) Hockey.getContext();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(screenOf(intent), intent).setup();
    }

    /** Launches the app and waits until MainActivity's start-up progress bar is gone and its workers are done. */
    public static Activity launchMain() throws Exception {
        Activity main = launch().get();
        View progress = main.findViewById(R.id.ProgressBarLayout);
        waitFor(() -> progress.getVisibility() != View.VISIBLE && workersIdle());
        return main;
    }

    /** The activity class the intent names. */
    private static Class<? extends Activity> screenOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the screen the intent names, up to resumed, as Android would. */
    public static Activity start(Intent intent) {
        return Robolectric.buildActivity(screenOf(intent), intent).setup().get();
    }

    /** The app's settings ("UserSettings"), where a login leaves the user and the screens their switches. */
    public static SharedPreferences settings() {
        return Hockey.getContext().getSharedPreferences("UserSettings", Context.MODE_PRIVATE);
    }

    /** Stores what a finished login on this device leaves in the app's settings. */
    public static void loggedIn(String userName, String email, String password, String deviceId) {
        settings().edit().putString("UserName", userName).putString("UserEmail", email).putString("Password", password)
                .putString("DeviceID", deviceId).commit();
    }

    /** Runs the main looper until the condition holds, giving the app's worker threads time. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 40_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets the app run until it rests: advances the main looper's clock (drawing frames, delayed
     * posts) until the app's worker pool (ThreadExecutor) has had no task for a few rounds.
     */
    public static void settle() throws Exception {
        Field field = ThreadExecutor.class.getDeclaredField("mThreadPoolExecutor");
        field.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(ThreadExecutor.getInstance());
        long[] tasks = {-1};
        int[] quiet = {0};
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            long now = pool.getTaskCount();
            quiet[0] = now == tasks[0] && pool.getActiveCount() == 0 ? quiet[0] + 1 : 0;
            tasks[0] = now;
            return quiet[0] >= 3;
        });
    }

    /** Runs the main looper's tasks that are due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's tap, a second after the last one (the screens ignore faster repeats). */
    public static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.findViewById(id).performClick());
    }

    /** Clicks the button that starts the next screen and starts that screen as Android would. */
    public static Activity next(Activity from, int button, Class<? extends Activity> screen) {
        click(from, button);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits, moving the main looper's clock on by the step each round, until the screen starts another activity. */
    public static Intent waitForNextActivity(Activity from, Duration clockStep) {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(clockStep);
            next[0] = shadowOf(from).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    /** The latest dialog if it is still showing, else null. */
    public static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The message (android.R.id.message) a dialog shows. */
    public static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits until the showing dialog's message is the string of that id, then dismisses it. */
    public static void waitForPrompt(int message) {
        waitForPrompt(Hockey.getContext().getString(message));
    }

    /** Waits until the showing dialog's message is the given one, then dismisses it. */
    public static void waitForPrompt(String message) {
        waitFor(() -> {
            Dialog dialog = latestDialog();
            TextView text = dialog == null ? null : dialog.findViewById(android.R.id.message);
            return text != null && message.equals(text.getText().toString());
        });
        latestDialog().dismiss();
    }

    /** Types each text into the screen's EditText of the id before it (id, text, id, text, ...). */
    public static void fill(Activity screen, Object... idsAndTexts) {
        fill(screen.getWindow().getDecorView(), idsAndTexts);
    }

    /** Types each text into the dialog's EditText of the id before it (id, text, id, text, ...). */
    public static void fill(Dialog dialog, Object... idsAndTexts) {
        fill(dialog.getWindow().getDecorView(), idsAndTexts);
    }

    private static void fill(View root, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) root.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** The text of the screen's TextView (or EditText, button) of that id. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    // ---- data, stored through the app's repositories as its screens store it ----

    /** The roster screen as GameAdapter opens it for the game. */
    public static Activity rosterScreen(Game game) {
        Intent intent = new Intent(Hockey.getContext(), PlayersActivity.class);
        intent.putExtra("Team", game.getTeam1());
        intent.putExtra("Opponent", game.getTeam2());
        intent.putExtra("GameObj", game);
        intent.putExtra("FromScreen", "Game");
        return Robolectric.buildActivity(PlayersActivity.class, intent).setup().get();
    }

    /** A game not started yet, as the game screen adds it (0-0, result I, state 0); not stored. */
    public static Game newGame(String id, String teamId, String team2Id, String name, Date date) {
        Game game = new Game();
        game.setGameID(id);
        game.setTeamID(teamId);
        game.setTeam2ID(team2Id);
        game.setGameName(name);
        game.setDate(date);
        game.setFinalScore("0-0");
        game.setResult("I");
        game.setGameState(0);
        return game;
    }

    /** Stores the game as the game screen adds it, or as the sync stores a timekeeper game from the service. */
    public static void storeGame(Game game, boolean timekeeper) {
        game.setTimeKeeper(timekeeper);
        if (timekeeper) {
            GameRepo.getInstance(Hockey.getContext()).addGameFromServer(Collections.singletonList(game));
        } else {
            GameRepo.getInstance(Hockey.getContext()).insertGame(game);
        }
    }

    /** A player of the team, stored as the roster screen stores one: on the ice, in the given line. */
    public static Player storePlayer(Team team, String first, String last, int number, String position, String line) {
        Player player = new Player(CommonUtili.generateRandomID(), team.getTeamID(), first, last, number, position);
        player.setNumberString(String.valueOf(number));
        player.setPlayerOnIce(true);
        player.setLine(line);
        PlayerRepo.getInstance(Hockey.getContext()).insertPlayer(player);
        return player;
    }

    /** The game's players on ice, stored as the roster screen stores them when a game starts. */
    public static void storePlayersOnIce(Game game, List<Player> players) {
        List<PlayersOnIce> onIce = new ArrayList<>();
        for (Player player : players) {
            PlayersOnIce row = new PlayersOnIce();
            row.setIceID(CommonUtili.generateRandomID());
            row.setPlayerID(player.getPlayerID());
            row.setTeamID(player.getTeamID());
            row.setGameID(game.getGameID());
            row.setPosition(player.getPosition());
            row.setNumber(player.getNumber());
            row.setNumberString(player.getNumberString());
            row.setLine(player.getLine());
            onIce.add(row);
        }
        PlayersOnIceRepo.getInstance(Hockey.getContext()).insertPlayersOnIce(onIce, game.getGameID());
    }

    /** The texts of the visible TextViews (buttons included) under root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
