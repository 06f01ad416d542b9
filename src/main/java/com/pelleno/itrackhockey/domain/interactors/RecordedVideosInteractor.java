/*
 * Configured with a RecordedVideosQuery through setParameters and with a user ID, a video ID and a
 * video URL through separate setters. One callback reports the outcome of listing, updating and
 * deleting videos. Its failure methods take no arguments.
 */
package com.pelleno.itrackhockey.domain.interactors;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.domain.interactors.base.Interactor;
import com.pelleno.itrackhockey.domain.model.GameVideo;

import java.util.List;

public interface RecordedVideosInteractor extends Interactor {
    void setParameters(Constants.RecordedVideosQuery query);

    void setUserID(String userID);
    void setGameVideoID(String gameVideoID);
    void setGameVideoURL(String gameVideoURL);

    interface RecordedVideosActivityCallback{
        void onGameVideoListRetrievedSuccess(List<GameVideo> gameVideoList);
        void onGameVideoListRetrievedFailure();
        void onGameVideoUpdateSuccess();
        void onGameVideoUpdateFailure();
        void onDeleteGameSuccess();
        void onDeleteGameFailure();
    }
}
