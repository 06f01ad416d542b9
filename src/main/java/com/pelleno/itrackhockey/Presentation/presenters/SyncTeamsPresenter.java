/*
 * Declares team synchronisation through a caller-supplied SOAPWebServiceCalls, with one request
 * method per screen. All six methods share the same parameters and return void. Each of the six
 * nested views declares four callbacks: success, failure with a Constants.SyncTeams level and
 * message, a server message, and progress with a level and message.
 */
package com.pelleno.itrackhockey.Presentation.presenters;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.base.BasePresenter;
import com.pelleno.itrackhockey.Presentation.ui.BaseView;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;

public interface SyncTeamsPresenter extends BasePresenter {
    /**
     * The six sync methods differ only in name, which lets a screen's results be routed to the
     * view named for it.
     */
    void syncTeamsLoginRegister(SOAPWebServicesUser users, SOAPWebServiceCalls webServiceCalls);

    void syncTeamsCorsiPlay(SOAPWebServicesUser users, SOAPWebServiceCalls webServiceCalls);

    void syncTeamsMain(SOAPWebServicesUser users, SOAPWebServiceCalls webServiceCalls);

    void syncTeamsGamePlay(SOAPWebServicesUser users, SOAPWebServiceCalls webServiceCalls);

    void syncTeamsAccount(SOAPWebServicesUser users, SOAPWebServiceCalls webServiceCalls);

    void syncTeamsTeam(SOAPWebServicesUser users, SOAPWebServiceCalls webServiceCalls);

    interface AccountView extends BaseView {
        void onSyncTeamsSuccessful();

        /**
         * The level travels with both the failure and the progress callbacks, so a view can tell
         * which sync stage a message belongs to.
         */
        void onSyncTeamsFailure(Constants.SyncTeams level, String message);

        void onServerMessageAccount(String message);

        void onSyncProgressUpdate(Constants.SyncTeams level, String message);
    }

    interface TeamView extends BaseView {
        void onSyncTeamsTeamSuccessful();

        void onSyncTeamsTeamFailure(Constants.SyncTeams level, String message);

        void onServerMessageTeam(String message);

        void onSyncProgressTeamUpdate(Constants.SyncTeams level, String message);
    }

    /**
     * The callback names are suffixed per screen, for example GamePlay, so one class can implement
     * several sync views without their signatures colliding.
     */
    interface GamePlayView extends BaseView {

        void onSyncTeamsGamePlaySuccessful();

        void onSyncTeamsGamePlayFailure(Constants.SyncTeams level, String message);

        void onServerMessageGamePlay(String message);

        void onSyncProgressGamePlayUpdate(Constants.SyncTeams level, String message);
    }

    interface MainView extends BaseView {
        void onSyncTeamsMainSuccessful();

        void onSyncTeamsMainFailure(Constants.SyncTeams level, String message);

        void onServerMessageMain(String message);

        void onSyncProgressMainUpdate(Constants.SyncTeams level, String message);
    }

    interface LoginRegisterView extends BaseView {
        void onSyncTeamsLoginSuccessful();

        void onSyncTeamsLoginFailure(Constants.SyncTeams level, String message);

        void onServerMessageLogin(String message);

        void onSyncProgressLoginUpdate(Constants.SyncTeams level, String message);
    }

    interface CorsiPlayView extends BaseView {
        void onSyncTeamsCorsiPlaySuccessful();

        void onSyncTeamsCorsiPlayFailure(Constants.SyncTeams level, String message);

        void onServerMessageCorsiPlay(String message);

        void onSyncProgressCorsiPlayUpdate(Constants.SyncTeams level, String message);
    }
}
