/*
 * Declares how purchased tokens are sent to the server for a web-service user, and how the game
 * screen learns the result through a success or failure callback.
 */
package com.pelleno.itrackhockey.Presentation.presenters;

import com.pelleno.itrackhockey.Presentation.presenters.base.BasePresenter;
import com.pelleno.itrackhockey.Presentation.ui.BaseView;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.domain.model.Purchases;

public interface UpdatePurchasedTokenPresenter extends BasePresenter{
    // updateTokensToServer
    void updateTokensToServer(SOAPWebServicesUser sUser, Purchases purchases);
    interface GameActivityView extends BaseView {
        // onTokensUpdatedSuccess
        void onTokensUpdatedToServerSuccessful();
        // onTokensUpdatedFailure
        void onTokensUpdatedToServerFailure();
    }
}
