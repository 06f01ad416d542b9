/*
 * Declares the team interactor's contract: callers configure it with setParameters or setUserName,
 * start it with the inherited execute, and get results through six nested callback interfaces,
 * each serving one screen. Most callbacks pair a success method with a failure method for the same
 * request, and three of them only pass the current network state to the screen.
 */
package com.pelleno.itrackhockey.domain.interactors;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.domain.interactors.base.Interactor;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Team;

import java.io.IOException;
import java.util.List;

public interface TeamInteractor extends Interactor {
    interface TeamActivityCallBack {
        void onTeamsRetrieved(List<Team> teamsList, List<String> myTeamsNameList);
        void onTeamsRetrievedFailure();
        void onMyTeamsRetrieved(List<Team> myTeams,List<String> namesOfMyTeams, Game game);
        void onMyTeamsRetrievedFailure();
        void onOppTeamsRetrieved(List<Team> oponentsListFiltered, List<String> oponentNamesFiltered);
        void onOppTeamsRetrievedFailure();

        /**
         * Gets the network state rather than a result, unlike the paired success and failure
         * methods around it.
         */
        void checkForUpLoadFromTeamScreen(boolean netWorkState);
    }

    interface GameAddEditCallBack {
        void onOppTeamsRetrievedGameAddEdit(List<Team> oponentsListFiltered);
        void onOppTeamsRetrievedFailureGameAddEdit();
        void onUpdateTeamToNewSuccess();
        void onUpdateTeamToNewFailure();
    }

    interface AddEditTeamCallBack {
        /**
         * Both retrieval callbacks declare IOException, so callers must handle or pass it on; note
         * the list order differs, with seasons first here but fourth in retrievedSelects.
         */
        void retrievedTeamSeason(Team myTeam, List<String> seasons, List<String> states, List<String> provinces, List<String> countries, List<String> divisions) throws IOException;
        void retrievedSelects(List<String> states, List<String> provinces, List<String> countries, List<String> seasons, List<String> divisions) throws IOException;
        void retrievedTeamFailure();
        void retrievedSelectsFailure();

        void onTeamInsertedSuccess();
        void onTeamInsertedFailure();
        void onTeamUpdateSuccess();
        void onTeamUpdateFailure();
    }

    interface LoginRegisterCallBack {
        void onTeamIDSetSuccess();
        void onTeamIDSetFailure();
    }

    interface MainActivityCallBack {
        void checkForUpLoadFromMainScreen(boolean netWorkState);
    }

    interface AccountActivityCallBack {
        void checkForUpLoadFromAccountScreen(boolean netWorkState);
    }

    void setParameters(Constants.TeamQuery teamQuery);

    void setParameters(Constants.TeamQuery teamQuery, Team team);

    void setParameters(String season);

    void setUserName(String userName);
}
