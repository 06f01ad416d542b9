/*
 * Exposes GameVideoDao to the app as one lazily created singleton whose synchronized methods each
 * open the DAO for reading or writing, make one call, close it and return the DAO's value, so
 * concurrent callers never share an open session.
 */
package com.pelleno.itrackhockey.Database;

import android.content.Context;

import com.pelleno.itrackhockey.Database.Repository.GameVideoRepository;
import com.pelleno.itrackhockey.domain.model.GameVideo;

import java.lang.ref.WeakReference;
import java.util.List;

public class GameVideoRepo implements GameVideoRepository {
    private GameVideoDao db;
    private WeakReference context;

    private GameVideoRepo(){

    }

    /**
     * The DAO is built from the first Context passed in; later arguments are ignored.
     */
    public static GameVideoRepo getInstance(Context context){
        if(SingletonHelper.INSTANCE.db == null){
            SingletonHelper.INSTANCE.setDatabase(context);
        }
        return SingletonHelper.INSTANCE;
    }

    private void setDatabase(Context context){
        this.context = new WeakReference(context);
        db = new GameVideoDao(context);
    }

    private static class SingletonHelper{
        private static final GameVideoRepo INSTANCE = new GameVideoRepo();
    }

    @Override
    public synchronized boolean deleteGameVideo(String videoGuid) {
        // Deleting needs the writable handle, so write comes first; the DAO reports false only on
        // an SQLException.
        db.write();
        boolean result = db.deleteGameVideo(videoGuid);
        db.close();

        return result;
    }

    @Override
    public synchronized long insertGameVideo(GameVideo videoObj) {
        // The insert may also create the GameVideo table, which needs the writable handle that
        // write supplies.
        db.write();
        long result = db.insertGameVideo(videoObj);
        db.close();

        return result;
    }

    @Override
    public synchronized List<GameVideo> selectGameVideos(String uGuid) {
        db.read();
        List<GameVideo> videoList = db.selectGameVideos(uGuid);
        db.close();

        return videoList;
    }

    @Override
    public synchronized long sentGameVideo(String videoGuid) {
        db.write();
        long result = db.sentGameVideo(videoGuid);
        db.close();

        return result;
    }

    @Override
    public synchronized long updateGameVideo(GameVideo videoObj) {
        db.write();
        long result = db.updateGameVideo(videoObj);
        db.close();

        return result;
    }

    @Override
    public synchronized long updateURLGameVideo(String videoguid, String url) {
        db.write();
        long result = db.updateURLGameVideo(videoguid, url);
        db.close();

        return result;
    }
}
