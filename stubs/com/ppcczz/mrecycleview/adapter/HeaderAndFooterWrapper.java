// Stands in for com.ppcczz.mrecycleview.adapter.HeaderAndFooterWrapper of the app's local
// RecyclerView-adapter module (not served): shows header views before and footer views after the items
// of the adapter it wraps.
package com.ppcczz.mrecycleview.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER_TYPE = 100000;
    private static final int FOOTER_TYPE = 200000;

    private final RecyclerView.Adapter inner;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        inner = adapter;
    }

    public void addHeaderView(View view) {
        headers.add(view);
    }

    public void addFootView(View view) {
        footers.add(view);
    }

    private boolean isHeader(int position) {
        return position < headers.size();
    }

    private boolean isFooter(int position) {
        return position >= headers.size() + inner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) return HEADER_TYPE + position;
        if (isFooter(position)) return FOOTER_TYPE + position - headers.size() - inner.getItemCount();
        return inner.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int footer = viewType - FOOTER_TYPE, header = viewType - HEADER_TYPE;
        if (footer >= 0 && footer < footers.size()) return new ViewHolder(detached(footers.get(footer)));
        if (header >= 0 && header < headers.size()) return new ViewHolder(detached(headers.get(header)));
        return inner.onCreateViewHolder(parent, viewType);
    }

    private static View detached(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position) || isFooter(position)) return;
        inner.onBindViewHolder(holder, position - headers.size());
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount() + footers.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        inner.onAttachedToRecyclerView(recyclerView);
        WrapperSpans.fullRowsFor(recyclerView, p -> isHeader(p) || isFooter(p), p -> p - headers.size());
    }
}
