/*
 * Contract between a rink view and its owner. The owner drives the view through these calls:
 * drawing, deleting shots, clearing, restoring and switching modes such as face-off, penalty and
 * goalie change. The view reports back through the registered RinkViewUpdates callback, sending
 * each drawn shot with its goal flag and periods, and its device measurements.
 */
package com.pelleno.itrackhockey.Presentation.ui.Views.Interface;

import com.pelleno.itrackhockey.domain.model.Coordinates;

import java.util.List;

public interface RinkViewListener {
    void updateDraw(float mCurX, float mCurY);

    void setCallback(RinkViewUpdates listener);

    void appendDraw();

    void gameFinished(List<Coordinates> coordinates);

    void deleteEventShots(float mX, float mY);

    void restoreRinkView();

    void changedGoalie(boolean isGoles);

    void clearRink();

    void faceOffView();

    void penaltyView();

    public interface RinkViewUpdates {
        void onShotDraw(Boolean goal, float lastXShot, float lastYShot, int lastPeriod, int newPeriod);

        void getDeviceMeasurements(int mDx, int mDy, int left, int top);
    }
}
