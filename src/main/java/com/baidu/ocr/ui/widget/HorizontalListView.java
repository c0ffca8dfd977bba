/*
 * A horizontal list built on AdapterView. onLayout rebuilds the children from the adapter only
 * after the data or the adapter changes, then places them side by side at full height. The gesture
 * detector turns drags into a scroll limited to the content width and turns taps into item clicks.
 * dataChanged, set by the observer or by setAdapter and cleared in onLayout, links adapter updates
 * to the next layout pass.
 */
package com.baidu.ocr.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表: 子项从左到右排列, 左右拖动滚动, 点击子项回调 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private boolean dataChanged;
    /**
     * Total width of all children, set in onLayout; it is the upper limit for scrolling.
     */
    private int contentWidth;
    private final GestureDetector detector;

    /**
     * Registered only with the current adapter. notifyDataSetChanged or an invalidation marks the
     * data as stale and asks for a layout, which rebuilds the children.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the down event keeps the rest of the gesture coming to this
                // view; false would end it there.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, so the content scrolls right,
                // within the limits.
                scrollToClamped(getScrollX() + (int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Converts the tap to content coordinates. Child i was built from adapter position
                // i, so i is also the item position.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
        // 连续点击不同子项时每次都要回调, 不做双击识别
        detector.setOnDoubleTapListener(null);
        // Without long-press detection, a held touch still ends as a tap.
        detector.setIsLongpressEnabled(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Detaches from the old adapter so its later changes no longer rebuild this view.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        dataChanged = true;
        // A new adapter starts at the left edge.
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // There is no selection: getSelectedView returns nothing and setSelection does nothing.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (dataChanged) {
            dataChanged = false;
            // Every child is rebuilt with a null convertView, so no view is reused between
            // rebuilds.
            removeAllViewsInLayout();
            int count = adapter == null ? 0 : adapter.getCount();
            for (int i = 0; i < count; i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    // Used when the adapter's view has no layout params, for example one inflated
                    // with no parent.
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, lp, true);
            }
        }
        // 子项高度与本控件一致, 宽度用子项自己的宽度
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getLayoutParams().width;
            // Only a positive pixel width is applied exactly. WRAP_CONTENT and MATCH_PARENT, which
            // are negative, let the child choose its own width.
            child.measure(w > 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // Example: three children 100 px wide are placed at 0, 100 and 200, so contentWidth
            // becomes 300.
            child.layout(x, 0, x + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth();
        }
        contentWidth = x;
        // Keeps the scroll within range after the content shrinks or the view resizes.
        scrollToClamped(getScrollX());
    }

    private void scrollToClamped(int x) {
        // Example: 300 px of content in a 250 px view can scroll 0 to 50 px. Content narrower than
        // the view cannot scroll at all.
        int max = Math.max(0, contentWidth - getWidth());
        scrollTo(Math.max(0, Math.min(x, max)), 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling goes through the detector, so this view has no scroll bars or fling.
        return detector.onTouchEvent(event);
    }
}
