/*
 * Works out Corsi numbers for each player in one game and hands them to a view, sorted. The view
 * first asks for the players through getPlayersOnIce, and the game's events must already be stored
 * through addCorsiGameEvents. addCorsiPlayersOnIce then builds a fresh map keyed by player ID,
 * replays every event against the five on-ice slots, and passes the sorted values to the view. The
 * map is rebuilt on each call, so totals never carry over between calls.
 */
package com.pelleno.itrackhockey.Presentation.presenters.impl;

import com.pelleno.itrackhockey.Presentation.presenters.CorsiStatsPresenter;
import com.pelleno.itrackhockey.domain.model.CorsiPlayerStats;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CorsiStatsPresenterImpl  implements  CorsiStatsPresenter.PresenterCorsiStats {

    /**
     * Keyed by player ID. Only players put here by prepareCorsiPlayerOnIce get counted; event
     * slots holding other IDs are ignored.
     */
    private HashMap<String, CorsiPlayerStats> corsiPlayerStatsList;
    /**
     * Starts empty, so if events are not supplied before addCorsiPlayersOnIce, every player ends
     * with zero counts.
     */
    private List<Event> corsiGameEventList = new ArrayList<>();
    private final CorsiStatsPresenter.CorsiStatsView corsiStatsView;
    private final Game gameObj;

    public CorsiStatsPresenterImpl(CorsiStatsPresenter.CorsiStatsView corsiStatsView, Game gameParcelableData) {
        this.corsiStatsView = corsiStatsView;
        this.gameObj = gameParcelableData;
    }


    /**
     * Walks the events in order and updates each on-ice player's stats. The difference and
     * percentage are refreshed after every event, so their final values match the final for and
     * against totals.
     */
    private void generateCorsiStats() {


        for (Event gameEvent : corsiGameEventList) {
            // An event counts as "for" when its team ID matches the game's team ID, ignoring case;
            // any other team ID counts as "against" for the five listed players.
            if (gameEvent.getPlayerTeamID().equalsIgnoreCase(gameObj.getTeamID())) {
                corsiPlayerStatsList = calculateCorsiFor(gameEvent.getOnIce1(), corsiPlayerStatsList);
                corsiPlayerStatsList = calculateCorsiFor(gameEvent.getOnIce2(), corsiPlayerStatsList);
                corsiPlayerStatsList = calculateCorsiFor(gameEvent.getOnIce3(), corsiPlayerStatsList);
                corsiPlayerStatsList = calculateCorsiFor(gameEvent.getOnIce4(), corsiPlayerStatsList);
                corsiPlayerStatsList = calculateCorsiFor(gameEvent.getOnIce5(), corsiPlayerStatsList);
            } else {
                corsiPlayerStatsList = calculateCorsiAgainst(gameEvent.getOnIce1(), corsiPlayerStatsList);
                corsiPlayerStatsList = calculateCorsiAgainst(gameEvent.getOnIce2(), corsiPlayerStatsList);
                corsiPlayerStatsList = calculateCorsiAgainst(gameEvent.getOnIce3(), corsiPlayerStatsList);
                corsiPlayerStatsList = calculateCorsiAgainst(gameEvent.getOnIce4(), corsiPlayerStatsList);
                corsiPlayerStatsList = calculateCorsiAgainst(gameEvent.getOnIce5(), corsiPlayerStatsList);
            }


            // Run after the for/against increment so the difference uses this event's count; e.g.
            // for 6 and against 4 gives 2.
            corsiPlayerStatsList = calculateC(gameEvent.getOnIce1(), corsiPlayerStatsList);
            corsiPlayerStatsList = calculateC(gameEvent.getOnIce2(), corsiPlayerStatsList);
            corsiPlayerStatsList = calculateC(gameEvent.getOnIce3(), corsiPlayerStatsList);
            corsiPlayerStatsList = calculateC(gameEvent.getOnIce4(), corsiPlayerStatsList);
            corsiPlayerStatsList = calculateC(gameEvent.getOnIce5(), corsiPlayerStatsList);


            // Also depends on the increment above; with for 6 and against 4 the percentage becomes
            // 60.
            corsiPlayerStatsList = calculateCorsiForPer(gameEvent.getOnIce1(), corsiPlayerStatsList);
            corsiPlayerStatsList = calculateCorsiForPer(gameEvent.getOnIce2(), corsiPlayerStatsList);
            corsiPlayerStatsList = calculateCorsiForPer(gameEvent.getOnIce3(), corsiPlayerStatsList);
            corsiPlayerStatsList = calculateCorsiForPer(gameEvent.getOnIce4(), corsiPlayerStatsList);
            corsiPlayerStatsList = calculateCorsiForPer(gameEvent.getOnIce5(), corsiPlayerStatsList);
        }
    }

    @Override
    public void addCorsiPlayersOnIce(List<Player> list) {
        // A new map per call means repeated calls recount from zero instead of adding to old
        // totals.
        corsiPlayerStatsList = new HashMap<>();
        corsiPlayerStatsList = prepareCorsiPlayerOnIce(list, corsiPlayerStatsList);
        generateCorsiStats();
        ArrayList<CorsiPlayerStats> corsiPlayerStatsAL = new ArrayList<>(corsiPlayerStatsList.values());
        // Uses the natural ordering of CorsiPlayerStats, which it must implement.
        Collections.sort(corsiPlayerStatsAL);
        corsiStatsView.addPlayersToAdapter(corsiPlayerStatsAL);
    }


    /**
     * Sets the difference of for minus against for one player. The ID "0" is skipped, as is any ID
     * not in the map. The map is updated in place and also returned.
     */
    public HashMap<String, CorsiPlayerStats> calculateC(String playerID, HashMap<String, CorsiPlayerStats> corsiPlayerStatsList) {
        if (!playerID.equalsIgnoreCase("0")) {
            CorsiPlayerStats corsiPlayerStats = corsiPlayerStatsList.get(playerID);
            if (corsiPlayerStats != null) {
                corsiPlayerStats.setCorsiC(corsiPlayerStats.getCorsiFor() - corsiPlayerStats.getCorsiAgainst());
                corsiPlayerStatsList.put(playerID, corsiPlayerStats);

            }
        }
        return corsiPlayerStatsList;
    }



    /**
     * Adds one to the player's against count, skipping "0" and unknown IDs; the map is changed in
     * place.
     */
    public HashMap<String, CorsiPlayerStats> calculateCorsiAgainst(String playerID, HashMap<String, CorsiPlayerStats> corsiPlayerStatsList) {
        if (!playerID.equalsIgnoreCase("0")) {
            CorsiPlayerStats corsiPlayerStats = corsiPlayerStatsList.get(playerID);
            if (corsiPlayerStats != null) {
                corsiPlayerStats.setCorsiAgainst(corsiPlayerStats.getCorsiAgainst() + 1);
                corsiPlayerStatsList.put(playerID, corsiPlayerStats);

            }
        }
        return corsiPlayerStatsList;
    }

    /**
     * Adds one to the player's for count, skipping "0" and unknown IDs; the map is changed in
     * place.
     */
    public HashMap<String, CorsiPlayerStats> calculateCorsiFor(String playerID, HashMap<String, CorsiPlayerStats> corsiPlayerStatsList) {
        if (!playerID.equalsIgnoreCase("0")) {
            CorsiPlayerStats corsiPlayerStats = corsiPlayerStatsList.get(playerID);
            if (corsiPlayerStats != null) {
                corsiPlayerStats.setCorsiFor(corsiPlayerStats.getCorsiFor() + 1);
                corsiPlayerStatsList.put(playerID, corsiPlayerStats);

            }
        }
        return corsiPlayerStatsList;
    }

    public HashMap<String, CorsiPlayerStats> calculateCorsiForPer(String playerID, HashMap<String, CorsiPlayerStats> corsiPlayerStatsList) {
        if (!playerID.equalsIgnoreCase("0")) {
            CorsiPlayerStats corsiPlayerStats = corsiPlayerStatsList.get(playerID);
            if (corsiPlayerStats != null) {
                // Held as a double so the division below yields a fraction rather than a truncated
                // integer.
                double totalCorsi = corsiPlayerStats.getCorsiFor() + corsiPlayerStats.getCorsiAgainst();
                // With no events for this player the total is 0, so the percentage is set to 0
                // instead of dividing by zero.
                corsiPlayerStats.setCorsiForPer(totalCorsi > 0 ? ((corsiPlayerStats.getCorsiFor() / totalCorsi) * 100) : 0);
                corsiPlayerStatsList.put(playerID, corsiPlayerStats);
            }
        }
        return corsiPlayerStatsList;
    }

    @Override
    public void fetchBackSetting() {
        if (gameObj != null) {
            corsiStatsView.prepareOnBackPressed(gameObj);
        }
    }

    @Override
    public void getPlayersOnIce() {
        if (gameObj != null) {
            corsiStatsView.getPlayersOnIceForTheGame(gameObj);
        }
    }

    /**
     * Seeds one zeroed stats entry per player, tagged with the game ID and copied player details.
     * A later player with the same ID replaces the earlier one. A null map is returned unchanged.
     */
    public HashMap<String, CorsiPlayerStats> prepareCorsiPlayerOnIce(List<Player> playersOnIce, HashMap<String, CorsiPlayerStats> corsiPlayerStatsList) {

        /** THIS IS LOOP THROUGH ALL THE PLAYER ONICE BEFOR MATCH**/
        if (corsiPlayerStatsList != null) {
            for (Player player : playersOnIce) {
                CorsiPlayerStats corsiPlayerStats = new CorsiPlayerStats(gameObj.getGameID(), player.getPlayerID());
                corsiPlayerStats.setPlayerName(player.getFirstName());
                corsiPlayerStats.setPlayerLastName(player.getLastName());
                corsiPlayerStats.setPosition(player.getPosition());
                corsiPlayerStats.setLine(player.getLine());
                corsiPlayerStats.setPlayerNo(String.valueOf(player.getNumber()));
                corsiPlayerStats.setPlayerTeamID(player.getTeamID());
                corsiPlayerStatsList.put(player.getPlayerID(), corsiPlayerStats);
            }
        }
        return corsiPlayerStatsList;
    }

    @Override
    public void addCorsiGameEvents(List<Event> correctedEventList) {
            corsiGameEventList = correctedEventList;
    }
}
