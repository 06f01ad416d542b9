/*
 * Declares how screens ask for report data to be uploaded through a SOAP user model, and how they
 * hear back. Every upload method returns void and takes the username and password as separate
 * strings alongside a SOAPWebServicesUser. uploadGameEvents also carries the Game whose events are
 * sent. Each of the five nested views declares the same kinds of callbacks under screen-specific
 * names: completion, an error with a Constants.Error and message, a server message, a progress
 * message, and a failure alert.
 */
package com.pelleno.itrackhockey.Presentation.presenters;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.base.BasePresenter;
import com.pelleno.itrackhockey.Presentation.ui.BaseView;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.domain.model.Game;

public interface GetReportPresenter extends BasePresenter {
    /**
     * isBackupData is chosen per call; none of the other upload methods takes a flag.
     */
    void uploadForReport(String username, String password, SOAPWebServicesUser users, boolean isBackupData);

    void uploadForReportTeamScreen(String username, String password, SOAPWebServicesUser users);

    void uploadGameEvents(String username, String password, Game game, SOAPWebServicesUser user);

    void uploadReportGamePlay(String username, String password, SOAPWebServicesUser user);

    void uploadReportCorsi(String username, String password, SOAPWebServicesUser user);

    void uploadReportAccount(String username, String password, SOAPWebServicesUser user);

    interface MainActivityView extends BaseView {
        void onReportUpdateComplete();

        /**
         * Only MainActivityView has this second completion path, and it has its own failure
         * callback, separate from onReportUpdateError.
         */
        void onReportUpdateCompleteStats();

        void onReportUpdateCompleteStatsFailure(Constants.Error errorType, String message);

        void onReportUpdateError(Constants.Error errorType, String message);

        /**
         * The server and progress callbacks carry only a message string, with no Constants.Error,
         * unlike the error and alert callbacks.
         */
        void onServerMessage(String message);

        void onProgressUpdate(String message);

        void onUserFailureAlert(Constants.Error errorType, String message);
    }

    /**
     * Its callbacks are suffixed Game, just as the other views use Team, Account and Corsi.
     * Because the names differ, one class can implement several of these views without any method
     * signatures colliding.
     */
    interface GamePlayActivity extends BaseView {
        void onReportUpdateCompleteGame();

        void onReportUpdateErrorGame(Constants.Error errorType, String message);

        void onServerMessageGame(String message);

        void onProgressUpdateGame(String message);

        void onUserFailureAlertGame(Constants.Error errorType, String message);
    }

    interface TeamActivityView extends BaseView {
        void onReportUpdateCompleteTeam();

        void onReportUpdateErrorTeam(Constants.Error errorType, String message);

        void onServerMessageTeam(String message);

        void onProgressUpdateTeam(String message);

        void onUserFailureAlertTeam(Constants.Error errorType, String message);
    }

    interface AccountActivity extends BaseView {
        void onReportUpdateCompleteAccount();

        void onReportUpdateErrorAccount(Constants.Error errorType, String message);

        void onServerMessageAccount(String message);

        void onProgressUpdateAccount(String message);

        void onUserFailureAlertAccount(Constants.Error errorType, String message);
    }

    interface CorsiActivity extends BaseView {
        void onReportUpdateCompleteCorsi();

        void onReportUpdateErrorCorsi(Constants.Error errorType, String message);

        void onServerMessageCorsi(String message);

        void onProgressUpdateCorsi(String message);

        void onUserFailureAlertCorsi(Constants.Error errorType, String message);
    }
}
