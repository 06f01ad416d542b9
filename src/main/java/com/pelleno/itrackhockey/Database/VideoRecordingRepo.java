/*
 * Gives shared access to VideoRecordingDao through a lazily created singleton. getInstance builds
 * the DAO from the first Context. Each synchronized method opens the database, makes one DAO call
 * and closes it, so calls from different threads run one at a time on the shared handle.
 */
package com.pelleno.itrackhockey.Database;

import android.content.Context;

import com.pelleno.itrackhockey.Database.Repository.VideoRecordingRepository;
import com.pelleno.itrackhockey.domain.model.VideoRecording;

import java.lang.ref.WeakReference;
import java.util.List;

public class VideoRecordingRepo implements VideoRecordingRepository {

    private WeakReference context;
    private VideoRecordingDao db;

    private VideoRecordingRepo() {

    }

    private static class SingletonHelper {
        // Holder class: the instance is created on first access.
        private static final VideoRecordingRepo INSTANCE = new VideoRecordingRepo();
    }

    /**
     * Later calls find db already set and ignore their Context argument.
     */
    public static VideoRecordingRepo getInstance(Context context) {
        if (SingletonHelper.INSTANCE.db == null) {
            SingletonHelper.INSTANCE.setDatabase(context);
        }
        return SingletonHelper.INSTANCE;
    }

    private void setDatabase(Context applicationContext) {
        context = new WeakReference<>(applicationContext);
        db = new VideoRecordingDao(applicationContext);
    }

    /**
     * Deletes and inserts open a writable handle. The delete returns the DAO's flag, which is true
     * whenever no SQLException occurred.
     */
    @Override
    public synchronized boolean deleteVideoRecording(String gameVideoGUID) {
        db.write();
        boolean status = db.deleteVideoRecording(gameVideoGUID);
        db.close();
        return status;
    }

    @Override
    public synchronized long insertVideoRecording(VideoRecording videoRecording) {
        db.write();
        long id = db.insertVideoRecording(videoRecording);
        db.close();
        return id;
    }

    /**
     * Opens a readable handle for the select and returns the list built before close().
     */
    @Override
    public synchronized List<VideoRecording> selectVideoRecording(String gameVideoGuid) {
        db.read();
        List<VideoRecording> videoRecordingList = db.selectVideoRecording(gameVideoGuid);
        db.close();
        return videoRecordingList;
    }
}
