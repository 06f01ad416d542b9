/*
 * Gives the rest of the app one shared, thread-serialized entry point to game event storage by
 * wrapping a single GameEventDao. getInstance builds the singleton through a lazy holder class and
 * creates the DAO on the first call only, so later contexts are ignored. Every operation follows
 * the same order: open the DAO through read or write, run one DAO call, close, then return the
 * result. Because each method is synchronized on the singleton, those three steps never interleave
 * across threads.
 */
package com.pelleno.itrackhockey.Database;

import android.content.Context;

import com.pelleno.itrackhockey.Database.Repository.GameEventRepository;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;

import java.lang.ref.WeakReference;
import java.util.List;

public class GameEventRepo implements GameEventRepository {
    private GameEventDao db;
    private WeakReference context;

    private GameEventRepo(){

    }

    /**
     * The first call must pass a usable Context; until then db is null and any repository method
     * would throw a NullPointerException.
     */
    public static GameEventRepo getInstance(Context context){
        if(SingletonHelper.INSTANCE.db == null){
            SingletonHelper.INSTANCE.setDatabase(context);
        }
        return SingletonHelper.INSTANCE;
    }

    private void setDatabase(Context context){
        this.context = new WeakReference(context);
        db = new GameEventDao(context);
    }

    /**
     * Holder idiom: the JVM creates INSTANCE the first time this class is touched, which happens
     * inside getInstance.
     */
    private static class SingletonHelper{
        private static final GameEventRepo INSTANCE = new GameEventRepo();
    }


    @Override
    public synchronized void checkNewColumns() {
        db.read();
        db.checkNewColumns();
        db.close();
    }

    @Override
    public synchronized boolean deleteAllGameEvent(String gameID) {
        db.read();
        boolean result = db.deleteAllGameEvent(gameID);
        db.close();
        return result;
    }

    @Override
    public synchronized long deleteCorsiEvent(String corsiEventGuid) {
            db.write();
            long result = db.deleteCorsiGameEvent(corsiEventGuid);
            db.close();

            return result;
    }

    @Override
    public synchronized long deleteGameEvent(Event event) {
        db.write();
        long result = db.deleteGameEvent(event);
        db.close();

        return result;
    }

    @Override
    public synchronized List<Event> getAllEventsForGame(String gameGuid) {
        db.read();
        List<Event> result= db.getAllEventsForGame(gameGuid);
        db.close();

        return result;
    }

    @Override
    public synchronized List<Event> getAllEventsForGames(List<String> gameGuidList) {
        db.read();
        List<Event> result= db.getAllEventsForGames(gameGuidList);
        db.close();

        return result;
    }

    @Override
    public synchronized List<Event> getEvents(String gameID) {
        db.read();
        List<Event> eventList = db.getGameEvents(gameID);
        db.close();

        return eventList;
    }

    @Override
    public synchronized List<Event> getLastGameEventForCorsiGame(String gameID) {
            db.read();
            List<Event> resultList = db.getLastGameEventForCorsiGame(gameID);
            db.close();

            return resultList;
    }

    @Override
    public synchronized int[] getTotalGoals(Game game) {
        db.read();
        int[] totalGoal = db.getTotalGoals(game);
        db.close();

        return totalGoal;
    }

    @Override
    public synchronized long insertGameEvent(Event event) {
        db.write();
        long result = db.insertGameEvent(event);
        db.close();

        return result;
    }

    @Override
    public synchronized long updateGameEvent(Event event) {
        db.write();
        long result = db.updateGameEvent(event);
        db.close();

        return result;
    }

    @Override
    public synchronized void updateGameEventsAfterUpload(List<Event> gameEventList) {
            db.write();
            db.updateGameEventsAfterUpload(gameEventList);
            db.close();
    }
}
