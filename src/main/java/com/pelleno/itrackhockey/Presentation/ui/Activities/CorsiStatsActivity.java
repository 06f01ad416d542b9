/*
 * Shows per-player Corsi statistics for one game passed in the intent. It loads the game's Corsi
 * events through GameEventPresenter and hands them to CorsiStatsPresenter, and only then asks that
 * presenter for players on ice. The players arrive through PlayersOnIcePresenter and go to the
 * same presenter, and computed stats reach the list through addPlayersToAdapter. The game object
 * and the "FromScreen" extra read in init are the shared state: the back button goes through the
 * presenter, and prepareOnBackPressed uses "FromScreen" to pick where to go.
 */
package com.pelleno.itrackhockey.Presentation.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelleno.itrackhockey.Database.GameEventRepo;
import com.pelleno.itrackhockey.Database.PlayersOnIceRepo;
import com.pelleno.itrackhockey.Database.Repository.GameEventRepository;
import com.pelleno.itrackhockey.Database.Repository.PlayersOnIceRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.presenters.CorsiStatsPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GameEventPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.PlayersOnIcePresenter;
import com.pelleno.itrackhockey.Presentation.presenters.impl.CorsiStatsPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.GameEventPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.PlayersOnIcePresenterImpl;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.CorsiStatsAdapter;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.Threads.MainThreadImpl;
import com.pelleno.itrackhockey.domain.executor.impl.ThreadExecutor;
import com.pelleno.itrackhockey.domain.model.CorsiPlayerStats;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Player;

import java.util.List;

public class CorsiStatsActivity extends AppCompatActivity implements CorsiStatsPresenter.CorsiStatsView, GameEventPresenter.CorsiStatsActivity, PlayersOnIcePresenter.CorsiStatsActivityView {
    /** UI variables **/
    ImageView backButton;
    TextView titleView;
    TextView helpView;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    CorsiStatsAdapter adapter;

    /** Intent **/
    Bundle intentExtras;
    /**
     * Name of the calling screen from the "FromScreen" extra; it stays null when the intent has no
     * extras, and then prepareOnBackPressed does nothing.
     */
    String fromScreen = null;

    /** BEGIN Presenter, Interactor and Repository **/
    CorsiStatsPresenter.PresenterCorsiStats corsiStatsPresenter;
    GameEventRepository gameEventRepository;
    GameEventPresenter gameEventPresenter;

    // BEGIN Presenter, Interactor and Repository
    PlayersOnIcePresenter playersOnIcePresenter;
    /**
     * Created only in getPlayersOnIceForTheGame, so it is null until the game events have been
     * loaded.
     */
    PlayersOnIceRepository playersOnIceRepository;

    static {
        // Runs once when the class loads, before any instance inflates its layout, so AppCompat
        // views here can use vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corsi_stats);

        init();
        initToolbar();
    }

    private void init() {
        progressBar = findViewById(R.id.pbMenu);

        // Setup the RecyclerView
        recyclerView = findViewById(R.id.recyclerView);
        // A fixed size lets the list skip re-measuring itself when rows change, and a cache of 20
        // keeps that many off-screen rows bound so scrolling back to them needs no rebinding.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        Bundle extras = getIntent().getExtras();
        intentExtras = extras;

        if(extras !=null)
        {
            // The adapter, presenter and event query are created only when a "GameObj" extra is
            // present; without it none of them exist and nothing is loaded.
            fromScreen = extras.getString("FromScreen");
            // Initialize game object
            final Game game = (Game)intentExtras.getSerializable("GameObj");
            if (game != null) {
                // Initialize the RecyclerView adapter
                adapter = new CorsiStatsAdapter(this, this, game);
                recyclerView.setAdapter(adapter);

                // Initialize the presenter
                corsiStatsPresenter = new CorsiStatsPresenterImpl(this, game);

                gameEventRepository = GameEventRepo.getInstance(Hockey.getContext());
                gameEventPresenter = new GameEventPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
                // Starts the asynchronous event query for this game's ID; the result arrives in
                // onCorsiGameEventsRetrievedSuccess or onCorsiGameEventsRetrievedFailure.
                gameEventPresenter.getAllCorsiGameEvents(gameEventRepository, Constants.GameEventQuery.GET_GAMEEVENT, game.getGameID());
            }
        }

    }


    /**
     * Init Toolbar
     */
    protected void initToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.atoolbar));
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            // The empty title hides the default activity label; the visible title is the custom
            // Title view set below.
            actionBar.setTitle("");
        }

        titleView = findViewById(R.id.Title);
        titleView.setText(getResources().getString(R.string.Corsi_Stats));
        helpView = findViewById(R.id.Help);
        backButton = findViewById(R.id.Back);
        // Back is routed through the presenter, which was given the game that prepareOnBackPressed
        // needs to build the next screen.
        backButton.setOnClickListener(view -> corsiStatsPresenter.fetchBackSetting());
        helpView.setOnClickListener(view -> {

        });

       }

    /**
     * Does not call super, so the system back key does not close the screen; leaving goes through
     * the toolbar back button.
     */
    @Override
    public void onBackPressed() {

    }


    @Override
    public void addPlayersToAdapter(List<CorsiPlayerStats> corsiPlayerStatsList) {
        adapter.addStatsList(corsiPlayerStatsList);
        // Hides the bar only while it is still visible, so later deliveries of stats just update
        // the list.
        if(progressBar.getVisibility()==View.VISIBLE){
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCorsiGameEventsRetrievedSuccess(List<Event> gameEventList) {

        // Events are handed over before players on ice are requested, so the presenter already
        // holds them when the players arrive.
        corsiStatsPresenter.addCorsiGameEvents(gameEventList);
        corsiStatsPresenter.getPlayersOnIce();
    }

    @Override
    public void onCorsiGameEventsRetrievedFailure() {

    }

    @Override
    public void onPlayersOnIceCorsiStatsRetrievedSuccess(List<Player> playersOnIceList) {
        corsiStatsPresenter.addCorsiPlayersOnIce(playersOnIceList);
    }

    @Override
    public void onPlayersOnIceCorsiStatsRetrievedFailure() {

    }

    @Override
    public void getPlayersOnIceForTheGame(Game game) {

        // A new presenter is created on each call; its results come back to
        // onPlayersOnIceCorsiStatsRetrievedSuccess.
        playersOnIcePresenter = new PlayersOnIcePresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        playersOnIceRepository = PlayersOnIceRepo.getInstance(Hockey.getContext());
        // The call takes the concrete PlayersOnIceRepo type, hence the cast from the
        // interface-typed field.
        playersOnIcePresenter.getPlayersOnIceCorsiStats((PlayersOnIceRepo) playersOnIceRepository, Constants.PlayersOnIceQuery.GET_PLAYERSONICE, game.getGameID());
    }


    @Override
    public void prepareOnBackPressed(Game game) {

        // Names are compared ignoring case, and a null or unknown origin leaves the activity open.
        // "CorsiActivity" returns RESULT_OK to a caller waiting for a result, while "GameActivity"
        // and "TeamActivity" start that screen fresh with the game's first team.
        if(fromScreen!=null) {
            if (fromScreen.equalsIgnoreCase("CorsiActivity")) {
                setResult(RESULT_OK, new Intent());
                finish();
            } else if (fromScreen.equalsIgnoreCase("GameActivity")) {
                // The new screen gets "FromScreen" set to "CorsiActivity" so it can tell where it
                // was opened from.
                Intent intent = new Intent(Hockey.getContext(), GameActivity.class);
                intent.putExtra("TeamObj", game.getTeam1());
                intent.putExtra("FromScreen", "CorsiActivity");
                startActivity(intent);
                finish();
            } else if (fromScreen.equalsIgnoreCase("TeamActivity")) {
                Intent intent = new Intent(Hockey.getContext(), TeamActivity.class);
                intent.putExtra("TeamObj", game.getTeam1());
                intent.putExtra("FromScreen", "CorsiActivity");
                startActivity(intent);
                finish();

            }
        }
    }
}
