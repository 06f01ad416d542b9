/*
 * Robolectric tests that drive the game-video screens as a logged-in user: recording through
 * RecorderVideoActivity and VideoCaptureActivity, then listing, playing, deleting and uploading in
 * ListRecordedVideosActivity. Before each test, start logs in user "coach" on device "device-1";
 * after it, stop runs any cleanup actions the test added to stops. The recorded helper seeds a
 * GameVideo row, four time marks and a movie file directly, and videoList opens the list from the
 * recorder screen's gallery button. The upload test points the app at a local stats service and an
 * S3Proxy backed by an in-memory jclouds blob store through system properties. The marks helper
 * turns time marks into sorted "type@seconds" strings for comparison.
 */
package com.pelleno.itrackhockey;

import static com.pelleno.itrackhockey.AppHost.idle;
import static com.pelleno.itrackhockey.AppHost.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelleno.itrackhockey.Database.GameVideoRepo;
import com.pelleno.itrackhockey.Database.VideoRecordingRepo;
import com.pelleno.itrackhockey.Presentation.ui.Activities.ListRecordedVideosActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.RecorderVideoActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.VideoCaptureActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.VideoPlayerActivity;
import com.pelleno.itrackhockey.domain.model.GameVideo;
import com.pelleno.itrackhockey.domain.model.VideoRecording;

import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStore;
import org.jclouds.blobstore.BlobStoreContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Game videos: record with time marks, list, play, delete and upload, as a logged-in user would.
 * Robolectric's camera service has no camera, so CameraX starts but binds no camera and its
 * recorder gets no frames (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Gives the upload test a fresh directory for the stats service's storage; JUnit deletes it
     * after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context app = Hockey.getContext();
    /**
     * Cleanup actions added by a test, so servers and system properties started in one test do not
     * leak into the next.
     */
    private final List<Runnable> stops = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // The user name is the key that selectGameVideos filters on. The device id reappears as
        // the video file name prefix and as deviceGUID in the uploaded record.
        AppHost.loggedIn("coach", "coach@example.com", "secret", "device-1");
        AppHost.launch();
    }

    @After
    public void stop() {
        // @After runs even when the test failed. Actions run in the order they were added, and an
        // exception from one stops the rest.
        stops.forEach(Runnable::run);
    }

    @Test
    public void recordStoresVideoWithTimeMarks() throws Exception {
        // Set before recorderScreen builds the activity, so the screen starts on a device that
        // reports a camera.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        Activity recorder = recorderScreen();
        // This is the request the recorder screen made while it started; the assertion pins both
        // the four permissions and their order.
        ShadowActivity.PermissionsRequest asked = shadowOf(recorder).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        shadowOf((Application) app).grantPermissions(asked.requestedPermissions);
        // A new int[4] holds four zeros, and zero is PackageManager.PERMISSION_GRANTED, so all
        // four are reported granted. The grantPermissions call above makes later permission checks
        // agree with this result.
        recorder.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[4]);

        recorder.findViewById(R.id.RadioGroup_Medium).performClick();
        recorder.findViewById(R.id.recorder_btn).performClick();
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(nameDialog).getView()).setText("Final");
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog click so the next started activity is already
        // recorded.
        idle();
        Intent intent = shadowOf(recorder).getNextStartedActivity();
        assertEquals("Final", intent.getStringExtra("GameName"));
        // The default of 1 makes a missing extra fail the check instead of passing as 0, the value
        // the medium choice must send.
        assertEquals(0, intent.getIntExtra("Quality", 1));

        // The capture screen is built from exactly the intent the recorder screen started.
        Activity capture = Robolectric.buildActivity(VideoCaptureActivity.class, intent).setup().get();
        cameraReady(capture);
        TextView pause = capture.findViewById(R.id.bntPause);
        capture.findViewById(R.id.bntRecording).performClick();
        // Timeline: start at 0 s; pause after 5 s gives mark 2@5; the 2 paused seconds add no
        // recorded time, so resume is 3@5; 3 more seconds give stop at 4@8.
        recordFor(5);
        pause.performClick();
        // While recording is paused, the pause button shows RESUME.
        assertEquals("RESUME", pause.getText().toString());
        recordFor(2);
        pause.performClick();
        recordFor(3);
        capture.findViewById(R.id.bntStop).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_OK).performClick();
        // The video row and its marks are saved off the main thread, so the test waits for the
        // workers before querying.
        AppHost.waitFor(AppHost::workersIdle);

        List<GameVideo> videos = GameVideoRepo.getInstance(app).selectGameVideos("coach");
        assertEquals(1, videos.size());
        GameVideo video = videos.get(0);
        assertEquals("Final", video.getGameVideoName());
        // The file name is the device id, an underscore and 14 digits.
        assertTrue(video.getGameVideoFileName().matches("device-1_\\d{14}\\.mp4"));
        // Starts empty; the upload test shows it filled in only after a successful upload.
        assertEquals("", video.getDropBoxURL());
        // start, pause, resume and stop, at the seconds of recorded time without the pause
        assertEquals(Arrays.asList("1@0", "2@5", "3@5", "4@8"), marks(video.getGameVideoGuid()));
    }

    @Test
    public void recordingWithoutSoundStillPausesAndStops() throws Exception {
        // Camera granted but audio denied, and the capture screen is started directly with Quality
        // 1, skipping the recorder screen.
        shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf((Application) app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(app, VideoCaptureActivity.class).putExtra("GameName", "Final").putExtra("Quality", 1);
        Activity capture = Robolectric.buildActivity(VideoCaptureActivity.class, intent).setup().get();
        cameraReady(capture);
        capture.findViewById(R.id.bntRecording).performClick();
        recordFor(2);
        capture.findViewById(R.id.bntPause).performClick();
        recordFor(1);
        capture.findViewById(R.id.bntPause).performClick();
        recordFor(1);
        capture.findViewById(R.id.bntStop).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_OK).performClick();
        AppHost.waitFor(AppHost::workersIdle);
        String guid = GameVideoRepo.getInstance(app).selectGameVideos("coach").get(0).getGameVideoGuid();
        // Timeline: 2 s gives pause at 2@2; 1 paused second adds nothing, so resume is 3@2; 1 more
        // second gives stop at 4@3.
        assertEquals(Arrays.asList("1@0", "2@2", "3@2", "4@3"), marks(guid));
    }

    @Test
    public void listShowsUsersVideosWithDetails() throws Exception {
        // 2_500_000 bytes is shown as 2.5 MB, and 65_000 ms of metadata duration as 00:01:05. The
        // name is shown upper-cased, and the date string is formatted as weekday, month, day and
        // year with a 12-hour time.
        recorded("g1", "coach", "Final", "2024-03-02T19:30:00", 2_500_000, 65_000);
        // Belongs to another user, so the list for coach must show only one row.
        recorded("g2", "someone", "Other team's game", "2024-03-03T19:30:00", 1000, 1000);
        RecyclerView list = videoList().findViewById(R.id.recyclerVideosView);
        assertEquals(1, list.getChildCount());
        assertEquals(Arrays.asList("FINAL", "Sat Mar 02 2024, 07:30PM", "2.5 MB (00:01:05)", "Upload", "Delete"),
                AppHost.visibleTexts(list.getChildAt(0)));
    }

    @Test
    public void playOpensTheFile() throws Exception {
        File file = recorded("g1", "coach", "Final", "2024-03-02T19:30:00", 1000, 1000).file;
        Activity videos = videoList();
        ((RecyclerView) videos.findViewById(R.id.recyclerVideosView)).getChildAt(0).findViewById(R.id.descriptionView).performClick();
        Intent intent = shadowOf(videos).getNextStartedActivity();
        Activity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        assertEquals("Final", text(player, R.id.Title));
        VideoView view = player.findViewById(R.id.videoPlayerView);
        // The player loads the file's Uri from the movies folder and has been started.
        assertEquals(Uri.fromFile(file).toString(), shadowOf(view).getVideoURIString());
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
    }

    @Test
    public void deleteRemovesRowMarksAndFile() throws Exception {
        File file = recorded("g1", "coach", "Final", "2024-03-02T19:30:00", 1000, 1000).file;
        // Row 0 is deleted and SEMI must remain, so the later-dated Final has to be listed first.
        recorded("g2", "coach", "Semi", "2024-03-01T19:30:00", 1000, 1000);
        RecyclerView list = videoList().findViewById(R.id.recyclerVideosView);
        list.getChildAt(0).findViewById(R.id.deleteVideoBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_OK).performClick();
        // The success toast is the only signal that the background delete finished.
        AppHost.waitFor(() -> "The video successfully deleted!".equals(ShadowToast.getTextOfLatestToast()));
        // Lets the list's posted updates run before its rows are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, list.getChildCount());
        assertEquals("SEMI", ((TextView) list.getChildAt(0).findViewById(R.id.gameNameText)).getText().toString());
        assertEquals(1, GameVideoRepo.getInstance(app).selectGameVideos("coach").size());
        // Deleting the video also removes its time marks.
        assertEquals(0, marks("g1").size());
        assertFalse(file.exists());
    }

    @Test
    public void uploadSendsFileThenVideoAndMarks() throws Exception {
        // Its stop is added to stops at once, so the service shuts down even if a later line
        // fails.
        StatsServiceHost service = StatsServiceHost.start(folder.newFolder("service"));
        stops.add(service::stop);
        service.account("coach@example.com", "secret", "device-1");
        // The "transient" jclouds provider keeps blobs in memory, and the test reads them back
        // from this same store.
        BlobStore blobs = ContextBuilder.newBuilder("transient").build(BlobStoreContext.class).getBlobStore();
        // Port 0 lets the proxy pick a free port; the real one is read with getPort once it has
        // started.
        S3Proxy s3 = S3Proxy.builder().blobStore(blobs).endpoint(URI.create("http://127.0.0.1:0"))
                .awsAuthentication(AuthenticationType.AWS_V2_OR_V4, "video-key", "video-secret").build();
        s3.start();
        // Clears the four properties the app reads and stops the proxy. The checked exception from
        // stop is wrapped because a Runnable cannot throw it.
        stops.add(() -> {
            System.clearProperty("s3.endpoint");
            System.clearProperty("s3.bucket");
            System.clearProperty("s3.accessKey");
            System.clearProperty("s3.secretKey");
            try {
                s3.stop();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Waits for the proxy to report STARTED, since the port is read on the next line.
        AppHost.waitFor(() -> s3.getState().equals("STARTED"));
        System.setProperty("s3.endpoint", "http://127.0.0.1:" + s3.getPort());
        System.setProperty("s3.bucket", "videos");
        System.setProperty("s3.accessKey", "video-key");
        System.setProperty("s3.secretKey", "video-secret");
        Recorded video = recorded("g1", "coach", "Final", "2024-03-02T19:30:00", 3000, 1000);
        RecyclerView list = videoList().findViewById(R.id.recyclerVideosView);

        // no bucket yet: S3 refuses the upload
        upload(list, "Error! Data not sent. Please, try again!");
        // A failed upload leaves the upload button visible and sends nothing to the stats service.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.uploadVideoBtn).getVisibility());
        assertFalse(service.file("videos").exists());

        // Creates the bucket named by s3.bucket, so the same upload now succeeds.
        blobs.createContainerInLocation(null, "videos");
        upload(list, "Video uploaded!");
        // After a successful upload the row hides its upload button.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.uploadVideoBtn).getVisibility());
        // The object key is the local file name, and its bytes must equal the file's bytes.
        try (InputStream in = blobs.getBlob("videos", video.file.getName()).getPayload().openStream()) {
            assertArrayEquals(Files.readAllBytes(video.file.toPath()), in.readAllBytes());
        }
        GameVideo local = GameVideoRepo.getInstance(app).selectGameVideos("coach").get(0);
        // The stored URL is the fixed media prefix plus the file name, and the same value is sent
        // to the service below.
        assertEquals("https://media.example/" + video.file.getName(), local.getDropBoxURL());
        // After upload the local row is no longer marked as new.
        assertFalse(local.isNewId());
        Properties sent = service.record("videos", "g1");
        assertEquals("Final", sent.getProperty("gameVideoName"));
        assertEquals(local.getDropBoxURL(), sent.getProperty("dropBoxURL"));
        assertEquals("device-1", sent.getProperty("deviceGUID"));
        // Mark g1-4 is the stop mark, seeded with 8 seconds; all four seeded marks reach the
        // service.
        assertEquals("8", service.record("recordings", "g1-4").getProperty("vrRelativeTimeinVideo"));
        assertEquals(4, service.file("recordings").list().length);
    }

    /**
     * Uploads row 0, confirms, and waits for the given toast text. The toast is reset afterwards
     * so a later call cannot match the previous toast.
     */
    private void upload(RecyclerView list, String prompt) {
        list.getChildAt(0).findViewById(R.id.uploadVideoBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_OK).performClick();
        AppHost.waitFor(() -> prompt.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** RecorderVideoActivity as MainActivity opens it. */
    private Activity recorderScreen() {
        // Built with an explicit intent for the activity, with no extras.
        return Robolectric.buildActivity(RecorderVideoActivity.class, new Intent(app, RecorderVideoActivity.class)).setup().get();
    }

    /** The recorded videos, opened from the recorder screen's videos button. */
    private Activity videoList() {
        Activity recorder = recorderScreen();
        // The gallery button must start ListRecordedVideosActivity, which is checked before the
        // list is built.
        recorder.findViewById(R.id.gallery_btn).performClick();
        Intent intent = shadowOf(recorder).getNextStartedActivity();
        assertEquals(ListRecordedVideosActivity.class.getName(), intent.getComponent().getClassName());
        Activity videos = Robolectric.buildActivity(ListRecordedVideosActivity.class, intent).setup().get();
        // Returns only once a row is shown, so this helper suits only a user with at least one
        // video.
        AppHost.waitFor(() -> AppHost.workersIdle() && ((RecyclerView) videos.findViewById(R.id.recyclerVideosView)).getChildCount() > 0);
        return videos;
    }

    /** Waits for CameraX's camera provider and lets the screen set up its use cases. */
    private static void cameraReady(Activity capture) throws Exception {
        // the screen's own listener on the provider has set up its video capture
        Field videoCapture = VideoCaptureActivity.class.getDeclaredField("videoCapture");
        // Reads the screen's private videoCapture field by reflection, so renaming that field
        // breaks this helper.
        videoCapture.setAccessible(true);
        AppHost.waitFor(() -> {
            try {
                // A non-null value means the screen's listener on the camera provider has already
                // run.
                return videoCapture.get(capture) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // Runs the main-looper work queued after the use cases were set up.
        idle();
    }

    /** Lets the given seconds of recording pass on the screen's clock. */
    private static void recordFor(int seconds) {
        // Moves the main looper's clock forward and runs the callbacks due in that span. The test
        // then waits for the background workers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        AppHost.waitFor(AppHost::workersIdle);
    }

    private List<String> marks(String guid) {
        List<String> marks = new ArrayList<>();
        for (VideoRecording mark : VideoRecordingRepo.getInstance(app).selectVideoRecording(guid)) {
            // The mark type and the seconds into the video, for example "2@5" for a pause 5 s in.
            marks.add(mark.getVRTimeMarkType() + "@" + mark.getVRRelativeTimeinVideo());
        }
        // Natural order, so the comparison does not depend on query order; a string sort is enough
        // because types 1 to 4 are single digits.
        marks.sort(null);
        return marks;
    }

    /**
     * Pairs the seeded row with its file so tests can check the file's existence, name or bytes.
     */
    private static final class Recorded {
        GameVideo video;
        File file;
    }

    /**
     * What VideoCaptureActivity leaves after a recording of the given length: the GameVideo row,
     * its four time marks, and the file in the movies folder (with the duration a player reads).
     */
    private Recorded recorded(String guid, String user, String name, String dateTime, int size, int durationMillis) throws Exception {
        Recorded recorded = new Recorded();
        recorded.video = new GameVideo();
        recorded.video.setGameVideoGuid(guid);
        recorded.video.setGameVideoName(name);
        recorded.video.setSportsType(1);
        recorded.video.setUserGUID(user);
        // Follows the device-id prefix but ends in the guid, not the 14-digit stamp that real
        // recordings get.
        recorded.video.setGameVideoFileName("device-1_" + guid + ".mp4");
        recorded.video.setGameVideoDateTime(dateTime);
        // The same string serves as both local and GMT time.
        recorded.video.setGameVideoDateTimeGMT(dateTime);
        recorded.video.setDropBoxURL("");
        GameVideoRepo.getInstance(app).insertGameVideo(recorded.video);
        // The same timeline as recordStoresVideoWithTimeMarks: start 0, pause 5, resume 5, stop 8,
        // indexed by type minus 1.
        int[] seconds = {0, 5, 5, 8};
        for (int type = 1; type <= 4; type++) {
            VideoRecording mark = new VideoRecording();
            // Mark ids are guid plus type, for example g1-4, which the upload test uses to look up
            // the stop mark on the service.
            mark.setVRGUID(guid + "-" + type);
            mark.setGameVideoGuid(guid);
            mark.setVRTimeMarkType(type);
            mark.setVRDateTimeStamp(dateTime);
            mark.setVRDateTimeStampGMT(dateTime);
            mark.setVRRelativeTimeinVideo(seconds[type - 1]);
            VideoRecordingRepo.getInstance(app).insertVideoRecording(mark);
        }
        // The file goes in HOCKEY_VIDEO under the public movies folder, where the player is
        // expected to open it and delete to remove it.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "HOCKEY_VIDEO");
        dir.mkdirs();
        recorded.file = new File(dir, recorded.video.getGameVideoFileName());
        byte[] bytes = new byte[size];
        // Fills the file with the low byte of the guid's hash, so its content depends on the guid;
        // the upload test compares these bytes.
        Arrays.fill(bytes, (byte) guid.hashCode());
        Files.write(recorded.file.toPath(), bytes);
        // Registers a duration for this file's Uri with Robolectric's MediaMetadataRetriever,
        // which the list shows in brackets after the size.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(recorded.file)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMillis));
        return recorded;
    }
}
