/*
 * Adds spacing around RecyclerView items by filling the offset rectangle in getItemOffsets, while
 * onDraw and onDrawOver only defer to the base class and draw nothing. In a grid, every item gets
 * a top gap, and items narrower than a full row have their side gaps split so outer edges get the
 * whole space and inner edges half. In any other LinearLayoutManager, each item gets a gap below
 * it and the first also gets one above.
 */
package com.fennoto.scan.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    /**
     * With no argument the gap is 8, in the pixel units that item offsets use.
     */
    public DividerItemDecoration() {//listview 和 grid
        this(8);
    }
    public DividerItemDecoration(int space) {//listview 和 grid
        this.space = space;
    }
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        int childCount = parent.getAdapter().getItemCount();
        // The grid test must come first because GridLayoutManager is a subclass of
        // LinearLayoutManager and would otherwise fall into the list branch.
        if ((parent.getLayoutManager() instanceof GridLayoutManager) ) {

            outRect.top =  space;

            GridLayoutManager gridManager=((GridLayoutManager) parent.getLayoutManager());
            int spanCount=gridManager.getSpanCount();
            int spanSize=gridManager.getSpanSizeLookup().getSpanSize(position);
            int spanGroupIndex=gridManager.getSpanSizeLookup().getSpanIndex(position, spanCount);
            // An item spanning the whole row keeps zero left and right offsets and gets only the
            // top gap.
            if(spanSize<spanCount){
                if(position<spanCount)
                    outRect.top =  space;
                // Example with span count 3, span size 1 and space 8: index 0 gets left 8 and
                // right 4, index 2 (2+1>=3) gets left 4 and right 8, and index 1 gets 4 on both
                // sides. Adjacent cells therefore meet with 4+4=8 between them, matching the outer
                // edges.
                if(spanGroupIndex==0){
                    outRect.left = space;
                    outRect.right=space/2;
                }else if((spanGroupIndex+spanSize)>=spanCount)
                {
                    outRect.left = space/2;
                    outRect.right=space;
                }else
                // 中间的格子左右平分
                {
                    outRect.left = space/2;
                    outRect.right=space/2;
                }
            }
        } else if ((parent.getLayoutManager() instanceof LinearLayoutManager)) {//listview
            // Only the first item gets a top gap, so the list has space above it and between items
            // without doubling.
            outRect.bottom = space;
            if (position == 0) {
                outRect.top = space;
            }
        }
    }
}
