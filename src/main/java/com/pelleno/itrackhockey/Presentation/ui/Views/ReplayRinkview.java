/*
 * Replays recorded shot positions on a rink drawn into a SurfaceView. When the surface is created,
 * either drawTask renders the rink drawable on a new thread into the surface and into a cached
 * bitmap, or, if progress is already set, play redraws at once. play paints the cached rink, then
 * draws shots from a start index up to the progress count as coloured, outlined circles scaled
 * from fractional coordinates and filtered by six category flags. The setters only store state;
 * play has to be called to show it.
 */
package com.pelleno.itrackhockey.Presentation.ui.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.ui.Activities.ReplayActivity;
import com.pelleno.itrackhockey.Presentation.ui.Views.Interface.ReplayRinkViewListner;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.domain.model.Coordinates;

import java.util.ArrayList;
import java.util.List;

public class ReplayRinkview extends SurfaceView implements SurfaceHolder.Callback, ReplayRinkViewListner {

    private SurfaceHolder holder;
    private Drawable background;

    /**
     * Pixel size from onMeasure, used for the surface buffer, the cached bitmap and scaling shot
     * fractions.
     */
    int bitmapWidth;
    int bitmapHeight;
    Paint fillPaint;
    Paint strokePaint;
    float pointRadius;
    float strokeWidth;
    /**
     * Rink image from the last drawTask run; play draws it under the shots in every frame.
     */
    Bitmap currentBitmap = null;
    Context context;
    /**
     * Shots in replay order; play reads the first progress entries.
     */
    List<Coordinates> coordinatesList = new ArrayList<Coordinates>();
    /**
     * Number of shots to show; 0 at surface creation selects the plain rink draw.
     */
    int progress = 0;
    /**
     * Start index into coordinatesList for periods 1 to 4 at positions 0 to 3; -1 means draw
     * nothing.
     */
    int periodIndices[];
    /**
     * True draws from index 0; false draws only the period of the latest shown shot.
     */
    boolean showingPeriods = true;
    ReplayActivity replayActivity;
    boolean largeScreen = false;

    /**
     * Category filters checked per shot in play; all start visible.
     */
    boolean myTeamMissed = true;
    boolean myTeamOnNet = true;
    boolean myTeamGoal = true;
    boolean oppTeamMissed = true;
    boolean oppTeamOnNet = true;
    boolean oppTeamGoal = true;





    /**
     * Runs on its own thread: locks the surface, loads the rink sized to it, draws the rink once
     * into a new bitmap kept for play and once onto the surface.
     */
    Runnable drawTask = new Runnable() {
        @Override
        public void run() {
            Canvas c = null;

            //draw the create rink  image to the bitmap first, then on the surface.
            Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,Bitmap.Config.ARGB_8888);

            try{
                c = holder.lockCanvas();
                initBounds(c);

                // draw to bitmap
                Canvas canvas = new Canvas(bitmap);
                background.draw(canvas);
                updateCurrentBitmap(bitmap);

                // draw to the surface view
                background.draw(c);

            }finally {

                if(c != null){
                    holder.unlockCanvasAndPost(c);
                    // Cleared after posting so the next run loads a fresh drawable through
                    // initBounds.
                    background = null;
                }
            }
        }
    };


    public ReplayRinkview(Context context,AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        init(context);
    }

    public ReplayRinkview(Context context) {
        super(context);
        this.context = context;
        init(context);
    }



    private void init(Context context)
    {
        checkLargeScreen();
        holder = getHolder();
        holder.addCallback(this);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        if(largeScreen)
            pointRadius = dipToPixel(Hockey.getContext(),8);
        else
            pointRadius = dipToPixel(Hockey.getContext(),6);

        strokeWidth = dipToPixel(Hockey.getContext(),2);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(Color.BLACK);
    }

    private float dipToPixel(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    private void initBounds(Canvas canvas) {
        // Bounds cover the whole canvas, which matches the fixed size set in onMeasure.
        Rect bounds = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        background = ContextCompat.getDrawable(Hockey.getContext(), R.drawable.rinkd);
        background.setBounds(bounds);
    }

    public void checkLargeScreen()
    {
        largeScreen = getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // With nothing to replay the rink is built; otherwise play redraws using the cached
        // bitmap.
        if(progress==0) {
            final Thread t = new Thread(drawTask);
            t.start();
        }
        else{
            play(progress);
        }
    }


    private int getWidthForDesiredRatio(int height) {
        // Width to height ratio of the rink; a height of 400 gives a width of 836.
        float ratio = 2.09F;
        return (int) (ratio*height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height spec is used, less vertical padding; width follows from the ratio. A
        // height of 500 with 10 px padding above and below gives 480 × 1003.
        bitmapHeight = SurfaceView.resolveSize(MeasureSpec.getSize(heightMeasureSpec), heightMeasureSpec) - (getPaddingTop() + getPaddingBottom());
        bitmapWidth = getWidthForDesiredRatio(bitmapHeight);
        setMeasuredDimension(bitmapWidth,bitmapHeight);
        if(holder!=null)
        {
            // Fixes the surface buffer to the measured size so buffer pixels match the scale used
            // for shots.
            holder.setFixedSize(bitmapWidth, bitmapHeight);
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {

    }

    private void updateCurrentBitmap(Bitmap bitmap){
        // A null bitmap is ignored and the last image is kept.
        if(bitmap == null)
            return;
        this.currentBitmap = bitmap;
    }
    public void play(int progress)
    {
        // Gates the whole loop first, then is reused for each shot's filter.
        boolean shouldDraw = true;
        int startIndex = 0;

        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            if (canvas != null) {
                if (currentBitmap != null) {
                    canvas.drawBitmap(currentBitmap, new Matrix(), null);
                }
                // In period mode the latest shown shot (index progress - 1, or 0 when progress is
                // 0) picks the period; with periodIndices {0, 12, 25, -1} and shot 19 in period 2,
                // progress 20 draws indices 12 to 19. A period outside 1 to 4 keeps start 0.
                if (!showingPeriods && coordinatesList.size()!=0) {
                    Coordinates coordinates = null;
                    if(progress==0) {
                        coordinates = coordinatesList.get(progress);
                    }

                    else
                        coordinates = coordinatesList.get(progress-1);
                    if(coordinates.getPeriod()==1) {
                        startIndex = periodIndices[0];
                    }

                    else if(coordinates.getPeriod()==2) {
                        startIndex = periodIndices[1];
                    }
                    else if(coordinates.getPeriod()==3) {
                        startIndex = periodIndices[2];
                    }
                    else if(coordinates.getPeriod()==4) {
                        startIndex = periodIndices[3];
                    }
                }
                // An unplayed period or an empty list leaves only the rink on screen.
                if(startIndex==-1||coordinatesList.size()==0)
                {
                    shouldDraw = false;
                }
                if(shouldDraw) {
                    // Stops before progress, so progress counts shots shown and must not exceed
                    // the list size.
                    for (int i = startIndex; i < progress; i++) {
                        Coordinates coordinates = coordinatesList.get(i);

                        // Each of the six shot categories is checked against its own filter flag.
                        switch(coordinates.getPaintColor()){
                            case MISS_BLOCKED_MYTEAM:
                                shouldDraw = myTeamMissed;
                                break;
                            case ONNET_MYTEAM:
                                shouldDraw = myTeamOnNet;
                                break;
                            case GOAL_MYTEAM:
                                shouldDraw = myTeamGoal;
                                break;
                            case MISS_BLOCKED_OPPTEAM:
                                shouldDraw = oppTeamMissed;
                                break;
                            case ONNET_OPPTEAM:
                                shouldDraw = oppTeamOnNet;
                                break;
                            case GOAL_OPPTEAM:
                                shouldDraw = oppTeamGoal;
                                break;
                        }
                        if(shouldDraw) {
                            setPaint(coordinates.getPaintColor());
                            // Shot positions are fractions of the rink; 0.5 and 0.25 on 1003 × 480
                            // land at (501.5, 120).
                            canvas.drawCircle(coordinates.getShotX() * bitmapWidth, coordinates.getShotY() * bitmapHeight, pointRadius, fillPaint);
                            canvas.drawCircle(coordinates.getShotX() * bitmapWidth, coordinates.getShotY() * bitmapHeight, pointRadius, strokePaint);
                        }
                    }
                }
            }
        }finally {
            // Posts only a locked canvas, and still posts when drawing throws.
            if(canvas!=null)
            holder.unlockCanvasAndPost(canvas);
        }
    }


    /**
     * Sets only the fill colour, using the constructor context; types not listed keep the previous
     * colour.
     */
    public void setPaint(Constants.EventShotType eventShotType)
    {
        switch (eventShotType)
        {
            case MISS_BLOCKED_MYTEAM:
                fillPaint.setColor(ContextCompat.getColor(context,R.color.miss_blocked_myteam));
                break;
            case ONNET_MYTEAM:
                fillPaint.setColor(ContextCompat.getColor(context,R.color.onnet_myteam));
                break;
            case GOAL_MYTEAM:
                fillPaint.setColor(ContextCompat.getColor(context,R.color.goal_myteam));
                break;
            case MISS_BLOCKED_OPPTEAM:
                fillPaint.setColor(ContextCompat.getColor(context,R.color.miss_blocked_oppteam));
                break;
            case ONNET_OPPTEAM:
                fillPaint.setColor(ContextCompat.getColor(context,R.color.onnet_oppteam));
                break;
            case GOAL_OPPTEAM:
                fillPaint.setColor(ContextCompat.getColor(context,R.color.goal_oppteam));
                break;
        }
    }


    public void setCallBack(ReplayActivity callback){
        this.replayActivity = callback;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public void setPeriodIndex(int[] periodIndices) {
        this.periodIndices = periodIndices;
    }

    @Override
    public void setShowingPeriods(boolean showingPeriods) {
        this.showingPeriods = showingPeriods;
    }

    @Override
    public void setCoordinatesList(List<Coordinates> coordinatesList) {
        this.coordinatesList = coordinatesList;
    }


    public void setMyTeamMissed(boolean myTeamMissed) {
        this.myTeamMissed = myTeamMissed;
    }
    public void setMyTeamOnNet(boolean myTeamOnNet) {
        this.myTeamOnNet = myTeamOnNet;
    }
    public void setMyTeamGoal(boolean myTeamGoal) {
        this.myTeamGoal = myTeamGoal;
    }

    public void setOppTeamMissed(boolean oppTeamMissed) {
        this.oppTeamMissed = oppTeamMissed;
    }
    public void setOppTeamOnNet(boolean oppTeamOnNet) {
        this.oppTeamOnNet = oppTeamOnNet;
    }
    public void setOppTeamGoal(boolean oppTeamGoal) {
        this.oppTeamGoal = oppTeamGoal;
    }
}
