/*
 * Inserts either a game video or a video recording into its local repository on a background
 * thread, and reports success or failure to a view callback on the main thread. setParameters
 * chooses which insert run performs, and the matching setter supplies the object to insert.
 */
package com.pelleno.itrackhockey.domain.interactors.impl;

import com.pelleno.itrackhockey.Database.Repository.GameVideoRepository;
import com.pelleno.itrackhockey.Database.Repository.VideoRecordingRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.VideoCaptureInteractor;
import com.pelleno.itrackhockey.domain.interactors.base.AbstractInteractor;
import com.pelleno.itrackhockey.domain.model.GameVideo;
import com.pelleno.itrackhockey.domain.model.VideoRecording;

public class VideoCaptureInteractorImpl extends AbstractInteractor implements VideoCaptureInteractor {


    private GameVideoRepository gameRepository;
    private VideoRecordingRepository videoRepository;
    private final VideoCaptureActivityCallback mView;
    private GameVideo gameVideo;
    private VideoRecording videoRecording;
    private Constants.VideoCaptureQuery queryType;


    /**
     * Sets only the game repository, so this instance can serve only INSERT_GAME_VIDEO; the
     * recording repository stays null.
     */
    public VideoCaptureInteractorImpl(Executor threadExecutor, MainThread mainThread, VideoCaptureActivityCallback videoCaptureActivity, GameVideoRepository gameVideoRepository) {
        super(threadExecutor, mainThread);
        mView = videoCaptureActivity;
        gameRepository = gameVideoRepository;
    }

    /**
     * Sets only the recording repository, so this instance can serve only INSERT_VIDEO_RECORDING;
     * the game repository stays null.
     */
    public VideoCaptureInteractorImpl(Executor threadExecutor, MainThread mainThread, VideoCaptureActivityCallback videoCaptureActivity, VideoRecordingRepository videRecordingRepository) {
        super(threadExecutor, mainThread);
        mView = videoCaptureActivity;
        videoRepository = videRecordingRepository;
    }

    @Override
    public void run() {
        // setParameters must be called before run, because switching on a null query type throws.
        switch (queryType){

            case INSERT_GAME_VIDEO:
                // A negative result from the repository counts as failure; zero or more counts as
                // success.
                if(gameRepository.insertGameVideo(gameVideo) < 0){
                    mainThread.post(mView::onGameVideoInsertedFailure);
                }else{
                    mainThread.post(mView::onGameVideoInsertedSuccess);
                }
                break;

            case INSERT_VIDEO_RECORDING:
                if(videoRepository.insertVideoRecording(videoRecording) < 0){
                    mainThread.post(mView::onVideoRecordingInsertedFailure);
                }else{
                    mainThread.post(mView::onVideoRecordingInsertedSuccess);
                }
                break;
        }
    }

    @Override
    public void setParameters(Constants.VideoCaptureQuery query) {
        this.queryType = query;
    }

    @Override
    public void setGameVideo(GameVideo gameVideo) {
        this.gameVideo = gameVideo;
    }

    @Override
    public void setVideoRecording(VideoRecording videoRecording) {
        this.videoRecording = videoRecording;
    }
}
