/*
 * Configured through six setters: a user holder, a GameQuery, the current game, a device ID, a
 * user name and an email-stats flag. Results go to one of five callback interfaces. Each of them
 * has methods for progress status text, server messages, errors, user failure alerts and
 * completion. The error and alert methods pair a Constants.Error value with an error string.
 */
package com.pelleno.itrackhockey.domain.interactors;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.domain.interactors.base.Interactor;
import com.pelleno.itrackhockey.domain.model.Game;

public interface GetReportInteractor extends Interactor {
    void setUser(SOAPWebServicesUser soapWebServicesUser);
    void setParameters(Constants.GameQuery query);
    void setCurrentGame(Game currentGame);
    void setDeviceID(String deviceID);
    void setUserName(String userName);
    /**
     * A void setter that takes a boolean, even though its name reads like a query.
     */
    void isEmailStats(boolean isEmailStats);

    /**
     * This is the only callback with the extra CompleteStats success and failure pair, which sits
     * alongside the general completion method.
     */
    interface MainActivityCallBack{
        void onReportUpdateCompleteStats();
        void onReportUpdateCompleteStatsFailure(Constants.Error error, String errorMessage);

        /**
         * The error and user-alert methods share the same Constants.Error plus string signature,
         * so the method name alone tells the listener which kind it is.
         */
        void onReportUpdateError(Constants.Error error, String errorMessage);
        void onServerMessage(String message);
        void onUserFailureAlert(Constants.Error error, String errorMessage);
        void onProgressUpdate(String status);
        void onReportUpdateComplete();
    }

    interface  GamePlayActivityCallBack{
        void onReportUpdateErrorGame(Constants.Error error, String errorMessage);
        void onServerMessageGame(String message);
        void onUserFailureAlertGame(Constants.Error error, String errorMessage);
        void onProgressUpdateGame(String status);
        void onReportUpdateCompleteGame();
    }

    interface TeamActivityCallBack{
        void onReportUpdateErrorTeam(Constants.Error error, String errorMessage);
        void onServerMessageTeam(String message);
        void onUserFailureAlertTeam(Constants.Error error, String errorMessage);
        void onProgressUpdateTeam(String status);
        void onReportUpdateCompleteTeam();
    }

    interface AccountActivityCallBack{
        void onUserFailureAlertAccount(Constants.Error error, String errorMessage);
        void onServerMessageAccount(String message);
        void onProgressUpdateAccount(String status);
        void onReportUpdateCompleteAccount();
        void onReportUpdateErrorAccount(Constants.Error error, String errorMessage);
    }

    interface CorsiActivityCallBack{
        void onReportUpdateErrorCorsi(Constants.Error error, String errorMessage);
        void onServerMessageCorsi(String message);
        void onUserFailureAlertCorsi(Constants.Error error, String errorMessage);
        void onProgressUpdateCorsi(String status);
        void onReportUpdateCompleteCorsi();
    }

}
