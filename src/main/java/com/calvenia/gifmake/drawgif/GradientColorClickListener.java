/*
 * Handles a tap on a built-in gradient cell, toggling it as the dialog's chosen gradient. It reads
 * the cell's tag as an index into the shared gradient list. Tapping an entry that is already
 * selected sends the callback an effect with no colors and zero alpha and offset, then deselects
 * everything. Otherwise it converts the entry's colors and stops, stores them with the index on
 * the dialog, pushes them through the callback, marks this cell's item as the one selection and
 * clears the user color list.
 */
package com.calvenia.gifmake.drawgif;

import android.graphics.Color;
import android.view.View;

import com.lannetro.fonttext.colorgradientBean;
import com.ppcczz.mrecycleview.adapter.ViewHolder;

class GradientColorClickListener implements View.OnClickListener {
    GradientColorAdapter parent;
    colorgradientBean.gradientColorList item;
    ViewHolder holder;

    GradientColorClickListener(GradientColorAdapter parent, colorgradientBean.gradientColorList item, ViewHolder holder) {
        this.parent = parent;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        //  Prevent Array out of bounds
        if (index >= 0 && index < parent.bean.gradientColorList.size()) {
            // The entry is looked up fresh from the shared list at the tagged position, so its
            // isSelect reflects the latest taps.
            colorgradientBean.gradientColorList clickedItem = parent.bean.gradientColorList.get(index);
            if (clickedItem.isSelect) {
                // On deselect, alpha and offset go out as 0 and colors and positions as null,
                // while delay still follows the seek bar: progress 20 sends 2000f.
                if (parent.loadTask.dialog.callback != null) {
                    parent.loadTask.dialog.callback.applyEffect(parent.loadTask.dialog.mode, parent.loadTask.dialog.reverse, 0f, 0f, null, null, parent.loadTask.dialog.delaySeekBar.getLeftSeekBar().getProgress() * 100f, parent.loadTask.dialog.selectedIndex);
                }
                parent.loadTask.dialog.updatePanelVisibility();
                // Every entry is cleared, not just this one, and the whole range is rebound so no
                // cell keeps a selected look.
                for (colorgradientBean.gradientColorList item : parent.bean.gradientColorList) {
                    item.isSelect = false;
                }
                parent.notifyItemRangeChanged(0, parent.bean.gradientColorList.size());
                return;
            }
            int[] colors = new int[clickedItem.colors.size()];
            for (int i = 0; i < clickedItem.colors.size(); i++) {
                colors[i] = Color.parseColor(clickedItem.colors.get(i).color);
            }
            float[] positions = new float[clickedItem.positions.size()];
            for (int i = 0; i < clickedItem.positions.size(); i++) {
                positions[i] = clickedItem.positions.get(i).pos / 100f;
            }
            // These become the dialog's current gradient, which every later seek bar or radio
            // change resends through applyEffect.
            parent.loadTask.dialog.colors = colors;
            parent.loadTask.dialog.positions = positions;
            // Built-in entries keep their plain list index, below the USER_INDEX_BASE of 10000
            // that user gradients use.
            parent.loadTask.dialog.selectedIndex = index;
            if (positions.length == 0) {
                // An empty stops array is stored as null, matching what the adapter passes when
                // drawing the cell.
                parent.loadTask.dialog.positions = null;
                if (parent.loadTask.dialog.callback != null) {
                    // Alpha is seek bar progress divided by 100, so 40 becomes 0.4f, while offset
                    // is passed as raw progress.
                    parent.loadTask.dialog.callback.applyEffect(parent.loadTask.dialog.mode, parent.loadTask.dialog.reverse, parent.loadTask.dialog.alphaSeekBar.getLeftSeekBar().getProgress() / 100f, parent.loadTask.dialog.offsetSeekBar.getLeftSeekBar().getProgress(), colors, null, parent.loadTask.dialog.delaySeekBar.getLeftSeekBar().getProgress() * 100f, parent.loadTask.dialog.selectedIndex);
                }
                parent.loadTask.dialog.updatePanelVisibility();
            } else {
                if (parent.loadTask.dialog.callback != null) {
                    parent.loadTask.dialog.callback.applyEffect(parent.loadTask.dialog.mode, parent.loadTask.dialog.reverse, parent.loadTask.dialog.alphaSeekBar.getLeftSeekBar().getProgress() / 100f, parent.loadTask.dialog.offsetSeekBar.getLeftSeekBar().getProgress(), colors, positions, parent.loadTask.dialog.delaySeekBar.getLeftSeekBar().getProgress() * 100f, parent.loadTask.dialog.selectedIndex);
                }
            }
            parent.loadTask.dialog.updatePanelVisibility();
        }
        // Reached on the select path and also when the index check fails; the single-selection
        // rule is kept by clearing every entry first.
        for (colorgradientBean.gradientColorList item : parent.bean.gradientColorList) {
            item.isSelect = false;
        }
        item.isSelect = true;
        holder.getConvertView().setSelected(true);
        // Rebinding the full range redraws the old and new selections together.
        parent.notifyItemRangeChanged(0, parent.bean.gradientColorList.size());
        // Clearing the user list keeps one selection across both grids.
        parent.loadTask.dialog.clearUserSelection();
    }
}
