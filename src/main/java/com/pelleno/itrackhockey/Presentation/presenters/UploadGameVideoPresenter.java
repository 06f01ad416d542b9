/*
 * Declares the upload of a recorded game video to a URL with a hash key on behalf of a web-service
 * user, and the callbacks the recorded-videos list screen gets back.
 */
package com.pelleno.itrackhockey.Presentation.presenters;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.base.BasePresenter;
import com.pelleno.itrackhockey.Presentation.ui.BaseView;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.domain.model.GameVideo;

public interface UploadGameVideoPresenter extends BasePresenter{

    //uploadGame Videos
    void uploadRecordedVideo(String url, String hashKey, GameVideo video, SOAPWebServicesUser user);

    /**
     * Progress arrives as a string; the two error callbacks each pair a Constants.Error code with
     * the server's message, and completion has its own callback with no arguments.
     */
    interface ListRecordedVideosActivity extends BaseView {
        // onProgressSendVideo
        void onProgressSendVideo(String progress);
        // onServerMessageVideo
        void onServerMessageVideo(String message);
        // onUserFailureAlertVideo
        void onUserFailureAlertVideo(Constants.Error major, String serverMessage);
        // onSendVideoError
        void onSendVideoError(Constants.Error code, String serverMessage);
        // onSendVideoComplete
        void onSendVideoComplete();
    }
}
