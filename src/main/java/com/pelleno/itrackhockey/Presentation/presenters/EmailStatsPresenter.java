/*
 * Declares one request, resending a game's stats email through SOAPWebServiceCalls for a given
 * user, with two separate view contracts so both the game screen and the team screen can receive
 * the outcome. Each view has one success callback and one failure callback that carries an error
 * message.
 */
package com.pelleno.itrackhockey.Presentation.presenters;

import com.pelleno.itrackhockey.Presentation.presenters.base.BasePresenter;
import com.pelleno.itrackhockey.Presentation.ui.BaseView;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.model.Game;

public interface EmailStatsPresenter extends BasePresenter {
    void resendEmailGame(Game game, SOAPWebServiceCalls soapWebServiceCalls, SOAPWebServicesUser soapUser );

    interface GameActivityView extends BaseView {
        void onEmailStatsSuccessful();
        void onEmailStatsFailure(String errorMessage);
    }
    interface TeamActivityView extends BaseView {
        void onEmailStatsTeamSuccessful();
        void onEmailStatsTeamFailure(String errorMessage);
    }

}
