/*
 * Exports the database for a SOAP user and reports through ExportDatabaseView, which gets either a
 * success call or a failure call carrying an error message.
 */
package com.pelleno.itrackhockey.Presentation.presenters;

import com.pelleno.itrackhockey.Presentation.presenters.base.BasePresenter;
import com.pelleno.itrackhockey.Presentation.ui.BaseView;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;

public interface ExportDatabasePresenter extends BasePresenter {
    void exportDatabased(SOAPWebServicesUser soapUser);

    interface ExportDatabaseView extends BaseView {
        void onExportedSuccess();
        void onExportedFailed(String errorMessage);
    }
}
