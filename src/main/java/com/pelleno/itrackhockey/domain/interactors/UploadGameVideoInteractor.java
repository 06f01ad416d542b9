/*
 * Contract for uploading a game video: callers supply user, device ID, user name and the GameVideo
 * before execute, and the callback receives text progress, server messages, completion, or errors
 * tagged with a Constants.Error title.
 */
package com.pelleno.itrackhockey.domain.interactors;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.domain.interactors.base.Interactor;
import com.pelleno.itrackhockey.domain.model.GameVideo;

public interface UploadGameVideoInteractor extends Interactor {

    interface ListRecordedVideosActivityCallBack {
        void onUserFailureAlertVideo(Constants.Error title, String message);
        void onServerMessageVideo(String message);
        void onSendVideoComplete();
        void onSendVideoError(Constants.Error title, String message);
        void onProgressSendVideo(String valueProgress);
    }

    void setUser(SOAPWebServicesUser user);

    void setDeviceID(String deviceID);

    void setUserName(String userName);

    void setCurrentGameVideo(GameVideo currentGameVideo);
}
