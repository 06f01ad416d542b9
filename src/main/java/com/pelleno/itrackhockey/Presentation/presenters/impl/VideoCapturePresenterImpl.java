/*
 * Stores game videos and video recordings through a background interactor and reports the outcome
 * to the capture screen. Each insert method builds a new VideoCaptureInteractorImpl around the
 * repository it is given. It then sets the query value and the entity and calls execute. The
 * interactor calls back here with success or failure, and each callback goes straight to the view.
 * onError and the lifecycle methods are empty.
 */
package com.pelleno.itrackhockey.Presentation.presenters.impl;

import com.pelleno.itrackhockey.Database.Repository.GameVideoRepository;
import com.pelleno.itrackhockey.Database.Repository.VideoRecordingRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.VideoCapturePresenter;
import com.pelleno.itrackhockey.Presentation.presenters.base.AbstractPresenter;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.VideoCaptureInteractor;
import com.pelleno.itrackhockey.domain.interactors.impl.VideoCaptureInteractorImpl;
import com.pelleno.itrackhockey.domain.model.GameVideo;
import com.pelleno.itrackhockey.domain.model.VideoRecording;

public class VideoCapturePresenterImpl extends AbstractPresenter implements VideoCapturePresenter,
        VideoCaptureInteractor.VideoCaptureActivityCallback {

    /**
     * The view is set once in the constructor, and every one of the four result callbacks forwards
     * to it.
     */
    private final VideoCaptureActivityView mView;

    public VideoCapturePresenterImpl(Executor executor, MainThread mainThread,
                                     VideoCaptureActivityView videoCaptureActivityView) {
        super(executor, mainThread);
        this.mView = videoCaptureActivityView;
    }

    @Override
    public void insertGameVideo(GameVideoRepository gameVideoRepository, GameVideo gameVideo, Constants.VideoCaptureQuery videoCaptureQuery) {
        // The repository passed in decides where this interactor writes. The query value is set
        // before the entity, and both are set before execute().
        VideoCaptureInteractorImpl videoCaptureInteractor = new VideoCaptureInteractorImpl(executor, mainThread,this,
                gameVideoRepository);
        videoCaptureInteractor.setParameters(videoCaptureQuery);
        videoCaptureInteractor.setGameVideo(gameVideo);
        videoCaptureInteractor.execute();
    }

    @Override
    public void insertVideoRecording(VideoRecordingRepository videoRecordingRepository, VideoRecording videoRecording,
                                     Constants.VideoCaptureQuery videoCaptureQuery) {
        // Follows the same order as insertGameVideo but carries a recording instead of a game
        // video. Only setVideoRecording is called, so this interactor holds no game video.
        VideoCaptureInteractorImpl videoCaptureInteractor = new VideoCaptureInteractorImpl(executor, mainThread,this,
                videoRecordingRepository);
        videoCaptureInteractor.setParameters(videoCaptureQuery);
        videoCaptureInteractor.setVideoRecording(videoRecording);
        videoCaptureInteractor.execute();
    }

    /**
     * Error messages from this path are discarded. Insert results reach the view only through the
     * four callbacks below.
     */
    @Override
    public void onError(String message) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {

    }

    /**
     * The result callbacks add no handling of their own; the view decides what success or failure
     * shows.
     */
    @Override
    public void onGameVideoInsertedFailure() {
        mView.onGameVideoInsertedFailure();
    }

    @Override
    public void onGameVideoInsertedSuccess() {
        mView.onGameVideoInsertedSuccess();
    }

    @Override
    public void onVideoRecordingInsertedFailure() {
        mView.onVideoRecordingInsertedFailure();
    }

    @Override
    public void onVideoRecordingInsertedSuccess() {
        mView.onVideoRecordingInsertedSuccess();
    }
}
