/*
 * Setters through which a replay rink view receives the recorded coordinates, a progress value, a
 * period index array and whether periods are shown.
 */
package com.pelleno.itrackhockey.Presentation.ui.Views.Interface;

import com.pelleno.itrackhockey.domain.model.Coordinates;

import java.util.List;

public interface ReplayRinkViewListner {
    void setPeriodIndex(int[] periodIndex);
    void setProgress(int progress);
    void setCoordinatesList(List<Coordinates> coordinatesList);
    void setShowingPeriods(boolean isShowingPeriods);
}
