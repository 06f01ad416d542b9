/*
 * Tallies hockey game events into per-player statistics, or into a list of goal and penalty rows
 * for one game, and posts the result to a callback on the main thread. Setters pick the path
 * before run. With neither a game nor a team ID, it tallies the lists given through setList. With
 * a game ID, it builds timekeeper rows through getPlayersEventsForGame and getPlayerInEvent.
 * Otherwise it loads a team's roster and the events of all that team's games from the
 * repositories. Both statistics paths go through generatePlayerStats, which adds counts into the
 * PlayerStats objects themselves.
 */
package com.pelleno.itrackhockey.domain.interactors.impl;

import android.text.format.DateFormat;
import android.util.Log;

import com.pelleno.itrackhockey.Database.GameEventRepo;
import com.pelleno.itrackhockey.Database.GameRepo;
import com.pelleno.itrackhockey.Database.PlayerRepo;
import com.pelleno.itrackhockey.Database.Repository.GameEventRepository;
import com.pelleno.itrackhockey.Database.Repository.GameRepository;
import com.pelleno.itrackhockey.Database.Repository.PlayerRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.PlayersStatsInteractor;
import com.pelleno.itrackhockey.domain.interactors.base.AbstractInteractor;
import com.pelleno.itrackhockey.domain.model.Coordinates;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.PlayerStats;
import com.pelleno.itrackhockey.domain.model.PlayerTimekeeper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PlayerStatsInteractorImpl extends AbstractInteractor implements PlayersStatsInteractor {

    /**
     * Each constructor sets only one of the two callbacks, so the other stays null.
     */
    private PlayerStatsCallBack callBack;
    private List<Event> eventList = null;
    private List<PlayerStats> playerStatsList = null;
    private String teamID = null;
    private GameRepository gameRepository = null;
    private PlayerRepository playerRepository = null;
    private GameEventRepository eventRepository = null;
    private String gameID = null;
    private List<PlayerTimekeeper> playerListGame = null;
    private PlayerStatsTimekeeperCallBack timekeeperCallBack;
    private List<Player> playersGame  = null;

    /**
     * Pair with setList or setTeamID, since run reports those paths only through callBack.
     */
    public PlayerStatsInteractorImpl(Executor threadExecutor, MainThread mainThread, PlayerStatsCallBack callBack) {
        super(threadExecutor, mainThread);
        this.callBack = callBack;
    }

    /**
     * Pair with setGameID, since only the game path reports through timekeeperCallBack.
     */
    public PlayerStatsInteractorImpl(Executor threadExecutor, MainThread mainThread, PlayerStatsTimekeeperCallBack timekeeperCallBack) {
        super(threadExecutor, mainThread);
        this.timekeeperCallBack = timekeeperCallBack;
    }

    /**
     * Replaces playerStatsList with one zeroed entry per player, in the order the repository
     * returns them, so any earlier totals are dropped.
     */
    private void createPlayerStats(List<Player> players){
        playerStatsList = new ArrayList<>();
        for(Player player : players){
            PlayerStats stats = new PlayerStats(player.getPlayerID());
            stats.setPlayerName(player.getLastName()+","+player.getFirstName());
            stats.setPlayerNo(String.valueOf(player.getNumber()));
            playerStatsList.add(stats);
        }
    }

    /**
     * Checks every stats entry against every event, so the cost is players times events. For each
     * pair only the first matching role counts, in this order: shooter, assist, plus list, minus
     * list. A shooter who is also in the event's plus list therefore gains one plus point, not
     * two.
     */
    private List<PlayerStats> generatePlayerStats(){
        for(PlayerStats stats : playerStatsList){
            for(Event event : eventList){
                if(stats.getPlayerID().equalsIgnoreCase(event.getPlayerIDShot())){
                    // Shot types 1, 2 and 3 each record the shot location with the marker type
                    // used below.
                    if(event.getShotType() == 1){
                        stats.setShots(stats.getShots()+1);
                        Coordinates coordinates = new Coordinates(event.getShotX(),event.getShotY(), Constants.EventShotType.ONNET_MYTEAM);
                        coordinates.setPeriod(event.getPeriod());
                        stats.getCoordinates().add(coordinates);
                    } else if(event.getShotType() == 2){
                        stats.setShots(stats.getShots()+1);
                        stats.setGoals(stats.getGoals() +1);
                        stats.setPoints(stats.getPoints()+1);
                        Coordinates coordinates = new Coordinates(event.getShotX(),event.getShotY(), Constants.EventShotType.GOAL_MYTEAM);
                        coordinates.setPeriod(event.getPeriod());
                        stats.getCoordinates().add(coordinates);
                        // A goal adds a plus point unless powerPenalty is 53 or 54; assists and
                        // plus-list players use the same exclusion.
                        if(event.getPowerPenalty() != 53 && event.getPowerPenalty() != 54){
                            stats.setPlusPoints(stats.getPlusPoints()+1);
                        }
                    } else if(event.getShotType() == 3){
                        stats.setBlocks(stats.getBlocks()+1);
                        Coordinates coordinates = new Coordinates(event.getShotX(),event.getShotY(), Constants.EventShotType.MISS_BLOCKED_MYTEAM);
                        coordinates.setPeriod(event.getPeriod());
                        stats.getCoordinates().add(coordinates);
                    } else if(event.getPenaltyType() != 0){
                        stats.setPenalties(stats.getPenalties()+1);
                    } else if(event.getFaceOffType() != 0){
                        if(event.getFaceOffType() == 1) {
                            stats.setFaceoff(stats.getFaceoff() + 1);
                        }
                        stats.setTotalFaceOff(stats.getTotalFaceOff() +1);
                    } else if(event.getShotType() == 0){
                        stats.setMisses(stats.getMisses() + 1);
                        Coordinates coordinates = new Coordinates(event.getShotX(),event.getShotY(), Constants.EventShotType.MISS_BLOCKED_MYTEAM);
                        coordinates.setPeriod(event.getPeriod());
                        stats.getCoordinates().add(coordinates);
                    } else{
                        stats.setIcing(stats.getIcing() + 1);
                        Coordinates coordinates = new Coordinates(event.getShotX(),event.getShotY(), Constants.EventShotType.ICING_MYTEAM);
                        coordinates.setPeriod(event.getPeriod());
                        stats.getCoordinates().add(coordinates);
                    }
                } else if(stats.getPlayerID().equalsIgnoreCase(event.getPlayerID1Assist()) || stats.getPlayerID().equalsIgnoreCase(event.getPlayerID2Assist())){
                    stats.setAssists(stats.getAssists()+1);
                    stats.setPoints(stats.getPoints()+1);
                    if(event.getPowerPenalty() != 53 && event.getPowerPenalty() != 54){
                        stats.setPlusPoints(stats.getPlusPoints()+1);
                    }
                } else if(stats.getPlayerID().equalsIgnoreCase(event.getPlayerID1Plus()) || stats.getPlayerID().equalsIgnoreCase(event.getPlayerID2Plus()) || stats.getPlayerID().equalsIgnoreCase(event.getPlayerID3Plus()) || stats.getPlayerID().equalsIgnoreCase(event.getPlayerID4Plus()) || stats.getPlayerID().equalsIgnoreCase(event.getPlayerID5Plus())){
                    Coordinates coordinates = new Coordinates(event.getShotX(),event.getShotY(), Constants.EventShotType.GOAL_MYTEAM);
                    coordinates.setPeriod(event.getPeriod());
                    stats.getCoordinates().add(coordinates);
                    if(event.getPowerPenalty() != 53 && event.getPowerPenalty() != 54){
                        stats.setPlusPoints(stats.getPlusPoints()+1);
                    }
                } else if(stats.getPlayerID().equalsIgnoreCase(event.getPlayerID1Minus()) || stats.getPlayerID().equalsIgnoreCase(event.getPlayerID2Minus()) || stats.getPlayerID().equalsIgnoreCase(event.getPlayerID3Minus()) || stats.getPlayerID().equalsIgnoreCase(event.getPlayerID4Minus()) || stats.getPlayerID().equalsIgnoreCase(event.getPlayerID5Minus())){
                    Coordinates coordinates = new Coordinates(event.getShotX(),event.getShotY(), Constants.EventShotType.GOAL_OPPTEAM);
                    coordinates.setPeriod(event.getPeriod());
                    stats.getCoordinates().add(coordinates);
                    // The minus side skips powerPenalty 45 and 35, a different pair from the plus
                    // side.
                    if(event.getPowerPenalty() != 45 && event.getPowerPenalty() != 35){
                        stats.setMinusPoints(stats.getMinusPoints()+1);
                    }
                }
            }
        }
        return playerStatsList;
    }

    /**
     * Only events whose player IDs match this team's roster change any entry. Events for opposing
     * players are read but never counted.
     */
    private void generatePlayerStatsForTeams(){
        gameRepository = GameRepo.getInstance(Hockey.getContext());
        List<String> gameIDs = gameRepository.getAllGamesID(teamID);
        playerRepository = PlayerRepo.getInstance(Hockey.getContext());
        List<Player> players = playerRepository.getAllPlayersforTeam(teamID);
        createPlayerStats(players);
        eventRepository = GameEventRepo.getInstance(Hockey.getContext());
        eventList = eventRepository.getAllEventsForGames(gameIDs);
        playerStatsList = generatePlayerStats();
    }

    /**
     * Linear, case-insensitive search over playersGame that returns the first match. It returns
     * null when nothing matches, including a null ID, since equalsIgnoreCase(null) is false. It
     * needs playersGame to be filled first by getPlayersEventsForGame.
     */
    private Player getPlayerInEvent(String playerID){
        Player player = null;
        for (Player game : playersGame){
            if(game.getPlayerID().equalsIgnoreCase(playerID)){
                player = game;
                break;
            }
        }
        return player;
    }

    /**
     * Builds one row per goal or penalty event, and rows are not merged per player: a player with
     * two goals gets two rows, each with goals 1. Events whose shooter is on neither roster are
     * skipped.
     */
    private void getPlayersEventsForGame(){
        playerListGame = new ArrayList<>();
        gameRepository = GameRepo.getInstance(Hockey.getContext());
        Game game = gameRepository.getGame(gameID);
        playerRepository = PlayerRepo.getInstance(Hockey.getContext());
        List<Player> players1 = playerRepository.getAllPlayersforTeam(game.getTeamID());
        List<Player> players2 = playerRepository.getAllPlayersforTeam(game.getTeam2ID());
        // The combined roster lets getPlayerInEvent resolve shooters and assisters from either
        // team.
        playersGame = new ArrayList<>(players1);
        playersGame.addAll(players2);
        eventRepository = GameEventRepo.getInstance(Hockey.getContext());
        // This local list hides the eventList field, so data passed through setList is left
        // untouched.
        List<Event> eventList = eventRepository.getAllEventsForGame(gameID);
        for(Event event : eventList){
            Log.d("EVENT",""+event.getShotType());
            // only goals (shot type 2) and penalties are listed
            if(event.getShotType() == 2 || event.getPenaltyType() != 0){
                Player player = getPlayerInEvent(event.getPlayerIDShot());
                if(player != null) {
                    PlayerTimekeeper timekeeper = new PlayerTimekeeper(game.getGameID(), player.getPlayerID());
                    timekeeper.setPlayerName(player.getLastName()+","+player.getFirstName());
                    timekeeper.setPlayerNo(String.valueOf(player.getNumber()));
                    if(event.getShotType() == 2){
                        timekeeper.setGoals(1);
                    } else {
                        timekeeper.setPenalties(1);
                        // The penalty minute is copied straight from the event's penalty type.
                        timekeeper.setPenaltyMinute(event.getPenaltyType());
                    }
                    // The shooter's team ID is compared with the game's first team; any other team
                    // ID is labelled with the second team's name.
                    if(player.getTeamID().equalsIgnoreCase(game.getTeamID())) {
                        timekeeper.setTeamName(game.getTeam1().getTeamName());
                        timekeeper.setMyTeam(true);
                    } else {
                        timekeeper.setTeamName(game.getTeam2().getTeamName());
                        timekeeper.setMyTeam(false);
                    }
                    // Assist numbers are filled only for assisters found on either roster;
                    // otherwise they keep whatever PlayerTimekeeper starts with.
                    Player player1 = getPlayerInEvent(event.getPlayerID1Assist());
                    if(player1 != null){
                        timekeeper.setPlayerNoAssist1(player1.getNumberString());
                    }
                    Player player2 = getPlayerInEvent(event.getPlayerID2Assist());
                    if(player2 != null){
                        timekeeper.setPlayerNoAssist2(player2.getNumberString());
                    }
                    Calendar cal = Calendar.getInstance(Locale.ENGLISH);
                    // The event's time is formatted as 24-hour time in the device's default time
                    // zone.
                    cal.setTimeInMillis(event.getDateTime().getTime());
                    // "HH" gives an hour from 00 to 23, so 9 PM shows as 21.
                    timekeeper.setTime(DateFormat.format("HH:mm:ss", cal).toString());
                    timekeeper.setTimeOfGame(event.getTimeOfGame());
                    timekeeper.setPeriod(event.getPeriod());
                    playerListGame.add(timekeeper);
                }
            }
        }
        Log.d("FINISH",""+playerListGame.size());
    }

    @Override
    public void run() {
        // A game ID takes priority: if both IDs are set, the game path runs and the team ID is
        // ignored.
        if(teamID == null && gameID == null) {
            playerStatsList = generatePlayerStats();
            // The lambda reads the field when it runs on the main thread, by which point the field
            // holds the finished list.
            mainThread.post(() -> callBack.playersStatsRetrieved(playerStatsList));
        } else if(gameID != null){
            getPlayersEventsForGame();
            mainThread.post(() -> timekeeperCallBack.playersStatsTimekeeperRetrieved(playerListGame));
        } else {
            generatePlayerStatsForTeams();
            mainThread.post(() -> callBack.playersStatsRetrieved(playerStatsList));
        }

    }

    @Override
    public void setList(List<Event> eventList, List<PlayerStats> playerStatsList) {
        this.eventList = eventList;
        this.playerStatsList = playerStatsList;
    }

    @Override
    public void setGameID(String gameID) {
        // Setting a game ID sends run to the timekeeper path, which needs the timekeeper
        // constructor.
        this.gameID = gameID;
    }

    @Override
    public void setTeamID(String teamID) {
        // The team ID is used only while gameID is null.
        this.teamID = teamID;
    }
}
