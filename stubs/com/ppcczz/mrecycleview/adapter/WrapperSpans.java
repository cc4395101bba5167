// Part of the stand-in for the app's local RecyclerView-adapter module (com.ppcczz.mrecycleview, not
// served): lets the views a wrapper adds (header, footer, empty, load-more) take a whole row of a grid.
package com.ppcczz.mrecycleview.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.function.IntPredicate;
import java.util.function.IntUnaryOperator;

final class WrapperSpans {
    private WrapperSpans() {
    }

    /** isOwn: positions the wrapper adds; toInner: other positions as the wrapped adapter counts them. */
    static void fullRowsFor(RecyclerView recyclerView, IntPredicate isOwn, IntUnaryOperator toInner) {
        if (!(recyclerView.getLayoutManager() instanceof GridLayoutManager)) return;
        final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
        final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isOwn.test(position) ? grid.getSpanCount() : inner.getSpanSize(toInner.applyAsInt(position));
            }
        });
    }
}
