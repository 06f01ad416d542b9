/*
 * Draws thin vertical tick marks over a seek bar at chosen progress values. setIntervals stores
 * the values, and each redraw first paints the normal bar, then maps every value other than -1 and
 * 0 to an x position on the padded track and draws a 1 dp line in the base colour across the full
 * view height.
 */
package com.pelleno.itrackhockey.Presentation.ui.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.pelleno.itrackhockey.R;

public class CustomSeekBar extends AppCompatSeekBar {

    /**
     * Shared by every tick and set up once in init, so onDraw allocates nothing.
     */
    Paint paint;
    Context context;
    int intervals[];
    public CustomSeekBar(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init()
    {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(context,R.color.baseColour));
        // Converted from 1 dp so lines keep the same physical thickness on any screen density.
        paint.setStrokeWidth(dipToPixel(context,1));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The standard bar is painted first so the ticks end up on top of the track and thumb.
        super.onDraw(canvas);

        float widthScreen  = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // Despite the name this is the full measured height, so each tick runs from top to bottom.
        float measuredHeightMiddle = getMeasuredHeight();
        // Pixels per unit of progress. For example, track width 500 and max 100 give 5 px per unit, so
        // interval 20 is drawn 100 px from the start of the track.
        float increments = widthScreen/getMax();

        if(intervals!=null) {
            for (int x : intervals) {
                // Values -1 and 0 draw nothing; 0 would sit on the track start.
                if (x == -1) {

                } else if (x == 0) {

                } else {
                    float startX = getPaddingLeft() + x * increments;
                    canvas.drawLine(startX, 0, startX, measuredHeightMiddle, paint);
                }
            }
        }


    }


    private float dipToPixel(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Kept by reference and not redrawn here; new ticks appear on the next redraw.
     */
    public void setIntervals(int []intervals)
    {
        this.intervals = intervals;
    }
}
