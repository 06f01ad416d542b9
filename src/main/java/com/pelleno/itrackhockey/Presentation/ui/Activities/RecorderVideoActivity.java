/*
 * Lets the user pick a video quality, obtain camera, audio and storage permissions, and then
 * either start a game recording or open the list of saved recordings. onCreate inflates the layout
 * and then calls init, which asks for permissions only when the device reports a camera and then
 * wires up the views. The hasPermission flag is set by the permission check or by the permission
 * result callback, and recorderVideo reads it to choose between the game-name dialog and a dialog
 * leading to app settings. The quality choice is stored in shared preferences and sent to
 * VideoCaptureActivity along with the game name.
 */
package com.pelleno.itrackhockey.Presentation.ui.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.R;

public class RecorderVideoActivity extends AppCompatActivity {

    /**
     * Request code that onRequestPermissionsResult matches, so it handles only the results of the
     * four-permission request.
     */
    private static final int PERMISSIONS_MULTIPLE_REQUEST = 100;
    /**
     * Preference key holding the quality as an int: 1 for high, 0 for medium, as written by the
     * radio group listener.
     */
    public static String QUALITY_KEY = "VideoQuality";
    public static String USERSETTINGS = "UserSettings";
    /**
     * Boxed flag that recorderVideo unboxes; init sets it to false before any permission check
     * runs.
     */
    private  Boolean hasPermission;
    RadioGroup videoQualityGroup;
    RadioButton highQualityButton, mediumQualityButton;
    Button recorderButton, galleryButton;
    private SharedPreferences storedDetails;
    /**
     * Current quality choice, 1 for high and 0 for medium; it is both saved to preferences and
     * passed as an intent extra.
     */
    private int videoQuality;

    private void getCameraPermission() {

        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum equals GRANTED only when
        // all four are granted; for example, one denial gives -1.
        int cameraPermission = ContextCompat.checkSelfPermission(RecorderVideoActivity.this, Manifest.permission.RECORD_AUDIO)
                + ContextCompat.checkSelfPermission(RecorderVideoActivity.this, Manifest.permission.CAMERA)
                + ContextCompat.checkSelfPermission(RecorderVideoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                + ContextCompat.checkSelfPermission(RecorderVideoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {

            // The outcome arrives later in onRequestPermissionsResult, so hasPermission stays
            // false until then.
            ActivityCompat.requestPermissions(RecorderVideoActivity.this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_MULTIPLE_REQUEST);

        } else {
           hasPermission = true;
        }
    }

    private void init() {
        // Resetting first keeps the flag false on devices without a camera, so the recorder button
        // shows the permission dialog instead.
        hasPermission = false;
        if (isCameraPresentInPhone())
            getCameraPermission();

        // The layout is wired whatever the permission outcome, so the quality and gallery controls
        // still work without permissions.
        initLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recorder_video);

        // Must come after setContentView, because initLayout looks up views in the inflated
        // layout.
        init();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_MULTIPLE_REQUEST) {
            if (grantResults.length > 0) {
                // The indices follow the order of the requested array: audio is 0, camera 1, read
                // storage 2 and write storage 3.
                boolean cameraPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                boolean audioPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean externalReadPermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                boolean externalWritePermission = grantResults[3] == PackageManager.PERMISSION_GRANTED;

                if (cameraPermission && externalReadPermission && audioPermission && externalWritePermission) {
                    hasPermission = true;
                } else {
                    // The request is repeated only while some denied permission still allows a
                    // rationale; once the user blocks asking, none does, so the loop of requests
                    // stops and the flag stays false.
                    boolean askAgain = false;
                    for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.shouldShowRequestPermissionRationale(RecorderVideoActivity.this, permissions[i]))
                            askAgain = true;
                    }
                    if (askAgain)
                        ActivityCompat.requestPermissions(RecorderVideoActivity.this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_MULTIPLE_REQUEST);

                }
            }
        }
    }


    public void openGallery(){
         startActivity(new Intent(Hockey.getContext(), ListRecordedVideosActivity.class));
    }

    /**
     * The switch below uses R.id values as case labels, which lint reports because resource ids
     * may not be constant.
     */
    @SuppressLint("NonConstantResourceId")
    protected void initLayout() {
        final Toolbar tb = (Toolbar) findViewById(R.id.atoolbar);
        setSupportActionBar(tb);

        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // The title is cleared, and the layout's own Title and Help views are hidden below, so
            // the toolbar shows only the back arrow.
            ab.setTitle("");
        }
        final TextView actionbarlabel = (TextView) findViewById(R.id.Title);
        final TextView actionbarHelpText = (TextView) findViewById(R.id.Help);
        final ImageView mBackArrow = (ImageView) findViewById(R.id.Back);
        recorderButton = (Button) findViewById(R.id.recorder_btn);
        galleryButton = (Button) findViewById(R.id.gallery_btn);

        recorderButton.setOnClickListener(view -> {
            recorderVideo();
        });

        galleryButton.setOnClickListener(view -> {
            openGallery();
        });


        actionbarHelpText.setVisibility(View.GONE);
        actionbarlabel.setVisibility(View.GONE);
        mBackArrow.setOnClickListener(v -> {
            Intent i = new Intent(Hockey.getContext(), MainActivity.class);
            // Clearing the task makes MainActivity the only activity, so pressing back cannot
            // return to this screen.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        });

        videoQualityGroup = (RadioGroup) findViewById(R.id.RadioGroupVideoQuality);

        mediumQualityButton = (RadioButton) findViewById(R.id.RadioGroup_Medium);
        highQualityButton = (RadioButton) findViewById(R.id.RadioGroup_High);

        storedDetails = getSharedPreferences(USERSETTINGS,MODE_PRIVATE);
        // The default of 1 means a first launch shows high quality as selected.
        videoQuality = storedDetails.getInt(QUALITY_KEY,1);

        // Any stored value other than 1 selects medium.
        if(videoQuality == 1)
            highQualityButton.setChecked(true);
        else
            mediumQualityButton.setChecked(true);

        // The listener is attached after the saved choice is restored, so restoring it does not
        // write the value back.
        videoQualityGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch(checkedId)
            {
                case R.id.RadioGroup_High:
                    videoQuality = 1;
                    break;
                case R.id.RadioGroup_Medium:
                    videoQuality = 0;
                    break;

            }
            SharedPreferences.Editor editor = storedDetails.edit();
            editor.putInt(QUALITY_KEY,videoQuality);
            // apply writes in the background; the field already holds the new value for the next
            // recording.
            editor.apply();
        });

    }

    /**
     * With permissions, asks for a game name and starts capture; without them, offers to open this
     * app's system settings page.
     */
    public void recorderVideo(){
        if(hasPermission) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Start Game Recording");
        alert.setMessage("Please add game name:");
        final EditText gameName = new EditText(this);
        gameName.setInputType(InputType.TYPE_CLASS_TEXT);
        alert.setView(gameName);

        alert.setPositiveButton("OK", (dialog, whichButton) -> {
            // An empty name is passed through unchanged.
            String name = gameName.getText().toString();
            Intent intent = new Intent(Hockey.getContext(), VideoCaptureActivity.class);
            intent.putExtra("GameName",name);
            // Sends the field's current value, 1 or 0, reflecting the latest radio selection.
            intent.putExtra("Quality",videoQuality);
            startActivity(intent);
        });

        alert.setNegativeButton("Cancel", (dialog, c) -> dialog.cancel());

        alert.show();
        }
        else
        {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setCancelable(true);
            alert.setTitle("Permission necessary");
            alert.setMessage("Camera/Record Audio/External storage permissions are necessary");
            alert.setPositiveButton(android.R.string.yes, (dialog, which) -> {
                // Opens the details page for this package, where the user can grant the
                // permissions by hand.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }

    }

    //  Checks whether the device has any camera
    private boolean isCameraPresentInPhone() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
