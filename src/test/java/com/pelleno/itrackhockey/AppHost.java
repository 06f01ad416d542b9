package com.pelleno.itrackhockey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.ContentProvider;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.pelleno.itrackhockey.domain.executor.impl.ThreadExecutor;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part under Robolectric: creates the manifest's content providers and starts the
 * launcher activity as Android would, and lets tests wait for the app's worker threads.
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
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup();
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
