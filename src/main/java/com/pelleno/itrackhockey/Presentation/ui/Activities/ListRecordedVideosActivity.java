/*
 * Lists the user's recorded game videos and lets each row be played, deleted or uploaded. An
 * upload runs in steps: uploadGame sends the file to S3 on a worker thread, and
 * updateVideoUploaded stores the resulting URL through RecordedVideosPresenter.
 * onGameVideoUpdateSuccess then calls sendDataToServer, so UploadGameVideoPresenter sends the
 * video data with the stored credentials, and onSendVideoComplete refreshes the row.
 * positionGameUploaded, currentGameSelected and positionGameDeleted carry the row between a
 * request and its callback, and showProgress blocks touches for the whole upload. Each upload
 * failure callback hides the progress overlay and shows a toast.
 */
package com.pelleno.itrackhockey.Presentation.ui.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.pelleno.itrackhockey.AwsS3.MultipartUpload;
import com.pelleno.itrackhockey.Database.GameVideoRepo;
import com.pelleno.itrackhockey.Database.Repository.GameVideoRepository;
import com.pelleno.itrackhockey.Database.Repository.VideoRecordingRepository;
import com.pelleno.itrackhockey.Database.VideoRecordingRepo;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.presenters.RecordedVideosPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.UploadGameVideoPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.impl.RecordedVideosPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.UploadGameVideoPresenterImpl;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.VideoAdapter;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.Threads.MainThreadImpl;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.domain.executor.impl.ThreadExecutor;
import com.pelleno.itrackhockey.domain.model.GameVideo;

import java.io.File;
import java.util.List;

public class ListRecordedVideosActivity extends AppCompatActivity implements RecordedVideosPresenter.ListRecordedVideosActivityView, UploadGameVideoPresenter.ListRecordedVideosActivity, VideoAdapter.OnClickInAdapter{

    // CONSTANTS
    public static String USERSETTINGS = "UserSettings";
    public static String DEVICEID_KEY = "DeviceID";
    public static String USEREMAIL_KEY = "UserEmail";
    public static String USERPASSWORD_KEY = "Password";
    public static String USERNAME_KEY = "UserName";

    // UI variables
    private RecyclerView mRecyclerView;
    private VideoAdapter videoAdapter;
    /**
     * Set by onGameVideoListRetrievedSuccess; upload and delete callbacks index into it, so they
     * rely on the list having arrived first.
     */
    private List<GameVideo> videosList;
    /**
     * Video being uploaded; set in updateVideoUploaded, sent by sendDataToServer, then written
     * back into the list on completion.
     */
    private GameVideo currentGameSelected;
    private int positionGameUploaded;
    /**
     * Row whose deletion is pending; onDeleteGameSuccess removes a row only while this is zero or
     * above.
     */
    private int positionGameDeleted;

    // Amazon S3 client
    private AmazonS3Client s3Client;

    // BEGIN Presenter, Interactor and Repository
    private RecordedVideosPresenter recordedVideosPresenter;
    private GameVideoRepository gameVideoRepository;
    private VideoRecordingRepository videoRecordingRepository;

    private UploadGameVideoPresenter uploadGameVideoPresenter;

    // UI Variables
    Group progressGroup;
    TextView progressTextView, titleView, helpView;
    ImageView backButton;
    ProgressBar progressBar;
    /**
     * Boxed flag set to false in init; showProgress and hideProgress unbox it, so they must not
     * run before init.
     */
    Boolean isProgressShowing;

    // SHARED PREFERENCES
    private SharedPreferences storedDetails;

    // User data
    private String deviceID, userEmail, password, userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_recorded_videos);
        init();
    }

    private void init() {
        isProgressShowing = false;
        progressGroup = findViewById(R.id.ProgressBarLayout);
        progressBar = findViewById(R.id.Progressbar);
        progressTextView = findViewById(R.id.ProgressBarTextView);
        // Keeps the overlay above the list so it covers the rows while shown.
        progressGroup.bringToFront();
        // Tints the spinner white with SRC_IN, which keeps the drawable's shape and replaces its
        // colours.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

        // Get the data saved in device
        storedDetails = getSharedPreferences(USERSETTINGS, 0);
        deviceID = storedDetails.getString(DEVICEID_KEY, null);
        userEmail = storedDetails.getString(USEREMAIL_KEY, null);
        password = storedDetails.getString(USERPASSWORD_KEY, null);
        userName = storedDetails.getString(USERNAME_KEY, null);

        // Setup the RecyclerView
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerVideosView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With no item animator, notifyItemChanged after an upload redraws the row without a
        // change animation.
        mRecyclerView.setItemAnimator(null);

        // Initialize the RecyclerView adapter
        videoAdapter = new VideoAdapter(this, this);
        mRecyclerView.setAdapter(videoAdapter);


        // Get the list of saved video with the name of the user
        gameVideoRepository = GameVideoRepo.getInstance(Hockey.getContext());
        videoRecordingRepository = VideoRecordingRepo.getInstance(Hockey.getContext());
        recordedVideosPresenter = new RecordedVideosPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        // Loads only videos stored under the saved user name; the list arrives in
        // onGameVideoListRetrievedSuccess.
        recordedVideosPresenter.getListGameVideo(gameVideoRepository, userName, Constants.RecordedVideosQuery.GET_ALL_GAME_VIDEO);

        // Call to uploadGameVideoPresenter to upload the video to the server
        uploadGameVideoPresenter = new UploadGameVideoPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

        // Init the toolbar
        initToolbar();
    }

    private void sendDataToServer() {

        // Create an object with the user data to send to the server
        SOAPWebServicesUser user = new SOAPWebServicesUser();
        user.setCheckType(1);
        // VERIFY_USER, with the device ID, email and password from preferences, lets the server
        // check the user before taking the video.
        user.setMethodName(Constants.SOAPUserMethods.VERIFY_USER);
        user.setDeviceGUID(deviceID);
        user.setUserEmail(userEmail);
        user.setPassword(password);

        // Call to uploadGameVideoPresenter to upload the video to the server
        uploadGameVideoPresenter.uploadRecordedVideo(userName, deviceID, currentGameSelected, user);

        progressTextView.setText("Sending video...");
    }

    // After game updated to server and connected to S3
    private void updateVideoUploaded(int position, String keyName) {
        GameVideo thisVideo =  this.videosList.get(position);
        // The URL is a fixed prefix plus the S3 key, which is the file name; it is kept in the
        // DropBoxURL field and saved to the database before anything goes to the server.
        thisVideo.setDropBoxURL("https://media.example/" + keyName);
        recordedVideosPresenter.updateURLGameVideo(gameVideoRepository, thisVideo.getGameVideoGuid(), thisVideo.getDropBoxURL(), Constants.RecordedVideosQuery.UPDATE_GAME_VIDEO);
        // Kept for onSendVideoComplete, which runs after two more asynchronous steps and must know
        // which row to refresh.
        this.positionGameUploaded = position;
        this.currentGameSelected = thisVideo;
    }

    private void showPrompt(String msg) {
        Toast.makeText(ListRecordedVideosActivity.this, msg, Toast.LENGTH_LONG).show();
    }


    protected void initToolbar() {
        setSupportActionBar((Toolbar)findViewById(R.id.atoolbar));

        ActionBar actionBar = getSupportActionBar();

        if(actionBar != null){
            actionBar.setTitle("");
        }

        titleView = findViewById(R.id.Title);
        titleView.setText("Videos");
        helpView = findViewById(R.id.Help);
        helpView.setVisibility(View.GONE);
        backButton = findViewById(R.id.Back);
        // Back simply finishes; this screen returns no result.
        backButton.setOnClickListener(view -> finish());
    }



    //TODO: MARK: *************************************
    //TODO: MARK: Recorded video Presenter callbacks
    //TODO: MARK: *************************************

    @Override
    public void onGameVideoListRetrievedSuccess(List<GameVideo> videosList) {
        // This is the list handed to the adapter; later removals and replacements are made on this
        // field before the adapter is notified.
        this.videosList = videosList;
        this.videoAdapter.addVideosList(videosList);
    }

    @Override
    public void onGameVideoListRetrievedFailure() {
        Log.e("RECORDED VIDEOS", "Videos could not be displayed");
    }

    @Override
    public void onGameVideoUpdateSuccess() {
        // A successful database update is the trigger for the server step.
        Log.e("UPDATE VIDEO", "DONE!");
        // Send the video data to the server
        sendDataToServer();
    }

    @Override
    public void onGameVideoUpdateFailure() {
        hideProgress();
        showPrompt("Error! Data not sent. Please, try again!");
    }

    @Override
    public void onDeleteGameSuccess() {
        Log.e("RECORDED VIDEOS", "Game video deleted successfully");
        // A position below zero marks a failed deletion, so nothing is removed.
        if (this.positionGameDeleted >= 0){
            this.videosList.remove(this.positionGameDeleted);
            this.videoAdapter.notifyItemRemoved(positionGameDeleted);
            // Rows from the removed position on are rebound so their positions follow the
            // shortened list; for example, deleting position 2 from five rows leaves four and
            // rebinds from position 2.
            this.videoAdapter.notifyItemRangeChanged(positionGameDeleted, this.videosList.size());
            showPrompt("The video successfully deleted!");
        }
    }


    @Override
    public void onDeleteGameFailure() {
        // -1 stops onDeleteGameSuccess from removing a row until deleteGame sets a new position.
        this.positionGameDeleted = -1;
        Log.e("RECORDED VIDEOS", "Game video deletion failed");
        showPrompt("The video hasn't been deleted. Try again!");
    }

    //TODO: MARK: *************************************
    //TODO: MARK: Upload game video Presenter callbacks
    //TODO: MARK: *************************************

    @Override
    public void onUserFailureAlertVideo(Constants.Error error, String msg) {
        hideProgress();
        showPrompt("Error! Data not sent. Please, try again!");
    }

    @Override
    public void onServerMessageVideo(String msg) {
        hideProgress();
        showPrompt("Error! " + msg);
    }

    @Override
    public void onSendVideoComplete() {
        // Puts the updated video, now holding its URL, back at the uploaded row and redraws just
        // that row.
        this.videosList.set(positionGameUploaded, currentGameSelected);
        this.videoAdapter.notifyItemChanged(positionGameUploaded);
        hideProgress();
        showPrompt("Video uploaded!");
    }

    @Override
    public void onSendVideoError(Constants.Error error, String msg) {
        hideProgress();
        showPrompt("Error! Data not sent. Please, try again!");
    }

    @Override
    public void onProgressSendVideo(String data) {
        // Each update replaces the label, so only the latest progress text shows after the fixed
        // prefix.
        progressTextView.setText("Sending video..." + data);
    }

    //TODO: MARK: *************************************
    //TODO: MARK: Video adapter call backs
    //TODO: MARK: *************************************

    @Override
    public void uploadGame(int positionAdapter, String fileData) {
        // The overlay goes up before the worker thread starts, so touches are blocked and no
        // second upload or delete can change the shared position fields mid-way.
        showProgress();
        // The file goes to S3 under its own name, away from the main thread. The settings s3.endpoint,
        // s3.bucket, s3.accessKey and s3.secretKey point the client at another S3 server.
        new Thread(() -> {
            s3Client = new AmazonS3Client(new BasicAWSCredentials(System.getProperty("s3.accessKey", ""), System.getProperty("s3.secretKey", "")));
            s3Client.setEndpoint(System.getProperty("s3.endpoint", "https://s3.amazonaws.com"));
            // The file is read from the HOCKEY_VIDEO folder under public Movies storage; fileData
            // is both the file name there and the object key.
            File file = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "HOCKEY_VIDEO"), fileData);
            boolean uploaded = new MultipartUpload(s3Client, System.getProperty("s3.bucket", "game-videos"), fileData).uploadFile(file);
            // The result is handled on the main thread because both branches touch the list, views
            // and presenters.
            runOnUiThread(() -> {
                if (uploaded) {
                    updateVideoUploaded(positionAdapter, fileData);
                } else {
                    // The file name goes in as the message; onSendVideoError hides the overlay and
                    // shows the generic error toast.
                    onSendVideoError(Constants.Error.UPLOAD_GAME_VIDEO_ERROR, fileData);
                }
            });
        }).start();
    }

    @Override
    public void deleteGame(int positionAdapter, String fileData) {
        // Stored before the request so onDeleteGameSuccess knows which row to remove.
        this.positionGameDeleted = positionAdapter;
        // Removes the video through both repositories by file name; the outcome comes back in
        // onDeleteGameSuccess or onDeleteGameFailure.
        recordedVideosPresenter.deleteGameVideo(gameVideoRepository, videoRecordingRepository, fileData, Constants.RecordedVideosQuery.DELETE_GAME_VIDEO);
    }

    @Override
    public void openVideo(String opposingTeamName, String fileName) {
        Intent intent = new Intent(Hockey.getContext(), VideoPlayerActivity.class);
        intent.putExtra("fileName", fileName);
        // The opposing team's name is passed as "videoName" for the player screen.
        intent.putExtra("videoName", opposingTeamName);
        startActivity(intent);
    }

    @Override
    public void showProgress() {
        // The flag makes repeated calls harmless; FLAG_KEEP_SCREEN_ON stops the screen sleeping
        // during a long upload.
        if (!isProgressShowing) {
            isProgressShowing = true;
            progressGroup.setVisibility(View.VISIBLE);
            progressTextView.setText("Uploading video...");
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void hideProgress() {
        // Undoes only what showProgress set, and only once per shown overlay.
        if(isProgressShowing) {
            isProgressShowing = false;
            progressGroup.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void showError(String s) {

    }
}
