/*
 * Lets the user drag ChannelAdapter cells in any direction and hands each step of a drag to the
 * adapter's itemMove, with swiping turned off. When a drag starts, the dragged cell hides its
 * delete and edit icons and gets the item background drawable, and clearView shows both icons
 * again once the cell is dropped. Every holder is cast to ChannelAdapter.ChannelHolder, so this
 * callback works only with that adapter.
 */
package com.calvenia.gifmake.cls.recydrag;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.calvenia.gifmake.App;
import com.calvenia.gifmake.R;

import app.util.Logger;

import app.strings.StringDecryptor;

public class ItemDragCallback extends ItemTouchHelper.Callback {
	private ChannelAdapter mAdapter;

	public ItemDragCallback(ChannelAdapter channelAdapter) {
		this.mAdapter = channelAdapter;
	}

	/**
	 * Runs when the drag ends and the view settles, restoring the background drawable and both
	 * icons.
	 */
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.clearView(recyclerView, viewHolder);
		((ChannelAdapter.ChannelHolder) viewHolder).name.setBackground( ContextCompat.getDrawable(App.getInstance(), R.drawable.item_img_bg));
		((ChannelAdapter.ChannelHolder) viewHolder).delete.setVisibility( View.VISIBLE);
		((ChannelAdapter.ChannelHolder) viewHolder).medit.setVisibility( View.VISIBLE);
	}

	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		RecyclerView.Adapter adapter = recyclerView.getAdapter();
		int layoutPosition = viewHolder.getLayoutPosition();
		ChannelAdapter channelAdapter = (ChannelAdapter) adapter;
		// 15 is UP|DOWN|LEFT|RIGHT (1|2|4|8), so dragging works in every direction; the swipe
		// flags are 0.
		return makeMovementFlags(15, 0);
	}

	public void onChildDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float f, float f2, int i, boolean z) {
		super.onChildDrawOver(canvas, recyclerView, viewHolder, f, f2, i, z);
		if (f != 0.0f && f2 != 0.0f || z) {
			ChannelAdapter channelAdapter = (ChannelAdapter) recyclerView.getAdapter();
		}
	}

	/**
	 * Uses the adapter positions of the dragged holder and the target holder; returning true tells
	 * ItemTouchHelper the move happened, so the drag carries on from the new slot.
	 */
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder2) {
		int adapterPosition = viewHolder.getAdapterPosition();
		int adapterPosition2 = viewHolder2.getAdapterPosition();
		viewHolder.getLayoutPosition();
		this.mAdapter.itemMove(adapterPosition, adapterPosition2);
		return true;
	}

	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int i) {
		super.onSelectedChanged(viewHolder, i);

		Logger.logDebug(StringDecryptor.decrypt("", ""));


		// 2 is ItemTouchHelper.ACTION_STATE_DRAG. When a drag ends, this method gets a null holder
		// with the idle state, so the casts stay inside this branch. The background colour set
		// first is then replaced by the drawable.
		if (i == 2) {

			Logger.logDebug(StringDecryptor.decrypt("", ""));


			((ChannelAdapter.ChannelHolder) viewHolder).name.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt("", "")));
			((ChannelAdapter.ChannelHolder) viewHolder).name.setBackground( ContextCompat.getDrawable(App.getInstance(), R.drawable.item_img_bg));
			((ChannelAdapter.ChannelHolder) viewHolder).delete.setVisibility( View.GONE);
			((ChannelAdapter.ChannelHolder) viewHolder).medit.setVisibility( View.GONE);


		}
	}

	/**
	 * No swipe direction is enabled, so no swipe reaches this method.
	 */
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
	}
}
