/*
 * Declares storage operations for GameVideo records, addressed by a video GUID string or, for the
 * list query, by a game GUID. Writes return a long and the delete returns a boolean.
 */
package com.pelleno.itrackhockey.Database.Repository;

import com.pelleno.itrackhockey.domain.model.GameVideo;

import java.util.List;

public interface GameVideoRepository {

    boolean deleteGameVideo(String gameVideoGUID);

    long insertGameVideo(GameVideo gameVideo);

    List<GameVideo> selectGameVideos(String gameGuid);

    long updateURLGameVideo(String gameVideoGUID, String videoURL);

    long sentGameVideo(String gameVideoGuid);

    long updateGameVideo(GameVideo gameVideo);
}
