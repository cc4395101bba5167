// Stands in for com.ppcczz.mrecycleview.DividerListItemDecoration of the app's local RecyclerView-adapter
// module (not served): draws the theme's list divider after each item of a vertical or horizontal list.
package com.ppcczz.mrecycleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerListItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int orientation;

    public DividerListItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        divider = themeDivider(context);
    }

    static Drawable themeDivider(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable d = a.getDrawable(0);
        a.recycle();
        if (d == null || d.getIntrinsicHeight() <= 0 || d.getIntrinsicWidth() <= 0) {
            final int size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
            d = new ColorDrawable(0xFFDDDDDD) {
                @Override
                public int getIntrinsicHeight() {
                    return size;
                }

                @Override
                public int getIntrinsicWidth() {
                    return size;
                }
            };
        }
        return d;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom() + lp.bottomMargin;
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + divider.getIntrinsicHeight());
            } else {
                int left = child.getRight() + lp.rightMargin;
                divider.setBounds(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(),
                        parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
