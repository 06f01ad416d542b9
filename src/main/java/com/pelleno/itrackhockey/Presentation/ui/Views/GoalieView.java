/*
 * Shows a goal-map image and lets the user place one shot marker on it. A touch down moves the
 * marker, and drawnPoint sets it from outside together with a fill colour chosen from the shot
 * type and which of two goal images to show. Each redraw scales the chosen image to the view,
 * centres it, draws the marker as a filled circle with a black outline, then reports the marker
 * position and view size to the callback. setCallback has to be called before the first draw,
 * because onDraw calls the callback every time.
 */
package com.pelleno.itrackhockey.Presentation.ui.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.ui.Views.Interface.GoalieViewListener;
import com.pelleno.itrackhockey.R;

public class GoalieView extends View implements GoalieViewListener {
     /**
      * Receives the marker position after each draw.
      */
     GoalieViewUpdates callback;
     Paint fillPaint = new Paint();
     Paint strokePaint = new Paint();
     /**
      * 10 dp on tablets, 8 dp otherwise, set once in the constructor.
      */
     float pointRadius;
     /**
      * Marker position in view pixels; it starts at (0,0), so the marker sits in the top left
      * corner until a point is set.
      */
     private float coordinates[] = new float[2];

     boolean largeScreen = false;
     /**
      * True draws the goalmap image, false the goalmapopp image.
      */
     boolean ownTeamView = true;

     /**
      * Size used by the last draw, also passed to the callback.
      */
     int width;
     int height;

    public GoalieView(Context context) {
        super(context);
        checkLargeScreen();
        if(largeScreen)
            pointRadius = dipToPixel(Hockey.getContext(),10);
        else
            pointRadius = dipToPixel(Hockey.getContext(),8);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        // Replaces the Paint from the field initializer; the settings below go on this new
        // instance.
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dipToPixel(Hockey.getContext(),2));
        strokePaint.setColor(Color.BLACK);
    }


    /**
     * Returns a copy of bmp enlarged by borderSize on every side, with the margin filled grey; for
     * example 100 × 50 with border 4 gives 108 × 58.
     */
    private Bitmap addWhiteBorder(Bitmap bmp, int borderSize) {
        Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + borderSize * 2, bmp.getHeight() + borderSize * 2, bmp.getConfig());
        Canvas canvas = new Canvas(bmpWithBorder);
        canvas.drawColor(Color.GRAY);
        canvas.drawBitmap(bmp, borderSize, borderSize, null);
        return bmpWithBorder;
    }

    /**
     * Scales to the 513:390 image ratio. Views narrower than that ratio derive the height from w; otherwise the
     * width comes from h. For example, w = 600 and h = 300 give 395 × 300.
     */
    private Bitmap resizeBitmap(Bitmap bitmap, int w, int h)
    {
        int originalWidth  = 513;
        int originalHeight = 390;
        float originalRatio = (float)originalWidth/(float)originalHeight;
        int newHeight = h;
        int newWidth = w;

        // When w is smaller than the image width at full height, the width is kept and the height
        // shrunk; for example w = 300 and h = 400 give 300 × 228.
        if(w < h*originalRatio)
        {
            newHeight = Math.round(newWidth/originalRatio);
        }
        else
        {
            newWidth = Math.round(newHeight*originalRatio);
        }

        // Filtering is off, so scaling uses nearest-neighbour sampling.
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
    }
    /**
     * Sets only the fill colour; a type not listed leaves the previous colour in place.
     */
    private void setPaint(Constants.EventShotType eventType)
    {
        switch (eventType) {
            case GOAL_MYTEAM:
                fillPaint.setColor(ContextCompat.getColor(Hockey.getContext(),R.color.goal_myteam));
                break;
            case GOAL_OPPTEAM:
                fillPaint.setColor(ContextCompat.getColor(Hockey.getContext(),R.color.goal_oppteam));
                break;
            case ONNET_MYTEAM:
                fillPaint.setColor(ContextCompat.getColor(Hockey.getContext(),R.color.onnet_myteam));
                break;
            case ONNET_OPPTEAM:
                fillPaint.setColor(ContextCompat.getColor(Hockey.getContext(),R.color.onnet_oppteam));
                break;
            case MISS_BLOCKED_MYTEAM:
                fillPaint.setColor(ContextCompat.getColor(Hockey.getContext(),R.color.miss_blocked_myteam));
                break;
            case MISS_BLOCKED_OPPTEAM:
                fillPaint.setColor(ContextCompat.getColor(Hockey.getContext(),R.color.miss_blocked_oppteam));
                break;
        }
    }


    public void checkLargeScreen()
    {
        this.largeScreen = getResources().getBoolean(R.bool.isTablet);
    }


    public void drawnPoint(Constants.EventShotType paintcolor,float []coordinates,boolean ownTeamViewp)
    {
        // A negative coordinate means no point was given; the old marker stays, but the colour and
        // image choice still change. A taken array is kept by reference, so later touches write
        // into the caller's array.
        if(coordinates[0]>-1 && coordinates[1]>-1){
            this.coordinates = coordinates;
        }
        this.ownTeamView = ownTeamViewp;
        setPaint(paintcolor);
        // Schedules onDraw, which repaints the image and marker and reports back.
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bmp = null;
        // The image is decoded again on every draw, picking the goal map for the current side.
        if(ownTeamView)
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.goalmap);
        else
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.goalmapopp);
        width = getWidth();
        height = getHeight();
        bmp = resizeBitmap(bmp,width,height);
        // Centred with integer division; a 600 px wide view and a 395 px bitmap give a left edge
        // of 102.
        canvas.drawBitmap(bmp, (width-bmp.getWidth())/2, (height-bmp.getHeight())/2, fillPaint);

        canvas.drawCircle(coordinates[0], coordinates[1], pointRadius, fillPaint);
        canvas.drawCircle(coordinates[0], coordinates[1], pointRadius, strokePaint);
        // Raw pixel coordinates go out with the view size so the receiver can convert them to
        // fractions.
        callback.onShotGoalieDrawfloat(coordinates[0], coordinates[1],width,height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventaction = event.getAction();
        // Only ACTION_DOWN moves the marker, but every event triggers a redraw; returning true
        // keeps the rest of the gesture coming to this view.
        if(eventaction ==MotionEvent.ACTION_DOWN)
        {
            coordinates[0]=event.getX();
            coordinates[1]=event.getY();
        }
        invalidate();
        return true;
    }

    private float dipToPixel(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    private float spToPixel(Context context,float sp)
    {
        // The result is cut to a whole number of pixels before being returned as a float.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }




    @Override
    public void setCallback(GoalieViewUpdates callback) {
        this.callback = callback;
    }
}
