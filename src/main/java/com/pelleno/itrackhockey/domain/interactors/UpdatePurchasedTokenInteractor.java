/*
 * Contract for sending purchased tokens: set the user and purchase record, call execute, then
 * receive success or failure through GameActivityCallback.
 */
package com.pelleno.itrackhockey.domain.interactors;

import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.domain.interactors.base.Interactor;
import com.pelleno.itrackhockey.domain.model.Purchases;

public interface UpdatePurchasedTokenInteractor extends Interactor {

    interface GameActivityCallback {
        void onTokensUpdatedToServerSuccessful();
        void onTokensUpdatedToServerFailure();
    }

    void setUser(SOAPWebServicesUser user);

    void setPurchasedObject(Purchases pro);
}
