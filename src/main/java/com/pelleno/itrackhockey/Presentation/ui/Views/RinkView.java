/*
 * Shows an ice rink on a SurfaceView and keeps the background, goalie names, shot markers and
 * erasures in one persistent bitmap, rinkBitmap. Each edit builds a new bitmap from rinkBitmap,
 * draws or clears circles on it, swaps it in through updateCurrentBitmap, and then copies it to a
 * locked surface canvas. restoreRinkView and the surface-created redraw only copy it again. A
 * touch only records the point and reports it through the RinkViewUpdates callback; nothing is
 * drawn until a drawing method such as appendDraw runs. Surface drawing is gated by surfaceReady,
 * and appendDraw, updateDraw, gameFinished and the surface-created tasks run on new threads while
 * the rest run on the caller's thread.
 */
package com.pelleno.itrackhockey.Presentation.ui.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.ui.Views.Interface.RinkViewListener;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.domain.model.Coordinates;

import java.util.List;

public class RinkView extends SurfaceView implements SurfaceHolder.Callback, RinkViewListener {

    /**
     * Half of the measured rink width, set in onMeasure; a touch with an x below this value counts
     * as a left-side shot.
     */
    float centerX;
    /**
     * Last ACTION_DOWN point in view pixels. appendDraw draws its marker here, so a later touch
     * moves where the next appended shot lands.
     */
    private float[] coordinates = new float[2];
    int rinkWidth;
    int rinkHeight;
    boolean leftSideShot = false;
    private SurfaceHolder holder;
    Paint shotPaint;
    Paint overlayPaint;
    float goalieX;
    float goalieY;
    float shotRadius;
    float goalieRadius;
    Paint strokePaint;
    float strokeWidth;
    float eraseRadius;
    Paint goalieErasePaint;
    Paint erasePaint;
    RinkViewListener.RinkViewUpdates callback;
    Paint goaliePaint;
    Context context;
    private Drawable background;
    private Drawable faceOff;
    private Drawable penalty;
    /**
     * Null until the first initial draw. clearBitmap sets it back to null, so the next
     * surfaceCreated composes the rink from scratch instead of copying this bitmap.
     */
    Bitmap rinkBitmap = null;
    Bitmap faceOffBitmap = null;
    Bitmap penaltyBitmap = null;
    float textSize;
    /**
     * Chooses the side of each goalie name: true puts goalieName at 7% of the width and
     * opponentGoalieName at 92%.
     */
    boolean forwardDirection = true;
    String goalieName = "";
    String opponentGoalieName = "";
    boolean isTablet = false;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; every method that locks the surface
     * checks it first and draws nothing while it is false.
     */
    boolean surfaceReady = false;


    public RinkView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public RinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        // Must run before the radius choice below, because that choice reads isTablet.
        checkLargeScreen();

        holder = getHolder();
        // Registers this view so surfaceCreated and surfaceDestroyed drive surfaceReady and the
        // first draw.
        holder.addCallback(this);

        shotPaint = new Paint();
        shotPaint.setAntiAlias(true);
        shotPaint.setStyle(Paint.Style.FILL);
        overlayPaint = new Paint();
        // Alpha 20 of 255 is about 8% opacity; penaltyView and faceOffView use it to show the
        // shots faintly over another rink image.
        overlayPaint.setAlpha(20);
        goaliePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

        // At a display density of 2.0, the radius is 16 px on a tablet and 12 px otherwise.
        if (isTablet) {
            shotRadius = dipToPixel(Hockey.getContext(), 8);
        } else {
            shotRadius = dipToPixel(Hockey.getContext(), 6);
        }

        goalieRadius = dipToPixel(Hockey.getContext(), 14);
        strokeWidth = dipToPixel(Hockey.getContext(), 2);
        eraseRadius = dipToPixel(Hockey.getContext(), 10);

        goaliePaint.setColor(ContextCompat.getColor(Hockey.getContext(), R.color.grey));
        Typeface bold = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        goaliePaint.setTypeface(bold);

        goalieErasePaint = new Paint();
        goalieErasePaint.setAlpha(0x00);
        // CLEAR mode makes every covered pixel fully transparent whatever the paint colour. This
        // is how goalie labels and shots are removed before the bitmap is composited over a fresh
        // background.
        goalieErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint = new Paint();
        erasePaint.setAlpha(0x00);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(Color.BLACK);
    }

    private void drawGoalie(Canvas canvas) {
        float x1, x2, y1;
        if (forwardDirection) {
            // With a width of 1000, goalieName starts at x 70 and opponentGoalieName at x 920.
            // Text is left-aligned by default, so these are the left ends of the baselines.
            x1 = 0.07f * canvas.getWidth();
            x2 = 0.92f * canvas.getWidth();
        } else {
            x1 = 0.92f * canvas.getWidth();
            x2 = 0.07f * canvas.getWidth();
        }
        // getHeight() / 2 is integer division, so a height of 501 puts the baseline at 250.
        y1 = canvas.getHeight() / 2;
        // The sp size is converted on every draw, so a new setTextSize value takes effect at the
        // next draw.
        goaliePaint.setTextSize(spToPixel(Hockey.getContext(), textSize));
        canvas.drawText(goalieName, x1, y1, goaliePaint);
        canvas.drawText(opponentGoalieName, x2, y1, goaliePaint);
    }

    /*
        converting dp value to pixel value
     */
    private float dipToPixel(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    private int getWidthForDesiredRatio(int height) {
        float ratioWidth = 2.09f;
        // A height of 400 gives a width of 836; the cast drops any fraction.
        return (int) (height * ratioWidth);
    }

    private void initBounds(Canvas canvas) {
        Rect imageBounds = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        // Stores the drawable in the background field; each caller sets that field back to null in
        // its finally block after drawing.
        background = ContextCompat.getDrawable(Hockey.getContext(), R.drawable.rinkd);
        background.setBounds(imageBounds);
    }

    /*
       converting sp value to pixel value
    */
    private float spToPixel(Context context, float spValue) {
        // The cast to int drops the fraction, so 14.5 px becomes 14 px before it is returned as a
        // float.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // When the surface is recreated and a rink image already exists, it is only copied back.
        // Otherwise the empty rink is composed from scratch.
        if (rinkBitmap != null) {
            Thread thread = new Thread(redrawTask);
            thread.start();
        } else {
            Thread thread = new Thread(initialDrawTask);
            thread.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.surfaceReady = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // desiredWidth holds the height spec's size and desiredHeight holds the width spec's size;
        // they reach the callback in this crossed form.
        int desiredWidth = MeasureSpec.getSize(heightMeasureSpec);
        int desiredHeight = MeasureSpec.getSize(widthMeasureSpec);

        // Only the height comes from the measure specs; the width is then derived from it.
        int requiredHeight = resolveSize(desiredWidth, heightMeasureSpec);
        rinkHeight = requiredHeight - (getPaddingTop() + getPaddingBottom());
        // With a height spec of 520 and 10 px padding above and below, rinkHeight is 500,
        // rinkWidth is 1045 and centerX is 522 after integer halving.
        rinkWidth = getWidthForDesiredRatio(rinkHeight);
        centerX = rinkWidth / 2;
        setMeasuredDimension(rinkWidth, rinkHeight);
        // Fixes the surface buffer at the rink size, so canvases from lockCanvas match the bitmaps
        // built at rinkWidth by rinkHeight.
        if (holder != null) holder.setFixedSize(rinkWidth, rinkHeight);
        // callback is used here with no null check, so setCallback must be called before the first
        // measure pass.
        callback.getDeviceMeasurements(rinkWidth, rinkHeight, desiredHeight, desiredWidth);
    }

    public void disableTouchListener() {
        // Without the listener, touches no longer record points or reach the callback.
        this.setOnTouchListener(null);
    }

    public void setPaint(Constants.EventShotType shotType) {
        // Any other shot type leaves the previous colour on shotPaint.
        switch (shotType) {
            case ONNET_MYTEAM:
                shotPaint.setColor(ContextCompat.getColor(Hockey.getContext(), R.color.onnet_myteam));
                break;
            case GOAL_MYTEAM:
                shotPaint.setColor(ContextCompat.getColor(Hockey.getContext(), R.color.goal_myteam));
                break;
            case MISS_BLOCKED_MYTEAM:
                shotPaint.setColor(ContextCompat.getColor(Hockey.getContext(), R.color.miss_blocked_myteam));
                break;
            case ONNET_OPPTEAM:
                shotPaint.setColor(ContextCompat.getColor(Hockey.getContext(), R.color.onnet_oppteam));
                break;
            case GOAL_OPPTEAM:
                shotPaint.setColor(ContextCompat.getColor(Hockey.getContext(), R.color.goal_oppteam));
                break;
            case MISS_BLOCKED_OPPTEAM:
                shotPaint.setColor(ContextCompat.getColor(Hockey.getContext(), R.color.miss_blocked_oppteam));
                break;
            default:
                break;
        }
    }

    private void updateCurrentBitmap(Bitmap updatedBitmap) {
        // A null bitmap is ignored, so the previous image stays current.
        if (updatedBitmap == null) {
            return;
        }
        rinkBitmap = updatedBitmap;
    }

    public void clearBitmap() {
        if (rinkBitmap != null) {
            // After this call, the methods that copy rinkBitmap read it without a null check, so a
            // fresh draw must happen before they run.
            rinkBitmap.recycle();
            rinkBitmap = null;
        }
    }

    public void recycleBitmap() {
        if (faceOffBitmap != null) {
            faceOffBitmap.recycle();
            faceOffBitmap = null;
        }

        if (penaltyBitmap != null) {
            penaltyBitmap.recycle();
            penaltyBitmap = null;
        }
    }

    @Override
    public void appendDraw() {
        new Thread(
                () -> {
                    // The bitmap is allocated even when the surface is not ready; in that case
                    // nothing uses it.
                    Bitmap updatedBitmap = Bitmap.createBitmap(rinkWidth, rinkHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = null;

                    if (surfaceReady) {
                        try {
                            canvas = holder.lockCanvas();
                            Canvas overlayCanvas = new Canvas(updatedBitmap);
                            // The existing image is copied first so the new marker is added on top
                            // of every earlier mark.
                            overlayCanvas.drawBitmap(rinkBitmap, new Matrix(), null);
                            // The marker is a filled circle in the colour from setPaint, followed
                            // by a 2 dp black outline of the same radius.
                            overlayCanvas.drawCircle(coordinates[0], coordinates[1], shotRadius, shotPaint);
                            overlayCanvas.drawCircle(coordinates[0], coordinates[1], shotRadius, strokePaint);
                            updateCurrentBitmap(updatedBitmap);
                            // rinkBitmap is updated even if lockCanvas returned null, so the shot
                            // is kept and appears at the next redraw.
                            if (canvas != null) canvas.drawBitmap(rinkBitmap, new Matrix(), null);
                        } finally {
                            if (canvas != null) holder.unlockCanvasAndPost(canvas);
                        }
                    }
                }
        ).start();
    }

    public void setOpponentGoalie(String goalie) {
        opponentGoalieName = goalie;
    }

    public void setGoalie(String goalie) {
        goalieName = goalie;
    }

    /*
    set the direction in which game is played.
     */
    public void setGameDirection(boolean forwardDirection) {
        this.forwardDirection = forwardDirection;
    }

    /*
        set the textSize of text on surface of rink View
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /*
    clear the goalie spot on the given side and redraw the goalie names over the rink.
     */
    @Override
    public void changedGoalie(boolean changeSide) {
        if (surfaceReady) {
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                // The canvas matches the fixed surface size set in onMeasure, so this bitmap
                // matches rinkBitmap.
                Bitmap updatedBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas overlayCanvas = new Canvas(updatedBitmap);
                overlayCanvas.drawBitmap(rinkBitmap, new Matrix(), null);
                // Leaves a transparent hole where the chosen goalie label starts.
                reDrawGoalie(overlayCanvas, changeSide);

                // A fresh copy of the rink image fills the hole, because a transparent pixel in
                // updatedBitmap shows whatever is drawn beneath it.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.rinkd);
                background = bitmapDrawable;
                Bitmap background = bitmapDrawable.getBitmap();
                background = Bitmap.createScaledBitmap(background, canvas.getWidth(), canvas.getHeight(), true);
                Bitmap bitmap1 = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas1 = new Canvas(bitmap1);
                canvas1.drawBitmap(background, new Matrix(), null);
                // The edited image goes over the clean background, so only the erased spot falls
                // back to the plain rink.
                canvas1.drawBitmap(updatedBitmap, new Matrix(), null);
                // Names are drawn last, so the current goalie names appear on top of the patched
                // area.
                drawGoalie(canvas1);
                updateCurrentBitmap(bitmap1);
                updatedBitmap.recycle();
                // createScaledBitmap can return its source unchanged when the size already
                // matches, and the drawable's own bitmap must not be recycled.
                if (background != bitmapDrawable.getBitmap()) background.recycle();
                canvas.drawBitmap(bitmap1, new Matrix(), null);
            } finally {
                if (canvas != null) {
                    // The local Bitmap named background is out of scope here, so this clears the
                    // field.
                    background = null;
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    private void reDrawGoalie(Canvas canvas, boolean changeSide) {
        // Going forward, changeSide false targets 7% of the width, where goalieName is drawn, and
        // true targets 92%; the reverse direction flips both. With width 1000, forward and
        // changeSide true, goalieX is 920.
        if (forwardDirection) {
            if (changeSide) {
                goalieX = 0.92f * canvas.getWidth();
            } else {
                goalieX = 0.07f * canvas.getWidth();
            }
        } else {
            if (changeSide) {
                goalieX = 0.07f * canvas.getWidth();
            } else {
                goalieX = 0.92f * canvas.getWidth();
            }
        }
        goalieY = canvas.getHeight() / 2;
        // The 14 dp circle is centred on the label's start point at mid-height, the same point
        // drawGoalie uses.
        canvas.drawCircle(goalieX, goalieY, goalieRadius, goalieErasePaint);
    }

    @Override
    public void clearRink() {
        // Runs on the caller's thread. Replacing rinkBitmap with only the background and names
        // discards every drawn shot.
        Bitmap updatedBitmap = Bitmap.createBitmap(rinkWidth, rinkHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = null;
        if (surfaceReady) {
            try {
                canvas = holder.lockCanvas();
                initBounds(canvas); // adjusts the rink's drawing bounds
                Canvas overlayCanvas = new Canvas(updatedBitmap);
                // The bounds set by initBounds stretch the drawable to the full canvas.
                background.draw(overlayCanvas);
                drawGoalie(overlayCanvas);
                updateCurrentBitmap(updatedBitmap);
                background.draw(canvas);
                drawGoalie(canvas);
            } finally {
                if (canvas != null) {
                    background = null;
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    @Override
    public void updateDraw(float x, float y) {

        // x and y are view pixels, unlike gameFinished, which scales fractions of the rink size.
        new Thread(() -> {
            Bitmap updatedBitmap = Bitmap.createBitmap(rinkWidth, rinkHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = null;
            if (surfaceReady) {
                try {
                    canvas = holder.lockCanvas();
                    Canvas overlayCanvas = new Canvas(updatedBitmap);
                    overlayCanvas.drawBitmap(rinkBitmap, new Matrix(), null);
                    overlayCanvas.drawCircle(x, y, shotRadius, shotPaint);
                    overlayCanvas.drawCircle(x, y, shotRadius, strokePaint);
                    updateCurrentBitmap(updatedBitmap);
                    if (canvas != null) canvas.drawBitmap(rinkBitmap, new Matrix(), null);
                } finally {
                    if (canvas != null) holder.unlockCanvasAndPost(canvas);
                }
            }
        }).start();

    }

    public void enableTouchListener() {
        this.setOnTouchListener(onDrawListener);
    }

    /**
     * Only ACTION_DOWN is acted on, but true is returned for every event so the whole gesture
     * keeps arriving here.
     */
    private final OnTouchListener onDrawListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    coordinates[0] = event.getX();
                    coordinates[1] = event.getY();
                    // With centerX 522, a touch at x 300 is a left-side shot and one at x 600 is
                    // not.
                    leftSideShot = coordinates[0] < centerX;

                    // Only reports the shot; no marker is drawn until a drawing method is called.
                    callback.onShotDraw(leftSideShot, coordinates[0], coordinates[1], rinkWidth, rinkHeight);
                    break;

                default:
                    break;
            }
            return true;
        }
    };

    // clears the event shot drawn at the given position.
    public void eraseShots(Canvas canvas, float x, float y) {
        // The 10 dp radius exceeds a tablet marker's 8 dp plus half of its 2 dp outline, so a tap
        // within 1 dp of a marker's centre clears all of it.
        canvas.drawCircle(x, y, eraseRadius, erasePaint);
    }

    @Override
    public void deleteEventShots(float x, float y) {
        if (surfaceReady) {
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                Bitmap updatedBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas overlayCanvas = new Canvas(updatedBitmap);
                overlayCanvas.drawBitmap(rinkBitmap, new Matrix(), null);
                // Clears a transparent hole in the copy; the background drawn below the copy fills
                // it.
                eraseShots(overlayCanvas, x, y);
                BitmapDrawable bitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.rinkd);
                background = bitmapDrawable;
                Bitmap background = bitmapDrawable.getBitmap();
                background = Bitmap.createScaledBitmap(background, canvas.getWidth(), canvas.getHeight(), true);
                Bitmap bitmap1 = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas1 = new Canvas(bitmap1);
                canvas1.drawBitmap(background, new Matrix(), null);
                // Goalie names are not redrawn here, so a hole that overlaps a label leaves that
                // part of the label removed.
                canvas1.drawBitmap(updatedBitmap, new Matrix(), null);
                updateCurrentBitmap(bitmap1);
                updatedBitmap.recycle();
                canvas.drawBitmap(bitmap1, new Matrix(), null);
            } finally {
                if (canvas != null) {
                    background = null;
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    @Override
    public void restoreRinkView() {
        if (surfaceReady) {
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                // Copies the stored image unchanged, for example after penaltyView or faceOffView,
                // which draw over the surface without changing rinkBitmap.
                canvas.drawBitmap(rinkBitmap, new Matrix(), null);
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }


    @Override
    public void penaltyView() {
        // The penalty image is scaled to the canvas and shown with the current shots faintly on
        // top; rinkBitmap itself is not changed.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.rinkd_penalties);
        penalty = bitmapDrawable;
        penaltyBitmap = bitmapDrawable.getBitmap();
        penalty = null;
        if (surfaceReady) {
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();

                // draw the penalty rink scaled to the canvas
                penaltyBitmap = Bitmap.createScaledBitmap(penaltyBitmap, canvas.getWidth(), canvas.getHeight(), true);
                canvas.drawBitmap(penaltyBitmap, new Matrix(), null);

                // paint the original rinkBitmap on top of the scaled penalty bitmap/canvas with low alpha
                canvas.drawBitmap(rinkBitmap, new Matrix(), overlayPaint);
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
        // The drawable's own bitmap is shared through the resource cache, so recycleBitmap must
        // not recycle it.
        if (penaltyBitmap == bitmapDrawable.getBitmap()) penaltyBitmap = null;
    }

    @Override
    public void faceOffView() {
        // Works like penaltyView but uses the face-off rink image.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.rinkd_face_offs);
        faceOff = bitmapDrawable;
        faceOffBitmap = bitmapDrawable.getBitmap();
        faceOff = null;
        if (surfaceReady) {
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();

                // draw the faceOff rink scaled to the canvas
                faceOffBitmap = Bitmap.createScaledBitmap(faceOffBitmap, canvas.getWidth(), canvas.getHeight(), true);
                canvas.drawBitmap(faceOffBitmap, new Matrix(), null);

                // paint the original rinkBitmap on top of the scaled faceOff bitmap/canvas with low alpha
                canvas.drawBitmap(rinkBitmap, new Matrix(), overlayPaint);
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
        // Kept out of recycleBitmap for the same reason as in penaltyView.
        if (faceOffBitmap == bitmapDrawable.getBitmap()) faceOffBitmap = null;
    }

    @Override
    public void setCallback(RinkViewUpdates callback) {
        this.callback = callback;
    }

    public void checkLargeScreen() {
        // A true resource value selects the larger shot radius in init.
        isTablet =
                ((this.getResources().getBoolean(R.bool.isTablet)));
    }

    @Override
    public void gameFinished(List<Coordinates> coordinatesList) {
        new Thread(
                () -> {
                    // Runs on a new thread and draws every stored shot onto one copy, then swaps
                    // it in once.
                    Bitmap updatedBitmap = Bitmap.createBitmap(rinkWidth, rinkHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = null;

                    if (surfaceReady) {
                        try {
                            canvas = holder.lockCanvas();
                            Canvas overlayCanvas = new Canvas(updatedBitmap);
                            overlayCanvas.drawBitmap(rinkBitmap, new Matrix(), null);
                            for (Coordinates coordinates : coordinatesList) {
                                // Each shot sets its own colour first; the last shot's colour
                                // stays on shotPaint after the loop.
                                setPaint(coordinates.getPaintColor());
                                // Shot coordinates are fractions of the rink size: shotX 0.25 with
                                // rinkWidth 1045 places the marker at x 261.25.
                                overlayCanvas.drawCircle(coordinates.getShotX() * rinkWidth, coordinates.getShotY() * rinkHeight, shotRadius, shotPaint);
                                overlayCanvas.drawCircle(coordinates.getShotX() * rinkWidth, coordinates.getShotY() * rinkHeight, shotRadius, strokePaint);
                            }
                            updateCurrentBitmap(updatedBitmap);
                            if (canvas != null) canvas.drawBitmap(rinkBitmap, new Matrix(), null);
                        } finally {
                            if (canvas != null) holder.unlockCanvasAndPost(canvas);
                        }
                    }
                }
        ).start();
    }

    /*
    Draws the empty rink with the goalie names when no rink bitmap exists yet.
     */
    Runnable initialDrawTask = new Runnable() {
        @Override
        public void run() {
            // Composes the empty rink with both names. The same image goes into rinkBitmap and
            // onto the surface, so later edits start from it.
            Bitmap updatedBitmap = Bitmap.createBitmap(rinkWidth, rinkHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = null;
            if (surfaceReady) {
                try {
                    canvas = holder.lockCanvas();
                    initBounds(canvas); // adjusts the rink's drawing bounds
                    Canvas overlayCanvas = new Canvas(updatedBitmap);
                    background.draw(overlayCanvas);
                    drawGoalie(overlayCanvas);
                    updateCurrentBitmap(updatedBitmap);
                    background.draw(canvas);
                    drawGoalie(canvas);
                } finally {
                    if (canvas != null) {
                        background = null;
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }
    };

    /**
     * Used by surfaceCreated when a rink image already exists; it reuses the stored image without
     * recomposing it.
     */
    Runnable redrawTask = new Runnable() {
        @Override
        public void run() {
            if (surfaceReady) {
                Canvas canvas = null;
                try {
                    canvas = holder.lockCanvas();
                    canvas.drawBitmap(rinkBitmap, new Matrix(), null); // just use the last rinkBitmap
                } finally {
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }
    };
}
