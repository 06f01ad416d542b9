package com.pelleno.itrackhockey.Presentation.ui.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.pelleno.itrackhockey.Database.Repository.GameEventRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.presenters.GameEventPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GamePlayActivityPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GamePresenter;
import com.pelleno.itrackhockey.Presentation.presenters.GetReportPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.SyncTeamsPresenter;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.EventPlayersAdapter;
import com.pelleno.itrackhockey.Presentation.ui.BetterActivityResult;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.ChangePasswordMismatch;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.CommentFragment;
import com.pelleno.itrackhockey.Presentation.ui.Fragments.GameMenuFragment;
import com.pelleno.itrackhockey.Presentation.ui.Views.Interface.GoalieViewListener;
import com.pelleno.itrackhockey.Presentation.ui.Views.Interface.RinkViewListener;
import com.pelleno.itrackhockey.Presentation.ui.Views.RinkView;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Player;
import java.util.ArrayList;
import java.util.List;

public class GamePlayActivity extends AppCompatActivity implements RinkViewListener.RinkViewUpdates, GameMenuFragment.MenuListener, GameEventPresenter.GamePlayView, CommentFragment.CommentDialogListener, GamePresenter.GamePlayActivityView, GetReportPresenter.GamePlayActivity, ChangePasswordMismatch.PasswordMismatchDialogListener, GamePlayActivityPresenter.GamePlayActivityView, GoalieViewListener.GoalieViewUpdates, SyncTeamsPresenter.GamePlayView {
    public static String UPLOAD_DIALOG_POPUP;
    private BottomSheetBehavior bSheet;
    Player goalie;
    Player awaySelectedPlayer;

    GameEventRepository gameEventRepository;
    GameEventPresenter gameEventPresenter;
    Event currentEvent;
    Game game = null;
    List<Player> allPlayers = new ArrayList<>();
    List<Player> homePlayers = new ArrayList<>();
    List<Player> team2Players = new ArrayList<>();
    SharedPreferences preferences;
    boolean homeTeamActive = true;
    boolean isHomeMode = true;
    boolean goalsPending = true;
    boolean isOptionsVisible = true;
    boolean faceOffMode = true;
    boolean homeOnLeft = true;
    boolean isLargeScreen = false;
    boolean isEmptyNet = false;
    boolean canUpload = true;
    boolean isFromTeamFlow = false;
    boolean isEditingEvent = false;
    boolean isTimekeeper = false;
    private int[] myTeamShotsMini;
    private int[] myTeamGoalsMini;
    private int[] oppTeamShotsMini;
    private int[] oppTeamGoalsMini;
    int rinkScaleX;
    int rinkScaleY;
    int homeScore = 0;
    int awayScore = 0;
    int currentPeriod2 = 0;
    /**
     * The default of 55 matches the Radio_55 option.
     */
    int maxShotsPerPeriod = 55;
    String teamId;
    String team2Id;
    String deviceGuid;
    String userName;
    String userEmail;
    String password;
    String comment;
    LinearLayout syncProgressLayout;
    Dialog gameStartDialog;
    Button icingButton;
    Button finishButton;
    Button cancelButton;
    RadioButton lowRadio;
    RadioButton mediumRadio;
    RadioButton highRadio;

    List<Player> goalieList = null;
    List<Player> opponentGoalieList = null;

    RinkView rinkView;

    GetReportPresenter reportPresenter;

    GameMenuFragment gameMenuFragment;

    String commentText = null;
    String timeOfGameText;
    List<String> gameNotes = new ArrayList<>();
    List<Event> gameEvents = new ArrayList<>();
    /**
     * A value of -1 means no event is selected.
     */
    int selectedEventIndex = -1;
    Dialog confirmDialog = null;
    private RecyclerView mRecyclerView;
    private EventPlayersAdapter playerAdapter;
    int currentPeriod = 0;
    // 1 = low, 2 = medium, 3 = high
    int eventQuality = 2;
    /**
     * This is registered as a field so it exists before the activity starts, which the activity
     * result API requires.
     */
    protected final BetterActivityResult<Intent, ActivityResult> activityResultLauncher = BetterActivityResult.registerActivityForResult(this);


    /**
     * Both finish and cancel are re-enabled and canUpload is reset before the team sync starts.
     * cancelButton may be null here.
     */
    private void onReportUploadFinished() {
        syncProgressLayout.setVisibility(View.GONE);
        if (cancelButton != null) {
            cancelButton.setEnabled(true);
        }
        finishButton.setEnabled(true);
        canUpload = true;
        syncTeams();
    }

    private void applyRosterGoalies() {
        rinkView.setGoalie(Integer.toString(goalie.getNumber()));
        rinkView.changedGoalie(false);
        rinkView.setOpponentGoalie(Integer.toString(awaySelectedPlayer.getNumber()));
        rinkView.changedGoalie(true);
    }

    private void onRosterResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // The result must carry "PlayersOnIce", because a missing list would fail on
                    // size().
                    allPlayers = (List<Player>) extras.getSerializable("PlayersOnIce");
                    // An empty list leaves the previous home and opponent lists unchanged.
                    if (allPlayers.size() != 0) {
                        homePlayers = new ArrayList<Player>();
                        team2Players = new ArrayList<Player>();
                        // Players whose team id matches neither teamId nor team2Id are dropped.
                        for (Player eachPlayer : allPlayers) {
                            if (eachPlayer.getTeamID().equals(teamId)) {
                                homePlayers.add(eachPlayer);
                            } else if (eachPlayer.getTeamID().equals(team2Id)) {
                                team2Players.add(eachPlayer);
                            }
                        }
                        // The adapter and background change only when at least one home player
                        // came back.
                        if (homePlayers.size() > 0) {
                            playerAdapter.addPlayersList(homePlayers);
                            clearBackground();
                        }
                    }
                    // Goalies are read only for multi-team or timekeeper games. The result must
                    // then include both "Goalie" and "OpponentGoalie", which applyRosterGoalies
                    // dereferences.
                    if (game.isMultiTeam() || game.isTimeKeeper()) {
                        goalie = (Player) extras.getSerializable("Goalie");
                        goalieList = (List<Player>) extras.getSerializable("GoalieList");
                        awaySelectedPlayer = (Player) extras.getSerializable("OpponentGoalie");
                        opponentGoalieList = (List<Player>) extras.getSerializable("OpponentGoalieList");
                        // The goalies are applied 600 ms later on this thread's looper rather than
                        // immediately.
                        new Handler().postDelayed(() -> applyRosterGoalies(), 600);
                    }
                }
            }
        }
    }

    /**
     * The final prompt appears only when the stats screen returns RESULT_OK; any other result
     * leaves the game without it.
     */
    private void onRefereesStatsResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() == RESULT_OK) {
            promptDialog();
        }
    }

    private void onAskForRefereesClicked(Dialog dialog, View view) {
        // The stats screen opens with gameFinished true, so it is treated as the end-of-game step.
        Intent intent = new Intent(Hockey.getContext(), StatsTimekeeperActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("GameObj", game);
        bundle.putBoolean("gameFinished", true);
        bundle.putString("FromScreen", "GamePlayActivity");
        intent.putExtras(bundle);
        activityResultLauncher.launch(intent, activityResult -> onRefereesStatsResult(activityResult));
        dialog.dismiss();
    }

    /**
     * Declining goes straight to the final prompt without the stats screen.
     */
    private void onRefereesDeclined(Dialog dialog, View view) {
        dialog.dismiss();
        promptDialog();
    }

    private void onEmptyNetChanged(CompoundButton buttonView, boolean isChecked) {
        isEmptyNet = isChecked;
        // The adapter may not exist yet; isEmptyNet is kept either way.
        if (playerAdapter != null)
            playerAdapter.setEmptyNet(isEmptyNet);

    }

    private void onSubmitClicked(View view) {
        // With goalsPending false, the home side outside timekeeper mode needs an opponent shot
        // selection, and every other case needs its own. With goalsPending true, the home side
        // outside timekeeper mode submits with no check.
        if (!goalsPending) {
            if (homeTeamActive && !isTimekeeper) {
                if (checkPlayerShotSelectedOpp()) {
                    updateAllGameEvents();
                } else {
                    showPrompt(getResources().getString(R.string.PlayerMustBeSelected));
                }
            } else {
                if (checkPlayerShotSelected()) {
                    updateAllGameEvents();
                } else {
                    showPrompt(getResources().getString(R.string.PlayerMustBeSelected));
                }
            }
        } else {
            if (homeTeamActive && !isTimekeeper) {
                updateAllGameEvents();
            } else {
                if (checkPlayerSelected()) {
                    updateAllGameEvents();
                } else {
                    showPrompt(getResources().getString(R.string.PlayerMustBeSelected));
                }
            }
        }
    }

    private void onCancelClicked(View view) {
        comment = "";
        timeOfGameText = "";
        // The rink is redrawn only if the penalty or face-off overlay was open. The old bitmap is
        // recycled before the normal view is restored.
        if (!isOptionsVisible) {
            isOptionsVisible = true;
            rinkView.recycleBitmap();
            rinkView.restoreRinkView();
        } else {
            if (!faceOffMode) {
                faceOffMode = true;
                rinkView.recycleBitmap();
                rinkView.restoreRinkView();
            }
        }
        isEditingEvent = false;
        bSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    private void onSwapRinkClicked(View view) {
        // The direction passed is the inverse of homeOnLeft, and the rink is cleared before
        // swapRinkView runs.
        rinkView.setGameDirection(!homeOnLeft);
        rinkView.clearRink();
        swapRinkView();
    }

    private void onBackClicked(View view) {
        // While canUpload is false, back opens the game menu instead of leaving.
        // onReportUploadFinished sets canUpload back to true.
        if (!canUpload) {
            FragmentManager fm = getFragmentManager();
            gameMenuFragment = GameMenuFragment.newInstance(game, myTeamShotsMini, myTeamGoalsMini, oppTeamShotsMini, oppTeamGoalsMini, (ArrayList<String>) gameNotes);
            gameMenuFragment.show(fm, "dialog");

        } else {
            if (isFromTeamFlow) {
                // Timekeepers return to TeamActivity with no team extra, and others return to
                // GameActivity with team 1.
                Intent intent = (isTimekeeper) ? new Intent(Hockey.getContext(), TeamActivity.class) : new Intent(Hockey.getContext(), GameActivity.class);
                if (!isTimekeeper) {
                    intent.putExtra("TeamObj", game.getTeam1());
                }
                startActivity(intent);
            } else {
                Intent intent = new Intent(Hockey.getContext(), PlayersActivity.class);
                intent.putExtra("Team", game.getTeam1());
                intent.putExtra("Opponent", game.getTeam2());
                intent.putExtra("GameObj", game);
                intent.putExtra("FromScreen", "Game");
                startActivity(intent);
            }
            finish();
        }
    }

    private void onFaceOffToggleClicked(View view) {
        // Opening the face-off view sets isOptionsVisible, which closes the penalty view, so the
        // two overlays never show together.
        if (faceOffMode) {
            faceOffMode = false;
            isOptionsVisible = true;
            rinkView.recycleBitmap();
            rinkView.faceOffView();
        } else {
            faceOffMode = true;
            rinkView.recycleBitmap();
            rinkView.restoreRinkView();
        }
    }

    private void onPenaltyToggleClicked(View view) {
        if (!isOptionsVisible) {
            isOptionsVisible = true;
            rinkView.recycleBitmap();
            rinkView.restoreRinkView();
        } else {
            // Opening the penalty view sets faceOffMode, which closes the face-off view.
            isOptionsVisible = false;
            faceOffMode = true;
            rinkView.recycleBitmap();
            rinkView.penaltyView();
        }
    }

    private void onFaceOffHomeClicked(View view) {
        if (checkPlayerSelected()) {
            // currentPeriod takes the value chosen in the strength radio group, e.g. 55 by default
            // or 53 after Radio_PowerPlay53.
            currentPeriod = maxShotsPerPeriod;
            if (isEditingEvent) {
                updateFaceOffEvent(true);
            } else {
                getFaceOffEvent(true);
            }
            bSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);

        } else {
            showPrompt(getResources().getString(R.string.PlayerMustBeSelected));
        }
    }

    private void onFaceOffAwayClicked(View view) {
        if (checkPlayerSelected()) {
            // Same rule as the home face-off: currentPeriod is copied from maxShotsPerPeriod
            // before the event is built or updated.
            currentPeriod = maxShotsPerPeriod;
            if (isEditingEvent) {
                updateFaceOffEvent(false);
            } else {
                getFaceOffEvent(false);
            }
            bSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            showPrompt(getResources().getString(R.string.PlayerMustBeSelected));
        }
    }

    private void onGoalieListClicked(View view) {
        // The picker opens only when there are at least two goalies; a null or single-entry list
        // is ignored.
        if ((goalieList != null) && (goalieList.size() >= 2)) {
            showGoaliePickerDialog(goalieList);
        }
    }

    private void onOpponentGoalieListClicked(View view) {
        // Same rule as the own-goalie picker: it needs at least two entries.
        if ((opponentGoalieList != null) && (opponentGoalieList.size() >= 2)) {
            showOpponentGoaliePickerDialog(opponentGoalieList);
        }
    }


    private void onCommentClicked(View view) {
        FragmentManager fm = getFragmentManager();
        CommentFragment commentFragment = CommentFragment.newInstance(commentText);
        commentFragment.show(fm, "comment");
    }

    private void onStatsClicked(View view) {
        // Timekeeper games open the timekeeper stats with gameFinished false; other games open the
        // regular stats screen.
        if (game.isTimeKeeper()) {
            Intent intent = new Intent(Hockey.getContext(), StatsTimekeeperActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("GameObj", game);
            bundle.putBoolean("gameFinished", false);
            bundle.putString("FromScreen", "GamePlayActivity");
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent(Hockey.getContext(), StatsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("GameObj", game);
            bundle.putString("FromScreen", "GamePlayActivity");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void onHelpClicked(View view) {
        Intent intent = new Intent(Hockey.getContext(), OverviewActivity.class);
        intent.putExtra("Display", Constants.ScreenHelp.HELP_RECORD_STATS);
        startActivity(intent);
    }

    /**
     * This opens the same help page as onHelpClicked.
     */
    private void onStatsHelpClicked(View view) {
        Intent intent = new Intent(Hockey.getContext(), OverviewActivity.class);
        intent.putExtra("Display", Constants.ScreenHelp.HELP_RECORD_STATS);
        startActivity(intent);
    }

    /**
     * While canUpload is false, exit does nothing.
     */
    private void onExitClicked(View view) {
        if (canUpload) {
            if (isFromTeamFlow) {
                Intent intent = (isTimekeeper) ? new Intent(Hockey.getContext(), TeamActivity.class) : new Intent(Hockey.getContext(), GameActivity.class);
                if (!isTimekeeper) {
                    intent.putExtra("TeamObj", game.getTeam1());
                }
                startActivity(intent);
            } else {
                Intent intent = new Intent(Hockey.getContext(), PlayersActivity.class);
                intent.putExtra("Team", game.getTeam1());
                intent.putExtra("Opponent", game.getTeam2());
                intent.putExtra("GameObj", game);
                intent.putExtra("FromScreen", "Game");
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * The label is matched against the literal "Low" and "High". Any other text, including Medium
     * or a translated label, gives quality 2.
     */
    private void onLowHighRadioChanged(RadioGroup group, int checkedId) {
        RadioButton rb = (RadioButton) findViewById(group.getCheckedRadioButtonId());
        if (rb.getText().equals("Low")) {
            lowRadio.setTextColor(Color.WHITE);
            highRadio.setTextColor(Color.BLACK);
            mediumRadio.setTextColor(Color.BLACK);
            eventQuality = 1;
        } else if (rb.getText().equals("High")) {
            eventQuality = 3;
            highRadio.setTextColor(Color.WHITE);
            lowRadio.setTextColor(Color.BLACK);
            mediumRadio.setTextColor(Color.BLACK);
        } else {
            eventQuality = 2;
            mediumRadio.setTextColor(Color.WHITE);
            lowRadio.setTextColor(Color.BLACK);
            highRadio.setTextColor(Color.BLACK);
        }
    }

    /**
     * Each strength option sets maxShotsPerPeriod to the number in its id. Power play disables
     * icing unless isHomeMode is set, and penalty kill disables it unless homeTeamActive is set.
     * Kill 35 allows a penalty-kill max of 2 and kill 45 allows 1.
     */
    private void onPenaltyRadioChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.Radio_44:
                maxShotsPerPeriod = 44;
                playerAdapter.noPenalty();
                icingButton.setTextColor(Color.BLACK);
                mRecyclerView.setBackgroundColor(getResources().getColor(R.color.penalty_44));
                icingButton.setEnabled(true);
                break;
            case R.id.Radio_55:
                maxShotsPerPeriod = 55;
                playerAdapter.noPenalty();
                icingButton.setTextColor(Color.BLACK);
                mRecyclerView.setBackgroundColor(getResources().getColor(R.color.white));
                icingButton.setEnabled(true);
                break;
            case R.id.Radio_PowerPlay53:
                maxShotsPerPeriod = 53;
                playerAdapter.noPenalty();
                mRecyclerView.setBackgroundColor(getResources().getColor(R.color.power));
                if (!isHomeMode) {
                    icingButton.setEnabled(false);
                    icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
                } else {
                    icingButton.setEnabled(true);
                    icingButton.setTextColor(Color.BLACK);
                }
                break;
            case R.id.Radio_PowerPlay54:
                maxShotsPerPeriod = 54;
                playerAdapter.noPenalty();
                mRecyclerView.setBackgroundColor(getResources().getColor(R.color.power));
                if (!isHomeMode) {
                    icingButton.setEnabled(false);
                    icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
                } else {
                    icingButton.setTextColor(Color.BLACK);
                    icingButton.setEnabled(true);
                }
                break;
            case R.id.Radio_PenaltyKill35:
                maxShotsPerPeriod = 35;
                playerAdapter.setPenaltyKill();
                playerAdapter.setPenaltyKillMax(2);
                mRecyclerView.setBackgroundColor(getResources().getColor(R.color.penalty));
                if (!homeTeamActive) {
                    icingButton.setEnabled(false);
                    icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
                } else {
                    icingButton.setEnabled(true);
                    icingButton.setTextColor(Color.BLACK);
                }
                break;
            case R.id.Radio_PenaltyKill45:
                maxShotsPerPeriod = 45;
                playerAdapter.setPenaltyKill();
                playerAdapter.setPenaltyKillMax(1);
                mRecyclerView.setBackgroundColor(getResources().getColor(R.color.penalty));
                if (!homeTeamActive) {
                    icingButton.setEnabled(false);
                    icingButton.setTextColor(getResources().getColor(R.color.lightgrey));
                } else {
                    icingButton.setEnabled(true);
                    icingButton.setTextColor(Color.BLACK);
                }
                break;
        }
    }

    private void onGoalieSelected(List goalies, DialogInterface dialog, int which) {
        // which indexes the list that was passed to the picker, so that list must be the one shown
        // in the dialog.
        goalie = (Player) goalies.get(which);
        rinkView.setGoalie(Integer.toString(goalie.getNumber()));
        rinkView.changedGoalie(false);
        dialog.dismiss();
    }

    private void onOpponentGoalieSelected(List goalies, DialogInterface dialog, int which) {
        awaySelectedPlayer = (Player) goalies.get(which);
        rinkView.setOpponentGoalie(Integer.toString(awaySelectedPlayer.getNumber()));
        rinkView.changedGoalie(true);
        dialog.dismiss();
    }

    private void onTimePickerConfirmed(NumberPicker hourPicker, NumberPicker minutePicker, EditText commentEditText, AlertDialog dialog, View view) {
        int h = hourPicker.getValue();
        int m = minutePicker.getValue();

        // Both parts are zero-padded to two digits, e.g. h = 7 and m = 5 give "07:05".
        String hour = (h < 10) ? ("0" + h) : ("" + h);
        String minute = (m < 10) ? ("0" + m) : ("" + m);
        String time = hour + ":" + minute;

        Log.e("TIME", time);
        comment = commentEditText.getText().toString();
        timeOfGameText = time;

        dialog.dismiss();
    }

    private void onStartSmallScreenSwapClicked(View view) {
        // Same order as the large-screen swap: direction first, then clear, then the small-screen
        // swap.
        rinkView.setGameDirection(!homeOnLeft);
        rinkView.clearRink();
        swapRinkViewSmallScreen();
    }

    private void onStartGameClicked(View view) {
        // Only a type 0 game outside timekeeper mode asks for confirmation first; every other game
        // starts at once.
        if (game.getGameType() == 0) {
            if (game.isTimeKeeper()) {
                startGame();
            } else {
                promptDialog(getResources().getString(R.string.GameStart_Message), getResources().getString(R.string.Game_Start_Title), false);
            }

        } else {
            startGame();
        }
        // The start dialog is dismissed on every path, including when the confirmation prompt is
        // shown.
        gameStartDialog.dismiss();
    }

    // Either deletes the selected event or goes on to start the game
    private void onPromptConfirmed(boolean deletingEvent, Dialog dialog, View view) {
        if (deletingEvent) {
            // The event is removed at selectedEventIndex - 1 and its note at selectedEventIndex,
            // so the two lists are indexed one apart. selectedEventIndex must therefore be at
            // least 1 here; its default of -1 would throw.
            gameEvents.remove(selectedEventIndex - 1);
            gameNotes.remove(selectedEventIndex);
            isEditingEvent = false;
            // Stored shot coordinates are multiplied by the rink scale to get view pixels, e.g.
            // shotX 10 with rinkScaleX 3 erases the mark at x = 30.
            rinkView.deleteEventShots(currentEvent.getShotX() * rinkScaleX, currentEvent.getShotY() * rinkScaleY);
            clearPreviousScores();
            // The lists, rink marks and scores are cleared locally before the presenter deletes
            // the stored event.
            gameEventPresenter.deleteGameEvent(gameEventRepository, Constants.GameEventQuery.DELETE_EVENT, currentEvent);
            bSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            // A game of type -1 in period 1, or period 3 with unequal scores, jumps to period 4
            // before the next start.
            if ((currentPeriod2 == 1) && (game.getGameType() == -1)) {
                currentPeriod2 = 4;
            }
            if ((currentPeriod2 == 3) && (homeScore != awayScore)) {
                currentPeriod2 = 4;
            }
            if (isLargeScreen) {
                startGameLargeScreen();
            } else {
                startGame();
            }
        }
        dialog.dismiss();
    }

    private void onUploadReportClicked(View view) {
        uploadReport();
        confirmDialog.dismiss();

    }

    private void onUploadReportLaterClicked(View view) {
        SharedPreferences.Editor editor = preferences.edit();
        // The flag is stored as false under UPLOAD_DIALOG_POPUP before the dialog closes and the
        // upload starts.
        editor.putBoolean(UPLOAD_DIALOG_POPUP, false);
        editor.apply();
        confirmDialog.dismiss();
        uploadReport();
    }

    private void onUploadEventsConfirmed(Dialog dialog, View view) {
        // Without connectivity nothing is uploaded, but the dialog still closes.
        if (checkForConnectivity()) {
            SOAPWebServicesUser user = new SOAPWebServicesUser();
            user.setCheckType(1);
            user.setMethodName(Constants.SOAPUserMethods.VERIFY_USER);
            user.setDeviceGUID(deviceGuid);
            user.setUserEmail(userEmail);
            user.setPassword(password);
            reportPresenter.uploadGameEvents(userName, deviceGuid, game, user);
        }
        dialog.dismiss();
    }

}
