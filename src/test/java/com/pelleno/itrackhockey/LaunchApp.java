package com.pelleno.itrackhockey;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric and prints what its first screen shows once its start-up work
 * is done. Run it on its own: mvn -B test -Dtest=LaunchApp (the normal test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Activity first = AppHost.launch().get();
        View progress = first.findViewById(R.id.ProgressBarLayout);
        AppHost.waitFor(() -> progress == null || progress.getVisibility() != View.VISIBLE);
        System.out.println("First screen: " + first.getClass().getSimpleName());
        for (String text : AppHost.visibleTexts(first.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
