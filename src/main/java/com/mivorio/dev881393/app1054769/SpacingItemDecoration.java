/*
 * Converts the spacing from dp to pixels once and halves it, then pads every cell by that amount
 * on all four sides. Neighbouring cells end up a full spacing apart, and the outer cells get half
 * of it at the edge.
 */
package com.mivorio.dev881393.app1054769;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts a given number of dp between the cells of a grid: half of it on each side of every cell.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpace;

    public SpacingItemDecoration(Context context, float dp) {
        // The value is truncated after halving. Example: 3 dp at density 1.5 is 4.5 px, halved to
        // 2.25 and stored as 2, so cells sit 4 px apart.
        halfSpace = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
