// Stands in for com.ppcczz.mrecycleview.adapter.ViewHolder of the app's local RecyclerView-adapter module
// (not served): a RecyclerView holder of one inflated item view.
package com.ppcczz.mrecycleview.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public View getConvertView() {
        return itemView;
    }
}
