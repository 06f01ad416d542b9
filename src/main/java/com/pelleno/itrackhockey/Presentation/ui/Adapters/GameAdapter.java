/*
 * Binds a list of Game objects to game_list rows, showing name, score, date and location, and each
 * team as either a circular image loaded from a file or a coloured oval with its short name. A tap
 * on a row is routed by game state. State 0 launches PlayersActivity after checks for an
 * unfinished game, for tokens and, for timekeeper games, for the date. State 1 opens a
 * three-choice dialog, and state 2 opens one of three stats screens. The hosting activity must
 * implement GameAdapterListener, which receives the selection, deletion and resend-email
 * callbacks. The flags set by addGameList, setAdapterClickable and updateUnfinishedGame are read
 * when a row is bound or tapped.
 */
package com.pelleno.itrackhockey.Presentation.ui.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.ui.Activities.CorsiStatsActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.GameAddEditActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.PlayersActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.StatsActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.StatsTimekeeperActivity;
import com.pelleno.itrackhockey.Presentation.ui.Activities.TeamActivity;
import com.pelleno.itrackhockey.Presentation.ui.CircleTransform;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.TokenStorage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.ViewHolder> {

    /**
     * Used only to build the Dialogs; resources, token storage and activity launches go through
     * mActivity instead.
     */
    private Context context;
    /**
     * Holds the caller's list itself, not a copy, so deleteGame removes from the same list the
     * caller passed in.
     */
    private List<Game> listItem;
    private Activity mActivity;
    /**
     * Read when a state-0 row is tapped; when true the tap shows the unfinished-game dialog
     * instead of starting the game.
     */
    private boolean hasUnfinishedGame = false;
    private boolean showDelete = false;
    private boolean showReSendMail = false;
    /**
     * Gates the row, edit, delete and resend click handlers; buttons inside dialogs that are
     * already open ignore it.
     */
    private boolean isClickable = true;
    private GameAdapterListener listener;

    public interface GameAdapterListener {
        void onGameSelected(Game game, int pos);

        void onGameDelete(Game game);

        void onResendEmail(Game game);
    }


    public GameAdapter(Context context, Activity activity) {
        this.context = context;
        listItem = new ArrayList<>();
        this.mActivity = activity;
        // The activity must implement GameAdapterListener, otherwise this cast throws
        // ClassCastException and the adapter is never created.
        listener = (GameAdapterListener) activity;
    }

    /**
     * Replaces the list and all three flags, then redraws every row; hasUnfinishedGame changes no
     * rendering, only what later taps do.
     */
    public void addGameList(List<Game> mList, boolean show, boolean hasUnfinishedGame, boolean showResendMail) {
        this.listItem = mList;
        showDelete = show;
        showReSendMail = showResendMail;
        this.hasUnfinishedGame = hasUnfinishedGame;
        notifyDataSetChanged();
    }

    /**
     * Unlike addGameList, this leaves showDelete and hasUnfinishedGame at their previous values,
     * which are false unless set earlier.
     */
    public void addGameListOnTeams(List<Game> mList, boolean showReSendMail) {
        this.listItem = mList;
        this.showReSendMail = showReSendMail;
        notifyDataSetChanged();
    }

    /**
     * List.remove(Object) drops the first element equal to game, so this relies on Game's equals;
     * if nothing matches, the list is unchanged but rows are still redrawn.
     */
    public void deleteGame(Game game) {
        listItem.remove(game);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Game game = listItem.get(position);

        holder.gameName.setText(game.getGameName());
        setBackground(game, holder);

        // Visibility follows the adapter-wide flag, so either every row shows the delete icon or
        // none does.
        if (showDelete)
            holder.deleteGame.setVisibility(View.VISIBLE);
        else
            holder.deleteGame.setVisibility(View.GONE);

        // Resend appears only when the flag is on, the state is 2, isNewId is false and the type
        // is 0; all four must hold.
        if (showReSendMail && game.getGameState() == 2 && !game.isNewId() && game.getGameType() == 0) {
            holder.mResendMail.setVisibility(View.VISIBLE);
        } else {
            holder.mResendMail.setVisibility(View.GONE);
        }
        // With a date, the description has two lines: the formatted date, then the location on the
        // next line. Without a date, only the location is shown.
        if (game.getDate() != null) {
            String desc = dateFormat.format(game.getDate()) + "\n" + game.getLocation();
            holder.description.setText(desc);
        } else {
            holder.description.setText(game.getLocation());
        }
        holder.score.setText(game.getFinalScore());

        // A non-empty image path shows the picture cropped by CircleTransform; a null or empty
        // path falls back to the short name on an 80-by-80 pixel oval in the team colour.
        if (game.getTeam1().getTeamImage() != null && !game.getTeam1().getTeamImage().equalsIgnoreCase("")) {
            holder.team1Symbol.setVisibility(View.GONE);
            holder.team1Image.setVisibility(View.VISIBLE);
            Picasso.get().load(new File(game.getTeam1().getTeamImage())).transform(new CircleTransform()).into(holder.team1Image);
        } else {
            // Both branches set both views' visibility because a recycled row may still show the
            // other view from a previous game.
            holder.team1Image.setVisibility(View.GONE);
            holder.team1Symbol.setVisibility(View.VISIBLE);
            holder.team1Symbol.setText(game.getTeam1().getTeamShort());
            GradientDrawable shape = new GradientDrawable();
            try {
                shape.setColor(Color.parseColor(game.getTeam1().getTeamColor()));
            } catch (Exception e) {
                // Unparseable colour leaves the default fill
            }
            shape.setShape(GradientDrawable.OVAL);
            shape.setSize(80, 80);
            holder.team1Symbol.setBackground(shape);
        }

        // Same image-or-symbol choice as for team 1, applied to team 2.
        if (game.getTeam2().getTeamImage() != null && !game.getTeam2().getTeamImage().equalsIgnoreCase("")) {
            holder.team2Symbol.setVisibility(View.GONE);
            holder.team2Image.setVisibility(View.VISIBLE);
            Picasso.get().load(new File(game.getTeam2().getTeamImage())).transform(new CircleTransform()).into(holder.team2Image);
        } else {
            holder.team2Image.setVisibility(View.GONE);
            holder.team2Symbol.setVisibility(View.VISIBLE);
            holder.team2Symbol.setText(game.getTeam2().getTeamShort());
            GradientDrawable shape = new GradientDrawable();
            try {
                shape.setColor(Color.parseColor(game.getTeam2().getTeamColor()));
            } catch (Exception e) {
                // Unparseable colour leaves the default fill
            }
            shape.setShape(GradientDrawable.OVAL);
            shape.setSize(80, 80);
            holder.team2Symbol.setBackground(shape);
        }

        // The edit screen gets the whole game and a "Screen" extra whose values ("TeamActivity" or
        // "GameActivity") differ from the "FromScreen" values used for PlayersActivity below.
        holder.mEditGame.setOnClickListener(v -> {
            if (isClickable) {
                Intent intent = new Intent(Hockey.getContext(), GameAddEditActivity.class);
                if (mActivity instanceof TeamActivity) {
                    intent.putExtra("Screen", "TeamActivity");
                } else {
                    intent.putExtra("Screen", "GameActivity");
                }
                intent.putExtra("Game", game);
                mActivity.startActivity(intent);
            }
        });

        // Routes by game state; a state other than 0, 1 or 2 makes the tap do nothing.
        holder.onClick.setOnClickListener(v -> {
            if (isClickable) {
                if (game.getGameState() == 0) {
                    // Checked before tokens and type, so an unfinished game blocks starting any
                    // state-0 game.
                    if (hasUnfinishedGame) {
                        unFinishedGameDialog();
                    } else {
                        // Only type 0 games go through the token and date checks; other types
                        // launch PlayersActivity directly.
                        if (game.getGameType() == 0) {
                            try {
                                TokenStorage tokenStorage = new TokenStorage(mActivity.getBaseContext());
                                String tokens = tokenStorage.getToken();
                                // Timekeeper games skip the token check. A stored value that is
                                // not a number makes parseInt throw, which lands in the catch
                                // below, and nothing is launched.
                                if (Integer.parseInt(tokens) <= 0 && !game.isTimeKeeper()) {
                                    showPrompt("Oops. You appear to be out of game tokens");
                                } else {
                                    boolean hasPermission = true;
                                    if (game.isTimeKeeper()) {
                                        // The cut-off is eight days before now: a timekeeper game
                                        // dated nine days ago is blocked, while one dated seven
                                        // days ago may start.
                                        Calendar c = Calendar.getInstance();
                                        c.setTime(new Date());
                                        c.add(Calendar.DAY_OF_YEAR, -8);
                                        Date past = c.getTime();
                                        // A null date throws here and is caught below, so such a
                                        // game does not start.
                                        if (game.getDate().before(past)) {
                                            hasPermission = false;
                                            showPrompt("You can't start this game. Please fetch new data from the server.");
                                        }
                                    }
                                    if (hasPermission) {
                                        // PlayersActivity receives both teams, the game and a
                                        // FromScreen of "Team" or "Game", depending on the hosting
                                        // activity.
                                        Intent playersInt = new Intent(Hockey.getContext(), PlayersActivity.class);
                                        playersInt.putExtra("Team", game.getTeam1());
                                        playersInt.putExtra("Opponent", game.getTeam2());
                                        playersInt.putExtra("GameObj", game);
                                        if (mActivity instanceof TeamActivity) {
                                            playersInt.putExtra("FromScreen", "Team");
                                        } else {
                                            playersInt.putExtra("FromScreen", "Game");
                                        }
                                        mActivity.startActivity(playersInt);
                                    }
                                }
                            } catch (Exception e) {
                                // The failure is printed and recorded in Crashlytics, but the user
                                // sees no message.
                                e.printStackTrace();
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        } else {
                            Intent playersInt = new Intent(Hockey.getContext(), PlayersActivity.class);
                            playersInt.putExtra("Team", game.getTeam1());
                            playersInt.putExtra("Opponent", game.getTeam2());
                            playersInt.putExtra("GameObj", game);
                            if (mActivity instanceof TeamActivity) {
                                playersInt.putExtra("FromScreen", "Team");
                            } else {
                                playersInt.putExtra("FromScreen", "Game");
                            }
                            mActivity.startActivity(playersInt);
                        }
                    }
                } else if (game.getGameState() == 1) {
                    // position is passed on so that the listener's onGameSelected can tell which
                    // row was chosen.
                    promptDialog(game, position);
                } else if (game.getGameState() == 2) {
                    // Stats type 1 goes to the Corsi screen whatever the timekeeper flag;
                    // otherwise timekeeper games open StatsTimekeeperActivity and all others
                    // StatsActivity.
                    if (game.getGameStatsType() == 1) {
                        // Redirect to corsi stats
                        Intent teamStats = new Intent(Hockey.getContext(), CorsiStatsActivity.class);
                        // Stats screens receive the game and FromScreen through a Bundle, with the
                        // longer values "TeamActivity" or "GameActivity".
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("GameObj", game);
                        if (mActivity instanceof TeamActivity)
                            bundle.putString("FromScreen", "TeamActivity");
                        else
                            bundle.putString("FromScreen", "GameActivity");
                        teamStats.putExtras(bundle);
                        mActivity.startActivity(teamStats);
                    } else {
                        if (game.isTimeKeeper()) {
                            Intent timeKeeperIntent = new Intent(Hockey.getContext(), StatsTimekeeperActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("GameObj", game);
                            if (mActivity instanceof TeamActivity)
                                bundle.putString("FromScreen", "TeamActivity");
                            else
                                bundle.putString("FromScreen", "GameActivity");
                            timeKeeperIntent.putExtras(bundle);
                            mActivity.startActivity(timeKeeperIntent);
                        } else {
                            // Redirect to stats
                            Intent teamStats = new Intent(Hockey.getContext(), StatsActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("GameObj", game);
                            if (mActivity instanceof TeamActivity)
                                bundle.putString("FromScreen", "TeamActivity");
                            else
                                bundle.putString("FromScreen", "GameActivity");
                            teamStats.putExtras(bundle);
                            mActivity.startActivity(teamStats);
                        }
                    }
                }
            }
        });

        // Deletion always asks for confirmation through warningDialog before anything is removed.
        holder.deleteGame.setOnClickListener(v -> {
            if (isClickable) {
                warningDialog(game);
            }
        });
        holder.mResendMail.setOnClickListener(v -> {
            if (isClickable) {
                // Resending is left entirely to the hosting activity.
                listener.onResendEmail(game);
            }
        });
    }

    /**
     * Offers three choices: cancel, spend a token through the listener, or go back to the game.
     * Going back skips the date check.
     */
    private void promptDialog(Game game, int position) {
        Dialog myDialog = new Dialog(context);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialogprompt2);
        TextView dialogText = myDialog.findViewById(R.id.Dialog_Text);
        TextView dialogHeader = myDialog.findViewById(R.id.Dialog_Header);
        Button mCancel = myDialog.findViewById(R.id.Dialog_Cancel);
        Button mSpendToken = myDialog.findViewById(R.id.Dialog_SpendToken);
        Button mBackToGame = myDialog.findViewById(R.id.Dialog_BackGame);
        // Tapping outside does not close the dialog, so one of the three buttons must be used.
        myDialog.setCanceledOnTouchOutside(false);

        dialogHeader.setText(mActivity.getResources().getString(R.string.Title_Prompt2).toUpperCase());
        dialogText.setText(mActivity.getResources().getString(R.string.Message_Prompt2));
        mCancel.setOnClickListener(view -> myDialog.dismiss());

        mSpendToken.setOnClickListener(view -> {
            // The listener handles spending the token; the adapter only closes the dialog.
            listener.onGameSelected(game, position);
            myDialog.dismiss();
        });

        mBackToGame.setOnClickListener(view -> {
            try {
                TokenStorage tokenStorage = new TokenStorage(mActivity.getBaseContext());
                String tokens = tokenStorage.getToken();
                // Same token rule as a direct start: timekeeper games pass even with zero or
                // negative tokens.
                if (Integer.parseInt(tokens) <= 0 && !game.isTimeKeeper()) {
                    showPrompt("Oops. You appear to be out of game tokens");
                } else {
                    Intent playersInt = new Intent(Hockey.getContext(), PlayersActivity.class);
                    playersInt.putExtra("Team", game.getTeam1());
                    playersInt.putExtra("Opponent", game.getTeam2());
                    playersInt.putExtra("GameObj", game);
                    if (mActivity instanceof TeamActivity) {
                        playersInt.putExtra("FromScreen", "Team");
                    } else {
                        playersInt.putExtra("FromScreen", "Game");
                    }
                    mActivity.startActivity(playersInt);
                    // Dismiss is reached only after a launch, so the dialog stays open when the
                    // token check fails or an exception is caught.
                    myDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        });
        myDialog.show();
    }

    /**
     * State 2 uses the grey card for type 0 and card_edges_gametest_finished otherwise. Any other
     * state uses that same finished card for type -1 and the plain card for every other type.
     */
    private void setBackground(Game game, ViewHolder holder) {
        if (game.getGameState() == 2) {
            if (game.getGameType() == 0) {
                holder.layout.setBackgroundResource(R.drawable.card_edges_grey);
            } else {
                holder.layout.setBackgroundResource(R.drawable.card_edges_gametest_finished);
            }
        } else if (game.getGameType() == -1) {
            holder.layout.setBackgroundResource(R.drawable.card_edges_gametest_finished);
        } else {
            holder.layout.setBackgroundResource(R.drawable.card_edges);
        }
    }

    /**
     * A message-only dialog with no buttons; because cancel-on-outside-touch is enabled, a tap
     * outside is the way to close it.
     */
    private void showPrompt(String text) {
        Dialog dialog = new AlertDialog.Builder(mActivity, R.style.WarningDialog)
                .setMessage(text)
                .create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row gets layout params while
        // RecyclerView adds it to the parent itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.game_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }

    /**
     * Caches the row's views once per inflated row; onClick is the whole row, so a tap anywhere on
     * it triggers the state routing.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView gameName, score, description, team1Symbol, team2Symbol;
        public ImageView team1Image, team2Image, deleteGame;
        public View onClick;
        public ConstraintLayout layout;
        public Button mEditGame, mResendMail;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            gameName = itemView.findViewById(R.id.GameName);
            score = itemView.findViewById(R.id.Score);
            description = itemView.findViewById(R.id.TextViewDesc);
            team1Symbol = itemView.findViewById(R.id.T1mark);
            team2Symbol = itemView.findViewById(R.id.T2mark);
            mEditGame = itemView.findViewById(R.id.EditGame);
            team1Image = itemView.findViewById(R.id.T1TeamImage);
            team2Image = itemView.findViewById(R.id.T2TeamImage);
            layout = itemView.findViewById(R.id.GameList_LL);
            deleteGame = itemView.findViewById(R.id.GameList_Delete);
            mResendMail = itemView.findViewById(R.id.ResendGame);
            onClick = itemView;
        }
    }

    private void unFinishedGameDialog() {
        Dialog myDialog = new Dialog(context);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialogprompt);
        TextView dialogText = myDialog.findViewById(R.id.Dialog_Text);
        TextView dialogHeader = myDialog.findViewById(R.id.Dialog_Header);
        Button mOK = myDialog.findViewById(R.id.Dialog_OK);
        // Hiding OK leaves only cancel, so this dialog can only inform and be closed.
        mOK.setVisibility(View.GONE);
        Button mCancel = myDialog.findViewById(R.id.Dialog_Cancel);
        myDialog.setCanceledOnTouchOutside(false);

        dialogHeader.setText(mActivity.getResources().getString(R.string.UnfinishedGame).toUpperCase());
        dialogText.setText(mActivity.getResources().getString(R.string.Message_1));
        mCancel.setOnClickListener(view -> myDialog.dismiss());
        myDialog.show();
    }

    private void warningDialog(Game game) {
        Dialog myDialog = new Dialog(context);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialogprompt);
        TextView dialogText = myDialog.findViewById(R.id.Dialog_Text);
        TextView dialogHeader = myDialog.findViewById(R.id.Dialog_Header);
        Button mOK = myDialog.findViewById(R.id.Dialog_OK);
        Button mCancel = myDialog.findViewById(R.id.Dialog_Cancel);
        myDialog.setCanceledOnTouchOutside(false);

        dialogHeader.setText(mActivity.getResources().getString(R.string.Delete_Game).toUpperCase());
        dialogText.setText(mActivity.getResources().getString(R.string.Delete_Game_Message));
        mOK.setText(mActivity.getResources().getString(R.string.Delete));
        mOK.setTextColor(ContextCompat.getColor(context, R.color.white));
        mOK.setBackgroundResource(R.drawable.custom_button_red);
        // The row is removed locally before the listener is told, so the list shrinks whatever the
        // listener then does.
        mOK.setOnClickListener(view -> {
            deleteGame(game);
            listener.onGameDelete(game);
            myDialog.dismiss();
        });
        mCancel.setOnClickListener(view -> myDialog.dismiss());
        myDialog.show();
    }

    /**
     * Takes effect on the next tap without rebinding, because the handlers read the field when
     * clicked.
     */
    public void setAdapterClickable(boolean clickable) {
        isClickable = clickable;
    }

    /**
     * Updates only the flag; no redraw is needed because it is read when a row is tapped.
     */
    public void updateUnfinishedGame(boolean hasUnfinishedGame){
        this.hasUnfinishedGame = hasUnfinishedGame;
    }

    /**
     * Although declared last, this instance initializer runs before the constructor body, so the
     * formatter exists by the first bind. It uses the device locale with a short weekday and
     * month, day, year and 12-hour time with AM/PM.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("E MMM d yyyy, hh:mm a", Locale.getDefault());
}
