/*
 * Shows a top-anchored game menu dialog with each team's emblem and name, a shot and goal grid per
 * team, an event spinner, and buttons to start, open the roster or cancel. newInstance packs the
 * game, four int arrays and a description list into the arguments bundle. onCreate reads them back
 * into fields, and onCreateView builds the grids, spinner and emblems from those fields. Each
 * choice goes to the hosting activity through MenuListener and then dismisses the dialog. onStart
 * restyles the window once it exists, and show commits the add itself so a state-loss error is
 * logged instead of crashing.
 */
package com.pelleno.itrackhockey.Presentation.ui.Fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.MiniScoreGrid;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.SpinnerAdapter;
import com.pelleno.itrackhockey.Presentation.ui.CircleTransform;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.domain.model.Game;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GameMenuFragment extends DialogFragment{

    Spinner eventSpinner;
    SpinnerAdapter spinnerAdapter;

    TextView leftTeamSymbol, rightTeamSymbol;
    TextView leftTeamName, rightTeamName;
    Button startGameButton;
    RecyclerView leftGridView, rightGridView;
    View leftGridContainer, rightGridContainer;
    Button cancelButton;
    /**
     * Reassigned by setColourTeamSymbol on every call, so each team symbol gets its own drawable
     * instance even though they share this field.
     */
    GradientDrawable symbolDrawable;
    MenuListener menuListener;
    Game game;
    MiniScoreGrid myTeamGrid, oppTeamGrid;
    /**
     * The left column pairs team 1 with the myTeam arrays, and the right column pairs team 2 with
     * the oppTeam arrays.
     */
    int[] myTeamShots, myTeamGoals, oppTeamShots, oppTeamGoals;
    List<String> descList = new ArrayList<>();
    ImageView leftTeamImage, rightTeamImage;
    Button rightRosterButton;

    /**
     * Data travels in a Bundle so the platform can recreate the fragment with the same arguments.
     * The keys written here must match the ones read back in onCreate.
     */
    public static GameMenuFragment newInstance(Game inGame, int[] inMyTeamShots, int[] inMyTeamGoals, int [] inOppTeamShots, int[] inOppTeamGoals, ArrayList<String> inDescList){

        GameMenuFragment frag = new GameMenuFragment();
        Bundle args = new Bundle();
        args.putSerializable("Game", inGame);
        args.putIntArray("myTeamShots", inMyTeamShots);
        args.putIntArray("myTeamGoals", inMyTeamGoals);
        args.putIntArray("oppTeamShots", inOppTeamShots);
        args.putIntArray("oppTeamGoals", inOppTeamGoals);
        args.putSerializable("DescList", inDescList);
        frag.setArguments(args);
        return frag;

    }

    /**
     * Builds an 80 by 80 pixel oval filled with the team colour, or black when the colour is null
     * or empty. Color.parseColor accepts forms such as "#RRGGBB" and throws
     * IllegalArgumentException for text it cannot parse; for example, "#FF0000" gives a red
     * circle.
     */
    private GradientDrawable setColourTeamSymbol(String colour){

        symbolDrawable = new GradientDrawable();
        if(colour == null || colour.equals("")){
            symbolDrawable.setColor(Color.BLACK);
        } else {
            symbolDrawable.setColor(Color.parseColor(colour));
        }
        symbolDrawable.setShape(GradientDrawable.OVAL);
        symbolDrawable.setSize(80, 80);
        return symbolDrawable;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The casts rely on the types newInstance stored under these keys, and fields end up null
        // for any argument that was passed as null.
        game = (Game) this.getArguments().getSerializable("Game");
        myTeamShots = getArguments().getIntArray("myTeamShots");
        myTeamGoals = getArguments().getIntArray("myTeamGoals");
        oppTeamShots = getArguments().getIntArray("oppTeamShots");
        oppTeamGoals = getArguments().getIntArray("oppTeamGoals");
        descList = (List<String>)this.getArguments().getSerializable("DescList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Passing false leaves attaching the view to the DialogFragment itself.
        View v = inflater.inflate(R.layout.game_menu_layout, container, false);
        // The title feature must be removed before the dialog content is shown, which is why this
        // happens while the view is being created.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        leftTeamSymbol = (TextView) v.findViewById(R.id.GameEvent_LeftTeamSymbol);
        rightTeamSymbol = (TextView) v.findViewById(R.id.GameEvent_RightTeamSymbol);
        leftTeamName = (TextView) v.findViewById(R.id.GameEvent_LeftTeamName);
        rightTeamName = (TextView) v.findViewById(R.id.GameEvent_RightTeamName);
        startGameButton = (Button) v.findViewById(R.id.StartGame);
        leftGridContainer = v.findViewById(R.id.LeftScoreGrid);
        rightGridContainer = v.findViewById(R.id.RightScoreGrid);
        // Both containers hold a grid with the same miniScoreGrid id, so each RecyclerView is
        // looked up inside its own container rather than from the root view.
        leftGridView = (RecyclerView) leftGridContainer.findViewById(R.id.miniScoreGrid);
        rightGridView = (RecyclerView) rightGridContainer.findViewById(R.id.miniScoreGrid);
        eventSpinner = (Spinner) v.findViewById(R.id.Dialog_EventSpinner);
        cancelButton = (Button) v.findViewById(R.id.Dialog_Cancel);
        leftTeamImage = v.findViewById(R.id.GameEvent_LeftTeamImage);
        rightTeamImage = v.findViewById(R.id.GameEvent_RightTeamImage);
        myTeamGrid = new MiniScoreGrid(myTeamShots, myTeamGoals);
        oppTeamGrid = new MiniScoreGrid(oppTeamShots, oppTeamGoals);
        rightRosterButton = v.findViewById(R.id.Dialog_RightRoster);
        leftGridView.setAdapter(myTeamGrid);
        leftGridView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        leftGridView.setHasFixedSize(true);
        rightGridView.setAdapter(oppTeamGrid);
        rightGridView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rightGridView.setHasFixedSize(true);
        spinnerAdapter = new SpinnerAdapter(getActivity());
        eventSpinner.setAdapter(spinnerAdapter);
        // The description list is optional; when it is null, nothing is added to the spinner
        // adapter.
        if(descList != null) {
            spinnerAdapter.addList(descList);
        }

        // Any non-zero game type relabels the start button with the End_Test string, but the
        // button still calls startGameListener.
        if(game.getGameType() != 0){
            startGameButton.setText(getResources().getString(R.string.End_Test));
        }

        // The hosting activity receives the menu callbacks.
        menuListener = (MenuListener) getActivity();

        if(game != null){
            // A team without an image path gets a coloured circle with its short name. Otherwise
            // the symbol is hidden and Picasso loads the image file into the image view, cropped
            // by CircleTransform.
            if(game.getTeam1().getTeamImage() == null || game.getTeam1().getTeamImage().equalsIgnoreCase("")){
                symbolDrawable = setColourTeamSymbol(game.getTeam1().getTeamColor());
                leftTeamSymbol.setBackground(symbolDrawable);
                leftTeamSymbol.setText(game.getTeam1().getTeamShort());
            } else {
                leftTeamImage.setVisibility(View.VISIBLE);
                leftTeamSymbol.setVisibility(View.GONE);
                Picasso.get()
                        .load(new File(game.getTeam1().getTeamImage()))
                        .transform(new CircleTransform())
                        .into(leftTeamImage);
            }
            // Same emblem choice for team 2, shown on the right.
            if(game.getTeam2().getTeamImage() == null || game.getTeam2().getTeamImage().equalsIgnoreCase("")){
                symbolDrawable = setColourTeamSymbol(game.getTeam2().getTeamColor());
                rightTeamSymbol.setBackground(symbolDrawable);
                rightTeamSymbol.setText(game.getTeam2().getTeamShort());
            } else {
                rightTeamImage.setVisibility(View.VISIBLE);
                rightTeamSymbol.setVisibility(View.GONE);
                Picasso.get()
                        .load(new File(game.getTeam2().getTeamImage()))
                        .transform(new CircleTransform())
                        .into(rightTeamImage);
            }
            leftTeamName.setText(game.getTeam1().getTeamName());
            rightTeamName.setText(game.getTeam2().getTeamName());
        }

        eventSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A Spinner reports its initial selection at position 0 when first laid out, so
                // position 0 counts as no choice. Only positions from 1 up reach the activity and
                // close the dialog.
                if(position != 0){
                    menuListener.eventSpinnerListener(position);
                    dismiss();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each action notifies the activity before dismissing, so the callback runs while the
        // dialog is still attached.
        startGameButton.setOnClickListener(view -> {
            menuListener.startGameListener();
            dismiss();
        });

        rightRosterButton.setOnClickListener(view -> {
            menuListener.openRosterListener();
            dismiss();
        });

        // Cancel closes the dialog without notifying the listener.
        cancelButton.setOnClickListener(view -> {
            dismiss();
        });

        return v;
    }

    /**
     * The window is styled here because the dialog window exists by this point. It is anchored to
     * the top, spans the full width and wraps its height.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Clearing only the dim-behind bit keeps the screen under the dialog at full
            // brightness and leaves the other flags unchanged.
            params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(params);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Must be implemented by the hosting activity. onCreateView casts getActivity() to this type,
     * which throws ClassCastException if the activity does not implement it.
     */
    public interface MenuListener {

        void startGameListener();

        /**
         * Receives the selected spinner position, which is always 1 or more.
         */
        void eventSpinnerListener(int i);

        void openRosterListener();

    }

    /**
     * commit() throws IllegalStateException once the host has saved its state. Catching it logs
     * the error, reports it to Crashlytics and leaves the dialog unshown instead of crashing the
     * app.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction t = manager.beginTransaction();
            t.add(this, tag);
            t.commit();
        } catch(IllegalStateException ex){
            Log.d("GameMenuFragment", "Exception", ex);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

}
