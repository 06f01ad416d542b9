/*
 * Presenter for the live game-tracking screen: it holds the current game, both teams and the
 * roster, and answers view requests by passing that state back to the CorsiView, mostly only when
 * a game is set. The roster is shared by the line features: each player's line code drives
 * arrangeLines, while two lists of roster indices track forward and defence selections for the
 * five on-ice slots. Those indices point into playerList, so replacing the roster through
 * setPlayers clears them and setJustPlayers does not. It also starts a forgot-password interactor
 * with itself as the callback and forwards the outcome to the view.
 */
package com.pelleno.itrackhockey.Presentation.presenters.impl;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.presenters.CorsiPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.base.AbstractPresenter;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.ForgotPasswordInteractor;
import com.pelleno.itrackhockey.domain.interactors.impl.ForgotPasswordInteractorImpl;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.Team;
import com.pelleno.itrackhockey.domain.model.TokenStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CorsiPresenterImpl extends AbstractPresenter implements CorsiPresenter.PresenterCorsi, ForgotPasswordInteractor.CorsiActivityCallBack {
    /**
     * Every result goes to this view. Several methods call it without a null check.
     */
    CorsiPresenter.CorsiView corsiView;
    private Game gameObj;
    /**
     * Roster shared by every line method. Indices in the two position lists below are positions in
     * this list.
     */
    private List<Player> playerList;
    private final Team myTeam, oppTeam;

    /**
     * Roster indices of the selected forwards and defencemen, in selection order. getLinePositions
     * fills the five slots from these lists, so their order decides who is shown first.
     */
    private List<Integer> forwardPositionList = new ArrayList<>(), defencePositionList = new ArrayList<>();

    public CorsiPresenterImpl(Executor executor, MainThread mainThread, CorsiPresenter.CorsiView corsiView, Game g,Team myTeam,Team oppTeam, List<Player> players) {
        super(executor, mainThread);
        this.corsiView = corsiView;
        this.gameObj = g;
        this.myTeam = myTeam;
        this.oppTeam = oppTeam;
        this.playerList = players;
    }

    @Override
    public void dropView() {

    }

    @Override
    public void checkInCompleteGame() {
        if (gameObj != null)
            corsiView.continueInCompleteGame(gameObj);
    }

    @Override
    public void prepareToStartIncompleteGame(List<Event> events) {
        // An empty event list resumes at period 0 with all scores and shots at zero.
        if(events.size() == 0){
            if (gameObj != null)
                corsiView.startIncompleteGame(gameObj, 0,0,0,0,0);
        }else {
            // The period is read from the last event in the list, the one stored last.
            int period = events.get(events.size() - 1).getPeriod();
            // Gets {my goals, opp goals, my shots, opp shots}, which are passed on in that order
            // after the period.
            int[] result = getTheLastScore(events, myTeam);
            if (gameObj != null)
                corsiView.startIncompleteGame(gameObj, period, result[0], result[1], result[2], result[3]);
        }
    }

    @Override
    public void startNewGame() {
        if (gameObj != null)
            corsiView.onGameStart(gameObj);
    }

    @Override
    public void deductToken() {
        if (gameObj != null)
            if (gameObj.getGameType() == 0) {
                try {
                    new TokenStorage(Hockey.getContext()).useToken();
                } catch (Exception e) {
                    // A token failure is logged and reported to Crashlytics but not rethrown, so
                    // the caller carries on as if it worked.
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
    }

    @Override
    public void endTestGame() {
        if (gameObj != null) {
            corsiView.onClosingTestGame(gameObj);
        }
    }

    @Override
    public void setPlayers(List<Player> playerList) {
        this.playerList = playerList;
        // The stored indices refer to the old roster, so both selection lists are emptied with it.
        forwardPositionList.clear();
        defencePositionList.clear();
    }

    @Override
    public void changePeriod() {
        if (gameObj != null)
            corsiView.onPeriodChanged(gameObj);
    }

    @Override
    public void setTeamBackgroundColor() {
        if (gameObj != null)
            corsiView.onBackgroundColorSet(gameObj);
    }

    @Override
    public void getPlayers() {
        if (this.playerList != null) {
            corsiView.setPlayers(this.playerList);
        }
    }

    @Override
    public void fetchBackSetting() {
        if (gameObj != null)
            corsiView.prepareOnBackPressed(gameObj);
    }

    @Override
    public void getJustPlayers() {
        if (this.playerList != null) {
            corsiView.setJustPlayers(this.playerList);
        }
    }

    @Override
    public void refreshScoreShotsDisplay() {
        if (gameObj != null)
            corsiView.setRefreshedScoresShots(gameObj);

    }

    @Override
    public void getLinePositions(String pos,String line) {
        List<Integer> currPositionList = new ArrayList<>();
        // An empty string leaves the selections and the view as they are.
        if(!pos.equalsIgnoreCase("")) {
            // pos holds jersey numbers joined by ", ", e.g. "12, 7, 33". Numbers not found in the
            // roster are dropped without notice.
            String[] playerPositions = pos.split(", ");
            for (String currentPlayerNum : playerPositions) {
                currentPlayerNum = currentPlayerNum.trim();
                currPositionList = pickPlayer(currentPlayerNum,currPositionList);
            }
            // Only the list for the given line is replaced: "F" (any case) replaces forwards, any
            // other value replaces defence. The other list is kept.
            setPositionList(currPositionList,line);

            // Fill up to five slots, forwards first, then defence
            Set<Integer> playerPosition = new HashSet<>();
            int x = 0, y = 0;
            // Example: forwards [0, 1, 2] and defence [5, 6, 7] give {0, 1, 2, 5, 6}. As a
            // HashSet, a repeated index takes one slot, so fewer than five may be sent. The set
            // also does not keep the fill order.
            for (int i = 0; i < 5; i++) {
                if (forwardPositionList.size() > 0 && x < forwardPositionList.size()) {
                    playerPosition.add(forwardPositionList.get(x));
                    x++;
                } else if (defencePositionList.size() > 0 && y < defencePositionList.size()) {
                    playerPosition.add(defencePositionList.get(y));
                    y++;
                }
            }
            corsiView.setLinePosition(playerPosition, playerList.size());
        }
    }

    private void setPositionList(List<Integer> playerIndexesToKeepOnScreen, String line) {
        // Matching is case-insensitive, so "f" also goes to the forward list.
        if(line.equalsIgnoreCase("F")) {
            forwardPositionList.clear();
            forwardPositionList.addAll(playerIndexesToKeepOnScreen);
        }else {
            defencePositionList.clear();
            defencePositionList.addAll(playerIndexesToKeepOnScreen);
        }
    }

    /**
     * Adds the roster index of the first player whose shown number matches, then stops. That
     * number is the number string, or the numeric number when the string is empty. It changes and
     * returns the list it was given.
     */
    private List<Integer> pickPlayer(String player,List<Integer> positionList) {
        int i=0;
        if(this.playerList!=null) {
            for (i = 0; i < this.playerList.size(); i++) {
                // A player with number string "" and number 9 matches "9". One whose number string
                // is "09" only matches "09".
                if (player.equalsIgnoreCase(this.playerList.get(i).getNumberString().equalsIgnoreCase("") ? String.valueOf(this.playerList.get(i).getNumber()) : this.playerList.get(i).getNumberString())) {
                    positionList.add(i);
                    return positionList;
                }
            }
            return positionList;
        }else {
            return positionList;
        }
    }

    @Override
    public void updatePlayerSelection(int playerIndex, String playerPos, boolean isSelected) {

        if(isSelected) {
            // Uses contains, not equals, so a value such as "F2" counts as forward. It is checked
            // before "D".
            if (playerPos.toUpperCase().contains("F")) {
                forwardPositionList.add(playerIndex);
            } else if (playerPos.toUpperCase().contains("D")) {
                defencePositionList.add(playerIndex);
            } else {
                // If the value names neither F nor D, the player's own roster position decides the
                // list.
                addRemoveManualSelectionNoLine(playerIndex, true);
            }
        }else {
            if (playerPos.toUpperCase().contains("F")) {
                // The Integer cast makes this remove(Object), which drops the first matching index
                // value. Passing the int as is would remove by list position instead.
                forwardPositionList.remove((Integer) playerIndex);
            } else if (playerPos.toUpperCase().contains("D")) {
                defencePositionList.remove((Integer) playerIndex);
            } else {
                addRemoveManualSelectionNoLine(playerIndex, false);
            }

        }
    }

    /**
     * A roster position of "F" (any case) means forward. Every other position, including empty, is
     * handled as defence.
     */
    private void addRemoveManualSelectionNoLine(int playerIndex, boolean isSelected) {
        if (playerList.get(playerIndex).getPosition().equalsIgnoreCase("F")) {
            if(isSelected) {
                forwardPositionList.add(playerIndex);
            }else {
                forwardPositionList.remove((Integer) playerIndex);
            }
        } else {
            if(isSelected) {
                defencePositionList.add(playerIndex);
            }else {
                defencePositionList.remove((Integer) playerIndex);
            }
        }
    }

    // Strips the trailing ", " separator
    private String cleanLineText(String lineText) {
        // Callers must pass either "" or text ending in ", ". For "12, 7, " this returns "12, 7".
        return lineText.equalsIgnoreCase("") ? lineText : lineText.substring(0, lineText.length() - 2);
    }

    //#Update Lines on player Selection
    @Override
    public void updateLines(List<Player> lineArr, String line, String prevLine) {
        if (gameObj != null) {
            //                        removing players from prev line
            clearLines(prevLine);
            changeTheLines(lineArr, line);
            // The view receives the whole roster with the line codes just set, not only the
            // changed players.
            corsiView.getUpdatedLines(gameObj.getGameID(), playerList);
        }

    }

    //Replace previous lines for selected players
    private void changeTheLines(List<Player> selectedLines, String line) {
        // Every roster player whose shown number matches gets the line. If two players share a
        // number, both are set, unlike clearLines.
        for (Player selectedLine : selectedLines) {
            String score = (selectedLine.getNumberString().equalsIgnoreCase("") ? String.valueOf(selectedLine.getNumber()) : selectedLine.getNumberString());
            for (Player player : playerList) {
                if (score.equalsIgnoreCase(player.getNumberString().equalsIgnoreCase("") ? String.valueOf(player.getNumber()) : player.getNumberString())) {
                    player.setLine(line);
                }
            }
        }
    }

    private void clearLines(String prevLines) {
        if (!prevLines.equalsIgnoreCase("")) {
            // prevLines uses the same ", " separated format that arrangeLines produces.
            String[] team = prevLines.split(", ");
            for (String playerNumber : team) {
                for (Player p : playerList) {
                    if (String.valueOf((p.getNumberString().equalsIgnoreCase("") ? String.valueOf(p.getNumber()) : p.getNumberString())).equalsIgnoreCase(playerNumber)) {
                        p.setLine("");
                        // Only the first player with that number is cleared, so a duplicate number
                        // keeps its old line.
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void arrangeLines() {
        // Each builder is new per call and each line key comes up once in the map, so every
        // builder is filled at most once.
        StringBuilder f1String = new StringBuilder();
        StringBuilder f2String = new StringBuilder();
        StringBuilder f3String = new StringBuilder();
        StringBuilder f4String = new StringBuilder();
        StringBuilder d1String = new StringBuilder();
        StringBuilder d2String = new StringBuilder();
        StringBuilder d3String = new StringBuilder();
        StringBuilder d4String = new StringBuilder();
        Map<String, String> onIceplayers = new HashMap<>();

        Map<String, ArrayList<String>> onIcePlayers = getPlayersLineMapping();
        // Line codes have no order here because HashMap order is not defined. Only the map keys
        // carry the meaning.
        for (Map.Entry<String, ArrayList<String>> playerAgainstLine : onIcePlayers.entrySet()) {
            if (playerAgainstLine.getKey().equalsIgnoreCase("F1")) {
                for (int i=0;i < playerAgainstLine.getValue().size(); i++) {
                    f1String.append(playerAgainstLine.getValue().get(i));
                    f1String.append(", ");
                }
                // Example: players 12 and 7 on F1 give "12, 7". Lines with no players never appear
                // in the map sent to the view.
                onIceplayers.put("F1", cleanLineText(f1String.toString()));
            } else if (playerAgainstLine.getKey().equalsIgnoreCase("F2")) {
                for (int i=0;i < playerAgainstLine.getValue().size(); i++) {
                    f2String.append(playerAgainstLine.getValue().get(i));
                    f2String.append(", ");
                }
                onIceplayers.put("F2", cleanLineText(f2String.toString()));
            } else if (playerAgainstLine.getKey().equalsIgnoreCase("F3")) {
                for (int i=0;i < playerAgainstLine.getValue().size(); i++) {
                    f3String.append(playerAgainstLine.getValue().get(i));
                    f3String.append(", ");
                }
                onIceplayers.put("F3", cleanLineText(f3String.toString()));
            } else if (playerAgainstLine.getKey().equalsIgnoreCase("F4")) {
                for (int i=0;i < playerAgainstLine.getValue().size(); i++) {
                    f4String.append(playerAgainstLine.getValue().get(i));
                    f4String.append(", ");
                }
                onIceplayers.put("F4", cleanLineText(f4String.toString()));
            } else if (playerAgainstLine.getKey().equalsIgnoreCase("D1")) {
                for (int i=0;i < playerAgainstLine.getValue().size(); i++) {
                    d1String.append(playerAgainstLine.getValue().get(i));
                    d1String.append(", ");
                }
                onIceplayers.put("D1", cleanLineText(d1String.toString()));
            } else if (playerAgainstLine.getKey().equalsIgnoreCase("D2")) {
                for (int i=0;i < playerAgainstLine.getValue().size(); i++) {
                    d2String.append(playerAgainstLine.getValue().get(i));
                    d2String.append(", ");
                }
                onIceplayers.put("D2", cleanLineText(d2String.toString()));
            } else if (playerAgainstLine.getKey().equalsIgnoreCase("D3")) {
                for (int i=0;i < playerAgainstLine.getValue().size(); i++) {
                    d3String.append(playerAgainstLine.getValue().get(i));
                    d3String.append(", ");
                }
                onIceplayers.put("D3", cleanLineText(d3String.toString()));
            } else if (playerAgainstLine.getKey().equalsIgnoreCase("D4")) {
                for (int i=0;i < playerAgainstLine.getValue().size(); i++) {
                    d4String.append(playerAgainstLine.getValue().get(i));
                    d4String.append(", ");
                }
                onIceplayers.put("D4", cleanLineText(d4String.toString()));
            }
        }
        // Only the eight codes F1 to F4 and D1 to D4 are ever sent. The view gets an empty map
        // when no player has one of them.
        corsiView.setLines(onIceplayers);
    }

    /**
     * Groups jersey numbers by line code in roster order. The key is always the upper-case code,
     * so a player stored with "f1" is listed under "F1". Players with other codes, or none, are
     * left out.
     */
    private Map<String, ArrayList<String>> getPlayersLineMapping() {
        Map<String, ArrayList<String>> linesPlayerData = new HashMap<>();
        if (playerList != null) {
            for (Player jp : playerList) {
                // The shown number follows the same rule as pickPlayer: the number string, or the
                // number when the string is empty.
                String player = (jp.getNumberString().equalsIgnoreCase("") ? String.valueOf(jp.getNumber()) : jp.getNumberString());
                if (jp.getLine().equalsIgnoreCase("F1")) {
                    if (linesPlayerData.containsKey("F1")) {
                        linesPlayerData.get("F1").add(player);
                    } else {
                        ArrayList<String> listPlayers = new ArrayList<>();
                        listPlayers.add(player);
                        linesPlayerData.put("F1", listPlayers);
                    }
                } else if (jp.getLine().equalsIgnoreCase("F2")) {
                    if (linesPlayerData.containsKey("F2")) {
                        linesPlayerData.get("F2").add(player);
                    } else {
                        ArrayList<String> listPlayers = new ArrayList<>();
                        listPlayers.add(player);
                        linesPlayerData.put("F2", listPlayers);
                    }
                } else if (jp.getLine().equalsIgnoreCase("F3")) {
                    if (linesPlayerData.containsKey("F3")) {
                        linesPlayerData.get("F3").add(player);
                    } else {
                        ArrayList<String> listPlayers = new ArrayList<>();
                        listPlayers.add(player);
                        linesPlayerData.put("F3", listPlayers);
                    }
                } else if (jp.getLine().equalsIgnoreCase("F4")) {
                    if (linesPlayerData.containsKey("F4")) {
                        linesPlayerData.get("F4").add(player);
                    } else {
                        ArrayList<String> listPlayers = new ArrayList<>();
                        listPlayers.add(player);
                        linesPlayerData.put("F4", listPlayers);
                    }
                } else if (jp.getLine().equalsIgnoreCase("D1")) {
                    if (linesPlayerData.containsKey("D1")) {
                        linesPlayerData.get("D1").add(player);
                    } else {
                        ArrayList<String> listPlayers = new ArrayList<>();
                        listPlayers.add(player);
                        linesPlayerData.put("D1", listPlayers);
                    }
                } else if (jp.getLine().equalsIgnoreCase("D2")) {
                    if (linesPlayerData.containsKey("D2")) {
                        linesPlayerData.get("D2").add(player);
                    } else {
                        ArrayList<String> listPlayers = new ArrayList<>();
                        listPlayers.add(player);
                        linesPlayerData.put("D2", listPlayers);
                    }
                } else if (jp.getLine().equalsIgnoreCase("D3")) {
                    if (linesPlayerData.containsKey("D3")) {
                        linesPlayerData.get("D3").add(player);
                    } else {
                        ArrayList<String> listPlayers = new ArrayList<>();
                        listPlayers.add(player);
                        linesPlayerData.put("D3", listPlayers);
                    }
                } else if (jp.getLine().equalsIgnoreCase("D4")) {
                    if (linesPlayerData.containsKey("D4")) {
                        linesPlayerData.get("D4").add(player);
                    } else {
                        ArrayList<String> listPlayers = new ArrayList<>();
                        listPlayers.add(player);
                        linesPlayerData.put("D4", listPlayers);
                    }
                }
            }
        }
        return linesPlayerData;
    }

    // Returns {my goals, opponent goals, my shots, opponent shots}
    private int[] getTheLastScore(List<Event> events, Team myTeam) {
        int agc = 0, hgc = 0, ao4s = 0, hg4s = 0, ao4ts = 0, hg4ts = 0;
        // With no team to compare against, all four counts stay zero.
        if (myTeam != null) {
            for (Event e : events) {
                int results = e.getShotType();
                // Type 20 adds to both the goal and the shot count. Types 10 and 40 add only to
                // shots, and other types are ignored. Events from any team ID other than myTeam's
                // go to the opponent. Example: my 20, my 10 and their 40 give {1, 0, 2, 1}.
                if (results == 20) {
                    if (e.getPlayerTeamID().equalsIgnoreCase(myTeam.getTeamID())) {
                        agc++;
                        ao4s++;
                        ao4ts++;
                    } else {
                        hgc++;
                        hg4s++;
                        hg4ts++;
                    }
                } else if (results == 10) {
                    if (e.getPlayerTeamID().equalsIgnoreCase(myTeam.getTeamID())) {
                        ao4s++;
                    } else {
                        hg4s++;
                    }
                } else if (results == 40) {
                    if (e.getPlayerTeamID().equalsIgnoreCase(myTeam.getTeamID())) {
                        ao4s++;
                    } else {
                        hg4s++;
                    }
                }
            }
        }
        int[] score = {agc, hgc, ao4s, hg4s};
        return score;
    }

    @Override
    public void updateGame(Game gameObj) {
        // Later presenter calls work on this game object. A null here makes most view callbacks
        // skip.
        this.gameObj = gameObj;
    }

    @Override
    public void prepareForStatsActivity() {
        if (this.gameObj!=null) {
            corsiView.openStatsActivity(this.gameObj);
        }
    }

    @Override
    public void getMyTeamColorImage() {
        if(gameObj!=null) {
            // Both the game and the team must be set before the view gets the team image, colour
            // and short name.
            if (this.myTeam != null)
                corsiView.setMyTeamColorImage(this.myTeam.getTeamImage(), this.myTeam.getTeamColor(), this.myTeam.getTeamShort());
        }
    }

    @Override
    public void getOppTeamColorImage() {
        if(gameObj!=null) {
            if (this.oppTeam != null)
                corsiView.setOppTeamColorImage(this.oppTeam.getTeamImage(), this.oppTeam.getTeamColor(), this.oppTeam.getTeamShort());
        }
    }

    @Override
    public void getDataForEditLine() {
        // No null check here: the view may get a null game or team.
        corsiView.openEditLine(gameObj,myTeam);
    }

    @Override
    public void getDataForGameEvents() {
        corsiView.createGameEvents(gameObj,myTeam,oppTeam);

    }

    @Override
    public void setColorForScoreDisplay() {
        if(gameObj!= null) {
            corsiView.onBackgroundColorTeams(gameObj);
        }

    }

    @Override
    public void setGameFinished(String comment, int myScore, int oppScore) {
        if(gameObj!= null){
            // Game state 2 marks the game as finished. It is set together with result and score so
            // the view gets a complete game.
            gameObj.setGameState(2);
            gameObj.setComment(comment == null ? "" : comment);
            // A tie is checked first. Example: 3 and 2 give result "W" and final score "3-2". 2
            // and 2 give "T" and "2-2".
            if(myScore == oppScore){
                gameObj.setResult("T");
            }else if(myScore > oppScore){
                gameObj.setResult("W");
            }else {
                gameObj.setResult("L");
            }
            String score = myScore+"-"+oppScore;
            gameObj.setFinalScore(score);
            corsiView.onGameFinished(gameObj);
        }

    }

    @Override
    public void forgotPassword(SOAPWebServicesUser soapWebServicesUser, SOAPWebServiceCalls soapWebServiceCalls) {
        // A new interactor is made for each request, with this presenter as its callback. Its
        // result comes back through the two methods below.
        ForgotPasswordInteractor forgotPasswordInteractor = new ForgotPasswordInteractorImpl(executor,mainThread,this,soapWebServicesUser,soapWebServiceCalls);
        forgotPasswordInteractor.execute();
    }

    @Override
    public void onForgotPasswordCorsiFailure(Constants.ForgotMessages message,String userName) {
        corsiView.onForgotPasswordCorsiFailure(message,userName);
    }

    @Override
    public void onForgotPasswordCorsiSuccess(Constants.ForgotMessages message) {
        corsiView.onForgotPasswordCorsiSuccess(message);
    }

    @Override
    public void setForwardPositionList(List<Integer> forwardPositionList) {
        // The given list itself is kept, not copied, so later selection changes act on the
        // caller's list.
        this.forwardPositionList = forwardPositionList;
    }

    @Override
    public void setDefencePositionList(List<Integer> defencePositionList) {
        this.defencePositionList = defencePositionList;
    }

    @Override
    public void setJustPlayers(List<Player> playerList) {
        // Unlike setPlayers, the forward and defence indices are kept. They still point to
        // positions in the new roster.
        this.playerList = playerList;
    }
}
