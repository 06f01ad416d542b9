/*
 * Takes its inputs through three setParameters overloads that differ only by argument type: a user
 * holder, a web-service calls object and a game. Results go to one of two callback pairs, one for
 * a team and one for a game. In both pairs, only the failure method carries an error string.
 */
package com.pelleno.itrackhockey.domain.interactors;

import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.interactors.base.Interactor;
import com.pelleno.itrackhockey.domain.model.Game;

public interface EmailStatsInteractor extends Interactor{
    void setParameters(SOAPWebServicesUser user);
    void setParameters(SOAPWebServiceCalls soapWebServiceCalls);
    void setParameters(Game currentGame);

    interface TeamAdapterCallBack{
        void onEmailStatsTeamSuccessful();
        void onEmailStatsTeamFailure(String errorMessage);
    }

    interface GameAdapterCallBack{
        void onEmailStatsSuccessful();
        void onEmailStatsFailure(String errorMessage);
    }

}
