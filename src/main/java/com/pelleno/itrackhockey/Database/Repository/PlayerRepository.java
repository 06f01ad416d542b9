/*
 * Declares storage operations for Player records. Lookups cover all players, a team or club ID, a
 * single ID, and players on ice for one game, several game IDs or a list of PlayersOnIce entries.
 * Insert and update return a long, and bulk list writes return nothing.
 */
package com.pelleno.itrackhockey.Database.Repository;

import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.PlayersOnIce;

import java.util.List;

public interface PlayerRepository {
    List<Player> getAllPlayersOnIceWithID(List<String> gameID);

    List<Player> getAllPlayersOnIceforGame(String ID, String isNew);

    List<Player> getAllPlayers();

    List<Player> getAllPlayersforTeam(String ID);

    List<Player> getNewPlayersforTeam(String clubID);

    Player getPlayer(String ID);

    Player getSinglePlayer(String ID);

    void updatePlayerAfterUpload(List<Player> listPlayers);

    long insertPlayer(Player player);

    long updatePlayer(Player player);

    void addPlayerFromServer(List<Player> listevents);

    List<Player> getAllPlayersOnIce(List<PlayersOnIce> teamcompound);
}
