/*
 * Draws a translucent green band that sweeps once from the top of the view to the bottom over 1.5
 * seconds, then tells an optional listener. start() builds a new ValueAnimator each time. Its
 * updates store the fraction in progress and redraw. onDraw paints only while animator is set, so
 * once the field is cleared, by stop() or at the natural end, the next draw is blank. Detaching
 * from the window stops the sweep.
 */
package com.baidu.ocr.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫描动画: 半透明绿色横条从上到下扫过一次
 */
public class ScannerBarView extends View {

    public interface OnAnimationStopListener {
        void onAnimationStop();
    }

    private final Paint paint = new Paint();
    private ValueAnimator animator;
    private float progress;
    private OnAnimationStopListener listener;

    public ScannerBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAnimationStopListener(OnAnimationStopListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Cancels any sweep already running, so only one animator ever drives progress.
        stop();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 只有正常结束才回调, stop() 取消时不回调
                if (animation == animator) {
                    animator = null;
                    if (listener != null) {
                        listener.onAnimationStop();
                    }
                }
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            ValueAnimator running = animator;
            // The field is cleared before cancel() because cancel() also reports onAnimationEnd;
            // the identity check there then fails and the stop listener is skipped.
            animator = null;
            running.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        // The bar is an eighth of the height, and its top moves from 0 to height minus bar, so it
        // never leaves the view; e.g. height 800 gives a 100px bar whose top is 350 at progress
        // 0.5.
        float barHeight = getHeight() / 8f;
        float top = (getHeight() - barHeight) * progress;
        // The shader is rebuilt each frame because top changes; it runs from fully transparent at
        // the bar's top to translucent green at its bottom edge.
        paint.setShader(new LinearGradient(0, top, 0, top + barHeight, 0x001AAD19, 0x991AAD19, Shader.TileMode.CLAMP));
        canvas.drawRect(0, top, getWidth(), top + barHeight, paint);
    }
}
