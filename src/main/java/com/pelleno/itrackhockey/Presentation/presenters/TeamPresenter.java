/*
 * Defines the contract between team screens and the presenter that reads and writes teams. Every
 * request method takes the TeamRepository to query and a Constants.TeamQuery selecting the
 * operation, plus a team, id, user id or season and game where needed, and returns nothing.
 * Outcomes come back through the nested view interfaces, each grouping the callbacks one screen
 * implements, mostly as success and failure pairs. The upload checks report a single boolean
 * instead.
 */
package com.pelleno.itrackhockey.Presentation.presenters;

import com.pelleno.itrackhockey.Database.Repository.TeamRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.base.BasePresenter;
import com.pelleno.itrackhockey.Presentation.ui.BaseView;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Team;

import java.util.List;

/**
 * Argument order is not uniform: insert, update and getTeam put the query after the repository and
 * the data, while the others put it second, before the user or team id, so callers must match each
 * signature.
 */
public interface TeamPresenter extends BasePresenter {
    // Insert Team
    void insertTeam(TeamRepository repository, Team team, Constants.TeamQuery method);

    // Update Team
    void updateTeam(TeamRepository repository, Team team, Constants.TeamQuery method);

    // Get Team
    void getTeam(TeamRepository repository, String team_id, Constants.TeamQuery method);

    // Get All Team
    void getAllTeam(TeamRepository repository, Constants.TeamQuery method, String user_id);

    // getMyTeam
    void getMyTeam(TeamRepository repository, Constants.TeamQuery method, String user_id);

    // getOppTeam
    void getOppTeam(TeamRepository repository, Constants.TeamQuery method, String user_id);

    // checkForUpLoadFromMainScreen
    void checkForUploadMainScreen(TeamRepository repository, Constants.TeamQuery method, String user_id);

    // getSelects
    void getSelects(TeamRepository repository, Constants.TeamQuery method);

    // setTeam_id
    void setTeamId(TeamRepository repository, Constants.TeamQuery method, String team_id);

    // checkForUpLoadFromTeamScreen
    void checkForUploadTeamScreen(TeamRepository repository, Constants.TeamQuery method, String user_id);

    // updateTeamNewGameAddEdit
    void updateTeamNewGameAddEdit(TeamRepository repository,Constants.TeamQuery method,String team_id);

    // getOppTeamsGameAddEdit
    void getOppTeamsGameAddEdit(TeamRepository repository,Constants.TeamQuery method,String season,String game);

    // checkForUpLoadFromAccountScreen
    void checkForUploadAccountScreen(TeamRepository repository, Constants.TeamQuery method, String user_id);

    /**
     * Callbacks for the add and edit team screen: insert and update outcomes, plus lookups that
     * deliver a team together with the lists of names used to fill its choices.
     */
    interface AddEditTeamView extends BaseView {
        void onTeamInsertedSuccess();
        // onTeamInsertedFailure
        void onTeamInsertedFailure();
        // onTeamUpdateSuccess
        void onTeamUpdateSuccess();
        // onTeamUpdateFailure
        void onTeamUpdateFailure();
        // retrievedTeamSeason
        void retrievedTeamSeason(Team team, List<String> teamNames, List<String> seasonNames, List<String> divisionNames, List<String> levelNames, List<String> genderNames);
        // retrievedTeamFailure
        void retrievedTeamFailure();

        // retrievedSelects
        void retrievedSelects(List<String> seasons, List<String> divisions, List<String> ages, List<String> levels, List<String> genders);
        // retrievedSelectsFailure
        void retrievedSelectsFailure();

    }

    /**
     * Callbacks for the team list screen; lists of teams arrive with a list of season strings
     * alongside, and the my-teams variant also carries a Game.
     */
    interface TeamActivityView extends BaseView {
        // checkForUpLoadFromTeamScreen
        void checkForUpLoadFromTeamScreen(boolean isSuccessful);
        void onTeamsRetrieved(List<Team> teams,List<String> seasons);
        void onTeamsRetrievedFailure();

        void onMyTeamsRetrieved(List<Team> teams, List<String> seasons, Game game);
        void onMyTeamsRetrievedFailure();

        void onOppTeamsRetrievedFailure();

        void onOppTeamsRetrieved(List<Team> teams, List<String> seasons);
    }

    /**
     * Callbacks for the game add and edit screen; unlike the team screen, its opponent list
     * arrives without seasons.
     */
    interface GameAddEditView extends BaseView{
        void onUpdateTeamToNewSuccess();
        void onUpdateTeamToNewFailure();
        void onOppTeamsRetrievedGameAddEdit(List<Team> teams);
        void onOppTeamsRetrievedFailureGameAddEdit();
    }

    interface MainScreenView extends BaseView {
        // checkForUpLoadFromMainScreen
        void checkForUpLoadFromMainScreen(boolean isSuccessful);
    }

    interface AccountView extends BaseView {
        // checkForUpLoadFromAccountScreen
        void checkForUpLoadFromAccountScreen(boolean isSuccessful);
    }

    /**
     * Reports only whether setting the team id worked, with no payload.
     */
    interface LoginRegisterView extends BaseView {
        // setTeamIDSuccess
        void onTeamIDSetSuccess();
        // setTeamIDFailure
        void onTeamIDSetFailure();
    }
}
