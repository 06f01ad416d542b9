/*
 * Connects the recorded-videos list screen to RecordedVideosInteractorImpl. Listing, URL update
 * and deletion each build a new interactor over the GameVideoRepository. Each passes the query
 * value plus the user or video identifiers that operation needs, then executes it. All outcomes
 * return through RecordedVideosActivityCallback and are forwarded unchanged to the single view
 * fixed at construction. Only one callback interface is implemented, so this is passed without a
 * cast.
 */
package com.pelleno.itrackhockey.Presentation.presenters.impl;

import com.pelleno.itrackhockey.Database.Repository.GameVideoRepository;
import com.pelleno.itrackhockey.Database.Repository.VideoRecordingRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.RecordedVideosPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.base.AbstractPresenter;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.RecordedVideosInteractor;
import com.pelleno.itrackhockey.domain.interactors.impl.RecordedVideosInteractorImpl;
import com.pelleno.itrackhockey.domain.model.GameVideo;

import java.util.List;

public class RecordedVideosPresenterImpl extends AbstractPresenter implements RecordedVideosPresenter, RecordedVideosInteractor.RecordedVideosActivityCallback {

    /**
     * Final and set once, so every callback goes to the same screen for this presenter's lifetime.
     */
    private final ListRecordedVideosActivityView mView;


    public RecordedVideosPresenterImpl(Executor executor, MainThread mainThread,ListRecordedVideosActivityView view) {
        super(executor, mainThread);
       this.mView = view;
    }



    /**
     * The lifecycle hooks are empty, and the presenter keeps no interactor references that it
     * could cancel.
     */
    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {

    }




    /**
     * Messages passed to onError are dropped. The view learns of outcomes only through the success
     * and failure methods below.
     */
    @Override
    public void onError(String message) {

    }

    @Override
    public void onGameVideoListRetrievedFailure() {
        mView.onGameVideoListRetrievedFailure();
    }

    @Override
    public void onGameVideoListRetrievedSuccess(List<GameVideo> gameVideoList) {
        mView.onGameVideoListRetrievedSuccess(gameVideoList);
    }

    @Override
    public void onGameVideoUpdateFailure() {
        mView.onGameVideoUpdateFailure();
    }

    @Override
    public void onGameVideoUpdateSuccess() {
        mView.onGameVideoUpdateSuccess();
    }

    @Override
    public void getListGameVideo(GameVideoRepository gameVideoRepository, String userId, Constants.RecordedVideosQuery query) {
        // Listing sets only the user id besides the query; results arrive in
        // onGameVideoListRetrievedSuccess or onGameVideoListRetrievedFailure.
        RecordedVideosInteractor interactor = new RecordedVideosInteractorImpl(executor, mainThread, this, gameVideoRepository);
        ((RecordedVideosInteractorImpl) interactor).setParameters(query);
        ((RecordedVideosInteractorImpl) interactor).setUserID(userId);
        interactor.execute();
    }

    @Override
    public void updateURLGameVideo(GameVideoRepository gameVideoRepository, String gameVideoId, String gameVideoURL, Constants.RecordedVideosQuery query) {
        // Updating sets both the video id and its new URL; the outcome comes back through
        // onGameVideoUpdateSuccess or onGameVideoUpdateFailure.
        RecordedVideosInteractor interactor = new RecordedVideosInteractorImpl(executor, mainThread, this, gameVideoRepository);
        ((RecordedVideosInteractorImpl) interactor).setParameters(query);
        ((RecordedVideosInteractorImpl) interactor).setGameVideoID(gameVideoId);
        ((RecordedVideosInteractorImpl) interactor).setGameVideoURL(gameVideoURL);
        interactor.execute();
    }

    @Override
    public void deleteGameVideo(GameVideoRepository gameVideoRepository, VideoRecordingRepository videoRecordingRepository, String gameVideoID, Constants.RecordedVideosQuery query) {
        // Deletion is the only operation given a VideoRecordingRepository, through a wider
        // constructor overload; the result arrives in onDeleteGameSuccess or onDeleteGameFailure.
        RecordedVideosInteractor interactor = new RecordedVideosInteractorImpl(executor, mainThread, this, gameVideoRepository, videoRecordingRepository);
        ((RecordedVideosInteractorImpl) interactor).setParameters(query);
        ((RecordedVideosInteractorImpl) interactor).setGameVideoID(gameVideoID);
        interactor.execute();
    }

    @Override
    public void onDeleteGameFailure() {
        mView.onDeleteGameFailure();
    }

    @Override
    public void onDeleteGameSuccess() {
        mView.onDeleteGameSuccess();
    }
}
