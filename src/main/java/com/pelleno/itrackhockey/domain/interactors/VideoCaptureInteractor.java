/*
 * Contract for storing video records: setParameters picks the query kind, setVideoRecording or
 * setGameVideo supplies the record, and the callback reports a recording insert and a game video
 * insert separately.
 */
package com.pelleno.itrackhockey.domain.interactors;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.domain.interactors.base.Interactor;
import com.pelleno.itrackhockey.domain.model.GameVideo;
import com.pelleno.itrackhockey.domain.model.VideoRecording;

public interface VideoCaptureInteractor extends Interactor {

    interface VideoCaptureActivityCallback {
        void onVideoRecordingInsertedSuccess();
        void onVideoRecordingInsertedFailure();
        void onGameVideoInsertedSuccess();
        void onGameVideoInsertedFailure();
    }

    void setParameters(Constants.VideoCaptureQuery videoCaptureQuery);

    void setVideoRecording(VideoRecording videoRecording);

    void setGameVideo(GameVideo gameVideo);
}
