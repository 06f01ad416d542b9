/*
 * Declares storage operations tying players to a game. Per-game queries return Player objects,
 * strings or PlayersOnIce rows, and a list of Game selects rows for update. Delete, update and
 * insert report success as a boolean, with insert and update taking the game ID alongside the
 * rows.
 */
package com.pelleno.itrackhockey.Database.Repository;

import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.PlayersOnIce;

import java.util.List;

public interface PlayersOnIceRepository {

    List<Player> getPlayersOnIcePlayers(String gameID);

    List<String> getPlayersOnIce(String gameID);

    List<PlayersOnIce> getPlayersOnIceOForGame(String gameID);

    List<PlayersOnIce> getPlayersOnIceForUpdate(List<Game> listgames);

    List<Player> getUpdatedLinePlayersOnIce(String linename, List<Player> players);

    boolean deletePlayersOnIceForGame(String gameID);

    boolean updatePlayersOnIce(String gameID, List<PlayersOnIce> players);

    boolean insertPlayersOnIce(List<PlayersOnIce> playersOnIceList, String gameID);
}
