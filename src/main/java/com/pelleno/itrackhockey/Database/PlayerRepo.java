/*
 * Routes player storage calls to one shared PlayerDao, using a lazily created singleton and a
 * per-call open, call, close pattern, with every method synchronized on the instance. Queries
 * cover a team's roster, its new players, single players and players on the ice, looked up from
 * PlayersOnIce entries, from plain ID strings, or by team and game.
 */
package com.pelleno.itrackhockey.Database;

import android.content.Context;

import com.pelleno.itrackhockey.Database.Repository.PlayerRepository;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.PlayersOnIce;

import java.lang.ref.WeakReference;
import java.util.List;

public class PlayerRepo implements PlayerRepository {
    private PlayerDao db;
    private WeakReference context;

    private PlayerRepo(){

    }

    /**
     * Returns the holder's single instance; the DAO is created only on the first call, from that
     * call's Context.
     */
    public static PlayerRepo getInstance(Context context){
        if(SingletonHelper.INSTANCE.db == null){
            SingletonHelper.INSTANCE.setDatabase(context);
        }
        return SingletonHelper.INSTANCE;
    }

    private void setDatabase(Context context){
        this.context = new WeakReference(context);
        db = new PlayerDao(context);
    }

    private static class SingletonHelper{
        private static final PlayerRepo INSTANCE = new PlayerRepo();
    }

    @Override
    public synchronized void addPlayerFromServer(List<Player> playerList) {
        db.read();
        db.addPlayerFromServer(playerList);
        db.close();
    }

    @Override
    public synchronized List<Player> getAllPlayers() {
        return null;
    }

    @Override
    public synchronized List<Player> getAllPlayersOnIce(List<PlayersOnIce> list) {
        db.read();
        List<Player> playerList = db.getAllPlayersOnIce(list);
        db.close();
        return  playerList;
    }

    @Override
    public synchronized List<Player> getAllPlayersOnIceWithID(List<String> list) {
        db.read();
        List<Player> playerList = db.getAllPlayersOnIceWithID(list);
        db.close();
        return  playerList;
    }

    @Override
    public synchronized List<Player> getAllPlayersOnIceforGame(String TeamCode, String GuidID) {
        db.read();
        List<Player> playerList = db.getAllPlayersOnIceforGame(TeamCode, GuidID);
        db.close();
        return playerList;
    }

    @Override
    public synchronized List<Player> getAllPlayersforTeam(String TeamCode) {
        db.read();
        List<Player> playerList = db.getAllPlayersforTeam(TeamCode);
        db.close();

        return  playerList;
    }

    @Override
    public synchronized List<Player> getNewPlayersforTeam(String TeamCode) {
        db.read();
        List<Player> playerList = db.getNewPlayersforTeam(TeamCode);
        db.close();

        return playerList;
    }

    @Override
    public synchronized Player getPlayer(String guid) {
        return null;
    }

    @Override
    public synchronized Player getSinglePlayer(String guid) {
        db.read();
        Player pObj= db.getSinglePlayer(guid);
        db.close();

        return pObj;
    }

    @Override
    public synchronized long insertPlayer(Player gameObj) {
        // Insert and update open the writable handle before the call and return the DAO's long
        // result.
        db.write();
        long result;
        result = db.insertPlayer(gameObj);
        db.close();
        return result;
    }

    @Override
    public synchronized long updatePlayer(Player playerObj) {
        db.write();
        long result;
        result = db.updatePlayer(playerObj);
        db.close();
        return result;
    }

    @Override
    public synchronized void updatePlayerAfterUpload(List<Player> pList) {
            // The uploaded list is applied in one write session.
            db.write();
            db.updatePlayerAfterUpload(pList);
            db.close();
    }

}
