/*
 * Declares delete, insert and list operations for VideoRecording rows, with the delete and the
 * list keyed by a game video GUID.
 */
package com.pelleno.itrackhockey.Database.Repository;

import com.pelleno.itrackhockey.domain.model.VideoRecording;

import java.util.List;

public interface VideoRecordingRepository {
    boolean deleteVideoRecording(String gameVideoGUID);

    long insertVideoRecording(VideoRecording videoRecording);

    List<VideoRecording> selectVideoRecording(String gameVideoGuid);

}
