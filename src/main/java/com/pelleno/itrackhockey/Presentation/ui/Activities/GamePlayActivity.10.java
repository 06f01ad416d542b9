package com.pelleno.itrackhockey.Presentation.ui.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.Presentation.presenters.GameEventPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GamePlayActivityPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GamePresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GetReportPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.SyncTeamsPresenter;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.EventPlayersAdapter;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.MiniScoreGrid;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.SpinnerAdapter;
import com.pelleno.itrackhockey.Presentation.ui.CircleTransform;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.ChangePasswordMismatch;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.CommentFragment;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.GameMenuFragment;
import com.pelleno.itrackhockey.Presentation.ui.Views.Interface.GoalieViewListener;
import com.pelleno.itrackhockey.Presentation.ui.Views.Interface.RinkViewListener;
import com.pelleno.itrackhockey.Presentation.ui.Views.RinkView;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.Team;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Screen for recording a game on the rink. It acts as the view for several presenters and dialogs,
 * so their callbacks all land on this one instance and share its fields.
 */
public class GamePlayActivity extends AppCompatActivity
        implements RinkViewListener.RinkViewUpdates,
        GameMenuFragment.MenuListener,
        GameEventPresenter.GamePlayView,
        CommentFragment.CommentDialogListener,
        GamePresenter.GamePlayActivityView,
        GetReportPresenter.GamePlayActivity,
        ChangePasswordMismatch.PasswordMismatchDialogListener,
        GamePlayActivityPresenter.GamePlayActivityView,
        GoalieViewListener.GoalieViewUpdates,
        SyncTeamsPresenter.GamePlayView {

    ImageView homeTeamImage;
    ImageView awayTeamImage;
    SpinnerAdapter shortDescAdapter;
    String comment;
    String timeOfGameText;
    FrameLayout homeTeamLayout;
    RinkView zoomRinkView;
    FrameLayout oppTeamLayout;
    Team homeTeam;
    Team awayTeam;
    RadioButton eventRadioButton;
    String teamId;
    RadioButton penaltyRadio55;
    RadioButton myTeamRadioTwo;
    Button homeAddScoreButton;
    RadioButton myTeamRadioOne;
    Button awayAddScoreButton;
    Button icingButton;
    TextView infoText;
    int clockSeconds;
    TextView leftShotView;
    GradientDrawable symbolDrawable;
    private int[] leftGoals;
    private MiniScoreGrid leftScoreAdapter;
    private int[] leftShots;
    TextView scoreText;
    private RecyclerView mRecyclerView;
    private EventPlayersAdapter playerAdapter;
    TextView homeSymbolView;
    TextView awaySymbolView;
    private int[] rightGoals;
    private MiniScoreGrid rightScoreAdapter;
    private int[] rightShots;
    TextView clockText;
    Group group;
    TextView awayNameText;
    FloatingActionButton addFab;
    TextView leftSideText;
    FloatingActionButton awayFab;
    TextView rightSideText;
    Game game = null;
    List<Player> homePlayers = new ArrayList<>();
    /**
     * A guard for team1Selected. It is cleared on entry, so a repeat tap does nothing until
     * something sets it back to true.
     */
    boolean homeTeamActive = true;
    boolean isHomeMode = true;
    boolean goalsPending = true;
    boolean drawEnabled = true;
    boolean isOptionsVisible = true;
    boolean faceOffMode = true;
    boolean homeOnLeft = true;
    boolean isLargeScreen = false;
    boolean isEditingEvent = false;
    boolean isTimekeeper = false;
    boolean isAutoSave = true;
    int homeScore = 0;
    int awayScore = 0;
    int currentPeriod2 = 0;
    int maxShotsPerPeriod = 55;
    List<String> gameNotes = new ArrayList<>();
    /**
     * Newest event first. The non-edit path of shortDescrOperations keeps it at 10 entries once it
     * has reached 10.
     */
    List<Event> gameEvents = new ArrayList<>();
    /**
     * -1 means no event is selected. When editing, it indexes gameNotes directly and gameEvents
     * one position lower.
     */
    int selectedEventIndex = -1;

    /**
     * Edit mode replaces the selected event in place. Otherwise the event is put at the front of a
     * new list, which replaces the field, so any earlier reference to the old list keeps the old
     * contents.
     */
    public void shortDescrOperations(Event event) {
        if (this.isEditingEvent) {
            // The events list is offset by one from gameNotes, so selectedEventIndex must be at
            // least 1 here or set() throws.
            this.gameEvents.set(this.selectedEventIndex - 1, event);
            // Builds a note like "P2 - *Goal" for an event in period 2 whose short description is
            // "Goal".
            String summary = "P" + event.getPeriod() + " - " + "*"
                    + event.getShortDescr();
            this.gameNotes.set(this.selectedEventIndex, summary);
            // In edit mode only the large-screen adapter is refreshed here.
            if (this.isLargeScreen) {
                this.shortDescAdapter.addList(this.gameNotes);
            }
        } else {
            // At 10 entries the oldest (last) event is dropped before the new one is prepended, so
            // the size stays 10. Above 10, only one entry is dropped per call.
            if (this.gameEvents.size() >= 10) {
                this.gameEvents.remove(this.gameEvents.size() - 1);
                List<Event> event2 = new ArrayList<>();
                event2.add(event);
                event2.addAll(this.gameEvents);
                this.gameEvents = event2;
                addShortDescToSpinner();
                return;
            }
            List<Event> modifiedEvent = new ArrayList<>();
            modifiedEvent.add(event);
            modifiedEvent.addAll(this.gameEvents);
            this.gameEvents = modifiedEvent;
            addShortDescToSpinner();
        }
    }

    /**
     * Lists goalies as "Name: <first>, # <number>" in the same order as goaliePlayers. The `which`
     * position passed back therefore indexes that list directly.
     */
    public void showGoaliePickerDialog(List<Player> goaliePlayers) {
        androidx.appcompat.app.AlertDialog.Builder builder1 = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.WarningDialog);
        ArrayAdapter<String> players1 = new ArrayAdapter<>(this, R.layout.listview_dialog, R.id.TextViewDisplay);
        Iterator<Player> it = goaliePlayers.iterator();
        while (it.hasNext()) {
            Player goaliePlayer = it.next();
            players1.add("Name: " + goaliePlayer.getFirstName() + ", # " + goaliePlayer.getNumber());
        }
        // `which` is the tapped row, which matches the goaliePlayers index because the adapter was
        // filled in iteration order.
        builder1.setAdapter(players1, (dialog, which) -> onGoaliePicked(goaliePlayers, dialog, which));
        builder1.show();
        builder1.setCancelable(true);
    }

    /**
     * Same as showGoaliePickerDialog, but the selection goes to onOpponentGoaliePicked.
     */
    public void showOpponentGoaliePickerDialog(List<Player> goaliePlayers) {
        androidx.appcompat.app.AlertDialog.Builder builder1 = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.WarningDialog);
        ArrayAdapter<String> players1 = new ArrayAdapter<>(this, R.layout.listview_dialog, R.id.TextViewDisplay);
        Iterator<Player> it = goaliePlayers.iterator();
        while (it.hasNext()) {
            Player goaliePlayer = it.next();
            players1.add("Name: " + goaliePlayer.getFirstName() + ", # " + goaliePlayer.getNumber());
        }
        builder1.setAdapter(players1, (dialog, which) -> onOpponentGoaliePicked(goaliePlayers, dialog, which));
        builder1.show();
        builder1.setCancelable(true);
    }

    /**
     * Builds the time-of-game dialog in code: minute and second pickers, an OK button, an optional
     * penalty type spinner and a comment box of up to 250 characters.
     */
    @SuppressLint("DefaultLocale")
    public void showTimePicker(View v) {
        AlertDialog alert;
        LinearLayout timeLayout = new LinearLayout(v.getContext());
        // -1 is LayoutParams.MATCH_PARENT. 17 below is Gravity.CENTER.
        ViewGroup.LayoutParams timeLayoutParams = new LinearLayout.LayoutParams(-1, -1);
        timeLayout.setOrientation(LinearLayout.HORIZONTAL);
        timeLayout.setGravity(17);
        timeLayout.setLayoutParams(timeLayoutParams);
        LinearLayout layout = new LinearLayout(v.getContext());
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(17);
        layout.setLayoutParams(lp);
        NumberPicker minPicker = new NumberPicker(v.getContext());
        // Minutes run 0–99 and seconds 0–59, so the longest time entry is 99:59.
        minPicker.setMaxValue(99);
        minPicker.setMinValue(0);
        minPicker.setFormatter(value -> formatMinutePickerValue(value));
        minPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        NumberPicker secPicker = new NumberPicker(v.getContext());
        secPicker.setMaxValue(59);
        secPicker.setMinValue(0);
        secPicker.setFormatter(value -> formatSecondPickerValue(value));
        secPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        TextView commentTexView = new TextView(v.getContext());
        commentTexView.setText(getResources().getString(R.string.Comment));
        EditText commentEditText = new EditText(v.getContext());
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(250);
        commentEditText.setFilters(filterArray);
        Button pickerButton = new Button(v.getContext());
        pickerButton.setText(getResources().getString(R.string.Ok));
        pickerButton.setBackgroundResource(R.drawable.custom_button_blue);
        pickerButton.setTextColor(this.getResources().getColor(R.color.white));
        pickerButton.setTextSize(15);
        TextView penaltyTypeTexView = new TextView(v.getContext());
        String penality = getResources().getString(R.string.Penalty_Type);
        penaltyTypeTexView.setText(penality);
        Spinner pickerSpinner = new Spinner(v.getContext());
        // The first entry is blank, so no penalty type appears chosen when the dialog opens.
        String[] penaltyTypesItems = {"", "Boarding", "Charging", "Cross Check", "Delay of Game", "Elbowing", "Fighting",
                "Game Misconduct", "Head Contact", "Hit from Behind", "High Sticking", "Holding", "Holding the Stick", "Hooking",
                "Interference", "Kneeing", "Misconduct", "Roughing", "Slashing", "Too Many Men", "Tripping", "Unsportsmanlike Conduct"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, penaltyTypesItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pickerSpinner.setAdapter(adapter);
        pickerSpinner.setSelection(0, false);
        // Choosing a penalty type overwrites whatever is in the comment box with the type's name.
        pickerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object spinnerItem = parent.getItemAtPosition(position);
                if (null != spinnerItem) {
                    commentEditText.setText(spinnerItem.toString());
                    Toast.makeText(view.getContext(), spinnerItem.toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Expects "MM:SS", with minutes in chars 0–1 and seconds in chars 3–4. For example,
        // "12:05" gives 12 and 5. A shorter string or non-digits there make substring or parseInt
        // throw.
        if (timeOfGameText != null && !timeOfGameText.equals("")) {
            minPicker.setValue(Integer.parseInt(timeOfGameText.substring(0, 2)));
            secPicker.setValue(Integer.parseInt(timeOfGameText.substring(3, 5)));
        }

        if (comment != null && !comment.equals("")) {
            commentEditText.setText(comment);
        }
        LinearLayout.LayoutParams minParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        minParams.setMargins(10, 10, 10, 10);
        LinearLayout.LayoutParams splParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        splParams.setMargins(10, 10, 10, 10);
        timeLayout.addView(minPicker, minParams);
        timeLayout.addView(secPicker, splParams);
        timeLayout.addView(pickerButton);
        layout.addView(timeLayout);
        // The penalty type row only appears while the event options are hidden.
        if (!this.isOptionsVisible) {
            layout.addView(penaltyTypeTexView);
            layout.addView(pickerSpinner);
        }
        layout.addView(commentTexView);
        layout.addView(commentEditText);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(v.getContext());
        alertDialog.setTitle("Time of Game");
        // The dialog can't be dismissed by back or outside tap. It only closes through the custom
        // OK button handled in onTimePickerOk.
        alertDialog.setCancelable(false);
        // Small screens wrap the content in a ScrollView so the pickers and comment box stay
        // reachable.
        if (!this.isLargeScreen) {
            ScrollView scrollLayout = new ScrollView(v.getContext());
            scrollLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            scrollLayout.addView(layout);
            alertDialog.setView(scrollLayout);
        } else {
            alertDialog.setView(layout);
        }
        alert = alertDialog.create();
        // The listener is attached after create() because onTimePickerOk needs the AlertDialog
        // instance.
        pickerButton.setOnClickListener(view -> onTimePickerOk(minPicker, secPicker, commentEditText, alert, view));
        alert.show();
        // No positive button was set on the builder, so this is normally null, hence the check.
        Button btn_ok = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        if (null != btn_ok)
            btn_ok.setVisibility(View.GONE);
    }

    /**
     * Period 0 means the game has not started. Any other period leads to the change-period prompt
     * instead.
     */
    public void startGameButtonClick() {
        if (this.currentPeriod2 == 0) {
            if (this.game.getGameType() == 0) {
                // For game type 0 only a timekeeper starts the clock, with the layout chosen by
                // screen size. Others get the start message.
                if (this.game.isTimeKeeper()) {
                    if (this.isLargeScreen) {
                        startGameLargeScreen();
                    } else {
                        startGame();
                    }
                } else {
                    promptDialog(getResources().getString(R.string.GameStart_Message),
                            getResources().getString(R.string.Game_Start_Title), false);
                }
            } else {
                // Any non-zero game type always uses the large-screen start, whatever the screen
                // size.
                startGameLargeScreen();
            }
        } else {
            promptDialog(getResources().getString(R.string.Game_Change_Period),
                    getResources().getString(R.string.Game_Change_Period_Title), false);
        }
    }

    /**
     * Swaps which team is shown on which side. After this, the homeTeam and awayTeam fields hold
     * the teams in their new positions, not the original home and away.
     */
    @SuppressLint("RtlHardcoded")
    public void swapRinkView() {
        String tempScoreText = leftSideText.getText().toString();
        leftSideText.setText(rightSideText.getText().toString());
        rightSideText.setText(tempScoreText);
        homeOnLeft = !homeOnLeft;

        zoomRinkView.setGameDirection(homeOnLeft);


        isOptionsVisible = true;
        faceOffMode = true;
        // These run before the team fields are swapped, so they still see the previous homeTeam
        // and awayTeam.
        changeGameEventList();
        addShortDescToSpinner();
        Team tempTeam = homeTeam;
        homeTeam = awayTeam;
        awayTeam = tempTeam;
        // A team with an image path shows the circular picture loaded from that file. Otherwise it
        // shows a coloured badge with the team's short name.
        if (homeTeam.getTeamImage() != null &&
                !homeTeam.getTeamImage().equalsIgnoreCase("")) {
            homeTeamImage.setVisibility(View.VISIBLE);
            homeSymbolView.setVisibility(View.GONE);
            Picasso.get()
                    .load(new File(homeTeam.getTeamImage()))
                    .transform(new CircleTransform())
                    .into(homeTeamImage);
        } else {
            homeSymbolView.setVisibility(View.VISIBLE);
            homeTeamImage.setVisibility(View.GONE);
            GradientDrawable drawable = symbolDrawable = setColourTeamSymbol(homeTeam.getTeamColor());
            homeSymbolView.setBackground(drawable);
            homeSymbolView.setText(homeTeam.getTeamShort());
        }
        if (awayTeam.getTeamImage() != null &&
                !awayTeam.getTeamImage().equalsIgnoreCase("")) {
            awayTeamImage.setVisibility(View.VISIBLE);
            awaySymbolView.setVisibility(View.GONE);
            Picasso.get()
                    .load(new File(awayTeam.getTeamImage()))
                    .transform(new CircleTransform())
                    .into(awayTeamImage);
        } else {
            awayTeamImage.setVisibility(View.GONE);
            awaySymbolView.setVisibility(View.VISIBLE);
            GradientDrawable drawable = symbolDrawable = setColourTeamSymbol(awayTeam.getTeamColor());
            awaySymbolView.setBackground(drawable);
            awaySymbolView.setText(awayTeam.getTeamShort());
        }
        // clockText is used here to show the team name.
        clockText.setText(homeTeam.getTeamName());
        awayNameText.setText(awayTeam.getTeamName());

        // The per-period goal and shot arrays are swapped by reference so each grid follows its
        // team to the new side.
        int[] tempGoals = leftGoals;
        leftGoals = rightGoals;
        rightGoals = tempGoals;

        int[] tempShots = leftShots;
        leftShots = rightShots;
        rightShots = tempShots;

        leftScoreAdapter.updateScores(leftShots, leftGoals);
        rightScoreAdapter.updateScores(rightShots, rightGoals);
        // The score always reads left side first. For example, home 3 and away 1 with home on the
        // right shows "1 - 3".
        if (homeOnLeft) {
            scoreText.setText(String.format("%1$s - %2$s", this.homeScore, this.awayScore));
            if (this.isLargeScreen) {
                homeAddScoreButton.setVisibility(View.VISIBLE);
                awayAddScoreButton.setVisibility(View.GONE);
            }
        } else {
            scoreText.setText(String.format("%1$s - %2$s", this.awayScore, this.homeScore));
            if (this.isLargeScreen) {
                homeAddScoreButton.setVisibility(View.GONE);
                awayAddScoreButton.setVisibility(View.VISIBLE);
            }
        }
        // The left/right gravity and the clockSeconds margin stay with the side. Only which FAB
        // gets them changes, so each FAB ends up next to its team.
        if (homeOnLeft) {
            FrameLayout.LayoutParams layoutHomeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            layoutHomeParams.setMarginStart(clockSeconds);
            layoutParams.setMarginEnd(clockSeconds);
            addFab.setLayoutParams(layoutHomeParams);
            awayFab.setLayoutParams(layoutParams);
        } else {
            FrameLayout.LayoutParams layoutHomeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            layoutHomeParams.setMarginStart(clockSeconds);
            layoutParams.setMarginEnd(clockSeconds);
            addFab.setLayoutParams(layoutParams);
            awayFab.setLayoutParams(layoutHomeParams);
        }
    }

    /**
     * Small-screen version of the side swap. It leaves the goal and shot arrays, rink direction
     * and add-score buttons as they are. It uses START/END gravity, which follows the layout
     * direction, while swapRinkView uses LEFT/RIGHT.
     */
    public void swapRinkViewSmallScreen() {
        String aux = leftSideText.getText().toString();
        leftSideText.setText(rightSideText.getText().toString());
        rightSideText.setText(aux);
        homeOnLeft = !homeOnLeft;
        // Like swapRinkView, these run before the team fields are swapped.
        changeGameEventList();
        addShortDescToSpinner();
        isOptionsVisible = true;
        faceOffMode = true;
        Team tempTeam = homeTeam;
        homeTeam = awayTeam;
        awayTeam = tempTeam;
        if (homeTeam.getTeamImage() != null &&
                !homeTeam.getTeamImage().equalsIgnoreCase("")) {
            homeTeamImage.setVisibility(View.VISIBLE);
            homeSymbolView.setVisibility(View.GONE);
            Picasso.get()
                    .load(new File(homeTeam.getTeamImage()))
                    .transform(new CircleTransform())
                    .into(homeTeamImage);
        } else {
            homeSymbolView.setVisibility(View.VISIBLE);
            homeTeamImage.setVisibility(View.GONE);
            GradientDrawable drawable = symbolDrawable = setColourTeamSymbol(homeTeam.getTeamColor());
            homeSymbolView.setBackground(drawable);
            homeSymbolView.setText(homeTeam.getTeamShort());
        }
        if (awayTeam.getTeamImage() != null &&
                !awayTeam.getTeamImage().equalsIgnoreCase("")) {
            awayTeamImage.setVisibility(View.VISIBLE);
            awaySymbolView.setVisibility(View.GONE);
            Picasso.get()
                    .load(new File(awayTeam.getTeamImage()))
                    .transform(new CircleTransform())
                    .into(awayTeamImage);
        } else {
            awayTeamImage.setVisibility(View.GONE);
            awaySymbolView.setVisibility(View.VISIBLE);
            GradientDrawable drawable = symbolDrawable = setColourTeamSymbol(awayTeam.getTeamColor());
            awaySymbolView.setBackground(drawable);
            awaySymbolView.setText(awayTeam.getTeamShort());
        }
        clockText.setText(homeTeam.getTeamName());
        awayNameText.setText(awayTeam.getTeamName());
        if (homeOnLeft) {
            scoreText.setText(String.format("%1$s - %2$s", this.homeScore, this.awayScore));
        } else {
            scoreText.setText(String.format("%1$s - %2$s", this.awayScore, this.homeScore));
        }
        // Same FAB placement rule as in swapRinkView: the FABs trade gravity so each stays beside
        // its team.
        if (homeOnLeft) {
            FrameLayout.LayoutParams layoutHomeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
            layoutHomeParams.setMarginStart(clockSeconds);
            layoutParams.setMarginEnd(clockSeconds);
            addFab.setLayoutParams(layoutHomeParams);
            awayFab.setLayoutParams(layoutParams);
        } else {
            FrameLayout.LayoutParams layoutHomeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
            layoutParams.setMarginEnd(clockSeconds);
            layoutHomeParams.setMarginStart(clockSeconds);
            addFab.setLayoutParams(layoutParams);
            awayFab.setLayoutParams(layoutHomeParams);
        }
    }

    /**
     * Switches the player list to the home players and sets up the event controls for them. It
     * runs only while homeTeamActive is true and clears that flag on entry.
     */
    public void team1Selected() {
        if (this.homeTeamActive) {
            this.isAutoSave = true;
            this.playerAdapter.reset();
            clearBackground();
            this.playerAdapter.setPlayersList(this.homePlayers);
            this.playerAdapter.setTeamID(this.teamId);
            this.playerAdapter.setShowingOpponent(false);
            this.mRecyclerView.setVisibility(View.VISIBLE);
            this.homeTeamActive = !this.homeTeamActive;
            this.homeTeamLayout.setBackgroundResource(R.drawable.radio_event_selected);
            this.oppTeamLayout.setBackgroundResource(R.drawable.radio_event_regular);
            this.isHomeMode = true;
            // Colours come from game.getTeam1(), not from the homeTeam field, so a side swap does
            // not change them. A non-empty colour must be parseable by Color.parseColor or it
            // throws. Null or empty falls back to black.
            String colorTeam = this.game.getTeam1().getTeamColor();
            if (colorTeam != null && !colorTeam.equals("")) {
                this.leftShotView.setBackgroundColor(Color.parseColor(colorTeam));
            } else {
                this.leftShotView.setBackgroundColor(Color.BLACK);
            }
            this.leftShotView.setText(this.game.getTeam1().getTeamName());
            enableAllRadioButton();
            // While drawing is disabled, the penalty option is forced and both my-team radios are
            // disabled and greyed.
            if (!this.drawEnabled) {
                this.penaltyRadio55.performClick();
                this.myTeamRadioTwo.setEnabled(false);
                this.myTeamRadioOne.setEnabled(false);
                this.myTeamRadioTwo.setTextColor(this.getResources().getColor(R.color.lightgrey));
                this.myTeamRadioOne.setTextColor(this.getResources().getColor(R.color.lightgrey));
            }
            // At 45 or 35 the icing button is disabled and greyed. Otherwise only its text colour
            // is reset to black here.
            if(this.maxShotsPerPeriod == 45 || this.maxShotsPerPeriod == 35){this.icingButton.setEnabled(false);
            this.icingButton.setTextColor(this.getResources().getColor(R.color.lightgrey));}
            else {this.icingButton.setTextColor(Color.BLACK);}
            clearBackground();
            // When goals are not pending, the adapter is put into goal entry for this team:
            // timekeepers get the timekeeper goal flow, others the on-goal flow, and opponent-goal
            // mode is off.
            if (!this.goalsPending) {
                if (this.isTimekeeper) {
                    this.playerAdapter.setOnGoal(false);
                    this.playerAdapter.setTimekeeperGoal(true);
                } else {
                    this.playerAdapter.setOnGoal(true);
                    this.playerAdapter.setTimekeeperGoal(false);
                }
                this.playerAdapter.setOppTeamGoal(false);
                setMyGoalPlayers();
            }
            // While options are hidden, the option group stays hidden after the team switch.
            if (!this.isOptionsVisible) {
                this.group.setVisibility(View.GONE);
            }
        }
    }


}
