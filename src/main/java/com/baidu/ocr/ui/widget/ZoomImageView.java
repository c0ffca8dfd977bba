/*
 * An ImageView drawn entirely through its own Matrix. Each new bitmap or size change resets it to
 * fit the whole image centred at scale 1. Pinch gestures multiply the zoom, clamped between 1 and
 * 4, around the fingers' focus point, and a single finger pans only while zoomed in. After each
 * zoom or pan, fixTranslation maps the image bounds through the matrix and shifts them: an axis
 * smaller than the view stays centred, and a larger axis leaves no gap at its edges.
 */
package com.baidu.ocr.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放(1-4倍)、放大后可拖动的图片控件, 设置图片时居中适配
 */
public class ZoomImageView extends ImageView {

    /**
     * Upper bound on zoom relative to the fitted size; 1 is the lower bound.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    /**
     * Zoom relative to the fit-centre baseline, not the matrix's absolute scale; kept in [1,
     * MAX_SCALE] and reset to 1 by fitCenter.
     */
    private float scale = 1f;
    /**
     * Last touch position, used to turn each move into a pan delta.
     */
    private float lastX, lastY;
    private final ScaleGestureDetector scaleDetector;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the view draw with whatever matrix is passed to
        // setImageMatrix instead of computing its own.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The requested zoom is clamped first, and the step applied is its ratio to the
                // old value; e.g. scale 3.5 with a gesture factor of 1.5 clamps to 4 and applies
                // only 4/3.5 ≈ 1.14.
                float newScale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
                float factor = newScale / scale;
                scale = newScale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Re-fits on every new bitmap, dropping any previous zoom or pan.
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so it is redone whenever the view is laid out or
        // resized.
        fitCenter();
    }

    private void fitCenter() {
        scale = 1f;
        Drawable d = getDrawable();
        // Before layout the size is 0 and no fit is possible; onSizeChanged calls again once the
        // size is known. scale is reset even on this early return.
        if (d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // CENTER scales uniformly so the whole image fits, and centres it on the axis with room to
        // spare.
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    /** 图片小于控件时居中, 大于控件时不留空白 */
    private void fixTranslation() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // Maps the drawable's own bounds through the matrix to get where the image currently lies
        // on screen.
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        matrix.postTranslate(offset(r.left, r.right, getWidth()), offset(r.top, r.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    /**
     * Shift for one axis. If the image fits (span ≤ size), it is centred: span 300 in size 500
     * with start 50 gives (500-300)/2-50 = 50. Otherwise a gap at the start is closed (start 20
     * gives -20), or else a gap at the end (end 480 in size 500 gives 20); if neither, 0.
     */
    private static float offset(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so its in-progress state is current for the move
        // branch.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped during a pinch, with more than one finger, or at the fitted
                // scale, where fixTranslation would recentre the image anyway.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && scale > 1f) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    fixTranslation();
                }
                // The last position updates even when not panning, so the next pan starts without
                // a jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 抬起一指后以剩下的手指继续拖动
                int other = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(other);
                lastY = event.getY(other);
                break;
        }
        // Consuming every event keeps later move and up events arriving here.
        return true;
    }
}
