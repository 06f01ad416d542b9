/*
 * Plays one of three tutorial videos bundled as raw resources, chosen by the VideoType passed in
 * the "Video" intent extra. init reads the extra, and displayView turns it into an
 * android.resource URI and starts playback with on-screen controls.
 */
package com.pelleno.itrackhockey.Presentation.ui.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.R;

public class VideoActivity extends AppCompatActivity {

    private VideoView videoV;

    private void displayView(Constants.VideoType video) {

        // Stays empty for any VideoType not listed below, in which case nothing is played.
        String videoUrl = "";
        switch (video) {
            case ADD_TEAM:
                videoUrl = "android.resource://" + getPackageName() + "/" + R.raw.addnewteam;
                break;
            case RECORD_EVENTS:
                videoUrl = "android.resource://" + getPackageName() + "/" + R.raw.recordevents;
                break;
            case VIEW_STATS:
                videoUrl = "android.resource://" + getPackageName() + "/" + R.raw.viewstats;
                break;
        }

        if (!videoUrl.equalsIgnoreCase("")) {
            videoV.setVideoURI(Uri.parse(videoUrl));
            // The controller gives the user play, pause and seek controls over the view.
            MediaController mediaController = new MediaController(this);
            videoV.setMediaController(mediaController);
            videoV.requestFocus();
            videoV.start();
        }

    }

    private void init() {
        videoV = (VideoView)findViewById(R.id.videoViewInternal);

        Intent intent = getIntent();
        // Null when the extra is missing, and then no video is loaded.
        Constants.VideoType video = (Constants.VideoType) intent.getSerializableExtra("Video");
        if (video != null) {
            displayView(video);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        init();
    }
}
