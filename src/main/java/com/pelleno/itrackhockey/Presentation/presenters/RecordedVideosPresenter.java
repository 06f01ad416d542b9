/*
 * Declares requests that list, relink and delete recorded game videos through caller-supplied
 * repositories, tagged with a Constants.RecordedVideosQuery caller type. All results return
 * through ListRecordedVideosActivityView, either as a List<GameVideo> or as success and failure
 * signals.
 */
package com.pelleno.itrackhockey.Presentation.presenters;

import com.pelleno.itrackhockey.Database.Repository.GameVideoRepository;
import com.pelleno.itrackhockey.Database.Repository.VideoRecordingRepository;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.base.BasePresenter;
import com.pelleno.itrackhockey.Presentation.ui.BaseView;
import com.pelleno.itrackhockey.domain.model.GameVideo;

import java.util.List;

public interface RecordedVideosPresenter extends BasePresenter {
    void getListGameVideo(GameVideoRepository gameVideoRepository, String game_id, Constants.RecordedVideosQuery callerType);

    /**
     * Addresses a single video by gameVideoId and sets its URL string.
     */
    void updateURLGameVideo(GameVideoRepository gameVideoRepository, String gameVideoId, String videoURL, Constants.RecordedVideosQuery callerType);

    /**
     * The only method here that takes two repositories, GameVideoRepository and
     * VideoRecordingRepository. It is keyed by gameId rather than by a video id.
     */
    void deleteGameVideo(GameVideoRepository gameVideoRepository, VideoRecordingRepository videoRecordingRepository, String gameId, Constants.RecordedVideosQuery callerType);

    interface ListRecordedVideosActivityView extends BaseView {
        void onDeleteGameSuccess();

        void onDeleteGameFailure();

        void onGameVideoListRetrievedSuccess(List<GameVideo> gameVideos);

        void onGameVideoListRetrievedFailure();

        void onGameVideoUpdateSuccess();

        void onGameVideoUpdateFailure();
    }
}
