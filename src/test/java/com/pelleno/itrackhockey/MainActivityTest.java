/*
 * Each test launches the main screen through AppHost, clicks one of its buttons and checks what
 * follows: the activity it starts, the dialog it shows, or what the next screen loads. Robolectric
 * records the intents the screen starts instead of switching to them, so a test reads the recorded
 * intent and builds the next activity from it. Because @Before relaunches, no test sees dialogs,
 * intents or clicks left over from another.
 */
package com.pelleno.itrackhockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.ui.Activities.MainActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.OverviewActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;

/**
 * The main screen's jobs, driven from the launcher activity as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Activity main;

    @Before
    public void start() throws Exception {
        main = AppHost.launchMain();
    }

    @Test
    public void startShowsMenuStoresDeviceIdAndEndsVersionCheckWithoutPrompt() {
        // Launching must end on MainActivity and not on some other first screen.
        assertTrue(main instanceof MainActivity);
        assertTrue(AppHost.visibleTexts(main.getWindow().getDecorView())
                .contains(main.getString(R.string.Login_Message)));
        // The start-up work must have written a non-empty DeviceID into AppHost's settings.
        String deviceId = AppHost.settings().getString("DeviceID", null);
        assertNotNull(deviceId);
        assertTrue(deviceId.length() > 0);
        // No dialog at all means the version check ended without prompting the user.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(main.findViewById(R.id.Start).isEnabled());
    }

    @Test
    public void helpOpensOverviewPage() throws Exception {
        main.findViewById(R.id.OverView).performClick();
        // getNextStartedActivity returns the oldest intent that has not been read yet, or null if
        // there is none.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OverviewActivity.class.getName(), next.getComponent().getClassName());
        // setup runs the full create, start and resume sequence, so the web view has already been
        // asked to load its page.
        Activity overview = Robolectric.buildActivity(OverviewActivity.class, next).setup().get();
        String url = shadowOf((WebView) overview.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/hockey_help/intro.html", url);
        // The asset must exist and be non-empty: read returns -1 for an empty stream, which fails
        // the check.
        try (InputStream page = main.getAssets().open("hockey_help/intro.html")) {
            assertTrue(page.read() > 0);
        }
    }

    @Test
    public void videosChooserPlaysChosenVideo() {
        main.findViewById(R.id.Video).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = chooser.getListView();
        // The chooser offers three videos; the row at position 1 is the one tapped below.
        assertEquals(3, list.getAdapter().getCount());
        // Fires the list's item-click listener as a tap on the second row, with position 1 and id
        // 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Constants.VideoType.RECORD_EVENTS, next.getSerializableExtra("Video"));
        Activity video = Robolectric.buildActivity(VideoActivity.class, next).setup().get();
        String played = shadowOf((VideoView) video.findViewById(R.id.videoViewInternal)).getVideoURIString();
        assertEquals("android.resource://com.pelleno.itrackhockey/" + R.raw.recordevents, played);
    }

    @Test
    public void feedbackSendsMailThroughChooser() {
        main.findViewById(R.id.Feedback).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent travels inside the chooser intent as its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(main.getString(R.string.mail_to), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(main.getString(R.string.mail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(main.getString(R.string.mail_message), mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void startWithoutLoginShowsNotLoggedInPrompt() {
        // @Before does not log in, so Start must stop at the prompt.
        main.findViewById(R.id.Start).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(main.getString(R.string.Message_Not_Logged_In),
                ((TextView) prompt.findViewById(R.id.Dialog_Text)).getText().toString());
        // Null means the prompt alone answered the click and no screen was started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
