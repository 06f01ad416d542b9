/*
 * Replacement for SpinKit's SpinKitView (com.github.ybq:Android-SpinKit is served by no registry):
 * a view that shows a plain indeterminate progress, built from the framework's ProgressBar.
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
