/*
 * Serves team data through one shared TeamDao held by a lazily created singleton. getInstance
 * builds the DAO from the first Context it gets. Each repository method then opens the database
 * for reading or writing, makes one DAO call, closes it and returns the result. Every repository
 * method is synchronized on the singleton, so one caller's close cannot end a handle another
 * caller has just opened. The three team-list searches share one DAO query, told apart by a type
 * string.
 */
package com.pelleno.itrackhockey.Database;

import android.content.Context;

import com.pelleno.itrackhockey.Database.Repository.TeamRepository;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Team;

import java.lang.ref.WeakReference;
import java.util.List;

public class TeamRepo implements TeamRepository {

    private WeakReference context;
    /**
     * Shared DAO. It stays null until the first getInstance call, and that null check is how
     * getInstance knows whether setup has happened.
     */
    private TeamDao db;

    private TeamRepo() {

    }

    private static class SingletonHelper {
        // Holder class: the instance is created on first access.
        private static final TeamRepo INSTANCE = new TeamRepo();
    }

    /**
     * Only a call that finds db still null builds the DAO, so the Context passed on any later call
     * is ignored.
     */
    public static TeamRepo getInstance(Context context) {
        if (SingletonHelper.INSTANCE.db == null) {
            SingletonHelper.INSTANCE.setDatabase(context);
        }
        return SingletonHelper.INSTANCE;
    }

    /**
     * Builds the DAO from the given Context; only getInstance calls this.
     */
    private void setDatabase(Context applicationContext) {
        context = new WeakReference<>(applicationContext);
        db = new TeamDao(applicationContext);
    }


    /**
     * Passes the team ID and search text straight to the DAO's getAllTeamsOpp query. Like the
     * other reads, it closes the handle before returning the list.
     */
    @Override
    public synchronized List<Team> getAllTeamsAddEdit(String ID, String searchText) {
        db.read();
        List<Team> allTeams = db.getAllTeamsOpp(ID, searchText);
        db.close();
        return allTeams;
    }

    /**
     * ALLTEAM, MYTEAM and OPPONENTTEAM pick the group getTeamsByType returns. Each value is used
     * by exactly one of these three methods, and the search text is passed through unchanged.
     */
    @Override
    public synchronized List<Team> getAllTeams(String searchText) {
        db.read();
        List<Team> allTeams = db.getTeamsByType("ALLTEAM", searchText);
        db.close();
        return allTeams;
    }

    @Override
    public synchronized List<Team> getMyTeams(String searchText) {
        db.read();
        List<Team> allTeams = db.getTeamsByType("MYTEAM", searchText);
        db.close();
        return allTeams;
    }

    @Override
    public synchronized List<Team> getOpponentTeams(String searchText) {
        db.read();
        List<Team> allTeams = db.getTeamsByType("OPPONENTTEAM", searchText);
        db.close();
        return allTeams;
    }

    /**
     * Opens a writable handle because the DAO changes rows. It returns nothing, so callers get no
     * count or status back.
     */
    @Override
    public synchronized void updateTeamsUploadFinished(List<Team> listNewTeams) {
        db.write();
        db.updateTeamsUploadFinished(listNewTeams);
        db.close();
    }

    @Override
    public synchronized List<String> getAllLeagues() {
        db.read();
        List<String> allTeams = db.getAllLeagues();
        db.close();
        return allTeams;
    }

    @Override
    public synchronized List<String> getAllAges() {
        db.read();
        List<String> allTeams = db.getAllAges();
        db.close();
        return allTeams;
    }

    @Override
    public synchronized List<String> getAllSeasons() {
        db.read();
        List<String> allTeams = db.getAllSeasons();
        db.close();
        return allTeams;
    }

    @Override
    public synchronized List<String> getAllClubs() {
        db.read();
        List<String> allTeams = db.getAllClubs();
        db.close();
        return allTeams;
    }

    @Override
    public synchronized List<String> getAllLevels() {
        db.read();
        List<String> allTeams = db.getAllLevels();
        db.close();
        return allTeams;
    }

    @Override
    public synchronized void deleteTeamDetails(String ID) {
        db.read();
        db.deleteTeamDetails(ID);
        db.close();
    }

    @Override
    public synchronized Game getUnFinishedGame(String ID) {
        db.read();
        Game game = db.getIncompleteGames(ID);
        db.close();
        return game;
    }

    @Override
    public synchronized boolean checkForUpload(String ID) {
        db.write();
        boolean status = db.checkForUpload(ID);
        db.close();
        return status;
    }

    @Override
    public synchronized List<Team> getTeamsForUpload(String status) {
        db.read();
        List<Team> teams = db.getTeamsForUpload(status);
        db.close();
        return teams;
    }

    /**
     * The interface calls this parameter status; here it is named ID and is handed to the DAO's
     * getTeams query.
     */
    @Override
    public synchronized List<Team> getTeamsWithNoPlayer(String ID) {
        db.read();
        List<Team> allTeams = db.getTeams(ID);
        db.close();
        return allTeams;
    }

    @Override
    public synchronized Team getTeam(String teanID) {
        db.read();
        Team team = db.getTeam(teanID);
        db.close();
        return team;
    }

    /**
     * Returns whatever long the DAO insert reports, closing the handle first; the setTeamsWithID,
     * updateTeam and updateTeamToNew methods below follow the same pattern.
     */
    @Override
    public synchronized long insertTeam(Team team) {
        db.write();
        long id = db.insertTeam(team);
        db.close();
        return id;
    }

    @Override
    public synchronized long setTeamsWithID(String teanID) {
        db.write();
        long id = db.setTeamsWithID(teanID);
        db.close();
        return id;
    }

    @Override
    public synchronized long updateTeam(Team team) {
        db.write();
        long id = db.updateTeam(team);
        db.close();
        return id;
    }

    @Override
    public synchronized long updateTeamToNew(String teamID) {
        db.write();
        long id = db.updateTeamToNew(teamID);
        db.close();
        return id;
    }

    /**
     * Writes the server's team list in one writable session and returns the String list the DAO
     * builds from it.
     */
    @Override
    public synchronized List<String> addTeamFromServer(List<Team> listTeams) {
        db.write();
        List<String> updatedTeams = db.addTeamFromServer(listTeams);
        db.close();
        return updatedTeams;
    }
}
