/*
 * Connects the recorded-videos screen to the upload interactor. uploadRecordedVideo builds a new
 * interactor for each upload, gives it the device ID, user name, web-service user and video, and
 * then executes it on the executor and main thread inherited from the base presenter. The
 * interactor reports back through this object as its callback. Each callback passes its arguments
 * unchanged to the view given at construction. onError and the lifecycle methods are empty, so
 * upload problems reach the screen only through onSendVideoError and onUserFailureAlertVideo.
 */
package com.pelleno.itrackhockey.Presentation.presenters.impl;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.UploadGameVideoPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.base.AbstractPresenter;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.UploadGameVideoInteractor;
import com.pelleno.itrackhockey.domain.interactors.impl.UploadGameVideoInteractorImpl;
import com.pelleno.itrackhockey.domain.model.GameVideo;

public class UploadGameVideoPresenterImpl extends AbstractPresenter implements UploadGameVideoPresenter,
        UploadGameVideoInteractor.ListRecordedVideosActivityCallBack {
    private UploadGameVideoPresenter.ListRecordedVideosActivity mainActivityView;

    public UploadGameVideoPresenterImpl(Executor executor, MainThread mainThread, ListRecordedVideosActivity mainActivityView) {
        super(executor, mainThread);
        this.mainActivityView = mainActivityView;
    }

    @Override
    public void uploadRecordedVideo(String userName, String deviceID, GameVideo gameVideo, SOAPWebServicesUser user) {
        // Each upload gets its own interactor, so the settings of one upload are never carried
        // into the next. Passing this makes the presenter the interactor's callback.
        UploadGameVideoInteractorImpl uploadGameVideoInteractor = new UploadGameVideoInteractorImpl(executor, mainThread,
                 this);
        // All four inputs are set before execute(), so they are in place when the work starts.
        uploadGameVideoInteractor.setDeviceID(deviceID);
        uploadGameVideoInteractor.setUserName(userName);
        uploadGameVideoInteractor.setUser(user);
        uploadGameVideoInteractor.setCurrentGameVideo(gameVideo);
        uploadGameVideoInteractor.execute();
    }

    /**
     * Messages on this general error path are dropped and the view is never told about them.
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
     * The progress string goes to the screen exactly as the interactor formatted it.
     */
    @Override
    public void onProgressSendVideo(String progress) {
        mainActivityView.onProgressSendVideo(progress);
    }

    @Override
    public void onSendVideoComplete() {
        mainActivityView.onSendVideoComplete();
    }

    @Override
    public void onSendVideoError(Constants.Error error, String progress) {
        mainActivityView.onSendVideoError(error,progress);
    }

    @Override
    public void onServerMessageVideo(String serverMessage) {
        mainActivityView.onServerMessageVideo(serverMessage);
    }

    @Override
    public void onUserFailureAlertVideo(Constants.Error noInternet, String message) {
        mainActivityView.onUserFailureAlertVideo(noInternet,message);
    }
}
