/*
 * Records one game video with CameraX from the back camera and logs game and time-mark rows
 * through the presenter. onCreate reads the game name and quality from the extras and builds the
 * output file name from the stored device ID and the current time. It then wires the buttons and
 * pinch zoom, and binds preview and video capture once the camera provider is ready. Record logs a
 * start mark, starts both timers and begins recording; Pause/Resume toggles the recording and logs
 * marks; Stop asks first, then stops and logs a stop mark. gameGUID links the game row to every
 * mark, and relativeTimer stamps each mark with seconds of recorded time.
 */
package com.pelleno.itrackhockey.Presentation.ui.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.video.FallbackStrategy;
import androidx.camera.video.FileOutputOptions;
import androidx.camera.video.Quality;
import androidx.camera.video.QualitySelector;
import androidx.camera.video.Recorder;
import androidx.camera.video.Recording;
import androidx.camera.video.VideoCapture;
import androidx.camera.video.VideoRecordEvent;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;

import com.google.common.util.concurrent.ListenableFuture;
import com.pelleno.itrackhockey.Database.GameVideoRepo;
import com.pelleno.itrackhockey.Database.Repository.GameVideoRepository;
import com.pelleno.itrackhockey.Database.Repository.VideoRecordingRepository;
import com.pelleno.itrackhockey.Database.VideoRecordingRepo;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.presenters.VideoCapturePresenter;
import com.pelleno.itrackhockey.Presentation.presenters.impl.VideoCapturePresenterImpl;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.Threads.MainThreadImpl;
import com.pelleno.itrackhockey.domain.executor.impl.ThreadExecutor;
import com.pelleno.itrackhockey.domain.model.CommonUtili;
import com.pelleno.itrackhockey.domain.model.GameVideo;
import com.pelleno.itrackhockey.domain.model.VideoRecording;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public class VideoCaptureActivity extends AppCompatActivity implements View.OnClickListener, VideoCapturePresenter.VideoCaptureActivityView {

    /**
     * SharedPreferences file name and keys that onCreate uses to read the device ID and the user
     * name.
     */
    public static String DEVICEID_KEY = "DeviceID";
    public static String USERNAME_KEY = "UserName";
    public static String USERSETTINGS = "UserSettings";
    private static final String TAG = "VideoCaptureActivity";
    private String gameName;
    private String gameGUID;
    private String videoFileName;
    private String userName;

    private VideoCapturePresenter videoCapturePresenter;

    private Button bRecording, bPause, bStop;

    private Chronometer videoTimer;

    private ImageView dotRed;

    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * Accumulated pinch-zoom ratio, kept between 0.1 and 10 by ScaleListener and passed straight
     * to the camera.
     */
    private float mScaleFactor = 1.0f;
    /**
     * Taken from the "Quality" extra; 0 (also the value when no extras arrive) selects HD, any
     * other value FHD.
     */
    private int quality;
    private Camera camera;
    private Recorder recorderVideo;
    /**
     * Null until Record is pressed and again after Stop is confirmed; pause, resume and stop check
     * for null, so they do nothing outside a recording.
     */
    private Recording activeRecording;

    private VideoCapture videoCapture;

    private PreviewView previewView;

    private LinearLayout recView;

    private View pauseView;

    /**
     * Shared by saveGameVideo and saveVideoRecording, which reassign its time zone before each
     * format call; a caller must set the zone it needs rather than rely on the zone left by the
     * previous call.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);


    private GameVideoRepository gameVideoRepository;

    private VideoRecordingRepository videoRecordingRepository;

    /**
     * timeWhenStopped is the chronometer's elapsed milliseconds at its last stop, so a restart
     * continues from there; startTime is the uptime at the last start of the relative timer.
     */
    private long timeWhenStopped = 0L, startTime = 0L;

    private int relativeTimer;

    private final Handler handlerRelativeTimer = new Handler();

    /**
     * timeInMillies is the length of the current running interval and timeSwap the sum of earlier
     * ones; running 5 s, pausing, then running 3 s gives timeSwap 5000, timeInMillies 3000 and
     * relativeTimer 8.
     */
    private long timeInMillies = 0L, timeSwap = 0L;

    /**
     * Each constant's integer is stored as the mark type of a VideoRecording row, from 1 for start
     * to 4 for stop.
     */
    public enum TimeMarkType {
        GAME_START(1), GAME_PAUSE(2), GAME_RESUME(3), GAME_STOP(4);

        private final int value;

        TimeMarkType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void showProgress() {

    }

    /**
     * The presenter reports the result of each insert through these callbacks, which only log it.
     */
    @Override
    public void onGameVideoInsertedSuccess() {
        Log.e("DATABASE", "INSERT GAME VIDEO SUCCESS!");
    }

    @Override
    public void onGameVideoInsertedFailure() {
        Log.e("DATABASE", "INSERT GAME VIDEO FAILED!");
    }

    @Override
    public void onVideoRecordingInsertedSuccess() {
        Log.e("DATABASE", "INSERT VIDEO RECORDING SUCCESS!");
    }

    @Override
    public void onVideoRecordingInsertedFailure() {
        Log.e("DATABASE", "INSERT VIDEO RECORDING FAILED!");
    }


    /**
     * Multiplies the current ratio by each gesture step, so zoom builds on the previous pinch: 2.0
     * times a step of 1.5 gives 3.0.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            mScaleFactor *= scaleGestureDetector.getScaleFactor();
            // Clamp before use, e.g. 8.0 times 1.5 = 12.0 is cut to 10.0; zoom is skipped while
            // the camera is still unbound.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
            if (null != camera)
                camera.getCameraControl().setZoomRatio(mScaleFactor);
            return true;
        }
    }

    // Updates the recording time in whole seconds, excluding paused intervals
    private final Runnable updateRelativeTimerMethod = new Runnable() {

        public void run() {
            timeInMillies = SystemClock.uptimeMillis() - startTime;
            long updatedTime = timeSwap + timeInMillies;
            // Integer division drops the fraction, so 8,950 ms counts as 8 seconds.
            relativeTimer = (int) (updatedTime / 1000);
            // Reschedules itself every 100 ms until startRelativeTimer(false) or onDestroy removes
            // it, so relativeTimer can lag by up to that much.
            handlerRelativeTimer.postDelayed(this, 100);
        }

    };

    /**
     * Builds a confirmation dialog from the dialogprompt layout; only the Yes button ends the
     * recording.
     */
    private void alertStopVideo() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogprompt);
        // Touching outside does not close it, so the user must answer Yes or No.
        dialog.setCanceledOnTouchOutside(false);

        TextView prompt = dialog.findViewById(R.id.Dialog_Text);
        TextView header = dialog.findViewById(R.id.Dialog_Header);
        Button yesButton = dialog.findViewById(R.id.Dialog_OK);
        Button noButton = dialog.findViewById(R.id.Dialog_Cancel);

        prompt.setText("Do you want to stop Recording?" + "\n\n" + "Please note: only ONE video can be recorded per game.");
        header.setVisibility(View.GONE);

        yesButton.setOnClickListener(v -> {
            dialog.dismiss();
            // Clearing the field makes later pause and resume calls skip the recorder; the
            // finalize event that follows the stop closes the activity.
            if (activeRecording != null) activeRecording.stop();
            activeRecording = null;
            // The stop mark is logged before the timers stop, using the last relativeTimer value.
            saveVideoRecording(TimeMarkType.GAME_STOP);
            startRelativeTimer(false);
            statusChronometer(false);
        });

        noButton.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    private void animationRecDot() {
        // Fades the red dot from opaque to transparent over one second and back again, endlessly.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(1000); //You can manage the time of the blink with this parameter
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        dotRed.startAnimation(anim);
    }

    @SuppressLint("SetTextI18n")
    private void configureVideoTimer() {
        // Replaces the chronometer's own text with HH:MM:SS computed from the elapsed time since
        // its base.
        videoTimer.setOnChronometerTickListener(chronometer -> {
            long elapsedMillis = SystemClock.elapsedRealtime() - chronometer.getBase();

            // E.g. 3,725,000 ms gives 1 hour, 125,000 ms left gives 2 minutes, 5,000 ms left gives
            // 5 seconds, shown as "01:02:05".
            int hours = (int) (elapsedMillis / 3600000);
            int minutes = (int) (elapsedMillis - hours * 3600000) / 60000;
            int seconds = (int) (elapsedMillis - hours * 3600000 - minutes * 60000) / 1000;
            String hoursRemain = hours < 10 ? "0" + hours : hours + "";
            String minutesRemain = minutes < 10 ? "0" + minutes : minutes + "";
            String secondsRemain = seconds < 10 ? "0" + seconds : seconds + "";
            String time = hoursRemain + ":" + minutesRemain + ":" + secondsRemain;
            chronometer.setText(time);
        });

        videoTimer.setBase(SystemClock.elapsedRealtime());
        videoTimer.setText("00:00:00");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bntPause:
                // The button's label holds the state: "PAUSE" means recording is running.
                if (bPause.getText().equals("PAUSE")) {
                    bPause.setText("RESUME");
                    pauseView.setVisibility(View.VISIBLE);
                    // The mark is saved before the timers stop, so it records the time reached at
                    // the moment of pausing.
                    saveVideoRecording(TimeMarkType.GAME_PAUSE);
                    statusChronometer(false);
                    if (activeRecording != null) activeRecording.pause();
                } else {
                    bPause.setText("PAUSE");
                    pauseView.setVisibility(View.GONE);
                    // The resume mark is saved while the timers are still stopped, so it carries
                    // the same relative time as the pause.
                    saveVideoRecording(TimeMarkType.GAME_RESUME);
                    statusChronometer(true);
                    if (activeRecording != null) activeRecording.resume();
                }
                break;

            case R.id.bntRecording:
                // Hiding Record means a recording can be started only once per activity instance.
                bRecording.setVisibility(View.GONE);
                bPause.setVisibility(View.VISIBLE);
                bStop.setVisibility(View.VISIBLE);
                // On first start relativeTimer is still 0, so the start mark is at 0 seconds.
                saveVideoRecording(TimeMarkType.GAME_START);
                statusChronometer(true);
                recordVideo();
                break;

            case R.id.bntStop:
                alertStopVideo();
                break;

            default:
                break;
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_capture);

        Bundle bundle = getIntent().getExtras();

        // Without extras, gameName stays null and quality 0, so HD is used.
        if (null != bundle) {
            gameName = bundle.getString("GameName");
            quality = bundle.getInt("Quality");
        }

        // One GUID per activity instance, shared by the game row and every time-mark row.
        gameGUID = CommonUtili.generateRandomID();

        SharedPreferences sharedPreferences = getSharedPreferences(USERSETTINGS, MODE_PRIVATE);
        String deviceID = sharedPreferences.getString(DEVICEID_KEY, null);
        userName = sharedPreferences.getString(USERNAME_KEY, null);

        // An absent user name is stored as an empty string in the game row instead of null.
        if (null == userName) {
            userName = "";
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // The name is fixed here, so every recording in this activity writes to the same file.
        videoFileName = deviceID + "_" + sdf.format(new Date()) + ".mp4";

        pauseView = findViewById(R.id.pauseView);
        bRecording = (Button) findViewById(R.id.bntRecording);
        bPause = (Button) findViewById(R.id.bntPause);
        bStop = (Button) findViewById(R.id.bntStop);
        recView = (LinearLayout) findViewById(R.id.recView);
        dotRed = (ImageView) findViewById(R.id.circleDot);
        recView.setVisibility(View.GONE);
        animationRecDot();
        videoTimer = findViewById(R.id.simpleChronometer);
        configureVideoTimer();

        previewView = findViewById(R.id.previewView);
        // Every touch goes to the pinch detector and is consumed; the detector is assigned at the
        // end of onCreate, before touches can arrive.
        previewView.setOnTouchListener((View v, MotionEvent event) -> {
            mScaleGestureDetector.onTouchEvent(event);
            return true;
        });

        bRecording.setOnClickListener(this);
        bPause.setOnClickListener(this);
        bStop.setOnClickListener(this);

        // Pause and Stop stay hidden until Record is pressed.
        bPause.setVisibility(View.GONE);
        bStop.setVisibility(View.GONE);

        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        // The provider resolves asynchronously; on failure the error is only printed, camera and
        // videoCapture stay null, and zoom and recording do nothing.
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                startCameraX(cameraProvider);
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }, getExecutor());

        // Repositories are kept and handed to the presenter on each insert.
        gameVideoRepository = GameVideoRepo.getInstance(Hockey.getContext());
        videoRecordingRepository = VideoRecordingRepo.getInstance(Hockey.getContext());

        videoCapturePresenter = new VideoCapturePresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

        mScaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());
    }

    @SuppressLint("RestrictedApi")
    private void startCameraX(ProcessCameraProvider cameraProvider) {
        CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build();

        Preview preview = new Preview.Builder().build();

        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        // The recorder falls back relative to HD, preferring a higher quality and then a lower
        // one, when the requested quality is not supported.
        Quality defaultQuality = Quality.FHD;
        if (quality == 0) {
            defaultQuality = Quality.HD;
        }

        recorderVideo = new Recorder.Builder().setQualitySelector(
                QualitySelector.from(
                        defaultQuality,
                        FallbackStrategy.higherQualityOrLowerThan(Quality.HD)))
                .build();
        videoCapture = VideoCapture.withOutput(recorderVideo);

        try {

            // Unbinding first releases earlier use cases; binding to this activity ties opening
            // and closing the camera to its lifecycle.
            cameraProvider.unbindAll();
            camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview, videoCapture);

        } catch (Exception exc) {
            // Binding failures are only logged, leaving camera null.
            Log.e(TAG, "Use case binding failed" + exc.getMessage());
        }
    }

    @SuppressLint("RestrictedApi")
    private void recordVideo() {

        // videoCapture is set only once the camera provider has resolved, so a Record press before
        // that starts nothing.
        if (videoCapture != null) {
            // The game video row is inserted before the audio permission check, so it is written
            // whether the recording has sound or not.
            saveGameVideo();

            // Without RECORD_AUDIO the video is recorded without sound.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // Both branches write to the same file and deliver events to
                // videoRecordEventListener on the main thread.
                activeRecording = recorderVideo.prepareRecording(this, getNewVideoFileOutputOptions()).start(ContextCompat.getMainExecutor(this), videoRecordEventListener);
                return;
            }

            activeRecording =
                    recorderVideo
                            .prepareRecording(this, getNewVideoFileOutputOptions())
                            .withAudioEnabled()
                            .start(ContextCompat.getMainExecutor(this), videoRecordEventListener);
        }
    }

    /**
     * Only the Finalize event is handled; start, status and pause events are ignored.
     */
    private final Consumer<VideoRecordEvent> videoRecordEventListener = event -> {
        if (event instanceof VideoRecordEvent.Finalize) {
            VideoRecordEvent.Finalize finalizeEvent = (VideoRecordEvent.Finalize) event;
            int error = finalizeEvent.getError();

            // These outcomes still leave a usable file, so they are treated as saved; any other
            // error is only logged and the activity stays open.
            if (error == VideoRecordEvent.Finalize.ERROR_NONE || error == VideoRecordEvent.Finalize.ERROR_FILE_SIZE_LIMIT_REACHED
                    || error == VideoRecordEvent.Finalize.ERROR_INSUFFICIENT_STORAGE
                    || error == VideoRecordEvent.Finalize.ERROR_SOURCE_INACTIVE) {
                // The cast holds because every recording here is prepared with FileOutputOptions.
                String path = ((FileOutputOptions) finalizeEvent.getOutputOptions()).getFile().getPath();

                // Scan to create MediaStore entry.
                MediaScannerConnection.scanFile(this, new String[]{path}, null, (scannedPath, mediaUri) -> {
                    Log.i(TAG, "Scanned " + scannedPath + " -> uri= " + mediaUri); });

                String msg = "Saved file " + path;
                Log.d(TAG, "Saved video file: " + path);
                if (finalizeEvent.getError() != VideoRecordEvent.Finalize.ERROR_NONE) {
                    msg += " with code (" + finalizeEvent.getError() + ")";
                }
                Log.d(TAG, msg, finalizeEvent.getCause());
                // Closing the activity after a save means a game gets one recording, including
                // when size, storage or source limits end it.
                finish();
            } else {
                Log.e(TAG, "Video capture failed by (" + finalizeEvent.getError() + "): "
                        + finalizeEvent.getCause(), finalizeEvent.getCause());
            }
        }

    };


    // default Android recorded video directory.
    @NonNull
    private FileOutputOptions getNewVideoFileOutputOptions() {
        // Public Movies/HOCKEY_VIDEO, the same directory VideoPlayerActivity plays from.
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "HOCKEY_VIDEO");
        if (!directory.exists()) {
            // Create the saved directory if it does not exist yet.
            if (!directory.mkdirs()) {
                // A failed mkdirs is only logged; the output options are built anyway.
                Log.e(TAG, "Failed to create directory: " + directory);
            }
        }

        return new FileOutputOptions.Builder(new File(directory, videoFileName)).build();
    }

    /**
     * true records a fresh start time and runs the updater at once; false adds the finished
     * interval to timeSwap and stops the updater.
     */
    private void startRelativeTimer(Boolean statusStart) {
        if (statusStart) {
            startTime = SystemClock.uptimeMillis();
            handlerRelativeTimer.postDelayed(updateRelativeTimerMethod, 0);
        } else {
            timeSwap += timeInMillies;
            handlerRelativeTimer.removeCallbacks(updateRelativeTimerMethod);
        }
    }

    private void statusChronometer(Boolean statusStart) {
        startRelativeTimer(statusStart);
        if (statusStart) {
            recView.setVisibility(View.VISIBLE);
            // Moving the base back by the time already shown makes the display continue: stopped
            // at 10,000 ms, it resumes at 00:00:10.
            videoTimer.setBase(SystemClock.elapsedRealtime() - timeWhenStopped);
            videoTimer.start();
        } else {
            recView.setVisibility(View.GONE);
            // Saved so the next start can restore the elapsed time.
            timeWhenStopped = SystemClock.elapsedRealtime() - videoTimer.getBase();
            videoTimer.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The screen may sleep only while the activity is not in the foreground; onResume sets the
        // flag again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending updater so it stops rescheduling after the activity is gone.
        handlerRelativeTimer.removeCallbacks(updateRelativeTimerMethod);
        super.onDestroy();
    }

    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;

    /**
     * Main-thread executor, so the provider listener and camera binding run on the UI thread.
     */
    private Executor getExecutor() {
        return ContextCompat.getMainExecutor(this);
    }

    /**
     * Builds the single game row, linked by gameGUID and videoFileName, and inserts it through the
     * presenter; it is called once, from recordVideo.
     */
    private void saveGameVideo() {

        GameVideo gameVideo = new GameVideo();

        gameVideo.setGameVideoGuid(gameGUID);
        gameVideo.setGameVideoName(gameName);
        gameVideo.setSportsType(1);
        gameVideo.setUserGUID(userName);
        gameVideo.setGameVideoFileName(videoFileName);
        // The same moment is formatted twice, first as Canada/Eastern local time, then as GMT.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Canada/Eastern"));
        gameVideo.setGameVideoDateTime(dateFormat.format(new Date()));
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        gameVideo.setGameVideoDateTimeGMT(dateFormat.format(new Date()));
        gameVideo.setDropBoxURL("");

        videoCapturePresenter.insertGameVideo(gameVideoRepository, gameVideo, Constants.VideoCaptureQuery.INSERT_GAME_VIDEO);
    }

    /**
     * Each mark gets its own GUID and points to the game row through gameGUID, with relativeTimer
     * as seconds into the video.
     */
    private void saveVideoRecording(TimeMarkType videoTimeMark) {

        VideoRecording videoRecording = new VideoRecording();
        videoRecording.setVRGUID(CommonUtili.generateRandomID());
        videoRecording.setGameVideoGuid(gameGUID);
        videoRecording.setVRTimeMarkType(videoTimeMark.getValue());
        dateFormat.setTimeZone(TimeZone.getTimeZone("Canada/Eastern"));
        videoRecording.setVRDateTimeStamp(dateFormat.format(new Date()));
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        videoRecording.setVRDateTimeStampGMT(dateFormat.format(new Date()));
        videoRecording.setVRRelativeTimeinVideo(relativeTimer);

        videoCapturePresenter.insertVideoRecording(videoRecordingRepository, videoRecording, Constants.VideoCaptureQuery.INSERT_VIDEO_RECORDING);
    }
}
