// Stand-in for the document-crop view: an ImageView showing a bitmap with four crop corners kept
// in bitmap pixel coordinates (top-left, top-right, bottom-right, bottom-left). The user drags a
// corner; crop() maps the quad onto a rectangle. No edge detection: corners start at the full image.
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    private Bitmap bitmap;
    private Point[] points;
    private boolean showGuideLine = true;
    private int dragIndex = -1;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp = getResources().getDisplayMetrics().density;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.rgb(0x2B, 0xBF, 0x6B));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * dp);
        pointPaint.setColor(Color.rgb(0x2B, 0xBF, 0x6B));
    }

    /** Shows the bitmap with the corners on the full image. */
    public void setImageToCrop(Bitmap bmp) {
        setImageBitmap(bmp);
        setFullImgCrop();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        if (points == null) {
            setFullImgCrop();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setFullImgCrop() {
        if (bitmap == null) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        points = new Point[]{new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)};
        invalidate();
    }

    /** Copies of the corners in bitmap pixels, or null before any bitmap. */
    public Point[] getCropPoints() {
        return copy(points);
    }

    public void setCropPoints(Point[] cropPoints) {
        points = copy(cropPoints);
        invalidate();
    }

    public void setShowGuideLine(boolean show) {
        showGuideLine = show;
        invalidate();
    }

    /** True when the corners, in their order, turn the same way at each corner (a convex quad with area). */
    public boolean canRightCrop() {
        if (points == null || points.length != 4) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            Point a = points[i], b = points[(i + 1) % 4], c = points[(i + 2) % 4];
            long cross = (long) (b.x - a.x) * (c.y - b.y) - (long) (b.y - a.y) * (c.x - b.x);
            if (cross <= 0) {
                return false;
            }
        }
        return true;
    }

    /** The quad's content as a new bitmap; an axis-aligned rectangle gives exactly its pixels. */
    public Bitmap crop() {
        if (bitmap == null || points == null) {
            return null;
        }
        Point p0 = points[0], p1 = points[1], p2 = points[2], p3 = points[3];
        // An exact axis-aligned rectangle is cut straight from the bitmap, and any other quad is
        // warped here with a Java perspective matrix, whereas SmartCropper does its crop in native
        // code.
        if (p0.y == p1.y && p2.y == p3.y && p0.x == p3.x && p1.x == p2.x && p1.x > p0.x && p3.y > p0.y) {
            return Bitmap.createBitmap(bitmap, p0.x, p0.y, p1.x - p0.x, p3.y - p0.y);
        }
        int w = Math.max(1, Math.round((dist(p0, p1) + dist(p3, p2)) / 2));
        int h = Math.max(1, Math.round((dist(p0, p3) + dist(p1, p2)) / 2));
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(new float[]{p0.x, p0.y, p1.x, p1.y, p2.x, p2.y, p3.x, p3.y}, 0,
                new float[]{0, 0, w, 0, w, h, 0, h}, 0, 4);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        return out;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || points == null) {
            return;
        }
        float[] v = toView(points);
        Path path = new Path();
        path.moveTo(v[0], v[1]);
        for (int i = 1; i < 4; i++) {
            path.lineTo(v[2 * i], v[2 * i + 1]);
        }
        path.close();
        canvas.drawPath(path, linePaint);
        if (showGuideLine) {
            // 三等分辅助线
            for (int k = 1; k < 3; k++) {
                float t = k / 3f;
                canvas.drawLine(lerp(v[0], v[6], t), lerp(v[1], v[7], t), lerp(v[2], v[4], t), lerp(v[3], v[5], t), linePaint);
                canvas.drawLine(lerp(v[0], v[2], t), lerp(v[1], v[3], t), lerp(v[6], v[4], t), lerp(v[7], v[5], t), linePaint);
            }
        }
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(v[2 * i], v[2 * i + 1], 8 * dp, pointPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || points == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 按下时取半径内最近的角
                float[] v = toView(points);
                float best = 24 * dp;
                dragIndex = -1;
                for (int i = 0; i < 4; i++) {
                    float d = (float) Math.hypot(event.getX() - v[2 * i], event.getY() - v[2 * i + 1]);
                    if (d <= best) {
                        best = d;
                        dragIndex = i;
                    }
                }
                return dragIndex >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragIndex >= 0) {
                    Matrix inverse = new Matrix();
                    getImageMatrix().invert(inverse);
                    float[] p = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
                    inverse.mapPoints(p);
                    points[dragIndex].set(Math.round(Math.max(0, Math.min(bitmap.getWidth(), p[0]))),
                            Math.round(Math.max(0, Math.min(bitmap.getHeight(), p[1]))));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragIndex = -1;
                return true;
        }
        return true;
    }

    // Bitmap pixels -> view coordinates, through the fit-centre image matrix and the padding.
    private float[] toView(Point[] pts) {
        float[] v = new float[8];
        for (int i = 0; i < 4; i++) {
            v[2 * i] = pts[i].x;
            v[2 * i + 1] = pts[i].y;
        }
        getImageMatrix().mapPoints(v);
        for (int i = 0; i < 4; i++) {
            v[2 * i] += getPaddingLeft();
            v[2 * i + 1] += getPaddingTop();
        }
        return v;
    }

    private static float dist(Point a, Point b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    private static Point[] copy(Point[] src) {
        if (src == null) {
            return null;
        }
        Point[] out = new Point[src.length];
        for (int i = 0; i < src.length; i++) {
            out[i] = new Point(src[i]);
        }
        return out;
    }
}
