// Stands in for com.ppcczz.mrecycleview.DividerGridItemDecoration of the app's local RecyclerView-adapter
// module (not served): draws the theme's list divider to the right of and below each cell of a grid,
// leaving out the last column's right edge and the last row's bottom edge.
package com.ppcczz.mrecycleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public DividerGridItemDecoration(Context context) {
        divider = DividerListItemDecoration.themeDivider(context);
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - lp.leftMargin;
            int right = child.getRight() + lp.rightMargin + divider.getIntrinsicWidth();
            int top = child.getBottom() + lp.bottomMargin;
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(c);
            int x = child.getRight() + lp.rightMargin;
            divider.setBounds(x, child.getTop() - lp.topMargin, x + divider.getIntrinsicWidth(),
                    child.getBottom() + lp.bottomMargin);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spans = spanCount(parent);
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (position < 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        boolean lastColumn = (position + 1) % spans == 0;
        int lastRowStart = count - (count % spans == 0 ? spans : count % spans);
        boolean lastRow = position >= lastRowStart;
        outRect.set(0, 0, lastColumn ? 0 : divider.getIntrinsicWidth(), lastRow ? 0 : divider.getIntrinsicHeight());
    }
}
