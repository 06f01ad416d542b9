/*
 * Helpers for layout sizing: a tablet check based on a resource flag, and a conversion from dp to
 * pixels.
 */
package com.pelleno.itrackhockey.Presentation.ui;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.R;

public class LayoutUtility {

    public static boolean checkLargeScreen(Activity activity) {
        return activity.getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Changes the height on the view's existing layout params. The id must belong to a
     * LinearLayout in this activity.
     */
    public static void adjustLinearLayoutHeight(Activity activity, int id, int marginDp) {
        LinearLayout linearLayout = activity.findViewById(id);
        ViewGroup.LayoutParams lp = linearLayout.getLayoutParams();
        lp.height = convertDpToPixel(marginDp);
    }


    public static int convertDpToPixel(int dp) {
        // Adding 0.5 before the cast rounds the result. For example, 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        float px = dp * Hockey.getContext().getResources().getDisplayMetrics().density + 0.5f;
        return (int) px;

    }
}
