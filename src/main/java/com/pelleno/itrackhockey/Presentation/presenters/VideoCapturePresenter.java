/*
 * Declares the two inserts the video capture screen needs, a GameVideo through its repository and
 * a VideoRecording through another, each tagged with a Constants.VideoCaptureQuery, and the
 * success and failure callbacks that report each insert back.
 */
package com.pelleno.itrackhockey.Presentation.presenters;

import com.pelleno.itrackhockey.Database.Repository.GameVideoRepository;
import com.pelleno.itrackhockey.Database.Repository.VideoRecordingRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.base.BasePresenter;
import com.pelleno.itrackhockey.Presentation.ui.BaseView;
import com.pelleno.itrackhockey.domain.model.GameVideo;
import com.pelleno.itrackhockey.domain.model.VideoRecording;

/**
 * The two inserts are independent calls with separate callbacks; nothing here ties one to the
 * other, so a caller needing both must issue both.
 */
public interface VideoCapturePresenter extends BasePresenter {
    // Insert Game Video
    void insertGameVideo(GameVideoRepository repository, GameVideo game, Constants.VideoCaptureQuery method);
    // insert VideoRecording
    void insertVideoRecording(VideoRecordingRepository repository, VideoRecording record, Constants.VideoCaptureQuery method);
    interface VideoCaptureActivityView extends BaseView {
        // onGameVideoInsertedSuccess
        void onGameVideoInsertedSuccess();
        // onGameVideoInsertedFailure
        void onGameVideoInsertedFailure();
        // onVideoRecordingInsertedSuccess
        void onVideoRecordingInsertedSuccess();
        // onVideoRecordingInsertedFailure
        void onVideoRecordingInsertedFailure();
    }
}
