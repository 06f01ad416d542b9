/*
 * Gives the app one shared access point for roster-on-ice data, backed by a single
 * PlayersOnIceDao. The holder class creates the instance on first use, and the first getInstance
 * call that finds no DAO builds one from the given Context. Each method opens the DAO's database,
 * delegates one call, then closes it. Every method is synchronized on the single instance, so two
 * calls never share the DAO's db field at the same time.
 */
package com.pelleno.itrackhockey.Database;

import android.content.Context;

import com.pelleno.itrackhockey.Database.Repository.PlayersOnIceRepository;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.PlayersOnIce;

import java.lang.ref.WeakReference;
import java.util.List;

public class PlayersOnIceRepo implements PlayersOnIceRepository {

    /**
     * Holds the Context weakly, so the repository does not keep it alive.
     */
    private WeakReference context;

    private PlayersOnIceDao db;

    private PlayersOnIceRepo() {}

    /**
     * Later calls reuse the existing DAO and ignore the Context they pass.
     */
    public static PlayersOnIceRepo getInstance(Context context) {
        if (SingletonHelper.INSTANCE.db == null)
            SingletonHelper.INSTANCE.setDatabase(context);

        return SingletonHelper.INSTANCE;
    }

    /**
     * The JVM creates INSTANCE when this class is first used, that is, on the first getInstance
     * call.
     */
    private static class SingletonHelper {
        private static final PlayersOnIceRepo INSTANCE = new PlayersOnIceRepo();
    }

    private void setDatabase(Context context) {
        this.context = new WeakReference<>(context);
        this.db = new PlayersOnIceDao(context);
    }

    @Override
    public synchronized boolean deletePlayersOnIceForGame(String gameId) {
        db.read();

        boolean status = db.deletePlayersOnIceForGame(gameId);

        db.close();

        return status;
    }

    @Override
    public synchronized List<String> getPlayersOnIce(String gameId) {
        db.read();

        List<String> playersOnIce = db.getPlayersOnIce(gameId);

        db.close();

        return playersOnIce;
    }

    @Override
    public synchronized List<PlayersOnIce> getPlayersOnIceOForGame(String gameID) {
        db.read();

        List<PlayersOnIce> players = db.getPlayersOnIceForGame(gameID);

        db.close();

        return players;
    }

    @Override
    public synchronized List<PlayersOnIce> getPlayersOnIceForUpdate(List<Game> games) {

        db.read();

        List<PlayersOnIce> players = db.getPlayersOnIceForUpdate(games);

        db.close();

        return players;
    }

    @Override
    public synchronized List<Player> getPlayersOnIcePlayers(String gameId) {
        db.read();

        List<Player> players = db.getPlayersOnIcePlayers(gameId);

        db.close();

        return players;
    }

    /**
     * The DAO both writes the lines and reads the players back inside this one open and close.
     */
    @Override
    public synchronized List<Player> getUpdatedLinePlayersOnIce(String gameId, List<Player> playerList) {
        db.read();

        List<Player> players = db.getUpdatedLinePlayersOnIce(gameId, playerList);

        db.close();

        return players;
    }

    @Override
    public synchronized boolean insertPlayersOnIce(List<PlayersOnIce> playersOnIce, String gameId) {
        db.write();

        boolean status = db.insertPlayersOnIce(playersOnIce, gameId);

        db.close();

        return status;
    }

    @Override
    public synchronized boolean updatePlayersOnIce(String gameID, List<PlayersOnIce> players) {
        db.write();

        boolean status = db.updatePlayersOnIceForGame(gameID, players);

        db.close();

        return status;
    }
}
