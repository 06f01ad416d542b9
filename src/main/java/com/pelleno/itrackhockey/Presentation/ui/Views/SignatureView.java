package com.pelleno.itrackhockey.Presentation.ui.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pelleno.itrackhockey.R;

/**
 * Freehand signature view. Strokes are painted into an offscreen white bitmap that onDraw copies
 * to the screen.
 */
public class SignatureView extends View {

    private static final String TAG = "SigView";
    private static final int DEFAULT_COLOUR = R.color.black;
    private static final float DEFAULT_STROKE = 3f;
    private static final float TOUCH_THRESHOLD = 4F;
    private PointF startPoint;
    private Path path;
    private Bitmap bitmap;
    private Canvas canvasBitmap;
    private Paint paint;
    private boolean isEditMode = true;
    private int paintColour;
    private float strokeWidth;

    public SignatureView(Context context) {
        super(context);
        init(context);
    }

    public SignatureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.SignatureView, 0, 0);
        try {
            // The attributes must be read before init, which uses them.
            paintColour = typedArray.getColor(1,
                    ContextCompat.getColor(context, DEFAULT_COLOUR));
            strokeWidth = typedArray.getFloat(2, DEFAULT_STROKE);
        } finally {
            typedArray.recycle();
        }
        init(context);
    }

    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setDither(true);
        // A value of 0 counts as unset, so the one-argument constructor gets black and a stroke of
        // 3. An explicit colour of 0 also falls back to black.
        paint.setColor(paintColour == 0 ? ContextCompat.getColor(context, R.color.black) : paintColour);
        paint.setStrokeWidth(strokeWidth == 0 ? 3f : strokeWidth);
        path = new Path();
        // getImage relies on the drawing cache enabled here.
        setDrawingCacheEnabled(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.i(TAG, "onDraw");
        //draw the bitmap using the draw path cached to the canvas. this will be
        //updated when the path changes
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The bitmap is made at the first layout with a non-zero size and remade when the size
        // changes, keeping what was drawn. onDraw draws nothing until the bitmap exists.
        int width = r - l;
        int height = b - t;
        if(width > 0 && height > 0
                && (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height)){
            Bitmap old = bitmap;
            //create a bitmap with the correct dimensions
            createBitmap(l,t,r,b);
            if (old != null && !old.isRecycled()) {
                canvasBitmap.drawBitmap(old, 0.0f, 0.0f, null);
                old.recycle();
            }
        }
    }

    private void createBitmap(int left, int top, int right, int bottom){
        // RGB_565 has no alpha, so the signature is always on an opaque background.
        bitmap = Bitmap.createBitmap(
                right - left,
                bottom - top,
                Bitmap.Config.RGB_565);
        canvasBitmap = new Canvas(bitmap);
        //fill in a background color - white for a signature
        canvasBitmap.drawColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN: {
                onBeginTouch(x,y);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                onMoveTouch(x, y);
                break;
            }
            case MotionEvent.ACTION_UP: {
                onEndTouch(x, y);
                break;
            }
        }
        return true;
    }

    private void onBeginTouch(float x, float y){
        startPoint = new PointF(x, y);
        path.moveTo(x, y);
        invalidate();
    }

    private void onEndTouch(float x, float y) {
        path.lineTo(x, y);
        canvasBitmap.drawPath(path, paint);
        // kill this so we don't double draw
        path.reset();
        invalidate();
    }

    private void onMoveTouch(float x, float y){
        // Moves of less than 4px on both axes are skipped and leave startPoint unchanged, so small
        // jitter builds up until the threshold is crossed.
        if (Math.abs(x - startPoint.x) >= TOUCH_THRESHOLD || Math.abs(y - startPoint.y) >= TOUCH_THRESHOLD) {
            // Calculate the curve control point coordinates - do this for both path and bitmap canvas
            path.quadTo(startPoint.x, startPoint.y,
                                (x + startPoint.x) / 2,
                                (y + startPoint.y) / 2);
            // update the start point
            startPoint.x = x;
            startPoint.y = y;
            // The whole current stroke is redrawn over itself. Strokes made earlier are not in the
            // path, because onEndTouch resets it.
            canvasBitmap.drawPath(path, paint);
            invalidate();
        }
    }

    public void clear() {
        if(bitmap != null) {
            // Only the bitmap is wiped, and the path is left as it is.
            bitmap.eraseColor(Color.WHITE);
            invalidate();
        }
    }

    /**
     * Returns null if the cache cannot be read or has been recycled.
     */
    public Bitmap getImage() {
        Bitmap result;
        try {
            try {
                result = getDrawingCache();
            } catch (Exception e) {
                Log.e("TRY RECYCLE BITMAP", e.getMessage());
                return null;
            }
        } catch (Throwable t) {
            return null;
        }
        if (result != null && !result.isRecycled()) {
            return result;
        }
        return null;
    }

    /**
     * After this call the view cannot draw again, because onLayout does not recreate a bitmap that
     * is not null unless the view size changes.
     */
    public void release(){
        destroyDrawingCache();
        bitmap.recycle();
    }

}
