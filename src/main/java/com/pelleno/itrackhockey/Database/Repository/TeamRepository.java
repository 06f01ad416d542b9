/*
 * Declares storage operations for Team records and related data. It covers text-filtered searches,
 * league, age, season, club and level string lists, upload bookkeeping by status, an unfinished
 * Game lookup, and single-team writes returning a long. TeamRepo implements it by opening its DAO,
 * making one call and closing it.
 */
package com.pelleno.itrackhockey.Database.Repository;

import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Team;

import java.util.List;

public interface TeamRepository {
     List<Team> getAllTeamsAddEdit(String teamID, String searchText);

    /**
     * TeamRepo serves this and the two methods around it from one DAO query, choosing ALLTEAM,
     * MYTEAM or OPPONENTTEAM as the type.
     */
    List<Team> getAllTeams(String searchText);

    List<Team> getMyTeams(String searchText);

    List<Team> getOpponentTeams(String searchText);

    void updateTeamsUploadFinished(List<Team> listNewTeams);

    List<String> getAllLeagues();

    List<String> getAllAges();

    List<String> getAllSeasons();

    List<String> getAllClubs();

    List<String> getAllLevels();

    void deleteTeamDetails(String teamID);

    Game getUnFinishedGame(String ID);

    boolean checkForUpload(String status);

    List<Team> getTeamsForUpload(String status);

    List<Team> getTeamsWithNoPlayer(String status);

    Team getTeam(String ID);

    long insertTeam(Team team);

    long setTeamsWithID(String teamID);

    long updateTeam(Team team);

    long updateTeamToNew(String teamID);

    List<String> addTeamFromServer(List<Team> listevents);
}
