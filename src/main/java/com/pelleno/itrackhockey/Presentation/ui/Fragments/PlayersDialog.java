/*
 * Shows a dialog that either adds a new player to a team or edits an existing player, depending on
 * which factory built it. onCreate reads the arguments into teamId, player and position and sets
 * the isNewPlayer or isUpdate flag. onCreateView binds the views, fills them from an existing
 * player and wires the line spinner and the save button. The spinner listener keeps the chosen
 * line code in spinnerLine, which save reads. On save the fields are validated, a Player is built
 * or changed, and the result goes to the hosting activity through PlayerDialogListener, which the
 * activity must implement or the cast throws ClassCastException.
 */
package com.pelleno.itrackhockey.Presentation.ui.Fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.SpinnerAdapter;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.domain.model.CommonUtili;
import com.pelleno.itrackhockey.domain.model.Player;

import java.util.ArrayList;
import java.util.List;

/**
 * Which factory created the dialog decides between create and edit mode; nothing else switches the
 * mode.
 */
public class PlayersDialog extends DialogFragment {

    //Key for player details
    public static final String SER_KEY = "Players_KEY";

    //Interface implemented by the hosting activity to receive the created or updated player
    public interface PlayerDialogListener{

        /**
         * Receives the same player object the dialog was opened with, after it has been changed,
         * together with the position given to the edit factory.
         */
        void updatePlayer(Player player, int position);
        /**
         * Receives a newly built player with a random ID and the team ID taken from the arguments.
         */
        void insertNewPlayer(Player player);
    }

    //UI Elements
    RadioGroup positionGroup;
    RadioButton forwardRadio, defenceRadio, goalieRadio, inactiveRadio;
    EditText firstNameField, lastNameField,numberField;
    Button saveButton;
    ImageView firstNameWarning, lastNameWarning, numberWarning;
    Animation blinkAnimation;
    Spinner lineSpinner;
    SpinnerAdapter lineAdapter;
    /**
     * Set from the "TeamId" argument for a new player, or from the edited player's own team ID.
     */
    String teamId;

    //Position of the player being edited
    int position;
    /**
     * Null in new-player mode; in edit mode this object is changed in place on save and passed
     * back.
     */
    Player player;

    //Position code for inactive players
    private String INACTIVE= "I";

    //To track if a player is being updated or created.
    Boolean isUpdate = false, isNewPlayer = false;

    /**
     * Short line code such as "F2" produced by saveLine; an empty string means no line, and this
     * value is what gets stored on the player.
     */
    private String spinnerLine = "";
    /**
     * Spinner labels; a label's index in this list is its spinner position, so the order must stay
     * in step with the indices used in setLines.
     */
    List<String> lines = new ArrayList<>();

    //Method to create the dialog
    public static PlayersDialog newInstance(Player player, int position) {
        // Edit-mode factory: with no "TeamId" argument, isNewPlayer stays false and save takes the
        // update branch.
        PlayersDialog playersDialog = new PlayersDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(SER_KEY, player);
        bundle.putInt("position", position);
        playersDialog.setArguments(bundle);
        return playersDialog;
    }

    /**
     * New-player factory: with no serialized player, player stays null and position defaults to 0.
     */
    public static PlayersDialog newInstance(String teamId) {
        PlayersDialog playersDialog = new PlayersDialog();
        Bundle bundle = new Bundle();
        bundle.putString("TeamId", teamId);
        playersDialog.setArguments(bundle);
        return playersDialog;
    }

    /**
     * Appends nine labels: index 0 is the "Select Lines" prompt, indices 1 to 4 are forward lines
     * and indices 5 to 8 are defence lines, matching setLines and saveLine.
     */
    private List<String> populateLines() {
        lines.add("Select Lines");
        lines.add("Line1-F");
        lines.add("Line2-F");
        lines.add("Line3-F");
        lines.add("Line4-F");
        lines.add("Line1-D");
        lines.add("Line2-D");
        lines.add("Line3-D");
        lines.add("Line4-D");
        return lines;
    }

    /**
     * Turns a spinner label into its stored code, e.g. "Line3-D" becomes "D3"; the prompt or any
     * unknown label resets spinnerLine to "", so choosing "Select Lines" clears the line.
     */
    private void saveLine(String line){
        switch (line) {
            case "Line1-F":
                spinnerLine = "F1";
                break;
            case "Line2-F":
                spinnerLine = "F2";
                break;
            case "Line3-F":
                spinnerLine = "F3";
                break;
            case "Line4-F":
                spinnerLine = "F4";
                break;
            case "Line1-D":
                spinnerLine = "D1";
                break;
            case "Line2-D":
                spinnerLine = "D2";
                break;
            case "Line3-D":
                spinnerLine = "D3";
                break;
            case "Line4-D":
                spinnerLine = "D4";
                break;
            default:
                spinnerLine = "";
                break;
        }
    }

    /**
     * Reverse of saveLine: maps a stored code to a spinner index, e.g. "D2" becomes 6; an unknown
     * code selects the prompt at 0. It needs lineSpinner and its filled adapter, so it only works
     * after onCreateView has set them up.
     */
    private void setLines(String line){

        switch (line) {
            case "F1":
                lineSpinner.setSelection(1);
                break;
            case "F2":
                lineSpinner.setSelection(2);
                break;
            case "F3":
                lineSpinner.setSelection(3);
                break;
            case "F4":
                lineSpinner.setSelection(4);
                break;
            case "D1":
                lineSpinner.setSelection(5);
                break;
            case "D2":
                lineSpinner.setSelection(6);
                break;
            case "D3":
                lineSpinner.setSelection(7);
                break;
            case "D4":
                lineSpinner.setSelection(8);
                break;
            default:
                lineSpinner.setSelection(0);
                break;
        }
    }

    //Method to see if first name, last name and a numeric number have been filled
    public boolean checkBlankFields(){
        // result starts true and is only ever set to false, and every check runs, so all failing
        // fields show their warnings together instead of stopping at the first.
        boolean result = true;

        // Warnings are hidden first so fields corrected since the last attempt lose their icon.
        firstNameWarning.setVisibility(View.GONE);
        lastNameWarning.setVisibility(View.GONE);
        numberWarning.setVisibility(View.GONE);

        //First Name
        if(firstNameField.getText().toString().equalsIgnoreCase("")){
            firstNameWarning.setVisibility(View.VISIBLE);
            firstNameWarning.startAnimation(blinkAnimation);
            result = false;
        }

        //Last Name
        if(lastNameField.getText().toString().equalsIgnoreCase("")){
            lastNameWarning.setVisibility(View.VISIBLE);
            lastNameWarning.startAnimation(blinkAnimation);
            result = false;
        }

       //Number
        if(numberField.getText().toString().equalsIgnoreCase("")){
            numberWarning.setVisibility(View.VISIBLE);
            numberWarning.startAnimation(blinkAnimation);
            result = false;
        }

        // Separate numeric check: text such as "12a", or a value beyond int range such as
        // "99999999999", fails here. An empty field fails both this check and the one above. "-5"
        // parses and passes.
        String testString = numberField.getText().toString();
        try{
            int testInt = Integer.parseInt(testString);
        }catch(NumberFormatException nfe) {
            Log.i("", testString + " is not a number");
            numberWarning.setVisibility(View.VISIBLE);
            numberWarning.startAnimation(blinkAnimation);
            result = false;
        }

        return result;
    }

    //Method to get the position code of the selected radio button
    public String checkPosition(){

        // Checked in the order defence, forward, goalie; when none of those three is checked the
        // result is the inactive code, so an unselected position saves as inactive.
        if(defenceRadio.isChecked()){
            return "D";
        }else if(forwardRadio.isChecked()){
            return "F";
        }else if(goalieRadio.isChecked()){
            return "G";
        }else{
            return INACTIVE;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the new-player factory supplies "TeamId", so its presence marks create mode.
        // Arguments must come from one of the factories.
        teamId =  getArguments().getString("TeamId");
        if(teamId !=null){
            isNewPlayer = true;
        }

        // Only the edit factory supplies a player; in that case the team ID is taken from the
        // player.
        player = (Player) getArguments().getSerializable(SER_KEY);
        if(player!=null){
            isUpdate = true;
            teamId = player.getTeamID();
        }

        // getInt returns 0 when "position" is missing, as in new-player mode.
        position = getArguments().getInt("position");
    }

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.player_dialog_fragment, container, false);

        // Keeps the soft keyboard hidden when the dialog opens.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        // The title bar is removed here, before the inflated view is returned and attached to the
        // dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        getDialog().setCanceledOnTouchOutside(true);

        //UI Elements
        positionGroup = (RadioGroup) rootView.findViewById(R.id.RadioGroupPlayers);
        forwardRadio = (RadioButton) rootView.findViewById(R.id.Radio_Forward);
        defenceRadio = (RadioButton) rootView.findViewById(R.id.Radio_Defence);
        goalieRadio = (RadioButton) rootView.findViewById(R.id.Radio_Goalie);
        inactiveRadio = (RadioButton) rootView.findViewById(R.id.Radio_Inactive);
        firstNameField = (EditText) rootView.findViewById(R.id.PD_firstName);
        lastNameField = (EditText) rootView.findViewById(R.id.PD_lastName);
        numberField = (EditText) rootView.findViewById(R.id.PD_Number);
        saveButton = (Button) rootView.findViewById(R.id.PD_Save);
        firstNameWarning = (ImageView) rootView.findViewById(R.id.PD_FNWarning);
        lastNameWarning = (ImageView) rootView.findViewById(R.id.PD_LNWarning);
        numberWarning = (ImageView) rootView.findViewById(R.id.PD_NWarning);
        // One animation instance is shared by all three warning icons.
        blinkAnimation = AnimationUtils.loadAnimation(Hockey.getContext(), R.anim.blink);

        // Spinner element
        lineSpinner = (Spinner) rootView.findViewById(R.id.PD_LineSpinner);
        lineAdapter=  new SpinnerAdapter(getActivity());
        lineSpinner.setAdapter(lineAdapter);
        // The list is filled before setLines runs below, so the index it selects exists.
        lineAdapter.addList(populateLines());

        //Change the button text if it is an update
        if(isUpdate){
            saveButton.setText("Update");
        }

        //If update, set the fields with the correct information
        if(player!=null){

            firstNameField.setText(player.getFirstName());
            lastNameField.setText(player.getLastName());
            // The stored number text is preferred over the int, so a number such as "07" keeps its
            // leading zero; the int is used only when the text is empty.
            if(!player.getNumberString().equalsIgnoreCase("")){
                numberField.setText(player.getNumberString());
            }else{
                numberField.setText(String.valueOf(player.getNumber()));
            }
            setPosition();
            // When the player has no line, the spinner stays at the prompt at index 0.
            if(!player.getLine().equalsIgnoreCase("")){
                setLines(player.getLine());
            }
        }

        // Spinner item selection Listener
        lineSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                // Each selection, including the prompt at index 0, rewrites spinnerLine, which the
                // save handler reads.
                saveLine(lines.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        //When saving the new players, need to also link it to the team.
        saveButton.setOnClickListener(v -> {
            // Stays 0 in the update branch if parsing fails, although checkBlankFields has already
            // rejected non-numeric text by then.
            int numberInt =0;

            // True only in create mode; an edit dialog always goes to the else branch.
            if(isNewPlayer){
                if(checkBlankFields()){
                    // Cannot throw here, because checkBlankFields just confirmed the text parses
                    // as an int.
                    numberInt = Integer.parseInt(numberField.getText().toString());
                    String positionString = checkPosition();
                    String playerId = CommonUtili.generateRandomID();
                    String firstName = firstNameField.getText().toString();
                    String lastName =  lastNameField.getText().toString();
                    // This local player shadows the field, which is null in create mode.
                    Player player = new Player(playerId, teamId, firstName, lastName, numberInt, positionString);
                    // The raw text is kept next to the int so that formatting such as "07"
                    // survives.
                    player.setNumberString(numberField.getText().toString());
                    // Inactive players are marked as off the ice; every other position is marked
                    // as on the ice.
                    if(positionString.equalsIgnoreCase(INACTIVE)){
                        player.setPlayerOnIce(false);
                    }else{
                        player.setPlayerOnIce(true);
                    }
                    player.setLine(spinnerLine);
                    //Pass the new player to the hosting activity
                    ((PlayerDialogListener)getActivity()).insertNewPlayer(player);

                    //Close the dialog
                    dismiss();
                }
            }else{
                if(checkBlankFields()){
                    //Update the player information
                    player.setPosition(checkPosition());
                    player.setFirstName(firstNameField.getText().toString());
                    player.setLastName(lastNameField.getText().toString());
                    try {
                        numberInt = Integer.parseInt(numberField.getText().toString());
                    }catch (NumberFormatException nfe) {

                    }
                    player.setNumber(numberInt);
                    player.setNewID(true);
                    player.setNumberString(numberField.getText().toString());
                    // Tests the position that was just set from the radio buttons above.
                    if(player.getPosition().equalsIgnoreCase(INACTIVE)){
                        player.setPlayerOnIce(false);
                    }else{
                        player.setPlayerOnIce(true);
                    }
                    // Takes the line code from the last spinner selection.
                    player.setLine(spinnerLine);
                    //Interface method to notify the hosting activity that the player has been edited
                    ((PlayerDialogListener)getActivity()).updatePlayer(player, position);

                    //Close the dialog
                    dismiss();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // safety check
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Makes the dialog full width and as tall as its content; this is done in onStart,
                // once the dialog window exists.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Case-insensitive mapping from a position code to a radio button; any code other than F, D or
     * G checks inactive.
     */
    public void setPosition(){
        String loadedPosition = player.getPosition();

        if(loadedPosition.equalsIgnoreCase("F")){
            forwardRadio.setChecked(true);
        }else if(loadedPosition.equalsIgnoreCase("D")) {
            defenceRadio.setChecked(true);
        }else if(loadedPosition.equalsIgnoreCase("G")) {
            goalieRadio.setChecked(true);
        }else {
            inactiveRadio.setChecked(true);
        }
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // Commits the add itself so that an IllegalStateException, such as one thrown after the
        // host has saved its state, is logged and reported to Crashlytics instead of crashing; in
        // that case the dialog is simply not shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (IllegalStateException ise) {
            Log.d("PlayersDialog", "Exception", ise);
            FirebaseCrashlytics.getInstance().recordException(ise);
        }
    }
}
