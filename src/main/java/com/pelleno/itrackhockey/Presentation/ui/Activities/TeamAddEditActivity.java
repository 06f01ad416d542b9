/*
 * Provides the screen for adding a new team or editing an existing one. init reads the launch
 * extras and asks the presenter for either the select lists alone (getSelects) or one team plus
 * those lists (getTeam). The presenter answers through the retrieved* callbacks, which fill the
 * spinners and inputs, and the spinners copy each pick into its matching text input. Images come
 * from the camera or the album after a permission check, and their path is kept in imagePath until
 * the save button builds a Team and calls insertTeam or updateTeam. The matching success or
 * failure callback clears the form, and on success it leaves for another screen.
 */
package com.pelleno.itrackhockey.Presentation.ui.Activities;

import android.Manifest;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;
import com.pelleno.itrackhockey.Database.Repository.TeamRepository;
import com.pelleno.itrackhockey.Database.TeamRepo;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.presenters.TeamPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.impl.TeamPresenterImpl;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.SpinnerAdapter;
import com.pelleno.itrackhockey.Presentation.ui.BetterActivityResult;
import com.pelleno.itrackhockey.Presentation.ui.CircleTransform;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.ColorPickerDialog;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.PhotoSelector;
import com.pelleno.itrackhockey.Presentation.ui.ImageUtil;
import com.pelleno.itrackhockey.Presentation.ui.PermissionUtility;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.Threads.MainThreadImpl;
import com.pelleno.itrackhockey.domain.executor.impl.ThreadExecutor;
import com.pelleno.itrackhockey.domain.model.CommonUtili;
import com.pelleno.itrackhockey.domain.model.Team;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements the presenter's view interface and the listeners of the colour picker and photo
 * selector dialogs, so all three report their results back through methods of this activity.
 */
public class TeamAddEditActivity extends AppCompatActivity implements TeamPresenter.AddEditTeamView, ColorPickerDialog.ColorDialogListener, PhotoSelector.PhotoSelectorDialogListener {

    //<editor-fold desc="Class Variables">
    public static final int REQUEST_CODE = 102;

    /**
     * <p>Key for retrieving the user name from the SharedPreferences</p>
     */
    public static String USERNAME_KEY = "UserName";

    /**
     * <p>Key for retrieving the user information from shared preferences</p>
     */
    public static String USERSETTINGS = "UserSettings";

    public static int RESULT_LOAD_IMAGE = 2;

    /**
     * <p>Selection value that chooses the camera as the image source</p>
     */
    static String cameraLabel = "Camera";

    static {
        // Runs once, when the class is loaded, so vector drawables can be loaded from resources
        // through AppCompat before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * <p>Path of the image being edited or added</p>
     */
    String imagePath = null;

    /**
     * <p>Path of the original image to detect any change</p>
     */
    String originalImagePath = null;

    /**
     * <p>Orientation correction of the selected image</p>
     */
    int imageOrientation;

    /**
     * <p>Team object managed by this view</p>
     */
    Team team;

    /**
     * <p>Manages all permissions needed for this activity</p>
     */
    PermissionUtility permissionUtility;

    ImageView backIcon;
    TextView titleText;
    TextView helpText;

    Button saveButton;

    EditText ageInput;
    EditText clubInput;
    EditText levelInput;
    EditText leagueInput;

    Spinner ageSpinner;
    Spinner levelSpinner;
    Spinner clubSpinner;
    Spinner leagueSpinner;

    SpinnerAdapter ageAdapter;
    SpinnerAdapter levelAdapter;
    SpinnerAdapter clubAdapter;
    SpinnerAdapter leagueAdapter;

    List<String> ageList;
    List<String> levelList;
    List<String> clubList;
    List<String> leagueList;


    Button uploadImageButton;
    Button teamStatsButton;
    Button viewRosterButton;

    /**
     * <p>To display the name of the team</p>
     */
    EditText nameInput;

    /**
     * To display the description of the team
     */
    EditText descriptionInput;

    /**
     * <p>Hexadecimal code for the team colour</p>
     */
    EditText colorInput;

    /**
     * <p>Short form of the team name</p>
     */
    EditText initialsInput;

    /**
     * <p>Season that the team participates</p>
     */
    EditText seasonInput;

    /**
     * <p>Image for the team if available</p>
     */
    ImageView teamImageView;

    /**
     * <p>View showing the team colour</p>
     */
    View rightColorView;

    /**
     * <p>View showing the team colour</p>
     */
    View leftColorView;

    /**
     * <p>Shared preferences for retrieving user name</p>
     */
    SharedPreferences userSettings;

    /**
     * <p>The user name of the current logged in user</p>
     */
    String userName;

    /**
     * <p>Entry point for interfacing to the database</p>
     */
    TeamRepository teamRepository;

    /**
     * Interface containing all the behavior for this setup
     */
    TeamPresenter presenter;

    /**
     * Sub-selection for the activity when the user exits
     */
    private String subSelection;

    /**
     * ID of the team; only populated when a team is
     * selected to edit
     */
    String teamId;

    /**
     * Spinner of known seasons; a pick other than the placeholder is copied into seasonInput.
     */
    SpinnerAdapter teamAdapter;
    Spinner teamSpinner;

    List<String> teamList;

    /**
     * Intent that started this activity; its "Screen", "SubSelection" and "TeamID" extras decide
     * between add and edit mode in init.
     */
    Intent launchIntent;
    String screenName;

    final int cameraRequestCode = 107;
    final int permissionRequestCode = 3;
    /**
     * Permissions requested below API 33, where gallery access still goes through
     * READ_EXTERNAL_STORAGE.
     */
    String[] legacyPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Permissions requested on API 33 and above, where reading images needs READ_MEDIA_IMAGES in
     * place of the storage permission.
     */
    String[] mediaPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES
    };

    /**
     * Elapsed-realtime time of the last accepted save tap; the save handler uses it to drop repeat
     * taps that come within one second.
     */
    private long mLastClickTimeSaveTeam = 0;

    /**
     * Registered as a field initialiser, so registration happens while the activity is being
     * constructed, before it reaches STARTED, as the Activity Result API requires; both the album
     * and the camera flows launch through it.
     */
    protected final BetterActivityResult<Intent, ActivityResult>
            activityLauncher = BetterActivityResult.registerActivityForResult(this);
    //</editor-fold>

    //<editor-fold desc="Lifecycle Methods">
    /**
     * <p>Constructor</p>
     */
    public TeamAddEditActivity() {

    }

    /**
     * <p>Constructs the view for this activity</p>
     *
     * @param savedInstanceState Saved data if the phone has configuration
     *                           or context changes
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set layout and listeners
        setContentView(R.layout.activity_team_add_edit);
        // Runs after setContentView because init looks up every view in the inflated layout.
        this.init();
    }

    @Override
    protected void onDestroy() {
        // Shuts down the last preview loader built by newPreviewPicasso so its resources are not
        // kept after the activity goes away.
        if (previewPicasso != null) {
            previewPicasso.shutdown();
            previewPicasso = null;
        }
        super.onDestroy();
    }

    /**
     * <p>Occurs when the user presses the phone's back button; it is ignored</p>
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * <p>Handles configuration changes</p>
     *
     * @param newConfig The changed data
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume rather than once in onCreate, so the name reflects the stored
        // value whenever the screen returns to the front.
        userSettings = getSharedPreferences(USERSETTINGS, MODE_PRIVATE);
        userName = userSettings.getString(USERNAME_KEY, null);
        // A missing name becomes the empty string, so the Team constructors in the save handler
        // never receive null for it.
        if (userName == null) {
            userName = "";
        }
    }
    //</editor-fold>

    //region Image Management Methods
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // Gives names such as "Team_Image_" + a yyyyMMdd_HHmmss stamp + "_"; createTempFile then
        // appends its own random part and ".jpg".
        String imageFileName = "Team_Image_" + timeStamp + "_";
        // The local variable shadows the imagePath field; it holds the DCIM/Camera folder, not the
        // image path.
        File imagePath = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "Camera");
        // Creates an empty file on disk now, so the camera has a concrete target to write into.
        File image = File.createTempFile(imageFileName, ".jpg", imagePath);
        // Sets the field before the camera is launched; the camera result callback relies on this
        // path, because it reads no data from the returned intent.
        this.imagePath = image.getAbsolutePath();
        return image;
    }

    private void showPrompt(String message) {
        // Skips the dialog when the activity is finishing, since showing a dialog on an activity
        // that is going away can fail.
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.WarningDialog);
            builder.setMessage(message);
            Dialog dialog = builder.create();
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    //region Image Retrieval Methods
    public void getImageFromAlbum() {
        try {
            Intent i = new Intent(Intent.ACTION_PICK);
            String pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    .getAbsolutePath();
            Uri imageDir = Uri.parse(pictureDir);
            i.setDataAndType(imageDir, "image/*");
            // The result arrives asynchronously; when the result is not RESULT_OK, or the intent
            // carries no data, nothing happens and any earlier imagePath is kept.
            activityLauncher.launch(i, result -> {
                        if (result.getResultCode() == RESULT_OK) {
                            Intent data = result.getData();
                            if (data != null) {
                                Uri selectedFileUri = data.getData();
                                if (selectedFileUri != null) {
                                    // Turns the content URI into a file path through ImageUtil,
                                    // because the preview and the save handler both work with File
                                    // objects; a null path means it could not be resolved, and the
                                    // else branch reports that.
                                    imagePath = ImageUtil.getRealPathFromURI(selectedFileUri, Hockey.getContext());
                                    if (imagePath != null) {
                                        // The orientation value is kept for the save handler,
                                        // which passes it to ImageUtil.createNewFile together with
                                        // the path.
                                        imageOrientation = ImageUtil.correctOrientation(new File(imagePath));
                                        Picasso.Builder builder = new Picasso.Builder(this);
                                        // The listener receives loading errors for this builder's
                                        // loader only, so a failed preview is logged, reported and
                                        // shown as a toast.
                                        builder.listener(new Picasso.Listener() {
                                            @Override
                                            public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                                                exception.printStackTrace();
                                                FirebaseCrashlytics.getInstance().recordException(exception);
                                                Toast.makeText(Hockey.getContext(), getResources().getString(R.string.Corrupt_Image), Toast.LENGTH_SHORT).show();
                                                // Clearing the path after a failed load keeps the
                                                // save handler from copying an image that could not
                                                // be decoded.
                                                imagePath = null;
                                            }
                                        });
                                        // Builds a fresh loader from this builder, shutting down
                                        // the previous one, then loads the file scaled to 300x200
                                        // and cropped to a circle into the team image view.
                                        newPreviewPicasso(builder).load(new File(imagePath)).resize(300, 200).
                                                transform(new CircleTransform()).into(teamImageView);
                                    } else {
                                        // Reached when the URI could not be resolved to a file
                                        // path.
                                        Toast.makeText(Hockey.getContext(), getResources().getString(R.string.Corrupt_Image), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(Hockey.getContext(), getResources().getString(R.string.Corrupt_Image), Toast.LENGTH_SHORT).show();
                                }

                            }
                        }
                    }

            );
        } catch (Exception e) {
            // Any failure while building or launching the pick intent is logged and reported to
            // Crashlytics; the screen itself shows nothing.
            Log.i("Error", e.toString());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void photoSelector() {
        // Uses the framework FragmentManager because PhotoSelector is shown through it; the user's
        // choice returns through onPhotoSelection.
        FragmentManager fm = getFragmentManager();
        PhotoSelector dialog = new PhotoSelector();
        dialog.show(fm, "dialog");

    }

    public void goToCamera() {
        try {
            // Asks any camera app to capture a still image.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Also stores the new file's path in imagePath as a side effect; an IOException here
            // skips the launch and lands in the catch below.
            File photoFile = createImageFile();
            // The authority must match a FileProvider declared with package name +
            // ".fileprovider"; a content URI is used so the camera app can write to the file
            // without a raw file path.
            Uri photoURI = FileProvider.getUriForFile(this.getApplicationContext(),
                    getPackageName() + ".fileprovider",
                    photoFile);

            // With EXTRA_OUTPUT the camera writes the full image into photoFile instead of
            // returning it in the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            activityLauncher.launch(intent, result -> {
                if (result.getResultCode() == RESULT_OK) {
                    // imagePath is the path set by createImageFile before the launch; it can be
                    // null only if an earlier callback cleared it.
                    if (imagePath != null) {
                        imageOrientation = ImageUtil.correctOrientation(new File(imagePath));
                        Picasso.Builder builder = new Picasso.Builder(this);
                        builder.listener(new Picasso.Listener() {
                            @Override
                            public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                                exception.printStackTrace();
                                FirebaseCrashlytics.getInstance().recordException(exception);
                                Toast.makeText(Hockey.getContext(), getResources().getString(R.string.Corrupt_Image), Toast.LENGTH_SHORT).show();
                                imagePath = null;
                            }
                        });
                        // Same preview pipeline as the album flow: a new loader replaces the old
                        // one, and the image is scaled to 300x200 and cropped to a circle.
                        newPreviewPicasso(builder).load(new File(imagePath)).resize(300, 200).
                                transform(new CircleTransform()).into(teamImageView);
                    }
                } else if (result.getResultCode() == RESULT_CANCELED) {
                    // On cancel the empty file made by createImageFile is not used, and clearing
                    // the path keeps the save handler from copying it.
                    imagePath = null;
                }
            });
        } catch (IOException ex) {
            // Reached when the temp file cannot be created; the camera is then not launched.
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
    //endregion
    //endregion

    //region Presenter Event Methods
    @Override
    public void onTeamInsertedSuccess() {
        // Clears every text input so the form is empty behind the dialog whichever button the user
        // then picks.
        nameInput.setText("");
        descriptionInput.setText("");
        colorInput.setText("");
        seasonInput.setText("");
        initialsInput.setText("");
        ageInput.setText("");
        levelInput.setText("");
        clubInput.setText("");
        leagueInput.setText("");
        Dialog promptDialog;
        Button okButton;
        Button cancelButton;
        TextView promptText;
        TextView promptHeaderText;
        // Builds a custom dialog from the dialogprompt layout, with its header hidden, instead of
        // using AlertDialog.
        promptDialog = new Dialog(this);
        promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promptDialog.setContentView(R.layout.dialogprompt);
        promptText = (TextView) promptDialog.findViewById(R.id.Dialog_Text);
        promptHeaderText = (TextView) promptDialog.findViewById(R.id.Dialog_Header);
        okButton = (Button) promptDialog.findViewById(R.id.Dialog_OK);
        cancelButton = (Button) promptDialog.findViewById(R.id.Dialog_Cancel);
        // Touching outside does not close the dialog, so the user has to choose one of its two
        // buttons, and both of them leave this screen.
        promptDialog.setCanceledOnTouchOutside(false);
        promptHeaderText.setVisibility(View.GONE);
        promptText.setText(getResources().getString(R.string.Save_Prompt));
        okButton.setText(getResources().getString(R.string.Ok));
        // The cancel button is relabelled as the roster choice; it does not cancel anything.
        cancelButton.setText(getResources().getString(R.string.GoRoster_btn));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK goes back to the team list with fixed extras, "allTeam" as the sub-selection,
                // in place of the one passed in at launch.
                Intent intent = new Intent(Hockey.getContext(), TeamActivity.class);
                intent.putExtra("Screen", "AddEditActivity");
                intent.putExtra("SubSelection", "allTeam");
                startActivity(intent);
                finish();
                promptDialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hockey.getContext(), PlayersActivity.class);
                // Sends newTeam, the object built by the save handler just before insertTeam, so
                // the roster screen opens on the team that was just stored.
                intent.putExtra("Team", newTeam);
                intent.putExtra("FromScreen", "Team");
                intent.putExtra("SubSelection", "allTeam");
                startActivity(intent);
                finish();
                promptDialog.dismiss();
            }
        });

        promptDialog.show();
    }

    /**
     * Team built by the last insert; set in the save handler and read in onTeamInsertedSuccess.
     */
    private Team newTeam;

    /**
     * Image loader for the preview of a picked or captured image.
     */
    private Picasso previewPicasso;

    /**
     * Shuts down the loader of the previous preview and builds the one for the new image.
     */
    private Picasso newPreviewPicasso(Picasso.Builder builder) {
        // Only one preview loader is kept alive; the earlier one is shut down before each new
        // image is previewed, and onDestroy shuts down the last.
        if (previewPicasso != null) {
            previewPicasso.shutdown();
        }
        previewPicasso = builder.build();
        return previewPicasso;
    }

    /**
     * Path of the team's previous image, removed once an update with a new image is stored.
     */
    private String replacedImagePath;

    @Override
    public void onTeamInsertedFailure() {
        // Shows the failure prompt, then clears all inputs, so the user starts over with an empty
        // form.
        showPrompt("Team insert Failure");
        nameInput.setText("");
        descriptionInput.setText("");
        colorInput.setText("");
        seasonInput.setText("");
        initialsInput.setText("");
        ageInput.setText("");
        levelInput.setText("");
        clubInput.setText("");
        leagueInput.setText("");
    }

    @Override
    public void onTeamUpdateSuccess() {
        // replacedImagePath is set by the save handler only when an edit replaced the image, so
        // the old file is deleted only after the update is confirmed.
        if (replacedImagePath != null) {
            // Only the file name after the last "/" is passed on, e.g.
            // "/x/y/Team_Image_1.jpg" gives "Team_Image_1.jpg". With no "/" at all,
            // lastIndexOf returns -1, so the whole string is used. deleteSingleFile
            // appends the name to its folder with no separator, so it gets "/" + name.
            String oldFileName = replacedImagePath.substring(replacedImagePath.lastIndexOf("/") + 1);
            ImageUtil.deleteSingleFile(Hockey.getContext(), "/" + oldFileName);
            replacedImagePath = null;
        }
        nameInput.setText("");
        descriptionInput.setText("");
        colorInput.setText("");
        seasonInput.setText("");
        initialsInput.setText("");
        ageInput.setText("");
        levelInput.setText("");
        clubInput.setText("");
        leagueInput.setText("");
        // Returns to the team list with the sub-selection received at launch, which may be null
        // when the launch intent had none.
        Intent intent = new Intent(Hockey.getContext(), TeamActivity.class);
        intent.putExtra("FromScreen", "AddEditActivity");
        intent.putExtra("SubSelection", subSelection);
        startActivity(intent);
        finish();
    }

    @Override
    public void onTeamUpdateFailure() {
        // After a failed update the old image file stays, so the pending deletion is dropped.
        replacedImagePath = null;
        showPrompt("Team insert Failure");
        nameInput.setText("");
        descriptionInput.setText("");
        colorInput.setText("");
        seasonInput.setText("");
        initialsInput.setText("");
        ageInput.setText("");
        levelInput.setText("");
        clubInput.setText("");
        leagueInput.setText("");
    }

    /**
     * The progress and error hooks of the view interface do nothing on this screen.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(String message) {

    }

    /**
     * <p>Receives the colour chosen in the color picker</p>
     *
     * @param color The color retrieved from the picker
     */
    @Override
    public void pickedColor(String color) {
        // Show the colour in the input and the colour views
        colorInput.setText(color);
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, such as
        // "#12345"; a value like "#1E90FF" is applied to both colour views.
        leftColorView.setBackgroundColor(Color.parseColor(color));
        rightColorView.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * <p>Opens the camera or the album depending on the selection</p>
     *
     * @param selection The selected value from the Photo Selector dialog
     */
    @Override
    public void onPhotoSelection(String selection) {
        // The comparison ignores case, so "camera" and "CAMERA" also open the camera; any other
        // value opens the album.
        if (selection.equalsIgnoreCase(cameraLabel)) {
            goToCamera();
        } else {
            getImageFromAlbum();
        }
    }

    /**
     * <p>Completes the team retrieval operation from repository</p>
     *
     * @param teamSeasons Records from the table
     */
    @Override
    public void retrievedTeamSeason(Team team, List<String> teamSeasons, List<String> teamAges,
                                    List<String> teamLevels, List<String> teamClubs, List<String> teamLeagues) {
        this.team = team;
        // Fills the spinners before the inputs; spinner selections only write to inputs for picks
        // other than the placeholder, so the placeholder selection leaves the team's values as
        // they are.
        initialSpinnerSettings(teamSeasons, teamAges, teamLevels, teamClubs, teamLeagues);
        nameInput.setText(team.getTeamName());
        descriptionInput.setText(team.getTeamDescr());
        colorInput.setText(team.getTeamColor());
        seasonInput.setText(team.getTeamSeason());
        initialsInput.setText(team.getTeamShort());
        String teamColor = team.getTeamColor();
        // A null or empty colour shows black on both views, since Color.parseColor cannot take an
        // empty string.
        if(teamColor != null && !teamColor.equals("")) {
            leftColorView.setBackgroundColor(Color.parseColor(team.getTeamColor()));
            rightColorView.setBackgroundColor(Color.parseColor(team.getTeamColor()));
        } else {
            leftColorView.setBackgroundColor(Color.BLACK);
            rightColorView.setBackgroundColor(Color.BLACK);
        }
        // Kept so an update without a newly picked image stores the same path, and so the save
        // handler knows which file to delete when the image is replaced.
        originalImagePath = team.getTeamImage();

        Picasso.get().load(new File(originalImagePath)).transform(new CircleTransform()).into(teamImageView);
        ageInput.setText(team.getTeamAge());
        levelInput.setText(team.getTeamLevel());
        clubInput.setText(team.getTeamClub());
        leagueInput.setText(team.getTeamLeague());
    }

    public void initialSpinnerSettings(List<String> teamSeasons, List<String> teamAges,
                                       List<String> teamLevels,  List<String> teamClubs, List<String> teamLeagues){
        teamList = new ArrayList<>();
        // Each list gets "Select" at index 0 as a placeholder; for example, ages ["U12","U14"]
        // become ["Select","U12","U14"], and position 2 yields "U14".
        teamList.add("Select");
        teamList.addAll(teamSeasons);
        // The field is replaced before addList, so the spinner listener indexes the same list the
        // adapter was given.
        teamAdapter.addList(teamList);
        ageList = new ArrayList<>();
        ageList.add("Select");
        ageList.addAll(teamAges);
        ageAdapter.addList(ageList);
        levelList = new ArrayList<>();
        levelList.add("Select");
        levelList.addAll(teamLevels);
        levelAdapter.addList(levelList);
        clubList = new ArrayList<>();
        clubList.add("Select");
        clubList.addAll(teamClubs);
        clubAdapter.addList(clubList);
        leagueList = new ArrayList<>();
        leagueList.add("Select");
        leagueList.addAll(teamLeagues);
        leagueAdapter.addList(leagueList);
    }

    @Override
    public void retrievedTeamFailure() {
        showPrompt("Team could not be fetched");
    }

    @Override
    public void retrievedSelects(List<String> teamSeasons, List<String> teamAges,
                                 List<String> teamLevels, List<String> teamClubs, List<String> teamLeagues) {
        initialSpinnerSettings(teamSeasons, teamAges, teamLevels, teamClubs, teamLeagues);
    }

    @Override
    public void retrievedSelectsFailure() {
        showPrompt("Selects could not be fetched");
    }
    //endregion

    //region User Interface Methods
    /**
     * <p>Makes sure that there is proper information in the
     * information entry fields</p>
     *
     * @return True if the fields contain proper data; False
     * if one or more fields have bad or no data
     */
    private boolean checkBlankFields() {
        // Only the name and initials are required, and the name is checked first, so at most one
        // prompt is shown per attempt; all other fields may stay empty.
        if (nameInput.getText().toString().equals("")) {
            showPrompt(getResources().getString(R.string.Fill_team_name));
        } else if (initialsInput.getText().toString().equals("")) {
            showPrompt(getResources().getString(R.string.Fill_team_initials));
        } else {
            return true;
        }
        return false;
    }

    /**
     * <p>Assigns all of the inputs on the dialog to the private methods</p>
     */
    public void init() {
        // Initialize all the entry views for assisting the presenter with the activity operations

        // -- Text boxes
        nameInput = (EditText) findViewById(R.id.TeamAE_TeamName);
        descriptionInput = (EditText) findViewById(R.id.TeamAE_Description);
        colorInput = (EditText) findViewById(R.id.TeamAE_PickColour);
        initialsInput = (EditText) findViewById(R.id.TeamAE_TeamInitials);
        seasonInput = (EditText) findViewById(R.id.TeamAE_TeamSeasons);

        // Spinner of existing seasons that fills seasonInput.
        teamSpinner = (Spinner) findViewById(R.id.TeamAE_Spinner);

        // Views showing the team colour
        leftColorView = (View) this.findViewById(R.id.LeftColorView);
        rightColorView = (View) this.findViewById(R.id.RightColorView);

        // ImageView
        teamImageView = (ImageView) findViewById(R.id.TeamImage);

        // Save Button
        saveButton = (Button) findViewById(R.id.TeamAE_SaveTeam);

        // Each of these four text inputs has a spinner below whose pick is copied into it.
        ageInput = (EditText) findViewById(R.id.TeamAE_TeamAge);
        levelInput = (EditText) findViewById(R.id.TeamAE_TeamLevel);
        clubInput = (EditText) findViewById(R.id.TeamAE_TeamClub);
        leagueInput = (EditText) findViewById(R.id.TeamAE_TeamLeague);

        ageSpinner = (Spinner) findViewById(R.id.TeamAE_SpinnerAge);
        levelSpinner = (Spinner) findViewById(R.id.TeamAE_SpinnerLevel);
        clubSpinner = (Spinner) findViewById(R.id.TeamAE_SpinnerClub);
        leagueSpinner = (Spinner) findViewById(R.id.TeamAE_SpinnerLeague);

        // Reference Buttons
        uploadImageButton = (Button) this.findViewById(R.id.TeamAE_uploadImage);
        teamStatsButton = (Button) this.findViewById(R.id.TeamAE_TeamStats);
        viewRosterButton = (Button) this.findViewById(R.id.TeamAE_ViewRoaster);

        // Assign button event listeners
        uploadImageButton.setOnClickListener(v -> uploadImage());
        // The stats and roster buttons are hidden in add mode further down, so they are only
        // clickable when the launch intent carried a "Screen" extra.
        teamStatsButton.setOnClickListener(v -> teamStats());
        viewRosterButton.setOnClickListener(v -> viewRoaster());

        // Set the tool bar to allow custom title
        setupToolbar();
        // Get launch information
        launchIntent = getIntent();
        // A "Screen" extra marks edit mode; its absence means a new team is being added.
        screenName = launchIntent.getStringExtra("Screen");
        if (screenName != null) {
            subSelection = launchIntent.getStringExtra("SubSelection");
            // "EditTeam" and "PlayerActivity" both get the edit title; any other value is shown as
            // the title unchanged.
            if (screenName.equalsIgnoreCase("EditTeam")) {
                screenName = getResources().getString(R.string.Team_Edit);
            } else if (screenName.equalsIgnoreCase("PlayerActivity")) {
                screenName = getResources().getString(R.string.Team_Edit);
            }
            // Read only in edit mode; when it stays null, the selects path and the insert path
            // below are used even if a "Screen" extra was present.
            teamId = launchIntent.getStringExtra("TeamID");

        } else {
            screenName = getResources().getString(R.string.Team_Add);
            teamStatsButton.setVisibility(View.GONE);
            viewRosterButton.setVisibility(View.GONE);
        }
        // titleText is assigned in setupToolbar, so setupToolbar has to run before this line.
        titleText.setText(screenName);


        // Adapters start empty and are attached before the presenter is called, because the
        // retrieved* callbacks fill them through addList.
        teamList = new ArrayList<>();
        teamAdapter = new SpinnerAdapter(this);
        teamSpinner.setAdapter(teamAdapter);

        ageList = new ArrayList<>();
        ageAdapter = new SpinnerAdapter(this);
        ageSpinner.setAdapter(ageAdapter);

        levelList = new ArrayList<>();
        levelAdapter = new SpinnerAdapter(this);
        levelSpinner.setAdapter(levelAdapter);

        clubList = new ArrayList<>();
        clubAdapter = new SpinnerAdapter(this);
        clubSpinner.setAdapter(clubAdapter);

        leagueList = new ArrayList<>();
        leagueAdapter = new SpinnerAdapter(this);
        leagueSpinner.setAdapter(leagueAdapter);

        // Repository obtained through its getInstance accessor and passed to every presenter call.
        teamRepository = TeamRepo.getInstance(Hockey.getContext());
        // Initialize presenter and call common objects
        presenter = new TeamPresenterImpl(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(), this);

        // Picks the permission set by platform level: API 33 (TIRAMISU) and above use
        // READ_MEDIA_IMAGES, lower levels use READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionUtility = new PermissionUtility(TeamAddEditActivity.this, mediaPermissions);
        } else {
            permissionUtility = new PermissionUtility(TeamAddEditActivity.this, legacyPermissions);
        }

        // Add mode only needs the select lists, so getSelects answers through retrievedSelects;
        // edit mode loads the team as well, and getTeam answers through retrievedTeamSeason.
        if(teamId == null){
            presenter.getSelects(teamRepository, Constants.TeamQuery.GET_SELECTS);
        }else{
            presenter.getTeam(teamRepository, teamId, Constants.TeamQuery.GET_TEAM);
        }

        teamSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Index 0 is the "Select" placeholder, so picking it, including the spinner's
                // initial selection, leaves seasonInput unchanged.
                if(teamList != null) {
                    String selectedTeam = teamList.get(position);
                    if (!selectedTeam.equalsIgnoreCase("Select")) {
                        seasonInput.setText(selectedTeam);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(ageList != null) {
                    String selectedAge = ageList.get(position);
                    if (!selectedAge.equalsIgnoreCase("Select")) {
                        ageInput.setText(selectedAge);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        levelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(levelList != null) {
                    String selectedLevel = levelList.get(position);
                    if (!selectedLevel.equalsIgnoreCase("Select")) {
                        levelInput.setText(selectedLevel);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        clubSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(clubList != null) {
                    String selectedClub = clubList.get(position);
                    if (!selectedClub.equalsIgnoreCase("Select")) {
                        clubInput.setText(selectedClub);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        leagueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (leagueList != null) {
                    String selectedLeague = leagueList.get(position);
                    if (!selectedLeague.equalsIgnoreCase("Select")) {
                        leagueInput.setText(selectedLeague);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Assign the listener for the button that gets the color selection
        colorInput.setOnClickListener(new View.OnClickListener() {
            /**
             * Starts the color picker
             *
             * @param view The view of the control
             */
            @Override
            public void onClick(View view) {
                // Opens the colour picker; the chosen value comes back through pickedColor.
                android.app.FragmentManager fm = getFragmentManager();
                ColorPickerDialog dialog = new ColorPickerDialog();
                dialog.show(fm, "dialog");
            }
        });
        // Assign the listener for saving a new Team
        saveButton.setOnClickListener(view -> {
            // Drops taps that come within 1000 ms of the last accepted one; for example, a tap at
            // 5000 ms is accepted and a second at 5600 ms gives 600 < 1000 and is ignored, which
            // keeps a double tap from saving twice.
            if (SystemClock.elapsedRealtime() - mLastClickTimeSaveTeam < 1000) {
                return;
            }
            mLastClickTimeSaveTeam = SystemClock.elapsedRealtime();
            // Validation runs after the tap is timed, so a tap that fails validation still starts
            // the one-second window.
            if (checkBlankFields()) {
                if (teamId == null) {
                    // A new team gets a fresh ID from CommonUtili.generateRandomID, and every text
                    // value except the description is trimmed.
                    newTeam = new Team(CommonUtili.generateRandomID(), nameInput.getText().toString().trim(), colorInput.getText().toString().trim(),
                            initialsInput.getText().toString().trim(), seasonInput.getText().toString().trim(), userName,
                            ageInput.getText().toString().trim(), levelInput.getText().toString().trim(), clubInput.getText().toString().trim(), leagueInput.getText().toString().trim());
                    newTeam.setTeamDescr(descriptionInput.getText().toString());
                    // Marks the object as new before it is handed to the presenter's insert.
                    newTeam.setNew(true);
                    if (imagePath != null) {
                        // Passes the chosen path and the orientation recorded when it was picked,
                        // and stores the absolute path of the file ImageUtil creates instead of
                        // the path of the source image.
                        File newImagePath = ImageUtil.createNewFile(imagePath, imageOrientation);
                        // Assign the path of the new image file to the team object
                        newTeam.setTeamImage(newImagePath.getAbsolutePath());
                    }
                    presenter.insertTeam(teamRepository, newTeam, Constants.TeamQuery.INSERT_TEAM);
                } else {
                    // Keeps the team ID from the launch intent so the update targets the same
                    // record; unlike the insert path, name, colour, initials and season are passed
                    // without trimming.
                    Team updatedTeam = new Team(
                            this.teamId,
                            nameInput.getText().toString(),
                            colorInput.getText().toString(),
                            initialsInput.getText().toString(),
                            seasonInput.getText().toString(), userName,
                            ageInput.getText().toString().trim(),
                            levelInput.getText().toString().trim(),
                            clubInput.getText().toString().trim(),
                            leagueInput.getText().toString().trim()
                    );
                    updatedTeam.setTeamDescr(descriptionInput.getText().toString());
                    updatedTeam.setNew(true);
                    // A null imagePath means no new image was chosen, or the last one failed or
                    // was cancelled, so the stored image path is kept.
                    if (imagePath == null) {
                        updatedTeam.setTeamImage(originalImagePath);
                    } else {
                        // Create a new image
                        updatedTeam.setTeamImage(ImageUtil.createNewFile(imagePath, imageOrientation).getAbsolutePath());
                        // The old file is removed only after the update has been stored.
                        replacedImagePath = originalImagePath;
                    }
                    // The outcome arrives through onTeamUpdateSuccess or onTeamUpdateFailure,
                    // which either delete the replaced file or drop that deletion.
                    presenter.updateTeam(teamRepository, updatedTeam, Constants.TeamQuery.UPDATE_TEAM);
                }
            }
        });
    }
    //endregion

    //region Other Methods and Callbacks
    protected void setupToolbar() {
        // Uses the layout's toolbar as the action bar and blanks its built-in title, because the
        // custom Title view shows the screen name.
        Toolbar bottomToolbar = (Toolbar) findViewById(R.id.atoolbar);
        setSupportActionBar(bottomToolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle("");
        }
        titleText = (TextView) findViewById(R.id.Title);
        helpText = (TextView) findViewById(R.id.Help);
        backIcon = (ImageView) findViewById(R.id.Back);
        // The back icon is the way out to the team list, since onBackPressed does nothing; it
        // passes the launch sub-selection back.
        backIcon.setOnClickListener(view -> {
            Intent intent = new Intent(Hockey.getContext(), TeamActivity.class);
            intent.putExtra("Screen", "AddEditActivity");
            intent.putExtra("SubSelection", subSelection);
            startActivity(intent);
            finish();
        });
        // Opens the help screen with the constant for this screen's help content.
        helpText.setOnClickListener(view -> {
            Intent i = new Intent(Hockey.getContext(), OverviewActivity.class);
            i.putExtra("Display", Constants.ScreenHelp.HELP_TEAM_ADDEDIT);
            startActivity(i);
        });

    }

    /**
     * <p>Handles the click event of the team stats button</p>
     */
    public void teamStats() {
        Intent intent = new Intent(Hockey.getContext(), StatsActivity.class);
        // The team field is set only by retrievedTeamSeason, so it holds the loaded team once the
        // edit-mode fetch has returned.
        intent.putExtra("Team", this.team);
        intent.putExtra("FromScreen", "EditTeam");
        intent.putExtra("SubSelection", subSelection);
        startActivity(intent);
    }

    /**
     * <p>Handles the click event of the view roster button</p>
     */
    public void viewRoaster() {
        Intent intent = new Intent(Hockey.getContext(), PlayersActivity.class);
        intent.putExtra("Team", this.team);
        intent.putExtra("FromScreen", "EditTeam");
        intent.putExtra("SubSelection", subSelection);
        startActivity(intent);
    }


    /**
     * <p>Starts the process of getting an image for this
     * team</p>
     */
    public void uploadImage() {
        // With the permissions granted, the photo selector opens; otherwise this call only
        // requests them and shows no selector, so the user taps again after granting.
        if (permissionUtility.checkPermissions()) {
            photoSelector();
        } else {
            permissionUtility.requestPermissions();
        }
    }
    //endregion
}
