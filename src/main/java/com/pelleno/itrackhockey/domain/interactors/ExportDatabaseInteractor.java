package com.pelleno.itrackhockey.domain.interactors;

import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.domain.interactors.base.Interactor;

/**
 * Configured with a user holder through setParameters. It reports the outcome through one
 * callback, whose failure method carries an error message string.
 */
public interface ExportDatabaseInteractor extends Interactor {
    void setParameters(SOAPWebServicesUser user);

    interface ExportDatabaseCallback{
        void onExportedSuccess();
        void onExportedFailed(String errorMessage);
    }
}
