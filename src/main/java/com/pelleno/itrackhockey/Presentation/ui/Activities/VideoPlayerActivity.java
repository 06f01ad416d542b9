/*
 * Plays a recorded game video from the public Movies/HOCKEY_VIDEO directory with standard playback
 * controls. onCreate reads the file name and display title from the extras and sets up the
 * toolbar. It then points the VideoView at the file and starts playback.
 */
package com.pelleno.itrackhockey.Presentation.ui.Activities;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelleno.itrackhockey.R;

import java.io.File;

public class VideoPlayerActivity extends AppCompatActivity {

    private String fileName, videoName;

    TextView titleView, helpView;
    ImageView backButton;

    /**
     * Must run after setContentView and after videoName is read; it shows the title, hides help
     * and makes the back icon finish the activity.
     */
    protected void initLayoutOptions() {

        Toolbar toolbar = findViewById(R.id.atoolbar);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setTitle("");
        }
        titleView = findViewById(R.id.Title);
        titleView.setText(videoName);

        helpView = findViewById(R.id.Help);
        helpView.setVisibility(View.GONE);

        backButton = findViewById(R.id.Back);
        backButton.setOnClickListener(v -> finish());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_player_actitivy);

        Bundle bundle = getIntent().getExtras();
        // Without extras both names stay null.
        if (null != bundle) {
            fileName = bundle.getString("fileName");
            videoName = bundle.getString("videoName");
        }

        initLayoutOptions();

        VideoView mVideoView = findViewById(R.id.videoPlayerView);
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "HOCKEY_VIDEO");

        // The path is the same directory that VideoCaptureActivity writes to, plus the passed file
        // name.
        mVideoView.setVideoURI(Uri.fromFile(new File(directory + "/" + fileName)));
        mVideoView.start();

        // Attaches play, pause and seek controls to the video view.
        MediaController mediaController = new MediaController(this);
        mediaController.setMediaPlayer(mVideoView);
        mVideoView.setMediaController(mediaController);
        mVideoView.requestFocus();
    }
}
