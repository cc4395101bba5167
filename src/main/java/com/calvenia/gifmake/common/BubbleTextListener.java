/*
 * Handles gestures on one bubble text sticker made by TextAddCallback, reaching the shared
 * StickerEditor through callback.optionListener.editor. Delete takes the bubble out of both the
 * editor's layers list and its container. Touch makes it the only item in edit, shows the seek bar
 * wrapper and reports its saved time range. Double tap opens a centre edit popup bound to the
 * bubble, bring-to-front moves it to the end of layers, and flip opens a TimeRangeDialog whose
 * answer TimeRangeCallback writes back.
 */
package com.calvenia.gifmake.common;

import com.calvenia.gifmake.base.BaseEditActivity;
import com.calvenia.gifmake.dialog.TextEditTextCenterPopupEdit;
import com.calvenia.gifmake.dialog.TimeRangeDialog;
import com.syderia.stickerview.BubbleTextView;

import app.strings.StringDecryptor;
import app.util.Logger;
import popup.DialogBuilder;

class BubbleTextListener implements BubbleTextView.OperationListener {
    final TextAddCallback callback;
    final BubbleTextView bubble;

    BubbleTextListener(TextAddCallback textAddCallback, BubbleTextView bubbleTextView) {
        this.callback = textAddCallback;
        this.bubble = bubbleTextView;
    }

    @Override
    public void onDeleteClicked() {
        // layers is the editor's ordered record of items and the container holds the visible view;
        // removing from only one would leave them out of step.
        callback.optionListener.editor.layers.remove(bubble);
        callback.optionListener.editor.container.removeView(bubble);
    }

    @Override
    public void onDoubleTap(BubbleTextView bubbleTextView) {
        // Only logs the bubble's current text before the edit popup opens; it has no effect on the
        // edit itself.
        Logger.logDebug(StringDecryptor.decrypt("", "") + bubbleTextView.gettextBitmapBean().etText);
        TextEditTextCenterPopupEdit textEditCenterPopEdit = new TextEditTextCenterPopupEdit(callback.optionListener.editor.activity);
        textEditCenterPopEdit.setBubbleTextView(bubbleTextView);
        new DialogBuilder.PopupBuilder(callback.optionListener.editor.activity)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(false)
                .asCustom(textEditCenterPopEdit)
                .show();
    }

    @Override
    public void onTouched(BubbleTextView bubbleTextView) {
        StickerEditor stickerEditor = callback.optionListener.editor;
        if (stickerEditor.currentSticker != null) {
            stickerEditor.currentSticker.setInEdit(false);
        }
        if (stickerEditor.currentTextSticker != null) {
            stickerEditor.currentTextSticker.setInEdit(false);
        }
        // currentBubble is used without a null check, so this expects a bubble to be selected
        // already; TextAddCallback calls selectBubble when it creates each bubble, which sets it.
        stickerEditor.currentBubble.setInEdit(false);
        stickerEditor.currentBubble = bubbleTextView;
        bubbleTextView.setInEdit(true);
        if (stickerEditor.seekBarWrapper != null) {
            // 0 is View.VISIBLE, the same value the sticker touch handlers in StickerEditor use.
            stickerEditor.seekBarWrapper.setVisibility(0);
        }
        // Reports the saved range, so a listener on the editor follows the newly touched bubble.
        stickerEditor.notifyTimeRange(bubbleTextView.getSavestarttime_baoliu(), bubbleTextView.getSaveendtime_baoliu());
    }

    @Override
    public void onBringToFront(BubbleTextView bubbleTextView) {
        StickerEditor stickerEditor = callback.optionListener.editor;
        int indexOf = stickerEditor.layers.indexOf(bubbleTextView);
        // Already last means already at the front, so nothing moves; otherwise, for example,
        // layers [a, bubble, c] becomes [a, c, bubble].
        if (indexOf == stickerEditor.layers.size() - 1) {
            return;
        }
        BubbleTextView bubbleTextView2 = (BubbleTextView) stickerEditor.layers.remove(indexOf);
        stickerEditor.layers.add(stickerEditor.layers.size(), bubbleTextView2);
    }

    @Override
    public void onFlip(BubbleTextView bubbleTextView) {
        StickerEditor stickerEditor = callback.optionListener.editor;
        TimeRangeDialog dialog = new TimeRangeDialog();
        BaseEditActivity activity = stickerEditor.activity;
        // The activity's end time is passed before its start time, the same order every show2 call
        // in StickerEditor uses; the last two values are this bubble's saved range.
        dialog.show2(activity, activity.getEndTime(), stickerEditor.activity.getStartTime(), stickerEditor.activity.getDuration(),
                bubbleTextView.getSavestarttime_baoliu(), bubbleTextView.getSaveendtime_baoliu(), new TimeRangeCallback(this, bubbleTextView));
    }
}
