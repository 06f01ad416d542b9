/*
 * Replays a game's recorded shot coordinates on a rink view, stepping a seek bar one event at a
 * time. The Game comes from intent extras, and the coordinates come from a PlayerStats extra or,
 * when there is none, from the presenter, which answers through coordinatesRetrievedSuccess.
 * setSeekbarDefaultParameter must run once data is present: it sorts the events by period and sets
 * the seek bar maximum and the period start indices. The period buttons, the heading and the
 * playback loop all read those values. The flag playing is true while the replay is stopped;
 * play() flips it and starts a tick that reposts itself to mHandler until paused or at the end.
 */
package com.pelleno.itrackhockey.Presentation.ui.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;
import com.pelleno.itrackhockey.Database.GameEventRepo;
import com.pelleno.itrackhockey.Database.Repository.GameEventRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.presenters.GameEventPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.impl.GameEventPresenterImpl;
import com.pelleno.itrackhockey.Presentation.ui.CircleTransform;
import com.pelleno.itrackhockey.Presentation.ui.Views.CustomSeekBar;
import com.pelleno.itrackhockey.Presentation.ui.Views.ReplayRinkview;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.Threads.MainThreadImpl;
import com.pelleno.itrackhockey.domain.executor.impl.ThreadExecutor;
import com.pelleno.itrackhockey.domain.model.Coordinates;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.PlayerStats;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the presenter's view, receiving coordinate results through callbacks, and is handed to
 * the rink view as its callback in onStart.
 */
public class ReplayActivity extends AppCompatActivity implements GameEventPresenter.ReplayActivityView {

    public static final int REQUEST_CODE = 117;

    /**
     * Delay in milliseconds between playback ticks, applied when data is loaded and when play
     * restarts from the end.
     */
    private static final int DEFAULT_SPEED = 1500;

    ImageView leftTeamImage, rightTeamImage;

    TextView leftTeamSymbol, rightTeamSymbol;

    TextView leftTeamName, rightTeamName;

    TextView leftTeamMissed, leftTeamOnNet, leftTeamGoal;
    TextView rightTeamMissed, rightTeamOnNet, rightTeamGoal;

    TextView titleText,helpText;
    TextView headingText;

    /**
     * Each call to setColourSymbol replaces this with a new drawable, so the left and right
     * symbols end up with separate instances.
     */
    GradientDrawable symbolDrawable;

    ReplayRinkview rinkView;
    CustomSeekBar seekBar;
    Button playButton;
    Button periodButton;
    Button nextPeriodButton, lastPeriodButton;
    Button slowerButton, fasterButton;
    ImageView backButton;

    /**
     * Current tick delay in milliseconds, read by every tick through getSpeed(); faster() and
     * slower() move it away from the default.
     */
    int speed;

    GameEventPresenter presenter;
    GameEventRepository repository;

    Bundle extras;

    Game game=null;
    /**
     * Starts empty so the size checks in listeners and setHeading work before data arrives; it is
     * later replaced by the loaded list, which is then sorted in place.
     */
    List<Coordinates> coordinates=new ArrayList<>();
    PlayerStats playerStats=null;

    /**
     * True while the replay is stopped. The tick advances only when this is false, and the filter
     * and period listeners redraw directly only when it is true.
     */
    boolean playing = true;
    boolean showingAllPeriods = true;

    /**
     * Set by a period jump so that the next tick resumes from periodTarget; the tick clears it,
     * and it stays set until some tick consumes it.
     */
    boolean lastPeriodPending = false;
    boolean nextPeriodPending = false;
    /**
     * Seek bar position chosen by the latest period jump; nextPeriod also reads its previous value
     * for periods 2 and 3.
     */
    int periodTarget = 0;

    /**
     * First index in the sorted coordinates of periods 1 to 4, with period 4 headed as overtime,
     * or -1 when a period has no events. Example: periods 1,1,2,3,3 give 0,2,3,-1.
     */
    int [] periodIndices=new int[4];

    /**
     * Filter states for the left team's missed, on-net and goal markers; each click handler flips
     * one of them and mirrors the change on the rink view.
     */
    boolean myTeamMissedEnabled = true;
    boolean myTeamOnNetEnabled = true;
    boolean myTeamGoalEnabled = true;

    /**
     * The same filter states for the right team's markers.
     */
    boolean oppTeamMissedEnabled = true;
    boolean oppTeamOnNetEnabled = true;
    boolean oppTeamGoalEnabled = true;

    static {
        // Turns on AppCompat support for vector drawables referenced from resources, once when the
        // class loads, before any layout is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.activity_replay);

        // init() needs the inflated layout, since it looks up every view by id.
        init();
    }

    /**
     * Progress notifications from the presenter leave the screen unchanged.
     */
    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {

    }

    /**
     * Presenter errors are not shown; the screen keeps whatever coordinates it already has.
     */
    @Override
    public void showError(String message) {

    }

    /**
     * Consumes the system back press without calling super, so the activity stays open; only the
     * toolbar back icon finishes it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Putting the replay in the stopped state makes any tick still queued on mHandler finish
        // without reposting.
        playing = true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registers this activity with the rink view on every start, before any redraw.
        rinkView.setCallBack(this);

        int position = seekBar.getProgress();

        // On returning to the screen, the rink is redrawn at the position the seek bar kept; at
        // position 0 it is left as is.
        if (position != 0) {

            rinkView.setProgress(position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void coordinatesRetrievedSuccess(List<Coordinates> coordinates) {
        this.coordinates=coordinates;
        // The first element of the presenter's list is removed from that same list before setup,
        // so the replay starts at the second coordinate returned.
        coordinates.remove(0);

        setSeekbarDefaultParameter();
    }

    /**
     * On failure the coordinates stay empty, the seek bar maximum is not set and the period
     * buttons stay disabled.
     */
    @Override
    public void coordinatesRetrievedFailure() {

    }

    /**
     * Binds views and listeners, then loads data from the extras. Everything that depends on the
     * game, including the team filter listeners, is wired only when a Game extra is present.
     */
    private void init() {

        leftTeamImage = (ImageView) findViewById(R.id.Replay_LeftTeamImage);
        rightTeamImage = (ImageView) findViewById(R.id.Replay_RightTeamImage);

        leftTeamSymbol = (TextView) findViewById(R.id.Replay_LeftTeamSymbol);
        rightTeamSymbol = (TextView) findViewById(R.id.Replay_RightTeamSymbol);

        leftTeamName = (TextView) findViewById(R.id.Replay_LeftTeamName);
        rightTeamName = (TextView) findViewById(R.id.Replay_RightTeamName);

        leftTeamMissed = (TextView) findViewById(R.id.Replay_LeftTeamMissed);
        leftTeamOnNet = (TextView) findViewById(R.id.Replay_LeftTeamOnNet);
        leftTeamGoal = (TextView) findViewById(R.id.Replay_LeftTeamGoal);

        rightTeamMissed = (TextView) findViewById(R.id.Replay_RightTeamMissed);
        rightTeamOnNet = (TextView) findViewById(R.id.Replay_RightTeamOnNet);
        rightTeamGoal = (TextView) findViewById(R.id.Replay_RightTeamGoal);

        rinkView = (ReplayRinkview) findViewById(R.id.replayRinkView);
        seekBar = (CustomSeekBar) findViewById(R.id.ReplaySeekBar);
        playButton = (Button) findViewById(R.id.Replay_Play);
        periodButton = (Button) findViewById(R.id.Replay_Period);
        headingText=(TextView)findViewById(R.id.Replay_Heading);

        seekBar.setPadding(0, 0, 0, 0);
        seekBar.setThumbOffset(0);

        fasterButton = (Button) findViewById(R.id.Replay_Faster);
        slowerButton = (Button) findViewById(R.id.Replay_Slower);

        fasterButton.setOnClickListener(view -> faster());
        playButton.setOnClickListener(view -> play());
        slowerButton.setOnClickListener(view -> slower());

        nextPeriodButton = (Button) findViewById(R.id.Replay_NextPeriod);
        lastPeriodButton = (Button) findViewById(R.id.Replay_LastPeriod);

        // Period jumps index into coordinates and periodIndices, so these buttons stay disabled
        // until setSeekbarDefaultParameter has run.
        nextPeriodButton.setEnabled(false);
        lastPeriodButton.setEnabled(false);

        lastPeriodButton.setOnClickListener(view -> lastPeriod());
        nextPeriodButton.setOnClickListener(view -> nextPeriod());

        setupToolbar();

        repository= GameEventRepo.getInstance(Hockey.getContext());
        // Built with the thread executor and the main-thread helper; results come back through
        // this activity's view callbacks.
        presenter=new GameEventPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(),this);

        extras=getIntent().getExtras();

        // Without extras or a Game, only the seek bar and period toggle listeners below are set
        // up.
        if(extras!=null) {
            game=(Game)extras.getSerializable("GameObj");

            if(game!=null) {
                playerStats=(PlayerStats)extras.getSerializable("PlayerStatsList");
                // A PlayerStats extra carries its own coordinates and is used directly. Otherwise
                // the presenter loads all coordinates of the game asynchronously.
                if(playerStats!=null) {
                    coordinates=playerStats.getCoordinates();
                    setSeekbarDefaultParameter();

                } else {
                    presenter.getCoordinatesReplay(repository,
                            Constants.GameEventQuery.GET_ALL_COORDINATES, game);
                }

                // A non-empty image path is loaded from a local file as a circular picture.
                // Otherwise a colored oval with the team's short name is shown instead.
                if(game.getTeam1().getTeamImage()!=null && !game.getTeam1().getTeamImage().equalsIgnoreCase("")) {
                    leftTeamImage.setVisibility(View.VISIBLE);
                    leftTeamSymbol.setVisibility(View.GONE);

                    Picasso.get()
                            .load(new File(game.getTeam1().getTeamImage()))
                            .transform(new CircleTransform())
                            .into(leftTeamImage);

                } else {
                    leftTeamImage.setVisibility(View.GONE);
                    leftTeamSymbol.setVisibility(View.VISIBLE);

                    symbolDrawable = setColourSymbol(game.getTeam1().getTeamColor());
                    leftTeamSymbol.setBackground(symbolDrawable);

                    leftTeamSymbol.setText(game.getTeam1().getTeamShort());
                }

                if(game.getTeam2().getTeamImage()!=null && !game.getTeam2().getTeamImage().equalsIgnoreCase("")) {
                    rightTeamImage.setVisibility(View.VISIBLE);
                    rightTeamSymbol.setVisibility(View.GONE);

                    Picasso.get()
                            .load(new File(game.getTeam2().getTeamImage()))
                            .transform(new CircleTransform())
                            .into(rightTeamImage);

                } else {
                    rightTeamImage.setVisibility(View.GONE);
                    rightTeamSymbol.setVisibility(View.VISIBLE);

                    symbolDrawable = setColourSymbol(game.getTeam2().getTeamColor());
                    rightTeamSymbol.setBackground(symbolDrawable);

                    rightTeamSymbol.setText(game.getTeam2().getTeamShort());
                }

                leftTeamName.setText(game.getTeam1().getTeamName());
                rightTeamName.setText(game.getTeam2().getTeamName());

                // Short labels for each team's missed, on-net and goal filters.
                leftTeamMissed.setText("M");
                leftTeamOnNet.setText("ON");
                leftTeamGoal.setText("G");

                rightTeamMissed.setText("M");
                rightTeamOnNet.setText("ON");
                rightTeamGoal.setText("G");

                // A click hides or shows this marker type, and the background switches to
                // shot_selected while it is hidden. When stopped with data loaded, the rink
                // redraws at the current progress so the change shows at once. While running, the
                // next tick's programmatic progress change redraws it.
                leftTeamMissed.setOnClickListener(view -> {
                    if(myTeamMissedEnabled) {
                        myTeamMissedEnabled = false;
                        leftTeamMissed.setBackgroundResource(R.drawable.shot_selected);
                        rinkView.setMyTeamMissed(false);
                    }else {
                        myTeamMissedEnabled = true;
                        leftTeamMissed.setBackgroundResource(R.drawable.myteam_missed);
                        rinkView.setMyTeamMissed(true);
                    }

                    if (playing && coordinates.size() != 0)
                        rinkView.play(seekBar.getProgress());
                });

                // Same toggle pattern for the left team's on-net markers.
                leftTeamOnNet.setOnClickListener(view -> {
                    if(myTeamOnNetEnabled) {
                        myTeamOnNetEnabled = false;
                        leftTeamOnNet.setBackgroundResource(R.drawable.shot_selected);
                        rinkView.setMyTeamOnNet(false);
                    } else {
                        myTeamOnNetEnabled = true;
                        leftTeamOnNet.setBackgroundResource(R.drawable.myteam_net);
                        rinkView.setMyTeamOnNet(true);
                    }

                    if (playing && coordinates.size() != 0)
                        rinkView.play(seekBar.getProgress());
                });

                // Same toggle pattern for the left team's goal markers.
                leftTeamGoal.setOnClickListener(view -> {
                    if(myTeamGoalEnabled) {
                        myTeamGoalEnabled = false;
                        leftTeamGoal.setBackgroundResource(R.drawable.shot_selected);
                        rinkView.setMyTeamGoal(false);
                    } else {
                        myTeamGoalEnabled = true;
                        leftTeamGoal.setBackgroundResource(R.drawable.myteam_goal);
                        rinkView.setMyTeamGoal(true);
                    }

                    if (playing && coordinates.size() != 0)
                        rinkView.play(seekBar.getProgress());
                });

                // Same toggle pattern for the right team's missed markers.
                rightTeamMissed.setOnClickListener(view -> {
                    if(oppTeamMissedEnabled) {
                        oppTeamMissedEnabled = false;
                        rightTeamMissed.setBackgroundResource(R.drawable.shot_selected);
                        rinkView.setOppTeamMissed(false);
                    } else {
                        oppTeamMissedEnabled = true;
                        rightTeamMissed.setBackgroundResource(R.drawable.oppteam_missed);
                        rinkView.setOppTeamMissed(true);
                    }

                    if (playing && coordinates.size() != 0)
                        rinkView.play(seekBar.getProgress());
                });

                // Same toggle pattern for the right team's on-net markers.
                rightTeamOnNet.setOnClickListener(view -> {
                    if(oppTeamOnNetEnabled) {
                        oppTeamOnNetEnabled = false;
                        rightTeamOnNet.setBackgroundResource(R.drawable.shot_selected);
                        rinkView.setOppTeamOnNet(false);
                    } else {
                        oppTeamOnNetEnabled = true;
                        rightTeamOnNet.setBackgroundResource(R.drawable.oppteam_net);
                        rinkView.setOppTeamOnNet(true);
                    }

                    if (playing && coordinates.size() != 0)
                        rinkView.play(seekBar.getProgress());
                });

                // Same toggle pattern for the right team's goal markers.
                rightTeamGoal.setOnClickListener(view -> {
                    if(oppTeamGoalEnabled) {
                        oppTeamGoalEnabled = false;
                        rightTeamGoal.setBackgroundResource(R.drawable.shot_selected);
                        rinkView.setOppTeamGoal(false);
                    } else {
                        oppTeamGoalEnabled = true;
                        rightTeamGoal.setBackgroundResource(R.drawable.oppteam_goal);
                        rinkView.setOppTeamGoal(true);
                    }

                    if (playing && coordinates.size() != 0)
                        rinkView.play(seekBar.getProgress());
                });
            }
        }

        // Programmatic changes from ticks and period jumps redraw at once. A user drag redraws
        // only on release, using lastProgress.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int lastProgress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Kept so that onStopTrackingTouch can replay up to the position where the drag
                // ended.
                lastProgress = progress;

                if (!fromUser) {
                    setHeading();

                    rinkView.play(lastProgress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setHeading();

                rinkView.play(lastProgress);
            }
        });

        // Toggles the rink view's setShowingPeriods flag and the button label, redrawing at the
        // current progress when stopped with data.
        periodButton.setOnClickListener(view -> {
            if (showingAllPeriods) {
                rinkView.setShowingPeriods(false);
                showingAllPeriods = false;
                periodButton.setText(getResources().getString(R.string.Only_Period));

                if (playing && coordinates.size() != 0)
                    rinkView.play(seekBar.getProgress());

            } else {
                rinkView.setShowingPeriods(true);
                showingAllPeriods = true;
                periodButton.setText(getResources().getString(R.string.Showing_All));

                if (playing && coordinates.size() != 0)
                    rinkView.play(seekBar.getProgress());
            }
        });
    }

    /**
     * Builds an 80-by-80 oval in the team color, falling back to black for null or empty text.
     * Other text goes to Color.parseColor, which accepts forms such as "#FF0000" and throws
     * IllegalArgumentException on text it cannot parse.
     */
    private GradientDrawable setColourSymbol(String color) {
        symbolDrawable = new GradientDrawable();

        if(color != null && !color.equals(""))
            symbolDrawable.setColor(Color.parseColor(color));
        else
            symbolDrawable.setColor(Color.BLACK);

        symbolDrawable.setShape(GradientDrawable.OVAL);
        symbolDrawable.setSize(80, 80);

        return symbolDrawable;
    }

    /**
     * Linear scan for the first coordinate of the given period. Because the list is already sorted
     * by period, that is where the period starts; the result is -1 when nothing matches or the
     * list is empty.
     */
    private int getIndexOfPeriod(int period) {
        int index=-1;

        for(int i=0; i< coordinates.size(); i++) {
            if(coordinates.get(i).getPeriod()==period) {
                index=i;
                break;
            }
        }

        return index;
    }

    /**
     * Names the period of the last event shown: progress p shows events 0 to p-1, so the index is
     * p-1, or 0 at the start. Example: periods 1,1,2,3,3 at progress 3 read index 2 and show
     * Period-2. Period 4 shows the overtime text, and an empty list shows Period-0.
     */
    private void setHeading() {
        if(coordinates.size() > 0) {
            int period;

            if (seekBar.getProgress() == 0)
                period = coordinates.get(seekBar.getProgress()).getPeriod();
            else
                period = coordinates.get(seekBar.getProgress() - 1).getPeriod();

            switch (period) {
                case 4:
                    headingText.setText(String.format("%1$s", getResources().getString(R.string.Overtime)));
                    break;

                default:
                    headingText.setText(String.format("%1$s-%2$s", getResources().getString(R.string.Period), period));
                    break;
            }
        } else
            headingText.setText(String.format("%1$s-%2$s",getResources().getString(R.string.Period), 0));
    }

    /**
     * Created along with the activity on the main thread, so ticks reposted through it run on the
     * main looper.
     */
    private final Handler mHandler = new Handler();

    /**
     * Prepares playback once coordinates are known. It must run before period jumps or play, since
     * they read periodIndices and the seek bar maximum.
     */
    private void setSeekbarDefaultParameter() {
        // Collections.sort is stable, so events within a period keep their stored order; the
        // period start indices below depend on this sort.
        Collections.sort(coordinates,  (coOrdinates0, coOrdinates1) -> Integer.compare(coOrdinates0.getPeriod(), coOrdinates1.getPeriod()));
        rinkView.setCoordinatesList(coordinates);

        // One seek bar step per coordinate: progress n shows the first n events, and the maximum
        // shows them all.
        seekBar.setMax(coordinates.size());

        speed = DEFAULT_SPEED;

        periodIndices[0] = getIndexOfPeriod(1);
        periodIndices[1] = getIndexOfPeriod(2);
        periodIndices[2] = getIndexOfPeriod(3);
        periodIndices[3] = getIndexOfPeriod(4);

        rinkView.setPeriodIndex(periodIndices);
        seekBar.setIntervals(periodIndices);

        nextPeriodButton.setEnabled(true);
        lastPeriodButton.setEnabled(true);
    }

    /**
     * Clears the action bar title in favor of the layout's own title text, then wires the back
     * icon and the help link.
     */
    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.atoolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if(actionBar!=null)
            actionBar.setTitle("");

        titleText = (TextView) findViewById(R.id.Title);
        helpText=(TextView)findViewById(R.id.Help);

        backButton = (ImageView) findViewById(R.id.Back);

        titleText.setText(getResources().getString(R.string.Replay));

        // The only way to leave, since onBackPressed is empty; it returns RESULT_OK with a result
        // extra to the caller.
        backButton.setOnClickListener(view -> {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", "result");
            setResult(Activity.RESULT_OK, returnIntent);

            finish();
        });

        // Opens the help screen in its stats mode.
        helpText.setOnClickListener(view -> {
            Intent intent=new Intent(Hockey.getContext(),OverviewActivity.class);
            intent.putExtra("Display", Constants.ScreenHelp.HELP_STATS);
            startActivity(intent);
        });
    }

    /**
     * Jumps to the start of the period holding the last shown event, and does nothing at progress
     * 0. Example: periods 1,1,2,3,3 at progress 4 read event 3 in period 3, so the target is
     * periodIndices[2] = 3. A period outside 1 to 4 leaves periodTarget at its old value.
     */
    public void lastPeriod() {
        if (seekBar.getProgress() > 0) {

            // Lets a running tick continue from periodTarget rather than from the position it
            // would otherwise read.
            lastPeriodPending = true;

            int period;

            if (seekBar.getProgress() == 0)
                period = coordinates.get(seekBar.getProgress()).getPeriod();
            else
                period = coordinates.get(seekBar.getProgress() - 1).getPeriod();

            switch (period) {
                case 1:
                    periodTarget = periodIndices[0];
                    break;

                case 2:
                    periodTarget = periodIndices[1];
                    break;

                case 3:
                    periodTarget = periodIndices[2];
                    break;

                case 4:
                    periodTarget = periodIndices[3];
                    break;

                default:
                    break;
            }

            // Being a programmatic change, this fires the seek bar listener, which updates the
            // heading and redraws.
            seekBar.setProgress(periodTarget);
        }
    }

    /**
     * Jumps toward the start of the following period, and does nothing at the end. Period 1
     * compares the current progress with periodIndices[1], while periods 2 and 3 compare the
     * previous periodTarget instead. Example: periods 1,1,2,3,3 at progress 1 give period 1, and 1
     * < 2 sets the target to 2.
     */
    public void nextPeriod() {
        if (seekBar.getProgress() != seekBar.getMax()) {

            nextPeriodPending = true;

            int period;

            if (seekBar.getProgress() == 0)
                period = coordinates.get(seekBar.getProgress()).getPeriod();
            else
                period = coordinates.get(seekBar.getProgress() - 1).getPeriod();

            switch (period) {
                case 1:
                    if (seekBar.getProgress() < periodIndices[1])
                        periodTarget = periodIndices[1];
                    else
                        periodTarget = periodIndices[2];

                    break;

                case 2:
                    if (periodTarget < periodIndices[2])
                        periodTarget = periodIndices[2];
                    else
                        periodTarget = periodIndices[3];

                    break;

                case 3:
                    if (periodTarget < periodIndices[3])
                        periodTarget = periodIndices[3];
                    else
                        periodTarget = coordinates.size();

                    break;

                // From overtime the target is the end, which shows every event.
                case 4:
                    periodTarget = coordinates.size();
                    break;

                default:
                    break;
            }

            seekBar.setProgress(periodTarget);
        }
    }

    /**
     * Toggles between running and stopped and starts a tick loop. Starting from the end rewinds to
     * 0 and resets the speed, so pressing play there replays from the beginning.
     */
    public void play() {
        // Drops any tick still queued from an earlier loop before the state flips.
        mHandler.removeCallbacksAndMessages(null);

        if (playing) {
            playing = false;
            playButton.setText(getResources().getString(R.string.Pause));
        } else {
            playing = true;
            // The labels name the action of the next click: Pause while running, Play while
            // stopped.
            playButton.setText(getResources().getString(R.string.Play));
        }

        if (seekBar.getProgress() == seekBar.getMax()) {
            seekBar.setProgress(0);

            speed = DEFAULT_SPEED;
        }

        // One-element array so the anonymous runnable can set the index it steps from.
        final int[] i = {0};

        // Advances the seek bar one step per tick, reposting itself until paused or at the end
        Thread t = new Thread() {
            @Override
            public void run() {
                // Read again on every tick, so faster or slower takes effect on the next delay.
                speed = getSpeed();

                if(lastPeriodPending) {
                    lastPeriodPending = false;
                    i[0] = periodTarget;
                } else if(nextPeriodPending) {
                    nextPeriodPending = false;
                    i[0] = periodTarget;
                } else
                    i[0] = seekBar.getProgress();

                // Advances only while running; a tick that finds the replay stopped does nothing
                // and is not reposted.
                if (!playing) {
                    if (i[0] != seekBar.getMax()) {
                        // The first pass runs on the new thread, and later passes run on
                        // mHandler's looper after speed milliseconds. Each step fires the seek bar
                        // listener, which redraws.
                        seekBar.setProgress(i[0] + 1);
                        mHandler.postDelayed(this, speed);
                    } else {
                        // At the end, the labels are set on the UI thread and the stopped state is
                        // restored, so the next play click rewinds.
                        runOnUiThread(() -> {
                            playButton.setText(getResources().getString(R.string.PlayAgain));
                            headingText.setText(getResources().getString(R.string.EndOfGame));
                        });

                        playing = true;
                    }
                }
            }
        };

        t.start();
    }

    /**
     * Cycles the delay between 1000 and 500 ms, going to 1000 first from any other value. Example:
     * 1500, 1000, 500, 1000.
     */
    public void faster() {
        speed = (speed == 1000) ? 500 : 1000;
    }

    /**
     * Cycles the delay between 2000 and 3000 ms, going to 2000 first from any other value.
     * Example: 500, 2000, 3000, 2000.
     */
    public void slower() {
        speed = (speed == 2000) ? 3000 : 2000;
    }

    /**
     * Read by each tick to choose its repost delay.
     */
    public int getSpeed() {
        return speed;
    }
}
