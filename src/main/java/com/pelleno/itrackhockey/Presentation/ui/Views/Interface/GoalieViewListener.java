/*
 * Lets a goalie view register a listener that it notifies with a shot's float position and its
 * integer drawing coordinates.
 */
package com.pelleno.itrackhockey.Presentation.ui.Views.Interface;

public interface GoalieViewListener {

    void setCallback(GoalieViewUpdates listener);

    public interface GoalieViewUpdates {
        void onShotGoalieDrawfloat(float x, float y, int drawX, int drawY);
    }
}
