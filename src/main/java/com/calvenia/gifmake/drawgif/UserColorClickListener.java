/*
 * Handles a tap on a saved user gradient cell, working like the built-in list's listener but
 * against the dialog's userColors. Tapping the selected entry sends an effect with no colors and
 * deselects all entries. Otherwise the entry's colors are applied with null stops and an index
 * offset by 10000. This item then becomes the only selection and the built-in list is cleared.
 */
package com.calvenia.gifmake.drawgif;

import android.view.View;

import com.lannetro.fonttext.userzdycolorgradientBean;
import com.ppcczz.mrecycleview.adapter.ViewHolder;

import app.strings.StringDecryptor;

class UserColorClickListener implements View.OnClickListener {
    UserColorAdapter parent;
    userzdycolorgradientBean item;
    ViewHolder holder;

    UserColorClickListener(UserColorAdapter parent, userzdycolorgradientBean item, ViewHolder holder) {
        this.parent = parent;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Clicking a selected item clears the gradient; otherwise the item's colors are applied
        int index = (Integer) v.getTag();
        //  Prevent Array out of bounds
        if (index >= 0 && index < parent.dialog.userColors.size()) {
            userzdycolorgradientBean clickedItem = parent.dialog.userColors.get(index);
            if (clickedItem.isSelect) {
                if (parent.dialog.callback != null) {
                    // Delay is still taken from the seek bar and sent as progress times 100.
                    parent.dialog.callback.applyEffect(parent.dialog.mode, parent.dialog.reverse, 0f, 0f, null, null, parent.dialog.delaySeekBar.getLeftSeekBar().getProgress() * 100f, parent.dialog.selectedIndex);
                }
                parent.dialog.updatePanelVisibility();
                for (userzdycolorgradientBean item : parent.dialog.userColors) {
                    item.isSelect = false;
                }
                parent.notifyItemRangeChanged(0, parent.dialog.userColors.size());
                return;
            }
            // Colors come from the item this listener was built with at bind time.
            String colorsToSplit = item.colors;
            String[] strArray = colorsToSplit.split(StringDecryptor.decrypt("", ""));
            int[] gradientColors = null;
            // With fewer than two pieces nothing is applied, but the item is still marked selected
            // below.
            if (strArray.length > 1) {
                gradientColors = new int[strArray.length];
                for (int j = 0; j < gradientColors.length; j++) {
                    gradientColors[j] = Integer.parseInt(strArray[j]);
                }
                parent.dialog.colors = gradientColors;
                // User gradients carry no stops, so positions left over from a built-in pick are
                // cleared.
                parent.dialog.positions = null;
                // Offsetting by 10000, the dialog's USER_INDEX_BASE, moves user picks into their
                // own range. Index 2 becomes 10002, which setupUserColorList maps back by
                // subtracting the base.
                parent.dialog.selectedIndex = 10000 + index;
                if (parent.dialog.callback != null) {
                    parent.dialog.callback.applyEffect(parent.dialog.mode, parent.dialog.reverse, parent.dialog.alphaSeekBar.getLeftSeekBar().getProgress() / 100f, parent.dialog.offsetSeekBar.getLeftSeekBar().getProgress(), parent.dialog.colors, parent.dialog.positions, parent.dialog.delaySeekBar.getLeftSeekBar().getProgress() * 100f, parent.dialog.selectedIndex);
                }
                parent.dialog.updatePanelVisibility();
            }
            for (userzdycolorgradientBean item : parent.dialog.userColors) {
                item.isSelect = false;
            }
            item.isSelect = true;
            holder.getConvertView().setSelected(true);
            parent.notifyItemRangeChanged(0, parent.dialog.userColors.size());
            // Clearing the built-in grid keeps one selection across both lists.
            parent.dialog.clearGradientSelection();
        }
    }
}
