/*
 * Configured through two setParameters overloads, one for a user holder and one for a web-service
 * calls object. Results go to one of six callback interfaces that share the same four-method shape
 * under screen-specific names. That shape is a success method, a failure method with a SyncTeams
 * step and an error string, a progress method with a step and a message, and a server message
 * method.
 */
package com.pelleno.itrackhockey.domain.interactors;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.interactors.base.Interactor;

public interface SyncTeamsInteractor extends Interactor {
    void setParameters(SOAPWebServicesUser soapWebServicesUser);
    void setParameters(SOAPWebServiceCalls soapWebServiceCalls);

    /**
     * The failure and progress methods both take a Constants.SyncTeams value, so a listener
     * receives the step together with the text in each case.
     */
    interface LoginRegisterCallback{
        void onSyncTeamsLoginSuccessful();
        void onSyncTeamsLoginFailure(Constants.SyncTeams step, String errorMessage);
        void onSyncProgressLoginUpdate(Constants.SyncTeams step, String message);
        /**
         * Server messages are plain strings with no step attached, unlike the progress and failure
         * methods.
         */
        void onServerMessageLogin(String message);
    }

    /**
     * The callbacks below repeat the same four methods, and their distinct names let one class
     * implement several of them with a separate method for each.
     */
    interface AccountActivityCallback{
        void onSyncTeamsSuccessful();
        void onSyncTeamsFailure(Constants.SyncTeams step, String errorMessage);
        void onSyncProgressUpdate(Constants.SyncTeams step, String message);
        void onServerMessageAccount(String message);
    }

    interface CorsiPlayCallback{
        void onSyncTeamsCorsiPlaySuccessful();
        void onSyncTeamsCorsiPlayFailure(Constants.SyncTeams step, String errorMessage);
        void onSyncProgressCorsiPlayUpdate(Constants.SyncTeams step, String message);
        void onServerMessageCorsiPlay(String message);
    }

    interface GamePlayCallback{
        void onSyncTeamsGamePlaySuccessful();
        void onSyncTeamsGamePlayFailure(Constants.SyncTeams step, String errorMessage);
        void onSyncProgressGamePlayUpdate(Constants.SyncTeams step, String message);
        void onServerMessageGamePlay(String message);
    }

    interface TeamCallback{
        void onSyncTeamsTeamSuccessful();
        void onSyncTeamsTeamFailure(Constants.SyncTeams step, String errorMessage);
        void onSyncProgressTeamUpdate(Constants.SyncTeams step, String message);
        void onServerMessageTeam(String message);
    }

    interface MainCallback{
        void onSyncTeamsMainSuccessful();
        void onSyncTeamsMainFailure(Constants.SyncTeams step, String errorMessage);
        void onSyncProgressMainUpdate(Constants.SyncTeams step, String message);
        void onServerMessageMain(String message);
    }
}
