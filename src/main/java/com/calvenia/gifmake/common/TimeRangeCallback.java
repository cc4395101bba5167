/*
 * Writes a range chosen in TimeRangeDialog onto one bubble sticker and reports it to the editor.
 */
package com.calvenia.gifmake.common;

import com.calvenia.gifmake.dialog.TimeRangeDialog;
import com.syderia.stickerview.BubbleTextView;

class TimeRangeCallback implements TimeRangeDialog.RangeSelectListener {
    final BubbleTextListener bubbleListener;
    final BubbleTextView bubble;

    TimeRangeCallback(BubbleTextListener bubbleTextListener, BubbleTextView bubbleTextView) {
        this.bubbleListener = bubbleTextListener;
        this.bubble = bubbleTextView;
    }

    @Override
    public void onRangeSelected(float startTime, float endTime, float saveStart, float saveEnd) {
        // Both the shown and the saved range are stored; only the saved pair is reported, read
        // back from the bubble through the listener chain to StickerEditor.notifyTimeRange.
        bubble.setStarttimeshow(startTime);
        bubble.setEndtimeshow(endTime);
        bubble.setSavestarttime_baoliu(saveStart);
        bubble.setSaveendtime_baoliu(saveEnd);
        bubbleListener.callback.optionListener.editor.notifyTimeRange(bubble.getSavestarttime_baoliu(), bubble.getSaveendtime_baoliu());
    }
}
