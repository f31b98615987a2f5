/*
 * Adds right and bottom gaps between RecyclerView items, dropping the bottom gap on the last row
 * and the right gap on the last column. getItemOffsets asks getSpanCount for the layout manager's
 * span count, then classifies the item's adapter position with isLastRaw and isLastColum. Each of
 * those branches on the layout manager type.
 */
package com.quavetor.cloudapp.widget;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration{

    private int spaceHorizontal;
    private int spaceVertical;
    /**
     * horizontal becomes the right gap and vertical the bottom gap, written straight into outRect
     * in pixels.
     */
    public SpacesItemDecoration(int horizontal, int vertical){
        this.spaceHorizontal = horizontal;
        this.spaceVertical = vertical;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state){
        int spanCount = getSpanCount(parent);
        // Needs an adapter set on the RecyclerView.
        int childCount = parent.getAdapter().getItemCount();
        int pos = parent.getChildAdapterPosition(view);
        // The last-row test runs first, so an item in both the last row and the last column still
        // gets the right gap.
        if (this.isLastRaw(parent, pos, spanCount, childCount))// 如果是最后一行，则不需要绘制底部
            outRect.set(0, 0, spaceHorizontal, 0);
        else if (this.isLastColum(parent, pos, spanCount, childCount))// 如果是最后一列，则不需要绘制右边
            outRect.set(0, 0, 0, spaceVertical);
        else
            outRect.set(0, 0, spaceHorizontal, spaceVertical);
    }
    private boolean isLastColum(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Uses the position alone, so with 3 spans positions 2, 5 and 8 end a row; span sizes
            // are not consulted.
            if ((pos + 1) % spanCount == 0)// 如果是最后一列，则不需要绘制右边
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0)// 如果是最后一列，则不需要绘制右边
                    return true;
            } else {
                // Rounds down to the start of the final group. For example, 10 items with 3 spans
                // gives 9, so only position 9 counts; 9 items gives 6, so positions 6 to 8 count.
                childCount = (childCount - 1) / spanCount * spanCount;
                if (pos >= childCount)// 如果是最后一列，则不需要绘制右边
                    return true;
            }
        }else if(layoutManager instanceof  LinearLayoutManager){
            // Reached only for a plain LinearLayoutManager, since GridLayoutManager extends it and
            // is matched first.
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            Log.d("YJ", "isLastColum pos "+pos+" spancount "+spanCount+" childCount "+childCount);
            // Here the span count is -1, so only a horizontal list's final item counts as the last
            // column; in vertical lists every item gets both gaps.
            if(orientation == LinearLayoutManager.HORIZONTAL && pos == childCount - 1)
                return true;
        }
        return false;
    }

    private boolean isLastRaw(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Positions at or beyond the start of the final row are treated as the final row. For
            // example, 7 items with 3 spans gives 6, so only position 6 has no bottom gap; 6 items
            // gives 3, so positions 3 to 5 have none.
            childCount = (childCount - 1) / spanCount * spanCount;
            if (pos >= childCount)// 如果是最后一行，则不需要绘制底部
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = (childCount - 1) / spanCount * spanCount;
                if (pos >= childCount)// 如果是最后一行，则不需要绘制底部
                    return true;
            } else if ((pos + 1) % spanCount == 0) {// 如果是最后一行，则不需要绘制底部
                return true;
            }
        }
        return false;
    }

    private int getSpanCount(RecyclerView parent) {
        // Stays -1 for managers other than the two grid types; isLastRaw never uses it for them,
        // and isLastColum uses it only in its grid branches.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }
}
