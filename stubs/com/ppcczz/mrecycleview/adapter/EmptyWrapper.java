// Stands in for com.ppcczz.mrecycleview.adapter.EmptyWrapper of the app's local RecyclerView-adapter
// module (not served): shows the empty view in place of the items while the wrapped adapter has none.
package com.ppcczz.mrecycleview.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int EMPTY_TYPE = 300000;

    private final RecyclerView.Adapter inner;
    private View emptyView;

    public EmptyWrapper(RecyclerView.Adapter adapter) {
        inner = adapter;
    }

    public void setEmptyView(View view) {
        emptyView = view;
    }

    private boolean showsEmpty() {
        return emptyView != null && inner.getItemCount() == 0;
    }

    @Override
    public int getItemViewType(int position) {
        return showsEmpty() ? EMPTY_TYPE : inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EMPTY_TYPE) {
            if (emptyView.getParent() instanceof ViewGroup) ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            return new ViewHolder(emptyView);
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!showsEmpty()) inner.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return showsEmpty() ? 1 : inner.getItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        inner.onAttachedToRecyclerView(recyclerView);
        WrapperSpans.fullRowsFor(recyclerView, p -> showsEmpty(), p -> p);
    }
}
