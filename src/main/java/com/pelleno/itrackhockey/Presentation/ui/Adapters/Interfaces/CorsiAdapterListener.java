/*
 * Callback for reporting a jersey number, text and goal flag.
 */
package com.pelleno.itrackhockey.Presentation.ui.Adapters.Interfaces;

public interface CorsiAdapterListener {
    public void updateNewSelection(int homeJersey, String txt, boolean isGoal);
}
