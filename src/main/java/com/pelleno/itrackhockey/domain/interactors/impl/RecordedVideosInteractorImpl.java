/*
 * Performs one game-video operation per execution: updating a video's URL, listing a user's videos
 * or deleting a video. The result goes to a single RecordedVideosActivityCallback via
 * mainThread.post. The caller sets the query type and the matching inputs through the setters
 * before run executes. Which repositories are present depends on the constructor: the first holds
 * only the game repository, the second only the recording repository, the third both.
 */
package com.pelleno.itrackhockey.domain.interactors.impl;

import com.pelleno.itrackhockey.Database.Repository.GameVideoRepository;
import com.pelleno.itrackhockey.Database.Repository.VideoRecordingRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.RecordedVideosInteractor;
import com.pelleno.itrackhockey.domain.interactors.base.AbstractInteractor;

import java.util.List;

public class RecordedVideosInteractorImpl extends AbstractInteractor implements RecordedVideosInteractor
{

    /**
     * Key used by UPDATE_GAME_VIDEO and by both deletions in DELETE_GAME_VIDEO; stays null until
     * setGameVideoID is called.
     */
    private String gameVideoGUID = null;
    /**
     * Read only by UPDATE_GAME_VIDEO.
     */
    private String gameVideoURL = null;
    /**
     * Filter for GET_ALL_GAME_VIDEO; stays null until setUserID is called.
     */
    private String userID = null;
    private final RecordedVideosActivityCallback mView;
    private Constants.RecordedVideosQuery queryType;
    /**
     * Null unless the second or third constructor supplied it; of the queries in run, only
     * DELETE_GAME_VIDEO uses it.
     */
    private VideoRecordingRepository videoRepository;
    /**
     * Null unless the first or third constructor supplied it; every query in run uses it, and
     * DELETE_GAME_VIDEO also needs videoRepository, so that query requires the third constructor.
     */
    private GameVideoRepository gameRepository;

    public RecordedVideosInteractorImpl(Executor threadExecutor, MainThread mainThread, RecordedVideosActivityCallback mainView, GameVideoRepository gameVideoRepository) {
        super(threadExecutor, mainThread);
        this.mView = mainView;
        this.gameRepository = gameVideoRepository;
    }

    public RecordedVideosInteractorImpl(Executor threadExecutor, MainThread mainThread, RecordedVideosActivityCallback mainView, VideoRecordingRepository recordingRepository) {
        super(threadExecutor, mainThread);
        this.mView = mainView;
        this.videoRepository = recordingRepository;
    }

    public RecordedVideosInteractorImpl(Executor threadExecutor, MainThread mainThread, RecordedVideosActivityCallback mainView, GameVideoRepository gameVideoRepository, VideoRecordingRepository recordingRepository) {
        super(threadExecutor, mainThread);
        this.mView = mainView;
        this.videoRepository = recordingRepository;
        this.gameRepository = gameVideoRepository;
    }

    @Override
    public void run() {
        List gameList;
        switch (queryType) {
            case UPDATE_GAME_VIDEO:
                long updateVal = gameRepository.updateURLGameVideo(gameVideoGUID, gameVideoURL);
                // Only a negative return counts as failure; zero or any positive value is reported
                // as success.
                if (updateVal < 0) {
                    mainThread.post(mView::onGameVideoUpdateFailure);
                } else {
                    mainThread.post(mView::onGameVideoUpdateSuccess);
                }
                break;
            case GET_ALL_GAME_VIDEO:
                gameList = gameRepository.selectGameVideos(userID);
                // Only null is failure; an empty list is passed to the success callback.
                if(gameList == null) {
                    mainThread.post(mView::onGameVideoListRetrievedFailure);
                } else {
                    mainThread.post(()-> mView.onGameVideoListRetrievedSuccess(gameList));
                }
                break;
            case DELETE_GAME_VIDEO:
                // The game-video record is deleted first and the recording only if that succeeded;
                // a failure at either step posts the same onDeleteGameFailure, so the view cannot
                // tell which step failed.
                boolean deleteStatus = gameRepository.deleteGameVideo(gameVideoGUID);
                if(deleteStatus)
                {
                    deleteStatus = videoRepository.deleteVideoRecording(gameVideoGUID);
                    if(deleteStatus)
                    {
                        mainThread.post(mView::onDeleteGameSuccess);
                    }
                   else
                    {
                        mainThread.post(mView::onDeleteGameFailure);
                    }

                }
                else
                {
                    mainThread.post(mView::onDeleteGameFailure);
                }
                break;
        }
    }

    @Override
    public void setGameVideoID(String gameVideoGUID) {
        this.gameVideoGUID = gameVideoGUID;
    }

    @Override
    public void setGameVideoURL(String gameVideoURL) { this.gameVideoURL = gameVideoURL; }

    @Override
    public void setParameters(Constants.RecordedVideosQuery queryType) {
        this.queryType = queryType;
    }

    @Override
    public void setUserID(String userID) {
        this.userID = userID;
    }
}
