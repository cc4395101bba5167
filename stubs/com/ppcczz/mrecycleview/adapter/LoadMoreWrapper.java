// Stands in for com.ppcczz.mrecycleview.adapter.LoadMoreWrapper of the app's local RecyclerView-adapter
// module (not served): while more data may come, a loading item ends the list, and when it comes into
// view the listener is asked to load the next page.
package com.ppcczz.mrecycleview.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int LOAD_MORE_TYPE = 400000;

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }

    private final RecyclerView.Adapter inner;
    private int loadMoreLayoutId;
    private boolean hasMoreData = true;
    private OnLoadMoreListener listener;

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        inner = adapter;
    }

    public void setLoadMoreView(int layoutId) {
        loadMoreLayoutId = layoutId;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setHasMoreData(boolean hasMore) {
        if (hasMoreData == hasMore) return;
        hasMoreData = hasMore;
        notifyDataSetChanged();
    }

    private boolean showsLoadMore() {
        return hasMoreData && loadMoreLayoutId != 0;
    }

    private boolean isLoadMore(int position) {
        return showsLoadMore() && position >= inner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isLoadMore(position) ? LOAD_MORE_TYPE : inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == LOAD_MORE_TYPE) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(loadMoreLayoutId, parent, false));
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isLoadMore(position)) {
            if (listener != null) listener.onLoadMoreRequested();
            return;
        }
        inner.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + (showsLoadMore() ? 1 : 0);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        inner.onAttachedToRecyclerView(recyclerView);
        WrapperSpans.fullRowsFor(recyclerView, this::isLoadMore, p -> p);
    }
}
