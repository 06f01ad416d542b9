/*
 * Styles an activity's action bar and a view drawn behind the status bar, using the stored
 * activity's theme, resources and window. setStatusBarColor makes the status bar translucent. It
 * then sizes the given view to cover the status bar and the action bar together and fills it with
 * the colour. setStatusbarTitleAndColour replaces the default title with a centred white TextView.
 * setBackNavigation shows the up arrow with a white back icon. setStatusBarTransparent does
 * nothing.
 */
package com.pelleno.itrackhockey.Presentation.ui;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.R;

public class StatusBarOrganizer {

    private Activity mActivity;

    public StatusBarOrganizer(Activity activity) {
        mActivity = activity;
    }


    /**
     * Resolves the theme's actionBarSize attribute into pixels. Returns 0 if the theme does not
     * define it.
     */
    private int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (mActivity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, mActivity.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension status_bar_height by name. An id of 0 means it was not
        // found, and the height then stays 0.
        int resourceId = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mActivity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void setStatusbarTitleAndColour(ActionBar supportActionBar, String title) {

        if (supportActionBar != null) {
            supportActionBar.setTitle(title);
            // An elevation of 0 removes the action bar's shadow.
            supportActionBar.setElevation(0);
            TextView tv = new TextView(Hockey.getContext());

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            tv.setLayoutParams(layoutParams);
            // The TextView copies the title set just above. Setting only DISPLAY_SHOW_CUSTOM turns
            // off the default title, so only this centred text is shown.
            tv.setText(supportActionBar.getTitle());
            tv.setTextSize(15);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.WHITE);
            supportActionBar.setDisplayOptions(supportActionBar.DISPLAY_SHOW_CUSTOM);
            supportActionBar.setCustomView(tv);
        }


    }

    public void setStatusBarColor(View statusBarView, int color) {

        // A translucent status bar lets content draw underneath it, which is why the view must
        // also cover the status bar's height. For example, a 147px action bar and a 63px status
        // bar give a 210px view.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int actionBarHeight = getActionBarHeight();
        int statusBarHeight = getStatusBarHeight();
        statusBarView.getLayoutParams().height = actionBarHeight + statusBarHeight;
        statusBarView.setBackgroundColor(color);
    }

    public void setStatusBarTransparent() {
    }

    public void setBackNavigation(ActionBar supportActionBar) {
        // Nothing changes when the activity has no support action bar.
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setHomeAsUpIndicator(mActivity.getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        }
    }
}
