/*
 * Shows a game's per-player timekeeper statistics and running score, taking the game and
 * navigation context from the launching intent. init reads the extras, attaches the adapter and
 * asks two presenters for player stats and game events. The presenters report back through the
 * view callbacks here, which fill the list and the score. For a finished game with isTimeKeeper()
 * set, referee and signature buttons appear. Saving referees or a signature writes the game back
 * through the game presenter, and the activity closes after a successful update only once a
 * signature has been confirmed.
 */
package com.pelleno.itrackhockey.Presentation.ui.Activities;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelleno.itrackhockey.Database.GameEventRepo;
import com.pelleno.itrackhockey.Database.GameRepo;
import com.pelleno.itrackhockey.Database.Repository.GameEventRepository;
import com.pelleno.itrackhockey.Database.Repository.GameRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.presenters.GameEventPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GamePresenter;
import com.pelleno.itrackhockey.Presentation.presenters.PlayerStatsPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.impl.GameEventPresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.GamePresenterImpl;
import com.pelleno.itrackhockey.Presentation.presenters.impl.PlayersStatsPresenterImpl;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.StatsTimekeeperAdapter;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.RefereesDialog;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.SignatureFragment;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.Threads.MainThreadImpl;
import com.pelleno.itrackhockey.domain.executor.impl.ThreadExecutor;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.PlayerTimekeeper;

import java.util.List;

public class StatsTimekeeperActivity extends AppCompatActivity implements GameEventPresenter.StatsTimekeeperActivityView,
                                                                            PlayerStatsPresenter.StatsTimekeeperView,
                                                                            RefereesDialog.RefereesDialogListener,
                                                                            SignatureFragment.SignatureDialogListener,
                                                                            GamePresenter.StatsTimekeeperActivityView {

    public static final int REQUEST_CODE_HELP = 107;

    TextView title, gameNameText, scoreText, help;
    ImageView back;
    /**
     * Stays null when the intent has no extras, and the back button then does nothing.
     */
    String fromScreen = null;
    /**
     * Null when extras or the GameObj extra are missing. In that case the referee and signature
     * buttons stay hidden, so their listeners, which read this field, cannot be tapped.
     */
    Game game = null;
    RecyclerView recyclerView;
    StatsTimekeeperAdapter timekeeperAdapter;
    ProgressBar progressBar;
    Bundle extras;
    RefereesDialog refereesDialog;
    SignatureFragment signatureFragment;

    GamePresenter gamePresenter;
    GameRepository gameRepository;
    GameEventPresenter gameEventPresenter;
    GameEventRepository gameEventRepository;
    PlayerStatsPresenter playerStatsPresenter;

    LinearLayout topLayout;
    Button refereesButton, signatureButton;
    /**
     * signatureConfirmed is set by confirmSignature and read by onStatsGameUpdateSuccess to decide
     * whether to close. refereesAssigned is set by checkSignature and decides whether the
     * signature dialog may open.
     */
    Boolean gameFinished = false, signatureConfirmed = false, refereesAssigned = false;


    private void init() {

        gameNameText = (TextView) findViewById(R.id.Stats_GameName);
        scoreText = (TextView) findViewById(R.id.Stats_ScoreDisplay);
        progressBar = (ProgressBar) findViewById(R.id.pbMenu);
        topLayout = (LinearLayout)findViewById(R.id.LLTop);

        // Each presenter gets the shared executor, the main-thread singleton and this activity as
        // the view it reports results to.
        playerStatsPresenter = new PlayersStatsPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        gameRepository = GameRepo.getInstance(Hockey.getContext());
        gamePresenter = new GamePresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refereesButton = (Button) findViewById(R.id.Stats_Referees);
        signatureButton = (Button) findViewById(R.id.Stats_Signature);
        // Both buttons start hidden and become visible only for a finished timekeeper game, below.
        signatureButton.setVisibility(View.GONE);
        refereesButton.setVisibility(View.GONE);

        extras = getIntent().getExtras();
        if (extras != null) {
            fromScreen = extras.getString("FromScreen");
            game = (Game) extras.getSerializable("GameObj");
            // Bundle.getBoolean returns false when the key is absent, so a missing flag counts as
            // an unfinished game.
            gameFinished = extras.getBoolean("gameFinished");

            if (game != null) {
                topLayout.setVisibility(View.VISIBLE);
                // The adapter must be attached before player stats are requested, because
                // playersStatsTimekeeperRetrieved passes the result straight to it.
                timekeeperAdapter = new StatsTimekeeperAdapter(this, this, game);
                recyclerView.setAdapter(timekeeperAdapter);
                playerStatsPresenter.getPlayersForGame(game.getGameID());
                gameNameText.setText(String.format("%1$s vs %2$s", game.getTeam1().getTeamName(), game.getTeam2().getTeamName()));

                gameEventRepository = GameEventRepo.getInstance(Hockey.getContext());
                gameEventPresenter = new GameEventPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
                // The events come back through onGoalsRetrievedTimekeeperSuccess, which computes
                // the score shown in scoreText.
                gameEventPresenter.getAllGameTimekeeperEvents(gameEventRepository, Constants.GameEventQuery.GET_GAMEEVENT, game.getGameID());

                if (gameFinished && game.isTimeKeeper()) {
                    signatureButton.setVisibility(View.VISIBLE);
                    refereesButton.setVisibility(View.VISIBLE);
                    // Sets the signature button colour and the refereesAssigned flag from the
                    // referee data loaded with the game.
                    checkSignature();
                }
            }
        }

        // The dialog is prefilled with the game's current referee and linesman fields. Saving it
        // calls back into savedReferees.
        refereesButton.setOnClickListener(view -> {
            FragmentManager fm = getFragmentManager();
            refereesDialog = RefereesDialog.newInstance(game.getRef1Name(), game.getRef1Email(), game.getRef2Name(),
                    game.getRef2Email(), game.getLinesman1Name(), game.getLinesman2Name());
            refereesDialog.show(fm, "dialog");
        });

        signatureButton.setOnClickListener(view -> {
            // Until a first referee name exists, a warning dialog is shown instead of the
            // signature pad.
            if (refereesAssigned) {
                FragmentManager fm = getFragmentManager();
                signatureFragment = SignatureFragment.newInstance();
                signatureFragment.show(fm, "dialog");
            } else {
                alertSignature();
            }
        });

        initToolbar();
    }

    private void alertSignature() {
        AlertDialog alert = new AlertDialog.Builder(this, R.style.WarningDialog)
                .setMessage(R.string.Signature_Attention)
                .create();

        alert.show();
        // Lets the user dismiss the warning by tapping outside it, since the dialog has no
        // buttons.
        alert.setCanceledOnTouchOutside(true);
    }

    /**
     * Only the first referee name is checked. Any non-empty value enables signing (red button),
     * and an empty value blocks it (grey button). This runs at start-up and again after referees
     * are saved.
     */
    private void checkSignature() {
        // Check if referee information populated
        if (!game.getRef1Name().equals(""))
        {
            refereesAssigned = true;
            signatureButton.setBackgroundColor(getResources().getColor(R.color.red));
        }
        else{
            refereesAssigned = false;
            signatureButton.setBackgroundColor(getResources().getColor(R.color.grey));
        }
    }

    @Override
    public void confirmSignature(byte[] signature) {
        // The signature is stored as the first referee's signature. The flag is set before the
        // update so that the success callback closes the screen.
        game.setRef1Sig(signature);
        signatureConfirmed = true;
        // savedReferees uses the same update. Only a save that follows a confirmed signature makes
        // onStatsGameUpdateSuccess finish the activity.
        gamePresenter.updateGameByStats(gameRepository, game, Constants.GameQuery.UPDATE_GAME);
    }

    protected void initToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.atoolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // The toolbar's own title is cleared because the custom Title view below shows the
            // screen name.
            ab.setTitle("");
        }
        title = (TextView) findViewById(R.id.Title);
        title.setText(getResources().getString(R.string.Statistics));

        help = (TextView) findViewById(R.id.Help);

        back = (ImageView) findViewById(R.id.Back);
        // GamePlayActivity gets RESULT_OK and this screen just finishes. GameActivity and
        // EditEventActivity both reopen GameActivity, and TeamActivity reopens TeamActivity, each
        // with the game's first team. Any other value leaves the screen open.
        back.setOnClickListener(view -> {
            if (fromScreen != null) {
                if (fromScreen.equalsIgnoreCase("GamePlayActivity")) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else if (fromScreen.equalsIgnoreCase("GameActivity")) {
                    Intent intent = new Intent(Hockey.getContext(), GameActivity.class);
                    intent.putExtra("TeamObj", game.getTeam1());
                    intent.putExtra("FromScreen", "StatsTimekeeperActivity");
                    startActivity(intent);
                    finish();
                } else if (fromScreen.equalsIgnoreCase("TeamActivity")) {
                    Intent intent = new Intent(Hockey.getContext(), TeamActivity.class);
                    intent.putExtra("TeamObj", game.getTeam1());
                    intent.putExtra("FromScreen", "StatsTimekeeperActivity");
                    startActivity(intent);
                    finish();
                } else if (fromScreen.equalsIgnoreCase("EditEventActivity")) {
                    Intent intent = new Intent(Hockey.getContext(), GameActivity.class);
                    intent.putExtra("TeamObj", game.getTeam1());
                    intent.putExtra("FromScreen", "StatsTimekeeperActivity");
                    startActivity(intent);
                    finish();
                }
            }
        });
        help.setOnClickListener(view -> {
            Intent intent = new Intent(Hockey.getContext(), OverviewActivity.class);
            // The help screen is told which help page to show through the Display extra.
            intent.putExtra("Display", Constants.ScreenHelp.HELP_STATS);
            startActivity(intent);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stats_timekeeper);
        // init must run after setContentView, because every findViewById call in it needs the
        // inflated layout.
        init();
    }

    @Override
    public void onStatsGameUpdateSuccess() {
        // An update that follows only a referee save leaves the screen open.
        if (signatureConfirmed) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void playersStatsTimekeeperRetrieved(List<PlayerTimekeeper> pObjs) {
        timekeeperAdapter.addPlayerEventList(pObjs);
        // The progress bar is hidden once player stats arrive. The score query does not touch it.
        hideProgress();
    }

    @Override
    public void onGoalsRetrievedTimekeeperSuccess(List<Event> eventObjs) {
        int homeGoals = 0;
        int awayGoals = 0;
        // Goals of the game's first team count toward the left number, all others toward the
        // right. For example, 2 and 1 display as "2 - 1".
        for (Event event : eventObjs) {
            // Only events with shot type 2 count. An event is home when its player team ID matches
            // game.getTeamID() ignoring case. For example, if three such events have two matching
            // IDs, homeGoals is 2 and awayGoals is 1.
            if (event.getShotType() == 2) {
                if (event.getPlayerTeamID().equalsIgnoreCase(game.getTeamID())) {
                    homeGoals++;
                } else {
                    awayGoals++;
                }
            }
        }
        scoreText.setText(String.format("%1$s - %2$s", Integer.valueOf(homeGoals), Integer.valueOf(awayGoals)));
    }

    @Override
    public void savedReferees(String ref1Name, String ref1Email, String ref2Name, String ref2Email, String linesmanName, String linesmanName2) {
        game.setRef1Name(ref1Name);
        game.setRef1Email(ref1Email);
        game.setRef2Name(ref2Name);
        game.setRef2Email(ref2Email);
        game.setLinesman1Name(linesmanName);
        game.setLinesman2Name(linesmanName2);

        gamePresenter.updateGameByStats(gameRepository, game, Constants.GameQuery.UPDATE_GAME);

        checkSignature();
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void onGoalsRetrievedTimekeeperFailure() {

    }

    @Override
    public void onStatsGameUpdateFailure() {

    }

}
